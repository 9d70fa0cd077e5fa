/*
 * Binds a phone number to the current user in two steps. The SMS button checks the number against
 * a regex, starts a 60-second countdown, locks the phone field and sends
 * BindPhoneManager.verifyMobile with this fragment as the callback. A result of 0 shows the code
 * entry and requests an SMS code through VerifcodeCompleted, which saves the returned code in
 * config under the user id. The bind button compares the typed code with that saved value and
 * calls bindPhone, and BindPhoneCompleted then updates the local userinfo row and broadcasts
 * success. currPhone is captured on the SMS click and reused by every later step.
 */
package com.selberix.bajx.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.datamanager.BindPhoneManager;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.GetResponseErrorStr;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.ZBLog;

import java.util.Observable;
import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BindPhoneFragment extends BaseFragment implements TextWatcher,
		OnClickListener, DataParserComplete,Observer {

	private static final String TAG = "BindPhoneFragment";
	EditText phone_edit;//手机输入
	private EditText verifyEdittext;//验证码
	private Button bind_bto;
	String currPhone;
	private LinearLayout verify_layout; // 验证布局

	Button get_sms_bto;

	private String verifycode;

	private Button update_phone_bto;

	private TextView sms_hint_text;

	private TimeCount timeCount;

	private View rootView;

	/**
	 * 判断电话号码
	 */
	private boolean JudgePhoneStr(String phone) {
		// The number must be matched whole: an optional prefix, then one of the listed three-digit
		// starts, then exactly eight digits. For example "13812345678" and "8613812345678" match,
		// but "12012345678" fails because 120 is not a listed start.
		String regExp = "^(0|86|17951)?(13[0-9]|15[012356789]|18[0-9]|14[57])[0-9]{8}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(phone);
		return m.matches();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,

			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_bind_phone,
				container,false);
		return rootView;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here, after onCreateView has set rootView, and the same fragment
		// handles all three button clicks and the code field's text changes.
		phone_edit=(EditText) rootView.findViewById(R.id.phone_edit);
		verifyEdittext=(EditText) rootView.findViewById(R.id.verify_edittext);
		update_phone_bto=(Button) rootView.findViewById(R.id.update_phone_bto);
		bind_bto=(Button) rootView.findViewById(R.id.bind_bto);
		get_sms_bto=(Button) rootView.findViewById(R.id.get_sms_bto);
		sms_hint_text=(TextView) rootView.findViewById(R.id.sms_hint_text);
		verify_layout=(LinearLayout) rootView.findViewById(R.id.verify_layout);
		get_sms_bto.setOnClickListener(this);
		update_phone_bto.setOnClickListener(this);
		bind_bto.setOnClickListener(this);
		// The countdown runs for 60000 ms and ticks every 1000 ms, so onTick shows the remaining
		// whole seconds.
		timeCount = new TimeCount(60000, 1000);
		verifyEdittext.addTextChangedListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();

		// The nav bar comes from BaseFragment and other screens change it, so it is set up again
		// on every resume and from update.
		initActionBar();
	}

	private void initActionBar() {

		navTitleText.setText("绑定手机");
		navLeftBtn.setVisibility(View.VISIBLE);
		navLeftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(phone_edit
						.getWindowToken(), 0);

				getFragmentManager().popBackStack();
				navLeftBtn.setVisibility(View.GONE);
				navRightBtn.setVisibility(View.GONE);


			}
		});
		navRightBtn.setVisibility(View.GONE);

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
		// The bind button is enabled once the code field holds exactly six characters. Only the
		// re-enter-phone button turns it off again.
		if (verifyEdittext.getText().toString().length() == 6) {
			bind_bto.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 点击获取短信验证码
		case R.id.get_sms_bto:
			currPhone = phone_edit.getText().toString();
			if (JudgeConstancUtils.isEmpty(currPhone)) {
				AppMsgUtils.showAlert(getActivity(), "请填写电话号码！");
			} else {
				if (JudgePhoneStr(currPhone)) {

					// The countdown starts before the request is sent. The fragment's failure
					// callback and the "already bound" case cancel it and restore the button.
					if (timeCount != null) {
						timeCount.start();
						phone_edit.setEnabled(false);

						get_sms_bto.setClickable(false);

						get_sms_bto.setTextColor(getResources().getColor(
								R.color.grey_txt_color));

						LoadDialog.showPressbar(getActivity());
						// Passing this routes the verify result to this fragment's own
						// parserCompleteSuccess and parserCompleteFail.
						BindPhoneManager.verifyMobile(app, currPhone,
								BindPhoneFragment.this);

					}

				} else {
					AppMsgUtils.showAlert(getActivity(), "电话格式不对请重新输入！");
				}
			}

			break;
		case R.id.update_phone_bto:
			// 重新输入手机号码
			phone_edit.setEnabled(true);
			// Returns to the first step: the code is cleared, bind is disabled, the code section
			// is hidden, the countdown is stopped and the SMS button becomes clickable again.
			verifyEdittext.setText("");
			bind_bto.setEnabled(false);
			verify_layout.setVisibility(View.GONE);
			sms_hint_text.setVisibility(View.GONE);

			update_phone_bto.setVisibility(View.GONE);
			timeCount.cancel();
			get_sms_bto.setText("重新验证");
			get_sms_bto.setClickable(true);
			get_sms_bto.setTextColor(getResources()
					.getColor(R.color.blue_text_color));

			break;

		case R.id.bind_bto:

			// 点击绑定手机
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(phone_edit.getWindowToken(), 0);
			// The expected code is the value VerifcodeCompleted saved under this user's id. A
			// failed SMS request overwrites it.
			verifycode = ConfigFileUtils.getConfigInfo(getActivity(),
					app.getUser_2().getUserid(), "verifycode");
			String getverifycode = verifyEdittext.getText().toString();
			ZBLog.e(TAG, "verifycode checked");
			// The typed code is checked against the locally stored one. No bind request is sent on
			// a mismatch.
			if (getverifycode.equals(verifycode)) {

				LoadDialog.showPressbar(getActivity(), "请稍后...");
				// The number used is the one captured at the last SMS click, not a fresh read of
				// the field.
				BindPhoneManager.bindPhone(app, currPhone,
						new BindPhoneCompleted());

			} else {
				AppMsgUtils.showAlert(getActivity(), "验证码输入不正确！");
			}
			break;
		}
	}

	/**
	 * Handles the bind request result. On success, the local database, navigation and broadcast
	 * steps run only after the server has confirmed the bind.
	 */
	class BindPhoneCompleted implements DataParserComplete {

		@Override
		public void parserCompleteFail(int result) {

			LoadDialog.dissPressbar();
			AppMsgUtils.showAlert(getActivity(),
					getString(R.string.parser_error_str));

		}

		@Override
		public void parserCompleteSuccess(Object result) {

			LoadDialog.dissPressbar();
			AppMsgUtils.showAlert(getActivity(), "绑定成功");
			// 更新数据库

			Handler myHandler = new Handler();

			// The database update, pop and broadcast run 1000 ms after the success alert is shown,
			// on the main thread's handler.
			myHandler.postDelayed(new Runnable() {

				@Override
				public void run() {

					ContentValues cv = new ContentValues();

					cv.put("mobile", currPhone);
					// Only the mobile column of the userinfo row whose userid matches the current
					// user is changed.
					app.helper.update(
							"userinfo",
							cv,
							"userid=?",
							new String[] { app.getUser_2()
									.getUserid() });
					getFragmentManager().popBackStack();
					navLeftBtn.setVisibility(View.GONE);
					navRightBtn.setVisibility(View.GONE);
					navTitleText.setText("个人中心");

					// Receivers registered for this action are told that the bind succeeded.
					Intent successIntent = new Intent(
							"com.selberix.bajx.BINDPHONESUCCESS");

					getActivity().sendBroadcast(successIntent);
				}
			}, 1000);

		}

	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			get_sms_bto.setText("重新验证");
			get_sms_bto.setClickable(true);
			get_sms_bto.setTextColor(getActivity().getResources().getColor(
					R.color.blue_text_color));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so for example 59400 ms left shows as 59 seconds.
			get_sms_bto.setText(millisUntilFinished / 1000 + "秒后重新获取");
		}
	}

	/**
	 * Handles the SMS code request made once the number is confirmed unbound. It owns the stored
	 * code that the bind button compares against.
	 */
	class VerifcodeCompleted implements DataParserComplete {

		@Override
		public void parserCompleteFail(int result) {

			LoadDialog.dissPressbar();

			AppMsgUtils.showAlert(getActivity(),
					GetResponseErrorStr.getVerifyRrrorResult(result));
			// Saving an empty value replaces any code kept from an earlier request.
			ConfigFileUtils.save(getActivity(), app
					.getUser_2().getUserid(), "verifycode", "");
		}

		@Override
		public void parserCompleteSuccess(Object result) {

			LoadDialog.dissPressbar();

			// A successful result is cast to String and kept as the expected code.
			String verify_result = (String) result;

			ConfigFileUtils.save(getActivity(), app
					.getUser_2().getUserid(), "verifycode", verify_result);

		}

	}

	/**
	 * Runs when verifyMobile fails. It undoes what the SMS click did: unlocks the field, stops the
	 * countdown and restores the button.
	 */
	@Override
	public void parserCompleteFail(int result) {
		LoadDialog.dissPressbar();
		phone_edit.setEnabled(true);
		timeCount.cancel();
		get_sms_bto.setText("重新验证");
		get_sms_bto.setClickable(true);
		get_sms_bto.setTextColor(getResources().getColor(
				R.color.blue_text_color));
		AppMsgUtils.showAlert(getActivity(), getString(R.string.parser_error_str));

	}

	@Override
	public void parserCompleteSuccess(Object result) {

		// The result is cast to Integer. Values other than 0 and 1 match no case and change
		// nothing.
		switch ((Integer) result) {
		// 号码未被绑定，显示验证码输入
		case 0:
			verify_layout.setVisibility(View.VISIBLE);
			sms_hint_text.setVisibility(View.VISIBLE);
			update_phone_bto.setVisibility(View.VISIBLE);
			// The progress dialog stays open here and is closed by VerifcodeCompleted when the SMS
			// request returns.
			BindPhoneManager.loadSMSVerify(app, currPhone, new VerifcodeCompleted());
			break;
		// 号码已被绑定
		case 1:
			AppMsgUtils.showAlert(getActivity(), "这个手机号码已经被绑定!");
			phone_edit.setEnabled(true);
			timeCount.cancel();
			get_sms_bto.setText("重新验证");
			get_sms_bto.setClickable(true);
			get_sms_bto.setTextColor(getResources().getColor(
					R.color.blue_text_color));
			LoadDialog.dissPressbar();
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Resets the shared nav bar to the personal center title. Cancelling the timer stops
		// onFinish from touching the views after they are gone.
		navLeftBtn.setVisibility(View.GONE);
		navRightBtn.setVisibility(View.GONE);
		navTitleText.setText("个人中心");

		timeCount.cancel();

		ZBLog.e("Back", "onDestroyView");
	}

	@Override
	public void update(Observable observable, Object data) {

		// Called by whatever Observable this fragment is registered with. It only re-applies the
		// action bar setup.
		initActionBar();

	}

}
