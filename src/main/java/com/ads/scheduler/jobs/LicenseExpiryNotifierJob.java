/*
 * Runs as a Quartz job that emails a license-renewal reminder to the admin addresses and,
 * optionally, to extra configured addresses, while counting down a snooze counter kept in the
 * job's parameter map. A counter of "-1" turns the job into a no-op. For daily runs, each
 * execution decrements the counter until it reaches -1. The mail text gives the evaluation end
 * date and the days left, and it is sent on a background thread only when the reminder setting is
 * on. When scheduleSnooze is "true", the job switches itself to a daily schedule whose length
 * comes from the snooze preference and reschedules through MappingManager.
 */
package com.ads.scheduler.jobs;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.email.EmailContext;
import com.ads.api.util.EmailUtil;
import com.brivonix.mappingmanager.util.MappingManager;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.Authorizer;
import com.brivonix.util.DatabaseUtil;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.PersistJobDataAfterExecution;

import unnamed.EmailUtil2;

@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class LicenseExpiryNotifierJob implements Job {
	private static final Logger logger = Logger.getLogger(LicenseExpiryNotifierJob.class);
	
	@Override
	public void execute(JobExecutionContext jobExecutionContext) {
		JobDetail jobDetail;
		JobDataMap jobDataMap;
		Map<String, String> jobParams;
		jobDetail = jobExecutionContext.getJobDetail();
		jobDataMap = jobDetail.getJobDataMap();
		jobParams = (Map<String, String>) jobDataMap.get("jobConfigParmsMap");
		try {
			// "-1" means the snooze period is used up, so the run sends nothing and changes
			// nothing.
			if (!jobParams.get("snoozeDays").equals("-1")) {
				if (jobParams.get("period").equalsIgnoreCase("everyDay")) {
					// Example: "3" is stored back as "2". "1" counts down to 0 and is stored as
					// -1, so every later run stops at the check above. availableAlarms mirrors the
					// same value.
					int snoozeDays = ApplicationUtil.parseInt(jobParams.get("snoozeDays"));
					snoozeDays--;
					if (snoozeDays == 0)
						snoozeDays = -1;
					jobParams.put("snoozeDays", String.valueOf(snoozeDays));
					jobParams.put("availableAlarms", String.valueOf(snoozeDays));
				}
				new EmailUtil2();
				Map<String, String> emailSettings = EmailUtil2.getEmailSettings();
				List<String> recipients = EmailUtil2.getAdminEmails();
				String sendTo = emailSettings.get("ADS_MM_LICENSE_RENEWAL_REMINDER_EMAIL_TO");
				// Extra addresses are added only when the setting is "1". They are split on commas
				// without trimming, and the admin list must be modifiable because addAll appends
				// to it.
				List<String> specifiedEmails = sendTo.equals("1") ? Arrays.asList(emailSettings.get("ADS_MM_LICENSE_RENEWAL_REMINDER_EMAIL_IDS").split(",")) : new ArrayList<>();
				recipients.addAll(specifiedEmails);
				String expiryDateFormatted = "";
				// Days from now to the evaluation end date, e.g. 5 gives "in 5 days". When it is
				// 0, the date placeholder is filled with an empty string.
				int numberOfDays = ApplicationUtil.getDaysBetweenCalendars(Calendar.getInstance(), Authorizer.getEvaluationEndDate());
				if (numberOfDays != 0) {
					Calendar licenseExpiryDate = Authorizer.getEvaluationEndDate();
					SimpleDateFormat expiryDate = new SimpleDateFormat("MM/dd/yyyy");
					expiryDateFormatted = expiryDate.format(licenseExpiryDate.getTime());
				}
				final String emailContent = ("Hello,</br> You are receiving this email as you are listed as an Administrator for the  Contoso Platform  application. </br></br> <b>This is to remind you that your current license is about to expire on <font color='red'>@expiryDate@</font> i.e. in <font color='red'>@expiryDays@ days</font>.</b></br> Please contact your Contoso account manager to get your license renewed prior to the expiration and continue the usage of the application </br></br> <I><font color =red>Note</font>: This is an auto generated email notification and this mailbox is not monitored. Please do not reply to this email.</I>").replaceAll("@expiryDate@", expiryDateFormatted).replaceAll("@expiryDays@", String.valueOf(numberOfDays));
				// Mail goes out only if there is at least one recipient and the send setting is
				// "true" or "1". The separate thread lets the job finish without waiting on the
				// mail server.
				if (Objects.nonNull(recipients) && recipients.size() > 0)
					if ("true".equals(emailSettings.get("ADS_MM_LICENSE_RENEWAL_REMINDER_SEND")) || "1".equals(emailSettings.get("ADS_MM_LICENSE_RENEWAL_REMINDER_SEND"))) {
						new Thread(() -> {
							EmailContext emailContext = new EmailContext();
							emailContext.setSubject("License Expiration Reminder");
							emailContext.setEmailContent(emailContent);
							recipients.forEach(r -> emailContext.addToEmail(r));
							EmailUtil.send(emailContext);
						}).start();
					}
				// scheduleSnooze is set back to "false" so the switch to a daily snooze schedule
				// happens only once. The counter and duration both start from the snooze
				// preference.
				if ("true".equals(jobParams.get("scheduleSnooze"))) {
					String snooze = DatabaseUtil.getAppPreferences("ADS_MM_LICENSE_RENEWAL_REMINDER_SNOOZE");
					jobParams.put("duration", snooze);
					jobParams.put("period", "everyDay");
					jobParams.put("scheduleSnooze", "false");
					jobParams.put("snoozeDays", snooze);
					jobParams.put("jobGroupName", ApplicationUtil.ammJobGroupDecider(AMMObjectTypes.AMM_LICENSE_ID));
					MappingManager mappingMgr = new MappingManager();
					mappingMgr.reScheduleLicenseExpiryNotifierJob(jobParams, null);
				}
			}
		} catch (Exception e) {
			// Errors are logged and swallowed, so counter changes made before the failure stay in
			// the persisted map.
			logger.log(Priority.ERROR, "Exception Occured while executing notifyOnLicenseExpiry method " + e.getMessage(), e);
		}
	}
}
