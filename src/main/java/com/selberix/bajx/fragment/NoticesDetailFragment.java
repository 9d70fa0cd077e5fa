/*
 * Shows one notice in a WebView and marks it as read. newInstance stores the notice id and read
 * flag in the arguments, and onCreate reads them back. onActivityCreated then configures the
 * WebView and loads the notice page for the user's school code and that id. When the flag is 0 it
 * also calls submitReadStatus, which updates the local notice table and posts the read mark to the
 * server, with this fragment receiving the reply. Both the back button and onDestroyView restore
 * the list screen's action bar through noticeFragment, a reference set from outside.
 */
package com.selberix.bajx.fragment;

import android.content.ContentValues;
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
import com.selberix.bajx.network.utils.NetworkDataEngine;
import com.selberix.bajx.network.utils.NetworkUtils;
import com.selberix.bajx.network.utils.ResponseCompleted;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.ZBLog;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticesDetailFragment extends BaseFragment implements
		ResponseCompleted, Observer {

	private View rootView;
	private String noticeID;
	WebView webView;
	TextView emptyText;
	/**
	 * 0 means unread; any other value skips the read submission in onActivityCreated.
	 */
	public int readStatuInt;

	public NoticeFragment noticeFragment;

	/**
	 * When 1, the back button pops the stack and calls noticeFragment without checks; any other
	 * value takes the guarded path.
	 */
	public int type;

	/**
	 * Installs the back handler on the shared nav bar; in this class it runs only from update,
	 * when an observed Observable notifies.
	 */
	private void initActionBar() {
		navTitleText.setText("通知公告详情");
		navLeftBtn.setVisibility(View.VISIBLE);
		navRightBtn.setVisibility(View.INVISIBLE);

		navLeftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type == 1) {
					noticeFragment.initActionBar();
					getFragmentManager().popBackStack();
					navLeftBtn.setVisibility(View.VISIBLE);
					navRightBtn.setVisibility(View.VISIBLE);
					navTitleText.setText("通知公告");

				} else {
					// Pops only when the stack has entries, then restores the list's action bar if
					// the reference exists; a missing reference is only logged.
					if (getFragmentManager() != null) {
						if (getFragmentManager().getBackStackEntryCount() > 0) {
							getFragmentManager().popBackStack();
						}

						if (noticeFragment != null) {
							noticeFragment.initActionBar();
						}else{
							ZBLog.e("空指针", "一起来消灭空指针");
						}
					}

				}
			}
		});
	}

	/**
	 * The keys "noticeid" and "readStatu" must match the ones onCreate reads.
	 */
	public static NoticesDetailFragment newInstance(String id, int readStatu) {

		NoticesDetailFragment fragment = new NoticesDetailFragment();
		Bundle args = new Bundle();
		args.putString("noticeid", id);
		args.putInt("readStatu", readStatu);
		fragment.setArguments(args);
		return fragment;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		navTitleText.setText("通知公告详情");
		webView = (WebView) rootView.findViewById(R.id.webView);
		emptyText = (TextView) rootView.findViewById(R.id.emptyText);

		// DOM storage and an app-private "cache" directory let the page keep script storage and
		// cached copies; LOAD_DEFAULT follows the server's cache headers.
		WebSettings webSettings = webView.getSettings();

		webSettings.setDomStorageEnabled(true);

		webSettings.setAppCacheEnabled(true);
		webSettings.setAppCachePath(getActivity().getApplicationContext()
				.getDir("cache", Context.MODE_PRIVATE).getPath());

		webSettings.setAllowFileAccess(true);

		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		// When offline, prefer the cache so that a notice viewed before can still render.
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

		webView.setWebViewClient(new WebViewClient() {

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
				// The page is swapped for the failure text only when the network is down; errors
				// while online leave the WebView showing.
				if (!NetworkUtils.isNetworkAvailable(getActivity())) {
					webView.setVisibility(View.GONE);
					emptyText.setText(R.string.loading_failure_tips);
				}
			}
		});

		// noticeID is already set here because onCreate runs before onActivityCreated.
		String url="http://jxapi.example/jxb/message/content?code="+app.getUser_2().getSchoolCode()+"&&id="+noticeID;
		webView.loadUrl(url);

		// Only unread notices are reported, so reopening a notice that is already read sends
		// nothing.
		if (readStatuInt == 0) {
			submitReadStatus(noticeID);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must come from newInstance; getInt yields 0 for a missing key, which counts as
		// unread.
		noticeID = getArguments().getString("noticeid");
		readStatuInt = getArguments().getInt("readStatu");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.noticedetail_fragment, container,
				false);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The right button is restored only for teachers, and the title only while a user is
		// logged in.
		navLeftBtn.setVisibility(View.VISIBLE);
		if (app.getUser_2() != null) {
			if (app.isTeacher()) {
				navRightBtn.setVisibility(View.VISIBLE);
			} else {
				navRightBtn.setVisibility(View.INVISIBLE);
			}

			navTitleText.setText("通知公告");
		}

		if (noticeFragment != null) {
			noticeFragment.initActionBar();
		}
	}

	/**
	 * Reply to the read POST: it is logged and checked for an integer msg field whose value is not
	 * used; a missing or non-integer field is reported to analytics.
	 */
	@Override
	public void onResponseResult(JSONObject jsonObject) {
		if (jsonObject != null) {
			ZBLog.e("jsonObject= ", jsonObject.toString());
			try {
				jsonObject.getInt("msg");
			} catch (JSONException e) {
				MobclickAgent.reportError(getActivity(), "NoticesDetailFragment onResponseResult:"+e.toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Marks the notice read locally first, then tells the server; the local update does not wait
	 * for or depend on the server reply. The request key is derived from the user id by KeyUtils.
	 */
	public void submitReadStatus(String noticid) {
		ZBLog.e("noticid = ", noticid);
		ContentValues v = new ContentValues();
		v.put("read_status", 1);
		app.helper.update("notice", v, "userid=? and id=?", new String[] {
				app.getUser_2().getUserid(), noticid });
		RequestParams param = new RequestParams();
		param.put("key", new KeyUtils().getKey(app.getUser_2().getUserid()));
		param.put("userid", app.getUser_2().getUserid());
		param.put("code", app.getUser_2().getSchoolCode());
		param.put("msgid", noticid);
		NetworkDataEngine.postDataToServer(getActivity(), "message/read?", param,
				this);
	}

	/**
	 * Rebuilds the back handler whenever the observed Observable changes.
	 */
	@Override
	public void update(Observable observable, Object data) {
		initActionBar();
	}
}
