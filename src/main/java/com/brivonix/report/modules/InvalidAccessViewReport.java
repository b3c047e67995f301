/*
 * Produces a one-page report that shows the localized "no permission" message. getJasperPrint and
 * getJasperPrintReport both load the compiled report, put that message under NO_ACCESS_MESSAGE and
 * fill it from a one-record empty data source, so no database query runs and the connection
 * argument is not used. Both return null on failure, and only getJasperPrint logs its parameters.
 */
package com.brivonix.report.modules;

import com.brivonix.report.helper.ReportModule;
import com.brivonix.util.LanguageUtil;

import java.io.File;
import java.sql.Connection;
import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRRuntimeException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;

import unnamed.ReportDefinition;

public class InvalidAccessViewReport extends ReportModule{
    /**
     * Created eagerly when the class loads; getInstance returns this shared instance.
     */
    private static InvalidAccessViewReport invalidAccessViewReportInstance = new InvalidAccessViewReport();

    public static InvalidAccessViewReport getInstance() {
        return invalidAccessViewReportInstance;
    }

    public InvalidAccessViewReport() {
        reportCode = "REPORTINVALIDACCESS";
        reportName = "Invalid_Access";
        reportTitle = "Invalid_Access";
        jrxmlFileName = "InvalidAccessViewReport.jrxml";
        jasperFileName = "InvalidAccessViewReport.jasper";
    }
    
    @Override
    public String getOptionsPanel(HttpServletRequest request, String displayName){
        StringBuilder optionsPanel = new StringBuilder();
        // The panel is always empty, so the report offers no options.
        return optionsPanel.toString();
    }    
    
    @Override
    public JasperPrint getJasperPrint(HttpServletRequest request, ServletContext context, Connection connection){
        
        JasperReport jasperReport = null;
        JasperPrint jasperPrint = null;
        
        
        try{
            File reportFile = new File(context.getRealPath("/reports/" + jasperFileName));
                      
            if (!reportFile.exists()){
                    // The localized "file not found" exception is caught below, so the caller
                    // receives null.
                    throw new JRRuntimeException(LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.file") + jasperFileName + LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.notfound"));
            }
            
            jasperReport = (JasperReport) JRLoader.loadObject(reportFile);

            HashMap parameterMap = new HashMap(); 

            // Pass parameters to the report
            parameterMap.put("NO_ACCESS_MESSAGE",LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.alert.userpermissionmsg"));
            System.out.println(LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.alert.mapreppara") + parameterMap);

            // JREmptyDataSource(1) supplies a single empty record, so the detail band prints once
            // and shows the message without any query.
            jasperPrint = JasperFillManager.fillReport(jasperReport, parameterMap, new JREmptyDataSource(1));
    
        }catch(Exception ex){
            ex.printStackTrace();
            return null;
        }
        return jasperPrint;
    }
    
    /**
     * Does the same work as getJasperPrint, but ignores reportDefinition and the connection and
     * does not log the parameter map.
     */
    @Override
    public JasperPrint getJasperPrintReport(ReportDefinition reportDefinition, HttpServletRequest request, ServletContext context, Connection connection) {
        JasperReport jasperReport = null;
        JasperPrint jasperPrint = null;
		try {
            File reportFile = new File(context.getRealPath("/reports/" + jasperFileName));
                      
            if (!reportFile.exists()){
                    throw new JRRuntimeException(LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.file") + jasperFileName + LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.notfound"));
            }
            
            jasperReport = (JasperReport) JRLoader.loadObject(reportFile);

            HashMap parameterMap = new HashMap(); 

            // Pass parameters to the report
            parameterMap.put("NO_ACCESS_MESSAGE",LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.alert.userpermissionmsg"));
            

            jasperPrint = JasperFillManager.fillReport(jasperReport, parameterMap, new JREmptyDataSource(1));
    
        }catch(Exception ex){
            ex.printStackTrace();
            return null;
        }
        return jasperPrint;
	}
    
}
