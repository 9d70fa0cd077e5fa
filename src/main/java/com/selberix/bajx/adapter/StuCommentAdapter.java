/*
 * Binds a list of student comment entities to rows of a list view, one row per entity in list
 * order. getView reuses a recycled row when it gets one, reading the cached TextViews from the tag
 * set at inflation, and otherwise inflates item_comment_student and caches its four views. The
 * adapter keeps a reference to the caller's list, so changes to that list appear after the list
 * view is told to refresh.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.entity.Comment_Student;

import java.util.List;

public class StuCommentAdapter extends BaseAdapter {
	private Context context;
	private List<Comment_Student> data;

	public StuCommentAdapter(Context context, List<Comment_Student> data) {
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
		// Row ids are just positions, so an id does not stay with an entity if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler holer = null;
		if (convertView == null) {
			holer = new ViewHoler();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_comment_student, parent, false);
			holer.yearText = (TextView) convertView
					.findViewById(R.id.comment_item_year);
			holer.teacherText = (TextView) convertView
					.findViewById(R.id.comment_item_teacher);
			holer.content = (TextView) convertView
					.findViewById(R.id.comment_item_content);
			holer.date = (TextView) convertView
					.findViewById(R.id.comment_item_date);

			// The tag lets the else branch find the four views again without repeating the
			// findViewById lookups.
			convertView.setTag(holer);
		} else {
			holer = (ViewHoler) convertView.getTag();
		}

		Comment_Student temp = data.get(position);
		holer.yearText.setText(temp.getYname());
		holer.teacherText.setText(temp.getTanme());
		holer.content.setText(temp.getContent());

		holer.date.setText(temp.getDate());

		return convertView;
	}

	static class ViewHoler {

		TextView yearText;
		TextView teacherText;
		TextView content;
		TextView date;

	}

}
