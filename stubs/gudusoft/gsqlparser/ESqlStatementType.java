/*
 * Stands in for gudusoft.gsqlparser.ESqlStatementType of the commercial General SQL Parser (not on
 * Maven Central): the kinds of SQL statement SQLCrudReporter tells apart, plus one for the others.
 */
package gudusoft.gsqlparser;

public enum ESqlStatementType {
	sstcreate, sstselect, sstupdate, sstdelete, sstinsert, sstunknown
}
