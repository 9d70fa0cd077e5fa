/*
 * Back button of the homework detail screen: finishes the activity and plays an exit animation
 * with no enter animation.
 */
package com.selberix.bajx.activity;

import android.view.View;

/**
 * 返回按钮
 */
class WorkDetailsBackClickListener implements View.OnClickListener{
	final WorkDetailsActivity activity;
	WorkDetailsBackClickListener(WorkDetailsActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
		activity.overridePendingTransition(0,2130968607);
	}

}
