/*
 * Lets the user pick one student of a class, or the whole class, and returns the choice as an
 * activity result. The list first shows students stored locally for the current user and class.
 * ModuleParseManager then loads the list from the server and calls back this activity, which
 * merges new students in and re-sorts. Both kinds of choice go through finishWith, so every result
 * carries the same four extras.
 */
package com.selberix.bajx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.SelectSingleStudentAdapter;
import com.selberix.bajx.datamanager.ModuleParseManager;
import com.selberix.bajx.dbmanager.LoadingStudentDataPersistence;
import com.selberix.bajx.entity.Student;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择班级中的学生（extra classId、className）：点学生返回该学生（isSingle=true），
 * 右上“全班”返回整个班级（isSingle=false）。结果 resultName、resultId、classid、isSingle。
 */
public class SelectSingleStudentActivity extends BaseNewActivity implements AdapterView.OnItemClickListener,
		DataParserComplete {

	private String classId;
	private String className;
	/**
	 * Adapter backing list; local and server students are merged into it, and it is re-sorted by
	 * PinyinComparator after each change, so a row position always matches what onItemClick reads.
	 */
	private List<Student> students = new ArrayList<Student>();
	private SelectSingleStudentAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_single_student);
		classId = getIntent().getStringExtra("classId");
		className = getIntent().getStringExtra("className");

		navNewTitleText.setText(className);
		navNewLeftBtn.setText("返回");
		navNewLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Explicit cancel so the caller's result check rejects this return.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		navNewRightBtn.setText("全班");
		navNewRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For the whole class, the class name and id stand in as resultName and resultId.
				finishWith(className, classId, false);
			}
		});

		ListView listView = (ListView) findViewById(R.id.listView);
		adapter = new SelectSingleStudentAdapter(this, students, imageLoader, options);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// 先显示本地的学生，再从 common/cslist? 更新
		students.addAll(LoadingStudentDataPersistence.selectAllStudent(this, app.getUser_2().getUserid(), classId));
		Collections.sort(students, new PinyinComparator());
		adapter.notifyDataSetChanged();
		LoadDialog.showPressbar(this);
		ModuleParseManager.loadStudentList(app, classId, className, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Student student = students.get(position);
		finishWith(student.getName(), student.getId(), true);
	}

	private void finishWith(String name, String id, boolean isSingle) {
		Intent data = new Intent();
		data.putExtra("resultName", name);
		data.putExtra("resultId", id);
		data.putExtra("classid", classId);
		data.putExtra("isSingle", isSingle);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void parserCompleteSuccess(Object result) {
		LoadDialog.dissPressbar();
		for (Student student : (List<Student>) result) {
			// Students already shown are skipped by contains, which depends on Student's equality;
			// the list is never cleared, so local entries missing from the server stay.
			if (!students.contains(student)) {
				students.add(student);
			}
		}
		Collections.sort(students, new PinyinComparator());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void parserCompleteFail(int errorCode) {
		// On failure the locally loaded students stay on screen.
		LoadDialog.dissPressbar();
	}
}
