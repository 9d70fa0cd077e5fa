/*
 * Returns x as a percentage of total, rounded to two decimals.
 */
package com.selberix.bajx.utils;

/**
 * 百分数计算
 */
public class Percentage {
	public static float getPercentage(int x ,int total){
		float temp=(x/(float)total)*100;
		// Example: 1 of 3 gives 33.333, which scales to 3333.33, rounds to 3333 and divides back
		// to 33.33.
		float result = (float) (Math.round(temp*100))/100;
		return result;
	}

}
