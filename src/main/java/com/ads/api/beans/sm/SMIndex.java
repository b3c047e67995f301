package com.ads.api.beans.sm;

import java.util.ArrayList;
import java.util.List;
import lombok.Getter;
import lombok.Setter;

/** An index of a table, with the columns it covers. */
@Getter
@Setter
public class SMIndex {
	private int id;
	private String name = "";
	private String type = "";
	private String owner = "";
	private String uniqueness = "";
	private String sortOrder = "";
	private int ordinalPosition;
	private List<SMColumn> columns = new ArrayList<>();

	public void addColumn(SMColumn column) {
		columns.add(column);
	}
}
