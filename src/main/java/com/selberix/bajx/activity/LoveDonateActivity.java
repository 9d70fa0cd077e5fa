/*
 * Shows the user's donation records and opens DouBiActivity to donate to a class or the whole
 * school. Records are reloaded through PayManager on every resume, so a finished donation appears
 * on return; this activity is the callback that replaces the list.
 */
package com.selberix.bajx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.LoveDonateAdapter;
import com.selberix.bajx.datamanager.PayManager;
import com.selberix.bajx.entity.PayRecord;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.LoadDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 爱心捐助：我的捐助记录（/orlist?），右上“捐助”给班级（"cid"、"cname"，没有时为全校）捐豆币（DouBiActivity type 2）。
 */
public class LoveDonateActivity extends BaseSunshineActivity implements DataParserComplete {

	private String cid;
	private String cname;
	private List<PayRecord> payRecords;
	private LoveDonateAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cid = getIntent().getStringExtra("cid");
		cname = getIntent().getStringExtra("cname");
		initActionBar();
		setContentView(R.layout.activity_love_donate);

		TextView classText = (TextView) findViewById(R.id.love_donate_class_text);
		classText.setText("捐助对象：" + (cname == null ? "全校" : cname));
		payRecords = new ArrayList<PayRecord>();
		adapter = new LoveDonateAdapter(this, payRecords);
		((ListView) findViewById(R.id.love_donate_list)).setAdapter(adapter);
	}

	private void initActionBar() {
		navTitleText.setText("爱心捐助");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.out_to_left);
			}
		});
		navRightText.setVisibility(View.VISIBLE);
		navRightText.setText("捐助");
		navRightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoveDonateActivity.this, DouBiActivity.class);
				intent.putExtra("type", 2);
				// A missing cid is replaced by the fixed id "9999" that DouBiActivity receives.
				intent.putExtra("classid", cid == null ? "9999" : cid);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_bottom, 0);
			}
		});
	}

	/** 每次回到本页（捐助后）重新加载记录 */
	@Override
	public void onResume() {
		super.onResume();
		// Also runs right after onCreate, so there is no separate first load.
		LoadDialog.showPressbar(this);
		// Only page 1 is ever requested here.
		PayManager.loadPayRecordList(app, 1, this);
	}

	@Override
	public void parserCompleteSuccess(Object data) {
		LoadDialog.dissPressbar();
		payRecords.clear();
		payRecords.addAll((List<PayRecord>) data);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void parserCompleteFail(int errorCode) {
		LoadDialog.dissPressbar();
	}
}
