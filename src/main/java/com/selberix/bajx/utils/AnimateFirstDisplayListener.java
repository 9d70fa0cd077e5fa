/*
 * Image-loader listener that makes a loaded ImageView visible and fades it in over 500 ms, but
 * only the first time a given URI is shown in this process.
 */
package com.selberix.bajx.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	/**
	 * Static and synchronized so that every listener and loader thread shares one record of the
	 * URIs already faded in; entries are only ever added.
	 */
	static final List<String> displayedImages = Collections
			.synchronizedList(new LinkedList<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		
		if (loadedImage != null) {
			ImageView iv = (ImageView) view;
			iv.setVisibility(View.VISIBLE);
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (firstDisplay) {
				// 图片第一次显示时才做渐显动画
				FadeInBitmapDisplayer.animate(iv, 500);
				displayedImages.add(imageUri);
			}
		}
	}

}
