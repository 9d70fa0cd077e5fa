/*
 * Reads bitmaps from a cache directory where each entry is a file named by MD5.Md5 of its key.
 * openCache creates the directory and returns an instance only when it is a writable directory,
 * and getDiskCacheDir picks external or internal storage as the base.
 */
package com.selberix.chat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;

/**
 * 图片磁盘缓存：目录下以 key 的 MD5 命名的文件
 */
public class DiskLruCache {

	private final File cacheDir;

	private DiskLruCache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	/** 目录不可写时返回 null */
	public static DiskLruCache openCache(Context context, File cacheDir, long maxByteSize) {
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		if (cacheDir.isDirectory() && cacheDir.canWrite()) {
			return new DiskLruCache(cacheDir);
		}
		return null;
	}

	/** 有外部存储时用外部缓存目录，否则用内部缓存目录 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		File base = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		return new File(base, uniqueName);
	}

	public Bitmap get(String key) {
		File file = new File(cacheDir, MD5.Md5(key));
		if (!file.exists()) {
			return null;
		}
		// Touches the modification time on every hit, so each file's timestamp records its last
		// read.
		file.setLastModified(System.currentTimeMillis());
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}
}
