/*
 * Clips a ListView's rows to a rectangle with 8dp rounded corners and measures the list at the
 * full height of all its rows; dispatchDraw rebuilds the clip from the current size on every draw,
 * reusing one Path and RectF.
 */
package com.selberix.bajx.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list with rounded corners (8dp), as tall as all its rows, for the grouped rows of the personal
 * centre.
 */
public class CornerListview extends ListView {

	private final Path path = new Path();
	private final RectF rect = new RectF();

	public CornerListview(Context context) {
		super(context);
	}

	public CornerListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CornerListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST height spec with a very large size makes ListView measure every row and
		// report their summed height; the shift keeps the value within the size bits of a
		// MeasureSpec.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// 8dp in pixels: on a screen with density 2 the radius is 16px.
		float radius = 8 * getResources().getDisplayMetrics().density;
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// The clip covers only the children's drawing; restore removes it before control returns
		// to the caller.
		canvas.save();
		canvas.clipPath(path);
		super.dispatchDraw(canvas);
		canvas.restore();
	}
}
