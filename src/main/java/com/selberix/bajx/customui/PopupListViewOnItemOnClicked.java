/*
 * Callback that receives the index of the row picked in a popup list.
 */
package com.selberix.bajx.customui;

/**
 * Callback of {@link PopupListWindow}: the position of the row the user picked.
 */
public interface PopupListViewOnItemOnClicked {

	void popupListItemOnSelected(int position);
}
