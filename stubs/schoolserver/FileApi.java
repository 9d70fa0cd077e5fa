/*
 * Part of the stand-in school server (see SchoolServer): the file server: uploads and downloads.
 */
package schoolserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;

import static schoolserver.SchoolServer.str;

class FileApi {

	static void register(final SchoolServer s) {
		chatFiles(s);
	}

	// ---- chat files: upload dxfile/v1/cloud/fileupload -> {params:{url}}, download dxfile/fileRead/<id>;
	// state "chatfiles" [{id, name, data (base64)}] ----

	static final String CHAT_FILE_URL = WorkApi.FILE_SERVER + "dxfile/fileRead/";

	private static void chatFiles(final SchoolServer s) {
		s.route("files", "dxfile/v1/cloud/fileupload", r -> {
			if (!r.files.containsKey("file")) {
				return SchoolServer.reply(0);
			}
			JsonObject file = new JsonObject();
			file.addProperty("id", s.nextId("chatfiles"));
			file.addProperty("name", r.get("file.filename"));
			file.addProperty("data", Base64.getEncoder().encodeToString(r.files.get("file")));
			s.list("chatfiles").add(file);
			readRoute(s, str(file, "id"));
			JsonObject params = new JsonObject();
			params.addProperty("url", CHAT_FILE_URL + str(file, "id"));
			JsonObject answer = new JsonObject();
			answer.add("params", params);
			return answer;
		});
		for (JsonElement file : s.list("chatfiles")) {
			readRoute(s, str(file.getAsJsonObject(), "id"));
		}
	}

	/** dxfile/fileRead/<id>: the stored file's bytes, or 404 once the state no longer holds it. */
	private static void readRoute(final SchoolServer s, final String id) {
		s.route("files", "dxfile/fileRead/" + id, r -> {
			JsonObject file = s.find("chatfiles", "id", id);
			return file == null ? null : Base64.getDecoder().decode(str(file, "data"));
		});
	}
}
