package com.ads.api.beans.rsm;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A security role as the API gives it: id and name always; description and business name with
 * RSMFillOptions.ROLE_DETAILS, the permission keys it holds with ROLE_PERMISSIONS.
 */
@Getter
@Setter
public class Role {
	private String id;
	private String name;
	private String description;
	private String businessName;
	private List<String> permissions;
}
