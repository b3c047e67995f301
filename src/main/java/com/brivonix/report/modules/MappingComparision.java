/*
 * Compares two mappings. getJasperPrint reads mappingId and mappingId2 and stores them as
 * MAPPINGID and MAPPINGID2. It passes fillReport two specs: MAPPINGS_RS with the two ids in order,
 * and MAPPING_COMPARE_RS with the pair followed by the same pair reversed. Unlike the project
 * reports, no admin flag or user id is passed.
 */
package com.brivonix.report.modules;

import com.brivonix.report.helper.ReportModule;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import net.sf.jasperreports.engine.JasperPrint;

import unnamed.ReportDefinition;

/**
 * Report module: two mappings (mappingId, mappingId2) compared target column by target column.
 */
public class MappingComparision extends ReportModule {

	/**
	 * Shared instance registered by ReportModuleManager.
	 */
	private static MappingComparision instance = new MappingComparision();

	public static MappingComparision getInstance() {
		return instance;
	}

	public MappingComparision() {
		reportCode = "REPORTMAPPINGCOMPARISION";
		reportName = "Report_Mapping_Comparision";
		reportTitle = "Mapping_Comparision_Report";
		jrxmlFileName = "MappingComparisionReport.jrxml";
		jasperFileName = "MappingComparisionReport.jasper";
	}

	@Override
	public String getOptionsPanel(HttpServletRequest request, String reportName) {
		return "";
	}

	@Override
	public JasperPrint getJasperPrint(HttpServletRequest request, ServletContext context, Connection connection) {
		// Both ids are optional reads; nothing here checks that they differ.
		String mappingId = optional(request, "mappingId");
		String mappingId2 = optional(request, "mappingId2");
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("MAPPINGID", mappingId);
		parameters.put("MAPPINGID2", mappingId2);
		// Worked example: mappingId=10 and mappingId2=20 give MAPPINGS_RS the values 10,20 and
		// MAPPING_COMPARE_RS the values 10,20,20,10. The reversed second pair lets the compare
		// spec use each mapping once in each role.
		return fillReport(request, context, connection, parameters,
				new Object[] { "MAPPINGS_RS", "com.brivonix.report.modules.mappingcomparision.mappings", mappingId, mappingId2 },
				new Object[] { "MAPPING_COMPARE_RS", "com.brivonix.report.modules.mappingcomparision.compare", mappingId, mappingId2, mappingId2, mappingId });
	}

	@Override
	public JasperPrint getJasperPrintReport(ReportDefinition reportDefinition, HttpServletRequest request, ServletContext context,
			Connection connection) {
		// The ReportDefinition route throws; getJasperPrint is the working entry.
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
