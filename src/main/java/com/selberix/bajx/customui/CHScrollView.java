/*
 * Keeps horizontal scroll views in step: each one records itself in a shared static field when it
 * receives a touch, and only that one forwards its scroll changes to its listener. The listener
 * then scrolls the other views; their own scroll changes aren't forwarded because they are not the
 * touched view, so a move does not echo back and forth.
 */
package com.selberix.bajx.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view of a timetable row or header: the one the user touches reports its
 * scrolling to the listener, which moves the others to the same place.
 */
public class CHScrollView extends HorizontalScrollView {

	/** The scroll view the user touched last, shared by all rows. */
	private static HorizontalScrollView mTouchView;
	/**
	 * Null means scroll changes of this view are not reported.
	 */
	private CHScrollViewListener listener;

	public interface CHScrollViewListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	public CHScrollView(Context context) {
		super(context);
	}

	public CHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CHScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public HorizontalScrollView getmTouchView() {
		return mTouchView;
	}

	public void setScrollViewListener(CHScrollViewListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Recorded before the event is handled, so the scrolling that follows this touch,
		// including a fling, is reported from this view.
		mTouchView = this;
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null && mTouchView == this) {
			listener.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
