/*
 * Shows a list of the given adapter in a focusable popup, as wide as its anchor and placed below
 * it. A row click first marks that row selected in the adapter, then closes the popup, and finally
 * reports the position to the callback.
 */
package com.selberix.bajx.customui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selberix.bajx.adapter.PopupListAdapter;

/**
 * Drop-down list under a view: picking a row highlights it in the adapter, closes the popup and
 * hands the position to the listener.
 */
public class PopupListWindow {

	public static void ShowWindow(Activity activity, View anchor, final PopupListAdapter adapter,
			final PopupListViewOnItemOnClicked listener) {
		ListView listView = new ListView(activity);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(adapter);
		// The popup is as wide as the anchor and tall enough for its rows; true makes it
		// focusable, so it takes touches and the back key.
		final PopupWindow window = new PopupWindow(listView, anchor.getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setOutsideTouchable(true);
		// A background drawable, even a transparent one, lets the popup close when the user
		// touches outside it.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter is updated before the callback runs, so the callback sees the new
				// selection.
				adapter.setSelectedIndext(position);
				window.dismiss();
				listener.popupListItemOnSelected(position);
			}
		});
		window.showAsDropDown(anchor);
	}
}
