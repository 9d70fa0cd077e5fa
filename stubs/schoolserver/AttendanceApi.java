/*
 * Part of the stand-in school server (see SchoolServer): attendance, roll call, the day's lessons and QR sign-in.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static schoolserver.SchoolServer.contains;
import static schoolserver.SchoolServer.ok;
import static schoolserver.SchoolServer.reply;
import static schoolserver.SchoolServer.str;

class AttendanceApi {

	static void register(final SchoolServer s) {
		// a teacher's records (of his lessons) or a student's own; page 1 the records changed after date,
		// later pages the records of the days before date
		SchoolServer.Handler list = r -> {
			JsonObject user = s.find("accounts", "id", r.get("userid"));
			if (user == null) {
				return reply(AccountApi.UNKNOWN_USER);
			}
			boolean teacher = str(user, "usertype").equals("0");
			boolean firstPage = r.get("page").equals("1") || !r.has("page");
			List<JsonObject> records = new ArrayList<JsonObject>();
			for (JsonElement element : s.list("attendance")) {
				JsonObject record = element.getAsJsonObject();
				if (str(record, teacher ? "teacher" : "student").equals(r.get("userid")) && (firstPage
						? str(record, "modified").compareTo(r.get("date")) >= 0 : str(record, "date").compareTo(r.get("date")) < 0)) {
					records.add(record);
				}
			}
			records.sort((a, b) -> str(b, "date").compareTo(str(a, "date")));
			JsonArray data = new JsonArray();
			for (JsonObject record : records.subList(0, Math.min(10, records.size()))) {
				JsonObject row = new JsonObject();
				row.addProperty("attid", str(record, "id"));
				row.addProperty("attdate", str(record, "date"));
				row.addProperty("status", Integer.parseInt(str(record, "status")));
				row.addProperty("section", Integer.parseInt(str(record, "section")));
				row.addProperty("teachname", s.name(str(record, "teacher")));
				if (teacher) {
					row.addProperty("studentname", s.name(str(record, "student")));
				} else {
					row.addProperty("subjectname", str(record, "subject"));
				}
				data.add(row);
			}
			return s.synced(data);
		};
		s.route("jxb", "att/teacher", list);
		s.route("jxb", "att/student", list);
		// a teacher's lessons on a day: {pid lesson, pno section, teachname class name, teachid class id}
		s.route("jxb", "att/teach", r -> {
			if (s.find("accounts", "id", r.get("userid")) == null || !r.has("date")) {
				return reply(AccountApi.UNKNOWN_USER);
			}
			JsonArray data = new JsonArray();
			for (JsonObject lesson : lessons(s, "teacher", r.get("userid"), r.get("date"))) {
				JsonObject c = s.find("classes", "id", str(lesson, "class"));
				JsonObject row = new JsonObject();
				row.addProperty("pid", str(lesson, "id"));
				row.addProperty("pno", str(lesson, "section"));
				row.addProperty("teachname", c == null ? "" : str(c, "name"));
				row.addProperty("teachid", str(lesson, "class"));
				data.add(row);
			}
			return ok("data", data);
		});
		// a student's lessons on a day
		s.route("jxb", "schedule/sday", r -> {
			JsonObject student = s.find("accounts", "id", r.get("userid"));
			if (student == null || !r.has("date")) {
				return reply(AccountApi.UNKNOWN_USER);
			}
			JsonArray data = new JsonArray();
			for (JsonObject lesson : lessons(s, "class", str(student, "class"), r.get("date"))) {
				JsonObject row = new JsonObject();
				row.addProperty("section", Integer.parseInt(str(lesson, "section")));
				row.addProperty("subject", str(lesson, "subject"));
				data.add(row);
			}
			return ok("data", data);
		});
		// roll call of a lesson on a day: data [{studentid, status}] of the students not present as normal;
		// the reply lists the lesson's records that are not normal
		s.route("jxb", "att/exe", r -> {
			JsonObject lesson = s.find("lessons", "id", r.get("pid"));
			if (s.find("accounts", "id", r.get("userid")) == null || lesson == null || !r.has("date")) {
				return reply(0);
			}
			JsonArray marks = r.has("data") ? JsonParser.parseString(r.get("data")).getAsJsonArray() : new JsonArray();
			String now = AccountApi.now();
			// students marked before and not now are back to normal (0)
			for (JsonElement element : s.list("attendance")) {
				JsonObject record = element.getAsJsonObject();
				if (str(record, "lesson").equals(r.get("pid")) && str(record, "date").equals(r.get("date"))) {
					record.addProperty("status", "0");
					record.addProperty("modified", now);
				}
			}
			for (JsonElement element : marks) {
				JsonObject mark = element.getAsJsonObject();
				JsonObject record = null;
				for (JsonElement e : s.list("attendance")) {
					JsonObject old = e.getAsJsonObject();
					if (str(old, "lesson").equals(r.get("pid")) && str(old, "date").equals(r.get("date"))
							&& str(old, "student").equals(str(mark, "studentid"))) {
						record = old;
					}
				}
				if (record == null) {
					record = new JsonObject();
					record.addProperty("id", s.nextId("attendance"));
					record.addProperty("lesson", r.get("pid"));
					record.addProperty("date", r.get("date"));
					record.addProperty("section", str(lesson, "section"));
					record.addProperty("student", str(mark, "studentid"));
					record.addProperty("teacher", r.get("userid"));
					record.addProperty("subject", str(lesson, "subject"));
					s.list("attendance").add(record);
				}
				record.addProperty("status", str(mark, "status"));
				record.addProperty("modified", now);
				SchoolServer.tell("S1004", SchoolServer.array(str(mark, "studentid")), "考勤：" + str(lesson, "subject") + " " + r.get("date"));
			}
			JsonArray data = new JsonArray();
			for (JsonElement element : s.list("attendance")) {
				JsonObject record = element.getAsJsonObject();
				if (str(record, "lesson").equals(r.get("pid")) && str(record, "date").equals(r.get("date"))
						&& !str(record, "status").equals("0")) {
					JsonObject row = new JsonObject();
					row.addProperty("studentid", str(record, "student"));
					row.addProperty("status", Integer.parseInt(str(record, "status")));
					data.add(row);
				}
			}
			return ok("data", data);
		});
		// QR sign-in: 1 signed in, 3 not among the sign-in's people, 4 signed before, 0 no such sign-in
		s.route("jxb", "arrived/exe", r -> {
			JsonObject signin = s.find("signins", "id", r.get("id"));
			JsonObject user = s.find("accounts", "id", r.get("userid"));
			JsonObject reply;
			if (signin == null || user == null) {
				reply = reply(0);
			} else if (!contains(signin.getAsJsonArray("users"), r.get("userid"))) {
				reply = reply(3);
			} else if (contains(signin.getAsJsonArray("signed"), r.get("userid"))) {
				reply = reply(4);
			} else {
				signin.getAsJsonArray("signed").add(r.get("userid"));
				reply = reply(1);
			}
			reply.addProperty("name", user == null ? "" : str(user, "name"));
			return reply;
		});
	}

	/** The lessons whose field has the value on the weekday of a date ("yyyy-MM-dd"), by section. */
	private static List<JsonObject> lessons(SchoolServer s, String field, String value, String date) {
		String weekday = String.valueOf(LocalDate.parse(date.substring(0, 10)).getDayOfWeek().getValue());
		List<JsonObject> lessons = new ArrayList<JsonObject>();
		for (JsonElement element : s.list("lessons")) {
			JsonObject lesson = element.getAsJsonObject();
			if (str(lesson, field).equals(value) && contains(lesson.getAsJsonArray("days"), weekday)) {
				lessons.add(lesson);
			}
		}
		lessons.sort((a, b) -> Integer.parseInt(str(a, "section")) - Integer.parseInt(str(b, "section")));
		return lessons;
	}
}
