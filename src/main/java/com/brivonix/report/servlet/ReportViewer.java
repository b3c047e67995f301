/*
 * Renders reports as HTML pages. Each public action takes a report module's name and friendly name
 * and hands them to the shared private viewReport. That method writes a page prologue and works
 * out an object name from request parameters. It then looks up the ReportModule by name, has it
 * build a JasperPrint over a pooled connection, and streams the print through JRHtmlExporter
 * between a generated header and footer. The header holds a posting form: its export buttons set a
 * hidden reportType and replay the request's parameters, or its string attributes when the
 * USE_ATTRIBUTES attribute is true, as hidden inputs. The fields objectName and finalName are
 * instance state written by viewReport and read by the three-argument getReportHeader, so
 * viewReport must set them before that header is built.
 */
package com.brivonix.report.servlet;

import com.ads.api.beans.common.AMMObjectTypes;
import com.quarazo.action.ErwinAction;
import com.brivonix.report.helper.ReportModule;
import com.brivonix.report.modules.CodemapComparision;
import com.brivonix.report.modules.CodesetComparision;
import com.brivonix.report.modules.ColumnGapAnalysis;
import com.brivonix.report.modules.ConsolidatedImpactAnalysis;
import com.brivonix.report.modules.ConsolidatedImpactAnalysisTable;
import com.brivonix.report.modules.DataProfilingPatternSummary;
import com.brivonix.report.modules.DataProfilingSummary;
import com.brivonix.report.modules.ImpactAnalysis;
import com.brivonix.report.modules.IntegrationStatus;
import com.brivonix.report.modules.InvalidAccessViewReport;
import com.brivonix.report.modules.MappingComparision;
import com.brivonix.report.modules.MappingPublishHistory;
import com.brivonix.report.modules.MappingSpecificationGlossary;
import com.brivonix.report.modules.MappingSummary;
import com.brivonix.report.modules.MappingSummaryExtend;
import com.brivonix.report.modules.MappingTestingStatus;
import com.brivonix.report.modules.MappingValidation;
import com.brivonix.report.modules.MetadataDownloadTemplate;
import com.brivonix.report.modules.ProActiveImpactAnalysis;
import com.brivonix.report.modules.ProjectDetailedSummary;
import com.brivonix.report.modules.ReferenceTableComparision;
import com.brivonix.report.modules.ReleasePlan;
import com.brivonix.report.modules.ReportModuleManager;
import com.brivonix.report.modules.ResourceActivity;
import com.brivonix.report.modules.SensitiveData;
import com.brivonix.report.modules.SystemDataDictionary;
import com.brivonix.report.modules.SystemInfoGroup;
import com.brivonix.report.modules.TableGapAnalysis;
import com.brivonix.report.modules.TestcaseSpecification;
import com.brivonix.report.modules.TestcaseSpecificationSummary;
import com.brivonix.report.modules.TestcaseStatus;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.LanguageUtil;

import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporterParameter;

import org.apache.log4j.Priority;

/**
 * This class is responsible for view report from servlet.
 *
 */
public class ReportViewer  extends ErwinAction<Object> {

	/**
	 * Assigned only when the objectName parameter is non-empty. Otherwise it keeps whatever an
	 * earlier assignment on this instance left in it. viewReport uses it only as the intermediate
	 * value from which finalName is derived.
	 */
	private String objectName = null;
	/**
	 * Reset to an empty string at the start of each viewReport call and then derived from the
	 * request. The three-argument getReportHeader URL-encodes and escapes it into the objectName
	 * query of the export form's action.
	 */
	private String finalName  = null;

	/**
	 * This method is responsible for current data profiling pattern summary report.
	 *
	 * @return null
	 */
	public String viewReport() {
		// The default action renders the same module as viewReportDataProfilingPatternSummary,
		// resolving both names from the singleton instance before delegating.
		String reportName = DataProfilingPatternSummary.getInstance().getReportName();
		String reportFriendlyName = DataProfilingPatternSummary.getInstance().getReportFriendlyName();
		return viewReport(reportName, reportFriendlyName);
	}

	/**
	 * This method is responsible for view report.
	 *
	 * @param reportName
	 * @param reportFriendlyName
	 * @return
	 */
	@lombok.SneakyThrows
	private String viewReport(String reportName, String reportFriendlyName) {
		// Starts as null so the finally block can pass it to ADSConnectionPool.release even when a
		// failure happens before a connection is taken from the pool.
		Connection con = null;
		ServletContext ctx = request.getSession().getServletContext();
		// Content type and encoding are set before getWriter. Under the servlet rules, a charset
		// set after the writer has been obtained has no effect.
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		java.io.PrintWriter out = response.getWriter();
		// The title, script tag and body tag are written before any report work. If the report
		// fails, the error branch appends a complete html document after these lines in the same
		// response.
		out.println("<title>" + reportFriendlyName + "</title>");
		out.println("<script language='javascript' async='true' type='text/javascript' src='//cdn.whatfix.com/prod/WHATFIX_ACCOUNT_ID/embed/embed.nocache.js'></script>");

		// The onload handler calls blueScreenControll, which is defined only in the script that
		// getReportFooter appends. oncontextmenu returning false suppresses the browser's context
		// menu on the page.
		out.println("<body bgcolor=\"white\" onload=\"blueScreenControll()\" oncontextmenu=\"return false;\">");
			// Each of the three parameters is normalised to an empty string when absent, so the
			// branch tests below can use equals without null checks.
			String objName = request.getParameter("objectName");
			objName = objName == null ? "" : objName;
			String mapStatus = request.getParameter("mappingStatus");
			mapStatus = mapStatus == null ? "" : mapStatus;
			String objName1 = request.getParameter("objectName1");
			objName1 = objName1 == null ? "" : objName1;
			finalName = "";
			// The order sets priority: objectName with mappingStatus wins over objectName with
			// objectName1. For example, with objectName, mappingStatus and objectName1 all
			// present, only the first branch runs and objectName1 is ignored. In each combining
			// branch the joined value is passed through removeWhitespce a second time with an
			// empty second argument to give finalName.
			if(!objName.equals("") && !mapStatus.equals("")) {
				objectName  = ApplicationUtil.removeWhitespce(objName, mapStatus);
				finalName = ApplicationUtil.removeWhitespce(objectName, "");
			} else if (!objName.equals("") && !objName1.equals("")) {
				objectName  = ApplicationUtil.removeWhitespce(objName, objName1);
				finalName = ApplicationUtil.removeWhitespce(objectName, "");
			} else if(!objName.equals("") && objName1.equals("")) {
			    objectName = objName;
			    finalName = ApplicationUtil.removeWhitespce(objectName, "");
			} else {
				finalName = "";
			}
			// The public actions pass names taken from modules, so this request-attribute fallback
			// matters only when a module reports a null name. If the attribute is also missing,
			// the empty string is looked up below.
			if (reportName == null) {
				reportName = (String) request.getAttribute("reportName");
			}
			if (reportName == null) {
				reportName = "";
			}
			try {
				// Find suitable report module
				ReportModule reportHandler = ReportModuleManager.findReportModuleByName(reportName);
				// An unknown name, including the empty string fallback, throws a JRException
				// carrying a localized message. The catch below turns it into the error page
				// instead of letting it escape.
				if (reportHandler == null) {
					throw new JRException(com.brivonix.util.LanguageUtil.getLangProperty(
							super.request.getSession(false), "com.ads.mm.stb.alert.notfindsuitrepmodhandler"));
				}

				// The connection is taken only after a handler was found, so an unknown report
				// name never holds a pooled connection. The finally block releases it on every
				// path.
				con = ADSConnectionPool.getConnection();
				// Generate jasperPrint
				JasperPrint jasperPrint = reportHandler.getJasperPrint(request, ctx, con);
				// A module that returns no print is handled like an unknown module: a localized
				// JRException is raised and rendered as the error page.
				if (jasperPrint == null) {
					throw new JRException(com.brivonix.util.LanguageUtil.getLangProperty(
							super.request.getSession(false), "com.ads.mm.stb.alert.notfindgenjasperprintfromrepmodhandler"));
				}

				JRHtmlExporter exporter = new JRHtmlExporter();

				// The USE_ATTRIBUTES request attribute defaults to false, which means request
				// parameters are replayed. When it parses as true, the String-valued request
				// attributes are used instead. getReportHeader applies the same rule when building
				// the hidden inputs.
				boolean useParameters = !ApplicationUtil.parseBoolean(request.getAttribute("USE_ATTRIBUTES"), false);
				// The query string is used only as an argument to the module's getOptionsPanel.
				// That panel's HTML is passed to getReportHeader in the reportFriendlyName
				// position, so it appears in the header's first table cell.
				String paramsString = buildParamsString(useParameters);
				HashMap<String, byte[]> imagesMap = new HashMap<>();

				// Both session entries are overwritten on every view, so a session holds only the
				// most recently rendered print and its image map. They are stored before
				// exportReport runs, and the exporter fills the map during the export.
				request.getSession().setAttribute("net.sf.jasperreports.j2ee.jasper_print", jasperPrint);
				request.getSession().setAttribute("IMAGES_MAP", imagesMap);

				// These hold the raw parameter values, already defaulted to empty strings, not the
				// derived finalName.
				request.getSession().setAttribute("objectName", objName);
				request.getSession().setAttribute("objectName2", objName1);
				exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
				exporter.setParameter(JRExporterParameter.OUTPUT_WRITER, out);
				exporter.setParameter(JRHtmlExporterParameter.IMAGES_MAP, imagesMap);
				// nextInt(Integer.MAX_VALUE) yields a value from 0 to MAX_VALUE minus 1. Each
				// rendering therefore gets a different image URL prefix, which keeps browsers from
				// reusing cached images from an earlier rendering.
				exporter.setParameter(JRHtmlExporterParameter.IMAGES_URI, "image?rnd="+new SecureRandom().nextInt(Integer.MAX_VALUE)+"&image=");
				exporter.setParameter(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, false);
				// The header carries the module's export form and options panel and goes before
				// the first page. The footer supplies the blueScreenControll script and closes the
				// body tag opened before the export.
				exporter.setParameter(JRHtmlExporterParameter.HTML_HEADER, getReportHeader(reportHandler.isPrintExportTable(),
						reportHandler.getOptionsPanel(request, paramsString), reportHandler));
				exporter.setParameter(JRHtmlExporterParameter.HTML_FOOTER,
						getReportFooter(reportHandler.isPrintExportTable(), reportHandler.getOptionsPanel(request, paramsString), reportHandler));
				exporter.setParameter(JRHtmlExporterParameter.BETWEEN_PAGES_HTML, "<br/><br/><br/>");
				exporter.setParameter(JRHtmlExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, true);
				// Writes the header, the pages separated by the line breaks set above, and the
				// footer into the same writer, after the prologue already printed.
				exporter.exportReport();
			} catch (JRException e) {
				e.printStackTrace();
				out.println("<html>");
				out.println("<head>");
				out.println("<title>" + reportFriendlyName + "</title>");
				out.println("<link rel=\"stylesheet\" type=\"text/css\" href=\"../stylesheet.css\" title=\"Style\">");
				out.println("</head>");
				out.println("<body bgcolor=\"white\">");
				out.println("<span class=\"bnew\">JasperReports encountered this error :</span>");
				out.println("<pre>");
				// The exception goes only to the java.util.logging log and to standard error. The
				// pre element on the page is left empty, so the user sees the heading without the
				// message.
				Logger.getLogger(ReportViewer.class.getName()).log(Level.SEVERE, "Exception in viewReport Method report", e);
				
				out.println("</pre>");
				out.println("</body>");
				out.println("</html>");
			} finally {
				ADSConnectionPool.release(con);
			}
			// Returns null as the action result because the full page has already been written to
			// the response.
			return null;
	}

	/**
	 * This method is responsible for view integration status report.
	 *
	 * @return
	 */
	public String viewReportIntegrationStatus() {
		String reportName = IntegrationStatus.getInstance().getReportName();
		String reportFriendlyName = IntegrationStatus.getInstance().getReportFriendlyName();
		return viewReport(reportName, reportFriendlyName);
	}

	/**
	 * This method is responsible for view mapping testing status report.
	 *
	 * @return
	 */
	public String viewReportMappingTestingStatus() {
		String reportName = MappingTestingStatus.getInstance().getReportName();
		String reportFriendlyName = MappingTestingStatus.getInstance().getReportFriendlyName();
		return viewReport(reportName, reportFriendlyName);
	}

	/**
	 * This method is responsible for view pro active impact analysis report.
	 *
	 * @return
	 */
	public String viewReportProActiveImpactAnalysis() {
		String reportName = ProActiveImpactAnalysis.getInstance().getReportName();
		String reportFriendlyName = ProActiveImpactAnalysis.getInstance().getReportFriendlyName();
		return viewReport(reportName, reportFriendlyName);
	}

	/**
	 * This method is responsible for view resource activity report.
	 *
	 * @return
	 */
	public String viewReportResourceActivity() {
		String reportName = ResourceActivity.getInstance().getReportName();
		String reportFriendlyName = ResourceActivity.getInstance().getReportFriendlyName();
		return viewReport(reportName, reportFriendlyName);
	}

	/**
	 * This method is responsible for view system data dictionary report.
	 *
	 * @return
	 */
	public String viewReportSystemDataDictionary() {
		String reportName = SystemDataDictionary.getInstance().getReportName();
		String reportFriendlyName = SystemDataDictionary.getInstance().getReportFriendlyName();
		return viewReport(reportName, reportFriendlyName);
	}

	/**
	 * This method is responsible for view system info group report.
	 *
	 * @return
	 */
	public String viewReportSystemInfoGroup() {
		String reportName = SystemInfoGroup.getInstance().getReportName();
		String reportFriendlyName = SystemInfoGroup.getInstance().getReportFriendlyName();
		return viewReport(reportName, reportFriendlyName);
	}

	/**
	 * This method is responsible for view mapping summary report.
	 *
	 * @return
	 */
	public String viewReportMappingSummary() {
		String reportName = MappingSummary.getInstance().getReportName();
		String reportFriendlyName = MappingSummary.getInstance().getReportFriendlyName();
		return viewReport(reportName, reportFriendlyName);
	}

	/**
	 * This method is responsible for view project detailed summary report.
	 *
	 * @return
	 */
	public String viewReportProjectDetailedSummary() {
		String reportName = ProjectDetailedSummary.getInstance().getReportName();
		String reportFriendlyName = ProjectDetailedSummary.getInstance().getReportFriendlyName();
		return viewReport(reportName, reportFriendlyName);
	}

	/**
	 * This method is responsible for view mapping validation report.
	 *
	 * @return
	 */
	public String viewReportMappingValidation() {
		String reportName = MappingValidation.getInstance().getReportName();
		String reportFriendlyName = MappingValidation.getInstance().getReportFriendlyName();
		return viewReport(reportName, reportFriendlyName);
	}
  
	/**
	 * This method is responsible for view impact analysis report.
	 *
	 * @return
	 */
	public String viewReportImpactAnalysis() {
		String reportName = ImpactAnalysis.getInstance().getReportName();
		String reportFriendlyName = ImpactAnalysis.getInstance().getReportFriendlyName();
		return viewReport(reportName, reportFriendlyName);
	}

	/**
	 * This method is responsible for view table gap analysis report.
	 *
	 * @return
	 */
	public String viewReportTableGapAnalysis() {
		String reportName = TableGapAnalysis.getInstance().getReportName();
		String reportFriendlyName = TableGapAnalysis.getInstance().getReportFriendlyName();
		return viewReport(reportName, reportFriendlyName);
	}

	/**
	 * This method is responsible for view column gap analysis report.
	 *
	 * @return
	 */
	public String viewReportColumnGapAnalysis() {
		String reportName = ColumnGapAnalysis.getInstance().getReportName();
		String reportFriendlyName = ColumnGapAnalysis.getInstance().getReportFriendlyName();
		return viewReport(reportName, reportFriendlyName);
	}

	/**
	 * This method is responsible for  view mapping comparision report.
	 *
	 * @return
	 */
	public String viewReportMappingComparision() {
		// Both ids are passed to the permission checks exactly as read, including null when a
		// parameter is absent.
		String mappingId = request.getParameter("mappingId");
		String mappingId2 = request.getParameter("mappingId2");
		try {
			// mappingId2 is checked before mappingId. Any result other than "active" is returned
			// at once as this action's result. An exception while checking is logged, and no
			// report is shown.
			String validationRequestResult = validRequestByUser(mappingId2, AMMObjectTypes.MM_MAPPING_ID, "com.ads.mm.permission.mm.mappings.compare", ApplicationConstants.WebResponseType.HTML, "");
			if (!"active".equals(validationRequestResult)) {
				return validationRequestResult;
			}
			validationRequestResult = validRequestByUser(mappingId, AMMObjectTypes.MM_MAPPING_ID, "com.ads.mm.permission.mm.mappings.compare", ApplicationConstants.WebResponseType.HTML, "");
			if (!"active".equals(validationRequestResult)) {
				return validationRequestResult;
			}
		} catch (Exception e) {
			DatabaseUtil.logger.log(Priority.ERROR, "Exception occcured while validating user permission", e);
			return null;
		}
		// Reached only when both permission checks returned "active".
		String reportName = MappingComparision.getInstance().getReportName();
		String reportFriendlyName = MappingComparision.getInstance().getReportFriendlyName();
		return viewReport(reportName, reportFriendlyName);
	}

	/**
	 * This method is responsible for mapping specification glossary report.
	 *
	 * @return
	 */
	public String viewReportMappingSpecificationGlossary() {
		String reportName = MappingSpecificationGlossary.getInstance().getReportName();
		String reportFriendlyName = MappingSpecificationGlossary.getInstance().getReportFriendlyName();
		return viewReport(reportName, reportFriendlyName);
	}

	/**
	 * This method is responsible for mapping publish history report.
	 *
	 * @return
	 */
	public String viewReportMappingPublishHistory() {
		String reportName = MappingPublishHistory.getInstance().getReportName();
		String reportFriendlyName = MappingPublishHistory.getInstance().getReportFriendlyName();
		return viewReport(reportName, reportFriendlyName);
	}
	
	/**
	 * This method is responsible for codeset comparision report.
	 *
	 * @return
	 */
	public String viewReportCodesetComparision() {
		String reportName = CodesetComparision.getInstance().getReportName();
		String reportFriendlyName = CodesetComparision.getInstance().getReportFriendlyName();
		return viewReport(reportName, reportFriendlyName);
	}
	
	/**
	 * This method is responsible for codemap comparision report.
	 *
	 * @return
	 */
	public String viewReportCodemapComparision() {
		String reportName = CodemapComparision.getInstance().getReportName();
		String reportFriendlyName = CodemapComparision.getInstance().getReportFriendlyName();
		return viewReport(reportName, reportFriendlyName);
	}

	/**
	 * This method is responsible for reference table comparision report.
	 *
	 * @return
	 */
	public String viewReportReferenceTableComparision() {
		String reportName = ReferenceTableComparision.getInstance().getReportName();
		String reportFriendlyName = ReferenceTableComparision.getInstance().getReportFriendlyName();
		return viewReport(reportName, reportFriendlyName);
	}

	/**
	 * This method is responsible for metadata download template report.
	 *
	 * @return
	 */
	public String viewReportMetadataDownloadTemplate() {
		String reportName = MetadataDownloadTemplate.getInstance().getReportName();
		String reportFriendlyName = MetadataDownloadTemplate.getInstance().getReportFriendlyName();
		return viewReport(reportName, reportFriendlyName);
	}

	/**
	 * This method is responsible for release plan report.
	 *
	 * @return
	 */
	public String viewReportReleasePlan() {
		String reportName = ReleasePlan.getInstance().getReportName();
		String reportFriendlyName = ReleasePlan.getInstance().getReportFriendlyName();
		return viewReport(reportName, reportFriendlyName);
	}

	/**
	 * This method is responsible for view sensitive data report.
	 *
	 * @return
	 */
	public String viewReportSensitiveData() {
		String reportName = SensitiveData.getInstance().getReportName();
		String reportFriendlyName = SensitiveData.getInstance().getReportFriendlyName();
		return viewReport(reportName, reportFriendlyName);
	}
	
	/**
	 * This method is responsible for view consolidated impact analysis report.
	 *
	 * @return
	 */
	public String viewReportConsolidatedImpactAnalysis() {
		String reportName = ConsolidatedImpactAnalysis.getInstance().getReportName();
		String reportFriendlyName = ConsolidatedImpactAnalysis.getInstance().getReportFriendlyName();
		return viewReport(reportName, reportFriendlyName);
	}

	/**
	 * This method is responsible for view consolidated impact analysis table report.
	 *
	 * @return
	 */
	public String viewReportConsolidatedImpactAnalysisTable() {
		String reportName = ConsolidatedImpactAnalysisTable.getInstance().getReportName();
		String reportFriendlyName = ConsolidatedImpactAnalysisTable.getInstance().getReportFriendlyName();
		return viewReport(reportName, reportFriendlyName);
	}

	/**
	 * This method is responsible for view testcase specification summary report.
	 *
	 * @return
	 */
	public String viewReportTestcaseSpecificationSummary() {
		String reportName = TestcaseSpecificationSummary.getInstance().getReportName();
		String reportFriendlyName = TestcaseSpecificationSummary.getInstance().getReportFriendlyName();
		return viewReport(reportName, reportFriendlyName);
	}
	
	/**
	 * This method is responsible for view testcase specification report.
	 *
	 * @return
	 */
	public String viewReportTestcaseSpecification() {
		String reportName = TestcaseSpecification.getInstance().getReportName();
		String reportFriendlyName = TestcaseSpecification.getInstance().getReportFriendlyName();
		return viewReport(reportName, reportFriendlyName);
	}

	/**
	 * This method is responsible for view testcase status report.
	 *
	 * @return
	 */
	public String viewReportTestcaseStatus() {
		String reportName = TestcaseStatus.getInstance().getReportName();
		String reportFriendlyName = TestcaseStatus.getInstance().getReportFriendlyName();
		return viewReport(reportName, reportFriendlyName);
	}
	
	/**
	 * This method is responsible for view mapping summary extend report.
	 *
	 * @return
	 */
	public String viewReportMappingSummaryExtend() {
		String reportName = MappingSummaryExtend.getInstance().getReportName();
		String reportFriendlyName = MappingSummaryExtend.getInstance().getReportFriendlyName();
		return viewReport(reportName, reportFriendlyName);
	}

	/**
	 * This method is responsible for view data profiling summary report.
	 *
	 * @return
	 */
	public String viewReportDataProfilingSummary() {
		String reportName = DataProfilingSummary.getInstance().getReportName();
		String reportFriendlyName = DataProfilingSummary.getInstance().getReportFriendlyName();
		return viewReport(reportName, reportFriendlyName);
	}
	
	/**
	 * This method is responsible for view data profiling pattern summary report.
	 *
	 * @return
	 */
	public String viewReportDataProfilingPatternSummary() {
		String reportName = DataProfilingPatternSummary.getInstance().getReportName();
		String reportFriendlyName = DataProfilingPatternSummary.getInstance().getReportFriendlyName();
		return viewReport(reportName, reportFriendlyName);
	}

	/**
	 * This method is responsible for view invalid access report.
	 *
	 * @return
	 */
	public String viewReportInvalidAccess() {
		String reportName = InvalidAccessViewReport.getInstance().getReportName();
		String reportFriendlyName = InvalidAccessViewReport.getInstance().getReportFriendlyName();
		return viewReport(reportName, reportFriendlyName);
	}

	/**
	 *
	 * @param encodingEnabled
	 * @return string params
	 */
	private String buildParamsString(boolean encodingEnabled) {
		// Builds a query fragment in which each pair is written as "&name=value" with both parts
		// URL-encoded. The leading ampersand lets it be appended after an existing query. For
		// example, parameters a="x y" and b="1&2" give "&a=x+y&b=1%262". Pairs follow the
		// container's enumeration order, and getParameter yields only the first value of a
		// repeated parameter. With no pairs, the result is an empty string.
		String paramsString = null;
		StringBuilder paramsBuilder = new StringBuilder();
		if (encodingEnabled) {
			for (@SuppressWarnings("unchecked")
			Enumeration<String> params = request.getParameterNames(); params.hasMoreElements();) {
				String paramName = params.nextElement();
				String paramValue = request.getParameter(paramName);
				if (paramValue != null) {
					paramsBuilder.append("&");
					paramsBuilder.append(encodeQueryComponent(paramName));
					paramsBuilder.append("=");
					paramsBuilder.append(encodeQueryComponent(paramValue));
				}
			}

		} else {
			for (@SuppressWarnings("unchecked")
			Enumeration<String> params = request.getAttributeNames(); params.hasMoreElements();) {
				String paramName = params.nextElement();
				Object param = request.getAttribute(paramName);
				if (param instanceof String) {
					String paramValue = (String)param;
					if (paramValue != null) {

						paramsBuilder.append("&");
						paramsBuilder.append(encodeQueryComponent(paramName));
						paramsBuilder.append("=");
						paramsBuilder.append(encodeQueryComponent(paramValue));
					}
				}
			}
		}
		paramsString = paramsBuilder.toString();
		return paramsString;

	}

	/**
	 * Encodes a name or value for use in a URL query string.
	 *
	 * @param value
	 * @return encoded value
	 */
	private static String encodeQueryComponent(String value) {
		try {
			// URLEncoder applies form encoding, so a space becomes "+" rather than "%20". Every
			// Java platform must support UTF-8, so the catch exists only to satisfy the checked
			// exception.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 *
	 * @return string params
	 */
	private String buildParamsString() {
		// Uses request parameters, the same source viewReport uses when USE_ATTRIBUTES is absent
		// or false.
		return buildParamsString(true);
	}

	/**
	 *
	 * @param out
	 * @param paramsString
	 * @param showExportOptions
	 * @param reportFriendlyName
	 */
	private void printReportHeader(java.io.PrintWriter out, String paramsString, boolean showExportOptions, String reportFriendlyName) {
		// Writes straight to the given writer instead of returning a string. Each of the five
		// export links appends paramsString to a path that already carries reportType, and
		// paramsString's leading ampersand joins the two.
		out.print("<span style='font-family: Trebuchet MS, Tahoma, Arial; font-size:10px; font-weight: bolder;'>");
		out.print("<table align='center'>");
		out.print("<tr>");
		out.print("<td>");
		out.println(reportFriendlyName);
		out.print("</td>");
		out.print("</tr>");

		// When showExportOptions is false, only the title row is written.
		if (showExportOptions) {
			out.print("<tr>");
			out.print("<td>");
			out.print("<span>Export:</span> &nbsp;&nbsp;");
			out.print("<a href='reportdownloader/downloadReport.erwin?reportType=html" + paramsString +
					"' style='text-decoration: none;'>   <img title='Export to HTML' src='images/icons/html.gif' style='border: none;'/></a>&nbsp;&nbsp;");
			out.print("<a href='reportdownloader/downloadReport.erwin?reportType=pdf" + paramsString +
					"' style='text-decoration: none;'>   <img title='Export to PDF' src='images/icons/pdf.gif' style='border: none;'/></a>&nbsp;&nbsp;");
			out.print("<a href='reportdownloader/downloadReport.erwin?reportType=excel" + paramsString +
					"' style='text-decoration: none;'> <img title='Export to Excel' src='images/icons/xls.gif' style='border: none;'/></a>&nbsp;&nbsp;");
			out.print("<a href='reportdownloader/downloadReport.erwin?reportType=docx" + paramsString +
					"' style='text-decoration: none;'>  <img title='Export to Microsoft Word' src='images/icons/doc.gif' style='border: none;'/></a>&nbsp;&nbsp;");
			out.print("<a href='reportdownloader/downloadReport.erwin?reportType=rtf" + paramsString +
					"' style='text-decoration: none;'>   <img title='Export to Rich Text Format' src='images/icons/rtf.gif' style='border: none;'/></a>&nbsp;&nbsp;");
			out.print("</td>");
			out.print("</tr>");
		}

		out.print("</table>");
		out.print("</span>");
	}

	/**
	 *
	 * @param out
	 * @param paramsString
	 * @param showExportOptions
	 * @param reportFriendlyName
	 * @param reportModule
	 * @param reportName
	 * @return String report header
	 */
	private String getReportHeader(java.io.PrintWriter out, String paramsString, boolean showExportOptions, String reportFriendlyName, ReportModule reportModule, String reportName) {
		StringBuilder reportHeader = new StringBuilder();

		// The module's class name is spliced into each download path, giving a separate download
		// action per module. Each query carries the report type and name ahead of the replayed
		// parameters.
		String reportClassName = ReportModuleManager.findReportModuleClassName(reportModule);

		reportHeader.append("<span style='font-family: arial,tahoma; font-size:10px; font-weight: bolder;'>");
		reportHeader.append("<table align='center'>");
		reportHeader.append("<tr>");
		reportHeader.append("<td>");
		reportHeader.append(reportFriendlyName);
		reportHeader.append("</td>");
		reportHeader.append("</tr>");

		// Each format link appears only if the module's matching isExportable flag is true. With
		// export options on but every flag false, only the "Export:" label is written.
		if (showExportOptions) {
			reportHeader.append("<tr>");
			reportHeader.append("<td>");
			reportHeader.append("<span>Export:</span> &nbsp;&nbsp;");
			if (reportModule.isExportableHTML()) {
				reportHeader.append("<a href='reportdownloader/downloadReport");
				reportHeader.append(reportClassName);
				reportHeader.append(".erwin?&reportType=html&reportName=");
				reportHeader.append(reportName);
				reportHeader.append(paramsString);
				reportHeader.append("' style='text-decoration: none;'>   <img title='Export to HTML' src='images/icons/html.gif' style='border: none;'/></a>&nbsp;&nbsp;");
			}
			if (reportModule.isExportablePDF()) {
				reportHeader.append("<a href='reportdownloader/downloadReport");
				reportHeader.append(reportClassName);
				reportHeader.append(".erwin?&reportType=pdf&reportName=");
				reportHeader.append(reportName);
				reportHeader.append(paramsString);
				reportHeader.append("' style='text-decoration: none;'>   <img title='Export to PDF' src='images/icons/pdf.gif' style='border: none;'/></a>&nbsp;&nbsp;");
			}
			if (reportModule.isExportableXLS()) {
				reportHeader.append("<a href='reportdownloader/downloadReport");
				reportHeader.append(reportClassName);
				reportHeader.append(".erwin?&reportType=excel&reportName=");
				reportHeader.append(reportName);
				reportHeader.append(paramsString);
				reportHeader.append("' style='text-decoration: none;'> <img title='Export to Excel' src='images/icons/xls.gif' style='border: none;'/></a>&nbsp;&nbsp;");
			}
			if (reportModule.isExportableDOC()) {
				reportHeader.append("<a href='reportdownloader/downloadReport");
				reportHeader.append(reportClassName);
				reportHeader.append(".erwin?&reportType=docx&reportName=");
				reportHeader.append(reportName);
				reportHeader.append(paramsString);
				reportHeader.append("' style='text-decoration: none;'>  <img title='Export to Microsoft Word' src='images/icons/doc.gif' style='border: none;'/></a>&nbsp;&nbsp;");
			}
			if (reportModule.isExportableRTF()) {
				reportHeader.append("<a href='reportdownloader/downloadReport");
				reportHeader.append(reportClassName);
				reportHeader.append(".erwin?&reportType=rtf&reportName=");
				reportHeader.append(reportName);
				reportHeader.append(paramsString);
				reportHeader.append("' style='text-decoration: none;'>   <img title='Export to Rich Text Format' src='images/icons/rtf.gif' style='border: none;'/></a>&nbsp;&nbsp;");
			}
			reportHeader.append("</td>");
			reportHeader.append("</tr>");
		}

		reportHeader.append("</table>");
		reportHeader.append("</span>");
		// The trailing line breaks separate the header from the first report page.
		reportHeader.append("<br/><br/><br/>");
		return reportHeader.toString();
	}
	
	/**
	 *
	 * @param showExportOptions
	 * @param paramsString
	 * @param reportModule
	 * @return String report footer
	 */
	private String getReportFooter(boolean showExportOptions, String paramsString, ReportModule reportModule) {
		StringBuilder reportFooter = new StringBuilder();
		// Defines blueScreenControll, which the body's onload calls. It installs an onselectstart
		// handler that allows text selection only when the event target's tag is input, textarea,
		// select, multiselect or option, and returns false for everything else. The output does
		// not depend on any of the arguments. It also closes the body element written by
		// viewReport.
		reportFooter.append("<script>");
		reportFooter.append("function blueScreenControll() {   var selectableList = [\"input\", \"textarea\", \"select\", \"multiselect\", \"option\"];    document.onselectstart =function( e) {");
		reportFooter.append("       e = e || window.event;");
		reportFooter.append("       var targetElement = e.target || e.srcElement;");
		reportFooter.append("       var targetElementName = targetElement.nodeName.toLowerCase();");
		reportFooter.append("       if (selectableList.indexOf(targetElementName) !== -1) {");
		reportFooter.append("          return true;");
		reportFooter.append("       }");
		reportFooter.append("       return false;    } }");
		reportFooter.append("</script>");
		reportFooter.append("</body>");
		return reportFooter.toString();
	}

	/**
	 *
	 * @param showExportOptions
	 * @param reportFriendlyName options panel shown above the export buttons
	 * @param reportModule
	 * @return String report header
	 */
	private String getReportHeader(boolean showExportOptions, String reportFriendlyName, ReportModule reportModule) {

		// The styles switch off user text selection on body and div elements through the standard
		// and vendor-prefixed properties. This works together with the onselectstart handler from
		// getReportFooter.
		String reportClassName = ReportModuleManager.findReportModuleClassName(reportModule);
		StringBuilder reportHeader = new StringBuilder();
		reportHeader.append("<style>body{");
		reportHeader.append("     user-select: none;");
		reportHeader.append("     -webkit-touch-callout: none;");
		reportHeader.append("     -webkit-user-select: none;");
		reportHeader.append("     -khtml-user-select: none;");
		reportHeader.append("     -moz-user-select: none;");
		reportHeader.append("     -ms-user-select: none;");
		reportHeader.append(" } ");
		reportHeader.append("div{");
		reportHeader.append("     user-select: none;");
		reportHeader.append("     -webkit-touch-callout: none;");
		reportHeader.append("     -webkit-user-select: none;");
		reportHeader.append("     -khtml-user-select: none;");
		reportHeader.append("     -moz-user-select: none;");
		reportHeader.append("     -ms-user-select: none;");
		reportHeader.append(" }</style>");
		// The export form posts to the module-specific download path. finalName is URL-encoded
		// for the query and HTML-escaped because it sits inside a single-quoted attribute.
		reportHeader.append("<form action='reportdownloader/downloadReport");
		reportHeader.append(reportClassName);
		reportHeader.append(".erwin?objectName=");
		reportHeader.append(escapeHtml(encodeQueryComponent(finalName)));
		reportHeader.append("&");
		// The CSRF token is read from an existing session. This requires a session to exist when
		// the header is built, because getSession(false) returns null when there is none.
		reportHeader.append(ApplicationConstants.REQUEST_PARAM_CSRF_TOKEN);
		reportHeader.append("=");
		reportHeader.append(request.getSession(false).getAttribute(ApplicationConstants.SESSION_CSRF_TOKEN));
		reportHeader.append("' method='post' name='data'>");
		reportHeader.append("<span style='font-family: arial,tahoma; font-size:10px; font-weight: bolder;float:right;'>");
		reportHeader.append("<table align='center'>");
		reportHeader.append("<tr>");
		reportHeader.append("<td>");
		reportHeader.append(reportFriendlyName);
		reportHeader.append("</td>");
		reportHeader.append("</tr>");

		// Every button is an image input, so a click submits the form. Its onClick runs first and
		// stores the format in the hidden reportType field. For example, clicking the PDF icon
		// sets reportType to pdf and posts the form with the hidden inputs built below.
		if (showExportOptions) {
			reportHeader.append("<tr>");
			reportHeader.append("<td>");
			reportHeader.append("<span>Export:</span> &nbsp;&nbsp;");
			if (reportModule.isExportableHTML()) {
				reportHeader.append("<input type='image' onClick = \"getReport('html')\" title='Export to HTML' src='images/icons/html.gif' style='border: none;'/>&nbsp;&nbsp;");
			}
			if (reportModule.isExportablePDF()) {
				reportHeader.append("<input type='image' onClick = \"getReport('pdf')\" title='Export to PDF' src='images/icons/pdf.gif' style='border: none;'/>&nbsp;&nbsp;");
			}
			if (reportModule.isExportableXLS()) {
				reportHeader.append("<input type='image' onClick = \"getReport('excel')\" title='Export to Excel' src='images/icons/xls.gif' style='border: none;'/>&nbsp;&nbsp;");
			}
			if (reportModule.isExportableDOC()) {
				reportHeader.append("<input type='image' onClick = \"getReport('docx')\" title='Export to Word' src='images/icons/doc.gif' style='border: none;'/>&nbsp;&nbsp;");
			}
			if (reportModule.isExportableRTF()) {
				reportHeader.append("<input type='image' onClick = \"getReport('rtf')\" title='Export to RTF' src='images/icons/rtf.gif' style='border: none;'/>&nbsp;&nbsp;");
			}
			// getReport reaches this field as document.data.reportType, so the form must keep the
			// name "data" and this input must stay inside it.
			reportHeader.append("<input type='hidden' name='reportType' />");
			reportHeader.append("<script> function getReport(a) { document.data.reportType.value=a;  } </script>");			
			// The parameter-versus-attribute choice matches viewReport, so the export post replays
			// the same values that built the on-screen report.
			boolean useParameters = !ApplicationUtil.parseBoolean(request.getAttribute("USE_ATTRIBUTES"), false);
			reportHeader.append(buildInputs(useParameters));
			reportHeader.append("</td>");
			reportHeader.append("</tr>");
		}

		reportHeader.append("</table>");
		reportHeader.append("</span>");
		reportHeader.append("</form>");
		reportHeader.append("<br/><br/>");
		return reportHeader.toString();
	}

	/**
	 *
	 * @param encodingEnabled
	 * @return string params
	 */
	private String buildInputs(boolean encodingEnabled) {
		// Uses the same source choice as buildParamsString but emits hidden inputs instead of a
		// query string. Values are HTML-escaped rather than URL-encoded, because the browser
		// encodes form fields itself when posting. For example, name q with value a'b becomes
		// name='q' value='a&#39;b'.
		StringBuilder paramsBuilder = new StringBuilder();
		if (encodingEnabled) {
			for (@SuppressWarnings("unchecked")
			Enumeration<String> params = request.getParameterNames(); params.hasMoreElements();) {
				String paramName = params.nextElement();
				String paramValue = request.getParameter(paramName);
				if (paramValue != null) {
					paramsBuilder.append("<input type='hidden' name='" + escapeHtml(paramName) + "' value='" + escapeHtml(paramValue) + "' />");
				}
			}

		} else {
			for (@SuppressWarnings("unchecked")
			Enumeration<String> params = request.getAttributeNames(); params.hasMoreElements();) {
				String paramName = params.nextElement();
				Object param = request.getAttribute(paramName);
				// As in buildParamsString, only String-valued attributes are replayed.
				if (param instanceof String) {
					String paramValue = (String)param;
					if (paramValue != null) {
						paramsBuilder.append("<input type='hidden' name='" + escapeHtml(paramName) + "' value='" + escapeHtml(paramValue) + "' />");
					}
				}
			}
		}
		String paramsString = paramsBuilder.toString();
		return paramsString;
	}

	/**
	 * Escapes a value for use inside an HTML attribute.
	 *
	 * @param value
	 * @return escaped value, or null for null
	 */
	private static String escapeHtml(String value) {
		// A null input returns null. The callers here pass only non-null values: enumerated names,
		// values already checked, and the output of encodeQueryComponent.
		if (value == null) {
			return null;
		}
		// The ampersand must be replaced first, or the ampersands in the entities added afterwards
		// would be escaped again. For example, <a' becomes &lt;a&#39;, and a later & pass would
		// turn it into &amp;lt;a&amp;#39;.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

}
