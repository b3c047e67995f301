/*
 * Handles role administration requests: listing roles, showing a role's permission tree, and
 * creating, cloning, updating and deleting roles. Most handlers read a role name from the request,
 * which arrives Base64-encoded and is HTML-unescaped, or take it from the bound form model. They
 * look the role up through PermissionKeyBuilder's cache and persist changes through RoleManager.
 * Each handler either returns a view name after setting request attributes, or writes JSON to the
 * response itself and returns null. Create and clone run the same steps: derive the id, create the
 * role, save its permissions, then reload DefaultRolesProvider and update the role cache.
 */
package com.brivonix.resourcemanager.servlets;

import com.Ostermiller.util.Base64;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.forms.RolesForm;
import com.ads.forms.UserRoleObjectsAssignmentCount;
import com.quarazo.action.ErwinAction;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.brivonix.resourcemanager.vo.RolesVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.SerializationConfig;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.PermissionKeyBuilder;
import unnamed.RoleManager;
import unnamed.DefaultRolesProvider;
import unnamed.ObjectAssignmentCounter;

public class Roles extends ErwinAction<RolesForm> {
	/**
	 * Only newRole and cloneRole write to this logger, and only on their failure paths.
	 */
	private static Logger log = Logger.getLogger(Roles.class.getName());

	/**
	 * This method is to get the All roles before loading the roles tree
	 * 
	 * @return String
	 */

	@SuppressWarnings("unchecked")
	public String getAllRoles() {
		HttpSession session = request.getSession(false);

		List responseDetailsList = new ArrayList();
		// Places the full role list under the "List" request attribute for the "loadrolestree"
		// view.
		List roleList = RoleManager.getAllRoles();
		List tempList = null;

		tempList = roleList;
		request.setAttribute("List", tempList);

		return "loadrolestree";
	}
	/**
	 * Writes all security roles with limited details as JSON.
	 * 
	 * @return JSON response with all roles
	 */
	@SneakyThrows
	public String getAllRolesLimitedDetails() {
		response.setContentType("application/json");
		PrintWriter writer = response.getWriter();
		ObjectMapper mapper = null;
		mapper = new ObjectMapper();
		// NON_NULL drops null-valued properties from the JSON output rather than writing them as
		// null.
		mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
		writer.print(mapper.writeValueAsString(RoleManager.getRolesLimitedDetails()));
        writer.flush();
		// Returns null instead of a view name, because the JSON body has already been written and
		// flushed.
		return null;
	}
	/**
	 * This method is to display the Permissions of selected Role
	 * 
	 * @return String
	 */
	public String loadPermissionsTree() {
		String id = request.getParameter("id");
		// The parameter is Base64-decoded first and then HTML-unescaped, and the result is the key
		// used for the cached role lookup.
		String roleName = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(request.getParameter("roleName")));
		RolesVo rolesVo =null;
		String roleId="";
		// The case-insensitive "_NEW_ROLE_" sentinel means the role is not cached yet, so the
		// sentinel itself becomes the role id. For a named role that is not found, roleId stays
		// "".
		if(!roleName.equalsIgnoreCase("_NEW_ROLE_")){
			rolesVo = PermissionKeyBuilder.getRole(roleName);
			 if(rolesVo!=null){
		        roleId = rolesVo.getRoleId();
			 }

		}else{
			roleId=roleName;
		}
		// Without an id the whole permission XML for the role is loaded. With an id only that
		// trimmed node's permissions are loaded, looked up by role name rather than id, and
		// loadFlag "1" is set.
		if (id == null) {
			request.setAttribute("PermissionsXML", RoleManager.getPermissionsXml(roleId));
		}
		else {
			request.setAttribute("id", id);
			request.setAttribute("loadFlag", "1");
			request.setAttribute("Permissions", RoleManager.getPermissions(id.trim(), roleName));
		}
		return "permissionstree";
	}

	/**
	 * This method is to get the selected role details
	 */
	@SneakyThrows
	public String viewRole() {
		List roleAssignedList;
		String roleName = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(request.getParameter("roleName")));
		
		RolesVo rolesVo = PermissionKeyBuilder.getRole(roleName);
		// The assignments are fetched by the cached role's id, so the role name must resolve in
		// PermissionKeyBuilder.
		roleAssignedList = RoleManager.getRoleAssignments(rolesVo.getRoleId());

		RolesForm rolesForm = new RolesForm();
		rolesForm.setRoleName(roleName);
		rolesForm.setRoleDesc(rolesVo.getRoleDescr());
		rolesForm.setBusinessName(rolesVo.getBusinessName());
		
		request.setAttribute("rolesVo", rolesVo);
		request.setAttribute("roleAssignedList", roleAssignedList);
		
		// The JSON reply carries only roleName, roleDesc and businessName, while the full RolesVo
		// and its assignments are also left as request attributes.
		Map<String,String> resultObj=new HashMap<String,String>();
		resultObj.put("roleName", rolesForm.getRoleName());
		resultObj.put("roleDesc", rolesForm.getRoleDesc());
		resultObj.put("businessName", rolesForm.getBusinessName());
		// The codehaus mapper is configured with annotation processing turned off.
		org.codehaus.jackson.map.ObjectMapper mapper= (new org.codehaus.jackson.map.ObjectMapper()).configure(SerializationConfig.Feature.USE_ANNOTATIONS,false);
		String responseJSONString=mapper.writeValueAsString(resultObj);
		PrintWriter out=response.getWriter();
		out.print(responseJSONString);
		out.close();
		return null; 

	}

	/**
	 * This method is to update the permissions to role
	 * 
	 * @return String
	 */
	public String updateRole(){
		HttpSession session = request.getSession(false);

		List<RolesVo> roleList = new ArrayList<RolesVo>();
		String roleName = model.getRoleName();
		String roleDescr = model.getRoleDesc().trim();
		String businessName = model.getBusinessName();

		String checkedIDs = model.getCheckedPermissions();
		// The checked and unchecked ids arrive as comma-separated strings, so "a,b" becomes
		// ["a","b"].
		String userObjects[] = checkedIDs.split(",");
		List<String> checkedPermission = null;
		String uncheckedIDs = model.getUnCheckedPermissions();
		// There is no empty check for unchecked ids, so an empty string yields a one-element list
		// holding "".
		String uncheckedObects[] = uncheckedIDs.split(",");
		List<String> unCheckedPermission = null;
		unCheckedPermission = Arrays.asList(uncheckedObects);
		// "".split(",") yields [""], so an empty checked string is replaced by an empty list
		// instead of a list with one blank key.
		if (checkedIDs.equals("")) {
			checkedPermission = new ArrayList<String>();
		}
		else {
			checkedPermission = Arrays.asList(userObjects);
		}
		boolean isSystemGenerated = false;
		Map<String, Integer> keyTypeValueMap= new HashMap<String, Integer>();
		RolesVo rolesVo = PermissionKeyBuilder.getRole(roleName);
		String roleId = rolesVo.getRoleId();
		isSystemGenerated = rolesVo.isIsSystemGenerated();
		// For system-generated roles the checked and unchecked ids are merged with the role's
		// existing permission keys. Any other role gets a map of exactly the checked ids, each
		// mapped to 1.
		if (isSystemGenerated) {
			keyTypeValueMap=PermissionKeyBuilder.buildPermissionMap(checkedPermission, unCheckedPermission, 
					PermissionKeyBuilder.getPermissionKeys(roleId));
		}
		else {
			for(String keyString : checkedPermission){
				keyTypeValueMap.put(keyString, 1);
			}
		}
		// Requires an existing session holding "userDetails", because getSession(false) returns
		// null when there is none.
		String currentUserId = ((UserDetails)session.getAttribute("userDetails")).getUserId();
		RolesVo rolesVo1 = new RolesVo();
		rolesVo1.setRoleName(roleName);
		rolesVo1.setRoleDescr(roleDescr);
		rolesVo1.setBusinessName(businessName);
		rolesVo1.setLastModifiedBy(currentUserId);
		// The role details are updated by name and the permissions are saved by id, and the two
		// results are independent. The cache entry is refreshed only when the permissions save
		// succeeds, while the reply text depends only on roleUpdated.
		boolean roleUpdated = RoleManager.updateRole(rolesVo1);
		boolean permissionUpdated = RoleManager.savePermissions(keyTypeValueMap, roleId, true);
		if (permissionUpdated) {
			PermissionKeyBuilder.updateCachedRole(roleId, roleDescr, businessName);
		}
		if (roleUpdated) {
			// The reply is backtick-separated: "roleName`message" on success, or "`message" with
			// an empty first field on failure.
			request.setAttribute("responseText", roleName + "`"+ LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.succupdateroledet"));
		}else{
			request.setAttribute("responseText","`"+ LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.exceoccurnotupdateroledet"));
		}
		// Runs whether or not either update succeeded.
		PermissionKeyBuilder.refreshCache();		
		return "responsepage";

	}

	/**
	 * This method is to create new role
	 * 
	 * @return String
	 */
	@SneakyThrows
	public String newRole() {
		HttpSession session = request.getSession(false);
		RequestStatus roleStatus = new RequestStatus();
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		
		String roleName = model.getRoleName().trim();
		String roleDesc = model.getRoleDesc().trim();
		String businessName = model.getBusinessName().trim();

		String checkedIDs = model.getCheckedPermissions();
		String userObjects[] = checkedIDs.split(",");
		List<String> checkedPermissionList = null;
		checkedPermissionList = Arrays.asList(userObjects);
		Map<String, Integer> keyTypeValueMap = new HashMap<String, Integer>();
		// Blank entries are skipped, so an empty checked string gives an empty map.
		for (String string : checkedPermissionList) {
			if (!string.equals("")) {
				keyTypeValueMap.put(string, 1);
			}
		}
		// The id is "com.ads.roles." plus the name with all whitespace removed, so "Data Steward"
		// becomes "com.ads.roles.DataSteward". Names that differ only in whitespace therefore map
		// to the same id.
		String roleId = "com.ads.roles."+roleName.replaceAll("\\s","");
		RolesVo rolesVo = new RolesVo();
		rolesVo.setRoleName(roleName);
		rolesVo.setRoleDescr(roleDesc);
		rolesVo.setCreatedBy(userDetails.getUserId());
		rolesVo.setRoleId(roleId);
		rolesVo.setBusinessName(businessName);
		try {
			roleStatus = RoleManager.createRole(rolesVo);
			// The && short-circuits, so permissions are saved only after the role was created. The
			// provider and caches are updated only when both steps succeed.
			boolean rolePermitted = roleStatus.isRequestSuccess() && RoleManager.saveNewRolePermissions(keyTypeValueMap, roleId);
			if(rolePermitted){
				DefaultRolesProvider.reload();
				PermissionKeyBuilder.addCachedRole(rolesVo);
				PermissionKeyBuilder.cacheRolePermissions(roleId);
			}
		}catch (Exception e) {
			log.error("Error in Adding a New Role");
			throw new Exception("Error in Adding a New Role");
		}
		// The reply depends only on role creation, even if saving permissions failed. A status
		// message without "Create failed" is reported as "authfailure" with the message and status
		// number, and any other failure as "dbfailure".
		if (roleStatus.isRequestSuccess()) {
			request.setAttribute("responseText", "success`" + roleName + "`"
					+ LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.succaddroledet"));
		}
		else if (roleStatus.getStatusMessage().indexOf("Create failed") == -1) {
			request.setAttribute("responseText", "authfailure`" + roleStatus.getStatusMessage() + "`" + roleStatus.getStatusNumber());
		}
		else {
			request.setAttribute("responseText", "dbfailure`" + LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.exceoccurnotaddroledet"));
		}
		return "responsepage";

	}

	/**
	 * This method is to delete a role
	 * 
	 * @return String
	 */
	public String deleteRole() {
		String roleName = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(request.getParameter("roleName")));
		RolesVo vo = PermissionKeyBuilder.getRole(roleName);
		String roleId = vo.getRoleId();
		// The cache entry is removed only on success, but DefaultRolesProvider is reloaded in
		// either case.
		boolean permissionInfoDeleted = RoleManager.deleteRole(roleId);
		if (permissionInfoDeleted)
			PermissionKeyBuilder.removeCachedRole(roleId);
		DefaultRolesProvider.reload();
		// Sets attribute "id" to "2" on every outcome.
		request.setAttribute("id", "2");
		if (permissionInfoDeleted)
			request.setAttribute("responseText", "true`" + LanguageUtil.getLangProperty(request.getSession(), "com.ads.mm.stb.alert.succdelroledet"));
		else
			request.setAttribute("responseText", "`" + LanguageUtil.getLangProperty(request.getSession(), "com.ads.mm.stb.alert.exceoccurnotdelroledet"));
		
		return "responsepage";
	}
	
	/**This method is to get the users count of the selected role.
	 * @return String
	 */
	public String getRoleUsersCount() {
		String roleName = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(request.getParameter("roleName")));
		// The count string from RoleManager is passed through unchanged as the reply.
		String userscount = RoleManager.getRoleUsersCount(roleName);
		request.setAttribute("responseText", userscount);
		return "responsepage";
	}

	/**
	 * This method is to edit role details
	 * 
	 */
	public String editRole() {
		// Echoes the submitted checked ids back to the "view" page together with the full role
		// list.
		String checkedIDs = model.getCheckedPermissions();
		List roleList = new ArrayList();
		roleList = RoleManager.getAllRoles();
		request.setAttribute("List", roleList);
		request.setAttribute("checkedIds", checkedIDs);
		return "view";
	}

	/**This method is to copy a role
	 *  
	 */
	@SneakyThrows
	public String cloneRole() {
		HttpSession session = request.getSession(false);
		// Unlike the other handlers, these parameters are plain text rather than Base64. The names
		// and businessName are trimmed but roleDesc is not, and a missing parameter fails at
		// trim().
		String newRoleName = request.getParameter("newRoleName").trim();
		String roleDesc = request.getParameter("roleDesc");
		String businessName = request.getParameter("businessName").trim();
		String oldRoleName = request.getParameter("selectedRoleName").trim();
		RequestStatus roleStatus = new RequestStatus();
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		
		String newRoleId = "com.ads.roles."+newRoleName.replaceAll("\\s","");
		RolesVo rolesVo = new RolesVo();
		rolesVo.setRoleName(newRoleName);
		rolesVo.setRoleDescr(roleDesc);
		rolesVo.setCreatedBy(userDetails.getUserId());
		rolesVo.setRoleId(newRoleId);
		rolesVo.setBusinessName(businessName);
		try {
			roleStatus =RoleManager.createRole(rolesVo);
			// The source role's id is derived from its name with the same whitespace-stripping
			// rule, not looked up in the cache.
			String oldRoleId = "com.ads.roles."+oldRoleName.replaceAll("\\s", "");
			// Permissions are copied from the old role only after the new role was created. The
			// reply below follows the same success, authfailure and dbfailure rules as newRole.
			boolean permissionsCloned= roleStatus.isRequestSuccess() && RoleManager.clonePermissions(newRoleId, newRoleName, roleDesc,oldRoleId);
			if (permissionsCloned) {
				DefaultRolesProvider.reload();
				PermissionKeyBuilder.addCachedRole(rolesVo);
				PermissionKeyBuilder.cacheRolePermissions(newRoleId);
			}
		}
		catch (Exception e) {
			log.error("Error in cloning a Role");
			throw new Exception("Error in cloning a Role");
		}
		if (roleStatus.isRequestSuccess()) {
			request.setAttribute("responseText", "success`" + newRoleName + "`"
					+ LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.succaddroledet"));
		}
		else if (roleStatus.getStatusMessage().indexOf("Create failed") == -1) {
			request.setAttribute("responseText", "authfailure`" + roleStatus.getStatusMessage() + "`" + roleStatus.getStatusNumber());
		}
		else {
			request.setAttribute("responseText", "dbfailure`" + LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.exceoccurnotaddroledet"));
		}
		return "responsepage";
	}

	/**
	 * This method is to get a JSON array of all roles
	 * 
	 * @return String
	 */
	public String getAllRolesAsJSON(){
		JSONArray jsonArray = RoleManager.getAllRolesAsJson();
		// The JSONArray object itself is stored as the reply attribute.
		request.setAttribute("responseText", jsonArray);
		return "responsepage";
	}
	/**This method is to get the all roles before creating the new role.
	 *  
	 */
	public String addRole() {
		List roleList = new ArrayList();
		roleList = RoleManager.getAllRoles();
		request.setAttribute("List", roleList);
		return "view";
	}
	
	/**
	 * Writes the roles with their users as JSON.
	 * @return String
	 */
	@SneakyThrows
	  public String getRolesWithUsers() {
	    // Unlike the static RoleManager calls elsewhere, this one goes through an instance.
	    RoleManager manager = new RoleManager();
	    PrintWriter out;
	    JSONObject jsonObject = manager.getRolesWithUsers();
	    out = response.getWriter();
	    response.setContentType("application/json");
	    out.print(jsonObject);
	    return null;
	  }
	  public String getRolesAssignedObjectsCount(){
	    // Only roleName is Base64-encoded, while roleId is used as sent.
	    String roleName = request.getParameter("roleName");
	    String roleId = request.getParameter("roleId");
	    roleName=ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(roleName));
	    String userscount = RoleManager.getRoleUsersCount(roleName);
	    ObjectAssignmentCounter counter=new ObjectAssignmentCounter();
	    List<UserRoleObjectsAssignmentCount> countsList=counter.getAssignmentCounts(roleId, AMMObjectTypes.ADS_SECURITY_ROLE_ID , false);
	    // assignment count of the entry with object type 0, or 0 if there is none
	    int rolesCount = countsList.stream()
	                     .filter(role -> role.getObjectTypeId() == 0)
	                     .findAny()
	                     .map(role -> role.getAssignmentCount()).orElse(0);

	    // The reply is "<count>-<users>", so 3 assignments and a users count of "5" give "3-5".
	    request.setAttribute("responseText", rolesCount+"-"+userscount);
	    return "responsepage";
	  }
}
