/*
 * Hosts the tabbed pager under the nav title, shows a no-network bar driven by a broadcast, and
 * routes push notifications to screens. onActivityCreated clears notifications and registers
 * myReceiver for the network action. It also wires the tabs to the pager and, if the app has not
 * done so yet, loads the emoji data on a worker thread. When the activity's intent carries a
 * "pushBundle", the extra is removed and handed to the same receiver. The receiver either opens a
 * chat or feature screen for a push, or shows or hides the warning bar. onResume adjusts the bar
 * to the current connectivity, and onDestroyView unregisters the receiver.
 */
package com.selberix.bajx.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.AttenActivity;
import com.selberix.bajx.activity.JXBServiceActivity;
import com.selberix.bajx.activity.NWorkActivity;
import com.selberix.bajx.activity.NewFeatureActivity;
import com.selberix.bajx.activity.NoticActivity;
import com.selberix.bajx.activity.ReceiveGiftActivity;
import com.selberix.bajx.activity.StudentCommentActivity;
import com.selberix.bajx.activity.StudentPerfActivity;
import com.selberix.bajx.activity.StudentScoreActivity;
import com.selberix.bajx.activity.SystemMsgActivity;
import com.selberix.bajx.activity.TimeTableActivity;
import com.selberix.bajx.activity.VoteActivity;
import com.selberix.bajx.activity.WageActivity;
import com.selberix.bajx.adapter.DouXinPagerAdapter;
import com.selberix.bajx.customui.PagerSlidingTabStrip;
import com.selberix.bajx.entity.PushBundle;
import com.selberix.bajx.network.utils.NetworkUtils;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.RegisterBroadCastUtils;
import com.selberix.bajx.utils.ZBLog;
import com.selberix.chat.activity.ChatWindowActivity;
import com.selberix.chat.utils.FaceConversionUtil;
import com.selberix.chat.utils.NotiManager;
import com.easemob.chat.EMMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class DouXinFragment extends BaseFragment implements OnClickListener {

	private static final String TAG = "DouXinFragment";

	private View rootView;

	private PagerSlidingTabStrip tabs;
	private ViewPager pager;

	private DouXinPagerAdapter pageAdapter;

	/**
	 * Set in onAttach and used to clear notifications in onActivityCreated.
	 */
	private Activity myActivity;
	/**
	 * These four views make up the warning bar; the receiver and onResume toggle them.
	 */
	LinearLayout network_layout;
	ImageView warningImageView;
	ProgressBar progressBar;
	TextView warningText;

	private void initActionbar() {
		navTitleText.setText(getString(R.string.empty_douxin_default));
		rightTop_bto.setVisibility(View.GONE);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		myActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZBLog.e("FE-LifeDDD", "onCreate");
	}

	/**
	 * The LinearInterpolator keeps the animation's rate constant instead of easing in and out.
	 */
	private void showConnectingImage() {
		connectingImageView.setVisibility(View.VISIBLE);
		Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.progress_anim_twice);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		connectingImageView.startAnimation(operatingAnim);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.layout_douxin, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initActionbar();
		NotiManager.cleanNotification(myActivity); // 消除通知

		// Registered here and unregistered in onDestroyView, so it only receives while the view
		// exists.
		RegisterBroadCastUtils.registerMyReceiver(getActivity(),
				"com.selberix.bajx.NETWORKJUDGEBROADCAST",myReceiver);
		tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.douxin_tabs);
		tabs.setTextSize(17);
		pager = (ViewPager) rootView.findViewById(R.id.douxin_pager);
		network_layout = (LinearLayout) rootView
				.findViewById(R.id.network_layout);
		network_layout.setOnClickListener(this);
		warningText = (TextView) rootView.findViewById(R.id.warning_text);
		warningImageView = (ImageView) rootView
				.findViewById(R.id.warning_image);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

		// Uses the child fragment manager so the page fragments are nested inside this fragment.
		pageAdapter = new DouXinPagerAdapter(getChildFragmentManager());

		pager.setAdapter(pageAdapter);

		tabs.setViewPager(pager);

		// The worker thread sets this flag only after getFileText finishes, so later creations
		// skip the load once it has completed.
		if(!app.isLoadFace){
			//加载表情
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					FaceConversionUtil.getInstace().getFileText(app);
					app.setLoadFace(true);
				}
			}).start();
		
		}
		reconnectBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// NMainActivity opens this tab for a push (SplashActivity "pushBundle"); it is routed once.
		PushBundle pushBundle = getActivity().getIntent().getParcelableExtra("pushBundle");
		if (pushBundle != null) {
			getActivity().getIntent().removeExtra("pushBundle");
			// The synthetic Intent has no action. This works because onReceive checks for
			// "pushBundle" before it reads the action.
			myReceiver.onReceive(getActivity(), new Intent().putExtra("pushBundle", pushBundle));
		}
	}

	/**
	 * Registered only for the network action, but it is also called directly with a push Intent
	 * from onActivityCreated.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		private void handlerPushMsg(PushBundle bundle) {
			String name = bundle.getName();
			Intent intent;
			if (bundle.getChatType().contains("groupchat")) {
				String uid = bundle.getUid();
				intent = new Intent(getActivity(), ChatWindowActivity.class);
				// 群名取括号内的部分
				String groupName = name.substring(name.indexOf("(") + 1,
						name.lastIndexOf(")"));
				intent.putExtra("chatuserid", uid);
				intent.putExtra("chattype", EMMessage.ChatType.GroupChat.toString());
				intent.putExtra("username", groupName);
			} else {
				String uid = bundle.getUid();
				// 补全用户的域名后缀
				if (!uid.contains("@127.0.0.1")) {
					uid = uid + "@127.0.0.1";
				}
				if (uid.equals("40001001@127.0.0.1")) {
					intent = null;
					try {
						// The Intent is created before the JSON is parsed. If "att" fails to
						// parse, the notice screen still opens, only without pushNoticId.
						intent = new Intent(getActivity(), NoticActivity.class);
						intent.putExtra("pushNoticId",
								new JSONObject(bundle.getAtt()).getString("id"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (uid.equals("40001002@127.0.0.1")) {
					intent = new Intent(getActivity(), NWorkActivity.class);
				} else if (uid.equals("40001003@127.0.0.1")) {
					intent = new Intent(getActivity(), StudentScoreActivity.class);
				} else if (uid.equals("40001004@127.0.0.1")) {
					intent = new Intent(getActivity(), AttenActivity.class);
				} else if (uid.equals("40001005@127.0.0.1")) {
					intent = new Intent(getActivity(), StudentPerfActivity.class);
				} else if (uid.equals("40001006@127.0.0.1")) {
					intent = new Intent(getActivity(), StudentCommentActivity.class);
				} else if (uid.equals("40001007@127.0.0.1")) {
					intent = new Intent(getActivity(), VoteActivity.class);
				} else if (uid.equals("40001009@127.0.0.1")) {
					intent = new Intent(getActivity(), TimeTableActivity.class);
				} else if (uid.equals("40001010@127.0.0.1")) {
					intent = new Intent(getActivity(), WageActivity.class);
				} else if (uid.equals("40004040@127.0.0.1")) {
					intent = new Intent(getActivity(), SystemMsgActivity.class);
				} else if (uid.equals("40001008@127.0.0.1")) {
					intent = new Intent(getActivity(), JXBServiceActivity.class);
				} else if (uid.equals("40001012@127.0.0.1")) {
					intent = new Intent(getActivity(), ReceiveGiftActivity.class);
				} else if (uid.equals("40001011@127.0.0.1")) {
					intent = new Intent(getActivity(), NewFeatureActivity.class);
				} else {
					if (JudgeConstancUtils.isNoShowPashId(uid)) {
						// Returns before startActivity, so these ids open nothing.
						return;
					}
					intent = new Intent(getActivity(), ChatWindowActivity.class);
					// Passes the uid as received, not the suffixed form used for the comparisons
					// above.
					intent.putExtra("chatuserid", bundle.getUid());
					intent.putExtra("chattype", EMMessage.ChatType.Chat.toString());
					intent.putExtra("username", name);
				}
			}
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("pushBundle")) {
				handlerPushMsg((PushBundle) intent.getParcelableExtra("pushBundle"));
				return;
			}
			if (intent.getAction().equals("com.selberix.bajx.NETWORKJUDGEBROADCAST")) {
				boolean network = intent.getBooleanExtra("network",
						false);
				// A true "network" extra shows the bar with the no-network text; a missing extra
				// defaults to false and hides it.
				if (network) {
					warningImageView.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					warningText.setText(R.string.not_network_line);
					network_layout.setVisibility(View.VISIBLE);
				} else {
					network_layout.setVisibility(View.GONE);
				}
				return;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		ZBLog.e("DouXinFragment", "onResume");
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			network_layout.setVisibility(View.GONE);
		}
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			warningText.setText(R.string.not_network_line);
			progressBar.setVisibility(View.GONE);
			connectingImageView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		ZBLog.e("DouXinFragment", "onPause");

	}

	/**
	 * Any exception from unregistering is logged and swallowed, so tearing down the view does not
	 * crash.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			if (myReceiver != null) {
				getActivity().unregisterReceiver(myReceiver);
			}
		} catch (Exception e) {
			ZBLog.e(TAG, "注销豆信页面的广播出现异常");
		}

	}

	/**
	 * Only the warning bar is registered with this listener, so any click here opens the system
	 * settings screen.
	 */
	@Override
	public void onClick(View v) {
		startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
	}
}
