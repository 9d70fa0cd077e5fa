/*
 * Adds a tap-to-clear icon to a text field. init() takes the right compound drawable, or a
 * platform close icon if there is none, gives it bounds, hides it, and then registers the field as
 * its own focus listener and adds a text watcher. Both callbacks show the icon only while the
 * field is focused and non-empty. onTouchEvent empties the text when a finger lifts over the
 * icon's area, and still passes the event on.
 */
package com.selberix.bajx.customui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * An EditText with a clear button at its right end, shown while it has focus and text; a tap on
 * the button empties the field. The button is the right compound drawable, or a built-in one.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener {

	/**
	 * Kept in its own field because setClearIconVisible takes it out of the right slot while it is
	 * hidden and needs it to put it back.
	 */
	private Drawable clearDrawable;

	public ClearEditText(Context context) {
		super(context);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Index 2 is the right drawable (left, top, right, bottom); it must be read before
		// setClearIconVisible(false) empties that slot.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		// setCompoundDrawables draws with the drawable's own bounds, which start empty, so without
		// this the icon would have no size.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setClearIconVisible(hasFocus() && s.length() > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], visible ? clearDrawable : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The right drawable lies between getWidth() - getTotalPaddingRight() and getWidth() -
		// getPaddingRight(); with width 300, total right padding 60 and plain padding 10, an x
		// between 240 and 290 clears the field. The null check makes a tap there do nothing while
		// the icon is hidden.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()
				&& event.getX() < getWidth() - getPaddingRight()) {
			setText("");
		}
		// Passed on even after clearing, so the normal touch handling of the field still runs.
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		setClearIconVisible(hasFocus && getText().length() > 0);
	}
}
