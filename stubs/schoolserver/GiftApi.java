/*
 * Part of the stand-in school server (see SchoolServer): gifts, doubi, pay service and wage.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static schoolserver.SchoolServer.ok;
import static schoolserver.SchoolServer.reply;
import static schoolserver.SchoolServer.str;

class GiftApi {

	/** The time now to the microsecond: a gift's "stamp", and the lastdate answered, so that a gift given in the second of a reload is newer than it */
	private static String stamp() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSSSSS"));
	}

	/** {msg, lastdate[, data]}: the gift parsers read lastdate before msg */
	private static JsonObject dated(int msg, JsonArray data) {
		JsonObject reply = reply(msg);
		reply.addProperty("lastdate", stamp());
		if (data != null) {
			reply.add("data", data);
		}
		return reply;
	}

	/** A user's doubi account; a known user without one has an empty account. */
	static JsonObject account(SchoolServer s, String userid) {
		JsonObject account = s.find("payaccounts", "userid", userid);
		if (account == null) {
			account = new JsonObject();
			account.addProperty("id", s.nextId("payaccounts"));
			account.addProperty("userid", userid);
			account.addProperty("beantotal", 0);
			account.addProperty("createtime", AccountApi.now());
			account.addProperty("lastusebean", 0);
			account.addProperty("lastusetime", "");
			account.addProperty("status", 1);
			s.list("payaccounts").add(account);
		}
		return account;
	}

	static void register(final SchoolServer s) {
		s.route("jxb", "gift/list", r -> {
			if (!r.has("code")) {
				return dated(0, null);
			}
			JsonArray data = new JsonArray();
			for (JsonElement e : s.list("gifttypes")) {
				if (str(e.getAsJsonObject(), "date").compareTo(r.get("lastdate")) > 0) {
					data.add(e);
				}
			}
			return dated(1, data);
		});
		s.route("jxb", "gift/receive", r -> gifts(s, r, "pid", "uid"));
		s.route("jxb", "gift/sendout", r -> gifts(s, r, "uid", "pid"));
		// a gift given: its doubi come off the giver's account, which must hold them
		s.route("jxb", "gift/donation", r -> {
			JsonObject gift = null;
			for (JsonElement type : s.list("gifttypes")) {
				for (JsonElement g : type.getAsJsonObject().getAsJsonArray("list")) {
					if (str(g.getAsJsonObject(), "id").equals(r.get("sid"))) {
						gift = g.getAsJsonObject();
					}
				}
			}
			if (gift == null || s.find("accounts", "id", r.get("uid")) == null || s.find("accounts", "id", r.get("pid")) == null) {
				return reply(0);
			}
			JsonObject account = account(s, r.get("uid"));
			int price = Integer.parseInt(str(gift, "beannum"));
			if (account.get("beantotal").getAsInt() < price) {
				return reply(2);
			}
			account.addProperty("beantotal", account.get("beantotal").getAsInt() - price);
			account.addProperty("lastusebean", price);
			account.addProperty("lastusetime", AccountApi.now());
			JsonObject given = new JsonObject();
			given.addProperty("id", s.nextId("gifts"));
			given.addProperty("gid", r.get("sid"));
			given.addProperty("uid", r.get("uid"));
			given.addProperty("pid", r.get("pid"));
			given.addProperty("content", r.get("blessing"));
			given.addProperty("stamp", stamp());
			given.addProperty("date", str(given, "stamp").substring(0, 19));
			s.list("gifts").add(given);
			SchoolServer.tell("S1010", SchoolServer.array(r.get("pid")), s.name(r.get("uid")) + "：" + str(gift, "name"));
			return reply(1);
		});

		// the seeded gifts' images: plain placeholders kept beside this file
		for (JsonElement type : s.list("gifttypes")) {
			for (JsonElement g : type.getAsJsonObject().getAsJsonArray("list")) {
				String path = str(g.getAsJsonObject(), "url").replace(WorkApi.FILE_SERVER, "");
				s.route("files", path, r -> SchoolServer.picture(path.substring(path.lastIndexOf('/') + 1)));
			}
		}

		// the pay service: doubi balance, pay records, and the pay page (which leaves an order unpaid)
		s.route("pay", "bamodel", r -> {
			if (s.find("accounts", "id", r.get("userid")) == null) {
				return reply(0);
			}
			JsonObject data = account(s, r.get("userid")).deepCopy();
			data.remove("userid");
			return ok("data", data);
		});
		s.route("pay", "orlist", r -> {
			if (s.find("accounts", "id", r.get("userid")) == null) {
				return reply(0);
			}
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonElement e : s.list("payrecords")) {
				if (str(e.getAsJsonObject(), "userid").equals(r.get("userid"))) {
					mine.add(e.getAsJsonObject());
				}
			}
			JsonArray data = new JsonArray();
			for (JsonObject record : SchoolServer.page(mine, r, "inputdate")) {
				JsonObject row = record.deepCopy();
				row.remove("userid");
				data.add(row);
			}
			return ok("data", data);
		});
		s.route("open.paygate.example", "bank/alipay/index.html", r -> {
			if (s.find("accounts", "id", r.get("userid")) == null || !r.has("total_fee")) {
				return "<html><body>参数错误</body></html>";
			}
			JsonObject order = new JsonObject();
			order.addProperty("id", s.nextId("payrecords"));
			order.addProperty("userid", r.get("userid"));
			order.addProperty("inputdate", AccountApi.now());
			order.addProperty("pay_type", 1);
			order.addProperty("servicecode", Integer.parseInt(r.get("type")));
			order.addProperty("status", 0);
			order.addProperty("description", "订单" + r.get("total_fee") + "元，未支付");
			order.addProperty("total_fee", r.get("total_fee"));
			s.list("payrecords").add(order);
			return "<html><body>支付宝收银台：订单" + r.get("total_fee") + "元，等待付款</body></html>";
		});

		s.route("jxb", "wage/month", r -> {
			if (s.find("accounts", "id", r.get("userid")) == null) {
				return reply(0);
			}
			JsonArray data = new JsonArray();
			for (JsonElement e : s.list("wages")) {
				JsonObject month = e.getAsJsonObject();
				if (str(month, "userid").equals(r.get("userid"))) {
					JsonObject row = new JsonObject();
					row.addProperty("id", str(month, "id"));
					row.addProperty("name", str(month, "name"));
					data.add(row);
				}
			}
			return ok("data", data);
		});
		s.route("jxb", "wage/detail", r -> {
			for (JsonElement e : s.list("wages")) {
				JsonObject month = e.getAsJsonObject();
				if (str(month, "userid").equals(r.get("userid")) && str(month, "id").equals(r.get("month"))) {
					// a heading item first: the slip draws row 0 as the card's top, with no text
					JsonArray items = new JsonArray();
					JsonObject heading = new JsonObject();
					heading.addProperty("name", str(month, "name"));
					heading.addProperty("value", "");
					items.add(heading);
					items.addAll(month.getAsJsonArray("items"));
					return ok("data", items);
				}
			}
			return reply(0);
		});
	}

	/** A user's gifts, received (the user is "pid") or sent ("uid"), newer than lastdate, by page; "pid" of a row is the other one. */
	private static JsonObject gifts(SchoolServer s, SchoolServer.Request r, String me, String other) {
		if (s.find("accounts", "id", r.get("uid")) == null) {
			return dated(0, null);
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : s.list("gifts")) {
			JsonObject given = e.getAsJsonObject();
			if (str(given, me).equals(r.get("uid")) && str(given, given.has("stamp") ? "stamp" : "date").compareTo(r.get("lastdate")) > 0) {
				rows.add(given);
			}
		}
		JsonArray data = new JsonArray();
		for (JsonObject given : SchoolServer.page(rows, r, "date")) {
			JsonObject gift = null;
			for (JsonElement type : s.list("gifttypes")) {
				for (JsonElement g : type.getAsJsonObject().getAsJsonArray("list")) {
					if (str(g.getAsJsonObject(), "id").equals(str(given, "gid"))) {
						gift = g.getAsJsonObject();
					}
				}
			}
			JsonObject row = new JsonObject();
			row.addProperty("id", str(given, "id"));
			row.addProperty("pid", str(given, other));
			row.addProperty("pname", s.name(str(given, other)));
			row.addProperty("tid", r.get("uid"));
			row.addProperty("tname", s.name(r.get("uid")));
			row.addProperty("date", str(given, "date"));
			row.addProperty("content", str(given, "content"));
			row.addProperty("gid", str(given, "gid"));
			row.addProperty("name", str(gift, "name"));
			row.addProperty("url", str(gift, "url"));
			data.add(row);
		}
		return dated(1, data);
	}
}
