/*
 * Serves the System Manager screens and scans: systems, their environments (rows keyed by SCE_ID),
 * tables and columns, read through keyed SQL via the private rows and update helpers. Each row
 * comes back as a map of upper-case column label to value and is copied into value objects, forms
 * or JSON, with null text usually turned into empty strings. Connection tests and metadata scans
 * load the stored environment profile and let the caller's form override the user, password or
 * schema. They then build the JDBC URL from its placeholders and read tables and columns through
 * DatabaseMetaData. Trees, data dictionary pages and statistics are built in memory from full
 * query results, with filtering and paging done row by row.
 */
package unnamed;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.kv.KeyValue;
import com.ads.forms.SystemEnvironmentForm;
import com.ads.forms.SystemForm;
import com.ads.mm.db.dao.DBColumn;
import com.ads.mm.db.dao.DBEnvironment;
import com.ads.mm.db.dao.DBSystem;
import com.ads.mm.db.dao.DBTable;
import com.ads.mm.db.util.DBHelper;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.vo.ConsolidatedDataDictionaryRequest;
import com.brivonix.systemmanager.vo.SystemDetailsVO;
import com.brivonix.systemmanager.vo.SystemEnvironmentVO;
import com.brivonix.systemmanager.vo.SystemManagerSearchRequest;
import com.brivonix.systemmanager.vo.SystemVO;
import com.brivonix.systemmanager.vo.SystemDocumentVO;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;
import com.brivonix.util.DBProperties;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;
import java.util.TreeMap;
import org.json.JSONArray;
import org.json.JSONObject;
import org.apache.poi.ss.usermodel.Workbook;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.DatabaseUtilDAO;
import com.zalnorex.mm.util.CryptoLibrary;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * The systems and environments of the System Manager.
 */
public class EnvironmentLister {

	private static final Logger logger = Logger.getLogger(EnvironmentLister.class);

	/**
	 * Used where no user is involved, such as getAllSystemEnvironments, which needs an instance
	 * only to reach getEnvironments.
	 */
	public EnvironmentLister() {
	}

	/**
	 * Encrypts (CryptoLibrary) the environment passwords still stored in plain text in
	 * SYS_CON_ENVIRONMENTS; a value that decrypts is already encrypted and stays as it is.
	 */
	public static void encryptPasswords() {
		// Maps each SCE_ID to its stored password, since the update below binds the key as SCE_ID.
		Map<String, String> passwords = new DatabaseUtilDAO().getSysConEnvironmentsDetails();
		CryptoLibrary crypto = new CryptoLibrary();
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			for (Map.Entry<String, String> entry : passwords.entrySet()) {
				String password = entry.getValue();
				// Blank passwords are skipped, as there is nothing to encrypt.
				if (password == null || password.trim().isEmpty()) {
					continue;
				}
				try {
					// A value that decrypts without a SecurityException counts as already
					// encrypted, so running this method again changes nothing.
					crypto.decrypt(password);
					continue;
				} catch (SecurityException plainText) {
					// not encrypted yet
				}
				// The connection and statement are opened only when the first plain-text password
				// turns up, so no connection is taken when every password is already encrypted.
				// The one statement is then reused for each later update.
				if (connection == null) {
					connection = ADSConnectionPool.getConnection();
					statement = connection.prepareStatement("UPDATE SYS_CON_ENVIRONMENTS SET PASSWORD = ? WHERE SCE_ID = ?");
				}
				statement.setString(1, crypto.encrypt(password));
				statement.setString(2, entry.getKey());
				statement.executeUpdate();
			}
		} catch (SQLException e) {
			// A failed statement is logged and ends the loop, so the passwords after it stay as
			// they are until the next run.
			logger.log(Priority.ERROR, "Could not encrypt the environment passwords", e);
		} finally {
			// No result set was opened here, hence the null.
			ADSConnectionPool.release(null, statement, connection);
		}
	}

	// ---- system manager: systems, environments, tables ----

	private static final String SQL = "com.ads.sm.environmentlister.";

	public UserDetails userDetails;

	public EnvironmentLister(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/** Rows of the query of the given key, as column label (upper case) -> value. */
	private static List<Map<String, Object>> rows(String key, Object... params) {
		// Reads the whole result into memory. Each row is a LinkedHashMap, so the columns keep the
		// query's order, which the JSON built from these rows follows.
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = ADSConnectionPool.getConnection();
			ps = con.prepareStatement(SqlResourceLoader.getSql(SQL + key));
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			rs = ps.executeQuery();
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				for (int i = 1; i <= md.getColumnCount(); i++)
					row.put(md.getColumnLabel(i).toUpperCase(), rs.getObject(i));
				rows.add(row);
			}
		} catch (SQLException e) {
			logger.log(Priority.ERROR, "Query " + key + " failed", e);
			// Unlike update, a failed query is not swallowed: callers get an IllegalStateException
			// rather than an empty list.
			throw new IllegalStateException("Query " + key + " failed", e);
		} finally {
			ADSConnectionPool.release(rs, ps, con);
		}
		return rows;
	}

	/** Runs the statement of the given key; the update count, or -1 when it fails. */
	private static int update(String key, Object... params) {
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = ADSConnectionPool.getConnection();
			ps = con.prepareStatement(SqlResourceLoader.getSql(SQL + key));
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			// Returns -1 on failure instead of throwing, so callers judge by the count. saveSystem
			// and deleteSystem need exactly 1, while the renames accept 0 or more.
			return ps.executeUpdate();
		} catch (SQLException e) {
			logger.log(Priority.ERROR, "Statement " + key + " failed", e);
			return -1;
		} finally {
			ADSConnectionPool.release(null, ps, con);
		}
	}

	private static String str(Map<String, Object> row, String column) {
		Object value = row.get(column);
		// Null becomes "" and any other value its String.valueOf text, so numbers arrive as their
		// decimal text.
		return value == null ? "" : String.valueOf(value);
	}

	private static int parseId(String id) {
		// Null is turned into "" and the text is trimmed before parsing; -1 is the fallback handed
		// to the parser.
		return ApplicationUtil.parseInt(id == null ? "" : id.trim(), -1);
	}

	private static SystemDetailsVO toSystem(Map<String, Object> row) {
		// Every field is copied as text, and a column the query lacks gives "".
		SystemDetailsVO vo = new SystemDetailsVO();
		vo.setSystemId(str(row, "SYSTEM_ID"));
		vo.setSystemName(str(row, "SYSTEM_NAME"));
		vo.setSystemDescr(str(row, "SYSTEM_DESCR"));
		vo.setBusinessPurpose(str(row, "BUSINESS_PURPOSE"));
		vo.setServerPlatForm(str(row, "SERVER_PLATFORM"));
		vo.setServerOSVersion(str(row, "SERVER_OS_VERSION"));
		vo.setSpecialInstructions(str(row, "SPECIAL_INSTRUCTIONS"));
		vo.setDBMSPlatform(str(row, "DBMS_PLATFORM"));
		vo.setDBMSVersion(str(row, "DBMS_VERSION"));
		vo.setFileMgtSysType(str(row, "FILE_MGT_SYS_TYPE"));
		vo.setFileLocation(str(row, "FILE_LOCATION"));
		vo.setEsbPlatFormType(str(row, "ESB_PLATFORM_TYPE"));
		vo.setEsbQManager(str(row, "ESB_Q_MANAGER"));
		vo.setRelease(str(row, "RELEASE_NUMBER"));
		vo.setTotalNumTables(str(row, "TOTAL_NUM_TABLES"));
		vo.setTotalDBSize(str(row, "TOTAL_DB_SIZE"));
		vo.setEndOfDayDefinition(str(row, "END_OF_DAY_DEFINITION"));
		vo.setDailyBatchExtractWin(str(row, "DAILY_BATCH_EXTRACT_WIN"));
		vo.setAvgNumUsers(str(row, "AVG_NUM_USERS"));
		vo.setAvgNumOfConcurrentUsers(str(row, "AVG_NUM_CONCURRENT_USERS"));
		vo.setSrcToTargetMoveType(str(row, "SRC_TO_TARGET_MOVE_TYPE"));
		vo.setOwnerFullName(str(row, "OWNER_FULL_NAME"));
		vo.setOwnerTelNumber(str(row, "OWNER_TEL_NUMBER"));
		vo.setOwnerEmailAdd(str(row, "OWNER_EMAIL_ADD"));
		vo.setDataStewardName(str(row, "DATA_STEWARD_NAME"));
		vo.setSdiFlag(str(row, "SDI_FLAG"));
		vo.setSdiClassificationId(str(row, "SDI_CLASSIFICATION_ID"));
		vo.setSdiDescription(str(row, "SDI_DESCRIPTION"));
		vo.setCreatedBy(str(row, "CREATED_BY"));
		vo.setModifiedBy(str(row, "LAST_MODIFIED_BY"));
		return vo;
	}

	private static SystemEnvironmentVO toEnvironment(Map<String, Object> row) {
		SystemEnvironmentVO vo = new SystemEnvironmentVO();
		vo.setSystemId(str(row, "SYSTEM_ID"));
		vo.setSystemName(str(row, "SYSTEM_NAME"));
		// SCE_ID fills both the sceid and the system environment id fields.
		vo.setSceid(str(row, "SCE_ID"));
		vo.setSysEnvironmentId(str(row, "SCE_ID"));
		vo.setSysEnvironmentName(str(row, "SYSTEM_ENVIRONMENT_NAME"));
		vo.setSysEnvironmentType(str(row, "SYSTEM_ENVIRONMENT_TYPE"));
		vo.setDataBaseType(str(row, "DATABASE_TYPE"));
		vo.setIpAddress(str(row, "IP_ADDRESS"));
		vo.setPort(str(row, "PORT"));
		vo.setUserName(str(row, "USER_NAME"));
		vo.setDBMSName(str(row, "DBMS_NAME"));
		vo.setDBMSInstanceSchema(str(row, "DBMS_INSTANCE_SCHEMA"));
		// The delimiters are cast rather than passed through str, so a null delimiter stays null
		// instead of becoming "".
		vo.setFieldDelimiter((String) row.get("FIELD_DELIMITER"));
		vo.setRowDelimiter((String) row.get("ROW_DELIMITER"));
		vo.setServerPlatForm(str(row, "SERVER_PLATFORM"));
		vo.setServerOSVersion(str(row, "SERVER_OS_VERSION"));
		vo.setEnvIntendedUseDescr(str(row, "ENV_INTENDED_USE_DESCR"));
		vo.setEnvironmentNotes(str(row, "ENVIRONMENT_NOTES"));
		vo.setSpecialApprovalContvyInstructions(str(row, "SPECIAL_APPROVAL_INSTRUCTIONS"));
		vo.setDataStewardName(str(row, "DATA_STEWARD_NAME"));
		// Only "Y", in any case, sets the flag; any other value, empty included, clears it.
		vo.setSdiFlag("Y".equalsIgnoreCase(str(row, "SDI_FLAG")));
		vo.setSdiDescription(str(row, "SDI_DESCRIPTION"));
		vo.setVersion(str(row, "VERSION"));
		vo.setVersionLabel(str(row, "VERSION_LABEL"));
		vo.setStatus(str(row, "STATUS"));
		vo.setDataFileName(str(row, "DATA_FILE_NAME"));
		vo.setCreatedBy(str(row, "CREATED_BY"));
		vo.setCreatedDateTime(str(row, "CREATED_DATETIME"));
		vo.setLastModifiedBy(str(row, "LAST_MODIFIED_BY"));
		vo.setLastModifiedDateTime(str(row, "LAST_MODIFIED_DATE_TIME"));
		return vo;
	}

	private static String decrypt(String secret) {
		// Null or empty gives "". A value the library cannot decrypt is returned as stored, which
		// covers passwords still kept in plain text.
		if (secret == null || secret.isEmpty())
			return "";
		try {
			return new CryptoLibrary().decrypt(secret);
		} catch (RuntimeException notEncrypted) {
			return secret;
		}
	}

	/** The stored profile of an environment, copied into the form (the password decrypted). */
	private static SystemEnvironmentForm toForm(Map<String, Object> row, SystemEnvironmentForm form) {
		// Numeric fields are parsed with a fallback: 0 for SCE_ID and the SDI classification, 22
		// for the SSH port, and 1 for visibility.
		form.setSce_id(ApplicationUtil.parseInt(str(row, "SCE_ID"), 0));
		form.setSystemId(str(row, "SYSTEM_ID"));
		form.setSystemName(str(row, "SYSTEM_NAME"));
		form.setSysEnvironmentName(str(row, "SYSTEM_ENVIRONMENT_NAME"));
		form.setSysEnvironmentType(str(row, "SYSTEM_ENVIRONMENT_TYPE"));
		form.setDataBaseType(str(row, "DATABASE_TYPE"));
		form.setUrl(str(row, "DATABASE_URL"));
		form.setDriverName(str(row, "DATABASE_DRIVER"));
		form.setIpAddress(str(row, "IP_ADDRESS"));
		form.setPort(str(row, "PORT"));
		form.setDBMSName(str(row, "DBMS_NAME"));
		form.setDBMSInstanceSchema(str(row, "DBMS_INSTANCE_SCHEMA"));
		form.setUserName(str(row, "USER_NAME"));
		// The form receives the password in clear text, decrypted by the helper above.
		form.setSecretCode(decrypt((String) row.get("PASSWORD")));
		form.setAuthenticationType(str(row, "AUTHENTICATION_TYPE"));
		form.setKerberosPrincipal(str(row, "KERBEROS_PRINCIPAL"));
		form.setSshPort(ApplicationUtil.parseInt(str(row, "SSH_PORT"), 22));
		form.setDatabaseOptions(str(row, "DATABASE_OPTIONS"));
		form.setConnectionPoolType(str(row, "DATABASE_POOL_TYPE"));
		form.setSystemNumber(str(row, "SYSTEM_NUMBER"));
		form.setDestination(str(row, "DESTINATION"));
		form.setClient(str(row, "CLIENT"));
		form.setSapManualTables(str(row, "SAP_MANUAL_TABLES"));
		form.setFieldDelimiter((String) row.get("FIELD_DELIMITER"));
		form.setRowDelimiter((String) row.get("ROW_DELIMITER"));
		form.setMaxNoOfConnections(str(row, "MAX_NO_OF_CONNECTIONS"));
		form.setMinNoOfConnections(str(row, "MIN_NO_OF_CONNECTIONS"));
		form.setNoOfPartitions(str(row, "NO_OF_PARTITIONS"));
		form.setServerPlatForm(str(row, "SERVER_PLATFORM"));
		form.setServerOSVersion(str(row, "SERVER_OS_VERSION"));
		form.setFileLocation(str(row, "FILE_LOCATION"));
		form.setFileMgtSysType(str(row, "FILE_MGT_SYS_TYPE"));
		form.setEnvIntendedUseDescr(str(row, "ENV_INTENDED_USE_DESCR"));
		form.setEnvironmentNotes(str(row, "ENVIRONMENT_NOTES"));
		form.setSpecialApprovalContvyInstructions(str(row, "SPECIAL_APPROVAL_INSTRUCTIONS"));
		form.setDataStewardName(str(row, "DATA_STEWARD_NAME"));
		form.setSdiFlag("Y".equalsIgnoreCase(str(row, "SDI_FLAG")));
		form.setSdiClassificationId(ApplicationUtil.parseInt(str(row, "SDI_CLASSIFICATION_ID"), 0));
		form.setSdiDescription(str(row, "SDI_DESCRIPTION"));
		form.setVersion(str(row, "VERSION"));
		form.setVersionLabel(str(row, "VERSION_LABEL"));
		form.setChangeDescription(str(row, "CHANGE_DESCRIPTION"));
		form.setStatus(str(row, "STATUS"));
		form.setVisibility(ApplicationUtil.parseInt(str(row, "VISIBILITY"), 1));
		form.setDataFileName(str(row, "DATA_FILE_NAME"));
		form.setModelFileName(str(row, "MODEL_FILE_NAME"));
		form.setLastLoadingTime(str(row, "LAST_LOADING_TIME"));
		form.setUpdatedUser(str(row, "LAST_LOADED_BY"));
		form.setCreatedBy(str(row, "CREATED_BY"));
		form.setCreatedDateTime(str(row, "CREATED_DATETIME"));
		form.setLastModifiedBy(str(row, "LAST_MODIFIED_BY"));
		form.setLastModifiedDateTime(str(row, "LAST_MODIFIED_DATE_TIME"));
		return form;
	}

	public static List<SystemDetailsVO> getSystems() {
		List<SystemDetailsVO> systems = new ArrayList<SystemDetailsVO>();
		// One SystemDetailsVO per row of the systems query, in the query's order.
		for (Map<String, Object> row : rows("systems"))
			systems.add(toSystem(row));
		return systems;
	}

	public List<SystemDetailsVO> listAllSystems() {
		return getSystems();
	}

	/** Systems with their environments, for the metadata tree. */
	public List<SystemDetailsVO> listAll() {
		// Runs one environments query per system, so the number of queries grows with the number
		// of systems.
		List<SystemDetailsVO> systems = getSystems();
		for (SystemDetailsVO system : systems)
			system.setEnvList(getEnvironments(system.getSystemId(), true));
		return systems;
	}

	public static List<SystemDetailsVO> listSystemDetails(String systemId) {
		List<SystemDetailsVO> systems = new ArrayList<SystemDetailsVO>();
		// A list although callers such as getSystem take only its first element and treat an empty
		// list as an unknown id.
		for (Map<String, Object> row : rows("system", parseId(systemId)))
			systems.add(toSystem(row));
		return systems;
	}

	/** The active environments of a system, by name. */
	public List<SystemEnvironmentVO> getEnvironments(String systemId, boolean isMetadata) {
		List<SystemEnvironmentVO> environments = new ArrayList<SystemEnvironmentVO>();
		for (Map<String, Object> row : rows("environments", parseId(systemId)))
			environments.add(toEnvironment(row));
		return environments;
	}

	public List<SystemEnvironmentVO> getEnvironmentsForUser(String systemId, boolean isMetadata, String userId) {
		return getEnvironments(systemId, isMetadata);
	}

	/**
	 * The versions of an environment: "Passive" gives the archived ones, any other status the
	 * active one.
	 */
	public static List<SystemEnvironmentVO> getEnvironmentsByStatus(String systemId, String environmentName, String status) {
		List<SystemEnvironmentVO> environments = new ArrayList<SystemEnvironmentVO>();
		// Binds 0 for "Passive" in any case, and 1 for every other status, null included.
		for (Map<String, Object> row : rows("environmentsbystatus", parseId(systemId), environmentName, "Passive".equalsIgnoreCase(status) ? 0 : 1))
			environments.add(toEnvironment(row));
		return environments;
	}

	public List<SystemEnvironmentVO> loadArchivedEnvironments(String systemId, String environmentName, String status) {
		return getEnvironmentsByStatus(systemId, environmentName, status);
	}

	public static SystemEnvironmentVO findSystemEnvironment(String environmentName, String systemId) {
		List<Map<String, Object>> rows = rows("environment", parseId(systemId), environmentName);
		// Returns an empty SystemEnvironmentVO, not null, when no environment has that name in the
		// system.
		return rows.isEmpty() ? new SystemEnvironmentVO() : toEnvironment(rows.get(0));
	}

	/** A system with its environments and documents; an empty one when the id is unknown. */
	public SystemVO getSystem(String systemId) {
		SystemVO system = new SystemVO();
		List<SystemDetailsVO> details = listSystemDetails(systemId);
		// An unknown id gives a blank details object rather than null, so the page still renders.
		system.setSystemDetailsVO(details.isEmpty() ? new SystemDetailsVO() : details.get(0));
		system.setSystemEnvironmentVO(getEnvironments(systemId, true));
		// Documents come from a separate query and are unwrapped from the SystemVO that
		// getSystemDocumentsBySystemId builds.
		system.setSystemDocumentVO(getSystemDocumentsBySystemId(systemId).getSystemDocumentVO());
		return system;
	}

	/** The system's documents (SYSTEM_DOCUMENTS_V) in a SystemVO. */
	public SystemVO getSystemDocumentsBySystemId(String systemId) {
		SystemVO system = new SystemVO();
		system.setSystemDocumentVO(ColumnIndexResolver.beans(SystemDocumentVO.class, "sm.cat.docsBySystem", ColumnIndexResolver.toInt(systemId)));
		return system;
	}

	/** Stores the properties as application preferences (APP_PREFERENCES), as LicenseReminderConfig does. */
	public static RequestStatus saveProperties(java.util.Properties properties) {
		return new LicenseReminderConfig().saveProperties(properties);
	}

	public SystemVO listSystemEnvironments(String systemId) {
		SystemVO system = new SystemVO();
		system.setSystemEnvironmentVO(getEnvironments(systemId, true));
		return system;
	}

	/** The system's name, or null when there is no such system. */
	public static String getSystemName(String systemId) {
		List<Map<String, Object>> rows = rows("system", parseId(systemId));
		// Callers read null as "no such system": deleteSystem refuses, and checkReportDetails
		// fails.
		return rows.isEmpty() ? null : str(rows.get(0), "SYSTEM_NAME");
	}

	public static String getSystemNameById(String systemId) {
		return getSystemName(systemId);
	}

	public static String lookupSystemName(String systemId) {
		return getSystemName(systemId);
	}

	/** The data quality score types (key: name, value: score). */
	public static List<KeyValue> getDQScores() {
		List<KeyValue> scores = new ArrayList<KeyValue>();
		for (Map<String, Object> row : rows("dqscores", AMMObjectTypes.SM_DQ_SCORE_TYPE_ID)) {
			KeyValue kv = new KeyValue();
			kv.setId(ApplicationUtil.parseInt(str(row, "KV_ID"), 0));
			kv.setKey(str(row, "KEY_NAME"));
			kv.setValue(str(row, "KEY_VALUE"));
			scores.add(kv);
		}
		return scores;
	}

	public List<KeyValue> loadDqScores() {
		return getDQScores();
	}

	/**
	 * Values are given in the order the insert and update statements bind them. The SDI flag
	 * becomes "Y" for "true" or "Y" in any case and "N" otherwise, and the classification id is
	 * parsed with 0 as fallback.
	 */
	private static Object[] systemValues(SystemForm form) {
		return new Object[] { form.getSystemName(), form.getSystemDescr(), form.getBusinessPurpose(), form.getServerPlatForm(),
				form.getServerOSVersion(), form.getSpecialInstructions(), form.getDBMSPlatform(), form.getDBMSVersion(),
				form.getFileMgtSysType(), form.getFileLocation(), form.getEsbPlatFormType(), form.getEsbQManager(), form.getRelease(),
				form.getTotalNumTables(), form.getTotalDBSize(), form.getEndOfDayDefinition(), form.getDailyBatchExtractWin(),
				form.getAvgNumUsers(), form.getAvgNumOfConcurrentUsers(), form.getSrcToTargetMoveType(), form.getOwnerFullName(),
				form.getOwnerTelNumber(), form.getOwnerEmailAdd(), form.getDataStewardName(),
				Boolean.parseBoolean(form.getSdiFlag()) || "Y".equalsIgnoreCase(form.getSdiFlag()) ? "Y" : "N",
				ApplicationUtil.parseInt(form.getSdiClassificationId(), 0), form.getSdiDescription(), form.getCreatedBy() };
	}

	/**
	 * Adds a system. An empty or already used name (case ignored) is refused; the id of the new
	 * system is the status id.
	 */
	public static RequestStatus saveSystem(SystemForm form) {
		RequestStatus status = new RequestStatus();
		String name = form.getSystemName();
		// A null or blank name is refused before any query runs.
		if (name == null || name.trim().isEmpty()) {
			status.setRequestSuccess(false);
			status.setStatusMessage("System name is mandatory");
			return status;
		}
		// The duplicate check uses the trimmed name.
		if (!rows("systembyname", name.trim()).isEmpty()) {
			status.setRequestSuccess(false);
			status.setStatusMessage("System " + name + " already exists");
			return status;
		}
		Object[] values = systemValues(form);
		// The insert takes the 28 values of systemValues and then the creator once more, so params
		// has 29 entries.
		Object[] params = java.util.Arrays.copyOf(values, values.length + 1);
		params[values.length] = form.getCreatedBy();
		// Anything but exactly one inserted row, including the -1 of a failed statement, is
		// reported as a failed create.
		if (update("insertsystem", params) != 1) {
			status.setRequestSuccess(false);
			status.setStatusMessage("Create failed for system " + name);
			return status;
		}
		status.setRequestSuccess(true);
		// The new id is read back by name, because update returns only a count. The lookup is the
		// same query as the duplicate check, so it finds the row just written.
		status.setId(str(rows("systembyname", name.trim()).get(0), "SYSTEM_ID"));
		return status;
	}

	public static boolean updateSystem(SystemForm form) {
		Object[] values = systemValues(form);
		Object[] params = java.util.Arrays.copyOf(values, values.length + 1);
		// The parsed system id is appended after the 28 values, and true comes back only when
		// exactly one row changed.
		params[values.length] = parseId(form.getSystemId());
		return update("updatesystem", params) == 1;
	}

	/**
	 * Updates the system and carries the new name into the mapping specifications that name it as
	 * a source or target.
	 */
	public static boolean updateSystemAndRename(SystemForm form, String oldSystemName, String newSystemName, String systemId) {
		if (newSystemName == null || newSystemName.trim().isEmpty())
			return false;
		// A system with the new name blocks the rename unless it is this same system, so keeping
		// the name or changing only its case passes. Ids are compared after parseId, so " 12"
		// matches SYSTEM_ID 12.
		for (Map<String, Object> row : rows("systembyname", newSystemName.trim()))
			if (!str(row, "SYSTEM_ID").equals(String.valueOf(parseId(systemId))))
				return false;
		if (!updateSystem(form))
			return false;
		// Both renames run after the system update. Each counts as done when its statement
		// executes, even if no mapping named the old system (count 0); only the -1 of an error
		// fails it.
		boolean sourceRenamed = update("renamesourcesystem", newSystemName, oldSystemName) >= 0;
		boolean targetRenamed = update("renametargetsystem", newSystemName, oldSystemName) >= 0;
		return sourceRenamed && targetRenamed;
	}

	/** Deletes a system that has no environment left: "true`name" or "false`reason". */
	public static String deleteSystem(String systemId) {
		String name = getSystemName(systemId);
		if (name == null)
			return "false`No such system";
		// Uses the same environments query as the tree, so a system refuses deletion while it has
		// any environment that query lists.
		if (!rows("environments", parseId(systemId)).isEmpty())
			return "false`The system still has environments";
		// The name follows the backtick on success so the caller can say which system was removed.
		return update("deletesystem", parseId(systemId)) == 1 ? "true`" + name : "false`Could not delete the system";
	}

	/** "true" when no system has the name yet (case ignored), else "false". */
	public String validateSystemName(String systemName) {
		// A null name is checked as "".
		return String.valueOf(rows("systembyname", systemName == null ? "" : systemName.trim()).isEmpty());
	}

	/** A name can be edited while no mapping specification refers to it. */
	public static boolean isSystemNameEditable(String systemName) {
		// The name is bound twice, as the query expects; the count arrives in column N as a Number
		// whose exact class depends on the driver.
		return ((Number) rows("mappingsofsystem", systemName, systemName).get(0).get("N")).intValue() == 0;
	}

	public static boolean isSystemEnvNameEditable(String systemName, String environmentName) {
		return ((Number) rows("mappingsofenvironment", systemName, environmentName, systemName, environmentName).get(0).get("N")).intValue() == 0;
	}

	public static boolean isTableNameEditable(String systemName, String environmentName, String tableName) {
		return ((Number) rows("mappingsoftable", systemName, environmentName, tableName, systemName, environmentName, tableName).get(0).get("N")).intValue() == 0;
	}

	public static boolean isColumnNameEditable(String systemName, String environmentName, String tableName, String columnName) {
		// As in the checks above, each set of names is bound twice in the same order, and a count
		// of 0 means the name is free to edit.
		return ((Number) rows("mappingsofcolumn", systemName, environmentName, tableName, columnName, systemName, environmentName, tableName, columnName).get(0).get("N")).intValue() == 0;
	}

	public static boolean tableExists(String systemId, String environmentName, String tableName) {
		return !rows("table", parseId(systemId), environmentName, tableName).isEmpty();
	}

	public static boolean columnExists(String systemId, String environmentName, String tableName, String columnName) {
		return !rows("column", parseId(systemId), environmentName, tableName, columnName).isEmpty();
	}

	/** The column's id (STCM_ID), or "" when the system, environment, table or column is unknown. */
	public static String getColumnId(String systemName, String environmentName, String tableName, String columnName) {
		List<Map<String, Object>> rows = rows("columnbynames", systemName, environmentName, tableName, columnName);
		return rows.isEmpty() ? "" : str(rows.get(0), "STCM_ID");
	}

	/** Succeeds when the system, environment, table and (if given) column all exist. */
	public static RequestStatus checkReportDetails(String systemId, String systemName, String environmentName, String tableName, String columnName) {
		// The system name must equal the stored one exactly, case included, and the environment
		// must exist. For example, system 5 stored as "Sales" with systemName "sales" fails.
		boolean found = systemName != null && systemName.equals(getSystemName(systemId)) && !rows("environment", parseId(systemId), environmentName).isEmpty();
		// The table is checked only when a table name is given, and then the column when one is
		// given too. An empty table name ends the check at system and environment.
		if (found && tableName != null && !tableName.isEmpty())
			found = columnName == null || columnName.isEmpty() ? tableExists(systemId, environmentName, tableName) : columnExists(systemId, environmentName, tableName, columnName);
		return new RequestStatus(found);
	}

	public static boolean hasExistingTables(String systemId, String environmentName) {
		return !rows("tables", parseId(systemId), environmentName).isEmpty();
	}

	public static SystemEnvironmentForm loadSystemEnvironmentForm(String environmentName, String systemId, SystemEnvironmentForm form) {
		List<Map<String, Object>> rows = rows("environment", parseId(systemId), environmentName);
		// When the environment isn't found, the passed form comes back unchanged, so callers see
		// its old fields rather than null.
		return rows.isEmpty() ? form : toForm(rows.get(0), form);
	}

	public static SystemEnvironmentForm loadEnvironmentForm(String environmentName, String systemId, SystemEnvironmentForm form) {
		return loadSystemEnvironmentForm(environmentName, systemId, form);
	}

	public SystemEnvironmentForm loadForm(String environmentName, String systemId, SystemEnvironmentForm form) {
		return loadSystemEnvironmentForm(environmentName, systemId, form);
	}

	public SystemEnvironmentForm loadFormById(int sceId, SystemEnvironmentForm form) {
		// Same lookup by SCE_ID instead of system and name, with the same unchanged-form result
		// when none matches.
		List<Map<String, Object>> rows = rows("environmentbyid", sceId);
		return rows.isEmpty() ? form : toForm(rows.get(0), form);
	}

	/**
	 * Fills the connection details the form lacks from the environment's stored profile (the scan
	 * falls back to the stored user and password itself).
	 */
	public static void prepareSystemEnvironment(SystemEnvironmentForm form) {
		// Only empty or blank fields are filled, so what the caller entered wins over the stored
		// profile.
		SystemEnvironmentForm stored = loadSystemEnvironmentForm(form.getSysEnvironmentName(), form.getSystemId(), new SystemEnvironmentForm());
		if (isEmpty(form.getUrl()))
			form.setUrl(stored.getUrl());
		if (isEmpty(form.getDriverName()))
			form.setDriverName(stored.getDriverName());
		if (isEmpty(form.getDataBaseType()))
			form.setDataBaseType(stored.getDataBaseType());
		if (isEmpty(form.getDBMSInstanceSchema()))
			form.setDBMSInstanceSchema(stored.getDBMSInstanceSchema());
		if (isEmpty(form.getDatabaseOptions()))
			form.setDatabaseOptions(stored.getDatabaseOptions());
	}

	/** SAP: the stored profile plus the manual table list chosen for this load. */
	public static void prepareSapEnvironment(SystemEnvironmentForm form, String sapTables) {
		prepareSystemEnvironment(form);
		// A blank table list keeps the stored one that prepareSystemEnvironment copied in.
		if (!isEmpty(sapTables))
			form.setSapManualTables(sapTables);
	}

	/** The scan options of the stored profile (schema, database options) into the form. */
	public static void refreshOptions(SystemEnvironmentForm form) {
		// Unlike prepareSystemEnvironment, this leaves the URL and driver as they are.
		SystemEnvironmentForm stored = loadSystemEnvironmentForm(form.getSysEnvironmentName(), form.getSystemId(), new SystemEnvironmentForm());
		if (isEmpty(form.getDBMSInstanceSchema()))
			form.setDBMSInstanceSchema(stored.getDBMSInstanceSchema());
		if (isEmpty(form.getDatabaseOptions()))
			form.setDatabaseOptions(stored.getDatabaseOptions());
		if (isEmpty(form.getDataBaseType()))
			form.setDataBaseType(stored.getDataBaseType());
	}

	private static boolean isEmpty(String value) {
		return value == null || value.trim().isEmpty();
	}

	/** "true`message" when the driver connects to the URL with the credentials, else "false`error". */
	public static String testJdbcConnection(String driverName, String url, String userName, String password, String databaseOptions) {
		Connection connection = null;
		try {
			// The SSL properties are set only when the OracleEnableSSLConnection option parses as
			// true, and the finally block resets them on every path.
			if (ApplicationUtil.parseBoolean(ApplicationUtil.getDatabaseOption(databaseOptions, "OracleEnableSSLConnection"), false))
				ApplicationUtil.setOracleSSLSystemProperties(databaseOptions);
			// A null user or password is sent as "".
			connection = ADSConnectionPool.getQuickConnection(driverName, url, userName == null ? "" : userName, password == null ? "" : password);
			return "true`Connection successful";
		} catch (Throwable e) {
			logger.log(Priority.WARN, "Test connection to " + url + " failed: " + e);
			return "false`" + (e.getMessage() == null ? e.toString() : e.getMessage());
		} finally {
			ApplicationUtil.resetOracleSSLSystemProperties();
			ADSConnectionPool.releaseQuickConnection(connection);
		}
	}

	/**
	 * SAP: the application server's gateway port (3300 + system number) must accept a connection
	 * within five seconds.
	 */
	public static String testSapConnection(DBHelper dbHelper) {
		// Example: system number "00" gives port 3300 and "12" gives 3312. A number that doesn't
		// parse uses the fallback 0, so 3300.
		int port = 3300 + ApplicationUtil.parseInt(dbHelper.getSystemNumber(), 0);
		try (java.net.Socket socket = new java.net.Socket()) {
			// Only reachability is probed, with no logon, and try-with-resources closes the socket
			// either way.
			socket.connect(new java.net.InetSocketAddress(dbHelper.getIpAddress(), port), 5000);
			return "true`Connection successful";
		} catch (Exception e) {
			return "false`Could not reach SAP system " + dbHelper.getIpAddress() + ":" + port + " (" + e.getMessage() + ")";
		}
	}

	/** Hive through beeline run over SSH on the cluster host: "show databases" must succeed. */
	public static String testBeelineConnection(String authenticationType, Map<String, String> properties) {
		// Copies the map's url, userName, password, ipAddress, kerberosPrincipal and sshPort
		// (fallback 22) into the properties the session is opened with.
		DBProperties dbProperties = new DBProperties();
		dbProperties.setUrl(properties.get("url"));
		dbProperties.setUserName(properties.get("userName"));
		dbProperties.setSecretCode(properties.get("password"));
		dbProperties.setDatabaseHost(properties.get("ipAddress"));
		dbProperties.setKerberosPrincipal(properties.get("kerberosPrincipal"));
		dbProperties.setSshPort(ApplicationUtil.parseInt(properties.get("sshPort"), 22));
		return BeelineRunner.getInstance().testConnection(BeelineSession.create(dbProperties));
	}

	/** By authentication type: beeline over SSH for "Beeline", else a JDBC connection. */
	public static String testConnection(String authenticationType, Map<String, String> properties) {
		// "Beeline" matches after trimming and in any case. Every other type, null included, goes
		// to JDBC with the driverName, url, userName, password and databaseOptions entries.
		if (authenticationType != null && "Beeline".equalsIgnoreCase(authenticationType.trim()))
			return testBeelineConnection(authenticationType, properties);
		return testJdbcConnection(properties.get("driverName"), properties.get("url"), properties.get("userName"), properties.get("password"), properties.get("databaseOptions"));
	}

	/** The URL of the form with its placeholders replaced. */
	private static String url(SystemEnvironmentForm form) {
		String url = form.getUrl() == null ? "" : form.getUrl();
		String[][] values = { { "PASSWORD", form.getSecretCode() }, { "USERNAME", form.getUserName() }, { "HOSTNAME", form.getIpAddress() },
				{ "PORT", form.getPort() }, { "DATABASE", form.getDBMSName() } };
		for (String[] value : values) {
			String replacement = value[1] == null ? "" : value[1];
			url = url.replace("%" + value[0] + "%", replacement).replace("%" + value[0].toLowerCase() + "%", replacement);
		}
		return url;
	}

	private static Connection connect(SystemEnvironmentForm form) throws Exception {
		// The URL is built with its placeholders filled in, and a null user or password is sent as
		// "".
		return ADSConnectionPool.getQuickConnection(form.getDriverName(), url(form), form.getUserName() == null ? "" : form.getUserName(),
				form.getSecretCode() == null ? "" : form.getSecretCode());
	}

	/** Whether the form's connection details (with its user and password) connect. */
	public boolean isConnectionValid(SystemEnvironmentForm form) {
		SystemEnvironmentForm stored = loadSystemEnvironmentForm(form.getSysEnvironmentName(), form.getSystemId(), new SystemEnvironmentForm());
		// Without a URL on the form, the stored profile is tested instead, but with the user and
		// password entered on the form.
		if (isEmpty(form.getUrl())) {
			stored.setUserName(form.getUserName());
			stored.setSecretCode(form.getSecretCode());
			form = stored;
		}
		return isFormConnectionAvailable(form);
	}

	/** Whether the environment's stored profile connects. */
	public boolean isConnectionValid(String systemId, String environmentName) {
		return isEnvironmentConnectionAvailable(systemId, environmentName);
	}

	public boolean isEnvironmentConnectionAvailable(String systemId, String environmentName) {
		// Tests the profile exactly as stored, its own user and password included.
		return isFormConnectionAvailable(loadSystemEnvironmentForm(environmentName, systemId, new SystemEnvironmentForm()));
	}

	public boolean isConnectionAvailable(String systemId, String environmentName, String userName, String password) {
		SystemEnvironmentForm form = loadSystemEnvironmentForm(environmentName, systemId, new SystemEnvironmentForm());
		form.setUserName(userName);
		form.setSecretCode(password);
		return isFormConnectionAvailable(form);
	}

	public boolean isFormConnectionAvailable(SystemEnvironmentForm form) {
		// With no URL there is nothing to connect to, so false comes back at once.
		if (isEmpty(form.getUrl()))
			return false;
		Connection connection = null;
		try {
			connection = connect(form);
			return connection != null;
		} catch (Throwable e) {
			// Any failure, driver errors included, is logged as a warning and gives false; the
			// connection is released in every case.
			logger.log(Priority.WARN, "Environment " + form.getSysEnvironmentName() + " does not connect: " + e);
			return false;
		} finally {
			ADSConnectionPool.releaseQuickConnection(connection);
		}
	}

	/** The objects of two lists as the comma separated text of a selection list. */
	public static String buildDBObjectList(List first, List second) {
		StringBuilder text = new StringBuilder();
		// Null lists are skipped. For example, [A, B] and [C] give "A,B,C", and two empty lists
		// give "".
		for (List list : new List[] { first, second })
			if (list != null)
				for (Object item : list)
					text.append(text.length() > 0 ? "," : "").append(item);
		return text.toString();
	}

	/**
	 * The schemas of the form's database: schema name -> number of tables and views in it. A scan
	 * type "single" lists only the form's own schema when it names one.
	 */
	public Map<String, Integer> getSchemaMap(SystemEnvironmentForm form, String scanType) {
		// A TreeMap, so schemas come back sorted by name.
		Map<String, Integer> schemas = new TreeMap<String, Integer>();
		Connection connection = null;
		ResultSet rs = null;
		try {
			connection = connect(form);
			DatabaseMetaData meta = connection.getMetaData();
			rs = meta.getSchemas();
			while (rs.next())
				schemas.put(rs.getString("TABLE_SCHEM"), 0);
			// The schema result set is released before rs is reused for getTables.
			ADSConnectionPool.release(rs);
			rs = meta.getTables(null, null, "%", new String[] { "TABLE", "VIEW" });
			while (rs.next()) {
				String schema = rs.getString("TABLE_SCHEM");
				// Tables reported without a schema are not counted.
				if (schema != null)
					schemas.put(schema, schemas.getOrDefault(schema, 0) + 1);
			}
		} catch (Throwable e) {
			// A failure is only logged; the map keeps whatever was read before it, possibly
			// nothing.
			logger.log(Priority.ERROR, "Could not list the schemas of " + form.getSysEnvironmentName(), e);
		} finally {
			ADSConnectionPool.release(rs);
			ADSConnectionPool.releaseQuickConnection(connection);
		}
		// "single" narrows the map to the form's schema only when the database reported that
		// schema. Otherwise every schema stays, so a misspelt schema name gives the full list.
		if ("single".equals(scanType) && !isEmpty(form.getDBMSInstanceSchema()) && schemas.containsKey(form.getDBMSInstanceSchema()))
			schemas.keySet().retainAll(java.util.Collections.singleton(form.getDBMSInstanceSchema()));
		return schemas;
	}

	/** The schema map for a metadata scan with the scan user of the form. */
	public Map<String, Integer> getSchemaMap(SystemEnvironmentForm form, String scanType, String purpose) {
		return getSchemaMap(form, scanType);
	}

	/**
	 * The selection key of a scanned object: "TABLE (SCHEMA)", with "(VIEW)" or "(SYNONYM)"
	 * appended for those types, as the scan lists show them; "SCHEMA.TABLE" is the same object.
	 */
	private static boolean selected(List metaDataList, String schema, String table, String type) {
		// A null list selects every object.
		if (metaDataList == null)
			return true;
		// Example for table ORDERS in schema SALES: "SALES.ORDERS" and "ORDERS (SALES)" match,
		// "ORDERS" without a bracket matches ORDERS in any schema, and "ORDERS (HR)" does not.
		String qualified = schema == null || schema.isEmpty() ? table : schema + "." + table;
		for (Object item : metaDataList) {
			String entry = String.valueOf(item).trim();
			String name = entry.indexOf('(') > 0 ? entry.substring(0, entry.indexOf('(')).trim() : entry;
			String owner = entry.indexOf('(') > 0 && entry.indexOf(')') > entry.indexOf('(') ? entry.substring(entry.indexOf('(') + 1, entry.indexOf(')')).trim() : null;
			// A (VIEW) or (SYNONYM) suffix names a type, not a schema, so it is dropped. "ORDERS
			// (VIEW)" then matches only an ORDERS without a schema, because the entry still
			// contains a bracket.
			if (owner != null && (owner.equals("VIEW") || owner.equals("SYNONYM")))
				owner = null;
			if (entry.equalsIgnoreCase(qualified) || (name.equalsIgnoreCase(table) && (owner == null ? schema == null || schema.isEmpty() || entry.indexOf('(') < 0 : owner.equalsIgnoreCase(schema))))
				return true;
		}
		return false;
	}

	/**
	 * Reads the metadata of the environment's database (the form's user and password when given,
	 * else the stored ones): tables, views and synonyms of the form's schema (all schemas when it
	 * names none), restricted to the selected objects when a list is given. Without deferScan the
	 * columns with their keys (and comments when asked) are read too.
	 */
	public DBEnvironment getEnvironment(String systemId, String environmentName, SystemEnvironmentForm form, List metaDataList, boolean deferScan, boolean withComments, String userId) {
		// The stored profile supplies the URL, driver and database type. The form overrides only
		// user and password, and only when it names a user.
		SystemEnvironmentForm profile = loadSystemEnvironmentForm(environmentName, systemId, new SystemEnvironmentForm());
		if (form != null && !isEmpty(form.getUserName())) {
			profile.setUserName(form.getUserName());
			profile.setSecretCode(form.getSecretCode());
		}
		// The schema filter is the form's schema unless blank or "All", else the profile's under
		// the same rule, else null, which getTables takes as no schema restriction.
		String schemaFilter = form != null && !isEmpty(form.getDBMSInstanceSchema()) && !"All".equals(form.getDBMSInstanceSchema()) ? form.getDBMSInstanceSchema()
				: (isEmpty(profile.getDBMSInstanceSchema()) || "All".equals(profile.getDBMSInstanceSchema()) ? null : profile.getDBMSInstanceSchema());
		List<String> types = new ArrayList<String>();
		// A display flag of "0" drops that object type, and a null form keeps tables, views and
		// synonyms.
		if (form == null || !"0".equals(form.getTableDisplayFlag()))
			types.add("TABLE");
		if (form == null || !"0".equals(form.getViewDisplayFlag()))
			types.add("VIEW");
		if (form == null || !"0".equals(form.getSynonymDisplayFlag()))
			types.add("SYNONYM");
		DBEnvironment environment = new DBEnvironment(environmentName);
		environment.setEnvironmentType(DBEnvironment.DatabaseType.getDatabaseType(profile.getDataBaseType()));
		environment.setDatabseType(profile.getDataBaseType());
		environment.setEnvironmentId(profile.getSce_id());
		environment.setRefreshedBy(userId);
		// The DBSystem is built so the environment is attached to its system; its id comes from
		// parseId and its name from the profile.
		DBSystem system = new DBSystem(parseId(systemId));
		system.setSystemName(profile.getSystemName());
		system.addEnvironment(environment);
		Calendar now = Calendar.getInstance();
		Connection connection = null;
		ResultSet rs = null;
		try {
			connection = connect(profile);
			DatabaseMetaData meta = connection.getMetaData();
			// The table name pattern "%" takes every name within the schema filter and types.
			rs = meta.getTables(null, schemaFilter, "%", types.toArray(new String[0]));
			List<DBTable> tables = new ArrayList<DBTable>();
			while (rs.next()) {
				String schema = rs.getString("TABLE_SCHEM");
				String name = rs.getString("TABLE_NAME");
				String type = rs.getString("TABLE_TYPE");
				// INFORMATION_SCHEMA objects, in any case, are always skipped, as are objects the
				// selection list doesn't name.
				if ("INFORMATION_SCHEMA".equalsIgnoreCase(schema) || !selected(metaDataList, schema, name, type))
					continue;
				// Tables with a schema are named "SCHEMA.TABLE" and keep the bare name as the
				// actual name, which readColumns queries with. Without a schema, the default
				// schema constant is stored.
				DBTable table = new DBTable(schema == null || schema.isEmpty() ? name : schema + "." + name);
				table.setSchemaName(schema == null || schema.isEmpty() ? ApplicationConstants.DEFAULT_SCHEMA_NAME : schema);
				table.setActualTableName(name);
				// Any type other than VIEW or SYNONYM, compared in any case, is stored as TABLE.
				table.setTableType("VIEW".equalsIgnoreCase(type) ? DBTable.TableType.VIEW : "SYNONYM".equalsIgnoreCase(type) ? DBTable.TableType.SYNONYM : DBTable.TableType.TABLE);
				if (withComments)
					table.setTableComments(rs.getString("REMARKS"));
				table.setCreatedBy(userId);
				table.setCreatedDateTime(now);
				table.setLastModifiedBy(userId);
				table.setLastModifiedDateTime(now);
				table.setValid(true);
				tables.add(table);
			}
			// Every table row is read and the result set released before the per-table column
			// queries run on the same metadata object.
			ADSConnectionPool.release(rs);
			rs = null;
			for (DBTable table : tables) {
				// With deferScan the tables are added without columns.
				if (!deferScan)
					readColumns(meta, table, withComments, userId, now);
				environment.addTable(table);
			}
		} catch (Throwable e) {
			logger.log(Priority.ERROR, "Scan of environment " + environmentName + " failed", e);
			// Failures, driver errors included, are logged and rethrown with the cause's message,
			// so no partly read environment is returned.
			throw new IllegalStateException("Could not read the metadata of " + environmentName + ": " + e.getMessage(), e);
		} finally {
			ADSConnectionPool.release(rs);
			ADSConnectionPool.releaseQuickConnection(connection);
		}
		return environment;
	}

	private static void readColumns(DatabaseMetaData meta, DBTable table, boolean withComments, String userId, Calendar now) throws SQLException {
		// The default schema constant maps back to null, which the metadata calls take as no
		// schema restriction.
		String schema = ApplicationConstants.DEFAULT_SCHEMA_NAME.equals(table.getSchemaName()) ? null : table.getSchemaName();
		String name = table.getActualTableName();
		List<String> keys = new ArrayList<String>();
		Map<String, String[]> foreignKeys = new HashMap<String, String[]>();
		try (ResultSet rs = meta.getPrimaryKeys(null, schema, name)) {
			while (rs.next())
				keys.add(rs.getString("COLUMN_NAME"));
		}
		// Imported keys are requested only for plain tables, not for views or synonyms.
		if (table.getTableType() == DBTable.TableType.TABLE)
			try (ResultSet rs = meta.getImportedKeys(null, schema, name)) {
				while (rs.next())
					foreignKeys.put(rs.getString("FKCOLUMN_NAME"), new String[] { rs.getString("PKTABLE_NAME"), rs.getString("PKCOLUMN_NAME") });
			}
		try (ResultSet rs = meta.getColumns(null, schema, name, "%")) {
			// Insert order counts from 1 in the order the driver returns the columns.
			int order = 1;
			while (rs.next()) {
				String columnName = rs.getString("COLUMN_NAME");
				DBColumn column = new DBColumn(columnName);
				column.setDatatype(rs.getString("TYPE_NAME"));
				// COLUMN_SIZE fills both length and precision, and DECIMAL_DIGITS gives the scale.
				column.setLength(rs.getString("COLUMN_SIZE"));
				column.setPrecision(rs.getString("COLUMN_SIZE"));
				column.setScale(rs.getString("DECIMAL_DIGITS"));
				// Only columnNoNulls makes a column not nullable; columnNullableUnknown counts as
				// nullable.
				column.setNullableFlag(rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls);
				column.setDBDefaultValue(rs.getString("COLUMN_DEF"));
				// Primary key membership is by exact column name.
				column.setPrimaryKeyFlag(keys.contains(columnName));
				String[] fk = foreignKeys.get(columnName);
				if (fk != null) {
					column.setForeignKeyFlag(true);
					column.setForeignKeyTableName(fk[0]);
					column.setForeignKeyColumnName(fk[1]);
				}
				if (withComments)
					column.setColumnComments(rs.getString("REMARKS"));
				column.setInsertOrder(order++);
				column.setCreatedBy(userId);
				column.setCreatedDatetime(now);
				column.setLastModifiedBy(userId);
				column.setLastModifiedDatetime(now);
				column.setValid(true);
				column.setTable(table);
				table.addColumn(column);
			}
		}
	}

	/** SAP: the tables named in the form's manual table list, without columns. */
	public DBEnvironment getEnvironment(SystemEnvironmentForm form, List metaDataList, boolean deferScan, String userId) {
		// The tables come from the form's manual list rather than from a database connection, so
		// they carry no columns, schema or timestamps.
		DBEnvironment environment = new DBEnvironment(form.getSysEnvironmentName());
		environment.setEnvironmentType(DBEnvironment.DatabaseType.SAP);
		environment.setRefreshedBy(userId);
		DBSystem system = new DBSystem(parseId(form.getSystemId()));
		system.addEnvironment(environment);
		// Split on the field delimiter taken literally, with "," as default. For example, "T1;T2"
		// with delimiter ";" gives T1 and T2, and blank entries are skipped.
		String delimiter = isEmpty(form.getFieldDelimiter()) ? "," : form.getFieldDelimiter();
		if (form.getSapManualTables() != null)
			for (String name : form.getSapManualTables().split(java.util.regex.Pattern.quote(delimiter))) {
				if (name.trim().isEmpty() || !selected(metaDataList, null, name.trim(), "TABLE"))
					continue;
				DBTable table = new DBTable(name.trim());
				table.setCreatedBy(userId);
				table.setLastModifiedBy(userId);
				table.setValid(true);
				environment.addTable(table);
			}
		return environment;
	}

	/** Each system with its number of environments, tables and columns. */
	public List<Map<String, Object>> getMetadataSummary() {
		return rows("metadatasummary");
	}

	/**
	 * "children" tells the tree whether the node can be expanded, and it is false only for
	 * columns.
	 */
	private static JSONObject node(String id, String text, String type, boolean children) {
		JSONObject node = new JSONObject();
		node.put("id", id);
		node.put("text", text);
		node.put("type", type);
		node.put("children", children);
		return node;
	}

	/**
	 * The children of a metadata tree node as JSON: systems under the root (no type), the
	 * environments of a SYSTEM (node id = system id), the tables of an ENVIRONMENT (node id = SCE_ID)
	 * and the columns of a TABLE (node id = STM_ID).
	 */
	public static JSONArray childNodes(String nodeId, String type, String loggedUser, String envType, String databaseType) {
		JSONArray nodes = new JSONArray();
		// A null, empty or "ROOT" type lists the systems, while an unknown type gives an empty
		// array.
		if (type == null || type.isEmpty() || "ROOT".equalsIgnoreCase(type)) {
			for (Map<String, Object> row : rows("systems"))
				nodes.put(node(str(row, "SYSTEM_ID"), str(row, "SYSTEM_NAME"), "SYSTEM", true));
		} else if ("SYSTEM".equalsIgnoreCase(type)) {
			// Environment nodes carry their database type, table nodes their table type and column
			// nodes their datatype as extra JSON fields.
			for (Map<String, Object> row : rows("environments", parseId(nodeId)))
				nodes.put(node(str(row, "SCE_ID"), str(row, "SYSTEM_ENVIRONMENT_NAME"), "ENVIRONMENT", true).put("databaseType", str(row, "DATABASE_TYPE")));
		} else if ("ENVIRONMENT".equalsIgnoreCase(type)) {
			for (Map<String, Object> row : rows("tablesofenvironment", parseId(nodeId)))
				nodes.put(node(str(row, "STM_ID"), str(row, "TABLE_NAME"), "TABLE", true).put("tableType", str(row, "TABLE_TYPE")));
		} else if ("TABLE".equalsIgnoreCase(type)) {
			for (Map<String, Object> row : rows("columnsoftable", parseId(nodeId)))
				nodes.put(node(str(row, "STCM_ID"), str(row, "COLUMN_NAME"), "COLUMN", false).put("datatype", str(row, "COLUMN_DATATYPE")));
		}
		return nodes;
	}

	public static JSONArray childNodesByConfig(String nodeId, String type, String loggedUser, String envType, String databaseType) {
		return childNodes(nodeId, type, loggedUser, envType, databaseType);
	}

	private static String xml(String text) {
		// & is replaced first, so the entities added for <, > and quotes are not escaped a second
		// time.
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Systems, environments and tables as the XML of a tree (items with id and text). */
	public String buildXml(List dataStewardIdList) {
		// Item ids get S_, E_ and T_ prefixes, so system, environment and table ids with the same
		// number stay distinct within one tree.
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><tree id=\"0\">");
		for (Map<String, Object> system : rows("systems")) {
			out.append("<item id=\"S_").append(str(system, "SYSTEM_ID")).append("\" text=\"").append(xml(str(system, "SYSTEM_NAME"))).append("\">");
			// The raw SYSTEM_ID and SCE_ID values are bound as they came back, giving one
			// environments query per system and one tables query per environment.
			for (Map<String, Object> env : rows("environments", system.get("SYSTEM_ID"))) {
				out.append("<item id=\"E_").append(str(env, "SCE_ID")).append("\" text=\"").append(xml(str(env, "SYSTEM_ENVIRONMENT_NAME"))).append("\">");
				for (Map<String, Object> table : rows("tablesofenvironment", env.get("SCE_ID")))
					out.append("<item id=\"T_").append(str(table, "STM_ID")).append("\" text=\"").append(xml(str(table, "TABLE_NAME"))).append("\"/>");
				out.append("</item>");
			}
			out.append("</item>");
		}
		return out.append("</tree>").toString();
	}

	public String buildConfigTreeXml(String userId) {
		return buildXml(null);
	}

	/** The systems with their active environments (for JSON). */
	public static List<SystemDetailsVO> getAllSystemEnvironments() {
		List<SystemDetailsVO> systems = getSystems();
		// A static method, so it makes an instance to reach getEnvironments.
		EnvironmentLister lister = new EnvironmentLister();
		for (SystemDetailsVO system : systems)
			system.setEnvList(lister.getEnvironments(system.getSystemId(), true));
		return systems;
	}

	private static JSONObject json(Map<String, Object> row) {
		JSONObject json = new JSONObject();
		for (Map.Entry<String, Object> entry : row.entrySet())
			json.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
		return json;
	}

	/** A column's stored properties, by column name; empty when the column is not in the environment. */
	public static JSONObject getColumnProperties(String columnId, String sceId) {
		// Both ids go through parseId, so an unparsable one is bound as -1.
		List<Map<String, Object>> rows = rows("columnproperties", parseId(columnId), parseId(sceId));
		return rows.isEmpty() ? new JSONObject() : json(rows.get(0));
	}

	private static String levelKey(ConsolidatedDataDictionaryRequest request) {
		// SYSTEM filters on SYSTEM_ID and TABLE on STM_ID. Every other level, SCHEMA and
		// ENVIRONMENT included, filters on SCE_ID.
		switch (request.level) {
		case SYSTEM:
			return "SYSTEM_ID";
		case TABLE:
			return "STM_ID";
		default:
			return "SCE_ID";
		}
	}

	/**
	 * The columns of a system, environment (or one schema of it) or table with their table and
	 * environment, one page (rowCount rows skipped, pageSize rows), filtered by the search criteria
	 * (column label -> text contained, case ignored).
	 */
	public static JSONArray getConsolidatedDataDictionary(ConsolidatedDataDictionaryRequest request, Optional<Map<String, String>> searchCriteria) {
		JSONArray result = new JSONArray();
		long skipped = 0;
		// The whole dictionary of active (1) or archived (0) environments is read, then filtered
		// and paged in memory.
		for (Map<String, Object> row : rows("datadictionary", request.isArchiveEnv ? 0 : 1)) {
			if (((Number) row.get(levelKey(request))).intValue() != request.objectId)
				continue;
			// The schema test applies at SCHEMA level or whenever a schema name is given, but only
			// a non-null name filters, compared case ignored.
			if (request.level == ConsolidatedDataDictionaryRequest.Level.SCHEMA || !isEmpty(request.schemaName))
				if (request.schemaName != null && !request.schemaName.equalsIgnoreCase(str(row, "SCHEMA_NAME")))
					continue;
			boolean matches = true;
			// Every criterion with a value must be contained in its column, case ignored. A
			// criterion naming an absent column compares against "" and so fails.
			if (searchCriteria != null && searchCriteria.isPresent())
				for (Map.Entry<String, String> criterion : searchCriteria.get().entrySet())
					if (criterion.getValue() != null && !str(row, criterion.getKey().toUpperCase()).toUpperCase().contains(criterion.getValue().toUpperCase()))
						matches = false;
			// skipped grows only for rows that passed every filter, because || stops before it on
			// a non-match. With rowCount 50 and pageSize 25, the 51st to 75th matching rows are
			// returned.
			if (!matches || skipped++ < request.rowCount)
				continue;
			result.put(json(row));
			if (result.length() >= request.pageSize)
				break;
		}
		return result;
	}

	/** Counts of environments, schemas, tables, views and columns under the requested object. */
	public static JSONArray getMetadataStatistics(ConsolidatedDataDictionaryRequest request) {
		java.util.Set<String> environments = new java.util.HashSet<String>(), schemas = new java.util.HashSet<String>(), tables = new java.util.HashSet<String>(), views = new java.util.HashSet<String>();
		int columns = 0;
		for (Map<String, Object> row : rows("datadictionary", request.isArchiveEnv ? 0 : 1)) {
			// Uses the same level and schema filter as the data dictionary, without search
			// criteria.
			if (((Number) row.get(levelKey(request))).intValue() != request.objectId || (!isEmpty(request.schemaName) && !request.schemaName.equalsIgnoreCase(str(row, "SCHEMA_NAME"))))
				continue;
			environments.add(str(row, "SCE_ID"));
			// Schemas are counted per environment, so one schema name in two environments counts
			// twice.
			schemas.add(str(row, "SCE_ID") + "/" + str(row, "SCHEMA_NAME"));
			("VIEW".equalsIgnoreCase(str(row, "TABLE_TYPE")) ? views : tables).add(str(row, "STM_ID"));
			// Each dictionary row counts as one column. Tables and views count distinct STM_IDs by
			// TABLE_TYPE, with anything but VIEW counted as a table.
			columns++;
		}
		JSONArray statistics = new JSONArray();
		statistics.put(new JSONObject().put("name", "Environments").put("count", environments.size()));
		statistics.put(new JSONObject().put("name", "Schemas").put("count", schemas.size()));
		statistics.put(new JSONObject().put("name", "Tables").put("count", tables.size()));
		statistics.put(new JSONObject().put("name", "Views").put("count", views.size()));
		statistics.put(new JSONObject().put("name", "Columns").put("count", columns));
		return statistics;
	}

	/**
	 * The columns flagged as sensitive (SDI) of a system or environment, optionally of one SDI
	 * classification, filtered by search texts, from fromIndex to toIndex: {total_count, pos, rows}.
	 */
	public JSONObject getSensitiveDataColumns(SystemManagerSearchRequest request) {
		JSONArray rows = new JSONArray();
		int total = 0;
		for (Map<String, Object> row : rows("sensitivecolumns")) {
			// An id of 0 or less in the request means no filter on that level.
			if (request.getSystemId() > 0 && ((Number) row.get("SYSTEM_ID")).longValue() != request.getSystemId())
				continue;
			if (request.getEnvironmentId() > 0 && ((Number) row.get("SCE_ID")).longValue() != request.getEnvironmentId())
				continue;
			// With a class given, a row whose classification doesn't parse takes the fallback -1.
			if (request.getSdiClassId() != null && ApplicationUtil.parseLong(str(row, "SDI_CLASSIFICATION_ID"), -1L) != request.getSdiClassId())
				continue;
			boolean matches = true;
			if (request.getSearchTextParams() != null)
				for (Map.Entry<String, String> criterion : request.getSearchTextParams().entrySet())
					if (criterion.getValue() != null && !str(row, criterion.getKey().toUpperCase()).toUpperCase().contains(criterion.getValue().toUpperCase()))
						matches = false;
			if (!matches)
				continue;
			// total counts every match, while only positions from fromIndex up to but not
			// including toIndex are returned. From 0 to 20 returns the first 20, and total still
			// counts them all.
			if (total >= request.getFromIndex() && total < request.getToIndex())
				rows.put(json(row));
			total++;
		}
		return new JSONObject().put("total_count", total).put("pos", request.getFromIndex()).put("rows", rows);
	}

	/** The empty data dictionary template: the sheets and header rows of the data dictionary download, without rows. */
	public Workbook buildTemplateWorkbook() {
		// Built with a new, empty UserDetails, system id 0 and every flag false.
		return new com.brivonix.systemmanager.util.SystemEnvironmentHelper(new UserDetails()).dataDictionaryDownload(0, false, false, false, false, false);
	}

	/** As buildTemplateWorkbook (DownloadServlet.downloadTemplate). */
	public Workbook buildWorkbook() {
		return buildTemplateWorkbook();
	}

	/** The id of the system named (its id when an id is given); the name itself when there is no such system (KeyValueAction). */
	public String getSystemId(String systemName) {
		// A null or all-digit value is returned as given, untrimmed, so " 42 " comes back as " 42
		// ".
		if (systemName == null || systemName.trim().matches("\\d+")) {
			return systemName;
		}
		String id = RepositorySql.value("sm.sys.idByName", systemName.trim());
		// An unknown name comes back unchanged.
		return id == null ? systemName : id;
	}

	/**
	 * Gives a configured key (its default value) to the system manager tables or columns of the
	 * key's scope (an environment, a system, or all when it names none) that lack it.
	 */
	public static RequestStatus updateKeyValueAssignments(String kvId) {
		// The four object type ids are parsed from their text constants.
		int table = Integer.parseInt(AMMObjectTypes.SM_TABLE_ID), column = Integer.parseInt(AMMObjectTypes.SM_COLUMN_ID);
		int environment = Integer.parseInt(AMMObjectTypes.SM_ENVIRONMENT_ID), system = Integer.parseInt(AMMObjectTypes.SM_SYSTEM_ID);
		// Each statement gets the key id, the object type to assign it to, and the environment and
		// system type ids.
		int tables = update("assignkeytotables", parseId(kvId), table, environment, system);
		int columns = update("assignkeytocolumns", parseId(kvId), column, environment, system);
		// Success needs both statements to run, and a failed one (-1) adds 0 to the total. For
		// example, 5 tables and a failed column step give false with 5.
		RequestStatus status = new RequestStatus(tables >= 0 && columns >= 0);
		status.setUserObject(Integer.valueOf(Math.max(tables, 0) + Math.max(columns, 0)));
		return status;
	}
}
