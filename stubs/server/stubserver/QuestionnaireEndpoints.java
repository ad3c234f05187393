// Stand-in questionnaire endpoints. A user sees the questionnaires meant for the user's roles:
// those the user has not answered (db) and has answered (yb), a questionnaire is over once its end
// date has passed, and submitted answers are kept per user (seeded from campus.json) for as long
// as the server runs.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class QuestionnaireEndpoints {
	/** Rows a page; the app takes a shorter page as the last one. */
	private static final int PAGE_SIZE = 20;

	private QuestionnaireEndpoints() {
	}

	static void register(CampusServer server) {
		// user id -> questionnaire id -> question id -> choice ids joined by commas, or the text
		Map<String, Map<String, Map<String, String>>> answers = new HashMap<String, Map<String, Map<String, String>>>();
		for (Map.Entry<String, JsonElement> byUser : server.data.getAsJsonObject("questionnaireAnswers").entrySet()) {
			for (Map.Entry<String, JsonElement> byWj : byUser.getValue().getAsJsonObject().entrySet()) {
				Map<String, String> stored = new HashMap<String, String>();
				for (Map.Entry<String, JsonElement> a : byWj.getValue().getAsJsonObject().entrySet()) {
					stored.put(a.getKey(), a.getValue().getAsString());
				}
				answers.computeIfAbsent(byUser.getKey(), k -> new HashMap<String, Map<String, String>>())
						.put(byWj.getKey(), stored);
			}
		}

		server.register("apps/wjdc/list", CampusServer.loggedIn((params, user) -> {
			boolean answered = "yb".equals(params.get("type"));
			JsonArray items = new JsonArray();
			for (JsonElement e : server.data.getAsJsonArray("questionnaires")) {
				JsonObject wj = e.getAsJsonObject();
				if (visible(wj, user) && answered == mine(answers, user).containsKey(wj.get("id").getAsString())) {
					JsonObject item = new JsonObject();
					item.add("id", wj.get("id"));
					item.add("title", wj.get("title"));
					item.add("time", wj.get("time"));
					item.addProperty("over", String.valueOf(over(wj)));
					items.add(item);
				}
			}
			return CampusServer.ok(CampusServer.page(items, params.get("pageIndex"), PAGE_SIZE).get("list"));
		}));

		server.register("apps/wjdc/detail", (params, user) -> {
			JsonObject wj = find(server, params.get("id"), user);
			if (wj == null) {
				return CampusServer.fail(404, "问卷不存在");
			}
			Map<String, String> stored = mine(answers, user).getOrDefault(params.get("id"), new HashMap<String, String>());
			JsonArray questions = new JsonArray();
			for (JsonElement e : wj.getAsJsonArray("questions")) {
				JsonObject q = e.getAsJsonObject();
				String answer = stored.getOrDefault(q.get("id").getAsString(), "");
				JsonObject out = new JsonObject();
				out.add("id", q.get("id"));
				out.add("title", q.get("title"));
				out.add("type", q.get("type"));
				out.addProperty("must", String.valueOf(q.get("must").getAsBoolean()));
				if ("3".equals(q.get("type").getAsString())) {
					out.addProperty("anwser", answer);
				} else {
					JsonArray items = new JsonArray();
					for (JsonElement i : q.getAsJsonArray("items")) {
						JsonObject item = i.getAsJsonObject().deepCopy();
						item.addProperty("hasAnwsere",
								String.valueOf(Arrays.asList(answer.split(",")).contains(item.get("id").getAsString())));
						items.add(item);
					}
					out.add("items", items);
				}
				questions.add(out);
			}
			return CampusServer.ok(questions);
		});

		server.register("apps/wjdc/submit", (params, user) -> {
			JsonObject wj = find(server, params.get("id"), user);
			if (wj == null) {
				return CampusServer.fail(404, "问卷不存在");
			}
			if (over(wj)) {
				return CampusServer.fail(500, "问卷调查已结束");
			}
			if (mine(answers, user).containsKey(params.get("id"))) {
				return CampusServer.fail(500, "已投过票");
			}
			Map<String, String> given = new HashMap<String, String>();
			try {
				for (JsonElement e : JsonParser.parseString(params.getOrDefault("result", "")).getAsJsonArray()) {
					JsonObject r = e.getAsJsonObject();
					given.put(r.get("id").getAsString(), r.has("result") ? r.get("result").getAsString() : "");
				}
			} catch (RuntimeException e) {
				return CampusServer.fail(400, "答案格式不对");
			}
			Map<String, String> stored = new HashMap<String, String>();
			for (JsonElement e : wj.getAsJsonArray("questions")) {
				JsonObject q = e.getAsJsonObject();
				String answer = given.getOrDefault(q.get("id").getAsString(), "");
				if (answer.isEmpty() && q.get("must").getAsBoolean()) {
					return CampusServer.fail(500, "请回答必填题：" + q.get("title").getAsString());
				}
				if (!"3".equals(q.get("type").getAsString()) && !answer.isEmpty()) {
					List<String> ids = Arrays.asList(answer.split(","));
					List<String> choices = new ArrayList<String>();
					for (JsonElement i : q.getAsJsonArray("items")) {
						choices.add(i.getAsJsonObject().get("id").getAsString());
					}
					if (!choices.containsAll(ids) || ("1".equals(q.get("type").getAsString()) && ids.size() > 1)) {
						return CampusServer.fail(500, "选项不对：" + q.get("title").getAsString());
					}
				}
				stored.put(q.get("id").getAsString(), answer);
			}
			mine(answers, user).put(params.get("id"), stored);
			return CampusServer.ok(true);
		});
	}

	/** The user's answers by questionnaire; empty for no user. */
	private static Map<String, Map<String, String>> mine(Map<String, Map<String, Map<String, String>>> answers,
			JsonObject user) {
		if (user == null) {
			return new HashMap<String, Map<String, String>>();
		}
		return answers.computeIfAbsent(user.get("userId").getAsString(), k -> new HashMap<String, Map<String, String>>());
	}

	/** The questionnaire of that id if it is meant for the user, else null. */
	private static JsonObject find(CampusServer server, String id, JsonObject user) {
		for (JsonElement e : server.data.getAsJsonArray("questionnaires")) {
			JsonObject wj = e.getAsJsonObject();
			if (wj.get("id").getAsString().equals(id) && user != null && visible(wj, user)) {
				return wj;
			}
		}
		return null;
	}

	private static boolean visible(JsonObject wj, JsonObject user) {
		return wj.getAsJsonArray("roles").contains(user.get("roles"));
	}

	/** Over once the end date (yyyy-MM-dd) has passed. */
	private static boolean over(JsonObject wj) {
		return LocalDate.parse(wj.get("time").getAsString()).isBefore(LocalDate.now());
	}
}
