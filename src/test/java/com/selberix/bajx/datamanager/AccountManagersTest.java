/*
 * Checks the account-side managers against the test server: module sync by date, and binding and
 * unbinding another account. answer runs a manager call with a callback and waits, returning the
 * success object or an encoded failure code. The module test compares the stored modelLastDate and
 * the local tiles before and after a new module appears on the server. The bind test reads the
 * local bind table after each list refresh.
 */
package com.selberix.bajx.datamanager;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.selberix.bajx.AccountAppTest;
import com.selberix.bajx.dbmanager.BindUserPersistence;
import com.selberix.bajx.dbmanager.ModelPersistence;
import com.selberix.bajx.entity.FunctionModel;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.MD5;

import org.junit.Test;

import java.util.List;

public class AccountManagersTest extends AccountAppTest {

	/** Runs a manager call and returns what it completes with (the failure code as an Integer, negated). */
	interface Call {
		void run(DataParserComplete complete);
	}

	static Object answer(Call call) throws Exception {
		// A one-slot array lets the anonymous callback hand its answer back to this method.
		final Object[] result = new Object[1];
		call.run(new DataParserComplete() {
			public void parserCompleteSuccess(Object object) {
				result[0] = object;
			}

			public void parserCompleteFail(int code) {
				// Encodes a failure as minus the code minus 100, so code 2 becomes -102 and cannot
				// be mistaken for a success object.
				result[0] = -code - 100;
			}
		});
		waitFor("the answer", () -> result[0] != null);
		return result[0];
	}

	@Test
	public void theModuleListSyncsByItsLastDate() throws Exception {
		main(PARENT);
		final String uid = app().getUser_2().getUserid();
		// Waits until the main screen's sync has stored modelLastDate for this user.
		waitFor("the home tiles' date", () -> ConfigFileUtils.getConfigInfo(app(), uid, "modelLastDate").length() > 0);
		String last = ConfigFileUtils.getConfigInfo(app(), uid, "modelLastDate");
		assertEquals("2026-12-01 00:00:00", last);
		// Loading with the stored date returns no modules, because nothing is newer.
		assertEquals(0, ((List<?>) answer(c -> CommonManager.loadModel(app(), last, c))).size());
		int tiles = ModelPersistence.selectModelByUserid(app(), uid).size();
		assertEquals(true, tiles > 0);

		JsonObject wage = new JsonObject();
		wage.addProperty("name", "工资单");
		wage.addProperty("code", "pay");
		wage.addProperty("no", "12");
		wage.addProperty("type", "1");
		wage.addProperty("date", "2026-12-14 08:00:00");
		server.list("modules").add(wage);
		List<FunctionModel> models = (List<FunctionModel>) answer(c -> CommonManager.loadModel(app(), last, c));
		// Once a module dated later is added, the answer lists the stored tiles plus the new one,
		// and the stored date moves to that module's date.
		assertEquals(tiles + 1, models.size());
		assertEquals("2026-12-14 08:00:00", ConfigFileUtils.getConfigInfo(app(), uid, "modelLastDate"));
	}

	@Test
	public void aBoundAccountIsListedUntilRemoved() throws Exception {
		main(TEACHER);
		// A wrong password hash makes the bind fail with code 2, which is read back as -102.
		assertEquals(-102, answer(c -> BindUserManager.bindUser(app(), "1002", "10086", "wanglaoshi", MD5.getMD5Str("1"), "0", c)));
		answer(c -> BindUserManager.bindUser(app(), "1002", "10086", "wanglaoshi", MD5.getMD5Str(PASSWORD), "0", c));
		answer(c -> BindUserManager.bindUserList(app(), c));
		// bindUserList refreshes the local table that BindUserPersistence reads for user 1001.
		assertEquals("王老师", BindUserPersistence.selectAllBindUser(app(), "1001").get(0).getUsername());
		assertEquals(2, BindUserPersistence.selectAllBindUser(app(), "1001").get(0).getBindStatus());
		answer(c -> BindUserManager.removeBindUser(app(), "1001", "1002", c));
		answer(c -> BindUserManager.bindUserList(app(), c));
		assertEquals(0, BindUserPersistence.selectAllBindUser(app(), "1001").size());
	}
}
