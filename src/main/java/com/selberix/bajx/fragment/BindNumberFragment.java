/*
 * Links a second account to the current user and records the link locally. onClick checks that
 * both fields are filled in and shows a progress dialog. parserCompleteSuccess receives a User: if
 * it is the current account, the flow stops; otherwise its details go into the bind fields and
 * BindUserManager.bindUser is called with RequestBindImp. On success, RequestBindImp calls
 * bindUserFlag with FlagImp. FlagImp writes a bind_userinfo row, pops this fragment and broadcasts
 * the binding after a delay. The inner callbacks read the shared bind fields, so those fields must
 * be set before the requests go out.
 */
package com.selberix.bajx.fragment;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.selberix.bajx.R;
import com.selberix.bajx.customui.ClearEditText;
import com.selberix.bajx.customui.DialogButtonClicked;
import com.selberix.bajx.datamanager.BindUserManager;
import com.selberix.bajx.entity.User;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.GetResponseErrorStr;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.MD5;
import com.selberix.bajx.utils.ZBLog;

import java.util.Observable;
import java.util.Observer;

public class BindNumberFragment extends BaseFragment implements
		View.OnClickListener, DataParserComplete,Observer {
	private static final String TAG = "BindNumberFragment";

	/**
	 * loginName and bindPwd are taken from the inputs in onClick. The other bind fields are filled
	 * from the returned User in parserCompleteSuccess.
	 */
	String loginName;
	String bindPwd;
	String bindId;
	String bindSchoolName;
	String bindUserName;
	String bindCode;
	String bindLoginName;
	String bindType;

	private View rootView;
	private ClearEditText bindUsernameEditView;
	private ClearEditText bindpwdEditView;
	private Button bindBto;

	/**
	 * Runs on every onResume and on every Observer update, so the title and button states are set
	 * again each time the fragment returns or is notified.
	 */
	private void initActionBar() {
		navTitleText.setText("关联账号");
		navLeftBtn.setVisibility(View.VISIBLE);
		navLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Waits 200 ms before popping the back stack and restoring the bar to the same
				// state that onDestroyView leaves.
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						getFragmentManager().popBackStack();
						navLeftBtn.setVisibility(View.GONE);
						navRightBtn.setVisibility(View.GONE);
						navTitleText.setText("个人中心");
					}
				}, 200);
			}
		});

		navRightBtn.setVisibility(View.GONE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here rather than in onCreateView. This relies on rootView already
		// having been inflated by onCreateView.
		bindUsernameEditView = (ClearEditText) rootView
				.findViewById(R.id.bind_username);
		bindpwdEditView = (ClearEditText) rootView.findViewById(R.id.bind_pwd);
		bindBto = (Button) rootView.findViewById(R.id.bind_btn);
		bindBto.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		loginName = bindUsernameEditView.getText().toString();
		bindPwd = bindpwdEditView.getText().toString();
		// Both inputs must be non-empty; otherwise only an alert is shown and no request is made.
		if (!JudgeConstancUtils.isEmpty(loginName)
				&& !JudgeConstancUtils.isEmpty(bindPwd)) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
			        Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(bindpwdEditView.getWindowToken(), 0);
			// The progress dialog stays open until one of the fail or success callbacks dismisses
			// it.
			LoadDialog.showPressbar(getActivity(), "绑定账号....");
			MD5.getMD5Str(bindPwd);
			KeyUtils keyUtils = new KeyUtils();
			keyUtils.getKey(loginName);
			
		} else {
			AppMsgUtils.showAlert(getActivity(), "请输入完整的内容");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_bind_number, container,
				false);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Leaving by any route, not just the left button, hides both buttons and restores the
		// title.
		navLeftBtn.setVisibility(View.GONE);
		navRightBtn.setVisibility(View.GONE);
		navTitleText.setText("个人中心");
		ZBLog.e("Back", "onDestroyView");
	}

	@Override
	public void onResume() {
		super.onResume();
		initActionBar();
	}

	@Override
	public void parserCompleteFail(int errCode) {
		LoadDialog.dissPressbar();
		app.showDialog(getActivity(), "绑定失败",
				GetResponseErrorStr.getRrrorResult(errCode), "确定", null, true,
				new DialogButtonClicked() {

					@Override
					public void DialogButtonClicked(Dialog dialog,
							int buttonFlag) {
						if (buttonFlag == 1) {
							dialog.dismiss();
							return;
						}

					}
				});
	}

	@Override
	public void parserCompleteSuccess(Object object) {
		User u = (User) object;
		bindId = u.getUserid();
		// Stops when the returned userid equals the logged-in user's, so an account cannot be
		// bound to itself. No bind request is sent in that case.
		if (bindId.equals(app.getUser_2().getUserid())) {
			LoadDialog.dissPressbar();
			AppMsgUtils.showAlert(getActivity(), "不能绑定本账号");
		} else {
			bindCode = u.getSchoolCode();
			// Appending "" turns the user type into a string before it is sent and stored.
			bindType = u.getUserType() + "";
			bindUserName = u.getUsername();
			bindSchoolName = u.getSchoolname();
			bindLoginName = u.getLoginName();
			// The password goes out as the MD5 of bindPwd. loginName is the typed value, not the
			// returned login name.
			BindUserManager.bindUser(app, bindId, bindCode, loginName,
					MD5.getMD5Str(bindPwd), bindType,
					new RequestBindImp());
		}
		return;
	}

	@Override
	public void update(Observable observable, Object data) {
		initActionBar();
	}

	/**
	 * Handles the bind request's result. Failure text comes from getBindErrorStr rather than
	 * getRrrorResult. Success moves on to the flag request using the same bindId and bindCode.
	 */
	class RequestBindImp implements DataParserComplete {

		@Override
		public void parserCompleteFail(int errCode) {
			LoadDialog.dissPressbar();
			app.showDialog(getActivity(), "绑定失败",
					GetResponseErrorStr.getBindErrorStr(errCode), "确定", null, true,
					new DialogButtonClicked() {

						@Override
						public void DialogButtonClicked(Dialog dialog,
								int buttonFlag) {
							if (buttonFlag == 1) {
								dialog.dismiss();
								return;
							}

						}
					});
		}

		@Override
		public void parserCompleteSuccess(Object object) {
			BindUserManager.bindUserFlag(app, bindId,
					bindCode, new FlagImp());
		}

	}

	/**
	 * Both outcomes store the binding and leave the screen. They differ only in bind_count, which
	 * is 0 on failure and the returned Integer on success.
	 */
	public class FlagImp implements DataParserComplete {

		@Override
		public void parserCompleteFail(int errCode) {
			LoadDialog.dissPressbar();
			ContentValues values = new ContentValues();
			values.put("userid", app.getUser_2().getUserid());
			values.put("bind_schoolcode", bindCode);
			values.put("bind_schoolname", bindSchoolName);
			values.put("bind_type", bindType);
			values.put("bind_id", bindId);
			values.put("bind_name", bindUserName);
			values.put("bind_loginname", bindLoginName);
			// Only the MD5 of the password is stored, as it was for the request.
			values.put("bind_pwd", MD5.getMD5Str(bindPwd));
			// New rows always start with bind_status 0 and islogin 1.
			values.put("bind_status", 0);
			values.put("islogin", 1);
			values.put("bind_count", 0);
			app.helper.insert("bind_userinfo", values);
			ZBLog.e(TAG, "插入数据到绑定用户表");
			
			//绑定成功后，标题返回个人中心并且隐藏按钮
			AppMsgUtils.showConfirm(getActivity(), "绑定用户成功");
			getFragmentManager().popBackStack();
			navLeftBtn.setVisibility(View.GONE);
			navRightBtn.setVisibility(View.GONE);
			navTitleText.setText("个人中心");
			// The activity is captured before the delay, so the runnable never calls getActivity
			// after this fragment has been popped.
			final Context context = getActivity();
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					//通知绑定成功
					Intent intent = new Intent("com.selberix.bajx.BINDUSERSUCCESS");
					// The broadcast carries remove set to false, marking it as an added binding.
					intent.putExtra("remove", false);
					context.sendBroadcast(intent);
				}
			}, 200);
			
		}

		@Override
		public void parserCompleteSuccess(Object object) {
			// The result must be an Integer; any other type throws ClassCastException before the
			// dialog is dismissed.
			int isBindFlag = (Integer) object;
			LoadDialog.dissPressbar();
			ContentValues values = new ContentValues();
			values.put("userid", app.getUser_2().getUserid());
			values.put("bind_schoolcode", bindCode);
			values.put("bind_schoolname", bindSchoolName);
			values.put("bind_type", bindType);
			values.put("bind_id", bindId);
			values.put("bind_name", bindUserName);
			values.put("bind_loginname", bindLoginName);
			values.put("bind_pwd", MD5.getMD5Str(bindPwd));
			values.put("bind_status", 0);
			values.put("islogin", 1);
			values.put("bind_count", isBindFlag);
			app.helper.insert("bind_userinfo", values);
			ZBLog.e(TAG, "插入数据到绑定用户表");
			
			//绑定成功后，标题返回个人中心并且隐藏按钮
			AppMsgUtils.showConfirm(getActivity(), "绑定用户成功");
			getFragmentManager().popBackStack();
			navLeftBtn.setVisibility(View.GONE);
			navRightBtn.setVisibility(View.GONE);
			navTitleText.setText("个人中心");
					final Context context = getActivity();
					Handler mHandler = new Handler();
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							//通知绑定成功
							Intent intent = new Intent("com.selberix.bajx.BINDUSERSUCCESS");
							intent.putExtra("remove", false);
							context.sendBroadcast(intent);
						}
					}, 200);
			
		}

	}
}
