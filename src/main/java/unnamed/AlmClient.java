/*
 * Keeps one static session against an ALM server that every AlmClient instance shares: connect
 * stores the configuration, signs in, opens a site session and gathers the cookies that every
 * later request sends. getEntities and createEntity build their URLs from the stored
 * configuration, so connect must have run first. Each request goes through open, which sets
 * headers, cookies and timeouts, then send, which writes the body and reads the reply. Failed
 * replies and exceptions come back as "ErrorMessage" maps rather than thrown errors, and rows
 * flattens a getEntities result into a list.
 */
package unnamed;

import com.ads.tm.alm.HPALMConfig;
import com.ads.tm.alm.helper.Entities;
import com.ads.tm.alm.helper.Entity;
import com.ads.tm.alm.helper.Field;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Client of the HP ALM REST API (qcbin): signs in with the settings of HPALMConfig, then reads
 * entities (test folders, tests) and creates tests and design steps in the configured domain and
 * project. connection is the connection of the last sign-in, null when it failed.
 */
public class AlmClient {

	private static final Logger logger = Logger.getLogger(AlmClient.class);

	/**
	 * Set only after both sign-in and site session succeed.
	 */
	public static HttpURLConnection connection;

	private static HPALMConfig config;
	/**
	 * Name=value pairs joined with "; ", added by keepCookies and sent by open on each request.
	 */
	private static String cookies = "";

	private AlmClient() {
	}

	/** Signs in to ALM; on success connection holds the signed-in connection, else it is null. */
	public static synchronized void connect(HPALMConfig almConfig) {
		config = almConfig;
		// Cleared before the attempt, so any early return or exception leaves it null.
		connection = null;
		// Emptied so cookies of an earlier session are not sent with the new sign-in request.
		cookies = "";
		if (almConfig.url == null || almConfig.url.isEmpty()) {
			return;
		}
		try {
			HttpURLConnection con;
			// ALM 9 and 11 sign in with HTTP Basic on a GET; other versions post credentials as
			// XML.
			if (almConfig.almVersion == HPALMConfig.ALMVersion.ALM_11 || almConfig.almVersion == HPALMConfig.ALMVersion.ALM_9) {
				con = open("GET", almConfig.url + "/authentication-point/authenticate", null);
				con.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
						(almConfig.userName + ":" + almConfig.password).getBytes(StandardCharsets.UTF_8)));
				send(con, null);
			} else {
				con = open("POST", almConfig.url + "/authentication-point/alm-authenticate", "application/xml");
				send(con, "<alm-authentication><user>" + xml(almConfig.userName) + "</user><password>"
						+ xml(almConfig.password) + "</password></alm-authentication>");
			}
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return;
			}
			// Stored before the session request so open attaches the sign-in cookies to it.
			keepCookies(con);
			HttpURLConnection session = open("POST", almConfig.url + "/rest/site-session", "application/xml");
			send(session, "<session-parameters><client-type>AMM</client-type></session-parameters>");
			int code = session.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_CREATED) {
				keepCookies(session);
				connection = session;
			}
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Unable to connect to HP ALM at " + almConfig.url, e);
		}
	}

	/**
	 * All state is static, so every instance works on the session of the last connect.
	 */
	public static AlmClient getInstance() {
		return new AlmClient();
	}

	/**
	 * The entities of a collection ("test-folders", "tests") under a parent: {"entities": list of
	 * field maps}, or {"ErrorMessage": {"ErrorMessage": text}} when ALM refuses.
	 */
	public Object getEntities(String entityType, String parentId) {
		Map<String, Object> result = new HashMap<>();
		try {
			// For parentId 5 the encoded filter is {parent-id[5]}, passed as the query parameter.
			String query = URLEncoder.encode("{parent-id[" + parentId + "]}", "UTF-8");
			HttpURLConnection con = open("GET", collection(entityType) + "?query=" + query, null);
			String body = send(con, null);
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return error(body);
			}
			Entities entities = new ObjectMapper().readValue(body, Entities.class);
			List<Map<String, String>> rows = new ArrayList<>();
			for (Entity entity : entities.getEntities()) {
				rows.add(fields(entity));
			}
			result.put("entities", rows);
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception Occured while reading HP ALM " + entityType, e);
			// String.valueOf turns a null exception message into "null" instead of failing.
			return error(String.valueOf(e.getMessage()));
		}
		return result;
	}

	/** Creates an entity; returns its fields (with "id"), or {"ErrorMessage": text} when ALM refuses. */
	public Map<String, String> createEntity(String entityType, Map<String, String> fields) {
		Map<String, String> failure = new HashMap<>();
		try {
			JSONArray jsonFields = new JSONArray();
			for (Map.Entry<String, String> field : fields.entrySet()) {
				jsonFields.put(new JSONObject().put("Name", field.getKey()).put("values",
						new JSONArray().put(new JSONObject().put("value", field.getValue() == null ? "" : field.getValue()))));
			}
			// The entity type is the collection name minus a trailing "s": "tests" becomes "test",
			// "test-folders" becomes "test-folder".
			JSONObject entity = new JSONObject().put("Type", entityType.replaceAll("s$", "")).put("Fields", jsonFields);
			HttpURLConnection con = open("POST", collection(entityType), "application/json");
			String body = send(con, entity.toString());
			if (con.getResponseCode() == HttpURLConnection.HTTP_CREATED || con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return fields(new ObjectMapper().readValue(body, Entity.class));
			}
			failure.put("ErrorMessage", body);
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception Occured while creating HP ALM " + entityType, e);
			failure.put("ErrorMessage", String.valueOf(e.getMessage()));
		}
		return failure;
	}

	/** The rows of a getEntities result (none for an error). */
	@SuppressWarnings("unchecked")
	static List<Map<String, String>> rows(Object entities) {
		// An error result has no "entities" key, so it yields an empty list.
		Object rows = ((Map<String, Object>) entities).get("entities");
		return rows == null ? new ArrayList<>() : (List<Map<String, String>>) rows;
	}

	private static Map<String, String> fields(Entity entity) {
		Map<String, String> row = new LinkedHashMap<>();
		for (Field field : entity.getFields()) {
			// Only the first value of a field is kept; a field without values maps to null.
			row.put(field.getName(), field.getValues().isEmpty() ? null : field.getValues().get(0).getValue());
		}
		return row;
	}

	private static Map<String, Object> error(String message) {
		Map<String, Object> error = new HashMap<>();
		Map<String, String> detail = new HashMap<>();
		detail.put("ErrorMessage", message);
		error.put("ErrorMessage", detail);
		return error;
	}

	private static String collection(String entityType) {
		return config.url + "/rest/domains/" + config.domain + "/projects/" + config.project + "/" + entityType;
	}

	private static HttpURLConnection open(String method, String url, String contentType) throws java.io.IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setRequestMethod(method);
		con.setRequestProperty("Accept", "application/json");
		if (contentType != null) {
			con.setRequestProperty("Content-Type", contentType);
		}
		if (!cookies.isEmpty()) {
			con.setRequestProperty("Cookie", cookies);
		}
		// Timeouts in milliseconds: 10 s to connect, 30 s to read.
		con.setConnectTimeout(10000);
		con.setReadTimeout(30000);
		return con;
	}

	private static String send(HttpURLConnection con, String body) throws java.io.IOException {
		if (body != null) {
			con.setDoOutput(true);
			try (OutputStream out = con.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		// Calling getResponseCode sends the request; codes of 400 and up are read from the error
		// stream, which can be null and then gives "".
		InputStream in = con.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST ? con.getInputStream() : con.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			try (InputStream stream = in) {
				stream.transferTo(bytes);
			}
		}
		return bytes.toString(StandardCharsets.UTF_8.name());
	}

	private static void keepCookies(HttpURLConnection con) {
		// header names are case-insensitive: servers may send Set-Cookie as "Set-cookie"
		for (Map.Entry<String, List<String>> header : con.getHeaderFields().entrySet()) {
			// The status line's entry has a null key, which equalsIgnoreCase rejects, so it is
			// skipped.
			for (int i = 0; "Set-Cookie".equalsIgnoreCase(header.getKey()) && i < header.getValue().size(); i++) {
				// Drops cookie attributes: "QCSession=abc; Path=/" keeps "QCSession=abc".
				String cookie = header.getValue().get(i).split(";")[0];
				cookies = cookies.isEmpty() ? cookie : cookies + "; " + cookie;
			}
		}
	}

	private static String xml(String text) {
		// "&" is replaced first so the entities added next are not escaped again: "a<b&c" becomes
		// "a&lt;b&amp;c".
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
