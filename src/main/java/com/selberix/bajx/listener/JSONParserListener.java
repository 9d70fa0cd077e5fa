/*
 * Callbacks reporting an HTTP request's parsed success model or its failure message.
 */
package com.selberix.bajx.listener;

import com.selberix.bajx.entity.HttpResponseModel;

public interface JSONParserListener {

	public void httpRequestResponseSuccess(HttpResponseModel hrm);

	public void httpRequestResponseFail(String errorMessage);
}
