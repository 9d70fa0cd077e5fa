/*
 * Lists Friends for sending a gift, reusing rows through GiftFriendListAdapterViewHoler; the name
 * is the only field bound from the data. The backing list can be swapped: updateListView replaces
 * it and refreshes the list, while setListfriend only replaces it.
 */
package com.selberix.bajx.adapter;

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

public class GiftFriendListAdapter extends BaseAdapter{
	private Context context;
	private List<Friends>listfriend;
	
	public GiftFriendListAdapter(Context context, List<Friends> listfriend) {
		super();
		this.context = context;
		this.listfriend = listfriend;
	}

	@Override
	public int getCount() {
		
		return listfriend.size();
	}

	@Override
	public Object getItem(int arg0) {
		
		return listfriend.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int poi, View convertView, ViewGroup parent) {
		
		GiftFriendListAdapterViewHoler holer;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.gift_friendlist_adapter_layout, parent,false);
			holer = new GiftFriendListAdapterViewHoler();
			holer.headImg = (CircleImageView)convertView.findViewById(R.id.user_head_image);
			holer.nameText = (TextView)convertView.findViewById(R.id.user_name_text);
			holer.statuText = (TextView)convertView.findViewById(R.id.user_statu_text);

			convertView.setTag(holer);
		}else{
			holer = (GiftFriendListAdapterViewHoler)convertView.getTag();
		}
		// The row is bound from whichever list is current, so after a swap positions refer to the
		// new list.
		Friends friends = listfriend.get(poi);
		holer.nameText.setText(friends.getName());
		
		return convertView;
	}

	public List<Friends> getListfriend() {
		return listfriend;
	}

	/**
	 * This does not notify the list, so the caller must call notifyDataSetChanged, or use
	 * updateListView instead, before the new data is shown.
	 */
	public void setListfriend(List<Friends> listfriend) {
		this.listfriend = listfriend;
	}

	/**
	 * 功能描述:替换数据并刷新列表。
	 * 
	 * @param listfriend
	 */
	public void updateListView(List<Friends> listfriend) {
		this.listfriend = listfriend;
		// Needed so the list view calls getCount and getView again against the new list.
		notifyDataSetChanged();
	}

}
