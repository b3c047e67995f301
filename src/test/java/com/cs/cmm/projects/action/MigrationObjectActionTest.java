/*
 * Exercises release objects and mapping promotion through the HTTP client of ProjectActionTest.
 * For promotion it seeds system, environment and mapping rows straight into the database over
 * JDBC, then checks the outcome by counting rows. start logs in through ProjectActionTest.start
 * before creating the Vega project and its V1 release, because the helpers of ProjectActionTest
 * and ReleaseActionTest need that client. Only keepsReleaseObjectsWithTheirFiles adds objects to
 * V1, and the other tests make releases of their own, so the first object of V1 is the one that
 * test created. The promotion tests look up the QA and PROD environments by name, so those rows
 * must already exist.
 */
package com.cs.cmm.projects.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import com.cs.cmm.admin.systables.action.EnvironmentActionTest;
import com.zalnorex.mm.util.AppTestSupport;

/** Release objects and the promotion check of their mappings. */
public class MigrationObjectActionTest {

	/**
	 * Set once in start and shared by every test; tests that need a clean release make another
	 * release inside this project.
	 */
	private static int projectId;
	private static int releaseId;

	@BeforeClass
	public static void start() {
		ProjectActionTest.start();
		projectId = ProjectActionTest.project("Vega");
		releaseId = ReleaseActionTest.release(projectId, "V1");
	}

	/**
	 * Lists the objects of the class-level release V1 only.
	 */
	private static JSONArray objects() {
		return new JSONObject(ProjectActionTest.client.get("/MigrationObjectAction/listing.erwin?RELEASEID=" + releaseId).body).getJSONArray("MIGRATIONOBJECTS");
	}

	/** A release object with an attached file is created, downloaded, validated, confirmed and mailed to the release owner. */
	@Test
	public void keepsReleaseObjectsWithTheirFiles() throws Exception {
		// The script bytes are kept so the download can be compared with them byte for byte.
		byte[] script = "ALTER TABLE T ADD C INT;".getBytes(StandardCharsets.UTF_8);
		// Multipart upload in which the field "upload" carries the file deploy.sql and the
		// remaining pairs are form fields; if the result differs, the assertion message prints the
		// whole response.
		JSONObject created = new JSONObject(ProjectActionTest.client.upload("/MigrationObjectAction/create.erwin", "upload", "deploy.sql", script, "PROJECTID",
				String.valueOf(projectId), "RELEASEID", String.valueOf(releaseId), "migrationObjectName", "Deploy script", "migrationObjectType", "Script")
				.body);
		assertEquals(created.toString(), "Release object created successfully.", created.getString("result"));
		JSONObject object = objects().getJSONObject(0);
		assertEquals("Deploy script", object.getString("migrationObjectName"));
		assertEquals("Script", object.getString("migrationObjectType"));
		// A newly created object starts in the status Open.
		assertEquals("Open", object.getJSONObject("migrationStatus").getString("migrationStatusName"));
		String id = String.valueOf(object.getInt("migrationObjectId"));

		// The download returns exactly the uploaded bytes and names the file in its
		// Content-disposition header.
		AppTestSupport.Response file = ProjectActionTest.client.get("/MigrationObjectDownload/downloadMigrationObject.erwin?MIGRATIONOBJECTID=" + id);
		assertArrayEquals(script, file.bytes);
		assertTrue(file.header("Content-disposition").contains("deploy.sql"));

		// Validate and then confirm, in that order, move the status from Open to Confirmed; the
		// answers of both calls are not checked, only the status read afterwards.
		ProjectActionTest.client.post("/MigrationObjectAction/migrationobjectvalidate.erwin", "migrationObjectId", id);
		ProjectActionTest.client.post("/MigrationObjectAction/migrationobjectconfirm.erwin", "migrationObjectId", id);
		assertEquals("Confirmed", objects().getJSONObject(0).getJSONObject("migrationStatus").getString("migrationStatusName"));

		assertEquals("Release object e-mail sent successfully.", new JSONObject(ProjectActionTest.client.post("/MigrationObjectAction/sendemail.erwin",
				"migrationObjectId", id).body).getString("result"));
		// The mail check is given the release owner's address and the object's name.
		AppTestSupport.mail("admin@localhost", "Deploy script");
	}

	/**
	 * The mapping of a release object can be promoted to a release environment only when each of its systems
	 * has a system environment there; the environments grid gives it one; promoting it makes its next version.
	 */
	@Test
	public void promotesMappingsOnlyWhereTheirSystemsHaveEnvironments() throws Exception {
		int qa;
		int sce;
		int mapId;
		// One connection seeds, in order, a system, an environment of that system, a mapping in
		// project 1 and a specification row whose source and target are that system. Each insert
		// is followed by a lookup of its generated id by name, so these names must be unique in
		// their tables.
		try (Connection c = AppTestSupport.db(); Statement s = c.createStatement()) {
			qa = value(c, "SELECT ENVIRONMENT_ID FROM RM_ENVIRONMENTS WHERE ENVIRONMENT_NAME = 'QA'");
			s.executeUpdate("INSERT INTO SYSTEM_DEFINITION_DETAILS (SYSTEM_NAME) VALUES ('PromoCRM')");
			int system = value(c, "SELECT SYSTEM_ID FROM SYSTEM_DEFINITION_DETAILS WHERE SYSTEM_NAME = 'PromoCRM'");
			s.executeUpdate("INSERT INTO SYS_CON_ENVIRONMENTS (SYSTEM_ID, SYSTEM_ENVIRONMENT_NAME) VALUES (" + system + ", 'CRM QA')");
			sce = value(c, "SELECT SCE_ID FROM SYS_CON_ENVIRONMENTS WHERE SYSTEM_ENVIRONMENT_NAME = 'CRM QA'");
			s.executeUpdate("INSERT INTO MAPPING_DETAILS (PROJECT_ID, MAP_NAME) VALUES (1, 'promo_map')");
			mapId = value(c, "SELECT MAP_ID FROM MAPPING_DETAILS WHERE MAP_NAME = 'promo_map'");
			s.executeUpdate("INSERT INTO MAPPING_SPECIFICATION (MAP_ID, PROJ_ID, SRC_SYSTEM_NAME, SRC_SYSTEM_ENVIRONMENT_NAME, TGT_SYSTEM_NAME) VALUES ("
					+ mapId + ", 1, 'PromoCRM', 'CRM DEV', 'PromoCRM')");
		}
		// Used by both validations. promoteMapsList holds one colon-separated mapping entry built
		// around the new map id and name, and the other pairs name the QA release environment.
		String[] check = { "promoteMapsList", "1:-1:" + mapId + ":promo_map:1.0:0:1", "rmEnvId", String.valueOf(qa), "rmEnvName", "QA", "rmEnvType", "QA" };
		// The body is "false" because PromoCRM has no system environment linked to QA yet, and the
		// failure grid loaded next lists it under sysName.
		assertEquals("false", ProjectActionTest.client.post("/MigrationObjectAction/validatePromote.erwin", check).body.trim());
		JSONArray missing = new JSONObject(ProjectActionTest.client.get("/MigrationObjectAction/loadFailureEnvironmentsGrid.erwin").body)
				.getJSONArray("errorPromoteList");
		assertEquals("PromoCRM", missing.getJSONObject(0).getString("sysName"));

		// The grid payload is a JSON array of rows, each linking a release environment id to a
		// system environment id with checked true; this one row links QA to CRM QA.
		ProjectActionTest.client.post("/EnvironmentAction/saveEnvironmentsGrid.erwin", "gridValues",
				new JSONArray().put(new JSONObject().put("environmentId", qa).put("sysEnvId", sce).put("checked", true)).toString());
		// With that link saved, the same check now answers "true".
		assertEquals("true", ProjectActionTest.client.post("/MigrationObjectAction/validatePromote.erwin", check).body.trim());

		// promoteInfo is a tilde-separated string whose fourth part pairs the QA id with its name
		// as id:name. After the promotion a promo_map row carries version 1.01, the next after the
		// 1.0 given in the entry.
		assertEquals("Successfully Promoted", new JSONObject(ProjectActionTest.client.post("/MigrationObjectAction/promoteAll.erwin", "mapIdsToPublish",
				"1:-1:" + mapId + ":promo_map:1.0:0:1", "promoteInfo", "R1~notes~2026-12-17~" + qa + ":QA~promoted~QA", "promoteToProjectId", "1",
				"promoteToSubjectId", "-1").body).getString("result"));
		try (Connection c = AppTestSupport.db()) {
			assertEquals(1, value(c, "SELECT COUNT(*) FROM MAPPING_DETAILS WHERE MAP_NAME = 'promo_map' AND MAP_SPEC_VERSION = '1.01'"));
		}
	}

	/** A release object without a file in the release; answers its id. */
	private static String object(int release, String name) {
		ProjectActionTest.client.post("/MigrationObjectAction/create.erwin", "PROJECTID", String.valueOf(projectId), "RELEASEID", String.valueOf(release),
				"migrationObjectName", name, "migrationObjectType", "Script");
		// Finds the id by name in the release listing, so the name must be unique within that
		// release; the answer to the create is not checked.
		return String.valueOf(EnvironmentActionTest.id(new JSONObject(ProjectActionTest.client.get("/MigrationObjectAction/listing.erwin?RELEASEID=" + release)
				.body).getJSONArray("MIGRATIONOBJECTS"), "migrationObjectName", name, "migrationObjectId"));
	}

	/** A release object made without a file downloads as an empty file. */
	@Test
	public void downloadsAnEmptyFileForAnObjectWithoutOne() {
		// A release of its own (V2) keeps this object out of V1.
		String id = object(ReleaseActionTest.release(projectId, "V2"), "Runbook");
		AppTestSupport.Response file = ProjectActionTest.client.get("/MigrationObjectDownload/downloadMigrationObject.erwin?MIGRATIONOBJECTID=" + id);
		// Even without a file, the download answers status 200 with an empty body and a header
		// that names "Empty File".
		assertEquals(200, file.status);
		assertEquals(0, file.bytes.length);
		assertTrue(file.header("Content-disposition").contains("Empty File"));
	}

	/** A file whose name has an ampersand and brackets downloads under that very name. */
	@Test
	public void downloadsAFileUnderItsOwnName() {
		String release = String.valueOf(ReleaseActionTest.release(projectId, "V4"));
		ProjectActionTest.client.upload("/MigrationObjectAction/create.erwin", "upload", "a&b (1).sql", new byte[] { 1 }, "PROJECTID",
				String.valueOf(projectId), "RELEASEID", release, "migrationObjectName", "Named", "migrationObjectType", "Script");
		String id = String.valueOf(EnvironmentActionTest.id(new JSONObject(ProjectActionTest.client.get("/MigrationObjectAction/listing.erwin?RELEASEID="
				+ release).body).getJSONArray("MIGRATIONOBJECTS"), "migrationObjectName", "Named", "migrationObjectId"));
		// The header must match exactly: the name sits in double quotes with its ampersand, space
		// and brackets unchanged and not encoded.
		assertEquals("attachment;filename=\"a&b (1).sql\"", ProjectActionTest.client.get(
				"/MigrationObjectDownload/downloadMigrationObject.erwin?MIGRATIONOBJECTID=" + id).header("Content-disposition"));
	}

	/** The environments to promote to come with their types; the environments of a promotion are saved for a known release object only. */
	@Test
	public void offersTypedEnvironmentsAndSavesThePromotedOnes() throws Exception {
		int release = ReleaseActionTest.release(projectId, "V3");
		String id = object(release, "Views");
		// The result is a single comma-separated string of id:name:type entries.
		String environments = new JSONObject(ProjectActionTest.client.get("/MigrationObjectAction/getEnvironmentsToPromote.erwin").body).getString("result");
		try (Connection c = AppTestSupport.db()) {
			int prod = value(c, "SELECT ENVIRONMENT_ID FROM RM_ENVIRONMENTS WHERE ENVIRONMENT_NAME = 'PROD'");
			// Wrapping the string in commas bounds the entry on both sides, so an id of 3 cannot
			// match inside "13:PROD:PROD"; on failure the message shows the whole string.
			assertTrue(environments, ("," + environments + ",").contains("," + prod + ":PROD:PROD,"));
		}
		// Here rmEnvId carries the release id and rmEnvType carries the release object id; the
		// promoted and failed lists hold one entry each.
		String[] save = { "rmEnvId", String.valueOf(release), "rmEnvType", id, "promotedEnvsList", "CRM.QA", "failedEnvsList", "ERP.QA" };
		assertEquals("Promote Environments Successfully Assigned", new JSONObject(ProjectActionTest.client.post("/MigrationObjectAction/savePromotedEnvs.erwin",
				save).body).getString("result"));
		// Index 3 is the rmEnvType value; replacing it with an object id that no row has gets the
		// refusal message.
		save[3] = "999999";
		assertEquals("Failed Environments are not existed in Metadata Manager", new JSONObject(ProjectActionTest.client.post(
				"/MigrationObjectAction/savePromotedEnvs.erwin", save).body).getString("result"));
		try (Connection c = AppTestSupport.db()) {
			// Two rows remain for the object after the accepted save.
			assertEquals(2, value(c, "SELECT COUNT(*) FROM RM_PROMOTED_ENVIRONMENTS WHERE MIGRATIONOBJECTID = " + id));
		}
	}

	/** A mapping without rows is promoted too, leaving one active version. */
	@Test
	public void promotesAMappingWithoutRows() throws Exception {
		int qa;
		int mapId;
		// The mapping gets no specification rows at all.
		try (Connection c = AppTestSupport.db(); Statement s = c.createStatement()) {
			qa = value(c, "SELECT ENVIRONMENT_ID FROM RM_ENVIRONMENTS WHERE ENVIRONMENT_NAME = 'QA'");
			s.executeUpdate("INSERT INTO MAPPING_DETAILS (PROJECT_ID, MAP_NAME) VALUES (1, 'empty_promo_map')");
			mapId = value(c, "SELECT MAP_ID FROM MAPPING_DETAILS WHERE MAP_NAME = 'empty_promo_map'");
		}
		assertEquals("Successfully Promoted", new JSONObject(ProjectActionTest.client.post("/MigrationObjectAction/promoteAll.erwin", "mapIdsToPublish",
				"1:-1:" + mapId + ":empty_promo_map:1.0:0:1", "promoteInfo", "R1~notes~2026-12-17~" + qa + ":QA~promoted~QA", "promoteToProjectId", "1",
				"promoteToSubjectId", "-1").body).getString("result"));
		try (Connection c = AppTestSupport.db()) {
			// Promotion adds a new row next to the old one, and only one of the two is Active.
			assertEquals(2, value(c, "SELECT COUNT(*) FROM MAPPING_DETAILS WHERE MAP_NAME = 'empty_promo_map'"));
			assertEquals(1, value(c, "SELECT COUNT(*) FROM MAPPING_DETAILS WHERE MAP_NAME = 'empty_promo_map' AND STATUS = 'Active'"));
		}
	}

	/** A mapping whose subject part is undefined is promoted as one at the project's top. */
	@Test
	public void promotesAMappingWithAnUndefinedSubject() throws Exception {
		int qa;
		int mapId;
		try (Connection c = AppTestSupport.db(); Statement s = c.createStatement()) {
			qa = value(c, "SELECT ENVIRONMENT_ID FROM RM_ENVIRONMENTS WHERE ENVIRONMENT_NAME = 'QA'");
			s.executeUpdate("INSERT INTO MAPPING_DETAILS (PROJECT_ID, MAP_NAME) VALUES (1, 'undef_promo_map')");
			mapId = value(c, "SELECT MAP_ID FROM MAPPING_DETAILS WHERE MAP_NAME = 'undef_promo_map'");
		}
		// The entry's second part is "undefined" where the other tests give -1.
		assertEquals("Successfully Promoted", new JSONObject(ProjectActionTest.client.post("/MigrationObjectAction/promoteAll.erwin", "mapIdsToPublish",
				"1:undefined:" + mapId + ":undef_promo_map:1.0:0:1", "promoteInfo", "R1~notes~2026-12-17~" + qa + ":QA~promoted~QA", "promoteToProjectId",
				"1", "promoteToSubjectId", "-1").body).getString("result"));
		try (Connection c = AppTestSupport.db()) {
			assertEquals(1, value(c, "SELECT COUNT(*) FROM MAPPING_DETAILS WHERE MAP_NAME = 'undef_promo_map' AND STATUS = 'Active'"));
		}
	}

	/** When a later mapping of the list cannot be promoted (here: it is gone), the promotion is not reported successful. */
	@Test
	public void reportsAFailureOfALaterMapping() throws Exception {
		int qa;
		int mapId;
		try (Connection c = AppTestSupport.db(); Statement s = c.createStatement()) {
			qa = value(c, "SELECT ENVIRONMENT_ID FROM RM_ENVIRONMENTS WHERE ENVIRONMENT_NAME = 'QA'");
			s.executeUpdate("INSERT INTO MAPPING_DETAILS (PROJECT_ID, MAP_NAME) VALUES (1, 'first_promo_map')");
			mapId = value(c, "SELECT MAP_ID FROM MAPPING_DETAILS WHERE MAP_NAME = 'first_promo_map'");
		}
		// Two comma-separated entries. The second names map id 999999, which matches none of the
		// rows inserted here, so the whole call answers "Promotion failed" even though the first
		// mapping exists.
		assertEquals("Promotion failed", new JSONObject(ProjectActionTest.client.post("/MigrationObjectAction/promoteAll.erwin", "mapIdsToPublish",
				"1:-1:" + mapId + ":first_promo_map:1.0:0:1,1:-1:999999:gone_map:1.0:0:1", "promoteInfo", "R1~notes~2026-12-17~" + qa + ":QA~promoted~QA",
				"promoteToProjectId", "1", "promoteToSubjectId", "-1").body).getString("result"));
	}

	/**
	 * Reads the first column of the first row as an int. Callers pass queries that yield a row,
	 * such as a COUNT(*) or a lookup of a name they have just inserted.
	 */
	private static int value(Connection c, String sql) throws Exception {
		try (PreparedStatement ps = c.prepareStatement(sql); ResultSet rs = ps.executeQuery()) {
			rs.next();
			return rs.getInt(1);
		}
	}
}
