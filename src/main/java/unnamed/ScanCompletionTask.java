package unnamed;

import com.ads.api.beans.email.EmailContext;
import com.ads.api.util.EmailUtil;
import com.ads.scheduler.jobs.MetadataScanJob;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * What follows a successful scheduled metadata scan, off the job's thread: the mail to the job's
 * owner (and its cc list) when the job asks for notice (notifyMe "1").
 */
public class ScanCompletionTask implements Runnable {

	private final MetadataScanJob job;
	private final String systemName;
	private final String environmentName;

	public ScanCompletionTask(MetadataScanJob job, String systemName, String environmentName) {
		this.job = job;
		this.systemName = systemName;
		this.environmentName = environmentName;
	}

	@Override
	public void run() {
		Map<String, String> params = job.jobConfigParams;
		String to = StringUtils.defaultIfEmpty(params.get("currentUserEmail"), params.get("emailId"));
		if (!"1".equals(params.get("notifyMe")) && !"true".equals(params.get("notify")) || StringUtils.isEmpty(to)) {
			return;
		}
		EmailContext mail = new EmailContext();
		mail.setSubject("Metadata Scan Job " + params.get("jobName") + " completed");
		mail.setEmailContent("The scheduled metadata scan of environment " + environmentName + " of system " + systemName
				+ " completed successfully.");
		mail.addToEmail(to);
		for (String cc : StringUtils.defaultString(params.get("ccList")).split(",")) {
			if (!cc.trim().isEmpty()) {
				mail.addCCEmail(cc.trim());
			}
		}
		EmailUtil.send(mail);
	}
}
