/*
 * Lets the user choose a gift recipient from one of two fragments, friends or contacts, switched
 * by a two-button segmented control. onCreate reuses fragments the FragmentManager already holds
 * under their class-name tags, or creates new ones, and adds only the friend fragment at start.
 * onCheckedChanged then calls jumpToNextFragment to hide one fragment and show the other, adding
 * it first if needed. isLeft records which fragment is visible, so a repeated tap on the current
 * button does nothing.
 */
package com.selberix.bajx.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.selberix.bajx.R;
import com.selberix.bajx.fragment.GiftContactFragment;
import com.selberix.bajx.fragment.GiftFriendFragment;
import com.selberix.bajx.utils.NotRadiusSegmentedGroup;

public class SelectGiftReceivePeopleActivity extends BaseSunshineActivity
		implements RadioGroup.OnCheckedChangeListener {
	private NotRadiusSegmentedGroup segmentedGroup;
	private boolean isLeft = true;
	private Fragment friendFragment;
	private Fragment contactFragment;

	private void initActionBar() {
		navTitleText.setText("选择接收人");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.rightouts);
			}
		});
	}

	/**
	 * 碎片切换
	 */
	public void jumpToNextFragment(Fragment from, Fragment to) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.setCustomAnimations(android.R.anim.fade_in,
				android.R.anim.fade_out);
		if (!to.isAdded()) {
			transaction.hide(from)
					.add(R.id.fl_mainchange, to, to.getClass().getName())
					.commit();
		} else {
			transaction.hide(from).show(to).commit();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The control is redrawn on every selection change, whether or not a fragment switch
		// follows.
		segmentedGroup.updateBackground();
		switch (checkedId) {
		case R.id.button0:
			// Starting on friends (isLeft true), tapping button1 switches to contacts and sets
			// isLeft false. Tapping button1 again is skipped, and tapping button0 switches back.
			if (!isLeft) {
				jumpToNextFragment(contactFragment, friendFragment);
				isLeft = !isLeft;
			}
			break;
		case R.id.button1:
			if (isLeft) {
				jumpToNextFragment(friendFragment, contactFragment);
				isLeft = !isLeft;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.activity_selectgifreceiverpeople);
		segmentedGroup = (NotRadiusSegmentedGroup) findViewById(R.id.segmented);
		segmentedGroup.setTintColor(getResources().getColor(
				R.color.comm_nav_bg_color), getResources().getColor(
				R.color.white_color));
		// The initial check happens before the listener is attached, so it triggers no fragment
		// switch.
		segmentedGroup.check(R.id.button0);
		segmentedGroup.setOnCheckedChangeListener(this);
		FragmentManager manager = getSupportFragmentManager();
		friendFragment = manager.findFragmentByTag(GiftFriendFragment.class
				.getName());
		contactFragment = manager.findFragmentByTag(GiftContactFragment.class
				.getName());
		// The contact fragment is only created here, not added. jumpToNextFragment adds it the
		// first time the contact button is chosen.
		if (contactFragment == null)
			contactFragment = new GiftContactFragment();
		if (friendFragment == null) {
			friendFragment = new GiftFriendFragment();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.add(R.id.fl_mainchange, friendFragment,
					GiftFriendFragment.class.getName()).commit();
		}
	}
}
