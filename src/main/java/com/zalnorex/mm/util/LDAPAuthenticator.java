/*
 * Looks users and groups up in LDAP through a shared LdapTemplate, and authenticates through the
 * Spring AuthenticationManager; both come from AMMContextLoader. The password path,
 * getUserDetails(userId, password, fillEmail), authenticates and then turns granted authorities
 * into role names, mapping the configured admin group to "Administrator". The directory path,
 * fillUserDetails, reads bind settings from database.properties and calls searchUser, which splits
 * the user's memberOf values and resolves each CN through findGroupBySID. Both paths keep only
 * roles that PermissionKeyBuilder.findRole knows. UserAttributesMapper turns each search hit into
 * a map that these methods read by fixed keys, and most failures are logged and yield null or an
 * empty list.
 */
package com.zalnorex.mm.util;

import com.brivonix.resourcemanager.vo.RolesVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.logging.Level;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Priority;
import org.springframework.ldap.core.AttributesMapper;
import org.springframework.ldap.core.LdapTemplate;
import org.springframework.ldap.support.LdapEncoder;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;

import unnamed.CatUtils;
import unnamed.ContentCipher;
import unnamed.ContentDecipher;
import unnamed.DefaultLoginTracker;
import unnamed.PermissionKeyBuilder;

public class LDAPAuthenticator {
	
	/**
	 * The logger is named after CatUtils, so these messages appear under that logger's name.
	 */
	private final static org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(CatUtils.class);

	public void getUserEmailAddress(String bindServerUrl, String bindUser, String bindPassword, String searchBase, String userId, UserDetails usdtls) {
		fillUserNameAndEmail(userId,usdtls);
	}

	/**
	 * Returns the RolesVo objects for the user's CN groups that findGroupBySID resolves; any
	 * failure is logged and gives an empty list.
	 */
	public List<RolesVo> searchUser(String bindServerUrl, String bindUser, String bindPassword, String searchBase, String userName) {

		List<RolesVo> rolesVo=new ArrayList<>();
		try{
		UserDetails usdtls = new UserDetails();

		LdapTemplate ldapTemplate = AMMContextLoader.getLdapTemplate();
		// Makes Spring LDAP ignore PartialResultException, so results found before a referral are
		// still returned.
		ldapTemplate.setIgnorePartialResultException(true);

		// Worked example: attribute "uid" and user "a*b" give "uid=a\2ab", because filterEncode
		// escapes the asterisk.
		String filter = ApplicationUtil.LDAPLoginAttribute+"="+LdapEncoder.filterEncode(userName);
		LinkedList<Map<String, String>> users=null;
		ArrayList<RolesVo> rolesvos = new ArrayList<RolesVo>();
		try {
			users = (LinkedList<Map<String, String>>) ldapTemplate.search("", filter, new UserAttributesMapper());
			// Only the first hit is read; an empty result throws here, and the inner catch leaves
			// rolesvos empty.
			String userRoles = users.get(0).get("rolesText");
			if (StringUtils.isNoneBlank(userRoles)) {
				// Worked example: "CN=Admins,OU=Groups,DC=x," splits into "CN=Admins", "OU=Groups"
				// and "DC=x", with the trailing empty piece dropped, and only the CN entry goes on
				// to findGroupBySID as "Admins".
				List<String> rolesList = Arrays.asList(userRoles.split(","));
				rolesList.forEach((e) -> {
					if (e.contains("=")) {
						String[] rlNm = e.split("=");
						if (rlNm[0].equalsIgnoreCase("CN")) {
							RolesVo vo = findGroupBySID(rlNm[1]);
							if (vo != null) {
								rolesvos.add(vo);
							}
						}
					}
				});
			}
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Error while fetching details"+e);
		}
		// Set even when the search failed, so the caller gets an empty list, not null.
		usdtls.setRolesVo(rolesvos);
		if (!Objects.isNull(users) && !users.isEmpty()) {
			Map<String, String> userObj = users.get(0);
			usdtls.setLoginUserFullName(userObj.get("fullname"));
			usdtls.setUserFullName(userObj.get("fullname"));
			usdtls.setUserEmailAddress(userObj.get("email"));

		} else {
			logger.log(Priority.ERROR, "No user Details found");
		}rolesVo = usdtls.getRolesVo();
		
		}catch(Exception e){
			logger.log(Priority.ERROR, "Error while fetching Role details"+e);
		}
		return rolesVo;
	}
	
	/**
	 * Shared by the user and group searches; a missing attribute maps to null, except rolesText,
	 * which starts as "".
	 */
	class UserAttributesMapper implements AttributesMapper{
		
		@Override
		public Object mapFromAttributes(Attributes at) throws NamingException {
			Map<String, String> map = new HashMap<String, String>();
			String attrname = null;
			String email = null;
			String rolesText = "";
			String cn = null;
			String description = null;
			if (!Objects.isNull(at.get("displayName"))) {
				attrname = (String) at.get("displayName").get();
			}
			if (!Objects.isNull(at.get("mail"))) {
				email = (String) at.get("mail").get();
			}
			if (!Objects.isNull(at.get("memberof"))) {
				NamingEnumeration<?> enumeration = at.get("memberof").getAll();
				while (enumeration.hasMore()) {
					// Each memberOf value gets a trailing comma, so two groups become
					// "CN=A,OU=x,CN=B,OU=y," before the split in searchUser.
					rolesText += enumeration.next().toString() + ",";
				}
			}
			if (!Objects.isNull(at.get("cn"))) {
				cn = (String) at.get("cn").get();
			}
			if (!Objects.isNull(at.get("description"))) {
				description = (String) at.get("description").get();
			}

			map.put("fullname", attrname);
			map.put("email", email);
			map.put("rolesText", rolesText);
			map.put("roleName", cn);
			// The key spelling "roleDecription" must stay the same as the read in findGroupBySID,
			// or descriptions are lost.
			map.put("roleDecription", description);

			return map;
		}
		
	}

	/**
	 * The filter depends on the configured login attribute, and only cn, uid and sAMAccountName
	 * are handled; the method returns the single match, or null when nothing or more than one
	 * entry matches.
	 */
	public SearchResult findAccountByAccountName_1(DirContext ctx, String ldapSearchBase, String accountName) throws NamingException {

		String searchFilter ="";
		String encodedAccountName = LdapEncoder.filterEncode(accountName);
		if("cn".equalsIgnoreCase(ApplicationUtil.LDAPLoginAttribute)){
			searchFilter = "(cn=" + encodedAccountName + ")";
		}else if("uid".equalsIgnoreCase(ApplicationUtil.LDAPLoginAttribute)){
			searchFilter = "(uid=" + encodedAccountName + ")";
		}else if("sAMAccountName".equalsIgnoreCase(ApplicationUtil.LDAPLoginAttribute)){
			// Active Directory account names are also limited to user objects.
			searchFilter="(&(objectClass=user)(sAMAccountName="+encodedAccountName+"))";
		}

		SearchControls searchControls = new SearchControls();
		searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		NamingEnumeration<SearchResult> results = ctx.search(ldapSearchBase, searchFilter, searchControls);
		SearchResult searchResult = null;


		if(results.hasMoreElements()) {
			searchResult = results.nextElement();
			//make sure there is not another item available, there should be only 1 match
			if(results.hasMoreElements()) {
				System.err.println("Matched multiple users for the accountName: " + accountName);
				return null;
			}
		}
		return searchResult;
	}
	/**
	 * Searches for a group whose name equals roleNm and builds a RolesVo from the first hit's cn
	 * and description, or returns null when no group matches.
	 */
	public RolesVo findGroupBySID(String roleNm) {
		LdapTemplate ldapTemplate = AMMContextLoader.getLdapTemplate();
		ldapTemplate.setIgnorePartialResultException(true);
		String searchText="";
		RolesVo vo = null;
		// Worked example: "Admins" gives "(&(objectClass=group)(name=Admins))".
		String filter = "(&(objectClass=group)(name="+LdapEncoder.filterEncode(roleNm)+"))";
		LinkedList<Map<String, String>> groups = (LinkedList<Map<String, String>>) ldapTemplate.search("", filter,new UserAttributesMapper());
		if(!Objects.isNull(groups) && !groups.isEmpty()) {
			searchText = (String)groups.get(0).get("roleName");
			String roleDescription = (String)groups.get(0).get("roleDecription");
			vo = new  RolesVo();
			// The configured admin group is renamed to "Administrator", ignoring case, so it lines
			// up with the role names used in getUserDetails.
			if( searchText.equalsIgnoreCase(ApplicationUtil.ldapAdminGroupName) ){
				vo.setRoleName("Administrator");
			}else{
			vo.setRoleName(searchText);
			}
			if(roleDescription!=null){
				vo.setRoleDescr(roleDescription);
			}else{
				vo.setRoleDescr("Please Update Role Description in LDAP Server");
			}
			
		}
		return vo;
	}

	/**
	 * Turns a binary SID into "S-revision-authority-sub1-sub2…"; the array needs at least 8 + 4 ×
	 * count bytes. Worked example: 01 02 00 00 00 00 00 05 15 00 00 00 20 00 00 00 gives
	 * "S-1-5-21-32".
	 */
	public static String decodeSID_1(byte[] SID) {

		StringBuilder strSID = new StringBuilder();

		strSID.append("S-");

		//Get version
		strSID.append(Integer.toString(SID[0]));

		//next byte is the count of sub-authorities
		int countSubAuths = SID[1] & 0xFF;

		//get the authority
		long authority = 0;
		for(int i = 2; i <= 7; i++) {
			// The authority is 48-bit big-endian: byte 2 is shifted left by 40 and byte 7 by 0;
			// masking with 0xFF keeps bytes of 128 or more positive.
			authority |= ((long)(SID[i] & 0xFF)) << (8 * (5 - (i - 2)));
		}
		strSID.append("-");
		strSID.append(authority);

		//iterate all the sub-auths
		int offset = 8;
		int size = 4; //4 bytes for each sub auth
		for(int j = 0; j < countSubAuths; j++) {
			long subAuthority = 0;
			for(int k = 0; k < size; k++) {
				// Each sub-authority is a 32-bit little-endian value, read into a long so that it
				// stays unsigned.
				subAuthority |= (long)(SID[offset + k] & 0xFF) << (8 * k);
			}

			strSID.append("-");
			strSID.append(subAuthority);

			offset += size;
		}

		return strSID.toString();
	}

	/**
	 * Returns true only if authenticate returns an authenticated token; a missing manager, a
	 * rejected login or any thrown exception gives false.
	 */
	public static boolean isValidLDAPUser(String userId, String password) {
		try {
			AuthenticationManager authenticationManager = AMMContextLoader.getAuthenticationManager();
			if (authenticationManager == null) {
				logger.log(Priority.ERROR, "AuthenticationManager is null at isValidLDAPUser ");
				return false;
			}
			Authentication authentication = authenticationManager.authenticate(new UsernamePasswordAuthenticationToken(userId, password));
			if (!authentication.isAuthenticated()) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(Priority.ERROR, ApplicationUtil.escapeJava("Inavlid LDAP Credentials at isValidLDAPUser "+e.getMessage()), e);
			return false;
		}
	}

	public UserDetails getUserDetails(String userId, String password) {
		return getUserDetails(userId,password,false);
	}
	/**
	 * Returns null if the manager is missing, authentication fails or throws; otherwise returns a
	 * UserDetails marked as LDAP, with role names taken from the authorities.
	 */
	public UserDetails getUserDetails(String userId, String password, boolean fillEmail) {
		UserDetails userDetails = null;
		try {
			AuthenticationManager authenticationManager = AMMContextLoader.getAuthenticationManager();
			if (authenticationManager == null) {
				logger.log(Priority.ERROR, "AuthenticationManager is null at getUserDetails ");
				return userDetails;
			}
			Authentication authentication = authenticationManager.authenticate(new UsernamePasswordAuthenticationToken(userId, password));
			if (!authentication.isAuthenticated()) {
				return userDetails;
			} else {
				userDetails = new UserDetails();
				userDetails.setUserLdap(true);
				userDetails.setUserId(userId);
				try {
					List<String> roleNames = new ArrayList<>();
					List<RolesVo> roleVos = new ArrayList<>();
					for (GrantedAuthority az : authentication.getAuthorities()) {
						// Compares the trimmed toString of each authority, ignoring case, so "
						// admins " matches a configured "Admins" and becomes "Administrator".
						if (ApplicationUtil.ldapAdminGroupName.equalsIgnoreCase(az.toString().trim())) {
							roleNames.add("Administrator");
							continue;
						}
						roleNames.add(az.toString().trim());
					}
					userDetails.setRoles(roleNames);


						// With fillEmail, userDetails is replaced by the tracker's loaded copy and
						// filled with name and email, and no RolesVo list is set.
						if (fillEmail) {
							userDetails = new DefaultLoginTracker().loadUserDetails(userDetails);
							getUserEmailAddress(userDetails);
						}else{
							//LDAP User Role Based login
							for (String rn : roleNames) {
							// Names that findRole does not resolve stay in roleNames but get no
							// RolesVo.
							RolesVo vo = PermissionKeyBuilder.findRole(rn);
							
							if (vo != null) roleVos.add(vo);

						
						}
						
						// Only a non-empty list is set, so with no resolved role the object keeps
						// whatever RolesVo value it had.
						if (roleVos.size() > 0) {
							userDetails.setRolesVo(roleVos);
						}
						}
					
				} catch (Exception e) {
					// An error here still returns the authenticated UserDetails with whatever was
					// set before the failure.
					logger.log(Priority.ERROR, "Exception at while getting roles for LDAP User",e);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(Priority.ERROR, ApplicationUtil.escapeJava("Inavlid LDAP Credentials at getUserDetails "+e.getMessage()), e);
		}
		return userDetails;
	}

	/**
	 * Looks the user up in the directory without a password, filling roles but not email.
	 */
	public UserDetails getUserDetails(String userId) {

		UserDetails userDetails = new UserDetails();
		userDetails.setUserId(userId);
		userDetails = fillUserDetails(userDetails, true, false);
		return userDetails;
		
	}

	public UserDetails fillUserDetails(UserDetails userDetails, boolean fillRoles, boolean fillEmail) {
		
		// A null input is returned as it is.
		if(userDetails == null) return userDetails;
		try{
			String userId=userDetails.getUserId();
			Properties props = new Properties();
			// A missing properties file throws here, the outer catch logs it, and userDetails is
			// returned unchanged.
			InputStream inptStrm = new FileInputStream(ApplicationUtil.APP_PATH + "WEB-INF" + ApplicationUtil.AMM_FILE_SEPERATOR + "database" + ApplicationUtil.AMM_FILE_SEPERATOR +"database.properties");
			try {
				props.load(inptStrm);
			} catch (IOException e) {
				System.err.println("Could not load database properties file!!!  " + e.getMessage());
			}
			String bindServerUrl=null;
			String ldapAdminUserName=null;
			String ldapAdminPassword=null;
			String groupSearchBase=null;
			String isPasswordEncryptedStr = null;
			bindServerUrl=props.getProperty("LDAPBindServerUrl");
			ldapAdminUserName=props.getProperty("LDAPBindUser");
			ldapAdminPassword=props.getProperty("LDAPServerPassword");
			groupSearchBase=props.getProperty("LDAPSearchBase");
			isPasswordEncryptedStr = props.getProperty("IsLDAPServerPasswordEncrypted");
			inptStrm.close();
			
			// The password is decrypted only when the flag parses as true; a missing or unparsable
			// flag counts as false.
			if(ApplicationUtil.parseBoolean(isPasswordEncryptedStr, false)){
				ldapAdminPassword=ContentDecipher.decrypt(ContentCipher.decode(ldapAdminPassword));
			}

			List<RolesVo> rolesvos = null;
			List<String> roleNames = new ArrayList<>();
			List<RolesVo> roleVos = new ArrayList<>();


			// Each directory group is kept only if findRole resolves its name; roleNames records
			// the directory name, such as "Administrator" for the admin group.
			rolesvos=searchUser(bindServerUrl, ldapAdminUserName, ldapAdminPassword, groupSearchBase, userId);
			if (rolesvos != null) {
				for (RolesVo vo : rolesvos) {
					RolesVo roleTemp = PermissionKeyBuilder.findRole(vo.getRoleName());
					if (roleTemp != null){
						roleVos.add(roleTemp);
						roleNames.add(vo.getRoleName());
					}
				}
			}
			userDetails.setRoles(roleNames);
			// The RolesVo list is set only on the path without email, the same split as in
			// getUserDetails.
			if(!fillEmail) userDetails.setRolesVo(roleVos);

			if (fillEmail) {
				userDetails = new DefaultLoginTracker().loadUserDetails(userDetails);
				getUserEmailAddress(bindServerUrl, ldapAdminUserName, ldapAdminPassword, groupSearchBase, userId, userDetails);
			}

		} catch(Exception ex){
			java.util.logging.Logger.getLogger(LDAPAuthenticator.class.getName()).log(Level.SEVERE, null, ex);

		}
		return userDetails;

	}
	
	/**
	 * Wraps fillUserNameAndEmail and logs any exception, including a null argument, instead of
	 * throwing.
	 */
	public void getUserEmailAddress(UserDetails usdtls) {
		
		try{
			String userId=usdtls.getUserId();
			fillUserNameAndEmail(userId, usdtls);
		} catch(Exception ex){
			logger.log(Priority.ERROR, "getUserEmailAddress "+ex);
		}
	}
	
	private  void fillUserNameAndEmail(String userId, UserDetails usdtls) {
		LdapTemplate ldapTemplate = AMMContextLoader.getLdapTemplate();
		ldapTemplate.setIgnorePartialResultException(true);
		
		// Searches by the configured login attribute, with the user id escaped the same way as in
		// searchUser.
		String filter = ApplicationUtil.LDAPLoginAttribute+"="+LdapEncoder.filterEncode(userId);
		
		LinkedList<Map<String, String>> users=null;
		try {
			users = (LinkedList<Map<String, String>>) ldapTemplate.search("", filter, new UserAttributesMapper());
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Error while fetching details"+e);
		}
		// Only the first hit is used; "fullname" fills both name fields and "email" the address,
		// and when the search fails or finds nothing the object is left untouched.
		if (!Objects.isNull(users) && !users.isEmpty()) {
			Map<String, String> userObj = users.get(0);
			usdtls.setLoginUserFullName(userObj.get("fullname"));
			usdtls.setUserFullName(userObj.get("fullname"));
			usdtls.setUserEmailAddress(userObj.get("email"));

		} else {
			logger.log(Priority.ERROR, "No user Details found");
		}
	}
}
