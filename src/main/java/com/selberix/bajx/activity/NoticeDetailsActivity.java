/*
 * Hosts NoticesDetailFragment for one notice under a custom action bar. The left button closes the
 * screen and the right button opens the reply screen. The intent extras noticeid, editorid and
 * isSend are kept in fields so the right button's listener can choose its target later.
 */
package com.selberix.bajx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageButton;

import com.selberix.bajx.R;
import com.selberix.bajx.fragment.NoticesDetailFragment;

/**
 * 通知详情：承载 NoticesDetailFragment（extra noticeid、readStatu）。右上按钮看回复：
 * 发件人（isSend）进入 EditorNoticReplyActivity，收件人进入 NoticReplyActivity（noticId、editorid）。
 */
public class NoticeDetailsActivity extends BaseActivity {

	private String noticeId;
	private String editorId;
	private boolean isSend;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.actionbar_main);
		setContentView(R.layout.activity_notice_details);

		noticeId = getIntent().getStringExtra("noticeid");
		editorId = getIntent().getStringExtra("editorid");
		isSend = getIntent().getBooleanExtra("isSend", false);
		// Defaults to 0 when the caller passes no read status, and is handed to the fragment with
		// the notice id.
		int readStatu = getIntent().getIntExtra("readStatu", 0);

		// Added only on a fresh start because the fragment manager restores it after re-creation.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.notice_details_content, NoticesDetailFragment.newInstance(noticeId, readStatu)).commit();
		}

		View bar = actionBar.getCustomView();
		ImageButton left = (ImageButton) bar.findViewById(R.id.nav_btn_left);
		left.setVisibility(View.VISIBLE);
		left.setImageResource(R.drawable.nav_back_icon);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			}
		});
		ImageButton right = (ImageButton) bar.findViewById(R.id.right_top_btn);
		right.setVisibility(View.VISIBLE);
		right.setImageResource(R.drawable.notice_reply_icon);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				// The sender sees EditorNoticReplyActivity; a receiver gets NoticReplyActivity,
				// which alone also receives the editor id. Both get the notice id under the key
				// "noticId".
				if (isSend) {
					intent = new Intent(NoticeDetailsActivity.this, EditorNoticReplyActivity.class);
				} else {
					intent = new Intent(NoticeDetailsActivity.this, NoticReplyActivity.class);
					intent.putExtra("editorid", editorId);
				}
				intent.putExtra("noticId", noticeId);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
	}
}
