/*
 * Shows one SMS's details: a header with the sender, time, content and status, above an expandable
 * list of recipient groups. onCreate binds the views, registers with the event bus, builds the
 * header and adapter, and then asks CommonDataService for the detail by its "smsid" extra. The
 * reply comes back as an event, and the subscriber methods handle its success and fail tags. Once
 * loaded, every group is expanded, and group clicks are consumed so that groups stay open.
 */
package com.selberix.bajx.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.SmsDetailAdapter;
import com.selberix.bajx.entity.SMSGroupModel;
import com.selberix.bajx.entity.SmsDetailModel;
import com.selberix.bajx.service.CommonDataService;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.EventBusUtils;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class SmsDetailActivity extends BaseNewActivity {

    @Bind(R.id.exListView)
    ExpandableListView exListView;
    /**
     * These header views are not bound by ButterKnife; initView looks them up in the inflated
     * header.
     */
    TextView senderTextView;
    TextView sendTimeTextView;
    TextView smsContentTextView;
    TextView statusTextView;

    /**
     * The adapter holds this same list instance, so it is refilled in place rather than replaced.
     */
    private List<SMSGroupModel> smsGroupModels;
    private SmsDetailAdapter adapter;
    private View headerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903132);
        String sms_id = getIntent().getStringExtra("smsid");
        ButterKnife.bind(this);

        initActionBar();
        // Registered before the request is sent, so that the success or failure event can reach
        // this activity.
        EventBusUtils.addSubscriber(this);
        // initView adds the header before initData sets the adapter; older ListView versions
        // require headers to be added before setAdapter.
        initView();
        initData();
        loadSmsDetail(sms_id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.removeSubscriber(this);
    }

    private void initActionBar() {
        navNewLeftBtn.setText("返回");
        navNewTitleText.setText("短信详情");

        navNewLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(2130968606, 2130968607);
            }
        });

        navNewRightBtn.setVisibility(View.INVISIBLE);
    }

    private void initData() {
        smsGroupModels = new ArrayList<>();

        adapter = new SmsDetailAdapter(this, smsGroupModels, options, animateFirstListener);
        exListView.setAdapter(adapter);
    }

    private void loadSmsDetail(String sms_id) {
        CommonDataService.getSmsDetail(app.getUser_2().getSchoolCode(), app.getUser_2().getUserid(), sms_id);
    }

    public void initView() {
        headerView = LayoutInflater.from(this).inflate(2130903267, null, false);
        senderTextView = ButterKnife.findById(headerView, R.id.senderTextView);
        sendTimeTextView = ButterKnife.findById(headerView, R.id.sendTimeTextView);
        smsContentTextView = ButterKnife.findById(headerView, R.id.smsContentTextView);
        statusTextView = ButterKnife.findById(headerView, R.id.statusTextView);

        exListView.setGroupIndicator(null);
        exListView.addHeaderView(headerView);

        exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so expanded groups cannot be collapsed.
                return true;
            }
        });
    }

    @Subscriber(tag = "com.selberix.eventtag.loadsmsdetail.fail")
    public void loadSmsDetailFail(String msg) {
        AppMsgUtils.showAlert(this, msg);
    }

    @Subscriber(tag = "com.selberix.eventtag.loadsmsdetail.success")
    public void loadSmsDetailSuccess(SmsDetailModel smsDetailModel) {
        senderTextView.setText(smsDetailModel.getUsername());
        sendTimeTextView.setText(smsDetailModel.getSenddate());
        smsContentTextView.setText(smsDetailModel.getContent());
        statusTextView.setText(smsDetailModel.getTotal());

        // Clearing and refilling keeps the instance the adapter was built with, which
        // notifyDataSetChanged relies on.
        smsGroupModels.clear();
        smsGroupModels.addAll(smsDetailModel.getGrouplist());
        adapter.notifyDataSetChanged();

        // The group count is read after notifyDataSetChanged, so it reflects the new grouplist;
        // for example, three groups expand indices 0 to 2.
        int count = adapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            exListView.expandGroup(i);
        }
        exListView.setClickable(false);
    }
}
