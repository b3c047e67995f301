package com.ads.common.vo;

import com.ads.api.beans.common.AMMObjectTypes;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * A job scheduled on the application's Quartz scheduler, as the scheduler pages and the
 * scheduler API show it: its key, its trigger and the parameters (jobConfigParmsMap) it runs with.
 */
@Getter
@Setter
public class ScheduledJobsVo {

	/** The kinds of scheduled jobs, each with the Quartz job class that runs it. */
	public enum JOBType {
		METADATA_SCAN("com.ads.scheduler.jobs.MetadataScanJob"),
		DATA_PROFILE("com.ads.scheduler.jobs.DataProfileJob"),
		METADATA_ELN_FORMATER("com.ads.scheduler.jobs.MetadataELNFormaterJob"),
		BGM_AI_MATCH_SCHEDULE("com.ads.scheduler.jobs.BgmMetaDataAIAutoMatchJob"),
		CAT_SCHEDULE("com.ads.scheduler.jobs.ConfigureCatScheduleJob"),
		CATFX_WORKFLOW_SCHEDULE("com.ads.scheduler.jobs.ConfigureCatWorkflowScheduleJob"),
		MAPPING_LINEAGE_SYNC("com.ads.scheduler.jobs.ConfigureMappingLineageSyncScheduleJob"),
		LICENSE_EXPIRY_NOTIFIER("com.ads.scheduler.jobs.LicenseExpiryNotifierJob");

		private final String jobClassName;

		JOBType(String jobClassName) {
			this.jobClassName = jobClassName;
		}

		public String getJobClassName() {
			return jobClassName;
		}

		/** The kind of a job from its parameters jobType and objectTypeId (a type the UI names wins). */
		public static JOBType of(String jobType, String objectTypeId) {
			for (JOBType type : values()) {
				if (type.name().equals(jobType)) {
					return type;
				}
			}
			if (AMMObjectTypes.CAT_ID.equals(objectTypeId)) {
				return CAT_SCHEDULE;
			} else if (AMMObjectTypes.CATFX_WORKFLOW_ID.equals(objectTypeId)) {
				return CATFX_WORKFLOW_SCHEDULE;
			} else if (AMMObjectTypes.MAPPING_LINEAGE_SYNC_SCHEDULE_ID.equals(objectTypeId)) {
				return MAPPING_LINEAGE_SYNC;
			} else if (AMMObjectTypes.AMM_LICENSE_ID.equals(objectTypeId)) {
				return LICENSE_EXPIRY_NOTIFIER;
			} else if (AMMObjectTypes.BGM_METADATA_AI_MATCH_SCHEDULE_ID.equals(objectTypeId)) {
				return BGM_AI_MATCH_SCHEDULE;
			}
			return METADATA_SCAN;
		}
	}

	private String formType;
	private String jobName;
	private String jobGroupName;
	private String objectTypeId;
	private long objectId;
	private JOBType jobType;
	private String period;
	/** "MM-dd-yyyy HH:mm", or milliseconds for the jobs the API schedules */
	private String scheduledDateTime;
	private String triggerState;
	/** "MM-dd-yyyy HH:mm" */
	private String triggerPrvFireTime;
	private String triggerNextFireTime;
	private String notify;
	private String emailId;
	private String ccList;
	private String createdBy;
	/** "yyyy-MM-dd HH:mm:ss.SSS" */
	private String createdDateTime;
	private String lastModifiedBy;
	private String lastModifiedDateTime;
	private String systemId;
	private String envName;
	/** the message of the last run (JOB_EXE_MSG) */
	private String jobExecutionMessage;
	private Map<String, String> jobParamsMap = new HashMap<>();
	private String jobJSONString;
}
