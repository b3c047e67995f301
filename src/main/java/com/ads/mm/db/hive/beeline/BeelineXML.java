package com.ads.mm.db.hive.beeline;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.digester.Digester;

/**
 * Beeline's --outputformat=xmlelements output wrapped in one root element: resultset elements of
 * result elements whose col_name, data_type, comment, tab_name and database_name children become
 * the fields of a BeelineXMLResult.
 */
public class BeelineXML {

	private final List<BeelineXMLResultSet> resultSets = new ArrayList<BeelineXMLResultSet>();

	public List<BeelineXMLResultSet> getResultSets() {
		return resultSets;
	}

	public void addResultSet(BeelineXMLResultSet resultSet) {
		resultSets.add(resultSet);
	}

	public static void populateDigester(Digester digester) {
		digester.addObjectCreate("*/beelinexml", BeelineXML.class);
		digester.addObjectCreate("*/resultset", BeelineXMLResultSet.class);
		digester.addSetNext("*/resultset", "addResultSet");
		digester.addObjectCreate("*/resultset/result", BeelineXMLResult.class);
		digester.addSetNext("*/resultset/result", "addResult");
		digester.addBeanPropertySetter("*/resultset/result/col_name", "columnName");
		digester.addBeanPropertySetter("*/resultset/result/data_type", "dataType");
		digester.addBeanPropertySetter("*/resultset/result/comment", "comment");
		digester.addBeanPropertySetter("*/resultset/result/tab_name", "tableName");
		digester.addBeanPropertySetter("*/resultset/result/database_name", "databaseName");
	}
}
