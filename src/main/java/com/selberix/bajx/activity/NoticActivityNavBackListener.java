/*
 * Closes the notice screen from the back button and plays an exit animation resource.
 */
package com.selberix.bajx.activity;

import android.view.View;

class NoticActivityNavBackListener implements View.OnClickListener {
    final NoticActivity activity;
  
    NoticActivityNavBackListener(final NoticActivity act) {
      activity = act;
    }

    @Override
    public void onClick(View v) {
    	activity.finish();
    	activity.overridePendingTransition(0, 2130968607);
    }
}
