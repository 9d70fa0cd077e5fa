/*
 * Builds a message bar from a layout, colours its background and sets its text, then shows it by
 * adding it to the top of the activity's content frame and removing it after the style's duration.
 * makeText must come before show. Each AppMsg owns one view, and isShowing reports whether that
 * view currently has a parent.
 */
package com.selberix.bajx.customui;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selberix.bajx.R;

/**
 * Message bar shown for a while across the top of an activity's window (inside its content, not a
 * toast). The layout holds a TextView with the id android:id/message; the style gives the time
 * shown and the bar's colour.
 */
public class AppMsg {

	/**
	 * Durations are in milliseconds and are passed straight to postDelayed.
	 */
	public static final int LENGTH_SHORT = 3000;
	public static final int LENGTH_LONG = 5000;

	/**
	 * Alert bars stay longest, 5000 ms; confirm and info bars stay 3000 ms.
	 */
	public static final Style STYLE_ALERT = new Style(LENGTH_LONG, Color.rgb(0xff, 0x44, 0x44));
	public static final Style STYLE_CONFIRM = new Style(LENGTH_SHORT, Color.rgb(0x99, 0xcc, 0x00));
	public static final Style STYLE_INFO = new Style(LENGTH_SHORT, Color.rgb(0x33, 0xb5, 0xe5));

	private final Activity activity;
	private final View view;
	private final int duration;

	private AppMsg(Activity activity, View view, int duration) {
		this.activity = activity;
		this.view = view;
		this.duration = duration;
	}

	public static AppMsg makeText(Activity activity, CharSequence text, Style style) {
		return makeText(activity, text, style, R.layout.app_msg);
	}

	public static AppMsg makeText(Activity activity, CharSequence text, Style style, int layoutId) {
		// Inflated with a null parent, so any layout parameters on the layout's root are dropped;
		// show supplies its own.
		View view = activity.getLayoutInflater().inflate(layoutId, null);
		view.setBackgroundColor(style.background);
		TextView message = (TextView) view.findViewById(android.R.id.message);
		message.setText(text);
		return new AppMsg(activity, view, style.duration);
	}

	/** Puts the bar on top of the activity's content and takes it away after the style's time. */
	public void show() {
		// show must not be called while isShowing is true, since addView throws for a view that
		// already has a parent.
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		// The removal is posted on the bar's own view, so it runs on the UI thread after duration
		// milliseconds and goes through whatever parent the view has at that moment.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				((ViewGroup) view.getParent()).removeView(view);
			}
		}, duration);
	}

	public boolean isShowing() {
		return view.getParent() != null;
	}

	/** How long a message stays and the colour of its bar. */
	public static class Style {
		private final int duration;
		private final int background;

		public Style(int duration, int background) {
			this.duration = duration;
			this.background = background;
		}
	}
}
