/*
 * Adds left and right swipe reports to a ListView. Every touch event goes first to a
 * GestureDetector and then to the list. The detector's onFling calls the listener only when the
 * horizontal movement is at least twice the vertical one. The list keeps handling vertical
 * scrolling itself.
 */
package com.selberix.bajx.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * List that reports a mainly horizontal fling as a left or right swipe; vertical scrolling stays
 * the list's own.
 */
public class SlipGestureListView extends ListView {

	private IListViewGestureListener gestureListener;
	private GestureDetector detector;

	public interface IListViewGestureListener {
		void onLeftSlip();

		void onRightSlip();
	}

	public SlipGestureListView(Context context) {
		super(context);
		init(context);
	}

	public SlipGestureListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SlipGestureListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		// The detector is built in every constructor because dispatchTouchEvent uses it without a
		// null check.
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down keeps the detector following the gesture, so onFling can
				// be reached.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				float dx = e2.getX() - e1.getX();
				// A fling of 100px across and 40px down counts, because 100 is at least 80; with
				// 60px down it does not, because 100 is less than 120. Without a listener, no
				// fling is taken.
				if (gestureListener == null || Math.abs(dx) < 2 * Math.abs(e2.getY() - e1.getY())) {
					return false;
				}
				// Moving left, which gives a negative dx, is a left swipe.
				if (dx < 0) {
					gestureListener.onLeftSlip();
				} else {
					gestureListener.onRightSlip();
				}
				return true;
			}
		});
	}

	public void setOnListViewGesture(IListViewGestureListener listener) {
		this.gestureListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector takes the whole gesture even while the list itself is disabled.
		boolean handled = detector.onTouchEvent(ev);
		// The list always receives the event, and the event counts as consumed if either the list
		// or the detector took it.
		return super.dispatchTouchEvent(ev) || handled;
	}
}
