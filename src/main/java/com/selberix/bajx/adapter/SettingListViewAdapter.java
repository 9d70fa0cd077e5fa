/*
 * Shows settings rows from a list of maps, each giving a drawable resource id under "image" and a
 * title string under "title". The caller builds the maps; the adapter casts the values only when
 * it binds a row.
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

import java.util.HashMap;
import java.util.List;

/**
 * 系统设置的行：图标（"image"，drawable id）+ 标题（"title"）
 */
public class SettingListViewAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, Object>> data;

	public SettingListViewAdapter(Context context, List<HashMap<String, Object>> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// No holder is kept, so both views are looked up again on each bind.
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_setting_cell, parent, false);
		}
		// Each map must hold an Integer under "image" and a String under "title": a missing image
		// key unboxes null and throws, and a value of another type fails its cast.
		HashMap<String, Object> item = data.get(position);
		((ImageView) convertView.findViewById(R.id.setting_item_img)).setImageResource((Integer) item.get("image"));
		((TextView) convertView.findViewById(R.id.setting_item_title)).setText((String) item.get("title"));
		return convertView;
	}
}
