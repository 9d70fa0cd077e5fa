/*
 * Change-password screen. A button click runs a chain of local checks on the old, new and
 * confirmation fields, including comparing the MD5 of the old password with the hash saved in the
 * login config file. Only when every check passes does it call BasicPareseManager.updatePwd with
 * this fragment as the callback. On success it shows a confirmation and opens LoginActivity one
 * second later; on failure it shows an error chosen by the returned code. The action bar is set on
 * resume and on observer updates, and onDestroyView restores the "个人中心" title.
 */
package com.selberix.bajx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.LoginActivity;
import com.selberix.bajx.customui.ClearEditText;
import com.selberix.bajx.datamanager.BasicPareseManager;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.KeyboardUtils;
import com.selberix.bajx.utils.MD5;
import com.selberix.bajx.utils.ZBLog;

import java.util.Observable;
import java.util.Observer;

public class UpdataPasswordFragment extends BaseFragment implements
		View.OnClickListener, DataParserComplete, Observer {
	/**
	 * 修改密码界面
	 * */
	private static final String TAG = "UpdataPasswordFragment";
	private ClearEditText oldpassword;
	ClearEditText newpasswordok;
	ClearEditText newpassword;
	private Button updatebto;

	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_updatapassword,
				container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		oldpassword = (ClearEditText) rootView.findViewById(R.id.j_password);
		newpassword = (ClearEditText) rootView.findViewById(R.id.caveat);
		// The watcher reads newpasswordok, which is assigned a few lines below. This works because
		// text changes arrive only after onActivityCreated has returned.
		newpassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				ZBLog.e(TAG, "onTextChanged");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				ZBLog.e(TAG, "beforTextChanged");
			}

			// When the confirmation already holds text and the new password is still non-empty
			// after the edit, the confirmation is cleared, so it has to be retyped to match.
			@Override
			public void afterTextChanged(Editable s) {
				ZBLog.e(TAG, "afterTextChanged");
				String password1 = newpasswordok.getText().toString();
				String password = newpassword.getText().toString();
				if (password1.length() != 0) {
					if (password.length() != 0) {
						newpasswordok.setText("");
					}

				}

			}
		});
		newpasswordok = (ClearEditText) rootView.findViewById(R.id.caveat1);
		updatebto = (Button) rootView.findViewById(R.id.confirmbto);
		updatebto.setOnClickListener(this);
	}

	/**
	 * The back button calls KeyboardUtils.showSoftInput with the confirmation field, then pops the
	 * back stack and resets the bar to "个人中心" after a delay.
	 */
	private void initActionBar() {

		navTitleText.setText("修改密码");

		navLeftBtn.setVisibility(View.VISIBLE);
		navLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				KeyboardUtils.showSoftInput(getActivity(), newpasswordok);

				// Handler() binds to the calling thread's looper, which is the UI thread here, so
				// the pop and the bar reset run there 200 ms later.
				new Handler().postDelayed(new Runnable() {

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

	/**
	 * The checks run in order, and the first one that fails shows its alert and stops; no request
	 * is sent unless all of them pass.
	 */
	@Override
	public void onClick(View v) {

		String jpassword = oldpassword.getText().toString();
		String npassword = newpassword.getText().toString();
		String npasswordok = newpasswordok.getText().toString();
		// & binds tighter than ||, so each & pair means the field is non-empty but all whitespace.
		// Together with the equals("") tests, this requires every field to hold non-blank text.
		if (jpassword.equals("")
				|| jpassword.length() > 0 & jpassword.trim().length() == 0
				|| npassword.equals("")
				|| npassword.length() > 0 & npassword.trim().length() == 0
				|| npasswordok.equals("")
				|| npasswordok.length() > 0 & npasswordok.trim().length() == 0) {// 判断是否输入框为空
			AppMsgUtils.showAlert(getActivity(), getString(R.string.middle));
		} else if (!npassword.equals(npasswordok)) { // 判断密码是否一致
			AppMsgUtils.showAlert(getActivity(),
					getString(R.string.passwordPromt));
		} else if (npassword.length() < 6 || jpassword.length() < 6) {// 判断密码是否符合要求
			AppMsgUtils.showAlert(getActivity(),
					getString(R.string.motherboard));
		} else if (!npassword.matches("[0-9A-Za-z_]*")) {// 判断密码是否符合要求
			AppMsgUtils.showAlert(getActivity(), getString(R.string.cuiyan));
		} else if (!MD5.getMD5Str(jpassword).equals(
				ConfigFileUtils.getConfigInfo(getActivity(),
						app.loginConfigFileName, "password"))) {
			AppMsgUtils.showAlert(getActivity(), "原密码不正确");
		} else {

			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(getActivity().INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(newpasswordok.getWindowToken(), 0);
			BasicPareseManager.updatePwd(app, npassword, jpassword, this);// 跟新密码
		}
	}

	/**
	 * Shows a confirmation, then opens LoginActivity after 1000 ms on the UI thread.
	 */
	@Override
	public void parserCompleteSuccess(Object obj) {// 数据成功回调执行

		AppMsgUtils.showConfirm(getActivity(), "修改成功");
		new Handler().postDelayed(new Runnable() { // 跳转页面

					@Override
					public void run() {
						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(intent);
					}
				}, 1000);
	}

	@Override
	public void parserCompleteFail(int msg) { // 数据失败回调执行
		// Failure code 4 is reported as a wrong old password; every other code gets the generic
		// response error.
		if (msg == 4) {
			AppMsgUtils.showAlert(getActivity(), "原密码不正确");
		} else {
			AppMsgUtils.showAlert(getActivity(), getString(R.string.responserr));
		}
	}

	/**
	 * The action bar is set on every resume, so returning to this screen restores its title and
	 * back button.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initActionBar();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		navLeftBtn.setVisibility(View.GONE);
		navRightBtn.setVisibility(View.GONE);
		navTitleText.setText("个人中心");
		ZBLog.e("Back", "onDestroyView");
	}

	@Override
	public void update(Observable observable, Object data) {

		initActionBar();
	}
}
