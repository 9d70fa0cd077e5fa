/*
 * Feeds an ExpandableListView for picking recipients: each group row is a SectionEntity and each
 * child row a ChildItemEntity, and both show a check image chosen by whether their id is in the
 * selectArrays list. Taps on a check image are not acted on here. They go to the child listener as
 * a "group|child" string or to the section listener as the SectionEntity, so the caller updates
 * selectArrays and refreshes the adapter. Child rows also load an avatar through the Universal
 * Image Loader, and one shared loading listener reloads an image whose cached copy differs in size
 * from the remote one.
 */
package com.selberix.bajx.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.entity.ChildItemEntity;
import com.selberix.bajx.entity.SectionEntity;
import com.selberix.bajx.listener.AdapterChildOnClickListener;
import com.selberix.bajx.listener.AdatpterSectionOnClickListener;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.selberix.bajx.utils.JudgeConstancUtils;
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
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

@SuppressWarnings("deprecation")
public class PickerReciverAdapter extends BaseExpandableListAdapter{

	private ZBApplication app;
	private List<SectionEntity> sectionList;
	Context context;
	AdapterChildOnClickListener childOnClickListener;
	AdatpterSectionOnClickListener sectionOnClickListener;
	/**
	 * Ids of selected children and sections. This adapter only reads the list and never changes
	 * it, so the owner must update it before the rows are redrawn.
	 */
	private List<String> selectArrays ;
	/**
	 * When true, children without a phone number are greyed out and labelled as having none.
	 */
	private boolean isForSendSms;
	// Image
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	/**
	 * One listener instance serves every avatar load in the list, so cacheFound is shared by all
	 * rows rather than kept per image.
	 */
	protected ImageLoadingListener animateFirstListener = new SimpleImageLoadingListener() {
		// Set in onLoadingStarted and read in onLoadingComplete. It is true when the image had a
		// memory-cache key or its disc-cache file exists.
		boolean cacheFound = false;

		@Override
		public void onLoadingStarted(final String imageUri, View view) {
			// The memory cache is checked first, and the disc cache only when no memory key
			// matches.
			List<String> keys = MemoryCacheUtil.findCacheKeysForImageUri(
					imageUri, ImageLoader.getInstance().getMemoryCache());
			cacheFound = !keys.isEmpty();
			ZBLog.e("ImageLoading cacheFound:", keys.toString() );
			if (!cacheFound) {
				ZBLog.e("ImageLoading :", "has");
				File file = DiscCacheUtil.findInCache(imageUri,
						ImageLoader.getInstance().getDiscCache());
				if (file != null) {
					ZBLog.e("ImageLoading:", file.toString() );
					cacheFound = file.exists();
				}
			}
		}

		@Override
		public void onLoadingComplete(final String imageUri, final View view,
				Bitmap loadedImage) {

			// Only images found in a cache are compared with the remote copy; a fresh download
			// skips this check.
			if (cacheFound) {

				File file = DiscCacheUtil.findInCache(imageUri,
						ImageLoader.getInstance().getDiscCache());
				if (file != null) {
					// The cached file is decoded first so that its byte size can be compared
					// inside the callback.
					final Bitmap cachedBitmap = BitmapFactory.decodeFile(file
							.getAbsolutePath());
					// reload the image when the remote copy differs in size from the cached one
					LoadImageUtils.getInputStreamSize(imageUri,
							new ReadCompleteListener() {

								@Override
								public void readCompleteListener(
										Bitmap downloadBitmap) {
									// A null download leaves the cached image in place. Sizes are
									// compared with sizeOf, which counts pixel bytes, so bitmaps
									// with the same dimensions and config count as equal.
									if (downloadBitmap != null
											&& sizeOf(cachedBitmap) != sizeOf(downloadBitmap)) {
										// Both cache entries are dropped so that the next
										// displayImage has to fetch the image again.
										MemoryCacheUtil
												.removeFromCache(
														imageUri,
														ImageLoader.getInstance()
																.getMemoryCache());
										DiscCacheUtil
												.removeFromCache(
														imageUri,
														ImageLoader.getInstance()
																.getDiscCache());
										((Activity) context).runOnUiThread(new Runnable() {

															// runOnUiThread puts the redisplay on the main
															// thread. The cast requires context to be an
															// Activity, or a ClassCastException is thrown.
															// displayImage without options uses the loader's
															// defaults, not this adapter's options.
															@Override
															public void run() {
																ImageLoader.getInstance()
																		.displayImage(
																				imageUri,
																				(ImageView) view);
															}
														});

									}
								}
							});
				}
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			// On failure the view gets the same drawable that the options use as a placeholder;
			// view must be an ImageView for the cast.
			super.onLoadingFailed(imageUri, view, failReason);
			((ImageView) view).setImageResource(2130838653);
		}
	};

	/**
	 * Returns the bitmap's pixel byte count. Before API 12 it is rowBytes × height, so a 100×100
	 * ARGB_8888 bitmap gives 400 × 100 = 40000; from API 12 on it comes from getByteCount.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	protected int sizeOf(Bitmap data) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
			return data.getRowBytes() * data.getHeight();
		} else {
			return data.getByteCount();
		}
	}
	
	/**
	 * The lists are kept by reference, so later changes to sectList or selectArrays appear after
	 * notifyDataSetChanged. The options keep avatars in memory only and draw them with a zero
	 * corner radius.
	 */
	public PickerReciverAdapter(Context context ,ZBApplication app,List<SectionEntity> sectList , List<String> selectArrays,AdapterChildOnClickListener childOnClickListener,AdatpterSectionOnClickListener sectionOnClickListener,boolean isForSendSms){
		// default avatar for empty, failed and loading states
		this.options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(2130838653)
			.showImageOnFail(2130838653).showImageOnLoading(2130838653)
			.cacheInMemory(true).cacheOnDisc(false)
			.displayer(new RoundedBitmapDisplayer(0)).build();
		this.app = app;
		this.context = context;
		this.sectionList = sectList;
		this.selectArrays = selectArrays;
		this.childOnClickListener = childOnClickListener;
		this.sectionOnClickListener = sectionOnClickListener;
		this.isForSendSms = isForSendSms;
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the child's name string, not the ChildItemEntity.
		return sectionList.get(groupPosition).getChildItemList().get(childPosition).getItemName();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is the position within the group, so children in different groups share ids.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		// A row is inflated only when no recycled view is offered, and its holder keeps the
		// looked-up views in the view tag.
		if(convertView == null){
			holder = new ChildHolder();

			convertView =((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(2130903278, null);
			holder.nameText = (TextView)convertView.findViewById(R.id.item_name);

			holder.phoneTextView = (TextView)convertView.findViewById(R.id.phone);
			holder.checkImageView = (ImageView) convertView.findViewById(R.id.check);
			
			holder.avatarImageView = (ImageView) convertView.findViewById(R.id.photo); 
			convertView.setTag(holder);
		}else{
			holder = (ChildHolder)convertView.getTag();
		}
		ChildItemEntity childItem = sectionList.get(groupPosition).getChildItemList().get(childPosition);
		// The check image carries "group|child", for example "2|5" for the sixth child of the
		// third group. The click handler passes this string on unparsed.
		String tag = groupPosition+"|"+childPosition;
		holder.checkImageView.setTag(tag);
		holder.nameText.setText(childItem.getItemName());
		// If building or loading the avatar URL throws, the error is logged and reported to
		// analytics, and the row is still shown.
		try {
			String avatarUrl = ImageUrlUtils.getUrl(context, app.getUser_2().getSchoolCode(), childItem.getItemId(), 0);
			imageLoader.displayImage(avatarUrl, holder.avatarImageView, options, animateFirstListener);
		} catch (Exception e) {
			ZBLog.e("加载头像:",e.toString());
			MobclickAgent.reportError(context, "加载头像："+e.toString());
		}
		
		// A child shows as checked when its item id is in selectArrays. Otherwise the unchecked
		// drawable also resets a recycled row.
		if(selectArrays.contains(childItem.getItemId())){
			holder.checkImageView.setImageResource(2130837820);	
		}else{
			holder.checkImageView.setImageResource(2130837821);
		}
		// A missing phone is flagged only in SMS mode: the name turns gray and the notice appears.
		// Otherwise the notice is hidden and the normal color restored, which recycled rows need.
		if(JudgeConstancUtils.isEmpty(childItem.getPhone()) && isForSendSms){
			holder.phoneTextView.setVisibility(View.VISIBLE);
			holder.phoneTextView.setText("(未提供手机号码)");
			holder.nameText.setTextColor(Color.GRAY);
		}else{
			holder.phoneTextView.setVisibility(View.GONE);
			holder.nameText.setTextColor(context.getResources().getColor(2131492883));
		}
		// A new listener is set on every bind and reads the tag at click time, so it reports the
		// row's current position.
		holder.checkImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String  tag = (String) v.getTag();
				if(childOnClickListener!=null)
				childOnClickListener.childOnClickListener(tag);
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return sectionList.get(groupPosition).getChildItemList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return sectionList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return sectionList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		SectionHolder holder ;
		if(convertView == null){
			holder = new SectionHolder();
			convertView =((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(2130903279, null);
			holder.nameText = (TextView)convertView.findViewById(R.id.item_name);
			holder.checkImageView = (ImageView) convertView.findViewById(R.id.check);
			convertView.setTag(holder);
		}else{
			holder = (SectionHolder) convertView.getTag();
		}
		SectionEntity section = sectionList.get(groupPosition);
		// The section itself is the tag, so the section listener receives the entity rather than a
		// position.
		holder.checkImageView.setTag(section);
		holder.nameText.setText(section.getSectionName());
		
		// Sections are matched by section id against the same selectArrays list that the children
		// use.
		if(selectArrays.contains(section.getSectionId())){
			holder.checkImageView.setImageResource(2130837820);	
		}else{
			holder.checkImageView.setImageResource(2130837821);
		}
		holder.checkImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 SectionEntity  tag = (SectionEntity) v.getTag();
				if(sectionOnClickListener!=null)
				sectionOnClickListener.sectionOnClickListener(tag);
			}
		});
		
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
	 * Holds the views of one child row, found once when the row is inflated.
	 */
	static     class  ChildHolder{
		TextView nameText;
		TextView phoneTextView;
		ImageView checkImageView;
		ImageView avatarImageView;
	}
	static     class  SectionHolder{
		TextView nameText;
		ImageView checkImageView;
	}
}
