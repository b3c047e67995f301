/*
 * Quartz job that reads the config map stored under jobConfigParmsMap in its JobDetail and passes
 * it unchanged to RunCFXWorkflow.runSelectedWorkflow, which does all the work.
 */
package com.ads.scheduler.jobs;

import com.ads.cfx.helper.RunCFXWorkflow;

import java.util.Map;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobKey;
import org.quartz.PersistJobDataAfterExecution;

/**
 * Quartz won't overlap runs of the same JobDetail, and keeps the JobDataMap holding that config
 * map after each run.
 */
@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class ConfigureCatWorkflowScheduleJob implements Job {
	private JobDetail jobDetail = null;
	private JobKey jobKey = null;
	private JobDataMap jobDataMap = null;
	private Map<String, String> jobConfigParams = null;

	// called by the scheduler at the time of the trigger firing.
	@Override
	public void execute(JobExecutionContext context) {
		jobDetail = context.getJobDetail();
		jobKey = jobDetail.getKey();
		jobDataMap = jobDetail.getJobDataMap();
		jobConfigParams = (Map<String, String>) jobDataMap.get("jobConfigParmsMap");
		RunCFXWorkflow rc = new RunCFXWorkflow();
		rc.runSelectedWorkflow(jobConfigParams);
	}
}
