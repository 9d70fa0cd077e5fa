/*
 * Shows one teacher's exam scores for a chosen class and exam, with two popup filters to change
 * the class or the exam. onActivityCreated sets up the views and the score adapter, then
 * initSpinner starts a chain: loadClassData, then loadExamData, then loadScoreDate. Each step
 * reads a local table first; for exams and scores, an empty table falls back to
 * BasicModuleParseManager. Class names and class maps are parallel lists, as are exam names and
 * Exam objects, so index i means the same entry in both. examcount and classcount keep the current
 * choice so changing one filter reuses the other.
 */
package com.selberix.bajx.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.selberix.bajx.utils.ZBLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class ScoreTeachFragment extends BaseFragment implements OnClickListener,Observer {

	private static final String TAG = "ScoreTeachFragment";
	private View rootView;
	private LinearLayout yearLayout;
	/**
	 * Text views that act as dropdowns; clicking one opens a PopupListWindow over the matching
	 * adapter (see onClick).
	 */
	TextView classfilter, examfilter;
	private LinearLayout classLayout;
	private ListView scoreListView;
	/**
	 * Each popup adapter wraps the name list (classname or examname), so those lists must be
	 * filled in place, not replaced, for the popups to show new entries.
	 */
	PopupListAdapter classAdapter, examAdapter;
	List<Map<String, String>> classdata;
	TeacherScoreAdapter scoreAdapter;
	List<String> classname, examname;
	List<Exam> examlist;
	List<Score> scoreList;
	/**
	 * Indexes of the selected exam and class in examlist and classdata; both start at 0 because
	 * the first entry is loaded first.
	 */
	int examcount=0;
	int classcount=0;
	TextView emptyText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_score, container, false);
		return rootView;
	}

	/**
	 * Also called from update(), so an Observable this fragment is registered with can redraw the
	 * title bar.
	 */
	private void initActionBar() {
		navTitleText.setText("考试成绩");
		navLeftBtn.setVisibility(View.VISIBLE);
		navLeftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pops this screen off the parent fragment's child back stack, then restores the
				// bar's school-name title and hides its side buttons.
				if (getParentFragment().getChildFragmentManager()
						.getBackStackEntryCount() > 0) {
					getParentFragment().getChildFragmentManager().popBackStack();
				}
				navLeftBtn.setVisibility(View.GONE);
				navRightBtn.setVisibility(View.GONE);
				navTitleText.setText(app.getUser_2().getSchoolname());
			}
		});

	}

	/**
	 * The popups bind to these lists before loadClassData fills them; the later
	 * notifyDataSetChanged calls refresh the popups.
	 */
	private void initSpinner() {
		examfilter = (TextView) rootView.findViewById(R.id.sp_group);
		classfilter = (TextView) rootView.findViewById(R.id.sp_signinstate);
		classname = new ArrayList<String>();
		examname = new ArrayList<String>();
		examAdapter = new PopupListAdapter(getActivity(), examname);
		classAdapter = new PopupListAdapter(getActivity(), classname);
		classfilter.setOnClickListener(this);
		examfilter.setOnClickListener(this);
		examlist = new ArrayList<Exam>();
		classdata = new ArrayList<Map<String, String>>();
		loadClassData();
	}

	/**
	 * A teacher can have several classes, one userinfo row each; the first row becomes the default
	 * class passed down to loadExamData.
	 */
	private void loadClassData() {
		Cursor cursor = app.helper.rawQueryquery(
				"select * from userinfo where userid=?",
				new String[] { app.getUser_2().getUserid() });
		// With no class rows the chain stops here: the filters are hidden and exams and scores are
		// never loaded.
		if (cursor.getCount() == 0) {
			AppMsgUtils.showAlert(getActivity(), "无法获取您所任教班级");
			emptyText.setText(R.string.text_fetch_error);
			yearLayout.setVisibility(View.GONE);
			classLayout.setVisibility(View.GONE);
			return;
		}
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			String classid = cursor.getString(cursor.getColumnIndex("classid"));
			// This local shadows the classname field; the field is reached through this.classname,
			// and after the loop classname refers to the field again.
			String classname = cursor.getString(cursor
					.getColumnIndex("classname"));
			map.put("classid", classid);
			map.put("classname", classname);
			this.classname.add(classname);
			classdata.add(map);
			cursor.moveToNext();
		}
		classfilter.setText(classname.get(0));
		loadExamData();
		classAdapter.notifyDataSetChanged();
	}

	private void loadExamData() {
		Cursor cursor = app.helper.rawQueryquery(
				"select * from exam where userid=?",
				new String[] { app.getUser_2().getUserid() });
		// No cached exams: the list is fetched through BasicModuleParseManager, which fills
		// examlist and examname, and the first score load waits for that callback.
		if (cursor.getCount() == 0) {
			BasicModuleParseManager.examList(app, examlist, examname,
					new DataParserComplete() {

						@Override
						public void parserCompleteSuccess(Object t) {
							if (examlist.size() == 0) {
								emptyText.setText(R.string.text_fetch_error);
								return;
							}
							examfilter.setText(examname.get(0));
							// Loads scores for the first exam and first class, matching examcount
							// = 0 and classcount = 0.
							loadScoreDate(examlist.get(0).getExamid(),
									classdata.get(0).get("classid"));
							examAdapter.notifyDataSetChanged();
						}

						@Override
						public void parserCompleteFail(int flag) {

						}
					});

		} else {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				String examName = cursor.getString(cursor
						.getColumnIndex("examname"));
				String examId = cursor.getString(cursor.getColumnIndex("examid"));
				int activate = cursor.getInt(cursor
						.getColumnIndex("activate"));
				Exam exam = new Exam(examId, examName, activate);
				examname.add(examName);
				examlist.add(exam);
				cursor.moveToNext();
			}
			examfilter.setText(examname.get(0));
			examAdapter.notifyDataSetChanged();
			// Cached exams are present, so scores for the first exam and first class load at once,
			// on the same thread.
			loadScoreDate(examlist.get(0).getExamid(), classdata.get(0).get(
					"classid"));
		}
	}

	/**
	 * Clears scoreList in place so the adapter, which holds this same list, shows nothing while
	 * new rows arrive. Cached rows in newscore come first; with none, a progress dialog is shown
	 * and BasicModuleParseManager.teachScore fills scoreList. Both paths sort with
	 * ScorePinyinComparator before redrawing.
	 */
	final void loadScoreDate(String examId, String classId) {
		scoreList.clear();
		scoreAdapter.notifyDataSetChanged();
		Cursor cursor = app.helper.rawQueryquery("select * from newscore where userid=? and examid=? and classid=?",	new String[] { app.getUser_2().getUserid(), examId, classId });

		if (cursor.getCount() == 0) {
			LoadDialog.showPressbar(getActivity());
			BasicModuleParseManager.teachScore(app, examId, classId,scoreList, new DataParserComplete() {

				@Override
				public void parserCompleteSuccess(Object t) {
					LoadDialog.dissPressbar();
					if(scoreList.size()==0){
						emptyText.setText(R.string.text_fetch_error);
						return;
					}
					Collections.sort(scoreList, new ScorePinyinComparator());
					scoreAdapter.notifyDataSetChanged();
				}

				@Override
				public void parserCompleteFail(int flag) {
					LoadDialog.dissPressbar();
					// The parser may have added rows before it failed.
					scoreAdapter.notifyDataSetChanged();
				}
			});
		} else {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				// The Score constructor takes the stuid, code, name, mark and no columns in that
				// order.
				Score score = new Score(cursor.getString(cursor
						.getColumnIndex("stuid")), cursor.getString(cursor
						.getColumnIndex("code")), cursor.getString(cursor
						.getColumnIndex("name")), cursor.getString(cursor
						.getColumnIndex("mark")), cursor.getString(cursor
						.getColumnIndex("no")));
				scoreList.add(score);
				cursor.moveToNext();
			}
			Collections.sort(scoreList, new ScorePinyinComparator());
			scoreAdapter.notifyDataSetChanged();
		}
		cursor.close();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initActionBar();
		// emptyText, scoreList and scoreAdapter must exist before initSpinner, because
		// loadClassData and loadScoreDate use them during that call.
		yearLayout = (LinearLayout) rootView.findViewById(R.id.layout_grouplist);
		classLayout = (LinearLayout) rootView
				.findViewById(R.id.layout_signinstate);
		scoreListView = (ListView) rootView.findViewById(R.id.lv_score);
		scoreListView.setEmptyView(getActivity().findViewById(
				android.R.id.empty));
		emptyText = (TextView) rootView.findViewById(R.id.text_status_list);

		// Without a network the filters are hidden and an offline message shows, but initSpinner
		// still runs and can show cached data.
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			emptyText.setText(R.string.text_fetch_search);
		} else {
			emptyText.setText(R.string.text_fetch_error_1);
			yearLayout.setVisibility(View.GONE);
			classLayout.setVisibility(View.GONE);
		}
		scoreList = new ArrayList<Score>();
		scoreAdapter = new TeacherScoreAdapter(app, getActivity(), scoreList,
				imageLoader, animateFirstListener, options);
		scoreListView.setAdapter(scoreAdapter);
		initSpinner();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.sp_signinstate:
			PopupListWindow.ShowWindow(getActivity(), arg0, classAdapter,
					new PopupListViewOnItemOnClicked() {
						@Override
						public void popupListItemOnSelected(int position) {
							classfilter.setText(classname.get(position));
							// The label changes first; if no exams are loaded, the selection stops
							// there and classcount is left as it was.
							if (examname.size() == 0 || classname.size() == 0) {
								return;
							}
							classcount = position;
							// Loads the new class with the exam kept in examcount. For example,
							// with exam 2 chosen, picking class 1 loads examlist[2] with
							// classdata[1].
							loadScoreDate(examlist.get(examcount).getExamid(),
									classdata.get(position).get("classid"));
						}
					});
			break;
		case R.id.sp_group:
			PopupListWindow.ShowWindow(getActivity(), arg0, examAdapter,
					new PopupListViewOnItemOnClicked(){
						@Override
						public void popupListItemOnSelected(int position){
							examfilter.setText(examname.get(position));
							// Keeps classcount, so only the exam changes.
							examcount=position;
							loadScoreDate(examlist.get(examcount).getExamid(),
							classdata.get(classcount).get("classid"));
						}
					
			});
			break;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Puts the title bar back to the school view and broadcasts BINDREFRESHBROADCAST for
		// receivers of that action.
		navLeftBtn.setVisibility(View.GONE);
		navRightBtn.setVisibility(View.GONE);
		navTitleText.setText(app.getUser_2().getSchoolname());	
		Intent intent=new Intent("com.selberix.bajx.BINDREFRESHBROADCAST");
		getActivity().sendBroadcast(intent);
		ZBLog.e("Back", "onDestroyView");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void update(Observable observable, Object data) {
		initActionBar();
	}
}
