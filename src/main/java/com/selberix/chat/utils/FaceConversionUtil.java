/*
 * Replaces bracketed face tokens in text with inline drawable images. One shared instance holds a
 * map from token to drawable name. getFileText fills the map from the asset "emoji", and
 * getExpressionString reads it. getFileText must run first, or no token is replaced. Every map
 * access is synchronized on the map, so loading and lookups can overlap across threads.
 */
package com.selberix.chat.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换：文字中的 [表情名] 换成表情图片。对照表来自 assets/emoji，每行 "图片名,[表情名]"
 */
public class FaceConversionUtil {

	private static FaceConversionUtil instance;

	private final Map<String, String> faceMap = new HashMap<String, String>();

	/**
	 * Matches one bracket pair with no brackets inside. In "a[[x]b" the match is "[x]", starting
	 * at the second bracket.
	 */
	private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

	public static synchronized FaceConversionUtil getInstace() {
		if (instance == null) {
			instance = new FaceConversionUtil();
		}
		return instance;
	}

	/** 读取表情对照表 */
	public void getFileText(Context context) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open("emoji"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				int comma = line.indexOf(',');
				if (comma > 0) {
					String fileName = line.substring(0, comma).trim();
					int dot = fileName.lastIndexOf('.');
					synchronized (faceMap) {
						// For the line "ab.png, [x] " the key is "[x]" and the value is "ab".
						// Lines with no comma, or that start with one, are skipped.
						faceMap.put(line.substring(comma + 1).trim(), dot > 0 ? fileName.substring(0, dot) : fileName);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 文字转为带表情图片的 SpannableString */
	public SpannableString getExpressionString(Context context, String str) {
		SpannableString spannable = new SpannableString(str == null ? "" : str);
		Matcher matcher = FACE_PATTERN.matcher(spannable);
		while (matcher.find()) {
			String name;
			synchronized (faceMap) {
				name = faceMap.get(matcher.group());
			}
			if (name == null) {
				continue;
			}
			int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
			// A name with no matching drawable resource gives 0, and its text is left unchanged.
			if (resId == 0) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(resId);
			// Icons are 20 dp square, so at density 3.0 they are 60 px.
			int size = (int) (context.getResources().getDisplayMetrics().density * 20);
			drawable.setBounds(0, 0, size, size);
			spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}
}
