/*
 * Callback contract for HTTP outcomes: success carries the response object and failure carries a
 * message.
 */
package com.selberix.bajx.network.utils;

public interface HttpResponseComplete {

	public void responseSuccess(Object response);
	
	public void responseFail(String msg);
}
