package com.cs.cmm.common.vo;

import com.cs.cmm.admin.systables.form.MigrationStatus;

import lombok.Data;

/**
 * A release object (RM_MIGRATION_OBJECTS): something that moves with a release from one release environment
 * (migrationObjectMigrationFrom) to another (...To), e.g. a mapping ("Data Item", mappingId) or an attached file.
 */
@Data
public class MigrationObject {

	private int migrationObjectId;
	private int releaseId;
	private String releaseName;
	private int projectId;
	private String projectName;
	private String migrationObjectName;
	/** Several names (comma-separated) to create one object each. */
	private String migrationObjectNames;
	private String migrationObjectDescription;
	private int migrationObjectTypeId;
	private String migrationObjectType;
	private MigrationStatus migrationStatus = new MigrationStatus();
	private String migrationObjectMigrationFromId;
	private String migrationObjectMigrationFrom;
	private String migrationObjectMigrationToId;
	private String migrationObjectMigrationTo;
	private String mappingId;
	private String migrationObjectOwner;
	private String migrationObjectFileName;
	private byte[] migrationObjectFile;
	private String promoted;
	private boolean promoteFlag;
	private int serverPortNumber;
	private String projectContextPath;
	private String createdBy;
	private String createdDate;
	private String lastModifiedBy;
	private String lastModifiedDate;
}
