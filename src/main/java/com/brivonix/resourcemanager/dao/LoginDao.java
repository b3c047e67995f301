/*
 * Static data-access helpers over the USERS table and role tables. Each method takes its own
 * pooled connection and hands it back through ADSConnectionPool.release in a finally block. Login
 * validation decrypts the stored password, compares it with the given one and, on a match,
 * collects the user's default role and assigned role names. The other methods read a user's name
 * or decrypted password, look users up by e-mail, store a newly encrypted password, and create or
 * synchronise an externally sourced user together with its role assignments. No state is shared
 * between calls apart from the logger.
 */
package com.brivonix.resourcemanager.dao;

import com.zalnorex.mm.util.CryptoLibrary;
import com.brivonix.exceptions.DaoException;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.resourcemanager.vo.UserVo;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

import unnamed.DataAccess;
import unnamed.SqlResourceLoader;

/**
 * Implements DataAccess, yet every member here is static, so callers use the class directly
 * without an instance.
 */
public class LoginDao implements DataAccess {

	private static final Logger logger = Logger.getLogger(LoginDao.class);

	/**
	 * This method uses arguments to validate a user account information in the repository
	 * it returns the role names of the User with
	 * matching Id and Password
	 * @param String: User Id
	 * @param String: Password
	 * @return List: Default role and assigned role names of the user
	 * @exception DaoException: When unable to connect to Database
	*/
	@SneakyThrows
	public static List validateUser(String userEmailAddress, String password) {
		Connection connection = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// Stays an empty string when no USERS row matches the id.
		String userPwd = "";
		CryptoLibrary cryptoLibrary = new CryptoLibrary();
		List aList = new ArrayList();
		String usr = userEmailAddress;
		
		try {
			connection = ADSConnectionPool.getConnection();
			// A missing connection is logged with a localized message for this user and raised as
			// DaoException, which @SneakyThrows lets leave without a throws clause; the finally
			// block still runs.
			if (connection == null) {
				logger.log(Priority.ERROR,ApplicationUtil.escapeJava(LanguageUtil.getLangPropertyForUser(usr,"com.ads.mm.stb.alert.nottogetconn")));
				throw new DaoException(LanguageUtil.getLangPropertyForUser(usr,"com.ads.mm.stb.alert.nottoconndb"));
			}
			stmt = connection.prepareStatement("select USER_PASSWORD from USERS where USER_ID=?");
			stmt.setString(1, usr);			
			rs = stmt.executeQuery();
			// Only the first row is read, since the lookup is by a single user id.
			if (rs.next()) {
				userPwd = rs.getString("USER_PASSWORD");				
			}
			// The stored value is encrypted, so it is decrypted and compared with the plain
			// password; on a mismatch both role queries are skipped and the empty list is
			// returned.
			String pwd = cryptoLibrary.decrypt(userPwd);
			if (pwd.equals(password)) {
				StringBuilder query = new StringBuilder();
				query.append(
					"select ASSIGNED_ROLE from PROJECT_RESOURCES  where ROLE_ID  order by ASSIGNED_ROLE desc in (select ur.ROLE_ID from  USER_ASSIGNED_ROLES ur, USERS u where u.USER_ID= ur.USER_ID and u.USER_ID='")
						.append(usr).append("' and  u.USER_PASSWORD='").append(userPwd).append("')")
					.append(" and USER_ID = '").append(usr).append("'");
				String defaultRoleQuery = "select DEFAULT_ROLE from USERS where USER_ID= ?  and  USER_PASSWORD=?  order by DEFAULT_ROLE";
				String assignedRolesQuery = "select distinct r.ROLE_NAME ROLE_NAME from SECURITY_ROLES r where ROLE_ID in(select ROLE_ID from USER_ASSIGNED_ROLES where USER_ID=? ) order by r.ROLE_NAME ";
				// The first statement and result set are released before stmt and rs are
				// reassigned, because the finally block releases only the last ones.
				ADSConnectionPool.release(rs, stmt);
				stmt = connection.prepareStatement(defaultRoleQuery);
				stmt.setString(1,usr);	
				// The stored encrypted password, not the plain one, is bound here, so it matches
				// the USER_PASSWORD column as stored.
				stmt.setString(2,userPwd);			
				rs = stmt.executeQuery();
				// Default roles come first in the list; each value is trimmed, and null or blank
				// values are dropped.
				while (rs.next()) {
					String role = rs.getString("DEFAULT_ROLE");
					if (role != null) role = role.trim();
					if (role != null && !role.isEmpty()) aList.add(role);								
				}
				
				ADSConnectionPool.release(rs, stmt);
				stmt = connection.prepareStatement(assignedRolesQuery);
				stmt.setString(1,usr);				
				rs = stmt.executeQuery();
				// Assigned role names follow, sorted by name; the list is not de-duplicated, so a
				// name already added as a default role can appear again.
				while (rs.next()) {
					String role = rs.getString("ROLE_NAME");
					if (role != null) role = role.trim();
					if (role != null && !role.isEmpty()) aList.add(role);								
				}
			}
		} catch(SQLException e) {
			// SQL errors are logged and not rethrown, so the caller gets whatever roles were
			// collected so far, possibly none.
			logger.log(Priority.ERROR,ApplicationUtil.escapeJava(LanguageUtil.getLangPropertyForUser(usr,"com.ads.mm.stb.alert.exceoccurduringvalid"))+e.getMessage());
		} finally {
			ADSConnectionPool.release(rs, stmt, connection);
		}

		// An empty list covers an unknown user, a wrong password and a failed query alike.
		return aList;
	}

	 /**
	  * This retrieves User Name for a Valid User Id
	  * from the Database.
	  * @param String: userId User Id of a valid user of the system
	  * @return String: User Name, or null when it cannot be read
	  */
	public static String getUserNameById(String userId) {

		// Remains null when no row matches or any exception occurs, since every exception is
		// caught and logged.
		String userName = null;

		Connection connection = null;

		PreparedStatement pstmt = null;

		ResultSet rs = null;

		try {

			connection = ADSConnectionPool.getConnection();
			pstmt = connection.prepareStatement("SELECT USER_FULL_NAME FROM USERS WHERE USER_ID = ?");

			pstmt.setString(1, userId);
			rs = pstmt.executeQuery();

			if (rs.next()) {

				userName = rs.getString("USER_FULL_NAME");
			}
		} catch(Exception e) {
			logger.log(Priority.ERROR, ApplicationUtil.escapeJava("Exception occured during method getUserNameById for userId: "+userId), e);
		} finally {
			ADSConnectionPool.release(rs, pstmt, connection);
		}

		return userName;
	}

	/**
	 * This method returns the users registered with the given e-mail address,
	 * together with their decrypted passwords.
	 *
	 * @param: String: The e-mail address of the users
	 * @return ArrayList: List of UserVo entries
	 */

	@SneakyThrows
	public static ArrayList getPassword(String email) {
		
		Connection connection = null;
		PreparedStatement stmt = null;
		ResultSet resultSet = null;
		// Holds one UserVo per USERS row with this address; several user ids may share an address,
		// and an unknown address gives an empty list.
		ArrayList userList = new ArrayList();
		CryptoLibrary cryptoLib = new CryptoLibrary();

		try {
			
			connection = ADSConnectionPool.getConnection();
			if (connection == null) {
				logger.log(Priority.ERROR,"Unable to get connection");
				throw new DaoException("Unable to get connection");
			}
			stmt = connection.prepareStatement("select  USER_ID,USER_PASSWORD,USER_EMAIL_ADDR,DEFAULT_ROLE from USERS where USER_EMAIL_ADDR=? ");
			stmt.setString(1,email);
			resultSet = stmt.executeQuery();
			
			while (resultSet.next()) {
				UserVo objUserVo = new UserVo();
				// The stored password is decrypted before it is placed in the value object as its
				// secret code.
				objUserVo.setUserSecretCode(cryptoLib.decrypt(resultSet.getString("USER_PASSWORD")));
				objUserVo.setUserEmailAddr(resultSet.getString("USER_EMAIL_ADDR"));
				objUserVo.setUserId(resultSet.getString("USER_ID"));
				objUserVo.setRoleId(resultSet.getString("DEFAULT_ROLE"));					
				userList.add(objUserVo);
			}
		} catch(SQLException e) {
			logger.log(Priority.ERROR,new StringBuilder().append("com.ads.mm.stb.alert.exceoccurduringvalid").append(e.getMessage()).toString());
			// SQL errors are wrapped in DaoException, and any other exception is logged and
			// rethrown unchanged, so this method never returns a partial list.
			throw new DaoException("Exception occured in Method getPassword " + e.getMessage());
		} catch(Exception exception) {
			logger.log(Priority.ERROR, "Exception occured in Method getPassword", exception);
			throw exception;
		} finally {
			ADSConnectionPool.release(resultSet, stmt, connection);
		}
		// the collected list is returned when the lookup succeeds
		return userList;
	}

	/**
	 * Returns the decrypted password of the given user.
	 *
	 * @param userId the user id
	 * @return the existing password, or an empty string on error
	 */
	public static String getExistingPassword(String userId) {
		Connection connection = null;
		PreparedStatement stmt = null;
		ResultSet resultSet = null;
		CryptoLibrary cryptoLib = new CryptoLibrary();
		// Stays null when no row matches the user id, and that null is what gets passed to
		// decrypt.
		String password = null;

		try {
			connection = ADSConnectionPool.getConnection();
			stmt = connection.prepareStatement("select USER_PASSWORD from USERS where USER_ID=?");

			stmt.setString(1, userId);
			resultSet = stmt.executeQuery();

			if (resultSet.next()) {
				password = resultSet.getString("USER_PASSWORD");
			}

			// Returning inside try still runs the finally release; any exception, including one
			// from decrypt, yields an empty string instead.
			return cryptoLib.decrypt(password);
		} catch (Exception exception) {
			logger.log(Priority.ERROR, new StringBuilder().append("Exception occured in Method getExistingPassword").append(exception.getMessage()).toString(), exception);
			return "";

		} finally {
			ADSConnectionPool.release(resultSet, stmt, connection);

		}
	}

	/**
	 * Stores the encrypted new password of the given user.
	 *
	 * @param password the new password
	 * @param userId the user id
	 * @return true when the password was stored
	 */
	public static boolean changePassword(String password, String userId) {

		Connection connection = null;
		PreparedStatement stmt = null;
		CryptoLibrary cryptoLibrary = new CryptoLibrary();

		try {

			connection = ADSConnectionPool.getConnection();
			stmt = connection.prepareStatement("UPDATE USERS SET USER_PASSWORD=? WHERE USER_ID = ?");
			// The password is encrypted with the same CryptoLibrary whose decrypt the read methods
			// here use.
			stmt.setString(1, cryptoLibrary.encrypt(password));
			stmt.setString(2, userId);
			int returnValue = stmt.executeUpdate();

			// Zero updated rows means no USERS row has this id, which is reported as false, just
			// like an exception.
			if (returnValue <= 0) {
				return false;

			}
		} catch (Exception exception) {
			logger.log(Priority.ERROR, new StringBuilder().append("Exception occured in Method changePassword").append(exception.getMessage()).toString(), exception);
			return false;

		} finally {

			// No result set was opened, so null is passed in its place.
			ADSConnectionPool.release(null, stmt, connection);
		}

		return true;
	}

	@SneakyThrows
	public static String addExternalUser(UserDetails user) {
			
			Connection connection = null;
			PreparedStatement stmt = null;
			PreparedStatement stmt4 = null;
			PreparedStatement stmt3 = null;
			PreparedStatement stmt5 = null;
			ResultSet resultSet = null;
			boolean updateFlag = false;
			String ldapFlag = "";
		 
		try {
			connection = ADSConnectionPool.getConnection();
			String userId = user.getUserId();
			String userFullName = user.getUserFullName();
			// A null or blank full name is replaced by the user id, on both the object and the
			// local copy.
			if(userFullName==null || StringUtils.isEmpty(userFullName.trim())) {				
				user.setUserFullName(userId);
				userFullName = user.getUserFullName();
			}
			// A single space stays the default role when none of the given roles is known.
			String defaultRole = " ";
			List roles = user.getRoles();	
			String userEmailAddress = user.getUserEmailAddress();
				
			List<String> toAdd = new ArrayList<String>();
			HashSet<String> toRemove = new HashSet<String>();
			
			Timestamp lastModifiedDate = CommonDao.getDateTime();
			// upper-cased role name -> role id
			HashMap<String,String> roleIDMap = new HashMap<String, String>();
			
			String autogenSql= SqlResourceLoader.loadSql("com.brivonix.resourcemanager.dao.userdao.sltuserswhruid");
			stmt = connection.prepareStatement(autogenSql);
			stmt.setString(1,userId);			
			resultSet=stmt.executeQuery();
   			// A matching row switches to the update path and keeps its EXTERNAL_USER value for the
   			// user-count check below.
   			if(resultSet.next()) {
   				updateFlag=true;
   				ldapFlag = resultSet.getString("EXTERNAL_USER");	
   			}
   			ADSConnectionPool.release(resultSet,stmt);	
   		
   			
   			String autogenSql2=SqlResourceLoader.loadSql("com.brivonix.resourcemanager.dao.rolesdao.sltsecurityrolsorderbyrname");
			stmt = connection.prepareStatement(autogenSql2);
			
			resultSet=stmt.executeQuery();
			while(resultSet.next()) {
				String roleId = resultSet.getString("ROLE_ID");
				// Keys are upper-cased so that given role names match regardless of case.
				roleIDMap.put(resultSet.getString("ROLE_NAME").toUpperCase(),roleId);	
			}
			ADSConnectionPool.release(resultSet,stmt);
			// the default role becomes the last known role of the user, or "Admin" once Administrator is met
			boolean flag = false;
			// Example: for roles [Viewer, Editor] with both known, the default becomes Editor; for
			// [Viewer, Administrator, Editor] it becomes Viewer, then Admin, and stays Admin.
			// Administrator is tested before the lookup, so it applies even when no such role
			// exists in the table.
			for(int i=0; i<roles.size(); i++) {
				if(flag==false) {
					if(((String)roles.get(i)).equalsIgnoreCase("Administrator")) {
						defaultRole = "Admin";
						flag = true;
					}
					else {
						String id = roleIDMap.get(((String)roles.get(i)).toUpperCase());
						if(id!=null) {
							defaultRole = ((String)roles.get(i));
						}
					}
				}
			}		
			
			if(!updateFlag) {
				String autogenSql4=null;
				// New users are added only while ApplicationUtil.canCreateUser allows it;
				// otherwise "false" is returned before anything is written.
				if(ApplicationUtil.canCreateUser()){
					String autogenSql3=SqlResourceLoader.loadSql("com.brivonix.resourcemanager.dao.userdao.insrtldapusrrolidtousrasgndrls");
					stmt4 = connection.prepareStatement(autogenSql3);
					// Roles not found in the lookup are skipped; this batch is built now but runs
					// only after the user row is inserted.
					for(int i=0; i<roles.size(); i++) {
						String id = roleIDMap.get(((String)roles.get(i)).toUpperCase());
						if(id!=null) {
							stmt4.setString(1,userId);
							stmt4.setString(2,roleIDMap.get(((String)roles.get(i)).toUpperCase()));
							stmt4.addBatch();
						}
					}

					autogenSql4=SqlResourceLoader.loadSql("com.brivonix.resourcemanager.dao.logindao.insrtldapusr");
					stmt3 = connection.prepareStatement(autogenSql4);				
					stmt3.setString(1,userId);						
					stmt3.setString(2,userFullName);	
					stmt3.setString(3,defaultRole);
					stmt3.setString(4," ");
					
					stmt3.setString(5," ");
					
					stmt3.setTimestamp(6,lastModifiedDate);
				
					stmt3.setInt(7,1);
					stmt3.setString(8,userEmailAddress);
					
					// LDAP implimentation
					
					if(user.isUserLdap()){						
						// The source flag is L when isUserLdap, else S when isUserSAML, else D, so
						// LDAP takes precedence when both are true.
						stmt3.setString(9,"L");
					}else if(user.isUserSAML()){
						stmt3.setString(9,"S");
					}else{
						stmt3.setString(9,"D");						
					}
					
					stmt3.executeUpdate();
					
					// The role batch runs only when roles were given, after the user row exists.
					if(roles.size()>0) {
						stmt4.executeBatch();
					}
					
				}else{
				    RequestStatus requestStatus = new RequestStatus();
					requestStatus.setRequestSuccess(false);
					requestStatus.setStatusMessage("New User cannot be created, as you have exceeded the allowed User Count. Please contact your System Administrator");
					return "false";
				}
			} else {
			
					// An existing user whose EXTERNAL_USER value is N faces the same user-count
					// check as a new one; any other value skips the check.
					if("N".equals(ldapFlag) && !ApplicationUtil.canCreateUser()) {
						RequestStatus requestStatus = new RequestStatus();
						requestStatus.setRequestSuccess(false);
						requestStatus.setStatusMessage("New User cannot be created, as you have exceeded the allowed User Count. Please contact your System Administrator");
						return "false";
					}
				
				
				ADSConnectionPool.release(resultSet,stmt);
				// Collects the role ids currently assigned to the user, as stored.
				List<String> existingRolesLDAP = new ArrayList<String>();
				String autogeneratedSqL3=SqlResourceLoader.loadSql("com.brivonix.resourcemanager.dao.logindao.sltuserfrmusrasgndroles");
				stmt = connection.prepareStatement(autogeneratedSqL3);
				stmt.setString(1,userId);			
				resultSet=stmt.executeQuery();
 				while(resultSet.next()) {
	 				existingRolesLDAP.add(resultSet.getString("ROLE_ID"));	 				
	 			}						
				
				
				
				// toAdd keeps the given names that are known and not yet assigned; unknown names
				// are ignored.
				for(String roleName : (List<String>)roles) {
	    			if(roleIDMap.get(roleName.toUpperCase())!=null && !existingRolesLDAP.contains(roleIDMap.get(roleName.toUpperCase())))
	    				toAdd.add(roleName);					
				}
				
				
				List<String> rIds = new ArrayList<String>();
				for(String roleName : (List<String>)roles) {
					String id = roleIDMap.get(roleName.toUpperCase());
					if(id!=null)
						rIds.add(id);
				}
				
				// Removals happen only when at least one given role is known, so an empty list, or
				// a list of unknown names only, removes nothing. Example: with {R1,R2} assigned
				// and given roles mapping to {R2,R3}, R1 is removed and R3's name is added.
				if(rIds.size()>0) {
					for(String r : existingRolesLDAP) {
						if(!rIds.contains(r)) {					
							toRemove.add(r);
						}									
					}
				}
				
				String autogeneratedSql = SqlResourceLoader.loadSql("com.brivonix.resourcemanager.dao.rolesdao.deleteprjtasgndusrrls");
				stmt3 = connection.prepareStatement(autogeneratedSql);

				String autogeneratedSql1 = SqlResourceLoader.loadSql("com.brivonix.resourcemanager.dao.rolesdao.deltldpusrasgndrls");
				stmt5 = connection.prepareStatement(autogeneratedSql1);
				
				// Each removed id is deleted through two statements whose parameters come in
				// opposite order: user id then role id for the first, role id then user id for the
				// second.
				for(String id : toRemove) {
					stmt3.setString(1,userId);
					stmt3.setString(2,id);
					stmt3.addBatch();
					
					stmt5.setString(1,id);
					stmt5.setString(2,userId);
					stmt5.addBatch();
					
				}
				// Both delete batches run only when there is something to remove.
				if(toRemove.size() > 0) {
					stmt3.executeBatch();					
					stmt5.executeBatch();
				}
				
 				
				String autogenSql3 = SqlResourceLoader.loadSql("com.brivonix.resourcemanager.dao.userdao.insrtldapusrrolidtousrasgndrls");
				stmt4 = connection.prepareStatement(autogenSql3);
				// Each name in toAdd is matched case-insensitively against the upper-cased keys;
				// since the keys are unique, a name yields at most one insert.
				for(int i=0; i<toAdd.size(); i++) {
					for(String name : roleIDMap.keySet()) {
						if(toAdd.get(i).equalsIgnoreCase(name)) {
							stmt4.setString(1,userId);
							stmt4.setString(2,roleIDMap.get(name));
							stmt4.addBatch();
						}
					}
				}
 				
 				// The delete statement held in stmt5 is released before stmt5 is reused for the
 				// user update.
 				ADSConnectionPool.release(stmt5);
			String autogenSql5 = SqlResourceLoader.loadSql("com.brivonix.resourcemanager.dao.logindao.updateldapusr");
			stmt5 = connection.prepareStatement(autogenSql5);
 				stmt5.setString(1,userFullName);	
 					 	
				stmt5.setString(2,userEmailAddress);
				// The update writes the name, e-mail, default role and source flag, matched on the
				// user id bound last.
				stmt5.setString(3,defaultRole);	
				// LDAP implimentation
				
				if(user.isUserLdap()){					
					stmt5.setString(4,"L");
				}else if(user.isUserSAML()){
					stmt5.setString(4,"S");				
				} else {
					stmt5.setString(4,"D");
				}
				     
				stmt5.setString(5,userId);
				stmt5.executeUpdate();
 				
 				// Role inserts run after the user row update, and only when there is something to
 				// add.
 				if(toAdd.size()>0)
					stmt4.executeBatch();
 				
			}			
		

		} catch(SQLException e) {
			
			// Only SQL errors are caught and wrapped in DaoException; other exceptions pass
			// through unchanged.
			logger.log(Priority.ERROR, "Exception Occured in method addUser during Adding a new User ", e);
			throw new DaoException("Exception Occured in method addUser during Adding a new User "+e.getMessage());
		} finally {
			// Every statement variable is released here, whichever path ran.
			ADSConnectionPool.release(null, stmt3);
			ADSConnectionPool.release(stmt5);
			ADSConnectionPool.release(resultSet, stmt, connection);
			ADSConnectionPool.release(stmt4);

		}
		
		// Success is returned as a string, matching the "false" strings of the user-count checks.
		return "true";		
	}

}
