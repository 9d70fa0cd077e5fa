/*
 * Shows one exam's scores for one class, with two popup filters to choose the exam and the class.
 * onCreate builds the score list and then calls initSpinner. initSpinner runs loadClassData, which
 * reads the user's classes from the local userinfo table. If there are classes, loadExamData reads
 * exams from the local exam table, or fetches them from the server and continues in
 * ExamListResponse. Either path calls loadScoreDate for the first exam and first class.
 * loadScoreDate reads cached rows from newscore or fetches them from the server through
 * ScoreResponse. Choosing an item in a popup updates examcount or classcount and reloads the
 * scores.
 */
package com.selberix.bajx.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.PopupListAdapter;
import com.selberix.bajx.adapter.TeacherScoreAdapter;
import com.selberix.bajx.customui.PopupListViewOnItemOnClicked;
import com.selberix.bajx.customui.PopupListWindow;
import com.selberix.bajx.datamanager.BasicModuleParseManager;
import com.selberix.bajx.entity.Exam;
import com.selberix.bajx.entity.Score;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.NetworkUtils;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.ScorePinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeacherScoreActivity extends BaseSunshineActivity implements
		View.OnClickListener {

	private static final String TAG = "ScoreTeachFragment";
	private LinearLayout yearLayout, classLayout;
	private ListView scoreListView;
	TextView examfilter, classfilter, emptyText;
	TeacherScoreAdapter scoreAdapter;

	/**
	 * Parallel lists: classname[i] matches classdata[i], and examname[i] matches examlist[i]. The
	 * popup position indexes both lists of a pair.
	 */
	List<String> classname, examname;
	List<Exam> examlist;
	List<Score> scoreList;
	/**
	 * Each map holds the classid and classname of one class, in the same order as classname.
	 */
	List<Map<String, String>> classdata;

	PopupListAdapter examAdapter;
	private PopupListAdapter classAdapter;
	/**
	 * Positions of the selected exam and class. They start at 0, matching the defaults chosen
	 * after loading, and the popup handlers read them to pick ids.
	 */
	int examcount = 0, classcount = 0;

	private void initActionBar() {
		navTitleText.setText("考试成绩");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				TeacherScoreActivity.this.overridePendingTransition(0,
						R.anim.dis_alpha);
			}
		});
	}

	/**
	 * Must run after onCreate has assigned emptyText, yearLayout, classLayout, scoreList and
	 * scoreAdapter, because the loading chain it starts uses all of them.
	 */
	private void initSpinner() {
		/** 考试成绩筛选 */
		examfilter = (TextView) findViewById(R.id.exam_filer);
		classfilter = (TextView) findViewById(R.id.class_filer);
		classname = new ArrayList<String>();
		examname = new ArrayList<String>();

		// The adapters wrap lists that are still empty; each load calls notifyDataSetChanged once
		// the lists are filled.
		examAdapter = new PopupListAdapter(this, examname);
		classAdapter = new PopupListAdapter(this, classname);

		classfilter.setOnClickListener(this);
		examfilter.setOnClickListener(this);

		examlist = new ArrayList<Exam>();
		classdata = new ArrayList<Map<String, String>>();
		loadClassData();

	}

	private void loadClassData() {
		// 联数据库
		Cursor cursor = this.app.helper.rawQueryquery(
				"select * from userinfo where userid=?",
				new String[] { this.app.getUser_2().getUserid() });

		// With no classes, the filter rows are hidden and no exam or score loading starts.
		if (cursor.getCount() == 0) {
			AppMsgUtils.showInfo(this, "无法获取你所任教的班级...");
			emptyText.setText(R.string.empty_hint_7);
			yearLayout.setVisibility(View.GONE);
			classLayout.setVisibility(View.GONE);
		} else {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				Map<String, String> tempclass = new HashMap<String, String>();

				String classid = cursor.getString(cursor
						.getColumnIndex("classid"));
				String className = cursor.getString(cursor
						.getColumnIndex("classname"));
				tempclass.put("classid", classid);
				tempclass.put("classname", className);
				classname.add(className);
				classdata.add(tempclass);
				cursor.moveToNext();
			}
			this.classfilter.setText(classname.get(0));
			// classdata must be filled before this call, because both exam paths read
			// classdata.get(0) to load the first scores.
			loadExamData();
			this.classAdapter.notifyDataSetChanged();
		}
	}

	private void loadExamData() {
		Cursor cursor = this.app.helper.rawQueryquery(
				"select * from exam where userid=?",
				new String[] { this.app.getUser_2().getUserid() });
		// An empty local table triggers a server fetch; the parser fills examlist and examname,
		// and ExamListResponse carries on.
		if (cursor.getCount() == 0) {
			BasicModuleParseManager.examList(this.app, this.examlist,
					this.examname, new ExamListResponse(this));
		} else {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				String examName = cursor.getString(cursor
						.getColumnIndex("examname"));
				String examid = cursor.getString(cursor
						.getColumnIndex("examid"));
				int activate = cursor.getInt(cursor.getColumnIndex("activate"));
				Exam exam = new Exam(examid, examName, activate);
				this.examname.add(examName);
				this.examlist.add(exam);
				cursor.moveToNext();
			}
			this.examfilter.setText(this.examname.get(0));
			this.examAdapter.notifyDataSetChanged();
			// The defaults are the first exam with the first class, matching examcount and
			// classcount at 0.
			loadScoreDate(this.examlist.get(0).getExamid(),
					this.classdata.get(0).get("classid"));
		}
	}

	final void loadScoreDate(String examid, String classid) {
		// Clearing and notifying first keeps the previous selection's scores from showing during
		// the load.
		scoreList.clear();
		scoreAdapter.notifyDataSetChanged();

		// 联数据库
		Cursor cursor = this.app.helper
				.rawQueryquery(
						"select * from newscore where userid=? and examid=? and classid=?",
						new String[] { this.app.getUser_2().getUserid(),
								examid, classid });

		// The network is used only when nothing is cached for this user, exam and class;
		// ScoreResponse dismisses the progress dialog.
		if (cursor.getCount() == 0) {
			// 联网
			LoadDialog.showPressbar(this);
			BasicModuleParseManager.teachScore(this.app, examid, classid,
					this.scoreList, new ScoreResponse(this));
		} else {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				String stuid = cursor.getString(cursor.getColumnIndex("stuid"));
				String code = cursor.getString(cursor.getColumnIndex("code"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String mark = cursor.getString(cursor.getColumnIndex("mark"));
				String no = cursor.getString(cursor.getColumnIndex("no"));

				Score score = new Score(stuid, code, name, mark, no);
				this.scoreList.add(score);
				cursor.moveToNext();
			}
			// The cached path is sorted with the same comparator as the server path in
			// ScoreResponse, so both sources list students in the same order.
			Collections.sort(scoreList, new ScorePinyinComparator());
			scoreAdapter.notifyDataSetChanged();
		}
		cursor.close();
	}

	/**
	 * Holds an explicit reference to the activity and does the same work as the cached branch of
	 * loadExamData once the server list arrives.
	 */
	public class ExamListResponse implements DataParserComplete {
		final TeacherScoreActivity activity;

		public ExamListResponse(TeacherScoreActivity activity) {
			this.activity = activity;
		}

		@Override
		public void parserCompleteSuccess(Object data) {
			// The parser has filled examlist by now; empty means the teacher has no exams to show.
			if (this.activity.examlist.size() == 0) {
				this.activity.emptyText.setText(R.string.empty_hint_7);
			} else {
				this.activity.examfilter
						.setText(this.activity.examname.get(0));
				this.activity.loadScoreDate(this.activity.examlist.get(0)
						.getExamid(), this.activity.classdata.get(0).get(
						"classid"));
				this.activity.examAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void parserCompleteFail(int error) {
		}
	};

	public class ScoreResponse implements DataParserComplete {
		final TeacherScoreActivity activity;

		public ScoreResponse(TeacherScoreActivity activity) {
			this.activity = activity;
		}

		@Override
		public void parserCompleteSuccess(Object data) {
			LoadDialog.dissPressbar();
			// Empty after a successful fetch means no scores exist for this exam and class.
			if (this.activity.scoreList.size() == 0) {
				this.activity.emptyText.setText(R.string.empty_hint_7);
			} else {
				Collections.sort(this.activity.scoreList,
						new ScorePinyinComparator());
				this.activity.scoreAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void parserCompleteFail(int error) {
			LoadDialog.dissPressbar();
			// The parser may have added rows before it failed.
			this.activity.scoreAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exam_filer:
			PopupListWindow.ShowWindow(this, v, this.examAdapter,
					new PopupListViewOnItemOnClicked() {
						@Override
						public void popupListItemOnSelected(int position) {
							TeacherScoreActivity.this.examfilter
									.setText(TeacherScoreActivity.this.examname
											.get(position));
							// examcount is stored before the reload, so later class changes keep
							// this exam.
							TeacherScoreActivity.this.examcount = position;
							TeacherScoreActivity.this
									.loadScoreDate(
											TeacherScoreActivity.this.examlist
													.get(examcount).getExamid(),
											TeacherScoreActivity.this.classdata
													.get(classcount).get(
															"classid"));
						}
					});
			break;
		case R.id.class_filer:
			PopupListWindow.ShowWindow(this, v, this.classAdapter,
					new PopupListViewOnItemOnClicked() {
						@Override
						public void popupListItemOnSelected(int position) {
							TeacherScoreActivity.this.classfilter
									.setText(TeacherScoreActivity.this.classname
											.get(position));
							// Reloading needs entries in both lists, because
							// examlist.get(examcount) and classdata.get(position) would fail on
							// empty lists.
							if (TeacherScoreActivity.this.examname.size() != 0
									&& TeacherScoreActivity.this.classname
											.size() != 0) {
								classcount = position;
								TeacherScoreActivity.this
										.loadScoreDate(
												TeacherScoreActivity.this.examlist
														.get(examcount)
														.getExamid(),
												TeacherScoreActivity.this.classdata
														.get(position).get(
																"classid"));
							}
						}
					});
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.fragment_score_teach);

		yearLayout = (LinearLayout) findViewById(R.id.year_linear_score_teach);
		classLayout = (LinearLayout) findViewById(R.id.class_linear_score_teach);

		scoreListView = (ListView) findViewById(R.id.score_list_teach);
		scoreListView.setEmptyView(findViewById(android.R.id.empty));

		emptyText = (TextView) findViewById(R.id.empty_tip);
		// When offline, the filter rows are hidden, but initSpinner still runs, so cached rows can
		// still fill the list.
		if (NetworkUtils.isNetworkAvailable(this)) {
			emptyText.setText(R.string.empty_hint_0);
		} else {
			emptyText.setText(R.string.network_error);
			yearLayout.setVisibility(View.GONE);
			classLayout.setVisibility(View.GONE);
		}

		scoreList = new ArrayList<Score>();
		scoreAdapter = new TeacherScoreAdapter(app, this, scoreList,
				imageLoader, animateFirstListener, options);
		scoreListView.setAdapter(scoreAdapter);

		initSpinner();
	}
}
