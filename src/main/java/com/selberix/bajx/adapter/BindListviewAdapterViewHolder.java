/*
 * Caches the child views of one listview_userbind_cell row so getView skips repeated findViewById
 * calls.
 */
package com.selberix.bajx.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selberix.bajx.customui.SlideSwitch;

class BindListviewAdapterViewHolder {
	ImageView besicimg;
	TextView titleText;
	ImageView arrowImage;
	RelativeLayout bgLayout;
	SlideSwitch aSwitch;
}
