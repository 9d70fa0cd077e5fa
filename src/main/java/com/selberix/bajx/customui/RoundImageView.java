/*
 * Draws an image clipped to a rectangle with 6dp rounded corners; the clip is rebuilt from the
 * view's current size on every draw.
 */
package com.selberix.bajx.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose corners are rounded (6dp).
 */
public class RoundImageView extends ImageView {

	private final Path path = new Path();
	private final RectF rect = new RectF();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 6dp in pixels: on a screen with density 3 the radius is 18px.
		float radius = 6 * getResources().getDisplayMetrics().density;
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		// Only the image content is clipped; View.draw paints the background before onDraw, so the
		// background keeps square corners.
		super.onDraw(canvas);
		canvas.restore();
	}
}
