/*
 * Produces random coordinates inside a width by height area. For positive bounds, each value lies
 * between 0 and one less than its bound.
 */
package com.selberix.bajx.utils;

public class CheckGetUtil {

	// 方法返回一条直线的两个坐标点
	public static int[] getLine(int height, int width) {
		int retCode[] = new int[] { 0, 0, 0, 0, 0 };
		// Two passes fill indices 0 to 3 as x1, y1, x2, y2, and index 4 stays 0.
		for (int i = 0; i < 4; i = i + 2) {
			int x = (int) (Math.random() * width);
			retCode[i] = x;
			int y = (int) (Math.random() * height);
			retCode[i + 1] = y;
		}
		return retCode;
	}

	// 方法返回随机数的点坐标
	public static int[] getPoint(int height, int width) {
		int retCode[] = new int[] { 0, 0, 0, 0, 0 };

		int x = (int) (Math.random() * width);
		retCode[0] = x;
		int y = (int) (Math.random() * height);
		retCode[1] = y;
		return retCode;
	}

}
