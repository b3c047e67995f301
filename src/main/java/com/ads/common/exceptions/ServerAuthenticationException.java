package com.ads.common.exceptions;

import org.springframework.security.core.AuthenticationException;

/**
 * This class is to handle the exceptions that occur while authentication is failed
 * @see AuthenticationException
 */

@SuppressWarnings("serial")
public class ServerAuthenticationException extends AuthenticationException  {
	/**
	 * Passes the message to AuthenticationException, which is abstract in Spring Security.
	 */
	public ServerAuthenticationException(String msg) {
		super(msg);
	}
}
