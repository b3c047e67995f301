package com.brivonix.systemmanager.util;

import lombok.Getter;
import lombok.Setter;

/** How many users/roles an object is assigned to, and whether the assignment is checked. */
@Getter
@Setter
public class ObjectAssignmentCountVO {
	private String targetObjectId;
	private int assignmentCount;
	private boolean checked;
}
