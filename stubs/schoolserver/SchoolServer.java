/*
 * Stand-in for the school's HTTP server (and the file, cms, sms, update and pay services beside it),
 * which can't be had here. It serves the app's proxy-form requests on a port of this machine
 * (point the app at it with the JVM's http.proxyHost/http.proxyPort: see useAsProxy), keeps one
 * school's state in memory, seeded from the plain data file school.json beside this file, and
 * computes every answer from that state and the request, in the JSON that the app's parsers read.
 */
package schoolserver;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SchoolServer {

	/** A request as the handlers see it: its service, path and parameters (a "json" parameter's fields merged in). */
	public static class Request {
		public String method;
		public String service;
		public String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();

		public String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		public boolean has(String... names) {
			for (String name : names) {
				if (get(name).length() == 0) {
					return false;
				}
			}
			return true;
		}
	}

	/** What a handler answers: JSON, or raw bytes of a content type. */
	public interface Handler {
		Object handle(Request request) throws Exception;
	}

	public static final String DATA_FILE = "stubs/schoolserver/school.json";

	/** A placeholder picture kept beside the data file. */
	static byte[] picture(String fileName) throws IOException {
		return Files.readAllBytes(new File(new File(DATA_FILE).getParentFile(), fileName).toPath());
	}

	private final HttpServer http;
	public final JsonObject state = new JsonObject();
	private static SchoolServer running;
	private final Map<String, Handler> routes = new java.util.concurrent.ConcurrentHashMap<String, Handler>();
	/** When a request last came in or was answered (System.currentTimeMillis). */
	public volatile long lastServed;
	/** Uploaded avatars, by user id. */
	final Map<String, byte[]> photos = new HashMap<String, byte[]>();

	public SchoolServer(int port) throws IOException {
		reset();
		AccountApi.register(this);
		NoticeApi.register(this);
		WorkApi.register(this);
		AttendanceApi.register(this);
		ScoreApi.register(this);
		PerformanceApi.register(this);
		VoteApi.register(this);
		SmsApi.register(this);
		GiftApi.register(this);
		NewsApi.register(this);
		ContactApi.register(this);
		ChatApi.register(this);
		FileApi.register(this);
		OtherApi.register(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.start();
	}

	/**
	 * Starts a server on a free port of this machine and points the JVM's HTTP proxy setting at it;
	 * once started, the same server is handed on with its state seeded afresh (the app's HTTP
	 * clients keep the proxy that they were made with).
	 */
	public static synchronized SchoolServer startAsProxy() throws IOException {
		if (running == null) {
			running = new SchoolServer(0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(running.port()));
		} else {
			running.reset();
		}
		return running;
	}

	/** Seeds the state afresh from the data file. */
	public void reset() throws IOException {
		synchronized (state) {
			for (String key : new java.util.ArrayList<String>(state.keySet())) {
				state.remove(key);
			}
			for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(new String(Files.readAllBytes(
					new File(DATA_FILE).toPath()), StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
				state.add(entry.getKey(), entry.getValue());
			}
			photos.clear();
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		if (running == this) {
			running = null;
		}
	}

	/** Registers a handler for a service ("jxb", "sms", "cms", "jxbm", "pay", "files", "photo", ...) and a path. */
	public void route(String service, String path, Handler handler) {
		routes.put(service + ":" + normalise(path), handler);
	}

	private static String normalise(String path) {
		path = path.replaceAll("/+", "/");
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		while (path.endsWith("/") || path.endsWith("?")) {
			path = path.substring(0, path.length() - 1);
		}
		return path;
	}

	/** Splits an absolute (proxy-form) URI into the service the app's hard-coded hosts name and the path within it. */
	static String[] service(URI uri) {
		String host = uri.getHost() == null ? "" : uri.getHost();
		String path = uri.getPath() == null ? "" : uri.getPath();
		String[][] prefixes = {
				{"api.school.example", "/jxb/", "jxb"}, {"api.school.example", "/sms/", "sms"},
				{"api.school.example", "/jxbm/", "jxbm"}, {"api.school.example", "/cms", "cms"},
				{"pay.vendor.example", "/bank/alipay", "pay"}, {"files.example", "/", "files"},
				{"api.example", "/jxb/", "photo"}, {"photoapi.example", "/jxb/", "photo"},
				{"jxapi.example", "/jxb/", "page"}, {"bajxtapi.example", "/cms", "page"},
		};
		for (String[] prefix : prefixes) {
			if (host.equals(prefix[0]) && path.startsWith(prefix[1])) {
				return new String[]{prefix[2], path.substring(prefix[1].length())};
			}
		}
		return new String[]{host, path};
	}

	private void serve(HttpExchange exchange) throws IOException {
		lastServed = System.currentTimeMillis();
		int status = 200;
		byte[] body;
		String type = "application/json; charset=utf-8";
		try {
			Request request = parse(exchange);
			// the file server answers a file's thumbnail names (its URL + "!thumb120" and the like) with the file
			Handler handler = routes.get(request.service + ":" + normalise(request.service.equals("files")
					? request.path.replaceFirst("!thumb\\d+$", "") : request.path));
			if (handler == null) {
				status = 404;
				body = ("no such call: " + request.service + " " + request.path).getBytes(StandardCharsets.UTF_8);
			} else {
				Object answer;
				synchronized (state) {
					answer = handler.handle(request);
				}
				if (answer instanceof byte[]) {
					body = (byte[]) answer;
					type = "application/octet-stream";
				} else if (answer instanceof String) {
					body = ((String) answer).getBytes(StandardCharsets.UTF_8);
					type = "text/html; charset=utf-8";
				} else if (answer == null) {
					status = 404;
					body = new byte[0];
				} else {
					body = answer.toString().getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
		lastServed = System.currentTimeMillis();
	}

	private static Request parse(HttpExchange exchange) throws IOException {
		Request request = new Request();
		request.method = exchange.getRequestMethod();
		URI uri = exchange.getRequestURI();
		String[] service = service(uri);
		request.service = service[0];
		request.path = service[1];
		readForm(uri.getRawQuery(), request);
		byte[] body = readAll(exchange.getRequestBody());
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			readMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), request);
		} else if (body.length > 0) {
			readForm(new String(body, StandardCharsets.UTF_8), request);
		}
		String json = request.params.get("json");
		if (json != null && json.trim().startsWith("{")) {
			for (Map.Entry<String, JsonElement> field : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
				JsonElement value = field.getValue();
				request.params.put(field.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
			}
		}
		return request;
	}

	private static void readForm(String form, Request request) throws IOException {
		if (form == null) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			request.params.put(name, value);
		}
	}

	private static void readMultipart(byte[] body, String boundary, Request request) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			String content = part.substring(headerEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (!name.find()) {
				continue;
			}
			java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			if (file.find()) {
				request.files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
				request.params.put(name.group(1) + ".filename", new String(file.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			} else {
				request.params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	// ---- helpers shared by the handlers ----

	/** {msg: code} */
	public static JsonObject reply(int msg) {
		JsonObject reply = new JsonObject();
		reply.addProperty("msg", msg);
		return reply;
	}

	/** {msg: 1, <field>: value} */
	public static JsonObject ok(String field, JsonElement value) {
		JsonObject reply = reply(1);
		reply.add(field, value);
		return reply;
	}

	public JsonArray list(String name) {
		if (!state.has(name)) {
			state.add(name, new JsonArray());
		}
		return state.getAsJsonArray(name);
	}

	/** The first object of a state list whose field has the value, or null. */
	public JsonObject find(String list, String field, String value) {
		for (JsonElement element : list(list)) {
			JsonObject object = element.getAsJsonObject();
			if (object.has(field) && object.get(field).getAsString().equals(value)) {
				return object;
			}
		}
		return null;
	}

	/** A new id for a list: one past the largest numeric id in it. */
	public String nextId(String list) {
		long max = 0;
		for (JsonElement element : list(list)) {
			JsonObject object = element.getAsJsonObject();
			if (object.has("id")) {
				try {
					max = Math.max(max, Long.parseLong(object.get("id").getAsString()));
				} catch (NumberFormatException ignored) {
					// ids that aren't numbers don't take part
				}
			}
		}
		return String.valueOf(max + 1);
	}

	/**
	 * A sync reply: {msg, result:{timestamp, deldate, data}} with the rows of a state list that are
	 * dated at or after the request's "date" (that second included) and that the filter lets through.
	 */
	public JsonObject sync(String list, Request r, java.util.function.Predicate<JsonObject> filter) {
		String since = r.get("date");
		JsonArray data = new JsonArray();
		for (JsonElement element : list(list)) {
			JsonObject row = element.getAsJsonObject();
			if ((since.length() == 0 || str(row, "date").compareTo(since) >= 0) && (filter == null || filter.test(row))) {
				data.add(row);
			}
		}
		JsonObject result = new JsonObject();
		result.addProperty("timestamp", AccountApi.now());
		result.addProperty("deldate", state.has("deldate") ? str(state, "deldate") : "1900-01-01");
		result.add("data", data);
		return ok("result", result);
	}

	/** Unread counts of a user for the "mt?" call: [{v: module, t: count}]; notices are module 1. */
	public JsonArray unreadCounts(String uid) {
		int notices = 0;
		for (JsonElement element : list("notices")) {
			JsonObject notice = element.getAsJsonObject();
			if (contains(notice.getAsJsonArray("to"), uid) && !contains(notice.getAsJsonArray("readby"), uid)) {
				notices++;
			}
		}
		JsonArray counts = new JsonArray();
		JsonObject count = new JsonObject();
		count.addProperty("v", 1);
		count.addProperty("t", notices);
		counts.add(count);
		return counts;
	}

	/** The rows of the request's "page" (from 1, 10 a page), newest first by a date field. */
	public static java.util.List<JsonObject> page(java.util.List<JsonObject> rows, Request r, String dateField) {
		rows.sort((a, b) -> str(b, dateField).compareTo(str(a, dateField)));
		int page = r.has("page") ? Math.max(1, Integer.parseInt(r.get("page"))) : 1;
		return rows.subList(Math.min(rows.size(), (page - 1) * 10), Math.min(rows.size(), page * 10));
	}

	/** A sync reply {msg, result:{timestamp, deldate, data}} holding the rows given. */
	public JsonObject synced(JsonArray data) {
		JsonObject result = new JsonObject();
		result.addProperty("timestamp", AccountApi.now());
		result.addProperty("deldate", state.has("deldate") ? str(state, "deldate") : "1900-01-01");
		result.add("data", data);
		return ok("result", result);
	}

	/** An account's name, or "" for an unknown id. */
	public String name(String id) {
		JsonObject account = find("accounts", "id", id);
		return account == null ? "" : str(account, "name");
	}

	/** The student (and parent) accounts of a class. */
	public java.util.List<JsonObject> students(String classId) {
		java.util.List<JsonObject> students = new java.util.ArrayList<JsonObject>();
		for (JsonElement element : list("accounts")) {
			JsonObject account = element.getAsJsonObject();
			if (str(account, "usertype").equals("1") && str(account, "class").equals(classId)) {
				students.add(account);
			}
		}
		return students;
	}

	/** The ids of the student (and parent) accounts of classes. */
	public JsonArray studentIds(JsonArray classIds) {
		JsonArray ids = new JsonArray();
		for (JsonElement classId : classIds) {
			for (JsonObject student : students(classId.getAsString())) {
				ids.add(str(student, "id"));
			}
		}
		return ids;
	}

	/** The items of a comma-separated list ("1,2,") as a JSON array. */
	public static JsonArray array(String commaList) {
		JsonArray array = new JsonArray();
		for (String item : commaList.split(",")) {
			if (item.trim().length() > 0) {
				array.add(item.trim());
			}
		}
		return array;
	}

	public static boolean contains(JsonArray array, String value) {
		if (array != null) {
			for (JsonElement element : array) {
				if (element.getAsString().equals(value)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Tells each recipient (user ids, the app's chat accounts) of what was stored, as the real server
	 * does through the chat service: a text from the module's service account (S1001 notices, S1002
	 * homework, S1004 attendance, S1005 performance, S1006 comments, S1007 votes, S1010 gifts).
	 */
	public static void tell(String account, JsonArray to, String text) {
		for (JsonElement uid : to) {
			EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
			message.setFrom(account);
			message.setTo(uid.getAsString());
			message.addBody(new TextMessageBody(text));
			EMChatManager.getInstance().deliver(uid.getAsString(), message);
		}
	}

	/** A teacher's classes with their students, as the recipient pickers read them (under listKey, the parent's phone under phoneKey). */
	public JsonArray classGroups(Iterable<String> classIds, String listKey, String phoneKey) {
		JsonArray data = new JsonArray();
		for (String classId : classIds) {
			JsonObject c = find("classes", "id", classId);
			JsonObject group = new JsonObject();
			group.addProperty("classid", classId);
			group.addProperty("classname", c == null ? "" : str(c, "name"));
			group.addProperty("classno", c == null ? 0 : Integer.parseInt(str(c, "no")));
			JsonArray members = new JsonArray();
			for (JsonObject student : students(classId)) {
				JsonObject item = new JsonObject();
				item.addProperty("studentno", members.size() + 1);
				item.addProperty("studentid", str(student, "id"));
				item.addProperty("studentname", str(student, "name"));
				item.addProperty(phoneKey, str(student, "parentphone"));
				members.add(item);
			}
			group.add(listKey, members);
			data.add(group);
		}
		return data;
	}

	/** The departments with their teachers, as the recipient pickers read them. */
	public JsonArray deptGroups(String listKey, String phoneKey) {
		JsonArray data = new JsonArray();
		for (JsonElement element : list("departments")) {
			JsonObject dept = element.getAsJsonObject();
			JsonObject group = new JsonObject();
			group.addProperty("deptid", str(dept, "id"));
			group.addProperty("deptname", str(dept, "name"));
			group.addProperty("deptno", Integer.parseInt(str(dept, "no")));
			JsonArray members = new JsonArray();
			for (JsonElement a : list("accounts")) {
				JsonObject teacher = a.getAsJsonObject();
				if (str(teacher, "usertype").equals("0") && str(teacher, "dept").equals(str(dept, "id"))) {
					JsonObject item = new JsonObject();
					item.addProperty("teacherno", members.size() + 1);
					item.addProperty("teacherid", str(teacher, "id"));
					item.addProperty("teachername", str(teacher, "name"));
					item.addProperty(phoneKey, str(teacher, "mobile"));
					members.add(item);
				}
			}
			group.add(listKey, members);
			data.add(group);
		}
		return data;
	}

	public static String str(JsonObject object, String field) {
		return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : "";
	}
}
