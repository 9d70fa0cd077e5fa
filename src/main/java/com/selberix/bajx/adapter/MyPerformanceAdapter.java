/*
 * Binds a list of MyPerformance records to rows showing subject, teacher name from getTname, date
 * and content, each value taken as it stands. A row's four TextViews are found once when it is
 * inflated and kept in a ViewHolder in its tag, so recycled rows only have their text replaced.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.entity.MyPerformance;

import java.util.List;

/**
 * 学生自己的课堂表现记录：科目、老师、日期、内容。
 */
public class MyPerformanceAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference: getCount and getView read the caller's list directly, so the caller must
	 * notify the adapter after changing it.
	 */
	private List<MyPerformance> lists;

	public MyPerformanceAdapter(Context context, List<MyPerformance> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with the parent but attachToRoot false lets the layout's root keep its
			// layout parameters while the list still adds the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_performance, parent, false);
			holder = new ViewHolder();
			holder.subjectText = (TextView) convertView.findViewById(R.id.my_perf_subject_text);
			holder.teacherText = (TextView) convertView.findViewById(R.id.my_perf_teacher_text);
			holder.dateText = (TextView) convertView.findViewById(R.id.my_perf_date_text);
			holder.contentText = (TextView) convertView.findViewById(R.id.my_perf_content_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All four fields are set on every bind, so no text from the record shown before stays in
		// a reused row.
		MyPerformance performance = lists.get(position);
		holder.subjectText.setText(performance.getSubject());
		holder.teacherText.setText(performance.getTname());
		holder.dateText.setText(performance.getDate());
		holder.contentText.setText(performance.getContent());
		return convertView;
	}

	static class ViewHolder {
		TextView subjectText;
		TextView teacherText;
		TextView dateText;
		TextView contentText;
	}
}
