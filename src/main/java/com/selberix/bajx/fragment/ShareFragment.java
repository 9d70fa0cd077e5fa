/*
 * Shows a pull-to-refresh list of shared posts. It shows cached rows from SharePersistence first,
 * then fetches pages through ShareManager starting from the saved lastShareDate. The fragment is
 * itself the DataParserComplete for list loads, so each page is merged into shareEntities and
 * sorted by ShareTimeComparator. pageIndex tracks the last page asked for. A receiver registered
 * in onActivityCreated and unregistered in onDestroy reloads page 1 when the share list changes,
 * and the adapter's callbacks handle likes and replies.
 */
package com.selberix.bajx.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.ShareDetalisActivity;
import com.selberix.bajx.adapter.ShareListAdatper;
import com.selberix.bajx.datamanager.ShareManager;
import com.selberix.bajx.dbmanager.ElectPersistence;
import com.selberix.bajx.dbmanager.SharePersistence;
import com.selberix.bajx.entity.ShareEntity;
import com.selberix.bajx.entity.Support;
import com.selberix.bajx.listener.SocialShareListener;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.NetworkUtils;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.RegisterBroadCastUtils;
import com.selberix.bajx.utils.ShareTimeComparator;
import com.selberix.bajx.utils.ZBLog;
import com.selberix.chat.fragment.ChatBaseFragment;
import com.selberix.bajx.customui.OncePerPullListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareFragment extends ChatBaseFragment implements
		OnItemClickListener, SocialShareListener, DataParserComplete,
		OnPullEventListener<ListView> {
	private static final String TAG = "FeatureFragment";
	private List<ShareEntity> shareEntities;
	private View rootView;
	private PullToRefreshListView shareListView;
	ShareListAdatper adatper;
	/**
	 * Time in milliseconds of the last item tap that opened a detail screen; used to ignore taps
	 * less than one second apart.
	 */
	private long lastClick;
	/**
	 * Last page requested from the server; 1 is the first page.
	 */
	private int pageIndex;
	private TextView emptyText;
	
	BroadcastReceiver myReceiver  = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ZBLog.e(TAG, "接收到"+intent.getAction()+"广播");
			loadInternetData(1);
		}
	};

	/**
	 * If no lastShareDate is stored for this user, 1900-01-01 is sent, so the request still
	 * carries a date. Results come back to this fragment's parserCompleteSuccess or
	 * parserCompleteFail.
	 */
	final void loadInternetData(int tempage) {
		String lastTime = ConfigFileUtils.getConfigInfo(getActivity(),
				app.getUser_2().getUserid(), "lastShareDate");
		lastTime=JudgeConstancUtils.isEmpty(lastTime)?"1900-01-01":lastTime;
		ShareManager.loadShareList(app, lastTime, tempage, this);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_two, container, false);
		return rootView;
	}

	/**
	 * Resets paging, shows cached shares at once, then asks the server for page 1. Cached and
	 * fetched items meet in shareEntities and are merged by parserCompleteSuccess.
	 */
	private void loadShareData() {
		pageIndex = 1;
		shareEntities.addAll(SharePersistence.selectAllShare(getActivity(),
				app.getUser_2().getUserid()));
		Collections.sort(shareEntities, new ShareTimeComparator());
		adatper.notifyDataSetChanged();
		loadInternetData(pageIndex);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		RegisterBroadCastUtils.registerMyReceiver(getActivity(),
				"com.selberix.bajx.SHARE_LIST_DATA_CHANGE", myReceiver);
		ZBLog.e("FE-LifeDDD", "onActivityCreated");
		shareListView = (PullToRefreshListView) rootView
				.findViewById(R.id.lv_share);
		shareListView.setShowIndicator(false);
		shareEntities = new ArrayList<ShareEntity>();
		adatper = new ShareListAdatper(app, getActivity(), shareEntities, this,
				imageLoader, options, animateFirstListener);
		shareListView.setAdapter(adatper);
		shareListView.setOnItemClickListener(this);
		// OncePerPullListener wraps this fragment, so onPullEvent below gets the pull events.
		shareListView.setOnPullEventListener(new OncePerPullListener<ListView>(this));
		shareListView.setEmptyView(getActivity().findViewById(
				android.R.id.empty));
		emptyText=(TextView) getActivity().findViewById(R.id.emptyText);
		if(!NetworkUtils.isNetworkAvailable(getActivity())){
			emptyText.setText(R.string.text_fetch_error_1);
		}
		loadShareData();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZBLog.e("FE-LifeDDD", "onCreate");
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Taps within 1000 ms of the last accepted tap are ignored, so a double tap opens one
		// detail screen.
		if (System.currentTimeMillis() - lastClick > 1000) {
			lastClick = System.currentTimeMillis();
			Intent intent = new Intent(getActivity(),
					ShareDetalisActivity.class);
			Bundle extrs = new Bundle();
			// The list's header row shifts positions by one, so item position 1 maps to
			// shareEntities[0].
			extrs.putParcelable("shareEntity", shareEntities.get(position - 1));
			intent.putExtras(extrs);
			intent.putExtra("reply", false);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.activity_in,
					R.anim.activity_out);
		}

	}

	@Override
	public void suportShare(ShareEntity entity) {
		support(entity);

	}

	/**
	 * A like is sent only when ElectPersistence has no record for this user and post. On success
	 * the count goes up by one, for example 4 to 5, and is stored both as a Support record and in
	 * the share row. The next tap then finds the record and shows the already-liked message.
	 */
	public void support(final ShareEntity entity) {
		Support support = ElectPersistence.judgeExist(getActivity(), app
				.getUser_2().getUserid(), entity.getId());
		if (support == null) {

			ShareManager.shareSupport(app, entity.getId(),
					new DataParserComplete() {

						@Override
						public void parserCompleteSuccess(Object t) {
							entity.setSupportCount(entity.getSupportCount() + 1);
							ElectPersistence.insertElect(getActivity(), app
									.getUser_2().getUserid(), entity.getId(),
									new Support(entity.getSupportCount() + "",
											""));
							SharePersistence.updateOnlyShareSupport(
									getActivity(), app.getUser_2().getUserid(),
									entity.getId(), entity.getSupportCount());
							adatper.notifyDataSetChanged();

						}

						@Override
						public void parserCompleteFail(int flag) {

						}
					});

		} else {
			AppMsgUtils.showInfo(getActivity(), "你已经赞过了...");
		}

	}

	@Override
	public void replyShare(ShareEntity entity) {
		Intent intent = new Intent(getActivity(), ShareDetalisActivity.class);
		Bundle extrs = new Bundle();
		extrs.putParcelable("shareEntity", entity);
		intent.putExtras(extrs);
		intent.putExtra("reply", true);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.activity_in,
				R.anim.activity_out);

	}

	@Override
	public void parserCompleteSuccess(Object t) {
		// Merges by ShareEntity.equals: a matching item is replaced at its index and a new one is
		// appended. For example, with A and B listed and B' and C returned, the list becomes A,
		// B', C before sorting.
		List<ShareEntity> shareEntities = (List<ShareEntity>) t;
		for (int i = 0; i < shareEntities.size(); i++) {
			ShareEntity entity = shareEntities.get(i);
			if (!this.shareEntities.contains(entity)) {
				this.shareEntities.add(entity);
			} else {
				int index = this.shareEntities.indexOf(entity);
				this.shareEntities.set(index, entity);
			}
		}
		Collections.sort(this.shareEntities, new ShareTimeComparator());
		adatper.notifyDataSetChanged();

	}

	@Override
	public void parserCompleteFail(int flag) {
		// Undoes the increment from a failed pull from the end, so the next pull asks for the same
		// page again; pageIndex never drops below 1.
		if (pageIndex > 1) {
			pageIndex--;
		}
	}

	@Override
	public void onPullEvent(PullToRefreshBase<ListView> paramPullToRefreshBase,
			State paramState, Mode paramMode) {
		// Loads only in the PULL_TO_REFRESH state. Pulling from the end fetches the next page, and
		// pulling from the start reloads page 1 without changing pageIndex.
		if (paramState.equals(State.PULL_TO_REFRESH)) {
			if (paramMode.equals(Mode.PULL_FROM_END)) {
				pageIndex++;
				loadInternetData(pageIndex);
			} else {
				loadInternetData(1);
			}
		}

	}

   @Override
   public void onDestroy() {
	   
	   super.onDestroy();
	   // Balances the registration made in onActivityCreated.
	   this.getActivity().unregisterReceiver(myReceiver);
	   
   }
}
