/*
 * Authenticates a request through Spring's LdapAuthenticationProvider. The credential check is
 * done by the LdapAuthenticator and the authorities come from the LdapAuthoritiesPopulator given
 * to the constructor. A successful result is also placed in the current thread's SecurityContext
 * before it is returned. Each Spring failure is rethrown as the same exception type carrying an
 * ER_L response code name from APIConstants. Anything else becomes a ServerAuthenticationException
 * with ER_L_3006, leaving the original details only in the log.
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
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.ldap.authentication.LdapAuthenticationProvider;
import org.springframework.security.ldap.authentication.LdapAuthenticator;
import org.springframework.security.ldap.userdetails.LdapAuthoritiesPopulator;

/**
 * This class extends the Spring LdapAuthenticationProvider to inject custom logic
 * of wrapping a AuthenticationException into a specific exception that can easily be propagated to higher layer of the application  
 *
 */
public class CustomLdapAuthenticationProvider extends LdapAuthenticationProvider{

	private static final Logger logger = Logger.getLogger(CustomLdapAuthenticationProvider.class.getName());
	
	public CustomLdapAuthenticationProvider(LdapAuthenticator authenticator,
			LdapAuthoritiesPopulator authoritiesPopulator) {
		// Both collaborators go straight to the superclass, which holds them; this class keeps no
		// state of its own beyond the logger.
		super(authenticator,authoritiesPopulator);
		
	}

	@Override
	public Authentication authenticate(Authentication authentication) {
		Authentication token;
		try { 
			token =  super.authenticate(authentication);
			// Runs only after super.authenticate returns, so a failed attempt never replaces what
			// the context already holds. Code later on this thread sees the new token through
			// SecurityContextHolder.
			SecurityContextHolder.getContext().setAuthentication(token);

		}
		catch (BadCredentialsException e){
			// Catch order matters: these subclasses of AuthenticationException must come before
			// it. Each new exception carries only the code name, not the original cause.
			logger.log(Level.SEVERE, "****************Ldap Exception while authenticating User-> ", e);
			throw new BadCredentialsException(APIConstants.AuthenticationResponseCode.ER_L_3001.name());			

		}
		catch(LockedException e){
			logger.log(Level.SEVERE, "****************Ldap Exception while authenticating User-> ", e);
			throw new LockedException(APIConstants.AuthenticationResponseCode.ER_L_3002.name());	
			
		}
		catch(DisabledException e){
			logger.log(Level.SEVERE, "****************Ldap Exception while authenticating User-> ", e);
			throw new DisabledException(APIConstants.AuthenticationResponseCode.ER_L_3003.name());	
			
		}
		catch(CredentialsExpiredException e){
			logger.log(Level.SEVERE, "****************Ldap Exception while authenticating User-> ", e);
			throw new CredentialsExpiredException(APIConstants.AuthenticationResponseCode.ER_L_3004.name());	
			
		}
		catch(AccountExpiredException e){
			logger.log(Level.SEVERE, "****************Ldap Exception while authenticating User-> ", e);
			throw new AccountExpiredException(APIConstants.AuthenticationResponseCode.ER_L_3005.name());	
			
		}
		/**
		 * This catch block is responsible for catching any Exceptions apart from the ones specified above
		 * and wrapping them into a ServerAuthenticationException.
		 */
		catch(AuthenticationException e){
			logger.log(Level.SEVERE, "****************Ldap Exception while authenticating User-> ", e);
			// The message is logged a second time on its own line, after the entry with the full
			// stack trace.
			logger.log(Level.SEVERE, e.getMessage());
			throw new ServerAuthenticationException(APIConstants.AuthenticationResponseCode.ER_L_3006.name());			

		}
		catch(Exception e){
			// Covers exceptions outside Spring's AuthenticationException hierarchy, such as
			// runtime errors from the directory call, under the same ER_L_3006 code.
			logger.log(Level.SEVERE, "****************Ldap Exception while authenticating User-> ", e);
			logger.log(Level.SEVERE, e.getMessage());
			throw new ServerAuthenticationException(APIConstants.AuthenticationResponseCode.ER_L_3006.name());			

		}
		return token;
		
		
	}
}
