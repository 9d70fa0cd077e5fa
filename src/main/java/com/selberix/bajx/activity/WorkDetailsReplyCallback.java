/*
 * Callback for a reply posted to a reply in the thread. On failure it closes the progress dialog
 * and shows an alert. On success it hides the keyboard, closes the edit bar, empties the input,
 * shows the reply button and reloads the thread.
 */
package com.selberix.bajx.activity;

import android.view.View;

import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.KeyboardUtils;
import com.selberix.bajx.utils.LoadDialog;

/**
 * 发送回复信息的回调
 */
class WorkDetailsReplyCallback implements DataParserComplete{
	final WorkDetailsActivity activity;
	WorkDetailsReplyCallback(WorkDetailsActivity activity){
		this.activity=activity;
	}

	@Override
	public void parserCompleteFail(int errorcode) {
		LoadDialog.dissPressbar();
		AppMsgUtils.showAlert(activity, activity.getString(2131099809));
	}

	@Override
	public void parserCompleteSuccess(Object entity) {
		KeyboardUtils.dissJianPan(activity, activity.enterEditText);
		LoadDialog.dissPressbar();
		activity.edit_layout.setVisibility(View.GONE);
		activity.enterEditText.setText("");
		activity.reply_bto.setVisibility(View.VISIBLE);
		// Cleared first because the activity's success handler appends, and the reload brings in
		// the full thread again.
		activity.replies.clear();
		activity.loadWorkReplyDate();
	}
}
