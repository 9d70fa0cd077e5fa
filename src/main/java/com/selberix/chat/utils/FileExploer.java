/*
 * Helpers for browsing local storage: creating directories, existence checks, recursive size
 * totals and listing a directory's files by category. getAutoFileOrFilesSize builds on getFileSize
 * and turns any failure into "0B". getFileList leaves the category test to inCategory, which
 * compares the lowercase extension with four fixed lists.
 */
package com.selberix.chat.utils;

import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 文件浏览工具类：建目录、判断文件、文件（夹）大小、按类别列出文件。
 */
public class FileExploer {

	private static final String[] DOC = { "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "wps" };
	private static final String[] IMAGE = { "jpg", "jpeg", "png", "gif", "bmp" };
	private static final String[] AUDIO = { "mp3", "amr", "wav", "aac", "m4a" };
	private static final String[] VIDEO = { "mp4", "3gp", "avi", "rmvb", "mkv", "mov" };

	/** 创建目录（含上级目录） */
	public static void createPath(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/** 存储卡是否可用 */
	public static boolean isExistExstorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 目录 dir 下是否有文件 name */
	public static boolean isFileExist(String dir, String name) {
		return new File(dir, name).exists();
	}

	/** 文件大小（字节），目录为其中所有文件之和 */
	public static long getFileSize(File file) throws Exception {
		if (!file.exists()) {
			throw new java.io.FileNotFoundException(file.getPath());
		}
		if (file.isDirectory()) {
			long size = 0;
			// listFiles returns null for an unreadable directory, so it counts as zero bytes.
			// Recursion adds up every nested file.
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					size += getFileSize(child);
				}
			}
			return size;
		}
		return file.length();
	}

	/** 文件或文件夹大小，自动换成 B/KB/MB/GB，如 "1.25MB"；读取失败为 "0B" */
	public static String getAutoFileOrFilesSize(String path) {
		long size = 0;
		try {
			size = getFileSize(new File(path));
		} catch (Exception e) {
			return "0B";
		}
		// Always prints two decimals. For example, 512000 bytes gives "500.00KB" and 1310720 gives
		// "1.25MB".
		DecimalFormat df = new DecimalFormat("#.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/**
	 * 把目录 dir 下属于 tabItem 类别的文件放进 files（先清空）。
	 * 类别："文档"、"图片"、"音频"/"音乐"、"视频"、"其他"；其余值列出全部文件。
	 */
	public static void getFileList(File dir, List<File> files, String tabItem) {
		files.clear();
		File[] children = dir.listFiles();
		// A missing or unreadable dir leaves files empty instead of throwing.
		if (children == null) {
			return;
		}
		for (File file : children) {
			// Only plain files directly inside dir are listed. Subdirectories are never included.
			if (file.isFile() && inCategory(file.getName(), tabItem)) {
				files.add(file);
			}
		}
	}

	private static boolean inCategory(String name, String tabItem) {
		int dot = name.lastIndexOf('.');
		// The extension is the text after the last dot, so "a.tar.PDF" gives "pdf". A name with no
		// dot gets "", which falls only into "其他".
		String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
		if ("文档".equals(tabItem)) {
			return Arrays.asList(DOC).contains(ext);
		} else if ("图片".equals(tabItem)) {
			return Arrays.asList(IMAGE).contains(ext);
		} else if ("音频".equals(tabItem) || "音乐".equals(tabItem)) {
			return Arrays.asList(AUDIO).contains(ext);
		} else if ("视频".equals(tabItem)) {
			return Arrays.asList(VIDEO).contains(ext);
		} else if ("其他".equals(tabItem)) {
			return !Arrays.asList(DOC).contains(ext) && !Arrays.asList(IMAGE).contains(ext)
					&& !Arrays.asList(AUDIO).contains(ext) && !Arrays.asList(VIDEO).contains(ext);
		}
		// Any other tabItem, null included, accepts every file.
		return true;
	}
}
