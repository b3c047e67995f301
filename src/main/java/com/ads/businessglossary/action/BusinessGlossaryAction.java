/*
 * Serves the business glossary screens as web actions: each public method reads request parameters
 * and the HTTP session, hands the work to glossary services for terms, policies, rules,
 * stewardship and data governance, then either returns a view name with results stored in request
 * attributes or writes bytes, text or JSON straight to the response and returns null. Many actions
 * first call checkSessionAndUser, which returns null for a logged-in user and the "login" view
 * otherwise; those that test the result return it unchanged. The session holds the user under
 * "userDetails" and an uploaded file path under "completePath", which loadPreviewImage reads and
 * stewardShipFileHandler moves and then removes. The miscellaneous actions turn the objectTypeId
 * parameter into a master type name and act only on the term and policy types.
 */
package com.ads.businessglossary.action;

import com.ads.api.beans.bgm.BusinessPolicy;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.ads.api.beans.common.MastersBag;
import com.ads.api.beans.wfm.WorkflowNode;
import com.ads.businessglossary.form.BGMCategoryForm;
import com.ads.businessglossary.form.BusinessTermForm;
import com.ads.businessglossary.vo.BusinessTerm;
import com.quarazo.action.ErwinAction;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.brivonix.resourcemanager.servlets.PermissionServiceUtil;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.Authorizer;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;
import com.brivonix.util.SaferFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Priority;
import org.json.JSONArray;
import org.json.JSONObject;
import org.owasp.encoder.Encode;
import org.owasp.esapi.ESAPI;

import unnamed.FolderZipper;
import unnamed.PermissionKeyBuilder;
import unnamed.ApproverGroupService;
import unnamed.DataStewardService;
import unnamed.BusinessPolicyStore;
import unnamed.BusinessRuleDao;
import unnamed.NodeDataManager;
import unnamed.BusinessPolicyService;
import unnamed.BusinessRuleService;
import unnamed.BusinessTermCache;
import unnamed.WorkflowNotifier;

/**
 * Action class built on ErwinAction; the request, response and file fields it uses are inherited
 * rather than declared here.
 */
public class BusinessGlossaryAction extends ErwinAction<BGMCategoryForm> {

    /**
     * Returns "active" when an existing session holds a "userDetails" attribute, otherwise "login"
     * after putting the default-language re-login message in the "passwordwrong" request
     * attribute. getSession(false) means no session is ever created by this check. An exception
     * from any step also yields "login", but without setting the message.
     */
    public String validateSessionAndUser() {

        UserDetails adsUserDetails;
        String resultString = null;
        HttpSession session = request.getSession(false);
        try {
            if (session == null) {
                request.setAttribute(
                        "passwordwrong",
                        LanguageUtil.getLangProperty(
                        ApplicationConstants.CONST_LANGUAGE_DEFAULT,
                        "com.ads.mm.stb.alert.plsloginagin"));
                resultString = "login";
            } else {
                adsUserDetails = (UserDetails) session.getAttribute("userDetails");
                if (adsUserDetails != null) {
                    resultString = "active";
                } else {
                    request.setAttribute(
                            "passwordwrong",
                            LanguageUtil.getLangProperty(
                            ApplicationConstants.CONST_LANGUAGE_DEFAULT,
                            "com.ads.mm.stb.alert.plsloginagin"));
                    resultString = "login";
                }
            }
        } catch (Exception ex) {
            resultString = "login";
        }
        return resultString;

    }

    /**
     * Same test as validateSessionAndUser, but success is signalled by null so callers can write
     * "if (result != null) return result;". For example, with no session the caller gets "login"
     * and "passwordwrong" is already set for the login view.
     */
    @Override
    public String checkSessionAndUser() {
        UserDetails adsUserDetails;
        String resultString = null;
        HttpSession session = request.getSession(false);
        try {
            if (session == null) {
                request.setAttribute(
                        "passwordwrong",
                        LanguageUtil.getLangProperty(
                        ApplicationConstants.CONST_LANGUAGE_DEFAULT,
                        "com.ads.mm.stb.alert.plsloginagin"));
                resultString = "login";
            } else {
                adsUserDetails = (UserDetails) session.getAttribute("userDetails");
                if (adsUserDetails != null) {
                    // Returning directly here skips the final return, so a logged-in user always
                    // gets null.
                    return null;
                } else {
                    request.setAttribute(
                            "passwordwrong",
                            LanguageUtil.getLangProperty(
                            ApplicationConstants.CONST_LANGUAGE_DEFAULT,
                            "com.ads.mm.stb.alert.plsloginagin"));
                    resultString = "login";
                }
            }
        } catch (Exception ex) {
            resultString = "login";
        }
        return resultString;
    }

    /**
     * Entry page of the manager; the outcome depends only on validateSessionAndUser, which gives
     * "login" or "active". On "active" the navigation parameters are copied into request
     * attributes so the view can open a given object.
     */
    public String businessGlossaryManager() {
        checkSessionAndUser();
        String resulStr = validateSessionAndUser();
        if (resulStr != null && resulStr.equalsIgnoreCase("login")) {
            request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, "com.ads.mm.stb.alert.plsloginagin"));
            return "login";
        } else if (resulStr != null && resulStr.equalsIgnoreCase("active")) {
            request.setAttribute("operation", request.getParameter("operation"));
            request.setAttribute("objectId", request.getParameter("objectId"));
            request.setAttribute("objectTypeId", request.getParameter("objectTypeId"));
            // An absent shareTerm parameter becomes "" so the view never receives null for it.
            final String shareTerm = request.getParameter("shareTerm") == null ? "" : request.getParameter("shareTerm");
            request.setAttribute("shareTerm", shareTerm);
            return "businessglossarymanager";
        }
        return "login";

    }

    /**
     * Puts per-user policy statistics for one statistics id into "usersStatistics" for the policy
     * statistics view.
     */
    public String loadBGMPolicyStatistics() {
        final String result = checkSessionAndUser();
        if (result != null) {
            return result;
        }

        final HttpSession session = request.getSession(false);
        UserDetails adsUserDetails = (UserDetails) session.getAttribute("userDetails");
        BusinessPolicyService policyService = new BusinessPolicyService(adsUserDetails);
        // An absent or empty statisticsId becomes "-1"; for example "42" parses to 42, while a
        // non-numeric value such as "abc" makes parseInt throw NumberFormatException, which is not
        // caught here.
        final String statistics_id_string = request.getParameter("statisticsId") != null && !"".equals(request.getParameter("statisticsId")) ? request.getParameter("statisticsId") : "-1";
        int statistics_id = Integer.parseInt(statistics_id_string);
        // When the policies manager is disabled an empty LinkedHashMap is used, so the view always
        // gets a non-null map; the store is queried only when the feature is enabled.
        final Map<String, Integer> usersStats = !Authorizer.isEnableBusinessPoliciesManager() ? new LinkedHashMap<String, Integer>() : new BusinessPolicyStore(policyService.userDetails).getPolicyStatistics(statistics_id);
        request.setAttribute("usersStatistics", usersStats);
        return "loadbgmpolicystatistics";
    }

    @SneakyThrows
    public String downloadMindmap() {
        checkSessionAndUser();
        final HttpSession session = request.getSession(false);
        final String nodeName = request.getParameter("nodeName");
        final String base64Image = request.getParameter("image");
        // Decodes the Base64 text to raw JPEG bytes; an absent image parameter makes getBytes
        // throw NullPointerException.
        byte[] byteArray = Base64.decodeBase64(base64Image.getBytes());
        response.setContentType("image/jpeg");
        // Builds a header such as attachment; filename="Customer.jpg" for nodeName "Customer",
        // with the name passed through the OWASP CDATA encoder.
        response.setHeader("Content-Disposition", new StringBuilder("attachment; filename=\"").append(Encode.forCDATA(nodeName)).append(".jpg\"").toString());
        OutputStream outputStream = null;
        try {
            outputStream = response.getOutputStream();
            outputStream.write(byteArray, 0, byteArray.length);
        } catch (Exception e) {
            // A write failure is logged and the action still returns null; the finally block runs
            // before that return and flushes and closes the stream.
            BusinessTermsAction.logger.log(Priority.ERROR, e.getMessage());
            return null;
        } finally {
            outputStream.flush();
            outputStream.close();
        }

        return null;
    }

    /**
     * Writes the preview image as Base64 text. It reads the file at the session's "completePath"
     * and falls back to the bundled Business-Terms.png under the web application's real path. An
     * existing session is required, and when "completePath" is absent nothing is written.
     */
    @SneakyThrows
    public String loadPreviewImage() {
        final HttpSession session = request.getSession(false);
        if (session.getAttribute("completePath") != null) {
            String completePath = (String) session.getAttribute("completePath");
            final byte[] bytes;
            FileInputStream fileInputStream = null;
            SaferFile file = null;
            // Existence is tested through SaferFile; a second SaferFile for the same path is
            // opened for reading.
            if ((file = new SaferFile(completePath)).exists()) {
                bytes = IOUtils.toByteArray(fileInputStream = new FileInputStream(new SaferFile(completePath)));

            } else {
                bytes = IOUtils.toByteArray(fileInputStream = new FileInputStream(request.getServletContext().getRealPath("/JavaScripts/dallelor4/dallelor_skin_zalnorex/imgs/tree_images/Business-Terms.png")));
            }
            final String encodeBase64 = new String(Base64.encodeBase64(bytes));
            // Both branches assign fileInputStream, so it can be closed here before the encoded
            // text is written.
            fileInputStream.close();
            response.getWriter().write(encodeBase64);
        }

        return null;
    }

    /**
     * Loads a term or policy for the user-defined fields form; "typeId" carries the object's id
     * and the MastersBag lookup turns objectTypeId into a type name. Either object goes into
     * "termform" with "TYPE" set to "BG_TERM" or "BG_POLICY". Other type names set neither
     * attribute but return the same view, and a null name makes the String switch throw
     * NullPointerException.
     */
    public String getMiscellaneous() {
        final HttpSession session = request.getSession(false);
        UserDetails adsUserDetails = (UserDetails) session.getAttribute("userDetails");

        String catalogId = request.getParameter("typeId");

        String type = request.getParameter("type");
        String objectTypeId = request.getParameter("objectTypeId");
        String objectTypeName = MastersBag.getName(MastersBag.MasterTypes.AMM_OBJECT_TYPES, objectTypeId);
        switch (objectTypeName) {
            case "BGM_TERM": {
                NodeDataManager manager = new NodeDataManager(adsUserDetails);
                BusinessTermCache termCache = new BusinessTermCache();
                termCache.userDetails = adsUserDetails;
                // The term itself comes from the static getBusinessTerm call keyed by the parsed
                // typeId; a non-numeric id throws NumberFormatException.
                BusinessTerm businessTerm = BusinessTermCache.getBusinessTerm(Integer.parseInt(catalogId));
                request.setAttribute("termform", businessTerm);
                request.setAttribute("TYPE", "BG_TERM");
                break;
            }
            case "BGM_POLICY": {
                NodeDataManager manager = new NodeDataManager(adsUserDetails);
                BusinessPolicyService policyService = new BusinessPolicyService();
                policyService.userDetails = adsUserDetails;
                // As for terms, the policy comes from a static lookup keyed by the parsed typeId.
                BusinessPolicy businessPolicy = BusinessPolicyService.getBusinessPolicy(Integer.parseInt(catalogId));
                request.setAttribute("termform", businessPolicy);
                request.setAttribute("TYPE", "BG_POLICY");
                break;
            }
        }

        return "loadBGMUserDefinedForm";
    }

    /**
     * JSON form of getMiscellaneous, keyed by the "objectId" parameter instead of "typeId". The
     * term or policy JSON is written with content type text/json and null is returned so no view
     * is rendered. Other type names write nothing and still return null.
     */
    @SneakyThrows
    public String getMiscellaneousJSON() {
        final String result = checkSessionAndUser();
        if (result != null) {
            return result;
        }
        String catalogId = request.getParameter("objectId");
        String objectTypeId = request.getParameter("objectTypeId");
        String objectTypeName = MastersBag.getName(MastersBag.MasterTypes.AMM_OBJECT_TYPES, objectTypeId);
        switch (objectTypeName) {
            case "BGM_TERM":
                new BusinessTermCache();
                JSONObject approverJsonObject = BusinessTermCache.getTermJson(Integer.parseInt(catalogId));
                response.setContentType("text/json");
                response.getWriter().write(approverJsonObject.toString());
                break;
            case "BGM_POLICY":
                new BusinessPolicyService();
                approverJsonObject = BusinessPolicyService.getPolicyJson(Integer.parseInt(catalogId));
                response.setContentType("text/json");
                response.getWriter().write(approverJsonObject.toString());
                break;
        }
        return null;
    }

    /**
     * Opens the category import upload view with the navigation values stored as request
     * attributes.
     */
    public String ImportCatalogOnCategoryId() {
        checkSessionAndUser();
        // An absent globalCategoryId or the literal text "undefined" becomes "-1"; an empty string
        // is passed through unchanged.
        final String categoryid_string = request.getParameter("globalCategoryId") != null && !"undefined".equals(request.getParameter("globalCategoryId")) ? request.getParameter("globalCategoryId") : "-1";
        String categoryTypeId = request.getParameter("categoryTypeId");
        String entitytitle = request.getParameter("entityTitle");
        String objectTypeId = request.getParameter("objectTypeId");
        request.setAttribute("objectTypeId", objectTypeId);
        request.setAttribute("globalCategoryId", categoryid_string);
        request.setAttribute("categoryTypeId", categoryTypeId);
        request.setAttribute("entityTitle", entitytitle);
        return "uploadmapkeyvalue";
    }

    /**
     * Opens the term import upload view; globalCategoryId gets the same "-1" default as in
     * ImportCatalogOnCategoryId, and no entity title is forwarded.
     */
    public String ImportCatalogOnTermId() {
        checkSessionAndUser();
        final String globalCategoryId = request.getParameter("globalCategoryId") != null && !"undefined".equals(request.getParameter("globalCategoryId")) ? request.getParameter("globalCategoryId") : "-1";
        request.setAttribute("globalCategoryId", globalCategoryId);
        String categoryTypeId = request.getParameter("categoryTypeId");
        request.setAttribute("categoryTypeId", categoryTypeId);
        String objectTypeId = request.getParameter("objectTypeId");
        request.setAttribute("objectTypeId", objectTypeId);
        return "uploatermexcelfile";
    }

    /**
     * Term statistics: the statistics id, defaulted to -1 like the policy version, travels as the
     * catalog id of a new BusinessTermForm to getTermStatistics. No feature flag is checked here.
     */
    public String loadBGMStatistics() {
        final String result = checkSessionAndUser();
        if (result != null) {
            return result;
        }
        final HttpSession session = request.getSession(false);
        UserDetails adsUserDetails = (UserDetails) session.getAttribute("userDetails");
        final DataStewardService service = new DataStewardService(adsUserDetails);
        final BusinessTermForm form = new BusinessTermForm();
        final String statistics_id_string = request.getParameter("statisticsId") != null && !"".equals(request.getParameter("statisticsId")) ? request.getParameter("statisticsId") : "-1";
        form.setCatalogId(Integer.parseInt(statistics_id_string));
        final Map<String, Integer> usersStats = service.getTermStatistics(form);
        request.setAttribute("usersStatistics", usersStats);
        return "loaduserstatistics";
    }

    /**
     * Rule statistics, following the same steps as loadBGMPolicyStatistics but gated by the rules
     * manager flag and read through BusinessRuleDao with the user held by the rule service.
     */
    public String loadBGMRuleStatistics() {
        final String result = checkSessionAndUser();
        if (result != null) {
            return result;
        }

        final HttpSession session = request.getSession(false);
        UserDetails adsUserDetails = (UserDetails) session.getAttribute("userDetails");
        BusinessRuleService ruleService = new BusinessRuleService(adsUserDetails);
        final String statistics_id_string = request.getParameter("statisticsId") != null && !"".equals(request.getParameter("statisticsId")) ? request.getParameter("statisticsId") : "-1";
        int statistics_id = Integer.parseInt(statistics_id_string);
        final Map<String, Integer> usersStats = !Authorizer.isEnableBusinessRulesManager() ? new LinkedHashMap<String, Integer>() : new BusinessRuleDao(ruleService.userDetails).getRuleStatistics(statistics_id);
        request.setAttribute("usersStatistics", usersStats);
        return "loadbgmrulestatistics";
    }

    /**
     * Puts the data steward map, string keys to lists of business terms, into "datastewardList"
     * for the grid view.
     */
    public String loadDataStewardUsersGrid() {
        final String sessionResult = checkSessionAndUser();
        if (sessionResult != null) {
            return sessionResult;
        }
        final DataStewardService service = new DataStewardService();
        Map<String, List<BusinessTerm>> result = service.getDataStewardUsers();
        request.setAttribute("datastewardList", result);
        return "loadDataStewardUsersGrid";
    }

    /**
     * Views or replaces the single stewardship goals PDF. Every reply is placed in "responseText"
     * as status`message`path, for example "true`Document Exists`" followed by the file path. With
     * operationMode "viewPdf" the stored file's path is returned, or the bundled copy under the
     * application path. Otherwise an upload named by the session's "completePath" replaces the
     * stored PDF; with no upload and no stored file no "responseText" is set.
     */
    public String stewardShipFileHandler() {
        final String result = checkSessionAndUser();
        if (result != null) {
            return result;
        }

        if (!Authorizer.isEnableStewardshipGoalsManager()) {
            // Disabled feature is reported in the same backtick format with status false and no
            // path.
            request.setAttribute("responseText", "false`Stewardship Goals Not enabled`");
            return "responsepage";
        }

        final HttpSession session = request.getSession(false);
        final String operationMode = request.getParameter("operationMode");
        String completePath = (String) session.getAttribute("completePath");
        try {
            // Folder under the documents base path: Business_Glossary, GOALS, Documentation,
            // joined with the application separator.
            final String docPath = ApplicationUtil.getDocumentsBasePath() + ApplicationUtil.AMM_FILE_SEPERATOR + "Business_Glossary" + ApplicationUtil.AMM_FILE_SEPERATOR + "GOALS" + ApplicationUtil.AMM_FILE_SEPERATOR + "Documentation";
            final File destinationFileWithoutExt = new File(docPath + ApplicationUtil.AMM_FILE_SEPERATOR + "StewardShipGoals.pdf");
            if (operationMode != null && "viewPdf".equals(operationMode)) {
                if (destinationFileWithoutExt.exists()) {
                    request.setAttribute("responseText", "true`Document Exists`" + destinationFileWithoutExt.getPath());
                } else {
                    // The "viewPdf" branch reports true in both cases because the bundled copy is
                    // assumed to stand in when nothing was uploaded.
                    final String docAppPath = ApplicationUtil.APP_PATH + "BusinessGlossaryManager" + ApplicationUtil.AMM_FILE_SEPERATOR + "StewardShipGoals.pdf";
                    request.setAttribute("responseText", "true`Document Exists`" + docAppPath);
                }
            } else {
                if (completePath != null && !"".equals(completePath)) {
                    File documentDir = new File(docPath);
                    // mkdirs returns false when the folder already exists, so the exists() test
                    // below, not this result, decides whether the upload proceeds.
                    documentDir.mkdirs();
                    File uploadFile = new SaferFile(completePath);
                    boolean docUploadStatus = false;
                    if (documentDir.exists()) {
                        // Keep only the uploaded document in the documentation folder
                        Files.move(uploadFile.toPath(), destinationFileWithoutExt.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        docUploadStatus = true;
                        // listFiles returns null when the folder cannot be listed; each file whose
                        // name is not StewardShipGoals.pdf is deleted, so after an upload only
                        // that one file remains.
                        File[] existingFiles = documentDir.listFiles();
                        if (existingFiles != null) {
                            for (File child : existingFiles) {
                                if (!destinationFileWithoutExt.getName().equals(child.getName())) {
                                    child.delete();
                                }
                            }
                        }
                        // The reported path is the original upload location, not the destination
                        // in the documentation folder.
                        request.setAttribute("responseText", docUploadStatus + "`Document Uploaded Successfully`" + completePath);
                        // Clearing the attribute stops a later request from moving the same upload
                        // again; loadPreviewImage then writes nothing until a new path is stored.
                        session.removeAttribute("completePath");
                    }
                } else if (destinationFileWithoutExt.exists()) {
                    request.setAttribute("responseText", "true`Document Exists`" + destinationFileWithoutExt.getPath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in the move, listing or deletion reports false with the upload path,
            // which may be null.
            request.setAttribute("responseText", "false`Document operation Failed`" + completePath);
        }
        return "responsepage";
    }

    /**
     * Streams the stewardship goals PDF inline, picking the stored file first and the bundled copy
     * under the application path second. A missing file or read error sets "Failed To Open File"
     * and returns the "response" view, which differs from the "responsepage" view used elsewhere.
     */
    public String loadstewardShipFile() {

        FileInputStream input = null;
        try {
            final String docPath = ApplicationUtil.getDocumentsBasePath() + ApplicationUtil.AMM_FILE_SEPERATOR + "Business_Glossary" + ApplicationUtil.AMM_FILE_SEPERATOR + "GOALS" + ApplicationUtil.AMM_FILE_SEPERATOR + "Documentation";
            String fileName = "";
            final File destinationFileWithoutExt = new File(docPath + ApplicationUtil.AMM_FILE_SEPERATOR + "StewardShipGoals.pdf");
            if (destinationFileWithoutExt.exists()) {
                fileName = destinationFileWithoutExt.getPath();
            } else {
                fileName = ApplicationUtil.APP_PATH + "BusinessGlossaryManager" + ApplicationUtil.AMM_FILE_SEPERATOR + "StewardShipGoals.pdf";
            }
            // The file name is the text after the last backslash; for example
            // "C:\docs\StewardShipGoals.pdf" gives "StewardShipGoals.pdf", while a path with no
            // backslash is used whole.
            String[] filePart = fileName.split("\\\\");
            response.setContentType("application/pdf");
            // The name is HTML-encoded with ESAPI before going into the header.
            response.addHeader("content-disposition", "inline; filename=" + ESAPI.encoder().encodeForHTML(filePart[(filePart.length - 1)]) + "; file=" + ESAPI.encoder().encodeForHTML(filePart[(filePart.length - 1)]));
            SaferFile f = null;
            if ((f = new SaferFile(fileName)).exists()) {
                input = new FileInputStream(f);
                byte[] bytes = IOUtils.toByteArray(input);
                OutputStream output = response.getOutputStream();
                // The length header is set before any body byte is written, so it can still reach
                // the client; the body is the whole file read into memory.
                response.setHeader("Content-length", "" + bytes.length);
                output.write(bytes);
                output.flush();
                output.close();
            } else {
                // A missing file is turned into an IOException so it takes the same logging and
                // message path as a read error.
                throw new IOException();
            }
        } catch (IOException e) {
            BusinessTermsAction.logger.log(Priority.ERROR, "Exception Occured in getstewardShipFile Action", e);
            request.setAttribute("responseText", "Failed To Open File");
        } finally {
            // The input stream is closed here on every path; the output stream is closed only
            // inside the success branch.
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException ex) {
                BusinessTermsAction.logger.log(Priority.ERROR, null, ex);
            }
        }
        return "response";
    }

    /**
     * Saves the ten user-defined fields of a term or policy from the JSON in "bgmuserdeffields".
     * The user needs the additional-details-edit permission for that object id, built per type. On
     * success a workflow UPDATED notice is sent, and the reply is success and message joined by a
     * colon, for example "true:" plus the service's message.
     */
    public String updateMiscellaneous() {
        final HttpSession session = request.getSession(false);
        UserDetails adsUserDetails = (UserDetails) session.getAttribute("userDetails");
        String catalogId = request.getParameter("typeId");
        String type = request.getParameter("type");
        String userdefinedfields = request.getParameter("bgmuserdeffields");
        String objectTypeId = request.getParameter("objectTypeId");
        String objectTypeName = MastersBag.getName(MastersBag.MasterTypes.AMM_OBJECT_TYPES, objectTypeId);
        NodeDataManager manager = new NodeDataManager(adsUserDetails);
        // A fresh status is kept when the type is neither term nor policy, and its state then
        // decides both the notice and the reply.
        RequestStatus rqStatus = new RequestStatus();
        switch (objectTypeName) {
            case "BGM_TERM":
                final String permissionFor_BGM_TERM = PermissionKeyBuilder.buildPermissionKey("BGM_TERM", PermissionServiceUtil.OBJECT_ACTION.ADDITIONAL_DETAILS_EDIT, APIConstants.Module.BUSINESS_GLOSSARY_MANAGER);
                // Permission is checked for this exact object id against the role or the user, not
                // just the module.
                final boolean isTermPermitted = ApplicationUtil.isRoleOrUserPermitted(catalogId, AMMObjectTypes.BGM_TERM_ID, permissionFor_BGM_TERM, manager.userDetails);
                if (isTermPermitted) {
                    final BusinessTermForm business_term;
                    (business_term = new BusinessTermForm()).setBusinessTermId(Integer.parseInt(catalogId));
                    // Each field is read with get and cast to String: a missing key makes org.json
                    // throw JSONException, and a non-string value such as a number or JSON null
                    // makes the cast throw ClassCastException. Neither is caught in this method.
                    final JSONObject userDefinedJson = new JSONObject(userdefinedfields);
                    business_term.setUserDefinedField_1((String) userDefinedJson.get("userDefinedField_1"));
                    business_term.setUserDefinedField_2((String) userDefinedJson.get("userDefinedField_2"));
                    business_term.setUserDefinedField_3((String) userDefinedJson.get("userDefinedField_3"));
                    business_term.setUserDefinedField_4((String) userDefinedJson.get("userDefinedField_4"));
                    business_term.setUserDefinedField_5((String) userDefinedJson.get("userDefinedField_5"));
                    business_term.setUserDefinedField_6((String) userDefinedJson.get("userDefinedField_6"));
                    business_term.setUserDefinedField_7((String) userDefinedJson.get("userDefinedField_7"));
                    business_term.setUserDefinedField_8((String) userDefinedJson.get("userDefinedField_8"));
                    business_term.setUserDefinedField_9((String) userDefinedJson.get("userDefinedField_9"));
                    business_term.setUserDefinedField_10((String) userDefinedJson.get("userDefinedField_10"));
                    new BusinessTermCache();
                    rqStatus = BusinessTermCache.updateTermUserDefinedFields(business_term);
                } else {
                    rqStatus.setStatusMessage("User does not have required permission.");
                }
                break;
            case "BGM_POLICY":
                final String permssnFor_BGM_POLICY = PermissionKeyBuilder.buildPermissionKey("BGM_POLICY", PermissionServiceUtil.OBJECT_ACTION.ADDITIONAL_DETAILS_EDIT, APIConstants.Module.BUSINESS_GLOSSARY_MANAGER);
                final boolean isPolicyPermitted = ApplicationUtil.isRoleOrUserPermitted(catalogId, AMMObjectTypes.BGM_POLICY_ID, permssnFor_BGM_POLICY, manager.userDetails);
                if (isPolicyPermitted) {
                    final BusinessPolicy business_policy;
                    (business_policy = new BusinessPolicy()).setId(Integer.parseInt(catalogId));
                    // Same parsing rules as the term branch: all ten keys must be present and hold
                    // strings.
                    final JSONObject userDefinedJson = new JSONObject(userdefinedfields);
                    business_policy.setUserDefinedField_1((String) userDefinedJson.get("userDefinedField_1"));
                    business_policy.setUserDefinedField_2((String) userDefinedJson.get("userDefinedField_2"));
                    business_policy.setUserDefinedField_3((String) userDefinedJson.get("userDefinedField_3"));
                    business_policy.setUserDefinedField_4((String) userDefinedJson.get("userDefinedField_4"));
                    business_policy.setUserDefinedField_5((String) userDefinedJson.get("userDefinedField_5"));
                    business_policy.setUserDefinedField_6((String) userDefinedJson.get("userDefinedField_6"));
                    business_policy.setUserDefinedField_7((String) userDefinedJson.get("userDefinedField_7"));
                    business_policy.setUserDefinedField_8((String) userDefinedJson.get("userDefinedField_8"));
                    business_policy.setUserDefinedField_9((String) userDefinedJson.get("userDefinedField_9"));
                    business_policy.setUserDefinedField_10((String) userDefinedJson.get("userDefinedField_10"));
                    new BusinessPolicyService();
                    rqStatus = BusinessPolicyService.updatePolicyUserDefinedFields(business_policy);
                } else {
                    rqStatus.setStatusMessage("User does not have required permission.");
                }
                break;
        }

        // The workflow notice is skipped when the "from" parameter equals "pendingObjects",
        // ignoring case; Integer.valueOf throws on a non-numeric id or type.
        if (rqStatus.isRequestSuccess() && !"pendingObjects".equalsIgnoreCase(request.getParameter("from"))) {
            final WorkflowNotifier notifier = new WorkflowNotifier();
            notifier.notifyAction(Integer.valueOf(catalogId), Integer.valueOf(objectTypeId), WorkflowNode.ActionPerformed.UPDATED, null, false);
        }
        request.setAttribute("responseText", rqStatus.isRequestSuccess() + ":" + rqStatus.getStatusMessage());
        return "responsepage";
    }

    /**
     * Writes the node details JSON array for objectId and objectTypeId straight to the response
     * and returns null; an existing session is required.
     */
    @SneakyThrows
    public String getNodeData() {
        HttpSession session = request.getSession(false);
        UserDetails adsUserDetails = (UserDetails) session.getAttribute("userDetails");
        final String objectId = request.getParameter("objectId");
        final String objectTypeId = request.getParameter("objectTypeId");
        final NodeDataManager manager = new NodeDataManager();
        JSONArray result = NodeDataManager.getNodeDetails(objectId, objectTypeId);
        response.getWriter().write(result.toString());
        return null;
    }

    /**
     * Validates an uploaded category import file before it is applied. The inherited file field
     * must already be set, since getPath is called on it directly. The validator's JSON keys List,
     * option, flag and objectTypeId are copied to request attributes when present, and the
     * "success" view shows them.
     */
    public String ImportCatvalidation() {
        checkSessionAndUser();
        final HttpSession session = request.getSession(false);
        final FolderZipper folderzipper = new FolderZipper();
        UserDetails adsUserDetails = (UserDetails) session.getAttribute("userDetails");
        String globalCategoryId = request.getParameter("globalCategoryId");
        final String filePath = file.getPath();
        // Holds the directory containing the upload, not a file name, and is passed to the
        // validator as such.
        final String fileName = file.getParent();
        request.setAttribute("globalCategoryId", globalCategoryId);
        String categoryTypeId = request.getParameter("categoryTypeId");
        request.setAttribute("categoryTypeId", categoryTypeId);
        String objectTypeId = request.getParameter("objectTypeId");
        request.setAttribute("objectTypeId", objectTypeId);
        // File.getPath never returns null, so the error branch is taken only for an empty path; it
        // shows the save error text in the session's language.
        if (filePath != null && !"".equals(filePath)) {
            final NodeDataManager manager = new NodeDataManager(adsUserDetails);
            final JSONObject resultjsonObject = NodeDataManager.validateCategoryImport(Integer.parseInt(globalCategoryId), Integer.parseInt(categoryTypeId), Integer.parseInt(objectTypeId), filePath, fileName, adsUserDetails);
            if (resultjsonObject.has("List")) {
                request.setAttribute("List", resultjsonObject.getString("List"));
            }
            if (resultjsonObject.has("option")) {
                request.setAttribute("option", resultjsonObject.getString("option"));
            }
            if (resultjsonObject.has("flag")) {
                request.setAttribute("flag", resultjsonObject.getString("flag"));
            }
            if (resultjsonObject.has("objectTypeId")) {
                // A validator-supplied objectTypeId replaces the one copied from the request
                // above.
                request.setAttribute("objectTypeId", resultjsonObject.getString("objectTypeId"));
            }

        } else {
            request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtosavemapspec"));
            request.setAttribute("option", "exp");
            request.setAttribute("flag", "DallelorWin");
        }
        return "success";
    }

    /**
     * Term version of ImportCatvalidation: the validator is an instance call returning a
     * RequestStatus whose user object carries the result JSON. Only List, option and flag are
     * copied, and the upload's directory is not passed.
     */
    public String ImportTermvalidation() {
        checkSessionAndUser();
        final HttpSession session = request.getSession(false);
        final FolderZipper folderzipper = new FolderZipper();
        UserDetails adsUserDetails = (UserDetails) session.getAttribute("userDetails");
        String globalCategoryId = request.getParameter("globalCategoryId");
        final String filePath = file.getPath();
        request.setAttribute("globalCategoryId", globalCategoryId);
        String categoryTypeId = request.getParameter("categoryTypeId");
        request.setAttribute("categoryTypeId", categoryTypeId);
        String objectTypeId = request.getParameter("objectTypeId");
        request.setAttribute("objectTypeId", objectTypeId);
        if (filePath != null && !"".equals(filePath)) {
            final NodeDataManager manager = new NodeDataManager(adsUserDetails);
            final RequestStatus requestStatus = manager.validateTermImport(filePath, Integer.parseInt(globalCategoryId), Integer.parseInt(categoryTypeId), Integer.parseInt(objectTypeId));
            // A user object that is not a JSONObject, including null, is replaced by an empty one
            // so no attribute is set.
            final JSONObject resultjsonObject = requestStatus.getUserObject() instanceof JSONObject ? (JSONObject) requestStatus.getUserObject() : new JSONObject();
            if (resultjsonObject.has("List")) {
                request.setAttribute("List", resultjsonObject.getString("List"));
            }
            if (resultjsonObject.has("option")) {
                request.setAttribute("option", resultjsonObject.getString("option"));
            }
            if (resultjsonObject.has("flag")) {
                request.setAttribute("flag", resultjsonObject.getString("flag"));
            }

        } else {
            request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtosavemapspec"));
            request.setAttribute("option", "exp");
            request.setAttribute("flag", "DallelorWin");
        }
        return "success";
    }

    /**
     * Lists the data governance field names for a catalog and puts them into "responseText" as a
     * JSON array. The service takes the type id first and the catalog id second; both must be
     * numeric.
     */
    public String getDGBulkUpdate() {
        final String globalCategoryId = request.getParameter("catalogId");
        final String categoryTypeId = request.getParameter("catalogTypeId");
        final ApproverGroupService groupService = new ApproverGroupService();
        final List<String> datagovernacelist = ApproverGroupService.getDataGovernanceFields(Integer.parseInt(categoryTypeId), Integer.parseInt(globalCategoryId));
        final JSONArray dAtagovernancefields = ApproverGroupService.toJsonArray(datagovernacelist, false);
        request.setAttribute("responseText", dAtagovernancefields);
        return "responsepage";
    }

    /**
     * Applies the data governance values in "dataGovernance", a JSON array, to a set of objects of
     * one type. With isMasterChecked "true" the ids come from the steward service using the
     * category, the unchecked rows and the search criteria; otherwise they are parsed from
     * "objectIds". Any exception, including a missing isMasterChecked, sets "Data governance
     * update failed".
     */
    public String updateDataGovernance() {
        final String sessionResult = checkSessionAndUser();
        if (sessionResult != null) {
            return sessionResult;
        }
        try {
            String objectTypeId = request.getParameter("objectTypeId");
            String ismaterChecked = request.getParameter("isMasterChecked");
            String updateMode = request.getParameter("updateMode");
            HttpSession session = request.getSession(false);
            UserDetails adsUserDetails = (UserDetails) session.getAttribute("userDetails");
            NodeDataManager state = new NodeDataManager(adsUserDetails);
            List<Integer> selectedRows;
            if (ismaterChecked.equals("true")) {
                final String categoryId = request.getParameter("categoryId");
                final JSONObject unCheckedRows = new JSONObject(request.getParameter("unCheckedRows"));
                final JSONObject searchCriteria = new JSONObject(request.getParameter("searchCriteria"));
                final DataStewardService stewardService = new DataStewardService(state.userDetails);
                selectedRows = stewardService.getSelectedObjectIds(categoryId, objectTypeId, unCheckedRows, searchCriteria);
            } else {
                final String selectedRowsStr = request.getParameter("objectIds");
                // Each row is colon separated; the object id is the third part
                selectedRows = Arrays.asList(selectedRowsStr.split(",")).stream().map(eachRow -> {
                    final String[] catlogMapData = eachRow.split(":");
                    // Example: "a:b:17,c:d:23" gives [17, 23]; a row with fewer than three parts
                    // throws ArrayIndexOutOfBoundsException and ends in the failure message.
                    return Integer.parseInt(catlogMapData[2]);
                }).collect(Collectors.toList());
            }
            final String dataGovernanceFieldValues = request.getParameter("dataGovernance");
            final JSONArray dGData = new JSONArray(dataGovernanceFieldValues);
            final DataStewardService service = new DataStewardService(state.userDetails);
            final RequestStatus updateStatus = DataStewardService.updateDataGovernance(dGData, selectedRows, objectTypeId, updateMode);
            if (updateStatus.isRequestSuccess()) {
                // A successful update always reports "updated successfully"; on failure the
                // service's own message is shown.
                updateStatus.setStatusMessage("updated successfully");
            }
            request.setAttribute("responseText", updateStatus.getStatusMessage());

        } catch (Exception ex) {
            Logger.getLogger(BusinessGlossaryAction.class.getName()).log(Level.SEVERE, null, ex);
            request.setAttribute("responseText", "Data governance update failed");
        }
        return "responsepage";

    }

    /**
     * Writes every custom type and category from NodeDataManager as JSON and returns null. The
     * second setSerializationInclusion replaces the first, and since NON_EMPTY also drops nulls
     * the output omits both null and empty values.
     */
    @SneakyThrows
    public String getAllBGMCustomTypesCatgories() {
        NodeDataManager manager = new NodeDataManager();
        response.setContentType("application/json");
        PrintWriter out = response.getWriter();
        ObjectMapper mapper = new ObjectMapper();
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        mapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);
        out.print(mapper.writeValueAsString(manager.getAllCustomTypesCategories()));
        out.flush();
        return null;
    }

}
