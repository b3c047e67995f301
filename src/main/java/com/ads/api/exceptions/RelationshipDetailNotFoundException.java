package com.ads.api.exceptions;

/**
 * This class having RelationshipDetailNotFound type exception code specific to APIs and corresponding exception validations
 *
 */
public class RelationshipDetailNotFoundException extends Exception
{
	/**
	 * This is the only constructor, so getMessage always returns null for this exception.
	 */
	public RelationshipDetailNotFoundException(){
		super();
	}
}
