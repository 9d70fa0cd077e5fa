/*
 * Hosts the five bottom tabs of the main screen and swaps one fragment at a time into the content
 * area. Checking a radio button calls onCheckedChanged, which finds the tag for that id in the
 * parallel arrays and passes it to showTab. currentTag remembers the attached fragment so the next
 * switch can detach it. The chat SDK is logged in at start when needed and again after an account
 * switch broadcast, and an intent carrying pushBundle routes to the third tab.
 */
package com.selberix.bajx.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.widget.RadioGroup;

import com.selberix.bajx.R;
import com.selberix.bajx.fragment.DouXinFragment;
import com.selberix.bajx.fragment.NUserInfoFragment;
import com.selberix.bajx.fragment.SchoolFragment;
import com.selberix.bajx.fragment.StudyZoneFragment;
import com.selberix.bajx.fragment.SunshineFragment;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.RegisterBroadCastUtils;
import com.selberix.chat.easemob.HXSDKManager;

/**
 * 主页：底部五个标签（首页、学校、豆信、学习园地、个人中心），标题栏为各标签页共用的自定义视图
 */
public class NMainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * TAGS and TAB_IDS are parallel: index i of one is the fragment tag for the radio button at
	 * index i of the other, and index 2 is the tab that push intents open.
	 */
	private static final String[] TAGS = { "sunshine", "school", "douxin", "study", "user" };
	private static final int[] TAB_IDS = { R.id.main_tab_sunshine, R.id.main_tab_school, R.id.main_tab_douxin,
			R.id.main_tab_study, R.id.main_tab_user };

	private RadioGroup tabGroup;
	private String currentTag;

	/** 切换账号（SwitchAccountManager 已登出环信）成功后，用新账号登录环信 */
	private BroadcastReceiver switchReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			chatLogin();
		}
	};

	private void chatLogin() {
		HXSDKManager.getInstance().login(app.getUser_2().getUserid(),
				ConfigFileUtils.getConfigInfo(this, app.loginConfigFileName, "password"));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.actionbar_main);
		setContentView(R.layout.activity_nmain);

		// SplashActivity 恢复已保存的用户时传 islogin=false，此时环信还未登录
		if (!getIntent().getBooleanExtra("islogin", true) && app.getUser_2() != null) {
			chatLogin();
		}
		RegisterBroadCastUtils.registerMyReceiver(this, "com.selberix.bajx.SWITCH_ACCOUNT_SUCCESS", switchReceiver);

		tabGroup = (RadioGroup) findViewById(R.id.main_tab_group);
		tabGroup.setOnCheckedChangeListener(this);
		// 由推送打开时进入豆信页，由 DouXinFragment 处理 pushBundle
		int index = getIntent().getExtras() != null && getIntent().getExtras().containsKey("pushBundle") ? 2 : 0;
		tabGroup.check(TAB_IDS[index]);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (intent.getExtras() != null && intent.getExtras().containsKey("pushBundle")) {
			// RadioGroup.check ignores an id that is already checked, so when the third tab is
			// showing its fragment is detached and reattached directly to make it rebuild with the
			// new intent.
			if (TAGS[2].equals(currentTag)) {
				showTab(null);
				showTab(TAGS[2]);
			} else {
				tabGroup.check(TAB_IDS[2]);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(switchReceiver);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == checkedId) {
				showTab(TAGS[i]);
			}
		}
	}

	/** 切换标签：旧页 detach，新页 attach，各页在 onActivityCreated 中重新设置标题栏 */
	private void showTab(String tag) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Detach keeps the fragment in the manager under its tag, so switching back finds it and
		// attaches it instead of creating a new one.
		if (currentTag != null) {
			Fragment current = fm.findFragmentByTag(currentTag);
			if (current != null) {
				ft.detach(current);
			}
		}
		if (tag != null) {
			Fragment fragment = fm.findFragmentByTag(tag);
			if (fragment == null) {
				ft.add(R.id.main_content, createTab(tag), tag);
			} else {
				ft.attach(fragment);
			}
			currentTag = tag;
		} else {
			currentTag = null;
		}
		// Allows the commit even after state has been saved, and running it at once makes the
		// manager match currentTag before the next call, as the back-to-back calls in onNewIntent
		// need.
		ft.commitAllowingStateLoss();
		fm.executePendingTransactions();
	}

	/**
	 * Any tag other than the last four, including TAGS[0], yields the first tab's fragment.
	 */
	private Fragment createTab(String tag) {
		if (tag.equals(TAGS[1])) {
			return new SchoolFragment();
		} else if (tag.equals(TAGS[2])) {
			return new DouXinFragment();
		} else if (tag.equals(TAGS[3])) {
			return new StudyZoneFragment();
		} else if (tag.equals(TAGS[4])) {
			return new NUserInfoFragment();
		}
		return new SunshineFragment();
	}
}
