package com.quarazo.api.beans.scheduler;

/**
 * The options of a scheduled job (SchedulerJob.jobOptions); each job type has its subclass
 * (MetadataELNJobOptions, MetadataScanJobOptions, DataProfileJobOptions, LicenseRenewalRemainderJobOptions).
 */
public class JobOptions {
}
