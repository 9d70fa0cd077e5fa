/*
 * Shows the students of one class in a list and opens a screen for the tapped student. Cached
 * students are read from the local store, sorted and shown at once, then a network load is started
 * with this fragment as the callback, and parserCompleteSuccess merges its result into the same
 * list the adapter displays. Teachers get the class from the arguments set by newInstance; other
 * users get it from a userinfo row or, if none exists, from a user-info request. A tap opens a
 * contact details screen for teachers and a one-to-one chat for others.
 */
package com.selberix.bajx.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.SelectSingleStudentAdapter;
import com.selberix.bajx.datamanager.BasicPareseManager;
import com.selberix.bajx.datamanager.ModuleParseManager;
import com.selberix.bajx.dbmanager.LoadingStudentDataPersistence;
import com.selberix.bajx.entity.Student;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.PinyinComparator;
import com.selberix.chat.activity.ChatWindowActivity;
import com.selberix.chat.activity.ContactDetalisActivity;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 选择单个学生
 */
public class StudentListFrament extends BaseFragment implements OnItemClickListener,DataParserComplete{

	private View rootView;
	private ListView stuListview;
	private SelectSingleStudentAdapter adapter;
	/**
	 * Backing list of the adapter: every load clears or appends to it and then calls
	 * notifyDataSetChanged; it is created in onActivityCreated, so no load may run before that.
	 */
	private List<Student> students;
	private String teachClassId;
	private String teachName;
	
	/**
	 * Shows the cached students of the class at once, then hands off to loadIntnetData, whose
	 * network result reaches parserCompleteSuccess.
	 */
	private void loadTeacherClassStudent(final String classid ,String classname) {
		students.clear();
		students.addAll(LoadingStudentDataPersistence.selectAllStudent(getActivity(), app.getUser_2().getUserid(), classid));
		Collections.sort(students,new PinyinComparator());
		adapter.notifyDataSetChanged();
		loadIntnetData(classid, classname);
	}
	
	final void loadClassStudent(final String classid ,String classname) {
		students.clear();
		students.addAll(LoadingStudentDataPersistence.selectAllStudent(getActivity(), app.getUser_2().getUserid(), classid));
		Collections.sort(students,new PinyinComparator());
		adapter.notifyDataSetChanged();
		LoadDialog.showPressbar(getActivity());
		ModuleParseManager.loadStudentList(app, classid, classname, this);
	}
	
	/**
	 * The progress bar shown here is dismissed in both parserCompleteSuccess and
	 * parserCompleteFail.
	 */
	private void loadIntnetData(String classid ,String classname) {
		LoadDialog.showPressbar(getActivity());
		ModuleParseManager.loadStudentList(app, classid, classname, this);
	}
	
	/**
	 * The arguments are read back in onCreate, but only when the user is a teacher.
	 */
	public static StudentListFrament newInstance(String teachClassId,String teachClassName){
		StudentListFrament instance = new StudentListFrament();
		Bundle bundle = new Bundle();
		bundle.putString("classId", teachClassId);
		bundle.putString("className", teachClassName);
		instance.setArguments(bundle);
		return instance;
	}
	
	/**
	 * Finds a non-teacher's class and loads its students, doing nothing when no user is set. A
	 * userinfo row for the user supplies classid and classname directly; otherwise the class comes
	 * from the map returned by the user-info request.
	 */
	public void loadUserInfo(){
		if (app.getUser_2()!=null) {
			Cursor cursor=app.helper.rawQueryquery("select * from userinfo where userid=?", new String[]{app.getUser_2().getUserid()});
			if (cursor.getCount()==0) {//没有用户信息  请求访问数据接口
				BasicPareseManager.basicUserinfo(app, new DataParserComplete() {
					@Override
					public void parserCompleteSuccess(Object result) {
						HashMap<String,String> map=(HashMap<String, String>) result;
						loadClassStudent(map.get("classid"),map.get("classstr"));
						
					}
					
					@Override
					public void parserCompleteFail(int errorCode) {
						// An error code of 0 is ignored; any other code shows the network alert.
						if (errorCode!=0) {
							AppMsgUtils.showAlert(getActivity(), "网络异常，请稍后再试");
						}
					}
				});
			}else {
				cursor.moveToFirst();
				loadClassStudent(cursor.getString(cursor.getColumnIndex("classid")), cursor.getString(cursor.getColumnIndex("classname")));
			}
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		students = new ArrayList<Student>();
		stuListview = (ListView) rootView.findViewById(R.id.listView);
		adapter  = new SelectSingleStudentAdapter(getActivity(), students, imageLoader, options);
		stuListview.setAdapter(adapter);
		stuListview.setOnItemClickListener(this);
		// Teachers use the class from the arguments; others resolve their class through
		// loadUserInfo.
		if (app.isTeacher()) {
			loadTeacherClassStudent(teachClassId,teachName);
		}else {
			loadUserInfo();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (app.isTeacher()) {
			// For non-teachers these fields stay null and are never read.
			teachClassId = getArguments().getString("classId");
			teachName = getArguments().getString("className");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.select_single_student, null);
		return rootView;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes straight into students because the adapter was built on that same
		// list.
		Student student = students.get(position);
			if(app.isTeacher()){
				Intent intent=new Intent(getActivity(), ContactDetalisActivity.class);
				Bundle bundle =new Bundle();
				bundle.putString("studentId", student.getId());
				bundle.putString("studentName", student.getName());
				intent.putExtras(bundle);
				startActivity(intent);
				getActivity().overridePendingTransition(2130968604, 2130968607);
			}else {
				Intent intent= new Intent(getActivity(), ChatWindowActivity.class);
				intent.putExtra("chatuserid", student.getId());
				intent.putExtra( "chattype", EMMessage.ChatType.Chat.toString());
				intent.putExtra("username", student.getName());
				startActivity(intent);
				getActivity().overridePendingTransition(2130968604, 2130968607);
			}
	}

	@Override
	public void parserCompleteSuccess(Object result) {
		LoadDialog.dissPressbar();
		// Network students are appended only when not already equal to a listed one, so a student
		// both cached and fetched appears once.
		ArrayList<Student> stus=(ArrayList<Student>) result;
		for (Student student:stus) {
			if (!students.contains(student)) {
				students.add(student);
			}
		}
		// A Student carrying only the logged-in user's id; the first list entry equal to it is
		// removed, so whether the user drops out depends on Student equality.
		Student student1=new Student(app.getUser_2().getUserid(), "", "");
		if (students.contains(student1)) {
			int index=students.indexOf(student1);	
			students.remove(index);
		}
		Collections.sort(students,new PinyinComparator());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void parserCompleteFail(int errorCode) {
		LoadDialog.dissPressbar();
	}
	
}
