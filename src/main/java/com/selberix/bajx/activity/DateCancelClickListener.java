/*
 * Closes the end-date dialog without touching endtime, so the date shown before the dialog opened
 * stays in place.
 */
package com.selberix.bajx.activity;

import android.content.DialogInterface;

class DateCancelClickListener implements DialogInterface.OnClickListener {

    final SendVoteActivity activity;

    DateCancelClickListener(SendVoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
