/*
 * Sends the app's homework requests to the server and routes each reply to a parser. Every public
 * method follows one pattern. It reads the school code and ids from the current user into a map
 * and adds a key from KeyUtils. It then wraps that map into a single "json" form field, next to
 * the app version name "v", and posts it with JsonHttpRequestEngine.httpPost to one of the
 * relative paths declared above. The reply comes back through a RequestResponseComplete callback,
 * which hands a JSONObject to the matching NWorkDataParse method; anything else ends in
 * listener.parserCompleteFail(-1). The class holds no state of its own, so calls need no
 * particular order.
 */
package com.selberix.bajx.datamanager;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.dataparse.NWorkDataParse;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.JsonHttpRequestEngine;
import com.selberix.bajx.network.utils.RequestResponseComplete;
import com.selberix.bajx.utils.HashMapToJsonUtils;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.VersionUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 作业管理类
 * 
 *
 */
public class NWorkManager {
	
	/**
	 * 老师作业列表
	 */
	public static final String TEACHER_WORK_LIST_PATH = "t/work/list?";
	
	/**
	 * 学生作业列表
	 */
	public static final String STUDENT_WORK_LIST_PATH = "s/work/list?";
	
	/**
	 * 学生提交作业列表
	 */
	public static final String STUDENT_SUBMITWORK_LIST_PATH = "t/work/slist?";
	
	/**
	 * 作业中提交作业数量
	 */
	public static final String SUBMIT_COUNT_PATH = "t/work/count?";
	
	/**
	 * 作业赞
	 */
	public static final String WORK_PRAISE = "work/praise?";
	
	/**
	 * 取消作业赞
	 */
	public static final String WORK_CANCEL_PRAISE = "work/cancel?";
	
	
	/**
	 * Path used by loadSubmitWorkStatus to ask for one homework's submission status; like the
	 * other paths it is relative, ends in '?', and is passed as is to
	 * JsonHttpRequestEngine.httpPost.
	 */
	public static final String SUBMIT_WORK_STATUS_PATH = "s/work/status?";
	
	/**
	 * Path used by studentSubmitNWork to post a student's submission of one homework.
	 */
	public static final String STUDENT_SUBMITWORK = "s/work/stu?";
	
	
	/**
	 * 学生提交作业状态
	 * @param application
	 * @param wid
	 * @param listener
	 */
	public static void loadSubmitWorkStatus(final ZBApplication application, String wid, final DataParserComplete listener){
		
		// School code and user id are read from application.getUser_2() at call time; if that
		// returns null, this line throws before any request is made.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("code" , application.getUser_2().getSchoolCode());
		map.put("uid", application.getUser_2().getUserid());
		map.put("wid", wid);
		// Here the key comes from the user id, as in studentSubmitNWork and loadNWork, while the
		// like, unlike, count and submit-list calls derive it from wid instead; keep that pairing
		// when adding or moving fields.
		map.put("key", new KeyUtils().getKey(application.getUser_2().getUserid()));
		
		RequestParams params = new RequestParams();
		// The whole map travels as one form field named json rather than as separate parameters,
		// so the server sees a single serialized value.
		params.put("json", HashMapToJsonUtils.getnWorkJsonStr(map));
		// v carries the version name read from the application context and is sent with every
		// request in this class.
		params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
		
		JsonHttpRequestEngine.httpPost(SUBMIT_WORK_STATUS_PATH, params, new RequestResponseComplete(){
			@Override
			public void response(int statuCode, Object response) {
				// statuCode is not consulted; only the type of the reply decides the branch, and a
				// null reply fails instanceof, so it also takes the else branch.
				if(response != null && response instanceof JSONObject){
					NWorkDataParse.submitWorkStatusDataParse((JSONObject)response, listener);
				}else{
					// -1 is the code every method here reports when the reply is not a JSONObject.
					listener.parserCompleteFail(-1);
				}
			}
		});
	}
	
	
	/**
	 * 学生提交作业
	 * @param application
	 * @param wid
	 * @param listener
	 */
	public static void studentSubmitNWork(final ZBApplication application, final String wid, final DataParserComplete listener){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("code" , application.getUser_2().getSchoolCode());
		map.put("wid", wid);
		map.put("uid", application.getUser_2().getUserid());
		map.put("key", new KeyUtils().getKey(application.getUser_2().getUserid()));
		
		RequestParams params = new RequestParams();
		params.put("json", HashMapToJsonUtils.getnWorkJsonStr(map));
		params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
		
		JsonHttpRequestEngine.httpPost(STUDENT_SUBMITWORK, params, new RequestResponseComplete() {
			
			@Override
			public void response(int statuCode, Object response) {
				if(response != null && response instanceof JSONObject){
					// This parser is also given the application and the same wid that was sent,
					// captured as final so the callback can use them.
					NWorkDataParse.parseStudentSubmitWorkJsonData(application, wid, (JSONObject)response, listener);
				}else{
					listener.parserCompleteFail(-1);
				}
			}
		});
	}
	
	
	/**
	 * 作业赞
	 * @param application
	 * @param wid
	 * @param listener
	 */
	public static void workSupport(final ZBApplication application, String wid ,final DataParserComplete listener){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("code" , application.getUser_2().getSchoolCode());
		map.put("wid", wid);
		map.put("name", application.getUser_2().getUsername());
		// Liking and unliking send the user's name instead of uid, and take the key from wid
		// rather than from the user id.
		map.put("key", new KeyUtils().getKey(wid));
		
		RequestParams params = new RequestParams();
		params.put("json", HashMapToJsonUtils.getnWorkJsonStr(map));
		params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
		
		JsonHttpRequestEngine.httpPost(WORK_PRAISE, params, new RequestResponseComplete() {
			
			@Override
			public void response(int statuCode, Object response) {
				if(response != null && response instanceof JSONObject){
					NWorkDataParse.parseWorkElectJsonData(((JSONObject)response),listener);
				}else{
					listener.parserCompleteFail(-1);
				}
			}
		});
	}
	
	
	/**
	 * 取消作业赞
	 * @param application
	 * @param wid
	 * @param listener
	 */
	public static void workCancelSupport(final ZBApplication application, String wid ,final DataParserComplete listener){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("code" , application.getUser_2().getSchoolCode());
		map.put("wid", wid);
		map.put("name", application.getUser_2().getUsername());
		map.put("key", new KeyUtils().getKey(wid));
		
		RequestParams params = new RequestParams();
		params.put("json", HashMapToJsonUtils.getnWorkJsonStr(map));
		params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
		
		JsonHttpRequestEngine.httpPost(WORK_CANCEL_PRAISE, params, new RequestResponseComplete() {
			
			@Override
			public void response(int statuCode, Object response) {
				if(response != null && response instanceof JSONObject){
					// Cancelling has its own parser, parseWorkCancelElectJsonData, even though its
					// request fields match those of workSupport.
					NWorkDataParse.parseWorkCancelElectJsonData(((JSONObject)response),listener);
				}else{
					listener.parserCompleteFail(-1);
				}
			}
		});		
	}
	
	/**
	 * 班级作业提交总数
	 * @param application
	 * @param wid
	 * @param listener
	 */
	public static void submitWorkCount(final ZBApplication application, String wid , final DataParserComplete listener){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("code" , application.getUser_2().getSchoolCode());
		map.put("wid", wid);
		// No user id or name is sent, so the request identifies only the school and the homework,
		// with the key taken from wid.
		map.put("key", new KeyUtils().getKey(wid));
		
		RequestParams params = new RequestParams();
		params.put("json", HashMapToJsonUtils.getnWorkJsonStr(map));
		params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
		
		JsonHttpRequestEngine.httpPost(SUBMIT_COUNT_PATH, params, new RequestResponseComplete(){
			@Override
			public void response(int statuCode, Object response) {
				if(response != null && response instanceof JSONObject){
					NWorkDataParse.submitWorkCountDataParse((JSONObject)response, listener);
				}else{
					listener.parserCompleteFail(-1);
				}
			}
		} );
	}
	
	/**
	 * 加载班级作业提交列表
	 * @param application
	 */
	public static void loadStudentSubmitNWork(final ZBApplication application, final String wid, String lastDate, final DataParserComplete listener){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("code" , application.getUser_2().getSchoolCode());
		map.put("wid", wid);
		// lastDate is passed through unchanged to page the submission list; a null value is stored
		// in the map as it is.
		map.put("lastdate", lastDate);
		map.put("key", new KeyUtils().getKey(wid));
		
		RequestParams params = new RequestParams();
		params.put("json", HashMapToJsonUtils.getnWorkJsonStr(map));
		params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
		
		JsonHttpRequestEngine.httpPost(STUDENT_SUBMITWORK_LIST_PATH, params, new RequestResponseComplete() {
			
			@Override
			public void response(int statuCode, Object response) {
				if(response != null && response instanceof JSONObject){
					// The wid captured from the call goes to the parser along with the reply, so
					// results stay tied to the homework that was asked for.
					NWorkDataParse.parseSubmitJsonData(application, wid, (JSONObject)response, listener);
				}else{
					listener.parserCompleteFail(-1);
				}
			}
		});
	}
	
	/**
	 * 加载N卡作业列表
	 * @param application
	 * @param lastDate
	 */
	public static void loadNWork(final ZBApplication application, String lastDate, final int page, final DataParserComplete listener){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("code" , application.getUser_2().getSchoolCode());
		map.put("uid", application.getUser_2().getUserid());
		map.put("lastdate", lastDate);
		// page is sent in the request and also captured as final for the callback, which passes
		// the same number to parseNWorkJsonData.
		map.put("page", page);
		map.put("key", new KeyUtils().getKey(application.getUser_2().getUserid()));
		
		RequestParams params = new RequestParams();
		params.put("json", HashMapToJsonUtils.getnWorkJsonStr(map));
		params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
		
		// The same request body goes to the teacher or the student list path, picked by
		// application.isTeacher() at call time; path is set in both branches before it is used.
		String path = "";
		if(application.isTeacher()){
			path = TEACHER_WORK_LIST_PATH;
		}else{
			path = STUDENT_WORK_LIST_PATH;
		}
		
		JsonHttpRequestEngine.httpPost(path, params, new RequestResponseComplete() {
			
			@Override
			public void response(int statuCode, Object response) {
				if(response != null && response instanceof JSONObject){
					NWorkDataParse.parseNWorkJsonData(application, page, (JSONObject)response, listener);
				}else{
					listener.parserCompleteFail(-1);
				}
			}
		} );
	}
}
