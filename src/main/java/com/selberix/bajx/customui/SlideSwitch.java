/*
 * Draws an on/off switch and flips it on each click. onClick changes the state through setStatus,
 * which also repaints, and then reports the new state to the listener. onMeasure asks for 52 by 30
 * dp unless the parent fixes the size. onDraw takes all of its geometry from the view's height, so
 * the knob always fits the track.
 */
package com.selberix.bajx.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.selberix.bajx.R;

/**
 * On/off switch drawn as a rounded track with a round knob; a tap flips it and tells the listener
 * 1 (on) or 0 (off).
 */
public class SlideSwitch extends View implements View.OnClickListener {

	public static final int SWITCH_OFF = 0;
	public static final int SWITCH_ON = 1;

	/**
	 * Starts false, so the switch first draws as off.
	 */
	private boolean isOn;
	private OnSwitchChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public interface OnSwitchChangedListener {
		void onSwitchChanged(SlideSwitch obj, int tag);
	}

	public SlideSwitch(Context context) {
		this(context, null);
	}

	public SlideSwitch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The view listens to its own clicks; calling setOnClickListener again from outside would
		// take the place of this toggle.
		setOnClickListener(this);
	}

	/** Sets the state without telling the listener. */
	public void setStatus(boolean on) {
		isOn = on;
		invalidate();
	}

	public void setOnSwitchChangedListener(OnSwitchChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// The state flips before the listener runs, so the tag it receives is the new state.
		setStatus(!isOn);
		if (listener != null) {
			listener.onSwitchChanged(this, isOn ? SWITCH_ON : SWITCH_OFF);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Size of 1dp in whole pixels; on a screen with density 2.75, 1dp is 2px after the cast,
		// so the default size becomes 104 by 60px.
		int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
				getResources().getDisplayMetrics());
		// resolveSize keeps the wanted size unless the parent fixes a size or sets a smaller
		// limit.
		setMeasuredDimension(resolveSize(52 * dp, widthMeasureSpec),
				resolveSize(30 * dp, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The corner radius is half the height, so the track ends are round: for 104 by 60px, r is
		// 30.
		float w = getWidth(), h = getHeight(), r = h / 2;
		rect.set(0, 0, w, h);
		paint.setColor(isOn ? getResources().getColor(R.color.colorPrimary) : Color.LTGRAY);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		// The knob's centre sits one radius in from the left or right end, and a radius 2px
		// smaller leaves a visible border of the track.
		canvas.drawCircle(isOn ? w - r : r, r, r - 2, paint);
	}
}
