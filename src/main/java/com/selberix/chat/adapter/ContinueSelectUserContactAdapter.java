/*
 * Lists Contacts_Teacher entries, each row carrying a check mark in one of three states: chosen
 * earlier (its id is in oldSelectId), chosen in this session (the entry itself is in selectData),
 * or not chosen. Both selection lists are held by reference and read on every bind, so the caller
 * edits them and then redraws with notifyDataSetChanged or updateListView.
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
import com.selberix.bajx.entity.Contacts_Teacher;

import java.util.List;

/*
 * 联系人列表的适配器
 */
public class ContinueSelectUserContactAdapter extends BaseAdapter {
	private List<Contacts_Teacher> contacts;// 列表的内容

	private Context context;

	/**
	 * Matched with List.contains, so a match depends on how Contacts_Teacher defines equals.
	 */
	private List<Contacts_Teacher> selectData; // 已经选择的数据
	/**
	 * Ids of entries chosen earlier; an id found here takes precedence over selectData.
	 */
	private List<String> oldSelectId;

	public ContinueSelectUserContactAdapter(Context ct,
			List<Contacts_Teacher> contacts, List<Contacts_Teacher> selectData,
			List<String> oldSelectData) {
		this.context = ct;
		this.contacts = contacts;
		this.selectData = selectData;
		this.oldSelectId = oldSelectData;
	}

	@Override
	public int getCount() {

		return contacts.size();
	}

	@Override
	public Object getItem(int position) {

		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public List<Contacts_Teacher> getListfriend() {

		return contacts;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so no holder is ever
		// reused.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_first_add,
				parent, false);
		ViewHoler holer = new ViewHoler();

		holer.teacherHeaderImage = (ImageView) convertView
				.findViewById(R.id.teacher_header);

		holer.nameText = (TextView) convertView.findViewById(R.id.first_item);

		holer.check_tag = (ImageView) convertView.findViewById(R.id.check_tag);

		convertView.setTag(holer);

		Contacts_Teacher cTmpFriends = contacts.get(position);
		// 设置item的内容
		holer.nameText.setText(cTmpFriends.getName());

		// Example: if id "7" is in oldSelectId, the row shows the green mark even when the entry
		// is also in selectData.
		if (oldSelectId.contains(cTmpFriends.getId())) {
			holer.check_tag.setVisibility(View.VISIBLE);
			holer.check_tag.setImageResource(R.drawable.h_select_green);
		} else {
			if (selectData.contains(cTmpFriends)) {
				holer.check_tag.setVisibility(View.VISIBLE);
				holer.check_tag.setImageResource(R.drawable.item_check_selected);
			} else {
				holer.check_tag.setVisibility(View.VISIBLE);
				holer.check_tag.setImageResource(R.drawable.item_check_default);
			}
		}

		return convertView;
	}

	static class ViewHoler {
		ImageView teacherHeaderImage;
		TextView nameText;

		ImageView check_tag;
	}

	/**
	 * Swaps the list without notifying, unlike updateListView, so the view changes only on the
	 * next notify.
	 */
	public void setListfriend(List<Contacts_Teacher> listfriend) {
		this.contacts = listfriend;
	}

	public void updateListView(List<Contacts_Teacher> list) {
		this.contacts = list;
		notifyDataSetChanged();
	}

}
