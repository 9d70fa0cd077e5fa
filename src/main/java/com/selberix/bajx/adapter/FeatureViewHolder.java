/*
 * Caches one feature row's child views so the adapter looks them up once per inflated row, then
 * gets them back through the row's tag.
 */
package com.selberix.bajx.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class FeatureViewHolder{
    TextView title_text;
    TextView date_text;
    TextView summary_text;
    ImageView icon_img;
    TextView rcount_text;
    TextView scount_text;
    LinearLayout reply_layout;
    LinearLayout support_layout;
    LinearLayout share_layout;

    ImageView support_icon;
}
