/*
 * Wraps each share-feed server call (posting, listing, liking, deleting, reporting and replying)
 * in a static method that builds a request and parses the reply. Most methods put the logged-in
 * user's school code, id and a KeyUtils key into a map, serialize it to JSON and send it as the
 * single "json" form field, with the app version name in "v". JsonHttpRequestEngine posts it to
 * one of the relative paths below and calls back with the response. A JSONObject response goes to
 * the matching ShareDataParse or PostModultDataParse routine; anything else reports failure code
 * -1 to the caller's DataParserComplete. The class keeps no state between calls.
 */
package com.selberix.bajx.datamanager;

import android.content.Context;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.dataparse.PostModultDataParse;
import com.selberix.bajx.dataparse.ShareDataParse;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.JsonHttpRequestEngine;
import com.selberix.bajx.network.utils.RequestResponseComplete;
import com.selberix.bajx.utils.HashMapToJsonUtils;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.VersionUtils;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareManager {
    /**
     * Relative endpoint paths handed to JsonHttpRequestEngine. Each ends in "?", so they are
     * joined as query-string prefixes.
     */
    public static final String SUBMIT_SHARE_PATH = "share/exe?";
    public static final String MY_SHARE_PATH = "share/user?";
    public static final String SHARE_SUPPORT_PATH = "share/praise?";
    public static final String DELETE_MY_SHARE_PATH = "share/del?";

    public static final String SHARE_LIST_PATH = "share/index?";

    public static final String SHARE_REPLY_PATH = "share/reply?";
    public static final String SUBMIT_SHARE_REPLY = "share/exereply?";
    public static final String REPORT_PATH = "share/alarm?";

    /**
     * 发布分享说说
     * @param application
     * @param content
     * @param role
     * @param files
     * @param complete
     */
    public static void submitShare(final ZBApplication application, String content, final int role, JSONArray files, final DataParserComplete complete) {
        // The payload is a flat map except for "file", which carries the caller's JSONArray as a
        // nested array.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("code",application.getUser_2().getSchoolCode());
        map.put("uid",application.getUser_2().getUserid());
        map.put("uname",application.getUser_2().getUsername());
        map.put("content",content);
        // Type is fixed at 0 for every share sent from here. The caller's role is passed through
        // unchanged.
        map.put("type",0);
        map.put("role",role);
        // The key is derived from the logged-in user's id, so it changes with the user who is
        // signed in.
        map.put("key",new KeyUtils().getKey(application.getUser_2().getUserid()));
        map.put("file",files);
        // This method serializes with org.json's JSONObject map constructor, while the other
        // requests use HashMapToJsonUtils.getnWorkJsonStr.
        JSONObject jsonObject = new JSONObject(map);
        String jsonStr = jsonObject.toString();
        RequestParams params = new RequestParams();
        // The whole payload travels as one string form field. The server sees a form post, not a
        // JSON body.
        params.put("json", jsonStr);
        params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));

        com.selberix.bajx.network.utils.JsonHttpRequestEngine.httpPost(SUBMIT_SHARE_PATH, params, new RequestResponseComplete() {

            @Override
            public void response(int code, Object response) {
                // Only a JSONObject reaches the parser. A null response or any other type, such as
                // an array or a string, ends in parserCompleteFail(-1).
                if (response != null && response instanceof JSONObject) {
                    ShareDataParse.submitShareDataParse((JSONObject) response, complete);
                } else {
                    complete.parserCompleteFail(-1);
                }
            }
        });
    }

    /**
     * 加载分享说说
     * @param application
     * @param lasttDate
     * @param page
     * @param complete
     */
    public static void loadShareList(final ZBApplication application, String lasttDate, final int page, final DataParserComplete complete) {
        // The feed is paged by both a last-date value and a page number, and both are sent exactly
        // as the caller gives them.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("code", application.getUser_2().getSchoolCode());
        map.put("uid", application.getUser_2().getUserid());
        map.put("lastdate", lasttDate);
        map.put("page", page);
        map.put("key", new KeyUtils().getKey(application.getUser_2().getUserid()));
        String jsonStr = HashMapToJsonUtils.getnWorkJsonStr(map);
        RequestParams params = new RequestParams();
        params.put("json", jsonStr);
        params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
        JsonHttpRequestEngine.httpPost(SHARE_LIST_PATH, params, new RequestResponseComplete() {
            @Override
            public void response(int code, Object response) {
                if (response != null && response instanceof JSONObject) {
                    // The parser receives the same page number and the application, so the result
                    // is tied to the page that was requested.
                    ShareDataParse.parseShareListJsonData(application, page, (JSONObject) response, complete);
                } else {
                    complete.parserCompleteFail(-1);
                }
            }
        });
    }

    /**
     * 加载我的说说
     *
     * @param application
     * @param uid
     * @param lasttDate
     * @param page
     * @param complete
     */
    public static void loadUserShareList(final ZBApplication application, final String uid, String lasttDate, final int page, final DataParserComplete complete) {
        // Unlike the feed, uid here is the profile being viewed, taken from the parameter rather
        // than from the logged-in user. Both "uid" and the key are built from it.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("code", application.getUser_2().getSchoolCode());
        map.put("uid", uid);
        map.put("lastdate", lasttDate);
        map.put("page", page);
        map.put("key", new KeyUtils().getKey(uid));
        String jsonStr = HashMapToJsonUtils.getnWorkJsonStr(map);
        RequestParams params = new RequestParams();
        params.put("json", jsonStr);
        params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
        JsonHttpRequestEngine.httpPost(MY_SHARE_PATH, params, new RequestResponseComplete() {

            @Override
            public void response(int code, Object response) {
                if (response != null && response instanceof JSONObject) {
                    // uid and page are handed on so the parser can file the result under that user
                    // and page.
                    ShareDataParse.parseUserShareListJsonData(application, uid, page, (JSONObject) response, complete);
                } else {
                    complete.parserCompleteFail(-1);
                }
            }
        });
    }

    /**
     * 分享点赞
     * @param application
     * @param ssid
     * @param complete
     */
    public static void shareSupport(final ZBApplication application, final String ssid, final DataParserComplete complete) {
        // The like request names the user twice: "uid" holds the user id and "name" holds the
        // username.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("code", application.getUser_2().getSchoolCode());
        map.put("uid", application.getUser_2().getUserid());
        map.put("sid", ssid);
        map.put("name", application.getUser_2().getUsername());
        // This key is derived from the share id, not from the user id as in the other requests, so
        // it differs for every share.
        map.put("key", new KeyUtils().getKey(ssid));
        String jsonStr = HashMapToJsonUtils.getnWorkJsonStr(map);
        RequestParams params = new RequestParams();
        params.put("json", jsonStr);
        params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
        JsonHttpRequestEngine.httpPost(SHARE_SUPPORT_PATH, params, new RequestResponseComplete() {
            @Override
            public void response(int code, Object response) {
                if (response != null && response instanceof JSONObject) {
                    // Likes, deletes and reports all share reportJsonData, so their success and
                    // failure reporting is identical.
                    ShareDataParse.reportJsonData((JSONObject) response, complete);
                } else {
                    complete.parserCompleteFail(-1);
                }
            }
        });
    }

    /**
     * @param application
     * @param map
     * @param complete
     */
    public static void deleteMyShare(Context application, HashMap<String, Object> map, final DataParserComplete complete) {
        // The caller must build the whole map, including school code, user id and key. The method
        // only serializes and posts it, so a missing field goes to the server as it stands.
        String jsonStr = HashMapToJsonUtils.getnWorkJsonStr(map);
        RequestParams params = new RequestParams();
        params.put("json", jsonStr);
        // A plain Context is enough here because only the version name is read from it.
        params.put("v", VersionUtils.getVersionName(application));
        JsonHttpRequestEngine.httpPost(DELETE_MY_SHARE_PATH, params, new RequestResponseComplete() {
            @Override
            public void response(int code, Object response) {
                if (response != null && response instanceof JSONObject) {
                    ShareDataParse.reportJsonData((JSONObject) response, complete);
                } else {
                    complete.parserCompleteFail(-1);
                }
            }
        });
    }

    /**
     * 分享举报
     * @param application
     * @param classify
     * @param ssid
     * @param type
     * @param complete
     */
    public static void report(final ZBApplication application, int classify, String ssid, int type, final DataParserComplete complete) {
        // classify and type are sent as given, and the server decides what they mean.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("code", application.getUser_2().getSchoolCode());
        map.put("classify", classify);
        map.put("sid", ssid);
        map.put("type", type);
        map.put("uid", application.getUser_2().getUserid());
        // The key comes from the reporting user's id, not from the share id sent in "sid".
        map.put("key", new KeyUtils().getKey(application.getUser_2().getUserid()));
        String jsonStr = HashMapToJsonUtils.getnWorkJsonStr(map);
        RequestParams params = new RequestParams();
        params.put("json", jsonStr);
        params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
        JsonHttpRequestEngine.httpPost(REPORT_PATH, params, new RequestResponseComplete() {
            @Override
            public void response(int code, Object response) {
                if (response != null && response instanceof JSONObject) {
                    ShareDataParse.reportJsonData((JSONObject) response, complete);
                } else {
                    complete.parserCompleteFail(-1);
                }
            }
        });
    }

    /**
     * Fetches the replies to one share. The share id goes under "id" here, while the like, report
     * and reply requests send it as "sid".
     */
    public static void shareReplyList(final ZBApplication application, String ssid,  final DataParserComplete complete) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("code", application.getUser_2().getSchoolCode());
        map.put("id", ssid);
        map.put("uid", application.getUser_2().getUserid());
        map.put("key", new KeyUtils().getKey(application.getUser_2().getUserid()));
        String jsonStr = HashMapToJsonUtils.getnWorkJsonStr(map);
        RequestParams params = new RequestParams();
        params.put("json", jsonStr);
        params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
        JsonHttpRequestEngine.httpPost(SHARE_REPLY_PATH, params, new RequestResponseComplete() {
            @Override
            public void response(int code, Object response) {
                if (response != null && response instanceof JSONObject) {
                    ShareDataParse.shareReplyListDataParse((JSONObject) response, complete);
                } else {
                    complete.parserCompleteFail(-1);
                }
            }
        });
    }

    /**
     * Posts a reply to share ssid. problemType is sent as "gid", and "isopen" is always 1.
     */
    public static void submitShareReply(final ZBApplication application, String ssid, String problemType, String ctx, final DataParserComplete complete) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("code", application.getUser_2().getSchoolCode());
        map.put("uid", application.getUser_2().getUserid());
        map.put("sid", ssid);
        map.put("gid", problemType);
        map.put("content", ctx);
        map.put("isopen", 1);
        map.put("key", new KeyUtils().getKey(application.getUser_2().getUserid()));
        String jsonStr = HashMapToJsonUtils.getnWorkJsonStr(map);
        RequestParams params = new RequestParams();
        params.put("json", jsonStr);
        params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
        JsonHttpRequestEngine.httpPost(SUBMIT_SHARE_REPLY, params, new RequestResponseComplete() {
            @Override
            public void response(int code, Object response) {
                if (response != null && response instanceof JSONObject) {
                    // The reply result is parsed by PostModultDataParse.postWorkReplyDataParse
                    // instead of ShareDataParse, so its callback follows that parser's rules.
                    PostModultDataParse.postWorkReplyDataParse((JSONObject) response, complete);
                } else {
                    complete.parserCompleteFail(-1);
                }
            }
        });
    }

}
