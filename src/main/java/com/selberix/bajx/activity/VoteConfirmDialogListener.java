/*
 * Answers the send-vote confirm dialog. It always dismisses the dialog, and only button index 1
 * posts the vote, using the values sendVoteMethod just stored on the activity.
 */
package com.selberix.bajx.activity;

import android.app.Dialog;

import com.selberix.bajx.customui.DialogButtonClicked;
import com.selberix.bajx.datamanager.PostModultDataManager;
import com.selberix.bajx.utils.LoadDialog;

class VoteConfirmDialogListener implements DialogButtonClicked {

    final SendVoteActivity activity;

    final int type;

    VoteConfirmDialogListener(SendVoteActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void DialogButtonClicked(Dialog dilog, int which) {
        dilog.dismiss();
        if (which == 1) {
            // Disabling the send button first stops another send from starting while this one
            // runs. parserCompleteFail turns it back on, and the activity itself receives the
            // result.
            activity.navNewRightBtn.setEnabled(false);
            LoadDialog.showPressbar(activity, "正在发起投票..");
            PostModultDataManager.postVote(activity.app, activity.endTime, activity.listclassid, activity.title, type, activity.listoption, activity);
        }
    }
}
