/*
 * Caches the avatar, name and status views of one friend row.
 */
package com.selberix.bajx.adapter;

import android.widget.TextView;

import com.selberix.bajx.customui.CircleImageView;

class GiftFriendListAdapterViewHoler{
	CircleImageView headImg;
	TextView nameText;
	TextView statuText;
}
