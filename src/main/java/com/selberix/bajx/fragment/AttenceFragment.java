/*
 * Lists classroom attendance records grouped into date sections, merging a local database copy
 * with paged server results. On resume, when flag is set, loadData refills the shared hashMap from
 * AttenPersistence and shows it, then asks ModuleParseManager for page 1. Server results land in
 * the same map, and GetDataImp rebuilds the sectioned adapter through updateAdatper. Pulling from
 * the end fetches the next page back from the earliest loaded key, and pulling from the start
 * refreshes page 1. A broadcast sets flag so the next resume reloads, and onPause clears it.
 */
package com.selberix.bajx.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.TodayTimeTableActivity;
import com.selberix.bajx.adapter.AttanceListAdapter;
import com.selberix.bajx.adapter.SectionedAdapter;
import com.selberix.bajx.datamanager.ModuleParseManager;
import com.selberix.bajx.dbmanager.AttenPersistence;
import com.selberix.bajx.entity.Attance;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.NetworkUtils;
import com.selberix.bajx.utils.AttenceHashValueComparator;
import com.selberix.bajx.utils.AttenceKeyComparator;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.DateUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.RegisterBroadCastUtils;
import com.selberix.bajx.utils.ZBLog;
import com.selberix.bajx.customui.OncePerPullListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class AttenceFragment extends BaseFragment implements OnPullEventListener<ListView>,Observer {

	private PullToRefreshListView listview;

	private SectionedAdapter adapter;

	/**
	 * Last page requested by a pull from the end; set to 1 when the view is created and raised by
	 * one for each such pull.
	 */
	private int pageIndex;

	private View rootView;

	private final static String TAG = "FM_" + AttenceFragment.class.getSimpleName();

	/**
	 * 1 makes back pop the activity's fragment stack or finish the activity; any other value pops
	 * the parent fragment's child stack instead.
	 */
	public int type;
	/**
	 * Maps a date key to that day's records; filled by the local load and by loadAttence, and
	 * cleared on each loadData. Created in onActivityCreated, so it exists before the first
	 * onResume.
	 */
	HashMap<String, ArrayList<Attance>> hashMap;

	TextView emptyText;

	private void initActionBar() {

		navTitleText.setText("课堂考勤");

		navLeftBtn.setVisibility(View.VISIBLE);

		navLeftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (type == 1) {
					if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
						getFragmentManager().popBackStack();
						navRightBtn.setVisibility(View.VISIBLE);
						navTitleText.setText("课堂考勤");
					}else {
						getActivity().finish();
					}

				} else {
					if (getParentFragment().getChildFragmentManager().getBackStackEntryCount() > 0) {
						getParentFragment().getChildFragmentManager().popBackStack();
					}
					navLeftBtn.setVisibility(View.GONE);
					navRightBtn.setVisibility(View.GONE);
					navTitleText.setText(app.getUser_2().getSchoolname());

				}
			}
		});

		// Only teachers get the right button, which opens today's timetable with the push_left_in
		// animation.
		if (app.isTeacher()) {
			navRightBtn.setVisibility(View.VISIBLE);
			navRightBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), TodayTimeTableActivity.class);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_left_in,0);
				}
			});
		}
	}

	private void initSectionAdapter() {
		adapter = new SectionedAdapter() {
			protected View getHeaderView(String date, int index, View convertView, ViewGroup parent) {

				TextView dateText;
				TextView wedayText;

				if (convertView == null) {
					convertView = getActivity().getLayoutInflater().inflate(R.layout.calendar_section_item, null);
					dateText = (TextView) convertView.findViewById(R.id.section_date);
					wedayText = (TextView) convertView.findViewById(R.id.weekday);

				} else {
					if (convertView instanceof TextView) {
						// the date is written into the recycled view, the weekday into the new one
						TextView recycledText = (TextView) convertView;

						convertView = getActivity().getLayoutInflater().inflate(R.layout.calendar_section_item, null);
						dateText = (TextView) convertView.findViewById(R.id.section_date);
						wedayText = (TextView) convertView.findViewById(R.id.weekday);

						dateText = recycledText;
					} else {

						convertView = getActivity().getLayoutInflater().inflate(R.layout.calendar_section_item, null);
						dateText = (TextView) convertView.findViewById(R.id.section_date);
						wedayText = (TextView) convertView.findViewById(R.id.weekday);
					}
				}

				dateText.setText(date);
				// The weekday label is derived from the section's date string by DateUtils.
				wedayText.setText(DateUtils.getWeekByDate(getActivity(), date));
				return (convertView);
			}
		};

	}

	private void loadData() {
		// Clearing first stops rows from an earlier load from showing twice; the local records are
		// displayed at once, before the server answers.
		hashMap.clear();
		AttenPersistence.selectAllAtten(getActivity(), app.getUser_2().getUserid(), hashMap);
		updateAdatper();
		this.loadDataFromServer("1");
	}

	private void loadDataFromServer(String startIndex) {
		LoadDialog.showPressbar(getActivity());
		String startDate = "";

		// Page 1 starts from the newest date stored in the per-user config; other pages start from
		// the smallest key already in hashMap.
		if (startIndex.equalsIgnoreCase("1")) {

			startDate = ConfigFileUtils.getConfigInfo(getActivity(), app.getUser_2().getUserid(), "attenceNewestDate");

		} else {
			// later pages start from the earliest date already loaded
			List<Map.Entry<String, ArrayList<Attance>>> mHashMapEntryList = new ArrayList<Map.Entry<String, ArrayList<Attance>>>(
					hashMap.entrySet());
			// With no rows loaded there is no date to page back from, so the request is dropped;
			// the progress bar shown above is dismissed.
			if (mHashMapEntryList.size() <= 0) {
				LoadDialog.dissPressbar();
				return;
			}
			startDate = mHashMapEntryList.get(0).getKey();

			// Picks the smallest key by String.compareTo; for zero-padded year-month-day keys this
			// is also the earliest day.
			for (int i = 0; i < mHashMapEntryList.size(); i++) {
				String temp = mHashMapEntryList.get(i).getKey();
				if (temp.compareTo(startDate) < 0) {
					startDate = temp;
				}
			}
		}

		String delDate = ConfigFileUtils.getConfigInfo(getActivity(), app.getUser_2().getUserid(), "attenceDelDate");

		// Empty config values fall back to a fixed early date, so the request always carries both
		// a start date and a delete date.
		if (startDate.length() == 0) {
			startDate = "1900-01-01";
		}

		if (delDate.length() == 0) {
			delDate = "1900-01-01";
		}
		
		// Results are written into hashMap; GetDataImp dismisses the progress bar shown above on
		// both success and failure.
		ModuleParseManager.loadAttence(app, startDate, delDate, startIndex, hashMap, new GetDataImp(this));
	}

	/**
	 * Rebuilds every section from scratch: entries are sorted by AttenceKeyComparator, and each
	 * day's list is sorted in place by AttenceHashValueComparator, so the lists inside hashMap are
	 * reordered too.
	 */
	final void updateAdatper() {
		adapter.removeAllSection();
		List<Map.Entry<String, ArrayList<Attance>>> mHashMapEntryList = new ArrayList<Map.Entry<String, ArrayList<Attance>>>(
				hashMap.entrySet());
		
		Collections.sort(mHashMapEntryList, new AttenceKeyComparator());
		for (int i = 0; i < mHashMapEntryList.size(); i++) {
			final String key = mHashMapEntryList.get(i).getKey();
			
			ArrayList<Attance> value = mHashMapEntryList.get(i).getValue();
			
			Collections.sort(value, new AttenceHashValueComparator());
			adapter.addSection(key, new AttanceListAdapter(getActivity(), value));
			
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initActionBar();

		initSectionAdapter();

		listview = (PullToRefreshListView) rootView.findViewById(R.id.list_attence);
		listview.setShowIndicator(false);
		// The empty view and its text live in the activity layout, not in rootView. The message
		// chosen here depends on network state at creation, and a role-specific one replaces it
		// after an empty server result.
		listview.setEmptyView(getActivity().findViewById(android.R.id.empty));
		emptyText = (TextView) getActivity().findViewById(R.id.empty_text);
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			emptyText.setText(R.string.noattence);
		} else {
			emptyText.setText(R.string.net_erro);
		}
		
		// This fragment's onPullEvent is wrapped in OncePerPullListener rather than registered
		// directly.
		listview.setOnPullEventListener(new OncePerPullListener<ListView>(this));

		listview.setAdapter(adapter);
		this.pageIndex = 1;
		hashMap = new HashMap<String, ArrayList<Attance>>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate and unregistered in onDestroy, so it outlives a rebuilt view.
		RegisterBroadCastUtils.registerMyReceiver(getActivity(), "com.selberix.bajx.ATTENCEBROADCAST", myReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.attence_fragment, container, false);

		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Returns the action bar to the parent screen's state, then broadcasts
		// BINDREFRESHBROADCAST.
		navLeftBtn.setVisibility(View.GONE);
		navRightBtn.setVisibility(View.GONE);
		navTitleText.setText(app.getUser_2().getSchoolname());
		
		Intent intent = new Intent("com.selberix.bajx.BINDREFRESHBROADCAST");
		getActivity().sendBroadcast(intent);
		ZBLog.e("Back", "onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(myReceiver);
	}

	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("com.selberix.bajx.ATTENCEBROADCAST")) {

				// Only marks that data changed; the reload happens in the next onResume.
				flag = true;

				ZBLog.e(TAG, "接收到广播 flag= " + flag);
			}
		}
	};
	
	/**
	 * Static nested callback holding an explicit fragment reference; it reads hashMap, app and
	 * emptyText directly.
	 */
	public static class GetDataImp implements DataParserComplete {

		final AttenceFragment fragment;

		public GetDataImp(AttenceFragment fragment) {
			this.fragment = fragment;

		}

		@Override
		public void parserCompleteSuccess(Object obj) {

			LoadDialog.dissPressbar();
			// An empty map after the server answers swaps the generic message for a teacher or
			// student one.
			if (fragment.hashMap.size() == 0) {
				if (fragment.app.isTeacher()) {
					fragment.emptyText.setText(R.string.noattence_tercher);
				} else {
					fragment.emptyText.setText(R.string.noattence_student);
				}
			}
			fragment.updateAdatper();
		}

		/**
		 * Failure only hides the progress bar; whatever is already in the list stays shown.
		 */
		@Override
		public void parserCompleteFail(int error) {

			LoadDialog.dissPressbar();
		}

	}

	/**
	 * Starts true so the first onResume loads; onPause clears it and the attendance broadcast sets
	 * it again.
	 */
	boolean flag = true;

	@Override
	public void onResume() {
		super.onResume();
		
		
		if (flag) {
			LoadDialog.showPressbar(getActivity());
			loadData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		flag = false;
	}

	/**
	 * Acts only on PULL_TO_REFRESH. Example: with pageIndex 1, a pull from the end requests page 2
	 * and a second one page 3, while a pull from the start requests page 1 without changing
	 * pageIndex.
	 */
	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {

		if (state.equals(State.PULL_TO_REFRESH)) {
			if (direction.equals(Mode.PULL_FROM_END)) {
				pageIndex++;
				loadDataFromServer("" + pageIndex);
			} else {
				loadDataFromServer("1");
			}
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		initActionBar();
	}

}
