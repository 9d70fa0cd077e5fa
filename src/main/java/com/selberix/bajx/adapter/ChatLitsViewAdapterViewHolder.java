/*
 * Holds one chat row's views and the badge attached to its avatar.
 */
package com.selberix.bajx.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.bajx.customui.BadgeView;

class ChatLitsViewAdapterViewHolder {
	ImageView imager;
	TextView name;
	TextView Content;
	TextView date;
	BadgeView badgeView;
}
