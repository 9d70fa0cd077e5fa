/*
 * Sends the posting requests of the app: homework to whole classes or to chosen students, a
 * student's homework answer, replies to notices and to homework, and new votes. Each method builds
 * RequestParams, in most cases starting from userParams, and posts them with
 * JsonHttpRequestEngine.httpPost. In the response callback, isJson runs first; it reports -1 to
 * the caller's DataParserComplete when the answer is not a JSONObject, and only a JSONObject is
 * cast and passed to the matching parser. The class keeps no state; every method reads the current
 * user from application.getUser_2(), so a user must already be set there. The methods return at
 * once, and the caller learns the outcome only through complete.
 */
package com.selberix.bajx.datamanager;

import com.selberix.bajx.app.URLS;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.dataparse.MinorModuleDataParse;
import com.selberix.bajx.dataparse.PostModultDataParse;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.JsonHttpRequestEngine;
import com.selberix.bajx.network.utils.RequestResponseComplete;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.VersionUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 发布模块管理类：布置作业、提交作业、作业回复、通知回复、发起投票（结果由 PostModultDataParse 解析）。
 */
public class PostModultDataManager {

	/** 学生提交作业 */
	public static final String STUDENT_POST_NWORK_PATH = "s/work/exe?";
	/** 通知回复 */
	public static final String NOTIC_REPLY_PATH = "message/reply?";
	/** 作业回复 */
	public static final String WORK_REPLY_PATH = "work/reply?";

	/** 每个请求都带的字段：key（由用户 id 生成）、学校编码、用户 id、版本号 */
	private static RequestParams userParams(ZBApplication application) {
		// A new RequestParams is made on every call, so the fields one request adds never carry
		// over into the next.
		RequestParams params = new RequestParams();
		// The key is computed from the same user id that is sent as "userid", so the two always
		// describe the same user.
		params.put("key", new KeyUtils().getKey(application.getUser_2().getUserid()));
		params.put("code", application.getUser_2().getSchoolCode());
		params.put("userid", application.getUser_2().getUserid());
		// "v" is the app's version name, read from the application context.
		params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
		return params;
	}

	/** 解析失败（没有 JSON 返回）时回调 -1 */
	private static boolean isJson(Object response, DataParserComplete complete) {
		// Anything other than a JSONObject counts as a failure, including null and a JSONArray.
		if (response != null && response instanceof JSONObject) {
			return true;
		}
		// The failure is reported here, so a caller only has to skip its parsing when false comes
		// back; parsing anyway would report a second time.
		complete.parserCompleteFail(-1);
		return false;
	}

	/**
	 * 布置作业给班级
	 * @param classIds 接收班级 id，逗号分隔
	 * @param time 布置日期 yyyy-MM-dd
	 */
	public static void postWork(ZBApplication application, String classIds, String content, String time,
			final DataParserComplete complete) {
		RequestParams params = userParams(application);
		// "classid" carries the whole comma-separated list, for example "12,15", in one field.
		params.put("classid", classIds);
		params.put("content", content);
		params.put("date", time);
		// This is the same path that postUserWork uses; in the request, the two differ only in the
		// "sid" field that postUserWork adds.
		JsonHttpRequestEngine.httpPost(URLS.POST_WORK_PATH, params, new RequestResponseComplete() {
			@Override
			public void response(int statusCode, Object response) {
				if (isJson(response, complete)) {
					PostModultDataParse.postWorkDataParse((JSONObject) response, complete);
				}
			}
		});
	}

	/**
	 * 布置作业给班级中的学生
	 * @param studentIds 接收学生 id，逗号分隔
	 */
	public static void postUserWork(ZBApplication application, String classid, String studentIds, String content,
			String time, final DataParserComplete complete) {
		RequestParams params = userParams(application);
		params.put("classid", classid);
		// "classid" still names the class the chosen students belong to, and "sid" narrows the
		// receivers to those students.
		params.put("sid", studentIds);
		params.put("content", content);
		params.put("date", time);
		JsonHttpRequestEngine.httpPost(URLS.POST_WORK_PATH, params, new RequestResponseComplete() {
			@Override
			public void response(int statusCode, Object response) {
				if (isJson(response, complete)) {
					PostModultDataParse.postWorkDataParse((JSONObject) response, complete);
				}
			}
		});
	}

	/**
	 * 学生提交作业：文字和已上传的文件（每个文件 {name, gfsname, ext, type, length}）
	 */
	public static void postStudentNewWork(ZBApplication application, String wid, String content, JSONArray files,
			final DataParserComplete complete) {
		// Unlike the other methods, this one does not use userParams. Code, uid, key and the
		// answer itself all go into one JSON text sent as "json", and only "v" stays a plain form
		// field. The user id is sent under "uid" here, not "userid", and the user's name is added
		// as "uname".
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("code", application.getUser_2().getSchoolCode());
		map.put("uid", application.getUser_2().getUserid());
		map.put("uname", application.getUser_2().getUsername());
		map.put("wid", wid);
		map.put("content", content);
		// The JSONArray is put into the map as it is, so the file objects end up nested under
		// "file" in the JSON text.
		map.put("file", files);
		map.put("key", new KeyUtils().getKey(application.getUser_2().getUserid()));
		RequestParams params = new RequestParams();
		// A HashMap keeps no order, so the field order inside the JSON text is not fixed.
		params.put("json", new JSONObject(map).toString());
		params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
		JsonHttpRequestEngine.httpPost(STUDENT_POST_NWORK_PATH, params, new RequestResponseComplete() {
			@Override
			public void response(int statusCode, Object response) {
				if (isJson(response, complete)) {
					PostModultDataParse.postNewWorkDataParse((JSONObject) response, complete);
				}
			}
		});
	}

	/**
	 * 回复通知
	 * @param editorid 通知发布人 id（回复对象）
	 */
	public static void postNoticReply(ZBApplication application, String noticId, String userid, String editorid,
			String content, final DataParserComplete complete) {
		RequestParams params = userParams(application);
		// "uid" is the userid argument the caller passes, and it is sent next to the "userid" that
		// userParams adds; the two are separate fields.
		params.put("uid", userid);
		params.put("msgid", noticId);
		// "gid" carries editorid, the author of the notice being answered.
		params.put("gid", editorid);
		params.put("content", content);
		JsonHttpRequestEngine.httpPost(NOTIC_REPLY_PATH, params, new RequestResponseComplete() {
			@Override
			public void response(int statusCode, Object response) {
				if (isJson(response, complete)) {
					PostModultDataParse.postNoticReplyDataParse((JSONObject) response, complete);
				}
			}
		});
	}

	/**
	 * 回复作业
	 * @param rid 所回复的回复 id，直接回复作业时为 32 个 9
	 * @param rto 回复对象的用户 id
	 * @param ishow "1" 公开，"0" 只有对方可见
	 */
	public static void postWorkReply(ZBApplication application, String workid, String rid, String userid, String rto,
			String content, String ishow, final DataParserComplete complete) {
		RequestParams params = userParams(application);
		params.put("wid", workid);
		params.put("rid", rid);
		params.put("uid", userid);
		params.put("rto", rto);
		params.put("content", content);
		// ishow is sent as the string it is given, so the caller must pass "1" or "0" exactly.
		params.put("ishow", ishow);
		JsonHttpRequestEngine.httpPost(WORK_REPLY_PATH, params, new RequestResponseComplete() {
			@Override
			public void response(int statusCode, Object response) {
				if (isJson(response, complete)) {
					PostModultDataParse.postWorkReplyDataParse((JSONObject) response, complete);
				}
			}
		});
	}

	/**
	 * 发起投票
	 * @param endTime 截止日期 yyyy-MM-dd
	 * @param classIds 参与班级 id，逗号分隔
	 * @param type 1 单选，0 多选
	 * @param options 选项，逗号分隔
	 */
	public static void postVote(ZBApplication application, String endTime, String classIds, String title, int type,
			String options, final DataParserComplete complete) {
		RequestParams params = userParams(application);
		params.put("title", title);
		// The int becomes its decimal text, so 1 is sent as "1" and 0 as "0".
		params.put("type", String.valueOf(type));
		params.put("option", options);
		params.put("classid", classIds);
		// The end date travels as "tdate", not as "date" as it does in the homework requests.
		params.put("tdate", endTime);
		JsonHttpRequestEngine.httpPost(URLS.SEND_VOTE_PATH, params, new RequestResponseComplete() {
			@Override
			public void response(int statusCode, Object response) {
				if (isJson(response, complete)) {
					// Only this answer is parsed by MinorModuleDataParse; every other method here
					// hands its answer to PostModultDataParse.
					MinorModuleDataParse.postVoteDataParse((JSONObject) response, complete);
				}
			}
		});
	}
}
