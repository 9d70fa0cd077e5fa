/*
 * Wraps private-mode SharedPreferences in three ways: plain string pairs in a named file,
 * Base64-encoded pairs in one fixed file, and lists written with Java serialization into the app's
 * private files directory. The string secure methods use the application's global Context and the
 * boolean ones use the passed Context. Both share the same file and key encoding, so a string and
 * a boolean saved under the same key overwrite each other.
 */
package com.selberix.bajx.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.selberix.bajx.app.ZBApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 配置文件工具类：按文件名（多为用户 id）保存键值对；编码保存的值；列表保存到文件。
 * 读取时不返回 null，没有值时返回空字符串。
 */
public class ConfigFileUtils {

	/** 编码保存的键值对所在的文件 */
	private static final String SECURE_FILE = "secure_config";

	private static SharedPreferences prefs(Context context, String fileName) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	/** 读取配置，没有时返回 "" */
	public static String getConfigInfo(Context context, String fileName, String key) {
		return prefs(context, fileName).getString(key, "");
	}

	/** 保存配置 */
	public static void save(Context context, String fileName, String key, String value) {
		// commit writes synchronously, so the value is stored before the method returns.
		prefs(context, fileName).edit().putString(key, value).commit();
	}

	/** 编码保存（Base64，配置文件里不出现明文；如用户 id 对应的名字），用应用的全局 Context */
	public static void saveSecure(String key, String value) {
		prefs(ZBApplication.getGlobalContext(), SECURE_FILE).edit()
				.putString(encode(key), encode(value)).commit();
	}

	/** 读取编码保存的值，没有时返回 defValue */
	public static String readSecure(String key, String defValue) {
		// The lookup key is encoded the same way as on save; the stored value is decoded only when
		// found.
		String value = prefs(ZBApplication.getGlobalContext(), SECURE_FILE).getString(encode(key), null);
		return value == null ? defValue : decode(value);
	}

	public static void saveSecureBoolean(Context context, String key, boolean value) {
		prefs(context, SECURE_FILE).edit().putString(encode(key), encode(String.valueOf(value))).commit();
	}

	public static boolean readSecureBoolean(Context context, String key, boolean defValue) {
		String value = prefs(context, SECURE_FILE).getString(encode(key), null);
		// parseBoolean gives true only for "true" in any case, so any other stored text reads as
		// false.
		return value == null ? defValue : Boolean.parseBoolean(decode(value));
	}

	/** 列表保存到应用私有目录下的文件 */
	public static void savedArrayToFile(Context context, String fileName, ArrayList<?> list) {
		try {
			// The list and its elements must be Serializable; any failure is only logged and the
			// caller gets no signal.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), fileName)));
			out.writeObject(list);
			out.close();
		} catch (Exception e) {
			ZBLog.e("ConfigFileUtils", "保存文件出错:" + e.toString());
		}
	}

	/** 从文件读取列表，文件不存在或读取出错时返回空列表 */
	@SuppressWarnings("rawtypes")
	public static ArrayList readArrayFromFile(Context context, String fileName) {
		File file = new File(context.getFilesDir(), fileName);
		if (file.exists()) {
			try {
				ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
				// The cast is unchecked; a file holding anything other than an ArrayList throws
				// ClassCastException, which is caught, and the method returns an empty list.
				ArrayList list = (ArrayList) in.readObject();
				in.close();
				return list;
			} catch (Exception e) {
				ZBLog.e("ConfigFileUtils", "读取文件出错:" + e.toString());
			}
		}
		return new ArrayList();
	}

	private static String encode(String s) {
		// NO_WRAP keeps the output on one line, so the same input always yields the same key;
		// getBytes and new String both use the platform default charset.
		return Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
	}

	private static String decode(String s) {
		return new String(Base64.decode(s, Base64.NO_WRAP));
	}
}
