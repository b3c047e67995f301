package com.ads.common.exceptions;

import org.springframework.security.authentication.AccountStatusException;

/**
 * This class is to handle the exceptions that occur while authentication is unavailable 
 * @see AccountStatusException
 */

@SuppressWarnings("serial")
public class AuthenticationNotAvailableException extends AccountStatusException{
	/**
	 * Passes the message to AccountStatusException, which is abstract and is thrown only through a
	 * subclass.
	 */
	public AuthenticationNotAvailableException(String msg) {
		super(msg);
	}
}
