package com.dallelor.connector;

/** The database dialects a connector's SQL is written for. */
public enum DBType {
	MSSQL, Oracle
}
