/*
 * Part of the stand-in school server (see SchoolServer): notices, their replies, receivers and the notice page.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static schoolserver.SchoolServer.contains;
import static schoolserver.SchoolServer.ok;
import static schoolserver.SchoolServer.reply;
import static schoolserver.SchoolServer.str;

class NoticeApi {

	static void register(final SchoolServer s) {
		// received notices: the notices whose "to" holds the user
		s.route("jxb", "message/nindex", r -> {
			if (s.find("accounts", "id", r.get("userid")) == null) {
				return reply(AccountApi.UNKNOWN_USER);
			}
			JsonArray data = new JsonArray();
			for (JsonObject notice : s.page(notices(s, r, "to"), r, "date")) {
				JsonObject row = row(notice);
				row.addProperty("userid", str(notice, "userid"));
				row.addProperty("user", s.name(str(notice, "userid")));
				row.addProperty("isread", contains(notice.getAsJsonArray("readby"), r.get("userid")) ? 1 : 0);
				data.add(row);
			}
			return s.synced(data);
		});
		// sent notices
		s.route("jxb", "message/nlist", r -> {
			if (s.find("accounts", "id", r.get("userid")) == null) {
				return reply(AccountApi.UNKNOWN_USER);
			}
			JsonArray data = new JsonArray();
			for (JsonObject notice : s.page(notices(s, r, "userid"), r, "date")) {
				data.add(row(notice));
			}
			return s.synced(data);
		});
		s.route("jxb", "message/read", r -> {
			JsonObject notice = s.find("notices", "id", r.get("msgid"));
			if (notice == null || !contains(notice.getAsJsonArray("to"), r.get("userid"))) {
				return reply(0);
			}
			if (!contains(notice.getAsJsonArray("readby"), r.get("userid"))) {
				notice.getAsJsonArray("readby").add(r.get("userid"));
			}
			return reply(1);
		});
		// sending: to people (uids), to a class or some of its students (classid, sid), to departments (deptid)
		s.route("jxb", "message/exe", r -> send(s, r, receivers(s, r)));
		s.route("jxb", "message/exedept", r -> {
			JsonArray to = new JsonArray();
			JsonArray depts = SchoolServer.array(r.get("deptid"));
			for (JsonElement element : s.list("accounts")) {
				JsonObject account = element.getAsJsonObject();
				if (str(account, "usertype").equals("0") && (contains(depts, "0") || contains(depts, str(account, "dept")))) {
					to.add(str(account, "id"));
				}
			}
			return send(s, r, to);
		});
		s.route("jxb", "message/reply", r -> {
			JsonObject notice = s.find("notices", "id", r.get("msgid"));
			if (notice == null || s.find("accounts", "id", r.get("uid")) == null || !r.has("content")) {
				return reply(0);
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("id", s.nextId("noticereplies"));
			reply.addProperty("msgid", r.get("msgid"));
			reply.addProperty("pid", r.get("uid"));
			reply.addProperty("gid", r.get("gid"));
			reply.addProperty("content", r.get("content"));
			reply.addProperty("date", AccountApi.now());
			reply.addProperty("type", str(notice, "userid").equals(r.get("uid")) ? 1 : 0);
			s.list("noticereplies").add(reply);
			return reply(1);
		});
		// the sender sees every reply; a receiver sees the ones between him and others
		s.route("jxb", "message/replylist", r -> {
			JsonObject notice = s.find("notices", "id", r.get("msgid"));
			if (notice == null) {
				return reply(0);
			}
			List<JsonObject> replies = new ArrayList<JsonObject>();
			for (JsonObject reply : replies(s, r.get("msgid"))) {
				String uid = r.get("uid");
				if (str(notice, "userid").equals(uid) || str(reply, "pid").equals(uid) || str(reply, "gid").equals(uid)) {
					JsonObject row = reply.deepCopy();
					row.addProperty("user", s.name(str(reply, "pid")));
					replies.add(row);
				}
			}
			JsonArray result = new JsonArray();
			s.page(replies, r, "date").forEach(result::add);
			return ok("result", result);
		});
		s.route("jxb", "message/count", r -> {
			if (s.find("notices", "id", r.get("msgid")) == null) {
				return reply(0);
			}
			JsonObject result = new JsonObject();
			result.addProperty("count", replies(s, r.get("msgid")).size());
			return ok("result", result);
		});
		// the user's messages (cms): the notices he received
		s.route("cms", "message/list", r -> {
			if (s.find("accounts", "id", r.get("userid")) == null) {
				return reply(AccountApi.UNKNOWN_USER);
			}
			JsonArray data = new JsonArray();
			for (JsonObject notice : s.page(notices(s, r, "to"), r, "date")) {
				JsonObject row = new JsonObject();
				row.addProperty("id", str(notice, "id"));
				row.addProperty("content", str(notice, "title") + "：" + str(notice, "content"));
				row.addProperty("status", contains(notice.getAsJsonArray("readby"), r.get("userid")) ? 1 : 0);
				row.addProperty("sname", s.name(str(notice, "userid")));
				row.addProperty("sdate", str(notice, "date"));
				data.add(row);
			}
			return ok("data", data);
		});
		s.route("page", "message/content", r -> {
			JsonObject notice = s.find("notices", "id", r.get("id"));
			if (notice == null) {
				return "<html><body><p>通知不存在</p></body></html>";
			}
			return "<html><head><meta charset=\"utf-8\"><title>" + html(str(notice, "title")) + "</title></head><body><h3>"
					+ html(str(notice, "title")) + "</h3><p>" + html(s.name(str(notice, "userid"))) + " " + str(notice, "date")
					+ "</p><p>" + html(str(notice, "content")).replace("\n", "<br>") + "</p></body></html>";
		});
		// receivers to pick from: the teacher's classes with their students, the departments with their teachers
		s.route("jxb", "t/contact/classlist", r -> {
			JsonObject teacher = s.find("accounts", "id", r.get("tid"));
			if (teacher == null) {
				return reply(AccountApi.UNKNOWN_USER);
			}
			JsonArray data = s.classGroups(AccountApi.classesOf(teacher), "slist", "phone");
			JsonObject reply = ok("data", data);
			reply.addProperty("date", AccountApi.now());
			return reply;
		});
		s.route("jxb", "t/contact/deptlist", r -> {
			if (s.find("accounts", "id", r.get("tid")) == null) {
				return reply(AccountApi.UNKNOWN_USER);
			}
			JsonArray data = s.deptGroups("tlist", "phone");
			JsonObject reply = ok("data", data);
			reply.addProperty("date", AccountApi.now());
			return reply;
		});
		// departments to send to; the first row, id 0, stands for all of them
		s.route("jxb", "common/dept", r -> {
			if (s.find("accounts", "id", r.get("userid")) == null) {
				return reply(AccountApi.UNKNOWN_USER);
			}
			JsonArray data = new JsonArray();
			JsonObject all = new JsonObject();
			all.addProperty("id", "0");
			all.addProperty("name", "所有部门");
			all.addProperty("no", "0");
			data.add(all);
			for (JsonElement dept : s.list("departments")) {
				data.add(dept);
			}
			return ok("data", data);
		});
	}

	/**
	 * The notices whose field ("to" or "userid") holds the user; on page 1 only those not older than
	 * the request's date (the last sync).
	 */
	private static List<JsonObject> notices(SchoolServer s, SchoolServer.Request r, String field) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		// later pages, and a client whose deldate is older (it wipes its table), get all of them
		boolean later = r.has("page") && !r.get("page").equals("1")
				|| r.get("deldate").compareTo(s.state.has("deldate") ? str(s.state, "deldate") : "1900-01-01") < 0;
		for (JsonElement element : s.list("notices")) {
			JsonObject notice = element.getAsJsonObject();
			boolean mine = field.equals("to") ? contains(notice.getAsJsonArray("to"), r.get("userid"))
					: str(notice, "userid").equals(r.get("userid"));
			if (mine && (later || str(notice, "date").compareTo(r.get("date")) >= 0)) {
				rows.add(notice);
			}
		}
		return rows;
	}

	private static JsonObject row(JsonObject notice) {
		JsonObject row = new JsonObject();
		row.addProperty("id", str(notice, "id"));
		row.addProperty("title", str(notice, "title"));
		String content = str(notice, "content");
		row.addProperty("remark", content.length() > 50 ? content.substring(0, 50) + "…" : content);
		row.addProperty("date", str(notice, "date"));
		return row;
	}

	/** Receivers of message/exe: the people named (uids), some students of a class (classid, sid) or whole classes (classid). */
	private static JsonArray receivers(SchoolServer s, SchoolServer.Request r) {
		if (r.has("uids")) {
			return SchoolServer.array(r.get("uids"));
		}
		if (r.has("sid")) {
			return SchoolServer.array(r.get("sid"));
		}
		return s.studentIds(SchoolServer.array(r.get("classid")));
	}

	private static JsonObject send(SchoolServer s, SchoolServer.Request r, JsonArray to) {
		if (s.find("accounts", "id", r.get("userid")) == null) {
			return reply(AccountApi.UNKNOWN_USER);
		}
		if (!r.has("title", "content") || to.size() == 0) {
			return reply(0);
		}
		JsonObject notice = new JsonObject();
		notice.addProperty("id", s.nextId("notices"));
		notice.addProperty("userid", r.get("userid"));
		notice.addProperty("title", r.get("title"));
		notice.addProperty("content", r.get("content"));
		notice.addProperty("date", AccountApi.now());
		notice.add("to", to);
		notice.add("readby", new JsonArray());
		s.list("notices").add(notice);
		SchoolServer.tell("S1001", to, r.get("title"));
		return reply(1);
	}

	private static List<JsonObject> replies(SchoolServer s, String msgid) {
		List<JsonObject> replies = new ArrayList<JsonObject>();
		for (JsonElement element : s.list("noticereplies")) {
			if (str(element.getAsJsonObject(), "msgid").equals(msgid)) {
				replies.add(element.getAsJsonObject());
			}
		}
		return replies;
	}

	private static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
