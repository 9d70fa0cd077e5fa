/*
 * Hosts the attendance fragment under the shared custom action bar. On entry it resets a badge
 * count for the current user, and the back key closes the page with a slide-out animation.
 */
package com.selberix.bajx.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.selberix.bajx.R;
import com.selberix.bajx.database.utils.DBManager;
import com.selberix.bajx.fragment.AttenceFragment;

/**
 * 课堂考勤：承载 AttenceFragment（type 1，返回键关闭本页），标题栏用各标签页共用的自定义视图。
 */
public class AttenActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.actionbar_main);
		setContentView(R.layout.activity_atten);
		// The badge reset runs on every creation, including recreation after rotation. It is keyed
		// by the logged-in user's id and a fixed identifier string.
		DBManager.getInstance(this).updateBadgeCount(app.getUser_2().getUserid(), "40001004@127.0.0.1");
		// The fragment is added only on first creation. After recreation the fragment manager
		// restores the existing fragment, so adding again would stack a second copy.
		if (savedInstanceState == null) {
			AttenceFragment fragment = new AttenceFragment();
			fragment.type = 1;
			getSupportFragmentManager().beginTransaction().add(R.id.atten_container, fragment).commit();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, R.anim.push_right_out);
	}
}
