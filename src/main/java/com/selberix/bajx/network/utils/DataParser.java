/*
 * Sends a login request through NetworkDataEngine, passing itself as the ResponseCompleted
 * callback, and only logs the JSON that comes back. Nothing from the response is stored or
 * returned to the caller.
 */
package com.selberix.bajx.network.utils;

import com.selberix.bajx.utils.ZBLog;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class DataParser implements ResponseCompleted {

	public void login(String url) {
		RequestParams params = new RequestParams();
		params.put("username", "android");
		params.put("password", "YOUR_PASSWORD");
		params.put("key", "YOUR_API_KEY");
		NetworkDataEngine.getDataFromServer(null, url, params, this);
	}

	@Override
	public void onResponseResult(JSONObject response) {
		ZBLog.e("DataParser:", response.toString());
	}

}
