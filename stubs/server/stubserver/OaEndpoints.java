// Stand-in endpoints of the OA module (com.dk.mp.apps.customoa): the user's OA modules, the
// regulations and OA notices paged and filtered by key, and the HTML page of a day's meetings.
// They answer from the "oa" part of the data file; all of them need a logged-in user.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class OaEndpoints {
	static final int PAGE_SIZE = 5;

	static void register(CampusServer server) {
		JsonObject oa = server.data.getAsJsonObject("oa");
		server.register("apps/oa/listModule", CampusServer.loggedIn((params, user) -> {
			JsonArray modules = new JsonArray();
			for (JsonElement e : oa.getAsJsonArray("modules")) {
				if (e.getAsJsonObject().getAsJsonArray("roles").contains(user.get("roles"))) {
					modules.add(e);
				}
			}
			return CampusServer.ok(modules);
		}));
		server.register("apps/oa/getGzzdList", CampusServer.loggedIn((params, user) -> list(oa.getAsJsonArray("gzzd"), params)));
		server.register("apps/oa/tzgglist", CampusServer.loggedIn((params, user) -> list(oa.getAsJsonArray("tzgg"), params)));
		server.register("apps/oa/hysap", (params, user) -> meetings(server, oa.getAsJsonArray("meetings"), params));
	}

	/** The page pageNo of the rows whose title holds key. */
	private static String list(JsonArray rows, Map<String, String> params) {
		String key = params.getOrDefault("key", "");
		JsonArray found = new JsonArray();
		for (JsonElement e : rows) {
			if (e.getAsJsonObject().get("title").getAsString().contains(key)) {
				found.add(e);
			}
		}
		return CampusServer.ok(CampusServer.page(found, params.get("pageNo"), PAGE_SIZE));
	}

	/** An HTML page of the meetings on date, for the user named by uid and the base64 pwd. */
	private static String meetings(CampusServer server, JsonArray meetings, Map<String, String> params) {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"></head><body>");
		if (server.userWith(params.get("uid"), params.get("pwd")) == null) {
			return html.append("<p>用户名或密码错误</p></body></html>").toString();
		}
		html.append("<h3>").append(params.get("date")).append(" 会议安排</h3>");
		int n = 0;
		for (JsonElement e : meetings) {
			JsonObject m = e.getAsJsonObject();
			if (m.get("date").getAsString().equals(params.get("date"))) {
				html.append("<p>").append(m.get("time").getAsString()).append(' ').append(m.get("title").getAsString())
						.append("<br>").append(m.get("place").getAsString()).append("</p>");
				n++;
			}
		}
		return html.append(n == 0 ? "<p>当天没有会议安排</p>" : "").append("</body></html>").toString();
	}
}
