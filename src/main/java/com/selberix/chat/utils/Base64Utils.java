/*
 * Converts between files and Base64 strings for voice and image messages. fileToBase64 reads a
 * whole file into memory and encodes it on one unwrapped line, and base64ToFile decodes a string
 * and overwrites the file at a path. Both turn errors into "" or null, and both release their
 * stream in finally through close.
 */
package com.selberix.chat.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件与 Base64 字符串互转（语音、图片消息）
 */
public class Base64Utils {

	/** 文件内容转 Base64，读取失败返回空串 */
	public static String fileToBase64(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads in 8 KB chunks, and only the first len bytes of each read are valid, so each
			// write is bounded by len.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			close(in);
		}
	}

	/** Base64 写成文件，失败返回 null */
	public static File base64ToFile(String base64, String path) {
		OutputStream out = null;
		try {
			File file = new File(path);
			out = new FileOutputStream(file);
			// Malformed input makes decode throw IllegalArgumentException, which the catch below
			// turns into null.
			out.write(Base64.decode(base64, Base64.DEFAULT));
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
