/*
 * Lets the user pick a gift receiver from the contacts. The list shows the locally stored contacts
 * at once, starts a sync through ContactManage, and on success reads the local table again and
 * redraws. One List<Friends> is shared with the adapter: it is cleared, refilled and followed by
 * notifyDataSetChanged, never replaced. The empty view's text shows the state: first the loading
 * text, then the no-contacts text after a successful sync, or the failure text. Teachers and other
 * users differ in the load method, the table read and the config key prefix. A tap sets RESULT_OK
 * with "pid" and "pname" and finishes the activity.
 */
package com.selberix.bajx.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.GiftFriendListAdapter;
import com.selberix.bajx.datamanager.ContactManage;
import com.selberix.bajx.dbmanager.ContactPersistence;
import com.selberix.bajx.entity.Contacts_Teacher;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.chat.entity.Friends;
import com.selberix.chat.fragment.ChatBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 选礼物接收人——通讯录：老师看全校老师（school_contacts，contact/teacher?），学生家长看自己的老师
 * （mytheacher_contact，contact/student?）；先显示本地的，同步后刷新。点一个人把 "pid"、"pname" 交回。
 */
public class GiftContactFragment extends ChatBaseFragment implements AdapterView.OnItemClickListener, DataParserComplete {

	private View rootView;
	/**
	 * The adapter holds this same list; putting a new list here would leave the adapter drawing
	 * the old one.
	 */
	private List<Friends> contacts;
	private GiftFriendListAdapter adapter;
	private TextView emptyText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_gift_receiver, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		contacts = new ArrayList<Friends>();
		ListView listView = (ListView) rootView.findViewById(R.id.gift_receiver_list);
		emptyText = (TextView) rootView.findViewById(R.id.gift_receiver_empty_text);
		emptyText.setText("正在加载通讯录…");
		// The empty view stays visible while the list has no entries, so the loading text shows
		// until contacts arrive.
		listView.setEmptyView(emptyText);
		adapter = new GiftFriendListAdapter(getActivity(), contacts);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// The stored contacts are shown before the sync starts, so a user with a filled local
		// table sees the contacts right away.
		showStoredContacts();

		String uid = app.getUser_2().getUserid();
		// The prefix picks the config keys. For a teacher they are "tContactsNewestDate" and
		// "tContactsDelDate", both read under the user's id.
		String prefix = app.isTeacher() ? "tContacts" : "sContacts";
		String newestDate = ConfigFileUtils.getConfigInfo(getActivity(), uid, prefix + "NewestDate");
		String delDate = ConfigFileUtils.getConfigInfo(getActivity(), uid, prefix + "DelDate");
		// An empty stored value is replaced by "1900-01-01", so the request always carries a
		// delete date; newestDate is passed on as it is.
		if (delDate.length() == 0) {
			delDate = "1900-01-01";
		}
		// This display never reads this list; after a successful sync, the contacts are read again
		// from the local table.
		List<Contacts_Teacher> loaded = new ArrayList<Contacts_Teacher>();
		if (app.isTeacher()) {
			ContactManage.loadTeacherContactList(app, loaded, newestDate, delDate, this);
		} else {
			ContactManage.loadStudentContactList(app, loaded, newestDate, delDate, this);
		}
	}

	/** 从本地表读出联系人（不含自己） */
	private void showStoredContacts() {
		String uid = app.getUser_2().getUserid();
		List<Contacts_Teacher> stored = app.isTeacher()
				? ContactPersistence.selectAllTeacherConstact(getActivity(), uid)
				: ContactPersistence.selectAllStudentConstact(getActivity(), uid);
		// Clearing first lets this run both at start and after the sync without listing anyone
		// twice.
		contacts.clear();
		for (Contacts_Teacher c : stored) {
			// The signed-in user is left out by comparing ids, so the user cannot pick themselves.
			if (!uid.equals(c.getId())) {
				contacts.add(new Friends(c.getName(), 1, c.getId()));
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void parserCompleteSuccess(Object result) {
		// The callback can arrive after the fragment has left its activity; returning here keeps
		// the code from touching the views or the local data then.
		if (getActivity() == null) {
			return;
		}
		showStoredContacts();
		// The text changes only now, so until the sync ends an empty list still reads as loading.
		emptyText.setText("通讯录里没有联系人");
	}

	@Override
	public void parserCompleteFail(int errorCode) {
		// The failure text is set only while the fragment is attached; the list keeps whatever the
		// local table gave.
		if (getActivity() != null) {
			emptyText.setText("通讯录加载失败");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the shared list directly, because the adapter shows that same list
		// in the same order.
		Friends contact = contacts.get(position);
		Intent intent = new Intent();
		intent.putExtra("pid", contact.getUser());
		intent.putExtra("pname", contact.getName());
		// The result goes back to the activity that opened this one, and finish returns the user
		// there.
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}
}
