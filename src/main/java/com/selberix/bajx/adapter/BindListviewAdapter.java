/*
 * Binds a list of BindUser entries into listview_userbind_cell rows, reusing recycled rows through
 * a BindListviewAdapterViewHolder kept in each view's tag. Each row's background, title and arrow
 * depend on where the row sits, so a one-item list and the first, middle and last rows are each
 * drawn differently.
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
import com.selberix.bajx.customui.SlideSwitch;
import com.selberix.bajx.entity.BindUser;

import java.util.List;

public class BindListviewAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference, not copied, so count and content follow this list.
	 */
	private List<BindUser> data;

	public BindListviewAdapter(Context context, List<BindUser> bindUsers) {
		this.context = context;
		this.data = bindUsers;

	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public Object getItem(int possion) {
		return data.get(possion);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position.
		return position;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup parent) {
		BindListviewAdapterViewHolder holder;
		// The first use of a row inflates the cell and caches its child lookups in the tag;
		// recycled rows reuse that holder.
		if (convertView == null) {
			holder = new BindListviewAdapterViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_userbind_cell, parent, false);
			holder.besicimg = (ImageView) convertView
					.findViewById(R.id.besic_info_img);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.title_text);
			holder.arrowImage = (ImageView) convertView
					.findViewById(R.id.right_arrow_img);
			holder.aSwitch = (SlideSwitch) convertView
					.findViewById(R.id.slide_switch_button);
			holder.bgLayout = (RelativeLayout) convertView
					.findViewById(R.id.bg_view);

			convertView.setTag(holder);
		} else {
			holder = (BindListviewAdapterViewHolder) convertView.getTag();
		}
		// Hidden on every bind, so no row shows this image.
		holder.besicimg.setVisibility(View.GONE);

		// With one item the row uses the single-item background and shows only the username of
		// item 0; the arrow is left as it is.
		if (data.size() == 1) {
			holder.bgLayout
					.setBackgroundResource(R.drawable.bao_zhang4_selector);
			holder.titleText.setText(data.get(0).getUsername());

		} else {

			if (data.get(i).getIslogin() == 1) {
				holder.arrowImage.setVisibility(View.INVISIBLE);
			} else {
				holder.arrowImage
						.setImageResource(R.drawable.bao_mask_arrow_icon);

			}
			// For a list of 3, row 0 gets bao_zhang3 with "name(login)", row 1 gets bao_zhang2
			// with the same text, and row 2 gets bao_zhang with the username alone.
			if (i == 0) {

				holder.bgLayout.setBackgroundResource(R.drawable.bao_zhang3);

				holder.titleText.setText(data.get(i).getUsername() + "("
						+ data.get(i).getLoginName() + ")");

			} else if (i == data.size() - 1) {
				// Forces the last row's arrow visible, overriding the islogin hiding above.
				holder.arrowImage.setVisibility(View.VISIBLE);
				holder.bgLayout.setBackgroundResource(R.drawable.bao_zhang);
				holder.titleText.setText(data.get(i).getUsername());

			} else {
				holder.bgLayout.setBackgroundResource(R.drawable.bao_zhang2);

				holder.titleText.setText(data.get(i).getUsername() + "("
						+ data.get(i).getLoginName() + ")");

			}

		}

		return convertView;
	}
}
