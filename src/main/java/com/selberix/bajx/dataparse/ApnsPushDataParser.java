/*
 * Turns server JSON replies about push and message-alert settings into calls on a
 * DataParserComplete callback. Each method logs the reply, reads its integer "response" field and
 * compares it with Constant.RESPONSE_STATUS_SUCESS. On a match it calls parserCompleteSuccess with
 * its own payload. Any other code goes unchanged to parserCompleteFail, and a missing or
 * non-integer field becomes parserCompleteFail(-2).
 */
package com.selberix.bajx.dataparse;

import com.selberix.bajx.app.Constant;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.ZBLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ApnsPushDataParser {
    /**
     * On success the callback gets the fixed value 1, not the status code.
     */
    public static void userCheckDataParser(JSONObject response, DataParserComplete parserComplete) {

        try {
            ZBLog.e("userCheckDataParser", response.toString());
            int msg = response.getInt("response");
            if (msg == Constant.RESPONSE_STATUS_SUCESS) {
                parserComplete.parserCompleteSuccess(1);
            } else {
                parserComplete.parserCompleteFail(msg);
            }

        } catch (JSONException e) {
            parserComplete.parserCompleteFail(-2);
        }
    }

    /**
     * On success the payload is the fixed string "success", so callers receive a String here
     * rather than an int.
     */
    public static void settingOfflineMsgAlertDataParser(JSONObject response, DataParserComplete parserComplete) {

        try {
            ZBLog.e("settingOfflineMsgAlertDataParser", response.toString());
            int msg = response.getInt("response");
            if (msg == Constant.RESPONSE_STATUS_SUCESS) {

                parserComplete.parserCompleteSuccess("success");
            } else {
                parserComplete.parserCompleteFail(msg);
            }

        } catch (JSONException e) {
            parserComplete.parserCompleteFail(-2);
        }
    }

    public static void groupchatMsgSetting(JSONObject response, DataParserComplete parserComplete) {

        try {
            ZBLog.e("settingOfflineMsgAlertDataParser", response.toString());
            int msg = response.getInt("response");
            // The "status" field is read only after the server reports success. If it is missing,
            // the JSONException path reports -2 even though the reply status was a success.
            if (msg == Constant.RESPONSE_STATUS_SUCESS) {
                int status = response.getInt("status");
                parserComplete.parserCompleteSuccess(status);
            } else {
                parserComplete.parserCompleteFail(msg);
            }

        } catch (JSONException e) {
            parserComplete.parserCompleteFail(-2);
        }
    }
}
