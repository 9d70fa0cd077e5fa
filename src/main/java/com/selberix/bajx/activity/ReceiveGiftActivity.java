/*
 * A screen of received gifts shown as swipeable tabs. On creation it updates a stored badge count
 * for the current user, passing DBManager a fixed second argument, and then binds a tab strip to a
 * ViewPager fed by ReceiveGiftPagerAdapter. The right nav button opens GiftActivity.
 */
package com.selberix.bajx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.ReceiveGiftPagerAdapter;
import com.selberix.bajx.customui.PagerSlidingTabStrip;
import com.selberix.bajx.database.utils.DBManager;

public class ReceiveGiftActivity extends BaseSunshineActivity {
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private ReceiveGiftPagerAdapter pagerAdapter;
	
	private void initActionBar(){
		navTitleText.setText("收到的礼物");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.trans_right_out);
			}
		});
		navRightText.setVisibility(View.VISIBLE);
		navRightText.setText("赠送");
		navRightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent popUpIntent = new Intent(ReceiveGiftActivity.this, GiftActivity.class);
				// The bundle is empty, so GiftActivity starts with no extras.
				Bundle bundle = new Bundle();
				popUpIntent.putExtras(bundle);
				// CLEAR_TOP reuses a GiftActivity already in the task, clearing the activities
				// above it, instead of stacking another.
				popUpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
				startActivity(popUpIntent);
				overridePendingTransition(R.anim.trans_left_in, R.anim.trans_right_out);
			}
		});
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.activity_eim_teacherspace);
		
		// Runs on every creation of this screen, before the tabs are built.
		DBManager.getInstance(this).updateBadgeCount(app.getUser_2().getUserid(), "40001012@127.0.0.1");
		
		tabs = (PagerSlidingTabStrip)findViewById(R.id.eim_teacher_space_pager_strip);
		tabs.setTextSize(15);
		pager = (ViewPager)findViewById(R.id.eim_teacher_space_pager_view);
		// Child fragment manager is not used; pages are managed by the activity's support
		// FragmentManager.
		pagerAdapter = new ReceiveGiftPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		// The strip is bound after the pager has its adapter, so it can read the pages to build
		// its tabs.
		tabs.setViewPager(pager);
	}
}
