/*
 * Converts sp to pixels, rounding by adding 0.5 before truncating: 15 sp at scale 1.5 gives 22.5 +
 * 0.5, which becomes 23.
 */
package com.selberix.bajx.utils;

/**
 * 尺寸换算
 */
public class DisplayUtil {

	/** sp 转 px；scale 为 DisplayMetrics.scaledDensity（或 density） */
	public static int sp2px(int spValue, float scale) {
		return (int) (spValue * scale + 0.5f);
	}
}
