/*
 * Shows the signed-in user's weekly timetable as a grid of sections (rows) by days (columns),
 * first from the local curriculum table and then from the server. checkAndLoadListData seeds
 * listHashMap, fills it from cached rows and posts a schedule request. onResponseResult saves the
 * server's date, replaces the cache when new rows arrive and refills the same map. Both paths end
 * by widening maxDay and maxSection, trimming the grid and notifying NTimetableAdapter, whose
 * getView draws one row per section. Each row's CHScrollView and the header are registered in
 * mHScrollViews so onScrollChanged moves them together, and for teachers a tapped cell shows its
 * course name in a popup.
 */
package com.selberix.bajx.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.customui.CHScrollView;
import com.selberix.bajx.customui.CHScrollView.CHScrollViewListener;
import com.selberix.bajx.network.utils.NetworkDataEngine;
import com.selberix.bajx.network.utils.ResponseCompleted;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.KeyUtils;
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

/**
 * Lifecycle order matters: onCreateView sets rootView and onAttach sets myActivity.
 * onActivityCreated builds the adapter before loading, since the load path calls
 * adapter.notifyDataSetChanged.
 */
public class NTimetableFragment extends BaseFragment implements
		CHScrollViewListener, ResponseCompleted, Observer {
	private static final String TAG = "FM_TimeTableFragment";

	/**
	 * Highest day number seen. It starts at 5 in onActivityCreated and only grows, so a later load
	 * never hides a column shown earlier; it selects 5, 6 or 7 visible day columns.
	 */
	int maxDay;
	/**
	 * Highest section number seen, starting at 7. getCount returns it, so it is the number of rows
	 * drawn.
	 */
	int maxSection;
	private NTimetableAdapter adapter;
	/**
	 * Set by addHViews from the newest row; onScrollChanged skips this view so it is not driven by
	 * its own scroll.
	 */
	public HorizontalScrollView mTouchView;
	/**
	 * The header is added first in initViews, then addHViews appends a row's scroll view on every
	 * getView call, recycled rows included.
	 */
	protected List<CHScrollView> mHScrollViews = new ArrayList<CHScrollView>();
	private View rootView;
	ListView mListView;
	/**
	 * Keys are section-1 as strings ("0" is section 1). Each value holds seven cells indexed by
	 * day-1, either "" or the cell text.
	 */
	HashMap<String, List> listHashMap;
	private TextView headSix;
	private TextView headSeven;
	public Activity myActivity;

	/**
	 * Seeds keys "0".."9", each with seven "" cells, so setSectionData can call set(date-1)
	 * without growing a list. Rows of an earlier load are dropped.
	 */
	private void addNullDataToList() {
		listHashMap.clear();
		for (int i = 0; i < 10; i++) {
			for (int k = 0; k < 7; k++) {
				if (listHashMap.containsKey(String.valueOf(i))) {
					listHashMap.get(String.valueOf(i)).add("");
				} else {
					ArrayList list = new ArrayList();
					list.add("");
					listHashMap.put(String.valueOf(i), list);
				}
			}
		}
	}

	/**
	 * The cached grid is drawn before the network request, so the timetable appears without
	 * waiting for the server; the response later overwrites it.
	 */
	private void checkAndLoadListData() {
		addNullDataToList();

		Cursor cursor = app.helper.rawQueryquery(
				"select * from curriculum where userid=?",
				new String[] { app.getUser_2().getUserid() });
		// With no cached rows the filters and refresh are skipped, leaving the seeded empty grid
		// at the default 5 days by 7 sections.
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				int date = cursor.getInt(cursor.getColumnIndex("date"));
				int section = cursor.getInt(cursor.getColumnIndex("section"));
				String coursename = cursor.getString(cursor
						.getColumnIndex("coursename"));
				String subject = cursor.getString(cursor
						.getColumnIndex("subject"));
				// Teacher cells carry the course name after a comma, which getView splits off for
				// the popup; the cache stores the two parts in separate columns.
				if (app.isTeacher()) {
					subject = subject + "," + coursename;
				}
				cursor.moveToNext();

				setSectionData(date, section, subject);
				// Example: cached rows with days 1..6 and sections up to 8 leave maxDay 6 and
				// maxSection 8, so six columns and eight rows are shown.
				maxDay = date > maxDay ? date : maxDay;
				maxSection = section > maxSection ? section : maxSection;
			}
			filterTimeTable(maxDay);
			filterTimeTableSection(maxSection);
			adapter.notifyDataSetChanged();
		}
		cursor.close();

		// The last server date saved for this user is sent back as "date"; onResponseResult stores
		// the server's date when it sorts later.
		String date = ConfigFileUtils.getConfigInfo(myActivity, app.getUser_2()
				.getUserid(), "timeTableDate");
		ZBLog.e(TAG, "date = " + date);
		if (date.length() == 0) {
			date = "";
		}

		RequestParams params = new RequestParams();
		KeyUtils keyUtils = new KeyUtils();
		// The key is derived from the user id by KeyUtils and sent with the school code, user id
		// and user type.
		String key = keyUtils.getKey(app.getUser_2().getUserid());
		params.put("key", key);
		params.put("code", app.getUser_2().getSchoolCode());
		params.put("userid", app.getUser_2().getUserid());
		params.put("type", app.getUser_2().getUserType() + "");
		params.put("date", date);

		if (app.isTeacher()) {
			NetworkDataEngine.getDataFromServer(myActivity,
					"schedule/nindex?", params, this);
		} else {
			NetworkDataEngine.getDataFromServer(myActivity,
					"schedule/nindex?", params, this);
		}
	}

	/**
	 * Day columns 6 and 7 are hidden for maxDay 5, only column 7 for maxDay 6. Headers of days
	 * within maxDay are shown again.
	 */
	private void filterTimeTable(int day) {
		switch (day) {
		case 5:
			headSix.setVisibility(View.GONE);
			headSeven.setVisibility(View.GONE);
			break;
		case 6:
			headSix.setVisibility(View.VISIBLE);
			headSeven.setVisibility(View.GONE);
			break;
		default:
			headSix.setVisibility(View.VISIBLE);
			headSeven.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Drops rows beyond the given section count from the map. Example: 6 removes keys "7", "8" and
	 * "9", while 9 and above or below 6 remove nothing. Removed keys come back only through
	 * addNullDataToList, and setSectionData needs its key present.
	 */
	private void filterTimeTableSection(int section) {
		switch (section) {
		case 6:
			listHashMap.remove("7");
			listHashMap.remove("8");
			listHashMap.remove("9");
			break;
		case 7:
			listHashMap.remove("8");
			listHashMap.remove("9");
			break;
		case 8:
			listHashMap.remove("9");
			break;
		default:
			break;
		}
	}

	/**
	 * Run from onResume and from update, so the bar is restored whenever the fragment resumes or
	 * an observed object notifies. The back button pops the parent fragment's child back stack if
	 * it has entries, then resets the bar to the school name.
	 */
	private void initActionBar() {
		navTitleText.setText("我的课表");
		navLeftBtn.setVisibility(View.VISIBLE);
		navLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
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

	/**
	 * Example: section 3, day 2 sets index 1 of key "2". A section outside 1..10 finds no list,
	 * and a day outside 1..7 is past the seven seeded cells, so both throw.
	 */
	private void setSectionData(int date, int section, String subjectName_1) {
		listHashMap.get(String.valueOf(section - 1)).set(date - 1,
				subjectName_1);
	}

	/**
	 * The header scroll view is registered before any row, so the first row added by addHViews
	 * copies the header's scroll position.
	 */
	public void initViews() {
		List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

		// 标题
		CHScrollView header = (CHScrollView) rootView
				.findViewById(R.id.item1_scrollView);
		mHScrollViews.add(header);
		mListView = (ListView) rootView
				.findViewById(R.id.scrolllistView_ntimetable);
		adapter = new NTimetableAdapter(getActivity());
		mListView.setAdapter(adapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// These defaults give at least five day columns and seven section rows even with no data;
		// they are set before the first load, which only raises them.
		maxDay = 5;
		maxSection = 7;
		listHashMap = new HashMap<String, List>();
		headSix = (TextView) rootView.findViewById(R.id.ntimetable_header_6);
		headSeven = (TextView) rootView.findViewById(R.id.ntimetable_header_7);
		initViews();
		checkAndLoadListData();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for config reads, server requests, analytics reports and the broadcast sent in
		// onDestroyView.
		myActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_ntimetable_layout,
				container, false);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Leaving the timetable puts the nav bar back to the school name and broadcasts
		// com.selberix.bajx.BINDREFRESHBROADCAST for receivers elsewhere in the app.
		super.onDestroyView();
		navLeftBtn.setVisibility(View.GONE);
		navRightBtn.setVisibility(View.GONE);
		navTitleText.setText(app.getUser_2().getSchoolname());
		Intent intent = new Intent("com.selberix.bajx.BINDREFRESHBROADCAST");
		myActivity.sendBroadcast(intent);
		ZBLog.e("Back", "onDestroyView");
	}

	@Override
	public void onResponseResult(JSONObject result) {
		// A null result is ignored without a report. A "msg" of 1 marks success; any other value
		// is reported to analytics.
		if (result != null) {
			ZBLog.e(TAG, result.toString());
			try {
				if (result.getInt("msg") == 1) {
					JSONObject jsonObject = result.getJSONObject("result");
					String newDelDate = jsonObject.getString("date");
					ZBLog.e(TAG, "newDelDate = " + newDelDate);
					String reDate = ConfigFileUtils.getConfigInfo(myActivity,
							app.getUser_2().getUserid(), "timeTableDate");
					// compareTo is lexicographic, so the stored date is replaced only when the new
					// string sorts later character by character; both values need the same
					// fixed-width format for that to follow time order.
					if (newDelDate.compareTo(reDate) > 0) {
						ConfigFileUtils.save(myActivity, app.getUser_2()
								.getUserid(), "timeTableDate", newDelDate);
					}
					JSONArray jsonArray = jsonObject.getJSONArray("data");

					// An empty "data" array leaves both the cache and the grid untouched, so the
					// previous timetable stays on screen.
					if (jsonArray.length() > 0) {
						Cursor cursor = app.helper.rawQueryquery(
								"select * from curriculum where userid=?",
								new String[] { app.getUser_2().getUserid() });
						// The user's cached rows are deleted before the new ones are inserted;
						// otherwise each response would add the same rows again.
						if (cursor.getCount() > 0) {
							app.helper
									.delete("delete from curriculum where userid='"
											+ app.getUser_2().getUserid() + "'");

							ZBLog.e(TAG, "删除数据库");
							// Re-seeding empties the grid, so cells of the old cache are not kept.
							addNullDataToList();
						}
						cursor.close();

					}

					// Each row is written to the cache and placed in the grid in one pass, with
					// the raw subject and course name kept in separate columns.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject job = jsonArray.getJSONObject(i);
						int section = job.getInt("section");
						int date = job.getInt("day");
						String coursename = job.getString("name");
						String subjectName_1 = job.getString("subject");

						ContentValues values = new ContentValues();
						values.put("userid", app.getUser_2().getUserid());
						values.put("date", date);
						values.put("subject", subjectName_1);
						values.put("section", section);
						values.put("coursename", coursename);
						app.helper.insert("curriculum", values);
						ZBLog.e(TAG, " 插入数据库");
						if (app.isTeacher()) {
							subjectName_1 = subjectName_1 + "," + coursename;
						}
						setSectionData(date, section, subjectName_1);
						maxDay = date > maxDay ? date : maxDay;
						maxSection = section > maxSection ? section
								: maxSection;
					}
					// Same ending as the cache path: columns and rows follow the widened maxDay
					// and maxSection before the list is redrawn.
					filterTimeTable(maxDay);
					filterTimeTableSection(maxSection);
					adapter.notifyDataSetChanged();
				} else {
					MobclickAgent.reportError(myActivity,
							"TimeTableFragment onResponseResult:"
									+ result.toString());
					ZBLog.e(TAG, "请求数据失败");
				}
			} catch (JSONException e) {
				MobclickAgent.reportError(myActivity,
						"TimeTableFragment onResponseResult:"
								+ e.toString());
				ZBLog.e(TAG, e.toString());
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		initActionBar();
	}

	/**
	 * 两个滚动条联动
	 */
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Because mHScrollViews holds the header and every row, scrolling one row moves the whole
		// grid to the same offset.
		for (CHScrollView scrollView : mHScrollViews) {
			// 防止重复滑动
			if (mTouchView != scrollView)
				scrollView.smoothScrollTo(l, t);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Any Observable this fragment is registered with triggers only an action bar refresh; the
		// passed data is ignored.
		initActionBar();
	}

	/**
	 * Serves one row per section from listHashMap. It reads maxDay and maxSection from the
	 * fragment at draw time, so notifyDataSetChanged is enough after they change.
	 */
	public class NTimetableAdapter extends BaseAdapter {
		private Context context;
		private PopupWindow pop;

		public NTimetableAdapter(Context context) {
			super();
			this.context = context;
		}

		/**
		 * Returns false only when the cell has text and the user is a teacher, and in that case
		 * also gives the cell the courseplus background. getView attaches a popup click listener
		 * only on false.
		 */
		private boolean isNullText(TextView textView) {
			boolean b = true;
			if (textView.getText().length() == 0) {
				b = true;
			}else if (!app.isTeacher()) {
				b = true;
			}else {
				textView.setBackgroundResource(R.drawable.courseplus);
				b = false;
			}
			return b;
		}

		/**
		 * Example on a 720-pixel-wide screen: an anchor at x 600 with width 120 reaches 720, so
		 * the popleftzb background is used. The popup is placed at x 540, half a cell to the left,
		 * and two thirds of a cell's height above the anchor's top.
		 */
		final void showPopup(View anchor, String coursename) {
			// Get a reference to the Display object
			Display display = getActivity().getWindowManager()
					.getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);

			// Inflate the popup layout
			LayoutInflater inflater = LayoutInflater.from(context);
			View layout = inflater.inflate(R.layout.popup_layout, null);

			LinearLayout popLayout = (LinearLayout) layout
					.findViewById(R.id.popup_laytoutpl);

			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			ZBLog.e("V Position:", "X:" + location[0] + "Y:" + location[1]
					+ "Width:" + dm.widthPixels + "View Width:" + anchor.getWidth());
			if (location[0] + anchor.getWidth() >= dm.widthPixels) {
				popLayout.setBackgroundResource(R.drawable.popleftzb);
			} else {
				popLayout.setBackgroundResource(R.drawable.popnormal);
			}
			// Get a reference for the layout TextView
			TextView coursenameTextView = (TextView) layout
					.findViewById(R.id.coursename_tv);
			coursenameTextView.setText(coursename);

			// Initialize a new PopupWindow object
			pop = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// Focusable and outside-touchable together with a non-null background drawable let a
			// touch outside the popup dismiss it.
			pop.setFocusable(true);
			pop.setOutsideTouchable(true);
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.showAtLocation(
					anchor,
					Gravity.TOP | Gravity.LEFT,
					location[0] - anchor.getWidth() / 2,
					(int) ((location[1]) - anchor.getHeight() * 2 / 3));

		}

		/**
		 * Registers a row's scroll view with the fragment and aligns it to the horizontal offset
		 * of the last registered view, so a row scrolled into view lines up with the rest.
		 */
		public void addHViews(final CHScrollView hScrollView) {
			mTouchView = hScrollView.getmTouchView();
			hScrollView.setScrollViewListener(NTimetableFragment.this);
			if (!mHScrollViews.isEmpty()) {
				int size = mHScrollViews.size();
				CHScrollView scrollView = mHScrollViews
						.get(size - 1);
				// 新加入的行滚动到当前的横向位置
				final int scrollX = scrollView.getScrollX();
				if (scrollX != 0) {
					// The scroll is posted to the list's queue to run after the row is attached
					// and laid out; a zero offset needs no correction.
					mListView.post(new Runnable() {
						@Override
						public void run() {
							hScrollView.scrollTo(scrollX, 0);
						}
					});
				}
			}
			mHScrollViews.add(hScrollView);
		}

		@Override
		public int getCount() {
			// Positions run from 0 to maxSection-1 and map to keys "0" onward.
			return maxSection;
		}

		@Override
		public Object getItem(int position) {
			return listHashMap.get(String.valueOf(position));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				synchronized (context) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.view_timetable, parent, false);
					holder = new ViewHolder();

					holder.scrollView = (CHScrollView) convertView
							.findViewById(R.id.scrollView_timetable);
					holder.title = (TextView) convertView
							.findViewById(R.id.tab_title_timetable);
					holder.txt1 = (TextView) convertView
							.findViewById(R.id.txt_timetable_1);
					holder.txt2 = (TextView) convertView
							.findViewById(R.id.txt_timetable_2);
					holder.txt3 = (TextView) convertView
							.findViewById(R.id.txt_timetable_3);
					holder.txt4 = (TextView) convertView
							.findViewById(R.id.txt_timetable_4);
					holder.txt5 = (TextView) convertView
							.findViewById(R.id.txt_timetable_5);
					holder.txt6 = (TextView) convertView
							.findViewById(R.id.txt_timetable_6);
					holder.txt7 = (TextView) convertView
							.findViewById(R.id.txt_timetable_7);

					convertView.setTag(holder);
				}
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			addHViews(holder.scrollView);
			// Rows are labelled from 1, matching section numbers.
			holder.title.setText("" + (position + 1));

			String position1 = String.valueOf(position);
			final ArrayList arrayList = (ArrayList) listHashMap
					.get(position1);
			ZBLog.e("position:", position + "");

			// A limit of -1 keeps trailing empty parts. A teacher cell "Math,Class 1" gives
			// ["Math", "Class 1"]: the first part is shown and the second goes to the popup. An
			// empty or student cell yields a single part, which is why listeners are added only
			// when isNullText returns false.
			final String[] d1 = arrayList.get(0).toString().split(",", -1);
			final String[] d2 = arrayList.get(1).toString().split(",", -1);
			final String[] d3 = arrayList.get(2).toString().split(",", -1);
			final String[] d4 = arrayList.get(3).toString().split(",", -1);
			final String[] d5 = arrayList.get(4).toString().split(",", -1);
			holder.txt1.setText(d1[0]);
			holder.txt2.setText(d2[0]);
			holder.txt3.setText(d3[0]);
			holder.txt4.setText(d4[0]);
			holder.txt5.setText(d5[0]);
			// Column choice mirrors filterTimeTable: 6 shows column six only, 5 hides both extra
			// columns, and any other value, including 7, shows all seven.
			if (maxDay == 6) {
				final String[] d6 = arrayList.get(5).toString().split(",", -1);
				ZBLog.e("MaxDay:", "d-----" + d6[0]);
				holder.txt6.setText(d6[0]);
				holder.txt6.setVisibility(View.VISIBLE);
				holder.txt7.setVisibility(View.GONE);
				if (!isNullText(holder.txt6)) {
					holder.txt6.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View anchor) {
							showPopup(anchor, d6[1]);
							ZBLog.e("onclick", "--------------------------------------------------");
						}
					});
				}

			}else if (maxDay == 5) {
				holder.txt6.setVisibility(View.GONE);
				holder.txt7.setVisibility(View.GONE);
			}else {
				final String[] d6 = arrayList.get(5).toString().split(",", -1);
				holder.txt6.setText(d6[0]);
				holder.txt6.setVisibility(View.VISIBLE);
				final String[] d7 = arrayList.get(6).toString().split(",", -1);
				holder.txt7.setText(d7[0]);
				holder.txt7.setVisibility(View.VISIBLE);
				if (!isNullText(holder.txt6)) {
					holder.txt6.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View anchor) {
							showPopup(anchor, d6[1]);
							ZBLog.e("onclick", "--------------------------------------------------");
						}
					});
				}
				if (!isNullText(holder.txt7)) {
					holder.txt7.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View anchor) {
							showPopup(anchor, d7[1]);
							ZBLog.e("onclick", "--------------------------------------------------");
						}
					});
				}
			}
			if (!isNullText(holder.txt1)) {
				holder.txt1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View anchor) {
						showPopup(anchor,d1[1]);
						ZBLog.e("onclick", "---------------" + anchor.toString());
					}
				});
			}

			if (!isNullText(holder.txt2)) {
				holder.txt2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View anchor) {
						showPopup(anchor, d2[1]);
						ZBLog.e("onclick", "------------------" + anchor.toString());
					}
				});
			}

			if (!isNullText(holder.txt3)) {
				holder.txt3.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View anchor) {
						showPopup(anchor, d3[1]);
						ZBLog.e("onclick", "------------------" + anchor.toString());
					}
				});
			}
			if (!isNullText(holder.txt4)) {
				holder.txt4.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View anchor) {
						showPopup(anchor, d4[1]);
						ZBLog.e("onclick", "----------------" + anchor.toString());
					}
				});
			}
			if (!isNullText(holder.txt5)) {
				holder.txt5.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View anchor) {
						showPopup(anchor, d5[1]);
						ZBLog.e("onclick", "------------------" + anchor.toString());
					}
				});
			}

			return convertView;
		}

		/**
		 * Caches a row's views so a recycled row skips the findViewById lookups.
		 */
		class ViewHolder {
			CHScrollView scrollView;
			TextView title;
			TextView txt1;
			TextView txt2;
			TextView txt3;
			TextView txt4;
			TextView txt5;
			TextView txt6;
			TextView txt7;
		}
	}
}
