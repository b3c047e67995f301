/*
 * Fills CategorySubCatExportExcel.jasper from one query whose rows reach the template as
 * CATEGORIES_RS; getJasperPrint reads categoryId and also passes it as the CATEGORYID template
 * parameter.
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
 * Report module: a codeset category (categoryId; none = the top categories) and its sub categories with their counts of codesets.
 */
public class CategorySubCatExportExcel extends ReportModule {

	private static CategorySubCatExportExcel instance = new CategorySubCatExportExcel();

	public static CategorySubCatExportExcel getInstance() {
		return instance;
	}

	/**
	 * getReportName returns reportCode and getReportFriendlyName returns reportName, because each
	 * is the first non-null field of its group.
	 */
	public CategorySubCatExportExcel() {
		reportCode = "CATEGORYSUBCATEXPORTEXCEL";
		reportName = "Category_SubCategories_Export";
		reportTitle = "Category_SubCategories_Export";
		jrxmlFileName = "CategorySubCatExportExcel.jrxml";
		jasperFileName = "CategorySubCatExportExcel.jasper";
	}

	@Override
	public String getOptionsPanel(HttpServletRequest request, String reportName) {
		return "";
	}

	@Override
	public JasperPrint getJasperPrint(HttpServletRequest request, ServletContext context, Connection connection) {
		String categoryId = optional(request, "categoryId");
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("CATEGORYID", categoryId);
		// fillReport binds the values after the SQL key in order, so categoryId fills query
		// parameters 1 and 2; for a blank, "-1", "0" or "undefined" categoryId, optional gives
		// null and both parameters get null.
		return fillReport(request, context, connection, parameters,
				new Object[] { "CATEGORIES_RS", "com.brivonix.report.modules.categorysubcatexportexcel.categories", categoryId, categoryId });
	}

	@Override
	public JasperPrint getJasperPrintReport(ReportDefinition reportDefinition, HttpServletRequest request, ServletContext context,
			Connection connection) {
		// Building from a ReportDefinition is not implemented; only getJasperPrint fills this
		// report.
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
