/*
 * Switches the app from the account held in getUser_2 to another bound account through a chain of
 * callbacks. switchOperation shows a progress dialog and asks the server to log the current user
 * out. RemoveBindOutLoginImp then logs out of the chat SDK and logs in with the target name and
 * password. SwichLoginImpComplete stores the new user and its login settings, broadcasts the
 * switch and notifies the SwitchAccountResult. Any failure ends in switchFail, and login state 5
 * also opens password verification for the bound account.
 */
package com.selberix.bajx.utils;

import com.selberix.bajx.R;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.datamanager.BasicPareseManager;
import com.selberix.bajx.entity.User;
import com.selberix.bajx.listener.SwitchAccountResult;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.chat.easemob.HXSDKManager;

import android.content.Intent;

import com.selberix.bajx.activity.VerifyBindPasswordActivity;

public class SwitchAccountManager {

	private static volatile SwitchAccountManager manager = null;
	
	private SwitchAccountManager(){}
	
	/**
	 * Returns the shared manager, which is created on the first call under the class lock.
	 */
	public static SwitchAccountManager getInstance(){
		if (manager == null) {
			synchronized (SwitchAccountManager.class) {
				
				manager = new SwitchAccountManager();
			}
		}
		return manager;
	}
	
	/**
	 * loginpwd is passed unchanged to the login call and is later saved under "password". The
	 * logout uses the current user's id and school code.
	 */
	public void switchOperation(ZBApplication app,String loginname , String loginpwd , String pervUserId,String bindId , SwitchAccountResult result){
		
		LoadDialog.showPressbar(app.getCurrentActivity(), "正在切换账号..");
		BasicPareseManager.outLogin(app, app.getUser_2().getUserid(), app.getUser_2().getSchoolCode(),
				new RemoveBindOutLoginImp(app, loginname, loginpwd, pervUserId, bindId, result));
	}
	
	// Logs out the current account, then logs in with the target one
	class RemoveBindOutLoginImp implements DataParserComplete {
		String loginname;
		String loginpwd;
		String bindId;
		String pervUserId;
		ZBApplication app;
		private SwitchAccountResult listener;

		public RemoveBindOutLoginImp(ZBApplication app, String loginname, String loginpwd, String pervUserId,
				String bindId, SwitchAccountResult listener) {
			this.loginname = loginname;
			this.loginpwd = loginpwd;
			this.bindId = bindId;
			this.pervUserId = pervUserId;
			this.app = app;
			this.listener = listener;
		}

		@Override
		public void parserCompleteSuccess(Object object) {
			LoadDialog.dissPressbar();
			HXSDKManager.getInstance().logout();
			String loginFlag = null;
			// login_flag maps a login name to its user id, and a user id to "1" once a switch
			// succeeds. A name switched to before therefore yields "1", and an unknown name yields
			// "0".
			String id = ConfigFileUtils.getConfigInfo(app, "login_flag", loginname);
			if (id !=null &&  id.length() > 0 && app != null) {
				loginFlag = ConfigFileUtils.getConfigInfo(app, "login_flag", id);
			}  else {
				loginFlag =  "0";
			} 
			// The key comes from KeyUtils for the target login name. A successful login continues
			// in SwichLoginImpComplete.
			BasicPareseManager.login(app,loginname, loginpwd, loginFlag , new KeyUtils().getKey(loginname),
					new SwichLoginImpComplete(loginname, bindId, loginpwd, app, listener));
		}

		@Override
		public void parserCompleteFail(int state) {
			LoadDialog.dissPressbar();
			AppMsgUtils.showAlert(app.getCurrentActivity(), "切换账号失败，请稍后再试...");
			listener.switchFail();
		}
	}
	
	public class SwichLoginImpComplete implements DataParserComplete {
		public String loginname;
		public String bindId;
		private ZBApplication app;
		public String md5Pwd;
		private SwitchAccountResult listener;

		public SwichLoginImpComplete(String loginname, String bindId, String md5Pwd, ZBApplication app,
				SwitchAccountResult listener) {
			this.loginname = loginname;
			this.bindId = bindId;
			this.app = app;
			this.md5Pwd = md5Pwd;
			this.listener = listener;
		}

		@Override
		public void parserCompleteSuccess(Object object) {
			User user = (User) object;
			user.setLoginName(loginname);
			app.setUser(user);
			app.setLoadBindUserTag(false);
			app.isNeedToReconnectOF = true;
			FileUtils.saveUserInfo(app,user);
			// These saves write both mappings that the login_flag lookup reads, one keyed by user
			// id and one by login name.
			ConfigFileUtils.save(app, "login_flag", user.getUserid(), "1");
			ConfigFileUtils.save(app, "login_flag", loginname, user.getUserid());
			ConfigFileUtils.save(app, "login_flag", user.getLoginName(), user.getUserid());
			ConfigFileUtils.save(app, app.loginConfigFileName, "username", loginname);
			ConfigFileUtils.save(app, app.loginConfigFileName, "password", md5Pwd);
			ConfigFileUtils.save(app, app.loginConfigFileName, "isLogout", String.valueOf(false));
			// 个人信息写入表 userinfo，与登录时相同
			BasicPareseManager.userinfo(app, new DataParserComplete() {
				@Override
				public void parserCompleteSuccess(Object result) {
				}

				@Override
				public void parserCompleteFail(int code) {
				}
			});

			Intent intent=new Intent("com.selberix.bajx.SWITCH_ACCOUNT_SUCCESS");
			app.sendBroadcast(intent);
			
			listener.switchSuccess();
		}
		
		@Override
		public void parserCompleteFail(int state) {
			LoadDialog.dissPressbar();
			listener.switchFail();
			// State 5 is handled as a failed password check. The bound account's id and name are
			// sent to VerifyBindPasswordActivity with isrefresh set.
			if (state == 5) {
				AppMsgUtils.showAlert(app.getCurrentActivity(), "密码验证失败，请重新验证！");
				Intent intent = new Intent(app.getCurrentActivity(),VerifyBindPasswordActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("userid", bindId);
				intent.putExtra("loginname", loginname);
				intent.putExtra("isrefresh", true);
				app.getCurrentActivity().startActivity(intent);
				app.getCurrentActivity().overridePendingTransition(R.anim.slide_in, R.anim.silde_out);
			}
		}
	}
	
}
