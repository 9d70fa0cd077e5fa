package com.selberix.bajx.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds a pay-list row's title, buy button, icon, arrow and background layout for reuse when the
 * row is recycled.
 */
class UserInfoPayListAdapterViewHolder {

    public TextView title_text;
    public Button buy_bto;
    public ImageView icon_img;
    public ImageView arrow_img;
    public RelativeLayout bgLayout;
}
