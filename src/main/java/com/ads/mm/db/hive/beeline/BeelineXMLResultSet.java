package com.ads.mm.db.hive.beeline;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of one statement's result in beeline's xmlelements output.
 */
public class BeelineXMLResultSet {

	private final List<BeelineXMLResult> results = new ArrayList<BeelineXMLResult>();

	public List<BeelineXMLResult> getResults() {
		return results;
	}

	public void addResult(BeelineXMLResult result) {
		results.add(result);
	}
}
