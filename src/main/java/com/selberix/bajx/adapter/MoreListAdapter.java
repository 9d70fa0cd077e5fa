/*
 * Lists month entries as one line of text per row, read from each map's "content" key. getItem
 * returns the whole map, so a click handler can read other keys from the same map.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selberix.bajx.R;

import java.util.List;
import java.util.Map;

/**
 * 工资页“更多”里的全部月份：每行一个月份名（键 "content"），月份 id 在键 "id"。
 */
public class MoreListAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> months;

	public MoreListAdapter(Context context, List<Map<String, String>> months) {
		this.context = context;
		this.months = months;
	}

	@Override
	public int getCount() {
		return months.size();
	}

	@Override
	public Object getItem(int position) {
		return months.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No ViewHolder is kept: a recycled row is reused, but its TextView is looked up again on
		// each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_more_month, parent, false);
		}
		TextView monthText = (TextView) convertView.findViewById(R.id.more_month_text);
		// A map with no "content" key gives null, which the TextView shows as empty.
		monthText.setText(months.get(position).get("content"));
		return convertView;
	}
}
