/*
 * Copies the date picked in the end-date dialog into SendVoteActivity's endtime text, which
 * sendVoteMethod later reads as the vote's end time.
 */
package com.selberix.bajx.activity;

import android.content.DialogInterface;

import com.selberix.bajx.utils.DateUtils;
import com.selberix.bajx.utils.ZBLog;

import java.util.Calendar;
import java.util.Date;

class DateConfirmClickListener implements DialogInterface.OnClickListener {

    final SendVoteActivity activity;

    DateConfirmClickListener(SendVoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Calendar cal = Calendar.getInstance();
        // calendarView is replaced by showDateLayoutOnClicked each time the dialog opens, so this
        // reads that dialog's own picker. Its value is passed straight to Date as milliseconds.
        Date date = new Date(activity.calendarView.getDate());
        cal.setTime(date);
        String stringdate = DateUtils.dateToString(date);
        int week = cal.get(Calendar.DAY_OF_WEEK);// 1 = 星期天
        ZBLog.e("SendVoteActivity", stringdate);
        activity.endtime.setText(stringdate);
        dialog.dismiss();
    }
}
