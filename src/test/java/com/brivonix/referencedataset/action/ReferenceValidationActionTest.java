/*
 * Creates validation rules through the HTTP endpoints, links one to a table built with
 * ReferenceDatasetActionTest.table, runs it, and reads back the errors workbook. A rule is a
 * SELECT of the failing rows, written with a {TABLE} placeholder. Creating a rule answers
 * "success`<id>" and writes a history row. A non-SELECT rule answers "invalidsql`", and the
 * duplicate check compares names without regard to case.
 */
package com.brivonix.referencedataset.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivonix.codesetmanager.CodesetsTestData;
import com.zalnorex.mm.util.AppTestSupport;

import java.io.ByteArrayInputStream;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;

import lombok.SneakyThrows;

/** Validation rules of reference tables. */
public class ReferenceValidationActionTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		client = AppTestSupport.login();
	}

	/** A rule (a SELECT of the wrong rows of {TABLE}) is created with a history row, linked to a table, run on it, and its errors downloaded. */
	@SneakyThrows
	@Test
	public void validatesATableWithARule() {
		String created = client.post("/ReferenceValidationAction/insertReferenceValidation.erwin", "rdmValidationRuleName", "RV_NAME_REQUIRED",
				"rdmValidationRule", "SELECT ROW_ORDER FROM {TABLE} WHERE NAME IS NULL OR NAME = ''").body.trim();
		assertTrue(created, created.startsWith("success`"));
		// "success`" is 8 characters long, so the rest of the answer is the rule id passed when
		// the rule is linked.
		String rule = created.substring(8);
		assertEquals("VALIDATION CREATED", CodesetsTestData.value("SELECT CHANGE_DESCRIPTION FROM RDM_HISTORY WHERE NEW_NAME = 'RV_NAME_REQUIRED'"));

		// Row 2 has an empty NAME, so only that row matches the rule.
		int[] ids = ReferenceDatasetActionTest.table(client, "RV_TABLE", new String[] { "CODE", "NAME" }, new String[] { "A", "Alpha" }, new String[] { "B", "" });
		assertEquals("true", client.post("/ReferenceDatasetAction/doAssociateValidaions.erwin", "referenceTableId", String.valueOf(ids[1]), "validaions",
				rule).body.trim());
		// One failing row gives "false`1 error(s)".
		assertEquals("false`1 error(s)", client.post("/ReferenceDatasetAction/validateTable.erwin", "referenceTableId", String.valueOf(ids[1])).body.trim());
		Sheet errors = new XSSFWorkbook(new ByteArrayInputStream(client.post("/ReferenceDatasetAction/exportReferenceTableErrors.erwin", "referenceTableId",
				String.valueOf(ids[1]), "referenceTableName", "RV_TABLE").bytes)).getSheetAt(0);
		assertEquals("RV_NAME_REQUIRED", errors.getRow(1).getCell(0).getStringCellValue());
		// Row 1 of the errors sheet holds the rule name and the failing row order, "2".
		assertEquals("2", errors.getRow(1).getCell(1).getStringCellValue());
	}

	/** A rule that is not a single SELECT is refused, and a second rule of the same name is a duplicate. */
	@Test
	public void refusesNonSelectRulesAndDuplicateNames() {
		String refused = client.post("/ReferenceValidationAction/insertReferenceValidation.erwin", "rdmValidationRuleName", "RV_BAD",
				"rdmValidationRule", "DELETE FROM RDM_VALIDATION").body.trim();
		assertTrue(refused, refused.startsWith("invalidsql`"));
		// The answer is not checked; the call only creates the name that the duplicate check looks
		// up.
		client.post("/ReferenceValidationAction/insertReferenceValidation.erwin", "rdmValidationRuleName", "RV_DUP", "rdmValidationRule", "SELECT 1");
		// The name is given in lower case and still reported as a duplicate of RV_DUP.
		assertEquals("true", client.post("/ReferenceValidationAction/isDuplicateValidationRule.erwin", "rdmValidationRuleName", "rv_dup").body.trim());
	}
}
