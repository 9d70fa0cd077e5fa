/*
 * Callback that receives a request's JSON result, or null on failure.
 */
package com.selberix.bajx.network.utils;

import org.json.JSONObject;

public interface ResponseCompleted {
	/**
	 * 正常返回
	 * @param obj 返回的结构体对象
	 * 
	 */
	public void onResponseResult(JSONObject obj);

}
