// Stand-in endpoints of the news and notices modules: the "news" and "notices" of the data file,
// paged by pageNo, and each item as a small HTML page found by its id (the items' urls).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class NewsEndpoints {
	private static final int PAGE_SIZE = 10;

	static void register(CampusServer server) {
		server.register("apps/xxxw/list", (params, user) ->
				CampusServer.ok(CampusServer.page(server.data.getAsJsonArray("news"), params.get("pageNo"), PAGE_SIZE)));
		server.register("apps/xxxw/detail", (params, user) -> html(server, "news", "title", "time", params.get("id")));
		server.register("apps/notice/getList", (params, user) ->
				CampusServer.ok(CampusServer.page(server.data.getAsJsonArray("notices"), params.get("pageNo"), PAGE_SIZE)));
		server.register("apps/notice/detail", (params, user) -> html(server, "notices", "name", "publishTime", params.get("id")));
	}

	/** The item of that id as a page (title, time, content if any), or null (not found). */
	private static String html(CampusServer server, String key, String title, String time, String id) {
		for (JsonElement e : server.data.getAsJsonArray(key)) {
			JsonObject item = e.getAsJsonObject();
			if (item.get("id").getAsString().equals(id)) {
				return "<html><body><h3>" + item.get(title).getAsString() + "</h3><p>" + item.get(time).getAsString()
						+ "</p>" + (item.has("content") ? item.get("content").getAsString() : "") + "</body></html>";
			}
		}
		return null;
	}
}
