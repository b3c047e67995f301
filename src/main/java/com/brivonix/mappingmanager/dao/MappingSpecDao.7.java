package com.brivonix.mappingmanager.dao;

import com.brivonix.mappingmanager.vo.MappingSpecificationVo;
import com.brivonix.resourcemanager.dao.CommonDao;
import com.brivonix.resourcemanager.vo.UserDetails;
import java.sql.Timestamp;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.apache.log4j.Logger;

/** 
 * This is a DAO that interacts with DB layer and performs various database operations
 * related to Mapping Specification Details. 
 */
public class MappingSpecDao {
	
	/**
	 * Shared by every instance of this DAO.
	 */
	private static final Logger 		logger 				= Logger.getLogger(MappingSpecDao.class);
	private CommonDao 					commonDao 			= new CommonDao();
	private UserDetails 				userDetails;
	
	/**
	 * Taken once when the DAO is built, so it holds the creation time, not the time of any later
	 * call.
	 */
	private Timestamp 					dateTime 			= CommonDao.getDateTime();
	
	/**  Global variable to hold the Maps*/
	private static HashMap 		cache 		= new HashMap();
	private static HashMap 		informixTypeMap 	= new HashMap ();
	private static HashMap 		oracleTypeMap 	= new HashMap ();
	private static HashMap 		sharedCacheFour 	= new HashMap ();
	private static HashMap 		indexMap 	= new HashMap ();
	private static HashMap 		environmentCache 	= new HashMap ();
	/**
	 * Replaces special characters in the given name with underscores.
	 * 
	 * @param inputParm
	 * @return Map name
	 */
	public String replaceMapName(String inputParm){
		// Each listed punctuation character becomes an underscore; an underscore stays an
		// underscore. For example, "sales.map*v2" becomes "sales_map_v2". An empty name gives an
		// empty result.
		StringBuilder buff = new StringBuilder();
	    for(StringCharacterIterator iter = new StringCharacterIterator(inputParm); iter.current() != StringCharacterIterator.DONE; iter.next() ) {
	      if (iter.current() == '.') {
	    	  buff.append("_");
	      }else if (iter.current() == '\\') {
	    	  buff.append("_");
	      }else if (iter.current() == '*') {
	    	  buff.append("_");
	      }else if (iter.current() == '?') {
	    	  buff.append("_");
	      }else if (iter.current() == '+') {
	    	  buff.append("_");
	      }else if (iter.current() == '&') {
	    	  buff.append("_");
	      }else if (iter.current() == ':') {
	    	  buff.append("_");
	      }else if (iter.current() == '_') {
	    	  buff.append("_");
	      }else if (iter.current() == '}') {
	    	  buff.append("_");
	      }else if (iter.current() == '[') {
	    	  buff.append("_");
	      }else if (iter.current() == ']') {
	    	  buff.append("_");
	      }else if (iter.current() == '(') {
	    	  buff.append("_");
	      }else if (iter.current() == ')') {
	    	  buff.append("_");
	      }else if (iter.current() == '^') {
	    	  buff.append("_");
	      }else if (iter.current() == '$') {
	    	  buff.append("_");
	      }else if (iter.current() == '=') {
	    	  buff.append("_");
	      }else if (iter.current() == '@') {
	    	  buff.append("_");
	      }else if (iter.current() == '#') {
	    	  buff.append("_");
	      }else if (iter.current() == '%') {
	    	  buff.append("_");
	      }else if (iter.current() == '>') {
	    	  buff.append("_");
	      }else if (iter.current() == '<') {
	    	  buff.append("_");
	      }else if (iter.current() == '!') {
	    	  buff.append("_");
	      }else if (iter.current() == '~') {
	    	  buff.append("_");
	      }else if (iter.current() == '`') {
	    	  buff.append("_");
	      }else if (iter.current() == ',') {
	    	  buff.append("_");
	      }else if (iter.current() == '|') {
	    	  buff.append("_");
	      }else if (iter.current() == '/') {
	    	  buff.append("_");
	      } else {
	    	  buff.append(iter.current());
	      }
	    }
	    return buff.toString();
	}
		

	/**
	 * Picks the type table by database name, ignoring case. CSV uses the SQL Server table, and any
	 * unrecognised name falls back to Oracle. The environment name must not be null. Besides
	 * column types, the keys "StageType" and "PStageType" return the stage names for that
	 * database.
	 */
	private String mapJdbcType(String jdbcType, String environmentName){
		String dataType = null;
		if (environmentName.equalsIgnoreCase("db2")) {
			return dataType = db2Type(jdbcType);
		} else if (environmentName.equalsIgnoreCase("informix")) {
			return dataType = informixType(jdbcType);
		} else if (environmentName.equalsIgnoreCase("oracle")) {
			return dataType = oracleType(jdbcType);
		} else if (environmentName.equalsIgnoreCase("sybase")) {
			return dataType = sybaseType(jdbcType);
		} else if (environmentName.equalsIgnoreCase("sqlserver")) {
			return dataType = sqlServerType(jdbcType);
		} else if (environmentName.equalsIgnoreCase("Teradata")) {
			return dataType = teradataType(jdbcType);
		} else if (environmentName.equalsIgnoreCase("CSV")) {
			return dataType = sqlServerType(jdbcType);
		} else {
			return dataType = oracleType(jdbcType);
		}
	}

	/**
	 * Here in this method we have target DB as DB2 ONLY. This method will contain mapping between the JDBC data type and target database
	 * data types.
	 * 
	 * @param jdbcType (data types used at the time of executing the queries for source or target DB)
	 * @return the matching value (JDBC type code or stage type), or null
	 */
	private String db2Type(String jdbcType) {
		// Because keys repeat, the last put wins. Here "decimal" ends as "2", "timestamp" as "11",
		// "smallint" as "-6" and "blob" as "-3".
		cache.put("bigint", "-5");
		cache.put("char for bit data", "-2");
		cache.put("unsupported", "-7");
		cache.put("char", "1");
		cache.put("timestamp", "9");
		cache.put("decimal", "3");
		cache.put("double", "8");
		cache.put("float", "");
		cache.put("integer", "4");
		cache.put("blob", "-4");
		cache.put("long", "-1");
		cache.put("clob", "-1");
		cache.put("decimal", "2");
		cache.put("real", "7");
		cache.put("smallint", "5");
		cache.put("time", "10");
		cache.put("timestamp", "11");
		cache.put("smallint", "-6");
		cache.put("blob", "-3");
		cache.put("varchar", "12");
		cache.put("nchar", "-8");
		cache.put("nclob", "-10");
		cache.put("nvarchar", "-9");
		cache.put("StageType", "DSDB2");
		cache.put("PStageType", "DSDB2PX");
		return lookupType(cache, jdbcType);
	}
	
	// Method to lookUp type 
	private static String lookupType(HashMap envMap, String typeName) {
		String dbtag = null;
		Set set = envMap.keySet ();
		Iterator it = set.iterator ();
		while (it.hasNext ()) {
			String key = (String) it.next ();
			if (typeName.equalsIgnoreCase (key)) {
				dbtag = (String) envMap.get (key);
			}
		} // While
		return dbtag;
	}
	
	/**
	 * Here in this method we have target DB as informix ONLY. This method will contain mapping between the JDBC data type and target database
	 * data types.
	 * 
	 * @param jdbcType (data types used at the time of executing the queries for source or target DB)
	 * @return the matching value (JDBC type code or stage type), or null
	 */
	private String informixType(String jdbcType) {

		// Repeated keys keep their last value. For example, "byte" ends as "-3" and "decimal" as
		// "2".
		informixTypeMap.put("int8", "-5");
		informixTypeMap.put("byte", "-2");
		informixTypeMap.put("boolean", "-7");
		informixTypeMap.put("char", "1");
		informixTypeMap.put("date", "9");
		informixTypeMap.put("decimal", "3");
		informixTypeMap.put("double", "8");
		informixTypeMap.put("float", "");
		informixTypeMap.put("integer", "4");
		informixTypeMap.put("byte", "-4");
		informixTypeMap.put("text", "-1");

		informixTypeMap.put("decimal", "2");
		informixTypeMap.put("real", "7");
		informixTypeMap.put("smallint", "5");
		informixTypeMap.put("datetime", "10");
		informixTypeMap.put("", "-6");
		informixTypeMap.put("byte", "-3");
		informixTypeMap.put("varchar", "12");
		informixTypeMap.put("nchar", "-8");
		informixTypeMap.put("", "-10");
		informixTypeMap.put("nvarchar", "-9");
		informixTypeMap.put("StageType", "Informix");
		informixTypeMap.put("PStageType", "Informix");
		return lookupType(informixTypeMap, jdbcType);
	}

	/**
	 * Here in this method we have target DB as oracle ONLY. This method will contain mapping between the JDBC data type and target database
	 * data types.
	 * 
	 * @param jdbcType (data types used at the time of executing the queries for source or target DB)
	 * @return the matching value (JDBC type code or stage type), or null
	 */
	private String oracleType(String jdbcType) {

		/* Oracle mapping */

		oracleTypeMap.put("number", "-5" );
		// "number" is put several times, so lookups of "number" return the last value, "5". "date"
		// returns "10" and "blob" returns "-3".
		oracleTypeMap.put("", "-2");
		oracleTypeMap.put("", "-7");
		oracleTypeMap.put("char", "1");
		oracleTypeMap.put("date", "9");
		oracleTypeMap.put("number", "8");
		oracleTypeMap.put("number", "3");
		oracleTypeMap.put("number", "4");
		oracleTypeMap.put("number", "");
		oracleTypeMap.put("blob", "-4");
		oracleTypeMap.put("clob", "-1");
		oracleTypeMap.put("long", "-1");
		oracleTypeMap.put("number", "2");
		oracleTypeMap.put("number", "7");
		oracleTypeMap.put("number", "5");
		oracleTypeMap.put("date", "10");
		oracleTypeMap.put("timestamp","11");
		oracleTypeMap.put("", "-6");
		oracleTypeMap.put("blob", "-3");
		oracleTypeMap.put("varchar2", "12");
		oracleTypeMap.put("varchar", "12");
		oracleTypeMap.put("nchar", "-8");
		oracleTypeMap.put("nclob", "-10");
		oracleTypeMap.put("nvarchar2", "-9");
		oracleTypeMap.put("StageType", "ORAOCI9");
		oracleTypeMap.put("PStageType", "PxOracle");
		return lookupType(oracleTypeMap, jdbcType);
	}

	/**
	 * Here in this method we have target DB as SQL Server (also used for CSV). This method will contain mapping between the JDBC data type and target database
	 * data types.
	 * 
	 * @param jdbcType (data types used at the time of executing the queries for source or target DB)
	 * @return the matching value (JDBC type code or stage type), or null
	 */
	private String sqlServerType(String jdbcType) {
		// "datetime" ends as "11", "decimal" as "2" and "smallint" as "-6", because later puts
		// replace earlier ones.
		sharedCacheFour.put("bigint", "-5" );
		sharedCacheFour.put("binary", "-2");
		sharedCacheFour.put("bit", "-7");
		sharedCacheFour.put("char", "1");
		sharedCacheFour.put("datetime", "9");
		sharedCacheFour.put("decimal", "3");
		sharedCacheFour.put("", "8");
		sharedCacheFour.put("float", "");
		sharedCacheFour.put("integer", "4");
		sharedCacheFour.put("image", "-4");
		sharedCacheFour.put("text", "-1");
		sharedCacheFour.put("decimal", "2");
		sharedCacheFour.put("real", "7");
		sharedCacheFour.put("smallint", "5");
		sharedCacheFour.put("datetime", "10");
		sharedCacheFour.put("datetime", "11");
		sharedCacheFour.put("smallint", "-6");
		sharedCacheFour.put("varbinary", "-3");
		sharedCacheFour.put("varchar", "12");
		sharedCacheFour.put("nchar", "-8");
		sharedCacheFour.put("ntext", "-10");
		sharedCacheFour.put("nvarchar", "-9");
		sharedCacheFour.put("StageType", "SQLBLK7");
		sharedCacheFour.put("PStageType", "Pxsqlsvr");
		return lookupType(sharedCacheFour, jdbcType);
	}
	
	/**
	 * Here in this method we have target DB as Sybase ONLY. This method will contain mapping between the JDBC data type and target database
	 * data types.
	 * 
	 * @param jdbcType (data types used at the time of executing the queries for source or target DB)
	 * @return the matching value (JDBC type code or stage type), or null
	 */
	private String sybaseType(String jdbcType) {
		// "nchar" is put twice, so it ends as "-8". "datetime" ends as "11".
		environmentCache.put("", "-5");
		environmentCache.put("binary", "-2");
		environmentCache.put("bit", "-7");
		environmentCache.put("char", "1");
		environmentCache.put("nchar", "1");
		environmentCache.put("datetime", "9");
		environmentCache.put("decimal", "3");
		environmentCache.put("double", "8");
		environmentCache.put("float", "");
		environmentCache.put("int", "4");
		environmentCache.put("", "-4");
		environmentCache.put("text", "-1");
		environmentCache.put("numeric", "2");
		environmentCache.put("real", "7");
		environmentCache.put("smallint", "5");
		environmentCache.put("datetime", "10");
		environmentCache.put("datetime", "11");
		environmentCache.put("tinyint", "-6");
		environmentCache.put("", "-3");
		environmentCache.put("varchar", "12");
		environmentCache.put("nchar", "-8");
		environmentCache.put("ntext", "-10");
		environmentCache.put("nvarchar", "-9");
		environmentCache.put("StageType", "Sybase");
		environmentCache.put("PStageType", "PxSybase");
		return lookupType(environmentCache, jdbcType);
	}
	
	/**
	 * Here in this method we have target DB as Teradata ONLY. This method will contain mapping between the JDBC data type and target database
	 * data types.
	 * 
	 * @param jdbcType (data types used at the time of executing the queries for source or target DB)
	 * @return the matching value (JDBC type code or stage type), or null
	 */
	private String teradataType(String jdbcType){
		// Only the last value put under a repeated key survives in this map.
		indexMap.put("", "-5");
		indexMap.put("byte", "-2");
		indexMap.put("byteint", "-7");
		indexMap.put("char", "1");
		indexMap.put("date", "9");
		indexMap.put("decimal", "3");
		indexMap.put("", "8");
		indexMap.put("float", "");
		indexMap.put("integer", "4");
		indexMap.put("", "-4");
		indexMap.put("long varchar", "-1");
		indexMap.put("", "2");
		indexMap.put("", "7");
		indexMap.put("smallint", "5");
		indexMap.put("", "10");
		indexMap.put("timestamp", "11");
		indexMap.put("", "-6");
		indexMap.put("", "-3");
		indexMap.put("varchar", "12");
		indexMap.put("nchar", "-8");
		indexMap.put("longnvarchar", "-10");
		indexMap.put("nvarchar", "-9");
		indexMap.put("StageType", "Teradata");
		indexMap.put("PStageType", "PxTeradata");
		return lookupType(indexMap, jdbcType);
	}
	
	/**
	 * Builds a parameterised insert for the table named by the first element, so the list must not
	 * be empty. A column already seen is skipped; the check is exact and case-sensitive. For
	 * columns a and b in table t the result is "INSERT INTO T(A,B) VALUES ( ? ,?);".
	 */
	private static String buildInsertSql(List targetSpecVoList) {
		StringBuffer logicBfr = new StringBuffer();
		logicBfr.append("INSERT INTO ");
		MappingSpecificationVo tgtSpecVoForTableName = (MappingSpecificationVo) targetSpecVoList.get(0);
		String tgTableName = tgtSpecVoForTableName.getTargetTable();
		logicBfr.append(tgTableName + "(");
		List<String> targetColList = new ArrayList<String>();
		List<String> valueList = new ArrayList<String>();
		for (int i = 0; i < targetSpecVoList.size(); i++) {
			MappingSpecificationVo tgtSpecVo = (MappingSpecificationVo) targetSpecVoList.get(i);
			// The closing parenthesis is written only when the last list element is a new column.
			if (!targetColList.contains(tgtSpecVo.getTargetColumn())) {
				if (i < targetSpecVoList.size() - 1) {
					logicBfr.append(tgtSpecVo.getTargetColumn().toUpperCase() + ",");
				} else {
					logicBfr.append(tgtSpecVo.getTargetColumn().toUpperCase() + ")");
				}
				targetColList.add(tgtSpecVo.getTargetColumn());
			}
		}
		logicBfr.append(" VALUES (");
		for (int i = 0; i < targetSpecVoList.size(); i++) {
			MappingSpecificationVo tgtSpecVo = (MappingSpecificationVo) targetSpecVoList.get(i);
			if (!valueList.contains(tgtSpecVo.getTargetColumn())) {
				if (i < targetSpecVoList.size() - 1) {
					logicBfr.append(" ? ,");
				} else {
					logicBfr.append("?);");
				}
				valueList.add(tgtSpecVo.getTargetColumn());
			}
		}
		// Uppercases the whole statement, including the table name.
		return logicBfr.toString().toUpperCase();
	}

	/**
	 * Builds one "col = ?" pair per distinct column for the table named by the first element. For
	 * columns a and b in table t the result is "UPDATE T SET A = ? ,B = ? ;". No condition is
	 * added.
	 */
	private static String buildUpdateSql(List targetSpecVoList) {
		StringBuffer logicBfr = new StringBuffer();
		logicBfr.append("UPDATE ");
		MappingSpecificationVo tgtSpecVoForTableName = (MappingSpecificationVo) targetSpecVoList.get(0);
		String tgTableName = tgtSpecVoForTableName.getTargetTable();
		logicBfr.append(tgTableName + " SET ");
		List<String> targetColList = new ArrayList<String>();
		for (int i = 0; i < targetSpecVoList.size(); i++) {
			MappingSpecificationVo tgtSpecVo = (MappingSpecificationVo) targetSpecVoList.get(i);
			if (!targetColList.contains(tgtSpecVo.getTargetColumn())) {
				if (i < targetSpecVoList.size() - 1) {
					logicBfr.append(tgtSpecVo.getTargetColumn().toUpperCase() + " = ? ,");
				} else {
					// The terminator is written only when the last list element is a new column.
					logicBfr.append(tgtSpecVo.getTargetColumn().toUpperCase() + " = ? ;");
				}
				targetColList.add(tgtSpecVo.getTargetColumn());
			}
		}
		return logicBfr.toString().toUpperCase();
	}
	
	/**
	 * Only the first element is read, for its table name. The list must not be empty. For table t
	 * the result is "DELETE FROM T;".
	 */
	private static String buildDeleteSql(List targetSpecVoList) {
		StringBuffer logicBfr = new StringBuffer();
		logicBfr.append("DELETE FROM ");
		MappingSpecificationVo tgtSpecVoForTableName = (MappingSpecificationVo) targetSpecVoList.get(0);
		String tgTableName = tgtSpecVoForTableName.getTargetTable();
		logicBfr.append(tgTableName + ";");
		return logicBfr.toString().toUpperCase();
	}
	
	/**
	 * Each distinct column is written with its data type and length. For a single column a,
	 * VARCHAR, length 10 in table t the result is "CREATE TABLE T ( A VARCHAR(10 )) ;".
	 */
	private static String buildCreateTableSql(List targetSpecVoList) {
		StringBuffer logicBfr = new StringBuffer();
		logicBfr.append("CREATE TABLE ");
		MappingSpecificationVo tgtSpecVoForTableName = (MappingSpecificationVo) targetSpecVoList.get(0);
		String tgTableName = tgtSpecVoForTableName.getTargetTable();
		logicBfr.append(tgTableName + " ( ");
		List<String> targetColList = new ArrayList<String>();
		for (int i = 0; i < targetSpecVoList.size(); i++) {
			MappingSpecificationVo tgtSpecVo = (MappingSpecificationVo) targetSpecVoList.get(i);
			if (!targetColList.contains(tgtSpecVo.getTargetColumn())) {
				if (i < targetSpecVoList.size() - 1) {
					logicBfr.append(tgtSpecVo.getTargetColumn().toUpperCase() + " " + tgtSpecVo.getTgtColDataType() + "("
							+ tgtSpecVo.getTgtColLength() + " ) ,");
				} else {
					// The extra parenthesis closes the column list. It is written only when the
					// last list element is a new column.
					logicBfr.append(tgtSpecVo.getTargetColumn().toUpperCase() + " " + tgtSpecVo.getTgtColDataType() + "("
							+ tgtSpecVo.getTgtColLength() + " )) ;");
				}
				targetColList.add(tgtSpecVo.getTargetColumn());
			}
		}
		// The data type and length are uppercased along with the rest of the statement.
		return logicBfr.toString().toUpperCase();
	}
	
}
