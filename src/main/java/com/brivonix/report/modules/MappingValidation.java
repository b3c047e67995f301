/*
 * Produces the validation report for one mapping. getJasperPrint reads mappingId, stores it as
 * MAPPINGID and passes fillReport the spec MAPPING_VALIDATION_RS. Unlike
 * MappingSpecificationGlossary, which also takes a single mappingId, this spec also receives the
 * admin flag and user id, ahead of the id.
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
 * Report module: the specification rows of a mapping (mappingId), each source and target column checked against the scanned metadata.
 */
public class MappingValidation extends ReportModule {

	/**
	 * Instance registered by ReportModuleManager.
	 */
	private static MappingValidation instance = new MappingValidation();

	public static MappingValidation getInstance() {
		return instance;
	}

	public MappingValidation() {
		// Stored upper case, matching ReportModuleManager's upper-cased lookup.
		reportCode = "REPORTMAPPINGVALIDATION";
		reportName = "Report_Mapping_Validation";
		reportTitle = "Mapping_Validation_Report";
		jrxmlFileName = "MappingValidationReport.jrxml";
		jasperFileName = "MappingValidationReport.jasper";
	}

	@Override
	public String getOptionsPanel(HttpServletRequest request, String reportName) {
		return "";
	}

	@Override
	public JasperPrint getJasperPrint(HttpServletRequest request, ServletContext context, Connection connection) {
		// optional, so the id may be absent.
		String mappingId = optional(request, "mappingId");
		String isAdmin = isAdmin(request);
		String userId = userId(request);
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("MAPPINGID", mappingId);
		// Value order: admin flag, user id, mappingId.
		return fillReport(request, context, connection, parameters,
				new Object[] { "MAPPING_VALIDATION_RS", "com.brivonix.report.modules.mappingvalidation.rows", isAdmin, userId, mappingId });
	}

	@Override
	public JasperPrint getJasperPrintReport(ReportDefinition reportDefinition, HttpServletRequest request, ServletContext context,
			Connection connection) {
		// Throws; the ReportDefinition route is not served here.
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
