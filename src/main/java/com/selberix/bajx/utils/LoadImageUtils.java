/*
 * Downloads and decodes an image on a new background thread for each call. It passes the Bitmap,
 * or null on any exception, to the listener on that worker thread, so UI work in the callback must
 * be posted to the main thread.
 */
package com.selberix.bajx.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.net.URL;

public class LoadImageUtils {
	
	public static void getInputStreamSize( final String url, final ReadCompleteListener readCompleteListener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ZBLog.e("LoadImageUtils size:", "url "+url);
					// decodeStream returns null for data it cannot decode, so the listener can
					// also receive null without an exception.
					Bitmap map=BitmapFactory.decodeStream(new URL(url).openStream()); 
					readCompleteListener.readCompleteListener(map);
					ZBLog.e("LoadImageUtils size:", "url "+0);	
				} catch (Exception e) {
					readCompleteListener.readCompleteListener(null);
					ZBLog.e("LoadImageUtils size:", "error "+e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	 }

}
