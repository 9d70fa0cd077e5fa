/*
 * Parses JSON replies for phone binding: sending an SMS code, binding a phone, checking a mobile
 * number and looking up an account by mobile for password recovery. Each method reads the integer
 * "msg", reports success or failure once to the DataParserComplete callback, and turns a
 * JSONException into failure code -2.
 */
package com.selberix.bajx.dataparse;

import com.selberix.bajx.app.Constant;
import com.selberix.bajx.entity.User;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.ZBLog;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneDataParse {
	private static final String TAG = BindUserDataParse.class.getName();

	// 发送短信
	public static void SMSVerifyDataParse(JSONObject jsonObject,
			DataParserComplete dataParserComplete) {
		try {
			// 响应中含验证码，只记录状态
			ZBLog.e("SMSVerifyDataParse", String.valueOf(jsonObject.opt("msg")));
			int msg = jsonObject.getInt("msg");
			if (msg == Constant.RESPONSE_STATUS_SUCESS) {
				JSONObject jsonObject2 = jsonObject.getJSONObject("data");
				String verfiydcode = jsonObject2.getString("verifycode");
				// The caller receives the verification code string itself as the success value.
				dataParserComplete.parserCompleteSuccess(verfiydcode);
			} else {
				dataParserComplete.parserCompleteFail(msg);
			}
		} catch (JSONException e) {
			dataParserComplete.parserCompleteFail(-2);
			ZBLog.e(TAG, e.toString());
		}
	}

	// 绑定手机
	public static void bindPhoneDataParse(JSONObject jsonObject,
			DataParserComplete dataParserComplete) {
		try {
			ZBLog.e("bindPhoneDataParse", jsonObject.toString());
			int msg = jsonObject.getInt("msg");
			if (msg == Constant.RESPONSE_STATUS_SUCESS) {
				// Success carries only the status value; nothing else is read from the reply.
				dataParserComplete.parserCompleteSuccess(msg);
			} else {
				dataParserComplete.parserCompleteFail(msg);
			}
		} catch (JSONException e) {
			dataParserComplete.parserCompleteFail(-2);
			ZBLog.e(TAG, e.toString());
		}
	}

	// 判断该手机号是否可用
	public static void verifyMobile(JSONObject jsonObject,
			DataParserComplete dataParserComplete) {
		try {
			ZBLog.e("removeBindUser", jsonObject.toString());
			int msg = jsonObject.getInt("msg");
			// Both the success and the fail status count as a valid answer and go to
			// parserCompleteSuccess with msg, so the caller must compare the value to tell the two
			// outcomes apart; any other status goes to parserCompleteFail.
			if (msg == Constant.RESPONSE_STATUS_SUCESS
					|| msg == Constant.RESPONSE_STATUS_FAIL) {
				dataParserComplete.parserCompleteSuccess(msg);
			} else {
				dataParserComplete.parserCompleteFail(msg);
			}
		} catch (JSONException e) {
			dataParserComplete.parserCompleteFail(-2);
			ZBLog.e(TAG, e.toString());
		}
	}

	// 验证手机号用于找回密码
	public static void verifyMobileFindPwd(JSONObject jsonObject,
			DataParserComplete dataParserComplete) {
		try {
			ZBLog.e("verifyMobileFindPwd", jsonObject.toString());
			int msg = jsonObject.getInt("msg");
			if (msg == Constant.RESPONSE_STATUS_SUCESS) {
				JSONObject jsonObject2 = jsonObject.getJSONObject("data");
				String schoolcode = jsonObject2.getString("code");
				String userid = jsonObject2.getString("userid");
				// The User holds only schoolcode and userid; its other fields stay at their
				// defaults.
				User user = new User();
				user.setSchoolCode(schoolcode);
				user.setUserid(userid);
				dataParserComplete.parserCompleteSuccess(user);
			} else {
				dataParserComplete.parserCompleteFail(msg);
			}
		} catch (JSONException e) {
			dataParserComplete.parserCompleteFail(-2);
			ZBLog.e(TAG, e.toString());
		}
	}
}
