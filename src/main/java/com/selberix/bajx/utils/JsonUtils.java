/*
 * Reports whether a string parses as a JSON object; JSON array text returns false.
 */
package com.selberix.bajx.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	public static boolean isJSONValid(String jsondata) {
	    try {
	        new JSONObject(jsondata);
	    } catch (JSONException ex) {
	        return false;
	    }
	    return true;
	}
}
