/*
 * Interprets the server's replies to publishing actions: posting assignments and notices, replying
 * to them, and a per-student status list. The plain variants read only the integer "msg" code and
 * hand that same code to parserCompleteSuccess or parserCompleteFail, with -2 for unreadable JSON.
 * The _v1 variants expect a different reply shape. They take the status from "code" and a text
 * from "msg", and report through HttpResponseComplete with strings. When the server text is empty,
 * they fall back to fixed texts.
 */
package com.selberix.bajx.dataparse;

import com.selberix.bajx.app.Constant;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.HttpResponseComplete;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.ZBLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *@description 发布消息解析模块;
*/
public class PostModultDataParse {





	/**
	 * @Description: 请求缺勤学生
	 */
	public static void exceptionStudentDataParse(JSONObject result,DataParserComplete parserComplete) {

		try {
			ZBLog.e("exceptionStudentDataParse",result.toString());
			int msg = result.getInt("msg");
			if(msg == Constant.RESPONSE_STATUS_SUCESS){
				Map<String, Integer> map = new HashMap<String, Integer>();
				// Builds a studentid-to-status map from the data array. If a studentid repeats,
				// the later entry's status overwrites the earlier one, so the map can hold fewer
				// entries than the array; an empty array yields an empty map.
				JSONArray arr = result.getJSONArray("data");
				for(int i=0;i<arr.length();i++){
					JSONObject object = arr.getJSONObject(i);
					String studentid = object.getString("studentid");
					int status = object.getInt("status");
					map.put(studentid, status);
				}
				parserComplete.parserCompleteSuccess(map);
			}else {
				parserComplete.parserCompleteFail(msg);
			}
		}catch (JSONException e1) {
			parserComplete.parserCompleteFail(-2);
		}

	}

    /**
     * @Description: 作业发布解析
     */
    public static void postNewWorkDataParse(JSONObject result,DataParserComplete parserComplete) {

        try {
            ZBLog.e("postNewWorkDataParse",result.toString());
            int msg = result.getInt("msg");
            if(msg == Constant.RESPONSE_STATUS_SUCESS){
                // On success the callback receives the status code itself, not any payload.
                parserComplete.parserCompleteSuccess(msg);
            }else {
                parserComplete.parserCompleteFail(msg);
            }
        }catch (JSONException e1) {
            parserComplete.parserCompleteFail(-2);
        }

    }


	public static void postNoticDataParse(JSONObject result,DataParserComplete parserComplete) {
		try {
			ZBLog.e("postNoticDataParse",result.toString());
			// Same code-only handling as postNewWorkDataParse, for notices.
			int msg = result.getInt("msg");
            if(msg == Constant.RESPONSE_STATUS_SUCESS){
                parserComplete.parserCompleteSuccess(msg);
            }else {
                parserComplete.parserCompleteFail(msg);
            }
		}catch (JSONException e1) {
			parserComplete.parserCompleteFail(-2);
		}

	}

    /**
     * 通知发布结果解析
     * @param result
     * @param parserComplete
     */
    public static void postNoticDataParse_v1(JSONObject result,HttpResponseComplete parserComplete) {
        try {
            ZBLog.e("postNoticDataParse",result.toString());
            // Here code, not msg, carries the status, and msg is a text read in both branches. A
            // missing msg key raises a JSONException, which ends in the fixed data-error text
            // rather than the send-failure text.
            int code = result.getInt("code");
            if(code == Constant.RESPONSE_STATUS_SUCESS){
                String msg = result.getString("msg");
                // An empty server text on success is replaced by a fixed success string, so the
                // caller always has something to show.
                if(JudgeConstancUtils.isEmpty(msg)){
                    parserComplete.responseSuccess("\u53d1\u9001\u6210\u529f");
                }else{
                    parserComplete.responseSuccess(msg);
                }

            }else {
                String msg = result.getString("msg");
                // Likewise, a failure with empty text gets a fixed fallback string instead of the
                // server's.
                if(JudgeConstancUtils.isEmpty(msg)){
                    parserComplete.responseFail("\u53d1\u9001\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                }else{
                    parserComplete.responseFail(msg);
                }

            }
        }catch (JSONException e1) {
            parserComplete.responseFail("\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
        }

    }

	public static void postNoticReplyDataParse(JSONObject result,DataParserComplete parserComplete) {
		try {
			ZBLog.e("postNoticReplyDataParse",result.toString());
			// Reply posting follows the same code-only protocol as the other plain variants.
			int msg = result.getInt("msg");
			if(msg == Constant.RESPONSE_STATUS_SUCESS){
				parserComplete.parserCompleteSuccess(msg);
			}else {
				parserComplete.parserCompleteFail(msg);
			}
		}catch (JSONException e1) {
			parserComplete.parserCompleteFail(-2);
		}

	}

	public static void postWorkDataParse(JSONObject result,DataParserComplete parserComplete) {
		try {
            ZBLog.e("postWorkDataParse",result.toString());
			int msg = result.getInt("msg");
            if(msg == Constant.RESPONSE_STATUS_SUCESS){
                parserComplete.parserCompleteSuccess(msg);
            }else {
                parserComplete.parserCompleteFail(msg);
            }
		}catch (JSONException e1) {
			parserComplete.parserCompleteFail(-2);
		}

	}

    /**
     * 作业发布结果解析
     * @param result
     * @param parserComplete
     */
    public static void postWorkDataParse_v1(JSONObject result,HttpResponseComplete parserComplete) {
        try {
            ZBLog.e("postNoticDataParse",result.toString());
            // Mirrors postNoticDataParse_v1 step for step, including the same three fixed fallback
            // strings.
            int code = result.getInt("code");
            if(code == Constant.RESPONSE_STATUS_SUCESS){
                String msg = result.getString("msg");
                if(JudgeConstancUtils.isEmpty(msg)){
                    parserComplete.responseSuccess("\u53d1\u9001\u6210\u529f");
                }else{
                    parserComplete.responseSuccess(msg);
                }

            }else {
                String msg = result.getString("msg");
                if(JudgeConstancUtils.isEmpty(msg)){
                    parserComplete.responseFail("\u53d1\u9001\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                }else{
                    parserComplete.responseFail(msg);
                }

            }
        }catch (JSONException e1) {
            parserComplete.responseFail("\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
        }

    }

    public static void postWorkReplyDataParse(JSONObject result,DataParserComplete parserComplete) {
        try {
            ZBLog.e("postWorkReplyDataParse",result.toString());
            // Same code-only handling for assignment replies: status back on success, -2 on
            // unreadable JSON.
            int msg = result.getInt("msg");
            if(msg == Constant.RESPONSE_STATUS_SUCESS){
                parserComplete.parserCompleteSuccess(msg);
            }else {
                parserComplete.parserCompleteFail(msg);
            }
        }catch (JSONException e1) {
            parserComplete.parserCompleteFail(-2);
        }

    }
}
