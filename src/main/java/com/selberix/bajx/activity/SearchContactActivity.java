/*
 * Searches a colleague list passed in by the caller and opens the chosen contact. onCreate unpacks
 * the contacts and wires the search box to this activity's TextWatcher. Each edit runs search,
 * which rebuilds two parallel lists, the Contacts_Teacher matches and their display labels, and
 * the adapter shows the labels. A tap maps its row position back into the matches list to open the
 * details screen.
 */
package com.selberix.bajx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.selberix.bajx.R;
import com.selberix.bajx.entity.Contacts_Teacher;
import com.selberix.chat.activity.ContactDetalisActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 同事通讯录搜索：ColleagueContactsFragment 把整份联系人列表作为 "list" 的第一项传入，
 * 按姓名或电话包含输入内容筛选，点击打开联系人详情。
 */
public class SearchContactActivity extends BaseSunshineActivity implements TextWatcher,
		AdapterView.OnItemClickListener {
	private List<Contacts_Teacher> allContacts = new ArrayList<Contacts_Teacher>();
	private List<Contacts_Teacher> results = new ArrayList<Contacts_Teacher>();
	private List<String> resultLabels = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	private void initActionBar() {
		navTitleText.setText("搜索联系人");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.activity_search_contact);
		// The extra is a list whose first element is itself the contact list; a missing or empty
		// extra leaves the search with nothing to match.
		ArrayList<?> list = getIntent().getExtras().getParcelableArrayList("list");
		if (list != null && list.size() > 0) {
			allContacts.addAll((List<Contacts_Teacher>) list.get(0));
		}
		EditText searchEdit = (EditText) findViewById(R.id.search_contact_edit);
		ListView listView = (ListView) findViewById(R.id.search_contact_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, resultLabels);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		searchEdit.addTextChangedListener(this);
	}

	/** 姓名或电话中包含关键字的联系人 */
	final void search(String key) {
		results.clear();
		resultLabels.clear();
		// An empty key clears the list rather than showing every contact; matching is a
		// case-sensitive substring test, so "138" finds the phone "13800000000".
		if (key.length() > 0) {
			for (Contacts_Teacher teacher : allContacts) {
				if ((teacher.getName() != null && teacher.getName().contains(key))
						|| (teacher.getPhone() != null && teacher.getPhone().contains(key))) {
					results.add(teacher);
					// Labels are added in step with results so a row position indexes both; a
					// label reads name, two spaces, department.
					resultLabels.add(teacher.getName() + "  " + teacher.getDepartment());
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Leading and trailing spaces are trimmed, so a key of only spaces counts as empty.
		search(s.toString().trim());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ContactDetalisActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("contacts_Teacher", results.get(position));
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
