/*
 * Holds a picker row's status image and name text for reuse when rows are recycled.
 */
package com.selberix.bajx.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class PickerClassViewHolder {

	ImageView statusImage;

	TextView textName;

}
