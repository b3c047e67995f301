/*
 * Compares two reference tables. getJasperPrint reads tableId and tableId2, stores them as TABLEID
 * and TABLEID2 and passes fillReport two specs. REFERENCE_TABLES_RS gets the pair in order;
 * REFERENCE_COMPARE_RS gets the pair followed by the same pair reversed. The pattern is the same
 * as in MappingComparision, and no admin flag or user id is passed.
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
 * Report module: two reference tables (tableId, tableId2) compared value by value (same column name and row).
 */
public class ReferenceTableComparision extends ReportModule {

	/**
	 * ReportModuleManager registers this object.
	 */
	private static ReferenceTableComparision instance = new ReferenceTableComparision();

	public static ReferenceTableComparision getInstance() {
		return instance;
	}

	public ReferenceTableComparision() {
		// An upper-case code, matching the manager's upper-cased lookup.
		reportCode = "REPORTREFERENCETABLECOMPARISION";
		reportName = "Report_Reference_Table_Comparision";
		reportTitle = "Reference_Table_Comparision_Report";
		jrxmlFileName = "ReferenceTableComparisionReport.jrxml";
		jasperFileName = "ReferenceTableComparisionReport.jasper";
	}

	@Override
	public String getOptionsPanel(HttpServletRequest request, String reportName) {
		return "";
	}

	@Override
	public JasperPrint getJasperPrint(HttpServletRequest request, ServletContext context, Connection connection) {
		// Both ids are optional reads, and nothing here requires them to differ.
		String tableId = optional(request, "tableId");
		String tableId2 = optional(request, "tableId2");
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("TABLEID", tableId);
		parameters.put("TABLEID2", tableId2);
		// Worked example: tableId=3 and tableId2=8 give the tables spec the values 3,8 and the
		// compare spec the values 3,8,8,3. Each table then appears once in each position.
		return fillReport(request, context, connection, parameters,
				new Object[] { "REFERENCE_TABLES_RS", "com.brivonix.report.modules.referencetablecomparision.tables", tableId, tableId2 },
				new Object[] { "REFERENCE_COMPARE_RS", "com.brivonix.report.modules.referencetablecomparision.compare", tableId, tableId2, tableId2, tableId });
	}

	@Override
	public JasperPrint getJasperPrintReport(ReportDefinition reportDefinition, HttpServletRequest request, ServletContext context,
			Connection connection) {
		// Throws; only getJasperPrint fills the report.
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
