/*
 * Fills CodesetComparisionReport.jasper from two queries, CODESETS_RS and CODESET_COMPARE_RS,
 * whose result sets are both open on the same connection before the fill; both are bound from
 * codesetId and codesetId2, which also reach the template as CODESETID and CODESETID2.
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
 * Report module: two codesets (codesetId, codesetId2) compared code by code.
 */
public class CodesetComparision extends ReportModule {

	private static CodesetComparision instance = new CodesetComparision();

	public static CodesetComparision getInstance() {
		return instance;
	}

	/**
	 * The friendly name Report_Codeset_Comparision differs from the title
	 * Codeset_Comparision_Report; getReportName returns reportCode.
	 */
	public CodesetComparision() {
		reportCode = "REPORTCODESETCOMPARISION";
		reportName = "Report_Codeset_Comparision";
		reportTitle = "Codeset_Comparision_Report";
		jrxmlFileName = "CodesetComparisionReport.jrxml";
		jasperFileName = "CodesetComparisionReport.jasper";
	}

	@Override
	public String getOptionsPanel(HttpServletRequest request, String reportName) {
		return "";
	}

	@Override
	public JasperPrint getJasperPrint(HttpServletRequest request, ServletContext context, Connection connection) {
		String codesetId = optional(request, "codesetId");
		String codesetId2 = optional(request, "codesetId2");
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("CODESETID", codesetId);
		parameters.put("CODESETID2", codesetId2);
		// Values bind in order: the codesets query gets codesetId, codesetId2, and the compare
		// query gets codesetId, codesetId2, codesetId2, codesetId, so its third and fourth
		// placeholders receive the two codesets in reverse order; a missing id binds as null.
		return fillReport(request, context, connection, parameters,
				new Object[] { "CODESETS_RS", "com.brivonix.report.modules.codesetcomparision.codesets", codesetId, codesetId2 },
				new Object[] { "CODESET_COMPARE_RS", "com.brivonix.report.modules.codesetcomparision.compare", codesetId, codesetId2, codesetId2, codesetId });
	}

	@Override
	public JasperPrint getJasperPrintReport(ReportDefinition reportDefinition, HttpServletRequest request, ServletContext context,
			Connection connection) {
		// Building from a ReportDefinition is not implemented; only getJasperPrint fills this
		// report.
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
