/*
 * Part of the stand-in school server (see SchoolServer): votes, their options and ballots.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static schoolserver.SchoolServer.contains;
import static schoolserver.SchoolServer.ok;
import static schoolserver.SchoolServer.reply;
import static schoolserver.SchoolServer.str;

class VoteApi {

	static void register(final SchoolServer s) {
		// the votes a user started or, for a student/parent, the votes of his class; with no user (debug screen) all votes
		s.route("jxb", "vote/list", r -> {
			if (!r.has("userid")) {
				JsonArray data = new JsonArray();
				for (JsonElement element : s.list("votes")) {
					JsonObject row = row(s, element.getAsJsonObject(), "");
					row.addProperty("Status", Integer.parseInt(str(row, "status")));
					data.add(row);
				}
				JsonObject reply = new JsonObject();
				reply.addProperty("msg", "s");
				reply.add("data", data);
				return reply;
			}
			JsonObject user = s.find("accounts", "id", r.get("userid"));
			if (user == null) {
				return reply(AccountApi.UNKNOWN_USER);
			}
			List<JsonObject> votes = new ArrayList<JsonObject>();
			for (JsonElement element : s.list("votes")) {
				JsonObject vote = element.getAsJsonObject();
				if (str(vote, "userid").equals(r.get("userid"))
						|| (str(user, "usertype").equals("1") && contains(vote.getAsJsonArray("classes"), str(user, "class")))) {
					votes.add(vote);
				}
			}
			JsonArray data = new JsonArray();
			for (JsonObject vote : s.page(votes, r, "fdate")) {
				data.add(row(s, vote, r.get("userid")));
			}
			return ok("data", data);
		});
		// options with their totals and the ones the user chose; count = the number of ballots
		s.route("jxb", "vote/detail", r -> {
			JsonObject vote = s.find("votes", "id", r.get("voteid"));
			if (vote == null) {
				return reply(0);
			}
			JsonObject ballot = ballot(vote, r.get("userid"));
			StringBuilder mine = new StringBuilder();
			if (ballot != null) {
				for (JsonElement option : ballot.getAsJsonArray("options")) {
					mine.append(mine.length() > 0 ? "," : "").append(option.getAsString());
				}
			}
			JsonArray data = new JsonArray();
			for (JsonElement element : vote.getAsJsonArray("options")) {
				JsonObject option = element.getAsJsonObject();
				int total = 0;
				for (JsonElement b : vote.getAsJsonArray("ballots")) {
					if (contains(b.getAsJsonObject().getAsJsonArray("options"), str(option, "id"))) {
						total++;
					}
				}
				JsonObject row = new JsonObject();
				row.addProperty("id", str(option, "id"));
				row.addProperty("option", str(option, "option"));
				row.addProperty("optionids", mine.toString());
				row.addProperty("type", Integer.parseInt(str(vote, "type")));
				row.addProperty("no", Integer.parseInt(str(option, "no")));
				row.addProperty("total", total);
				data.add(row);
			}
			JsonObject reply = ok("data", data);
			reply.addProperty("count", vote.getAsJsonArray("ballots").size());
			return reply;
		});
		// a ballot: 1 counted, 0 voted before, 2 closed vote or options not of it
		s.route("jxb", "vote/exe", r -> {
			JsonObject vote = s.find("votes", "id", r.get("voteid"));
			if (vote == null || s.find("accounts", "id", r.get("userid")) == null) {
				return reply(AccountApi.UNKNOWN_USER);
			}
			if (ballot(vote, r.get("userid")) != null) {
				return reply(0);
			}
			JsonArray options = SchoolServer.array(r.get("option"));
			if (!open(vote) || options.size() == 0 || (str(vote, "type").equals("1") && options.size() > 1)) {
				return reply(2);
			}
			for (JsonElement option : options) {
				boolean known = false;
				for (JsonElement element : vote.getAsJsonArray("options")) {
					known |= str(element.getAsJsonObject(), "id").equals(option.getAsString());
				}
				if (!known) {
					return reply(2);
				}
			}
			JsonObject ballot = new JsonObject();
			ballot.addProperty("uid", r.get("userid"));
			ballot.add("options", options);
			vote.getAsJsonArray("ballots").add(ballot);
			return reply(1);
		});
		// a new vote: title, type (1 single, 0 multiple), option (comma list), classid (comma list), tdate
		s.route("jxb", "vote/add", r -> {
			if (s.find("accounts", "id", r.get("userid")) == null) {
				return reply(AccountApi.UNKNOWN_USER);
			}
			JsonArray texts = SchoolServer.array(r.get("option"));
			if (!r.has("title", "tdate", "classid") || texts.size() == 0) {
				return reply(2);
			}
			String id = s.nextId("votes");
			JsonArray options = new JsonArray();
			for (JsonElement text : texts) {
				JsonObject option = new JsonObject();
				option.addProperty("id", id + "0" + (options.size() + 1));
				option.addProperty("option", text.getAsString());
				option.addProperty("no", String.valueOf(options.size() + 1));
				options.add(option);
			}
			JsonObject vote = new JsonObject();
			vote.addProperty("id", id);
			vote.addProperty("userid", r.get("userid"));
			vote.addProperty("title", r.get("title"));
			vote.addProperty("type", r.get("type").equals("0") ? "0" : "1");
			vote.addProperty("fdate", LocalDate.now().toString());
			vote.addProperty("tdate", r.get("tdate"));
			vote.add("classes", SchoolServer.array(r.get("classid")));
			vote.add("options", options);
			vote.add("ballots", new JsonArray());
			s.list("votes").add(vote);
			SchoolServer.tell("S1007", s.studentIds(vote.getAsJsonArray("classes")), r.get("title"));
			return reply(1);
		});
	}

	private static boolean open(JsonObject vote) {
		return str(vote, "tdate").compareTo(LocalDate.now().toString()) >= 0;
	}

	private static JsonObject ballot(JsonObject vote, String uid) {
		for (JsonElement element : vote.getAsJsonArray("ballots")) {
			if (str(element.getAsJsonObject(), "uid").equals(uid)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject row(SchoolServer s, JsonObject vote, String uid) {
		JsonObject row = new JsonObject();
		row.addProperty("id", str(vote, "id"));
		row.addProperty("title", str(vote, "title"));
		row.addProperty("username", s.name(str(vote, "userid")));
		row.addProperty("fdate", str(vote, "fdate"));
		row.addProperty("tdate", str(vote, "tdate"));
		row.addProperty("type", Integer.parseInt(str(vote, "type")));
		row.addProperty("isexist", ballot(vote, uid) == null ? "0" : "1");
		row.addProperty("status", open(vote) ? "1" : "0");
		return row;
	}
}
