/*
 * Shows a ranking list in which each row has the entry's number, user name and count, plus a round
 * avatar loaded by uid through the ImageLoader passed in. The type given at construction applies
 * to all rows and decides whether the rank image is replaced.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.customui.CircleImageView;
import com.selberix.bajx.entity.RankingEntity;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RankingDetalisListAdapter extends BaseAdapter{

	private Context context;
	private List<RankingEntity> rankingEntities;
	private ImageLoader imageLoader;
	/**
	 * Only the value 1 has an effect: it sets one fixed drawable on every row's rank image. Other
	 * values leave the layout's own image.
	 */
	private int type ;
	public RankingDetalisListAdapter(Context context, List<RankingEntity> rankingEntities,ImageLoader imageLoader,int type) {
		super();
		this.context = context;
		this.rankingEntities = rankingEntities;
		this.imageLoader = imageLoader;
		this.type = type;
	}

	@Override
	public int getCount() {
		return rankingEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return rankingEntities.get(position);
	}

	@Override
	public long getItemId(int itemid) {
		return itemid;
	}

	@Override
	public View getView(int postion, View convertview, ViewGroup parent) {
		ViewHoler holer ;
		// A row is inflated only when no recycled view is offered; the holder then stores its five
		// views in the tag.
		if(convertview == null){
			convertview = LayoutInflater.from(context).inflate(2130903329, parent,false);
			holer = new ViewHoler();
			holer.no_text = (TextView) convertview.findViewById(R.id.no_text);
			holer.name_text = (TextView) convertview.findViewById(R.id.name_text);
			holer.count_text = (TextView) convertview.findViewById(R.id.count_text);
			holer.head_img = (CircleImageView) convertview.findViewById(R.id.head_img);
			holer.rankTypeImageView = (ImageView) convertview.findViewById(R.id.rank_type_img);
			convertview.setTag(holer);
		}else{
			holer = (ViewHoler) convertview.getTag();
		}
		final RankingEntity rankingEntity = rankingEntities.get(postion);
		// Appending "" turns the number into a String so that setText(CharSequence) is used.
		// Passing an int would call setText(int), which looks the number up as a resource id.
		holer.no_text.setText((rankingEntity.getNo()) + "");
		holer.name_text.setText(rankingEntity.getUname());
		holer.count_text.setText(rankingEntity.getCount());
		if(type == 1){
			holer.rankTypeImageView.setImageResource(2130838364);
		}
		// No options are passed, so the loader's configured defaults decide caching and
		// placeholders. The URL is built from the uid alone.
		imageLoader.displayImage(ImageUrlUtils.getNewUrl(context, rankingEntity.getUid()), holer.head_img);
		
		return convertview;
	}
	
	/**
	 * Holds the views of one row, found once when the row is inflated and reused when it is
	 * recycled.
	 */
	static class ViewHoler{
		TextView no_text;
		TextView name_text;
		TextView count_text;
		CircleImageView head_img;
		ImageView rankTypeImageView;
	}
}
