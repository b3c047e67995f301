package com.brivonix.mappingmanager.dao;

import com.brivonix.exceptions.DaoException;
import com.brivonix.resourcemanager.dao.CommonDao;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationUtil;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import unnamed.EndToEndLineageDetail;
import unnamed.SqlResourceLoader;

/**
 * Reads mapping spec rows and lineage rows through ADSConnectionPool; each query text is loaded
 * from SqlResourceLoader by key, and every method releases its result set, statement and
 * connection in a finally block.
 */
public class MappingSpecDao {
	private static final Logger logger = Logger.getLogger(MappingSpecDao.class);

	private static HashMap cache = new HashMap();

	private static HashMap indexMap = new HashMap();
	

	/**
	 * Returns one spec row as an ordered map keyed by the upper-cased header, for example
	 * "TgtSysName" becomes "TGTSYSNAME". It returns null when no row matches or when the read
	 * fails, because failures are only logged. If several rows match, each replaces the map, so
	 * only the last row is kept.
	 */
	public Map<String, String> getMappingSpecRowDetails(String specRowId) {
		Map<String, String> specDetails = null;
		// The order of this list fixes the key order of the returned map. Each header is turned
		// into a result column name by ApplicationUtil.actualHeaderHMList.
		List<String> headerList = Arrays
				.asList("TgtSysName,TgtEnvName,TgtTabName,TgtColName,TgtColDataType,TgtColLen,TgtColPrecision,TgtColScale,TgtColNullableFlag,TgtNaturalKeyFlag,TgtPrimaryKeyFlag,BusinessRule,ExtendedBusRuleTransformation,LookupReferenceColumn,LookupOn,TransLookupCondition,SrcSysName,SrcEnvName,SrcTabName,SrcColName,SrcColDataType,SrcColLen,SrcColPrecision,SrcColScale,SrcColIdentityFlag,SrcColNullableFlag,SrcNaturalKeyFlag,SrcPrimaryKeyFlag,LastModifiedBy,LastmodifiedDateTime,CreatedBy,CreatedDate,MapSeqId,UserDefination1,UserDefination2,UserDefination3,UserDefination4,UserDefination5,UserDefination6,UserDefination7,UserDefination8,UserDefination9,UserDefination10,UserDefinition11,UserDefinition12,UserDefinition13,UserDefinition14,UserDefinition15,UserDefinition16,UserDefinition17,UserDefinition18,UserDefinition19,UserDefinition20,UserDefinition21,UserDefinition22,UserDefinition23,UserDefinition24,UserDefinition25,UserDefinition26,UserDefinition27,UserDefinition28,UserDefinition29,UserDefinition30,UserDefinition31,UserDefinition32,UserDefinition33,UserDefinition34,UserDefinition35,UserDefinition36,UserDefinition37,UserDefinition38,UserDefinition39,UserDefinition40,UserDefinition41,UserDefinition42,UserDefinition43,UserDefinition44,UserDefinition45,UserDefinition46,UserDefinition47,UserDefinition48,UserDefinition49,UserDefinition50,MappingSpecRowComments"
						.split(","));

		HashMap<String, String> headerMap = ApplicationUtil
				.actualHeaderHMList(headerList);

		new CommonDao();
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {

			con = ADSConnectionPool.getConnection();
			ps = con
					.prepareStatement(SqlResourceLoader
							.load("com.brivonix.mappingmanager.dao.mappingspecdao.getmappingspecrowdetails"));
			ps.setString(1, specRowId);

			rs = ps.executeQuery();
			while (rs.next()) {
				// The map is a LinkedHashMap, so its keys keep the header list order.
				specDetails = new LinkedHashMap<String, String>();
				for (String hdr : headerList) {
					String colName = headerMap.get(hdr);
					// getInt gives 0 for a SQL NULL, so a missing sequence id comes back as "0",
					// not null.
					if (colName.equalsIgnoreCase("MAP_SEQ_ID")) {
						specDetails.put(hdr.toUpperCase(), rs.getInt(colName)
								+ "");
					} else if (colName.equalsIgnoreCase("ROW_ORDER")) {
						// getFloat always yields a decimal form, so a stored 3 becomes "3.0".
						specDetails.put(hdr.toUpperCase(),
								rs.getFloat(colName) + "");
					} else if (colName.equals("-") || colName.equals("slNo"))
						continue;
					else if (hdr.equalsIgnoreCase("CREATEDDATE")
							|| hdr.equalsIgnoreCase("LASTMODIFIEDDATETIME"))
						specDetails.put(hdr.toUpperCase(), CommonDao
								.getDateString(rs.getTimestamp(colName)));

					else {
						String value = rs.getString(colName);
						// Flag columns are normalised to "Y" or "N". Any case of "Y" counts as
						// yes; null, empty or any other value becomes "N".
						if (hdr.equalsIgnoreCase("SrcColIdentityFlag")
								|| hdr.equalsIgnoreCase("SrcColNullableFlag")
								|| hdr.equalsIgnoreCase("SrcSDIFlag")
								|| hdr.equalsIgnoreCase("SrcNaturalKeyFlag")
								|| hdr.equalsIgnoreCase("SrcPrimaryKeyFlag")
								|| hdr.equalsIgnoreCase("TgtPrimaryKeyFlag")
								|| hdr.equalsIgnoreCase("TgtNaturalKeyFlag")
								|| hdr.equalsIgnoreCase("TgtColNullableFlag")
								|| hdr.equalsIgnoreCase("TgtSdiFlag")
								|| hdr.equalsIgnoreCase("Status")
								|| hdr.equalsIgnoreCase("TgtBusinessKeyFlag")
								|| hdr.equalsIgnoreCase("SrcBusinessKeyFlag")) {
							if (value != null && value.equalsIgnoreCase("Y")) {
								value = "Y";
							} else {
								value = "N";
							}
						}
						// Values are XML-escaped before they are stored, so callers get text such
						// as "&amp;" rather than "&". A null non-flag value stays null.
						String escapedValue = StringEscapeUtils
								.escapeXml(value);
						specDetails.put(hdr.toUpperCase(), escapedValue);
					}
				}
			}
		} catch (Exception e) {
			logger.log(Priority.ERROR,
					"Exception Occured during the getLastModifiedMappingsByUser",
					e);
		} finally {
			ADSConnectionPool.release(rs, ps, con);
		}
		return specDetails;
	}

	/**
	 * Returns every spec row for the project and mapping, in result set order, keyed like
	 * getMappingSpecRowDetails. A failure is logged and not rethrown, so the caller gets the rows
	 * read before it, or an empty list.
	 */
	public List<Map<String, String>> getMappingSpecDetailsForMappingSummaryReport(
			String projectId, String mappingId) {
		List<Map<String, String>> mappingSpecList = new ArrayList<Map<String, String>>();

		List<String> headerList = Arrays
				.asList("TgtSysName,TgtEnvName,TgtTabName,TgtColName,TgtColDataType,TgtColLen,TgtColPrecision,TgtColScale,TgtColNullableFlag,TgtNaturalKeyFlag,TgtPrimaryKeyFlag,BusinessRule,ExtendedBusRuleTransformation,LookupReferenceColumn,LookupOn,TransLookupCondition,SrcSysName,SrcEnvName,SrcTabName,SrcColName,SrcColDataType,SrcColLen,SrcColPrecision,SrcColScale,SrcColIdentityFlag,SrcColNullableFlag,SrcNaturalKeyFlag,SrcPrimaryKeyFlag,LastModifiedBy,LastmodifiedDateTime,CreatedBy,CreatedDate,MapSeqId,UserDefination1,UserDefination2,UserDefination3,UserDefination4,UserDefination5,UserDefination6,UserDefination7,UserDefination8,UserDefination9,UserDefination10,UserDefinition11,UserDefinition12,UserDefinition13,UserDefinition14,UserDefinition15,UserDefinition16,UserDefinition17,UserDefinition18,UserDefinition19,UserDefinition20,UserDefinition21,UserDefinition22,UserDefinition23,UserDefinition24,UserDefinition25,UserDefinition26,UserDefinition27,UserDefinition28,UserDefinition29,UserDefinition30,UserDefinition31,UserDefinition32,UserDefinition33,UserDefinition34,UserDefinition35,UserDefinition36,UserDefinition37,UserDefinition38,UserDefinition39,UserDefinition40,UserDefinition41,UserDefinition42,UserDefinition43,UserDefinition44,UserDefinition45,UserDefinition46,UserDefinition47,UserDefinition48,UserDefinition49,UserDefinition50,MappingSpecRowComments"
						.split(","));

		HashMap<String, String> headerMap = ApplicationUtil
				.actualHeaderHMList(headerList);

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {

			Map<String, String> specDetails = null;
			con = ADSConnectionPool.getConnection();
			ps = con
					.prepareStatement(SqlResourceLoader
							.load("com.brivonix.mappingmanager.dao.mappingspecdao.getmappingspecdetailsformappingsummaryreport"));
			ps.setString(1, projectId);
			ps.setString(2, mappingId);

			rs = ps.executeQuery();
			while (rs.next()) {
				specDetails = new LinkedHashMap<String, String>();
				for (String hdr : headerList) {
					String colName = headerMap.get(hdr);
					// A NULL sequence id reads as 0 and is stored as "0".
					if (colName.equalsIgnoreCase("MAP_SEQ_ID")) {
						specDetails.put(hdr.toUpperCase(), rs.getInt(colName)
								+ "");
					} else if (colName.equalsIgnoreCase("ROW_ORDER")) {
						specDetails.put(hdr.toUpperCase(),
								rs.getFloat(colName) + "");
					} else if (colName.equals("-") || colName.equals("slNo"))
						continue;

					else {
						String value = rs.getString(colName);
						// In this report, flags become "1" for any case of "Y" and "0" for
						// everything else, including null. This differs from the "Y"/"N" form used
						// for a single row.
						if (hdr.equalsIgnoreCase("SrcColIdentityFlag")
								|| hdr.equalsIgnoreCase("SrcColNullableFlag")
								|| hdr.equalsIgnoreCase("SrcSDIFlag")
								|| hdr.equalsIgnoreCase("SrcNaturalKeyFlag")
								|| hdr.equalsIgnoreCase("SrcPrimaryKeyFlag")
								|| hdr.equalsIgnoreCase("TgtPrimaryKeyFlag")
								|| hdr.equalsIgnoreCase("TgtNaturalKeyFlag")
								|| hdr.equalsIgnoreCase("TgtColNullableFlag")
								|| hdr.equalsIgnoreCase("TgtSdiFlag")
								|| hdr.equalsIgnoreCase("Status")
								|| hdr.equalsIgnoreCase("TgtBusinessKeyFlag")
								|| hdr.equalsIgnoreCase("SrcBusinessKeyFlag")) {
							if (value != null && value.equalsIgnoreCase("Y")) {
								value = "1";
							} else {
								value = "0";
							}
						}
						String escapedValue = StringEscapeUtils
								.escapeXml(value);
						specDetails.put(hdr.toUpperCase(), escapedValue);
					}
				}
				// A fresh map is added for each row, so the list holds one entry per result row.
				mappingSpecList.add(specDetails);
			}
		} catch (Exception e) {
			logger.log(Priority.ERROR,
					"Exception Occured during the getMappingSpecDetailsForMappingSummaryReport",
					e);
		} finally {
			ADSConnectionPool.release(rs, ps, con);
		}

		return mappingSpecList;
	}
	
	/**
	 * Builds the lineage query for the requested level and returns one detail per result row.
	 * Unlike the two methods above, a failure is rethrown as a DaoException and not swallowed.
	 */
	public LinkedList<EndToEndLineageDetail> loadEndToEndLineageDetails(String level, String projId, String subId, String mapId) {
		try
		{
		PreparedStatement statement = null;

		Connection con = null;

		ResultSet endToEndRSS = null;
		LinkedList<EndToEndLineageDetail> endToEndLineageDetailLevelList = new LinkedList<EndToEndLineageDetail>();

		
		try
		{
			// All three ids must parse as ints, or a NumberFormatException is wrapped into a
			// DaoException before any connection is taken. Only the parsed int values are written
			// into the query text.
			int projectId = Integer.parseInt(projId);
			int subjectId = Integer.parseInt(subId);
			// the map id is only checked to be a number
			Integer.parseInt(mapId);
			String endToEndLineageQuery = SqlResourceLoader
					.load("com.brivonix.mappingmanager.dao.uitoui.projectSubjectLevelLineage");
			
			// The level names are matched exactly and case-sensitively.
			if ("Project".equals(level)) 
			{
					// replaceAll treats the placeholder as a regex and the second argument as
					// replacement text. Neither holds a regex metacharacter, a "$" or a backslash,
					// so the text is inserted literally.
					endToEndLineageQuery = endToEndLineageQuery.replaceAll("%SUBJID%", " ");
					
					// At project level the subject placeholder is blanked, and only the project
					// condition is left. For project 12 this gives "MD.PROJECT_ID   = 12".
					endToEndLineageQuery = endToEndLineageQuery.replaceAll("%PROJID%", "  MD.PROJECT_ID   = "+projectId+"");
	
			}
			else if(("Subjects".equals(level) || "Mappings".equals(level)) && subjectId != -1)
			{
					// For subjects, and for mappings with a known subject, only the subject
					// condition is used, and the project placeholder is blanked.
					endToEndLineageQuery = endToEndLineageQuery.replaceAll("%SUBJID%", " MD.SUBJECT_ID = " + subjectId + " ");
					endToEndLineageQuery = endToEndLineageQuery.replaceAll("%PROJID%", " ");
			}
			else if("Mappings".equals(level) && subjectId == -1)
			{
						// A subject id of -1 means the mapping has no subject. The trailing AND on
						// the project condition joins it to the "SUBJECT_ID = -1" condition, so
						// both filters apply.
						endToEndLineageQuery = endToEndLineageQuery.replaceAll("%PROJID%", "  MD.PROJECT_ID   = "+projectId+"   AND  ");
						endToEndLineageQuery = endToEndLineageQuery.replaceAll("%SUBJID%", " MD.SUBJECT_ID = -1");
			}
			
			con = ADSConnectionPool.getConnection();		
			statement = con.prepareStatement(endToEndLineageQuery);
			// Fetch size is only a hint to the driver to fetch rows in batches of 1000.
			statement.setFetchSize(1000);

			endToEndRSS = statement.executeQuery();

			while (endToEndRSS.next()) {

				EndToEndLineageDetail endToEndLineageDetailLevel = new EndToEndLineageDetail();
				// The int columns read as 0 when they are NULL.
				endToEndLineageDetailLevel.mapId = endToEndRSS.getInt("map_id");
				// Each string column is read twice and turned into "" when it is NULL, so every
				// string field of a detail is non-null.
				endToEndLineageDetailLevel.mapName = endToEndRSS.getString("MAP_NAME") == null ? ""
						: endToEndRSS.getString("MAP_NAME");
				endToEndLineageDetailLevel.subjectName = endToEndRSS
						.getString("SUBJECT_NAME") == null ? "" : endToEndRSS
						.getString("SUBJECT_NAME");
				endToEndLineageDetailLevel.projName = endToEndRSS
						.getString("PROJ_NAME") == null ? "" : endToEndRSS
						.getString("PROJ_NAME");
				endToEndLineageDetailLevel.parentSrc = endToEndRSS
						.getString("PARENT_SRC") == null ? "" : endToEndRSS
						.getString("PARENT_SRC");
				endToEndLineageDetailLevel.projId = endToEndRSS
						.getInt("PROJ_ID");
				endToEndLineageDetailLevel.subjectId = endToEndRSS
						.getInt("SUBJECT_ID");
				endToEndLineageDetailLevel.mapSeqId = endToEndRSS
						.getInt("map_seq_id");
				endToEndLineageDetailLevel.srcSystemName = endToEndRSS
						.getString("src_system_name") == null ? ""
						: endToEndRSS.getString("src_system_name");
				endToEndLineageDetailLevel.srcSystemEnvName = endToEndRSS
						.getString("src_system_environment_name") == null ? ""
						: endToEndRSS
								.getString("src_system_environment_name");
				endToEndLineageDetailLevel.srcTableName = endToEndRSS
						.getString("src_table_name") == null ? ""
						: endToEndRSS.getString("src_table_name");
				endToEndLineageDetailLevel.srcColumnName = endToEndRSS
						.getString("src_column_name") == null ? ""
						: endToEndRSS.getString("src_column_name");

				endToEndLineageDetailLevel.tgtSystemName = endToEndRSS
						.getString("tgt_system_name") == null ? ""
						: endToEndRSS.getString("tgt_system_name");
				endToEndLineageDetailLevel.tgtSystemEnvName = endToEndRSS
						.getString("tgt_system_environment_name") == null ? ""
						: endToEndRSS
								.getString("tgt_system_environment_name");
				endToEndLineageDetailLevel.tgtTableName = endToEndRSS
						.getString("tgt_table_name") == null ? ""
						: endToEndRSS.getString("tgt_table_name");
				endToEndLineageDetailLevel.tgtColumnName = endToEndRSS
						.getString("tgt_column_name") == null ? ""
						: endToEndRSS.getString("tgt_column_name");
				endToEndLineageDetailLevel.businessRule = endToEndRSS
						.getString("business_rule") == null ? ""
						: endToEndRSS.getString("business_rule");
				endToEndLineageDetailLevel.extendedBusRule = endToEndRSS
						.getString("extended_bus_rule") == null ? ""
						: endToEndRSS.getString("extended_bus_rule");
				endToEndLineageDetailLevel.srcXpath = endToEndRSS
						.getString("SRC_XPATH") == null ? "" : endToEndRSS
						.getString("SRC_XPATH");
				endToEndLineageDetailLevel.tgtXpath = endToEndRSS
						.getString("TGT_XPATH") == null ? "" : endToEndRSS
						.getString("TGT_XPATH");

				// Columns 1 to 10 are spelled "user_defination" and 11 to 50 "user_definition".
				// The field and column names must keep these exact spellings.
				endToEndLineageDetailLevel.userDefination1 = endToEndRSS
						.getString("user_defination1") == null ? ""
						: endToEndRSS.getString("user_defination1");
				endToEndLineageDetailLevel.userDefination2 = endToEndRSS
						.getString("user_defination2") == null ? ""
						: endToEndRSS.getString("user_defination2");
				endToEndLineageDetailLevel.userDefination3 = endToEndRSS
						.getString("user_defination3") == null ? ""
						: endToEndRSS.getString("user_defination3");
				endToEndLineageDetailLevel.userDefination4 = endToEndRSS
						.getString("user_defination4") == null ? ""
						: endToEndRSS.getString("user_defination4");
				endToEndLineageDetailLevel.userDefination5 = endToEndRSS
						.getString("user_defination5") == null ? ""
						: endToEndRSS.getString("user_defination5");
				endToEndLineageDetailLevel.userDefination6 = endToEndRSS
						.getString("user_defination6") == null ? ""
						: endToEndRSS.getString("user_defination6");
				endToEndLineageDetailLevel.userDefination7 = endToEndRSS
						.getString("user_defination7") == null ? ""
						: endToEndRSS.getString("user_defination7");
				endToEndLineageDetailLevel.userDefination8 = endToEndRSS
						.getString("user_defination8") == null ? ""
						: endToEndRSS.getString("user_defination8");
				endToEndLineageDetailLevel.userDefination9 = endToEndRSS
						.getString("user_defination9") == null ? ""
						: endToEndRSS.getString("user_defination9");
				endToEndLineageDetailLevel.userDefination10 = endToEndRSS
						.getString("user_defination10") == null ? ""
						: endToEndRSS.getString("user_defination10");

				endToEndLineageDetailLevel.userDefinition11 = endToEndRSS
						.getString("user_definition11") == null ? ""
						: endToEndRSS.getString("user_definition11");
				endToEndLineageDetailLevel.userDefinition12 = endToEndRSS
						.getString("user_definition12") == null ? ""
						: endToEndRSS.getString("user_definition12");
				endToEndLineageDetailLevel.userDefinition13 = endToEndRSS
						.getString("user_definition13") == null ? ""
						: endToEndRSS.getString("user_definition13");
				endToEndLineageDetailLevel.userDefinition14 = endToEndRSS
						.getString("user_definition14") == null ? ""
						: endToEndRSS.getString("user_definition14");
				endToEndLineageDetailLevel.userDefinition15 = endToEndRSS
						.getString("user_definition15") == null ? ""
						: endToEndRSS.getString("user_definition15");
				endToEndLineageDetailLevel.userDefinition16 = endToEndRSS
						.getString("user_definition16") == null ? ""
						: endToEndRSS.getString("user_definition16");
				endToEndLineageDetailLevel.userDefinition17 = endToEndRSS
						.getString("user_definition17") == null ? ""
						: endToEndRSS.getString("user_definition17");
				endToEndLineageDetailLevel.userDefinition18 = endToEndRSS
						.getString("user_definition18") == null ? ""
						: endToEndRSS.getString("user_definition18");
				endToEndLineageDetailLevel.userDefinition19 = endToEndRSS
						.getString("user_definition19") == null ? ""
						: endToEndRSS.getString("user_definition19");
				endToEndLineageDetailLevel.userDefinition20 = endToEndRSS
						.getString("user_definition20") == null ? ""
						: endToEndRSS.getString("user_definition20");

				endToEndLineageDetailLevel.userDefinition21 = endToEndRSS
						.getString("user_definition21") == null ? ""
						: endToEndRSS.getString("user_definition21");
				endToEndLineageDetailLevel.userDefinition22 = endToEndRSS
						.getString("user_definition22") == null ? ""
						: endToEndRSS.getString("user_definition22");
				endToEndLineageDetailLevel.userDefinition23 = endToEndRSS
						.getString("user_definition23") == null ? ""
						: endToEndRSS.getString("user_definition23");
				endToEndLineageDetailLevel.userDefinition24 = endToEndRSS
						.getString("user_definition24") == null ? ""
						: endToEndRSS.getString("user_definition24");
				endToEndLineageDetailLevel.userDefinition25 = endToEndRSS
						.getString("user_definition25") == null ? ""
						: endToEndRSS.getString("user_definition25");
				endToEndLineageDetailLevel.userDefinition26 = endToEndRSS
						.getString("user_definition26") == null ? ""
						: endToEndRSS.getString("user_definition26");
				endToEndLineageDetailLevel.userDefinition27 = endToEndRSS
						.getString("user_definition27") == null ? ""
						: endToEndRSS.getString("user_definition27");
				endToEndLineageDetailLevel.userDefinition28 = endToEndRSS
						.getString("user_definition28") == null ? ""
						: endToEndRSS.getString("user_definition28");
				endToEndLineageDetailLevel.userDefinition29 = endToEndRSS
						.getString("user_definition29") == null ? ""
						: endToEndRSS.getString("user_definition29");
				endToEndLineageDetailLevel.userDefinition30 = endToEndRSS
						.getString("user_definition30") == null ? ""
						: endToEndRSS.getString("user_definition30");
				endToEndLineageDetailLevel.userDefinition31 = endToEndRSS
						.getString("user_definition31") == null ? ""
						: endToEndRSS.getString("user_definition31");
				endToEndLineageDetailLevel.userDefinition32 = endToEndRSS
						.getString("user_definition32") == null ? ""
						: endToEndRSS.getString("user_definition32");
				endToEndLineageDetailLevel.userDefinition33 = endToEndRSS
						.getString("user_definition33") == null ? ""
						: endToEndRSS.getString("user_definition33");
				endToEndLineageDetailLevel.userDefinition34 = endToEndRSS
						.getString("user_definition34") == null ? ""
						: endToEndRSS.getString("user_definition34");
				endToEndLineageDetailLevel.userDefinition35 = endToEndRSS
						.getString("user_definition35") == null ? ""
						: endToEndRSS.getString("user_definition35");
				endToEndLineageDetailLevel.userDefinition36 = endToEndRSS
						.getString("user_definition36") == null ? ""
						: endToEndRSS.getString("user_definition36");
				endToEndLineageDetailLevel.userDefinition37 = endToEndRSS
						.getString("user_definition37") == null ? ""
						: endToEndRSS.getString("user_definition37");
				endToEndLineageDetailLevel.userDefinition38 = endToEndRSS
						.getString("user_definition38") == null ? ""
						: endToEndRSS.getString("user_definition38");
				endToEndLineageDetailLevel.userDefinition39 = endToEndRSS
						.getString("user_definition39") == null ? ""
						: endToEndRSS.getString("user_definition39");
				endToEndLineageDetailLevel.userDefinition40 = endToEndRSS
						.getString("user_definition40") == null ? ""
						: endToEndRSS.getString("user_definition40");
				endToEndLineageDetailLevel.userDefinition41 = endToEndRSS
						.getString("user_definition41") == null ? ""
						: endToEndRSS.getString("user_definition41");
				endToEndLineageDetailLevel.userDefinition42 = endToEndRSS
						.getString("user_definition42") == null ? ""
						: endToEndRSS.getString("user_definition42");
				endToEndLineageDetailLevel.userDefinition43 = endToEndRSS
						.getString("user_definition43") == null ? ""
						: endToEndRSS.getString("user_definition43");
				endToEndLineageDetailLevel.userDefinition44 = endToEndRSS
						.getString("user_definition44") == null ? ""
						: endToEndRSS.getString("user_definition44");
				endToEndLineageDetailLevel.userDefinition45 = endToEndRSS
						.getString("user_definition45") == null ? ""
						: endToEndRSS.getString("user_definition45");
				endToEndLineageDetailLevel.userDefinition46 = endToEndRSS
						.getString("user_definition46") == null ? ""
						: endToEndRSS.getString("user_definition46");
				endToEndLineageDetailLevel.userDefinition47 = endToEndRSS
						.getString("user_definition47") == null ? ""
						: endToEndRSS.getString("user_definition47");
				endToEndLineageDetailLevel.userDefinition48 = endToEndRSS
						.getString("user_definition48") == null ? ""
						: endToEndRSS.getString("user_definition48");
				endToEndLineageDetailLevel.userDefinition49 = endToEndRSS
						.getString("user_definition49") == null ? ""
						: endToEndRSS.getString("user_definition49");
				endToEndLineageDetailLevel.userDefinition50 = endToEndRSS
						.getString("user_definition50") == null ? ""
						: endToEndRSS.getString("user_definition50");

				endToEndLineageDetailLevelList
						.add(endToEndLineageDetailLevel);

			}

		} catch (Exception e) {
			logger
					.log(Priority.ERROR,
							"Exception Occured during loadEndToEndLineageDetails in method : loadEndToEndLineageDetails",
							e);
			// Only the exception message is carried into the DaoException. The full stack trace is
			// in the log entry written just before it.
			throw new DaoException(
					"Unable to execute loadEndToEndLineageDetails  Exception in Method : loadEndToEndLineageDetails"+e.getMessage());
		} finally {
			ADSConnectionPool.release(endToEndRSS, statement, con);
		}
		
		return endToEndLineageDetailLevelList;
		} catch (Throwable undeclared) {
			// the checked DaoException leaves this method undeclared
			throw sneakyThrow(undeclared);
		}
	}
}
