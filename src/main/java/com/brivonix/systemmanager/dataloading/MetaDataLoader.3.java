package com.brivonix.systemmanager.dataloading;

import com.ads.api.beans.common.MastersBag;
import com.brivonix.exceptions.DaoException;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationUtil;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import oracle.jdbc.OracleConnection;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import unnamed.ColumnMetaData;
import unnamed.MetadataLoadRequest;
import unnamed.ObjectReference;
import unnamed.SqlResourceLoader;

/**
 * This class is implements the functionality to get the meta data of various
 * databases, save the meta data in the Mapping tool.
 */

public class MetaDataLoader {

	private static final Logger logger = Logger.getLogger(MetaDataLoader.class);
	/**
	 * Created once when the class loads, so every created and modified stamp this class writes
	 * carries that same instant, across all calls and all requests.
	 */
	private static final Timestamp timeStamp = new Timestamp(
			(new Date()).getTime());

	

	/**
	 * Returns false when a pool connection can be obtained, and true when getting one throws. The
	 * connection is released either way.
	 */
	private boolean checkConnection(MetadataLoadRequest req) {

		List connectorList = new ArrayList();

	
		boolean retValue = true;
		Connection sysConn = null;
		
		try {
			
			sysConn =  ADSConnectionPool.getConnection();
			retValue = false;
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Error during insertSystemMetaData "
					+ e);
		} finally {
			ADSConnectionPool.release(sysConn);

		}

		return retValue;

	}

	/**
	 * Reads the column metadata of the selected tables, views and synonyms
	 * from the system and saves it in the mapping tool.
	 * 
	 * @param req
	 * @return boolean True
	 */

	public boolean insertSelectedTabs(MetadataLoadRequest req) {
		// checked exceptions are rethrown without being declared
		try {
		String systemId = String.valueOf(req.systemId), objectType_Table = "TABLE", objectType_View = "VIEW",
        objectType_Synonyms = "SYNONYM", schemaName = req.schemaName, pswd =req.password,
        modifiedBy = req.modifiedBy;
		int xlTestMode = 0;
		Connection sysConn = null;
		boolean updatestatus = true;
		// A failure in this read phase is logged and not rethrown, so the save phase below still
		// runs with whatever attribute maps req already holds.
		try {
			/*
			 * need to get the connection and set the includeSynonyms to false
			 */
			sysConn = getSystemConnection(systemId, schemaName, pswd);
			req.connection = sysConn;
			
			boolean isOracle = false;
			// Synonyms are switched off while tables and views are read and switched on only
			// before the synonym pass, so each pass reads only its own kind of object.
			if (sysConn instanceof OracleConnection) {
				isOracle = true;
				((OracleConnection) sysConn).setIncludeSynonyms(false);
			} 
			//get the list of  columns for the given Tables 
			Map tableAttributes = getAllTableAttributes(req, objectType_Table);
			req.tableAttributes = tableAttributes;
			//get the list of  columns for the given views 
			Map viewAttributes = getAllTableAttributes(req, objectType_View);
			req.viewAttributes = viewAttributes;
			
			//get the list of  columns for the given Synonyms 
			if (isOracle && req.synonyms != null && req.synonyms.size() > 0) {
				((OracleConnection) sysConn).setIncludeSynonyms(true);
			}
			// Setting synonymsIncluded makes the helpers treat synonym list entries as
			// ObjectReference instead of String.
			if (req.synonyms != null && req.synonyms.size() > 0) {
				req.synonymsIncluded = true;
				Map synonymAttributes = getAllTableAttributes(req, objectType_Synonyms);
				req.synonymAttributes = synonymAttributes;
			}
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Error occured while insertSelectedTabs()",e);
		} finally{
			if(sysConn != null ){
				try{
					// This connection comes from getSystemConnection, not the pool, so it is
					// closed directly. A close failure is ignored.
					sysConn.close();
				}catch(Exception e){
					//do nothing
				}
			}
		}
		Connection conn = null;
		try {

								
			// update the metadata
			updatesystemloadingtime(systemId, schemaName, modifiedBy);
			
			// Column rows are deleted or invalidated before table rows. At this point conn has not
			// yet been taken from the pool.
			if (req.purgeExisting) {
				/* delete the Columns meta data from mapping tool column table */
				deleteSystemTableColumn(systemId, schemaName, xlTestMode);
			} else {
				invalidateSystemEnvTableColumns(systemId, schemaName);
			}
			if (req.purgeExisting)
				/* delete the tables meta data from mapping tool table */
				deleteSystemTables(systemId, schemaName, xlTestMode, conn,
						false);
			else
				invalidateSystemEnvTables(systemId, schemaName);
			
			// This pool connection replaces the closed source connection in req.connection. Every
			// insert and upsert helper below writes through req.connection, so it must be set
			// before they run.
			conn = ADSConnectionPool.getConnection(); 
			
			req.connection = conn;
			// manage the data 
			if (req.purgeExisting) {
				
				/* save tables metadata */
				insertTableMetaData(req, objectType_Table);
				
				
			/* save views metadata */
				insertTableMetaData(req, objectType_View);
				if (req.synonyms != null && req.synonyms.size() > 0) {
					req.synonymsIncluded = true;
					insertTableMetaData(req, objectType_Synonyms);
				}
				
			} else {
				/*upsert tables metadata*/
				upsertTableMetaData(req, objectType_Table);
				/*upsert views metadata*/
				upsertTableMetaData(req, objectType_View);
				if (req.synonyms != null && req.synonyms.size() > 0) {
					req.synonymsIncluded = true;
					upsertTableMetaData(req, objectType_Synonyms);
				}
				

			}
			
			// upsert the column data.
			if (req.purgeExisting) {
				// Table rows are written before column rows for every object type.
				insertColumnMetaData(req, objectType_Table);				
				
				/* save columns metadata */
				insertColumnMetaData(req, objectType_View);
				if (req.synonyms != null && req.synonyms.size() > 0) {
					req.synonymsIncluded = true;
					insertColumnMetaData(req, objectType_Synonyms);
				}
				

			} else {
				saveSystemTableMetadata(req, objectType_Table);
				saveSystemTableMetadata(req, objectType_View);
				if (req.synonyms != null && req.synonyms.size() > 0) {
					req.synonymsIncluded = true;
					saveSystemTableMetadata(req, objectType_Synonyms);
				}

			}

		} catch (Exception e) {
			// The exception is always rethrown after this, so a normal return only ever yields
			// true. Only the message reaches DaoException.
			updatestatus = false;
			logger.log(Priority.ERROR, "Error occured while insertSelectedTabs()",e);
			throw new DaoException(e.getMessage());
		} finally {
			ADSConnectionPool.release(conn);

		}

		return updatestatus;
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}

	}

	
	

	/**
	 * Always returns true. Batch and other errors are only logged. An objectType other than TABLE,
	 * VIEW or SYNONYM leaves objectList null, and that failure is logged the same way.
	 */
	private static boolean insertTableMetaData(MetadataLoadRequest req,
			String objectType) {
		List objectList = null;
		boolean isSynonymsScenario = false;
		if(objectType.equalsIgnoreCase("TABLE"))
			objectList = req.tables;
		else if(objectType.equalsIgnoreCase("VIEW"))
			objectList = req.views;
		else if(objectType.equalsIgnoreCase("SYNONYM")){
			isSynonymsScenario = req.synonymsIncluded;
			objectList = req.synonyms;
		}
		Connection sysConn = req.connection;
		String modifiedBy = req.modifiedBy;
		String systemId = String.valueOf(req.systemId);
		String schemaName = req.schemaName;
		PreparedStatement pStmt = null;
		try {
			pStmt = sysConn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.systemmanager.dataloading.metadataloader.instsystblmetadatavalues"));	
			for (int i = 0; i < objectList.size(); i++) {
				String objectName = "";
				String synonymOwner = "";
				if(isSynonymsScenario){
					ObjectReference ref = (ObjectReference)objectList.get(i);
					// A synonym is stored under "synonymOwner.synonymName", and the object it
					// points to goes into parameter 13 as "tableOwner.tableName".
					objectName = ref.getSynonymOwner() + "." + ref.getSynonymName();
					synonymOwner = ref.getTableOwner() + "." + ref.getTableName();
				}else{
					objectName = (String)objectList.get(i);
				}
				String createCmd = "";
				String sDIFlag = "";
				String defaultChkFlag = "0";
				int systemLoadCount = 1;
				// systemId was built from an int, so parsing it back cannot fail.
				pStmt.setInt(1,Integer.parseInt(systemId));
				pStmt.setString(2,objectName);
				pStmt.setString(3,schemaName);
				pStmt.setString(4, createCmd);
				pStmt.setTimestamp(5, timeStamp);
				pStmt.setString(6,modifiedBy);
				pStmt.setTimestamp(7, timeStamp);
				pStmt.setString(8,modifiedBy);
				
				pStmt.setString(9,defaultChkFlag);
				pStmt.setString(10,objectType);
				pStmt.setString(11,null);

				pStmt.setInt(12, systemLoadCount);
				pStmt.setString(13,synonymOwner);
				pStmt.setString(14,sDIFlag);
				
				pStmt.addBatch();
				pStmt.clearParameters();

	
							}
			pStmt.executeBatch();

		} catch(BatchUpdateException e){
			logger.log(Priority.ERROR,"Error Occured while saving SYSTEM_TABLE_METADATA Using Batch Update",e);
			return true;
			
		}catch (Exception e) {
			logger.log(Priority.ERROR,"Exception Occured during saving SYSTEM_TABLE_METADATA"+ e.getMessage(), e);
			return true;
		}finally {
			ADSConnectionPool.release(pStmt);
		}
		return true;

	}
	
	
	/**
	 * Looks up each object by system, schema and name. Found rows are updated with status "0", and
	 * the rest are inserted. Always returns true, with errors only logged.
	 */
	private static boolean upsertTableMetaData(MetadataLoadRequest req,
			String objectType) {
		List objectList = null;
		Connection sysConn = req.connection;
		String modifiedBy = req.modifiedBy;
		String systemId = String.valueOf(req.systemId);
		String schemaName = req.schemaName;
		boolean isSynonymsScenario = false;
		if(objectType.equalsIgnoreCase("TABLE"))
			objectList = req.tables;
		else if(objectType.equalsIgnoreCase("VIEW"))
			objectList = req.views;
		else if(objectType.equalsIgnoreCase("SYNONYM")){
			isSynonymsScenario = req.synonymsIncluded;
			objectList = req.synonyms;
		}
		
		PreparedStatement pStmtQry = null;
		ResultSet rs = null;
		PreparedStatement pStmtUpd = null;
		PreparedStatement pStmtIns = null;
		// Declared outside the loop: it stays "" for tables and views and holds the latest synonym
		// target otherwise.
		String synonymOwner = "";
		try {
			pStmtQry = sysConn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.systemmanager.dataloading.metadataloader.sltallsystblmtdtwhrsidtname"));
			pStmtUpd = sysConn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.systemmanager.dataloading.metadataloader.updtsystblmetadata"));
			pStmtIns = sysConn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.systemmanager.dataloading.metadataloader.instsystblmetadatavalues"));
			for (int i = 0; i < objectList.size(); i++) {
				String objectName = "";
				int statusFlag = 0;
				
				if(isSynonymsScenario){
					ObjectReference ref = (ObjectReference)objectList.get(i);
					objectName = ref.getSynonymOwner() + "." + ref.getSynonymName();
					synonymOwner = ref.getTableOwner() + "." + ref.getTableName();
				}else{
					objectName = (String)objectList.get(i);
				}
				pStmtQry.setInt(1,Integer.parseInt(systemId));
				pStmtQry.setString(2,schemaName);
				pStmtQry.setString(3,objectName);
				rs = pStmtQry.executeQuery();
				if(rs.next()){
					statusFlag = 0;
					pStmtUpd.setTimestamp(1, timeStamp);
					pStmtUpd.setString(2, modifiedBy);
					pStmtUpd.setString(3, String.valueOf(statusFlag));
					pStmtUpd.setString(4, objectType);
					pStmtUpd.setInt(5, Integer.parseInt(systemId));
					pStmtUpd.setString(6, schemaName);
					pStmtUpd.setString(7, objectName);
					pStmtUpd.addBatch();
					pStmtUpd.clearParameters();
				}else{
					String createCmd = "";
					int systemLoadCount = 1;
					statusFlag = 0;
					pStmtIns.setInt(1,Integer.parseInt(systemId));
					pStmtIns.setString(2,schemaName);
					pStmtIns.setInt(3,Integer.parseInt(systemId));
					pStmtIns.setString(4,objectName);
					pStmtIns.setString(5,schemaName);
					pStmtIns.setString(6, createCmd);
					pStmtIns.setTimestamp(7, timeStamp);
					pStmtIns.setString(8,modifiedBy);
					pStmtIns.setTimestamp(9, timeStamp);
					pStmtIns.setString(10,modifiedBy);
					pStmtIns.setString(11, String.valueOf(statusFlag));
					pStmtIns.setString(12, objectType);
					pStmtIns.setString(13,null);
					pStmtIns.setInt(14,systemLoadCount);
					pStmtIns.setString(15,synonymOwner);
					pStmtIns.setString(16,null);
					
					pStmtIns.addBatch();
					pStmtIns.clearParameters();
				}
		
					}
			// All existence checks finish before either batch runs, so a name listed twice with no
			// stored row is queued for insert twice.
			pStmtUpd.executeBatch();
			pStmtIns.executeBatch();
		} catch(BatchUpdateException e){
			logger.log(Priority.ERROR,"Exception Occured during updating SYSTEM_TABLE_METADATA"+ e.getMessage(), e);
			return true;
		}catch (Exception e) {
			logger.log(Priority.ERROR,"Exception Occured during updating SYSTEM_TABLE_METADATA"+ e.getMessage(), e);
			return true;
		}finally {
			ADSConnectionPool.release(pStmtQry);
			ADSConnectionPool.release(pStmtUpd);
			ADSConnectionPool.release(rs,pStmtIns);
			
		}
		return true;

	}
	
	

	/**
	 * This method is used to save the system table metadata into the mapping
	 * tool.
	 * 
	 * @param row
	 *            - Row from the file
	 * @param systemId
	 * @return True or False
	 */

	private static boolean insertTableRow(Hashtable row, String systemId,
			String schemaName, String modifiedBy, String viewFlag,
			List attributeList, PreparedStatement pStmt)
			 {

		boolean saveStatus = true;
		String tableName = (String) row.get("TABLE_NAME");
		// A null TABLE_NAME throws here, outside the try, so it reaches the caller. An empty or
		// blank name returns false with a remark and leaves STM_ID in the row.
		if (tableName.trim().equalsIgnoreCase("")) {
			saveStatus = false;
			row.put("REMARKS", "TABLE_NAME SHOULD NOT BE EMPTY");
			return saveStatus;
		}
		try {
			/* default field */
			String defaultChkFlag = "0";

			pStmt.setTimestamp(1, timeStamp);
			pStmt.setString(2, modifiedBy);
			pStmt.setString(3, defaultChkFlag);
			pStmt.setString(4, viewFlag);
			int index = 4;

			if (attributeList.contains("TABLE_DEF")) {
				pStmt.setString(++index, (String) row.get("TABLE_DEF"));
			}
			if (attributeList.contains("TABLE_SDI_FLAG")) {
				pStmt.setString(++index, (String) row.get("TABLE_SDI_FLAG"));
			}
			if (attributeList.contains("TABLE_SDI_CLASSIFICATION")) {
				String lookUpVal = (String) row
						.get("TABLE_SDI_CLASSIFICATION");
				String lookUpid = MastersBag.getId(
						MastersBag.MasterTypes.SDI_CLASSIFICATIONS,
						lookUpVal);
				// An unknown classification, or the "-1" id, is stored as 0.
				if (lookUpid != null && !"-1".equals(lookUpid))
					pStmt.setInt(++index, ApplicationUtil
							.parseInteger(lookUpid));
				else
					pStmt.setInt(++index, 0);
			}
			if (attributeList.contains("TABLE_SDI_DESCRIPTION")) {
				pStmt.setString(++index, (String) row.get("TABLE_SDI_DESCRIPTION"));
			}
			if (attributeList.contains("TABLE_COMMENTS")) {
				pStmt.setString(++index, (String) row.get("TABLE_COMMENTS"));
			}
			if (attributeList.contains("LOGICAL_TABLE_NAME")) {
				pStmt.setString(++index, (String) row.get("LOGICAL_TABLE_NAME"));
			}
			if (attributeList.contains("TABLE_USER_DEFINITION1")) {
				pStmt.setString(++index, (String) row.get("TABLE_USER_DEFINITION1"));
			}
			if (attributeList.contains("TABLE_USER_DEFINITION2")) {
				pStmt.setString(++index, (String) row.get("TABLE_USER_DEFINITION2"));
			}
			if (attributeList.contains("TABLE_USER_DEFINITION3")) {
				pStmt.setString(++index, (String) row.get("TABLE_USER_DEFINITION3"));
			}
			if (attributeList.contains("TABLE_USER_DEFINITION4")) {
				pStmt.setString(++index, (String) row
						.get("TABLE_USER_DEFINITION4"));
			}
			if (attributeList.contains("TABLE_USER_DEFINITION5")) {
				pStmt.setString(++index, (String) row
						.get("TABLE_USER_DEFINITION5"));
			}
			if (attributeList.contains("TABLE_USED_IN_GAP_ANALYTSIS")) {
				// A missing value becomes "". Only "1.0", "yes", "1", "y" and "t", in any case,
				// map to "Y"; everything else maps to "N".
				String gapFlag = row.get("TABLE_USED_IN_GAP_ANALYTSIS") != null ? row.get("TABLE_USED_IN_GAP_ANALYTSIS").toString(): "";
				gapFlag = (gapFlag.equalsIgnoreCase("1.0")
						|| gapFlag.equalsIgnoreCase("yes")
						|| gapFlag.equalsIgnoreCase("1")
						|| gapFlag.equalsIgnoreCase("y") || gapFlag
						.equalsIgnoreCase("t")) ? "Y" : "N";
				pStmt.setString(++index, gapFlag);

			}
			
			if (attributeList.contains("TABLE_USER_DEFINITION6")) {
				pStmt.setString(++index, (String) row.get("TABLE_USER_DEFINITION6"));
			}
			
			if (attributeList.contains("TABLE_USER_DEFINITION7")) {
				pStmt.setString(++index, (String) row.get("TABLE_USER_DEFINITION7"));
			}
			
			if (attributeList.contains("TABLE_USER_DEFINITION8")) {
				pStmt.setString(++index, (String) row.get("TABLE_USER_DEFINITION8"));
			}
			
			if (attributeList.contains("TABLE_USER_DEFINITION9")) {
				pStmt.setString(++index, (String) row.get("TABLE_USER_DEFINITION9"));
			}
			
			if (attributeList.contains("TABLE_USER_DEFINITION10")) {
				pStmt.setString(++index, (String) row.get("TABLE_USER_DEFINITION10"));
			}
			if (attributeList.contains("FILE_TYPE")) {
				pStmt.setString(++index, (String) row.get("FILE_TYPE"));
			}
			
			if (attributeList.contains("TABLE_CLASS")) {
				pStmt.setString(++index, (String) row.get("TABLE_CLASS"));
			}
			
			if (attributeList.contains("TABLE_ALIAS")) {
				pStmt.setString(++index, (String) row.get("TABLE_ALIAS"));
			}
			
			// The last three parameters are always system id, schema and table name, after four
			// fixed ones and one per listed attribute. For example, an attributeList holding only
			// TABLE_DEF and TABLE_COMMENTS binds them at 5 and 6, then system id at 7, schema at 8
			// and table name at 9. The SQL placeholders must match that count.
			pStmt.setInt(++index, Integer.parseInt(systemId));
			pStmt.setString(++index, schemaName);
			pStmt.setString(++index, tableName);
			pStmt.addBatch();

		} catch (SQLException e) {
			saveStatus = false;
			logger.log(Priority.ERROR,
					"Exception Occured during saving SYSTEM_TABLE_METADATA"
							+ e.getMessage(), e);
			// An SQL error replaces REMARKS, while any other error is appended to existing remarks
			// below.
			row.put("REMARKS", e.getMessage());
		} catch (Exception e) {
			saveStatus = false;
			logger.log(Priority.ERROR,
					"Exception Occured during saving SYSTEM_TABLE_METADATA"
							+ e.getMessage(), e);
			String remarks = (String) row.get("REMARKS");
			remarks = remarks == null ? "" : remarks;
			row.put("REMARKS", remarks + " " + e.getMessage());
		} finally {
			// STM_ID is removed whether binding succeeded or failed.
			if (row.containsKey("STM_ID")) {
				row.remove("STM_ID");
			}
		}

		return saveStatus;

	}

	// ======================================================================================

	private static boolean insertColumnMetaData(MetadataLoadRequest req,
			String objectType) {
		PreparedStatement pStmt = null;
		Connection sysConn = req.connection;
		boolean isSynonymsScenario = false;

		List objectList = null;
		Map objectAttributesMap = null;
		if(objectType.equalsIgnoreCase("TABLE")){
			objectList = req.tables;
			objectAttributesMap = req.tableAttributes;
		}
		else if(objectType.equalsIgnoreCase("VIEW")){
			objectList = req.views;
			objectAttributesMap = req.viewAttributes;
		}else if(objectType.equalsIgnoreCase("SYNONYM")){
			objectList = req.synonyms;
			objectAttributesMap = req.synonymAttributes;
			isSynonymsScenario = req.synonymsIncluded;
		}
		try {
			pStmt = sysConn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.systemmanager.dataloading.metadataloader.instsystblmetadatallvalues"));
			int systemId = req.systemId;
			String schemaName = req.schemaName;
			for (int i = 0; i < objectList.size(); i++) {
				String objectName = "";
				
				if(isSynonymsScenario){
					ObjectReference ref = (ObjectReference)objectList.get(i);
					objectName = ref.getSynonymOwner() + "." + ref.getSynonymName();
				}else{
					objectName = (String)objectList.get(i);
				}
				// The map key must equal objectName, which is "owner.synonym" for synonyms. A
				// missing key gives a null list; the exception is logged, the rest of the objects
				// are skipped and the batch is never executed.
				List colList = (List) objectAttributesMap.get(objectName);
				
				String tableName = objectName;
				// Left holding the last object processed once the loop ends.
				req.currentObjectName = tableName;
				for (int j = 0; j < colList.size(); j++) {

					ColumnMetaData  cmd = (ColumnMetaData)colList.get(j);
					String columnName = cmd.columnName;
					String columnTypeName = cmd.dataType;
					String dataType = cmd.columnType;
					// Column size is bound from cmd.precision, and parameter 20 from cmd.scale.
					String colSize = cmd.precision + "";
					String precision = cmd.scale + "";
					boolean isNull = cmd.nullable;
					String columnDef = cmd.defaultValue;
					String ordinalPosition = cmd.position;
					String remarksCol = cmd.remarks;
					
					String classification = cmd.classification;
					String format = cmd.format;
					String pattern = cmd.pattern;
					String description = cmd.description;
					String unitOfMeasure = cmd.unit;
					
					String modifiedBy = req.modifiedBy;

					String columnSize = colSize;
					String isNullable = "N";
					// A nullable column is stored as "Y", and any other as "N".
					if (isNull) {
						isNullable = "Y";
					}
					
					String systemFname = "";
					String iccDataType = "";  
					
					// insert the data
					pStmt.setString(1, tableName);
					pStmt.setString(2, columnName);

					pStmt.setString(3, columnTypeName);
					pStmt.setString(4, dataType);

					pStmt.setString(5, columnSize);
					pStmt.setString(6, "");
					pStmt.setString(7, systemFname);

					pStmt.setString(8, columnDef);

					// system table METADATA specific
					pStmt.setInt(9, systemId);
					pStmt.setString(10, schemaName);
					pStmt.setString(11, "");
					pStmt.setTimestamp(12, timeStamp);
					pStmt.setString(13, modifiedBy);
					pStmt.setTimestamp(14, timeStamp);
					pStmt.setString(15, modifiedBy);

					pStmt.setString(16, isNullable);
					pStmt.setString(17, iccDataType);
					pStmt.setString(18, "");
					pStmt.setString(19, "");
					pStmt.setString(20, precision);
					pStmt.setString(21, remarksCol);
					pStmt.setString(22, "N");
					pStmt.setString(23, classification);
					pStmt.setString(24, pattern);
					pStmt.setString(25, format);
					pStmt.setString(26, unitOfMeasure);
					pStmt.setString(27, description);
					pStmt.setString(28, "N");
					pStmt.setString(29, null);
					pStmt.setInt(30, 1);
					// Parameter 31 is the zero-based index within colList, while 32 carries the
					// position reported by the source.
					pStmt.setInt(31, j);
					pStmt.setString(32, ordinalPosition);
					pStmt.setString(33, "");
					pStmt.setString(34, "");
					pStmt.setString(35, "");
					pStmt.setString(36, "");
					pStmt.setString(37, "");
					
					pStmt.addBatch();
					pStmt.clearParameters();
				}

			}

			pStmt.executeBatch();
	
		} catch(BatchUpdateException e){
			logger.log(Priority.ERROR,"Exception Occured during SYSTEM_TABLE_COLUMNS_METADATA"+ e.getMessage(),e);
			return true;
		}catch (Exception e) {
			logger.log(Priority.ERROR,"Exception Occured during SYSTEM_TABLE_COLUMNS_METADATA"+ e.getMessage(),e);
			return true;
			
		}finally {
			ADSConnectionPool.release(pStmt);
		}

		return true;
	}

}
