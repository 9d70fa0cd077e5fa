package com.selberix.bajx.activity;

import com.selberix.bajx.entity.SchoolTable;
import com.selberix.bajx.network.utils.ResponseCompleted;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.ZBLog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

//学生课程
public class TodayTimeTableActivity$GetStudentTimeTableResponse implements ResponseCompleted    {
    private static final AtomicInteger LATEST_REQUEST = new AtomicInteger();
    private final int requestId;
    final TodayTimeTableActivity activity;
    public String todayDate;

    public TodayTimeTableActivity$GetStudentTimeTableResponse(TodayTimeTableActivity a, String todayDate) {
        activity = a;
        this.todayDate = todayDate;
        requestId = LATEST_REQUEST.incrementAndGet();
    }

    @Override
    public void onResponseResult(JSONObject response) {
        if (requestId != LATEST_REQUEST.get()) {
            return;
        }
        if (response != null) {
            ZBLog.e("FM_TodayTimeTableActivity", response.toString());
            try {
                if (response.getInt("msg") == 1)
                {
                    JSONArray jsonArray = response.getJSONArray("data");
                    if(jsonArray.length() == 0){
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        int section_item = jsonObject.getInt("section");
                        String subject_item = jsonObject.getString("subject");
                        activity.app.helper.rawQueryquery("select * from schooltable where pno=? and date=?", new String[] {section_item+"",todayDate});
                        SchoolTable schoolTable = new SchoolTable(todayDate,//date
                                "",//attid
                                "",//classid
                                subject_item,//subject
                                section_item + "");//pno
                        activity.tableLists.add(schoolTable);

                    }
                    activity.studenttimeTableAdapter.notifyDataSetChanged();


                } else {
                    ZBLog.e("FM_TodayTimeTableActivity", "请求数据失败");

                }
            } catch (JSONException e) {
                MobclickAgent.reportError(activity.getApplicationContext(),"GetStudentTimeTableResponse onResponseResult:"
                        +e.toString());
                ZBLog.e("FM_TodayTimeTableActivity", e.toString());
                LoadDialog.dissPressbar();
            }
            LoadDialog.dissPressbar();
        }
    }
}
