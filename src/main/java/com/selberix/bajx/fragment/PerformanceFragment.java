/*
 * Shows student performance records, first from the local performance table and then from the
 * server. While flag is true, onResume shows a progress dialog and calls loadData. loadData
 * rebuilds performanceList from the database and requests page 1. BasicModuleParseManager.perfList
 * fills the same list and reports through parserCompleteSuccess or parserCompleteFail, both of
 * which dismiss the dialog. flag is cleared in onPause and set again by the broadcast registered
 * in onCreate, so returning to the screen reloads only after that broadcast.
 */
package com.selberix.bajx.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.NewPerformanceActivity;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 学生表现Fragment
 */
public class PerformanceFragment extends BaseFragment implements DataParserComplete,OnPullEventListener<ListView>,Observer{

	private static final String TAG="FM_PerformanceFragment";
	private View rootView;
	private PullToRefreshListView perfListView;
	private TextView emptyText;
	private int count;
	private PerformanceAdapter perfAdapter;
	private int pageIndex;
	private List<Performance> performanceList;

	private int lastItem;

	/**
	 * Back pops the parent fragment's child stack, so this fragment must be nested in a parent.
	 * The add button opens NewPerformanceActivity and is wired up for teachers only.
	 */
	private void initActionBar() {
		navTitleText.setText("学生表现");
		navLeftBtn.setVisibility(View.VISIBLE);
		navLeftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getParentFragment().getChildFragmentManager()
						.getBackStackEntryCount() > 0) {
					getParentFragment().getChildFragmentManager().popBackStack();
				}
				// Leaves the nav bar in the home state: both buttons hidden and the school name as
				// the title.
				navLeftBtn.setVisibility(View.GONE);
				navRightBtn.setVisibility(View.GONE);
				navTitleText.setText(app.getUser_2().getSchoolname());

			}
		});

		if (app.isTeacher()) {
			navRightBtn.setVisibility(View.VISIBLE);
			navRightBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							NewPerformanceActivity.class);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(R.anim.in_from_bottom, 0);
				}
			});
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.performance_fragment, container,
				false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initActionBar();

		performanceList = new ArrayList<Performance>();
		pageIndex = 1;
		perfListView = (PullToRefreshListView) rootView.findViewById(R.id.perf_listview);
		perfListView.setShowIndicator(false);
		// The empty view and emptyText are looked up in the activity, not rootView, so those ids
		// must exist in the activity's layout.
		perfListView.setEmptyView(getActivity().findViewById(
				android.R.id.empty));

		emptyText = (TextView) getActivity().findViewById(R.id.emptyText);
		// The first hint reflects the network state at creation; parserCompleteSuccess may replace
		// it later.
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			emptyText.setText(R.string.query_performance_tips);
		} else {
			emptyText.setText(R.string.loading_failure_tips);
		}

		perfAdapter = new PerformanceAdapter(getActivity(),
				performanceList);
		perfListView.setAdapter(perfAdapter);
		perfListView.setOnPullEventListener(new OncePerPullListener<ListView>(this));

	}

	/**
	 * The parser writes straight into performanceList, which the adapter also holds, so
	 * notifyDataSetChanged is enough to show the results.
	 */
	private void loadDataFromServer(String pageIndex) {
		BasicModuleParseManager.perfList(app, pageIndex, performanceList, this);
	}

	/**
	 * Collapses database rows into one Performance per perfid, where each row adds one student
	 * name. For example, rows (p1,Ann), (p1,Bob) and (p2,Cy) give two entries: p1 with Ann and
	 * Bob, and p2 with Cy. studentname is read but not set on the object except through its
	 * student list.
	 */
	public void loadData() {
		performanceList.clear();
		Cursor cursor = app.helper
				.rawQueryquery(
						"select * from performance where userid=?",
						new String[] { app.getUser_2().getUserid() });

		// With no local rows the build is skipped, but the cursor is still closed and page 1 is
		// still fetched.
		if (!(cursor.getCount() == 0)) {
			cursor.moveToFirst();
			for (int j = 0; j < cursor.getCount(); j++) {
				Performance perf=new Performance();
				String perfId=cursor.getString(cursor.getColumnIndex("perfid"));
				String className=cursor.getString(cursor.getColumnIndex("classname"));
				String teacherName=cursor.getString(cursor.getColumnIndex("teachername"));
				String date=cursor.getString(cursor.getColumnIndex("date"));
				String content=cursor.getString(cursor.getColumnIndex("content"));
				String studentName=cursor.getString(cursor.getColumnIndex("studentname"));
				
				perf.setClassName(className);
				perf.setPerfoContent(content);
				perf.setPerforDate(date);
				perf.setPerforId(perfId);
				perf.setTeacherName(teacherName);

				// Linear search through the list built so far; an existing entry with the same
				// perfid only gains the student.
				if (performanceList.size() > 0) {
					boolean flag = false;
					for (Iterator<Performance> it = performanceList.iterator(); it
							.hasNext();) {
						Performance per = (Performance) it.next();
						if (per.getPerforId().equals(perfId)) {
							per.getStudentLists().add(studentName);
							flag = true;
							break;
						}
					}
					// 已有同一条表现记录时只追加学生，不再新增
					if (flag) {
						// The cursor must advance before continue because the for loop only
						// increments j; without this the same row would be read again.
						cursor.moveToNext();
						continue;
					}
					perf.getStudentLists().add(studentName);
				} else {
					perf.getStudentLists().add(studentName);
				}

			
				// 添加这条表现记录进列表
				performanceList.add(perf);
				
				
				cursor.moveToNext();
			}

			count = performanceList.size();
			perfAdapter.notifyDataSetChanged();

		} 
		cursor.close();
		// The counter is reset so that the next pull from the end asks for page 2.
		pageIndex = 1;
		loadDataFromServer("1");
	}

	@Override
	public void parserCompleteFail(int errorNo) {
		LoadDialog.dissPressbar();
	}

	@Override
	public void parserCompleteSuccess(Object data) {
		LoadDialog.dissPressbar();
		// The role-specific hint is shown only when the list is still empty after a successful
		// load.
		if (performanceList.size() == 0) {
			if (app.isTeacher()) {
				emptyText.setText(R.string.query_performance_teacher_tips);
			} else {
				emptyText.setText(R.string.query_performance_parent_tips);
			}
		}

		perfAdapter.notifyDataSetChanged();
		count = performanceList.size();
	}

	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView,
			State state, Mode direction) {
		 // Same paging as the pull handler elsewhere: pulling from the end loads the next page,
		 // pulling from the start loads page 1 without resetting pageIndex.
		 if (state.equals(State.PULL_TO_REFRESH)) {
	            if (direction.equals(Mode.PULL_FROM_END)) {
	                pageIndex++;
	                loadDataFromServer(pageIndex + "");
	            } else {
	               
	                loadDataFromServer("1");
	            }
	        }
	}
	
	/**
	 * Starts true so the first onResume loads. onPause clears it, and the broadcast receiver sets
	 * it again.
	 */
	boolean flag=true;
	@Override
	public void onResume() {
		super.onResume();
		if (flag) {
			LoadDialog.showPressbar(getActivity());
			loadData();
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RegisterBroadCastUtils.registerMyReceiver(getActivity(), "com.selberix.bajx.PERFORMANCEBROADCAST", myReceiver);
	}
	
	private BroadcastReceiver  myReceiver=new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action sets flag, which makes the next onResume reload.
			if (intent.getAction().equals("com.selberix.bajx.PERFORMANCEBROADCAST")) {
				 flag=true;
				 ZBLog.e(TAG, "接收到广播 flag= "+flag);
			}
		}
	};
	
	@Override
	public void onPause() {
		super.onPause();
		flag=false;
	}
	
	/**
	 * Unregisters the receiver that onCreate registered, before the activity reference is lost.
	 */
	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(myReceiver);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Restores the home nav state, then broadcasts the bind-refresh action so its listeners
		// can update.
		super.onDestroyView();
		navLeftBtn.setVisibility(View.GONE);
		navRightBtn.setVisibility(View.GONE);
		navTitleText.setText(app.getUser_2().getSchoolname());
		
		Intent intent=new Intent("com.selberix.bajx.BINDREFRESHBROADCAST");
		getActivity().sendBroadcast(intent);
		ZBLog.e("Back", "onDestroyView");
	}
	/**
	 * Rebuilds the nav bar whenever the observed Observable changes.
	 */
	@Override
	public void update(Observable observable, Object data) {
		initActionBar();
	}
}
