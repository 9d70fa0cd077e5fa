/*
 * Clips the ImageView's normal drawing to a circle centred in the view, with a radius of half the
 * shorter side, unless circling is turned off. The path is rebuilt on every draw, so it follows
 * size changes.
 */
package com.selberix.bajx.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A round avatar: the image is cut to the largest circle that fits the view. setEnableCircle(false)
 * shows the image square (the built-in logos).
 */
public class CircleImageView extends ImageView {

	private boolean enableCircle = true;
	private final Path path = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setEnableCircle(boolean enableCircle) {
		this.enableCircle = enableCircle;
		// Redraws at once, since the flag is read only in onDraw.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!enableCircle) {
			super.onDraw(canvas);
			return;
		}
		path.reset();
		path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.save();
		// save and restore keep the clip to the image drawing only; for example, a 100 by 60 view
		// is clipped to a circle of radius 30 centred at (50, 30).
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
