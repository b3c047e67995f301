package com.brivonix.systemmanager.vo;

import java.util.ArrayList;
import java.util.List;
import lombok.Getter;
import lombok.Setter;

/** Data profiling summary of an environment (or of one table), per table. */
@Getter
@Setter
public class EnvironmentDataProfilingSummary {
	private int systemId;
	private String systemName;
	private int sceId;
	private String sceName;
	private List<TableDataProfilingSummary> tables = new ArrayList<>();
	private DataProfilingStatistics dataProfilingStatistics;
}
