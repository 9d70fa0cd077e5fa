/*
 * Binds a list of Friends to rows built from the listitem_chat layout, and reuses rows through a
 * holder kept in the view tag. The list is held by reference, so the caller owns it and changes
 * show only after the adapter is notified.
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
import com.selberix.chat.entity.Friends;

import java.util.List;

/*
 * 联系人列表的适配器
 */
public class ContactsExListAdapter extends BaseAdapter {
	private List<Friends> listfriend;// 联系人列表的内容
	private Context context;

	public ContactsExListAdapter(Context ct, List<Friends> list) {
		this.context = ct;
		this.listfriend = list;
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

		// The position is the id, so ids shift when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler holer;
		// A new row is inflated and its views are looked up once; a recycled row reuses the holder
		// stored in its tag.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_chat,
					parent, false);
			holer = new ViewHoler();
			holer.headImg = (CircleImageView) convertView
					.findViewById(R.id.headImg_chat);
			holer.nameText = (TextView) convertView.findViewById(R.id.tx_chat_name);
			holer.statuText = (TextView) convertView.findViewById(R.id.tx_chat_status);

			convertView.setTag(holer);
		} else {
			holer = (ViewHoler) convertView.getTag();
		}
		Friends tmpFriends = listfriend.get(position);
		// Of the three held views, only the name is written on each bind.
		holer.nameText.setText(tmpFriends.getName());

		return convertView;
	}

	static class ViewHoler {
		CircleImageView headImg;
		TextView nameText;
		TextView statuText;
	}
}
