/*
 * Loads the school news columns, their article lists, the subscription feed and the principal-mail
 * list, and sends a new principal mail. Each method builds RequestParams from the logged-in user
 * on ZBApplication, usually the school code, user id, a key from KeyUtils and the version name,
 * and fires one request through JsonHttpRequestEngine. In the callback, a JSONObject reply goes,
 * with any caller-supplied list or paging values, to a SchoolNewsDataParse method that reports to
 * the DataParserComplete. Every reply that is not a JSONObject becomes parserCompleteFail(-1).
 */
package com.selberix.bajx.datamanager;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.dataparse.SchoolNewsDataParse;
import com.selberix.bajx.entity.Email;
import com.selberix.bajx.entity.SchoolColumn;
import com.selberix.bajx.entity.SchoolNews;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.JsonHttpRequestEngine;
import com.selberix.bajx.network.utils.RequestResponseComplete;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.DateUtils;
import com.selberix.bajx.utils.HashMapToJsonUtils;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.VersionUtils;
import com.loopj.android.http.RequestParams;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SchoolNewsManager {

	/**
	 * These paths all begin with a slash and are sent through the Web variants of the engine;
	 * FEATURE_PATH serves the subscription feed in loadNewSchoolNews.
	 */
	public static final String NEW_SCHOOL_INFO_PATH = "/article/ncolumn?";
	public static final String NEW_SCHOOL_COLUMN_LIST_PATH = "/article/ncontent?";
	public static final String EMAIL_LIST_PATH = "/mail/list?";
	public static final String POST_MAIL_PATH = "/mail/exe?";
	public static final String FEATURE_PATH = "/elect/list?";
	
	/***
	 * 校园要闻栏目加载
	 * @param context	
	 * @param complete
	 */
	public static void loadSchoolColumn(final ZBApplication context,String date,String delDate,final List<SchoolColumn> columns,final DataParserComplete complete){
		// Unlike loadSchoolColumnContentList, which reads its dates from stored config, this
		// method sends the caller's date and delDate as given and sends no key or user id.
		RequestParams params = new RequestParams();
		params.put("date", date);
		params.put("deldate", delDate);
		params.put("code", context.getUser_2().getSchoolCode());
		params.put("v", VersionUtils.getVersionName(context.getApplicationContext()));
		JsonHttpRequestEngine.httpGetWeb(NEW_SCHOOL_INFO_PATH,params,
				new RequestResponseComplete() {
					@Override
					public void response(int resultCode, Object data) {
						if(data!=null && data instanceof JSONObject){
							// The caller's columns list is handed to the parser together with the
							// reply; this method itself does not read or change it.
							SchoolNewsDataParse.loadSchoolColumnDataParse(context,columns,(JSONObject)data,complete);
						}
						else
							complete.parserCompleteFail(-1);
					}
				});
	}
	
	
	/***
	 * 加载我要订阅
	 * @param context
	 * @param cid
	 * @param lastDate
	 * @param columnId
	 * @param page
	 * @param complete
	 */
	public static void loadNewSchoolNews(final ZBApplication context,String cid,String lastDate,final String columnId,final int page,final DataParserComplete complete){
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("code", context.getUser_2().getSchoolCode());
		data.put("cid", cid);
		data.put("lastdate", lastDate);
		data.put("page",page);
		KeyUtils keyUtils = new KeyUtils();
		// The key is derived from cid rather than from the user id, and all fields are serialized
		// into one json parameter and posted.
		String keyStr = keyUtils.getKey(cid);
		data.put("key",keyStr);
		RequestParams params = new RequestParams();
		params.put("json", HashMapToJsonUtils.getnWorkJsonStr(data));
		params.put("v",VersionUtils.getVersionName(context.getApplicationContext()));
		JsonHttpRequestEngine.httpPostWeb(FEATURE_PATH,params,
				new RequestResponseComplete() {
					@Override
					public void response(int resultCode, Object data) {
						if(data!=null && data instanceof JSONObject){
							// columnId is never sent to the server and only reaches the parser,
							// while page goes both into the payload and to the parser.
							SchoolNewsDataParse.parseSchoolNewsJsonData(context,columnId,page,(JSONObject)data,complete);
						}
						else
							complete.parserCompleteFail(-1);
					}
				});
	}

	
	/***
	 * 加载栏目内容列表
	 * @param context	
	 * @param complete
	 */
	public static void loadSchoolColumnContentList(final ZBApplication context, final String cid,final String page,final List<SchoolNews> schoolNewsList, final DataParserComplete complete){
		
		// Both stored values are looked up per user, under names formed by appending a suffix to
		// cid, so each column keeps its own newest date and deletion date.
		String dateString = ConfigFileUtils.getConfigInfo(context.getApplicationContext(),context.getUser_2().getUserid(),cid+"columnlistNewestDate");
		String deleteDateString = ConfigFileUtils.getConfigInfo(context.getApplicationContext(),context.getUser_2().getUserid(),cid+"columnlistDelDate");
		if(dateString.length() == 0)
			dateString = "";
		// With no stored deletion date, the fixed date 1900-01-01 is sent in its place, while an
		// empty newest date is sent as the empty string.
		if(deleteDateString.length() == 0)
			deleteDateString = "1900-01-01";
		RequestParams params = new RequestParams();
		KeyUtils keyUtils = new KeyUtils();
		params.put("key", keyUtils.getKey(context.getUser_2().getUserid()));
		params.put("cid", cid);
		// page is a String here, whereas loadNewSchoolNews takes an int; it is sent as given and
		// also passed to the parser.
		params.put("page", page);
		params.put("code", context.getUser_2().getSchoolCode());
		params.put("date", dateString);
		params.put("deldate", deleteDateString);
		params.put("v",VersionUtils.getVersionName(context.getApplicationContext()));
		JsonHttpRequestEngine.httpGetWeb(NEW_SCHOOL_COLUMN_LIST_PATH,params,
				new RequestResponseComplete() {
					@Override
					public void response(int resultCode, Object data) {
						if(data!=null && data instanceof JSONObject){
							// The parser receives both the ZBApplication and its application
							// Context, plus cid and page, along with the caller's list.
							SchoolNewsDataParse.loadSchoolColumnContentDataParse(context,context.getApplicationContext(),cid,page,schoolNewsList,(JSONObject)data,complete);
						}
						else
							complete.parserCompleteFail(-1);
					}
				});
	}
	
	
	/***
	 * 校长信列表
	 * @param context
	 * @param page
	 * @param complete
	 */
	public static void loadMailList(final ZBApplication context,String page,final List<Email> emails, final DataParserComplete complete){
		RequestParams params = new RequestParams();
		KeyUtils keyUtils = new KeyUtils();
		// Mail list requests identify the user twice: by userid and through the key computed from
		// it.
		params.put("key", keyUtils.getKey(context.getUser_2().getUserid()));
		params.put("code", context.getUser_2().getSchoolCode());
		params.put("userid", context.getUser_2().getUserid());
		params.put("page", page);
		params.put("v", VersionUtils.getVersionName(context.getApplicationContext()));
		JsonHttpRequestEngine.httpGetWeb(EMAIL_LIST_PATH,params,
				new RequestResponseComplete() {
					@Override
					public void response(int resultCode, Object data) {
						if(data!=null && data instanceof JSONObject){
							SchoolNewsDataParse.mailDataParse(emails,(JSONObject)data,complete);
						}
						else
							complete.parserCompleteFail(-1);
					}
				});
	}
	
	/***
	 * 校长信发送
	 * @param context
	 * @param title
	 * @param content
	 * @param complete
	 */
	public static void sendPersidentMail(final ZBApplication context,String title,String content, final DataParserComplete complete){
		RequestParams params = new RequestParams();
		KeyUtils keyUtils = new KeyUtils();
		params.put("key", keyUtils.getKey(context.getUser_2().getUserid()));
		params.put("code", context.getUser_2().getSchoolCode());
		params.put("title", title);
		params.put("userid", context.getUser_2().getUserid());
		params.put("content", content);
		params.put("name", context.getUser_2().getUsername());
		// time is the device clock at the moment of the call, formatted by
		// DateUtils.detaildateToString, not a value from the caller.
		params.put("time", DateUtils.detaildateToString(new Date(System.currentTimeMillis())));
		params.put("v", VersionUtils.getVersionName(context.getApplicationContext()));
		JsonHttpRequestEngine.httpGetWeb(POST_MAIL_PATH,params,
				new RequestResponseComplete() {
					@Override
					public void response(int resultCode, Object data) {
						if(data!=null && data instanceof JSONObject){
							// Title and content travel as ordinary request parameters rather than
							// inside a json field, and this parser is given no list.
							SchoolNewsDataParse.postPersidentMailDataParse((JSONObject)data,complete);
						}
						else
							complete.parserCompleteFail(-1);
					}
				});
	}
}
