/*
 * A HorizontalScrollView that passes each change of its scroll position to every listener it has
 * been given, after its own handling, so other views can scroll along with it.
 */
package com.selberix.bajx.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal scroll view that tells every added listener where it scrolled, so other views can
 * follow it (the timetable header drives its rows).
 */
public class ZBHScrollView extends HorizontalScrollView {

	/**
	 * Listeners are called in the order they were added and are never removed; a listener added
	 * twice is called twice.
	 */
	private final List<OnScrollChangedListener> listeners = new ArrayList<OnScrollChangedListener>();

	public interface OnScrollChangedListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	public ZBHScrollView(Context context) {
		super(context);
	}

	public ZBHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZBHScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void AddOnScrollChangedListener(OnScrollChangedListener listener) {
		listeners.add(listener);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Listeners receive the new and old offsets: a scroll from x 100 to 140 gives l 140 and
		// oldl 100.
		super.onScrollChanged(l, t, oldl, oldt);
		for (OnScrollChangedListener listener : listeners) {
			listener.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
