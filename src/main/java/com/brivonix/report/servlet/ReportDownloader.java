/*
 * Fills a named Jasper report and streams it to the HTTP response in the format given by the
 * reportType parameter. Each public download method passes one report module's name to
 * exportReport2. That method checks the session and looks up the matching ReportModule. It fills
 * the module with a pooled connection, keeps the filled print in the session, then picks an
 * exporter, sets the attachment header and writes the output. The report is filled before the
 * format is checked, so an unknown reportType still costs a full fill before the 400 reply.
 */
package com.brivonix.report.servlet;

import com.quarazo.action.ErwinAction;
import com.brivonix.report.helper.ReportModule;
import com.brivonix.report.modules.CategoryLevelCodesetsExportExcel;
import com.brivonix.report.modules.CategorySubCatExportExcel;
import com.brivonix.report.modules.CodeMappingsGridExportExcel;
import com.brivonix.report.modules.CodeValuesExportExcel;
import com.brivonix.report.modules.CodemapComparision;
import com.brivonix.report.modules.CodesetComparision;
import com.brivonix.report.modules.CodesetManagerExportAllExcel;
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
import com.brivonix.report.modules.RDMValidationRulesExportExcel;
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
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.LanguageUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.jasperreports.engine.JRAbstractExporter;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.HtmlExporter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRRtfExporter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;
import net.sf.jasperreports.engine.export.ooxml.JRDocxExporter;
import net.sf.jasperreports.engine.export.ooxml.JRXlsxExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleHtmlExporterOutput;
import net.sf.jasperreports.export.SimpleHtmlReportConfiguration;
import net.sf.jasperreports.web.util.WebHtmlResourceHandler;

/**
 * Every action method here returns the result of exportReport2. The request and response fields it
 * uses are inherited from ErwinAction.
 */
public class ReportDownloader extends ErwinAction<Object> {

    /**
     * Exports the same report as downloadReportMappingTestingStatus, since both pass the
     * MappingTestingStatus module's name.
     */
    public String downloadReport()
    {
        return exportReport2(MappingTestingStatus.getInstance().getReportName());
    }

    /**
     * SneakyThrows lets the IOException from sendError, getWriter and getOutputStream escape
     * without a throws clause. The method returns "login" when there is no session or no
     * userDetails. On every other path it returns null, after the response has been written or
     * given an error status.
     */
    @lombok.SneakyThrows
    private String exportReport2(String reportName) {
        Object exporter = null;

        String metaTempFilename = ""; //filename of metadata download template
        //Check reportName to apply file name with syntax: Systemname_EnvironmentName_TableName
        if (reportName.equals("METADATADOWNLOADTEMPLATE")) {
            String systemName = request.getParameter("sysName");
            String environmentName = request.getParameter("envName");
            String tableName = request.getParameter("tableName");
            String strTemp = "";
            // An absent or empty tableName leaves the table part out of the name.
            if ((tableName == null) || ("".equals(tableName))) {
                strTemp = systemName.trim() + "_" + environmentName.trim();
            } else {
                strTemp = systemName.trim() + "_" + environmentName.trim() + "_" + tableName.trim();
            }
            metaTempFilename = strTemp.replace(" ", "_");
        }

        // getSession(false) does not create a session. A request without one is sent back to
        // login, with a localized message in the passwordwrong attribute.
        HttpSession session = request.getSession(false);
        if(session==null){
            request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.plsloginagin"));
            return "login";
        }
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        // A session without userDetails is treated the same as having no session.
        if(userDetails==null){
            request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.plsloginagin"));
            return "login";
        }
        
        ServletContext servletContext = request.getSession().getServletContext();
        // A missing reportType becomes an empty string. That matches no exporter below and ends in
        // 400 Bad Request.
        String reportType = request.getParameter("reportType");
        if (reportType == null) {
            reportType = "";
        }

        Connection con = null;

        if (reportName == null) {
            // The fallback name is the objectName parameter followed by the reportName request
            // attribute, which is the same key the ReportHelper actions set.
            reportName = request.getParameter("objectName") + (String) request.getAttribute("reportName");
        }

        if (reportName == null) {
            reportName = "";
        }

        // Modules are looked up by exact name. A null result is turned into a JRException below,
        // so it takes the same 500 path as a failed fill.
        ReportModule reportModuleHandler = ReportModuleManager.findReportModuleByName(reportName);
        JasperPrint jasperPrint = null;
        // Failures while finding the module, getting a connection or filling the report are
        // printed and answered with an error status.
        try {

            if (reportModuleHandler == null) {
                throw new JRException(LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.alert.notfoundsuitablerptmodhandler"));
            }
            // The pooled connection is only needed to fill the report and is returned in the
            // finally block of this try.
            con = ADSConnectionPool.getConnection();
            // The module receives the request, servlet context and connection. A null print counts
            // as a failure.
            jasperPrint = reportModuleHandler.getJasperPrint(request, servletContext, con);
            if (jasperPrint == null) {
                throw new JRException(LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.alert.notevaltoanyrep"));
            } else {
                // The filled print is stored in the session under this JasperReports key, so it
                // outlives the request.
                request.getSession().setAttribute("net.sf.jasperreports.j2ee.jasper_print", jasperPrint);
            }
        } catch (Exception e) {
            // Any failure here ends with a 500 and no body. Nothing has been written yet, so
            // sendError can still set the status.
            e.printStackTrace();
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            return null;
        } finally {
            // The connection is released here and then set to null, so the release in the later
            // finally block receives null.
            ADSConnectionPool.release(con);
            con = null;
        }

        /** PDFExporter */
        if (reportType.equals("pdf")) {
            response.setContentType("application/pdf");
            exporter = new JRPdfExporter();
        } /** ExelExporter */
        else if (reportType.equals("excel")) {
            response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            // Excel output is XLSX with one sheet per report page and empty space between rows
            // removed. Cell types are not detected, the white page background is off and graphics
            // are kept.
            exporter = new JRXlsxExporter();
            ((JRAbstractExporter) exporter).setParameter(JRXlsExporterParameter.IS_ONE_PAGE_PER_SHEET, Boolean.TRUE);
            ((JRAbstractExporter) exporter).setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, Boolean.TRUE);
            ((JRAbstractExporter) exporter).setParameter(JRXlsExporterParameter.IS_DETECT_CELL_TYPE, Boolean.FALSE);
            ((JRAbstractExporter) exporter).setParameter(JRXlsExporterParameter.IS_WHITE_PAGE_BACKGROUND, Boolean.FALSE);
            ((JRAbstractExporter) exporter).setParameter(JRXlsExporterParameter.IS_IGNORE_GRAPHICS, Boolean.FALSE);
        } /** DocxExporter */
        else if (reportType.equals("docx")) {
            response.setContentType("application/msword");
            exporter = new JRDocxExporter();
        } /** RTFExporter */
        else if (reportType.equals("rtf")) {
            response.setContentType("application/rtf");
            exporter = new JRRtfExporter();
        } /** HtmlExporter */
        else if (reportType.equals("html")) {
            // HTML is set up with the exporter input/output API and writes through
            // response.getWriter(). This path must never call getOutputStream later, because the
            // servlet API refuses it once the writer has been taken.
            response.setContentType("text/html; charset=UTF-8");
            exporter = new HtmlExporter();

            ArrayList jasperPrintList = new ArrayList<>();
            jasperPrintList.add(jasperPrint);
            ((JRAbstractExporter) exporter).setExporterInput(SimpleExporterInput.getInstance(jasperPrintList));
            SimpleHtmlExporterOutput exporterOutput = new SimpleHtmlExporterOutput(response.getWriter());
            // Images are linked rather than embedded: the resource handler puts each image's name
            // in place of {0} in the application URL plus /image?image={0}.
            exporterOutput.setImageHandler(new WebHtmlResourceHandler(ApplicationUtil.getApplicationURL(request) + "/image?image={0}"));
            ((JRAbstractExporter) exporter).setExporterOutput(exporterOutput);
            SimpleHtmlReportConfiguration configuration = new SimpleHtmlReportConfiguration();
            ((JRAbstractExporter) exporter).setConfiguration(configuration);
        } else {
            // Any other reportType, including the empty default, is refused with 400 after the
            // report has already been filled and stored in the session.
            response.sendError(HttpServletResponse.SC_BAD_REQUEST);
            return null;
        }

        String objectName = request.getParameter("objectName");
        objectName = objectName == null ? "" : objectName;
        // This is the default download name, derived from the module's friendly name and the
        // report type.
        String fileName = ReportModuleManager.getReportFriendlyName(reportModuleHandler.getReportFriendlyName(), reportType);

        // The header name is read from a language property. There are three cases: the metadata
        // template uses the name built at the top; a non-empty objectName is combined with
        // fileName through ApplicationUtil.removeWhitespce; otherwise the friendly name is used.
        if (reportName.equals("METADATADOWNLOADTEMPLATE")) {
            response.setHeader(LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.alert.contendispos"),
                    "attachment; filename=" + ReportModuleManager.getReportFriendlyName(metaTempFilename, reportType));
        } else {
            if (!objectName.equals("")) {
                fileName = ApplicationUtil.removeWhitespce(objectName, fileName);
                response.setHeader(LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.alert.contendispos"), "attachment; filename=" + fileName);
            } else {
                response.setHeader(LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.alert.contendispos"), "attachment; filename=" + ReportModuleManager.getReportFriendlyName(reportModuleHandler.getReportFriendlyName(), reportType));
            }
        }
        ServletOutputStream servletOutputStream;
        try {
            // PDF is exported into memory first, so the exact byte count can be sent as the
            // content length. An empty result writes no body at all.
            if (reportType.equals("pdf")) {
                ((JRAbstractExporter) exporter).setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ((JRAbstractExporter) exporter).setParameter(JRExporterParameter.OUTPUT_STREAM, baos);
                ((JRAbstractExporter) exporter).exportReport();
                byte[] bytes = baos.toByteArray();
                if (bytes != null && bytes.length > 0) {
                    response.setContentType("application/pdf");
                    response.setContentLength(bytes.length);
                    servletOutputStream = response.getOutputStream();
                    try {
                        servletOutputStream.write(bytes, 0, bytes.length);
                        servletOutputStream.flush();
                    } finally {
                        // Errors on close are only logged, because the bytes have already been
                        // written and flushed by then.
                        if (servletOutputStream != null) {
                            try {
                                servletOutputStream.close();
                            } catch (IOException e) {
                                Logger.getLogger(ReportDownloader.class.getName()).log(Level.SEVERE, "Exception in downloadReport Method report", e);
                            }
                        }
                    }
                }
            } else if (reportType.equals("html")) {
                ((JRAbstractExporter) exporter).exportReport();
            } else {
                // XLSX, DOCX and RTF stream straight into the servlet output stream without
                // buffering. No content length is sent, and a failure can leave a partly written,
                // already committed response.
                servletOutputStream = response.getOutputStream();
                ((JRAbstractExporter) exporter).setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
                ((JRAbstractExporter) exporter).setParameter(JRExporterParameter.OUTPUT_STREAM, servletOutputStream);
                ((JRAbstractExporter) exporter).exportReport();
            }
        } catch (Exception ex) {
            Logger.getLogger(ReportDownloader.class.getName()).log(Level.SEVERE, null, ex);
            // Once bytes have been flushed the response is committed, and sendError would throw
            // IllegalStateException. The 500 is therefore only sent while it can still take
            // effect.
            if (!response.isCommitted()) {
                response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        } finally {
            // con is already null here, after the release in the earlier finally block.
            ADSConnectionPool.release(con);
        }
        return null;
    }

    /**
     * Each of these methods exports one report by passing that module's singleton name to
     * exportReport2. The output format still comes from the reportType parameter.
     */
    public String downloadReportIntegrationStatus() {
        return exportReport2(IntegrationStatus.getInstance().getReportName());
    }

    public String downloadReportMappingTestingStatus() {
        return exportReport2(MappingTestingStatus.getInstance().getReportName());
    }

    public String downloadReportProActiveImpactAnalysis() {
        return exportReport2(ProActiveImpactAnalysis.getInstance().getReportName());
    }

    public String downloadReportResourceActivity() {
        return exportReport2(ResourceActivity.getInstance().getReportName());
    }

    public String downloadReportSystemDataDictionary() {
        return exportReport2(SystemDataDictionary.getInstance().getReportName());
    }

    public String downloadReportSystemInfoGroup() {
        return exportReport2(SystemInfoGroup.getInstance().getReportName());
    }

    public String downloadReportMappingSummary() {
        return exportReport2(MappingSummary.getInstance().getReportName());
    }

    public String downloadReportProjectDetailedSummary() {
        return exportReport2(ProjectDetailedSummary.getInstance().getReportName());
    }

    public String downloadReportMappingValidation() {
        return exportReport2(MappingValidation.getInstance().getReportName());
    }

    public String downloadReportImpactAnalysis() {
        return exportReport2(ImpactAnalysis.getInstance().getReportName());
    }

    public String downloadReportTableGapAnalysis() {
        return exportReport2(TableGapAnalysis.getInstance().getReportName());
    }

    public String downloadReportColumnGapAnalysis() {
        return exportReport2(ColumnGapAnalysis.getInstance().getReportName());
    }

    public String downloadReportMappingComparision() {
        return exportReport2(MappingComparision.getInstance().getReportName());
    }

    public String downloadReportMappingSpecificationGlossary() {
        return exportReport2(MappingSpecificationGlossary.getInstance().getReportName());
    }

    public String downloadReportMappingPublishHistory() {
        return exportReport2(MappingPublishHistory.getInstance().getReportName());
    }

    public String downloadReportCodesetComparision() {
        return exportReport2(CodesetComparision.getInstance().getReportName());
    }

    public String downloadReportCodemapComparision() {
        return exportReport2(CodemapComparision.getInstance().getReportName());
    }

    public String downloadReportReferenceTableComparision() {
        return exportReport2(ReferenceTableComparision.getInstance().getReportName());
    }

    /**
     * exportReport2 builds the file name from sysName, envName and tableName only when this
     * module's name equals METADATADOWNLOADTEMPLATE.
     */
    public String downloadReportMetadataDownloadTemplate() {
        return exportReport2(MetadataDownloadTemplate.getInstance().getReportName());
    }

    /**
     * Although the method name says Excel, the format is still chosen by reportType. Any value
     * other than excel gives another format or a 400.
     */
    public String downloadCodesetManagerExportAllExcel() {
        return exportReport2(CodesetManagerExportAllExcel.getInstance().getReportName());
    }

    public String downloadCategorySubCatExportExcel() {
        return exportReport2(CategorySubCatExportExcel.getInstance().getReportName());
    }

    public String downloadCategoryLevelCodesetsExportExcel() {
        return exportReport2(CategoryLevelCodesetsExportExcel.getInstance().getReportName());
    }

    public String downloadCodeValuesExportExcel() {
        return exportReport2(CodeValuesExportExcel.getInstance().getReportName());
    }

    public String downloadCodeMappingsGridExportExcel() {
        return exportReport2(CodeMappingsGridExportExcel.getInstance().getReportName());
    }

    public String downloadRDMValidationRulesExportExcel() {
        return exportReport2(RDMValidationRulesExportExcel.getInstance().getReportName());
    }

    public String downloadReportReleasePlan() {
        return exportReport2(ReleasePlan.getInstance().getReportName());
    }

    public String downloadReportConsolidatedImpactAnalysis() {
        return exportReport2(ConsolidatedImpactAnalysis.getInstance().getReportName());
    }

    public String downloadReportConsolidatedImpactAnalysisTable() {
        return exportReport2(ConsolidatedImpactAnalysisTable.getInstance().getReportName());
    }

    public String downloadReportTestcaseSpecificationSummary() {
        return exportReport2(TestcaseSpecificationSummary.getInstance().getReportName());
    }

    public String downloadReportTestcaseSpecification() {
        return exportReport2(TestcaseSpecification.getInstance().getReportName());
    }

    public String downloadReportTestcaseStatus() {
        return exportReport2(TestcaseStatus.getInstance().getReportName());
    }
    public String downloadReportMappingSummaryExtend() {
        return exportReport2(MappingSummaryExtend.getInstance().getReportName());
    }
    public String downloadReportDataProfilingSummary() {
        return exportReport2(DataProfilingSummary.getInstance().getReportName());
    }
    public String downloadReportDataProfilingPatternSummary() {
        return exportReport2(DataProfilingPatternSummary.getInstance().getReportName());
    }
    public String downloadReportSensitiveData() {
        return exportReport2(SensitiveData.getInstance().getReportName());
    }
    /**
     * Like every export here, this is refused unless the session carries userDetails.
     */
    public String downloadReportInvalidAccessViewReport() {
        return exportReport2(InvalidAccessViewReport.getInstance().getReportName());
    }
}
