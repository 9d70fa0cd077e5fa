/*
 * Caches the row's avatar, text views and the two tappable layouts so that ContactsStudAdapter
 * looks them up only once per inflated row.
 */
package com.selberix.bajx.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberix.bajx.customui.CircleImageView;

class ContactsStudAdapterViewHolder {

	CircleImageView teacherHeaderImage;
	TextView teacherNameText;
	TextView teacherRoleText;
	TextView teacherPhoneBtn;
	TextView teacherEmailBtn;

	LinearLayout phoneLayout;
	LinearLayout emailLayout;
}
