/*
 * Displays one school article in a WebView, loading the path passed to newInstance under a fixed
 * content base address. While shown it sets the title bar to a detail title with a back button.
 * The back button and onDestroyView both restore the school title and hide the nav buttons. As an
 * Observer it re-applies the detail title bar whenever the observed object notifies it.
 */
package com.selberix.bajx.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.network.utils.NetworkUtils;
import com.selberix.bajx.utils.ZBLog;

import java.util.Observable;
import java.util.Observer;

public class SchoolNewContentFragment extends BaseFragment implements Observer{

	private View rootView;
	/**
	 * Path from the "url" argument, read in onCreate and appended to the fixed base address.
	 */
	private String articleUrl;
	WebView contentWebView;
	TextView emptyText;
	/**
	 * 初始化标题栏
	 */
	private void initActionBar()
	{
		navTitleText.setText("内容详情");
		navLeftBtn.setVisibility(View.VISIBLE);
		navLeftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pops only when there is a back stack entry, then resets the title bar the same
				// way onDestroyView does, so the bar is restored even when nothing was popped.
				if(getFragmentManager().getBackStackEntryCount()> 0) {
					
					getFragmentManager().popBackStack();
				}
				navLeftBtn.setVisibility(View.GONE);
				navRightBtn.setVisibility(View.GONE);
				if(app.getUser_2().getSchoolname().equals("家校互动")) {
					
					navTitleText.setText("学校主页");
				}else {
	
					navTitleText.setText(app.getUser_2().getSchoolname());
				}
			}
		});
	}
	
	/**
	 * Stores the article path under "url" in the arguments so onCreate can read it after
	 * recreation.
	 */
	public static SchoolNewContentFragment newInstance(String article)
	{
		SchoolNewContentFragment fragment = new SchoolNewContentFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", article);
		fragment.setArguments(bundle);
		
		return fragment;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initActionBar();
		
		contentWebView = (WebView)rootView.findViewById(R.id.layout_school_new_content_layout_webview);
		emptyText = (TextView)rootView.findViewById(R.id.fragment_chat_has_no_message_textview);
		contentWebView.getSettings().setJavaScriptEnabled(true);
		contentWebView.getSettings().setSupportZoom(false);
		WebSettings webSettings=contentWebView.getSettings();

		// DOM storage and the app cache, kept in the app's private "cache" directory, let pages
		// reopen when offline.
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);
		String appCacheDir = getActivity().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();   
		webSettings.setAppCachePath(appCacheDir);
		webSettings.setAllowFileAccess(true);

		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//设置缓存级别
		
		// When offline, the WebView uses cached content even if it is stale and goes to the
		// network only when nothing is cached.
		if(!NetworkUtils.isNetworkAvailable(getActivity())) {
			
			contentWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		contentWebView.loadUrl("http://bajxtapi.example/cms" + articleUrl);
		
		contentWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				ZBLog.e("webView", "1111111111");
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				ZBLog.e("webView", "222222");
				// An error swaps in the tip text only when the device is offline; other load
				// errors leave the WebView showing.
				if(!NetworkUtils.isNetworkAvailable(getActivity())) {
					contentWebView.setVisibility(View.GONE);
					emptyText.setText(R.string.tip);
				}
			}
		});
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		articleUrl = getArguments().getString("url");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.school_new_content_layout, container, false);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		navLeftBtn.setVisibility(View.GONE);
		navRightBtn.setVisibility(View.GONE);
		if(app.getUser_2().getSchoolname().equals("家校互动")) {
			
			navTitleText.setText("学校主页");
		}else {
		
			navTitleText.setText(app.getUser_2().getSchoolname());
		}
		ZBLog.e("Back", "onDestroyView");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void update(Observable observable, Object data) {
		ZBLog.e("Update", getClass().getName());
		initActionBar();
	}
}
