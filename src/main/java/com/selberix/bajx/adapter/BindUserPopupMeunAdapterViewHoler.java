/*
 * Holds the three child views of one popup menu row.
 */
package com.selberix.bajx.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class BindUserPopupMeunAdapterViewHoler {
	TextView meunText;
	TextView flagcount;
	ImageView logintag;
}
