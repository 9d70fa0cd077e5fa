/*
 * A full-width popup built from the select_pic_popup_window layout. Its two choice buttons share
 * the caller's click listener, and its cancel button closes the popup. The caller shows and places
 * the popup.
 */
package com.selberix.bajx.customui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.selberix.bajx.R;

/**
 * Bottom popup of choices (send SMS, call, cancel). The two choices go to the given click
 * listener; cancel just closes the popup.
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View menuView = context.getLayoutInflater().inflate(R.layout.select_pic_popup_window, null);
		// Both choices share one listener, which receives the clicked view and can tell them apart
		// by its id; the popup does not close on these clicks.
		menuView.findViewById(R.id.chat_send).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.chat_call).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(menuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup take touches and the back key ahead of the activity below it.
		setFocusable(true);
		// A background drawable, even a transparent one, lets the popup close when the user
		// touches outside it.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
