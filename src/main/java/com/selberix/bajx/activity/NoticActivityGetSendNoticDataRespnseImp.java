/*
 * Handles the server reply for the sent box like the received one, on sendNoticeLists and
 * sendPageIndex, without the push lookup.
 */
package com.selberix.bajx.activity;

import com.selberix.bajx.R;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.NoticDateComparator;

import java.util.Collections;

public class NoticActivityGetSendNoticDataRespnseImp implements DataParserComplete {
	
	final NoticActivity activity;
  
    public NoticActivityGetSendNoticDataRespnseImp(final NoticActivity act) {
      activity = act;
    }

	@Override
	public void parserCompleteFail(int errorCode) {
		LoadDialog.dissPressbar();
		// Undoes the step made by onPullEvent, never going below 1.
		if (activity.sendPageIndex > 1) {
			activity.sendPageIndex--;
		}
	}

	@Override
	public void parserCompleteSuccess(Object result) {
		Collections.sort(activity.sendNoticeLists, new NoticDateComparator());
		// An empty sent box after a successful load switches the empty view to the database_isnull
		// message.
		if (activity.sendNoticeLists.size() == 0)
			activity.emptyText.setText(R.string.database_isnull);
		activity.showLists.clear();
		activity.showLists.addAll(activity.sendNoticeLists);
		activity.noticeAdatper.notifyDataSetChanged();
		LoadDialog.dissPressbar();
	}

}
