/*
 * Lists notices in two boxes, received and sent, and keeps one list, showLists, bound to the
 * adapter as a copy of whichever box is active. Each box first shows its rows from the local
 * database, then asks the server for page 1 through ModuleParseManager; the response callbacks
 * sort the box list and copy it into showLists. isleft records the active box. It is flipped by
 * the header buttons, by horizontal flings caught through the touch and gesture listeners, and by
 * onResume after a sent-notice broadcast. Non-teachers get neither the header nor the swipe
 * listener, so they stay on the received box.
 */
package com.selberix.bajx.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.NoticeAdatper;
import com.selberix.bajx.database.utils.DBManager;
import com.selberix.bajx.datamanager.ModuleParseManager;
import com.selberix.bajx.dbmanager.NoticePersistence;
import com.selberix.bajx.entity.Notices;
import com.selberix.bajx.network.utils.NetworkUtils;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.NoticDateComparator;
import com.selberix.bajx.utils.RegisterBroadCastUtils;
import com.selberix.bajx.utils.ZBLog;
import com.selberix.bajx.customui.OncePerPullListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通知公告列表
 */
public class NoticActivity extends BaseSunshineActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnPullEventListener<ListView> {

	private final static String TAG = "FM_NoticeFragment";

	private PullToRefreshListView listView;

	/**
	 * Received notices: filled from the local database in loadData and handed to the server
	 * loader, whose success callback sorts this list and copies it into showLists.
	 */
	List<Notices> noticeLists;

	/**
	 * Sent notices, handled the same way through loadSendData and the sent-box callback.
	 */
	List<Notices> sendNoticeLists;

	/**
	 * The only list the adapter sees; it is cleared and refilled from noticeLists or
	 * sendNoticeLists whenever the box changes or a load finishes.
	 */
	List<Notices> showLists;

	private Button mynoticbto;// 切换到我收到的通知
	private Button sendnoticbto;// 切换到我发的通知
	private ImageView noticanimImg;// 动画背景
	
	/**
	 * Slide the indicator image between the two halves of the header; built in initAnim before any
	 * swipe can run.
	 */
	private Animation leftanimation;
	private Animation rightanimation;
	private LinearLayout notidheadlin;
	private LinearLayout headImageLin;
	
	/**
	 * Time of the last accepted item click, used to drop clicks that come within 500 ms of it.
	 */
	private long lastClick;

	public int type;
	public Activity myActivity;
	TextView emptyText;

	/**
	 * Set by NoticActivityReceiver and cleared in onPause, so it is only still true at onResume
	 * when the broadcast arrived after the last pause.
	 */
	boolean sendSucceFLAG = false;

	private float width;// 屏幕宽度

	/**
	 * True while the received box is shown, false for the sent box; decides which list, page
	 * counter and loader the pull, click and swipe handlers use.
	 */
	boolean isleft = true;

	NoticeAdatper noticeAdatper;

	/**
	 * Page of the received box; reset to 1 by loadData and by pulls from the start, raised by
	 * pulls from the end and lowered again by the failure callback.
	 */
	int pageIndex;

	int sendPageIndex;// 发件箱页码

	/**
	 * Built with the field; registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver myReceiver = new NoticActivityReceiver(this);
	
	/**
	 * Only teachers get the add button, which opens the new-notice screen.
	 */
	private void initActionBar() {
		navTitleText.setText("通知公告");
		navLeftBtn.setOnClickListener(new NoticActivityNavBackListener(this));
		if(app.isTeacher()){
			navRightBtn.setVisibility(View.VISIBLE);
			navRightBtn.setOnClickListener(new NoticActivityNavAddListener(this));
		}
	}
	
	/**
	 * Reads this user's stored newest and deleted dates from the config file; when the deleted
	 * date is reported empty it becomes 1900-01-01 so the request still carries a date. The reply
	 * is handled by NoticActivityGetNoticDataRespnseImp.
	 */
	private void loadDataFromServer(String page) {
		String newestDate = ConfigFileUtils.getConfigInfo(this, app.getUser_2().getUserid(), "noticNewestDate");
		String delDate = ConfigFileUtils.getConfigInfo(this, app.getUser_2().getUserid(), "noticDelDate");
		newestDate = JudgeConstancUtils.isEmpty(newestDate) ? "" : newestDate;
		delDate = JudgeConstancUtils.isEmpty(delDate) ? "1900-01-01" : delDate;
		ModuleParseManager.loadNotic(app, newestDate, delDate, page,noticeLists, new NoticActivityGetNoticDataRespnseImp(this));
	}

	/**
	 * Same as loadDataFromServer for the sent box, with its own config keys, list and callback.
	 */
	private void loadSendNoticDataFromServer(String page) {
		String newestDate = ConfigFileUtils.getConfigInfo(this, app.getUser_2().getUserid(), "sendNoticNewestDate");
		String delDate = ConfigFileUtils.getConfigInfo(this, app.getUser_2().getUserid(), "sendNoticDelDate");
		newestDate = newestDate.length() == 0 ? "" : newestDate;
		delDate = delDate.length() == 0 ? "1900-01-01" : delDate;
		ModuleParseManager.loadSendNotic(app, newestDate, delDate, page,sendNoticeLists, new NoticActivityGetSendNoticDataRespnseImp(this));
	}

	// 向左
	final void swipeLeft() {
		// Flips isleft, then empties showLists and redraws the list before reloading, so rows of
		// the sent box are not shown while the received box loads.
		noticanimImg.startAnimation(leftanimation);
		isleft = !isleft;
		showLists.clear();
		if(noticeAdatper != null){
			noticeAdatper.notifyDataSetChanged();
		}
		noticeLists.clear();
		loadData();
	}

	// 向右
	final void swipeRight() {
		// Mirror of swipeLeft for the sent box, ending in loadSendData.
		noticanimImg.startAnimation(rightanimation);
		isleft = !isleft;
		showLists.clear();
		if(noticeAdatper != null){
			noticeAdatper.notifyDataSetChanged();
		}
		sendNoticeLists.clear();
		loadSendData();
	}

	/**
	 * The indicator moves by half the screen width, one header button per half; on a 1080 px
	 * screen it slides between 0 and 540 px. setFillAfter keeps it at the end position after the
	 * 500 ms run.
	 */
	public void initAnim() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		leftanimation = new TranslateAnimation(width / 2, 0, 0, 0);
		leftanimation.setDuration(500);
		leftanimation.setFillAfter(true);

		rightanimation = new TranslateAnimation(0, width / 2, 0, 0);
		rightanimation.setDuration(500);
		rightanimation.setFillAfter(true);
	}

	/**
	 * Creates the three lists, which must exist before onCreate builds the adapter on showLists.
	 */
	public void initWidget() {
		noticeLists = new ArrayList<Notices>();
		sendNoticeLists = new ArrayList<Notices>();
		showLists = new ArrayList<Notices>();
		listView = (PullToRefreshListView) findViewById(R.id.noticelv);
		listView.setShowIndicator(false);

		gestureDetector = new GestureDetector(this, new NoticActivityGestureListener(this));
		listView.setEmptyView(findViewById(android.R.id.empty));
		emptyText = (TextView) findViewById(R.id.blank);
		mynoticbto = (Button) findViewById(R.id.mynoticbto);
		sendnoticbto = (Button) findViewById(R.id.sendnoticbto);
		noticanimImg = (ImageView) findViewById(R.id.noticanim_img);
		
		notidheadlin = (LinearLayout) findViewById(R.id.notic_headlin);
		headImageLin = (LinearLayout) findViewById(R.id.headlin);
		if(!app.isTeacher()){
			notidheadlin.setVisibility(View.GONE);
			headImageLin.setVisibility(View.GONE);
		}
		
		mynoticbto.setOnClickListener(this);
		sendnoticbto.setOnClickListener(this);
		// The empty-list message reflects the network state at setup time only.
		if (NetworkUtils.isNetworkAvailable(this))
			emptyText.setText(R.string.nonotic);
		else
			emptyText.setText(R.string.check_network);


		if (app.isTeacher()) {
			listView.getRefreshableView().setOnTouchListener(new NoticActivityTouchListener(this));
		}
	}

	/**
	 * Shows the progress bar and the cached received notices sorted by date at once, then asks the
	 * server for page 1. noticeAdatper must exist before this runs.
	 */
	public void loadData() {
		LoadDialog.showPressbar(this);
		pageIndex = 1;
		noticeLists.clear();
		noticeLists.addAll(NoticePersistence.selectAllNotice(this, app.getUser_2().getUserid(), app.getUser_2().getSchoolCode()));
		Collections.sort(noticeLists, new NoticDateComparator());
		showLists.clear();
		showLists.addAll(noticeLists);
		noticeAdatper.notifyDataSetChanged();
		loadDataFromServer("1");
	}

	/**
	 * Same steps for the sent box, except that it does not open the progress bar itself.
	 */
	public void loadSendData() {
		sendPageIndex = 1;
		sendNoticeLists.clear();
		sendNoticeLists.addAll(NoticePersistence.selectAllSendNotice(this, app.getUser_2().getUserid(), app.getUser_2().getSchoolCode()));
		Collections.sort(sendNoticeLists, new NoticDateComparator());
		showLists.clear();
		showLists.addAll(sendNoticeLists);
		noticeAdatper.notifyDataSetChanged();
		loadSendNoticDataFromServer("1");
	}

	@Override
	public void onClick(View view) {
		// Each button only acts when its box is not already shown, so repeated taps do not reload.
		if (view.getId() == R.id.mynoticbto) {
			if (isleft)
				return;
			swipeLeft();
		} else if (view.getId() == R.id.sendnoticbto) {
			if (!isleft)
				return;
			swipeRight();
		}
	}

	/**
	 * Fed by NoticActivityTouchListener; its gesture listener sets eventConsumed, which the touch
	 * listener returns.
	 */
	GestureDetector gestureDetector;

	boolean eventConsumed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//顶部actionbar
		initActionBar();
		setContentView(R.layout.fragment_notice);
		
		DBManager.getInstance(this).updateBadgeCount(app.getUser_2().getUserid(), "40001001@127.0.0.1");
		// Registers for the action NoticActivityReceiver checks for.
		RegisterBroadCastUtils.registerMyReceiver(this,"com.selberix.bajx.NOTICBROADCAST", myReceiver);
		//设置背景动画
		initAnim();
		
		pageIndex = 1;
		sendPageIndex = 1;
		
		initWidget();

		// Built after initWidget has created showLists and before loadData, which notifies it.
		noticeAdatper = new NoticeAdatper(this, showLists);
		listView.setAdapter(noticeAdatper);
		listView.setOnItemClickListener(this);
		listView.setOnPullEventListener(new OncePerPullListener<ListView>(this));
		loadData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Example: clicks at t and t+300 ms open one screen; the second is dropped because 300 is
		// not over 500.
		if (System.currentTimeMillis() - lastClick > 500) {// 避免快速点击
			lastClick = System.currentTimeMillis();
			// position runs one ahead of showLists, so position 1 is index 0.
			Notices curNotice=showLists.get(position-1);
			Intent intent = new Intent(this, NoticeDetailsActivity.class);
			intent.putExtra("noticeid", curNotice.getNoticeid());
			intent.putExtra("readStatu", curNotice.getRead_status());
			intent.putExtra("editorid", curNotice.getEditorid());
			// isSend tells the details screen the notice comes from the sent box.
			if (!isleft) {
				intent.putExtra("isSend", true);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			// The row is marked read locally and redrawn at once, without waiting for a reload.
			curNotice.setRead_status(1);
			noticeAdatper.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing here means only broadcasts received while the screen is away survive to the
		// next onResume.
		sendSucceFLAG = false;
	}

	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
		// Only the PULL_TO_REFRESH state starts a load; other states of the same pull do nothing.
		if (state.equals(PullToRefreshBase.State.PULL_TO_REFRESH)) {

			if (direction.equals(PullToRefreshBase.Mode.PULL_FROM_END)) { // load the next page
				// Each box keeps its own page counter. Pulling down reloads page 1 and sets the
				// counter back to 1.
				if (isleft) {
					// Example: on page 2, a pull from the end asks for page 3; if that fails, the
					// callback takes the counter back to 2.
					pageIndex++;
					loadDataFromServer(pageIndex + "");
				} else {
					sendPageIndex++;
					loadSendNoticDataFromServer(sendPageIndex + "");
				}
			} else { // reload the first page
				if (isleft) {
					pageIndex = 1;
					loadDataFromServer("1");
				} else {
					sendPageIndex = 1;
					loadSendNoticDataFromServer("1");
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		ZBLog.e(TAG, "我要正常工作了...");
		// After a notice was sent from another screen, reloads the sent box and shows it.
		if (sendSucceFLAG) {
			LoadDialog.showPressbar(this);
			loadSendData();
			ZBLog.e(TAG, "width = " + width);
			// From width/2 to width/2: the indicator jumps to the sent half without sliding.
			TranslateAnimation animation = new TranslateAnimation(width / 2, width / 2, 0, 0);
			animation.setDuration(500);
			animation.setFillAfter(true);
			noticanimImg.startAnimation(animation);
			isleft = false;
		}
	}
}
