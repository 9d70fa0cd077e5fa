/*
 * Binds Feature items to list rows, showing a title, a summary and an icon. Whether the icon is
 * loaded depends on the network type and on a flag read from a config file on every getView call:
 * on network type 0 the icon loads only if the flag is true, and on any other type it always
 * loads. The icon URL is a fixed base string followed by the feature's icon path, and it is
 * displayed with shared options that show one placeholder drawable while loading, on failure or
 * for an empty URI, caching in memory and on disk.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.entity.Feature;
import com.selberix.bajx.network.utils.NetworkUtils;
import com.selberix.bajx.utils.AnimateFirstDisplayListener;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.ZBLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class SchoolNewAdapter extends BaseAdapter {
	public static final String TAG = "SchoolNewAdapter";

	private Context context;
	private List<Feature> schoolNewses;
	private ImageLoader imageloader;

	public SchoolNewAdapter(Context context, List<Feature> schoolNewses,
			ImageLoader imageloader) {
		this.context = context;
		this.schoolNewses = schoolNewses;
		this.imageloader = imageloader;
	}

	@Override
	public int getCount() {
		return schoolNewses.size();
	}

	@Override
	public Object getItem(int position) {
		return schoolNewses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflate and look up subviews only for a new row; recycled rows reuse the cached holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.bajx_school_new_list_item, parent, false);
			holder = new ViewHolder();
			holder.titleText = (TextView) convertView
					.findViewById(R.id.new_item_title_text);
			holder.remarkText = (TextView) convertView
					.findViewById(R.id.new_item_remark_text);
			holder.newItemImage = (ImageView) convertView
					.findViewById(R.id.new_item_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Feature schoolNews = schoolNewses.get(position);
		holder.titleText.setText(schoolNews.getTitle());
		holder.remarkText.setText(schoolNews.getSummary());
		// Boolean.valueOf yields true only for the text "true" in any letter case, so a missing or
		// different value turns image loading off on mobile data.
		boolean loadImage = Boolean.valueOf(
				ConfigFileUtils.getConfigInfo(context, "configure.bat",
						"show_image_not_wifi")).booleanValue();
		// network type 0: mobile data, images only when the setting allows it
		if(NetworkUtils.getNetworkType(context) == 0){
			ZBLog.e(TAG,"手机网络加载图片");
			if(loadImage){
				// The icon path is appended with no separator, so it must carry its own leading
				// slash.
				imageloader.displayImage("http://school-portal.example/cms"
						+ schoolNews.getIcon(), holder.newItemImage, options,
						animateFirstListener);
			}
			
		}else{
			ZBLog.e(TAG,"加载图片");
			// On any network type other than 0, the icon loads without checking the flag.
			imageloader.displayImage("http://school-portal.example/cms"+schoolNews.getIcon(),holder.newItemImage, options,
					animateFirstListener);
		}
		
		return convertView;
	}

	static class ViewHolder {
		TextView titleText;
		TextView remarkText;
		ImageView newItemImage;
	}

	/**
	 * Field initializers run before the constructor body, so these options exist before the first
	 * getView call even though they are declared last; a corner radius of 0 gives square corners.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.new_item)
			.showImageOnFail(R.drawable.new_item)
			.showImageOnLoading(R.drawable.new_item).cacheInMemory(true)
			.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0)).build();

	/**
	 * One listener instance is shared by every row of this adapter.
	 */
	protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

}
