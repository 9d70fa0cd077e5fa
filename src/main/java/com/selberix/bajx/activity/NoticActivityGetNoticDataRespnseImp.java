/*
 * Handles the server reply for the received box. On success it sorts noticeLists, copies it into
 * showLists and redraws the list. On the first page it also opens the details of the notice named
 * by a pushNoticId extra in the activity's intent.
 */
package com.selberix.bajx.activity;

import android.content.Intent;

import com.selberix.bajx.R;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.NoticDateComparator;

import java.util.Collections;

public class NoticActivityGetNoticDataRespnseImp implements DataParserComplete {
	
	final NoticActivity activity;
  
    public NoticActivityGetNoticDataRespnseImp(final NoticActivity act) {
      activity = act;
    }

	@Override
	public void parserCompleteFail(int errorCode) {
		// On failure the progress bar is closed and a next page is asked again on the next pull.
		// The lists keep what they showed.
		LoadDialog.dissPressbar();
		// Example: a failing page 3 takes pageIndex back to 2; page 1 stays 1.
		if (activity.pageIndex > 1) {
			activity.pageIndex--;
		}
	}

	@Override
	public void parserCompleteSuccess(Object result) {
		LoadDialog.dissPressbar();

		Collections.sort(activity.noticeLists, new NoticDateComparator());
		
		activity.showLists.clear();
		activity.showLists.addAll(activity.noticeLists);
		activity.noticeAdatper.notifyDataSetChanged();
		
		String noticId = activity.getIntent().getStringExtra("pushNoticId");

		// Only page 1 results are searched, and only when the screen was started with a
		// pushNoticId; later pages or a normal start stop here.
		if (activity.pageIndex !=1 || noticId == null)
			return;
		// The first notice whose id matches is opened with the same extras as an item click; if
		// none matches, nothing opens.
		for (int i = 0; i < activity.showLists.size(); i++) {

			if (activity.showLists.get(i).getNoticeid().equals(noticId)) {

				Intent intent = new Intent(activity, NoticeDetailsActivity.class);
				intent.putExtra("noticeid", noticId);
				intent.putExtra("readStatu", activity.showLists.get(i).getRead_status());
				intent.putExtra("editorid", activity.showLists.get(i).getEditorid());
				if (!activity.isleft) {
					intent.putExtra("isSend", true);
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				return;
			}
		}

	}

}
