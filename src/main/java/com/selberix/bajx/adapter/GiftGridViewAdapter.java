/*
 * Shows gift thumbnails in a grid, one image per Gift, reusing cells through
 * GiftGridViewAdapterViewHolder. On each getView call it reads the screen width from the hosting
 * activity and appends a thumbnail suffix to the gift URL, so wider screens request larger images.
 * The context must be an Activity, since it is cast to reach the window manager.
 */
package com.selberix.bajx.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selberix.bajx.R;
import com.selberix.bajx.entity.Gift;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GiftGridViewAdapter extends BaseAdapter{
	private Context context;
	private List<Gift>gifts;
	private ImageLoader imageLoader;
	
	public GiftGridViewAdapter(Context context, List<Gift> gifts,
			ImageLoader imageLoader) {
		super();
		this.context = context;
		this.gifts = gifts;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return gifts.size();
	}

	@Override
	public Object getItem(int arg0) {
		return gifts.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int poi, View convertView, ViewGroup parent) {
		GiftGridViewAdapterViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.gift_gridview_adapter_layout, parent,false);
			holder = new GiftGridViewAdapterViewHolder(this);
			holder.gift_img = (ImageView)convertView.findViewById(R.id.giftimage);
			convertView.setTag(holder);
		}else{
			holder = (GiftGridViewAdapterViewHolder) convertView.getTag();
		}
		// The width is measured on every call, so a change such as rotation is picked up for the
		// next cells drawn.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// pick the thumbnail size by screen width
		if(width < 500){
			// Example: a 480 px wide screen uses !thumb120, 600 px uses !thumb180, and 700 px or
			// more falls through to !thumb200. A width of exactly 500 belongs to the middle size.
			imageLoader.displayImage((gifts.get(poi).getUrl()) + "!thumb120", holder.gift_img);

		}else if(width<700){
			imageLoader.displayImage((gifts.get(poi).getUrl()) + "!thumb180", holder.gift_img);

		}else{
		    imageLoader.displayImage((gifts.get(poi).getUrl())+"!thumb200", holder.gift_img);

		}
		return convertView;
	}

}
