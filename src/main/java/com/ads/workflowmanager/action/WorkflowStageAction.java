/*
 * Serves Struts requests for workflow stages, stage connections, triggers, actions, roles and
 * status titles, and each public method acts as one endpoint. Every endpoint first calls
 * checkSessionAndUser and returns its forward if that is non-null. It then reads the user from the
 * session, builds a WorkflowNodeService for that user and reads its request parameters. Stage add
 * and update copy the bound form model into a WorkflowStage, persist it through WorkflowStageSaver
 * and audit-log a success. Results go out either as a "responseText" request attribute with the
 * "responsepage" forward, often joined as success`message`payload, or written straight to the
 * response writer with a null forward.
 */
package com.ads.workflowmanager.action;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.workflowmanager.form.WorkflowStageForm;
import com.ads.workflowmanager.vo.WorkflowStage;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;
import com.brivonix.util.SaferFile;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.json.JSONArray;
import org.json.JSONObject;
import org.owasp.esapi.ESAPI;

import unnamed.AuditLogger;
import unnamed.WorkflowNodeService;
import unnamed.WorkflowStageSaver;

/**
 * Action class for workflow stages, nodes, triggers and actions
 */
public class WorkflowStageAction extends ErwinAction<WorkflowStageForm> {

	/**
	 * Checks for the session and user, if not available returns the user to
	 * login page.
	 * 
	 * @return <code>String </code> the related STRUTS action forward
	 */
	@Override
	public String checkSessionAndUser() {
		// Passing false means no session is created, so an expired or absent session yields null
		// instead of a fresh empty session.
		HttpSession session = request.getSession(false);
		try {
			if (session == null) {
				// A missing session and a missing user are handled the same way: the
				// default-language re-login message is stored under "passwordwrong" and the
				// request forwards to "login".
				request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, "com.ads.mm.stb.alert.plsloginagin"));
				return "login";
			} else {
				UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
				if (userDetails == null) {
					request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, "com.ads.mm.stb.alert.plsloginagin"));
					return "login";
				} else {
					// Null means the check passed; every endpoint treats any non-null return as
					// the forward to use at once.
					return null;
				}
			}
		} catch (Exception e) {
			// Any exception during the check, such as a failed cast of the session attribute, also
			// forwards to login, but without the message.
			return "login";
		}
	}

	public String UpdateWorkflowConnections() {
		String forwardURL;
		if ((forwardURL = checkSessionAndUser()) != null)
			return forwardURL;
		UserDetails userDetails;
		// The session is non-null here because checkSessionAndUser returned null only after
		// finding a session holding a user.
		HttpSession session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		
		WorkflowNodeService nodeService = new WorkflowNodeService(userDetails);
		String workflowId = request.getParameter("wfmId");
		String jsonString = request.getParameter("wfmJson");
		String moduleId = request.getParameter("moduleId");
		
		// Passes the raw wfmJson text with the parsed wfmId and moduleId to the service.
		RequestStatus result = nodeService.updateConnections(ApplicationUtil.parseInt(workflowId), jsonString, ApplicationUtil.parseInt(moduleId));

		// Uses a colon, not a backtick, as the separator, so a successful result reads "true:"
		// followed by the status message.
		request.setAttribute("responseText", result.isRequestSuccess() + ":" + result.getStatusMessage());
		return "responsepage";
	}

	public String getWorkflowConnections(){
		String forwardURL;
		if ((forwardURL = checkSessionAndUser()) != null)
			return forwardURL;
		UserDetails userDetails;
		HttpSession session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");

		WorkflowNodeService nodeService = new WorkflowNodeService(userDetails);
		// Connections for the wfmId parameter come back as a JSON object, which is set directly as
		// the response text.
		JSONObject result = WorkflowNodeService.getConnections(ApplicationUtil.parseInt(request.getParameter("wfmId")));
		request.setAttribute("responseText", result);
		return "responsepage";
	}
	public String loadStagesOnModuleId(){
		String forwardURL;
		if ((forwardURL = checkSessionAndUser()) != null)
			return forwardURL;
		UserDetails userDetails;
		HttpSession session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");

		WorkflowNodeService nodeService = new WorkflowNodeService(userDetails);
		// Stages for the moduleId parameter are returned as a JSON array.
		JSONArray stagesAttr = WorkflowNodeService.getStagesByModuleId(ApplicationUtil.parseInt(request.getParameter("moduleId")));
		
		request.setAttribute("responseText", stagesAttr);
		return "responsepage";
	}
	public String isStageNameExists(){
		String forwardURL;
		if ((forwardURL = checkSessionAndUser()) != null)
			return forwardURL;
		UserDetails userDetails;
		HttpSession session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");

		WorkflowNodeService stageService = new WorkflowNodeService(userDetails);
		// Checks the stageName and title parameters against the parsed wfsId.
		RequestStatus reqStatus = WorkflowNodeService.checkStageName(request.getParameter("stageName"), request.getParameter("title"), ApplicationUtil.parseInt(request.getParameter("wfsId")));
		// Four backtick-separated fields: success flag, status description, id and user object,
		// each converted with string concatenation, so an absent object appears as "null".
		request.setAttribute("responseText", reqStatus.isRequestSuccess()+"`"+(reqStatus.getStatusDescription())+"`"+(reqStatus.getId())+"`"+(reqStatus.getUserObject()));
		return "responsepage";
	}
	@SneakyThrows
	public String addWorkflowStage(){
		String forwardURL;
		if ((forwardURL = checkSessionAndUser()) != null)
			return forwardURL;
		UserDetails userDetails;
		HttpSession session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		// The "completePath" session attribute holds the path of a thumbnail uploaded by an
		// earlier request, and this method consumes it once.
		String completePath=(String) session.getAttribute("completePath");
		if(completePath!=null){
			SaferFile file=new SaferFile(completePath);
	    	FileInputStream fis=new FileInputStream(file);
	    	byte[] buffer=IOUtils.toByteArray(fis);
	    	// The bytes are stored on the model before copyProperties runs, so that the thumbnail
	    	// is copied into the stage with the other properties.
	    	model.setThumbnail(buffer);
	    	fis.close();
	    	// Removing the attribute and deleting the folder tie the upload to this one stage, so
	    	// a later add without a new upload falls back to the default image.
	    	session.removeAttribute("completePath");
	    	ApplicationUtil.deleteFolder(completePath);
		} else{
			// With no upload, the thumbnail is no-image.png from the images folder under the
			// application path.
			SaferFile file=new SaferFile(ApplicationUtil.APP_PATH + ApplicationUtil.AMM_FILE_SEPERATOR + "images"+ApplicationUtil.AMM_FILE_SEPERATOR+"no-image.png");
	    	FileInputStream fis=new FileInputStream(file);
	    	byte[] buffer=IOUtils.toByteArray(fis);
	    	model.setThumbnail(buffer);
	    	fis.close();
		}
		
		RequestStatus reqStatus = null;
		WorkflowStage stage = new WorkflowStage();
		// Roles are read separately because the form holds one comma-separated string while the
		// stage takes a list. For example, "Admin,Reviewer" becomes ["Admin", "Reviewer"], and an
		// empty string gives a one-element list holding "".
		String stageRoles=model.getRoles();
		// Commons BeanUtils takes the destination first, so this copies same-named properties from
		// the model into the stage.
		BeanUtils.copyProperties(stage, model);
		stage.setStageRoles(new ArrayList<String>(Arrays.asList(stageRoles.split(","))));
		
		WorkflowNodeService stageService = new WorkflowNodeService(userDetails);
		
		new WorkflowStageSaver();
		// The returned status decides whether an audit entry is written and what the client
		// receives.
		reqStatus = WorkflowStageSaver.save(stage);
		
		if (reqStatus.isRequestSuccess()) {
			// The id is read from the stage after save has returned.
			int stageId = stage.getId();
			// The audit entry holds the stage's toString with every occurrence of the text "null"
			// removed, the stage id, the stage object-type id parsed from its constant and the
			// acting user's id.
			AuditLogger.log(DatabaseUtil.ADDED,	   
					  		stage.toString().replaceAll("null", ""),
				 			stageId, Integer.parseInt(AMMObjectTypes.WFM_STAGE_ID),
							stageService.user.getUserId());
			// The saved stage becomes the payload only on success. On failure the status message
			// is replaced with a fixed text.
			reqStatus.setUserObject(stage);
		} else {
			reqStatus.setStatusMessage("Stage Creation failed");
		}
		
		ObjectMapper objectMapper = new ObjectMapper();
		String outputStr=objectMapper.writeValueAsString(reqStatus.getUserObject());
		// With no user object the payload is an empty JSON object. Otherwise the Jackson output is
		// parsed into a JSONObject so that another field can be added.
		JSONObject json = reqStatus.getUserObject() != null ? new JSONObject(outputStr) : new JSONObject();
		if(stage.getThumbnail()!=null){
			// The thumbnail bytes go out Base64-encoded under "image", and the final text is
			// success`message`json.
			json.put("image", new String(Base64.encodeBase64(stage.getThumbnail())));
		}
		request.setAttribute("responseText", reqStatus.isRequestSuccess() + "`" + reqStatus.getStatusMessage() + "`" + json.toString());
		return "responsepage";
	}
	public String getStageDetails(){
		String forwardURL;
		if ((forwardURL = checkSessionAndUser()) != null)
			return forwardURL;
		UserDetails userDetails;
		HttpSession session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		
		WorkflowNodeService stageService = new WorkflowNodeService(userDetails);
		// Details for the parsed stageId parameter are returned as a JSON object.
		JSONObject stagesDetail = WorkflowNodeService.getStageDetails(ApplicationUtil.parseInt(request.getParameter("stageId")));
	
		request.setAttribute("responseText", stagesDetail);
		return "responsepage";
	}
	public String getStageRolesOnStageId(){
		String forwardURL;
		if ((forwardURL = checkSessionAndUser()) != null)
			return forwardURL;
		UserDetails userDetails;
		HttpSession session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		
		WorkflowNodeService stageService = new WorkflowNodeService(userDetails);
		// The stage's roles come back as a single string and are sent unchanged.
		String stageRoles = WorkflowNodeService.getStageRolesByStageId(ApplicationUtil.parseInt(request.getParameter("stageId")));
	
		request.setAttribute("responseText", stageRoles);
		return "responsepage";
	}
	
	@SneakyThrows
	public String updateWorkflowStage(){
		String forwardURL;
		if ((forwardURL = checkSessionAndUser()) != null)
			return forwardURL;
		UserDetails userDetails;
		HttpSession session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		// Upload handling matches addWorkflowStage, but there is no default-image branch. Without
		// an upload, the model's thumbnail is copied exactly as it was bound.
		String completePath=(String) session.getAttribute("completePath");
		if(completePath!=null){
			SaferFile file=new SaferFile(completePath);
	    	FileInputStream fis=new FileInputStream(file);
	    	byte[] buffer=IOUtils.toByteArray(fis);
	    	model.setThumbnail(buffer);
	    	fis.close();
	    	session.removeAttribute("completePath");
	    	ApplicationUtil.deleteFolder(completePath);
		}
		RequestStatus reqStatus = null;
		WorkflowStage stage = new WorkflowStage();
		String stageRoles=model.getRoles();
		BeanUtils.copyProperties(stage, model);
		stage.setStageRoles(new ArrayList<String>(Arrays.asList(stageRoles.split(","))));
		
		WorkflowNodeService stageService = new WorkflowNodeService(userDetails);
		
		new WorkflowStageSaver();
		// Uses the static update instead of save. The rest of the flow mirrors the add path.
		reqStatus = WorkflowStageSaver.update(stage);
		
		if (reqStatus.isRequestSuccess()) {
			int stageId = stage.getId();
			AuditLogger.log(DatabaseUtil.UPDATED,	   
					  		stage.toString().replaceAll("null", ""),
				 			stageId, Integer.parseInt(AMMObjectTypes.WFM_STAGE_ID),
							stageService.user.getUserId());
			reqStatus.setUserObject(stage);
		} else {
			reqStatus.setStatusMessage("Stage Updation failed");
		}
		
		ObjectMapper objectMapper = new ObjectMapper();
		// Unlike the add path, Jackson's output is sent directly, with no "image" field. A null
		// user object serializes as the text null, giving for example "false`Stage Updation
		// failed`null".
		String outputStr=objectMapper.writeValueAsString(reqStatus.getUserObject());
		request.setAttribute("responseText", reqStatus.isRequestSuccess() + "`" + reqStatus.getStatusMessage() + "`" + outputStr);
		return "responsepage";
	}

	public String restoreStage() {
		String forwardURL;
		if ((forwardURL = checkSessionAndUser()) != null)
			return forwardURL;
		UserDetails userDetails;
		HttpSession session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");

		// Only the parsed stageId is used for the restore.
		int stageId = ApplicationUtil.parseInt(request.getParameter("stageId"));
		
		WorkflowNodeService stageService = new WorkflowNodeService(userDetails);
		
		RequestStatus result = WorkflowNodeService.restoreStage(stageId);
		
		// Only the status message is returned, with no success flag, so the client cannot tell
		// success apart except by the message text.
		request.setAttribute("responseText", result.getStatusMessage());
		return "responsepage";
	}
	
	public String deleteWorkflowStage() {
		String forwardURL;
		if ((forwardURL = checkSessionAndUser()) != null)
			return forwardURL;
		UserDetails userDetails;
		HttpSession session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");

		int stageId = ApplicationUtil.parseInt(request.getParameter("stageId"));
		// The operationType parameter is passed to deleteStage unchanged, and the response is
		// success`message.
		String operationType = request.getParameter("operationType");
		WorkflowNodeService stageService = new WorkflowNodeService(userDetails);
		
		RequestStatus result = WorkflowNodeService.deleteStage(stageId,operationType);
		request.setAttribute("responseText", result.isRequestSuccess()+"`" + result.getStatusMessage());
		return "responsepage";
	}
	@SneakyThrows
	public String getWorkflowTriggers(){
		String forwardURL;
		if ((forwardURL = checkSessionAndUser()) != null)
			return forwardURL;
		UserDetails userDetails;
		HttpSession session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		
		WorkflowNodeService stageService = new WorkflowNodeService(userDetails);
		String workflowId = request.getParameter("workflowId");
		// Here the workflowId is passed as the raw string, not parsed to an int.
		List triggers = WorkflowNodeService.getTriggers(workflowId);
		ObjectMapper objectMapper = new ObjectMapper();
		// With FAIL_ON_EMPTY_BEANS turned off, list elements that have no serializable properties
		// are written as {} instead of making Jackson throw.
		objectMapper.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
		String triggersJson = objectMapper.writeValueAsString(triggers);
		request.setAttribute("responseText", triggersJson);
		return "responsepage";
	}
	@SneakyThrows
	public String getWorkflowActions(){
		String forwardURL;
		if ((forwardURL = checkSessionAndUser()) != null)
			return forwardURL;
		UserDetails userDetails;
		HttpSession session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		
		WorkflowNodeService stageService = new WorkflowNodeService(userDetails);
		// The workflowId request parameter is parsed and used as the argument to getActions.
		String triggerId = request.getParameter("workflowId");
		List triggers = WorkflowNodeService.getActions(ApplicationUtil.parseInt(triggerId));
		ObjectMapper objectMapper = new ObjectMapper();
		// Same Jackson setting as getWorkflowTriggers, so action objects with no properties
		// serialize as {}.
		objectMapper.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
		String triggersJson = objectMapper.writeValueAsString(triggers);
		request.setAttribute("responseText", triggersJson);
		return "responsepage";
	}

	/**
	 * Loads the nodes of the workflow and writes them to the response as JSON
	 *  
	 * @return <code>String</code>: null
	 */
	@SneakyThrows
	public String loadNodesComboByWorkflowId() {
		String forwardURL;
		if ((forwardURL = checkSessionAndUser()) != null)
			return forwardURL;
		String workflowId = request.getParameter("workflowId");
		UserDetails userDetails;
		HttpSession session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		
		WorkflowNodeService nodeService = new WorkflowNodeService(userDetails);
		
		// Node data for the parsed workflow id, with the boolean flag passed as true.
		JSONObject nodesJson = WorkflowNodeService.getNodesCombo(ApplicationUtil.parseInt(workflowId),true);
		request.setAttribute("resultJson", nodesJson);
		// The JSON is escaped with ESAPI's JavaScript encoder and written to the writer. Returning
		// null stops Struts from forwarding, so nothing else is appended to the response.
		response.getWriter().write(ESAPI.encoder().encodeForJavaScript(nodesJson.toString()));

		return null;
	}
	
	/**
	 * Loads the roles assigned to the workflow and writes them to the response as JSON
	 *  
	 * @return <code>String</code>: null
	 */
	@SneakyThrows
	public String getAssignedRolesByWorkflowId() {
		String forwardURL;
		if ((forwardURL = checkSessionAndUser()) != null)
			return forwardURL;
		String workflowId = request.getParameter("workflowId");
		// A client value of "undefined", in any case, becomes "-1" before parsing. The parameter
		// is dereferenced directly, so the request must include it.
		String assignmentId = request.getParameter("assignmentId").equalsIgnoreCase("undefined")?"-1":request.getParameter("assignmentId");
		UserDetails userDetails;
		HttpSession session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		
		WorkflowNodeService nodeService = new WorkflowNodeService(userDetails);
		
		JSONObject rolesJson = WorkflowNodeService.getAssignedRoles(ApplicationUtil.parseInt(workflowId),ApplicationUtil.parseInt(assignmentId));
		request.setAttribute("resultJson", rolesJson);
		response.getWriter().write(ESAPI.encoder().encodeForJavaScript(rolesJson.toString()));
		
		return null;
	}
	@SneakyThrows
	public String getSourcesTargets(){
		String forwardURL;
		if ((forwardURL = checkSessionAndUser()) != null)
			return forwardURL;
		String wfnId = request.getParameter("wfnId");
		String objectId = request.getParameter("objectId");
		String objectTypeId = request.getParameter("objectTypeId");
		
		UserDetails userDetails;
		HttpSession session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		
		WorkflowNodeService nodeService = new WorkflowNodeService(userDetails);
		
		// Only wfnId drives the lookup. The result is also kept in the request under "resultJson".
		JSONObject srcTgtJson = WorkflowNodeService.getSourcesTargets(ApplicationUtil.parseInt(wfnId));
		request.setAttribute("resultJson", srcTgtJson);
		response.getWriter().write(ESAPI.encoder().encodeForJavaScript(srcTgtJson.toString()));
		return null;
	}
	
	@SneakyThrows
	public String getObjectDetailsByObjectId() {
		String forwardURL;
		if ((forwardURL = checkSessionAndUser()) != null)
			return forwardURL;
		UserDetails userDetails;
		HttpSession session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		String objectId = request.getParameter("objectId");
		String objectTypeId = request.getParameter("objectTypeId");
		String displayObj = request.getParameter("objectType");
		
		// A null or empty objectType is normalized to "".
		displayObj = StringUtils.isEmpty(displayObj) ? "" : displayObj;
		
		WorkflowNodeService nodeService = new WorkflowNodeService(userDetails);

		// Calls an instance method of the service built with the session user, whereas most other
		// endpoints call static service methods.
		JSONObject obj = nodeService.getObjectDetails(objectId,objectTypeId,displayObj);
		request.setAttribute("objectDetails", obj);
		response.getWriter().write(ESAPI.encoder().encodeForJavaScript(obj.toString()));
		
		return null;
	}

	@SneakyThrows
	public String getWorkflowStagesStatus(){
		String forwardURL;
		if ((forwardURL = checkSessionAndUser()) != null)
			return forwardURL;
		String previousWorkflowIds = request.getParameter("srcWorkflowIds");
		String targetWorkflowId = request.getParameter("tgtWorkflowId");
		String moduleName = request.getParameter("moduleName");
		String objectId = request.getParameter("objectId");
		UserDetails userDetails;
		HttpSession session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		
		WorkflowNodeService nodeService = new WorkflowNodeService(userDetails);
		// srcWorkflowIds is a comma-separated list, so "3,7" is split and each part parsed, giving
		// [3, 7].
		String[] workflowIds= previousWorkflowIds.split(",");
		List<Integer> workflowIdSet= new ArrayList<Integer>();
		for(String workflowId: workflowIds){
			workflowIdSet.add(ApplicationUtil.parseInt(workflowId));
		}
		// The target workflow id, module name and raw objectId are passed along with the source id
		// list.
		JSONArray statusArray = WorkflowNodeService.getStagesStatus(workflowIdSet,ApplicationUtil.parseInt(targetWorkflowId),moduleName,objectId);
		request.setAttribute("resultJson", statusArray);
		response.getWriter().write(ESAPI.encoder().encodeForJavaScript(statusArray.toString()));
		return null;
	}
	
	@SneakyThrows
	public String getWorkflowStagesPasvieStatus(){
		String forwardURL;
		if ((forwardURL = checkSessionAndUser()) != null)
			return forwardURL;
		String previousWorkflowIds = request.getParameter("srcWorkflowId");
		String targetWorkflowId = request.getParameter("tgtWorkflowId");
		String moduleName = request.getParameter("moduleName");
		String objectId = request.getParameter("objectId");
		UserDetails userDetails;
		HttpSession session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		
		WorkflowNodeService nodeService = new WorkflowNodeService(userDetails);
		List<Integer> workflowIdSet= new ArrayList<Integer>();
		// The single srcWorkflowId is wrapped in a one-element list to fit the list-based service
		// signature.
		workflowIdSet.add(ApplicationUtil.parseInt(previousWorkflowIds));
		JSONArray statusArray = WorkflowNodeService.getStagesPassiveStatus(workflowIdSet,ApplicationUtil.parseInt(targetWorkflowId),moduleName,objectId);
		request.setAttribute("resultJson", statusArray);
		response.getWriter().write(ESAPI.encoder().encodeForJavaScript(statusArray.toString()));
		return null;
	}
	
	@SneakyThrows
	public String updateWorkflowStatusTitle(){
		String forwardURL;
		if ((forwardURL = checkSessionAndUser()) != null)
			return forwardURL;
		UserDetails userDetails;
		HttpSession session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");

		String statusTitle = request.getParameter("statusTitle");
		String title = request.getParameter("title");
		String includePreviousStages = request.getParameter("includePreviousStages");
		
		WorkflowNodeService nodeService= new WorkflowNodeService(userDetails);
		// includePreviousStages is passed as the raw string, not parsed to a boolean.
		RequestStatus result = WorkflowNodeService.updateStatusTitle(title, statusTitle, includePreviousStages);
		
		ObjectMapper mapperObject = new ObjectMapper();
		String outputStr = mapperObject.writeValueAsString(result.getUserObject());
		// Same success`message`payload format as the stage endpoints, with the user object
		// serialized by Jackson.
		request.setAttribute("responseText", result.isRequestSuccess() + "`" + result.getStatusMessage()+ "`" + outputStr);
		return "responsepage";
	}
	
	@SneakyThrows
	public String getTriggerStatusTitle() {
		String forwardURL;
		if ((forwardURL = checkSessionAndUser()) != null)
			return forwardURL;
		UserDetails userDetails;
		HttpSession session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		
		WorkflowNodeService nodeService= new WorkflowNodeService(userDetails);
		JSONObject statusTitles = WorkflowNodeService.getTriggerStatusTitles();
		request.setAttribute("statusTitleJson", statusTitles);
		// The titles are written as plain JSON text, without the ESAPI encoding applied by the
		// node and status endpoints.
		response.getWriter().write(statusTitles.toString());
		return null;
	}
	
	@SneakyThrows
	public String getTriggerActionStatusTitle() {
		String forwardURL;
		if ((forwardURL = checkSessionAndUser()) != null)
			return forwardURL;
		UserDetails userDetails;
		HttpSession session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		
		WorkflowNodeService nodeService= new WorkflowNodeService(userDetails);
		JSONObject statusTitles = WorkflowNodeService.getTriggerActionStatusTitles();
		request.setAttribute("statusTitleJson", statusTitles);
		// Same direct write as getTriggerStatusTitle; the null return again suppresses the
		// forward.
		response.getWriter().write(statusTitles.toString());
		return null;
	}
	
	@SneakyThrows
	public String getStagesAndActionsTitles() {
		String forwardURL;
		if ((forwardURL = checkSessionAndUser()) != null)
			return forwardURL;
		UserDetails userDetails;
		HttpSession session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		
		WorkflowNodeService nodeService= new WorkflowNodeService(userDetails);
		JSONObject statusTitles = WorkflowNodeService.getStagesAndActionsTitles();
		request.setAttribute("statusTitlesJson", statusTitles);
		// Stage and action titles come back in one JSON object, stored under "statusTitlesJson"
		// and written unencoded.
		response.getWriter().write(statusTitles.toString());
		return null;
	}

}
