/*
 * Request handlers for system documents: adding, listing, editing, deleting, viewing and checking
 * the name of a document. Most handlers first call checkSessionAndUser and return its login view
 * if there is no session or no userDetails in it. The save and edit handlers take the uploaded
 * file's path from the session attribute completePath. They reject extensions listed under the
 * UPLOADDOCUMENT_FILE_EXTENSION master type, store the document's path in relative form, and
 * remove completePath from the session afterwards. Results go to the views as request attributes,
 * chiefly responseText, whose parts are separated by backticks, and responseId. Each handler
 * returns the name of the view to render.
 */
package com.brivonix.systemmanager.servlets;

import com.ads.api.beans.common.MastersBag;
import com.ads.forms.SystemDocumentForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.util.SystemResourceHelper;
import com.brivonix.systemmanager.vo.SystemDocumentVO;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;
import com.brivonix.util.SaferFile;

import java.io.File;
import java.util.LinkedHashMap;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

import unnamed.EnvironmentLister;

public class SystemManagerDocuments extends ErwinAction<SystemDocumentForm> {

	static {
		Logger.getLogger(SystemManager.class);
	}

	
	/**
	 * Reads systemId before the session check. The system's display name is looked up through the
	 * static EnvironmentLister.getSystemNameById and exposed as systemName.
	 */
	public String addNewSystemDocument() {
		String systemId = request.getParameter("systemId");
		String loginView = checkSessionAndUser();
		if (loginView != null) {
			return loginView;
		}
		new EnvironmentLister();
		String systemName = EnvironmentLister.getSystemNameById(systemId);
		request.setAttribute("systemName", systemName);
		return "addsystemdocument";
	}

	public String loadSystemDocuments() { 
		String loginView = checkSessionAndUser();
		if (loginView != null) {
			return loginView;
		}
		// Runs only after the session check. A missing systemId parameter makes trim() throw
		// NullPointerException.
		String systemId = request.getParameter("systemId").trim(); 
		EnvironmentLister dblist = new EnvironmentLister(); 
		request.setAttribute("systemDocuments", dblist.getSystemDocumentsBySystemId(systemId).getSystemDocumentVO()); 
		return "systemdocuments"; 
		} 
	
	/**
	 * Returns a view name with no session check. The same holds for editSystemDocEmpty.
	 */
	public String newSystemDocEmpty() { 
		return "newsystemdocempty"; 
		} 
	
	public String editSystemDocEmpty() { 
		return "editsystemdocempty"; 
		} 
	
	public String saveSystemDocuments() { 
		// Fetched without creating a session. checkSessionAndUser returns early unless this
		// session exists and holds userDetails, so the casts on session below are reached only
		// when both are present.
		HttpSession session = request.getSession(false); 
		String loginView = checkSessionAndUser();
		if (loginView != null) {
			return loginView;
		}
		String approvalDateTime = (String) model.getApprovalDateTime(); 
		// Keys are extension names. A lower-cased extension found among them rejects the upload.
		LinkedHashMap<Object, Object> invalidFileExtensions = MastersBag.getTypeDetails(MastersBag.MasterTypes.UPLOADDOCUMENT_FILE_EXTENSION,"NAME"); 
		SystemResourceHelper systemResourceHelper = new SystemResourceHelper(); 
		// A null, empty or "Invalid Date" value falls back to the current time. Both branches pass
		// the value through convertDate with the pattern "MM/dd/yyyy H:m:s".
		if(approvalDateTime!=null && !approvalDateTime.equals("") && !approvalDateTime.equals("Invalid Date")){ 
			approvalDateTime =ApplicationUtil.convertDate(approvalDateTime,"MM/dd/yyyy H:m:s"); 
		}else{ 
			approvalDateTime = ApplicationUtil.getCurrentDateTime();
			approvalDateTime = ApplicationUtil.convertDate(approvalDateTime,"MM/dd/yyyy H:m:s"); 
		}
		model.setApprovalDateTime(approvalDateTime); 
		String userId = ((UserDetails) session.getAttribute("userDetails")).getUserId(); 
		((UserDetails) session.getAttribute("userDetails")).getDocPath(); 
		String completePath = (String) session.getAttribute("completePath"); 
		String sysDocType = ""; 
		String filePathToStore = ""; 
		if(completePath!=null){
			File file = new SaferFile(completePath); 
			String fileName = file.getName();
			// Takes the text after the last dot with its case kept, so "report.PDF" gives "PDF".
			// With no dot, lastIndexOf returns -1 and the whole name is used, so "readme" gives
			// "readme".
			sysDocType = fileName.substring(fileName.lastIndexOf(".") + 1);
			String fileExtension=ApplicationUtil.getFileExtension(completePath).toLowerCase(); 
			if(invalidFileExtensions.containsKey(fileExtension)){
				// Removes completePath so a rejected file is not picked up again by a later save
				// or edit.
				request.getSession().removeAttribute("completePath");
				request.setAttribute("responseText", "failure`Invalid File Format"); 
				return "smsuccesspage"; 
			}
			filePathToStore = ApplicationUtil.getDocumentRelativePath(completePath); 
		} else{ 
			// With no upload, a single space is stored as the path and the document type stays
			// empty.
			filePathToStore = " "; 
		} 
		String systemId = model.getSystemId(); 
		model.setSystemId(systemId); 
		model.setCreatedBy(userId);
		model.setSystemDocObject(filePathToStore); 
		model.setSysDocType(sysDocType); 
		RequestStatus systemDocStatus = systemResourceHelper.addSystemDocuments(model); 
		if (systemDocStatus.isRequestSuccess()) {
			request.setAttribute("responseText", LanguageUtil.getLangProperty(request.getSession(), "com.ads.mm.stb.alert.succaddnewsysdoc"));
			request.setAttribute("responseId", systemId);
		} else { 
			// A failure message without "Create failed" is returned as
			// "authfailure`message`statusNumber". Any other failure is reported as dbfailure.
			if (systemDocStatus.getStatusMessage().indexOf("Create failed") == -1) {
				request.setAttribute("responseText", "authfailure`" + systemDocStatus.getStatusMessage() + "`"+ systemDocStatus.getStatusNumber()); 
			} else{
				request.setAttribute("responseText", "dbfailure`" + LanguageUtil.getLangProperty(request.getSession(), "")); 
			}
		}
		request.getSession().removeAttribute("completePath");
		return "smsuccesspage"; 
		} 
	
	/**
	 * Requires both systemDocumentId and systemId parameters.
	 */
	public String deleteSystemDocument() {
		String loginView = checkSessionAndUser();
		if (loginView != null) {
			return loginView;
		}
		String systemDocumentId = request.getParameter("systemDocumentId");
		String systemId = request.getParameter("systemId");
		SystemResourceHelper systemResourceHelper = new SystemResourceHelper();
		// Fetches the stored URL before deleting the record, because the path on disk cannot be
		// found once the row is gone.
		String systemDocURL = systemResourceHelper.getSystemDocURL(systemId,systemDocumentId); 
		boolean isSuccess = systemResourceHelper.deleteSystemDoc(systemId, systemDocumentId);
		// The file on disk is removed only when a URL was found and the database delete succeeded.
		// Otherwise the file stays in place.
		if (systemDocURL != null && isSuccess) {
			File tobeDeletedSystemDoc = new SaferFile(ApplicationUtil.getDocumentAbsolutePath(systemDocURL));
			if (tobeDeletedSystemDoc.exists()){
				tobeDeletedSystemDoc.delete();
			}
			request.setAttribute("responseText", "Success`" + LanguageUtil.getLangProperty(request.getSession(), "com.ads.mm.stb.alert.succudelsysdoc"));
		} else{
			// The failure response starts with a bare backtick, so its status part is empty.
			request.setAttribute("responseText", "`" + LanguageUtil.getLangProperty(request.getSession(), "com.ads.mm.stb.alert.exceoccurtodeldoc"));
		}
		return "responsepage";
	}

	public String editSystemDocumentById() { 
		HttpSession session = request.getSession(false); 
		String loginView = checkSessionAndUser();
		if (loginView != null) {
			return loginView;
		}
		String userId = ((UserDetails) session.getAttribute("userDetails")).getUserId(); 
		String approvalDateTime = (String) model.getApprovalDateTime();
		// Resolved before the model's document path is overwritten below, so it still points at
		// the old file.
		String prevSystemDoc = ApplicationUtil.getDocumentAbsolutePath(model.getPrevSystemDocObject()); 
		LinkedHashMap<Object, Object> invalidFileExtensions = MastersBag.getTypeDetails(MastersBag.MasterTypes.UPLOADDOCUMENT_FILE_EXTENSION,"NAME"); 
		// Unlike saveSystemDocuments, "Invalid Date" is not treated as missing here.
		if(approvalDateTime!=null && !approvalDateTime.equals("")){ 
			approvalDateTime = ApplicationUtil.convertDate(approvalDateTime,"MM/dd/yyyy H:m:s"); 
		}else{ 
			approvalDateTime = ApplicationUtil.getCurrentDateTime();
			approvalDateTime = ApplicationUtil.convertDate(approvalDateTime,"MM/dd/yyyy H:m:s"); 
		}
		model.setApprovalDateTime(approvalDateTime); 
		String systemId = model.getSystemId(); 
		((UserDetails) session.getAttribute("userDetails")).getDocPath(); 
		String completePath = (String) request.getSession().getAttribute("completePath"); 
		// With no new upload, the existing stored path is resolved to an absolute path. The
		// extension check, the type and the relative path below are then derived from the current
		// file.
		if(completePath==null){ 
			completePath = ApplicationUtil.getDocumentAbsolutePath(model.getSystemDocObject()); 
		}
		if(completePath!=null){ 
			File file = new SaferFile(completePath); 
			String fileName = file.getName();
			String sysDocType = fileName.substring(fileName.lastIndexOf(".") + 1);
			String fileExtension=ApplicationUtil.getFileExtension(completePath).toLowerCase(); 
			if(invalidFileExtensions.containsKey(fileExtension)){
				request.getSession().removeAttribute("completePath");
				request.setAttribute("responseText", "failure`Invalid File Format"); 
				// Rejection returns responsepage here, while saveSystemDocuments returns
				// smsuccesspage.
				return "responsepage"; 
			}
			model.setSysDocType(sysDocType); 
			String filePathToStore = ApplicationUtil.getDocumentRelativePath(completePath); 
			model.setSystemDocObject(filePathToStore); 
		}
		model.setSystemId(systemId); 
		model.setCreatedBy(userId);
		model.setLastModifiedBy(userId); 
		SystemResourceHelper systemResourceHelper = new SystemResourceHelper(); 
		if (systemResourceHelper.updateSystemDocument(model)){ 
			// The old file is deleted only after a successful update and when isNewDoc parses as
			// true. parseBoolean treats null or any text other than "true" (any case) as false.
			if (Boolean.parseBoolean(request.getParameter("isNewDoc"))){ 
				if(prevSystemDoc!= null && !prevSystemDoc.isEmpty()){ 
					File prevFileToDelete = new SaferFile(prevSystemDoc);
					if (prevFileToDelete.exists()){ 
						prevFileToDelete.delete(); 
					}
				} 
			}
			request.setAttribute("responseId", systemId);
			request.setAttribute("responseText", LanguageUtil.getLangProperty(request.getSession(), "com.ads.mm.stb.alert.succupdatesysdoc")); 
		} else{
			request.setAttribute("responseText", LanguageUtil.getLangProperty(request.getSession(), "com.ads.mm.stb.alert.exceoccurtoupdatedoc")); 
			// On failure, the document id is exposed under the attribute name "List".
			request.setAttribute("List", model.getSysDocId()); 
		} 
		request.getSession().removeAttribute("completePath"); 
		return "smsuccesspage"; 
	} 
	
	public String getSystemDocViewById() {
		String loginView = checkSessionAndUser();
		if (loginView != null) {
			return loginView;
		}
		String sysDocId = request.getParameter("sysDocId");
		String option = request.getParameter("option");
		new EnvironmentLister();
		SystemResourceHelper systemResourceHelper = new SystemResourceHelper();
		SystemDocumentVO systemDoc = systemResourceHelper.getSystemDocById(sysDocId);
		// Normalises the flag for the view: "Y" in any case becomes "1", and anything else,
		// including null, becomes "0".
		if ("Y".equalsIgnoreCase(systemDoc.getApprovalReqdFlag())) {
			systemDoc.setApprovalReqdFlag("1");
		} else {
			systemDoc.setApprovalReqdFlag("0");
		}
		request.setAttribute("systemDocId", sysDocId);
		request.setAttribute("documentDetails", systemDoc);
		String systemName = EnvironmentLister.getSystemNameById(systemDoc.getSysId());
		request.setAttribute("systemName", systemName);
		// An option of "edit" in any case selects the edit view. Any other value, or none, gives
		// the read-only view.
		if(("edit").equalsIgnoreCase(option)){
			return "documenteditdetails";
		}else{
		return "documentdetails";
		}
	}

	/**
	 * Returns null when a session exists with userDetails in it. Otherwise it sets the
	 * passwordwrong message and returns "login", which callers return straight away.
	 */
	@Override
	public String checkSessionAndUser() {
		HttpSession session = request.getSession(false);
		if (session == null) {
			request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.plsloginagin"));
			return "login";
		}
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		if (userDetails == null) {
			request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.plsloginagin"));
			return "login";
		}
		return null;
	}

	
	/**
	 * Runs without a session check. A missing systemDocName or systemId parameter makes trim()
	 * throw. The helper's result is passed unchanged to the response page.
	 */
	public String validateSystemDocName() {
		String systemDocName = request.getParameter("systemDocName").trim();
		String systemId = request.getParameter("systemId").trim();
		SystemResourceHelper systemResourceHelper = new SystemResourceHelper();
		request.setAttribute("responseText",systemResourceHelper.validateSysteDocName(systemDocName, systemId));
		return "responsepage";
	}

}
