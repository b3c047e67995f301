/*
 * Drives the requirements manager's e-mail template flow from start to end in one test. A template
 * triggered by specification versioning is saved, listed and refused under the same name again.
 * Then a project gets a user assigned by a direct database insert, one of its specifications is
 * versioned, and the mail sent for it is read. The test uses the login and the helpers of the
 * other requirements tests, so RequirementsManagerActionTest.start has to run first.
 */
package com.ads.requirementsmanager.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import com.zalnorex.mm.util.AppTestSupport;

/** The requirements manager's notification e-mail templates. */
public class RQMEmailTemplateActionTest {

	/** A template for versioned specifications is saved and listed; versioning a specification mails the project's users with it. */
	@Test
	public void notifiesProjectUsersWithTheTemplate() throws Exception {
		RequirementsManagerActionTest.start();
		AppTestSupport.Client client = RQMSpecificationActionTest.client();
		// The trigger JSON names an object type and a list of events; the listing below shows the
		// type as "Specification".
		String trigger = new JSONObject().put("type", "specification").put("ON", new JSONArray().put("version")).toString();
		// SPECIFICATIONNAME and VERSION in the subject and message are placeholders, filled in
		// when the mail is sent.
		assertTrue(client.post("/RQMEmailTemplateAction/saveEmailTemplate.erwin", "templateName", "Versioned", "triggerOn", trigger, "emailSubject",
				"New version of SPECIFICATIONNAME", "emailMessage", "SPECIFICATIONNAME is now VERSION", "templateEnabled", "Y", "templateTypeId", "71")
				.body.startsWith("true`"));
		JSONArray templates = new JSONObject(client.get("/RQMEmailTemplateAction/getEmailTemplateDetails.erwin").body).getJSONArray("emailTemplateDetails");
		assertEquals("Specification", templates.getJSONObject(0).getString("triggerOn"));
		// The same template name is refused on a second save even though only the name and trigger
		// are sent.
		assertEquals("false`Email template Versioned already exists", client.post("/RQMEmailTemplateAction/saveEmailTemplate.erwin", "templateName",
				"Versioned", "triggerOn", trigger).body.trim());

		String project = RequirementsManagerActionTest.project("Nova");
		try (Connection c = AppTestSupport.db()) {
			// The direct insert gives the project the user admin, so versioning has a project user
			// to mail; the project id goes into OBJECT_ID.
			c.createStatement().executeUpdate("INSERT INTO ADS_OBJECT_ASSIGNMENTS (OBJECT_TYPE_ID, OBJECT_ID, ASSIGNED_TYPE_ID, ASSIGNED_ID, ROLE_ID) VALUES (70, "
					+ project + ", 20, 'admin', 'com.ads.roles.Administrator')");
		}
		String spec = RQMSpecificationActionTest.specification(project, "-1", "Reporting", RQMTemplateActionTest.template("Reports"));
		assertEquals("true", client.post("/RQMSpecificationAction/createNewVersion.erwin", "specificationId", spec).body.trim());
		// AppTestSupport.mail looks the message up by recipient and subject; the subject shows
		// SPECIFICATIONNAME replaced by "Reporting".
		assertEquals("New version of Reporting", AppTestSupport.mail("admin@localhost", "New version of Reporting").getSubject());
	}
}
