/*
 * Handles web requests for requirement specifications, including listing, form loading, create,
 * update, delete, versioning, move or copy, import, export, compare and artifact notes. Every
 * action method except checkSessionAndUser first calls checkSessionAndUser and reads the logged-in
 * UserDetails from the session. It then builds an RQMSpecificationLookup for that user, delegates
 * the work, and puts the outcome in request attributes before returning a view name. Most data
 * operations reply through the "responsepage" view with a backtick-separated responseText, and
 * insert, update and versioning read the bound form from the inherited model field. Export and
 * artifact-note reads write straight to the response and return null, so no view is rendered.
 */
package com.ads.requirementsmanager.action;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.MastersBag;
import com.ads.requirementsmanager.form.RQMSpecificationForm;
import com.ads.requirementsmanager.vo.Specification;
import com.ads.util.scopeobject.vo.AdsScopeObjectVo;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.dao.UserDao;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.resourcemanager.vo.UserVo;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;
import com.brivonix.util.SaferFile;
import com.brivonix.util.SmartTokenizer;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpSession;

import net.sourceforge.jtds.util.Logger;

import org.apache.commons.beanutils.BeanUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;
import org.owasp.esapi.ESAPI;

import unnamed.FolderZipper;
import unnamed.SpecificationMover;
import unnamed.NotificationSender;
import unnamed.RQMSpecificationArtifactManager;
import unnamed.RQMSpecificationLookup;
import unnamed.SpecificationTemplateProvider;
import unnamed.ObjectAssignmentCounter;
import unnamed.AuditLogger;

public class RQMSpecificationAction extends ErwinAction<RQMSpecificationForm> {

	/**
	 * Returns null when a session exists and holds a userDetails attribute. Otherwise it puts a
	 * please-login message under passwordwrong and returns the "login" view name, which every
	 * caller returns unchanged. getSession(false) is used so this check never creates a session.
	 */
	@Override
	public String checkSessionAndUser() {
		HttpSession session = request.getSession(false);
		if (session == null) {
			request.setAttribute("passwordwrong",
					LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.plsloginagin"));
			return "login";
		}
		UserDetails mUserDetails = (UserDetails) session.getAttribute("userDetails");
		if (mUserDetails == null) {
			request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT,
					"com.ads.mm.stb.alert.plsloginagin"));
			return "login";
		}

		return null;
	}
	
	/**
	 * Fills the grid for one project and subject. Without a specificationName parameter, all
	 * specifications go to rqmSpecificationsList. With one, that value is passed as a status
	 * filter together with "Passive", and the result goes to passiveSpecificationsList, so the
	 * page receives one list or the other, never both.
	 */
	public String loadRqmSpecificationsList() {
		
		String userRole = checkSessionAndUser();
		if (userRole != null) {
			return userRole;
		}
		HttpSession session = request.getSession(false);
		UserDetails mUserDetails = (UserDetails) session.getAttribute("userDetails");
		Map<String, String> statusColorMap = new HashMap<>();
		// projectId and subjectId must be present and numeric, because Integer.parseInt throws
		// NumberFormatException for null or non-numeric text.
		String projectId = request.getParameter("projectId");
		String subjectId = request.getParameter("subjectId");
		String specificationStatus =  request.getParameter("specificationName");
		RQMSpecificationLookup mRQMSpecificationLookup = new RQMSpecificationLookup(mUserDetails);
		if (specificationStatus==null){
			List<Specification> mSpecification=RQMSpecificationLookup.getSpecifications(Integer.parseInt(projectId), Integer.parseInt(subjectId));
			request.setAttribute("rqmSpecificationsList", mSpecification);
			}
		else if(specificationStatus !=null){
			List<Specification> mPassiveSpecification=RQMSpecificationLookup.getSpecificationsByStatus(Integer.parseInt(projectId), Integer.parseInt(subjectId), specificationStatus, "Passive");
			request.setAttribute("passiveSpecificationsList", mPassiveSpecification);
		}

		// Maps each status label to the hex colour the grid paints it with; a status not listed
		// here has no entry, so the view gets null for it.
		statusColorMap.put("Pending Approval", "#E7C52B");
		statusColorMap.put("Pending Review", "#00B1F1");
		statusColorMap.put("Published", "#228523");
		statusColorMap.put("Approved", "#0D5394");
		statusColorMap.put("In Progress", "#FF5733");
		statusColorMap.put("Rejected", "#D70F06");
		statusColorMap.put("Obsolete", "#8C9095");
		request.setAttribute("colorsMap", statusColorMap);

		return "rqmSpecificationGrid";
	}
	
	/**
	 * Prepares the specification form. The status master map, the template types (also as JSON),
	 * and the user id list are loaded for every mode. formMode new, view or edit decides what is
	 * added; any other or missing mode adds only that shared data.
	 */
	public String loadNewSpecification() throws Exception {
		
		String userRole = checkSessionAndUser();
		if (userRole != null) {
			return userRole;
		}
		HttpSession session = request.getSession(false);
		UserDetails mUserDetails = (UserDetails) session.getAttribute("userDetails");
		String formMode=request.getParameter("formMode");
		LinkedHashMap<Integer, String> mDocumentStatusMap = MastersBag.getTypeDetails(MastersBag.MasterTypes.REQM_SPECIFICATION_STATUS, "id");
		RQMSpecificationLookup mSpecificationLookUp=new RQMSpecificationLookup(mUserDetails);
		SpecificationTemplateProvider mSdsProvider = new SpecificationTemplateProvider(mUserDetails);
		Map<Integer,String> specificationTemplateListForProject=mSdsProvider.getTemplateTypes();
		UserDao mUserDao=new UserDao();
		List<UserVo> allUsers=mUserDao.getAllUsers();
		// User ids are collected so the owner picker can list them.
		List<String> allUserNames=new ArrayList<>();
		for (UserVo userVo : allUsers) 
		{
			allUserNames.add(userVo.getUserId());
		}
		
		// A new form has no stored record, so only the target ids and the names already used in
		// that subject are passed, letting the page spot duplicates; allSpecNames stays unset when
		// that list is null or empty.
		if("new".equalsIgnoreCase(formMode))
		{
			String projectId = request.getParameter("projectId");
			String subjectId = request.getParameter("subjectId");
			request.setAttribute("projectId", projectId);
			request.setAttribute("subjectId", subjectId);
			List<String> allSpecificationNamesList=RQMSpecificationLookup.getSpecificationNames(Integer.parseInt(projectId), Integer.parseInt(subjectId));
			request.setAttribute("formMode", "new");
			if(allSpecificationNamesList!=null && !allSpecificationNamesList.isEmpty()){
				request.setAttribute("allSpecNames", allSpecificationNamesList);
			}
		}
		else if("view".equalsIgnoreCase(formMode)){
			String specificationId=request.getParameter("specificationId");
			RQMSpecificationForm mRQMSpecificationForm = RQMSpecificationLookup.getSpecificationForm(Integer.parseInt(specificationId));
			// An owner not among the listed users is appended so the stored owner still appears in
			// the picker; the contains check keeps the list free of a duplicate entry.
			if(mRQMSpecificationForm.getOwner()!=null && !"".equals(mRQMSpecificationForm.getOwner())){
				if(!allUserNames.contains(mRQMSpecificationForm.getOwner()))
					allUserNames.add(mRQMSpecificationForm.getOwner());
			}    
			
			
			// The specification's own name is removed so name checks on this form don't match the
			// record itself; e.g. names [A, B, C] for specification B leave [A, C].
			List<String> allSpecificationNamesList=RQMSpecificationLookup.getSpecificationNames(mRQMSpecificationForm.getProjectId(), mRQMSpecificationForm.getSubjectId());
			if(allSpecificationNamesList!=null && !allSpecificationNamesList.isEmpty()){
				allSpecificationNamesList.remove(mRQMSpecificationForm.getSpecificationName());
			}
			request.setAttribute("allSpecNames", allSpecificationNamesList);
			request.setAttribute("rqmSpecificationForm", mRQMSpecificationForm);
			request.setAttribute("formMode", "view");
		}
		else if("edit".equalsIgnoreCase(formMode)){
			String specificationId=request.getParameter("specificationId");
			RQMSpecificationForm mRQMSpecificationForm = RQMSpecificationLookup.getSpecificationForm(Integer.parseInt(specificationId));
			List<String> allSpecificationNamesList=RQMSpecificationLookup.getSpecificationNames(mRQMSpecificationForm.getProjectId(), mRQMSpecificationForm.getSubjectId());
			if(allSpecificationNamesList!=null && !allSpecificationNamesList.isEmpty()){
				allSpecificationNamesList.remove(mRQMSpecificationForm.getSpecificationName());
			}					
			
			if(mRQMSpecificationForm.getOwner()!=null && !"".equals(mRQMSpecificationForm.getOwner())){
				if(!allUserNames.contains(mRQMSpecificationForm.getOwner()))
					allUserNames.add(mRQMSpecificationForm.getOwner());
			}
			
			
			request.setAttribute("allSpecNames", allSpecificationNamesList);
			request.setAttribute("rqmSpecificationForm", mRQMSpecificationForm);
			request.setAttribute("formMode", "edit");
		}
		
		request.setAttribute("userNames", allUserNames);
		request.setAttribute("docStatusMap", mDocumentStatusMap);
		request.setAttribute("specTemplateTypes", specificationTemplateListForProject);
		// Jackson writes the Integer map keys as JSON strings, e.g. {1="X"} becomes {"1":"X"}.
		request.setAttribute("specTemplateTypesJson", new ObjectMapper().writeValueAsString(specificationTemplateListForProject));
		
		return "rqmspecification";
	}
	
	/**
	 * Inserts the bound model as a new specification. The template name is looked up from the
	 * submitted template id first, so it is sent with the insert; an id missing from the map
	 * yields null. The reply is success`message`userObject.
	 */
	public String insertNewRQMSpecification() throws Exception {
		String userRole = checkSessionAndUser();
		if (userRole != null) {
			return userRole;
		}
		HttpSession session = request.getSession(false);
		UserDetails mUserDetails = (UserDetails) session.getAttribute("userDetails");
		RQMSpecificationLookup mSGSpecificationLookup=new RQMSpecificationLookup(mUserDetails);
		HashMap<Integer, String> specTemplateTypes = RQMSpecificationLookup.getSpecificationTemplateNames();
		model.setSpecificationTemplateName(specTemplateTypes.get(model.getSpecificationTemplateId()));
		RequestStatus templateStatus = mSGSpecificationLookup.insertSpecification(model);
		
		request.setAttribute("responseText", templateStatus.isRequestSuccess()+"`"+templateStatus.getStatusMessage()+"`"+templateStatus.getUserObject());
		return "responsepage";
	}
	
	public String updateRQMSpecification() {
		
		String userRole = checkSessionAndUser();
		if (userRole != null) {
			return userRole;
		}
		HttpSession session = request.getSession(false);
		UserDetails mUserDetails = (UserDetails) session.getAttribute("userDetails");
		// oldSpecificationName is required: a missing parameter makes trim throw
		// NullPointerException before any update is attempted.
		String oldSpecificationName	= (request.getParameter("oldSpecificationName")).trim();
		RQMSpecificationLookup mRQMSpecificationLookup=new RQMSpecificationLookup(mUserDetails);
		RequestStatus updateSpecificaionStatus=mRQMSpecificationLookup.updateSpecification(model,oldSpecificationName);
			
		// Reply format is success`message, with no user object.
		request.setAttribute("responseText", updateSpecificaionStatus.isRequestSuccess()+"`"+updateSpecificaionStatus.getStatusMessage());
		return "responsepage";
	}
	
	public String deleteRQMSpecification() throws Exception{
		String userRole = checkSessionAndUser();
		if (userRole != null) {
			return userRole;
		}
		HttpSession session = request.getSession(false);
		UserDetails mUserDetails = (UserDetails) session.getAttribute("userDetails");
		RQMSpecificationLookup mRQMSpecificationLookup=new RQMSpecificationLookup(mUserDetails);
		// jsonData is parsed as a JSONObject, so malformed JSON throws before any deletion.
		String data = request.getParameter("jsonData");
		RequestStatus deleteStatus;
		// A null status from the delete is answered with "false`", meaning failure with an empty
		// message.
		if((deleteStatus = mRQMSpecificationLookup.deleteSpecifications(new JSONObject(data))) != null)
			request.setAttribute("responseText", deleteStatus.isRequestSuccess()+"`"+deleteStatus.getStatusMessage());
		else
			request.setAttribute("responseText", "false`");
		return "responsepage";
	}
	
	public String getSpecificationDataCounts(){
		String userRole = checkSessionAndUser();
		if (userRole != null) {
			return userRole;
		}
		HttpSession session = request.getSession(false);
		UserDetails mUserDetails = (UserDetails) session.getAttribute("userDetails");
		// The id is trimmed before parsing, so surrounding spaces are accepted, but a missing
		// parameter throws NullPointerException.
		String specificationId	= (request.getParameter("specificationId")).trim();
		RQMSpecificationLookup m=new RQMSpecificationLookup(mUserDetails);
		int specDataCounts=m.getSpecificationDataCount(Integer.parseInt(specificationId));		
		request.setAttribute("responseText", specDataCounts);
		return "responsepage";
	}
	
	public String getSpecsCount(){
		String userRole = checkSessionAndUser();
		if (userRole != null) {
			return userRole;
		}
		HttpSession session = request.getSession(false);
		UserDetails mUserDetails = (UserDetails) session.getAttribute("userDetails");
		String projectId = request.getParameter("projectId");
		String subjectId = request.getParameter("subjectId");
		// Boolean.parseBoolean yields true only for a case-insensitive "true", so a missing
		// parameter means false; the ids are passed on as unparsed strings.
		boolean isSubHeir= Boolean.parseBoolean(request.getParameter("isSubHeir"));
		RQMSpecificationLookup mRQMSpecificationLookup = new RQMSpecificationLookup(mUserDetails);
		String specificationCount = mRQMSpecificationLookup.getSpecificationsCount(subjectId, projectId, isSubHeir);
		request.setAttribute("responseText", specificationCount);
		return "responsepage";
	}
	/**
	 * Creates a new version of a specification. The submitted values are copied into a
	 * Specification and the stored form is loaded by the same id. The stored form is then inserted
	 * as a new record with an incremented version number, and only after that succeeds is the
	 * submitted copy saved under the old id as Passive. Notifications, version mappings and the
	 * artifact copy follow, and the reply is just the final success flag.
	 */
	public String createNewVersion() throws Exception {

		HttpSession session = request.getSession(false);
		String userRole = checkSessionAndUser();
		if (userRole != null) {
			return userRole;
		}
		RequestStatus versionMapStatus = new RequestStatus<>();
		Specification mSpecification = new Specification();
		// BeanUtils.copyProperties takes the destination first, so this copies matching properties
		// from the model into mSpecification.
		BeanUtils.copyProperties(mSpecification, model);

		UserDetails mUserDetails = (UserDetails) session.getAttribute("userDetails");
		int specificationId = mSpecification.getSpecificationId();
		RQMSpecificationLookup mRQMSpecificationLookup = new RQMSpecificationLookup(mUserDetails);
		SpecificationMover mSpecificationMover = new SpecificationMover();
		RQMSpecificationForm tRQMSpecificationForm = mSpecificationMover.loadSpecificationForm(specificationId);
		tRQMSpecificationForm.setSpecificationTemplateName((String) RQMSpecificationLookup.getSpecificationTemplateNames().get(tRQMSpecificationForm.getSpecificationTemplateId()));
		
		// Passive is the status this method gives the old record, so a Passive specification is
		// refused with a failure status and nothing is written.
		if ("Passive".equals(tRQMSpecificationForm.getStatus())) {
			versionMapStatus.setRequestSuccess(false);
			versionMapStatus.setStatusMessage("Specification Versioning failed");
			versionMapStatus.setStatusDescription("Passive Specifications Cannot be Versioned");
		} else {
			// Null labels become empty strings so the concatenation and the substring lengths
			// below stay valid.
			String oldMSpecificationVersionNumber = mSpecification.getVersionLabel() == null ? "" : mSpecification.getVersionLabel();
			String currentVersionNumber = tRQMSpecificationForm.getVersionLabel() == null ? "" : tRQMSpecificationForm.getVersionLabel();
			String combinedVersionNumber = oldMSpecificationVersionNumber + currentVersionNumber;

			// The new version takes the submitted label, the previous version keeps the stored one
			tRQMSpecificationForm.setVersionLabel(combinedVersionNumber.substring(0, combinedVersionNumber.length() - currentVersionNumber.length()));
			mSpecification.setVersionLabel(combinedVersionNumber.substring(tRQMSpecificationForm.getVersionLabel().length()));
			// The copy saved as the old version keeps the stored version number.
			mSpecification.setSpecificationVersion(tRQMSpecificationForm.getSpecificationVersion());
			// The version grows by 0.01 and is rounded to four decimals, since Math.pow(100,2) is
			// 10000, to drop floating-point noise. For example, "1.00" becomes 1.01 and
			// String.valueOf gives "1.01", while "1.1" gives "1.11". A non-numeric stored version
			// throws NumberFormatException.
			double intiSpecificationVersionNumber = Double.parseDouble(tRQMSpecificationForm.getSpecificationVersion());
			intiSpecificationVersionNumber = intiSpecificationVersionNumber + 0.01;
			intiSpecificationVersionNumber = (Math.round(intiSpecificationVersionNumber * Math.pow(100.00, 2.00)) / Math.pow(100.00, 2.00));
			tRQMSpecificationForm.setSpecificationVersion(String.valueOf(intiSpecificationVersionNumber));
			tRQMSpecificationForm.setMailComments(mSpecification.getMailComments());

			versionMapStatus = mRQMSpecificationLookup.insertSpecification(tRQMSpecificationForm);
			if (versionMapStatus.isRequestSuccess()) {
				// The insert's user object must be an Integer, or this cast throws. Its value is
				// mapped from the old id below and used as the target of the artifact copy.
				int currentStatus = (int) versionMapStatus.getUserObject();
				mSpecification.setStatus("Passive");
				// A null owner is stored as an empty string on the Passive record.
				mSpecification.setOwner(tRQMSpecificationForm.getOwner() == null ? "" : tRQMSpecificationForm.getOwner());
				mSpecification.setSpecificationTemplateName(tRQMSpecificationForm.getSpecificationTemplateName());
				mSpecification.setProgressStatus(tRQMSpecificationForm.getProgressStatus());
				versionMapStatus = mRQMSpecificationLookup.saveSpecification(mSpecification);

				// Mail, mappings and artifact copy run only when both the insert and the save
				// succeeded.
				if (versionMapStatus.isRequestSuccess()) {
						List<String> usersList = new ArrayList<>();
						UserDao mUserDao=new UserDao();
						NotificationSender mNotificationSender=new NotificationSender(mRQMSpecificationLookup.userDetails);
						String msgCode = "version";
						String typeOfObject = "specification";
						String objectTypeShortCode = AMMObjectTypes.REQM_SPECIFICATION_ID;
						// Mail is sent only when email settings exist for this object type and the
						// "version" message. An empty map skips mailing but not the mappings and
						// artifact copy below.
						HashMap<String, String> emailInfoDetails = mNotificationSender.getEmailInfoDetails(objectTypeShortCode, msgCode, "Y");
						
						if (!emailInfoDetails.isEmpty()) {
							tRQMSpecificationForm.setAuditHistory(AuditLogger.getAuditHistory(tRQMSpecificationForm.getSpecificationId(), Integer.parseInt(objectTypeShortCode)));

							ObjectAssignmentCounter mObjectAssignmentCounter = new ObjectAssignmentCounter(mRQMSpecificationLookup.userDetails);
							// Recipients are the email addresses of the project's scope objects; a
							// null or empty list means no mail is sent.
							List<AdsScopeObjectVo> projScopeObjectList = mObjectAssignmentCounter.getScopeObjects(tRQMSpecificationForm.getProjectId() + "", AMMObjectTypes.REQM_PROJECT_ID);

							if (projScopeObjectList != null) {
								for (AdsScopeObjectVo mAdsScopeObjectVo : projScopeObjectList) {
									usersList.add(mAdsScopeObjectVo.getUserEmailAddress());
								}
							}
							if (usersList.size() > 0) {

								// Template placeholders for the mail. The audit created and
								// modified dates must be non-null, because toString is called on
								// them.
								Map<String, String> sdsinfo = new HashMap<String, String>();
								sdsinfo.put("PROJECTNAME", tRQMSpecificationForm.getProjectName());
								sdsinfo.put("SUBJECTNAME", tRQMSpecificationForm.getSubjectName());
								sdsinfo.put("SPECIFICATIONNAME", tRQMSpecificationForm.getSpecificationName());
								sdsinfo.put("SPECIFICATIONID", tRQMSpecificationForm.getSpecificationId() + "");
								sdsinfo.put("VERSION", tRQMSpecificationForm.getSpecificationVersion() + "");
								sdsinfo.put("SPECIFICATIONOWNER", tRQMSpecificationForm.getOwner());
								sdsinfo.put("SPECIFICATIONSTATUS", tRQMSpecificationForm.getStatus());
								sdsinfo.put("CREATEDBY", tRQMSpecificationForm.getAuditHistory().getCreatedBy());
								sdsinfo.put("CREATEDDATE", tRQMSpecificationForm.getAuditHistory().getCreatedDate().toString());
								sdsinfo.put("MODIFIEDBY", tRQMSpecificationForm.getAuditHistory().getLastModifiedBy());
								sdsinfo.put("MODIFIEDDATE", tRQMSpecificationForm.getAuditHistory().getLastModifiedDate().toString());
								sdsinfo.put("COMMENTS", tRQMSpecificationForm.getMailComments() == null ? "" : tRQMSpecificationForm.getMailComments() );

								objectTypeShortCode = AMMObjectTypes.REQM_SPECIFICATION_ID;

								mNotificationSender.sendNotification(usersList, sdsinfo, typeOfObject, msgCode, emailInfoDetails);
							}
						}

						// The old id is passed as a one-element list together with its mapping to
						// the inserted record's value.
						List<String> certusSpecificationId = new ArrayList<>();
						certusSpecificationId.add(specificationId + "");

						HashMap<Integer, Integer> specificationToSpecificaionMap = new HashMap<Integer, Integer>();
						specificationToSpecificaionMap.put(specificationId, currentStatus);
						mRQMSpecificationLookup.updateVersionMappings(certusSpecificationId, AMMObjectTypes.REQM_SPECIFICATION_ID, specificationToSpecificaionMap);
						RQMSpecificationArtifactManager mRQMSpecificationArtifactManager = new RQMSpecificationArtifactManager(mRQMSpecificationLookup.userDetails);
						// The artifact copy's status replaces versionMapStatus, so it alone
						// decides the final reply on this path.
						versionMapStatus = mRQMSpecificationArtifactManager.copyArtifactsToVersion(specificationId + "", currentStatus + "");
				}
			}
		}

		request.setAttribute("responseText", versionMapStatus.isRequestSuccess());
		return "responsepage";
	}
	
	/**
	 * Moves or copies one specification between tree nodes given as colon-separated ids. For a
	 * move, the source's second and third tokens give its project and parent, while the target's
	 * second and fourth tokens are used and its third is skipped. For example, sid "a:10:20:b"
	 * gives project 10 and parent 20, and tid "c:30:d:40" gives project 30 and parent 40. Any
	 * other copyType goes to copySpecification with the raw ids.
	 */
	public String updateSpecification() {
		String userRole = checkSessionAndUser();
		if (userRole != null) {
			return userRole;
		}
		HttpSession session = request.getSession(false);
		UserDetails mUserDetails = (UserDetails) session.getAttribute("userDetails");
		String sourceID=request.getParameter("sid");
		String targetID=request.getParameter("tid");
		String specId=request.getParameter("mapName");
		String copyType=request.getParameter("copyType");
		String sourceNodetype=request.getParameter("userName");
		String mailComments=request.getParameter("mailComments");
		
		RQMSpecificationLookup mRQMSpecificationLookup=new RQMSpecificationLookup(mUserDetails);
		boolean flag=false;
		if("move".equalsIgnoreCase(copyType))
		{
			SpecificationMover mSpecificationMover = new SpecificationMover();
			SmartTokenizer sourceTokenizer = new SmartTokenizer(sourceID, ":");
			SmartTokenizer targetTokenizer = new SmartTokenizer(targetID, ":");
			sourceTokenizer.nextToken();
			String sourceProjectId = sourceTokenizer.nextToken();
			String sourceParentId = sourceTokenizer.nextToken();
			sourceTokenizer.nextToken();
			targetTokenizer.nextToken();
			String targetProjectId = targetTokenizer.nextToken();
			targetTokenizer.nextToken();
			String targetParentId = targetTokenizer.nextToken();
			// The source is identified by a query built from its project, the mapName value and
			// its parent, with an empty third argument.
			flag = mSpecificationMover.moveSpecification(targetProjectId, targetParentId, copyType,
					RQMSpecificationLookup.buildSpecificationQuery(sourceProjectId, specId, "", sourceParentId));
		}
		else
		{
			flag=mRQMSpecificationLookup.copySpecification(sourceID, targetID, specId, copyType,mailComments);
		}
		
		request.setAttribute("responseText", flag);
		return "responsepage";
	}
	
	/**
	 * Resolves a name clash at the destination by Replace or Rename. Tokenizer tid reads the sid
	 * parameter and takes its second and third tokens; tokenizer sid reads the tid parameter and
	 * takes its second and fourth. radioType must be present, because a null makes
	 * equalsIgnoreCase throw; any value other than Replace or Rename leaves flag false.
	 */
	public String updateSpecifications() {
		String userRole = checkSessionAndUser();
		if (userRole != null) {
			return userRole;
		}
		HttpSession session = request.getSession(false);
		UserDetails mUserDetails = (UserDetails) session.getAttribute("userDetails");
		
		String sourceID=request.getParameter("sid");
		String srcProjId=sourceID;
		String targetID=request.getParameter("tid");
		String specId=request.getParameter("specName");
		String copyType=request.getParameter("copyType");
		String radioType=request.getParameter("radioType");
		
		String sourceNodetype=request.getParameter("userName");
		String oldSpecificationName=request.getParameter("oldSpecName");
		String mailComments=request.getParameter("mailComments");
		
		RQMSpecificationLookup mRQMSpecificationLookup=new RQMSpecificationLookup(mUserDetails);
		boolean flag=false;
		
		SpecificationMover mSpecificationMover = new SpecificationMover();
			SmartTokenizer tid = new SmartTokenizer(srcProjId, ":");
			SmartTokenizer sid = new SmartTokenizer(targetID, ":");
			
				
			tid.nextToken();
			String tarProjectID = tid.nextToken();
			String tarParentSpecId = tid.nextToken();
			tid.nextToken();

			sid.nextToken();
			String sruProjectID = sid.nextToken();
			sid.nextToken();
			String srcParentSpecId = sid.nextToken();
			if(radioType.equalsIgnoreCase("Replace"))			
		{
			// Replace first runs a query built from the tid parameter's project and parent with
			// the submitted name, and moves or copies only if that succeeds; a failed query leaves
			// flag false.
			String tarQueryString = RQMSpecificationLookup.buildSpecificationQuery(sruProjectID, specId, "", srcParentSpecId);
			RequestStatus updateSpecificaionStatus=mRQMSpecificationLookup.executeSpecificationQuery(tarQueryString);
			if(updateSpecificaionStatus.isRequestSuccess()){
				if("move".equalsIgnoreCase(copyType))
				{
					String sruQueryString = RQMSpecificationLookup.buildSpecificationQuery(tarProjectID, specId, "", tarParentSpecId);
					flag = mSpecificationMover.moveSpecification(sruProjectID, srcParentSpecId, copyType, sruQueryString);
				}				
				else
				{
					flag=mRQMSpecificationLookup.copySpecification(srcProjId, targetID, specId, copyType,mailComments);
				}
			}
		}	
		else if(radioType.equalsIgnoreCase("Rename"))
		{
			if("move".equalsIgnoreCase(copyType))
			{
				// A renaming move finds the source by its old name (oldSpecName) and hands the new
				// name specId to the mover. A copy passes the new name straight to
				// copySpecification.
				String sruQueryString = RQMSpecificationLookup.buildSpecificationQuery(tarProjectID, oldSpecificationName, "", tarParentSpecId);
				flag = mSpecificationMover.moveAndRenameSpecification(srcParentSpecId,sruProjectID, specId, sruQueryString);
			}	
				
			else
			{
				flag=mRQMSpecificationLookup.copySpecification(srcProjId, targetID, specId, copyType,mailComments);
			}
		}
		
		request.setAttribute("responseText", flag);
		return "responsepage";
	}
	
	/**
	 * Reports whether a specification with the given name exists at the target project and
	 * subject. The reply has the form exists`name`version`id, defaulting to false, 1.00 and -1
	 * when none is found.
	 */
	public String isSpecificationAlreadyExists() {
		String userRole = checkSessionAndUser();
		if (userRole != null) {
			return userRole;
		}
		HttpSession session = request.getSession(false);
		UserDetails mUserDetails = (UserDetails) session.getAttribute("userDetails");
		String pid=request.getParameter("srcProjId");//sourceProjectId
		String sid=request.getParameter("srcSubId");//sourceSubjectId
		String specId=request.getParameter("srcSpecId");//sourceSpecificationId
		
		String tProjectId = request.getParameter("tgtProjId");
		String tSubjectId = request.getParameter("tgtSubId");
		String tSpecificationName=request.getParameter("specName");//sourceSpecificationName
		
		boolean retVal=false;
		
		RQMSpecificationLookup mRQMSpecificationLookup=new RQMSpecificationLookup(mUserDetails);
		String spectVersion="1.00";
		int specLookUpStatus=-1;
		
		// When specName is absent, the name of the source specification loaded by srcSpecId is
		// checked instead, and that name is echoed in the reply.
		if(tSpecificationName== null)
		{
			RQMSpecificationForm sRQMSpecificationForm = RQMSpecificationLookup.getSpecificationForm(Integer.parseInt(specId));
			tSpecificationName=sRQMSpecificationForm.getSpecificationName();
		}
			
		RQMSpecificationForm tRQMSpecificationForm = RQMSpecificationLookup.getSpecificationByName(tProjectId, tSubjectId, tSpecificationName);
		
		// A form with an id of 0 or less is treated the same as no match.
		if(tRQMSpecificationForm!=null && tRQMSpecificationForm.getSpecificationId()>0)
		{
			retVal=true;
			spectVersion=tRQMSpecificationForm.getSpecificationVersion();
			specLookUpStatus=tRQMSpecificationForm.getSpecificationId();
		}
		
		request.setAttribute("responseText", retVal+"`"+tSpecificationName+"`"+spectVersion+"`"+specLookUpStatus);
		return "responsepage";
	}
	
	public String getSpecificationId() {
		String userRole = checkSessionAndUser();
		if (userRole != null) {
			return userRole;
		}
		HttpSession session = request.getSession(false);
		UserDetails mUserDetails = (UserDetails) session.getAttribute("userDetails");
		String projectID=request.getParameter("tgtProjId");
		String subjectID=request.getParameter("tgtSubId");
		String specName=request.getParameter("specName");
		RQMSpecificationLookup mRQMSpecificationLookup = new RQMSpecificationLookup(mUserDetails);
		
		RQMSpecificationForm tRQMSpecificationForm = RQMSpecificationLookup.getSpecificationByName(projectID, subjectID, specName);		
		// Replies "-1" only when the lookup returns null; unlike isSpecificationAlreadyExists, a
		// form with id 0 is answered as 0.
		if(null != tRQMSpecificationForm){
			request.setAttribute("responseText", tRQMSpecificationForm.getSpecificationId());
		} else {
			request.setAttribute("responseText", "-1");
		}
		return "responsepage";
	}
	
	/**
	 * Streams a specification export as a zip download. On success the status user object is a
	 * File for the export folder, which FolderZipper writes into the response stream, and null is
	 * returned because the response is already written. On failure the reply is false`message.
	 */
	public String exportSpecification() {
		String userRole = checkSessionAndUser();
		if (userRole != null) {
			return userRole;
		}
		HttpSession session = request.getSession(false);
		UserDetails userDetails = ( UserDetails ) session.getAttribute( "userDetails" );
		String specID = request.getParameter("specificationId");

		RQMSpecificationLookup mRQMSpecificationLookup = new RQMSpecificationLookup(userDetails);
		RequestStatus status = mRQMSpecificationLookup.exportSpecification(specID);
		
		boolean flag = status.isRequestSuccess();
		
		if( flag ){
			File str = ( File ) status.getUserObject();
			FolderZipper mFolderZipper = new FolderZipper();
			try {
				response.setContentType( "application/zip" );
				// Runs of whitespace in the folder name become underscores before HTML encoding,
				// e.g. "Sales  Spec" downloads as Sales_Spec.zip.
				response.setHeader( "Content-disposition", "attachment;filename=" + ESAPI.encoder().encodeForHTML( str.getName().replaceAll( "\\s+","_" ) ) + ".zip" );
				try ( ZipOutputStream zos = new ZipOutputStream( response.getOutputStream() ) ) {
					mFolderZipper.zipFolder( "", str.getPath(), zos );
					zos.flush();
				} finally {
					// The exported folder's parent is deleted in finally, so it is removed whether
					// zipping succeeds or throws.
					ApplicationUtil.deleteFolder( str.getParent() );
				}

			} catch ( Exception exception ) {
				// Failures while streaming are only logged, and the method still returns null.
				Logger.logException( exception );
			}
			return null;
		} else {
			request.setAttribute("responseText", flag+"`"+status.getStatusMessage());
			return "responsepage";
		}	
	}
	
	/**
	 * Imports a previously uploaded zip whose path is stored in the session under completePath. A
	 * missing or "undefined" id becomes -1; the project id must be positive, while a subject id of
	 * -1 is passed on unchanged.
	 */
	public String importSpecification() {
		String userRole = checkSessionAndUser();
		if (userRole != null) {
			return userRole;
		}
		RequestStatus requestStatus = new RequestStatus<>();
		HttpSession session = request.getSession(false);
		UserDetails userDetails = ( UserDetails ) session.getAttribute( "userDetails" );
		String completePath = ( String ) session.getAttribute( "completePath" );
		String targetProjId = request.getParameter( "projectId" );
		String targetSubjectId = request.getParameter( "subjectId" );
		int projectId = targetProjId != null && !targetProjId.equals( "undefined" ) ? Integer.parseInt( targetProjId ) : -1;
		int subjectId = targetSubjectId != null && !targetSubjectId.equals( "undefined" ) ? Integer.parseInt( targetSubjectId ) : -1;
		try {
			// "".equals(null) is false, so a null path reaches the null check without throwing.
			if( !"".equals( completePath ) && completePath !=null && projectId > 0 ){
				File zippedFile = new SaferFile( completePath );
				RQMSpecificationLookup mRQMSpecificationLookup = new RQMSpecificationLookup(userDetails);
				if (zippedFile.exists()) {
					requestStatus = mRQMSpecificationLookup.importSpecification( completePath, projectId, subjectId  );
					// The uploaded zip is deleted after the import call, whatever the import
					// returned.
					zippedFile.delete();
				}
			}
			// On success the lookup's message is replaced with fixed text.
			if(requestStatus.isRequestSuccess()){
				requestStatus.setStatusMessage("Successfully Imported");
			}
		} catch (Exception e) {
			Logger.logException( e );
		} finally{
			// completePath is cleared in every case, so a repeated call without a new upload finds
			// no path and imports nothing.
			session.removeAttribute("completePath");
		}
		
		request.setAttribute("responseText", requestStatus.isRequestSuccess()+"`"+requestStatus.getStatusMessage());

		return "responsepage";
	}

/**
 * Method is used to create Version when existing specification name in the target node
 */
public String versionForExistedSpec() {
	String userRole = checkSessionAndUser();
	if (userRole != null) {
		return userRole;
	}
	RequestStatus versionMapStatus = new RequestStatus<>();
	HttpSession session = request.getSession(false);
	UserDetails mUserDetails = (UserDetails) session.getAttribute("userDetails");

	RQMSpecificationLookup mSpecificationLookup = new RQMSpecificationLookup( mUserDetails );
	// versionSpecFormData is passed on unparsed; the reply is only the success flag.
	String recordsToUpdate = request.getParameter("versionSpecFormData");
	versionMapStatus = mSpecificationLookup.createVersionForExistingSpecification(recordsToUpdate);

	request.setAttribute("responseText", versionMapStatus.isRequestSuccess());
	return "responsepage";
}

	public String specificationCompare() {
		String userRole = checkSessionAndUser();
		if ( userRole != null ) {
			return userRole;
		}
		HttpSession session = request.getSession( false );
		UserDetails userDetails = (UserDetails) session.getAttribute( "userDetails" );

		String specIDS = request.getParameter( "specIDS" );
		// specIDS is parsed as JSON, and the compare result is JavaScript-encoded before the view
		// embeds it. Any exception is only logged, and the compare view is still returned without
		// SpecificationXMLString.
		try {
			JSONObject jsonObject = new JSONObject( specIDS );
			RQMSpecificationLookup mSpecificationLookup = new RQMSpecificationLookup( userDetails );
			String SpecificationXMLString = mSpecificationLookup.compareSpecifications( jsonObject );
			request.setAttribute( "SpecificationXMLString", ESAPI.encoder().encodeForJavaScript( SpecificationXMLString ) );
			request.setAttribute( "actionPerformed", "Specification Compare" );
			request.setAttribute( "cssFileName", "SpecificationCompare" );
		} catch ( Exception e ) {
			Logger.logException( e );
		}
		return "specificationcompare";

	}
	
	public String setSpecificationArtifactNotes() {
		String userRole = checkSessionAndUser();
		if (userRole != null) {
			return userRole;
		}
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String specificationId = request.getParameter("specificationId");
		String artifactId = request.getParameter("artifactId");
		String notes = request.getParameter("description");
		RQMSpecificationLookup mRQMSpecificationLookup = new RQMSpecificationLookup(userDetails);
		// The ids stay strings here, unlike in getSpecificationArtifactNotes, which parses them;
		// the reply is only the success flag.
		RequestStatus res = mRQMSpecificationLookup.setArtifactNotes(specificationId,artifactId,notes);
		request.setAttribute("responseText", res.isRequestSuccess());
		return "responsepage";
	}
	
	public String getSpecificationArtifactNotes() throws Exception {
		String userRole = checkSessionAndUser();
		if (userRole != null) {
			return userRole;
		}
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String specificationId = request.getParameter("specificationId");
		String artifactId = request.getParameter("artifactId");
		RQMSpecificationLookup mRQMSpecificationLookup = new RQMSpecificationLookup(userDetails);
		// Both ids must be numeric, or Integer.parseInt throws before any lookup.
		String notes = mRQMSpecificationLookup.getArtifactNotes(Integer.parseInt(specificationId),Integer.parseInt(artifactId));
		// Writes the JavaScript-encoded notes directly to the response body and returns null, so
		// no view is rendered.
		PrintWriter out = response.getWriter();
		out.print(ESAPI.encoder().encodeForJavaScript(notes));
		return null;
	}
}
