/*
 * Links a second account to the logged-in user in two network steps. First, the entered
 * credentials are used to log in, which returns that account's details. Then a bind request is
 * sent, and on success the link is stored locally, announced by broadcast and the screen closes.
 * The activity itself receives the login result, and RequestBindImp receives the bind result. The
 * fields below carry values from the first step to the second, so they must be set before the bind
 * request is sent.
 */
package com.selberix.bajx.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.selberix.bajx.R;
import com.selberix.bajx.customui.ClearEditText;
import com.selberix.bajx.customui.DialogButtonClicked;
import com.selberix.bajx.datamanager.BasicPareseManager;
import com.selberix.bajx.datamanager.BindUserManager;
import com.selberix.bajx.dbmanager.BindUserPersistence;
import com.selberix.bajx.entity.BindUser;
import com.selberix.bajx.entity.User;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.GetResponseErrorStr;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.MD5;

public class BindNumberActivity extends BaseSunshineActivity implements
		OnClickListener, DataParserComplete {
	private final static String TAG = "BindNumberFragment";

	private ClearEditText bindUsernameEditView;
	private ClearEditText bindpwdEditView;
	private Button bindBto;

	/**
	 * Filled by onClick and parserCompleteSuccess, then read by RequestBindImp after the bind
	 * request answers.
	 */
	String loginName;
	String bindPwd;
	String bindId;
	String bindCode;
	String bindType;

	String bindUserName;
	String bindSchoolName;
	String bindLoginName;

	private void initActionBar() {
		this.navTitleText.setText("关联账号");
		this.navLeftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.zoom_exit);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initActionBar();
		setContentView(R.layout.activity_bind_number);
		bindUsernameEditView = (ClearEditText) findViewById(R.id.bindusername_et);
		bindpwdEditView = (ClearEditText) findViewById(R.id.bindpassword_et);
		bindBto = (Button) findViewById(R.id.bind_bt);
		bindBto.setOnClickListener(this);

	}

	@Override
	public void onClick(View arg0) {
		loginName = bindUsernameEditView.getText().toString();
		bindPwd = bindpwdEditView.getText().toString();

		// Both fields must pass the non-empty check; otherwise an alert is shown and no request is
		// sent.
		if (!JudgeConstancUtils.isEmpty(loginName)
				&& !JudgeConstancUtils.isEmpty(bindPwd)) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(bindpwdEditView.getWindowToken(), 0);

			// This progress bar is dismissed by the failure handlers and by the same-account
			// branch below.
			LoadDialog.showPressbar(BindNumberActivity.this, "绑定账号....");

			// The password is sent as its MD5 string; the same hash is sent again in the bind
			// request and stored with the BindUser.
			String pwd = MD5.getMD5Str(bindPwd);
			String userDeviceid = new KeyUtils().getKey(loginName);

			// The result returns to this activity's parserCompleteSuccess or parserCompleteFail.
			BasicPareseManager.login(BindNumberActivity.this, loginName, pwd,
					"1", userDeviceid, BindNumberActivity.this);
		} else {
			AppMsgUtils
					.showAlert(BindNumberActivity.this, "请输入完整的内容");
		}
	}

	@Override
	public void parserCompleteSuccess(Object data) {
		User user = (User) data;
		this.bindId = user.getUserid();
		// The returned account id is compared with the current user's id, so an attempt to bind
		// the logged-in account to itself is refused.
		if (bindId.equals(app.getUser_2().getUserid())) {
			LoadDialog.dissPressbar();
			AppMsgUtils.showAlert(BindNumberActivity.this, "不能绑定本账号");
		} else {
			bindCode = user.getSchoolCode();
			// The numeric user type is kept as a string and parsed back with Integer.parseInt when
			// the BindUser is built.
			bindType = user.getUserType() + "";

			bindUserName = user.getUsername();
			bindSchoolName = user.getSchoolname();
			bindLoginName = user.getLoginName();

			// The login name typed by the user is sent here, while bindLoginName from the server
			// is what gets stored locally.
			BindUserManager.bindUser(app, bindId, bindCode, loginName,
					MD5.getMD5Str(bindPwd), bindType, new RequestBindImp(
							BindNumberActivity.this));
		}
	}

	@Override
	public void parserCompleteFail(int statesCode) {
		LoadDialog.dissPressbar();
		app.showDialog(BindNumberActivity.this, "绑定失败",
				GetResponseErrorStr.getRrrorResult(statesCode),
				"确定", null, true, new DialogButtonClicked() {

					@Override
					public void DialogButtonClicked(Dialog dialog,
							int confirmButton) {
						if (confirmButton == 1) {
							dialog.dismiss();

						}
					}
				});
	}

	/**
	 * Holds the activity explicitly to read the fields captured in the login step.
	 */
	static class RequestBindImp implements DataParserComplete {
		final BindNumberActivity activity;

		RequestBindImp(BindNumberActivity activity) {
			this.activity = activity;
		}

		@Override
		public void parserCompleteSuccess(Object data) {
			BindUser bindUser = new BindUser(activity.bindLoginName,
					activity.bindId, activity.bindCode, activity.bindUserName,
					Integer.parseInt(activity.bindType), activity.bindSchoolName,
					1, 1, MD5.getMD5Str(activity.bindPwd));
			// The bound account is stored under the current user's id.
			BindUserPersistence.insertBindUser(activity,
					activity.app.getUser_2().getUserid(), bindUser);
			AppMsgUtils.showConfirm(activity, "绑定用户成功");

			// The Handler posts to the looper of the thread running this callback; the 800 ms
			// delay keeps the confirmation visible before the broadcast and finish.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					// Receivers of this action get "remove" as false.
					Intent intent = new Intent("com.selberix.bajx.BINDUSERSUCCESS");
					intent.putExtra("remove", false);
					activity.sendBroadcast(intent);
					activity.finish();
					activity.overridePendingTransition(0, R.anim.zoom_exit);
				}
			}, 800);
		}

		@Override
		public void parserCompleteFail(int statesCode) {
			LoadDialog.dissPressbar();
			// Same dialog as a login failure, but the message comes from getBindErrorStr.
			activity.app.showDialog(activity, "绑定失败",
					GetResponseErrorStr.getBindErrorStr(statesCode),
					"确定", null, true, new DialogButtonClicked() {

						@Override
						public void DialogButtonClicked(Dialog dialog,
								int confirmButton) {
							// Only a confirmButton value of 1 dismisses the dialog.
							if (confirmButton == 1) {
								dialog.dismiss();
							}
						}
					});

		}
	}
}
