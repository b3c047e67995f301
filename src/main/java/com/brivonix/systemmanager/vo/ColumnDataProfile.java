/*
 * One column's profile result as a Lombok bean with generated accessors; counts are longs, while
 * the min, max and frequent values are text so any data type fits.
 */
package com.brivonix.systemmanager.vo;

import lombok.Getter;
import lombok.Setter;

/** The data profile of one column: counts, extremes and most/least frequent values. */
@Getter
@Setter
public class ColumnDataProfile {
	private int profileId;
	/**
	 * Integer so that it can be null, unlike profileId, whose int defaults to 0.
	 */
	private Integer stcmId;
	private String tableName;
	private String columnName;
	private String dataType;
	private long totalValues;
	private long distinctValues;
	private long uniqueValues;
	private long repeatedValues;
	private long nullValues;
	private String minValue;
	private String maxValue;
	private String mostFrequentValue;
	private String leastFrequentValue;
	private double dqScore;
	private String jobState;
	private String failReason;
	private String profiledBy;
	private String profiledDate;
}
