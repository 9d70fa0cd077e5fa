/*
 * Shows one class-space post passed in the intent, with its images, like count and comment list,
 * and lets the user comment on, like and report it. The activity itself is the callback for
 * loading comments, so both the initial load and the reload after posting land in
 * parserCompleteSuccess, which replaces the list. Likes are tracked in a local table per user and
 * post: the icon state and the duplicate-like check both read it, and a successful like writes it
 * together with the cached post's count. Each change that affects the list page sends
 * CLASSSPACE_LIST_DATA_CHANGE.
 */
package com.selberix.bajx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.ReplyAdapter;
import com.selberix.bajx.adapter.WorkImageGridvideAdapter;
import com.selberix.bajx.customui.CircleImageView;
import com.selberix.bajx.customui.MyGridView;
import com.selberix.bajx.datamanager.ClassSpaceManager;
import com.selberix.bajx.dbmanager.ClassSpacePersistence;
import com.selberix.bajx.dbmanager.SupportPersistence;
import com.selberix.bajx.entity.ClassSpace;
import com.selberix.bajx.entity.Reply;
import com.selberix.bajx.entity.Support;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.KeyboardUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.chat.ui.utils.DialogItemOnClicked;
import com.selberix.chat.ui.utils.DialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 班级圈详情：Bundle 中的 "classSpace" 显示内容和图片，评论列表（space/reply?）、发表评论
 * （space/exereply?）、点赞（space/praise?）、举报（space/alarm?）；"reply" 为 true 时进入即弹出输入框。
 * 变动后发 CLASSSPACE_LIST_DATA_CHANGE 广播让班级主页刷新。
 */
public class ClassSpaceDetalisActivity extends BaseSunshineActivity implements View.OnClickListener,
		DataParserComplete {
	/**
	 * Order matters because the chosen row index is sent as the report type: 0 is the first reason
	 * and 4 the last.
	 */
	private static final String[] REPORT_TYPES = new String[] { "色情", "广告", "反动", "暴力", "其他" };
	private ClassSpace classSpace;
	/**
	 * ReplyAdapter holds this list by reference, and it is always refilled in place.
	 */
	private List<Reply> replies = new ArrayList<Reply>();
	private ReplyAdapter adapter;
	private EditText enterEditText;
	private ImageView supportImage;
	private TextView supportCountText;

	private void initActionBar() {
		navTitleText.setText("班级圈详情");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_right_out);
			}
		});
		navRightBtn.setVisibility(View.VISIBLE);
		navRightBtn.setImageResource(R.drawable.ico_jubao);
		navRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogManager.showDialog(ClassSpaceDetalisActivity.this, "举报", REPORT_TYPES,
						new DialogItemOnClicked() {
							@Override
							public void itemOnClicked(int item) {
								report(item);
							}
						});
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.activity_class_space_detalis);
		// The intent must carry a "classSpace" extra; it is read without a null check and used at
		// once.
		classSpace = getIntent().getExtras().getParcelable("classSpace");
		View header = LayoutInflater.from(this).inflate(R.layout.item_class_space_detalis_head, null, false);
		CircleImageView headImg = (CircleImageView) header.findViewById(R.id.class_space_head_img);
		imageLoader.displayImage(ImageUrlUtils.getNewUrl(this, classSpace.getUid()), headImg, options);
		((TextView) header.findViewById(R.id.class_space_name_text)).setText(classSpace.getUname());
		((TextView) header.findViewById(R.id.class_space_time_text)).setText(classSpace.getDate());
		((TextView) header.findViewById(R.id.class_space_content_text)).setText(classSpace.getContent());
		MyGridView imageGrid = (MyGridView) header.findViewById(R.id.class_space_img_grid);
		imageGrid.setAdapter(new WorkImageGridvideAdapter(this, classSpace.getImgUrl(), imageLoader));
		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ClassSpaceDetalisActivity.this, ImagePagerActivity.class);
				// The image URLs are copied into a new ArrayList so the list can be placed in the
				// intent extra.
				intent.putExtra("image_urls", new ArrayList<String>(classSpace.getImgUrl()));
				intent.putExtra("image_index", position);
				startActivity(intent);
			}
		});
		ListView listView = (ListView) findViewById(R.id.class_space_reply_list);
		// Added as a non-selectable header, so the post scrolls together with the comments and
		// cannot be clicked as a row.
		listView.addHeaderView(header, null, false);
		adapter = new ReplyAdapter(app, this, replies, imageLoader);
		listView.setAdapter(adapter);
		enterEditText = (EditText) findViewById(R.id.class_space_reply_edit);
		((Button) findViewById(R.id.class_space_send_btn)).setOnClickListener(this);
		supportImage = (ImageView) findViewById(R.id.class_space_support_img);
		supportCountText = (TextView) findViewById(R.id.class_space_support_text);
		supportImage.setOnClickListener(this);
		// Draws the count and icon from the passed-in post and the local like record before any
		// network call returns.
		refreshSupport();
		// When the caller sets "reply", the keyboard opens on the comment box as soon as the page
		// appears.
		if (getIntent().getBooleanExtra("reply", false)) {
			KeyboardUtils.showDelayedSoftInput(this, enterEditText);
		}
		ClassSpaceManager.classSpaceReplyList(app, classSpace.getId(), this);
	}

	final void refreshSupport() {
		supportCountText.setText(classSpace.getSupport() + "");
		// A non-null record means this user has already liked the post. The displayed count itself
		// comes only from the cached post.
		boolean supported = SupportPersistence.judgeExist(this, app.getUser_2().getUserid(), classSpace.getId()) != null;
		supportImage.setImageResource(supported ? R.drawable.support_icon_selected_bg : R.drawable.support_icon_bg);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.class_space_support_img) {
			support();
			return;
		}
		// Any click that is not on the like icon comes from the send button.
		String text = enterEditText.getText().toString();
		if (JudgeConstancUtils.isEmpty(text)) {
			AppMsgUtils.showAlert(this, "请输入内容");
			return;
		}
		LoadDialog.showPressbar(this, "正在提交...");
		ClassSpaceManager.submitClassSpaceReply(app, classSpace.getId(), text, new DataParserComplete() {
			@Override
			public void parserCompleteSuccess(Object object) {
				LoadDialog.dissPressbar();
				KeyboardUtils.dissJianPan(ClassSpaceDetalisActivity.this, enterEditText);
				enterEditText.setText("");
				sendBroadcast(new Intent("com.selberix.bajx.CLASSSPACE_LIST_DATA_CHANGE"));
				// After posting, the comment list is fetched again from the server rather than
				// appending the new text locally. The result arrives in this activity's
				// parserCompleteSuccess.
				ClassSpaceManager.classSpaceReplyList(app, classSpace.getId(), ClassSpaceDetalisActivity.this);
			}

			@Override
			public void parserCompleteFail(int errorCode) {
				LoadDialog.dissPressbar();
				AppMsgUtils.showAlert(ClassSpaceDetalisActivity.this, getString(R.string.error_network));
			}
		});
	}

	private void support() {
		// The guard against a second like checks only the local record, so no request is sent when
		// one exists.
		if (SupportPersistence.judgeExist(this, app.getUser_2().getUserid(), classSpace.getId()) != null) {
			AppMsgUtils.showInfo(this, "你已经点赞了!");
			return;
		}
		ClassSpaceManager.classSpaceSupport(app, classSpace.getId(), new DataParserComplete() {
			@Override
			public void parserCompleteSuccess(Object object) {
				// The count is raised locally by one, for example from 12 to 13. That value is
				// then stored in both the like record and the cached post, so the list page and
				// refreshSupport agree.
				classSpace.setSupport(classSpace.getSupport() + 1);
				SupportPersistence.insertSupport(ClassSpaceDetalisActivity.this, app.getUser_2().getUserid(),
						classSpace.getId(), new Support(classSpace.getSupport() + "", ""));
				ClassSpacePersistence.updateOnlyClassSpaceSupport(ClassSpaceDetalisActivity.this,
						app.getUser_2().getUserid(), classSpace.getId(), classSpace.getSupport());
				refreshSupport();
				sendBroadcast(new Intent("com.selberix.bajx.CLASSSPACE_LIST_DATA_CHANGE"));
			}

			@Override
			public void parserCompleteFail(int errorCode) {
			}
		});
	}

	/** 举报：type 为所选原因的序号，与分享举报一致 */
	final void report(int type) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("code", app.getUser_2().getSchoolCode());
		map.put("sid", classSpace.getId());
		// The index comes from REPORT_TYPES; for example, picking the third reason sends 2.
		map.put("type", type);
		map.put("uid", app.getUser_2().getUserid());
		// A key derived from the user id goes with the request parameters.
		map.put("key", new KeyUtils().getKey(app.getUser_2().getUserid()));
		ClassSpaceManager.report(this, map, new DataParserComplete() {
			@Override
			public void parserCompleteSuccess(Object object) {
				AppMsgUtils.showConfirm(ClassSpaceDetalisActivity.this, "感谢你的举报,我们将为营造更好的网络环境而努力!");
			}

			@Override
			public void parserCompleteFail(int errorCode) {
				AppMsgUtils.showAlert(ClassSpaceDetalisActivity.this, getString(R.string.error_network));
			}
		});
	}

	/** 评论列表：整体替换 */
	@Override
	public void parserCompleteSuccess(Object object) {
		// Clearing and then adding keeps the adapter's list object. Because the result replaces
		// everything, a reload after posting shows no duplicates.
		replies.clear();
		replies.addAll((List<Reply>) object);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void parserCompleteFail(int errorCode) {
	}
}
