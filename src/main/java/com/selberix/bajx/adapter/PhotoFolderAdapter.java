/*
 * Fills a grid with album folders. Each cell shows the folder name, a cover image loaded
 * asynchronously from the folder's file path, and the number of images in the folder. The shared
 * ImageLoader singleton is initialised in the constructor along with one set of display options,
 * which every getView call then reuses. Cells are recycled through the inner ViewHolder kept in
 * each view's tag.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.entity.AlbumInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class PhotoFolderAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<AlbumInfo> list;
	/**
	 * Shared across calls: reassigned at the start of every getView, so it only refers to the row
	 * currently being bound.
	 */
	private ViewHolder viewHolder;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public PhotoFolderAdapter(Context context, List<AlbumInfo> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		// Initialises the process-wide ImageLoader singleton with a default configuration each
		// time an adapter is constructed.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));

		// The same fixed resource id serves as the image for an empty path and for a failed load.
		// Views are cleared before loading so a recycled cell never shows another folder's cover,
		// and RGB_565 uses 2 bytes per pixel. Images fade in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(2130838015)
				.showImageOnFail(2130838015)
				.resetViewBeforeLoading(true).cacheOnDisc(false)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.album_grid_folder_item, null);
			viewHolder.image = (ImageView) view
					.findViewById(R.id.album_grid_folder_item_image);
			viewHolder.text = (TextView) view
					.findViewById(R.id.album_grid_folder_item_text);
			viewHolder.num = (TextView) view
					.findViewById(R.id.album_grid_folder_item_num);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		AlbumInfo item = list.get(position);
		viewHolder.text.setText(item.getName_album());

		// Loading runs asynchronously, so the image may arrive after getView has returned. The
		// options built in the constructor control placeholders and display.
		imageLoader.displayImage(item.getPath_file(), viewHolder.image,
				options, new SimpleImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
				
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						switch (failReason.getType()) {
						case IO_ERROR:
						case DECODING_ERROR:
						case NETWORK_DENIED:
						case OUT_OF_MEMORY:
						case UNKNOWN:
						default:
							break;
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}
				});
		// Counts the images in the folder's own list. A folder holding 12 entries shows "(12张)".
		viewHolder.num.setText("(" + list.get(position).getList().size() + "张)");
		return view;
	}

	public class ViewHolder {

		public ImageView image;
		public TextView num;
		public TextView text;

	}
}
