/*
 * Merges student and teacher contact responses into a list owned by the caller, and mirrors them
 * into ContactPersistence and ConfigFileUtils for the current user. Each parser compares the
 * server's "deldate" and "timestamp" with values stored per user. When the server reports a newer
 * deletion, it clears both the in-memory list and the local cache before adding the response's
 * contacts. Contacts are then upserted one by one, with a pinyin-derived index letter attached.
 * The callback gets only the value 1, because the result lives in the list passed in.
 */
package com.selberix.bajx.dataparse;

import com.selberix.bajx.app.Constant;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.dbmanager.ContactPersistence;
import com.selberix.bajx.entity.Contacts_Teacher;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.Pinyin4j;
import com.selberix.bajx.utils.ZBLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactDataParser {

    private static final String TAG = ModuleDataParse.class.getName();


    /**
     * The caller's list is mutated in place, so it must be the same list instance the screen
     * displays. Results appear there, not in the callback payload.
     */
    public static void studentContactDataParse(ZBApplication application, List<Contacts_Teacher> contactsStudentList, JSONObject studentContactJson, DataParserComplete dataParseInterface) {
        try {

            ZBLog.e("studentContactDataParse",studentContactJson.toString());
            int msg = studentContactJson.getInt("msg");
            if (msg == Constant.RESPONSE_STATUS_SUCESS) {
                JSONObject resultJson = studentContactJson.getJSONObject("result");
                String timestamp = resultJson.getString("timestamp");
                String deldate = resultJson.getString("deldate");

                String studentNewestDateDBKey = "sContactsNewestDate";
                String newestDate = ConfigFileUtils.getConfigInfo(application.getApplicationContext(), application.getUser_2().getUserid(), studentNewestDateDBKey);
                String studentContactsDelDateDBKey = "sContactsDelDate";
                String lastDeldate = ConfigFileUtils.getConfigInfo(application.getApplicationContext(), application.getUser_2().getUserid(), studentContactsDelDateDBKey);
                //有数据被删
                if (deldate.compareTo(lastDeldate) > 0) {//比较,更新本地最新被删除时间
                    ConfigFileUtils.save(application.getApplicationContext(), application.getUser_2().getUserid(), studentContactsDelDateDBKey, deldate);
                    //将集合数据全部清空
                    contactsStudentList.clear();
                    //本地缓存数据
                    ContactPersistence.deleteStudentConstact(application.getApplicationContext(), application.getUser_2().getUserid());

                }

                // Saving the newest timestamp lets the next request compare against it. Like the
                // deletion date, it is compared as a plain string and only moves forward.
                if (timestamp.compareTo(newestDate) > 0) {//比较,更新本地最新更新时间
                    ConfigFileUtils.save(application.getApplicationContext(), application.getUser_2().getUserid(), studentNewestDateDBKey, timestamp);
                }


                JSONArray dataArray = resultJson.getJSONArray("data");
                Contacts_Teacher contacts_teacher = null;
                JSONObject dataObj = null;
                for (int i = 0; i < dataArray.length(); i++) {

                    dataObj = dataArray.getJSONObject(i);
                    String id = dataObj.getString("id");
                    String name = dataObj.getString("name");
                    String role = dataObj.getString("role");
                    String phone = dataObj.getString("phone");
                    String email = dataObj.getString("email");


                    contacts_teacher = new Contacts_Teacher(null, id, name, role, phone, email);
                    String index = null;
                    // The index is the first character of the name's pinyin. It stays null when
                    // the name is empty, and such contacts are still stored and listed.
                    if (!JudgeConstancUtils.isEmpty(contacts_teacher.getName())) {

                        String name_pinyin = Pinyin4j.getHanyuPinyin(contacts_teacher.getName());
                        index = String.valueOf(name_pinyin.charAt(0));
                        contacts_teacher.setIndex(index);
                    }
                    //将联系人数据本地保存
                    ContactPersistence.insertStudentConstact(application.getApplicationContext(), application.getUser_2().getUserid(), contacts_teacher);
                    // Relies on Contacts_Teacher's equality to find an existing entry and replace
                    // it at the same position, so the list order is kept. Contacts not found are
                    // appended at the end.
                    if (contactsStudentList.contains(contacts_teacher)) {
                        contactsStudentList.set(contactsStudentList.indexOf(contacts_teacher), contacts_teacher);
                    } else {
                        contactsStudentList.add(contacts_teacher);
                    }

                }

                dataParseInterface.parserCompleteSuccess(1);
            } else {
                dataParseInterface.parserCompleteFail(msg);
            }


        } catch (JSONException e) {
            dataParseInterface.parserCompleteFail(-2);
            ZBLog.e(TAG, e.toString());
        }

    }


    /**
     * Same flow as the student parser with separate stored keys. Each contact also gets a
     * department, and the school code is passed along when caching. Contacts whose name is empty
     * or starts with a number-like character are skipped entirely.
     */
    public static void teacherContactDataParse(ZBApplication application, List<Contacts_Teacher> contactsTeacherList, JSONObject teacherContactJson, DataParserComplete dataParseInterface) {
        try {

            ZBLog.e("teacherContactDataParse",teacherContactJson.toString());
            int msg = teacherContactJson.getInt("msg");
            if (msg == Constant.RESPONSE_STATUS_SUCESS) {
                JSONObject resultJson = teacherContactJson.getJSONObject("result");
                String timestamp = resultJson.getString("timestamp");
                String deldate = resultJson.getString("deldate");

                String newestDateDBKey = "tContactsNewestDate";
                String newestDate = ConfigFileUtils.getConfigInfo(application.getApplicationContext(), application.getUser_2().getUserid(), newestDateDBKey);
                String teacherContactsDelDateDBKey = "tContactsDelDate";
                String lastDeldate = ConfigFileUtils.getConfigInfo(application.getApplicationContext(), application.getUser_2().getUserid(), teacherContactsDelDateDBKey);
                //有数据被删
                if (deldate.compareTo(lastDeldate) > 0) {//比较,更新本地最新被删除时间
                    ConfigFileUtils.save(application.getApplicationContext(), application.getUser_2().getUserid(), teacherContactsDelDateDBKey, deldate);
                    //将集合数据全部清空
                    contactsTeacherList.clear();
                    //本地缓存数据
                    ContactPersistence.deleteTeacherConstact(application.getApplicationContext(), application.getUser_2().getUserid());

                }

                if (timestamp.compareTo(newestDate) > 0) {//比较,更新本地最新更新时间
                    ConfigFileUtils.save(application.getApplicationContext(), application.getUser_2().getUserid(), newestDateDBKey, timestamp);
                }


                JSONArray dataArray = resultJson.getJSONArray("data");
                Contacts_Teacher contacts_teacher = null;
                JSONObject dataObj = null;
                for (int i = 0; i < dataArray.length(); i++) {

                    contacts_teacher = new Contacts_Teacher();
                    dataObj = dataArray.getJSONObject(i);
                    String id = dataObj.getString("id");
                    String name = dataObj.getString("name");
                    String dept = dataObj.getString("dept");
                    // An empty department is replaced with a fixed fallback label, so every stored
                    // teacher has a non-empty department.
                    if(dept.equals("")){
                        dept = "其它";
                    }
                    String phone = dataObj.getString("phone");
                    String email = dataObj.getString("email");
                    // The pattern runs on the first character only. Because its second alternative
                    // may match nothing, it accepts a single digit, "+" or "-". Example: "9Lee" is
                    // skipped and never cached or listed, while "Lee" gets index "L" if pinyin
                    // conversion keeps Latin letters as-is.
                    if(!name.isEmpty() && !name.substring(0,1).matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$")) {
                        String index;

                        String name_pinyin = Pinyin4j.getHanyuPinyin(name);
                        index = String.valueOf(name_pinyin.charAt(0));

                        contacts_teacher.setId(id);
                        contacts_teacher.setName(name);
                        contacts_teacher.setDepartment(dept);
                        contacts_teacher.setPhone(phone);
                        contacts_teacher.setEmail(email);
                        contacts_teacher.setIndex(index);

                        //将联系人数据本地保存
                        ContactPersistence.insertTeacherConstact(application.getApplicationContext(), application.getUser_2().getUserid(), application.getUser_2().getSchoolCode(), contacts_teacher);
                        if (contactsTeacherList.contains(contacts_teacher)) {
                            contactsTeacherList.set(contactsTeacherList.indexOf(contacts_teacher), contacts_teacher);
                        } else {
                            contactsTeacherList.add(contacts_teacher);
                        }
                    }

                }

                dataParseInterface.parserCompleteSuccess(1);
            } else {

                dataParseInterface.parserCompleteFail(msg);
            }


        } catch (JSONException e) {
            dataParseInterface.parserCompleteFail(-2);
            ZBLog.e(TAG, e.toString());
        }

    }


}
