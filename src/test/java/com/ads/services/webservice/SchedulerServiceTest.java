package com.ads.services.webservice;

import static org.junit.Assert.assertTrue;

import com.zalnorex.mm.util.AppTestSupport;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** The scheduler SOAP service and SchedulerUtil behind it. */
public class SchedulerServiceTest {

	private static AppTestSupport.Client client;

	@BeforeClass
	public static void start() {
		AppTestSupport.start();
		client = AppTestSupport.login();
	}

	private static String call(String operation, String jobName) throws Exception {
		return CATfXServiceTest.soap("SchedulerService", "admin", operation, "<OutputFormat>JSON</OutputFormat><ObjectType>SM_METADATA</ObjectType><JobName>"
				+ jobName + "</JobName>");
	}

	/** A metadata job scheduled in the application is answered by the service, and deleted by it. */
	@Test
	public void answersAndDeletesAScheduledJob() throws Exception {
		String name = "elnJob" + System.nanoTime();
		JSONObject job = new JSONObject().put("objectTypeId", "6").put("objectId", "-1").put("jobName", name).put("jobType", "METADATA_ELN_FORMATER")
				.put("period", "Once").put("scheduledDateTime", String.valueOf(System.currentTimeMillis() + 86400000L * 365));
		assertTrue(client.post("/AMMSchedulerAction/scheduleAMMJob.erwin", "jobConfigJSON", job.toString()).body.startsWith("success`"));
		String answer = call("getJob", name);
		assertTrue(answer, answer.contains(name) && answer.contains("ONCE"));
		call("deleteJob", name);
		assertTrue(call("getJob", name).contains("no Job Exists"));
	}

	/** A job of an object type the service does not know is refused. */
	@Test
	public void refusesAnUnknownObjectType() throws Exception {
		String answer = CATfXServiceTest.soap("SchedulerService", "admin", "getJob", "<OutputFormat>JSON</OutputFormat><ObjectType>SM_TABLE</ObjectType>"
				+ "<JobName>anyJob1</JobName>");
		assertTrue(answer, answer.contains("Invalid objectType provided"));
	}
}
