/*
 * Hosts the school home page: a tabbed ViewPager with one page per school column. The pager is
 * first built from columns cached in the local database and then rebuilt when the server load
 * completes. onActivityCreated registers a network broadcast receiver, sets up the title bar,
 * tabs, pager and offline banner, then calls loadServerData. onDestroyView unregisters the same
 * receiver through the activity saved in onAttach. The columns list is shared between the pager
 * adapter and the server load, and the right title button shows only on the last tab.
 */
package com.selberix.bajx.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.SendPersidentMailActivity;
import com.selberix.bajx.adapter.SchoolPagerAdapter;
import com.selberix.bajx.customui.PagerSlidingTabStrip;
import com.selberix.bajx.datamanager.SchoolNewsManager;
import com.selberix.bajx.dbmanager.SchoolColumnPersistence;
import com.selberix.bajx.entity.SchoolColumn;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.NetworkUtils;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.RegisterBroadCastUtils;
import com.selberix.bajx.utils.ZBLog;

import java.util.ArrayList;
import java.util.List;

public class SchoolFragment extends BaseFragment implements OnPageChangeListener,OnClickListener,DataParserComplete{

	private static final String TAG = "SchoolFragment";
	private ViewPager pager;
	private SchoolPagerAdapter infoPagerAdapter;
	private PagerSlidingTabStrip tabs;

	private List<SchoolColumn> columns;
	private View rootView;
	
	/**
	 * Offline banner. The network broadcast shows or hides it, and tapping it opens the system
	 * settings.
	 */
	LinearLayout network_layout;
    
	/**
	 * Captured in onAttach and used to register and unregister the receiver.
	 */
	public Activity myActivity;
	/**
	 * 设置标题栏
	 */
	private void initActionbar()
	{
		rightTop_bto.setVisibility(View.GONE);
		// A school name equal to this fixed string gets the generic title instead of the name
		// itself.
		if(app.getUser_2().getSchoolname().equals("家校互动")) {
			
			navTitleText.setText("学校主页");
		}else {
			
			navTitleText.setText(app.getUser_2().getSchoolname());
		}
		// Hidden at start. onPageSelected reveals it on the last tab, where a tap opens the mail
		// screen.
		rightTop_bto.setVisibility(View.GONE);
		rightTop_bto.setImageResource(R.drawable.title_send_mail);
		rightTop_bto.setOnClickListener(this);
	}
	
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.selberix.bajx.NETWORKJUDGEBROADCAST")){
				ZBLog.e(TAG, "接收到网络广播");
				// The "network" extra defaults to false, so a broadcast without it hides the
				// banner.
				if(intent.getBooleanExtra("network", false)){
					network_layout.setVisibility(View.VISIBLE);
					
				}else{
					network_layout.setVisibility(View.GONE);
				}
			}
		}
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		RegisterBroadCastUtils.registerMyReceiver(myActivity, "com.selberix.bajx.NETWORKJUDGEBROADCAST", myReceiver);
		ZBLog.e(TAG, "onActivityCreated");
		initActionbar();

		columns = new ArrayList<SchoolColumn>();
		//初始化导航
		tabs = (PagerSlidingTabStrip)rootView.findViewById(R.id.fragment_information_layout_bajx_info_tabs);
		tabs.setTextSize(15);
		pager = (ViewPager)rootView.findViewById(R.id.fragment_information_layout_bajx_info_pager);
		network_layout = (LinearLayout)rootView.findViewById(R.id.activity_main_school_layout_network_layout);
		network_layout.setOnClickListener(this);
		// The adapter is built over the still-empty columns list, and the pager receives it only
		// once columns exist.
		infoPagerAdapter = new SchoolPagerAdapter(getChildFragmentManager(),columns);
		//加载栏目数据
		loadServerData();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.myActivity = activity;
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_top_btn:
			Intent intent = new Intent(getActivity(),SendPersidentMailActivity.class);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_from_up, 0);
			break;
		case R.id.activity_main_school_layout_network_layout:
			
			// Lets the user turn networking on from the system settings screen.
			startActivity(new Intent(Settings.ACTION_SETTINGS));
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZBLog.e("SC-LifeDDD", "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView =  inflater.inflate(R.layout.activity_main_school_layout, container, false);
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		myActivity.unregisterReceiver(myReceiver);
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
		ZBLog.e(TAG, "onPageScrolled" + position);
	}

	@Override
	public void onPageSelected(int position) {
		
		// With four columns only position 3 shows the button. With no columns the target is -1,
		// which no page matches, so the button stays hidden.
		if(position == (columns.size() - 1)){
			
			rightTop_bto.setVisibility(View.VISIBLE);
		}else {
			
			rightTop_bto.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		ZBLog.e("SC-LifeDDD", "onResume");
		// This only hides the banner; showing it again is left to the network broadcast.
		if(NetworkUtils.isNetworkAvailable(myActivity)){
			network_layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 加载本地数据，再请求服务器数据
	 */
	private void loadServerData() {
		
		// Cached columns are shown first, and the adapter is attached only when there are some,
		// since an empty pager has no tabs to set up.
		columns.addAll(SchoolColumnPersistence.selectAllSchoolColumn(getActivity(), app.getUser_2().getUserid()));
		
		if(columns.size() > 0) {
			infoPagerAdapter.notifyDataSetChanged();
			pager.setAdapter(infoPagerAdapter);
			tabs.setViewPager(pager);
			tabs.setOnPageChangeListener(this);
		}
		if(app.getUser_2() == null) return;
		loadForServerData();
	}
	
	/**
	 * 加载学校主页的栏目数据
	 */
	private void loadForServerData() {
		// The newest date is sent as stored, while an empty deletion date falls back to a fixed
		// early date. The same columns list the adapter reads is handed to the load.
		String columnNewstDate = ConfigFileUtils.getConfigInfo(app.getApplicationContext(), (app.getUser_2().getUserid()), "columnNewestDate");
		String columnDelDataF = ConfigFileUtils.getConfigInfo(app.getApplicationContext(), (app.getUser_2().getUserid()), "columnDelDate");
		
		if(columnDelDataF.length() == 0) {
			columnDelDataF = "1900-01-01";
		}
		SchoolNewsManager.loadSchoolColumn(app, columnNewstDate, columnDelDataF, columns, this);
	}
	
	@Override
	public void parserCompleteFail(int errorCode) {
		// On failure the cached tabs stay as they are and only an alert is shown.
		AppMsgUtils.showAlert(getActivity(), getString(R.string.loadfail));
	}
	@Override
	public void parserCompleteSuccess(Object data) {
		// Re-attaching the adapter and re-binding the tab strip rebuilds the tabs for the column
		// list as it now stands.
		infoPagerAdapter.notifyDataSetChanged();
		pager.setAdapter(infoPagerAdapter);
		tabs.setViewPager(pager);
		tabs.setOnPageChangeListener(this);
	}
	
}
