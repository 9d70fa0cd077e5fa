/*
 * Base screen for pages with the standard custom action bar, a left button, a right button and a
 * title that subclasses wire after super.onCreate. Like the other base screens, it restores or
 * requires the saved User, joins the app's activity list, and reports page and session events to
 * MobclickAgent. It also gives subclasses a shared ImageLoader, display options, and a listener.
 * The listener records at load start whether an image was already cached, and at completion
 * compares the cached copy's byte size with a fresh read, evicting and redisplaying the image when
 * they differ.
 */
package com.selberix.bajx.activity;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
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

public class BaseNewActivity extends ActionBarActivity
{
	protected ZBApplication app;
	protected Button navNewLeftBtn; // 标题返回按钮
	protected Button navNewRightBtn; // 标题导航按钮
	protected TextView navNewTitleText; // 导航标题内容

	/**
	 * True only if the top activity of the first task returned belongs to this app's package,
	 * compared ignoring case; an empty list gives false.
	 */
	protected boolean isRunningInForeground() {
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<RunningTaskInfo> tasks = activityManager.getRunningTasks(1);

		if (tasks.isEmpty()) {
			return false;
		}

		// 返回当前前台程序
		ComponentName topActivity = tasks.get(0).topActivity;
		if (!topActivity.getPackageName().equalsIgnoreCase(getPackageName())) {
			return false;
		}

		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (ZBApplication) this.getApplication();
		// The saved User is restored only when the app object has none; if the bundle lacks it,
		// the screen opens LoginActivity and finishes.
		if (savedInstanceState != null && app.getUser_2() == null) {
			User user = savedInstanceState.getParcelable("User");
			if (user != null) {
				app.setUser(user);
			} else {
				startActivity(new Intent(this, LoginActivity.class));
				finish();
			}
		}
		app.activityList.add(this);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
		// The three lookups below depend on this custom view, and subclasses use the fields only
		// after super.onCreate has run.
		getSupportActionBar().setCustomView(R.layout.actionbar);

		navNewLeftBtn = (Button) getSupportActionBar().getCustomView()
				.findViewById(R.id.public_nav_left_btn);
		navNewRightBtn = (Button) getSupportActionBar().getCustomView()
				.findViewById(R.id.public_nav_right_btn);
		navNewTitleText = (TextView) getSupportActionBar().getCustomView()
				.findViewById(R.id.public_nav_title_text);
	}


	@Override
	public void onPause() {
		super.onPause();
		// The page name is the runtime class name, so each subclass is reported as its own page;
		// page end is sent before the session pause.
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
		app.setCurrentActivity(null);
		ZBApplication.isRunningAtForeground = isRunningInForeground();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start is sent before the session resume, mirroring the order in onPause.
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
		app.setCurrentActivity(this);
		ZBApplication.isRunningAtForeground = isRunningInForeground();
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy so the app's activity list drops this screen.
		app.activityList.remove(this);
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (app.getUser_2() != null) {
			outState.putParcelable("User", app.getUser_2());
		}
	}

	/**
	 * default_headimg is shown while loading, for an empty URI and on failure; results are cached
	 * in memory and on disc, and RoundedBitmapDisplayer(0) uses a zero corner radius.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.default_headimg)
			.showImageOnFail(R.drawable.default_headimg)
			.showImageOnLoading(R.drawable.default_headimg).cacheInMemory(true)
			.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0))
			.build();

	/**
	 * 图片加载第一次显示监听器
	 */
	protected ImageLoadingListener animateFirstListener = new SimpleImageLoadingListener() {

		// Set by onLoadingStarted and read by onLoadingComplete; true when the image was already
		// in the memory cache or a disc file for it exists.
		boolean cacheFound = false;

		@Override
		public void onLoadingComplete(final String imageUri, final View view,
				Bitmap loadedImage) {
			// Only for an image that was cached, the disc copy is decoded and compared by byte
			// size with a fresh read, e.g. 40000 against 36000 bytes. A mismatch drops the URI
			// from both caches and displays it again, so the new version replaces the cached one.
			if (cacheFound){
				final File file = DiscCacheUtil.findInCache(imageUri,ImageLoader.getInstance().getDiscCache());
				if (file != null) {
					final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
					LoadImageUtils.getInputStreamSize(imageUri,new ReadCompleteListener() {
								@Override
								public void readCompleteListener(Bitmap inputBitmap) {
									if (inputBitmap != null) {
										if (sizeOf(bitmap) != sizeOf(inputBitmap)) {
											MemoryCacheUtil.removeFromCache(imageUri,ImageLoader.getInstance().getMemoryCache());
											DiscCacheUtil.removeFromCache(imageUri,ImageLoader.getInstance().getDiscCache());
											// Posted with runOnUiThread so the ImageView is
											// updated on the main thread, whichever thread
											// delivers the read.
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													ImageLoader.getInstance().displayImage(imageUri,(ImageView) view);
												}
											});
										}
									}
								}

							});
				}
			}
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			// 是否判断上传头像时自动清除原图片
			ImageCacheUtils.isNeedClearCacher(app);
			// The memory cache is checked first; the disc cache is checked only when no memory key
			// matches, and only a file that exists counts as found.
			List<String> memoryKeys = MemoryCacheUtil.findCacheKeysForImageUri(
					imageUri, ImageLoader.getInstance().getMemoryCache());
			cacheFound = !memoryKeys.isEmpty();
			ZBLog.e("ImageLoading cacheFound:", memoryKeys.toString());
			if (!cacheFound) {
				ZBLog.e("ImageLoading :", "has");
				File file = DiscCacheUtil.findInCache(imageUri, ImageLoader
						.getInstance().getDiscCache());
				if (file != null) {
					ZBLog.e("ImageLoading:", file.toString());
					cacheFound = file.exists();
				}
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
			// The view is cast to ImageView, and a null view is skipped.
			ImageView iv = (ImageView) view;
			if (iv != null) {
				iv.setImageResource(R.drawable.default_headimg);
			}

		}
	};

	/**
	 * Below API 12 getByteCount is unavailable, so the size is rowBytes × height, e.g. a 100×100
	 * ARGB_8888 bitmap gives 400 × 100 = 40000.
	 */
	@TargetApi(12)
	protected int sizeOf(Bitmap bitmap) {
		if (Build.VERSION.SDK_INT < 12) {
			return bitmap.getRowBytes() * bitmap.getHeight();
		} else {
			return bitmap.getByteCount();
		}
	}
}
