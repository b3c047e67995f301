package com.ads.common.vo;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * A paged search: the rows fromIndex (inclusive) to toIndex (exclusive), an optional date range, or
 * every row for an Excel export.
 */
@Getter
@Setter
public class AppSearchRequest {
	private long fromIndex;
	private long toIndex;
	private int pageSize;
	private boolean excelExport;
	private Date fromDate;
	private Date toDate;
}
