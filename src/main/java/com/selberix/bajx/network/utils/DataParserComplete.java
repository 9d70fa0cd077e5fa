/*
 * Callback contract for parsing results: success carries the parsed object and failure carries an
 * integer error code.
 */
package com.selberix.bajx.network.utils;

public interface DataParserComplete {

	public void parserCompleteSuccess(Object response);

	public void parserCompleteFail(int errorCode);
}
