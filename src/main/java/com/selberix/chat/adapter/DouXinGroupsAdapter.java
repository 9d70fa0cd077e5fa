/*
 * Supplies a fixed two-entry list of labels, each drawn in a newly inflated
 * scroll_list_douxin_groups_item row; convertView is not reused, and getItem returns the label
 * string.
 */
package com.selberix.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selberix.bajx.R;

public class DouXinGroupsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The array length fixes getCount at 2, and positions outside 0..1 throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private String[] listGroups = new String[] { "群组", "通讯录" };

	public DouXinGroupsAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {

		return listGroups.length;
	}

	@Override
	public Object getItem(int position) {

		return listGroups[position];
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(
				R.layout.scroll_list_douxin_groups_item, parent, false);

		TextView textView = (TextView) convertView.findViewById(R.id.group_name);
		textView.setText(listGroups[position]);

		return convertView;
	}



}
