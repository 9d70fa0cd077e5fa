/*
 * Drives a two-level expandable list in which groupData holds the group headers and childData
 * holds the Contacts_Teacher entries for each group at the same index. Child rows show a name and
 * an avatar loaded through the shared ImageLoader, using the options and listener defined at the
 * bottom. The listener notes at load start whether the image was cached. After the load it fetches
 * the image again and, when the byte sizes differ, clears the cached copy and redisplays it.
 */
package com.selberix.chat.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.entity.Contacts_Teacher;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.selberix.bajx.utils.LoadImageUtils;
import com.selberix.bajx.utils.ReadCompleteListener;
import com.selberix.bajx.utils.ZBLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.List;

public class ExAdapter extends BaseExpandableListAdapter {

	private ZBApplication app;
	Context context;

	private List<String> groupData;

	/**
	 * Indexed in step with groupData: childData.get(g) is the child list of group g, so it needs
	 * an entry for every group index.
	 */
	private List<List<Contacts_Teacher>> childData;

	public ExAdapter(Context context, ZBApplication app,
			List<String> groupData, List<List<Contacts_Teacher>> childData) {
		this.app = app;
		this.context = context;
		this.groupData = groupData;
		this.childData = childData;
	}

	/**
	 * Returns the child's name string, not the Contacts_Teacher object.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return childData.get(groupPosition).get(childPosition).getName();
	}

    public  List<List<Contacts_Teacher>> getChildData(){

	return childData;
    }

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.second_list_item,
					null);
		}
		TextView textView = (TextView) convertView
				.findViewById(R.id.second_item);
		ImageView imageview = (ImageView) convertView
				.findViewById(R.id.teacher_header);

		Contacts_Teacher teacher = childData.get(groupPosition).get(
				childPosition);
		textView.setText(teacher.getName());
		// Requires app.getUser_2() to be set; the url combines its school code with the teacher's
		// id and type.
		imageLoader.displayImage(ImageUrlUtils.getUrl(context, app.getUser_2().getSchoolCode(), teacher.getId(), teacher.getType()),
				imageview, options, animateFirstListener);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		return childData.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return groupData.get(groupPosition);
	}

	@Override
	public int getGroupCount() {

		return groupData.size();
	}

    public  List<String> getGroupData(){

	return groupData;
    }

	@Override
	public long getGroupId(int groupPosition) {

		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.first_list_item, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.first_item);
		textView.setText(getGroup(groupPosition).toString());
		ImageView iv_state = (ImageView) convertView
				.findViewById(R.id.open_state);
		// The indicator background follows the expanded state and is set on every bind, so
		// recycled headers show the correct one.
		if (isExpanded) {
			iv_state.setBackgroundResource(R.drawable.select_h_shou_bai);
		} else {
			iv_state.setBackgroundResource(R.drawable.select_h_bai);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {

		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

	/**
	 * Replaces the children without notifying; updateListView swaps both lists and notifies.
	 */
	public void setChildData(List<List<Contacts_Teacher>> childData) {
		this.childData = childData;
	}

	public void setGroupData(List<String> groupData) {
		this.groupData = groupData;
	}

	/**
	 * One placeholder serves for an empty url, a failure and the loading state. Images are cached
	 * in memory only, and a corner radius of 0 leaves them square.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.default_img_3)
			.showImageOnFail(R.drawable.default_img_3)
			.showImageOnLoading(R.drawable.default_img_3).cacheInMemory(true)
			.cacheOnDisc(false)
			.displayer(new RoundedBitmapDisplayer(0))
			.build();

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	protected ImageLoadingListener animateFirstListener = new SimpleImageLoadingListener() {
		// Set in onLoadingStarted and read in onLoadingComplete; this one field is shared by every
		// load that goes through this listener.
		boolean cacheFound = false;

		@Override
		public void onLoadingStarted(final String imageUri, View view) {
			// Checks the memory cache first. Only when nothing is found there does it look for a
			// disk file, and the flag then follows whether that file exists.
			List<String> cacheKeys = MemoryCacheUtil.findCacheKeysForImageUri(
					imageUri, ImageLoader.getInstance().getMemoryCache());
			cacheFound = !cacheKeys.isEmpty();

			ZBLog.e("ImageLoading cacheFound:", cacheKeys.toString());
			if (!cacheFound) {
				ZBLog.e("ImageLoading :", "has");
				File fil = DiscCacheUtil.findInCache(imageUri, ImageLoader
						.getInstance().getDiscCache());

				if (fil != null) {
					ZBLog.e("ImageLoading:", fil.toString());
					cacheFound = fil.exists();
				}
			}

		}

		// Puts the default picture back on failure, which requires the view to be an ImageView.
		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
			((ImageView) view).setImageResource(R.drawable.default_img_3);
		}

		@Override
		public void onLoadingComplete(final String imageUri, final View view,
				final Bitmap loadedImage) {

			// The comparison runs only when a cached copy was seen at start and a disk file is
			// found now; a memory-only hit skips it.
			if (cacheFound) {
				// 读取cache中的bitmap
				File fil = DiscCacheUtil.findInCache(imageUri, ImageLoader
						.getInstance().getDiscCache());
				if (fil != null) {
					File file = fil;

					final Bitmap cachedBitmap = BitmapFactory.decodeFile(file
							.getAbsolutePath());

					// 重新下载图片，若与缓存大小不同则清除缓存并重新显示
					LoadImageUtils.getInputStreamSize(imageUri,
							new ReadCompleteListener() {

								@Override
								public void readCompleteListener(Bitmap bitmap) {
									if (bitmap != null) {
										int cachedSize = sizeOf(cachedBitmap);

										int newSize = sizeOf(bitmap);
										// Compares byte sizes only. A cached 100x100 and a fresh
										// 100x120 ARGB_8888 image give 40000 and 48000 bytes, so
										// the refresh runs; a same-size image with new pixels does
										// not trigger it.
										if (cachedSize != newSize) {
											// Both cache entries for the uri are dropped, so the
											// redisplay below cannot be served from cache.
											MemoryCacheUtil.removeFromCache(
													imageUri, ImageLoader
															.getInstance()
															.getMemoryCache());

											DiscCacheUtil.removeFromCache(imageUri,
													ImageLoader.getInstance()
															.getDiscCache());

											((Activity) context)
													.runOnUiThread(new Runnable() {

														// The redisplay is posted with runOnUiThread, which
														// needs the adapter's context to be an Activity, or
														// the cast fails.
														@Override
														public void run() {
															ImageLoader
																	.getInstance()
																	.displayImage(
																			imageUri,
																			(ImageView) view);
														}
													});
										}
									}
								}
							});
				}
			}
		}
	};

	/**
	 * Counts a bitmap's pixel bytes as row bytes times height below API 12 and as getByteCount
	 * from 12 on. A 100x100 ARGB_8888 bitmap gives 400 * 100 = 40000.
	 */
	@TargetApi(12)
	protected int sizeOf(Bitmap bitmap) {
		return Build.VERSION.SDK_INT < 12 ? bitmap.getRowBytes()
				* bitmap.getHeight() : bitmap.getByteCount();
	}

	/**
	 * Swaps both levels together and then notifies, so groupData and childData stay in step for
	 * the redraw.
	 */
	public void updateListView(List<String> list1,
			List<List<Contacts_Teacher>> list2) {
		this.groupData = list1;
		this.childData = list2;
		notifyDataSetChanged();
	}
}
