/*
 * Lets the user pick one report category from a fixed list and submit it for the item named by the
 * "sid" and "classify" intent extras. onCreate builds five in-memory Report entries and binds them
 * to the list. It routes both row taps and the submit button back to this activity. onItemClick
 * keeps exactly one entry checked. onClick finds that entry's index and passes it to
 * ShareManager.report, with this activity as the callback. On success a confirmation is shown and
 * the screen closes one second later.
 */
package com.selberix.bajx.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.ReportAdapter;
import com.selberix.bajx.datamanager.ShareManager;
import com.selberix.bajx.entity.Report;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.AppMsgUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ReportActivity
 * @Description: 举报
 */
public class ReportActivity extends BaseSunshineActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, DataParserComplete {
	private Button report_bto;
	private ListView report_list;
	private ReportAdapter reportAdapter;
	private List<Report> reports;
	private String sid;
	private int classify;

	private void initActionBar() {
		navTitleText.setText("举报");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.rightouts);
			}
		});
	}

	/**
	 * The position of each entry in this list is the value onClick passes to ShareManager.report
	 * as the chosen category, so reordering or inserting entries changes what is submitted.
	 */
	private void initRepotData() {
		reports = new ArrayList<Report>();
		reports.add(new Report("色情", false));
		reports.add(new Report("广告", false));
		reports.add(new Report("反动", false));
		reports.add(new Report("暴力", false));
		reports.add(new Report("其他", false));
	}

	@Override
	public void onClick(View v) {
		// A value of -1 means nothing is checked. The scan stops at the first checked entry, and
		// onItemClick clears all the others, so at most one exists; tapping the third row gives
		// checkId 2.
		int checkId = -1;
		for (int i = 0; i < reports.size(); i++) {
			if (reports.get(i).isCheck()) {
				checkId = i;
				break;
			}
		}
		if (checkId == -1) {
			AppMsgUtils.showAlert(this, "请选择举报类型！");
		} else {
			ShareManager.report(app, classify, sid, checkId, this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.activity_report);
		initRepotData();
		sid = getIntent().getStringExtra("sid");
		classify = getIntent().getIntExtra("classify", 0);
		report_list = (ListView) findViewById(R.id.report_list);
		reportAdapter = new ReportAdapter(this, reports);
		report_list.setAdapter(reportAdapter);
		report_list.setOnItemClickListener(this);
		report_bto = (Button) findViewById(R.id.report_bto);
		report_bto.setOnClickListener(this);
	}

	@Override
	public void onItemClick(android.widget.AdapterView<?> parent, View view,
			int position, long id) {
		// Every entry is rewritten on each tap, so an earlier choice is always cleared, and
		// tapping the same row twice leaves it checked.
		for (int i = 0; i < reports.size(); i++) {
			if (i == position) {
				reports.get(i).setCheck(true);
			} else {
				reports.get(i).setCheck(false);
			}
		}
		reportAdapter.notifyDataSetChanged();
	}

	@Override
	public void parserCompleteSuccess(Object result) {
		AppMsgUtils.showConfirm(this, "感谢你的举报,我们将为营造更好的网络环境而努力!");
		// The one-second delay keeps the confirmation on screen before the activity finishes.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
				overridePendingTransition(0, R.anim.outs);
			}
		}, 1000);
	}

	@Override
	public void parserCompleteFail(int errorCode) {
	}
}
