/*
 * Part of the stand-in school server (see SchoolServer): exams, terms and scores.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

import static schoolserver.SchoolServer.contains;
import static schoolserver.SchoolServer.ok;
import static schoolserver.SchoolServer.reply;
import static schoolserver.SchoolServer.str;

class ScoreApi {

	static void register(final SchoolServer s) {
		// a teacher's exams: those of his classes
		s.route("jxb", "exam/elist", r -> {
			JsonObject teacher = s.find("accounts", "id", r.get("userid"));
			if (teacher == null) {
				return reply(AccountApi.UNKNOWN_USER);
			}
			JsonArray data = new JsonArray();
			for (JsonElement element : s.list("exams")) {
				JsonObject exam = element.getAsJsonObject();
				for (String classId : AccountApi.classesOf(teacher)) {
					if (contains(exam.getAsJsonArray("classes"), classId)) {
						JsonObject row = new JsonObject();
						row.addProperty("exid", str(exam, "id"));
						row.addProperty("examname", str(exam, "name"));
						row.addProperty("activate", Integer.parseInt(str(exam, "active")));
						data.add(row);
						break;
					}
				}
			}
			return ok("data", data);
		});
		// a class's marks in an exam: each student's total over the subjects
		s.route("jxb", "exam/clist", r -> {
			JsonObject exam = s.find("exams", "id", r.get("exid"));
			if (exam == null || !contains(exam.getAsJsonArray("classes"), r.get("cid"))) {
				return reply(0);
			}
			JsonArray data = new JsonArray();
			for (JsonObject student : s.students(r.get("cid"))) {
				BigDecimal total = null;
				for (JsonElement element : exam.getAsJsonArray("scores")) {
					JsonObject score = element.getAsJsonObject();
					if (str(score, "sid").equals(str(student, "id"))) {
						total = (total == null ? BigDecimal.ZERO : total).add(new BigDecimal(str(score, "score")));
					}
				}
				JsonObject row = new JsonObject();
				row.addProperty("code", str(student, "code"));
				row.addProperty("name", str(student, "name"));
				row.addProperty("mark", total == null ? "" : total.toPlainString());
				row.addProperty("id", str(student, "id"));
				row.addProperty("no", String.valueOf(data.size() + 1));
				data.add(row);
			}
			return ok("data", data);
		});
		// a student's terms holding an exam of his class, the latest first (the screen opens the first)
		s.route("jxb", "exam/year", r -> {
			JsonObject student = s.find("accounts", "id", r.get("sid"));
			if (student == null) {
				return reply(AccountApi.UNKNOWN_USER);
			}
			JsonArray data = new JsonArray();
			for (int t = s.list("terms").size() - 1; t >= 0; t--) {
				JsonObject term = s.list("terms").get(t).getAsJsonObject();
				for (JsonElement e : s.list("exams")) {
					JsonObject exam = e.getAsJsonObject();
					if (str(exam, "term").equals(str(term, "id")) && contains(exam.getAsJsonArray("classes"), str(student, "class"))) {
						JsonObject row = new JsonObject();
						row.addProperty("id", str(term, "id"));
						row.addProperty("name", str(term, "name"));
						row.addProperty("isactive", Integer.parseInt(str(term, "active")));
						data.add(row);
						break;
					}
				}
			}
			return ok("data", data);
		});
		// a student's scores in the exams of a term
		s.route("jxb", "exam/emlist", r -> {
			JsonObject student = s.find("accounts", "id", r.get("sid"));
			if (student == null || s.find("terms", "id", r.get("yid")) == null) {
				return reply(AccountApi.UNKNOWN_USER);
			}
			JsonArray data = new JsonArray();
			for (JsonElement e : s.list("exams")) {
				JsonObject exam = e.getAsJsonObject();
				if (str(exam, "term").equals(r.get("yid")) && contains(exam.getAsJsonArray("classes"), str(student, "class"))) {
					JsonArray marks = new JsonArray();
					for (JsonElement element : exam.getAsJsonArray("scores")) {
						JsonObject score = element.getAsJsonObject();
						if (str(score, "sid").equals(r.get("sid"))) {
							JsonObject mark = new JsonObject();
							mark.addProperty("subject", str(score, "subject"));
							mark.addProperty("score", str(score, "score"));
							marks.add(mark);
						}
					}
					JsonObject row = new JsonObject();
					row.addProperty("ename", str(exam, "name"));
					row.add("mark", marks);
					data.add(row);
				}
			}
			return ok("data", data);
		});
	}
}
