package com.brivonix.systemmanager.dataloading;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.keyvalue.KeyValueDao;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import unnamed.ColumnCatalog;
import unnamed.ColumnMetaData;
import unnamed.MetadataLoadRequest;
import unnamed.ObjectReference;
import unnamed.ObjectFilter;
import unnamed.SqlResourceLoader;

public class MetaDataLoader {

	private static final Logger logger = Logger.getLogger(MetaDataLoader.class);

	// Uses the given connection only when useGivenConnection is set and a connection is passed; otherwise opens and releases its own
	public static RequestStatus deleteInvalidColCodeSetAsscoicationsByEnv(int envId, Connection connection, boolean useGivenConnection) {
		RequestStatus status = new RequestStatus();
		PreparedStatement pstmt = null;
		try {
			if(!useGivenConnection || connection == null) {
				connection = ADSConnectionPool.getConnection();
				// The flag is cleared so that the finally block releases the connection taken from
				// the pool here; a connection passed in by the caller is left open for the caller.
				useGivenConnection = false;
			}
			pstmt = connection.prepareStatement(SqlResourceLoader.getSql("com.ads.configurations.dao.configurationdao.deleteinvalidcolcodesetconfigbyenvid"));
			pstmt.setString(1, AMMObjectTypes.SM_COLUMN_ID);
			pstmt.setInt(2, envId);
			pstmt.executeUpdate();
			status.setRequestSuccess(true);
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception Occured during deleteInvalidColCodeSetAsscoicationsByEnv ", e);
			status.setStatusMessage(e.getMessage());
			status.setStatusDescription(ApplicationUtil.printStackTrace(e.getStackTrace()));
			return status;
		} finally {
			ADSConnectionPool.release(pstmt);
			if(!useGivenConnection) {
				ADSConnectionPool.release(connection);
			}
		}
		return status;
	}

	public List getExistingViews(String systemId, String uid, String password) {
		List existingViews = new ArrayList();
		Connection connection = null;
		ResultSet rs = null;
		PreparedStatement preStatement = null;
		try {
			connection = ADSConnectionPool.getConnection();
			String sqlExist = SqlResourceLoader.getSql("com.brivonix.systemmanager.dataloading.metadataloader.sltvldsystblmtdtwhrsidenametype");
			preStatement = connection.prepareStatement(sqlExist);
			// systemId must be numeric; a NumberFormatException is not a SQLException and reaches
			// the caller.
			preStatement.setInt(1, Integer.parseInt(systemId));
			preStatement.setString(2, uid);		
			rs = preStatement.executeQuery();
			String vName, newVName = "";
			String vOwner;
			while(rs.next()){
				vName = rs.getString("TABLE_NAME");
				// Splits at the first dot, e.g. "HR.EMP_V" becomes "EMP_V (HR)(VIEW)", and "EMP_V"
				// becomes "EMP_V(VIEW)".
				int ind = vName.indexOf(".");
				if(ind != -1) {
					vOwner = vName.substring(0,ind);
					vName = vName.substring(ind+1);
					newVName = vName + " (" + vOwner + ")(VIEW)";	
				}
				else
					newVName = vName + "(VIEW)";

				existingViews.add(newVName);
			}
		} catch (SQLException sqle) {
			logger.log(Priority.ERROR, "Exception Occured during getExistingViews ",sqle);						
		}
		finally {
			ADSConnectionPool.release(rs, preStatement, connection);
		}
		return existingViews;
	}

	//List - TableName, For Oracle only
	private static List<String> getAllTables(Connection connection, ObjectFilter objectFilter){
		List tables = new ArrayList();
		Statement statement = null;
		ResultSet rs = null;
		String schemaName = "";
		try {
			statement = connection.createStatement();

			if(objectFilter.schemaName != null) {
				schemaName = objectFilter.schemaName.toUpperCase();
			}

			String sql = "SELECT OWNER, TABLE_NAME FROM ALL_TABLES WHERE OWNER NOT IN ('SYSTEM','SYS','ANONYMOUS','CTXSYS','DBSNMP','LBACSYS','MDSYS','OLAPSYS','ORDPLUGINS','ORDSYS','OUTLN','SCOTT','WKSYS','WMSYS','XDB','PERFSTAT','APEX_PUBLIC_USER','APEX_030200','BI', 'DIP','DMSYS','EXFSYS','HR','IX','LBACSYS','MDDATA','MDSYS','MGMT_VIEW','ODM','ODM_MTR','OE','OLAPSYS','ORACLE_OCM','ORDDATA','ORDPLUGINS','ORDSYS','OUTLN','PM','SCOTT','SH','SI_INFORMTN_SCHEMA', 'SPATIAL_CSW_ADMIN_USR','SPATIAL_WFS_ADMIN_USR','SYS','SYSMAN','SYSTEM','TRACESRV','MTSSYS','OASPUBLIC','OLAPSYS','OWBSYS','OWBSYS_AUDIT','WEBSYS','WK_PROXY','WKSYS','WK_TEST','WMSYS', 'XDB','OSE$HTTP$ADMIN','AURORA$JIS$UTILITY$','AURORA$ORB$UNAUTHENTICATED','ANONYMOUS','CTXSYS','DBSNMP','EXFSYS','LBACSYS','MDSYS','MGMT_VIEW','OLAPSYS','OWBSYS','ORDPLUGINS', 'ORDSYS','OUTLN','SI_INFORMTN_SCHEMA','SYS','SYSMAN','SYSTEM','TSMSYS','WK_TEST','WKSYS','WKPROXY','WMSYS','XDB','APEX_PUBLIC_USER','DIP','FLOWS_30000','FLOWS_FILES','MDDATA','ORACLE_OCM', 'SPATIAL_CSW_ADMIN_USR','SPATIAL_WFS_ADMIN_USR','XS$NULL','BI','HR','OE','PM','IX','SH,FLOWS_020200','FLOWS_030100','FLOWS_010500','FLOWS_010600','FLOWS_020000','FLOWS_020200','FLOWS_030000', 'APEX_400000','PUBLIC','APEX_040100','FLOWS_020100')";
			schemaName = objectFilter.owner;
			if(schemaName != null && schemaName.trim().length() > 0) {
				schemaName = schemaName.toUpperCase();
				// Single quotes in the owner are doubled before it is concatenated into the SQL
				// literal, e.g. O'HARA becomes O''HARA.
				sql = sql + " AND OWNER = '" + schemaName.replace("'", "''") + "'";
			}
			rs = statement.executeQuery(sql);
			while (rs.next() ) { 
				// Entries look like "EMP (SCOTT)", table first and owner in parentheses.
				tables.add(rs.getString("TABLE_NAME") + " (" + rs.getString("OWNER") + ")");
			}

			String sqlSyn = "SELECT OWNER, SYNONYM_NAME, TABLE_OWNER, TABLE_NAME FROM ALL_SYNONYMS WHERE OWNER NOT IN ('SYSTEM','SYS','ANONYMOUS','CTXSYS','DBSNMP','LBACSYS','MDSYS','OLAPSYS','ORDPLUGINS','ORDSYS','OUTLN','SCOTT','WKSYS','WMSYS','XDB','PERFSTAT','APEX_PUBLIC_USER','APEX_030200','BI', 'DIP','DMSYS','EXFSYS','HR','IX','LBACSYS','MDDATA','MDSYS','MGMT_VIEW','ODM','ODM_MTR','OE','OLAPSYS','ORACLE_OCM','ORDDATA','ORDPLUGINS','ORDSYS','OUTLN','PM','SCOTT','SH','SI_INFORMTN_SCHEMA', 'SPATIAL_CSW_ADMIN_USR','SPATIAL_WFS_ADMIN_USR','SYS','SYSMAN','SYSTEM','TRACESRV','MTSSYS','OASPUBLIC','OLAPSYS','OWBSYS','OWBSYS_AUDIT','WEBSYS','WK_PROXY','WKSYS','WK_TEST','WMSYS', 'XDB','OSE$HTTP$ADMIN','AURORA$JIS$UTILITY$','AURORA$ORB$UNAUTHENTICATED','ANONYMOUS','CTXSYS','DBSNMP','EXFSYS','LBACSYS','MDSYS','MGMT_VIEW','OLAPSYS','OWBSYS','ORDPLUGINS', 'ORDSYS','OUTLN','SI_INFORMTN_SCHEMA','SYS','SYSMAN','SYSTEM','TSMSYS','WK_TEST','WKSYS','WKPROXY','WMSYS','XDB','APEX_PUBLIC_USER','DIP','FLOWS_30000','FLOWS_FILES','MDDATA','ORACLE_OCM', 'SPATIAL_CSW_ADMIN_USR','SPATIAL_WFS_ADMIN_USR','XS$NULL','BI','HR','OE','PM','IX','SH,FLOWS_020200','FLOWS_030100','FLOWS_010500','FLOWS_010600','FLOWS_020000','FLOWS_020200','FLOWS_030000', 'APEX_400000','APEX_040100','PUBLIC','FLOWS_020100')";
			if(schemaName != null && schemaName.trim().length() > 0) {
				schemaName = schemaName.toUpperCase();
				sqlSyn = sqlSyn + " AND OWNER = '" + schemaName.replace("'", "''") + "'";
			}
			rs = statement.executeQuery(sqlSyn);
			while (rs.next() ) { 
				// Synonym entries look like "APP.EMP_SYN (HR.EMP) (SYNONYM)", with the synonym
				// owner and name first and the target table in parentheses.
				tables.add(rs.getString("OWNER") + "." + rs.getString("SYNONYM_NAME") + " (" + rs.getString("TABLE_OWNER") + "." + rs.getString("TABLE_NAME") + ") (SYNONYM)");
			}
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception occured during getAllTables ",e);
		}
		finally {	
			// The caller's connection is released here as well, so it must not be used after this
			// call.
			ADSConnectionPool.release(rs, statement, connection);
		}
		return tables;
	}

	private static List getAllOracleViews(Connection connection, ObjectFilter objectFilter){
		List views = new ArrayList();
		Statement statement = null;
		ResultSet rs = null;
		String schemaName = "";
		String sql = null;

		try {
			statement = connection.createStatement();

			if(objectFilter.schemaName != null) {
				schemaName = objectFilter.schemaName.toUpperCase();
			}
			schemaName = objectFilter.owner;
			if(schemaName != null && schemaName.trim().length() > 0) {
				schemaName = schemaName.toUpperCase();
			}


			sql = "SELECT OWNER, VIEW_NAME FROM ALL_VIEWS WHERE OWNER NOT IN ('SYSTEM','SYS','ANONYMOUS','CTXSYS','DBSNMP','LBACSYS','MDSYS','OLAPSYS','ORDPLUGINS','ORDSYS','OUTLN','SCOTT','WKSYS','WMSYS','XDB','PERFSTAT','APEX_PUBLIC_USER','APEX_030200','BI', 'DIP','DMSYS','EXFSYS','HR','IX','LBACSYS','MDDATA','MDSYS','MGMT_VIEW','ODM','ODM_MTR','OE','OLAPSYS','ORACLE_OCM','ORDDATA','ORDPLUGINS','ORDSYS','OUTLN','PM','SCOTT','SH','SI_INFORMTN_SCHEMA', 'SPATIAL_CSW_ADMIN_USR','SPATIAL_WFS_ADMIN_USR','SYS','SYSMAN','SYSTEM','TRACESRV','MTSSYS','OASPUBLIC','OLAPSYS','OWBSYS','OWBSYS_AUDIT','WEBSYS','WK_PROXY','WKSYS','WK_TEST','WMSYS', 'XDB','OSE$HTTP$ADMIN','AURORA$JIS$UTILITY$','AURORA$ORB$UNAUTHENTICATED','ANONYMOUS','CTXSYS','DBSNMP','EXFSYS','LBACSYS','MDSYS','MGMT_VIEW','OLAPSYS','OWBSYS','ORDPLUGINS', 'ORDSYS','OUTLN','SI_INFORMTN_SCHEMA','SYS','SYSMAN','SYSTEM','TSMSYS','WK_TEST','WKSYS','WKPROXY','WMSYS','XDB','APEX_PUBLIC_USER','DIP','FLOWS_30000','FLOWS_FILES','MDDATA','ORACLE_OCM', 'SPATIAL_CSW_ADMIN_USR','SPATIAL_WFS_ADMIN_USR','XS$NULL','BI','HR','OE','PM','IX','SH,FLOWS_020200','FLOWS_030100','FLOWS_010500','FLOWS_010600','FLOWS_020000','FLOWS_020200','FLOWS_030000', 'APEX_400000','PUBLIC','APEX_040100','FLOWS_020100')";
			if(schemaName != null && schemaName.trim().length() > 0) {
				sql = sql + " AND OWNER = '" + schemaName.replace("'", "''") + "'";
			}
			rs = statement.executeQuery(sql);			
			while (rs.next() ) { 
				// Entries look like "EMP_V (HR)(VIEW)".
				views.add(rs.getString("VIEW_NAME") + " (" + rs.getString("OWNER") + ")(VIEW)");
			}
		} catch (Exception e) {

			logger.log(Priority.ERROR, "Exception occured in getAllViews ",e);
		}
		finally {
			// Only the result set and statement are released; the connection stays with the
			// caller.
			ADSConnectionPool.release(rs, statement);
		}
		return views;
	}

	// get all views except for oracle
	private static List getAllViews(Connection connection, String type, String schemaName){
		List views = new ArrayList();
		ResultSet rs = null;

		// An empty or blank schema becomes the JDBC wildcard "%", which matches every schema.
		if(schemaName.trim() == null || schemaName.trim().equalsIgnoreCase("")) {
			schemaName = "%";
		}
		try {
			DatabaseMetaData dbmd = connection.getMetaData();
			String[] types = {"VIEW"};
			
			// Only these three database types pass the schema to getTables; every other type lists
			// views from all schemas.
			if(type.equalsIgnoreCase("teradata") || type.equalsIgnoreCase("sqlserver") || type.equalsIgnoreCase("db2")) {
				rs = dbmd.getTables(null, schemaName, "%", types);
			}
			else {
			rs = dbmd.getTables(null, null, "%", types);
			}
			while (rs.next()) {
				// Views in the sys and INFORMATION_SCHEMA schemas are skipped, with case ignored.
				if("sys".equalsIgnoreCase(rs.getString("TABLE_SCHEM")) ||  "INFORMATION_SCHEMA".equalsIgnoreCase(rs.getString("TABLE_SCHEM"))) {
					continue;
				}

				String newVName = "";
				// A driver with no schemas gives a null TABLE_SCHEM, so the entry is just
				// "NAME(VIEW)".
				if(rs.getString("TABLE_SCHEM") == null) {
					newVName = rs.getString("TABLE_NAME") + "(VIEW)";				
				}
				else {
					newVName = rs.getString("TABLE_NAME") + " (" + rs.getString("TABLE_SCHEM") + ")(VIEW)";
				}
				views.add(newVName);
			}
		} catch (SQLException ex) {
			logger.log(Priority.ERROR, "Exception occured in getAllViews ",ex);
		}
		finally {
			ADSConnectionPool.release(rs);
		}
		return views;
	}

	public static boolean deleteAllSystemTableColumns(String systemId, String uid) {
		Connection connection = null;
		PreparedStatement pstmt = null;
		String deleteSQL = null;
		boolean success = false;
		try {
			connection = ADSConnectionPool.getConnection();

			ColumnCatalog col_cat = new ColumnCatalog();
			// Column ids are gathered and their key values removed before the column rows are
			// deleted in the same connection.
			List lstColId = col_cat.getColumnIds(systemId, uid, connection, true);
			KeyValueDao keyVal = new KeyValueDao();
			keyVal.deleteKeyValues(lstColId,AMMObjectTypes.SM_COLUMN_ID,connection,true);

			deleteSQL = SqlResourceLoader.getSql("com.brivonix.systemmanager.dataloading.metadataloader.dltallsystblcolmtdtwhrsid");
			pstmt = connection.prepareStatement(deleteSQL);
			pstmt.setInt(1,Integer.parseInt(systemId));
			pstmt.setString(2,uid);
			int result = pstmt.executeUpdate();
			// Reports true only when at least one row was deleted; a system with no columns yields
			// false without any error.
			if (result > 0)
				success = true;
		} catch (Exception ste) {
			logger.log(Priority.ERROR, "Exception Occured during deleteAllSystemTableColumns ",ste);						
			success = false;
		} finally {
			ADSConnectionPool.release(null,pstmt,connection);
		}
		return success;	
	}

	public static boolean invalidateSystemEnvTableColumns(String systemId, String uid) {
		Connection connection = null;
		PreparedStatement pstmt = null;
		String deleteSQL = null;
		boolean success = false;
		try {
			connection = ADSConnectionPool.getConnection();
			deleteSQL = SqlResourceLoader.getSql("com.brivonix.systemmanager.dataloading.metadataloader.updtsystblcolmtdtsetvalidzero");
			pstmt = connection.prepareStatement(deleteSQL);
			pstmt.setInt(1,Integer.parseInt(systemId));
			pstmt.setString(2,uid);
			int result = pstmt.executeUpdate();
			// Reports false when no rows were updated, as well as on any exception.
			if (result > 0)
				success = true;
		} catch (Exception ste) {
			logger.log(Priority.ERROR, "Exception Occured during invalidateSystemEnvTableColumns ",ste);						
		} finally {
			ADSConnectionPool.release(null,pstmt,connection);
		}
		return success;	
	}

	private Map<String,List<ColumnMetaData>>  getAllTableAttributes(MetadataLoadRequest metaDataLoadRequest, String type){		
		Map<String,List<ColumnMetaData>> allTableAttrs = new HashMap<String,List<ColumnMetaData>>();	

		Connection conn = metaDataLoadRequest.connection;
		List tables = null; 
		// Any type other than TABLE, VIEW or SYNONYM leaves tables null; the loop then fails, and
		// the exception handler returns an empty map.
		if (type.equalsIgnoreCase("TABLE"))
			tables = metaDataLoadRequest.tables;
		else if (type.equalsIgnoreCase("VIEW"))
			tables = metaDataLoadRequest.views;	
		else if (type.equalsIgnoreCase("SYNONYM"))
			tables = metaDataLoadRequest.synonyms;
		boolean objectRefs = metaDataLoadRequest.objectRefs;
		boolean includeTableComments = metaDataLoadRequest.withComments;
		String dbType = metaDataLoadRequest.dbType;

		DatabaseMetaData meta = null;
		String tableName, tableKey, ownerName = null;
		ResultSet rs = null;
		ResultSet rs1 = null;
		boolean nullAllowed = false;
		String isAutoInc = "";
		String IsPrimaryKey = "N";
		try {
			meta = conn.getMetaData();
			for (int i = 0; i < tables.size(); i++) {					
				if(objectRefs) {
					ObjectReference or = (ObjectReference) tables.get(i);
					tableName = or.getName();
					// With object references the map key is "schema.name"; otherwise it is the
					// string exactly as given, before any owner split.
					tableKey = or.getSchema() + "." + tableName;
				}
				else {
					tableName = (String) tables.get(i);
					tableKey = tableName;
				}

				Map<String,String> fk = new HashMap<String,String>();
				List<String>  pk = new ArrayList<String>();
				if(!objectRefs) {
					// Splits at the last dot, e.g. "HR.EMP" gives owner HR and table EMP; a name
					// without a dot uses a null owner, so the metadata calls do not filter by
					// schema.
					int ind = tableName.lastIndexOf(".");
					if(ind != -1) {
						ownerName = tableName.substring(0,ind);
						tableName = tableName.substring(ind+1);
					}
					else
						ownerName = null;
				}
				try {
					rs1 = meta.getPrimaryKeys(null, ownerName, tableName);
					while (rs1.next()) {
						String cname = rs1.getString("COLUMN_NAME");
						// Primary key names are lowercased so the membership test below ignores
						// case; a null name is stored as "" so it matches no column.
						pk.add(cname != null ? cname.toLowerCase() : "");
					}	
					ADSConnectionPool.release(rs1);
				} 
				catch(SQLException e) {

				}
				// Sybase skips the imported key lookup, so its columns always get hasForeignKey
				// "N".
				if(!dbType.equalsIgnoreCase("sybase")) {
					rs1 = meta.getImportedKeys(null, ownerName, tableName);
					while (rs1.next()) {
						String FKColName = rs1.getString("FKCOLUMN_NAME").toLowerCase();
						// Keys are lowercased to match the lowercased column lookups below; a
						// column with several imported keys keeps only the last one read.
						fk.put(FKColName, rs1.getString("PKTABLE_NAME") + ":" + rs1.getString("PKCOLUMN_NAME"));
					}
					ADSConnectionPool.release(rs1);
				}
				rs = meta.getColumns(null, ownerName, tableName, null);

				List<ColumnMetaData> metaDataList = new ArrayList<ColumnMetaData>();

				HashMap<String, String> comments = null;
				if(includeTableComments)
					comments = getColumnComments(conn, dbType, tableName, ownerName);
				rs.getMetaData().getColumnCount();
				String columnComment = null;
				while (rs.next()) {		
					String col_name = rs.getString("COLUMN_NAME");
					// Without requested comments defaultValue takes COLUMN_DEF; with them it takes
					// the fetched comment, or "" when the column has none.
					if (comments == null) {
						columnComment = rs.getString("COLUMN_DEF");
					} else 	{
						columnComment = comments.get(col_name);					
						if (columnComment == null) {
							columnComment = "";
						}
					}
					String col_type = rs.getString("TYPE_NAME");
					String sizetext = rs.getString("COLUMN_SIZE");
					String remarks = rs.getString("REMARKS");
					int colsize = 0;
					if(sizetext != null && !sizetext.isEmpty()){
						colsize = Integer.parseInt(sizetext);							
					}
					int decimalDigits = rs.getInt("DECIMAL_DIGITS");
					try {
						nullAllowed = rs.getBoolean("NULLABLE");
						String isInc = rs.getString("IS_AUTOINCREMENT");
						isAutoInc = (isInc.equalsIgnoreCase("YES")) ? "Y" : "N";
					} catch (Exception ex) {

					}

					ColumnMetaData metaData = new ColumnMetaData();
					metaData.name = col_name;
					metaData.typeName = col_type;
					metaData.columnSizeText = sizetext;
					metaData.remarks = remarks;
					metaData.nullable = nullAllowed;
					metaData.autoIncrement = isAutoInc;
					metaData.defaultValue = columnComment;
					metaData.columnSize = colsize;
					metaData.decimalDigits = decimalDigits;

					IsPrimaryKey = "N";
					if(pk.contains(col_name.toLowerCase())) {
						IsPrimaryKey = "Y";
					}

					metaData.primaryKey = IsPrimaryKey;

					if(fk.containsKey(col_name.toLowerCase())) {
						metaData.hasForeignKey = "Y";
						// The value was stored as "PKTABLE:PKCOLUMN", so index 0 is the referenced
						// table and index 1 the referenced column, e.g. "DEPT:DEPT_ID" gives DEPT
						// and DEPT_ID.
						String[] fkTableCol = fk.get(col_name.toLowerCase()).split(":");
						metaData.referencedTable = fkTableCol[0];
						metaData.referencedColumn = fkTableCol[1];
					}
					else
						metaData.hasForeignKey = "N";

					metaDataList.add(metaData);
				}
				allTableAttrs.put(tableKey, metaDataList);
				ADSConnectionPool.release(rs);
			}	
		} catch (Exception e) {			
			// A failure on any table stops the loop and returns the entries already built for
			// earlier tables.
			logger.log(Priority.ERROR, "Exception occured in getAllTableAttributes ",e);						
			return allTableAttrs;
		}
		finally {
			ADSConnectionPool.release(rs1);
			ADSConnectionPool.release(rs);
		}
		return allTableAttrs;
	}

	public static void main(String[] args) {

	}

	public static boolean insertIntoSystemMetaData(List allAttributeDetails, String systemId, String uid, String appId, List allTableDesc) {
		boolean success = true;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String query = null;
		Connection connection = null;

		try {
			connection = ADSConnectionPool.getConnection();

			for (int i = 0; i < allAttributeDetails.size(); i++) {
				Hashtable tableTable = (Hashtable) allAttributeDetails.get(i);	
				query = SqlResourceLoader.getSql("com.brivonix.systemmanager.dataloading.metadataloader.sltallsystblmtdtwhrsidtname");
				pstmt = connection.prepareStatement(query);
				pstmt.setInt(1,Integer.parseInt(systemId));
				pstmt.setString(2,uid);
				pstmt.setString(3,(String)tableTable.get("TABLE_NAME"));
				rs = pstmt.executeQuery();
				// A table is inserted only when no row with that system, user and table name
				// exists yet, so rerunning skips tables that were already loaded.
				if(!rs.next()) {
					success = insertIntoSystemTableMetaData(tableTable, systemId, uid, appId,allTableDesc,connection,true);
					allAttributeDetails.set(i,tableTable);
				}

				ADSConnectionPool.release(rs,pstmt);
			}
		} catch (SQLException sqle) {
			logger.log(Priority.ERROR, "Exception Occured during saving insertIntoSystemMetaData ",sqle);						
			return success;
		}
		finally {
			ADSConnectionPool.release(rs,pstmt,connection);
		}
		return success;
	}
}
