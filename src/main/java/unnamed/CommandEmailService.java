/*
 * Sends an EmailContext by starting an external command; subclasses choose the preference name and
 * whether stdin gets a full MIME message or only the HTML body. send prefers the saved command
 * over the YAML one, builds the input and environment, writes the input, and drains the merged
 * output on a daemon thread. Success means a zero exit within 60 seconds. Failures come back as a
 * false RequestStatus rather than an exception.
 */
package unnamed;

import com.ads.api.beans.email.EmailContext;
import com.ads.api.util.EmailUtil;
import com.brivonix.util.RequestStatus;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * Sends e-mail through the shell command saved in the settings (EMAIL_COMMAND_<type>), else the one of
 * WEB-INF/configuration/yml/emailpreferences.yml (shellType, option, code; e.g. /bin/sh, -c, "sendmail -t"). The command gets the addresses and
 * the subject as environment variables FROM, TO, CC (comma-separated) and SUBJECT, and on its
 * standard input either the whole message (headers and body) or the body alone.
 */
abstract class CommandEmailService implements EmailService {

	private static final Logger logger = Logger.getLogger(CommandEmailService.class);

	/** @return the command's preference (EmailUtil.getEmailPreference identifier) */
	abstract String preference();

	/** @return true: the command reads the whole message, false: the body alone */
	abstract boolean wholeMessage();

	/** @return the e-mail settings (FROM_EMAIL, ADMIN_EMAIL_USER_NAME) */
	Properties settings() {
		return EmailUtil.getEmailProperties();
	}

	@Override
	public RequestStatus send(EmailContext emailContext, boolean includeAdminAsCC) {
		Map<String, String> command = null;
		// Only the last entry of the preference's values is kept; with none, command stays null
		// unless a saved command replaces it.
		for (Map<String, String> entry : EmailUtil.getEmailPreference(preference()).values()) {
			command = entry;
		}
		HashMap<String, Object> saved = EmailSettingsDao.loadEmailCommand(preference());
		// A saved command replaces the YAML one entirely, with its values turned to strings.
		if (!saved.isEmpty()) {
			command = new HashMap<>();
			for (Map.Entry<String, Object> part : saved.entrySet()) {
				command.put(part.getKey(), String.valueOf(part.getValue()));
			}
		}
		if (command == null || StringUtils.isBlank(command.get("code"))) {
			return new RequestStatus(false, "No " + preference() + " command is configured");
		}
		Properties settings = settings();
		// This is a copy, so adding the admin address leaves the context's CC list unchanged.
		List<String> cc = new java.util.ArrayList<>(emailContext.getCcEmails());
		if (includeAdminAsCC && StringUtils.isNotBlank(settings.getProperty("ADMIN_EMAIL_USER_NAME"))) {
			cc.add(settings.getProperty("ADMIN_EMAIL_USER_NAME").trim());
		}
		String from = StringUtils.defaultIfBlank(emailContext.getFromEmail(), settings.getProperty("FROM_EMAIL"));
		try {
			byte[] input;
			if (wholeMessage()) {
				// The session only serves to build and serialize the message; nothing is sent
				// through it.
				MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
				if (StringUtils.isNotBlank(from)) {
					message.setFrom(new InternetAddress(from));
				}
				for (String to : emailContext.getToEmails()) {
					message.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
				}
				for (String address : cc) {
					message.addRecipient(Message.RecipientType.CC, new InternetAddress(address));
				}
				message.setSubject(emailContext.getSubject(), "UTF-8");
				message.setContent(StringUtils.defaultString(emailContext.getEmailContent()), "text/html; charset=UTF-8");
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				message.writeTo(bytes);
				input = bytes.toByteArray();
			} else {
				input = StringUtils.defaultString(emailContext.getEmailContent()).getBytes(StandardCharsets.UTF_8);
			}
			ProcessBuilder builder = new ProcessBuilder();
			List<String> line = new java.util.ArrayList<>();
			// Blank parts are dropped and each remaining part is one argument, so a code of
			// sendmail -t given without a shell runs as a single program name.
			for (String part : new String[] { command.get("shellType"), command.get("option"), command.get("code") }) {
				if (StringUtils.isNotBlank(part)) {
					line.add(part.trim());
				}
			}
			// Standard error is merged into standard output so the one reader collects both for
			// the failure message.
			builder.command(line).redirectErrorStream(true);
			Map<String, String> env = builder.environment();
			env.put("FROM", StringUtils.defaultString(from));
			env.put("TO", String.join(",", emailContext.getToEmails()));
			env.put("CC", String.join(",", cc));
			env.put("SUBJECT", StringUtils.defaultString(emailContext.getSubject()));
			Process process = builder.start();
			// Closing the stream ends the command's input.
			try (OutputStream in = process.getOutputStream()) {
				in.write(input);
			}
			ByteArrayOutputStream collected = new ByteArrayOutputStream();
			// Draining the output keeps the command from blocking on a full pipe, and as a daemon
			// the thread cannot keep the JVM alive.
			Thread reader = new Thread(() -> {
				try {
					process.getInputStream().transferTo(collected);
				} catch (java.io.IOException ignored) {
					// the output is only used for the failure message
				}
			});
			reader.setDaemon(true);
			reader.start();
			// Both waits share one 60-second budget: the join gets only the time left, and at
			// least 1 ms.
			long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
			boolean exited = process.waitFor(60, TimeUnit.SECONDS);
			reader.join(Math.max(1, TimeUnit.NANOSECONDS.toMillis(deadline - System.nanoTime())));
			String output = new String(collected.toByteArray(), StandardCharsets.UTF_8);
			// exitValue is read only when the process has exited, since the check stops at
			// !exited.
			if (!exited || process.exitValue() != 0) {
				process.destroy();
				return new RequestStatus(false, "The mail command failed: " + output);
			}
			return new RequestStatus(true, "Mail sent");
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Could not send the mail " + emailContext.getSubject(), e);
			return new RequestStatus(false, "Could not send the mail: " + e.getMessage());
		}
	}

	@Override
	public RequestStatus sendTestMail(EmailContext emailContext) {
		// Test mails never copy the admin.
		return send(emailContext, false);
	}
}
