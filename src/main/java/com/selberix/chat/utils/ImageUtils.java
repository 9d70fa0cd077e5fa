/*
 * Static, independent helpers that turn Base64 text into an image file, turn a bitmap into Base64
 * text, and round a bitmap's corners.
 */
package com.selberix.chat.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Base64;

import com.selberix.bajx.app.Constant;
import com.selberix.bajx.utils.ZBLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
	
	/**
	 * Writes the decoded bytes to Constant.Cache_Path joined directly with file and returns that
	 * path. Returns null when base64 is null or the file cannot be opened or written.
	 */
	public static String base64ToBitmap(String base64,
			String file) {
		if (base64 != null) {
			/** 创建原始文件路径 **/
			String orgFilePath = Constant.Cache_Path + file;
			/** 解码 **/
			byte[] orgBytes = Base64.decode(base64, Base64.DEFAULT);

			/** 生成原始大图文件 **/
			File orgFile = new File(orgFilePath);
			try {
				FileOutputStream fos = new FileOutputStream(orgFile);
				try {
					fos.write(orgBytes);
					fos.flush();
					fos.close();
					return orgFilePath;
				} catch (IOException e) {
					ZBLog.e("Decode Base64 Error", e.toString());
				}
			} catch (FileNotFoundException e) {
				ZBLog.e("Decode Base64 Error", e.toString());
			}
		}
		return null;
	}
	
	/**
	 * Compresses the bitmap as JPEG at quality 90 and returns the Base64 of those bytes, or null
	 * if anything in the try block throws.
	 */
	public static String imgToBase64(Bitmap bmp) {
		String imgBase64 = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, baos);
			baos.flush();
			baos.close();
			byte[] bitmapBytes = baos.toByteArray();
			imgBase64 = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
		}
		catch (Exception e) {
			ZBLog.e("Base64出错", e.toString());
		}
		finally {
			try {
				baos.flush();
				baos.close();
			} catch (IOException e2) {
				ZBLog.e("Base64出错", e2.toString());
			}
		}
		return imgBase64;
	}
	
	/**
	 * Paints a rounded rectangle of the bitmap's size, with radius pixels, then draws the bitmap
	 * with SRC_IN, so its pixels remain only inside that shape and the corners stay transparent.
	 * Only the alpha of the grey paint affects the result.
	 */
	public static Bitmap toRoundCorner(Bitmap bmp, int pixels) {
		Bitmap output = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = pixels;

		paint.setAntiAlias(true);
		// Clears the new bitmap to fully transparent before masking, so the corners end up empty.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bmp, rect, rect, paint);

		return output;
	}

}
