package com.brivonix.exceptions;

/**
 * Failure of a repository (DAO) operation. Unchecked: the DAOs throw it without a throws clause.
 */
public class DaoException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DaoException() {
		super();
	}

	public DaoException(String message) {
		super(message);
	}
}
