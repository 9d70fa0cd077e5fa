/*
 * Notice screen that shows only the loading layout. It sets the title and a back button that
 * closes with the zoom-exit animation, and for teachers it reveals the right button, which opens
 * NewNoticeActivity.
 */
package com.selberix.bajx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.selberix.bajx.R;

public class BaseSunshineDemoActivity extends BaseSunshineActivity {
	private void initActionBar() {
		this.navTitleText.setText("通知公告");
		this.navLeftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.zoom_exit);
			}
		});
		// For non-teachers the right button keeps whatever visibility the action-bar layout gives
		// it.
		if (app.isTeacher()) {
			this.navRightBtn.setVisibility(View.VISIBLE);
			this.navRightBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(BaseSunshineDemoActivity.this,
							NewNoticeActivity.class);
					// CLEAR_TOP brings an existing NewNoticeActivity in the task forward and
					// finishes the activities above it.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					overridePendingTransition(R.anim.zoom_enter, 0);
				}
			});
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must follow super.onCreate, which assigns the navigation views.
		this.initActionBar();
		setContentView(R.layout.loading);
	}
}
