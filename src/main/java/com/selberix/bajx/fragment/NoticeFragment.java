/*
 * Displays notices in a pull-to-refresh list that switches between two sources: the main list from
 * NoticePersistence.selectAllNotice and ModuleParseManager.loadNotic, and the send list from
 * selectAllSendNotice and loadSendNotic. Each load first shows the locally stored rows sorted by
 * NoticDateComparator, then asks the server, whose callback re-sorts the backing list and copies
 * it into showLists, the one list the adapter reads. The isleft flag records which source is
 * shown; swipes, the two header buttons, item clicks and pull events all branch on it, and each
 * source keeps its own page counter. Lifecycle order matters: onCreate builds the animations,
 * onCreateView inflates rootView, and onActivityCreated creates the lists and adapter before the
 * first loadData.
 */
package com.selberix.bajx.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.NewNoticeActivity;
import com.selberix.bajx.activity.NoticeDetailsActivity;
import com.selberix.bajx.adapter.NoticeAdatper;
import com.selberix.bajx.datamanager.ModuleParseManager;
import com.selberix.bajx.dbmanager.NoticePersistence;
import com.selberix.bajx.entity.Notices;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.NetworkUtils;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.NoticDateComparator;
import com.selberix.bajx.utils.RegisterBroadCastUtils;
import com.selberix.bajx.utils.ZBLog;
import com.selberix.bajx.customui.OncePerPullListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class NoticeFragment extends BaseFragment implements OnClickListener,
		AdapterView.OnItemClickListener,
		PullToRefreshBase.OnPullEventListener<ListView>, Observer {

	/**
	 * Kept from onAttach and used by onResume and onDestroyView to show the progress bar and send
	 * the refresh broadcast.
	 */
	public Activity myActivity;
	public int type;

	/**
	 * 列表
	 */
	private ImageView noticanimImg;
	private PullToRefreshListView listView;
	/**
	 * noticeLists and sendNoticeLists each hold one source's rows; showLists is the only list
	 * given to the adapter, so a source's rows appear only after being copied into it and
	 * notifyDataSetChanged is called.
	 */
	List<Notices> noticeLists, sendNoticeLists, showLists;
	GestureDetector gestureDetector;
	/**
	 * Set by GestureListener during a touch and returned by the list's touch listener, so a
	 * recognised horizontal fling is consumed instead of reaching the list.
	 */
	boolean eventConsumed;
	private LinearLayout headImageLin;
	private Button mynoticbto;
	private Button sendnoticbto;
	private LinearLayout notidheadlin;
	/**
	 * Screen width in pixels, set in inntAnim; half of it is how far the tab indicator slides.
	 */
	private float width;
	private boolean flag = true;
	/**
	 * Last page requested for the main list; reset to 1 on every full load and incremented by each
	 * pull from the end.
	 */
	private int pageIndex;
	private int sendPageIndex;
	/**
	 * Set by the broadcast receiver, cleared in onPause and checked in onResume.
	 */
	boolean sendSucceFLAG = false;
	/**
	 * True while the main list is shown, false while the send list is shown.
	 */
	boolean isleft = true;
	private Animation rightanimation;
	private Animation leftanimation;

	/**
	 * adapter
	 */
	NoticeAdatper noticeAdatper;

	/**
	 * widget
	 */
	TextView emptyText;
	private View rootView;

	/**
	 * 判断为有效点击的上一次时间
	 */
	private long lastClick;
	private static final String TAG = "FM_NoticeFragment";

	/**
	 * 请求网络数据后的回调类
	 */
	public class GetNoticDataRespnseImp implements DataParserComplete {

		@Override
		public void parserCompleteSuccess(Object object) {
			LoadDialog.dissPressbar();
			// The object argument is not read; the result is taken from noticeLists, the list
			// handed to loadNotic, which is re-sorted and copied into showLists.
			Collections.sort(noticeLists, new NoticDateComparator());
			showLists.clear();
			showLists.addAll(noticeLists);
			noticeAdatper.notifyDataSetChanged();
		}

		@Override
		public void parserCompleteFail(int code) {
			// On failure only the progress bar is dismissed, so showLists keeps the rows loaded
			// from the database.
			LoadDialog.dissPressbar();
		}
	}

	public class GetSendNoticDataRespnseImp implements DataParserComplete {

		@Override
		public void parserCompleteSuccess(Object object) {
			Collections.sort(sendNoticeLists, new NoticDateComparator());
			// An empty send list after the server answers switches the empty view to the
			// no-history message.
			if (sendNoticeLists.size() == 0) {
				emptyText.setText(R.string.empty_nohistory2);
			}

			showLists.clear();
			showLists.addAll(sendNoticeLists);
			noticeAdatper.notifyDataSetChanged();
			LoadDialog.dissPressbar();

		}

		@Override
		public void parserCompleteFail(int code) {
			LoadDialog.dissPressbar();
		}
	}

	/**
	 * 平日请求数据
	 */
	private void loadDataFromServer(String page) {
		// 提取本地数据库上次请求的最新时间和最早时间加载数据(根据用户ID读取配置文件)
		String noticNewestDate = ConfigFileUtils.getConfigInfo(getActivity(),
				app.getUser_2().getUserid(), "noticNewestDate");
		String noticDelDate = ConfigFileUtils.getConfigInfo(getActivity(), app
				.getUser_2().getUserid(), "noticDelDate");
		// A missing newest date is sent as an empty string and a missing delete date as
		// 1900-01-01, together with the requested page.
		if (JudgeConstancUtils.isEmpty(noticNewestDate)) {
			noticNewestDate = "";
		}
		if (JudgeConstancUtils.isEmpty(noticDelDate)) {
			noticDelDate = "1900-01-01";
		}
		// 用于从服务器获取信息的util
		ModuleParseManager.loadNotic(app, noticNewestDate, noticDelDate, page,
				noticeLists, new GetNoticDataRespnseImp());
	}

	private void loadSendNoticDataFromServer(String page) {
		String sendNoticNewestDate = ConfigFileUtils.getConfigInfo(
				getActivity(), (app.getUser_2()).getUserid(),
				"sendNoticNewestDate");
		String sendNoticDelDate = ConfigFileUtils.getConfigInfo(getActivity(),
				(app.getUser_2()).getUserid(), "sendNoticDelDate");
		// Same defaults as loadDataFromServer, read from the send keys of the user's config file.
		if (sendNoticNewestDate.length() == 0) {
			sendNoticNewestDate = "";
		}
		if (sendNoticDelDate.length() == 0) {
			sendNoticDelDate = "1900-01-01";
		}
		// 用于从服务器获取信息的util
		ModuleParseManager.loadSendNotic(app, sendNoticNewestDate,
				sendNoticDelDate, page, sendNoticeLists,
				new GetSendNoticDataRespnseImp());
	}

	/**
	 * Turns horizontal flings into tab switches; every other callback clears eventConsumed so
	 * ordinary scrolls and taps still reach the list.
	 */
	class GestureListener implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			eventConsumed = false;
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			boolean ret = true;
			// Example: a fling from x=400 to x=300 gives 100, more than 80, so it counts as a left
			// swipe and shows the send list if the main list is showing; a 50 px move matches
			// neither branch and returns false.
			if (e1.getX() - e2.getX() > 80) {
				ZBLog.e("Swipe:", "Left");
				if (isleft) {
					swipeRight();
				}
				eventConsumed = true;
			} else if (e1.getX() - e2.getX() < -80) {
				ZBLog.e("Swipe:", "Right");
				if (!isleft) {
					swipeLeft();
				}
				eventConsumed = true;
			} else {
				eventConsumed = false;
				ret = false;
			}

			return ret;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			eventConsumed = false;
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			eventConsumed = false;
			return false;
		}

	}

	/**
	 * Shows the main list: plays the indicator animation, flips isleft, empties showLists and
	 * refreshes the adapter so the old rows vanish at once, then loadData refills from the
	 * database and server.
	 */
	final void swipeLeft() {
		noticanimImg.startAnimation(leftanimation);
		isleft = !isleft;
		showLists.clear();
		// The adapter is only created in onActivityCreated.
		if (noticeAdatper != null) {
			noticeAdatper.notifyDataSetChanged();
		}
		noticeLists.clear();
		loadData();
	}

	/**
	 * Mirror of swipeLeft for the send list, ending in loadSendData.
	 */
	final void swipeRight() {
		noticanimImg.startAnimation(rightanimation);
		isleft = !isleft;
		showLists.clear();
		if (noticeAdatper != null) {
			noticeAdatper.notifyDataSetChanged();
		}
		sendNoticeLists.clear();
		loadSendData();
	}

	/**
	 * 接收者广播接收器
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver only sets the flag; the actual reload waits for onResume.
			if (intent.getAction().equals("com.selberix.bajx.NOTICBROADCAST")) {
				sendSucceFLAG = true;
				ZBLog.e(TAG, "接收到广播 sendSucceFLAG= " + sendSucceFLAG);
			}
		}
	};

	/**
	 * 初始化actionbar
	 */
	public void initActionBar() {
		navTitleText.setText("通知公告");
		navLeftBtn.setVisibility(View.VISIBLE);
		navLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With type 1 the back button pops a back stack entry when one exists or else
				// finishes the activity; any other type pops the parent's back stack when possible
				// and resets the bar to the school name.
				if (type == 1) {
					if (getChildFragmentManager().getBackStackEntryCount() > 0) {
						getParentFragment().getChildFragmentManager()
								.popBackStack();
						navRightBtn.setVisibility(View.VISIBLE);
						navTitleText.setText("通知公告");
					} else {
						getActivity().finish();
					}
				} else {
					if (getParentFragment().getChildFragmentManager()
							.getBackStackEntryCount() > 0) {
						getParentFragment().getChildFragmentManager()
								.popBackStack();
					}
					navLeftBtn.setVisibility(View.GONE);
					navRightBtn.setVisibility(View.GONE);
					navTitleText.setText(app.getUser_2().getSchoolname());
				}
			}
		});
		/**
		 * 加号
		 */
		if (app.isTeacher()) {
			// Only teachers get the plus button, which opens NewNoticeActivity.
			navRightBtn.setVisibility(View.VISIBLE);
			navRightBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(getActivity(), NewNoticeActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					getActivity().startActivity(i);
					getActivity().overridePendingTransition(
							R.anim.alpha_enter, 0);
				}
			});
		}
	}

	/**
	 * 初始化动画
	 */
	public void inntAnim() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;

		// Example: on a 1080 px wide screen leftanimation moves the indicator from 540 px back to
		// 0 and rightanimation from 0 to 540; setFillAfter keeps it at the end position.
		leftanimation = new TranslateAnimation(width / 2, 0, 0, 0);
		leftanimation.setDuration(500);
		leftanimation.setFillAfter(true);

		rightanimation = new TranslateAnimation(0, width / 2, 0, 0);
		rightanimation.setDuration(500);
		rightanimation.setFillAfter(true);
	}

	/**
	 * 初始化widget
	 */
	public void inntWidget() {
		noticeLists = new ArrayList<Notices>();
		sendNoticeLists = new ArrayList<Notices>();
		showLists = new ArrayList<Notices>();
		listView = (PullToRefreshListView) rootView.findViewById(R.id.listview);
		listView.setShowIndicator(false);
		gestureDetector = new GestureDetector(getActivity(),
				new GestureListener());
		// The empty view is looked up in the activity's layout, not in rootView.
		listView.setEmptyView(getActivity().findViewById(android.R.id.empty));
		emptyText = (TextView) rootView.findViewById(R.id.emptytext);
		mynoticbto = (Button) rootView.findViewById(R.id.mynotic_btn);
		sendnoticbto = (Button) rootView.findViewById(R.id.sendnotic_btn);
		noticanimImg = (ImageView) rootView.findViewById(R.id.notic_anim_img);
		notidheadlin = (LinearLayout) rootView.findViewById(R.id.nocit_head_lin);
		headImageLin = (LinearLayout) rootView.findViewById(R.id.head_image_lin);

		// Non-teachers see neither the tab header nor the indicator, and get no swipe handling
		// below, so they stay on the main list.
		if (!app.isTeacher()) {
			notidheadlin.setVisibility(View.GONE);
			headImageLin.setVisibility(View.GONE);
		}
		mynoticbto.setOnClickListener(this);
		sendnoticbto.setOnClickListener(this);

		// The empty text is chosen once, by the network state at creation.
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			emptyText.setText(R.string.exception_nodata);
		} else {
			emptyText.setText(R.string.exception_nonet);
		}

		if (app.isTeacher()) {
			listView.getRefreshableView().setOnTouchListener(
					new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Cleared before each event so a true left over from an earlier fling
							// cannot swallow this touch.
							eventConsumed = false;
							gestureDetector.onTouchEvent(event);
							return eventConsumed;
						}
					});
		}
	}

	/**
	 * 加载数据
	 */
	public void loadData() {
		// The progress bar shown here is dismissed by either server callback.
		LoadDialog.showPressbar(getActivity());
		noticeLists.clear();
		noticeLists.addAll(NoticePersistence.selectAllNotice(getActivity(),
				(app.getUser_2()).getUserid(), (app.getUser_2())
						.getSchoolCode()));

		Collections.sort(noticeLists, new NoticDateComparator());

		showLists.clear();
		showLists.addAll(noticeLists);
		noticeAdatper.notifyDataSetChanged();
		// Resets paging so the next pull from the end asks for page 2.
		pageIndex = 1;
		loadDataFromServer("1");
	}

	public void loadSendData() {
		// Same steps as loadData, using the send list, its page counter and
		// loadSendNoticDataFromServer.
		sendNoticeLists.clear();
		sendNoticeLists.addAll(NoticePersistence.selectAllSendNotice(
				getActivity(), (app.getUser_2()).getUserid(), (app.getUser_2())
						.getSchoolCode()));

		Collections.sort(sendNoticeLists, new NoticDateComparator());

		showLists.clear();
		showLists.addAll(sendNoticeLists);
		noticeAdatper.notifyDataSetChanged();
		sendPageIndex = 1;
		loadSendNoticDataFromServer("1");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ZBLog.e("NO-LifeDDD", "onActivityCreated");

		/**
		 * 设置actionbar
		 */
		initActionBar();

		/**
		 * widget
		 */

		pageIndex = 1;
		// inntWidget must run before the adapter is built because it creates showLists, and
		// loadData needs the adapter, so these steps cannot be reordered.
		sendPageIndex = 1;
		inntWidget();
		noticeAdatper = new NoticeAdatper(getActivity(), showLists);
		listView.setAdapter(noticeAdatper);
		listView.setOnItemClickListener(this);
		// Pull events reach onPullEvent through OncePerPullListener wrapping this fragment.
		listView.setOnPullEventListener(new OncePerPullListener<ListView>(this));

		loadData();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.myActivity = activity;
	}

	@Override
	public void onClick(View v) {
		// Each button switches only when the other list is showing, so tapping the current tab
		// does nothing.
		if (v.getId() == R.id.mynotic_btn) {
			if (!isleft) {
				swipeLeft();
			}
		} else if (v.getId() == R.id.sendnotic_btn) {
			if (isleft) {
				swipeRight();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		 * 注册广播
		 */
		RegisterBroadCastUtils.registerMyReceiver(getActivity(),
				"com.selberix.bajx.NOTICBROADCAST", myReceiver);
		// Built here, before any view exists, since the animations need only the display width.
		inntAnim();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_notice, container, false);
		return rootView;
	}

	@Override
	public void onDestroy() {
		// 注销广播
		getActivity().unregisterReceiver(myReceiver);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Hides both action bar buttons, shows the school name again, then broadcasts
		// BINDREFRESHBROADCAST through myActivity.
		navLeftBtn.setVisibility(View.GONE);
		navRightBtn.setVisibility(View.GONE);
		navTitleText.setText(app.getUser_2().getSchoolname());

		Intent intent = new Intent("com.selberix.bajx.BINDREFRESHBROADCAST");
		myActivity.sendBroadcast(intent);
		ZBLog.e("Back", "onDestroyView");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		/**
		 * 若在规定时间内两次轻触则不通过
		 */
		if ((System.currentTimeMillis() - lastClick) > 500) {
			lastClick = System.currentTimeMillis();
			// Positions are offset by one because the pull-to-refresh list puts its header row at
			// position 0.
			Notices notic = showLists.get(position - 1);

			Intent noitceDetial = new Intent(getActivity(),
					NoticeDetailsActivity.class);
			noitceDetial.putExtra("noticeid", notic.getNoticeid());
			noitceDetial.putExtra("readStatu", notic.getRead_status());
			noitceDetial.putExtra("editorid", notic.getEditorid());
			// isSend is added only when the send list is showing.
			if (!isleft) {
				noitceDetial.putExtra("isSend", true);

			}
			noitceDetial.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			getActivity().startActivity(noitceDetial);
			getActivity().overridePendingTransition(R.anim.fade_in,
					R.anim.hold_no);

			// Marks the notice read in memory at once so the adapter redraws it as read.
			notic.setRead_status(1);
			noticeAdatper.notifyDataSetChanged();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		flag = false;
		// Cleared on every pause, so only a broadcast received between a pause and the next resume
		// triggers the reload.
		sendSucceFLAG = false;
	}

	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView,
			State state, Mode direction) {
		// Acts once the pull reaches PULL_TO_REFRESH. Pulling from the end fetches the next page
		// of the shown source, e.g. pageIndex 1 becomes 2 and page "2" is requested; pulling from
		// the start re-requests page 1 without resetting the counter.
		if (state.equals(PullToRefreshBase.State.PULL_TO_REFRESH)) {
			if (direction.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
				if (isleft) {
					pageIndex++;
					loadDataFromServer(pageIndex + "");
				} else {
					sendPageIndex++;
					loadSendNoticDataFromServer(sendPageIndex + "");
				}
			} else {// Mode.PULL_FROM_START)
				if (isleft) {
					loadDataFromServer("1");
				} else {
					loadSendNoticDataFromServer("1");
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		ZBLog.e(TAG, "我要正常工作了...");
		// Reloads page 1 of the send list, snaps the indicator to the right half with an animation
		// from width/2 to width/2, and marks the send list as shown so later swipes and clicks
		// treat it as current.
		if (sendSucceFLAG) {
			LoadDialog.showPressbar(myActivity);
			loadSendNoticDataFromServer("1");

			ZBLog.e(TAG, "width = " + width);
			TranslateAnimation animation = new TranslateAnimation(width / 2,
					width / 2, 0, 0);
			animation.setDuration(500);
			animation.setFillAfter(true);
			noticanimImg.startAnimation(animation);
			isleft = false;

		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Re-applies the action bar setup whenever the observed object notifies.
		initActionBar();
	}
}
