/*
 * Adapts a list of Ranking objects for a list view, where each row shows a title and the top three
 * entries of one ranking, each with an avatar, a name and a count. getView inflates the row layout
 * only when no recycled view is given, and stores the looked-up subviews in a ViewHolder set as
 * the view's tag so later calls skip the lookups. Only positions 0 and 1 are bound: position 0
 * gets the share-count title and one type icon, and position 1 gets the praise title and another
 * icon. Rows past position 1 are returned without being bound.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.entity.Ranking;
import com.selberix.bajx.entity.RankingEntity;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RankingListAdatper extends BaseAdapter{

	public static final String TAG = "ShareListAdatper";

	private Context context;
	/**
	 * Held by reference from the constructor and read on every getCount, getItem and getView call,
	 * so changes made by the caller show up after the list view is told to refresh.
	 */
	private List<Ranking> rankings;
	private ImageLoader imageLoader;

	public RankingListAdatper(Context context, List<Ranking> rankings,
			ImageLoader imageLoader) {
		this.context = context;
		this.rankings = rankings;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return rankings.size();
	}

	@Override
	public Object getItem(int position) {
		return rankings.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not follow an item when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means the list has no row to recycle, so the layout is inflated and
		// its subviews are looked up once and cached in the holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.bajx_item_ranking_info, parent, false);
			holder.ranking_title = (TextView) convertView.findViewById(R.id.ranking_title);
			holder.noone_img = (ImageView) convertView.findViewById(R.id.noone_img);
			holder.noone_name = (TextView) convertView.findViewById(R.id.noone_name);
			holder.noone_count = (TextView) convertView.findViewById(R.id.noone_count);
			holder.notwo_img = (ImageView) convertView.findViewById(R.id.notwo_img); 
			holder.notwo_name = (TextView) convertView.findViewById(R.id.notwo_name);
			holder.notwo_count = (TextView) convertView.findViewById(R.id.notwo_count);
			holder.nothree_img = (ImageView) convertView.findViewById(R.id.nothree_img);
			holder.nothree_name = (TextView) convertView.findViewById(R.id.nothree_name);
			holder.nothree_count = (TextView) convertView.findViewById(R.id.nothree_count);
			
			holder.ranking_layout = (LinearLayout) convertView.findViewById(R.id.ranking_layout);
			holder.rankTypeImage1 = (ImageView) convertView.findViewById(R.id.rankTypeImage1);
			holder.rankTypeImage2 = (ImageView) convertView.findViewById(R.id.rankTypeImage2);
			holder.rankTypeImage3 = (ImageView) convertView.findViewById(R.id.rankTypeImage3);
			convertView.setTag(holder);
		} else {
			// A recycled row always carries the holder set when it was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		Ranking mRanking = rankings.get(position);
		// The title and icon are chosen by position, not by any field of the Ranking, so the order
		// of the list decides which board appears where.
		if(position == 0){
			holder.ranking_title.setText("分享数量排行榜");
			
			List<RankingEntity> rankingEntities = mRanking.getRankingEntities();
			
			// With fewer than three entries the whole top-three block is hidden; for example, two
			// entries give size 2, the block is GONE, and get(2) is never reached.
			if(rankingEntities.size() < 3 )
				holder.ranking_layout.setVisibility(View.GONE);
			else{
				// Visibility is set back explicitly because a recycled row may have been hidden by
				// an earlier bind.
				holder.ranking_layout.setVisibility(View.VISIBLE);
				holder.noone_name.setText(rankingEntities.get(0).getUname());
				holder.noone_count.setText(rankingEntities.get(0).getCount());
				// The avatar URL is built from the entry's uid, and the image loader fetches it in
				// the background and sets it on the view.
				imageLoader.displayImage(ImageUrlUtils.getNewUrl(context, rankingEntities.get(0).getUid()), holder.noone_img);
				
				holder.notwo_name.setText(rankingEntities.get(1).getUname());
				holder.notwo_count.setText(rankingEntities.get(1).getCount());
				imageLoader.displayImage(ImageUrlUtils.getNewUrl(context, rankingEntities.get(1).getUid()), holder.notwo_img);
				
				holder.nothree_name.setText(rankingEntities.get(2).getUname());
				holder.nothree_count.setText(rankingEntities.get(2).getCount());
				imageLoader.displayImage(ImageUrlUtils.getNewUrl(context, rankingEntities.get(2).getUid()), holder.nothree_img);
			}
			
			// The type icons are set even when the top-three block is hidden.
			holder.rankTypeImage1.setImageResource(R.drawable.rankfenxiang);
			holder.rankTypeImage2.setImageResource(R.drawable.rankfenxiang);
			holder.rankTypeImage3.setImageResource(R.drawable.rankfenxiang);
		}else if(position == 1){
			holder.ranking_title.setText("分享好评排行榜");
			List<RankingEntity> rankingEntities = mRanking.getRankingEntities();
			if(rankingEntities.size() < 3 )
				holder.ranking_layout.setVisibility(View.GONE);
			else{
				holder.ranking_layout.setVisibility(View.VISIBLE);
				holder.noone_name.setText(rankingEntities.get(0).getUname());
				holder.noone_count.setText(rankingEntities.get(0).getCount());
				imageLoader.displayImage(ImageUrlUtils.getNewUrl(context, rankingEntities.get(0).getUid()), holder.noone_img);
				
				holder.notwo_name.setText(rankingEntities.get(1).getUname());
				holder.notwo_count.setText(rankingEntities.get(1).getCount());
				imageLoader.displayImage(ImageUrlUtils.getNewUrl(context, rankingEntities.get(1).getUid()), holder.notwo_img);
				
				holder.nothree_name.setText(rankingEntities.get(2).getUname());
				holder.nothree_count.setText(rankingEntities.get(2).getCount());
				imageLoader.displayImage(ImageUrlUtils.getNewUrl(context, rankingEntities.get(2).getUid()), holder.nothree_img);
				
			}
			holder.rankTypeImage1.setImageResource(R.drawable.rank_collect);
			holder.rankTypeImage2.setImageResource(R.drawable.rank_collect);
			holder.rankTypeImage3.setImageResource(R.drawable.rank_collect);
		}
		
		
		return convertView;
	}

	/**
	 * Caches the row's subviews so findViewById runs only once per inflated row.
	 */
	static class ViewHolder {
		TextView ranking_title;
		ImageView noone_img;
		TextView  noone_name;
		TextView  noone_count;
		ImageView notwo_img;
		TextView  notwo_name;
		TextView notwo_count;
		ImageView nothree_img;
		TextView nothree_name;
		TextView nothree_count;
		ImageView rankTypeImage1;
		ImageView rankTypeImage2;
		ImageView rankTypeImage3;
		LinearLayout ranking_layout;
	}
}
