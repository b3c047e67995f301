/*
 * Covers master definitions: a definition row is created, fields are attached to it as key-value
 * options, and the app renders an HTML form from them, stores filled rows and lists them in a
 * grid. Options reach a definition in two ways, saveKeyValuePairs with a component JSON per field
 * and insertExtendedProperties with items in description, and the tests read both back through
 * getMasterDefinitionForm. Each option is tied to its definition by objectId and object type id
 * 42, which the ADS_KEY_VALUE lookup also uses.
 */
package com.brivonix.masterBag.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivonix.codesetmanager.CodesetsTestData;
import com.zalnorex.mm.util.AppTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Master definitions and their dynamic forms. */
public class MasterBagActionTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		client = AppTestSupport.login();
	}

	/** A definition gets a list option, its form offers the items, a filled row shows in its grid, and it is deleted. */
	@Test
	public void buildsAFormFromADefinitionAndKeepsItsRows() {
		// saveMasterDefinition answers with the new definition's id under node 0; a name already
		// taken, in any case, gives -1.
		String id = client.post("/masterbagaction/saveMasterDefinition.erwin", "nodeId", "0", "name", "MB_COLORS", "description", "d").body.trim();
		assertEquals("-1", client.post("/masterbagaction/saveMasterDefinition.erwin", "nodeId", "0", "name", "mb_colors").body.trim());
		// The component is nested as a JSON string, and its list is in turn a JSON array string of
		// text items; defaultValue picks the option marked selected.
		JSONObject component = new JSONObject().put("type", "Combo Box").put("defaultValue", "Red")
				.put("list", new JSONArray().put(new JSONObject().put("text", "Red")).put(new JSONObject().put("text", "Blue")).toString());
		// One option per field: key is the label, objectId the definition, and component is
		// serialised once more into a string.
		JSONArray options = new JSONArray().put(new JSONObject().put("key", "Color").put("objectId", id).put("objectTypeId", "42").put("type", "Combo Box")
				.put("component", component.toString()));
		assertEquals("Option saved successfully", client.post("/masterbagaction/saveKeyValuePairs.erwin", "keyValJSON", options.toString()).body.trim());
		String form = client.get("/masterbagaction/getMasterDefinitionForm.erwin?objectId=" + id + "&type=NEW").body;
		assertTrue(form, form.contains("<option value=\"Blue\">Blue</option>") && form.contains("selected=\"selected\">Red"));

		// The option's KV_ID is read from the table because the filled form is keyed by it, as the
		// next call shows.
		String option = CodesetsTestData.value("SELECT KV_ID FROM ADS_KEY_VALUE WHERE OBJECT_TYPE_ID = 42 AND OBJECT_ID = ?", Integer.valueOf(id));
		// An empty objectId saves a new row for definition nodeid; formData maps the option id to
		// the chosen value.
		assertEquals("true", client.post("/masterbagaction/SaveMasterForm.erwin", "objectId", "", "nodeid", id, "formData",
				new JSONObject().put(option, "Blue").toString()).body.trim());
		// DB_SCAN_OUTPUT is a list of rows: row 0 holds the field labels and row 1 the saved
		// values.
		JSONArray grid = new JSONObject(client.get("/masterbagaction/getMasterDefinitionOptions.erwin?objectId=" + id + "&nodeid=" + id).body)
				.getJSONArray("DB_SCAN_OUTPUT");
		assertEquals("Color", grid.getJSONArray(0).getString(0));
		assertEquals("Blue", grid.getJSONArray(1).getString(0));

		assertTrue(client.get("/masterbagaction/getAMMObjectTypes.erwin").body.contains("MT_DEFINITION"));
		// The id is sent wrapped in a JSON array; the lookup after the call returns null because
		// the row no longer exists.
		assertEquals("false", client.post("/masterbagaction/deleteMasterDefinition.erwin", "masterId", "[" + id + "]").body.trim());
		assertEquals(null, CodesetsTestData.value("SELECT NAME FROM MT_DEFINITION WHERE MT_DEFINITION_ID = ?", Integer.valueOf(id)));
	}

	/** The items of Combo Box, List and Radio fields saved by insertExtendedProperties (in description) are the form's options. */
	@Test
	public void offersTheItemsOfSavedListFields() {
		String id = client.post("/masterbagaction/saveMasterDefinition.erwin", "nodeId", "0", "name", "MB_REGIONS", "description", "d").body.trim();
		// Items are comma-separated in description, so Europe,Asia gives two options.
		JSONArray fields = new JSONArray().put(new JSONObject().put("key", "Region").put("type", "Combo Box").put("description", "Europe,Asia"))
				.put(new JSONObject().put("key", "Size").put("type", "List").put("description", "S,M"))
				.put(new JSONObject().put("key", "Paid").put("type", "Radio").put("description", "Y,N"));
		assertEquals("true", client.post("/masterbagaction/insertExtendedProperties.erwin", "addExtendedValues", fields.toString(), "objectId", id,
				"objectTypeId", "42").body.trim());
		String form = client.get("/masterbagaction/getMasterDefinitionForm.erwin?objectId=" + id + "&type=NEW").body;
		// Combo Box and List fields render as option elements; Radio renders radio inputs, each
		// followed by its item text.
		assertTrue(form, form.contains("<option value=\"Asia\">Asia</option>") && form.contains("<option value=\"M\">M</option>")
				&& form.contains("type=\"radio\"") && form.contains("value=\"N\"/>N"));
	}

	/** A check box field whose value is true is shown checked. */
	@Test
	public void checksATrueCheckBox() {
		String id = client.post("/masterbagaction/saveMasterDefinition.erwin", "nodeId", "0", "name", "MB_FLAGS", "description", "d").body.trim();
		// A Check Box whose defaultValue is true renders as a checked input with value true.
		JSONArray options = new JSONArray().put(new JSONObject().put("key", "Active").put("objectId", id).put("objectTypeId", "42").put("type", "Check Box")
				.put("component", new JSONObject().put("type", "Check Box").put("defaultValue", "true").toString()));
		assertEquals("Option saved successfully", client.post("/masterbagaction/saveKeyValuePairs.erwin", "keyValJSON", options.toString()).body.trim());
		String form = client.get("/masterbagaction/getMasterDefinitionForm.erwin?objectId=" + id + "&type=NEW").body;
		assertTrue(form, form.contains("value=\"true\" checked=\"checked\""));
	}

	/** The dialog options of a definition whose field has no list (a text field) are served. */
	@Test
	public void servesDialogOptionsOfATextField() {
		String id = client.post("/masterbagaction/saveMasterDefinition.erwin", "nodeId", "0", "name", "MB_NOTES", "description", "d").body.trim();
		// A Text Box component has no list; loadDialogOptions still answers with a one-entry array
		// for the single field.
		JSONArray options = new JSONArray().put(new JSONObject().put("key", "Note").put("objectId", id).put("objectTypeId", "42").put("type", "Text Box")
				.put("component", new JSONObject().put("type", "Text Box").toString()));
		assertEquals("Option saved successfully", client.post("/masterbagaction/saveKeyValuePairs.erwin", "keyValJSON", options.toString()).body.trim());
		JSONArray dialog = new JSONArray(client.get("/masterbagaction/loadDialogOptions.erwin?objectId=" + id + "&objectTypeId=42").body);
		assertEquals(1, dialog.length());
	}
}
