/*
 * Lets a teacher pick one student of a class to comment on. onCreate builds the lists and
 * adapters, then loadClassData picks the first class. Each class load shows the students stored
 * locally, starts a network reload with a progress dialog and asks the server which students were
 * already commented on; those students are flagged and cannot be chosen. Tapping an unflagged
 * student returns that student and the class id to the caller, then closes this screen.
 */
package com.selberix.bajx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.CommentGridViewAdapter;
import com.selberix.bajx.adapter.PopupListAdapter;
import com.selberix.bajx.customui.PopupListViewOnItemOnClicked;
import com.selberix.bajx.customui.PopupListWindow;
import com.selberix.bajx.datamanager.BasicModuleParseManager;
import com.selberix.bajx.datamanager.ModuleParseManager;
import com.selberix.bajx.dbmanager.LoadingStudentDataPersistence;
import com.selberix.bajx.entity.Party;
import com.selberix.bajx.entity.Student;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.ClassDataUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the class popup's selection listener and as the callback for the network student load.
 */
public class AddCommentStudentsActivity extends BaseNewActivity implements PopupListViewOnItemOnClicked,DataParserComplete {

	private  static final  String  TAG = "AddCommentStudentsActivity";

	private LinearLayout loadclassLin;//加载底部班级列表

	private TextView  prompt;//提示
	private TextView  classname;//展示班级名字

	private List<String> cid;//班级ID列表
	private List<String> cname;//班级名称一一对应的列表

	/**
	 * The list the class popup shows. It copies cname, so a popup position is also an index into
	 * cid and cname.
	 */
	private List<String> filterdata;
	private GridView grid;	//学生列表

	CommentGridViewAdapter adapter;

	PopupListAdapter filterAdapter;

	Party party;

	private String currClassName = "";

	String currClassId = "";//当前班级ID

	/**
	 * The grid adapter holds this same list, so the list is always cleared and refilled in place,
	 * never replaced.
	 */
	List<Student> students ;


	private void initActionBar() {
		navNewTitleText.setText("选择学生");
		this.navNewLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.slide_new_out_from_right);
			}
		});
		this.navNewRightBtn.setVisibility(View.GONE);
	}

	/**
	 * 加载班级学生数据
	 * @param classid
	 * @param classname
	 */
	private void loadClassStudent(String classid,String classname){

		students.clear();
		// Stored rows are shown first so the grid has content while the network reload runs.
		students.addAll(LoadingStudentDataPersistence.selectAllStudent(AddCommentStudentsActivity.this, app.getUser_2().getUserid(), classid));

		Collections.sort(students, new PinyinComparator());
		adapter.notifyDataSetChanged();
		// The progress dialog shown here is dismissed in parserCompleteSuccess or
		// parserCompleteFail.
		loadIntnetData(classid, classname);
	}

	/**
	 * 加载网络数据
	 * @param classid
	 * @param classname
	 */
	private void loadIntnetData(String classid,String classname){
		LoadDialog.showPressbar(this);
		ModuleParseManager.loadClassStudent(app, classid, classname, AddCommentStudentsActivity.this);
	}

	public class EndCommentStudentImp implements DataParserComplete{

		@Override
		public void parserCompleteSuccess(Object obj) {
			// The result is a list of ids of students already commented on. Each id is matched
			// against the current students and the match is flagged. Ids not in the list are
			// ignored.
			List<String> endStudents = (List<String>) obj;
			for (int i = 0; i < endStudents.size() ; i++) {
				String id = endStudents.get(i);
				for (int j = 0; j < students.size(); j++) {
					if (id.equals(students.get(j).getId())) {
						//设置为选中
						students.get(j).setCheak(true);
						// The search stops at the first match, so only the first of two students
						// sharing an id would be flagged.
						break;
					}
				}
			}

			Collections.sort(students, new PinyinComparator());
			adapter.notifyDataSetChanged();
		}

		@Override
		public void parserCompleteFail(int code) {

		}
	}


	/**
	 * Asynchronous: the flags arrive later through EndCommentStudentImp, which re-sorts the list
	 * and refreshes the grid.
	 */
	public void ResponseCommentEndStudent(String classid){
		BasicModuleParseManager.loadEndCommentStudent(app, classid, new EndCommentStudentImp());
	}


	public void inntWidget(){

		loadclassLin = (LinearLayout) findViewById(R.id.loadclass_layout);
		prompt = (TextView) findViewById(R.id.prompt_text);

		classname = (TextView) findViewById(R.id.classname_bto);

		cid = new ArrayList<String>();
		cname = new ArrayList<String>();
		filterdata = new ArrayList<String>();

		students = new ArrayList<Student>();

		grid = (GridView) findViewById(R.id.student_grid);

		adapter = new CommentGridViewAdapter(app,AddCommentStudentsActivity.this,students, imageLoader, animateFirstListener, options);

		filterAdapter = new PopupListAdapter(AddCommentStudentsActivity.this, filterdata);
	}


	/**
	 * 加载班级
	 */
	public void loadClassData(){

		// Fills cid and cname in parallel. The get(0) calls below need at least one class; with
		// none they throw and onCreate does not finish.
		ClassDataUtils.getClassData(app, cid, cname);

		// Appended rather than replaced, which works because loadClassData runs only once, from
		// onCreate.
		filterdata.addAll(cname);

		//设置返回班级名称
		currClassName = cname.get(0);
		//设置返回班级id
		currClassId = cid.get(0);
		classname.setText(currClassName);

		loadClassStudent(currClassId, currClassName);
		// The network reload triggered above requests the flags again when it succeeds, so each
		// class load asks for them twice.
		ResponseCommentEndStudent(currClassId);
		filterAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.add_comment_student_view);

		inntWidget();

		loadclassLin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PopupListWindow.ShowWindow(AddCommentStudentsActivity.this, v, filterAdapter, AddCommentStudentsActivity.this);
			}
		});

		grid.setAdapter(adapter);

		prompt.setText("提示：点击学生图片或者名字选择学生进行评价");

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// A student already flagged as commented on cannot be picked again.
				if (students.get(position).isCheak()) {
					AppMsgUtils.showInfo(AddCommentStudentsActivity.this, "该学生已经评过了...");
					return;
				}

				party = new Party(students.get(position).getId(), students.get(position).getName());

				Bundle b = new Bundle();
				b.putSerializable("party", party);

				Intent intent = new Intent();
				intent.putExtras(b);
				intent.putExtra("classid", currClassId);
				// Result code 20 carries the chosen student as a serializable Party plus the
				// current class id; the caller must check for this code.
				setResult(20, intent);
				finish();
			}
		});

		loadClassData();
	}


	@Override
	public void popupListItemOnSelected(int position) {
		// Picking the class already shown does nothing, so no reload happens.
		if (!cid.get(position).equals(currClassId)) {
			currClassName = cname.get(position);
			currClassId = cid.get(position);
			classname.setText(currClassName);
			loadClassStudent(currClassId, currClassName);
			ResponseCommentEndStudent(currClassId);
			classname.setText(cname.get(position));
		}
	}

	@Override
	public void parserCompleteSuccess(Object obj) {
		// The students just stored are shown from the table, then flagged again.
		students.clear();
		students.addAll(LoadingStudentDataPersistence.selectAllStudent(this, app.getUser_2().getUserid(), currClassId));
		// Re-reading the table discards the flags set earlier, so they are requested again.
		ResponseCommentEndStudent(currClassId);
		adapter.notifyDataSetChanged();
		// Dismisses the dialog that loadIntnetData showed.
		LoadDialog.dissPressbar();
	}

	@Override
	public void parserCompleteFail(int code) {
		// The stored students shown earlier stay visible after the failure.
		LoadDialog.dissPressbar();
		AppMsgUtils.showInfo(AddCommentStudentsActivity.this, "加载学生数据失败");
	}
}
