/*
 * Loads wage-slip months and details, the vote list and vote details, and submits a vote. Every
 * request is a GET with plain query parameters. Each one carries a key computed by KeyUtils from
 * the user id, along with the school code, the user id and the app version, plus its own extra
 * fields. A JSONObject reply goes to the matching MinorModuleDataParse method with the caller's
 * DataParserComplete. Any other reply, including null, is reported as parserCompleteFail(-1). No
 * state is kept between calls, so the methods can be called in any order.
 */
package com.selberix.bajx.datamanager;

import com.selberix.bajx.adapter.VotingListAdapter;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.dataparse.MinorModuleDataParse;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.JsonHttpRequestEngine;
import com.selberix.bajx.network.utils.RequestResponseComplete;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.VersionUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 其他模块管理类，专门负责用不到各个其他块数据加载
 */
public class MinorModuleManager {
	
	// 工资条月份列表
	public static final String WAGE_LIST_PATH = "/wage/month?";
	// 工资条详情接口
	public static final String WAGE_DETAIL_PATH = "wage/detail?";
	// 投票列表接口
	public static final String VOTE_LIST_PATH = "vote/list?";
	// 投票详情接口
	public static final String VOTE_DETAIL_PATH = "vote/detail?";
	// 提交投票接口
	public static final String VOTE_EXE_PATH = "vote/exe?";
	
	/**
	 * 只获取工资条二级单月份数据
	 * @param application
	 * @param month
	 * @param complete
	 */
	 public static void loadWageDetalisOnlyMonth(final ZBApplication application, final String month, final DataParserComplete complete){
		 RequestParams params = new RequestParams();
		 // The key is computed from the same user id that is sent as userid, so the two values
		 // match for the current user.
		 params.put("key", new KeyUtils().getKey(application.getUser_2().getUserid()));
		 params.put("code", application.getUser_2().getSchoolCode());
		 params.put("userid", application.getUser_2().getUserid());
		 params.put("month", month);
		 params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
		 
		 // Unlike the gift requests, these fields are sent as separate query parameters rather
		 // than packed into one json field.
		 JsonHttpRequestEngine.httpGet(WAGE_DETAIL_PATH, params, new RequestResponseComplete() {
			
			@Override
			public void response(int statusCode, Object response) {
				if(response != null && response instanceof JSONObject){
					
					// The requested month is passed to the parser too, so the parsed detail can be
					// tied to the month that was asked for.
					MinorModuleDataParse.wageDetalisDataParse(application, month, (JSONObject)response, complete);
				}else{
					complete.parserCompleteFail(-1);
				}
				
			}
		});
	}
	 
	 /**
	  * 工资条月份列表获取
	  * @param application
	  * @param complete
	  */
	 public static void loadWageMonth(final ZBApplication application, final DataParserComplete complete){
		 RequestParams params = new RequestParams();
		 params.put("key", new KeyUtils().getKey(application.getUser_2().getUserid()));
		 params.put("code", application.getUser_2().getSchoolCode());
		 params.put("userid", application.getUser_2().getUserid());
		 params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
		 // Only the shared fields are sent here, with no month, page or vote id, because this call
		 // lists every available month.
		 JsonHttpRequestEngine.httpGet(WAGE_LIST_PATH, params, new RequestResponseComplete() {
			
			@Override
			public void response(int statusCode, Object response) {
				if(response != null && response instanceof JSONObject){
					MinorModuleDataParse.wageMonthDataParse((JSONObject)response, complete);
				}else{
					complete.parserCompleteFail(-1);
				}
				
			}
		});
	 }
	 
	 
	 /**
	  * 允许用户参与投票
	  * @param application
	  * @param voteid 一级列表对应的投票 ID
	  * @param option  二级选项返回的选项 ID
	  * @param complete
	  */
	 public static void postVote(final ZBApplication application, final String voteid, final String option, final DataParserComplete complete){
		 // voteid identifies the vote from the first-level list, and option is the choice id
		 // returned by the vote detail data.
		 RequestParams params = new RequestParams();
		 params.put("key", new KeyUtils().getKey(application.getUser_2().getUserid()));
		 params.put("code", application.getUser_2().getSchoolCode());
		 params.put("userid", application.getUser_2().getUserid());
		 params.put("voteid", voteid);
		 params.put("option", option);
		 params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
		 // Casting a vote also goes through httpGet, so voteid and option travel in the query
		 // string.
		 JsonHttpRequestEngine.httpGet(VOTE_EXE_PATH, params, new RequestResponseComplete() {
			
			@Override
			public void response(int statusCode, Object response) {
				if(response != null && response instanceof JSONObject){
					
					MinorModuleDataParse.postVoteDataParse((JSONObject)response, complete);
				}else{
					complete.parserCompleteFail(-1);
				}
				
			}
		});
	 }
	 
	 
	 /**
	  * 投票列表
	  * @param application
	  * @param page
	  * @param complete
	  */
	 public static void voteList(final ZBApplication application, String page, final DataParserComplete complete){
		 // page is passed through as the caller's String, without any check or conversion.
		 RequestParams params = new RequestParams();
		 params.put("key", new KeyUtils().getKey(application.getUser_2().getUserid()));
		 params.put("code", application.getUser_2().getSchoolCode());
		 params.put("userid", application.getUser_2().getUserid());
		 params.put("page", page);
		 params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
		 JsonHttpRequestEngine.httpGet(VOTE_LIST_PATH, params, new RequestResponseComplete() {
			
			@Override
			public void response(int statusCode, Object response) {
				if(response != null && response instanceof JSONObject){
					
					MinorModuleDataParse.voteListDataParse((JSONObject)response, complete);
				}else{
					complete.parserCompleteFail(-1);
				}
				
			}
		});
	 }
	 
	 
	 // 投票详情
	 public static void voteOptionDetalis(final ZBApplication application, final VotingListAdapter votingListAdapter,  String voteId, final DataParserComplete complete){
		 // voteId is not declared final because the callback never uses it; only the adapter and
		 // complete are captured.
		 RequestParams params = new RequestParams();
		 params.put("key", new KeyUtils().getKey(application.getUser_2().getUserid()));
		 params.put("code", application.getUser_2().getSchoolCode());
		 params.put("userid", application.getUser_2().getUserid());
		 params.put("voteid", voteId);
		 params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
		 JsonHttpRequestEngine.httpGet(VOTE_DETAIL_PATH, params, new RequestResponseComplete() {
			
			@Override
			public void response(int statusCode, Object response) {
				if(response != null && response instanceof JSONObject){
					
					// The adapter that was passed in is handed to the parser together with the
					// response.
					MinorModuleDataParse.voteOptionDetalisDataParse(votingListAdapter ,(JSONObject)response, complete);
				}else{
					complete.parserCompleteFail(-1);
				}
				
			}
		});
	 }
	 
}
