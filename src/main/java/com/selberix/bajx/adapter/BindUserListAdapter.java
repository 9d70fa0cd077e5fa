/*
 * Binds BindUser entries into listview_user_card_cell rows, caching child views in a holder stored
 * as each view's tag. Every row except the last shows "username(loginName)", an avatar that the
 * shared ImageLoader loads from a URL built from the bind id, and a warning icon when bind status
 * is 1. The last row shows only the username. Backgrounds are chosen by position, separately from
 * the content.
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
import com.selberix.bajx.customui.CircleImageView;
import com.selberix.bajx.entity.BindUser;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BindUserListAdapter extends BaseAdapter {
	private Context context;
	private List<BindUser> bindUsers;
	private ImageLoader imageLoader;

	public BindUserListAdapter(Context context, List<BindUser> bindUsers,
			ImageLoader imageLoader) {
		this.context = context;
		this.bindUsers = bindUsers;

		this.imageLoader = imageLoader;

	}

	@Override
	public int getCount() {

		return bindUsers.size();
	}

	@Override
	public Object getItem(int possion) {
		return bindUsers.get(possion);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position.
		return position;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		BindUserListAdapterViewHolder holder;
		if (convertView == null) {
			holder = new BindUserListAdapterViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_user_card_cell, parent, false);
			holder.name_text = (TextView) convertView
					.findViewById(R.id.name_text);
			holder.head_img = (CircleImageView) convertView
					.findViewById(R.id.head_img);
			holder.warn_img = (ImageView) convertView
					.findViewById(R.id.warn_img);
			holder.bgLayout = (RelativeLayout) convertView
					.findViewById(R.id.bg_view);
			convertView.setTag(holder);
		} else {
			holder = (BindUserListAdapterViewHolder) convertView.getTag();
		}
		BindUser user = bindUsers.get(i);
		// The last row is a different kind of entry: its avatar is INVISIBLE so it keeps its
		// space, and its warning is hidden.
		if (i != bindUsers.size() - 1) {
			holder.head_img.setVisibility(View.VISIBLE);
			holder.name_text
					.setText(user.getUsername() + "(" + user.getLoginName()
							+ ")");
			String imgUrl = ImageUrlUtils.getNewUrl(context, user.getBindId());

			imageLoader.displayImage(imgUrl, holder.head_img);
			// Both branches set the warning visibility, since a recycled row may carry the
			// previous row's state.
			if (user.getBindStatus() == 1) {
				holder.warn_img.setVisibility(View.VISIBLE);

			} else {
				holder.warn_img.setVisibility(View.GONE);

			}

		} else {
			holder.warn_img.setVisibility(View.GONE);
			holder.name_text.setText(user.getUsername());
			holder.head_img.setVisibility(View.INVISIBLE);

		}
		// The first-row check runs first, so a single-item list gets bao_zhang3 while its content
		// follows the last-row branch above.
		if (i == 0) {
			holder.bgLayout.setBackgroundResource(R.drawable.bao_zhang3);
		} else if (i == bindUsers.size() - 1) {
			holder.bgLayout.setBackgroundResource(R.drawable.bao_zhang);
		} else {
			holder.bgLayout.setBackgroundResource(R.drawable.bao_zhang2);
		}
		return convertView;
	}
}
