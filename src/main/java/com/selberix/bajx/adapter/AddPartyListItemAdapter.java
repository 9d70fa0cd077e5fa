/*
 * Shows a list of parties, one row each with the party's name and a check icon chosen by the
 * party's isIscheck flag. Rows are recycled through a ViewHolder kept in the row's tag. The list
 * is held by reference, so a flag the caller toggles shows once the adapter is notified and
 * redraws.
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
import com.selberix.bajx.entity.Party;

import java.util.List;

/**
 * 添加参与人列表：名字加勾选框，勾选图标与 AddPartyActivity 点击时设置的一致。
 */
public class AddPartyListItemAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, not copied: getCount and getView read it live, so a position always
	 * indexes this list directly.
	 */
	private List<Party> parties;

	public AddPartyListItemAdapter(Context context, List<Party> parties) {
		this.context = context;
		this.parties = parties;
	}

	@Override
	public int getCount() {
		return parties.size();
	}

	@Override
	public Object getItem(int position) {
		return parties.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just its position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflating and looking up the two children happens only when no recycled row is given; a
		// recycled row carries its holder in its tag, so both branches end with a filled holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_add_party, parent, false);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.party_name_text);
			holder.checkView = (ImageView) convertView.findViewById(R.id.contacts_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Party party = parties.get(position);
		holder.nameText.setText(party.getName());
		// Both branches set the image, so a recycled row never keeps the icon of the party it
		// showed before.
		if (party.isIscheck()) {
			holder.checkView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		} else {
			holder.checkView.setImageResource(R.drawable.icon_add_notice_unchecked);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView nameText;
		ImageView checkView;
	}
}
