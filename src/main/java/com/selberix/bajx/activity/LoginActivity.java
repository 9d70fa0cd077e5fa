/*
 * Signs a user in and routes to the guide or the main screen. onClick checks the input, hashes the
 * password and calls BasicPareseManager.login with this activity as callback. On success the user
 * is set on the app and saved, flags and credentials go to config files, chat login and a profile
 * fetch start without being awaited, and the next activity gets this activity's extras; on failure
 * a dialog shows the text for the error code.
 */
package com.selberix.bajx.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.selberix.bajx.R;
import com.selberix.bajx.customui.DialogButtonClicked;
import com.selberix.bajx.datamanager.BasicPareseManager;
import com.selberix.bajx.entity.User;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.NetworkUtils;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.FileUtils;
import com.selberix.bajx.utils.GetResponseErrorStr;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.MD5;
import com.selberix.bajx.utils.ZBLog;
import com.selberix.chat.easemob.HXSDKManager;

/**
 * 登录页：login/new? 成功后保存用户文件与 UserInfoConfig（SplashActivity、ZBApplication 读取），登录环信，进入主页
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, DataParserComplete {

	private static final String TAG = "LoginActivity";

	private EditText usernameEt;
	private EditText passwordEt;
	private CheckBox autoLoginCb;
	private Button loginBtn;

	/**
	 * Kept in fields between onClick and the callback, because parserCompleteSuccess saves both.
	 */
	private String loginName;
	private String md5Pwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_login);

		usernameEt = (EditText) findViewById(R.id.login_username_et);
		passwordEt = (EditText) findViewById(R.id.login_password_et);
		autoLoginCb = (CheckBox) findViewById(R.id.login_auto_cb);
		loginBtn = (Button) findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(this);

		usernameEt.setText(ConfigFileUtils.getConfigInfo(this, app.loginConfigFileName, "username"));
		String isAutoLogin = ConfigFileUtils.getConfigInfo(this, app.loginConfigFileName, "isAutoLogin");
		// A value that was never saved (empty) leaves the box checked; otherwise the saved
		// true/false string decides.
		autoLoginCb.setChecked(isAutoLogin.length() == 0 || Boolean.parseBoolean(isAutoLogin));
	}

	@Override
	public void onClick(View v) {
		loginName = usernameEt.getText().toString().trim();
		String pwd = passwordEt.getText().toString();
		if (JudgeConstancUtils.isEmpty(loginName) || JudgeConstancUtils.isEmpty(pwd)) {
			AppMsgUtils.showAlert(this, "请输入账号和密码");
			return;
		}
		if (!NetworkUtils.isNetworkAvailable(this)) {
			AppMsgUtils.showAlert(this, getString(R.string.nonetword));
			return;
		}
		// Only the hash is sent here and later saved to the login config.
		md5Pwd = MD5.getMD5Str(pwd);
		// 是否推送：与切换账号相同，本机登录过的账号用 login_flag 中记下的值
		String loginFlag = "0";
		// Two lookups: account name to user id, then user id to flag; both entries are written in
		// parserCompleteSuccess.
		String id = ConfigFileUtils.getConfigInfo(this, "login_flag", loginName);
		if (id.length() > 0) {
			loginFlag = ConfigFileUtils.getConfigInfo(this, "login_flag", id);
		}
		LoadDialog.showPressbar(this, "正在登录...");
		BasicPareseManager.login(this, loginName, md5Pwd, loginFlag, new KeyUtils().getKey(loginName), this);
	}

	@Override
	public void parserCompleteSuccess(Object object) {
		LoadDialog.dissPressbar();
		User user = (User) object;
		user.setLoginName(loginName);
		app.setUser(user);
		app.islogin = true;
		app.setLoadBindUserTag(false);
		app.isNeedToReconnectOF = true;
		FileUtils.saveUserInfo(app, user);

		// These two saves feed the lookup in onClick next time: the id gets flag "1" and the
		// account name points to the id.
		ConfigFileUtils.save(this, "login_flag", user.getUserid(), "1");
		ConfigFileUtils.save(this, "login_flag", loginName, user.getUserid());
		ConfigFileUtils.save(this, app.loginConfigFileName, "username", loginName);
		ConfigFileUtils.save(this, app.loginConfigFileName, "password", md5Pwd);
		ConfigFileUtils.save(this, app.loginConfigFileName, "isAutoLogin", String.valueOf(autoLoginCb.isChecked()));
		ConfigFileUtils.save(this, app.loginConfigFileName, "isLogout", String.valueOf(false));
		ZBLog.e(TAG, "登录成功 " + user.getUserid());

		// 环信登录
		HXSDKManager.getInstance().login(user.getUserid(), md5Pwd);
		// 个人信息（班级、登录账号、手机）写入表 userinfo，个人中心与个人信息页读取
		BasicPareseManager.userinfo(app, new DataParserComplete() {
			@Override
			public void parserCompleteSuccess(Object result) {
			}

			@Override
			public void parserCompleteFail(int code) {
			}
		});

		// 本机第一次登录先看引导页（引导页最后一页进入绑定说明或主页）
		Intent intent;
		// guideShown is saved before leaving, so the guide appears only on the first successful
		// login until this config is cleared.
		if (ConfigFileUtils.getConfigInfo(this, app.loginConfigFileName, "guideShown").length() == 0) {
			ConfigFileUtils.save(this, app.loginConfigFileName, "guideShown", String.valueOf(true));
			intent = new Intent(this, GuideActivity.class);
		} else {
			intent = new Intent(this, NMainActivity.class);
			intent.putExtra("islogin", true);
		}
		// Extras passed to the login screen are forwarded unchanged to the next screen.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		// Finishing removes the login screen, so back does not return to it.
		finish();
	}

	@Override
	public void parserCompleteFail(int code) {
		LoadDialog.dissPressbar();
		app.showDialog(this, "登录失败", GetResponseErrorStr.getRrrorResult(code), "确定", null, true,
				new DialogButtonClicked() {
					@Override
					public void DialogButtonClicked(Dialog dialog, int clickCode) {
						dialog.dismiss();
					}
				});
	}
}
