package com.selberix.chat.activity;

import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.PinyinComparator;

import java.util.Collections;

	/**学生联系人数据接收**/
	public class ContinuAddGroupMemberActivity$StudentConstactImp implements DataParserComplete{
		/**
		 * Receives the student contact load result for the activity.
		 */
		final ContinuAddGroupMemberActivity activity;

		public ContinuAddGroupMemberActivity$StudentConstactImp(ContinuAddGroupMemberActivity activity) {
			this.activity = activity;
		}

		@Override
		public void parserCompleteSuccess(Object obj) {
			LoadDialog.dissPressbar();
			// Re-sorted here because the loader appended new entries to the shared list after the
			// cached ones.
			Collections.sort(activity.allContactData, new PinyinComparator());
			activity.handleStudentContactData(activity.allContactData);
		}
		@Override
		public void parserCompleteFail(int errocode) {
			LoadDialog.dissPressbar();
			// An error code of 0 closes the spinner without an alert.
			if(errocode != 0) AppMsgUtils.showAlert(activity, "网络异常，请稍后再试");
		}
	}
