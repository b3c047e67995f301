/*
 * Authenticates a request against the UserDetailsService passed to the constructor, using Spring's
 * DaoAuthenticationProvider. Each Spring failure becomes a new exception whose message is an ER_D
 * response code name from APIConstants. Callers get the same exception type Spring would throw,
 * but with a code in place of Spring's text. Anything unclassified becomes a
 * ServerAuthenticationException, and the original exception survives only in the log.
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

/**
 * This class is responsible for authenticating and wrapping Spring security Exception into custom exceptions.
 * 
 */
public class CustomDBAuthenticationProvider extends DaoAuthenticationProvider {
	
	
	private static final Logger logger = Logger.getLogger(CustomDBAuthenticationProvider.class.getName());

	
	/**
	 * Sets the service the superclass uses to load the user before it checks the submitted
	 * credentials.
	 */
	public CustomDBAuthenticationProvider(UserDetailsService userDetailsService) {
		setUserDetailsService(userDetailsService);
	}

	
	/**
	 * This method is responsible for authenticating user
	 * @param authentication the user authentication request
	 * @return Spring Authentication object
	 */
	@Override
	public Authentication authenticate(Authentication authentication){

		Authentication token;
		
		try {
			// On success the superclass result is returned unchanged; only the failure path is
			// altered.
			token = super.authenticate(authentication);
		}catch(BadCredentialsException e){
			// The specific subclasses must be caught before AuthenticationException, their common
			// parent, or those later catches would be unreachable and fail to compile. Each
			// rethrows the same type with a fresh message, so the cause is not chained.
			logger.log(Level.SEVERE, "****************DB Exception while authenticating User-> ", e);
			throw new BadCredentialsException(APIConstants.AuthenticationResponseCode.ER_D_2001.name());			
		}
		catch(LockedException e){
			logger.log(Level.SEVERE, "****************DB Exception while authenticating User-> ", e);
			throw new LockedException(APIConstants.AuthenticationResponseCode.ER_D_2002.name());		
		}
		catch(DisabledException e){
			logger.log(Level.SEVERE, "****************DB Exception while authenticating User-> ", e);
			throw new DisabledException(APIConstants.AuthenticationResponseCode.ER_D_2003.name());		
		}
		catch(CredentialsExpiredException e){
			logger.log(Level.SEVERE, "****************DB Exception while authenticating User-> ", e);
			throw new CredentialsExpiredException(APIConstants.AuthenticationResponseCode.ER_D_2004.name());		
		}
		catch(AccountExpiredException e){
			logger.log(Level.SEVERE, "****************DB Exception while authenticating User-> ", e);
			// This branch also logs the message on its own, in addition to the entry with the
			// stack trace.
			logger.log(Level.SEVERE, e.getMessage());
			throw new AccountExpiredException(APIConstants.AuthenticationResponseCode.ER_D_2005.name());		
		}
		/**
		 * This catch block is responsible for catching any Exceptions apart from ther specified above
		 * and wrapping them into a ServerAuthenticationException.
		 */
		catch(AuthenticationException e){
			logger.log(Level.SEVERE, "****************DB Exception while authenticating User-> ", e);
			throw new ServerAuthenticationException(APIConstants.AuthenticationResponseCode.ER_D_2006.name());		
		}
		catch(Exception e){
			// Reached for anything that is not an AuthenticationException, such as a runtime error
			// from the user lookup, and mapped to the same ER_D_2006 code as the branch above.
			logger.log(Level.SEVERE, "****************DB Exception while authenticating User-> ", e);
			throw new ServerAuthenticationException(APIConstants.AuthenticationResponseCode.ER_D_2006.name());		
		}
		return token;
	}
	
		
}
