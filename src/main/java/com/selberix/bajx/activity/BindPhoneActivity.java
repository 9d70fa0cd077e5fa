/*
 * Drives a two-step phone binding screen. The user enters a phone number and the code drawn by
 * CheckView; both are checked locally before verifyMobile asks whether the number is already
 * bound. A zero result triggers an SMS request, and the returned code is saved per user in the
 * config file. Submit compares the typed SMS code with that saved value before bindPhone runs; on
 * success the local userinfo row is updated, the screen closes and a broadcast is sent. A
 * 60-second TimeCount locks the SMS button between requests, and each failure path unlocks the
 * phone field and the button again.
 */
package com.selberix.bajx.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.customui.CheckView;
import com.selberix.bajx.datamanager.BindPhoneManager;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.GetResponseErrorStr;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.ZBLog;

import java.util.regex.Pattern;

public class BindPhoneActivity extends BaseSunshineActivity implements TextWatcher,View.OnClickListener,DataParserComplete{
	/**按钮定义**/
	private Button update_phone_bto;
	private Button bind_bto;
	CheckView verifyCodeView;
	/**
	 * Holds the four characters last drawn by verifyCodeView; onClick joins them and compares the
	 * result case-insensitively with the typed image code.
	 */
	String [] verifyCode = new String[4];
	/**界面UI**/
	private EditText phone_edit; 					//输入手机号编辑框
	private EditText verifyCodeEditText; 					//输入图片验证码
	private EditText verifyEdittext; 				// 输入的验证码
	private TextView sms_hint_text;                 // 短信提示信息
	private LinearLayout verify_layout; 			//整个验证框
	private TimeCount timeCount; 					// 控制
	/**
	 * Filled from the config file only when submit is pressed, so it reflects the last SMS result
	 * saved for the current user.
	 */
	private String verifycode; 						//需要保存的验证码
	private static final String TAG = "BindPhoneFragment";  // TAG标签
	/**
	 * Captured on each accepted SMS button press and reused by loadSMSVerify and bindPhone rather
	 * than being read from the field again.
	 */
	String currPhone; 
	Button get_sms_bto; 
	/**
	 * 初始化ACTIONBAR栏信息
	 */
	private void initActionBar(){
		navTitleText.setText("绑定手机");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				BindPhoneActivity.this.overridePendingTransition(0, R.anim.slide_down_out);
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.bind_phone_fragment);
		phone_edit = (EditText) findViewById(R.id.phone_edit); // 输入手机edit
		verifyEdittext = (EditText) findViewById(R.id.verify_edit); // 输入的验证码
		update_phone_bto = (Button) findViewById(R.id.update_phone_bto); // 重新填写手机号的按钮
		bind_bto = (Button) findViewById(R.id.summit_bto); // 提交整个绑定手机的界面
		get_sms_bto = (Button) findViewById(R.id.get_sms_bto); // 获取短信按钮
		sms_hint_text = (TextView) findViewById(R.id.sms_hint_text); // 信息提示框
		verify_layout = (LinearLayout) findViewById(R.id.verify_layout); // 验证界面
		get_sms_bto.setOnClickListener(this);
		update_phone_bto.setOnClickListener(this);
		bind_bto.setOnClickListener(this);
		// 60000 ms in total with 1000 ms ticks gives the 60-second countdown shown on get_sms_bto.
		timeCount = new TimeCount(60000, 1000);
		verifyEdittext.addTextChangedListener(this);
		verifyCodeEditText = (EditText) findViewById(R.id.verification_et);
		verifyCodeView = (CheckView) findViewById(R.id.verify_code_image);
		// Draws the first code at creation; each tap on the image redraws it and replaces
		// verifyCode, so only the latest drawing is accepted.
		verifyCode = verifyCodeView.getValidataAndSetImage();
		verifyCodeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				verifyCode = verifyCodeView.getValidataAndSetImage();
				
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	@Override
	public void afterTextChanged(Editable s) {
		// Enables submit once the SMS code field holds exactly six characters; only the
		// update-phone branch in onClick disables it again.
		if(verifyEdittext.getText().toString().length() == 6)
			bind_bto.setEnabled(true);
	}
	@Override
	public void parserCompleteFail(int errorNo) {
		// Failure of verifyMobile undoes the lock applied in onClick, so the user can retry with
		// the same or a different number.
		LoadDialog.dissPressbar();
		phone_edit.setEnabled(true);
		timeCount.cancel();
		get_sms_bto.setText("重新验证");
		get_sms_bto.setClickable(true);
		get_sms_bto.setTextColor(getResources().getColor(R.color.folder_listview_text_color));
		AppMsgUtils.showAlert(BindPhoneActivity.this, getString(R.string.network_fail_retry_tips));
	}
	@Override
	public void parserCompleteSuccess(Object object) {
	   	// Treated as the number of existing bindings for currPhone: 0 shows the SMS section and
	   	// requests a code, 1 reports the number as taken and unlocks input, and any other value
	   	// makes no change here.
	   	int  nCount = (Integer)object;
	   	if(nCount == 0)
	   	{
	   		verify_layout.setVisibility(View.VISIBLE);
			sms_hint_text.setVisibility(View.VISIBLE);
			update_phone_bto.setVisibility(View.VISIBLE);
			// The progress dialog shown in onClick stays up through this second request and is
			// dismissed in either callback.
			BindPhoneManager.loadSMSVerify(app,currPhone, new DataParserComplete() {
				
				@Override
				public void parserCompleteSuccess(Object object) {
					LoadDialog.dissPressbar();
					String verifyCode = (String)object;
					ConfigFileUtils.save(BindPhoneActivity.this, app.getUser_2().getUserid(), "verifycode", verifyCode);;
				}
				
				@Override
				public void parserCompleteFail(int errorNo) {
					LoadDialog.dissPressbar();
					AppMsgUtils.showAlert(BindPhoneActivity.this, GetResponseErrorStr.getVerifyRrrorResult(errorNo));
					// Overwrites the stored value with an empty string, so a code saved by an
					// earlier successful request can no longer match at submit.
					ConfigFileUtils.save(BindPhoneActivity.this, app.getUser_2().getUserid(), "verifycode", ""); 
				}
			});
	   	}else if(nCount == 1){
	   		AppMsgUtils.showAlert(BindPhoneActivity.this, "这个手机号码已经被绑定!");
			phone_edit.setEnabled(true); 
			timeCount.cancel();
			get_sms_bto.setText("重新验证");
			get_sms_bto.setClickable(true);
			get_sms_bto.setTextColor(getResources().getColor(R.color.folder_listview_text_color));
			LoadDialog.dissPressbar();
	   	}
	}
	 
	/**
	 * 校验手机号码格式
	 */
	private boolean JudgePhoneStr(String str){                
		// Allows an optional 0, 86 or 17951 prefix, then 13x, 15x (without 154), 18x, 145 or 147,
		// then eight digits. For example, "8613812345678" matches and "12345678901" does not.
		String  REGEX = "^(0|86|17951)?(13[0-9]|15[012356789]|18[0-9]|14[57])[0-9]{8}$"; 
		 boolean  result = Pattern.compile(REGEX).matcher(str).matches();  
         return result;  
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) { 
		case R.id.get_sms_bto:  
		    currPhone = phone_edit.getText().toString();
			if(JudgeConstancUtils.isEmpty(currPhone)){
				AppMsgUtils.showAlert(BindPhoneActivity.this, "请填写电话号码...");
				return;
			}
			boolean phoneRight = JudgePhoneStr(currPhone);
			if(!phoneRight)
			{ 
				AppMsgUtils.showAlert(BindPhoneActivity.this, "电话格式不对请重新输入...");
				return; 
			} 
			String str = verifyCodeEditText.getText().toString();
			String s = "";
			// Joins the drawn characters, e.g. {"a","B","3","x"} into "aB3x", which
			// equalsIgnoreCase then matches against a typed "AB3X".
			for(String rc :verifyCode){
				s += rc;
			}
			if(JudgeConstancUtils.isEmpty(str)){
				AppMsgUtils.showAlert(BindPhoneActivity.this, "请先输入验证码");
				return;
			}
			if(!str.equalsIgnoreCase(s)){
				AppMsgUtils.showAlert(BindPhoneActivity.this, "验证码不正确，请重新输入");
				verifyCodeEditText.setText("");
				// A wrong entry clears the field and redraws the image, so the same code cannot be
				// tried twice.
				verifyCode  = verifyCodeView.getValidataAndSetImage();
				return;
			}
			// The timer starts and the inputs lock before the network call, so a second tap cannot
			// send another request while the first is pending.
			if(timeCount != null){
				timeCount.start();
				phone_edit.setEnabled(false);
				get_sms_bto.setClickable(false);
				get_sms_bto.setTextColor(getResources().getColor(R.color.wait_refresh_color));
				LoadDialog.showPressbar(this);
				// Passes this activity as the callback, so the result arrives in
				// parserCompleteSuccess or parserCompleteFail above.
				BindPhoneManager.verifyMobile(app,currPhone,this);
			}
			break;
		// Returns to the first step: clears the SMS code, disables submit, hides the SMS section
		// and stops the countdown.
		case R.id.update_phone_bto:
			phone_edit.setEnabled(true); 
			verifyEdittext.setText("");
			bind_bto.setEnabled(false);
			verify_layout.setVisibility(View.GONE);
			sms_hint_text.setVisibility(View.GONE);
			update_phone_bto.setVisibility(View.GONE);
			timeCount.cancel();
			get_sms_bto.setText("重新验证");
			get_sms_bto.setClickable(true);
			get_sms_bto.setTextColor(getResources().getColor(R.color.folder_listview_text_color));
			
			break;
		case R.id.summit_bto:
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(phone_edit.getWindowToken(), 0);
			// Reads the code saved by loadSMSVerify under the current user id; the comparison
			// below with equals is exact and case-sensitive.
			verifycode = ConfigFileUtils.getConfigInfo(BindPhoneActivity.this, app.getUser_2().getUserid(),"verifycode");
			String code = verifyEdittext.getText().toString();
			ZBLog.e(TAG, "verifycode loaded");
			if(code.equals(verifycode)){
				LoadDialog.showPressbar(BindPhoneActivity.this, "请稍后...");
				BindPhoneManager.bindPhone(app, currPhone, new DataParserComplete() {
					
					@Override
					public void parserCompleteSuccess(Object object) {
						LoadDialog.dissPressbar();
						AppMsgUtils.showConfirm(BindPhoneActivity.this, "绑定成功");
						// The 1000 ms delay lets the confirmation stay visible before the screen
						// closes.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								 ContentValues cv = new ContentValues();  
								 cv.put("mobile", currPhone);
								 // Updates the local userinfo row for the current user, so the
								 // stored mobile matches the newly bound number.
								 app.helper.update("userinfo", cv, "userid=?", new String[]{app.getUser_2().getUserid()});
								 finish();
								 BindPhoneActivity.this.overridePendingTransition(0, R.anim.slide_down_out);
								 // Notifies any receiver registered for this action that the
								 // binding succeeded.
								 Intent intent = new Intent("com.selberix.bajx.BINDPHONESUCCESS");
								 sendBroadcast(intent);
							}
						}, 1000);
					}
					
					@Override
					public void parserCompleteFail(int errorNo) {
						LoadDialog.dissPressbar();
						AppMsgUtils.showAlert(BindPhoneActivity.this, getString(R.string.network_fail_retry_tips));
					}
				});
			}else{
				AppMsgUtils.showAlert(this, "您输入的验证码不正确...");
			}
			
			break;
		default:
			break;
		}
	}
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the 60 seconds end, restores the same clickable retry state that the failure
			// paths set.
			get_sms_bto.setText("重新验证");
			get_sms_bto.setClickable(true);
			get_sms_bto.setTextColor(getResources().getColor(R.color.folder_listview_text_color));
		}
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division floors the seconds, so 59999 ms displays as 59.
			get_sms_bto.setText(millisUntilFinished/ 1000 +"秒后重新获取");
		}
	}
}
