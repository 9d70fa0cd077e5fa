/*
 * Full-screen viewer for a single image, closed by a tap with a zoom animation. If a "base64Str"
 * extra is present it is decoded and shown straight away as a placeholder. An http path with a
 * "filename" is downloaded into Constant.File_Path and shown from disk once the callback reports
 * status 1. An http path without a filename goes to ImageLoader, and any other path is decoded as
 * a local file.
 */
package com.selberix.chat.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.BaseActivity;
import com.selberix.bajx.app.Constant;
import com.selberix.bajx.network.utils.RequestResponseComplete;
import com.selberix.chat.network.utils.FileServerManager;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 查看单张图片："imagerPath" 为本地路径或网络地址。网络图片带 "filename" 时先显示
 * "base64Str" 的缩略图，再下载到文件目录后显示原图。点击关闭。
 */
public class ImageShower extends BaseActivity {
	private ImageView imageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_image_shower);
		imageView = (ImageView) findViewById(R.id.image_shower_img);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			}
		});
		String path = getIntent().getStringExtra("imagerPath");
		String base64Str = getIntent().getStringExtra("base64Str");
		String filename = getIntent().getStringExtra("filename");
		// A null or empty base64 string skips the placeholder, and the view stays blank until a
		// real image arrives.
		if (base64Str != null && base64Str.length() > 0) {
			byte[] bytes = Base64.decode(base64Str, Base64.DEFAULT);
			imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
		}
		// With no path at all, only the placeholder, if any, is ever shown.
		if (path == null) {
			return;
		}
		if (path.startsWith("http") && filename != null) {
			FileServerManager.downloadFileWithUrl(path, filename, Constant.File_Path, new RequestResponseComplete() {
				@Override
				public void response(int status, Object data) {
					// Any other status leaves the placeholder in place; on success the callback
					// data is used as the downloaded file's local path.
					if (status == 1) {
						showLocal((String) data);
					}
				}
			});
		} else if (path.startsWith("http")) {
			ImageLoader.getInstance().displayImage(path, imageView);
		} else {
			showLocal(path);
		}
	}

	private void showLocal(String path) {
		// Null options mean a full-size decode with no down-sampling; a file that cannot be opened
		// gives null, and the current image is kept.
		Bitmap bitmap = PhotoExcessiveActivity.decode(path, null);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
