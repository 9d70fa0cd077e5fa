/*
 * Requests the current user's school class list and department list over GET. Both methods take
 * the school code and user id from application.getUser_2(), so a user must already be set. They
 * also add date, a KeyUtils key and the version name. A JSONObject reply is handed whole to a
 * SchoolDataParser method together with the caller's DataParserComplete, which then reports the
 * outcome. Any other reply calls parserCompleteFail(-1) directly.
 */
package com.selberix.bajx.service;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.dataparse.SchoolDataParser;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.JsonHttpRequestEngine;
import com.selberix.bajx.network.utils.RequestResponseComplete;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.VersionUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * Holds two static request methods and no state; the only fields are the relative endpoint paths.
 */
public class ReciverAPIManager {

    private final static String SCHOOL_DEPT_PATH = "t/contact/deptlist?";//学校部门
    private final static String SCHOOL_CLASS_PATH = "t/contact/classlist?";//班级列表

    /**
     * 获取班级接口
     *
     * @param application 应用对象，提供当前用户
     * @param date        请求的日期参数
     * @param complete    解析结果回调
     */
    public static void getSchoolClassData(final ZBApplication application, String date, final DataParserComplete complete) {
        RequestParams params = new RequestParams();
        params.put("code", application.getUser_2().getSchoolCode());
        // The user id is sent as tid, and the key below is derived from the same id.
        params.put("tid", application.getUser_2().getUserid());
        params.put("date", date);
        params.put("key", new KeyUtils().getKey(application.getUser_2().getUserid()));
        params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));

        JsonHttpRequestEngine.httpGet(SCHOOL_CLASS_PATH, params, new RequestResponseComplete() {
            @Override
            public void response(int statusCode, Object responseObject) {
                if (responseObject != null && responseObject instanceof JSONObject) {
                    // Class replies go to oldSchoolClassParser, while the department method uses
                    // oldSchoolDataParser; each endpoint is paired with its own parser method.
                    SchoolDataParser.oldSchoolClassParser(application, (JSONObject) responseObject, complete);
                } else {
                    // -1 marks a null or non-JSON reply; the HTTP statusCode is not forwarded to
                    // the callback.
                    complete.parserCompleteFail(-1);
                }
            }
        });
    }

    /**
     * 加载部门接口
     *
     * @param application 应用对象，提供当前用户
     * @param date        请求的日期参数
     * @param complete    解析结果回调
     */
    public static void getSchoolDetpData(final ZBApplication application, String date, final DataParserComplete complete) {
        RequestParams params = new RequestParams();
        params.put("code", application.getUser_2().getSchoolCode());
        params.put("tid", application.getUser_2().getUserid());
        params.put("date", date);
        params.put("key", new KeyUtils().getKey(application.getUser_2().getUserid()));
        params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));

        JsonHttpRequestEngine.httpGet(SCHOOL_DEPT_PATH, params, new RequestResponseComplete() {
            @Override
            public void response(int statusCode, Object responseObject) {
                if (responseObject != null && responseObject instanceof JSONObject) {
                    // The parser receives the same complete callback and reports success or
                    // failure through it, so this method adds no handling of its own for a JSON
                    // reply.
                    SchoolDataParser.oldSchoolDataParser(application, (JSONObject) responseObject, complete);
                } else {
                    complete.parserCompleteFail(-1);
                }
            }
        });
    }

}
