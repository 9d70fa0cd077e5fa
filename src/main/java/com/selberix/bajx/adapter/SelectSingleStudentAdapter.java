/*
 * Shows a class's students as rows of a round avatar and a name. The avatar URL is built from the
 * student's id by ImageUrlUtils.getNewUrl and loaded by the Universal Image Loader instance and
 * display options the caller passes in, so caching and placeholder images follow those options.
 */
package com.selberix.bajx.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.customui.CircleImageView;
import com.selberix.bajx.entity.Student;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 班级学生列表：头像和姓名。列表按引用持有，调用方改动后需 notifyDataSetChanged。
 */
public class SelectSingleStudentAdapter extends BaseAdapter {
	private Activity context;
	private List<Student> students;
	/**
	 * Shared with the caller; the adapter never configures, pauses or stops it.
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public SelectSingleStudentAdapter(Activity context, List<Student> students,
			ImageLoader imageLoader, DisplayImageOptions options) {
		this.context = context;
		this.students = students;
		this.imageLoader = imageLoader;
		this.options = options;
	}

	@Override
	public int getCount() {
		return students.size();
	}

	@Override
	public Object getItem(int position) {
		return students.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_select_single_student, parent, false);
			holder = new ViewHolder();
			holder.headImg = (CircleImageView) convertView.findViewById(R.id.select_student_head_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.select_student_name_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Student student = students.get(position);
		holder.nameText.setText(student.getName());
		// Called on every bind, so a recycled row's image view is given the current student's URL
		// rather than keeping the previous one.
		imageLoader.displayImage(ImageUrlUtils.getNewUrl(context, student.getId()), holder.headImg, options);
		return convertView;
	}

	static class ViewHolder {
		CircleImageView headImg;
		TextView nameText;
	}
}
