/*
 * Authenticates a request through Spring's DaoAuthenticationProvider with the given
 * UserDetailsService. Each failure type is mapped to a new exception of that type whose message is
 * an ER_P response code name from APIConstants. Unclassified failures, whether from Spring or not,
 * become a ServerAuthenticationException with ER_P_1006. Callers can therefore branch on the
 * exception type and read the code from its message.
 */
package com.ads.configurations.helper;

import com.ads.api.beans.common.APIConstants;
import com.ads.common.exceptions.ServerAuthenticationException;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.security.authentication.AccountExpiredException;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.CredentialsExpiredException;
import org.springframework.security.authentication.DisabledException;
import org.springframework.security.authentication.LockedException;
import org.springframework.security.authentication.dao.DaoAuthenticationProvider;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UserDetailsService;

public class CustomPreAuthenticationProvider extends DaoAuthenticationProvider {

	private static final Logger logger = Logger.getLogger(CustomPreAuthenticationProvider.class.getName());


	public CustomPreAuthenticationProvider(UserDetailsService userDetailsService) {
		// The service supplies the UserDetails that the superclass checks, including the account
		// status flags it turns into LockedException or DisabledException.
		setUserDetailsService(userDetailsService);
	}


	/**
	 * This method is responsible for pre authenticating user
	 * @param authentication the user authentication request
	 * @return Spring authentication object
	 */
	@Override
	public Authentication authenticate(Authentication authentication){

		Authentication token;
		
		try{
			token = super.authenticate(authentication);

		}catch(BadCredentialsException e){
			// Unlike the other branches, bad credentials are rethrown without a log entry, so only
			// the ER_P_1001 code reaches the caller.
			throw new BadCredentialsException(APIConstants.AuthenticationResponseCode.ER_P_1001.name());			
		}
		catch(LockedException e){
			// Each specific catch must precede AuthenticationException, the parent of all five, or
			// the compiler rejects it as unreachable.
			logger.log(Level.SEVERE, "****************Pre Auth Exception while authenticating User-> ", e);
			throw new LockedException(APIConstants.AuthenticationResponseCode.ER_P_1002.name());		
		}
		catch(DisabledException e){
			logger.log(Level.SEVERE, "****************Pre Auth Exception while authenticating User-> ", e);
			throw new DisabledException(APIConstants.AuthenticationResponseCode.ER_P_1003.name());		
		}
		catch(CredentialsExpiredException e){
			logger.log(Level.SEVERE, "****************Pre Auth Exception while authenticating User-> ", e);
			throw new CredentialsExpiredException(APIConstants.AuthenticationResponseCode.ER_P_1004.name());		
		}
		catch(AccountExpiredException e){
			logger.log(Level.SEVERE, "****************Pre Auth Exception while authenticating User-> ", e);
			throw new AccountExpiredException(APIConstants.AuthenticationResponseCode.ER_P_1005.name());		
		}
		/**
		 * This catch block is responsible for catching any Exceptions apart from the ones specified above
		 * and wrapping them into a ServerAuthenticationException.
		 */
		catch(AuthenticationException e){
			logger.log(Level.SEVERE, "****************Pre Auth Exception while authenticating User-> ", e);
			throw new ServerAuthenticationException(APIConstants.AuthenticationResponseCode.ER_P_1006.name());		
		}
		catch(Exception e){
			// Catches anything outside the AuthenticationException hierarchy and reports it under
			// the same ER_P_1006 code as the branch above.
			logger.log(Level.SEVERE, "****************Pre Auth Exception while authenticating User-> ", e);
			throw new ServerAuthenticationException(APIConstants.AuthenticationResponseCode.ER_P_1006.name());		
		}
		return token;
	}

}
