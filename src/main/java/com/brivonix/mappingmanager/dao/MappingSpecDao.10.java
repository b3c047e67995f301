package com.brivonix.mappingmanager.dao;
import com.brivonix.exceptions.DaoException;
import com.brivonix.mappingmanager.vo.ImpactAnalysis;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationUtil;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.json.JSONArray;
import org.json.JSONObject;
import unnamed.SqlResourceLoader;

/**
 * Builds column-level lineage graphs as JSON arrays of source/target edges, read from the lineage
 * SQL that SqlResourceLoader supplies. Each result row becomes one element holding "source",
 * "target", an empty "transformation", "mapSeqId", "SRC_KEY", "TGT_KEY" and "showTransIcon".
 */
public class MappingSpecDao {

	private static final Logger logger = Logger.getLogger(MappingSpecDao.class);
	private static HashMap sharedMap = new HashMap<>();


	// forward Column Lineage selected from database table component
	public JSONArray forwardColumnDataLineageFromDb(ImpactAnalysis impactAnalysis, String slctEnv) {
		try {
			long startingTime = (new Date()).getTime();
			Connection connection = null;
			ResultSet rs = null;
			PreparedStatement ps = null;
			String srcTabName = "";
			String srcEnvName = "";
			String srcSysName = "";
			String tgtTabName = "";
			JSONArray jsArray = new JSONArray();

			String sysName = "";
			String envName = "";
			String tabName = "";
			String colName = "";
			try {
				connection = ADSConnectionPool.getConnection();
				String keyName = "";
				// Null parts of the request become empty strings, so the lookup key always has
				// four colon-separated fields. If all four parts are null, the key is ":::".
				sysName = impactAnalysis.getSysName() == null ? "" : impactAnalysis.getSysName();
				envName = impactAnalysis.getEnvName() == null ? "" : impactAnalysis.getEnvName();
				tabName = impactAnalysis.getTabName() == null ? "" : impactAnalysis.getTabName();
				// Dots in the table name are stored as slashes in the key. For example, system
				// "S", environment "E", table "db.tab" and column "C" give the key "S:E:db/tab:C".
				tabName = tabName.replace(".", "/");
				colName = impactAnalysis.getColName() == null ? "" : impactAnalysis.getColName();
				keyName = sysName + ":" + envName + ":" + tabName + ":" + colName;
				ps = connection.prepareStatement(SqlResourceLoader.getSql("com.brivonix.mappingmanager.dao.mappingspecdao.forwardcolumndatalineageRDBMSGraph"));
				ps.setString(1, keyName);
				// An empty or null environment filter is bound as SQL NULL, never as an empty
				// string.
				ps.setString(2, ApplicationUtil.isNullOrEmpty(slctEnv) ? null : slctEnv);
				// The third placeholder of the lineage SQL is always bound to NULL here.
				ps.setNull(3, Types.NULL);
				// This asks the driver to fetch rows in batches of 1000.
				ps.setFetchSize(1000);
				rs = ps.executeQuery();
				while (rs.next()) {
					JSONObject source = new JSONObject();
					LinkedHashMap sourceLinkedMapTech = new LinkedHashMap();
					LinkedHashMap sourceLinkedMapBusiness = new LinkedHashMap();
					// "colName" keeps the raw database value. The techProperties and businessProps
					// maps below hold XML-escaped copies of it.
					source.put("colName", rs.getString("src_column_name") == null ? "" : rs.getString("src_column_name"));
					sourceLinkedMapTech.put("System Name", rs.getString("src_system_name") == null ? "" : StringEscapeUtils.escapeXml(rs.getString("src_system_name")));
					sourceLinkedMapTech.put("Environment Name", rs.getString("src_system_environment_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("src_system_environment_name")));
					sourceLinkedMapTech.put("Table Name", rs.getString("src_table_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("src_table_name")));
					sourceLinkedMapTech.put("Column Name", rs.getString("src_column_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("src_column_name")));
					JSONObject jobjsourceTech = new JSONObject(sourceLinkedMapTech);
					source.put("techProperties", jobjsourceTech);
					sourceLinkedMapBusiness.put("Column Name", rs.getString("src_column_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("src_column_name")));
					JSONObject jobjsourceBusiness = new JSONObject(sourceLinkedMapBusiness);
					// SRC_KEY and TGT_KEY are dereferenced without a null check. A null in either
					// column fails the whole call with a DaoException, and the rows already built
					// are discarded.
					String skey = rs.getString("SRC_KEY").trim().toUpperCase();
					String tkey = rs.getString("TGT_KEY").trim().toUpperCase();
					source.put("key", skey);
					source.put("businessProps", jobjsourceBusiness);
					source.put("srcColName", rs.getString("src_column_name") == null ? "" : rs.getString("src_column_name").toUpperCase().trim());
					srcSysName = rs.getString("src_system_name") == null ? "" : rs.getString("src_system_name").trim();
					srcEnvName = rs.getString("src_system_environment_name") == null ? "" : rs.getString("src_system_environment_name").trim();
					srcTabName = rs.getString("src_table_name") == null ? "" : rs.getString("src_table_name").trim();
					// "srcKeyName" is written only when system, environment and table are all
					// non-blank. Otherwise the property is left out entirely rather than set to an
					// empty string.
					if (!srcSysName.equals("") && !srcEnvName.equals("") &&!srcTabName.equals("")) {
						// tgtTabName still holds the target table of the previous row here
						source.put("srcKeyName", srcSysName+srcEnvName+tgtTabName+source.get("srcColName"));
					}
					source.put("srcSysName", srcSysName.trim());
					source.put("srcEnvName", srcEnvName.trim());
					source.put("srcTabName", srcTabName.trim());
					// If the trimmed table name is empty, the escaped tech value is used instead.
					// A null gives "". A value of only spaces, such as "  ", gives back the
					// untrimmed "  ".
					source.put("tableName", srcTabName.trim().equals("") ? sourceLinkedMapTech.get("Table Name") : srcTabName.trim());
					JSONObject target = new JSONObject();
					LinkedHashMap targetLinkedMapTech = new LinkedHashMap();
					LinkedHashMap targetLinkedMapBusiness = new LinkedHashMap();
					// "srcName" links the target node back to its source, using the same
					// upper-cased key.
					target.put("srcName", source.get("key"));
					target.put("colName", rs.getString("tgt_column_name") == null ? "" : rs.getString("tgt_column_name"));
					targetLinkedMapTech.put("System Name", rs.getString("tgt_system_name") == null ? "" : StringEscapeUtils.escapeXml(rs.getString("tgt_system_name")));
					targetLinkedMapTech.put("Environment Name", rs.getString("tgt_system_environment_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("tgt_system_environment_name")));
					targetLinkedMapTech.put("Table Name", rs.getString("tgt_table_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("tgt_table_name")));
					targetLinkedMapTech.put("Column Name", rs.getString("tgt_column_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("tgt_column_name")));
					JSONObject jobjtargetTech = new JSONObject(targetLinkedMapTech);
					target.put("techProperties", jobjtargetTech);
					targetLinkedMapBusiness.put("Column Name", rs.getString("tgt_column_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("tgt_column_name")));
					JSONObject jobjtargetBusiness = new JSONObject(targetLinkedMapBusiness);
					target.put("key", tkey);
					target.put("businessProps", jobjtargetBusiness);
					target.put("tgtColName", rs.getString("tgt_column_name") == null ? "" : rs.getString("tgt_column_name").toUpperCase().trim());
					String tgtSysName = rs.getString("tgt_system_name") == null ? "" : rs.getString("tgt_system_name").trim();
					String tgtEnvName = rs.getString("tgt_system_environment_name") == null ? "" : rs.getString("tgt_system_environment_name").trim();
					tgtTabName = rs.getString("tgt_table_name") == null ? "" : rs.getString("tgt_table_name").trim();
					// The parts are joined with no separator. System "S", environment "E", table
					// "T" and column "col" give "SETCOL", because tgtColName is upper-cased above.
					if (!tgtSysName.equals("") && !tgtEnvName.equals("") &&!tgtTabName.equals("")) {
						target.put("tgtKeyName", tgtSysName+tgtEnvName+tgtTabName+target.get("tgtColName"));
					}
					target.put("tgtSysName", tgtSysName.trim());
					target.put("tgtEnvName", tgtEnvName.trim());
					target.put("tgtTabName", tgtTabName.trim());
					target.put("tableName", tgtTabName.trim().equals("") ? targetLinkedMapTech.get("Table Name") : tgtTabName.trim());
					
					// The map is always empty, so "transformation" is always serialized as {}.
					// "showTransIcon" carries the database flag instead.
					LinkedHashMap transformationLinkedMap = new LinkedHashMap();
					JSONObject transformation = new JSONObject(transformationLinkedMap);
					JSONObject primaryObj = new JSONObject();
					primaryObj.put("source", source);
					primaryObj.put("target", target);
					primaryObj.put("transformation", transformation);
					primaryObj.put("mapSeqId", rs.getString("map_seq_id"));
					primaryObj.put("SRC_KEY", skey);
					primaryObj.put("TGT_KEY", tkey);
					primaryObj.put("showTransIcon", rs.getString("TRANSFORMATION_EXISTS"));
					jsArray.put(primaryObj);
				}
			} catch (Exception ex) {
				logger.log(Priority.ERROR, "Exception Occured during forwardDataLineageMappings in method : forwardDataLineageMappings", ex);
				throw new DaoException("Unable to execute forwardDataLineageMappings " + impactAnalysis+
						" Exception in Method : forwardDataLineageMappings"+ ex.getMessage());
			} finally {
				// Only the result set and the connection are passed for release.
				ADSConnectionPool.release(rs, null, connection);
			}
			// The duration is whole seconds from integer division, so 1999 ms is logged as 1 sec.
			// It is logged only when the query succeeds.
			long endTime = (new Date()).getTime();
			logger.log(Priority.DEBUG, "*****Column Forward Lineage for system:" +sysName+", Environemnt:"+envName+", Table:"
					+tabName +", Column:"+colName +" in => : "+(endTime -startingTime)/1000+" secs");
			return jsArray;
		} catch (Throwable thrown) {
			// Every Throwable, including the DaoException above, leaves through rethrowUnchecked.
			throw rethrowUnchecked(thrown);
		}
	}

	// dual column lineage selected from database table component
	public JSONArray dualColumnDataLineageFromDb(ImpactAnalysis impactAnalysis, String slctEnv) {
		try {
			long startingTime = (new Date()).getTime();
			Connection connection = null;
			ResultSet rs = null;
			PreparedStatement ps = null;
			String srcTabName = "";
			String srcEnvName = "";
			String srcSysName = "";
			String tgtTabName = "";
			JSONArray jsArray = new JSONArray();
			String sysName = "";
			String envName = "";
			String tabName = "";
			String colName = "";
			try {
				connection = ADSConnectionPool.getConnection();
				String keyName = "";
				sysName = impactAnalysis.getSysName() == null ? "" : impactAnalysis.getSysName();
				envName = impactAnalysis.getEnvName() == null ? "" : impactAnalysis.getEnvName();
				tabName = impactAnalysis.getTabName() == null ? "" : impactAnalysis.getTabName();
				tabName = tabName.replace(".", "/");
				colName = impactAnalysis.getColName() == null ? "" : impactAnalysis.getColName();
				keyName = sysName + ":" + envName + ":" + tabName + ":" + colName;
				String forwardSql = SqlResourceLoader.getSql("com.brivonix.mappingmanager.dao.mappingspecdao.forwardcolumndatalineageRDBMSGraph");
				String reverseSql = SqlResourceLoader.getSql("com.brivonix.mappingmanager.dao.mappingspecdao.reversecolumndatalineageRDBMSGraph");
				// The joined statement depends on the forward SQL having exactly three
				// placeholders, because the reverse SQL's placeholders are bound at 4 to 6. UNION
				// also drops rows that are identical in both halves.
				String complete = forwardSql + " UNION " + reverseSql;
				ps = connection.prepareStatement(complete);
				// Placeholders 1 to 3 feed the forward query, and 4 to 6 repeat the same values
				// for the reverse query.
				ps.setString(1, keyName);
				ps.setString(2, ApplicationUtil.isNullOrEmpty(slctEnv) ? null : slctEnv);
				ps.setNull(3, Types.NULL);
				ps.setString(4, keyName);
				ps.setString(5, ApplicationUtil.isNullOrEmpty(slctEnv) ? null : slctEnv);
				ps.setNull(6, Types.NULL);
				ps.setFetchSize(1000);
				rs = ps.executeQuery();
				while (rs.next()) {
					JSONObject source = new JSONObject();
					LinkedHashMap sourceLinkedMapTech = new LinkedHashMap();
					LinkedHashMap sourceLinkedMapBusiness = new LinkedHashMap();
					source.put("colName", rs.getString("src_column_name") == null ? "" : rs.getString("src_column_name"));
					sourceLinkedMapTech.put("System Name", rs.getString("src_system_name") == null ? "" : StringEscapeUtils.escapeXml(rs.getString("src_system_name")));
					sourceLinkedMapTech.put("Environment Name", rs.getString("src_system_environment_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("src_system_environment_name")));
					sourceLinkedMapTech.put("Table Name", rs.getString("src_table_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("src_table_name")));
					sourceLinkedMapTech.put("Column Name", rs.getString("src_column_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("src_column_name")));
					JSONObject jObjsourceTech = new JSONObject(sourceLinkedMapTech);
					source.put("techProperties", jObjsourceTech);
					sourceLinkedMapBusiness.put("Column Name", rs.getString("src_column_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("src_column_name")));
					JSONObject jObjsourceBusiness = new JSONObject(sourceLinkedMapBusiness);
					// A null SRC_KEY or TGT_KEY in either half of the union aborts the whole call.
					String skey = rs.getString("SRC_KEY").trim().toUpperCase();
					String tkey = rs.getString("TGT_KEY").trim().toUpperCase();
					source.put("key", skey);
					source.put("businessProps", jObjsourceBusiness);
					source.put("srcColName", rs.getString("src_column_name") == null ? "" : rs.getString("src_column_name").toUpperCase().trim());
					srcSysName = rs.getString("src_system_name") == null ? "" : rs.getString("src_system_name").trim();
					srcEnvName = rs.getString("src_system_environment_name") == null ? "" : rs.getString("src_system_environment_name").trim();
					srcTabName = rs.getString("src_table_name") == null ? "" : rs.getString("src_table_name").trim();
					
					if (!srcSysName.equals("") && !srcEnvName.equals("") &&!srcTabName.equals("")) {
						// tgtTabName still holds the target table of the previous row here
						source.put("srcKeyName", srcSysName+srcEnvName+tgtTabName+source.get("srcColName"));
					}
					
					source.put("srcSysName", srcSysName.trim());
					source.put("srcEnvName", srcEnvName.trim());
					source.put("srcTabName", srcTabName.trim());
					source.put("tableName", srcTabName.trim().equals("") ? sourceLinkedMapTech.get("Table Name") : srcTabName.trim());
					JSONObject target = new JSONObject();
					LinkedHashMap targetLinkedMapTech = new LinkedHashMap();
					LinkedHashMap targetLinkedMapBusiness = new LinkedHashMap();
					target.put("srcName", source.get("key"));
					target.put("colName", rs.getString("tgt_column_name") == null ? "" : rs.getString("tgt_column_name"));
					targetLinkedMapTech.put("System Name", rs.getString("tgt_system_name") == null ? "" : StringEscapeUtils.escapeXml(rs.getString("tgt_system_name")));
					targetLinkedMapTech.put("Environment Name", rs.getString("tgt_system_environment_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("tgt_system_environment_name")));
					targetLinkedMapTech.put("Table Name", rs.getString("tgt_table_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("tgt_table_name")));
					targetLinkedMapTech.put("Column Name", rs.getString("tgt_column_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("tgt_column_name")));
					JSONObject jObjtargetTech = new JSONObject(targetLinkedMapTech);
					target.put("techProperties", jObjtargetTech);
					targetLinkedMapBusiness.put("Column Name", rs.getString("tgt_column_name") == null ? "" : rs.getString("tgt_column_name"));
					JSONObject jObjtargetBusiness = new JSONObject(targetLinkedMapBusiness);
					target.put("key", tkey);
					target.put("businessProps", jObjtargetBusiness);
					target.put("tgtColName", rs.getString("tgt_column_name") == null ? "" : rs.getString("tgt_column_name").toUpperCase().trim());
					String tgtSysName = rs.getString("tgt_system_name") == null ? "" : rs.getString("tgt_system_name").trim();
					String tgtEnvName = rs.getString("tgt_system_environment_name") == null ? "" : rs.getString("tgt_system_environment_name").trim();
					// This row's target table stays in tgtTabName and is read by the srcKeyName
					// concatenation of the next row.
					tgtTabName = rs.getString("tgt_table_name") == null ? "" : rs.getString("tgt_table_name").trim();
					if (!tgtSysName.equals("") && !tgtEnvName.equals("") &&!tgtTabName.equals("")) {
						target.put("tgtKeyName", tgtSysName+tgtEnvName+tgtTabName+target.get("tgtColName"));
					}
					target.put("tgtSysName", tgtSysName.trim());
					target.put("tgtEnvName", tgtEnvName.trim());
					target.put("tgtTabName", tgtTabName.trim());
					// The same blank-table fallback applies here: only whitespace yields the
					// untrimmed escaped value.
					target.put("tableName", tgtTabName.trim().equals("") ? targetLinkedMapTech.get("Table Name") : tgtTabName.trim());
					LinkedHashMap transformationLinkedMap = new LinkedHashMap();
					JSONObject transformation = new JSONObject(transformationLinkedMap);
					JSONObject primaryObj = new JSONObject();
					primaryObj.put("source", source);
					primaryObj.put("target", target);
					primaryObj.put("transformation", transformation);
					primaryObj.put("mapSeqId", rs.getString("map_seq_id"));
					primaryObj.put("SRC_KEY", skey);
					primaryObj.put("TGT_KEY", tkey);
					primaryObj.put("showTransIcon", rs.getString("TRANSFORMATION_EXISTS"));
					jsArray.put(primaryObj);
				}
			} catch (Exception ex) {
				logger.log(Priority.ERROR, "Exception Occured during dualDataLineageMappings in method : dualDataLineageMappings", ex);
				throw new DaoException("Unable to execute dualDataLineageMappings " + impactAnalysis +
						" Exception in Method : dualDataLineageMappings" + ex.getMessage());
			} finally {
				ADSConnectionPool.release(rs, null, connection);
			}
			long endTime = (new Date()).getTime();
			logger.log(Priority.DEBUG, "*****Column Dual Lineage for system:" +sysName+", Environemnt:"+envName+", Table:"
					+tabName +", Column:"+colName +" in => : "+(endTime -startingTime)/1000+" secs");
			return jsArray;
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	// reverse column lineage selected from database table component
	public JSONArray reverseColumnDataLineageFromDb(ImpactAnalysis impactAnalysis, String slctEnv) {
		try {
			long startingTime = (new Date()).getTime();
			Connection connection = null;
			ResultSet rs = null;
			PreparedStatement ps = null;
			String srcTabName = "";
			String srcEnvName = "";
			String srcSysName = "";
			JSONArray jsArray = new JSONArray();
			String sysName = "";
			String envName = "";
			String tabName = "";
			String colName = "";
			try {
				connection = ADSConnectionPool.getConnection();
				String keyName = "";
				sysName = impactAnalysis.getSysName() == null ? "" : impactAnalysis.getSysName();
				envName = impactAnalysis.getEnvName() == null ? "" : impactAnalysis.getEnvName();
				tabName = impactAnalysis.getTabName() == null ? "" : impactAnalysis.getTabName();
				// The key is formed the same way as in the forward method, so the same request
				// hits matching rows in the reverse SQL.
				tabName = tabName.replace(".", "/");
				colName = impactAnalysis.getColName() == null ? "" : impactAnalysis.getColName();
				keyName = sysName + ":" + envName + ":" + tabName + ":" + colName;
				// The reverse SQL takes the same three placeholders: key, environment filter and
				// NULL.
				ps = connection.prepareStatement(SqlResourceLoader.getSql("com.brivonix.mappingmanager.dao.mappingspecdao.reversecolumndatalineageRDBMSGraph"));
				ps.setString(1, keyName);
				ps.setString(2, ApplicationUtil.isNullOrEmpty(slctEnv) ? null : slctEnv);
				ps.setNull(3, Types.NULL);
				ps.setFetchSize(1000);
				rs = ps.executeQuery();
				while (rs.next()) {
					JSONObject target = new JSONObject();
					LinkedHashMap targetLinkedMapTech = new LinkedHashMap();
					LinkedHashMap targetLinkedMapBusiness = new LinkedHashMap();
					target.put("colName", rs.getString("tgt_column_name") == null ? "" : rs.getString("tgt_column_name"));
					targetLinkedMapTech.put("System Name", rs.getString("tgt_system_name") == null ? "" : StringEscapeUtils.escapeXml(rs.getString("tgt_system_name")));
					targetLinkedMapTech.put("Environment Name", rs.getString("tgt_system_environment_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("tgt_system_environment_name")));
					targetLinkedMapTech.put("Table Name", rs.getString("tgt_table_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("tgt_table_name")));
					targetLinkedMapTech.put("Column Name", rs.getString("tgt_column_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("tgt_column_name")));
					JSONObject jObjtargetTech = new JSONObject(targetLinkedMapTech);
					target.put("techProperties", jObjtargetTech);
					targetLinkedMapBusiness.put("Column Name", rs.getString("tgt_column_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("tgt_column_name")));
					JSONObject jObjtargetBusiness = new JSONObject(targetLinkedMapBusiness);
					// Both keys are read before either node is built. A null in either column
					// fails the call.
					String skey = rs.getString("SRC_KEY").trim().toUpperCase();
					String tkey = rs.getString("TGT_KEY").trim().toUpperCase();
					target.put("key", tkey);
					// Here tgtColName and srcColName are trimmed but not upper-cased, so
					// tgtKeyName and srcKeyName keep the column's original case.
					target.put("tgtColName", rs.getString("tgt_column_name") == null ? "" : rs.getString("tgt_column_name").trim());
					String tgtSysName = rs.getString("tgt_system_name") == null ? "" : rs.getString("tgt_system_name").trim();
					String tgtEnvName = rs.getString("tgt_system_environment_name") == null ? "" : rs.getString("tgt_system_environment_name").trim();
					// This tgtTabName is local to the row. Because the target is built first, the
					// srcKeyName below uses this row's target table.
					String tgtTabName = rs.getString("tgt_table_name") == null ? "" : rs.getString("tgt_table_name").trim();
					if (!tgtSysName.equals("") && !tgtEnvName.equals("") &&!tgtTabName.equals("")) {
						target.put("tgtKeyName", tgtSysName+tgtEnvName+tgtTabName+target.get("tgtColName"));
					}
					target.put("businessProps", jObjtargetBusiness);
					target.put("tgtSysName", tgtSysName.trim());
					target.put("tgtEnvName", tgtEnvName.trim());
					target.put("tgtTabName", tgtTabName.trim());
					target.put("tableName", tgtTabName.trim().equals("") ? targetLinkedMapTech.get("Table Name") : tgtTabName.trim());
					JSONObject source = new JSONObject();
					LinkedHashMap sourceLinkedMapTech = new LinkedHashMap();
					LinkedHashMap sourceLinkedMapBusiness = new LinkedHashMap();
					// "parent" holds the upper-cased target key, so it matches the target node's
					// "key" exactly.
					source.put("parent", target.get("key"));
					source.put("colName", rs.getString("src_column_name") == null ? "" : rs.getString("src_column_name"));
					sourceLinkedMapTech.put("System Name", rs.getString("src_system_name") == null ? "" : StringEscapeUtils.escapeXml(rs.getString("src_system_name")));
					sourceLinkedMapTech.put("Environment Name", rs.getString("src_system_environment_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("src_system_environment_name")));
					sourceLinkedMapTech.put("Table Name", rs.getString("src_table_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("src_table_name")));
					sourceLinkedMapTech.put("Column Name", rs.getString("src_column_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("src_column_name")));
					JSONObject jObjsourceTech = new JSONObject(sourceLinkedMapTech);
					source.put("techProperties", jObjsourceTech);
					sourceLinkedMapBusiness.put("Column Name", rs.getString("src_column_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("src_column_name")));
					JSONObject jObjsourceBusiness = new JSONObject(sourceLinkedMapBusiness);
					source.put("businessProps", jObjsourceBusiness);
					source.put("key", skey);
					source.put("srcColName", rs.getString("src_column_name") == null ? "" : rs.getString("src_column_name").trim());
					srcSysName = rs.getString("src_system_name") == null ? "" : rs.getString("src_system_name").trim();
					srcEnvName = rs.getString("src_system_environment_name") == null ? "" : rs.getString("src_system_environment_name").trim();
					srcTabName = rs.getString("src_table_name") == null ? "" : rs.getString("src_table_name").trim();
					if (!srcSysName.equals("") && !srcEnvName.equals("") &&!srcTabName.equals("")) {
						// This is written only when system, environment and table are all
						// non-blank. Otherwise "srcKeyName" is absent from the source node.
						source.put("srcKeyName", srcSysName+srcEnvName+tgtTabName+source.get("srcColName"));
					}
					source.put("srcSysName", srcSysName.trim());
					source.put("srcEnvName", srcEnvName.trim());
					source.put("srcTabName", srcTabName.trim());
					source.put("tableName", srcTabName.trim().equals("") ? sourceLinkedMapTech.get("Table Name") : srcTabName.trim());
					// As in the other methods, "transformation" is always an empty object.
					LinkedHashMap transformationLinkedMap = new LinkedHashMap();
					JSONObject transformation = new JSONObject(transformationLinkedMap);
					JSONObject primaryObj = new JSONObject();
					primaryObj.put("source", source);
					primaryObj.put("target", target);
					primaryObj.put("transformation", transformation);
					primaryObj.put("mapSeqId", rs.getString("map_seq_id"));
					primaryObj.put("SRC_KEY", skey);
					primaryObj.put("TGT_KEY", tkey);
					primaryObj.put("showTransIcon", rs.getString("TRANSFORMATION_EXISTS"));
					jsArray.put(primaryObj);
				}
			} catch (Exception ex) {
				logger.log(Priority.ERROR, "Exception Occured during reverseDataLineageMappings in Method : reverseDataLineageMappings ", ex);
				throw new DaoException("Unable to execute reverseDataLineageMappings " + impactAnalysis +
						"Exception in Method : reverseDataLineageMappings" + ex.getMessage());
			} finally {
				ADSConnectionPool.release(rs, null, connection);
			}
			// The timing excludes failed runs, because an exception leaves before this point.
			long endTime = (new Date()).getTime();
			logger.log(Priority.DEBUG, "*****Column Reverse Lineage for system:" +sysName+", Environemnt:"+envName+", Table:"
					+tabName +", Column:"+colName +" in => : "+(endTime -startingTime)/1000+" secs");
			return jsArray;
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}
}
