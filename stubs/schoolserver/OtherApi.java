/*
 * Part of the stand-in school server (see SchoolServer): reports and the debug menu's calls.
 */
package schoolserver;

import com.google.gson.JsonObject;

import static schoolserver.SchoolServer.ok;
import static schoolserver.SchoolServer.reply;
import static schoolserver.SchoolServer.str;

class OtherApi {

	/** The school code that the debug menu (TestDetailActivity) sends: this school's state, raw. */
	static final String DEBUG_CODE = "1000";

	static void register(final SchoolServer s) {
		// a share reported for one of five reasons (type 0-4)
		s.route("jxb", "share/alarm", r -> {
			if (s.find("shares", "id", r.get("sid")) == null || s.find("accounts", "id", r.get("uid")) == null
					|| !r.get("type").matches("[0-4]")) {
				return reply(0);
			}
			JsonObject report = new JsonObject();
			for (String field : new String[]{"sid", "uid", "type", "classify"}) {
				report.addProperty(field, r.get(field));
			}
			report.addProperty("date", AccountApi.now());
			s.list("sharereports").add(report);
			return reply(1);
		});
		// the debug menu's calls that no screen makes: the rows of a state list
		String[][] lists = {{"article/column", "columns"}, {"article/content", "articles"}, {"message/list", "notices"},
				{"plan", "works"}, {"schedule", "lessons"}, {"att/clist", "classes"}, {"att/stulist", "attendance"},
				{"work/tlist", "works"}, {"work/slist", "worksubmits"}, {"exam/slist", "exams"}};
		for (final String[] list : lists) {
			s.route("jxb", list[0], r -> school(s, r) ? ok("data", s.list(list[1]).deepCopy()) : reply(0));
		}
		s.route("jxb", "message/content", r -> {
			JsonObject notice = s.find("notices", "id", r.get("id"));
			return school(s, r) && notice != null ? ok("data", notice.deepCopy()) : reply(0);
		});
		s.route("jxb", "contact/tdetail", r -> {
			JsonObject teacher = s.find("accounts", "id", r.get("id"));
			if (!school(s, r) || teacher == null || !str(teacher, "usertype").equals("0")) {
				return reply(0);
			}
			JsonObject data = new JsonObject();
			for (String field : new String[]{"id", "name", "mobile", "email", "subject"}) {
				data.addProperty(field, str(teacher, field));
			}
			return ok("data", data);
		});
	}

	/** True when the request names this school, by its code or the debug code. */
	private static boolean school(SchoolServer s, SchoolServer.Request r) {
		return r.get("code").equals(DEBUG_CODE) || r.get("code").equals(str(s.state.getAsJsonObject("school"), "code"));
	}
}
