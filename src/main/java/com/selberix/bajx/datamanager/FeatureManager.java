/*
 * Sends the requests for one feature's item list, comment list, reply submission and likes, all
 * through JsonHttpRequestEngine.httpPostWeb. Each method packs its fields into a map, serializes
 * that map into a json parameter with the app version beside it, and passes a JSONObject reply to
 * a parser from CommonDataParser, ShareDataParse or PostModultDataParse. Any other reply reports
 * parserCompleteFail(-1). Every request sends the fixed code 9999 instead of the user's school
 * code, and the key is derived from a fixed cid for the list and from the item id for the other
 * calls.
 */
package com.selberix.bajx.datamanager;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.dataparse.CommonDataParser;
import com.selberix.bajx.dataparse.PostModultDataParse;
import com.selberix.bajx.dataparse.ShareDataParse;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.JsonHttpRequestEngine;
import com.selberix.bajx.network.utils.RequestResponseComplete;
import com.selberix.bajx.utils.HashMapToJsonUtils;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.VersionUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 一起开学季管理类
 * 
 * 
 */
public class FeatureManager {

	/** 一起开学季 列表 */
	public final static String FEATURE_PATH = "/elect/list?";
	/** 一起开学季 支持 */
	public final static String FEATURE_SUPPORT_PATH = "/elect/praise?";
	/** 一起开学季 评论列表 */
	public final static String FEATURE_REPLY_PATH = "/elect/reply?";
	/** 提交回复 */
	public final static String SUBMIT_FEATURE_REPLY_PATH = "/elect/exe?";

	/**
	 * 加载一起开学季 最新列表
	 * 
	 * @param application
	 * @param date
	 * @param page
	 * @param complete
	 */
	public static void loadNewFeaturn(final ZBApplication application,
			String date, final int page, final DataParserComplete complete) {
		// code and cid are fixed values, and no user field is sent with the list request.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("code", "9999");
		params.put("cid", "99999999999999999999999999999999");
		params.put("lastdate", date);
		// page is declared final because the callback passes it on to parseFeatureJsonData
		// together with the reply.
		params.put("page", page);

		// The key is computed from the same fixed cid that is sent above.
		params.put("key", new KeyUtils()
				.getKey("99999999999999999999999999999999"));

		RequestParams requestParams = new RequestParams();
		requestParams.put("json",
				HashMapToJsonUtils.getnWorkJsonStr(params));
		requestParams.put("v",
				VersionUtils.getVersionName(application
						.getApplicationContext()));

		JsonHttpRequestEngine.httpPostWeb(FEATURE_PATH, requestParams,
				new RequestResponseComplete() {

					@Override
					public void response(int resultCode, Object responseData) {
						if (responseData != null
								&& responseData instanceof JSONObject) {
							CommonDataParser.parseFeatureJsonData(application,
									page, (JSONObject) responseData, complete);
						} else {
							complete.parserCompleteFail(-1);
						}
					}
				});
	}

	/**
	 * 一起开学季 评论列表
	 * 
	 * @param application
	 * @param shareID
	 * @param complete
	 */
	public static void featureReplyList(final ZBApplication application,
			String shareID, final DataParserComplete complete) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("code", "9999");
		// aid is the item whose comments are wanted, and the key below is derived from that id
		// rather than from the user.
		params.put("aid", shareID);
		params.put("uid", application.getUser_2().getUserid());

		params.put("key", new KeyUtils().getKey(shareID));

		RequestParams requestParams = new RequestParams();
		requestParams.put("json",
				HashMapToJsonUtils.getnWorkJsonStr(params));
		requestParams.put("v",
				VersionUtils.getVersionName(application
						.getApplicationContext()));

		JsonHttpRequestEngine.httpPostWeb(FEATURE_REPLY_PATH, requestParams,
				new RequestResponseComplete() {

					@Override
					public void response(int resultCode, Object responseData) {
						if (responseData != null
								&& responseData instanceof JSONObject) {
							ShareDataParse.shareReplyListDataParse(
									(JSONObject) responseData, complete);
						} else {
							complete.parserCompleteFail(-1);
						}
					}
				});
	}

	/**
	 * 提交回复
	 * 
	 * @param application
	 * @param shareID
	 * @param replyString
	 * @param complete
	 */
	public static void submitFeatureReply(final ZBApplication application,
			String shareID, String replyString,
			final DataParserComplete complete) {
		// A reply is posted as the current user, sending both the user id and the user name, with
		// isopen fixed at 1.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("code", "9999");
		params.put("uid", application.getUser_2().getUserid());
		params.put("aid", shareID);
		params.put("uname", application.getUser_2().getUsername());
		params.put("content", replyString);
		params.put("isopen", "1");

		params.put("key", new KeyUtils().getKey(shareID));

		RequestParams requestParams = new RequestParams();
		requestParams.put("json",
				HashMapToJsonUtils.getnWorkJsonStr(params));
		requestParams.put("v",
				VersionUtils.getVersionName(application
						.getApplicationContext()));

		JsonHttpRequestEngine.httpPostWeb(SUBMIT_FEATURE_REPLY_PATH, requestParams,
				new RequestResponseComplete() {
					
					@Override
					public void response(int resultCode, Object responseData) {
						if (responseData != null
								&& responseData instanceof JSONObject) {
							// The result of a submitted reply is parsed by
							// PostModultDataParse.postWorkReplyDataParse rather than by a
							// feature-specific parser.
							PostModultDataParse.postWorkReplyDataParse(
									(JSONObject) responseData, complete);
						} else {
							complete.parserCompleteFail(-1);
						}
					}
				});

	}
	

	/**
	 * 点赞
	 * 
	 * @param application
	 * @param shareID
	 * @param complete
	 */
	public static void featureSupport(final ZBApplication application,
			String shareID, final DataParserComplete complete) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("code", "9999");
		params.put("aid", shareID);
		// A like sends only the user name, not the user id, alongside the item id.
		params.put("name", application.getUser_2().getUsername());

		params.put("key", new KeyUtils().getKey(shareID));

		RequestParams requestParams = new RequestParams();
		requestParams.put("json",
				HashMapToJsonUtils.getnWorkJsonStr(params));
		requestParams.put("v",
				VersionUtils.getVersionName(application
						.getApplicationContext()));

        JsonHttpRequestEngine.httpPostWeb(FEATURE_SUPPORT_PATH, requestParams,
				new RequestResponseComplete() {

					@Override
					public void response(int resultCode, Object responseData) {
						if (responseData != null
								&& responseData instanceof JSONObject) {
							// The like result is parsed by ShareDataParse.reportJsonData.
							ShareDataParse.reportJsonData(
									(JSONObject) responseData, complete);
						} else {
							complete.parserCompleteFail(-1);
						}
					}
				});
	}


}
