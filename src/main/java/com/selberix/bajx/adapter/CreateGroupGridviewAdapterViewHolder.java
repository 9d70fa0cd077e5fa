/*
 * Holds the avatar and name views of one create-group grid cell.
 */
package com.selberix.bajx.adapter;

import android.widget.TextView;

import com.selberix.bajx.customui.CircleImageView;

class CreateGroupGridviewAdapterViewHolder {
	CircleImageView head_img;
	TextView name_text;
}
