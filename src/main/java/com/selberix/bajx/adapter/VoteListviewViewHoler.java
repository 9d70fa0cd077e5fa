/*
 * Caches one vote row's four text views and its status icon.
 */
package com.selberix.bajx.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class VoteListviewViewHoler {
	
	TextView content,time,status,startTime;
	ImageView  flag;
	
}
