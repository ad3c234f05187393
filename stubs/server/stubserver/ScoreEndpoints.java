// Stand-in endpoints of the score inquiry module (成绩查询): a user's terms, and that user's
// courses and scores of one term, from the "scores" part of the data file.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ScoreEndpoints {
	static void register(CampusServer server) {
		server.register("apps/cjcx/list", (params, user) -> {
			JsonArray terms = new JsonArray();
			for (JsonElement e : server.data.getAsJsonArray("scores")) {
				JsonObject term = e.getAsJsonObject();
				if (term.get("userId").getAsString().equals(params.get("userId"))) {
					JsonObject row = new JsonObject();
					row.add("xueqiId", term.get("xueqiId"));
					row.add("xueqiName", term.get("xueqiName"));
					terms.add(row);
				}
			}
			return CampusServer.ok(terms);
		});
		server.register("apps/cjcx/detail", (params, user) -> {
			for (JsonElement e : server.data.getAsJsonArray("scores")) {
				JsonObject term = e.getAsJsonObject();
				if (term.get("userId").getAsString().equals(params.get("userId"))
						&& term.get("xueqiId").getAsString().equals(params.get("xqid"))) {
					return CampusServer.ok(term.get("courses"));
				}
			}
			return CampusServer.ok(new JsonArray());
		});
	}
}
