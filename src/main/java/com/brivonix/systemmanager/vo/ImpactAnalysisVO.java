package com.brivonix.systemmanager.vo;

import lombok.Getter;
import lombok.Setter;

/** What an impact analysis looks at: a system, environment, table or column. */
@Getter
@Setter
public class ImpactAnalysisVO {
	private String systemName;
	private String envName;
	private String tableName;
	private String columnName;
	private boolean envImpact;
	private boolean tableImpact;
	private boolean columnImpact;
	// reports: the mapping of an as-source or as-target row
	private String mappingName;
	// reports: the direct and indirect impact counts of ConsolidatedImpactAnalysis
	private int asSourceCount, asTargetCount, upstreamImpactCount, downstreamImpactCount, inBusinessRuleCount, inSourceExtractSQLCount, inLookupsCount;
}
