/*
 * Shows the featured-recommendation screen by hosting NewFeatureFragment, and on every creation,
 * including re-creation, updates the badge count stored for the current user under the
 * FEATURE_RECOMMEND push id.
 */
package com.selberix.bajx.activity;

import android.os.Bundle;
import android.view.View;

import com.selberix.bajx.R;
import com.selberix.bajx.app.Constant;
import com.selberix.bajx.database.utils.DBManager;
import com.selberix.bajx.fragment.NewFeatureFragment;

/**
 * 精彩推荐：会话列表 S1009 或推送打开，内容就是学习园地里的 NewFeatureFragment；进入时清除该推送的未读数。
 */
public class NewFeatureActivity extends BaseSunshineActivity {

	private void initActionBar() {
		navTitleText.setText("精彩推荐");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_right_out);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.activity_new_feature);
		DBManager.getInstance(this).updateBadgeCount(app.getUser_2().getUserid(),
				Constant.PushId.FEATURE_RECOMMEND);
		// On re-creation the fragment manager restores the existing fragment, so adding it only on
		// a fresh start avoids a second copy in the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.new_feature_container, new NewFeatureFragment()).commit();
		}
	}
}
