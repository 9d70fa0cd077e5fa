/*
 * Static entry points that build account-related requests (login, logout, password reset and
 * change, user info, app and patch update checks), send them through JsonHttpRequestEngine, and
 * hand the reply to the matching BasicDataParse method. Most calls read the user id and school
 * code from ZBApplication.getUser_2(), so that must return a user before they are called. Every
 * callback treats a null or non-JSONObject reply as failure code -1 on the DataParserComplete.
 * Otherwise the parser decides how complete is notified. No state is kept between calls.
 */
package com.selberix.bajx.datamanager;

import android.content.Context;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.dataparse.BasicDataParse;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.JsonHttpRequestEngine;
import com.selberix.bajx.network.utils.RequestResponseComplete;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.HashMapToJsonUtils;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.MD5;
import com.selberix.bajx.utils.UpdateKeyUtils;
import com.selberix.bajx.utils.VersionUtils;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 基础网络服务类
 */
public class BasicPareseManager {
    private static final String TAG = "BasicPareseManager";
    /**
     * Relative request paths handed to JsonHttpRequestEngine, each already ending in '?';
     * USER_INFO_PATH serves both userinfo and basicUserinfo.
     */
    public static final String LOGIN_PATH = "login/new?";
    public static final String OUTLOGIN_PATH = "login/outlogin?";
    public static final String RESETPWD_PATH = "account/resetpwd?";
    public static final String UPDATA_PASSWORD_PATH = "updatepwd/?";
    public static final String USER_INFO_PATH = "teacher/?";
    public static final String UPDATA_APP_PATH = "version/check/?";
    public static final String UPDATA_APATCH_PATH = "v1/update/checkpatch?";


    /**
     * 登录接口
     *
     * @param username
     * @param password
     * @param complete 
     */
    public static void login(final Context context, final String username, String password, String ispush, String key, final DataParserComplete complete) {

        // The token stored under UserInfoConfig/DeviceToken is sent as read, so an empty stored
        // value gives an empty token field; the lookup must not return null because length() is
        // called on it.
        String token = ConfigFileUtils.getConfigInfo(context, "UserInfoConfig", "DeviceToken");
        // Unlike the other calls, login packs its fields into one JSON object sent as the single
        // 'json' parameter, with the version name beside it as 'v'; the password goes in as given,
        // without the MD5.getMD5Str step used by resetpwd and updatePwd.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("password", password);
        params.put("key", key);
        if (token.length() != 0) {
            params.put("token", token);
        } else {
            params.put("token", "");
        }
        // type is always "0", while ispush and key are passed through unchanged from the caller.
        params.put("type", "0");
        params.put("ispush", ispush);

        RequestParams requestParams = new RequestParams();
        requestParams.put("json", (new JSONObject(params)).toString());
        requestParams.put("v", VersionUtils.getVersionName(context));
        JsonHttpRequestEngine.httpGet(LOGIN_PATH, requestParams, new RequestResponseComplete() {
            @Override
            public void response(int statusCode, Object response) {
                // username is captured by the callback so loginDataParser receives it together
                // with the context and the reply.
                if (response != null && response instanceof JSONObject)
                    BasicDataParse.loginDataParser(context, username, (JSONObject) response, complete);
                else
                    complete.parserCompleteFail(-1);
            }
        });

    }

    /**
     * 注销用户
     */
    public static void outLogin(final ZBApplication application, String userid, String code, final DataParserComplete complete) {
        // Logout takes the user id and school code as arguments instead of reading getUser_2(), so
        // it needs no current user; the key is derived from that same user id.
        RequestParams params = new RequestParams();
        params.put("userid", userid);
        params.put("code", code);
        params.put("key", new KeyUtils().getKey(userid));
        params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));

        JsonHttpRequestEngine.httpGet(OUTLOGIN_PATH, params, new RequestResponseComplete() {
            @Override
            public void response(int statusCode, Object response) {
                if (response != null && response instanceof JSONObject)
                    BasicDataParse.outLoginDataParse((JSONObject) response, complete);
                else
                    complete.parserCompleteFail(-1);
            }
        });
    }

    /**
     * 忘记密码重置密码
     */
    public static void resetpwd(final ZBApplication application, String pwd, final DataParserComplete complete) {
        RequestParams params = new RequestParams();
        // Key, code and user id all come from getUser_2(), which is queried again for each field;
        // the new password is sent only after passing through MD5.getMD5Str.
        params.put("key", new KeyUtils().getKey(application.getUser_2().getUserid()));
        params.put("code", application.getUser_2().getSchoolCode());
        params.put("userid", application.getUser_2().getUserid());
        params.put("pwd", MD5.getMD5Str(pwd));
        params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
        JsonHttpRequestEngine.httpGet(RESETPWD_PATH, params, new RequestResponseComplete() {
            @Override
            public void response(int statusCode, Object response) {
                if (response != null && response instanceof JSONObject)
                    BasicDataParse.resetPwdDataParse((JSONObject) response, complete);
                else
                    complete.parserCompleteFail(-1);
            }
        });
    }

    /**
     * 修改密码
     */
    public static void updatePwd(final ZBApplication application, String newPwd, String oldPwd, final DataParserComplete complete) {
        RequestParams params = new RequestParams();
        params.put("key", new KeyUtils().getKey(application.getUser_2().getUserid()));
        params.put("code", application.getUser_2().getSchoolCode());
        params.put("userid", application.getUser_2().getUserid());
        // Both the new and the old password go through MD5.getMD5Str before sending, matching
        // resetpwd.
        params.put("npwd", MD5.getMD5Str(newPwd));
        params.put("opwd", MD5.getMD5Str(oldPwd));
        params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));

        JsonHttpRequestEngine.httpGet(UPDATA_PASSWORD_PATH, params, new RequestResponseComplete() {
            @Override
            public void response(int statusCode, Object response) {
                if (response != null && response instanceof JSONObject)
                    BasicDataParse.updatePwdDataParse((JSONObject) response, complete);
                else
                    complete.parserCompleteFail(-1);
            }
        });
    }

    /**
     * 更新app
     */
    public static void updateApp(final Context context, String scode, final DataParserComplete complete) {
        // The version code is both sent as vcode and fed to UpdateKeyUtils.getAPPKey to form the
        // key, so both refer to the same build; this map is serialized by HashMapToJsonUtils
        // rather than by JSONObject as in login.
        HashMap params = new HashMap();
        params.put("vcode", VersionUtils.getVersionCode(context));
        params.put("scode", scode);
        params.put("key", new UpdateKeyUtils().getAPPKey(VersionUtils.getVersionCode(context)));

        RequestParams requestParams = new RequestParams();
        requestParams.put("json", HashMapToJsonUtils.getnWorkJsonStr(params));
        requestParams.put("v", VersionUtils.getVersionName(context));
        // Sent with httpGetUpdateApp rather than httpGet, as is the patch check below.
        JsonHttpRequestEngine.httpGetUpdateApp(UPDATA_APP_PATH, requestParams, new RequestResponseComplete() {
            @Override
            public void response(int statusCode, Object response) {
                if (response != null && response instanceof JSONObject)
                    BasicDataParse.updateAppDataParse((JSONObject) response, complete);
                else
                    complete.parserCompleteFail(-1);
            }
        });
    }

    /**
     * 更新apatch
     */
    public static void updataApatch(final Context context, String patchversion, final DataParserComplete complete){
        // Patch check sends plain parameters with no key and no 'v' version name: appversion is
        // the version code, devicetype is fixed at 0, and patchversion is the caller's string.
        RequestParams params = new RequestParams();
        params.put("appversion", VersionUtils.getVersionCode(context));
        params.put("devicetype", 0);
        params.put("patchversion", patchversion);
        JsonHttpRequestEngine.httpGetUpdateApp(UPDATA_APATCH_PATH, params, new RequestResponseComplete() {
            @Override
            public void response(int statusCode, Object response) {
                if (response != null && response instanceof JSONObject)
                    BasicDataParse.updateApatchDataParse((JSONObject) response, complete);
                else
                    complete.parserCompleteFail(-1);
            }
        });
    }

    /**
     * 用户基本信息
     */
    public static void userinfo(final ZBApplication application, final DataParserComplete complete) {
        // Builds the same request as basicUserinfo; only the parser differs, and this one also
        // receives application.
        RequestParams params = new RequestParams();
        params.put("key", new KeyUtils().getKey(application.getUser_2().getUserid()));
        params.put("code", application.getUser_2().getSchoolCode());
        params.put("userid", application.getUser_2().getUserid());
        params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
        JsonHttpRequestEngine.httpGet(USER_INFO_PATH, params, new RequestResponseComplete() {
            @Override
            public void response(int statusCode, Object response) {
                if (response != null && response instanceof JSONObject)
                    BasicDataParse.userinfoDataParse(application, (JSONObject) response, complete);
                else
                    complete.parserCompleteFail(-1);
            }
        });
    }

    /**
     * 用户基本信息
     */
    public static void basicUserinfo(final ZBApplication application, final DataParserComplete complete) {
        RequestParams params = new RequestParams();
        params.put("key", new KeyUtils().getKey(application.getUser_2().getUserid()));
        params.put("code", application.getUser_2().getSchoolCode());
        params.put("userid", application.getUser_2().getUserid());
        params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
        JsonHttpRequestEngine.httpGet(USER_INFO_PATH, params, new RequestResponseComplete() {
            @Override
            public void response(int statusCode, Object response) {
                // basicUserinfoDataParse gets only the reply and complete, not the application.
                if (response != null && response instanceof JSONObject)
                    BasicDataParse.basicUserinfoDataParse((JSONObject) response, complete);
                else
                    complete.parserCompleteFail(-1);
            }
        });
    }
}
