/*
 * Shows detailed group members as avatar-and-name rows in the contact item layout. getView
 * inflates a new row and a new holder on every call instead of reusing convertView. Each avatar
 * URL comes from the member id, mapped through the same user-id helper the friend list uses.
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
import com.selberix.bajx.utils.ImageUrlUtils;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.chat.entity.GroupMember;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GroupMemberDetalisAdapter extends BaseAdapter {

	private Context context;
	private ImageLoader imageLoader;
	/**
	 * Public and read on each call, so code that changes it must call notifyDataSetChanged.
	 */
	public List<GroupMember> members;

	public GroupMemberDetalisAdapter(Context context,List<GroupMember> members,ImageLoader imageLoader) {
		this.context = context;
		this.members = members;
		this.imageLoader = imageLoader;
	}

	static class ViewHoler {
		CircleImageView imageView;
		TextView name_text;
	}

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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHoler holer = new ViewHoler();

		convertView = LayoutInflater.from(context).inflate(
				R.layout.contact_item, parent, false);

		holer.name_text = (TextView) convertView
				.findViewById(R.id.contact_name_textview);
		holer.imageView = (CircleImageView) convertView
				.findViewById(R.id.head_img);
		convertView.setTag(holer);

		GroupMember member = members.get(position);
		holer.name_text.setText(member.getMemberName());
		// Member id to user id to URL, in the same two-step chain the friend list uses.
		String uri = ImageUrlUtils.getNewUrl(context,JudgeConstancUtils.getUserIdForUser(member.getMemberID()));
		imageLoader.displayImage(uri, holer.imageView);
		return convertView;
	}

}
