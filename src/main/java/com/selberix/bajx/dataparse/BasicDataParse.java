/*
 * Converts JSON replies from login, profile, app-update, patch and password endpoints into objects
 * handed to a DataParserComplete callback. Each method reads an integer status, usually from "msg"
 * but from "code" for the patch reply. It builds its payload only when that status equals
 * Constant.RESPONSE_STATUS_SUCESS; otherwise it forwards the status to parserCompleteFail. Any
 * JSONException from a missing key or a wrong type becomes parserCompleteFail(-2) and is logged
 * under TAG. userinfoDataParse stores the profile as rows through the application's database
 * helper instead of returning the parsed data.
 */
package com.selberix.bajx.dataparse;

import android.content.ContentValues;
import android.content.Context;

import com.selberix.bajx.app.Constant;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.entity.ApatchEntity;
import com.selberix.bajx.entity.ApkEntity;
import com.selberix.bajx.entity.User;
import com.selberix.bajx.entity.UserBasicInfo;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.ZBLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasicDataParse {
    /**
     * Fully qualified class name, used as the log tag when parsing fails.
     */
    private final static String TAG = BasicDataParse.class.getName();
    /****
     * 登录成功
     * @param account 登录账号
     */


    public static void loginDataParser(Context context, String account, JSONObject response, DataParserComplete parserComplete) {

        try {
            ZBLog.e("loginDataParser", response.toString());
            int statusCode = response.getInt("msg");
            if (statusCode == Constant.RESPONSE_STATUS_SUCESS) {
                User user = new User();
                JSONObject jsondata = (JSONObject) response.get("data");
                // All six fields must be present, because getString and getInt throw JSONException
                // on a missing key, which turns the whole login into a -2 failure.
                user.setSchoolCode(jsondata.getString("code"));
                user.setUserid(jsondata.getString("userid"));
                user.setUsername(jsondata.getString("username"));
                String schooleName = jsondata.getString("schoolname");
                // An empty school name is replaced with a fixed default text so the User always
                // carries a name; any non-empty value is kept as sent.
                user.setSchoolname(schooleName.equals("") ? "家校互动" : schooleName);
                user.setUserType(jsondata.getInt("usertype"));
                user.setLoginName(jsondata.getString("logincode"));



                parserComplete.parserCompleteSuccess(user);

            } else {
                parserComplete.parserCompleteFail(statusCode);
            }
        } catch (JSONException e) {
            parserComplete.parserCompleteFail(-2);
            ZBLog.e(TAG, e.toString());
        }
    }

    public static void basicUserinfoDataParse(JSONObject response, DataParserComplete parserComplete) {

        // Flattens the profile reply into a String map with the keys realname, sex, logincode,
        // tempPhone, classstr and classid.
        try {
            ZBLog.e("basicUserinfoDataParse", response.toString());
            int statusCode = response.getInt("msg");
            if (statusCode == Constant.RESPONSE_STATUS_SUCESS) {

                HashMap<String, String> hashMap = new HashMap<String, String>();
                String classid = "";
                String classname = "";
                JSONObject jsonobj = response.getJSONObject("data");
                String username = jsonobj.getString("username");
                String sex = jsonobj.getString("sex");
                String logincode = jsonobj.getString("logincode");
                String mobilestr = jsonobj.getString("mobile");
                // usertype is not put into the map, but getInt still makes the key required:
                // without it the reply fails with -2.
                int usertype = jsonobj.getInt("usertype");
                JSONArray jsonArray = jsonobj.getJSONArray("classlist");
                // Each pass overwrites classid and classname, so for classes [A, B] the map
                // receives B's values. An empty classlist leaves both as empty strings.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject classObj = jsonArray.getJSONObject(i);
                    classid = classObj.getString("classid");
                    classname = classObj.getString("classname");
                }
                // When the mobile value is empty according to JudgeConstancUtils.isEmpty, a fixed
                // prompt text is stored under tempPhone in its place.
                if (JudgeConstancUtils.isEmpty(mobilestr)) {
                    mobilestr = "绑定登录手机";
                }
                hashMap.put("realname", username);
                hashMap.put("sex", sex);
                hashMap.put("logincode", logincode);
                hashMap.put("tempPhone", mobilestr);
                hashMap.put("classstr", classname);
                hashMap.put("classid", classid);
                parserComplete.parserCompleteSuccess(hashMap);
            } else {
                parserComplete.parserCompleteFail(statusCode);
            }
        } catch (JSONException e) {
            parserComplete.parserCompleteFail(-2);
            ZBLog.e(TAG, e.toString());
        }
    }

    public static void basicUserinfoDataParse2(JSONObject response, DataParserComplete parserComplete) {

        // Reads the same reply as basicUserinfoDataParse but keeps every class. It returns a
        // UserBasicInfo whose list holds one ClassInfo per classlist entry, in server order. The
        // mobile value is passed through without the prompt-text substitution, and usertype is
        // included.
        try {
            ZBLog.e("basicUserinfoDataParse", response.toString());
            int statusCode = response.getInt("msg");
            if (statusCode == Constant.RESPONSE_STATUS_SUCESS) {

                String classid = "";
                String classname = "";
                JSONObject jsonobj = response.getJSONObject("data");
                String username = jsonobj.getString("username");
                String sex = jsonobj.getString("sex");
                String logincode = jsonobj.getString("logincode");
                String mobilestr = jsonobj.getString("mobile");
                int usertype = jsonobj.getInt("usertype");

                JSONArray jsonArray = jsonobj.getJSONArray("classlist");
                ArrayList<UserBasicInfo.ClassInfo> arrayList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject classObj = jsonArray.getJSONObject(i);
                    classid = classObj.getString("classid");
                    classname = classObj.getString("classname");
                    UserBasicInfo.ClassInfo info = new UserBasicInfo.ClassInfo(classid, classname);
                    arrayList.add(info);
                }

                UserBasicInfo user = new UserBasicInfo(username, sex, logincode, mobilestr, usertype, arrayList);
                parserComplete.parserCompleteSuccess(user);
            } else {
                parserComplete.parserCompleteFail(statusCode);
            }
        } catch (JSONException e) {
            parserComplete.parserCompleteFail(-2);
            ZBLog.e(TAG, e.toString());
        }
    }

    public static void userinfoDataParse(ZBApplication context, JSONObject response, DataParserComplete parserComplete) {

        // Writes the profile into the local userinfo table. context.getUser_2() must already hold
        // the logged-in user, because its userid and school code key the rows.
        try {
            ZBLog.e("userinfoDataParse", response.toString());
            int statusCode = response.getInt("msg");
            if (statusCode == Constant.RESPONSE_STATUS_SUCESS) {
                JSONObject jsonobj = response.getJSONObject("data");
                String username = jsonobj.getString("username");
                String sex = jsonobj.getString("sex");
                String logincode = jsonobj.getString("logincode");
                String mobilestr = jsonobj.getString("mobile");
                int usertype = jsonobj.getInt("usertype");
                JSONArray jsonArray = jsonobj.getJSONArray("classlist");
                // The user's existing rows are deleted before the inserts, so repeating the call
                // replaces the stored rows rather than adding to them.
                String sql = "delete from userinfo where userid=\"" + context.getUser_2().getUserid() + "\"";
                context.helper.delete(sql);
                // One row is inserted per class. A user with two classes gets two rows that repeat
                // the personal fields and differ only in classid and classname; an empty classlist
                // leaves no rows. If an entry lacks a key, rows already inserted stay and the
                // callback receives -2.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject classObj = jsonArray.getJSONObject(i);
                    String classid = classObj.getString("classid");
                    String classname = classObj.getString("classname");
                    //插入数据库
                    ContentValues values = new ContentValues();
                    values.put("userid", context.getUser_2().getUserid());
                    values.put("schoolcode", context.getUser_2().getSchoolCode());
                    values.put("realname", username);
                    values.put("sex", sex);
                    values.put("usertype", usertype);
                    values.put("classid", classid);
                    values.put("logincode", logincode);
                    values.put("mobile", mobilestr);
                    values.put("classname", classname);
                    context.helper.insert("userinfo", values);
                    ZBLog.e(TAG, "插入用户个人中心信息");
                }
                // The success callback carries only the status code, not the parsed profile.
                parserComplete.parserCompleteSuccess(statusCode);
            } else {
                parserComplete.parserCompleteFail(statusCode);
            }
        } catch (JSONException e) {
            parserComplete.parserCompleteFail(-2);
            ZBLog.e(TAG, e.toString());
        }
    }

    public static void updateAppDataParse(JSONObject response, DataParserComplete parserComplete) {


        try {
            ZBLog.e("updateAppDataParse", response.toString());
            int statusCode = response.getInt("msg");
            if (statusCode == Constant.RESPONSE_STATUS_SUCESS) {
                JSONObject object = response.getJSONObject("data");
                String url = object.getString("url");
                String content = object.getString("content");
                String length = object.getString("filelenght");
                int isenforce = object.getInt("isenforce");
                ApkEntity apkEntity = new ApkEntity(url, content, length, isenforce);
                parserComplete.parserCompleteSuccess(apkEntity);
            } else {
                parserComplete.parserCompleteFail(statusCode);
            }
        } catch (JSONException e) {
            parserComplete.parserCompleteFail(-2);
            ZBLog.e(TAG, e.toString());
        }
    }

    public static void updateApatchDataParse(JSONObject response, DataParserComplete parserComplete) {


        try {
            ZBLog.e("updateAppDataParse", response.toString());
            int statusCode = response.getInt("code");
            if (statusCode == Constant.RESPONSE_STATUS_SUCESS) {
                JSONObject object = response.getJSONObject("params");
                String patchversion = object.getString("patchversion");
                String url = object.getString("url");
                String filename = object.getString("filename");
                ApatchEntity apkEntity = new ApatchEntity(patchversion, url, filename);
                parserComplete.parserCompleteSuccess(apkEntity);
            } else {
                parserComplete.parserCompleteFail(statusCode);
            }
        } catch (JSONException e) {
            parserComplete.parserCompleteFail(-2);
            ZBLog.e(TAG, e.toString());
        }
    }

    public static void updatePwdDataParse(JSONObject response, DataParserComplete parserComplete) {


        try {
            ZBLog.e("updatePwdDataParse", response.toString());
            int statusCode = response.getInt("msg");
            if (statusCode == Constant.RESPONSE_STATUS_SUCESS) {

                // The status code itself is the success payload, so both callbacks receive an int
                // here.
                parserComplete.parserCompleteSuccess(statusCode);
            } else {
                parserComplete.parserCompleteFail(statusCode);
            }
        } catch (JSONException e) {
            parserComplete.parserCompleteFail(-2);
            ZBLog.e(TAG, e.toString());
        }
    }

    public static void resetPwdDataParse(JSONObject response, DataParserComplete parserComplete) {


        try {
            ZBLog.e("resetPwdDataParse", response.toString());
            int statusCode = response.getInt("msg");
            if (statusCode == Constant.RESPONSE_STATUS_SUCESS) {
                // Like updatePwdDataParse, this passes no payload beyond the status code.
                parserComplete.parserCompleteSuccess(statusCode);
            } else {
                parserComplete.parserCompleteFail(statusCode);
            }
        } catch (JSONException e) {
            parserComplete.parserCompleteFail(-2);
            ZBLog.e(TAG, e.toString());
        }
    }

    public static void outLoginDataParse(JSONObject response, DataParserComplete parserComplete) {


        try {
            ZBLog.e("bindUserFlagDataParse", response.toString());
            int statusCode = response.getInt("msg");
            if (statusCode == Constant.RESPONSE_STATUS_SUCESS) {
                // Passes the success constant itself, which equals statusCode here because this
                // branch runs only when they match.
                parserComplete.parserCompleteSuccess(Constant.RESPONSE_STATUS_SUCESS);
            } else {
                parserComplete.parserCompleteFail(statusCode);
            }
        } catch (JSONException e) {
            parserComplete.parserCompleteFail(-2);
            ZBLog.e(TAG, e.toString());
        }
    }

}
