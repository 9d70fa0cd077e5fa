/*
 * Shows students in a grid, each cell with a name and an avatar loaded through the image loader,
 * and marks the selected cells in red with a check label. The selection is a list of position
 * strings, not student objects. It refers to places in the data list rather than to particular
 * students, so it follows the data only while the list order stays the same.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.customui.CircleImageView;
import com.selberix.bajx.entity.Student;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {

	private List<Student> data;
	private ImageLoader imageloader;
	private Context context;
	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions options;
	private ZBApplication app;
	/**
	 * Holds selected positions as strings. For example, "0" and "3" mark the first and fourth
	 * students. Starts empty.
	 */
	private List<String> selectLists;

	public GridViewAdapter(ZBApplication app, Context context,
			List<Student> data, ImageLoader imageLoader,
			ImageLoadingListener animateFirstListener,
			DisplayImageOptions options) {
		this.app = app;
		this.context = context;
		this.data = data;
		selectLists = new ArrayList<String>();
		this.imageloader = imageLoader;
		this.animateFirstListener = animateFirstListener;
		this.options = options;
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
	
	/**
	 * Returns the live list. Edits made through it show in the grid only after the adapter is told
	 * to refresh.
	 */
	public List getSelectLists() {
		return selectLists;
	}

	/**
	 * Replaces the whole selection and refreshes, so the visible cells repaint their marks at
	 * once.
	 */
	public void setSelectLists(List selectLists) {
		this.selectLists = selectLists;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler holer = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_app_select_student_gridview, parent, false);
			holer = new ViewHoler();
			holer.flag_img = (CircleImageView) convertView
					.findViewById(R.id.flag_img);
			holer.name = (TextView) convertView.findViewById(R.id.name);
			holer.check_text = (TextView)convertView.findViewById(R.id.check_student);
			convertView.setTag(holer);
		} else {
			holer = (ViewHoler) convertView.getTag();
		}
		Student stu = data.get(position);
		holer.name.setText(stu.getName());
		// The avatar URL is built from the school code of app.getUser_2() and the student's id.
		imageloader.displayImage(ImageUrlUtils.getUrl(context, app.getUser_2()
				.getSchoolCode(), stu.getId(), 1), holer.flag_img, options,
				animateFirstListener);
		// Both branches set the color and the visibility, because a recycled cell may still carry
		// the marks of a selected position. Position 3 counts as selected when the list contains
		// "3".
		if(selectLists.contains(""+position)) {
			holer.name.setTextColor(Color.RED);
			holer.check_text.setVisibility(View.VISIBLE);
		} else {
			holer.name.setTextColor(Color.BLACK);
			holer.check_text.setVisibility(View.GONE);
		}
		

		return convertView;
	}

	class ViewHoler {
		CircleImageView flag_img;
		TextView name;
		TextView check_text;
	}
}
