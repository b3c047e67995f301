/*
 * Drives the custom-form endpoints over HTTP with one logged-in client shared by both tests, and
 * checks their answers and the rows they leave in the database. The first test takes one form
 * through create, audit row, name check, listing, scope assignment, scope read-back and delete,
 * passing the generated form id from step to step. The second sends an empty scope type and
 * expects the error answer.
 */
package com.ads.common.forms.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivonix.codesetmanager.CodesetsTestData;
import com.zalnorex.mm.util.AppTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Custom forms. */
public class ADSFormsActionTest {

	/**
	 * Created once in start and reused by every test, so both tests run in the same session.
	 */
	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		client = AppTestSupport.login();
	}

	/** A form is created (audited), found by name, scoped to an environment, and deleted. */
	@Test
	public void createsScopesAndDeletesAForm() {
		// Answers are a status and a message joined by a backtick; with formId 0 in the body the
		// endpoint answers with the created message.
		assertEquals("success`Custom form created successfully", client.post("/ADSFormsAction/createOrUpdateCustomForm.erwin", "formBody",
				"{\"formId\":0,\"formName\":\"CF_TEST\",\"baseFormId\":1,\"formFields\":{}}").body.trim());
		String id = CodesetsTestData.value("SELECT FORM_ID FROM ADS_FORMS WHERE FORM_NAME = 'CF_TEST'");
		// Exactly one history row is expected for the new id, so the creation is recorded once and
		// not twice.
		assertEquals("1", CodesetsTestData.value("SELECT COUNT(*) FROM ADS_HISTORY WHERE OBJECTID = ? AND OBJECTTYPEID = 24", Integer.valueOf(id)));
		// The name is sent in lowercase and still matches CF_TEST, so the existence check is
		// expected to ignore case.
		assertEquals("true", client.get("/ADSFormsAction/isFormExists.erwin?formName=cf_test").body.trim());
		JSONArray forms = new JSONObject(client.get("/ADSFormsAction/getAllForms.erwin").body).getJSONArray("adsFormsList");
		assertTrue(forms.toString(), forms.toString().contains("CF_TEST"));

		// Scope type 2 with the single id 7788 is what getAssociatedMetadataIds is expected to
		// return below.
		assertEquals("success`Custom form Assigned successfully", client.post("/ADSFormsAction/saveObjectScopes.erwin", "formData",
				"{\"formId\":" + id + ",\"objToObjScope\":{\"scopeObjectTypeId\":\"2\"},\"objToObjScopes\":[{\"scopeObjectTypeId\":\"2\",\"scopeObjectIds\":[\"7788\"]}]}")
				.body.trim());
		assertEquals("7788", client.post("/ADSFormsAction/getAssociatedMetadataIds.erwin", "formBody", "{\"formId\":" + id + "}").body.trim());
		assertEquals("success`Form deleted successfully", client.get("/ADSFormsAction/deleteForm.erwin?formId=" + id).body.trim());
		// After the delete no scope row is left for the form; the helper answers null when the
		// query finds no row.
		assertEquals(null, CodesetsTestData.value("SELECT FORM_ID FROM ADS_FORM_SCOPES WHERE FORM_ID = ?", Integer.valueOf(id)));
	}

	/** A form without a scope type for its scope is not assigned. */
	@Test
	public void refusesAScopeWithoutItsType() {
		assertEquals("error`Error while assigning Custom form", client.post("/ADSFormsAction/saveObjectScopes.erwin", "formData",
				"{\"formId\":1,\"objToObjScope\":{\"scopeObjectTypeId\":\"\"},\"objToObjScopes\":[]}").body.trim());
	}
}
