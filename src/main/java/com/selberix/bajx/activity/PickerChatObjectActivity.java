/*
 * Builds a list of chat targets and opens ChatActivity with the one the user picks. Two parallel
 * lists hold the targets: groupName has the label shown by PickerClassAdapter, and listId has, at
 * the same index, a comma-separated string of "id|userType" entries. For a teacher the targets are
 * colleague departments plus one entry per class of students; for other users they are the user's
 * teachers. Each source is read from a local database table when that table has rows, and
 * otherwise fetched from the server; fetched students are also written back to their table.
 */
package com.selberix.bajx.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.PickerClassAdapter;
import com.selberix.bajx.network.utils.NetworkDataEngine;
import com.selberix.bajx.network.utils.ResponseCompleted;
import com.selberix.bajx.parseutils.ParsePickerChatObject;
import com.selberix.bajx.parseutils.ParseStuChatObject;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PickerChatObjectActivity extends BaseNewActivity implements AdapterView.OnItemClickListener {

    private ListView classListView;
    /**
     * groupName and listId stay index-aligned: row i shows groupName[i] and sends listId[i] to
     * ChatActivity, so every append adds to both lists together.
     */
    ArrayList<String> groupName;
    List<String> listId;
    /**
     * The current user's classes, stored as maps with the keys "id" and "name". loadClassData
     * fills it before any student loading starts.
     */
    private List<HashMap<String,String>> classLists;
    PickerClassAdapter pickerClassAdapter;



    /**
     * Set once loadStudentData has issued the call for the last class. After that point each class
     * result also notifies the adapter.
     */
    boolean endFlag= false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903080);
        initActionBar();
        groupName = new ArrayList<>();
        classLists = new ArrayList<>();
        listId = new ArrayList<>();
        // loadClassData fills classLists before loadTeaDateData reads it. loadTeaDateData runs
        // only after the adapter exists, because its branches call notifyDataSetChanged.
        loadClassData();
        classListView = (ListView) findViewById(R.id.pickerListView);
        pickerClassAdapter = new PickerClassAdapter(groupName, this);
        classListView.setAdapter(pickerClassAdapter);
        classListView.setOnItemClickListener(this);
        loadTeaDateData();
    }

    /**
     * 加载老师数据
     */
    private void loadTeaDateData(){
        // 如果是老师进入该界面，分别加载同事，班级和学生
        if(app.isTeacher()) {
            Cursor cursorGroup = app.helper.rawQueryquery("select * from school_contacts where userid=?", new String[]{app.getUser_2().getUserid()});
            // No cached colleague rows exist for this user. The code shows the dialog, requests
            // the contact list from the server and starts loading class students at once, so
            // entries from the two sources are appended in whatever order they complete.
            if (cursorGroup.getCount() == 0) {
                LoadDialog.showPressbar(this);
                RequestParams params = new RequestParams();
                // Here the request key is derived by KeyUtils from the school code; the parent
                // branch below derives it from the user id instead.
                params.put("key", new KeyUtils().getKey(app.getUser_2().getSchoolCode()));
                params.put("code", app.getUser_2().getSchoolCode());
                NetworkDataEngine.getDataFromServer(this, "contact/slist?", params, new TeacherResponsImp(this));
                loadStudentData();

            } else {

                cursorGroup.moveToFirst();
                for (int j = 0; j < cursorGroup.getCount(); j++) {

                    // Rows with the same department merge into one entry whose ids are joined with
                    // commas. For example, with user type 2, the rows (id 5, Math) and (id 8,
                    // Math) give the label Math with ids "5|2,8|2".
                    String singerId = cursorGroup.getString(cursorGroup.getColumnIndex("id")) + "|" + app.getUser_2().getUserType();
                    String singerName = cursorGroup.getString(cursorGroup.getColumnIndex("department"));

                    if(groupName.contains(singerName)){
                        int loc = groupName.indexOf(singerName);
                        String str = listId.get(loc);
                        str = str + "," + singerId;
                        listId.set(loc,str);
                    }else{
                        groupName.add(singerName);
                        listId.add(singerId);
                    }
                    cursorGroup.moveToNext();
                }
                loadStudentData();
            }
            // 如果是家长进入该界面，直接加载老师.
        }else{
            Cursor mothTeacherCur = app.helper.rawQueryquery("select * from mytheacher_contact where userid=?",new String[]{app.getUser_2().getUserid()});
            if(mothTeacherCur.getCount() == 0 ){

                LoadDialog.showPressbar(this);
                RequestParams params = new RequestParams();
                params.put("key", new KeyUtils().getKey(app.getUser_2().getUserid()));
                params.put("code", app.getUser_2().getSchoolCode());
                params.put("sid", app.getUser_2().getUserid());
                NetworkDataEngine.getDataFromServer(this, "contact/tlist?", params, new StudentResponseImp(this));

            }else {

                mothTeacherCur.moveToFirst();
                for (int j = 0; j < mothTeacherCur.getCount(); j++) {

                    // Each teacher becomes a separate entry, labelled with the name followed by
                    // the role in parentheses, and holds a single "id|userType" value.
                    String singerName = mothTeacherCur.getString(mothTeacherCur.getColumnIndex("name"))+"("+ mothTeacherCur.getString(mothTeacherCur.getColumnIndex("role"))+")";
                    String singerId = mothTeacherCur.getString(mothTeacherCur.getColumnIndex("id")) + "|" + app.getUser_2().getUserType();

                    groupName.add(singerName);
                    listId.add(singerId);
                    mothTeacherCur.moveToNext();

                }
                pickerClassAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 加载当前用户的班级列表
     */
    private void loadClassData(){
        Cursor cursor = app.helper.rawQueryquery("select classid , classname from userinfo where userid=?",new String[]{app.getUser_2().getUserid()});
        // A user with no class rows leaves classLists empty, and loadStudentData then adds
        // nothing.
        if(cursor.getCount() != 0 ){
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount();i++){
                String id = cursor.getString(cursor.getColumnIndex("classid"));
                String name = cursor.getString(cursor.getColumnIndex("classname"));

                HashMap<String,String> classMap = new HashMap<>();
                classMap.put("id", id);
                classMap.put("name",name);
                classLists.add(classMap);
                cursor.moveToNext();
            }
        }
    }

    /**
     *  对学生数据进行加载
     */
    private void loadStudentData(){
        if(classLists.size()>0){
            for(int k = 0;k<classLists.size();k++){
                loadStudentForServer(classLists.get(k).get("id"), classLists.get(k).get("name"));
                // Each class starts its own lookup. endFlag turns true right after the call for
                // the last index, for example after index 2 when there are three classes.
                if(k==classLists.size()-1){
                    endFlag = true;
                }
            }
        }
    }

    /**
     * 提交请求
     */
    private void loadStudentForServer(final String classid, final String classname){

        // The class name is appended together with its ids entry, so both lists keep one index.
        Cursor cursor = app.helper.rawQueryquery("select * from teacher_student where userid=? and classid=?", new String[]{app.getUser_2().getUserid(), classid});

        // No cached students exist for this class, so they are fetched from the server, with the
        // class id sent as teachid and used as the key source.
        if(cursor.getCount()==0){

            RequestParams params = new RequestParams();
            params.put("key",new KeyUtils().getKey(classid));
            params.put("code",app.getUser_2().getSchoolCode());
            params.put("teachid",classid);

            NetworkDataEngine.getDataFromServer(this, "att/stu?", params, new ResponseCompleted() {
                @Override
                public void onResponseResult(JSONObject jsonObject) {
                    if (jsonObject != null) {
                        try {
                            // Only a msg value of 1 is handled. Any other value, or a null
                            // response, adds no entry for this class.
                            if(jsonObject.getInt("msg")==1){
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                String allUser ="";
                                for (int i = 0;i<jsonArray.length();i++){
                                    JSONObject json = jsonArray.getJSONObject(i);
                                    String singerId = json.getString("studentid");
                                    String singerName = json.getString("studentname");
                                    String studentCode = json.getString("studentcode");
                                    String id = singerId + "|"+ app.getUser_2().getUserType();
                                    // allUser collects "id|userType," for each student, and the
                                    // trailing comma is removed below; for example, "7|2,9|2,"
                                    // becomes "7|2,9|2".
                                    allUser += id + ",";
                                    // A student is inserted into teacher_student only when no row
                                    // with that id and class id exists, so repeated fetches do not
                                    // duplicate rows. A later visit then takes the cached branch.
                                    Cursor cursorId = app.helper.rawQueryquery("select * from teacher_student where id=? and classid=?", new String[]{json.getString("studentid"), classid});
                                    if(cursorId.getCount() == 0){
                                        ContentValues values = new ContentValues();
                                        values.put("code",studentCode);
                                        values.put("userid",app.getUser_2().getUserid());
                                        values.put("id",singerId);
                                        values.put("name",singerName);
                                        values.put("classid",classid);
                                        values.put("classname",classname);
                                        app.helper.insert("teacher_student", values);
                                    }
                                    cursorId.close();
                                }

                                // 班级没有学生时保留空的id串，避免截取空字符串出错
                                String ids = allUser.length() > 0 ? allUser.substring(0,allUser.length()-1) : "";
                                groupName.add(classname);
                                listId.add(ids);
                                // The adapter is notified only once endFlag is set, that is, for
                                // responses that arrive after the last class's call was issued.
                                if(endFlag) {
                                    pickerClassAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }else{

            // In this cached case the cursor has at least one row, so allUser is never empty and
            // the substring below always removes a real trailing comma.
            cursor.moveToFirst();
            String allUser = "";
            for (int j = 0; j < cursor.getCount(); j++) {

                String id = cursor.getString(cursor.getColumnIndex("id")) + "|" + app.getUser_2().getUserType();

                allUser+=id + ",";
                cursor.moveToNext();
            }

            String ids = allUser.substring(0,allUser.length()-1);
            groupName.add(classname);
            listId.add(ids);
            if(endFlag) {
                pickerClassAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     *  初始化导航栏
     */
    private void initActionBar() {
        if(app.isTeacher()){
            navNewTitleText.setText("消息群发");
        }else{
            navNewTitleText.setText("发送消息");
        }
        navNewLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 2130968607);
            }
        });
        navNewRightBtn.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Row i's label and its comma-joined ids go to ChatActivity, along with usertype 3 for a
        // teacher and 0 otherwise. The picker then finishes, so going back does not return to it.
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("chatObjectName", groupName.get(i));
        intent.putExtra("chatObjectId", listId.get(i));
        intent.putExtra("usertype", app.isTeacher() ? 3 : 0);
        startActivity(intent);
        overridePendingTransition(2130968604, 0);
        finish();
    }

    /**
     * Handles the colleague list for teachers. ParsePickerChatObject appends to the activity's
     * groupName and listId. A result of -1 skips the adapter refresh, and the dialog is dismissed
     * in both cases.
     */
    public class TeacherResponsImp implements ResponseCompleted {

        private final PickerChatObjectActivity activity;

        public TeacherResponsImp(PickerChatObjectActivity pickerChatObjectActivity) {
            activity = pickerChatObjectActivity;
        }

        public void onResponseResult(JSONObject jsonObject) {
            if(ParsePickerChatObject.parseContactsTeachJsonData(activity.app, jsonObject,
                            activity.groupName, activity.listId) == -1){
                LoadDialog.dissPressbar();
                return;
            }else{
                activity.pickerClassAdapter.notifyDataSetChanged();
                LoadDialog.dissPressbar();
            }
        }
    }

    /**
     * Non-teacher counterpart for the teacher list fetched from contact/tlist. ParseStuChatObject
     * parses it into the same two lists, with the same handling of -1.
     */
    public class StudentResponseImp implements ResponseCompleted{
        private final PickerChatObjectActivity activity;

        public StudentResponseImp(PickerChatObjectActivity pickerChatObjectActivity) {
            activity = pickerChatObjectActivity;
        }

        public void onResponseResult(JSONObject jsonObject) {
            if(ParseStuChatObject.parseStuChatJsonData(activity.app, jsonObject,
                            activity.groupName, activity.listId) == -1){
                LoadDialog.dissPressbar();
                return;
            }else{
                activity.pickerClassAdapter.notifyDataSetChanged();
                LoadDialog.dissPressbar();
            }
        }
    }
}
