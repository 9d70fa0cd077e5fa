/*
 * Builds the study-zone screen: a tab strip over a pager of child fragments, an action-bar button
 * that opens the share screen, and a network banner that opens the system settings. The banner's
 * visibility is set once from the current network state and then changed by an app broadcast. The
 * receiver for that broadcast is registered in onActivityCreated and unregistered in onDestroy.
 */
package com.selberix.bajx.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.ShareActivity;
import com.selberix.bajx.adapter.StudyZenoPagerAdapter;
import com.selberix.bajx.customui.PagerSlidingTabStrip;
import com.selberix.bajx.network.utils.NetworkUtils;
import com.selberix.bajx.utils.RegisterBroadCastUtils;
import com.selberix.bajx.utils.ZBLog;

public class StudyZoneFragment extends BaseFragment implements OnClickListener {

	private View rootView;
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private StudyZenoPagerAdapter pageAdapter;
	private static final String TAG = "StudyZoneFragment";
	LinearLayout network_layout;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initActionbar();
		RegisterBroadCastUtils.registerMyReceiver(getActivity(), "com.selberix.bajx.NETWORKJUDGEBROADCAST", myReceiver);
		tabs = (PagerSlidingTabStrip)rootView.findViewById(R.id.tabs);
		tabs.setTextSize(15);
		pager =  (ViewPager)rootView.findViewById(R.id.pager);
		network_layout = (LinearLayout) rootView.findViewById(R.id.network_layout);
		network_layout.setOnClickListener(this);
		// The banner is hidden here only when a network is available; otherwise it keeps the
		// visibility it was inflated with.
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			network_layout.setVisibility(View.GONE);
		}
		
		// The child fragment manager is used, so the pages are nested inside this fragment.
		pageAdapter = new StudyZenoPagerAdapter(getChildFragmentManager());
		pager.setAdapter(pageAdapter);
		tabs.setViewPager(pager);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Serves both the action-bar button set in initActionbar and the network banner; any other id
	 * does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_top_btn:// 进入创建分享界面
			startActivity(new Intent(getActivity(), ShareActivity.class));
			getActivity().overridePendingTransition(R.anim.right_menu_out, R.anim.left_in);
			break;
		case R.id.network_layout:
			startActivity(new Intent(Settings.ACTION_SETTINGS));
			break;
		default:
			break;
		}
	}

	/**
	 * Configures the inherited title text and top-right button; the button's clicks are routed to
	 * onClick.
	 */
	private void initActionbar() {
		navTitleText.setText(getString(R.string.studyzone_txt));
		rightTop_bto.setVisibility(View.VISIBLE);
		rightTop_bto.setImageResource(R.drawable.create_share);
		rightTop_bto.setOnClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZBLog.e("FE-LifeDDD", "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_tab_sysbase_learn, container, false);
		return rootView;
	}


	@Override
	// 注销网络状态广播
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onActivityCreated, so the receiver is released when the
		// fragment is destroyed.
		getActivity().unregisterReceiver(myReceiver);
	}

	@Override
	public void onPause() {
		super.onPause();
		ZBLog.e(TAG, "onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		ZBLog.e(TAG, "onResume");
	}

	/**
	 * Created along with the fragment, so it already exists when onActivityCreated registers it.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.selberix.bajx.NETWORKJUDGEBROADCAST")) {
				boolean flag = intent.getBooleanExtra("network", false);// 获取网络的当前状态
				// A true network extra shows the banner and false hides it; a missing extra counts
				// as false.
				if (flag) {
					network_layout.setVisibility(View.VISIBLE);
				} else {
					network_layout.setVisibility(View.GONE);
				}
			}
		}
	};
	
	
}
