// Stand-in endpoints of the scenery module (校园风光): the categories, and the pictures of one
// category, from the "scenery" part of the data file. The pictures themselves are placeholder
// files that the server serves from stubs/files/.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

class SceneryEndpoints {
	static void register(CampusServer server) {
		server.register("apps/xyfg/getTypeList", (params, user) ->
				CampusServer.ok(server.data.getAsJsonObject("scenery").getAsJsonArray("types")));
		server.register("apps/xyfg/getImageList", (params, user) -> {
			JsonArray images = new JsonArray();
			for (JsonElement e : server.data.getAsJsonObject("scenery").getAsJsonArray("images")) {
				if (e.getAsJsonObject().get("idType").getAsString().equals(params.get("idType"))) {
					images.add(e);
				}
			}
			return CampusServer.ok(images);
		});
	}
}
