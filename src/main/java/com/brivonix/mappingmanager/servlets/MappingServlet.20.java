package com.brivonix.mappingmanager.servlets;

import com.Ostermiller.util.Base64;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.forms.MappingManagerForm;
import com.ads.users.permissions.AppSecurity;
import com.quarazo.action.ErwinAction;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.mappingmanager.util.MappingManager;
import com.brivonix.mappingmanager.vo.ImpactAnalysis;
import com.brivonix.mappingmanager.vo.MappingVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationSettingsVO;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtilDAO;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;
import com.brivonix.util.SaferFile;
import com.brivonix.util.SmartTokenizer;
import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.servlet.http.HttpSession;
import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.json.JSONArray;
import org.owasp.esapi.ESAPI;
import unnamed.CacheRefresher;
import unnamed.LicenseReminderConfig;
import unnamed.EmailUtil2;

public class MappingServlet extends ErwinAction<MappingManagerForm> {

    
    static final Logger LOG = Logger.getLogger(MappingServlet.class.getName());
    
    public String isMapAlreadyExists() {
        String sourceProjId = request.getParameter("srcProjId");
        String sourceMapId = request.getParameter("srcMapId");
        String targetProjId = request.getParameter("tgtProjId");
        String targetSubjectId = request.getParameter("tgtSubId");
        EmailUtil2 emailUtil = new EmailUtil2();
        boolean res = emailUtil.checkMapAlreadyExists(sourceProjId, sourceMapId, targetProjId, targetSubjectId);
        request.setAttribute("responseText", res);
        return "responsepage";
    }
    
    public String getmapName() {
        String sourceProjId = request.getParameter("srcProjId");
        String srcMapId = request.getParameter("srcMapId");
        MappingHelper mappingHelper = new MappingHelper();
        String name = mappingHelper.getmapName(srcMapId, sourceProjId);
        request.setAttribute("responseText", name);
        return "responsepage";
    }
    
    public String pasteMappings() {
        String sourceId = request.getParameter("copiedNode");
        String targetId = request.getParameter("nodeId");
        String mapName = request.getParameter("mapName");
        String copyType = request.getParameter("copyType");
        String userName = request.getParameter("userName");
        SmartTokenizer sourceTokens = new SmartTokenizer(sourceId, ":");
        sourceTokens.nextToken();
        String sourceProjectId = sourceTokens.nextToken();
        String sourceSubjectId = sourceTokens.nextToken();
        String sourceSubjectParentId = sourceTokens.nextToken();
        SmartTokenizer targetTokens = new SmartTokenizer(targetId, ":");
        targetTokens.nextToken();
        String targetProjectId = targetTokens.nextToken();
        HttpSession session = request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        String webResponseType = ApplicationConstants.WebResponseType.TEXT.name();
        EmailUtil2 emailUtil = new EmailUtil2();
        String permission = "copySelected".equals(copyType) ? "com.ads.mm.permission.mm.mappings.copy.copyselected" : "com.ads.mm.permission.mm.mappings.copy.copyall";
        if (ApplicationUtil.isRoleOrUserPermitted(sourceProjectId, AMMObjectTypes.MM_PROJECT_ID, permission, userDetails)
                && ApplicationUtil.isRoleOrUserPermitted(targetProjectId, AMMObjectTypes.MM_PROJECT_ID, permission, userDetails)) {
            String mapConName= emailUtil.copyMappings(sourceId, targetId, mapName, copyType, userDetails);
            if (mapConName!=null) {
                CacheRefresher.refresh(0,null);
                if("true".equalsIgnoreCase(model.getSendEmailOnCopyMap())){
                    MappingHelper mappingHelper = new MappingHelper();
                    String decryptedUserComments = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(model.getEmailComments()));
                    mappingHelper.sendNotification(mapConName, sourceSubjectParentId, "copy", decryptedUserComments);
                }
            }
            request.setAttribute("responseText", mapConName);
            webResponseType = "responsepage";
        } else {
            request.setAttribute("webResponseType", ApplicationConstants.WebResponseType.TEXT.name());
            webResponseType = "invalidaccess";
        }
        return webResponseType;
    }
    
    public String updateMappings() {
        String sid = request.getParameter("sid");
        String tid = request.getParameter("tid");
        String mapName = request.getParameter("mapName");
        String copyType = request.getParameter("copyType");
        String userName = request.getParameter("userName");
        HttpSession session = request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        SmartTokenizer st = new SmartTokenizer(sid, ":");
        st.nextToken();
        String sourceProjectId = st.nextToken();
        String sourceSubjectId = st.nextToken();
        String sourceSubjectParentId = st.nextToken();
        SmartTokenizer st2 = new SmartTokenizer(tid, ":");
        st2.nextToken();
        String targetProjectId = st2.nextToken();
        String webResponseType = ApplicationConstants.WebResponseType.TEXT.name();
        EmailUtil2 emailUtil = new EmailUtil2();
        if (ApplicationUtil.isRoleOrUserPermitted(sourceProjectId, AMMObjectTypes.MM_PROJECT_ID,
                "com.ads.mm.permission.mm.mappings.move", userDetails)

                && ApplicationUtil.isRoleOrUserPermitted(targetProjectId, AMMObjectTypes.MM_PROJECT_ID,
                        "com.ads.mm.permission.mm.mappings.move", userDetails)) {
            String updatedMapName= emailUtil.moveMappings(sid, tid, mapName, copyType, userDetails);
            if (!ApplicationUtil.isNullOrEmpty(updatedMapName)) {
                CacheRefresher.refresh(0,null);
            }    
            request.setAttribute("responseText", updatedMapName);
            webResponseType = "responsepage";
        } else {
            request.setAttribute("webResponseType", ApplicationConstants.WebResponseType.TEXT.name());
            webResponseType = "invalidaccess";
        }
        return webResponseType;

    }

    public String getMapsCount() {
        String projectId = request.getParameter("projectId");
        String subjectId = request.getParameter("subjectId");
        boolean isSubHeirReq = Boolean.parseBoolean(request.getParameter("isSubHeir"));
        String mapCount = "0";
        LicenseReminderConfig licRem = new LicenseReminderConfig();
        if (isSubHeirReq && subjectId != null) {
            mapCount = licRem.countMaps(subjectId, projectId, isSubHeirReq);
        } else {
            if (projectId != null) {
                mapCount = licRem.countMaps(subjectId, projectId, isSubHeirReq);
            } else {
                if (subjectId != null) {
                    mapCount = licRem.countMaps(subjectId, projectId, isSubHeirReq);
                }
            }
        }
        request.setAttribute("responseText", mapCount);
        return "responsepage";
    }

    public String getSubjHeirarchyIds() {
        String subjectId = request.getParameter("subjectId");

        LicenseReminderConfig licRem = new LicenseReminderConfig();
        String json = licRem.getSubjectHierarchyIds(subjectId);
        request.setAttribute("responseText", json);
        return "responsepage";
    }

    public String setMMConfig() {
        String projConfigVal = request.getParameter("projConfigValue");
        String mdConfigVal = request.getParameter("mdConfigValue");
        HttpSession session = request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        String loginUser = userDetails.getUserId();
        DatabaseUtilDAO databaseUtilDAO = new DatabaseUtilDAO();
        databaseUtilDAO.insertORUpdateUserPreference(loginUser, "CONFIG_PROJECTS", projConfigVal);
        databaseUtilDAO.insertORUpdateUserPreference(loginUser, "CONFIG_METADATA", mdConfigVal);
        request.setAttribute("responseText", "");
        return "responsepage";
    }

    public String getMMConfig() {
        HttpSession session = request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        String loginUser = userDetails.getUserId();
        DatabaseUtilDAO databaseUtilDAO = new DatabaseUtilDAO();
        String projConfVal = databaseUtilDAO.getUserPreference(loginUser, "CONFIG_PROJECTS");
        String mdConfVal = databaseUtilDAO.getUserPreference(loginUser, "CONFIG_METADATA");
        String response = null;
        if (projConfVal != null && mdConfVal != null) {
            response = projConfVal + "~" + mdConfVal;
        }
        request.setAttribute("responseText", response);
        return "responsepage";
    }

    public String GapAnalysisTree() {
        HttpSession session = request.getSession(false);
        String mapcriteria = request.getParameter("mapcriteria");
        String isCheckBoxEnable = request.getParameter("isCheckBoxEnable");
        if (isCheckBoxEnable == null || isCheckBoxEnable.length() == 0) {
            isCheckBoxEnable = "exportAll";
        }

        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        ApplicationSettingsVO asVO = userDetails.getAppSettingsVo();
        MappingHelper mhlp = new MappingHelper(userDetails);
        List projectvolist = mhlp.getProjectVoList(asVO, "GAPANALYSISTREE", null);
        request.setAttribute("mapcriteria", mapcriteria);
        request.setAttribute("treeType", isCheckBoxEnable);
        request.setAttribute("projectVoList", projectvolist);
        return "exporttree";
    }

    public String getTechProp() {
        String selectedProp = request.getParameter("selectedNode");
        MappingManager mappingManager = new MappingManager();
        String prop = mappingManager.getTechProp(selectedProp, false);
        request.setAttribute("responseText", prop);
        return "responsepage";
    }

    public String saveExportETLWinSize() {
        HttpSession session = request.getSession(false);
        String dimension = request.getParameter("dimension");
        String loginUser = ((UserDetails) session.getAttribute("userDetails")).getUserId();
        DatabaseUtilDAO db = new DatabaseUtilDAO();
        db.insertORUpdateUserPreference(loginUser, "MAPPING_MANAGER_LAYOUT_MAPGRID_EXPORT_ETL_RESIZE_FORMAT", dimension);
        return null;
    }

    public String getMMExportETLResize() {
        HttpSession session = request.getSession(false);
        String loginUser = ((UserDetails) session.getAttribute("userDetails")).getUserId();
        DatabaseUtilDAO db = new DatabaseUtilDAO();
        String dimension = db.getUserPreference(loginUser, "MAPPING_MANAGER_LAYOUT_MAPGRID_EXPORT_ETL_RESIZE_FORMAT");
        request.setAttribute("responseText", dimension);
        return "responsepage";
    }

    public String compareMaps() {
        HttpSession session = request.getSession(false);
        String sourcemap = request.getParameter("sourcemapid");
        String targetmap = request.getParameter("targetmapid");
        try {
            String validationResult = validRequestByUser(targetmap, AMMObjectTypes.MM_MAPPING_ID, "com.ads.mm.permission.mm.mappings.merge", ApplicationConstants.WebResponseType.GRID, "");
            if (!"active".equals(validationResult)) {
                return validationResult;
            }
            validationResult = validRequestByUser(sourcemap, AMMObjectTypes.MM_MAPPING_ID, "com.ads.mm.permission.mm.mappings.merge", ApplicationConstants.WebResponseType.GRID, "");
            if (!"active".equals(validationResult)) {
                return validationResult;
            }

        } catch (Exception ex) {
            LOG.log(Priority.ERROR, "Exception occcured while validating user permission", ex);
        }
        MappingHelper mhlp = new MappingHelper();
        Map sortedMap = mhlp.compareMaps(sourcemap, targetmap);
        request.setAttribute("compareresult", sortedMap);
        session.setAttribute("compareresult", sortedMap);

        return "compareresult";
    }

    public String newVersionMap() {
        String projId = request.getParameter("project");
        String subjId = request.getParameter("subjectId") == null ? model.getSubjectId() : request.getParameter("subjectId");
        String mapId = request.getParameter("mapId");
        MappingHelper mpHelper = new MappingHelper();
        model = mpHelper.createNewVersion(model, projId, subjId, mapId);
        request.setAttribute("MappingManagerForm", model);
        return "newversionmap";
    }

    public String doMergeMappings() {
        String sourcemapid = request.getParameter("sourcemapid");
        String targetmapid = request.getParameter("targetmapid");
        HttpSession session = request.getSession(false);
        String loginUser = ((UserDetails) session.getAttribute("userDetails")).getUserId();
        MappingHelper mhlp = new MappingHelper();
        RequestStatus result = mhlp.mergeMappings(model, (UserDetails) session.getAttribute("userDetails"));
        if (result.getId() != null && !result.getId().isEmpty()) {
            LicenseReminderConfig licRem = new LicenseReminderConfig();
            licRem.updateMergeStatus(result.getId(), loginUser);
        }
        if (result.isRequestSuccess()) {
            if ("true".equalsIgnoreCase(model.getSendEmailOnMapMerge())) {
                mhlp.sendNotification(targetmapid, sourcemapid, "merge", model.getEmailComments());
            }
            request.setAttribute("responseText", result.getId());
            return "responsepage";
        }
        request.setAttribute("responseText", "");
        return null;
    }

    public String uploadXMLOthers() {

        HttpSession session = request.getSession(false);
        String completePath = (String) request.getSession().getAttribute("completePath");
        try {

            new SaferFile(completePath);
            request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.docsuccessattach"));
            request.setAttribute("option", "exp");
            request.setAttribute("flag", "uploadFile");
            request.setAttribute("filePath", completePath);
            return "success";

        } catch (Exception ex) {
            request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.uploadfailed"));
            request.setAttribute("option", "exp");
            return "success";

        } finally {
            request.getSession().removeAttribute("completePath");
        }

    }

    public String advancedPropertiesList() {
        String advances = request.getParameter("advancedPropertiesStg");
        String sysName = request.getParameter("systemName");
        String sysEnvName = request.getParameter("systemEnvName");
        List align123 = ApplicationUtil.convertStringToArrayWithSeperator(advances, "`");
        MappingManager manager = new MappingManager();
        Iterator iter = align123.iterator();
        while (iter.hasNext()) {
            String elementValue = (String) iter.next();
            manager.AdvancedBusinessProperties(elementValue, sysName, sysEnvName);

        }
        return null;
    }

    public String loadExtWinGrid() {
        HttpSession session = request.getSession(false);
        UserDetails ud = (UserDetails) session.getAttribute("userDetails");
        String loginUser = ud.getUserId();
        LicenseReminderConfig mVo = new LicenseReminderConfig();
        MappingVo mpVo = mVo.loadExtWinSettings(loginUser);
        request.setAttribute("isBusinessRuleChecked", mpVo.isIsBusinessRuleExt());
        request.setAttribute("isExtBusinessRuleChecked", mpVo.isIsExtBusinessRuleExt());
        request.setAttribute("isTransLookupChecked", mpVo.isIsTransLookupExt());
        request.setAttribute("isUserDefinedFieldChecked", mpVo.isIsTransLookupExt());
        return "extwingrid";
    }

    public String loadMapTabbarMenu() {
        String tabsToDisplay = request.getParameter("tabsToDisplay");
        request.setAttribute("tabsToDisplay", tabsToDisplay);
        return "tabmenu";
    }
    
    public String getTableLineageReportHelper() {
        HttpSession session = request.getSession(false);
        String nodeId = request.getParameter("nodeIds");
        String tableName = request.getParameter("tableName");
        request.setAttribute("tableName", tableName);
        request.setAttribute("nodeId", nodeId);
        return "tablelineage";
    }

    public String getTableLineageReport() {
        HttpSession session = request.getSession(false);
        try {
            String nodeIds = request.getParameter("nodeIds");
            String option = request.getParameter("option");
            String tableName = request.getParameter("tableName");
            String projIds = request.getParameter("projIds");
            JSONArray forwardNodesList = new JSONArray();
            JSONArray reverseNodesList = new JSONArray();
            JSONArray dualNodesList = new JSONArray();
            boolean forwardBool = true;
            boolean reverseBool = true;
            MappingHelper mhlp = new MappingHelper();
            if (option.equalsIgnoreCase("forward")) {
                forwardNodesList = mhlp.generateTableDataLineageReport(getImpactAnalysis(nodeIds), "forward",projIds);
                reverseBool = false;
            } else if (option.equalsIgnoreCase("reverse")) {
                reverseNodesList = mhlp.generateTableDataLineageReport(getImpactAnalysis(nodeIds), "",projIds);
                forwardBool = false;
            } else if (option.equalsIgnoreCase("dual")) {
                dualNodesList = mhlp.generateTableDataLineageReport(getImpactAnalysis(nodeIds), "dual",projIds);
            } else if (option.equalsIgnoreCase("dualSplit")) {
                forwardNodesList = mhlp.generateTableDataLineageReport(getImpactAnalysis(nodeIds), "forward",projIds);
                reverseNodesList = mhlp.generateTableDataLineageReport(getImpactAnalysis(nodeIds), "",projIds);
            }
            ImpactAnalysis impactAnalysisObject = getImpactAnalysis(nodeIds);
            String tabSysName = impactAnalysisObject.getSysName();
            if (tabSysName == null) {
                tabSysName = "";
            }
            String tabEnvName = impactAnalysisObject.getEnvName();
            if (tabEnvName == null) {
                tabEnvName = "";
            }
            String tabTabName = impactAnalysisObject.getTabName();
            if (tabTabName == null) {
                tabTabName = "";
            }
            String tableKey = tabSysName.toUpperCase().trim() + ":" + tabEnvName.toUpperCase().trim() + ":" + tabTabName.toUpperCase().trim();
            request.setAttribute("tableFlineageMap", ESAPI.encoder().encodeForJavaScript(forwardNodesList.toString()));
            session.setAttribute("tableFlineageMap", ESAPI.encoder().encodeForJavaScript(forwardNodesList.toString()));
            session.setAttribute("tableFlineageMapForReport", forwardNodesList);
            request.setAttribute("tableRlineageMap", ESAPI.encoder().encodeForJavaScript(reverseNodesList.toString()));
            session.setAttribute("tableRlineageMap", ESAPI.encoder().encodeForJavaScript(reverseNodesList.toString()));
            session.setAttribute("tableRlineageMapForReport", reverseNodesList);
            request.setAttribute("tableDuallineageMap", ESAPI.encoder().encodeForJavaScript(dualNodesList.toString()));
            session.setAttribute("tableDuallineageMap", ESAPI.encoder().encodeForJavaScript(dualNodesList.toString()));
            session.setAttribute("tableDuallineageMapForReport", dualNodesList);
            request.setAttribute("tableKey", ESAPI.encoder().encodeForJavaScript(tableKey));
            session.setAttribute("tableKey", ESAPI.encoder().encodeForJavaScript(tableKey));
            request.setAttribute("tableName", ESAPI.encoder().encodeForJavaScript(tableName));
            session.setAttribute("tableOption", option);
            request.setAttribute("nodeId", nodeIds);
            session.setAttribute("tableReverseBool", reverseBool);
            session.setAttribute("tableForwardBool", forwardBool);
            session.setAttribute("projIds", projIds);
            request.setAttribute("reportModule", request.getParameter("reportModule") == null ? "" : request.getParameter("reportModule"));
        } catch (Exception e) {
            LOG.log(Priority.ERROR, "Exception at getTableLineageReport Method ", e);
        }
        return "tablelineage";
    }

    public String removeUploadFile() {
        HttpSession session = request.getSession(false);
        String completePath = (String) session.getAttribute("completePath");
        String isFolder = request.getParameter("isFolder");
        try {
            if (isFolder != null && "true".equals(isFolder)) {
                String name = FilenameUtils.getName(completePath);
                String path = completePath.substring(0, completePath.length() - name.length());
                ApplicationUtil.deleteFolder(path);
            } else {
                if (!"".equals(completePath) && completePath != null) {
                    SaferFile deletFile = new SaferFile(completePath);
                    deletFile.delete();
                }
            }
        } catch (Exception ex) {
            LOG.log(Priority.ERROR, "Exception at removeUploadFile Method ", ex);

        } finally {
            session.removeAttribute("completePath");
        }
        return null;
    }

    public String getSubjsOrderforSelNode() {
        HttpSession session = request.getSession(false);
        UserDetails ud = (UserDetails) session.getAttribute("userDetails");
        String userName = ud.getUserId();
        String nodeId = request.getParameter("nodeId");
        String[] nodeParamaters = nodeId.split(":");
        String projId = nodeParamaters[1];
        String subjId = nodeParamaters[2];
        MappingHelper mpHelper = new MappingHelper();
        String parentPath = "";
        if (!"-1".equals(subjId)) {
            parentPath = mpHelper.getParentPathForSubject(Integer.parseInt(subjId), Integer.parseInt(projId)).toString();
        } else {
            parentPath = mpHelper.getProjName(projId);
        }

        String ordPrefValue = mpHelper.getSubjectOrderingPref(projId, subjId);
        List rowObjectList = mpHelper.getSubjsOrderforSelNode(projId, subjId);
        request.setAttribute("subReOrderList", rowObjectList);
        request.setAttribute("subParentHirchy", parentPath);
        request.setAttribute("subOrdPref", ordPrefValue);
        return "subjectorderinggrid";
    }

    public String doSubjectReOrdering() {
        String rowOrderJSON = request.getParameter("rowOrderJSON");
        HttpSession session = request.getSession(false);
        String loginUser = ((UserDetails) session.getAttribute("userDetails")).getUserId();
        String ordPrefValue = request.getParameter("subjOrdPrefValue");
        String nodeId = request.getParameter("nodeId");
        String[] nodeParamaters = nodeId.split(":");
        String projId = nodeParamaters[1];
        String subjId = nodeParamaters[2];
        MappingHelper mpHelper = new MappingHelper();
        mpHelper.setSubjectOrderingPref(projId, subjId, ordPrefValue);
        String responseText = mpHelper.doSubjectReOrdering(rowOrderJSON, loginUser);
        request.setAttribute("responseText", responseText);
        return "responsepage";
    }

    public String getSubjectsByProjId() {
        String projectId = request.getParameter("projId");
        String parentSubjectId = request.getParameter("parentSubjectId");
        MappingManager mappingManager = new MappingManager();
        String projectIds = "";
        if (!projectId.equalsIgnoreCase("undefined")) {
            projectIds = mappingManager.getSubjectsByProjId("Subjects", projectId,parentSubjectId);
        }
        request.setAttribute("responseText", projectIds);
        return "responsepage";
    }

    public String deleteFileFromOngoing() {
        String filePath = request.getParameter("data");
        String[] filePaths = filePath.split("////");
        String fileName = filePaths[filePaths.length - 1];
        try {
            String ammToomcatPath = ApplicationUtil.APP_PATH + ApplicationUtil.AMM_FILE_SEPERATOR + "temp";
            String totalFilePath = ammToomcatPath + ApplicationUtil.AMM_FILE_SEPERATOR + ApplicationUtil.AMM_FILE_SEPERATOR;
            File file = new File(totalFilePath);
            if (!file.exists()) {
                return "";
            }

            File[] fileNames = file.listFiles();
            for (int i = 0; i < fileNames.length; i++) {
                if (fileName.contains(fileNames[i].getName())) {
                    fileNames[i].delete();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
    
    
    public String getMappingSelectionTreeXML() {
        MappingManager mappingManager = new MappingManager();
        HttpSession session = request.getSession(false);
        String loginUser = ((UserDetails) session.getAttribute("userDetails")).getUserId();
        List projectsList = null;
        if (AppSecurity.isPermitted("com.ads.master", (UserDetails) session.getAttribute("userDetails"))) {
            projectsList = mappingManager.getAllProjects("Projects");
        } else {
            projectsList = mappingManager.getAllProjectsOnUserId(loginUser);
        }
        request.setAttribute("projectsList", projectsList);
        return "mappingselectionxml";
    }
}
