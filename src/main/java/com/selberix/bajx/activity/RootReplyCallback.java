/*
 * Callback for a reply posted to the homework itself. On failure it closes the progress dialog and
 * shows an alert. On success it hides the keyboard, swaps the edit bar back to the reply bar,
 * empties the input and reloads the reply list.
 */
package com.selberix.bajx.activity;

import android.view.View;

import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.KeyboardUtils;
import com.selberix.bajx.utils.LoadDialog;

/**
 * 回复作业的回调
 */
class RootReplyCallback implements DataParserComplete {
	final WorkDetailsActivity activity;
	RootReplyCallback(WorkDetailsActivity activity){
		this.activity = activity;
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
		activity.reply_layout.setVisibility(View.VISIBLE);
		activity.enterEditText.setText("");
		// The list is cleared before reloading because the activity's success handler appends what
		// it fetches; without this every reply would appear twice.
		activity.replies.clear();
		activity.loadWorkReplyDate();
	}
}
