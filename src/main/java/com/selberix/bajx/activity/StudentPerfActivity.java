/*
 * Shows the signed-in student's performance records page by page. onCreate clears a badge count,
 * sets up the pull-to-refresh list with pageIndex at 1 and calls loadData, which requests
 * per/stulist for that page; pulling from the end raises pageIndex and requests the next page the
 * same way. onResponseResult turns each item of data into a MyPerformance and appends it to
 * myperformanceList, which the adapter reads, so pages accumulate in the order replies arrive.
 * pageIndex is shared between the request and response paths, and a null reply steps it back.
 */
package com.selberix.bajx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.MyPerformanceAdapter;
import com.selberix.bajx.database.utils.DBManager;
import com.selberix.bajx.entity.MyPerformance;
import com.selberix.bajx.network.utils.NetworkDataEngine;
import com.selberix.bajx.network.utils.NetworkUtils;
import com.selberix.bajx.network.utils.ResponseCompleted;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.ZBLog;
import com.selberix.bajx.customui.OncePerPullListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成绩->表现 的界面
 *
 *
 */
public class StudentPerfActivity extends BaseSunshineActivity  implements ResponseCompleted,PullToRefreshBase.OnPullEventListener<ListView>{


    /** TAG */
    private static final String TAG = "FM_PerformanceFragment";

    /** 我的表现信息列表*/
    private List<MyPerformance> myperformanceList;

    /** 我的表现列表*/
    private PullToRefreshListView perfListView;

    /** 信息内容空*/
    private TextView emptyText;

    /** 适配器*/
    private MyPerformanceAdapter perfAdapter;

    /**
     * Size of myperformanceList after the last successful page.
     */
    private int count;

    private int lastItem;

    /** 当前加载的页码*/
    private int pageIndex;
    private void initActionBar() {
        navTitleText.setText("我的表现");
        navLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StudentPerfActivity.this.finish();
                StudentPerfActivity.this.overridePendingTransition(
                        0, R.anim.push_top_out);
            }
        });
    }

    /**
     * The key is derived from the user id, which is also sent as sid, and page is the current
     * pageIndex as text.
     */
    public void loadData(){
        LoadDialog.showPressbar(this);
        RequestParams params = new RequestParams();
        params.put("key", new KeyUtils().getKey(app.getUser_2().getUserid()));
        params.put("code", app.getUser_2().getSchoolCode());
        params.put("sid", app.getUser_2().getUserid());
        params.put("page", pageIndex+"");
        NetworkDataEngine.getDataFromServer(StudentPerfActivity.this,
                "per/stulist?",params , StudentPerfActivity.this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setContentView(R.layout.activity_my_performace);

        // 清除成绩表现消息的未读计数
        DBManager.getInstance(this).updateBadgeCount(
                app.getUser_2().getUserid(), "40001005@127.0.0.1");

            // 获取表现
            myperformanceList = new ArrayList<MyPerformance>();
            // Pages start at 1; onPullEvent raises it and onResponseResult may step it back, but
            // never below 1.
            pageIndex = 1;
            perfListView = (PullToRefreshListView)findViewById(R.id.myperfomorce_listview);
            perfListView.setShowIndicator(false);
            perfListView.setEmptyView(findViewById(android.R.id.empty));
            emptyText = (TextView) findViewById(R.id.myperfomance_list_empty_text);

            // 判断网络
            if (NetworkUtils.isNetworkAvailable(this)) {

                emptyText.setText(R.string.myperformance_nolistview);
            } else {
                emptyText.setText(R.string.listinfo_isneterror);
            }

            perfAdapter = new MyPerformanceAdapter(this, myperformanceList);

            // The adapter holds the same list that onResponseResult appends to.
            perfListView.setAdapter(perfAdapter);
            // 下拉更新监听
            perfListView.setOnPullEventListener(new OncePerPullListener<ListView>(this));
            // 初始化数据
            loadData();

    }

    @Override
    public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
        // Only a pull from the end while in PULL_TO_REFRESH state loads more; pulls from the start
        // do nothing here.
        if ((state.equals(PullToRefreshBase.State.PULL_TO_REFRESH))
                && (direction.equals(PullToRefreshBase.Mode.PULL_FROM_END))) {
            // The page number goes up before the request and is rolled back only when the request
            // fails, so an empty page is still skipped on the next pull.
            pageIndex++;
            // Unlike loadData this path shows no progress bar, though onResponseResult still
            // dismisses it.
            RequestParams params = new RequestParams();
            params.put("key", new KeyUtils().getKey(app.getUser_2().getUserid()));
            params.put("code", app.getUser_2().getSchoolCode());
            params.put("sid", app.getUser_2().getUserid());
            params.put("page", pageIndex+"");
            NetworkDataEngine.getDataFromServer(StudentPerfActivity.this,
                    "per/stulist?",params , StudentPerfActivity.this);
        }
    }

    @Override
    public void onResponseResult(JSONObject response) {
        // A non-null reply is logged in full before parsing.
        if (response != null) {
            ZBLog.e(TAG, response.toString());
            try {
                // Only a msg status of 1 adds items; other values skip to the dismiss below
                // without touching the list.
                int status = response.getInt("msg");
                if (status == 1) {
                    JSONArray data = response.getJSONArray("data");
                    // An empty page only changes the empty-view text, which shows only while the
                    // whole list is empty, e.g. when page 1 returns no items.
                    if (data.length() == 0) {
                        emptyText.setText(R.string.listinfo_nomaldata);
                    }
                    for (int i = 0; i < data.length(); i++) {
                        // A missing key throws mid-loop: items of this page already added stay in
                        // the list, the rest are dropped, and the adapter is not notified.
                        JSONObject o = data.getJSONObject(i);
                        MyPerformance perf=new MyPerformance();
                        String performaceId = o.getString("id");
                        String date = o.getString("date");
                        String content = o.getString("content");
                        String tname = o.getString("tname");
                        String subject = o.getString("subject");
                        perf.setPerfid(performaceId);
                        perf.setContent(content);
                        perf.setDate(date);
                        perf.setTname(tname);
                        perf.setSubject(subject);
                        myperformanceList.add(perf);
                    }
                    perfAdapter.notifyDataSetChanged();
                    count=myperformanceList.size();
                }
            } catch (JSONException e) {
                ZBLog.e(TAG, e.toString());
                MobclickAgent.reportError(StudentPerfActivity.this,"MyPerformanceFragment onResponseResult:"+e.toString());
                LoadDialog.dissPressbar();
            }
            // Reached for every non-null reply, so the bar is dismissed whatever the status.
            LoadDialog.dissPressbar();

        } else if (pageIndex > 1) {
            // For example, a null reply for page 3 sets pageIndex back to 2, so the next pull asks
            // for page 3 again.
            pageIndex--;
        }
    }
}
