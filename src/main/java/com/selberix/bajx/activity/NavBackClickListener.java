/*
 * Closes SendVoteActivity from the action bar's left button without sending, using the same
 * slide-right-out exit as after a successful send.
 */
package com.selberix.bajx.activity;

import android.view.View;

import com.selberix.bajx.R;

class NavBackClickListener implements View.OnClickListener {

    final SendVoteActivity activity;

    NavBackClickListener(SendVoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        activity.overridePendingTransition(0, R.anim.base_slide_right_out);
    }
}
