/*
 * Handles role group requests for a web action whose bound model is a RolesGroup. Most handlers
 * build a RoleGroupContext, pass it the model or request parameters, store the result under the
 * request attribute responseText and return the view name responsepage. Save, delete and
 * role-assignment handlers first call checkSessionAndUser and return its result when it is not
 * active; other handlers call it and carry on regardless, or skip it. Text replies are fields
 * separated by backticks, starting with success or failure, and exportExcel writes a spreadsheet
 * straight to the response instead.
 */
package com.quarazo.resourcemanager.action;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.rsm.Role;
import com.quarazo.action.ErwinAction;
import com.quarazo.resourcemanager.form.RolesGroup;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.poi.ss.usermodel.Workbook;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AuditLogger;
import unnamed.RoleGroupService;
import unnamed.RoleGroupContext;

public class RolesGroupsAction extends ErwinAction<RolesGroup> {
	private static final Logger logger = Logger.getLogger(RolesGroupsAction.class);
	
	/**
	 * Returns active only when an existing session holds a userDetails attribute; a missing
	 * session or user sets the default-language login-again message under passwordwrong and
	 * returns login. Any exception is swallowed and also yields login, so callers only ever see
	 * those two values.
	 */
	@Override
	public String checkSessionAndUser(){
		HttpSession session = request.getSession(false);
		UserDetails userDetails = null;
		try{
			if (session != null){
				userDetails = (UserDetails) session.getAttribute("userDetails");
				if(userDetails != null){
					return "active";
				}else{
					request.setAttribute("passwordwrong", 
							LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, "com.ads.mm.stb.alert.plsloginagin"));
					return "login";
				}
			}else{
				request.setAttribute("passwordwrong", 
						LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, "com.ads.mm.stb.alert.plsloginagin"));
				return "login";
			}
		}catch(Exception e){
			
		}return "login";
	}
	
	/**
	 * The session check's result is not used here; the GovernanceResponsibilities view name is
	 * returned either way.
	 */
	public String govenrnanceResponsbilities(){
		checkSessionAndUser();
		return "GovernanceResponsibilities";
	}
	
	public String getAllRoleGroups(){
		RoleGroupContext roleGroupContext = new RoleGroupContext();
		JSONArray rolesGroupList = roleGroupContext.getAllRoleGroups(true);
		request.setAttribute("responseText",rolesGroupList);
		return "responsepage";
	}
	
	/**
	 * Returning early on a non-active status means the session and userDetails read below are
	 * present.
	 */
	@SuppressWarnings("unused")
	public String saveRoleGroup(){
		String sessionStatus = checkSessionAndUser();
		if (!"active".equals(sessionStatus))
			return sessionStatus;
		HttpSession session;
		UserDetails userLoginDetails = null;
		session = request.getSession(false);
		userLoginDetails = (UserDetails) session.getAttribute("userDetails");
		
		RoleGroupContext roleGroupContext = new RoleGroupContext();
		RequestStatus saveStatus = roleGroupContext.saveRoleGroup(model);
		if (saveStatus.isRequestSuccess()) {
			// The audit entry uses the model's text with each literal null substring removed. The
			// user object from the save status is cast to int, so it must hold an Integer or the
			// cast throws ClassCastException.
			AuditLogger.logAudit(DatabaseUtil.AUDIT_INSERT, model.toString().replaceAll("null", ""),
					(int) saveStatus.getUserObject(), Integer.parseInt(AMMObjectTypes.ROLES_GROUPS_ID),
					userLoginDetails.getUserId());
			// For an id of 42 the reply is success`42`Roles Group Created Successfully.
			request.setAttribute("responseText",
					"success`" + saveStatus.getId() + "`"
							+ "Roles Group Created Successfully");
		} else
			request.setAttribute("responseText",
					"failure`" + "Failed To Create Roles Group");
		return "responsepage";
	}

	@SuppressWarnings("unused")
	public String isRolesGroupExistsAsPassive(){
		checkSessionAndUser();
		HttpSession session;
		UserDetails userLoginDetails = null;
		session = request.getSession(false);
		userLoginDetails = (UserDetails) session.getAttribute("userDetails");
		
		RoleGroupContext roleGroupContext = new RoleGroupContext();
		RequestStatus response = roleGroupContext.isRolesGroupExistsAsPassive(model);
		if (response.isRequestSuccess()) {
			// Both branches build the same reply, for example true`message or false`message, so
			// the flag comes first and the service's status message second.
			request.setAttribute("responseText", response.isRequestSuccess()+ "`" + response.getStatusMessage() );
		} else
			request.setAttribute("responseText", response.isRequestSuccess()+ "`" + response.getStatusMessage());
		return "responsepage";
	}
	
	@SuppressWarnings("unused")
	public String undoRolesGroup(){
		checkSessionAndUser();
		HttpSession session;
		UserDetails userLoginDetails = null;
		session = request.getSession(false);
		userLoginDetails = (UserDetails) session.getAttribute("userDetails");
		
		RoleGroupContext roleGroupContext = new RoleGroupContext();
		RequestStatus saveStatus = roleGroupContext.undoRolesGroup(model);
		if (saveStatus.isRequestSuccess()) {
			// Same reply shape as a create: success, the id, then the message, separated by
			// backticks.
			request.setAttribute("responseText",
					"success`" + saveStatus.getId() + "`"
							+ "Roles Group Reactivated Successfully");
		} else
			request.setAttribute("responseText",
					"failure`" + "Failed To Reactivate Roles Group");
		return "responsepage";
	}
	
	public String dgReports(){
		checkSessionAndUser();
		return "DGReports";
	}
	
	public String getRolesByGroup(){
		RolesGroup rolesGroup = (RolesGroup)model;
		RoleGroupContext roleGroupContext = new RoleGroupContext();
		// Only the bound model's id is passed on; the JSON object built from it is sent back as
		// is.
		JSONObject selectedAndUnSelectedRoles = roleGroupContext.getRolesByGroup(rolesGroup.getId());
		request.setAttribute("responseText",selectedAndUnSelectedRoles);
		return "responsepage";
	}
	
	@SuppressWarnings("unused")
	public String saveRolesbyGroup(){
		String sessionStatus = checkSessionAndUser();
		if (!"active".equals(sessionStatus))
			return sessionStatus;
		RolesGroup rolesGroup = (RolesGroup) this.model;
		List<Role> rolesList = new ArrayList<>();
		Role role=null;
		boolean roleUpdateStatus;
		// Expected as a JSON array of ids; for ["3","7"] the loop below builds two Role objects
		// whose ids are 3 and 7.
		String roleIds = request.getParameter("roleIds");
        JSONArray rolesJsonArray;
        try {
        	rolesJsonArray = new JSONArray(roleIds);
        	
        	for (int i = 0; i < rolesJsonArray.length(); i++) {
                role = new Role();
                role.setId(rolesJsonArray.getString(i));
                rolesList.add(role);
            }
        
		} catch (JSONException e) {
			// Malformed JSON ends the request here with a failure reply, before anything is saved.
			logger.log(Priority.ERROR, e.getMessage());
			request.setAttribute("responseText","failure`"+"Failed to Update");
			return "responsepage";
		}
        // Replaces the model's selected roles with exactly the parsed list, so an empty array
        // passes on an empty selection.
        rolesGroup.setSelectedRoles(rolesList);

		RoleGroupContext roleGroupContext = new RoleGroupContext();
		roleUpdateStatus = roleGroupContext.saveRolesByGroup(rolesGroup);
		if(roleUpdateStatus )
			request.setAttribute("responseText","success`"+"Updated Successfully");
		else
			request.setAttribute("responseText","failure`"+"Failed to Update");
		
		return "responsepage";
	}
	
	@SuppressWarnings("unused")
	public String deleteRolesGroup(){
		String sessionStatus = checkSessionAndUser();
		if (!"active".equals(sessionStatus))
			return sessionStatus;
		String parameter = request.getParameter("id");
		// A missing or non-numeric id throws NumberFormatException here, which this method does
		// not catch.
		int roleGroupId = Integer.parseInt(parameter);
		RoleGroupContext roleGroupContext = new RoleGroupContext();
		boolean deleteRoleGroup;
		deleteRoleGroup = roleGroupContext.deleteRolesGroup(roleGroupId);
		if(deleteRoleGroup)
			request.setAttribute("responseText","success`"+"Roles Group Deleted Successfully");
		else
			request.setAttribute("responseText","failure`"+"Failed to Delete Roles Group");
		return "responsepage";
	}
	
	public String getUserAssignedRoles(){
		JSONArray userAssignedRoles;
		String roleGroupId = request.getParameter("roleGroupId");
		RoleGroupContext roleGroupContext = new RoleGroupContext();
		// The roleGroupId parameter is passed on as raw text, without parsing.
		userAssignedRoles = roleGroupContext.getUserAssignedRoles(roleGroupId);
		request.setAttribute("responseText",userAssignedRoles);
		return "responsepage";
	}
	
	public String getRoleGroupObjectStatistics(){
		HttpSession session = request.getSession(false);
		UserDetails user = (UserDetails) session.getAttribute("userDetails");
		// This context is built with the session user, and its connection is shared with the
		// service below, which produces the statistics.
		RoleGroupContext roleGroupContext = new RoleGroupContext(user);
		RoleGroupService roleGroupService = new RoleGroupService(roleGroupContext.connection);
		JSONObject roleGroupObjectStatistics = roleGroupService.getRoleGroupObjectStatistics();
		request.setAttribute("responseText",roleGroupObjectStatistics);
		return "responsepage";
	}
	
	public String getRoleUsersGrid() {
		checkSessionAndUser();
		RolesGroup rolesGroup = (RolesGroup) this.model;
		List<Role> rolesList = new ArrayList<>();
		Role role = null;
		String roleIds = request.getParameter("roleIds");
		JSONArray rolesJsonArray;
		// Starts empty so that a JSON or serialisation error still sends a reply, just an empty
		// one.
		String responseJson = "";
		List users = null;
		try {
			rolesJsonArray = new JSONArray(roleIds);

			for (int i = 0; i < rolesJsonArray.length(); i++) {
				role = new Role();
				role.setId(rolesJsonArray.getString(i));
				rolesList.add(role);
			}
			rolesGroup.setSelectedRoles(rolesList);

			RoleGroupContext roleGroupContext = new RoleGroupContext();
			users = roleGroupContext.getRoleUsers(rolesGroup);

			ObjectMapper Obj = new ObjectMapper();
			// Jackson turns the user list returned for the selected roles into the JSON text sent
			// back.
			responseJson = Obj.writeValueAsString(users);

		} catch (JSONException | IOException e) {
			logger.log(Priority.ERROR, e.getMessage());
		}
		request.setAttribute("responseText", responseJson);
		return "responsepage";
	}
	
	@SuppressWarnings("deprecation")
	public String loadDGGrid() {
		// Boolean.parseBoolean treats a missing or unrecognised value as false.
		boolean isTotalCountNeed = Boolean.parseBoolean(request.getParameter("isTotalCountNeed"));
		String filterData = request.getParameter("filteredData");
		// Each single quote is doubled before parsing, so a value O'Neil reaches the context as
		// O''Neil. A missing filteredData parameter fails here, outside the try block.
		filterData = filterData.replace("'", "''");
		String nodeKey = request.getParameter("nodeKey");
		String from = request.getParameter("from");
		String count = request.getParameter("count");
		String objectTypeIds = request.getParameter("objectTypeId");
		JSONObject jsonObject;
		try {
			ObjectMapper objectMapper = new ObjectMapper();
			// The filter must be a JSON object whose values are arrays of strings, for example
			// {"type":["Table","View"]}.
			Map<String, List<String>> filteredValues = objectMapper.readValue(filterData,
					new TypeReference<Map<String, List<String>>>() {
					});
			RoleGroupContext roleGroupContext = new RoleGroupContext();
			jsonObject = roleGroupContext.loadDGGrid(Optional.of(filteredValues), from, count, objectTypeIds, nodeKey,
					isTotalCountNeed);
			request.setAttribute("responseText", jsonObject);
		} catch (Exception e) {
			// On any failure the error is logged and no responseText is set, but the reply view is
			// still returned.
			logger.log(Priority.ERROR, e.getMessage());
		}
		return "responsepage";
	}
	
	public String exportExcel() throws Exception {
		String filteredDataStr = request.getParameter("filteredData");
		String nodeKey = request.getParameter("nodeKey");
		ObjectMapper mapper = new ObjectMapper();
		// Unlike loadDGGrid, quotes in this filter are not doubled before it is passed on.
		Map<String, List<String>> filteredData = mapper.readValue(filteredDataStr,
				new TypeReference<Map<String, List<String>>>() {
				});
		RoleGroupContext roleGroupContext = new RoleGroupContext();
		// Passes an empty from, count -1 and object type ids -1, with no total count, then reads
		// the rows from the dgGrid array of the result.
		JSONObject jsonObject = roleGroupContext.loadDGGrid(Optional.of(filteredData), "", "-1", "-1", nodeKey, false);
		JSONArray data = jsonObject.getJSONArray("dgGrid");
		Workbook workbook = RoleGroupContext.createWorkbook(data);
		response.setContentType("application/Excel");
		// The file name ends with the current time in epoch milliseconds, so each export gets a
		// distinct name such as GovernanceReport_1700000000000.xlsx.
		response.setHeader("Content-Disposition", "attachment; filename=GovernanceReport_" + new Date().getTime() + ".xlsx");
		workbook.write(response.getOutputStream());
		// Returns null instead of a view name because the workbook has already been written to the
		// response stream.
		return null;
	}
	
	public String loadRoleGroupsTree() {
		RoleGroupContext roleGroupContext = new RoleGroupContext();
		JSONArray rolesGroupList = roleGroupContext.getAllRoleGroups(false);
		List<RolesGroup> rolesGroup = new ArrayList<>();
		for (int i = 0; i < rolesGroupList.length(); i++) {
			try {
				RolesGroup role = new RolesGroup();
				JSONObject jsonObject = rolesGroupList.getJSONObject(i);
				// The rgId is read as a string and parsed to int; a JSON error skips just this
				// entry, while a non-numeric id throws NumberFormatException, which is not caught.
				role.setId(Integer.parseInt(jsonObject.getString("rgId")));
				role.setName(jsonObject.getString("name"));
				rolesGroup.add(role);
			} catch (JSONException e) {
				logger.log(Priority.ERROR, e.getMessage());
			}
		}
		// The parsed id and name pairs are exposed under the attribute List for the
		// loadrolegroupstree view.
		request.setAttribute("List", rolesGroup);
		return "loadrolegroupstree";
	}
	
	public String updateRoleUsagesWithNewRole() {
		String fromRoleId = request.getParameter("fromRoleId");
		String toRoleId = request.getParameter("toRoleId");
		RoleGroupContext roleGroupContext = new RoleGroupContext();
		RoleGroupService roleGroupService = new RoleGroupService(roleGroupContext.connection);
		// Both role ids are passed to the service as raw request text, and its JSON result is sent
		// back unchanged.
		JSONObject jsonObject = roleGroupService.updateRoleUsagesWithNewRole(fromRoleId, toRoleId);
		request.setAttribute("responseText", jsonObject);
		return "responsepage";
	}
	
	public String getAllRolesWithPreferredDS() {
		RoleGroupContext roleGroupContext = new RoleGroupContext();
		RoleGroupService roleGroupService = new RoleGroupService(roleGroupContext.connection);
		// The result comes from a static service method, so it does not depend on the context's
		// connection.
		JSONObject jsonObject = RoleGroupService.getAllRolesWithPreferredDS();
		request.setAttribute("responseText", jsonObject);
		return "responsepage";
	}

}
