package com.selberix.bajx.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds a bind-list row's title, icon and background layout for reuse when the row is recycled.
 */
class UserInfoBindListAdapterViewHolder {

    public TextView title_text;
    public ImageView icon_img;
    public RelativeLayout bgLayout;
}
