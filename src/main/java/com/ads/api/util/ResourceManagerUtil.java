package com.ads.api.util;

import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.rsm.Role;

import java.util.List;

import unnamed.RoleService;

/**
 * Resource Manager util class for accessing RSM services
 */
public class ResourceManagerUtil extends BaseUtil {
	/**
	 * Constructor method that accepts user access token and assigns to instance
	 * variable.
	 * 
	 * @param accessToken
	 */
	public ResourceManagerUtil(String accessToken) {
		super(accessToken);
	}

	/**
	 * Constructor method that accepts user access token, its type and assigns to
	 * instance variable.
	 * 
	 * @param accessToken
	 * @param accessTokenType
	 */
	public ResourceManagerUtil(String accessToken, String accessTokenType) {
		super(accessTokenType, accessToken);
	}

	/**
	 * AST to retrieve role details for the given role name with default fillOptions
	 * 
	 * @param roleName
	 * @return role details
	 */
	public Role getRole(String roleName) {
		// The default overloads pass RSMFillOptions.NONE, as do getRoles() and getRolesAs(format).
		return getRole(roleName, APIConstants.RSMFillOptions.NONE.toInt());
	}

	/**
	 * AST to retrieve role details for the given role name
	 * 
	 * @param roleName
	 * @param fillOptions
	 * @return
	 */
	public Role getRole(String roleName, int fillOptions) {
		// Each call builds a new RoleService bound to this util. Nothing is cached between calls.
		RoleService obj = new RoleService(this);
		return obj.getRole(roleName, fillOptions);
	}

	/**
	 * AST to retrieve all role details with default fillOptions
	 * 
	 * @return roles details
	 */
	public List<Role> getRoles() {
		return getRoles(APIConstants.RSMFillOptions.NONE.toInt());
	}

	/**
	 * AST to retrieve all role details
	 * 
	 * @param fillOptions
	 * @return roles details
	 */
	public List<Role> getRoles(int fillOptions) {
		RoleService obj = new RoleService(this);
		return obj.getRoles(fillOptions);
	}

	/**
	 * AST to retrieve role details for the given role name in the specified format
	 * 
	 * @param roleName
	 * @param format
	 * @return role details in the specified format
	 */
	public String getRoleAs(String roleName, String format) {
		RoleService obj = new RoleService(this);
		// This form passes no fillOptions to the service. getRolesAs(format), by contrast, sends
		// NONE explicitly.
		return obj.getRoleAs(roleName, format);
	}

	/**
	 * AST to retrieve role details for the given role name in the specified format
	 * 
	 * @param roleName
	 * @param fillOptions
	 * @param format
	 * @return role details in the specified format
	 */
	public String getRoleAs(String roleName, int fillOptions, String format) {
		RoleService obj = new RoleService(this);
		return obj.getRoleAs(roleName, fillOptions, format);
	}

	/**
	 * AST to retrieve all role details in the specified format with default
	 * fillOptions
	 * 
	 * @param format
	 * @return roles details in the specified format
	 */
	public String getRolesAs(String format) {
		return getRolesAs(APIConstants.RSMFillOptions.NONE.toInt(), format);
	}

	/**
	 * AST to retrieve all role details in the specified format
	 * 
	 * @param fillOptions
	 * @param format
	 * @return roles details in specified format
	 */
	public String getRolesAs(int fillOptions, String format) {
		RoleService obj = new RoleService(this);
		return obj.getRolesAs(fillOptions, format);
	}
}
