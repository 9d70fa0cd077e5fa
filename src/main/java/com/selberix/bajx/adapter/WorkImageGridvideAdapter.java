/*
 * Fills a grid with images loaded by Universal Image Loader, one cell per URL string in the list.
 * Cells are recycled through a WorkImageGridvideViewHolder. On each call the screen width picks a
 * size suffix that is added to the URL, and the cell's delete text is hidden.
 */
package com.selberix.bajx.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.customui.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WorkImageGridvideAdapter extends BaseAdapter {
	
	private List<String> imgUrl;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private Context context;

	public WorkImageGridvideAdapter(Context context, List<String> imgUrl,
			ImageLoader imageLoader) {
		super();
		this.context = context;
		this.imgUrl = imgUrl;
		// The inflater is created once here and reused for every cell.
		inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return imgUrl.size();
	}

	@Override
	public Object getItem(int position) {
		return imgUrl.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WorkImageGridvideViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_work_image_gridview, null);// 图片布局
			viewHolder = new WorkImageGridvideViewHolder();
			viewHolder.reduce_text = (TextView) convertView.findViewById(R.id.work_image_delete);
			viewHolder.image = (RoundImageView) convertView.findViewById(R.id.work_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (WorkImageGridvideViewHolder) convertView.getTag();
		}
		// The context is cast to Activity to read the display width, so an Activity must be passed
		// in; the width is read again on every getView call.
		DisplayMetrics  dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		//获取屏幕分辨率
		int screenWidth =  dm.widthPixels;
		// Example: a 480 px wide screen gets "!thumb120", 600 px gets "!thumb180", and 700 px or
		// more gets "!thumb200".
		if (screenWidth < 500) {
			imageLoader.displayImage(imgUrl.get(position)+"!thumb120", viewHolder.image);
		} else if (screenWidth < 700) {
			imageLoader.displayImage(imgUrl.get(position)+"!thumb180", viewHolder.image);
		} else {
			imageLoader.displayImage(imgUrl.get(position)+"!thumb200", viewHolder.image);
		}
		
		 
		// Hidden on every call, so no cell in this grid shows the delete control.
		viewHolder.reduce_text.setVisibility(View.GONE);
		return convertView;
	}
}
