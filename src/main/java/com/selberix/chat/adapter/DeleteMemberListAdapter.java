/*
 * Lists group members with a check mark that shows whether each member is in selectData, and
 * recycles rows through a holder kept in the view tag. Both lists are held by reference, and
 * members is public, so outside code can swap or edit it directly. Either change shows only after
 * notifyDataSetChanged.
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
import com.selberix.chat.entity.GroupMember;

import java.util.List;

/*
 * 联系人列表的适配器
 */
public class DeleteMemberListAdapter extends BaseAdapter {
	public List<GroupMember> members;
	/**
	 * Checked with List.contains, so membership depends on how GroupMember defines equality.
	 */
	private List<GroupMember> selectData; // 已经选择的数据

	private Context context;

	public DeleteMemberListAdapter(Context c, List<GroupMember> m,
			List<GroupMember> sd) {
		this.context = c;
		this.members = m;
		this.selectData = sd;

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
		ViewHoler hoder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_first_add,
					parent, false);
			hoder = new ViewHoler();
			hoder.headerImageView = (ImageView) convertView
					.findViewById(R.id.teacher_header);
			hoder.nameTextview = (TextView) convertView.findViewById(R.id.first_item);
			hoder.checkStatus = (ImageView) convertView.findViewById(R.id.check_tag);

			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoler) convertView.getTag();
		}

		GroupMember member = members.get(position);
		hoder.nameTextview.setText(member.getMemberName());
		// Both branches set the image, so a recycled row never keeps the previous member's mark.
		if (selectData.contains(member)) {
			hoder.checkStatus.setImageResource(R.drawable.item_check_selected);
		} else {
			hoder.checkStatus.setImageResource(R.drawable.item_check_default);
		}

		return convertView;
	}

	static class ViewHoler {
		ImageView headerImageView;
		TextView nameTextview;
		ImageView checkStatus; // 选中图示
	}

}
