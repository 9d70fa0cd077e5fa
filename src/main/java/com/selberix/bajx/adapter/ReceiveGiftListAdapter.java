/*
 * Binds received-gift records to list rows, showing the sender name, the date after a fixed
 * prefix, the thank-you text, the sender's avatar and a gift image. Rows are recycled through a
 * ViewHolder kept in the view's tag. The avatar uses the display options and listener passed in,
 * while the gift image uses the loader's defaults with a thumbnail size picked from the current
 * screen width.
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
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.customui.CircleImageView;
import com.selberix.bajx.entity.ReceiveGift;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class ReceiveGiftListAdapter extends BaseAdapter {

	private Context context;
	private List<ReceiveGift> receiveGifts;
	private ImageLoader imageLoader;
	/**
	 * Used only for the avatar; the gift image calls displayImage without options.
	 */
	private DisplayImageOptions options; 
	private ImageLoadingListener animateFirstListener;

	public ReceiveGiftListAdapter(Context context,
			List<ReceiveGift> receiveGifts, ImageLoader imageLoader,
			DisplayImageOptions options,
			ImageLoadingListener animateFirstListener) {
		this.context = context;
		this.receiveGifts = receiveGifts;
		this.imageLoader = imageLoader;
		this.options = options;
		this.animateFirstListener = animateFirstListener;
	}

	@Override
	public int getCount() {
		return receiveGifts.size();
	}

	@Override
	public Object getItem(int position) {
		return receiveGifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflate and look up subviews only for a new row; recycled rows reuse the cached holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.bajx_gift_layout_gift_list_item, parent, false);
			holder = new ViewHolder();
			holder.name_text = (TextView) convertView
					.findViewById(R.id.bajx_gift_tv_names);
			holder.date_text = (TextView) convertView
					.findViewById(R.id.bajx_gift_gift_date);
			holder.content_text = (TextView) convertView
					.findViewById(R.id.bajx_gift_gift_thank_info);
			holder.gift_img = (ImageView) convertView.findViewById(R.id.bajx_gift_giftsImg);
			holder.head_img = (CircleImageView) convertView.findViewById(R.id.bajx_gift_head_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ReceiveGift receiveGift = receiveGifts.get(position);
		holder.name_text.setText(receiveGift.getPname());
		holder.date_text.setText("赠送于 " + receiveGift.getDate());
		holder.content_text.setText(receiveGift.getContent());
		
		// The avatar URL comes from the sender id, so every gift from the same sender shares one
		// cached image.
		this.imageLoader.displayImage(ImageUrlUtils.getNewUrl(context,receiveGift.getPid()), 
				holder.head_img, options, animateFirstListener);
        
		// The context is cast to Activity here, so the adapter must be built with an Activity or
		// this line throws ClassCastException.
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context)
		.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Screen metrics are read again on every getView call.
		int width = metrics.widthPixels;
		
		// pick the thumbnail size by screen width
		if (width < 500) {
			// The suffix is appended to the gift URL: width 480 gives !thumb120, 600 gives
			// !thumb180, and 1080 gives !thumb200.
			imageLoader.displayImage(receiveGift.getUrl()+"!thumb120",holder.gift_img);
		} else if (width < 700) {
			imageLoader.displayImage(receiveGift.getUrl()+"!thumb180",holder.gift_img);
		} else {
			imageLoader.displayImage(receiveGift.getUrl()+"!thumb200",holder.gift_img);
		}
		return convertView;
	}

	/**
	 * Holds the five subviews looked up once per inflated row.
	 */
	static class ViewHolder {
		TextView name_text;
		TextView date_text;
		TextView content_text;
		ImageView gift_img;
		CircleImageView head_img;
	}

}
