/*
 * Provides shared string keys, a documents base path read when the class loads, and nested enums
 * that turn request text or integers into typed options. Most enums with a string lookup scan
 * values(), compare each constant's toString() case-insensitively, and fall back to a default
 * constant. Where toString() is overridden, the match is on that text rather than on the constant
 * name. The integer-backed option enums hold power-of-two flags that callers add or OR together
 * and test with isTypeFound. The authentication enums pair numeric codes with response types whose
 * messages become the error text.
 */
package com.ads.api.beans.common;

import com.brivonix.util.ApplicationUtil;

public class APIConstants {
    /**
     * Each key's text is identical to its identifier.
     */
    public static final String OUTPUT_FILE_PATH = "OUTPUT_FILE_PATH";
    public static final String LOCKED_MAP_IDS = "LOCKED_MAP_IDS";
    public static final String PASSIVE_MAP_IDS = "PASSIVE_MAP_IDS";
    public static final String PUBLISHED_MAP_IDS = "PUBLISHED_MAP_IDS";
    public static final String RELEASE_OBJECT_IDS = "RELEASE_OBJECT_IDS";
    public static final String ARCHIVED_PUBLISHED_MAP_IDS = "ARCHIVED_PUBLISHED_MAP_IDS";
    public static final String INVALID_TESTCASE_VALIDATION_STEP_NAME = "INVALID_TESTCASE_VALIDATION_STEP_NAME";
    public static final String DUPLICATE_TESTCASE_VALIDATION_STEP_NAME = "DUPLICATE_TESTCASE_VALIDATION_STEP_NAME";
    public static final String INVALID_TESTCASE_VALIDATION_OBJECT = "INVALID_TESTCASE_VALIDATION_OBJECT";
    public static final String INVALID_TESTCASE_VALIDATION_CREATED_BY = "INVALID_TESTCASE_VALIDATION_CREATED_BY";
    public static final String INVALID_TESTCASE_VALIDATION_STEP_TYPE = "INVALID_TESTCASE_VALIDATION_STEP_TYPE";
    public static final String INVALID_TESTCASE_VALIDATION_STEP_STATUS = "INVALID_TESTCASE_VALIDATION_STEP_STATUS";
    public static final String NOT_FOUND_TESTCASE_VALIDATION_STEP_NAMES = "NOT_FOUND_TESTCASE_VALIDATION_STEP_NAMES";
    public static final String INVALID_TESTCASE_IDS = "INVALID_TESTCASE_IDS";
    public static final String INVALID_TESTCASE_NAMES = "INVALID_TESTCASE_NAMES";
    public static final String ALREADY_EXISTED_NAMES = "ALREADY_EXISTED_NAMES";
    public static final String MAP_NAME_VALIDATION = "MAP_NAME_VALIDATION";
    public static final String UPDATE_KEY_COUNT = "UPDATE_KEY_COUNT";
    public static final String DELETE_KEY_COUNT = "DELETE_KEY_COUNT";
    public static final String INVALID_COMBINATION_IDS = "INVALID_COMBINATION_IDS";
    public static final String INVALID_IDS = "INVALID_IDS";

    public static final String BUSINESSTERM_ID = "BUSINESSTERM_ID";
    public static final String ASSOCIATED_BUSINESSTERMS = "ASSOCIATED_BUSINESSTERMS";
    public static final String ASSOCIATED_TECHNICALMETADATA = "ASSOCIATED_TECHNICALMETADATA";
    public static final String DOCUMENTS_ADDED = "DOCUMENTS_ADDED";
    public static final String INVALID_INDEX_IDS = "INVALID_INDEX_IDS";
    public static final String INDEX_IDS_NOT_UPDATED = "INDEX_IDS_NOT_UPDATED";
    public static final String FAILED_OBJECTS = "FAILED_OBJECTS";
    public static final String FAILED_IDS = "FAILED_IDS";
    public static final String SUCCESS_IDS = "SUCCESS_IDS";
    public static final String LOCKED_CODESET_IDS = "LOCKED_CODESET_IDS";

    /**
     * Evaluated once, during class initialization; if getDocumentsBasePath throws, loading
     * APIConstants fails with ExceptionInInitializerError and every other constant here becomes
     * unreachable.
     */
    public static final String APPLICATION_DOCUMENTS_PATH = ApplicationUtil.getDocumentsBasePath();

    public static enum VersionMode {
        ALL_VERSIONS,
        CURRENT_VERSION,
        SPECIFIC_VERSION;

        /**
         * Matches the constant name in any case, so "all_versions" gives ALL_VERSIONS; null or
         * unknown text falls through to CURRENT_VERSION, since equalsIgnoreCase(null) is false.
         */
        public static VersionMode getVersionMode(String value) {
            for (VersionMode mode : values()) {
                if (mode.toString().equalsIgnoreCase(value)) {
                    return mode;
                }
            }
            return VersionMode.CURRENT_VERSION;
        }
    }

    public static enum OutputFormat {
        XML("XML"),
        JSON("JSON");

        private final String _OutputFormat;

        OutputFormat(String format) {
            this._OutputFormat = format;
        }

        @Override
        public final String toString() {
            return _OutputFormat;
        }

        /**
         * toString() returns the same text as each constant's name, so "xml" gives XML; anything
         * else, including null, gives JSON.
         */
        public static OutputFormat getOutputFormat(String value) {
            for (OutputFormat format : values()) {
                if (format.toString().equalsIgnoreCase(value)) {
                    return format;
                }
            }
            return OutputFormat.JSON;
        }
    }

    public static enum SelectionCriteria {
        ALL,
        ACTIVE,
        PASSIVE;

        /**
         * Unmatched or null input selects ACTIVE, not ALL.
         */
        public static SelectionCriteria getSelectionCriteria(String value) {
            for (SelectionCriteria criteria : values()) {
                if (criteria.toString().equalsIgnoreCase(value)) {
                    return criteria;
                }
            }
            return SelectionCriteria.ACTIVE;
        }
    }

    public static enum ExportOption {
        EXPORT_INTO_MULTIPLE_SHEET("ExportintMultipleSheet"),
        EXPORT_ALL("ExportAll"),
        EXPORT_INTO_SINGLE_SHEET("ExportintoSingleSheet");

        private String friendlyName = null;

        private ExportOption(String friendlyName) {
            this.friendlyName = friendlyName;
        }

        /**
         * Matching uses the friendly names from toString(), so "exportall" resolves to EXPORT_ALL
         * but "EXPORT_ALL" does not match anything; unlike the other lookups there is no default,
         * and a miss throws IllegalArgumentException with no message.
         */
        public static ExportOption getExportOption(String value) {
            for (ExportOption exptOpt : values()) {
                if (exptOpt.toString().equalsIgnoreCase(value)) {
                    return exptOpt;
                }
            }
            throw new IllegalArgumentException();
        }

        /**
         * friendlyName is set by every constructor call above, so this returns the friendly name;
         * name() is only the fallback for a null value.
         */
        public final String toString() {
            return ((friendlyName == null) ? name() : friendlyName);
        }
    }

    public static enum RunState {

        AMM_STARTUP,
        AMM_SHUTDOWN,
        SCHEDULED_JOB
    }

    /**
     * True only when every bit of optionsValue is set in scanOptions: with scanOptions 3 and
     * optionsValue 1, 3 & 1 = 1, so true; with optionsValue 4, 3 & 4 = 0, so false. An
     * optionsValue of 0 always passes, because x & 0 is 0.
     */
    public static boolean isTypeFound(long scanOptions, int optionsValue) {
        if ((scanOptions & optionsValue) == optionsValue) {
            return true;
        }
        return false;
    }

    /**
     * Each option after NONE is a distinct power of two, so options can be combined into one mask
     * and tested individually with isTypeFound.
     */
    public static enum SMFillOptions {
        NONE(0x0),
        TABLE_INDEXES(0x1), /* TABLE LEVEL INDEXES */
        TABLE_COLUMNS(0x2), /* LIST OF COLUMNS ASSOCIATED WITH A TABLE */
        TABLE_EXTENDED_PROPERTIES(0x4), /* TABLE LEVEL EXTENDED PROPERTIES */
        COLUMN_INDEXES(0x8), /* COLUMN LEVEL INDEXES */
        COLUMN_EXTENDED_PROPERTIES(0x10), /* COLUMN LEVEL EXTENDED PROPERTIES */
        COLUMN_VALID_VALUES(0x20), /* COLUMN LEVEL VALID VALUES */
        VALID_VALUES_EXTENDED_PROPERTIES(0x40), /* VALID VALUES EXT PROPS */
        INDEX_COLUMN_ASSOCIATES(0x80);

        private int optionsValue;

        private SMFillOptions(int value) {
            this.optionsValue = value;
        }

        /**
         * Matches only one exact flag value, so a combined mask such as 0x3 (TABLE_INDEXES plus
         * TABLE_COLUMNS) returns NONE rather than either option.
         */
        public static SMFillOptions getOption(int value) {
            for (SMFillOptions opt : values()) {
                if (opt.toInt() == value) {
                    return opt;
                }
            }
            return SMFillOptions.NONE;
        }

        /**
         * A negative stored value would be reported as NONE's 0, so callers never receive a
         * negative mask from this method.
         */
        public final int toInt() {
            if (this.optionsValue < 0) {
                return SMFillOptions.NONE.optionsValue;
            }
            return this.optionsValue;
        }
    }

    public static enum Module {
        MAPPING_MANAGER("com.ads.mm.permission.mm"),
        METADATA_MANAGER("com.ads.mm.permission.sm"),
        RESOURCE_MANAGER("com.ads.mm.permission.rsm"),
        CODESET_MANAGER("com.ads.mm.permission.cm"),
        RELEASE_MANAGER("com.ads.mm.permission.rm"),
        REFERENCE_DATA_MANAGER("com.ads.mm.permission.rdm"),
        CODE_AUTOMATION_TEMPLATE_FRAMEWORKS("com.ads.mm.permission.cat"),
        TEST_MANAGER("com.ads.mm.permission.tm"),
        REQUIREMENTS_MANAGER("com.ads.mm.permission.rqm"),
        REPORTING_MANAGER("com.ads.mm.permission.rpm"),
        BUSINESS_GLOSSARY_MANAGER("com.ads.mm.permission.bgm"),
        WORKFLOW_MANAGER("com.ads.mm.permission.workflow"),
        AI_MATCH("com.ads.mm.permission.autom"),
        UNKNOWN("com.ads.mm.permission.unknown");

        private String moduleKey;

        private Module(String key) {
            this.moduleKey = key;
        }

        public final String toString() {
            return ((moduleKey == null) ? name() : moduleKey);
        }

        /**
         * toString() yields the permission key, so lookup is by key (for example
         * "com.ads.mm.permission.tm" gives TEST_MANAGER), not by names such as "TEST_MANAGER". Any
         * miss, including null, returns UNKNOWN.
         */
        public static Module getModule(String value) {
            for (Module module : values()) {
                if (module.toString().equalsIgnoreCase(value)) {
                    return module;
                }
            }
            return Module.UNKNOWN;
        }

        /**
         * Resolves through MastersBag using the MODULES master type and this constant's permission
         * key rather than its enum name.
         */
        public final String getId() {
            return MastersBag.getId(MastersBag.MasterTypes.MODULES, moduleKey);
        }

        /**
         * Performs the same MastersBag lookup as the instance method, but for a raw key string
         * that need not match any constant here.
         */
        public static String getId(String key) {
            return MastersBag.getId(MastersBag.MasterTypes.MODULES, key);
        }
    }

    public static enum LanguagePreference {
        ENGLISH("English_en_US"),
        CHINESE("Chinese_zv"),
        HEBREW("Hebrew_he"),
        FRENCH("French_fr"),
        GERMAN("German_de"),
        RUSSIAN("Russian_ru"),
        SPANISH("Spanish_es"),
        PORTUGESE("Portugese_pt");

        private String languageKey;

        private LanguagePreference(String key) {
            this.languageKey = key;
        }

        /**
         * Returns the stored key text rather than the constant name; there is no reverse lookup
         * from that text.
         */
        public final String toString() {
            return this.languageKey;
        }
    }

    public static enum CSMFillOptions {
        NONE(0x0),
        CODE_VALUES(0x1),
        CODE_VALUE_EXTENDED_PROPERTIES(0x2),
        CODE_SETS(0x4),
        CODE_MAPPINGS(0x8);

        private int optionsValue;

        private CSMFillOptions(int value) {
            this.optionsValue = value;
        }

        /**
         * Like the other flag enums, matches only single exact values; a combined mask such as 0x5
         * gives NONE.
         */
        public static CSMFillOptions getOption(int value) {
            for (CSMFillOptions opt : values()) {
                if (opt.toInt() == value) {
                    return opt;
                }
            }
            return CSMFillOptions.NONE;
        }

        public final int toInt() {
            if (this.optionsValue < 0) {
                return CSMFillOptions.NONE.optionsValue;
            }
            return this.optionsValue;
        }
    }

    public static enum RSMFillOptions {
        NONE(0x0), // Donot build Role details
        ROLE_DETAILS(0x1),
        ROLE_PERMISSIONS(0x2);

        private int optionsValue;

        private RSMFillOptions(int value) {
            this.optionsValue = value;
        }

        /**
         * Only 0, 1 and 2 map to constants; a value holding both flags, 0x3, falls back to NONE.
         */
        public static RSMFillOptions getOption(int value) {
            for (RSMFillOptions opt : values()) {
                if (opt.toInt() == value) {
                    return opt;
                }
            }
            return RSMFillOptions.NONE;
        }

        public final int toInt() {
            if (this.optionsValue < 0) {
                return RSMFillOptions.NONE.optionsValue;
            }
            return this.optionsValue;
        }
    }

    public static enum LineageType {

        FORWARD,
        REVERSE,
        DUAL;

        /**
         * Unknown or null text gives DUAL.
         */
        public static LineageType getLineageType(String value) {
            for (LineageType type : values()) {
                if (type.toString().equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return DUAL;
        }
    }

    public static enum PropertiesType {
        TECHNICAL,
        BUSINESS,
        NONE;

        /**
         * A miss gives NONE, which is also a real constant, so callers cannot tell "NONE" input
         * apart from unmatched input.
         */
        public static PropertiesType getPropertiesType(String value) {
            for (PropertiesType type : values()) {
                if (type.toString().equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return NONE;
        }
    }

    public static enum EndPointType {
        SOURCE,
        TARGET,
        BOTH,
        NONE;

        /**
         * The fallback here is SOURCE, not NONE, even though NONE is a constant; unmatched or null
         * text therefore selects SOURCE.
         */
        public static EndPointType getEndPointType(String value) {
            for (EndPointType type : values()) {
                if (type.toString().equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return SOURCE;
        }
    }

    public static enum FileExtension {
        AMP,
        ZIP,
        XML,
        NONE;

        /**
         * Compares against the bare names AMP, ZIP and XML, so text with a leading dot such as
         * ".zip" does not match and yields NONE.
         */
        public static FileExtension getFileExtension(String value) {
            for (FileExtension type : values()) {
                if (type.toString().equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return NONE;
        }
    }

    public static enum UserAccountStatus {

        ENABLED("E"),
        LOCKED("L"),
        DELETED("X"),
        DISABLED("D");

        final String value;

        public final String getValue() {
            return this.value;
        }

        private UserAccountStatus(String s) {
            this.value = s;
        }

        /**
         * toString() returns the one-letter code, so "e" or "L" resolve, but "ENABLED" does not; a
         * miss returns null rather than a default, so callers must check for it.
         */
        public static UserAccountStatus getUserAccountStatus(String text) {
            for (UserAccountStatus status : UserAccountStatus.values()) {
                if (status.toString().equalsIgnoreCase(text)) {
                    return status;
                }
            }
            return null;
        }

        /**
         * The single-letter code is what string conversion and getUserAccountStatus work with;
         * getValue() returns the same text.
         */
        public final String toString() {
            return value;
        }

        /**
         * Gives the full constant name, such as "LOCKED", for the same status whose toString() is
         * "L".
         */
        public final String getDisplayAccountStatus() {
            return name();
        }
    }

    /** AUTHENTICATION ***/

    public static enum AuthenticationResponseCode {
        /**
         * Each code is unique across the table, so getByCode finds at most one constant. The 1000,
         * 2000, 3000 and 4000 ranges reuse the same response types as their prefixed groups.
         */
        SU_0000(0, AuthenticationResponseType.SUCCESS),

        ER_0001(1, AuthenticationResponseType.BAD_CREDENTIALS),
        ER_0002(2, AuthenticationResponseType.AUTHENTICATION_ERROR),
        ER_0003(3, AuthenticationResponseType.USER_NEED_TO_LOGIN_FROM_WEB),
        ER_0004(4, AuthenticationResponseType.LICENCE_EVALUATION_EXPIRED),
        ER_0005(5, AuthenticationResponseType.AUTHENTICATION_NOT_AVAILABLE),

        /** PassWord Based Errors **/
        ER_P_1001(1001, AuthenticationResponseType.BAD_CREDENTIALS),
        ER_P_1002(1002, AuthenticationResponseType.LOCKED),
        ER_P_1003(1003, AuthenticationResponseType.DISABLED),
        ER_P_1004(1004, AuthenticationResponseType.CREDENTIALS_EXPIRED),
        ER_P_1005(1005, AuthenticationResponseType.ACCOUNT_EXPIRED),
        ER_P_1006(1006, AuthenticationResponseType.AUTHENTICATION_ERROR),

        /** DigiCert Errors **/
        ER_D_2001(2001, AuthenticationResponseType.BAD_CREDENTIALS),
        ER_D_2002(2002, AuthenticationResponseType.LOCKED),
        ER_D_2003(2003, AuthenticationResponseType.DISABLED),
        ER_D_2004(2004, AuthenticationResponseType.CREDENTIALS_EXPIRED),
        ER_D_2005(2005, AuthenticationResponseType.ACCOUNT_EXPIRED),
        ER_D_2006(2006, AuthenticationResponseType.AUTHENTICATION_ERROR),

        /** LDAP Errors **/
        ER_L_3001(3001, AuthenticationResponseType.BAD_CREDENTIALS),
        ER_L_3002(3002, AuthenticationResponseType.LOCKED),
        ER_L_3003(3003, AuthenticationResponseType.DISABLED),
        ER_L_3004(3004, AuthenticationResponseType.CREDENTIALS_EXPIRED),
        ER_L_3005(3005, AuthenticationResponseType.ACCOUNT_EXPIRED),
        ER_L_3006(3006, AuthenticationResponseType.AUTHENTICATION_ERROR),

        /** SAML Errors **/
        ER_S_4001(4001, AuthenticationResponseType.BAD_CREDENTIALS),
        ER_S_4002(4002, AuthenticationResponseType.LOCKED),
        ER_S_4003(4003, AuthenticationResponseType.DISABLED),
        ER_S_4004(4004, AuthenticationResponseType.CREDENTIALS_EXPIRED),
        ER_S_4005(4005, AuthenticationResponseType.ACCOUNT_EXPIRED),
        ER_S_4006(4006, AuthenticationResponseType.AUTHENTICATION_ERROR);

        private final int code;
        private final AuthenticationResponseType responseType;

        private AuthenticationResponseCode(int code, AuthenticationResponseType responseType) {
            this.code = code;
            this.responseType = responseType;
        }

        public final int getCode() {
            return code;
        }

        public final AuthenticationResponseType getResponseType() {
            return responseType;
        }

        /**
         * Only the success code, whose value is 0, returns the bare message; every error code is
         * prefixed with its number.
         */
        public final String getMessage() {
            if (this.code == SU_0000.getCode()) {
                return this.responseType.getMessage();
            } else {
                // The number is not zero-padded: ER_P_1002 produces "ER1002: User Locked", while
                // ER_0001 produces "ER1: Bad Credentials".
                return String.format("ER%s: %s", this.code, this.responseType.message);
            }
        }

        /**
         * Linear scan over values(); an unknown number such as 7 returns null, not a default
         * constant.
         */
        public static AuthenticationResponseCode getByCode(int code) {
            AuthenticationResponseCode responseCode = null;

            for (AuthenticationResponseCode status : values()) {
                if (status.getCode() == code) {
                    responseCode = status;
                    break;
                }
            }

            return responseCode;
        }

        /**
         * Checks against constant names such as "ER_P_1001", case-sensitively, not numeric codes.
         * A null argument makes valueOf throw NullPointerException, which is caught here, so the
         * result is false.
         */
        public static boolean containsValue(final String value) {
            boolean isExist = true;
            try {
                AuthenticationResponseCode.valueOf(value);
            } catch (final Exception ex) {
                isExist = false;
            }

            return isExist;
        }
    }

    public static enum AuthenticationResponseType {
        SUCCESS("Authenticated Successfully"),
        BAD_CREDENTIALS("Bad Credentials"),
        LOCKED("User Locked"),
        DISABLED("User Disabled"),
        CREDENTIALS_EXPIRED("User Credentials Expired"),
        ACCOUNT_EXPIRED("User Account Expired"),
        AUTHENTICATION_ERROR("Not Able to Authenticate User"),
        AUTHENTICATION_NOT_AVAILABLE("Authentication Configuration not Available"),
        USER_NEED_TO_LOGIN_FROM_WEB("User needs to login into application atleast once from Web Portal"),
        LICENCE_EVALUATION_EXPIRED(
                "Your login to the application has been disabled as your license has expired. Please contact your System Administrator");

        /**
         * Read directly by AuthenticationResponseCode.getMessage when formatting error text;
         * nested enums share the outer class, which makes this private access legal.
         */
        private final String message;

        private AuthenticationResponseType(String message) {
            this.message = message;
        }

        public final String getMessage() {
            return message;
        }
    }

    public static enum JOBType {
        METADATA_ELN(0, "METADATA_ELN");

        private String friendlyName = null;

        private JOBType(int jobType, String friendlyName) {
            this.friendlyName = friendlyName;
        }

        /**
         * Returns the friendly name given in the constructor, which for METADATA_ELN is the same
         * text as its name.
         */
        public final String toString() {
            return ((friendlyName == null) ? name() : friendlyName);
        }
    }

    public static enum JOBState {
        NORMAL,
        RUNNING,
        COMPLETED
    }

    public static enum JOBInterval {
        ONCE,
        EVERY_DAY,
        EVERY_WEEK,
        EVERY_MONTH;

        private String friendlyName = null;

        /**
         * friendlyName starts null and no constructor sets it, so this returns name(), such as
         * "EVERY_WEEK".
         */
        public final String toString() {
            return ((friendlyName == null) ? name() : friendlyName);
        }
    }

    /**
     * BOTH is its own flag 0x4, not TABLES | COLUMNS (0x3), so a mask holding tables and columns
     * does not count as BOTH under isTypeFound.
     */
    public static enum ELNScope {
        NONE(0x0),
        TABLES(0x1),
        COLUMNS(0x2),
        BOTH(0x4);

        private int scopeValue;

        private ELNScope(int value) {
            this.scopeValue = value;
        }

        /**
         * Exact-value lookup: 3 is not a constant and maps to NONE.
         */
        public static ELNScope getScope(int value) {
            for (ELNScope opt : values()) {
                if (opt.toInt() == value) {
                    return opt;
                }
            }
            return ELNScope.NONE;
        }

        /**
         * Accepts only 0, 1, 2 and 4; a sum such as 3 or 7 is rejected even though isTypeFound can
         * still test its individual bits.
         */
        public static boolean isValid(int value) {
            switch (value) {
            case 0:
            case 0x1:
            case 0x2:
            case 0x4:
                return true;
            default:
                return false;
            }
        }

        public final int toInt() {
            if (this.scopeValue < 0) {
                return ELNScope.NONE.scopeValue;
            }
            return this.scopeValue;
        }
    }

    public static enum MetadataScanAction {
        FRESH_UPLOAD,
        APPEND,
        UPDATE_APPEND,
        UPDATE_APPEND_INVALIDATE;

        private String friendlyName = null;

        /**
         * With friendlyName left null, this returns the constant name.
         */
        public final String toString() {
            return ((friendlyName == null) ? name() : friendlyName);
        }
    }

    public static enum FilePathType {

        ABSOLUTE,
        RELATIVE;

        /**
         * Unknown or null input is treated as ABSOLUTE.
         */
        public static FilePathType getFilePathType(String value) {
            for (FilePathType type : values()) {
                if (type.toString().equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return ABSOLUTE;
        }
    }

    /**
     * Prints sample isTypeFound results for three ELNScope masks.
     */
    public static void main(String s[]) {
        // 1 + 2 = 3, so TABLES and COLUMNS test true and BOTH (4) tests false because 3 & 4 = 0.
        int elnScope = ELNScope.TABLES.toInt() + ELNScope.COLUMNS.toInt();
        System.out.println(" elnScope --> " + elnScope);

        System.out.println("Tables ==>" + isTypeFound(elnScope, ELNScope.TABLES.toInt()));
        System.out.println("COLUMNS ==>" + isTypeFound(elnScope, ELNScope.COLUMNS.toInt()));
        System.out.println("BOTH ==>" + isTypeFound(elnScope, ELNScope.BOTH.toInt()));

        // Mask 4 makes only BOTH true: 4 & 1 and 4 & 2 are both 0.
        elnScope = ELNScope.BOTH.toInt();
        System.out.println(" elnScope --> " + elnScope);
        System.out.println("Tables ==>" + isTypeFound(elnScope, ELNScope.TABLES.toInt()));
        System.out.println("COLUMNS ==>" + isTypeFound(elnScope, ELNScope.COLUMNS.toInt()));
        System.out.println("BOTH ==>" + isTypeFound(elnScope, ELNScope.BOTH.toInt()));

        // 0x7 sets all three bits, so TABLES, COLUMNS and BOTH all test true.
        elnScope = 0x7;
        System.out.println(" elnScope --> " + elnScope);
        System.out.println("Tables ==>" + isTypeFound(elnScope, ELNScope.TABLES.toInt()));
        System.out.println("COLUMNS ==>" + isTypeFound(elnScope, ELNScope.COLUMNS.toInt()));
        System.out.println("BOTH ==>" + isTypeFound(elnScope, ELNScope.BOTH.toInt()));
    }
}
