package com.brivonix.mappingmanager.vo;

import lombok.Getter;
import lombok.Setter;

/**
 * The object a lineage or impact analysis starts from: system, environment, table, column.
 */
@Getter
@Setter
public class ImpactAnalysis {
	private String sysId;
	private String sysName;
	private String envName;
	private String tabName;
	private String colName;
}
