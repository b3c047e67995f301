/*
 * Produces a mapping's specification rows together with their glossary terms. getJasperPrint reads
 * mappingId, puts it under MAPPINGID and passes fillReport the single spec GLOSSARY_RS with that
 * id as its only value. No admin flag or user id goes to the spec. The registered singleton comes
 * from getInstance.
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
 * Report module: the specification rows of a mapping (mappingId) with the business terms associated to their source and target columns.
 */
public class MappingSpecificationGlossary extends ReportModule {

	/**
	 * ReportModuleManager takes this object while its static block runs.
	 */
	private static MappingSpecificationGlossary instance = new MappingSpecificationGlossary();

	public static MappingSpecificationGlossary getInstance() {
		return instance;
	}

	public MappingSpecificationGlossary() {
		reportCode = "REPORTMAPPINGSPECIFICATIONGLOSSARY";
		// The attachment name from ReportModuleManager.getReportFriendlyName is a report name plus
		// an extension, for example name.xlsx for type excel.
		reportName = "Report_Mapping_Specification_Glossary";
		reportTitle = "Mapping_Specification_Glossary_Report";
		jrxmlFileName = "MappingSpecificationGlossaryReport.jrxml";
		jasperFileName = "MappingSpecificationGlossaryReport.jasper";
	}

	@Override
	public String getOptionsPanel(HttpServletRequest request, String reportName) {
		// No option inputs of its own.
		return "";
	}

	@Override
	public JasperPrint getJasperPrint(HttpServletRequest request, ServletContext context, Connection connection) {
		// The only filter; optional lets it be absent.
		String mappingId = optional(request, "mappingId");
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("MAPPINGID", mappingId);
		// One spec: result-set name, query key, then mappingId as the sole value.
		return fillReport(request, context, connection, parameters,
				new Object[] { "GLOSSARY_RS", "com.brivonix.report.modules.mappingspecificationglossary.rows", mappingId });
	}

	@Override
	public JasperPrint getJasperPrintReport(ReportDefinition reportDefinition, HttpServletRequest request, ServletContext context,
			Connection connection) {
		// Throws; output comes only from getJasperPrint.
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
