/*
 * Shows the selected photos in a grid, loading each cell's image from the photo's path and giving
 * it a remove control. Tapping remove deletes that photo from the list passed to the constructor,
 * which is the caller's own list object, and then refreshes the grid.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.entity.PhotoInfo;

import java.util.List;

public class WorkSelectImageGridvideAdapter extends BaseAdapter {
	List<PhotoInfo> selectPhone;
	private Context context;
	private LayoutInflater inflater;

	public WorkSelectImageGridvideAdapter(Context context,
			List<PhotoInfo> selectPhone) {
		this.context = context;
		this.selectPhone = selectPhone;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return selectPhone.size();
	}

	@Override
	public Object getItem(int position) {
		return selectPhone.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Cells are reused through the ViewHolder tag, so only a new cell inflates the layout and
		// looks up its views.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.work_select_image_item_edit, null);
			holder = new ViewHolder();
			holder.reduce_text = (TextView) convertView.findViewById(R.id.reduce_text);
			holder.image = (ImageView) convertView.findViewById(R.id.image_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String path_file = selectPhone.get(position).getPath_file();
		holder.image.setImageURI(Uri.parse(path_file));
		// A new listener is set on every bind so that it captures the current position. After a
		// removal, notifyDataSetChanged rebinds the cells with their shifted positions.
		holder.reduce_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPhone.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView reduce_text;
		ImageView image;
	}
}
