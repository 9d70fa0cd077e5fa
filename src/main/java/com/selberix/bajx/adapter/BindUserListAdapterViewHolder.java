/*
 * Caches the child views of one listview_user_card_cell row for reuse across getView calls.
 */
package com.selberix.bajx.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selberix.bajx.customui.CircleImageView;

class BindUserListAdapterViewHolder {
	ImageView warn_img;
	CircleImageView head_img;
	TextView name_text;
	RelativeLayout bgLayout;
}
