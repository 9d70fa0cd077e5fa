/*
 * Callback for a click on a section inside an adapter.
 */
package com.selberix.bajx.listener;

public interface AdatpterSectionOnClickListener {

	public void sectionOnClickListener(Object object);
}
