package com.zalnorex.mm.util;

import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.Authorizer;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.ServerSocket;
import java.net.URI;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.servlet.http.HttpSession;

import org.apache.commons.io.FileUtils;
import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.HotSwapHandler;
import org.eclipse.jetty.server.session.Session;
import org.eclipse.jetty.server.session.SessionHandler;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Serves the real web application in-process for the tests: a copy of src/main/webapp under
 * the build directory (target/apptest/webapp) whose database.properties points at a fresh H2
 * repository (target/apptest/db) and whose DocumentsPath is target/apptest/documents, Jetty on a
 * free port, GreenMail SMTP on a free loopback port (the application's mail settings point at
 * it), and a licensed state put into Authorizer. main() serves it the same way for a try by hand.
 */
public class AppTestSupport {

	public static final String CONTEXT_PATH = "/MappingManager";
	public static final String ADMIN_USER = "admin";
	public static final String ADMIN_PASSWORD = "admin";

	private static String baseUrl;
	private static String jdbcUrl;
	private static GreenMail greenMail;
	private static WebAppContext webApp;

	/** Starts the web application once per JVM; returns its base URL (http://localhost:PORT/MappingManager). */
	public static synchronized String start() {
		if (baseUrl != null) {
			return baseUrl;
		}
		try {
			File buildDir = new File(AppTestSupport.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
			File home = new File(buildDir, "apptest");
			FileUtils.deleteDirectory(home);
			File webappDir = new File(home, "webapp");
			FileUtils.copyDirectory(new File(System.getProperty("basedir", "."), "src/main/webapp"), webappDir);
			// the report templates the build compiled: <build>/jasper/reports/*.jasper
			if (new File(buildDir, "jasper").isDirectory()) {
				FileUtils.copyDirectory(new File(buildDir, "jasper"), webappDir);
			}
			String dbPath = new File(home, "db/mm").getAbsolutePath().replace('\\', '/');
			jdbcUrl = "jdbc:h2:" + dbPath + ";MODE=MSSQLServer;INIT=RUNSCRIPT FROM 'classpath:db/init.sql'";
			File documents = new File(home, "documents");
			documents.mkdirs();
			setProperties(new File(webappDir, "WEB-INF/database/database.properties"), Map.of("URL", jdbcUrl));
			setProperties(new File(webappDir, "WEB-INF/configuration/properties/Application.properties"),
					Map.of("DocumentsPath", documents.getAbsolutePath() + File.separator, "ApplicationPath", home.getAbsolutePath() + File.separator));

			int smtpPort = freePort();
			greenMail = new GreenMail(new ServerSetup(smtpPort, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
			greenMail.start();
			try (Connection c = DriverManager.getConnection(jdbcUrl, "sa", "sa")) {
				pointMailAt(c, "127.0.0.1", smtpPort);
			}

			Server server = new Server();
			ServerConnector connector = new ServerConnector(server);
			connector.setHost("localhost");
			connector.setPort(Integer.getInteger("apptest.port", 0));
			server.addConnector(connector);
			Configuration.ClassList.setServerDefault(server).addBefore(JettyWebXmlConfiguration.class.getName(), AnnotationConfiguration.class.getName());
			webApp = newWebApp(webappDir.getAbsolutePath(), new File(buildDir, "classes").getAbsolutePath(), new File(home, "jetty"));
			HotSwapHandler swap = new HotSwapHandler();
			server.setHandler(swap);
			swap.setHandler(webApp);
			server.start();
			putLicence(true);
			baseUrl = "http://localhost:" + connector.getLocalPort() + CONTEXT_PATH;
			return baseUrl;
		} catch (Exception e) {
			throw new IllegalStateException("The web application did not start", e);
		}
	}

	/**
	 * Restarts the web application with settings of database.properties changed, e.g.
	 * WebAuthenticationMechanism=LDAP and the LDAP* settings; restart(Map.of()) goes back to the
	 * settings of src/main/webapp. The repository stays; every session ends.
	 */
	public static synchronized void restart(Map<String, String> databaseProperties) {
		start();
		try {
			webApp.stop();
			File copy = new File(webApp.getWar(), "WEB-INF/database/database.properties");
			FileUtils.copyFile(new File(System.getProperty("basedir", "."), "src/main/webapp/WEB-INF/database/database.properties"), copy);
			Map<String, String> values = new java.util.HashMap<>(databaseProperties);
			values.put("URL", jdbcUrl);
			setProperties(copy, values);
			// as in a new JVM: the start only ever switches these on
			ApplicationUtil.isLDAPEnabled = "false";
			ApplicationUtil.isSAMLEnabled = "false";
			// a new context: a stopped one, started again, would not set up its websocket endpoints anew
			HotSwapHandler swap = (HotSwapHandler) webApp.getServer().getHandler();
			webApp = newWebApp(webApp.getWar(), webApp.getExtraClasspath(), webApp.getTempDirectory());
			swap.setHandler(webApp);
			webApp.start();
			putLicence(true);
		} catch (Exception e) {
			throw new IllegalStateException("The web application did not restart", e);
		}
	}

	private static WebAppContext newWebApp(String war, String classes, File tempDirectory) {
		WebAppContext context = new WebAppContext(war, CONTEXT_PATH);
		context.setParentLoaderPriority(true);
		context.setExtraClasspath(classes);
		context.setTempDirectory(tempDirectory);
		context.setThrowUnavailableOnStartupException(true);
		context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/jstl-[^/]*\\.jar$");
		return context;
	}

	/** A client logged in through the login form as the seeded administrator. */
	public static Client login() {
		return login(ADMIN_USER, ADMIN_PASSWORD);
	}

	/** A client logged in through the login form; fails when the login does not end with a user in the session. */
	public static Client login(String user, String password) {
		Client client = new Client();
		Response response = client.submitLogin(user, password);
		if (client.session() == null || client.session().getAttribute("userDetails") == null) {
			throw new AssertionError("Login of " + user + " failed: " + response.status + " " + response.body);
		}
		// as a browser: the token is read from the landing page the login ends on
		java.util.regex.Matcher token = java.util.regex.Pattern.compile("\"" + ApplicationConstants.SESSION_CSRF_TOKEN + "\":\"([^\"]+)\"").matcher(response.body);
		client.csrfToken = token.find() ? token.group(1) : null;
		return client;
	}

	/** A connection to the repository database, for test setup and checks. */
	public static Connection db() {
		start();
		try {
			return DriverManager.getConnection(jdbcUrl, "sa", "sa");
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The SMTP server the application's mail settings point at. */
	public static GreenMail mail() {
		start();
		return greenMail;
	}

	/** Waits up to 10 s for a mail to the recipient whose subject contains the text (other tests' mails are passed over). */
	public static javax.mail.internet.MimeMessage mail(String recipient, String subjectPart) throws Exception {
		for (int i = 0; i < 50; i++, Thread.sleep(200)) {
			for (javax.mail.internet.MimeMessage message : mail().getReceivedMessages()) {
				if (message.getSubject() != null && message.getSubject().contains(subjectPart)
						&& List.of(message.getAllRecipients()).toString().contains(recipient)) {
					return message;
				}
			}
		}
		throw new AssertionError("no mail to " + recipient + " about " + subjectPart);
	}

	/**
	 * Puts a licensed state into Authorizer (by reflection; no key exists), or takes it away.
	 * A test that takes it away gives it back before it ends.
	 */
	public static void licensed(boolean licensed) {
		start();
		putLicence(licensed);
	}

	private static void putLicence(boolean licensed) {
		try {
			field("licensed").setBoolean(null, licensed);
			field("companyName").set(null, licensed ? "Test licensee" : null);
			field("licenseEndDate").set(null, null);
			Set<String> modules = new HashSet<>();
			if (licensed) {
				modules.addAll(List.of("MAPPING_MANAGER", "METADATA_MANAGER", "RESOURCE_MANAGER", "CODESET_MANAGER", "RELEASE_MANAGER",
						"REFERENCE_DATA_MANAGER", "CODE_AUTOMATION_TEMPLATE_FRAMEWORKS", "TEST_MANAGER", "REQUIREMENTS_MANAGER",
						"REPORTING_MANAGER", "BUSINESS_GLOSSARY_MANAGER", "WORKFLOW_MANAGER", "AI_MATCH", "DESKTOP_MANAGER",
						"BUSINESS_POLICIES_MANAGER", "BUSINESS_RULES_MANAGER", "STEWARDSHIP_GOALS_MANAGER"));
			}
			field("enabledModules").set(null, modules);
			field("maxUsers").setInt(null, 0);
			field("maxConcurrentUsers").setInt(null, 0);
			field("maxMapDocuments").setInt(null, 0);
			field("maxScannedTables").setInt(null, 0);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Authorizer has no such licence field", e);
		}
	}

	private static Field field(String name) throws NoSuchFieldException {
		Field field = Authorizer.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** Serves the application (licensed, seeded login admin / admin) until the process is stopped. */
	public static void main(String[] args) throws InterruptedException {
		String url = start();
		System.out.println("Mapping Manager is served at " + url + "/ (login " + ADMIN_USER + " / " + ADMIN_PASSWORD + "); stop with Ctrl-C");
		Thread.currentThread().join();
	}

	/** An HTTP client with its own cookies (session) that sends the session's CSRF token. */
	public static class Client {
		private final CookieManager cookies = new CookieManager();
		private final HttpClient http = HttpClient.newBuilder().cookieHandler(cookies).followRedirects(HttpClient.Redirect.NORMAL).build();
		/** The CSRF token sent with every request (header X-CSRF-TOKEN); set by login. */
		public String csrfToken;

		public Client() {
			start();
		}

		/** Posts the login form (after opening the login page, as a browser does). */
		public Response submitLogin(String user, String password) {
			get("/LoginPage.jsp");
			return post("/j_spring_security_check", "j_username", user, "j_password", password);
		}

		/** @param pathAndQuery relative to the context (e.g. "/Users/getAllUsers.erwin"), or an absolute URL */
		public Response get(String pathAndQuery) {
			return send(request(pathAndQuery).GET());
		}

		/** Posts form-encoded name/value pairs. */
		public Response post(String path, String... nameValuePairs) {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i + 1 < nameValuePairs.length; i += 2) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(nameValuePairs[i], StandardCharsets.UTF_8)).append('=')
						.append(URLEncoder.encode(nameValuePairs[i + 1] == null ? "" : nameValuePairs[i + 1], StandardCharsets.UTF_8));
			}
			return send(request(path).header("Content-Type", "application/x-www-form-urlencoded")
					.POST(HttpRequest.BodyPublishers.ofString(form.toString())));
		}

		/** Posts a body of the content type (JSON, XML, ...). */
		public Response postBody(String path, String contentType, String body) {
			return send(request(path).header("Content-Type", contentType).POST(HttpRequest.BodyPublishers.ofString(body)));
		}

		/** Posts a multipart form with one file and name/value pairs. */
		public Response upload(String path, String field, String fileName, byte[] content, String... nameValuePairs) {
			String boundary = "----AppTestSupport" + UUID.randomUUID();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int i = 0; i + 1 < nameValuePairs.length; i += 2) {
				body.writeBytes(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + nameValuePairs[i] + "\"\r\n\r\n"
						+ nameValuePairs[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
			}
			body.writeBytes(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + fileName
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			body.writeBytes(content);
			body.writeBytes(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			return send(request(path).header("Content-Type", "multipart/form-data; boundary=" + boundary)
					.POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())));
		}

		/** The server-side session of this client; null when it has none. */
		public HttpSession session() {
			for (HttpCookie cookie : cookies.getCookieStore().getCookies()) {
				if ("JSESSIONID".equals(cookie.getName())) {
					SessionHandler handler = webApp.getSessionHandler();
					Session session = handler.getSession(handler.getSessionIdManager().getId(cookie.getValue()));
					return session != null && session.isValid() ? session : null;
				}
			}
			return null;
		}

		private HttpRequest.Builder request(String path) {
			HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(path.startsWith("http") ? path : baseUrl + path));
			if (csrfToken != null) {
				builder.header(ApplicationConstants.REQUEST_HEADER_CSRF_TOKEN, csrfToken);
			}
			return builder;
		}

		private Response send(HttpRequest.Builder request) {
			try {
				return new Response(http.send(request.build(), HttpResponse.BodyHandlers.ofByteArray()));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new IllegalStateException(e);
			}
		}
	}

	/** The answer to a request (after redirects). */
	public static class Response {
		public final int status;
		public final String body;
		public final byte[] bytes;
		public final URI uri;
		private final Map<String, List<String>> headers;

		Response(HttpResponse<byte[]> response) {
			this.status = response.statusCode();
			this.bytes = response.body();
			this.body = new String(bytes, StandardCharsets.UTF_8);
			this.uri = response.uri();
			this.headers = response.headers().map();
		}

		public String header(String name) {
			for (Map.Entry<String, List<String>> header : headers.entrySet()) {
				if (header.getKey().equalsIgnoreCase(name) && !header.getValue().isEmpty()) {
					return header.getValue().get(0);
				}
			}
			return null;
		}
	}

	private static void setProperties(File file, Map<String, String> values) throws IOException {
		StringBuilder out = new StringBuilder();
		java.util.Set<String> missing = new java.util.LinkedHashSet<>(values.keySet());
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1)) {
			int eq = line.indexOf('=');
			String key = eq > 0 && !line.startsWith("#") ? line.substring(0, eq).trim() : null;
			out.append(key != null && missing.remove(key) ? key + "=" + values.get(key).replace("\\", "\\\\") : line).append('\n');
		}
		for (String key : missing) {
			out.append(key).append('=').append(values.get(key).replace("\\", "\\\\")).append('\n');
		}
		Files.write(file.toPath(), out.toString().getBytes(StandardCharsets.ISO_8859_1));
	}

	/** The application's e-mail settings (app preferences read by EmailUtil) point at GreenMail. */
	private static void pointMailAt(Connection c, String host, int port) throws SQLException {
		Map<String, String> settings = Map.of("ADS_EMAIL_SETTINGS", "smtp", "HOST", host, "HOST_PORT", String.valueOf(port),
				"FROM_EMAIL", "mappingmanager@localhost", "FROM_EMAIL_PWD", "", "ADMIN_EMAIL_USER_NAME", "admin@localhost",
				"EMAIL_USE_AUTHENTICATION", "false", "EMAIL_USE_SSL", "false", "EMAIL_USE_TSL", "false");
		try (java.sql.PreparedStatement delete = c.prepareStatement("DELETE FROM APP_PREFERENCES WHERE PREFERENCE_NAME = ?");
				java.sql.PreparedStatement insert = c.prepareStatement("INSERT INTO APP_PREFERENCES (PREFERENCE_NAME, PREFERENCE_VALUE) VALUES (?, ?)")) {
			for (Map.Entry<String, String> setting : settings.entrySet()) {
				delete.setString(1, setting.getKey());
				delete.executeUpdate();
				insert.setString(1, setting.getKey());
				insert.setString(2, setting.getValue());
				insert.executeUpdate();
			}
		}
	}

	private static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
