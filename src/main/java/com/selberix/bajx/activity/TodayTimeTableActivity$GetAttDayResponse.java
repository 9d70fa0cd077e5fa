package com.selberix.bajx.activity;

import android.content.ContentValues;
import android.database.Cursor;

import com.selberix.bajx.entity.SchoolTable;
import com.selberix.bajx.network.utils.ResponseCompleted;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.ZBLog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 获取老师课程
public class TodayTimeTableActivity$GetAttDayResponse implements ResponseCompleted {
    final TodayTimeTableActivity activity;

    private String date;

    public TodayTimeTableActivity$GetAttDayResponse(TodayTimeTableActivity a, String date) {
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
        if (response != null) {
            try {
                ZBLog.e("FM_TodayTimeTableActivity", response.toString());
                if (response.getInt("msg") == 1) {
                    JSONArray jsonArray = response.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String pid = jsonObject.getString("pid");
                        String pno = jsonObject.getString("pno");
                        String teachname = jsonObject.getString("teachname");
                        String teachid = jsonObject.getString("teachid");

                        Cursor cursor = activity.app.helper
                                .rawQueryquery(
                                        "select * from schooltable where attid=? and date=?",
                                        new String[] {
                                                pid,
                                                activity.dateText.getText().toString() });
                        SchoolTable s = new SchoolTable(activity.dateText
                                .getText().toString(), pid, teachid,
                                teachname, pno);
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

                    activity.timeTableAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                LoadDialog.dissPressbar();
                MobclickAgent.reportError(activity.getApplicationContext(),"GetAttDayResponse onResponseResult:"
                        +e.toString());
            }
            LoadDialog.dissPressbar();
        }
    }
}
