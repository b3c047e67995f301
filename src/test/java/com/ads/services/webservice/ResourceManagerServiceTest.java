/*
 * Calls ResourceManagerService over raw SOAP to list roles, read one role with its details, and
 * check that a wrong password is refused. Both tests go through one helper that builds the
 * envelope, POSTs it to the service and returns the response text whatever the HTTP status.
 */
package com.ads.services.webservice;

import static org.junit.Assert.assertTrue;

import com.zalnorex.mm.util.AppTestSupport;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

/** Roles over SOAP. */
public class ResourceManagerServiceTest {

	/**
	 * The user and password go into the Username and Password header elements, and the body is
	 * inserted without escaping, so callers pass ready XML.
	 */
	private static String call(String user, String password, String operation, String body) throws Exception {
		String envelope = "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:w=\"http://webservice.services.ads.com/\">"
				+ "<S:Header><w:Username>" + user + "</w:Username><w:Password>" + password + "</w:Password></S:Header>"
				+ "<S:Body><w:" + operation + ">" + body + "</w:" + operation + "></S:Body></S:Envelope>";
		HttpURLConnection http = (HttpURLConnection) new URL(AppTestSupport.start() + "/services/ResourceManagerService").openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		try (OutputStream out = http.getOutputStream()) {
			out.write(envelope.getBytes(StandardCharsets.UTF_8));
		}
		// getInputStream throws for a status of 400 or more, so the error stream is read instead.
		// This lets a SOAP fault such as LoginFailed reach the assertion as text.
		try (InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream()) {
			return IOUtils.toString(in, StandardCharsets.UTF_8);
		}
	}

	/** The roles are listed as JSON, one role with its details and permissions. */
	@Test
	public void listsRolesAndOneRoleWithDetails() throws Exception {
		String roles = call("admin", "admin", "getRoles", "<outputFormat>JSON</outputFormat>");
		assertTrue(roles, roles.contains("com.ads.roles.Administrator"));
		String role = call("admin", "admin", "getRoleWithOptions",
				"<outputFormat>JSON</outputFormat><roleName>Administrator</roleName><fillOptions>3</fillOptions>");
		assertTrue(role, role.contains("Administrator of the application") && role.contains("com.ads.master"));
	}

	/** A wrong password gets no roles. */
	@Test
	public void refusesWrongPassword() throws Exception {
		String roles = call("admin", "wrong", "getRoles", "<outputFormat>JSON</outputFormat>");
		// Both checks together show that the login was refused and that no role data was returned
		// alongside the refusal.
		assertTrue(roles, roles.contains("LoginFailed") && !roles.contains("com.ads.roles.Administrator"));
	}
}
