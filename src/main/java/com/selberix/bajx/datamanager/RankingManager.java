/*
 * Requests a ranking list from whatever endpoint path the caller supplies. School code, user id
 * and a key derived from the user id are packed into one JSON string and posted as the field json,
 * alongside the version name. A JSONObject reply goes to RankingDataParse, and any other reply
 * fails with -1.
 */
package com.selberix.bajx.datamanager;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.dataparse.RankingDataParse;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.JsonHttpRequestEngine;
import com.selberix.bajx.network.utils.RequestResponseComplete;
import com.selberix.bajx.utils.HashMapToJsonUtils;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.VersionUtils;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.json.JSONObject;

public class RankingManager {

	/**
	 * These are public path constants a caller can pass as apiPath; rankingList itself reads
	 * neither of them.
	 */
	public static final String SHARE_COUNT_RANKING = "share/comment?";
	public static final String SHARE_GOODEVAL_RANKING = "share/rank?";
	
	/***
	 * 排名列表
	 * @param context	
	 * @param apiPath	
	 * @param complete	
	 */
	public static void rankingList(final ZBApplication context,String apiPath,final DataParserComplete complete){
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("code", context.getUser_2().getSchoolCode());
		data.put("uid", context.getUser_2().getUserid());
		KeyUtils keyUtils = new KeyUtils();
		String keyStr = keyUtils.getKey(context.getUser_2().getUserid());
		data.put("key", keyStr);
		RequestParams params = new RequestParams();
		// Unlike the GET requests in the other managers, code, uid and key travel inside one
		// serialized JSON string rather than as separate parameters, so the server receives only
		// json and v.
		params.put("json", HashMapToJsonUtils.getnWorkJsonStr(data));
		params.put("v", VersionUtils.getVersionName(context.getApplicationContext()));
		JsonHttpRequestEngine.httpPost(apiPath,params,
				new RequestResponseComplete() {
					@Override
					public void response(int resultCode, Object data) {
						if(data!=null && data instanceof JSONObject){
							RankingDataParse.rankingDataParse((JSONObject)data,complete);
						}
						else
							complete.parserCompleteFail(-1);
					}
				});
	}
}
