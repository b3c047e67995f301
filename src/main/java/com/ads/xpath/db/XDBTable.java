package com.ads.xpath.db;

import java.util.ArrayList;
import java.util.List;

/** A table read from an XML document: its column names and rows of values (XSD data preview). */
public class XDBTable {
	private final List<String> columns = new ArrayList<String>();
	private final List<List<String>> rows = new ArrayList<List<String>>();

	public List<String> getColumns() {
		return columns;
	}

	/** Adds a row; values are given per column name, absent ones stay empty. */
	public void addRow(java.util.Map<String, String> values) {
		for (String c : values.keySet()) {
			if (!columns.contains(c)) {
				columns.add(c);
			}
		}
		List<String> row = new ArrayList<String>();
		for (String c : columns) {
			row.add(values.containsKey(c) ? values.get(c) : "");
		}
		rows.add(row);
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColCount() {
		return columns.size();
	}

	public String getValue(int row, int col) {
		List<String> r = rows.get(row);
		return col < r.size() ? r.get(col) : "";
	}
}
