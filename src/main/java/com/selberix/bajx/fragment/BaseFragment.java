/*
 * Serves as the base for the app's fragments, supplying the shared application object,
 * image-loading setup, the host action bar's widgets and Umeng page tracking. onCreate restores
 * the logged-in user from saved state when the application has lost it, or else sends the user to
 * LoginActivity; onSaveInstanceState stores that user under the key onCreate reads back.
 * onActivityCreated binds the action bar widgets, so subclasses may use them only after calling
 * super there. animateFirstListener rechecks a cached image against a freshly read copy and
 * reloads it when their byte sizes differ.
 */
package com.selberix.bajx.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.LoginActivity;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.entity.User;
import com.selberix.bajx.utils.ImageCacheUtils;
import com.selberix.bajx.utils.LoadImageUtils;
import com.selberix.bajx.utils.ReadCompleteListener;
import com.selberix.bajx.utils.ZBLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

public class BaseFragment extends Fragment {

	protected ZBApplication app;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shows the default head portrait while loading, on failure and for an empty URI, caches in
	 * memory and on disc, uses a corner radius of 0 and clears the view before each load.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_head_portrait_default).showImageOnFail(R.drawable.ic_head_portrait_default)
			.showImageOnLoading(R.drawable.ic_head_portrait_default).cacheInMemory(true).cacheOnDisc(true)
			.displayer(new RoundedBitmapDisplayer(0)).resetViewBeforeLoading(true).build();

	protected ImageView connectingImageView;
	protected Button reconnectBtn;
	// actionbar
	protected ImageButton navRightBtn;
	protected TextView navTitleText;
	protected ImageButton navLeftBtn;
	protected ImageButton rightTop_bto;

	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);

		// The cast requires an ActionBarActivity host whose support action bar has a custom view
		// containing these ids.
		ActionBarActivity actionBarActivity = (ActionBarActivity) getActivity();
		navLeftBtn = (ImageButton) actionBarActivity.getSupportActionBar().getCustomView()
				.findViewById(R.id.nav_btn_left);
		navRightBtn = (ImageButton) actionBarActivity.getSupportActionBar().getCustomView()
				.findViewById(R.id.nav_btn_right);
		rightTop_bto = (ImageButton) actionBarActivity.getSupportActionBar().getCustomView()
				.findViewById(R.id.right_top_btn);
		navTitleText = (TextView) actionBarActivity.getSupportActionBar().getCustomView()
				.findViewById(R.id.nav_title_text);
		connectingImageView = (ImageView) actionBarActivity.getSupportActionBar().getCustomView()
				.findViewById(R.id.nav_loading_btn);
		reconnectBtn = (Button) actionBarActivity.getSupportActionBar().getCustomView().findViewById(R.id.nav_reconnect_btn);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = (ZBApplication) this.getActivity().getApplication();

		// Only a recreated fragment checks this; with no user in the app and none saved, it opens
		// LoginActivity and finishes the host.
		if (savedInstanceState != null) {
			if (app.getUser_2() == null) {

				User user = savedInstanceState.getParcelable("User");
				if (user != null) {
					app.setUser(user);
				} else {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					getActivity().finish();
				}
			}
		}

		// Runs on every fragment creation, with a default configuration built from the activity.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (app.getUser_2() != null) {
			outState.putParcelable("User", app.getUser_2());
		}
	}

	/**
	 * Returns the bitmap size in bytes. Before API 12 it is row bytes times height; for example, a
	 * 100x50 ARGB_8888 bitmap has 400 row bytes, giving 20000.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	protected int sizeOf(Bitmap data) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return data.getByteCount();
		} else {
			return data.getRowBytes() * data.getHeight();
		}
	}

	protected ImageLoadingListener animateFirstListener = new SimpleImageLoadingListener() {
		// Set in onLoadingStarted and read in onLoadingComplete.
		boolean cacheFound = false;
		@Override
		public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
			
			// Images that had no cache entry when loading started are not rechecked.
			if (!cacheFound) {
				return;
			}
			
			File cacheFile = DiscCacheUtil.findInCache(imageUri, ImageLoader.getInstance().getDiscCache());
			if (cacheFile != null) {
				final Bitmap tmp = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
				// Compares the cached file's decoded bitmap with the one passed to the callback; a
				// different byte size evicts both cache entries and displays the URI again, which
				// reloads it.
				LoadImageUtils.getInputStreamSize(imageUri, new ReadCompleteListener() {
					
					@Override
					public void readCompleteListener(Bitmap bitmap) {
						
						if (bitmap == null) {
							return;
						}
						
						ZBLog.e("sizeOf(tmp)", "sizeOf(tmp) = " + sizeOf(tmp));
						ZBLog.e(" sizeOf(bitmap)", " sizeOf(bitmap) = " + sizeOf(bitmap));
						if (sizeOf(tmp) != sizeOf(bitmap)) {
							
							// 移除旧缓存
							MemoryCacheUtil.removeFromCache(imageUri, ImageLoader.getInstance().getMemoryCache());
							DiscCacheUtil.removeFromCache(imageUri, ImageLoader.getInstance().getDiscCache());
							
							FragmentActivity activity = getActivity();
							// The callback can finish after the fragment has detached, when
							// getActivity returns null.
							if (activity == null) {
								return;
							}
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ImageLoader.getInstance().displayImage(imageUri, (ImageView) view);
								}
							});	
						}
					}
				});
			}
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {

			ImageCacheUtils.isNeedClearCacher(app);

			List<String> keys = MemoryCacheUtil.findCacheKeysForImageUri(imageUri, ImageLoader.getInstance()
					.getMemoryCache());

			// An image counts as cached if a memory key exists for it, or otherwise if its disc
			// file exists.
			cacheFound = !keys.isEmpty();

			ZBLog.e("ImageLoading cacheFound:", keys.toString());

			if (!cacheFound) {
				ZBLog.e("ImageLoading :", "has");

				File file = DiscCacheUtil.findInCache(imageUri, ImageLoader.getInstance().getDiscCache());
				if (file != null) {

					ZBLog.e("ImageLoading:", file.toString());

					cacheFound = file.exists();

				}
			}
		}
	};

	public void onResume() {

		super.onResume();
		// The page name is the runtime subclass name, so each subclass is tracked separately;
		// onPause ends the same page.
		MobclickAgent.onPageStart(getClass().getName());
	};

	public void onPause() {

		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
	};

}
