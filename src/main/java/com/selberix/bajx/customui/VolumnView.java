/*
 * Draws a volume level as ten bars that grow taller from left to right. setProgress stores the
 * level and repaints. onDraw turns the level into a number of white bars counted from the left,
 * and draws the rest dark grey.
 */
package com.selberix.bajx.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Volume level shown as a row of ten bars of rising height; setProgress(0..1) lights the share of
 * them that the level reaches.
 */
public class VolumnView extends View {

	private static final int BARS = 10;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Meant to be 0 to 1; below 0 lights no bars and above 1 lights all of them.
	 */
	private float progress;

	public VolumnView(Context context) {
		this(context, null);
	}

	public VolumnView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VolumnView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float dp = getResources().getDisplayMetrics().density;
		// Asks for 160 by 60 dp unless the parent fixes the size or sets a smaller limit.
		setMeasuredDimension(resolveSize((int) (160 * dp), widthMeasureSpec),
				resolveSize((int) (60 * dp), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float slot = getWidth() / (float) BARS;
		// Rounded to whole bars: 0.34 lights 3 and 0.35 lights 4.
		int lit = Math.round(progress * BARS);
		for (int i = 0; i < BARS; i++) {
			paint.setColor(i < lit ? Color.WHITE : Color.DKGRAY);
			// Bar i reaches (i + 1) tenths of the height: at 60px height, bar 0 starts at y 54 and
			// bar 9 at y 0.
			float top = getHeight() * (1 - (i + 1) / (float) BARS);
			// Each bar takes the middle half of its slot: at 160px width a slot is 16px, so bar 0
			// runs from x 4 to 12.
			canvas.drawRect(i * slot + slot / 4, top, (i + 1) * slot - slot / 4, getHeight(), paint);
		}
	}
}
