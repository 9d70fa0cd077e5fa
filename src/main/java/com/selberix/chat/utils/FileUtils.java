/*
 * Deletes or renames a file whose path is built by plain string concatenation, so dir must end
 * with a separator. Both return false when the file is missing or the operation fails.
 */
package com.selberix.chat.utils;

import java.io.File;

/**
 * 缓存文件工具类：删除、重命名本地文件。
 */
public class FileUtils {

	/** 删除 path + fileName 指向的文件（path 为完整路径时 fileName 传 ""） */
	public static boolean deleteCacheFile(String path, String fileName) {
		File file = new File(path + fileName);
		return file.exists() && file.delete();
	}

	/** 把目录 dir 下的 oldName 改名为 newName */
	public static boolean fileRename(String dir, String oldName, String newName) {
		File file = new File(dir + oldName);
		return file.exists() && file.renameTo(new File(dir + newName));
	}
}
