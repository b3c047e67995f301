/*
 * Validates, builds, reads and reports scheduled metadata ELN jobs that hang off SM environments,
 * SM systems or the SM metadata root. Writes go through submitNewJob and editJob, which run the
 * same checks in order: job name rules, object type, object access (checkObjectAccess), feature
 * permission (checkJobPermission, keyed by getPermissionKey). They then flatten the job into a
 * string map (buildParamsForJobType and buildJobParams) that ChangeAuditLogger stores. Reads go
 * the other way: getJob and getJobs fetch ScheduledJobsVo records and rebuild SchedulerJob
 * objects, including the catalog selection, through toSchedulerJob and buildMetadataELNJobOptions.
 * The *Response methods parse request JSON, delegate to the SchedulerUtil given to the
 * constructor, and wrap the result under "Output" as JSON or XML.
 */
package com.ads.api.util.helper;

import com.ads.api.beans.bgm.Catalog;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.common.MastersBag;
import com.ads.api.beans.sm.SMEnvironment;
import com.ads.api.beans.sm.SMSystem;
import com.ads.api.exceptions.DAOException;
import com.ads.api.util.BaseUtil;
import com.ads.api.util.SchedulerUtil;
import com.ads.api.util.SystemManagerUtil;
import com.ads.businessglossary.form.BGMCategoryForm;
import com.ads.businessglossary.form.CustomTypeForm;
import com.ads.common.vo.ScheduledJobsVo;
import com.quarazo.api.beans.scheduler.JobOptions;
import com.quarazo.api.beans.scheduler.MetadataELNJobOptions;
import com.quarazo.api.beans.scheduler.SchedulerJob;
import com.brivonix.exceptions.DaoException;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.SneakyThrows;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ProjectUserListStore;
import unnamed.ChangeAuditLogger;
import unnamed.PermissionChecker;
import unnamed.BGMCategoryService;
import unnamed.CustomTypeFormLoader;
import unnamed.CatUtils;
import unnamed.ManagerOperations;

/**
 * Holds one SchedulerUtil for its whole life and uses it for the current user, for
 * permission-denied statuses and as the target of every *Response method, so one instance serves
 * one user context.
 */
public class SchedulerUtilHelper {

    /**
     * Object types a job may be attached to; EnumUtils.isValidEnum matches these names exactly and
     * case-sensitively, so "sm_system" or a null type is rejected before any lookup.
     */
    public static enum ObjectType {

        SM_ENVIRONMENT,
        SM_SYSTEM,
        SM_METADATA
    };
    /**
     * Supplies getUserDetails for object access, catalog loading and audit fields, and receives
     * the createJob/updateJob/getJob/clearJobs calls made by the response builders.
     */
    private SchedulerUtil schedulerUtil;
    private static final Logger logger = Logger.getLogger(SchedulerUtilHelper.class.getName());

    public SchedulerUtilHelper(SchedulerUtil schedulerUtil) {
        this.schedulerUtil = schedulerUtil;
    }

    /**
     * Create a Scheduled Job for a specified Object type.
     *
     * @param job
     * @return RequestStatus based on sucess of failure operation is returned
     * with status
     */
    public final RequestStatus submitNewJob(SchedulerJob job) {
        // The name checks run in a fixed order and the first failure wins: empty, characters
        // outside letters, digits, underscore, hyphen and space, fewer than 6 characters, more
        // than 100. "Job-1" (5 characters) fails the length check; "Nightly ELN_01" passes all
        // four.
        RequestStatus status = new RequestStatus();
        //Step 0: JobName Validation Object Type,ID check
        if (StringUtils.isEmpty(job.getJobName())) {
            status.setRequestSuccess(false);
            status.setStatusMessage("JobName is mandatory.");
            return status;
        } else if (!job.getJobName().matches("^[a-zA-Z0-9_ -]*$")) {
            status.setRequestSuccess(false);
            status.setStatusMessage("Job Name will not allow special characters except Hyphen(-) and UnderScore(_)");
            return status;
        } else if (job.getJobName().length() < 6) {
            status.setRequestSuccess(false);
            status.setStatusMessage("Job Name should have at least 6 characters");
            return status;
        } else if (job.getJobName().length() > 100) {
            status.setRequestSuccess(false);
            status.setStatusMessage("Job Name should not exceed 100 characters");
            return status;
        }
        // Only the three ObjectType names get past here, which getPermissionKey and
        // checkObjectAccess both rely on.
        if (!EnumUtils.isValidEnum(ObjectType.class, job.getObjectType())) {
            status.setRequestSuccess(false);
            status.setStatusMessage(job.getObjectType() + " is invalid object type");
            return status;
        }
        //validation done
        //Step 1: ObjectId access check
        int objectId = (int) job.getObjectId();
        // The access status replaces the local one; on failure its message, possibly an exception
        // text, is overwritten with a generic one.
        status = checkObjectAccess(job.getObjectType(), objectId);
        if (!status.isRequestSuccess()) {
            status.setStatusMessage("Invalid id exists or User doesnt had permission");
            return status;
        }
        //Step 2 : FeatureAccess Check
        status = checkJobPermission(job.getObjectType(), job.getJobType(), "NEW");
        if (status.isRequestSuccess()) {
            try {
//            Step 3 : Validation of Job Name and extract params
                if (StringUtils.isEmpty(job.getJobName())) {
                    status.setRequestSuccess(false);
                    status.setStatusMessage("JobName is mandatory.");
                    return status;
                } else {
                    //validation done
//                Step 3 : extract the Job Params and create Job
                    Map<String, String> params = buildParamsForJobType(job, "NEW");
                    // On failure the status from submitJob is returned with its own message; only
                    // a success gets the fixed confirmation text.
                    status = new ChangeAuditLogger().submitJob(params);
                    if (status.isRequestSuccess()) {
                        status.setStatusMessage("Job submitted sucessfully");
                    }
                }
            } catch (DAOException ex) {
                status.setRequestSuccess(false);
                status.setStatusMessage(ex.getMessage());
            }
        }
        return status;
    }

    /**
     * Reports success only when the object exists for the current user: environment or system
     * lookup returns non-null, or the id is -1 for SM_METADATA. A not-found object or an unmatched
     * type leaves the fresh status as created. An exception only fills the message. Each call
     * registers and then removes its own temporary access token.
     */
    public RequestStatus checkObjectAccess(String objectType, int objectId) {
        RequestStatus status = new RequestStatus();
        // The SystemManagerUtil acts under a token bound to the current user, so its lookups run
        // with that user's details.
        SystemManagerUtil systemManager = createSystemManager(this.schedulerUtil.getUserDetails().getUserId());
        try {
            switch (objectType) {
                case "SM_ENVIRONMENT":
                    SMEnvironment environment;
                    if ((environment = systemManager.getEnvironment(objectId)) != null) {
                        status.setRequestSuccess(true);
                    }
                    break;
                case "SM_SYSTEM":
                    SMSystem systems;
                    if ((systems = systemManager.getSystem(objectId)) != null) {
                        status.setRequestSuccess(true);
                    }
                    break;
                case "SM_METADATA":
                    // SM_METADATA has no stored object of its own; -1 stands for it and any other
                    // id fails.
                    if (objectId == -1) {
                        status.setRequestSuccess(true);
                    }
                    break;
            }
        } catch (Exception e) {
            status.setStatusMessage(e.getMessage());
        } finally {
            // The token registered in createSystemManager is removed whether the lookup succeeded,
            // found nothing or threw, so tokens do not pile up in PermissionChecker.
            releaseSystemManager(systemManager);
        }
        return status;

    }

    /**
     * Generates a 9-character random token, registers it with PermissionChecker against the user
     * details loaded for userId, and returns a SystemManagerUtil that authenticates with that
     * token as USER_DETAILS. If loading the user fails, the error is only logged and the util is
     * still built with the unregistered token. Every call must be paired with
     * releaseSystemManager.
     */
    private static SystemManagerUtil createSystemManager(String userId) {
        String accessToken = ApplicationUtil.generateRandomString(9);
        try {
            PermissionChecker.registerAccessToken(accessToken,
                    new ProjectUserListStore().getUserDetails(userId));
        } catch (DaoException ex) {
            Logger.getLogger(ManagerOperations.class.getName()).log(Level.SEVERE, null, ex);
        }
        return new SystemManagerUtil(
                BaseUtil.TokenType.USER_DETAILS.name(),
                accessToken);
    }

    /**
     * Null-safe; removes the token the given util was built with.
     */
    private static void releaseSystemManager(SystemManagerUtil accessToken) {
        if (accessToken != null) {
            PermissionChecker.removeAccessToken(accessToken.getAccessToken());

        }
    }

    /**
     * Maps object type, job type and action to a permission key, matching type and action
     * case-insensitively. Only METADATA_ELN has keys. Any other job type, object type or action
     * falls through to the empty string. For example, SM_SYSTEM with "new" gives the system
     * configuration key, and SM_METADATA with "VIEW" gives the scheduled job tab view key.
     * objectType and action must be non-null here; callers validate the type first.
     */
    private static String getPermissionKey(String objectType, APIConstants.JOBType jobType, String action) {
        if (jobType == APIConstants.JOBType.METADATA_ELN) {
            if (objectType.equalsIgnoreCase("SM_SYSTEM")) {
                if (action.equalsIgnoreCase("EDIT")) {
                    return "com.ads.mm.permission.sm.tabs.scheduledjobs.editjob";
                } else if (action.equalsIgnoreCase("DELETE")) {
                    return "com.ads.mm.permission.sm.tabs.scheduledjobs.deletejob";
                } else if (action.equalsIgnoreCase("NEW")) {
                    return "com.ads.mm.permission.sm.tabs.sysdet.sysconfigeln";
                } else if (action.equalsIgnoreCase("VIEW")) {
                    return "com.ads.mm.permission.sm.tabs.scheduledjobs.viewjob";
                }
            } else if (objectType.equalsIgnoreCase("SM_METADATA")) {
                if (action.equalsIgnoreCase("EDIT")) {
                    return "com.ads.mm.permission.sm.scheduledjobtab.editjob";
                } else if (action.equalsIgnoreCase("DELETE")) {
                    return "com.ads.mm.permission.sm.scheduledjobtab.deletejob";
                } else if (action.equalsIgnoreCase("NEW")) {
                    return "com.ads.mm.permission.sm.tabs.sysdet.configeln";
                } else if (action.equalsIgnoreCase("VIEW")) {
                    return "com.ads.mm.permission.sm.scheduledjobtab.viewjob";
                }
            } else if (objectType.equalsIgnoreCase("SM_ENVIRONMENT")) {
                if (action.equalsIgnoreCase("EDIT")) {
                    return "com.ads.mm.permission.sm.tabs.sysenv.environmenttab.sheduledjob.editjob";
                } else if (action.equalsIgnoreCase("NEW")) {
                    return "com.ads.mm.permission.sm.tabs.sysenv.configeln";
                } else if (action.equalsIgnoreCase("DELETE")) {
                    return "com.ads.mm.permission.sm.tabs.sysenv.environmenttab.sheduledjob.deletejob";
                } else if (action.equalsIgnoreCase("VIEW")) {
                    return "com.ads.mm.permission.sm.tabs.sysenv.environmenttab.sheduledjob.viewjob";
                }
            }

        }
        return "";
    }

    /**
     * Success is set only when PermissionChecker grants the key for this helper's SchedulerUtil;
     * otherwise the denial status comes from SchedulerUtil and names the key.
     */
    public RequestStatus checkJobPermission(String objectType, APIConstants.JOBType jobType, String action) {
        RequestStatus status = new RequestStatus();
        String key = getPermissionKey(objectType, jobType, action);
        if (PermissionChecker.hasPermission(schedulerUtil, key)) {
            status.setRequestSuccess(true);
        } else {
            status = this.schedulerUtil.permissionDeniedStatus(key);
        }
        return status;
    }

    /**
     * The Valid scheduled job is edited based on JobName and ObjectType
     *
     * @param job
     * @return RequestStatus based on sucess of failure operation is returned
     * with status
     */
    public final RequestStatus editJob(SchedulerJob job) {
        // The steps run in this order: name rules, object type, access to the object named in the
        // request, loading the stored job by type and name, filling a missing job type, EDIT
        // permission, a check that the job is not running, and rebuilding the parameters as an
        // UPDATE. The stored creation audit is carried over so the update keeps the original
        // creator and creation time.
        RequestStatus status = new RequestStatus();
        SchedulerJob job_temp;
        String jobName = job.getJobName();
        if (StringUtils.isEmpty(jobName)) {
            status.setStatusMessage("Job Name is Mandatory cannot be empty.");
            return status;
        } else if (!job.getJobName().matches("^[a-zA-Z0-9_ -]*$")) {
            status.setStatusMessage("Job Name will not allow special characters except Hyphen(-) and UnderScore(_)");
            return status;
        } else if (job.getJobName().length() < 6) {
            status.setRequestSuccess(false);
            status.setStatusMessage("Job Name should have at least 6 characters");
            return status;
        } else if (job.getJobName().length() > 100) {
            status.setRequestSuccess(false);
            status.setStatusMessage("Job Name should not exceed 100 characters");
            return status;
        }
        if (!EnumUtils.isValidEnum(ObjectType.class, job.getObjectType())) {
            status.setRequestSuccess(false);
            status.setStatusMessage(job.getObjectType() + " is invalid object type");
            return status;
        }
        try {
            //ID Access Check
            int objectId = (int) job.getObjectId();
            status = checkObjectAccess(job.getObjectType(), objectId);
            if (!status.isRequestSuccess()) {
                status.setRequestSuccess(false);
                status.setStatusMessage("Invalid id exists or User doesnt had permission");
                return status;
            }
            // getJob throws through @SneakyThrows when the job is absent, its stored object is not
            // accessible or VIEW is denied; the catch below turns that into a failed status with
            // the exception text.
            job_temp = getJob(job.getObjectType(), job.getJobName());
            //Fall back to the stored job type when none is given
            if (job.getJobType() == null) {
                job.setJobType(job_temp.getJobType());
            }

        } catch (Exception exception) {
            status.setRequestSuccess(false);
            status.setStatusMessage(exception.getMessage());
            return status;
        }
        //Feature Access Check
        status = checkJobPermission(job.getObjectType(), job.getJobType(), "EDIT");
        if (status.isRequestSuccess()) {
            // MastersBag returns "-1" for a type name it does not know; only a known master id
            // leads to the running check and the update.
            String amm_object_type_master = MastersBag.getId(MastersBag.MasterTypes.AMM_OBJECT_TYPES, job.getObjectType());
            //Object Type Check
            if (!amm_object_type_master.equals("-1")) {
                // The group derived from the master id, together with the job name, identifies the
                // scheduler entry that isJobRunning inspects.
                String groupDecider = ApplicationUtil.ammJobGroupDecider(amm_object_type_master + "");
                if (job_temp != null) {
                    // A job that ChangeAuditLogger reports as running is not updated; the message
                    // names the job.
                    if (!ChangeAuditLogger.isJobRunning(jobName, groupDecider)) {
                        //created time and date should be the same
                        Map<String, String> params;
                        try {
                            // As an UPDATE, a scheduled time in the past is moved one minute ahead
                            // of now, and catalogs are validated exactly as for a new job.
                            params = buildParamsForJobType(job, "UPDATE");
                        } catch (Exception e) {
                            status.setRequestSuccess(false);
                            status.setStatusMessage(e.getMessage());
                            return status;
                        }
                        // The stored creation date, parsed in toSchedulerJob from "yyyy-MM-dd
                        // HH:mm:ss.SSS", is written back through Timestamp.toString, which uses
                        // the same year-first field order.
                        Date date = job_temp.getAuditHistory().getCreatedDate();
                        java.sql.Timestamp time = new Timestamp(date.getTime());
                        //Take the Created Date from the objectId and set it tp Existing date
                        params.put("createdBy", job_temp.getAuditHistory().getCreatedBy());
                        params.put("createdDateTime", time.toString());
                        params.put("lastModifiedBy", schedulerUtil.getUserDetails().getUserId());
                        params.put(
                                "currentUserEmail",
                                job_temp.getEmailId()); //send the created Email
                        // updateJob reports only a boolean, so a failure carries the fixed text
                        // rather than a cause.
                        boolean isSucess = ChangeAuditLogger.updateJob(params);
                        if (isSucess) {
                            status.setRequestSuccess(isSucess);
                            if (status.isRequestSuccess()) {
                                status.setStatusMessage("Job updated sucessfully");
                            }
                        } else {
                            status.setRequestSuccess(false);
                            status.setStatusMessage("Failed to update Job");
                        }
                    } else {
                        status.setStatusMessage(jobName + " is currently in running state you can not edit the job");
                    }
                } else {
                    status.setStatusMessage("Invalid jobname and objectTypeId - job doesnt exists");
                }
            } else {
                if (StringUtils.isEmpty(job.getObjectType())) {
                    status.setStatusMessage("Object Type is Mandatory cannot be empty.");
                } else {
                    //Invalid object type
                    status.setStatusMessage("Invalid Object Type provided.");
                }
            }
        }
        return status;
    }

    @SneakyThrows
    public final SchedulerJob getJob(String objectType, String jobName) {
        RequestStatus status = new RequestStatus();
        if (StringUtils.isEmpty(objectType)) {
            throw new DAOException("ObjectType is mandatory cannot be empty or null");
        }
        if (StringUtils.isEmpty(jobName)) {
            throw new DAOException("JobName is Mandatory cannot be empty");
        }
        if (!EnumUtils.isValidEnum(ObjectType.class, objectType)) {
            throw new DAOException("Invalid objectType provided");
        }
        // "-1" is the MastersBag answer for an unknown name; the master id also picks the
        // scheduler group below.
        String amm_object_type_master = MastersBag.getId(MastersBag.MasterTypes.AMM_OBJECT_TYPES, objectType);
        if (amm_object_type_master.equals("-1")) {
            throw new DAOException("Invalid objectType provided");
        }
        String groupDecider = ApplicationUtil.ammJobGroupDecider(amm_object_type_master + "");
        ScheduledJobsVo scheduledJobsVo = null;
        try {
            // A NullPointerException from the lookup is printed and treated like a missing job, so
            // it surfaces as the DAOException that follows.
            scheduledJobsVo = ChangeAuditLogger.getScheduledJob(jobName, groupDecider, String.valueOf(amm_object_type_master));
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        if (scheduledJobsVo == null) {
            throw new DAOException("Invalid objectTypeId or jobName, no Job Exists in this combination");
        }
        SchedulerJob job = toSchedulerJob(scheduledJobsVo);

//        extra validation
//Step 1: Validating ObjectID
        int objectId = (int) job.getObjectId();
        status = checkObjectAccess(job.getObjectType(), objectId);
        if (!status.isRequestSuccess()) {
            status.setStatusMessage("Invalid id exists or User doesnt had permission");
            throw new DAOException(status.getStatusMessage());
        }
//Step 2:Validating Feature  
        status = checkJobPermission(objectType, job.getJobType(), "VIEW");
        if (!status.isRequestSuccess()) {
            throw new DAOException(status.getStatusMessage());
        }

        return job;
    }

    @SneakyThrows
    public final List<SchedulerJob> getJobs(String objectType, long objectId) {
        List<SchedulerJob> jobs = new ArrayList<>();
        RequestStatus status = new RequestStatus();
        JSONObject jsonObject;

        try {
            if (StringUtils.isEmpty(objectType)) {
                throw new DAOException("ObjectType is mandatory cannot be empty or null");
            }
            if (!EnumUtils.isValidEnum(ObjectType.class, objectType)) {
                throw new DAOException(objectType + " is invalid object type");
            }
//        extra validation
//Step 1: Validating ObjectID
            status = checkObjectAccess(objectType, (int) objectId);
            if (!status.isRequestSuccess()) {
                throw new DAOException("Invalid id exists or User doesnt had permission");
            }
//Step 2:Validating objectTypeId  
            String amm_object_type_master = MastersBag.getId(MastersBag.MasterTypes.AMM_OBJECT_TYPES, objectType);
            if (amm_object_type_master.equals("-1")) {
                throw new DAOException("Invalid objectType provided");
            }
            jsonObject = new JSONObject();
            jsonObject.put("objectTypeId", amm_object_type_master);
            jsonObject.put("objectId", objectId);
            // With org.json a null value leaves no jobType key in the filter, so jobs of every
            // type come back and are filtered in the loop below.
            jsonObject.put("jobType", (Object) null);
            List<ScheduledJobsVo> scheduledJobsVo = null;
            // System and metadata ids are looked up by object id alone; environment jobs go
            // through the JSON filter of type id, object id and job type.
            if (!AMMObjectTypes.SM_SYSTEM_ID.equals(amm_object_type_master + "") && !AMMObjectTypes.SM_METADATA_ID.equals(amm_object_type_master + "")) {
                scheduledJobsVo = ChangeAuditLogger.getScheduledJobs(jsonObject, schedulerUtil.getUserDetails());
            } else {
                scheduledJobsVo = ChangeAuditLogger.getScheduledJobsByObjectId(ApplicationUtil.parseInt(objectId), schedulerUtil.getUserDetails());
            }
            for (ScheduledJobsVo vo : scheduledJobsVo) {
                if (vo.getJobType().name().equals("METADATA_ELN_FORMATER")) {
                    jobs.add(toSchedulerJob(vo));
                }
            }
            if (scheduledJobsVo.isEmpty()) {
                throw new DAOException("Invalid objectTypeId or jobName, no Job Exists in this combination");
            }
            status = checkJobPermission(objectType, APIConstants.JOBType.METADATA_ELN, "VIEW");
            if (!status.isRequestSuccess()) {
                throw new DAOException(status.getStatusMessage());
            }

        } catch (JSONException ex) {
            Logger.getLogger(SchedulerUtilHelper.class.getName()).log(Level.SEVERE, null, ex);
        }
        return jobs;
    }

    @SneakyThrows
    private Map<String, String> buildJobParams(SchedulerJob job, String action) {
        Map<String, String> params = new HashMap<>();
        MetadataELNJobOptions options
                = (MetadataELNJobOptions) job.getJobOptions();

        // The stored type is METADATA_ELN_FORMATER; buildJobOptions maps that name back to
        // METADATA_ELN when the job is read.
        params.put("jobType", ScheduledJobsVo.JOBType.METADATA_ELN_FORMATER.name());
        params.put("objectTypeId", MastersBag.getId(MastersBag.MasterTypes.AMM_OBJECT_TYPES, job.getObjectType()));
        params.put("objectType", job.getObjectType());
        params.put("objectId", String.valueOf(job.getObjectId()));
        params.put("jobName", job.getJobName());
        String period;
        // These period strings are the ones toJobInterval reads back; any interval not listed is
        // stored as "Once".
        switch (job.getInterval()) {
            case ONCE:
                period = "Once";
                break;
            case EVERY_DAY:
                period = "everyDay";
                break;
            case EVERY_WEEK:
                period = "everyWeek";
                break;
            case EVERY_MONTH:
                period = "everyMonth";
                break;
            default:
                period = "Once";
                break;
        }
        params.put("period", period);

        //On update a date in the past is moved one minute ahead of now
        params.put("scheduledDateTime", String.valueOf(job.getScheduledDateTime().getTime()));
        if (action.equals("UPDATE")) {
            java.util.Calendar cal = Calendar.getInstance(); // Current time.
            long time_now = cal.getTimeInMillis();
            // Example: a time 5,000 ms before now gives a difference of -5,000, so the stored
            // value becomes now + 60,000 ms. A NEW job keeps the time it was given.
            if ((job.getScheduledDateTime().getTime() - time_now) < 0) { //any date in the past
                params.put("scheduledDateTime", String.valueOf(time_now + (1 * 60 * 1000)));
            }
        }

        // Notification is stored as "1" or "0"; the current user's email is the default recipient,
        // and editJob replaces it with the creator's.
        params.put("notifyMe", job.isNotify() ? "1" : "0");
        params.put("currentUserEmail", schedulerUtil.getUserDetails().getUserEmailAddress());
        params.put("ccList", job.getCcList());
        //Catalog Validation
        BGMCategoryService service = new BGMCategoryService(schedulerUtil.getUserDetails());
        List<BGMCategoryForm> catList = new ArrayList<>();
        // Keys are object type names and values are catalog ids; an empty map is rejected before
        // any lookup.
        Map<String, List<Long>> catalogSelection = options.getCatalogSelection();
        if (catalogSelection.isEmpty()) {
            throw new DAOException("Atleast one catalog should be selected");
        }
        for (String objType : catalogSelection.keySet()) {
            // An unparseable master id becomes -1 and goes to the form loader as is; a null form
            // then raises the invalid object type error.
            int ammObjId = ApplicationUtil.parseInt(MastersBag.getId(MastersBag.MasterTypes.AMM_OBJECT_TYPES, objType), -1);
            //Get all the catalogIds
            List<Long> catalogIds;
            // A key with a null or empty id list is skipped; if every key is skipped, catList
            // stays empty and the check after the loop rejects the job.
            if ((catalogIds = catalogSelection.get(objType)) != null && !catalogIds.isEmpty()) {
                CustomTypeFormLoader loader = new CustomTypeFormLoader(schedulerUtil.getUserDetails());
                CustomTypeForm customTypeForm = loader.getByObjectTypeId(ammObjId);
                if (customTypeForm == null) {
                    throw new DAOException("Invalid objectType provided for catalog selection " + objType);
                }
                if (!customTypeForm.isEnabled()) {
                    throw new DAOException(customTypeForm.getName() + " customasset is not enabled");
                }
                // This helper only passes NEW or UPDATE, so the custom type must have its
                // definition enabled or the job is refused; the bypass applies only to other
                // action strings.
                if (!(action.equals("NEW") || action.equals("UPDATE")) || customTypeForm.isDefinitionEnabled()) {
                    List<Long> verCatIds = new ArrayList<>();
                    List<BGMCategoryForm> catalogs = service.getCategories(String.valueOf(customTypeForm.getCatalogTypeId()));
                    Map<Long, BGMCategoryForm> catIdToModelMap = new HashMap<>();
                    for (BGMCategoryForm catalog : catalogs) {
                        Long catalogId = Long.valueOf(catalog.getCategoryId());
                        // Each requested id must be among the categories the service returns for
                        // that catalog type. Example: a request for [11, 12, 40] with only 11 and
                        // 12 returned gives 2 verified against 3 requested and throws. A
                        // duplicated id such as [11, 11] also fails, because 11 is verified once,
                        // giving 1 against 2.
                        if (catalogIds.contains(catalogId)) {
                            catIdToModelMap.put(catalogId, catalog);
                            verCatIds.add(catalogId);
                            catList.add(catalog);
                        }
                    }
                    if (verCatIds.size() != catalogIds.size()) {
                        throw new DAOException("Invalid ids exists or User doesnt had permission to provided catalogs ids");
                    }
                } else { //no definition then dont allow the job creation
                    throw new DAOException("Definition is not enabled for provided objectType " + objType);
                }
            }
        }
        //verification of catlaog selection
        String hirarchialOrder = "";

        if (catList.isEmpty()) {
            throw new DAOException("Invalid catalog ids or User doesnt had permission to provided catalogs ids");
        } else {
            for (BGMCategoryForm cat : catList) {
                // Each catalog becomes "Category:<id>:<parent>:-1", with a parent of 0 written as
                // -1, and entries are joined with commas. For id 12 with parent 0 and id 15 with
                // parent 12 this gives "Category:12:-1:-1,Category:15:12:-1";
                // buildMetadataELNJobOptions reads back the second field as the id.
                String temp = "Category:" + cat.getCategoryId() + ":" + (cat.getParentCategoryId() == 0 ? -1 : cat.getParentCategoryId()) + ":" + (-1);
                if (hirarchialOrder.length() > 0) {
                    hirarchialOrder = hirarchialOrder + "," + temp;
                } else {
                    hirarchialOrder = temp;
                }
            }
        }
        //end of catlaog selection
        if (options.getELNScope() == 0) {
            throw new DAOException("Invalid ELN Scope provided");
        }
        String elnScope = "BOTH"; //COLUMNS or TABLES
        if (APIConstants.isTypeFound(options.getELNScope(), APIConstants.ELNScope.BOTH.toInt())) {
            elnScope = "BOTH";
        } else {
            if (APIConstants.isTypeFound(options.getELNScope(), APIConstants.ELNScope.TABLES.toInt())) {
                elnScope = "TABLES";
            }
            if (APIConstants.isTypeFound(options.getELNScope(), APIConstants.ELNScope.COLUMNS.toInt())) {
                if (elnScope.equals("TABLES")) {
                    elnScope = "BOTH";
                } else {
                    elnScope = "COLUMNS";
                }
            }
        }

        params.put("elnScope", elnScope);

        params.put("selectedCatalogs", hirarchialOrder);
        // The splitter goes out as "delimiter" and buildMetadataELNJobOptions reads it back into
        // the splitter; the job runs as the current user.
        params.put("delimiter", options.getSplitter());
        params.put("userId", schedulerUtil.getUserDetails().getUserId());
        return params;
    }

    /**
     * METADATA_ELN is the only job type with a parameter builder; every other type fails with
     * "Invalid Job Type".
     */
    private Map<String, String> buildParamsForJobType(SchedulerJob job, String action) throws DAOException {
        Map<String, String> params = new HashMap<>();

        switch (job.getJobType()) {
            case METADATA_ELN:
                params = buildJobParams(job, action);
                break;
            default:
                throw new DAOException("Invalid Job Type");
        }
        return params;

    }

    /**
     * Rebuilds the API view of a stored record and returns null for a null record. The object type
     * name comes from the master id. Trigger state and period go through toJobState and
     * toJobInterval. The scheduled time is epoch milliseconds. Fire times use "MM-dd-yyyy HH:mm"
     * and audit times use "yyyy-MM-dd HH:mm:ss.SSS", each parsed only when present. Notify is true
     * only for the text "true", in any case.
     */
    private SchedulerJob toSchedulerJob(ScheduledJobsVo scheduledJobsVo) throws DAOException {
        if (scheduledJobsVo == null) {
            return null;
        }
        SchedulerJob job = new SchedulerJob();
        job.setObjectId(scheduledJobsVo.getObjectId());
        String object = MastersBag.getName(MastersBag.MasterTypes.AMM_OBJECT_TYPES, scheduledJobsVo.getObjectTypeId());
        job.setObjectType(object);
        job.setJobName(scheduledJobsVo.getJobName());
        job.setJobState(toJobState(scheduledJobsVo.getTriggerState()));
        job.setInterval(toJobInterval(scheduledJobsVo.getPeriod()));
        job.setScheduledDateTime(new Date(Long.parseLong(scheduledJobsVo.getScheduledDateTime())));
        if (scheduledJobsVo.getTriggerPrvFireTime() != null) {
            job.setLastScheduledRunDateTime(ApplicationUtil.parseStringDate(
                    scheduledJobsVo.getTriggerPrvFireTime(),
                    "MM-dd-yyyy HH:mm"));
        }
        if (scheduledJobsVo.getTriggerNextFireTime() != null) {
            job.setNextScheduledRunDateTime(ApplicationUtil.parseStringDate(
                    scheduledJobsVo.getTriggerNextFireTime(),
                    "MM-dd-yyyy HH:mm"));
        }
        job.setNotify(scheduledJobsVo.getNotify() != null && scheduledJobsVo.getNotify().equalsIgnoreCase("true"));
        job.setEmailId(scheduledJobsVo.getEmailId());
        job.setCcList(scheduledJobsVo.getCcList());
        // buildJobOptions also sets the job type on the job as a side effect and throws for any
        // stored type other than METADATA_ELN_FORMATER.
        job.setJobOptions(buildJobOptions(job, scheduledJobsVo));
        AuditHistory auditHistory = new AuditHistory();
        auditHistory.setCreatedBy(scheduledJobsVo.getCreatedBy());
        if (scheduledJobsVo.getCreatedDateTime() != null) {
            auditHistory.setCreatedDate(ApplicationUtil.parseStringDate(
                    scheduledJobsVo.getCreatedDateTime(), "yyyy-MM-dd HH:mm:ss.SSS"));
        }
        auditHistory.setLastModifiedBy(scheduledJobsVo.getLastModifiedBy());
        if (scheduledJobsVo.getLastModifiedDateTime() != null) {
            auditHistory.setLastModifiedDate(ApplicationUtil.parseStringDate(
                    scheduledJobsVo.getLastModifiedDateTime(), "yyyy-MM-dd HH:mm:ss.SSS"));
        }
        job.setAuditHistory(auditHistory);
        return job;
    }

    /**
     * Maps the stored type METADATA_ELN_FORMATER to the API type METADATA_ELN and builds the
     * matching options; no other stored type is accepted.
     */
    private JobOptions buildJobOptions(SchedulerJob job, ScheduledJobsVo jobsVo) throws DAOException {
        JobOptions jobOptions = null;
        switch (jobsVo.getJobType()) {
            case METADATA_ELN_FORMATER:
                job.setJobType(APIConstants.JOBType.METADATA_ELN);
                jobOptions = buildMetadataELNJobOptions(jobsVo);
                break;
            default:
                throw new DAOException("Invalid Job Type");
        }
        return jobOptions;
    }

    /**
     * Reverses the parameter map written by buildJobParams. A missing elnScope defaults to BOTH,
     * while an unknown name makes ELNScope.valueOf throw IllegalArgumentException. Catalog ids are
     * pulled from "selectedCatalogs", loaded and regrouped by object type name.
     */
    private MetadataELNJobOptions buildMetadataELNJobOptions(ScheduledJobsVo jobsVo) {
        MetadataELNJobOptions options = new MetadataELNJobOptions();
        Map<String, String> m = jobsVo.getJobParamsMap();
        options.setSplitter(m.get("delimiter"));
        options.setELNScope(APIConstants.ELNScope.valueOf(m.getOrDefault("elnScope", "BOTH")).toInt());
        //catalogSelection
        List<Integer> ids = new ArrayList<>();
        String catalogs = m.get("selectedCatalogs");
        if (catalogs != null) {
            // Entries without a colon are ignored; "Category:12:-1:-1,Category:15:12:-1" yields
            // ids [12, 15].
            for (String cat : catalogs.split(",")) {
                if (cat.contains(":")) {
                    ids.add(Integer.parseInt(cat.split(":")[1]));
                }
            }
        }
        List<Catalog> listOfCats = new BGMCategoryService().getCatalogs(ids);
        Map<String, List<Long>> selection = new HashMap<>();
        Map<Integer, Integer> catToTypeMap = new HashMap<>();
        CustomTypeFormLoader loader = new CustomTypeFormLoader(schedulerUtil.getUserDetails());
        for (Catalog cat : listOfCats) {
            //Get Category Type first
            Integer intVal;
            // Caches object type ids by catalog type id, so catalogs 12 and 15 of the same catalog
            // type cost one loader call.
            if ((intVal = catToTypeMap.get(cat.getCatalogTypeId())) == null) {
                CustomTypeForm form = loader.getByCatalogTypeId(cat.getCatalogTypeId());
                catToTypeMap.put(cat.getCatalogTypeId(), form.getObjectTypeId());
                intVal = form.getObjectTypeId();
            }
            // Groups catalog ids under their object type name without duplicates, giving the same
            // shape as the catalogSelection that buildJobParams consumes, so fetched options can
            // be sent back in an edit.
            String custom = MastersBag.getName(MastersBag.MasterTypes.AMM_OBJECT_TYPES, intVal + "");
            List<Long> catIds;
            if ((catIds = selection.get(custom)) == null) {
                catIds = new ArrayList<>();
            }
            if (!catIds.contains((long) cat.getCatalogId())) {
                catIds.add((long) cat.getCatalogId());
            }
            selection.put(custom, catIds);
        }
        options.setCatalogSelection(selection);
        return options;
    }

    /**
     * BLOCKED is reported as RUNNING, and any unlisted trigger state is reported as NORMAL.
     */
    private static APIConstants.JOBState toJobState(String state) {
        switch (state) {
            case "NORMAL":
                return APIConstants.JOBState.NORMAL;
            case "RUNNING":
                return APIConstants.JOBState.RUNNING;
            case "COMPLETED":
                return APIConstants.JOBState.COMPLETED;
            case "BLOCKED":
                return APIConstants.JOBState.RUNNING;
            default:
                return APIConstants.JOBState.NORMAL;
        }
    }

    /**
     * Inverse of the period strings in buildJobParams; unlisted periods become ONCE.
     */
    private static APIConstants.JOBInterval toJobInterval(String period) {
        switch (period) {
            case "Once":
                return APIConstants.JOBInterval.ONCE;
            case "everyDay":
                return APIConstants.JOBInterval.EVERY_DAY;
            case "everyWeek":
                return APIConstants.JOBInterval.EVERY_WEEK;
            case "everyMonth":
                return APIConstants.JOBInterval.EVERY_MONTH;
            default:
                return APIConstants.JOBInterval.ONCE;
        }
    }

    /**
     * Expects a JSON array of job objects; each element goes through parseJob and input order is
     * kept.
     */
    private List<SchedulerJob> parseJobList(String jsonStr) {
        List<SchedulerJob> jobs = new LinkedList<>();
        JSONArray jobList = new JSONArray(jsonStr);
        for (int i = 0; i < jobList.length(); i++) {
            jobs.add(parseJob(jobList.getJSONObject(i)));
        }
        return jobs;
    }

    @SneakyThrows
    private SchedulerJob parseJob(JSONObject jsonObj) {
        SchedulerJob job;
        JSONObject jobOptions;
        ObjectMapper m = new ObjectMapper();
        if (jsonObj.has("jobOptions") && !jsonObj.isNull("jobOptions")) {
            jobOptions = jsonObj.getJSONObject("jobOptions");
            jsonObj.put("jobOptions", (JSONObject) null);
            m.setDateFormat(new SimpleDateFormat("MM-dd-yyyy HH:mm Z"));
            job = m.readValue(jsonObj.toString(), SchedulerJob.class);
            job.setJobOptions(parseJobOptions(job.getJobType(), jobOptions.toString()));
        } else {
            throw new DAOException("jobOptions is mandatory");
        }
        return job;
    }

    @SneakyThrows
    private static <T> T parseJsonAs(String json, Class<?> clazz) {
        T jsonObj = null;
        ObjectMapper m = new ObjectMapper();
        jsonObj = m.readValue(json, (Class<T>) Class.forName(clazz.getName()));
        return jsonObj;
    }

    /**
     * Only METADATA_ELN options can be parsed; other job types fail with "Invalid Job Type".
     */
    private static JobOptions parseJobOptions(APIConstants.JOBType jobType, String jsonStr) throws DAOException {
        JobOptions options = null;
        switch (jobType) {
            case METADATA_ELN:
                options = parseJsonAs(jsonStr, MetadataELNJobOptions.class);
                break;
            default:
                throw new DAOException("Invalid Job Type");
        }
        return options;
    }

    /**
     * Any exception, from parsing or from createJob, is logged and its message becomes the
     * "Output" value. "xml" in any case yields the JSON converted by CatUtils, and any other
     * format string yields JSON.
     */
    public final String createJobResponse(String jsonStr, String format) {
        JSONObject response = new JSONObject();
        RequestStatus out;
        String result;
        try {
            ObjectMapper m = new ObjectMapper();
            SchedulerJob job = parseJob(new JSONObject(jsonStr));
            out = this.schedulerUtil.createJob(job);
            result = m.writeValueAsString(out);
            response.put("Output", new JSONObject(result));
        } catch (Exception ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            ApplicationUtil.putInJSONObject(response, "Output", ex.getMessage());
        }
        if (format.equalsIgnoreCase("xml")) {
            result = CatUtils.jsonToXml(response.toString());
            return result;
        } else {
            return response.toString();
        }
    }

    /**
     * Batch form of createJobResponse: the body is a JSON array, and one RequestStatus from
     * createJobs covers all jobs.
     */
    public final String createJobsResponse(String jsonStr, String format) {
        JSONObject response = new JSONObject();
        RequestStatus out;
        String result;
        try {
            ObjectMapper m = new ObjectMapper();
            List<SchedulerJob> jobs = parseJobList(jsonStr);
            out = this.schedulerUtil.createJobs(jobs);
            result = m.writeValueAsString(out);
            response.put("Output", new JSONObject(result));
        } catch (Exception ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            ApplicationUtil.putInJSONObject(response, "Output", ex.getMessage());
        }
        if (format.equalsIgnoreCase("xml")) {
            result = CatUtils.jsonToXml(response.toString());
            return result;
        } else {
            return response.toString();
        }
    }

    /**
     * Uses the same parsing as createJobResponse, so jobOptions is required for an update as well;
     * the status comes from SchedulerUtil.updateJob.
     */
    public final String updateJobResponse(String jsonStr, String format) {
        JSONObject response = new JSONObject();
        RequestStatus out;
        String result;
        try {
            ObjectMapper m = new ObjectMapper();
            SchedulerJob job = parseJob(new JSONObject(jsonStr));
            out = this.schedulerUtil.updateJob(job);
            result = m.writeValueAsString(out);
            response.put("Output", new JSONObject(result));
        } catch (Exception ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            ApplicationUtil.putInJSONObject(response, "Output", ex.getMessage());
        }
        if (format.equalsIgnoreCase("xml")) {
            result = CatUtils.jsonToXml(response.toString());
            return result;
        } else {
            return response.toString();
        }
    }

    /**
     * Batch form of updateJobResponse; a parse error in any element fails the whole request before
     * updateJobs runs.
     */
    public final String updateJobsResponse(String jsonStr, String format) {
        JSONObject response = new JSONObject();
        RequestStatus out;
        String result;
        try {
            ObjectMapper m = new ObjectMapper();
            List<SchedulerJob> jobs = parseJobList(jsonStr);
            out = this.schedulerUtil.updateJobs(jobs);
            result = m.writeValueAsString(out);
            response.put("Output", new JSONObject(result));
        } catch (Exception ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            ApplicationUtil.putInJSONObject(response, "Output", ex.getMessage());
        }
        if (format.equalsIgnoreCase("xml")) {
            result = CatUtils.jsonToXml(response.toString());
            return result;
        } else {
            return response.toString();
        }
    }

    /**
     * Dates are written as "MM-dd-yyyy HH:mm Z", the same pattern parseJob reads, so a fetched job
     * can be edited and sent back.
     */
    public final String getJobResponse(String objectType, String jobName, String format) {
        JSONObject response = new JSONObject();
        String result;
        try {
            SchedulerJob job;
            ObjectMapper m = new ObjectMapper();
            job = this.schedulerUtil.getJob(objectType, jobName);
            m.setDateFormat(new SimpleDateFormat("MM-dd-yyyy HH:mm Z"));
            result = m.writeValueAsString(job);
            response.put("Output", new JSONObject(result));
        } catch (Exception ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            ApplicationUtil.putInJSONObject(response, "Output", ex.getMessage());
        }
        if (format.equalsIgnoreCase("xml")) {
            result = CatUtils.jsonToXml(response.toString());
            return result;
        } else {
            return response.toString();
        }
    }

    /**
     * On success "Output" is a JSON array of jobs; on failure it is the exception message.
     */
    public final String getJobsResponse(String objectType, long objectId, String format) {
        JSONObject response = new JSONObject();
        List<SchedulerJob> jobs;
        String result;
        try {
            ObjectMapper m = new ObjectMapper();
            jobs = this.schedulerUtil.getJobs(objectType, objectId);
            m.setDateFormat(new SimpleDateFormat("MM-dd-yyyy HH:mm Z"));
            result = m.writeValueAsString(jobs);
            response.put("Output", new JSONArray(result));
        } catch (Exception ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            ApplicationUtil.putInJSONObject(response, "Output", ex.getMessage());
        }
        if (format.equalsIgnoreCase("xml")) {
            result = CatUtils.jsonToXml(response.toString());
            return result;
        } else {
            return response.toString();
        }
    }

    /**
     * JOBType.valueOf needs an exact enum name; any other value throws IllegalArgumentException,
     * which ends up as the "Output" message.
     */
    public final String getJobsByTypeResponse(String objectType, long objectId, String jobType, String format) {
        JSONObject response = new JSONObject();
        List<SchedulerJob> jobs;
        String result;
        try {
            ObjectMapper m = new ObjectMapper();
            jobs = this.schedulerUtil.getJobs(objectType, objectId, APIConstants.JOBType.valueOf(jobType));
            m.setDateFormat(new SimpleDateFormat("MM-dd-yyyy HH:mm Z"));
            result = m.writeValueAsString(jobs);
            response.put("Output", new JSONArray(result));
        } catch (Exception ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            ApplicationUtil.putInJSONObject(response, "Output", ex.getMessage());
        }
        if (format.equalsIgnoreCase("xml")) {
            result = CatUtils.jsonToXml(response.toString());
            return result;
        } else {
            return response.toString();
        }
    }

    /**
     * The RequestStatus from deleteJob is serialized by Jackson and re-read as a JSONObject for
     * "Output".
     */
    public final String deleteJobResponse(String objectType, String jobName, String format) {
        JSONObject response = new JSONObject();
        RequestStatus out;
        String result;
        try {
            ObjectMapper m = new ObjectMapper();
            out = this.schedulerUtil.deleteJob(objectType, jobName);
            result = m.writeValueAsString(out);
            response.put("Output", new JSONObject(result));
        } catch (Exception ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            ApplicationUtil.putInJSONObject(response, "Output", ex.getMessage());
        }
        if (format.equalsIgnoreCase("xml")) {
            result = CatUtils.jsonToXml(response.toString());
            return result;
        } else {
            return response.toString();
        }
    }

    /**
     * Clears every job attached to the object through SchedulerUtil.clearJobs and reports its
     * single status.
     */
    public final String clearJobsResponse(String objectType, long objectId, String format) {
        JSONObject response = new JSONObject();
        RequestStatus out;
        String result;
        try {
            ObjectMapper m = new ObjectMapper();
            out = this.schedulerUtil.clearJobs(objectType, objectId);
            result = m.writeValueAsString(out);
            response.put("Output", new JSONObject(result));
        } catch (Exception ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            ApplicationUtil.putInJSONObject(response, "Output", ex.getMessage());
        }
        if (format.equalsIgnoreCase("xml")) {
            result = CatUtils.jsonToXml(response.toString());
            return result;
        } else {
            return response.toString();
        }
    }

    /**
     * Like clearJobsResponse but limited to one job type, whose name must match a JOBType constant
     * exactly.
     */
    public final String clearJobsByTypeResponse(String objectType, long objectId, String jobType, String format) {
        JSONObject response = new JSONObject();
        RequestStatus out;
        String result;
        try {
            ObjectMapper m = new ObjectMapper();
            out = this.schedulerUtil.clearJobs(objectType, objectId, APIConstants.JOBType.valueOf(jobType));
            result = m.writeValueAsString(out);
            response.put("Output", new JSONObject(result));
        } catch (Exception ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            ApplicationUtil.putInJSONObject(response, "Output", ex.getMessage());
        }
        if (format.equalsIgnoreCase("xml")) {
            result = CatUtils.jsonToXml(response.toString());
            return result;
        } else {
            return response.toString();
        }
    }

}
