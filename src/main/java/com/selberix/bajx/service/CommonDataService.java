/*
 * Wraps three SMS endpoints: list, detail and send. Each static method fills a RequestParams with
 * the school code, uid, a key computed from uid by KeyUtils and the app version name under "v",
 * then POSTs it through JsonHttpRequestEngine. Nothing is returned. The callback turns every
 * outcome into one event posted via EventBusUtils: a success tag, or a matching fail tag carrying
 * a message string. Callers learn the result only by listening for those tags.
 */
package com.selberix.bajx.service;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.entity.SMSModel;
import com.selberix.bajx.entity.SmsDetailModel;
import com.selberix.bajx.network.utils.JsonHttpRequestEngine;
import com.selberix.bajx.network.utils.RequestResponseComplete;
import com.selberix.bajx.utils.EventBusUtils;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.VersionUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公用的数据APIManager 主要包括短信消息列表，详情，发送
 */
public class CommonDataService {

    /**
     * 短信消息列表
     *
     * @param code 学校编码
     * @param uid  userid
     * @param page 加载的页数
     */
    public static void getSendSmsList(final String code, final String uid, int page) {
        RequestParams params = new RequestParams();
        params.put("code", code);
        params.put("uid", uid);
        params.put("page", page);
        // The date is a fixed value, not a parameter, so every list request sends the same one and
        // only page varies between calls.
        params.put("date", "1900-01-01");
        // The key is recomputed from uid on every request by a fresh KeyUtils instance; the other
        // two methods repeat the same pattern.
        params.put("key", new KeyUtils().getKey(uid));
        params.put("v", VersionUtils.getVersionName(ZBApplication.getGlobalContext()));

        JsonHttpRequestEngine.httpPost("t/sms/smslist?", params, new RequestResponseComplete() {
            @Override
            public void response(int statusCode, Object responseObject) {
                // Anything that is not a JSONObject, including null, is reported with the network
                // error text rather than as a parse error.
                if (responseObject != null && responseObject instanceof JSONObject) {
                    try {
                        JSONObject jObject = (JSONObject) responseObject;
                        int ret = jObject.getInt("ret");
                        // msg is read before ret is checked, so a reply lacking msg throws
                        // JSONException and is posted as a parse failure even when ret is 1.
                        String msg = jObject.getString("msg");

                        // Only ret equal to 1 counts as success; any other value, for example 0 or
                        // -1, posts the server's msg under the fail tag.
                        if (ret == 1) {
                            // The data field is read as a string and decoded by Gson with a
                            // TypeToken, so the success event carries a List<SMSModel> rather than
                            // raw JSON.
                            List<SMSModel> smsModels = new Gson().fromJson(jObject.getString("data"), new TypeToken<List<SMSModel>>() {
                            }.getType());
                            EventBusUtils.postEventWithObject("com.selberix.eventtag.loadsms.success", smsModels);
                        } else {
                            EventBusUtils.postEventWithObject("com.selberix.eventtag.loadsms.fail", msg);
                        }

                    } catch (JSONException e) {
                        EventBusUtils.postEventWithObject("com.selberix.eventtag.loadsms.fail", "数据解析失败，请联系客服");
                    }
                } else {
                    EventBusUtils.postEventWithObject("com.selberix.eventtag.loadsms.fail", "网络异常，请稍后再试");
                }
            }
        });
    }

    /**
     * 短信详情
     *
     * @param code  学校编码
     * @param uid   userid
     * @param smsid 短信id
     */
    public static void getSmsDetail(final String code, final String uid, String smsid) {
        RequestParams params = new RequestParams();
        params.put("code", code);
        params.put("uid", uid);
        params.put("smsid", smsid);
        params.put("key", new KeyUtils().getKey(uid));
        params.put("v", VersionUtils.getVersionName(ZBApplication.getGlobalContext()));

        JsonHttpRequestEngine.httpPost("t/sms/detail?", params, new RequestResponseComplete() {
            @Override
            public void response(int statusCode, Object responseObject) {
                if (responseObject != null && responseObject instanceof JSONObject) {
                    try {
                        JSONObject jObject = (JSONObject) responseObject;
                        int ret = jObject.getInt("ret");
                        String msg = jObject.getString("msg");

                        if (ret == 1) {
                            // Detail data is decoded as a single SmsDetailModel, so here data has
                            // to hold one JSON object, not an array as in the list call.
                            SmsDetailModel model = new Gson().fromJson(jObject.getString("data"), SmsDetailModel.class);
                            EventBusUtils.postEventWithObject("com.selberix.eventtag.loadsmsdetail.success", model);
                        } else {
                            EventBusUtils.postEventWithObject("com.selberix.eventtag.loadsmsdetail.fail", msg);
                        }

                    } catch (JSONException e) {
                        EventBusUtils.postEventWithObject("com.selberix.eventtag.loadsmsdetail.fail", "数据解析失败，请联系客服");
                    }
                } else {
                    EventBusUtils.postEventWithObject("com.selberix.eventtag.loadsmsdetail.fail", "网络异常，请稍后再试");
                }
            }
        });
    }

    /**
     * 发送短信
     *
     * @param code     学校编码
     * @param uid      userid
     * @param content  发送短信的内容
     * @param userlist 用户的id，以逗号分隔
     */
    public static void sendSms(String code, final String uid, String content, String userlist) {
        RequestParams params = new RequestParams();
        params.put("code", code);
        params.put("uid", uid);
        params.put("content", content);
        // userlist is passed through unchanged; this method neither splits nor checks the
        // comma-separated ids.
        params.put("userlist", userlist);
        params.put("key", new KeyUtils().getKey(uid));
        params.put("v", VersionUtils.getVersionName(ZBApplication.getGlobalContext()));

        JsonHttpRequestEngine.httpPost("t/sms/sendsms?", params, new RequestResponseComplete() {
            @Override
            public void response(int statusCode, Object responseObject) {
                if (responseObject != null && responseObject instanceof JSONObject) {
                    try {
                        JSONObject jObject = (JSONObject) responseObject;
                        int ret = jObject.getInt("ret");
                        String msg = jObject.getString("msg");

                        if (ret == 1) {

                            // On success the event carries the server's msg text rather than a
                            // model, because the send call reads no data field.
                            EventBusUtils.postEventWithObject("com.selberix.eventtag.sendsms.success", msg);
                        } else {
                            EventBusUtils.postEventWithObject("com.selberix.eventtag.sendsms.fail", msg);
                        }

                    } catch (JSONException e) {
                        EventBusUtils.postEventWithObject("com.selberix.eventtag.sendsms.fail", "数据解析失败，请联系客服");
                    }
                } else {
                    EventBusUtils.postEventWithObject("com.selberix.eventtag.sendsms.fail", "网络异常，请稍后再试");
                }
            }
        });
    }
}
