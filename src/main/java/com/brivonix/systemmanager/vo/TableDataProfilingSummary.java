package com.brivonix.systemmanager.vo;

import java.util.ArrayList;
import java.util.List;
import lombok.Getter;
import lombok.Setter;

/** Data profiling summary of a table: its columns' profiles. */
@Getter
@Setter
public class TableDataProfilingSummary {
	private int tableId;
	private String tableName;
	private long profiledColumns;
	private long totalColumns;
	private List<ColumnDataProfile> columns = new ArrayList<>();
}
