/*
 * Caches the title, time, content and reply-flag views of one email row.
 */
package com.selberix.bajx.adapter;

import android.widget.TextView;

class EmailAdapterViewHoler{
	TextView mailtitle;
	TextView mailtime;
	TextView mailcontent;
	TextView flag_text;

}
