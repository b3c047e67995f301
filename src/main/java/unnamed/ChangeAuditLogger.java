/*
 * Records audit rows for system manager objects and manages jobs on the shared Quartz scheduler
 * held in SparkPropertiesRegistrar.scheduler. Every audit method ends in audit, which inserts one
 * row and only logs a failure. Scheduling methods store all job parameters as a String map under
 * the jobConfigParmsMap key of the job's data. Each job is keyed by its name and a group derived
 * from the object type through ammJobGroupDecider, and its trigger gets the same name and group,
 * which is how toVo and reschedule find it. Query methods rebuild ScheduledJobsVo views from that
 * map plus live trigger and running state, so findJobs lists a job only when its data carries that
 * map.
 */
package unnamed;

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
import org.quartz.TriggerKey;
import org.quartz.CalendarIntervalScheduleBuilder;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.matchers.GroupMatcher;
import org.json.JSONObject;
import com.ads.api.beans.common.APIConstants;
import com.ads.common.vo.ScheduledJobsVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.vo.DataProfileJobRequest;
import java.util.ArrayList;
import java.util.Date;

/**
 * Audit entries of changes to system manager objects (ADS_HISTORY) and the scheduling of jobs on
 * the application's Quartz scheduler (SparkPropertiesRegistrar.scheduler).
 */
public class ChangeAuditLogger {

	private static final Logger logger = Logger.getLogger(ChangeAuditLogger.class);

	/** An audit entry that objects of a type within a parent object changed. */
	public static void logChange(String objectTypeId, String parentTypeId, String parentId) {
		// The row is filed under the parent's id, not under any changed object, and its
		// description names the parent's type and id.
		audit(objectTypeId, parentId, "Changed within " + parentTypeId + " " + parentId);
	}

	public static void logChanges(String objectTypeId, String parentTypeId, List<?> objectIds) {
		for (Object id : objectIds) {
			// One row per id, each turned to text with String.valueOf, so numeric and string ids
			// are accepted alike.
			audit(objectTypeId, String.valueOf(id), "Changed");
		}
	}

	/** The audit entry of a job run (its parameters). */
	public static void logChanges(HashMap<String, String> jobParameters) {
		// The object id falls back from STM_ID to tableId to an empty string; jobName and
		// jobStartedDateTime are read as they are and show as "null" in the text when absent.
		audit(jobParameters.getOrDefault("objectTypeId", ""), jobParameters.getOrDefault("STM_ID", jobParameters.getOrDefault("tableId", "")),
				"Job " + jobParameters.get("jobName") + " started at " + jobParameters.get("jobStartedDateTime"));
	}

	public static void recordDeletion(String objectTypeId, String objectId) {
		audit(objectTypeId, objectId, "Deleted");
	}

	public static void recordAudit(String objectTypeId, String parentTypeId, String parentId) {
		// As in logChange, the row goes under the parent's id, with a description naming the
		// parent.
		audit(objectTypeId, parentId, "Deleted with " + parentTypeId + " " + parentId);
	}

	public static void recordAudit(String objectTypeId, String parentTypeId, List<String> parentIds) {
		// One deletion entry per parent id, in list order.
		for (String id : parentIds) {
			recordAudit(objectTypeId, parentTypeId, id);
		}
	}

	private static void audit(String objectTypeId, String objectId, String description) {
		try {
			// Both ids go through toInt before the insert; any exception from the conversion or
			// the insert is only logged at warn level, so auditing never aborts the caller's
			// operation.
			ColumnIndexResolver.insert("sm.audit.insert", ColumnIndexResolver.toInt(objectTypeId), ColumnIndexResolver.toInt(objectId), description);
		} catch (Exception e) {
			logger.warn("Audit entry not written: " + description, e);
		}
	}

	/** Whether an environment is the source or target of mappings or has scheduled jobs. */
	public static boolean isEnvironmentInUse(String objectTypeId, String environmentId) {
		// The same parsed environment id is bound to both placeholders of the query; any count
		// above zero means the environment is in use.
		return ColumnIndexResolver.toInt(ColumnIndexResolver.value("sm.audit.envInUse", ColumnIndexResolver.parseId(environmentId),
				ColumnIndexResolver.parseId(environmentId))) > 0;
	}

	/**
	 * Schedules a one-off data profile job (jobName, objectTypeId, userId, jobRequestJSON: the
	 * request, whose fields become the job's parameters; columnIds as comma separated ids).
	 */
	public RequestStatus logScheduledJob(Map<String, String> submit) {
		try {
			// The copy keeps the submitted fields (jobName, objectTypeId, userId and
			// jobRequestJSON itself); request fields with the same name overwrite them below.
			Map<String, String> params = new LinkedHashMap<>(submit);
			// Malformed or missing JSON throws here and ends in the catch below as a failed
			// status.
			Map<String, Object> request = new ObjectMapper().readValue(submit.get("jobRequestJSON"), Map.class);
			for (Map.Entry<String, Object> e : request.entrySet()) {
				if (e.getValue() instanceof List) {
					// A list becomes a comma-joined string, e.g. columnIds [3, 7] becomes "3,7";
					// null values are skipped rather than stored as "null".
					params.put(e.getKey(), String.join(",", ((List<?>) e.getValue()).stream().map(String::valueOf).toArray(String[]::new)));
				} else if (e.getValue() != null) {
					params.put(e.getKey(), String.valueOf(e.getValue()));
				}
			}
			// The group must be derived the same way as in submitJob and findJobs, or lookups by
			// object type will not find this job.
			String group = ApplicationUtil.ammJobGroupDecider(submit.get("objectTypeId"));
			JobDataMap data = new JobDataMap();
			// Stored under PARAMS so findJobs, toVo and updateJob can read it back; the constant
			// is declared further down, which a static final String allows.
			data.put(PARAMS, params);
			// the job class by name, so this class (used by MetaDataLoader) does not pull in the data profiling job
			JobDetail job = JobBuilder.newJob(Class.forName("com.ads.scheduler.jobs.DataProfileJob").asSubclass(org.quartz.Job.class)).withIdentity(new JobKey(submit.get("jobName"), group)).usingJobData(data).build();
			// The trigger has the job's name and group, starts now and does not repeat; if a job
			// with that key already exists scheduleJob throws, which becomes a failed status.
			SparkPropertiesRegistrar.scheduler.scheduleJob(job, TriggerBuilder.newTrigger().withIdentity(submit.get("jobName"), group).startNow().build());
			return new RequestStatus(true, "Job " + submit.get("jobName") + " scheduled");
		} catch (Exception e) {
			logger.error("Could not schedule job " + submit.get("jobName"), e);
			return new RequestStatus(false, e.getMessage());
		}
	}

	// ---- the jobs of the scheduler pages, the scheduler API and the CAT runs ----

	private static final String PARAMS = "jobConfigParmsMap";
	/**
	 * One format for both reading scheduledDateTime in parseDate and printing fire times in toVo;
	 * changing it changes both.
	 */
	private static final String DATE_PATTERN = "MM-dd-yyyy HH:mm";

	/** An audit entry that a template changed. */
	public static void logChange(String objectTypeId, String objectId) {
		audit(objectTypeId, objectId, "Changed");
	}

	/**
	 * Schedules a job from its parameters (jobName, objectTypeId, objectId, jobType, period,
	 * scheduledDateTime, ...): the parameters become the job's jobConfigParmsMap; the kind of job
	 * (ScheduledJobsVo.JOBType) names the Quartz job class.
	 */
	public RequestStatus submitJob(Map<String, String> jobParams) {
		String jobName = jobParams.get("jobName");
		try {
			// Checked first, so no group lookup or scheduler call runs for a nameless job.
			if (jobName == null || jobName.trim().isEmpty()) {
				return new RequestStatus(false, "Job name is mandatory");
			}
			String group = ApplicationUtil.ammJobGroupDecider(jobParams.get("objectTypeId"));
			// The explicit check yields a readable message instead of the exception scheduleJob
			// raises on a duplicate key.
			if (SparkPropertiesRegistrar.scheduler.checkExists(new JobKey(jobName, group))) {
				return new RequestStatus(false, "A job named " + jobName + " already exists");
			}
			Map<String, String> params = new HashMap<>(jobParams);
			params.put("jobGroupName", group);
			// createdBy from the caller when given, otherwise userId, which may itself be null.
			params.putIfAbsent("createdBy", params.get("userId"));
			// Timestamp.toString gives the JDBC format (yyyy-mm-dd hh:mm:ss.f...), not
			// DATE_PATTERN.
			params.put("createdDateTime", new java.sql.Timestamp(System.currentTimeMillis()).toString());
			// The jobType text, together with the object type, resolves to the enum, and its name
			// is written back so later jobType filters compare against enum names.
			ScheduledJobsVo.JOBType type = ScheduledJobsVo.JOBType.of(params.get("jobType"), params.get("objectTypeId"));
			params.put("jobType", type.name());
			JobDataMap data = new JobDataMap();
			data.put(PARAMS, params);
			// storeDurably keeps the job stored after its trigger completes, so a one-off job
			// stays listed (as COMPLETED in toVo) and updateJob can give it a new trigger.
			JobDetail job = JobBuilder.newJob(Class.forName(type.getJobClassName()).asSubclass(org.quartz.Job.class))
					.withIdentity(new JobKey(jobName, group)).usingJobData(data).storeDurably().build();
			SparkPropertiesRegistrar.scheduler.scheduleJob(job, buildTrigger(jobName, group, params));
			return new RequestStatus(true, "Job " + jobName + " scheduled");
		} catch (Exception e) {
			logger.error("Could not schedule job " + jobName, e);
			// String.valueOf keeps the status message non-null, as "null", for exceptions without
			// a message.
			return new RequestStatus(false, String.valueOf(e.getMessage()));
		}
	}

	/**
	 * Reschedules a job with new parameters (jobName and jobGroupName or objectTypeId name it);
	 * false when it does not exist, runs now or its time lies in the past.
	 */
	public static boolean updateJob(Map<String, String> jobParams) {
		String jobName = jobParams.get("jobName");
		// An explicit jobGroupName wins over the group derived from objectTypeId.
		String group = jobParams.get("jobGroupName") != null ? jobParams.get("jobGroupName")
				: ApplicationUtil.ammJobGroupDecider(jobParams.get("objectTypeId"));
		try {
			JobKey key = new JobKey(jobName, group);
			JobDetail job = SparkPropertiesRegistrar.scheduler.getJobDetail(key);
			Date start = parseDate(jobParams.get("scheduledDateTime"));
			// Refused when missing, executing now, or scheduled more than a minute ago; e.g. a
			// time 30 seconds back passes and buildTrigger then starts it now, while one 2 minutes
			// back returns false.
			if (job == null || isJobRunning(jobName, group) || (start != null && start.getTime() < System.currentTimeMillis() - 60000)) {
				return false;
			}
			// Stored parameters first and new ones on top, so fields not sent keep their stored
			// values.
			Map<String, String> params = new HashMap<>(params(job));
			params.putAll(jobParams);
			params.put("jobGroupName", group);
			params.put("lastModifiedDateTime", new java.sql.Timestamp(System.currentTimeMillis()).toString());
			JobDataMap data = new JobDataMap();
			data.put(PARAMS, params);
			// Replaces the stored job (replace true) with the same identity and the merged data
			// before the trigger is swapped.
			SparkPropertiesRegistrar.scheduler.addJob(job.getJobBuilder().setJobData(data).build(), true);
			// The result reflects only the rescheduling; the new data is already saved even if it
			// fails.
			return reschedule(jobName, group, params);
		} catch (Exception e) {
			logger.error("Could not update job " + jobName, e);
			return false;
		}
	}

	/** Replaces a job's trigger by one built from the parameters (also while the job runs). */
	public static boolean reschedule(String jobName, String jobGroupName, Map<String, String> params) {
		try {
			org.quartz.Trigger trigger = buildTrigger(jobName, jobGroupName, params);
			// rescheduleJob returns null when no trigger of that key exists, e.g. after a one-off
			// trigger has fired; a new trigger is then attached to the existing job with forJob.
			if (SparkPropertiesRegistrar.scheduler.rescheduleJob(trigger.getKey(), trigger) == null) {
				SparkPropertiesRegistrar.scheduler.scheduleJob(trigger.getTriggerBuilder().forJob(jobName, jobGroupName).build());
			}
			return true;
		} catch (SchedulerException e) {
			logger.error("Could not reschedule job " + jobName, e);
			return false;
		}
	}

	/** Removes a job; false when it runs now or cannot be removed. */
	public static boolean removeJob(String jobName, String jobGroupName) {
		try {
			// A job executing now is kept; a job that does not exist gives false from deleteJob.
			if (isJobRunning(jobName, jobGroupName)) {
				return false;
			}
			// Quartz deleteJob also removes the job's triggers.
			return SparkPropertiesRegistrar.scheduler.deleteJob(new JobKey(jobName, jobGroupName));
		} catch (Exception e) {
			logger.error("Could not remove job " + jobName, e);
			return false;
		}
	}

	public static boolean deleteJob(String jobName, String jobGroupName) {
		return removeJob(jobName, jobGroupName);
	}

	/** Removes every job of an object; false when there is none or one of them runs now. */
	public static boolean deleteJobs(String objectTypeId, String objectId) {
		List<ScheduledJobsVo> jobs = findJobs(objectTypeId, objectId, null);
		// Starts false when there are no jobs; &= still calls removeJob for every job after a
		// failure, so all removable jobs go and the result says only whether all did.
		boolean removed = !jobs.isEmpty();
		for (ScheduledJobsVo job : jobs) {
			removed &= removeJob(job.getJobName(), job.getJobGroupName());
		}
		return removed;
	}

	/** Removes the jobs of an object of one kind (the API's METADATA_ELN = METADATA_ELN_FORMATER). */
	public static RequestStatus deleteJobsByType(String objectTypeId, String objectId, APIConstants.JOBType jobType) {
		// The filter is always METADATA_ELN_FORMATER; jobType appears only in the message.
		List<ScheduledJobsVo> jobs = findJobs(objectTypeId, objectId, ScheduledJobsVo.JOBType.METADATA_ELN_FORMATER.name());
		if (jobs.isEmpty()) {
			return new RequestStatus(false, "No " + jobType + " jobs exist for this object");
		}
		for (ScheduledJobsVo job : jobs) {
			// Stops at the first job that runs now; jobs before it in name order are already
			// removed.
			if (!removeJob(job.getJobName(), job.getJobGroupName())) {
				return new RequestStatus(false, job.getJobName() + " is currently in running state you can not delete the job");
			}
		}
		return new RequestStatus(true, "Job(s) deleted sucessfully");
	}

	public static boolean isJobRunning(String jobName, String jobGroupName) {
		try {
			// Compares keys of the jobs this scheduler executes at this moment; a scheduler error
			// is logged and counts as not running.
			for (JobExecutionContext running : SparkPropertiesRegistrar.scheduler.getCurrentlyExecutingJobs()) {
				if (running.getJobDetail().getKey().equals(new JobKey(jobName, jobGroupName))) {
					return true;
				}
			}
		} catch (SchedulerException e) {
			logger.error("Could not read the running jobs", e);
		}
		return false;
	}

	/** "true" when a job of that name exists in the group, else "false". */
	public static String checkJobExists(String jobName, String jobGroupName) {
		try {
			return String.valueOf(SparkPropertiesRegistrar.scheduler.checkExists(new JobKey(jobName, jobGroupName)));
		} catch (SchedulerException e) {
			return "false";
		}
	}

	/** The job of that name, or null. */
	public static ScheduledJobsVo getScheduledJob(String jobName, String jobGroupName, String objectTypeId) {
		try {
			JobDetail job = SparkPropertiesRegistrar.scheduler.getJobDetail(new JobKey(jobName, jobGroupName));
			return job == null ? null : toVo(job);
		} catch (SchedulerException e) {
			logger.error("Could not read job " + jobName, e);
			return null;
		}
	}

	/** The jobs of an object (objectTypeId, objectId, and jobType when given). */
	public static List<ScheduledJobsVo> getScheduledJobs(JSONObject filter, UserDetails user) {
		// isNull is true for a missing key and for an explicit JSON null, so either means no
		// jobType filter; findJobs also treats empty strings as no filter.
		return findJobs(filter.optString("objectTypeId", null), filter.optString("objectId", null),
				filter.isNull("jobType") ? null : filter.optString("jobType", null));
	}

	/** The jobs of an object of any type (a system's id also finds the jobs of its environments). */
	public static List<ScheduledJobsVo> getScheduledJobsByObjectId(int objectId, UserDetails user) {
		List<ScheduledJobsVo> jobs = new ArrayList<>();
		// Scans every group and keeps jobs whose objectId equals the id or whose systemId
		// parameter equals it, e.g. system 5 also gets environment jobs carrying systemId "5".
		for (ScheduledJobsVo job : findJobs(null, null, null)) {
			if (job.getObjectId() == objectId || String.valueOf(objectId).equals(job.getSystemId())) {
				jobs.add(job);
			}
		}
		return jobs;
	}

	public static List<ScheduledJobsVo> getAllJobs(int objectId, UserDetails user) {
		return getScheduledJobsByObjectId(objectId, user);
	}

	public static List<ScheduledJobsVo> getJobsByObjectType(String objectTypeId) {
		return findJobs(objectTypeId, null, null);
	}

	/** The jobs of a template (and, unless all, of its dialog flow selectedBde). */
	public static List<ScheduledJobsVo> getCatScheduledJobs(String objectTypeId, String objectId, String selectedBde, boolean all) {
		List<ScheduledJobsVo> jobs = new ArrayList<>();
		for (ScheduledJobsVo job : findJobs(objectTypeId, objectId, null)) {
			// With all or no selectedBde every job of the template is kept; otherwise only jobs
			// whose selectedBde parameter equals it.
			if (all || selectedBde == null || selectedBde.equals(job.getJobParamsMap().get("selectedBde"))) {
				jobs.add(job);
			}
		}
		return jobs;
	}

	/** The names of the jobs of a template that run its dialog flow selectedBde. */
	public static List<String> getScheduledJobKeys(String objectTypeId, String objectId, String selectedBde, boolean all) {
		List<String> keys = new ArrayList<>();
		for (ScheduledJobsVo job : getCatScheduledJobs(objectTypeId, objectId, selectedBde, all)) {
			keys.add(job.getJobName());
		}
		return keys;
	}

	/** Whether a data profile request can run: its object chosen and no profile of it running now. */
	public static RequestStatus validateDataProfileJob(DataProfileJobRequest request, UserDetails user) {
		// Checks run in order: positive system and environment ids, a table for table level, a
		// non-empty column list for column level.
		if (request.getSystemId() <= 0 || request.getEnvironmentId() <= 0) {
			return new RequestStatus(false, "Select a system and an environment to profile");
		}
		if (request.getMetadataLevel() == DataProfileJobRequest.MetadataLevel.TABLE && request.getTableId() <= 0) {
			return new RequestStatus(false, "Select a table to profile");
		}
		if (request.getMetadataLevel() == DataProfileJobRequest.MetadataLevel.COLUMN
				&& (request.getColumnIds() == null || request.getColumnIds().isEmpty())) {
			return new RequestStatus(false, "Select the columns to profile");
		}
		// Only a DATA_PROFILE job executing now with the same environment and table blocks; ids
		// compare as text, so environmentId 4 matches "4" but not "04".
		for (ScheduledJobsVo job : findJobs(null, null, ScheduledJobsVo.JOBType.DATA_PROFILE.name())) {
			Map<String, String> params = job.getJobParamsMap();
			if (String.valueOf(request.getEnvironmentId()).equals(params.get("environmentId"))
					&& String.valueOf(request.getTableId()).equals(params.get("tableId")) && isJobRunning(job.getJobName(), job.getJobGroupName())) {
				return new RequestStatus(false, "A data profile job of this object is running: " + job.getJobName());
			}
		}
		return new RequestStatus(true, "valid");
	}

	private static List<ScheduledJobsVo> findJobs(String objectTypeId, String objectId, String jobType) {
		List<ScheduledJobsVo> jobs = new ArrayList<>();
		try {
			Scheduler scheduler = SparkPropertiesRegistrar.scheduler;
			// A null objectTypeId reads every group; otherwise only the one group derived from the
			// type.
			for (JobKey key : scheduler.getJobKeys(objectTypeId == null ? GroupMatcher.anyJobGroup()
					: GroupMatcher.jobGroupEquals(ApplicationUtil.ammJobGroupDecider(objectTypeId)))) {
				JobDetail job = scheduler.getJobDetail(key);
				// Skips jobs deleted between listing and reading, and jobs whose data holds no
				// parameter map under PARAMS.
				if (job == null || !(job.getJobDataMap().get(PARAMS) instanceof Map)) {
					continue;
				}
				Map<String, String> params = params(job);
				// An empty objectId or jobType counts as no filter.
				if ((objectId == null || objectId.isEmpty() || objectId.equals(params.get("objectId")))
						&& (jobType == null || jobType.isEmpty() || jobType.equals(params.get("jobType")))) {
					jobs.add(toVo(job));
				}
			}
		} catch (SchedulerException e) {
			logger.error("Could not read the scheduled jobs", e);
		}
		// Sorted by job name, including the partial list collected before a scheduler error.
		jobs.sort((a, b) -> a.getJobName().compareTo(b.getJobName()));
		return jobs;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> params(JobDetail job) {
		return (Map<String, String>) job.getJobDataMap().get(PARAMS);
	}

	private static ScheduledJobsVo toVo(JobDetail job) throws SchedulerException {
		Scheduler scheduler = SparkPropertiesRegistrar.scheduler;
		Map<String, String> params = params(job);
		ScheduledJobsVo vo = new ScheduledJobsVo();
		vo.setFormType("edit");
		vo.setJobName(job.getKey().getName());
		vo.setJobGroupName(job.getKey().getGroup());
		vo.setObjectTypeId(params.get("objectTypeId"));
		vo.setObjectId(ApplicationUtil.parseLong(params.get("objectId")));
		// jobType is resolved again with objectTypeId, so the view shows the enum whatever text
		// was stored.
		vo.setJobType(ScheduledJobsVo.JOBType.of(params.get("jobType"), params.get("objectTypeId")));
		vo.setPeriod(params.getOrDefault("period", "Once"));
		vo.setScheduledDateTime(params.get("scheduledDateTime"));
		// Notify is "true" when notifyMe is "1" or notify is "true" in any case.
		vo.setNotify("1".equals(params.get("notifyMe")) || "true".equalsIgnoreCase(params.get("notify")) ? "true" : "false");
		vo.setEmailId(params.getOrDefault("currentUserEmail", params.get("emailId")));
		vo.setCcList(params.get("ccList"));
		vo.setCreatedBy(params.get("createdBy"));
		vo.setCreatedDateTime(params.get("createdDateTime"));
		vo.setLastModifiedBy(params.get("lastModifiedBy"));
		vo.setLastModifiedDateTime(params.get("lastModifiedDateTime"));
		vo.setSystemId(params.get("systemId"));
		vo.setEnvName(params.get("envName"));
		vo.setJobExecutionMessage(params.get("JOB_EXE_MSG"));
		vo.setJobParamsMap(params);
		vo.setJobJSONString(new JSONObject(params).toString());
		// The trigger is looked up under the job's own name and group, the identity buildTrigger
		// and logScheduledJob give it.
		org.quartz.Trigger trigger = scheduler.getTrigger(new TriggerKey(vo.getJobName(), vo.getJobGroupName()));
		// An executing job reports RUNNING whatever its trigger state; with no trigger left (a
		// fired one-off on a durable job) it reports COMPLETED.
		if (isJobRunning(vo.getJobName(), vo.getJobGroupName())) {
			vo.setTriggerState("RUNNING");
		} else {
			vo.setTriggerState(trigger == null ? "COMPLETED" : scheduler.getTriggerState(trigger.getKey()).name());
		}
		if (trigger != null) {
			vo.setTriggerPrvFireTime(trigger.getPreviousFireTime() == null ? null : ApplicationUtil.convertDateToString(trigger.getPreviousFireTime(), DATE_PATTERN));
			vo.setTriggerNextFireTime(trigger.getNextFireTime() == null ? null : ApplicationUtil.convertDateToString(trigger.getNextFireTime(), DATE_PATTERN));
		}
		return vo;
	}

	/** The trigger of a job: from scheduledDateTime (now when empty or past), repeated as period says. */
	private static org.quartz.Trigger buildTrigger(String jobName, String group, Map<String, String> params) {
		Date start = parseDate(params.get("scheduledDateTime"));
		// A missing, unreadable or past start becomes now, so a trigger never starts in the past.
		if (start == null || start.getTime() < System.currentTimeMillis()) {
			start = new Date();
		}
		TriggerBuilder<org.quartz.Trigger> trigger = TriggerBuilder.newTrigger().withIdentity(jobName, group).startAt(start);
		String period = params.getOrDefault("period", "Once");
		// Period names compare ignoring case and step by calendar hours, days, weeks or months;
		// any other value, including "Once", gives a trigger that fires once.
		if ("everyHour".equalsIgnoreCase(period)) {
			return trigger.withSchedule(CalendarIntervalScheduleBuilder.calendarIntervalSchedule().withIntervalInHours(1)).build();
		} else if ("everyDay".equalsIgnoreCase(period)) {
			return trigger.withSchedule(CalendarIntervalScheduleBuilder.calendarIntervalSchedule().withIntervalInDays(1)).build();
		} else if ("everyWeek".equalsIgnoreCase(period)) {
			return trigger.withSchedule(CalendarIntervalScheduleBuilder.calendarIntervalSchedule().withIntervalInWeeks(1)).build();
		} else if ("everyMonth".equalsIgnoreCase(period)) {
			return trigger.withSchedule(CalendarIntervalScheduleBuilder.calendarIntervalSchedule().withIntervalInMonths(1)).build();
		}
		return trigger.build();
	}

	/** A time as milliseconds or "MM-dd-yyyy HH:mm"; null when empty or unreadable. */
	private static Date parseDate(String value) {
		if (value == null || value.trim().isEmpty()) {
			return null;
		}
		// Nine or more digits are read as epoch milliseconds; shorter digit strings and anything
		// else go to the DATE_PATTERN parser.
		if (value.trim().matches("\\d{9,}")) {
			return new Date(Long.parseLong(value.trim()));
		}
		return ApplicationUtil.parseStringDate(value.trim(), DATE_PATTERN);
	}
}
