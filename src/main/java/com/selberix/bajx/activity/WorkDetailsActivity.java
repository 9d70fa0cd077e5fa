/*
 * Shows one homework item, taken from the launching intent, with its reply thread below it. A
 * header view holds the homework fields, and the list under it shows replies fetched through
 * BasicModuleParseManager; that result comes back through this class's parserCompleteSuccess. The
 * bottom bar switches between a reply button and an edit bar. isRootReply and the two index fields
 * decide whether send posts a reply to the homework (RootReplyCallback) or to a reply in the
 * thread (WorkDetailsReplyCallback). After a successful post, both callbacks clear replies and
 * reload it.
 */
package com.selberix.bajx.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.WorkReplyAdapter;
import com.selberix.bajx.customui.NoScrollListview;
import com.selberix.bajx.datamanager.BasicModuleParseManager;
import com.selberix.bajx.datamanager.PostModultDataManager;
import com.selberix.bajx.entity.Work;
import com.selberix.bajx.entity.WorkReply;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.DateUtils;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.KeyboardUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.ZBLog;

import java.util.ArrayList;
import java.util.List;

public class WorkDetailsActivity extends BaseNewActivity implements
		TextWatcher, View.OnClickListener, DataParserComplete {
	private static final String TAG = "WorkDetailsActivity";
	private Work work;
	private View headView;
	private TextView date_text, subject_text, teacher_text, content_text;
	
	
	private NoScrollListview listview;
	private WorkReplyAdapter adapter;
	List<WorkReply> replies;
	private CheckBox isopen;
	LinearLayout edit_layout, reply_layout;
	EditText enterEditText;
	Button reply_bto;
	private Button send_bto, cancel_bto;
	/**
	 * 为真时回复作业本身，否则回复列表中的某条回复
	 */
	private boolean isRootReply = true;

	/**
	 * Position in replies of the reply being answered.
	 */
	private int currParentIndex;
	/**
	 * Position in that reply's child list, or -1 when the reply itself is answered.
	 */
	private int currChildIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires a "work" extra; without extras this line throws.
		this.work = (Work) getIntent().getExtras().get("work");
		this.replies = new ArrayList<WorkReply>();

		initActionBar();
		setContentView(2130903149);

		initWidget();
		loadWorkReplyDate();

	}

	private void initActionBar() {
		navNewLeftBtn.setText("返回");
		navNewTitleText.setText("作业详情");
		navNewLeftBtn.setOnClickListener(new WorkDetailsBackClickListener(this));
		navNewRightBtn.setVisibility(View.INVISIBLE);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initWidget() {
		// The homework fields live in a header inflated here and added to the reply list, so they
		// scroll with the replies.
		this.headView = LayoutInflater.from(this).inflate(
				2130903404, null, false);
		this.date_text = (TextView) headView.findViewById(R.id.date_text);
		this.subject_text = (TextView) headView
				.findViewById(R.id.subject_text);
		this.teacher_text = (TextView) headView
				.findViewById(R.id.teacher_text);
		this.content_text = (TextView) headView
				.findViewById(R.id.content_text);
		// setTextIsSelectable exists only from API 11, hence the version check.
		if (Build.VERSION.SDK_INT >= 11) {
			this.content_text.setTextIsSelectable(true);
		}
		this.date_text.setText("日期：" + work.getDate() + "  "
				+ DateUtils.getWeekByDate(this, work.getDate()));
		this.subject_text.setText("科目：" + work.getSubject());
		String name = "";
		// A teacher sees their own user name as the teacher; anyone else sees the work's class
		// name.
		if (app.isTeacher()) {
			name = app.getUser_2().getUsername();
		} else {
			name = work.getClassname();
		}
		this.teacher_text.setText("老师：" + name);
		this.content_text.setText(work.getWorkContent());

		this.reply_bto = (Button) findViewById(R.id.reply_bto);
		this.send_bto = (Button) findViewById(R.id.send_bto);
		this.cancel_bto = (Button) findViewById(R.id.cancel_bto);
		this.edit_layout = (LinearLayout) findViewById(R.id.edit_layout);
		this.reply_layout = (LinearLayout) findViewById(R.id.reply_layout);
		this.enterEditText = (EditText) findViewById(R.id.reply_edittext);
		this.isopen = (CheckBox) findViewById(R.id.publish_check_open);
		reply_bto.setOnClickListener(this);
		send_bto.setOnClickListener(this);
		cancel_bto.setOnClickListener(this);
		this.listview = (NoScrollListview) findViewById(R.id.work_reply_listview);
		listview.addHeaderView(headView);
		adapter = new WorkReplyAdapter(this, replies, imageLoader);
		this.listview.setAdapter(adapter);
		this.listview.setEmptyView(findViewById(android.R.id.empty));
		enterEditText.addTextChangedListener(this);

	}

	/**
	 * Requests the reply list for this work; results arrive in parserCompleteSuccess, which
	 * appends, so callers clear replies before a reload.
	 */
	final void loadWorkReplyDate() {
		BasicModuleParseManager.workReplyList(app, work.getWorkid(), "1", this);
	}

	// 回复回复
	private void sendReplyParsent(String content, String ishow) {
		LoadDialog.showPressbar(this, "正在提交...");
		// 有两种情况，一是回复的回复，一是回复的回复的回复
		String rid = replies.get(currParentIndex).getId();

		String rto;
		rto = (currChildIndex == -1) ? replies.get(currParentIndex).getPid()
				: ((WorkReply) replies.get(currParentIndex).getChildReplies()
						.get(currChildIndex)).getPid();
		// Visibility is sent as given by the ishow argument.
		PostModultDataManager.postWorkReply(app, work.getWorkid(), rid, app
				.getUser_2().getUserid(), rto, content, ishow,
				new WorkDetailsReplyCallback(this));
	}

	/**
	 * A reply to the homework itself sends a fixed reply id and the work's teacher id as the
	 * recipient.
	 */
	private void sendRootReply(String content, String ishow) {
		LoadDialog.showPressbar(this, "正在提交...");
		PostModultDataManager.postWorkReply(app, work.getWorkid(),
				"99999999999999999999999999999999", app.getUser_2().getUserid(),
				work.getTeacherId(), content, ishow, new RootReplyCallback(this));
	}

	/**
	 * Called from the reply list to answer a reply; index1 is -1 for a parent reply. It opens the
	 * edit bar only if hidden and always raises the keyboard.
	 */
	public void OnReplyParent(int index0, int index1) {
		ZBLog.e(TAG, "parentIndxt = " + index0);
		ZBLog.e(TAG, "childIndext = " + index1);
		this.isRootReply = false;
		this.currParentIndex = index0;
		this.currChildIndex = index1;

		if (edit_layout.getVisibility() == View.GONE) {
			edit_layout.setVisibility(View.VISIBLE);
			reply_layout.setVisibility(View.GONE);
		}
		KeyboardUtils.showSoftInput(this, enterEditText);
	}

	/**
	 * Caps input at 150 characters; for example a 160-character paste is cut to 150. setText fires
	 * this watcher again, but the second pass is exactly 150 long, so it stops.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		String str = enterEditText.getText().toString();
		if (str.length() > 150) {
			enterEditText.setText(str.substring(0, 150));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The reply button always starts a reply to the homework and shows the visibility
		// checkbox.
		case R.id.reply_bto:
			this.reply_layout.setVisibility(View.GONE);
			this.edit_layout.setVisibility(View.VISIBLE);
			isRootReply = true;
			this.isopen.setVisibility(View.VISIBLE);
			KeyboardUtils.showSoftInput(this, enterEditText);

			break;
		case R.id.cancel_bto:
			this.edit_layout.setVisibility(View.GONE);
			this.reply_layout.setVisibility(View.VISIBLE);
			KeyboardUtils.dissJianPan(this, enterEditText);
			break;
		case R.id.send_bto:
			// 发送回复内容
			String str = enterEditText.getText().toString();
			// Empty input only shows a prompt; nothing is posted.
			if (JudgeConstancUtils.isEmpty(str)) {
				AppMsgUtils.showAlert(this, "请输入回复内容");
				return;
			}
			// The visibility flag is "1" when the checkbox is checked and "0" otherwise.
			String ishow = "1";
			if (!isopen.isChecked()) {
				ishow = "0";
			}

			if (isRootReply) {
				sendRootReply(str, ishow);
			} else {

				sendReplyParsent(str, ishow);
			}

			break;
		}
	}

	/**
	 * A failed reply-list load only closes the progress dialog; the list stays as it was.
	 */
	@Override
	public void parserCompleteFail(int errorcode) {
		LoadDialog.dissPressbar();
	}

	@Override
	public void parserCompleteSuccess(Object entity) {
		LoadDialog.dissPressbar();
		// The entity is cast to a reply list; new replies are appended to the existing ones.
		List<WorkReply> tempreplies = (List<WorkReply>) entity;
		replies.addAll(tempreplies);
		adapter.notifyDataSetChanged();
	}

}
