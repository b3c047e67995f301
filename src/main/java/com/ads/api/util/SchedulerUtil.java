/*
 * Exposes scheduler job operations: create, update, read, delete and clear. Each job method builds
 * a fresh SchedulerUtilHelper around this instance and delegates to it or works through it, so the
 * helper sees the access type and token passed to BaseUtil. Batch create and update return one
 * RequestStatus whose user object maps object type to job name to that job's own status. Delete
 * and clear validate the object type against SchedulerUtilHelper.ObjectType, then check object
 * access, then "DELETE" job permission, and only then call ChangeAuditLogger. The methods ending
 * in As take JSON or plain arguments plus a response type and return the helper's formatted
 * string.
 */
package com.ads.api.util;

import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.common.MastersBag;
import com.ads.api.exceptions.DAOException;
import com.ads.api.util.helper.SchedulerUtilHelper;
import com.quarazo.api.beans.scheduler.SchedulerJob;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import lombok.SneakyThrows;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;

import unnamed.ChangeAuditLogger;

public class SchedulerUtil extends BaseUtil
{

	public SchedulerUtil(String accessType)
	{
		super(accessType);
	}

	/**
	 * Callers that also pass an access token use this constructor; BaseUtil receives both values.
	 */
	public SchedulerUtil(String accessType, String accessToken)
	{
		super(accessType, accessToken);
	}

	public RequestStatus createJob(SchedulerJob job)
	{
		return new SchedulerUtilHelper(this).submitNewJob(job);
	}

	/**
	 * Runs in two passes. If any job name repeats, no job is submitted; otherwise every job is
	 * submitted in list order. For an empty list it returns a new RequestStatus with no user
	 * object set.
	 */
	public RequestStatus createJobs(List<SchedulerJob> schedulerJobList)
	{
		SchedulerUtilHelper schedulerUtilHelper = null;
		schedulerUtilHelper = new SchedulerUtilHelper(this);
		HashMap<String, HashMap<String, RequestStatus>> schedulerJobsToBeCreatedMap = null;
		HashMap<String, RequestStatus> schedulerJonCreationStatusMap = null;
		RequestStatus returnRequestStatusMap = null;
		RequestStatus jobCreationStatus = null;
		Set<String> jobSet = null;
		schedulerJobsToBeCreatedMap = new HashMap<String, HashMap<String, RequestStatus>>();
		schedulerJonCreationStatusMap = new HashMap<String, RequestStatus>();
		returnRequestStatusMap = new RequestStatus();
		jobSet = new HashSet<>();

		// The first pass only detects duplicate names and has no side effects on the scheduler.
		for (SchedulerJob job : schedulerJobList)
		{
			// HashSet.add returns false on a name's second and later occurrences. For names A, B,
			// A, only the third job is flagged, under key A.
			if (!jobSet.add(job.getJobName()))
			{
				returnRequestStatusMap.setStatusMessage("JobNames cannot be duplicate");
				returnRequestStatusMap.setRequestSuccess(false);
				// Every flagged entry holds the same RequestStatus object that is returned, so
				// that object carries success false and the duplicate message.
				schedulerJonCreationStatusMap.put(job.getJobName(), returnRequestStatusMap);
				schedulerJobsToBeCreatedMap.put(job.getObjectType(), schedulerJonCreationStatusMap);
			}
		}
		// Any duplicate aborts the whole batch before submission.
		if (!schedulerJobsToBeCreatedMap.isEmpty())
		{
			returnRequestStatusMap.setUserObject(schedulerJobsToBeCreatedMap);
			return returnRequestStatusMap;
		}
		// Each submission is independent, so one job failing does not stop the jobs after it.
		for (SchedulerJob job : schedulerJobList)
		{
			jobCreationStatus = schedulerUtilHelper.submitNewJob(job);
			// Any statuses already recorded for this object type are copied into the new inner map
			// before the current job is added. For jobs J1 (type X), J2 (type X) and J3 (type Y),
			// the result is {X: {J1, J2}, Y: {J3}}.
			if (schedulerJobsToBeCreatedMap.get(job.getObjectType()) != null)
			{
				schedulerJonCreationStatusMap.putAll(schedulerJobsToBeCreatedMap.get(job.getObjectType()));
			}
			schedulerJonCreationStatusMap.put(job.getJobName(), jobCreationStatus);
			schedulerJobsToBeCreatedMap.put(job.getObjectType(), schedulerJonCreationStatusMap);
			// A fresh inner map is needed so that the next job's entries do not alias the map just
			// stored under this object type.
			schedulerJonCreationStatusMap = new HashMap<String, RequestStatus>();
			returnRequestStatusMap.setUserObject(schedulerJobsToBeCreatedMap);
		}
		// On this path the method sets no overall success flag; callers read each job's outcome
		// from the user object.
		return returnRequestStatusMap;
	}

	public RequestStatus updateJob(SchedulerJob job)
	{
		return new SchedulerUtilHelper(this).editJob(job);
	}

	/**
	 * Works the same way as the submission pass of createJobs, with no duplicate check. A name
	 * repeated under one object type keeps only the status of its last occurrence.
	 */
	public RequestStatus updateJobs(List<SchedulerJob> schedulerJobList)
	{
		SchedulerUtilHelper schedulerUtilHelper = null;
		schedulerUtilHelper = new SchedulerUtilHelper(this);
		HashMap<String, HashMap<String, RequestStatus>> schedulerJobsToBeUpdatedMap = null;
		HashMap<String, RequestStatus> schedulerJonUpdationStatusMap = null;
		RequestStatus returnRequestStatusMap = null;
		RequestStatus jobUpdationStatus = null;
		schedulerJobsToBeUpdatedMap = new HashMap<String, HashMap<String, RequestStatus>>();
		schedulerJonUpdationStatusMap = new HashMap<String, RequestStatus>();
		returnRequestStatusMap = new RequestStatus();
		for (SchedulerJob job : schedulerJobList)
		{
			jobUpdationStatus = schedulerUtilHelper.editJob(job);
			if (schedulerJobsToBeUpdatedMap.get(job.getObjectType()) != null)
			{
				schedulerJonUpdationStatusMap.putAll(schedulerJobsToBeUpdatedMap.get(job.getObjectType()));
			}
			schedulerJonUpdationStatusMap.put(job.getJobName(), jobUpdationStatus);
			schedulerJobsToBeUpdatedMap.put(job.getObjectType(), schedulerJonUpdationStatusMap);
			schedulerJonUpdationStatusMap = new HashMap<String, RequestStatus>();
			returnRequestStatusMap.setUserObject(schedulerJobsToBeUpdatedMap);
		}
		return returnRequestStatusMap;
	}

	public SchedulerJob getJob(String objectType, String jobName)
	{
		return new SchedulerUtilHelper(this).getJob(objectType, jobName);
	}

	public List<SchedulerJob> getJobs(String objectType, long objectId)
	{
		return new SchedulerUtilHelper(this).getJobs(objectType, objectId);
	}

	/**
	 * Filters the helper's list with Objects.equals, so a null jobType selects only jobs whose
	 * type is null.
	 */
	public List<SchedulerJob> getJobs(String objectType, long objectId, APIConstants.JOBType jobType)
	{
		List<SchedulerJob> jobsOfType = new ArrayList<>();
		for (SchedulerJob job : new SchedulerUtilHelper(this).getJobs(objectType, objectId))
		{
			if (Objects.equals(jobType, job.getJobType()))
			{
				jobsOfType.add(job);
			}
		}
		return jobsOfType;
	}

	public RequestStatus deleteJob(String objectType, String jobName)
	{
		SchedulerUtilHelper schedulerUtilHelper = null;
		RequestStatus returnRequestStatusMap = null;
		boolean status = false;
		String objTypeId = "-1";
		SchedulerJob schedulerJob = null;
		Integer objectId;
		schedulerUtilHelper = new SchedulerUtilHelper(this);
		returnRequestStatusMap = new RequestStatus();
		// The job is looked up first because its stored object id and object type feed the access
		// check below.
		schedulerJob = schedulerUtilHelper.getJob(objectType, jobName);
		if (!EnumUtils.isValidEnum(SchedulerUtilHelper.ObjectType.class, objectType))
		{
			returnRequestStatusMap.setRequestSuccess(false);
			returnRequestStatusMap.setStatusMessage(objectType + " is invalid object type");
			return returnRequestStatusMap;
		}
		else
		{
			// Narrows the job's object id to int, because checkObjectAccess takes an int.
			objectId = (int) schedulerJob.getObjectId();
			returnRequestStatusMap = schedulerUtilHelper.checkObjectAccess(schedulerJob.getObjectType(), objectId);
			if (!returnRequestStatusMap.isRequestSuccess())
			{
				returnRequestStatusMap.setStatusMessage("Invalid id exists or User doesnt had permission");
				return returnRequestStatusMap;
			}
		}
		// Permission is checked against the job's own type, so deleting one job needs "DELETE"
		// rights for that job type.
		returnRequestStatusMap = schedulerUtilHelper.checkJobPermission(objectType, schedulerJob.getJobType(), "DELETE");
		if (!returnRequestStatusMap.isRequestSuccess())
		{
			return returnRequestStatusMap;
		}
		// The master id of the object type picks the job group that
		// ApplicationUtil.ammJobGroupDecider returns; that group and the job name identify the job
		// to ChangeAuditLogger.
		objTypeId = MastersBag.getId(MastersBag.MasterTypes.AMM_OBJECT_TYPES, objectType);
		status = ChangeAuditLogger.deleteJob(jobName, ApplicationUtil.ammJobGroupDecider(objTypeId));
		if (status)
		{
			returnRequestStatusMap.setRequestSuccess(status);
			returnRequestStatusMap.setStatusMessage(jobName + " deleted sucessfully");
		}
		else
		{
			returnRequestStatusMap.setRequestSuccess(status);
			// A false result is always reported as a running job. The message is added to whatever
			// message the permission-check status already holds.
			returnRequestStatusMap.addStatusMessage(jobName + " is currently in running state you can not delete the job");
		}
		return returnRequestStatusMap;
	}

	@SneakyThrows
	public RequestStatus clearJobs(String objectType, long objectId)
	{
		RequestStatus returnRequestStatus = null;
		SchedulerUtilHelper schedulerUtilHelper = null;
		String objectTypeId;
		boolean deleteJobStatus = false;
		schedulerUtilHelper = new SchedulerUtilHelper(this);
		returnRequestStatus = new RequestStatus();
		if (StringUtils.isEmpty(objectType))
		{
			throw new DAOException("ObjectType is mandatory cannot be empty or null");
		}
		if (!EnumUtils.isValidEnum(SchedulerUtilHelper.ObjectType.class, objectType))
		{
			returnRequestStatus.setRequestSuccess(false);
			returnRequestStatus.setStatusMessage(objectType + " is invalid object type");
			return returnRequestStatus;
		}
		else
			objectTypeId = MastersBag.getId(MastersBag.MasterTypes.AMM_OBJECT_TYPES, objectType);
		// MastersBag returns "-1" here for a type with no master entry. That case is thrown, not
		// returned as a status.
		if (objectTypeId.equals("-1"))
		{
			throw new DAOException("Invalid objectType provided");
		}
		// SM_METADATA only accepts objectId -1, every other type needs a positive objectId
		if (("SM_METADATA".equals(objectType) && objectId != -1) || (!"SM_METADATA".equals(objectType) && objectId < 1))
		{
			// This path sets only a message and leaves the success flag as a new RequestStatus has
			// it.
			returnRequestStatus.setStatusMessage("Invalid objectId");
			return returnRequestStatus;
		}

		// The objectId range has already been checked above, and it is narrowed to int for the
		// access check.
		returnRequestStatus = schedulerUtilHelper.checkObjectAccess(objectType, (int) objectId);
		if (!returnRequestStatus.isRequestSuccess())
		{
			returnRequestStatus.setRequestSuccess(false);
			returnRequestStatus.setStatusMessage("Invalid id exists or User doesnt had permission");
			return returnRequestStatus;
		}

		// Permission is always checked as METADATA_ELN, whatever types the jobs being cleared
		// have.
		returnRequestStatus = schedulerUtilHelper.checkJobPermission(objectType, APIConstants.JOBType.METADATA_ELN, "DELETE");
		if (!returnRequestStatus.isRequestSuccess())
		{
			return returnRequestStatus;
		}

		// Removes every job for this object type id and object id, passed as a string; for
		// example, objectId 42 becomes "42".
		deleteJobStatus = ChangeAuditLogger.deleteJobs(objectTypeId, String.valueOf(objectId));
		returnRequestStatus.setRequestSuccess(deleteJobStatus);
		if (deleteJobStatus)
		{
			returnRequestStatus.setStatusMessage("Job(s) deleted sucessfully");
		}
		else
		{
			// A false result covers both cases: no jobs exist, or a job is running.
			returnRequestStatus.setStatusMessage("job(s) doesnt exists or job(s) in running state");
		}
		return returnRequestStatus;
	}

	/**
	 * Follows the same validation sequence as clearJobs but deletes only jobs of the given type.
	 */
	@SneakyThrows
	public RequestStatus clearJobs(String objectType, long objectId, APIConstants.JOBType jobType)
	{
		RequestStatus returnRequestStatus = null;
		RequestStatus tempReqStatus = null;
		SchedulerUtilHelper schedulerUtilHelper = null;
		String objectTypeId;
		schedulerUtilHelper = new SchedulerUtilHelper(this);
		returnRequestStatus = new RequestStatus();
		if (StringUtils.isEmpty(objectType))
		{
			throw new DAOException("ObjectType is mandatory cannot be empty or null");
		}
		if (!EnumUtils.isValidEnum(SchedulerUtilHelper.ObjectType.class, objectType))
		{
			returnRequestStatus.setRequestSuccess(false);
			returnRequestStatus.setStatusMessage(objectType + " is invalid object type");
			return returnRequestStatus;
		}
		else
			objectTypeId = MastersBag.getId(MastersBag.MasterTypes.AMM_OBJECT_TYPES, objectType);
		if (objectTypeId.equals("-1"))
		{
			throw new DAOException("Invalid objectType provided");
		}
		// SM_METADATA only accepts objectId -1, every other type needs a positive objectId
		if (("SM_METADATA".equals(objectType) && objectId != -1) || (!"SM_METADATA".equals(objectType) && objectId < 1))
		{
			returnRequestStatus.setStatusMessage("Invalid objectId");
			return returnRequestStatus;
		}

		// Access and permission results go into tempReqStatus, and the deletion result is returned
		// on its own.
		tempReqStatus = schedulerUtilHelper.checkObjectAccess(objectType, (int) objectId);
		if (!tempReqStatus.isRequestSuccess())
		{
			tempReqStatus.setRequestSuccess(false);
			tempReqStatus.setStatusMessage("Invalid id exists or User doesnt had permission");
			return tempReqStatus;
		}

		// checkJobPermission receives jobType before the null test below, so a null jobType
		// reaches it first.
		tempReqStatus = schedulerUtilHelper.checkJobPermission(objectType, jobType, "DELETE");
		if (!tempReqStatus.isRequestSuccess())
		{
			return tempReqStatus;
		}
		if (jobType == null)
		{
			throw new DAOException("Invalid jobType provided");
		}

		// The status built by ChangeAuditLogger is returned unchanged, with its message and
		// success flag.
		returnRequestStatus = ChangeAuditLogger.deleteJobsByType(objectTypeId, String.valueOf(objectId), jobType);

		return returnRequestStatus;
	}

	/**
	 * The helper takes the JSON first and the response type second, the reverse of this method's
	 * parameter order.
	 */
	public String createJobAs(String responseType, String jobJson)
	{
		return new SchedulerUtilHelper(this).createJobResponse(jobJson, responseType);
	}

	public String createJobsAs(String responseType, String schedulerJobsJSON)
	{
		return new SchedulerUtilHelper(this).createJobsResponse(schedulerJobsJSON, responseType);
	}

	public String updateJobAs(String responseType, String updateJobJSON)
	{
		return new SchedulerUtilHelper(this).updateJobResponse(updateJobJSON, responseType);
	}

	public String updateJobsAs(String responseType, String updateJobsJSON)
	{
		return new SchedulerUtilHelper(this).updateJobsResponse(updateJobsJSON, responseType);
	}

	public String getJobAs(String objectType, String jobName, String responseType)
	{
		return new SchedulerUtilHelper(this).getJobResponse(objectType, jobName, responseType);
	}

	public String getJobsAs(String objectType, long objectId, String responseType)
	{
		return new SchedulerUtilHelper(this).getJobsResponse(objectType, objectId, responseType);
	}

	/**
	 * jobType stays a string here; the helper works from the string and builds the response.
	 */
	public String getJobsAs(String objectType, long objectId, String jobType, String responseType)
	{
		return new SchedulerUtilHelper(this).getJobsByTypeResponse(objectType, objectId, jobType, responseType);
	}

	public String deleteJobAs(String objectType, String jobName, String responseType)
	{
		return new SchedulerUtilHelper(this).deleteJobResponse(objectType, jobName, responseType);
	}

	public String clearJobsAs(String objectType, long objectId, String responseType)
	{
		return new SchedulerUtilHelper(this).clearJobsResponse(objectType, objectId, responseType);
	}

	/**
	 * Passes the string jobType on to the helper's typed clear response.
	 */
	public String clearJobsByJobTypeAs(String objectType, long objectId, String jobType, String responseType)
	{
		return new SchedulerUtilHelper(this).clearJobsByTypeResponse(objectType, objectId, jobType, responseType);
	}

}//end of the class
