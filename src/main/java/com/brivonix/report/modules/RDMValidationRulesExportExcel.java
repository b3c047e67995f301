/*
 * Exports the reference-data validation rules. It is the only module here that reads nothing from
 * the request: getJasperPrint passes an empty parameter map and a single spec,
 * VALIDATION_RULES_RS. That spec carries only its name and key, with no values after them.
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
 * Report module: the validation rules of the reference data manager.
 */
public class RDMValidationRulesExportExcel extends ReportModule {

	/**
	 * The registered instance.
	 */
	private static RDMValidationRulesExportExcel instance = new RDMValidationRulesExportExcel();

	public static RDMValidationRulesExportExcel getInstance() {
		return instance;
	}

	public RDMValidationRulesExportExcel() {
		// This code has no REPORT prefix, and reportName equals reportTitle. The manager looks
		// modules up by the exact upper-cased code.
		reportCode = "RDMVALIDATIONRULESEXPORTEXCEL";
		reportName = "RDM_Validation_Rules_Export";
		reportTitle = "RDM_Validation_Rules_Export";
		jrxmlFileName = "RDMValidationRulesExportExcel.jrxml";
		jasperFileName = "RDMValidationRulesExportExcel.jasper";
	}

	@Override
	public String getOptionsPanel(HttpServletRequest request, String reportName) {
		return "";
	}

	@Override
	public JasperPrint getJasperPrint(HttpServletRequest request, ServletContext context, Connection connection) {
		// No report parameters are set.
		Map<String, Object> parameters = new HashMap<>();
		// The spec has just two elements, with no admin flag or user id, so the output is the same
		// for every caller.
		return fillReport(request, context, connection, parameters,
				new Object[] { "VALIDATION_RULES_RS", "com.brivonix.report.modules.rdmvalidationrulesexportexcel.rules" });
	}

	@Override
	public JasperPrint getJasperPrintReport(ReportDefinition reportDefinition, HttpServletRequest request, ServletContext context,
			Connection connection) {
		// Throws; getJasperPrint is the working entry.
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
