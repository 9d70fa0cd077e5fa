/*
 * Loads the school's class list and department list. Both methods send the same parameters: school
 * code, user id, the caller's date, a key derived from the user id and the version name. They
 * differ only in path and in which SchoolDataParser method receives the reply together with the
 * application object. A reply that is not a JSONObject is reported as parserCompleteFail(-1).
 */
package com.selberix.bajx.datamanager;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.dataparse.SchoolDataParser;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.JsonHttpRequestEngine;
import com.selberix.bajx.network.utils.RequestResponseComplete;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.VersionUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class SchoolDataAPIManager {

	/**
	 * These are relative paths without a leading slash, unlike the paths in the other managers,
	 * and they go through httpGet rather than httpGetWeb.
	 */
	private static final String SCHOOL_DEPT_PATH = "t/sms/deptlist?";
	private static final String SCHOOL_CLASS_PATH = "t/sms/classlist?";
	
	/***
	 * 班级列表
	 * @param context
	 * @param date
	 * @param complete
	 */
	public static void getSchoolClassData(final ZBApplication context,String date,final DataParserComplete complete){
		RequestParams params = new RequestParams();
		params.put("code", context.getUser_2().getSchoolCode());
		params.put("uid", context.getUser_2().getUserid());
		// The date is passed through unchanged; this code neither checks nor formats it.
		params.put("date", date);
		KeyUtils keyUtils = new KeyUtils();
		params.put("key", keyUtils.getKey(context.getUser_2().getUserid()));
		params.put("v", VersionUtils.getVersionName(context.getApplicationContext()));
		JsonHttpRequestEngine.httpGet(SCHOOL_CLASS_PATH,params,
				new RequestResponseComplete() {
					@Override
					public void response(int resultCode, Object data) {
						// resultCode is ignored, and success depends only on whether the reply is
						// a JSONObject. A null or non-JSON reply always yields the fixed code -1.
						if(data!=null && data instanceof JSONObject){
							SchoolDataParser.schoolClassParser(context,(JSONObject)data,complete);
						}
						else
							complete.parserCompleteFail(-1);
					}
				});
	}
	
	/***
	 * 部门列表
	 * @param context
	 * @param date
	 * @param complete
	 */
	public static void getSchoolDetpData(final ZBApplication context,String date,final DataParserComplete complete){
		RequestParams params = new RequestParams();
		params.put("code", context.getUser_2().getSchoolCode());
		params.put("uid", context.getUser_2().getUserid());
		params.put("date", date);
		KeyUtils keyUtils = new KeyUtils();
		params.put("key", keyUtils.getKey(context.getUser_2().getUserid()));
		params.put("v", VersionUtils.getVersionName(context.getApplicationContext()));
		JsonHttpRequestEngine.httpGet(SCHOOL_DEPT_PATH,params,
				new RequestResponseComplete() {
					@Override
					public void response(int resultCode, Object data) {
						if(data!=null && data instanceof JSONObject){
							// Department data is routed to schoolDataParser while class data goes
							// to schoolClassParser; swapping them would parse one list with the
							// other's parser.
							SchoolDataParser.schoolDataParser(context,(JSONObject)data,complete);
						}
						else
							complete.parserCompleteFail(-1);
					}
				});
	}
}
