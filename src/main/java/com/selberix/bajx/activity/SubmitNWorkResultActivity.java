/*
 * Lists the submissions for one homework, whose id arrives as the "wid" intent extra. onCreate
 * binds an adapter to submitNworks, and initSubmitData then fills that list from NWorkPersistence
 * before asking the server for more. Teachers always ask, using a stored per-homework date.
 * Students ask only when nothing was stored locally. Both callbacks append to submitNworks and
 * refresh the adapter; only the teacher callback skips entries already present.
 */
package com.selberix.bajx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.StudentSubmitNWorkAdapter;
import com.selberix.bajx.datamanager.NWorkManager;
import com.selberix.bajx.dbmanager.NWorkPersistence;
import com.selberix.bajx.entity.SubmitNwork;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.ListviewUtils;
import com.selberix.bajx.utils.LoadDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看提交作业结果
 * 
 */
public class SubmitNWorkResultActivity extends BaseSunshineActivity {

	private ListView listView;
	private String wid;
	List<SubmitNwork> submitNworks;
	StudentSubmitNWorkAdapter adapter;

	private void initActionBar() {
		navTitleText.setText("提交作业");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.sunshine_view_out);
			}
		});
	}
	

	private void initSubmitData() {
		
		// Stored rows are shown at once, before any request returns.
		submitNworks.addAll(NWorkPersistence.selectAllSubmitNwork(this, app.getUser_2().getUserid(), wid));
		adapter.notifyDataSetChanged();
		if(app.isTeacher()){
			loadSubmitData();
		} else {
			// The request runs only when the local query returned nothing, so a student with
			// stored submissions never reaches the server here.
			if(submitNworks.size() == 0)
			loadStudentSubmitData();
		}
	}

	private void loadStudentSubmitData(){
		LoadDialog.showPressbar(this);
		NWorkManager.studentSubmitNWork(app,wid, new StudentSubmitImp());
	}
	

	public class StudentSubmitImp implements DataParserComplete{
		@Override
		public void parserCompleteFail(int error) {
			LoadDialog.dissPressbar();
			AppMsgUtils.showAlert(SubmitNWorkResultActivity.this, getString(R.string.text_loaded_fail));
		}

		@SuppressWarnings("unchecked")
		@Override
		public void parserCompleteSuccess(Object result) {
			LoadDialog.dissPressbar();
			// result must be a List; the element type is not checked at this cast.
			List<SubmitNwork> list = (List<SubmitNwork>) result;
			submitNworks.addAll(list);
			adapter.notifyDataSetChanged();
		}
		
	}
	
	private void loadSubmitData() {
		LoadDialog.showPressbar(this);
		// Used when no date is saved for this user under wid plus "lastStudentSubmitNWorkDate",
		// for example on the first visit to a homework.
		String defaultDate = "1900-01-01";
		String date = ConfigFileUtils.getConfigInfo(this,
				app.getUser_2().getUserid(), wid + "lastStudentSubmitNWorkDate");
		if(JudgeConstancUtils.isEmpty(date)){
			date = defaultDate;
		} 
		NWorkManager.loadStudentSubmitNWork(app,wid,date, new TeacherSubmitImp());
	}
	
	
	public class TeacherSubmitImp implements DataParserComplete{

		@Override
		public void parserCompleteFail(int error) {
			LoadDialog.dissPressbar();
			// An error code of 0 closes the dialog without showing an alert.
			if(error != 0){
			AppMsgUtils.showAlert(SubmitNWorkResultActivity.this, getString(R.string.text_loaded_fail));
			}
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public void parserCompleteSuccess(Object result) {
			LoadDialog.dissPressbar();
			List<SubmitNwork> list = (List<SubmitNwork>) result;
			for (int i = 0; i < list.size(); i++) {
				SubmitNwork submitNwork = list.get(i);
				// contains relies on SubmitNwork.equals, so rows already loaded from the database
				// or from an earlier response are not added twice.
				if(!submitNworks.contains(submitNwork)){
					submitNworks.add(submitNwork);
				}
			}
			adapter.notifyDataSetChanged();
		
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.activity_submit_nwork_result);
		
		wid = getIntent().getStringExtra("wid");
		listView = (ListView) findViewById(R.id.submit_nwork_result_listView);
		// initSubmitData fills this same list and then notifies the adapter built on it, so the
		// list and the adapter must exist before that call.
		submitNworks = new ArrayList<SubmitNwork>();
		adapter = new StudentSubmitNWorkAdapter(this, submitNworks, imageLoader);
		ListviewUtils.setEmptyListView(this, listView, "暂时没有提交数据！");
		listView.setAdapter(adapter);
		initSubmitData();
	}
}
