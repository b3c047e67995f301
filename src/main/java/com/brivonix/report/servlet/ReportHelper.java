/*
 * Two action methods prepare request attributes for the table and column gap analysis views after
 * narrowing the requested projects to those the user may see. Each reads the screen's parameters
 * and calls getPermittedProjectIds, then resolves the allowed IDs to project names. It stores the
 * parameters and names as request attributes, including a reportName key that exportReport2 falls
 * back on when it gets no name. A user with no permitted project gets the invalidaccess view
 * instead.
 */
package com.brivonix.report.servlet;

import com.ads.forms.ObjectAssignmentVO;
import com.ads.users.permissions.AppSecurity;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.util.ProjectHelper;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;

import unnamed.ProjectScopeProvider;

public class ReportHelper extends ErwinAction<Object> {

    @lombok.SneakyThrows
    public String tableGapAnalysis() {
        response.setContentType("text/html;charset=UTF-8");
        response.getWriter();
        //hidden fields in the screen.
        String mapIds = request.getParameter("mapids");//map ids comma separated
        String projectIds = request.getParameter("projectids");//project ids comma separated
        String targetsystemid = request.getParameter("systemId");
        String targetsystemname = request.getParameter("systemName");
        String envName = request.getParameter("envName");
        String tableName = request.getParameter("tableName");
        String columnName = request.getParameter("columnName");
        request.getParameter("gapAnalysisId");
        String objectname = request.getParameter("objectName");

        HttpSession session = request.getSession(false);
        // The result is either a comma-separated list of project IDs or the sentinel string
        // invalidaccess.
        String permittedProjectIds = getPermittedProjectIds(projectIds, (UserDetails) session.getAttribute("userDetails"));
        if ("invalidaccess".equals(permittedProjectIds)) {
            return "invalidaccess";
        }
        try {
            String projectNames = new ProjectScopeProvider().getProjectNames(permittedProjectIds);
            // Drops the last character of the names string, so "A,B," becomes "A,B". A result of
            // one character or less is kept as it is.
            if (projectNames.length() > 1) {
                projectNames = projectNames.substring(0, projectNames.length() - 1);
            }

            // exportReport2 reads this same reportName attribute key when it is called without a
            // name.
            request.setAttribute("reportName", "REPORTTABLEGAPANALYSISMAINREPORT");

            request.setAttribute("systemId", targetsystemid);
            request.setAttribute("systemName", targetsystemname);
            request.setAttribute("mapids", mapIds);
            request.setAttribute("envName", envName);
            request.setAttribute("tableName", tableName);
            request.setAttribute("columnName", columnName);
            request.setAttribute("projectNames", projectNames);
            request.setAttribute("USE_ATTRIBUTES", "true");
            request.setAttribute("objectName", objectname);

        } catch (Exception e) {
            // A failure is only logged, and the view is still returned with whatever attributes
            // were set before the failure.
            Logger.getLogger(ReportHelper.class.getName()).log(Level.SEVERE, "Exception in tableGapAnalysis Method report", e);
        }
        return "tablegapview";
    }

    @lombok.SneakyThrows
    public String columnGapAnalysis() {
        response.setContentType("text/html;charset=UTF-8");
        response.getWriter();
        //hidden fields in the screen.
        String mapIds = request.getParameter("mapids");//map ids comma separated
        String projectIds = request.getParameter("projectids");//project ids comma separated
        String targetsystemid = request.getParameter("systemId");
        String targetsystemname = request.getParameter("systemName");
        String envName = request.getParameter("envName");
        String tableName = request.getParameter("tableName");
        String columnName = request.getParameter("columnName");
        request.getParameter("gapAnalysisId");
        String tableOrColumnName = request.getParameter("tableOrColumnName");

        HttpSession session = request.getSession(false);
        String permittedProjectIds = getPermittedProjectIds(projectIds, (UserDetails) session.getAttribute("userDetails"));
        if ("invalidaccess".equals(permittedProjectIds)) {
            return "invalidaccess";
        }

        try {
            String projectNames = new ProjectScopeProvider().getProjectNames(permittedProjectIds);
            if (projectNames.length() > 1) {
                projectNames = projectNames.substring(0, projectNames.length() - 1);
            }
            request.setAttribute("reportName", "REPORTCOLUMNGAPANALYSISMAINREPORT");
            request.setAttribute("systemId", targetsystemid);
            request.setAttribute("systemName", targetsystemname);
            request.setAttribute("mapids", mapIds);
            request.setAttribute("envName", envName);
            request.setAttribute("tableName", tableName);
            request.setAttribute("columnName", columnName);
            request.setAttribute("projectNames", projectNames);
            request.setAttribute("USE_ATTRIBUTES", "true");
            request.setAttribute("tableOrColumnName", tableOrColumnName);
        } catch (Exception e) {
            Logger.getLogger(ReportHelper.class.getName()).log(Level.SEVERE, "Exception in columnGapAnalysis Method report", e);
        }
        return "columngapview";
    }

    /**
     * Users with the com.ads.master permission get the requested IDs back unchanged, even when
     * they are null or blank. Other users are limited to projects assigned to them. A blank
     * request means all assigned projects; otherwise only requested IDs that are also assigned are
     * kept, in assignment order. For example, a request of "3,7,9" with assignments 7, 3, 5 gives
     * "7,3".
     */
    private String getPermittedProjectIds(String projectIds, UserDetails userDetails) {
        if (AppSecurity.isPermitted("com.ads.master", userDetails)) {
            return projectIds;
        } else {
            String userId = userDetails.getUserId();
            ProjectHelper ph = new ProjectHelper();
            List<ObjectAssignmentVO> projectList = ph.getProjectAssignmentsByUser(userId);
            // Despite its name, userIds holds project IDs.
            List<String> userIds = new ArrayList<>();
            if (StringUtils.isNotBlank(projectIds)) {
                // The IDs are split on commas without trimming, so each one must match an assigned
                // ID exactly as a string.
                userIds = Arrays.asList(projectIds.split(","));
            }
            if (userIds.isEmpty()) {
                userIds = projectList.stream()
                        .map(projectVO -> String.valueOf(projectVO.getObjectId()))
                        .collect(Collectors.toList());
            } else {
                userIds = projectList.stream()
                        .map(projectVO -> String.valueOf(projectVO.getObjectId()))
                        .filter(userIds::contains)
                        .collect(Collectors.toList());
            }
            projectIds = String.join(",", userIds);
            if (StringUtils.isBlank(projectIds)) {
                // When no project is left, the response type is marked as HTML and the
                // invalidaccess sentinel is returned.
                request.setAttribute("webResponseType", ApplicationConstants.WebResponseType.HTML.name());
                return "invalidaccess";
            }
            return projectIds;
        }
    }

}
