/*
 * Shows an about screen in the host's shared action bar: a back button that pops this fragment, a
 * button that opens GuideActivity, and the app version label. The action bar widgets come from
 * BaseFragment, so they are set up only after super.onActivityCreated, and onDestroyView returns
 * them to the personal-centre state however the fragment leaves.
 */
package com.selberix.bajx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.GuideActivity;
import com.selberix.bajx.utils.VersionUtils;
import com.selberix.bajx.utils.ZBLog;

import java.util.Observable;
import java.util.Observer;

public class AboutFragment extends BaseFragment implements Observer {

	private  final static String TAG = "FM_" + AboutFragment.class.getSimpleName();

	private View rootView;

	
	private Button gruidBtn;

	private void initActionBar() {

		navTitleText.setText("关于");
		
		navLeftBtn.setVisibility(View.VISIBLE);
		
		// Back pops this fragment and restores the personal-centre title; onDestroyView repeats
		// the same reset when the pop destroys the view.
		navLeftBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
				navLeftBtn.setVisibility(View.GONE);
				navRightBtn.setVisibility(View.GONE);
				navTitleText.setText("个人中心");
				
			}
		})	;	
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Must run first: initActionBar uses nav widgets that BaseFragment binds here.
		super.onActivityCreated(savedInstanceState);
		
		initActionBar();
		
		gruidBtn = (Button)rootView.findViewById(R.id.gruid_btn);
		
		gruidBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The flag is set on the shared application object before GuideActivity starts.
				app.isEnterGuideFromAbout = true;
				Intent intent = new Intent(getActivity(),GuideActivity.class);
				getActivity().startActivity(intent);
				
			}
		});
		
		TextView text = (TextView) rootView.findViewById(R.id.version);
		String version = VersionUtils.getVersionName(getActivity());
		text.setText("版本:V" + version);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.about_fragment, container, false);

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		navLeftBtn.setVisibility(View.GONE);
		navRightBtn.setVisibility(View.GONE);
		navTitleText.setText("个人中心");
		ZBLog.e("Back", "onDestroyView");
	}

	/**
	 * Reapplies the action bar setup whenever an observed object notifies.
	 */
	@Override
	public void update(Observable observable, Object data) {
		initActionBar();
	}

}
