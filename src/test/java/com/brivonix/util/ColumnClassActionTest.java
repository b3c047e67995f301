package com.brivonix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivonix.resourcemanager.servlets.RsTestData;
import com.zalnorex.mm.util.AppTestSupport;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Lookup lists of the settings: column classes, mapping states. */
public class ColumnClassActionTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/** A column class is added, listed, renamed and deleted. */
	@Test
	public void managesColumnClasses() throws Exception {
		client.post("/ColumnClassAction/add.erwin", "columnClassName", "Amount", "columnClassDesc", "money");
		String id = RsTestData.value("SELECT COLUMN_CLASS_ID FROM COLUMN_CLASSES WHERE COLUMN_CLASS_NAME = 'Amount'");
		assertTrue(client.get("/ColumnClassAction/listing.erwin").body.contains("\"columnClassName\":\"Amount\""));
		client.post("/ColumnClassAction/update.erwin", "columnClassId", id, "columnClassName", "Money", "columnClassDesc", "currency");
		assertEquals("Money", RsTestData.value("SELECT COLUMN_CLASS_NAME FROM COLUMN_CLASSES WHERE COLUMN_CLASS_ID = ?", Integer.parseInt(id)));
		assertEquals("true", client.post("/ColumnClassAction/delete.erwin", "columnClassId", id).body.trim());
		assertEquals(0, RsTestData.count("SELECT COUNT(*) FROM COLUMN_CLASSES WHERE COLUMN_CLASS_ID = ?", Integer.parseInt(id)));
	}

	/** An empty name and a name used twice (case ignored) are refused. */
	@Test
	public void refusesEmptyAndDuplicateNames() throws Exception {
		client.post("/TableClassAction/add.erwin", "tableClassName", "Fact");
		assertEquals("-100 Table class already exists: fact", client.post("/TableClassAction/add.erwin", "tableClassName", "fact").body.trim());
		assertEquals("-101 Table class name is required", client.post("/TableClassAction/add.erwin", "tableClassName", " ").body.trim());
		assertEquals(1, RsTestData.count("SELECT COUNT(*) FROM TABLE_CLASSES WHERE UPPER(TABLE_CLASS_NAME) = 'FACT'"));
	}

	/** A mapping state gets the next id and is offered with the others. */
	@Test
	public void addsMappingState() throws Exception {
		JSONObject success = new JSONObject(client.post("/StatusAction/add.erwin", "statusName", "Blocked", "statusDesc", "waits").body);
		assertEquals("status", success.getString("option"));
		assertEquals("4", RsTestData.value("SELECT STATE_ID FROM MAP_STATE WHERE STATENAME = 'Blocked'"));
		assertTrue(new JSONObject(client.get("/StatusAction/create.erwin").body).getString("statusNames").contains("\"Blocked\""));
	}

	/** A mapping state renamed to a used name is refused with the error page, not an empty answer. */
	@Test
	public void refusesStateRenameToUsedName() throws Exception {
		assertTrue(client.post("/StatusAction/update.erwin", "statusId", "1", "statusName", "Completed").body.contains("State already exists: Completed"));
	}
}
