/*
 * Builds the consolidated impact report for one system object by collecting impact data as Java
 * beans through a SystemEnvironmentHelper. Each collection goes to a compiled JasperReports
 * template as a bean data source parameter. getJasperPrint reads names and flags from the request
 * and loads the template. Only when columnImpact is true does it fetch column audit details,
 * direct and indirect counts, source and target impact lists and five detail grids. Whether the
 * source and target lists come from the unscoped or the map-scoped helper calls depends on mapids
 * and PROJECTIDS, and that same test is repeated when the parameters are assembled. Failures are
 * printed and produce a null result.
 */
package com.brivonix.report.modules;

import com.brivonix.report.helper.ReportModule;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.util.SystemEnvironmentHelper;
import com.brivonix.systemmanager.vo.ImpactAnalysisVO;
import com.brivonix.systemmanager.vo.TableColumnVo;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.Authorizer;
import com.brivonix.util.LanguageUtil;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import net.sf.jasperreports.engine.JRRuntimeException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.util.JRLoader;

import unnamed.ReportDefinition;

/**
 * Report module configured through inherited fields in its constructor, with a shared instance
 * returned by getInstance.
 */
public class ConsolidatedImpactAnalysis extends ReportModule {

    /**
     * Created eagerly at class load, so getInstance never returns an instance whose report fields
     * are unset.
     */
    private static ConsolidatedImpactAnalysis instance = new ConsolidatedImpactAnalysis();

    
    public static ConsolidatedImpactAnalysis getInstance() {
        return instance;
    }

    /**
     * jasperFileName is the only one of these fields read in getJasperPrint, where it names the
     * precompiled template under /reports/.
     */
    public ConsolidatedImpactAnalysis() {
        reportKey = "REPORTCONSOLIDATEDMPACTANALYSIS";
        reportName = "Report_Consolidated_Impact_Analysis";
        reportTitle = "Consolidated_Impact_Analysis";
        jrxmlFileName = "ConsolidatedImpactAnalysis.jrxml";
        jasperFileName = "ConsolidatedImpactAnalysis.jasper";
    }

    @Override
    public String getOptionsPanel(HttpServletRequest request, String reportId) {
        return "";
    }

    @Override
    public JasperPrint getJasperPrint(HttpServletRequest request, ServletContext context, Connection con) {
        String systemName = request.getParameter("systemName");
        String systemId = request.getParameter("systemId");
        String environmentName = request.getParameter("environmentName");
        String tableName = request.getParameter("tableName");
        String columnName = request.getParameter("columnName");
        String mapId = request.getParameter("mapids");
        String projectIds = request.getParameter("PROJECTIDS");

        // Of the three parsed flags, only columnImpact controls data fetching. tableImpact reaches
        // both the value object and the template, while environmentImpact reaches only the value
        // object.
        boolean environmentImpact = ApplicationUtil.parseBoolean(request.getParameter("environmentImpact"));
        boolean tableImpact = ApplicationUtil.parseBoolean(request.getParameter("tableImpact"));
        boolean columnImpact = ApplicationUtil.parseBoolean(request.getParameter("columnImpact"));

        // Audit fields default to empty strings, so the template receives text rather than null
        // when columnImpact is false or no column details are found.
        String createdBy = "";
        String createdDateTime = "";
        String lastModifiedBy = "";
        String lastModifiedDateTime = "";

        HttpSession session = request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");

        try {
            JasperReport jasperReport = null;
            File reportFile = new File(context.getRealPath("/reports/"
                    + jasperFileName));

            // A missing template raises a localized exception inside the try, which the catch
            // below turns into a null return before any helper call runs.
            if (!reportFile.exists()) {
                throw new JRRuntimeException(LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.file") + jasperFileName + LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.notfound"));
            }

            jasperReport = (JasperReport) JRLoader.loadObject(reportFile);
            Map params = new HashMap();

            // One helper built for the session user serves every lookup below. impactValueObject
            // carries the filters only for the two unscoped impact calls, getImpactAsSource and
            // getImpactAsTarget.
            SystemEnvironmentHelper experienceRecordHelper = new SystemEnvironmentHelper(userDetails);
            ImpactAnalysisVO impactValueObject = new ImpactAnalysisVO();
            impactValueObject.setSystemName(systemName);
            impactValueObject.setEnvName(environmentName);
            impactValueObject.setTableImpact(tableImpact);
            impactValueObject.setEnvImpact(environmentImpact);
            impactValueObject.setColumnImpact(columnImpact);
            impactValueObject.setTableName(tableName);
            impactValueObject.setColumnName(columnName);

            // All these lists start null and stay null unless columnImpact is true; they are still
            // wrapped and passed to the template as they are.
            List impactAsSource = null;
            List impactAsTarget = null;
            List impactAsSourceMM = null;
            List impactAsTargetMM = null;

            List directCounts = null;
            List indirectCounts = null;
            List upstreamGrid = null;
            List downstreamGrid = null;
            List businessRuleGrid = null;
            List sqlExtractGrid = null;
            List lookupGrid = null;

            if (columnImpact) {
                TableColumnVo tableColumnVo = experienceRecordHelper.getColumnDetails(
                        systemId, environmentName, tableName, columnName);

                if (tableColumnVo != null) {
                    createdBy = tableColumnVo.getCreatedBy();
                    createdDateTime = tableColumnVo.getCreatedDateTime();
                    lastModifiedBy = tableColumnVo.getLastModifiedBy();
                    lastModifiedDateTime = tableColumnVo.getLastModifiedDateTime();
                }

                // Takes the unscoped path only when mapids and PROJECTIDS are both null, or both
                // equal UNDEFINED ignoring case. For example, mapids=undefined with
                // PROJECTIDS=UNDEFINED takes this path. mapids=UNDEFINED with PROJECTIDS missing,
                // or mapids=null with PROJECTIDS=12, goes to the map-scoped else branch.
                if ((mapId == null && projectIds == null)
                        || ("UNDEFINED".equalsIgnoreCase(mapId) && "UNDEFINED".equalsIgnoreCase(projectIds))) {

                    // Each count list holds a single bean, so the count section gets one row. The
                    // keys read here must match the labels in the map the helper returns.
                    Map countDetails = experienceRecordHelper.getCountDetails(systemName, environmentName, tableName, columnName);
                    directCounts = new ArrayList<ImpactAnalysisVO>();
                    ImpactAnalysisVO directCountVo = new ImpactAnalysisVO();
                    directCountVo.setAsSourceCount(ApplicationUtil.parseInt(countDetails.get("As Source")));
                    directCountVo.setAsTargetCount(ApplicationUtil.parseInt(countDetails.get("As Target")));
                    directCounts.add(directCountVo);

                    // Indirect counts use the same call on both paths and receive projectIds and
                    // mapId even when both are null or UNDEFINED.
                    Map countDetailsindirect = experienceRecordHelper.getCountDetailsindirect(systemName, environmentName, tableName, columnName, projectIds, mapId);
                    indirectCounts = new ArrayList<ImpactAnalysisVO>();

                    ImpactAnalysisVO indirectCountVo = new ImpactAnalysisVO();
                    indirectCountVo.setUpstreamImpactCount(ApplicationUtil.parseInt(countDetailsindirect.get("Upstream Impact")));
                    indirectCountVo.setDownstreamImpactCount(ApplicationUtil.parseInt(countDetailsindirect.get("Downstream Impact")));
                    indirectCountVo.setInBusinessRuleCount(ApplicationUtil.parseInt(countDetailsindirect.get("In Business Rule")));
                    indirectCountVo.setInSourceExtractSQLCount(ApplicationUtil.parseInt(countDetailsindirect.get("In Source Extract SQL")));
                    indirectCountVo.setInLookupsCount(ApplicationUtil.parseInt(countDetailsindirect.get("In Lookups")));
                    indirectCounts.add(indirectCountVo);

                    impactAsSource = experienceRecordHelper.getImpactAsSource(impactValueObject);
                    impactAsTarget = experienceRecordHelper.getImpactAsTarget(impactValueObject);

                } else {

                    // Map-scoped direct counts are filtered by mapId only; projectIds is not
                    // passed to this call.
                    Map countDetailsMM = experienceRecordHelper.getCountDetailsMM(systemName, environmentName, tableName, columnName, mapId);
                    directCounts = new ArrayList<ImpactAnalysisVO>();
                    ImpactAnalysisVO directCountVo = new ImpactAnalysisVO();
                    directCountVo.setAsSourceCount(ApplicationUtil.parseInt(countDetailsMM.get("As Source")));
                    directCountVo.setAsTargetCount(ApplicationUtil.parseInt(countDetailsMM.get("As Target")));
                    directCounts.add(directCountVo);

                    Map countDetailsindirect = experienceRecordHelper.getCountDetailsindirect(systemName, environmentName, tableName, columnName, projectIds, mapId);
                    indirectCounts = new ArrayList<ImpactAnalysisVO>();

                    ImpactAnalysisVO indirectCountVo = new ImpactAnalysisVO();
                    indirectCountVo.setUpstreamImpactCount(ApplicationUtil.parseInt(countDetailsindirect.get("Upstream Impact")));
                    indirectCountVo.setDownstreamImpactCount(ApplicationUtil.parseInt(countDetailsindirect.get("Downstream Impact")));
                    indirectCountVo.setInBusinessRuleCount(ApplicationUtil.parseInt(countDetailsindirect.get("In Business Rule")));
                    indirectCountVo.setInSourceExtractSQLCount(ApplicationUtil.parseInt(countDetailsindirect.get("In Source Extract SQL")));
                    indirectCountVo.setInLookupsCount(ApplicationUtil.parseInt(countDetailsindirect.get("In Lookups")));
                    indirectCounts.add(indirectCountVo);

                    impactAsSourceMM = experienceRecordHelper.getImpactAsSourceMM(systemName, environmentName, tableName, columnName, mapId);
                    impactAsTargetMM = experienceRecordHelper.getImpactAsTargetMM(systemName, environmentName, tableName, columnName, mapId);
                }
                // Grids are fetched the same way on both paths. Upstream and downstream are
                // filtered by projectIds, while the business rule, SQL extract and lookup grids
                // are filtered by mapId.
                upstreamGrid = experienceRecordHelper.getUpstreamgridforMap(systemName, environmentName, tableName, columnName, projectIds);
                downstreamGrid = experienceRecordHelper.getDownstreamgridforMap(systemName, environmentName, tableName, columnName, projectIds);
                businessRuleGrid = experienceRecordHelper.getBusniesrulegrid(systemName, environmentName, tableName, columnName, mapId);
                sqlExtractGrid = experienceRecordHelper.getSqlExtarctgrid(systemName, environmentName, tableName, columnName, mapId);
                lookupGrid = experienceRecordHelper.getLookupgrid(systemName, environmentName, tableName, columnName, mapId);
            }

            // Subreports resolve against the template's directory; the trailing slash lets a
            // subreport file name be appended directly.
            params.put("SUBREPORT_DIR", reportFile.getParentFile() + "/");

            params.put("SYSTEMNAME", systemName);
            params.put("ENVIRONMENTNAME", environmentName);
            params.put("TABLENAME", tableName);
            params.put("COLUMNNAME", columnName);

            params.put("CREATED_BY", createdBy);
            params.put("CREATED_DATE", createdDateTime);
            params.put("MODIFIED_BY", lastModifiedBy);
            params.put("MODIFIED_DATE", lastModifiedDateTime);

            params.put("IMPACT_DIRECT", new JRBeanCollectionDataSource(directCounts));
            params.put("IMPACT_INDIRECT", new JRBeanCollectionDataSource(indirectCounts));

            // Repeats the test from the fetch step, so the pair of lists actually filled is the
            // one sent to the template. If the two tests ever differ, the template receives a null
            // pair. When columnImpact is false, both choices are null.
            if ((mapId == null && projectIds == null)
                    || ("UNDEFINED".equalsIgnoreCase(mapId) && "UNDEFINED".equalsIgnoreCase(projectIds))) {
                params.put("IMPACT_AS_SOURCE", new JRBeanCollectionDataSource(impactAsSource));
                params.put("IMPACT_AS_TARGET", new JRBeanCollectionDataSource(impactAsTarget));
            } else {
                params.put("IMPACT_AS_SOURCE", new JRBeanCollectionDataSource(impactAsSourceMM));
                params.put("IMPACT_AS_TARGET", new JRBeanCollectionDataSource(impactAsTargetMM));
            }

            params.put("IMPACT_UPSTREAM", new JRBeanCollectionDataSource(upstreamGrid));
            params.put("IMPACT_DOWNSTREAM", new JRBeanCollectionDataSource(downstreamGrid));
            params.put("IMPACT_BUSINESSRULE", new JRBeanCollectionDataSource(businessRuleGrid));
            params.put("IMPACT_EXTQUERY", new JRBeanCollectionDataSource(sqlExtractGrid));
            params.put("IMPACT_LOOKUP", new JRBeanCollectionDataSource(lookupGrid));

            // The boolean flags are autoboxed to Boolean values in the parameter map.
            params.put("TABLE_IMPACT", tableImpact);
            params.put("COLUMN_IMPACT", columnImpact);
            params.put("LICENSEDTO", Authorizer.getCompanyName());
            params.put("ANALYTIXFOOTER", "© 2018 Sample Vendor Ltd. All rights reserved");

            // Report Pagination - Start
            params.put("IS_IGNORE_PAGINATION", ReportModuleManager.isIgnorePagination(request));
            // Report Pagination - End

            System.out.println(LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.alert.mapreppara") + params);
            // con is passed only to the fill here; none of the helper calls above receive it.
            JasperPrint print = JasperFillManager.fillReport(jasperReport,
                    params, con);
            return print;
        } catch (Exception e) {
            // Any exception, including a missing template or a helper failure, is printed, and the
            // method then returns null.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public JasperPrint getJasperPrintReport(ReportDefinition reportDefinition,
             HttpServletRequest request,  ServletContext context,  Connection con) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
