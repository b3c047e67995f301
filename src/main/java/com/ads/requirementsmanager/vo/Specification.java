package com.ads.requirementsmanager.vo;

import com.ads.api.beans.common.AuditHistory;

import lombok.Data;

/**
 * A specification (RQM_SPECIFICATIONS) of a project's subject, made after a template: versions 1.00, 1.01, ... of one
 * name; the newest is "Active", the older ones "Passive". progressStatus is its review state.
 */
@Data
public class Specification {

	private int specificationId;
	private String specificationName;
	private String specificationDescription;
	private int projectId;
	private String projectName;
	private int subjectId = -1;
	private String subjectName;
	private int specificationTemplateId;
	private String specificationTemplateName;
	private String specificationVersion = "1.00";
	private String versionLabel;
	private String status = "Active";
	private String progressStatus;
	private String owner;
	private String mailComments;
	private AuditHistory auditHistory;
}
