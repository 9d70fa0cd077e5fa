/*
 * Shows one recommended article from the "feature" extra: title and date, the article page in a
 * WebView, its reply list, a like button and a reply box. onCreate binds the views, paints the
 * like state and asks FeatureManager for replies, with this activity as the callback that fills
 * the list. Sending a reply or liking goes through FeatureManager with its own callback; on
 * success local state is updated, the list or like icon is redrawn, and a FEATURE_LIST_DATA_CHANGE
 * broadcast is sent.
 */
package com.selberix.bajx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.ReplyAdapter;
import com.selberix.bajx.datamanager.FeatureManager;
import com.selberix.bajx.dbmanager.ElectPersistence;
import com.selberix.bajx.dbmanager.NewFeaturePersistence;
import com.selberix.bajx.entity.Feature;
import com.selberix.bajx.entity.Reply;
import com.selberix.bajx.entity.Support;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.KeyboardUtils;
import com.selberix.bajx.utils.LoadDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 精彩推荐详情：Bundle 中的 "feature" 显示原文页面、评论列表（/elect/reply?）、点赞（/elect/praise?）
 * 和发表评论（/elect/exe?）；"reply" 为 true 时进入即弹出输入框。变动后发 FEATURE_LIST_DATA_CHANGE 广播。
 */
public class FeatureDetailActivity extends BaseSunshineActivity implements View.OnClickListener,
		DataParserComplete {
	/**
	 * Prefixed to the feature's relative URL before the WebView loads it.
	 */
	private static final String CMS_HOST = "http://api.school.example/cms";
	private Feature feature;
	/**
	 * Shared with ReplyAdapter, so it is cleared and refilled in place rather than replaced.
	 */
	private List<Reply> replies = new ArrayList<Reply>();
	private ReplyAdapter adapter;
	private EditText enterEditText;
	private ImageView supportImage;
	private TextView supportCountText;

	private void initActionBar() {
		navTitleText.setText("详情");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_right_out);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView, so it only touches the navigation views inherited from
		// BaseSunshineActivity.
		initActionBar();
		setContentView(R.layout.activity_feature_detail);
		feature = getIntent().getExtras().getParcelable("feature");
		((TextView) findViewById(R.id.feature_detail_title_text)).setText(feature.getTitle());
		((TextView) findViewById(R.id.feature_detail_date_text)).setText(feature.getDate());
		WebView webView = (WebView) findViewById(R.id.feature_detail_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(CMS_HOST + feature.getUrl());
		ListView listView = (ListView) findViewById(R.id.feature_detail_reply_list);
		adapter = new ReplyAdapter(app, this, replies, imageLoader);
		listView.setAdapter(adapter);
		enterEditText = (EditText) findViewById(R.id.feature_detail_edit);
		((Button) findViewById(R.id.feature_detail_send_btn)).setOnClickListener(this);
		supportImage = (ImageView) findViewById(R.id.feature_detail_support_img);
		supportCountText = (TextView) findViewById(R.id.feature_detail_support_text);
		supportImage.setOnClickListener(this);
		// Must come after the findViewById calls above, because refreshSupport writes to
		// supportImage and supportCountText.
		refreshSupport();
		if (getIntent().getBooleanExtra("reply", false)) {
			KeyboardUtils.showDelayedSoftInput(this, enterEditText);
		}
		FeatureManager.featureReplyList(app, feature.getId(), this);
	}

	/**
	 * The count comes from the Feature object, and the highlighted icon from whether
	 * ElectPersistence holds a like record for this user and feature, so both must be updated
	 * before calling this.
	 */
	final void refreshSupport() {
		supportCountText.setText(feature.getPcount() + "");
		boolean supported = ElectPersistence.judgeExist(this, app.getUser_2().getUserid(), feature.getId()) != null;
		supportImage.setImageResource(supported ? R.drawable.support_icon_selected_bg : R.drawable.support_icon_bg);
	}

	@Override
	public void onClick(View v) {
		// The like image and the send button share this listener; any other view is treated as
		// send.
		if (v.getId() == R.id.feature_detail_support_img) {
			support();
			return;
		}
		String text = enterEditText.getText().toString();
		if (JudgeConstancUtils.isEmpty(text)) {
			AppMsgUtils.showAlert(this, "请输入内容");
			return;
		}
		LoadDialog.showPressbar(this, "正在提交...");
		// On success the list is fetched again with this activity as callback, so the new reply
		// appears only once the server returns the full list.
		FeatureManager.submitFeatureReply(app, feature.getId(), text, new DataParserComplete() {
			@Override
			public void parserCompleteSuccess(Object object) {
				LoadDialog.dissPressbar();
				KeyboardUtils.dissJianPan(FeatureDetailActivity.this, enterEditText);
				enterEditText.setText("");
				sendBroadcast(new Intent("com.selberix.bajx.FEATURE_LIST_DATA_CHANGE"));
				FeatureManager.featureReplyList(app, feature.getId(), FeatureDetailActivity.this);
			}

			@Override
			public void parserCompleteFail(int errorCode) {
				LoadDialog.dissPressbar();
				AppMsgUtils.showAlert(FeatureDetailActivity.this, getString(R.string.error_network));
			}
		});
	}

	private void support() {
		// The local like record is the only guard against a second like, and it is written only
		// after the server accepts one.
		if (ElectPersistence.judgeExist(this, app.getUser_2().getUserid(), feature.getId()) != null) {
			AppMsgUtils.showInfo(this, "你已经点赞了!");
			return;
		}
		FeatureManager.featureSupport(app, feature.getId(), new DataParserComplete() {
			@Override
			public void parserCompleteSuccess(Object object) {
				// The count goes up by one locally instead of being reread; the new value is
				// stored in the like record and in NewFeaturePersistence so lists built from that
				// table agree.
				feature.setPcount(feature.getPcount() + 1);
				ElectPersistence.insertElect(FeatureDetailActivity.this, app.getUser_2().getUserid(),
						feature.getId(), new Support(feature.getPcount() + "", ""));
				NewFeaturePersistence.updateOnlyPid(FeatureDetailActivity.this, app.getUser_2().getUserid(),
						feature.getId(), feature.getPcount());
				refreshSupport();
				sendBroadcast(new Intent("com.selberix.bajx.FEATURE_LIST_DATA_CHANGE"));
			}

			// A failed like changes nothing and shows nothing, so the user can tap again.
			@Override
			public void parserCompleteFail(int errorCode) {
			}
		});
	}

	/** 评论列表：整体替换 */
	@Override
	public void parserCompleteSuccess(Object object) {
		// The cast needs FeatureManager to hand back a List of Reply.
		replies.clear();
		replies.addAll((List<Reply>) object);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void parserCompleteFail(int errorCode) {
	}
}
