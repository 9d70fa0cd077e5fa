/*
 * Holds the child views of one work-list row so that WorkListAdapter looks each view up once, when
 * the row is inflated, and reuses them when the row is recycled. The adapter stores this object as
 * the row view's tag and reads it back on later binds.
 */
package com.selberix.bajx.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selberix.bajx.customui.CircleImageView;
import com.selberix.bajx.customui.MyGridView;

class WorkConentViewHolder {
    /**
     * Set once by the constructor to the adapter that created this holder.
     */
    final  WorkListAdapter adapter;

    WorkConentViewHolder(WorkListAdapter adapter){
        this.adapter = adapter;
    }

    ImageView audioImageView;
    RelativeLayout dayLayout;
    TextView dayTextView;
    CircleImageView headerImageView;
    TextView nameTextView;
    TextView timeTextView;
    TextView subjectTextView;
    TextView contentTextView;
    MyGridView pictureGridView;
    ImageView videoImageView;
    RelativeLayout attachLayout;
    TextView attachNameText;
    TextView attachSizeText;
    ImageView downloadImageView;

    TextView replyCountTextView;
    TextView supportCountTextView;
    LinearLayout reply_layout;
    LinearLayout support_layout;
    LinearLayout share_layout;

    LinearLayout contentLayout;
    LinearLayout bottomLayout;
    ImageView support_icon;
    ImageView date_bg_img;
}
