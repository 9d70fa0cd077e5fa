/*
 * Keeps one process-wide map from image id to URL. MapgetHashValue returns the stored URL, or
 * nullType when the id was never put or the map was cleared.
 */
package com.selberix.bajx.utils;

import android.annotation.SuppressLint;

import java.util.HashMap;

public class ThumbnailsUtil {
	@SuppressLint("UseSparseArrays")
	private static HashMap<Integer, String> hash = new HashMap<Integer, String>();

	public static String MapgetHashValue(int id, String nullType) {

		String imageUrl = nullType;
		if (hash != null && hash.containsKey(id)) {
			imageUrl = hash.get(id);
		}
		return imageUrl;
	}

	public static void clear() {
		hash.clear();
	}

	public static void put(Integer id, String url) {
		hash.put(id, url);
	}

}
