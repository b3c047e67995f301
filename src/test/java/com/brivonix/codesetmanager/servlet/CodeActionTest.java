package com.brivonix.codesetmanager.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivonix.codesetmanager.CodesetsTestData;
import com.zalnorex.mm.util.AppTestSupport;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Codes of a codeset (J7.2) and deleting codesets (J7.3). */
public class CodeActionTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		client = AppTestSupport.login();
	}

	private static String encode(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	/** J7.2: a cell edit ("codeId=>column=>value") updates the code; a database query's rows become codes of the codeset. */
	@Test
	public void editsACodeAndSavesQueryRowsAsCodes() {
		int[] ids = CodesetsTestData.codeset("CA_EDIT", "RED", "BLUE");
		assertEquals("1", client.post("/CodeAction/updateCodeValueRow.erwin", "data", encode(ids[2] + "=>CODE_VALUE=>Rouge")).body.trim());
		assertEquals("1", client.post("/CodeAction/updateCodeValueRow.erwin", "data", encode(ids[2] + "=>ACTIVE_FLAG=>false")).body.trim());
		assertEquals("Rouge", CodesetsTestData.value("SELECT CODE_VALUE FROM CSM_CODE_VALUE WHERE CODE_ID = ?", ids[2]));
		assertEquals("N", CodesetsTestData.value("SELECT ACTIVE_FLAG FROM CSM_CODE_VALUE WHERE CODE_ID = ?", ids[2]));

		HashMap<String, Object> scan = new HashMap<>();
		scan.put("DB_SCAN_HEADER", "N,V");
		scan.put("DB_SCAN_DATA", Arrays.asList("GREEN\u2192G", "WHITE\u2192W"));
		client.session().setAttribute("DB_SCAN_OUTPUT", scan);
		String saved = client.post("/CodeAction/saveCodes.erwin", "codesetId", String.valueOf(ids[1]), "dbScanHeaderOrder", "CODE_NAME,CODE_VALUE",
				"codesSystemName", "CRM", "freshImport", "true").body;
		assertEquals("2 code(s) saved", saved.trim());
		assertEquals("G", CodesetsTestData.value("SELECT CODE_VALUE FROM CSM_CODE_VALUE WHERE CODESET_ID = ? AND CODE_NAME = 'GREEN'", ids[1]));
		assertNull(CodesetsTestData.value("SELECT CODE_ID FROM CSM_CODE_VALUE WHERE CODE_ID = ?", ids[3]));
	}

	/** A code name already in the codeset is a duplicate; the code itself is not. */
	@Test
	public void findsDuplicateCodeNames() {
		int[] ids = CodesetsTestData.codeset("CA_DUP", "ONE", "TWO");
		assertEquals("true", client.get("/CodeAction/checkDuplicateCodevalues.erwin?codesetId=" + ids[1] + "&codeName=two&codeId=" + ids[2]).body.trim());
		assertEquals("false", client.get("/CodeAction/checkDuplicateCodevalues.erwin?codesetId=" + ids[1] + "&codeName=one&codeId=" + ids[2]).body.trim());
	}

	/** J7.3: the codesets of a category are listed, and deleted by name with their codes; one used by a code map is kept. */
	@Test
	public void deletesCodesetsButKeepsThoseOfCodeMaps() {
		int[] free = CodesetsTestData.codeset("CA_DEL_FREE", "X");
		int[] used = CodesetsTestData.codeset("CA_DEL_USED", "Y");
		CodesetsTestData.insert("INSERT INTO CSM_MAP_CODESETS (MAP_ID, CODESET_ID, SIDE) VALUES (999, ?, 'S')", used[1]);
		assertEquals("CA_DEL_FREE", new JSONObject(client.get("/CodeAction/loadCodesetsWin.erwin?categoryId=" + free[0]).body)
				.getJSONArray("codesetsList").getJSONObject(0).getString("codesetName"));

		assertEquals("true~Codeset(s) deleted successfully", client.post("/CodeAction/deleteMultiCodesets.erwin", "allVersionsCodesetNamesJson",
				"[\"CA_DEL_FREE\"]", "currentVersionCodesetNamesJson", "[]").body.trim());
		assertNull(CodesetsTestData.value("SELECT CODE_ID FROM CSM_CODE_VALUE WHERE CODE_ID = ?", free[2]));
		String refused = client.post("/CodeAction/deleteMultiCodesets.erwin", "allVersionsCodesetNamesJson", "[]", "currentVersionCodesetNamesJson",
				"[\"CA_DEL_USED\"]").body.trim();
		assertTrue(refused, refused.startsWith("false~") && refused.contains("CA_DEL_USED"));
	}
}
