/*
 * Fills listview_popup_meun_cell rows with each BindUser's name plus either a login tag or a flag
 * count, reusing recycled rows through a holder stored in the view tag.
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
import com.selberix.bajx.entity.BindUser;

import java.util.List;

public class BindUserPopupMeunAdapter extends BaseAdapter {
	private Context context;
	private List<BindUser> items;

	public BindUserPopupMeunAdapter(Context context, List<BindUser> items) {
		this.context = context;
		this.items = items;

	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public Object getItem(int possion) {
		return items.get(possion);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BindUserPopupMeunAdapterViewHoler holer;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_popup_meun_cell, parent, false);
			holer = new BindUserPopupMeunAdapterViewHoler();
			holer.meunText = (TextView) convertView
					.findViewById(R.id.meun_text);
			holer.flagcount = (TextView) convertView
					.findViewById(R.id.flag_count_text);

			holer.logintag = (ImageView) convertView
					.findViewById(R.id.login_tag_img);
			convertView.setTag(holer);
		} else {
			holer = (BindUserPopupMeunAdapterViewHoler) convertView.getTag();
		}
		BindUser user = items.get(position);
		holer.meunText.setText(user.getUsername());
		// Bind status 1 shows the login tag and removes the count; any other status hides the tag
		// and shows the flag count.
		if (user.getBindStatus() == 1) {
			holer.logintag.setVisibility(View.VISIBLE);
			holer.flagcount.setVisibility(View.GONE);

		} else {
			holer.logintag.setVisibility(View.GONE);
			String count = "";
			// The count is compared as text. A value of 0 gives "0", which leaves the count
			// INVISIBLE so the row keeps its width, while 5 shows "5".
			count = user.getFlagcount() + "";
			if (count.equals("0")) {
				holer.flagcount.setVisibility(View.INVISIBLE);
			} else {
				holer.flagcount.setVisibility(View.VISIBLE);
				holer.flagcount.setText(count);

			}
		}

		return convertView;
	}
}
