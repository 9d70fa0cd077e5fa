/*
 * Lets the user choose recipients from a list whose first row is a filter button. The list starts
 * with the school contacts read from a local table and sorted by pinyin. Tapping a row toggles its
 * check mark and adds the party to, or removes it from, the selection. The filter popup offers
 * all, groups or individuals: all reloads the contacts, groups swaps in a fixed set of entries,
 * and individuals keeps the current list and only re-sorts it.
 */
package com.selberix.bajx.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.AddPartyListItemAdapter;
import com.selberix.bajx.adapter.PopupListAdapter;
import com.selberix.bajx.customui.PopupListViewOnItemOnClicked;
import com.selberix.bajx.customui.PopupListWindow;
import com.selberix.bajx.entity.Party;
import com.selberix.bajx.utils.PartyPinyinComparator;
import com.selberix.bajx.utils.ZBLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/***
 * 选择群体
 * */
public class AddPartyActivity extends BaseNewActivity implements AdapterView.OnItemClickListener,
PopupListViewOnItemOnClicked {
	private static final String TAG = "AddPartyActivity";
	private Button filterSpinner;

	private ListView group_listview, individual_listview;

	private List<Party> allData;
	/**
	 * Holds the same Party objects as allData, so the object added when a row is checked is the
	 * one removed when it is unchecked.
	 */
	private List<Party> selData;

	private List<String> deptLists;

	private View head;

	private AddPartyListItemAdapter alldataAdapter;

	PopupListAdapter groupAdapter;

	public void inntWidget() {
		head = LayoutInflater.from(AddPartyActivity.this).inflate(
				R.layout.addparty_listview_header, null);
		filterSpinner = (Button) head.findViewById(R.id.filter_btn);
		group_listview = (ListView) findViewById(R.id.group_listview);
		// The header takes list position 0, so every data row sits one position higher than its
		// index in allData, which onItemClick corrects for.
		group_listview.addHeaderView(head);
		allData = new ArrayList<Party>();
		selData = new ArrayList<Party>();
		deptLists = new ArrayList<String>();
		alldataAdapter = new AddPartyListItemAdapter(AddPartyActivity.this,
				allData);
		groupAdapter = new PopupListAdapter(AddPartyActivity.this, deptLists);

		loadGroupData();
		// Must run before the filter text is set below, which reads the first option it adds.
		loadDeptData();

		//默认选择全部
		filterSpinner.setText(deptLists.get(0));

		group_listview.setAdapter(alldataAdapter);
	}

	/**
	 * 加载人员类别
	 */
	public void loadDeptData(){
		deptLists.add("全部");
		deptLists.add("群体");
		deptLists.add("个体");
		groupAdapter.notifyDataSetChanged();
	}

    /**
     * 加载学校联系人
     */
	public void loadGroupData() {
		Cursor cursor = app.helper.query("school_contacts");
		// moveToFirst followed by one moveToNext per row visits each of the getCount rows; an
		// empty table gives an empty list.
		cursor.moveToFirst();
		allData.clear();
		for (int i = 0; i < cursor.getCount(); i++) {
			Party party = new Party(cursor.getString(cursor
					.getColumnIndex("id")), cursor.getString(cursor
					.getColumnIndex("name")), false);
			allData.add(party);
			cursor.moveToNext();
		}
		// Contacts are sorted by pinyin name, the same order used after every filter change.
		Collections.sort(allData, new PartyPinyinComparator());
		alldataAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_party_activity);
		inntWidget();
		// 适配器选择
		filterSpinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupListWindow.ShowWindow(AddPartyActivity.this, v, groupAdapter, AddPartyActivity.this);
			}

		});
		group_listview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position 0 is the list header
		if (position < 1) {
			return;
		}
		ZBLog.e("id", allData.get(position-1).getId());
		// The icon is changed directly on the tapped row view as well as in the model, so the row
		// updates without refreshing the adapter.
		ImageView checkView = (ImageView)view.findViewById(R.id.contacts_checkbox);
		if (allData.get(position-1).isIscheck()) {
			selData.remove(allData.get(position-1));
			checkView.setImageResource(R.drawable.icon_add_notice_unchecked);
			allData.get(position-1).setIscheck(false);
		} else {
			checkView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
			allData.get(position-1).setIscheck(true);
			selData.add(allData.get(position-1));
		}
	}

	@Override
	public void popupListItemOnSelected(int position) {

		filterSpinner.setText(deptLists.get(position));
		// Only index 1, the group option, replaces the list with fixed entries; index 0 reloads the school
		// contacts; other choices just re-sort what is there.
		if (position==1) {
			// Leaving this list discards its parties, and choosing index 0 later rebuilds
			// unchecked contacts from the table, but selData is never cleared and keeps any
			// parties chosen earlier.
			allData.clear();
			Party party = new Party("1", "一年级班主任", false);
			Party party1 = new Party("2", "全体男生", false);
			Party party2 = new Party("3", "全体女", false);
			Party party3 = new Party("4", "语文老师", false);
			Party party4 = new Party("5", "全世界", false);
			allData.add(party);
			allData.add(party1);
			allData.add(party2);
			allData.add(party3);
			allData.add(party4);
		} else if (position==0) {
			loadGroupData();
		}
		// The sort runs for every choice, including the individuals option, which changes nothing
		// else.
		Collections.sort(allData, new PartyPinyinComparator());
		alldataAdapter.notifyDataSetChanged();
	}
}
