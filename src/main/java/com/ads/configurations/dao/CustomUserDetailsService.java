package com.ads.configurations.dao;

import com.ads.api.beans.common.APIConstants;
import com.brivonix.resourcemanager.dao.UserDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

/**
 * Builds Spring Security users from the application's own user records. Authorities are always
 * empty, and account and credential expiry are never applied.
 */
public class CustomUserDetailsService implements UserDetailsService {

	/**
	 * Locates the user with the provided username and returns the
	 * user's Userdetails data which contain username and lockstatus etc.
	 *
	 * @throws UsernameNotFoundException if the user details could not be loaded.
	 *
	 */
	public UserDetails loadUserByUsername(String username) {

		//default: unlocked
		boolean accountNonLocked = true;
		//default: enabled
		boolean enabled = true; 
		
		//default credentialsNonExpired is true - not expired
		boolean credentialsNonExpired = true;
		
		//user account is non-expired is true
		boolean accountNonExpired = true;
		
		
		// user authorities
		Collection<? extends GrantedAuthority> authorities = new ArrayList<GrantedAuthority>();
		
		//default values of user to be overridden here.
		
		com.brivonix.resourcemanager.vo.UserDetails icc_userDetails = null;
		
		UserDao userDao = new UserDao();
		
		try {
			icc_userDetails = userDao.getUserDetailsByUserId(username);
			
			APIConstants.UserAccountStatus accountStatus = icc_userDetails.getAccountStatus();

			// LOCKED is tested first, so at most one flag is cleared. Any other status leaves the
			// user enabled and unlocked.
			if (APIConstants.UserAccountStatus.LOCKED.equals(accountStatus)) {
				accountNonLocked = false;
			}else if (APIConstants.UserAccountStatus.DISABLED.equals(accountStatus)) {
				enabled = false;
			}
			
		}catch(Exception dae) {
			// Any failure becomes UsernameNotFoundException, including a lookup that returns no
			// record and fails on getAccountStatus. Callers cannot tell a missing user from a
			// failed lookup.
			Logger.getLogger(CustomUserDetailsService.class.getName()).log(Level.SEVERE, null, dae);
			throw new UsernameNotFoundException("Server not responding");
		}
		
		UserDetails springSecurityUserDetails;
		// The user is built from the requested username, not from the loaded record.
		springSecurityUserDetails = new User(username, "", enabled, accountNonExpired, credentialsNonExpired, accountNonLocked, authorities);
		return springSecurityUserDetails;
	}

}
