/*
 * Fills CodemapComparisionReport.jasper from two queries, CODEMAPS_RS and CODEMAP_COMPARE_RS,
 * whose result sets are both open on the same connection before the fill; both are bound from
 * mapId and mapId2, which also reach the template as MAPID and MAPID2.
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
 * Report module: two code mappings (mapId, mapId2) compared source code by source code.
 */
public class CodemapComparision extends ReportModule {

	private static CodemapComparision instance = new CodemapComparision();

	public static CodemapComparision getInstance() {
		return instance;
	}

	/**
	 * The friendly name Report_Codemap_Comparision differs from the title
	 * Codemap_Comparision_Report; getReportName returns reportCode.
	 */
	public CodemapComparision() {
		reportCode = "REPORTCODEMAPCOMPARISION";
		reportName = "Report_Codemap_Comparision";
		reportTitle = "Codemap_Comparision_Report";
		jrxmlFileName = "CodemapComparisionReport.jrxml";
		jasperFileName = "CodemapComparisionReport.jasper";
	}

	@Override
	public String getOptionsPanel(HttpServletRequest request, String reportName) {
		return "";
	}

	@Override
	public JasperPrint getJasperPrint(HttpServletRequest request, ServletContext context, Connection connection) {
		String mapId = optional(request, "mapId");
		String mapId2 = optional(request, "mapId2");
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("MAPID", mapId);
		parameters.put("MAPID2", mapId2);
		// Values bind in order: the maps query gets mapId, mapId2, and the compare query gets
		// mapId, mapId2, mapId2, mapId, so its third and fourth placeholders receive the two maps
		// in reverse order.
		return fillReport(request, context, connection, parameters,
				new Object[] { "CODEMAPS_RS", "com.brivonix.report.modules.codemapcomparision.maps", mapId, mapId2 },
				new Object[] { "CODEMAP_COMPARE_RS", "com.brivonix.report.modules.codemapcomparision.compare", mapId, mapId2, mapId2, mapId });
	}

	@Override
	public JasperPrint getJasperPrintReport(ReportDefinition reportDefinition, HttpServletRequest request, ServletContext context,
			Connection connection) {
		// Building from a ReportDefinition is not implemented; only getJasperPrint fills this
		// report.
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
