package com.brivonix.systemmanager.vo;

import java.util.List;
import lombok.Getter;
import lombok.Setter;

/** A request to profile the data of an environment's tables or of chosen columns of one table. */
@Getter
@Setter
public class DataProfileJobRequest {
	public enum MetadataLevel { SYSTEM, ENVIRONMENT, SCHEMA, TABLE, COLUMN }

	private String jobName;
	private String userId;
	private int systemId;
	private int environmentId;
	private long tableId;
	private List<Integer> columnIds;
	private MetadataLevel metadataLevel = MetadataLevel.TABLE;
	private boolean tables;
	private boolean views;
	private String dbUserName;
	private String dbPassword;
}
