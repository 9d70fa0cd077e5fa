/*
 * Caches one grid cell's delete text and round image view.
 */
package com.selberix.bajx.adapter;

import android.widget.TextView;

import com.selberix.bajx.customui.RoundImageView;

class WorkImageGridvideViewHolder {
	TextView reduce_text;//图片减去按钮
	RoundImageView image;//  图片控件
}
