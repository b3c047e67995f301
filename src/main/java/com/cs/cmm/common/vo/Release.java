/*
 * Holds one release's fields as a Lombok @Data bean, so accessors, equals, hashCode and toString
 * are generated. migrationStatus starts as an empty MigrationStatus, not null, and ReleaseForm
 * inherits every field.
 */
package com.cs.cmm.common.vo;

import com.cs.cmm.admin.systables.form.MigrationStatus;

import lombok.Data;

/** A release of a release-manager project (RM_RELEASES); releaseDate is MM/dd/yyyy. */
@Data
public class Release {

	private int releaseId;
	private int projectId;
	private String projectName;
	private String releaseName;
	private String releaseDescription;
	private String releaseDate;
	private String changeControllNumber;
	private String releaseOwner;
	private MigrationStatus migrationStatus = new MigrationStatus();
	private int migrationObjectCount;
	private String createdBy;
	private String createdDate;
	private String lastModifiedBy;
	private String lastModifiedDate;
}
