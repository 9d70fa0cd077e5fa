/*
 * Part of the stand-in school server (see SchoolServer): start, login, account and binding calls.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Random;

import static schoolserver.SchoolServer.ok;
import static schoolserver.SchoolServer.reply;
import static schoolserver.SchoolServer.str;

class AccountApi {

	static final int UNKNOWN_USER = 4;
	static final int WRONG_PASSWORD = 5;

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	static void register(final SchoolServer s) {
		s.route("jxb", "common/getdate", r -> {
			JsonObject reply = reply(1);
			reply.addProperty("date", LocalDate.now().toString());
			return reply;
		});
		s.route("jxb", "login/new", r -> {
			JsonObject account = s.find("accounts", "account", r.get("username"));
			if (account == null) {
				return reply(UNKNOWN_USER);
			}
			if (!str(account, "password").equals(r.get("password"))) {
				return reply(WRONG_PASSWORD);
			}
			account.addProperty("token", r.get("token"));
			JsonObject data = new JsonObject();
			data.addProperty("code", str(s.state.getAsJsonObject("school"), "code"));
			data.addProperty("userid", str(account, "id"));
			data.addProperty("username", str(account, "name"));
			data.addProperty("schoolname", str(s.state.getAsJsonObject("school"), "name"));
			data.addProperty("usertype", Integer.parseInt(str(account, "usertype")));
			data.addProperty("logincode", str(account, "account"));
			return ok("data", data);
		});
		s.route("jxb", "login/outlogin", r -> {
			JsonObject account = s.find("accounts", "id", r.get("userid"));
			if (account == null) {
				return reply(UNKNOWN_USER);
			}
			// the device logged out gets no more pushes
			account.addProperty("token", "");
			return reply(1);
		});
		s.route("jxb", "updatepwd", r -> {
			JsonObject account = s.find("accounts", "id", r.get("userid"));
			if (account == null) {
				return reply(UNKNOWN_USER);
			}
			if (!str(account, "password").equals(r.get("opwd")) || !r.has("npwd")) {
				return reply(4);
			}
			account.addProperty("password", r.get("npwd"));
			return reply(1);
		});
		s.route("jxb", "account/resetpwd", r -> {
			JsonObject account = s.find("accounts", "id", r.get("userid"));
			if (account == null || !r.has("pwd")) {
				return reply(UNKNOWN_USER);
			}
			account.addProperty("password", r.get("pwd"));
			return reply(1);
		});
		s.route("jxb", "teacher", r -> {
			JsonObject account = s.find("accounts", "id", r.get("userid"));
			if (account == null) {
				return reply(UNKNOWN_USER);
			}
			JsonObject data = new JsonObject();
			data.addProperty("username", str(account, "name"));
			data.addProperty("sex", str(account, "sex"));
			data.addProperty("logincode", str(account, "account"));
			data.addProperty("mobile", str(account, "mobile"));
			data.addProperty("usertype", Integer.parseInt(str(account, "usertype")));
			JsonArray classlist = new JsonArray();
			for (String classId : classesOf(account)) {
				JsonObject c = s.find("classes", "id", classId);
				JsonObject entry = new JsonObject();
				entry.addProperty("classid", classId);
				entry.addProperty("classname", c == null ? "" : str(c, "name"));
				classlist.add(entry);
			}
			data.add("classlist", classlist);
			return ok("data", data);
		});
		s.route("jxbm", "version/check", r -> {
			JsonObject version = s.state.getAsJsonObject("school").getAsJsonObject("version");
			JsonObject data = new JsonObject();
			for (String field : new String[]{"url", "content", "filelenght", "isenforce"}) {
				data.addProperty(field, str(version, field));
			}
			// a newer version than the one the app sends is offered; else there is nothing to update
			return r.has("vcode") && Integer.parseInt(r.get("vcode")) < Integer.parseInt(str(version, "vcode")) ? ok("data", data) : reply(0);
		});
		s.route("jxbm", "v1/update/checkpatch", r -> {
			// the newest patch of the app's version past the one the app has, else nothing to patch
			JsonObject newest = null;
			for (JsonElement element : s.list("patches")) {
				JsonObject patch = element.getAsJsonObject();
				if (str(patch, "appversion").equals(r.get("appversion")) && str(patch, "patchversion").compareTo(
						newest == null ? r.get("patchversion") : str(newest, "patchversion")) > 0) {
					newest = patch;
				}
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("code", newest == null ? 0 : 1);
			if (newest != null) {
				reply.add("params", newest);
			}
			return reply;
		});
		s.route("jxb", "jxm/panel/about", r -> {
			JsonObject school = s.state.getAsJsonObject("school");
			JsonObject data = new JsonObject();
			data.addProperty("codeurl", str(school, "codeurl"));
			data.addProperty("shareurl", str(school, "shareurl"));
			JsonObject reply = ok("data", data);
			reply.addProperty("lastdate", now());
			return reply;
		});
		s.route("jxbm", "panel/list", r -> modules(s, "modules", r));
		s.route("jxb", "teacher/module", r -> modules(s, "usermodules", r));
		s.route("jxb", "account/updatedevice", r -> {
			JsonObject account = s.find("accounts", "id", r.get("uid"));
			if (account == null) {
				return reply(UNKNOWN_USER);
			}
			account.addProperty("token", r.get("token"));
			return reply(1);
		});
		s.route("jxb", "account/upload", r -> {
			JsonObject account = s.find("accounts", "id", r.get("id"));
			if (account == null || r.files.isEmpty()) {
				return reply(UNKNOWN_USER);
			}
			s.photos.put(str(account, "id"), r.files.values().iterator().next());
			return reply(1);
		});
		s.route("photo", "account/photo", r -> s.photos.get(r.get("uid")));
		s.route("jxb", "feedback/index", r -> {
			if (!r.has("uid", "content")) {
				return reply(0);
			}
			JsonObject feedback = new JsonObject();
			for (String field : new String[]{"uid", "uname", "utype", "contact", "content", "vcode"}) {
				feedback.addProperty(field, r.get(field));
			}
			feedback.addProperty("date", now());
			s.list("feedback").add(feedback);
			return reply(1);
		});
		s.route("jxb", "bind/add", r -> {
			JsonObject account = s.find("accounts", "id", r.get("userid"));
			JsonObject other = s.find("accounts", "account", r.get("logincode"));
			// the app's bind errors: 0 failed, 2 not verified (wrong password)
			if (account == null || other == null || account == other) {
				return reply(0);
			}
			if (!str(other, "password").equals(r.get("pwd"))) {
				return reply(2);
			}
			JsonObject bind = bind(account, str(other, "id"));
			if (bind == null) {
				bind = new JsonObject();
				bind.addProperty("id", str(other, "id"));
				binds(account).add(bind);
			}
			// a bind made again (the password verified anew) keeps the password it was made with
			bind.addProperty("pwd", r.get("pwd"));
			return reply(1);
		});
		s.route("jxb", "bind/list", r -> {
			JsonObject account = s.find("accounts", "id", r.get("userid"));
			if (account == null) {
				return reply(UNKNOWN_USER);
			}
			JsonArray data = new JsonArray();
			for (JsonElement bound : binds(account)) {
				JsonObject other = s.find("accounts", "id", str(bound.getAsJsonObject(), "id"));
				JsonObject row = new JsonObject();
				row.addProperty("userid", str(other, "id"));
				row.addProperty("schoolcode", str(s.state.getAsJsonObject("school"), "code"));
				row.addProperty("logincode", str(other, "account"));
				row.addProperty("pwd", str(bound.getAsJsonObject(), "pwd"));
				row.addProperty("usertype", str(other, "usertype"));
				row.addProperty("username", str(other, "name"));
				// 1: the bound account's password has changed since, it must be verified again; 2: verified
				row.addProperty("status", str(other, "password").equals(str(bound.getAsJsonObject(), "pwd")) ? "2" : "1");
				data.add(row);
			}
			return ok("data", data);
		});
		s.route("jxb", "bind/remove", r -> {
			JsonObject account = s.find("accounts", "id", r.get("userid"));
			if (account == null || bind(account, r.get("aid")) == null) {
				return reply(0);
			}
			binds(account).remove(bind(account, r.get("aid")));
			return reply(1);
		});
		s.route("jxb", "mt", r -> {
			if (s.find("accounts", "id", r.get("uid")) == null) {
				return reply(UNKNOWN_USER);
			}
			return ok("data", s.unreadCounts(r.get("uid")));
		});
		s.route("jxb", "bind/mobile", r -> {
			JsonObject account = s.find("accounts", "id", r.get("userid"));
			if (account == null || !r.has("mobile")) {
				return reply(UNKNOWN_USER);
			}
			account.addProperty("mobile", r.get("mobile"));
			return reply(1);
		});
		s.route("sms", "smsport/sendverify", r -> {
			if (!r.has("mobile")) {
				return reply(0);
			}
			String code = String.format("%06d", new Random().nextInt(1000000));
			// the text message sent to the phone
			JsonObject sms = new JsonObject();
			sms.addProperty("mobile", r.get("mobile"));
			sms.addProperty("code", code);
			sms.addProperty("date", now());
			s.list("verifysms").add(sms);
			JsonObject data = new JsonObject();
			data.addProperty("verifycode", code);
			return ok("data", data);
		});
		s.route("jxb", "account/exist", r -> {
			for (JsonElement element : s.list("accounts")) {
				JsonObject account = element.getAsJsonObject();
				if (str(account, "account").equals(r.get("account")) || str(account, "mobile").equals(r.get("account"))) {
					JsonObject data = new JsonObject();
					data.addProperty("code", str(s.state.getAsJsonObject("school"), "code"));
					data.addProperty("userid", str(account, "id"));
					return ok("data", data);
				}
			}
			return reply(0);
		});
		s.route("cms", "article/ncolumn", r -> s.sync("columns", r, null));
	}

	static Iterable<String> classesOf(JsonObject account) {
		java.util.List<String> classes = new java.util.ArrayList<String>();
		if (account.has("classes")) {
			for (JsonElement c : account.getAsJsonArray("classes")) {
				classes.add(c.getAsString());
			}
		} else if (account.has("class")) {
			classes.add(str(account, "class"));
		}
		return classes;
	}

	/** The bind of an account to another ({id, pwd}), or null. */
	private static JsonObject bind(JsonObject account, String otherId) {
		for (JsonElement bound : binds(account)) {
			if (str(bound.getAsJsonObject(), "id").equals(otherId)) {
				return bound.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonArray binds(JsonObject account) {
		if (!account.has("binds")) {
			account.add("binds", new JsonArray());
		}
		return account.getAsJsonArray("binds");
	}

	/**
	 * The modules of a user type, whole, when one of them changed after the lastdate sent (the app
	 * then replaces its list); else none. lastdate out: the latest change.
	 */
	private static JsonObject modules(SchoolServer s, String list, SchoolServer.Request r) {
		JsonArray data = new JsonArray();
		String changed = "";
		for (JsonElement element : s.list(list)) {
			JsonObject module = element.getAsJsonObject();
			String type = str(module, "type");
			if (type.equals("all") || type.equals(r.get("type"))) {
				JsonObject row = new JsonObject();
				row.addProperty("name", str(module, "name"));
				row.addProperty("code", str(module, "code"));
				row.addProperty("no", str(module, "no"));
				data.add(row);
				changed = str(module, "date").compareTo(changed) > 0 ? str(module, "date") : changed;
			}
		}
		if (changed.compareTo(r.get("lastdate")) <= 0) {
			data = new JsonArray();
			changed = r.get("lastdate");
		}
		JsonObject reply = ok("data", data);
		reply.addProperty("lastdate", changed);
		return reply;
	}
}
