/*
 * Preview-and-confirm step before a picture is sent. The source is "filePath", or, when that is
 * empty, a camera file under Constant.Image_Path named by "imageName". The image is decoded
 * down-sampled so its longest side is near 800 pixels. Confirming writes it as JPEG quality 80 to
 * Constant.Cache_Path under the same name. It then returns that path in "cacehPath" and a
 * thumbnail of about 100 pixels, JPEG quality 60, as NO_WRAP base64 in "base64". decode and
 * decodeScaled are package-static helpers that ImageShower also uses.
 */
package com.selberix.chat.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.BaseActivity;
import com.selberix.bajx.app.Constant;
import com.selberix.bajx.utils.AppMsgUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 发送图片前的过渡页：预览 "filePath"（为空时是拍照保存的 Constant.Image_Path + "imageName"），
 * 确认后把压缩图写入 Constant.Cache_Path，返回 "cacehPath" 和缩略图的 "base64"。
 */
public class PhotoExcessiveActivity extends BaseActivity implements View.OnClickListener {
	private static final int MAX_SIDE = 800;
	private static final int THUMB_SIDE = 100;
	private ImageView previewImage;
	/**
	 * The same name is used for the fallback camera path and for the cache file, so the cached
	 * copy keeps the source's file name.
	 */
	private String imageName;
	/**
	 * The down-sampled preview; onClick compresses this bitmap, not the original file, so the sent
	 * image is never larger than the preview.
	 */
	private Bitmap bitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_photo_excessive);
		imageName = getIntent().getStringExtra("imageName");
		String filePath = getIntent().getStringExtra("filePath");
		if (filePath == null || filePath.length() == 0) {
			filePath = Constant.Image_Path + imageName;
		}
		previewImage = (ImageView) findViewById(R.id.photo_excessive_img);
		((Button) findViewById(R.id.photo_excessive_send_btn)).setOnClickListener(this);
		((Button) findViewById(R.id.photo_excessive_cancel_btn)).setOnClickListener(this);
		bitmap = decodeScaled(filePath, MAX_SIDE);
		if (bitmap != null) {
			previewImage.setImageBitmap(bitmap);
		}
	}

	/** 按最长边不超过 maxSide 的比例解码 */
	static Bitmap decodeScaled(String path, int maxSide) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// The first pass sets only outWidth and outHeight and allocates no pixels.
		decode(path, opts);
		int sample = 1;
		// The sample size doubles until the longest side divided by it is at most maxSide.
		// Example: 3000x2000 with 800 gives 3000 and then 1500, both too large, then 750 at sample
		// 4, so the result is about 750x500.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > maxSide) {
			sample *= 2;
		}
		// New options, so the second pass really decodes pixels instead of only reading bounds
		// again.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return decode(path, opts);
	}

	/** 从文件流解码，文件不存在时为 null */
	static Bitmap decode(String path, BitmapFactory.Options opts) {
		// try-with-resources closes the stream whether or not decoding succeeds; a missing or
		// unreadable file ends in the IOException branch and returns null.
		try (FileInputStream in = new FileInputStream(path)) {
			return BitmapFactory.decodeStream(in, null, opts);
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.photo_excessive_cancel_btn) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// bitmap is null when the decode in onCreate failed, so nothing is written and no result
		// is returned.
		if (bitmap == null) {
			AppMsgUtils.showAlert(this, "获取相片错误，请重新选择");
			return;
		}
		// Creates the cache directory if needed; if that fails, the open below throws and the
		// save-failure alert is shown.
		new File(Constant.Cache_Path).mkdirs();
		String cachePath = Constant.Cache_Path + imageName;
		try {
			FileOutputStream out = new FileOutputStream(cachePath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (IOException e) {
			AppMsgUtils.showAlert(this, "图片保存失败");
			return;
		}
		// The scale fits the longest side to 100: 750x500 gives 0.1333 and a 100x66 thumbnail.
		// Math.max keeps each side at least 1 for very thin images.
		float scale = (float) THUMB_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
		Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		thumb.compress(Bitmap.CompressFormat.JPEG, 60, bytes);
		Intent data = new Intent();
		data.putExtra("cacehPath", cachePath);
		// NO_WRAP keeps the base64 text on a single line with no line breaks.
		data.putExtra("base64", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
		setResult(RESULT_OK, data);
		finish();
	}
}
