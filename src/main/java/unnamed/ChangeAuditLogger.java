package unnamed;

import com.ads.scheduler.jobs.DataProfileJob;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.TriggerBuilder;

/**
 * Audit entries of changes to system manager objects (ADS_HISTORY) and the scheduling of jobs on
 * the application's Quartz scheduler (SparkPropertiesRegistrar.scheduler).
 */
public class ChangeAuditLogger {

	private static final Logger logger = Logger.getLogger(ChangeAuditLogger.class);

	/** An audit entry that objects of a type within a parent object changed. */
	public static void logChange(String objectTypeId, String parentTypeId, String parentId) {
		audit(objectTypeId, parentId, "Changed within " + parentTypeId + " " + parentId);
	}

	public static void logChanges(String objectTypeId, String parentTypeId, List<?> objectIds) {
		for (Object id : objectIds) {
			audit(objectTypeId, String.valueOf(id), "Changed");
		}
	}

	/** The audit entry of a job run (its parameters). */
	public static void logChanges(HashMap<String, String> jobParameters) {
		audit(jobParameters.getOrDefault("objectTypeId", ""), jobParameters.getOrDefault("STM_ID", jobParameters.getOrDefault("tableId", "")),
				"Job " + jobParameters.get("jobName") + " started at " + jobParameters.get("jobStartedDateTime"));
	}

	public static void recordDeletion(String objectTypeId, String objectId) {
		audit(objectTypeId, objectId, "Deleted");
	}

	public static void recordAudit(String objectTypeId, String parentTypeId, String parentId) {
		audit(objectTypeId, parentId, "Deleted with " + parentTypeId + " " + parentId);
	}

	public static void recordAudit(String objectTypeId, String parentTypeId, List<String> parentIds) {
		for (String id : parentIds) {
			recordAudit(objectTypeId, parentTypeId, id);
		}
	}

	private static void audit(String objectTypeId, String objectId, String description) {
		try {
			ColumnIndexResolver.insert("sm.audit.insert", ColumnIndexResolver.toInt(objectTypeId), ColumnIndexResolver.toInt(objectId), description);
		} catch (Exception e) {
			logger.warn("Audit entry not written: " + description, e);
		}
	}

	/** Whether an environment is the source or target of mappings or has scheduled jobs. */
	public static boolean isEnvironmentInUse(String objectTypeId, String environmentId) {
		return ColumnIndexResolver.toInt(ColumnIndexResolver.value("sm.audit.envInUse", ColumnIndexResolver.id(environmentId),
				ColumnIndexResolver.id(environmentId))) > 0;
	}

	/**
	 * Schedules a one-off data profile job (jobName, objectTypeId, userId, jobRequestJSON: the
	 * request, whose fields become the job's parameters; columnIds as comma separated ids).
	 */
	public RequestStatus logScheduledJob(Map<String, String> submit) {
		try {
			Map<String, String> params = new LinkedHashMap<>(submit);
			Map<String, Object> request = new ObjectMapper().readValue(submit.get("jobRequestJSON"), Map.class);
			for (Map.Entry<String, Object> e : request.entrySet()) {
				if (e.getValue() instanceof List) {
					params.put(e.getKey(), String.join(",", ((List<?>) e.getValue()).stream().map(String::valueOf).toArray(String[]::new)));
				} else if (e.getValue() != null) {
					params.put(e.getKey(), String.valueOf(e.getValue()));
				}
			}
			String group = ApplicationUtil.ammJobGroupDecider(submit.get("objectTypeId"));
			JobDataMap data = new JobDataMap();
			data.put("jobConfigParmsMap", params);
			JobDetail job = JobBuilder.newJob(DataProfileJob.class).withIdentity(new JobKey(submit.get("jobName"), group)).usingJobData(data).build();
			SparkPropertiesRegistrar.scheduler.scheduleJob(job, TriggerBuilder.newTrigger().withIdentity(submit.get("jobName"), group).startNow().build());
			return new RequestStatus(true, "Job " + submit.get("jobName") + " scheduled");
		} catch (Exception e) {
			logger.error("Could not schedule job " + submit.get("jobName"), e);
			return new RequestStatus(false, e.getMessage());
		}
	}
}
