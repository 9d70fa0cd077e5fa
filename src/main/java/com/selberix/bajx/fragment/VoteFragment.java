/*
 * Shows the current user's survey votes in a pull-to-refresh list. loadData first fills the shared
 * data list from the local votes table, then asks the server for page 1 through
 * BasicModuleParseManager; the callbacks close the progress dialog, sort the list with
 * VoteDateComparator and refresh the adapter. Pulls from the end request the next page, and other
 * pulls request page 1. One broadcast receiver sets flag so that the next onResume reloads, and
 * the other reloads at once after a vote is sent. Tapping a row pushes a VotingFragment onto the
 * back stack and gives it this fragment, so it can restore the title bar.
 */
package com.selberix.bajx.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.SendVoteActivity;
import com.selberix.bajx.adapter.VoteListviewAdapter;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.datamanager.BasicModuleParseManager;
import com.selberix.bajx.entity.Votes;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.NetworkUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.RegisterBroadCastUtils;
import com.selberix.bajx.utils.VoteDateComparator;
import com.selberix.bajx.utils.ZBLog;
import com.selberix.bajx.customui.OncePerPullListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 调查投票列表
 * 
 */
public class VoteFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		DataParserComplete, OnPullEventListener<ListView>,Observer {

	private static final String TAG = "VoteFragment";
	/**
	 * 标示 当前的列表位置
	 */
	private int pageIndex;

	/**
	 * 通知 更新列表的 广播的 标识
	 */
	boolean flag = true;
	private View rootView;
	private PullToRefreshListView votelistview;
	/**
	 * Created in onActivityCreated and shared by reference with the adapter and the server
	 * request, so it must exist before loadData runs.
	 */
	private List<Votes> data;
	private VoteListviewAdapter adapter;
	private TextView emptyText;
	private Activity context;
	ZBApplication app;
	/**
	 * Only raises flag; the reload itself happens in the next onResume, so a broadcast that
	 * arrives while another screen is on top reloads the list, with the dialog, when the user
	 * comes back.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.selberix.bajx.VOTEBROADCAST")) {
				flag = true;
				ZBLog.e(TAG, "接收到广播 flag= " + flag);
			}

		}
	};

	/**
	 * VotingFragment sends this after the server confirms a vote; the list reloads at once,
	 * without the progress dialog.
	 */
	private BroadcastReceiver voteSuccessReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.selberix.bajx.VOTESUCCESSBROADCAST")) {
				ZBLog.e(TAG, "接收到了发送成功的广播");
				loadData(false);
			}

		}
	};
	/**
	 * 注册广播
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both receivers are registered in onCreate and unregistered in onDestroy.
		RegisterBroadCastUtils.registerMyReceiver(getActivity(),
				"com.selberix.bajx.VOTEBROADCAST", myReceiver);
		this.context = getActivity();
		RegisterBroadCastUtils.registerMyReceiver(getActivity(),
				"com.selberix.bajx.VOTESUCCESSBROADCAST", voteSuccessReceiver);
		app = (ZBApplication) getActivity().getApplication();
		// First page; onPullEvent adds one for each pull from the end.
		pageIndex = 1;
	}

	/**
	 * 绑定布局
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_votelist, container,
				false);
		return rootView;
	}

	/**
	 * 从服务器加载投票列表
	 * @param pageIndex 页码
	 */
	private void loadDataFromServer(String pageIndex) {
		BasicModuleParseManager.voteList(app, pageIndex, data, this);
	}

	/**
	 * 加载投票列表：先读取数据库，再请求服务器
	 */
	public void loadData(boolean status) {
		// Clearing first keeps local rows and server results from being appended to stale entries;
		// the adapter draws from this same list.
		data.clear();
		String sql = "select * from votes where userid=?";
		Cursor cursor = app.helper.rawQueryquery(sql, new String[] {app
				.getUser_2().getUserid() });// 根据人员ID 查询属于该人员的 投票
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			// Walks the cursor by count with moveToNext, building one Votes per row; the int
			// columns status and type are read with getInt.
			for (int i = 0; i < cursor.getCount(); i++) {
				Votes v = new Votes(
						cursor.getString(cursor.getColumnIndex("voteid")),
						cursor.getString(cursor.getColumnIndex("votetitle")),
						cursor.getString(cursor.getColumnIndex("starttime")),
						cursor.getString(cursor.getColumnIndex("endtime")),
						cursor.getString(cursor.getColumnIndex("organizer")),
						cursor.getInt(cursor.getColumnIndex("status")),//投票状态
						cursor.getString(cursor.getColumnIndex("yesorno")),//是否参加了
						cursor.getInt(cursor.getColumnIndex("type"))//投票类型
						);
				
				data.add(v);
				cursor.moveToNext();
			}
			adapter.notifyDataSetChanged();
		}
		if (cursor.getCount() > 0) {
		}
		cursor.close();

		// Only loads started from onResume pass true; parserCompleteSuccess and parserCompleteFail
		// both dismiss the dialog.
		if (status) {
			LoadDialog.showPressbar(getActivity()); // 显示加载框
		}
		// The server request always asks for page 1 here and pageIndex is reset to match, so a
		// full reload restarts at the first page.
		pageIndex = 1;
		loadDataFromServer("1");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initActionBar();
		votelistview = (PullToRefreshListView) rootView
				.findViewById(R.id.votelistview);
		votelistview.setShowIndicator(false);
		votelistview.setEmptyView(getActivity().findViewById(android.R.id.empty));
		emptyText = (TextView) rootView.findViewById(R.id.no_data_text);
		// The empty-list message is chosen once, from network availability at this moment, and is
		// not changed later by connectivity.
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			emptyText.setText(R.string.no_votedata);
		} else {
			emptyText.setText(R.string.no_network);
		}
		// data and adapter are created here, after onCreate and before the first onResume, which
		// is where loadData first runs.
		data = new ArrayList<Votes>();
		adapter = new VoteListviewAdapter(data, getActivity());
		votelistview.setAdapter(adapter);
		votelistview.setOnItemClickListener(this);
		// Pull events reach onPullEvent through the OncePerPullListener wrapper.
		votelistview.setOnPullEventListener(new OncePerPullListener<ListView>(this));
	}

	public void initActionBar() {
		// 监听左侧返回按钮事件
		navTitleText.setText("调查投票");
		navLeftBtn.setVisibility(View.VISIBLE);
		// Pops the parent's child back stack if it has entries, then hides both title buttons and
		// puts back the school name as the title.
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getParentFragment().getChildFragmentManager()
						.getBackStackEntryCount() > 0) {
					getParentFragment().getChildFragmentManager()
							.popBackStack();
				}
				navLeftBtn.setVisibility(View.GONE);
				navRightBtn.setVisibility(View.GONE);
				navTitleText.setText(app.getUser_2().getSchoolname());
			}
		});
		// The create button is shown only to teachers; it is resized to wrap its content with an
		// 8-pixel right margin and opens SendVoteActivity, sliding in from below.
		if (app.getUser_2() != null) {
			if (app.isTeacher()) {
				navRightBtn.setVisibility(View.VISIBLE);
			} else {
				navRightBtn.setVisibility(View.GONE);
			}
			navRightBtn.setBackgroundResource(R.drawable.btn_create);
			RelativeLayout.LayoutParams temparams = (RelativeLayout.LayoutParams) navRightBtn
					.getLayoutParams();
			temparams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			temparams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			temparams.rightMargin = 8;
			navRightBtn.setLayoutParams(temparams);
			navRightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							SendVoteActivity.class);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(R.anim.slide_in_up,
							0);
				}
			});
		}
	}

	/**
	 * 点击具体的每个item 跳转到下一层投票界面 显示对应的 选项
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions run one ahead of data, so position 1 maps to data index 0.
		int index = position - 1;
		Votes votes = data.get(index);
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(2130968604,
				2130968605, 2130968606, 2130968607);
		
		VotingFragment rta = VotingFragment.newInstance(votes);
		// VotingFragment calls initActionBar on this fragment when it closes, so the title bar
		// returns to the list state.
		rta.voteFragment = this;
		transaction.add(R.id.vote_layout, rta);
		transaction.addToBackStack(null);
		transaction.commit();
		// Hides the create button while the detail screen is shown.
		navRightBtn.setVisibility(View.GONE);
	}

	/**
	 * 刷新 投票列表
	 */
	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView,
			State state, Mode direction) {
		// Only the PULL_TO_REFRESH state sends a request. Example: with pageIndex 1, two pulls
		// from the end request "2" and then "3"; a pull from the start requests "1" and leaves
		// pageIndex as it is.
		if (state.equals(PullToRefreshBase.State.PULL_TO_REFRESH)) {
			if (direction.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
				pageIndex = pageIndex + 1;
				loadDataFromServer(pageIndex + "");
			} else {
				loadDataFromServer("1");
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		ZBLog.e(TAG, "onResume()");
		// flag starts true, so the first resume always loads; onPause clears it, so later resumes
		// reload only after a VOTEBROADCAST.
		if (flag) {
			loadData(true); // 接收到通知后 更新投票列表
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		ZBLog.e(TAG, "onPause() ");
		flag = false;
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(voteSuccessReceiver);
		getActivity().unregisterReceiver(myReceiver);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Puts the host title bar back to the school view and broadcasts BINDREFRESHBROADCAST as
		// the list closes.
		navLeftBtn.setVisibility(View.GONE);
		navRightBtn.setVisibility(View.GONE);
		navTitleText.setText(app.getUser_2().getSchoolname());
		Intent in = new Intent("com.selberix.bajx.BINDREFRESHBROADCAST");
		getActivity().sendBroadcast(in);
		ZBLog.e("Back", "onDestroyView");
	}

	@Override
	public void parserCompleteSuccess(Object db) {
		LoadDialog.dissPressbar();

		// Runs after the server step, so the empty message changes only when neither the database
		// nor the server gave any rows.
		if (data.size() == 0) {
			emptyText.setText(2131099867);
		}
		
		//对已经下载的 按时间排列
		Collections.sort(data, new VoteDateComparator());

		adapter.notifyDataSetChanged();
	}

	@Override
	public void parserCompleteFail(int msg) {
		LoadDialog.dissPressbar();
	}
	/**
	 * 刷新标题栏
	 */
	@Override
	public void update(Observable observable, Object data) {
		// Observer callback; redraws the title bar when the observed object changes.
		initActionBar();
	}
}
