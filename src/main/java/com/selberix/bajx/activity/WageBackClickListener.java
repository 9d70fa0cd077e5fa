/*
 * Back button of the wage screen: finishes the activity and plays an exit animation with no enter
 * animation.
 */
package com.selberix.bajx.activity;

import android.view.View;

/**
 * 返回
 */
class WageBackClickListener implements View.OnClickListener {
	final WageActivity activity;

	WageBackClickListener(WageActivity wageActivity) {
		this.activity = wageActivity;
	}

	@Override
	public void onClick(View v) {
		this.activity.finish();
		this.activity.overridePendingTransition(0, 2130968607);
	}
}
