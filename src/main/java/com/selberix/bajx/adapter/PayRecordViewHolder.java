/*
 * Holds a pay record row's two text views so that recycled rows skip the findViewById lookups.
 */
package com.selberix.bajx.adapter;

import android.widget.TextView;

class PayRecordViewHolder {
	
	TextView date_text;
	
	TextView recommend_text;

}
