package com.selberix.bajx.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberix.bajx.customui.CircleImageView;

/**
 * Holds one score row's child views, found once at inflation and reused each time the row is
 * recycled.
 */
class TeacherScoreAdapterViewHoler {
    public TextView nameText;
    public TextView scoreText;
    public CircleImageView headImage;
    public LinearLayout rootLayout;
}
