package com.ads.mm.db.dao;

/**
 * Kind of rule a table or column property failed when it was validated.
 */
public enum DataValidationType {
	MANDATORY, LENGTH, REGEX
}
