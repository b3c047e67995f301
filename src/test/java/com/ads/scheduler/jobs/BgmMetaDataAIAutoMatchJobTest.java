/*
 * Configures an AI match between a glossary catalog and a metadata entry through the HTTP action,
 * then runs the Quartz job directly in the test thread and checks its status message and the
 * findings the action lists. The job gets its parameter map from the job data under
 * jobConfigParmsMap and reports into that same map under JOB_EXE_MSG, so each test keeps a
 * reference to the map to read the outcome. Both tests share one logged-in client, set up once for
 * the class before any test runs.
 */
package com.ads.scheduler.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ads.businessglossary.action.GlossaryTestData;
import com.zalnorex.mm.util.AppTestSupport;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.TriggerBuilder;
import org.quartz.impl.JobExecutionContextImpl;
import org.quartz.spi.OperableTrigger;
import org.quartz.spi.TriggerFiredBundle;

/** AI metadata match: configured through the AI match screen, run as the scheduler runs the job. */
public class BgmMetaDataAIAutoMatchJobTest {

	/**
	 * Session client shared by both tests; it is null until start has run.
	 */
	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		// The application must be running before login can return the session client.
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	/** A term matching a table name is found for the configured system and shown among the table findings. */
	@Test
	public void matchesTermsWithTables() throws Exception {
		// The table name is unique per run, with spaces turned into underscores; the term below
		// gets the lower-cased table name, and the test then expects a ranking of 100 for the
		// pair.
		String tableName = GlossaryTestData.unique("PURCHASE").replace(" ", "_");
		int[] metadata = GlossaryTestData.metadata(GlossaryTestData.unique("ERP"), tableName, "AMOUNT");
		int catalog = GlossaryTestData.catalog(client, GlossaryTestData.unique("Procurement"), -1, 33);
		int term = GlossaryTestData.term(client, catalog, tableName.toLowerCase(), "a purchase");
		// The config row takes the catalog as source, with type 33 as passed to catalog above, and
		// metadata[0] as target; scope T and match type 1 are sent as given. On success the action
		// answers with true followed by a backtick.
		String saved = client.post("/BgmMetadataAIMatchAction/insertBgmMetaDataAIMatchConfig.erwin", "jsonObj", new JSONArray().put(new JSONObject()
				.put("sourceObjectId", catalog).put("sourceObjectTypeId", 33).put("targetObjectId", metadata[0]).put("targetObjectTypeId", 1)
				.put("scopeType", "T").put("matchType", 1)).toString()).body;
		assertTrue(saved, saved.startsWith("true`"));

		Map<String, String> params = new HashMap<String, String>();
		JobDataMap data = new JobDataMap();
		data.put("jobConfigParmsMap", params);
		// The parameter map goes into the job data so execute can find it, and the trigger is
		// needed because the fired bundle and the context expect one.
		JobDetail job = JobBuilder.newJob(BgmMetaDataAIAutoMatchJob.class).withIdentity("aimatch-test").usingJobData(data).build();
		OperableTrigger trigger = (OperableTrigger) TriggerBuilder.newTrigger().forJob(job).startNow().build();
		// execute is called directly with no scheduler (null), so the run is over before the next
		// assertion; the context holds a second job instance, separate from the one executed.
		new BgmMetaDataAIAutoMatchJob().execute(new JobExecutionContextImpl(null,
				new TriggerFiredBundle(job, trigger, null, false, new Date(), new Date(), null, null), new BgmMetaDataAIAutoMatchJob()));
		assertEquals("Metadata association findings using AIMatch finished successfully", params.get("JOB_EXE_MSG"));

		// rowCount 0 with pageSize 50 asks for the first page, and filtering by the unique table
		// name keeps other runs' findings out, so exactly one row is expected.
		JSONObject findings = new JSONObject(client.get("/BgmMetadataAIMatchAction/getAllAssocationsOnTableTypeId.erwin?targetObjectTypeId=3"
				+ "&rowCount=0&pageSize=50&termNameSearch=" + tableName).body);
		assertEquals(1, findings.getInt("totalCount"));
		JSONObject finding = findings.getJSONArray("rows").getJSONObject(0);
		// The finding pairs the created term with metadata[2], not with the metadata[0] the config
		// named; ids come back as strings.
		assertEquals(String.valueOf(term), finding.getString("SOURCE_OBJECT_ID"));
		assertEquals(String.valueOf(metadata[2]), finding.getString("TARGET_OBJECT_ID"));
		assertEquals(100.0, finding.getDouble("ranking"), 0.001);
	}

	/** A table named only by underscores does not end the run. */
	@Test
	public void tableNamedByUnderscoresDoesNotEndTheRun() throws Exception {
		// The table name is made only of underscores; the test passes when the job still reports
		// success.
		int[] metadata = GlossaryTestData.metadata(GlossaryTestData.unique("ERP"), "__", "AMOUNT");
		int catalog = GlossaryTestData.catalog(client, GlossaryTestData.unique("Procurement"), -1, 33);
		GlossaryTestData.term(client, catalog, "purchase", "a purchase");
		// The save answer is not checked here; only the job outcome is asserted.
		client.post("/BgmMetadataAIMatchAction/insertBgmMetaDataAIMatchConfig.erwin", "jsonObj", new JSONArray().put(new JSONObject()
				.put("sourceObjectId", catalog).put("sourceObjectTypeId", 33).put("targetObjectId", metadata[0]).put("targetObjectTypeId", 1)
				.put("scopeType", "T").put("matchType", 1)).toString());

		Map<String, String> params = new HashMap<String, String>();
		JobDataMap data = new JobDataMap();
		data.put("jobConfigParmsMap", params);
		// The identity differs from the other test's, so the two job details do not share a key.
		JobDetail job = JobBuilder.newJob(BgmMetaDataAIAutoMatchJob.class).withIdentity("aimatch-underscores").usingJobData(data).build();
		OperableTrigger trigger = (OperableTrigger) TriggerBuilder.newTrigger().forJob(job).startNow().build();
		new BgmMetaDataAIAutoMatchJob().execute(new JobExecutionContextImpl(null,
				new TriggerFiredBundle(job, trigger, null, false, new Date(), new Date(), null, null), new BgmMetaDataAIAutoMatchJob()));
		assertEquals("Metadata association findings using AIMatch finished successfully", params.get("JOB_EXE_MSG"));
	}
}
