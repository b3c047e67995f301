/*
 * Builds a two-level reference folder tree and follows it through lookups, table paths, user
 * assignment and renaming, using ids parsed from the add answers. Some answers are
 * JavaScript-escaped and go through CodesetsTestData.unescapeJs before they are compared.
 */
package com.brivonix.referencedataset.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivonix.codesetmanager.CodesetsTestData;
import com.zalnorex.mm.util.AppTestSupport;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Reference folders. */
public class ReferenceCategoryActionTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		client = AppTestSupport.login();
	}

	/**
	 * Checks that the raw answer begins with success`, then trims it and drops that prefix to get
	 * the new id; e.g. "success`12\n" gives "12".
	 */
	private static String added(String answer) {
		assertTrue(answer, answer.startsWith("success`"));
		return answer.trim().substring("success`".length());
	}

	/** A folder tree is built, found by path, named in a table's path, given users; a name in use is refused; a folder with content can't be deleted. */
	@Test
	public void buildsAFolderTreeWithUsers() {
		String root = added(client.post("/ReferenceCategoryAction/addReferenceCategory.erwin", "referenceCategoryName", "RC_ROOT").body);
		// referenceParentCategoryId makes RC_SUB a child of RC_ROOT.
		String sub = added(client.post("/ReferenceCategoryAction/addReferenceCategory.erwin", "referenceCategoryName", "RC_SUB",
				"referenceParentCategoryId", root).body);
		// rc_sub under the same parent is refused, so the name check ignores case.
		assertEquals("false", client.post("/ReferenceCategoryAction/validateReferenceCategoryName.erwin", "referenceCategoryName", "rc_sub",
				"referenceParentCategoryId", root).body.trim());
		assertEquals("RC_SUB", new JSONObject(client.get("/ReferenceCategoryAction/loadReferenceSubCategories.erwin?id=" + root).body)
				.getJSONArray("refCategoryList").getJSONObject(0).getString("referenceCategoryName"));
		// A slash-separated path of folder names resolves to the id of the last folder in it.
		assertEquals(sub, CodesetsTestData.unescapeJs(client.get("/ReferenceDatasetAction/getReferenceDatasetId.erwin?path=RC_ROOT/RC_SUB").body));
		// The table is inserted straight into RDM_REFERENCE_TABLE under RC_SUB, which gives RC_SUB
		// the content that makes the delete check below answer false.
		int table = CodesetsTestData.insert("INSERT INTO RDM_REFERENCE_TABLE (TABLE_NAME, CATEGORY_ID) VALUES ('RC_TABLE', ?)", Integer.valueOf(sub));
		assertEquals("RC_ROOT/RC_SUB/RC_TABLE", client.get("/ReferenceDatasetAction/getHierarchyPathByTableId.erwin?tableId=" + table).body.trim());
		assertEquals("false", client.post("/ReferenceCategoryAction/isReferenceCategoryEligibleToDelete.erwin", "referenceCategoryId", sub).body.trim());

		// selectedUsers holds a single user name; getFolderUsers returns the list in bracket form.
		assertEquals("true", client.post("/ReferenceCategoryAction/doAssingUsersToFolder.erwin", "referenceCategoryId", sub, "selectedUsers", "admin").body.trim());
		assertEquals("[admin]", client.post("/ReferenceCategoryAction/getFolderUsers.erwin", "referenceCategoryId", sub).body.trim());
		// Retracting the one assigned user answers true:1.
		assertEquals("true:1", client.post("/ReferenceCategoryAction/retractUsers.erwin", "referenceCategoryId", sub, "selectedUsers", "admin").body.trim());
		assertEquals("true", client.post("/ReferenceCategoryAction/editReferenceCategory.erwin", "referenceCategoryId", root, "referenceCategoryName",
				"RC_ROOT2", "referenceCategoryDesc", "d").body.trim());
		// The name and description come back joined by a colon.
		assertEquals("RC_ROOT2:d", CodesetsTestData.unescapeJs(client.post("/ReferenceCategoryAction/getRefernceCategoryNameandDesc.erwin",
				"referenceCategoryId", root).body));
	}
}
