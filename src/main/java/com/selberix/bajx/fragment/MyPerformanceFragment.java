/*
 * Shows the student's performance records in a pull-to-refresh list, fetched page by page from the
 * per/stulist endpoint. The first page is requested in onActivityCreated, and later pages only by
 * pulling from the end. loadingPage marks such a pull while it is in flight so that a second pull
 * is ignored. onResponseResult turns each entry of the data array into a MyPerformance and appends
 * it to the list shared with the adapter. It moves pageIndex forward only when a pulled page
 * brings items. The title and back button are installed on resume and on observer notification,
 * and tearing down the view restores the parent's bar and sends a broadcast.
 */
package com.selberix.bajx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.MyPerformanceAdapter;
import com.selberix.bajx.entity.MyPerformance;
import com.selberix.bajx.network.utils.NetworkDataEngine;
import com.selberix.bajx.network.utils.NetworkUtils;
import com.selberix.bajx.network.utils.ResponseCompleted;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.ZBLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPerformanceFragment extends BaseFragment implements
		ResponseCompleted, OnPullEventListener<ListView>, Observer {
	private View rootView;
	private static final String TAG = "FM_PerformanceFragment";
	private TextView emptyText;
	/**
	 * Number of records currently held, updated after each successful response.
	 */
	private int count;
	private List<MyPerformance> myperformanceList;
	private MyPerformanceAdapter perfAdapter;
	private PullToRefreshListView perfListView;
	private int lastItem;
	/**
	 * Highest page known to have returned records; starts at 1.
	 */
	private int pageIndex;
	/**
	 * Page requested by a pull that is in flight, or 0 when none is; the first loadData request
	 * leaves it at 0.
	 */
	private int loadingPage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.perf_listview, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		myperformanceList = new ArrayList<MyPerformance>();
		pageIndex = 1;
		perfListView = (PullToRefreshListView) rootView
				.findViewById(R.id.perf_list);
		perfListView.setShowIndicator(false);
		// The empty view comes from the activity's layout, not from rootView.
		perfListView.setEmptyView(getActivity().findViewById(
				android.R.id.empty));
		emptyText = (TextView) rootView.findViewById(R.id.emptyText);
		// Picks the initial empty text from network availability; a reply with no records replaces
		// it.
		if (NetworkUtils.isNetworkAvailable(getActivity()))
			emptyText.setText(R.string.error_network_message);
		else
			emptyText.setText(R.string.net_disable);
		perfAdapter = new MyPerformanceAdapter(getActivity(), myperformanceList);
		perfListView.setAdapter(perfAdapter);
		perfListView.setOnPullEventListener(this);
		loadData();
	}

	private void initActionBar() {
		navTitleText.setText("我的表现");
		navLeftBtn.setVisibility(View.VISIBLE);
		navLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pops one entry from the parent's child stack if there is one, then hides both
				// buttons and sets the parent's fixed title.
				if (getParentFragment().getChildFragmentManager()
						.getBackStackEntryCount() > 0) {
					getParentFragment().getChildFragmentManager()
							.popBackStack();
				}
				navLeftBtn.setVisibility(View.GONE);
				navRightBtn.setVisibility(View.GONE);
				navTitleText.setText("家校互动");
			}
		});
	}

	public void loadData() {
		LoadDialog.showPressbar(getActivity());
		RequestParams params = new RequestParams();
		params.put("key", new KeyUtils().getKey(app.getUser_2().getUserid()));
		params.put("code", app.getUser_2().getSchoolCode());
		params.put("sid", app.getUser_2().getUserid());
		// pageIndex is 1 on the first call; it advances when a later page arrives with items.
		params.put("page", "" + pageIndex);
		NetworkDataEngine.getDataFromServer(getActivity(), "per/stulist?",
				params, this);
	}

	@Override
	public void onResponseResult(JSONObject response) {
		// Captured and cleared first, so a new pull can start once any reply arrives, including
		// one that fails to parse.
		int page = loadingPage;
		loadingPage = 0;
		if (response != null) {
			ZBLog.e(TAG, response.toString());
			try {
				// Only msg == 1 counts as success; other values leave the list and paging
				// untouched, and a missing key throws into the catch below.
				if (response.getInt("msg") == 1) {
					JSONArray jr = response.getJSONArray("data");
					// An empty array swaps the empty-view text for the no-records message.
					if (jr.length() == 0) {
						emptyText.setText(R.string.noperdata);
					}
					for (int i = 0; i < jr.length(); i++) {
						JSONObject itemInfo = jr.getJSONObject(i);
						MyPerformance myper = new MyPerformance();
						String id = itemInfo.getString("id");
						String date = itemInfo.getString("date");
						String content = itemInfo.getString("content");
						String tname = itemInfo.getString("tname");
						String subject = itemInfo.getString("subject");
						myper.setPerfid(id);
						myper.setContent(content);
						myper.setDate(date);
						myper.setTname(tname);
						myper.setSubject(subject);
						myperformanceList.add(myper);
					}
					perfAdapter.notifyDataSetChanged();
					count = myperformanceList.size();
					// Example: with pageIndex 1, a pull sends page 2; if page 2 returns 5 items
					// pageIndex becomes 2 and the next pull asks for 3, and if it returns none
					// pageIndex stays 1 and the next pull asks for 2 again. The first page's reply
					// has page 0 and never moves pageIndex.
					if (page != 0 && jr.length() > 0)
						pageIndex = page;
				}

			} catch (JSONException e) {
				ZBLog.e(TAG, e.toString());
				MobclickAgent.reportError(getActivity(),
						"MyPerformanceFragment onResponseResult:" + e.toString());
				LoadDialog.dissPressbar();
			}
			// Reached after both the success path and a caught JSON error.
			LoadDialog.dissPressbar();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		navLeftBtn.setVisibility(View.GONE);
		navRightBtn.setVisibility(View.GONE);
		navTitleText.setText(app.getUser_2().getSchoolname());
		// A broadcast with this action is sent each time the view is torn down, after the bar has
		// been reset for the parent.
		Intent intent = new Intent("com.selberix.bajx.BINDREFRESHBROADCAST");
		getActivity().sendBroadcast(intent);
		ZBLog.e("Back", "onDestroyView");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-installing the bar on each resume restores this screen's title and back handler when
		// the user returns to it.
		initActionBar();
	}

	@Override
	public void update(Observable arg0, Object arg1) {
		initActionBar();
	}

	// Pulling up from the end loads the next page
	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView,
			State state, Mode direction) {
		if (state.equals(State.PULL_TO_REFRESH)) {
			// A request needs a pull from the end, no pull already in flight, and an available
			// network; otherwise the pull does nothing.
			if (direction.equals(Mode.PULL_FROM_END) && loadingPage == 0
					&& NetworkUtils.isNetworkAvailable(getActivity())) {
				// Asks for the page after the last confirmed one; pageIndex itself is moved only
				// in onResponseResult.
				loadingPage = pageIndex + 1;
				RequestParams params = new RequestParams();
				params.put("key",
						new KeyUtils().getKey(app.getUser_2().getUserid()));
				params.put("code", app.getUser_2().getSchoolCode());
				params.put("sid", app.getUser_2().getUserid());
				params.put("page", "" + loadingPage);
				NetworkDataEngine.getDataFromServer(this.getActivity(),
						"per/stulist?", params, this);
			}
		}
	}
}
