package com.selberix.bajx.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds a today-timetable row's period label, class name, edit icon and root layout, kept in the
 * row's tag for reuse.
 */
class TodayTimeTableAdapterViewHolder {
    public TextView sectionText;
    public TextView courseNameText;
    public ImageView edithImageView;
    public LinearLayout rootLayout;
}
