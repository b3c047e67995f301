/*
 * Creates custom asset types, objects of those types and the role groups bound to them, all
 * through the HTTP endpoints. It checks the answers and the rows of BGM_CUSTOM_TYPES and
 * BGM_CUSTOM_OBJECTS. Each type gets an object type id and a catalog type id derived from its own
 * id, and catalogs and objects of the type are then created with those derived ids. Type endpoints
 * answer "true" or "false" as plain text, and the object endpoints append the object's id after a
 * separator.
 */
package com.ads.businessglossary.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnorex.mm.util.AppTestSupport;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Custom asset types and their objects. */
public class CustomTypeActionTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/**
	 * Adds a type and returns its id, read back by name; the name must be unique, since with two
	 * rows of that name value returns whichever comes first.
	 */
	private static int addType(String name) throws Exception {
		// Fails the calling test at once if the add does not answer "true".
		assertEquals("true", client.post("/CustomTypeAction/addNewCustomType.erwin", "name", name, "entityTitle", name, "enabled", "true",
				"definitionEnabled", "true").body.trim());
		return Integer.parseInt(GlossaryTestData.value("SELECT ID FROM BGM_CUSTOM_TYPES WHERE NAME = ?", name));
	}

	/** A custom type gets its own object and catalog types, is listed with the asset types, edited and deleted. */
	@Test
	public void definesUpdatesAndDeletesType() throws Exception {
		String name = GlossaryTestData.unique("Data Product");
		int id = addType(name);
		JSONObject type = new JSONObject(client.get("/CustomTypeAction/getCustomTypeForm.erwin?customTypeId=" + id + "&formMode=edit").body)
				.getJSONObject("customType");
		// The object type id is 1000 + 2 × id and the catalog type id is the next number; for id 7
		// they are 1014 and 1015, so two types never share either id.
		assertEquals(1000 + 2 * id, type.getInt("objectTypeId"));
		assertEquals(1001 + 2 * id, type.getInt("catalogTypeId"));
		// The new type is offered by name among the node types.
		assertTrue(client.get("/CustomTypeAction/loadBGMNodeTypes.erwin").body.contains(name));

		// Only entityTitle changes; the name is sent unchanged.
		assertEquals("true", client.post("/CustomTypeAction/updateCustomType.erwin", "id", String.valueOf(id), "name", name, "entityTitle",
				"Product", "enabled", "true").body.trim());
		assertEquals("Product", GlossaryTestData.value("SELECT ENTITY_TITLE FROM BGM_CUSTOM_TYPES WHERE ID = ?", id));
		assertEquals("true", client.post("/CustomTypeAction/deleteCustomType.erwin", "id", String.valueOf(id)).body.trim());
		assertEquals(0, GlossaryTestData.count("SELECT COUNT(*) FROM BGM_CUSTOM_TYPES WHERE ID = ?", id));
	}

	/** A second type of one name is refused; the built-in types cannot be deleted. */
	@Test
	public void refusesDuplicateTypeAndBuiltInDelete() throws Exception {
		String name = GlossaryTestData.unique("Report");
		addType(name);
		// unique puts a space in the name, which is encoded as %20 by hand because this query
		// string is built without an encoder.
		assertEquals("true", client.get("/CustomTypeAction/isCustomTypeExists.erwin?name=" + name.replace(" ", "%20") + "&objectTypeId=-1")
				.body.trim());
		// A second add of the same name answers "false" instead of creating a second row.
		assertEquals("false", client.post("/CustomTypeAction/addNewCustomType.erwin", "name", name).body.trim());
		// The test expects the type with id 1 to be built in, so deleting it answers "false".
		assertEquals("false", client.post("/CustomTypeAction/deleteCustomType.erwin", "id", "1").body.trim());
	}

	/** An object of a custom type is saved in a catalog of the type, listed, updated and deleted. */
	@Test
	public void createsUpdatesAndDeletesCustomObject() throws Exception {
		int typeId = addType(GlossaryTestData.unique("Dashboard"));
		// Derived as in definesUpdatesAndDeletesType; the catalog below uses the catalog type id,
		// which is one more.
		int objectType = 1000 + 2 * typeId;
		// "Sales dashboards" is not unique, but each run has a new type and so a different catalog
		// type for it.
		int catalog = GlossaryTestData.catalog(client, "Sales dashboards", -1, objectType + 1);
		// A successful save answers "true:<id>", and the id is taken from the split on ':'.
		String text = client.post("/CustomObjectAction/saveCustomObject.erwin", "dataGovernance", "[]", "name", "Revenue",
				"objectTypeId", String.valueOf(objectType), "catalogId", String.valueOf(catalog), "description", "Monthly revenue").body;
		assertTrue(text, text.startsWith("true:"));
		int id = Integer.parseInt(text.split(":")[1]);
		JSONObject grid = new JSONObject(client.get("/CustomObjectAction/loadCustomObjectsGrid.erwin?categoryId=" + catalog
				+ "&catalogTypeId=" + (objectType + 1) + "&objectTypeId=" + objectType).body);
		assertEquals("Revenue", grid.getJSONArray("customObjectsList").getJSONObject(0).getString("name"));
		// For a root catalog, the parent path is just the catalog's name.
		assertEquals("Sales dashboards", grid.getJSONArray("customObjectsList").getJSONObject(0).getString("parentPath"));

		text = client.post("/CustomObjectAction/updateCustomObject.erwin", "dataGovernance", "[]", "id", String.valueOf(id), "name",
				"Revenue by month", "objectTypeId", String.valueOf(objectType), "catalogId", String.valueOf(catalog)).body;
		// The update answer starts with "true:" and the same id, so the existing object changed
		// rather than a new one being saved.
		assertTrue(text, text.startsWith("true:" + id));
		assertEquals("Revenue by month", GlossaryTestData.value("SELECT NAME FROM BGM_CUSTOM_OBJECTS WHERE ID = ?", id));
		// Delete answers "true" followed by a backtick rather than a colon.
		assertTrue(client.post("/CustomObjectAction/deleteCustomObject.erwin", "id", String.valueOf(id)).body.startsWith("true`"));
		assertEquals(0, GlossaryTestData.count("SELECT COUNT(*) FROM BGM_CUSTOM_OBJECTS WHERE ID = ?", id));
	}

	/** The role groups chosen on a custom type are stored, shown on its edit form, offered for the governance of its objects and replaced on update. */
	@Test
	public void bindsRoleGroupsToType() throws Exception {
		String group = GlossaryTestData.unique("Owners");
		// The role group is inserted straight into ROLES_GROUPS, and insert returns its generated
		// key.
		int groupId = GlossaryTestData.insert("INSERT INTO ROLES_GROUPS (NAME) VALUES (?)", group);
		String name = GlossaryTestData.unique("Data Set");
		assertEquals("true", client.post("/CustomTypeAction/addNewCustomType.erwin", "name", name, "entityTitle", name, "enabled", "true",
				"roleGroupsList", String.valueOf(groupId)).body.trim());
		int id = Integer.parseInt(GlossaryTestData.value("SELECT ID FROM BGM_CUSTOM_TYPES WHERE NAME = ?", name));
		assertEquals(group, new JSONObject(client.get("/CustomTypeAction/getCustomTypeForm.erwin?customTypeId=" + id + "&formMode=edit").body)
				.getJSONObject("customType").getJSONArray("roleGroupsList").getJSONObject(0).getString("name"));
		// The catalog is made with this type's catalog type id, 1001 + 2 × id.
		int catalog = GlossaryTestData.catalog(client, "Data sets", -1, 1001 + 2 * id);
		// getDGBulkUpdate for a catalog of the type offers the type's role groups for governance.
		String governance = "/BusinessGlossaryAction/getDGBulkUpdate.erwin?catalogId=" + catalog + "&catalogTypeId=" + (1001 + 2 * id);
		assertTrue(client.get(governance).body.contains(group));

		// An empty roleGroupsList replaces the bound groups with none, after which governance
		// answers "[]".
		assertEquals("true", client.post("/CustomTypeAction/updateCustomType.erwin", "id", String.valueOf(id), "name", name, "entityTitle", name,
				"enabled", "true", "roleGroupsList", "").body.trim());
		assertEquals("[]", client.get(governance).body.trim());
	}
}
