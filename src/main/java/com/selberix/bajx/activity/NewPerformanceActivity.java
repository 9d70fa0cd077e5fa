/*
 * Lets a teacher write a performance note of up to 140 characters for chosen students and post it
 * to the server. Tapping the add button opens a student picker for request 100. Its result
 * supplies a class id and a list of parties, whose ids are joined into a comma-separated string
 * and whose names are shown on screen. The send button checks that students and text are present,
 * asks for confirmation, then posts the note to the "per/exe?" endpoint. onResponseResult reads
 * the reply: msg 1 broadcasts a refresh and closes the screen, and anything else re-enables
 * sending.
 */
package com.selberix.bajx.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.customui.DialogButtonClicked;
import com.selberix.bajx.entity.Party;
import com.selberix.bajx.network.utils.NetworkDataEngine;
import com.selberix.bajx.network.utils.ResponseCompleted;
import com.selberix.bajx.utils.AnalysisUtils;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.HelpBind;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.ZBLog;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPerformanceActivity extends BaseNewActivity implements
		OnClickListener, TextWatcher, ResponseCompleted {
	/**
	 * Used as the log tag and as the prefix of error reports sent to MobclickAgent.
	 */
	private final static String TAG = "NewPerformanceActivity";
	private ImageButton addStudentBtn;
	private TextView workCountText;
	private EditText contentEditText;
	private TextView studentText;
	/**
	 * Selection bounds captured in afterTextChanged, used to cut the character that pushed the
	 * text past the limit.
	 */
	private int editStart;
	private int editEnd;
	/**
	 * Comma-joined ids of the selected students, rebuilt on every activity result; while it is
	 * empty, sending is refused.
	 */
	String listid = "";
	/**
	 * Class id returned by the picker, sent to the server as "teachid".
	 */
	String classid = "";
	private List<Party> selData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_new_performance);
		initActionBar();
		
		workCountText = (TextView) findViewById(R.id.work_count_text);
		studentText = (TextView) findViewById(R.id.student_text);
		contentEditText = (EditText) findViewById(R.id.work_content_edittext);
		addStudentBtn = (ImageButton) findViewById(R.id.add_student_btn);
		selData = new ArrayList<Party>();
		addStudentBtn.setOnClickListener(this);
		contentEditText.addTextChangedListener(this);
	}

	private void initActionBar() {
		navNewTitleText.setText("编写表现");
		navNewLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.subtranslucent_out);
			}
		});
		navNewRightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendPerformanceMethod();
			}
		});
	}

	/**
	 * Validates the students before the text, so an empty selection is reported first; only dialog
	 * button 1 sends, any other button just closes the dialog.
	 */
	final void sendPerformanceMethod() {
		// This local copy is only used for the empty check; the request reads the field again when
		// the dialog button is pressed.
		final String listid = this.listid;
		final String content = contentEditText.getText().toString();
		if (JudgeConstancUtils.isEmpty(listid)) {
			AppMsgUtils.showAlert(this, "请选择学生！");
		} else if (JudgeConstancUtils.isEmpty(content)) {
			AppMsgUtils.showAlert(this, "请输入表现内容哦！");
		} else {
			app.showDialog(
					NewPerformanceActivity.this,
					getString(R.string.dialog_send_remind),
					getString(R.string.dialog_send_remind_detail),
					getString(R.string.dialog_goon),
					getString(R.string.dialog_cancle), true,
					new DialogButtonClicked() {

						@Override
						public void DialogButtonClicked(Dialog dialog,
								int whichButton) {
							if (whichButton == 1) {
								// Disabled while the request is pending so repeated taps do not
								// post again; onResponseResult re-enables it on a null reply or a
								// msg other than 1.
								navNewRightBtn.setEnabled(false);
								RequestParams params = new RequestParams();
								// The request key is derived from the logged-in user's id via
								// KeyUtils.
								params.put("key", new KeyUtils().getKey(app
										.getUser_2().getUserid()));
								params.put("code", app.getUser_2()
										.getSchoolCode());
								params.put("userid", app.getUser_2().getUserid());
								params.put("teachid", classid);
								params.put("sid", NewPerformanceActivity.this.listid);
								params.put("content", content);
								NetworkDataEngine.postDataToServer(NewPerformanceActivity.this,
										"per/exe?", params, NewPerformanceActivity.this);
								dialog.dismiss();
							} else {
								dialog.dismiss();
							}
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		if (v == addStudentBtn) {
			Intent intent = new Intent(this, AddPerformanceStudentsActivity.class);
			// Request code 100 is matched in onActivityResult.
			startActivityForResult(intent, 100);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		editStart = contentEditText.getSelectionStart();
		editEnd = contentEditText.getSelectionEnd();
		// Remaining-count label, e.g. 135 characters shows 5 left; at 141 it briefly shows -1
		// before the trim below.
		workCountText.setText("还可以输入" + (140 - s.length()) + "个字");
		if (s.length() > 140) {
			AppMsgUtils.showAlert(this, "只能输入140个字哦...");
			// With the cursor at the end of a 141-character text, this is delete(140, 141), which
			// removes the character just typed.
			s.delete(editStart - 1, editEnd);
			contentEditText.setTextColor(Color.RED);
		} else {
			ZBLog.e(TAG, contentEditText.length() + " workContentEdit.length()");
			contentEditText.setTextColor(Color.BLACK);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cleared before the result is checked, so a cancel or any other result code leaves no
		// students selected and blanks the label.
		listid = "";
		String names = "";
		// The picker is expected to return result code 20; the intent is only read on this path.
		if (requestCode == 100 && resultCode == 20) {
			classid = intent.getStringExtra("classid");
			System.out.println("classid == =" + classid);
			HelpBind helpbind = (HelpBind) intent.getExtras().get("listdata");
			selData = helpbind.getData();
			ZBLog.e("data", selData.toString());
			if (selData != null && selData.size() != 0) {
				for (int j = 0; j < selData.size(); j++) {
					// For ids 3 and 7 this builds "3,7," and the substring below trims it to
					// "3,7"; names become " A B" with a leading space.
					listid += selData.get(j).getId() + ",";
					names += " " + selData.get(j).getName();
				}
				listid = listid.substring(0, listid.length() - 1);
			}

		}
		studentText.setText(names);

	}

	@Override
	public void onResponseResult(JSONObject jsonObject) {
		// A null object is how a failed request arrives, so sending is re-enabled and a network
		// error is shown.
		if (jsonObject == null) {
			navNewRightBtn.setEnabled(true);
			AppMsgUtils.showAlert(NewPerformanceActivity.this, getString(R.string.NetWorkError));
		} else {
			try {
				if (jsonObject.getInt("msg") == 1) {
					AnalysisUtils.onEvent(this, "sendPerformance");
					AppMsgUtils.showConfirm(NewPerformanceActivity.this, "表现发送成功");
					sendBroadcast(new Intent("com.selberix.bajx.PERFORMANCEBROADCAST"));
					Handler handler = new Handler();
					// The one-second delay keeps the success message visible before the screen
					// closes.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
							overridePendingTransition(0, R.anim.subtranslucent_out);
						}
					}, 1000);
				} else {
					navNewRightBtn.setEnabled(true);
					AppMsgUtils.showAlert(NewPerformanceActivity.this, "哎呀，系统异常啦，请稍后再试...");
				}
			} catch (JSONException e) {
				MobclickAgent.reportError(this, TAG + " onResponseResult:" + e.toString());
			}
			ZBLog.e(TAG, jsonObject.toString());
		}
	}

}
