package com.ads.api.exceptions;

/**
 * This class having NotSupported type exception code specific to APIs and corresponding exception validations
 *
 */
public class NotSupportedException extends Exception {

	private static final long serialVersionUID = 4862267052016449536L;
	String message = null;

	public NotSupportedException(){
		super();
	}
	public NotSupportedException(Exception ex){
		super(ex);
		this.message = ex.getMessage();
	}
	public NotSupportedException(String message){
		super(message);
		this.message = message;
	}
	/**
	 * Gives the bare message, or an empty string when none was set, never the class-name prefix
	 * Throwable would add.
	 */
	@Override
	public String toString(){
		if(message != null){
			return this.message;
		}
		return "";
	}
}
