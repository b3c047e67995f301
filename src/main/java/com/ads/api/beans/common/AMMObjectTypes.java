package com.ads.api.beans.common;

/**
 * The ids of the object types of the repository, as strings (callers compare them with request
 * parameters and parse them with Integer.parseInt). The same ids and their names (the
 * Node.NodeType names) are the AMM_OBJECT_TYPES master data rows (ADS_MASTERS, db/core.sql).
 */
public final class AMMObjectTypes {

	private AMMObjectTypes() {
	}

	// metadata manager
	public static final String SM_SYSTEM_ID = "1";
	public static final String SM_ENVIRONMENT_ID = "2";
	public static final String SM_TABLE_ID = "3";
	public static final String SM_COLUMN_ID = "4";
	public static final String SM_INDEX_ID = "5";
	public static final String SM_METADATA_ID = "6";
	public static final String SM_DATABASE_OPTIONS_ID = "7";
	public static final String SM_DQ_SCORE_TYPE_ID = "8";

	// mapping manager
	public static final String MM_PROJECT_ID = "10";
	public static final String MM_SUBJECT_ID = "11";
	public static final String MM_MAPPING_ID = "12";
	public static final String MM_MAPPING_ROW_ID = "13";
	public static final String MM_GRAPHICAL_PROPERTIES_ID = "14";
	public static final String MAPPING_LINEAGE_SYNC_SCHEDULE_ID = "15";

	// resource manager and common objects
	public static final String ADS_USER_ID = "20";
	public static final String ADS_SECURITY_ROLE_ID = "21";
	public static final String ADS_PROFILE_ID = "22";
	public static final String ADS_KEY_VALUE_ID = "23";
	public static final String ADS_FORM_ID = "24";
	public static final String ADS_WORKFLOW_ID = "25";
	public static final String ADS_WORKFLOW_FOLDER_ID = "26";
	public static final String ROLES_GROUPS_ID = "27";
	public static final String OBJECT_DOCUMENT_ID = "28";
	public static final String AMM_LICENSE_ID = "29";

	// business glossary manager
	public static final String BGM_TERM_ID = "30";
	public static final String BGM_POLICY_ID = "31";
	public static final String BGM_RULE_ID = "32";
	public static final String BGM_TERM_CATALOG_ID = "33";
	public static final String BGM_POLICY_CATALOG_ID = "34";
	public static final String BGM_RULE_CATALOG_ID = "35";
	public static final String BGM_GLOSSARY_STATUS_ID = "36";
	public static final String BGM_METADATA_AI_MATCH_SCHEDULE_ID = "37";
	public static final String BUP_DETAILS_ID = "38";
	public static final String CUSTOM_VIEW_ID = "39";
	public static final String RELATIONSHIP_DETAILS_ID = "40";
	public static final String TAG_ID = "41";
	public static final String MT_DEFINITION_ID = "42";

	// codesets and reference data
	public static final String CSM_CODE_VALUE_ID = "50";
	public static final String RDM_OBJECT_VALUE_ID = "51";

	// reports
	public static final String REPM_REPORT_ID = "60";
	public static final String REPM_CHART_ID = "61";

	// requirements and test manager
	public static final String REQM_PROJECT_ID = "70";
	public static final String REQM_SPECIFICATION_ID = "71";
	public static final String REQM_ARTIFACT_ID = "72";
	public static final String REQM_SPECIFICATION_ARTIFACT_ID = "73";
	public static final String TESTCASE_PLAN_ID = "74";
	public static final String TCM_TESTCASE_DOC_ID = "75";

	// code automation and workflows
	public static final String CAT_ID = "80";
	public static final String CATFX_WORKFLOW_ID = "81";
	public static final String WFM_STAGE_ID = "82";

	// release manager
	public static final String RM_ENVIRONMENT_ID = "90";
	public static final String RM_HISTORY_ID = "91";
	public static final String RM_MIGRATION_STATUS_ID = "92";
	public static final String RM_SYSTEM_SETTINGS_ID = "93";
}
