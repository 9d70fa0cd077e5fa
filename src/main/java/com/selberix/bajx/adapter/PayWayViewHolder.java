/*
 * Holds a pay way row's icon, title and summary views for reuse across recycled rows.
 */
package com.selberix.bajx.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class PayWayViewHolder {
	
	ImageView icon;
	
	TextView title;
	
	TextView summary;

}
