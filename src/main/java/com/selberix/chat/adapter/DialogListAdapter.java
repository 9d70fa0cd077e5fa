/*
 * Adapter that shows a String array as the choices of a list dialog, one item_dialog_list row per
 * value. The item id is the position.
 */
package com.selberix.chat.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selberix.bajx.R;

/**
 * 列表对话框的选项
 */
public class DialogListAdapter extends BaseAdapter {

	private String[] values;
	private Activity activity;

	public DialogListAdapter(String[] values, Activity activity) {
		this.values = values;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return values.length;
	}

	@Override
	public Object getItem(int position) {
		return values[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, and their text is reset on every call.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_dialog_list, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.dialog_list_item_text);
		textView.setText(values[position]);
		return convertView;
	}
}
