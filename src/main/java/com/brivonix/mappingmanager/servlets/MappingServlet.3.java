package com.brivonix.mappingmanager.servlets;

import com.ads.forms.MappingManagerForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.mappingmanager.vo.MapVo;
import com.brivonix.mappingmanager.vo.MappingVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.SaferFile;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;
import org.apache.commons.beanutils.BeanUtils;
import unnamed.MappingUserEntry;

/**
 * Action methods here read the form model and request, call MappingHelper, and return a forward
 * name. "viewtab" reopens the tab whose number is stored under "id".
 */
public class MappingServlet extends ErwinAction<MappingManagerForm> {

    /**
     * This method is called to update process map source extract query information for a mapping
     * document.
     *
     * @return forward name
     */
    public String editMapSpecSourceExtractSql() {

        String forwardStr = "error";
        MappingVo map = new MappingVo();
        MappingHelper mh = new MappingHelper();
        HttpSession session = request.getSession(false);
        // The session must hold a UserDetails under "userDetails"; the user id is recorded as last
        // updater.
        String userId = ((UserDetails) session.getAttribute("userDetails")).getUserId();
        request.getParameter("atab1");
        String projectId = this.model.getProjectId();
        String mapId = this.model.getMapId();
        String sql = this.model.getSourceSql();
        String sqlDesc = this.model.getSqlDesc();
        map.setMapId(mapId);
        map.setSourceExtractQuery(sql);
        map.setSourceQueryDesc(sqlDesc);
        map.setLastUpdatedBy(userId);
        boolean isTrue = mh.editMapSpecSql(map);
        if (isTrue) {

            request.setAttribute("mapId", mapId);
            request.setAttribute("projectId", projectId);
            // Tab 1 holds the source extract query. The other edits use 2 for update strategy, 3
            // for testing, 5 for users and 6 for effort.
            request.setAttribute("id", "1");
            forwardStr = "viewtab";
        } else {
            // On failure the localized message goes to "List" and the "error" forward is kept.
            request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.exceoccurtoshowmapdet"));
        }
        return forwardStr;

    }

    /**
     * This method is called to update process map target update strategy for a mapping document.
     *
     * @return forward name
     */
    public String editMapSpecTgtUpdStrategy() {
        String forwardStr = "error";
        MappingVo map = new MappingVo();
        MappingHelper mh = new MappingHelper();
        HttpSession session = request.getSession(false);
        String userId = ((UserDetails) session.getAttribute("userDetails")).getUserId();
        request.getParameter("atab2");
        String projectId = this.model.getProjectId();
        String mapId = this.model.getMapId();
        // The strategy comes straight from the request parameter, not from the form model.
        String strategy = request.getParameter("updateStrategy");
        String strategyDesc = this.model.getUpdateStrategyDesc();
        map.setMapId(mapId);
        map.setTargetUpdateStrategy(strategy);
        map.setTargetUpdateStrategyNotes(strategyDesc);
        map.setLastUpdatedBy(userId);
        boolean isTrue = mh.editMapSpecUpgateStrategy(map);
        if (isTrue) {
            request.setAttribute("mapId", mapId);
            request.setAttribute("projectId", projectId);
            forwardStr = "viewtab";
            request.setAttribute("id", "2");
        } else {
            request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.exceoccurtoshowmapdet"));
        }
        return forwardStr;
    }

    /**
     * This method is called to update process map test disposition for a mapping document.
     *
     * @return forward name
     */
    public String editMapSpecTesting() {
        String forwardStr = "error";
        MappingVo map = new MappingVo();
        MappingHelper mh = new MappingHelper();
        HttpSession session = request.getSession(false);
        String userId = ((UserDetails) session.getAttribute("userDetails")).getUserId();
        String mapId = this.model.getMapId();
        request.getParameter("atab3");
        String projectId = this.model.getProjectId();
        String testDisposition = this.model.getTestDisposition();

        String notes = this.model.getTestNotesDesc();
        map.setMapId(mapId);
        map.setTestDisposition(testDisposition);
        map.setTestingNotes(notes);
        map.setLastUpdatedBy(userId);
        boolean isTrue = mh.editMapSpecTesting(map);
        if (isTrue) {
            request.setAttribute("mapId", mapId);
            request.setAttribute("projectId", projectId);
            forwardStr = "viewtab";
            request.setAttribute("id", "3");
        } else {
            request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.exceoccurtoshowmapdet"));
        }
        return forwardStr;
    }

    /**
     * This method is called to update assign Resource/roles for a mapping document.
     *
     * @return forward name
     */
    public String saveMapUsers() {

        HttpSession session = request.getSession(false);
        String mapId = this.model.getMapId();
        request.getParameter("atab5");
        String projectId = this.model.getProjectId();
        String mapName = this.model.getMapName();
        String projectName = ApplicationUtil.getProjectName(projectId);

        String approvers = this.model.getApproverName();
        String developer = this.model.getDeveloperName();
        String designer = this.model.getDesignerName();
        String tester = this.model.getTesterName();

        // Picker values look like "Name (u123)". The text between the first '(' and the last ')'
        // is kept, giving "u123", and "X (a(b))" gives "a(b)". A non-empty value without
        // parentheses makes substring throw StringIndexOutOfBoundsException.
        if ((approvers != null) && (!approvers.equals(""))) {
            approvers = approvers.substring(approvers.indexOf('(') + 1, approvers.lastIndexOf(')'));
        }
        if ((developer != null) && (!developer.equals(""))) {
            developer = developer.substring(developer.indexOf('(')
                    + 1, developer.lastIndexOf(')'));
        }
        if ((designer != null) && (!designer.equals(""))) {
            designer = designer.substring(designer.indexOf('(')
                    + 1, designer.lastIndexOf(')'));
        }
        if ((tester != null) && (!tester.equals(""))) {
            tester = tester.substring(tester.indexOf('(')
                    + 1, tester.lastIndexOf(')'));
        }
        String approversRes = request.getParameter("MappingRes");

        String designerRes = request.getParameter("MappingRes1");
        String developerRes = request.getParameter("MappingRes2");
        String testerRes = request.getParameter("MappingRes3");
        String userId = ((UserDetails) session.getAttribute("userDetails")).getUserId();

        String appStatus = this.model.getApproverStatus();
        String desStatus = this.model.getDesignerStatus();
        String devStatus = this.model.getDeveloperStatus();
        String tstStatus = this.model.getTesterStatus();
        String assignChanges = this.model.getAssignmentChanges();
        // Missing statuses, changes, CC list and extra content are passed to the helper as ""
        // rather than null.
        if (appStatus == null) {
            appStatus = "";
        }
        if (desStatus == null) {
            desStatus = "";
        }
        if (devStatus == null) {
            devStatus = "";
        }
        if (tstStatus == null) {
            tstStatus = "";
        }

        if (assignChanges == null) {
            assignChanges = "";
        }
        String extraContent = this.model.getExtraContent();
        String ccList = this.model.getDistCCList();
        if (extraContent == null) {
            extraContent = "";
        }
        if (ccList == null) {
            ccList = "";
        }
        // Each flag is true only when the parameter equals its expected value. A box that was not
        // checked sends no parameter, and constant.equals(null) is false.
        boolean approverSelected = "mappingApprover".equals(request.getParameter("mappingApproverChkBx"));
        boolean designerSelected = "mappingDesigner".equals(request.getParameter("mappingDesignerChkBx"));
        boolean developerSelected = "mappingDeveloper".equals(request.getParameter("mappingDeveloperChkBx"));
        boolean testerSelected = "mappingTester".equals(request.getParameter("mappingTesterChkBx"));
        boolean CCListSelected = "ccList".equals(request.getParameter("ccListCheckbox"));
        // Unlike the others, this box is compared with "on", the value a browser sends for a
        // checkbox with no value attribute.
        boolean ExtraContentSelected = "on".equals(request.getParameter("extraContentCheckbox"));

        String forwardStr = "";
        // Entries are added as approver, designer, developer, tester. Their resources come from
        // MappingRes, MappingRes1, MappingRes2 and MappingRes3 respectively, so MappingRes1
        // belongs to the designer.
        ArrayList<MappingUserEntry> mappingUserlist = new ArrayList<>();
        MappingUserEntry mapUsers = new MappingUserEntry(approvers, appStatus, approversRes, approverSelected);
        mappingUserlist.add(mapUsers);
        mapUsers = new MappingUserEntry(designer, desStatus, designerRes, designerSelected);
        mappingUserlist.add(mapUsers);
        mapUsers = new MappingUserEntry(developer, devStatus, developerRes, developerSelected);
        mappingUserlist.add(mapUsers);
        mapUsers = new MappingUserEntry(tester, tstStatus, testerRes, testerSelected);
        mappingUserlist.add(mapUsers);

        MappingHelper mh = new MappingHelper();
        mh.saveMapUsersWithCcListExtraContent(mapId, projectId, userId, mappingUserlist, assignChanges, mapName, projectName, ccList, extraContent, CCListSelected, ExtraContentSelected);
        request.setAttribute("mapId", mapId);
        request.setAttribute("projectId", projectId);
        request.setAttribute("id", "5");

        // This method always forwards to the tab view; it has no error forward.
        forwardStr = "viewtab";
        return forwardStr;

    }

    /**
     * This method is called to update level of effort on a mapping document.
     *
     * @return forward name
     */
    public String editLevelofEffort() {
        String forwardStr = "";
        MappingVo map = new MappingVo();
        MappingHelper mh = new MappingHelper();
        HttpSession session = request.getSession(false);
        String mapId = this.model.getMapId();
        request.getParameter("atab6");
        String projectId = this.model.getProjectId();
        String mapName = this.model.getMapName();
        String planMapEffort = this.model.getPlanMappingEffort();
        String planMapEfforUlt = this.model.getPlanMappingDays();

        String planETLEffort = this.model.getPlanETLEffort();
        String planETLEfforUlt = this.model.getPlanETLDays();
        String planNotes = this.model.getPlanNotes();
        String actualMapEffort = this.model.getActualMappingEffort();
        String actualMapEfforUlt = this.model.getActualMappingDays();

        String actualETLEffort = this.model.getActualETLEffort();
        String actualETLEfforUlt = this.model.getActualETLDays();
        String actualNotes = this.model.getActualNotes();

        String lastUpdatedBy = ((UserDetails) session.getAttribute("userDetails")).getUserId();
        map.setMapId(mapId);
        map.setMappingName(mapName);
        map.setPlanMappingEffort(planMapEffort);
        map.setPlanMappingUnits(planMapEfforUlt);

        map.setPlanETLEffort(planETLEffort);
        map.setPlanETLUnits(planETLEfforUlt);
        map.setPlanNotes(planNotes);
        map.setActualMappingEffort(actualMapEffort);
        map.setActualMappingUnits(actualMapEfforUlt);

        map.setActualETLEffort(actualETLEffort);
        map.setActualETLUnits(actualETLEfforUlt);
        map.setActualNotes(actualNotes);
        map.setLastUpdatedBy(lastUpdatedBy);
        boolean isTrue = mh.editLevelOfEffort(map);
        if (isTrue) {
            request.setAttribute("mapId", mapId);
            request.setAttribute("projectId", projectId);
            request.setAttribute("id", "6");
            forwardStr = "viewtab";
        } else {
            request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.exceoccurtoshowmapdet"));
            forwardStr = "error";
        }
        return forwardStr;
    }

    @SneakyThrows
    public String mapDocument() {
        MappingManagerForm mmf = new MappingManagerForm();
        String projectId = request.getParameter("projectId");
        String mapId = request.getParameter("mapId");
        String status = request.getParameter("status");
        String mode = request.getParameter("mode");
        mmf.setProjectId(projectId);
        mmf.setMapId(mapId);
        mmf.setStatus(status);
        mmf.setMode(mode);
        // BeanUtils copies every matching property from mmf into the model. Properties not set on
        // mmf therefore take the fresh form's values rather than keeping the model's.
        BeanUtils.copyProperties(this.model, mmf);
        request.setAttribute("mapId", mapId);
        // Views read the project id as "projId", while the request supplies it as "projectId".
        request.setAttribute("projId", projectId);
        request.setAttribute("status", status);
        request.setAttribute("mode", mode);
        request.setAttribute("MappingManagerForm", this.model);
        return "mapdocument";
    }

    /**
     * Loads the documents attached to a mapping and shows them as a list.
     *
     * @return forward name
     */
    @SneakyThrows
    public String mapDocDetails() {
        MapVo mapSpecVo = null;
        MappingVo mapVo = new MappingVo();
        mapSpecVo = new MapVo();
        String projectId = request.getParameter("projectId");
        String mapId = request.getParameter("mapId");
        String docRefNumber = request.getParameter("subId");
        String status = request.getParameter("status");
        String gridType = request.getParameter("gridType");
        String mode = request.getParameter("mode");
        String handler = request.getParameter("handlerObject");
        MappingManagerForm mmf = new MappingManagerForm();
        new MappingHelper();
        // The same MapVo is put in the request and in the session under "mapspec", so later
        // requests in the session can read the list.
        List mappingDocumentList = MappingHelper.getAllMapDocs(mapId);
        mapVo.setMapId(mapId);
        mapSpecVo.setMappingDocVo(mappingDocumentList);
        mapSpecVo.setMappingVO(mapVo);
        mmf.setProjectId(projectId);
        mmf.setMapId(mapId);
        mmf.setStatus(status);
        mmf.setMode(mode);
        BeanUtils.copyProperties(this.model, mmf);
        request.setAttribute("mapId", mapId);
        request.setAttribute("projId", projectId);
        request.setAttribute("subId", docRefNumber);
        request.setAttribute("status", status);
        request.setAttribute("mode", mode);
        request.setAttribute("mapspec", mapSpecVo);
        request.setAttribute("gridType", gridType);
        request.setAttribute("handlerObject", handler);
        HttpSession session = request.getSession(false);
        session.setAttribute("mapspec", mapSpecVo);
        return "documentlist";

    }

    /**
     * Shows the button view for adding a document to a mapping.
     *
     * @return forward name
     */
    @SneakyThrows
    public String addMapDocButton() {

        MappingManagerForm mmf = new MappingManagerForm();
        String projectId = request.getParameter("projectId");
        String mapId = request.getParameter("mapId");
        String status = request.getParameter("status");
        String mode = request.getParameter("mode");

        mmf.setProjectId(projectId);
        mmf.setMapId(mapId);
        mmf.setStatus(status);
        // Mode is not copied into the form here, though it is still exposed as a request
        // attribute.
        BeanUtils.copyProperties(this.model, mmf);

        request.setAttribute("mapId", mapId);
        request.setAttribute("projId", projectId);
        request.setAttribute("status", status);
        request.setAttribute("mode", mode);
        return "adddocbutton";
    }

    /**
     * Prepares the view for adding or editing a mapping document.
     *
     * @return forward name
     */
    @SneakyThrows
    public String addMapDocument() {
        HttpSession session = request.getSession(false);
        String userId = ((UserDetails) session.getAttribute("userDetails")).getUserId();

        String projId = request.getParameter("projId");
        String mapId = request.getParameter("mapId");
        String projectName = "";
        String mapName = "";
        MappingManagerForm mmf = new MappingManagerForm();
        mmf.setProjectId(projId);
        mmf.setMapId(mapId);
        mmf.setApprovedBy(userId);
        // Date.toString formats in the JVM's default time zone, as text like "Mon Jan 01 10:00:00
        // UTC 2024".
        String timeOfApproval
                = Calendar.getInstance().getTime().toString();
        mmf.setApprovalTime(timeOfApproval);
        BeanUtils.copyProperties(this.model, mmf);
        //   prepare values for map document table
        MappingVo mapDocVO = new MappingVo();
        mapDocVO.setMapId(mapId);
        mapDocVO.setProjId(projId);

        new MappingHelper();
        List mappingDocumentList = MappingHelper.getAllMapDocs(mapId);
        MapVo mapSpec = new MapVo();
        mapSpec.setMappingDocVo(mappingDocumentList);
        mapSpec.setMappingVO(mapDocVO);
        // Names are looked up only when both ids are non-empty; otherwise the view gets "".
        if (mapId != null && !mapId.isEmpty() && projId != null && !projId.isEmpty()) {
            mapName = MappingHelper.getmapName(mapId);
            projectName = MappingHelper.getProjName(projId);
        }
        request.setAttribute("mapspec", mapSpec);
        request.setAttribute("mapId", mapId);
        request.setAttribute("projId", projId);
        request.setAttribute("mapName", mapName);

        request.setAttribute("projectName", projectName);

        request.setAttribute("docMode", "addOrEdit");
        request.setAttribute("MappingManagerForm", this.model);
        return "viewmapdoc";
    }

    /**
     * Shows the attachment view for a mapping.
     *
     * @return forward name
     */
    public String mapAttachment() {
        String projectId = request.getParameter("projectId");
        String mapId = request.getParameter("mapId");
        this.model.setProjectId(projectId);
        this.model.setMapId(mapId);
        // This view reads the form under a lower-case attribute name, unlike "MappingManagerForm"
        // used elsewhere.
        request.setAttribute("mappingManagerForm", this.model);
        return "mapattach";

    }

    /**
     * Writes the uploaded file into the mapping's document folder. Every outcome, including
     * failure, returns "success". Views tell them apart by the message in "List" and the model,
     * with option "exp".
     */
    public String mapDocUpload() {
        try {

            FileOutputStream fos = null;

            HttpSession session = request.getSession(false);
            String projectId = request.getParameter("projectId");
            // The form's mapId wins when it is non-empty; otherwise the one kept in the session is
            // used. "".equals(null) is false, so the null check after it is still reached without
            // a NullPointerException.
            String mapId = (!"".equals(this.model.getMapId()) && this.model.getMapId() != null) ? this.model.getMapId() : (String) session.getAttribute("mapId");
            new MappingHelper();
            // Folder names come from helper lookups by id, not from request text.
            String mapName = MappingHelper.getmapName(mapId);
            String projName = MappingHelper.getProjName(projectId);
            // documents are stored under <docPath>/Projects/<project>/<mapping>/
            String docPath = ((UserDetails) session.getAttribute("userDetails")).getDocPath();
            String targetFileLocation = docPath + ApplicationUtil.AMM_FILE_SEPERATOR + "Projects" + ApplicationUtil.AMM_FILE_SEPERATOR + projName + ApplicationUtil.AMM_FILE_SEPERATOR + mapName + ApplicationUtil.AMM_FILE_SEPERATOR;

            File destFile = new SaferFile(targetFileLocation);
            boolean docRepCreated = true;
            if (!destFile.exists()) {
                try {
                    // mkdirs also creates missing parent folders. It returns false when the folder
                    // cannot be made, which is reported as a configuration problem naming docPath.
                    docRepCreated = destFile.mkdirs();
                    if (!docRepCreated) {
                        request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.uploadfailedunabletocreatedocrepfolder") + docPath + LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.uploadfailedplschangesettingdintomcat") + request.getContextPath() + LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.uploadfailedwebinficcdocumentsproprtfilerestarttomcatorapp"));
                        request.setAttribute("option", "exp");
                        this.model.setSuccessOption("exp");
                        this.model.setMessage(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.uploadfailedunabletocreatedocrepfolder") + docPath + LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.uploadfailedplschangesettingdintomcat") + request.getContextPath() + LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.uploadfailedwebinficcdocumentsproprtfilerestarttomcatorapp"));

                        BeanUtils.copyProperties(this.model, this.model);
                        return "success";
                    }
                } catch (Exception ex) {
                    request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.uploadfailed") + ex.getMessage() + LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.uploadfailedplschangesettingdintomcat") + request.getContextPath() + LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.uploadfailedwebinficcdocumentsproprtfilerestarttomcatorapp"));
                    request.setAttribute("option", "exp");
                    this.model.setSuccessOption("exp");
                    this.model.setMessage(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.uploadfailed") + ex.getMessage() + LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.uploadfailedplschangesettingdintomcat") + request.getContextPath() + LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.uploadfailedwebinficcdocumentsproprtfilerestarttomcatorapp"));
                    BeanUtils.copyProperties(this.model, this.model);
                    return "success";
                }
            }

            try {

                String fileTo = this.fileName;
                // The base already ends with a separator, so the stored string holds a doubled
                // one. Only the containment check below works on the canonical form; the session
                // and model keep this raw string.
                targetFileLocation += ApplicationUtil.AMM_FILE_SEPERATOR + fileTo;
                File f1 = new SaferFile(targetFileLocation);
                File baseDir = destFile.getCanonicalFile();
                File targetFile = f1.getCanonicalFile();
                // Both sides are canonical, so ".." segments and symbolic links are resolved
                // before comparing. Path.startsWith matches whole name elements, so a sibling
                // folder such as ".../MapA2" does not count as inside ".../MapA". A name that
                // resolves to the folder itself, such as an empty name, is rejected too.
                if (!targetFile.toPath().startsWith(baseDir.toPath()) || targetFile.equals(baseDir)) {
                    throw new IllegalArgumentException("Invalid file name: " + fileTo);
                }
                // The path is published only after the containment check passes, so a rejected
                // name never reaches the session or the model.
                session.setAttribute("completePath", targetFileLocation);
                this.model.setSaveFilePath(targetFileLocation);
                fos = new FileOutputStream(f1);
                // The whole upload is read into memory before writing. The stream is opened on the
                // raw path f1, which the check above resolved to targetFile.
                byte[] dataBytes = Files.readAllBytes(this.file.toPath());
                fos.write(dataBytes);

                request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.docsuccessattach"));
                request.setAttribute("option", "exp");
                request.setAttribute("flag", "mmdoc");
                this.model.setSuccessOption("exp");
                this.model.setMessage(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.docsuccessattach"));

                BeanUtils.copyProperties(this.model, this.model);
                return "success";
            } catch (Exception ex) {
                request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.uploadfailed") + ex.getMessage());
                request.setAttribute("option", "exp");
                request.setAttribute("flag", "mmdoc");
                this.model.setSuccessOption("exp");
                this.model.setMessage(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.uploadfailed") + ex.getMessage());

                BeanUtils.copyProperties(this.model, this.model);
                return "success";
            } finally {
                // The close runs on both the success and failure paths. An exception from close
                // escapes the inner catch and is rethrown by the outer handler.
                if (fos != null) {
                    fos.close();
                }
            }
        } catch (Throwable undeclared) {
            // rethrows checked exceptions unchanged without declaring them
            throw sneakyRethrow(undeclared);
        }
    }

}
