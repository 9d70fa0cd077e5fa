/*
 * Maps a message time value to a bubble width in dp, then converts that width to pixels for the
 * screen.
 */
package com.selberix.chat.ui.utils;

import android.content.Context;
import android.util.TypedValue;

public class AudioMessageLenght {
	private static int covertToPx(Context context, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, context.getResources().getDisplayMetrics());
	}

	public static int showMessageLenght(Context context, int time) {

		int messageWidth = 80;

		// Values of 10 or less, and values above 60, keep 80 dp. Example: 25 gives 140 dp, which
		// is 280 px at density 2.
		if (time>10&&time<=20){
			messageWidth = 120;
		}else if (time > 20 && time <= 35) {
			messageWidth = 140;
		} else if (time > 35 && time <= 50) {
			messageWidth = 160;
		} else if (time > 50 && time <=60) {
			messageWidth = 180;
		}

		return covertToPx(context, messageWidth);
	}
}
