/*
 * Builds the payment requests: the pay account, the recharge record list and a class's SMS
 * balance, plus the query URL for online payment. Unlike the homework requests, parameters go
 * straight into RequestParams, with no json wrapper or version field, and are posted with
 * JsonHttpRequestEngine.httpPostPay. Each reply goes to a PayDataParse method when it is a
 * JSONObject; otherwise the listener gets parserCompleteFail(-1).
 */
package com.selberix.bajx.datamanager;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.dataparse.PayDataParse;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.JsonHttpRequestEngine;
import com.selberix.bajx.network.utils.RequestResponseComplete;
import com.selberix.bajx.utils.KeyUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class PayManager {
	
	/**
	 * getPayPath appends this after the fixed payment address, and its trailing '?' starts the
	 * query that params.toString() fills in.
	 */
	public static final String ON_LINE_PATH = "/index.html?";
	
	public static final String ACCOUNT_PATH = "/bamodel?";
	
	public static final String PAY_RECORD_PATH = "/orlist?";
	
	/**
	 * 班级短信余额
	 */
	public static final String CLASS_SMS_PATH = "/msaccount?";
	
	
	/**
	 * 在线支付
	 * @return
	 */
	public static String getPayPath(RequestParams params){
		// The URL is only built here, not requested; every value in params ends up in the query
		// part of the returned string.
		return "http://open.paygate.example/bank/alipay"+ON_LINE_PATH+params.toString();
	}

	/**
	 * 支付账号
	 * @param application
	 * @param listener
	 */
	public static void loadPayAccount(ZBApplication application, final DataParserComplete listener){
		RequestParams params = new RequestParams();		
		params.put("code", application.getUser_2().getSchoolCode());
		params.put("userid", application.getUser_2().getUserid());
		// syscode is sent as the fixed number 1 here and in loadPayRecordList; the key is derived
		// from the user id.
		params.put("syscode", 1);
		params.put("key", new KeyUtils().getKey(application.getUser_2().getUserid()));
		
		JsonHttpRequestEngine.httpPostPay(ACCOUNT_PATH, params, new RequestResponseComplete() {
			
			@Override
			public void response(int statuCode, Object response) {
				if(response != null && response instanceof JSONObject){
					PayDataParse.payAccountDataParse((JSONObject)response, listener);
				}else{
					listener.parserCompleteFail(-1);
				}
			}
		});
	}
	
	
	/**
	 * 充值记录
	 * @param application
	 * @param page
	 * @param listener
	 */
	public static void loadPayRecordList(ZBApplication application, int page, final DataParserComplete listener){
		RequestParams params = new RequestParams();
		params.put("code", application.getUser_2().getSchoolCode());
		params.put("userid", application.getUser_2().getUserid());
		params.put("page", page);
		params.put("syscode", 1);
		// type is fixed at 2 for this list, in addition to syscode, while page is passed through
		// from the caller.
		params.put("type", 2);
		params.put("key", new KeyUtils().getKey(application.getUser_2().getUserid()));
		
		JsonHttpRequestEngine.httpPostPay(PAY_RECORD_PATH, params, new RequestResponseComplete() {
			
			@Override
			public void response(int statuCode, Object response) {
				if(response != null && response instanceof JSONObject){
					PayDataParse.payRecordDataParse((JSONObject)response, listener);
				}else{
					listener.parserCompleteFail(-1);
				}
			}
		});
	}
	
	
	/**
	 * 短信余额
	 * @param application
	 * @param listener
	 */
	public static void loadClassSMSCount(ZBApplication application, String classid, final DataParserComplete listener){
		// No school code is sent for the SMS balance; the request names only the user, the class
		// and a key derived from the user id.
		RequestParams params = new RequestParams();		
		params.put("userid", application.getUser_2().getUserid());
		params.put("classid", classid);
		params.put("key", new KeyUtils().getKey(application.getUser_2().getUserid()));
		
		JsonHttpRequestEngine.httpPostPay(CLASS_SMS_PATH, params, new RequestResponseComplete() {
			
			@Override
			public void response(int statuCode, Object response) {
				if(response != null && response instanceof JSONObject){
					PayDataParse.classSMSDataParse((JSONObject)response, listener);
				}else{
					listener.parserCompleteFail(-1);
				}
			}
		});
		
	}
}
