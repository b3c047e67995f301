/*
 * One environment of a system as a Lombok bean. It holds connection settings, file delimiters,
 * sensitivity and version fields, optional uploaded data and model file contents, and the tables
 * loaded for the environment.
 */
package com.brivonix.systemmanager.vo;

import java.util.ArrayList;
import java.util.List;
import lombok.Getter;
import lombok.Setter;

/** An environment (SYS_CON_ENVIRONMENTS row) of a system. */
@Getter
@Setter
public class SystemEnvironmentVO {
	private String systemId;
	private String systemName;
	private String sceid;
	private String sysEnvironmentId;
	private String sysEnvironmentName;
	private String sysEnvironmentType;
	private String dataBaseType;
	private String ipAddress;
	private String port;
	private String userName;
	/**
	 * Held as a plain string next to userName; this bean does nothing further with it.
	 */
	private String secretCode;
	private String DBMSName;
	private String DBMSInstanceSchema;
	private String fieldDelimiter;
	private String rowDelimiter;
	private String serverPlatForm;
	private String serverOSVersion;
	private String envIntendedUseDescr;
	private String environmentNotes;
	private String specialApprovalContvyInstructions;
	private String dataStewardName;
	/**
	 * Boolean here, so Lombok generates isSdiFlag, unlike the string sdiFlag of SystemDetailsVO.
	 */
	private boolean sdiFlag;
	private String sdiClassificationName;
	private String sdiDescription;
	private String version;
	private String versionLabel;
	private String status;
	private String dataFileName;
	/**
	 * Byte arrays are stored and returned by reference, so a caller changing the array changes
	 * this object's content.
	 */
	private byte[] data;
	private byte[] modelFile;
	private String modelFileName;
	private String createdBy;
	private String createdDateTime;
	private String lastModifiedBy;
	private String lastModifiedDateTime;
	/**
	 * Starts empty, so callers can add tables without a null check unless a setter replaced it
	 * with null.
	 */
	private List<TablesVo> tablesList = new ArrayList<>();
}
