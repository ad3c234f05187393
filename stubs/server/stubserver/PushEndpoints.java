// Stand-in endpoints of the push message module. The groups to push to come from the "push"
// entry of the data file (type bj: classes with their students, bm: departments with their
// teachers); a push is checked against the people of those groups and stored for each of them,
// so that later requests and tests see what each person was sent.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class PushEndpoints {
	/** The messages pushed to each person id, oldest first. */
	private static final Map<String, JsonArray> INBOX = new HashMap<String, JsonArray>();

	static void register(CampusServer server) {
		JsonObject groups = server.data.getAsJsonObject("push");
		server.register("apps/xxts/getGroupList", (params, user) -> {
			JsonArray list = groups.getAsJsonArray(params.getOrDefault("type", ""));
			return list == null ? CampusServer.fail(500, "未知的分组类型") : CampusServer.ok(list);
		});
		server.register("apps/xxts/push", (params, user) -> push(groups, params, user));
	}

	/** The messages pushed to the person so far. */
	public static synchronized JsonArray inbox(String personId) {
		return INBOX.containsKey(personId) ? INBOX.get(personId).deepCopy() : new JsonArray();
	}

	/** Stores title and content for every id of persons ("7,9"); data false with a msg when it cannot. */
	private static synchronized String push(JsonObject groups, Map<String, String> params, JsonObject user) {
		String content = params.getOrDefault("content", "");
		String persons = params.getOrDefault("persons", "");
		if (user == null) {
			return refuse("请先登录");
		}
		if (content.isEmpty() || content.length() > 140) {
			return refuse("推送内容应为1到140字");
		}
		if (persons.isEmpty()) {
			return refuse("请选择发送的用户");
		}
		Set<String> known = new HashSet<String>();
		for (String type : groups.keySet()) {
			for (JsonElement group : groups.getAsJsonArray(type)) {
				for (JsonElement person : group.getAsJsonObject().getAsJsonArray("list")) {
					known.add(person.getAsJsonObject().get("id").getAsString());
				}
			}
		}
		Set<String> ids = new LinkedHashSet<String>();
		for (String id : persons.split(",")) {
			if (!known.contains(id)) {
				return refuse("没有用户" + id);
			}
			ids.add(id);
		}
		JsonObject message = new JsonObject();
		message.addProperty("from", user.get("userId").getAsString());
		message.addProperty("title", params.getOrDefault("title", ""));
		message.addProperty("content", content);
		for (String id : ids) {
			INBOX.computeIfAbsent(id, k -> new JsonArray()).add(message.deepCopy());
		}
		return CampusServer.ok(true);
	}

	/** code 200 with data false and the reason as msg. */
	private static String refuse(String msg) {
		JsonObject json = JsonParser.parseString(CampusServer.ok(false)).getAsJsonObject();
		json.addProperty("msg", msg);
		return json.toString();
	}
}
