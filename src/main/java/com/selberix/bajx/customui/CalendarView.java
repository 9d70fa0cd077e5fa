/*
 * Adds no behaviour: each constructor only passes on to the platform CalendarView, so the view can
 * be named in layouts under this package.
 */
package com.selberix.bajx.customui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Month calendar for picking a day (setMinDate, setDate, getDate in milliseconds), built on the
 * platform calendar.
 */
public class CalendarView extends android.widget.CalendarView {

	public CalendarView(Context context) {
		super(context);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
