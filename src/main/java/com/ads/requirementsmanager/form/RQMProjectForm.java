/*
 * Holds one requirements project's id, name, description and audit fields; Lombok @Data generates
 * accessors, equals, hashCode and toString.
 */
package com.ads.requirementsmanager.form;

import lombok.Data;

/** A requirements project (RQM_PROJECTS). */
@Data
public class RQMProjectForm {

	private int rqmProjectId;
	private String rqmProjectName;
	private String rqmProjectDescription;
	private String createdBy;
	private String createdDate;
	private String lastModifiedBy;
	private String lastModifiedDate;
}
