/*
 * Shows a list of strings in a popup, one text row per entry, and gives one row a different
 * background to mark it as selected. The selected position starts at 0 and is moved by
 * setSelectedIndext, which redraws the list.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberix.bajx.R;

import java.util.List;

public class PopupListAdapter extends BaseAdapter {

	private List<String> list;
	private Context context;
	/**
	 * Position of the highlighted row. Any value outside 0..size-1 highlights no row.
	 */
	private int selectedIndext;

	public PopupListAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
		this.selectedIndext = 0;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when no recycled view is offered; the holder caches its two views
		// in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					2130903319, null);
			viewHolder = new ViewHolder();
			viewHolder.groupItem = (TextView) convertView.findViewById(R.id.group);
			viewHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.root);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// highlight the selected row
		if(position == selectedIndext){
			viewHolder.rootLayout.setBackgroundResource(2130838041);
		}else{
			viewHolder.rootLayout.setBackgroundResource(2130838321);
		}
		viewHolder.groupItem.setText(list.get(position));

		return convertView;
	}

	/**
	 * No bounds check is done here. notifyDataSetChanged rebinds the visible rows, which clears
	 * the old highlight and draws the new one.
	 */
	public void setSelectedIndext(int indext) {
		selectedIndext = indext;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView groupItem;
		LinearLayout rootLayout;
	}

}
