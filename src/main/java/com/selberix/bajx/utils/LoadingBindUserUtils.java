/*
 * Requests the bound-user list through BindUserManager and handles the result. Both outcomes
 * announce completion by broadcast. On success, each bound user with a non-zero status triggers a
 * device-token upload through CommonManager.
 */
package com.selberix.bajx.utils;

import android.content.Context;
import android.content.Intent;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.datamanager.BindUserManager;
import com.selberix.bajx.datamanager.CommonManager;
import com.selberix.bajx.entity.BindUser;
import com.selberix.bajx.network.utils.DataParserComplete;

import java.util.List;

public class LoadingBindUserUtils {
	public static final void loadBindUser(ZBApplication app,Context context){
		BindUserManager.bindUserList(app,new RequstBindListImp(app, context));
	}
	
	
	static class RequstBindListImp implements  DataParserComplete{
		private  ZBApplication app;
		private  Context context;
		public RequstBindListImp(ZBApplication app,Context context) {
			super();
			this.app = app;
			this.context=context;
		}

		@Override
		public void parserCompleteFail(int code) {
			// The same action is broadcast on failure as on success, so receivers cannot tell the
			// two apart from this intent alone.
			Intent intent=new Intent("com.selberix.bajx.BINDUSERSUCCESS");
			context.sendBroadcast(intent);
		}

		@Override
		public void parserCompleteSuccess(Object object) {
			// Both broadcasts go out before any token upload is started.
			Intent intent=new Intent("com.selberix.bajx.BINDUSERSUCCESS");
			context.sendBroadcast(intent);
			Intent intent2 = new Intent("com.selberix.bajx.LOAD_BINDUSER_COMPLETE");
			context.sendBroadcast(intent2);
			// Unchecked cast: the success payload must be a List of BindUser, or this throws
			// ClassCastException.
			List<BindUser> bindUserSrc = (List<BindUser>) object;
			for (int i = 0; i < bindUserSrc.size(); i++) {
				BindUser bindUser = bindUserSrc.get(i);
				if (bindUser.getBindStatus() != 0) {
					CommonManager.postUserDeviceToken(app, bindUser.getBindId(),
							null);
				}
			}
		}
		
		
	}

}
