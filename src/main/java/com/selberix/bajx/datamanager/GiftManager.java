/*
 * Sends the gift list, received-gift, sent-gift and gift-donation requests as POSTs, and routes
 * each JSON reply to the matching GiftDataParser method. Every request puts its fields (school
 * code, a key from KeyUtils, and per call the uid, lastdate, page or donation details) into a
 * HashMap. HashMapToJsonUtils turns that map into one json form field, and the version goes
 * alongside it as a separate v field. A response that is not a JSONObject is reported as
 * parserCompleteFail(-1) instead of being parsed.
 */
package com.selberix.bajx.datamanager;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.dataparse.GiftDataParser;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.JsonHttpRequestEngine;
import com.selberix.bajx.network.utils.RequestResponseComplete;
import com.selberix.bajx.utils.HashMapToJsonUtils;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.VersionUtils;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 礼物券管理类
 */
public class GiftManager {
	// 礼物列表地址
	public  static final String GIFT_LIST_PATH = "gift/list?";
	// 收礼记录
	public  static final String RECEIVE_GIFT_PATH = "gift/receive?";
	// 赠礼记录
	public  static final String SEND_GIFT_PATH = "gift/sendout?";
	// 礼物捐赠接口
	public  static final String SUBMIT_GIFT_PATH = "gift/donation?";

	/*
	 * 礼物列表
	 * @param application
	 * @param lastdate
	 * @param complete
	 */
	public static void loadGiftList(final ZBApplication application, String lastdate, final DataParserComplete complete){
		// Every field except the version goes into this map and travels inside the single json
		// parameter.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("code", application.getUser_2().getSchoolCode());
		map.put("lastdate", lastdate);
		// The key here is derived from the school code, while the other three gift requests derive
		// it from the user id; this request also sends no uid.
		map.put("key", new KeyUtils().getKey(application.getUser_2().getSchoolCode()));
		RequestParams params = new RequestParams();
		params.put("json", HashMapToJsonUtils.getnWorkJsonStr(map));
		params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
		
		// POST is used for all gift requests, unlike the GET used by the feature and minor-module
		// loaders.
		JsonHttpRequestEngine.httpPost(GIFT_LIST_PATH, params, new RequestResponseComplete() {
			
			@Override
			public void response(int statusCode, Object response) {
				if(response != null && response instanceof JSONObject){
					GiftDataParser.parseGiftListJsonData(application, (JSONObject)response, complete);
				}else{
					complete.parserCompleteFail(-1);
				}
				
			}
		});
	}
	
	
	
	/*
	 * 收礼记录
	 * @param application
	 * @param lastdate
	 * @param page
	 * @param complete
	 */
	public static void loadReceiveGiftList(final ZBApplication application, String lastdate,final int page, final DataParserComplete complete){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("code", application.getUser_2().getSchoolCode());
		map.put("uid", application.getUser_2().getUserid());
		map.put("lastdate", lastdate);
		// page is boxed to an Integer in the map, not a String as in the feature loader, so it is
		// serialized by HashMapToJsonUtils as a number value.
		map.put("page",page);
		// The key comes from the same user id that is sent as uid, so both always describe the
		// logged-in user at the moment of the call.
		map.put("key", new KeyUtils().getKey(application.getUser_2().getUserid()));
		RequestParams params = new RequestParams();
		params.put("json", HashMapToJsonUtils.getnWorkJsonStr(map));
		params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
		JsonHttpRequestEngine.httpPost(RECEIVE_GIFT_PATH, params, new RequestResponseComplete() {
			
			@Override
			public void response(int statusCode, Object response) {
				if(response != null && response instanceof JSONObject){
					// The page that was requested is given to the parser along with the response,
					// so paging state stays matched to this reply.
					GiftDataParser.parseReceiveGiftJsonData(application, page ,(JSONObject)response, complete);
				}else{
					complete.parserCompleteFail(-1);
				}
				
			}
		});
	}
	
	/*
	 * 赠礼列表
	 * @param application
	 * @param lastdate
	 * @param page
	 * @param complete
	 */
	public static void loadSendGiftList(final ZBApplication application, String lastdate,final int page, final DataParserComplete complete){
		// This builds exactly the same fields as loadReceiveGiftList; only the path and the parser
		// method differ.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("code", application.getUser_2().getSchoolCode());
		map.put("uid", application.getUser_2().getUserid());
		map.put("lastdate", lastdate);
		map.put("page", page);
		map.put("key", new KeyUtils().getKey(application.getUser_2().getUserid()));
		RequestParams params = new RequestParams();
		params.put("json", HashMapToJsonUtils.getnWorkJsonStr(map));
		params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
		JsonHttpRequestEngine.httpPost(SEND_GIFT_PATH, params, new RequestResponseComplete() {
			
			@Override
			public void response(int statusCode, Object response) {
				if(response != null && response instanceof JSONObject){
					GiftDataParser.parseSendGiftJsonData(application, page, (JSONObject)response, complete);
				}else{
					complete.parserCompleteFail(-1);
				}
				
			}
		});
	}
	
	
	/*
	 * 捐赠礼物
	 * @param application
	 * @param sid
	 * @param pid
	 * @param blessing
	 * @param complete
	 */
	public static void submitGift(final ZBApplication application, String sid, String pid, String blessing,  final DataParserComplete complete){
		// sid, pid and blessing are put into the map exactly as given. A null argument becomes a
		// null map value, and how it is written out depends on HashMapToJsonUtils.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("code", application.getUser_2().getSchoolCode());
		map.put("uid", application.getUser_2().getUserid());
		map.put("sid", sid);
		map.put("pid", pid);
		map.put("blessing", blessing);
		map.put("key", new KeyUtils().getKey(application.getUser_2().getUserid()));
		RequestParams params = new RequestParams();
		params.put("json", HashMapToJsonUtils.getnWorkJsonStr(map));
		params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
		JsonHttpRequestEngine.httpPost(SUBMIT_GIFT_PATH, params, new RequestResponseComplete() {
			
			@Override
			public void response(int statusCode, Object response) {
				if(response != null && response instanceof JSONObject){
					// Unlike the list parsers, the donation parser receives no application or
					// page, only the response and the callback.
					GiftDataParser.submitGiftDataParse((JSONObject)response, complete);
				}else{
					complete.parserCompleteFail(-1);
				}
				
				
			}
		});
	}
}
