package com.ads.api.exceptions;

/**
 * This class having PermissionDenied type exception code specific to APIs and corresponding exception validations
 *
 */
public class PermissionDeniedException extends Exception {

	private static final long serialVersionUID = 4862267052016449531L;
	String message = null;
	public PermissionDeniedException(){
		super();
	}
	/**
	 * The message is copied from the wrapped exception; if that has none, toString gives an empty
	 * string.
	 */
	public PermissionDeniedException(Exception ex){
		super(ex);
		this.message = ex.getMessage();
	}
	public PermissionDeniedException(String message){
		super(message);
		this.message = message;
	}
	@Override
	public String toString(){
		if(message != null){
			return this.message;
		}
		return "";
	}
}
