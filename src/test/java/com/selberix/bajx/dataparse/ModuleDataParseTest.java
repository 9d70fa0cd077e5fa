/*
 * Feeds ModuleDataParse.noticDataParse hand-built replies and checks how it merges pages into the
 * caller's list. It also checks what it stores in NoticePersistence and which sync dates it saves
 * with ConfigFileUtils. reply builds a result with msg 1 and a timestamp, a deldate and one notice
 * per id. Each notice's day ends in its id, so a larger id means a later date. The test ends by
 * checking the order that NoticDateComparator and NoticReplyComparator give.
 */
package com.selberix.bajx.dataparse;

import static org.junit.Assert.assertEquals;

import com.selberix.bajx.AppTest;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.dbmanager.NoticePersistence;
import com.selberix.bajx.entity.NoticReply;
import com.selberix.bajx.entity.Notices;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.NoticDateComparator;
import com.selberix.bajx.utils.NoticReplyComparator;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ModuleDataParseTest extends AppTest {

	/**
	 * Results are checked through the list and the stored rows instead, so both callbacks do
	 * nothing.
	 */
	static final DataParserComplete IGNORE = new DataParserComplete() {
		public void parserCompleteSuccess(Object result) {
		}

		public void parserCompleteFail(int code) {
		}
	};

	static JSONObject reply(String timestamp, String deldate, String... ids) throws Exception {
		StringBuilder data = new StringBuilder();
		for (String id : ids) {
			// Adds a comma before every notice except the first. Appending the id to the date
			// prefix makes it the last digit of the day.
			data.append(data.length() == 0 ? "" : ",").append("{\"id\":\"").append(id).append("\",\"userid\":\"1001\",\"title\":\"t")
					.append(id).append("\",\"remark\":\"r\",\"date\":\"2026-12-1").append(id).append(" 08:00:00\",\"user\":\"张老师\",\"isread\":0}");
		}
		return new JSONObject("{\"msg\":1,\"result\":{\"timestamp\":\"" + timestamp + "\",\"deldate\":\"" + deldate
				+ "\",\"data\":[" + data + "]}}");
	}

	@Test
	public void noticeSyncKeepsDatesStoresPageOneAndWipesOnANewerDeldate() throws Exception {
		logIn(PARENT, PASSWORD);
		ZBApplication app = (ZBApplication) RuntimeEnvironment.getApplication();
		List<Notices> list = new ArrayList<Notices>();
		// Page 1 holds ids 1 and 2, and page 2 holds ids 3 and 2. Id 2 is listed once, so the list
		// has 3 entries. Only page 1's 2 rows are stored, and the saved newest date is page 1's
		// timestamp, which is also the later of the two.
		ModuleDataParse.noticDataParse(app, "1", list, reply("2026-12-14 10:00:00", "1900-01-01", "1", "2"), IGNORE);
		ModuleDataParse.noticDataParse(app, "2", list, reply("2026-12-13 10:00:00", "1900-01-01", "3", "2"), IGNORE);
		assertEquals(3, list.size());
		assertEquals(2, NoticePersistence.selectAllNotice(app, "2001", "10086").size());
		assertEquals("2026-12-14 10:00:00", ConfigFileUtils.getConfigInfo(app, "2001", "noticNewestDate"));

		// A deldate newer than the saved one clears both the list and the stored notices.
		// Afterwards only notice 4 is left, and the new deldate is saved.
		ModuleDataParse.noticDataParse(app, "1", list, reply("2026-12-15 10:00:00", "2026-12-15", "4"), IGNORE);
		assertEquals(1, list.size());
		assertEquals(1, NoticePersistence.selectAllNotice(app, "2001", "10086").size());
		assertEquals("2026-12-15", ConfigFileUtils.getConfigInfo(app, "2001", "noticDelDate"));

		List<Notices> shown = new ArrayList<Notices>(NoticePersistence.selectAllNotice(app, "2001", "10086"));
		// Adds notices 8 and 9, one dated after notice 4 and one before it. Newest first, that
		// gives 8, 4, 9.
		shown.addAll(Arrays.asList(new Notices("2001", "1", "10086", "a", "8", "", "2026-12-18 08:00:00", "", 0),
				new Notices("2001", "1", "10086", "b", "9", "", "2026-12-09 08:00:00", "", 0)));
		Collections.sort(shown, new NoticDateComparator());
		assertEquals("[8, 4, 9]", Arrays.toString(shown.stream().map(Notices::getNoticeid).toArray()));
		List<NoticReply> replies = new ArrayList<NoticReply>(Arrays.asList(new NoticReply("2", "1", "2", "", "", "2026-12-10 13:00:00", 1),
				new NoticReply("1", "2", "1", "", "", "2026-12-10 12:00:00", 0)));
		// The reply with id 1 sorts first. It has both the earlier time and the 0 flag.
		Collections.sort(replies, new NoticReplyComparator());
		assertEquals("1", replies.get(0).getId());
	}
}
