/*
 * Fills CodeMappingsGridExportExcel.jasper from one query: getJasperPrint passes mapId to the
 * template as MAPID and binds it as the query's only value, and the rows reach the template as
 * CODE_MAPPINGS_RS.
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
 * Report module: the rows of a code mapping (mapId): source code to target code.
 */
public class CodeMappingsGridExportExcel extends ReportModule {

	private static CodeMappingsGridExportExcel instance = new CodeMappingsGridExportExcel();

	public static CodeMappingsGridExportExcel getInstance() {
		return instance;
	}

	/**
	 * getReportName returns reportCode and getReportFriendlyName returns reportName, because each
	 * is the first non-null field of its group.
	 */
	public CodeMappingsGridExportExcel() {
		reportCode = "CODEMAPPINGSGRIDEXPORTEXCEL";
		reportName = "Code_Mappings_Export";
		reportTitle = "Code_Mappings_Export";
		jrxmlFileName = "CodeMappingsGridExportExcel.jrxml";
		jasperFileName = "CodeMappingsGridExportExcel.jasper";
	}

	@Override
	public String getOptionsPanel(HttpServletRequest request, String reportName) {
		return "";
	}

	@Override
	public JasperPrint getJasperPrint(HttpServletRequest request, ServletContext context, Connection connection) {
		// optional returns a blank, "-1", "0" or "undefined" mapId as null, and that null is
		// passed on to both the template and the query.
		String mapId = optional(request, "mapId");
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("MAPID", mapId);
		return fillReport(request, context, connection, parameters,
				new Object[] { "CODE_MAPPINGS_RS", "com.brivonix.report.modules.codemappingsgridexportexcel.rows", mapId });
	}

	@Override
	public JasperPrint getJasperPrintReport(ReportDefinition reportDefinition, HttpServletRequest request, ServletContext context,
			Connection connection) {
		// Building from a ReportDefinition is not implemented; only getJasperPrint fills this
		// report.
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
