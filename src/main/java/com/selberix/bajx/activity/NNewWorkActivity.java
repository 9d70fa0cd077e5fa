/*
 * Sends a homework assignment with at most one attachment. Recipients and the attachment path
 * arrive through onActivityResult and are held in fields. The send button validates them and asks
 * for confirmation, then either uploads the file and posts the assignment with the returned file
 * id, or posts at once with an empty file list. Both network paths end in parserCompleteSuccess or
 * parserCompleteFail, which close the progress bar; failure also re-enables the send button that
 * was disabled when sending began.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.app.Constant;
import com.selberix.bajx.app.URLS;
import com.selberix.bajx.customui.DialogButtonClicked;
import com.selberix.bajx.dataparse.PostModultDataParse;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.JsonHttpRequestEngine;
import com.selberix.bajx.network.utils.RequestResponseComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.DateUtils;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.VersionUtils;
import com.selberix.bajx.utils.ZBLog;
import com.selberix.chat.network.utils.FileServerManager;
import com.selberix.chat.utils.FileOpenUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Date;

/**
 * 布置带附件的作业：选接收班级或学生（PickerWorkClassActivity），写内容，选一个文件（PickerFileActivity，
 * 结果 "Path"、"Name"），先把文件传到文件服务器，再把作业和文件号一起发到 work/exe?。
 */
public class NNewWorkActivity extends BaseNewActivity implements OnClickListener, TextWatcher,
		DataParserComplete {
	private final static String TAG = "NNewWorkActivity";
	private static final int CLASS_REQUEST_CODE = 0;
	private static final int FILE_REQUEST_CODE = 1;

	private TextView workClassNameText;
	private TextView workCountText;
	private EditText workContentEdit;
	private LinearLayout fileLayout;
	private TextView fileNameText;
	/**
	 * Holds the picker's resultId: class ids for a class send, or a student id when isSingle is
	 * true, in which case classid holds that student's class.
	 */
	private String listclassid = "";
	private String classid = "";
	private boolean isSingle = false;
	/**
	 * Empty means no attachment; sendWorkMethod checks its length to choose between uploading
	 * first and posting directly.
	 */
	private String filePath = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nnew_work);
		initActionBar();
		workClassNameText = (TextView) findViewById(R.id.nwork_class_name_text);
		workCountText = (TextView) findViewById(R.id.nwork_count_text);
		workContentEdit = (EditText) findViewById(R.id.nwork_content_edittext);
		fileLayout = (LinearLayout) findViewById(R.id.nwork_file_layout);
		fileNameText = (TextView) findViewById(R.id.nwork_file_name_text);
		((ImageButton) findViewById(R.id.nwork_add_class_btn)).setOnClickListener(this);
		((Button) findViewById(R.id.nwork_add_file_btn)).setOnClickListener(this);
		((Button) findViewById(R.id.nwork_open_file_btn)).setOnClickListener(this);
		((Button) findViewById(R.id.nwork_delete_file_btn)).setOnClickListener(this);
		workContentEdit.addTextChangedListener(this);
		fileLayout.setVisibility(View.GONE);
	}

	private void initActionBar() {
		navNewTitleText.setText("发送作业");
		navNewLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.subtranslucent_out);
			}
		});
		navNewRightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendWorkMethod();
			}
		});
	}

	final void sendWorkMethod() {
		final String content = workContentEdit.getText().toString();
		// Recipients are checked before content, so with both missing only the recipient alert
		// appears.
		if (JudgeConstancUtils.isEmpty(listclassid)) {
			AppMsgUtils.showAlert(this, "请选择作业接收人！");
		} else if (JudgeConstancUtils.isEmpty(content)) {
			AppMsgUtils.showAlert(this, "请输入作业内容！");
		} else {
			app.showDialog(this, getString(R.string.dialog_send_remind),
					getString(R.string.dialog_send_remind_detail), getString(R.string.dialog_goon),
					getString(R.string.dialog_cancle), true, new DialogButtonClicked() {
						@Override
						public void DialogButtonClicked(Dialog dialog, int whichButton) {
							dialog.dismiss();
							if (whichButton == 1) {
								// Disabled to block a second send while one is in flight; only the
								// failure path turns it back on, since success closes the screen.
								navNewRightBtn.setEnabled(false);
								LoadDialog.showPressbar(NNewWorkActivity.this, "正在提交...");
								if (filePath.length() > 0) {
									uploadFile(content);
								} else {
									postWork(content, new JSONArray());
								}
							}
						}
					});
		}
	}

	/** 上传附件，成功后带着文件号发送作业 */
	private void uploadFile(final String content) {
		final File file = new File(filePath);
		FileServerManager.uploadWorkFile(filePath, new RequestResponseComplete() {
			@Override
			public void response(int result, Object obj) {
				// Any result other than 1, a null body, or a reply that cannot be parsed or lacks
				// fileid falls through to the failure call below.
				if (result == 1 && obj != null) {
					try {
						String fileid = new JSONObject(obj.toString()).getString("fileid");
						String name = file.getName();
						JSONObject dic = new JSONObject();
						dic.put("name", name);
						dic.put("gfsname", fileid);
						// The extension is the text after the last dot, lower-cased: a name ending
						// in .Tar.GZ gives gz, and a name with no dot gives an empty string.
						dic.put("ext", name.contains(".") ? name.substring(name.lastIndexOf(".") + 1).toLowerCase() : "");
						dic.put("type", "4");
						// The file size is read when the upload answers and sent as a decimal
						// string.
						dic.put("length", file.length() + "");
						JSONArray files = new JSONArray();
						files.put(dic);
						postWork(content, files);
						// Returns so the successful branch does not also reach parserCompleteFail.
						return;
					} catch (JSONException e) {
						ZBLog.e(TAG, e.toString());
					}
				}
				parserCompleteFail(-1);
			}
		});
	}

	/**
	 * 发送作业：字段同 PostModultDataManager.postWork / postUserWork（发给一个学生时 classid 为班级、sid 为学生），
	 * 另加 file：附件列表的 JSON 文本。
	 */
	private void postWork(String content, JSONArray files) {
		RequestParams params = new RequestParams();
		params.put("key", new KeyUtils().getKey(app.getUser_2().getUserid()));
		params.put("code", app.getUser_2().getSchoolCode());
		params.put("userid", app.getUser_2().getUserid());
		params.put("v", VersionUtils.getVersionName(this));
		// For a single student the result id goes in sid and the class in classid; otherwise the
		// result ids are sent as classid.
		if (isSingle) {
			params.put("classid", classid);
			params.put("sid", listclassid);
		} else {
			params.put("classid", listclassid);
		}
		params.put("content", content);
		params.put("date", DateUtils.dateToString(new Date()));
		params.put("file", files.toString());
		JsonHttpRequestEngine.httpPost(URLS.POST_WORK_PATH, params, new RequestResponseComplete() {
			@Override
			public void response(int result, Object response) {
				// A response that is not a JSON object counts as a network failure; a JSON object
				// goes to the parser with this activity as its callback.
				if (response instanceof JSONObject) {
					PostModultDataParse.postWorkDataParse((JSONObject) response, NNewWorkActivity.this);
				} else {
					parserCompleteFail(-1);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nwork_add_class_btn:
			startActivityForResult(new Intent(this, PickerWorkClassActivity.class), CLASS_REQUEST_CODE);
			overridePendingTransition(R.anim.translucent_enter_from_center, R.anim.translucent_out_to_center);
			break;
		case R.id.nwork_add_file_btn:
			startActivityForResult(new Intent(this, PickerFileActivity.class), FILE_REQUEST_CODE);
			overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_down_exit);
			break;
		case R.id.nwork_open_file_btn:
			FileOpenUtils.openFileByIntent(this, filePath);
			break;
		case R.id.nwork_delete_file_btn:
			// Clearing the path is enough to drop the attachment, since sending looks only at
			// filePath.
			filePath = "";
			fileLayout.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled picker leaves the earlier choice untouched.
		if (resultCode != RESULT_OK || intent == null) {
			return;
		}
		if (requestCode == CLASS_REQUEST_CODE) {
			// A new class choice replaces all three recipient fields together, and they are set
			// nowhere else, so isSingle and classid always describe the current resultId.
			listclassid = intent.getExtras().getString("resultId");
			classid = intent.getExtras().getString("classid");
			isSingle = intent.getExtras().getBoolean("isSingle");
			workClassNameText.setText(intent.getExtras().getString("resultName"));
		} else if (requestCode == FILE_REQUEST_CODE) {
			// Only Path is used for sending; Name is only shown on screen.
			filePath = intent.getStringExtra("Path");
			fileNameText.setText(intent.getStringExtra("Name"));
			fileLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Caps the content at 300 characters. Pasting 305 characters truncates it to 300; the
		// setText call re-enters this method, which finds 300 and shows 300 - 300 = 0 left,
		// matching the text set here.
		String text = workContentEdit.getText().toString();
		if (text.length() > 300) {
			workContentEdit.setText(text.substring(0, 300));
			workCountText.setText("还可以输入0个字");
		} else {
			workCountText.setText("还可以输入" + (300 - text.length()) + "个字");
		}
	}

	@Override
	public void parserCompleteSuccess(Object object) {
		LoadDialog.dissPressbar();
		AppMsgUtils.showConfirm(this, "发送作业成功了...");
		sendBroadcast(new Intent(Constant.WORK_ACTION));
		// Closes the screen one second after the success message and after the broadcast that
		// makes the work list reload.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
				overridePendingTransition(0, R.anim.subtranslucent_out);
			}
		}, 1000);
	}

	@Override
	public void parserCompleteFail(int msg) {
		LoadDialog.dissPressbar();
		// Re-enabling lets the user try again, and the typed content and attachment stay in place.
		navNewRightBtn.setEnabled(true);
		AppMsgUtils.showAlert(this, getString(R.string.NetWorkError));
	}
}
