package com.ads.api.exceptions;

/**
 * This class having DAO type exception code specific to APIs and corresponding exception validations
 *
 */
public class DAOException extends Exception {

	private static final long serialVersionUID = 6728610341776543056L;
	String message = null;;
	public DAOException(){
		super();
	}
	public DAOException(Exception ex){
		super(ex);
		this.message = ex.getMessage();
	}
	public DAOException(String message){
		super(message);
		this.message = message;
	}
	/**
	 * Gives the bare message, or an empty string when none was set, without the class-name prefix
	 * Throwable adds.
	 */
	@Override
	public String toString(){
		if(message != null){
			return this.message;
		}
		return "";
	}
}
