/*
 * Keeps per-module unread counts in a user's preference file through ConfigFileUtils: judgeKey
 * writes a positive count and reads it back, and deleteConfig blanks it.
 */
package com.selberix.bajx.utils;

import com.selberix.bajx.app.ZBApplication;

/**
 * 模块新消息标志：每个用户一个配置文件（文件名为用户的登录码/用户 id），键为模块编号，值为未读数。
 */
public class FlagUtils {

	/**
	 * 记下服务器给出的模块未读数（type 大于 0 时），返回该模块当前的未读数（没有时为 "0"）。
	 */
	public static String judgeKey(ZBApplication application, String fileName, String key, int type) {
		// A type of 0 or less leaves the stored count alone. For example, type 3 saves and returns
		// "3", a later type 0 still returns "3", and after deleteConfig writes "" the count reads
		// back as "0".
		if (type > 0) {
			ConfigFileUtils.save(application, fileName, key, String.valueOf(type));
		}
		String count = ConfigFileUtils.getConfigInfo(application, fileName, key);
		return count.length() == 0 ? "0" : count;
	}

	/** 模块已查看：清除它的未读数 */
	public static void deleteConfig(ZBApplication application, String fileName, String key) {
		ConfigFileUtils.save(application, fileName, key, "");
	}
}
