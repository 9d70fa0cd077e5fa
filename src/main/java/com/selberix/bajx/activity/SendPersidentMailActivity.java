/*
 * Composes a letter to the principal and sends its subject and body through
 * SchoolNewsManager.sendPersidentMail, with this activity as the result callback. The right nav
 * button calls sendMailMethod, which checks both fields and disables the button while the request
 * is pending. A failure re-enables the button and shows a network error. A success broadcasts an
 * intent, shows a confirmation and closes the screen one second later.
 */
package com.selberix.bajx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.selberix.bajx.R;
import com.selberix.bajx.datamanager.SchoolNewsManager;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.AppMsgUtils;

public class SendPersidentMailActivity extends BaseNewActivity implements View.OnClickListener,DataParserComplete {
	
	private EditText mailtitle,mailcontent;
	
	private void initActionBar() {
		navNewTitleText.setText("给校长写信");
		navNewLeftBtn.setVisibility(View.VISIBLE);
		navNewLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.outs);
			}
		});

		navNewRightBtn.setVisibility(View.VISIBLE);
		navNewRightBtn.setText("发送");
		navNewRightBtn.setOnClickListener(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.activity_sendpersidentmail);
		
		mailtitle = (EditText) findViewById(R.id.mail_title);
		mailcontent = (EditText) findViewById(R.id.mail_content);
	}

	@Override
	public void onClick(View arg0) {
		sendMailMethod();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with the same exit animation as the left nav button.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(0, R.anim.outs);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void sendMailMethod(){
		// Only empty text is rejected, so input made only of spaces passes both checks and is
		// sent.
		String titleString = mailtitle.getText().toString();
		String contentString = mailcontent.getText().toString();
		if(null == titleString || titleString.length() == 0){
			AppMsgUtils.showAlert(this, "请输入主题！");
		}else if(null == contentString || contentString.length() == 0){
			AppMsgUtils.showAlert(this, "内容不能为空哦！");
		}else {
			// Disabling the button prevents a second send while the request is pending. Only
			// parserCompleteFail enables it again, because success closes the screen.
			navNewRightBtn.setEnabled(false);
			SchoolNewsManager.sendPersidentMail(app, titleString, contentString, this);
		}
	}

	@Override
	public void parserCompleteSuccess(Object result) {
		// The broadcast is sent before the confirmation, so receivers registered for this action
		// hear of the new mail even if the screen closes at once.
		sendBroadcast(new Intent("com.selberix.bajx.PRESIDENTMAILBROADCAST"));
		AppMsgUtils.showConfirm(this, "发送成功");
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
				overridePendingTransition(0, R.anim.outs);
			}
		}, 1000);
	}

	@Override
	public void parserCompleteFail(int errorCode) {
		navNewRightBtn.setEnabled(true);
		AppMsgUtils.showAlert(this, getString(R.string.networkerror));
	}
}
