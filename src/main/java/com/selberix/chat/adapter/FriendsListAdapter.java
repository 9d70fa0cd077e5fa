/*
 * Shows friends as avatar-and-name rows, reusing recycled views through a holder. The caller can
 * swap the backing list with setListfriend, which does not redraw, or with updateListView, which
 * also calls notifyDataSetChanged. Each avatar URL is built from the friend's user field and
 * loaded by the shared image loader.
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
import com.selberix.chat.entity.Friends;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class FriendsListAdapter extends BaseAdapter {

	private Context context;
	private List<Friends> listfriend;
	private ImageLoader imageLoader;

	public FriendsListAdapter(Context context, List<Friends> listfriend) {
		this.context = context;
		this.listfriend = listfriend;
		// Each construction initialises the process-wide ImageLoader singleton with a default
		// configuration for this context.
		imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration
				.createDefault(context);
		imageLoader.init(configuration);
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

	public List<Friends> getListfriend() {
		return listfriend;
	}

	/**
	 * Only replaces the reference. Rows change on the next notifyDataSetChanged or updateListView
	 * call.
	 */
	public void setListfriend(List<Friends> listfriend) {
		this.listfriend = listfriend;
	}

	public void updateListView(List<Friends> listfriend) {
		this.listfriend = listfriend;
		notifyDataSetChanged();
	}

	static class ViewHoler {
		CircleImageView headImg;
		TextView nameText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHoler holer = null;

		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.contact_item, parent, false);

			holer = new ViewHoler();

			holer.headImg = (CircleImageView) convertView
					.findViewById(R.id.head_img);
			holer.nameText = (TextView) convertView
					.findViewById(R.id.contact_name_textview);

			convertView.setTag(holer);
		} else {

			holer = (ViewHoler) convertView.getTag();

		}

		Friends friend = listfriend.get(position);

		// Two steps: the friend's user field is first mapped to a user id, and that id is then
		// turned into the avatar URL.
		String uri = ImageUrlUtils.getNewUrl(context, JudgeConstancUtils.getUserIdForUser(friend.getUser()));

		// Runs on every bind, so a recycled view's image is replaced with the current friend's
		// avatar.
		imageLoader.displayImage(uri, holer.headImg);

		holer.nameText.setText(friend.getName());

		return convertView;
	}

}
