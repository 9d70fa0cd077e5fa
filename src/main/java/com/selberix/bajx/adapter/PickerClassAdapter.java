/*
 * Backs a list of class names in which rows can be marked as selected. Selection lives in
 * selectedLists as row positions stored as strings, not as names. The adapter only reads that
 * list. Callers change it through getSelectedLists, and getView then shows or hides each row's
 * status image by checking whether its position's string is present.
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

import java.util.ArrayList;
import java.util.List;

public class PickerClassAdapter extends BaseAdapter {

	private List<String> classLists;
	private Context context;
	private List<String> selectedLists;

	public PickerClassAdapter(List<String> classLists, Context context) {
		this.classLists = classLists;
		this.context = context;
		selectedLists = new ArrayList<String>();

	}

	@Override
	public int getCount() {
		return classLists.size();
	}

	@Override
	public Object getItem(int position) {
		return classLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Returns the adapter's own list rather than a copy, so adding or removing entries changes
	 * which rows show the status image on the next redraw.
	 */
	public List<String> getSelectedLists(){
		return selectedLists;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PickerClassViewHolder holder;
		if (convertView == null) {
			holder = new PickerClassViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.picker_class_list_item, parent, false);
			holder.statusImage = (ImageView) convertView.findViewById(R.id.picker_item_status);
			holder.textName = (TextView) convertView.findViewById(R.id.picker_item_text);

			convertView.setTag(holder);
		} else {
			holder =  (PickerClassViewHolder) convertView.getTag();
		}

		holder.textName.setText(classLists.get(position));
		// The position is compared as a string, so row 3 counts as selected only if "3" is in the
		// list.
		if (selectedLists.contains(position + "")) {
			holder.statusImage.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE still keeps the image's space in the layout, so the text does not shift
			// when selection changes.
			holder.statusImage.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

}
