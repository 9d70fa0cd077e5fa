/*
 * Feeds a list view of function entries, each row showing the entry's name, an icon picked by the
 * entry's code and a background chosen by the row's place in the list. getView inflates a row only
 * when no recycled view is offered and keeps the row's child views in a ViewHolder stored as the
 * view's tag. It then rebinds the text, icon and background on every call, so a recycled row
 * always shows its new position's data.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.entity.FunctionModel;

import java.util.List;

public class UserInfoZenoAdapter extends BaseAdapter {

	private Context context;
	private List<FunctionModel> functionModels;
	/**
	 * Icons are indexed by code: code 3001 takes index 0, 3002 takes index 1 and 3003 takes index
	 * 2. Any other code leaves the ImageView's current image unchanged.
	 */
	private int[] iconItem = new int[] {
			R.drawable.attach_icon_set,R.drawable.attach_icon_share,
			R.drawable.attach_icon_about
	};

	public UserInfoZenoAdapter(Context context,
			List<FunctionModel> functionModels) {
		this.context = context;
		this.functionModels = functionModels;
	}

	@Override
	public int getCount() {
		return functionModels.size();
	}

	@Override
	public Object getItem(int position) {
		return functionModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
		// run only for freshly inflated rows.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.attach_myjxb_item, parent, false);

			viewHolder.title_text = (TextView) convertView
					.findViewById(R.id.attach_title_text);
			viewHolder.icon_img = (ImageView) convertView
					.findViewById(R.id.attach_item_icon_img);
			viewHolder.bgLayout = (RelativeLayout) convertView
					.findViewById(R.id.item_bg_view);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		FunctionModel functionModelItem = functionModels.get(position);
		viewHolder.title_text.setText(functionModelItem.getName());

		if(functionModelItem.getCode().equals("3001")){
			viewHolder.icon_img.setImageResource(iconItem[0]);
		}else if(functionModelItem.getCode().equals("3002")){
			viewHolder.icon_img.setImageResource(iconItem[1]);
		}else if(functionModelItem.getCode().equals("3003")){
			viewHolder.icon_img.setImageResource(iconItem[2]);
		}

		// A lone row gets the solitary background. Otherwise the first, last and in-between rows
		// each get their own background, so with three items, positions 0, 1 and 2 take first,
		// middle and last.
		if (functionModels.size() == 1) {
			viewHolder.bgLayout
					.setBackgroundResource(R.drawable.item_solitary_selector);
		} else if (position == 0) {
			viewHolder.bgLayout
					.setBackgroundResource(R.drawable.item_first_selector);
		} else if (position == functionModels.size() - 1) {
			viewHolder.bgLayout
					.setBackgroundResource(R.drawable.item_last_selector);
		} else {
			viewHolder.bgLayout
					.setBackgroundResource(R.drawable.item_middle_selector);
		}

		convertView.setTag(viewHolder);

		return convertView;
	}

	static class ViewHolder {
		TextView title_text;
		ImageView icon_img;
		RelativeLayout bgLayout;
	}

}
