/*
 * A RadioGroup that styles its child buttons as one joined segmented bar. After inflation, and
 * whenever the tint changes, each child gets a text color list and a checked/unchecked background,
 * built from drawable resources recolored with the tint. The first child uses left-end drawables,
 * the last uses right-end ones and the rest use middle ones. Every child but the last gets a
 * negative 1 dp right margin, so neighbouring outlines overlap.
 */
package com.selberix.bajx.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.selberix.bajx.R;

public class NotRadiusSegmentedGroup extends RadioGroup {

	private int mCheckedTextColor = Color.WHITE;
	private Resources resources;
	/**
	 * Defaults to the colorPrimary resource. It fills the checked background, strokes the
	 * unchecked one and colors unchecked text.
	 */
	private int mTintColor;
	/**
	 * One density-independent pixel in whole pixels: 2 at a density of 2.0, and 0 below 1.0
	 * because the cast truncates.
	 */
	private int oneDP;

	public NotRadiusSegmentedGroup(Context context) {
		super(context);
		resources = getResources();
		mTintColor = resources.getColor(R.color.colorPrimary);
		oneDP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
				resources.getDisplayMetrics());
	}

	public NotRadiusSegmentedGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		resources = getResources();
		mTintColor = resources.getColor(R.color.colorPrimary);
		oneDP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
				resources.getDisplayMetrics());
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void updateBackground(View view, int layoutResId, int layoutResId2) {
		// ColorStateList picks the first entry that matches, so pressed comes first and shows gray
		// whether or not the button is checked. Children must be Buttons for the cast below.
		ColorStateList csl = new ColorStateList(new int[][] { new int[] { // 状态的顺序
				android.R.attr.state_pressed },// pressed 被点
				new int[] { -android.R.attr.state_pressed,
						-android.R.attr.state_checked },// unpressed,unchecked
														// 未被按
				new int[] { -android.R.attr.state_pressed,
						android.R.attr.state_checked },// checked ,unpressed
														// 被checked && 未被按
		}, new int[] { // 状态值 必须和上面顺序匹配
				Color.GRAY, mTintColor, mCheckedTextColor });
		((Button) view).setTextColor(csl);

		// mutate() gives these drawables their own state, so recoloring them does not change other
		// users of the same resources. Both resources must be shape drawables for the
		// GradientDrawable casts.
		Drawable layoutDrawable = resources.getDrawable(layoutResId).mutate();
		Drawable layoutDrawable2 = resources.getDrawable(layoutResId2)
				.mutate();

		((GradientDrawable) layoutDrawable).setColor(mTintColor);
		((GradientDrawable) layoutDrawable2).setStroke(oneDP, mTintColor);

		// Unchecked shows the stroked outline, and checked shows the filled shape.
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] { -android.R.attr.state_checked },
				layoutDrawable2);
		sld.addState(new int[] { android.R.attr.state_checked }, layoutDrawable);

		// setBackground exists from API 16. Older devices use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(sld);
		} else {
			view.setBackgroundDrawable(sld);
		}

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children declared in XML exist only from this point, so styling is applied here.
		updateBackground();
	}

	public void setTintColor(int tintColor) {
		// Restyles all children at once, so the new tint shows immediately.
		this.mTintColor = tintColor;
		updateBackground();
	}

	public void setTintColor(int tintColor, int checkedTextColor) {
		this.mTintColor = tintColor;
		this.mCheckedTextColor = checkedTextColor;
		updateBackground();
	}

	public void updateBackground() {
		// Zero children leaves nothing to style. With 2 children the middle loop is skipped, so
		// only left and right drawables are used.
		int count = super.getChildCount();
		if (count > 1) {
			View view = getChildAt(0);
			LayoutParams params = (LayoutParams) view.getLayoutParams();
			// The new params copy only width, height and weight, so other margins or gravity set
			// on the child are dropped.
			LayoutParams newParams = new LayoutParams(params.width,
					params.height, params.weight);
			newParams.setMargins(0, 0, -oneDP, 0);
			view.setLayoutParams(newParams);

			updateBackground(getChildAt(0),
					R.drawable.notradiu_checked_segment_left_pressed,
					R.drawable.notradiu_unchecked_segment_left_pressed);
			// Example with 4 children: child 0 gets left drawables, 1 and 2 get middle ones and 3
			// gets right ones. Children 0 to 2 get the negative margin.
			for (int i = 1; i < count - 1; i++) {
				updateBackground(getChildAt(i),
						R.drawable.notradiu_checked_segment_middle_pressed,
						R.drawable.notradiu_unchecked_segment_middle_pressed);

				View tempView = getChildAt(i);

				LayoutParams tempParams = (LayoutParams) tempView
						.getLayoutParams();
				LayoutParams tempNewParams = new LayoutParams(
						tempParams.width, tempParams.height,
						tempParams.weight);
				tempNewParams.setMargins(0, 0, -oneDP, 0);
				tempView.setLayoutParams(tempNewParams);
			}
			updateBackground(getChildAt(count - 1),
					R.drawable.notradiu_checked_segment_right_pressed,
					R.drawable.notradiu_unchecked_segment_right_pressed);
		} else if (count == 1) {
			// A lone child uses the normal drawables, and its margins are left unchanged.
			updateBackground(getChildAt(0),
					R.drawable.notradiu_checked_segment_normal,
					R.drawable.notradiu_unchecked_segment_normal);
		}
	}

}
