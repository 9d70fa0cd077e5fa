/*
 * Lists gift types with their gifts and sends a chosen gift with a blessing to one receiver. The
 * receiver comes from a "receiveGift" extra or from SelectGiftReceivePeopleActivity through
 * onActivityResult, and an empty receiverId blocks sending. loadGifts first fills the shared
 * giftTypes list from GiftPersistence, then asks GiftManager for changes since a stored date and
 * on success rereads the same table. responseItem takes a Gift, opens a blessing dialog, and its
 * positive button calls submitGift.
 */
package com.selberix.bajx.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.GiftListAdapter;
import com.selberix.bajx.datamanager.GiftManager;
import com.selberix.bajx.dbmanager.GiftPersistence;
import com.selberix.bajx.entity.Gift;
import com.selberix.bajx.entity.GiftType;
import com.selberix.bajx.entity.ReceiveGift;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.LoadDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 送礼物：礼物按类型列出（gift/list?，表 gifttype、gift），点一个礼物写祝福语送给接收人（gift/donation?）。
 * 接收人来自 "receiveGift"（回赠、分享页的人），没有时点上方去选（SelectGiftReceivePeopleActivity，结果 "pid"、"pname"）。
 * 送出后广播 GIFT_DATA_CHANGE，“送出的礼物”页重新加载。
 */
public class GiftActivity extends BaseSunshineActivity {

	/**
	 * Lets onActivityResult tell the receiver picker's result apart from other results.
	 */
	private static final int SELECT_RECEIVER_REQUEST = 1;

	private List<GiftType> giftTypes;
	private GiftListAdapter adapter;
	private TextView receiverText;
	/**
	 * Null until a receiver is known; responseItem refuses to send while it is empty.
	 */
	private String receiverId;
	private String receiverName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.activity_gift);

		Bundle extras = getIntent().getExtras();
		// Extras may be absent; then receiverId stays null and the label asks the user to pick
		// someone.
		ReceiveGift receiveGift = extras == null ? null : (ReceiveGift) extras.getParcelable("receiveGift");
		if (receiveGift != null) {
			receiverId = receiveGift.getPid();
			receiverName = receiveGift.getPname();
		}
		receiverText = (TextView) findViewById(R.id.gift_receiver_text);
		receiverText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(GiftActivity.this, SelectGiftReceivePeopleActivity.class),
						SELECT_RECEIVER_REQUEST);
			}
		});
		showReceiver();

		ListView listView = (ListView) findViewById(R.id.gift_type_list);
		giftTypes = new ArrayList<GiftType>();
		adapter = new GiftListAdapter(this, giftTypes, imageLoader);
		listView.setAdapter(adapter);
		loadGifts();
	}

	private void initActionBar() {
		navTitleText.setText("送礼物");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.slide_out_right);
			}
		});
	}

	private void showReceiver() {
		if (JudgeConstancUtils.isEmpty(receiverId)) {
			receiverText.setText("点击选择礼物接收人");
		} else {
			receiverText.setText("送给：" + receiverName);
		}
	}

	/** 先显示本地礼物，再按上次更新时间向服务器要新的 */
	private void loadGifts() {
		giftTypes.clear();
		giftTypes.addAll(GiftPersistence.selectAllGiftType(this, app.getUser_2().getUserid()));
		adapter.notifyDataSetChanged();
		// Stored per user under lastGiftDate; when missing, a fixed early date is sent instead.
		String lastDate = ConfigFileUtils.getConfigInfo(this, app.getUser_2().getUserid(), "lastGiftDate");
		if (JudgeConstancUtils.isEmpty(lastDate)) {
			lastDate = "1900-01-01";
		}
		LoadDialog.showPressbar(this);
		GiftManager.loadGiftList(app, lastDate, new DataParserComplete() {
			@Override
			public void parserCompleteSuccess(Object object) {
				LoadDialog.dissPressbar();
				giftTypes.clear();
				// The success object is ignored and the list is rebuilt from GiftPersistence, so
				// only gifts stored in that table appear.
				giftTypes.addAll(GiftPersistence.selectAllGiftType(GiftActivity.this, app.getUser_2().getUserid()));
				adapter.notifyDataSetChanged();
			}

			@Override
			public void parserCompleteFail(int errorCode) {
				LoadDialog.dissPressbar();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or missing data leaves the previous receiver in place.
		if (requestCode == SELECT_RECEIVER_REQUEST && resultCode == RESULT_OK && data != null) {
			receiverId = data.getStringExtra("pid");
			receiverName = data.getStringExtra("pname");
			showReceiver();
		}
	}

	/**
	 * 点了一个礼物：写祝福语（默认礼物自带的），确认后送出。
	 */
	public void responseItem(final Gift gift) {
		if (JudgeConstancUtils.isEmpty(receiverId)) {
			AppMsgUtils.showAlert(this, "请先选择礼物接收人");
			return;
		}
		// The blessing starts as the gift's own text and may be edited, even to nothing, and is
		// sent as typed.
		final EditText blessEdit = new EditText(this);
		blessEdit.setText(gift.getBless());
		new AlertDialog.Builder(this)
				.setTitle("送" + receiverName + "「" + gift.getName() + "」（" + gift.getBeannum() + "豆币）")
				.setView(blessEdit)
				.setNegativeButton("取消", null)
				.setPositiveButton("赠送", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						submitGift(gift, blessEdit.getText().toString());
					}
				}).show();
	}

	private void submitGift(Gift gift, String blessing) {
		LoadDialog.showPressbar(this, "正在赠送...");
		GiftManager.submitGift(app, gift.getId(), receiverId, blessing, new DataParserComplete() {
			@Override
			public void parserCompleteSuccess(Object object) {
				LoadDialog.dissPressbar();
				// The broadcast lets the sent-gifts list reload; the activity then closes one
				// second later, after the confirmation has been shown.
				sendBroadcast(new Intent("com.selberix.bajx.GIFT_DATA_CHANGE"));
				AppMsgUtils.showConfirm(GiftActivity.this, "赠送成功");
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 1000);
			}

			@Override
			public void parserCompleteFail(int errorCode) {
				LoadDialog.dissPressbar();
				// On failure the activity stays open with the same receiver, so the gift can be
				// sent again.
				AppMsgUtils.showAlert(GiftActivity.this, "赠送失败");
			}
		});
	}
}
