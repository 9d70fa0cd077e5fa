package com.selberix.chat.activity;

import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.PinyinComparator;

import java.util.Collections;

	/**教师联系人数据接收**/
	public class ContinuAddGroupMemberActivity$TeacherContactImp implements DataParserComplete{
		/**
		 * Receives the teacher contact load result for the activity.
		 */
		final ContinuAddGroupMemberActivity activity;

		public ContinuAddGroupMemberActivity$TeacherContactImp(ContinuAddGroupMemberActivity activity) {
			this.activity = activity;
		}

		@Override
		public void parserCompleteSuccess(Object obj) {
			// On success the merged list is sorted and regrouped. On failure the cached grouping
			// shown earlier stays.
			LoadDialog.dissPressbar();
            Collections.sort(activity.allContactData, new PinyinComparator());
            activity.handleTeacherContactData(activity.allContactData);   //更新联系人列表
		}
		@Override
		public void parserCompleteFail(int errocode) {
			LoadDialog.dissPressbar();
		}	
	}
