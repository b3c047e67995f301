package com.ads.scheduler.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnorex.mm.util.AppTestSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs scheduled from the application (J9.17) run on the Quartz scheduler (J9.19). */
public class AMMSchedulerActionTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	private static String schedule(String jobName) throws Exception {
		JSONObject job = new JSONObject().put("objectTypeId", "15").put("objectId", "0").put("jobName", jobName).put("period", "Once")
				.put("scheduledDateTime", "");
		return client.post("/AMMSchedulerAction/scheduleAMMJob.erwin", "jobConfigJSON", job.toString()).body.trim();
	}

	private static int syncs() throws Exception {
		try (Connection con = AppTestSupport.db();
				PreparedStatement ps = con.prepareStatement("SELECT COUNT(*) FROM ADS_LINEAGE_SYNC_HISTORY WHERE SYNCED_BY = 'admin'");
				ResultSet rs = ps.executeQuery()) {
			rs.next();
			return rs.getInt(1);
		}
	}

	/** J9.17/J9.19: a lineage sync job scheduled to run now runs (a sync is recorded) and is listed with its state. */
	@Test
	public void scheduledLineageSyncRuns() throws Exception {
		int before = syncs();
		String name = "lineageSync" + System.nanoTime();
		assertEquals("success`Job submitted successfully", schedule(name));
		for (int i = 0; i < 100 && syncs() == before; i++) {
			Thread.sleep(100);
		}
		assertTrue(syncs() > before);
		JSONArray jobs = new JSONArray(client.get("/AMMSchedulerAction/loadAllScheduledJobs.erwin?objectTypeId=15&objectId=0").body);
		boolean listed = false;
		for (int i = 0; i < jobs.length(); i++) {
			listed |= name.equals(jobs.getJSONObject(i).getString("jobName"));
		}
		assertTrue(listed);
	}

	/** A job name already scheduled is refused. */
	@Test
	public void refusesDuplicateJobName() throws Exception {
		String name = "lineageTwice" + System.nanoTime();
		schedule(name);
		assertTrue(schedule(name).startsWith("failure`"));
	}
}
