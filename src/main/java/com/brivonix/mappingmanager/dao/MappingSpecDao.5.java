package com.brivonix.mappingmanager.dao;

import com.brivonix.exceptions.DaoException;
import com.brivonix.mappingmanager.vo.MappingDocVo;
import com.brivonix.resourcemanager.dao.CommonDao;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationUtil;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import unnamed.SqlResourceLoader;

public class MappingSpecDao {
	private static final Logger logger = Logger.getLogger(MappingSpecDao.class);
	private static HashMap cache = new HashMap();
	private static HashMap indexMap = new HashMap();
	
	
	/**
     *.
     * This method  compares the each mapping documents  for the given map id's.
     * @param mapid1 - source map id
   	 * @param mapid2 - destination map id
   	 * 
   	 * @return the map holding the "Equals", "Diffs" and "Uniques" maps of compared mapping document pairs.
   	 */
	public Map compareMapDocs(String mapid1, String mapid2) throws DaoException {

		 PreparedStatement ps = null;
	      Connection conn = null;
	      Map resultMapDiffs = new HashMap();
	      Map resultMapUniques= new HashMap();
	      Map resultMapEquals= new HashMap();
	      Map resultMap = new HashMap();
	      ResultSet rs = null;

	        try 
	        {
	        	conn = ADSConnectionPool.getConnection();
	        	ps = conn.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.comparemaps"));

	        	ps.setFetchSize(1000);

	        	// The statement takes twelve parameters in a fixed order of the two ids. Any
	        	// change to the stored query must keep this order. A non-numeric id throws
	        	// NumberFormatException, which is not caught here.
	        	ps.setInt(1,Integer.parseInt(mapid1));
	        	ps.setInt(2,Integer.parseInt(mapid2));
	        	ps.setInt(3,Integer.parseInt(mapid1));
	        	ps.setInt(4,Integer.parseInt(mapid2));
	        	ps.setInt(5,Integer.parseInt(mapid2));
	        	ps.setInt(6,Integer.parseInt(mapid1));
	        	ps.setInt(7,Integer.parseInt(mapid2));
	        	ps.setInt(8,Integer.parseInt(mapid1));
	        	ps.setInt(9,Integer.parseInt(mapid1));
	        	ps.setInt(10,Integer.parseInt(mapid2));
	        	ps.setInt(11,Integer.parseInt(mapid1));
	        	ps.setInt(12,Integer.parseInt(mapid2));

	        	rs = ps.executeQuery();


	            while (rs.next()) 
	            {

	            	// Column 1 is the comparison flag. Columns 2–16 describe the first document
	            	// and columns 17–31 the second, in the same field order.
	            	String flagName= rs.getString(1);
	            	
	            	String mapDocName = rs.getString(2);
	                String mapDocType = rs.getString(3);
	                String mapDocIntendedUse = rs.getString(4);
	                String mapDocOwner = rs.getString(5);
	                int mapId = rs.getInt(6);
	                int mapDocId = rs.getInt(7);
	                Timestamp createdDate =rs.getTimestamp(8);
	                String createdDateString=CommonDao.getDateString(createdDate);
	                String lastModifiedBy = rs.getString(9);
	                Timestamp lastModifiedDatetime = rs.getTimestamp(10);
	                String lastModifiedDatetimeString=CommonDao.getDateString(lastModifiedDatetime);
	                String createdBy = rs.getString(11);
	                String mapDocObject = rs.getString(12);
	                // The object path is cut to its file name, so "dir\\sub\\a.xls" becomes
	                // "a.xls". A value with no separator is kept as is, because lastIndexOf
	                // returns -1.
	                if(mapDocObject!= null && !mapDocObject.isEmpty()) {
	                	mapDocObject=mapDocObject.replace('\\', '/');
	                	 mapDocObject = mapDocObject.substring(mapDocObject.lastIndexOf('/')+1); 
	                }
	                String approvalFlag = rs.getString(13);
	                String approvedBy = rs.getString(14);
	                Timestamp approvalDate =rs.getTimestamp(15);
	                String aprovalDateString=CommonDao.getDateString(approvalDate);
	                String documentStatus = rs.getString(16);
	               
	                MappingDocVo mVo = new MappingDocVo();
	                mVo.setMapDocName(mapDocName);
	                mVo.setMapDocType(mapDocType);
	                mVo.setMapDocIntededUseDescr(mapDocIntendedUse);
	                mVo.setMapDocOwner(mapDocOwner);
	                mVo.setMapId(mapId+"");
	                mVo.setMapDocId(mapDocId+"");
	                mVo.setCreatedDate(createdDateString);
	                mVo.setLastModifiedBy(lastModifiedBy);
	                mVo.setLastModifiedDatetime(lastModifiedDatetimeString);
	                mVo.setCreatedBy(createdBy);
	                mVo.setMapDocObject(mapDocObject);
	                mVo.setApprovalFlag(approvalFlag);
	                mVo.setApprovedBy(approvedBy);
	                mVo.setAprovalDate(aprovalDateString);
	                mVo.setDocumentStatus(documentStatus);
	   
	                
	               //index 17
	                
	                String mapDocName2 = rs.getString(17);
	                String mapDocType2 = rs.getString(18);
	                String mapDocIntendedUse2 = rs.getString(19);
	                String mapDocOwner2 = rs.getString(20);
	                int mapId2 = rs.getInt(21);
	                int mapDocId2 = rs.getInt(22);
	                Timestamp createdDate2 =rs.getTimestamp(23);
	                String createdDateString2=CommonDao.getDateString(createdDate2);
	                String lastModifiedBy2 = rs.getString(24);
	                Timestamp lastModifiedDatetime2 = rs.getTimestamp(25);
	                String lastModifiedDatetimeString2=CommonDao.getDateString(lastModifiedDatetime2);
	                String createdBy2 = rs.getString(26);
	                String mapDocObject2 = rs.getString(27);
	                if(mapDocObject2!= null && !mapDocObject2.isEmpty()) {
	                	mapDocObject2=mapDocObject2.replace('\\', '/');
	                	mapDocObject2 = mapDocObject2.substring(mapDocObject2.lastIndexOf('/')+1); 
	                }
	                String approvalFlag2 = rs.getString(28);
	                String approvedBy2 = rs.getString(29);
	                Timestamp approvalDate2 =rs.getTimestamp(30);
	                String aprovalDateString2=CommonDao.getDateString(approvalDate2);
	                String documentStatus2 = rs.getString(31);
	                MappingDocVo mVo2 = new MappingDocVo();
	                mVo2.setMapDocName(mapDocName2);
	                mVo2.setMapDocType(mapDocType2);
	                mVo2.setMapDocIntededUseDescr(mapDocIntendedUse2);
	                mVo2.setMapDocOwner(mapDocOwner2);
	                mVo2.setMapId(mapId2+"");
	                mVo2.setMapDocId(mapDocId2+"");
	                mVo2.setCreatedDate(createdDateString2);
	                mVo2.setLastModifiedBy(lastModifiedBy2);
	                mVo2.setLastModifiedDatetime(lastModifiedDatetimeString2);
	                mVo2.setCreatedBy(createdBy2);
	                mVo2.setMapDocObject(mapDocObject2);
	                mVo2.setApprovalFlag(approvalFlag2);
	                mVo2.setApprovedBy(approvedBy2);
	                mVo2.setAprovalDate(aprovalDateString2);
	                mVo2.setDocumentStatus(documentStatus2);
	                // Only "<>" and "=" are recognised. Every other flag value, including an empty
	                // one, goes to the uniques map. A null flag throws NullPointerException.
	                if(flagName.equals("<>"))
	                {
	                	// Each pair is keyed by the first document, so pairs with equal keys
	                	// replace each other.
	                	resultMapDiffs.put(mVo, mVo2);
	                }else if(flagName.equals("="))
	                {
	                	resultMapEquals.put(mVo, mVo2);
	                }
	                else 
	                {
	                	resultMapUniques.put(mVo, mVo2);
	                }

	            }

	        }
	        catch (SQLException ex) 
	        {
	            logger.log(Priority.ERROR, "Exception Occured during getting all mapping documents in Method : compareMapDocs with mapId1 : " + mapid1 + " , mapId2 : " + mapid2 , ex);
	            throw new com.brivonix.exceptions.DaoException("Exception Occured during getting all mapping documents in Method : compareMapDocs with mapId1 : " + mapid1 + " , mapId2 : " + mapid2 +ex.getMessage());
	        } 
	        finally 
	        {
	        	ADSConnectionPool.release(rs, ps, conn);  
	        	// All three maps are always put into the result, but the result is returned only
	        	// when no exception was thrown.
	        	resultMap.put("Equals", resultMapEquals);
	        	resultMap.put("Diffs", resultMapDiffs);
	        	resultMap.put("Uniques", resultMapUniques);

	        }

	        return resultMap;
	    }
	
	
	
	
	/**
     * .
     * This method converts the comparison map into a list of three row lists: differences, uniques and equals.
     * @param resultMap   map returned by compareMapDocs
   	 * @return the list holding the diff, unique and equal row lists.
   	 */
	 public List compareDocResult(Map resultMap) 
		{
			List nestResultList = new ArrayList();
			List diffList = new ArrayList();
			List uniqueList = new ArrayList();
			List equalList = new ArrayList();
			
			// All three keys must be present, as compareMapDocs always puts them. A missing key
			// throws NullPointerException when its key set is read.
			Map equalMap = (Map) resultMap.get("Equals");
			Map diffMap = (Map)resultMap.get("Diffs");
			Map uniqueMap = (Map)resultMap.get("Uniques");
			
			// The serial number keeps counting across the three groups, so uniques continue after
			// the last diff and equals after the last unique.
			int serialNo=0;
			
			Set diffMapKeySet = diffMap.keySet();
			Iterator diffMapIt = diffMapKeySet.iterator();
			
			// Row order within each group follows HashMap iteration, which is not defined.
			while (diffMapIt.hasNext()) {
				MappingDocVo left = (MappingDocVo)(diffMapIt.next());
				MappingDocVo right = (MappingDocVo)(diffMap.get(left));
				List resultList = buildCompareRow(left, right, serialNo++);
				diffList.add(resultList);
			}
			// The outer list always holds exactly three lists in the order diffs, uniques, equals.
			// A list is empty when its group has no pairs.
			nestResultList.add(diffList);
			
			Set uniqueMapKeySet = uniqueMap.keySet();
			for (Iterator uniqueMapIt = uniqueMapKeySet.iterator(); uniqueMapIt.hasNext();) {
				MappingDocVo left = (MappingDocVo) uniqueMapIt.next();
				MappingDocVo right = (MappingDocVo) uniqueMap.get(left);
				List resultList = buildCompareRow(left, right, serialNo++);
				uniqueList.add(resultList);
			}
			nestResultList.add(uniqueList);
			
			Set equalMapKeySet = equalMap.keySet();
			for (Iterator equalMapIt=equalMapKeySet.iterator(); equalMapIt.hasNext();) {
				MappingDocVo left = (MappingDocVo) equalMapIt.next();
				MappingDocVo right = (MappingDocVo) equalMap.get(left);
				List resultList = buildCompareRow(left, right, serialNo++);
				equalList.add(resultList);
			}
			nestResultList.add(equalList);
			return nestResultList;
		}

	 /**
	  * Builds a row of 29 values: the serial index, 14 fields of the left document, an empty
	  * separator, and the same 14 fields of the right document. This field order differs from the
	  * column order of the query.
	  */
	 private List buildCompareRow(MappingDocVo left, MappingDocVo right, int index) {
			List resultList = new ArrayList();
			
			resultList.add(Integer.valueOf(index));
			resultList.add(normalizeFlag(left.getMapDocName()));
			resultList.add(normalizeFlag(left.getMapDocType()));
			resultList.add(normalizeFlag(left.getMapDocIntededUseDescr()));
			resultList.add(normalizeFlag(left.getMapDocOwner()));
			resultList.add(normalizeFlag(left.getDocumentStatus()));
			resultList.add(normalizeFlag(left.getMapDocObject()));
			resultList.add(normalizeFlag(left.getApprovalFlag()));
			resultList.add(normalizeFlag(left.getApprovedBy()));
			resultList.add(normalizeFlag(left.getAprovalDate()));
			resultList.add(normalizeFlag(left.getCreatedBy()));
			resultList.add(normalizeFlag(left.getCreatedDate()));
			resultList.add(normalizeFlag(left.getLastModifiedBy()));
			resultList.add(normalizeFlag(left.getLastModifiedDatetime()));
			resultList.add("");
			resultList.add(normalizeFlag(right.getMapDocName()));
			resultList.add(normalizeFlag(right.getMapDocType()));
			resultList.add(normalizeFlag(right.getMapDocIntededUseDescr()));
			resultList.add(normalizeFlag(right.getMapDocOwner()));
			resultList.add(normalizeFlag(right.getDocumentStatus()));
			resultList.add(normalizeFlag(right.getMapDocObject()));
			resultList.add(normalizeFlag(right.getApprovalFlag()));
			resultList.add(normalizeFlag(right.getApprovedBy()));
			resultList.add(normalizeFlag(right.getAprovalDate()));
			resultList.add(normalizeFlag(right.getCreatedBy()));
			resultList.add(normalizeFlag(right.getCreatedDate()));
			resultList.add(normalizeFlag(right.getLastModifiedBy()));
			resultList.add(normalizeFlag(right.getLastModifiedDatetime()));
			
			return resultList;
		}


	 /**
    * Utility method used in building the comparison result list
    * @param in input value
  	 * @return "" for null or -1000, Y or N for yes/no values, else the input
  	 */
		private static String normalizeFlag(String in) {
			if (in == null) { 
				return "";
			}
			// The value "-1000" is shown as empty, the same as null.
			if (in.equalsIgnoreCase("-1000")) {
				return "";
			}
			// Yes and no values are compared without regard to case, so "yes", "Y" and "y" all
			// become "Y".
			if (in.equalsIgnoreCase("YES") || in.equalsIgnoreCase("Y")) {
				return "Y";
			}
			if (in.equalsIgnoreCase("NO") || in.equalsIgnoreCase("N")) {
				return "N";
			}
			return in;
		}



		/**
		 *.
		 * This method inserts  specification lock of mapping document in the database
		 * @param mapId   project id
		 * @param modelId map id
		 * @param lockedSessionId  session id of Locked user, optionally followed by "@" and a flag
		 * @param userId  user name of locked user
		 * 
		 * @return flag of succcess or failure
		 */
		public boolean insertSpecificationLock(String mapId , String modelId , String lockedSessionId ,String userId) 
		{
			Connection connection = null;
			PreparedStatement ps = null;
			CommonDao commDao = new CommonDao();
			Timestamp ts = commDao.getDateTime();
			// "abc@D" gives sessionId "abc" and delFlag "D"; "abc" gives delFlag "". With more
			// than one "@", sessionId is the first part and delFlag stays "". A null
			// lockedSessionId throws NullPointerException here.
			String sessionIdAndFlag[] = lockedSessionId.split("@");
			String sessionId = sessionIdAndFlag.length==1? lockedSessionId : sessionIdAndFlag[0];
			String delFlag = sessionIdAndFlag.length==2? sessionIdAndFlag[1] : "";
			String lockedInfo = getSpecificationLockForUser(mapId, modelId, userId);
			// The lookup returns "" when it fails with SQLException. An empty isLocked then equals
			// an empty delFlag, so the lock condition below passes.
			String isLocked = lockedInfo.split(":")[0];
			try 
			{
					// The lock may be written when no lock exists, when the stored flag equals the
					// supplied flag, or when the stored flag is "Y" and no flag was supplied.
					// Otherwise false is returned and nothing is written.
					if(isLocked.equalsIgnoreCase("N") || isLocked.equalsIgnoreCase(delFlag)  // If no one is taken lock or user/session is taken lock -- There may have been other lock by same user but different session/browser.
							|| (isLocked.equalsIgnoreCase("Y") && delFlag.equalsIgnoreCase("") ) )	// Candidate status
					{	
						connection = ADSConnectionPool.getConnection();
						ps = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.instspeclockvalues"));
						//Check if it changing from Candidate to Delete candidate
						ps.setString(1,delFlag.equalsIgnoreCase("D") ? delFlag : "Y");
						ps.setInt(2, Integer.parseInt(mapId));
						ps.setInt(3, Integer.parseInt(modelId));
						ps.setString(4, sessionId);
						ps.setString(5, userId);
						ps.setTimestamp(6, ts);
						// An insert is tried first. If it changes no rows, the existing row is
						// updated instead. An early return still runs the finally block, which
						// releases the statement and connection.
						int recordCount = ps.executeUpdate();
						if( recordCount > 0 )
						{
							return true;
						}
						
						// The insert statement is released before the variable is reused, so that
						// only the last statement is left for the finally block to release.
						ADSConnectionPool.release(ps);
						//Check if it changing from Candidate to Delete candidate
						ps = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.updtspeclockwhrpidmid"));
						ps.setString(1,delFlag.equalsIgnoreCase("D") ? delFlag : "Y");
						ps.setString(2, sessionId);
						ps.setString(3, userId);
						ps.setInt(4, Integer.parseInt(mapId));
						ps.setInt(5, Integer.parseInt(modelId));
						recordCount = ps.executeUpdate();
						if( recordCount > 0 )
						{
							return true;
						}
					}
					else {  // User is already exist 
						return false;
					}
			}
			catch(SQLException sqle)
			{
				// An insert that fails with SQLException falls back to the same update on the same
				// connection. The condition is checked again before it runs.
				try 
				{
					ADSConnectionPool.release(ps);
					if(isLocked.equalsIgnoreCase("N") || isLocked.equalsIgnoreCase(delFlag)  // If no one is taken lock or user/session is taken lock -- There may have been other lock by same user but different session/browser.
							|| (isLocked.equalsIgnoreCase("Y") && delFlag.equalsIgnoreCase("") ) )	// Candidate status
					{	
						//If booked by same user then updating
						ps = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.updtspeclockwhrpidmid"));
						//Check if it changing from Candidate to Delete candidate
						ps.setString(1,delFlag.equalsIgnoreCase("D") ? delFlag : "Y" );
						ps.setString(2, sessionId);
						ps.setString(3, userId);
						ps.setInt(4, Integer.parseInt(mapId));
						ps.setInt(5, Integer.parseInt(modelId));
						int recordCount = ps.executeUpdate();
						if( recordCount > 0 )
						{
							return true;
						}
					}
				} 
				catch (SQLException e) 
				{
					// The message labels modelId as mapId, matching the parameter meanings in the
					// method comment.
					logger.log(Priority.ERROR,ApplicationUtil.escapeJava("Exception occured in Method : insertSpecificationLock with mapId: "+modelId +"userId : "+ userId), e);
					return false;
				}
			}
			finally
			{
				ADSConnectionPool.release(null,  ps, connection);
			}
			return false;
		}

		/**
		 *.
		 * This method deletes specification lock of mapping document in the database
		 * @param mapId project id
		 * @param modelId  map id
		 * @param sessionId  session id, optionally followed by "@" and a flag
		 * @param userId  user ID
		 * @return flag of success of failure
		 */
		public boolean updateSpecificationLock(String mapId , String modelId , String sessionId, String userId) 
		{
			Connection connection = null;
			PreparedStatement ps = null;
			String sessionIdAndFlag[] = sessionId.split("@");
			// Only the part after the first "@" is kept, as in "abc@D" gives "D". The session part
			// is never bound to the statement.
			String delFlag = sessionIdAndFlag.length==1? "" : sessionIdAndFlag[1];
			try 
			{
				String lockedInfo = getSpecificationLockForUser(mapId, modelId, userId);
				String isLocked = lockedInfo.split(":")[0];
				if(isLocked.equalsIgnoreCase("N") || isLocked.equalsIgnoreCase(delFlag)   // If no one is taken lock or user/session is taken lock -- There may have been other lock by same user but different session/browser.
						|| (isLocked.equalsIgnoreCase("Y") && delFlag.equalsIgnoreCase("") ) )	// Candidate status
				{	
					connection = ADSConnectionPool.getConnection();
					
					// Only modelId is bound, so the delete is limited by that id alone. mapId is
					// used only in the lock lookup and the log message.
					ps = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.delspeclockwhrmapId"));
					ps.setInt(1, Integer.parseInt(modelId));
					int recordCount = ps.executeUpdate();
					if( recordCount > 0 )
					{
						return true;
					}
				}
			}
			catch(SQLException sqle)
			{
				logger.log(Priority.ERROR,ApplicationUtil.escapeJava("Exception Occured during update specification lock : updateSpecificationLock with projectId : " + mapId + " , mapId : " + modelId) , sqle);
			}
			finally
			{
				ADSConnectionPool.release(null,  ps, connection);
			}
			// False covers three cases: the lock condition fails, the delete removes no rows, or
			// an SQL error is logged and swallowed.
			return false;
		}

		/**
		 *.
		 * This method retrieves specification lock of given map document id and return the lock information
		 * @param prjId project id
		 * @param mapId  mapping document id
		 * 
		 * @return  lock flag, session id and user id joined by ":", or "N" when there is no lock
		 */
		public String getSpecificationLock(String prjId, String mapId) 
		{
			// Passing a null user selects the query without the user condition.
			return getSpecificationLockForUser(prjId, mapId, null);			
		}

		/**
		 *.
		 * This method retrieves specification lock of given map document id and user and return the lock information
		 * @param prjId project id
		 * @param mapId mapping document  id
		 * @param userId  user ID, or null for any user
		 * @return  lock flag, session id and user id joined by ":", or "N" when there is no lock
		 */
		public String getSpecificationLockForUser(String prjId, String mapId, String userId) 
		{
			Connection connection = null;
			PreparedStatement ps = null;
			ResultSet rs = null;

			String result ="";
			String sessionId="";
			String lockedUser="";
			try 
			{
				connection = ADSConnectionPool.getConnection();
				// The user-specific query binds a third parameter, which is set only when userId
				// is not null.
				String query = userId!=null 
						? SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltspeclockwhrmidpiduid")
						: SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltspeclockwhrmidpid");

				ps = connection.prepareStatement(query);
				ps.setInt(1, Integer.parseInt(prjId));
				ps.setInt(2, Integer.parseInt(mapId));
				if(userId!=null)
					ps.setString(3, userId);
				rs = ps.executeQuery();
				// Only the first row is read. For a found lock the result reads as "Y:s1:u1" for
				// flag Y, session s1 and user u1. A null column appears as "null".
				if (rs.next()) 
				{
					result = rs.getString("ISSPECIFICATION_LOCK");
					sessionId = rs.getString("SESSION_ID");
					lockedUser = rs.getString("USER_ID");
					result =  result+":"+sessionId+":"+lockedUser;
				}
				else
				{
					// "N" means no lock row was found. On SQLException the result stays "".
					result="N";
				}

			}
			catch (SQLException sqle) 
			{
				logger.log(Priority.ERROR,ApplicationUtil.escapeJava("Exception Occured during get specification lock : getSpecificationLockForUser with projectId : " + prjId + " , mapId : " + mapId) , sqle);
			} 
			finally
			{
				ADSConnectionPool.release(rs,  ps, connection);
			}

			return result;
		}

		/**
		 *.
		 * This method updates the flag for the  locking in track table
		 * @param  sessionId session id of the lock
		 */
		public  void updateSpecificationLock(String sessionId) 
		{
			Connection connection = null;
			PreparedStatement ps = null;
			try 
			{
				connection = ADSConnectionPool.getConnection();
				ps = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.updtspeclockwhrlocksesid"));
				ps.setString(1, "Y");
				ps.setString(2,sessionId);
				ps.executeUpdate();
			}
			catch(SQLException sqle)
			{
				logger.log(Priority.ERROR,"Exception occured in Method : updateSpecificationLock with session_id :" + sessionId, sqle);
			}
			finally
			{
				ADSConnectionPool.release(null,  ps, connection);
			}
		}

}
