/*
 * Styles itself as a bold white count on a red rounded background, and the constructor puts a
 * FrameLayout in the target's place in its parent, at the same index and with the same layout
 * params, holding the target stretched to fill it and the badge on top. Placement is kept as
 * FrameLayout gravity and margins, worked out again by applyPosition whenever the position or
 * margin changes. show and hide only switch visibility.
 */
package com.selberix.bajx.customui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A red count badge over a target view. The target is wrapped in a FrameLayout that also holds
 * the badge. Positions: 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 centre. Hidden
 * until show().
 */
public class BadgeView extends TextView {

	/**
	 * Defaults to 2, top right; any value other than 1, 3, 4 or 5 also falls to top right.
	 */
	private int position = 2;
	/**
	 * In dip; turned into pixels in applyPosition.
	 */
	private int margin = 5;

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setTextSize(12);
		setTypeface(Typeface.DEFAULT_BOLD);
		setGravity(Gravity.CENTER);
		setPadding(dip(5), 0, dip(5), 0);
		setMinWidth(dip(18));
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.RED);
		// A 9 dip radius is half the 18 dip height given below, which makes the ends fully round.
		background.setCornerRadius(dip(9));
		setBackgroundDrawable(background);
		setVisibility(View.GONE);
		ViewGroup parent = (ViewGroup) target.getParent();
		// A target with no parent yet is left alone: the badge then sits in no layout, and
		// applyPosition does nothing.
		if (parent != null) {
			// Index and params are read before removeView, so the container takes the target's
			// exact place in the parent.
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams params = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout container = new FrameLayout(context);
			parent.addView(container, index, params);
			container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dip(18)));
			applyPosition();
		}
	}

	public void setBadgePosition(int position) {
		this.position = position;
		applyPosition();
	}

	/**
	 * @param margin distance from the target's edges, in dip
	 */
	public void setBadgeMargin(int margin) {
		this.margin = margin;
		applyPosition();
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private void applyPosition() {
		// Skips the detached case and any call made before the badge is added to its container.
		if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
			return;
		}
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		switch (position) {
		case 1:
			params.gravity = Gravity.LEFT | Gravity.TOP;
			break;
		case 3:
			params.gravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		case 4:
			params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		case 5:
			params.gravity = Gravity.CENTER;
			break;
		default:
			params.gravity = Gravity.RIGHT | Gravity.TOP;
			break;
		}
		// The centre position uses no margin; otherwise, for example, margin 5 at density 2 gives
		// 10 px on each side, and the sides at the gravity's edges set the offset.
		int m = position == 5 ? 0 : dip(margin);
		params.setMargins(m, m, m, m);
		setLayoutParams(params);
	}

	private int dip(int value) {
		// Adding 0.5 rounds to the nearest pixel: 5 dip at density 1.5 is 7.5 + 0.5 = 8 px.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
