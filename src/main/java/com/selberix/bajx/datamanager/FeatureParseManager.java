/*
 * Fetches feature-column news and the recommended column list from the server as GET requests, and
 * hands the JSON response to FeatureDataParse, which reports back through the DataParserComplete
 * callback. loadFeature reads two per-user values saved in the config file and sends them as the
 * date and deldate parameters, along with the column id and page number. loadFeatureColumn sends
 * only the fixed region code and the app version. In both methods, any response that is not a
 * JSONObject ends in parserCompleteFail(-1) and is never parsed.
 */
package com.selberix.bajx.datamanager;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.dataparse.FeatureDataParse;
import com.selberix.bajx.entity.SchoolNews;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.JsonHttpRequestEngine;
import com.selberix.bajx.network.utils.RequestResponseComplete;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.VersionUtils;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONObject;

/**
 * 校园专题管理类
 */
public class FeatureParseManager {
	// 专题最新资讯
	public static final String NEW_SCHOOL_COLUMN_LIST_PATH = "article/ncontent?";
	// 推荐资讯接口
	public static final String RECOMMEND_INFO_PATH = "article/column?";
	
	
	/* 专题最新资讯
	 * @param application
	 * @param cuttentCid 当前显示的专栏
	 * @param pageNo 当前所在页
	 * @param list 要添加的网络数据
	 * @param complete
	 */
	public static void loadFeature(final ZBApplication application, String cuttentCid, final String pageNo,final List<SchoolNews> list, final DataParserComplete complete){
	// Both config lookups are keyed by the current user's id from getUser_2, so each logged-in
	// user keeps their own saved dates.
	String configInfo = ConfigFileUtils.getConfigInfo(application.getApplicationContext(), application.getUser_2().getUserid(), "featureNewestDate");
	String cachDelLastDate = ConfigFileUtils.getConfigInfo(application.getApplicationContext(), application.getUser_2().getUserid(), "featureDelDate");
	if (configInfo.length() == 0) {
		configInfo = "";
	}
	// When no deletion date has been saved yet, a fixed early default is sent, so the deldate
	// parameter is never empty.
	if(cachDelLastDate.length() == 0){
		cachDelLastDate = "1900-01-01";
	}
	RequestParams params = new RequestParams();
	params.put("cid", cuttentCid); // 推荐所对应的cid
	params.put("code", "9999"); // 获取全国范围资讯
	params.put("page", pageNo);
	params.put("date", configInfo);
	params.put("deldate", cachDelLastDate);
	params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
	
		// The result reaches the caller only through the callback below, never as a return value.
		JsonHttpRequestEngine.httpGetWeb(NEW_SCHOOL_COLUMN_LIST_PATH, params, new RequestResponseComplete() {
			
			@Override
			public void response(int statusCode, Object response) {
				if(response != null && response instanceof JSONObject){
					// pageNo and the caller's list are passed through, so the parser can add this
					// page's items to that list before it calls complete.
					FeatureDataParse.featrueDataParse(application, pageNo, list, (JSONObject)response, complete);
				}else{
					complete.parserCompleteFail(-1);
				}
				
			}
		});
	}
	
	
	/*
	 * 专题推荐二级界面数据加载
	 * @param application
	 * @param complete
	 */
	public static void loadFeatureColumn(final ZBApplication application, final DataParserComplete complete){
		RequestParams params = new RequestParams();
		params.put("code", "9999");
		params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
		// The same fixed region code is sent here as in loadFeature, but with no user-specific
		// values.
		JsonHttpRequestEngine.httpGetWeb(RECOMMEND_INFO_PATH, params, new RequestResponseComplete() {
			
			@Override
			public void response(int statusCode, Object response) {
				if(response != null && response instanceof JSONObject){
					FeatureDataParse.featureColumnDataParse((JSONObject)response, complete);
				}else{
					complete.parserCompleteFail(-1);
				}
				
			}
		});
	}
	
	
}
