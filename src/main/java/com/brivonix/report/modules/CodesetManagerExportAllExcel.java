/*
 * Fills CodesetManagerExportAllExcel.jasper from one query that has no bound values and no
 * template parameters of its own; its rows reach the template as CODESETS_RS.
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
 * Report module: every codeset with its category and code values, for the Excel export of the codeset manager.
 */
public class CodesetManagerExportAllExcel extends ReportModule {

	private static CodesetManagerExportAllExcel instance = new CodesetManagerExportAllExcel();

	public static CodesetManagerExportAllExcel getInstance() {
		return instance;
	}

	/**
	 * getReportName returns reportCode and getReportFriendlyName returns reportName, because each
	 * is the first non-null field of its group.
	 */
	public CodesetManagerExportAllExcel() {
		reportCode = "CODESETMANAGEREXPORTALLEXCEL";
		reportName = "CodesetManager_Export_All";
		reportTitle = "CodesetManager_Export_All";
		jrxmlFileName = "CodesetManagerExportAllExcel.jrxml";
		jasperFileName = "CodesetManagerExportAllExcel.jasper";
	}

	@Override
	public String getOptionsPanel(HttpServletRequest request, String reportName) {
		return "";
	}

	@Override
	public JasperPrint getJasperPrint(HttpServletRequest request, ServletContext context, Connection connection) {
		Map<String, Object> parameters = new HashMap<>();
		// The data set holds only the parameter name and the SQL key, so fillReport's binding
		// loop, which starts at index 2, runs zero times; the request serves only for message text
		// and the pagination flag.
		return fillReport(request, context, connection, parameters,
				new Object[] { "CODESETS_RS", "com.brivonix.report.modules.codesetmanagerexportallexcel.codevalues" });
	}

	@Override
	public JasperPrint getJasperPrintReport(ReportDefinition reportDefinition, HttpServletRequest request, ServletContext context,
			Connection connection) {
		// Building from a ReportDefinition is not implemented; only getJasperPrint fills this
		// report.
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
