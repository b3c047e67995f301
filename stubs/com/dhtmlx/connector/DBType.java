/*
 * Stand-in for com.dhtmlx.connector.DBType of the DHTMLX Java connector (not on Maven
 * Central): the database dialects KeyValueGridConnector names.
 */
package com.dhtmlx.connector;

/** The database dialects a connector's SQL is written for. */
public enum DBType {
	MSSQL, Oracle
}
