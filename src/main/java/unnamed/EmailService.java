package unnamed;

import com.ads.api.beans.email.EmailContext;
import com.brivonix.util.RequestStatus;

/**
 * A way of sending the application's e-mail (EmailUtil.initEmailService chooses one from the
 * ADS_EMAIL_SETTINGS setting): SMTP, or a sendmail, mailx or custom shell command.
 */
public interface EmailService {

	/** Sends the mail; with includeAdminAsCC the administrator's address (ADMIN_EMAIL_USER_NAME) is copied. */
	RequestStatus send(EmailContext emailContext, boolean includeAdminAsCC);

	/** Sends a test mail with the current settings. */
	RequestStatus sendTestMail(EmailContext emailContext);
}
