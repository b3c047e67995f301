package com.brivonix.mappingmanager.dao;

import com.brivonix.exceptions.DaoException;
import com.brivonix.mappingmanager.vo.ImpactAnalysis;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtilDAO;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.json.JSONArray;
import org.json.JSONObject;
import unnamed.SqlResourceLoader;

public class MappingSpecDao {

	private static HashMap cache = new HashMap();
	private static HashMap indexMap = new HashMap();

	public JSONArray getColumnDualLineage(String p_sysId, String p_envId, String p_entityId, String p_columnId,
			String dualLineageLevel, String lineageKey) throws DaoException {

		ImpactAnalysis impactAnalysis = new ImpactAnalysis();
		impactAnalysis.setColName(p_columnId);
		impactAnalysis.setTabName(p_entityId);
		impactAnalysis.setEnvName(p_envId);
		impactAnalysis.setSysName(p_sysId);

		try {

			switch (dualLineageLevel) {
				case "1":
					return forwardDataLineageMappings(impactAnalysis, lineageKey);

				case "2":
					return reverseDataLineageMappings(impactAnalysis, lineageKey);

				case "3":
					return dualDataLineageMappings(impactAnalysis, lineageKey);

				default:
					return new JSONArray();
			}

		} catch (Exception a_exception) {
			throw new DaoException();
		}
	}

	/**
	 * This method is used to get Tables with columns
	 * 
	 * @param systemEnv
	 * @param tableIds
	 * @return json
	 * @throws DaoException
	 */
	@SuppressWarnings("unchecked")
	public JSONObject getTablesWithColumnsValues(Map systemEnv, String tableIds) throws DaoException {
		Connection connection = null;
		PreparedStatement selStmt = null;
		ResultSet resultSet = null;
		JSONArray childColumnJson = null;
		JSONObject childJsonObj = null;
		JSONObject jsonObj = new JSONObject();
		final String LOAD_USER_SPEC = "com.brivonix.mappingmanager.dao.mappingspecdao.selcolbytable";

		JSONObject propsValue = null;
		LinkedHashMap propsJson = null;
		String[] tableIDTokens = null;
		String tablePath = "";
		StringBuffer orderbyStr = new StringBuffer();

		DatabaseUtilDAO dbDAO = new DatabaseUtilDAO();

		try {
			StringBuilder tempInput = new StringBuilder();
			StringBuilder tempInput1 = new StringBuilder();
			tableIDTokens = tableIds.split(",");
			for (String tableId : tableIDTokens) {
				tempInput.append(tableId.split(":")[0] + ":" + tableId.split(":")[1] + ":" + tableId.split(":")[2])
						.append(",");
				tempInput1.append(tableId.split(":")[0] + ":" + tableId.split(":")[1] + ":"
						+ tableId.split(":")[3].substring(1)).append(",");
			}
			orderbyStr.append(
					dbDAO.getUserPreference(userDetails.getUserId(), ApplicationConstants.METADATA_COLUMN_ORDER_TITLE));
			if ("".equalsIgnoreCase(orderbyStr.toString())) {
				orderbyStr.append(" ORDER BY insert_order ASC");
			}

			connection = ADSConnectionPool.getConnection();
			selStmt = connection
					.prepareStatement(SqlResourceLoader.getQuery(LOAD_USER_SPEC).replaceAll("%ORDERBYSTR%", orderbyStr.toString()));
			selStmt.setString(1, tempInput.toString().substring(0, tempInput.toString().length() - 1));
			selStmt.setString(2, tempInput1.toString().substring(0, tempInput1.toString().length() - 1));
			resultSet = selStmt.executeQuery();

			while (resultSet.next()) {
				// entity rows carry no columns of their own
				if (!"ENTITY".equalsIgnoreCase(resultSet.getString("TYPE"))) {
					// get table properties
					childColumnJson = new JSONArray();
					String DEC_PATH = ApplicationUtil.isNullOrEmpty(resultSet.getString("DECLARATION_PATH"))
							? resultSet.getString("TABLE_NAME")
							: resultSet.getString("DECLARATION_PATH").substring(1);

					String DEC_PATH_TOOLTIP = ApplicationUtil.isNullOrEmpty(resultSet.getString("DECLARATION_PATH"))
							? resultSet.getString("TABLE_NAME")
							: resultSet.getString("DECLARATION_PATH").substring(1).replace("/", ":");

					tablePath = DEC_PATH.replace(".", "/");

					propsValue = (JSONObject) getValueOrDefault(
							jsonObj,
							(systemEnv.get(resultSet.getString("SYSTEM_ID")) + ":"
									+ resultSet.getString("SYSTEM_ENV_NAME") + ":" + tablePath)
											.toUpperCase(),
							new JSONObject());

					if ((systemEnv.get(resultSet.getString("SYSTEM_ID")) + ":"
							+ resultSet.getString("SYSTEM_ENV_NAME") + ":" + tablePath)
									.toUpperCase()
									.equalsIgnoreCase((String) getValueOrDefault(propsValue, "key", ""))) {
						childColumnJson = (JSONArray) getValueOrDefault(propsValue, "list", new JSONArray());
					} else {
						jsonObj.put((systemEnv.get(resultSet.getString("SYSTEM_ID")) + ":"
								+ resultSet.getString("SYSTEM_ENV_NAME") + ":" + tablePath)
										.toUpperCase(),
								propsValue);
						propsValue.put("key",
								((systemEnv.get(resultSet.getString("SYSTEM_ID")) + ":"
										+ resultSet.getString("SYSTEM_ENV_NAME") + ":" + tablePath)
										.toUpperCase()));
						propsValue.put("tooltip",
								((systemEnv.get(resultSet.getString("SYSTEM_ID")) + ":"
										+ (resultSet.getString("SYSTEM_ENV_NAME")) + ":"
										+ (DEC_PATH_TOOLTIP)).toUpperCase()));
						propsValue.put("name", resultSet.getString("TABLE_NAME"));
						propsValue.put("list", childColumnJson);
						propsValue.put("system",
								systemEnv.get(resultSet.getString("SYSTEM_ID")));
						propsValue.put("tableNameOrPath", tablePath);
						propsValue.put("environment",
								resultSet.getString("SYSTEM_ENV_NAME"));
						propsValue.put("table", resultSet.getString("TABLE_NAME"));
						propsValue.put("tablealias",
								resultSet.getString("TABLE_ALIAS"));
						propsValue.put("tableclass",
								resultSet.getString("TABLE_CLASS"));
					}

					// column properties
					propsJson = new LinkedHashMap();
					childJsonObj = new JSONObject();
					childJsonObj.put("key",
							(systemEnv.get(resultSet.getString("SYSTEM_ID")) + ":"
									+ resultSet.getString("SYSTEM_ENV_NAME") + ":"
									+ resultSet.getString("TABLE_NAME") + ":"
									+ resultSet.getString("COLUMN_NAME")).toUpperCase());
					childJsonObj.put("key",
							(systemEnv.get(resultSet.getString("SYSTEM_ID")) + ":"
									+ resultSet.getString("SYSTEM_ENV_NAME") + ":"
									+ tablePath + ":"
									+ resultSet.getString("COLUMN_NAME")).toUpperCase());
					childJsonObj.put("name", resultSet.getString("COLUMN_NAME"));
					childJsonObj.put("properties", propsJson);

					propsJson.put("System Name", (String) systemEnv.get(resultSet.getString("SYSTEM_ID")));
					propsJson.put("Environment Name",
							resultSet.getString("SYSTEM_ENV_NAME").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("SYSTEM_ENV_NAME"));

					propsJson.put("Table Name",
							resultSet.getString("TABLE_NAME").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("TABLE_NAME"));

					propsJson.put("Table Name Or Path", tablePath);

					propsJson.put("Column Name",
							resultSet.getString("COLUMN_NAME").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("COLUMN_NAME"));

					propsJson.put("Column Data Type",
							resultSet.getString("COL_DATATYPE").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("COL_DATATYPE"));

					propsJson.put("Column Length",
							resultSet.getString("COL_LENGTH").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("COL_LENGTH"));

					propsJson.put("Column Precision",
							resultSet.getString("COL_PRECISION").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("COL_PRECISION"));

					propsJson.put("Column Scale",
							resultSet.getString("COL_SCALE").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("COL_SCALE"));

					propsJson.put("Column Definition",
							resultSet.getString("COL_DEF").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("COL_DEF"));

					propsJson.put("Column Comments",
							resultSet.getString("COLUMN_COMMENTS").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("COLUMN_COMMENTS"));

					propsJson.put("Column Nullable Flag",
							resultSet.getString("COL_NULLABLE_FLAG").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("COL_NULLABLE_FLAG"));

					propsJson.put("Column DB Default Value",
							resultSet.getString("COL_DB_DEFAULT_VALUE").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("COL_DB_DEFAULT_VALUE"));

					propsJson.put("Column ETL Default Value",
							resultSet.getString("COL_ETL_DEFAULT_VALUE").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("COL_ETL_DEFAULT_VALUE"));

					propsJson.put("Natural Key Flag",
							resultSet.getString("NATURAL_KEY_FLAG").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("NATURAL_KEY_FLAG"));

					propsJson.put("Primary Key Flag",
							resultSet.getString("PRIMARY_KEY_FLAG").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("PRIMARY_KEY_FLAG"));

					propsJson.put("Logical Column",
							resultSet.getString("LOGICAL_COLUMN_NAME").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("LOGICAL_COLUMN_NAME"));

					propsJson.put("SDI Flag",
							resultSet.getString("SDI_FLAG").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("SDI_FLAG"));

					propsJson.put("SDI Description",
							resultSet.getString("SDI_DESCRIPTION").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("SDI_DESCRIPTION"));

					String colName = resultSet.getString("COLUMN_NAME");
					String database_type = resultSet.getString("DATABASE_TYPE");

					propsJson.put("XPath", "");

					if ("XSD".equalsIgnoreCase(database_type)
							&& "ENTITY_ATTRIBUTE"
									.equalsIgnoreCase(resultSet.getString("TYPE"))) {
						propsJson.put("XPath",
								new StringBuilder(".")
										.append(resultSet.getString("DECLARATION_PATH")).append("/@")
										.append(colName).toString());
					} else if ("XSD".equalsIgnoreCase(database_type)
							&& "ENTITY_ELEMENT"
									.equalsIgnoreCase(resultSet.getString("TYPE"))) {
						propsJson.put("XPath",
								new StringBuilder(".")
										.append(resultSet.getString("DECLARATION_PATH")).append("/")
										.append(colName).toString());
					} else if ("JSON".equalsIgnoreCase(database_type)) {
						propsJson.put("XPath",
								new StringBuilder("$")
										.append(resultSet.getString("DECLARATION_PATH")
												.replace("/", "."))
										.append(".").append(colName).toString());
					} else if ("XMI".equalsIgnoreCase(database_type)
							|| "Hortonworks".equalsIgnoreCase(database_type)
							|| "Cloudera".equalsIgnoreCase(database_type)
							|| "MapR".equalsIgnoreCase(database_type)) {

						propsJson.put("XPath",
								new StringBuilder(".")
										.append(resultSet.getString("DECLARATION_PATH")).append("/")
										.append(colName).toString());
					}

					propsJson.put("Table Class",
							resultSet.getString("TABLE_CLASS").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("TABLE_CLASS"));

					propsJson.put("Table Alias",
							resultSet.getString("TABLE_ALIAS").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("TABLE_ALIAS"));

					propsJson.put("Column Class",
							resultSet.getString("COLUMN_CLASS").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("COLUMN_CLASS"));

					propsJson.put("Column Alias",
							resultSet.getString("COLUMN_ALIAS").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("COLUMN_ALIAS"));

					propsJson.put("Business Key Flag",
							resultSet.getString("BUSINESS_KEY_FLAG").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("BUSINESS_KEY_FLAG"));

					propsJson.put("Column Identity Flag",
							resultSet.getString("COL_IDENTITY_FLAG").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("COL_IDENTITY_FLAG"));

					propsJson.put("Percent Null Value",
							resultSet.getString("PERCENT_NULL_VALUE").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("PERCENT_NULL_VALUE"));

					propsJson.put("Min Value",
							resultSet.getString("MIN_VALUE").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("MIN_VALUE"));

					propsJson.put("Max Value",
							resultSet.getString("MAX_VALUE").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("MAX_VALUE"));

					childColumnJson.put(childJsonObj);

				}
			}

		} catch (Exception ex) {
			logger.log(Priority.ERROR, ApplicationUtil
					.escapeJava("Exception Occured during Method getTablesWithColumnsValues " + systemEnv + " "
							+ tableIds), ex);
			throw new DaoException("Exception Occured during Method getTablesWithColumnsValues tableIds: " + tableIds);
		} finally {
			ADSConnectionPool.release(resultSet, selStmt, connection);
		}
		return jsonObj;
	}

	private UserDetails userDetails;

	private final static Logger logger = Logger.getLogger(MappingSpecDao.class);

}
