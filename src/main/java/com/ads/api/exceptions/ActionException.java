/*
 * Checked exception, created either with no detail or with a message string.
 */
package com.ads.api.exceptions;

public class ActionException extends Exception {
	public ActionException(){
		super();
	}
	public ActionException(String message){
		super(message);
	}
}
