/*
 * Lists the news of one school column, whose id arrives as the "url" argument. onActivityCreated
 * first feeds the locally saved features through parserCompleteSuccess, then loadNews requests the
 * same column from SchoolNewsManager with this fragment as callback. Both paths merge into the
 * news list by id and re-sort it. Pulling from the end loads the next page, pulling from the start
 * reloads page 1, and tapping a feature opens its url in the details activity.
 */
package com.selberix.bajx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.SchoolNewsDetailsActivity;
import com.selberix.bajx.adapter.SchoolNewAdapter;
import com.selberix.bajx.datamanager.SchoolNewsManager;
import com.selberix.bajx.dbmanager.NewFeaturePersistence;
import com.selberix.bajx.entity.Feature;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.NewFeatureComparator;
import com.selberix.bajx.utils.ZBLog;
import com.selberix.chat.fragment.ChatBaseFragment;
import com.selberix.bajx.customui.OncePerPullListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 学校主页的新闻栏目页：参数 "url" 为栏目 id。先显示本地保存的第 1 页（newfeature 表，以栏目 id 为键），
 * 再从 /elect/list? 按栏目加载；上拉加载下一页，下拉刷新。点击打开新闻详情。
 */
public class SchoolNewFragment extends ChatBaseFragment implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnPullEventListener<ListView>, DataParserComplete {
	private View rootView;
	/**
	 * Column id read from the "url" argument in onCreate. It is also the key for saved rows and
	 * for the stored last-update date.
	 */
	private String columnId;
	private PullToRefreshListView newsListView;
	private SchoolNewAdapter adapter;
	private List<Feature> news = new ArrayList<Feature>();
	/**
	 * Next page for a pull-up; it starts at 1 and is only ever increased, since a pull-down
	 * reloads page 1 without resetting it.
	 */
	private int pageIndex = 1;

	public static SchoolNewFragment newInstance(String url) {
		SchoolNewFragment fragment = new SchoolNewFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		columnId = getArguments().getString("url");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_school_new, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		newsListView = (PullToRefreshListView) rootView.findViewById(R.id.school_new_list);
		newsListView.setShowIndicator(false);
		adapter = new SchoolNewAdapter(getActivity(), news, imageLoader);
		newsListView.setAdapter(adapter);
		newsListView.setOnItemClickListener(this);
		newsListView.setOnPullEventListener(new OncePerPullListener<ListView>(this));
		// 视图可能重建（栏目页重新挂上），news 保留：保存的行按 id 合并，只显示一次
		parserCompleteSuccess(NewFeaturePersistence.selectAllFeature(getActivity(), columnId));
		loadNews(pageIndex);
	}

	/** 栏目的最后更新日期以栏目 id 为键存在用户配置里，由解析器更新 */
	final void loadNews(int page) {
		String lastDate = ConfigFileUtils.getConfigInfo(getActivity(), app.getUser_2().getUserid(), columnId);
		// An empty stored date for this user and column is replaced by a fixed early date, so the
		// request always carries one.
		if (JudgeConstancUtils.isEmpty(lastDate)) {
			lastDate = "1900-01-01";
		}
		SchoolNewsManager.loadNewSchoolNews(app, columnId, lastDate, columnId, page, this);
	}

	@Override
	public void parserCompleteSuccess(Object object) {
		List<Feature> list = (List<Feature>) object;
		// Merge by id: an incoming feature replaces the one with the same id, otherwise it is
		// appended. Example: news holds A and B, and the list brings B2 and C, so B2 takes B's
		// place and C is added, giving three rows before sorting.
		for (Feature feature : list) {
			int index = indexOfId(feature.getId());
			if (index >= 0) {
				news.set(index, feature);
			} else {
				news.add(feature);
			}
		}
		Collections.sort(news, new NewFeatureComparator());
		adapter.notifyDataSetChanged();
	}

	/**
	 * Linear scan that returns the position of the first feature with this id, or -1 when there is
	 * none. It runs once per incoming feature.
	 */
	private int indexOfId(String id) {
		for (int i = 0; i < news.size(); i++) {
			if (news.get(i).getId().equals(id)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void parserCompleteFail(int errorCode) {
		ZBLog.e("SchoolNewFragment", "load fail " + errorCode);
	}

	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
			PullToRefreshBase.Mode direction) {
		if (state.equals(PullToRefreshBase.State.PULL_TO_REFRESH)) {
			if (direction.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
				pageIndex++;
				loadNews(pageIndex);
			} else {
				loadNews(1);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition lines up with position even if the pull-to-refresh list adds header
		// rows, and the instanceof check skips any row that is not a Feature.
		Object item = parent.getItemAtPosition(position);
		if (item instanceof Feature) {
			Intent intent = new Intent(getActivity(), SchoolNewsDetailsActivity.class);
			intent.putExtra("url", ((Feature) item).getUrl());
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.no_anim);
		}
	}
}
