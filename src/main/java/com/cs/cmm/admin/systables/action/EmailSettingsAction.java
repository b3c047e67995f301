/*
 * Serves the admin screens for outgoing-mail configuration. view and edit load the stored settings
 * into the shared model and return a view name, while update writes each model field under its own
 * settings key, audits the change and then calls the admin email initializer. sendTestMail builds
 * a message from one JSON request parameter plus an optional attachment path held in the session,
 * and hands it with connection properties to EmailUtil.testEmailService. The email-command methods
 * save or fetch per-object-type preferences, and loadEmailPreferences returns the stored SMTP
 * properties for the test form, always with an empty password.
 */
package com.cs.cmm.admin.systables.action;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.email.EmailAttachment;
import com.ads.api.beans.email.EmailContext;
import com.ads.api.util.EmailUtil;
import com.cs.cmm.admin.systables.form.EmailSettings;
import com.quarazo.action.ErwinAction;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.RequestStatus;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Properties;

import javax.servlet.http.HttpSession;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

import unnamed.AuditLogger;
import unnamed.EmailSettingsDao;

public class EmailSettingsAction extends ErwinAction<EmailSettings> {

	public EmailSettingsAction() {
	}

	public String view() {
		new EmailSettingsDao();
		model = EmailSettingsDao.loadSettings();
		return "view";
	}

	public String edit() {
		new EmailSettingsDao();
		model = EmailSettingsDao.loadSettings();
		return "edit";
	}

	public String update() {
		// The model is the bound form; every field is stored as a string under a fixed key, and
		// the port and both flags become text through + "", so a port of 587 is saved as "587" and
		// a flag as "true" or "false".
		EmailSettings mailSettings = model;
		new EmailSettingsDao();
		String emailId = ApplicationUtil.getUserObject(request).getUserId();
		EmailSettingsDao.saveSetting("ADMIN_EMAIL_ID", mailSettings.getAdminEmailId());
		EmailSettingsDao.saveSetting("ADMIN_EMAIL_PASSWORD", mailSettings.getAdminEmailSecretCode());
		EmailSettingsDao.saveSetting("ADMIN_EMAIL_USER_NAME", mailSettings.getAdminEmailUserName());
		EmailSettingsDao.saveSetting("EMAIL_HOST_NAME", mailSettings.getEmailHostName());
		EmailSettingsDao.saveSetting("EMAIL_MIGRATION_OBJECT_SUBJECT", mailSettings.getMigrationObjectSendingSubject());
		EmailSettingsDao.saveSetting("EMAIL_RESET_PASSWORD_MESSAGE", mailSettings.getSecretCodeResetMessage());
		EmailSettingsDao.saveSetting("EMAIL_RESET_PASSWORD_SUBJECT", mailSettings.getSecretCodeResetSubject());
		EmailSettingsDao.saveSetting("EMAIL_SMTP_PORT", mailSettings.getEmailSMTPPort() + "");
		EmailSettingsDao.saveSetting("EMAIL_USER_CREATE_MESSAGE", mailSettings.getUserCreateMessage());
		EmailSettingsDao.saveSetting("EMAIL_USER_CREATE_SUBJECT", mailSettings.getUserCreateSubject());
		EmailSettingsDao.saveSetting("EMAIL_USE_SSL", mailSettings.isEmailUseSSL() + "");
		EmailSettingsDao.saveSetting("EMAIL_USE_TSL", mailSettings.isEmailUseTSL() + "");
		// The audit entry records the model's toString, uses -1 as the object id and the
		// system-settings type id, and is attributed to the user id read above.
		AuditLogger.log(DatabaseUtil.AUDIT_UPDATE, mailSettings.toString(), -1, Integer.parseInt(AMMObjectTypes.RM_SYSTEM_SETTINGS_ID),
				emailId);
		ApplicationUtil.initAdminEmailSettings();
		request.setAttribute("result", "Email settings successfully updated");
		return "resultpage";
	}

	public String sendTestMail(){
		HttpSession session = request.getSession(false);
		// An attachment path may have been left in the session by an earlier step; it is removed
		// near the end of this method so the next test mail does not carry it again.
		String fileKey = (String) session.getAttribute("completePath");
		String jsonString = request.getParameter("jsonString");
		
		// The whole message arrives as one JSON string, and org.json getString throws when a key
		// is missing, so the caller must send messageBody, subject, toEmailId, ccList, fromEmailId
		// and preferenceType even when they are empty.
		JSONObject json = new JSONObject(jsonString);
		
		EmailContext emailContext = new EmailContext();
		emailContext.setEmailContent(json.getString("messageBody"));
		emailContext.setSubject(json.getString("subject"));
		
		String toEmail = json.getString("toEmailId");
		if(toEmail!=null && !"".equals(toEmail)){
			String[] tos = toEmail.split(",");
			if(tos.length > 0){
				for(int i=0;i< tos.length ;i++){
					emailContext.addToEmail(tos[i]);
				}
			}
		}
		
		String ccEmail = json.getString("ccList");
		if(ccEmail!=null && !"".equals(ccEmail)){
			String[] ccs = ccEmail.split(",");
			if(ccs.length > 0){
				for(int i=0;i< ccs.length ;i++){
					emailContext.addCCEmail(ccs[i]);
				}
			}
		}
		
		emailContext.setFromEmail(json.getString("fromEmailId"));
		
		if(fileKey!=null){
			EmailAttachment emailAttachment = new EmailAttachment();
			emailAttachment.setFilePath(fileKey);
			// The attachment name is the text after the last separator; with a separator of "/"
			// the path "tmp/up/report.pdf" gives "report.pdf", and a path with no separator gives
			// the whole path, since lastIndexOf returns -1 and the substring starts at 0.
			emailAttachment.setAttachmentName(fileKey.substring(fileKey.lastIndexOf(ApplicationUtil.AMM_FILE_SEPERATOR)+1));
			emailContext.addAttachment(emailAttachment);
		}
		
		Properties props = null;
		
		String preferenceType = json.getString("preferenceType");
		
		// For SMTP the stored properties are loaded first and then overlaid with the values from
		// the form, so the test uses the form's host, port and flags without saving them; any
		// other preference type gets a properties object holding only preferenceType.
		if("smtp".equalsIgnoreCase(preferenceType)){
			
			new MappingHelper();
			props = MappingHelper.getEmailPropertyDetails();
			props.put("preferenceType", preferenceType);
		
			JSONObject smptSettings = json.getJSONObject("smtpSettings");
			
			props.put("ADMIN_EMAIL_USER_NAME", smptSettings.getString("adminEmailUsername"));
			// optString yields "" when the field is absent, and an empty password leaves the
			// stored one in place; this pairs with loadEmailPreferences, which always sends the
			// password field empty.
			String fromEmailPwd = smptSettings.optString("fromEmailPwd");
			if (!"".equals(fromEmailPwd)) {
				props.put("FROM_EMAIL_PWD", fromEmailPwd);
			}
			props.put("HOST", smptSettings.getString("host"));
			props.put("EMAIL_USE_TSL", smptSettings.getString("emailUseTSL"));
			props.put("HOST_PORT", smptSettings.getString("hostPort"));
			props.put("FROM_EMAIL", smptSettings.getString("fromEmail"));
			props.put("EMAIL_USE_SSL", smptSettings.getString("emailUseSSL"));
			
		}else{
			props = new Properties();
			props.put("preferenceType", preferenceType);
		}
		
		RequestStatus status = EmailUtil.testEmailService(emailContext,props);
		if(status.isRequestSuccess()){
			// The response text is a true or false flag and a message separated by a backtick.
			request.setAttribute("responseText", "true`Mail Sent Successfully");
		}else{
			request.setAttribute("responseText", "false`Mail Failed to send");
		}
		
		session.removeAttribute("completePath");
		
		return "responsepage";
	}
	
	public String saveEmailcommand(){
		
		HttpSession session = request.getSession(false);
		
		String jsonString = request.getParameter("jsonString");
		
		JSONObject json = new JSONObject(jsonString);
		
		new EmailSettingsDao();
		
		RequestStatus status = EmailSettingsDao.saveEmailCommand(json);
		if(status.isRequestSuccess()){
			request.setAttribute("responseText", "true`Command Saved Successfully");
		}else{
			request.setAttribute("responseText", "false`Command Failed to Save");
		}
		
		return "responsepage";
	}
	
	public String getEmailcommand() throws Exception {
		HttpSession session = request.getSession(false);
		
		String objectType = request.getParameter("objectType");
		
		new EmailSettingsDao();
		
		// When nothing is saved for this object type, EmailUtil's preference for the type is used
		// instead.
		HashMap preference = EmailSettingsDao.loadEmailCommand(objectType);
		
		if(preference.isEmpty()){
			preference = EmailUtil.getEmailPreference(objectType);
		}
		
		ObjectMapper objectMapper = new ObjectMapper();
		// The map is serialized with Jackson and written straight to the response, and null is
		// returned in place of a view name.
		String value = objectMapper.writeValueAsString(preference);
		response.setContentType("application/json");
		PrintWriter writer =  response.getWriter();
		writer.print(value);
		writer.flush();
		
		return null;
	}
	
	public String loadEmailPreferences() throws Exception {
		
		JSONObject obj = new JSONObject();
		new MappingHelper();
		Properties props = MappingHelper.getEmailPropertyDetails();
		String emialUseSsl = props.getProperty("EMAIL_USE_SSL");
		String emailUseTsl = props.getProperty("EMAIL_USE_TSL");
		obj.put("emailUseSSL", emialUseSsl);
		obj.put("emailUseTSL", emailUseTsl);
		obj.put("adminEmailUsername", props.getProperty("ADMIN_EMAIL_USER_NAME"));
		obj.put("fromEmail", props.getProperty("FROM_EMAIL"));
		obj.put("host", props.getProperty("HOST"));
		// The stored password is never sent to the page; the field goes out empty, and
		// sendTestMail then keeps the stored password unless the user types a new one.
		obj.put("fromEmailPwd", "");
		obj.put("hostPort", props.getProperty("HOST_PORT"));
		// preferenceType is read from the ADS_EMAIL_SETTINGS property, not from a key of the same
		// name.
		obj.put("preferenceType", props.getProperty("ADS_EMAIL_SETTINGS"));
		response.getWriter().write(obj.toString());
		
		return null;
	}
}
