/*
 * Holds the views of one reply row, including the layout that child reply rows are appended to.
 */
package com.selberix.bajx.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class EditorNoticReplyAdapterViewHoler {
	TextView reply_name;
	TextView reply_content;
	TextView reply_time;
	ImageView reply_bto;
	LinearLayout parentLayout;
}
