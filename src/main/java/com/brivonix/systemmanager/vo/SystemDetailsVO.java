/*
 * A system's descriptive, ownership, sensitivity and audit fields as a Lombok bean, all held as
 * strings. The environments of the system are carried in envList.
 */
package com.brivonix.systemmanager.vo;

import java.util.ArrayList;
import java.util.List;
import lombok.Getter;
import lombok.Setter;

/** A system (SYSTEM_DEFINITION_DETAILS row) with its environments. */
@Getter
@Setter
public class SystemDetailsVO {
	private String systemId;
	private String systemName;
	private String systemDescr;
	private String businessPurpose;
	private String serverPlatForm;
	private String serverOSVersion;
	private String specialInstructions;
	/**
	 * The field starts in upper case, so Lombok generates getDBMSPlatform and setDBMSPlatform, and
	 * likewise for DBMSVersion.
	 */
	private String DBMSPlatform;
	private String DBMSVersion;
	private String fileMgtSysType;
	private String fileLocation;
	private String esbPlatFormType;
	private String esbQManager;
	private String release;
	/**
	 * Counts and sizes are strings, so no number parsing happens here; any conversion is up to the
	 * caller.
	 */
	private String totalNumTables;
	private String totalDBSize;
	private String endOfDayDefinition;
	private String dailyBatchExtractWin;
	private String avgNumUsers;
	private String avgNumOfConcurrentUsers;
	private String srcToTargetMoveType;
	private String ownerFullName;
	private String ownerTelNumber;
	private String ownerEmailAdd;
	private String dataStewardName;
	/**
	 * A string flag here, whereas SystemEnvironmentVO holds sdiFlag as a boolean.
	 */
	private String sdiFlag;
	private String sdiClassificationId;
	private String sdiClassificationName;
	private String sdiDescription;
	private String createdBy;
	private String createdDatetime;
	private String modifiedBy;
	private String modifiedDatetime;
	/**
	 * Starts as an empty list, so the getter returns null only if the setter was given null.
	 */
	private List<SystemEnvironmentVO> envList = new ArrayList<>();
}
