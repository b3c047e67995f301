/*
 * Carries one page of search results of element type T plus paging figures: the total count and
 * pages, the page number and size, and the first and last row index. Every accessor stores or
 * returns its field unchanged, so callers must keep the figures consistent themselves.
 */
package com.ads.resourcemanager.vo;

import java.util.List;

public class AppSearchResponse<T> {
	
	private long totalCount;
	
	private long totalPages;
	
	private int pageNumber;
	
	/**
	 * Starts at 50 unless setPageSize is called; nothing here checks it or recomputes the other
	 * figures from it.
	 */
	private int pageSize = 50;
	
	private long fromRowIndex;
	
	private long toRowIndex;
	
	private List<T> data;

	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}

	public long getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(long totalPages) {
		this.totalPages = totalPages;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public long getFromRowIndex() {
		return fromRowIndex;
	}

	public void setFromRowIndex(long fromRowIndex) {
		this.fromRowIndex = fromRowIndex;
	}

	public long getToRowIndex() {
		return toRowIndex;
	}

	public void setToRowIndex(long toRowIndex) {
		this.toRowIndex = toRowIndex;
	}

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
	}
	
}
