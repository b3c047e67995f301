/*
 * Carries the state of one form as a plain mutable bean: private fields, mostly strings, each read
 * and written through a public accessor pair with no validation, conversion or side effects. Five
 * primitive booleans use is-prefixed getters, and nine raw List fields hand out and take in list
 * references directly. The only coupling between accessors is that the four get/setXxxId pairs
 * near the end read and write the same designer, approver, developer and tester fields as
 * get/setDesigner and the others. A new instance mixes empty strings, a few fixed non-empty
 * defaults and null values, so callers must be ready for both "" and null. No call order is
 * required, and no method is synchronized.
 */
package com.ads.forms;

import java.util.List;

/**
 * Declares no constructor, so Java supplies the default no-argument one. Creating an instance runs
 * every field initializer below in declaration order, which gives a fresh form its empty strings,
 * its fixed defaults and its null lists. Collection fields use the raw List type, so element types
 * are not checked here and callers cast what they read back out.
 */
public class MappingManagerForm{
		/**
		 * Starts as the string "0", not empty, so a freshly built form already reports a non-empty
		 * id from getId. A test for an empty id is false on a new instance; a comparison with "0"
		 * is true. The value stays "0" until setId replaces it, and setId(null) makes getId return
		 * null.
		 */
		private String id					= "0";
		/**
		 * The map, project and subject identifiers are strings that start empty. Nothing here
		 * parses or checks them, so a caller that needs a number must convert the text itself and
		 * handle both "" and any null passed to the setters.
		 */
		private String mapId				= "";
        private String projectId			= "";
        private String subjectId			= "";

        /**
         * mapName and mapVersion are free strings that start empty. mapVersion is separate from
         * versionLabel and currentVersion, and no accessor keeps the three in step.
         */
        private String mapName				= "";
        private String mapVersion			= "";
        private String xmlJobRef			= "";
        /**
         * mapDesc and mapDescription are two distinct fields, each with its own accessors. Writing
         * one leaves the other untouched, so a caller must read the same one it wrote.
         */
        private String  mapDesc				= "";
        private String mapDescription		= "";
        private String versionLabel			= "";
        private String changeDesc			= "";
        /**
         * Creator and modifier names and their date-times are plain strings that start empty. No
         * date type or format is enforced, so the getter returns exactly the text the setter
         * received.
         */
        private String createdBy			= "";
        private String createdDateTime		= "";
        private String lastModifiedBy		= "";
        private String lastModifiedDateTime = "";
        /**
         * Holds SQL text verbatim, with sqlDesc beside it as a separate string. The bean neither
         * trims nor escapes it, so anything built from getSourceSql sees exactly the string that
         * was set.
         */
        private String sourceSql			= "";
        private String sqlDesc				= "";
        /**
         * Begins as the literal "US" rather than empty, so a new form returns that value from
         * getUpdateStrategy until setUpdateStrategy overwrites it. updateStrategyDesc starts empty
         * and is not derived from it.
         */
        private String updateStrategy		= "US";
        private String updateStrategyDesc	= "";
        /**
         * Begins as the literal "U", another fixed non-empty default. testingNotes and
         * testNotesDesc beside it are independent strings that start empty.
         */
        private String testDisposition		= "U";
        private String testingNotes			= "";
        private String testNotesDesc		= "";
        /**
         * Planned and actual effort come in pairs: an amount string that starts empty and a unit
         * string that starts as "Days". On a new form getPlanMappingEffort returns "" while
         * getPlanMappingDays returns "Days", so a unit is present even when no amount is. The four
         * pairs share no state, and planNotes and actualNotes are separate free text.
         */
        private String planMappingEffort	= "";
        private String planMappingDays		= "Days";
        private String planETLEffort		= "";
        private String planETLDays			= "Days";
        private String planNotes			= "";
        private String actualMappingEffort	= "";
        private String actualMappingDays	= "Days";
        private String actualETLEffort		= "";
        private String actualETLDays		= "Days";
        private String actualNotes			= "";
        /**
         * status is one of several independent status strings, alongside statusId, documentStatus,
         * publishStatus, workFlowStatus and the per-role statuses below. Setting one never changes
         * another.
         */
        private String status				= "";
        /**
         * Each role (designer, approver, developer, tester) has three strings that start empty:
         * the role value, a name and a status. The role value field is also what the matching Id
         * accessors at the end of the class read and write, so getDesigner and getDesignerId
         * always return the same string.
         */
        private String designer				= "";
        private String designerName			= "";
        private String designerStatus		= "";
        private String approver				= "";
        private String approverName			= "";
        private String approverStatus		= "";
        private String developer			= "";
        private String developerName		= "";
        private String developerStatus		= "";
        private String tester				= "";
        private String testerName			= "";
        private String testerStatus			= "";
        /**
         * A single string for the CC list. Any separators inside it are the caller's business,
         * since nothing here splits it.
         */
        private String distCCList			= "";
        private String extraContent			= "";
        private String assignmentChanges	= "";
        /**
         * targetId and sourceId are separate from targetProjId, targetSubId and targetMapId
         * declared further down, and each has its own accessor pair.
         */
        private String targetId				= "";
		private String sourceId				= "";
		/**
		 * actionType, mode and operation are unrelated strings that start empty. The bean does not
		 * limit them to any set of values, so any string a setter receives is kept.
		 */
		private String actionType			= "";
		/**
		 * The map document fields are independent strings that start empty. approvalReqdFlag is
		 * text, not a boolean, so callers decide which values count as set.
		 */
		private String mapDocName			= "";
		private String mapDocOwner			= "";
		private String attachdoc			= "";
		private String mapDocIntededUseDescr= "";
		private String approvalReqdFlag		= "";
		private String documentStatus		= "";
		private String approvedBy			= "";
		private String approvalTime			= "";
		private String mapDocId				= "";
		private String mapDocType			= "";
		private String mode					= "";
		/**
		 * A path kept as text. Nothing here resolves it or checks it against the file system.
		 */
		private String saveFilePath			= "";
		/**
		 * The four role lists start as null, not as empty lists, so reading one before its setter
		 * runs yields null and iterating that result throws NullPointerException. Setters store
		 * the caller's List reference and getters return that same reference, so a change made
		 * through either side is seen by the other.
		 */
		private List mappingDesignerList    = null;
		private List mappingApproverList    = null;
		private List mappingETLDevelopList  = null;
		private List mappingTesterList      = null;

		private String subjectName			= "";
		private String subjectDesc			= "";
		private String operation			= "";
		/**
		 * The header-selection flags are the strings "false" rather than booleans. A caller
		 * comparing with "true" gets false until a setter supplies something else, and setting
		 * null makes the getter return null.
		 */
		private String enableHeaderSelection = "false";
		private String skipHeaderSelection  = "false";
		/**
		 * Login user and imported file name and type are plain strings that start empty. The file
		 * type is not checked against the file name.
		 */
		private String loginUser            = "";
		private String importedFileName     = "";
		private String importedFileType     = "";
		/**
		 * successOption and message start empty and are overwritten wholesale by their setters.
		 * Nothing appends to message, so a second setMessage call replaces the first text.
		 */
		private String successOption		= "";
		private String message				= "";
		/**
		 * Starts as "N". It is held as text, so the accepted values are whatever callers agree on;
		 * none are enforced here.
		 */
		private String specificationLock	= "N";
		private String targetTableName		= "";
		/**
		 * The imported, map, export, source and target type strings start empty and are
		 * independent. Setting srcType does not touch tgtType, or the reverse.
		 */
		private String importedType			= "";
		private String mapType				= "";
		private String exportType			= "";
		private String srcType				= "";
		private String tgtType				= "";
		/**
		 * The three export option strings start empty. They have no defaults and are not tied to
		 * exportType above.
		 */
		private String dstgExportOption		= "";
		private String dstgVersionOption	= "";
		private String ssisExportOption		= "";
		/**
		 * Like the role lists, these three lists start null and are shared by reference through
		 * their accessors. trasformList keeps that spelling in its accessors, getTrasformList and
		 * setTrasformList; there is no getTransformList.
		 */
		private List trasformList			= null;
		private List sourceTableList		= null;
		private List targetTableList		= null;
		/**
		 * These single names sit beside the lists above. Nothing keeps a name consistent with the
		 * contents of the lists.
		 */
		private String transformationName	= "";
		private String sourceTableName		= "";
		private String exportExcelOption	= "";
		/**
		 * Free text that starts empty, returned exactly as set.
		 */
		private String pseudocode			= "";
		/**
		 * Five numbered notes fields, each independent and starting empty. userDefColumn is a
		 * separate single string.
		 */
		private String userDefinedNotes1    = "";
		private String userDefinedNotes2    = "";
		private String userDefinedNotes3    = "";
		private String userDefinedNotes4    = "";
		private String userDefinedNotes5    = "";
		private String userDefColumn		= "";
		/**
		 * Source and target auto-update settings are text, not booleans, and start empty. Neither
		 * depends on the other.
		 */
		private String autoUpdateSource     = "";
		private String autoUpdateTarget     = "";
		/**
		 * Message templates and mail settings are strings that start empty: subjects and messages
		 * for user creation, assignment and CC, plus host, port, sender address, password and the
		 * SSL and TSL switches. hostPort stays text, so a numeric port must be parsed by the
		 * caller. enableAuthentication, emailUseSSL and emailUseTSL hold text rather than
		 * booleans.
		 */
		private String userCreationSubject  = "";
		private String  userCreationMessage = "";
		private String   assignmentSubject  ="";
        private String assignmentMessage    = "";
        private String ccListMessage        = "";
        private String ccMessage            = "";
        private String host                 = "";
        private String enableAuthentication = "";
        private String fromEmail            = "";
        /**
         * The sender password is an ordinary String field that getFromEmailPwd hands back
         * unchanged. The bean applies no encoding or masking of its own.
         */
        private String fromEmailPwd         = "";
        private String hostPort             = "";
        private String forgotPasswordSubject="";
        private String adminEmailUsername   = "";
        private String emailMigrationObjectSubject="";
        private String emailResetPasswordMessage="";
        private String emailResetPasswordSubject="";
        private String emailUseSSL          = "";
        private String emailUseTSL          = "";
        /**
         * Publish notes, effective date, publish status and current version are strings that start
         * empty. The date is not parsed, and currentVersion is separate from mapVersion.
         */
        private String publishNotes         = "";
        private String effectiveDate        = "";
        private String publishStatus        = "";
        private String currentVersion       = "";
        /**
         * Five primitive booleans that default to false. Unlike the string flags they can never be
         * null, and their getters use the is prefix. The setters take a primitive, so passing a
         * null Boolean fails with NullPointerException at unboxing in the caller.
         */
        private boolean mappingApproverChkBx        = false;
        private boolean mappingDesignerChkBx        = false;
        private boolean  mappingDeveloperChkBx        = false;
        private boolean  mappingTesterChkBx        = false;
        private boolean  ccListCheckbox        = false;

		/**
		 * The user-defined fields are numbered but split into blocks: userDefinedField1 to 10
		 * here, then userField1 to 10, userDefinedField11 to 20, userField11 to 15, and
		 * userDefinedField21 to 40 further down. All start empty and each has its own accessor
		 * pair. The two series share no storage, so userField3 and userDefinedField3 are separate
		 * values.
		 */
		private String  userDefinedField1   = "";
		private String  userDefinedField2   = "";
		private String  userDefinedField3   = "";
		private String  userDefinedField4   = "";
		private String  userDefinedField5   = "";
		private String  userDefinedField6   = "";
		private String  userDefinedField7   = "";
		private String  userDefinedField8   = "";
		private String  userDefinedField9   = "";
		private String  userDefinedField10   = "";
		/**
		 * userField1 to 10 come between the first and second blocks of userDefinedField. They are
		 * a different series, not a continuation of it.
		 */
		private String  userField1   = "";
		private String  userField2   = "";
		private String  userField3   = "";
		private String  userField4   = "";
		private String  userField5   = "";
		private String  userField6   = "";
		private String  userField7   = "";
		private String  userField8   = "";
		private String  userField9   = "";
		private String  userField10   = "";
		/**
		 * The userDefinedField numbering resumes at 11 here, after the first ten userField
		 * entries.
		 */
		private String  userDefinedField11   = "";
		private String  userDefinedField12   = "";
		private String  userDefinedField13   = "";
		private String  userDefinedField14   = "";
		private String  userDefinedField15   = "";
		private String  userDefinedField16   = "";
		private String  userDefinedField17   = "";
		private String  userDefinedField18   = "";
		private String  userDefinedField19   = "";
		private String  userDefinedField20   = "";
		/**
		 * The userField numbering stops at 15, while userDefinedField continues to 40 below.
		 */
		private String  userField11   = "";
		private String  userField12   = "";
		private String  userField13   = "";
		private String  userField14   = "";
		private String  userField15   = "";
		
		/**
		 * The target project, subject and map ids start empty and are distinct from projectId,
		 * subjectId and mapId above. Nothing here copies one set into the other.
		 */
		private String targetProjId = "";
		private String targetSubId = "";
		private String targetMapId = "";
		/**
		 * statusId and subStatusId start empty. statusNamesList and subStatusNamesList have no
		 * initializer and so start null, the same as the lists given an explicit null above.
		 */
		private String statusId = "";
		private List statusNamesList;
		private List subStatusNamesList;
		private String subStatusId = "";
		/**
		 * hiddenstateName, with a lower-case s, and hiddenSubStateName are independent strings.
		 * Their accessors keep the same casing: getHiddenstateName and getHiddenSubStateName.
		 */
		private String hiddenstateName = "";
		private String hiddenSubStateName = "";
		/**
		 * userDefinedField21 to 40 complete the series begun above, giving forty userDefinedField
		 * values in all.
		 */
		private String userDefinedField21   = "";
		private String userDefinedField22   = "";
		private String userDefinedField23   = "";
		private String userDefinedField24   = "";
		private String userDefinedField25   = "";
		private String userDefinedField26   = "";
		private String userDefinedField27   = "";
		private String userDefinedField28   = "";
		private String userDefinedField29   = "";
		private String userDefinedField30   = "";
		private String userDefinedField31   = "";
		private String userDefinedField32   = "";
		private String userDefinedField33   = "";
		private String userDefinedField34   = "";
		private String userDefinedField35   = "";
		private String userDefinedField36   = "";
		private String userDefinedField37   = "";
		private String userDefinedField38   = "";
		private String userDefinedField39   = "";
		private String userDefinedField40   = "";
		/**
		 * mergeType and mergeSequenceIds start empty. mergeSequenceIds is one string, so the
		 * caller packs and unpacks any list of ids inside it. Its getter and setter sit far apart
		 * in the class.
		 */
		private String mergeType ="";
		private String mergeSequenceIds ="";
		/**
		 * etlUrl and mdCheckedItems are plain strings that start empty. The URL is not parsed, and
		 * the checked items are not split here.
		 */
		private String etlUrl="";
		private String mdCheckedItems="";
		
		/**
		 * systems, environments, tables and columns are single strings that start empty. Each can
		 * carry several entries only in whatever packed form the caller chooses, since no
		 * splitting happens here.
		 */
		private String systems="";
		private String environments="";
		private String tables="";
		private String columns="";
		/**
		 * Every field from here through licenseReminderEmailIds has no initializer and so starts
		 * null, unlike the empty strings above. Getters on a new form return null for these, so
		 * callers must check for null before calling methods on the result. The event settings
		 * come in groups of four (send-email flag, subject, message, add-comments value) for new
		 * map creation, copy, merge, version creation, XML upload and baseline creation.
		 */
		private String sendEmailOnNewMapCreation;
		private String sendEmailOnNewMapCreationSubject;
		private String sendEmailOnNewMapCreationMessage;
		private String addCommentsOnNewMapCreation;
		private String sendEmailOnCopyMap;
		private String sendEmailOnCopyMapSubject;
		private String sendEmailOnCopyMapMessage;
		private String addCommentsOnCopyMap;
		private String sendEmailOnMapMerge;
		private String sendEmailOnMapMergeSubject;
		private String sendEmailOnMapMergeMessage;
		private String addCommentsOnMapMerge;
		private String sendEmailOnVersionCreation;
		private String sendEmailOnVersionCreationSubject;
		private String sendEmailOnVersionCreationMessage;
		private String addCommentsOnVersionCreation;
		private String sendEmailOnUploadXML;
		private String sendEmailOnUploadXMLSubject;
		private String sendEmailOnUploadXMLMessage;
		private String addCommentsOnUploadXML;
		/**
		 * The baseline group follows the same four-field pattern. Its accessors are declared after
		 * the other groups' but are plain get/set pairs.
		 */
		private String sendEmailOnBaseLineCreation;
		private String sendEmailOnBaseLineCreationSubject;
		private String sendEmailOnBaseLineCreationMessage;
		private String addCommentsOnBaseLineCreation;
		
		/**
		 * A single String, not an array. Any element structure lives inside its text, and the
		 * value is null until set.
		 */
		private String unloadedcolumnArray;
		/**
		 * Comment text for an email, which starts null. It is separate from the per-event
		 * add-comments fields.
		 */
		private String emailComments;
		
		/**
		 * userName, secretCode and documentLink start null. secretCode is held and returned as
		 * plain text like the other strings.
		 */
		private String userName;
		private String secretCode;
		private String documentLink;
		/**
		 * Two free strings that start null. Nothing relates them to projectId or to any other
		 * field.
		 */
		private String rmProjectName;
		private String rmReleaseName;
		/**
		 * A seventh event group, for saving a mapping, with the same flag, subject, message and
		 * comments fields. Its comments field is reached only through
		 * getGetAddCommentsOnSaveMapping and setGetAddCommentsOnSaveMapping, not through a
		 * getAddCommentsOnSaveMapping method.
		 */
		private String sendEmailOnSaveMapping;
		private String sendEmailOnSaveMappingSubject;
		private String sendEmailOnSaveMappingMessage;
		private String addCommentsOnSaveMapping;
		/**
		 * JSON kept as raw text. This class never parses it, so malformed JSON passes through
		 * unchanged.
		 */
		private String mapGroupsJsonData;
		/**
		 * Visible grid columns as one string. Any list inside it is packed by the caller.
		 */
		private String mmGridVisibleColumns;
		private String emailPreferenceType;
		/**
		 * License reminder settings. Duration and snooze are strings, so units and numeric parsing
		 * are up to the caller. licenseReminderEmailTo and licenseReminderEmailIds are two
		 * separate strings.
		 */
		private String sendEmailOnLicenseExpiry;
		private String licenseReminderDuration;
		private String licenseReminderSnooze;
		private String licenseReminderEmailTo;
		private String licenseReminderEmailIds;
		/**
		 * Unlike the null-initialized fields just above, workFlowStatus starts as the empty
		 * string, so a new form returns "" rather than null.
		 */
		private String workFlowStatus = "";
	
		/**
		 * Returns the stored text as is. It is a String, not a boolean, so the caller must
		 * interpret both the default "" and any other value.
		 */
		public String getEnableAuthentication() {
			return enableAuthentication;
		}

		/**
		 * Accepts any string, including null, with no check.
		 */
		public void setEnableAuthentication(String enableAuthentication) {
			this.enableAuthentication = enableAuthentication;
		}

		public String getDocumentLink() {
			return documentLink;
		}

		public void setDocumentLink(String documentLink) {
			this.documentLink = documentLink;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		/**
		 * Returns whatever setSecretCode last received, or null on a new form because the field
		 * has no initializer.
		 */
		public String getSecretCode() {
			return secretCode;
		}

		public void setSecretCode(String secretCode) {
			this.secretCode = secretCode;
		}

		/**
		 * Returns one String; any array-like structure is inside its text.
		 */
		public String getUnloadedcolumnArray() {
			return unloadedcolumnArray;
		}

		public void setUnloadedcolumnArray(String unloadedcolumnArray) {
			this.unloadedcolumnArray = unloadedcolumnArray;
		}

		/**
		 * The accessor name keeps the field's lower-case s, so a lookup by property name uses
		 * hiddenstateName.
		 */
		public String getHiddenstateName() {
			return hiddenstateName;
		}

		public void setHiddenstateName(String hiddenstateName) {
			this.hiddenstateName = hiddenstateName;
		}

		public String getHiddenSubStateName() {
			return hiddenSubStateName;
		}

		public void setHiddenSubStateName(String hiddenSubStateName) {
			this.hiddenSubStateName = hiddenSubStateName;
		}

		public String getSubStatusId() {
			return subStatusId;
		}

		public void setSubStatusId(String subStatusId) {
			this.subStatusId = subStatusId;
		}

		/**
		 * Returns the stored list reference itself. It is null until setSubStatusNamesList runs,
		 * since the field has no initializer.
		 */
		public List getSubStatusNamesList() {
			return subStatusNamesList;
		}

		/**
		 * Stores the given reference without copying, so the caller's later changes to that list
		 * show up through getSubStatusNamesList.
		 */
		public void setSubStatusNamesList(List subStatusNamesList) {
			this.subStatusNamesList = subStatusNamesList;
		}

		public List getStatusNamesList() {
			return statusNamesList;
		}

		public void setStatusNamesList(List statusNamesList) {
			this.statusNamesList = statusNamesList;
		}

		public String getStatusId() {
			return statusId;
		}

		public void setStatusId(String statusId) {
			this.statusId = statusId;
		}

		

		/**
		 * Independent of getMapVersion and getVersionLabel; each reads its own field.
		 */
		public String getCurrentVersion() {
			return currentVersion;
		}

		public void setCurrentVersion(String currentVersion) {
			this.currentVersion = currentVersion;
		}

		public String getPublishStatus() {
			return publishStatus;
		}

		public void setPublishStatus(String publishStatus) {
			this.publishStatus = publishStatus;
		}

		public String getEffectiveDate() {
			return effectiveDate;
		}

		public void setEffectiveDate(String effectiveDate) {
			this.effectiveDate = effectiveDate;
		}

		public String getPublishNotes() {
			return publishNotes;
		}

		public void setPublishNotes(String publishNotes) {
			this.publishNotes = publishNotes;
		}

		public String getAdminEmailUsername() {
			return adminEmailUsername;
		}

		public void setAdminEmailUsername(String adminEmailUsername) {
			this.adminEmailUsername = adminEmailUsername;
		}

		public String getEmailMigrationObjectSubject() {
			return emailMigrationObjectSubject;
		}

		public void setEmailMigrationObjectSubject(String emailMigrationObjectSubject) {
			this.emailMigrationObjectSubject = emailMigrationObjectSubject;
		}

		public String getEmailResetPasswordMessage() {
			return emailResetPasswordMessage;
		}

		public void setEmailResetPasswordMessage(String emailResetPasswordMessage) {
			this.emailResetPasswordMessage = emailResetPasswordMessage;
		}

		public String getEmailResetPasswordSubject() {
			return emailResetPasswordSubject;
		}

		public void setEmailResetPasswordSubject(String emailResetPasswordSubject) {
			this.emailResetPasswordSubject = emailResetPasswordSubject;
		}

		/**
		 * Text flag whose default "" is neither "true" nor "false", so a caller must decide how to
		 * treat it.
		 */
		public String getEmailUseSSL() {
			return emailUseSSL;
		}

		public void setEmailUseSSL(String emailUseSSL) {
			this.emailUseSSL = emailUseSSL;
		}

		public String getEmailUseTSL() {
			return emailUseTSL;
		}

		public void setEmailUseTSL(String emailUseTSL) {
			this.emailUseTSL = emailUseTSL;
		}

		public String getAssignmentMessage() {
			return assignmentMessage;
		}

		public void setAssignmentMessage(String assignmentMessage) {
			this.assignmentMessage = assignmentMessage;
		}

		public String getAssignmentSubject() {
			return assignmentSubject;
		}

		public void setAssignmentSubject(String assignmentSubject) {
			this.assignmentSubject = assignmentSubject;
		}

		public String getCcMessage() {
			return ccMessage;
		}

		public void setCcMessage(String ccMessage) {
			this.ccMessage = ccMessage;
		}

		public String getCcListMessage() {
			return ccListMessage;
		}

		public void setCcListMessage(String ccListMessage) {
			this.ccListMessage = ccListMessage;
		}

		public String getForgotPasswordSubject() {
			return forgotPasswordSubject;
		}

		public void setForgotPasswordSubject(String forgotPasswordSubject) {
			this.forgotPasswordSubject = forgotPasswordSubject;
		}

		public String getFromEmail() {
			return fromEmail;
		}

		public void setFromEmail(String fromEmail) {
			this.fromEmail = fromEmail;
		}

		/**
		 * Returns the stored password string unchanged.
		 */
		public String getFromEmailPwd() {
			return fromEmailPwd;
		}

		public void setFromEmailPwd(String fromEmailPwd) {
			this.fromEmailPwd = fromEmailPwd;
		}

		public String getHost() {
			return host;
		}

		public void setHost(String host) {
			this.host = host;
		}

		/**
		 * Returns the port as text. On a new form the value is "", which Integer.parseInt rejects
		 * with NumberFormatException.
		 */
		public String getHostPort() {
			return hostPort;
		}

		public void setHostPort(String hostPort) {
			this.hostPort = hostPort;
		}

		public String getUserCreationMessage() {
			return userCreationMessage;
		}

		public void setUserCreationMessage(String userCreationMessage) {
			this.userCreationMessage = userCreationMessage;
		}

		public String getUserCreationSubject() {
			return userCreationSubject;
		}

		public void setUserCreationSubject(String userCreationSubject) {
			this.userCreationSubject = userCreationSubject;
		}

		/**
		 * On a new form this returns "0" from the field initializer, not the empty string most
		 * other getters give.
		 */
		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getMapName() {
			return mapName;
		}

		public void setMapName(String mapName) {
			this.mapName = mapName;
		}

		public String getMapVersion() {
			return mapVersion;
		}

		public void setMapVersion(String mapVersion) {
			this.mapVersion = mapVersion;
		}

		public String getXmlJobRef() {
			return xmlJobRef;
		}

		public void setXmlJobRef(String xmlJobRef) {
			this.xmlJobRef = xmlJobRef;
		}

		/**
		 * Reads mapDesc only; getMapDescription reads a different field.
		 */
		public String getMapDesc() {
			return mapDesc;
		}

		public void setMapDesc(String mapDesc) {
			this.mapDesc = mapDesc;
		}

		public String getVersionLabel() {
			return versionLabel;
		}

		public void setVersionLabel(String versionLabel) {
			this.versionLabel = versionLabel;
		}

		public String getChangeDesc() {
			return changeDesc;
		}

		public void setChangeDesc(String changeDesc) {
			this.changeDesc = changeDesc;
		}

		public String getCreatedBy() {
			return createdBy;
		}

		public void setCreatedBy(String createdBy) {
			this.createdBy = createdBy;
		}

		public String getCreatedDateTime() {
			return createdDateTime;
		}

		public void setCreatedDateTime(String createdDateTime) {
			this.createdDateTime = createdDateTime;
		}

		public String getLastModifiedBy() {
			return lastModifiedBy;
		}

		public void setLastModifiedBy(String lastModifiedBy) {
			this.lastModifiedBy = lastModifiedBy;
		}

		public String getLastModifiedDateTime() {
			return lastModifiedDateTime;
		}

		public void setLastModifiedDateTime(String lastModifiedDateTime) {
			this.lastModifiedDateTime = lastModifiedDateTime;
		}

		public String getSourceSql() {
			return sourceSql;
		}

		public void setSourceSql(String sourceSql) {
			this.sourceSql = sourceSql;
		}

		public String getSqlDesc() {
			return sqlDesc;
		}

		public void setSqlDesc(String sqlDesc) {
			this.sqlDesc = sqlDesc;
		}

		public String getUpdateStrategyDesc() {
			return updateStrategyDesc;
		}

		public void setUpdateStrategyDesc(String updateStrategyDesc) {
			this.updateStrategyDesc = updateStrategyDesc;
		}

		public String getTestingNotes() {
			return testingNotes;
		}

		public void setTestingNotes(String testingNotes) {
			this.testingNotes = testingNotes;
		}

		

		public String getDistCCList() {
			return distCCList;
		}

		public void setDistCCList(String distCCList) {
			this.distCCList = distCCList;
		}

		public String getExtraContent() {
			return extraContent;
		}

		public void setExtraContent(String extraContent) {
			this.extraContent = extraContent;
		}

		public String getAssignmentChanges() {
			return assignmentChanges;
		}

		public void setAssignmentChanges(String assignmentChanges) {
			this.assignmentChanges = assignmentChanges;
		}

		/**
		 * Returns the amount text only. The matching unit comes from getPlanMappingDays, which
		 * defaults to "Days".
		 */
		public String getPlanMappingEffort() {
			return planMappingEffort;
		}

		public void setPlanMappingEffort(String planMappingEffort) {
			this.planMappingEffort = planMappingEffort;
		}

		/**
		 * Defaults to "Days". Setting it has no effect on planMappingEffort.
		 */
		public String getPlanMappingDays() {
			return planMappingDays;
		}

		public void setPlanMappingDays(String planMappingDays) {
			this.planMappingDays = planMappingDays;
		}

		public String getPlanETLEffort() {
			return planETLEffort;
		}

		public void setPlanETLEffort(String planETLEffort) {
			this.planETLEffort = planETLEffort;
		}

		public String getPlanETLDays() {
			return planETLDays;
		}

		public void setPlanETLDays(String planETLDays) {
			this.planETLDays = planETLDays;
		}

		public String getPlanNotes() {
			return planNotes;
		}

		public void setPlanNotes(String planNotes) {
			this.planNotes = planNotes;
		}

		public String getActualMappingEffort() {
			return actualMappingEffort;
		}

		public void setActualMappingEffort(String actualMappingEffort) {
			this.actualMappingEffort = actualMappingEffort;
		}

		public String getActualMappingDays() {
			return actualMappingDays;
		}

		public void setActualMappingDays(String actualMappingDays) {
			this.actualMappingDays = actualMappingDays;
		}

		public String getActualETLEffort() {
			return actualETLEffort;
		}

		public void setActualETLEffort(String actualETLEffort) {
			this.actualETLEffort = actualETLEffort;
		}

		public String getActualETLDays() {
			return actualETLDays;
		}

		public void setActualETLDays(String actualETLDays) {
			this.actualETLDays = actualETLDays;
		}

		public String getActualNotes() {
			return actualNotes;
		}

		public void setActualNotes(String actualNotes) {
			this.actualNotes = actualNotes;
		}

		public String getMapId() {
			return mapId;
		}

		public void setMapId(String mapId) {
			this.mapId = mapId;
		}

		public String getProjectId() {
			return projectId;
		}

		public void setProjectId(String projectId) {
			this.projectId = projectId;
		}

		public String getSubjectId() {
			return subjectId;
		}

		public void setSubjectId(String subjectId) {
			this.subjectId = subjectId;
		}

		/**
		 * Returns "US" on a new form.
		 */
		public String getUpdateStrategy() {
			return updateStrategy;
		}

		public void setUpdateStrategy(String updateStrategy) {
			this.updateStrategy = updateStrategy;
		}

		/**
		 * Returns "U" on a new form.
		 */
		public String getTestDisposition() {
			return testDisposition;
		}

		public void setTestDisposition(String testDisposition) {
			this.testDisposition = testDisposition;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		/**
		 * Reads the same designer field as getDesignerId, so the two always agree.
		 */
		public String getDesigner() {
			return designer;
		}

		/**
		 * Writes the same field as setDesignerId; whichever of the two runs last decides the
		 * value.
		 */
		public void setDesigner(String designer) {
			this.designer = designer;
		}

		public String getDesignerStatus() {
			return designerStatus;
		}

		public void setDesignerStatus(String designerStatus) {
			this.designerStatus = designerStatus;
		}

		/**
		 * Shares the approver field with getApproverId.
		 */
		public String getApprover() {
			return approver;
		}

		/**
		 * Writes the field that setApproverId also writes.
		 */
		public void setApprover(String approver) {
			this.approver = approver;
		}

		public String getApproverStatus() {
			return approverStatus;
		}

		public void setApproverStatus(String approverStatus) {
			this.approverStatus = approverStatus;
		}

		/**
		 * Shares the developer field with getDeveloperId.
		 */
		public String getDeveloper() {
			return developer;
		}

		/**
		 * Writes the field that setDeveloperId also writes.
		 */
		public void setDeveloper(String developer) {
			this.developer = developer;
		}

		public String getDeveloperStatus() {
			return developerStatus;
		}

		public void setDeveloperStatus(String developerStatus) {
			this.developerStatus = developerStatus;
		}

		/**
		 * Shares the tester field with getTesterId.
		 */
		public String getTester() {
			return tester;
		}

		/**
		 * Writes the field that setTesterId also writes.
		 */
		public void setTester(String tester) {
			this.tester = tester;
		}

		public String getTesterStatus() {
			return testerStatus;
		}

		public void setTesterStatus(String testerStatus) {
			this.testerStatus = testerStatus;
		}

		public String getDesignerName() {
			return designerName;
		}

		public void setDesignerName(String designerName) {
			this.designerName = designerName;
		}

		public String getApproverName() {
			return approverName;
		}

		public void setApproverName(String approverName) {
			this.approverName = approverName;
		}

		public String getDeveloperName() {
			return developerName;
		}

		public void setDeveloperName(String developerName) {
			this.developerName = developerName;
		}

		public String getTesterName() {
			return testerName;
		}

		public void setTesterName(String testerName) {
			this.testerName = testerName;
		}

		public String getTargetId() {
			return targetId;
		}

		public void setTargetId(String targetId) {
			this.targetId = targetId;
		}

		public String getSourceId() {
			return sourceId;
		}

		public void setSourceId(String sourceId) {
			this.sourceId = sourceId;
		}

		public String getActionType() {
			return actionType;
		}

		public void setActionType(String actionType) {
			this.actionType = actionType;
		}

		public String getMapDocName() {
			return mapDocName;
		}

		public void setMapDocName(String mapDocName) {
			this.mapDocName = mapDocName;
		}

		public String getMapDocOwner() {
			return mapDocOwner;
		}

		public void setMapDocOwner(String mapDocOwner) {
			this.mapDocOwner = mapDocOwner;
		}

		public String getAttachdoc() {
			return attachdoc;
		}

		public void setAttachdoc(String attachdoc) {
			this.attachdoc = attachdoc;
		}

		public String getMapDocIntededUseDescr() {
			return mapDocIntededUseDescr;
		}

		public void setMapDocIntededUseDescr(String mapDocIntededUseDescr) {
			this.mapDocIntededUseDescr = mapDocIntededUseDescr;
		}

		public String getApprovalReqdFlag() {
			return approvalReqdFlag;
		}

		public void setApprovalReqdFlag(String approvalReqdFlag) {
			this.approvalReqdFlag = approvalReqdFlag;
		}

		public String getDocumentStatus() {
			return documentStatus;
		}

		public void setDocumentStatus(String documentStatus) {
			this.documentStatus = documentStatus;
		}

		public String getApprovedBy() {
			return approvedBy;
		}

		public void setApprovedBy(String approvedBy) {
			this.approvedBy = approvedBy;
		}

		public String getApprovalTime() {
			return approvalTime;
		}

		public void setApprovalTime(String approvalTime) {
			this.approvalTime = approvalTime;
		}

		public String getMapDocId() {
			return mapDocId;
		}

		public void setMapDocId(String mapDocId) {
			this.mapDocId = mapDocId;
		}

		public String getMapDocType() {
			return mapDocType;
		}

		public void setMapDocType(String mapDocType) {
			this.mapDocType = mapDocType;
		}

		public String getMode() {
			return mode;
		}

		public void setMode(String mode) {
			this.mode = mode;
		}

		public String getSaveFilePath() {
			return saveFilePath;
		}

		public void setSaveFilePath(String saveFilePath) {
			this.saveFilePath = saveFilePath;
		}

		/**
		 * Returns the stored list reference, or null if no list was set. It is stored apart from
		 * the approver string field.
		 */
		public List getMappingApproverList() {
			return mappingApproverList;
		}

		public void setMappingApproverList(List mappingApproverList) {
			this.mappingApproverList = mappingApproverList;
		}

		public List getMappingDesignerList() {
			return mappingDesignerList;
		}

		public void setMappingDesignerList(List mappingDesignerList) {
			this.mappingDesignerList = mappingDesignerList;
		}

		public List getMappingETLDevelopList() {
			return mappingETLDevelopList;
		}

		public void setMappingETLDevelopList(List mappingETLDevelopList) {
			this.mappingETLDevelopList = mappingETLDevelopList;
		}

		public List getMappingTesterList() {
			return mappingTesterList;
		}

		public void setMappingTesterList(List mappingTesterList) {
			this.mappingTesterList = mappingTesterList;
		}

		public String getSubjectName() {
			return subjectName;
		}

		public void setSubjectName(String subjectName) {
			this.subjectName = subjectName;
		}

		public String getSubjectDesc() {
			return subjectDesc;
		}

		public void setSubjectDesc(String subjectDesc) {
			this.subjectDesc = subjectDesc;
		}

		public String getOperation() {
			return operation;
		}

		public void setOperation(String operation) {
			this.operation = operation;
		}

		/**
		 * Returns the string "false" on a new form, not a boolean.
		 */
		public String getEnableHeaderSelection() {
			return enableHeaderSelection;
		}

		public void setEnableHeaderSelection(String enableHeaderSelection) {
			this.enableHeaderSelection = enableHeaderSelection;
		}

		public String getSkipHeaderSelection() {
			return skipHeaderSelection;
		}

		public void setSkipHeaderSelection(String skipHeaderSelection) {
			this.skipHeaderSelection = skipHeaderSelection;
		}

		public String getLoginUser() {
			return loginUser;
		}

		public void setLoginUser(String loginUser) {
			this.loginUser = loginUser;
		}

		public String getImportedFileName() {
			return importedFileName;
		}

		public void setImportedFileName(String importedFileName) {
			this.importedFileName = importedFileName;
		}

		public String getSuccessOption() {
			return successOption;
		}

		public void setSuccessOption(String successOption) {
			this.successOption = successOption;
		}

		public String getImportedFileType() {
			return importedFileType;
		}

		public void setImportedFileType(String importedFileType) {
			this.importedFileType = importedFileType;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		/**
		 * Returns "N" on a new form.
		 */
		public String getSpecificationLock() {
			return specificationLock;
		}

		public void setSpecificationLock(String specificationLock) {
			this.specificationLock = specificationLock;
		}

		public String getTargetTableName() {
			return targetTableName;
		}

		public void setTargetTableName(String targetTableName) {
			this.targetTableName = targetTableName;
		}

		public String getImportedType() {
			return importedType;
		}

		public void setImportedType(String importedType) {
			this.importedType = importedType;
		}

		public String getMapType() {
			return mapType;
		}

		public void setMapType(String mapType) {
			this.mapType = mapType;
		}

		public String getExportType() {
			return exportType;
		}

		public void setExportType(String exportType) {
			this.exportType = exportType;
		}

		public String getSrcType() {
			return srcType;
		}

		public void setSrcType(String srcType) {
			this.srcType = srcType;
		}

		public String getTgtType() {
			return tgtType;
		}

		public void setTgtType(String tgtType) {
			this.tgtType = tgtType;
		}

		public String getDstgExportOption() {
			return dstgExportOption;
		}

		public void setDstgExportOption(String dstgExportOption) {
			this.dstgExportOption = dstgExportOption;
		}

		public String getDstgVersionOption() {
			return dstgVersionOption;
		}

		public void setDstgVersionOption(String dstgVersionOption) {
			this.dstgVersionOption = dstgVersionOption;
		}

		public String getSsisExportOption() {
			return ssisExportOption;
		}

		public void setSsisExportOption(String ssisExportOption) {
			this.ssisExportOption = ssisExportOption;
		}

		/**
		 * The name keeps the field's spelling, trasform.
		 */
		public List getTrasformList() {
			return trasformList;
		}

		public void setTrasformList(List trasformList) {
			this.trasformList = trasformList;
		}

		public String getTransformationName() {
			return transformationName;
		}

		public void setTransformationName(String transformationName) {
			this.transformationName = transformationName;
		}

		public String getSourceTableName() {
			return sourceTableName;
		}

		public void setSourceTableName(String sourceTableName) {
			this.sourceTableName = sourceTableName;
		}

		public List getSourceTableList() {
			return sourceTableList;
		}

		public void setSourceTableList(List sourceTableList) {
			this.sourceTableList = sourceTableList;
		}

		public List getTargetTableList() {
			return targetTableList;
		}

		public void setTargetTableList(List targetTableList) {
			this.targetTableList = targetTableList;
		}

		public String getExportExcelOption() {
			return exportExcelOption;
		}

		public void setExportExcelOption(String exportExcelOption) {
			this.exportExcelOption = exportExcelOption;
		}

		public String getPseudocode() {
			return pseudocode;
		}

		public void setPseudocode(String pseudocode) {
			this.pseudocode = pseudocode;
		}

		public String getUserDefinedNotes1() {
			return userDefinedNotes1;
		}

		public void setUserDefinedNotes1(String userDefinedNotes1) {
			this.userDefinedNotes1 = userDefinedNotes1;
		}

		public String getUserDefinedNotes2() {
			return userDefinedNotes2;
		}

		public void setUserDefinedNotes2(String userDefinedNotes2) {
			this.userDefinedNotes2 = userDefinedNotes2;
		}

		public String getUserDefinedNotes3() {
			return userDefinedNotes3;
		}

		public void setUserDefinedNotes3(String userDefinedNotes3) {
			this.userDefinedNotes3 = userDefinedNotes3;
		}

		public String getUserDefinedNotes4() {
			return userDefinedNotes4;
		}

		public void setUserDefinedNotes4(String userDefinedNotes4) {
			this.userDefinedNotes4 = userDefinedNotes4;
		}

		public String getUserDefinedNotes5() {
			return userDefinedNotes5;
		}

		public void setUserDefinedNotes5(String userDefinedNotes5) {
			this.userDefinedNotes5 = userDefinedNotes5;
		}

		public String getUserDefColumn() {
			return userDefColumn;
		}

		public void setUserDefColumn(String userDefColumn) {
			this.userDefColumn = userDefColumn;
		}

		public String getAutoUpdateSource() {
			return autoUpdateSource;
		}

		public void setAutoUpdateSource(String autoUpdateSource) {
			this.autoUpdateSource = autoUpdateSource;
		}

		public String getAutoUpdateTarget() {
			return autoUpdateTarget;
		}

		public void setAutoUpdateTarget(String autoUpdateTarget) {
			this.autoUpdateTarget = autoUpdateTarget;
		}

		/**
		 * Returns a primitive, so a new form gives false, never null.
		 */
		public boolean isCcListCheckbox() {
			return ccListCheckbox;
		}

		public void setCcListCheckbox(boolean ccListCheckbox) {
			this.ccListCheckbox = ccListCheckbox;
		}

		public boolean isMappingDesignerChkBx() {
			return mappingDesignerChkBx;
		}

		public void setMappingDesignerChkBx(boolean mappingDesignerChkBx) {
			this.mappingDesignerChkBx = mappingDesignerChkBx;
		}

		public boolean isMappingDeveloperChkBx() {
			return mappingDeveloperChkBx;
		}

		public void setMappingDeveloperChkBx(boolean mappingDeveloperChkBx) {
			this.mappingDeveloperChkBx = mappingDeveloperChkBx;
		}

		public boolean isMappingTesterChkBx() {
			return mappingTesterChkBx;
		}

		public void setMappingTesterChkBx(boolean mappingTesterChkBx) {
			this.mappingTesterChkBx = mappingTesterChkBx;
		}

		public boolean isMappingApproverChkBx() {
			return mappingApproverChkBx;
		}

		public void setMappingApproverChkBx(boolean mappingApproverChkBx) {
			this.mappingApproverChkBx = mappingApproverChkBx;
		}

		/**
		 * Reads mapDescription, which is independent of mapDesc.
		 */
		public String getMapDescription() {
			return mapDescription;
		}

		public void setMapDescription(String mapDescription) {
			this.mapDescription = mapDescription;
		}

		/**
		 * First of forty numbered userDefinedField getters; each reads only its own field.
		 */
		public String getUserDefinedField1() {
			return userDefinedField1;
		}

		public void setUserDefinedField1(String userDefinedField1) {
			this.userDefinedField1 = userDefinedField1;
		}

		public String getUserDefinedField2() {
			return userDefinedField2;
		}

		public void setUserDefinedField2(String userDefinedField2) {
			this.userDefinedField2 = userDefinedField2;
		}

		public String getUserDefinedField3() {
			return userDefinedField3;
		}

		public void setUserDefinedField3(String userDefinedField3) {
			this.userDefinedField3 = userDefinedField3;
		}

		public String getUserDefinedField4() {
			return userDefinedField4;
		}

		public void setUserDefinedField4(String userDefinedField4) {
			this.userDefinedField4 = userDefinedField4;
		}

		public String getUserDefinedField5() {
			return userDefinedField5;
		}

		public void setUserDefinedField5(String userDefinedField5) {
			this.userDefinedField5 = userDefinedField5;
		}

		public String getUserDefinedField6() {
			return userDefinedField6;
		}

		public void setUserDefinedField6(String userDefinedField6) {
			this.userDefinedField6 = userDefinedField6;
		}

		public String getUserDefinedField7() {
			return userDefinedField7;
		}

		public void setUserDefinedField7(String userDefinedField7) {
			this.userDefinedField7 = userDefinedField7;
		}

		public String getUserDefinedField8() {
			return userDefinedField8;
		}

		public void setUserDefinedField8(String userDefinedField8) {
			this.userDefinedField8 = userDefinedField8;
		}

		public String getUserDefinedField9() {
			return userDefinedField9;
		}

		public void setUserDefinedField9(String userDefinedField9) {
			this.userDefinedField9 = userDefinedField9;
		}

		public String getUserDefinedField10() {
			return userDefinedField10;
		}

		public void setUserDefinedField10(String userDefinedField10) {
			this.userDefinedField10 = userDefinedField10;
		}

		/**
		 * First of fifteen userField getters, separate from the userDefinedField series.
		 */
		public String getUserField1() {
			return userField1;
		}

		public void setUserField1(String userField1) {
			this.userField1 = userField1;
		}

		public String getUserField2() {
			return userField2;
		}

		public void setUserField2(String userField2) {
			this.userField2 = userField2;
		}

		public String getUserField3() {
			return userField3;
		}

		public void setUserField3(String userField3) {
			this.userField3 = userField3;
		}

		public String getUserField4() {
			return userField4;
		}

		public void setUserField4(String userField4) {
			this.userField4 = userField4;
		}

		public String getUserField5() {
			return userField5;
		}

		public void setUserField5(String userField5) {
			this.userField5 = userField5;
		}

		public String getUserField6() {
			return userField6;
		}

		public void setUserField6(String userField6) {
			this.userField6 = userField6;
		}

		public String getUserField7() {
			return userField7;
		}

		public void setUserField7(String userField7) {
			this.userField7 = userField7;
		}

		public String getUserField8() {
			return userField8;
		}

		public void setUserField8(String userField8) {
			this.userField8 = userField8;
		}

		public String getUserField9() {
			return userField9;
		}

		public void setUserField9(String userField9) {
			this.userField9 = userField9;
		}

		public String getUserField10() {
			return userField10;
		}

		public void setUserField10(String userField10) {
			this.userField10 = userField10;
		}

		public String getUserDefinedField11() {
			return userDefinedField11;
		}

		public void setUserDefinedField11(String userDefinedField11) {
			this.userDefinedField11 = userDefinedField11;
		}

		public String getUserDefinedField12() {
			return userDefinedField12;
		}

		public void setUserDefinedField12(String userDefinedField12) {
			this.userDefinedField12 = userDefinedField12;
		}

		public String getUserDefinedField13() {
			return userDefinedField13;
		}

		public void setUserDefinedField13(String userDefinedField13) {
			this.userDefinedField13 = userDefinedField13;
		}

		public String getUserDefinedField14() {
			return userDefinedField14;
		}

		public void setUserDefinedField14(String userDefinedField14) {
			this.userDefinedField14 = userDefinedField14;
		}

		public String getUserDefinedField15() {
			return userDefinedField15;
		}

		public void setUserDefinedField15(String userDefinedField15) {
			this.userDefinedField15 = userDefinedField15;
		}

		public String getUserDefinedField16() {
			return userDefinedField16;
		}

		public void setUserDefinedField16(String userDefinedField16) {
			this.userDefinedField16 = userDefinedField16;
		}

		public String getUserDefinedField17() {
			return userDefinedField17;
		}

		public void setUserDefinedField17(String userDefinedField17) {
			this.userDefinedField17 = userDefinedField17;
		}

		public String getUserDefinedField18() {
			return userDefinedField18;
		}

		public void setUserDefinedField18(String userDefinedField18) {
			this.userDefinedField18 = userDefinedField18;
		}

		public String getUserDefinedField19() {
			return userDefinedField19;
		}

		public void setUserDefinedField19(String userDefinedField19) {
			this.userDefinedField19 = userDefinedField19;
		}

		public String getUserDefinedField20() {
			return userDefinedField20;
		}

		public void setUserDefinedField20(String userDefinedField20) {
			this.userDefinedField20 = userDefinedField20;
		}

		public String getUserField11() {
			return userField11;
		}

		public void setUserField11(String userField11) {
			this.userField11 = userField11;
		}

		public String getUserField12() {
			return userField12;
		}

		public void setUserField12(String userField12) {
			this.userField12 = userField12;
		}

		public String getUserField13() {
			return userField13;
		}

		public void setUserField13(String userField13) {
			this.userField13 = userField13;
		}

		public String getUserField14() {
			return userField14;
		}

		public void setUserField14(String userField14) {
			this.userField14 = userField14;
		}

		public String getUserField15() {
			return userField15;
		}

		public void setUserField15(String userField15) {
			this.userField15 = userField15;
		}

		public String getTargetProjId() {
			return targetProjId;
		}

		public void setTargetProjId(String targetProjId) {
			this.targetProjId = targetProjId;
		}

		public String getTargetSubId() {
			return targetSubId;
		}

		public void setTargetSubId(String targetSubId) {
			this.targetSubId = targetSubId;
		}

		public String getTargetMapId() {
			return targetMapId;
		}

		public void setTargetMapId(String targetMapId) {
			this.targetMapId = targetMapId;
		}

		public String getUserDefinedField21() {
			return userDefinedField21;
		}

		public void setUserDefinedField21(String userDefinedField21) {
			this.userDefinedField21 = userDefinedField21;
		}

		public String getUserDefinedField22() {
			return userDefinedField22;
		}

		public void setUserDefinedField22(String userDefinedField22) {
			this.userDefinedField22 = userDefinedField22;
		}

		public String getUserDefinedField23() {
			return userDefinedField23;
		}

		public void setUserDefinedField23(String userDefinedField23) {
			this.userDefinedField23 = userDefinedField23;
		}

		public String getUserDefinedField24() {
			return userDefinedField24;
		}

		public void setUserDefinedField24(String userDefinedField24) {
			this.userDefinedField24 = userDefinedField24;
		}

		public String getUserDefinedField25() {
			return userDefinedField25;
		}

		public void setUserDefinedField25(String userDefinedField25) {
			this.userDefinedField25 = userDefinedField25;
		}

		public String getUserDefinedField26() {
			return userDefinedField26;
		}

		public void setUserDefinedField26(String userDefinedField26) {
			this.userDefinedField26 = userDefinedField26;
		}

		public String getUserDefinedField27() {
			return userDefinedField27;
		}

		public void setUserDefinedField27(String userDefinedField27) {
			this.userDefinedField27 = userDefinedField27;
		}

		public String getUserDefinedField28() {
			return userDefinedField28;
		}

		public void setUserDefinedField28(String userDefinedField28) {
			this.userDefinedField28 = userDefinedField28;
		}

		public String getUserDefinedField29() {
			return userDefinedField29;
		}

		public void setUserDefinedField29(String userDefinedField29) {
			this.userDefinedField29 = userDefinedField29;
		}

		public String getUserDefinedField30() {
			return userDefinedField30;
		}

		public void setUserDefinedField30(String userDefinedField30) {
			this.userDefinedField30 = userDefinedField30;
		}

		public String getUserDefinedField31() {
			return userDefinedField31;
		}

		public void setUserDefinedField31(String userDefinedField31) {
			this.userDefinedField31 = userDefinedField31;
		}

		public String getUserDefinedField32() {
			return userDefinedField32;
		}

		public void setUserDefinedField32(String userDefinedField32) {
			this.userDefinedField32 = userDefinedField32;
		}

		public String getUserDefinedField33() {
			return userDefinedField33;
		}

		public void setUserDefinedField33(String userDefinedField33) {
			this.userDefinedField33 = userDefinedField33;
		}

		public String getUserDefinedField34() {
			return userDefinedField34;
		}

		public void setUserDefinedField34(String userDefinedField34) {
			this.userDefinedField34 = userDefinedField34;
		}

		public String getUserDefinedField35() {
			return userDefinedField35;
		}

		public void setUserDefinedField35(String userDefinedField35) {
			this.userDefinedField35 = userDefinedField35;
		}

		public String getUserDefinedField36() {
			return userDefinedField36;
		}

		public void setUserDefinedField36(String userDefinedField36) {
			this.userDefinedField36 = userDefinedField36;
		}

		public String getUserDefinedField37() {
			return userDefinedField37;
		}

		public void setUserDefinedField37(String userDefinedField37) {
			this.userDefinedField37 = userDefinedField37;
		}

		public String getUserDefinedField38() {
			return userDefinedField38;
		}

		public void setUserDefinedField38(String userDefinedField38) {
			this.userDefinedField38 = userDefinedField38;
		}

		public String getUserDefinedField39() {
			return userDefinedField39;
		}

		public void setUserDefinedField39(String userDefinedField39) {
			this.userDefinedField39 = userDefinedField39;
		}

		public String getUserDefinedField40() {
			return userDefinedField40;
		}

		public void setUserDefinedField40(String userDefinedField40) {
			this.userDefinedField40 = userDefinedField40;
		}

		public String getMergeType() {
			return mergeType;
		}

		public void setMergeType(String mergeType) {
			this.mergeType = mergeType;
		}

		/**
		 * Its setter is declared much further down, after setEmailComments, but the two work as a
		 * normal pair on the same field.
		 */
		public String getMergeSequenceIds() {
			return mergeSequenceIds;
		}

		/**
		 * Returns null on a new form, since the field has no initializer.
		 */
		public String getSendEmailOnNewMapCreation() {
			return sendEmailOnNewMapCreation;
		}

		public void setSendEmailOnNewMapCreation(String sendEmailOnNewMapCreation) {
			this.sendEmailOnNewMapCreation = sendEmailOnNewMapCreation;
		}

		public String getSendEmailOnNewMapCreationMessage() {
			return sendEmailOnNewMapCreationMessage;
		}

		public void setSendEmailOnNewMapCreationMessage(
				String sendEmailOnNewMapCreationMessage) {
			this.sendEmailOnNewMapCreationMessage = sendEmailOnNewMapCreationMessage;
		}

		public String getAddCommentsOnNewMapCreation() {
			return addCommentsOnNewMapCreation;
		}

		public void setAddCommentsOnNewMapCreation(String addCommentsOnNewMapCreation) {
			this.addCommentsOnNewMapCreation = addCommentsOnNewMapCreation;
		}

		public String getSendEmailOnCopyMap() {
			return sendEmailOnCopyMap;
		}

		public void setSendEmailOnCopyMap(String sendEmailOnCopyMap) {
			this.sendEmailOnCopyMap = sendEmailOnCopyMap;
		}

		public String getSendEmailOnCopyMapMessage() {
			return sendEmailOnCopyMapMessage;
		}

		public void setSendEmailOnCopyMapMessage(String sendEmailOnCopyMapMessage) {
			this.sendEmailOnCopyMapMessage = sendEmailOnCopyMapMessage;
		}

		public String getAddCommentsOnCopyMap() {
			return addCommentsOnCopyMap;
		}

		public void setAddCommentsOnCopyMap(String addCommentsOnCopyMap) {
			this.addCommentsOnCopyMap = addCommentsOnCopyMap;
		}

		public String getSendEmailOnMapMerge() {
			return sendEmailOnMapMerge;
		}

		public void setSendEmailOnMapMerge(String sendEmailOnMapMerge) {
			this.sendEmailOnMapMerge = sendEmailOnMapMerge;
		}

		public String getSendEmailOnMapMergeMessage() {
			return sendEmailOnMapMergeMessage;
		}

		public void setSendEmailOnMapMergeMessage(String sendEmailOnMapMergeMessage) {
			this.sendEmailOnMapMergeMessage = sendEmailOnMapMergeMessage;
		}

		public String getAddCommentsOnMapMerge() {
			return addCommentsOnMapMerge;
		}

		public void setAddCommentsOnMapMerge(String addCommentsOnMapMerge) {
			this.addCommentsOnMapMerge = addCommentsOnMapMerge;
		}

		public String getSendEmailOnVersionCreation() {
			return sendEmailOnVersionCreation;
		}

		public void setSendEmailOnVersionCreation(String sendEmailOnVersionCreation) {
			this.sendEmailOnVersionCreation = sendEmailOnVersionCreation;
		}

		public String getSendEmailOnVersionCreationMessage() {
			return sendEmailOnVersionCreationMessage;
		}

		public void setSendEmailOnVersionCreationMessage(
				String sendEmailOnVersionCreationMessage) {
			this.sendEmailOnVersionCreationMessage = sendEmailOnVersionCreationMessage;
		}

		public String getAddCommentsOnVersionCreation() {
			return addCommentsOnVersionCreation;
		}

		public void setAddCommentsOnVersionCreation(String addCommentsOnVersionCreation) {
			this.addCommentsOnVersionCreation = addCommentsOnVersionCreation;
		}

		public String getSendEmailOnUploadXML() {
			return sendEmailOnUploadXML;
		}

		public void setSendEmailOnUploadXML(String sendEmailOnUploadXML) {
			this.sendEmailOnUploadXML = sendEmailOnUploadXML;
		}

		public String getSendEmailOnUploadXMLMessage() {
			return sendEmailOnUploadXMLMessage;
		}

		public void setSendEmailOnUploadXMLMessage(String sendEmailOnUploadXMLMessage) {
			this.sendEmailOnUploadXMLMessage = sendEmailOnUploadXMLMessage;
		}

		public String getAddCommentsOnUploadXML() {
			return addCommentsOnUploadXML;
		}

		public void setAddCommentsOnUploadXML(String addCommentsOnUploadXML) {
			this.addCommentsOnUploadXML = addCommentsOnUploadXML;
		}

		public String getSendEmailOnNewMapCreationSubject() {
			return sendEmailOnNewMapCreationSubject;
		}

		public void setSendEmailOnNewMapCreationSubject(
				String sendEmailOnNewMapCreationSubject) {
			this.sendEmailOnNewMapCreationSubject = sendEmailOnNewMapCreationSubject;
		}

		public String getSendEmailOnCopyMapSubject() {
			return sendEmailOnCopyMapSubject;
		}

		public void setSendEmailOnCopyMapSubject(String sendEmailOnCopyMapSubject) {
			this.sendEmailOnCopyMapSubject = sendEmailOnCopyMapSubject;
		}

		public String getSendEmailOnMapMergeSubject() {
			return sendEmailOnMapMergeSubject;
		}

		public void setSendEmailOnMapMergeSubject(String sendEmailOnMapMergeSubject) {
			this.sendEmailOnMapMergeSubject = sendEmailOnMapMergeSubject;
		}

		public String getSendEmailOnVersionCreationSubject() {
			return sendEmailOnVersionCreationSubject;
		}

		public void setSendEmailOnVersionCreationSubject(
				String sendEmailOnVersionCreationSubject) {
			this.sendEmailOnVersionCreationSubject = sendEmailOnVersionCreationSubject;
		}

		public String getSendEmailOnUploadXMLSubject() {
			return sendEmailOnUploadXMLSubject;
		}

		public void setSendEmailOnUploadXMLSubject(String sendEmailOnUploadXMLSubject) {
			this.sendEmailOnUploadXMLSubject = sendEmailOnUploadXMLSubject;
		}

		public String getEmailComments() {
			return emailComments;
		}

		public void setEmailComments(String emailComments) {
			this.emailComments = emailComments;
		}

		/**
		 * Pairs with getMergeSequenceIds declared earlier and stores the text unchanged.
		 */
		public void setMergeSequenceIds(String mergeSequenceIds) {
			this.mergeSequenceIds = mergeSequenceIds;
		}

		public String getAddCommentsOnBaseLineCreation() {
			return addCommentsOnBaseLineCreation;
		}

		public void setAddCommentsOnBaseLineCreation(
				String addCommentsOnBaseLineCreation) {
			this.addCommentsOnBaseLineCreation = addCommentsOnBaseLineCreation;
		}

		public String getSendEmailOnBaseLineCreation() {
			return sendEmailOnBaseLineCreation;
		}

		public void setSendEmailOnBaseLineCreation(String sendEmailOnBaseLineCreation) {
			this.sendEmailOnBaseLineCreation = sendEmailOnBaseLineCreation;
		}

		public String getSendEmailOnBaseLineCreationMessage() {
			return sendEmailOnBaseLineCreationMessage;
		}

		public void setSendEmailOnBaseLineCreationMessage(
				String sendEmailOnBaseLineCreationMessage) {
			this.sendEmailOnBaseLineCreationMessage = sendEmailOnBaseLineCreationMessage;
		}

		public String getSendEmailOnBaseLineCreationSubject() {
			return sendEmailOnBaseLineCreationSubject;
		}

		public void setSendEmailOnBaseLineCreationSubject(
				String sendEmailOnBaseLineCreationSubject) {
			this.sendEmailOnBaseLineCreationSubject = sendEmailOnBaseLineCreationSubject;
		}

		public String getEtlUrl() {
			return etlUrl;
		}

		public void setEtlUrl(String etlUrl) {
			this.etlUrl = etlUrl;
		}

		public String getMdCheckedItems() {
			return mdCheckedItems;
		}

		public void setMdCheckedItems(String mdCheckedItems) {
			this.mdCheckedItems = mdCheckedItems;
		}

		public String getSystems() {
			return systems;
		}

		public void setSystems(String systems) {
			this.systems = systems;
		}

		public String getEnvironments() {
			return environments;
		}

		public void setEnvironments(String environments) {
			this.environments = environments;
		}

		public String getTables() {
			return tables;
		}

		public void setTables(String tables) {
			this.tables = tables;
		}

		public String getColumns() {
			return columns;
		}

		public void setColumns(String columns) {
			this.columns = columns;
		}

		public String getTestNotesDesc() {
			return testNotesDesc;
		}

		public void setTestNotesDesc(String testNotesDesc) {
			this.testNotesDesc = testNotesDesc;
		}

		public String getRmProjectName() {
			return rmProjectName;
		}

		public void setRmProjectName(String rmProjectName) {
			this.rmProjectName = rmProjectName;
		}

		public String getRmReleaseName() {
			return rmReleaseName;
		}
		
		public void setRmReleaseName(String rmReleaseName) {
			this.rmReleaseName = rmReleaseName;
		}
		
		public String getSendEmailOnSaveMapping() {
			return sendEmailOnSaveMapping;
		}

		public void setSendEmailOnSaveMapping(String sendEmailOnSaveMapping) {
			this.sendEmailOnSaveMapping = sendEmailOnSaveMapping;
		}

		public String getSendEmailOnSaveMappingSubject() {
			return sendEmailOnSaveMappingSubject;
		}

		public void setSendEmailOnSaveMappingSubject(String sendEmailOnSaveMappingSubject) {
			this.sendEmailOnSaveMappingSubject = sendEmailOnSaveMappingSubject;
		}

		public String getSendEmailOnSaveMappingMessage() {
			return sendEmailOnSaveMappingMessage;
		}

		public void setSendEmailOnSaveMappingMessage(
				String sendEmailOnSaveMappingMessage) {
			this.sendEmailOnSaveMappingMessage = sendEmailOnSaveMappingMessage;
		}

		/**
		 * Reads addCommentsOnSaveMapping. Under JavaBeans naming this pair exposes a property
		 * called getAddCommentsOnSaveMapping, so anything that binds by property name must use
		 * that name to reach the field.
		 */
		public String getGetAddCommentsOnSaveMapping() {
			return addCommentsOnSaveMapping;
		}

		/**
		 * Writes addCommentsOnSaveMapping; the parameter name getaddCommentsOnSaveMapping is only
		 * a local name.
		 */
		public void setGetAddCommentsOnSaveMapping(String getaddCommentsOnSaveMapping) {
			this.addCommentsOnSaveMapping = getaddCommentsOnSaveMapping;
		}

		public String getMapGroupsJsonData() {
			return mapGroupsJsonData;
		}

		public void setMapGroupsJsonData(String mapGroupsJsonData) {
			this.mapGroupsJsonData = mapGroupsJsonData;
		}

		public String getMmGridVisibleColumns() {
			return mmGridVisibleColumns;
		}

		public void setMmGridVisibleColumns(String mmGridVisibleColumns) {
			this.mmGridVisibleColumns = mmGridVisibleColumns;
		}

		public String getEmailPreferenceType() {
			return emailPreferenceType;
		}

		public void setEmailPreferenceType(String emailPreferenceType) {
			this.emailPreferenceType = emailPreferenceType;
		}

		/**
		 * Reads designer, since there is no separate designerId field. Its result always equals
		 * getDesigner's.
		 */
		public String getDesignerId() {
			return designer;
		}

		/**
		 * Overwrites designer, so calling setDesigner and setDesignerId with different values
		 * keeps only the later one. For example, setDesigner("a") then setDesignerId("b") leaves
		 * getDesigner returning "b".
		 */
		public void setDesignerId(String designerId) {
			this.designer = designerId;
		}

		/**
		 * Reads approver, the same field getApprover returns.
		 */
		public String getApproverId() {
			return approver;
		}

		/**
		 * Overwrites approver. After setApprover("x") then setApproverId("y"), both getters return
		 * "y".
		 */
		public void setApproverId(String approverId) {
			this.approver = approverId;
		}

		/**
		 * Reads developer, the same field getDeveloper returns.
		 */
		public String getDeveloperId() {
			return developer;
		}

		/**
		 * Overwrites developer; the later of setDeveloper and setDeveloperId wins.
		 */
		public void setDeveloperId(String developerId) {
			this.developer = developerId;
		}

		/**
		 * Reads tester, the same field getTester returns.
		 */
		public String getTesterId() {
			return tester;
		}

		/**
		 * Overwrites tester; the later of setTester and setTesterId wins.
		 */
		public void setTesterId(String testerId) {
			this.tester = testerId;
		}

		public String getSendEmailOnLicenseExpiry() {
			return sendEmailOnLicenseExpiry;
		}

		public void setSendEmailOnLicenseExpiry(String sendEmailOnLicenseExpiry) {
			this.sendEmailOnLicenseExpiry = sendEmailOnLicenseExpiry;
		}

		/**
		 * Returns the duration as text. A caller needing a number parses it and must handle null,
		 * the value on a new form.
		 */
		public String getLicenseReminderDuration() {
			return licenseReminderDuration;
		}

		public void setLicenseReminderDuration(String licenseReminderDuration) {
			this.licenseReminderDuration = licenseReminderDuration;
		}

		public String getLicenseReminderSnooze() {
			return licenseReminderSnooze;
		}

		public void setLicenseReminderSnooze(String licenseReminderSnooze) {
			this.licenseReminderSnooze = licenseReminderSnooze;
		}

		public String getLicenseReminderEmailTo() {
			return licenseReminderEmailTo;
		}

		public void setLicenseReminderEmailTo(String licenseReminderEmailTo) {
			this.licenseReminderEmailTo = licenseReminderEmailTo;
		}

		public String getLicenseReminderEmailIds() {
			return licenseReminderEmailIds;
		}

		public void setLicenseReminderEmailIds(String licenseReminderEmailIds) {
			this.licenseReminderEmailIds = licenseReminderEmailIds;
		}

		/**
		 * Returns "" on a new form because this field, unlike the ones declared just before it,
		 * has an initializer.
		 */
		public String getWorkFlowStatus() {
			return workFlowStatus;
		}

		public void setWorkFlowStatus(String workFlowStatus) {
			this.workFlowStatus = workFlowStatus;
		}
		
		
		
		
}
