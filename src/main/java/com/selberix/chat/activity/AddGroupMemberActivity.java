/*
 * Lets the user pick group members from local contacts (teacher or student list by role) and from
 * HXSDKManager's friend ids, with ids from "selectId" preselected. Each adapter gets both the full
 * list and the selected list, and a tap toggles membership in the selected one. After display,
 * ContactManage is given contactData and this activity as callback, and parserCompleteSuccess
 * refreshes the contact list. Confirming requires at least one choice and returns a map from id to
 * name.
 */
package com.selberix.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.BaseNewActivity;
import com.selberix.bajx.datamanager.ContactManage;
import com.selberix.bajx.dbmanager.ContactPersistence;
import com.selberix.bajx.entity.Contacts_Teacher;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.chat.adapter.SelectUserContactAdapter;
import com.selberix.chat.adapter.SelectUserFriendAdapter;
import com.selberix.chat.easemob.HXSDKManager;
import com.selberix.chat.entity.Friends;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择群成员：通讯录联系人与豆信好友多选，已选 id（extra selectId）预先选中；
 * 确定后以 "result"（HashMap id→名称）返回。联系人先显示本地的，再从服务器同步
 */
public class AddGroupMemberActivity extends BaseNewActivity implements DataParserComplete {

	/**
	 * This same list object is handed to the contact adapter and to ContactManage's loader.
	 */
	private List<Contacts_Teacher> contactData;
	/**
	 * Preselection adds the very objects held in contactData, so contains and remove match the
	 * tapped rows.
	 */
	private List<Contacts_Teacher> selectContactData;
	private List<Friends> friendData;
	private List<Friends> selectFriendData;
	private SelectUserContactAdapter contactAdapter;
	private SelectUserFriendAdapter friendAdapter;

	private void initActionBar() {
		navNewTitleText.setText("添加群成员");
		navNewLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.nothing, R.anim.activity_out_dismiss);
			}
		});
		navNewRightBtn.setText("确定");
		navNewRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing selected, an alert is shown and the screen stays open.
				if (selectContactData.size() == 0 && selectFriendData.size() == 0) {
					AppMsgUtils.showAlert(AddGroupMemberActivity.this, "请选择群组成员");
					return;
				}
				// Keys are contact ids and friend user ids; if a contact id equals a friend id,
				// only one entry remains, holding the friend's name because friends are added
				// last.
				HashMap<String, String> result = new HashMap<String, String>();
				for (Contacts_Teacher contact : selectContactData) {
					result.put(contact.getId(), contact.getName());
				}
				for (Friends friend : selectFriendData) {
					result.put(friend.getUser(), friend.getName());
				}
				Intent intent = new Intent();
				// HashMap is Serializable, so it goes in as a Serializable extra under "result".
				intent.putExtra("result", result);
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.nothing, R.anim.activity_out_dismiss);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.activity_add_group_member);

		// A missing extra means nothing is preselected.
		ArrayList<String> selectId = getIntent().getStringArrayListExtra("selectId");
		if (selectId == null) {
			selectId = new ArrayList<String>();
		}
		String userid = app.getUser_2().getUserid();

		contactData = new ArrayList<Contacts_Teacher>();
		selectContactData = new ArrayList<Contacts_Teacher>();
		// The role picks which local table is read; both tables give Contacts_Teacher objects.
		contactData.addAll(app.isTeacher() ? ContactPersistence.selectAllTeacherConstact(this, userid)
				: ContactPersistence.selectAllStudentConstact(this, userid));
		for (Contacts_Teacher contact : contactData) {
			if (selectId.contains(contact.getId())) {
				selectContactData.add(contact);
			}
		}

		friendData = new ArrayList<Friends>();
		selectFriendData = new ArrayList<Friends>();
		for (String id : HXSDKManager.getInstance().getFriendsList()) {
			// The display name comes from the encoded store, with the id itself as the fallback,
			// so a friend without a saved name shows its id.
			Friends friend = new Friends(ConfigFileUtils.readSecure(id, id), 1, id);
			friendData.add(friend);
			if (selectId.contains(id)) {
				selectFriendData.add(friend);
			}
		}

		ListView contactList = (ListView) findViewById(R.id.add_member_contact_list);
		contactAdapter = new SelectUserContactAdapter(this, contactData, selectContactData, imageLoader, options);
		contactList.setAdapter(contactAdapter);
		contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each tap toggles the row in or out of the selection, then the adapter is redrawn
				// to show the new state.
				Contacts_Teacher contact = contactData.get(position);
				if (selectContactData.contains(contact)) {
					selectContactData.remove(contact);
				} else {
					selectContactData.add(contact);
				}
				contactAdapter.notifyDataSetChanged();
			}
		});

		ListView friendList = (ListView) findViewById(R.id.add_member_friend_list);
		friendAdapter = new SelectUserFriendAdapter(this, friendData, selectFriendData);
		friendList.setAdapter(friendAdapter);
		friendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Friends friend = friendData.get(position);
				if (selectFriendData.contains(friend)) {
					selectFriendData.remove(friend);
				} else {
					selectFriendData.add(friend);
				}
				friendAdapter.notifyDataSetChanged();
			}
		});

		String type = app.isTeacher() ? "t" : "s";
		// Sync markers are kept in the user's own preference file under keys prefixed "t" or "s"
		// by role.
		String newestDate = ConfigFileUtils.getConfigInfo(this, userid, type + "ContactsNewestDate");
		String delDate = ConfigFileUtils.getConfigInfo(this, userid, type + "ContactsDelDate");
		// A missing delete date is replaced by "1900-01-01", so the loader always receives a date.
		if (delDate.length() == 0) {
			delDate = "1900-01-01";
		}
		if (app.isTeacher()) {
			ContactManage.loadTeacherContactList(app, contactData, newestDate, delDate, this);
		} else {
			ContactManage.loadStudentContactList(app, contactData, newestDate, delDate, this);
		}
	}

	@Override
	public void parserCompleteSuccess(Object object) {
		// Only the contact list is refreshed here; the friend list and current selections are left
		// as they are.
		contactAdapter.notifyDataSetChanged();
	}

	/**
	 * Failures do nothing, so the locally loaded contacts stay on screen.
	 */
	@Override
	public void parserCompleteFail(int errorCode) {
	}
}
