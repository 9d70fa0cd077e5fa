/*
 * Shows the settings menu as a four-row list built from title and icon maps. Tapping a row opens a
 * screen or starts an update check. Positions in onItemClick match the order in which initData
 * adds the maps, so reordering one means reordering the other. The update check goes to
 * BasicPareseManager, and UpdateCheckCallback decides what the user sees.
 */
package com.selberix.bajx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.SettingListViewAdapter;
import com.selberix.bajx.datamanager.BasicPareseManager;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.UpdateKeyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingActivity extends BaseSunshineActivity implements AdapterView.OnItemClickListener{
	
	private ListView setListview;
	private SettingListViewAdapter adapter;
	/**
	 * Backing list for SettingListViewAdapter. Each map holds a "title" string and an "image"
	 * drawable resource id.
	 */
	private List<HashMap<String, Object>> data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initActionbar();
		setListview=(ListView)findViewById(R.id.setting_listview);
		data=new ArrayList<HashMap<String, Object>>();
		// Filled before it is handed to the adapter, so the list needs no change notification to
		// show all four rows.
		initData();
		adapter=new SettingListViewAdapter(SettingActivity.this,data);
		setListview.setAdapter(adapter);
		setListview.setOnItemClickListener(this);
		
	}
	private void initActionbar() {
		navTitleText.setText("系统设置");
		navLeftBtn.setOnClickListener(new SettingBackClickListener(this));
	}

	private void initData() {
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("title", "消息提醒");
		map.put("image", R.drawable.setting_notice_img);
		
		HashMap<String, Object> map1=new HashMap<String, Object>();
		map1.put("title", "投诉与建议");
		map1.put("image", R.drawable.setting_suggestions_img);
		
		HashMap<String, Object> map2=new HashMap<String, Object>();
		map2.put("title", "检查更新");
		map2.put("image", R.drawable.setting_upgrade_img);
		
		HashMap<String, Object> map3=new HashMap<String, Object>();
		map3.put("title", "关于");
		map3.put("image", R.drawable.setting_about_img);
		
		data.add(map);
		data.add(map1);
		data.add(map2);
		data.add(map3);
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0, 1 and 3 open another screen with a slide-in-from-right transition. Position
		// 2 stays on this screen and checks for an update.
		if (position == 0) {
			startActivity(new Intent(SettingActivity.this,PushMsgAlertActivity.class));
			SettingActivity.this.overridePendingTransition(
					R.anim.base_slide_right_in, R.anim.base_slide_left_out);
		}else if (position == 1) {
			startActivity(new Intent(SettingActivity.this,FeedbackActivity.class));
			SettingActivity.this.overridePendingTransition(
					R.anim.base_slide_right_in, R.anim.base_slide_left_out);
		}else if (position == 2) {
			checkUpdate();
		}else if (position == 3) {
			startActivity(new Intent(SettingActivity.this,AboutActivity.class));
			SettingActivity.this.overridePendingTransition(
					R.anim.base_slide_right_in, R.anim.base_slide_left_out);
		}
		
	}
	private void checkUpdate() {// 检查更新请求
		KeyUtils keyu = new KeyUtils();
		UpdateKeyUtils updatku = new UpdateKeyUtils(keyu.getSystemTime());

		// Sends the current user's school code; the reply comes back through UpdateCheckCallback.
		BasicPareseManager.updateApp(this, app.getUser_2().getSchoolCode(),
				new UpdateCheckCallback(this));

	}
}
