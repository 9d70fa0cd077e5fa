/*
 * Lists the comments this teacher has written and lets them add one. loadDataFromServer hands the
 * shared comments list to BasicModuleParseManager, which calls back parserCompleteSuccess or
 * parserCompleteFail; success sorts the list and refreshes the adapter. The right action-bar
 * button opens AddCommentStudentsActivity, and its result fills party and classid and shows the
 * edit panel. The panel's send button posts the comment and, on success, reloads page 1. Pull
 * gestures reach onPullEvent and load either the next page or page 1.
 */
package com.selberix.bajx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.TeaCommentAdapter;
import com.selberix.bajx.app.URLS;
import com.selberix.bajx.datamanager.BasicModuleParseManager;
import com.selberix.bajx.entity.Comment_Teacher;
import com.selberix.bajx.entity.Party;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.NetworkDataEngine;
import com.selberix.bajx.network.utils.NetworkUtils;
import com.selberix.bajx.network.utils.ResponseCompleted;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.CommentDateComparator;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.KeyboardUtils;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.customui.OncePerPullListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 老师写的评语列表（comment/tlist?）；"+" 选一个还没写评语的学生（AddCommentStudentsActivity，结果码 20），
 * 写好后发到 comment/exe?，成功后刷新列表。
 */
public class TeacherCommentActivity extends BaseSunshineActivity implements DataParserComplete,
		PullToRefreshBase.OnPullEventListener<ListView>, View.OnClickListener {

	private static final int PICK_STUDENT_REQUEST = 100;

	private PullToRefreshListView list;
	private TextView emptyText;
	private TeaCommentAdapter adapter;
	private List<Comment_Teacher> comments;
	/**
	 * Page number for pull-up loading; it starts at 1 and grows by one per pull from the end.
	 */
	private int pageIndex;

	private LinearLayout editLayout;
	private TextView targetText;
	private EditText commentEdit;
	/**
	 * Set only from the picker result; sendComment reads both, and the send button sits in the
	 * edit panel that is shown only after a pick.
	 */
	private Party party;
	private String classid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.activity_teacher_comment);

		pageIndex = 1;
		comments = new ArrayList<Comment_Teacher>();
		list = (PullToRefreshListView) findViewById(R.id.teacher_comment_list);
		list.setShowIndicator(false);
		emptyText = (TextView) findViewById(R.id.teacher_comment_empty_text);
		list.setEmptyView(emptyText);
		// The empty view first shows a loading text, or a network error text when no network is
		// available; a successful load with no comments replaces it with the empty text.
		emptyText.setText(NetworkUtils.isNetworkAvailable(this) ? R.string.teacher_comment_loading : R.string.net_erro);
		adapter = new TeaCommentAdapter(this, comments);
		list.setAdapter(adapter);
		// Pull events reach onPullEvent through an OncePerPullListener that wraps this activity.
		list.setOnPullEventListener(new OncePerPullListener<ListView>(this));

		editLayout = (LinearLayout) findViewById(R.id.teacher_comment_edit_layout);
		targetText = (TextView) findViewById(R.id.teacher_comment_target_text);
		commentEdit = (EditText) findViewById(R.id.teacher_comment_edit);
		((Button) findViewById(R.id.teacher_comment_send_btn)).setOnClickListener(this);
		((Button) findViewById(R.id.teacher_comment_cancel_btn)).setOnClickListener(this);
		// Hidden until a student is picked.
		editLayout.setVisibility(View.GONE);

		loadDataFromServer("1");
	}

	private void initActionBar() {
		navTitleText.setText("学生评语");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_right_out);
			}
		});
		navRightBtn.setVisibility(View.VISIBLE);
		navRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(TeacherCommentActivity.this, AddCommentStudentsActivity.class),
						PICK_STUDENT_REQUEST);
				overridePendingTransition(R.anim.push_right_in, 0);
			}
		});
	}

	private void loadDataFromServer(String page) {
		LoadDialog.showPressbar(this);
		// The manager receives the shared comments list, and the success callback reads that same
		// list afterwards; the callback itself adds no items.
		BasicModuleParseManager.teacherComment(app, page, comments, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选学生页以结果码 20 返回 party 和 classid
		if (requestCode == PICK_STUDENT_REQUEST && resultCode == 20 && data != null) {
			party = (Party) data.getExtras().getSerializable("party");
			classid = data.getStringExtra("classid");
			targetText.setText("给 " + party.getName() + " 写评语");
			// Clears any earlier text so a comment meant for one student is not carried over to
			// the next.
			commentEdit.setText("");
			editLayout.setVisibility(View.VISIBLE);
			KeyboardUtils.showSoftInput(this, commentEdit);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.teacher_comment_cancel_btn:
			editLayout.setVisibility(View.GONE);
			// Hiding the panel also hides the keyboard; the typed text remains until the next pick
			// clears it.
			KeyboardUtils.dissJianPan(this, commentEdit);
			break;
		case R.id.teacher_comment_send_btn:
			String content = commentEdit.getText().toString();
			if (JudgeConstancUtils.isEmpty(content)) {
				AppMsgUtils.showAlert(this, "请输入评语内容");
				return;
			}
			sendComment(content);
			break;
		}
	}

	private void sendComment(String content) {
		RequestParams params = new RequestParams();
		params.put("key", new KeyUtils().getKey(app.getUser_2().getUserid()));
		params.put("code", app.getUser_2().getSchoolCode());
		params.put("userid", app.getUser_2().getUserid());
		params.put("cid", classid);
		params.put("sid", party.getId());
		params.put("content", content);
		LoadDialog.showPressbar(this, "正在提交...");
		NetworkDataEngine.postDataToServer(this, URLS.SEND_COMMENT_PATH, params, new ResponseCompleted() {
			@Override
			public void onResponseResult(JSONObject obj) {
				LoadDialog.dissPressbar();
				// A null response only ends the progress dialog and shows no message.
				if (obj == null) {
					return;
				}
				try {
					// Only a "msg" of 1 counts as success; any other value, or a missing or
					// non-numeric "msg", shows the failure alert.
					if (obj.getInt("msg") == 1) {
						AppMsgUtils.showConfirm(TeacherCommentActivity.this, "评语发送成功");
						editLayout.setVisibility(View.GONE);
						KeyboardUtils.dissJianPan(TeacherCommentActivity.this, commentEdit);
						// Reloads from page 1 so the new comment appears in the list.
						loadDataFromServer("1");
					} else {
						AppMsgUtils.showAlert(TeacherCommentActivity.this, "评语发送失败");
					}
				} catch (JSONException e) {
					AppMsgUtils.showAlert(TeacherCommentActivity.this, "评语发送失败");
				}
			}
		});
	}

	@Override
	public void parserCompleteSuccess(Object result) {
		LoadDialog.dissPressbar();
		// Stops the pull-to-refresh indicator whichever way the load was started.
		list.onRefreshComplete();
		if (comments.size() == 0) {
			emptyText.setText(R.string.teacher_comment_empty);
		} else {
			// Sorted with CommentDateComparator after every load that returns comments.
			Collections.sort(comments, new CommentDateComparator());
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void parserCompleteFail(int errorCode) {
		LoadDialog.dissPressbar();
		list.onRefreshComplete();
	}

	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
		// Acts only when the gesture reaches the PULL_TO_REFRESH state; pulling from the end asks
		// for the next page, and any other direction reloads page 1 without resetting pageIndex.
		if (state.equals(State.PULL_TO_REFRESH)) {
			if (direction.equals(Mode.PULL_FROM_END)) {
				++pageIndex;
				loadDataFromServer(pageIndex + "");
			} else {
				loadDataFromServer("1");
			}
		}
	}
}
