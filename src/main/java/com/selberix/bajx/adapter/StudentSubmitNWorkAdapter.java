/*
 * Shows students' submitted work, one row per submission, with an avatar, name, submit time, text
 * and the attached files grouped by type. getView binds a recycled or freshly inflated row, loads
 * the avatar through the shared ImageLoader, and then walks the submission's files. Type 1 turns
 * on a video button, type 2 turns on a voice button, and type 3 adds the file's URL to an image
 * grid. Tapping a button starts the video or record player with that file's URL. Tapping a grid
 * cell opens the image pager with the collected list and the tapped index.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.ImagePagerActivity;
import com.selberix.bajx.activity.PlayRecordActivity;
import com.selberix.bajx.activity.PlayVideoActivity;
import com.selberix.bajx.customui.CircleImageView;
import com.selberix.bajx.entity.NworkFile;
import com.selberix.bajx.entity.SubmitNwork;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class StudentSubmitNWorkAdapter extends BaseAdapter {
	// ImageLoader
	private ImageLoader imageLoader;
	Context context;

	private List<SubmitNwork> submitNworks;

	public StudentSubmitNWorkAdapter(Context context,
			List<SubmitNwork> submitNworks, ImageLoader imageLoader) {
		this.context = context;
		this.submitNworks = submitNworks;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return submitNworks.size();
	}

	@Override
	public Object getItem(int position) {
		return submitNworks.get(position);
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
					R.layout.item_student_submit_work, parent, false);
			
			holer.head_img = (CircleImageView) convertView
					.findViewById(R.id.circle_imageView);
			holer.uname=(TextView) convertView
				.findViewById(R.id.tv_bt_name);
			holer.date = (TextView) convertView
					.findViewById(R.id.tv_submit_time);
			holer.content = (TextView) convertView
					.findViewById(R.id.tv_submit_info);
			holer.voice_img = (ImageView) convertView
					.findViewById(R.id.iv_palyvoice_llinout);
			holer.video_img = (ImageView) convertView
					.findViewById(R.id.iv_palyvideo_llinout);
			holer.img_gridview = (GridView) convertView
					.findViewById(R.id.item_grida);

			convertView.setTag(holer);
		} else {
			holer = (ViewHoler) convertView.getTag();
		}

		final SubmitNwork temp = submitNworks.get(position);

		// 设置头像
		String imgurl = ImageUrlUtils
				.getNewUrl(context,temp.getUid());

		imageLoader.displayImage(imgurl, holer.head_img);
		// 设置名字
		holer.uname.setText(temp.getUname());
		// 设置日期
		holer.date.setText("提交于 " + temp.getDate());
		// 设置内容
		holer.content.setText(temp.getContent());

		// 循环
		List<NworkFile> files = temp.getFiles();
		// Built anew on each call and captured by the grid click listener, so a row's listener
		// opens only that row's images.
		final List<String> imgUrls = new ArrayList<String>();
		holer.video_img.setVisibility(View.GONE);
		holer.video_img.setOnClickListener(null);
		holer.voice_img.setVisibility(View.GONE);
		holer.voice_img.setOnClickListener(null);
		// If a submission has several type 1 or type 2 files, each later one replaces the earlier
		// listener, so the button plays the last such file in list order.
		for (int i = 0; i < files.size(); i++) {
			final NworkFile file = files.get(i);
			// 查看是不是视频的
			if (file.getType() == 1) {
				// Both buttons are hidden before the loop, so a recycled row shows only this
				// item's buttons.
				holer.video_img.setVisibility(View.VISIBLE);
				holer.video_img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								PlayVideoActivity.class);
						intent.putExtra("videoUrl", file.getUrl());
						context.startActivity(intent);
					}
				});
			} else if (file.getType() == 2) {
				holer.voice_img.setVisibility(View.VISIBLE);
				holer.voice_img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								PlayRecordActivity.class);
						intent.putExtra("voicePath", file.getUrl());
						context.startActivity(intent);
					}
				});
			} else if (file.getType() == 3) {
				// Files of any type other than 1, 2 or 3 get no view.
				imgUrls.add(file.getUrl());
			}
		}

		// A new grid adapter is set on every bind and replaces any adapter left from a recycled
		// row; a submission with no type 3 files gets an empty grid.
		WorkImageGridvideAdapter adapter = new WorkImageGridvideAdapter(
				context, imgUrls, imageLoader);

		holer.img_gridview.setAdapter(adapter);

		holer.img_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, ImagePagerActivity.class);
				// The cast holds because imgUrls is created as an ArrayList; the pager gets all of
				// this row's images and starts at the tapped cell's index.
				intent.putExtra("image_urls", (ArrayList<String>) imgUrls);
				intent.putExtra("image_index", position);
				context.startActivity(intent);

			}
		});

		return convertView;
	}

	static class ViewHoler {

		CircleImageView head_img;
		TextView uname;

		TextView date;
		TextView content;

		ImageView voice_img;

		ImageView video_img;

		GridView img_gridview;

	}

}
