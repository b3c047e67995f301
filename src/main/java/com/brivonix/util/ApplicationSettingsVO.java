/*
 * Holds one boolean flag per setting and has no logic; Lombok generates an isX getter and a setX
 * setter for each primitive boolean field, and every flag starts false until its setter runs.
 */
package com.brivonix.util;

import lombok.Getter;
import lombok.Setter;

/**
 * The application and user settings of a logged-in user (DatabaseUtilDAO.getApplicationSettings):
 * change-log modes, visible flex fields, mail and comment options and version-label choices.
 */
@Getter
@Setter
public class ApplicationSettingsVO {

	/**
	 * The five addCommentsOn flags match the five sendMailOn flags below by operation; Lombok
	 * builds accessor names from the exact field spelling, so isAddCommentsOnMergemap and
	 * isSendMailOnMergerMap differ, and renaming a field renames its accessors.
	 */
	private boolean addCommentsOnCopyPaste;
	private boolean addCommentsOnMergemap;
	private boolean addCommentsOnNewMap;
	private boolean addCommentsOnNewVersion;
	private boolean addCommentsOnUploadXMLMap;
	private boolean additionalFields;
	/**
	 * Seventeen change-log mode flags follow, one per screen or field area, six of them
	 * user-defined.
	 */
	private boolean changeLogAssignmentsMode;
	private boolean changeLogExcelMode;
	private boolean changeLogGridSaveMode;
	private boolean changeLogLevelofEffortMode;
	private boolean changeLogMapSpecDocsMode;
	private boolean changeLogMapSpecOverviewMode;
	private boolean changeLogMapSpecTabbarMode;
	private boolean changeLogSourceExtractSQLMode;
	private boolean changeLogTabEditMode;
	private boolean changeLogTargetUpdateStrategyMode;
	private boolean changeLogTestingNotesMode;
	private boolean changeLogUserDefined1Mode;
	private boolean changeLogUserDefined2Mode;
	private boolean changeLogUserDefined3Mode;
	private boolean changeLogUserDefined4Mode;
	private boolean changeLogUserDefined5Mode;
	private boolean changeLogUserDefined6Mode;
	/**
	 * Column flex-field flags UD1 to UD10; the tab flex-field flags further down use the same
	 * numbering.
	 */
	private boolean colFlexFieldUD1;
	private boolean colFlexFieldUD2;
	private boolean colFlexFieldUD3;
	private boolean colFlexFieldUD4;
	private boolean colFlexFieldUD5;
	private boolean colFlexFieldUD6;
	private boolean colFlexFieldUD7;
	private boolean colFlexFieldUD8;
	private boolean colFlexFieldUD9;
	private boolean colFlexFieldUD10;
	private boolean extWinBusRule;
	private boolean extWinExtBusRule;
	private boolean extWinTransLookup;
	/**
	 * Each version-label flag is a separate boolean, so nothing here prevents several from being
	 * true at once.
	 */
	private boolean mmVersionLabel;
	private boolean mmVisibleColumns;
	private boolean noEnvVersionLabel;
	private boolean noLabel;
	private boolean noSpecVersionLabel;
	private boolean rqmVersionLabel;
	private boolean sendMailOnCopyPaste;
	private boolean sendMailOnMergerMap;
	private boolean sendMailOnNewMap;
	private boolean sendMailOnNewVersion;
	private boolean sendMailOnUploadXMLMap;
	private boolean smVersionLabel;
	private boolean subUserDefFields;
	private boolean tabFlexFieldUD1;
	private boolean tabFlexFieldUD2;
	private boolean tabFlexFieldUD3;
	private boolean tabFlexFieldUD4;
	private boolean tabFlexFieldUD5;
	private boolean tabFlexFieldUD6;
	private boolean tabFlexFieldUD7;
	private boolean tabFlexFieldUD8;
	private boolean tabFlexFieldUD9;
	private boolean tabFlexFieldUD10;
	private boolean userBasedEnvVersionLabel;
	private boolean userBasedSpecVersionLabel;
	private boolean userBasedVersionLabel;
}
