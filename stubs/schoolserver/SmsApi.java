/*
 * Part of the stand-in school server (see SchoolServer): SMS and the principal's mailbox.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import static schoolserver.SchoolServer.ok;
import static schoolserver.SchoolServer.reply;
import static schoolserver.SchoolServer.str;

class SmsApi {

	/** t/sms/* replies: {ret, msg[, data]} */
	private static JsonObject ret(int ret, String msg, JsonElement data) {
		JsonObject reply = new JsonObject();
		reply.addProperty("ret", ret);
		reply.addProperty("msg", msg);
		if (data != null) {
			reply.add("data", data);
		}
		return reply;
	}

	static void register(final SchoolServer s) {
		s.route("jxb", "t/sms/smslist", r -> {
			if (s.find("accounts", "id", r.get("uid")) == null) {
				return ret(0, "用户不存在", null);
			}
			List<JsonObject> sent = new ArrayList<JsonObject>();
			for (JsonElement e : s.list("sms")) {
				if (str(e.getAsJsonObject(), "uid").equals(r.get("uid"))) {
					sent.add(e.getAsJsonObject());
				}
			}
			JsonArray data = new JsonArray();
			for (JsonObject sms : SchoolServer.page(sent, r, "senddate")) {
				JsonObject row = new JsonObject();
				row.addProperty("smsno", Integer.parseInt(str(sms, "id")));
				row.addProperty("smsid", str(sms, "id"));
				row.addProperty("content", str(sms, "content"));
				row.addProperty("senddate", str(sms, "senddate"));
				data.add(row);
			}
			return ret(1, "", data);
		});
		s.route("jxb", "t/sms/detail", r -> {
			JsonObject sms = s.find("sms", "id", r.get("smsid"));
			if (sms == null || !str(sms, "uid").equals(r.get("uid"))) {
				return ret(0, "短信不存在", null);
			}
			JsonArray groups = new JsonArray();
			JsonArray receivers = sms.getAsJsonArray("receivers");
			for (JsonElement e : receivers) {
				JsonObject to = e.getAsJsonObject();
				JsonObject group = null;
				for (JsonElement g : groups) {
					if (str(g.getAsJsonObject(), "groupno").equals(str(to, "groupno"))) {
						group = g.getAsJsonObject();
					}
				}
				if (group == null) {
					group = new JsonObject();
					group.addProperty("groupname", str(to, "groupname"));
					group.addProperty("groupno", str(to, "groupno"));
					group.add("userlist", new JsonArray());
					groups.add(group);
				}
				JsonObject user = new JsonObject();
				user.addProperty("userid", str(to, "userid"));
				user.addProperty("username", s.name(str(to, "userid")));
				user.addProperty("status", Integer.parseInt(str(to, "status")));
				group.getAsJsonArray("userlist").add(user);
			}
			JsonObject data = new JsonObject();
			data.addProperty("content", str(sms, "content"));
			data.addProperty("senddate", str(sms, "senddate"));
			data.addProperty("total", "共" + receivers.size() + "人");
			data.addProperty("username", s.name(str(sms, "uid")));
			data.add("grouplist", groups);
			return ret(1, "", data);
		});
		s.route("jxb", "t/sms/sendsms", r -> {
			if (s.find("accounts", "id", r.get("uid")) == null) {
				return ret(0, "用户不存在", null);
			}
			if (!r.has("content") || r.get("content").length() > 350) {
				return ret(0, "短信内容不能为空，也不能超过350字", null);
			}
			// the receivers come as the picker's JSON list [{groupname, groupno, mobile, userid}] or as "id,id,"
			JsonArray receivers = new JsonArray();
			String list = r.get("userlist").trim();
			JsonArray picked = list.startsWith("[") ? JsonParser.parseString(list).getAsJsonArray() : SchoolServer.array(list);
			for (JsonElement e : picked) {
				JsonObject to = e.isJsonObject() ? e.getAsJsonObject().deepCopy() : new JsonObject();
				if (!e.isJsonObject()) {
					to.addProperty("userid", e.getAsString());
				}
				if (s.find("accounts", "id", str(to, "userid")) == null) {
					continue;
				}
				if (!to.has("groupno")) {
					to.addProperty("groupname", "接收人");
					to.addProperty("groupno", "0");
				}
				to.addProperty("status", "0");
				receivers.add(to);
			}
			if (receivers.size() == 0) {
				return ret(0, "请选择接收人", null);
			}
			JsonObject sms = new JsonObject();
			sms.addProperty("id", s.nextId("sms"));
			sms.addProperty("uid", r.get("uid"));
			sms.addProperty("content", r.get("content"));
			sms.addProperty("senddate", AccountApi.now());
			sms.add("receivers", receivers);
			s.list("sms").add(sms);
			return ret(1, "发送成功", null);
		});
		s.route("jxb", "t/sms/classlist", r -> {
			JsonObject account = s.find("accounts", "id", r.get("uid"));
			if (account == null) {
				return ret(0, "用户不存在", null);
			}
			JsonArray data = s.classGroups(AccountApi.classesOf(account), "userlist", "mobile");
			return ret(1, "", data);
		});
		s.route("jxb", "t/sms/deptlist", r -> {
			if (s.find("accounts", "id", r.get("uid")) == null) {
				return ret(0, "用户不存在", null);
			}
			JsonArray data = s.deptGroups("userlist", "mobile");
			return ret(1, "", data);
		});
		// a class's SMS balance, on the pay service
		s.route("pay", "msaccount", r -> {
			JsonObject account = s.find("smsaccounts", "classid", r.get("classid"));
			if (account == null || s.find("accounts", "id", r.get("userid")) == null) {
				return reply(0);
			}
			JsonObject data = new JsonObject();
			data.addProperty("id", str(account, "id"));
			data.addProperty("smscount", Integer.parseInt(str(account, "smscount")));
			data.addProperty("status", Integer.parseInt(str(account, "status")));
			return ok("data", data);
		});

		// the principal's mailbox (cms): a user's letters, a new letter, the principal's reply
		s.route("cms", "mail/list", r -> {
			if (s.find("accounts", "id", r.get("userid")) == null) {
				return reply(0);
			}
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonElement e : s.list("mails")) {
				JsonObject mail = e.getAsJsonObject();
				if (str(mail, "userid").equals(r.get("userid")) && str(mail, "code").equals(r.get("code"))) {
					mine.add(mail);
				}
			}
			JsonArray data = new JsonArray();
			for (JsonObject mail : SchoolServer.page(mine, r, "time")) {
				JsonObject row = new JsonObject();
				for (String field : new String[]{"id", "name", "content", "time", "title"}) {
					row.addProperty(field, str(mail, field));
				}
				row.addProperty("isreply", str(mail, "recontent").length() > 0 ? 1 : 0);
				row.addProperty("isread", Integer.parseInt(str(mail, "isread")));
				data.add(row);
			}
			return ok("data", data);
		});
		s.route("cms", "mail/exe", r -> {
			if (s.find("accounts", "id", r.get("userid")) == null || !r.has("code", "title", "content")) {
				return reply(0);
			}
			JsonObject mail = new JsonObject();
			mail.addProperty("id", s.nextId("mails"));
			for (String field : new String[]{"code", "userid", "name", "title", "content"}) {
				mail.addProperty(field, r.get(field));
			}
			mail.addProperty("time", r.has("time") ? r.get("time") : AccountApi.now());
			mail.addProperty("isread", "0");
			mail.addProperty("status", "0");
			s.list("mails").add(mail);
			return reply(1);
		});
		SchoolServer.Handler detail = r -> {
			JsonObject mail = s.find("mails", "id", r.get("mid"));
			if (mail == null || str(mail, "recontent").length() == 0) {
				return reply(0);
			}
			JsonObject data = new JsonObject();
			data.addProperty("retime", str(mail, "retime"));
			data.addProperty("name", str(mail, "rename"));
			data.addProperty("recontent", str(mail, "recontent"));
			return ok("data", data);
		};
		s.route("cms", "mail/detail", detail);
		s.route("jxb", "mail/detail", detail);
		// the debug menu's mailbox: every letter of a school code, {msg "s"}
		s.route("jxb", "mail/list", r -> {
			if (!r.has("code")) {
				return reply(0);
			}
			JsonArray data = new JsonArray();
			for (JsonElement e : s.list("mails")) {
				JsonObject mail = e.getAsJsonObject();
				if (str(mail, "code").equals(r.get("code"))) {
					JsonObject row = new JsonObject();
					row.addProperty("id", str(mail, "id"));
					row.addProperty("title", str(mail, "title"));
					row.addProperty("time", str(mail, "time"));
					row.addProperty("status", Integer.parseInt(str(mail, "status")));
					data.add(row);
				}
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("msg", "s");
			reply.add("data", data);
			return reply;
		});
	}
}
