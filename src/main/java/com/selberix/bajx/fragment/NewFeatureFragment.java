/*
 * Shows the user's features in a pull-to-refresh list. On activity creation it fills a shared list
 * from local storage and then asks the server for the current page, passing the last stored update
 * date. The static callback merges server results into that same list, sorts it and refreshes the
 * adapter. Pulls, and broadcasts of the feature-change action, request more pages or page 1 again.
 * Clicks and replies open the detail activity, and a like is sent only when no local like record
 * exists for this user and feature.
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
import android.widget.ListView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.FeatureDetailActivity;
import com.selberix.bajx.adapter.NewFeatureListAdatper;
import com.selberix.bajx.datamanager.FeatureManager;
import com.selberix.bajx.dbmanager.ElectPersistence;
import com.selberix.bajx.dbmanager.NewFeaturePersistence;
import com.selberix.bajx.entity.Feature;
import com.selberix.bajx.entity.Support;
import com.selberix.bajx.listener.SocialFeatureListener;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.NewFeatureComparator;
import com.selberix.bajx.utils.RegisterBroadCastUtils;
import com.selberix.bajx.utils.ZBLog;
import com.selberix.chat.fragment.ChatBaseFragment;
import com.selberix.bajx.customui.OncePerPullListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewFeatureFragment extends ChatBaseFragment implements
		AdapterView.OnItemClickListener, SocialFeatureListener,
		PullToRefreshBase.OnPullEventListener<ListView> {
	private static final String TAG = "FeatureFragment";
	private PullToRefreshListView fratureListView;
	NewFeatureListAdatper adatper;
	List<Feature> features;
	/**
	 * Page last requested; set to 1 in onActivityCreated and raised by each pull from the end,
	 * while pull-down refresh asks for page 1 without changing it.
	 */
	private int pageIndex;
	/**
	 * Time in milliseconds of the last accepted item click, used to drop repeat clicks.
	 */
	private long lastClick;
	private View rootView;

	/**
	 * Registered in onActivityCreated and unregistered in onDestroy; each matching broadcast
	 * reloads page 1, merging into the existing list.
	 */
	BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ZBLog.e(TAG, "接收到" + intent.getAction() + "广播");
			loadRecommendContent(1);
		}
	};

	/**
	 * Needs features and adatper to exist, so it runs at the end of onActivityCreated; cached rows
	 * show at once before the server reply arrives.
	 */
	private void loadFeatureData() {
		List<Feature> list = NewFeaturePersistence.selectAllFeature(getActivity(),app.getUser_2().getUserid());
		features.addAll(list);
		adatper.notifyDataSetChanged();
		loadRecommendContent(pageIndex);
	}

	/**
	 * 获取服务器数据*
	 */
	final void loadRecommendContent(int cur_page) {
		/**读取本地保存的最后更新日期**/
		String lastDate = ConfigFileUtils.getConfigInfo(getActivity(),
				app.getUser_2().getUserid(), "lastNewFeatureDate");
		// With no stored date for this user, a fixed early date is sent so the request is not
		// limited by a previous update.
		if (JudgeConstancUtils.isEmpty(lastDate)) {
			lastDate = "1900-01-01";
		}
		FeatureManager.loadNewFeaturn(app, lastDate, cur_page,
				new LoadRecommendResponse(this));

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		RegisterBroadCastUtils.registerMyReceiver(getActivity(),
				"com.selberix.bajx.FEATURE_LIST_DATA_CHANGE", myReceiver);
		ZBLog.e("FE-LifeDDD", "onActivityCreated");

		fratureListView = (PullToRefreshListView) rootView
				.findViewById(R.id.lv_feature);
		fratureListView.setShowIndicator(false);
		pageIndex = 1;
		features = new ArrayList<Feature>();
		adatper = new NewFeatureListAdatper(getActivity(), app.getUser_2()
				.getUserid(), features, imageLoader, this);
		fratureListView.setAdapter(adatper);
		fratureListView.setOnItemClickListener(this);
		fratureListView.setOnPullEventListener(new OncePerPullListener<ListView>(this));
		// Must follow the list and adapter setup above, since loading fills features and notifies
		// adatper.
		loadFeatureData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZBLog.e("FE-LifeDDD", "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_feature, container, false);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the registration in onActivityCreated.
		getActivity().unregisterReceiver(myReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Example: accepted click at 5000 ms, next at 5600 ms gives 600, not over 1000, so it is
		// ignored.
		if (System.currentTimeMillis() - lastClick > 1000) {
			lastClick = System.currentTimeMillis();
			Intent intent = new Intent(getActivity(),
					FeatureDetailActivity.class);
			Bundle bundle = new Bundle();
			// Position is offset by one, so position 1 maps to features index 0.
			bundle.putParcelable("feature", features.get(position - 1));
			intent.putExtras(bundle);
			intent.putExtra("reply", false);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_right_in,
					R.anim.no_anim);

		}
	}

	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView,
			PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
		// Only the PULL_TO_REFRESH state starts a load; other states are ignored.
		if (state.equals(PullToRefreshBase.State.PULL_TO_REFRESH)) {
			if (direction.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
				// 上拉加载
				pageIndex = pageIndex + 1;
				loadRecommendContent(pageIndex);
			} else {
				// 下拉刷新
				loadRecommendContent(1);
			}
		}

	}

	@Override
	public void replyFeature(Feature fea) {
		Intent intent = new Intent(getActivity(), FeatureDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("feature", fea);
		intent.putExtras(bundle);
		// True here and false in onItemClick, which is how the detail screen tells a reply from a
		// plain view.
		intent.putExtra("reply", true);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_right_in,
				R.anim.no_anim);

	}

	@Override
	public void suportFeature(Feature fea) {
		supportClick(fea);
	}

	/**
	 * The local like table is checked first; only when it has no record is the server called.
	 */
	public void supportClick(final Feature fea) {
		/***** 验证当前用户是否点赞过 ****/
		if (ElectPersistence.judgeExist(getActivity(), app.getUser_2()
				.getUserid(), fea.getId()) == null) {
			FeatureManager.featureSupport(app, fea.getId(),
					new DataParserComplete() {
						@Override
						public void parserCompleteSuccess(Object o) {
							// On success the count is raised in memory, a local like record is
							// stored with the new count, the count is written to the feature
							// table, then the list is redrawn.
							fea.setPcount(fea.getPcount() + 1);
							ElectPersistence.insertElect(getActivity(), app
									.getUser_2().getUserid(), fea.getId(),
									new Support(fea.getPcount() + "", ""));
							NewFeaturePersistence.updateOnlyPid(getActivity(),
									app.getUser_2().getUserid(), fea.getId(),
									fea.getPcount());
							adatper.notifyDataSetChanged();
						}

						// Failure changes nothing and stores no like record, so the user can try
						// again.
						@Override
						public void parserCompleteFail(int status) {

						}
					});
		} else {
			AppMsgUtils.showInfo(getActivity(), "你已经点赞了!");
		}
	}

	/**
	 * 获取服务器端数据的回调
	 * **/
	public static class LoadRecommendResponse implements DataParserComplete {
		/**
		 * Fragment whose features and adatper receive the merged server results.
		 */
		final NewFeatureFragment fragment;

		public LoadRecommendResponse(final NewFeatureFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void parserCompleteFail(int status) {
			ZBLog.e("FeatureFragment", "status=" + status);
		}

		@Override
		public void parserCompleteSuccess(Object o) {
			// Merge relies on Feature.equals: a server item equal to one held replaces it in
			// place, others are appended. Example: held [A, B], received [B', C] gives [A, B', C],
			// then sorted with NewFeatureComparator.
			List<Feature> list = (List<Feature>) o;
			for (int i = 0; i < list.size(); i++) {
				Feature feature = list.get(i);
				if (!fragment.features.contains(feature)){
					fragment.features.add(feature);
				}else{
					int indexOf = fragment.features.indexOf(feature);
					fragment.features.set(indexOf, feature);
				}
			}
			Collections.sort(fragment.features,new NewFeatureComparator());
			fragment.adatper.notifyDataSetChanged();
		}
	}

}
