/*
 * Callback for a click on a child view inside an adapter item.
 */
package com.selberix.bajx.listener;

public interface AdapterChildOnClickListener {

	public void childOnClickListener(Object object);
}
