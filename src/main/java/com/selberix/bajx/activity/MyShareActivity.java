/*
 * Lists the signed-in user's own shares, first from SharePersistence, then merged with pages
 * fetched by ShareManager. shareEntities is shared with MyShareListAdatper and sorted by
 * ShareTimeComparator after each change. Pulls load page 1 or the next page, a
 * SHARE_LIST_DATA_CHANGE broadcast reloads page 1, long press deletes on the server and locally,
 * and the adapter calls back through SocialShareListener for reply and like. Deletion sends that
 * same broadcast, so this screen also reloads itself afterwards.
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
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.MyShareListAdatper;
import com.selberix.bajx.customui.CircleImageView;
import com.selberix.bajx.datamanager.ShareManager;
import com.selberix.bajx.dbmanager.ElectPersistence;
import com.selberix.bajx.dbmanager.SharePersistence;
import com.selberix.bajx.entity.ShareEntity;
import com.selberix.bajx.entity.Support;
import com.selberix.bajx.listener.SocialShareListener;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.RegisterBroadCastUtils;
import com.selberix.bajx.utils.ShareTimeComparator;
import com.selberix.chat.ui.utils.DialogItemOnClicked;
import com.selberix.chat.ui.utils.DialogManager;
import com.selberix.bajx.customui.OncePerPullListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 我的分享：自己的分享列表（share/user?，表 share），可点赞、评论，长按删除（share/del?）。
 */
public class MyShareActivity extends BaseSunshineActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, SocialShareListener, DataParserComplete,
		PullToRefreshBase.OnPullEventListener<ListView> {
	private String userid;
	private PullToRefreshListView shareListView;
	private TextView totalText;
	private List<ShareEntity> shareEntities = new ArrayList<ShareEntity>();
	private MyShareListAdatper adapter;
	/**
	 * Raised before each load from the end and taken back by one on failure while above 1; pulls
	 * from the start load page 1 without resetting it.
	 */
	private int pageIndex = 1;

	/**
	 * Any matching broadcast reloads page 1, whatever its extras.
	 */
	BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadInternetData(1);
		}
	};

	private void initActionBar() {
		navTitleText.setText("我的分享");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_from_right_out);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mysharelist_view);
		initActionBar();
		userid = app.getUser_2().getUserid();
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		RegisterBroadCastUtils.registerMyReceiver(this, "com.selberix.bajx.SHARE_LIST_DATA_CHANGE", myReceiver);
		View headView = LayoutInflater.from(this).inflate(R.layout.my_share_list_head_view, null, false);
		totalText = (TextView) headView.findViewById(R.id.my_share_list_head_total_text);
		// The header is reused with its flower and gift buttons hidden.
		headView.findViewById(R.id.my_share_list_head_flower_bto).setVisibility(View.GONE);
		headView.findViewById(R.id.my_share_list_head_gift_bto).setVisibility(View.GONE);
		CircleImageView headImg = (CircleImageView) headView.findViewById(R.id.share_list_head_head);
		imageLoader.displayImage(ImageUrlUtils.getNewUrl(this, userid), headImg, options);
		shareListView = (PullToRefreshListView) findViewById(R.id.activity_share_list);
		shareListView.setShowIndicator(false);
		// The header takes position 0 of the inner ListView, so item positions are shifted; the
		// click handlers check the item type instead of trusting the position.
		shareListView.getRefreshableView().addHeaderView(headView);
		adapter = new MyShareListAdatper(app, this, shareEntities, this);
		shareListView.setAdapter(adapter);
		shareListView.setOnItemClickListener(this);
		shareListView.getRefreshableView().setOnItemLongClickListener(this);
		shareListView.setOnPullEventListener(new OncePerPullListener<ListView>(this));
		// Cached shares show at once; network results are merged into them later.
		shareEntities.addAll(SharePersistence.selectAllUserShare(this, userid, userid));
		Collections.sort(shareEntities, new ShareTimeComparator());
		adapter.notifyDataSetChanged();
		loadInternetData(pageIndex);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
	}

	final void loadInternetData(int page) {
		// Stored per user under userid plus "userShareLastDate"; when missing, a fixed early date
		// is sent.
		String lastDate = ConfigFileUtils.getConfigInfo(this, userid, userid + "userShareLastDate");
		if (JudgeConstancUtils.isEmpty(lastDate)) {
			lastDate = "1900-01-01";
		}
		ShareManager.loadUserShareList(app, userid, lastDate, page, this);
	}

	@Override
	public void parserCompleteSuccess(Object object) {
		for (ShareEntity entity : (List<ShareEntity>) object) {
			// contains and indexOf use ShareEntity.equals; a matching entry is replaced in place
			// and a new one appended, so repeated loads update rather than duplicate.
			if (shareEntities.contains(entity)) {
				shareEntities.set(shareEntities.indexOf(entity), entity);
			} else {
				shareEntities.add(entity);
			}
		}
		Collections.sort(shareEntities, new ShareTimeComparator());
		adapter.notifyDataSetChanged();
		// The total comes from the config entry userid plus "total", not from the list size.
		totalText.setText("分享数(" + ConfigFileUtils.getConfigInfo(this, userid, userid + "total") + ")");
	}

	@Override
	public void parserCompleteFail(int errorCode) {
		// Takes back the increment of a failed load from the end, so the same page is asked for
		// next time.
		if (pageIndex > 1) {
			pageIndex--;
		}
	}

	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
			PullToRefreshBase.Mode direction) {
		// Acts once a pull reaches PULL_TO_REFRESH: from the end it asks for the next page, from
		// any other direction it reloads page 1.
		if (state.equals(PullToRefreshBase.State.PULL_TO_REFRESH)) {
			if (direction.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
				pageIndex++;
				loadInternetData(pageIndex);
			} else {
				loadInternetData(1);
			}
		}
	}

	private void openDetail(ShareEntity entity, boolean reply) {
		Intent intent = new Intent(this, ShareDetalisActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("shareEntity", entity);
		intent.putExtras(bundle);
		// Opening and replying use the same detail screen; only this flag differs.
		intent.putExtra("reply", reply);
		startActivity(intent);
		overridePendingTransition(R.anim.push_from_right_in, R.anim.push_from_right_out);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof ShareEntity) {
			openDetail((ShareEntity) item, false);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Header taps give a non-ShareEntity item; returning false leaves that long press
		// unhandled.
		if (!(item instanceof ShareEntity)) {
			return false;
		}
		final ShareEntity entity = (ShareEntity) item;
		DialogManager.showDialog(this, "删除分享", new String[] { "删除", "取消" }, new DialogItemOnClicked() {
			@Override
			public void itemOnClicked(int which) {
				if (which == 0) {
					deleteShare(entity);
				}
			}
		});
		return true;
	}

	private void deleteShare(final ShareEntity entity) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("code", app.getUser_2().getSchoolCode());
		map.put("uid", userid);
		map.put("sid", entity.getId());
		map.put("key", new KeyUtils().getKey(userid));
		ShareManager.deleteMyShare(this, map, new DataParserComplete() {
			@Override
			public void parserCompleteSuccess(Object object) {
				// The local row and the in-memory entry are removed only after the server
				// confirms.
				SharePersistence.deletShare(MyShareActivity.this, userid, entity.getId());
				shareEntities.remove(entity);
				adapter.notifyDataSetChanged();
				sendBroadcast(new Intent("com.selberix.bajx.SHARE_LIST_DATA_CHANGE"));
			}

			@Override
			public void parserCompleteFail(int errorCode) {
				AppMsgUtils.showAlert(MyShareActivity.this, "删除失败，请稍后再试");
			}
		});
	}

	@Override
	public void replyShare(ShareEntity se) {
		openDetail(se, true);
	}

	@Override
	public void suportShare(final ShareEntity se) {
		// An existing like record for this user and share blocks a second like before any request
		// is made.
		if (ElectPersistence.judgeExist(this, userid, se.getId()) != null) {
			AppMsgUtils.showInfo(this, "你已经点赞了!");
			return;
		}
		ShareManager.shareSupport(app, se.getId(), new DataParserComplete() {
			@Override
			public void parserCompleteSuccess(Object object) {
				// The count rises by one locally and is written to the like record and the share
				// row, so the cached list shows it on the next load from SharePersistence.
				se.setSupportCount(se.getSupportCount() + 1);
				ElectPersistence.insertElect(MyShareActivity.this, userid, se.getId(),
						new Support(se.getSupportCount() + "", ""));
				SharePersistence.updateOnlyShareSupport(MyShareActivity.this, userid, se.getId(), se.getSupportCount());
				adapter.notifyDataSetChanged();
			}

			// Failures are silent and leave the count unchanged.
			@Override
			public void parserCompleteFail(int errorCode) {
			}
		});
	}
}
