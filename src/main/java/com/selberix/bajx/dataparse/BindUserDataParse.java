/*
 * Parses JSON replies for linked accounts: binding and unbinding another user, listing bound users
 * and summing their flag counts. Every method checks the integer "msg" against
 * Constant.RESPONSE_STATUS_SUCESS, calls the DataParserComplete callback once, and turns a
 * JSONException into failure code -2. The list parser also mirrors the reply into local storage
 * through BindUserPersistence, keyed by the logged-in user's id. The flag parser leaves each count
 * to FlagUtils.judgeKey and adds them up.
 */
package com.selberix.bajx.dataparse;

import com.selberix.bajx.app.Constant;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.dbmanager.BindUserPersistence;
import com.selberix.bajx.entity.BindUser;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.FlagUtils;
import com.selberix.bajx.utils.ZBLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindUserDataParse {
	private static final String TAG = BindUserDataParse.class.getName();

	// 绑定
	public static void bindUser(JSONObject jsonObject,
			DataParserComplete dataParserComplete) {
		try {
			ZBLog.e("bindUser", jsonObject.toString());
			int msg = jsonObject.getInt("msg");
			if (msg == Constant.RESPONSE_STATUS_SUCESS) {
				// Success carries only the status value.
				dataParserComplete.parserCompleteSuccess(msg);
			} else {
				dataParserComplete.parserCompleteFail(msg);
			}
		} catch (JSONException e) {
			dataParserComplete.parserCompleteFail(-2);
			ZBLog.e(TAG, e.toString());
		}
	}

	// 绑定查看已绑定用户
	public static void bindUserListDataParse(ZBApplication application,
			JSONObject jsonObject, DataParserComplete dataParserComplete) {
		try {
			// 响应中含密码，只记录状态
			ZBLog.e("bindUserListDataParse", String.valueOf(jsonObject.opt("msg")));
			int msg = jsonObject.getInt("msg");
			if (msg == Constant.RESPONSE_STATUS_SUCESS) {
				// Stored bind users for the current user are deleted before the new list is
				// written, so local storage ends up matching the reply. If an item fails to parse
				// afterwards, the deleted rows stay gone and only the items before it are stored.
				BindUserPersistence.deleteBindUser(application
						.getApplicationContext(), application.getUser_2()
						.getUserid());
				List<BindUser> bindUsers = new ArrayList<BindUser>();
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					String bindid = jsonObject2.getString("userid");
					String schoolcode = jsonObject2.getString("schoolcode");
					String logincode = jsonObject2.getString("logincode");
					String pwd = jsonObject2.getString("pwd");
					int usertype = jsonObject2.getInt("usertype");
					String username = jsonObject2.getString("username");
					int status = jsonObject2.getInt("status");
					BindUser bindUser = new BindUser();
					bindUser.setBindId(bindid);
					bindUser.setSchoolCode(schoolcode);
					bindUser.setLoginName(logincode);
					bindUser.setPwd(pwd);
					bindUser.setUserType(usertype);
					bindUser.setUsername(username);
					bindUser.setBindStatus(status);
					// Every user from the reply is marked with islogin 1.
					bindUser.setIslogin(1);
					bindUsers.add(bindUser);
					// Each user is stored as soon as it is built, under the logged-in user's id,
					// so storage and the returned list hold the same entries in the same order.
					BindUserPersistence.insertBindUser(application
							.getApplicationContext(), application.getUser_2()
							.getUserid(), bindUser);
				}
				dataParserComplete.parserCompleteSuccess(bindUsers);
			} else {
				dataParserComplete.parserCompleteFail(msg);
			}
		} catch (JSONException e) {
			dataParserComplete.parserCompleteFail(-2);
			ZBLog.e(TAG, e.toString());
		}
	}

	// 查看动态设置标志
	public static void bindUserFlagDataParse(ZBApplication application,
			String logincode, JSONObject jsonObject,
			DataParserComplete dataParserComplete) {
		try {
			ZBLog.e("bindUserFlagDataParse", jsonObject.toString());
			int msg = jsonObject.getInt("msg");
			if (msg == Constant.RESPONSE_STATUS_SUCESS) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				int total = 0;
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					String v = jsonObject2.getString("v");
					String type = jsonObject2.getString("t");
					// Remaps the server's "v" code before the lookup: 1 becomes 2, 6 becomes 3, 2
					// becomes 6, 5 stays 5, and any other value passes through unchanged. For
					// example, {"v":"1","t":"3"} calls judgeKey with "2" and 3.
					if (v.equals("1")) {
						v = "2";
					} else if (v.equals("6")) {
						v = "3";
					} else if (v.equals("5")) {
						v = "5";
					} else if (v.equals("2")) {
						v = "6";
					}
					String result = FlagUtils.judgeKey(application, logincode,
							v, Integer.parseInt(type));
					// judgeKey's string result is parsed and added, so results "2" and "4" give a
					// total of 6, and an empty data array gives 0.
					int num = Integer.parseInt(result);
					total += num;
				}
				dataParserComplete.parserCompleteSuccess(total);
			} else {
				dataParserComplete.parserCompleteFail(msg);
			}
		} catch (JSONException e) {
			dataParserComplete.parserCompleteFail(-2);
			ZBLog.e(TAG, e.toString());
		}
	}

	// 移除被绑定用户
	public static void removeBindUser(JSONObject jsonObject,
			DataParserComplete dataParserComplete) {
		try {
			ZBLog.e("removeBindUser", jsonObject.toString());
			int msg = jsonObject.getInt("msg");
			if (msg == Constant.RESPONSE_STATUS_SUCESS) {
				// Success carries only the status value.
				dataParserComplete.parserCompleteSuccess(msg);
			} else {
				dataParserComplete.parserCompleteFail(msg);
			}
		} catch (JSONException e) {
			dataParserComplete.parserCompleteFail(-2);
			ZBLog.e(TAG, e.toString());
		}
	}

}
