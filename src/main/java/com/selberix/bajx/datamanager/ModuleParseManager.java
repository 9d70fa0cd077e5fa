/*
 * Fetches a signed-in user's notices, sent messages, attendance, homework and class student lists
 * from the server, and passes each JSON reply to the matching ModuleDataParse routine. Every
 * loader builds a RequestParams set from the user held by ZBApplication. This set has a key made
 * by KeyUtils, the school code and the app version name, and most calls add paging and date
 * bounds. It then makes one asynchronous GET through JsonHttpRequestEngine. The reply callback
 * passes a JSONObject to the parser with the caller's collection and DataParserComplete, so
 * results arrive later through that listener, and any other reply reports failure with code -1.
 * The homework and class-student loaders read their date bounds from per-user settings in
 * ConfigFileUtils.
 */
package com.selberix.bajx.datamanager;

import android.content.Context;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.dataparse.BasicDataParse;
import com.selberix.bajx.dataparse.ModuleDataParse;
import com.selberix.bajx.entity.Attance;
import com.selberix.bajx.entity.Notices;
import com.selberix.bajx.entity.Work;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.JsonHttpRequestEngine;
import com.selberix.bajx.network.utils.RequestResponseComplete;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.VersionUtils;
import com.selberix.bajx.utils.ZBLog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ModuleParseManager {
    private static final String TAG = BasicDataParse.class.getName();

    /**
     * Relative request paths for httpGet. The teacher and student versions of attendance and
     * homework are chosen at call time by ZBApplication.isTeacher().
     */
    public static final String NEW_NOTICE_LIST_PATH = "message/nindex?"; // 新的用户的通知列表
    public static final String NEW_ATT_LIST_PATH = "att/teacher?"; // 教师全部考勤
    public static final String NEW_WORK_LIST_PATH = "work/teacher?"; // 作业列表
    public static final String NEW_SCHOOL_CONTACT_LIST_PATH = "contact/teacher?"; // 学校联系人
    public static final String NEW_STUDENT_ATT_LIST_PATH = "att/student?"; // 学生全部考勤
    public static final String NEW_STUDENT_WORK_LIST_PATH = "work/student?"; // 学生作业list
    public static final String SEND_MESSAGE_LIST_PATH = "message/nlist?"; // 所有发送消息列表
    public static final String NEW_CLASS_STUDENT_PATH = "common/nstu?"; // 班级的学生信息
    public static final String STUDENT_LIST_PATH = "common/cslist?"; // 班级的学生列表信息


    /**
     * 读取消息列表
     *
     */
    public static void loadNotic(final ZBApplication application, final String date, final String delDate, final String page, final List<Notices> noticeList, final DataParserComplete complete) {
        // date, delDate and page are sent exactly as the caller gives them, so the caller owns
        // paging and sync bounds. The key is derived from the user id, and the same id is also
        // sent in plain form.
        RequestParams requestParams = new RequestParams();

        requestParams.put("key", new KeyUtils().getKey(application.getUser_2().getUserid()));
        requestParams.put("userid", application.getUser_2().getUserid());
        requestParams.put("code", application.getUser_2().getSchoolCode());
        requestParams.put("page",page);
        requestParams.put("date", date);
        requestParams.put("deldate", delDate);
        requestParams.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
        JsonHttpRequestEngine.httpGet(NEW_NOTICE_LIST_PATH, requestParams, new RequestResponseComplete() {
            @Override
            public void response(int statusCode, Object data) {
                // The reply arrives later on the callback, and noticeList is handed to the parser
                // rather than filled here, so the caller must wait for complete before reading it.
                // Anything that is not a JSONObject, null included, goes to
                // parserCompleteFail(-1).
                if (data != null && (data instanceof JSONObject)) {
                    ModuleDataParse.noticDataParse(application,page,noticeList,(JSONObject) data,complete);
                } else {
                    complete.parserCompleteFail(-1);
                }
            }
        });
    }


    /**
     * 读取考勤列表
     * @param date 日期
     */
    public static void loadAttence(final ZBApplication application, final String date, String delDate, final String page, final HashMap<String, ArrayList<Attance>> attListDic, final DataParserComplete complete) {
        RequestParams requestParams = new RequestParams();

        requestParams.put("key", new KeyUtils().getKey(application.getUser_2().getUserid()));
        requestParams.put("code", application.getUser_2().getSchoolCode());
        requestParams.put("userid", application.getUser_2().getUserid());
        requestParams.put("date", date);
        requestParams.put("deldate", delDate);
        requestParams.put("page",page);
        requestParams.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
        // Teachers use the all-attendance path and everyone else uses the student path. The
        // parameters are the same for both.
        JsonHttpRequestEngine.httpGet(application.isTeacher()?NEW_ATT_LIST_PATH:NEW_STUDENT_ATT_LIST_PATH, requestParams, new RequestResponseComplete() {
            @Override
            public void response(int statusCode, Object data) {
                if (data != null && (data instanceof JSONObject)) {
                    // The caller's attListDic and page go to the parser unchanged; this method
                    // never reads or writes the map itself.
                    ModuleDataParse.attenceListDataParse(application,page,attListDic,(JSONObject)data,complete);

                } else {
                    complete.parserCompleteFail(-1);
                }
            }
        });
    }



    /**
     * 读取作业列表
     */
    public static void loadWork(final ZBApplication application,final Context context,final String page, final HashMap<String, ArrayList<Work>> workListDic, final DataParserComplete complete) {
        String newestDate = "";

        // Page "1" starts from the newest date stored for this user. Later pages start instead
        // from the earliest date already present in workListDic, so the request continues from the
        // oldest loaded entry.
        if (page.equalsIgnoreCase("1")) {
            newestDate = ConfigFileUtils.getConfigInfo(context,application.getUser_2().getUserid(),"workNewestDate");
        }else{
            // HashMap iteration order is unsorted, so every key is scanned rather than trusting
            // the first entry.
            List<Map.Entry<String,ArrayList<Work>>> mappingList = new ArrayList<>(workListDic.entrySet());
            // If a later page is asked for while nothing is loaded yet, the method returns before
            // any request, and complete is never called.
            if (mappingList.size() <= 0)
                return;
            newestDate = mappingList.get(0).getKey();

            // 取已加载数据中最早的日期
            for (int i = 0; i < mappingList.size(); i++) {
                String key = mappingList.get(i).getKey();
                if(key.compareTo(newestDate) < 0)
                    newestDate = key;
            }

        }

        final String newstDate = newestDate;

        String delDate =  ConfigFileUtils.getConfigInfo(context,application.getUser_2().getUserid(),"workDelDate");
        if (newstDate.length() == 0)
            newestDate = "";

        // An unset delete bound falls back to a fixed early date, so a deldate value is always
        // sent.
        if ( delDate.length() == 0)
            delDate = "1900-01-01";

        // Both bounds are logged at error level through ZBLog on every call that reaches this
        // point.
        ZBLog.e(TAG, "newestData= " + newestDate);
        ZBLog.e(TAG, "delDate= " + delDate);

        RequestParams requestParams = new RequestParams();

        requestParams.put("key",new KeyUtils().getKey(application.getUser_2().getUserid()) );
        requestParams.put("code", application.getUser_2().getSchoolCode());
        requestParams.put("userid", application.getUser_2().getUserid());
        requestParams.put("date", newestDate);
        requestParams.put("deldate", delDate);
        requestParams.put("page",page);
        requestParams.put("v", VersionUtils.getVersionName(application.getApplicationContext()));

        // The path is chosen by role as in loadAttence. The date sent is the bound worked out
        // above, not a caller argument.
        JsonHttpRequestEngine.httpGet(application.isTeacher()? NEW_WORK_LIST_PATH:NEW_STUDENT_WORK_LIST_PATH, requestParams, new RequestResponseComplete() {
            @Override
            public void response(int statusCode, Object data) {
                if (data != null && (data instanceof JSONObject)) {
                    // context is forwarded along with workListDic and page, so the parser gets the
                    // same context used to read the stored dates.
                    ModuleDataParse.workListDataParse(application,context,page,workListDic,(JSONObject) data,complete);

                } else {
                    complete.parserCompleteFail(-1);
                }
            }
        });
    }



    /**
     * 加载已经发送的列表信息
     *
     */
    public static void loadSendNotic(final ZBApplication application, final String date, final String delDate, final String page, final List<Notices> noticeList, final DataParserComplete complete) {
        RequestParams requestParams = new RequestParams();

        // The parameter set is the same as in loadNotic; only the path and the parser routine
        // differ.
        requestParams.put("key", new KeyUtils().getKey(application.getUser_2().getUserid()));
        requestParams.put("userid", application.getUser_2().getUserid());
        requestParams.put("code", application.getUser_2().getSchoolCode());
        requestParams.put("page",page);
        requestParams.put("date", date);
        requestParams.put("deldate", delDate);
        requestParams.put("v", VersionUtils.getVersionName(application.getApplicationContext()));
        JsonHttpRequestEngine.httpGet(SEND_MESSAGE_LIST_PATH, requestParams, new RequestResponseComplete() {
            @Override
            public void response(int statusCode, Object data) {
                if (data != null && (data instanceof JSONObject)) {
                    ModuleDataParse.sendNoticDataParse(application,page,noticeList,(JSONObject) data,complete);
                } else {
                    complete.parserCompleteFail(-1);
                }
            }
        });
    }


    /**
     * 加载对应的班级学生列表
     * @param classId   班级ID号
     * @param cname     班级名称
     */
    public static void loadClassStudent(final ZBApplication application, final String classId, final String cname, final DataParserComplete complete) {
        // Stored bounds are looked up under the user's settings with classId as a prefix, so each
        // class keeps its own newest and delete dates.
        String newestDate =  ConfigFileUtils.getConfigInfo(application.getApplicationContext(),application.getUser_2().getUserid(),classId+"stulistNewestDate");
        String delDate =  ConfigFileUtils.getConfigInfo(application.getApplicationContext(),application.getUser_2().getUserid(),classId+"stulistDelDate");

        if(newestDate.length() == 0 )
            newestDate = "";
        // As in loadWork, a missing delete bound falls back to the fixed early date, while an
        // empty newest date is sent as empty.
        if(delDate.length() == 0)
            delDate = "1900-01-01";

        RequestParams params = new RequestParams();

        // Unlike the user-list loaders, the key here is derived from classId, and no user id is
        // sent; the class is identified only by id and school code.
        params.put("key", new KeyUtils().getKey(classId));
        params.put("code", application.getUser_2().getSchoolCode());
        params.put("id", classId);
        params.put("date",newestDate );
        params.put("deldate", delDate);
        params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));

        JsonHttpRequestEngine.httpGet(NEW_CLASS_STUDENT_PATH, params, new RequestResponseComplete() {
            @Override
            public void response(int statusCode, Object data) {
                if (data != null && (data instanceof JSONObject)) {
                    // classId and cname are passed to the parser together with the reply, so it
                    // receives the class identity that the request used.
                    ModuleDataParse.loadClassStudentDataParse(application,classId,cname,  (JSONObject) data,complete);
                } else {
                    complete.parserCompleteFail(-1);
                }
            }
        });
    }

    /**
     * 加载全部学生列表
     * @param classId  班级ID
     *  @param cname   班级名称
     */
    public static void loadStudentList(final ZBApplication application, final String classId,final String cname, final DataParserComplete complete) {
        // This request sends no date, deldate or page values, unlike loadClassStudent for the same
        // class; it also uses a classId-derived key.
        RequestParams params = new RequestParams();

        params.put("key", new KeyUtils().getKey(classId));
        params.put("code", application.getUser_2().getSchoolCode());
        params.put("id", classId);
        params.put("v", VersionUtils.getVersionName(application.getApplicationContext()));

        JsonHttpRequestEngine.httpGet(STUDENT_LIST_PATH, params, new RequestResponseComplete() {
            @Override
            public void response(int statusCode, Object data) {
                if (data != null && (data instanceof JSONObject)) {
                    // The success and failure handling matches the other loaders: only a
                    // JSONObject reaches the parser, and everything else reports -1.
                    ModuleDataParse.loadStudentListDataParse(application,classId,cname,(JSONObject) data,complete);
                } else {
                    complete.parserCompleteFail(-1);
                }
            }
        });
    }
}
