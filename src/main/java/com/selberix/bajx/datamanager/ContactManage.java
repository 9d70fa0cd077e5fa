/*
 * Fetches the teacher and student contact lists with GET requests that send the school code, an
 * update date, a delete date and the app version. Both methods hand the application, the caller's
 * teacherLists and the JSON reply to ContactDataParser, and a null or non-JSON reply ends in
 * parserCompleteFail(-1), so complete must not be null.
 */
package com.selberix.bajx.datamanager;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.dataparse.ContactDataParser;
import com.selberix.bajx.entity.Contacts_Teacher;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.JsonHttpRequestEngine;
import com.selberix.bajx.network.utils.RequestResponseComplete;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.VersionUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import java.util.List;

/**
 * 通讯录数据管理
 * 
 * 
 */
public class ContactManage {

	/** 老师通讯录列表 */
	public final static String TEACHER_CONTACT_LIST_PATH = "contact/teacher?";
	/** 学生通讯录列表 */
	public final static String STUDENT_CONTACT_LIST_PATH = "contact/student?";

	/**
	 * 加载学生通讯录列表
	 * 
	 * @param application
	 * @param teacherLists
	 * @param updatedate
	 * @param deleteDate
	 * @param complete
	 */
	public static void loadStudentContactList(final ZBApplication application,
			final List<Contacts_Teacher> teacherLists, String updatedate,
			String deleteDate, final DataParserComplete complete) {
		RequestParams params = new RequestParams();
		// The student-list key is derived from the user's id, and that same id is also sent as id.
		params.put("key", new KeyUtils().getKey(application.getUser_2()
				.getUserid()));
		params.put("code", application.getUser_2().getSchoolCode());
		params.put("id", application.getUser_2().getUserid());
		// date and deldate are passed through exactly as the caller gives them.
		params.put("date", updatedate);
		params.put("deldate", deleteDate);
		params.put("v",
				VersionUtils.getVersionName(application
						.getApplicationContext()));

		JsonHttpRequestEngine.httpGet(STUDENT_CONTACT_LIST_PATH, params,
				new RequestResponseComplete() {

					@Override
					public void response(int resultCode, Object responseData) {
						if (responseData != null
								&& responseData instanceof JSONObject) {
							// The teacherLists instance the caller passed in is the one handed to
							// the parser, so the parser works on the caller's own list.
							ContactDataParser.studentContactDataParse(
									application, teacherLists,
									(JSONObject) responseData, complete);
						} else {
							complete.parserCompleteFail(-1);
						}
					}
				});

	}

	/**
	 * 加载老师通讯录列表
	 * 
	 * @param application
	 * @param teacherLists
	 * @param updatedate
	 * @param deleteDate
	 * @param complete
	 */
	public static void loadTeacherContactList(final ZBApplication application,
			final List<Contacts_Teacher> teacherLists, String updatedate,
			String deleteDate, final DataParserComplete complete) {
		RequestParams params = new RequestParams();
		// The teacher-list key comes from the school code and no user id is sent, so this request
		// carries only school-level values.
		params.put("key", new KeyUtils().getKey(application.getUser_2()
				.getSchoolCode()));
		params.put("code", application.getUser_2().getSchoolCode());
		params.put("date", updatedate);
		params.put("deldate", deleteDate);
		params.put("v",
				VersionUtils.getVersionName(application
						.getApplicationContext()));

		JsonHttpRequestEngine.httpGet(TEACHER_CONTACT_LIST_PATH, params,
				new RequestResponseComplete() {

					@Override
					public void response(int resultCode, Object responseData) {
						if (responseData != null
								&& responseData instanceof JSONObject) {
							ContactDataParser.teacherContactDataParse(
									application, teacherLists,
									(JSONObject) responseData, complete);
						} else {
							complete.parserCompleteFail(-1);
						}
					}
				});
	}
}
