package com.ads.forms;

import lombok.Getter;
import lombok.Setter;

/**
 * The role form: checkedPermissions and unCheckedPermissions are comma-separated permission keys.
 */
@Getter
@Setter
public class RolesForm {
	private String roleName;
	private String roleDesc;
	private String businessName;
	private String checkedPermissions = "";
	private String unCheckedPermissions = "";
}
