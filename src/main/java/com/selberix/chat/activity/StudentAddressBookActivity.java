/*
 * Parent-side address book screen: it sets a "通讯录" title and a back button that closes with
 * push_right_out, then hosts TeacherContactsFragment in its content container.
 */
package com.selberix.chat.activity;

import android.os.Bundle;
import android.view.View;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.BaseSunshineActivity;
import com.selberix.bajx.fragment.TeacherContactsFragment;

/**
 * 家长的通讯录：本班老师，由 TeacherContactsFragment 列出（先显示本地 mytheacher_contact，再从
 * contact/student? 同步，按拼音排序），点击打开联系人详情（电话、短信、聊天）。
 */
public class StudentAddressBookActivity extends BaseSunshineActivity {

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
		// The fragment is added only on first creation; after recreation the fragment manager
		// restores the one already there, and adding again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.student_address_book_content, new TeacherContactsFragment()).commit();
		}
	}
}
