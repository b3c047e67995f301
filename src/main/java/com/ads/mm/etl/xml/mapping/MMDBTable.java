package com.ads.mm.etl.xml.mapping;

/** Table names in exported ETL jobs: how many characters of a name are kept. */
public class MMDBTable {
	static int preserveCount = 120;

	public static void setPreserveCount(int count) {
		preserveCount = count;
	}

	public static String name(String table) {
		return MMMapping.ident(table, preserveCount);
	}
}
