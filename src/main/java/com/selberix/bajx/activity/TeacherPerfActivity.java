/*
 * Shows a list of student performance records for the current user. loadData reads cached rows
 * from the local performance table and merges rows that share a perfid into one Performance
 * holding several student names. It then asks the server for page 1 through
 * BasicModuleParseManager.perfList, which fills the same performanceList and reports back through
 * parserCompleteSuccess or parserCompleteFail. A pull from the end requests the next page. The
 * field flag gates reloading on resume: it starts true, onPause sets it false, and the performance
 * broadcast sets it true again, so a return after a pause reloads only once a broadcast has
 * arrived.
 */
package com.selberix.bajx.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.PerformanceAdapter;
import com.selberix.bajx.datamanager.BasicModuleParseManager;
import com.selberix.bajx.entity.Performance;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.NetworkUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.RegisterBroadCastUtils;
import com.selberix.bajx.utils.ZBLog;
import com.selberix.bajx.customui.OncePerPullListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师的学生表现
 */
public class TeacherPerfActivity extends BaseSunshineActivity implements
		DataParserComplete, PullToRefreshBase.OnPullEventListener<ListView> {
	private static final String TAG = "TeacherPerfActivity";
	private PullToRefreshListView perfListView;
	private PerformanceAdapter perfAdapter;
	private List<Performance> performanceList;
	/**
	 * count holds the list size after each load; pageIndex is the page last requested and goes
	 * down only when a load fails.
	 */
	private int lastItem, count, pageIndex;
	private TextView emptyText;
	/**
	 * Read by onResume to decide whether to reload; set by the broadcast receiver and cleared in
	 * onPause.
	 */
	boolean flag=true;
	private void initActionBar() {
		navTitleText.setText("学生表现");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				TeacherPerfActivity.this.overridePendingTransition(0,
						R.anim.dis_alpha);
			}
		});
		// Only teachers get the right button that opens NewPerformanceActivity.
		if (this.app.isTeacher()) {
			navRightBtn.setVisibility(View.VISIBLE);
			navRightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TeacherPerfActivity.this,
							NewPerformanceActivity.class);
					// With CLEAR_TOP, an instance of NewPerformanceActivity already in the task is
					// brought forward and the activities above it are removed, instead of a new
					// one being stacked.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					TeacherPerfActivity.this.startActivity(intent);
					TeacherPerfActivity.this.overridePendingTransition(
							R.anim.alpha, 0);
				}
			});
		}
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy. It only sets flag; the reload itself
	 * waits for the next onResume.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.selberix.bajx.PERFORMANCEBROADCAST")) {
				flag=true;
				ZBLog.e(TAG, "接收到广播 flag= "+flag);
			}
		}
	};

	/**
	 * The shared performanceList is handed to the parser to fill, and this activity receives the
	 * completion callback.
	 */
	private void loadDataFromServer(String pageIndexString) {
		BasicModuleParseManager.perfList(app, pageIndexString, performanceList,
				this);
	}

	/**
	 * Merge example: rows (p1, Amy), (p1, Bob), (p2, Cy) become two entries, p1 with [Amy, Bob]
	 * and p2 with [Cy]. Each row is matched by a linear search over the entries built so far.
	 */
	public void loadData() {
		// Clearing and notifying first keeps the list from showing stale entries while it is
		// rebuilt.
		performanceList.clear();
		perfAdapter.notifyDataSetChanged();
		Cursor cursor = app.helper
				.rawQueryquery("select * from performance where userid=?",
						new String[] { app.getUser_2().getUserid() });
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				Performance performance = new Performance();
				String perfId = cursor.getString(cursor.getColumnIndex("perfid"));
				String classname = cursor.getString(cursor.getColumnIndex("classname"));
				String teachername = cursor.getString(cursor.getColumnIndex("teachername"));
				String date = cursor.getString(cursor.getColumnIndex("date"));
				String content = cursor.getString(cursor.getColumnIndex("content"));
				String studentname = cursor.getString(cursor.getColumnIndex("studentname"));
				performance.setClassName(classname);
				performance.setPerfoContent(content);
				performance.setPerforDate(date);
				performance.setPerforId(perfId);
				performance.setTeacherName(teachername);
				if(performanceList.size()>0) {
					// 已存在的表现只追加学生
					boolean flag=false;
					for(Performance existing :performanceList) {
						if(existing.getPerforId().equals(perfId)) {
							flag=true;
							existing.getStudentLists().add(studentname);
							break;
						}
					}
					// The cursor must be advanced before continue, because the loop's own
					// moveToNext sits at the bottom of the body and would be skipped.
					if(flag) {
						cursor.moveToNext();
						continue;
					}
					performance.getStudentLists().add(studentname);
				} else{
					performance.getStudentLists().add(studentname);
				}
				performanceList.add(performance);
				cursor.moveToNext();
			}
			count = performanceList.size();
			perfAdapter.notifyDataSetChanged();
		}
		cursor.close();
		// Each full reload restarts paging at page 1 before the server request.
		pageIndex = 1;
		loadDataFromServer("1");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.fragment_performance_teacher);
		RegisterBroadCastUtils.registerMyReceiver(TeacherPerfActivity.this, "com.selberix.bajx.PERFORMANCEBROADCAST", myReceiver);
		performanceList = new ArrayList<Performance>();
		pageIndex = 1;
		perfListView = (PullToRefreshListView) findViewById(R.id.perf_list);
		perfListView.setShowIndicator(false);
		perfListView.setEmptyView(findViewById(android.R.id.empty));
		emptyText = (TextView) findViewById(R.id.empty_tip);
		if (NetworkUtils.isNetworkAvailable(this)) {
			emptyText.setText(R.string.empty_hint_0);
		} else {
			emptyText.setText(R.string.network_error);
		}
		perfAdapter = new PerformanceAdapter(this, performanceList);
		perfListView.setAdapter(perfAdapter);
		// Pull events reach onPullEvent through this OncePerPullListener wrapper.
		perfListView.setOnPullEventListener(new OncePerPullListener<ListView>(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
	}
	@Override
	public void onPause() {
		super.onPause();
		flag = false;
	}
	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView,
			PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
		// Only the PULL_TO_REFRESH state triggers a request; the mode tells whether the user
		// pulled from the end (next page) or the start (page 1).
		if (state.equals(PullToRefreshBase.State.PULL_TO_REFRESH)) {
			if (direction.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
				// pageIndex goes back only when a load fails; a refresh from the start sends "1" but
				// does not reset it.
				pageIndex++;
				loadDataFromServer(pageIndex + "");
			} else {
				loadDataFromServer("1");
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (flag) {
			// The progress dialog is dismissed in both parser callbacks.
			LoadDialog.showPressbar(this);
			loadData();
		}
	}

	@Override
	public void parserCompleteFail(int errorID) {
		LoadDialog.dissPressbar();
		// Rolls back the page that failed, so the next pull from the end asks for it again; the
		// value never drops below 1 here.
		if (pageIndex > 1) {
			pageIndex--;
		}
		// The parser may have added rows before it failed.
		perfAdapter.notifyDataSetChanged();
	}

	@Override
	public void parserCompleteSuccess(Object object) {
		LoadDialog.dissPressbar();
		// With nothing cached and nothing fetched, the empty hint differs for teachers and for
		// other users.
		if (performanceList.size() == 0) {
			if (app.isTeacher()) {
				emptyText.setText(R.string.empty_hint_3_teacher);
			} else {
				emptyText.setText(R.string.empty_hint_3);
			}
		}
		perfAdapter.notifyDataSetChanged();
		count = performanceList.size();
	}
}
