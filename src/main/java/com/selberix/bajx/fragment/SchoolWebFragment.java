package com.selberix.bajx.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.datamanager.SchoolNewsManager;
import com.selberix.bajx.entity.SchoolNews;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.NetworkUtils;
import com.selberix.chat.fragment.ChatBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校主页的网页栏目页：参数 "url" 为栏目 id。栏目内容（/article/ncontent?，表 schoolcolumnlist）
 * 中最新一篇的页面显示在 WebView 里；先显示本地保存的，再用服务器返回的刷新。
 */
public class SchoolWebFragment extends ChatBaseFragment implements DataParserComplete {
	private static final String CMS_HOST = "http://api.school.example/cms";
	private View rootView;
	private String columnId;
	private WebView webView;
	private TextView emptyText;
	private String shownUrl;
	private List<SchoolNews> contents = new ArrayList<SchoolNews>();

	public static SchoolWebFragment newInstance(String url) {
		SchoolWebFragment fragment = new SchoolWebFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		columnId = getArguments().getString("url");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_school_web, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		webView = (WebView) rootView.findViewById(R.id.school_web_webview);
		emptyText = (TextView) rootView.findViewById(R.id.school_web_empty_text);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		webView.setWebViewClient(new WebViewClient());
		Cursor cursor = app.helper.rawQueryquery(
				"select url from schoolcolumnlist where userid=? and columnid=? order by date desc",
				new String[] { app.getUser_2().getUserid(), columnId });
		if (cursor.moveToFirst()) {
			showPage(cursor.getString(0));
		}
		cursor.close();
		SchoolNewsManager.loadSchoolColumnContentList(app, columnId, "1", contents, this);
	}

	final void showPage(String url) {
		if (url.equals(shownUrl)) {
			return;
		}
		shownUrl = url;
		emptyText.setVisibility(View.GONE);
		webView.loadUrl(CMS_HOST + url);
	}

	@Override
	public void parserCompleteSuccess(Object object) {
		SchoolNews newest = null;
		for (SchoolNews news : contents) {
			if (newest == null || news.getPubDate().compareTo(newest.getPubDate()) > 0) {
				newest = news;
			}
		}
		if (newest != null) {
			showPage(newest.getNewUrl());
		}
	}

	@Override
	public void parserCompleteFail(int errorCode) {
		if (shownUrl == null) {
			emptyText.setText(R.string.error_unable_load_data);
		}
	}
}
