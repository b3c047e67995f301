package com.cs.cmm.common.vo;

import lombok.Data;
import lombok.EqualsAndHashCode;

/** The project form: the project's fields and the user's sort settings of the project and release lists. */
@Data
@EqualsAndHashCode(callSuper = true)
public class ProjectForm extends Project {

	private String projectSortingBy;
	private String projectSortingOn;
	private String releaseSortingBy;
	private String releaseSortingOn;
}
