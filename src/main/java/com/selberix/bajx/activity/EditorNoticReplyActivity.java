/*
 * Lets a notice's publisher read all replies and answer individual recipients. It requests pages
 * from the server until a page brings nothing new, gathering every reply in allReplies.
 * buildThreads then turns that flat list into rows, one per recipient reply, with the publisher's
 * own answers nested under them. Sending an answer posts it, resets the page to 1 and runs the
 * whole load again; the progress bar stays up from the post until paging finishes.
 */
package com.selberix.bajx.activity;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.EditorNoticReplyAdapter;
import com.selberix.bajx.datamanager.BasicModuleParseManager;
import com.selberix.bajx.datamanager.PostModultDataManager;
import com.selberix.bajx.entity.NoticReply;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.KeyboardUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.NoticReplyComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 发布人看自己通知的回复（extra noticId）：每条收件人的回复一行（pid 为回复人 id），
 * 发布人回给他的回复（pid 为本人、gid 为对方）挂在该行下面；点行上的回复按钮回复该收件人。
 */
public class EditorNoticReplyActivity extends BaseNewActivity implements DataParserComplete, View.OnClickListener {

	private String noticId;
	/**
	 * The next page to request; parserCompleteSuccess advances it while pages keep adding replies.
	 */
	private int pageIndex = 1;
	/** 服务器返回的全部回复（按 id 去重） */
	private List<NoticReply> allReplies = new ArrayList<NoticReply>();
	/** 列表显示的收件人回复，子回复为发布人的回复 */
	private List<NoticReply> replies = new ArrayList<NoticReply>();
	private EditorNoticReplyAdapter adapter;

	private LinearLayout editLayout;
	private EditText enterEditText;
	/**
	 * Set by OnReply, and its pid is the recipient the answer goes to. The input only becomes
	 * visible after OnReply, so send is reachable only once this is set.
	 */
	private NoticReply replyTo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editor_notic_reply);
		navNewTitleText.setText("回复列表");
		navNewRightBtn.setVisibility(View.INVISIBLE);
		navNewLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.base_slide_right_out);
			}
		});
		noticId = getIntent().getStringExtra("noticId");

		ListView listView = (ListView) findViewById(R.id.editor_reply_listview);
		adapter = new EditorNoticReplyAdapter(this, replies);
		listView.setAdapter(adapter);
		listView.setEmptyView(findViewById(android.R.id.empty));
		editLayout = (LinearLayout) findViewById(R.id.editor_reply_edit_layout);
		enterEditText = (EditText) findViewById(R.id.editor_reply_edit);
		((Button) findViewById(R.id.editor_reply_send_bto)).setOnClickListener(this);
		((Button) findViewById(R.id.editor_reply_cancel_bto)).setOnClickListener(this);

		// The progress bar is dismissed only when paging stops, in parserCompleteSuccess or
		// parserCompleteFail.
		LoadDialog.showPressbar(this);
		loadReplies(pageIndex);
	}

	final void loadReplies(int page) {
		BasicModuleParseManager.noticReplyList(app, noticId, page + "", this);
	}

	/** 回复按钮（EditorNoticReplyAdapter 调用） */
	public void OnReply(int position) {
		// position indexes the displayed rows, which are recipient replies only, so replyTo is
		// never one of the publisher's own replies.
		replyTo = replies.get(position);
		enterEditText.setHint("回复" + replyTo.getUsername());
		editLayout.setVisibility(View.VISIBLE);
		KeyboardUtils.showSoftInput(this, enterEditText);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.editor_reply_cancel_bto) {
			hideEditor();
			return;
		}
		String content = enterEditText.getText().toString();
		if (JudgeConstancUtils.isEmpty(content)) {
			AppMsgUtils.showAlert(this, "请输入回复内容");
			return;
		}
		LoadDialog.showPressbar(this, "正在提交..");
		// The publisher is sent as sender and the chosen row's pid as recipient.
		PostModultDataManager.postNoticReply(app, noticId, app.getUser_2().getUserid(), replyTo.getPid(), content,
				new DataParserComplete() {
					@Override
					public void parserCompleteSuccess(Object object) {
						AppMsgUtils.showConfirm(EditorNoticReplyActivity.this, "回复成功");
						enterEditText.setText("");
						hideEditor();
						// allReplies is kept across reloads, so only replies not seen before are
						// added.
						pageIndex = 1;
						loadReplies(pageIndex);
					}

					@Override
					public void parserCompleteFail(int code) {
						LoadDialog.dissPressbar();
						AppMsgUtils.showAlert(EditorNoticReplyActivity.this, getString(R.string.requesterror));
					}
				});
	}

	private void hideEditor() {
		editLayout.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(enterEditText.getWindowToken(), 0);
	}

	@Override
	public void parserCompleteSuccess(Object dataList) {
		boolean added = false;
		for (NoticReply reply : (List<NoticReply>) dataList) {
			if (!allReplies.contains(reply)) {
				allReplies.add(reply);
				added = true;
			}
		}
		// 有新回复就继续取下一页
		if (added) {
			pageIndex++;
			loadReplies(pageIndex);
			return;
		}
		LoadDialog.dissPressbar();
		buildThreads();
	}

	@Override
	public void parserCompleteFail(int code) {
		// On failure, threads are still built from whatever pages arrived before it.
		LoadDialog.dissPressbar();
		buildThreads();
	}

	/** 按时间排序，发布人的回复挂到对方在它之前的最后一条回复下 */
	private void buildThreads() {
		String myId = app.getUser_2().getUserid();
		Collections.sort(allReplies, new NoticReplyComparator());
		HashMap<String, NoticReply> lastOfUser = new HashMap<String, NoticReply>();
		replies.clear();
		// Children are cleared first because buildThreads runs again after each reload over the
		// same reply objects. Without this, answers would be attached twice.
		for (NoticReply reply : allReplies) {
			reply.getChildReply().clear();
		}
		for (NoticReply reply : allReplies) {
			// Example, in time order: A from user u1, B from the publisher to u1, C from u2, D
			// from the publisher to u3. A and C become rows and B goes under A. D is dropped
			// because u3 has no earlier reply.
			if (!myId.equals(reply.getPid())) {
				replies.add(reply);
				// Overwritten by each new reply from that sender, so an answer attaches to the
				// sender's most recent reply before it.
				lastOfUser.put(reply.getPid(), reply);
			} else if (lastOfUser.containsKey(reply.getGid())) {
				lastOfUser.get(reply.getGid()).getChildReply().add(reply);
			}
		}
		adapter.notifyDataSetChanged();
	}
}
