/*
 * Shows one day's attendance entries, each row getting the session name, a name-or-subject label,
 * the class name and the status text coloured by the entry's own attenceStatusColor. Rows are
 * inflated through the activity's inflater and reused through a ViewHolder in the row's tag. A
 * null or empty name, for example "", makes the second column show the entry's subject instead.
 */
package com.selberix.bajx.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.entity.Attance;

import java.util.ArrayList;

/**
 * 一天的考勤记录：节次、老师看学生姓名（学生看科目）、任课老师、考勤状态（按状态着色）。
 */
public class AttanceListAdapter extends BaseAdapter {

	/**
	 * An Activity rather than a plain Context, because the inflater comes from getLayoutInflater.
	 */
	private Activity context;
	private ArrayList<Attance> data;

	public AttanceListAdapter(Activity context, ArrayList<Attance> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.item_attance_list, parent, false);
			holder = new ViewHolder();
			holder.sectionText = (TextView) convertView.findViewById(R.id.attance_section_text);
			holder.nameText = (TextView) convertView.findViewById(R.id.attance_name_text);
			holder.teacherText = (TextView) convertView.findViewById(R.id.attance_teacher_text);
			holder.statusText = (TextView) convertView.findViewById(R.id.attance_status_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Attance attance = data.get(position);
		holder.sectionText.setText(attance.getSessionName());
		// 老师端有学生姓名，学生端有科目
		holder.nameText.setText(attance.getName() != null && attance.getName().length() > 0 ? attance.getName() : attance.getSubject());
		// The view held as teacherText is given the entry's getClassName value.
		holder.teacherText.setText(attance.getClassName());
		holder.statusText.setText(attance.getAttanceStatus());
		// The colour is set on every bind, so a reused row never keeps the status colour of the
		// entry it showed before.
		holder.statusText.setTextColor(attance.attenceStatusColor());
		return convertView;
	}

	static class ViewHolder {
		TextView sectionText;
		TextView nameText;
		TextView teacherText;
		TextView statusText;
	}
}
