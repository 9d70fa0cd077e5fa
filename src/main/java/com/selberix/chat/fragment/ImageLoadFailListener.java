/*
 * Image-loading listener that runs the parent's failure handling and then puts the same fixed
 * resource image the fragments use as a placeholder into the view. The view must be a
 * CircleImageView, or the cast throws.
 */
package com.selberix.chat.fragment;

import android.view.View;

import com.selberix.bajx.customui.CircleImageView;
import com.selberix.bajx.utils.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.assist.FailReason;

//加载失败时显示默认图片的监听类
class ImageLoadFailListener extends AnimateFirstDisplayListener{
	final ChatBaseFragment fragment;
	ImageLoadFailListener(ChatBaseFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {
		super.onLoadingFailed(imageUri, view, failReason);
		((CircleImageView) view).setImageResource(2130838653);
	}
}
