/*
 * Composes a notice and sends it to receivers chosen in one of two picker screens.
 * onActivityResult turns the picker result into the target path and a RequestParams holding the
 * receiver keys. send checks receiver, title and content in that order and asks for confirmation.
 * post then adds the user credentials, title and content to that same params object and posts it.
 * The parser calls back parserCompleteSuccess or parserCompleteFail on this activity, which end
 * the progress dialog and either close the screen or re-enable sending.
 */
package com.selberix.bajx.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.app.Constant;
import com.selberix.bajx.app.URLS;
import com.selberix.bajx.customui.DialogButtonClicked;
import com.selberix.bajx.dataparse.PostModultDataParse;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.JsonHttpRequestEngine;
import com.selberix.bajx.network.utils.RequestResponseComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.VersionUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 发布通知：标题、内容、接收人。接收人来自 PickerClassActivity（班级/班级中的学生 -> message/exe?，
 * 部门 -> message/exedept?）或 PickerNoticeReciverActivity（按人员 -> message/exe? uids）。
 * 成功后广播 NOTICBROADCAST，通知列表刷新发件箱。
 */
public class NewNoticeActivity extends BaseNewActivity implements View.OnClickListener, DataParserComplete {

	private static final int PICK_CLASS = 1;
	private static final int PICK_PEOPLE = 2;

	private EditText titleEt;
	private EditText contentEt;
	private TextView reciverText;

	/** 发送路径与接收人参数，由选择结果决定 */
	private String path;
	/**
	 * Set together with path in onActivityResult; send treats null as no receiver chosen, and each
	 * new pick replaces it rather than merging with it.
	 */
	private RequestParams reciverParams;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_notice);
		navNewTitleText.setText("发布通知");
		navNewLeftBtn.setText("返回");
		navNewLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.base_slide_right_out);
			}
		});
		navNewRightBtn.setText("发送");
		navNewRightBtn.setOnClickListener(this);

		titleEt = (EditText) findViewById(R.id.new_notice_title_et);
		contentEt = (EditText) findViewById(R.id.new_notice_content_et);
		reciverText = (TextView) findViewById(R.id.new_notice_reciver_text);
		((Button) findViewById(R.id.new_notice_class_btn)).setOnClickListener(this);
		((Button) findViewById(R.id.new_notice_people_btn)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_notice_class_btn) {
			startActivityForResult(new Intent(this, PickerClassActivity.class), PICK_CLASS);
		} else if (v.getId() == R.id.new_notice_people_btn) {
			startActivityForResult(new Intent(this, PickerNoticeReciverActivity.class), PICK_PEOPLE);
		} else {
			send();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker keeps the previous receiver choice.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		String resultId = data.getStringExtra("resultId");
		RequestParams params = new RequestParams();
		if (requestCode == PICK_PEOPLE) {
			// The people picker's id list may end with a comma, so "12,34," becomes "12,34"; a
			// lone "," trims to empty, and the return leaves the earlier choice in place.
			if (resultId.endsWith(",")) {
				resultId = resultId.substring(0, resultId.length() - 1);
			}
			if (resultId.length() == 0) {
				return;
			}
			path = URLS.POST_MESSAGE_PATH;
			params.put("uids", resultId);
		} else if (data.getBooleanExtra("isClass", false)) {
			path = URLS.POST_MESSAGE_PATH;
			// For a single student resultId is the student id and classid arrives separately; for
			// a whole class resultId is the class id itself.
			if (data.getBooleanExtra("isSingle", false)) {
				params.put("classid", data.getStringExtra("classid"));
				params.put("sid", resultId);
			} else {
				params.put("classid", resultId);
			}
		} else {
			// Any class-picker result not flagged isClass is treated as a department.
			path = URLS.POST_MESSAGE_EXEDEPT_PATH;
			params.put("deptid", resultId);
		}
		reciverParams = params;
		reciverText.setText(data.getStringExtra("resultName"));
	}

	private void send() {
		final String title = titleEt.getText().toString().trim();
		final String content = contentEt.getText().toString().trim();
		if (reciverParams == null) {
			AppMsgUtils.showAlert(this, "请选择通知接收人！");
		} else if (JudgeConstancUtils.isEmpty(title)) {
			AppMsgUtils.showAlert(this, "请输入通知标题！");
		} else if (JudgeConstancUtils.isEmpty(content)) {
			AppMsgUtils.showAlert(this, "请输入通知内容！");
		} else {
			app.showDialog(this, "发送提醒", "确定发送这条通知吗？", "发送", "取消", true, new DialogButtonClicked() {
				@Override
				public void DialogButtonClicked(Dialog dialog, int whichButton) {
					dialog.dismiss();
					// Only button 1 leads to a post; any other button just closes the dialog.
					if (whichButton == 1) {
						post(title, content);
					}
				}
			});
		}
	}

	private void post(String title, String content) {
		// Stays disabled until a failure re-enables it, so a second tap cannot post the notice
		// twice while the request runs.
		navNewRightBtn.setEnabled(false);
		LoadDialog.showPressbar(this, "正在发送...");
		RequestParams params = reciverParams;
		// Credentials go into the receiver params object itself, so one object carries both
		// receiver and sender fields; on a repeated send, put replaces the earlier values.
		params.put("key", new KeyUtils().getKey(app.getUser_2().getUserid()));
		params.put("code", app.getUser_2().getSchoolCode());
		params.put("userid", app.getUser_2().getUserid());
		params.put("title", title);
		params.put("content", content);
		params.put("v", VersionUtils.getVersionName(this));
		JsonHttpRequestEngine.httpPost(path, params, new RequestResponseComplete() {
			@Override
			public void response(int statusCode, Object response) {
				// Anything other than a JSON object, including no response, goes down the failure
				// path with code -1.
				if (response != null && response instanceof JSONObject) {
					PostModultDataParse.postNoticDataParse((JSONObject) response, NewNoticeActivity.this);
				} else {
					parserCompleteFail(-1);
				}
			}
		});
	}

	@Override
	public void parserCompleteSuccess(Object object) {
		LoadDialog.dissPressbar();
		AppMsgUtils.showConfirm(this, "发送通知成功");
		// Lets the notice list refresh its outbox.
		sendBroadcast(new Intent(Constant.NOTIC_ACTION));
		// The screen closes one second after the success message is shown; the send button stays
		// disabled meanwhile.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
				overridePendingTransition(0, R.anim.base_slide_right_out);
			}
		}, 1000);
	}

	@Override
	public void parserCompleteFail(int code) {
		LoadDialog.dissPressbar();
		navNewRightBtn.setEnabled(true);
		AppMsgUtils.showAlert(this, "发送失败，请稍后再试");
	}
}
