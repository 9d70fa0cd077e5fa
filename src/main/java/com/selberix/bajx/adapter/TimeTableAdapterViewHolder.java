package com.selberix.bajx.adapter;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberix.bajx.customui.ZBHScrollView;

/**
 * Caches one timetable row's scroll view, period label, the day cells txt2 to txt8, and the two
 * containers for the optional columns. adapter records the adapter that created it.
 */
class TimeTableAdapterViewHolder {
    final TimeTableAdapter adapter;
    ZBHScrollView scrollView;
    TextView txt1;
    Button txt2;
    TextView txt3;
    TextView txt4;
    TextView txt5;
    TextView txt6;
    TextView txt7;
    TextView txt8;
    LinearLayout layout7;
    LinearLayout layout8;

    TimeTableAdapterViewHolder(TimeTableAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}
