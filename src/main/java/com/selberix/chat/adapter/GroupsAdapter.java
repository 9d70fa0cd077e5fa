/*
 * Shows each group's name in its own freshly inflated row. The group list given at construction is
 * read by position on every getView, so changes to it show only after notifyDataSetChanged.
 */
package com.selberix.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.easemob.chat.EMGroup;

import java.util.List;

public class GroupsAdapter extends BaseAdapter {

	private Context context;

	private List<EMGroup> listGroups;

	public GroupsAdapter(Context context, List<EMGroup> listGroups) {
		this.context = context;
		this.listGroups = listGroups;
	}

	@Override
	public int getCount() {
		return listGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflates a new row on every call without consulting convertView.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.groups_item, parent, false);

		TextView group_name_text = (TextView) convertView
				.findViewById(R.id.group_name_text);

		EMGroup group = listGroups.get(position);
		
		group_name_text.setText(group.getGroupName());
		
		return convertView;
	}

}
