/*
 * Shows the accounts bound to the logged-in user, read from local storage, with a trailing "add"
 * row. Tapping a warned account (bind status 1) opens password re-verification, and tapping the
 * last row opens the binding screen. Long-pressing an account asks for confirmation, unbinds it on
 * the server, deletes the local row and broadcasts BINDUSERSUCCESS. This activity's own receiver
 * catches that broadcast and reloads the list, so the same path refreshes the screen after both
 * binding and unbinding.
 */
package com.selberix.bajx.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.BindUserListAdapter;
import com.selberix.bajx.customui.DialogButtonClicked;
import com.selberix.bajx.datamanager.BindUserManager;
import com.selberix.bajx.dbmanager.BindUserPersistence;
import com.selberix.bajx.entity.BindUser;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.GetResponseErrorStr;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.RegisterBroadCastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 已绑定账号列表（表 bind_userinfo）：最后一行“添加关联账号”进入 BindNumberActivity；
 * 带警告的账号重新验证密码；长按解除绑定（bind/remove?）
 */
public class BindUserActivity extends BaseSunshineActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	private ListView listView;
	private BindUserListAdapter adapter;
	/**
	 * The adapter holds this list by reference. loadBindUsers refills it in place, so the field
	 * must not be reassigned.
	 */
	private List<BindUser> bindUsers = new ArrayList<BindUser>();

	/**
	 * Registered in onCreate and unregistered in onDestroy. Any BINDUSERSUCCESS broadcast, whether
	 * from this screen's unbind or from another screen, triggers a full reload from the database.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadBindUsers();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_user);
		navTitleText.setText("绑定账号");
		navLeftBtn.setVisibility(View.VISIBLE);
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.anim_activity_left_out, R.anim.anim_activity_right_out);
			}
		});
		listView = (ListView) findViewById(R.id.bind_user_listview);
		adapter = new BindUserListAdapter(this, bindUsers, imageLoader);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		RegisterBroadCastUtils.registerMyReceiver(this, "com.selberix.bajx.BINDUSERSUCCESS", receiver);
		loadBindUsers();
	}

	/**
	 * Rebuilds the list from the database each time and appends the sentinel last. With two bound
	 * accounts the list has three rows, and position 2 is the add row.
	 */
	final void loadBindUsers() {
		bindUsers.clear();
		bindUsers.addAll(BindUserPersistence.selectAllBindUser(this, app.getUser_2().getUserid()));
		// 最后一行是添加入口，适配器只显示它的名字
		BindUser add = new BindUser();
		add.setUsername("添加关联账号");
		bindUsers.add(add);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BindUser user = bindUsers.get(position);
		// Checked before the status test because the sentinel is a blank BindUser whose status
		// means nothing.
		if (position == bindUsers.size() - 1) {
			startActivity(new Intent(this, BindNumberActivity.class));
		} else if (user.getBindStatus() == 1) {
			Intent intent = new Intent(this, VerifyBindPasswordActivity.class);
			intent.putExtra("userid", user.getBindId());
			intent.putExtra("loginname", user.getLoginName());
			intent.putExtra("isrefresh", false);
			startActivity(intent);
		} else {
			// Other statuses do nothing, and returning here also skips the transition animation.
			return;
		}
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning false leaves the long press unconsumed on the add row, so that row can never
		// be offered for unbinding.
		if (position == bindUsers.size() - 1) {
			return false;
		}
		final BindUser user = bindUsers.get(position);
		app.showDialog(this, "解除绑定", "确定解除与" + user.getUsername() + "的绑定？", "确定", "取消", true,
				new DialogButtonClicked() {
					@Override
					public void DialogButtonClicked(Dialog dialog, int clickCode) {
						dialog.dismiss();
						// Only click code 1, the confirm button, goes on to unbind; the dialog is
						// dismissed either way.
						if (clickCode == 1) {
							removeBindUser(user);
						}
					}
				});
		return true;
	}

	private void removeBindUser(final BindUser user) {
		LoadDialog.showPressbar(this, "正在解除绑定...");
		BindUserManager.removeBindUser(app, app.getUser_2().getUserid(), user.getBindId(), new DataParserComplete() {
			@Override
			public void parserCompleteSuccess(Object object) {
				LoadDialog.dissPressbar();
				// The local row is removed only after the server confirms. The broadcast then
				// makes the receiver reload the list without the removed account.
				BindUserPersistence.deleteOnlyBindUser(BindUserActivity.this, app.getUser_2().getUserid(),
						user.getBindId());
				AppMsgUtils.showConfirm(BindUserActivity.this, "解除绑定成功");
				Intent intent = new Intent("com.selberix.bajx.BINDUSERSUCCESS");
				intent.putExtra("remove", true);
				sendBroadcast(intent);
			}

			@Override
			public void parserCompleteFail(int code) {
				LoadDialog.dissPressbar();
				AppMsgUtils.showAlert(BindUserActivity.this, GetResponseErrorStr.getRemoveBindErrorStr(code));
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
}
