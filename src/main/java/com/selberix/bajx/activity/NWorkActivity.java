/*
 * Shows the user's homework in a list grouped by day, combining locally stored works with pages
 * fetched from the server. The works list is the merged source. updateList regroups it into
 * workDataList, the flat list of day headers and works that the adapter displays. Pull events
 * request page 1 or the next page, and each successful page is merged into works by equality and
 * then regrouped. Broadcasts sent after work is posted or submitted reload page 1. The public row
 * actions open a chat or the reply details, or toggle a like on one NWork.
 */
package com.selberix.bajx.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.WorkListAdapter;
import com.selberix.bajx.app.Constant;
import com.selberix.bajx.database.utils.DBManager;
import com.selberix.bajx.datamanager.NWorkManager;
import com.selberix.bajx.dbmanager.NWorkPersistence;
import com.selberix.bajx.dbmanager.SupportPersistence;
import com.selberix.bajx.entity.NWork;
import com.selberix.bajx.entity.Support;
import com.selberix.bajx.entity.Work;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.NWorkKeyComparator;
import com.selberix.bajx.utils.NWorkTimeComparator;
import com.selberix.bajx.utils.RegisterBroadCastUtils;
import com.selberix.chat.ui.utils.DialogItemOnClicked;
import com.selberix.chat.ui.utils.DialogManager;
import com.selberix.chat.activity.ChatWindowActivity;
import com.selberix.bajx.customui.OncePerPullListener;
import com.easemob.chat.EMMessage;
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

/**
 * 作业列表：按日期分组显示作业（t/work/list? 或 s/work/list?），点赞、回复；老师可布置作业，
 * 学生点作业去提交或查看已提交的作业。
 */
public class NWorkActivity extends BaseSunshineActivity implements DataParserComplete,
		AdapterView.OnItemClickListener, OnPullEventListener<ListView> {

	private PullToRefreshListView listview;
	/**
	 * Built around workDataList, so updateList must clear and refill that same list rather than
	 * assign a new one.
	 */
	private WorkListAdapter adapter;
	/** 列表数据：日期字符串为分组头，其它为 NWork */
	private ArrayList<Object> workDataList;
	/**
	 * Every known work, stored and fetched, in arrival order; grouping happens only in updateList.
	 */
	private List<NWork> works;
	/**
	 * The last page requested by a pull from the end; a failed load steps it back, but never below
	 * 1.
	 */
	private int pageIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.activity_nwork);
		DBManager.getInstance(this).updateBadgeCount(app.getUser_2().getUserid(), "40001002@127.0.0.1");
		RegisterBroadCastUtils.registerMyReceiver(this, Constant.WORK_ACTION, myReceiver);
		// The same receiver serves both actions and is unregistered once in onDestroy.
		RegisterBroadCastUtils.registerMyReceiver(this, Constant.STUDENT_SUBMITNWROK_SUCCESS, myReceiver);

		works = new ArrayList<NWork>();
		workDataList = new ArrayList<Object>();
		listview = (PullToRefreshListView) findViewById(R.id.nwork_listview);
		listview.setEmptyView(findViewById(R.id.nwork_empty_text));
		adapter = new WorkListAdapter(this, app.getUser_2().getUserid(), workDataList, imageLoader,
				app.isTeacher(), options, animateFirstListener);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		listview.setOnPullEventListener(new OncePerPullListener<ListView>(this));

		// Stored works are shown before the network answers; page 1 then merges in on top of them.
		works.addAll(NWorkPersistence.selectAllNWork(this, app.getUser_2().getUserid()));
		updateList();
		pageIndex = 1;
		loadNWork(1);
	}

	private void initActionBar() {
		navTitleText.setText("作业");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_right_out);
			}
		});
		if (app.isTeacher()) {
			navRightBtn.setVisibility(View.VISIBLE);
			navRightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogManager.showDialog(NWorkActivity.this, "布置作业", new String[]{"文字作业", "带附件的作业"},
							new DialogItemOnClicked() {
								@Override
								public void itemOnClicked(int where) {
									Class<?> target = where == 0 ? NewWorkActivity.class : NNewWorkActivity.class;
									startActivity(new Intent(NWorkActivity.this, target));
									overridePendingTransition(R.anim.push_right_in, 0);
								}
							});
				}
			});
		} else {
			navRightBtn.setVisibility(View.GONE);
		}
	}

	private void loadNWork(int page) {
		// The last work date is stored per user id; when none is stored, a fixed early date is
		// sent instead.
		String lastDate = ConfigFileUtils.getConfigInfo(this, app.getUser_2().getUserid(), "lastNWorkDate");
		if (JudgeConstancUtils.isEmpty(lastDate)) {
			lastDate = "1900-01-01";
		}
		LoadDialog.showPressbar(this);
		// Shows the progress bar here; both parser callbacks hide it.
		NWorkManager.loadNWork(app, lastDate, page, this);
	}

	/**
	 * 按日期（yyyy-MM-dd）分组，新的日期在前，每组内按时间倒序，再展开成列表数据。
	 */
	final void updateList() {
		HashMap<String, ArrayList<NWork>> days = new HashMap<String, ArrayList<NWork>>();
		for (NWork work : works) {
			// The day key is the first 10 characters of the date, so works whose dates share those
			// characters fall into one group whatever their times; a shorter date is used whole.
			String day = work.getDate().length() >= 10 ? work.getDate().substring(0, 10) : work.getDate();
			ArrayList<NWork> list = days.get(day);
			if (list == null) {
				list = new ArrayList<NWork>();
				days.put(day, list);
			}
			list.add(work);
		}
		List<Map.Entry<String, ArrayList<NWork>>> entries = new ArrayList<Map.Entry<String, ArrayList<NWork>>>(days.entrySet());
		// HashMap order is arbitrary, so entries are sorted before flattening; each group then
		// adds its day string as a header, followed by its works.
		Collections.sort(entries, new NWorkKeyComparator());
		workDataList.clear();
		for (Map.Entry<String, ArrayList<NWork>> entry : entries) {
			Collections.sort(entry.getValue(), new NWorkTimeComparator());
			workDataList.add(entry.getKey());
			workDataList.addAll(entry.getValue());
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void parserCompleteSuccess(Object object) {
		LoadDialog.dissPressbar();
		// Ends the pull animation whether the load came from a pull or from onCreate.
		listview.onRefreshComplete();
		List<NWork> list = (List<NWork>) object;
		for (NWork work : list) {
			// Matching uses NWork equality: a fetched work equal to a stored one replaces it in
			// place and keeps its position, and unmatched works are appended.
			int index = works.indexOf(work);
			if (index >= 0) {
				// 保留本地的附件下载状态
				work.setAnnexStatus(works.get(index).getAnnexStatus());
				works.set(index, work);
			} else {
				works.add(work);
			}
		}
		updateList();
	}

	@Override
	public void parserCompleteFail(int errorCode) {
		LoadDialog.dissPressbar();
		listview.onRefreshComplete();
		// Steps back the increment made by a pull from the end, so that page is requested again on
		// the next pull; it stops at 1.
		if (pageIndex > 1) {
			pageIndex--;
		}
	}

	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
		// Loads start when a pull reaches PULL_TO_REFRESH: a pull from the end asks for the next
		// page, and any other direction reloads page 1.
		if (state.equals(State.PULL_TO_REFRESH)) {
			if (direction.equals(Mode.PULL_FROM_END)) {
				pageIndex++;
				loadNWork(pageIndex);
			} else {
				loadNWork(1);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Takes the item from the parent's adapter so that any header rows the list adds are
		// accounted for; day header strings are ignored.
		Object obj = parent.getAdapter().getItem(position);
		if (!(obj instanceof NWork)) {
			return;
		}
		final NWork work = (NWork) obj;
		if (app.isTeacher()) {
			// 老师查看学生提交的作业
			Intent intent = new Intent(this, SubmitNWorkResultActivity.class);
			intent.putExtra("wid", work.getId());
			startActivity(intent);
		} else {
			// 学生先查询提交状态：已提交去查看，未提交去提交
			LoadDialog.showPressbar(this);
			NWorkManager.loadSubmitWorkStatus(app, work.getId(), new DataParserComplete() {
				@Override
				public void parserCompleteSuccess(Object object) {
					LoadDialog.dissPressbar();
					Intent intent;
					// Any answer other than this exact string opens the submit screen, with the
					// work passed as a Parcelable.
					if ("查看已提交作业".equals(object)) {
						intent = new Intent(NWorkActivity.this, SubmitNWorkResultActivity.class);
						intent.putExtra("wid", work.getId());
					} else {
						intent = new Intent(NWorkActivity.this, StudentSubmitWorkActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelable("nwork", work);
						intent.putExtras(bundle);
					}
					startActivity(intent);
				}

				@Override
				public void parserCompleteFail(int errorCode) {
					LoadDialog.dissPressbar();
					AppMsgUtils.showAlert(NWorkActivity.this, getString(R.string.NetWorkError));
				}
			});
		}
		overridePendingTransition(R.anim.push_right_in, 0);
	}

	/**
	 * 点头像：学生、家长和布置作业的老师聊天
	 */
	public void headImagerClick(NWork work) {
		// Teachers, and the user who set the work, get no chat window; everyone else opens a
		// one-to-one chat with the work's tid.
		if (app.isTeacher() || work.getTid().equals(app.getUser_2().getUserid())) {
			return;
		}
		Intent intent = new Intent(this, ChatWindowActivity.class);
		intent.putExtra("chatuserid", work.getTid());
		intent.putExtra("chattype", EMMessage.ChatType.Chat.toString());
		intent.putExtra("username", work.getTname());
		startActivity(intent);
	}

	/**
	 * 回复：打开作业详情（回复列表 work/replylist?）
	 */
	public void replyLayoutClick(NWork nwork) {
		// Cuts the date to the same 10-character day used for grouping before building the Work
		// passed to the details screen.
		String date = nwork.getDate().length() >= 10 ? nwork.getDate().substring(0, 10) : nwork.getDate();
		Work work = new Work(nwork.getId(), date, nwork.getSubject(), nwork.getTname(),
				nwork.getContent(), nwork.getTname(), nwork.getTid());
		Intent intent = new Intent(this, WorkDetailsActivity.class);
		intent.putExtra("work", work);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, 0);
	}

	/**
	 * 点赞：成功后记下本地点赞记录并更新赞数
	 */
	public void support(final NWork work) {
		NWorkManager.workSupport(app, work.getId(), new DataParserComplete() {
			@Override
			public void parserCompleteSuccess(Object object) {
				Support support = (Support) object;
				SupportPersistence.insertSupport(NWorkActivity.this, app.getUser_2().getUserid(), work.getId(), support);
				try {
					// Uses the count the server returned; if that is not a number, adds one to the
					// local count instead.
					work.setSupportCount(Integer.parseInt(support.getCount()));
				} catch (NumberFormatException e) {
					work.setSupportCount(work.getSupportCount() + 1);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void parserCompleteFail(int errorCode) {
				AppMsgUtils.showAlert(NWorkActivity.this, getString(R.string.NetWorkError));
			}
		});
	}

	/**
	 * 取消赞：成功后删掉本地点赞记录并减少赞数
	 */
	public void cancelSupport(final NWork work) {
		NWorkManager.workCancelSupport(app, work.getId(), new DataParserComplete() {
			@Override
			public void parserCompleteSuccess(Object object) {
				SupportPersistence.deletSupport(NWorkActivity.this, app.getUser_2().getUserid(), work.getId());
				// Keeps the count from going below 0: a count of 0 stays 0 after cancelling.
				work.setSupportCount(Math.max(0, work.getSupportCount() - 1));
				adapter.notifyDataSetChanged();
			}

			@Override
			public void parserCompleteFail(int errorCode) {
				AppMsgUtils.showAlert(NWorkActivity.this, getString(R.string.NetWorkError));
			}
		});
	}

	/** 布置作业成功或学生提交作业成功后刷新第一页 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads page 1 only; pageIndex is left as it is.
			loadNWork(1);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
	}
}
