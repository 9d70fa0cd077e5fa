/*
 * Shows class performance entries in an Android list, one row per entry with class name,
 * evaluation date, content text and a short summary of the students involved. The list is untyped,
 * and getView casts each element to Performance before binding. Row views are recycled through a
 * PerformanceViewHolder kept in the view's tag.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.entity.Performance;

import java.util.List;

public class PerformanceAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Raw list: every element must be a Performance, or the cast in getView throws
	 * ClassCastException.
	 */
	private List lists;
	
	public PerformanceAdapter(Context context,List lists){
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
		PerformanceViewHolder holder = null;
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.performance_list_item,parent,false);
			holder = new PerformanceViewHolder();
			holder.classNameText = (TextView) convertView.findViewById(R.id.perfor_className);
			holder.studentsNameText = (TextView) convertView.findViewById(R.id.perfor_students);
			holder.dateText = (TextView) convertView.findViewById(R.id.perfor_evaluation_date);
			holder.perforContentText = (TextView) convertView.findViewById(R.id.perfor_content);
			
			convertView.setTag(holder);
		}else {
			holder = (PerformanceViewHolder) convertView.getTag();
		}
		
		Performance performance = (Performance) lists.get(position);
		holder.classNameText.setText(performance.getClassName());
		holder.dateText.setText(performance.getPerforDate());
		holder.perforContentText.setText(performance.getPerfoContent());
		// The student summary depends on the count. With more than two, the first two names are
		// joined, followed by 等, the total and 人. For example, five students A, B, … give "AB等5人".
		// Exactly two gives "AB", and any smaller count shows only the first name. The student
		// list must therefore hold at least one entry, since an empty one makes get(0) throw
		// IndexOutOfBoundsException.
		if(performance.getStudentLists().size() > 2){
			holder.studentsNameText.setText(performance.getStudentLists().get(0).toString()+performance.getStudentLists().get(1).toString() + "等" + performance.getStudentLists().size() + "人");
		}else if(performance.getStudentLists().size() == 2){
			holder.studentsNameText.setText(performance.getStudentLists().get(0).toString()+performance.getStudentLists().get(1).toString());
		}else {
			holder.studentsNameText.setText(performance.getStudentLists().get(0).toString());
		}
		
		
		return convertView;
	}

}
