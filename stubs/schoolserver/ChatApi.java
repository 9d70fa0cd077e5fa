/*
 * Part of the stand-in school server (see SchoolServer): the old HTTP chat, chat targets and user names.
 * State: "chats" [{id, from, to, name (the sender's), content, date, usertype (the sender's), delivered}].
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static schoolserver.SchoolServer.ok;
import static schoolserver.SchoolServer.reply;
import static schoolserver.SchoolServer.str;

class ChatApi {

	static void register(final SchoolServer s) {
		// the messages to a user not fetched yet; each is handed out once
		s.route("cms", "chat/list", r -> {
			if (s.find("accounts", "id", r.get("userid")) == null) {
				return reply(AccountApi.UNKNOWN_USER);
			}
			JsonArray data = new JsonArray();
			for (JsonElement element : s.list("chats")) {
				JsonObject chat = element.getAsJsonObject();
				if (str(chat, "to").equals(r.get("userid")) && !chat.get("delivered").getAsBoolean()) {
					chat.addProperty("delivered", true);
					JsonObject row = new JsonObject();
					row.addProperty("id", str(chat, "from"));
					row.addProperty("name", str(chat, "name"));
					row.addProperty("content", str(chat, "content"));
					row.addProperty("date", str(chat, "date"));
					row.addProperty("usertype", Integer.parseInt(str(chat, "usertype")));
					data.add(row);
				}
			}
			return ok("data", data);
		});
		// id: one target "1001|1" or a class's students "2001|0,2002|0"
		s.route("cms", "chat/exe", r -> {
			JsonObject sender = s.find("accounts", "id", r.get("sid"));
			if (sender == null || !r.has("id", "content")) {
				return reply(AccountApi.UNKNOWN_USER);
			}
			String date = AccountApi.now();
			for (String target : r.get("id").split(",")) {
				JsonObject chat = new JsonObject();
				chat.addProperty("id", s.nextId("chats"));
				chat.addProperty("from", str(sender, "id"));
				chat.addProperty("to", target.split("\\|")[0].trim());
				chat.addProperty("name", str(sender, "name"));
				chat.addProperty("content", r.get("content"));
				chat.addProperty("date", date);
				chat.addProperty("usertype", str(sender, "usertype"));
				chat.addProperty("delivered", false);
				s.list("chats").add(chat);
			}
			JsonObject answer = reply(1);
			answer.addProperty("date", date);
			return answer;
		});
		// the school's teachers
		s.route("jxb", "contact/slist", r -> {
			JsonArray data = new JsonArray();
			for (JsonElement element : s.list("accounts")) {
				JsonObject account = element.getAsJsonObject();
				if (str(account, "usertype").equals("0")) {
					JsonObject dept = s.find("departments", "id", str(account, "dept"));
					data.add(contact(account, "dept", dept == null ? "" : str(dept, "name")));
				}
			}
			return ok("data", data);
		});
		// the teachers of a parent's class
		s.route("jxb", "contact/tlist", r -> {
			JsonObject parent = s.find("accounts", "id", r.get("sid"));
			if (parent == null) {
				return reply(AccountApi.UNKNOWN_USER);
			}
			JsonArray data = new JsonArray();
			for (JsonElement element : s.list("accounts")) {
				JsonObject account = element.getAsJsonObject();
				if (str(account, "usertype").equals("0") && SchoolServer.contains(account.getAsJsonArray("classes"), str(parent, "class"))) {
					data.add(contact(account, "role", str(account, "subject")));
				}
			}
			return ok("data", data);
		});
		// the students of a class (teachid holds the class id)
		s.route("jxb", "att/stu", r -> {
			if (s.find("classes", "id", r.get("teachid")) == null) {
				return reply(0);
			}
			JsonArray data = new JsonArray();
			for (JsonObject student : s.students(r.get("teachid"))) {
				JsonObject row = new JsonObject();
				row.addProperty("studentid", str(student, "id"));
				row.addProperty("studentname", str(student, "name"));
				row.addProperty("studentcode", str(student, "code"));
				data.add(row);
			}
			return ok("data", data);
		});
		// names of a comma list of user ids; ret 0 = success
		s.route("jxb", "api/v1/users/userinfo", r -> {
			JsonObject answer = new JsonObject();
			if (!r.has("userid")) {
				answer.addProperty("ret", 1);
				return answer;
			}
			JsonArray data = new JsonArray();
			for (String id : r.get("userid").split(",")) {
				if (s.name(id.trim()).length() > 0) {
					JsonObject row = new JsonObject();
					row.addProperty("userid", id.trim());
					row.addProperty("username", s.name(id.trim()));
					data.add(row);
				}
			}
			answer.addProperty("ret", 0);
			answer.add("data", data);
			return answer;
		});
	}

	private static JsonObject contact(JsonObject account, String field, String value) {
		JsonObject row = new JsonObject();
		row.addProperty("id", str(account, "id"));
		row.addProperty("name", str(account, "name"));
		row.addProperty(field, value);
		row.addProperty("phone", str(account, "mobile"));
		row.addProperty("email", str(account, "email"));
		return row;
	}
}
