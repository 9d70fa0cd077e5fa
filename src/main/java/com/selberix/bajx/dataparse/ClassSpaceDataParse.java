/*
 * Turns class-space server responses into entity lists and hands them to a DataParserComplete
 * callback. Each method reads the integer "msg" status first. On success it walks the "data"
 * array, builds one entity per element and calls parserCompleteSuccess once with the whole list;
 * otherwise it calls parserCompleteFail with the status. The post-list parser also shares state
 * with other code: it keeps the newest "lastdate" per user through ConfigFileUtils and, when
 * asked, caches each post through ClassSpacePersistence.
 */
package com.selberix.bajx.dataparse;

import com.selberix.bajx.app.Constant;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.dbmanager.ClassSpacePersistence;
import com.selberix.bajx.entity.ClassSpace;
import com.selberix.bajx.entity.Reply;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.ZBLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassSpaceDataParse {

    /**
     * Every reply field is read with getString, so one missing key anywhere in the array aborts
     * the whole list and the caller gets failure code -2 instead of a partial list.
     */
    public static void classSpaceReplyListDataParse(JSONObject jsonObject, DataParserComplete dataParserComplete) {

        try {

            ZBLog.e("classSpaceReplyListDataParse",jsonObject.toString());
            int msg = jsonObject.getInt("msg");
            if (msg == Constant.RESPONSE_STATUS_SUCESS) {
                JSONArray dataArray = jsonObject.getJSONArray("data");
                JSONObject dataObj = null;
                List<Reply> replyList = new ArrayList<Reply>();
                for (int i = 0; i < dataArray.length(); i++) {
                    dataObj = dataArray.getJSONObject(i);
                    String id = dataObj.getString("id");
                    String uid = dataObj.getString("uid");
                    String content = dataObj.getString("content");
                    String date = dataObj.getString("date");
                    String uname = dataObj.getString("uname");
                    Reply reply = new Reply(id, uid, content, date, uname);
                    replyList.add(reply);
                }
                dataParserComplete.parserCompleteSuccess(replyList);
            } else {
                dataParserComplete.parserCompleteFail(msg);
            }

        } catch (JSONException e) {
            ZBLog.e("ClassSpaceDataParse", e.toString());
            dataParserComplete.parserCompleteFail(-2);
        }
    }

    public static int parseClassSpaceListJsonData(ZBApplication application, int cacheFlag, JSONObject classspaceListJson, DataParserComplete dataParserComplete) {

        try {

            ZBLog.e("parseClassSpaceListJsonData", classspaceListJson.toString());
            int msg = classspaceListJson.getInt("msg");
            // "lastdate" is read before the status check, so a response without it lands in the
            // catch block even when msg is not 1.
            String lastdate = classspaceListJson.getString("lastdate");
            if (msg == 1) {

                JSONArray dataArray = classspaceListJson.getJSONArray("data");
                JSONObject dataObj = null;


                String lastClassSpaceDateKeyStr = "lastClassSpaceDate";
                String lastClassSpaceDate = ConfigFileUtils.getConfigInfo(application.getApplicationContext(), application.getUser_2().getUserid(), lastClassSpaceDateKeyStr);
                // Both values are compared as strings, character by character, so the stored value
                // moves forward only when the new one sorts later. This follows time order only
                // while both use the same fixed-width format.
                if (lastdate.compareTo(lastClassSpaceDate) > 0) {

                    //更新本地最新更新时间
                    ConfigFileUtils.save(application.getApplicationContext(), application.getUser_2().getUserid(), lastClassSpaceDateKeyStr, lastdate);
                }

                List<ClassSpace> classSpaceList = new ArrayList<ClassSpace>();
                for (int i = 0; i < dataArray.length(); i++) {

                    dataObj = dataArray.getJSONObject(i);
                    String id = dataObj.getString("id");
                    String uid = dataObj.getString("uid");
                    String uname =dataObj.getString("uname");
                    String date = dataObj.getString("date");
                    String content = dataObj.getString("content");
                    int reply=dataObj.getInt("reply");
                    int support = dataObj.getInt("support");
                    // "file" is an array of objects, and only each element's "url" is kept, in
                    // server order. An empty array gives the post an empty URL list.
                    JSONArray fileArray = dataObj.getJSONArray("file");

                    List<String> fileUrlList = new ArrayList<String>();
                    for (int j = 0; j < fileArray.length(); j++) {
                        fileUrlList.add(fileArray.getJSONObject(j).getString("url"));
                    }

                    ClassSpace classSpace = new ClassSpace(id, uid, uname, date, content, reply, support, fileUrlList);

                    // Caching happens post by post as each is built, so a JSONException partway
                    // through leaves earlier posts in the local store even though no list is
                    // delivered.
                    if (cacheFlag == 1) {
                        //将班级空间信息本地缓存
                        ClassSpacePersistence.insertClassSpace(application.getApplicationContext(), application.getUser_2().getUserid(), classSpace);
                    }

                    classSpaceList.add(classSpace);
                }
                dataParserComplete.parserCompleteSuccess(classSpaceList);
            } else {
                dataParserComplete.parserCompleteFail(msg);
            }

        } catch (JSONException e) {
            // On a parse error this method only dismisses the progress dialog and makes no
            // callback call.
            LoadDialog.dissPressbar();
        }
        // Every path returns -1, so results reach the caller only through the callback.
        return -1;
    }
}
