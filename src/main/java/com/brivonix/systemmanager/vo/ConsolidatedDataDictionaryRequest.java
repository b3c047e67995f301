package com.brivonix.systemmanager.vo;

/**
 * What a consolidated data dictionary or metadata statistics request covers: a system, an
 * environment (optionally one schema of it) or a table, given by its id, one page at a time.
 */
public class ConsolidatedDataDictionaryRequest {

	public enum Level {
		SYSTEM, ENVIRONMENT, SCHEMA, TABLE
	}

	public Level level;

	public int objectId;

	public String schemaName;

	public boolean isArchiveEnv;

	public int pageSize = 25;

	public long rowCount;

	public ConsolidatedDataDictionaryRequest(Level level, int objectId, boolean isArchiveEnv) {
		this.level = level;
		this.objectId = objectId;
		this.isArchiveEnv = isArchiveEnv;
	}

	public ConsolidatedDataDictionaryRequest(Level level, int objectId, String schemaName, boolean isArchiveEnv) {
		this(level, objectId, isArchiveEnv);
		this.schemaName = schemaName;
	}
}
