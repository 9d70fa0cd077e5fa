/*
 * Shows the same tabbed pager as DouXinFragment, with 15-point tab text and no nav title,
 * broadcast receiver or push routing. onResume hides the network bar when connected, and tapping
 * the bar opens the system settings screen.
 */
package com.selberix.bajx.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.DouXinPagerAdapter;
import com.selberix.bajx.customui.PagerSlidingTabStrip;
import com.selberix.bajx.network.utils.NetworkUtils;
import com.selberix.bajx.utils.ZBLog;

public class DouXinMessgeFragment extends BaseFragment implements OnClickListener {

	private static final String TAG = "FeatureFragment";
	
	private View rootView;
	
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	
	private DouXinPagerAdapter pageAdapter;

	
	private LinearLayout network_layout;
	
	/**
	 * Saved in onAttach so onResume can check connectivity with it.
	 */
	private Activity myActivity;
	
	public DouXinMessgeFragment() {
		super();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		myActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZBLog.e("FE-LifeDDD", "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_douxin, container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		tabs = (PagerSlidingTabStrip)rootView.findViewById(R.id.douxin_tabs);
		tabs.setTextSize(15);
		pager = (ViewPager)rootView.findViewById(R.id.douxin_pager);
		network_layout = (LinearLayout) rootView.findViewById(R.id.network_layout);
		network_layout.setOnClickListener(this);
		
		// The child fragment manager keeps the page fragments nested inside this fragment.
		pageAdapter = new DouXinPagerAdapter(getChildFragmentManager());
		
		pager.setAdapter(pageAdapter);
		
		tabs.setViewPager(pager);
	}
	
	/**
	 * This method only ever hides the bar; otherwise its visibility comes from the layout.
	 */
	@Override
	public void onResume() {
		super.onResume();
		ZBLog.e("SC-LifeDDD", "onResume");
		if (NetworkUtils.isNetworkAvailable(myActivity)) {
			network_layout.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Only network_layout uses this listener, so every click here opens the system settings
	 * screen.
	 */
	@Override
	public void onClick(View v) {
		startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
	}
}
