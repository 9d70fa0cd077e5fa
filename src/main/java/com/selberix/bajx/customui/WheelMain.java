/*
 * A DatePicker subclass that adds only a constructor chain, ending in one fixed default style.
 */
package com.selberix.bajx.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

/**
 * Date picker of three wheels (year, month, day): the platform date picker in its spinner form.
 */
public class WheelMain extends DatePicker {

	public WheelMain(Context context) {
		this(context, null);
	}

	public WheelMain(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelMain(Context context, AttributeSet attrs, int defStyleAttr) {
		// The fourth argument is the default style resource, used where the layout and theme give
		// no style.
		super(context, attrs, defStyleAttr, android.R.style.Widget_DatePicker);
	}
}
