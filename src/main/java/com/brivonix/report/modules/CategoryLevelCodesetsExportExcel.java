/*
 * Fills CategoryLevelCodesetsExportExcel.jasper from one query: getJasperPrint turns the
 * categoryId request parameter into the CATEGORYID template parameter and the query's only bound
 * value, and ReportModule.fillReport hands the rows to the template as CODESETS_RS.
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
 * Report module: the codesets of a category (categoryId) with their counts of code values.
 */
public class CategoryLevelCodesetsExportExcel extends ReportModule {

	private static CategoryLevelCodesetsExportExcel instance = new CategoryLevelCodesetsExportExcel();

	public static CategoryLevelCodesetsExportExcel getInstance() {
		return instance;
	}

	/**
	 * getReportName returns reportCode and getReportFriendlyName returns reportName, because each
	 * is the first non-null field of its group.
	 */
	public CategoryLevelCodesetsExportExcel() {
		reportCode = "CATEGORYLEVELCODESETSEXPORTEXCEL";
		reportName = "Category_Codesets_Export";
		reportTitle = "Category_Codesets_Export";
		jrxmlFileName = "CategoryLevelCodesetsExportExcel.jrxml";
		jasperFileName = "CategoryLevelCodesetsExportExcel.jasper";
	}

	@Override
	public String getOptionsPanel(HttpServletRequest request, String reportName) {
		return "";
	}

	@Override
	public JasperPrint getJasperPrint(HttpServletRequest request, ServletContext context, Connection connection) {
		// optional turns a blank, "-1", "0" or "undefined" categoryId into null, and that null
		// then reaches both the template and the query.
		String categoryId = optional(request, "categoryId");
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("CATEGORYID", categoryId);
		return fillReport(request, context, connection, parameters,
				new Object[] { "CODESETS_RS", "com.brivonix.report.modules.categorylevelcodesetsexportexcel.codesets", categoryId });
	}

	@Override
	public JasperPrint getJasperPrintReport(ReportDefinition reportDefinition, HttpServletRequest request, ServletContext context,
			Connection connection) {
		// Building from a ReportDefinition is not implemented; only getJasperPrint fills this
		// report.
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
