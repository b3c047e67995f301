/*
 * Runs as a Quartz job that reads its parameter map from the job data, builds a user record from
 * the "createdBy" entry and passes it to CacheRefresher.refresh while holding a lock on this
 * class. A failure there is written into the same map as JOB_EXE_MSG. SyncMappingLineage is a
 * separate public entry point that runs a loaded SQL call and reports the outcome in the shared
 * requestStatus field, raising ApplicationConstants.isLineageSyncRunning for as long as the call
 * is in progress.
 */
package com.ads.scheduler.jobs;

import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.RequestStatus;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobKey;
import org.quartz.PersistJobDataAfterExecution;

import unnamed.SqlResourceLoader;
import unnamed.CacheRefresher;

/**
 * Quartz keeps changes to the job data map, including JOB_EXE_MSG, for later runs, and never runs
 * two executions of the same job key at the same time.
 */
@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class ConfigureMappingLineageSyncScheduleJob implements Job {

	private static final Logger logger = Logger.getLogger(ConfigureMappingLineageSyncScheduleJob.class);
	private JobDetail jobDetail = null;
	private JobKey jobKey = null;
	private JobDataMap jobDataMap = null;
	private Map<String, String> jobConfigParams = null;
	/**
	 * Starts as a failure; SyncMappingLineage overwrites both the success flag and the message on
	 * every call and returns this same object.
	 */
	private RequestStatus requestStatus = new RequestStatus(Boolean.FALSE);

	@Override
	public void execute(JobExecutionContext jobExecutionContext) {

		try {

			jobDetail = jobExecutionContext.getJobDetail();
			jobKey = jobDetail.getKey();
			jobDataMap = jobDetail.getJobDataMap();
			// Precondition: whoever scheduled the job stored a Map<String, String> under
			// "jobConfigParmsMap", and the map holds "createdBy".
			jobConfigParams = (Map<String, String>) jobDataMap.get("jobConfigParmsMap");

			// Locking on the class object makes refreshes run one at a time across every job key
			// of this class, which DisallowConcurrentExecution alone does not cover.
			synchronized (ConfigureMappingLineageSyncScheduleJob.class) {
				UserDetails userDetails = new UserDetails();
				userDetails.setUserId(jobConfigParams.get("createdBy"));
				CacheRefresher.refresh(1, userDetails);
			}
		} catch (Exception e) {
			jobConfigParams.put("JOB_EXE_MSG", "Mapping Lineage Schedule Sync is failed, \n" + e);
			logger.log(Priority.ERROR, "Exception while deleting the existing values in method EmptyMappingLineaugeSync", e);
		}
	}

	public RequestStatus SyncMappingLineage() {
		Connection con = null;
		CallableStatement pst = null;
		try {

			con = ADSConnectionPool.getConnection();
			System.out.println("<< Scheduled Lineage Sync Execution In Progress ..>> ");
			// The flag is cleared in finally, so other code reading it sees true only while the
			// call runs, whether it succeeds or throws.
			ApplicationConstants.isLineageSyncRunning = Boolean.TRUE;
			
			StringBuilder sqlQuery = new StringBuilder(
					SqlResourceLoader.loadSql("com.quarazo.scheduler.jobs.syncmappinglineage"));
			pst = con.prepareCall(sqlQuery.toString());
			pst.execute();
			requestStatus.setRequestSuccess(Boolean.TRUE);
			requestStatus.setStatusMessage(null);

		} catch (Exception e) {
			requestStatus.setRequestSuccess(Boolean.FALSE);
			requestStatus.setStatusMessage(e.getMessage());
			logger.log(Priority.ERROR, "Exception while existing values in method SyncMappingLineage", e);
		} finally {
			ApplicationConstants.isLineageSyncRunning = Boolean.FALSE;
			System.out.println("<<Scheduled Lineage Sync Execution ended.>> ");
			// The statement is released before the connection it came from.
			ADSConnectionPool.release(pst);
			ADSConnectionPool.release(con);
		}
		return requestStatus;
	}
}
