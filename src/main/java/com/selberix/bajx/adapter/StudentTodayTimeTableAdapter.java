/*
 * Fills a day timetable of at least seven periods from a list of scheduled classes keyed by period
 * number. getCount pads the row count to seven unless the list is empty or already has seven or
 * more entries. For each row, getView looks for the class whose pno parses to position + 1 and
 * shows its name and period. A row with no match shows only its period number and an empty name.
 * The top row, the bottom row and the middle rows each get their own background.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.entity.SchoolTable;

import java.util.List;

/**
 * 
 * 
 * @ClassName: StudentTodayTimeTableAdapter
 * @Description:课程表列表的适配器
 */
public class StudentTodayTimeTableAdapter extends BaseAdapter {

	private Context context;

	private static final String TAG = "StudentTodayTimeTableAdapter";
	// 存放课程表课程信息的数据
	private List<SchoolTable> data;

	/**
	 * 
	 * @param context
	 * @param data
	 *            : 各种数据对象列表
	 */
	public StudentTodayTimeTableAdapter(Context context, List<SchoolTable> data) {
		this.context = context;
		this.data = data;

	}

	@Override
	public int getCount() {
		// Examples: no classes give 0 rows, 3 classes give 7 rows, and 9 classes give 9 rows.
		if (data.size() == 0) {
			return 0;
		} else if (data.size() >= 7)
			return data.size();
		else
			return 7;
	}

	@Override
	public Object getItem(int position) {
		// Returns the entity at list index position, not the class that getView matches by period
		// number.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView sectionText;

		TextView courseNameText;

		TextView attanceTeacherNanmeTextView;

		LinearLayout rootLayout;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_today_timetable, parent, false);
			// 课程表

			holder.sectionText = (TextView) convertView
					.findViewById(R.id.tv_section);
			holder.courseNameText = (TextView) convertView
					.findViewById(R.id.tv_course_param1);

			holder.attanceTeacherNanmeTextView = (TextView) convertView
					.findViewById(R.id.tv_teacher_name);

			holder.rootLayout = (LinearLayout) convertView
					.findViewById(R.id.rl_item_and_class);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Row positions start at 0 and pno starts at 1, so row 0 looks for period "1".
		int pno = position + 1;
		boolean isptcontains = false;
		// 匹配到的课程下标，100 表示未找到
		int isStuIndex = 100;
		for (int i = 0; i < data.size(); i++) {
			// pno must be a plain integer string, or parseInt throws NumberFormatException; when
			// two entries share a period, the first match wins.
			if (pno == Integer.parseInt(data.get(i).getPno())) {
				isptcontains = true;
				isStuIndex = i;
				break;
			}
		}
		if (isptcontains) {
			// 给课程表设置值
			if (isStuIndex != 100) {
				SchoolTable schooltable = data.get(isStuIndex);
				// 设置课程名
				holder.courseNameText.setText(schooltable.getClassname());
				// 设置课程节次
				holder.sectionText.setText(schooltable.getPno());
				// The teacher view is set INVISIBLE in both branches, so the classid written into
				// it stays hidden.
				holder.attanceTeacherNanmeTextView.setVisibility(View.INVISIBLE);
				holder.attanceTeacherNanmeTextView.setText(schooltable
						.getClassid());
				
			}
			

		} else {
			holder.sectionText.setText(pno + "");
			holder.courseNameText.setText("");
			holder.attanceTeacherNanmeTextView.setVisibility(View.INVISIBLE);
		}

		if (position == 0) {
			holder.rootLayout
					.setBackgroundResource(R.drawable.class_today2_bg_topright);
		} else if (position == data.size() - 1) {
			holder.rootLayout
					.setBackgroundResource(R.drawable.class_today2_bg_bottomright);
		} else {
			holder.rootLayout
					.setBackgroundResource(R.drawable.class_today2_bg_mid);
		}

		return convertView;
	}

}
