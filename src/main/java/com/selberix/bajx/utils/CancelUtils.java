/*
 * Sends a pending logout to the server using values stored in the cancelfile config, and clears
 * them once the server confirms.
 */
package com.selberix.bajx.utils;

import android.content.Context;

import com.selberix.bajx.network.utils.NetworkDataEngine;
import com.selberix.bajx.network.utils.ResponseCompleted;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelUtils {
	Context context;
	/**
	 * Config file name, read by networkUtils and written by ResponseImp.
	 */
	String filename = "cancelfile";
	private static final String TAG = "CancelUtils";
	
	public CancelUtils(Context context){
		this.context = context;
	}
	
	public void networkUtils(){
		
		String code = ConfigFileUtils.getConfigInfo(context, filename, "code");
		
		String userid = ConfigFileUtils.getConfigInfo(context, filename, "userid");
		
		// Both stored values must be non-empty. After a confirmed logout they are saved as empty
		// strings, so a later call sends nothing.
		if(code.length() != 0 && userid.length() != 0){
			
			ZBLog.e(TAG, "userid = " + userid);
			
			String url = "login/outlogin?";
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("code", code);
			KeyUtils keyUtils = new KeyUtils();
			// The key is derived from the user id by KeyUtils and sent alongside it.
			String key = keyUtils.getKey(userid);
			params.put("key", key);
			
			ResponseImp responseImp = new ResponseImp(CancelUtils.this);
			
			NetworkDataEngine.logoutFromServer(url, params, responseImp);
		}
		
	}
	
	public static class ResponseImp implements ResponseCompleted{
		
		final CancelUtils cancelUtils;
		
		public ResponseImp(CancelUtils cancelUtils){
			this.cancelUtils = cancelUtils;
		}
		@Override
		public void onResponseResult(JSONObject obj) {
			try {
				if(obj != null){
					int msg = obj.getInt("msg");
					// Only msg 1 clears the stored values. Any other reply, a null object or a
					// missing msg field leaves them in place for the next call.
					if(msg == 1){
						//清空缓存文件
						ConfigFileUtils.save(cancelUtils.context, cancelUtils.filename, "code", "");
						
						ConfigFileUtils.save(cancelUtils.context, cancelUtils.filename, "userid", "");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
}
