// Stand-in for the backend's sign-in query and holiday sign-in. Records and holidays come from
// the data file's "signRecords" and "holidays"; the holidays each user signs in for are kept
// for the server's life, and a signed holiday then shows status "1" to that user.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class SignEndpoints {
	/** Records on one page of the user's own list. */
	static final int PAGE_SIZE = 5;

	static void register(CampusServer server) {
		Map<String, Set<String>> signed = new HashMap<String, Set<String>>();
		// The records of the user's classes, whose name or title holds the key.
		server.register("apps/qiandao/queryQianDaoByTeacher", CampusServer.loggedIn((params, user) -> {
			String key = params.getOrDefault("key", "");
			JsonArray list = new JsonArray();
			for (JsonElement e : records(server, "teacherId", user)) {
				JsonObject r = e.getAsJsonObject();
				if (r.get("name").getAsString().contains(key) || r.get("title").getAsString().contains(key)) {
					list.add(r);
				}
			}
			return CampusServer.ok(list);
		}));
		// The user's own records, paged, with the user's name.
		server.register("apps/qiandao/queryQianDao", CampusServer.loggedIn((params, user) -> {
			JsonObject data = new JsonObject();
			data.add("pageMsg", CampusServer.page(records(server, "userId", user), params.get("pageNo"), PAGE_SIZE));
			data.addProperty("userName", user.get("userName").getAsString());
			return CampusServer.ok(data);
		}));
		// Every holiday with its status for the user.
		server.register("apps/qiandao/queryHoliday", CampusServer.loggedIn((params, user) -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : server.data.getAsJsonArray("holidays")) {
				list.add(statusFor(e.getAsJsonObject(), signed.get(user.get("userId").getAsString())));
			}
			return CampusServer.ok(list);
		}));
		// Signs the user in for holiday id, while its status for the user is "0".
		server.register("apps/qiandao/holidaySign", CampusServer.loggedIn((params, user) -> {
			Set<String> ids = signed.computeIfAbsent(user.get("userId").getAsString(), k -> new HashSet<String>());
			for (JsonElement e : server.data.getAsJsonArray("holidays")) {
				JsonObject h = statusFor(e.getAsJsonObject(), ids);
				if (h.get("id").getAsString().equals(params.get("id"))) {
					if (!"0".equals(h.get("status").getAsString())) {
						return CampusServer.fail(500, "-1".equals(h.get("status").getAsString()) ? "签到未开始" : "签到已结束");
					}
					ids.add(params.get("id"));
					return CampusServer.ok(h.get("id").getAsString());
				}
			}
			return CampusServer.fail(404, "没有这个假期");
		}));
	}

	/** The records whose field names the user. */
	private static JsonArray records(CampusServer server, String field, JsonObject user) {
		JsonArray list = new JsonArray();
		for (JsonElement e : server.data.getAsJsonArray("signRecords")) {
			if (e.getAsJsonObject().get(field).getAsString().equals(user.get("userId").getAsString())) {
				list.add(e);
			}
		}
		return list;
	}

	/** A copy of the holiday whose status is "1" once the user signed in for it. */
	private static JsonObject statusFor(JsonObject holiday, Set<String> signedIds) {
		JsonObject h = holiday.deepCopy();
		if (signedIds != null && signedIds.contains(h.get("id").getAsString())) {
			h.addProperty("status", "1");
		}
		return h;
	}
}
