/*
 * Holds the four text views of a performance row so recycled rows can be rebound without lookups.
 */
package com.selberix.bajx.adapter;

import android.widget.TextView;

class PerformanceViewHolder {
	
	TextView classNameText;
	
	TextView studentsNameText;
	
	TextView dateText;
	
	TextView perforContentText;

}
