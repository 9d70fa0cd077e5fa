/*
 * Shrinks an image file and saves it as JPEG. A bounds-only decode reads the size, a power-of-two
 * sample size is chosen, the image is decoded with that sample and then compressed to savePath.
 * Failures are logged and return false.
 */
package com.selberix.bajx.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;

/**
 * 图片压缩工具类：把图片缩到长边不超过 MAX_SIZE 像素，再以 JPEG 质量 QUALITY 保存。
 */
public class CompressImgerUtils {

	private static final int MAX_SIZE = 1280;
	private static final int QUALITY = 80;

	/** 压缩 srcPath 的图片，保存到 savePath；成功返回 true */
	public static boolean compressMaxImager(String srcPath, String savePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int sample = 1;
		// Doubles the sample until the long side divided by it is at most 1280; for 4000x3000,
		// 4000/2 = 2000 is too big and 4000/4 = 1000 fits, so the sample is 4.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			ZBLog.e("CompressImgerUtils", "图片读取失败:" + srcPath);
			return false;
		}
		try {
			FileOutputStream out = new FileOutputStream(savePath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
			out.close();
			return true;
		} catch (Exception e) {
			ZBLog.e("CompressImgerUtils", e.toString());
			return false;
		} finally {
			// Runs on both success and failure, so the bitmap is always recycled before return.
			bitmap.recycle();
		}
	}
}
