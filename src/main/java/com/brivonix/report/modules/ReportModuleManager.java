package com.brivonix.report.modules;

import com.brivonix.report.helper.ReportModule;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * The built-in report modules by the code they are found by (ReportModule.getReportName), and the
 * names and URLs the viewer and downloader build from them.
 */
public class ReportModuleManager {

	private static final Map<String, ReportModule> MODULES = new LinkedHashMap<>();

	static {
		for (ReportModule module : new ReportModule[] { CodemapComparision.getInstance(), CodesetComparision.getInstance(),
				ColumnGapAnalysis.getInstance(), ConsolidatedImpactAnalysis.getInstance(), ConsolidatedImpactAnalysisTable.getInstance(),
				DataProfilingPatternSummary.getInstance(), DataProfilingSummary.getInstance(), ImpactAnalysis.getInstance(),
				IntegrationStatus.getInstance(), InvalidAccessViewReport.getInstance(), MappingComparision.getInstance(),
				MappingPublishHistory.getInstance(), MappingSpecificationGlossary.getInstance(), MappingSummary.getInstance(),
				MappingSummaryExtend.getInstance(), MappingTestingStatus.getInstance(), MappingValidation.getInstance(),
				MetadataDownloadTemplate.getInstance(), ProActiveImpactAnalysis.getInstance(), ProjectDetailedSummary.getInstance(),
				ReferenceTableComparision.getInstance(), ReleasePlan.getInstance(), ResourceActivity.getInstance(), SensitiveData.getInstance(),
				SystemDataDictionary.getInstance(), SystemInfoGroup.getInstance(), TableGapAnalysis.getInstance(),
				TestcaseSpecification.getInstance(), TestcaseSpecificationSummary.getInstance(), TestcaseStatus.getInstance(),
				CategoryLevelCodesetsExportExcel.getInstance(), CategorySubCatExportExcel.getInstance(), CodeMappingsGridExportExcel.getInstance(),
				CodeValuesExportExcel.getInstance(), CodesetManagerExportAllExcel.getInstance(), RDMValidationRulesExportExcel.getInstance() }) {
			MODULES.put(module.getReportName(), module);
		}
	}

	private ReportModuleManager() {
	}

	/** The module of that code, or null. */
	public static ReportModule findReportModuleByName(String reportName) {
		return reportName == null ? null : MODULES.get(reportName.trim().toUpperCase());
	}

	/** The simple class name of the module: the viewer and downloader URLs end in it. */
	public static String findReportModuleClassName(ReportModule reportModule) {
		return reportModule == null ? "" : reportModule.getClass().getSimpleName();
	}

	/** The attachment file name: the name with the extension of the report type. */
	public static String getReportFriendlyName(String reportName, String reportType) {
		String extension = "excel".equals(reportType) ? "xlsx" : reportType == null ? "html" : reportType;
		return reportName + "." + extension;
	}

	/**
	 * The viewer URL of the report "CODE_objectName" (relative to the viewer page), followed by the
	 * query parameters given ("&name=value...") so an options panel can add its own.
	 */
	public static String buildReportURL(String reportNameAndObject, String params) {
		String text = reportNameAndObject == null ? "" : reportNameAndObject;
		int split = text.indexOf('_');
		String code = split < 0 ? text : text.substring(0, split);
		String objectName = split < 0 ? "" : text.substring(split + 1);
		StringBuilder url = new StringBuilder("viewReport").append(findReportModuleClassName(findReportModuleByName(code))).append(".erwin?objectName=");
		try {
			url.append("null".equals(objectName) ? "" : URLEncoder.encode(objectName, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		if (params != null && params.startsWith("&")) {
			url.append(params);
		}
		return url.toString();
	}

	/** Reports shown as HTML or exported to a sheet are one long page; the paged formats keep pages. */
	public static Boolean isIgnorePagination(HttpServletRequest request) {
		String reportType = request.getParameter("reportType");
		return reportType == null || "html".equals(reportType) || "excel".equals(reportType);
	}
}
