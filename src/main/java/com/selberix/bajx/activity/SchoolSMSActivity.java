/*
 * Lists in-school text messages in a pull-to-refresh list, requesting pages through
 * CommonDataService and receiving results as tagged event-bus messages. onCreate registers with
 * the event bus before initView calls loadData(1), and onDestroy unregisters. Pulling down
 * requests page 1, and pulling up advances pageIndex. The success handler merges new models into
 * smsModelList, sorts it and rebuilds the adapter, while the failure handler rolls back a failed
 * page advance. Teachers also get a button that opens SendSmsActivity, and a successful send
 * reloads page 1.
 */
package com.selberix.bajx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selberix.bajx.R;
import com.selberix.bajx.entity.SMSModel;
import com.selberix.bajx.service.CommonDataService;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.EventBusUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * @ClassName: SchoolSMSActivity 
 * @Description: 校内短信
 */
public class SchoolSMSActivity extends BaseSunshineActivity {
	private ListView listView;
	private QuickAdapter<SMSModel> adapter;
	private PullToRefreshListView smListView;

	/**
	 * pageIndex is the furthest page reached by pulling up, while requestedPage is the page of the
	 * most recent request; loadSmsFail compares the two.
	 */
	int pageIndex = 1;
	int requestedPage = 1;
	List<SMSModel> smsModelList;

	private void initActionBar() {
		navTitleText.setText("校内短信");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(0, R.anim.rightouts);
			}
		});
		// Only teachers get the compose button; for other users it keeps the visibility set by the
		// layout.
		if (app.isTeacher()) {
			navRightBtn.setVisibility(View.VISIBLE);
			navRightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SchoolSMSActivity.this,
							SendSmsActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					overridePendingTransition(R.anim.rightins, 0);
				}
			});
		}
	}

	private void initData() {
		smsModelList = new ArrayList<SMSModel>();
	}

	private void initView() {
		smListView = (PullToRefreshListView) findViewById(R.id.remove_recevier_list_view);
		listView = smListView.getRefreshableView();
		smListView.setMode(PullToRefreshBase.Mode.BOTH);
		smListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Page 1 is requested without resetting pageIndex, so a later pull-up
						// continues after the furthest page already loaded.
						loadData(1);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page advances before the request is made. For example, at page 2 a
						// pull-up requests page 3; if that fails, loadSmsFail sets pageIndex back
						// to 2 so the next pull-up retries page 3.
						pageIndex++;
						loadData(pageIndex);
					}
				});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is shifted by the pull-to-refresh header
				SMSModel model = smsModelList.get(position - 1);
				Intent intent = new Intent(SchoolSMSActivity.this, SmsDetailActivity.class);
				intent.putExtra("smsid",model.getSmsid());
				startActivity(intent);
				overridePendingTransition(2130968604, 2130968605);
			}
		});

		adapter = new QuickAdapter<SMSModel>(this, R.layout.item_sms_list) {
			@Override
			protected void convert(BaseAdapterHelper helper, SMSModel model) {
				helper.setText(R.id.sms_scan_count_txt, model.getContent());
				helper.setText(R.id.text_time,
						"发送时间:" + model.getSenddate());
			}
		};
		listView.setAdapter(adapter);
		loadData(1);
	}


	/**
	 * The parameter hides the pageIndex field, so only requestedPage is updated here. The result
	 * arrives later through loadSmsSuccess or loadSmsFail, not as a return value.
	 */
	final void loadData(int pageIndex) {
		requestedPage = pageIndex;
		CommonDataService.getSendSmsList(app.getUser_2().getSchoolCode(), app.getUser_2().getUserid(), pageIndex);
	}



	@Subscriber(tag = "com.selberix.eventtag.loadsms.fail")
	public void loadSmsFail(String result) {
		smListView.onRefreshComplete();
		// The rollback applies only to a failed pull-up request that still matches the current
		// page; a failed page-1 refresh leaves pageIndex alone.
		if (requestedPage > 1 && requestedPage == pageIndex) {
			pageIndex--;
		}
		AppMsgUtils.showAlert(SchoolSMSActivity.this, result);
	}

	@Subscriber(tag = "com.selberix.eventtag.loadsms.success")
	public void loadSmsSuccess(List<SMSModel> models) {
		smListView.onRefreshComplete();
		for(SMSModel smsModel :models){
			// Models already present, judged by SMSModel.equals, are skipped, so reloading page 1
			// does not repeat rows. Rows are never removed here.
			if(false == smsModelList.contains(smsModel)) {
				smsModelList.add(smsModel);
			}
		}
		
		// newest first
		Collections.sort(smsModelList, new Comparator<SMSModel>() {

			@Override
			public int compare(SMSModel lhs, SMSModel rhs) {
				// Sorts by senddate compared as text, in descending order. This matches time order
				// only when all dates share one fixed-width, year-first format.
				return rhs.getSenddate().compareToIgnoreCase(lhs.getSenddate());
			}
		});
		// The adapter is rebuilt from the whole list each time, so it always mirrors the sorted
		// smsModelList.
		adapter.clear();
		adapter.addAll(smsModelList);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schoolsms_layout);
		EventBusUtils.addSubscriber(this);
		initActionBar();
		initData();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusUtils.removeSubscriber(this);
	}

	@Subscriber(tag = "com.selberix.eventtag.sendsms.success")
	public void sendSmsSuccess(String result) {
		loadData(1);
	}
}
