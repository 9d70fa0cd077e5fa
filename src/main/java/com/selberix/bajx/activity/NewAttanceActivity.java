/*
 * Takes a roll call for one lesson. The lesson identifiers come from the launching intent. The
 * class roster is read from local storage, refreshed from the server and read again, and each
 * student's attendance status is kept on the Student objects in students. Tapping a student picks
 * a status from a dialog. Submitting sends only students whose status is not 0, then overwrites
 * every status with what the server reports back.
 */
package com.selberix.bajx.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.NewAttanceGridViewAdapter;
import com.selberix.bajx.app.URLS;
import com.selberix.bajx.customui.DialogButtonClicked;
import com.selberix.bajx.datamanager.ModuleParseManager;
import com.selberix.bajx.dataparse.PostModultDataParse;
import com.selberix.bajx.dbmanager.LoadingStudentDataPersistence;
import com.selberix.bajx.entity.Student;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.NetworkDataEngine;
import com.selberix.bajx.network.utils.ResponseCompleted;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.PinyinComparator;
import com.selberix.chat.ui.utils.DialogItemOnClicked;
import com.selberix.chat.ui.utils.DialogManager;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 点名：列出一节课（pid、classid、date、pno）的全班学生，点学生改考勤状态，提交异常学生到 att/exe?；
 * 服务器回复记下的异常学生（studentid、status），成功后通知考勤列表刷新。
 */
public class NewAttanceActivity extends BaseSunshineActivity implements AdapterView.OnItemClickListener {

	/** 状态 0 正常、1 迟到、2 早退、3 事假、4 缺席、5 病假 */
	private static final String[] STATUS_NAMES = {"正常", "迟到", "早退", "事假", "缺席", "病假"};

	/**
	 * All five come from the launching intent; pid, classid, date and pno are sent unchanged with
	 * the submission.
	 */
	private String pid, classid, classname, date, pno;
	private List<Student> students;
	private NewAttanceGridViewAdapter adapter;
	private TextView infoText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		pid = intent.getStringExtra("pid");
		classid = intent.getStringExtra("classid");
		classname = intent.getStringExtra("classname");
		date = intent.getStringExtra("date");
		pno = intent.getStringExtra("pno");
		initActionBar();
		setContentView(R.layout.activity_new_attance);

		infoText = (TextView) findViewById(R.id.new_attance_info_text);
		GridView grid = (GridView) findViewById(R.id.new_attance_gridview);
		students = new ArrayList<Student>();
		adapter = new NewAttanceGridViewAdapter(app, this, students, imageLoader, animateFirstListener, options);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		grid.setEmptyView(findViewById(R.id.new_attance_empty_text));

		// Shows the stored roster at once; the server refresh then calls loadStudents again, and a
		// failed refresh leaves the stored roster in place.
		loadStudents();
		LoadDialog.showPressbar(this);
		ModuleParseManager.loadClassStudent(app, classid, classname, new DataParserComplete() {
			@Override
			public void parserCompleteSuccess(Object object) {
				LoadDialog.dissPressbar();
				loadStudents();
			}

			@Override
			public void parserCompleteFail(int errorCode) {
				LoadDialog.dissPressbar();
			}
		});
	}

	private void initActionBar() {
		navTitleText.setText("点名");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.right_out);
			}
		});
		navRightText.setVisibility(View.VISIBLE);
		navRightText.setText("提交");
		navRightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				app.showDialog(NewAttanceActivity.this, "系统提示", "确定提交本节课的考勤吗？", "确定", "取消", true,
						new DialogButtonClicked() {
							@Override
							public void DialogButtonClicked(Dialog dialog, int which) {
								// Only which == 1 submits; any other button just closes the
								// dialog.
								dialog.dismiss();
								if (which == 1) {
									submitAttance();
								}
							}
						});
			}
		});
	}

	/** 从本地读出班级学生，保留已点的状态 */
	private void loadStudents() {
		List<Student> stored = LoadingStudentDataPersistence.selectAllStudent(this, app.getUser_2().getUserid(), classid);
		for (Student s : stored) {
			// Students are matched by Student equality, and a match takes the status already
			// chosen on screen, so a roster reload does not undo marks made before it arrived;
			// unmatched students keep the status they were loaded with.
			int index = students.indexOf(s);
			if (index >= 0) {
				s.setStatus(students.get(index).getStatus());
			}
		}
		students.clear();
		students.addAll(stored);
		// Sorting happens after the copy, and the grid shows this list in name order, so
		// onItemClick can index it by position.
		Collections.sort(students, new PinyinComparator());
		adapter.notifyDataSetChanged();
		updateInfo();
	}

	private void updateInfo() {
		int abnormal = 0;
		for (Student s : students) {
			// Any status other than 0 counts as abnormal: with 40 students of whom 3 are marked
			// late or absent, the line reads 共40人，异常3人.
			if (s.getStatus() != 0) {
				abnormal++;
			}
		}
		infoText.setText(date + " 第" + pno + "节  共" + students.size() + "人，异常" + abnormal + "人");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// The grid position indexes students directly because the adapter shows this same list.
		final Student student = students.get(position);
		DialogManager.showDialog(this, student.getName(), STATUS_NAMES, new DialogItemOnClicked() {
			@Override
			public void itemOnClicked(int where) {
				// The chosen row index becomes the status code, so the order of STATUS_NAMES must
				// stay the order of the codes 0 to 5.
				student.setStatus(where);
				adapter.notifyDataSetChanged();
				updateInfo();
			}
		});
	}

	/** 只提交状态不是正常的学生：data = [{studentid, status}] */
	private void submitAttance() {
		JSONArray data = new JSONArray();
		try {
			for (Student s : students) {
				// Students with status 0 are left out; if everyone is normal, the data sent is an
				// empty array.
				if (s.getStatus() != 0) {
					JSONObject obj = new JSONObject();
					obj.put("studentid", s.getId());
					obj.put("status", s.getStatus());
					data.put(obj);
				}
			}
		} catch (JSONException e) {
			// A JSON error abandons the submit before any progress bar is shown.
			return;
		}
		RequestParams params = new RequestParams();
		params.put("key", new KeyUtils().getKey(app.getUser_2().getUserid()));
		params.put("code", app.getUser_2().getSchoolCode());
		params.put("userid", app.getUser_2().getUserid());
		params.put("pid", pid);
		params.put("classid", classid);
		params.put("date", date);
		params.put("pno", pno);
		params.put("data", data.toString());
		LoadDialog.showPressbar(this, "正在提交...");
		NetworkDataEngine.postDataToServer(this, URLS.POST_STUDENT_ATT_PATH, params, new ResponseCompleted() {
			@Override
			public void onResponseResult(JSONObject obj) {
				if (obj == null) {
					return;
				}
				PostModultDataParse.exceptionStudentDataParse(obj, new DataParserComplete() {
					@Override
					public void parserCompleteSuccess(Object object) {
						LoadDialog.dissPressbar();
						// Maps student id to status; a student missing from the map is reset to 0,
						// so the grid ends up showing exactly what the server recorded.
						Map<String, Integer> stored = (Map<String, Integer>) object;
						for (Student s : students) {
							Integer status = stored.get(s.getId());
							s.setStatus(status == null ? 0 : status);
						}
						adapter.notifyDataSetChanged();
						updateInfo();
						AppMsgUtils.showConfirm(NewAttanceActivity.this, "考勤提交成功");
						sendBroadcast(new Intent("com.selberix.bajx.ATTENCEBROADCAST"));
					}

					@Override
					public void parserCompleteFail(int errorCode) {
						LoadDialog.dissPressbar();
						AppMsgUtils.showAlert(NewAttanceActivity.this, "考勤提交失败");
					}
				});
			}
		});
	}
}
