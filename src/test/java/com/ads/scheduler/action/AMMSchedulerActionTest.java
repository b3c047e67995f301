/*
 * Tests jobs submitted through scheduleAMMJob and run on the scheduler: lineage sync, code
 * templates, CFX workflows, expanded logical names and metadata scan. A job meant to run at once
 * is submitted with period "Once" and an empty scheduledDateTime. The test then polls up to 100
 * times, 100 ms apart (about ten seconds), for a sign that it ran: a new database row, a filled
 * column or a message in the job listing. Names carry System.nanoTime, so jobs, templates and
 * workflows from different tests or runs do not collide. Helpers build what a job needs: templates
 * through the CAT endpoints, systems and environments by direct inserts.
 */
package com.ads.scheduler.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ads.businessglossary.action.GlossaryTestData;
import com.brivonix.report.servlet.ReportFixture;
import com.zalnorex.mm.util.AppTestSupport;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs scheduled from the application run on the Quartz scheduler. */
public class AMMSchedulerActionTest {

	/**
	 * Logged in once in start and shared by every test and helper here.
	 */
	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/**
	 * Builds a job for object type 15 and object 0 that runs once, at once, with no jobType, and
	 * answers the submit response.
	 */
	private static String schedule(String jobName) throws Exception {
		JSONObject job = new JSONObject().put("objectTypeId", "15").put("objectId", "0").put("jobName", jobName).put("period", "Once")
				.put("scheduledDateTime", "");
		return submit(job);
	}

	/**
	 * Posts the job as one JSON parameter and answers the trimmed text, for example "success`Job
	 * submitted successfully".
	 */
	private static String submit(JSONObject job) {
		return client.post("/AMMSchedulerAction/scheduleAMMJob.erwin", "jobConfigJSON", job.toString()).body.trim();
	}

	/** The message of the listed job of that name and object, "" while it has none. */
	private static String message(String objectTypeId, String objectId, String jobName) {
		// This reading takes scheduledJobsList from the answer; optString gives "" for a job
		// without a message yet, which the polling in runNow reads as not yet run.
		JSONArray jobs = new JSONObject(client.get("/AMMSchedulerAction/loadAllScheduledJobs.erwin?objectTypeId=" + objectTypeId + "&objectId=" + objectId).body)
				.getJSONArray("scheduledJobsList");
		for (int i = 0; i < jobs.length(); i++) {
			if (jobName.equals(jobs.getJSONObject(i).getString("jobName"))) {
				return jobs.getJSONObject(i).optString("jobExecutionMessage");
			}
		}
		// Also "" while the job is not listed at all.
		return "";
	}

	/**
	 * Counts the lineage sync history rows recorded for admin; a rise shows that the sync job ran.
	 */
	private static int syncs() throws Exception {
		try (Connection con = AppTestSupport.db();
				PreparedStatement ps = con.prepareStatement("SELECT COUNT(*) FROM ADS_LINEAGE_SYNC_HISTORY WHERE SYNCED_BY = 'admin'");
				ResultSet rs = ps.executeQuery()) {
			rs.next();
			return rs.getInt(1);
		}
	}

	/** A lineage sync job scheduled to run now runs (a sync is recorded) and is listed with its state. */
	@Test
	public void scheduledLineageSyncRuns() throws Exception {
		// Counted first, so syncs from earlier tests or runs do not satisfy the check.
		int before = syncs();
		String name = "lineageSync" + System.nanoTime();
		assertEquals("success`Job submitted successfully", schedule(name));
		// Stops as soon as the count changes, or after 100 waits of 100 ms; the assert below then
		// fails if the count never rose.
		for (int i = 0; i < 100 && syncs() == before; i++) {
			Thread.sleep(100);
		}
		assertTrue(syncs() > before);
		JSONArray jobs = new JSONArray(client.get("/AMMSchedulerAction/loadAllScheduledJobs.erwin?objectTypeId=15&objectId=0").body);
		boolean listed = false;
		for (int i = 0; i < jobs.length(); i++) {
			// |= keeps listed true once any entry has the job's name.
			listed |= name.equals(jobs.getJSONObject(i).getString("jobName"));
		}
		assertTrue(listed);
	}

	/** A Javascript template of that script; its id. */
	private static String template(String script) {
		// Adds a Javascript template with a unique name and answers its id; saveAndContinue then
		// stores the script Base64-encoded.
		String added = client.post("/CATAction/saveAndUpdateCodeAutomationTemplate.erwin", "option", "ADD", "catTabId", "CAT Tests", "catName",
				"Scheduled " + System.nanoTime(), "catDesc", "test", "catScriptLang", "Javascript", "catEncrypted", "0", "previousEncryptedValue", "false",
				"catImg", "", "outputFileExt", "txt").body.trim();
		// The new template's id follows the last backtick of the add answer.
		String catId = added.substring(added.lastIndexOf('`') + 1);
		client.post("/CATAction/saveAndContinue.erwin", "catId", catId, "isCatEncrypted", "false", "scriptContent",
				Base64.getEncoder().encodeToString(script.getBytes(StandardCharsets.UTF_8)));
		return catId;
	}

	/** Schedules the job of that object to run now; its message once it has run. */
	private static String runNow(String objectTypeId, String objectId, JSONObject job) throws Exception {
		// A fresh name for each call, so message finds only this run's job.
		String name = "run" + System.nanoTime();
		// The puts change the caller's job object itself, which is then submitted with object,
		// name and run-now fields added.
		assertEquals("success`Job submitted successfully", submit(job.put("objectTypeId", objectTypeId).put("objectId", objectId).put("jobName", name)
				.put("period", "Once").put("scheduledDateTime", "")));
		// Stops once the job has a message; if none comes in time, "" is returned and the caller's
		// assert fails on it.
		for (int i = 0; i < 100 && message(objectTypeId, objectId, name).isEmpty(); i++) {
			Thread.sleep(100);
		}
		return message(objectTypeId, objectId, name);
	}

	/** A template scheduled to run now runs on the scheduler along its dialog flow; its output is the job's message. */
	@Test
	public void scheduledTemplateRuns() throws Exception {
		// The script computes 6 * 7, so "ran 42" can only come from running it, not from the
		// script text.
		String catId = template("function execute(params) { return 'ran ' + (6 * 7); }");
		// An empty diagram is saved so that the template has a workflow; that workflow's id is
		// sent as selectedBde.
		client.post("/CATDialogAction/saveCatWorkflow.erwin", "catId", catId, "workdiagram", "{\"nodeDataArray\":[],\"linkDataArray\":[]}");
		String flow = client.get("/CATDialogAction/getCatWorkflowIDbyCatID.erwin?catId=" + catId).body.trim();
		assertEquals("ran 42", runNow("80", catId, new JSONObject().put("selectedBde", flow)));
	}

	/** A CFX workflow scheduled to run now runs its template and script nodes; each one's output is a file of its name and extension. */
	@Test
	public void scheduledCfxWorkflowRuns() throws Exception {
		String catId = template("function execute(params) { return 'cfx'; }");
		String added = client.post("/CFXWorkFlowAction/addNewWorkflow.erwin", "name", "Run " + System.nanoTime(), "catTabName", "CFX Tests").body.trim();
		String workflowId = added.substring(added.lastIndexOf('`') + 1);
		added = client.post("/CFXScriptAction/addNewScript.erwin", "name", "Gamma " + System.nanoTime(), "description", "test", "catTabName", "CFX Tests").body;
		String scriptId = added.substring(added.lastIndexOf('`') + 1).trim();
		client.post("/CFXScriptAction/saveScriptContent.erwin", "scriptId", scriptId, "scriptContent", "function execute(p) { return 'gamma'; }");
		// Node 1 is the template and node 2 the script, linked 1 to 2; each node holds its object
		// id, and the script node has the text Gamma.
		client.post("/CFXWorkFlowAction/saveAndUpdateCatWorkflow.erwin", "WorkflowId", workflowId, "Diagram", "{\"nodeDataArray\":[{\"key\":\"1\","
				+ "\"category\":\"CAT\",\"id\":" + catId + "},{\"key\":\"2\",\"category\":\"SCRIPT\",\"id\":" + scriptId + ",\"text\":\"Gamma\"}],"
				+ "\"linkDataArray\":[{\"from\":\"1\",\"to\":\"2\"}]}");
		String folder = "Out" + System.nanoTime();
		// workFlowName names the output folder, which is downloaded afterwards as a zip.
		String message = runNow("81", workflowId, new JSONObject().put("workFlowName", folder));
		assertTrue(message, message.startsWith("Workflow executed: Scheduled "));
		// TreeMap orders the entries by file name, so the values come in name order; the script's
		// file sorts before the template's, giving [gamma, cfx].
		Map<String, String> files = new TreeMap<>();
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(client.get("/CATAction/downloadCodeAutomationTemplateOutPut.erwin?path="
				+ folder).bytes))) {
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				files.put(entry.getName(), new String(zip.readAllBytes(), StandardCharsets.UTF_8));
			}
		}
		assertEquals("[gamma, cfx]", files.values().toString());
		assertTrue(files.toString(), files.keySet().stream().allMatch(name -> name.endsWith(".txt")));
	}

	/** A node that two links enter runs once, after both. */
	@Test
	public void scheduledCfxWorkflowRunsAJoinOnce() throws Exception {
		String added = client.post("/CFXWorkFlowAction/addNewWorkflow.erwin", "name", "Join " + System.nanoTime(), "catTabName", "CFX Tests").body.trim();
		String workflowId = added.substring(added.lastIndexOf('`') + 1);
		added = client.post("/CFXScriptAction/addNewScript.erwin", "name", "Step " + System.nanoTime(), "description", "test", "catTabName", "CFX Tests").body;
		String scriptId = added.substring(added.lastIndexOf('`') + 1).trim();
		client.post("/CFXScriptAction/saveScriptContent.erwin", "scriptId", scriptId, "scriptContent", "function execute(p) { return 'step'; }");
		// All three nodes share this prefix and the same script; only key and text differ.
		String node = "{\"category\":\"SCRIPT\",\"id\":" + scriptId + ",\"key\":";
		// The links 1 to 3 and 2 to 3 make node 3 the join that two links enter.
		client.post("/CFXWorkFlowAction/saveAndUpdateCatWorkflow.erwin", "WorkflowId", workflowId, "Diagram", "{\"nodeDataArray\":[" + node
				+ "\"1\",\"text\":\"Left\"}," + node + "\"2\",\"text\":\"Right\"}," + node + "\"3\",\"text\":\"Join\"}],"
				+ "\"linkDataArray\":[{\"from\":\"1\",\"to\":\"3\"},{\"from\":\"2\",\"to\":\"3\"}]}");
		String message = runNow("81", workflowId, new JSONObject().put("workFlowName", "Join" + System.nanoTime()));
		assertTrue(message, message.startsWith("Workflow executed: ") && message.endsWith("Join -> Join.txt"));
		// split with limit -1 keeps trailing empty parts, so the number of pieces minus one counts
		// "Join -> " in the message; a message ending "Join -> Join.txt" once gives 2 pieces, so
		// 1.
		assertEquals(message, 1, message.split("Join -> ", -1).length - 1);
	}

	/** A new system with an environment DEV connected to that URL: {systemId, environmentId}. */
	private static int[] environment(String url) throws Exception {
		// Inserts a system and its DEV environment, an H2 connection to url, and answers the two
		// ids that ReportFixture.insert returns; the name tests pass null because they use only
		// the ids.
		try (Connection c = AppTestSupport.db()) {
			int systemId = ReportFixture.insert(c, "INSERT INTO SYSTEM_DEFINITION_DETAILS (SYSTEM_NAME, CREATED_BY) VALUES (?, 'admin')", "SCAN_" + System.nanoTime());
			return new int[] { systemId, ReportFixture.insert(c, "INSERT INTO SYS_CON_ENVIRONMENTS (SYSTEM_ID, SYSTEM_ENVIRONMENT_NAME, DATABASE_TYPE, DATABASE_URL, "
					+ "DATABASE_DRIVER, USER_NAME, PASSWORD, DBMS_NAME, DBMS_INSTANCE_SCHEMA, STATUS, VERSION, CREATED_BY) "
					+ "VALUES (?, 'DEV', 'H2', ?, 'org.h2.Driver', 'sa', '', 'scan', 'PUBLIC', 'Active', '1.00', 'admin')", systemId, url) };
		}
	}

	/** An expanded-logical-names job scheduled to run now names an environment's tables by the terms of the chosen catalog. */
	@Test
	public void scheduledElnJobExpandsNames() throws Exception {
		// A catalog holding the terms Customer and Orders; the job is expected to turn
		// CUSTOMER_ORDERS, split at "_", into "Customer Orders".
		int catalog = GlossaryTestData.catalog(client, GlossaryTestData.unique("Eln"), -1, 33);
		GlossaryTestData.term(client, catalog, "Customer", "a buyer");
		GlossaryTestData.term(client, catalog, "Orders", "purchases");
		int[] env = environment(null);
		int tableId;
		try (Connection c = AppTestSupport.db()) {
			tableId = ReportFixture.insert(c, "INSERT INTO SYSTEM_TABLE_METADATA (SCE_ID, SYSTEM_ID, SYSTEM_ENV_NAME, TABLE_NAME) VALUES (?, ?, 'DEV', 'CUSTOMER_ORDERS')",
					env[1], env[0]);
		}
		// selectedCatalogs names the catalog in the form Category:id:-1:-1; objectType and the
		// environment id as objectId point the job at that environment.
		assertEquals("success`Job submitted successfully", submit(new JSONObject().put("objectTypeId", "2").put("objectId", String.valueOf(env[1]))
				.put("jobName", "eln" + System.nanoTime()).put("jobType", "METADATA_ELN_FORMATER").put("period", "Once").put("scheduledDateTime", "")
				.put("selectedCatalogs", "Category:" + catalog + ":-1:-1").put("objectType", "SM_ENVIRONMENT").put("delimiter", "_")));
		String eln = null;
		// Polls while the column reads null, waiting first each time, since the job runs apart
		// from the test.
		for (int i = 0; i < 100 && eln == null; i++) {
			Thread.sleep(100);
			eln = GlossaryTestData.value("SELECT EXPANDED_LOGICAL_NAME FROM SYSTEM_TABLE_METADATA WHERE STM_ID = ?", tableId);
		}
		assertEquals("Customer Orders", eln);
	}

	/** An expanded-logical-names job scheduled for later is rescheduled to run now (no date). */
	@Test
	public void elnJobReschedulesToRunNow() throws Exception {
		int[] env = environment(null);
		String name = "elnLater" + System.nanoTime();
		JSONObject job = new JSONObject().put("objectTypeId", "2").put("objectId", String.valueOf(env[1])).put("jobName", name).put("jobType", "METADATA_ELN_FORMATER")
				.put("period", "Once").put("objectType", "SM_ENVIRONMENT").put("delimiter", "_");
		// Submits a copy of job dated an hour ahead (3,600,000 ms), so it does not run at once;
		// copying through toString leaves job itself without a date.
		assertEquals("success`Job submitted successfully", submit(new JSONObject(job.toString()).put("scheduledDateTime", String.valueOf(System.currentTimeMillis() + 3_600_000))));
		// Rescheduling sends job with an empty date, which makes it run at once.
		String answer = client.post("/AMMSchedulerAction/reScheduleAMMJob.erwin", "jobConfigJSON", job.put("scheduledDateTime", "").toString(), "currentObjectTypeId", "2").body.trim();
		assertEquals("success`Job Updated successfully", answer);
	}

	/** A metadata scan scheduled to run now loads the tables of the environment's database into the repository. */
	@Test
	public void scheduledMetadataScanLoadsTables() throws Exception {
		// A named in-memory H2 database; DB_CLOSE_DELAY=-1 keeps it after this connection closes,
		// so the scan can still open it by the same URL.
		String url = "jdbc:h2:mem:cat_scan;DB_CLOSE_DELAY=-1";
		try (Connection source = DriverManager.getConnection(url, "sa", ""); Statement s = source.createStatement()) {
			// IF NOT EXISTS lets the setup run again in the same JVM, where the in-memory database
			// still exists.
			s.execute("CREATE TABLE IF NOT EXISTS SCANNED_ORDERS (ORDER_ID INT PRIMARY KEY, AMOUNT DECIMAL(10, 2))");
		}
		int[] env = environment(url);
		int systemId = env[0], sceId = env[1];
		// The scan job gets both the system and the environment id; the expected message is the
		// text the job records once it has run.
		assertEquals("Metadata Scan Job Successfully Executed", runNow("2", String.valueOf(sceId), new JSONObject().put("jobType", "METADATA_SCAN")
				.put("systemId", String.valueOf(systemId)).put("SCE_ID", String.valueOf(sceId)).put("importAction", "deleteAndReload").put("importComments", "0")
				.put("tableDisplayFlag", "1").put("viewDisplayFlag", "0").put("synonymDisplayFlag", "0").put("dbPassword", "")));
		// The AMOUNT column of SCANNED_ORDERS has to appear exactly once under this environment,
		// so the table was loaded.
		try (Connection c = AppTestSupport.db();
				PreparedStatement ps = c.prepareStatement("SELECT COUNT(*) FROM SYSTEM_TABLE_COLUMNS_METADATA WHERE SCE_ID = ? AND COLUMN_NAME = 'AMOUNT'")) {
			ps.setInt(1, sceId);
			try (ResultSet rs = ps.executeQuery()) {
				rs.next();
				assertEquals(1, rs.getInt(1));
			}
		}
	}

	/** A job name already scheduled is refused. */
	@Test
	public void refusesDuplicateJobName() throws Exception {
		String name = "lineageTwice" + System.nanoTime();
		// The first answer is not checked; only the second submit under the same name has to fail.
		schedule(name);
		assertTrue(schedule(name).startsWith("failure`"));
	}
}
