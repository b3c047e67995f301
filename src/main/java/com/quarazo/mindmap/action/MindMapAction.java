/*
 * Serves the mind map screen's requests for node data, concept data, statistics, object details
 * and user settings, plus permission checks and JPEG or Excel downloads. Most handlers read the
 * logged-in user's UserDetails from the session attribute "userDetails" and take their inputs from
 * request parameters or the bound MindMapForm model. They gate on a per-object permission check
 * where one applies, then hand off to MindMapDataService, MindMapUserHelper or DatabaseUtilDAO and
 * write the result straight to the response. A denied JSON request gets an empty object rather
 * than an error.
 */
package com.quarazo.mindmap.action;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.quarazo.action.ErwinAction;
import com.quarazo.mindmap.form.MindMapForm;
import com.brivonix.resourcemanager.servlets.PermissionServiceUtil;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtilDAO;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.json.JSONArray;
import org.json.JSONObject;
import org.owasp.encoder.Encode;

import unnamed.MindMapDataService;
import unnamed.MindMapUserHelper;
import unnamed.PermissionKeyBuilder;

/**
 * Handlers share nothing between calls beyond the request, response and model fields they use from
 * ErwinAction; isUserPermittedToViewMindMap is the only one that returns a view name instead of
 * writing the body itself.
 */
public class MindMapAction extends ErwinAction<MindMapForm> {

    @SneakyThrows
    public String getNodeData() {
        // Passing false means no session is created here, so the caller must already have a
        // session holding "userDetails".
        HttpSession session = request.getSession(Boolean.FALSE);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        MindMapUserHelper userHelper = new MindMapUserHelper(userDetails);
        long objectId = ApplicationUtil.parseLong(request.getParameter("objectId"));
        long objectTypeId = ApplicationUtil.parseLong(request.getParameter("objectTypeId"));
        String expandedParentKey = request.getParameter("expandedParentKey");
        boolean withPathNodes = ApplicationUtil.parseStringToBoolean(request.getParameter("withPathNodes"));
        JSONObject nodeData;
        // The permission check applies only to the root node, not to expanded children
        if ((StringUtils.isEmpty(expandedParentKey) || expandedParentKey.replace("null", "").isEmpty()) && ApplicationUtil.isAccessCheckObject((int) objectTypeId) &&
                !ApplicationUtil.isRoleOrUserPermitted(String.valueOf(objectId), String.valueOf(objectTypeId), userHelper.userDetails)) {
            // Reached when the request is for a root node and that root fails the permission
            // check. A key that is null, empty or made only of the text "null" counts as no
            // parent, since "null" and "nullnull" both reduce to "". The client then receives {}.
            nodeData = new JSONObject();
        } else {
            MindMapDataService mindMapObj = new MindMapDataService(userHelper.userDetails);
            // Expanded children skip the permission check and go straight to the data service,
            // with withPathNodes passed through unchanged.
            nodeData = mindMapObj.getNodeData(objectId, objectTypeId, expandedParentKey, withPathNodes);
        }
        // Try-with-resources closes the writer once the JSON is printed, ending the response body.
        try (PrintWriter out = response.getWriter()) {
            response.setContentType("application/json");
            out.print(nodeData);
        }
        return null;
    }

    @SneakyThrows
    public String getConceptNodeData() {
        HttpSession session = request.getSession(Boolean.FALSE);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        MindMapUserHelper userHelper = new MindMapUserHelper(userDetails);
        long objectId = ApplicationUtil.parseLong(request.getParameter("objectId"));
        long objectTypeId = ApplicationUtil.parseLong(request.getParameter("objectTypeId"));
        String expandedParentKey = request.getParameter("expandedParentKey");
        boolean grouping = ApplicationUtil.parseStringToBoolean(request.getParameter("grouping"));
        JSONObject node;
        // Same root-only test as getNodeData: a null, empty or "null"-only expandedParentKey marks
        // a root request.
        if ((StringUtils.isEmpty(expandedParentKey) || expandedParentKey.replace("null", "").isEmpty()) && ApplicationUtil.isAccessCheckObject((int) objectTypeId) &&
                !ApplicationUtil.isRoleOrUserPermitted(String.valueOf(objectId), String.valueOf(objectTypeId), userHelper.userDetails)) {
            node = new JSONObject();
        } else {
            // With grouping, the three-argument overload receives expandedParentKey. Without it,
            // the parent key is not passed, so the result depends only on the object id and type.
            if (grouping) {
                MindMapDataService mindMapObj = new MindMapDataService(userHelper.userDetails);
                node = mindMapObj.getConceptNodeData(objectId, objectTypeId, expandedParentKey);
            } else {
                MindMapDataService mindMapObj = new MindMapDataService(userHelper.userDetails);
                node = mindMapObj.getConceptNodeData(objectId, objectTypeId);
            }
        }
        try (PrintWriter out = response.getWriter()) {
            response.setContentType("application/json");
            out.print(node);
        }
        return null;
    }

    @SneakyThrows
    public String getNodeStats() {
        HttpSession session = request.getSession(Boolean.FALSE);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        MindMapUserHelper userHelper = new MindMapUserHelper(userDetails);
        long objectId = ApplicationUtil.parseLong(request.getParameter("objectId"));
        long objectTypeId = ApplicationUtil.parseLong(request.getParameter("objectTypeId"));
        int rootCatalogId = ApplicationUtil.parseInt(request.getParameter("rootCatalogId"));
        // This key names the business glossary module with action NONE and is given to the
        // four-argument permission check. Unlike the two node handlers, the check has no root-only
        // condition, so every stats request is checked.
        String permissionKey = PermissionKeyBuilder.buildPermissionKey((int) objectTypeId, PermissionServiceUtil.OBJECT_ACTION.NONE, APIConstants.Module.BUSINESS_GLOSSARY_MANAGER);
        JSONObject nodeStats;
        if (ApplicationUtil.isAccessCheckObject((int) objectTypeId) && !ApplicationUtil.isRoleOrUserPermitted(String.valueOf(objectId), String.valueOf(objectTypeId), permissionKey, userHelper.userDetails)) {
            nodeStats = new JSONObject();
        } else {
            MindMapDataService mindMapObj = new MindMapDataService(userHelper.userDetails);
            // rootCatalogId is passed through to the service together with the object id and type.
            nodeStats = mindMapObj.getNodeStats(objectId, objectTypeId, rootCatalogId);
        }
        try (PrintWriter out = response.getWriter()) {
            response.setContentType("application/json");
            out.print(nodeStats);
        }
        return null;
    }

    @SneakyThrows
    public String downloadMindmap() {

        // The form carries the rendered image as base64 text. The decoded bytes are sent unchanged
        // under the image/jpeg type, so the client must already have encoded a JPEG for the
        // download to open as one.
        String encodedImage = model.getImage();
        byte[] imageBytes = Base64.decodeBase64(encodedImage.getBytes());
        response.setContentType("image/jpeg");
        // The node name goes through Encode.forCDATA before being placed in the quoted filename,
        // and ".jpg" is appended to it.
        response.setHeader("Content-Disposition", "attachment; filename=\"" + Encode.forCDATA(model.getNodeName()) + ".jpg\"");
        try (OutputStream out = response.getOutputStream()) {
            out.write(imageBytes, 0, imageBytes.length);
            out.flush();
            out.close();
        }
        return null;
    }

    @SneakyThrows
    public String getObjectDataByObjectTypeIdAndObjectId() {
        HttpSession session = request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        new MindMapDataService(userDetails);
        // The parameters here are read as "ObjectTypeId" and "ObjectId" with capital letters,
        // unlike the lowercase names the other handlers use, so clients must send these exact
        // names.
        JSONObject nodeObj = new JSONObject(MindMapDataService.getObjectDataByIds(request.getParameter("ObjectTypeId"), request.getParameter("ObjectId")));
        try (PrintWriter out = response.getWriter()) {
            response.setContentType("application/json");
            out.print(nodeObj);
        }
        return null;
    }

    @SneakyThrows
    public String exportMindmapToExcel() {
        HttpSession session = request.getSession(Boolean.FALSE);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        // The diagram JSON comes from the form model. Malformed text throws while parsing, before
        // any header or content type is set.
        JSONArray mindmapJSONData = new JSONArray(model.getMindmapDiagramJson());
        MindMapUserHelper userHelper = new MindMapUserHelper(userDetails);
        // The static exportToExcel builds the workbook from the parsed array alone, without the
        // user helper instance.
        Workbook workbook = MindMapUserHelper.exportToExcel(mindmapJSONData);
        response.setContentType("application/Excel");
        response.setHeader("Content-Disposition", "attachment; filename=MindmapDiagramExcel.xlsx");
        OutputStream outputStream = response.getOutputStream();
        workbook.write(outputStream);
        return null;
    }

    @SneakyThrows
    public String exportSensitiveDataReport() {
        HttpSession session = request.getSession(Boolean.FALSE);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        MindMapUserHelper userHelper = new MindMapUserHelper(userDetails);
        // Ids are parsed as int here because getSensitiveDataReport takes int arguments, whereas
        // the JSON handlers parse long.
        int objectId = ApplicationUtil.parseInt(request.getParameter("objectId"));
        int objectTypeId = ApplicationUtil.parseInt(request.getParameter("objectTypeId"));
        MindMapDataService mindMapObj = new MindMapDataService(userHelper.userDetails);
        Workbook workbook = mindMapObj.getSensitiveDataReport(objectId, objectTypeId);
        response.setContentType("application/Excel");
        response.setHeader("Content-Disposition", "attachment; filename=Sensitive_Details.xlsx");
        OutputStream outputStream = response.getOutputStream();
        workbook.write(outputStream);
        return null;
    }

    public String insertOrUpdateUserSettings() {
        // The userPreferences parameter must hold a JSON object string. It is parsed before the
        // session is read, so a malformed value fails before anything is saved. No response body
        // is written.
        JSONObject userDataModel = new JSONObject(request.getParameter("userPreferences"));
        HttpSession session = request.getSession(Boolean.FALSE);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        MindMapUserHelper userHelper = new MindMapUserHelper(userDetails);
        userHelper.saveUserSettings(userDataModel);
        return null;
    }

    @SneakyThrows
    public String getUserSettings() {
        HttpSession session = request.getSession(Boolean.FALSE);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        String userId = userDetails.getUserId();
        DatabaseUtilDAO dbUtil = new DatabaseUtilDAO();
        // Only these five preference names are looked up for the user, and the DAO returns them as
        // a single JSON object.
        List<String> listOfPreferenceNames = Arrays.asList("MINDMAP_PAN_VIEW", "MINDMAP_FILTERS", "MINDMAP_TV_SETTINGS", "MINDMAP_CV_SETTINGS", "MINDMAP_SETTINGS");
        JSONObject UserPreferences = dbUtil.getUserPreferences(listOfPreferenceNames, userId);
        try (PrintWriter out = response.getWriter()) {
            response.setContentType("application/json");
            out.print(UserPreferences);
        }
        return null;
    }


    public String isUserPermittedToViewMindMap() {
        String objectId = request.getParameter("objectId");
        String objectTypeId = request.getParameter("objectTypeId");
        boolean isFromDataDictionary = ApplicationUtil.parseBoolean(request.getParameter("isFromDataDictionary"));
        HttpSession session = request.getSession(Boolean.FALSE);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        APIConstants.Module module = ApplicationUtil.getObjectModuleByTypeId(objectTypeId);
        // Requests from the data dictionary use a fixed permission key. All others build one from
        // the type id, the MINDMAP_VIEW action and the module derived from that type.
        // Integer.parseInt runs only in the second branch and throws on a non-numeric type id.
        String permissionKey = isFromDataDictionary ? "com.ads.mm.permission.sm.tabs.sysenv.list.datadiction.mindmapview" : PermissionKeyBuilder.buildPermissionKey(Integer.parseInt(objectTypeId), PermissionServiceUtil.OBJECT_ACTION.MINDMAP_VIEW, module);
        boolean responseText;
        // For the system object type the object id is replaced by "", so permission is checked
        // against the type and key rather than a single object.
        if (AMMObjectTypes.SM_SYSTEM_ID.equals(objectTypeId)) {
            responseText = ApplicationUtil.isRoleOrUserPermitted("", objectTypeId, permissionKey, userDetails);
        } else {
            responseText = ApplicationUtil.isRoleOrUserPermitted(objectId, objectTypeId, permissionKey, userDetails);
        }
        // The boolean is stored as a request attribute for the "responsepage" view to render.
        request.setAttribute("responseText", responseText);
        return "responsepage";
    }

}
