/*
 * Enums naming data types and type categories, with a lookup from text to category.
 */
package com.brivonix.util;

public class SQLParserUtil {

	public enum DataType {

		INTEGER("INTEGER"), FLOAT("FLOAT"), STRING("STRING"), EMPTY("EMPTY");

		private String friendlyName = null;

		private DataType(String friendlyName) {
			this.friendlyName = friendlyName;
		}

	}

	public enum DataTypeCat {
		INT_TYPE("INTEGER"), FILE_TYPE("FILE"), STRING_TYPE("STRING"), DATE_TYPE("DATE"), OTHER_TYPE, BINARY_TYPE,
		TIME_TYPE;

		private String friendlyName = null;

		private DataTypeCat() {

		}

		private DataTypeCat(String friendlyName) {
			this.friendlyName = friendlyName;
		}

		public static DataTypeCat getDataTypeCat(String dataTypeCat) {
			// Matches the constant name, not the friendly name, ignoring case: "int_type" gives
			// INT_TYPE, while "INTEGER" matches nothing and throws IllegalArgumentException.
			for (DataTypeCat tCat : DataTypeCat.values())
				if (tCat.toString().equalsIgnoreCase(dataTypeCat))
					return tCat;
			throw new IllegalArgumentException();
		}

	}
}
