/*
 * Checks a user-entered password for an account being linked to the signed-in user, then completes
 * the link on the server and records it locally. The login name and bound user id arrive as intent
 * extras, and the password comes from the form. A click runs a local lookup of the binding row,
 * then a server login with the MD5-hashed password. Only after that login succeeds is the bind
 * request sent, and its success updates the local row, broadcasts the result and closes the
 * screen. The bind type and school code are read during the lookup and reused later in the bind
 * call, so the lookup must come first.
 */
package com.selberix.bajx.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selberix.bajx.R;
import com.selberix.bajx.customui.ClearEditText;
import com.selberix.bajx.customui.DialogButtonClicked;
import com.selberix.bajx.datamanager.BasicPareseManager;
import com.selberix.bajx.datamanager.BindUserManager;
import com.selberix.bajx.dbmanager.BindUserPersistence;
import com.selberix.bajx.entity.User;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.GetResponseErrorStr;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.MD5;

public class VerifyBindPasswordActivity extends BaseSunshineActivity implements View.OnClickListener, DataParserComplete {

	private static final String TAG = "FindPasswordActivity";
	String userid;
	private String loginname;
	String pwd;
	private Boolean isrefresh = false;
	private String bindType;
	private String bindCode;
	private EditText nameEt;
	private ClearEditText pwdEt;
	private Button verifyBto;

	private void initActionBar() {
		navLeftBtn.setVisibility(View.VISIBLE);
		navTitleText.setText("验证绑定用户密码");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				overridePendingTransition(R.anim.anim_activity_left_out, R.anim.anim_activity_right_out);
			}
		});

	}

	/**
	 * Looks up the pending binding for the signed-in user and the target id, then starts the
	 * server login; this activity receives the result through its DataParserComplete callbacks.
	 */
	private void loadLogin() {
		LoadDialog.showPressbar(VerifyBindPasswordActivity.this, "正在绑定...");
		Cursor c = this.app.helper.rawQueryquery("select  * from bind_userinfo  where userid=? and bind_id=?", new String[] {
				this.app.getUser_2().getUserid(), userid });
		// The login, and with it the rest of the chain, only starts when a matching binding row
		// exists.
		if (c.getCount() > 0) {
			c.moveToFirst();
			// These two fields are read again in parserCompleteSuccess, so they must be set here
			// before the login reply arrives.
			bindType = c.getString(c.getColumnIndex("bind_type"));
			bindCode = c.getString(c.getColumnIndex("bind_schoolcode"));

			// The password is sent only as its MD5 hash, and the key is taken from the login name.
			BasicPareseManager.login(VerifyBindPasswordActivity.this, loginname,
					MD5.getMD5Str(pwd), "1", new KeyUtils().getKey(loginname), this);

		}

	}

	@Override
	public void onClick(View v) {
		pwd = pwdEt.getText().toString();
		// An empty password stops here with an alert and makes no network or database call.
		if (JudgeConstancUtils.isEmpty(pwd)) {
			AppMsgUtils.showAlert(VerifyBindPasswordActivity.this, "请输入密码");
		} else {

			loadLogin();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_veritybind_pwd);

		nameEt = (EditText) findViewById(R.id.et_username);
		pwdEt = (ClearEditText) findViewById(R.id.et_password);
		verifyBto = (Button) findViewById(R.id.verity_bind_bt);
		verifyBto.setOnClickListener(this);
		// The extras are read from getExtras() without a null check, so the launching intent must
		// carry them.
		userid = getIntent().getExtras().getString("userid");
		loginname = getIntent().getExtras().getString("loginname");
		isrefresh = getIntent().getExtras().getBoolean("isrefresh");

		nameEt.setText(loginname);

	}

	@Override
	public void onResume() {
		super.onResume();
		initActionBar();
	}

	@Override
	public void parserCompleteFail(int code) {

		LoadDialog.dissPressbar();

		app.showDialog(this, "系统提示", GetResponseErrorStr.getRrrorResult(code), "确定", null, true,
				new DialogButtonClicked() {

					@Override
					public void DialogButtonClicked(Dialog dialog, int clickCode) {
						if (clickCode == 1) {
							dialog.dismiss();

						}
					}
				});
	}

	/**
	 * A successful login returns a User, and its school name is passed to the bind callback to be
	 * stored once binding succeeds.
	 */
	@Override
	public void parserCompleteSuccess(Object object) {
		User UserInfoObj = (User) object;
		String bindSchoolName = UserInfoObj.getSchoolname();
		BindUserManager.bindUser(app, userid, bindCode, loginname, MD5.getMD5Str(pwd), bindType,
				new RequestBindImp(VerifyBindPasswordActivity.this, bindSchoolName));

	}

	/**
	 * Handles the bind request's reply, separately from the login reply that the activity itself
	 * handles.
	 */
	class RequestBindImp implements DataParserComplete {

		private String bindSchoolName;

		public RequestBindImp(VerifyBindPasswordActivity baseActivity, String bindSchoolName) {
			this.bindSchoolName = bindSchoolName;
		}

		@Override
		public void parserCompleteFail(int code) {

			LoadDialog.dissPressbar();

			app.showDialog((VerifyBindPasswordActivity.this), "绑定失败", GetResponseErrorStr.getBindErrorStr(code), "确定", null, true,
					new DialogButtonClicked() {

						@Override
						public void DialogButtonClicked(Dialog dialog, int clickCode) {
							if (clickCode == 1) {
								dialog.dismiss();
							}
						}

					});
		}

		@Override
		public void parserCompleteSuccess(Object object) {

			// Marks the local row as logged in with status 2 and stores the same MD5 hash that was
			// used for the login.
			ContentValues values = new ContentValues();
			values.put("islogin", 1);
			values.put("bind_pwd", MD5.getMD5Str(pwd));
			values.put("bind_schoolname", bindSchoolName);

			values.put("bind_status", 2);
			BindUserPersistence.updateBindUser(VerifyBindPasswordActivity.this, app.getUser_2().getUserid(), userid, values);
			// Other parts of the app learn that the bind succeeded from this broadcast action.
			Intent intent = new Intent("com.selberix.bajx.BINDUSERSUCCESS");
			sendBroadcast(intent);

			finish();
			overridePendingTransition(R.anim.anim_activity_left_out, R.anim.anim_activity_right_in);

		}

	};

}
