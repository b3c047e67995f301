/*
 * A mutable bean that describes one scheduled job: the object it acts on, the name and type of the
 * job, when it was scheduled, when it last ran and when it runs next, its repeat interval, who is
 * notified, the type-specific JobOptions and the audit history. It can be built empty and filled
 * through setters, or filled at once by the full constructor. Both paths start jobState at NORMAL,
 * because the field initializer runs before either constructor body and the full constructor takes
 * no state argument.
 */
package com.quarazo.api.beans.scheduler;

import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.common.AuditHistory;

import java.util.Date;

public class SchedulerJob {

    private long objectId;
    private String objectType;
    private String jobName;
    private APIConstants.JOBType jobType;
    private Date scheduledDateTime;
    private Date lastScheduledRunDateTime;
    private Date nextScheduledRunDateTime;
    /**
     * NORMAL is applied in every construction path; only setJobState changes it, and null is
     * accepted there.
     */
    private APIConstants.JOBState jobState = APIConstants.JOBState.NORMAL;
    private APIConstants.JOBInterval interval;
    private boolean notify;
    private String userId;
    private String emailId;
    private String ccList;
    /**
     * Typed as the base JobOptions, so it can hold any subclass instance; this class does not
     * check that the options match jobType.
     */
    private JobOptions jobOptions;
    private AuditHistory auditHistory;

    /**
     * Leaves every field except jobState at its Java default (0, false or null) for callers that
     * fill the object through setters.
     */
    public SchedulerJob(){

    }

    /**
     * Assigns its arguments in order without checks; the Date arguments are java.util.Date objects
     * kept by reference, so later changes made by the caller show through the getters.
     */
    public SchedulerJob(long objectId, String objectType, String jobName,
                        APIConstants.JOBType jobType, Date scheduledDateTime, Date lastScheduledRunDateTime,
                        Date nextScheduledRunDateTime, APIConstants.JOBInterval interval, boolean notify,
                        String userId, String emailId, String ccList, JobOptions jobOptions, AuditHistory auditHistory) {

        this.objectId = objectId;
        this.objectType = objectType;
        this.jobName = jobName;
        this.jobType = jobType;
        this.scheduledDateTime = scheduledDateTime;
        this.lastScheduledRunDateTime = lastScheduledRunDateTime;
        this.nextScheduledRunDateTime = nextScheduledRunDateTime;
        this.interval = interval;
        this.notify = notify;
        this.userId = userId;
        this.emailId = emailId;
        this.ccList = ccList;
        this.jobOptions = jobOptions;
        this.auditHistory = auditHistory;
    }

    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public APIConstants.JOBType getJobType() {
        return jobType;
    }

    public void setJobType(APIConstants.JOBType jobType) {
        this.jobType = jobType;
    }

    public Date getScheduledDateTime() {
        return scheduledDateTime;
    }

    /**
     * The scheduled, last and next run dates are set independently, and nothing here keeps them in
     * time order.
     */
    public void setScheduledDateTime(Date scheduledDateTime) {
        this.scheduledDateTime = scheduledDateTime;
    }

    public Date getLastScheduledRunDateTime() {
        return lastScheduledRunDateTime;
    }

    public void setLastScheduledRunDateTime(Date lastScheduledRunDateTime) {
        this.lastScheduledRunDateTime = lastScheduledRunDateTime;
    }

    public Date getNextScheduledRunDateTime() {
        return nextScheduledRunDateTime;
    }

    public void setNextScheduledRunDateTime(Date nextScheduledRunDateTime) {
        this.nextScheduledRunDateTime = nextScheduledRunDateTime;
    }

    public APIConstants.JOBState getJobState() {
        return jobState;
    }

    public void setJobState(APIConstants.JOBState jobState) {
        this.jobState = jobState;
    }

    public APIConstants.JOBInterval getInterval() {
        return interval;
    }

    public void setInterval(APIConstants.JOBInterval interval) {
        this.interval = interval;
    }

    public boolean isNotify() {
        return notify;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getCcList() {
        return ccList;
    }

    public void setCcList(String ccList) {
        this.ccList = ccList;
    }

    public JobOptions getJobOptions() {
        return jobOptions;
    }

    public void setJobOptions(JobOptions jobOptions) {
        this.jobOptions = jobOptions;
    }

    public AuditHistory getAuditHistory() {
        return auditHistory;
    }

    public void setAuditHistory(AuditHistory auditHistory) {
        this.auditHistory = auditHistory;
    }
}
