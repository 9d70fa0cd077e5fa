/*
 * Part of the stand-in school server (see SchoolServer): school news, featured articles, shares, class space and ranking.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static schoolserver.SchoolServer.ok;
import static schoolserver.SchoolServer.reply;
import static schoolserver.SchoolServer.str;

class NewsApi {

	static void register(final SchoolServer s) {
		// ---- articles: school columns (cid = column id) and featured articles (cid "9"×32) ----
		s.route("cms", "elect/list", r -> {
			if (!r.has("cid")) {
				return listRefusal(0);
			}
			List<JsonObject> rows = changed(s, "articles", "cid", r.get("cid"), r);
			JsonArray data = new JsonArray();
			for (JsonObject article : SchoolServer.page(rows, r, "date")) {
				JsonObject row = new JsonObject();
				for (String field : new String[]{"id", "url", "icon", "summary", "title", "date"}) {
					row.addProperty(field, str(article, field));
				}
				row.addProperty("isreview", Integer.parseInt(str(article, "isreview")));
				row.addProperty("pcount", article.getAsJsonArray("praise").size());
				row.addProperty("rcount", replies(s, "articlereplies", "aid", str(article, "id")).size());
				data.add(row);
			}
			return listReply(data);
		});
		s.route("cms", "article/ncontent", r -> {
			if (!r.has("cid")) {
				return reply(0);
			}
			JsonArray data = new JsonArray();
			for (JsonElement element : s.list("articles")) {
				JsonObject article = element.getAsJsonObject();
				if (str(article, "cid").equals(r.get("cid")) && str(article, "date").compareTo(r.get("date")) > 0) {
					JsonObject row = new JsonObject();
					for (String field : new String[]{"url", "icon", "date", "summary"}) {
						row.addProperty(field, str(article, field));
					}
					row.addProperty("tile", str(article, "title"));
					row.addProperty("isreview", Integer.parseInt(str(article, "isreview")));
					data.add(row);
				}
			}
			return s.synced(data);
		});
		s.route("cms", "elect/praise", r -> {
			JsonObject article = s.find("articles", "id", r.get("aid"));
			if (article == null || !r.has("name")) {
				return reply(0);
			}
			article.getAsJsonArray("praise").add(r.get("name"));
			article.addProperty("modified", AccountApi.now());
			return reply(1);
		});
		s.route("cms", "elect/reply", r -> replyList(s, "articlereplies", "aid", r.get("aid")));
		s.route("cms", "elect/exe", r -> {
			JsonObject article = s.find("articles", "id", r.get("aid"));
			return article == null ? reply(0) : addReply(s, article, "articlereplies", "aid", r);
		});
		// the article pages that the WebViews load: <host>/cms + url, url "/article/show?id=<id>"
		SchoolServer.Handler articlePage = r -> {
			JsonObject article = s.find("articles", "id", r.get("id"));
			return article == null ? null : "<html><head><meta charset=\"utf-8\"><title>" + str(article, "title")
					+ "</title></head><body><h1>" + str(article, "title") + "</h1><p>" + str(article, "date")
					+ "</p><p>" + str(article, "summary") + "</p></body></html>";
		};
		s.route("cms", "article/show", articlePage);
		s.route("page", "article/show", articlePage);

		// ---- shares ----
		s.route("jxb", "share/index", r -> {
			if (s.find("accounts", "id", r.get("uid")) == null) {
				return listRefusal(AccountApi.UNKNOWN_USER);
			}
			return listReply(shareRows(s, changed(s, "shares", null, null, r), r));
		});
		s.route("jxb", "share/user", r -> {
			if (s.find("accounts", "id", r.get("uid")) == null) {
				JsonObject refusal = listRefusal(AccountApi.UNKNOWN_USER);
				refusal.addProperty("total", "0");
				return refusal;
			}
			JsonObject reply = listReply(shareRows(s, changed(s, "shares", "uid", r.get("uid"), r), r));
			reply.addProperty("total", String.valueOf(rows(s, "shares", "uid", r.get("uid")).size()));
			return reply;
		});
		s.route("jxb", "share/exe", r -> {
			JsonObject user = s.find("accounts", "id", r.get("uid"));
			if (user == null) {
				return reply(AccountApi.UNKNOWN_USER);
			}
			JsonArray files = r.has("file") ? JsonParser.parseString(r.get("file")).getAsJsonArray() : new JsonArray();
			if (!r.has("content") && files.size() == 0) {
				return reply(0);
			}
			JsonObject share = new JsonObject();
			share.addProperty("id", s.nextId("shares"));
			share.addProperty("uid", str(user, "id"));
			share.addProperty("content", r.get("content"));
			share.addProperty("type", r.has("type") ? r.get("type") : "0");
			share.addProperty("role", r.get("role"));
			share.addProperty("date", AccountApi.now());
			share.addProperty("modified", AccountApi.now());
			share.add("files", files);
			share.add("support", new JsonArray());
			s.list("shares").add(share);
			return reply(1);
		});
		s.route("jxb", "share/praise", r -> praise(s, "shares", r));
		s.route("jxb", "share/reply", r -> replyList(s, "sharereplies", "sid", r.get("id")));
		s.route("jxb", "share/exereply", r -> {
			JsonObject share = s.find("shares", "id", r.get("sid"));
			return share == null ? reply(0) : addReply(s, share, "sharereplies", "sid", r);
		});
		s.route("jxb", "share/del", r -> {
			JsonObject share = s.find("shares", "id", r.get("sid"));
			if (share == null || !str(share, "uid").equals(r.get("uid"))) {
				return reply(0);
			}
			s.list("shares").remove(share);
			return reply(1);
		});
		// rankings: the number of shares (comment) and of likes they got (rank), per user
		s.route("jxb", "share/comment", r -> ranking(s, r, false));
		s.route("jxb", "share/rank", r -> ranking(s, r, true));

		// ---- class space ----
		s.route("jxb", "space/index", r -> {
			if (s.find("classes", "id", r.get("cid")) == null) {
				return listRefusal(0);
			}
			JsonArray data = new JsonArray();
			for (JsonObject space : SchoolServer.page(changed(s, "spaces", "cid", r.get("cid"), r), r, "date")) {
				JsonObject row = new JsonObject();
				for (String field : new String[]{"id", "uid", "date", "content"}) {
					row.addProperty(field, str(space, field));
				}
				row.addProperty("uname", s.name(str(space, "uid")));
				row.addProperty("reply", replies(s, "spacereplies", "sid", str(space, "id")).size());
				row.addProperty("support", space.getAsJsonArray("support").size());
				JsonArray files = new JsonArray();
				for (JsonElement element : space.getAsJsonArray("files")) {
					JsonObject file = new JsonObject();
					file.addProperty("url", WorkApi.FILE_SERVER + WorkApi.filePath(element.getAsJsonObject()));
					files.add(file);
				}
				row.add("file", files);
				data.add(row);
			}
			return listReply(data);
		});
		s.route("jxb", "space/exe", r -> {
			JsonObject user = s.find("accounts", "id", r.get("uid"));
			if (user == null || s.find("classes", "id", r.get("cid")) == null || !r.has("content")) {
				return reply(user == null ? AccountApi.UNKNOWN_USER : 0);
			}
			JsonObject space = new JsonObject();
			space.addProperty("id", s.nextId("spaces"));
			space.addProperty("cid", r.get("cid"));
			space.addProperty("uid", r.get("uid"));
			space.addProperty("content", r.get("content"));
			space.addProperty("date", AccountApi.now());
			space.addProperty("modified", AccountApi.now());
			space.add("files", r.has("list") ? JsonParser.parseString(r.get("list")).getAsJsonArray() : new JsonArray());
			space.add("support", new JsonArray());
			s.list("spaces").add(space);
			return reply(1);
		});
		s.route("jxb", "space/praise", r -> praise(s, "spaces", r));
		s.route("jxb", "space/reply", r -> replyList(s, "spacereplies", "sid", r.get("sid")));
		s.route("jxb", "space/exereply", r -> {
			JsonObject space = s.find("spaces", "id", r.get("sid"));
			return space == null ? reply(0) : addReply(s, space, "spacereplies", "sid", r);
		});
		s.route("jxb", "space/alarm", r -> {
			if (s.find("spaces", "id", r.get("sid")) == null || s.find("accounts", "id", r.get("uid")) == null) {
				return reply(0);
			}
			JsonObject report = new JsonObject();
			for (String field : new String[]{"sid", "uid", "type"}) {
				report.addProperty(field, r.get(field));
			}
			report.addProperty("date", AccountApi.now());
			s.list("spacereports").add(report);
			return reply(1);
		});
	}

	/** {msg, lastdate, data} */
	private static JsonObject listReply(JsonArray data) {
		JsonObject reply = ok("data", data);
		reply.addProperty("lastdate", AccountApi.now());
		return reply;
	}

	private static JsonObject listRefusal(int msg) {
		JsonObject refusal = reply(msg);
		refusal.addProperty("lastdate", "");
		return refusal;
	}

	/** The rows of a list whose field has the value (all rows for a null field). */
	private static List<JsonObject> rows(SchoolServer s, String list, String field, String value) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement element : s.list(list)) {
			JsonObject row = element.getAsJsonObject();
			if (field == null || str(row, field).equals(value)) {
				rows.add(row);
			}
		}
		return rows;
	}

	/**
	 * Page 1: the rows changed since the request's lastdate (that second included: lastdate is the
	 * time of the answer, and a change may come in the same second); later pages: all rows (paged by the caller).
	 */
	private static List<JsonObject> changed(SchoolServer s, String list, String field, String value, SchoolServer.Request r) {
		List<JsonObject> rows = rows(s, list, field, value);
		if (!r.has("page") || r.get("page").equals("1")) {
			rows.removeIf(row -> str(row, "modified").compareTo(r.get("lastdate")) < 0);
		}
		return rows;
	}

	private static List<JsonObject> replies(SchoolServer s, String list, String field, String id) {
		return rows(s, list, field, id);
	}

	private static JsonArray shareRows(SchoolServer s, List<JsonObject> shares, SchoolServer.Request r) {
		String school = str(s.state.getAsJsonObject("school"), "name");
		JsonArray data = new JsonArray();
		for (JsonObject share : SchoolServer.page(shares, r, "date")) {
			JsonObject row = new JsonObject();
			for (String field : new String[]{"id", "uid", "content", "date"}) {
				row.addProperty(field, str(share, field));
			}
			row.addProperty("name", s.name(str(share, "uid")));
			row.addProperty("sname", school);
			row.addProperty("type", Integer.parseInt(str(share, "type")));
			row.addProperty("reply", replies(s, "sharereplies", "sid", str(share, "id")).size());
			row.addProperty("support", share.getAsJsonArray("support").size());
			WorkApi.files(row, share.getAsJsonArray("files"), "null");
			data.add(row);
		}
		return data;
	}

	/** A like of a share or class space post (sid) by a user (uid), counted once per user. */
	private static JsonObject praise(SchoolServer s, String list, SchoolServer.Request r) {
		JsonObject item = s.find(list, "id", r.get("sid"));
		if (item == null || s.find("accounts", "id", r.get("uid")) == null) {
			return reply(0);
		}
		if (!SchoolServer.contains(item.getAsJsonArray("support"), r.get("uid"))) {
			item.getAsJsonArray("support").add(r.get("uid"));
			item.addProperty("modified", AccountApi.now());
		}
		return reply(1);
	}

	/** {msg, data:[{id, uid, content, date, uname}]}, oldest first. */
	private static JsonObject replyList(SchoolServer s, String list, String field, String id) {
		List<JsonObject> rows = replies(s, list, field, id);
		rows.sort((a, b) -> str(a, "date").compareTo(str(b, "date")));
		JsonArray data = new JsonArray();
		for (JsonObject reply : rows) {
			JsonObject row = new JsonObject();
			for (String key : new String[]{"id", "uid", "content", "date"}) {
				row.addProperty(key, str(reply, key));
			}
			row.addProperty("uname", s.name(str(reply, "uid")));
			data.add(row);
		}
		return ok("data", data);
	}

	private static JsonObject addReply(SchoolServer s, JsonObject item, String list, String field, SchoolServer.Request r) {
		if (s.find("accounts", "id", r.get("uid")) == null || !r.has("content")) {
			return reply(0);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("id", s.nextId(list));
		reply.addProperty(field, str(item, "id"));
		reply.addProperty("uid", r.get("uid"));
		reply.addProperty("content", r.get("content"));
		reply.addProperty("date", AccountApi.now());
		s.list(list).add(reply);
		item.addProperty("modified", AccountApi.now());
		return reply(1);
	}

	/** {msg, data:{no, count, list:[{no, uid, uname, count}]}}: the asking user's place and count, and the users in order. */
	private static JsonObject ranking(SchoolServer s, SchoolServer.Request r, boolean likes) {
		if (s.find("accounts", "id", r.get("uid")) == null) {
			return reply(AccountApi.UNKNOWN_USER);
		}
		Map<String, Integer> counts = new TreeMap<String, Integer>();
		for (JsonElement element : s.list("shares")) {
			JsonObject share = element.getAsJsonObject();
			int n = likes ? share.getAsJsonArray("support").size() : 1;
			counts.merge(str(share, "uid"), n, Integer::sum);
		}
		List<Map.Entry<String, Integer>> order = new ArrayList<Map.Entry<String, Integer>>(counts.entrySet());
		order.removeIf(e -> e.getValue() == 0);
		order.sort((a, b) -> b.getValue() - a.getValue());
		JsonObject data = new JsonObject();
		data.addProperty("no", 0);
		data.addProperty("count", String.valueOf(counts.getOrDefault(r.get("uid"), 0)));
		JsonArray list = new JsonArray();
		for (int i = 0; i < order.size(); i++) {
			JsonObject row = new JsonObject();
			row.addProperty("no", i + 1);
			row.addProperty("uid", order.get(i).getKey());
			row.addProperty("uname", s.name(order.get(i).getKey()));
			row.addProperty("count", String.valueOf(order.get(i).getValue()));
			list.add(row);
			if (order.get(i).getKey().equals(r.get("uid"))) {
				data.addProperty("no", i + 1);
			}
		}
		data.add("list", list);
		return ok("data", data);
	}
}
