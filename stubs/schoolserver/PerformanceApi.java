/*
 * Part of the stand-in school server (see SchoolServer): performance records, term comments and a class's students.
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

class PerformanceApi {

	static void register(final SchoolServer s) {
		// a teacher's records, one row per student of each record
		s.route("jxb", "per/clist", r -> {
			if (s.find("accounts", "id", r.get("userid")) == null) {
				return reply(AccountApi.UNKNOWN_USER);
			}
			JsonArray data = new JsonArray();
			for (JsonObject record : s.page(rows(s, "performances", "teacher", r.get("userid")), r, "date")) {
				JsonObject c = s.find("classes", "id", str(record, "class"));
				for (JsonElement student : record.getAsJsonArray("students")) {
					JsonObject row = new JsonObject();
					row.addProperty("id", str(record, "id"));
					row.addProperty("cname", c == null ? "" : str(c, "name"));
					row.addProperty("date", str(record, "date"));
					row.addProperty("content", str(record, "content"));
					row.addProperty("sname", s.name(student.getAsString()));
					data.add(row);
				}
			}
			return ok("data", data);
		});
		// a student's records
		s.route("jxb", "per/stulist", r -> {
			if (s.find("accounts", "id", r.get("sid")) == null) {
				return reply(AccountApi.UNKNOWN_USER);
			}
			List<JsonObject> records = new ArrayList<JsonObject>();
			for (JsonElement element : s.list("performances")) {
				if (contains(element.getAsJsonObject().getAsJsonArray("students"), r.get("sid"))) {
					records.add(element.getAsJsonObject());
				}
			}
			JsonArray data = new JsonArray();
			for (JsonObject record : s.page(records, r, "date")) {
				JsonObject teacher = s.find("accounts", "id", str(record, "teacher"));
				JsonObject row = new JsonObject();
				row.addProperty("id", str(record, "id"));
				row.addProperty("date", str(record, "date"));
				row.addProperty("content", str(record, "content"));
				row.addProperty("tname", teacher == null ? "" : str(teacher, "name"));
				row.addProperty("subject", teacher == null ? "" : str(teacher, "subject"));
				data.add(row);
			}
			return ok("data", data);
		});
		// a new record: teachid is the class, sid the students
		s.route("jxb", "per/exe", r -> {
			if (s.find("accounts", "id", r.get("userid")) == null) {
				return reply(AccountApi.UNKNOWN_USER);
			}
			JsonArray students = SchoolServer.array(r.get("sid"));
			if (students.size() == 0 || !r.has("teachid", "content")) {
				return reply(0);
			}
			JsonObject record = new JsonObject();
			record.addProperty("id", s.nextId("performances"));
			record.addProperty("teacher", r.get("userid"));
			record.addProperty("class", r.get("teachid"));
			record.add("students", students);
			record.addProperty("content", r.get("content"));
			record.addProperty("date", AccountApi.now());
			s.list("performances").add(record);
			SchoolServer.tell("S1005", students, r.get("content"));
			return reply(1);
		});
		// the comments on a student
		s.route("jxb", "comment/slist", r -> {
			if (s.find("accounts", "id", r.get("userid")) == null) {
				return reply(AccountApi.UNKNOWN_USER);
			}
			JsonArray data = new JsonArray();
			for (JsonObject comment : s.page(rows(s, "comments", "student", r.get("userid")), r, "date")) {
				JsonObject row = commentRow(s, comment);
				row.addProperty("tname", s.name(str(comment, "teacher")));
				data.add(row);
			}
			return ok("data", data);
		});
		// the comments a teacher wrote
		s.route("jxb", "comment/tlist", r -> {
			if (s.find("accounts", "id", r.get("userid")) == null) {
				return reply(AccountApi.UNKNOWN_USER);
			}
			JsonArray data = new JsonArray();
			for (JsonObject comment : s.page(rows(s, "comments", "teacher", r.get("userid")), r, "date")) {
				JsonObject student = s.find("accounts", "id", str(comment, "student"));
				JsonObject c = student == null ? null : s.find("classes", "id", str(student, "class"));
				JsonObject row = commentRow(s, comment);
				row.addProperty("cname", c == null ? "" : str(c, "name"));
				row.addProperty("sname", student == null ? "" : str(student, "name"));
				data.add(row);
			}
			return ok("data", data);
		});
		// the students of a class the teacher has already commented on this term
		s.route("jxb", "comment/elist", r -> {
			if (s.find("accounts", "id", r.get("userid")) == null) {
				return reply(AccountApi.UNKNOWN_USER);
			}
			JsonObject term = s.find("terms", "active", "1");
			JsonArray data = new JsonArray();
			for (JsonObject student : s.students(r.get("cid"))) {
				for (JsonObject comment : rows(s, "comments", "teacher", r.get("userid"))) {
					if (str(comment, "student").equals(str(student, "id")) && term != null && str(comment, "term").equals(str(term, "id"))) {
						JsonObject row = new JsonObject();
						row.addProperty("sid", str(student, "id"));
						data.add(row);
						break;
					}
				}
			}
			return ok("data", data);
		});
		// a new comment on a student of the class, for the current term
		s.route("jxb", "comment/exe", r -> {
			JsonObject student = s.find("accounts", "id", r.get("sid"));
			if (s.find("accounts", "id", r.get("userid")) == null || student == null) {
				return reply(AccountApi.UNKNOWN_USER);
			}
			JsonObject term = s.find("terms", "active", "1");
			if (!r.has("content") || !str(student, "class").equals(r.get("cid")) || term == null) {
				return reply(0);
			}
			JsonObject comment = new JsonObject();
			comment.addProperty("id", s.nextId("comments"));
			comment.addProperty("teacher", r.get("userid"));
			comment.addProperty("student", r.get("sid"));
			comment.addProperty("term", str(term, "id"));
			comment.addProperty("content", r.get("content"));
			comment.addProperty("date", AccountApi.now());
			s.list("comments").add(comment);
			SchoolServer.tell("S1006", SchoolServer.array(r.get("sid")), r.get("content"));
			return reply(1);
		});
		// a class's students (sync): all of them to a client that has none yet (its date older than the school's data)
		s.route("jxb", "common/nstu", r -> {
			if (s.find("classes", "id", r.get("id")) == null) {
				return reply(0);
			}
			JsonArray data = new JsonArray();
			if (r.get("date").compareTo(str(s.state.getAsJsonObject("school"), "date")) < 0) {
				for (JsonObject student : s.students(r.get("id"))) {
					JsonObject row = new JsonObject();
					row.addProperty("id", str(student, "id"));
					row.addProperty("name", str(student, "name"));
					row.addProperty("code", str(student, "code"));
					data.add(row);
				}
			}
			return s.synced(data);
		});
	}

	private static List<JsonObject> rows(SchoolServer s, String list, String field, String value) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement element : s.list(list)) {
			if (str(element.getAsJsonObject(), field).equals(value)) {
				rows.add(element.getAsJsonObject());
			}
		}
		return rows;
	}

	private static JsonObject commentRow(SchoolServer s, JsonObject comment) {
		JsonObject term = s.find("terms", "id", str(comment, "term"));
		JsonObject row = new JsonObject();
		row.addProperty("id", str(comment, "id"));
		row.addProperty("yname", term == null ? "" : str(term, "name"));
		row.addProperty("content", str(comment, "content"));
		row.addProperty("date", str(comment, "date"));
		return row;
	}
}
