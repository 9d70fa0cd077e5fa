/*
 * Caches the price, introduction and icon views of one DouBi row.
 */
package com.selberix.bajx.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class DouBiListAdapterViewHoler{
	TextView price;
	TextView introduce;
	ImageView doubi_icon;
}
