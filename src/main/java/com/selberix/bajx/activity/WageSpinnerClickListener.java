/*
 * Month selector click: opens a popup anchored to the tapped view, backed by the activity's filter
 * adapter, and reports the chosen entry to popupListItemOnSelected.
 */
package com.selberix.bajx.activity;

import android.view.View;

import com.selberix.bajx.customui.PopupListWindow;

/**
 * 单击
 */
class WageSpinnerClickListener implements View.OnClickListener {
	final WageActivity activity;

	WageSpinnerClickListener(WageActivity wageActivity) {
		this.activity = wageActivity;
	}

	@Override
	public void onClick(View v) {
		PopupListWindow.ShowWindow(this.activity, v,
				this.activity.filterAdapter, this.activity);
	}
}
