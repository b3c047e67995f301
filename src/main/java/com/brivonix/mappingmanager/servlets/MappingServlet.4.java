package com.brivonix.mappingmanager.servlets;

import com.Ostermiller.util.Base64;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.MastersBag;
import com.ads.forms.MappingManagerForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.mappingmanager.vo.MapVo;
import com.brivonix.mappingmanager.vo.MappingDocVo;
import com.brivonix.mappingmanager.vo.MappingVo;
import com.brivonix.resourcemanager.dao.IDGenerator;
import com.brivonix.resourcemanager.util.ICCConstants;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtilDAO;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;
import com.brivonix.util.SaferFile;
import com.brivonix.util.SmartTokenizer;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.BeanUtils;
import unnamed.CacheRefresher;
import unnamed.EmailUtil2;

public class MappingServlet extends ErwinAction<MappingManagerForm> {

	public String addMapDocById() {
		HttpSession session = request.getSession(false);
		String userId = ((UserDetails) session.getAttribute("userDetails")).getUserId();
		String attachdoc = null;
		IDGenerator.getInstance();
		String docId = new StringBuilder().append(IDGenerator.getNextKey(ICCConstants.MAPPING_DOCUMENT_TYPE)).toString();
		String mapDocName = model.getMapDocName();
		String mapDocIntededUseDescr = model.getMapDocIntededUseDescr();
		String mapDocOwner = model.getMapDocOwner();
		String approvalTime = model.getApprovalTime();
		String approvalFlag;
		if ("1".equalsIgnoreCase(model.getApprovalReqdFlag())) {
			approvalFlag = "Y";
		} else {
			approvalFlag = "N";
		}
		String mapId = model.getMapId();
		String projectId = model.getProjectId();
		MappingHelper mapHelper = new MappingHelper();
		String mapName = mapHelper.getmapName(mapId);
		String approvedBy = model.getApprovedBy();
		String documentStatus = model.getDocumentStatus();
		attachdoc = model.getSaveFilePath();

		LinkedHashMap<String, String> fileExtensionMap = MastersBag.getTypeDetails(MastersBag.MasterTypes.UPLOADDOCUMENT_FILE_EXTENSION, "NAME");
		String fileType = null;

		if (attachdoc == null || attachdoc.equals("") || attachdoc.equals(" ")) {
			attachdoc = (String) session.getAttribute("completePath");
		}

		if (attachdoc == null) {
			fileType = "";
		} else {
			String extension = ApplicationUtil.getFileExtension(attachdoc).toLowerCase();
			if (fileExtensionMap.containsKey(extension)) {
				request.setAttribute("responseText", "failure`Invalid File Format");
				return "responsepage";
			}
			fileType = attachdoc.substring(attachdoc.lastIndexOf(".") + 1);
		}
		if (!documentStatus.equalsIgnoreCase("Approved")) {
			approvedBy = "";
			approvalTime = null;
		}
		if (approvalFlag.equalsIgnoreCase("N")) {
			approvedBy = "";
			approvalTime = null;
			documentStatus = "";
		}
		if (mapDocIntededUseDescr == null) {
			mapDocIntededUseDescr = "";
		}
		if (mapDocOwner == null) {
			mapDocOwner = "";
		}
		if (attachdoc == null) {
			attachdoc = "";
		}
		if (approvedBy == null) {
			approvedBy = "";
		}
		if (approvalTime == null) {
			approvalTime = "";
		}
		String createdBy = userId;
		((UserDetails) session.getAttribute("userDetails")).getUserId();
		MappingDocVo mapdoc = new MappingDocVo();
		mapdoc.setMapDocName(mapDocName);
		mapdoc.setMapDocType(fileType);
		mapdoc.setMapDocIntededUseDescr(mapDocIntededUseDescr);
		mapdoc.setMapDocOwner(mapDocOwner);
		mapdoc.setMapDocId(docId);
		mapdoc.setMapId(mapId);
		mapdoc.setCreatedBy(createdBy);
		mapdoc.setAttachDoc(ApplicationUtil.getDocumentRelativePath(attachdoc));
		mapdoc.setApprovedBy(approvedBy);
		mapdoc.setAprovalDate(approvalTime);
		mapdoc.setDocumentStatus(documentStatus);
		mapdoc.setApprovalFlag(approvalFlag);
		mapdoc.setDocumentLink(model.getDocumentLink());
		RequestStatus reqstatus = MappingHelper.addMapDoc(mapdoc);
		if (reqstatus.isRequestSuccess()) {
			MappingVo mapvo = new MappingVo();
			mapvo.setMapId(mapId);
			mapvo.setMappingName(mapName);
			mapvo.setProjId(projectId);
			List<MappingDocVo> maplist = MappingHelper.getAllMapDocs(mapId);
			MapVo mapspec = new MapVo();
			mapspec.setMappingDocVo(maplist);
			mapspec.setMappingVO(mapvo);
			request.setAttribute("mapspec", mapspec);
			session.removeAttribute("completePath");
			request.setAttribute("mapId", mapId);
			request.setAttribute("projId", projectId);
			request.setAttribute("status", "Active");
			request.setAttribute("mode", "screen");
			request.setAttribute("mapnameforDoc", mapName);	
			request.setAttribute("responseText", "success`Mapping Details are Successfully Updated");
			return "responsepage";
		
		}else{
			if(reqstatus.getStatusMessage().indexOf("Create failed") != -1){
				session.removeAttribute("attach");
				session.removeAttribute("completePath");
				request.setAttribute("List", "dbfailure`"+ LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.exceoccutosavemapdoc") + docId);
				return "error"; 
			}else{
				request.setAttribute("responseText", "authfailure`"+reqstatus.getStatusMessage()+"`"+reqstatus.getStatusNumber());
				return "responsepage";
			}
		}

	}

	/* Lists the documents of the mapping whose id is stored in the session */
	public String getMapDocById() {
		HttpSession session = request.getSession(false);
		String mapId = (String) session.getAttribute("mapId");
		model= (MappingManagerForm)session.getAttribute("MappingManagerForm");		
		MappingHelper mapHelper = new MappingHelper();
		String mapName = mapHelper.getmapName(mapId);
		
		List<MappingDocVo> maplist = MappingHelper.getAllMapDocs(mapId);		
		MappingVo mapvo = new MappingVo();
		mapvo.setMapId(mapId);
		mapvo.setMappingName(mapName);
		MapVo mapspec = new MapVo();
		mapspec.setMappingDocVo(maplist);
		mapspec.setMappingVO(mapvo);
		request.setAttribute("mapspec", mapspec);
		request.setAttribute("mode", "screen");
		request.setAttribute("MappingManagerForm",model);
		return "doclist";

	}

	public String deleteMapDoc() {
		HttpSession session = request.getSession(false);
		String mapDocId = request.getParameter("mapDocId");
		String mapId = request.getParameter("mapId");
		MappingHelper mpHelper = new MappingHelper();
		String docPath = (new DatabaseUtilDAO().getDocumentDetails(mapDocId, AMMObjectTypes.MM_MAPPING_ID)).getObjectDocumentPath();
		String projId = (String) session.getAttribute("projId");
		boolean returnStatus = MappingHelper.deleteMapDoc(mapId, mapDocId);
		if (docPath != null && returnStatus) {
			File file = new SaferFile(docPath);
			if (file.exists()) {
				file.delete();
			}
           		MappingVo mappingVo=new MappingVo();
			mappingVo.setMapId(mapId);
			List<MappingDocVo> mapList = MappingHelper.getAllMapDocs(mapId);
			MapVo mapVo=new MapVo();
			mapVo.setMappingDocVo(mapList);
			mapVo.setMappingVO(mappingVo);
			request.setAttribute("mapspec", mapVo);
			request.setAttribute("List",LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.susdelprjdoc"));
			request.setAttribute("context", "project");
			session.removeAttribute("attach");
			session.setAttribute("mapDocID", mapDocId);
			request.setAttribute("mapId", mapId);
			request.setAttribute("mapDocId", mapDocId);
            request.setAttribute("projId", projId);
            request.setAttribute("status", "Active");
			return "getmapdoc";
		} else {
			request.setAttribute("List",LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.exeoccurnotdelthedocdet"));
			return "error";
		}

	}

	/*It is get the mapping document details by using their mapDoc ids to edit the mapping doc*/
	public String getEditMapDocById() {
		String docViewId = request.getParameter("docId");
		MappingHelper mapDocHelper = new MappingHelper();
		List<MappingDocVo> mappDoclist = MappingHelper.getMapDocById(docViewId);
		MappingManagerForm mapForm = MappingHelper.getMapDocDetailsId(docViewId);
		BeanUtils.copyProperties(model, mapForm);
		request.setAttribute("List", mappDoclist);		
		return "editmapdoc";
	}


	/*It is used to get the map doc details to view the document details by using the mapDoc ids */
	public String getMapDocViewById(){
		HttpSession session = request.getSession(false);
		String docViewId = request.getParameter("docId");
		String mapstatus = request.getParameter("status");
		String mapId = request.getParameter("mapId");
		String projId =	(String) request.getParameter("projId");
		String mode = request.getParameter("mode");
		String docMode = request.getParameter("docMode");
		String projectName = "";
		String mapName = "";
		MappingHelper mapDocHelper = new MappingHelper();
		List<MappingDocVo> mappDoclist = MappingHelper.getMapDocById(docViewId);
		if(mapId != null && !mapId.isEmpty() && projId != null && !projId.isEmpty()){
			mapName = mapDocHelper.getmapName(mapId);	
			projectName = mapDocHelper.getProjName(projId);
		}
		MappingManagerForm mapForm =MappingHelper.getMapDocDetailsId(mapId,docViewId);
		mapForm.setMapId(mapId);
		mapForm.setMode(mode);
		if(projId == null || "".equals(projId))
			projId = (String) session.getAttribute("ProjectID");
		BeanUtils.copyProperties(model, mapForm);
		request.setAttribute("List", mappDoclist);
		request.setAttribute("projId", projId);
		request.setAttribute("status", mapstatus);
		request.setAttribute("mode", mode);
		if("view".equalsIgnoreCase(docMode))
			request.setAttribute("docMode", "view");
		else{
			request.setAttribute("mapName", mapName);
			request.setAttribute("projectName", projectName);
			request.setAttribute("docMode", "addOrEdit");
		}
		request.setAttribute("MappingManagerForm",model);
		return "viewmapdoc";		
	}


/*It is used to edit the mapping document  details */
	public String editMapDocById() {
		HttpSession session = request.getSession(false);
		String userId = ((UserDetails) session.getAttribute("userDetails")).getUserId();
		String mapDocName = model.getMapDocName();
		String mapDocIntededUseDescr = model.getMapDocIntededUseDescr();
		String mapDocOwner = model.getMapDocOwner();
		String docId = model.getMapDocId();
		String mapId = model.getMapId();
		String projectId = model.getProjectId();
		LinkedHashMap <String, String>fileExtensionMap =null;
		fileExtensionMap =MastersBag.getTypeDetails(MastersBag.MasterTypes.UPLOADDOCUMENT_FILE_EXTENSION, "NAME");
		
		if(projectId == null || "".equals(projectId))
			projectId = (String) session.getAttribute("ProjectID");
		String approvedBy = model.getApprovedBy();
		String approvalFlag;
		if ("1".equalsIgnoreCase(model.getApprovalReqdFlag())) {
			approvalFlag = "Y";
		} else {
			approvalFlag = "N";
		}
		String docPath = (new DatabaseUtilDAO().getDocumentDetails(docId, AMMObjectTypes.MM_MAPPING_ID)).getObjectDocumentPath();	
		String documentStatus = model.getDocumentStatus();
		String existingAttachdoc = model.getAttachdoc();
		String attachdoc = model.getSaveFilePath();
		String fileType;
		if (attachdoc == null || attachdoc.trim().isEmpty()) {	
			attachdoc = (String) session.getAttribute("completePath");
		}
		if(attachdoc == null){
			attachdoc = existingAttachdoc;
		} else{	
			String extension = ApplicationUtil.getFileExtension(attachdoc).toLowerCase();
			if(fileExtensionMap.containsKey(extension)){
				request.setAttribute("responseText", "failure`Invalid File Format");
				return "responsepage";
			}
		}

		fileType = attachdoc.substring(attachdoc.lastIndexOf(".") + 1);
		String aprovDate = model.getApprovalTime();
		if(!documentStatus.equalsIgnoreCase("Approved")){
			approvedBy = "";
			aprovDate = null;
		}
		if(approvalFlag.equalsIgnoreCase("N")){
			approvedBy = "";
			aprovDate = null;
			documentStatus = "";	
		}	
		String lastModifiedBy = userId;

		MappingDocVo mapdoc = new MappingDocVo();
		mapdoc.setMapDocName(mapDocName);
		mapdoc.setMapDocType(fileType);
		mapdoc.setMapDocIntededUseDescr(mapDocIntededUseDescr);
		mapdoc.setMapDocOwner(mapDocOwner);
		mapdoc.setMapDocId(docId);
		mapdoc.setMapId(mapId);
		mapdoc.setAprovalDate(aprovDate);
		mapdoc.setLastModifiedBy(lastModifiedBy);
		mapdoc.setAttachDoc(ApplicationUtil.getDocumentRelativePath(attachdoc));
		mapdoc.setApprovedBy(approvedBy);
		mapdoc.setDocumentStatus(documentStatus);
		mapdoc.setApprovalFlag(approvalFlag);
		mapdoc.setDocumentLink(model.getDocumentLink());
		MappingHelper mapdochelper = new MappingHelper();
		boolean returnStatus = MappingHelper.updateMapDoc(mapdoc);
		if (returnStatus) {
			if(!docPath.equalsIgnoreCase(ApplicationUtil.getDocumentAbsolutePath(attachdoc))){
				File file = new SaferFile(docPath);
				if (file.exists()) {
					file.delete();
				}
			}
			request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.susupdateprjdoc"));
			request.setAttribute("context", "project");
			model.setStatus("Active");
			session.setAttribute("mapId",mapId);
			session.setAttribute("MappingManagerForm",model);
			session.removeAttribute("attach");
			session.removeAttribute("completePath");
			session.setAttribute("mapId", mapId);
			request.setAttribute("projId", projectId);
			request.setAttribute("status", "Active");
			return "getmapdoc";
		} else {
			session.removeAttribute("completePath");
			request.setAttribute("List",LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.exeoccurnotmodifydoc")); 
			return "error";
		}		

	}
	
	
	/*Prepares the replace/rename prompt for a mapping copy whose name already exists*/
	public String updateMap() {
		MappingManagerForm mappingForm = new MappingManagerForm();
		HttpSession session = null;
		String scrnContent = "";
		String permissionCode = "";
		String tid = request.getParameter("tid").trim();
		String sid = request.getParameter("sid").trim();
		String mName = request.getParameter("mName").trim();
		String actType = request.getParameter("actType").trim();
		session = request.getSession(false);
		
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		SmartTokenizer stoken = new SmartTokenizer(sid, ":");
		SmartTokenizer stoken1 = new SmartTokenizer(sid, ":");
		SmartTokenizer stoken2 = new SmartTokenizer(tid, ":");
		int scount = stoken.countTokens();
		int dcount = stoken2.countTokens();
		List<String> sourceList = new ArrayList<String>();
		while (stoken1.hasMoreTokens()) {
			String item = stoken1.nextToken();
			sourceList.add(item);
		}
		stoken.nextToken();
		String sPrjId = stoken.nextToken();
		String sSubjId = stoken.nextToken();
		String sMapId = stoken.nextToken();
		stoken2.nextToken();
		String dPrjId = stoken2.nextToken();
		String dSubjId = stoken2.nextToken();
		if("copySelected".equals(actType))
		{
			permissionCode = "com.ads.mm.permission.mm.mappings.copy.copyselected";
		}
		else
		{
			permissionCode = "com.ads.mm.permission.mm.mappings.copy.copyall";
		}
		
		if(ApplicationUtil.isRoleOrUserPermitted(sPrjId, AMMObjectTypes.MM_PROJECT_ID, permissionCode, userDetails) && ApplicationUtil.isRoleOrUserPermitted(dPrjId, AMMObjectTypes.MM_PROJECT_ID, permissionCode, userDetails))
		{
			mappingForm.setTargetId(tid);
			mappingForm.setSourceId(sid);
			mappingForm.setActionType(actType);
			mappingForm.setMapName(mName);
			BeanUtils.copyProperties(model, mappingForm);
			boolean isWithInProject = false;
			if (!sPrjId.equals("") && sPrjId.equalsIgnoreCase(dPrjId) && actType != null && (actType.trim().equalsIgnoreCase("CopySelected") || actType.trim().equalsIgnoreCase("CopyAll"))) {
				isWithInProject = true;
				scrnContent = "Mapping name(" + mName + ") already exists in the Project. Please enter a new Map Name.";
				mappingForm.setProjectId(sPrjId);
			} else {
				scrnContent = "Mapping name(" + mName + ") already exists in destination. Do you want to replace or rename mapping?";
				mappingForm.setProjectId(dPrjId);
				mappingForm.setSubjectId(dSubjId);
			}
			request.setAttribute("projectId",mappingForm.getProjectId());
			request.setAttribute("subjectId",dSubjId);
			request.setAttribute("staticContent",scrnContent);
			request.setAttribute("isWithInProject", isWithInProject);
			request.setAttribute("tid", tid);
			request.setAttribute("sid", sid);
			request.setAttribute("mName", mName);
			request.setAttribute("actType", actType);
			return "updatemap";
		}
		else
		{
			request.setAttribute("webResponseType",ApplicationConstants.WebResponseType.FORM.name());
			return "invalidaccess";
		}

	}
	
	/*used to update the mapping*/
	public String  updateMapping(){
		HttpSession session = request.getSession(false);
		MappingHelper mapping = new MappingHelper();
		String sourceId = model.getSourceId();
		String targetId = model.getTargetId();
		String actionType = model.getActionType();
		String mapName = model.getMapName();
		String permissionCode = "";
		
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		SmartTokenizer stoken1 = new SmartTokenizer(sourceId, ":");
		SmartTokenizer stoken2 = new SmartTokenizer(targetId, ":");
		int scount = stoken1.countTokens();
		int dcount = stoken2.countTokens();

		
		stoken1.nextToken();
		String sPrjId = stoken1.nextToken();
		stoken1.nextToken();
		String sSubjId = stoken1.nextToken();
			
		stoken2.nextToken();
		String dPrjId = stoken2.nextToken();
		String dSubjId = stoken2.nextToken();
        String radiovalue = request.getParameter("umap");
		
		if ("copySelected".equals(actionType))
		{
			permissionCode = "com.ads.mm.permission.mm.mappings.copy.copyselected";
		}
		else
		{
			permissionCode = "com.ads.mm.permission.mm.mappings.copy.copyall";
		}
		
		if(ApplicationUtil.isRoleOrUserPermitted(sPrjId, AMMObjectTypes.MM_PROJECT_ID, permissionCode, userDetails) && ApplicationUtil.isRoleOrUserPermitted(dPrjId, AMMObjectTypes.MM_PROJECT_ID, permissionCode, userDetails))
		{
			if (radiovalue.equals("Replace")) {
				EmailUtil2 mutil = new EmailUtil2();

				String updatemapping = mutil.replaceMapping(sourceId, targetId,
						radiovalue, actionType,userDetails);
				if (updatemapping != null) {

					request.setAttribute("mapId", updatemapping);
					request.setAttribute("projectId", dPrjId);
					request.setAttribute("subjectId", dSubjId);
					request.setAttribute("verFlag", "updateMapping");
					request.setAttribute("responseText", updatemapping);
					CacheRefresher.refresh(0, null);
					
					if("true".equalsIgnoreCase(model.getSendEmailOnCopyMap())){
		        		String emailComments = Base64.decode(model.getEmailComments());
		        		emailComments = ApplicationUtil.replaceHTMLEscapeCharacters(emailComments);
		        		mapping.sendMappingEmail(updatemapping,sSubjId,"copy",emailComments);
		        	}	
					return "responsepage";
				}

			} else if (radiovalue.equals("Rename")) {
				new EmailUtil2();
				String updatemapping = EmailUtil2.renameMapping(sourceId, targetId,
						mapName, actionType,userDetails);

				if (updatemapping != null) {
					request.setAttribute("mapId", updatemapping);
					request.setAttribute("projectId", dPrjId);
					request.setAttribute("subjectId", dSubjId);
					request.setAttribute("verFlag", "updateMapping");
					CacheRefresher.refresh(0, null);
					
					if("true".equalsIgnoreCase(model.getSendEmailOnCopyMap())){
		        		String emailComments = Base64.decode(model.getEmailComments());
		        		emailComments = ApplicationUtil.replaceHTMLEscapeCharacters(emailComments);
		        		mapping.sendMappingEmail(updatemapping,sSubjId,"copy",emailComments);
		        	}	
					request.setAttribute("responseText", updatemapping);
					return "responsepage";

				}

			}
		}
		else
		{
			request.setAttribute("webResponseType",ApplicationConstants.WebResponseType.TEXT.name());
			return "invalidaccess";
		}
		return "projectlist";

	}

	/*used to export the mapping */
	public String exportType() {
	
		MappingManagerForm exportForm = new MappingManagerForm();
		DatabaseUtilDAO dbUtilDao = new DatabaseUtilDAO();
		String projId = request.getParameter("projId");
		String mapId = request.getParameter("mapId");
		String sql = dbUtilDao.getExtractSql(Integer.parseInt(mapId));
		if (sql != null) {
			sql = ApplicationUtil.getPlainTextFromHTML(sql);
		}

		String mapType = dbUtilDao.isMultiSource(Integer.parseInt(mapId));
		exportForm.setMapId(mapId);
		exportForm.setProjectId(projId);
		exportForm.setSourceSql(sql);
		exportForm.setMapType(mapType);
		BeanUtils.copyProperties(model, exportForm);
		
		return "exportds";
	}
	
}
