/*
 * Shows one day's timetable, choosing a teacher flow or a student flow from app.isTeacher(). For
 * the shown date, the list shared by both adapters is cleared, filled from local schooltable rows
 * for the user and date, and redrawn. A server request is then sent, and its response handler
 * appends server entries to that same list and redraws again. The date is held only in dateText:
 * the arrow buttons and the calendar dialog rewrite it, then reload. The handlers compare against
 * dateText, or against a request counter, to drop replies for a date no longer wanted.
 */
package com.selberix.bajx.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.StudentTodayTimeTableAdapter;
import com.selberix.bajx.adapter.TodayTimeTableAdapter;
import com.selberix.bajx.customui.CalendarView;
import com.selberix.bajx.customui.CustomDailog;
import com.selberix.bajx.customui.SlipGestureListView;
import com.selberix.bajx.customui.SlipGestureListView.IListViewGestureListener;
import com.selberix.bajx.entity.SchoolTable;
import com.selberix.bajx.network.utils.NetworkDataEngine;
import com.selberix.bajx.utils.DateUtils;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.ZBLog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import android.content.ContentValues;
import com.selberix.bajx.network.utils.ResponseCompleted;
import com.selberix.bajx.utils.LoadDialog;
import com.umeng.analytics.MobclickAgent;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 今日课程
 */
public class TodayTimeTableActivity extends BaseNewActivity implements View.OnClickListener,
        IListViewGestureListener {

    private static final String TAG = "FM_TodayTimeTableActivity";
    private LinearLayout showDateLayout;
    private ImageButton leftArrowBtn;
    ImageButton rightArrowBtn;
    TextView weekText;
    TextView dateText;
    private SlipGestureListView todayTbListView;
    TodayTimeTableAdapter timeTableAdapter;
    StudentTodayTimeTableAdapter studenttimeTableAdapter;
    /**
     * Backing list shared by both adapters; both loaders and both response handlers mutate it in
     * place, so it must be the same instance the adapters were built with.
     */
    List<SchoolTable> tableLists;
    CalendarView calendarView;
    /**
     * True when the launching intent has no non-empty "type" extra; together with a teacher user
     * it keeps the forward arrow hidden on today's date.
     */
    boolean isAttenceMode;

    private void initActionBar()
    {
        navNewTitleText.setText("今天课表");
        navNewRightBtn.setVisibility(View.GONE);
        navNewLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Pairs the finish with a slide animation for the way back.
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }
        });
    }
    /**
     * Must run before the first load, because the loaders read the date back out of dateText,
     * which is only filled here with today's date.
     */
    private void initControls() {
        leftArrowBtn = (ImageButton) findViewById(R.id.toBeForeBtn);
        rightArrowBtn = (ImageButton) findViewById(R.id.toBeLaterBtn);
        showDateLayout = (LinearLayout) findViewById(R.id.showDateLayout);
        weekText = (TextView) findViewById(R.id.weekday);
        dateText = (TextView) findViewById(R.id.date);

        // On the first screen the date is today, so attendance mode or a teacher user starts with
        // the forward arrow hidden.
        if (isAttenceMode || app.isTeacher()) {
            rightArrowBtn.setVisibility(View.INVISIBLE);
        }

        showDateLayout.setOnClickListener(this);
        leftArrowBtn.setOnClickListener(this);
        rightArrowBtn.setOnClickListener(this);
        dateText.setText(DateUtils.dateToString(new Date()));
        weekText.setText(DateUtils.getWeekByDate(this,
                DateUtils.dateToString(new Date())));
    }

    /**
     * Called after onClick has already moved dateText, so it reloads whatever date is now shown.
     */
    private void leftArrowBtnClicked() {

        if (app.isTeacher()) {
            loadDableListsData(dateText.getText().toString());
        }else {
            loadDableListsDataForStudent(dateText.getText().toString());
        }
    }

    /**
     * Teacher loader: local rows first for an immediate display, then a server request for the
     * same date whose reply is merged by GetAttDayResponse.
     */
    private void loadDableListsData(final String date) {
        tableLists.clear();
        // Rows are filtered by the current user's id and the exact date string as shown in
        // dateText, so the stored format must match DateUtils.dateToString.
        Cursor cursor = app.helper.rawQueryquery("select * from schooltable where userid=? and date=?", new String[]{app.getUser_2().getUserid(),date});
        // With zero rows the list stays empty and the adapter redraw below shows the empty view.
        if(cursor.getCount()!=0){
            cursor.moveToFirst();
            for(int i=0;i<cursor.getCount();i++){
                SchoolTable schoolTable = new SchoolTable(cursor.getString(cursor.getColumnIndex("date")),
                        cursor.getString(cursor.getColumnIndex("attid")),
                        cursor.getString(cursor.getColumnIndex("classid")),
                        cursor.getString(cursor.getColumnIndex("classname")),
                        cursor.getString(cursor.getColumnIndex("pno")));
                tableLists.add(schoolTable);
                cursor.moveToNext();
            }
        }
        timeTableAdapter.notifyDataSetChanged();
        RequestParams requestParams = new RequestParams();
        // The key is produced by KeyUtils from the same user id that is sent alongside it.
        requestParams.put("key", new KeyUtils().getKey(app.getUser_2().getUserid()));
        requestParams.put("code", app.getUser_2().getSchoolCode());
        requestParams.put("userid", app.getUser_2().getUserid());
        requestParams.put("date", date);
        // The date is captured in the handler so a reply can be checked against the date on screen
        // when it arrives.
        NetworkDataEngine
                .getDataFromServer(this,
                        "att/teach?", requestParams,
                        new GetAttDayResponse(this,date));
    }

    /**
     * Student loader: same local-then-server pattern, but the reply handler is
     * GetStudentTimeTableResponse and the endpoint is the student schedule.
     */
    private void loadDableListsDataForStudent(final String date) {
        tableLists.clear();
        ZBLog.e(TAG, "day = " + date );
        Cursor cursor = app.helper.rawQueryquery("select * from schooltable where userid=? and date=?", new String[]{app.getUser_2().getUserid(),date});
        if(cursor.getCount()!=0){
            cursor.moveToFirst();
            for(int i=0;i<cursor.getCount();i++){
                // Student rows keep only classid, classname and pno; date and attid are left empty
                // strings.
                SchoolTable schoolTable = new SchoolTable("",
                 "",
                        cursor.getString(cursor.getColumnIndex("classid")),
                        cursor.getString(cursor.getColumnIndex("classname")),
                        cursor.getString(cursor.getColumnIndex("pno")));
                tableLists.add(schoolTable);
                cursor.moveToNext();
            }
        }
        studenttimeTableAdapter.notifyDataSetChanged();
        RequestParams requestParams = new RequestParams();
        requestParams.put("key", new KeyUtils().getKey(app.getUser_2().getUserid()));
        requestParams.put("code", app.getUser_2().getSchoolCode());
        requestParams.put("userid", app.getUser_2().getUserid());
        requestParams.put("date", date);
        // Each new handler takes the next request id, which makes any earlier student handler's
        // reply be ignored.
        NetworkDataEngine
                .getDataFromServer(this,
                        "schedule/sday?", requestParams,
                        new GetStudentTimeTableResponse(this,date));

    }

    /**
     * Like leftArrowBtnClicked, it reloads the date onClick has just written.
     */
    private void rightArrowBtnClicked() {
        if (app.isTeacher()) {
            loadDableListsData(dateText.getText().toString());
        }else {
            loadDableListsDataForStudent(dateText.getText().toString());
        }

    }



    /**
     * Reload for the date picked in the calendar dialog; same teacher/student branch as the arrow
     * handlers.
     */
    final void loadTimeTableDateWithDay()
    {
        if (app.isTeacher()) {
            loadDableListsData(dateText.getText().toString());
        }else {
            loadDableListsDataForStudent(dateText.getText().toString());
        }
    }

    /**
     * Builds a calendar dialog preset to the shown date; confirming writes the chosen date into
     * dateText and weekText and reloads.
     */
    private void showDateLayoutOnClicked() {

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.timepicker,
                null);
        calendarView = (CalendarView) view
                .findViewById(R.id.calendarView);
        // 设置最小日期为前一年
        Calendar calendar = Calendar.getInstance();
        // Only year, month and day are set, so the time of day is kept; for today at 10:00 the
        // minimum becomes the same day and month one year earlier at 10:00.
        calendar.set(calendar.get(Calendar.YEAR) - 1,
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        long minDate = calendar.getTime().getTime();
        calendarView.setMinDate(minDate);
        // 设置当前日期
        calendarView.setDate(DateUtils.stringToDate(
                dateText.getText().toString()).getTime());
        // The calendar view is kept in a field so the positive-button listener can read its
        // selected date.
        new CustomDailog.Builder(this)
                .setTitle("选择时间")
                .setContentView(view)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                Calendar calendar = Calendar
                                        .getInstance();
                                // The picked date is read back from the calendar view in
                                // milliseconds and formatted with the same DateUtils.dateToString
                                // used for the local queries.
                                Date date = new Date(calendarView
                                        .getDate());
                                calendar.setTime(date);
                                String time = DateUtils
                                        .dateToString(date);
                                // 获取星期
                                int day = calendar
                                        .get(Calendar.DAY_OF_WEEK);
                                String w = DateUtils.getWeek(
                                        TodayTimeTableActivity.this, day)
                                        .toString();
                                weekText.setText(w);
                                ZBLog.e(TAG, time);
                                dateText.setText(time);
                                // This later setText is what remains on screen, using the same
                                // lookup as the arrow buttons.
                                weekText.setText(DateUtils
                                        .getWeekByDate(
                                                TodayTimeTableActivity.this,
                                                time));

                                // Only hides the forward arrow when today is picked; it does not
                                // make it visible again for other dates.
                                if (time.equals(DateUtils
                                        .dateToString(new Date()))) {
                                    if (isAttenceMode|| app.isTeacher()) {
                                        // 当前日期为今天的时候
                                        rightArrowBtn
                                                .setVisibility(View.INVISIBLE);
                                    }
                                }
                                // Runs after dateText has been updated, since the loaders read the
                                // date from it.
                                loadTimeTableDateWithDay();
                                dialog.dismiss();
                            }
                        })
                .setNegiveButton("取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    @Override
    public void onClick(View v) {
        // One listener serves all three views; each branch updates dateText and weekText before
        // reloading.
        if (v.getId() == R.id.showDateLayout) {
            showDateLayoutOnClicked();

        } else if (v.getId() == R.id.toBeForeBtn) {
            // The new date comes from DateUtils.getPreDate applied to the shown text, and is
            // written back before reloading.
            String preDateString = DateUtils.getPreDate(dateText
                    .getText().toString());
            dateText.setText(preDateString);
            weekText.setText(DateUtils.getWeekByDate(this, preDateString));
            // Moving back always re-shows the forward arrow.
            rightArrowBtn.setVisibility(View.VISIBLE);
            leftArrowBtnClicked();
        } else if (v.getId() == R.id.toBeLaterBtn) {

            String nextDateString = DateUtils
                    .getNextDate(dateText.getText().toString());
            dateText.setText(nextDateString);
            weekText.setText(DateUtils.getWeekByDate(this, nextDateString));

            // Reaching today by the forward arrow hides it again in attendance mode or for
            // teachers, so the date cannot be moved past today that way.
            if (nextDateString.equals(DateUtils.dateToString(new Date()))) {
                if (isAttenceMode|| app.isTeacher()) {
                    rightArrowBtn.setVisibility(View.INVISIBLE);
                }

            }
            rightArrowBtnClicked();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_timetable);

        Intent intent = getIntent();
        // A null or empty "type" extra gives attendance mode; any non-empty value, for example
        // "x", turns it off.
        String mTable =  intent.getStringExtra("type");
        if (mTable != null && mTable.length() > 0)
        {
            isAttenceMode = false;
        }else
        {
            isAttenceMode = true;
        }

        // Order matters: controls set dateText, then the list and adapters are created, then the
        // first load uses both.
        initActionBar();
        initControls();
        todayTbListView = (SlipGestureListView) findViewById(R.id.todaytable_listview);
        todayTbListView.setEmptyView(findViewById(android.R.id.empty));
        tableLists = new ArrayList<SchoolTable>();
        timeTableAdapter = new TodayTimeTableAdapter(this, tableLists);
        studenttimeTableAdapter = new StudentTodayTimeTableAdapter(this, tableLists);
        // Only one adapter is attached; the other still observes the same list but is not shown.
        if (app.isTeacher()) {
            todayTbListView.setAdapter(timeTableAdapter);
        }else {
            todayTbListView.setAdapter(studenttimeTableAdapter);
        }
        todayTbListView.setOnListViewGesture(this);
        // The list view is disabled, while the left and right slip callbacks stay registered.
        todayTbListView.setEnabled(false);
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        // First load is for today's date, written into dateText by initControls.
        if (app.isTeacher()) {
            loadDableListsData(dateText.getText().toString());
        }else{
            loadDableListsDataForStudent(dateText.getText().toString());
        }



    }

    /**
     * Slip gestures are only logged; they do not change the date.
     */
    @Override
    public void onLeftSlip() {
        ZBLog.e(TAG, "向左滑");
    }

    @Override
    public void onRightSlip() {
        ZBLog.e(TAG, "向右滑");
    }

    // 获取老师课程
    public static class GetAttDayResponse implements ResponseCompleted {
        /**
         * Held strongly, so the handler reads the activity's views and list directly when the
         * reply comes.
         */
        final TodayTimeTableActivity activity;

        /**
         * The date this request was made for, compared with dateText before anything is added.
         */
        private String date;

        public GetAttDayResponse(TodayTimeTableActivity a, String date) {
            activity = a;
            this.date = date;
        }

        @Override
        public void onResponseResult(JSONObject response)
        {
            // 已切到别的日期时，旧日期的结果不再加入列表
            if (!date.equals(activity.dateText.getText().toString())) {
                return;
            }
            // A null response leaves the list as the local rows left it and skips the progress
            // dismissal below.
            if (response != null) {
                try {
                    ZBLog.e("FM_TodayTimeTableActivity", response.toString());
                    // Only msg equal to 1 is treated as data; any other value leaves the list
                    // unchanged.
                    if (response.getInt("msg") == 1) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String pid = jsonObject.getString("pid");
                            String pno = jsonObject.getString("pno");
                            String teachname = jsonObject.getString("teachname");
                            String teachid = jsonObject.getString("teachid");

                            // Looks for a stored row with this pid as attid on the shown date,
                            // without filtering by user.
                            Cursor cursor = activity.app.helper
                                    .rawQueryquery(
                                            "select * from schooltable where attid=? and date=?",
                                            new String[] {
                                                    pid,
                                                    activity.dateText.getText().toString() });
                            // Server fields map into the entity as pid to attid, teachid to
                            // classid, teachname to classname.
                            SchoolTable s = new SchoolTable(activity.dateText
                                    .getText().toString(), pid, teachid,
                                    teachname, pno);
                            // With no stored row the entry is added at once; the check below then
                            // finds its pid, so it is not added twice.
                            if (cursor.getCount() == 0) {
                                ContentValues cv = new ContentValues();
                                cv.put("userid", activity.app.getUser_2().getUserid());
                                cv.put("attid", pid);
                                cv.put("pno", pno);
                                cv.put("classid", teachid);
                                cv.put("date", date);
                                cv.put("classname", teachname);
                                activity.tableLists.add(s);
                            }

                            // With a stored row the entry is added only if no list item has the
                            // same attid. For example, with a local row of attid "7", server pid
                            // "7" is skipped, while a new pid "9" is added once.
                            if(activity.tableLists.size()>0){
                                boolean flag = false;
                                for(int j=0;j<activity.tableLists.size();j++){
                                    if(activity.tableLists.get(j).getAttid().equals(pid)){
                                        flag = true;
                                        break;
                                    }
                                }
                                if(!flag){
                                    activity.tableLists.add(s);
                                }
                            }

                        }

                        // One redraw after the whole array is merged.
                        activity.timeTableAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // On a parse error the failure text is sent to Umeng analytics; entries added
                    // before the error stay in the list.
                    LoadDialog.dissPressbar();
                    MobclickAgent.reportError(activity.getApplicationContext(),"GetAttDayResponse onResponseResult:"
                            +e.toString());
                }
                // Reached after both success and caught errors whenever the response was non-null.
                LoadDialog.dissPressbar();
            }
        }
    }

    //学生课程
    public static class GetStudentTimeTableResponse implements ResponseCompleted    {
        /**
         * Shared across all student handlers; each construction takes the next value, so only the
         * newest handler matches it.
         */
        private static final AtomicInteger LATEST_REQUEST = new AtomicInteger();
        private final int requestId;
        final TodayTimeTableActivity activity;
        public String todayDate;

        public GetStudentTimeTableResponse(TodayTimeTableActivity a, String todayDate) {
            activity = a;
            this.todayDate = todayDate;
            // For two requests for dates A then B, the ids are 1 and 2; A's reply sees 1 against 2
            // and returns.
            requestId = LATEST_REQUEST.incrementAndGet();
        }

        /**
         * Unlike the teacher handler, staleness is decided by request order, not by comparing
         * dates.
         */
        @Override
        public void onResponseResult(JSONObject response) {
            if (requestId != LATEST_REQUEST.get()) {
                return;
            }
            if (response != null) {
                ZBLog.e("FM_TodayTimeTableActivity", response.toString());
                try {
                    // Any msg other than 1 is only logged, and the local rows stay as loaded.
                    if (response.getInt("msg") == 1)
                    {
                        JSONArray jsonArray = response.getJSONArray("data");
                        if(jsonArray.length() == 0){
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // section must be an int in the JSON; a string value throws and lands
                            // in the catch below.
                            int section_item = jsonObject.getInt("section");
                            String subject_item = jsonObject.getString("subject");
                            activity.app.helper.rawQueryquery("select * from schooltable where pno=? and date=?", new String[] {section_item+"",todayDate});
                            // Entries get the request's date, empty attid and classid, the subject
                            // as class name and the section number as pno.
                            SchoolTable schoolTable = new SchoolTable(todayDate,//date
                                    "",//attid
                                    "",//classid
                                    subject_item,//subject
                                    section_item + "");//pno
                            // Appended after the locally read rows without comparing them, so a
                            // section stored locally and also returned by the server shows twice.
                            activity.tableLists.add(schoolTable);

                        }
                        // One redraw after all sections are appended.
                        activity.studenttimeTableAdapter.notifyDataSetChanged();


                    } else {
                        ZBLog.e("FM_TodayTimeTableActivity", "请求数据失败");

                    }
                } catch (JSONException e) {
                    // The parse error goes to Umeng analytics and the log; sections appended
                    // before it remain.
                    MobclickAgent.reportError(activity.getApplicationContext(),"GetStudentTimeTableResponse onResponseResult:"
                            +e.toString());
                    ZBLog.e("FM_TodayTimeTableActivity", e.toString());
                    LoadDialog.dissPressbar();
                }
                // Called for every non-null response that reaches this point, whether or not it
                // parsed.
                LoadDialog.dissPressbar();
            }
        }
    }
}
