package com.brivonix.systemmanager.vo;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/** Filters and paging of a system manager grid search (sensitive-data columns). */
@Getter
@Setter
public class SystemManagerSearchRequest {
	private long systemId;
	private long environmentId;
	private Long sdiClassId;
	private Map<String, String> searchTextParams;
	private long fromIndex;
	private long toIndex;
	private int pageSize;
}
