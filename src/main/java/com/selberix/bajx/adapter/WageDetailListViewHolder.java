/*
 * Caches one row's root layout and its key and value text views.
 */
package com.selberix.bajx.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

class WageDetailListViewHolder {
    RelativeLayout rootLayout ;
    TextView key,value;
}
