/*
 * Callback that receives a doubi value as a string.
 */
package com.selberix.bajx.listener;

public interface SetDoubiPriceListener {
	
	public void setDoubiPrice(String doubivalue);
	
}
