/*
 * Checks ShareManager's date-based sync of the share feed for a parent. A first load from an early
 * date stores page 1 locally and records the newest date. Later loads that pass that date return
 * only the shares changed since. Every request shares the single answer slot and the complete
 * callback: call clears the slot, runs the request and waits until either callback writes to it.
 * Because success stores the data and failure stores the boxed code in that same slot, each
 * assertion relies on knowing which outcome it expects.
 */
package com.selberix.bajx.datamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selberix.bajx.AppTest;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.dbmanager.SharePersistence;
import com.selberix.bajx.entity.ShareEntity;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.ConfigFileUtils;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ShareManagerTest extends AppTest {

	/**
	 * A one-element array so that the anonymous callback can write to it from inside its methods.
	 */
	private final Object[] answer = new Object[1];
	private final DataParserComplete complete = new DataParserComplete() {
		public void parserCompleteSuccess(Object data) {
			answer[0] = data;
		}

		public void parserCompleteFail(int code) {
			answer[0] = code;
		}
	};

	private Object call(Runnable request) throws Exception {
		// Without this reset, the wait would end at once on the previous request's answer.
		answer[0] = null;
		request.run();
		waitFor("the answer", () -> answer[0] != null);
		return answer[0];
	}

	/** The feed's sync: page 1 stored and dated, a later load with that date gets only what changed since. */
	@Test
	public void theShareFeedSyncsByItsLastDate() throws Exception {
		logIn(PARENT, PASSWORD);
		final ZBApplication app = (ZBApplication) RuntimeEnvironment.getApplication();
		List<ShareEntity> first = (List<ShareEntity>) call(() -> ShareManager.loadShareList(app, "1900-01-01", 1, complete));
		assertEquals(2, first.size());
		// Picks whichever entry has id "1", since the feed order is not fixed, and expects its
		// audio url to be empty.
		assertEquals("", first.get(first.get(0).getId().equals("1") ? 0 : 1).getAudioUrl());
		// Page 1 is also written to SharePersistence under the logged-in user 2001.
		assertTrue(SharePersistence.selectAllShare(app, "2001").containsAll(first));
		final String lastDate = ConfigFileUtils.getConfigInfo(app, "2001", "lastShareDate");
		// 19 characters is the length of a full "yyyy-MM-dd HH:mm:ss" timestamp.
		assertEquals(19, lastDate.length());

		// Sets both shares' modified time earlier than lastDate, so a load from lastDate finds
		// nothing.
		server.find("shares", "id", "1").addProperty("modified", "2000-01-01 00:00:00");
		server.find("shares", "id", "2").addProperty("modified", "2000-01-01 00:00:00");
		assertEquals(0, ((List<ShareEntity>) call(() -> ShareManager.loadShareList(app, lastDate, 1, complete))).size());
		// A reply on share 1 changes it on the server, so it becomes the only share returned from
		// lastDate, now with two replies.
		assertEquals(1, call(() -> ShareManager.submitShareReply(app, "1", "1002", "再接再厉", complete)));
		List<ShareEntity> changed = (List<ShareEntity>) call(() -> ShareManager.loadShareList(app, lastDate, 1, complete));
		assertEquals(1, changed.size());
		assertEquals(2, changed.get(0).getReplyCount());
		// An unknown user id is refused with failure code 4.
		assertEquals(4, call(() -> ShareManager.loadUserShareList(app, "9999", "1900-01-01", 1, complete)));
	}
}
