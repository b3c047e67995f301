/*
 * Checks through the client returned by AppTestSupport.login that a licence renewal answers false
 * while the session keeps its user, and that licence reminder settings saved through the settings
 * action are read back.
 */
package com.brivonix.resourcemanager.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnorex.mm.util.AppTestSupport;

import org.json.JSONObject;
import org.junit.Test;

/** A licence renewal is refused (no licence key exists); the reminder settings are kept. */
public class LicenseRenewalTest {

	@Test
	public void aRenewalIsRefusedAndTheUserStaysLoggedIn() {
		AppTestSupport.Client client = AppTestSupport.login();
		// The reply is trimmed and compared with the literal text false; the next call then shows
		// the session still belongs to admin.
		assertEquals("false", client.post("/Login/renewLicense.erwin", "renewLicString", "ANY-RENEWAL-TEXT").body.trim());
		assertEquals("admin", new JSONObject(client.post("/Login/getLoggedUserDetails.erwin").body.trim()).getString("loginUser"));
	}

	@Test
	public void theReminderSettingsAreSavedAndLoaded() {
		AppTestSupport.Client client = AppTestSupport.login();
		String saved = client.post("/SettingsAction/saveLicenseReminderDetails.erwin", "sendEmailOnLicenseExpiry", "true",
				"licenseReminderDuration", "15", "licenseReminderSnooze", "3", "licenseReminderEmailTo", "ADMINS",
				"licenseReminderEmailIds", "licence@example.com").body.trim();
		// A saved reply begins with true and a backtick; the loaded reply is only searched for the
		// duration 15 and the address, not parsed.
		assertTrue(saved, saved.startsWith("true`"));
		String loaded = client.post("/SettingsAction/loadLicenseReminderDetails.erwin").body;
		assertTrue(loaded, loaded.contains("15") && loaded.contains("licence@example.com"));
	}
}
