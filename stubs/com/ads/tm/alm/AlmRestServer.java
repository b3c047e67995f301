package com.ads.tm.alm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for an HP ALM server (its qcbin REST API), which can't be had here. It answers the
 * calls unnamed.AlmClient makes: sign-in (alm-authenticate or Basic authenticate, then
 * site-session, both setting session cookies), reading the entities of a collection by
 * {parent-id[..]} query, and creating entities. Everything it is sent is stored in memory and can
 * be read back with entities(); put() adds entities to read. Served on a loopback port.
 */
public class AlmRestServer {

	private final String user;
	private final String password;
	private final String domain;
	private final String project;
	private final Map<String, List<Map<String, String>>> collections = new ConcurrentHashMap<>();
	private final List<String> sessions = new ArrayList<>();
	private HttpServer server;
	private int nextId = 1000;

	public AlmRestServer(String user, String password, String domain, String project) {
		this.user = user;
		this.password = password;
		this.domain = domain;
		this.project = project;
	}

	/** Serves it for a try by hand (README): arguments PORT USER PASSWORD DOMAIN PROJECT. */
	public static void main(String[] args) throws IOException {
		System.out.println("HP ALM stand-in served at " + new AlmRestServer(args[1], args[2], args[3], args[4]).start(Integer.parseInt(args[0])));
	}

	/** Starts the server on a free loopback port and returns its qcbin URL. */
	public String start() throws IOException {
		return start(0);
	}

	/** Starts the server on the loopback port (0: a free one) and returns its qcbin URL. */
	public String start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/qcbin", this::handle);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/qcbin";
	}

	public void stop() {
		server.stop(0);
	}

	/** Adds an entity (its fields, "parent-id" included) to a collection; returns its id. */
	public synchronized String put(String collection, Map<String, String> fields) {
		Map<String, String> entity = new LinkedHashMap<>(fields);
		entity.put("id", String.valueOf(nextId++));
		collections.computeIfAbsent(collection, c -> new ArrayList<>()).add(entity);
		return entity.get("id");
	}

	/** The entities of a collection, as stored. */
	public List<Map<String, String>> entities(String collection) {
		return collections.getOrDefault(collection, new ArrayList<>());
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String method = exchange.getRequestMethod();
		if (path.endsWith("/authentication-point/alm-authenticate")) {
			signIn(exchange, tag(body, "user"), tag(body, "password"));
		} else if (path.endsWith("/authentication-point/authenticate")) {
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			String[] basic = auth == null ? new String[] { "", "" }
					: new String(java.util.Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2);
			signIn(exchange, basic[0], basic.length > 1 ? basic[1] : "");
		} else if (!signedIn(exchange)) {
			reply(exchange, 401, "{\"Title\":\"Authentication failed\"}");
		} else if (path.endsWith("/rest/site-session")) {
			exchange.getResponseHeaders().add("Set-Cookie", "QCSession=" + UUID.randomUUID() + "; Path=/qcbin");
			reply(exchange, 201, "");
		} else {
			Matcher m = Pattern.compile(".*/rest/domains/([^/]+)/projects/([^/]+)/([^/]+)$").matcher(path);
			if (!m.matches() || !m.group(1).equals(domain) || !m.group(2).equals(project)) {
				reply(exchange, 404, "{\"Title\":\"Domain or project not found\"}");
			} else if ("POST".equals(method)) {
				JSONObject entity = new JSONObject(body);
				Map<String, String> fields = new LinkedHashMap<>();
				JSONArray array = entity.getJSONArray("Fields");
				for (int i = 0; i < array.length(); i++) {
					JSONObject field = array.getJSONObject(i);
					fields.put(field.getString("Name"), field.getJSONArray("values").getJSONObject(0).optString("value"));
				}
				put(m.group(3), fields);
				List<Map<String, String>> stored = entities(m.group(3));
				reply(exchange, 201, entity(stored.get(stored.size() - 1)).toString());
			} else {
				String query = exchange.getRequestURI().getRawQuery();
				Matcher parent = Pattern.compile("parent-id\\[([^\\]]*)\\]")
						.matcher(query == null ? "" : URLDecoder.decode(query, StandardCharsets.UTF_8));
				String parentId = parent.find() ? parent.group(1) : null;
				JSONArray found = new JSONArray();
				for (Map<String, String> e : entities(m.group(3))) {
					if (parentId == null || parentId.equals(e.get("parent-id"))) {
						found.put(entity(e));
					}
				}
				reply(exchange, 200, new JSONObject().put("entities", found).put("TotalResults", found.length()).toString());
			}
		}
	}

	private void signIn(HttpExchange exchange, String name, String secret) throws IOException {
		if (user.equals(name) && password.equals(secret)) {
			String token = UUID.randomUUID().toString();
			synchronized (sessions) {
				sessions.add(token);
			}
			exchange.getResponseHeaders().add("Set-Cookie", "LWSSO_COOKIE_KEY=" + token + "; Path=/qcbin");
			reply(exchange, 200, "");
		} else {
			reply(exchange, 401, "{\"Title\":\"Authentication failed\"}");
		}
	}

	private boolean signedIn(HttpExchange exchange) {
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		Matcher m = Pattern.compile("LWSSO_COOKIE_KEY=([^;]+)").matcher(cookie == null ? "" : cookie);
		synchronized (sessions) {
			return m.find() && sessions.contains(m.group(1));
		}
	}

	private static JSONObject entity(Map<String, String> fields) {
		JSONArray array = new JSONArray();
		fields.forEach((name, value) -> array.put(new JSONObject().put("Name", name)
				.put("values", new JSONArray().put(new JSONObject().put("value", value)))));
		return new JSONObject().put("Fields", array);
	}

	private static String tag(String xml, String tag) {
		Matcher m = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">").matcher(xml);
		return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&") : "";
	}

	private static void reply(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/json");
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		}
		exchange.close();
	}
}
