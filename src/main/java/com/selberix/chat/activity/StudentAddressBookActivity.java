package com.selberix.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.BaseSunshineActivity;
import com.selberix.bajx.datamanager.ContactManage;
import com.selberix.bajx.dbmanager.ContactPersistence;
import com.selberix.bajx.entity.Contacts_Teacher;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.chat.adapter.StudentAddressBookAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 家长的通讯录：本班老师（先显示本地 mytheacher_contact，再从 contact/student? 同步），
 * 点击打开联系人详情（电话、短信、聊天）。
 */
public class StudentAddressBookActivity extends BaseSunshineActivity implements
		AdapterView.OnItemClickListener, DataParserComplete {
	private List<Contacts_Teacher> teachers = new ArrayList<Contacts_Teacher>();
	private StudentAddressBookAdapter adapter;
	private TextView emptyText;

	private void initActionBar() {
		navTitleText.setText("通讯录");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_right_out);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.activity_student_address_book);
		ListView listView = (ListView) findViewById(R.id.student_address_book_list);
		emptyText = (TextView) findViewById(R.id.student_address_book_empty_text);
		listView.setEmptyView(emptyText);
		adapter = new StudentAddressBookAdapter(this, teachers);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		String userid = app.getUser_2().getUserid();
		teachers.addAll(ContactPersistence.selectAllStudentConstact(this, userid));
		adapter.notifyDataSetChanged();
		String newestDate = ConfigFileUtils.getConfigInfo(this, userid, "sContactsNewestDate");
		String delDate = ConfigFileUtils.getConfigInfo(this, userid, "sContactsDelDate");
		if (delDate.length() == 0) {
			delDate = "1900-01-01";
		}
		ContactManage.loadStudentContactList(app, teachers, newestDate, delDate, this);
	}

	@Override
	public void parserCompleteSuccess(Object object) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void parserCompleteFail(int errorCode) {
		emptyText.setText(R.string.listinfo_isneterror);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ContactDetalisActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("contacts_Teacher", teachers.get(position));
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
