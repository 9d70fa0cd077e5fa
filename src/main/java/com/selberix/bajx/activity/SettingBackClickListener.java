/*
 * Closes SettingActivity from the action bar's left button, sliding out to the left rather than to
 * the right as the vote screen does.
 */
package com.selberix.bajx.activity;

import android.view.View;

import com.selberix.bajx.R;

class SettingBackClickListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingBackClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        activity.overridePendingTransition(0, R.anim.base_slide_left_out);
    }
}
