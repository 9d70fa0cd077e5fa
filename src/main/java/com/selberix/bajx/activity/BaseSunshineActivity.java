/*
 * Base screen that the other activities extend. On creation it restores the logged-in User from
 * saved state, or opens LoginActivity when neither the application nor the bundle has one. It then
 * registers itself in the application's activity list and installs a custom action bar whose
 * navigation views subclasses fill in. onResume and onPause report page start and end to
 * MobclickAgent, publish the current activity to the application and refresh the shared foreground
 * flag, and onDestroy unregisters the activity. It also provides shared image-loading options and
 * a listener that checks an image served from cache against the remote copy.
 */
package com.selberix.bajx.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.entity.User;
import com.selberix.bajx.utils.ImageCacheUtils;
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

public class BaseSunshineActivity extends ActionBarActivity {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The same placeholder drawable covers empty URI, failure and loading; a corner radius of 0 in
	 * RoundedBitmapDisplayer leaves the corners square.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_loding_image)
			.showImageOnFail(R.drawable.ic_loding_image)
			.showImageOnLoading(R.drawable.ic_loding_image).cacheInMemory(true)
			.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0)).build();
	/**
	 * cacheFound is set in onLoadingStarted and read in onLoadingComplete; one listener instance
	 * serves the whole activity, so it holds the value from the most recent start.
	 */
	protected ImageLoadingListener animateFirstListener = new SimpleImageLoadingListener() {

		boolean cacheFound = false;

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			ImageCacheUtils.isNeedClearCacher(app);
			List<String> m_keys = MemoryCacheUtil
					.findCacheKeysForImageUri(imageUri, ImageLoader
							.getInstance().getMemoryCache());
			// Any memory-cache key for the URI counts as a hit; the disc cache is only consulted
			// on a memory miss.
			cacheFound = !m_keys.isEmpty();
			ZBLog.e("ImageLoading cacheFound:", m_keys.toString());
			if (!cacheFound) {
				ZBLog.e("ImageLoading :", "has");
				File file = DiscCacheUtil.findInCache(imageUri, ImageLoader
						.getInstance().getDiscCache());
				if (file != null) {
					ZBLog.e("ImageLoading:", file.toString());
					// A cache entry whose file no longer exists on disk counts as not found.
					cacheFound = file.exists();
				}
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
			ImageView imageView = (ImageView) view;
			if (imageView != null) {
				imageView.setImageResource(R.drawable.ic_loding_image);
			}
		}

		@Override
		public void onLoadingComplete(final String imageUri, final View view,
				Bitmap loadedImage) {
			// A cached image whose size differs from the remote one is dropped and reloaded
			final File file;
			// Fresh network loads skip this check; only images that were already cached are
			// compared against the remote copy.
			if (cacheFound) {
				file = DiscCacheUtil.findInCache(imageUri, ImageLoader
						.getInstance().getDiscCache());
				if (file != null) {
					final Bitmap photoBitmap = BitmapFactory.decodeFile(file
							.getAbsolutePath());
					LoadImageUtils.getInputStreamSize(imageUri,
							new ReadCompleteListener() {
								@Override
								public void readCompleteListener(Bitmap bitmap) {
									if (bitmap != null) {
										// Byte counts are compared, not pixels, e.g. two 100x100
										// ARGB_8888 bitmaps are both 40000 bytes and count as
										// equal even if their content differs.
										int loadSize = sizeOf(photoBitmap);
										int removeSize = sizeOf(bitmap);
										if (loadSize != removeSize) {
											// Both caches are cleared so that the following
											// displayImage cannot be served from cache and must
											// fetch again.
											MemoryCacheUtil.removeFromCache(
													imageUri, ImageLoader
															.getInstance()
															.getMemoryCache());
											DiscCacheUtil.removeFromCache(
													imageUri, ImageLoader
															.getInstance()
															.getDiscCache());
											// The read callback may arrive off the main thread;
											// posting keeps the view update on the UI thread.
											runOnUiThread(new Runnable() {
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
								}
							});
				}
			}
		}
	};
	/**
	 * Assigned in onCreate, so it is null before super.onCreate has run.
	 */
	public ZBApplication app;
	/**
	 * These navigation views are looked up in onCreate from R.layout.ab_customtext; subclasses may
	 * use them only after calling super.onCreate.
	 */
	protected TextView navTitleText;
	protected TextView navRightText;
	protected ImageButton navLeftBtn;
	protected ImageButton navRightBtn;

	protected boolean isRunningInForeground() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is requested; the app counts as foreground when that task's top
		// activity has this package name, compared case-insensitively, and an empty list gives
		// false.
		List<RunningTaskInfo> tasks = manager.getRunningTasks(1);
		if (tasks.isEmpty()) {
			return false;
		}
		ComponentName topActivity = tasks.get(0).topActivity;
		if (!topActivity.getPackageName().equalsIgnoreCase(getPackageName())) {
			return false;
		}

		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = (ZBApplication) getApplication();
		if (savedInstanceState != null) {
			User user = (User) savedInstanceState.get("User");
			if (app.getUser_2() == null) {
				if (user != null) {
					app.setUser(user);
				} else {
					// finish() does not return early, so the rest of onCreate still runs: this
					// instance is still added to activityList and given its action bar, and
					// onDestroy removes it later.
					Intent intent = new Intent(
							BaseSunshineActivity.this,
							com.selberix.bajx.activity.LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}
		// Paired with the remove in onDestroy; every created instance is listed until it is
		// destroyed.
		app.activityList.add(this);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		// Setting DISPLAY_SHOW_CUSTOM as the whole option mask also clears the title, home and
		// logo flags.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		// The layout must contain the four navigation ids, or the fields below stay null.
		getSupportActionBar().setCustomView(R.layout.ab_customtext);

		this.navLeftBtn = (ImageButton) getSupportActionBar().getCustomView()
				.findViewById(R.id.navigation_left_btn);
		this.navRightBtn = (ImageButton) getSupportActionBar().getCustomView()
				.findViewById(R.id.navigation_right_btn);
		this.navTitleText = (TextView) getSupportActionBar().getCustomView()
				.findViewById(R.id.navigation_title_text);
		this.navRightText = (TextView) getSupportActionBar().getCustomView()
				.findViewById(R.id.navigation_right_text);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
		// Cleared on pause; the next activity's onResume sets itself as current.
		app.setCurrentActivity(null);
		ZBApplication.isRunningAtForeground = isRunningInForeground();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
		app.setCurrentActivity(this);
		ZBApplication.isRunningAtForeground = isRunningInForeground();
	}

	@Override
	protected void onDestroy() {
		app.activityList.remove(this);
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (app.getUser_2() != null) {
			// Saved under the key "User" that onCreate reads back; when no user exists nothing is
			// written, and a restore then sends the user to login.
			outState.putParcelable("User", app.getUser_2());
		}
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	protected int sizeOf(Bitmap data) {
		// getByteCount needs API 12, so older devices use rowBytes × height, e.g. 400 × 100 =
		// 40000 for a 100-pixel-wide ARGB_8888 bitmap.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
			return data.getRowBytes() * data.getHeight();
		} else {
			return data.getByteCount();
		}
	}
}
