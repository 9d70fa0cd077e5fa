/*
 * Helpers around InputMethodManager that show and hide the soft keyboard and move the caret to the
 * end of editable text.
 */
package com.selberix.bajx.utils;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具类：显示、延时显示、隐藏软键盘，光标移到文字末尾。
 */
public class KeyboardUtils {

	private static InputMethodManager manager(Context context) {
		return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/** 隐藏软键盘 */
	public static void dissJianPan(Context context, View view) {
		manager(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** 让输入框获得焦点并弹出软键盘 */
	public static void showSoftInput(Context context, View view) {
		// The view is made focusable and given focus first, because showSoftInput acts on the
		// currently focused view.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		manager(context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/** 等界面（如对话框）显示后再弹出软键盘 */
	public static void showDelayedSoftInput(final Context context, final View view) {
		// new Handler() binds to the calling thread's looper, so this must run on a thread that
		// has one, such as the UI thread; the 200 ms delay gives the window time to appear.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showSoftInput(context, view);
			}
		}, 200);
	}

	/** 光标移到文字末尾 */
	public static void setCursorSeat(Editable text) {
		// Selecting at text.length() places a plain caret after the last character; for "abc" that
		// is index 3.
		Selection.setSelection(text, text.length());
	}
}
