/*
 * Shows a teacher's comment records in a list, one row per Comment_Teacher, with two names, the
 * content and the date, each in its own TextView. Rows are recycled through a holder kept in the
 * view tag, so findViewById runs only when a row is first inflated. The adapter reads the caller's
 * list directly, and getItemId returns the position.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.entity.Comment_Teacher;

import java.util.List;

/**
 * 
 * 
 * @ClassName: TeaCommentAdapter
 * @Description:老师对应自己和学生的评论列表
 */
public class TeaCommentAdapter extends BaseAdapter {

	private Context context;
	private List<Comment_Teacher> data;

	public TeaCommentAdapter(Context context, List<Comment_Teacher> data) {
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
		ViewHoler holer = null;
		if (convertView == null) {
			holer = new ViewHoler();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_comment_teacher, parent, false);
			holer.cname = (TextView) convertView
					.findViewById(R.id.comment_item_cname);
			holer.sname = (TextView) convertView
					.findViewById(R.id.comment_item_sname);
			holer.content = (TextView) convertView
					.findViewById(R.id.comment_item_content);

			holer.date = (TextView) convertView
					.findViewById(R.id.comment_item_date);

			convertView.setTag(holer);
		} else {
			// A view passed back by the list holds the ViewHoler that was set when it was inflated
			// in the branch above.
			holer = (ViewHoler) convertView.getTag();
		}

		Comment_Teacher temp = data.get(position);
		// 设置名字
		holer.cname.setText(temp.getCname());
		holer.sname.setText(temp.getSname());
		holer.content.setText(temp.getContent());

		// Each bind overwrites all four fields, so no text from a recycled row's earlier item
		// remains.
		holer.date.setText(temp.getDate());

		return convertView;
	}

	static class ViewHoler {

		TextView cname;
		TextView sname;
		TextView content;
		TextView date;

	}

}
