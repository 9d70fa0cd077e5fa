/*
 * Turns horizontal flings on the notice list into box switches and reports through
 * activity.eventConsumed whether it took the gesture, which NoticActivityTouchListener then
 * returns. Only flings change the flag to true; onDown, onScroll and onSingleTapUp set it back to
 * false.
 */
package com.selberix.bajx.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.selberix.bajx.utils.ZBLog;

class NoticActivityGestureListener implements GestureDetector.OnGestureListener {
    final NoticActivity activity;
  
    NoticActivityGestureListener(final NoticActivity act) {
      activity = act;
    }

    @Override
    public boolean onDown(MotionEvent e) {
      activity.eventConsumed = false;
      // Returning true from onDown lets the detector keep following the gesture so it can report a
      // fling.
      return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Positive when the finger moved left. Example: from x=400 to x=250 gives 150, over 80, so
        // it counts as a left swipe.
        final float hDelta = e1.getX() - e2.getX();
        // A fling is taken even when the target box is already shown; vertical distance is not
        // checked.
        if (hDelta > 80) {
            ZBLog.e("Swipe:", "Left");
            // swipe left: switch to sent notices
            if (activity.isleft)
                activity.swipeRight();
            activity.eventConsumed = true;
            return true;
        }
        if (hDelta < -80) {
            ZBLog.e("Swipe:", "Right");
            // swipe right: switch to received notices
            if (!activity.isleft)
                activity.swipeLeft();
            activity.eventConsumed = true;
            return true;
        }
        activity.eventConsumed = false;
        return false;
    }
    @Override
    public void onLongPress(MotionEvent event) {
    }
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      activity.eventConsumed = false;
      return false;
    }
    @Override
    public void onShowPress(MotionEvent event) {
    }
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
      activity.eventConsumed = false;
      return false;
    }
}
