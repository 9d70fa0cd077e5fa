/*
 * Fetches the detail of one principal mail identified by mid. The request carries mid, a key
 * derived from mid, the user's school code and the version name, and goes through
 * JsonHttpRequestEngine.httpGetWeb. The reply arrives in the callback and is passed to
 * PrincipalEmailDataParse, which reports to the caller's DataParserComplete. Any reply that is not
 * a JSONObject ends in parserCompleteFail(-1).
 */
package com.selberix.bajx.datamanager;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.dataparse.PrincipalEmailDataParse;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.JsonHttpRequestEngine;
import com.selberix.bajx.network.utils.RequestResponseComplete;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.VersionUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class PrincipalEmailManager {

	public static final String EMAIL_DETAIL_PATH = "/mail/detail?";
	
	/***
	 * 校长信详情
	 * @param context
	 * @param mid
	 * @param complete
	 */
	public static void loadEndCommentStudent(final ZBApplication context,String mid,final DataParserComplete complete){
		RequestParams params = new RequestParams();
		KeyUtils keyUtils = new KeyUtils();
		// The key is computed from mid itself rather than from the user id, unlike most other
		// requests in this package.
		params.put("key", keyUtils.getKey(mid));
		params.put("mid", mid);
		params.put("code", context.getUser_2().getSchoolCode());
		params.put("v", VersionUtils.getVersionName(context.getApplicationContext()));
		JsonHttpRequestEngine.httpGetWeb(EMAIL_DETAIL_PATH,params,
				new RequestResponseComplete() {
					@Override
					public void response(int resultCode, Object data) {
						if(data!=null && data instanceof JSONObject){
							PrincipalEmailDataParse.principalEmailJsonData((JSONObject)data,complete);
						}
						else
							complete.parserCompleteFail(-1);
					}
				});
	}
}
