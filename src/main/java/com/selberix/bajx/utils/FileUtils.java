/*
 * File-system helpers: a root path on external storage, an existence check, a test for a pending
 * logout record kept in preferences, and saving and loading the logged-in User with Java
 * serialization in the app's private files directory. saveUserInfo first sets the user on the
 * application, so the in-memory user changes even if the file write fails.
 */
package com.selberix.bajx.utils;

import android.content.Context;
import android.os.Environment;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.entity.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 文件工具类：应用在存储卡上的根目录，登录用户信息文件，待发送的注销记录。
 */
public class FileUtils {

	/** 登录用户信息保存的文件（应用私有目录） */
	private static final String USER_FILE = "User";

	/** 应用在存储卡上的根目录 */
	public static String getPath2() {
		// Builds the external storage root plus a fixed folder name; no directory is created here.
		return Environment.getExternalStorageDirectory().getPath() + "/XiaoDouJXB";
	}

	/** 文件是否存在 */
	public static boolean isFileExists(String path) {
		return new File(path).exists();
	}

	/**
	 * 是否有没发出去的注销记录（断网时注销写进 "cancelfile"），有则启动时直接进登录页。
	 */
	public static boolean fileIsExists(Context context) {
		// Reads key "userid" from the preferences file "cancelfile"; any non-empty value counts,
		// and a missing key reads as "", which gives false.
		return ConfigFileUtils.getConfigInfo(context, "cancelfile", "userid").length() > 0;
	}

	/** 保存登录用户 */
	public static void saveUserInfo(ZBApplication application, User user) {
		application.setUser(user);
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(application.getFilesDir(), USER_FILE)));
			out.writeObject(user);
			out.close();
		} catch (Exception e) {
			ZBLog.e("FileUtils", "保存用户信息出错:" + e.toString());
		}
	}

	/** 读取登录用户，没有保存过时返回 null */
	public static User readUserInfo(Context context) {
		File file = new File(context.getFilesDir(), USER_FILE);
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			// The stored object must deserialize as a User; any read or cast failure is logged and
			// treated as no saved user.
			User user = (User) in.readObject();
			in.close();
			return user;
		} catch (Exception e) {
			ZBLog.e("FileUtils", "读取用户信息出错:" + e.toString());
			return null;
		}
	}
}
