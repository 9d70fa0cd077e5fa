/*
 * Wraps the app's shared server calls: the class list for a teacher, the device-token update, the
 * panel module list, per-user module data, avatar upload and download, feedback and server time.
 * Most methods read the logged-in user from ZBApplication.getUser_2(), build request parameters
 * and hand the request to JsonHttpRequestEngine, JsonRestClient or FileServerManager with a
 * callback, so results usually reach the caller later through DataParserComplete. GET calls send
 * flat parameters, while POST calls pack their fields into a map that is serialized as one json
 * parameter, with the app version beside it. A JSONObject reply goes to a CommonDataParser method,
 * and anything else is reported as failure code -1.
 */
package com.selberix.bajx.datamanager;

import android.os.Build;

import com.selberix.bajx.app.Constant;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.dataparse.CommonDataParser;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.JsonHttpRequestEngine;
import com.selberix.bajx.network.utils.JsonRestClient;
import com.selberix.bajx.network.utils.RequestResponseComplete;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.HashMapToJsonUtils;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.UpdateKeyUtils;
import com.selberix.bajx.utils.VersionUtils;
import com.selberix.bajx.utils.ZBLog;
import com.selberix.chat.network.utils.FileServerManager;
import com.selberix.chat.utils.FileExploer;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;

/**
 * 公共的网络请求，例如通过老师id获取gid,更新用户deviceToken，更新设备，获取设备id的Model_Json,时间
 * 
 * 
 */
public class CommonManager {

	/** 获取老师底下所有的班级 */
	public final static String CLASS_GET_BY_TEACHER = "common/getclassbyteacher?";
	/** 模块图标更新 */
	public final static String MODEL_LIST_PATH = "panel/list?";
	/** 更新用户信息。例如获取用户deviceToken */
	private static final String UPDATE_TOKEN_PATH = "account/updatedevice?";
	/** 上传用户头像 */
	public static final String UPLOAD_USER_HEAD_PATH = "account/upload?";
	/** 获取用户头像 */
	public static final String GET_USER_HEAD_PATH = "account/photo?";
	/** 关于面板 */
	public static final String ABOUT_PANEL_PATH = "jxm/panel/about?";
	/** 族长专属模块详情key值存储信息的获取 */
	public static final String USERINFO_MODEL_LIST_PATH = "teacher/module?";
	/** 意见反馈 */
	public static final String FEEDBACK_PATH = "feedback/index?";
	/** 获取服务器时间 */
	private static final String SYSTEM_TIME_PATH = "common/getdate";

	/**
	 * 获取班级
	 * 
	 * @param application
	 * @param complete
	 */
	public static void getClassByTeacher(final ZBApplication application,
			final DataParserComplete complete) {
		// These go out as plain GET parameters, and both the school code and the teacher id come
		// from the current user, so getUser_2() must already hold a logged-in user.
		RequestParams params = new RequestParams();
		params.put("code", application.getUser_2().getSchoolCode());
		params.put("tid", application.getUser_2().getUserid());

		// The key is derived from the same user id that is sent as tid.
		params.put("key",
				new KeyUtils().getKey(application.getUser_2().getUserid()));
		// The app version name is sent as v by every request in this class except two: the
		// server-time call sends none, and the avatar download passes it as version in its URL.
		params.put("v",
				VersionUtils.getVersionName(application
						.getApplicationContext()));

		JsonHttpRequestEngine.httpGet(CLASS_GET_BY_TEACHER, params,
				new RequestResponseComplete() {
					@Override
					public void response(int resultCode, Object responseData) {
						// Only a JSONObject is parsed, while null or any other type, such as a raw
						// string, ends in parserCompleteFail(-1), so complete must not be null.
						if (responseData != null
								&& responseData instanceof JSONObject) {
							CommonDataParser.classGetByTeacherDataParser(
									(JSONObject) responseData, complete);
						} else {
							complete.parserCompleteFail(-1);
						}
					}
				});

	}

	/**
	 * 更新用户DeviceToken
	 * 
	 * @param uid
	 * @param complete
	 */
	public static void postUserDeviceToken(final ZBApplication application,
			String uid, final DataParserComplete complete) {
		// The stored token is dereferenced by length() below, so the config lookup must not return
		// null here.
		String deviceToken = ConfigFileUtils.getConfigInfo(application,
				"UserInfoConfig", "DeviceToken");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("code", application.getUser_2().getSchoolCode());
		params.put("type", "0");
		params.put("uid", uid);
		// An empty stored token is sent as an empty string, so the token field is present in the
		// JSON either way.
		if (deviceToken.length() != 0) {
			params.put("token", deviceToken);
		} else {
			params.put("token", "");
		}

		// Unlike the class lookup, this key is derived from the uid argument rather than from the
		// current user's id.
		params.put("key", new KeyUtils().getKey(uid));

		RequestParams requestParams = new RequestParams();
		// All the fields above travel as one serialized JSON string under json, and only v stays a
		// separate form field.
		requestParams.put("json",
				HashMapToJsonUtils.getnWorkJsonStr(params));
		requestParams.put("v",
				VersionUtils.getVersionName(application
						.getApplicationContext()));
		// 响应结果不做处理
		JsonHttpRequestEngine.httpPost(UPDATE_TOKEN_PATH, requestParams,
				new RequestResponseComplete() {

					// The reply is ignored and complete is never called, so callers get no success
					// or failure signal from this method.
					@Override
					public void response(int resultCode, Object responseData) {
					}

				});

	}

	/**
	 * 更新设备，获取Model_Json
	 * 
	 * @param application
	 * @param lastDate
	 * @param complete
	 */
	public static void loadModel(final ZBApplication application,
			String lastDate, final DataParserComplete complete) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("code", application.getUser_2().getSchoolCode());
		params.put("type", application.getUser_2().getUserType());
		params.put("lastdate", lastDate);
		// Only this call builds its key with UpdateKeyUtils.getAPPKey on the school code and sends
		// through httpPostUpdate; lastdate is passed through unchanged from the caller.
		params.put("key",
				new UpdateKeyUtils().getAPPKey(application.getUser_2()
						.getSchoolCode()));
		RequestParams requestParams = new RequestParams();
		requestParams.put("json",
				HashMapToJsonUtils.getnWorkJsonStr(params));
		requestParams.put("v",
				VersionUtils.getVersionName(application
						.getApplicationContext()));

		JsonHttpRequestEngine.httpPostUpdate(MODEL_LIST_PATH, requestParams,
				new RequestResponseComplete() {
					@Override
					public void response(int resultCode, Object responseData) {
						if (responseData != null
								&& responseData instanceof JSONObject) {
							CommonDataParser.parseModelJsonData(application,
									(JSONObject) responseData, complete);
						} else {
							complete.parserCompleteFail(-1);
						}
					}
				});
	}
	/**
	 * 获取族长专属模块详情key值存储信息的接口
	 * @param application
	 * @param lastDate
	 * @param complete
	 */
	public static void loadUserInfoModel(final ZBApplication application,
			String lastDate, final DataParserComplete complete) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("code", application.getUser_2().getSchoolCode());
		params.put("type", application.getUser_2().getUserType());
		params.put("lastdate", lastDate);
		// These are the same fields as in loadModel, but here the key comes from KeyUtils on the
		// school code and the request goes through plain httpPost to the teacher module path.
		params.put("key",
				new KeyUtils().getKey(application.getUser_2()
						.getSchoolCode()));
		RequestParams requestParams = new RequestParams();
		requestParams.put("json",
				HashMapToJsonUtils.getnWorkJsonStr(params));
		requestParams.put("v",
				VersionUtils.getVersionName(application
						.getApplicationContext()));

		JsonHttpRequestEngine.httpPost(USERINFO_MODEL_LIST_PATH, requestParams,
				new RequestResponseComplete() {
					@Override
					public void response(int resultCode, Object responseData) {
						if (responseData != null
								&& responseData instanceof JSONObject) {
							CommonDataParser.parseUserInfoModelJsonData(application,
									(JSONObject) responseData, complete);
						} else {
							complete.parserCompleteFail(-1);
						}
					}
				});
	}

	/**
	 * 上传头像
	 * 
	 * @param filePath
	 * @param complete
	 */
	public static void uploadHeadImage(final ZBApplication application,
			String filePath, final DataParserComplete complete) {
		// If the file cannot be opened, the exception is only printed and inputStream stays null,
		// and the request below is still built and sent.
		File file = new File(filePath);
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("code", application.getUser_2().getSchoolCode());
		params.put("id", application.getUser_2().getUserid());
		params.put("type", application.getUser_2().getUserType());
		params.put("key", new KeyUtils().getKey(application.getUser_2()
				.getUserid()));
		RequestParams requestParams = new RequestParams();
		requestParams.put(
"json",
				HashMapToJsonUtils.getnWorkJsonStr(params));
		requestParams.put("v",
				VersionUtils.getVersionName(application
						.getApplicationContext()));
		// This attaches the opened image stream as a stream part of the multipart request body.
		requestParams.put("&secret_passwords", inputStream);

		// The request is posted through JsonRestClient with a raw AsyncHttpResponseHandler, so no
		// CommonDataParser step runs, and any 2xx reply counts as success whatever its body
		// contains.
		JsonRestClient.post(UPLOAD_USER_HEAD_PATH, requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						ZBLog.e("async", "success!!!!!" + new String(responseBody));
						// Only this method checks complete for null before calling it; success
						// always reports 1 and failure reports -1.
						if (complete != null) {
							complete.parserCompleteSuccess(1);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						ZBLog.e("async", "fail!!!!" + headers + error.getMessage()
								+ error.getLocalizedMessage());
						if (complete != null) {
							complete.parserCompleteFail(-1);
						}

					}

				});

	}

	/**
	 * 获取用户头像
	 * 
	 * @param application
	 * @param complete
	 */
	public static void getUserAvatar(final ZBApplication application,
			final DataParserComplete complete) {
		// The cache file name is the user id plus .png, so id 1024 gives 1024.png under
		// Constant.User_HEAD_Path.
		final String fileName = application.getUser_2().getUserid() + ".png";
		// 存在文件直接返回给页面；不存在则重新进行下载
		if (FileExploer.isFileExist(Constant.User_HEAD_Path, fileName)) {
			complete.parserCompleteSuccess(Constant.User_HEAD_Path + fileName);
		} else {//不存在
			// The download URL carries the uid, a key derived from that id and the version name as
			// query parameters, and the file is saved under the same name and folder that the
			// cache check above looks in.
			FileServerManager.downloadWorkFile(
					"http://api.example/jxb/account/photo?uid="
							+ application.getUser_2().getUserid() + "&key="
							+ new KeyUtils().getKey(application.getUser_2().getUserid()) + "&version="
							+ VersionUtils
									.getVersionName(application
											.getApplicationContext()),
					fileName, Constant.User_HEAD_Path,
					new RequestResponseComplete() {

						@Override
						public void response(int resultCode, Object responseData) {
							// Any non-null reply counts as success, and the caller receives the
							// expected local path rather than the reply itself.
							if (responseData != null) {
								complete.parserCompleteSuccess(Constant.User_HEAD_Path
										+ fileName);
							} else {
								complete.parserCompleteFail(-1);
							}

						}

					});

		}
	}

	/**
	 * 意见反馈
	 * 
	 * @param application
	 *            需要application中的user和版本号
	 * @param contactWay
	 *            联系方式，电话或邮件
	 * @param screenName
	 *            ，手机分辨率
	 * @param feedbackContent
	 *            ，反馈内容
	 * @param complete
	 */
	public static void feedback(final ZBApplication application,
			String contactWay, String screenName, String feedbackContent,
			final DataParserComplete complete) {
		// The feedback fields describe the user, the app version, the OS release and the screen,
		// and all of them go inside the json parameter.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("code", application.getUser_2().getSchoolCode());
		params.put("uid", application.getUser_2().getUserid());
		params.put("uname", application.getUser_2().getUsername());
		params.put("utype", application.getUser_2().getUserType());
		params.put("dtype", 1);// 移动设备
		params.put("vcode", VersionUtils.getVersionName(application
				.getApplicationContext()));
		params.put("contact", contactWay);
		// Build.VERSION.RELEASE is the Android release string, such as 9 or 11.
		params.put("vos", Build.VERSION.RELEASE);
		params.put("screen", screenName);
		params.put("content", feedbackContent);

		params.put("key", new KeyUtils().getKey(application.getUser_2()
				.getUserid()));

		RequestParams requestParams = new RequestParams();
		requestParams.put("json",
				HashMapToJsonUtils.getnWorkJsonStr(params));
		requestParams.put("v",
				VersionUtils.getVersionName(application
						.getApplicationContext()));

		JsonHttpRequestEngine.httpPost(FEEDBACK_PATH, requestParams, new RequestResponseComplete() {

			@Override
			public void response(int resultCode, Object responseData) {
				if (responseData != null && responseData instanceof JSONObject) {
					CommonDataParser.feedbackJsonData((JSONObject) responseData, complete);
				} else {
					complete.parserCompleteFail(-1);
				}
			}
		});

	}
	/**
	 * 获取服务器时间
	 * @param complete
	 */
	public static void getServiceSystemTime(final DataParserComplete complete){
		// No key, version or user fields are sent, so this call never touches the application or
		// the logged-in user.
		RequestParams params = new RequestParams();
		JsonHttpRequestEngine.httpPost(SYSTEM_TIME_PATH, params, new RequestResponseComplete() {
			
			@Override
			public void response(int resultCode, Object responseData) {
				if (responseData != null && responseData instanceof JSONObject) {
					CommonDataParser.serviceSystemTimeDataParser((JSONObject)responseData, complete);
				}else{
					complete.parserCompleteFail(-1);
				}
			}
		});
	}
	

}
