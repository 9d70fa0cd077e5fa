/*
 * Friend version of the selection list: each row shows a name and a selected or unselected mark,
 * based on whether selectData contains the friend. Views are recycled through a holder. No avatar
 * is loaded. The caller owns selectData and must refresh the list after changing it.
 */
package com.selberix.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.chat.entity.Friends;

import java.util.List;

public class SelectUserFriendAdapter extends BaseAdapter {
	private Context context;
	private List<Friends> selectData;
	private List<Friends> listfriend;

	public SelectUserFriendAdapter(Context context, List<Friends> listfriend,
			List<Friends> selectData) {
		this.context = context;
		this.listfriend = listfriend;
		this.selectData = selectData;
	}

	public List<Friends> getListfriend() {
		return listfriend;
	}

	public void setListfriend(List<Friends> listfriend) {
		this.listfriend = listfriend;
	}

	public void updateListView(List<Friends> listfriend) {
		this.listfriend = listfriend;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listfriend.size();
	}

	@Override
	public Object getItem(int position) {
		return listfriend.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHoler {
		ImageView headerImageView;
		TextView nameTextview;
		ImageView checkStatus;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHoler holer = null;

		// Inflates and caches the children only for a new view. A recycled view gets its holder
		// back from the tag.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.contact_select, parent, false);
			holer = new ViewHoler();
			holer.headerImageView = (ImageView) convertView
					.findViewById(R.id.teacher_headerimage);
			holer.nameTextview = (TextView) convertView
					.findViewById(R.id.name_textview);
			holer.checkStatus = (ImageView) convertView
					.findViewById(R.id.check_tag_image);
			convertView.setTag(holer);
		} else {
			holer = (ViewHoler) convertView.getTag();
		}

		Friends friend = listfriend.get(position);

		holer.nameTextview.setText(friend.getName());
		// Both branches set the image, so a reused row never keeps the previous friend's mark.
		// contains relies on Friends' equals to match entries.
		if (selectData.contains(friend)) {
			holer.checkStatus.setImageResource(R.drawable.selected);
		} else {
			holer.checkStatus.setImageResource(R.drawable.unselected);
		}

		return convertView;
	}

}
