/*
 * Sends the account-binding requests: binding another account to the signed-in user, listing and
 * removing bindings, and fetching a bound user's new-message count. Each static method builds a
 * RequestParams set, issues one asynchronous GET through JsonHttpRequestEngine and hands a
 * JSONObject response to the matching BindUserDataParse method. Anything else arriving in the
 * callback becomes parserCompleteFail(-1). The methods share no state beyond the ZBApplication
 * passed in, so they can be called in any order.
 */
package com.selberix.bajx.datamanager;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.dataparse.BindUserDataParse;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.JsonHttpRequestEngine;
import com.selberix.bajx.network.utils.RequestResponseComplete;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.VersionUtils;
import com.selberix.bajx.utils.ZBLog;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class BindUserManager{

	public static final String BIND_PATH = "bind/add?";
	public static final String BIND_LIST_PATH = "bind/list?";
	public static final String BIND_REMOVE_PATH = "bind/remove?";
	/**
	 * Used by bindUserFlag for the per-user new-message count rather than for a binding operation.
	 */
	public static final String MESSAGE_COUNT_PATH = "mt?";
	private static final String TAG = "BindUserManager";

	/**
	 * 绑定用户
	 * @param application
	 * @param aid 被绑定人ID,即缺省用户ID
	 * @param acode 被绑定人学校code,即缺省用户学校code
	 * @param logincode 绑定用户的code
	 * @param pwd 绑定用户的密码
	 * @param usertype 用户类型
	 * @param complete
	 */
	public static void bindUser(final ZBApplication application, String aid,String acode,String logincode,String pwd,String usertype, final DataParserComplete complete){
		RequestParams params = new RequestParams();
		// The request is made on behalf of the signed-in user from getUser_2, while aid and acode
		// identify the account being bound.
		params.put("code", application.getUser_2().getSchoolCode());
		params.put("userid", application.getUser_2().getUserid());
		// The key is derived from the signed-in user's id, not from aid or logincode.
		params.put("key", new KeyUtils().getKey(application.getUser_2().getUserid()));
		params.put("aid", aid);
		params.put("acode", acode);
		params.put("logincode", logincode);
		params.put("pwd", pwd);
		params.put("usertype", usertype);
		params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));

		ZBLog.e(TAG, "bindUser aid=" + aid + ", usertype=" + usertype);
		JsonHttpRequestEngine.httpGet(BIND_PATH, params, new RequestResponseComplete() {
			@Override
			public void response(int responseCode, Object responseData) {
				// Only a JSONObject is parsed; the responseCode is ignored, so, for example, a
				// code of 200 with a null body still reaches the failure branch.
				if(responseData!=null && responseData instanceof JSONObject){
					BindUserDataParse.bindUser((JSONObject)responseData, complete);
				}else{
					// -1 is the single failure code for a missing or non-object response, whatever
					// the transport reported.
					complete.parserCompleteFail(-1);
				}
			}
		});
	}

	/**
	 * 获取绑定用户的新消息数量
	 *
	 * @param application
	 * @param userid 被绑定人ID
	 * @param code   被绑定人学校code
	 */
	public static void bindUserFlag(final ZBApplication application, final String userid, String code, final DataParserComplete complete) {
		RequestParams params = new RequestParams();
		// Key, uid and code all come from the arguments, so counts can be requested for any bound
		// user; the application is used only for the version name and for the parser.
		params.put("key", new KeyUtils().getKey(userid));
		params.put("uid", userid);
		params.put("code", code);
		params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
		ZBLog.e(TAG, "bindUserFlag  params =  " + params.toString());
		JsonHttpRequestEngine.httpGet(MESSAGE_COUNT_PATH, params, new RequestResponseComplete() {
			@Override
			public void response(int responseCode, Object responseData) {
				if (responseData != null && responseData instanceof JSONObject) {
					// The userid is forwarded so the parser receives which bound user the counts
					// in this response belong to.
					BindUserDataParse.bindUserFlagDataParse(application, userid, (JSONObject) responseData, complete);
				} else {
					complete.parserCompleteFail(-1);
				}
			}
		});
	}

	/**
	 * 获取绑定用户列表
	 * @param application
	 * @param complete
	 */
	public static void bindUserList(final ZBApplication application, final DataParserComplete complete){
		RequestParams params = new RequestParams();
		// The list is always that of the signed-in user; no other account can be queried through
		// this method.
		params.put("code", application.getUser_2().getSchoolCode());
		params.put("userid", application.getUser_2().getUserid());
		params.put("key", new KeyUtils().getKey(application.getUser_2().getUserid()));
		params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
		JsonHttpRequestEngine.httpGet(BIND_LIST_PATH, params, new RequestResponseComplete() {
			@Override
			public void response(int responseCode, Object responseData) {
				if(responseData!=null && responseData instanceof JSONObject){
					BindUserDataParse.bindUserListDataParse(application, (JSONObject)responseData, complete);
				}else{
					complete.parserCompleteFail(-1);
				}
			}
		});
	}

	/**
	 * 解除绑定
	 * @param application
	 * @param userid 绑定人同行证
	 * @param aid  被绑定人同行证
	 * @param complete
	 */
	public static void removeBindUser(final ZBApplication application, String userid, String aid, final DataParserComplete complete){
		RequestParams params = new RequestParams();
		// The caller's userid supplies both the userid parameter and the key, while the school
		// code still comes from the signed-in user.
		params.put("userid", userid);
		params.put("code", application.getUser_2().getSchoolCode());
		params.put("aid", aid);
		params.put("key", new KeyUtils().getKey(userid));
		params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
		JsonHttpRequestEngine.httpGet(BIND_REMOVE_PATH, params, new RequestResponseComplete() {
			@Override
			public void response(int responseCode, Object responseData) {
				if(responseData!=null && responseData instanceof JSONObject){
					BindUserDataParse.removeBindUser((JSONObject)responseData, complete);
				}else{
					complete.parserCompleteFail(-1);
				}
			}
		});
	}
}
