/*
 * Lets a teacher write homework of up to 300 characters, pick its recipients and send it. Tapping
 * the add button opens PickerWorkClassActivity for request 0. Its result supplies a display name,
 * a recipient id string, a class id and an isSingle flag. After the content is checked and the
 * user confirms, PostModultDataManager sends the homework stamped with the current date. The
 * DataParserComplete callbacks then either broadcast a refresh and close the screen, or re-enable
 * sending.
 */
package com.selberix.bajx.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.customui.DialogButtonClicked;
import com.selberix.bajx.customui.WheelMain;
import com.selberix.bajx.datamanager.PostModultDataManager;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.AnalysisUtils;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.DateUtils;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.ZBLog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NewWorkActivity extends BaseNewActivity implements OnClickListener,
		TextWatcher, DataParserComplete {
	private final static String TAG = "NewWorkActivity";
	private ImageButton addClassBtn;
	private TextView workCountText;
	private EditText workContentEdit;
	private WheelMain wheelMain;
	private TextView workClassNameText;
	/**
	 * Recipient ids returned by the picker as "resultId"; while empty, sending is refused.
	 */
	private String listclassid = "";

	/**
	 * Only sent when isSingle is true, through postUserWork.
	 */
	String classid = "";

	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_new_work);
		initActionBar();
		workClassNameText = (TextView) findViewById(R.id.work_class_name_text);
		addClassBtn = (ImageButton) findViewById(R.id.add_class_btn);
		workContentEdit = (EditText) findViewById(R.id.work_content_edittext);
		workCountText = (TextView) findViewById(R.id.work_count_text);
		addClassBtn.setOnClickListener(this);
		workContentEdit.addTextChangedListener(this);

	}

	private void initActionBar() {
		navNewTitleText.setText("发送作业");

		navNewLeftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 返回按钮
				finish();
				overridePendingTransition(0, R.anim.subtranslucent_out);

			}
		});

		navNewRightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击了发布按钮
				sendWorkMethod();

			}
		});

	}

	/**
	 * Set from the picker result; true routes the send through postUserWork with the class id,
	 * false through postWork.
	 */
	boolean isSingle = false;

	final void sendWorkMethod() {

		// The date is taken when send is tapped, before the dialog, so the request carries the tap
		// time rather than the confirm time.
		final String time = DateUtils.dateToString(new Date());
		final String listid = listclassid;
		final String content = workContentEdit.getText().toString();

		if (JudgeConstancUtils.isEmpty(listid)) {
			AppMsgUtils.showAlert(this, "请选择作业接收人！");
		} else if (JudgeConstancUtils.isEmpty(content)) {
			AppMsgUtils.showAlert(this, "请输入作业内容！");
		} else {
			app.showDialog(NewWorkActivity.this,
					getString(R.string.dialog_send_remind),
					getString(R.string.dialog_send_remind_detail),
					getString(R.string.dialog_goon),
					getString(R.string.dialog_cancle), true,
					new DialogButtonClicked() {

						@Override
						public void DialogButtonClicked(Dialog dialog,
								int whichButton) {
							if (whichButton == 1) {
								// Stays disabled until parserCompleteFail re-enables it; on
								// success the screen closes instead.
								navNewRightBtn.setEnabled(false);

								if (isSingle) {
									PostModultDataManager.postUserWork(app,
											classid, listid, content, time,
											NewWorkActivity.this);
								} else {
									PostModultDataManager.postWork(app, listid,
											content, time,
											NewWorkActivity.this);
								}

								dialog.dismiss();
							} else {
								dialog.dismiss();
							}
						}
					});

		}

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
		// Truncating with setText fires this watcher again; on that pass the length is exactly
		// 300, so the else branch shows 0 left. Pasting 305 characters ends with the first 300
		// kept.
		if (workContentEdit.getText().toString().length() > 300) {
			workContentEdit.setText(workContentEdit.getText().toString()
					.substring(0, 300));
			workCountText.setText("还可以输入0个字");
		} else {
			workCountText.setText("还可以输入"
					+ (300 - workContentEdit.getText().toString().length())
					+ "个字");
		}
	}

	@Override
	public void onClick(View v) {
		// The only view given this listener is addClassBtn, so every click opens the picker under
		// request code 0.
		Intent intent = new Intent(NewWorkActivity.this,
				PickerWorkClassActivity.class);
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.translucent_enter_from_center,
				R.anim.translucent_out_to_center);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only RESULT_OK is handled, so cancelling the picker keeps the previous recipients.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			String resultName = intent.getExtras().getString("resultName");
			listclassid = intent.getExtras().getString("resultId");
			classid = intent.getExtras().getString("classid");
			// Bundle.getBoolean returns false when the key is absent, which selects postWork.
			isSingle = intent.getExtras().getBoolean("isSingle");
			ZBLog.e(TAG, "listclassid = " + listclassid);

			workClassNameText.setText(resultName);
		}
	}

	@Override
	public void parserCompleteSuccess(Object object) {
		AnalysisUtils.onEvent(this, "sendWork");
		AppMsgUtils.showConfirm(NewWorkActivity.this, "发送作业成功了...");
		sendBroadcast(new Intent("com.selberix.bajx.WORKBROADCAST"));
		Handler handler = new Handler();
		// The one-second delay keeps the success message visible before the screen closes.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
				overridePendingTransition(0, R.anim.subtranslucent_out);
			}
		}, 1000);
	}

	@Override
	public void parserCompleteFail(int msg) {
		// Re-enables the send button so the user can try again after a failed post.
		navNewRightBtn.setEnabled(true);
		AppMsgUtils.showAlert(NewWorkActivity.this,
				getString(R.string.NetWorkError));
	}

}
