/*
 * Shows the signed-in student's scores for one exam term, grouped into sections by subject.
 * onCreate builds the sectioned adapter before initSpinner binds it to the list and asks
 * BasicModuleParseManager to fill examdata and termdata. GetExamData then loads the first term's
 * scores into scoreData, and SorceListResponse turns scoreData into list sections. Choosing a term
 * in the popup repeats the score load for that term's exam. termdata and examdata are read by the
 * same index, so they must be filled in matching order.
 */
package com.selberix.bajx.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.PopupListAdapter;
import com.selberix.bajx.adapter.SectionedAdapter;
import com.selberix.bajx.adapter.StudentScoreAdapter;
import com.selberix.bajx.customui.PopupListViewOnItemOnClicked;
import com.selberix.bajx.customui.PopupListWindow;
import com.selberix.bajx.database.utils.DBManager;
import com.selberix.bajx.datamanager.BasicModuleParseManager;
import com.selberix.bajx.entity.Exam;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.NetworkUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.ZBLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 成绩模块
 *
 */
public class StudentScoreActivity extends BaseSunshineActivity implements View.OnClickListener {
	private static final String TAG = "ScoreTeachFragment";
	TextView termfilter;
	/**考试期数据**/
	List<String> termdata;
	/**考试ID**/
	List<Exam> examdata;
	/**
	 * Maps a subject caption to that subject's score rows; the score parser fills it and
	 * updateAdatper reads it.
	 */
	HashMap<String, ArrayList<Map<String, String>>> scoreData;
	/**主列表**/
	private ListView scoreListView;
	/**空数据提示**/
	TextView emptyText;
	private List<Map<String, String>> scoredata;
	/**考试期 弹出适配器**/
	PopupListAdapter termAdapter;
	private SectionedAdapter adapter;
	private PopupListAdapter elementAdapter;


	private void initActionBar() {
		navTitleText.setText("我的成绩");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.sunshine_view_out);
			}
		});
	}

	private void initSectionAdapter(){
		adapter = new SectionedAdapter() {
			@Override
			protected View getHeaderView(String caption, int index, View convertView,ViewGroup parent) {
				TextView view = null;
				if(convertView == null){
					ZBLog.e(TAG, "ConvertView is null");
					view = (TextView) getLayoutInflater().inflate(R.layout.student_score_section_head,null).findViewById(R.id.teach_score_section_head_text);
				}
				View headView;
				if (convertView instanceof TextView){
					ZBLog.e(TAG, "ConvertView is TextView");
					LayoutInflater headLayout=getLayoutInflater();
					headView= headLayout.inflate(R.layout.student_score_section_head,null);
					view= (TextView) headView.findViewById(R.id.teach_score_section_head_text);
				}
				else {
					ZBLog.e(TAG, "ConvertView not is TextView");
					LayoutInflater headLayout=getLayoutInflater();
					headView= headLayout.inflate(R.layout.student_score_section_head,null);
					view= (TextView) headView.findViewById(R.id.teach_score_section_head_text);
				}

				view.setText(caption);
				return headView;
			}
		};
	}
	private void initSpinner(){
		termfilter = (TextView) findViewById(R.id.teach_score_exam_term);
		scoreListView=(ListView)findViewById(R.id.teach_score_list);
		scoreListView.setEmptyView(findViewById(android.R.id.empty));

		emptyText=(TextView)findViewById(R.id.teach_score_Text);
		// Offline the hint says there is no network and the term filter is hidden, but the exam
		// request below is still sent and the progress dialog is still shown.
		if (NetworkUtils.isNetworkAvailable(this)){
			emptyText.setText(R.string.text_loading_text);
		}
		else{
			emptyText.setText(R.string.text_not_network_tip);
			termfilter.setVisibility(View.GONE);
		}
		termdata = new ArrayList<String>();
		examdata = new ArrayList<Exam>();
		scoreData=new HashMap<String, ArrayList<Map<String,String>>>();

		termAdapter = new PopupListAdapter(this, termdata);
		// adapter must already exist here, which is why onCreate calls initSectionAdapter before
		// initSpinner.
		scoreListView.setAdapter(adapter);
		termfilter.setOnClickListener(this);
		LoadDialog.showPressbar(this);
		BasicModuleParseManager.studentExamList(
				app, 
				examdata,
				termdata, 
				new GetExamData());
	
	}

	//加载考试期列表数据
	class GetExamData implements DataParserComplete {
		@Override
		public void parserCompleteFail(int error) {

			// Only the dialog is closed; the hint keeps its loading or offline text and the list
			// stays empty.
			LoadDialog.dissPressbar();
		}
		@Override
		public void parserCompleteSuccess(Object result) {

			// With no exams there is no second request, so the dialog is closed here; otherwise it
			// stays open until SorceListResponse closes it.
			if (examdata.size() == 0) {
				emptyText.setText(R.string.text_no_data);
				termfilter.setVisibility(View.GONE);
				LoadDialog.dissPressbar();
			} else {
				termfilter.setText(termdata.get(0));
				termAdapter.notifyDataSetChanged();
				
				// Index 0 pairs the first term label with the first exam, so the label set above
				// matches the scores being loaded.
				loadElementData(examdata.get(0).getExamid());
			}
		}
	
	}
	//通过考试期id查询成绩列表信息
	final void loadElementData(String eid){
		ZBLog.e(TAG, "examid"+eid);
		// The parser only adds exams, so another term's exams are dropped first.
		scoreData.clear();
		BasicModuleParseManager.studentScoreList(app, eid, scoreData, new SorceListResponse());
	}
	final void updateAdatper(){
		// Old sections are removed first so that a term switch replaces them instead of adding
		// after them.
		adapter.removeAllSection();
		// The entry set is copied to a list only so it can be indexed; section order follows
		// HashMap iteration, which is not sorted by subject.
		List<Map.Entry<String, ArrayList<Map<String, String>>>> scorelist = new ArrayList<Map.Entry<String, ArrayList<Map<String, String>>>>(scoreData.entrySet());
		for (int i=0;i< scorelist.size();i++){
			String key =scorelist.get(i).getKey();//subject
			ArrayList<Map<String, String>> values = scorelist.get(i).getValue();//score
			adapter.addSection(key, new StudentScoreAdapter(this, values));
		}
		adapter.notifyDataSetChanged();
		
	}
	//加载成绩列表
	public class SorceListResponse implements DataParserComplete{

		@Override
		public void parserCompleteFail(int error) {
			// On failure the sections are not rebuilt, so whatever the list last showed stays
			// visible although scoreData was cleared before the request.
			LoadDialog.dissPressbar();
			
		}
		@Override
		public void parserCompleteSuccess(Object result) {
			LoadDialog.dissPressbar();
			// With no scores the old sections are removed and the hint text changes.
			if (scoreData.size()==0){
				emptyText.setText(R.string.text_no_data);
				updateAdatper();
			}else {
				updateAdatper();
			}


		
		}

		
	}
	
	/**
	 * Empties scoredata and appends every map of list in order, keeping the same scoredata object.
	 */
	public void flushScore(List<Map<String, String>> list){
		scoredata.clear();
		Map<String, String> mapData;
		for (int i=0;i<list.size();i++){
			mapData = list.get(i);
			scoredata.add(mapData);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.teach_score_exam_term :
					PopupListWindow.ShowWindow(this, v, termAdapter, new PopupListViewOnItemOnClicked() {

					@Override
					public void popupListItemOnSelected(int position) {
						termfilter.setText(termdata.get(position));
						loadElementData(examdata.get(position).getExamid());
					}
				});

				break;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.layout_teacher_score);

		// Updates the stored badge count for the current user under a fixed key before the screen
		// loads.
		DBManager.getInstance(this).updateBadgeCount(app.getUser_2().getUserid(), "40001003@127.0.0.1");


		initSectionAdapter();
		initSpinner();
	}




}
