/*
 * One column of a table with its attribute values held in order. get and size delegate to the
 * values list.
 */
package com.brivonix.systemmanager.vo;

import java.util.ArrayList;
import lombok.Getter;
import lombok.Setter;

/** A table's column with its attribute values, by position. */
@Getter
@Setter
public class TableAttributesVo {
	private String systemId;
	private String envName;
	private String tableName;
	private String columnName;
	private ArrayList<Object> values = new ArrayList<>();

	public Object get(int index) {
		// Throws IndexOutOfBoundsException for an index outside 0 to size() - 1.
		return values.get(index);
	}

	public int size() {
		return values.size();
	}
}
