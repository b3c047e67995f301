/*
 * Reads and writes user accounts, their role assignments, LDAP-driven role syncs, per-user
 * statistics, mapping-assignment summaries and login/logout history. Each method that runs SQL
 * takes its SQL text by key from SqlResourceLoader, binds values to a PreparedStatement on a
 * connection borrowed from ADSConnectionPool, and releases cursor, statement and connection in a
 * finally block. The one exception is assignUserRoles, which runs on the caller's connection, so
 * addUser and updateUser call it only after their own row write has succeeded on that same
 * connection. Shared state is limited to a logger, a JSON mapper used when reading history
 * descriptions, and a static date format guarded by synchronization.
 */
package com.brivonix.resourcemanager.dao;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.ads.forms.UserForm;
import com.ads.resourcemanager.vo.AppSearchResponse;
import com.ads.resourcemanager.vo.UserActivityHistory;
import com.ads.resourcemanager.vo.UsersActivityHistorySearchRequest;
import com.zalnorex.mm.util.CryptoLibrary;
import com.zalnorex.mm.util.LDAPAuthenticator;
import com.brivonix.exceptions.DaoException;
import com.brivonix.resourcemanager.vo.ProjectResourceVo;
import com.brivonix.resourcemanager.vo.RolesVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.resourcemanager.vo.UserVo;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.codehaus.jackson.map.ObjectMapper;

import unnamed.BrowserDescriptionTypeReference;
import unnamed.AdsModuleRegistry;
import unnamed.SqlResourceLoader;
import unnamed.DefaultRolesProvider;

/**
 * Failures are reported in three ways: addUser, deleteUsersHistory and updateUsersAccountStatus
 * return them inside a RequestStatus; getPrefereneOnUserReportActivity and
 * getUsersActivityHistoryCount only log them and return a default; every other method that runs
 * SQL logs the failure and throws DaoException.
 */
public class UserDao {
	
	private final static Logger logger = Logger.getLogger(UserDao.class);
	
	/**
	 * Turns the JSON text held in each history description into a string map inside
	 * getUsersActivityHistory; this instance is shared by all calls on this object.
	 */
	private ObjectMapper jsonMapper = new ObjectMapper();
	
	
/*Add new user*/ 
		
	 public RequestStatus addUser(UserVo vo) {   
	    	
	    	RequestStatus rs = new RequestStatus();
	    	String sql = "";
	    	Connection connection = null;
	    	PreparedStatement prepStmt = null;
	    	ResultSet rst = null;
	    	int status=0;
	    	// Encrypts the secret code before it is stored. getUserDetailsById creates its own
	    	// CryptoLibrary to decrypt the value again.
	    	CryptoLibrary crp = new CryptoLibrary();
	    	
	    	try
	    	  {
	    		/* users of type "N" are not limited by the allowed user count */
	    		
	    		if ("N".equals(vo.getExternalUser()) || ApplicationUtil.canCreateUser()) { 
	    		
	    		
	    		// A connection is borrowed only after the user-count check passes. If neither
	    		// condition holds, nothing touches the database and the else branch returns status
	    		// 500.
	    		connection = ADSConnectionPool.getConnection();
	    		CommonDao cd = new CommonDao();
	            // One timestamp fills both the created and the last-modified columns (parameters
	            // 13 and 14), so a new row starts with equal values in both.
	            Timestamp date = CommonDao.getDateTime();
	            
	            /*check for duplicate user*/
	            sql= SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.sltuserswhruid");
	            // Any row returned for this user id counts as a duplicate. Whether the match
	            // ignores case depends on the stored query.
	            prepStmt = connection.prepareStatement(sql);
	            prepStmt.setString(1,vo.getUserId());
	            
	            rst = prepStmt.executeQuery();
	
	                if(rst.next())
	                {
	                	
	                	// For a duplicate, no insert runs and the caller gets -100 with the id in
	                	// the message. The open duplicate-check cursor is closed by the finally
	                	// block.
	                	rs.setRequestSuccess(false);
	    				rs.setStatusNumber(-100);
	    				rs.setStatusMessage("User Name already exists : "+vo.getUserId()); 
	                }else{  
	                	
	                	
	                	// The duplicate-check cursor and statement are released here because
	                	// prepStmt is about to be reassigned. Without this, the finally block
	                	// would close only the insert statement and the first statement would be
	                	// left open.
	                	ADSConnectionPool.release(rst, prepStmt);
	                
	                    sql = SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.instusersvalues");            
	                    prepStmt  = connection.prepareStatement(sql);
	                    prepStmt.setString(1,vo.getUserId());
	                    // The full name falls back to the user id when it is null or only
	                    // whitespace. For example, a name of three spaces stores the user id in
	                    // its place.
	                    prepStmt.setString(2,(vo.getUserFullName()==null || StringUtils.isEmpty(vo.getUserFullName().trim())?vo.getUserId():vo.getUserFullName()));
	                    prepStmt.setString(3,vo.getUserEmailAddr());
	                    prepStmt.setString(4,vo.getUserTel());
	                    prepStmt.setString(5,vo.getUserMobile());
	                    prepStmt.setString(6,vo.getUserAlternateTel());
	                    // A role id of Administrator, in any letter case, is stored as Admin.
	                    // updateUser applies the same mapping, so the column never holds the
	                    // longer spelling from either path.
	                    prepStmt.setString(7,"Administrator".equalsIgnoreCase(vo.getRoleId())?"Admin":vo.getRoleId());
	                    // Only the encrypted form of the secret code is written.
	                    prepStmt.setString(8,crp.encrypt(vo.getUserSecretCode()));
	                    prepStmt.setString(9,vo.getUserCompanyTitle());
	                    prepStmt.setString(10,vo.getUserCompany());
	                    prepStmt.setString(11,vo.getUserReportsToMgrName());
	                    		
	                    // The creator is written twice: as created-by here and as last-modified-by
	                    // at parameter 15.
	                    prepStmt.setString(12,vo.getCreatedBy());
	    		    prepStmt.setTimestamp(13,date);
	                    prepStmt.setTimestamp(14,date);
	                    prepStmt.setString(15,vo.getCreatedBy());  
	                    prepStmt.setString(16,vo.getRadio());
	                    prepStmt.setString(17,vo.getLanguage());
	                    prepStmt.setString(18,vo.getLandingModuleKey());
	                    // Parameter 19 is the constant 1 for every new row.
	                    prepStmt.setInt(19,1);
	                    prepStmt.setString(20,vo.getUserTheme());
	                    // The external-user type defaults to D when it is null or blank.
	                    // getUserDetailsById treats D as a type whose secret code may be
	                    // decrypted.
	                    prepStmt.setString(21,(vo.getExternalUser()!=null && !vo.getExternalUser().trim().isEmpty())?vo.getExternalUser():"D");
	                    
	                    // executeUpdate returns the number of inserted rows, and any count above
	                    // zero counts as a successful create.
	                    status = prepStmt.executeUpdate();
	                    
	        			if(status > 0) {
	        				// Success is set before the roles are written. If assignUserRoles then
	        				// throws SQLException, the catch below overwrites the status with -100
	        				// and Create failed!, even though the user insert has already run on
	        				// this connection.
	        				rs.setRequestSuccess(true);
	                        assignUserRoles(vo, connection);
	        			}else
	        				{
	        					rs.setRequestSuccess(false);
	        					rs.setStatusNumber(-100);
	        					rs.setStatusMessage("Create failed!");
	        				}
	                
	        			}    
	    		}
	    		else
	    		{
	    			// Status 500 means the user-count limit blocked the create. This keeps it
	    			// apart from -100, which is used for duplicates and database failures.
	    			rs.setRequestSuccess(false);
	    			rs.setStatusNumber(500);
					rs.setStatusMessage("New User cannot be created, as you have exceeded the allowed User Count. Please contact your System Administrator");
	    		}
	    	  }catch(SQLException sqe)
	    	  {
	    		// Database failures, including those raised inside assignUserRoles, come back as
	    		// -100 in the status rather than as an exception, so callers must check the
	    		// returned status.
	    		rs.setRequestSuccess(false);
				rs.setStatusNumber(-100);
				rs.setStatusMessage("Create failed!");
		        logger.log(Priority.ERROR ,"Exception Occured in method addUser during Adding a new User ",sqe);
			  }
	    	finally
	    	{
	    		// Returns the connection to the pool on every path, including the duplicate and
	    		// user-limit branches.
	    		ADSConnectionPool.release(rst, prepStmt, connection);
	    	}
	    	return rs;
	       
	    }


/**
 * Brings the user's role assignments in line with vo.getRole() in two passes on the caller's
 * connection, which it never closes. First it deletes assigned roles whose name is not requested,
 * then it inserts each requested role that is not yet assigned. Example: assigned A and B with
 * requested names B and C gives delete A, keep B, insert C. Matching is by role name, ignoring
 * case, and the method returns true whenever it does not throw.
 */
private static boolean assignUserRoles(UserVo vo, Connection connection)  throws SQLException {
	// The requested roles. Each one is matched by getRoleName(), not by its role id.
	List<RolesVo> role = vo.getRole();
    Connection conn = null;
    PreparedStatement stmt = null;
    String sql = "";
    ResultSet rs = null;
   
	conn = connection;
    // Delete roles not selected for this user
 
    	sql =SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.sltuserasgnedrolsewhruid");
        // Lists the role ids currently assigned to the user. This cursor stays open for the whole
        // first pass.
        stmt = conn.prepareStatement(sql);
        stmt.setString(1, vo.getUserId());
        rs = stmt.executeQuery();
            while (rs.next())
            {    String preAssignedRoleId = rs.getString("ROLE_ID"); 
	            PreparedStatement getRoleNameStmt=null;
	            ResultSet rsgetRoleName=null;
	             // Names are looked up one id at a time because the comparison below works on
	             // names. If several rows come back, the last name read is the one used.
	             getRoleNameStmt = conn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.sltsecurityrolswhrid"));
	             getRoleNameStmt.setString(1,preAssignedRoleId);
	             rsgetRoleName=getRoleNameStmt.executeQuery();
	             String roleName=null;
            	while (rsgetRoleName.next()) 
            	{ 
            		roleName = rsgetRoleName.getString("ROLE_NAME");
                }
            	ADSConnectionPool.release(rsgetRoleName, getRoleNameStmt);
            	boolean valuefound = false;
                // Linear scan of the requested list. Because equalsIgnoreCase is used, Viewer and
                // VIEWER count as the same role.
                for(int i=0; i<role.size();i++)
				{
					if(roleName.equalsIgnoreCase(role.get(i).getRoleName()))
					{
			        	valuefound = true;
			        	break;
					}
			        	
				}
                if(!valuefound)
                {
		            // Deletes only the pairing of this user with this role id, while the outer
		            // cursor over assigned roles is still open.
		            sql =SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.dltuserasgnedrolswhruidrid");
		            PreparedStatement deleteStmt = conn.prepareStatement(sql);
		            deleteStmt.setString(1, vo.getUserId());
		            deleteStmt.setString(2, preAssignedRoleId);
		            deleteStmt.executeUpdate(); 
		            ADSConnectionPool.release(deleteStmt);
                }
            }
            // The assignment cursor must be closed before stmt and rs are reused by the insert
            // pass below.
            ADSConnectionPool.release(rs, stmt);
            
           
            // Second pass. A role name can map to several role ids in the roles query, and each id
            // is checked and inserted separately.
            for (int i = 0; i < role.size(); i++) {    
                
             int counter = 0;
             PreparedStatement countstmt = null;
             ResultSet countrs = null;
             
             stmt  = conn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.projectresourcesdao.sltridsecroleswhrrname"));
             stmt.setString(1,role.get(i).getRoleName());
             rs = stmt.executeQuery();
             while(rs.next())
             {
            	 // Counting before inserting means a role kept in the first pass, or listed twice
            	 // in vo, is not inserted again, because this connection sees its own earlier
            	 // inserts.
            	 countstmt  = conn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.sltcountuserasgnedroles"));
            	 countstmt.setString(1,vo.getUserId());
            	 countstmt.setString(2,rs.getString("ROLE_ID"));
            	 countrs = countstmt.executeQuery();
            	 
            	 while(countrs.next())
            	 {
            		 counter = countrs.getInt("COUNT_USER_ASSIGNED_ROLES");
            		 // Only a count of zero leads to an insert. Any existing pairing is left as it
            		 // is.
            		 if(counter==0)
            		 {
            			sql =SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.instuserasgnedrolsvalues");
            			PreparedStatement insertStmt = conn.prepareStatement(sql);
            			insertStmt.setString(1, vo.getUserId());
            			insertStmt.setString(2, rs.getString("ROLE_ID"));
            			insertStmt.executeUpdate(); 
            			ADSConnectionPool.release(insertStmt);
            		 }
            	 }
				 ADSConnectionPool.release(countrs, countstmt);
             }
             ADSConnectionPool.release(rs, stmt);
           
                
            }

    return true;
}

/*Update the user information*/
public boolean updateUser(UserVo vo, String user){
		
		Connection connection = null;
		
		String sql = "";
		PreparedStatement prepStmt = null;
		
		try{
			connection = ADSConnectionPool.getConnection();
	        CommonDao cd = new CommonDao();
	        
	        // Recorded as the last-modified time at parameter 11, with the user argument stored as
	        // the modifier at parameter 10.
	        Timestamp date = CommonDao.getDateTime();
		    // getRoleId() must not be null, because equalsIgnoreCase is called on it. A null would
		    // surface as a NullPointerException rather than a DaoException.
		    String roleid = vo.getRoleId();
		    
		    // Same Administrator-to-Admin mapping as addUser.
		    if(roleid.equalsIgnoreCase("Administrator")){
		    	roleid="Admin";
		    }	    
		    
		    
		    sql = SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.updtusersallvalues");
		    prepStmt  = connection.prepareStatement(sql);
		    prepStmt.setString(1, vo.getUserFullName());
		    prepStmt.setString(2, vo.getUserSecretCode());
		    prepStmt.setString(3, vo.getUserEmailAddr());
		    prepStmt.setString(4, vo.getUserTel());
		    prepStmt.setString(5, vo.getUserMobile());
		    prepStmt.setString(6, vo.getUserAlternateTel());
		    prepStmt.setString(7, vo.getUserCompanyTitle());
		    prepStmt.setString(8, vo.getUserCompany());
		    prepStmt.setString(9, vo.getUserReportsToMgrName());
		    prepStmt.setString(10, user);
		    prepStmt.setTimestamp(11, date);
		    prepStmt.setString(12, roleid);
		    prepStmt.setString(13, vo.getRadio());
		    prepStmt.setString(14, vo.getLanguage());
		    prepStmt.setString(15, vo.getLandingModuleKey());	
		    prepStmt.setString(16, vo.getUserTheme());
		    // The user id fills the last placeholder, after all the values being written.
		    prepStmt.setString(17, vo.getUserId());
			
		    
		    int status = 0;
		    status = prepStmt.executeUpdate();
			// Roles are synced only when the update reports at least one row. Zero rows, as for an
			// unknown user id, raise DaoException without touching the role assignments.
			if(status > 0){
				assignUserRoles(vo, connection);	
			} else {
				DaoException e = new DaoException("Exception during update User"+vo.getUserId());
						throw e;
			   }
		}

		catch(SQLException sqe){
			  // The message contains the caller's user id, so it is passed through escapeJava
			  // before logging.
			  logger.log(Priority.ERROR ,ApplicationUtil.escapeJava("Exception Occured in method updateUser during update user for UserId:  "+ vo.getUserId()),sqe);
			  DaoException e = new DaoException("Exception during in method updateUser  for user: "+ vo.getUserId());
	           throw e;
			  
		   }
		
		 finally
			{
				// null stands for the result set, since the update path opens none.
				ADSConnectionPool.release(null, prepStmt, connection);
			}
		    // Returns true only when no exception escaped; every failure surfaces as DaoException,
		    // never as a false result.
		    return true;
	  } 
	
/**
 * Writes a single theme value for a user. The update count is ignored, so an unknown user id still
 * returns true.
 */
public boolean updateUserTheme(String user, String theme){
		
		Connection connection = null;
		
		String sql = "";
		PreparedStatement prepStmt = null;
		
		try{
			connection = ADSConnectionPool.getConnection();
			
		    
		    sql = SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.updateuserthmswhruid");
		    prepStmt  = connection.prepareStatement(sql);
		    prepStmt.setString(1, theme);
		    prepStmt.setString(2, user);
		    prepStmt.executeUpdate();
			
		}catch(SQLException sqe){
			  logger.log(Priority.ERROR ,ApplicationUtil.escapeJava("Exception Occured  in method deleteUser during delete User for UserId  :"+ user),sqe);
			  throw new DaoException("Exception Occured during method deleteUser for UserId  :"+user);
	          
			  
		   }
		
		 finally
			{
				ADSConnectionPool.release(null, prepStmt, connection);
			}
		    return true;
	  } 

	/* Delete User */
	
	public boolean deleteUser(String uid){
	
		Connection conn = null;
		PreparedStatement statement = null;
		String sql = "";
		
		
		try{
			conn     = ADSConnectionPool.getConnection();        
			sql = SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.dltuserswhruid");
	        statement  = conn.prepareStatement(sql);
	        statement.setString(1, uid);
	        // The update count is not checked, so deleting a user id that does not exist still
	        // returns true.
	        statement.executeUpdate();
			
		}catch(SQLException sqe){
			  logger.log(Priority.ERROR ,ApplicationUtil.escapeJava("Exception Occured  in method deleteUser during delete User for UserId  :"+ uid),sqe);
			  throw new DaoException("Exception Occured during method deleteUser for UserId  :"+uid);
	          
			  
		   }
		
		 finally
		 {
			 ADSConnectionPool.release(null,statement, conn);
		 }
		    return true;
		} 
		
		
		/* Get All Users */ 
		public List getAllUsers(){
			
			 List<UserVo> vec = new ArrayList();
			 Connection connection = null;
			 PreparedStatement statement = null;
			 ResultSet rs = null;
			try{
			
			 connection = ADSConnectionPool.getConnection();
			
			 // Rows come back in the order set by the stored query, and each row becomes one
			 // UserVo.
			 String sql = SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.sltallusersorderbyuid");
			 statement = connection.prepareStatement(sql);
			 rs = statement.executeQuery();
			
			
			while(rs.next()){
				String userid = rs.getString("USER_ID");
				String username = rs.getString("USER_FULL_NAME");
				String email = rs.getString("USER_EMAIL_ADDR");
				String tel = rs.getString("USER_TEL");
				String mobile = rs.getString("USER_MOBILE");
				String alternate = rs.getString("USER_ALTERNATE_TEL");
				String role = rs.getString("DEFAULT_ROLE");
				// The stored secret code is copied to the VO as read, without decryption.
				String password = rs.getString("USER_PASSWORD");
				String title = rs.getString("USER_COMPANY_TITLE");
				String company = rs.getString("USER_COMPANY");
				String reportTo = rs.getString("USER_REPORTS_TO_MGR_NAME");
				String createdBy = rs.getString("CREATED_BY");
				Timestamp createdDate = rs.getTimestamp("CREATED_DATETIME");
				Timestamp modifiedDate = rs.getTimestamp("LAST_MODIFIED_DATE_TIME");
				
				CommonDao cd = new CommonDao();
				// Both timestamps become display strings through CommonDao.getDateString before
				// being set on the VO.
				String sqlCreatedDate = CommonDao.getDateString(createdDate);
				String sqlmodifiedDate = CommonDao.getDateString(modifiedDate);
				

				String modifiedBy = rs.getString("LAST_MODIFIED_BY");
				String radio=rs.getString("USER_READ_ONLY");
				String landingModule=rs.getString("LANDED_MODULE");
				String userTheme = rs.getString("USER_THEME");
				String externalUser=rs.getString("EXTERNAL_USER");
				
				
				UserVo vo = new UserVo();
				vo.setId(rs.getInt("ID"));
				vo.setUserId(userid);
				vo.setRoleId(role);
				vo.setUserSecretCode(password);
				vo.setUserFullName(username);
				vo.setUserTel(tel);
				vo.setUserMobile(mobile);
				vo.setUserAlternateTel(alternate);
				vo.setUserCompany(company);
				vo.setUserEmailAddr(email);
				vo.setUserReportsToMgrName(reportTo);
				vo.setLastModifiedBy(modifiedBy);	
		        vo.setCreatedDatetime(sqlCreatedDate);
		        vo.setLastModifiedDateTime(sqlmodifiedDate);
		        vo.setCreatedBy(createdBy);
		        vo.setUserCompanyTitle(title);
		        vo.setRoleId(role);
		        vo.setRadio(radio);
		        vo.setLanguage(rs.getString("USER_LANGUAGE"));
		        // A missing landing module becomes an empty string rather than null.
		        vo.setLandingModule((landingModule==null)?"":landingModule);
		        // Themes are trimmed, and a null theme becomes dallelor_skin_zalnorex, the same
		        // default getUserById uses. getUserDetailsByUserId uses dallelor_skin_skyblue
		        // instead.
		        vo.setUserTheme((userTheme!=null)?userTheme.trim():"dallelor_skin_zalnorex");
		        vo.setExternalUser(externalUser);
				
				vec.add(vo);
				}
			}catch(SQLException sqe){
				logger.log(Priority.ERROR ,"Exception Occured in method getAllUsers during getting users ",sqe);
				// The SQLException is logged with its stack trace, while the thrown DaoException
				// carries only a fixed message.
				throw new DaoException("Exception in method getAllUsers  during getting users "+"in method getAllUsers ");

			}finally{
				ADSConnectionPool.release(rs, statement, connection);
			}
			return vec;
		}

		/** Method to Get user details by userId 
		 * @param String userId
		 * @return UserVo vo
		 *        
		 */		 
		
		public UserVo getUserById(String userId){
			 
			ResultSet rs = null;
			Connection connection = null;
			PreparedStatement statement = null;
			UserVo vo = null;
			CommonDao cd = new CommonDao();
			
			try{
				String sql; 
				
				connection = ADSConnectionPool.getConnection();
				// Same user query as getUserDetailsById and getUserDetailsByUserId. Only the first
				// row is read here.
				sql=SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.sltalluserswhruid");		
				statement = connection.prepareStatement(sql);
				statement.setString(1, userId);
		        rs = statement.executeQuery();
		        
		       // This is an if, not a while, so when several rows match only the first becomes the
		       // VO.
		       if(rs.next()){
		        	
		        	vo = new UserVo();
		       		Timestamp createdDate = rs.getTimestamp("CREATED_DATETIME");
					Timestamp modifiedDate = rs.getTimestamp("LAST_MODIFIED_DATE_TIME");
					String sqlCreatedDate = CommonDao.getDateString(createdDate);
					String sqlmodifiedDate = CommonDao.getDateString(modifiedDate);
		        
					vo.setUserId(rs.getString("USER_ID"));
					vo.setUserSecretCode(rs.getString("USER_PASSWORD"));
					vo.setUserFullName(rs.getString("USER_FULL_NAME"));
					vo.setUserTel(rs.getString("USER_TEL"));
					vo.setUserMobile(rs.getString("USER_MOBILE"));
					vo.setUserAlternateTel(rs.getString("USER_ALTERNATE_TEL"));
					vo.setUserCompany(rs.getString("USER_COMPANY"));
					vo.setUserEmailAddr(rs.getString("USER_EMAIL_ADDR"));
					vo.setUserReportsToMgrName(rs.getString("USER_REPORTS_TO_MGR_NAME"));
					vo.setLastModifiedBy(rs.getString("LAST_MODIFIED_BY"));	
			        vo.setCreatedDatetime(sqlCreatedDate);
			        vo.setLastModifiedDateTime(sqlmodifiedDate);
			        vo.setCreatedBy(rs.getString("CREATED_BY"));
			        vo.setUserCompanyTitle(rs.getString("USER_COMPANY_TITLE"));
			        vo.setRoleId(rs.getString("DEFAULT_ROLE"));
			        vo.setRadio(rs.getString("USER_READ_ONLY"));
			        vo.setLanguage(rs.getString("USER_LANGUAGE"));
			        vo.setLandingModule((rs.getString("LANDED_MODULE")==null)?"":rs.getString("LANDED_MODULE"));
			        // The theme default and trimming match getAllUsers.
			        vo.setUserTheme(rs.getString("USER_THEME")==null?"dallelor_skin_zalnorex":rs.getString("USER_THEME").trim());
			        vo.setExternalUser(rs.getString("EXTERNAL_USER"));
		         	
		        }  
		        
				// A missing user is treated as an error rather than a null result: it is logged
				// and thrown as DaoException before the roles query runs.
				if ( vo == null ) {
					logger.log(Priority.ERROR,ApplicationUtil.escapeJava("User details are not found for user "+userId));
					throw new DaoException("User details are not found for user "+userId);
				}
				// The user cursor and statement are freed before statement and rs are reassigned.
				// The connection stays open for the roles query.
				ADSConnectionPool.release(rs, statement);
		        sql=SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.sltsecurityrolesusrasgnedrols");
		        
				statement = connection.prepareStatement(sql);
				statement.setString(1, userId);
		        rs = statement.executeQuery();
		        ArrayList<RolesVo> vec_roles = new ArrayList<>();
		        
		        while(rs.next()){
			        RolesVo roleVo = new RolesVo();
			        roleVo.setRoleId(rs.getString("ROLE_ID"));
			        roleVo.setRoleName(rs.getString("ROLE_NAME"));
			        roleVo.setRoleDescr(rs.getString("ROLE_DESCR"));
			        roleVo.setCreatedBy(rs.getString("CREATED_BY"));
			        // Role timestamps are read with getString, so their text format is whatever
			        // the driver produces.
			        roleVo.setCreatedDateTime(rs.getString("CREATED_DATETIME"));
			        roleVo.setLastModifiedBy(rs.getString("LAST_MODIFIED_BY"));
			        roleVo.setLastModifiedDateTime(rs.getString("LAST_MODIFIED_DATE_TIME"));
			        vec_roles.add(roleVo);
		        }
		        
		        // The role list replaces whatever the VO held. A user with no assigned roles gets
		        // an empty list, never null.
		        vo.setRole(vec_roles);
		       
			} catch(SQLException sqe){
				  logger.log(Priority.ERROR ,ApplicationUtil.escapeJava("Exception Occured in method getUserById during Getting UserInformation user : "+userId),sqe);
				  throw new DaoException("Exception in method getUserById during getting user "+"in method getUserById for userid "+userId);
			}finally
			{
				ADSConnectionPool.release(rs, statement, connection);
			}
			
			
			return vo;
	 }
	
		/**Method for getting User Roles 
		 * @param userId
		 * @return roles
		 */
		public List getAllRolesForUser(String userId){
			
			ResultSet rs = null;
			Connection connection = null;
			PreparedStatement statement = null;
			List<RolesVo> roles = new ArrayList<>();
			
			try{
				String sql; 
				connection = ADSConnectionPool.getConnection();
				sql=SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.sltsecurityrolesusrasgndrorderbyname");		
				statement = connection.prepareStatement(sql);
				statement.setString(1, userId);
				rs = statement.executeQuery();
				while (rs.next()) {
					// The locals do not match their columns: roleId holds ROLE_NAME and roleName
					// holds ROLE_DESCR. The VO still ends up with id from ROLE_ID, name from
					// ROLE_NAME and description from ROLE_DESCR.
					String roleId=rs.getString("ROLE_NAME");
			        String roleName = rs.getString("ROLE_DESCR");
			        String roleId1 = rs.getString("ROLE_ID");
			        RolesVo vo = new RolesVo();
			        vo.setRoleId(roleId1);
			        vo.setRoleName(roleId);
			        vo.setRoleDescr(roleName);
			        roles.add(vo);
				} 
			
		}catch(SQLException sqe){
			logger.log(Priority.ERROR ,ApplicationUtil.escapeJava("Exception Occured in method getAllRolesForUser  during Getting All Roles for User "+userId),sqe);
			 throw new DaoException("Exception during in method getAllRolesForUser  getting  Roles in method getAllRolesForUser for user  "+userId);
		}
		finally
			{
				ADSConnectionPool.release(rs, statement,connection);
			}
			// An unknown user id yields an empty list rather than an exception.
			return roles;

	}
		
		/**
		 * Method to get all user with Roles
		 * @return
		 */
		public List getAllUserswithRoles(){
			
			// Runs one query for the users, then one more connection and query per user through
			// getAllRolesForUser. For 200 users that is 201 queries.
			List<UserVo> vec_users = getAllUsers();
			List<UserVo> userwithRoles =new ArrayList<>() ;
			for(int i=0; i<vec_users.size();i++){
				UserVo vo =  vec_users.get(i);
				
				// The UserVo objects returned by getAllUsers are filled in and collected as they
				// are, not copied.
				vo.setRole(getAllRolesForUser(vo.getUserId()));
				
				userwithRoles.add(vo);
			}		
			return userwithRoles;
		}
		
		/**
		 * Method to get all project users for a project
		 * @param projectId
		 * @return
		 */
		public List getProjectUsers(String projectId){
			
			List<ProjectResourceVo> vec = new ArrayList<>();
			Connection connection = null;
			PreparedStatement statement = null;
			ResultSet rs = null;
			try{
			
			connection = ADSConnectionPool.getConnection();
			String sql = SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.sltprojresourceswhrpid");
			statement = connection.prepareStatement(sql); 
			// projectId must be decimal text. Integer.parseInt throws NumberFormatException for
			// input such as 12a, and that exception is not caught by the SQLException handler, so
			// it reaches the caller unchanged.
			statement.setInt(1,Integer.parseInt(projectId)); 
			rs = statement.executeQuery();
			
			while(rs.next()){
				String userid = rs.getString("USER_ID");
				// Only the user id is set on each ProjectResourceVo.
				ProjectResourceVo vo = new ProjectResourceVo();
				vo.setUserId(userid);
				vec.add(vo);
				}
			}catch(SQLException sqe){
				logger.log(Priority.ERROR ,ApplicationUtil.escapeJava("Exception in method getProjectUsersOccured during getting users for Project :  "+projectId),sqe);
				throw new DaoException("Exception  during getting users in method getProjectUsers  for project "+projectId);
	        }finally{
				ADSConnectionPool.release(rs, statement, connection);
			}
			return vec;
    	}
		
		public List checkProjForThisUser(String uid){
			
			PreparedStatement statement = null;
			List<ProjectResourceVo> vec = new ArrayList<>();
			Connection connection = null;
			ResultSet rs = null;
			
			try{
			connection = ADSConnectionPool.getConnection();
			
			// Each row of the stored query for this user id becomes a ProjectResourceVo holding
			// only PROJ_NAME and ASSIGNED_ROLE. No rows gives an empty list.
			String sql = SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.sltprojectprojresources");
			statement = connection.prepareStatement(sql);
			statement.setString(1, uid);
			rs = statement.executeQuery();
		    while(rs.next()){
		    	String projName = rs.getString("PROJ_NAME");
			    String assignedRole = rs.getString("ASSIGNED_ROLE");
			    ProjectResourceVo vo = new ProjectResourceVo();
			    
			    vo.setProjectName(projName);
			    vo.setAssignedRole(assignedRole);
			    vec.add(vo);
		    }
		 
			}catch(SQLException sqe){
				logger.log(Priority.ERROR ,ApplicationUtil.escapeJava("Exception Occured in method checkProjForThisUser during getting projects for this user : "+uid),sqe);
				throw new DaoException("Exception Occured during getting projects in method checkProjForThisUser  for this user  :"+uid);
				
		     }finally{
					ADSConnectionPool.release(rs, statement, connection);
				}
	  return vec;
	
	}
		
		
		public List<String> getUserListWithRoleAdministrator(String roleAdmin){
			
			List<String> vec = new ArrayList<>();
			Connection connection = null;
			PreparedStatement statement = null;
			ResultSet rs = null;
			try{
			
			connection = ADSConnectionPool.getConnection();
			String sql = SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.sltuserswhrdefaultrole");
			statement = connection.prepareStatement(sql); 
			// Matches on whatever role value is passed in, not on a fixed Administrator id, so any
			// default-role string can be queried.
			statement.setString(1,roleAdmin); 
			rs = statement.executeQuery();
			
			while(rs.next()){
				String userid = rs.getString("USER_ID");
				vec.add(userid);
				}
			}catch(SQLException sqe){
				logger.log(Priority.ERROR ,ApplicationUtil.escapeJava("Exception Occured in method getUserListWithRoleAdministrator  during getting users for role :"+roleAdmin),sqe);
				throw new DaoException("Exception during getting users in method getUserListWithRoleAdministrator for role "+roleAdmin);
	        }finally{
				ADSConnectionPool.release(rs, statement, connection);
			}
			return vec;
    	}
		
		/* Get based on UserId */
		
		public UserForm getUserDetailsById(String userId){
			 
			ResultSet rs = null;
			Connection connection = null;
			PreparedStatement statement = null;
			UserForm vo = null;		
			// Decrypts the stored secret code, but only for the user types allowed below.
			CryptoLibrary crp = new CryptoLibrary();
			
			try{
				String sql; 
				
				connection = ADSConnectionPool.getConnection();
				sql=SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.sltalluserswhruid");		
				statement = connection.prepareStatement(sql);
				statement.setString(1, userId);
		        rs = statement.executeQuery();
		        
		// This is a while loop that creates a new form on each row, so if several rows match, the
		// fields of the last row win.
		while(rs.next()){
		        	String id = rs.getString("USER_ID");
					String fullName = rs.getString("USER_FULL_NAME");
					String emailAddr = rs.getString("USER_EMAIL_ADDR");				
					String telNo = rs.getString("USER_TEL");
					String mobileNo = rs.getString("USER_MOBILE");
					String alternateNo = rs.getString("USER_ALTERNATE_TEL");
					String role = rs.getString("DEFAULT_ROLE");
					String encodedPwd= rs.getString("USER_PASSWORD");
					String tilte = rs.getString("USER_COMPANY_TITLE");
					String comapany = rs.getString("USER_COMPANY");
					String reportTo = rs.getString("USER_REPORTS_TO_MGR_NAME");
					String createdBy = rs.getString("CREATED_BY");
					Timestamp createdDate = rs.getTimestamp("CREATED_DATETIME");
					Timestamp modifiedDate = rs.getTimestamp("LAST_MODIFIED_DATE_TIME");
					CommonDao cd = new CommonDao();
					String sqlCreatedDate = CommonDao.getDateString(createdDate);
					String sqlmodifiedDate = CommonDao.getDateString(modifiedDate);
					
					String modifiedBy = rs.getString("LAST_MODIFIED_BY");					
					String radio=rs.getString("USER_READ_ONLY");
					String landingModule=rs.getString("LANDED_MODULE");
					String userTheme = rs.getString("USER_THEME");
					String externalUser=rs.getString("EXTERNAL_USER");
					vo = new UserForm();
					vo.setUserId(id);
					// The secret is decrypted only for external-user types D and N, in any letter
					// case. Any other type, including null, gets an empty string. Because addUser
					// stores D when no type is given, such users get their code back here.
					vo.setUserSecretCode(("D".equalsIgnoreCase(externalUser) || "N".equalsIgnoreCase(externalUser))?crp.decrypt(encodedPwd):"");
					vo.setUserFullName(fullName);
					vo.setUserTelephoneNo(telNo);
					vo.setUserMobileNo(mobileNo);
					vo.setUserAlternateNo(alternateNo);
					vo.setUserCompany(comapany);					
					vo.setUserEmailAddress(emailAddr);
					vo.setUserReportToMgrName(reportTo);
					vo.setLastModifiedBy(modifiedBy);	
					vo.setCreatedDateTime(sqlCreatedDate);
					vo.setLastModifiedDateTime(sqlmodifiedDate);
					vo.setCreatedBy(createdBy);
					vo.setUserCompanyTilte(tilte);
					vo.setUserDefaultRole(role);				
					vo.setUserReadOnly(radio);	
					// The stored language code is turned into a display name by ApplicationUtil.
					vo.setUserLanguage(ApplicationUtil.getLanguageName(rs.getString("USER_LANGUAGE")));
					// Taken from a static flag, so it reflects the global LDAP setting rather than
					// anything stored for this user.
					vo.setIsUserLdap(ApplicationUtil.isLDAPEnabled);
					// A null module becomes an empty string without a registry lookup. A non-null
					// key is resolved to a module name, which may itself come back null or empty.
					String landing= (landingModule==null)?"":AdsModuleRegistry.resolveModuleName(landingModule);
					vo.setLandingModule(landing);
					//Fall back to the default landing module when none is set
					if(landing == null || landing.isEmpty()) {
						// The replacement is resolved from one fixed key, so every user without a
						// usable module lands on the same module.
						landing=AdsModuleRegistry.resolveModuleName("com.ads.mm.permission.mm");
						vo.setLandingModule(landing);
					}			
					vo.setUserTheme(userTheme);
					// The stored type value is replaced by the label that
					// ApplicationUtil.getUserType returns for it.
					vo.setExternalUser(ApplicationUtil.getUserType(externalUser));
					
		         	
		        }  
		        
				if ( vo == null ) {
					logger.log(Priority.ERROR,ApplicationUtil.escapeJava("User details are not found for user "+userId));
					throw new DaoException("User details are not found for user "+userId);
				}
		       
			} catch(SQLException sqe){
				  // Unlike most handlers here, this one logs only the message text, without the
				  // stack trace.
				  logger.log(Priority.ERROR ,ApplicationUtil.escapeJava("Exception Occured during Getting UserInformation"+sqe.getMessage()+"user : "+userId));
				  throw new DaoException("Exception during getting users "+sqe.getMessage() +"user "+userId);
			}finally
			{
				ADSConnectionPool.release(rs, statement, connection);
			}
			
			
			return vo;
	 }
	
		/**
		 * Method to getAll Users
	 * @return list 
	 */

	 public List<String> getUsers(){
		 
		 List<String> list=new ArrayList<>();
		 Connection conn = null;
		 PreparedStatement statement = null;
		 ResultSet rs = null;
		 
		 try
		 {
			 conn =  ADSConnectionPool.getConnection();
			 statement = conn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.sltusersorderbyuid"));
			 rs = statement.executeQuery();
			 while(rs.next())
			 {
				 
				 // Surrounding spaces are trimmed from each id before it is added to the list.
				 String userId = rs.getString("USER_ID").trim(); 
				 		 
				 list.add(userId);
			 }	
			 
		 }catch(SQLException sqe){
			logger.log(Priority.ERROR ,"Exception Occured during getting users ",sqe);
		    throw new DaoException("Exception during getting users "+sqe.getMessage());
		}finally{
			 ADSConnectionPool.release(rs, statement, conn);
		}
		 
		 return list;
		 
	 }
	 
		/**
		 * Method to getAll Roles based on UserId
		 * @param String uid 
	 * @return list 
	 */

	 public List<String> getRoles(String uid){
		 
		 ResultSet rs = null;
			Connection conn = null;
			PreparedStatement statement = null;
			String sql;
		 List<String> list=new ArrayList<>();
		 try
		 {
			 conn =  ADSConnectionPool.getConnection();
			 sql=SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.sltsecurityrolesusrasgndrorderbyname");		
			 statement = conn.prepareStatement(sql);
			 statement.setString(1,uid);
			 rs = statement.executeQuery();
			 while(rs.next())
			 {
				 // Returns only role names, using the same stored query as getAllRolesForUser.
				 list.add(rs.getString("ROLE_NAME"));
			 }	
		 }catch(SQLException sqe){
				logger.log(Priority.ERROR ,ApplicationUtil.escapeJava("Exception Occured during Getting UserInformation"+sqe.getMessage()+"user : "+uid));
				throw new DaoException("Exception during getting users "+sqe.getMessage() +"user "+uid);
			}finally{
				ADSConnectionPool.release(rs, statement, conn);
			}
		 return list;
	 }
	 
	 /**
		 * Method to getAll Project Users based on project Id 
		 * @param String projectId 
	 * @return list 
	 */
	 public List<String> getProjectUsersById(String projectId){
		 
		 
		 List<String> list=new ArrayList<>();
		 Connection conn = null;
		 PreparedStatement statement = null;
		 ResultSet rs = null;
		 
		 try
		 {
			 conn =  ADSConnectionPool.getConnection();
			 statement = conn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.sltprojresourceswhrpid"));
			 // Same query and the same parseInt rule as getProjectUsers, but it returns bare user
			 // ids instead of VOs.
			 statement.setInt(1,Integer.parseInt(projectId)); 
			 rs = statement.executeQuery();
			 while(rs.next())
			 {		 
				 list.add(rs.getString("USER_ID"));
			 }	
		 }catch(SQLException sqe){
				logger.log(Priority.ERROR ,"Exception Occured during getting users ",sqe);
				throw new DaoException("Exception during getting users "+sqe.getMessage());
			}finally{
				ADSConnectionPool.release(rs, statement, conn);
			}		 
		 return list;
		 
	 }
	 
	 /**
	  * Method to getAll Assigned Roles to User
	  * @param String uid 
	 * @return list 
	 */
	 public List getUserAssignedRoles(String uid){
		 
		 PreparedStatement statement = null;
		 List<String> list = new ArrayList<>();
		 Connection conn = null;
		 ResultSet rs = null;
		 try
		 {
			 conn =  ADSConnectionPool.getConnection();
			 // Same assigned-roles query as getUserById, reduced to role names.
			 statement = conn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.sltsecurityrolesusrasgnedrols"));
			
				statement.setString(1,uid);
				 rs = statement.executeQuery();
			 while(rs.next())
			 {
				 list.add(rs.getString("ROLE_NAME"));
			 }	
		 }catch(SQLException sqe){
				logger.log(Priority.ERROR ,ApplicationUtil.escapeJava("Exception Occured during getting projects for this user "+sqe.getMessage()));
				throw new DaoException("Exception Occured during getting projects for this user "+sqe.getMessage());
			}finally{
				ADSConnectionPool.release(rs, statement, conn);
			}
		 return list;
	 }
	 
	 public String getuserProjectsCount(String uid)
	 {
		 int count=0;
			Connection conn = null;
			PreparedStatement statement = null;
			ResultSet rs = null;			
			try
			{
				conn = ADSConnectionPool.getConnection();
				statement = conn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.dwr.dwrmanager.selectcountprojectresources"));
				statement.setString(1,uid);
				rs = statement.executeQuery();
				// The loop keeps the value from the last row. With no row the count stays 0.
				while (rs.next()) 
				{
					count=rs.getInt("COUNT_PROJ_ID");				
				}	
				
			}catch(SQLException sqe){
				logger.log(Priority.ERROR ,ApplicationUtil.escapeJava("Exception Occured during getting projects count for this user "+sqe.getMessage()));
				throw new DaoException("Exception Occured during getting projects count for this user "+sqe.getMessage());
			}finally{
				ADSConnectionPool.release(rs, statement, conn);
			}
			// Returned as decimal text: a count of 3 becomes "3", and no rows gives "0".
			return count+"";
	 }
	 
	/**
	 * Syncs a user's stored role assignments with the roles an LDAP search reports, in one
	 * transaction. It returns the LDAP roles that match a default role, padded with defaults in
	 * the cases handled near the end. Order of steps: read the external type, load assigned role
	 * ids, search LDAP, drop LDAP roles that match no default, batch missing roles, remove stale
	 * ones after moving their project assignments to public, ensure a public or Administrator
	 * role, then run the batch and commit.
	 */
	public List<RolesVo> getLdapUserRoles(String url, String baseDN, String userName, String password,String userId) {
		Connection conn = null;
		ResultSet roleRs = null;
		ResultSet assignedRoleRs = null;
		PreparedStatement stmtRole = null;
		PreparedStatement stmtAssignedRoles = null;
		PreparedStatement stmtGetRoleId = null;
		String strRoleId = "";
		List<String> assignedRoles = new ArrayList<>();
		// Assigned role ids that are candidates for removal. An id is taken off this list when
		// LDAP confirms it, and whatever remains is deleted later.
		List<String> ldapAssignedRoles = new ArrayList<>();
		List<RolesVo> searchrolesVo = null;
		PreparedStatement stmtInsert = null;
		PreparedStatement stmtDltAsgndRole = null;
		// Stays the empty string when the user row is missing, which matters for the non-null test
		// in the assigned-roles loop.
		String strExternalUser="";
		// stays true until the public role is found among the user's roles
		boolean isPublic=true;
		try {
			conn = ADSConnectionPool.getConnection();
			PreparedStatement stmtUser=null;
			ResultSet resultSet=null;
			try
			{ 
			
				// This inner try releases its own cursor and statement when reading the type
				// fails. The outer finally still returns the connection.
				stmtUser=conn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.isldapusr"));
				stmtUser.setString(1, userId);
				resultSet=stmtUser.executeQuery();
				if (resultSet.next()) {
					// A row with a NULL EXTERNAL_USER leaves strExternalUser null. When no row is
					// found, it stays the empty string.
					strExternalUser=resultSet.getString("EXTERNAL_USER");
				}
			}
			catch(SQLException ex){
				logger.log(Priority.ERROR ,ApplicationUtil.escapeJava("Exception Occured  while updating the LdapUserRoles  :"+ userId),ex);
				throw new DaoException("Exception Occured during method getLdapUserRoles for UserId  :"+userId);
			}
			finally{
				ADSConnectionPool.release(resultSet, stmtUser);
			}
			stmtAssignedRoles = conn
					.prepareStatement(SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.selctusrasgndrols"));
			stmtAssignedRoles.setString(1, userId);
			assignedRoleRs = stmtAssignedRoles.executeQuery();
			
			// For each assigned role: the public role clears isPublic and is never a removal
			// candidate. While strExternalUser is non-null, only the Administrator role becomes a
			// candidate; when it is null, every non-public role does. Example with a non-null type
			// and assigned public, Administrator and R1: isPublic becomes false, the only
			// candidate is Administrator, and assignedRoles holds all three.
			while (assignedRoleRs.next()){
				assignedRoles.add(assignedRoleRs.getString("ROLE_ID"));
				if(assignedRoleRs.getString("ROLE_ID").equalsIgnoreCase("com.ads.roles.public"))
					isPublic=false;
				else if(strExternalUser!=null && !"com.ads.roles.Administrator".equalsIgnoreCase(assignedRoleRs.getString("ROLE_ID")))
					continue;
				else
				ldapAssignedRoles.add(assignedRoleRs.getString("ROLE_ID"));
			}
			LDAPAuthenticator crp = new LDAPAuthenticator();
				try {
					// Any failure of the LDAP search, checked or unchecked, becomes DaoException
					// before any database write happens.
					searchrolesVo = crp.searchUser(url, baseDN, userName, password, userId);
				} catch (Exception e) {
					logger.log(Priority.ERROR ,ApplicationUtil.escapeJava("Exception Occured  in method getLdapUserRoles during getting  LdapUserRoles for UserId  :"+ userId),e);
					throw new DaoException("Exception Occured during method getLdapUserRoles for UserId  :"+userId);
				}
				// From here on, every insert, update and delete belongs to one transaction that is
				// committed at the end. An SQLException jumps to the catch without reaching
				// commit.
				conn.setAutoCommit(false);
				
				// An LDAP role is kept only when its name equals, ignoring case, the name of one
				// of these default roles.
				List<RolesVo> defaultRoles=DefaultRolesProvider.getDefaultRoles();
				List<RolesVo> wasSearchDbRoles = new ArrayList<>();
				// fl becomes 1 on any match, and the scan still runs over every default role.
				// Roles with no match are collected and removed afterwards, because removing them
				// inside this for-each would break the iteration.
				for(RolesVo value:searchrolesVo){
					int fl=0;
					 String role="";
					for(RolesVo role1:defaultRoles){
						role=role1.getRoleName();
						if(role.equalsIgnoreCase(value.getRoleName()) )
						{
							fl=1;
						}
					}
					if(fl!=1){
						wasSearchDbRoles.add(value);
					}
				}
				
				/*Keep only the LDAP roles that match a default role*/
				for(RolesVo wasrl:wasSearchDbRoles){
					// remove(Object) drops one element equal to wasrl, so every unmatched role
					// leaves the list once.
					searchrolesVo.remove(wasrl);
				}
				
				// One insert statement collects every new assignment as a batch. Nothing is
				// inserted until executeBatch near the end.
				stmtInsert = conn
						.prepareStatement(SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.insrtldapusrrolidtousrasgndrls"));
				/*
				 * If length of assignedRoles is greater than or equal to
				 * searchrolesVo (Ldap Roles)
				 */
				if (assignedRoles.size() >= searchrolesVo.size()) {
					// count indexes searchrolesVo while the loop walks assignedRoles. Because
					// assignedRoles is at least as long, every LDAP role index from 0 to size
					// minus 1 is visited once. Example: 3 assigned and 2 LDAP roles visit indexes
					// 0 and 1, and the if skips the third pass.
					int count = 0;
					/* Adding less db roles to the user */
					for (String k : assignedRoles) {
						if(count<searchrolesVo.size())
						{
						// The previous pass's statement is released before a new one is prepared
						// for the next role name.
						ADSConnectionPool.release(stmtRole);
						stmtRole = conn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.rolesdao.slctrolidfrmsecrtyrls"));
						stmtRole.setString(1,searchrolesVo.get(count).getRoleName());
						roleRs = stmtRole.executeQuery();
						if (roleRs.next()) 
						{
							// Role names from LDAP are turned into role ids through this query. A
							// name with no matching row is skipped.
							strRoleId = roleRs.getString("ROLE_ID");
							if (!assignedRoles.contains(strRoleId)) {
								/*
								 * Role not yet assigned to the user: add it
								 */
								if(!strRoleId.equalsIgnoreCase("com.ads.roles.public"))
								{
								stmtInsert.setString(1, userId);
								stmtInsert.setString(2, strRoleId);
								stmtInsert.addBatch();
								}
								else
								{
									// Batching the public role counts as having it, so the
									// fallback after the branches does not add public a second
									// time.
									isPublic=false;
								stmtInsert.setString(1, userId);
								stmtInsert.setString(2, strRoleId);
								stmtInsert.addBatch();
								}
							}
							else{
								// This role is already assigned and confirmed by LDAP, so it is no
								// longer a removal candidate.
								ldapAssignedRoles.remove(strRoleId);
							}
						}
						count =count +1;
						
						
				     }}
					// The initial assignment cursor is closed before its variables are reused for
					// the per-role queries below.
					ADSConnectionPool.release(assignedRoleRs, stmtAssignedRoles);
					
			    			
					/*
					 * To Delete the less db roles from user which are not
					 * present in the LdapRoles
					 */

					for (String s : ldapAssignedRoles) {
						// For each role still marked for removal, the user's project assignments
						// that use it are switched to the public role, and then the role
						// assignment itself is deleted.
						stmtAssignedRoles = conn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.rolesdao.slctprjtasgndusrrls"));
						
						stmtAssignedRoles.setString(1, userId);
						stmtAssignedRoles.setString(2, s);
						assignedRoleRs = stmtAssignedRoles.executeQuery();
						while (assignedRoleRs.next()) {
							// Each row's role id is checked against the whole candidate list, not
							// only against s.
							if (ldapAssignedRoles.contains(assignedRoleRs.getString("ROLE_ID"))) {
								ADSConnectionPool.release(stmtGetRoleId);
								stmtGetRoleId = conn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.rolesdao.updtprjtusrasgndrol"));
								// Binds the public role name and the public role id first, then
								// the user id and the role id being removed.
								stmtGetRoleId.setString(1,"public");
								stmtGetRoleId.setString(2, "com.ads.roles.public");
								stmtGetRoleId.setString(3, userId);
								stmtGetRoleId.setString(4, s);
								stmtGetRoleId.executeUpdate();
							
							}
						}
						ADSConnectionPool.release(stmtAssignedRoles);
						// The user's assignment of role s is deleted even when no project rows
						// matched.
						stmtDltAsgndRole = conn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.rolesdao.deltldpusrasgndrls"));
						stmtDltAsgndRole.setString(1,s);
						stmtDltAsgndRole.setString(2,userId);
						stmtDltAsgndRole.executeUpdate();
						ADSConnectionPool.release(assignedRoleRs, stmtDltAsgndRole);

					}
				}
				/*
				 * If length of assignedRoles is less than searchrolesVo (Ldap
				 * Roles)
				 */
				else {
					// Walks every LDAP role directly, with the same insert and keep logic as the
					// branch above.
					for (RolesVo col : searchrolesVo) {
						stmtRole = conn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.rolesdao.slctrolidfrmsecrtyrls"));
						stmtRole.setString(1, col.getRoleName());
						roleRs = stmtRole.executeQuery();
						if (roleRs.next()) 
						{
							strRoleId = roleRs.getString("ROLE_ID");
							if (!assignedRoles.contains(strRoleId)) {
								/*
								 * Role not yet assigned to the user: add it
								 */
								if(!strRoleId.equalsIgnoreCase("com.ads.roles.public")){
									stmtInsert.setString(1, userId);
									stmtInsert.setString(2, strRoleId);
									stmtInsert.addBatch();
								}
								else{
									isPublic=false;
									stmtInsert.setString(1, userId);
									stmtInsert.setString(2, strRoleId);
									stmtInsert.addBatch();
								}
							}
							else{
								ldapAssignedRoles.remove(strRoleId);
							}
						}
						// Unlike the branch above, this one closes each role cursor inside the
						// loop.
						ADSConnectionPool.release(roleRs, stmtRole);
					}
					ADSConnectionPool.release(assignedRoleRs, stmtAssignedRoles);
					
					 
					/*
					 * To Delete the less db roles from user which are not
					 * present in the LdapRoles
					 */

					for (String s : ldapAssignedRoles) {
						stmtAssignedRoles = conn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.rolesdao.slctprjtasgndusrrls"));
						
						stmtAssignedRoles.setString(1, userId);
						stmtAssignedRoles.setString(2, s);
						assignedRoleRs = stmtAssignedRoles.executeQuery();
						while (assignedRoleRs.next()) {
							if (ldapAssignedRoles.contains(assignedRoleRs.getString("ROLE_ID"))) {
								ADSConnectionPool.release(stmtGetRoleId);
								stmtGetRoleId = conn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.rolesdao.updtprjtusrasgndrol"));
								stmtGetRoleId.setString(1,"public");
								stmtGetRoleId.setString(2, "com.ads.roles.public");
								stmtGetRoleId.setString(3, userId);
							stmtGetRoleId.setString(4, s);
							stmtGetRoleId.executeUpdate();
								
							}
						}
						ADSConnectionPool.release(stmtAssignedRoles);
						stmtDltAsgndRole = conn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.rolesdao.deltldpusrasgndrls"));
						stmtDltAsgndRole.setString(1,s);
						stmtDltAsgndRole.setString(2,userId);
						stmtDltAsgndRole.executeUpdate();
						ADSConnectionPool.release(assignedRoleRs, stmtDltAsgndRole);

					}
				}
				// isPublic is still true only if the public role was neither assigned before nor
				// batched above. In that case one more role is batched so the user is not left
				// without one.
				if(isPublic){
					// A user id of Administrator gets the Administrator role instead of public.
					// When no LDAP role survived the filtering, the default role named
					// Administrator is also added to the result.
					if(userId.equalsIgnoreCase("Administrator"))
					{
						for(RolesVo value:defaultRoles){
							if(userId.equalsIgnoreCase(value.getRoleName()) && searchrolesVo.size()<=0){
								searchrolesVo.add(value);
								break;
							}
						}
					    // Only the parameters are set in this branch. The shared addBatch after
					    // the if queues the insert.
					    stmtInsert.setString(1, userId);
						stmtInsert.setString(2, "com.ads.roles.Administrator");
					}
					
				
					else{
					stmtInsert.setString(1, userId);
					stmtInsert.setString(2, "com.ads.roles.public");
				
					
					}
					stmtInsert.addBatch();
				}
				else{
					// When the public role is already present and the user id is public, the
					// default role whose id is the public role is added to the result.
					if(userId.equalsIgnoreCase("public"))
					{
						for(RolesVo value:defaultRoles){
							if("com.ads.roles.public".equalsIgnoreCase(value.getRoleId())){
								searchrolesVo.add(value);
								break;
							}
						}
					}
				}
				// If no LDAP role matched, the result falls back to the default roles whose ids
				// were assigned before this sync began.
				if(searchrolesVo.size()<=0)
				{
					for(RolesVo value:defaultRoles){
						if(assignedRoles.contains(value.getRoleId())){
							searchrolesVo.add(value);
						}
					}
				}
				// All batched inserts run here, after the project updates and deletes above, and
				// commit then applies the whole sync together.
				stmtInsert.executeBatch();
				conn.commit();
			
		} catch (SQLException sqe) {
			logger.log(Priority.ERROR ,ApplicationUtil.escapeJava("Exception Occured  in method getLdapUserRoles during getting  LdapUserRoles for UserId  :"+ userId),sqe);
			throw new DaoException("Exception Occured during method getLdapUserRoles for UserId  :"+userId);
		}
		finally{
			// These three releases cover the connection, the last role cursor and statement, the
			// last assignment cursor, the insert batch and the last project update statement.
			ADSConnectionPool.release(roleRs, stmtRole, conn);
			ADSConnectionPool.release(assignedRoleRs, stmtInsert);
			ADSConnectionPool.release(stmtGetRoleId);
		}
		// The returned list holds RolesVo objects taken from LDAP and from DefaultRolesProvider,
		// not the role rows read from the database.
		return searchrolesVo;
	}
	 public String getuserTablesCount(String uid)
	 {
		 int count=0;
			Connection conn = null;
			PreparedStatement statement = null;
			ResultSet rs = null;			
			try
			{
				conn = ADSConnectionPool.getConnection();
				statement = conn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.dwr.dwrmanager.selectcounttableresources"));
				statement.setString(1,uid);
				rs = statement.executeQuery();
				// Same pattern as getuserProjectsCount: the last row's count is returned as
				// decimal text, and "0" when there is no row.
				while (rs.next()) 
				{
					count=rs.getInt("COUNT_RDM_REF_TAB_USR_ID");				
				}	
				
			}catch(SQLException sqe){
				logger.log(Priority.ERROR ,ApplicationUtil.escapeJava("Exception Occured during getting tables count for this user "+sqe.getMessage()));
				throw new DaoException("Exception Occured during getting tables count for this user "+sqe.getMessage());
			}finally{
				ADSConnectionPool.release(rs, statement, conn);
			}
			return count+"";
	 }
	 public String getUserFoldersCount(String uid)
	 {
		 int count=0;
			Connection conn = null;
			PreparedStatement statement = null;
			ResultSet rs = null;			
			try
			{
				conn = ADSConnectionPool.getConnection();
				statement = conn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.dwr.dwrmanager.selectcountfolderresources"));
				statement.setString(1,uid);
				rs = statement.executeQuery();
				// This is an if rather than a while, so only the first row's count is read.
				if (rs.next()) 
				{
					count=rs.getInt("COUNT_RDM_REF_FOLDRRS_USER_ID");				
				}	
				
			}catch(SQLException sqe){
				logger.log(Priority.ERROR ,"Exception Occured during getting folders count for "+uid +" user "+sqe.getMessage());
				throw new DaoException("Exception Occured during getting folders count for "+uid+" user "+sqe.getMessage());
			}finally{
				ADSConnectionPool.release(rs, statement, conn);
			}
			return count+"";
	 }
	 
		public Map<String, String> loadUserStatistics(String userId) {
				Connection conn = null;
				PreparedStatement statement = null;
				ResultSet rs = null;
				Map<String, String> UserStatistics = null;
				
				try {
					// Created before the connection is taken, so a query with no rows returns an
					// empty map rather than null.
					UserStatistics = new LinkedHashMap<>();
					
						conn = ADSConnectionPool.getConnection();
						statement = conn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.loadUserStatistics"));
		            			
		            // The stored query has ten placeholders, and all ten get the same user id.
		            statement.setString(1, userId);
		            statement.setString(2, userId);
		            statement.setString(3, userId);
		            statement.setString(4, userId);
		            statement.setString(5, userId);
		            statement.setString(6, userId);
		            statement.setString(7, userId);
		            statement.setString(8, userId);
		            statement.setString(9, userId);
		            statement.setString(10, userId);
		            rs = statement.executeQuery();
					// Each row overwrites the same keys, so only the last row's values are
					// returned. The LinkedHashMap keeps the keys in insertion order.
					while (rs.next())
					{	                                  			
			             UserStatistics.put("Project_Assigned_To",rs.getString("Project_Assigned_To"));
			             UserStatistics.put("Roles",rs.getString("Roles"));
			             UserStatistics.put("Mappings_Created",rs.getString("Mappings_Created"));
			             UserStatistics.put("Mappings_Updated",rs.getString("Mappings_Updated"));
			             UserStatistics.put("Mapping_Status",rs.getString("Mapping_Status"));			             
			           
			             // Uses this class's getDateString, which gives an empty string for null.
			             // An empty result falls back to the creation time, which can itself be
			             // empty.
			             String lastActivityOn = this.getDateString(rs.getTimestamp("Last_Activity_on"));
			             if("".equalsIgnoreCase(lastActivityOn)) 
			            	 lastActivityOn = this.getDateString(rs.getTimestamp("CREATED_DATETIME"));			         
	            		UserStatistics.put("Last_Activity_on",lastActivityOn);                     
			        }
			     }
			catch (Exception e)			{
				// Catches every Exception, not only SQLException, and logs only its message.
				logger.log(Priority.ERROR ,ApplicationUtil.escapeJava("Exception Occured during Method loadUserStatistics with userId: "+ userId+"  "+e.getMessage()));
				throw new DaoException("Exception Occured during Method loadUserStatistics with userId: "+ userId);
			} finally {
				ADSConnectionPool.release(rs, statement, conn);
			}
			
			return UserStatistics;
		}
		
		/**
		 * Shared by all callers. SimpleDateFormat changes internal state while formatting, so
		 * access goes through the synchronized block below. The pattern gives the full month name,
		 * a two-digit day and a four-digit year, separated by spaces, in the default locale.
		 */
		private static SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd yyyy");

		public String getDateString(Timestamp date)
		{
			// A null timestamp yields an empty string, which loadUserStatistics uses to detect a
			// missing activity time.
			if (date != null)
				synchronized (sdf) { return sdf.format(date); }
			else return "";
		}
		
	public List<String> getMappingAssignmentSummaryGrid(String userID) {
			// Each element added is a LinkedHashMap of ten column values, kept in a fixed key
			// order for the grid.
			List mappingAssignmentSummaryGrid = new ArrayList<>();
			Connection conn = null;
			PreparedStatement stmt = null;
			ResultSet rs = null;
			Map<String, String> mappingAssignmentSummaryGridMap = null;
			try {
					conn = ADSConnectionPool.getConnection();
					stmt = conn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.getMappingAssignmentSummaryGrid"));
					// A single placeholder holds the user id. The filtered variants below bind a
					// status id or a role id as the second placeholder.
					stmt.setString(1, userID);					
					rs = stmt.executeQuery();
					while (rs.next()) {
						mappingAssignmentSummaryGridMap = new LinkedHashMap<>();
						mappingAssignmentSummaryGridMap.put("MAP_ID", rs.getString("MAP_ID"));
						mappingAssignmentSummaryGridMap.put("MAP_NAME", rs.getString("MAP_NAME"));
						mappingAssignmentSummaryGridMap.put("MAP_SPEC_VERSION", rs.getString("MAP_SPEC_VERSION"));
						mappingAssignmentSummaryGridMap.put("MAP_DESCRIPTION", rs.getString("MAP_DESCRIPTION"));
						mappingAssignmentSummaryGridMap.put("RESPONSIABLES", rs.getString("RESPONSIABLES"));
						mappingAssignmentSummaryGridMap.put("STATUS", rs.getString("STATUS"));
						mappingAssignmentSummaryGridMap.put("CREATED_BY", rs.getString("CREATED_BY"));
						mappingAssignmentSummaryGridMap.put("CREATED_DATE_TIME", rs.getString("CREATED_DATE_TIME"));
						mappingAssignmentSummaryGridMap.put("LAST_MODIFIED_BY", rs.getString("LAST_MODIFIED_BY"));
						mappingAssignmentSummaryGridMap.put("LAST_MODIFIED_DATE_TIME", rs.getString("LAST_MODIFIED_DATE_TIME"));
						mappingAssignmentSummaryGrid.add(mappingAssignmentSummaryGridMap);
					}
			} 
			catch (SQLException sqe) {
				logger.log(Priority.ERROR ,"Exception occured in method : getMappingAssignmentSummaryGrid: ",sqe);
				throw new DaoException("Exception occured in method : getMappingAssignmentSummaryGrid: "+sqe.getMessage());
			}finally{
				ADSConnectionPool.release(rs, stmt, conn);
			}
			
			return mappingAssignmentSummaryGrid;
	}
		
		public Map<String, String> getMappingAssignmentRoles(String userID) {

			ResultSet rs = null;
			Connection conn = null;
			PreparedStatement stmt = null;
			Map<String, String> mappingAssignmentRolesMap = null;
			try {
				// Created before the query runs, so callers get an empty map rather than null when
				// no row is found.
				mappingAssignmentRolesMap = new LinkedHashMap<>();
				
					conn = ADSConnectionPool.getConnection();
					stmt = conn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.getMappingAssignmentRoles"));
					stmt.setString(1, userID);
					stmt.setString(2, userID);
					stmt.setString(3, userID);
					stmt.setString(4, userID);
					rs = stmt.executeQuery();
					if (rs.next()) {
						// Keys are display labels mapped from the query's column names, and only
						// the first row is read.
						mappingAssignmentRolesMap.put("Designer",rs.getString("Mapping_Designer"));
						mappingAssignmentRolesMap.put("Approver",rs.getString("Mapping_Approver"));
						mappingAssignmentRolesMap.put("ETL Developer",rs.getString("Mapping_ETL_Developer"));
						mappingAssignmentRolesMap.put("Tester",rs.getString("Mapping_Tester"));
					}
				} 
			catch (SQLException sqe) {
				logger.log(Priority.ERROR ,"Exception Occured during Method getMappingAssignmentRoles ",sqe);
				throw new DaoException("Exception Occured during Method getMappingAssignmentRoles ");
			}finally{
				ADSConnectionPool.release(rs, stmt, conn);
			}
			return mappingAssignmentRolesMap;
		}
		
		public Map<String, String> getMappingAssignmentStatus(String userID) {
				ResultSet rs = null;
				Connection conn = null;
				PreparedStatement stmt = null;
				Map<String, String> mappingAssignmentStatusMap = null;
				try {
						mappingAssignmentStatusMap = new LinkedHashMap<>();
						conn = ADSConnectionPool.getConnection();
						stmt = conn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.getMappingAssignmentStatus"));
						// The query has five placeholders, and each gets the same user id.
						stmt.setString(1, userID);
						stmt.setString(2, userID);
						stmt.setString(3, userID);
						stmt.setString(4, userID);
						stmt.setString(5, userID);
						rs = stmt.executeQuery();
	
						if (rs.next()) {
							// Column names with underscores become labels with spaces; for
							// example, Pending_Review is stored under Pending Review.
							mappingAssignmentStatusMap.put("Complete", rs.getString("Complete"));
							mappingAssignmentStatusMap.put("Pending Review",rs.getString("Pending_Review"));
							mappingAssignmentStatusMap.put("In Progress", rs.getString("In_Progress"));
							mappingAssignmentStatusMap.put("On Hold", rs.getString("On_Hold"));
							mappingAssignmentStatusMap.put("Not Started",rs.getString("Not_Started"));
	
						}
				} 
				catch (SQLException sqe) {
					logger.log(Priority.ERROR ,"Exception Occured during Method getMappingAssignmentStatus ",sqe);
					throw new DaoException("Exception Occured during Method getMappingAssignmentStatus ");
				}finally{
					ADSConnectionPool.release(rs, stmt, conn);
				}
				
				return mappingAssignmentStatusMap;
		}	
		
		public String getPrefereneOnUserReportActivity(String userId) {
			Connection conn = null;
			PreparedStatement stmt = null;
			ResultSet rs = null;
			String userReportPreference = "";
			try {
				conn = ADSConnectionPool.getConnection();
				stmt = conn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.getPrefereneOnUserReportActivity"));
				// Preferences are keyed by a fixed prefix plus the user id. For user u1 the key is
				// USER_ACTIVITY_REPORT_LAYOUT_u1.
				stmt.setString(1, "USER_ACTIVITY_REPORT_LAYOUT_"+userId);					
				rs = stmt.executeQuery();
				// The last matching row wins. With none, the result stays an empty string.
				while (rs.next()) {
					userReportPreference = rs.getString("COLUMN_PREFERENCES");
				}					
			}catch (Exception x) {
				// Errors are only logged, so to the caller a failure looks the same as having no
				// saved preference.
				logger.log(Priority.ERROR ,"Exception Occured during the method getPrefereneOnUserReportActivity",x);
			}  finally{
				ADSConnectionPool.release(rs, stmt, conn);
			}
			return userReportPreference;
		}
		
		public List getMappingAssignmentSummaryGridByfilterStatus(String userID, String statusId) {
			List mappingAssignmentSummaryGrid = new ArrayList<>();
			Connection conn = null;
			PreparedStatement stmt = null;
			ResultSet rs = null;
			Map<String, String> mappingAssignmentSummaryGridMap = null;
			try {
					conn = ADSConnectionPool.getConnection();
					// Same row-to-map conversion as getMappingAssignmentSummaryGrid, restricted by
					// a status id bound as the second parameter.
					stmt = conn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.getMappingAssignmentSummaryGridWithStatus"));
					stmt.setString(1, userID);
					stmt.setString(2, statusId);
					rs = stmt.executeQuery();
					while (rs.next()) {
						mappingAssignmentSummaryGridMap = new LinkedHashMap<>();
						mappingAssignmentSummaryGridMap.put("MAP_ID", rs.getString("MAP_ID"));
						mappingAssignmentSummaryGridMap.put("MAP_NAME", rs.getString("MAP_NAME"));
						mappingAssignmentSummaryGridMap.put("MAP_SPEC_VERSION", rs.getString("MAP_SPEC_VERSION"));
						mappingAssignmentSummaryGridMap.put("MAP_DESCRIPTION", rs.getString("MAP_DESCRIPTION"));
						mappingAssignmentSummaryGridMap.put("RESPONSIABLES", rs.getString("RESPONSIABLES"));
						mappingAssignmentSummaryGridMap.put("STATUS", rs.getString("STATUS"));
						mappingAssignmentSummaryGridMap.put("CREATED_BY", rs.getString("CREATED_BY"));
						mappingAssignmentSummaryGridMap.put("CREATED_DATE_TIME", rs.getString("CREATED_DATE_TIME"));
						mappingAssignmentSummaryGridMap.put("LAST_MODIFIED_BY", rs.getString("LAST_MODIFIED_BY"));
						mappingAssignmentSummaryGridMap.put("LAST_MODIFIED_DATE_TIME", rs.getString("LAST_MODIFIED_DATE_TIME"));
						mappingAssignmentSummaryGrid.add(mappingAssignmentSummaryGridMap);
					}
			} 
			catch (SQLException sqe) {
				logger.log(Priority.ERROR ,"Exception occured in method : getMappingAssignmentSummaryGridByfilterStatus: ",sqe);
				throw new DaoException("Exception occured in method : getMappingAssignmentSummaryGridByfilterStatus: "+sqe.getMessage());
			}finally{
				ADSConnectionPool.release(rs, stmt, conn);
			}
			return mappingAssignmentSummaryGrid;
	}
		
		public List getMappingAssignmentSummaryGridByfilterRole(String userID, String roleId) {
			List mappingAssignmentSummaryGrid = new ArrayList<>();
			Connection conn = null;
			PreparedStatement stmt = null;
			ResultSet rs = null;
			Map<String, String> mappingAssignmentSummaryGridMap = null;
			try {
					conn = ADSConnectionPool.getConnection();
					// Same row-to-map conversion as getMappingAssignmentSummaryGrid, restricted by
					// a role id bound as the second parameter.
					stmt = conn.prepareStatement(SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.getMappingAssignmentSummaryGridWithRole"));
					stmt.setString(1, userID);
					stmt.setString(2, roleId);
					rs = stmt.executeQuery();
					while (rs.next()) {
						mappingAssignmentSummaryGridMap = new LinkedHashMap<>();
						mappingAssignmentSummaryGridMap.put("MAP_ID", rs.getString("MAP_ID"));
						mappingAssignmentSummaryGridMap.put("MAP_NAME", rs.getString("MAP_NAME"));
						mappingAssignmentSummaryGridMap.put("MAP_SPEC_VERSION", rs.getString("MAP_SPEC_VERSION"));
						mappingAssignmentSummaryGridMap.put("MAP_DESCRIPTION", rs.getString("MAP_DESCRIPTION"));
						mappingAssignmentSummaryGridMap.put("RESPONSIABLES", rs.getString("RESPONSIABLES"));
						mappingAssignmentSummaryGridMap.put("STATUS", rs.getString("STATUS"));
						mappingAssignmentSummaryGridMap.put("CREATED_BY", rs.getString("CREATED_BY"));
						mappingAssignmentSummaryGridMap.put("CREATED_DATE_TIME", rs.getString("CREATED_DATE_TIME"));
						mappingAssignmentSummaryGridMap.put("LAST_MODIFIED_BY", rs.getString("LAST_MODIFIED_BY"));
						mappingAssignmentSummaryGridMap.put("LAST_MODIFIED_DATE_TIME", rs.getString("LAST_MODIFIED_DATE_TIME"));
						mappingAssignmentSummaryGrid.add(mappingAssignmentSummaryGridMap);
					}
			} 
			catch (SQLException sqe) {
				logger.log(Priority.ERROR ,"Exception occured in method : getMappingAssignmentSummaryGridByfilterRole: ",sqe);
				throw new DaoException("Exception occured in method : getMappingAssignmentSummaryGridByfilterRole: "+sqe.getMessage());
			}finally{
				ADSConnectionPool.release(rs, stmt, conn);
			}
			return mappingAssignmentSummaryGrid;
	}

		/**
		 * 
		 *Method to Get user details based on UserId
		 * @param String userId
		 * @return UserDetails vo
		 */		 
		
		public UserDetails getUserDetailsByUserId(String userId){
			 
			UserDetails vo = null;
			ResultSet rs = null;
			Connection connection = null;
			PreparedStatement statement = null;

			try{
				String sql; 
				
				connection = ADSConnectionPool.getConnection();
				sql=SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.sltalluserswhruid");		
				statement = connection.prepareStatement(sql);
				statement.setString(1, userId);
		        rs = statement.executeQuery();
		
		        // This is a while loop, so with several rows a new UserDetails is made for each
		        // one and the last is kept.
		        while(rs.next()){
		        	
		        	vo = new UserDetails();
		            
		        	String id = rs.getString("USER_ID");
					String fullName = rs.getString("USER_FULL_NAME");
					String emailAddr = rs.getString("USER_EMAIL_ADDR");									
					String role = rs.getString("DEFAULT_ROLE");					
					String landedModule = rs.getString("LANDED_MODULE");
					String userTheme = rs.getString("USER_THEME");
					// getInt returns 0 when FAILED_LOGIN_ATTEMPTS is SQL NULL, and that 0 is then
					// boxed.
					Integer failedLoginAttemptsCount = rs.getInt("FAILED_LOGIN_ATTEMPTS");
					String accountStatus = rs.getString("ACCOUNT_STATUS");
					vo.setUserId(id);
					vo.setUserFullName(fullName);							
					vo.setUserEmailAddress(emailAddr);
					vo.setRoleId(role);
					vo.setLanguage(rs.getString("USER_LANGUAGE"));
					String escapedLanding = (landedModule==null)?"":landedModule;
					vo.setLandingModule(escapedLanding);
					// The default theme here is dallelor_skin_skyblue, which differs from the
					// default used by getAllUsers and getUserById.
					String escapedTheme = userTheme==null?"dallelor_skin_skyblue":userTheme.trim();
					vo.setCustomTheme(escapedTheme);
					vo.setFailedLoginAttemptsCount(failedLoginAttemptsCount);
					// Any stored value for which getUserAccountStatus returns null is treated as
					// ENABLED.
					APIConstants.UserAccountStatus status = APIConstants.UserAccountStatus.getUserAccountStatus(accountStatus);
					vo.setAccountStatus((status!=null)?status:APIConstants.UserAccountStatus.ENABLED);
		         	
		        }  
		        
				if ( vo == null ) {
					logger.log(Priority.ERROR,ApplicationUtil.escapeJava("User details are not found for user "+userId));
					throw new DaoException("User details are not found for user "+userId);
				}
				// Frees the user cursor before the roles query reuses the same variables and
				// connection.
				ADSConnectionPool.release(rs, statement);
				
		        sql=SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.sltsecurityrolesusrasgnedrols");
		        
				statement = connection.prepareStatement(sql);
				statement.setString(1, userId);
		        rs = statement.executeQuery();
		        List<RolesVo> vec_roles = new ArrayList<>();
				List<String> roles = new ArrayList<>();
		        // Each role goes into two lists: a full RolesVo and its bare name, kept in the
		        // same order.
		        while(rs.next()){
			        RolesVo roleVo = new RolesVo();
			        roleVo.setRoleId(rs.getString("ROLE_ID"));
			        roleVo.setRoleName(rs.getString("ROLE_NAME"));
			        roleVo.setRoleDescr(rs.getString("ROLE_DESCR"));
			        vec_roles.add(roleVo);
					roles.add(rs.getString("ROLE_NAME"));
		        }
				if(vo != null){
					vo.setRolesVo(vec_roles);
					vo.setRoles(roles);
				}
		       
			} catch(SQLException sqe){
				  logger.log(Priority.ERROR ,ApplicationUtil.escapeJava("Exception Occured in method getUserDetailsByUserId during Getting user details  with userId : "+userId),sqe);
				  throw new DaoException("Exception in method getUserDetailsByUserId during getting user details  with userId"+userId);
			}finally
			{
				ADSConnectionPool.release(rs, statement, connection);
			}
			return vo;
	 }
		
		// Method to load all LOGIN and LOGOUT user activities from different users or particular user wise based on inputs
		public List loadUsersActivityList(String userId, Map columnSearchFilters) {
			ResultSet rs = null;
			Connection connection = null;
			PreparedStatement statement = null;
			List<Map> userActivityList = new ArrayList<>();
			String loadUserActivityListQuery = null;
			// Holds the date values in the order their placeholders are appended to the query.
			List<String> dateFilters = new ArrayList<>();
			try {
				connection = ADSConnectionPool.getConnection();
				// -1 selects activities of every user. Any other value selects one user's
				// activities and needs an extra user-id placeholder.
				if ("-1".equalsIgnoreCase(userId)) {					
					loadUserActivityListQuery= SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.loaduseractivtieslist");
					// Filters apply only when the map is non-empty. An empty fromDate gives an
					// upper bound only, an empty toDate gives a lower bound only, and otherwise
					// both bounds apply. A missing key is not equal to the empty string, so it
					// falls into the range branch.
					if (columnSearchFilters.size() > 0) {
						if ("".equals(columnSearchFilters.get("fromDate"))) {  //Load activities up to given date
							// Appended with where here, and with and in the per-user branch below.
							loadUserActivityListQuery += " where LOGIN_TIME <= ?";
							dateFilters.add(String.valueOf(columnSearchFilters.get("toDate")));
						} else if("".equals(columnSearchFilters.get("toDate"))) {  //load activities from the given date
							loadUserActivityListQuery += " where LOGIN_TIME >= ?";
							dateFilters.add(String.valueOf(columnSearchFilters.get("fromDate")));
						} else{   //Load activities fro the given date range
							loadUserActivityListQuery += " where LOGIN_TIME >= ? and LOGIN_TIME <= ?";
							dateFilters.add(String.valueOf(columnSearchFilters.get("fromDate")));
							dateFilters.add(String.valueOf(columnSearchFilters.get("toDate")));
						} 
					}
					// The ordering is added after any filter, so the newest logins come first.
					loadUserActivityListQuery += " order by LOGIN_TIME desc";
					statement = connection.prepareStatement(loadUserActivityListQuery);
				} else {
					loadUserActivityListQuery= SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.loaduseractivtieslistbyuser");
					if (columnSearchFilters.size() > 0) {
						if ("".equals(columnSearchFilters.get("fromDate"))) {   //Load activities up to given date
							loadUserActivityListQuery += " and LOGIN_TIME <= ?";
							dateFilters.add(String.valueOf(columnSearchFilters.get("toDate")));
						} else if ("".equals(columnSearchFilters.get("toDate"))) {  //load activities from the given date
							loadUserActivityListQuery += " and LOGIN_TIME >= ?";
							dateFilters.add(String.valueOf(columnSearchFilters.get("fromDate")));
						} else{   //Load activities fro the given date range
							loadUserActivityListQuery += " and LOGIN_TIME >= ? and LOGIN_TIME <= ?";
							dateFilters.add(String.valueOf(columnSearchFilters.get("fromDate")));
							dateFilters.add(String.valueOf(columnSearchFilters.get("toDate")));
						}
					}
					loadUserActivityListQuery += " order by LOGIN_TIME desc";
					statement = connection.prepareStatement(loadUserActivityListQuery);
					// Placeholder 5 is the user id in the per-user query, so its date filters
					// start at 6.
					statement.setString(5, userId);
				}				

				// Placeholders 1 to 4 are shared by both queries: the user object type and the
				// Login history type id, then the object type again and the Logout type id.
				statement.setString(1, AMMObjectTypes.ADS_USER_ID);
				statement.setInt(2, ApplicationUtil.historyType.get("Login"));
				statement.setString(3, AMMObjectTypes.ADS_USER_ID);
				statement.setInt(4, ApplicationUtil.historyType.get("Logout"));
				// date filter parameters follow the fixed parameters of the base query
				int paramIndex = "-1".equalsIgnoreCase(userId) ? 5 : 6;
				// Example: all users with both dates binds parameters 5 and 6, and one user with
				// only toDate binds parameter 6.
				for (String dateFilter : dateFilters) {
					statement.setString(paramIndex++, dateFilter);
				}
				rs = statement.executeQuery();
				while (rs.next()) {
					Map<String, Object>  userActivityDateMap = new LinkedHashMap<>();
					String userID = rs.getString("USER_ID");
					String objectId = rs.getString("OBJECTID");
					String objectTypeId = rs.getString("OBJECTTYPEID");
					String historyDesc = rs.getString("HISTORYDESC");
					Timestamp loginTimeStamp = rs.getTimestamp("LOGIN_TIME");
					Timestamp logoutTimeStamp = rs.getTimestamp("LOGOUT_TIME");
					int logoutId = rs.getInt("LOGOUT_HISTORYID");
					int loginId = rs.getInt("LOGIN_HISTORYID");

					userActivityDateMap.put("USER_ID", userID);
					userActivityDateMap.put("USER_FULL_NAME", rs.getString("USER_FULL_NAME"));
					userActivityDateMap.put("OBJECTID",objectId);
					userActivityDateMap.put("OBJECTTYPEID",objectTypeId);
					userActivityDateMap.put("HISTORYDESC",historyDesc);
					userActivityDateMap.put("LOGIN_TIME",loginTimeStamp);
					// A missing logout time is stored as an empty string, so this map value is
					// either a Timestamp or a String.
					userActivityDateMap.put("LOGOUT_TIME",logoutTimeStamp==null?"":logoutTimeStamp);
					userActivityDateMap.put("LOGIN_HISTORYID",loginId);
					userActivityDateMap.put("LOGOUT_HISTORYID",logoutId);
					
					//Account status is only included when listing all users
					if("-1".equalsIgnoreCase(userId)){
						String accountStatus = rs.getString("ACCOUNT_STATUS");
						APIConstants.UserAccountStatus status = APIConstants.UserAccountStatus.getUserAccountStatus(accountStatus);
						// Stores the display text of the account status, or an empty string when
						// the status is not recognised.
						userActivityDateMap.put("ACCOUNT_STATUS",(status!=null)?status.getDisplayAccountStatus():"");
					}
					userActivityList.add(userActivityDateMap);
				}
			} catch (SQLException sqe) {
				logger.log(Priority.ERROR ,"Exception Occured in method loadUsersActivityList",sqe);
				throw new DaoException("Exception Occured in method loadUsersActivityList "+sqe.getMessage());
			}finally{
				ADSConnectionPool.release(rs, statement, connection);
			}
			return userActivityList;
		}	
		
		public RequestStatus deleteUsersHistory(List<String> historyIds) {
			Connection conn = null;
			PreparedStatement pstmt = null;
			RequestStatus requestStatus = new RequestStatus();
			String deleteSelectedHistoryQuery = null;
			try {
				conn = ADSConnectionPool.getConnection();
				// A non-empty list deletes only those ids. An empty list deletes all Login and
				// Logout history for user objects.
				if (historyIds.size() > 0) {
					
					// Builds one ? per id; for example, three ids give ?,?,? which replaces
					// %HISTORYIDS% in the stored query. The ids are then bound as values rather
					// than spliced into the SQL text.
					String placeholders = String.join(",", Collections.nCopies(historyIds.size(), "?"));
					
					deleteSelectedHistoryQuery = SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.deleteusershistory");
					deleteSelectedHistoryQuery = deleteSelectedHistoryQuery.replace("%HISTORYIDS%", placeholders);
					pstmt = conn.prepareStatement(deleteSelectedHistoryQuery);
					for (int index = 0; index < historyIds.size(); index++) {
						String historyId = historyIds.get(index);
						// Ids are bound as text with every space removed, so "12 3" becomes "123".
						// A null id is bound as the text null.
						pstmt.setString(index + 1, historyId == null ? "null" : historyId.replaceAll(" ", ""));
					}
				} else {					
					deleteSelectedHistoryQuery = SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.deleteallusershistory");
					pstmt = conn.prepareStatement(deleteSelectedHistoryQuery);
					pstmt.setString(1, AMMObjectTypes.ADS_USER_ID);
					pstmt.setInt(2, ApplicationUtil.historyType.get("Login"));
					pstmt.setInt(3, ApplicationUtil.historyType.get("Logout"));
				}
				int count = pstmt.executeUpdate();
				// Only a positive count sets success. Zero rows, like an SQL failure, leaves the
				// status as constructed, with no description.
				if (count > 0) {
					requestStatus.setRequestSuccess(true);
					requestStatus.setStatusDescription("Users history deleted success fully");
				}
			} catch (SQLException sqe) {
				// The SQLException is logged and not rethrown, so the caller sees only the unset
				// status.
				logger.log(Priority.ERROR, ApplicationUtil.escapeJava("Exception Occured in deleteUsersHistory method" + sqe.getMessage()));
			} finally {
				ADSConnectionPool.release(null, pstmt, conn);
			}
			return requestStatus;
		}
		
	/**
	 * Loads one page of user history rows, or every matching row for an Excel export, and fills
	 * each UserActivityHistory with browser details parsed from that row's JSON description. For a
	 * page request it also calls getUsersActivityHistoryCount with the same filters, which borrows
	 * a second connection while this one is still open.
	 */
	public AppSearchResponse<UserActivityHistory> getUsersActivityHistory(
			UsersActivityHistorySearchRequest usersActivityHistorySearchRequest) {
		ResultSet results = null;
		Connection conn = null;
		PreparedStatement pstmnt = null;
		AppSearchResponse<UserActivityHistory> response = null;
		try {
			CommonDao cd = new CommonDao();
			List<UserActivityHistory> historyList = new ArrayList<>();
			response = new AppSearchResponse<>();
			conn = ADSConnectionPool.getConnection();
			int paramIndex = 0;
			List<Object> values = new ArrayList<>();
			// Default row range when the request gives none
			long fromRowIndex = 0;
			long toRowIndex = 25;
			//Check if it is the excel export request
			String getUsersActivityHistoryInfoQuery = usersActivityHistorySearchRequest.isExcelExport()
					? SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.exportusersactivityhistory")
					: SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.getusersactivityhistory");
			// The export query takes no row-range placeholders and the paged one does. Both carry
			// a %SEARCHCRITERIA% marker that is replaced below.
			String searchCriteriaQuery = "";
			if (!Objects.isNull(usersActivityHistorySearchRequest)) {
				// All history types are joined with commas into one string, which is bound as the
				// first placeholder.
				String historyTypes = String.join(",", usersActivityHistorySearchRequest.getHistoryTypes());
				// The request's indexes replace the 0 and 25 defaults whenever a request is given.
				fromRowIndex = usersActivityHistorySearchRequest.getFromIndex();
				toRowIndex = usersActivityHistorySearchRequest.getToIndex();
				values.add(historyTypes);
				/*
				 * 1.Need to check from Date and toDate filters values if provided, then range search of data based on date condition
				 * 2. From are provided only then search for data till today
				 * 3. If only toDate parameter is provided, then search for data from begining to toDate provided
				 */
				if (!Objects.isNull(usersActivityHistorySearchRequest.getFromDate()) && !Objects.isNull(usersActivityHistorySearchRequest.getToDate())){
					// Filter clauses are appended as text with ? placeholders, and their values
					// are added to values in the same order, so text and parameters stay aligned.
					searchCriteriaQuery += " AND RH.HISTORYDATESTAMP BETWEEN ? AND ? ";
					values.add(CommonDao.getSearchValueFromDate(usersActivityHistorySearchRequest.getFromDate()));
					values.add(CommonDao.getSearchValueFromDate(usersActivityHistorySearchRequest.getToDate()));
				}else if (!Objects.isNull(usersActivityHistorySearchRequest.getFromDate())) {
					searchCriteriaQuery += " AND RH.HISTORYDATESTAMP >= ? ";
					values.add(CommonDao.getSearchValueFromDate(usersActivityHistorySearchRequest.getFromDate()));
				} else if (!Objects.isNull(usersActivityHistorySearchRequest.getToDate())) {
					searchCriteriaQuery += " AND RH.HISTORYDATESTAMP <= ? ";
					values.add(CommonDao.getSearchValueFromDate(usersActivityHistorySearchRequest.getToDate()));
				}
				
				//Add range values only when non excel export operation performed
				if(!usersActivityHistorySearchRequest.isExcelExport()){
					//Add row index
					values.add(fromRowIndex);
					// The row range comes after any date values, matching the placeholders at the
					// end of the paged query. Example with both dates on a page request: 1 types,
					// 2 from date, 3 to date, 4 from index, 5 to index.
					values.add(toRowIndex);
				}
			}
			// When no date filter applies, the marker is replaced by an empty string.
			getUsersActivityHistoryInfoQuery = getUsersActivityHistoryInfoQuery.replace("%SEARCHCRITERIA%", searchCriteriaQuery);
			pstmnt = conn.prepareStatement(getUsersActivityHistoryInfoQuery);
			if (!values.isEmpty()) {
				for (Object obj : values) {
					// setObject lets the driver pick the SQL type of each value: the types string,
					// whatever getSearchValueFromDate returned, and the long indexes.
					paramIndex++;
					pstmnt.setObject(paramIndex, obj);
				}
			}
			results = pstmnt.executeQuery();
			while (results.next()) {
				UserActivityHistory historyItem = new UserActivityHistory();
				historyItem.setObjectIndex(results.getLong("ROW_INDEX"));
				historyItem.setHistoryId(results.getLong("HISTORYID"));
				historyItem.setHistoryTypeId(results.getInt("HISTORYTYPEID"));
				historyItem.setHistoryType(results.getString("HISTORYTYPENAME"));
				historyItem.setHistoryDescription(results.getString("HISTORYDESC"));
				historyItem.setObjectId(results.getInt("OBJECTID"));
				historyItem.setObjectTypeId(results.getInt("OBJECTTYPEID"));
				historyItem.setHistoryLoggedBy(results.getString("HISTORY_BY"));
				historyItem.setHistoryLoggedOn(CommonDao.getDateString(results.getTimestamp("HISTORYDATESTAMP")));
				historyItem.setUserId(results.getString("USER_ID"));
				historyItem.setUserFullName(results.getString("USER_FULL_NAME"));
				historyItem.setRoleName(results.getString("ROLE_NAME"));
				try {
					// BrowserDescriptionTypeReference tells Jackson to read the description into a
					// string map. Missing keys fall back to empty strings below.
					Map<String, String> browserDescriptionMap = (Map<String, String>) jsonMapper.readValue(historyItem.getHistoryDescription(), new BrowserDescriptionTypeReference(this));
					historyItem.setBrowserName(browserDescriptionMap.getOrDefault("BrowserName", ""));
					historyItem.setIpAddress(browserDescriptionMap.getOrDefault("IPAddress", ""));
					historyItem.setBrowserVersion(browserDescriptionMap.getOrDefault("BrowserVersion", ""));
					historyItem.setOsName(browserDescriptionMap.getOrDefault("OSName", ""));
					// For invalid-login rows, the user id comes from the UserId key in the JSON
					// and replaces the USER_ID column.
					if ("INVALID USER LOGIN".equalsIgnoreCase(historyItem.getHistoryType())) {
						historyItem.setUserId(browserDescriptionMap.getOrDefault("UserId", ""));
					}
				} catch (IOException e) {
					// A description that is not valid JSON only loses its browser fields; the row
					// is still returned.
					logger.error("Exception Occured while parsing browser description historyId: "+historyItem.getHistoryId(), e);
				}
				historyList.add(historyItem);
			}
			response.setData(historyList);
			// The range echoed back is the one actually used, whether it came from the request or
			// from the 0 to 25 default.
			response.setFromRowIndex(fromRowIndex);
			response.setToRowIndex(toRowIndex);
			
			//Total count is not needed for an export request
			if(!usersActivityHistorySearchRequest.isExcelExport()){
				// A count failure does not fail this call, because getUsersActivityHistoryCount
				// logs the error and returns 0.
				response.setTotalCount(getUsersActivityHistoryCount(usersActivityHistorySearchRequest));
			}
		} catch (SQLException sqe) {
			logger.log(Priority.ERROR, "Exception Occured in method getUsersActivityHistory", sqe);
			throw new DaoException("Exception Occured in method getUsersActivityHistory "+sqe.getMessage());
		} finally {
			ADSConnectionPool.release(results, pstmnt, conn);
		}
		return response;
	}
	
	/**
	 * Counts the rows getUsersActivityHistory would match, building the same types and date
	 * parameters but no row range. Its filter code repeats the code above, so both must change
	 * together for totals and pages to agree.
	 */
	public long getUsersActivityHistoryCount(UsersActivityHistorySearchRequest usersActivityHistorySearchRequest) {
		ResultSet results = null;
		Connection conn = null;
		PreparedStatement pstmnt = null;
		long totalRecordsCount = 0;
		try {
			int paramIndex = 0;
			List<Object> values = new ArrayList<>();
			conn = ADSConnectionPool.getConnection();
			String getUsersActivityHistoryCountQuery = SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.getusersactivityhistorycount");
			String searchCriteriaQuery = "";
			if (!Objects.isNull(usersActivityHistorySearchRequest)) {
				values.add(String.join(",", usersActivityHistorySearchRequest.getHistoryTypes()));
				/*
				 * 1.Need to check from Date and toDate filters values if provided, then range search of data based on date condition
				 * 2. From are provided only then search for data till today
				 * 3. If only toDate parameter is provided, then search for data from begining to toDate provided
				 */
				if (!Objects.isNull(usersActivityHistorySearchRequest.getFromDate()) && !Objects.isNull(usersActivityHistorySearchRequest.getToDate())){
					searchCriteriaQuery += " AND RH.HISTORYDATESTAMP BETWEEN ? AND ? ";
					values.add(CommonDao.getSearchValueFromDate(usersActivityHistorySearchRequest.getFromDate()));
					values.add(CommonDao.getSearchValueFromDate(usersActivityHistorySearchRequest.getToDate()));
				}else if (!Objects.isNull(usersActivityHistorySearchRequest.getFromDate())) {
					searchCriteriaQuery += " AND RH.HISTORYDATESTAMP >= ? ";
					values.add(CommonDao.getSearchValueFromDate(usersActivityHistorySearchRequest.getFromDate()));
				} else if (!Objects.isNull(usersActivityHistorySearchRequest.getToDate())) {
					searchCriteriaQuery += " AND RH.HISTORYDATESTAMP <= ? ";
					values.add(CommonDao.getSearchValueFromDate(usersActivityHistorySearchRequest.getToDate()));
				}	
			}
			getUsersActivityHistoryCountQuery = getUsersActivityHistoryCountQuery.replace("%SEARCHCRITERIA%", searchCriteriaQuery);
			pstmnt = conn.prepareStatement(getUsersActivityHistoryCountQuery);
			if (!values.isEmpty()) {
				for (Object obj : values) {
					paramIndex++;
					pstmnt.setObject(paramIndex, obj);
				}
			}
			results = pstmnt.executeQuery();
			if (results.next()) {
				// SQL failures are logged and the count stays 0, so a total of 0 can mean an error
				// as well as no rows.
				totalRecordsCount = results.getLong("ROW_COUNT");
			}
		} catch (SQLException sqe) {
			logger.log(Priority.ERROR, "Exception Occured in method getUsersActivityHistoryCount", sqe);
		} finally {
			ADSConnectionPool.release(results, pstmnt, conn);
		}
		return totalRecordsCount;
	}
	
	/*
	 * Updates the account status of the given users to the selected status type
	 */
	
	public RequestStatus updateUsersAccountStatus(APIConstants.UserAccountStatus aStatus,List<String> userIdsList) {
		Connection conn = null;
		PreparedStatement pstmn = null;
		int updatedRecordsCount = 0;
		RequestStatus status = new RequestStatus();
		try{
			conn = ADSConnectionPool.getConnection();
			String query = SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.updateusersaccountstatus");
			pstmn = conn.prepareStatement(query);
			// Runs one executeUpdate per id on the same prepared statement and adds up the row
			// counts. Ids that match nothing add 0; for example, 3 ids of which 2 exist give a
			// total of 2.
			for(int index=0;index<userIdsList.size();index++){
				pstmn.setString(1, aStatus.getValue());
				pstmn.setString(2, userIdsList.get(index));
				updatedRecordsCount += pstmn.executeUpdate();
			}
			// A total of 0, whether from an empty list or from ids that match no user, still
			// reports success with the empty-list message.
			if(updatedRecordsCount>0){
				status.setRequestSuccess(true);
				status.setStatusDescription("Users Account-Status updated successfully");
			} else{
				status.setRequestSuccess(true);
				status.setStatusDescription("Users are not updated with new Account-Status. Empty User list is provided.");
			}
		}catch(SQLException sqe){
			logger.log(Priority.ERROR ,ApplicationUtil.escapeJava("Exception Occured in updateUsersAccountStatus method" + sqe.getMessage()));
			// Only an SQL failure reports requestSuccess false. Updates made before the failure
			// are not undone by this method.
			status.setRequestSuccess(false);
			status.setStatusDescription("Failed to update Users with new Account-Status.");
		}finally{
			ADSConnectionPool.release(null, pstmn, conn);
		}
		return status;
	}
	
	public UserVo getExternalUserAndUserStatus(String loggedInUser) {
		UserVo user = null;
		Connection connection = null;
		PreparedStatement stmnt = null;
		ResultSet results = null;
		try{
			connection = ADSConnectionPool.getConnection();
			stmnt = connection.prepareStatement(SqlResourceLoader.getSql("com.brivonix.resourcemanager.dao.userdao.getexternaluseranduserstatus"));
			stmnt.setString(1, loggedInUser);
			results = stmnt.executeQuery();
			// Returns null when no row is found. Otherwise the UserVo has only the external type
			// and the account status set, and the status is null when getUserAccountStatus does
			// not recognise the stored value.
			if (results.next()) {
				user = new UserVo();
				user.setExternalUser(results.getString("EXTERNAL_USER"));
				user.setAccountStatus(APIConstants.UserAccountStatus.getUserAccountStatus(results.getString("ACCOUNT_STATUS")));
			}
		}catch(Exception x){
			// Every exception, including a failure to borrow the connection, is logged and wrapped
			// in DaoException.
			logger.log(Priority.ERROR, "Exception Occured during the method getExternalUser", x);
			throw new DaoException("Exception Occured during the method getExternalUser "+x.getMessage());
		} finally{
			ADSConnectionPool.release(results, stmnt, connection);
		}
		return user;
	}
}
