/*
 * Posted by parserCompleteSuccess with a one-second delay. It broadcasts the
 * com.selberix.bajx.VOTEBROADCAST action, then closes SendVoteActivity with a slide-right-out
 * exit.
 */
package com.selberix.bajx.activity;

import android.content.Intent;

import com.selberix.bajx.R;

class CloseAfterSendRunnable implements Runnable {

    final SendVoteActivity activity;

    CloseAfterSendRunnable(SendVoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.setAction("com.selberix.bajx.VOTEBROADCAST");
        activity.sendBroadcast(intent);
        activity.finish();
        activity.overridePendingTransition(0, R.anim.base_slide_right_out);
    }
}
