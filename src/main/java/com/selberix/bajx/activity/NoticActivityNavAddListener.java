/*
 * Opens NewNoticeActivity from the add button that initActionBar sets only for teachers, with
 * FLAG_ACTIVITY_CLEAR_TOP and an enter animation resource.
 */
package com.selberix.bajx.activity;

import android.content.Intent;
import android.view.View;

class NoticActivityNavAddListener implements View.OnClickListener {
    final NoticActivity activity;
  
    NoticActivityNavAddListener(final NoticActivity act) {
      activity = act;
    }

    @Override
    public void onClick(View v) {
    	Intent i = new Intent(activity, NewNoticeActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		activity.startActivity(i);
		activity.overridePendingTransition(2130968608, 0);
    }
}
