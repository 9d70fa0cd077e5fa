/*
 * Looks up users' display names on the server, caches each one with ConfigFileUtils.saveSecure
 * keyed by user id, then posts the "get_user_name_success" event through EventBusUtils. There is
 * no callback: callers learn of a result only from the event and then read the cache. A failure or
 * non-success status leaves the cache unchanged and posts no event.
 */
package com.selberix.bajx.datamanager;

import com.selberix.bajx.app.Constant;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.entity.UserInfo;
import com.selberix.bajx.network.utils.JsonHttpRequestEngine;
import com.selberix.bajx.network.utils.RequestResponseComplete;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.EventBusUtils;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.VersionUtils;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserManager {

    /**
     * Sends a GET with the key, school code, user id and version as separate query fields rather
     * than one "json" field. The request succeeds only when "msg" equals
     * Constant.RESPONSE_STATUS_SUCESS.
     */
    public static void getUserInfoByUserId(final String userId, String schoolCode) {
        RequestParams params = new RequestParams();
        params.put("key", new KeyUtils().getKey(userId));
        params.put("code", schoolCode);
        params.put("userid", userId);
        params.put("v", VersionUtils.getVersionName(ZBApplication.getGlobalContext()));
        JsonHttpRequestEngine.httpGet("teacher/?", params, new RequestResponseComplete() {

            @Override
            public void response(int status, Object result) {
                if (result != null && result instanceof JSONObject) {
                    JSONObject response = (JSONObject) result;
                    try {
                        if (response.getInt("msg") == Constant.RESPONSE_STATUS_SUCESS) {
                            String dataArray = response.getString("data");
                            // "data" is read as a string and mapped by Gson onto UserInfo. Only
                            // its real name is cached, under the requested userId.
                            UserInfo user = new Gson().fromJson(dataArray, UserInfo.class);
                            ConfigFileUtils.saveSecure(userId, user.getRealName());
                            EventBusUtils.postEvent("get_user_name_success", "");
                        }
                    } catch (JSONException e) {

                    }
                }
            }
        });
    }

    /**
     * Posts a single user id, and the reply's "data" array may hold several user entries. Success
     * here is "ret" equal to 0, not the "msg" status used above.
     */
    public static void getUsernameByUserid(final String userid) {
        RequestParams params = new RequestParams();
        params.put("key", new KeyUtils().getKey(userid));
        params.put("userid", userid);
        params.put("v", VersionUtils.getVersionName(ZBApplication.getGlobalContext()));
        JsonHttpRequestEngine.httpPost("api/v1/users/userinfo?", params, new RequestResponseComplete() {

            @Override
            public void response(int status, Object result) {
                if (result != null && result instanceof JSONObject) {
                    JSONObject response = (JSONObject) result;
                    try {
                        if (response.getInt("ret") == 0) {
                            JSONArray dataArray = response.getJSONArray("data");
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject jsonObject = dataArray.getJSONObject(i);
                                // Each entry is cached under its own "userid". For example, two
                                // entries store two names, and an empty array stores none but
                                // still posts the event.
                                ConfigFileUtils.saveSecure(jsonObject.getString("userid"), jsonObject.getString("username"));
                            }
                            EventBusUtils.postEvent("get_user_name_success", "");
                        }
                    } catch (JSONException e) {

                    }
                }
            }
        });
    }
}
