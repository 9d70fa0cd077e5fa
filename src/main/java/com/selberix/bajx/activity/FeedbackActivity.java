/*
 * Collects an optional contact and a required suggestion, adds the screen size, and sends them
 * through CommonManager.feedback, with a progress dialog open until either callback closes it.
 */
package com.selberix.bajx.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selberix.bajx.R;
import com.selberix.bajx.datamanager.CommonManager;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.LoadDialog;

/**
 * 投诉与建议：联系方式 + 内容，经 CommonManager.feedback（feedback/index?）提交
 */
public class FeedbackActivity extends BaseSunshineActivity implements View.OnClickListener {

	private EditText contactEt;
	private EditText contentEt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		navTitleText.setText("投诉与建议");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.base_slide_right_out);
			}
		});
		contactEt = (EditText) findViewById(R.id.feedback_contact_et);
		contentEt = (EditText) findViewById(R.id.feedback_content_et);
		((Button) findViewById(R.id.feedback_submit_btn)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the content is checked; the contact may be blank and is sent trimmed.
		String content = contentEt.getText().toString().trim();
		if (JudgeConstancUtils.isEmpty(content)) {
			AppMsgUtils.showAlert(this, "请输入您的意见或建议");
			return;
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Sent as width*height in pixels, for example 1080*1920 on a display of that size.
		String screen = dm.widthPixels + "*" + dm.heightPixels;
		LoadDialog.showPressbar(this, "正在提交...");
		CommonManager.feedback(app, contactEt.getText().toString().trim(), screen, content, new DataParserComplete() {
			@Override
			public void parserCompleteSuccess(Object object) {
				LoadDialog.dissPressbar();
				// Only the content is cleared, so the contact stays filled for another submission.
				contentEt.setText("");
				AppMsgUtils.showConfirm(FeedbackActivity.this, "提交成功，感谢您的反馈");
			}

			@Override
			public void parserCompleteFail(int code) {
				LoadDialog.dissPressbar();
				// The typed content is kept on failure, so the user can simply retry.
				AppMsgUtils.showAlert(FeedbackActivity.this, getString(R.string.requesterror));
			}
		});
	}
}
