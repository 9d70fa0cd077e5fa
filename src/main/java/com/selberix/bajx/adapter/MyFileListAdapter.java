/*
 * Shows a list of File objects with an icon, the file name and an info line built at bind time
 * from the file system. Each bind asks the File for its directory flag, length and last-modified
 * time, so a row shows the disk as it is when scrolled into view. The order and content of the
 * list come from the caller.
 */
package com.selberix.bajx.adapter;

import android.app.Activity;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.bajx.R;

import java.io.File;
import java.util.List;

/**
 * 文件列表：图标、文件名，文件显示大小和修改时间，文件夹只显示修改时间。
 */
public class MyFileListAdapter extends BaseAdapter {
	private Activity context;
	private List<File> files;

	public MyFileListAdapter(Activity context, List<File> files) {
		this.context = context;
		this.files = files;
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_file, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.my_file_icon);
			holder.name = (TextView) convertView.findViewById(R.id.my_file_name);
			holder.info = (TextView) convertView.findViewById(R.id.my_file_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		File file = files.get(position);
		holder.name.setText(file.getName());
		// lastModified is in milliseconds since the epoch and is 0 when the file is missing or
		// unreadable; the date is formatted in the device's time zone.
		String date = DateFormat.format("yyyy-MM-dd HH:mm", file.lastModified()).toString();
		// A folder gets only the date, since File.length gives no meaningful size for a directory.
		if (file.isDirectory()) {
			holder.icon.setImageResource(R.drawable.file_icon_folder);
			holder.info.setText(date);
		} else {
			holder.icon.setImageResource(R.drawable.file_icon_file);
			// formatFileSize turns the byte count into a short size with units for the device's
			// locale, followed by two spaces and the date.
			holder.info.setText(Formatter.formatFileSize(context, file.length()) + "  " + date);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView info;
	}
}
