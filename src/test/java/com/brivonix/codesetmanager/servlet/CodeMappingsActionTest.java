/*
 * Tests the code map actions. Each test sets up its own categories, codesets and maps directly in
 * the tables through CodesetsTestData. Answers written with JavaScript escapes are decoded by
 * unescapeJs before they are compared. The tests cover the category tree, copying and versioning
 * maps, locking and publishing, a legacy Excel import built in memory with POI, and assigning
 * users to categories.
 */
package com.brivonix.codesetmanager.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivonix.codesetmanager.CodesetsTestData;
import com.zalnorex.mm.util.AppTestSupport;

import java.io.ByteArrayOutputStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import lombok.SneakyThrows;

/** Code maps and their categories. */
public class CodeMappingsActionTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		client = AppTestSupport.login();
	}

	/**
	 * The answer must be "success`" followed by the new id, for example "success`17" gives "17".
	 * The check uses the raw answer, so a failure message shows it whole, while the id is cut from
	 * the trimmed answer.
	 */
	private static String categoryId(String addAnswer) {
		assertTrue(addAnswer, addAnswer.startsWith("success`"));
		return addAnswer.trim().substring("success`".length());
	}

	/** A category and a sub-category are added, browsed, renamed, and a name in use is refused; an empty one may be deleted. */
	@Test
	public void editsAndBrowsesTheCategoryTree() {
		String root = categoryId(client.post("/CodeMappingsAction/addCategory.erwin", "categoryName", "CM_ROOT", "description", "d").body);
		// The sub-category is made under root by passing root's id as its parent.
		String sub = categoryId(client.post("/CodeMappingsAction/addCategory.erwin", "categoryName", "CM_SUB", "parentCategoryId", root).body);
		// "cm_sub" is refused against the existing "CM_SUB", so the name check ignores case.
		assertEquals("false", client.post("/CodeMappingsAction/validateCodemapCategoryName.erwin", "categoryName", "cm_sub", "parentCategoryId", root).body.trim());
		// In edit mode the category's own old name is not counted as taken.
		assertEquals("true", client.post("/CodeMappingsAction/validateCodemapCategoryName.erwin", "categoryName", "cm_sub", "parentCategoryId", root, "mode",
				"edit", "oldName", "CM_SUB").body.trim());
		// Both id and categoryId are given root's id, and the listing holds its children.
		JSONArray children = new JSONObject(client.get("/CodeMappingsAction/loadCodemapSubCategories.erwin?id=" + root + "&categoryId=" + root).body)
				.getJSONArray("codemapCategoryList");
		assertEquals("CM_SUB", children.getJSONObject(0).getString("categoryName"));
		assertEquals("true", client.post("/CodeMappingsAction/editCodemapCategory.erwin", "categoryId", sub, "categoryName", "CM_SUB2", "description", "e").body.trim());
		// The answer is name and description joined by a colon.
		assertEquals("CM_SUB2:e", CodesetsTestData.unescapeJs(client.post("/CodeMappingsAction/getCodemapCategoryNameandDesc.erwin", "categoryId", sub).body));
		// Root still holds the sub-category, so it may not be deleted; the sub-category holds
		// nothing.
		assertEquals("false", client.get("/CodeMappingsAction/isCategoryEligibleForDelete.erwin?categoryId=" + root).body.trim());
		assertEquals("true", client.get("/CodeMappingsAction/isCategoryEligibleForDelete.erwin?categoryId=" + sub).body.trim());
		assertEquals("true", client.post("/CodeMappingsAction/deleteCodemapCategory.erwin", "categoryId", sub).body.trim());
	}

	/** A map is listed in its category, copied and pasted with its rows, then versioned: the old version is archived. */
	@Test
	public void pastesAndVersionsACodeMap() {
		int[] codes = CodesetsTestData.codeset("CM_COPY_CS", "A", "B");
		int[] map = CodesetsTestData.codeMap("CM_COPY", codes[2], codes[3]);
		// The category id is given after "x:" in the id parameter.
		JSONArray maps = new JSONObject(client.get("/CodeMappingsAction/loadCodemappings.erwin?id=x:" + map[0]).body).getJSONArray("codeMapsList");
		assertEquals("CM_COPY", maps.getJSONObject(0).getString("mapName"));

		int target = CodesetsTestData.insert("INSERT INTO CSM_MAP_CATEGORY (CATEGORY_NAME) VALUES ('CM_COPY_TARGET')");
		// "true~null" means the target category has no map by that name yet.
		assertEquals("true~null", CodesetsTestData.unescapeJs(client.post("/CodeMappingsAction/canCopyCodemap.erwin", "categoryId", String.valueOf(target),
				"copiedCodemapId", String.valueOf(map[1]), "copiedMapName", "CM_COPY", "copiedCatId", String.valueOf(map[0])).body));
		assertEquals("true", client.post("/CodeMappingsAction/pasteMap.erwin", "categoryId", String.valueOf(target), "copiedCodemapId",
				String.valueOf(map[1]), "copiedCatId", String.valueOf(map[0])).body.trim());
		// The pasted map is the only map in the target category.
		String pasted = CodesetsTestData.value("SELECT MAP_ID FROM CSM_CODESET_MAP WHERE CATEGORY_ID = ?", target);
		// codeMap wrote one spec row, and the paste copied it.
		assertEquals("1", CodesetsTestData.value("SELECT COUNT(*) FROM CSM_MAP_SPEC WHERE MAP_ID = ?", Integer.valueOf(pasted)));
		// Now the name is taken, and the answer names the pasted map's id.
		assertEquals("false~" + pasted, CodesetsTestData.unescapeJs(client.post("/CodeMappingsAction/canCopyCodemap.erwin", "categoryId",
				String.valueOf(target), "copiedCodemapId", String.valueOf(map[1]), "copiedMapName", "CM_COPY", "copiedCatId", String.valueOf(map[0])).body));

		// The answer is the id of the new version's map.
		String version = client.post("/CodeMappingsAction/doMapVersioning.erwin", "codesetMapName", "CM_COPY", "codestMapVersn", "2.00",
				"categoryId", String.valueOf(target), "copiedCodemapId", String.valueOf(map[1]), "copiedCatId", String.valueOf(map[0]), "existOldMapId",
				pasted).body.trim();
		assertEquals("Archived", CodesetsTestData.value("SELECT STATUS FROM CSM_CODESET_MAP WHERE MAP_ID = ?", Integer.valueOf(pasted)));
		assertEquals("2.00", CodesetsTestData.value("SELECT MAP_VERSION FROM CSM_CODESET_MAP WHERE MAP_ID = ?", Integer.valueOf(version)));
		// Archiving copies the old version's spec rows into the read-only table.
		assertEquals("1", CodesetsTestData.value("SELECT COUNT(*) FROM CSM_MAP_SPEC_READONLY WHERE MAP_ID = ?", Integer.valueOf(pasted)));
		JSONArray archived = new JSONObject(client.get("/CodeMappingsAction/loadCategoryArchivedCodemaps.erwin?categoryId=" + target + "&mapName=CM_COPY").body)
				.getJSONArray("codeMapsArchivedList");
		assertEquals(pasted, String.valueOf(archived.getJSONObject(0).get("mapId")));
	}

	/** A map is locked by one user, is eligible to publish, once published can't be deleted, and is unpublished. */
	@Test
	public void locksPublishesAndUnpublishesACodeMap() {
		int[] codes = CodesetsTestData.codeset("CM_PUB_CS", "A", "B");
		int[] map = CodesetsTestData.codeMap("CM_PUB", codes[2], codes[3]);
		assertEquals("true", client.get("/CodeMappingsAction/setCSMMappingLock.erwin?mapId=" + map[1] + "&lock=true").body.trim());
		// The map is reported locked, together with the user who holds the lock, here the
		// logged-in admin.
		assertEquals("true:admin", CodesetsTestData.unescapeJs(client.get("/CodeMappingsAction/getCSMMappingLockStauts.erwin?mapId=" + map[1]).body));
		assertEquals("true", client.get("/CodeMappingsAction/setCSMMappingLock.erwin?mapId=" + map[1] + "&lock=false").body.trim());
		assertEquals("true", client.get("/CodeMappingsAction/isCodeMappingEligibleToPublish.erwin?mapId=" + map[1]).body.trim());

		// insert runs this update too; its answered key is ignored.
		CodesetsTestData.insert("UPDATE CSM_CODESET_MAP SET PUBLISH_FLAG = 'Y' WHERE MAP_ID = ?", map[1]);
		assertEquals("true", client.get("/CodeMappingsAction/checkPublishCodeMapping.erwin?mapId=" + map[1]).body.trim());
		assertEquals("false", client.post("/CodeMappingsAction/isCodesetMapEligibleForDeletion.erwin", "mapId", String.valueOf(map[1]), "categoryId",
				String.valueOf(map[0])).body.trim());
		// Unpublishing sets both the map's flag and its publish log entry to "N", as checked
		// below.
		assertEquals("true", client.get("/CodeMappingsAction/unPublishCodeMapping.erwin?mapId=" + map[1] + "&categoryId=" + map[0] + "&isArchivedMap=false").body.trim());
		assertEquals("N", CodesetsTestData.value("SELECT PUBLISH_FLAG FROM CSM_CODESET_MAP WHERE MAP_ID = ?", map[1]));
		assertEquals("N", CodesetsTestData.value("SELECT PUBLISHED FROM CSM_MAP_PUBLISH_LOG WHERE MAP_ID = ?", map[1]));
	}

	@SneakyThrows
	private static byte[] legacyWorkbook(String... rows) {
		// The legacy layout has 16 columns, in this order.
		String[] header = { "MAP_NAME", "SOURCE_SYSTEM", "SOURCE_ENVIRONMENT", "SOURCE_CATEGORY", "SOURCE_CODESET", "SOURCE_CODE_DESCRIPTION",
				"SOURCE_CODE_NAME", "SOURCE_CODE_VALUE", "TARGET_CODE_NAME", "TARGET_CODE_VALUE", "TARGET_CODE_DESCRIPTION", "TARGET_CODESET",
				"TARGET_CATEGORY", "TARGET_SYSTEM", "TARGET_ENVIRONMENT", "PUBLISH_FLAG" };
		try (XSSFWorkbook workbook = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			Sheet sheet = workbook.createSheet();
			String[][] all = new String[rows.length + 1][];
			all[0] = header;
			for (int i = 0; i < rows.length; i++) {
				// The limit of -1 keeps trailing empty fields, so every row keeps all 16 cells
				// even when its last fields are blank.
				all[i + 1] = rows[i].split(",", -1);
			}
			for (int r = 0; r < all.length; r++) {
				Row row = sheet.createRow(r);
				for (int c = 0; c < all[r].length; c++) {
					row.createCell(c).setCellValue(all[r][c]);
				}
			}
			workbook.write(out);
			return out.toByteArray();
		}
	}

	/** Legacy rows become a map joined to the codes found; a row without a target value comes back in the error workbook. */
	@Test
	public void importsLegacyCodeMappingsFromExcel() {
		// codeset names each category after the codeset with "_CAT" added, which the rows below
		// refer to; the codes get values M_V and MALE_V.
		CodesetsTestData.codeset("CM_LEG_SRC", "M");
		CodesetsTestData.codeset("CM_LEG_TGT", "MALE");
		int category = CodesetsTestData.insert("INSERT INTO CSM_MAP_CATEGORY (CATEGORY_NAME) VALUES ('CM_LEGACY')");
		// The second row has no target code name, value or description, so it goes to the errors.
		byte[] xlsx = legacyWorkbook("CM_LEGACY_MAP,S,E,CM_LEG_SRC_CAT,CM_LEG_SRC,,M,M_V,MALE,MALE_V,,CM_LEG_TGT,CM_LEG_TGT_CAT,T,E,N",
				"CM_LEGACY_MAP,S,E,CM_LEG_SRC_CAT,CM_LEG_SRC,,F,F_V,,,,CM_LEG_TGT,CM_LEG_TGT_CAT,T,E,N");
		// The workbook is sent as a multipart file field named "upload", along with the target
		// category.
		String page = client.upload("/CodeMappingsAction/importLegacyCodeMappingsFromExcel.erwin", "upload", "legacy.xlsx", xlsx, "categoryId",
				String.valueOf(category)).body;
		assertTrue(page, page.contains("imported with some errors"));
		String mapId = CodesetsTestData.value("SELECT MAP_ID FROM CSM_CODESET_MAP WHERE CATEGORY_ID = ?", category);
		// The spec row joins to the target code, so the first row's target resolved to MALE_V.
		assertEquals("MALE_V", CodesetsTestData.value("SELECT V.CODE_VALUE FROM CSM_MAP_SPEC S JOIN CSM_CODE_VALUE V ON V.CODE_ID = S.TGT_CODE_ID WHERE S.MAP_ID = ?",
				Integer.valueOf(mapId)));
		// The error workbook is served as a download; its file name is in Content-Disposition.
		AppTestSupport.Response errors = client.get("/CodeMappingsAction/displayCodemappingsExcelResult.erwin?isLegacy=true");
		assertTrue(errors.header("Content-Disposition"), errors.header("Content-Disposition").contains("CodeMapping_Error_Import_Result"));
	}

	/** Users assigned to a category are listed apart from the others and retracted; the master user is always assigned. */
	@Test
	public void assignsAndRetractsCategoryUsers() {
		int category = CodesetsTestData.insert("INSERT INTO CSM_MAP_CATEGORY (CATEGORY_NAME) VALUES ('CM_USERS')");
		assertEquals("true", client.post("/CodeMappingsAction/addUsersToCodemapCategory.erwin", "categoryId", String.valueOf(category), "selectedUsers",
				"admin").body.trim());
		// The answer lists assigned users apart from all others; admin must appear only among the
		// assigned.
		JSONObject users = new JSONObject(client.get("/CodeMappingsAction/assignUsersToCodemapCategory.erwin?categoryId=" + category).body);
		assertEquals("admin", users.getJSONArray("assignedUsersList").getString(0));
		assertFalse(users.getJSONArray("usersList").toList().contains("admin"));
		assertEquals("true", client.post("/CodeMappingsAction/isUserAssigned.erwin", "categoryId", String.valueOf(category), "permissionName",
				"com.ads.master").body.trim());
		// Retracting without naming users removes every user of the category, leaving no rows.
		assertEquals("true", client.get("/CodeMappingsAction/retractUsersFromCodeMapCategory.erwin?categoryId=" + category).body.trim());
		assertEquals(null, CodesetsTestData.value("SELECT USER_ID FROM CSM_MAP_CATEGORY_USERS WHERE CATEGORY_ID = ?", category));
	}
}
