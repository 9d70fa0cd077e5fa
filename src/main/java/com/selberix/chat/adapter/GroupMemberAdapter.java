/*
 * Lists group members by their id strings. Each row shows a name read through
 * ConfigFileUtils.readSecure and an avatar: a built-in square drawable for two fixed ids, or a
 * loaded circular image for everyone else. The members list is public and is read on every
 * getCount and getView, so any code that changes it must call notifyDataSetChanged itself.
 */
package com.selberix.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.customui.CircleImageView;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {
	private Context context;
	private ImageLoader imageLoader;
	public List<String> members;

	public GroupMemberAdapter(Context context, List<String> members,
			ImageLoader imageLoader) {
		this.context = context;
		this.members = members;
		this.imageLoader = imageLoader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// Inflates once per new view and caches the three children in a holder. Recycled views get
		// it back from the tag.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.groups_menbers_morence_item, parent, false);

			holder = new ViewHolder();
			holder.name_text = (TextView) convertView
					.findViewById(R.id.menber_morence_name);
			holder.head_img = (CircleImageView) convertView
					.findViewById(R.id.menber_morence_img);
			holder.host_text = (TextView) convertView
					.findViewById(R.id.main_tag);
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// Both the name lookup and the avatar URL use this id string as it is, without mapping it
		// further.
		String user_id = members.get(position);
		String name = ConfigFileUtils.readSecure(user_id, user_id);
		holder.name_text.setText(name);
		// fixed ids show a square built-in logo instead of a loaded avatar
		if (user_id.equals("1111111")) {
			holder.head_img.setImageResource(R.drawable.logo_admin);
			// Every branch sets the circle flag because a recycled view still carries the previous
			// member's setting. For example, a square logo row reused for a normal member must
			// switch back to circular.
			holder.head_img.setEnableCircle(false);
		} else if (user_id.equals("2222222")) {
			holder.head_img.setImageResource(R.drawable.whitelogo);
			holder.head_img.setEnableCircle(false);
		} else {
			String uri = ImageUrlUtils.getNewUrl(context,user_id);
			imageLoader.displayImage(uri, holder.head_img);
			// Set after the load starts, so this row's avatar is drawn circular whenever the
			// loaded image arrives.
			holder.head_img.setEnableCircle(true);
		}
		return convertView;
	}

	static class ViewHolder {

		TextView name_text;
		CircleImageView head_img;
		TextView host_text;

	};

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return members.size();
	}
}
