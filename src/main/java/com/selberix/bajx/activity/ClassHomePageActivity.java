/*
 * Lists class space posts for the class id passed in the intent, in a pull-to-refresh list that
 * shows cached posts from the database first and then pages in posts from the server.
 * loadClassSpaceData asks ClassSpaceManager for a page with this activity as callback;
 * parserCompleteSuccess merges results into classSpaces, which backs the adapter, and
 * parserCompleteFail rolls back the page counter. Pulling from the bottom requests the next page,
 * pulling from the top requests page 1, and a data-change broadcast also reloads page 1. Tapping a
 * post opens its detail screen, and the adapter calls back for reply and like actions, where a
 * like is sent only if none is recorded locally.
 */
package com.selberix.bajx.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.ClassHomePageListAdapter;
import com.selberix.bajx.datamanager.ClassSpaceManager;
import com.selberix.bajx.dbmanager.ClassSpacePersistence;
import com.selberix.bajx.dbmanager.SupportPersistence;
import com.selberix.bajx.entity.ClassSpace;
import com.selberix.bajx.entity.Support;
import com.selberix.bajx.listener.ClassHomeListener;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.ClassSpaceTimeComparator;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.JudgeConstancUtils;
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
import java.util.List;

/**
 * 班级空间
 * 
 * 
 */
public class ClassHomePageActivity extends BaseSunshineActivity implements
		AdapterView.OnItemClickListener, ClassHomeListener, DataParserComplete,
		OnPullEventListener<ListView> {

	private PullToRefreshListView classspace_list;
	ClassHomePageListAdapter adapter;
	String cid;
	/**
	 * Shared with the adapter; each change is followed by notifyDataSetChanged.
	 */
	private List<ClassSpace> classSpaces;
	/**
	 * The last page asked for by a bottom pull, starting at 1; a top pull loads page 1 without
	 * changing it.
	 */
	private int pageIndex;

	private void initActionBar() {

		navTitleText.setText("班级主页");

		navLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_right_out);
			}
		});
		navRightBtn.setVisibility(View.VISIBLE);
		// Opens the new post screen for the same class id.
		navRightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到新建班级空间界面
				Intent intent = new Intent(ClassHomePageActivity.this,
						NewClassSpaceActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("cid", cid);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, 0);

			}
		});
	}

	/**
	 * 加载班级空间列表
	 * 
	 * @param pageindex
	 */
	final void loadClassSpaceData(int pageindex) {
		// 从配置文件中获取最新更新的班级空间时间
		String lastGetClassSpaceDate = ConfigFileUtils.getConfigInfo(this, app
				.getUser_2().getUserid(), "lastClassSpaceDate");
		// With no stored date, posts are requested from the earliest time.
		if (JudgeConstancUtils.isEmpty(lastGetClassSpaceDate))
			lastGetClassSpaceDate = "1900-01-01";
		// The result arrives in parserCompleteSuccess or parserCompleteFail.
		ClassSpaceManager.loadClassSpaceList(app, cid, lastGetClassSpaceDate,
				pageindex, this);
	}

	/**
	 * 从数据库加载班级空间
	 */
	private void loadClassSpaceFromDB() {
		// Cached posts are shown first, then the current page is fetched from the server.
		classSpaces.addAll(ClassSpacePersistence.selectAllClassSpace(this, app.getUser_2().getUserid()));
		Collections.sort(classSpaces, new ClassSpaceTimeComparator());
		adapter.notifyDataSetChanged();
		loadClassSpaceData(pageIndex);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.class_homepage);
		// 注册接受班级空间数据变更广播
		RegisterBroadCastUtils.registerMyReceiver(this,
				"com.selberix.bajx.CLASSSPACE_LIST_DATA_CHANGE", myReceiver);

		Intent intent = getIntent();
		cid = intent.getStringExtra("cid");
		View headView = LayoutInflater.from(ClassHomePageActivity.this)
				.inflate(R.layout.public_pulltorefresh_header_layout, null,
						false);

		classspace_list = (PullToRefreshListView) findViewById(R.id.classspace_list);
		// The header is added as not selectable.
		classspace_list.getRefreshableView().addHeaderView(headView, null,
				false);

		classSpaces = new ArrayList<ClassSpace>();
		adapter = new ClassHomePageListAdapter(this, app.getUser_2()
				.getUserid(), classSpaces, imageLoader, this);
		classspace_list.setAdapter(adapter);
		classspace_list.setEmptyView(findViewById(android.R.id.empty));
		classspace_list.setOnItemClickListener(this);
		classspace_list.setOnPullEventListener(new OncePerPullListener<ListView>(this));
		
		pageIndex = 1;
		loadClassSpaceFromDB();	
		
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, ClassSpaceDetalisActivity.class);
		Bundle bundle = new Bundle();

		// Positions count header rows ahead of the posts, headView among them, so position 2 maps
		// to classSpaces index 0.
		bundle.putParcelable("classSpace", classSpaces.get(position - 2));
		intent.putExtras(bundle);
		intent.putExtra("reply", false);
		startActivity(intent);
		overridePendingTransition(R.anim.push_in, R.anim.push_right_out);

	}

	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView,
			State state, Mode direction) {
		// Acts only when the pull reaches the PULL_TO_REFRESH state.
		if (state.equals(State.PULL_TO_REFRESH)) {
			// 处理刷新事件
			if (direction.equals(Mode.PULL_FROM_END)) {
				// 处理底部刷新
				pageIndex++;
				loadClassSpaceData(pageIndex);
			} else {
				// 处理顶部刷新
				loadClassSpaceData(1);
			}
		}
	}

	@Override
	public void parserCompleteFail(int arg0) {
		// Rolling back makes the next bottom pull retry the same page, for example a failed page 3
		// sets pageIndex to 2 and the next pull asks for 3 again; it never drops below 1.
		if (pageIndex > 1) {
			pageIndex--;
		}
		AppMsgUtils.showInfo(this, "加载失败");
	}

	@Override
	public void parserCompleteSuccess(Object object) {

		// The manager is expected to deliver a list of ClassSpace.
		List<ClassSpace> classSpaceList = (List<ClassSpace>) object;

		for (int i = 0; i < classSpaceList.size(); i++) {
			ClassSpace classspace = classSpaceList.get(i);
			// contains and indexOf use ClassSpace.equals: a matching post is replaced by the fresh
			// copy and a new one is appended, so [A, B] merged with [B', C] gives [A, B', C]
			// before sorting.
			if (!classSpaces.contains(classspace)) {
				classSpaces.add(classspace);
			} else {
				int index = classSpaces.indexOf(classspace);
				classSpaces.set(index, classspace);
			}
		}
		// Re-sorted by time after every merge.
		Collections.sort(classSpaces, new ClassSpaceTimeComparator());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void replyClassSpace(ClassSpace classspace) {
		Intent intent = new Intent(this, ClassSpaceDetalisActivity.class);
		Bundle bundle = new Bundle();

		bundle.putParcelable("classSpace", classspace);
		intent.putExtras(bundle);
		intent.putExtra("reply", true);

		startActivity(intent);
		overridePendingTransition(R.anim.push_in, R.anim.push_right_out);

	}

	BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			ZBLog.e("ClassHomePageActivity", "接收到"+intent.getAction()+"广播");
			// Any class space data change reloads the first page.
			loadClassSpaceData(1);

		}
	};

	@Override
	public void suportClassSpace(ClassSpace classSpace) {
		support(classSpace);
	}

	/**
	 * 为班级空间点赞
	 */
	public void support(final ClassSpace classSpace) {

		// 判断是否赞过
		Support support = SupportPersistence.judgeExist(this, app.getUser_2()
				.getUserid(), classSpace.getId());
		// Null means no like is recorded for this user and post, so the request is made.
		if (support == null) {
			// 请求点赞接口
			ClassSpaceManager.classSpaceSupport(app, classSpace.getId(),
					new DataParserComplete() {

						@Override
						public void parserCompleteSuccess(Object object) {
							// 点赞次数
							classSpace.setSupport(classSpace.getSupport() + 1);

							// Records the like with the new count as text, so a later tap finds it
							// and is refused.
							SupportPersistence.insertSupport(
									ClassHomePageActivity.this, app.getUser_2()
											.getUserid(), classSpace.getId(),
									new Support(classSpace.getSupport() + "",
											""));

							// Keeps the cached post's count in step with the one shown.
							ClassSpacePersistence.updateOnlyClassSpaceSupport(
									ClassHomePageActivity.this, app.getUser_2()
											.getUserid(), classSpace.getId(),
									classSpace.getSupport());
							adapter.notifyDataSetChanged();
						}

						// On failure nothing is changed and nothing is shown.
						@Override
						public void parserCompleteFail(int arg0) {

						}
					});

		} else {

			// Shown when a like is already recorded locally; no request is sent.
			AppMsgUtils.showInfo(this, "你已经点赞了!");

		}

	}
}
