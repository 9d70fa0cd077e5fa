/*
 * Part of the stand-in school server (see SchoolServer): contacts, address books and the timetable.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static schoolserver.SchoolServer.contains;
import static schoolserver.SchoolServer.ok;
import static schoolserver.SchoolServer.reply;
import static schoolserver.SchoolServer.str;

class ContactApi {

	static void register(final SchoolServer s) {
		// a parent's address book: the teachers of the child's class changed after date
		s.route("jxb", "contact/student", r -> {
			JsonObject parent = s.find("accounts", "id", r.get("id"));
			if (parent == null) {
				return reply(AccountApi.UNKNOWN_USER);
			}
			JsonArray data = new JsonArray();
			for (JsonObject teacher : teachers(s, r.get("date"))) {
				if (contains(teacher.getAsJsonArray("classes"), str(parent, "class"))) {
					data.add(contact(teacher, "role", str(teacher, "subject")));
				}
			}
			return s.synced(data);
		});
		// the school's teachers changed after date, with their department's name
		s.route("jxb", "contact/teacher", r -> {
			if (!r.get("code").equals(str(s.state.getAsJsonObject("school"), "code"))) {
				return reply(0);
			}
			JsonArray data = new JsonArray();
			for (JsonObject teacher : teachers(s, r.get("date"))) {
				JsonObject dept = s.find("departments", "id", str(teacher, "dept"));
				data.add(contact(teacher, "dept", dept == null ? "" : str(dept, "name")));
			}
			return s.synced(data);
		});
		s.route("jxb", "common/getclassbyteacher", r -> {
			JsonObject teacher = s.find("accounts", "id", r.get("tid"));
			if (teacher == null) {
				return reply(AccountApi.UNKNOWN_USER);
			}
			JsonArray data = new JsonArray();
			for (String classId : AccountApi.classesOf(teacher)) {
				JsonObject c = s.find("classes", "id", classId);
				data.add(row(classId, c == null ? "" : str(c, "name")));
			}
			return ok("data", data);
		});
		s.route("jxb", "common/cslist", r -> {
			if (s.find("classes", "id", r.get("id")) == null) {
				return reply(0);
			}
			JsonArray data = new JsonArray();
			for (JsonObject student : s.students(r.get("id"))) {
				data.add(row(str(student, "id"), str(student, "name")));
			}
			return ok("data", data);
		});
		s.route("jxb", "contact/sdetail", r -> {
			JsonObject student = s.find("accounts", "id", r.get("sid"));
			if (student == null || !str(student, "usertype").equals("1")) {
				return reply(AccountApi.UNKNOWN_USER);
			}
			JsonObject data = new JsonObject();
			for (String field : new String[]{"name", "address", "email", "code"}) {
				data.addProperty(field, str(student, field));
			}
			data.addProperty("phone", str(student, "parentphone"));
			JsonObject parent = new JsonObject();
			parent.addProperty("fphone", str(student, "parentphone"));
			parent.addProperty("relation", str(student, "relation"));
			JsonArray parents = new JsonArray();
			parents.add(parent);
			data.add("parents", parents);
			return ok("data", data);
		});
		// the week's lessons of a teacher (name: the class) or a student's class (name: the teacher),
		// when the timetable changed after date
		s.route("jxb", "schedule/nindex", r -> {
			JsonObject user = s.find("accounts", "id", r.get("userid"));
			if (user == null) {
				return reply(AccountApi.UNKNOWN_USER);
			}
			boolean teacher = str(user, "usertype").equals("0");
			String changed = str(s.state, "scheduledate");
			JsonArray data = new JsonArray();
			for (JsonElement element : s.list("lessons")) {
				JsonObject lesson = element.getAsJsonObject();
				if (changed.compareTo(r.get("date")) > 0 && (teacher ? str(lesson, "teacher").equals(r.get("userid"))
						: str(lesson, "class").equals(str(user, "class")))) {
					JsonObject c = s.find("classes", "id", str(lesson, "class"));
					for (JsonElement day : lesson.getAsJsonArray("days")) {
						JsonObject row = new JsonObject();
						row.addProperty("section", Integer.parseInt(str(lesson, "section")));
						row.addProperty("day", day.getAsInt());
						row.addProperty("name", teacher ? (c == null ? "" : str(c, "name")) : s.name(str(lesson, "teacher")));
						row.addProperty("subject", str(lesson, "subject"));
						data.add(row);
					}
				}
			}
			JsonObject result = new JsonObject();
			result.addProperty("date", changed);
			result.add("data", data);
			return ok("result", result);
		});
	}

	/** The teacher accounts changed after a date ("" for all). */
	private static java.util.List<JsonObject> teachers(SchoolServer s, String since) {
		java.util.List<JsonObject> teachers = new java.util.ArrayList<JsonObject>();
		for (JsonElement element : s.list("accounts")) {
			JsonObject account = element.getAsJsonObject();
			if (str(account, "usertype").equals("0") && (since.length() == 0 || str(account, "date").compareTo(since) > 0)) {
				teachers.add(account);
			}
		}
		return teachers;
	}

	/** {id, name, <field>: value, phone, email} of an account. */
	private static JsonObject contact(JsonObject account, String field, String value) {
		JsonObject row = row(str(account, "id"), str(account, "name"));
		row.addProperty(field, value);
		row.addProperty("phone", str(account, "mobile"));
		row.addProperty("email", str(account, "email"));
		return row;
	}

	private static JsonObject row(String id, String name) {
		JsonObject row = new JsonObject();
		row.addProperty("id", id);
		row.addProperty("name", name);
		return row;
	}
}
