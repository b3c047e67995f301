/*
 * Sets the licence end date nine days ahead by reflection, saves reminder settings of ten days
 * over HTTP and polls the test mail server until a message reaches the unique address. The test
 * sends nothing else, so it expects the save alone to send the mail. The finally block undoes both
 * changes.
 */
package com.ads.scheduler.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivonix.util.Authorizer;
import com.zalnorex.mm.util.AppTestSupport;

import java.lang.reflect.Field;
import java.util.Calendar;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

/** The licence expiry notice, mailed to the addresses of the reminder settings through EmailUtil. */
public class LicenseExpiryNotifierJobTest {

	/**
	 * Writes the private static licenseEndDate field of Authorizer; null clears it again.
	 */
	private static void licenceEnds(Calendar end) throws Exception {
		Field field = Authorizer.class.getDeclaredField("licenseEndDate");
		field.setAccessible(true);
		field.set(null, end);
	}

	private static void saveReminder(AppTestSupport.Client client, String emailIds) {
		client.post("/SettingsAction/saveLicenseReminderDetails.erwin", "sendEmailOnLicenseExpiry", "true", "licenseReminderDuration", "10",
				"licenseReminderSnooze", "1", "licenseReminderEmailTo", "1", "licenseReminderEmailIds", emailIds);
	}

	/** A licence ending within the reminder days gets its notice mailed at once to the listed address. */
	@Test
	public void mailsTheExpiryNotice() throws Exception {
		AppTestSupport.start();
		AppTestSupport.Client client = AppTestSupport.login();
		String to = "licence" + System.nanoTime() + "@example.com";
		Calendar end = Calendar.getInstance();
		// Nine days ahead lies inside the ten reminder days that saveReminder sends.
		end.add(Calendar.DAY_OF_MONTH, 9);
		licenceEnds(end);
		try {
			saveReminder(client, to);
			MimeMessage[] mails = new MimeMessage[0];
			// Polls at most 100 times at 100 ms, about ten seconds, and stops at the first mail.
			for (int i = 0; i < 100 && mails.length == 0; i++) {
				Thread.sleep(100);
				mails = AppTestSupport.mail().getReceivedMessagesForDomain(to);
			}
			assertTrue(mails.length > 0);
			assertEquals("License Expiration Reminder", mails[0].getSubject());
		} finally {
			// Restores the licence date and empties the address list so later tests mail no one.
			licenceEnds(null);
			saveReminder(client, "");
		}
	}
}
