/*
 * Static helpers for phone binding: bind a mobile number to the current user, request an SMS
 * verification code, and check whether an account exists. Each builds RequestParams, sends them
 * through JsonHttpRequestEngine, and routes a JSONObject reply to the matching BindPhoneDataParse
 * method. A null or non-JSON reply reaches complete.parserCompleteFail(-1) instead. bindPhone and
 * loadSMSVerify read the school code from ZBApplication.getUser_2(), so that must return a user
 * first.
 */
package com.selberix.bajx.datamanager;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.dataparse.BindPhoneDataParse;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.JsonHttpRequestEngine;
import com.selberix.bajx.network.utils.RequestResponseComplete;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.VersionUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 绑定手机相关网络服务类
 */
public class BindPhoneManager {
    private static final String TAG = "BindUserManager";

    /**
     * ACCOUNT_EXIST_PATH is shared by verifyMobile and verifyMobileFindPwd.
     */
    public static final String BIND_PHONE_PATH = "bind/mobile?";
    public static final String SMSPORT_SENDVERIFY_PATH = "smsport/sendverify?";
    public static final String ACCOUNT_EXIST_PATH = "account/exist?";

    /**
     * 绑定手机号
     *
     */
    public static void bindPhone(final ZBApplication application, String mobile, final DataParserComplete complete) {

        RequestParams params = new RequestParams();
        params.put("code", application.getUser_2().getSchoolCode());
        params.put("userid", application.getUser_2().getUserid());
        params.put("mobile", mobile);
        // The key is derived from the current user's id, not from the mobile number being bound.
        params.put("key", new KeyUtils().getKey(application.getUser_2().getUserid()));
        params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));

        JsonHttpRequestEngine.httpGet(BIND_PHONE_PATH, params, new RequestResponseComplete() {
            @Override
            public void response(int statusCode, Object response) {
                if (response != null && response instanceof JSONObject)
                    BindPhoneDataParse.bindPhoneDataParse((JSONObject) response, complete);
                else
                    complete.parserCompleteFail(-1);
            }
        });

    }

    /**
     * 加载短信验证码
     *
     */
    public static void loadSMSVerify(final ZBApplication application, String mobile, final DataParserComplete complete) {
        RequestParams params = new RequestParams();
        // Here the key is derived from the mobile number itself, and the request goes through
        // httpGetSms instead of httpGet.
        params.put("key", new KeyUtils().getKey(mobile));
        params.put("code", application.getUser_2().getSchoolCode());
        params.put("mobile", mobile);
        params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
        JsonHttpRequestEngine.httpGetSms(SMSPORT_SENDVERIFY_PATH, params, new RequestResponseComplete() {
            @Override
            public void response(int statusCode, Object response) {
                if (response != null && response instanceof JSONObject)
                    BindPhoneDataParse.SMSVerifyDataParse((JSONObject) response, complete);
                else
                    complete.parserCompleteFail(-1);
            }
        });
    }

    /**
     * 验证手机是否被注册
     *
     */
    public static void verifyMobile(final ZBApplication application, String account, final DataParserComplete complete) {
        RequestParams params = new RequestParams();
        params.put("key", new KeyUtils().getKey(account));
        params.put("account", account);
        // type "2" is sent for the existence check. Nothing here touches getUser_2(), so this
        // works without a current user; application only supplies the context for the version
        // name.
        params.put("type","2");
        params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
        JsonHttpRequestEngine.httpGet(ACCOUNT_EXIST_PATH, params, new RequestResponseComplete() {
            @Override
            public void response(int statusCode, Object response) {
                if (response != null && response instanceof JSONObject)
                    BindPhoneDataParse.verifyMobile((JSONObject) response, complete);
                else
                    complete.parserCompleteFail(-1);
            }
        });
    }

    /**
     * 验证手机是否重置密码验证
     *
     */
    public static void verifyMobileFindPwd(final ZBApplication application, String account, final DataParserComplete complete) {
        // Builds exactly the same request as verifyMobile; only the reply handling in
        // BindPhoneDataParse.verifyMobileFindPwd differs.
        RequestParams params = new RequestParams();
        params.put("key", new KeyUtils().getKey(account));
        params.put("account", account);
        params.put("type","2");
        params.put("v",VersionUtils.getVersionName(application.getApplicationContext()));
        JsonHttpRequestEngine.httpGet(ACCOUNT_EXIST_PATH, params, new RequestResponseComplete() {
            @Override
            public void response(int statusCode, Object response) {
                if (response != null && response instanceof JSONObject)
                    BindPhoneDataParse.verifyMobileFindPwd((JSONObject) response, complete);
                else
                    complete.parserCompleteFail(-1);
            }
        });
    }

}
