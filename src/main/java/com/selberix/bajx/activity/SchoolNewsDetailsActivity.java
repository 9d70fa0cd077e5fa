/*
 * Displays an article in a WebView, building the page address by appending the "url" intent extra
 * to a fixed base address. onCreate turns on JavaScript and DOM storage and sets up an app cache
 * directory. When there is no network it switches to cache-first loading, then loads the page. The
 * WebViewClient logs page completion. If a load error happens while the device is offline, it
 * hides the WebView and shows an error message in the empty text view.
 */
package com.selberix.bajx.activity;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.view.View;

import com.selberix.bajx.R;
import com.selberix.bajx.network.utils.NetworkUtils;
import com.selberix.bajx.utils.ZBLog;

/**
 * @ClassName: SchoolNewsDetailsActivity 
 * @Description: 校园新闻详情
 */
public class SchoolNewsDetailsActivity extends BaseSunshineActivity {
	WebView contentWebView;
	TextView emptyText;
	private String articleUrl;
	
	private void initActionBar() {
		navTitleText.setText("内容详情");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(0, R.anim.rightouts);
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.activity_schoolnewsdetails);
		articleUrl = getIntent().getStringExtra("url");
		contentWebView = (WebView) findViewById(R.id.webview);
		emptyText = (TextView) findViewById(R.id.empty_text);
		contentWebView.getSettings().setJavaScriptEnabled(true);
		contentWebView.getSettings().setSupportZoom(false);
		WebSettings s =contentWebView.getSettings();
		s.setDomStorageEnabled(true);
		s.setAppCacheEnabled(true);
		// The cache lives in a private app directory obtained with getDir("cache"), and the
		// offline cache mode below reads pages from it.
		s.setAppCachePath(getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
		s.setAllowFileAccess(true);
		s.setCacheMode(WebSettings.LOAD_DEFAULT);
		// Offline: fall back to cached pages
		if (!NetworkUtils.isNetworkAvailable(this)){
        	contentWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
		// The extra is appended with no separator, so it must carry any leading slash itself; a
		// missing extra appends the text null.
		contentWebView.loadUrl("http://api.school.example/cms"+articleUrl);
		contentWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				ZBLog.e("webView",  "1111111111");
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				ZBLog.e("webView",  "222222");
				// An error while online leaves the WebView visible with whatever it rendered. Only
				// when offline is it replaced by the error message.
				if(!NetworkUtils.isNetworkAvailable(SchoolNewsDetailsActivity.this)){
					contentWebView.setVisibility(View.GONE);
					emptyText.setText(R.string.error_unable_load_data);
				}
			}
		});
	}
}
