/*
 * Requests the detail of one principal's-mailbox message from the mail/detail? endpoint with an
 * HTTP GET. The request carries a key derived from mid, the mid itself, the current user's school
 * code and the app version name. A JSONObject reply goes to PrincipalEmailDataParse, which reports
 * back through the caller's DataParserComplete. Any other reply reports failure with code -1.
 */
package com.selberix.bajx.dbmanager;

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
	public static final String EMAIL_DETAIL_PATH = "mail/detail?";

	/**
	 * 加载校长信箱
	 * 
	 * @param dataParserComplete
	 */
	public static void loadEndCommentStudent(ZBApplication app, String mid, final DataParserComplete dataParserComplete) {
		RequestParams params = new RequestParams();
		// The key is computed from mid by KeyUtils, and the school code needs app.getUser_2() to
		// return a user.
		params.put("key", new KeyUtils().getKey(mid));
		params.put("mid",mid);
		params.put("code",app.getUser_2().getSchoolCode());
        params.put("v", VersionUtils.getVersionName(app.getApplicationContext()));
		JsonHttpRequestEngine.httpGet(EMAIL_DETAIL_PATH, params, new RequestResponseComplete() {

			@Override
			public void response(int enumRequest, Object data) {

				// instanceof is already false for null, so the null check adds nothing to the
				// branch taken.
				if (data != null && data instanceof JSONObject) {
					PrincipalEmailDataParse.principalEmailJsonData((JSONObject) data, dataParserComplete);

				} else {
					dataParserComplete.parserCompleteFail(-1);
				}
			}
		});
	}

}
