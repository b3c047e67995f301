/*
 * Handles the project document screens: listing, adding, reading, editing and deleting documents,
 * and loading the new, view and edit forms. Each action reads request parameters or the bound form
 * model, calls ProjectHelper or ProjectDao, puts its results in request attributes and returns a
 * view name. Add and edit share the session attribute completePath, which holds the absolute path
 * of an attached file, and both remove it once they have read it. Their outcome goes to the
 * responsepage view as a backtick-separated responseText whose first field is the status.
 */
package com.brivonix.resourcemanager.servlets;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.MastersBag;
import com.ads.forms.ProjectDocumentForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.dao.IDGenerator;
import com.brivonix.resourcemanager.util.ICCConstants;
import com.brivonix.resourcemanager.util.ProjectHelper;
import com.brivonix.resourcemanager.vo.ProjectDocumentVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtilDAO;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;
import com.brivonix.util.SaferFile;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import unnamed.ProjectDao;

/**
 * This class used to manage ProjectDocument details
 */
public class ProjectDocuments extends ErwinAction<ProjectDocumentForm> {
	private static Logger log = Logger.getLogger(ProjectDocuments.class);

	/**
	 * This method used to redirect to the requested JSP page
	 * 
	 * @return String
	 */
	public String menuToolbar() {

		return "menu";
	}

	/**
	 * This method used to get ProjectDocument details
	 * 
	 * @return String
	 */
	public String getProjectDocuments() {

		// The document list of the project named by the projectId parameter is exposed as
		// projectDocuments.
		String id = request.getParameter("projectId");
		HttpSession session = request.getSession(false);
		ProjectHelper project = new ProjectHelper();
		request.setAttribute("projectDocuments", project.getProjectById(id).getProjectDocumentVO());
		return "projectdocuments";
	}

	/**
	 * This method is used to add ProjectDocument details to the database
	 * 
	 * @return String
	 */
	public String addProjectDocument() {
		HttpSession session = request.getSession(false);
		// A null or empty approval date falls back to the current date-time, and both cases go
		// through the pattern MM/dd/yyyy H:m:s. The result is written back to the model, so the
		// later read into aprovalDate sees the converted value.
		String approvedDate = model.getApprovedDateTime();
		
		ProjectDao projectDao = new ProjectDao();
		if(approvedDate != null && !approvedDate.equals(""))
			approvedDate = com.brivonix.util.ApplicationUtil.convertDate(approvedDate, "MM/dd/yyyy H:m:s");
		else
			approvedDate = com.brivonix.util.ApplicationUtil.convertDate(com.brivonix.util.ApplicationUtil.getCurrentDateTime(), "MM/dd/yyyy H:m:s");
		
		model.setApprovedDateTime(approvedDate);

		// A fresh key is drawn for every add, even one that is later refused, and the
		// concatenation with "" turns it into the String used in the success text.
		String projectDocuId =IDGenerator.getInstance().getNextKey(ICCConstants.PROJECT_DOCUMENT_TYPE)+"";
		
		String projectDocuName = model.getProjectDocName();
		String projectDocuDesc = model.getProjectDocIntendedUseDesc();
		String projectReference = model.getProjectDocReference();
		String referenceNo = model.getProjectDocReferenceNo();
		String projDocOwner = model.getProjectDocOwner();
		String aprovalDate = model.getApprovedDateTime();
		String aprovalFlag = model.getProjectDocApprovalFlag();
		  
		// The map is keyed by refused extension names, and lookups lowercase the extension before
		// checking for a key.
		LinkedHashMap extTypeCaption = (LinkedHashMap)MastersBag.getTypeDetails(MastersBag.MasterTypes.UPLOADDOCUMENT_FILE_EXTENSION,"NAME");

		// A checkbox-style "1" is stored as Y and anything else, null included, as N;
		// getProjectDocById maps it back.
		if("1".equalsIgnoreCase(aprovalFlag)) aprovalFlag = "Y";
		else aprovalFlag = "N";
		
		String projId = model.getProjectId();
		String approvedBy = model.getApprovedBy();
		String documentStatus = model.getProjectDocStatus();
		
		String docType="";
		
		String name = null;
		// docType is the text after the last dot: "C:/docs/plan.v2.pdf" gives "pdf", and a name
		// with no dot yields the whole name because lastIndexOf returns -1. Without an attachment,
		// docType stays empty and the stored attachment is a single space.
		if((name = (String) session.getAttribute("completePath")) != null) {
			docType = name.substring(name.lastIndexOf(".")+1);
		
			String fileExtension = com.brivonix.util.ApplicationUtil.getFileExtension(name);
			// An extension listed under the UPLOADDOCUMENT_FILE_EXTENSION master type is refused.
			// The refused upload is cleared from the session so a later add does not pick it up.
			if(extTypeCaption.containsKey(fileExtension.toLowerCase())) {
				session.removeAttribute("completePath");
				request.setAttribute("responseText", "failure`Invalid File Format");
				return "responsepage";
			}
			// Only the path relative to the document folder is persisted, not the absolute upload
			// path.
			name = com.brivonix.util.ApplicationUtil.getDocumentRelativePath(name);
		} else
			name = " ";
		
		// This requires an existing session that holds userDetails; its user id becomes the
		// document's creator.
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();

		ProjectDocumentVo documentVo = new ProjectDocumentVo();
		documentVo.setProjDocName(projectDocuName);
		documentVo.setProjDocType(docType);
		documentVo.setProjDocIntededUseDescr(projectDocuDesc);
		documentVo.setProjectDocReference(projectReference);
		documentVo.setProjDocRefNumber(referenceNo);
		documentVo.setProjDocOwner(projDocOwner);
		documentVo.setProjDocId(projectDocuId);
		documentVo.setProjId(projId);
		documentVo.setCreatedBy(userId);
		documentVo.setAttachDoc(name);
		documentVo.setApprovedBy(approvedBy);
		documentVo.setAprovalDate(aprovalDate);
		documentVo.setDocumentStatus(documentStatus);
		documentVo.setApprovalFlag(aprovalFlag);
		documentVo.setDocumentLink(model.getDocumentLink());
		
		// Success answers success`id`message. A failure whose message lacks "Create failed"
		// answers authfailure`message`statusNumber, and any other failure answers dbfailure with
		// localized text.
		RequestStatus requestStatus = ProjectDao.addProjectDocument(documentVo);
		if (requestStatus.isRequestSuccess())
			request.setAttribute("responseText", "success`" + projectDocuId+ "`New Document Added Successfully");
		else if(requestStatus.getStatusMessage().indexOf("Create failed") == -1)
			request.setAttribute("responseText", "authfailure`"+requestStatus.getStatusMessage()+"`"+requestStatus.getStatusNumber());
		else
			request.setAttribute("responseText", "dbfailure`"+LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.expoccrnotsaveprjdoc"));
		// The attachment is cleared whichever response was chosen, so a later add starts without
		// it.
		session.removeAttribute("completePath");
		
		return "responsepage";
	}

	/**
	 * This method is to get ProjectDocument details by using Project Document id
	 * 
	 * @return String
	 */
	public String getProjectDocById() {
		HttpSession session = request.getSession(false);
		// The projId parameter carries a document id here; when it is absent, a request attribute
		// of the same name is used instead.
		String projDocid = request.getParameter("projId");
		
		if(projDocid == null) projDocid = (String)request.getAttribute("projId");

		ProjectHelper project = new ProjectHelper();
		ProjectDocumentVo documentVo = project.getProjectDocById(projDocid);
		// Y becomes "1" and every other value becomes "0", the reverse of the mapping used when
		// saving.
		if ("Y".equalsIgnoreCase(documentVo.getApprovalFlag()))
			documentVo.setApprovalFlag("1");
		else
			documentVo.setApprovalFlag("0");
		

		request.setAttribute("projectVo", documentVo);
		request.setAttribute("id", "1");
		return "docdetails";
	}

	/**
	 * This method is used to update the ProjectDocument details
	 * 
	 * @return String
	 */
	public String editProjectDocById() {
		String docType="";
		// The approval date is normalized with the same rules and pattern as in
		// addProjectDocument.
		String approvedDate = model.getApprovedDateTime();
		if(approvedDate != null && !approvedDate.equals(""))
			approvedDate = com.brivonix.util.ApplicationUtil.convertDate(approvedDate, "MM/dd/yyyy H:m:s");
		else
			approvedDate = com.brivonix.util.ApplicationUtil.convertDate(com.brivonix.util.ApplicationUtil.getCurrentDateTime(), "MM/dd/yyyy H:m:s");
		
		model.setApprovedDateTime(approvedDate);
		HttpSession session = request.getSession(false);

		String projectDocuName = model.getProjectDocName();
		String projectDocuDesc = model.getProjectDocIntendedUseDesc();
		String projectReference = model.getProjectDocReference();
		String referenceNo = model.getProjectDocReferenceNo();
		String projDocOwner = model.getProjectDocOwner();
		// projId holds the document id, while projectId below holds the owning project.
		String projId = model.getProjectDocId();
		String projectId = model.getProjectId();
		LinkedHashMap extTypeCaption = (LinkedHashMap)MastersBag.getTypeDetails(MastersBag.MasterTypes.UPLOADDOCUMENT_FILE_EXTENSION,"NAME");

		// With no new upload, the relative path sent back in the form must pass
		// isInsideDocumentFolder before it is resolved against the document folder. This check
		// uses request.getSession(), which creates a session if none exists.
		if (request.getSession().getAttribute("completePath") == null
				&& !isInsideDocumentFolder(model.getProjectDocObject())) {
			request.setAttribute("responseText", "failure`Invalid File Path");
			return "responsepage";
		}
		
		// Despite its name, oldFilePath is the file to attach after the edit: the new upload when
		// there is one, otherwise the absolute form of the path already on the form.
		String oldFilePath = (String) request.getSession().getAttribute("completePath") == null ? 
				com.brivonix.util.ApplicationUtil.getDocumentAbsolutePath(model.getProjectDocObject()) : (String) request.getSession().getAttribute("completePath");
		ProjectDao projectDao = new ProjectDao();
		ProjectDocumentVo documentVo = new ProjectDocumentVo();
		String staleDocumentPath = null;
		// An empty path leaves attachDoc unset on the value object and docType empty.
		if(!StringUtils.isEmpty(oldFilePath)) {
			docType = oldFilePath.substring(oldFilePath.lastIndexOf(".")+1);
			String fileExtension = com.brivonix.util.ApplicationUtil.getFileExtension(oldFilePath);
			if(extTypeCaption.containsKey(fileExtension.toLowerCase())) {
				session.removeAttribute("completePath");
				request.setAttribute("responseText", "failure`Invalid File Format");
				return "responsepage";
			}
			documentVo.setAttachDoc(com.brivonix.util.ApplicationUtil.getDocumentRelativePath(oldFilePath));
			
			DatabaseUtilDAO dbUtilDAO = new DatabaseUtilDAO();
			// The path currently stored for this document id is read under the MM_PROJECT_ID
			// object type, so it can be compared with the path being saved.
			String oldDocumentPath = dbUtilDAO.getDocumentDetails(projId, AMMObjectTypes.MM_PROJECT_ID).getObjectDocumentPath();
			// The previously stored file is deleted when the path changed, compared ignoring case.
			// This happens only after the update below succeeds.
			if(!  oldFilePath.equalsIgnoreCase(oldDocumentPath) && !StringUtils.isEmpty(oldDocumentPath)) {
				staleDocumentPath = oldDocumentPath;
			}
		}
		
		String documentStatus = model.getProjectDocStatus();
		String approvedBy = model.getApprovedBy();
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		String aprovalFlag = model.getProjectDocApprovalFlag();
		String aprovalDate = model.getApprovedDateTime();
		if("1".equalsIgnoreCase(aprovalFlag)) aprovalFlag = "Y";
		else aprovalFlag = "N";

		documentVo.setProjDocName(projectDocuName);
		documentVo.setProjDocType(docType);
		documentVo.setProjDocIntededUseDescr(projectDocuDesc);
		documentVo.setProjectDocReference(projectReference);
		documentVo.setProjDocRefNumber(referenceNo);
		documentVo.setProjDocOwner(projDocOwner);
		documentVo.setProjDocId(projId);
		documentVo.setProjId(projectId);
		documentVo.setLastModifiedBy(userId);
		documentVo.setDocumentStatus(documentStatus);
		documentVo.setApprovalFlag(aprovalFlag);
		documentVo.setApprovedBy(approvedBy);
		documentVo.setAprovalDate(aprovalDate);
		documentVo.setDocumentLink(model.getDocumentLink());

		// On success, the replaced file is removed and the attach and completePath session entries
		// are cleared, and the response is success`projectId`message. On failure, only
		// completePath is cleared and the response starts with an empty status field.
		boolean stats = ProjectDao.updateProjectDocument(documentVo);
		if (stats) {
			if(staleDocumentPath != null) {
				// The file is removed through SaferFile, a missing file is skipped, and the
				// boolean result of delete is not checked.
				File file = new SaferFile(staleDocumentPath);
				if(file.exists()) {
					file.delete();
				}
			}
			session.removeAttribute("attach");
			session.removeAttribute("completePath");
			request.setAttribute("responseText",
					"success"+"`"+projectId+"`"+ LanguageUtil.getLangProperty(session,
							"com.ads.mm.stb.alert.susupdateprjdoc"));
		} else {
			session.removeAttribute("completePath");
			request.setAttribute("responseText", "`" + LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.exeoccurnotmodifydoc"));
		}
		return "responsepage";
	}

	/**
	 * An empty or null path counts as inside the folder, because there is nothing to resolve.
	 * Backslashes become forward slashes before normalizing, and the path is refused if it is
	 * absolute to Path or File, starts with "/", or still begins with a ".." element. For example,
	 * "docs/../../etc" normalizes to "../etc" and is refused, while "a\b.txt" becomes "a/b.txt"
	 * and is accepted. Because Path.startsWith compares whole name elements, "..x/y" is not
	 * treated as "..". A path that Paths.get cannot parse returns false.
	 */
	private static boolean isInsideDocumentFolder(String relativePath) {
		if (StringUtils.isEmpty(relativePath)) return true;
		try {
			String unified = relativePath.replace('\\', '/');
			Path path = Paths.get(unified).normalize();
			return !path.isAbsolute() && !new File(relativePath).isAbsolute()
					&& !unified.startsWith("/") && !path.startsWith("..");
		} catch (InvalidPathException e) {
			return false;
		}
	}

	/**
	 * This method is used to delete ProjectDocument details
	 * 
	 * @return String
	 */
	@lombok.SneakyThrows
	public String deleteProjectDoc() {
		// SneakyThrows lets the IOException from getWriter propagate without being declared.
		HttpSession session = request.getSession(false);
		String projectDocuId = request.getParameter("projDocId");
		String projectId = request.getParameter("projId");
		PrintWriter out = response.getWriter();
		ProjectDao projectDao = new ProjectDao();
		// The stored file name is read before the row is deleted, since afterwards there is
		// nothing to look it up from.
		String oldFilePath = projectDao.getProjectDocumentFixtureFileName(projectId, projectDocuId);
		boolean flag = ProjectDao.deleteProjectDocument(projectId, projectDocuId);
		// The file is removed only when the row was deleted and a stored name was found. A null
		// name gives the failure text even if the row is gone, and success answers true`message.
		if(oldFilePath !=  null &&  flag) {
			File file = new SaferFile(com.brivonix.util.ApplicationUtil.getDocumentAbsolutePath(oldFilePath));
			if(file.exists())
				file.delete();
			
			request.setAttribute("responseText", "true"+"`"+LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.susdelprjdoc"));
		} else {
			request.setAttribute("responseText", "`" + LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.exeoccurnotdelthedocdet"));
		}
		return "responsepage";
	}
	
	/**
	 * This method is used to load ProjectDocumnet Form
	 * @return String
	 */
	public String loadNewProjectDocumentForm(){
		// A new form receives the project's name and the names of its existing documents, with
		// flag "new".
		String projectId = request.getParameter("projectId");
		String projName = ApplicationUtil.getProjectName(projectId);
		request.setAttribute("projectId", projectId);
		request.setAttribute("projectName", projName);
		ProjectHelper projHelper =new ProjectHelper();
		ArrayList<String> projectDcoumentNames = projHelper.getProjectDcoumentNames(projectId);
		request.setAttribute("projDocNamesList", projectDcoumentNames);
		request.setAttribute("flag", "new");
		return "loadprojectdocumentform";
	}
	
	/**
	 * This method is used to load ProjectDocumnet Form
	 * @return String
	 */
	public String viewProjDocumentDetails(){
		// The view form is filled from the docId and projectId parameters, with flag "view".
		String projDocId = request.getParameter("docId");
		String projectId = request.getParameter("projectId");
		ProjectHelper projHelper =new ProjectHelper();
		ProjectDocumentVo documentVo = projHelper.getProjectDocumentDetails(projectId, projDocId);
		request.setAttribute("projectVo", documentVo);
		request.setAttribute("flag", "view");
		return "loadprojectdocumentform";
	}
	
	/**
	 * This method is used to load ProjectDocumnet Form
	 * @return String
	 */
	public String loadEditProjectDocumentForm(){
		String projDocId = request.getParameter("docId");
		String projectId = request.getParameter("projectId");
		ProjectHelper projHelper =new ProjectHelper();
		String projectName = ApplicationUtil.getProjectName(projectId);
		ProjectDocumentVo documentVo = projHelper.getProjectDocumentDetails(projectId, projDocId);
		request.setAttribute("projectVo", documentVo);
		request.setAttribute("projectId", projectId);
		request.setAttribute("projectDocId", projDocId);
		request.setAttribute("projectName", projectName);
		ArrayList<String> projectDcoumentNames = projHelper.getProjectDcoumentNames(projectId);
		// The document's own name is taken out of the list so that only the other documents' names
		// remain. List.remove drops only the first match, so a duplicated name stays once.
		projectDcoumentNames.remove(documentVo.getProjDocName());
		request.setAttribute("projDocNamesList", projectDcoumentNames);
		request.setAttribute("flag", "edit");
		return "loadprojectdocumentform";
	}

}
