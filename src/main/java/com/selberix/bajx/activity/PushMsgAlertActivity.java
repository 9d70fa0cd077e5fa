/*
 * A push-notification settings screen. A tappable status label opens a dialog of three modes, and
 * each mode is applied with JPushInterface.setSilenceTime. The chosen label text is saved under
 * alertSetting and setting_key, and onCreate shows it again on the next visit. Three slide
 * switches load saved booleans through ConfigFileUtils and write each change back through their
 * own listener classes, where tag 1 means on.
 */
package com.selberix.bajx.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.selberix.bajx.R;
import com.selberix.bajx.customui.SlideSwitch;
import com.selberix.bajx.customui.SlideSwitch.OnSwitchChangedListener;
import com.selberix.bajx.utils.ConfigFileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息推送提醒方式
 */
public class PushMsgAlertActivity extends BaseSunshineActivity {
	/**
	 * Config store name and key holding the chosen mode's display text.
	 */
	static String alertSetting = "AlertSetting";
	static String setting_key = "alert_setting_distrub";
	TextView openStatusText;
	/**
	 * Order matters: the dialog's click index selects both the silence period and the saved label.
	 */
	final String items[] = { "开启", "只在夜间开启", "关闭" };
	private SlideSwitch msg_Switch;
	private boolean msg_tag;
	private SlideSwitch sound_Switch;
	private boolean sound_tag;
	private SlideSwitch group_sound_Switch;
	private boolean group_tag;
	
	private void initActionBar() {
		navTitleText.setText("消息提醒设置");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.trans_right_out);
			}
		});
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.setting_msg);
		// An empty saved value leaves the label with its layout text.
		String time = ConfigFileUtils.getConfigInfo(this, alertSetting, setting_key);
		openStatusText = (TextView) findViewById(R.id.open_status_text);
		initSwitch();
		if(time.length() > 0){
			openStatusText.setText(time);
		}
		openStatusText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One map per mode under the key "id", which the adapter binds to the item's text
				// view.
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				for (int i = 0; i < items.length; i++) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", items[i]);
					list.add(map);
				}
				SimpleAdapter idea = new SimpleAdapter(
						PushMsgAlertActivity.this, list,
						R.layout.item_push_msg_alert, new String[] { "id" },
						new int[] { R.id.item_push_msg_alert_text });
				LayoutInflater inflater = getLayoutInflater();
				View dialogTitle = inflater.inflate(
						R.layout.lay_dialog_title_view, null);
				((TextView) dialogTitle.findViewById(R.id.title_str_text))
						.setText("请选择时间段");
				new AlertDialog.Builder(PushMsgAlertActivity.this)
						.setCustomTitle(dialogTitle)
						.setAdapter(idea, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int index) {
										// setSilenceTime takes start hour, start minute, end hour
										// and end minute: index 0 passes 0:00 to 23:59, index 1
										// passes 22:00 to 8:00, and index 2 passes 0:00 to 0:00.
										if (index == 0) {
											JPushInterface.setSilenceTime(
													PushMsgAlertActivity.this,
													0, 0, 23, 59);
										} else if (index == 1) {
											JPushInterface.setSilenceTime(
													PushMsgAlertActivity.this,
													22, 0, 8, 0);
										} else if (index == 2) {
											JPushInterface.setSilenceTime(
													PushMsgAlertActivity.this,
													0, 0, 0, 0);
										}
										// The label itself is saved, so later visits show that
										// text even if items is changed.
										openStatusText
												.setText(items[index]);
										ConfigFileUtils.save(PushMsgAlertActivity.this,
												alertSetting,
												setting_key, items[index]);
									}
								}).show();
			}
		});
	}
	/**
	 * Static nested listeners hold the activity only as the context for saving.
	 */
	static class MsgSwitchChangeImp implements OnSwitchChangedListener{
		final PushMsgAlertActivity activity;
		MsgSwitchChangeImp(PushMsgAlertActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSwitchChanged(SlideSwitch obj, int tag) {
			ConfigFileUtils.saveSecureBoolean(activity, "msg_tag", tag == 1);
		}
		
	}
	static class SoundSwitchChangeImp implements OnSwitchChangedListener{
		final PushMsgAlertActivity activity;
		SoundSwitchChangeImp(PushMsgAlertActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSwitchChanged(SlideSwitch obj, int tag) {
			if(tag == 1){  
				ConfigFileUtils.saveSecureBoolean(activity, "sound_tag", true);
			}else{
				ConfigFileUtils.saveSecureBoolean(activity, "sound_tag", false);
			}
			
		}
		
	}
	static class GroupSoundswitchChangeImp implements OnSwitchChangedListener{
		final PushMsgAlertActivity activity;
		GroupSoundswitchChangeImp(PushMsgAlertActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSwitchChanged(SlideSwitch obj, int tag) {
			if(tag == 1){
				ConfigFileUtils.saveSecureBoolean(activity, "group_tag", true);
			}else{
				ConfigFileUtils.saveSecureBoolean(activity, "group_tag", false);
			}
		}
		
	}
	private void initSwitch(){
		msg_Switch = (SlideSwitch) findViewById(R.id.msg_slideSwitch);
		sound_Switch = (SlideSwitch) findViewById(R.id.sound_slideSwitch);
		group_sound_Switch = (SlideSwitch) findViewById(R.id.group_sound_slideSwitch);
		// Defaults apply when no value is saved: messages and sound on, group sound off.
		msg_tag = ConfigFileUtils.readSecureBoolean(this, "msg_tag", true);
		sound_tag = ConfigFileUtils.readSecureBoolean(this, "sound_tag", true);
		group_tag = ConfigFileUtils.readSecureBoolean(this, "group_tag", false);
		msg_Switch.setStatus(msg_tag);
		sound_Switch.setStatus(sound_tag);
		group_sound_Switch.setStatus(group_tag);
		// Listeners are attached after setStatus, so loading the saved state is not written back
		// through them.
		msg_Switch.setOnSwitchChangedListener(new MsgSwitchChangeImp(this));
		sound_Switch.setOnSwitchChangedListener(new SoundSwitchChangeImp(this));
		group_sound_Switch.setOnSwitchChangedListener(new GroupSoundswitchChangeImp(this));
	}
}
