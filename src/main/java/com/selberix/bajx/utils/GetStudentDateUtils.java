/*
 * Fills a student list for one class in two passes. It first loads cached rows from the local
 * teacher_student table, sorts them by pinyin and refreshes the adapter, so stored data shows at
 * once. It then asks the server for changes since the dates saved in the config file. The callback
 * lets ParseStudentData update the same list before the adapter is refreshed again and the
 * progress dialog is dismissed. The list and adapter are shared with that callback, so the caller
 * must not replace them while the request is pending.
 */
package com.selberix.bajx.utils;

import android.app.Activity;
import android.database.Cursor;
import android.widget.BaseAdapter;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.entity.Student;
import com.selberix.bajx.network.utils.NetworkDataEngine;
import com.selberix.bajx.network.utils.ResponseCompleted;
import com.selberix.bajx.parseutils.ParseStudentData;
import com.loopj.android.http.RequestParams;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class GetStudentDateUtils {
    private static final String TAG = "GetStudentDateUtils";
    /**
     * The list is cleared first, so any earlier contents are lost even when no cached rows exist;
     * isContactsData only decides whether the list is sorted again after the server reply.
     */
    public static void getStudentData(final ZBApplication application, final Activity activity, final List<Student> list,final String classid, final String className, final BaseAdapter adapter, final boolean isContactsData){
        list.clear();
        //student
        String sql2="select * from teacher_student where userid=? and classid=?";
        // Rows are filtered by both the current user's id and the class id, so each teacher sees
        // only their own cached copy of a class.
        Cursor cursorStudent=application.helper.rawQueryquery(sql2, new String[]{application.getUser_2().getUserid(),classid});
        if(cursorStudent.getCount()!=0)
        {
            cursorStudent.moveToFirst();
            for(int i=0;i<cursorStudent.getCount();i++)
            {
                Student student = new Student();
                student.setId(cursorStudent.getString(cursorStudent
                        .getColumnIndex("id")));
                student.setName(cursorStudent.getString(cursorStudent
                        .getColumnIndex("name")));
                // The index is the first character of the name's pinyin, and it is the key
                // PinyinComparator sorts on.
                student.setIndex(String.valueOf(Pinyin4j.getHanyuPinyin(student.getName()).charAt(0)));

                student.setCode(cursorStudent.getString(cursorStudent
                        .getColumnIndex("code")));
                list.add(student);
                cursorStudent.moveToNext();
            }

            // Sorting and the adapter refresh run only when at least one cached row was found.
            Collections.sort(list, new PinyinComparator());

            adapter.notifyDataSetChanged();
        }
        cursorStudent.close();
        // Both dates are stored per user, under keys that have the class id as a prefix, so each
        // class keeps its own sync state.
        String newestDate=ConfigFileUtils.getConfigInfo(activity, application.getUser_2().getUserid(), classid+"stulistNewestDate");
        String delDate=ConfigFileUtils.getConfigInfo(activity, application.getUser_2().getUserid(), classid+"stulistDelDate");
        if(newestDate.length()==0)
            newestDate="";
        // A missing delete date is replaced by a fixed early default, so the server reports all
        // deletions.
        if(delDate.length()==0)
            delDate="1900-01-01";

        RequestParams params=new RequestParams();
        // The key is derived from the class id, not the user id, through KeyUtils' shared time
        // value.
        params.put("key",new KeyUtils().getKey(classid));
        params.put("code", application.getUser_2().getSchoolCode());
        params.put("id",classid);
        params.put("v", "");
        params.put("date", newestDate);
        params.put("deldate", delDate);
        NetworkDataEngine.getDataFromServer(activity, "common/nstu?", params, new ResponseCompleted() {

            @Override
            public void onResponseResult(JSONObject xml) {
                // The parser writes into the same list that was filled from the database; rt is
                // only logged.
                int rt= ParseStudentData.parseStudentDataJsonData(application,activity,xml,list,classid,className);
                ZBLog.e(TAG,"result= " + rt);

                // Only contact views re-sort after the server merge, so other callers keep the
                // order the parser leaves.
                if(isContactsData){
                    Collections.sort(list, new PinyinComparator());
                }

                adapter.notifyDataSetChanged();
                LoadDialog.dissPressbar();
            }
        });


    }
}
