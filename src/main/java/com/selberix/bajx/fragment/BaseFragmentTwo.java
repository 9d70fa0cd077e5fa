/*
 * Base fragment that gives subclasses the application object and the left button, right button and
 * title view from the host's custom action bar. onCreate sets app from the host activity.
 * onActivityCreated, which runs after onCreate, looks up the three views, so subclasses can use
 * them from that point on.
 */
package com.selberix.bajx.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.widget.Button;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.app.ZBApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseFragmentTwo extends Fragment {
	protected ZBApplication app;
	protected Button navLeftBtn;
	protected Button navRightBtn;
	protected TextView navTitleText;
	
	// 加载图片
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be an ActionBarActivity whose support action bar has a custom view holding
		// all three ids. Otherwise the cast or a view lookup throws an exception.
		ActionBarActivity activity = (ActionBarActivity) getActivity();
		navLeftBtn = (Button) activity.getSupportActionBar().getCustomView()
				.findViewById(R.id.nav_left_Btn);
		navRightBtn = (Button) activity.getSupportActionBar().getCustomView()
				.findViewById(R.id.nav_right_Btn);
		navTitleText = (TextView) activity.getSupportActionBar()
				.getCustomView().findViewById(R.id.nav_title_text);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (ZBApplication) getActivity().getApplication();
	}

}
