/*
 * Shows a leaderboard passed in as the Parcelable "ranking", headed by a row for the logged-in
 * user. The header shows the user's avatar and name, a count labelled by type (type 1 is likes,
 * any other value is shares) and the rank, where 0 means unranked. The rows come from the
 * ranking's entries, and tapping one opens UserShareActivity for that user.
 */
package com.selberix.bajx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.RankingDetalisListAdapter;
import com.selberix.bajx.customui.CircleImageView;
import com.selberix.bajx.entity.Ranking;
import com.selberix.bajx.entity.RankingEntity;
import com.selberix.bajx.utils.ImageUrlUtils;

import java.util.List;

public class RankingDetalisActivity extends BaseSunshineActivity implements
		AdapterView.OnItemClickListener {
	private TextView count_text;
	private ListView rankingList;
	private int type;
	private RankingDetalisListAdapter adapter;
	private View headerView;
	private TextView name_text;
	private ImageView type_icon;
	private TextView ranking_text;
	private Ranking ranking;
	private CircleImageView head_img;

	private void initActionBar() {
		navTitleText.setText("排行榜");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.trans_right_out);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.activity_ranking_detalis);
		// getExtras must be non-null, so callers must supply the "ranking" extra.
		ranking = (Ranking) getIntent().getExtras().getParcelable("ranking");
		// Absent type defaults to 0, which takes the shares branch.
		type = getIntent().getIntExtra("type", 0);
		headerView = LayoutInflater.from(this).inflate(R.layout.item_ranking,
				null, false);
		name_text = (TextView) headerView.findViewById(R.id.ranking_name_text);
		count_text = (TextView) headerView.findViewById(R.id.count_text);
		ranking_text = (TextView) headerView.findViewById(R.id.ranking_text);
		type_icon = (ImageView) headerView
				.findViewById(R.id.ranking_type_image);
		head_img = (CircleImageView) headerView
				.findViewById(R.id.ranking_head_image);
		imageLoader.displayImage(
				ImageUrlUtils.getNewUrl(this, app.getUser_2().getUserid()),
				head_img);
		name_text.setText(app.getUser_2().getUsername());
		// Only type 1 swaps the icon; other types keep the layout's image.
		if (type == 1) {
			type_icon.setImageResource(R.drawable.ranking_type_like);
			count_text.setText("好评数：" + ranking.getCount());
		} else {
			count_text.setText("分享数：" + ranking.getCount());
		}
		if (ranking.getNo() == 0) {
			ranking_text.setText("当前排名：暂无");
		} else {
			ranking_text.setText("当前排名：" + ranking.getNo());
		}
		rankingList = (ListView) findViewById(R.id.ranking_detalis_list);
		// With isSelectable false the header ignores clicks, so onItemClick only sees real rows.
		rankingList.addHeaderView(headerView, null, false);
		List<RankingEntity> entities = ranking.getRankingEntities();
		// The adapter and onItemClick read the same entity list, so row positions match list
		// indexes after the header offset.
		adapter = new RankingDetalisListAdapter(this, entities, imageLoader,
				type);
		rankingList.setAdapter(adapter);
		rankingList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the list header takes position 0
		RankingEntity enetity = ranking.getRankingEntities().get(position - 1);
		Intent intent = new Intent(this, UserShareActivity.class);
		// UserShareActivity reads the user id and display name from these extras.
		intent.putExtra("user", enetity.getUid());
		intent.putExtra("name", enetity.getUname());
		startActivity(intent);
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_right_out);
	}

}
