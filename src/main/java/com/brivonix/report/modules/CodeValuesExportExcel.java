/*
 * Fills CodeValuesExportExcel.jasper from one query: codesetId goes to the template as CODESETID
 * and becomes the query's only bound value, and the rows arrive as CODE_VALUES_RS.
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
 * Report module: the code values of a codeset (codesetId).
 */
public class CodeValuesExportExcel extends ReportModule {

	private static CodeValuesExportExcel instance = new CodeValuesExportExcel();

	public static CodeValuesExportExcel getInstance() {
		return instance;
	}

	/**
	 * getReportName returns reportCode and getReportFriendlyName returns reportName, because each
	 * is the first non-null field of its group.
	 */
	public CodeValuesExportExcel() {
		reportCode = "CODEVALUESEXPORTEXCEL";
		reportName = "Code_Values_Export";
		reportTitle = "Code_Values_Export";
		jrxmlFileName = "CodeValuesExportExcel.jrxml";
		jasperFileName = "CodeValuesExportExcel.jasper";
	}

	@Override
	public String getOptionsPanel(HttpServletRequest request, String reportName) {
		return "";
	}

	@Override
	public JasperPrint getJasperPrint(HttpServletRequest request, ServletContext context, Connection connection) {
		String codesetId = optional(request, "codesetId");
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("CODESETID", codesetId);
		// Returns null, after printing the stack trace, when the template file is missing or the
		// query or fill throws; fillReport releases the statement either way.
		return fillReport(request, context, connection, parameters,
				new Object[] { "CODE_VALUES_RS", "com.brivonix.report.modules.codevaluesexportexcel.codevalues", codesetId });
	}

	@Override
	public JasperPrint getJasperPrintReport(ReportDefinition reportDefinition, HttpServletRequest request, ServletContext context,
			Connection connection) {
		// Building from a ReportDefinition is not implemented; only getJasperPrint fills this
		// report.
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
