/*
 * Exercises the key-value endpoints through one shared logged-in client: adding, reading, updating
 * and deleting key values on an object, importing them from an uploaded workbook and exporting
 * them back, a one-shot upload preview and the by-reference save. workbook builds an in-memory
 * .xlsx from a grid of strings and feeds every upload. Checks mix HTTP answers, parsed JSON,
 * parsed workbooks and direct queries on ADS_KEY_VALUE through CodesetsTestData.value, which the
 * tests expect to give null when no row matches.
 */
package com.ads.keyvalue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivonix.codesetmanager.CodesetsTestData;
import com.zalnorex.mm.util.AppTestSupport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import lombok.SneakyThrows;

/** Key values of any object and their Excel import and export. */
public class KeyValueActionTest {

	/**
	 * Logged in once for the class; every test shares this session.
	 */
	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		client = AppTestSupport.login();
	}

	/** Key values are added to an object with the options of a combo key, read, updated and deleted. */
	@Test
	public void addsReadsUpdatesAndDeletesKeyValues() {
		// One plain key and one combo key whose options are given as a comma list, Gold,Silver.
		JSONArray added = new JSONArray().put(new JSONObject().put("key", "Owner").put("value", "Ann").put("type", "Text Box"))
				.put(new JSONObject().put("key", "Tier").put("value", "Gold").put("type", "Combo Box").put("combovalues", "Gold,Silver"));
		assertEquals("true", client.post("/KeyValueAction/updateOrInsertKeyValues.erwin", "objectId", "4242", "objectTypeId", "60", "addExtendedValues",
				added.toString()).body.trim());
		String tier = CodesetsTestData.value("SELECT KV_ID FROM ADS_KEY_VALUE WHERE OBJECT_TYPE_ID = 60 AND OBJECT_ID = 4242 AND KEY_NAME = 'Tier'");
		// The combo key's options are expected as rows of object type 23 whose object id is the
		// Tier row's KV_ID: two options give a count of 2.
		assertEquals("2", CodesetsTestData.value("SELECT COUNT(*) FROM ADS_KEY_VALUE WHERE OBJECT_TYPE_ID = 23 AND OBJECT_ID = ?", Integer.valueOf(tier)));

		// The list arrives as a JSON string under getTableKeyValue, so it is parsed twice; row 0
		// is expected to be Owner, the first key added.
		JSONArray read = new JSONArray(new JSONObject(client.get("/KeyValueAction/getKeyValue.erwin?nodeid=4242&objecttypeId=60").body)
				.getString("getTableKeyValue"));
		assertEquals("Ann", read.getJSONObject(0).getString("value"));
		String owner = read.getJSONObject(0).getString("id");
		String grid = client.get("/KeyValueGridConnector?nodeid=4242&objecttypeId=60").body; // the DHTMLX grid of the object's key values
		assertTrue(grid, grid.contains("<rows") && grid.contains(owner) && grid.contains("Ann") && grid.contains("Gold"));
		// Only the row id and the new value are sent; the row to change is found by id alone.
		assertEquals("true", client.post("/KeyValueAction/updateExtendedProperties.erwin", "nodeid", "4242", "objecttypeId", "60", "updateExtendedValues",
				new JSONArray().put(new JSONObject().put("id", owner).put("value", "Bob")).toString()).body.trim());
		assertEquals("Bob", CodesetsTestData.value("SELECT KEY_VALUE FROM ADS_KEY_VALUE WHERE KV_ID = ?", Integer.valueOf(owner)));

		assertEquals("true", client.post("/KeyValueAction/deleteSelectedRow.erwin", "kid", owner, "objectTypeId", "60", "objectId", "4242").body.trim());
		// Once Owner, first in order, is deleted, Tier is expected to move to order 1; it reads
		// back as 1.0, so the column holds a decimal.
		assertEquals("1.0", CodesetsTestData.value("SELECT KEY_ORDER FROM ADS_KEY_VALUE WHERE KV_ID = ?", Integer.valueOf(tier)));
		assertEquals(null, CodesetsTestData.value("SELECT KV_ID FROM ADS_KEY_VALUE WHERE KV_ID = ?", Integer.valueOf(owner)));
	}

	/**
	 * Writes each string of rows as a text cell at the same row and column of one new sheet and
	 * returns the .xlsx bytes; SneakyThrows lets the checked IOException pass without a throws
	 * clause.
	 */
	@SneakyThrows
	private static byte[] workbook(String[][] rows) {
		try (XSSFWorkbook workbook = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			Sheet sheet = workbook.createSheet();
			for (int r = 0; r < rows.length; r++) {
				// A row is created the first time one of its cells is written and reused after,
				// since createRow would replace it.
				for (int c = 0; c < rows[r].length; c++) {
					(sheet.getRow(r) == null ? sheet.createRow(r) : sheet.getRow(r)).createCell(c).setCellValue(rows[r][c]);
				}
			}
			workbook.write(out);
			return out.toByteArray();
		}
	}

	/**
	 * An uploaded sheet's rows are shown for checking and saved as the object's key values, each object's key values download as a
	 * workbook; a row without a key is not saved, and the answer and the error report say so.
	 */
	@SneakyThrows
	@Test
	public void importsAndExportsKeyValues() {
		// Row 0 is the header; the third row has an empty key and is there to fail the save.
		String grid = client.upload("/KeyValueAction/uploadkeyvaluvalidation.erwin", "upload", "kv.xlsx",
				workbook(new String[][] { { "KEY", "VALUE" }, { "Region", "EMEA" }, { "", "orphan" } }), "nodeid", "4343", "objecttypeId", "60").body;
		// The header row is not in the preview: row 0 is already EMEA, with the header names KEY
		// and VALUE as field names.
		JSONArray rows = new JSONObject(grid).getJSONArray("validationsDataList");
		assertEquals("EMEA", rows.getJSONObject(0).getString("VALUE"));
		String saved = client.post("/KeyValueAction/uploadKeyValues.erwin", "objectId", "4343", "objectTypeId", "60", "addExtendedValues",
				rows.toString()).body.trim();
		// One keyless row makes the whole answer start with false, yet the keyed row is still
		// saved, as the export below shows.
		assertTrue(saved, saved.startsWith("false`"));
		// The error report is expected to name the rejected row by its value in row 1, after a
		// header.
		Sheet errors = new XSSFWorkbook(new ByteArrayInputStream(client.get("/KeyValueAction/downloadErrorReport.erwin?fileName=err").bytes)).getSheetAt(0);
		assertTrue(errors.getRow(1).getCell(0).getStringCellValue().contains("orphan"));
		assertTrue(client.post("/KeyValueAction/uploadKeyValues.erwin", "objectId", "4344", "objectTypeId", "60", "addExtendedValues",
				"[{\"KEY\":\"Region\",\"VALUE\":\"APAC\"}]").body.startsWith("true`"));
		// Each object's export must hold only its own key: a header plus one row, so 2 physical
		// rows, with EMEA for 4343 and APAC for 4344.
		for (String[] object : new String[][] { { "4343", "EMEA" }, { "4344", "APAC" } }) {
			Sheet sheet = new XSSFWorkbook(new ByteArrayInputStream(client.get("/KeyValueAction/exportAllKeyvalues.erwin?parentObjectId=" + object[0]
					+ "&parentObjectTypeId=60&fileName=kv").bytes)).getSheetAt(0);
			assertEquals(2, sheet.getPhysicalNumberOfRows());
			assertEquals("Region", sheet.getRow(1).getCell(0).getStringCellValue());
			assertEquals(object[1], sheet.getRow(1).getCell(1).getStringCellValue());
		}
	}

	/** The upload is previewed once (its folder is then deleted); a second preview answers that there is no file. */
	@Test
	public void previewsAnUploadOnce() {
		// The file goes in through another action into a folder named kvupload; the preview calls
		// below name no folder.
		client.upload("/SystemManagerEnvironments/uploadSystemFiles.erwin?mmFolderName=kvupload", "file", "kv2.xlsx",
				workbook(new String[][] { { "KEY", "VALUE" }, { "Region", "EMEA" } }));
		assertTrue(client.get("/KeyValueAction/getXMLOnExcelUpload.erwin").body.contains("EMEA"));
		// The second call finds nothing once the first has removed the folder, and the answer is
		// compared as exact text.
		assertEquals("{\"isRequestSuccess\":\"false\",\"message\":\"Invalid File\"}", client.get("/KeyValueAction/getXMLOnExcelUpload.erwin").body);
	}

	/** Key values kept on a referenced object; a row without a key fails the save. */
	@Test
	public void refusesAKeylessRowByReference() {
		// The row has a value but no key, so the save answers a plain false with no backtick
		// message.
		assertEquals("false", client.post("/KeyValueAction/updateOrInsertKeyValuesByReference.erwin", "objectId", "4545", "objectTypeId", "60",
				"refObjectId", "4546", "refObjectTypeId", "60", "addExtendedValues", "[{\"value\":\"x\",\"objectTypeId\":\"60\",\"objectId\":\"4546\"}]").body.trim());
	}
}
