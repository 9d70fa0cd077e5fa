/*
 * Runs the homework and attendance manager calls against the test server. Answer stores whichever
 * callback fires, and get waits until it holds a value. The homework test adds eleven copies of a
 * work so there are two pages. It reuses the stored lastNWorkDate, likes and unlikes a work, and
 * round-trips a file through FileServerManager. The attendance test syncs all records, then sets a
 * server delete date so the next sync clears both the day map and the local table.
 */
package com.selberix.bajx.datamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selberix.bajx.AppTest;
import com.selberix.bajx.app.Constant;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.entity.Attance;
import com.selberix.bajx.entity.NWork;
import com.selberix.bajx.entity.Support;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.chat.network.utils.FileServerManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The homework and attendance calls through the app's managers, against the server stand-in. */
public class NWorkManagerTest extends AppTest {

	/** What a call answered: its result, or its failure code (as an Integer). */
	static class Answer implements DataParserComplete {
		Object value;

		@Override
		public void parserCompleteSuccess(Object object) {
			value = object;
		}

		@Override
		public void parserCompleteFail(int code) {
			value = code;
		}

		Object get() throws Exception {
			// Waits until a callback has set a value; a success with a null result leaves the
			// value null.
			waitFor("the answer", () -> value != null);
			return value;
		}
	}

	private static ZBApplication app() {
		return (ZBApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void listPagesLikesAndFiles() throws Exception {
		logIn(PARENT, PASSWORD);
		for (int i = 0; i < 11; i++) {
			// Each copy of work 2 gets its own id and a later day, so the copies count as separate
			// dated works.
			JsonObject work = server.find("works", "id", "2").deepCopy();
			work.addProperty("id", String.valueOf(100 + i));
			work.addProperty("date", "2026-11-" + (10 + i) + " 08:00:00");
			server.list("works").add(work);
		}
		Answer first = new Answer();
		NWorkManager.loadNWork(app(), "1900-01-01", 1, first);
		// The first page is capped at 10 works.
		assertEquals(10, ((List<NWork>) first.get()).size());
		// The date stored for user 2001 by the first load is passed to the page 2 request.
		String lastDate = ConfigFileUtils.getConfigInfo(app(), "2001", "lastNWorkDate");
		Answer second = new Answer();
		NWorkManager.loadNWork(app(), lastDate, 2, second);
		// Fifteen works at 10 per page leave 5 for page 2.
		assertEquals(5, ((List<NWork>) second.get()).size()); // 4 seeded for his class, 11 added
		Answer again = new Answer();
		NWorkManager.loadNWork(app(), lastDate, 1, again);
		assertEquals(0, ((List<NWork>) again.get()).size()); // nothing changed since

		Answer like = new Answer();
		NWorkManager.workSupport(app(), "1", like);
		// Liking adds this parent's name after the one already there, with names joined by commas.
		assertEquals("赵雪,李明", ((Support) like.get()).getName());
		Answer cancel = new Answer();
		NWorkManager.workCancelSupport(app(), "1", cancel);
		cancel.get();
		// Cancelling removes only this parent's name from the server's support array.
		assertEquals("[\"赵雪\"]", server.find("works", "id", "1").getAsJsonArray("support").toString());

		File page = new File(app().getCacheDir(), "page.txt");
		Files.write(page.toPath(), "第一页".getBytes("UTF-8"));
		Object[] uploaded = new Object[1];
		// The upload callback stores the server's reply, whose JSON carries the fileid used for
		// the download.
		FileServerManager.uploadWorkFile(page.getPath(), (status, reply) -> uploaded[0] = reply);
		waitFor("the upload", () -> uploaded[0] != null);
		String fileid = new JSONObject(uploaded[0].toString()).getString("fileid");
		Object[] downloaded = new Object[1];
		// The download is addressed by that fileid, and the callback returns the local path, whose
		// content must match what was uploaded.
		FileServerManager.downloadWorkFile("http://files.example/dxfile/fileRead/" + fileid + "/page.txt", fileid, Constant.File_Path,
				(status, path) -> downloaded[0] = path);
		waitFor("the download", () -> downloaded[0] != null);
		assertEquals("第一页", new String(Files.readAllBytes(new File(downloaded[0].toString()).toPath()), "UTF-8"));
	}

	@Test
	public void attendanceSyncsByTimestampAndIsWipedByANewerDelDate() throws Exception {
		logIn(PARENT, PASSWORD);
		HashMap<String, ArrayList<Attance>> days = new HashMap<String, ArrayList<Attance>>();
		Answer first = new Answer();
		// Early dates fetch every record and group the records by day in the map.
		ModuleParseManager.loadAttence(app(), "1900-01-01", "1900-01-01", "1", days, first);
		first.get();
		assertEquals(1, days.get("2026-12-10").size());
		String newest = ConfigFileUtils.getConfigInfo(app(), "2001", "attenceNewestDate");
		// The stored newest date must sort after the record's day, so later syncs do not fetch it
		// again.
		assertTrue(newest.compareTo("2026-12-10") > 0);

		server.list("attendance").remove(0); // deleted on the server, which tells of it by its deldate
		// Setting the server's deldate to the stored newest date is enough to make the next load
		// wipe the user's records.
		server.state.addProperty("deldate", newest);
		Answer second = new Answer();
		ModuleParseManager.loadAttence(app(), newest, "1900-01-01", "1", days, second);
		second.get();
		// The map and the local attance rows for user 2001 are both empty afterwards.
		assertTrue(days.isEmpty());
		assertEquals(0, app().helper.rawQueryquery("select * from attance where userid=?", new String[]{"2001"}).getCount());
	}
}
