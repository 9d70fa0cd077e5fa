/*
 * Passes each touch on the list to the activity's gesture detector and returns its verdict. It
 * returns true only for a fling over 80 px either way, so the list skips that touch; otherwise the
 * list handles it.
 */
package com.selberix.bajx.activity;

import android.view.MotionEvent;
import android.view.View;

class NoticActivityTouchListener implements View.OnTouchListener {
    final NoticActivity activity;
  
    NoticActivityTouchListener(final NoticActivity act) {
      activity = act;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
		
		// Reset first so a flag left from an earlier event is not returned.
		activity.eventConsumed = false;
		activity.gestureDetector.onTouchEvent(event);
		return activity.eventConsumed;
    }
}
