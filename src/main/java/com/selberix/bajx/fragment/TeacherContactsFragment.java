/*
 * Shows a contact list from local storage, then asks ContactManage to refresh it and opens a
 * detail screen when a row is tapped. onActivityCreated creates teachersList and its adapter, and
 * loadStudentContactData fills the list and starts the network load. The StudentConstactImp
 * callback closes the dialog, sorts teachersList with PinyinComparator and refreshes the adapter
 * through tidyStudentContactData. teachersList is the single list shared by the adapter, the
 * loader and the click handler.
 */
package com.selberix.bajx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.selberix.bajx.R;
import com.selberix.bajx.datamanager.ContactManage;
import com.selberix.bajx.dbmanager.ContactPersistence;
import com.selberix.bajx.entity.Contacts_Teacher;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.PinyinComparator;
import com.selberix.chat.activity.ContactDetalisActivity;
import com.selberix.chat.adapter.StudentAddressBookAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TeacherContactsFragment extends BaseFragment implements
		OnItemClickListener {
	
	private StudentAddressBookAdapter adapter;
	
	private ListView addressBookListview;
	
	/**
	 * This exact list is given to the adapter and to ContactManage, so it must be changed in place
	 * rather than replaced.
	 */
	List<Contacts_Teacher> teachersList;
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_address_book, null);
		return rootView;
	}
	
	public TeacherContactsFragment(){
		super();
	}

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		teachersList = new ArrayList<Contacts_Teacher>();
		adapter = new StudentAddressBookAdapter(getActivity(), teachersList);
		addressBookListview = (ListView) rootView.findViewById(R.id.address_book_listview);
		addressBookListview.setAdapter(adapter);
		addressBookListview.setOnItemClickListener(this);
		loadStudentContactData();
	}
	
	private void loadStudentContactData() {
		
		// Cached contacts for the current user are shown first. The progress dialog is shown only
		// when nothing is cached.
		teachersList.addAll(ContactPersistence.selectAllStudentConstact(getActivity(), app.getUser_2().getUserid()));
		
		if(teachersList.size() == 0){
			LoadDialog.showPressbar(getActivity());
		}
		
		String new_time = ConfigFileUtils.getConfigInfo(getActivity(),
				app.getUser_2().getUserid(), "sContactsNewestDate");
		String del_time = ConfigFileUtils.getConfigInfo(getActivity(),
				app.getUser_2().getUserid(), "sContactsDelDate");

		if (new_time.length() == 0)
			new_time = "";
		// An empty deletion date becomes "1900-01-01" before it is sent.
		if (del_time.length() == 0)
			del_time = "1900-01-01";

		ContactManage.loadStudentContactList(app, teachersList, new_time,del_time,
				new StudentConstactImp(this));
	}
	
	/**
	 * A static callback that keeps an explicit reference to its fragment.
	 */
	public static class StudentConstactImp implements DataParserComplete {

	
		private final TeacherContactsFragment fragment;
		public StudentConstactImp(TeacherContactsFragment fragment){
			this.fragment = fragment;
		}
		@Override
		public void parserCompleteFail(int resultId) {
			LoadDialog.dissPressbar();
			// On failure the cached contacts stay on screen and an alert is shown.
			AppMsgUtils.showAlert(fragment.getActivity(), "网络异常，请稍后再试");
		}

		@Override
		public void parserCompleteSuccess(Object result) {
			LoadDialog.dissPressbar();
			
			ArrayList<Contacts_Teacher> zbProjectList = new ArrayList<Contacts_Teacher>();
			Collections.sort(fragment.teachersList, new PinyinComparator());
			fragment.tidyStudentContactData(zbProjectList);
		}

	}
	
	/**
	 * Appends each contact that teachersList does not already contain, by equals, so duplicates
	 * are skipped, then invalidates the adapter. For example, passing [A, B] when the list holds
	 * [A] adds only B.
	 */
	final void tidyStudentContactData(List<Contacts_Teacher> withoutDeletedStudents){
		
		for (int i = 0; i < withoutDeletedStudents.size(); i++) {
			Contacts_Teacher student = withoutDeletedStudents.get(i);
			
			if (!teachersList.contains(student)) {
				teachersList.add(student);
			}
		}

		adapter.notifyDataSetInvalidated();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position indexes teachersList directly, which is the same list the adapter
		// draws, sorted order included.
		Contacts_Teacher teacher = teachersList.get(position);
		
		Intent intent = new Intent(getActivity(), ContactDetalisActivity.class);
		Bundle bundle = new Bundle();
		
		bundle.putParcelable("contacts_Teacher",teacher);
		
		intent.putExtras(bundle);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.next_animation_enter, R.anim.next_animation_pause);
	}
}
