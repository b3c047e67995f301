/*
 * Tests the mail settings endpoints, reusing EnvironmentActionTest's start, client and post
 * helper, so each test calls start first. SMTP mail goes to the server that AppTestSupport.mail
 * exposes, whose port is written into the settings. Delivered messages are then fetched by
 * recipient and subject. The first test changes the stored sender and restores another one in a
 * finally block. The other tests set or add preference rows and undo them afterwards, and two of
 * them send through a shell command instead of SMTP.
 */
package com.cs.cmm.admin.systables.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import com.zalnorex.mm.util.AppTestSupport;

/** The release manager's SMTP settings and test mail. */
public class EmailSettingsActionTest {

	private static String[] settings(String from) {
		return new String[] { "emailHostName", "127.0.0.1", "emailSMTPPort", String.valueOf(AppTestSupport.mail().getSmtp().getPort()), "adminEmailId", from,
				"adminEmailUserName", "admin@localhost", "adminEmailSecretCode", "", "emailUseSSL", "false", "emailUseTSL", "false" };
	}

	/** Saved settings show in the view and are in force for the application's mail; a test mail goes out with the settings given. */
	@Test
	public void savesSettingsAndSendsMail() throws Exception {
		EnvironmentActionTest.start();
		AppTestSupport.Client client = EnvironmentActionTest.client;
		assertEquals("Email settings successfully updated", EnvironmentActionTest.post("/EmailSettingsAction/update.erwin", settings("releases@localhost"))
				.getString("result"));
		// The finally block puts a different sender back even when an assertion fails.
		try {
			assertEquals("releases@localhost", new JSONObject(client.get("/EmailSettingsAction/view.erwin").body).getJSONObject("model").getString("adminEmailId"));

			// The topic id is taken from the trimmed answer starting at its third character.
			String topic = client.post("/ChatAction/addTopic.erwin", "TopicName", "Mail check", "TopicDescription", "d", "isArchieved", "N", "objectTypeId",
					"6", "objectId", "4242", "muteFlag", "N").body.trim().substring(2);
			// Mailing the topic sends through the stored settings, so the delivered mail's sender
			// must be the address saved above.
			client.post("/ChatAction/emailTopic.erwin", "topicid", topic, "jsonUserList", new JSONArray().put(new JSONObject().put("username", "admin")).toString());
			assertEquals("releases@localhost", AppTestSupport.mail("admin@localhost", "Topic Mail check").getFrom()[0].toString());

			// This test mail carries its own SMTP settings, so its sender comes from this JSON,
			// not from the stored preferences.
			JSONObject smtp = new JSONObject().put("adminEmailUsername", "").put("fromEmailPwd", "").put("host", "127.0.0.1").put("emailUseTSL", "false")
					.put("hostPort", String.valueOf(AppTestSupport.mail().getSmtp().getPort())).put("fromEmail", "tester@localhost").put("emailUseSSL", "false");
			JSONObject mail = new JSONObject().put("messageBody", "Hello").put("subject", "SMTP check").put("toEmailId", "ops@localhost").put("ccList", "")
					.put("fromEmailId", "tester@localhost").put("preferenceType", "smtp").put("smtpSettings", smtp);
			assertEquals("true`Mail Sent Successfully", client.post("/EmailSettingsAction/sendTestMail.erwin", "jsonString", mail.toString()).body.trim());
			// Fetching the message by recipient and subject is the check that it arrived.
			AppTestSupport.mail("ops@localhost", "SMTP check");
		} finally {
			EnvironmentActionTest.post("/EmailSettingsAction/update.erwin", settings("mappingmanager@localhost"));
		}
	}

	/** The mail preferences sent to the browser leave the stored mail password out. */
	@Test
	public void loadedPreferencesLeaveThePasswordOut() throws Exception {
		EnvironmentActionTest.start();
		try (java.sql.Connection c = AppTestSupport.db()) {
			// A password is stored directly by SQL so the load has something to leave out; the
			// finally block resets it to empty.
			c.createStatement().executeUpdate("UPDATE APP_PREFERENCES SET PREFERENCE_VALUE = 'mail-secret' WHERE PREFERENCE_NAME = 'FROM_EMAIL_PWD'");
			try {
				String prefs = EnvironmentActionTest.client.get("/EmailSettingsAction/loadEmailPreferences.erwin").body;
				assertEquals(prefs, "", new JSONObject(prefs).getString("fromEmailPwd"));
			} finally {
				c.createStatement().executeUpdate("UPDATE APP_PREFERENCES SET PREFERENCE_VALUE = '' WHERE PREFERENCE_NAME = 'FROM_EMAIL_PWD'");
			}
		}
	}

	/** The command mail settings find their commands in emailpreferences.yml; the custom command (the mail appended to a file) runs. */
	@Test
	public void sendsTestMailThroughTheCustomCommand() throws Exception {
		EnvironmentActionTest.start();
		AppTestSupport.Client client = EnvironmentActionTest.client;
		// All three command types must report /bin/sh as their shell.
		for (String type : new String[] { "sendMail", "mailX", "custom" }) {
			String command = new JSONObject(client.post("/EmailSettingsAction/getEmailcommand.erwin", "objectType", type).body).toString();
			assertTrue(command, command.contains("\"shellType\":\"/bin/sh\""));
		}
		// The current nano time in the subject distinguishes this run's mail inside the shared
		// file.
		String subject = "Command check " + System.nanoTime();
		JSONObject mail = new JSONObject().put("messageBody", "Hello by command").put("subject", subject).put("toEmailId", "ops@localhost")
				.put("ccList", "").put("fromEmailId", "tester@localhost").put("preferenceType", "customCmd");
		assertEquals("true`Mail Sent Successfully", client.post("/EmailSettingsAction/sendTestMail.erwin", "jsonString", mail.toString()).body.trim());
		// The file is read from TMPDIR, or from /tmp when TMPDIR is unset or empty. The mail is
		// expected as header lines, a blank line, then the body.
		String tmp = System.getenv("TMPDIR");
		String box = Files.readString(new File(tmp == null || tmp.isEmpty() ? "/tmp" : tmp, "mappingmanager-mail.txt").toPath());
		assertTrue(box, box.contains("From: tester@localhost\nTo: ops@localhost\nCc: \nSubject: " + subject + "\n\nHello by command"));
	}

	/** A mail command saved in the settings is the one that runs. */
	@Test
	public void sendsTestMailThroughTheSavedCommand() throws Exception {
		EnvironmentActionTest.start();
		// The saved command pipes the mail through sh -c into this temp file with cat, so after
		// the send the file must hold exactly the message body.
		File box = File.createTempFile("saved-custom-command", ".txt");
		box.deleteOnExit();
		JSONObject command = new JSONObject().put("objectType", "custom").put("shellType", "/bin/sh").put("option", "-c").put("code", "cat > '" + box + "'");
		assertEquals("true`Command Saved Successfully", EnvironmentActionTest.client.post("/EmailSettingsAction/saveEmailcommand.erwin", "jsonString",
				command.toString()).body.trim());
		// The saved command row is deleted afterwards so it does not stay in force for other
		// tests.
		try {
			JSONObject mail = new JSONObject().put("messageBody", "Hello by saved command").put("subject", "Saved").put("toEmailId", "ops@localhost")
					.put("ccList", "").put("fromEmailId", "tester@localhost").put("preferenceType", "customCmd");
			assertEquals("true`Mail Sent Successfully", EnvironmentActionTest.client.post("/EmailSettingsAction/sendTestMail.erwin", "jsonString",
					mail.toString()).body.trim());
			assertEquals("Hello by saved command", Files.readString(box.toPath()));
		} finally {
			try (java.sql.Connection c = AppTestSupport.db()) {
				c.createStatement().executeUpdate("DELETE FROM APP_PREFERENCES WHERE PREFERENCE_NAME = 'EMAIL_COMMAND_custom'");
			}
		}
	}
}
