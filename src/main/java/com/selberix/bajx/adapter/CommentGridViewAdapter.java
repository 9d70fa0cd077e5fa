/*
 * Fills a grid of students, where each cell shows a name, a round avatar and a status badge when
 * the student's isCheak() flag is set. Avatar URLs combine the logged-in user's school code, the
 * student id and type 1. They are loaded through the shared ImageLoader with the supplied options
 * and listener.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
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

import java.util.List;

public class CommentGridViewAdapter extends BaseAdapter {

	private ZBApplication app;
	private Context context;
	private List<Student> data;
	private ImageLoader imageloader;
	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions options;

	public CommentGridViewAdapter(ZBApplication app, Context context, List<Student> data,
			ImageLoader imageloader, ImageLoadingListener animateFirstListener, DisplayImageOptions options) {
		this.app = app;
		this.context = context;
		this.data = data;
		this.imageloader = imageloader;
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
		// The position is used as the id, so ids change when the list is reordered.
		return position;
	}

	/**
	 * Holds the three child views of a cell so a recycled cell skips findViewById.
	 */
	static class ViewHoler {
		CircleImageView imge;
		TextView studentNameText;
		TextView stutastextview;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler viewHoler;
		// Inflation with the parent but attachToRoot false keeps the parent's layout params
		// without adding the view twice.
		if (convertView == null) {
			viewHoler = new ViewHoler();
			convertView = LayoutInflater.from(context).inflate(R.layout.staffchatitem_layout, parent, false);
			viewHoler.stutastextview = (TextView) convertView.findViewById(R.id.stutastextview);
			viewHoler.studentNameText = (TextView) convertView.findViewById(R.id.studentName);
			viewHoler.imge = (CircleImageView) convertView.findViewById(R.id.headimg);
			convertView.setTag(viewHoler);
		} else {
			viewHoler = (ViewHoler) convertView.getTag();
		}
		viewHoler.studentNameText.setText(data.get(position).getName());
		// app.getUser_2() must be non-null while the grid is bound, because its school code is
		// read for every cell.
		String url = ImageUrlUtils.getUrl(context, app.getUser_2().getSchoolCode(),data.get(position).getId(), 1);
		imageloader.displayImage(url, viewHoler.imge, options, animateFirstListener);
		// A checked student gets a visible badge with a fixed label and background. These are set
		// on each bind because the cell may be recycled.
		if (data.get(position).isCheak()) {
			viewHoler.stutastextview.setVisibility(View.VISIBLE);
			viewHoler.stutastextview.setBackgroundResource(R.drawable.get_authentication_code_background);
			viewHoler.stutastextview.setText("已评");
		} else {
			// INVISIBLE, not GONE, keeps the badge's space, so checked and unchecked cells keep
			// the same layout. The text is cleared so a recycled cell shows no old label.
			viewHoler.stutastextview.setVisibility(View.INVISIBLE);
			viewHoler.stutastextview.setText("");
		}
		return convertView;

	}

}
