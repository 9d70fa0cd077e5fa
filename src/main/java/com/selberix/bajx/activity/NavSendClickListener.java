/*
 * Routes the action bar's right button to sendVoteMethod, which checks the form before any dialog
 * or request.
 */
package com.selberix.bajx.activity;

import android.view.View;

class NavSendClickListener implements View.OnClickListener {

    final SendVoteActivity activity;

    NavSendClickListener(SendVoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendVoteMethod();
    }
}
