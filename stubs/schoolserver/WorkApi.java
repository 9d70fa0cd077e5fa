/*
 * Part of the stand-in school server (see SchoolServer): homework, hand-ins, praise, replies, the work file upload
 * and the seeded files.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static schoolserver.SchoolServer.contains;
import static schoolserver.SchoolServer.ok;
import static schoolserver.SchoolServer.reply;
import static schoolserver.SchoolServer.str;

class WorkApi {

	/** rid of a reply to the homework itself */
	static final String ROOT = "99999999999999999999999999999999";
	static final String FILE_SERVER = "http://files.example/";

	static void register(final SchoolServer s) throws IOException {
		// new list (json), newest first
		SchoolServer.Handler nlist = r -> {
			JsonObject user = s.find("accounts", "id", r.get("uid"));
			if (user == null) {
				JsonObject refusal = reply(AccountApi.UNKNOWN_USER);
				refusal.addProperty("update", "");
				return refusal;
			}
			// page 1: the works changed since lastdate (that second included: a work made in the second of the
			// last answer is not lost); later pages: all the works, page by page
			boolean firstPage = !r.has("page") || r.get("page").equals("1");
			List<JsonObject> works = new ArrayList<JsonObject>();
			for (JsonObject work : works(s, user)) {
				if (!firstPage || str(work, "modified").compareTo(r.get("lastdate")) >= 0) {
					works.add(work);
				}
			}
			JsonArray data = new JsonArray();
			for (JsonObject work : s.page(works, r, "date")) {
				JsonObject row = new JsonObject();
				row.addProperty("id", str(work, "id"));
				row.addProperty("content", str(work, "content"));
				row.addProperty("subject", subject(s, work));
				row.addProperty("tid", str(work, "tid"));
				row.addProperty("tname", s.name(str(work, "tid")));
				row.addProperty("date", str(work, "date"));
				row.addProperty("reply", replies(s, str(work, "id")).size());
				row.addProperty("support", work.getAsJsonArray("support").size());
				files(row, work.getAsJsonArray("files"), "");
				data.add(row);
			}
			JsonObject reply = ok("data", data);
			reply.addProperty("update", AccountApi.now());
			return reply;
		};
		s.route("jxb", "t/work/list", nlist);
		s.route("jxb", "s/work/list", nlist);
		// old list (sync): page 1 the works newer than date, later pages the works of the days before date
		SchoolServer.Handler list = r -> {
			JsonObject user = s.find("accounts", "id", r.get("userid"));
			if (user == null) {
				return reply(AccountApi.UNKNOWN_USER);
			}
			List<JsonObject> works = new ArrayList<JsonObject>();
			for (JsonObject work : works(s, user)) {
				boolean firstPage = r.get("page").equals("1") || !r.has("page");
				if (firstPage ? str(work, "date").compareTo(r.get("date")) > 0 : str(work, "date").compareTo(r.get("date")) < 0) {
					works.add(work);
				}
			}
			works.sort((a, b) -> str(b, "date").compareTo(str(a, "date")));
			JsonArray data = new JsonArray();
			for (JsonObject work : works.subList(0, Math.min(10, works.size()))) {
				JsonObject row = new JsonObject();
				row.addProperty("id", str(work, "id"));
				row.addProperty("date", str(work, "date"));
				row.addProperty("content", str(work, "content"));
				row.addProperty("subject", subject(s, work));
				if (str(user, "usertype").equals("0")) {
					StringBuilder names = new StringBuilder();
					for (JsonElement classId : work.getAsJsonArray("classes")) {
						JsonObject c = s.find("classes", "id", classId.getAsString());
						names.append(names.length() > 0 ? "," : "").append(c == null ? "" : str(c, "name"));
					}
					row.addProperty("classname", names.toString());
				} else {
					row.addProperty("postuserId", str(work, "tid"));
					row.addProperty("tname", s.name(str(work, "tid")));
				}
				data.add(row);
			}
			return s.synced(data);
		};
		s.route("jxb", "work/teacher", list);
		s.route("jxb", "work/student", list);
		// setting homework: flat (userid, classid, sid, content, date) or json (uid, ids, classid, single, content, time, file)
		s.route("jxb", "work/exe", r -> {
			String tid = r.has("userid") ? r.get("userid") : r.get("uid");
			JsonObject teacher = s.find("accounts", "id", tid);
			if (teacher == null || !str(teacher, "usertype").equals("0")) {
				return reply(AccountApi.UNKNOWN_USER);
			}
			boolean single = r.has("sid") || r.get("single").equals("1");
			JsonArray classes = SchoolServer.array(single || !r.has("ids") ? r.get("classid") : r.get("ids"));
			if (classes.size() == 0 || !r.has("content")) {
				return reply(0);
			}
			JsonObject work = new JsonObject();
			work.addProperty("id", s.nextId("works"));
			work.addProperty("tid", tid);
			work.add("classes", classes);
			work.add("students", single ? SchoolServer.array(r.has("sid") ? r.get("sid") : r.get("ids")) : new JsonArray());
			work.addProperty("content", r.get("content"));
			work.addProperty("date", AccountApi.now());
			work.addProperty("modified", AccountApi.now());
			work.add("files", r.has("file") ? JsonParser.parseString(r.get("file")).getAsJsonArray() : new JsonArray());
			work.add("support", new JsonArray());
			s.list("works").add(work);
			SchoolServer.tell("S1002", single ? work.getAsJsonArray("students") : s.studentIds(classes), r.get("content"));
			return reply(1);
		});
		// a student's hand-in (json: uid, uname, wid, content, file); handing in again replaces it
		s.route("jxb", "s/work/exe", r -> {
			JsonObject student = s.find("accounts", "id", r.get("uid"));
			JsonObject work = s.find("works", "id", r.get("wid"));
			if (student == null || work == null || !visible(work, student)) {
				return reply(0);
			}
			JsonObject old = submission(s, r.get("wid"), r.get("uid"));
			if (old != null) {
				s.list("worksubmits").remove(old);
			}
			JsonObject submit = new JsonObject();
			submit.addProperty("id", s.nextId("worksubmits"));
			submit.addProperty("wid", r.get("wid"));
			submit.addProperty("uid", r.get("uid"));
			submit.addProperty("content", r.get("content"));
			submit.addProperty("date", AccountApi.now());
			submit.add("file", r.has("file") ? JsonParser.parseString(r.get("file")).getAsJsonArray() : new JsonArray());
			s.list("worksubmits").add(submit);
			return reply(1);
		});
		s.route("jxb", "s/work/status", r -> {
			if (s.find("works", "id", r.get("wid")) == null) {
				return reply(0);
			}
			JsonObject data = new JsonObject();
			data.addProperty("status", submission(s, r.get("wid"), r.get("uid")) == null ? 0 : 1);
			return ok("data", data);
		});
		s.route("jxb", "s/work/stu", r -> {
			JsonObject submit = submission(s, r.get("wid"), r.get("uid"));
			JsonArray data = new JsonArray();
			if (submit != null) {
				data.add(submitRow(s, submit));
			}
			return ok("data", data);
		});
		s.route("jxb", "t/work/slist", r -> {
			if (s.find("works", "id", r.get("wid")) == null) {
				JsonObject refusal = reply(0);
				refusal.addProperty("lastdate", "");
				return refusal;
			}
			JsonArray data = new JsonArray();
			for (JsonElement element : s.list("worksubmits")) {
				JsonObject submit = element.getAsJsonObject();
				if (str(submit, "wid").equals(r.get("wid")) && str(submit, "date").compareTo(r.get("lastdate")) > 0) {
					data.add(submitRow(s, submit));
				}
			}
			JsonObject reply = ok("data", data);
			reply.addProperty("lastdate", AccountApi.now());
			return reply;
		});
		s.route("jxb", "t/work/count", r -> {
			if (s.find("works", "id", r.get("wid")) == null) {
				return reply(0);
			}
			int count = 0;
			for (JsonElement element : s.list("worksubmits")) {
				if (str(element.getAsJsonObject(), "wid").equals(r.get("wid"))) {
					count++;
				}
			}
			JsonObject data = new JsonObject();
			data.addProperty("count", count);
			return ok("data", data);
		});
		s.route("jxb", "work/praise", r -> {
			JsonObject work = s.find("works", "id", r.get("wid"));
			if (work == null || !r.has("name")) {
				return reply(0);
			}
			JsonArray support = work.getAsJsonArray("support");
			if (!contains(support, r.get("name"))) {
				support.add(r.get("name"));
				work.addProperty("modified", AccountApi.now());
			}
			JsonObject data = new JsonObject();
			data.addProperty("count", String.valueOf(support.size()));
			StringBuilder names = new StringBuilder();
			for (JsonElement name : support) {
				names.append(names.length() > 0 ? "," : "").append(name.getAsString());
			}
			data.addProperty("name", names.toString());
			return ok("data", data);
		});
		s.route("jxb", "work/cancel", r -> {
			JsonObject work = s.find("works", "id", r.get("wid"));
			if (work == null || !r.has("name")) {
				return reply(0);
			}
			JsonArray support = work.getAsJsonArray("support");
			for (int i = support.size() - 1; i >= 0; i--) {
				if (support.get(i).getAsString().equals(r.get("name"))) {
					support.remove(i);
				}
			}
			work.addProperty("modified", AccountApi.now());
			return reply(1);
		});
		// replies: to the work (rid ROOT) or to a reply; ishow "0" shows it only to the two people
		s.route("jxb", "work/reply", r -> {
			JsonObject work = s.find("works", "id", r.get("wid"));
			if (work == null || s.find("accounts", "id", r.get("uid")) == null || !r.has("content")) {
				return reply(0);
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("id", s.nextId("workreplies"));
			reply.addProperty("wid", r.get("wid"));
			reply.addProperty("rid", r.has("rid") ? r.get("rid") : ROOT);
			reply.addProperty("pid", r.get("uid"));
			reply.addProperty("gid", r.get("rto"));
			reply.addProperty("content", r.get("content"));
			reply.addProperty("date", AccountApi.now());
			reply.addProperty("ishow", r.get("ishow").equals("0") ? "0" : "1");
			s.list("workreplies").add(reply);
			work.addProperty("modified", AccountApi.now());
			return reply(1);
		});
		s.route("jxb", "work/replylist", r -> {
			if (s.find("works", "id", r.get("wid")) == null) {
				return reply(0);
			}
			String uid = r.get("uid");
			List<JsonObject> roots = new ArrayList<JsonObject>();
			for (JsonObject reply : replies(s, r.get("wid"))) {
				if (str(reply, "rid").equals(ROOT) && (str(reply, "ishow").equals("1")
						|| str(reply, "pid").equals(uid) || str(reply, "gid").equals(uid))) {
					JsonObject row = replyRow(s, reply);
					JsonArray children = new JsonArray();
					for (JsonObject child : replies(s, r.get("wid"))) {
						if (str(child, "rid").equals(str(reply, "id"))) {
							JsonObject childRow = replyRow(s, child);
							childRow.add("list", new JsonArray());
							children.add(childRow);
						}
					}
					row.add("list", children);
					roots.add(row);
				}
			}
			JsonArray result = new JsonArray();
			s.page(roots, r, "date").forEach(result::add);
			return ok("result", result);
		});
		// the seeded works', hand-ins', shares' and class space's files are served at their filePath: a picture
		// (type 3) is the plain placeholder PNG beside the data file named after its gfsname, any other file a
		// stand-in of its length
		for (String[] seeded : new String[][]{{"works", "files"}, {"worksubmits", "file"}, {"shares", "files"}, {"spaces", "files"}}) {
			for (JsonElement row : s.list(seeded[0])) {
				for (JsonElement element : row.getAsJsonObject().getAsJsonArray(seeded[1])) {
					JsonObject file = element.getAsJsonObject();
					byte[] bytes = str(file, "type").equals("3") ? SchoolServer.picture(str(file, "gfsname") + ".png")
							: new byte[Integer.parseInt(str(file, "length"))];
					s.route("files", filePath(file), get -> bytes);
				}
			}
		}
		// work file upload (multipart "byteFile"): the file is then served at dxfile/fileRead/<fileid>/<its name>
		s.route("files", "jxb/fileUpload", r -> {
			byte[] bytes = r.files.get("byteFile");
			if (bytes == null) {
				return reply(0);
			}
			String fileid = "work" + System.nanoTime();
			s.route("files", "dxfile/fileRead/" + fileid + "/" + r.get("byteFile.filename"), get -> bytes);
			JsonObject reply = reply(1);
			reply.addProperty("fileid", fileid);
			return reply;
		});
	}

	/** Whether a student sees a work: his class is among its classes and, when it names students, he is one. */
	static boolean visible(JsonObject work, JsonObject student) {
		JsonArray students = work.getAsJsonArray("students");
		return contains(work.getAsJsonArray("classes"), str(student, "class"))
				&& (students == null || students.size() == 0 || contains(students, str(student, "id")));
	}

	/** The works a teacher set, or the works a student has to do. */
	private static List<JsonObject> works(SchoolServer s, JsonObject user) {
		List<JsonObject> works = new ArrayList<JsonObject>();
		for (JsonElement element : s.list("works")) {
			JsonObject work = element.getAsJsonObject();
			if (str(user, "usertype").equals("0") ? str(work, "tid").equals(str(user, "id")) : visible(work, user)) {
				works.add(work);
			}
		}
		return works;
	}

	private static String subject(SchoolServer s, JsonObject work) {
		JsonObject teacher = s.find("accounts", "id", str(work, "tid"));
		return teacher == null ? "" : str(teacher, "subject");
	}

	private static JsonObject submission(SchoolServer s, String wid, String uid) {
		for (JsonElement element : s.list("worksubmits")) {
			JsonObject submit = element.getAsJsonObject();
			if (str(submit, "wid").equals(wid) && str(submit, "uid").equals(uid)) {
				return submit;
			}
		}
		return null;
	}

	private static JsonObject submitRow(SchoolServer s, JsonObject submit) {
		JsonObject row = new JsonObject();
		row.addProperty("id", str(submit, "id"));
		row.addProperty("content", str(submit, "content"));
		row.addProperty("uid", str(submit, "uid"));
		row.addProperty("uname", s.name(str(submit, "uid")));
		row.addProperty("date", str(submit, "date"));
		JsonArray files = new JsonArray();
		for (JsonElement element : submit.getAsJsonArray("file")) {
			JsonObject file = new JsonObject();
			file.addProperty("url", FILE_SERVER + filePath(element.getAsJsonObject()));
			file.addProperty("type", Integer.parseInt(str(element.getAsJsonObject(), "type")));
			files.add(file);
		}
		row.add("file", files);
		return row;
	}

	private static List<JsonObject> replies(SchoolServer s, String wid) {
		List<JsonObject> replies = new ArrayList<JsonObject>();
		for (JsonElement element : s.list("workreplies")) {
			if (str(element.getAsJsonObject(), "wid").equals(wid)) {
				replies.add(element.getAsJsonObject());
			}
		}
		return replies;
	}

	private static JsonObject replyRow(SchoolServer s, JsonObject reply) {
		JsonObject row = new JsonObject();
		row.addProperty("id", str(reply, "id"));
		row.addProperty("gid", str(reply, "gid"));
		row.addProperty("gname", s.name(str(reply, "gid")));
		row.addProperty("content", str(reply, "content"));
		row.addProperty("date", str(reply, "date"));
		row.addProperty("parentId", str(reply, "rid"));
		row.addProperty("pid", str(reply, "pid"));
		row.addProperty("pname", s.name(str(reply, "pid")));
		return row;
	}

	/** A stored file's path on the file server: its URLs end in the file's name, which the app saves it under. */
	static String filePath(JsonObject file) {
		return "dxfile/fileRead/" + str(file, "gfsname") + "/" + str(file, "name");
	}

	/** A work's or share's files as the lists read them: attach, pic, audio and video ("none" when absent). */
	static void files(JsonObject row, JsonArray files, String none) {
		JsonArray attach = new JsonArray();
		JsonArray pic = new JsonArray();
		String audio = none;
		String video = none;
		for (JsonElement element : files) {
			JsonObject file = element.getAsJsonObject();
			String url = FILE_SERVER + filePath(file);
			if (str(file, "type").equals("1")) {
				video = url;
			} else if (str(file, "type").equals("2")) {
				audio = url;
			} else if (str(file, "type").equals("3")) {
				JsonObject img = new JsonObject();
				img.addProperty("img", url);
				pic.add(img);
			} else {
				JsonObject annex = new JsonObject();
				annex.addProperty("url", url);
				annex.addProperty("size", str(file, "length"));
				annex.addProperty("name", str(file, "name"));
				attach.add(annex);
			}
		}
		row.add("attach", attach);
		row.add("pic", pic);
		row.addProperty("audio", audio);
		row.addProperty("video", video);
	}
}
