/*
 * Holds a gift cell's image view and a reference to the adapter that created it.
 */
package com.selberix.bajx.adapter;

import android.widget.ImageView;

class GiftGridViewAdapterViewHolder {
	ImageView gift_img;

	final GiftGridViewAdapter adapter;

	GiftGridViewAdapterViewHolder(GiftGridViewAdapter adapter) {
		this.adapter = adapter;
	}
}
