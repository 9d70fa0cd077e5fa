/*
 * Sends the class-space requests: loading the post list, publishing a post, praising, reporting,
 * replying and loading replies. Each method packs its fields into a map, serialises it into a
 * single "json" form parameter alongside the app version "v", and POSTs it through
 * JsonHttpRequestEngine. A JSONObject response goes to the matching parser class and calls back
 * through the given DataParserComplete. Any other response calls parserCompleteFail(-1). No state
 * is kept between calls, so callers handle paging and any refresh after a submit.
 */
package com.selberix.bajx.datamanager;

import android.content.Context;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.dataparse.ClassSpaceDataParse;
import com.selberix.bajx.dataparse.PostModultDataParse;
import com.selberix.bajx.dataparse.ShareDataParse;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.JsonHttpRequestEngine;
import com.selberix.bajx.network.utils.RequestResponseComplete;
import com.selberix.bajx.utils.HashMapToJsonUtils;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.VersionUtils;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassSpaceManager {

	/**
	 * All of these paths are used with httpPost, unlike the GET calls made for binding.
	 */
	public static final String CLASS_SPACE_LIST_PATH = "space/index?";
	public static final String SUBMIT_CLASS_SPACE_PATH = "space/exe?";
	public static final String CLASS_SPACE_SUPPORT_PATH = "space/praise?";
	public static final String CLASS_SPACE_REPORT_PATH = "space/alarm?";
	public static final String CLASS_SPACE_REPLY_PATH = "space/reply?";
	public static final String SUBMIT_CLASS_SPACE_REPLY = "space/exereply?";
	/**
	 * 加载班级圈列表
	 *
	 * @param cid      班级id
	 * @param lastdate 若page为0时无需传 否则请传入上一个级别加载的lastdate类似刷新状态用本地最新的数据的第一条的create_date
	 * @param complete
	 */
	public static void loadClassSpaceList(final ZBApplication application, String cid, String lastdate, final int page, final DataParserComplete complete) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("code", application.getUser_2().getSchoolCode());
		map.put("cid", cid);
		// page and lastdate are both always included, even when page is 0 and lastdate is not
		// needed.
		map.put("page", page);
		map.put("lastdate", lastdate);
		// The key here is derived from the class id, whereas the submit, reply and reply-list
		// calls derive it from the user id.
		map.put("key", new KeyUtils().getKey(cid));
		RequestParams params = new RequestParams();
		params.put("json", HashMapToJsonUtils.getnWorkJsonStr(map));
		params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
		JsonHttpRequestEngine.httpPost(CLASS_SPACE_LIST_PATH, params, new RequestResponseComplete() {
			@Override
			public void response(int responseCode, Object responseData) {
				if (responseData != null && responseData instanceof JSONObject) {
					// page is handed to the parser as well, so it can tell the first page apart
					// from later pages.
					ClassSpaceDataParse.parseClassSpaceListJsonData(application, page, (JSONObject) responseData, complete);
				} else {
					complete.parserCompleteFail(-1);
				}
			}
		});
	}
	/**
	 * 提交班级圈
	 *
	 * @param cid
	 * @param content 内容
	 * @param list    照片和录音集合
	 * @param complete
	 */
	public static void submitClassSpace(final ZBApplication application, String cid, String content,
	                                    JSONArray list, final DataParserComplete complete) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("code", application.getUser_2().getSchoolCode());
		map.put("uid", application.getUser_2().getUserid());
		map.put("cid", cid);
		map.put("content", content);
		map.put("key", new KeyUtils().getKey(application.getUser_2().getUserid()));
		map.put("list", list);
		// Serialised with JSONObject rather than HashMapToJsonUtils, so the list JSONArray of
		// photos and recordings ends up nested as an array inside the string.
		String json = new JSONObject(map).toString();
		RequestParams params = new RequestParams();
		params.put("json", json);
		params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
		JsonHttpRequestEngine.httpPost(SUBMIT_CLASS_SPACE_PATH, params, new RequestResponseComplete() {
			@Override
			public void response(int responseCode, Object responseData) {
				if (responseData != null && responseData instanceof JSONObject) {
					// A successful post is parsed by the share parser, not by ClassSpaceDataParse.
					ShareDataParse.submitShareDataParse((JSONObject) responseData, complete);
				} else {
					complete.parserCompleteFail(-1);
				}
			}
		});
	}

	//班级圈点赞
	public static void classSpaceSupport(final ZBApplication application, String sid, final DataParserComplete complete) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("code", application.getUser_2().getSchoolCode());
		map.put("uid", application.getUser_2().getUserid());
		map.put("sid", sid);
		// The user's display name travels with the praise request together with the uid.
		map.put("name", application.getUser_2().getUsername());
		// For praise the key is derived from the post id sid.
		map.put("key", new KeyUtils().getKey(sid));
		RequestParams params = new RequestParams();
		params.put("json", HashMapToJsonUtils.getnWorkJsonStr(map));
		params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));

		JsonHttpRequestEngine.httpPost(CLASS_SPACE_SUPPORT_PATH, params, new RequestResponseComplete() {
			@Override
			public void response(int responseCode, Object responseData) {
				if (responseData != null && responseData instanceof JSONObject) {
					// Praise and report responses share the same parser, reportJsonData.
					ShareDataParse.reportJsonData((JSONObject) responseData, complete);
				} else {
					complete.parserCompleteFail(-1);
				}
			}
		});
	}
	/**
	 * 举报
	 *
	 * @param context
	 * @param map
	 * @param complete
	 */
	public static void report(Context context, HashMap<String,Object> map, final DataParserComplete complete) {

		RequestParams params = new RequestParams();

		// The caller's map is sent unchanged, so it must already hold code, key and the report
		// fields; only the version is added here.
		params.put("json", HashMapToJsonUtils.getnWorkJsonStr(map));
		params.put("v", VersionUtils.getVersionName(context));
		JsonHttpRequestEngine.httpPost(CLASS_SPACE_REPORT_PATH, params, new RequestResponseComplete() {
			@Override
			public void response(int responseCode, Object responseData) {
				if (responseData != null && responseData instanceof JSONObject) {
					ShareDataParse.reportJsonData((JSONObject) responseData, complete);
				} else {
					complete.parserCompleteFail(-1);
				}
			}
		});
	}

	public static void submitClassSpaceReply(final ZBApplication application, String sid, String content, final DataParserComplete complete) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("code", application.getUser_2().getSchoolCode());
		map.put("uid", application.getUser_2().getUserid());
		map.put("sid", sid);
		map.put("content", content);
		// isopen is always 1; this method gives no way to send any other value.
		map.put("isopen", 1);
		// Both the key and uid come from the signed-in user, not from sid.
		map.put("key", new KeyUtils().getKey(application.getUser_2().getUserid()));
		RequestParams params = new RequestParams();
		params.put("json", HashMapToJsonUtils.getnWorkJsonStr(map));
		params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
		JsonHttpRequestEngine.httpPost(SUBMIT_CLASS_SPACE_REPLY, params, new RequestResponseComplete() {
			@Override
			public void response(int responseCode, Object responseData) {
				if (responseData != null && responseData instanceof JSONObject) {
					// Reply results are parsed with the same method used for work replies.
					PostModultDataParse.postWorkReplyDataParse((JSONObject) responseData, complete);
				} else {
					complete.parserCompleteFail(-1);
				}
			}
		});
	}

	public static void classSpaceReplyList(final ZBApplication application, String sid, final DataParserComplete complete) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("code", application.getUser_2().getSchoolCode());
		map.put("sid", sid);
		map.put("uid", application.getUser_2().getUserid());
		// The same map fields as submitClassSpaceReply, minus content and isopen, so the key again
		// comes from the signed-in user.
		map.put("key", new KeyUtils().getKey(application.getUser_2().getUserid()));
		RequestParams params = new RequestParams();
		params.put("json", HashMapToJsonUtils.getnWorkJsonStr(map));
		params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
		JsonHttpRequestEngine.httpPost(CLASS_SPACE_REPLY_PATH, params, new RequestResponseComplete() {
			@Override
			public void response(int responseCode, Object responseData) {
				if (responseData != null && responseData instanceof JSONObject) {
					// Only this reply list goes to ClassSpaceDataParse; a non-object response
					// fails with -1 like every other call in this class.
					ClassSpaceDataParse.classSpaceReplyListDataParse((JSONObject) responseData, complete);
				} else {
					complete.parserCompleteFail(-1);
				}
			}
		});
	}

}
