package com.ads.forms;

import lombok.Getter;
import lombok.Setter;

/**
 * An object assigned to a user (a row of ADS_OBJECT_ASSIGNMENTS with the object's name).
 */
@Getter
@Setter
public class ObjectAssignmentVO {
	private int objectId;
	private int objectTypeId;
	private String objectName;
	private String userId;
	private String roleId;
}
