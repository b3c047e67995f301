package com.brivonix.mappingmanager.servlets;

import com.Ostermiller.util.Base64;
import com.ads.forms.MappingManagerForm;
import com.ads.users.permissions.AppSecurity;
import com.quarazo.action.ErwinAction;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.mappingmanager.vo.MappingVo;
import com.brivonix.resourcemanager.util.ProjectHelper;
import com.brivonix.resourcemanager.vo.ProjectVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpSession;
import lombok.SneakyThrows;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;
import unnamed.ProfileService;
import unnamed.LicenseReminderConfig;

public class MappingServlet extends ErwinAction<MappingManagerForm> {
    static final Logger logger19 = Logger.getLogger(MappingServlet.class.getName());

    /**
     * This Method  used to get Lineage
     *
     */
    @SneakyThrows
    public String getLineage() {
        String level = (String) request.getParameter("level");
        String type = request.getParameter("type");
        String systemName = request.getParameter("systemName");
        String envName = request.getParameter("envName");
        String tableName = request.getParameter("tableName");
        String colName = request.getParameter("colName");
        String projIds = request.getParameter("projIds");
        String requiredTempData = request.getParameter("requiredTempData");
        HttpSession session = request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        String userId = userDetails.getUserId();
        Boolean isPartialLineage = request.getParameter("isPartialLineage") == null ? null : (request.getParameter("isPartialLineage").equalsIgnoreCase("true"));

        MappingHelper helper = new MappingHelper();
        String projectIds = projIds;
        if(!AppSecurity.isPermitted("com.ads.master", (UserDetails) session.getAttribute("userDetails"))) {
            ProjectHelper projectHelper = new ProjectHelper();
            List<ProjectVo> usersLogedProjects = projectHelper.getProjectAssignmentsByUser(userId);
            List<String> selectedProjIdsList = StringUtils.isNotBlank(projIds) ? Arrays.asList(projIds.split(",")) : new ArrayList<>();
            List<String> finalUserProjectIds = new ArrayList<>();
            if (selectedProjIdsList.isEmpty()) {
                finalUserProjectIds = usersLogedProjects.stream().map(e -> String.valueOf(e.getObjectId())).collect(Collectors.toList());
            } else {
                finalUserProjectIds = usersLogedProjects.stream().map(e -> String.valueOf(e.getObjectId())).filter(f -> selectedProjIdsList.contains(f)).collect(Collectors.toList());
            }
            projectIds = String.join(",", finalUserProjectIds);
            if (StringUtils.isBlank(projectIds)) {
                request.setAttribute("webResponseType", ApplicationConstants.WebResponseType.JSON.name());
                return "invalidaccess";
            }
        }
        JSONObject jsonResponse = MappingHelper.generateDirectChildsLineage(level, type, projectIds, systemName, envName, tableName, colName, isPartialLineage);
        if (requiredTempData != null && requiredTempData.equals("true")) {
            Set<String> keys = new HashSet<>();
            JSONArray lineageArr = jsonResponse.getJSONArray("lineage");
            JSONObject lineageObj = null;
            if (level.equals("0")) {
                for (int i = 0; i < lineageArr.length(); i++) {
                    lineageObj = lineageArr.getJSONObject(i);
                    if (!(lineageObj.getString("SRC_KEY")).isEmpty()) {
                        keys.add(lineageObj.getString("SRC_KEY"));
                    }
                    if (!lineageObj.getString("TGT_KEY").isEmpty()) {
                        keys.add(lineageObj.getString("TGT_KEY"));
                    }
                }
            } else {
                for (int i = 0; i < lineageArr.length(); i++) {
                    lineageObj = lineageArr.getJSONObject(i);
                    if (!(lineageObj.getString("SRC_KEY")).isEmpty()) {
                        keys.add(lineageObj.getString("SRC_KEY") + ":" + lineageObj.getJSONObject("source").getString("srcTabName"));
                    }
                    if (!(lineageObj.getString("TGT_KEY")).isEmpty()) {
                        keys.add(lineageObj.getString("TGT_KEY") + ":" + lineageObj.getJSONObject("target").getString("tgtTabName"));
                    }
                }
            }
            JSONArray sensitivityLogicalNamesArray = MappingHelper.getTempMappingSpecsInLineageWithSensitivityAndLogicalNames(String.join(",", keys), level);
            jsonResponse.put("properties", sensitivityLogicalNamesArray);
        }
        response.getWriter().write(jsonResponse.toString());
        long endTime = System.currentTimeMillis();
        return null;
    }


    /**
     * This method used to load spicified tables and columns details
     *
     */
    @SneakyThrows
    public String getTableWithColumns() {

        String tableIds = (String) request.getParameter("tableIds");
        JSONArray idsObj = new JSONArray(tableIds);
        HttpSession session = request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        MappingHelper helper = new MappingHelper(userDetails);
        String tableIdsWithObjIdList = "";
        String ids = "";
        HashMap hmap = new HashMap();

        for (int i = 0; i < idsObj.length(); i++) {
            ids = idsObj.getString(i);
            String[] splittedIds = ids.split(":");
            if (splittedIds.length >= 4) {

                tableIdsWithObjIdList += splittedIds[0] + ":" + splittedIds[2] + ":" + splittedIds[splittedIds.length - 3] + ":" + splittedIds[splittedIds.length - 1].replace(".", "/") + ",";

                hmap.put(splittedIds[0], splittedIds[1]);
            }
        }

        JSONObject result = new JSONObject();
        if (!tableIdsWithObjIdList.equalsIgnoreCase("")) {
            result = helper.getTableColumnsLineage(hmap, tableIdsWithObjIdList);
        }
        response.getWriter().write(Base64.encode(result.toString()));

        return null;
    }

    /**
     * This method used to get Mapping Specifications
     *
     */
    @SneakyThrows
    public String getMappingSpecficationsJson() {
        String mapId = (String) request.getParameter("mapId");
        HttpSession session = request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        MappingHelper helper = new MappingHelper(userDetails);
        JSONObject mappingSpecifications = helper.getMappingSpecifications(mapId);
        response.getWriter().write(Base64.encode(mappingSpecifications.toString()));
        return null;
    }

    /*
     *This method used to select profile and we sho the data in the combo box.
     */
    public String loadProfileCombo() {
        HttpSession session = request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        String userId = userDetails.getUserId();
        ProfileService service = new ProfileService();
        String projectId = request.getParameter("projectId");
        Map profilesMap = ProfileService.getProfiles(projectId, userId);
        request.setAttribute("profilesVoList", profilesMap);
        request.setAttribute("loadFlag", "PROFILESCOMBO");
        return "comboxml";
    }

    /**
     * This method used to export Target Table Statistics File
     *
     */
    @SneakyThrows
    public String exportTargetTablesStatistics() {
        String mapId = request.getParameter("mapId");
        String projectId = request.getParameter("projectId");
        Workbook wb = new XSSFWorkbook();
        Sheet sh = null;
        CellStyle style = wb.createCellStyle();
        style.setWrapText(true);
        style.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
        Font myfont = wb.createFont();
        myfont.setBoldweight(Font.BOLDWEIGHT_BOLD);
        style.setFont(myfont);
        MappingHelper helper = new MappingHelper();
        String projName = helper.getProjName(projectId);
        MappingVo mappingVo = MappingHelper.getMapDetails(Integer.parseInt(projectId), Integer.parseInt(mapId));
        String mapName = mappingVo.getMappingName();

        response.setContentType("application/download");
        ServletOutputStream out = response.getOutputStream();
        OutputStreamWriter out1 = new OutputStreamWriter(out, "UTF8");
        PrintWriter pw = new PrintWriter(out1);
        CellStyle sty1 = wb.createCellStyle();
        sty1.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
        sty1.setWrapText(true);
        sh = wb.createSheet("TargetTables Summary");
        CellStyle style1 = wb.createCellStyle();
        Font myfont1 = wb.createFont();
        myfont1.setBoldweight(Font.BOLDWEIGHT_BOLD);
        myfont1.setColor((short) 10);
        style1.setFont(myfont1);
        sh.setDefaultColumnWidth(30);
        MappingHelper.getTargetTablesDetailsToExport(sh, style, mapId, style1);
        sendExcelToUser(wb, response, projName + "_" + mapName + "_TargetTablesDetails");
        return null;
    }

    /**
     * This method used to export Source Table Statistics File
     *
     */
    @SneakyThrows
    public String exportSourceTablesStatistics() {
        String mapId = request.getParameter("mapId");
        String projectId = request.getParameter("projectId");

        Workbook wb = new XSSFWorkbook();
        Sheet sh = null;
        CellStyle style = wb.createCellStyle();
        style.setWrapText(true);
        style.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
        Font myfont = wb.createFont();
        myfont.setBoldweight(Font.BOLDWEIGHT_BOLD);
        style.setFont(myfont);
        MappingHelper helper = new MappingHelper();
        response.setContentType("application/download");
        ServletOutputStream out = response.getOutputStream();
        OutputStreamWriter out1 = new OutputStreamWriter(out, "UTF8");
        PrintWriter pw = new PrintWriter(out1);
        CellStyle sty1 = wb.createCellStyle();
        sty1.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
        sty1.setWrapText(true);
        sh = wb.createSheet("SourceTables Summary");
        CellStyle style1 = wb.createCellStyle();
        Font myfont1 = wb.createFont();
        myfont1.setBoldweight(Font.BOLDWEIGHT_BOLD);
        myfont1.setColor((short) 17);
        style1.setFont(myfont1);
        sh.setDefaultColumnWidth(30);
        MappingHelper.getSourceTablesDetailsToExport(sh, style, mapId, style1);
        String projName = helper.getProjName(projectId);
        MappingVo mappingVo = MappingHelper.getMapDetails(Integer.parseInt(projectId), Integer.parseInt(mapId));
        String mapName = mappingVo.getMappingName();
        sendExcelToUser(wb, response, projName + "_" + mapName + "_SourceTablesDetails");
        return null;
    }

    /**
     * This method used to export Business Rule Statistics File
     *
     */
    @SneakyThrows
    public String exportBusinessRuleStatistics() {
        String mapId = request.getParameter("mapId");
        String projectId = request.getParameter("projectId");

        Workbook wb = new XSSFWorkbook();
        Sheet sh = null;
        CellStyle style = wb.createCellStyle();
        style.setWrapText(true);
        style.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
        Font myfont = wb.createFont();
        myfont.setBoldweight(Font.BOLDWEIGHT_BOLD);
        style.setFont(myfont);
        MappingHelper helper = new MappingHelper();
        response.setContentType("application/download");
        ServletOutputStream out = response.getOutputStream();
        OutputStreamWriter out1 = new OutputStreamWriter(out, "UTF8");
        PrintWriter pw = new PrintWriter(out1);
        CellStyle sty1 = wb.createCellStyle();
        sty1.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
        sty1.setWrapText(true);
        sh = wb.createSheet("BusinessRule Summary");
        CellStyle style1 = wb.createCellStyle();
        Font myfont1 = wb.createFont();
        myfont1.setBoldweight(Font.BOLDWEIGHT_BOLD);
        myfont1.setColor((short) 10);
        style1.setFont(myfont1);
        CellStyle style2 = wb.createCellStyle();
        Font myfont2 = wb.createFont();
        myfont2.setBoldweight(Font.BOLDWEIGHT_BOLD);
        myfont2.setColor((short) 17);
        style2.setFont(myfont2);
        sh.setDefaultColumnWidth(30);
        MappingHelper.getBusinessRuleDetailsToExport(sh, style, mapId, style1, style2);
        String projName = helper.getProjName(projectId);
        MappingVo mappingVo = MappingHelper.getMapDetails(Integer.parseInt(projectId), Integer.parseInt(mapId));
        String mapName = mappingVo.getMappingName();
        sendExcelToUser(wb, response, projName + "_" + mapName + "_BusinessRuleDetails");
        return null;
    }

    /**
     * This method used to export Lookup Statistics to Excel
     *
     */
    @SneakyThrows
    public String exportMapLookupStatistics() {
        String mapId = request.getParameter("mapId");
        String projectId = request.getParameter("projectId");

        Workbook wb = new XSSFWorkbook();
        Sheet sh = null;
        CellStyle style = wb.createCellStyle();
        style.setWrapText(true);
        style.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
        Font myfont = wb.createFont();
        myfont.setBoldweight(Font.BOLDWEIGHT_BOLD);
        style.setFont(myfont);
        MappingHelper helper = new MappingHelper();
        response.setContentType("application/download");
        ServletOutputStream out = response.getOutputStream();
        OutputStreamWriter out1 = new OutputStreamWriter(out, "UTF8");
        PrintWriter pw = new PrintWriter(out1);
        CellStyle sty1 = wb.createCellStyle();
        sty1.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
        sty1.setWrapText(true);
        sh = wb.createSheet("LookUp Summary");
        CellStyle style1 = wb.createCellStyle();
        Font myfont1 = wb.createFont();
        myfont1.setBoldweight(Font.BOLDWEIGHT_BOLD);
        myfont1.setColor((short) 10);
        style1.setFont(myfont1);
        CellStyle style2 = wb.createCellStyle();
        Font myfont2 = wb.createFont();
        myfont2.setBoldweight(Font.BOLDWEIGHT_BOLD);
        myfont2.setColor((short) 17);
        style2.setFont(myfont2);
        sh.setDefaultColumnWidth(30);
        MappingHelper.getLookupDetailsToExport(sh, style, mapId, style1, style2);
        String projName = helper.getProjName(projectId);
        MappingVo mappingVo = MappingHelper.getMapDetails(Integer.parseInt(projectId), Integer.parseInt(mapId));
        String mapName = mappingVo.getMappingName();
        sendExcelToUser(wb, response, projName + "_" + mapName + "_LookUpDetails");
        return null;
    }

    /**
     * This method used to export Truncation Statistics File
     *
     */
    @SneakyThrows
    public String exportTruncationsStatistics() {
        String mapId = request.getParameter("mapId");
        String projectId = request.getParameter("projectId");

        Workbook wb = new XSSFWorkbook();
        Sheet sh = null;
        CellStyle style = wb.createCellStyle();
        style.setWrapText(true);
        style.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
        Font myfont = wb.createFont();
        myfont.setBoldweight(Font.BOLDWEIGHT_BOLD);
        style.setFont(myfont);
        MappingHelper helper = new MappingHelper();
        response.setContentType("application/download");
        ServletOutputStream out = response.getOutputStream();
        OutputStreamWriter out1 = new OutputStreamWriter(out, "UTF8");
        PrintWriter pw = new PrintWriter(out1);
        CellStyle sty1 = wb.createCellStyle();
        sty1.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
        sty1.setWrapText(true);
        sh = wb.createSheet("Possible Truncations Summary");
        CellStyle style1 = wb.createCellStyle();
        Font myfont1 = wb.createFont();
        myfont1.setBoldweight(Font.BOLDWEIGHT_BOLD);
        myfont1.setColor((short) 10);
        style1.setFont(myfont1);
        CellStyle style2 = wb.createCellStyle();
        Font myfont2 = wb.createFont();
        myfont2.setBoldweight(Font.BOLDWEIGHT_BOLD);
        myfont2.setColor((short) 17);
        style2.setFont(myfont2);
        sh.setDefaultColumnWidth(30);
        MappingHelper.getPossibleTruncationDeatilsToExport(sh, style, mapId, style1, style2);
        String projName = helper.getProjName(projectId);
        MappingVo mappingVo = MappingHelper.getMapDetails(Integer.parseInt(projectId), Integer.parseInt(mapId));
        String mapName = mappingVo.getMappingName();
        sendExcelToUser(wb, response, projName + "_" + mapName + "_PossibleTruncationsDetails");
        return null;
    }

    /*
     *This method used to export the orphan sources or orphan targets of the mapping grid
     *
     */
    @SneakyThrows
    public String exportMMGridOrphanSourceOrTargetStatistics() {

        String mapId = request.getParameter("mapId");
        String orphanSrcTgtFlag = request.getParameter("orphanSrcTgtFlag");
        String mmGridHeaderIds = request.getParameter("mmGridHeaderIds");
        String projectId = request.getParameter("projectId");
        Workbook wb = new XSSFWorkbook();
        Sheet sh = null;
        CellStyle style = wb.createCellStyle();
        style.setWrapText(true);
        style.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
        Font myfont = wb.createFont();
        myfont.setBoldweight(Font.BOLDWEIGHT_BOLD);
        style.setFont(myfont);
        MappingHelper helper = new MappingHelper();
        response.setContentType("application/download");
        ServletOutputStream out = response.getOutputStream();
        OutputStreamWriter out1 = new OutputStreamWriter(out, "UTF8");
        PrintWriter pw = new PrintWriter(out1);
        CellStyle sty1 = wb.createCellStyle();
        sty1.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
        sty1.setWrapText(true);
        if (orphanSrcTgtFlag.equalsIgnoreCase("orphanSources")) {
            sh = wb.createSheet("Orphan Sources");
        } else {
            sh = wb.createSheet("Orphan Targets");
        }

        sh.setDefaultColumnWidth(30);
        Map mmGridColumnsMap = MappingHelper.getMMGridColumnsMap();
        HashMap<String, String> mmGridColumnHeaderNamesMap = (HashMap<String, String>) mmGridColumnsMap.get("mmGridColumnHeaderNamesMap");
        HashMap<String, String> mmGridColumnsDBUtilNamesMap = (HashMap<String, String>) mmGridColumnsMap.get("mmGridColumnsDBUtilNamesMap");
        new LicenseReminderConfig();
        LicenseReminderConfig.addColumnsToSheet(sh, style, mapId, orphanSrcTgtFlag, mmGridHeaderIds, mmGridColumnHeaderNamesMap, mmGridColumnsDBUtilNamesMap);
        String projName = helper.getProjName(projectId);
        MappingVo mappingVo = MappingHelper.getMapDetails(Integer.parseInt(projectId), Integer.parseInt(mapId));
        String mapName = mappingVo.getMappingName();
        if (orphanSrcTgtFlag.equalsIgnoreCase("orphanSources")) {
            sendExcelToUser(wb, response, projName + "_" + mapName + "_OrphanSources");
        } else {
            sendExcelToUser(wb, response, projName + "_" + mapName + "_OrphanTargets");
        }

        return null;
    }

}
