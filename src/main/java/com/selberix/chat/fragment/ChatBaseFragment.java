/*
 * Base for the chat fragments. On creation it keeps the application object in app and initialises
 * the shared image loader. It also supplies display options and a failure listener for subclasses
 * to use when they load images.
 */
package com.selberix.chat.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.selberix.bajx.app.ZBApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ChatBaseFragment extends Fragment{
	public ZBApplication app;
	/*--- 图片加载初始化 ---*/
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * One fixed resource number serves as the empty-URI, failure and loading image. Memory and
	 * disc caching are on, and a corner radius of 0 leaves the corners square.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(2130838653)
	.showImageOnFail(2130838653)
	.showImageOnLoading(2130838653)
	.cacheInMemory(true)
	.cacheOnDisc(true)
	.displayer(new RoundedBitmapDisplayer(0))
	.build();
	protected ImageLoadingListener animateFirstListener = new ImageLoadFailListener(this);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (ZBApplication) getActivity().getApplication();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
	}
}
