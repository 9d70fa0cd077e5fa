/*
 * Shows two ranking rows and opens a detail screen for the tapped one. loadRanking chains the two
 * requests: the share-count ranking is fetched first, and only its success starts the
 * good-evaluation request. That second success replaces the list with both results in that order.
 * The row position goes out as "type" along with the Ranking parcel, so position 0 always carries
 * the count ranking and 1 the evaluation ranking.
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
import com.selberix.bajx.activity.RankingDetalisActivity;
import com.selberix.bajx.adapter.RankingListAdatper;
import com.selberix.bajx.datamanager.RankingManager;
import com.selberix.bajx.entity.Ranking;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.ZBLog;
import com.selberix.chat.fragment.ChatBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜页：第 0 行分享数量排行（share/comment?），第 1 行分享好评排行（share/rank?）；
 * 点击一行打开排行详情，"type" 为行号。
 */
public class RankingFragment extends ChatBaseFragment implements AdapterView.OnItemClickListener {
	private View rootView;
	private List<Ranking> rankings = new ArrayList<Ranking>();
	private RankingListAdatper adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_ranking, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ListView listView = (ListView) rootView.findViewById(R.id.ranking_list);
		adapter = new RankingListAdatper(getActivity(), rankings, imageLoader);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		loadRanking();
	}

	/** 两个排行按顺序加载，保证数量排行在第 0 行、好评排行在第 1 行 */
	final void loadRanking() {
		RankingManager.rankingList(app, RankingManager.SHARE_COUNT_RANKING, new DataParserComplete() {
			@Override
			public void parserCompleteSuccess(Object countRanking) {
				final Ranking first = (Ranking) countRanking;
				RankingManager.rankingList(app, RankingManager.SHARE_GOODEVAL_RANKING, new DataParserComplete() {
					@Override
					public void parserCompleteSuccess(Object evalRanking) {
						// Clearing first keeps exactly two rows even when the rankings are loaded
						// again.
						rankings.clear();
						rankings.add(first);
						rankings.add((Ranking) evalRanking);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void parserCompleteFail(int errorCode) {
						// A failure here discards the count ranking already fetched and leaves the
						// list as it was.
						ZBLog.e("RankingFragment", "rank fail " + errorCode);
					}
				});
			}

			@Override
			public void parserCompleteFail(int errorCode) {
				// If the first request fails, the second is never sent and the list stays as it
				// was.
				ZBLog.e("RankingFragment", "comment fail " + errorCode);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), RankingDetalisActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("ranking", rankings.get(position));
		intent.putExtras(bundle);
		intent.putExtra("type", position);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.no_anim);
	}
}
