/*
 * Serves the mapping screens from the repository. Reads go through rows, first and value, which
 * take a pooled connection, run the statement stored under SQL plus a short key, and return rows
 * as maps from upper-cased column label to value; writes go through exec, insert, execText and
 * insertText the same way, each call on its own connection. Rows become value objects in the to…Vo
 * converters, and text() turns each value into a string. Versions of a mapping share one name in a
 * project: createMapVersion, copyMapping and the status updates set the other versions passive
 * before adding or activating one, and publish, baseline, merge and the imports build on them.
 * Specification fields resolve through GRID_FIELDS, so only column names from that fixed table
 * reach generated SQL.
 */
package com.brivonix.mappingmanager.util;

import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;

import com.ads.api.beans.email.EmailContext;
import com.ads.api.util.EmailUtil;
import com.ads.forms.MappingManagerForm;
import com.brivonix.mappingmanager.dao.MappingSpecDao;
import com.brivonix.mappingmanager.vo.ImpactAnalysis;
import com.brivonix.mappingmanager.vo.MappingChangedLogVo;
import com.brivonix.mappingmanager.vo.MappingDocVo;
import com.brivonix.mappingmanager.vo.MappingMailNotificationVO;
import com.brivonix.mappingmanager.vo.MappingSpecificationVo;
import com.brivonix.mappingmanager.vo.MappingVo;
import com.brivonix.mappingmanager.vo.MessageVo;
import com.brivonix.mappingmanager.vo.SubjectVo;
import com.brivonix.resourcemanager.dao.CommonDao;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationSettingsVO;
import com.brivonix.util.RequestStatus;

import lombok.SneakyThrows;
import unnamed.MappingXmlReader;
import unnamed.MapAssignment;
import unnamed.MappingUserEntry;
import unnamed.SqlResourceLoader;

/**
 * The mapping manager's service layer: projects' subjects, mappings and their versions, the
 * specification rows, tabs, documents, assignments, change log, locks, copy/move/merge, publish,
 * baseline, exports and the mails that go with them. Pieces the DAO already holds
 * ({@link MappingSpecDao}) are passed through; the rest reads and writes the repository by the SQL
 * keys com.brivonix.mappingmanager.util.mappinghelper.* of mapping.properties.
 */
public class MappingHelper {
	public static final Logger logger = Logger.getLogger(MappingHelper.class);
	/**
	 * Prefix joined to each short key passed to rows, value, exec and insert, e.g. "mapname" runs
	 * the statement stored under SQL + "mapname"; a renamed key must be renamed in the SQL
	 * resources too.
	 */
	private static final String SQL = "com.brivonix.mappingmanager.util.mappinghelper.";
	/** Roles a mapping is assigned to, in the order the assignment tab shows them. */
	public static final String[] RESPONSIBLES = { "Mapping Designer", "Mapping Approver", "Mapping ETL Developer", "Mapping Tester" };

	/**
	 * The user served by this instance. It is passed to the DAO for the overview-tab edits,
	 * recorded as the creator of baseline versions and promotions, and when null, projects() lists
	 * every project.
	 */
	public UserDetails userDetails;
	public Connection connection;
	/**
	 * Comma-separated grid ids of the columns shown in the grid. mappingWorkbook exports only
	 * these columns, or all fields when the value is null or blank; an entry may carry a ':'
	 * suffix, which specSheet drops.
	 */
	public String gridVisibleColumns;
	/**
	 * Same form as gridVisibleColumns; getVisibleColumnRows reads this field instead.
	 */
	public String visibleColumns;

	public MappingHelper() {
	}

	public MappingHelper(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	// ---------------------------------------------------------------- repository access

	/** Rows of the query under key SQL + name, each a map from upper-cased column label to value. */
	@SneakyThrows
	static List<Map<String, Object>> rows(String name, Object... args) {
		// These are declared outside the try so the finally block can return whatever was opened
		// to the pool, even when prepare or execute throws; @SneakyThrows lets the SQLException
		// leave unchecked.
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		try {
			con = ADSConnectionPool.getConnection();
			ps = con.prepareStatement(SqlResourceLoader.getSql(SQL + name));
			bind(ps, args);
			rs = ps.executeQuery();
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				// JDBC columns are 1-based, so the loop runs from 1 to the column count inclusive.
				for (int i = 1; i <= md.getColumnCount(); i++) {
					Object v = rs.getObject(i);
					// CLOB values are read as text while the result set is still open, so callers
					// always receive a String and never a Clob tied to a connection that has gone
					// back to the pool.
					if (v instanceof java.sql.Clob) {
						v = rs.getString(i);
					}
					// Labels are upper-cased with the root locale, so lookups such as text(r,
					// "MAP_ID") work in whatever case the driver reports. The LinkedHashMap keeps
					// the select order, which value() and statistics() depend on.
					row.put(md.getColumnLabel(i).toUpperCase(Locale.ROOT), v);
				}
				out.add(row);
			}
		} finally {
			ADSConnectionPool.release(rs, ps, con);
		}
		return out;
	}

	/**
	 * Runs the whole query and keeps the first row. It returns null rather than an empty map when
	 * nothing matched, so callers test for null.
	 */
	static Map<String, Object> first(String name, Object... args) {
		List<Map<String, Object>> r = rows(name, args);
		return r.isEmpty() ? null : r.get(0);
	}

	/** The first column of the first row as text, "" when there is none. */
	static String value(String name, Object... args) {
		Map<String, Object> r = first(name, args);
		if (r == null || r.isEmpty()) {
			return "";
		}
		// This is the first column in select order, because rows() builds each row as a
		// LinkedHashMap. For example, a count query giving 3 returns "3", which callers pass to
		// parseId; no row and a NULL value both give "", which parseId turns into -1.
		Object v = r.values().iterator().next();
		return v == null ? "" : String.valueOf(v);
	}

	@SneakyThrows
	static int exec(String name, Object... args) {
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = ADSConnectionPool.getConnection();
			ps = con.prepareStatement(SqlResourceLoader.getSql(SQL + name));
			bind(ps, args);
			// Returns the number of affected rows, which callers compare with 0 to report success.
			return ps.executeUpdate();
		} finally {
			ADSConnectionPool.release(null, ps, con);
		}
	}

	/** Runs an INSERT and returns the generated key. */
	@SneakyThrows
	static int insert(String name, Object... args) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = ADSConnectionPool.getConnection();
			// Generated keys are requested so the new row's id comes back without a second query.
			ps = con.prepareStatement(SqlResourceLoader.getSql(SQL + name), Statement.RETURN_GENERATED_KEYS);
			bind(ps, args);
			ps.executeUpdate();
			rs = ps.getGeneratedKeys();
			// Gives -1 when the driver reports no key, and callers pass this on as the new id.
			return rs.next() ? rs.getInt(1) : -1;
		} finally {
			ADSConnectionPool.release(rs, ps, con);
		}
	}

	private static void bind(PreparedStatement ps, Object[] args) throws java.sql.SQLException {
		for (int i = 0; i < args.length; i++) {
			// A null argument is bound as SQL NULL of type VARCHAR, since setObject cannot infer a
			// type from null. Parameters are 1-based, so args[0] fills the first '?'.
			if (args[i] == null) {
				ps.setNull(i + 1, java.sql.Types.VARCHAR);
			} else {
				ps.setObject(i + 1, args[i]);
			}
		}
	}

	/**
	 * Every column read goes through here. A missing row or a NULL value gives "", a Timestamp is
	 * formatted by CommonDao.getDateString, and any other value gives its String.valueOf.
	 */
	static String text(Map<String, Object> row, String col) {
		Object v = row == null ? null : row.get(col);
		if (v instanceof Timestamp) {
			return CommonDao.getDateString((Timestamp) v);
		}
		return v == null ? "" : String.valueOf(v);
	}

	/**
	 * Trims, then parses; null, blank or non-numeric text gives -1. For example, " 45 " → 45, "" →
	 * -1, "4.5" → -1. Callers use -1 both as the project root for subjects and as an absent count,
	 * so an empty count reads as less than 1.
	 */
	static int parseId(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	static Timestamp now() {
		return CommonDao.getDateTime();
	}

	static String emptyIfNull(String v) {
		return v == null ? "" : v;
	}

	/**
	 * Two decimals with the root locale, so the decimal mark is always '.'. For example, 3.0 →
	 * "3.00" and 2.38 → "2.38".
	 */
	static String version(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	// ---------------------------------------------------------------- value objects from rows

	@SneakyThrows
	static void setProperty(Object bean, String property, Object value) {
		// commons-beanutils sets the property through its setter and throws when the bean has no
		// such writable property. @SneakyThrows passes that exception on unchecked, so a renamed
		// bean field breaks every conversion that uses it.
		org.apache.commons.beanutils.PropertyUtils.setProperty(bean, property, value);
	}

	/**
	 * Both id setters and both name setters get the same column, so either property name can be
	 * read later. A column the query did not select simply becomes "" through text(), so one
	 * converter serves every query that returns mapping rows.
	 */
	static MappingVo toMappingVo(Map<String, Object> r) {
		MappingVo vo = new MappingVo();
		vo.setMapId(text(r, "MAP_ID"));
		vo.setProjId(text(r, "PROJECT_ID"));
		vo.setProjName(text(r, "PROJ_NAME"));
		vo.setProjDesc(text(r, "PROJ_DESCR"));
		vo.setSubjId(text(r, "SUBJECT_ID"));
		vo.setSubjectId(text(r, "SUBJECT_ID"));
		vo.setSubHeirName(text(r, "SUBJECT_NAME"));
		vo.setMapName(text(r, "MAP_NAME"));
		vo.setMappingName(text(r, "MAP_NAME"));
		vo.setMappingDesc(text(r, "MAP_DESCRIPTION"));
		vo.setMappingVersion(text(r, "MAP_SPEC_VERSION"));
		vo.setVersionLabel(text(r, "VERSIONLABEL"));
		vo.setChangedDesc(text(r, "CHANGED_DESCRIPTION"));
		vo.setXmlJobRef(text(r, "XML_JOB_REF"));
		vo.setStatus(text(r, "STATUS"));
		vo.setStatusId(text(r, "STATE_ID"));
		vo.setSubStatusId(text(r, "SUBSTATE_ID"));
		vo.setHiddenstateName(text(r, "STATENAME"));
		vo.setHiddenSubStateName(text(r, "SUBSTATENAME"));
		vo.setAutoUpdateSource(text(r, "AUTO_UPDATE_SOURCE"));
		vo.setAutoUpdateTarget(text(r, "AUTO_UPDATE_TARGET"));
		vo.setSourceExtractQuery(text(r, "SOURCE_EXTRACT_QUERY"));
		vo.setSourceQueryDesc(text(r, "SOURCE_EXTRACT_DESCRIPTION"));
		vo.setTargetUpdateStrategy(text(r, "TARGET_UPDATE_STRATEGY"));
		vo.setTargetUpdateStrategyNotes(text(r, "TARGET_UPDATE_STRATEGY_NOTES"));
		vo.setTestDisposition(text(r, "TEST_DISPOSITION"));
		vo.setTestingNotes(text(r, "TESTING_NOTES"));
		vo.setPlanMappingEffort(text(r, "PLAN_MAPPING_EFFORT"));
		vo.setPlanMappingUnits(text(r, "PLAN_MAPPING_UNITS"));
		vo.setPlanETLEffort(text(r, "PLAN_ETL_EFFORT"));
		vo.setPlanETLUnits(text(r, "PLAN_ETL_UNITS"));
		vo.setActualMappingEffort(text(r, "ACTUAL_MAPPING_EFFORT"));
		vo.setActualMappingUnits(text(r, "ACTUAL_MAPPING_UNITS"));
		vo.setActualETLEffort(text(r, "ACTUAL_ETL_EFFORT"));
		vo.setActualETLUnits(text(r, "ACTUAL_ETL_UNITS"));
		vo.setPlanNotes(text(r, "PLAN_NOTES"));
		vo.setActualNotes(text(r, "ACTUAL_NOTES"));
		vo.setSpecificationArtifacts(text(r, "SPEC_ARTIFACTS"));
		vo.setCreatedBy(text(r, "CREATED_BY"));
		vo.setCreateDateTime(text(r, "CREATED_DATE_TIME"));
		vo.setLastUpdatedBy(text(r, "LAST_MODIFIED_BY"));
		vo.setLastUpdateDateTime(text(r, "LAST_MODIFIED_DATE_TIME"));
		// userDefinedField1..40 of MappingVo are filled by name through beanutils from
		// USER_DEFINED_FIELD1..40; the loop bound must match the fields the bean declares.
		for (int i = 1; i <= 40; i++) {
			setProperty(vo, "userDefinedField" + i, text(r, "USER_DEFINED_FIELD" + i));
		}
		vo.setUserDefinedNotes1(text(r, "USER_DEFINED_NOTES1"));
		vo.setUserDefinedNotes2(text(r, "USER_DEFINED_NOTES2"));
		vo.setUserDefinedNotes3(text(r, "USER_DEFINED_NOTES3"));
		vo.setUserDefinedNotes4(text(r, "USER_DEFINED_NOTES4"));
		vo.setUserDefinedNotes5(text(r, "USER_DEFINED_NOTES5"));
		return vo;
	}

	/** Column names of MAPPING_SPECIFICATION keyed by the property of MappingSpecificationVo they fill. */
	static final String[][] SPEC_COLUMNS = { { "mapSequenceId", "MAP_SEQ_ID" }, { "srcSystemName", "SRC_SYSTEM_NAME" },
			{ "srcEnvName", "SRC_SYSTEM_ENVIRONMENT_NAME" }, { "sourceTable", "SRC_TABLE_NAME" }, { "sourceColumn", "SRC_COLUMN_NAME" },
			{ "srcColDataType", "SRC_COL_DATATYPE" }, { "srcColLength", "SRC_COL_LENGTH" }, { "srcColPrecision", "SRC_COL_PRECISION" },
			{ "srcColScale", "SRC_COL_SCALE" }, { "srcColNullableFlag", "SRC_COL_NULLABLE_FLAG" }, { "srcColDef", "SRC_COL_DEF" },
			{ "srcColComments", "SRC_COLUMN_COMMENTS" }, { "srcLogColName", "SRC_LOGICAL_COLUMN_NAME" }, { "srcBusKeyFlag", "SRC_BUSINESS_KEY_FLAG" },
			{ "srcTableAlias", "SRC_TABLE_ALIAS" }, { "srcColumnAlias", "SRC_COLUMN_ALIAS" }, { "srcTableClass", "SRC_TABLE_CLASS" },
			{ "srcColumnClass", "SRC_COLUMN_CLASS" }, { "tgtSystemName", "TGT_SYSTEM_NAME" }, { "tgtEnvName", "TGT_SYSTEM_ENVIRONMENT_NAME" },
			{ "targetTable", "TGT_TABLE_NAME" }, { "targetColumn", "TGT_COLUMN_NAME" }, { "tgtColDataType", "TGT_COL_DATATYPE" },
			{ "tgtColLength", "TGT_COL_LENGTH" }, { "tgtColPrecision", "TGT_COL_PRECISION" }, { "tgtColScale", "TGT_COL_SCALE" },
			{ "tgtColNullableFlag", "TGT_COL_NULLABLE_FLAG" }, { "tgtColDef", "TGT_COL_DEF" }, { "tgtColComments", "TGT_COLUMN_COMMENTS" },
			{ "tgtLogColName", "TGT_LOGICAL_COLUMN_NAME" }, { "tgtBusKeyFlag", "TGT_BUSINESS_KEY_FLAG" }, { "tgtTableAlias", "TGT_TABLE_ALIAS" },
			{ "tgtColumnAlias", "TGT_COLUMN_ALIAS" }, { "tgtTableClass", "TGT_TABLE_CLASS" }, { "tgtColumnClass", "TGT_COLUMN_CLASS" },
			{ "businessRule", "BUSINESS_RULE" }, { "extnBusRuleTrans", "EXTENDED_BUSINESS_RULE" }, { "lookUp", "LOOKUP_ON" },
			{ "lookUpColumn", "LOOKUP_COLUMN" }, { "trnsfLookupCondition", "LOOKUP_CONDITION" }, { "mapSpecRowComments", "MAP_SPEC_ROW_COMMENTS" },
			{ "transName", "TRANSFORMATION_NAME" } };

	@SneakyThrows
	static MappingSpecificationVo toSpecVo(Map<String, Object> r) {
		MappingSpecificationVo vo = new MappingSpecificationVo();
		// Each pair copies the column named second into the property named first. The 50
		// user-defined values go into userDefin1..50 the same way, so a property missing from
		// MappingSpecificationVo makes the conversion throw.
		for (String[] c : SPEC_COLUMNS) {
			org.apache.commons.beanutils.PropertyUtils.setProperty(vo, c[0], text(r, c[1]));
		}
		for (int i = 1; i <= 50; i++) {
			org.apache.commons.beanutils.PropertyUtils.setProperty(vo, "userDefin" + i, text(r, "USER_DEFINED" + i));
		}
		vo.setMapName(text(r, "MAP_NAME"));
		vo.setMappingName(text(r, "MAP_NAME"));
		vo.setMapversion(text(r, "MAP_SPEC_VERSION"));
		vo.setProjName(text(r, "PROJ_NAME"));
		return vo;
	}

	static SubjectVo toSubjectVo(Map<String, Object> r) {
		SubjectVo vo = new SubjectVo();
		vo.setsubId(text(r, "SUBJECT_ID"));
		vo.setProjId(text(r, "PROJECT_ID"));
		vo.setProjName(text(r, "PROJ_NAME"));
		vo.setParentSubId(text(r, "PARENT_SUBJECT_ID"));
		vo.setsubName(text(r, "SUBJECT_NAME"));
		vo.setsubDesc(text(r, "SUBJECT_DESC"));
		vo.setCreatedBy(text(r, "CREATED_BY"));
		vo.setCreateDateTime(text(r, "CREATED_DATE_TIME"));
		vo.setLastUpdatedBy(text(r, "LAST_MODIFIED_BY"));
		vo.setLastUpdateDateTime(text(r, "LAST_MODIFIED_DATE_TIME"));
		// The array is sized 16 so that index i holds SUB_USER_FIELDi directly; index 0 stays
		// unused.
		String[] f = new String[16];
		for (int i = 1; i <= 15; i++) {
			f[i] = text(r, "SUB_USER_FIELD" + i);
		}
		vo.setSubUserField1(f[1]);
		vo.setSubUserField2(f[2]);
		vo.setSubUserField3(f[3]);
		vo.setSubUserField4(f[4]);
		vo.setSubUserField5(f[5]);
		vo.setSubUserField6(f[6]);
		vo.setSubUserField7(f[7]);
		vo.setSubUserField8(f[8]);
		vo.setSubUserField9(f[9]);
		vo.setSubUserField10(f[10]);
		vo.setSubUserField11(f[11]);
		vo.setSubUserField12(f[12]);
		vo.setSubUserField13(f[13]);
		vo.setSubUserField14(f[14]);
		vo.setSubUserField15(f[15]);
		return vo;
	}

	static MappingDocVo toDocVo(Map<String, Object> r) {
		MappingDocVo vo = new MappingDocVo();
		vo.setMapId(text(r, "MAP_ID"));
		vo.setMapDocId(text(r, "MAP_DOC_ID"));
		vo.setMapDocName(text(r, "MAP_DOC_NAME"));
		vo.setMapDocType(text(r, "MAP_DOC_TYPE"));
		vo.setMapDocOwner(text(r, "MAP_DOC_OWNER"));
		vo.setMapDocObject(text(r, "MAP_DOC_OBJECT"));
		vo.setMapDocIntededUseDescr(text(r, "MAP_DOC_INTEDED_USE_DESCR"));
		vo.setDocumentLink(text(r, "OBJECT_DOC_LINK"));
		vo.setDocumentStatus(text(r, "DOCUMENT_STATUS"));
		vo.setApprovalFlag(text(r, "APPROVAL_REQD_FLAG"));
		vo.setApprovedBy(text(r, "APPROVED_BY"));
		vo.setAprovalDate(text(r, "APROVAL_DATETIME"));
		// MAP_DOC_OBJECT fills both the document object and attachDoc.
		vo.setAttachDoc(text(r, "MAP_DOC_OBJECT"));
		vo.setCreatedBy(text(r, "CREATED_BY"));
		vo.setCreatedDate(text(r, "CREATED_DATE_TIME"));
		vo.setLastModifiedBy(text(r, "LAST_MODIFIED_BY"));
		vo.setLastModifiedDatetime(text(r, "LAST_MODIFIED_DATE_TIME"));
		return vo;
	}

	// ---------------------------------------------------------------- names and simple look-ups

	public static String getProjName(String projId) {
		return value("projname", parseId(projId));
	}

	public static String getmapName(String mapId) {
		return value("mapname", parseId(mapId));
	}

	public static String getmapName(String mapId, String projId) {
		return value("mapnameinproject", parseId(mapId), parseId(projId));
	}

	public static String getMapNamebyMapId(String mapId) {
		return new MappingSpecDao().getMapNamebyMapId(mapId);
	}

	public static String getMapVersion(String mapId) {
		return value("mapversion", parseId(mapId));
	}

	/** "project_mapping" for file names. */
	public String getProjandMapNameByMapId(String mapId) {
		// For example, project "Sales" and mapping "LoadOrders" give "Sales_LoadOrders"; an
		// unknown id gives "".
		Map<String, Object> r = first("mapdetails", parseId(mapId));
		return r == null ? "" : text(r, "PROJ_NAME") + "_" + text(r, "MAP_NAME");
	}

	public static MappingVo getMapSpecName(String mapId, String projId) {
		return new MappingSpecDao().getMapSpecName(mapId, projId);
	}

	public static String replaceMapName(String name) {
		return new MappingSpecDao().replaceMapName(name);
	}

	/** Subject names keep their text; only the separators of tree ids and responses are replaced. */
	public String replaceSubName(String name) {
		// Backtick, colon and tilde each become '_', e.g. "A:B~C" → "A_B_C"; null gives "".
		return name == null ? "" : name.replace('`', '_').replace(':', '_').replace('~', '_');
	}

	public Map getProjectAndSubjectDescription(String projectId, String subjectId) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("projectDescription", value("projdesc", parseId(projectId)));
		// The subject key is always present, and its value is null when no subject id is given.
		m.put("subjectDescription", subjectId == null ? null : value("subjectdesc", parseId(subjectId)));
		return m;
	}

	/** The mapping with its project, subject and state; null when there is none. */
	public static MappingVo getMapDetails(int projectId, int mapId) {
		Map<String, Object> r = first("mapdetails", mapId);
		return r == null ? null : toMappingVo(r);
	}

	public static MappingVo getMapDetails(String mapId) {
		Map<String, Object> r = first("mapdetails", parseId(mapId));
		return r == null ? null : toMappingVo(r);
	}

	public MappingVo getMapDetailsForMappingSummaryReport(String mapId) {
		return getMapDetails(mapId);
	}

	/** The mapping, with its specification rows and documents, as a one-element list. */
	public static List<MappingVo> getMapByName(String projId, String mapId, boolean withRows) {
		List<MappingVo> list = new ArrayList<MappingVo>();
		MappingVo vo = getMapDetails(mapId);
		// An unknown id yields an empty list rather than null, so callers can iterate without
		// checking.
		if (vo != null) {
			vo.setMappingSpecifications(getMapByProjIdMapId2(projId, mapId));
			vo.setMappingDocs(getAllMapDocs(mapId));
			list.add(vo);
		}
		return list;
	}

	/** The specification rows of a mapping, as MappingSpecificationVo, in grid order. */
	public static List getMapByProjIdMapId2(String projectId, String mapId) {
		List<MappingSpecificationVo> list = new ArrayList<MappingSpecificationVo>();
		for (Map<String, Object> r : rows("specrows", parseId(mapId))) {
			list.add(toSpecVo(r));
		}
		return list;
	}

	public List getMapByNameByTargetTable(String projId, String mapId, String targetTable) {
		List<MappingSpecificationVo> list = new ArrayList<MappingSpecificationVo>();
		// A null target table is sent as "" rather than as SQL NULL.
		for (Map<String, Object> r : rows("specrowsbytarget", parseId(mapId), emptyIfNull(targetTable))) {
			list.add(toSpecVo(r));
		}
		return list;
	}

	public String getMapStatus(String mapId, String projId) {
		return value("mapstatus", parseId(mapId));
	}

	public int getSpecificationsCount(String projId, String mapId) {
		// A missing count parses to -1, so callers that compare with 0 treat it as no rows.
		return parseId(value("speccount", parseId(mapId)));
	}

	public static int specificationsCount(String mapId) {
		return parseId(value("speccount", parseId(mapId)));
	}

	public boolean isSpecificationEmpty(String mapId) {
		return getSpecificationsCount(null, mapId) <= 0;
	}

	public static String isMapSpecificationDataExisting(String mapId) {
		// Returned as the text "true" or "false".
		return String.valueOf(specificationsCount(mapId) > 0);
	}

	public boolean isMappingsAvailableInProject(int projectId) {
		return parseId(value("mapcountinproject", projectId)) > 0;
	}

	public boolean isMappingsAvailableInSubject(int projectId, int subjectId) {
		return parseId(value("mapcountinsubject", projectId, subjectId)) > 0;
	}

	/** The user holds the tester assignment of some mapping of the project. */
	public Boolean istester(String projId, String userId) {
		return parseId(value("responsiblecount", parseId(projId), userId, "Mapping Tester")) > 0;
	}

	/** The user is assigned to the project under a role named like an administrator. */
	public Boolean isProjAdmin(String projId, String userId) {
		return parseId(value("projadmincount", parseId(projId), userId)) > 0;
	}

	public List<String> getMappingUser(String projectId) {
		List<String> users = new ArrayList<String>();
		for (Map<String, Object> r : rows("projectusers", parseId(projectId))) {
			// Entries have the form "Full Name(u123)", which userIdOf reads back into the user id.
			users.add(text(r, "USER_FULL_NAME") + "(" + text(r, "USER_ID") + ")");
		}
		return users;
	}

	public static List<String> getAllMappingStates() {
		List<String> l = new ArrayList<String>();
		for (Map<String, Object> r : rows("states")) {
			l.add(text(r, "STATENAME"));
		}
		return l;
	}

	public static List<String> getAllMappingSubStates() {
		List<String> l = new ArrayList<String>();
		for (Map<String, Object> r : rows("substates")) {
			l.add(text(r, "SUBSTATENAME"));
		}
		return l;
	}

	/** A time given in milliseconds (or printed) in display form. */
	public static String getLastUpdatedDate(String date) {
		// Text made only of digits is taken as epoch milliseconds, e.g. "1000" is one second after
		// the epoch, formatted by getDateString; any other text goes to getFormatedDateSS.
		return StringUtils.isNumeric(date) ? CommonDao.getDateString(new Timestamp(Long.parseLong(date))) : CommonDao.getFormatedDateSS(date);
	}

	public static String getRmMapIdCount(String mapId) {
		return new MappingSpecDao().getRmMapIdCount(mapId);
	}

	// ---------------------------------------------------------------- subjects

	public static SubjectVo getSubjectDetails(String subjectId) {
		Map<String, Object> r = first("subject", parseId(subjectId));
		return r == null ? null : toSubjectVo(r);
	}

	/** Subjects of a project keyed by subject id. */
	public Map getAllSubjectsInProject(String projId) {
		// Entries keep the query's row order; if a subject id repeated, the later row would
		// replace the earlier one.
		Map<String, SubjectVo> m = new LinkedHashMap<String, SubjectVo>();
		for (Map<String, Object> r : rows("subjectsinproject", parseId(projId))) {
			m.put(text(r, "SUBJECT_ID"), toSubjectVo(r));
		}
		return m;
	}

	/**
	 * The 15 user fields in order 1..15. insertsubject and updatesubject both expect them right
	 * after the description, so this order is part of both statements' parameter lists.
	 */
	private static Object[] subjectFields(SubjectVo vo) {
		return new Object[] { vo.getSubUserField1(), vo.getSubUserField2(), vo.getSubUserField3(), vo.getSubUserField4(), vo.getSubUserField5(),
				vo.getSubUserField6(), vo.getSubUserField7(), vo.getSubUserField8(), vo.getSubUserField9(), vo.getSubUserField10(),
				vo.getSubUserField11(), vo.getSubUserField12(), vo.getSubUserField13(), vo.getSubUserField14(), vo.getSubUserField15() };
	}

	/**
	 * Adds a subject under its parent (-1: the project). The name must be new among its siblings;
	 * the status then says "subName already exists". The user object is the new subject id.
	 */
	public RequestStatus insertSubject(SubjectVo vo) {
		RequestStatus status = new RequestStatus();
		int projId = parseId(vo.getProjId());
		// A blank parent means the project root, stored as -1, and subjectnamecount then compares
		// names among the root's subjects.
		int parent = StringUtils.isBlank(vo.getParentSubId()) ? -1 : parseId(vo.getParentSubId());
		// The blank-name check runs before any query, so an empty name never reaches the database.
		if (StringUtils.isBlank(vo.getsubName())) {
			status.setRequestSuccess(false);
			status.setStatusMessage("Create failed: the subject name is empty");
			return status;
		}
		// The arguments are project, parent, name and -1; updateSubjectArea passes the edited
		// subject's own id in that last place.
		if (parseId(value("subjectnamecount", projId, parent, vo.getsubName(), -1)) > 0) {
			status.setRequestSuccess(false);
			// The 409 lets callers tell a duplicate name apart from other failures, which leave
			// the number unset.
			status.setStatusNumber(409);
			status.setStatusMessage("subName already exists");
			return status;
		}
		try {
			// Parameter order of insertsubject is project, parent, name, description, the 15 user
			// fields, then creator, time, modifier and time; the creator also fills the modifier.
			List<Object> a = new ArrayList<Object>(Arrays.asList(projId, parent, vo.getsubName(), emptyIfNull(vo.getsubDesc())));
			a.addAll(Arrays.asList(subjectFields(vo)));
			a.addAll(Arrays.asList(vo.getCreatedBy(), now(), vo.getCreatedBy(), now()));
			int subId = insert("insertsubject", a.toArray());
			status.setRequestSuccess(true);
			// The new id goes into both userObject and id, so callers may read either.
			status.setUserObject(String.valueOf(subId));
			status.setId(String.valueOf(subId));
		} catch (Exception e) {
			logger.log(Priority.ERROR, "insertSubject failed", e);
			status.setRequestSuccess(false);
			status.setStatusMessage("Create failed: " + e.getMessage());
		}
		return status;
	}

	/** Saves a subject's name, description and fields; false when a sibling has that name. */
	public boolean updateSubjectArea(SubjectVo vo) {
		// The stored row supplies the project and parent, so the duplicate check runs among the
		// subject's current siblings whatever the incoming vo holds. An unknown subject id returns
		// false and writes nothing.
		Map<String, Object> cur = first("subject", parseId(vo.getSubId()));
		if (cur == null || parseId(value("subjectnamecount", cur.get("PROJECT_ID"), cur.get("PARENT_SUBJECT_ID"), vo.getsubName(),
				parseId(vo.getSubId()))) > 0) {
			return false;
		}
		List<Object> a = new ArrayList<Object>(Arrays.asList(vo.getsubName(), emptyIfNull(vo.getsubDesc())));
		a.addAll(Arrays.asList(subjectFields(vo)));
		a.addAll(Arrays.asList(vo.getLastUpdatedBy(), now(), parseId(vo.getSubId())));
		// Parameter order is name, description, the 15 fields, modifier, time, subject id; the
		// result is true only when a row changed.
		return exec("updatesubject", a.toArray()) > 0;
	}

	/** Subjects right under the node, in their saved order. */
	public List getSubjsOrderforSelNode(String projId, String subjId) {
		List<SubjectVo> list = new ArrayList<SubjectVo>();
		for (Map<String, Object> r : rows("subjectchildren", parseId(projId), parseId(subjId))) {
			list.add(toSubjectVo(r));
		}
		return list;
	}

	public String getSubjectOrderingPref(String projId, String subjId) {
		// The preference name is built from the raw ids, e.g. project "12" and subject "5" →
		// SUBJECT_ORDERING_PREF_12_5; the result is "" when nothing is stored.
		return value("apppreference", "SUBJECT_ORDERING_PREF_" + projId + "_" + subjId);
	}

	public void setSubjectOrderingPref(String projId, String subjId, String value) {
		setAppPreference("SUBJECT_ORDERING_PREF_" + projId + "_" + subjId, value);
	}

	static void setAppPreference(String name, String value) {
		// mergeapppreference takes the name, then the value; a null value is stored as "".
		exec("mergeapppreference", name, emptyIfNull(value));
	}

	/** Saves the subject order given as a JSON array of subject ids, or of {"id": ...} rows. */
	public String doSubjectReOrdering(String rowOrderJSON, String loginUser) {
		JSONArray arr = new JSONArray(rowOrderJSON);
		for (int i = 0; i < arr.length(); i++) {
			Object o = arr.get(i);
			// Each entry may be a bare id or an object with "id", falling back to "subjectId". For
			// example, ["7", {"id": "3"}] gives subject 7 order 1 and subject 3 order 2, so orders
			// are 1-based array positions.
			String subId = o instanceof JSONObject ? ((JSONObject) o).optString("id", ((JSONObject) o).optString("subjectId")) : String.valueOf(o);
			exec("updatesubjectorder", i + 1, loginUser, now(), parseId(subId));
		}
		return "success";
	}

	public StringBuilder getParentPathForSubject(int subId, int projectId) {
		return new MappingSpecDao().getParentPathForSubject(subId, projectId);
	}

	// ---------------------------------------------------------------- mappings

	/**
	 * Adds a mapping to a project (and subject). The name must be new in the project; then the
	 * status says "Mapping already exists". The status id is the new mapping id.
	 */
	public RequestStatus insertMap(MappingVo vo) {
		RequestStatus status = new RequestStatus();
		int projId = parseId(vo.getProjId());
		// A blank subject id puts the mapping at the project root (-1), and no subject link is
		// written below.
		int subId = StringUtils.isBlank(vo.getSubjId()) ? -1 : parseId(vo.getSubjId());
		// An empty name is refused with 400 before any query runs.
		if (StringUtils.isBlank(vo.getMappingName())) {
			status.setRequestSuccess(false);
			status.setStatusNumber(400);
			status.setStatusMessage("Mapping name is empty");
			return status;
		}
		// The name is counted by project and name only, not by subject, so two subjects of one
		// project cannot hold mappings with the same name.
		if (parseId(value("mapnamecount", projId, vo.getMappingName(), -1)) > 0) {
			status.setRequestSuccess(false);
			status.setStatusNumber(409);
			status.setStatusMessage("Mapping already exists");
			return status;
		}
		try {
			// A missing version defaults to "1.00" and the auto-update flags to "N"; blank text
			// fields go in as "" rather than NULL, and the creator also fills the modifier
			// columns.
			int mapId = insert("insertmap", projId, subId, vo.getMappingName(), emptyIfNull(vo.getMappingDesc()),
					StringUtils.defaultIfEmpty(vo.getMappingVersion(), "1.00"), emptyIfNull(vo.getVersionLabel()), emptyIfNull(vo.getChangedDesc()),
					emptyIfNull(vo.getXmlJobRef()), StringUtils.defaultIfEmpty(vo.getAutoUpdateSource(), "N"),
					StringUtils.defaultIfEmpty(vo.getAutoUpdateTarget(), "N"), vo.getCreatedBy(), now(), vo.getCreatedBy(), now());
			// The subject link is a separate row written after the insert because it needs the
			// generated mapping id.
			if (subId != -1) {
				exec("insertsubjectmapping", subId, mapId);
			}
			status.setRequestSuccess(true);
			status.setId(String.valueOf(mapId));
			status.setUserObject(String.valueOf(mapId));
		} catch (Exception e) {
			logger.log(Priority.ERROR, "insertMap failed", e);
			status.setRequestSuccess(false);
			status.setStatusMessage("Create failed: " + e.getMessage());
		}
		return status;
	}

	/** The creator of a new mapping becomes its designer. */
	public static void addMapAssignment(String projId, String mapId, String userId) {
		// The arguments follow insertassignment's order: map, project, user, role, status,
		// changes, CC list, extra content, assigner, time. The creator assigns themselves, so
		// userId appears twice.
		exec("insertassignment", parseId(mapId), parseId(projId), userId, "Mapping Designer", "In Progress", "", "", "", userId, now());
	}

	public static boolean addMapAssignment(MapAssignment mapAssignment) {
		return new MappingSpecDao().addMapAssignment(mapAssignment);
	}

	/** The assignments (MapAssignment) of a mapping. */
	public static List getAllMapAssignments(String projectId, String mapId) {
		return new MappingSpecDao().getMapAssignments(projectId, mapId);
	}

	/** The active mappings (MappingVo) of a subject, or of the whole project when no subject is given or the project node was clicked. */
	public static List getAllMaps(String projId, String subId, String isProClicked) {
		List<MappingVo> list = new ArrayList<MappingVo>();
		// Null, "", "-1" or a clicked project node all select the project-wide query. For example,
		// subId "5" with isProClicked "false" lists subject 5 only.
		boolean wholeProject = subId == null || "".equals(subId) || "-1".equals(subId) || "true".equalsIgnoreCase(isProClicked);
		List<Map<String, Object>> r = wholeProject ? rows("mapsinproject", parseId(projId)) : rows("mapsinsubject", parseId(projId), parseId(subId));
		for (Map<String, Object> row : r) {
			list.add(toMappingVo(row));
		}
		return list;
	}

	/** One page of getAllMaps, filtered by the search criteria (property name to contained text); puts the total in filterMap. */
	@SneakyThrows
	public List getAllMapsWithPaging(Map filterMap, Optional<Map<String, String>> criteria) {
		// The full list is loaded and filtered in memory, so the cost of paging grows with the
		// number of mappings in the project.
		List<MappingVo> all = getAllMaps((String) filterMap.get("projId"), (String) filterMap.get("subjectId"), (String) filterMap.get("isProClicked"));
		List<MappingVo> matching = new ArrayList<MappingVo>();
		for (MappingVo vo : all) {
			boolean ok = true;
			if (criteria != null && criteria.isPresent()) {
				for (Map.Entry<String, String> c : criteria.get().entrySet()) {
					// Blank criteria, and keys that are not readable bean properties, are ignored
					// rather than failing.
					if (StringUtils.isBlank(c.getValue()) || !org.apache.commons.beanutils.PropertyUtils.isReadable(vo, c.getKey())) {
						continue;
					}
					Object v = org.apache.commons.beanutils.PropertyUtils.getProperty(vo, c.getKey());
					// Criteria combine with AND: each remaining one must be contained,
					// case-insensitively, in the property's text, and a null property fails the
					// row.
					ok &= v != null && String.valueOf(v).toLowerCase(Locale.ROOT).contains(c.getValue().toLowerCase(Locale.ROOT));
				}
			}
			if (ok) {
				matching.add(vo);
			}
		}
		// The total is the filtered count, stored before paging so the caller can size its pager;
		// filterMap is changed in place.
		filterMap.put("totalCount", matching.size());
		// posStart and pageSize must be Integer when present. A missing pageSize returns the rest
		// of the list from posStart.
		int start = filterMap.get("posStart") == null ? 0 : (Integer) filterMap.get("posStart");
		int size = filterMap.get("pageSize") == null ? matching.size() : (Integer) filterMap.get("pageSize");
		// Both ends are clamped to the list size. With 25 matches, posStart 20 and pageSize 10
		// give items 20..24, while posStart 30 gives an empty list. The sublist is copied into a
		// new list.
		return new ArrayList<MappingVo>(matching.subList(Math.min(start, matching.size()), Math.min(start + size, matching.size())));
	}

	/** Older (passive) versions of a mapping, newest first, as rows of name, version, label, id. */
	public List getArchiveMaps(String mapName, String projectId, String subjectId) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, Object> r : rows("archivemaps", parseId(projectId), mapName)) {
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("mapId", text(r, "MAP_ID"));
			m.put("mapName", text(r, "MAP_NAME"));
			m.put("mapVersion", text(r, "MAP_SPEC_VERSION"));
			m.put("versionLabel", text(r, "VERSIONLABEL"));
			m.put("lastModifiedBy", text(r, "LAST_MODIFIED_BY"));
			m.put("lastModifiedDate", text(r, "LAST_MODIFIED_DATE_TIME"));
			list.add(m);
		}
		return list;
	}

	public boolean isArchivedMapsPublished(String projId, String mapName, String subId) {
		return parseId(value("publishedversioncount", parseId(projId), emptyIfNull(mapName))) > 0;
	}

	public List<MappingVo> getProjectMapsListForPaste(String projectId, String subjectId) {
		return getAllMaps(projectId, subjectId, null);
	}

	public List<MappingVo> getLastModifiedMappingsByUser(String userId, String size) {
		List<MappingVo> list = new ArrayList<MappingVo>();
		// At least one mapping is returned: size "abc" parses to -1 and becomes 1, while "10"
		// allows ten.
		int max = Math.max(1, parseId(size));
		// The loop stops at the limit; every row of the query is still fetched by rows().
		for (Map<String, Object> r : rows("recentmaps", userId)) {
			if (list.size() >= max) {
				break;
			}
			list.add(toMappingVo(r));
		}
		return list;
	}

	public void editArchiveMapNames(String oldMapName, String newMapName, String projectId, String subjectId) {
		// Renames by the old name within the project, so every version keeps sharing one name.
		exec("renameversions", newMapName, parseId(projectId), oldMapName);
	}

	/** The other versions of the mapping become passive and the highest remaining one active; returns its id. */
	public String activateLatestMap(String mapName, String projectId, String subId, String createdBy) {
		// latestversion supplies the version that stays active. When none is left, the method
		// returns "" and changes nothing.
		Map<String, Object> r = first("latestversion", parseId(projectId), mapName);
		if (r == null) {
			return "";
		}
		// All versions are made passive first and the chosen one active afterwards; in the reverse
		// order, the passive update would undo the activation.
		exec("setversionsstatus", "Passive", parseId(projectId), mapName);
		exec("setmapstatus", "Active", createdBy, now(), r.get("MAP_ID"));
		return text(r, "MAP_ID");
	}

	/** Deletes one version; returns "true:n" (n versions of the name before) or "false:n". */
	public String deleteMapping(String mapId, String mapName, String createdBy, String subId) {
		// The project id is read while the mapping row still exists and is passed to the DAO,
		// which builds the "true:n"/"false:n" result.
		String projectId = value("mapproject", parseId(mapId));
		// This version's specification rows and subject link are removed here, before the DAO
		// call.
		deleteMapSpecifications(mapId);
		exec("deletesubjectmapping", parseId(mapId));
		return new MappingSpecDao().deleteMap(mapId, mapName, createdBy, projectId);
	}

	/** Deletes every version of the mapping's name in the project. */
	public boolean deleteMapping(String mapId, String mapName, String projectId, String createdBy, String subId) {
		// The definition type is read from the given version before anything is deleted; a blank
		// value is sent to the DAO as "1".
		String defType = value("mapdeftype", parseId(mapId));
		// Every version of the name in the project loses its rows and its subject link, not just
		// the given mapId.
		for (Map<String, Object> r : rows("versionids", parseId(projectId), mapName)) {
			deleteMapSpecifications(text(r, "MAP_ID"));
			exec("deletesubjectmapping", r.get("MAP_ID"));
		}
		return new MappingSpecDao().deleteMap(mapId, mapName, projectId, createdBy, StringUtils.defaultIfEmpty(defType, "1"));
	}

	/** "true" when the mapping may be deleted: nobody holds its lock and no release takes it in. */
	public String isMapIdPermitToDelete(String mapId, String mapType) {
		String projectId = value("mapproject", parseId(mapId));
		// A lock string starting with "Y:", in any case, counts as held by someone.
		boolean locked = getSpecificationLock(projectId, mapId).toUpperCase(Locale.ROOT).startsWith("Y:");
		// Deletion is allowed only when the mapping is not locked and the release count text is
		// not "Y".
		return String.valueOf(!locked && !"Y".equalsIgnoreCase(getRmMapIdCount(mapId)));
	}

	public static void deleteMapSpecifications(String mapId) {
		exec("deletespecrows", parseId(mapId));
	}

	public static void deleteChangeLogsForSpecificMap(String mapId, String loginUser) {
		exec("deletechangelogs", parseId(mapId));
	}

	/** Copies a mapping (details, rows, documents, assignments) as a new mapping; returns its id. */
	static int copyMapping(String srcMapId, int projId, int subId, String name, String version, String label, String changeDesc, String user) {
		// copymap reads the source mapping by its id, the last argument, while name, version,
		// label and change text come from the caller. This insert comes first because every later
		// step needs the generated id.
		int newId = insert("copymap", projId, subId, name, version, emptyIfNull(label), emptyIfNull(changeDesc), user, now(), user, now(), parseId(srcMapId));
		if (subId != -1) {
			exec("insertsubjectmapping", subId, newId);
		}
		// Rows are copied with the target project id, so a copy into another project carries that
		// project on its rows.
		exec("copyspecrows", newId, projId, user, now(), user, now(), parseId(srcMapId));
		exec("copyassignments", newId, projId, parseId(srcMapId));
		// Documents are added again one by one, each with the new mapping id and a freshly
		// generated document id.
		for (Object o : getAllMapDocs(srcMapId)) {
			MappingDocVo doc = (MappingDocVo) o;
			doc.setMapId(String.valueOf(newId));
			doc.setMapDocId(String.valueOf(com.brivonix.resourcemanager.dao.IDGenerator.getNextKey(com.brivonix.resourcemanager.util.ICCConstants.MAPPING_DOCUMENT_TYPE)));
			addMapDoc(doc);
		}
		return newId;
	}

	/** Next free version number of the mapping's name in its project: the highest + 1. */
	static String nextVersion(String projId, String mapName) {
		// Only the integer part counts: a highest version of "2.37" gives "3.00", while no version
		// or unparseable text gives 0 and so "1.00".
		String max = value("maxversion", parseId(projId), mapName);
		double v = 0;
		try {
			v = Double.parseDouble(max);
		} catch (Exception e) {
			v = 0;
		}
		return version(Math.floor(v) + 1);
	}

	/** Fills the new-version dialog: the mapping, its current version and the next one. */
	public MappingManagerForm loadNewVersionForm(MappingManagerForm model, String projId, String subjId, String mapId) {
		Map<String, Object> r = first("mapdetails", parseId(mapId));
		model.setMapId(mapId);
		model.setProjectId(projId);
		model.setSubjectId(subjId);
		if (r != null) {
			model.setMapName(text(r, "MAP_NAME"));
			model.setCurrentVersion(text(r, "MAP_SPEC_VERSION"));
			// The next version comes from the project and name in the stored row, not from the
			// method arguments.
			model.setMapVersion(nextVersion(text(r, "PROJECT_ID"), text(r, "MAP_NAME")));
			model.setVersionLabel(text(r, "VERSIONLABEL"));
			model.setMapDescription(text(r, "MAP_DESCRIPTION"));
		}
		return model;
	}

	public MappingManagerForm createNewVersion(MappingManagerForm model, String projId, String subjId, String mapId) {
		return loadNewVersionForm(model, projId, subjId, mapId);
	}

	/**
	 * Makes a new version of the form's mapping (the older ones turn passive), or, when a target
	 * project is set, a copy of it there. Returns the new mapping id, "" when nothing was made.
	 */
	public String createMapVersion(MappingManagerForm model, UserDetails user) {
		Map<String, Object> src = first("mapdetails", parseId(model.getMapId()));
		if (src == null) {
			return "";
		}
		// A null user leaves the creator columns as "".
		String userId = user == null ? "" : user.getUserId();
		String name = text(src, "MAP_NAME");
		// With a target project set, the copy starts a new version line there at "1.00", under a
		// name that is free in that project.
		if (StringUtils.isNotBlank(model.getTargetProjId())) {
			int tgtProj = parseId(model.getTargetProjId());
			int tgtSub = StringUtils.isBlank(model.getTargetSubId()) ? -1 : parseId(model.getTargetSubId());
			String newName = name;
			// Finds a free name: if "Orders" exists, the loop tries "Orders_copy", then
			// "Orders_copy2", "Orders_copy3", and so on, and keeps the first one that is unused.
			for (int i = 1; parseId(value("mapnamecount", tgtProj, newName, -1)) > 0; i++) {
				newName = name + "_copy" + (i > 1 ? i : "");
			}
			return String.valueOf(copyMapping(model.getMapId(), tgtProj, tgtSub, newName, "1.00", text(src, "VERSIONLABEL"),
					model.getChangeDesc(), userId));
		}
		String projId = text(src, "PROJECT_ID");
		// A blank form version becomes the next whole number after the highest version of the
		// name.
		String newVersion = StringUtils.defaultIfBlank(model.getMapVersion(), nextVersion(projId, name));
		// A version number that already exists makes the call return "" before anything is
		// written.
		if (parseId(value("versioncount", parseId(projId), name, newVersion)) > 0) {
			return "";
		}
		// Passive is set before the copy so the update cannot reach the new version; reversing
		// these two steps would leave the new version passive as well.
		exec("setversionsstatus", "Passive", parseId(projId), name);
		// The copy stays in the source's project and subject; the form's label wins, otherwise the
		// source's label is used.
		return String.valueOf(copyMapping(model.getMapId(), parseId(projId), parseId(text(src, "SUBJECT_ID")), name, newVersion,
				StringUtils.defaultIfBlank(model.getVersionLabel(), text(src, "VERSIONLABEL")), model.getChangeDesc(), userId));
	}

	/**
	 * Baseline of a project: every active mapping gets a new version with the given label and
	 * description. Returns "projectId:timeMillis:baselineVersion" or "" when the project has no mapping.
	 */
	public String createBaseline(String projectId, String versionLabel, String changeDescription) {
		// Lists the whole project, the same as clicking the project node.
		List<MappingVo> maps = getAllMaps(projectId, null, "true");
		if (maps.isEmpty()) {
			return "";
		}
		String userId = userDetails == null ? "" : userDetails.getUserId();
		// Baselines are counted per project in an application preference: a stored "3" gives 4,
		// and with none stored "" gives -1 + 1 = 0, which is raised to 1.
		int baseline = parseId(value("apppreference", "PROJECT_BASELINE_" + projectId)) + 1;
		if (baseline <= 0) {
			baseline = 1;
		}
		// Each mapping gets its next whole version because these forms carry no version;
		// createMapVersion returns "" for a mapping whose next version already exists, and the
		// loop goes on.
		for (MappingVo vo : maps) {
			MappingManagerForm f = new MappingManagerForm();
			f.setMapId(vo.getMapId());
			f.setVersionLabel(versionLabel);
			f.setChangeDesc(changeDescription);
			createMapVersion(f, userDetails);
		}
		// The counter is saved only after every mapping has been tried.
		setAppPreference("PROJECT_BASELINE_" + projectId, String.valueOf(baseline));
		Timestamp t = now();
		// The baseline log entry uses mapping id -1 and takes the baseline number as its last
		// parameter. t is used as both creation and modification time and as the milliseconds in
		// the returned key.
		exec("insertchangelog", nextLogId(), -1, "Baseline " + baseline + " of project " + projectId + ": " + emptyIfNull(changeDescription), userId, t, userId, t,
				String.valueOf(baseline));
		// For example, project "12" with baseline 4 gives "12:" followed by t's milliseconds, then
		// ":4".
		return projectId + ":" + t.getTime() + ":" + baseline;
	}

	static int nextLogId() {
		return com.brivonix.resourcemanager.dao.IDGenerator.getNextKey(com.brivonix.resourcemanager.util.ICCConstants.CHANGE_LOG_TYPE);
	}

	// ---------------------------------------------------------------- locks, tabs, user-defined fields

	public String getSpecificationLock(String projectId, String mapId) {
		return new MappingSpecDao().getSpecificationLock(projectId, mapId);
	}

	public String getSpecificationLockForUser(String projectId, String mapId, String userId) {
		return new MappingSpecDao().getSpecificationLockForUser(projectId, mapId, userId);
	}

	public boolean insertSpecificationLock(String projectId, String mapId, String sessionId, String userId) {
		return new MappingSpecDao().insertSpecificationLock(projectId, mapId, sessionId, userId);
	}

	public boolean updateSpecificationLock(String projectId, String mapId, String sessionId, String userId) {
		return new MappingSpecDao().updateSpecificationLock(projectId, mapId, sessionId, userId);
	}

	public boolean editMapSpecOverView(MappingVo vo) {
		return new MappingSpecDao(userDetails).editMapSpecOverView(vo);
	}

	public boolean editMapSpecSql(MappingVo vo) {
		return new MappingSpecDao(userDetails).editMappingSourceExtractQuery(vo);
	}

	public boolean editMapSpecUpgateStrategy(MappingVo vo) {
		return new MappingSpecDao(userDetails).editMappingUpdateStrategy(vo);
	}

	public boolean editMapSpecTesting(MappingVo vo) {
		return new MappingSpecDao(userDetails).editMappingTesting(vo);
	}

	public boolean editLevelOfEffort(MappingVo vo) {
		return new MappingSpecDao(userDetails).editLevelOfEffort(vo);
	}

	public static boolean editUserDefinedNotes(String mapId, String column, String notes) {
		return new MappingSpecDao().editUserDefinedNotes(mapId, column, notes);
	}

	public boolean updateUserDefinedFields(String mapId, MappingVo vo, String column) {
		return new MappingSpecDao().updateUserDefinedFields(mapId, vo, column);
	}

	public boolean saveMappingSpecArtifacts(String mapId, String projectId, String data) {
		return new MappingSpecDao().saveMappingSpecArtifacts(mapId, projectId, data);
	}

	public String getMappingSpecArtifacts(String mapId, String projectId) {
		return new MappingSpecDao().getMappingSpecArtifacts(mapId, projectId);
	}

	/** The overview form of a mapping (details, states, release names). */
	public MappingManagerForm loadMappingManagerForm(String mapId, String projectId) {
		return new MappingSpecDao(userDetails).getMappingManagerDetails(mapId, projectId);
	}

	/** The overview form with the four assignments, their states, the CC list and extra content. */
	public MappingManagerForm getMappingManagerForm(String mapId, String projectId) {
		MappingSpecDao dao = new MappingSpecDao(userDetails);
		MappingManagerForm form = dao.getMappingManagerDetails(mapId, projectId);
		// mapId and projectId are set on the form after the DAO fills it, so the remaining calls
		// receive a form that carries both ids.
		form.setMapId(mapId);
		form.setProjectId(projectId);
		// Each role's details are added in the same order as RESPONSIBLES.
		dao.getMappingDesignerDetails(form, "Mapping Designer");
		dao.getMappingApproverDetails(form, "Mapping Approver");
		dao.getMappingETLDeveloperDetails(form, "Mapping ETL Developer");
		dao.getMappingTesterDetails(form, "Mapping Tester");
		dao.getMapStatus(form);
		dao.getCCListStatus(form);
		dao.getExtraContentStatus(form);
		return form;
	}

	/** Release information of a mapping: its name, version, label, state and the release names it is part of. */
	public static JSONObject getReleaseView(String mapId) {
		// An unknown mapping gives an empty object.
		JSONObject o = new JSONObject();
		Map<String, Object> r = first("mapdetails", parseId(mapId));
		if (r != null) {
			o.put("Mapping Name", text(r, "MAP_NAME"));
			o.put("Mapping Version", text(r, "MAP_SPEC_VERSION"));
			o.put("Version Label", text(r, "VERSIONLABEL"));
			o.put("State", text(r, "STATENAME"));
			// Only an exact "Y" reads as published.
			o.put("Published", "Y".equals(text(r, "PUBLISHED_FLAG")) ? "Yes" : "No");
			o.put("Effective Date", text(r, "EFFECTIVE_DATE"));
		}
		return o;
	}

	// ---------------------------------------------------------------- documents and change log

	public static RequestStatus addMapDoc(MappingDocVo vo) {
		return new MappingSpecDao().addMapDoc(vo);
	}

	public static boolean updateMapDoc(MappingDocVo vo) {
		return new MappingSpecDao().updateMapDoc(vo);
	}

	public static boolean deleteMapDoc(String mapId, String mapDocId) {
		return new MappingSpecDao().deleteMapDoc(mapId, mapDocId);
	}

	public static List getAllMapDocs(String mapId) {
		return new MappingSpecDao().getAllMapDocs(mapId);
	}

	public static List getMapDocuments(String mapId) {
		return getAllMapDocs(mapId);
	}

	public static List getMapDocById(String docId) {
		return new MappingSpecDao().getMapDocById(docId);
	}

	public static MappingManagerForm getMapDocDetailsId(String docId) {
		return new MappingSpecDao().getMapDocDetailsId(docId);
	}

	public static MappingManagerForm getMapDocDetailsId(String mapId, String docId) {
		return new MappingSpecDao().getMapDocDetailsId(mapId, docId);
	}

	public static void setMapChangeLog(String changedLog, String mapId, String loginUser) {
		new MappingSpecDao().setMapChangeLog(changedLog, mapId, loginUser);
	}

	public static void setMapChangeLogList(List changeLogs, String mapId, String loginUser) {
		new MappingSpecDao().setMapChangeLogList(changeLogs, mapId, loginUser);
	}

	public static List getMapChangeLogList(String mapId, String loginUser) {
		return new MappingSpecDao().getMapChangeLogList(mapId, loginUser);
	}

	public void updateMapChangeLog(String oldChangeLog, String newChangeLog, String changeLogId, String mapId, String userName) {
		new MappingSpecDao().updateMapChangeLog(changeLogId, newChangeLog, userName, mapId, userName);
	}

	public String getChangeLogDetaisAsGrid(String mapId) {
		return new MappingSpecDao().getChangeLogDetaisAsGrid(mapId);
	}

	public static Workbook exportChangeLogForMap(String mapId) {
		return new MappingSpecDao().exportChangeLogForMapToExcel(mapId);
	}

	public static Workbook exportChangeLogForProject(String projectId) {
		return new MappingSpecDao().exportChangeLogForProjectToExcel(projectId);
	}

	public static Workbook exportChangeLogForSubject(String subjectId) {
		return new MappingSpecDao().exportChangeLogForSubjectToExcel(subjectId);
	}

	// ---------------------------------------------------------------- assignments and mails

	/** "Full Name(userId)" or a plain user id to the user id. */
	static String userIdOf(String entry) {
		// Takes the text between the last '(' and the last ')': "Full Name(u123)" → "u123" and "A
		// (B)(u1)" → "u1". Without a matching pair, the trimmed entry itself is returned.
		if (entry == null) {
			return "";
		}
		int open = entry.lastIndexOf('(');
		int close = entry.lastIndexOf(')');
		return open >= 0 && close > open ? entry.substring(open + 1, close).trim() : entry.trim();
	}

	/**
	 * Saves the four assignments of a mapping with the CC list and extra content, and mails each
	 * user whose box is ticked (the CC list too when its box is ticked).
	 */
	public boolean saveMapUsersWithCcListExtraContent(String mapId, String projectId, String userId, List<MappingUserEntry> users,
			String assignChanges, String mapName, String projectName, String ccList, String extraContent, boolean ccListSelected,
			boolean extraContentSelected) {
		// Every assignment of the mapping is deleted first and rewritten from the list, so a user
		// left out of the list loses their assignment.
		exec("deleteassignments", parseId(mapId));
		List<String> to = new ArrayList<String>();
		for (MappingUserEntry u : users) {
			String uid = userIdOf(u.userName);
			// Entries without a user are skipped and not mailed.
			if (uid.isEmpty()) {
				continue;
			}
			// Every row carries the same changes, CC list and extra content, and the caller's
			// userId is recorded as the assigner.
			exec("insertassignment", parseId(mapId), parseId(projectId), uid, u.responsible, emptyIfNull(u.status), emptyIfNull(assignChanges), emptyIfNull(ccList),
					emptyIfNull(extraContent), userId, now());
			// Only ticked users are mailed, at the address stored for their id.
			if (u.selected) {
				to.add(userEmail(uid));
			}
		}
		if (ccListSelected && StringUtils.isNotBlank(ccList)) {
			// CC addresses are split on ',' or ';'; blank and repeated addresses are dropped later
			// in mail().
			to.addAll(Arrays.asList(ccList.split("[,;]")));
		}
		// Mail settings are read only when someone is to be mailed.
		if (!to.isEmpty()) {
			Properties p = getEmailPropertyDetails();
			StringBuilder body = new StringBuilder(emptyIfNull(p.getProperty("ASSIGNMENT_MESSAGE", "You are assigned to mapping")));
			body.append("\nProject: ").append(emptyIfNull(projectName)).append("\nMapping: ").append(emptyIfNull(mapName));
			body.append("\nChanges: ").append(emptyIfNull(assignChanges));
			if (extraContentSelected) {
				body.append("\n").append(emptyIfNull(extraContent));
			}
			mail(to, StringUtils.defaultIfBlank(p.getProperty("ASSIGNMENT_SUBJECT"), "Mapping assignment: " + mapName), body.toString());
		}
		// Always true: a failing write throws instead, and mail failures are only logged.
		return true;
	}

	static String userEmail(String userId) {
		return value("useremail", userId);
	}

	/** Sends one mail to the addresses given (blank ones skipped); failures are logged. */
	static void mail(List<String> to, String subject, String body) {
		try {
			EmailContext ctx = new EmailContext();
			ctx.setSubject(subject);
			ctx.setEmailContent(body);
			boolean any = false;
			// A LinkedHashSet drops repeated addresses and keeps the order in which they first
			// appear.
			for (String a : new LinkedHashSet<String>(to)) {
				if (StringUtils.isNotBlank(a)) {
					ctx.addToEmail(a.trim());
					any = true;
				}
			}
			// Nothing is sent when every address was blank.
			if (any) {
				EmailUtil.send(ctx);
			}
		} catch (Exception e) {
			logger.log(Priority.ERROR, "mail '" + subject + "' failed", e);
		}
	}

	/** Mail properties: every application preference (host, port, sender, subjects, messages). */
	public static Properties getEmailPropertyDetails() {
		Properties p = new Properties();
		// Every preference row becomes a property, not only the mail ones, keyed by its stored
		// preference name.
		for (Map<String, Object> r : rows("apppreferences")) {
			p.setProperty(text(r, "PREFERENCE_NAME"), text(r, "PREFERENCE_VALUE"));
		}
		return p;
	}

	public static RequestStatus saveEmailDetails(Properties prop) {
		// Each property is merged separately; the status always reports success, since a failing
		// write throws.
		for (String name : prop.stringPropertyNames()) {
			setAppPreference(name, prop.getProperty(name));
		}
		return new RequestStatus(true, "Email settings saved");
	}

	public RequestStatus saveMMEmailDetails(Properties prop) {
		return saveEmailDetails(prop);
	}

	public RequestStatus saveRMEmailDetails(Properties prop) {
		return saveEmailDetails(prop);
	}

	/** Event name of the mapping mails to the key part of their settings. */
	static String eventKey(String event) {
		// Matching is case-insensitive: "Copy" → COPY_MAP, so sendMappingEmail reads
		// SEND_EMAIL_ON_COPY_MAP_SUBJECT and SEND_EMAIL_ON_COPY_MAP_MESSAGE. Any unknown event
		// falls back to the new-version settings.
		switch (event.toLowerCase(Locale.ROOT)) {
		case "newmap":
			return "NEW_MAP_CREATION";
		case "copy":
			return "COPY_MAP";
		case "merge":
			return "MERGE_MAP";
		case "upload":
			return "UPLOAD_XML_MAP_CREATION";
		case "savemap":
			return "SAVE_MAPPING";
		case "baseline":
			return "BASE_LINE";
		default:
			return "NEW_VERSION_CREATION";
		}
	}

	/**
	 * Mails the users assigned to the mapping (and the project's users when it has none) about
	 * an event on it: subject and message from the SEND_EMAIL_ON_&lt;event&gt; settings, then the
	 * mapping and the user's comments.
	 */
	public void sendMappingEmail(String mapId, String otherMapId, String event, String comments) {
		// An unknown mapping sends nothing.
		Map<String, Object> r = first("mapdetails", parseId(mapId));
		if (r == null) {
			return;
		}
		List<String> to = new ArrayList<String>();
		for (Map<String, Object> u : rows("assigneduseremails", parseId(mapId))) {
			to.add(text(u, "USER_EMAIL_ADDR"));
		}
		// Project users are mailed only when the assignment query returned no rows at all.
		if (to.isEmpty()) {
			for (Map<String, Object> u : rows("projectusers", r.get("PROJECT_ID"))) {
				to.add(text(u, "USER_EMAIL_ADDR"));
			}
		}
		Properties p = getEmailPropertyDetails();
		String key = "SEND_EMAIL_ON_" + eventKey(event);
		// Without a configured subject, the default reads, e.g., "Mapping copy: Orders".
		String subject = StringUtils.defaultIfBlank(p.getProperty(key + "_SUBJECT"), "Mapping " + event + ": " + text(r, "MAP_NAME"));
		StringBuilder body = new StringBuilder(emptyIfNull(p.getProperty(key + "_MESSAGE")));
		body.append("\nProject: ").append(text(r, "PROJ_NAME")).append("\nMapping: ").append(text(r, "MAP_NAME")).append(" version ")
				.append(text(r, "MAP_SPEC_VERSION"));
		// The second mapping is named only when it is given and not "0"; logMapAction passes "0".
		if (StringUtils.isNotBlank(otherMapId) && !"0".equals(otherMapId)) {
			body.append("\nFrom mapping: ").append(getmapName(otherMapId));
		}
		if (StringUtils.isNotBlank(comments)) {
			body.append("\nComments: ").append(comments);
		}
		mail(to, subject, body.toString());
	}

	public void notifyMapping(String mapId, String otherMapId, String event, String comments) {
		sendMappingEmail(mapId, otherMapId, event, comments);
	}

	public void sendNotification(String mapId, String otherMapId, String event, String comments) {
		sendMappingEmail(mapId, otherMapId, event, comments);
	}

	/** Mails the project's users about a baseline. */
	public void sendMailNotification(MappingMailNotificationVO vo, List<String> to, String event) {
		Properties p = getEmailPropertyDetails();
		String subject = StringUtils.defaultIfBlank(p.getProperty("SEND_EMAIL_ON_BASE_LINE_SUBJECT"), "Baseline of project " + vo.getTargetProjectName());
		StringBuilder b = new StringBuilder(emptyIfNull(p.getProperty("SEND_EMAIL_ON_BASE_LINE_MESSAGE")));
		b.append("\nProject: ").append(emptyIfNull(vo.getTargetProjectName())).append(" (created by ").append(emptyIfNull(vo.getProjectCreatedBy())).append(" on ")
				.append(emptyIfNull(vo.getProjectCreatedDate())).append(")");
		b.append("\nBaseline ").append(emptyIfNull(vo.getBaseLineVersion())).append(" ").append(emptyIfNull(vo.getBaseLineVersionLable())).append(": ")
				.append(emptyIfNull(vo.getBaseLineDescription()));
		b.append("\nBy ").append(emptyIfNull(vo.getProjectBaselinedBy())).append(" on ").append(emptyIfNull(vo.getProjectBaselinedDate()));
		if (StringUtils.isNotBlank(vo.getComments())) {
			b.append("\nComments: ").append(vo.getComments());
		}
		mail(to, subject, b.toString());
	}

	/** Records that the mapping was saved (change log) and mails its users. */
	public void logMapAction(String mapId, String catId, String event, String info, String mapIdA, String mapIdB, String shareLink) {
		// The share link, when present, follows the info on its own line, and both go out as the
		// mail's comments.
		sendMappingEmail(mapId, "0", event, emptyIfNull(info) + (StringUtils.isBlank(shareLink) ? "" : "\n" + shareLink));
	}

	// ---------------------------------------------------------------- trees and project lists

	static String escapeXml(String v) {
		// Null becomes "", then commons-lang escapes &, <, >, quotes and apostrophes, so values
		// can sit inside attributes and cells.
		return org.apache.commons.lang.StringEscapeUtils.escapeXml(emptyIfNull(v));
	}

	/**
	 * Tree items (dhtmlx tree XML, without the enclosing tree element) of a project: its subjects
	 * nested as folders, and in each the mappings, as "ActiveMap:proj:sub:map:version" items (the
	 * older versions under them when multi-version trees are asked for).
	 */
	public String getMappingTreeXml(String projectId, ApplicationSettingsVO settings, String mappingType, boolean isImportMap,
			boolean isMultiVersionRequired) {
		return treeItems(projectId, -1, isMultiVersionRequired, false);
	}

	public String getMappingConfigTreeXML(String projectId, ApplicationSettingsVO settings, String mappingType, boolean activeAndNotEmptyOnly,
			boolean isMultiVersionRequired) {
		return treeItems(projectId, -1, isMultiVersionRequired, activeAndNotEmptyOnly);
	}

	/**
	 * Recursive, with parent -1 meaning the project root. The subjects under the parent come first
	 * as folder items, each holding its own subtree, followed by the parent's mappings.
	 */
	private String treeItems(String projectId, int parent, boolean versions, boolean notEmptyOnly) {
		StringBuilder sb = new StringBuilder();
		int projId = parseId(projectId);
		for (Map<String, Object> sub : rows("subjectchildren", projId, parent)) {
			String subId = text(sub, "SUBJECT_ID");
			// Subject item ids have the form "Subject:12:5" (project, then subject).
			sb.append("<item text=\"").append(escapeXml(text(sub, "SUBJECT_NAME"))).append("\" id=\"Subject:").append(projId).append(':').append(subId)
					.append("\" im0=\"folderClosed.gif\">");
			// The depth of recursion follows the nesting of subjects.
			sb.append(treeItems(projectId, parseId(subId), versions, notEmptyOnly));
			sb.append("</item>");
		}
		// The root uses its own query for mappings not placed in any subject.
		List<Map<String, Object>> maps = parent == -1 ? rows("mapsatprojectroot", projId) : rows("mapsinsubject", projId, parent);
		for (Map<String, Object> m : maps) {
			// With notEmptyOnly, a mapping without specification rows is left out; a missing count
			// parses to -1 and is left out too.
			if (notEmptyOnly && parseId(value("speccount", m.get("MAP_ID"))) <= 0) {
				continue;
			}
			// For example, mapping 45 at version 2.00 at the root of project 12 gets id
			// "ActiveMap:12:-1:45:2.00" and text "Orders (2.00)"; node() reads these ids back.
			sb.append("<item text=\"").append(escapeXml(text(m, "MAP_NAME") + " (" + text(m, "MAP_SPEC_VERSION") + ")")).append("\" id=\"ActiveMap:").append(projId)
					.append(':').append(parent).append(':').append(text(m, "MAP_ID")).append(':').append(text(m, "MAP_SPEC_VERSION")).append("\" im0=\"map.gif\">");
			if (versions) {
				// Older versions become self-closed leaf items inside the active mapping's item,
				// with ids of the same shape prefixed ArchiveMap.
				for (Map<String, Object> v : rows("archivemaps", projId, text(m, "MAP_NAME"))) {
					sb.append("<item text=\"").append(escapeXml(text(v, "MAP_NAME") + " (" + text(v, "MAP_SPEC_VERSION") + ")")).append("\" id=\"ArchiveMap:")
							.append(projId).append(':').append(parent).append(':').append(text(v, "MAP_ID")).append(':').append(text(v, "MAP_SPEC_VERSION"))
							.append("\" im0=\"archive.gif\"/>");
				}
			}
			sb.append("</item>");
		}
		return sb.toString();
	}

	/** Projects the user may see (all for the master role), as rows of id and name. */
	List<Map<String, Object>> projects() {
		// Without a user, every project is listed. The master permission also lists all projects;
		// anyone else gets only their own.
		String userId = userDetails == null ? "" : userDetails.getUserId();
		boolean all = userDetails == null || com.ads.users.permissions.AppSecurity.isPermitted("com.ads.master", userDetails);
		return all ? rows("allprojects") : rows("userprojects", userId);
	}

	private List projectList(boolean withMapsOnly, String publishedOn) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : projects()) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("projectId", p.get("PROJ_ID"));
			m.put("projectName", text(p, "PROJ_NAME"));
			// publishedOn null lists each project's mappings; any other value, even "", lists its
			// published mappings.
			List<Map<String, Object>> maps = publishedOn == null ? rows("mapsinproject", p.get("PROJ_ID")) : rows("publishedmaps", p.get("PROJ_ID"));
			List<Map<String, Object>> mapRows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : maps) {
				// A non-empty value keeps only mappings whose formatted effective date starts with
				// it, so a shorter prefix matches a wider range.
				if (publishedOn != null && !publishedOn.isEmpty() && !text(r, "EFFECTIVE_DATE").startsWith(publishedOn)) {
					continue;
				}
				Map<String, Object> mm = new LinkedHashMap<String, Object>();
				mm.put("mapId", r.get("MAP_ID"));
				mm.put("mapName", text(r, "MAP_NAME"));
				mm.put("mapVersion", text(r, "MAP_SPEC_VERSION"));
				mm.put("subjectId", r.get("SUBJECT_ID"));
				mapRows.add(mm);
			}
			// With withMapsOnly, projects left with no mapping rows are dropped from the list.
			if (withMapsOnly && mapRows.isEmpty()) {
				continue;
			}
			m.put("maps", mapRows);
			list.add(m);
		}
		return list;
	}

	public List getProjectVoList(ApplicationSettingsVO settings, String treeType, String filter) {
		return projectList(false, null);
	}

	public List getActiveMapProjectList(ApplicationSettingsVO settings) {
		return projectList(true, null);
	}

	public List getPublishProjectList(ApplicationSettingsVO settings) {
		return projectList(true, null);
	}

	public List getPublishedProjectList(ApplicationSettingsVO settings, String effectiveDate) {
		// Null becomes "", which still selects published mappings but applies no date filter.
		return projectList(true, emptyIfNull(effectiveDate));
	}

	public Map loadProjectsListGrid(String userId) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (Map<String, Object> p : projects()) {
			m.put(text(p, "PROJ_ID"), text(p, "PROJ_NAME"));
		}
		return m;
	}

	// ---------------------------------------------------------------- publish

	/** Distinct effective dates (yyyy-MM-dd) of published mappings. */
	public List getEffectiveDates() {
		Set<String> dates = new LinkedHashSet<String>();
		for (Map<String, Object> r : rows("effectivedates")) {
			if (r.get("EFFECTIVE_DATE") != null) {
				// Keeps the first ten characters of the raw value; for a java.sql.Timestamp, whose
				// text starts yyyy-MM-dd, that is the date. The set keeps each date once, in
				// first-seen order.
				dates.add(String.valueOf(r.get("EFFECTIVE_DATE")).substring(0, 10));
			}
		}
		return new ArrayList<String>(dates);
	}

	/** Every row of the mapping names a target table and column. */
	public boolean isImportedMapValidToPublish(String mapId) {
		// A missing count parses to -1, which is not 0, so that case also reports false.
		return parseId(value("rowswithouttarget", parseId(mapId))) == 0;
	}

	/** Environments the mapping's rows use whose name does not mark them as production. */
	public List getEnvNamesWithOutProdEnv(String mapId) {
		List<String> envs = new ArrayList<String>();
		// The mapping id is bound twice because the query takes it twice.
		for (Map<String, Object> r : rows("mapenvironments", parseId(mapId), parseId(mapId))) {
			String env = text(r, "ENV_NAME");
			// Excludes any name containing "PROD" in any case: "UAT" is kept, while "PreProd" and
			// "prod01" are not. Blank names are dropped.
			if (!env.isEmpty() && !env.toUpperCase(Locale.ROOT).contains("PROD")) {
				envs.add(env);
			}
		}
		return envs;
	}

	/** Fills the publish dialog: the mapping, its version and the version the publication gets (+0.01). */
	public MappingManagerForm loadPublishForm(MappingManagerForm model, String projectId, String subId, String mapId) {
		Map<String, Object> r = first("mapdetails", parseId(mapId));
		model.setProjectId(projectId);
		model.setSubjectId(subId);
		model.setMapId(mapId);
		if (r != null) {
			model.setMapName(text(r, "MAP_NAME"));
			model.setCurrentVersion(text(r, "MAP_SPEC_VERSION"));
			double v = 0;
			try {
				// This is the highest version of the name in the project, not the current
				// mapping's version.
				v = Double.parseDouble(value("maxversion", r.get("PROJECT_ID"), text(r, "MAP_NAME")));
			} catch (Exception e) {
				v = 0;
			}
			// Publication adds 0.01 to the highest version: "2.37" → "2.38", and none or
			// unparseable → "0.01".
			model.setMapVersion(version(v + 0.01));
			// The effective date defaults to the current date formatted yyyy-MM-dd.
			model.setEffectiveDate(CommonDao.getCurrentDateByFormat("yyyy-MM-dd", 0));
		}
		return model;
	}

	/**
	 * Publishes a mapping: a new version (the form's version, else the next one) that is marked
	 * published with the form's effective date and notes. Returns the new mapping id, "" on failure.
	 */
	public String publishMapping(MappingManagerForm model, UserDetails user) {
		Map<String, Object> src = first("mapdetails", parseId(model.getMapId()));
		// An unknown mapping, or one with no specification rows, is not published.
		if (src == null || isSpecificationEmpty(model.getMapId())) {
			return "";
		}
		MappingManagerForm f = new MappingManagerForm();
		f.setMapId(model.getMapId());
		// The form's version is used when set; a blank one lets createMapVersion pick the next
		// whole number, and an existing one makes it return "".
		f.setMapVersion(model.getMapVersion());
		f.setVersionLabel(StringUtils.defaultIfBlank(model.getVersionLabel(), text(src, "VERSIONLABEL")));
		// The publish notes become the new version's change text, or "Published" when blank.
		f.setChangeDesc(StringUtils.defaultIfBlank(model.getPublishNotes(), "Published"));
		String newId = createMapVersion(f, user);
		if (newId.isEmpty()) {
			return "";
		}
		Timestamp eff = CommonDao.getFormattedTimeStamp(model.getEffectiveDate(), "yyyy-MM-dd");
		// Only the new version gets the published flag and date; when the effective date parses to
		// null, now() is used instead.
		exec("publishmap", eff == null ? now() : eff, parseId(newId));
		return newId;
	}

	/** A publication ends with the mapping's lock released. */
	public void finishPublish(MappingManagerForm model) {
		exec("deletelock", parseId(model.getMapId()));
	}

	public boolean unPublishMap(String projectId, String mapId, String userId) {
		return exec("unpublishmap", userId, now(), parseId(mapId)) > 0;
	}

	/** Moves the effective date of published mappings (comma-separated ids) to the date in publishInfo. */
	public boolean editPublishedMapEffectiveDate(String mapIds, String publishInfo, String previousEffectiveDate, String userId) {
		// publishInfo must parse as yyyy-MM-dd. A null parse result or no ids returns false with
		// nothing changed.
		Timestamp eff = CommonDao.getFormattedTimeStamp(publishInfo, "yyyy-MM-dd");
		if (eff == null || StringUtils.isBlank(mapIds)) {
			return false;
		}
		int n = 0;
		for (String m : mapIds.split(",")) {
			// An entry with a colon takes the part after the first colon as its id, e.g. "x:45" →
			// 45; other entries are ids themselves. The result is true when any row was updated.
			n += exec("seteffectivedate", eff, userId, now(), parseId(m.contains(":") ? m.split(":")[1] : m));
		}
		return n > 0;
	}

	// ---------------------------------------------------------------- copy, move, delete, merge, compare

	/** Tree node ids "Type:proj:sub[:map[:version]]". */
	static String[] node(String nodeId) {
		// Missing parts are padded: "Subject:12:5" → [Subject, 12, 5, "", ""], and "Project:12"
		// gets subject "-1". Parts beyond the fifth are ignored.
		String[] p = nodeId.trim().split(":");
		return new String[] { p[0], p.length > 1 ? p[1] : "-1", p.length > 2 ? p[2] : "-1", p.length > 3 ? p[3] : "", p.length > 4 ? p[4] : "" };
	}

	static String pathOf(String projId, String subId) {
		// At the root (subject -1 or blank) the project name is shown; otherwise the DAO builds
		// the subject's path.
		return "-1".equals(subId) || subId.isEmpty() ? getProjName(projId) : new MappingSpecDao().getParentPathForSubject(parseId(subId), parseId(projId)).toString();
	}

	/** Rows (mapId, mapName, mapVersion, source and target path, whether the name exists there) of the mapping nodes to copy or move. */
	private List mapRows(String nodes, String targetNode) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// Without a target, as for the delete list, no target path or exists flag is added.
		String[] t = targetNode == null ? null : node(targetNode);
		for (String n : nodes.split(",")) {
			// Blank entries and project or subject nodes, which have no mapping part, are skipped.
			if (n.trim().isEmpty() || node(n)[3].isEmpty()) {
				continue;
			}
			String[] p = node(n);
			// Unknown mapping ids are dropped without a message.
			Map<String, Object> r = first("mapdetails", parseId(p[3]));
			if (r == null) {
				continue;
			}
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("nodeId", n.trim());
			m.put("mapId", text(r, "MAP_ID"));
			m.put("mapName", text(r, "MAP_NAME"));
			m.put("mapVersion", text(r, "MAP_SPEC_VERSION"));
			m.put("sourcePath", pathOf(text(r, "PROJECT_ID"), text(r, "SUBJECT_ID")));
			if (t != null) {
				m.put("targetPath", pathOf(t[1], t[2]));
				// exists tells the caller whether the name is already used in the target's
				// project, before anything is copied or moved.
				m.put("exists", String.valueOf(parseId(value("mapnamecount", parseId(t[1]), text(r, "MAP_NAME"), -1)) > 0));
			}
			list.add(m);
		}
		return list;
	}

	public List getCopyMappingsList(String copiedNode, String targetNode, String emailAlert) {
		return mapRows(copiedNode, targetNode);
	}

	public List getMoveMappingsList(String movingNodes, String targetNode, String userData) {
		return mapRows(movingNodes, targetNode);
	}

	public List getMappingsDeleteList(String selectedNodes) {
		return mapRows(selectedNodes, null);
	}

	/** Names of the mappings in the target node's project. */
	public List getProjectMapsList(String targetNode) {
		List<String> names = new ArrayList<String>();
		for (Map<String, Object> r : rows("mapsinproject", parseId(node(targetNode)[1]))) {
			names.add(text(r, "MAP_NAME"));
		}
		return names;
	}

	static Map<String, String> outcome(String mapName, boolean ok, String message) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("mapName", mapName);
		m.put("status", ok ? "Success" : "Failed");
		m.put("message", message);
		return m;
	}

	/**
	 * Copies the mappings of the grid rows (JSON array of {mapId, mapName}: mapName the name the
	 * copy gets) into the target node's project and subject; a name already there fails.
	 */
	public List pasteMaps(String gridJson, String destPath, String actionType, String sendEmail, UserDetails user) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		// The target project and subject come from the node id, with subject -1 meaning the
		// project root.
		String[] t = node(destPath);
		JSONArray rowsJson = new JSONArray(gridJson);
		for (int i = 0; i < rowsJson.length(); i++) {
			JSONObject r = rowsJson.getJSONObject(i);
			String srcId = r.optString("mapId");
			// The name is taken from newMapName, then mapName, and finally the source mapping's
			// own name.
			String name = StringUtils.defaultIfBlank(r.optString("newMapName", r.optString("mapName")), getmapName(srcId));
			// This is the same project-wide name check as in insertMap; a duplicate is reported
			// and the loop goes on with the next row.
			if (parseId(value("mapnamecount", parseId(t[1]), name, -1)) > 0) {
				out.add(outcome(name, false, "Mapping already exists"));
				continue;
			}
			// The copy starts at "1.00" with no label and a change text naming the source. user
			// must be set, since its id is read here.
			int newId = copyMapping(srcId, parseId(t[1]), parseId(t[2]), name, "1.00", "", "Copied from " + getmapName(srcId), user.getUserId());
			// The success message carries the new mapping id.
			out.add(outcome(name, true, String.valueOf(newId)));
			if ("true".equalsIgnoreCase(sendEmail)) {
				// The mail names the source mapping as the second mapping.
				sendMappingEmail(String.valueOf(newId), srcId, "copy", "");
			}
		}
		return out;
	}

	/** Moves the mappings of the grid rows (every version of each) to the target node's project and subject. */
	public List moveMaps(String gridJson, String destPath, String actionType, UserDetails user) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		String[] t = node(destPath);
		JSONArray rowsJson = new JSONArray(gridJson);
		for (int i = 0; i < rowsJson.length(); i++) {
			JSONObject r = rowsJson.getJSONObject(i);
			Map<String, Object> m = first("mapdetails", parseId(r.optString("mapId")));
			if (m == null) {
				continue;
			}
			String name = text(m, "MAP_NAME");
			// Within the same project the name check is skipped, since the name found there is the
			// mapping itself; the two project ids are compared as text.
			if (!text(m, "PROJECT_ID").equals(t[1]) && parseId(value("mapnamecount", parseId(t[1]), name, -1)) > 0) {
				out.add(outcome(name, false, "Mapping already exists"));
				continue;
			}
			// Every version of the name moves, each with its rows' project updated and its subject
			// link replaced; at the project root (-1) no new link is written.
			for (Map<String, Object> v : rows("versionids", m.get("PROJECT_ID"), name)) {
				exec("movemap", parseId(t[1]), parseId(t[2]), user.getUserId(), now(), v.get("MAP_ID"));
				exec("movespecrows", parseId(t[1]), v.get("MAP_ID"));
				exec("deletesubjectmapping", v.get("MAP_ID"));
				if (!"-1".equals(t[2])) {
					exec("insertsubjectmapping", parseId(t[2]), v.get("MAP_ID"));
				}
			}
			// The outcome carries the id of the mapping the request named.
			out.add(outcome(name, true, text(m, "MAP_ID")));
		}
		return out;
	}

	/** Deletes the mappings of the grid rows ({mapId, deleteType "current"|"all"}). */
	public List deleteMaps(String gridJson, String userId) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		JSONArray rowsJson = new JSONArray(gridJson);
		for (int i = 0; i < rowsJson.length(); i++) {
			JSONObject r = rowsJson.getJSONObject(i);
			String mapId = r.optString("mapId");
			Map<String, Object> m = first("mapdetails", parseId(mapId));
			if (m == null) {
				continue;
			}
			String name = text(m, "MAP_NAME");
			boolean ok;
			// deleteType "all" removes every version; any other value removes only this version
			// and then re-activates the highest remaining one.
			if ("all".equalsIgnoreCase(r.optString("deleteType"))) {
				ok = deleteMapping(mapId, name, text(m, "PROJECT_ID"), userId, text(m, "SUBJECT_ID"));
			} else {
				// The single-version delete reports success through its "true:n" text.
				ok = deleteMapping(mapId, name, userId, text(m, "SUBJECT_ID")).startsWith("true");
				// This runs even when the delete failed; with no versions left it changes nothing.
				activateLatestMap(name, text(m, "PROJECT_ID"), text(m, "SUBJECT_ID"), userId);
			}
			out.add(outcome(name, ok, ok ? "Deleted" : "Not deleted"));
		}
		return out;
	}

	public static String generateXMLServer(List specRows, MappingVo map) {
		return new MappingSpecDao().generateXMLServer(specRows, map);
	}

	public static String generateXMLParallel(List specRows, MappingVo map) {
		return new MappingSpecDao().generateXMLParallel(specRows, map);
	}

	public Map compareMaps(String mapIdOne, String mapIdTwo) {
		// The ids are trimmed and must be integers; other text throws NumberFormatException.
		return new MappingSpecDao().compareMaps(Integer.valueOf(mapIdOne.trim()), Integer.valueOf(mapIdTwo.trim()));
	}

	/**
	 * Merges rows of the source mapping (form sourceId, the rows named by mergeSequenceIds, all
	 * when none) into the target mapping (form targetId); with merge type "newversion" into a new
	 * version of the target. The status id is the mapping that received the rows.
	 */
	public RequestStatus mergeMappings(MappingManagerForm model, UserDetails user) {
		RequestStatus st = new RequestStatus();
		String target = model.getTargetId();
		// Both mappings must exist before anything is written.
		if (first("mapdetails", parseId(model.getSourceId())) == null || first("mapdetails", parseId(target)) == null) {
			st.setRequestSuccess(false);
			st.setStatusMessage("Mapping not found");
			return st;
		}
		// For "newversion", the target first gets a new version (with its own rows copied by
		// copyMapping), and the merged rows are added to that version, which the status then
		// names.
		if ("newversion".equalsIgnoreCase(model.getMergeType())) {
			MappingManagerForm f = new MappingManagerForm();
			f.setMapId(target);
			f.setChangeDesc("Merged from " + getmapName(model.getSourceId()));
			target = createMapVersion(f, user);
		}
		Set<String> seq = new HashSet<String>();
		if (StringUtils.isNotBlank(model.getMergeSequenceIds())) {
			// Sequence ids are split on commas with any surrounding spaces: "3, 7,9" → {3, 7, 9}.
			// When none are given, every row is merged.
			seq.addAll(Arrays.asList(model.getMergeSequenceIds().split("\\s*,\\s*")));
		}
		// Copied rows take the target mapping's project.
		String projId = value("mapproject", parseId(target));
		for (Map<String, Object> r : rows("specrows", parseId(model.getSourceId()))) {
			// Rows are matched by MAP_SEQ_ID text, so a listed id that is not a row of the source
			// is ignored.
			if (seq.isEmpty() || seq.contains(text(r, "MAP_SEQ_ID"))) {
				exec("copyspecrow", parseId(target), parseId(projId), user.getUserId(), now(), user.getUserId(), now(), r.get("MAP_SEQ_ID"));
			}
		}
		setMapChangeLog("Merged rows of " + getmapName(model.getSourceId()), target, user.getUserId());
		st.setRequestSuccess(true);
		st.setId(target);
		return st;
	}

	// ---------------------------------------------------------------- specification rows

	/**
	 * The fields of a specification row: grid column id, Excel/XML header, MAPPING_SPECIFICATION
	 * column. The grid, the exports and the imports all go by this table (MappingGridFields).
	 */
	public static final String[][] GRID_FIELDS = MappingGridFields.FIELDS;

	/** Columns the saving side writes (everything but the key and the audit columns). */
	static boolean writable(String column) {
		return MappingGridFields.writable(column);
	}

	static String columnOfGrid(String gridId) {
		// Matches the grid id case-insensitively, e.g. "tgttabname" → TGT_TABLE_NAME; returns null
		// when the id is unknown.
		for (String[] f : GRID_FIELDS) {
			if (f[0].equalsIgnoreCase(gridId)) {
				return f[2];
			}
		}
		return null;
	}

	static String columnOfHeader(String header) {
		for (String[] f : GRID_FIELDS) {
			// Matches the Excel header or the column name, trimmed and case-insensitive:
			// "TGT_COLUMN_ETL_DEFAULT_VALUE" and "TGT_COL_ETL_DEFAULT_VALUE" both give
			// TGT_COL_ETL_DEFAULT_VALUE. header must not be null.
			if (f[1].equalsIgnoreCase(header.trim()) || f[2].equalsIgnoreCase(header.trim())) {
				return f[2];
			}
		}
		return null;
	}

	/** "mmGridColumnHeaderNamesMap" (grid id to header) and "mmGridColumnsDBUtilNamesMap" (grid id to column). */
	public static Map getMMGridColumnsMap() {
		HashMap<String, String> headers = new HashMap<String, String>();
		HashMap<String, String> columns = new HashMap<String, String>();
		// Both maps are keyed by grid id.
		for (String[] f : GRID_FIELDS) {
			headers.put(f[0], f[1]);
			columns.put(f[0], f[2]);
		}
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("mmGridColumnHeaderNamesMap", headers);
		m.put("mmGridColumnsDBUtilNamesMap", columns);
		return m;
	}

	/**
	 * Adds one specification row to a mapping from column values (MAPPING_SPECIFICATION columns,
	 * or Excel headers, or grid ids); returns the new row's sequence id.
	 */
	public static int insertSpecRow(String mapId, String projId, Map<String, ?> values, String user) {
		// Only column names taken from GRID_FIELDS reach the SQL text; every value is bound as a
		// parameter.
		StringBuilder cols = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		// mapId and projId are the first two parameters, ahead of the listed columns.
		List<Object> args = new ArrayList<Object>(Arrays.asList(parseId(mapId), parseId(projId)));
		Set<String> seen = new HashSet<String>();
		for (Map.Entry<String, ?> e : values.entrySet()) {
			// Keys are tried first as header or column name, then as grid id, so one map can mix
			// all three forms.
			String col = columnOfHeader(e.getKey());
			if (col == null) {
				col = columnOfGrid(e.getKey());
			}
			// Skipped are unknown keys, the key and audit columns, a second key naming a column
			// already taken (the first in iteration order wins), and null values; "" is still
			// written.
			if (col == null || !writable(col) || !seen.add(col) || e.getValue() == null) {
				continue;
			}
			// For example, {TGT_TABLE_NAME: ORDERS, TgtColName: ID} gives cols ", TGT_TABLE_NAME,
			// TGT_COLUMN_NAME" and marks ", ?, ?", each part starting with a comma to follow the
			// template's fixed columns.
			cols.append(", ").append(col);
			marks.append(", ?");
			// ROW_ORDER is bound as a float ("3" → 3.0, "x" → 0.0); every other value is bound as
			// text.
			args.add("ROW_ORDER".equals(col) ? parseFloat(String.valueOf(e.getValue())) : String.valueOf(e.getValue()));
		}
		// The audit values come last (creator, time, modifier, time), so the template must place
		// its parameters in that order after %VALUES%.
		args.addAll(Arrays.asList(user, now(), user, now()));
		String sql = SqlResourceLoader.getSql(SQL + "insertspecrow").replace("%COLUMNS%", cols.toString()).replace("%VALUES%", marks.toString());
		return insertText(sql, args.toArray());
	}

	/**
	 * Null or unparseable text gives 0.
	 */
	static float parseFloat(String v) {
		try {
			return Float.parseFloat(v.trim());
		} catch (Exception e) {
			return 0f;
		}
	}

	@SneakyThrows
	static int insertText(String sql, Object... args) {
		// Works like insert, but takes SQL text built by the caller instead of a key.
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = ADSConnectionPool.getConnection();
			ps = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			bind(ps, args);
			ps.executeUpdate();
			rs = ps.getGeneratedKeys();
			return rs.next() ? rs.getInt(1) : -1;
		} finally {
			ADSConnectionPool.release(rs, ps, con);
		}
	}

	/** The rows of a mapping as lists of values in the order of the given grid ids (the two leading grid columns left out). */
	public static List getMappingSpecificationsByMapId(String projectId, String mapId, String fldNames, String targetTable) {
		// fldNames are grid ids, and the first two are dropped: "a,b,TgtTabName,TgtColName" gives
		// two values per row.
		List<String> ids = new ArrayList<String>(Arrays.asList(fldNames.split(",")));
		List<List<String>> out = new ArrayList<List<String>>();
		// A null targetTable selects every row, while "" filters on an empty target table.
		List<Map<String, Object>> r = targetTable == null ? rows("specrows", parseId(mapId)) : rows("specrowsbytarget", parseId(mapId), targetTable);
		for (Map<String, Object> row : r) {
			List<String> vals = new ArrayList<String>();
			for (String g : ids.subList(Math.min(2, ids.size()), ids.size())) {
				String col = columnOfGrid(g);
				// An unknown grid id yields "" in its place, so the value positions stay aligned
				// with fldNames.
				vals.add(col == null ? "" : text(row, col));
			}
			out.add(vals);
		}
		return out;
	}

	/** A mapping with its rows as JSON: mapId, mapName, mapVersion, rows (objects keyed by grid id). */
	public JSONObject getMappingSpecifications(String mapId) {
		JSONObject o = new JSONObject();
		// An unknown mapping still returns an object, with an empty name and version and whatever
		// rows the query returns.
		Map<String, Object> m = first("mapdetails", parseId(mapId));
		o.put("mapId", mapId);
		o.put("mapName", text(m, "MAP_NAME"));
		o.put("mapVersion", text(m, "MAP_SPEC_VERSION"));
		JSONArray arr = new JSONArray();
		for (Map<String, Object> r : rows("specrows", parseId(mapId))) {
			JSONObject row = new JSONObject();
			// Row keys are grid ids, one for each GRID_FIELDS entry.
			for (String[] f : GRID_FIELDS) {
				row.put(f[0], text(r, f[2]));
			}
			arr.put(row);
		}
		o.put("rows", arr);
		return o;
	}

	/** The rows with the given sequence ids (comma-separated), keyed by column. */
	public List getMappingSpecsByMapSeqIds(String mapSeqIds) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		// A null list becomes "", and blank entries are skipped; each id is queried separately.
		for (String seq : emptyIfNull(mapSeqIds).split(",")) {
			if (!seq.trim().isEmpty()) {
				out.addAll(rows("specrow", parseId(seq)));
			}
		}
		return out;
	}

	public Map getMappingSpecRowDetails(String mapSeqId) {
		return new MappingSpecDao().getMappingSpecRowDetails(mapSeqId);
	}

	public List getMappingSpecDetailsForMappingSummaryReport(String mapId, String projId) {
		return new MappingSpecDao().getMappingSpecDetailsForMappingSummaryReport(projId, mapId);
	}

	public Map getSourceNTargetForMappingSummaryReport(String mapId) {
		return new MappingSpecDao().getSourceNTargetForMappingSummaryReport(mapId);
	}

	/** Source and target tables of the rows of a project's (or subject's) mappings, as MappingSpecificationVo. */
	public List getSrcTgtTables(String projectId, String subjectId) {
		List<MappingSpecificationVo> out = new ArrayList<MappingSpecificationVo>();
		// Reads every row of each active mapping of the project or subject, with one query per
		// mapping.
		for (Object o : getAllMaps(projectId, subjectId, null)) {
			for (Map<String, Object> r : rows("specrows", parseId(((MappingVo) o).getMapId()))) {
				out.add(toSpecVo(r));
			}
		}
		return out;
	}

	/** Target tables of a mapping with the number of rows loading each. */
	public List getMappingTargetDetails(String projectId, String mapId) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, Object> r : rows("maptargets", parseId(mapId))) {
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("systemName", text(r, "TGT_SYSTEM_NAME"));
			m.put("environmentName", text(r, "TGT_SYSTEM_ENVIRONMENT_NAME"));
			m.put("tableName", text(r, "TGT_TABLE_NAME"));
			m.put("rowCount", text(r, "ROW_COUNT"));
			out.add(m);
		}
		return out;
	}

	/** Copies the rows of the mappings given (getMapByName lists) to the target mapping; true when a mapping was given (one without rows copies none). */
	public static boolean insertMapTargetsWithExistingDetails(List<MappingVo> maps, String projId, String targetMapId, UserDetails user) {
		boolean any = false;
		for (MappingVo vo : maps) {
			for (Map<String, Object> r : rows("specrows", parseId(vo.getMapId()))) {
				// Rows are copied by sequence id into the target, and the target's project is
				// looked up again for each row.
				exec("copyspecrow", parseId(targetMapId), parseId(value("mapproject", parseId(targetMapId))), user.getUserId(), now(), user.getUserId(), now(),
						r.get("MAP_SEQ_ID"));
			}
			// Set for each mapping given, even one that had no rows.
			any = true;
		}
		return any;
	}

	/** After a promotion the mapping's rows carry the mapping's project again and it is active. */
	public void refreshPromotedMap(MappingManagerForm form) {
		// The project read from the mapping row is written onto all of its rows.
		exec("movespecrows", parseId(value("mapproject", parseId(form.getMapId()))), parseId(form.getMapId()));
		exec("setmapstatus", "Active", userDetails == null ? "" : userDetails.getUserId(), now(), parseId(form.getMapId()));
	}

	/** The mapping turns active and the other versions of its name in the project passive. */
	public static void chageStatus(int projectId, String mapId) {
		// The name is resolved from the id; the other versions go passive before this one turns
		// active, so the later update wins. The modifier is left as "".
		String name = getmapName(mapId);
		exec("setversionsstatus", "Passive", projectId, name);
		exec("setmapstatus", "Active", "", now(), parseId(mapId));
	}

	// ---------------------------------------------------------------- imports

	/**
	 * Adds the rows read from an uploaded specification sheet (maps from header to value) to the
	 * mapping, then the source extract query of the sheet of SQL queries. Rows without a source
	 * or target column are reported by their sheet row number (the n-th row is row n).
	 */
	public static MessageVo insertMappingSpecificationFromList(List sourceRows, String projId, String mapId, String user, Map sqlQueries) {
		MessageVo vo = new MessageVo();
		// n counts every entry, including non-map ones, so the reported numbers match positions in
		// the list.
		int n = 0;
		for (Object o : sourceRows == null ? Collections.emptyList() : sourceRows) {
			n++;
			if (!(o instanceof Map)) {
				continue;
			}
			Map<String, ?> row = (Map<String, ?>) o;
			// The two keys are looked up exactly as given; SRC_COLUMN_NAME and TGT_COLUMN_NAME are
			// both the Excel header and the column name of those fields.
			if (isBlank(row, "SRC_COLUMN_NAME") && isBlank(row, "TGT_COLUMN_NAME")) {
				vo.getNoOfRecords().add(String.valueOf(n));
				continue;
			}
			// insertSpecRow resolves the other keys, ignoring headers it does not know.
			insertSpecRow(mapId, projId, row, user);
		}
		if (!vo.getNoOfRecords().isEmpty()) {
			vo.setErrorMessage("Rows without source or target column were skipped");
		}
		boolean sqlOk = true;
		if (sqlQueries != null && !sqlQueries.isEmpty()) {
			// These keys match the labels mappingWorkbook writes on its "Source Extract Sql"
			// sheet, so that sheet can be read back in.
			Object q = sqlQueries.get("SQL_QUERY");
			Object d = sqlQueries.get("SQL_DESCRIPTIION");
			// A missing value is written as "", and the flag reports whether the mapping row took
			// the SQL.
			sqlOk = exec("setsourcesql", q == null ? "" : String.valueOf(q), d == null ? "" : String.valueOf(d), user, now(), parseId(mapId)) > 0;
		}
		// The flag is true when no SQL sheet was given.
		vo.setFlag(sqlOk);
		return vo;
	}

	static boolean isBlank(Map<String, ?> row, String header) {
		Object v = row.get(header);
		return v == null || String.valueOf(v).trim().isEmpty();
	}

	/** Legacy sheets: one mapping per distinct SPECIFICATION_NAME (created when new), its rows added. */
	public static MessageVo uploadLegacyMapsFromExcel(List mapSpecs, String projectId, String subId, String loginUser) {
		MessageVo vo = new MessageVo();
		// Maps each name to its mapping id for this upload, so each name is looked up or created
		// only once.
		Map<String, String> created = new HashMap<String, String>();
		int n = 0;
		for (Object o : mapSpecs == null ? Collections.emptyList() : mapSpecs) {
			n++;
			Map<String, ?> row = (Map<String, ?>) o;
			String name = row.get("SPECIFICATION_NAME") == null ? "" : String.valueOf(row.get("SPECIFICATION_NAME")).trim();
			if (name.isEmpty()) {
				vo.getNoOfRecords().add(String.valueOf(n));
				continue;
			}
			String mapId = created.get(name);
			if (mapId == null) {
				// An existing mapping with that name in the project receives the rows instead of a
				// new one being made.
				Map<String, Object> existing = first("mapbyname", parseId(projectId), name);
				if (existing != null) {
					mapId = text(existing, "MAP_ID");
				} else {
					MappingVo m = new MappingVo();
					m.setMappingName(name);
					m.setProjId(projectId);
					m.setSubjId(subId);
					m.setCreatedBy(loginUser);
					// Uses a helper without a user; the mapping gets insertMap's default version
					// and flags.
					mapId = new MappingHelper().insertMap(m).getId();
				}
				created.put(name, mapId);
			}
			insertSpecRow(mapId, projectId, row, loginUser);
		}
		if (!vo.getNoOfRecords().isEmpty()) {
			vo.setErrorMessage("Rows without SPECIFICATION_NAME were skipped");
		}
		// True when at least one named row was handled.
		vo.setFlag(!created.isEmpty());
		return vo;
	}

	/** Tab values of an uploaded sheet (header to value) saved on the mapping; failures go into errors under the sheet name. */
	static Map<String, String> saveTab(String mapId, String user, Map values, Map<String, String> errors, String sheet, String[][] headerToColumn) {
		// n sums the updated rows across all pairs; zero means nothing was saved.
		int n = 0;
		for (String[] hc : headerToColumn) {
			Object v = values.get(hc[0]);
			if (v != null) {
				// The column name comes from the fixed pairs the callers pass, never from the
				// uploaded sheet.
				String sql = SqlResourceLoader.getSql(SQL + "updatemapcolumn").replace("%COLUMN%", hc[1]);
				n += execText(sql, String.valueOf(v), user, now(), parseId(mapId));
			}
		}
		if (n == 0) {
			// Only a sheet that saved nothing is reported, under its sheet name.
			errors.put(sheet, sheet + " is not uploaded");
		}
		return errors;
	}

	@SneakyThrows
	static int execText(String sql, Object... args) {
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = ADSConnectionPool.getConnection();
			ps = con.prepareStatement(sql);
			bind(ps, args);
			return ps.executeUpdate();
		} finally {
			ADSConnectionPool.release(null, ps, con);
		}
	}

	public static Map<String, String> updateExcelUploadMapSpecOverViewTab(String projId, String mapId, String subjectId, String user, Map values,
			Map<String, String> errors, String sheet) {
		return saveTab(mapId, user, values, errors, sheet, new String[][] { { "VERSION_LABEL", "VERSIONLABEL" }, { "JOB_NAME_XREF", "XML_JOB_REF" },
				{ "MAPPING_DESCRIPTION", "MAP_DESCRIPTION" } });
	}

	public static Map<String, String> updateExcelUploadTargetUpdateSTrategyTab(String projId, String mapId, String subjectId, String user, Map values,
			Map<String, String> errors, String sheet) {
		return saveTab(mapId, user, values, errors, sheet, new String[][] { { "TARGET_UPDATE_STRATEGY", "TARGET_UPDATE_STRATEGY" },
				{ "TARGET_UPDATE_STRATEGY_DESCRIPTION", "TARGET_UPDATE_STRATEGY_NOTES" } });
	}

	public static Map<String, String> updateExcelUploadTestNotesTab(String projId, String mapId, String subjectId, String user, Map values,
			Map<String, String> errors, String sheet) {
		return saveTab(mapId, user, values, errors, sheet, new String[][] { { "TESTING_DISPOSITION", "TEST_DISPOSITION" }, { "TESTING_NOTES", "TESTING_NOTES" } });
	}

	public static Map<String, String> updateExcelLevelofEffortTab(String projId, String mapId, String subjectId, String user, Map values,
			Map<String, String> errors, String sheet) {
		return saveTab(mapId, user, values, errors, sheet, new String[][] { { "PLANNED_LEVEL_OF_EFFORT", "PLAN_NOTES" }, { "ACTUAL_LEVEL_OF_EFFORT", "ACTUAL_NOTES" } });
	}

	public static Map<String, String> updateExcelUploadMappingUserdefinedTabs(String projId, String mapId, String subjectId, String user, Map values,
			Map<String, String> errors, String sheet) {
		// USER_DEFINED_NOTES1..5 use the same name as both header and column.
		String[][] hc = new String[5][];
		for (int i = 1; i <= 5; i++) {
			hc[i - 1] = new String[] { "USER_DEFINED_NOTES" + i, "USER_DEFINED_NOTES" + i };
		}
		return saveTab(mapId, user, values, errors, sheet, hc);
	}

	/** Assignments sheet: user (name or id) to state; each becomes the assignment of the role its row names or, by order, designer, approver, developer, tester. */
	public static Map<String, String> updateExcelUploadAssignmentsTab(String projId, String mapId, String subjectId, String user, Map values,
			Map<String, String> errors, String sheet) {
		// i is the index of the next role. Each usable user takes RESPONSIBLES[i] in the map's
		// iteration order: designer, approver, ETL developer, then tester. Blank keys and users
		// past the fourth are skipped.
		int i = 0;
		for (Object k : values.keySet()) {
			String uid = userIdOf(String.valueOf(k));
			if (uid.isEmpty() || i >= RESPONSIBLES.length) {
				continue;
			}
			// The role's previous assignment is removed first, so each role holds one user.
			exec("deleteassignmentrole", parseId(mapId), RESPONSIBLES[i]);
			// The cell value is stored as the assignment's status.
			exec("insertassignment", parseId(mapId), parseId(projId), uid, RESPONSIBLES[i], String.valueOf(values.get(k)), "", "", "", user, now());
			i++;
		}
		if (i == 0) {
			errors.put(sheet, sheet + " is not uploaded");
		}
		return errors;
	}

	/** Reload as a new version: the form's mapping gets the next version (rows not copied; the upload fills them). */
	public MappingManagerForm refreshMapSpec(MappingManagerForm model, String projId, String subjectId, String mapId) {
		loadNewVersionForm(model, projId, subjectId, mapId);
		return model;
	}

	/** Saves the new version the reload asked for, without rows; returns its id. */
	public String saveMapSpec(MappingManagerForm model, UserDetails user) {
		// createMapVersion copies the rows along with the version; deleting them leaves the new
		// version empty for the reload.
		String newId = createMapVersion(model, user);
		if (!newId.isEmpty()) {
			deleteMapSpecifications(newId);
		}
		return newId;
	}

	/**
	 * Saves a mapping read from an ETL or mapping XML file into the project/subject: a new
	 * mapping, or (addFlag "version") a new version of the one of that name, or (deleteFlag
	 * "yes") the existing one with its rows replaced. Returns the mapping id.
	 */
	public String importMapping(Map<String, Object> mapping, String projectId, String subId, String addFlag, String deleteFlag, String userId) {
		// replaceMapName normalises the name before the lookup, so the stored name may differ from
		// the one in the file.
		String name = replaceMapName(String.valueOf(mapping.get("mapName")));
		Map<String, Object> existing = first("mapbyname", parseId(projectId), name);
		String mapId;
		if (existing == null) {
			MappingVo vo = new MappingVo();
			vo.setMappingName(name);
			vo.setMappingDesc((String) mapping.get("description"));
			vo.setProjId(projectId);
			vo.setSubjId(subId);
			vo.setCreatedBy(userId);
			vo.setMappingVersion("1.00");
			// New mappings start at "1.00", and the importing user becomes their designer.
			mapId = insertMap(vo).getId();
			addMapAssignment(projectId, mapId, userId);
		} else if ("version".equalsIgnoreCase(addFlag)) {
			MappingManagerForm f = new MappingManagerForm();
			f.setMapId(text(existing, "MAP_ID"));
			f.setChangeDesc("Imported");
			// The instance's userDetails is recorded on the new version, not userId.
			mapId = createMapVersion(f, userDetails);
			// The copied rows are removed so the new version holds only the imported ones.
			deleteMapSpecifications(mapId);
		} else {
			mapId = text(existing, "MAP_ID");
			// Without "yes" or "true", the existing rows stay and the imported ones are appended.
			if ("yes".equalsIgnoreCase(deleteFlag) || "true".equalsIgnoreCase(deleteFlag)) {
				deleteMapSpecifications(mapId);
			}
		}
		List<Map<String, String>> rowsIn = (List<Map<String, String>>) mapping.get("rows");
		// When no rows list is given, no rows are added.
		for (Map<String, String> r : rowsIn == null ? Collections.<Map<String, String>>emptyList() : rowsIn) {
			insertSpecRow(mapId, projectId, r, userId);
		}
		return mapId;
	}

	/** SSIS packages: each read mapping saved as by importMapping; "mapId", "mapName" and "mapStatus" of the last one. */
	public HashMap importSsisMappings(List<Map<String, Object>> mappings, String projectId, String subId, String userId) {
		HashMap<String, String> result = new HashMap<String, String>();
		for (Map<String, Object> m : mappings) {
			// Both flags are empty, so an existing name keeps its rows and gets the new ones
			// appended.
			String mapId = importMapping(m, projectId, subId, "", "", userId);
			// Each pass overwrites the three keys, so the result describes only the last mapping;
			// an empty list returns an empty map.
			result.put("mapId", mapId);
			result.put("mapName", String.valueOf(m.get("mapName")));
			result.put("mapStatus", StringUtils.isBlank(mapId) ? "Failed" : "Imported");
		}
		return result;
	}

	// ---------------------------------------------------------------- exports

	/** Header row (Excel headers of the grid ids given, all fields when none) then one row of values per specification row. */
	List<ArrayList<String>> specSheet(String mapId, String gridIds, boolean pseudocode) {
		List<String[]> fields = new ArrayList<String[]>();
		// Blank gridIds export every field in table order.
		if (StringUtils.isBlank(gridIds)) {
			fields.addAll(Arrays.asList(GRID_FIELDS));
		} else {
			for (String g : gridIds.split(",")) {
				for (String[] f : GRID_FIELDS) {
					// An entry's ':' suffix is dropped before matching. The order of gridIds
					// decides the column order, and a repeated id repeats its column.
					if (f[0].equalsIgnoreCase(g.trim().split(":")[0])) {
						fields.add(f);
					}
				}
			}
		}
		List<ArrayList<String>> out = new ArrayList<ArrayList<String>>();
		ArrayList<String> head = new ArrayList<String>();
		for (String[] f : fields) {
			head.add(f[1]);
		}
		// The pseudo-code column comes last in both the header and the rows.
		if (pseudocode) {
			head.add("PSEUDO_CODE");
		}
		out.add(head);
		for (Map<String, Object> r : rows("specrows", parseId(mapId))) {
			ArrayList<String> row = new ArrayList<String>();
			for (String[] f : fields) {
				row.add(text(r, f[2]));
			}
			if (pseudocode) {
				// Looked up for each row by that row's transformation name.
				row.add(new MappingSpecDao().getPsudoCodeByTransName(text(r, "TRANSFORMATION_NAME")));
			}
			out.add(row);
		}
		return out;
	}

	public List<ArrayList<String>> getVisibleColumnRows(String projectId, String mapId, String mapName, String mapVersion, String a, String b,
			String c, String d, int e, boolean pseudocode) {
		return specSheet(mapId, visibleColumns, pseudocode);
	}

	public List<ArrayList<String>> getAllColumnRows(String projectId, String mapId, String mapName, String mapVersion, String a, String b, String c,
			String d, int e, boolean pseudocode) {
		return specSheet(mapId, null, pseudocode);
	}

	/** The workbook of one mapping: its rows (visible columns when set), its overview and its change log. */
	Workbook mappingWorkbook(String mapId) {
		Workbook wb = new XSSFWorkbook();
		// The specification sheet uses gridVisibleColumns, so that instance field decides the
		// exported columns.
		writeRows(wb.createSheet("Mapping Specifications"), specSheet(mapId, gridVisibleColumns, false));
		MappingVo vo = getMapDetails(mapId);
		Sheet ov = wb.createSheet("Map Spec Overview");
		// Labels and values are paired by position, so both lists must keep the same order.
		createRowsCellsForExportTabs(ov,
				Arrays.asList(vo.getMappingName(), vo.getMappingVersion(), vo.getVersionLabel(), vo.getHiddenstateName(), vo.getHiddenSubStateName(),
						vo.getXmlJobRef(), vo.getMappingDesc(), vo.getCreatedBy(), vo.getCreateDateTime(), vo.getLastUpdatedBy(), vo.getLastUpdateDateTime()),
				Arrays.asList("SPECIFICATION_NAME,MAP_SPECIFICATION_VERSION,VERSION_LABEL,STATE NAME,SUB STATE NAME,JOB_NAME_XREF,MAPPING_DESCRIPTION,CREATED_BY,CREATED_DATE_TIME,MODIFIED_BY,MODIFIED_DATE_TIME"
						.split(",")));
		// insertMappingSpecificationFromList reads these two labels back as keys.
		createRowsCellsForExportTabs(wb.createSheet("Source Extract Sql"), Arrays.asList(vo.getSourceExtractQuery(), vo.getSourceQueryDesc()),
				Arrays.asList("SQL_QUERY", "SQL_DESCRIPTIION"));
		return wb;
	}

	static void writeRows(Sheet sheet, List<? extends List<String>> data) {
		// Row i and cell j follow the list indexes, and null values are written as "".
		for (int i = 0; i < data.size(); i++) {
			Row row = sheet.createRow(i);
			for (int j = 0; j < data.get(i).size(); j++) {
				row.createCell(j).setCellValue(emptyIfNull(data.get(i).get(j)));
			}
		}
	}

	/** Mapping ids an export asks for: "mapIds"/"checkedItems" (ids or tree node ids), else "mapId", else the active mappings of "projectId"/"projId". */
	static List<String> exportIds(Map params) {
		List<String> ids = new ArrayList<String>();
		// mapIds wins over checkedItems when both are present.
		String list = (String) (params.get("mapIds") != null ? params.get("mapIds") : params.get("checkedItems"));
		if (StringUtils.isNotBlank(list)) {
			for (String x : list.split(",")) {
				// A tree node id gives its mapping part, e.g. "ActiveMap:12:-1:45:2.00" → "45";
				// plain entries are trimmed.
				ids.add(x.contains(":") ? node(x)[3] : x.trim());
			}
		} else if (StringUtils.isNotBlank((String) params.get("mapId"))) {
			ids.add((String) params.get("mapId"));
		} else {
			// With neither a list nor a mapId, all active mappings of the project are taken,
			// reading projectId before projId.
			String proj = (String) (params.get("projectId") != null ? params.get("projectId") : params.get("projId"));
			for (Object o : getAllMaps(proj, null, "true")) {
				ids.add(((MappingVo) o).getMapId());
			}
		}
		return ids;
	}

	@SneakyThrows
	void zipWorkbooks(OutputStream os, List<String> mapIds) {
		// finish() completes the archive without closing os, which remains the caller's to close.
		java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(os);
		// A name already used in this zip gets "_" and the mapping id appended, so two mappings
		// with the same project, name and version do not collide.
		Set<String> names = new HashSet<String>();
		for (String mapId : mapIds) {
			MappingVo vo = getMapDetails(mapId);
			// Unknown ids are skipped.
			if (vo == null) {
				continue;
			}
			String name = replaceMapName(vo.getProjName() + "_" + vo.getMappingName() + "_" + vo.getMappingVersion());
			zip.putNextEntry(new java.util.zip.ZipEntry((names.add(name) ? name : name + "_" + mapId) + ".xlsx"));
			// Each workbook is written to memory first, then copied into its zip entry.
			java.io.ByteArrayOutputStream workbook = new java.io.ByteArrayOutputStream();
			mappingWorkbook(mapId).write(workbook);
			zip.write(workbook.toByteArray());
			zip.closeEntry();
		}
		zip.finish();
		os.flush();
	}

	/** Zip of one workbook per mapping of the export request. */
	public void exportAllMappings(OutputStream os, Map params, String mapName, UserDetails user) {
		zipWorkbooks(os, exportIds(params));
	}

	/**
	 * Zip of the mappings of the request: workbooks for Excel; for the ETL library the job of the
	 * ETL tool named by jobName (etlJob: DataStage or SSIS); mapping XML otherwise.
	 */
	public void exportMappings(String exportType, String selectedTabId, String exportTab, String exportAction, String jobName, String dataStageFormat,
			String consolidator, String distributor, String allMappings, MappingManagerForm model, OutputStream os, Map params, HttpSession session,
			UserDetails user) {
		if ("Excel".equalsIgnoreCase(exportType)) {
			zipWorkbooks(os, exportIds(params));
		} else if ("etlLibrary".equalsIgnoreCase(exportType) && ("DataStage".equalsIgnoreCase(jobName) || StringUtils.startsWithIgnoreCase(jobName, "SSIS"))) {
			zipEtlJobs(os, exportIds(params), exportType, jobName, dataStageFormat, consolidator, distributor);
		} else {
			exportMappingManagerXml(os, params, null, user);
		}
	}

	/**
	 * Zip of the ETL job of each mapping, built as exportToDSTG and exportToSSISDTSX build it: an SSIS
	 * package (.dtsx), or a DataStage job (.xml; dataStageFormat DSTGVersion7.5 gives the 7.5 job, else
	 * 8.x with the consolidator/distributor stages; DSTGSQLXML takes the source extract SQL).
	 */
	@SneakyThrows
	void zipEtlJobs(OutputStream os, List<String> mapIds, String jobType, String jobName, String dataStageFormat, String srcStage, String tgtStage) {
		// The job kind is taken from jobName alone.
		boolean ssis = StringUtils.startsWithIgnoreCase(jobName, "SSIS");
		// The preserve counts are static settings of those classes, set before each export with
		// different values per job kind, and they stay set afterwards.
		com.ads.mm.etl.xml.mapping.MMDBTable.setPreserveCount(ssis ? 250 : 120);
		com.ads.mm.etl.xml.mapping.MMDBColumn.setPreserveCount(ssis ? 500 : 200);
		com.ads.mm.etl.xml.mapping.MMMappingUtil.setPreserveCount(ssis ? 250 : 100);
		com.ads.mm.etl.xml.mapping.MMMappingUtil mu = new com.ads.mm.etl.xml.mapping.MMMappingUtil(com.brivonix.util.ApplicationUtil.APP_PATH);
		mu.setGenerateUniqueId(true);
		mu.setGenerateGUID(true);
		java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(os);
		for (String mapId : mapIds) {
			com.ads.mm.etl.xml.mapping.MMMapping m = mu.getMapping(mapId);
			// Mappings that the utility cannot load are skipped.
			if (m == null) {
				continue;
			}
			// DSTGSQLXML applies only to the non-package kind: source systems are combined and the
			// source extract SQL is used.
			if (!ssis && "DSTGSQLXML".equalsIgnoreCase(dataStageFormat)) {
				m.clubSourceSystemsForDataStage(true);
				m.setUseSQLExtractQuery(true);
			}
			// The builder depends on the kind: the package builder, the 7.5 builder for
			// DSTGVersion7.5, or otherwise the builder that takes the source and target stage
			// names.
			String xml = ssis ? com.ads.mm.etl.xml.mapping.util.SSISUtil.toXML(m)
					: "DSTGVersion7.5".equalsIgnoreCase(dataStageFormat) ? com.ads.mm.etl.xml.mapping.util.DSTGUtil7.toXML(m, jobType)
							: com.ads.mm.etl.xml.mapping.util.DSTGUtil.toXML(m, jobType, srcStage, tgtStage);
			MappingVo vo = getMapDetails(mapId);
			zip.putNextEntry(new java.util.zip.ZipEntry(replaceMapName(vo.getProjName() + "_" + vo.getMappingName() + "_" + vo.getMappingVersion())
					+ (ssis ? ".dtsx" : ".xml")));
			// Written as UTF-8 bytes.
			zip.write(xml.getBytes("UTF-8"));
			zip.closeEntry();
		}
		zip.finish();
		os.flush();
	}

	/** Zip of the mapping XML document of each mapping of the request. */
	@SneakyThrows
	public void exportMappingManagerXml(OutputStream os, Map params, String runTemplate, UserDetails user) {
		java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(os);
		for (String mapId : exportIds(params)) {
			MappingVo vo = getMapDetails(mapId);
			if (vo == null) {
				continue;
			}
			// Including the mapping id in the entry name keeps entries unique within the zip.
			zip.putNextEntry(new java.util.zip.ZipEntry(replaceMapName(vo.getMappingName() + "_" + vo.getMappingVersion()) + "_" + mapId + ".xml"));
			zip.write(getMappingXml(mapId).getBytes("UTF-8"));
			zip.closeEntry();
		}
		zip.finish();
		os.flush();
	}

	/** The mapping XML document: Mapping (name, version, description) with one Row per specification row, one element per field header. */
	public static String getMappingXml(String mapId) {
		return MappingXmlReader.mappingXml(mapId);
	}

	/** Summary workbook of the mappings of a project or subject (one row per mapping). */
	public Workbook exportMappingsSummary(Map filterMap, Optional<Map<String, String>> criteria) {
		// Paging is widened to the whole list, and filterMap, including totalCount, is changed for
		// the caller.
		filterMap.put("posStart", 0);
		filterMap.put("pageSize", Integer.MAX_VALUE);
		List<MappingVo> maps = getAllMapsWithPaging(filterMap, criteria);
		Workbook wb = new XSSFWorkbook();
		List<ArrayList<String>> data = new ArrayList<ArrayList<String>>();
		data.add(new ArrayList<String>(Arrays.asList("MAP_ID", "MAP_NAME", "MAP_VERSION", "VERSION_LABEL", "DESCRIPTION", "ROWS", "LAST_MODIFIED_BY",
				"LAST_MODIFIED_DATE_TIME")));
		for (MappingVo vo : maps) {
			// Each row count costs one count query per mapping.
			data.add(new ArrayList<String>(Arrays.asList(vo.getMapId(), vo.getMappingName(), vo.getMappingVersion(), vo.getVersionLabel(),
					vo.getMappingDesc(), String.valueOf(getSpecificationsCount(null, vo.getMapId())), vo.getLastUpdatedBy(), vo.getLastUpdateDateTime())));
		}
		writeRows(wb.createSheet("Mappings"), data);
		return wb;
	}

	static Workbook templateWorkbook(List<String> headers) {
		Workbook wb = new XSSFWorkbook();
		writeRows(wb.createSheet("Mapping Specifications"), Collections.singletonList(headers));
		return wb;
	}

	/** Empty specification sheet with the import headers. */
	public Workbook downLoadMapSpecificationTemplateToExcel() {
		// The key and audit columns are left out, since imports ignore them.
		List<String> h = new ArrayList<String>();
		for (String[] f : GRID_FIELDS) {
			if (writable(f[2])) {
				h.add(f[1]);
			}
		}
		return templateWorkbook(h);
	}

	/** Empty legacy sheet: SPECIFICATION_NAME then the import headers. */
	public Workbook downLoadLegacyMapSpecificationTemplateToExcel() {
		// SPECIFICATION_NAME comes first; uploadLegacyMapsFromExcel groups rows by it.
		List<String> h = new ArrayList<String>(Collections.singletonList("SPECIFICATION_NAME"));
		for (String[] f : GRID_FIELDS) {
			if (writable(f[2])) {
				h.add(f[1]);
			}
		}
		return templateWorkbook(h);
	}

	// Sheets of the mapping export ("property, value" tabs and lists).

	public static void createRowsCellsForExportTabs(Sheet sheet, List<String> values, List<String> properties) {
		// Writes one row per property; a property without a value gets an empty second cell.
		for (int i = 0; i < properties.size(); i++) {
			Row row = sheet.createRow(i);
			row.createCell(0).setCellValue(properties.get(i));
			row.createCell(1).setCellValue(i < values.size() ? emptyIfNull(values.get(i)) : "");
		}
	}

	public static void createRowsCellsForExportTabsReleaseInfo(Sheet sheet, Map<String, String> release) {
		int i = 0;
		// Rows follow the map's iteration order.
		for (Map.Entry<String, String> e : release.entrySet()) {
			Row row = sheet.createRow(i++);
			row.createCell(0).setCellValue(e.getKey());
			row.createCell(1).setCellValue(emptyIfNull(e.getValue()));
		}
	}

	public static void createRowsCellsForUserDefinedTabs(Sheet sheet, Map values, CellStyle style) {
		int i = 0;
		for (Object k : values.keySet()) {
			Row row = sheet.createRow(i++);
			Cell c = row.createCell(0);
			c.setCellValue(String.valueOf(k));
			c.setCellStyle(style);
			row.createCell(1).setCellValue(values.get(k) == null ? "" : String.valueOf(values.get(k)));
		}
	}

	public static void createRowsCellsChangeLogTabExport(Sheet sheet, List changeLogs, List<String> props) {
		List<ArrayList<String>> data = new ArrayList<ArrayList<String>>();
		data.add(new ArrayList<String>(props));
		int n = 0;
		for (Object o : changeLogs) {
			MappingChangedLogVo vo = (MappingChangedLogVo) o;
			// Rows are numbered from 1 in the first column.
			data.add(new ArrayList<String>(Arrays.asList(String.valueOf(++n), vo.getChangedLog(), vo.getLastModifyBy(), vo.getLastModifyDateTime())));
		}
		writeRows(sheet, data);
	}

	public static void createRowsCellsMapDocsTabExport(Sheet sheet, List docs, List<String> props) {
		List<ArrayList<String>> data = new ArrayList<ArrayList<String>>();
		data.add(new ArrayList<String>(props));
		int n = 0;
		for (Object o : docs) {
			MappingDocVo vo = (MappingDocVo) o;
			data.add(new ArrayList<String>(Arrays.asList(String.valueOf(++n), vo.getMapDocName(), vo.getDocumentStatus(), vo.getMapDocIntededUseDescr())));
		}
		writeRows(sheet, data);
	}

	/** Extended properties of an object (ADS_KEY_VALUE) as rows of FIELD, VALUE, TYPE, PARENTFIELD. */
	public static List exportKeyValueTab(String objectId, String objectTypeId) {
		List<List<String>> out = new ArrayList<List<String>>();
		// Object type comes first, then object id, in the order the keyvalues query takes them.
		for (Map<String, Object> r : rows("keyvalues", parseId(objectTypeId), parseId(objectId))) {
			out.add(Arrays.asList(text(r, "KEY_NAME"), text(r, "KEY_VALUE"), text(r, "UI_TYPE"), text(r, "PARENT_KEY")));
		}
		return out;
	}

	public static void exportKeyValueTab(Sheet sheet, List keyValues, List<String> props) {
		List<List<String>> data = new ArrayList<List<String>>();
		// The header row is the props list itself, and each entry must be a list of strings.
		data.add(props);
		for (Object o : keyValues) {
			data.add((List<String>) o);
		}
		writeRows(sheet, data);
	}

	public void fillAssignmentsTab(Sheet sheet, List assignments) {
		List<List<String>> data = new ArrayList<List<String>>();
		data.add(Arrays.asList("ASSIGNED TO", "STATUS", "RESPONSIBILITY"));
		for (Object o : assignments) {
			MapAssignment a = (MapAssignment) o;
			data.add(Arrays.asList(a.userId, a.status, a.responsibles));
		}
		writeRows(sheet, data);
	}

	public static void exportLevelOfEffortTab(Sheet sheet, MappingVo vo) {
		// Each effort cell joins value and unit with a space, e.g. "5" and "days" → "5 days";
		// missing parts become "", so a cell may hold just a space.
		writeRows(sheet, Arrays.asList(Arrays.asList("", "PLANNED_LEVEL_OF_EFFORT", "ACTUAL_LEVEL_OF_EFFORT"),
				Arrays.asList("Mapping Effort", emptyIfNull(vo.getPlanMappingEffort()) + " " + emptyIfNull(vo.getPlanMappingUnits()),
						emptyIfNull(vo.getActualMappingEffort()) + " " + emptyIfNull(vo.getActualMappingUnits())),
				Arrays.asList("ETL Effort", emptyIfNull(vo.getPlanETLEffort()) + " " + emptyIfNull(vo.getPlanETLUnits()), emptyIfNull(vo.getActualETLEffort()) + " " + emptyIfNull(vo.getActualETLUnits())),
				Arrays.asList("Notes", emptyIfNull(vo.getPlanNotes()), emptyIfNull(vo.getActualNotes()))));
	}

	static CellStyle bold(Workbook wb) {
		// Creates a new style and font on each call, with text wrapping also switched on.
		CellStyle st = wb.createCellStyle();
		Font f = wb.createFont();
		f.setBoldweight(Font.BOLDWEIGHT_BOLD);
		st.setFont(f);
		st.setWrapText(true);
		return st;
	}

	/** Bold first column (property sheets). */
	public static void setWorkbookSheetStyle(Workbook wb, Sheet sheet, int rows) {
		CellStyle b = bold(wb);
		for (int i = 0; i < rows; i++) {
			// Missing rows, and rows without a first cell, are skipped.
			if (sheet.getRow(i) != null && sheet.getRow(i).getCell(0) != null) {
				sheet.getRow(i).getCell(0).setCellStyle(b);
			}
		}
	}

	/** Bold header row (list sheets) or first column (property sheets, as many rows as properties). */
	public static void setWorkbookSheetStyle(Workbook wb, Sheet sheet, int properties, int values) {
		setWorkbookSheetStyle(wb, sheet, properties);
	}

	public static void setWorkbookUserDefinedSheetStyle(Workbook wb, Sheet sheet, int rows) {
		setWorkbookSheetStyle(wb, sheet, rows);
	}

	public static void setStyleForAssignment(Workbook wb, Sheet sheet) {
		boldRow(wb, sheet, 0);
	}

	public static void setStyleForExportLevel(Sheet sheet, Workbook wb) {
		// Makes the header row bold, then the first column of every row, header included.
		boldRow(wb, sheet, 0);
		setWorkbookSheetStyle(wb, sheet, sheet.getLastRowNum() + 1);
	}

	static void boldRow(Workbook wb, Sheet sheet, int r) {
		Row row = sheet.getRow(r);
		if (row != null) {
			CellStyle b = bold(wb);
			for (Cell c : row) {
				c.setCellStyle(b);
			}
		}
	}

	/** Codeset-map references of the mapping's rows. */
	public static List getCsmMappingsIds(String projectId, String mapId) {
		List<String> ids = new ArrayList<String>();
		for (Map<String, Object> r : rows("csmreferences", parseId(mapId))) {
			ids.add(text(r, "CSM_MAPPING_REFERENCE"));
		}
		return ids;
	}

	public static void getCsmMappingsDetailsToExport(Sheet sheet, CellStyle style, List csmIds) {
		Row h = sheet.createRow(0);
		h.createCell(0).setCellValue("CSM_MAPPING");
		h.getCell(0).setCellStyle(style);
		int i = 1;
		for (Object id : csmIds) {
			sheet.createRow(i++).createCell(0).setCellValue(String.valueOf(id));
		}
	}

	/** Statistics sheets of a mapping: each a header row and one row per distinct value with its row count. */
	static void statistics(Sheet sheet, CellStyle head, String mapId, String key, String... headers) {
		// Cells follow the query's column order, since rows keep the select order, so each query
		// must select its columns in the order of the headers given.
		List<List<String>> data = new ArrayList<List<String>>();
		data.add(Arrays.asList(headers));
		for (Map<String, Object> r : rows(key, parseId(mapId))) {
			List<String> row = new ArrayList<String>();
			for (Object v : r.values()) {
				row.add(v == null ? "" : String.valueOf(v));
			}
			data.add(row);
		}
		writeRows(sheet, data);
		// The header is first made bold and then given the head style, which is the style it
		// keeps.
		boldRow(sheet.getWorkbook(), sheet, 0);
		if (sheet.getRow(0) != null) {
			for (Cell c : sheet.getRow(0)) {
				c.setCellStyle(head);
			}
		}
	}

	public static void getTargetTablesDetailsToExport(Sheet sh, CellStyle style, String mapId, CellStyle style1) {
		statistics(sh, style, mapId, "targettablestats", "TARGET SYSTEM", "TARGET ENVIRONMENT", "TARGET TABLE", "ROWS");
	}

	public static void getSourceTablesDetailsToExport(Sheet sh, CellStyle style, String mapId, CellStyle style1) {
		statistics(sh, style, mapId, "sourcetablestats", "SOURCE SYSTEM", "SOURCE ENVIRONMENT", "SOURCE TABLE", "ROWS");
	}

	public static void getBusinessRuleDetailsToExport(Sheet sh, CellStyle style, String mapId, CellStyle style1, CellStyle style2) {
		statistics(sh, style, mapId, "businessrulestats", "TARGET TABLE", "TARGET COLUMN", "BUSINESS RULE");
	}

	public static void getLookupDetailsToExport(Sheet sh, CellStyle style, String mapId, CellStyle style1, CellStyle style2) {
		statistics(sh, style, mapId, "lookupstats", "TARGET TABLE", "TARGET COLUMN", "LOOKUP ON", "LOOKUP CONDITION");
	}

	/** Rows whose source column is longer than its target column. */
	public static void getPossibleTruncationDeatilsToExport(Sheet sh, CellStyle style, String mapId, CellStyle style1, CellStyle style2) {
		statistics(sh, style, mapId, "truncationstats", "SOURCE TABLE", "SOURCE COLUMN", "SOURCE LENGTH", "TARGET TABLE", "TARGET COLUMN", "TARGET LENGTH");
	}

	/** Rows of a mapping grouped by target table (alternate view), as MappingVo rows with source and target table and business rule. */
	public Map<String, List<MappingVo>> getAlternateViewMappingSpecs(String projId, String mapId) {
		// Rows are grouped by target table in first-seen order; a row without a target table lands
		// under "".
		Map<String, List<MappingVo>> m = new LinkedHashMap<String, List<MappingVo>>();
		for (Map<String, Object> r : rows("specrows", parseId(mapId))) {
			MappingVo vo = new MappingVo();
			vo.setMapId(mapId);
			// Source and target are shown as table.column, e.g. "ORDERS.ID"; missing parts leave a
			// bare dot.
			vo.setSourceTable(text(r, "SRC_TABLE_NAME") + "." + text(r, "SRC_COLUMN_NAME"));
			vo.setTargetTable(text(r, "TGT_TABLE_NAME") + "." + text(r, "TGT_COLUMN_NAME"));
			vo.setBusinessRule(text(r, "BUSINESS_RULE"));
			String key = text(r, "TGT_TABLE_NAME");
			if (!m.containsKey(key)) {
				m.put(key, new ArrayList<MappingVo>());
			}
			m.get(key).add(vo);
		}
		return m;
	}

	public Workbook createAlternateViewWorkbook(Map<String, List<MappingVo>> specs, boolean flag) {
		Workbook wb = new XSSFWorkbook();
		for (Map.Entry<String, List<MappingVo>> e : specs.entrySet()) {
			List<List<String>> data = new ArrayList<List<String>>();
			data.add(Arrays.asList("SOURCE", "TARGET", "BUSINESS RULE"));
			for (MappingVo vo : e.getValue()) {
				data.add(Arrays.asList(vo.getSourceTable(), vo.getTargetTable(), vo.getBusinessRule()));
			}
			// An empty key becomes "Target"; POI's createSafeSheetName replaces characters a sheet
			// name may not contain and shortens long names.
			String name = org.apache.poi.ss.util.WorkbookUtil.createSafeSheetName(StringUtils.defaultIfEmpty(e.getKey(), "Target"));
			// A name already taken gets the current sheet count appended, e.g. a second "Orders"
			// when there are 3 sheets becomes "Orders3".
			writeRows(wb.getSheet(name) == null ? wb.createSheet(name) : wb.createSheet(name + wb.getNumberOfSheets()), data);
		}
		// Adds a sheet when none was made, so an empty map still gives a workbook with one sheet.
		if (wb.getNumberOfSheets() == 0) {
			wb.createSheet("Mapping");
		}
		return wb;
	}

	// ---------------------------------------------------------------- lineage

	public JSONArray generateDataLineageReport(ImpactAnalysis ia, String direction, String projIds) {
		MappingSpecDao dao = new MappingSpecDao();
		// Any direction other than "forward" is treated as reverse.
		return "forward".equalsIgnoreCase(direction) ? dao.forwardDataLineageMappings(ia, projIds) : dao.reverseDataLineageMappings(ia, projIds);
	}

	public JSONArray generateDualDataLineageReport(ImpactAnalysis ia, String projIds) {
		return new MappingSpecDao().dualDataLineageMappings(ia, projIds);
	}

	public JSONArray generateTableDataLineageReport(ImpactAnalysis ia, String direction, String projIds) {
		MappingSpecDao dao = new MappingSpecDao();
		if ("forward".equalsIgnoreCase(direction)) {
			return dao.tableForwardDataLineageMappings(ia, projIds);
		}
		// Any direction other than "forward" or "dual" is treated as reverse.
		return "dual".equalsIgnoreCase(direction) ? dao.tableDualDataLineageMappings(ia, projIds) : dao.tableReverseDataLineageMappings(ia, projIds);
	}

	/**
	 * Lineage one level down from the object: level system (0), environment (1), table (2) or
	 * column (3); type 1 forward, 2 reverse, 3 both. The result holds "lineage" (and "list").
	 */
	public static JSONObject generateDirectChildsLineage(String level, String type, String projectIds, String systemName, String envName,
			String tableName, String colName, Boolean isPartialLineage) {
		MappingSpecDao dao = new MappingSpecDao();
		// A blank type means 1.
		String t = StringUtils.defaultIfBlank(type, "1");
		// The level matches by prefix or number: "system" or "0", "environment" or "1", "table" or
		// "2"; anything else is read as column.
		String l = emptyIfNull(level).toLowerCase(Locale.ROOT);
		if (l.startsWith("sys") || "0".equals(l)) {
			return dao.getSystemAllEnvironmentLineage(systemName, envName, projectIds, t, isPartialLineage);
		} else if (l.startsWith("env") || "1".equals(l)) {
			return dao.getEnvironmentAllTablesLineage(systemName, envName, tableName, projectIds, t, isPartialLineage);
		} else if (l.startsWith("tab") || "2".equals(l)) {
			// At table level, a column name switches to the all-columns lineage, while a blank one
			// gives the table lineage.
			return StringUtils.isBlank(colName) ? dao.getTableLineage(systemName, envName, tableName, projectIds, t)
					: dao.getTableAllColumnsLineage(systemName, envName, tableName, colName, projectIds, t, isPartialLineage);
		}
		return dao.getColumnLineage(systemName, envName, tableName, colName, projectIds, t);
	}

	public JSONObject getTableColumnsLineage(Map systemEnv, String tableIds) {
		return new MappingSpecDao().getTablesWithColumnsValues(systemEnv, tableIds);
	}

	/**
	 * Environment to environment lineage of a system ("SYS:ENV", or "SYS" for the first lineage of each environment), for the
	 * system lineage export: each end's envDetails carry its system, environment, environment type and intended use.
	 */
	public JSONArray getEnvironmentLineageForExport(String inputKey, String projectIds, String lineageType) {
		// With two parts, the environment lineage is used; with one part, the system lineage with
		// partial set to true.
		String[] k = inputKey.split(":");
		MappingSpecDao dao = new MappingSpecDao();
		String type = StringUtils.defaultIfBlank(lineageType, "1");
		JSONArray edges = (k.length > 1 ? dao.getEnvironmentLineage(k[0], k[1], projectIds, type)
				: dao.getSystemAllEnvironmentLineage(k[0], null, projectIds, type, true)).getJSONArray("lineage");
		// Each edge's source and target envDetails are changed in place with the environment
		// lookup's values; an unmatched environment gets "".
		for (int i = 0; i < edges.length(); i++) {
			for (String end : new String[] { "source", "target" }) {
				JSONObject env = edges.getJSONObject(i).getJSONObject(end).getJSONObject("envDetails");
				Map<String, Object> r = first("exportenvironment", env.optString("System Name"), env.optString("Environment Name"));
				env.put("Environment Type", text(r, "DATABASE_TYPE"));
				env.put("Indended Use Description", text(r, "ENV_INTENDED_USE_DESCR"));
			}
		}
		return edges;
	}

	/**
	 * Specification rows reading or loading the column "SYS:ENV:TABLE:COLUMN" (shorter keys match more), in the given projects,
	 * as the lineage export reads them (LineageServletModule): {map_seq_id, source/target: {key, colName, techProperties,
	 * businessProps}, transformation: {Project Name, Map Name, ..., Map Spec User Defined1-50}}.
	 */
	public List<Map<String, Object>> getMappingSpecsForColumnExport(String objectPath, String projectIds, String display) {
		// The parts are system, environment, table and column, and like() turns a blank part into
		// "%".
		String[] k = (objectPath + ":::").split(":");
		Set<String> projects = new HashSet<String>(Arrays.asList(emptyIfNull(projectIds).split(",")));
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		// The four patterns are bound twice, in the same order each time.
		for (Map<String, Object> r : rows("specsbyobject", like(k[0]), like(k[1]), like(k[2]), like(k[3]), like(k[0]), like(k[1]), like(k[2]), like(k[3]))) {
			// When project ids are given, rows of other projects are dropped after the query;
			// blank projectIds keeps every row.
			if (StringUtils.isNotBlank(projectIds) && !projects.contains(text(r, "PROJ_ID"))) {
				continue;
			}
			Map<String, String> t = new LinkedHashMap<String, String>();
			t.put("Project Name", text(r, "PROJ_NAME"));
			t.put("Map Name", text(r, "MAP_NAME"));
			t.put("Map Spec Version", text(r, "MAP_SPEC_VERSION"));
			// Fields the row does not carry are still present, set to "", so every entry has the
			// same keys.
			t.put("JOB_XREF", "");
			t.put("Source Extract SQL", "");
			t.put("Business Rule", text(r, "BUSINESS_RULE"));
			t.put("Extended Business Rule", text(r, "EXTENDED_BUSINESS_RULE"));
			t.put("Lookup On", text(r, "LOOKUP_ON"));
			t.put("Trans lookup Condition", text(r, "LOOKUP_CONDITION"));
			t.put("Map Overview User Defined1", "");
			for (int i = 1; i <= 50; i++) {
				t.put("Map Spec User Defined" + i, text(r, "USER_DEFINED" + i));
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("map_seq_id", text(r, "MAP_SEQ_ID"));
			m.put("source", exportEnd(r, "SRC_", "Source"));
			m.put("target", exportEnd(r, "TGT_", "Target"));
			m.put("transformation", t);
			out.add(m);
		}
		return out;
	}

	/** One end (source or target) of a specification row for the lineage export (the PDF reads the column's definition, comments, class, alias and business key flag among the business properties). */
	private static Map<String, Object> exportEnd(Map<String, Object> r, String p, String side) {
		Map<String, String> tech = new LinkedHashMap<String, String>();
		// The order matters: entries from index 8 on (Column Definition onward) are also copied
		// into the business properties.
		String[][] names = { { "System Name", "SYSTEM_NAME" }, { "Environment Name", "SYSTEM_ENVIRONMENT_NAME" }, { "Table Name", "TABLE_NAME" },
				{ "Column Name", "COLUMN_NAME" }, { "Column Data Type", "COL_DATATYPE" }, { "Column Length", "COL_LENGTH" }, { "Column Precision", "COL_PRECISION" },
				{ "Column Scale", "COL_SCALE" }, { "Column Definition", "COL_DEF" }, { "Column Comments", "COLUMN_COMMENTS" }, { "Column Class", "COLUMN_CLASS" },
				{ "Column Alias", "COLUMN_ALIAS" }, { "Business Key Flag", "BUSINESS_KEY_FLAG" } };
		for (String[] n : names) {
			tech.put(n[0], text(r, p + n[1]));
		}
		Map<String, String> business = new LinkedHashMap<String, String>();
		business.put("Logical Column Name", text(r, p + "LOGICAL_COLUMN_NAME"));
		business.put(side + " ELN", "");
		business.put(side + " SDI Flag", text(r, p + "SDI_FLAG"));
		business.put(side + " SDI Class", text(r, p + "SDI_DESCRIPTION"));
		for (int i = 8; i < names.length; i++) {
			business.put(names[i][0], tech.get(names[i][0]));
		}
		Map<String, Object> end = new LinkedHashMap<String, Object>();
		// key is the row end's SYS:ENV:TABLE:COLUMN, the same form objectPath uses.
		end.put("key", text(r, p + "SYSTEM_NAME") + ":" + text(r, p + "SYSTEM_ENVIRONMENT_NAME") + ":" + text(r, p + "TABLE_NAME") + ":" + text(r, p + "COLUMN_NAME"));
		end.put("colName", text(r, p + "COLUMN_NAME"));
		// The table-name key differs by side: srcTabName for Source, tgtTabName otherwise.
		end.put("Source".equals(side) ? "srcTabName" : "tgtTabName", text(r, p + "TABLE_NAME"));
		end.put("techProperties", tech);
		end.put("businessProps", business);
		return end;
	}

	static String like(String v) {
		// Blank becomes "%", matching anything; otherwise the value is trimmed and upper-cased
		// with no wildcards added, e.g. " orders " → "ORDERS".
		return StringUtils.isBlank(v) ? "%" : v.trim().toUpperCase(Locale.ROOT);
	}

	/**
	 * Sensitivity (SDI flag and class) and logical names of the objects of the lineage, from the scanned metadata, as the
	 * lineage exports read them: "lineageData" holds one {key: {logicalName, expandedLogicalName, sdiFlag, sdiClassName}}
	 * per object, key being its lineage key ("SYS:ENV:TABLE[:COLUMN]") lower-cased. Level "0" passes the lineage keys, the
	 * other levels each lineage key followed by ":" and the object's table name (comma-separated).
	 */
	public static JSONObject getTempMappingSpecsInLineageWithSensitivityAndLogicalNames(String keys, String level) {
		JSONArray data = new JSONArray();
		// Level "0" keys are plain lineage keys; keys for other levels end with ":" followed by
		// the table name.
		boolean bare = "0".equals(emptyIfNull(level));
		for (String key : emptyIfNull(keys).split(",")) {
			if (key.trim().isEmpty()) {
				continue;
			}
			// For example, level "1" with key "S1:E1:ORDERS:ID:DBO.ORDERS" gives lineage key
			// "S1:E1:ORDERS:ID" and table "DBO.ORDERS".
			String lineageKey = bare || key.indexOf(':') < 0 ? key : key.substring(0, key.lastIndexOf(':'));
			// The limit -1 keeps trailing empty parts, so the padding yields at least five parts
			// and k[3] exists even for a table key.
			String[] k = (lineageKey + "::::").split(":", -1);
			// For level "0", the table is the key's third part with '/' turned into '.':
			// "S1:E1:DBO/ORDERS" → "DBO.ORDERS".
			String table = bare || key.indexOf(':') < 0 ? k[2].replace('/', '.') : key.substring(key.lastIndexOf(':') + 1);
			// With no table there is no lookup. A column part selects the column query, otherwise
			// the table query runs, and a null row gives "" for every field.
			Map<String, Object> r = StringUtils.isBlank(table) ? null : StringUtils.isBlank(k[3]) ? first("lineagetable", like(k[0]), like(k[1]), like(table))
					: first("lineagecolumn", like(k[0]), like(k[1]), like(table), like(k[3]));
			JSONObject o = new JSONObject();
			o.put("logicalName", text(r, "LOGICAL_NAME"));
			o.put("expandedLogicalName", text(r, "EXPANDED_LOGICAL_NAME"));
			o.put("sdiFlag", text(r, "SDI_FLAG"));
			o.put("sdiClassName", text(r, "SDI_DESCRIPTION"));
			// Each entry is a one-key object keyed by the lower-cased lineage key.
			data.put(new JSONObject().put(lineageKey.toLowerCase(Locale.ROOT), o));
		}
		JSONObject o = new JSONObject();
		o.put("lineageData", data);
		o.put("level", emptyIfNull(level));
		return o;
	}

	/** Technical properties of a scanned column, then its business (SDI, logical) properties. */
	public LinkedHashMap getTechnicalAndBusinessProps(String systemName, String envName, String tableName, String columnName) {
		LinkedHashMap<String, String> m = new LinkedHashMap<String, String>();
		// No match leaves the map empty; otherwise values are stored in the listed order.
		Map<String, Object> r = first("columnmetadata", like(systemName), like(envName), like(tableName), like(columnName));
		if (r != null) {
			for (String c : new String[] { "COLUMN_DATATYPE", "COLUMN_LENGTH", "COLUMN_PRECISION", "COLUMN_SCALE", "NULLABLE_FLAG", "PRIMARY_KEY_FLAG",
					"COLUMN_DEF", "COLUMN_COMMENTS", "LOGICAL_NAME", "SDI_FLAG", "SDI_DESCRIPTION" }) {
				m.put(c, text(r, c));
			}
		}
		return m;
	}

	public String getEndToEndMappingLineage(Map<String, String> config) {
		// The DAO result goes through Jackson's tree model to become a JSON string.
		return new org.codehaus.jackson.map.ObjectMapper().valueToTree(new MappingSpecDao().loadEndToEndLineageDetails(config)).toString();
	}

	public Workbook exportEndToEndSummaryGridToExcel(Map<String, String> config) {
		return new MappingSpecDao().exportEndToEndSummaryGridToExcel(config);
	}

	/** End-to-end lineage from the source node to the target node (each project:subject:map), as XML rows of the grid. */
	public String getEndToEndLineageXml(String sNodeName, String sProjId, String sSubId, String sMapId, String tNodeName, String tProjId, String tSubId,
			String tMapId, String summaryHeaderOrder, String lineageHeaderOrder, String filteringField) {
		Map<String, String> config = new HashMap<String, String>();
		config.put("sourceNode", sNodeName);
		config.put("srcProjectId", sProjId);
		config.put("srcSubjectId", sSubId);
		config.put("srcMapId", sMapId);
		config.put("targetNode", tNodeName);
		config.put("tgtProjectId", tProjId);
		config.put("tgtSubjectId", tSubId);
		config.put("tgtMapId", tMapId);
		config.put("filteringField", emptyIfNull(filteringField));
		config.put("endToEndSummaryHeaderOrderPref", emptyIfNull(summaryHeaderOrder));
		// The JSON text is XML-escaped inside a rows element.
		return "<rows>" + escapeXml(getEndToEndMappingLineage(config)) + "</rows>";
	}

	// ---------------------------------------------------------------- search, transformations, preferences, others

	/** Active mappings matching the search form: project, subject, and contained mapping name, target table, source table, business rule. */
	public static List searchMaps(MappingSpecificationVo vo) {
		List<MappingVo> out = new ArrayList<MappingVo>();
		Set<String> seen = new HashSet<String>();
		// Each text filter becomes "%TEXT%", upper-cased; an empty filter, "%%", matches any
		// value.
		for (Map<String, Object> r : rows("searchmaps", parseId(vo.getProjId()), likeContaining(vo.getMapName()), likeContaining(vo.getTargetTable()), likeContaining(vo.getSourceTable()),
				likeContaining(vo.getBusinessRule()))) {
			// The subject filter is applied here: a blank subject or "-1" keeps every subject.
			if (StringUtils.isNotBlank(vo.getSubjectId()) && !"-1".equals(vo.getSubjectId()) && !vo.getSubjectId().equals(text(r, "SUBJECT_ID"))) {
				continue;
			}
			// A mapping that matches through several rows appears only once.
			if (seen.add(text(r, "MAP_ID"))) {
				out.add(toMappingVo(r));
			}
		}
		return out;
	}

	static String likeContaining(String v) {
		return "%" + emptyIfNull(v).trim().toUpperCase(Locale.ROOT) + "%";
	}

	/** Transformation names of the library. */
	public List getBusinessRule() {
		List<String> names = new ArrayList<String>();
		for (Map<String, Object> r : rows("transformations")) {
			names.add(text(r, "TRANSF_NAME"));
		}
		return names;
	}

	/** Transformation names a project may use (scope "All Projects" or naming the project). */
	public List transName(String projectName) {
		List<String> names = new ArrayList<String>();
		for (Map<String, Object> r : rows("transformations")) {
			String scope = text(r, "TRANSF_SCOPE");
			// Accepts an empty scope, "All Projects" in any case, or a comma list naming the
			// project exactly; each name is added only once.
			if (scope.isEmpty() || "All Projects".equalsIgnoreCase(scope) || Arrays.asList(scope.split("\\s*,\\s*")).contains(projectName)) {
				if (!names.contains(text(r, "TRANSF_NAME"))) {
					names.add(text(r, "TRANSF_NAME"));
				}
			}
		}
		return names;
	}

	public String getTransNameByProjectName(String projectName) {
		return StringUtils.join(transName(projectName), ",");
	}

	/** The user's transformation-library permission preference. */
	public String getTransformationPermissions(String loginUser) {
		// The preference key is TRANSFORMATION_PERMISSIONS_ followed by the user; the result is ""
		// when nothing is stored.
		return value("userpreference", "TRANSFORMATION_PERMISSIONS_" + loginUser);
	}

	public void updateUserPreferences(String loginUser, String preferenceName, String value) {
		// Stored under the preference name, then "_", then the user id, the form
		// getTransformationPermissions reads.
		exec("mergeuserpreference", preferenceName + "_" + loginUser, emptyIfNull(value));
	}

	/** Fills the form with the user name and password of the system's environment. */
	public static MappingManagerForm getSystemEnvDetailsById(String envName, String systemId, MappingManagerForm form) {
		Map<String, Object> r = first("environmentlogin", parseId(systemId), emptyIfNull(envName));
		if (r != null) {
			form.setUserName(text(r, "USER_NAME"));
			form.setSecretCode(text(r, "PASSWORD"));
		}
		return form;
	}

	/** Grid XML rows of an XSD table preview. */
	public static String buildSMXSDPreviewGrid(com.ads.xpath.db.XDBTable table) {
		StringBuilder sb = new StringBuilder("<rows>");
		// Row ids are 1-based, and cell values are escaped.
		for (int i = 0; i < table.getRowCount(); i++) {
			sb.append("<row id=\"").append(i + 1).append("\">");
			for (int j = 0; j < table.getColCount(); j++) {
				sb.append("<cell>").append(escapeXml(table.getValue(i, j))).append("</cell>");
			}
			sb.append("</row>");
		}
		return sb.append("</rows>").toString();
	}

	/** Rows of a page of the mapping's specification as grid XML. */
	public String getMappingPageXml(String projId, String mapId, int pageNumber, int length) {
		StringBuilder sb = new StringBuilder("<rows>");
		// Loads every row, then slices: page 3 with length 50 gives rows 100..149, and a page of 0
		// or less starts at row 0.
		List<Map<String, Object>> all = rows("specrows", parseId(mapId));
		int from = Math.max(0, (pageNumber - 1) * length);
		for (int i = from; i < Math.min(all.size(), from + length); i++) {
			// The row id is MAP_SEQ_ID, with one cell per GRID_FIELDS entry in table order.
			sb.append("<row id=\"").append(text(all.get(i), "MAP_SEQ_ID")).append("\">");
			for (String[] f : GRID_FIELDS) {
				sb.append("<cell>").append(escapeXml(text(all.get(i), f[2]))).append("</cell>");
			}
			sb.append("</row>");
		}
		return sb.append("</rows>").toString();
	}

	/** Merges texts into a language's bundle file (WEB-INF/configuration/language/&lt;code&gt;.properties). */
	@SneakyThrows
	static void mergeLanguageTexts(String languageId, Map<String, String> texts) {
		// The file is languageId + ".properties" inside the language folder.
		java.io.File f = new java.io.File(com.brivonix.util.ApplicationUtil.APP_PATH + com.brivonix.util.LanguageUtil.LANGUAGE_FOLDER, languageId + ".properties");
		// An id whose file would resolve outside that folder, such as one containing "../", is
		// rejected before anything is read or written.
		if (!f.getCanonicalFile().getParentFile().equals(f.getParentFile().getCanonicalFile())) {
			throw new IllegalArgumentException("Invalid language id: " + languageId);
		}
		Properties p = new Properties();
		// Existing texts are loaded first, and the new ones overwrite any keys they share; all
		// other keys stay.
		if (f.exists()) {
			try (java.io.Reader r = new java.io.InputStreamReader(new java.io.FileInputStream(f), "UTF-8")) {
				p.load(r);
			}
		}
		p.putAll(texts);
		// The whole file is rewritten in UTF-8.
		try (java.io.Writer w = new java.io.OutputStreamWriter(new java.io.FileOutputStream(f), "UTF-8")) {
			p.store(w, null);
		}
		// The bundles are reloaded so the new texts take effect at once.
		com.brivonix.util.LanguageUtil.loadProperties(null);
	}

	/** Adds the imported texts to the language's bundle. */
	public static void importLanguageProperties(Properties imported, String languageId, Map allLanguages) {
		Map<String, String> texts = new HashMap<String, String>();
		for (String key : imported.stringPropertyNames()) {
			texts.put(key, imported.getProperty(key));
		}
		mergeLanguageTexts(languageId, texts);
	}

	/** Saves changed language texts: JSON {languageId: {key: text}}. */
	public void updateLangProperties(String json) {
		JSONObject o = new JSONObject(json);
		// Runs one merge and reload for each language in the JSON.
		for (String lang : o.keySet()) {
			JSONObject texts = o.getJSONObject(lang);
			Map<String, String> m = new HashMap<String, String>();
			for (String key : texts.keySet()) {
				m.put(key, texts.getString(key));
			}
			mergeLanguageTexts(lang, m);
		}
	}

	/** Updates the scanned tables' data dictionary (logical names, comments, definitions) from an uploaded dictionary. */
	public boolean updateDataDictionary(List<com.brivonix.systemmanager.vo.TablesVo> tables, String nodeType, String nodeName, String userName) {
		int n = 0;
		for (com.brivonix.systemmanager.vo.TablesVo t : tables) {
			// Tables are matched by system, environment and table name; the result is true when
			// any row was updated.
			n += exec("updatetabledictionary", emptyIfNull(t.getTableComments()), emptyIfNull(t.getTableDefinition()), userName, now(), emptyIfNull(t.getSystemName()),
					emptyIfNull(t.getEnvName()), emptyIfNull(t.getTableName()));
		}
		return n > 0;
	}
	// ---------------------------------------------------------------- states, dashboard, previews

	/** The mapping states as [{id, name}]. */
	public JSONArray getAllStateDetails() {
		JSONArray a = new JSONArray();
		for (Map<String, Object> r : rows("states")) {
			a.put(new JSONObject().put("id", text(r, "STATE_ID")).put("name", text(r, "STATENAME")));
		}
		return a;
	}

	/** Sets the state (its id or name) of the mappings (comma-separated ids); with revertTo "true" their older versions get it too. */
	public boolean updateMapStateName(String projectId, String subId, String mapIds, String state, String revertTo, String userId) {
		// The state text is bound twice, so either an id or a name finds the state; an unknown
		// state changes nothing and returns false.
		String stateId = value("stateid", emptyIfNull(state), emptyIfNull(state));
		if (stateId.isEmpty() || StringUtils.isBlank(mapIds)) {
			return false;
		}
		int n = 0;
		for (String m : mapIds.split(",")) {
			// n sums the updated rows; with revertTo "true", every version of the mapping's name
			// in its project gets the state as well.
			n += exec("setmapstate", stateId, userId, now(), parseId(m));
			if ("true".equalsIgnoreCase(revertTo)) {
				n += exec("setversionsstate", stateId, parseId(value("mapproject", parseId(m))), getmapName(m));
			}
		}
		return n > 0;
	}

	/** Per project the user may see: its numbers of subjects, active mappings and specification rows. */
	public JSONObject getMMDashboardProjectCounts() {
		JSONArray a = new JSONArray();
		for (Map<String, Object> p : projects()) {
			// The project id is bound three times, once for each count.
			Map<String, Object> c = first("projectcounts", p.get("PROJ_ID"), p.get("PROJ_ID"), p.get("PROJ_ID"));
			a.put(new JSONObject().put("projectId", text(p, "PROJ_ID")).put("projectName", text(p, "PROJ_NAME")).put("subjects", text(c, "SUBJECTS"))
					.put("mappings", text(c, "MAPPINGS")).put("rows", text(c, "SPEC_ROWS")));
		}
		return new JSONObject().put("projects", a);
	}

	/** The mapping with all its user-defined fields. */
	public MappingVo getAdditionalUserDefinedFields(String mapId) {
		return getMapDetails(mapId);
	}

	/**
	 * ETL preview of a mapping: the first rows its source extract SQL (else a select of the source
	 * columns of its first source table) returns on the source environment, as "header",
	 * "coltypes", "colcount" and "data" (grid XML rows); "error" when the source cannot be read.
	 */
	@SneakyThrows
	public HashMap<String, String> getMappingPreview(int mapId, int rowsToShow) {
		HashMap<String, String> out = new HashMap<String, String>();
		MappingVo vo = getMapDetails(String.valueOf(mapId));
		List<Map<String, Object>> specs = rows("specrows", mapId);
		// No mapping or no rows gives "error" without any connection attempt.
		if (vo == null || specs.isEmpty()) {
			out.put("error", "The mapping has no specification rows");
			return out;
		}
		Map<String, Object> first = specs.get(0);
		String sql = vo.getSourceExtractQuery();
		// Without extract SQL, a select is built from the first row's source table using its
		// distinct source columns in row order, e.g. "SELECT ID, NAME FROM ORDERS", or "*" when no
		// column is named.
		if (StringUtils.isBlank(sql)) {
			List<String> cols = new ArrayList<String>();
			for (Map<String, Object> r : specs) {
				if (text(r, "SRC_TABLE_NAME").equals(text(first, "SRC_TABLE_NAME")) && !text(r, "SRC_COLUMN_NAME").isEmpty() && !cols.contains(text(r, "SRC_COLUMN_NAME"))) {
					cols.add(text(r, "SRC_COLUMN_NAME"));
				}
			}
			sql = "SELECT " + (cols.isEmpty() ? "*" : StringUtils.join(cols, ", ")) + " FROM " + text(first, "SRC_TABLE_NAME");
		}
		// The connection settings are those of the first row's source system and environment.
		Map<String, Object> env = first("sourceenvironment", text(first, "SRC_SYSTEM_NAME"), text(first, "SRC_SYSTEM_ENVIRONMENT_NAME"));
		if (env == null || text(env, "DATABASE_URL").isEmpty()) {
			out.put("error", "No connection for " + text(first, "SRC_SYSTEM_NAME") + ":" + text(first, "SRC_SYSTEM_ENVIRONMENT_NAME"));
			return out;
		}
		// A named driver class is loaded first; without one, DriverManager must find an already
		// registered driver.
		if (!text(env, "DATABASE_DRIVER").isEmpty()) {
			Class.forName(text(env, "DATABASE_DRIVER"));
		}
		// A stored password is decrypted before use, while an empty one stays "".
		String password = text(env, "PASSWORD").isEmpty() ? "" : new com.zalnorex.mm.util.CryptoLibrary().decrypt(text(env, "PASSWORD"));
		// try-with-resources closes the statement and connection, and closing the statement also
		// closes its result set under JDBC. Connection and query failures are thrown, not returned
		// under "error".
		try (Connection con = java.sql.DriverManager.getConnection(text(env, "DATABASE_URL"), text(env, "USER_NAME"), password);
				Statement st = con.createStatement()) {
			// Fetches at most rowsToShow rows, and at least 1.
			st.setMaxRows(Math.max(1, rowsToShow));
			ResultSet rs = st.executeQuery(sql);
			ResultSetMetaData md = rs.getMetaData();
			List<String> head = new ArrayList<String>();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				head.add(md.getColumnLabel(i));
			}
			StringBuilder data = new StringBuilder("<rows>");
			// Grid row ids count from 1.
			for (int n = 1; rs.next(); n++) {
				data.append("<row id=\"").append(n).append("\">");
				for (int i = 1; i <= md.getColumnCount(); i++) {
					data.append("<cell>").append(escapeXml(rs.getString(i))).append("</cell>");
				}
				data.append("</row>");
			}
			out.put("header", StringUtils.join(head, ","));
			// Gives one "ed" per column, joined by commas: three columns → "ed,ed,ed".
			out.put("coltypes", StringUtils.repeat("ed", ",", head.size()));
			out.put("colcount", String.valueOf(head.size()));
			out.put("data", data.append("</rows>").toString());
		}
		return out;
	}
}
