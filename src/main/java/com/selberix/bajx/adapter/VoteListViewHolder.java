/*
 * Caches the five text views of one vote row so they are looked up once.
 */
package com.selberix.bajx.adapter;

import android.widget.TextView;

class VoteListViewHolder {


    TextView titleText;
    TextView statusText;
    TextView sTimeText;
    TextView eTimeText;
    TextView organizerText;


}
