/*
 * Draws a ring arc that starts at the top and grows clockwise, driven by a ValueAnimator from 0 to
 * 360 degrees over the given seconds. startCartoom and stopCartoom share the one animator field:
 * starting always stops the previous run first, and stopping cancels it and clears the arc. When a
 * run ends by itself the full ring stays drawn until stopCartoom is called.
 */
package com.selberix.bajx.customui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.selberix.bajx.R;

/**
 * Round record/play button whose ring fills clockwise over the length of a recording while it
 * plays.
 */
public class CircleProgress extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private float sweep;
	private ValueAnimator animator;

	public CircleProgress(Context context) {
		this(context, null);
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
		paint.setColor(getResources().getColor(R.color.colorPrimary));
	}

	/** Fills the ring once over the given number of seconds. */
	public void startCartoom(int seconds) {
		// Stops any earlier run first, so two animators never write sweep at once.
		stopCartoom();
		animator = ValueAnimator.ofFloat(0f, 360f);
		// Multiplying by 1000L keeps the arithmetic in long; 0 seconds jumps straight to a full
		// ring.
		animator.setDuration(seconds * 1000L);
		// Linear, so the arc grows evenly with time: after 3 of 12 seconds it spans 90 degrees.
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				sweep = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	/** Stops the filling and clears the ring. */
	public void stopCartoom() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		sweep = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is centred on the oval, so insetting by half its width keeps it inside the
		// view; at density 2 the stroke is 12 px and the inset 6 px.
		float half = paint.getStrokeWidth() / 2;
		oval.set(half, half, getWidth() - half, getHeight() - half);
		// -90 degrees starts at twelve o'clock and a positive sweep runs clockwise; useCenter
		// false draws only the arc, not a wedge.
		canvas.drawArc(oval, -90, sweep, false, paint);
	}
}
