package com.ads.mm.etl.xml.mapping;

/** Column names in exported ETL jobs: how many characters of a name are kept. */
public class MMDBColumn {
	static int preserveCount = 200;

	public static void setPreserveCount(int count) {
		preserveCount = count;
	}

	public static String name(String column) {
		return MMMapping.ident(column, preserveCount);
	}
}
