package com.ads.users.permissions;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.forms.ProjectUserForm;
import com.brivonix.exceptions.DaoException;
import com.brivonix.resourcemanager.servlets.PermissionServiceUtil;
import com.brivonix.resourcemanager.util.ProjectHelper;
import com.brivonix.resourcemanager.vo.RolesVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.Authorizer;
import com.brivonix.util.RequestStatus;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.springframework.util.CollectionUtils;

import unnamed.PermissionKeyBuilder;
import unnamed.AdsModuleRegistry;
import unnamed.SqlResourceLoader;
import unnamed.LicenseReminderConfig;

/**
 * This class used to check the permissions
 *
 *
 */
public class AppSecurity
{
	public static final String PERMISSION_NAME_ACCESS_WITHOUT_ASSIGNING_TO_PROJECT = "com.ads.master";
	public static final int ERRORNO_PERMISSION_NOT_GRANTED = -91;
	public static final String MESSAGE_PERMISSION_NOT_GRANTED = "You dont have permissions";
	private static final Logger logger = Logger.getLogger(AppSecurity.class);

	/**
	 * Checks whether the role has the permission
	 *
	 * @param permissionName
	 *            permission name
	 * @param rolesVo
	 *            role object
	 * @return true/false
	 *
	 */
	public static boolean isPermitted(final String permissionName, RolesVo rolesVo)
	{
		HashMap<String, Permission> permissions = PermissionKeyBuilder.buildPermissionMap(rolesVo);
		if(permissions == null) return false;
		Permission permission = permissions.get(permissionName);
		if(permission == null) return false;
		// recheck if module is enabled
		return permission.isEnabled() && Authorizer.isModuleEnabled(permissionName);
	}

	/**
	 * Checks whether any of the roles has the permission
	 *
	 * @param permission
	 *            permission name
	 * @param rolesVo
	 *            role objects
	 * @return true/false
	 *
	 */
	public static boolean isPermitted(final String permission, final List<RolesVo> rolesVo)
	{
		boolean foundPermission = false;

		for(int i = 0, len = rolesVo.size(); i < len; i++)
		{
			foundPermission = AppSecurity.isPermitted(permission, rolesVo.get(i));
			if(foundPermission) break;
		}
		return foundPermission;
	}

	/**
	 * Checks whether the role has the permission list
	 *
	 * @param permissions
	 * 		permissions list
	 * @param rolesVo
	 * 		role object
	 * @return true/false
	 *
	 */
	public static boolean isPermitted(List<String> permissions, List<RolesVo> rolesVo, PermissionServiceUtil.CHECK_TYPE checkType)
	{
		boolean check = false;
		if(CollectionUtils.isEmpty(rolesVo) || CollectionUtils.isEmpty(permissions))
		{
			return false;
		}
		int count = 0;
		for (String permission : permissions)
		{
			check = AppSecurity.isPermitted(permission, rolesVo);
			if(check) 
			{
				count++;
				if(checkType == PermissionServiceUtil.CHECK_TYPE.ANY) {
					break;
				}
			}
			else 
			{
				if(checkType == PermissionServiceUtil.CHECK_TYPE.ALL) 
				{
					break;
				}
			}
		}
		if(checkType == PermissionServiceUtil.CHECK_TYPE.ALL) {
			check = (count == permissions.size()) ? true : false;
		}
		else {
			check = (count > 0) ? true : false;
		}
		return check;
	}


	/**
	 * Checks whether the role has the permission list
	 *
	 * @param permissions permissions list
	 * @param moduleName the module name
	 * @return true/false
	 *
	 */
	public static Map<String, Boolean> isPermitted(String moduleName, String moduleOId, List<String> permissions, UserDetails userDetails)
	{
		Map<String, Boolean> permittedOperations = new HashMap<>();
		if(CollectionUtils.isEmpty(permissions))
		{
			return permittedOperations;
		}

		List<RolesVo> permittedRoles = ApplicationUtil.getPermittedRoles(moduleName, moduleOId, userDetails);
		if(permittedRoles.isEmpty() && AppSecurity.isPermitted(PERMISSION_NAME_ACCESS_WITHOUT_ASSIGNING_TO_PROJECT, userDetails))
		{
			permissions.forEach(permission -> permittedOperations.put(permission, true));
		}
		else
		{
			permissions.forEach(permission -> {
				if(AppSecurity.isPermitted(permission, permittedRoles))
				{
					permittedOperations.put(permission, true);
				}
				else {
					permittedOperations.put(permission, false);
				}
			});
		}

		return permittedOperations;
	}

	/**
	 * Checks whether the user has the permission
	 *
	 * @param permission
	 *            permission name
	 * @param user
	 *            the user
	 * @return true/false
	 *
	 */
	public static boolean isPermitted(final String permission, final UserDetails user)
	{
		boolean foundPermission = false;
		List<RolesVo> rolesVo = user.getRolesVo();
		foundPermission = AppSecurity.isPermitted(permission.trim(), rolesVo);
		return foundPermission;
	}

	/**
	 * Checks whether the role has the permission
	 *
	 * @param permission
	 *            permission name
	 * @param moduleName
	 *            the module name
	 * @param objectId
	 *            the object id
	 * @param user
	 *            user
	 * @return true/false
	 *
	 */
	public static boolean isPermitted(final String permission, String moduleName, String objectId, final UserDetails user)
	{
		return ApplicationUtil.isRoleOrUserPermitted(permission, moduleName, objectId, user);
	}

	/**
	 * Checks whether the role has the permission
	 *
	 * @param permissions
	 *            permissions comma separated
	 * @param request
	 *            the request object
	 * @return object represents various request results
	 *
	 */
	public static RequestStatus isAnyPermitted(String permissions, HttpServletRequest request)
	{
		return isAnyPermitted(permissions, request, ",");
	}

	/**
	 * Checks whether the role has the permission
	 *
	 * @param permissions
	 *            permissions separated by the delimiter
	 * @param request
	 *            the request object
	 * @return object represents various request results
	 *
	 */
	public static RequestStatus isAnyPermitted(String permissions, HttpServletRequest request, String delimeter)
	{
		StringTokenizer stringTokenizer = new StringTokenizer(permissions, delimeter);
		RequestStatus status = null;
		while(stringTokenizer.hasMoreTokens())
		{
			status = AppSecurity.isPermitted(stringTokenizer.nextToken(), request);
			if(status.isRequestSuccess()) 
			{
				return status;
			}
		}
		return new RequestStatus<Boolean>(false);
	}

	/**
	 * Checks whether the role has the permission
	 *
	 * @param permissions
	 *            permissions comma separated
	 * @param user
	 *            the user
	 * @return true/false
	 *
	 */
	public static boolean isAnyPermitted(String permissions, final UserDetails user)
	{
		StringTokenizer stringTokenizer = new StringTokenizer(permissions, ",");
		boolean permitted = false;
		while(stringTokenizer.hasMoreTokens())
		{
			permitted = AppSecurity.isPermitted(stringTokenizer.nextToken(), user) || permitted;
		}
		return permitted;
	}
	
	@SuppressWarnings({ "rawtypes"})
	public static boolean contains(String permissions, List userRolePermissions)
	{
		if(userRolePermissions == null || permissions == null) {
			return false;
		}
		
		for(String permission : permissions.split(",")) {
			if(userRolePermissions.contains(permission)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks whether the role has the permission
	 *
	 * @param permissions
	 *            permissions comma separated
	 * @param user
	 *            the user
	 * @return true/false
	 *
	 */
	public static boolean isSetPermitted(String permissions, final UserDetails user)
	{
		StringTokenizer stringTokenizer = new StringTokenizer(permissions, ",");
		boolean permitted = true;
		while(stringTokenizer.hasMoreTokens())
		{
			permitted = AppSecurity.isPermitted(stringTokenizer.nextToken(), user);
			if(!permitted)
				break;
		}
		return permitted;
	}

	/**
	 * Checks whether the role has the permission
	 *
	 * @param permissions
	 *            permissions comma separated
	 * @param request
	 *            the request object
	 * @return object represents various request results
	 *
	 */
	public static RequestStatus<Boolean> isSetPermitted(String permissions, HttpServletRequest request)
	{
		return isSetPermitted(permissions, request, ",");
	}

	/**
	 * Checks whether the role has the permission
	 *
	 * @param permissions
	 *            permissions separated by the delimiter
	 * @param request
	 *            the request object
	 * @return object represents various request results
	 *
	 */
	public static RequestStatus<Boolean> isSetPermitted(String permissions, HttpServletRequest request, String delimeter)
	{
		StringTokenizer stringTokenizer = new StringTokenizer(permissions, delimeter);
		RequestStatus<Boolean> status = null;
		while(stringTokenizer.hasMoreTokens())
		{
			status = AppSecurity.isPermitted(stringTokenizer.nextToken(), request);
			if(!status.isRequestSuccess())
				return status;
		}
		return new RequestStatus<Boolean>(true);
	}

	/**
	 * Checks whether the role has the permission
	 *
	 * @param permissions
	 *            permissions separated by the delimiter
	 * @param user
	 *            the user
	 * @return true/false
	 *
	 */
	public static boolean isSetPermitted(String permissions, final UserDetails user, String delimeter)
	{
		StringTokenizer stringTokenizer = new StringTokenizer(permissions, delimeter);
		boolean permitted = true;
		while(stringTokenizer.hasMoreTokens())
		{
			permitted = AppSecurity.isPermitted(stringTokenizer.nextToken(), user);
			if(!permitted)
				break;
		}
		return permitted;
	}

	/**
	 * Checks whether the role has the permission
	 *
	 * @param permission
	 *            permission name
	 * @param request
	 *            the request object
	 * @return object represents various request results
	 *
	 */
	public static RequestStatus<Boolean> isPermitted(String permission, HttpServletRequest request)
	{
		HttpSession session = request.getSession(false);
		RequestStatus<Boolean> requestStatus = new RequestStatus<Boolean>();
		String selectedUser = request.getParameter("selectedUserName") == null ? "" : request.getParameter("selectedUserName");
		UserDetails user = null;
		if (session == null)
		{
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusNumber(-92);
			requestStatus.setStatusMessage("Please login into the application");
		}
		else
		{
			user = (UserDetails) session.getAttribute("userDetails");
		}
		if (user == null)
		{
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusNumber(-92);
			requestStatus.setStatusMessage("Please login into the application");
		}
		else if (!AppSecurity.isPermitted(permission, user.getRolesVo()))
		{
			requestStatus.setRequestSuccess(false);
			requestStatus.setStatusNumber(AppSecurity.ERRORNO_PERMISSION_NOT_GRANTED);
			requestStatus.setStatusMessage(AppSecurity.MESSAGE_PERMISSION_NOT_GRANTED);

			session = request.getSession();
			session.setAttribute("SESSION_ERROR_OBJECT", requestStatus);
		}
		else
		{
			requestStatus.setRequestSuccess(true);
		}
		return requestStatus;
	}

	/**
	 * Checks whether the role has the permission on the controller
	 *
	 * @param controller
	 *          the moduleName
	 * @param permission
	 *            permission name
	 * @param user
	 *            the user
	 * @return true/false
	 *
	 */
	public static boolean isPermitted(final String permission, final UserDetails user, String controller)
	{
		return AppSecurity.isPermitted(permission, controller, user).isRequestSuccess();
	}

	/**
	 * Checks whether the role has the permission on the controller
	 *
	 * @param controller
	 *          the moduleName
	 * @param permission
	 *            permission name
	 * @param user
	 *            the user
	 * @return object represents various request results
	 *
	 */
	public static RequestStatus<Boolean> isPermitted(final String permission, String controller, final UserDetails user)
	{
		RequestStatus<Boolean> status = new RequestStatus<>();
		if(permission != null && !AppSecurity.isPermitted(permission, user))
		{
			status.setRequestSuccess(false);
		}
		else if(!AppSecurity.isPermitted("com.ads.master", user))
		{
			status.setRequestSuccess(AppSecurity.isPermitted(permission, ApplicationUtil.getPermittedRoles(controller, AMMObjectTypes.MM_PROJECT_ID, user)));
		}
		else
		{
			status.setRequestSuccess(true);
		}
		return status;
	}

	/**
	 * @param projectId
	 *            project id
	 * @param userName
	 *            user name
	 * @return true if assigned otherwise false
	 *
	 */
	public static boolean isUserAssignedToProject(String projectId, String userName)
	{
		boolean isUserAssigned = false;
		new LicenseReminderConfig();
		try
		{
			ProjectHelper helper = new ProjectHelper();
			ProjectUserForm projectUserDetails = helper.getProjectUserDetailsById(projectId, userName);
			String roleIds = "";
			if(projectUserDetails != null)
				roleIds = projectUserDetails.getAssignedUserRoles();
			isUserAssigned = LicenseReminderConfig.hasAssignedRoles(projectId, userName, roleIds);
		}
		catch (DaoException e)
		{
		}
		return isUserAssigned;
	}
	
	public static String getTargetPage(UserDetails user) {
		return AdsModuleRegistry.getTargetPage(user);
	}

	/**
	 * @param objectType
	 * 			object type
	 * @param objectId
	 * 			the object id
	 * @param userName
	 *            user name
	 * @return true or false
	 *
	 */
	public static boolean isUserAssignedTo(String objectType, String objectId, String userName)
	{
		Connection connection = null;
		ResultSet rs = null;
		PreparedStatement pStatement = null;
		try
		{
			connection = ADSConnectionPool.getConnection();
			switch(objectType)
			{
			case "MM_PROJECT":
				pStatement = connection.prepareStatement(SqlResourceLoader.getSql("com.api.appsecurity.isuserassignedtoproject"));
				break;
			case "MM_SUBJECT":
				pStatement = connection.prepareStatement(SqlResourceLoader.getSql("com.api.appsecurity.isuserassignedtosubject"));
				break;
			case "MM_MAPPING":
				pStatement = connection.prepareStatement(SqlResourceLoader.getSql("com.api.appsecurity.isuserassignedtomapping"));
				break;
			case "MM_MAPPING_ROW":
				pStatement = connection.prepareStatement(SqlResourceLoader.getSql("com.api.appsecurity.isuserassignedtomapspecrow"));
				break;
			case "CSM_CODE_VALUE":
				pStatement = connection.prepareStatement(SqlResourceLoader.getSql("com.api.appsecurity.isuserassignedtocodevalue"));
				break;
			case "SM_ENVIRONMENT":
				pStatement = connection.prepareStatement(SqlResourceLoader.getSql("com.api.appsecurity.isuserassignedtoenv"));
				pStatement.setString(3, AMMObjectTypes.SM_ENVIRONMENT_ID);
				break;
			case "SM_TABLE":
				pStatement = connection.prepareStatement(SqlResourceLoader.getSql("com.api.appsecurity.isuserassignedtotab"));
				pStatement.setString(3, AMMObjectTypes.SM_ENVIRONMENT_ID);
				break;
			case "SM_COLUMN":
				pStatement = connection.prepareStatement(SqlResourceLoader.getSql("com.api.appsecurity.isuserassignedtocolumn"));
				pStatement.setString(3, AMMObjectTypes.SM_ENVIRONMENT_ID);
				break;
			}
			pStatement.setInt(1, Integer.parseInt(objectId));
			pStatement.setString(2, userName);
			rs = pStatement.executeQuery();
			//check whether object having associated user
			if(rs.next())
			{
				return true;
			}
		}
		catch(NumberFormatException nex) {
			logger.log(Priority.ERROR, nex.getMessage(), nex);	
		}
		catch (SQLException e)
		{
			logger.log(Priority.ERROR, e.getMessage(), e);
		}
		finally
		{
			ADSConnectionPool.release(rs, pStatement, connection);
		}
		return false;
	}
}
