package com.brivonix.mappingmanager.dao;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.wfm.WorkflowNode;
import com.ads.forms.MappingManagerForm;
import com.brivonix.exceptions.DaoException;
import com.brivonix.mappingmanager.vo.MappingVo;
import com.brivonix.resourcemanager.dao.CommonDao;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationUtil;
import java.io.StringWriter;
import java.sql.BatchUpdateException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import unnamed.SqlResourceLoader;
import unnamed.WorkflowNotifier;
import unnamed.CacheRefresher;

/**
 * Data access methods for the mapping tabs of Mapping Manager.
 */
public class MappingSpecDao
{

    private static final Logger logger = Logger.getLogger(MappingSpecDao.class);
    private static HashMap cache = new HashMap();
    private static HashMap indexMap = new HashMap();


	
	/**
     * This method is used for getting CC List status of a particular mapping
     * id & Project id combination.
     *
     *@param MappingManagerForm
     *
     * @return MappingManagerForm
     */
	public MappingManagerForm getCCListStatus(MappingManagerForm mappingManagerForm)
	{
		Connection conn = null;
		PreparedStatement preStmt = null;
		ResultSet rs = null;
		try
		{
			conn = ADSConnectionPool.getConnection();
			preStmt = conn.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.dao.mappingspecdao.sltcclistfrmmapstatuswhrmid"));
			// Both ids must parse as int. A NumberFormatException is not a SQLException, so it
			// leaves this method instead of being logged.
			preStmt.setInt(1, Integer.parseInt(mappingManagerForm.getMapId()));
			preStmt.setInt(2, Integer.parseInt(mappingManagerForm.getProjectId()));
			rs = preStmt.executeQuery();
			// Only the last row's value is kept. With no rows the form keeps whatever CC list it
			// already held.
			while (rs.next())
			{
				mappingManagerForm.setDistCCList(rs.getString("EMAIL_CCLIST"));
			}

		}
		catch (SQLException e)
		{
			// SQL failures are only logged, and the form is returned without the CC list set.
			logger.log(Priority.ERROR, "Exception occured in Method : getCcListAssignStatus with projectId : " + mappingManagerForm.getProjectId() +  " , mapId : "
					+ mappingManagerForm.getMapId(),e);			
		}
		finally
		{
			ADSConnectionPool.release(rs, preStmt, conn);
		}
		return mappingManagerForm;
	}
	
	/**
     * It is used to retrieve the extra content status for a particular Mapping
     * Id & Project Id combination.
     *
     *@param MappingManagerForm
     *
     * @return MappingManagerForm
     */

	public MappingManagerForm getExtraContentStatus(MappingManagerForm mappingManagerForm)
	{
		Connection conn = null;
		PreparedStatement preStmt = null;
		ResultSet rs = null;
		try
		{
			conn = ADSConnectionPool.getConnection();
			preStmt = conn.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.dao.mappingspecdao.sltextcontfrmmapstatuswhrmid"));
			// Same rules as the CC list lookup: ids must parse as int, the last row wins, and SQL
			// errors are only logged.
			preStmt.setInt(1, Integer.parseInt(mappingManagerForm.getMapId()));
			preStmt.setInt(2, Integer.parseInt(mappingManagerForm.getProjectId()));
			rs = preStmt.executeQuery();
			while (rs.next())
			{
				mappingManagerForm.setExtraContent(rs.getString("EMAIL_EXTRA_CONTENT"));
			}
		}
		catch (SQLException e)
		{
			logger.log(Priority.ERROR, "Exception occured in Method : getExtraContentAssignStatus with projectId : " + mappingManagerForm.getProjectId() +  " , mapId : "
					+ mappingManagerForm.getMapId(),e);
		}
		finally
		{
			ADSConnectionPool.release(rs, preStmt, conn);
		}
		return mappingManagerForm;
	}
	
	/**
     * It is used to retrieve the map doc details for a particular document Id.
     *
     *@param String mapdocId
     *
     * @return MappingManagerForm
     */
	public  MappingManagerForm getMapDocDetailsId(String mapdocId)
	{
		try
		{
			MappingManagerForm mappingManagerForm = null;
			Connection con = null;
			PreparedStatement pst = null;
			ResultSet rs = null;
			// The id is parsed before a connection is taken, so a non-numeric id fails without
			// touching the pool.
			int docId = Integer.parseInt(mapdocId);
			String mapDocID =null;
			

			try
			{
				con = ADSConnectionPool.getConnection();
				docId = Integer.parseInt(mapdocId);
				pst = con.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.dao.mappingspecdao.sltmapdocswhrmapdocid"));
				pst.setInt(1, docId);
				
				rs = pst.executeQuery();
				
				// A new form is built for each row, so with several rows the last one wins. With
				// no rows the method returns null.
				while (rs.next())
				{
					String mapDocName = rs.getString("MAP_DOC_NAME");
					String mapDocType = rs.getString("MAP_DOC_TYPE");
					String mapDocIntededUseDescr = rs.getString("MAP_DOC_INTEDED_USE_DESCR");
					String mapDocOwner = rs.getString("MAP_DOC_OWNER");
					int mapId = rs.getInt("MAP_ID");
					mapDocID = "" + rs.getInt("MAP_DOC_ID");
					
					String createdDateTime = CommonDao.getDateString(rs.getTimestamp("CREATED_DATE_TIME"));
					
					String lastModifiedBy = rs.getString("LAST_MODIFIED_BY");
					String lastModifiedDateTime = CommonDao.getDateString(rs.getTimestamp("LAST_MODIFIED_DATE_TIME"));
					String createdBy = rs.getString("CREATED_BY");
					String attachdoc = rs.getString("MAP_DOC_OBJECT");
					String approvalReqdFlag = rs.getString("APPROVAL_REQD_FLAG");

					String approvedBy = rs.getString("APPROVED_BY");
					String approvaltime = CommonDao.getDateString(rs.getTimestamp("APROVAL_DATETIME"));				
					String documentStatus = rs.getString("DOCUMENT_STATUS");
					String approvaldwn = "";
					// "Y" in any case becomes "true". "N", null or any other value becomes
					// "false".
					if ("Y".equalsIgnoreCase(approvalReqdFlag))
					{
						approvaldwn = "true";
					}
					else
					{
						approvaldwn = "false";
					}
					mappingManagerForm = new MappingManagerForm();
					mappingManagerForm.setMapDocId(mapDocID);
					mappingManagerForm.setMapDocName(mapDocName);
					mappingManagerForm.setMapDocType(mapDocType);
					mappingManagerForm.setApprovedBy(approvedBy);
					mappingManagerForm.setApprovalTime(approvaltime);
					
					mappingManagerForm.setCreatedBy(createdBy);
					mappingManagerForm.setCreatedDateTime(createdDateTime);
					mappingManagerForm.setDocumentStatus(documentStatus);
					mappingManagerForm.setLastModifiedBy(lastModifiedBy);
					mappingManagerForm.setLastModifiedDateTime(lastModifiedDateTime);
					mappingManagerForm.setMapDocOwner(mapDocOwner);
					mappingManagerForm.setMapDocIntededUseDescr(mapDocIntededUseDescr);
					// The map id here comes from the MAP_ID column of the row.
					mappingManagerForm.setMapId("" + mapId);
					mappingManagerForm.setApprovalReqdFlag(approvaldwn);
					mappingManagerForm.setAttachdoc(attachdoc);
					mappingManagerForm.setDocumentLink(rs.getString("OBJECT_DOC_LINK"));
					
								
				}
			}
			catch (SQLException e)
			{
				logger.log(Priority.ERROR, "Exception Occured during Getting the mapping documents in Method :getMapDocById with docId : "
						+ docId,e);
				// SQL errors are logged and rethrown as DaoException, unlike the status getters,
				// which only log them.
				throw new DaoException("Exception Occured during get " + docId + "in Method : getMapDocById" + e.getMessage());
			}
			finally
			{
				ADSConnectionPool.release(rs, pst, con);
			}
			return mappingManagerForm;
		}
		catch (Throwable thrown)
		{
			throw rethrow$(thrown);
		}
	}
	
	/**
     * It is used to retrieve the map doc details for a particular document Id & mapping id.
     *
     *@param String mapId,mapdocId
     *
     * @return MappingManagerForm
     */
	public  MappingManagerForm getMapDocDetailsId(String mapId,String mapdocId)
	{
		try
		{
			MappingManagerForm mappingManagerForm = null;
			Connection con = null;
			PreparedStatement pst = null;
			ResultSet rs = null;
			int docId = Integer.parseInt(mapdocId);
			String mapDocID =null; 
			
			
			try
			{
				con = ADSConnectionPool.getConnection();
				docId = Integer.parseInt(mapdocId);
				
				pst = con.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.dao.mappingspecdao.sltmapdocswhrmapiddocid"));
				// Binding order is the document id first, then the map id.
				pst.setInt(1, docId);
				pst.setInt(2,Integer.parseInt(mapId));
				
				rs = pst.executeQuery();
				
				while (rs.next())
				{
					String mapDocName = rs.getString("MAP_DOC_NAME");
					String mapDocType = rs.getString("MAP_DOC_TYPE");
					String mapDocIntededUseDescr = rs.getString("MAP_DOC_INTEDED_USE_DESCR");
					String mapDocOwner = rs.getString("MAP_DOC_OWNER");
					rs.getInt("MAP_ID");
					mapDocID = "" + rs.getInt("MAP_DOC_ID");
					
					String createdDateTime = CommonDao.getDateString(rs.getTimestamp("CREATED_DATE_TIME"));
					
					String lastModifiedBy = rs.getString("LAST_MODIFIED_BY");
					String lastModifiedDateTime = CommonDao.getDateString(rs.getTimestamp("LAST_MODIFIED_DATE_TIME"));
					String createdBy = rs.getString("CREATED_BY");
					String attachdoc = rs.getString("MAP_DOC_OBJECT");
					String approvalReqdFlag = rs.getString("APPROVAL_REQD_FLAG");

					String approvedBy = rs.getString("APPROVED_BY");
					String approvaltime = CommonDao.getDateString(rs.getTimestamp("APROVAL_DATETIME"));				
					String documentStatus = rs.getString("DOCUMENT_STATUS");
					String approvaldwn = "";
					if ("Y".equalsIgnoreCase(approvalReqdFlag))				
					{
						approvaldwn = "true";
					}
					else
					{
						approvaldwn = "false";
					}
					mappingManagerForm = new MappingManagerForm();
					mappingManagerForm.setMapDocId(mapDocID);
					mappingManagerForm.setMapDocName(mapDocName);
					mappingManagerForm.setMapDocType(mapDocType);
					mappingManagerForm.setApprovedBy(approvedBy);
					mappingManagerForm.setApprovalTime(approvaltime);
					
					mappingManagerForm.setCreatedBy(createdBy);
					mappingManagerForm.setCreatedDateTime(createdDateTime);
					mappingManagerForm.setDocumentStatus(documentStatus);
					mappingManagerForm.setLastModifiedBy(lastModifiedBy);
					mappingManagerForm.setLastModifiedDateTime(lastModifiedDateTime);
					mappingManagerForm.setMapDocOwner(mapDocOwner);
					
					mappingManagerForm.setMapDocIntededUseDescr(mapDocIntededUseDescr);
					// The map id here is the argument as passed, not the MAP_ID column, so the
					// form carries exactly the caller's string.
					mappingManagerForm.setMapId("" + mapId);
					mappingManagerForm.setApprovalReqdFlag(approvaldwn);
					mappingManagerForm.setAttachdoc(attachdoc);
					mappingManagerForm.setDocumentLink(rs.getString("OBJECT_DOC_LINK"));
					
								
				}
			}
			catch (SQLException e)
			{
				logger.log(Priority.ERROR, "Exception Occured during Getting the mapping documents in Method :getMapDocById with docId : "
						+ docId,e);
				throw new DaoException("Exception Occured during get " + docId + "in Method : getMapDocById" + e.getMessage());
			}
			finally
			{
				ADSConnectionPool.release(rs, pst, con);
			}
			return mappingManagerForm;
		}
		catch (Throwable thrown)
		{
			throw rethrow$(thrown);
		}
	}
	
	/**
     * It is used to execute update statement for user defined notes and notify the workflow once updated.
     *
     *@param String mapDocId,colName,inputNotes
     *
     * @return Boolean updated
     */
	
	public boolean editUserDefinedNotes(String mapDocId, String colName, String inputNotes)
	{
		Connection con = null;
		boolean update = false;
		PreparedStatement ps = null;
		String sqlQuery =  null;
		
		try
		{
			con = ADSConnectionPool.getConnection();
			// The column name is spliced into the SQL, so only plain identifiers are accepted
			if (!colName.matches("[A-Za-z_][A-Za-z0-9_]*"))
			{
				throw new IllegalArgumentException("Invalid column name : " + colName);
			}
			// The column check above runs after a connection is taken. A rejected name such as
			// "NOTES = 1 --" throws into the catch below, so the caller only sees false. A name
			// such as USER_NOTES_1 passes.
			sqlQuery = "UPDATE MAPPING_DETAILS SET " + colName	+ " = ?  WHERE MAP_ID = ?";
			ps = con.prepareStatement(sqlQuery);
			ps.setString(1, inputNotes);
			// The document id given to this method is bound to MAP_ID.
			ps.setInt(2, Integer.parseInt(mapDocId));
			int iUpdateCnt = ps.executeUpdate();
			if (iUpdateCnt > 0)
			{
				update = true;
			}
			// The workflow is notified only when at least one row changed. It uses the same
			// connection, so it must run before the release in finally.
			if (update)
			{
				WorkflowNotifier workflowNotifier = new WorkflowNotifier();
				workflowNotifier.send(Integer.valueOf(Integer.parseInt(mapDocId))
						, Integer.parseInt(AMMObjectTypes.MM_MAPPING_ID), WorkflowNode.ActionPerformed.UPDATED,con,true );
			}
		}
		catch (Exception e)
		{
			// Any failure, including a non-numeric id or a rejected column, is logged and leaves
			// the result false.
			logger.log(Priority.ERROR, "Exception occured in Method : editMappingTesting",e);
		}
		finally
		{
			ADSConnectionPool.release(null, ps, con);
		}
		return update;
	}

	/**
     * It is used to retrieve change log details for grid xml .
     *
     *@param String mapId
     *
     * @return String
     */
	public String  getChangeLogDetaisAsGrid(String mapId) {
		Connection con = null;
		PreparedStatement prepSt = null;
		ResultSet rsltSet = null;
		Document doc = null;

		try {
			DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = documentFactory.newDocumentBuilder();
			doc = docBuilder.newDocument();
			// The grid XML has the shape <rows><row id=CHANGE_LOG_ID> with six cells: a running
			// row number, the change log id, the description, the spec version, modified by, and
			// modified time.
			Element dsRoot = doc.createElement("rows");
			Element dsRow;
			Element dsCol;
			doc.appendChild(dsRoot);
			//Getting data from database
			con = ADSConnectionPool.getConnection();
			prepSt = con.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.dao.mappingspecdao.slctchangelogfrommapchangelogforgrid"));
			prepSt.setInt(1,Integer.parseInt(mapId));
			rsltSet = prepSt.executeQuery();
			ResultSetMetaData rsltSetMetaData = rsltSet.getMetaData();
			rsltSetMetaData.getColumnCount();

			// Process each row of result set
			Integer rowNum = 1;
			while (rsltSet.next()) {
				// process each column of a row
				dsRow = doc.createElement("row");
				dsRow.setAttribute("id",rsltSet.getString("CHANGE_LOG_ID"));
				dsRoot.appendChild(dsRow);
				dsCol = doc.createElement("cell");
				// Numbering starts at 1 and follows query order, so three rows get 1, 2 and 3.
				dsCol.appendChild(doc.createTextNode((rowNum++).toString()));
				dsRow.appendChild(dsCol);
				String value =rsltSet.getString("CHANGE_LOG_ID");
				dsCol =doc.createElement("cell");
				// A null column becomes an empty cell, so every row keeps six cells.
				dsCol.appendChild(doc.createTextNode(value==null?"":value));
				dsRow.appendChild(dsCol);
				String value2 =rsltSet.getString("CHANGE_LOG_DESCRIPTION");
				dsCol =doc.createElement("cell");
				dsCol.appendChild(doc.createTextNode(value2==null?"":value2));
				dsRow.appendChild(dsCol);
				String value3 =rsltSet.getString("map_spec_version");
				dsCol =doc.createElement("cell");
				dsCol.appendChild(doc.createTextNode(value3==null?"":value3));
				dsRow.appendChild(dsCol);
				dsCol = doc.createElement("cell");
				// The last two cells are written as CDATA, so their text is not escaped.
				dsCol.appendChild(doc.createCDATASection(rsltSet.getString("last_modified_by").toString()));
				dsRow.appendChild(dsCol);
				dsCol = doc.createElement("cell");
				dsCol.appendChild(doc.createCDATASection(rsltSet.getString("last_modified_date_time").toString()));
				dsRow.appendChild(dsCol);
			}
			
		} catch (Exception e) {
			// On failure, the rows appended so far stay in the document and are still turned into
			// XML below.
			logger.log(Priority.ERROR,"Exception occured in Method : getChangeLogDetaisAsGrid",e);
			e.printStackTrace();
		}
		finally
		{
			ADSConnectionPool.release(rsltSet, prepSt, con);
		}
		return getDocumentAsXml(doc);	   
	}

	
	
	/**
     * It is used to return string for a dom object.
     *
     *@param Document obj
     *
     * @return String
     */
	public String getDocumentAsXml(Document obj ){
		StringWriter strWriter = null;
		try {		        	
			DOMSource domSource = new DOMSource(obj);       	
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();	             
			// Set the indentation properties
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			// Output goes to a StringWriter, so characters are not converted to bytes here. The
			// encoding mainly matters for the declaration, and that is omitted.
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			// This indent key is specific to Apache-derived transformers, which include the JDK
			// default. Other processors may ignore it.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			strWriter = new StringWriter();
			transformer.transform(domSource, new StreamResult(strWriter));	            
		} catch (TransformerConfigurationException error) {
			logger.log(Priority.ERROR,"Exception occured in Method : getDocumentAsXml",error);
			java.util.logging.Logger.getLogger(MappingSpecDao.class.getName()).log(Level.SEVERE, null, error);
		} catch (TransformerException error) {
			logger.log(Priority.ERROR,"Exception occured in Method : getDocumentAsXml",error);
			java.util.logging.Logger.getLogger(MappingSpecDao.class.getName()).log(Level.SEVERE, null, error);
		}
		return strWriter.toString();
	}
	/**
	 * Auto update source and target mapping status based
	 * on Specification overview field (Auto Update Source, Auto update target flag)
	 * @param mappingVo
	 */
	public void autoUpdateSourceTarget(MappingVo mappingVo){
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = ADSConnectionPool.getConnection();
			Timestamp timestamp = CommonDao.getDateTime();
			// The flag is matched ignoring case, so "Y" and "y" both trigger the update. A null or
			// any other value skips it.
			if("y".equalsIgnoreCase(mappingVo.getAutoUpdateSource())){
				ps = con.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.mappingspecdao.autoupdatesourcefromspecoverview"));
				// Both updates share one timestamp, so source and target rows carry the same
				// modification time.
				ps.setTimestamp(1, timestamp);
				ps.setString(2, mappingVo.getMapId());
				ps.executeUpdate();
				// The first statement is released before ps is reused, because the finally block
				// only releases the last statement prepared.
				ADSConnectionPool.release(ps);
			}
			if("y".equalsIgnoreCase(mappingVo.getAutoUpdateTarget())){
				ps = con.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.mappingspecdao.autoupdatetargetfromspecoverview"));
				ps.setTimestamp(1, timestamp);
				ps.setString(2, mappingVo.getMapId());
				ps.executeUpdate();
			}
			// The cache is refreshed even when neither flag is set and nothing was updated.
			CacheRefresher.refresh(0,null);
		} catch (Exception exc) {
			logger.log(Priority.ERROR, "Exception occured in Method : autoUpdateSourceTarget", exc);	
		} finally {
			ADSConnectionPool.release(null, ps, con);
		}
	}
	
	/**
	 * Auto update source and target based on technology property.
	 * @param tableName
	 * @param technology
	 * @param dataModel
	 * @param fileName
	 * @param tableSchema
	 */
	public void autoUpdateSourceTarget(String tableName, String technology, String dataModel, String fileName, String tableSchema){
		Connection con = null;
		PreparedStatement ps = null;
		try {
			Timestamp timestamp = CommonDao.getDateTime();
			con = ADSConnectionPool.getConnection();
			ps = con.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.mappingspecdao.autoupdatesourcefromtechprop"));
			ps.setTimestamp(1, timestamp);
			// All four values are bound in upper case. A null argument throws before the first
			// update runs, and the failure is only logged.
			ps.setString(2, technology.toUpperCase());
			ps.setString(3, dataModel.toUpperCase());
			ps.setString(4, fileName.toUpperCase());
			ps.setString(5, tableSchema.toUpperCase());
			ps.executeUpdate();
			// The first statement is released here because finally only sees the second one.
			ADSConnectionPool.release(ps);
			ps = con.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.mappingspecdao.autoupdatetargetfromtechprop"));
			// The second update reuses the first update's timestamp.
			ps.setTimestamp(1, timestamp);
			ps.setString(2, technology.toUpperCase());
			ps.setString(3, dataModel.toUpperCase());
			ps.setString(4, fileName.toUpperCase());
			ps.setString(5, tableSchema.toUpperCase());
			ps.executeUpdate();
			CacheRefresher.refresh(0,null);
		} catch (Exception exc) {
			logger.log(Priority.ERROR, "Exception occured in Method : autoUpdateSourceTarget", exc);	
		} finally {
			ADSConnectionPool.release(null, ps, con);
		}
	}
	
	/**
	 * Auto update source and target based on business property.
	 *
	 * @param tableName the table name
	 * @param DefaultRunMode the default run mode
	 * @param schemaName the schema name
	 * @param requestedParty the requested party
	 */
	public void autoUpdateSourceTarget(String tableName, String DefaultRunMode, String schemaName, String requestedParty){
		Connection con = null;
		PreparedStatement ps = null;
		try {
			Timestamp timestamp = CommonDao.getDateTime();
			con = ADSConnectionPool.getConnection();
			ps = con.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.mappingspecdao.autoupdatesourcefrombusprop"));
			ps.setTimestamp(1, timestamp);
			// The three values are bound in upper case. A null argument throws before any update
			// runs and is only logged.
			ps.setString(2, DefaultRunMode.toUpperCase());
			ps.setString(3, schemaName.toUpperCase());
			ps.setString(4, requestedParty.toUpperCase());
			ps.executeUpdate();
			// The first statement is released here because finally only sees the second one.
			ADSConnectionPool.release(ps);
			ps = con.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.mappingspecdao.autoupdatetargetfrombusprop"));
			ps.setTimestamp(1, timestamp);
			ps.setString(2, DefaultRunMode.toUpperCase());
			ps.setString(3, schemaName.toUpperCase());
			ps.setString(4, requestedParty.toUpperCase());
			ps.executeUpdate();
			CacheRefresher.refresh(0,null);
		} catch (Exception exc) {
			logger.log(Priority.ERROR, "Exception occured in Method : autoUpdateSourceTarget", exc);	
		} finally {
			ADSConnectionPool.release(null, ps, con);
		}
	}
	
	/**
	 * Delete all Mapping Preference
	 * @param mapIdStrings
	 */
	public void clearAllMapTabPreferences(List mapIdStrings,String msgProtocol,Connection con){
		 // The connection belongs to the caller and stays open. Only the statement is released
		 // here. An empty list adds no batch entries.
		 PreparedStatement preStmt = null;
		 int length = mapIdStrings.size();
	     try
	     {
	          preStmt = con.prepareStatement(SqlResourceLoader.load("com.brivonix.util.databaseutildao.dltusrprefwhruidlike"));
	          for (int i = 0; i < length; i++)
	          {            
	        	  // Each entry deletes the preferences matched by a LIKE pattern. For map id 42
	        	  // the pattern is MAPPING_TAB_PREFERENCE_%_MAP_42, where % matches any text
	        	  // between the prefix and the map suffix.
	        	  preStmt.setString(1,"MAPPING_TAB_PREFERENCE_%_MAP_"+mapIdStrings.get(i));
	              preStmt.addBatch();
	              // Parameters are cleared after each addBatch so that one entry's value never
	              // carries into the next.
	              preStmt.clearParameters();
	          }
	          preStmt.executeBatch();
	     }
	     catch (BatchUpdateException batchUpdateException)
	     {
	          // A failed batch is logged once for each entry reported as EXECUTE_FAILED, and
	          // nothing is rethrown to the caller.
	          int[] updateCounts = batchUpdateException.getUpdateCounts();
	          for (int i = 0; i < updateCounts.length; i++)
	          {
	               if (updateCounts[i] == Statement.EXECUTE_FAILED)
	               {
	            	    logger.log(Priority.ERROR,"Exception occured in Method : clearAllMapTabPreferences  ",batchUpdateException);
	               }
	          }
	     }
	     catch (Exception exception)
	     {
	    	 logger.log(Priority.ERROR,"Exception occured in Method :clearAllMapTabPreferences ",exception);
	     }
	     finally
	     {
	    	 ADSConnectionPool.release(preStmt);
	     }
		
	}

}
