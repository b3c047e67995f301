/*
 * Holds the settings for a license-renewal reminder job as a JobOptions subclass: an email on/off
 * flag, two long durations, a second boolean and a string of email addresses. Each value is stored
 * and returned by plain accessors with no checks, and unset fields read false, 0 or null.
 */
package com.quarazo.api.beans.scheduler;

public class LicenseRenewalRemainderJobOptions extends JobOptions {

    private boolean sendEmail;
    private long remainderDuration;
    private long snoozeDays;
    private boolean emailTo;
    /**
     * A single String; this class does no splitting or validation of the addresses inside it.
     */
    private String emailIds;

    public boolean isSendEmail() {
        return sendEmail;
    }

    public void setSendEmail(boolean sendEmail) {
        this.sendEmail = sendEmail;
    }

    public long getRemainderDuration() {
        return remainderDuration;
    }

    public void setRemainderDuration(long remainderDuration) {
        this.remainderDuration = remainderDuration;
    }

    public long getSnoozeDays() {
        return snoozeDays;
    }

    public void setSnoozeDays(long snoozeDays) {
        this.snoozeDays = snoozeDays;
    }

    public boolean isEmailTo() {
        return emailTo;
    }

    public void setEmailTo(boolean emailTo) {
        this.emailTo = emailTo;
    }

    public String getEmailIds() {
        return emailIds;
    }

    public void setEmailIds(String emailIds) {
        this.emailIds = emailIds;
    }
}
