package com.brivonix.systemmanager.vo;

import lombok.Getter;
import lombok.Setter;

/** Totals of the data profiles of an environment, table or column. */
@Getter
@Setter
public class DataProfilingStatistics {
	private int dataProfileScoreId;
	private double dqScore;
	private long totalTables;
	private long dqProfiledTables;
	private long totalColumns;
	private long dqProfiledColumns;
	private long totalRows;
	private long uniqueValues;
	private long nullValues;
	private long repeatedValues;
}
