/*
 * Shows a weekly timetable grid for the logged-in user. It first fills a seven-section by
 * seven-day map with empty cells and paints rows cached in the curriculum table. It then requests
 * schedule/nindex? with the date saved by the last sync, and onResponseResult handles the answer:
 * it saves a newer date, replaces the cached rows when the server sends entries, writes each entry
 * to both the database and the map, and widens the visible day columns. The map, maxDay and the
 * adapter are shared by the cache pass and the response, so the cache is painted first and the
 * response repaints over it.
 */
package com.selberix.bajx.fragment;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.TimeTableAdapter;
import com.selberix.bajx.network.utils.NetworkDataEngine;
import com.selberix.bajx.network.utils.ResponseCompleted;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.ZBLog;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeTableFragment extends BaseFragment implements
		ResponseCompleted, Observer {

	private static final String TAG = "FM_TimeTableFragment";

	/**
	 * Keys are the section numbers "1" to "7" as strings. Each value is a list of seven cell
	 * strings indexed by day minus one, with "" for an empty cell. The adapter holds this same
	 * map, so edits show after notifyDataSetChanged.
	 */
	private HashMap<String, List> listHashMap;

	private RelativeLayout rootView;

	private LinearLayout main;
	private ListView mListView1;
	RelativeLayout mHead;
	private TimeTableAdapter myAdapter;

	private LinearLayout tbLinLayout6;
	private LinearLayout tbLinLayout7;
	// 当获取周课表时，需要用到
	private int maxDay;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = (RelativeLayout) inflater.inflate(
				R.layout.fragment_time_table, container, false);
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initActionBar();
		// maxDay starts at five days and only rises when a cached or received entry has a later
		// day. Once the sixth or seventh column is shown, it stays visible until onActivityCreated
		// runs again.
		maxDay = 5;
		listHashMap = new HashMap<>();

		mHead = (RelativeLayout) getActivity().findViewById(R.id.mlayout);
		tbLinLayout6 = (LinearLayout) getActivity().findViewById(
				R.id.timetableLinLayout6);
		tbLinLayout7 = (LinearLayout) getActivity().findViewById(
				R.id.timetableLinLayout7);

		// The header is made focusable and clickable so it receives touches; both it and the list
		// forward them to the header's horizontal scroll view.
		mHead.setFocusable(true);
		mHead.setClickable(true);
		mHead.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());

		mListView1 = (ListView) getActivity().findViewById(R.id.tableListView1);

		mListView1.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());

		myAdapter = new TimeTableAdapter(getActivity(), mHead, listHashMap,
				app.isTeacher());
		mListView1.setAdapter(myAdapter);

		checkAndLoadListData();
	}

	/**
	 * Paints the cached timetable synchronously, then shows the progress bar and starts the
	 * network request whose answer arrives in onResponseResult.
	 */
	private void checkAndLoadListData() {
		// Seeds all 49 cells with "" so that setSectionData can call set() for any day from 1 to
		// 7; set() on a list without that index would fail.
		addNullDataToList();

		String sql = "select * from curriculum where userid=?";

		Cursor cursor = app.helper.rawQueryquery(sql,
				new String[] { app.getUser_2().getUserid() });

		if (cursor.getCount() != 0) {
			cursor.moveToFirst();

			// Each row's values are read before moveToNext, so advancing the cursor ahead of
			// setSectionData does not change what is stored.
			for (int m = 0; m < cursor.getCount(); m++) {
				int date = cursor.getInt(cursor.getColumnIndex("date"));
				int section = cursor.getInt(cursor.getColumnIndex("section"));
				String coureseName = cursor.getString(cursor
						.getColumnIndex("coursename"));
				String subject = cursor
						.getString(cursor.getColumnIndex("subject"));
				String content;
				// Teachers see subject and course name joined by a comma, others see them on two
				// lines; the response path uses the same format.
				if (app.isTeacher()) {
					content = subject + "," + coureseName;

				} else {
					content = subject + "\n" + coureseName;
				}
				cursor.moveToNext();
				setSectionData(date, section, content);
				// For example, a cached entry with date 6 raises maxDay from 5 to 6, and
				// filterTimeTable(6) then shows the sixth column.
				if (date > maxDay) {
					maxDay = date;
				}
			}
			filterTimeTable(maxDay);
			myAdapter.notifyDataSetChanged();
		}
		cursor.close();

		// The bar is dismissed in onResponseResult once a non-null response has been handled.
		LoadDialog.showPressbar(getActivity());

		// The date saved by the previous successful response is sent as the request's date
		// parameter.
		String date = ConfigFileUtils.getConfigInfo(getActivity(),
				app.getUser_2().getUserid(), "timeTableDate");
		ZBLog.e(TAG, "date = " + date);
		if (date.length() == 0) {
			date = "";
		}

		RequestParams requestParams = new RequestParams();

		requestParams.put("key", new KeyUtils().getKey(app.getUser_2().getUserid()));
		requestParams.put("code", app.getUser_2().getSchoolCode());
		requestParams.put("userid", app.getUser_2().getUserid());
		requestParams.put("type", "" + app.getUser_2().getUserType());
		requestParams.put("date", "" + date);

		if (app.isTeacher()) {
			NetworkDataEngine.getDataFromServer(getActivity(),
					"schedule/nindex?", requestParams, this);
		} else {
			NetworkDataEngine.getDataFromServer(getActivity(),
					"schedule/nindex?", requestParams, this);
		}
	}

	/**
	 * Appends seven "" cells to the list of each section from 1 to 7, creating the list when it is
	 * absent. On an already filled map it adds seven more cells per section, which is why the
	 * response path clears the map before calling it again.
	 */
	private void addNullDataToList() {
		for (int j = 1; j < 8; j++) {
			for (int n = 0; n < 7; n++) {

				if (listHashMap.containsKey(String.valueOf(j))) {
					listHashMap.get(String.valueOf(j)).add("");
				} else {
					List<String> listNull = new ArrayList<>();
					listNull.add("");
					listHashMap.put(String.valueOf(j), listNull);
				}
			}
		}
	}

	/**
	 * Only 5, 6 and 7 change anything: 5 hides the sixth and seventh day columns, 6 shows only the
	 * sixth, and 7 shows both. Any other value leaves visibility as it is.
	 */
	private void filterTimeTable(int maxDay) {
		switch (maxDay) {
		case 5:
			tbLinLayout6.setVisibility(View.GONE);
			tbLinLayout7.setVisibility(View.GONE);
			break;
		case 6:
			tbLinLayout6.setVisibility(View.VISIBLE);
			tbLinLayout7.setVisibility(View.GONE);
			break;
		case 7:
			tbLinLayout6.setVisibility(View.VISIBLE);
			tbLinLayout7.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * The back button pops the parent fragment's child back stack when it has entries and resets
	 * the bar to the school name, the same state that onDestroyView restores.
	 */
	private void initActionBar() {

		navTitleText.setText("我的课表");
		navLeftBtn.setVisibility(View.VISIBLE);
		navLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getParentFragment().getChildFragmentManager()
						.getBackStackEntryCount() > 0) {
					getParentFragment().getChildFragmentManager().popBackStack();
				}

				navLeftBtn.setVisibility(View.GONE);
				navRightBtn.setVisibility(View.GONE);
				navTitleText.setText(app.getUser_2().getSchoolname());

			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		navLeftBtn.setVisibility(View.GONE);
		navRightBtn.setVisibility(View.GONE);
		navTitleText.setText(app.getUser_2().getSchoolname());
		ZBLog.e("Back", "onDestroyView");
	}

	/**
	 * Any notification re-applies this fragment's action bar; the observable and the data are
	 * ignored.
	 */
	@Override
	public void update(Observable observable, Object data) {

		initActionBar();
	}

	/**
	 * Writes one cell. For example, date 3 and section 2 replace index 2 of listHashMap.get("2").
	 * Section must be 1 to 7 so the key exists, and date must be 1 to 7 so the index exists.
	 */
	private void setSectionData(int date, int section, String content) {
		listHashMap.get(String.valueOf(section)).set(date - 1, content);
	}

	@Override
	public void onResponseResult(JSONObject jsonObject) {
		if (jsonObject != null) {
			ZBLog.e(TAG, jsonObject.toString());
			try {
				// A msg of 1 means success. Any other code is reported to analytics and logged,
				// and the grid stays as loaded from the cache.
				int resultCode = jsonObject.getInt("msg");
				if (resultCode == 1) {
					JSONObject object = jsonObject.getJSONObject("result");
					String newDelDate = object.getString("date");
					ZBLog.e(TAG, "newDelDate = " + newDelDate);

					String oldDelDate = ConfigFileUtils.getConfigInfo(
							getActivity(), app.getUser_2().getUserid(),
							"timeTableDate");

					// The dates are compared as strings, so the stored date is replaced only when
					// the new one sorts later.
					if (newDelDate.compareTo(oldDelDate) > 0) {

						ConfigFileUtils.save(getActivity(), app.getUser_2()
								.getUserid(), "timeTableDate", newDelDate);
					}

					JSONArray array = object.getJSONArray("data");

					// Cached rows are deleted and the grid reset only when the server sends at
					// least one entry and the cache holds rows. An empty data array keeps the
					// cached timetable on screen.
					if (array.length() > 0) {

						String selectSql = "select * from curriculum where userid=?";

						Cursor cursor = app.helper.rawQueryquery(selectSql,
								new String[] { app.getUser_2().getUserid() });

						if (cursor.getCount() > 0) {

							String deleteSql = "delete from curriculum"
									+ " where userid='"
									+ app.getUser_2().getUserid() + "'";
							app.helper.delete(deleteSql);

							ZBLog.e(TAG, "删除数据库");

							listHashMap.clear();
							addNullDataToList();

						}
						cursor.close();
					}

					// Each entry is inserted into curriculum and also painted into the grid, so
					// the next cache pass shows the same data before the network answers.
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);

						int section = obj.getInt("section");
						int day = obj.getInt("day");
						String courseName = obj.getString("name");
						String subject = obj.getString("subject");

						ContentValues values = new ContentValues();
						values.put("userid", app.getUser_2().getUserid());
						values.put("date", day);
						values.put("subject", subject);
						values.put("section", section);
						values.put("coursename", courseName);

						app.helper
								.insert("curriculum", values);

						ZBLog.e(TAG, " 插入数据库");

						String content;
						if (app.isTeacher()) {
							content = subject + "," + courseName;

						} else {
							content = subject + "\n" + courseName;
						}

						setSectionData(day, section, content);

						if (day > maxDay) {
							maxDay = day;
						}
					}

					filterTimeTable(maxDay);
					myAdapter.notifyDataSetChanged();


				} else {
					MobclickAgent.reportError(getActivity(), "TimeTableFragment onResponseResult:" + jsonObject.toString());
					ZBLog.e(TAG, "请求数据失败");
				}

			} catch (JSONException e) {
				// A missing or mistyped field stops the loop at that entry; the error is reported
				// and logged, and the progress bar is dismissed.
				MobclickAgent.reportError(getActivity(), "TimeTableFragment onResponseResult:"+ e.toString());
				ZBLog.e(TAG, e.toString());
				LoadDialog.dissPressbar();
			}

			LoadDialog.dissPressbar();
		}
	}

	// 将表头和列表的触摸事件转给表头的水平滚动视图
	class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {

		/**
		 * Returning false lets the touched view handle the event as well, so the list keeps its
		 * vertical scrolling while the header scrolls sideways.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			((HorizontalScrollView) mHead.findViewById(R.id.horizontalScrollView5))
					.onTouchEvent(event);
			return false;
		}
	}
}
