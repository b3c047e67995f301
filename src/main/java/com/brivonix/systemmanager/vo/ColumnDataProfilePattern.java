package com.brivonix.systemmanager.vo;

import lombok.Getter;
import lombok.Setter;

/** A value pattern of a column (N for digits, A/a for letters, S and P for other characters) with how often it occurs; type 1 most, 2 least frequent. */
@Getter
@Setter
public class ColumnDataProfilePattern {
	private int patternId;
	private Integer stcmId;
	private int patternType;
	private String pattern;
	private long patternCount;
	private double percentage;
}
