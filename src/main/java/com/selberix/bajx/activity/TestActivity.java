/*
 * Shows a menu built from the menu_list string array and opens a screen for whichever entry is
 * tapped. Position 3 opens VoteListActivity and position 5 opens SchoolMailActivity. Every other
 * position opens TestDetailActivity and passes the tapped position as the "item" extra. onPause
 * and onResume report the session to MobclickAgent.
 */
package com.selberix.bajx.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selberix.bajx.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.List;

public class TestActivity extends ListActivity implements AdapterView.OnItemClickListener {

	private ListView listView;
	private List<String> menuLists;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);

		listView = getListView();
		// The order of entries in menu_list decides which position each entry gets, and
		// onItemClick branches on those positions.
		menuLists = Arrays.asList( getResources().getStringArray(R.array.menu_list));
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,menuLists);
		listView.setAdapter(arrayAdapter);
		listView.setOnItemClickListener(this);

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// These positions are tied to the order of the resource, so reordering menu_list changes
		// which screen each entry opens.
		if(position==3){
			startActivity(new Intent(TestActivity.this,VoteListActivity.class));
		}else if(position==5){
			startActivity(new Intent(TestActivity.this,SchoolMailActivity.class));
		}else{
			Intent intent = new Intent(TestActivity.this, TestDetailActivity.class);
			// TestDetailActivity reads this back with getInt("item"), so both sides must use the
			// same key.
			intent.putExtra("item", position);
			startActivity(intent);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
