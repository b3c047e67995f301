/*
 * Handles workflow status changes for a single object or for many at once, and looks up the users
 * tied to workflow nodes, all behind a session check. Each working action first calls
 * checkSessionAndUser, which returns null for a logged-in session and "login" otherwise, and a
 * non-null result is returned straight away as the outcome. onAction and nodeStatusBulkUpdate
 * build their input from the bound form model plus request parameters and pass it to
 * WorkflowNotifier. They then store a backtick-separated, JavaScript-encoded result in the
 * "responseText" attribute and return "responsepage". The two user lookup methods write JSON
 * directly to the response and return null.
 */
package com.ads.workflowmanager.action;

import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.wfm.WorkflowNode;
import com.ads.workflowmanager.form.WorkflowNodeForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.servlets.PermissionServiceUtil;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;
import org.owasp.esapi.ESAPI;

import unnamed.BGMCategoryService;
import unnamed.EmailListTypeRef;
import unnamed.MailAddressListTypeRef;
import unnamed.PermissionKeyBuilder;
import unnamed.WorkflowEmailNotifier;
import unnamed.WorkflowNotifier;

/**
 * 
 * This Class handles workflow node status changes and the related node user lookups
 * 
 */
public class WorkflowNodeAction extends ErwinAction<WorkflowNodeForm> {

    /**
     * Returns null only when a session exists and holds a "userDetails" entry. Otherwise it sets
     * the localized "please log in again" message as "passwordwrong" and returns "login", so
     * callers treat any non-null value as the view to show.
     */
    @Override
    public String checkSessionAndUser() {
        HttpSession sess = request.getSession(false);
        try {
            // getSession(false) never creates a session, so null here means the caller has none.
            if (sess == null) {
                request.setAttribute("passwordwrong",
                						LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT,"com.ads.mm.stb.alert.plsloginagin"));
                return "login";
            } else {
                UserDetails userDetails = (UserDetails) sess.getAttribute("userDetails");
                if (userDetails != null) {
                    return null;
                }
                request.setAttribute("passwordwrong",
								LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT,"com.ads.mm.stb.alert.plsloginagin"));
                return "login";
            }
        } catch (Exception e) {
            // Any failure while reading the session also sends the user to the login view.
            return "login";
        }
    }

    public String addWorkflowNode() {
        checkSessionAndUser();
        return "login";
    }

    public String editWorkflowNode() {
        checkSessionAndUser();
        return "login";
    }

    public String updateWorkflowNode() {
        checkSessionAndUser();
        return "login";
    }

    public String deleteWorkflowNode() {
        checkSessionAndUser();
        return "login";
    }

    /**
     * Saves one workflow node transition. SneakyThrows lets checked exceptions from Jackson and
     * org.json escape without a throws clause.
     */
    @SneakyThrows
    public String onAction() {
        String sessionResult = checkSessionAndUser();
        if (sessionResult != null) {
            return sessionResult;
        }
        HttpSession session = request.getSession(false);
        final UserDetails sessionUserDetails = (UserDetails) session.getAttribute("userDetails");
        String oldWorkflowNodeId = request.getParameter("oldWorkflowNodeId");
        String oldWorkflowNodeName = request.getParameter("oldWorkflowNodeName");
        String oldWorkflowStatus = request.getParameter("oldWorkflowStatus");
        String userMailAddrArray = request.getParameter("userMailAddrArray");
        final ObjectMapper mapper = new ObjectMapper();
        // userMailAddrArray must be a JSON array of strings. The parsed addresses travel on the
        // node to the notifier.
        List<String> userEmailAddresses = mapper.readValue(userMailAddrArray, new MailAddressListTypeRef(this));
        WorkflowNode node = new WorkflowNode();
        node.setNodeId(ApplicationUtil.parseInt(model.getNodeId()));
        // The node name is filled from the model's status field, not its name field.
        node.setNodeName(model.getNodeStatus());
        node.setNodeType(model.getNodeType());
        node.setObjectTypeId(ApplicationUtil.parseInt(model.getObjectTypeId()));
        node.setObjectId(ApplicationUtil.parseInt(model.getObjectId()));
        node.setOldWorkflowNodeId(ApplicationUtil.parseInt(oldWorkflowNodeId));
        node.setOldWorkflowNodeName(oldWorkflowNodeName);
        node.setComments(model.getDescription());
        node.setFromNode(oldWorkflowNodeName);
        node.setFromStatus(oldWorkflowStatus);
        node.setUserEmailAddresses(userEmailAddresses);
        // The comparison ignores case. Example: nodeType "a" with nodeName "Review" and nodeStatus
        // "Pending" gives toStatus "Review" and toNode "Pending". Any other type swaps them,
        // giving toStatus "Pending" and toNode "Review".
        if ("A".equalsIgnoreCase(model.getNodeType())) {
            node.setToStatus(model.getNodeName());
            node.setToNode(model.getNodeStatus());
        } else {
            node.setToStatus(model.getNodeStatus());
            node.setToNode(model.getNodeName());
        }
        node.setWfId(ApplicationUtil.parseInt(request.getParameter("wfId")));
        node.setWfgId(ApplicationUtil.parseInt(model.getWfgId()));
        WorkflowNotifier notifier = new WorkflowNotifier(sessionUserDetails);
        RequestStatus status = notifier.saveNode(node, null, false);

        // The text is the success flag and the status message joined by a backtick, for example
        // "true`Saved". It is encoded so the page can embed it in script.
        request.setAttribute("responseText",
                ESAPI.encoder().encodeForJavaScript(status.isRequestSuccess() + "`" + status.getStatusMessage()));

        return "responsepage";
    }

    /**
     * Bulk status update. It drops object ids the user may not edit, sends the remaining ids to
     * the notifier, and then reports a message for each id and each failed id, grouped by object
     * type.
     */
    @SneakyThrows
    public String nodeStatusBulkUpdate() {
        String sessionResult = checkSessionAndUser();
        if (sessionResult != null) {
            return sessionResult;
        }
        // failedRecords turns true when any single object id is denied. isReadOnly turns true when
        // some access-checked type ends with no permitted ids. hasUpdatableObjects turns true when
        // some type still has ids to send.
        boolean failedRecords = false;
        boolean isReadOnly = false;
        boolean hasUpdatableObjects = false;
        HttpSession session = request.getSession(false);
        final UserDetails sessionUserDetails = (UserDetails) session.getAttribute("userDetails");
        String userMailAddrArray = request.getParameter("userMailAddrArray");
        List<String> userMailAddrList = new ArrayList<String>();

        ObjectMapper mapper = new ObjectMapper();
        BGMCategoryService bgmCategoryService = new BGMCategoryService(sessionUserDetails);
        // Maps each object type id to a "SUCCESS_IDS" map of object id to message. The failed map
        // holds, for each type, "allIds" (the submitted array) and "failedIds" (the denied ids),
        // and is passed to buildResponse.
        HashMap<String, HashMap<String, HashMap<Integer, String>>> filteredObjectIdsbyType = new HashMap<String, HashMap<String, HashMap<Integer, String>>>();
        HashMap<String, HashMap<String, JSONArray>> failedObjectIdsbyType = new HashMap<String, HashMap<String, JSONArray>>();

        userMailAddrList = mapper.readValue(userMailAddrArray, new EmailListTypeRef(this));
        String inputJsonString = "";
        if (model != null) {
            // The form description carries the request JSON. It needs a "selectedObjectsDetails"
            // object, keyed by object type id, with arrays of object ids, and an
            // "objectPathDetails" object.
            if (!"".equals(model.getDescription()) && null != model.getDescription()) {
                inputJsonString = model.getDescription();
            }
        }
        if (null != inputJsonString) {
            JSONObject jsonObject = new JSONObject(inputJsonString);
            // The email list is added to the same JSON so it reaches updateStatuses with the rest
            // of the request.
            jsonObject.put("userEmailsList", userMailAddrList);
            JSONObject filteredObjectsJson = jsonObject.getJSONObject("selectedObjectsDetails");
            JSONObject responseJson = null;
            Iterator<String> typeIterator = filteredObjectsJson.keys();

            while (typeIterator.hasNext()) {
                
            	HashMap<String, JSONArray> failedObjIdsMap = new HashMap<String, JSONArray>();
                JSONArray failedObjsArray = new JSONArray();
                JSONArray filteredObjsArray = new JSONArray();
                String objectTypeId = typeIterator.next();

                JSONArray objectIdsArray = filteredObjectsJson.getJSONArray(objectTypeId);
                // "allIds" keeps the array as submitted. The permitted ids are later stored under
                // the type key as a new array, so this entry is not narrowed.
                failedObjIdsMap.put("allIds", objectIdsArray);
                //Get the module of this object type
                APIConstants.Module module=ApplicationUtil.getObjectModuleByTypeId(objectTypeId);
                // The keys are parsed with Integer.parseInt, so each type id must be a numeric
                // string.
                boolean isAccessCheckObject= ApplicationUtil.isAccessCheckObject(Integer.parseInt(objectTypeId));
                if (isAccessCheckObject) {
	                String permissionKey = PermissionKeyBuilder.getPermissionKey(Integer.parseInt(objectTypeId), PermissionServiceUtil.OBJECT_ACTION.EDIT, module);
	                // A type-level check with object id "-1" comes first. If it fails, the
	                // per-object loop is skipped, so no id is marked failed and the type is left
	                // with an empty array.
	                if (ApplicationUtil.isRoleOrUserPermitted("-1", objectTypeId, permissionKey, sessionUserDetails)) {
	                    for (int cntr = 0; cntr < objectIdsArray.length(); cntr++) {
	                        // Example: ids [5, 7] where only 7 passes give filtered [7] and failed
	                        // [5], and set failedRecords.
	                        if (ApplicationUtil.isRoleOrUserPermitted(objectIdsArray.getString(cntr), objectTypeId,
	                                permissionKey, sessionUserDetails)) {
	                            filteredObjsArray.put(objectIdsArray.getInt(cntr));
	                        } else {
	                            failedObjsArray.put(objectIdsArray.getInt(cntr));
	                            failedRecords = true;
	                        }
	                    }
	                }
	                // Keep only the permitted object ids for this type
	                filteredObjectsJson.remove(objectTypeId);
	                filteredObjectsJson.put(objectTypeId, filteredObjsArray);
	                // An empty result registers an empty SUCCESS_IDS entry up front, so this type
	                // still appears in the response.
	                if (filteredObjsArray.length() == 0) {
	                	isReadOnly = true;
	                    HashMap<String, HashMap<Integer, String>> innerObj = new HashMap<String, HashMap<Integer, String>>();
	                    innerObj.put("SUCCESS_IDS", new HashMap<Integer, String>());
	                    filteredObjectIdsbyType.put(objectTypeId, innerObj);
	                }
                }
                // Types without access checks count as updatable and keep their submitted ids
                // unchanged.
                if (!isAccessCheckObject || filteredObjsArray.length() > 0) {
                    hasUpdatableObjects = true;
                }
                failedObjIdsMap.put("failedIds", failedObjsArray);
                failedObjectIdsbyType.put(objectTypeId, failedObjIdsMap);
            }
            // Make Call to Service to perform action
            WorkflowNotifier notifier = new WorkflowNotifier(sessionUserDetails);
            RequestStatus status;
            // This branch is reached only when every type is access-checked and has been emptied.
            // The notifier is not called, and the blank status carries the pre-filled empty maps.
            if (isReadOnly && !hasUpdatableObjects) {
                status = new RequestStatus();
                status.setUserObject(filteredObjectIdsbyType);
            } else {
                // filteredObjectsJson is the nested object inside jsonObject, so the service
                // receives only the permitted ids plus the email list.
                status = notifier.updateStatuses(jsonObject);
            }

            // When the service leaves no per-id result, one is built here for each remaining id.
            if (null == status.getUserObject()) {
                Iterator<String> iterator = filteredObjectsJson.keys();

                while (iterator.hasNext()) {

                    String objectTypeId = iterator.next();
                    HashMap<Integer, String> updatedObjIdsMap = new HashMap<Integer, String>();
                    
                    //Get the module of this object type
                    APIConstants.Module module=ApplicationUtil.getObjectModuleByTypeId(objectTypeId);
                    String permissionKey = PermissionKeyBuilder.getPermissionKey(Integer.parseInt(objectTypeId), PermissionServiceUtil.OBJECT_ACTION.EDIT, module);
                    JSONArray objectIdsArray = filteredObjectsJson.getJSONArray(objectTypeId);
                    for (int cntr = 0; cntr < objectIdsArray.length(); cntr++) {
	                    // If the request failed, every id gets "Failed to update Workflow Status".
	                    // If it succeeded, each id is checked again, and an id that fails the
	                    // check is reported as lacking permission.
	                    updatedObjIdsMap.put(objectIdsArray.getInt(cntr), (status.isRequestSuccess() ? (ApplicationUtil
	                            .isRoleOrUserPermitted(objectIdsArray.optString(cntr), objectTypeId, permissionKey,
	                                    sessionUserDetails) ? "Workflow Status Updated Successfully."
	                            : "User does not have required permission.") : "Failed to update Workflow Status"));
                    }
                    HashMap<String, HashMap<Integer, String>> innerObj = new HashMap<String, HashMap<Integer, String>>();
                    innerObj.put("SUCCESS_IDS", updatedObjIdsMap);
                    filteredObjectIdsbyType.put(objectTypeId, innerObj);
                }
                status.setUserObject(filteredObjectIdsbyType);
            }

            // Merges the status, the path details and the failed id groups into one JSON response.
            responseJson = WorkflowNotifier.buildResponse(status, jsonObject.getJSONObject("objectPathDetails"),
                    failedObjectIdsbyType);
            // The format is success flag, failedRecords flag and JSON, joined by backticks, for
            // example "true`true`{...}".
            request.setAttribute(
                    "responseText",
                    ESAPI.encoder().encodeForJavaScript(
                            status.isRequestSuccess() + "`"+ (failedRecords ? "true`": "false`") + responseJson.toString()));
        }
        return "responsepage";
    }
    
    /**
     * Builds a node from the request parameters and asks the notifier for that node's users. The
     * JSON is written to the response and also kept as "resultJson", and null is returned because
     * the body is already written.
     */
    @SneakyThrows
    public String getWorkflowNodeUsers() {
        String sessionResult = checkSessionAndUser();
        if (sessionResult != null) {
            return sessionResult;
        }
        HttpSession session = request.getSession(false);
        final UserDetails sessionUserDetails = (UserDetails) session.getAttribute("userDetails");
        String wfgId = request.getParameter("wfgId");
        String wfnId = request.getParameter("wfnId");
        String oldWfnId = request.getParameter("oldWfnId");
        String objectId = request.getParameter("objectId");
        String objectTypeId = request.getParameter("objectTypeId");
        String objectIdsArray = request.getParameter("objectIdsArray");
        String workflowId = request.getParameter("workflowId");
        WorkflowNode node = new WorkflowNode();
        node.setWfgId(ApplicationUtil.parseInt(wfgId));
        node.setNodeId(ApplicationUtil.parseInt(wfnId));
        node.setObjectId(ApplicationUtil.parseInt(objectId));
        node.setObjectTypeId(ApplicationUtil.parseInt(objectTypeId));
        // The object id list is passed on as the raw request string, unparsed.
        node.setObjectIds(objectIdsArray);
        node.setWfId(ApplicationUtil.parseInt(workflowId));
        WorkflowNotifier notifier = new WorkflowNotifier(sessionUserDetails);
        JSONObject jsonObject=notifier.getNodeUsers(node);
        request.setAttribute("resultJson", jsonObject);
        response.getWriter().write(jsonObject.toString());

        return null;
    }
    
    /**
     * The bulk form of the user lookup. It takes no single object id and no workflow id, and
     * passes the raw list of object ids.
     */
    @SneakyThrows
    public String getWorkflowNodeUsersForBulkUpdate() {
        String sessionResult = checkSessionAndUser();
        if (sessionResult != null) {
            return sessionResult;
        }
        HttpSession session = request.getSession(false);
        final UserDetails sessionUserDetails = (UserDetails) session.getAttribute("userDetails");
        String wfgId = request.getParameter("wfgId");
        String wfnId = request.getParameter("wfnId");
        String objectTypeId = request.getParameter("objectTypeId");
        String objectIdsArray = request.getParameter("objectIdsArray");
        WorkflowNode node = new WorkflowNode();
        node.setWfgId(ApplicationUtil.parseInt(wfgId));
        node.setNodeId(ApplicationUtil.parseInt(wfnId));
        node.setObjectTypeId(ApplicationUtil.parseInt(objectTypeId));
        node.setObjectIds(objectIdsArray);
        WorkflowNotifier notifier = new WorkflowNotifier(sessionUserDetails);
        JSONObject jsonObject=notifier.getNodeUsersForBulkUpdate(node);
        request.setAttribute("resultJson", jsonObject);
        response.getWriter().write(jsonObject.toString());

        return null;
    }

    /**
     * Reports whether email notification is enabled for a node. Integer.parseInt throws
     * NumberFormatException when wfgId or wfnId is missing or not numeric.
     */
    public String isEmailNotificationEnabled() {
        String sessionResult = checkSessionAndUser();
        if (sessionResult != null) {
            return sessionResult;
        }
        HttpSession session = request.getSession(false);
        final UserDetails sessionUserDetails = (UserDetails) session.getAttribute("userDetails");

        String wfgId = request.getParameter("wfgId");
        String wfnId = request.getParameter("wfnId");

        WorkflowNode sourceNode = new WorkflowNode();
        sourceNode.setWfgId(Integer.parseInt(wfgId));
        sourceNode.setNodeId(Integer.parseInt(wfnId));

        new WorkflowEmailNotifier();
        boolean isEmailEnabled = WorkflowEmailNotifier.isEnabled(sourceNode, null, false);
        // The attribute holds the boolean as is, not an encoded string as in the other actions.
        request.setAttribute("responseText", isEmailEnabled);
        return "responsepage";
    }
}
