/*
 * Shows the user's weekly timetable as a grid of class sections (rows) by weekdays (columns),
 * where each row is a horizontally scrolling strip kept in step with the header strip. On create
 * it builds an empty 10-by-7 grid in listHashMap and fills it from the local curriculum table. It
 * then always asks the server for fresh data, and onResponseResult replaces the cached rows,
 * stores the new ones in the database and redraws. maxDay and maxSection only grow and decide how
 * many weekday columns and section rows the adapter shows. Teachers get cell strings of subject
 * plus course name and can tap a filled cell to see the course name in a popup.
 */
package com.selberix.bajx.activity;

import android.content.Context;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.customui.CHScrollView;
import com.selberix.bajx.customui.CHScrollView.CHScrollViewListener;
import com.selberix.bajx.database.utils.DBManager;
import com.selberix.bajx.network.utils.NetworkDataEngine;
import com.selberix.bajx.network.utils.ResponseCompleted;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.ZBLog;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课表
 */
public class TimeTableActivity extends BaseSunshineActivity implements CHScrollViewListener, ResponseCompleted {

    private  static final String TAG = "FM_TimeTableFragment";
    /**
     * Rows of this list are the sections; addHViews also posts its scroll alignment through it.
     */
    ListView mListView;
    private NTimetableAdapter adapter;
    /**
     * Set by addHViews to whatever getmTouchView returns for the row being bound; onScrollChanged
     * skips this view when it syncs the others.
     */
    public HorizontalScrollView mTouchView;
    /**
     * The header strip goes in first (from initViews), then each row strip as getView binds it;
     * entries are appended on every bind and nothing here removes them.
     */
    protected List<CHScrollView> mHScrollViews = new ArrayList<CHScrollView>();
    /**
     * Weekend header cells, hidden or shown by filterTimeTable to match maxDay.
     */
    private TextView headSix;
    private TextView headSeven;
    /**
     * Keyed by section minus one as a string ("0" for section 1); each value holds seven cell
     * strings indexed by weekday minus one. A cell holds the subject for students, or
     * "subject,course name" for teachers, which getView splits on the comma.
     */
    HashMap<String, List> listHashMap;
    /**
     * Number of weekday columns; starts at 5 in onCreate and only grows as loaded rows carry later
     * days, so 6 adds Saturday and 7 adds Sunday.
     */
    int maxDay;
    /**
     * Row count returned by getCount; starts at 7 and only grows to the highest section seen.
     */
    int maxSection;
    //adapter 内部类
    public class NTimetableAdapter extends BaseAdapter {
        /**
         * Reads listHashMap, maxDay and maxSection straight from the outer activity, so calling
         * notifyDataSetChanged after changing them is enough to redraw.
         */
        final TimeTableActivity activity;
        private Context context;
        /**
         * Last popup shown; each tap replaces it with a new PopupWindow.
         */
        private PopupWindow pop;
        public NTimetableAdapter(TimeTableActivity activity, Context context) {
            this.activity = activity;
            this.context = context;
        }

        /**
         * 单元格为空或用户不是教师时，禁止点击显示popwindow
         */
        private boolean isNullText(TextView txt){
            // Besides the check, it resets the cell: empty or non-teacher cells lose their
            // listener and background. This matters because rows are recycled and may still carry
            // another row's listener. Callers must set the text first, since its length is read
            // here.
            boolean isNullText  = false;
            if (txt.getText().length() == 0|| !activity.app.isTeacher()){
               isNullText = true;
               txt.setOnClickListener(null);
               txt.setBackgroundResource(0);
            }else{
                //不为空，设置单元格背景
                txt.setBackgroundResource(R.drawable.teacher_bg);
            }
            return  isNullText;
        }
        /**
         * 显示popWindow
         * @param txt
         * @param text
         */
        final void showPopup(View txt, String text){
            // Screen width in pixels decides which side the popup bubble points to.
            final Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.timetable_textitem, null);
            LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.linearLayout);
            int[]  location = new int[2];
            // Screen coordinates of the tapped cell; both the bubble choice and the popup position
            // come from them.
            txt.getLocationOnScreen(location);
            ZBLog.e("V Position:","X:"+location[0]+"Y:"+location[1]+"Width:"+outMetrics.widthPixels+"View Width:"+txt.getWidth());
            //textview的右边缘达到屏幕宽时，显示右侧气泡
            if (location[0] + txt.getWidth() >= outMetrics.widthPixels){
                linearLayout.setBackgroundResource(R.drawable.pop_window_right);
            }else{
                linearLayout.setBackgroundResource(R.drawable.pop_window_left);
            }
            TextView text_pop = (TextView)view.findViewById(R.id.text_pos);
            text_pop.setText(text);
            pop = new PopupWindow(view,  ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // Being focusable and outside-touchable, with a background drawable set, lets a touch
            // outside the popup dismiss it.
            pop.setFocusable(true);
            pop.setOutsideTouchable(true);
            pop.setBackgroundDrawable(new BitmapDrawable());
            // The popup's top-left goes half a cell width left of the cell and two thirds of a
            // cell height above it; a 100x90 cell at (300, 500) puts it at (250, 440).
            pop.showAtLocation(txt, Gravity.TOP | Gravity.LEFT, location[0] - txt.getWidth() / 2, location[1] - txt.getHeight()*2/3);
        }

        /**
         * Called on every row bind. Makes the activity the listener for the row strip and aligns
         * the new strip with the horizontal offset of the last registered strip, so a row scrolled
         * into view lines up with the header and the other rows.
         */
        public void addHViews(final CHScrollView hScrollView) {
            activity.mTouchView =  hScrollView.getmTouchView();

            hScrollView.setScrollViewListener(activity);

            if (!activity.mHScrollViews.isEmpty()) {
                int size = activity.mHScrollViews.size();
                CHScrollView scrollView = activity.mHScrollViews.get(size - 1);
                final int scrollX = scrollView.getScrollX();

                // The scroll is posted so it runs after getView has returned the row to the list;
                // a zero offset needs no scroll.
                if (scrollX != 0) {
                    activity.mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            hScrollView.scrollTo(scrollX, 0);
                        }
                    });
                }
            }

            // Added last, so the next bound row copies this strip's offset.
            activity.mHScrollViews.add(hScrollView);
        }

        @Override
        public int getCount() {
            // The list reads rows "0" to maxSection-1, so every such key must be in listHashMap
            // when it draws.
            return activity.maxSection;
        }

        @Override
        public Object getItem(int position) {
            // The key is the position as a string, which equals the section number minus one.
            return activity.listHashMap.get(String.valueOf(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // New rows are inflated and their views cached in a holder; recycled rows reuse the
            // holder stored in the view tag.
            if (convertView == null) {
                synchronized (context) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.timetable_items, parent, false);
                    holder = new ViewHolder();
                    holder.scrollView = (CHScrollView) convertView.findViewById(R.id.item_scroll);
                    holder.title = (TextView) convertView.findViewById(R.id.item_title);
                    holder.txt1 = (TextView) convertView.findViewById(R.id.text1);
                    holder.txt2 = (TextView) convertView.findViewById(R.id.text2);
                    holder.txt3 = (TextView) convertView.findViewById(R.id.text3);
                    holder.txt4 = (TextView) convertView.findViewById(R.id.text4);
                    holder.txt5 = (TextView) convertView.findViewById(R.id.text5);
                    holder.txt6 = (TextView) convertView.findViewById(R.id.text6);
                    holder.txt7 = (TextView) convertView.findViewById(R.id.text7);
                    convertView.setTag(holder);
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Runs for recycled rows too, so the strip always picks up the current horizontal
            // offset.
            addHViews(holder.scrollView);

            // Position 0 shows "1" and reads row "0", matching the section-minus-one key that
            // setSectionData writes.
            holder.title.setText((position + 1) + "");
            String section = String.valueOf(position);//节次
            ArrayList  list = (ArrayList) activity.listHashMap.get(section);
            ZBLog.e("position:", ""+position);

            TextView txt1 = (TextView)holder.txt1;
            TextView txt2 = (TextView)holder.txt2;
            TextView txt3 = (TextView)holder.txt3;
            TextView txt4 = (TextView)holder.txt4;
            TextView txt5 = (TextView)holder.txt5;
            //临时存放分割后数据的数组变量，用于显示弹框的信息
            final String[] cells1 = list.get(0).toString().split(",", -1);
            final String[] cells2 = list.get(1).toString().split(",", -1);
            final String[] cells3 = list.get(2).toString().split(",", -1);
            final String[] cells4 = list.get(3).toString().split(",", -1);
            final String[] cells5 = list.get(4).toString().split(",", -1);
            // Limit -1 keeps empty trailing parts; index 0 is the subject shown in the cell and
            // index 1 is the course name that only teachers have. "Math,Class 3" shows "Math" and
            // pops up "Class 3". A student cell "Math" has no index 1, but isNullText blocks its
            // click, so that index is never read.
            txt1.setText(cells1[0]);
            txt2.setText(cells2[0]);
            txt3.setText(cells3[0]);
            txt4.setText(cells4[0]);
            txt5.setText(cells5[0]);
            // Columns follow maxDay: 6 shows Saturday only, 5 hides both weekend cells, and any
            // other value shows both and reads indexes 5 and 6 of the row.
            if (activity.maxDay == 6){
                final String[] cells6 = list.get(5).toString().split(",", -1);
                ZBLog.e("MaxDay:", "d-----"+cells6[0]);
                TextView txt6 = (TextView)holder.txt6;
                txt6.setText(cells6[0]);
                txt6.setVisibility(View.VISIBLE);
                holder.txt7.setVisibility(View.GONE);
                if (!isNullText(txt6)){
                    txt6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPopup(v, cells6[1]);
                            ZBLog.e("onclick","--------------------------------------------------");
                        }
                    });
                }
            }else if (activity.maxDay == 5){
                // Cells for weekdays 1 to 5 are filled above and wired below for every maxDay.
                holder.txt6.setVisibility(View.GONE);
                holder.txt7.setVisibility(View.GONE);
            }else {
                final String[] cells6 = list.get(5).toString().split(",", -1);
                TextView txt6 = (TextView)holder.txt6;
                txt6.setText(cells6[0]);
                txt6.setVisibility(View.VISIBLE);
                final String[] cells7 = list.get(6).toString().split(",", -1);
                final TextView txt7 = (TextView)holder.txt7;
                txt7.setText(cells7[0]);
                txt7.setVisibility(View.VISIBLE);
                if (!isNullText(txt6)){
                    txt6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPopup(v, cells6[1]);
                            ZBLog.e("onclick","--------------------------------------------------");
                        }
                    });
                }
                if (!isNullText(txt7)){
                    txt7.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPopup(v, cells7[1]);
                            ZBLog.e("onclick","--------------------------------------------------");
                        }
                    });
                }
            }

            // A listener is attached only when isNullText passes; for other cells it has already
            // cleared any listener a recycled row carried.
            if (!isNullText(txt1)){
                txt1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopup(v,cells1[1]);
                        ZBLog.e("onclick","---------------"+v.toString());
                    }
                });
            }
            if (!isNullText(txt2)){
                txt2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showPopup(v, cells2[1]);
                        ZBLog.e("onclick","------------------"+v.toString());
                    }
                });
            }
            if (!isNullText(txt3)){
                txt3.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showPopup(v,cells3[1]);
                        ZBLog.e("onclick","------------------"+v.toString());
                    }
                });
            }
            if (!isNullText(txt4)){
                txt4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopup(v,cells4[1]);
                        ZBLog.e("onclick","----------------"+v.toString());
                    }
                });
            }
            if (!isNullText(txt5)){
                txt5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopup(v,cells5[1]);
                        ZBLog.e("onclick","------------------"+v.toString());
                    }
                });
            }

            return convertView;
        }

        /**
         * Holds a row's views after the first findViewById calls, so recycled rows skip those
         * lookups.
         */
        class ViewHolder {
            TextView title;
            TextView txt1;
            TextView txt2;
            TextView txt3;
            TextView txt4;
            TextView txt5;
            TextView txt6;
            TextView txt7;
            CHScrollView scrollView;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        this.setContentView(R.layout.activity_timetable);
        DBManager.getInstance(this).updateBadgeCount(app.getUser_2().getUserid(), "40001009@127.0.0.1");
        // The defaults give a five-day, seven-section grid, which loaded data can only widen.
        maxDay = 5;//默认
        maxSection = 7;//默认
        // The map must exist before checkAndLoadListData fills it. The header views and the
        // adapter from initViews must exist too, because loading toggles the headers and calls
        // notifyDataSetChanged.
        listHashMap = new HashMap<String, List>();
        //星期六
        headSix = (TextView)findViewById(R.id.item_six);
        //星期天
        headSeven = (TextView)findViewById(R.id.item_seven);
        //初始化视图
        initViews();
        //本地查询
        checkAndLoadListData();
    }

    //默认整个七天被填满
    private void addNullDataToList(){

        // Creates rows "0" to "9" with seven empty slots each, one per weekday, so setSectionData
        // can call set() on any section 1-10 and day 1-7. Rows of an earlier load are dropped.
        listHashMap.clear();
        // The first pass of j creates the row list and the other six append to it, so every row
        // ends up with seven empty strings.
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 7; j++) {
                if (listHashMap.containsKey(String.valueOf(i))){
                    listHashMap.get(String.valueOf(i)).add("");
                }else{
                    ArrayList txtList = new ArrayList<String>();
                    txtList.add("");
                    listHashMap.put(String.valueOf(i), txtList);
                }
            }

        }
    }
    //判断是否有本地缓存，并进行加载网络请求（无论是否有本地缓存都要进行网络请求并本地化操作
    private void checkAndLoadListData(){

        //整张Table的行，day代表周几的列(可以看做space)，section代表节次对应的行
        addNullDataToList();
        // Cached rows are shown at once; the network request below runs whether or not any were
        // found.
        Cursor cursor = app.helper.rawQueryquery("select * from curriculum where userid=?", new String[]{app.getUser_2().getUserid()});
        if (cursor.getCount() != 0){

            cursor.moveToFirst();

            // Each row's values are read before moveToNext, so advancing the cursor first does not
            // change what setSectionData gets.
            for (int i = 0 ;i < cursor.getCount() ;i++){
                int date = cursor.getInt(cursor.getColumnIndex("date"));
                int section = cursor.getInt(cursor.getColumnIndex("section"));
                String coursName = cursor.getString(cursor.getColumnIndex("coursename"));
                String string = cursor.getString(cursor.getColumnIndex("subject"));
                // Teachers get "subject,course name" so that getView can show the course name in a
                // popup.
                if (app.isTeacher()){
                    string = string +","+coursName;
                }
                cursor.moveToNext();
                setSectionData(date, section, string);

                // Both limits only grow; a row with date 6 and section 8 raises them to 6 and 8.
                maxDay = (date>maxDay? date:maxDay);
                maxSection = (section>maxSection?section:maxSection);

            }
            // The filters and redraw run only when cached rows exist. Otherwise the map keeps all
            // ten rows and the headers keep their layout visibility until the server answers.
            filterTimeTable(maxDay);//根据表头刷选
            filterTimeTableSection(maxSection);//根据表头刷选
            adapter.notifyDataSetChanged();


        }

        // The saved timeTableDate is sent to the server as the date parameter; onResponseResult
        // stores a newer one.
        String date = ConfigFileUtils.getConfigInfo(this,app.getUser_2().getUserid(),"timeTableDate");
        ZBLog.e(TAG,"date = " +date);
        if (date.length()==0){
            date = "";
        }
        RequestParams params = new RequestParams();
        KeyUtils utils = new KeyUtils();
        params.put("key", utils.getKey(app.getUser_2().getUserid()));//验证
        params.put("code", app.getUser_2().getSchoolCode());
        params.put("userid", app.getUser_2().getUserid());
        params.put("type", ""+app.getUser_2().getUserType());//用户类型
        params.put("date", date);
        if (app.isTeacher()) {
            // The reply arrives in onResponseResult, because this activity is passed as the
            // ResponseCompleted callback.
            NetworkDataEngine.getDataFromServer(TimeTableActivity.this, "schedule/nindex?", params, this);
        } else {
            NetworkDataEngine.getDataFromServer(TimeTableActivity.this, "schedule/nindex?", params, this);
        }


    }
    //通过day对表的星期几进行刷选
    private void filterTimeTable(int maxDay){
        // Hides or shows the weekend header columns so they match maxDay.
        switch (maxDay) {
            case 5:headSix.setVisibility(View.GONE);headSeven.setVisibility(View.GONE);break;
            case 6:headSix.setVisibility(View.VISIBLE);headSeven.setVisibility(View.GONE);break;
            case 7:headSix.setVisibility(View.VISIBLE);headSeven.setVisibility(View.VISIBLE);break;
            // Other values leave both headers as they are.
            default:break;
        }
    }
    //通过section对表的节次进行筛选
    private void filterTimeTableSection(int maxSection){
        // Drops rows beyond the highest section. For maxSection 7 it removes "8" and "9", leaving
        // "0" to "7", and getCount shows the first seven of those. Values of 9 and above remove
        // nothing.
        switch (maxSection) {
            case 6: {
                listHashMap.remove("7");
                listHashMap.remove("8");
                listHashMap.remove("9");
            }
            break;
            case 7:{
                listHashMap.remove("8");
                listHashMap.remove("9");
            }
            break;
            case 8:{
                listHashMap.remove("9");
            }
            break;
            default:break;
        }
    }
    //初始化Actionbar
    private void initActionBar() {
        navTitleText.setText("\u6211\u7684\u8bfe\u8868");
        // Back closes the screen with the slide_to_right exit animation and no enter animation.
        navLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.slide_to_right);
            }
        });
    }
    //遍历数组填充显示内容
    private void setSectionData(int date, int section, String string) {
        // Expects section 1 to 10 and date 1 to 7, the ranges addNullDataToList creates; date 3,
        // section 2 writes index 2 of row "1". A missing row key makes the set call throw a
        // NullPointerException, and a day outside the range throws IndexOutOfBoundsException.
        List list = listHashMap.get(String.valueOf(section-1));//注意此处减1
        //注意此处日期-1
        list.set(date-1, string);

    }
    //初始化视图
    public void initViews() {
        List<List> dataHashMap = new ArrayList<List>();
        CHScrollView headerScrollView = (CHScrollView) findViewById(R.id.scroll_head);
        // The header strip is registered first, so the first bound row has an entry to copy its
        // offset from.
        mHScrollViews.add(headerScrollView);
        mListView = (ListView) findViewById(R.id.task_lsv_main);
        adapter = new NTimetableAdapter(this, this);
        mListView.setAdapter(adapter);

    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Whenever a strip scrolls, every other registered strip moves to the same offset; the
        // view held in mTouchView is skipped, so only the others follow it.
        for (CHScrollView scrollView : mHScrollViews) {
            if (mTouchView != scrollView)
                scrollView.smoothScrollTo(l, t);
        }
    }

    @Override
    public void onResponseResult(JSONObject result) {
        if (result != null) {
            ZBLog.e(TAG,result.toString());
            try {

                // msg 1 marks success; any other value is reported to analytics and logged.
                int msg = result.getInt("msg");
                if (msg == 1) {

                    JSONObject res = result.getJSONObject("result");
                    String newDate = res.getString("date");
                    ZBLog.e(TAG,"newDelDate = " + newDate);
                    //只在返回的日期比已保存的日期新时才保存
                    if (newDate.compareTo(ConfigFileUtils.getConfigInfo(TimeTableActivity.this,app.getUser_2().getUserid(),"timeTableDate"))>0){
                        ConfigFileUtils.save(TimeTableActivity.this, app.getUser_2().getUserid(), "timeTableDate", newDate);
                    }
                    JSONArray jsonArray = res.getJSONArray("data");
                    // Old rows are cleared only when the reply has data and the table already
                    // holds rows for this user; an empty data array keeps both the cache and the
                    // grid.
                    if (jsonArray.length() >0){
                        Cursor cursor = app.helper.rawQueryquery("select * from curriculum where userid=?", new String[]{app.getUser_2().getUserid()});
                        if (cursor.getCount()>0){
                            // Single quotes in the user id are doubled so it stays a single SQL
                            // string literal.
                            app.helper.delete("delete from curriculum where userid='" + app.getUser_2().getUserid().replace("'", "''") + "'");
                            ZBLog.e(TAG,"\u5220\u9664\u6570\u636e\u5e93");
                            // The grid is reset so cells from the deleted rows do not linger.
                            addNullDataToList();
                        }

                    }

                    for (int i = 0;i < jsonArray.length();i++){
                        JSONObject schedule = jsonArray.getJSONObject(i);
                        int section = schedule.getInt("section");
                        int date =  schedule.getInt("day");
                        String courseName= schedule.getString("name");
                        String schedules = schedule.getString("subject");
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("userid",app.getUser_2().getUserid());
                        contentValues.put("date",date);
                        contentValues.put("subject",schedules);
                        contentValues.put("section",section);
                        contentValues.put("coursename",courseName);
                        // The raw subject is stored; the course name is added to the display
                        // string afterwards, for teachers only, matching what checkAndLoadListData
                        // builds from the table.
                        app.helper.insert("curriculum",contentValues);
                        ZBLog.e(TAG," \u63d2\u5165\u6570\u636e\u5e93");
                        if (app.isTeacher()){
                            schedules = schedules +","+courseName;
                        }

                        setSectionData(date, section, schedules);


                        maxDay = (date>maxDay? date:maxDay);
                        maxSection = (section>maxSection?section:maxSection);

                    }

                    // This also runs for an empty data array, so the headers and rows follow the
                    // current limits.
                    filterTimeTable(maxDay);
                    filterTimeTableSection(maxSection);
                    adapter.notifyDataSetChanged();

                } else {

                    MobclickAgent.reportError(this,"TimeTableFragment onResponseResult:"+result.toString());
                    ZBLog.e(TAG,"\u8bf7\u6c42\u6570\u636e\u5931\u8d25");
                }
            } catch (JSONException e) {
                // Parse failures are reported like a non-1 msg; any cells set before the failure
                // stay in the grid.
                MobclickAgent.reportError(this,"TimeTableFragment onResponseResult:"+e.toString());

                ZBLog.e(TAG,e.toString());
            }

        }
    }
}
