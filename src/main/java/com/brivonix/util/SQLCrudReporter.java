/*
 * Holds an SQL text and maps a parsed statement's type onto a coarse SqlOp category.
 */
package com.brivonix.util;

import gudusoft.gsqlparser.TCustomSqlStatement;

public class SQLCrudReporter {

	public enum SqlOp {
		CREATE, INSERT, UPDATE, SELECT, DELETE, ERROR, OTHERS;
	}

	final String sqlText;

	public SQLCrudReporter(String sqlText) {
		this.sqlText = sqlText;
	}

	static SqlOp toSqlOp(final TCustomSqlStatement currentStmt) {
		switch (currentStmt.sqlstatementtype) {
		case sstcreate:
			return SqlOp.CREATE;
		case sstselect:
			return SqlOp.SELECT;
		case sstupdate:
			return SqlOp.UPDATE;
		case sstdelete:
			return SqlOp.DELETE;
		case sstinsert:
			return SqlOp.INSERT;
		// Any type other than the five listed is printed to standard output and reported as
		// OTHERS.
		default:
			System.out.println(currentStmt.sqlstatementtype);
			return SqlOp.OTHERS;
		}

	}

}
