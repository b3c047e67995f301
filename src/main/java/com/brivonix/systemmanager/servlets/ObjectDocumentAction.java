/*
 * Handles document records for system environments and for general objects, plus support files.
 * Save and update actions read form fields from model and take the attachment path from the
 * session attribute completePath when it is set. They reject files whose lower-cased extension is
 * a key of the UPLOADDOCUMENT_FILE_EXTENSION master map, fill an ObjectDocumentVO and pass it to a
 * helper or DAO. They then put a backtick-separated reply in the responseText request attribute
 * and return a view name. Read actions either set request attributes for a view or write JSON or
 * file bytes to the response and return null; the save actions clear completePath before every
 * normal return, so one upload serves one save.
 */
package com.brivonix.systemmanager.servlets;

import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.common.MastersBag;
import com.ads.forms.ObjectDocumentForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.servlets.PermissionServiceUtil;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.util.SystemEnvironmentHelper;
import com.brivonix.systemmanager.vo.ObjectDocumentVO;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;
import com.brivonix.util.SaferFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.codehaus.jackson.map.ObjectMapper;
import org.owasp.esapi.ESAPI;

import unnamed.BusinessTermCache;
import unnamed.ColumnIndexResolver;
import unnamed.DocumentHelper;
import unnamed.NodeDataManager;
import unnamed.PermissionKeyBuilder;

/**
 * Action methods return a view name such as responsepage, or null once they have written the
 * response body themselves.
 */
public class ObjectDocumentAction extends ErwinAction<ObjectDocumentForm> {

    // Logging Enabled
    private static final Logger logger = Logger.getLogger(ObjectDocumentAction.class);
    
    
    /**
     * This checkSessionAndUser() method checks that the request has a session with logged-in user details.
     * @return "login" when the session or the user is missing, otherwise null
     */
    @Override
    public String checkSessionAndUser(){
        HttpSession session=null;
        UserDetails userDetails=null;       // Initializing.
        
        // getSession(false) returns null rather than creating a session, so a visitor without one
        // goes to login; the assignment inside the test keeps the session for the user check
        // below.
        if((session = request.getSession(false))==null){
            request.setAttribute("passwordwrong",LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.plsloginagin"));
            return "login";
        }
        else if((userDetails=(UserDetails)session.getAttribute("userDetails"))==null){
            request.setAttribute("passwordwrong",LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.plsloginagin"));
            return "login";
        }
        return null;
    }

    /**
     * This method used to load the system environment documents grid.
     * It gets all the documents of the given system environment.
     * @return envdocuments
     */
	public String loadEnvironmentDocuments() {
		// Checks Whether User Logged in or Not.
		checkSessionAndUser();
		// Both envId and modulename are required, since trim() on a missing parameter throws
		// NullPointerException.
		String envId = request.getParameter("envId").trim();
		String modulename = request.getParameter("modulename").trim();
		/* DAO Class Initialization */
		ColumnIndexResolver moduleDAOObj = new ColumnIndexResolver();
		// The DAO's document list for the environment goes to the envdocuments view under
		// envDocuments, alongside modulename.
		request.setAttribute("envDocuments", moduleDAOObj.getDocumentsByEnvId(envId));
		// picking the moduleName using Remote Parameter
		request.setAttribute("modulename", modulename);
		return "envdocuments";
	}

	/**
	 * Checks a proposed document name against environment envId through SystemEnvironmentHelper
	 * and passes the helper's answer back as responseText unchanged; both parameters are required
	 * because both are trimmed.
	 */
	public String validateSystemEnvDocName() {
		String docName = request.getParameter("envDocName").trim();
		String envId = request.getParameter("envId").trim();
		SystemEnvironmentHelper systemEnvHelperObj = new SystemEnvironmentHelper();
		request.setAttribute("responseText", systemEnvHelperObj.validateSystemEnvDocName(docName, envId));

		return "responsepage";
	}

	/**
	 * This saveSystemEnvironmentDocuments() method is used for Saving a system environment document.
	 * 
	 * @return responsepage.
	 */
	public String saveSystemEnvironmentDocuments() {
		// session
		HttpSession session = request.getSession(false);
		// Checks Whether User Logged in or Not.
		checkSessionAndUser();
		SystemEnvironmentHelper systemEnvironmentHelperObj = new SystemEnvironmentHelper();
		ObjectDocumentVO documentVoObj = new ObjectDocumentVO();
		String approvedDate = model.getApprovedDate();
		String objectDocName = model.getObjectDocName();
		String objectDocPurpose = model.getObjecttDocIntendedUseDesc();
		String objectDocOwner = model.getObjectDocOwner();
		String objectId = model.getObjectId();
		String objectDocStatus = model.getObjecttDocStatus();
		String approvedBy = model.getApprovedBy();
		String objectDocApprovalFlag = model.getObjectDocApprovalFlag();
		String docType = "";
		String attachmentFile = null;
		LinkedHashMap typeDetails = MastersBag.getTypeDetails(MastersBag.MasterTypes.UPLOADDOCUMENT_FILE_EXTENSION, "NAME");
		// An attachment path in the session attribute completePath takes priority over the form's
		// objectDocObject; the session value is read once for the null test and again as the
		// result.
		attachmentFile = ((String) request.getSession().getAttribute("completePath")) == null ? model.getObjectDocObject() : (String) request.getSession().getAttribute("completePath");

		// Type detection is skipped when there is no attachment, including the literal text null,
		// so docType stays empty and the VO's type is left unset.
		if (!(attachmentFile == null || "null".equals(attachmentFile) || "".equalsIgnoreCase(attachmentFile))) {
			// The type is everything after the last dot, e.g. reports\plan.v2.pdf gives pdf; with
			// no dot lastIndexOf is -1, so the whole path becomes the type.
			docType = attachmentFile.substring(attachmentFile.lastIndexOf(".") + 1);
			// A lower-cased extension that is a key of the master map rejects the upload, and
			// completePath is removed so the rejected path is not picked up by the next save.
			if (typeDetails.containsKey(ApplicationUtil.getFileExtension(attachmentFile).toLowerCase())) {
				request.getSession().removeAttribute("completePath");
				request.setAttribute("responseText", "failure`Invalid File Format");
				return "responsepage";
			}
			documentVoObj.setObjectDocType(docType);
			// The VO keeps the path relative to the documents folder, while the type was taken
			// from the full path above.
			attachmentFile = ApplicationUtil.getDocumentRelativePath(attachmentFile);
		}
		// The user comes from the session captured at the start of the method; its id is recorded
		// as the creator.
		UserDetails userdetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userdetails.getUserId();
		String documentLink = model.getDocumentLink();
		// Set the Values from the form to VO
		documentVoObj.setObjectDocName(objectDocName);
		documentVoObj.setObjecttDocIntendedUseDesc(objectDocPurpose);
		documentVoObj.setObjectId(objectId);
		documentVoObj.setObjectDocOwner(objectDocOwner);
		documentVoObj.setCreatedBy(userId);
		documentVoObj.setDocumentLink(documentLink);
		documentVoObj.setObjecttDocStatus(objectDocStatus);
		documentVoObj.setObjectDocObject(attachmentFile);
		documentVoObj.setApprovedDate(approvedDate);
		documentVoObj.setApprovedBy(approvedBy);
		documentVoObj.setObjectDocApprovalFlag(objectDocApprovalFlag);

		// addEnvironmentDocuments methods returns the returnFlagObj as
		// positive if it is added successfully
		RequestStatus returnFlagObj;
		// The helper's RequestStatus picks the reply: success text, or on failure dbfailure with
		// localized text when the message contains Create failed, otherwise
		// authfailure`message`number built from the status.
		if ((returnFlagObj = systemEnvironmentHelperObj.addEnvironmentDocuments(documentVoObj)).isRequestSuccess()) {
			request.setAttribute("responseText", "success`Successfully Added New Document");
		} else {
			if (returnFlagObj.getStatusMessage().indexOf("Create failed") == -1) {
				request.setAttribute("responseText", "authfailure`" + returnFlagObj.getStatusMessage() + "`" + returnFlagObj.getStatusNumber());
			} else {
				request.setAttribute("responseText", "dbfailure`" + LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.expoccrnotsaveprjdoc"));
			}
		}
		// completePath is cleared after success and failure alike, so a stored attachment path is
		// used by a single save.
		session.removeAttribute("completePath");
		return "responsepage";
	}

	/**
	 * <pre>
	 * This deleteEnvironmentDoc() method is used for delete the Selected Environment Document.
	 * </pre>
	 * 
	 * @return responsepage.
	 */
	public String deleteEnvironmentDoc() {
		// Checks Whether User Logged in or Not.
		checkSessionAndUser();
		boolean ifdeleted = false;
		String delAbsolutePath = null;
		/* DAO Class Initialization */
		ColumnIndexResolver moduleDAOObj = new ColumnIndexResolver();
		String documentobjectId = request.getParameter("documentobjectId");
		String documentobjecttypeId = request.getParameter("documentobjecttypeId");
		// The stored file's location is derived from the document id and object type id rather
		// than from a client path, then resolved to an absolute path.
		String docFilePath = ColumnIndexResolver.buildEnvDocumentKey(documentobjectId, documentobjecttypeId);
		delAbsolutePath = ApplicationUtil.getDocumentAbsolutePath(docFilePath);
		// The file on disk is removed only when canDeleteDocument returns true and the key
		// resolved to a path; that boolean is what the client receives as responseText.
		if ((ifdeleted = moduleDAOObj.canDeleteDocument(documentobjectId, documentobjecttypeId)) && delAbsolutePath != null) {
			File delfile = new SaferFile(delAbsolutePath);
			if (delfile.exists())
				delfile.delete();
		}

		request.setAttribute("responseText", ifdeleted);
		return "responsepage";
	}

	/**
	 * <pre>
	 * This getEnvDocById() method is used to get the Environment Document
	 * Details By Doc.
	 * </pre>
	 * 
	 * @return STRING(servlet mapping file)
	 */
	public String getEnvDocById() {
		// The VO only carries the document id and the docfilepath parameter into getEnvDocumentVo;
		// the VO that comes back is shown by the editenvdocdetails view as objectVo.
		ObjectDocumentVO documentVoObj = new ObjectDocumentVO();
		/* DAO Class Initialization */
		ColumnIndexResolver moduleDAOObj = new ColumnIndexResolver();
		checkSessionAndUser();
		String objectOption = request.getParameter("option");
		String documentId = request.getParameter("documentId");
		String filePath = request.getParameter("docfilepath");
		// Falls back to the request attribute when the parameter is missing
		if (documentId == null) {
			documentId = (String) request.getAttribute("documentId");
		}
		documentVoObj.setObjectDocId(documentId);
		documentVoObj.setObjectDocObject(filePath);

		request.setAttribute("objectVo", moduleDAOObj.getEnvDocumentVo(documentVoObj));
		return "editenvdocdetails";
	}

	/**
	 * <pre>
	 * This editEnvDocById() method is used to edit the Environment
	 * Document Details By Doc.
	 * </pre>
	 * 
	 * @return STRING(servlet mapping file)
	 */
	public String editEnvDocById() {
		/* DAO Class Initialization */
		ColumnIndexResolver moduleDAOObj = new ColumnIndexResolver();
		String docType = "";
		/* Session Initialization */
		HttpSession session = request.getSession(false);
		String objectDocName = model.getObjectDocName();
		String objectDocPurpose = model.getObjecttDocIntendedUseDesc();
		String objectDocOwner = model.getObjectDocOwner();
		String objectDocId = model.getObjectDocId();
		String objectId = model.getObjectId();
		String approvedDate = model.getApprovedDate();
		String lastModifiedDate = model.getLastModifiedDate();
		LinkedHashMap typeDetails = MastersBag.getTypeDetails(MastersBag.MasterTypes.UPLOADDOCUMENT_FILE_EXTENSION, "NAME");
		// The new attachment is completePath when set, otherwise the form's stored relative path
		// made absolute, so both branches are compared in absolute form against delAbsolutePath
		// below.
		String fetchedAttachmentFile = (((String) request.getSession().getAttribute("completePath")) == null ? ApplicationUtil.getDocumentAbsolutePath(model.getObjectDocObject()) : (String) request.getSession().getAttribute("completePath"));
		// The current file's key is built from the document id and objectId, the same builder
		// deleteEnvironmentDoc uses.
		String docFilePath = ColumnIndexResolver.buildEnvDocumentKey(objectDocId, objectId);
		String delAbsolutePath = ApplicationUtil.getDocumentAbsolutePath(docFilePath);
		String objectDocApprovalFlag = model.getObjectDocApprovalFlag();
		String objectDocstatus = model.getObjecttDocStatus();
		String approvedBy = model.getApprovedBy();
		ObjectDocumentVO documentVoObj = new ObjectDocumentVO();
		//get the file as absolute path
		if (fetchedAttachmentFile == null || "".equals(fetchedAttachmentFile)) {
			// With no new attachment the current stored file path is kept and its extension gives
			// docType.
			documentVoObj.setObjectDocAttachment(delAbsolutePath);
			if (delAbsolutePath != null) {
				docType = delAbsolutePath.substring(delAbsolutePath.lastIndexOf(".") + 1);
			}
		} else {
			// A blocked extension ends the edit before any file is deleted, and completePath is
			// cleared.
			if (typeDetails.containsKey(ApplicationUtil.getFileExtension(fetchedAttachmentFile).toLowerCase())) {
				request.getSession().removeAttribute("completePath");
				request.setAttribute("responseText", "failure`Invalid File Format");
				return "responsepage";
			}
			docType = fetchedAttachmentFile.substring(fetchedAttachmentFile.lastIndexOf(".") + 1);
			documentVoObj.setObjectDocAttachment(fetchedAttachmentFile);
		}
		// The old file is deleted only when an attachment exists and its absolute path differs,
		// ignoring case, from the current one; saving the same file again keeps it on disk.
		if (fetchedAttachmentFile != null && !"".equals(fetchedAttachmentFile)) {
			// delete the old file from path if updated file is different
			if (!fetchedAttachmentFile.equalsIgnoreCase(delAbsolutePath)) {
				if (delAbsolutePath != null) {
					File delfile = new SaferFile(delAbsolutePath);
					if (delfile.exists())
						delfile.delete();
				}
			}
		}
		// Store the attachment as a path relative to the documents folder
		documentVoObj.setObjectDocAttachment(ApplicationUtil.getDocumentRelativePath(fetchedAttachmentFile));
		// session is the one fetched without creation at the start; the user's id is recorded as
		// last modifier.
		UserDetails userdetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userdetails.getUserId();

		documentVoObj.setObjectId(objectId);
		documentVoObj.setObjectDocName(objectDocName);
		documentVoObj.setObjectDocType(docType);
		documentVoObj.setLastModifiedBy(userId);
		documentVoObj.setObjectDocOwner(objectDocOwner);
		documentVoObj.setObjecttDocIntendedUseDesc(objectDocPurpose);
		documentVoObj.setObjectDocId(objectDocId);
		documentVoObj.setDocumentLink(model.getDocumentLink());
		documentVoObj.setApprovedDate(approvedDate);
		documentVoObj.setObjectDocObject(fetchedAttachmentFile);
		documentVoObj.setObjectDocApprovalFlag(objectDocApprovalFlag);
		documentVoObj.setApprovedBy(approvedBy);
		documentVoObj.setObjecttDocStatus(objectDocstatus);
		documentVoObj.setLastModifiedDate(lastModifiedDate);

		boolean returnFlagObj;
		// updateEnvDocument returns true if the document is updated successfully
		if ((returnFlagObj = moduleDAOObj.updateEnvDocument(documentVoObj))) {
			session.removeAttribute("attach");
			session.removeAttribute("completePath");
			request.setAttribute("responseText", "success`" + LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.susupdateprjdoc"));
		} else {
			session.removeAttribute("completePath");
			request.setAttribute("responseText", "`" + LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.exeoccurnotmodifydoc"));
		}

		return "responsepage";
	}

    
    /**
     * Follows the saveSystemEnvironmentDocuments flow, but with no extension check, keeps the
     * attachment path as given instead of making it relative, and saves through
     * BusinessTermCache.addBgmSupportFile.
     */
    public String saveBGMSupportFiles(){
        
        HttpSession session=null;
        RequestStatus requestStatus=null;
        
        session=request.getSession(false);
        
        //Checks Whether User Logged in or Not.
        checkSessionAndUser();
        
        ObjectDocumentVO docVO=new ObjectDocumentVO();
        
        String objectDocName=model.getObjectDocName();
        
        String objecttDocIntendedUseDesc=model.getObjecttDocIntendedUseDesc();
        
        String objectId=model.getObjectId();
        
        String attachmentFile=((String)request.getSession().getAttribute("completePath")) == null ? model.getObjectDocObject() : (String)request.getSession().getAttribute("completePath");
        // The type is the text after the last dot; empty, missing or literal null attachments
        // leave the type unset.
        if(attachmentFile!=null&&!"null".equals(attachmentFile)&&!"".equalsIgnoreCase(attachmentFile))
            docVO.setObjectDocType(attachmentFile.substring(attachmentFile.lastIndexOf(".")+1));
         
        UserDetails userdetails=(UserDetails)session.getAttribute("userDetails");
        String userId=userdetails.getUserId();
        String documentLink=model.getDocumentLink();
        
        docVO.setObjectDocName(objectDocName);
        docVO.setObjecttDocIntendedUseDesc(objecttDocIntendedUseDesc);
        docVO.setObjectId(objectId);

        docVO.setCreatedBy(userId);
        docVO.setDocumentLink(documentLink);
        docVO.setObjectDocObject(attachmentFile);
        
          BusinessTermCache businessTermCacheobj=new  BusinessTermCache();
        
        //addBgmSupportFile returns the positive request status bean if it is added successfully
        if((requestStatus=businessTermCacheobj.addBgmSupportFile(docVO)).isRequestSuccess()){
            request.setAttribute("responseText","success`Successfully Added New File");
        }
        else{
            if(requestStatus.getStatusMessage().indexOf("Create failed")== -1){
               request.setAttribute("responseText","authfailure`"+requestStatus.getStatusMessage()+"`"+requestStatus.getStatusNumber());
            }else{
               request.setAttribute("responseText","dbfailure`"+LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.expoccrnotsaveprjdoc"));
            }
        }
        session.removeAttribute("completePath");
        return "responsepage";
    }

    /**
     * Adds a document to any object given by objectId and objectTypeId through
     * DocumentHelper.addDocumentRecord; the attachment is taken only from completePath in the
     * session, never from the form.
     */
    public String addDocument(){
        
        HttpSession session=null;
        RequestStatus requestStatus=null;
        
        session=request.getSession(false);
        
        //Checks Whether User Logged in or Not.
        checkSessionAndUser();
        
        ObjectDocumentVO docVO=new ObjectDocumentVO();
        
        String objectDocName=model.getObjectDocName();
        
        String objecttDocIntendedUseDesc=model.getObjecttDocIntendedUseDesc();
        
        String objectId=model.getObjectId();
        String objectTypeId=model.getObjectTypeId();
        String objecttDocStatus=model.getObjecttDocStatus();
        String approvedBy=model.getApprovedBy();
        String objectDocApprovalFlag=model.getObjectDocApprovalFlag();
        String approvedDate=model.getApprovedDate();
        
        UserDetails userDeatils=(UserDetails)session.getAttribute("userDetails");
        String docFilePath=userDeatils.getDocPath();
        String completePath = (String)session.getAttribute("completePath");
        String docType="";
        String attachmentFile=null;
        SaferFile file=null;
        LinkedHashMap typeDetails = MastersBag.getTypeDetails(MastersBag.MasterTypes.UPLOADDOCUMENT_FILE_EXTENSION, "NAME");
        DocumentHelper helperObj=new DocumentHelper(userDeatils);
        NodeDataManager nodeDataimpl=new NodeDataManager(userDeatils);
        // docType comes from the file name after its last dot via getName, so dots in folder names
        // do not affect it; e.g. a path ending in plan.v2.docx gives docx.
        if(completePath!=null){
        file=new SaferFile(completePath);
        String fileName=file.getName();
        int i=fileName.lastIndexOf(".")+1;
       docType=fileName.substring(i);
       // A blocked extension clears completePath and ends the action before any record is written.
       if (typeDetails.containsKey(ApplicationUtil.getFileExtension(completePath).toLowerCase())) {
		    request.getSession().removeAttribute("completePath");
		    request.setAttribute("responseText", "failure`Invalid File Format");
			return "responsepage";
		}
       // The record stores the path relative to the documents folder.
       attachmentFile=ApplicationUtil.getDocumentRelativePath(completePath);
        }else{
        // Without an upload a single space is stored as the attachment and docType stays empty.
        attachmentFile=" ";
      }
         
        // This reads the same userDetails session attribute as userDeatils above; its id is
        // recorded as creator.
        UserDetails userdetails=(UserDetails)session.getAttribute("userDetails");
        String userId=userdetails.getUserId();
        String documentLink=model.getDocumentLink();
        String objectDocOwner= model.getObjectDocOwner();
        
        docVO.setObjectDocName(objectDocName);
        docVO.setObjecttDocIntendedUseDesc(objecttDocIntendedUseDesc);
        docVO.setObjectId(objectId);

        docVO.setCreatedBy(userId);
        docVO.setDocumentLink(documentLink);
        docVO.setObjectDocObject(attachmentFile);
        docVO.setObjectDocType(docType);
        docVO.setObjectDocOwner(objectDocOwner);
        docVO.setObjectTypeId(objectTypeId);
        docVO.setObjecttDocStatus(objecttDocStatus);
        docVO.setApprovedDate(approvedDate);
        docVO.setApprovedBy(approvedBy);
        docVO.setObjectDocApprovalFlag(objectDocApprovalFlag);
        
        
        
        //addDocumentRecord(docVO) methods returns the positive request status bean if it is added successfully
        if((requestStatus=helperObj.addDocumentRecord(docVO)).isRequestSuccess()){
            request.setAttribute("responseText","success`Successfully Added New File");
        }
        else{
            if(requestStatus.getStatusMessage().indexOf("Create failed")== -1){
               request.setAttribute("responseText","authfailure`"+requestStatus.getStatusMessage()+"`"+requestStatus.getStatusNumber());
            }else{
               request.setAttribute("responseText","dbfailure`"+LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.expoccrnotsaveprjdoc"));
            }
        }
        session.removeAttribute("completePath");
        return "responsepage";
    }
    
    /**
     * objectId is required because it is trimmed; supportfiles is set only when objectType is
     * present, though loadDocuments receives just objectId and objectTypeId.
     */
    public String loadDocumentsGrid(){
        
		// Checks Whether User Logged in or Not.
		checkSessionAndUser();
		
		HttpSession session=null;
		UserDetails useDetails=(UserDetails)(session=request.getSession(false)).getAttribute("userDetails");
		String objectId=request.getParameter("objectId").trim();
		String objectType=request.getParameter("objectType");
		String objectTypeId=request.getParameter("objectTypeId");
		
		if(objectType!=null){
			DocumentHelper helperObj=new DocumentHelper(useDetails);
			request.setAttribute("supportfiles",helperObj.loadDocuments(objectId,objectTypeId));
		}
		return "documentsgrid";
    }
    
    
    @SneakyThrows
    public String loadRichMedia(){
        
        
        //Checks Whether User Logged in or Not.
        checkSessionAndUser();

        HttpSession session=null;
        UserDetails useDetails=(UserDetails)(session=request.getSession(false)).getAttribute("userDetails");

        String objectId=request.getParameter("objectId").trim();
        String objectType=request.getParameter("objectType").trim();
        String objectTypeId=request.getParameter("objectTypeId");

        // The list starts empty, so the response body is the JSON array [] when nothing is loaded.
        List list=new ArrayList();

        if(objectType!=null){
            DocumentHelper helperObj=new DocumentHelper(useDetails);
            list=helperObj.loadDocuments(objectId,objectTypeId);
        }
        // The writer is closed by try-with-resources, and null is returned because the body is
        // already written.
        try(PrintWriter out=response.getWriter()){
            response.setContentType("application/json");
            out.print(new ObjectMapper().writeValueAsString(list));
        }
        
        return null;
        
    }
    
    @SneakyThrows
    public String getDocumentDetailsByDocId(){
        
        //Checks Whether User Logged in or Not.
        checkSessionAndUser();

        // The VO from getDocumentVo(objectDocId) is serialized with the Jackson ObjectMapper and
        // written as the JSON body; no view is rendered.
        DocumentHelper docObj=new DocumentHelper();
        
        String objectDocId=request.getParameter("objectDocId");
       
        try(PrintWriter out=response.getWriter()){
            response.setContentType("application/json");
            out.print(new ObjectMapper().writeValueAsString(docObj.getDocumentVo(objectDocId)));
        }
        
        return null;
    }
    
    /**
     * The objectId parameter is passed to getDocumentVo, the lookup that the JSON action calls
     * with objectDocId; the VO goes to editdocumentform as objectVo.
     */
    public String getDocument(){
        
        //Checks Whether User Logged in or Not.
        checkSessionAndUser();

        DocumentHelper helper=new DocumentHelper();
        String objectId=request.getParameter("objectId");
        request.setAttribute("objectVo",helper.getDocumentVo(objectId));
        return "editdocumentform";
    }
    
    /**
     * Only objectDocId drives the removal, and responseText carries the boolean success flag of
     * deleteDocumentRecord; unlike deleteEnvironmentDoc, no file is removed here.
     */
    public String deleteDocument(){
        
        //Checks Whether User Logged in or Not.
        checkSessionAndUser();

        HttpSession session=null;
        UserDetails userDetails=(UserDetails)(session=request.getSession(false)).getAttribute("userDetails");
        DocumentHelper helper=new DocumentHelper(userDetails);
        RequestStatus requestStatus=null;
        
        String objectDocId=request.getParameter("objectDocId");
        
        String objectId=request.getParameter("objectId");
        String objectTypeId=request.getParameter("objectTypeId");

        NodeDataManager nodeDataimpl=new NodeDataManager(userDetails);
        
        requestStatus=helper.deleteDocumentRecord(objectDocId);
        request.setAttribute("responseText",requestStatus.isRequestSuccess());
        return "responsepage";
    }
    
    /**
     * Follows the editEnvDocById flow, but the current file key comes from
     * DocumentHelper.buildDocumentKey with the document id and objectTypeId, the extension check
     * runs after docType is chosen, and the reply is plain success or failure.
     */
    public String updateDocument(){
        
        HttpSession session=null;
        UserDetails userDetails=(UserDetails)(session=request.getSession(false)).getAttribute("userDetails");
        DocumentHelper helper=new DocumentHelper(userDetails);
        String docType="";
        RequestStatus requestStatus=null;
        
        String objectDocName=model.getObjectDocName();
        String objecttDocIntendedUseDesc=model.getObjecttDocIntendedUseDesc();
        String objectDocOwner=model.getObjectDocOwner();
        String objectDocId=model.getObjectDocId();
        String objectId=model.getObjectId();
        String objectTypeId=model.getObjectTypeId();
        String approvedDate=model.getApprovedDate();
        String lastModifiedDate=model.getLastModifiedDate();
        // As in editEnvDocById, completePath wins; otherwise the form's stored path is made
        // absolute for comparison with delAbsolutePath.
        String fetchedAttachmentFile=(((String)request.getSession().getAttribute("completePath")) == null ? ApplicationUtil.getDocumentAbsolutePath(model.getObjectDocObject()) : (String)request.getSession().getAttribute("completePath"));
        String docFilePath=DocumentHelper.buildDocumentKey(objectDocId,objectTypeId);
        String delAbsolutePath=ApplicationUtil.getDocumentAbsolutePath(docFilePath);
        String objectDocApprovalFlag=model.getObjectDocApprovalFlag();
        String objectDocstatus=model.getObjecttDocStatus();
        String approvedBy=model.getApprovedBy();
        String approvedDateUpdate=model.getApprovedDate();
        LinkedHashMap typeDetails = MastersBag.getTypeDetails(MastersBag.MasterTypes.UPLOADDOCUMENT_FILE_EXTENSION, "NAME");
        NodeDataManager nodeDataimpl=new NodeDataManager(userDetails);
        ObjectDocumentVO documentVoObj=new ObjectDocumentVO();
      
        //get the file as absolute path
        if (fetchedAttachmentFile == null || "".equals(fetchedAttachmentFile)) {
			documentVoObj.setObjectDocAttachment(delAbsolutePath);
			if (delAbsolutePath != null) {
				docType = delAbsolutePath.substring(delAbsolutePath.lastIndexOf(".") + 1);
			}
		} else {
			documentVoObj.setObjectDocAttachment(fetchedAttachmentFile);
			docType = fetchedAttachmentFile.substring(fetchedAttachmentFile.lastIndexOf(".") + 1);
		}
        // The extension check and old-file deletion run only when an attachment path exists; a
        // blocked extension returns before anything is deleted.
        if (fetchedAttachmentFile != null && !"".equals(fetchedAttachmentFile)) {
        	if (typeDetails.containsKey(ApplicationUtil.getFileExtension(fetchedAttachmentFile).toLowerCase())) {
			    request.getSession().removeAttribute("completePath");
			    request.setAttribute("responseText", "failure`Invalid File Format");
				return "responsepage";
			}
            //delete the old file from path if updated file is different 
            if (!fetchedAttachmentFile.equalsIgnoreCase(delAbsolutePath)) {
                if (delAbsolutePath != null) {
                    File delfile = new SaferFile(delAbsolutePath);
                    if (delfile.exists()) {
                        delfile.delete();
                    }
                }
            }
         }
        // This overwrites the attachment set above with its relative form, which is what is saved.
        documentVoObj.setObjectDocAttachment(ApplicationUtil.getDocumentRelativePath(fetchedAttachmentFile));
        
        String userId=userDetails.getUserId();
        
        documentVoObj.setObjectId(objectId);
        documentVoObj.setObjectDocName(objectDocName);
        documentVoObj.setObjectDocType(docType);
        documentVoObj.setObjectDocOwner(objectDocOwner);
        documentVoObj.setLastModifiedBy(userId);
        documentVoObj.setObjecttDocIntendedUseDesc(objecttDocIntendedUseDesc);
        documentVoObj.setObjectDocId(objectDocId);
        documentVoObj.setDocumentLink(model.getDocumentLink());
        documentVoObj.setCreatedDate(approvedDate);
        documentVoObj.setObjectDocApprovalFlag(objectDocApprovalFlag);
        documentVoObj.setApprovedBy(approvedBy);
        documentVoObj.setApprovedDate(approvedDateUpdate);
        documentVoObj.setObjecttDocStatus(objectDocstatus);
        documentVoObj.setObjectDocObject(fetchedAttachmentFile);
        documentVoObj.setLastModifiedDate(lastModifiedDate);
       
        
        
        // Success clears attach and completePath; failure clears only completePath.
        if((requestStatus=helper.updateDocumentRecord(documentVoObj)).isRequestSuccess()){
            session.removeAttribute("attach");
            session.removeAttribute("completePath");
            request.setAttribute("responseText","success");
        }else{
            session.removeAttribute("completePath");
            request.setAttribute("responseText","failure");
        }
        return "responsepage";
    }
    
    /**
     * documentName is trimmed but stored names are not, and the match ignores case: with stored
     * names Spec and Plan, spec gives false (taken) and Draft gives true.
     */
    public String validateDocumentName(){
        String objectDocName=request.getParameter("documentName").trim();
        String objectId=request.getParameter("objectId");
        String objectTypeId=request.getParameter("objectTypeId");
        DocumentHelper helperObj=new DocumentHelper();
        List<String> nameList=helperObj.getDocumentNames(objectId,objectTypeId);
        boolean status=true;
     
        for(int i=0;i<nameList.size();i++){
            if(nameList.get(i).equalsIgnoreCase(objectDocName)){
                status=false;
                break;
            }
        }
        request.setAttribute("responseText",status);
        return "responsepage";
    }

    /**
     * Streams a stored document's raw bytes after a download permission check, returning null
     * because the body is written directly.
     */
    @SneakyThrows
    public String viewImage() {
                 
        //Checks Whether User Logged in or Not.
        checkSessionAndUser();
                              
        HttpSession session=null;
        byte[] bytes=null;      //Default it will be null
        
        String objectDocId=request.getParameter("objectDocId");
               
        UserDetails userDetails=(UserDetails)(session=request.getSession(false)).getAttribute("userDetails");
        
        DocumentHelper helperObj=new DocumentHelper(userDetails);
        ObjectDocumentVO objDocVOObj=helperObj.getDocumentVo(objectDocId);
        // An unknown document id ends the action with null and writes nothing.
        if(Objects.isNull(objDocVOObj)){
            return null;
        }
        
        //Validating The User Have Permission Or Not -- Starts
	        APIConstants.Module objModule = ApplicationUtil.getObjectModuleByTypeId(objDocVOObj.getObjectTypeId());
	        // The permission key uses the object type id as an int, so a non-numeric type id
	        // throws NumberFormatException here.
	        String permissionKey = PermissionKeyBuilder.buildPermissionKey(Integer.parseInt(objDocVOObj.getObjectTypeId()), PermissionServiceUtil.OBJECT_ACTION.DOCUMENTS_DOWNLOAD, objModule);
	        // The download permission is checked only for object types that isAccessCheckObject
	        // flags; refusal sends the message to the response view.
	        if( ApplicationUtil.isAccessCheckObject(Integer.parseInt(objDocVOObj.getObjectTypeId())) && !ApplicationUtil.isRoleOrUserPermitted(objDocVOObj.getObjectId()+"", objDocVOObj.getObjectTypeId()+"", permissionKey, userDetails)) {
				request.setAttribute("responseText", "User does not have required permission.");
				return "response";
			}
        //Validating The User Have Permission Or Not -- Ends
        
       	if(!Objects.isNull(objDocVOObj) && !StringUtils.isEmpty(objDocVOObj.getObjectDocObject())){
            // The stored relative path is resolved to absolute; when no file exists there nothing
            // is written and null is returned.
            SaferFile file=new SaferFile(ApplicationUtil.getDocumentAbsolutePath(objDocVOObj.getObjectDocObject()));
        if(file.exists()){
            // The whole file is read into memory before any byte is written, so the response holds
            // either the full content or nothing from this read.
            try(FileInputStream is=new FileInputStream(file)){
                bytes=IOUtils.toByteArray(is);
            }
            try(ServletOutputStream os=response.getOutputStream()){
                os.write(bytes);
                os.flush();
                os.close();
            }
         }
       	}
        return null;
    }
    
    /**
     * Writes as a JSON array the key set of the same extension map that makes the save actions
     * reply Invalid File Format.
     */
    @SneakyThrows
    public String blockedFileFormats(){
        LinkedHashMap typeDetails = MastersBag.getTypeDetails(MastersBag.MasterTypes.UPLOADDOCUMENT_FILE_EXTENSION, "NAME");
        try(PrintWriter out=response.getWriter()){
            response.setContentType("application/json");
            out.print(new ObjectMapper().writeValueAsString(typeDetails.keySet()));
        }
        return null;
    }
    
    /**
     * Sends a stored document to the browser for preview, inline as PDF when type is pdf and as
     * plain text otherwise, after the same download permission check as viewImage.
     */
    public String filePreview(){
        
        String objectDocId=request.getParameter("objectDocId");
        String type=request.getParameter("type");
        HttpSession session=request.getSession(false);
        UserDetails userDetails=(UserDetails)session.getAttribute("userDetails");
        DocumentHelper helperObj=new DocumentHelper(userDetails);
        ObjectDocumentVO documentVO=helperObj.getDocumentVo(objectDocId);
        // Every exit returns the response view, whether the document is unknown, permission is
        // refused, bytes were written or reading failed.
        if(Objects.isNull(documentVO)){
            return "response";
        }
        
      //Validating The User Have Permission Or Not -- Starts
        APIConstants.Module objModule = ApplicationUtil.getObjectModuleByTypeId(documentVO.getObjectTypeId());
        String permissionKey = PermissionKeyBuilder.buildPermissionKey(Integer.parseInt(documentVO.getObjectTypeId()), PermissionServiceUtil.OBJECT_ACTION.DOCUMENTS_DOWNLOAD, objModule);
        // For flagged object types, a user without the download permission gets the refusal
        // message and no file content.
        if( ApplicationUtil.isAccessCheckObject(Integer.parseInt(documentVO.getObjectTypeId())) && !ApplicationUtil.isRoleOrUserPermitted(documentVO.getObjectId()+"", documentVO.getObjectTypeId()+"", permissionKey, userDetails)) {
                request.setAttribute("responseText", "User does not have required permission.");
                return "response";
        }
      //Validating The User Have Permission Or Not -- Ends
        
        if(!Objects.isNull(documentVO) && !StringUtils.isEmpty(documentVO.getObjectDocObject())){
                // The full path is the documents base path concatenated directly with the stored
                // relative path.
                String completePath=ApplicationUtil.getDocumentsBasePath()+documentVO.getObjectDocObject();
                // The regex splits on single backslashes and the last piece is the file name, e.g.
                // base\proj\spec.pdf gives spec.pdf; a path with forward slashes stays one piece.
                String[] files=completePath.split("\\\\");
                    if("pdf".equals(type)){
                        response.setContentType("application/pdf");
                        // The file name is HTML-encoded through ESAPI before going into the
                        // content-disposition header; other types get text/plain and no such
                        // header.
                        response.addHeader("content-disposition", "inline; filename=" + (ESAPI.encoder().encodeForHTML(files[files.length-1])) + "; file=" + (ESAPI.encoder().encodeForHTML(files[files.length-1])));
                        }else{
                        response.setContentType("text/plain");
                        }
                        FileInputStream fis=null;
                        try {
                            SaferFile file=new SaferFile(completePath);
                            if(file.exists()){
                                fis=new FileInputStream(file);
                                byte[] bytes=IOUtils.toByteArray(fis);
                                OutputStream os = response.getOutputStream();
                                // Content-length is set from the byte count before the body is
                                // written, so it matches the file as read.
                                response.setHeader("Content-length", bytes.length + "");
                                os.write(bytes);
                                os.flush();
                                os.close();
                            }
			} catch (IOException ex) {
                                // A read or write failure is logged and a failure message set, and
                                // the method still returns the response view.
                                logger.log(Priority.ERROR, "Exception Occured in FilePreview Action", ex);
                                request.setAttribute("responseText", "Failed To Open File");
                        }finally{
                            // The input stream is opened outside try-with-resources, so it is
                            // closed here whether or not reading succeeded; a close failure is
                            // only logged.
                            if(fis!=null){
				try {
				    fis.close();
				} catch (IOException ex) {
				    logger.log(Priority.ERROR, null, ex);
				}
                            }
                        }
        }
        return "response";
    }
}
