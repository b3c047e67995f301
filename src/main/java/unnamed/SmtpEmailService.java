/*
 * Sends one e-mail through SMTP, with the server, sender login and TLS/SSL choices read fresh from
 * the e-mail settings on every call. send and sendTestMail both go through deliver; the test mail
 * never copies the administrator. deliver builds the session, the recipients, an HTML body and any
 * file attachments, then hands the message to Transport. Every messaging or file failure comes
 * back as an unsuccessful RequestStatus with the error text instead of being thrown.
 */
package unnamed;

import com.ads.api.beans.email.EmailAttachment;
import com.ads.api.beans.email.EmailContext;
import com.ads.api.util.EmailUtil;
import com.brivonix.util.RequestStatus;

import java.io.File;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * Sends e-mail to the SMTP server of the e-mail settings (app preferences HOST, HOST_PORT,
 * FROM_EMAIL, FROM_EMAIL_PWD, EMAIL_USE_AUTHENTICATION, EMAIL_USE_SSL, EMAIL_USE_TSL,
 * ADMIN_EMAIL_USER_NAME).
 */
public class SmtpEmailService implements EmailService {

	private static final Logger logger = Logger.getLogger(SmtpEmailService.class);

	@Override
	public RequestStatus send(EmailContext emailContext, boolean includeAdminAsCC) {
		return deliver(emailContext, includeAdminAsCC);
	}

	@Override
	public RequestStatus sendTestMail(EmailContext emailContext) {
		return deliver(emailContext, false);
	}

	/**
	 * Session properties are rebuilt on every call, so a changed setting takes effect on the next
	 * mail without a restart.
	 */
	private static RequestStatus deliver(EmailContext emailContext, boolean includeAdminAsCC) {
		Properties settings = EmailUtil.getEmailProperties();
		Properties smtp = new Properties();
		// Properties is a Hashtable and refuses null values, so a missing HOST becomes empty text
		// rather than a NullPointerException.
		smtp.setProperty("mail.smtp.host", StringUtils.defaultString(settings.getProperty("HOST")));
		smtp.setProperty("mail.smtp.port", StringUtils.defaultIfBlank(settings.getProperty("HOST_PORT"), "25"));
		// Only a trimmed, case-insensitive "true" turns authentication on; "yes", "1" or a missing
		// value all mean false, and the same rule holds for the TLS and SSL flags below.
		boolean auth = "true".equalsIgnoreCase(StringUtils.trim(settings.getProperty("EMAIL_USE_AUTHENTICATION")));
		smtp.setProperty("mail.smtp.auth", String.valueOf(auth));
		smtp.setProperty("mail.smtp.starttls.enable", String.valueOf("true".equalsIgnoreCase(StringUtils.trim(settings.getProperty("EMAIL_USE_TSL")))));
		smtp.setProperty("mail.smtp.ssl.enable", String.valueOf("true".equalsIgnoreCase(StringUtils.trim(settings.getProperty("EMAIL_USE_SSL")))));
		// The context's sender wins unless it is blank, but the login user is always FROM_EMAIL,
		// so a message can show a sender other than the account that logs in.
		final String from = StringUtils.defaultIfBlank(emailContext.getFromEmail(), settings.getProperty("FROM_EMAIL"));
		final String password = settings.getProperty("FROM_EMAIL_PWD");
		final String user = settings.getProperty("FROM_EMAIL");
		Session session = auth ? Session.getInstance(smtp, new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(user, password);
			}
		}) : Session.getInstance(smtp);
		try {
			MimeMessage message = new MimeMessage(session);
			if (StringUtils.isNotBlank(from)) {
				message.setFrom(new InternetAddress(from));
			}
			// Each address is parsed by InternetAddress; a malformed one throws, which the catch
			// turns into a failed status before anything is sent.
			for (String to : emailContext.getToEmails()) {
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
			}
			for (String cc : emailContext.getCcEmails()) {
				message.addRecipient(Message.RecipientType.CC, new InternetAddress(cc));
			}
			String admin = settings.getProperty("ADMIN_EMAIL_USER_NAME");
			// The administrator is copied only when the caller asks and the setting is not blank;
			// the address is trimmed first.
			if (includeAdminAsCC && StringUtils.isNotBlank(admin)) {
				message.addRecipient(Message.RecipientType.CC, new InternetAddress(admin.trim()));
			}
			message.setSubject(emailContext.getSubject(), "UTF-8");
			MimeMultipart content = new MimeMultipart();
			MimeBodyPart text = new MimeBodyPart();
			// A null body is sent as empty HTML instead of failing.
			text.setContent(StringUtils.defaultString(emailContext.getEmailContent()), "text/html; charset=UTF-8");
			content.addBodyPart(text);
			for (EmailAttachment attachment : emailContext.getAttachments()) {
				MimeBodyPart file = new MimeBodyPart();
				// attachFile reads the file from disk; a missing file raises an IOException,
				// caught below.
				file.attachFile(new File(attachment.getFilePath()));
				// Without a given name the attachment keeps the file's own name.
				if (StringUtils.isNotBlank(attachment.getAttachmentName())) {
					file.setFileName(attachment.getAttachmentName());
				}
				content.addBodyPart(file);
			}
			message.setContent(content);
			Transport.send(message);
			return new RequestStatus(true, "Mail sent");
		} catch (MessagingException | java.io.IOException e) {
			logger.log(Priority.ERROR, "Could not send the mail " + emailContext.getSubject(), e);
			return new RequestStatus(false, "Could not send the mail: " + e.getMessage());
		}
	}
}
