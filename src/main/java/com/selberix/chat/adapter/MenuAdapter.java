/*
 * Feeds a fixed three-entry menu of icons and titles to a list or grid. The title array and the
 * drawable array are paired by index. getCount uses only the title array, so both arrays must keep
 * the same length.
 */
package com.selberix.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.bajx.R;

public class MenuAdapter extends BaseAdapter {

	private static final String[] menus = new String[] { "拍照", "图片", "文件" };

	/**
	 * Entry i here is drawn next to title i in menus. An array shorter than menus makes getView
	 * throw ArrayIndexOutOfBoundsException.
	 */
	private static final int[] res = { R.drawable.img_take_picture_selector,R.drawable.selc_take_album,
			R.drawable.selc_take_file};

	private Context context;

	public MenuAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return menus.length;
	}

	@Override
	public Object getItem(int position) {
		return menus[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflates a fresh row for each position rather than reusing convertView.
		convertView = LayoutInflater.from(context).inflate(R.layout.menu_item,
				parent, false);

		ImageView iconImageView = (ImageView) convertView
				.findViewById(R.id.menu_item_img);

		TextView textView = (TextView) convertView
				.findViewById(R.id.title_textview);

		iconImageView.setImageResource(res[position]);
		textView.setText(menus[position]);

		return convertView;
	}

}
