/*
 * Sells doubi or takes a donation. A fixed price list plus a custom-amount row is shown, and
 * choosing an amount replaces the list with an in-page web view loaded with a payment URL. Leaving
 * the web view, by back key or nav button, goes through back(), which restores the list. For
 * purchases it also re-queries the balance and compares it with the value fetched on entry to tell
 * the user whether payment went through.
 */
package com.selberix.bajx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.DouBiListAdapter;
import com.selberix.bajx.datamanager.PayManager;
import com.selberix.bajx.entity.DouBi;
import com.selberix.bajx.entity.PayAccount;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.listener.SetDoubiPriceListener;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.chat.ui.utils.DialogManager;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 豆币套餐：type 1 购买豆币（classid "9999"），type 2 给班级捐助（classid 为班级）。点一个金额（最后一行可自填金额）
 * 就在本页打开支付宝支付页（/index.html?，参数带用户、班级、类型和金额）。从支付页回来时查豆币余额（/bamodel?），
 * 没有增加就告诉用户支付未完成。
 */
public class DouBiActivity extends BaseSunshineActivity implements AdapterView.OnItemClickListener,
		SetDoubiPriceListener {

	/**
	 * Amounts are in yuan. A purchase label shows ten doubi per yuan, so 5 becomes "50豆币".
	 */
	private static final int[] PRICES = {1, 5, 10, 20, 50, 100};

	private int type;
	private String classid;
	private List<DouBi> douBis;
	private ListView listView;
	private WebView payWebView;
	/**
	 * Stays -1 until the first balance query succeeds; afterwards it holds the latest balance for
	 * comparison.
	 */
	private int balance = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 1);
		classid = intent.getStringExtra("classid");
		// Without a class id, the request uses "9999", the value for buying doubi.
		if (classid == null) {
			classid = "9999";
		}
		initActionBar();
		setContentView(R.layout.activity_doubi);

		douBis = new ArrayList<DouBi>();
		for (int price : PRICES) {
			douBis.add(new DouBi(price, type == 2 ? "捐助" + price + "元" : price * 10 + "豆币"));
		}
		// 最后一行是自填金额
		douBis.add(new DouBi(0, "其他金额"));
		listView = (ListView) findViewById(R.id.doubi_list);
		listView.setAdapter(new DouBiListAdapter(this, douBis, type));
		listView.setOnItemClickListener(this);
		payWebView = (WebView) findViewById(R.id.doubi_pay_webview);
		payWebView.getSettings().setJavaScriptEnabled(true);
		payWebView.setWebViewClient(new WebViewClient());
		payWebView.setVisibility(View.GONE);
		loadBalance(false);
	}

	/** 豆币余额；付款回来后（afterPay）比较，说出结果 */
	private void loadBalance(final boolean afterPay) {
		PayManager.loadPayAccount(app, new DataParserComplete() {
			@Override
			public void parserCompleteSuccess(Object result) {
				int now = ((PayAccount) result).getCountNum();
				// Only a strict increase counts as success. A balance of 100 before and 150 after
				// reports success; an unchanged 100 reports payment not completed.
				if (afterPay && now > balance) {
					AppMsgUtils.showConfirm(DouBiActivity.this, "充值成功，豆币余额" + now);
				} else if (afterPay) {
					AppMsgUtils.showAlert(DouBiActivity.this, "支付未完成，豆币余额仍为" + now);
				}
				// Stored after every successful query, so the next payment is compared against the
				// latest value.
				balance = now;
			}

			@Override
			public void parserCompleteFail(int errorCode) {
				if (afterPay) {
					AppMsgUtils.showAlert(DouBiActivity.this, "查询支付结果失败");
				}
			}
		});
	}

	private void initActionBar() {
		navTitleText.setText(type == 2 ? "爱心捐助" : "购买豆币");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	private void back() {
		if (payWebView.getVisibility() == View.VISIBLE) {
			payWebView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// Donations (type 2) skip the balance check.
			if (type == 1) {
				loadBalance(true);
			}
		} else {
			finish();
			overridePendingTransition(0, R.anim.activity_slide_bottom_out);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here, so it takes the same path as the nav button instead of
		// finishing while the payment page is open.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The last row is the custom-amount row appended in onCreate.
		if (position == douBis.size() - 1) {
			DialogManager.setDoubiPriceDialog(this, this);
		} else {
			pay(douBis.get(position).getPrice());
		}
	}

	@Override
	public void setDoubiPrice(String doubivalue) {
		int price;
		try {
			// Input such as " 30 " is trimmed and parsed. Text that is not a whole number, zero
			// and negative amounts all end at the alert.
			price = Integer.parseInt(doubivalue.trim());
		} catch (NumberFormatException e) {
			price = 0;
		}
		if (price <= 0) {
			AppMsgUtils.showAlert(this, "请输入正确的金额");
			return;
		}
		pay(price);
	}

	/** 打开支付页 */
	private void pay(int price) {
		RequestParams params = new RequestParams();
		params.put("code", app.getUser_2().getSchoolCode());
		params.put("userid", app.getUser_2().getUserid());
		params.put("classid", classid);
		params.put("type", String.valueOf(type));
		params.put("total_fee", String.valueOf(price));
		params.put("syscode", "1");
		params.put("key", new KeyUtils().getKey(app.getUser_2().getUserid()));
		listView.setVisibility(View.GONE);
		payWebView.setVisibility(View.VISIBLE);
		// The payment page opens inside this activity. Its result is known only through the
		// balance check when the user leaves it.
		payWebView.loadUrl(PayManager.getPayPath(params));
	}
}
