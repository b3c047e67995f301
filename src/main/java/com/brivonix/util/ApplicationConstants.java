package com.brivonix.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Names and values shared by the whole application: languages, session and request attribute
 * names, placeholder names of metadata objects, user-preference names, JSON keys of the metadata
 * grid (the repository column names) and the response styles of the shared views.
 */
public class ApplicationConstants {

	/** Language code used when a user or session has none (a bundle of that name must exist). */
	public static final String CONST_LANGUAGE_DEFAULT = "en_US";
	/** Locale part of the default language. */
	public static final String CONST_LOCALE_DEFAULT = "US";
	/** ServletContext attribute holding the loaded language bundles (code -> Properties). */
	public static final String ALL_LANGUAGES_HASH_MAP = "ALL_LANGUAGES_HASH_MAP";

	/** Loop cap of CAT workflows; the app preference AMM_CFX_WORKFLOW_MAX_LOOPS overrides it at start. */
	public static int AMM_CFX_WORKFLOW_MAX_LOOPS = 100;
	/** Set while the mapping lineage synchronisation job runs. */
	public static boolean isLineageSyncRunning = false;

	/** Session attribute holding the CSRF token of the session. */
	public static final String SESSION_CSRF_TOKEN = "SESSION_CSRF_TOKEN";
	/** Request header that carries the CSRF token. */
	public static final String REQUEST_HEADER_CSRF_TOKEN = "X-CSRF-TOKEN";
	/** Request parameter that carries the CSRF token. */
	public static final String REQUEST_PARAM_CSRF_TOKEN = "csrfToken";

	/** E-mail preference file under WEB-INF/configuration/yml. */
	public static final String CONST_EMAIL_PREF_YAML_FILE_NAME = "emailpreferences.yml";
	/** Extension of a stored CAT script. */
	public static final String CONSTANT_CAT_SCRIPT_EXTENSION = ".js";

	/** Schema name used as map key for sources without schemas. */
	public static final String DEFAULT_SCHEMA_NAME = "DEFAULT_SCHEMA";
	/** Schema value stored for a table without schema. */
	public static final String NO_SCHEMA = "";
	public static final String DEFAULT_ENVIRONMENT_NAME = "DEFAULT_ENVIRONMENT";
	public static final String DEFAULT_TABLE_NAME = "DEFAULT_TABLE";
	public static final String DEFAULT_COLUMN_NAME = "DEFAULT_COLUMN";

	/** Error of the last preview of data in the system manager (set by the loader, cleared by the page). */
	public static String SM_PREVIEW_DATA_GRID_ERROR_MESSAGE = "";

	/** User preference holding the column order of the metadata tree. */
	public static final String METADATA_COLUMN_ORDER_TITLE = "METADATA_COLUMN_ORDER";
	public static final String METADATA_COLUMN_ORDER_KEY_ALPHABETICAL_ORDER_ASCENDING = "ALPHABETICAL_ASC";
	public static final String METADATA_COLUMN_ORDER_KEY_ALPHABETICAL_ORDER_DESCENDING = "ALPHABETICAL_DESC";
	public static final String METADATA_COLUMN_ORDER_KEY_INSERT_ORDER_ASCENDING = "INSERT_ORDER_ASC";
	public static final String METADATA_COLUMN_ORDER_KEY_INSERT_ORDER_DESCENDING = "INSERT_ORDER_DESC";
	public static final String METADATA_COLUMN_ORDER_VALUE_ALPHABETICAL_ORDER_ASCENDING = "Alphabetical Order (Ascending)";
	public static final String METADATA_COLUMN_ORDER_VALUE_ALPHABETICAL_ORDER_DESCENDING = "Alphabetical Order (Descending)";
	public static final String METADATA_COLUMN_ORDER_VALUE_INSERT_ORDER_ASCENDING = "Insert Order (Ascending)";
	public static final String METADATA_COLUMN_ORDER_VALUE_INSERT_ORDER_DESCENDING = "Insert Order (Descending)";
	/** View-type preference value of the hierarchical metadata view. */
	public static final String METADATA_VIEW_TYPE_KEY_HIERARCHICAL_VIEW = "HIERARCHICAL_VIEW";

	/** Header rows of the sheets of the metadata Excel export, in column order. */
	public static final List<String> METADATA_EXCEL_TABLE_INDEXES_HEADER = Collections.unmodifiableList(Arrays.asList(
			"TABLE_NAME", "INDEX_NAME", "INDEX_TYPE", "INDEX_OWNER", "UNIQUENESS", "SORT_ORDER", "ORDINAL_POSITION"));
	public static final List<String> METADATA_EXCEL_COLUMN_INDEXES_HEADER = Collections.unmodifiableList(Arrays.asList(
			"TABLE_NAME", "COLUMN_NAME", "INDEX_NAME", "INDEX_TYPE", "INDEX_OWNER", "UNIQUENESS", "SORT_ORDER", "ORDINAL_POSITION"));
	public static final List<String> METADATA_EXCEL_EXT_PROP_TABLE_CONFG_HEADER = Collections.unmodifiableList(Arrays.asList("KEY_NAME", "UI_TYPE"));
	public static final List<String> METADATA_EXCEL_EXT_PROP_COL_CONFG_HEADER = Collections.unmodifiableList(Arrays.asList("KEY_NAME", "UI_TYPE"));
	public static final List<String> VALID_VALUE_EXT_PROP_CONFG_HEADER = Collections.unmodifiableList(Arrays.asList("KEY_NAME", "UI_TYPE"));

	/** Column ids of the transformation grid (and the default ETL tool). */
	public static final String TRANSFORMATION_GRID_COLUMN_INFORMATICA = "Informatica";
	public static final String TRANSFORMATION_GRID_COLUMN_TRANSFORMATION_NAME = "transformation_name";
	public static final String TRANSFORMATION_GRID_COLUMN_PSUEDO_CODE = "pseudo_code";
	public static final String TRANSFORMATION_GRID_COLUMN_INTENDED_USE_DESC = "intended_use_desc";
	public static final String TRANSFORMATION_GRID_COLUMN_TRANSFORMATION_SCOPE = "transformation_scope";
	public static final String TRANSFORMATION_GRID_COLUMN_OLD_TRANSFORMATION_NAME = "old_transformation_name";

	/** Keys of a column in the metadata grid JSON: the repository column names. */
	public static final String JSON_METADATA_SCE_ID = "SCE_ID";
	public static final String JSON_METADATA_SYSTEMNAME = "SYSTEM_NAME";
	public static final String JSON_METADATA_ENV_NAME = "SYSTEM_ENV_NAME";
	public static final String JSON_METADATA_TABLE_NAME = "TABLE_NAME";
	public static final String JSON_METADATA_ATT_NAME = "COLUMN_NAME";
	public static final String JSON_METADATA_LOGICAL_COLUMN_NAME = "LOGICAL_COLUMN_NAME";
	public static final String JSON_METADATA_DATATYPE = "COLUMN_DATATYPE";
	public static final String JSON_METADATA_LENGTH = "COLUMN_LENGTH";
	public static final String JSON_METADATA_PRESCISION = "COLUMN_PRECISION";
	public static final String JSON_METADATA_COL_SCALE = "COLUMN_SCALE";
	public static final String JSON_METADATA_COL_DEF = "COLUMN_DEF";
	public static final String JSON_METADATA_COL_COMMENTS = "COLUMN_COMMENTS";
	public static final String JSON_METADATA_COL_DATA_DOMAIN = "DATA_DOMAIN";
	public static final String JSON_METADATA_COLUMN_CLASS = "COLUMN_CLASS";
	public static final String JSON_METADATA_COLUMN_ALIAS = "COLUMN_ALIAS";
	public static final String JSON_METADATA_DB_DEFAULT_VALUE = "DB_DEFAULT_VALUE";
	public static final String JSON_METADATA_ETL_DEFAULT_VALUE = "ETL_DEFAULT_VALUE";
	public static final String JSON_METADATA_PRIMARY_KEY_FLAG = "PRIMARY_KEY_FLAG";
	public static final String JSON_METADATA_FOREIGN_KEY_FLAG = "FOREIGN_KEY_FLAG";
	public static final String JSON_METADATA_NATURAL_KEY_FLAG = "NATURAL_KEY_FLAG";
	public static final String JSON_METADATA_BUSINESS_KEY_FLAG = "BUSINESS_KEY_FLAG";
	public static final String JSON_METADATA_IDENTITY_FLAG = "IDENTITY_FLAG";
	public static final String JSON_METADATA_COL_NULLABLE_FLAG = "NULLABLE_FLAG";
	public static final String JSON_METADATA_FK_TABLE_NAME = "FK_TABLE_NAME";
	public static final String JSON_METADATA_FK_COLUMN_NAME = "FK_COLUMN_NAME";
	public static final String JSON_METADATA_MIN_VALUE = "MIN_VALUE";
	public static final String JSON_METADATA_MAX_VALUE = "MAX_VALUE";
	public static final String JSON_METADATA_PERCENT_NULL_VALUE = "PERCENT_NULL_VALUE";
	public static final String JSON_METADATA_FILE_STARTING_POSITION = "FILE_STARTING_POSITION";
	public static final String JSON_METADATA_SDI_FLAG = "SDI_FLAG";
	public static final String JSON_METADATA_SDI_CLASSIFICATION = "SDI_CLASSIFICATION";
	public static final String JSON_METADATA_SDI_CLASSIFICATION_ID = "SDI_CLASSIFICATION_ID";
	public static final String JSON_METADATA_SDI_DECRIPTION = "SDI_DESCRIPTION";
	public static final String JSON_METADATA_USED_IN_GAP_ANALYSIS = "COLUMN_USED_IN_GAP_ANALYSIS";
	public static final String JSON_METADATA_CREATEDBY = "CREATED_BY";
	public static final String JSON_METADATA_CREATED_TIME = "CREATED_DATETIME";
	public static final String JSON_METADATA_MODIFIED_BY = "LAST_MODIFIED_BY";
	public static final String JSON_METADATA_MODIFIED_TIME = "LAST_MODIFIED_DATE_TIME";
	public static final String JSON_METADATA_USERDEF1 = "USER_DEFINED1";
	public static final String JSON_METADATA_USERDEF2 = "USER_DEFINED2";
	public static final String JSON_METADATA_USERDEF3 = "USER_DEFINED3";
	public static final String JSON_METADATA_USERDEF4 = "USER_DEFINED4";
	public static final String JSON_METADATA_USERDEF5 = "USER_DEFINED5";
	public static final String JSON_METADATA_USERDEF6 = "USER_DEFINED6";
	public static final String JSON_METADATA_USERDEF7 = "USER_DEFINED7";
	public static final String JSON_METADATA_USERDEF8 = "USER_DEFINED8";
	public static final String JSON_METADATA_USERDEF9 = "USER_DEFINED9";
	public static final String JSON_METADATA_USERDEF10 = "USER_DEFINED10";

	/** How the "invalidaccess" view answers a refused request. */
	public static enum WebResponseType {
		JSON, TEXT, GRID, FORM, HTML, DOWNLOAD
	}

	/** Format of a response written by an action. */
	public static enum ResponseFormat {
		JSON, TEXT
	}
}
