// Stand-in for the campus app's backend, which cannot be had here. A small HTTP server that
// reads its users, apps and content from a data file (stubs/campus.json, or the path given as
// the first argument) and computes every answer from the request and what it has stored.
// Start it alone with: mvn -q test-compile exec:java
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class CampusServer {
	/** The port of the app's rootUrl string. */
	public static final int PORT = 18765;
	private static final Gson GSON = new Gson();

	/** Answers one request: JSON text, or an HTML page. */
	public interface Endpoint {
		String answer(Map<String, String> params, JsonObject user);
	}

	final JsonObject data;
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private final HttpServer server;
	/** The folder files/ beside the data file, whose files are served at rootUrl + "files/". */
	private final Path files;

	public CampusServer(String dataPath, int port) throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataPath)), StandardCharsets.UTF_8))
				.getAsJsonObject();
		files = Paths.get(dataPath).toAbsolutePath().resolveSibling("files").normalize();
		register("login", this::login);
		OaEndpoints.register(this);
		NewsEndpoints.register(this);
		PushEndpoints.register(this);
		QuestionnaireEndpoints.register(this);
		SceneryEndpoints.register(this);
		ScoreEndpoints.register(this);
		SignEndpoints.register(this);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/mp/", this::handle);
		server.createContext("/mp/files/", this::file);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		new CampusServer(args.length > 0 ? args[0] : "stubs/campus.json", PORT);
		System.out.println("Campus stand-in server on http://127.0.0.1:" + PORT + "/mp/");
	}

	/** The endpoint, answering code 401 when the request names no logged-in user. */
	public static Endpoint loggedIn(Endpoint endpoint) {
		return (params, user) -> user == null ? fail(401, "请先登录") : endpoint.answer(params, user);
	}

	/** Answers requests to rootUrl + path. */
	public void register(String path, Endpoint endpoint) {
		endpoints.put(path, endpoint);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
		params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		Endpoint endpoint = endpoints.get(exchange.getRequestURI().getPath().substring("/mp/".length()));
		String answer;
		synchronized (this) {
			answer = endpoint == null ? null : endpoint.answer(params, userOf(params.get("userIdDes")));
		}
		byte[] bytes = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type",
				(answer != null && answer.startsWith("<") ? "text/html" : "application/json") + "; charset=UTF-8");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Sends a file of the folder files/ as it is (the placeholder pictures). */
	private void file(HttpExchange exchange) throws IOException {
		Path file = files.resolve(exchange.getRequestURI().getPath().substring("/mp/files/".length())).normalize();
		boolean found = file.startsWith(files) && Files.isRegularFile(file);
		byte[] bytes = found ? Files.readAllBytes(file) : "not found".getBytes(StandardCharsets.UTF_8);
		String type = found ? Files.probeContentType(file) : null;
		exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		exchange.sendResponseHeaders(found ? 200 : 404, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> map = new HashMap<String, String>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	/** The token the app sends back as userIdDes after logging in. */
	static String tokenOf(JsonObject user) {
		return Base64.getUrlEncoder().encodeToString(("des:" + user.get("userId").getAsString()).getBytes(StandardCharsets.UTF_8));
	}

	/** The user named by a userIdDes token, or null. */
	JsonObject userOf(String token) {
		for (JsonElement e : data.getAsJsonArray("users")) {
			if (tokenOf(e.getAsJsonObject()).equals(token)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** {"code":200,"msg":"成功","data":data} */
	public static String ok(Object data) {
		JsonObject json = new JsonObject();
		json.addProperty("code", 200);
		json.addProperty("msg", "成功");
		json.add("data", GSON.toJsonTree(data));
		return json.toString();
	}

	/** Page pageNo (from 1; 1 when not a number) of the items: {"list","currentPage","totalPages"}. */
	public static JsonObject page(JsonArray items, String pageNo, int pageSize) {
		int current;
		try {
			current = Math.max(1, Integer.parseInt(pageNo));
		} catch (NumberFormatException e) {
			current = 1;
		}
		JsonArray list = new JsonArray();
		for (int i = (current - 1) * pageSize; i < Math.min(items.size(), current * pageSize); i++) {
			list.add(items.get(i));
		}
		JsonObject page = new JsonObject();
		page.add("list", list);
		page.addProperty("currentPage", current);
		page.addProperty("totalPages", (items.size() + pageSize - 1) / pageSize);
		return page;
	}

	/** An answer with the given code and msg and no data. */
	public static String fail(int code, String msg) {
		JsonObject json = new JsonObject();
		json.addProperty("code", code);
		json.addProperty("msg", msg);
		return json.toString();
	}

	/** The user of that id whose password is the base64 one given, or null. */
	JsonObject userWith(String userId, String base64Password) {
		String password;
		try {
			password = new String(Base64.getDecoder().decode(base64Password == null ? "" : base64Password), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
		for (JsonElement e : data.getAsJsonArray("users")) {
			JsonObject user = e.getAsJsonObject();
			if (user.get("userId").getAsString().equals(userId) && user.get("password").getAsString().equals(password)) {
				return user;
			}
		}
		return null;
	}

	/** Checks the user id and the base64 password; answers the user and the user's apps. */
	private String login(Map<String, String> params, JsonObject ignored) {
		JsonObject user = userWith(params.get("userId"), params.get("password"));
		JsonObject jsonp;
		if (user == null) {
			jsonp = JsonParser.parseString(fail(500, "用户名或密码错误")).getAsJsonObject();
		} else {
			JsonObject answer = new JsonObject();
			answer.addProperty("userId", user.get("userId").getAsString());
			answer.addProperty("userName", user.get("userName").getAsString());
			answer.addProperty("roles", user.get("roles").getAsString());
			answer.addProperty("userIdDes", tokenOf(user));
			JsonArray apps = new JsonArray();
			for (JsonElement app : data.getAsJsonArray("apps")) {
				if (user.getAsJsonArray("apps").contains(app.getAsJsonObject().get("action"))) {
					apps.add(app);
				}
			}
			answer.add("apps", apps);
			jsonp = JsonParser.parseString(ok(answer)).getAsJsonObject();
		}
		JsonObject json = new JsonObject();
		json.add("jsonp", jsonp);
		return json.toString();
	}
}
