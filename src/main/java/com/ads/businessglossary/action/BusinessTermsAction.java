/*
 * Serves the business-glossary term screens over HTTP. Most public methods follow the same path:
 * check the session, read request parameters and the session's userDetails, and hand off to the
 * term cache, the term DAO or a service. They then either set request attributes and return a view
 * name such as "responsepage" or "bgmtermsgrid", or write JSON, an image or a workbook straight to
 * the response and return null. Saves and updates take the posted term fields from the bound form
 * in model. An image upload is staged as the session attribute "completePath", which save and
 * update both use and then remove. A successful update runs in a fixed order: merge with the
 * stored term, write, audit, assign approver groups, notify workflow, then save key values.
 */
package com.ads.businessglossary.action;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.common.MastersBag;
import com.ads.api.beans.kv.KeyValue;
import com.ads.api.beans.wfm.WorkflowNode;
import com.ads.businessglossary.form.BusinessTermForm;
import com.ads.businessglossary.vo.BusinessTerm;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.dao.CommonDao;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.DatabaseUtilDAO;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;
import com.brivonix.util.SaferFile;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.poi.ss.usermodel.Workbook;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.json.JSONArray;
import org.json.JSONObject;
import org.owasp.encoder.Encode;
import org.owasp.esapi.ESAPI;

import unnamed.ApproverGroupService;
import unnamed.EnvironmentLister;
import unnamed.SdiClassificationLoader;
import unnamed.AssociationService2;
import unnamed.BusinessTermDao;
import unnamed.BGMCategoryService;
import unnamed.BusinessPolicyService;
import unnamed.BusinessRuleService;
import unnamed.BusinessTermCache;
import unnamed.KeyValueSaver;
import unnamed.WorkflowNotifier;
import unnamed.AuditLogger;

public class BusinessTermsAction extends ErwinAction<BusinessTermForm> {

    /**
     * Shared by all instances; the only places that log through it are the image-copy failure in
     * updateBusinessTermDefinition and the write failure in downloadMindmap.
     */
    final static Logger logger = Logger.getLogger(BusinessTermsAction.class.getName());

    /**
     * Returns "login" when there is no existing session or the session has no "userDetails"
     * attribute. In both cases it first puts the default-language "please login again" text into
     * the "passwordwrong" request attribute. It returns null when both the session and userDetails
     * are present. Any exception thrown during the check also yields "login", but without setting
     * the message attribute.
     */
    @Override
    public String checkSessionAndUser() {

        String returnString = null;
        // getSession(false) returns null rather than creating a session, so this check never
        // starts a new session for an anonymous request.
        HttpSession session = request.getSession(false);
        UserDetails userDetails;
        try {
            if (session == null) {
                request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, "com.ads.mm.stb.alert.plsloginagin"));
                returnString = "login";
            } else {
                userDetails = (UserDetails) session.getAttribute("userDetails");
                if (userDetails == null) {
                    request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, "com.ads.mm.stb.alert.plsloginagin"));
                    returnString = "login";
                }
            }
        } catch (Exception e) {
            returnString = "login";
        }
        return returnString;

    }

    /**
     * Creates a term from the bound form in a fixed order. It records the staged image name,
     * parses the category and saves through the cache, then stores the new id on the form. Next it
     * copies the image into that term's folder, computes the hierarchy path, saves key values and
     * assigns approver groups. The outcome is reported through "responseText". For example, if the
     * save returns id 42 and getHierarchyPath returns P, the text becomes "Business Term Added
     * Successfully:42:P".
     */
    public String saveBusinessTerm() {
        checkSessionAndUser();
        HttpSession session = request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        String categoryId = request.getParameter("categoryId");
        BGMCategoryService bgm = new BGMCategoryService(userDetails);
        BusinessTermCache businessTermCache = new BusinessTermCache();
        businessTermCache.userDetails = userDetails;
        String completePath = (String) session.getAttribute("completePath");
        String dgGroupIds = request.getParameter("dataGovernance");
        // The dataGovernance parameter must be JSON array text. It is parsed before anything is
        // saved, so a missing or malformed value makes the constructor throw while no term has
        // been written yet.
        JSONArray jsondgGroupIds = new JSONArray(dgGroupIds);
        String imageFilename = null;
        // Only the file name of the staged upload goes onto the term; the full path stays in the
        // session and is needed again for the copy below.
        if (completePath != null) {
            SaferFile imageFile = new SaferFile(completePath);

            imageFilename = imageFile.getName();
            model.setTermImage(imageFilename);
        }
        // categoryId is parsed with Integer.parseInt, so a missing or non-numeric value throws
        // NumberFormatException before the save.
        model.setCatalogId(Integer.parseInt(categoryId));
        String documentsPath = ApplicationUtil.getDocumentsBasePath();
        String fileSeparator = ApplicationUtil.AMM_FILE_SEPERATOR;
        BusinessTerm businessTerm = BusinessTermCache.toBusinessTerm(model);
        // On success, getUserObject holds the new term id as an Integer; the cast on the next line
        // and the folder path below both depend on that.
        RequestStatus requestStatus = businessTermCache.saveBusinessTerm(businessTerm);
        if (requestStatus.isRequestSuccess()) {
            // Putting the new id on the form lets the key-value save and approver assignment below
            // use model.getBusinessTermId().
            model.setBusinessTermId((Integer) requestStatus.getUserObject());
        }

        if (completePath != null && requestStatus.isRequestSuccess()) {
            String destinationFile = documentsPath + fileSeparator + "Business_Glossary" + fileSeparator
                    + "Terms" + fileSeparator + requestStatus.getUserObject()
                    + fileSeparator + "BG_Images" + fileSeparator + imageFilename;

            try {
                FileUtils.copyFile(new SaferFile(completePath), new SaferFile(destinationFile));
            } catch (IOException e) {
            }
        }

        // The hierarchy path is looked up only after a successful save because it needs the new
        // id; on failure termName stays null and is never used.
        String termName = requestStatus.isRequestSuccess() ? BusinessTermCache.getHierarchyPath(requestStatus.getUserObject().toString()) : null;
        if (requestStatus.isRequestSuccess()) {
            // Key values are saved only when the posted JSON is neither empty nor "[]". The
            // saver's status replaces requestStatus, so a key-value failure skips the approver
            // step and reports "Business Term Addition Failed" even though the term row exists.
            String def_keyvalues = model.getKeyValuesJSON();
            if (!StringUtils.isEmpty(def_keyvalues) && !"[]".equals(def_keyvalues)) {
                KeyValueSaver definitionSaver = new KeyValueSaver(userDetails);
                requestStatus = definitionSaver.saveKeyValues(model.getBusinessTermId() + "", AMMObjectTypes.BGM_TERM_ID, def_keyvalues, userDetails.getUserId());
            }
        }
        if (requestStatus.isRequestSuccess()) {
            // Approver groups are assigned for a one-element id list under the term object type,
            // using the governance group ids parsed at the start.
            List<Integer> idsList = new ArrayList<Integer>();
            idsList.add(model.getBusinessTermId());
            ApproverGroupService approverGroup = new ApproverGroupService();
            RequestStatus status = approverGroup.assignApproverGroups(idsList, Integer.parseInt(AMMObjectTypes.BGM_TERM_ID), jsondgGroupIds);
            if (status.isRequestSuccess()) {
                String responsevalue = "Business Term Added Successfully:" + model.getBusinessTermId() + ":" + termName;
                request.setAttribute("responseText", responsevalue);
            } else {
                request.setAttribute("responseText", "Failed To  Assign Users");
            }
        } else {
            request.setAttribute("responseText", "Business Term Addition Failed");
        }
        // The staged path is removed in every outcome, so a later save or update in the same
        // session does not pick up this image again.
        session.removeAttribute("completePath");

        return "responsepage";
    }

    @SneakyThrows
    public String viewBusinessTerm() {
        checkSessionAndUser();
        request.setAttribute("SDIenabled", request.getParameter("sdiStatus"));

        HttpSession session = request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        String businessTermId = request.getParameter("businessTermId");
        String enableStatus = request.getParameter("bgmTermsIDS");
        BGMCategoryService bgm = new BGMCategoryService(userDetails);
        JSONObject enableStatusJson = new JSONObject(enableStatus);
        BusinessTermCache termCache = new BusinessTermCache();
        termCache.userDetails = userDetails;
        // The enable-status map's keys and values are cast to String below, so a map entry of
        // another type would raise ClassCastException.
        Map enableStatusMap = BusinessTermCache.getEnableStatusMap(enableStatusJson);
        BusinessTerm bt = termCache.getBusinessTerm(Integer.parseInt(businessTermId));
        Iterator iter = enableStatusMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            // Only four keys are recognised and any others are ignored. The value is compared
            // case-insensitively with "true", so "TRUE" enables the type and any other text,
            // including "yes", disables it.
            if (((String) entry.getKey()).equals("BGM_DATA_CLASSIFICATION_TYPE")) {
                bt.setIsDataClassificationTypeEnabled(((String) entry.getValue()).equalsIgnoreCase("true") ? true : false);
            } else if (((String) entry.getKey()).equals("BGM_DATA_COLLECTION_TYPE")) {
                bt.setIsDataCollectionTypeEnabled(((String) entry.getValue()).equalsIgnoreCase("true") ? true : false);
            } else if (((String) entry.getKey()).equals("BGM_DATA_OBJECT_TYPE")) {
                bt.setIsDataObjectTypeEnabled(((String) entry.getValue()).equalsIgnoreCase("true") ? true : false);
            } else if (((String) entry.getKey()).equals("BGM_MEANING_CATEGORY_TYPE")) {
                bt.setIsMeaningCategoryTypeEnabled(((String) entry.getValue()).equalsIgnoreCase("true") ? true : false);
            }
        }

        ObjectMapper om = new ObjectMapper();
        // With FAIL_ON_EMPTY_BEANS turned off, nested beans that expose no properties serialize as
        // {} instead of making writeValueAsString throw.
        om.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
        String jsonString = null;
        jsonString = om.writeValueAsString(bt);
        AuditHistory auditHst = bt.getAuditHistory();
        JSONObject term = new JSONObject(jsonString);
        // The Jackson output is reparsed with org.json so the audit dates can be replaced in place
        // before the text is sent.
        JSONObject jsonAudit = term.getJSONObject("auditHistory");
        CommonDao dao = new CommonDao();
        jsonAudit.put("createdDate", CommonDao.getFormatedDateSS(auditHst.getCreatedDate().toString()));
        jsonAudit.put("lastModifiedDate", CommonDao.getFormatedDateSS(auditHst.getLastModifiedDate().toString()));
        // auditHistory is put back as a JSON string rather than a nested object, so clients
        // receive it encoded inside a string value and must parse it a second time.
        term.put("auditHistory", jsonAudit.toString());
        response.getWriter().write(term.toString());
        return null;
    }

    /**
     * Builds one category's page of terms for the grid view. Options always request key values,
     * with compact view taken from the request. The method also puts the key list for that
     * category and the posted row count into request attributes.
     */
    public String loadBusinessTermsGrid() {
        checkSessionAndUser();
        request.setAttribute("SDIenabled", request.getParameter("sdiStatus"));
        JSONObject loadOptions = new JSONObject();
        loadOptions.put("loadKeyValues", true);
        loadOptions.put("compactview", Boolean.valueOf(request.getParameter("compactview")));
        String searchCriteria = request.getParameter("searchCriteria");
        JSONObject criteriaObj = null;
        if (searchCriteria != null) {
            criteriaObj = new JSONObject(searchCriteria);
        } else {
            criteriaObj = new JSONObject();
        }

        HttpSession session = request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        BusinessTermCache termCache = new BusinessTermCache(userDetails);

        String pageSizeStr = request.getParameter("pageSize");
        String rowCountStr = request.getParameter("rowCount");
        // A missing or empty pageSize or rowCount becomes 0. Unlike loadAllBusinessTermsGrid,
        // there is no fallback to 50 here, so 0 is passed straight to getBusinessTerms.
        int pageSize = !Objects.isNull(pageSizeStr) && !pageSizeStr.isEmpty() ? ApplicationUtil.parseInt(pageSizeStr) : 0;
        long rowCount = !Objects.isNull(rowCountStr) && !rowCountStr.isEmpty() ? Long.parseLong(rowCountStr) : 0;

        BusinessTermForm btermform = new BusinessTermForm();
        BGMCategoryService bgm = new BGMCategoryService(userDetails);
        String categoryId = request.getParameter("categoryId");

        // categoryId is required; Integer.parseInt throws NumberFormatException when it is missing
        // or "undefined", unlike the grid method that maps "undefined" to -1.
        btermform.setCatalogId(Integer.parseInt(categoryId));
        List<BusinessTerm> termsList = new ArrayList<BusinessTerm>();
        List<BusinessTerm> businessTermsList = new ArrayList<BusinessTerm>();
        // The first two arguments are null and false. Paging values go in both as arguments and
        // through the form's catalog id; the criteria come from the optional searchCriteria JSON,
        // or an empty object when it is absent.
        termsList = termCache.getBusinessTerms(null, false, pageSize, rowCount, btermform, criteriaObj, loadOptions);
        // Key columns for the grid come from the category's keys, scoped with "Category".
        JSONArray keyValues = termCache.toKeysArray(BusinessTermCache.getKeys(categoryId, "Category"));
        request.setAttribute("parentCategoryId", request.getParameter("parentCategoryId"));
        request.setAttribute("businessTermsList", termsList);
        request.setAttribute("keysList", keyValues);
        // rowCount is echoed back exactly as received, not recomputed from the returned list.
        request.setAttribute("rowCount", rowCount);
        return "bgmtermsgrid";
    }

    /**
     * Builds a page of terms across categories, filtered by an optional saved view id, a starting
     * letter and a data-governance group, and always loads workflow status. The grid is given
     * parentCategoryId "-1" and key columns chosen by the selected letter.
     */
    public String loadAllBusinessTermsGrid() {
        checkSessionAndUser();
        request.setAttribute("SDIenabled", request.getParameter("sdiStatus"));
        JSONObject loadOptions = new JSONObject();
        HttpSession session = request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        BusinessTermCache termCache = new BusinessTermCache(userDetails);

        BGMCategoryService bgm = new BGMCategoryService(userDetails);
        String dgGroupId = request.getParameter("dgGroupId");
        String searchCriteria = request.getParameter("searchCriteria");

        Integer viewId = null;

        // viewId stays null when the parameter is absent or empty, and getBusinessTermsByView
        // receives that null.
        if (request.getParameter("viewId") != null && !request.getParameter("viewId").isEmpty()) {
            viewId = Integer.parseInt(request.getParameter("viewId"));
        }

        String SelectedLetter = request.getParameter("SelectedLetter");

        String pageSizeStr = request.getParameter("pageSize");
        String rowCountStr = request.getParameter("rowCount");
        int pageSize = !Objects.isNull(pageSizeStr) && !pageSizeStr.isEmpty() ? ApplicationUtil.parseInt(pageSizeStr) : 0;

        // a missing page size falls back to 50
        pageSize = pageSize == 0 ? 50 : pageSize;

        long rowCount = !Objects.isNull(rowCountStr) && !rowCountStr.isEmpty() ? Long.parseLong(rowCountStr) : 0;

        JSONObject criteriaObj = null;
        if (searchCriteria != null) {
            criteriaObj = new JSONObject(searchCriteria);
        } else {
            criteriaObj = new JSONObject();
        }

          // Paging and filter values are folded into the criteria, overwriting any same-named keys
          // the client posted. org.json's put with a null value removes the key, so a missing
          // SelectedLetter or dgGroupId also clears any value the posted criteria carried.
          criteriaObj.put("pageSize", pageSize);
          criteriaObj.put("rowCount", rowCount);
          criteriaObj.put("SelectedLetter", SelectedLetter);
          criteriaObj.put("dgGroupId", dgGroupId);
        // loadKeyValues defaults to true when the parameter is absent. When it is present,
        // Boolean.valueOf turns any text other than case-insensitive "true" into false.
        if (request.getParameter("loadKeyValues") == null) {
            loadOptions.put("loadKeyValues", true);
        } else {
            loadOptions.put("loadKeyValues", Boolean.valueOf(request.getParameter("loadKeyValues")));
        }
        loadOptions.put("loadWorkflowStatus", true);

        loadOptions.put("compactview", Boolean.valueOf(request.getParameter("compactview")));

        List<BusinessTerm> businessTermsList = new ArrayList<BusinessTerm>();
        List<BusinessTerm> termsList = new ArrayList<BusinessTerm>();
        termsList = termCache.getBusinessTermsByView(null, false, viewId, pageSize, rowCount, criteriaObj, loadOptions);
        // optString returns "" when SelectedLetter was removed above, so getKeysByLetter receives
        // an empty string rather than null.
        JSONArray keyValues = termCache.toKeysArray(BusinessTermCache.getKeysByLetter(criteriaObj.optString("SelectedLetter")));
        // The parent category is fixed to "-1" for this cross-category grid instead of being taken
        // from the request.
        request.setAttribute("parentCategoryId", "-1");
        request.setAttribute("businessTermsList", termsList);
        request.setAttribute("keysList", keyValues);
        request.setAttribute("rowCount", rowCount);
        return "bgmtermsgrid";
    }

    /**
     * Writes the cache's full term listing text as is; the try-with-resources block closes the
     * writer once the text has been printed.
     */
    @SneakyThrows
    public String getAllBusinessTerms() {
        checkSessionAndUser();
        BusinessTermCache bgm = new BusinessTermCache();
        String businessTerms = BusinessTermCache.getAllBusinessTerms();
        try (PrintWriter pw = response.getWriter()) {
            pw.print(businessTerms);
        }
        return null;
    }

    /**
     * Lists terms for one category through the category service rather than the paged cache query.
     * A categoryId of "undefined", matched case-insensitively, is turned into "-1" before parsing,
     * and key columns are scoped with "BusinessTerm". A missing categoryId still throws
     * NumberFormatException.
     */
    public String loadBusinessTermsGridOnCategoryId() {
        checkSessionAndUser();
        String categoryId = request.getParameter("categoryId");
        String parentCategoryId = request.getParameter("parentCategoryId");
        BGMCategoryService bgm = new BGMCategoryService();
        BusinessTermCache termCache = new BusinessTermCache();
        BusinessTermForm btermform = new BusinessTermForm();
        if ("undefined".equalsIgnoreCase(categoryId)) {
            categoryId = "-1";
        }
        btermform.setCatalogId(Integer.parseInt(categoryId));
        List<BusinessTerm> businessTermsList = BGMCategoryService.getBusinessTerms(btermform);
        JSONArray keyValues = termCache.toKeysArray(BusinessTermCache.getKeys(categoryId, "BusinessTerm"));
        request.setAttribute("parentCategoryId", parentCategoryId);
        request.setAttribute("businessTermsList", businessTermsList);
        request.setAttribute("keysList", keyValues);
        return "bgmtermsgrid";
    }

    /**
     * Prepares the new/edit term form. It exposes five master lists keyed by ID, the enable-status
     * map, stewards and SDI classifications as request attributes, and picks a field-validation
     * JSON by form mode. In edit mode it also loads the stored term as "businessTermForm". The
     * view name is the same in both modes.
     */
    @SneakyThrows
    public String viewBusinessTermDefinition() {
        checkSessionAndUser();
        String formMode = request.getParameter("formMode");
        String categoryId = request.getParameter("categoryId");
        String businessTermId = request.getParameter("businessTermId");
        HttpSession session = request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        BGMCategoryService bgm = new BGMCategoryService(userDetails);
        BusinessTermCache termCache = new BusinessTermCache();
        String enableStatus = request.getParameter("bgmTermsIDS");

        request.setAttribute("SDIenabled", request.getParameter("sdiStatus"));
        // bgmTermsIDS must be JSON object text; a missing parameter or malformed JSON throws here,
        // before any attribute is set.
        JSONObject enableStatusJson = new JSONObject(enableStatus);
        // Each master map is fetched with "ID" as its key column.
        LinkedHashMap bGMTermClassificationTypesMap = MastersBag.getTypeDetails(MastersBag.MasterTypes.BGM_TERM_CLASSIFICATION_TYPES, "ID");
        LinkedHashMap bGMTermDataCollectionTypesMap = MastersBag.getTypeDetails(MastersBag.MasterTypes.BGM_TERM_DATA_COLLECTION_TYPES, "ID");
        LinkedHashMap mMTermMeaningCategoryTypesMap = MastersBag.getTypeDetails(MastersBag.MasterTypes.BGM_TERM_MEANING_CATEGORY_TYPES, "ID");
        LinkedHashMap bGMTermObjectTypesMap = MastersBag.getTypeDetails(MastersBag.MasterTypes.BGM_TERM_OBJECT_TYPES, "ID");
        LinkedHashMap bGMTermStatusTypesMap = MastersBag.getTypeDetails(MastersBag.MasterTypes.BGM_TERM_STATUS, "ID");
        Map enableStatusMap = BusinessTermCache.getEnableStatusMap(enableStatusJson);

        request.setAttribute("bgmTermClassificationTypeshm", bGMTermClassificationTypesMap);
        request.setAttribute("bgmTermDataCollectionTypeshm", bGMTermDataCollectionTypesMap);
        request.setAttribute("bgmTermMeaningCategoryTypeshm", mMTermMeaningCategoryTypesMap);
        request.setAttribute("bgmTermObjectTypeshm", bGMTermObjectTypesMap);
        request.setAttribute("bgmTermStatushm", bGMTermStatusTypesMap);
        request.setAttribute("bgmTermEnableStatusmap", enableStatusMap);

        ApproverGroupService approverGroupService = new ApproverGroupService();
        HashMap steward = ApproverGroupService.getStewards();
        request.setAttribute("stewardListhm", steward);

        SdiClassificationLoader sdi = new SdiClassificationLoader();
        Map sdiClassificationMap = sdi.getSdiClassifications();
        String validation = null;
        // formMode is compared with equalsIgnoreCase, so "NEW" also selects the new-term branch
        // and any other value selects edit. A missing formMode throws NullPointerException here.
        if (formMode.equalsIgnoreCase("new")) {
            request.setAttribute("formMode", formMode);
            request.setAttribute("parentCategoryId", request.getParameter("categoryId"));
            // Validation for a new term covers 13 fields, each with uiType, mandatory, fieldType,
            // order and fieldLength. Only businessTermName is mandatory, with length 100.
            // Definition, description and notes allow 4000, and the rest allow 500. The steward
            // and the three SDI fields appear only in this mode.
            validation
                    = "{"
                    + "   \"businessTermName\": {"
                    + "     \"regularExpression\": \"\","
                    + "     \"defaultValue\": \"\","
                    + "     \"uiType\": \"TEXTBOX\","
                    + "     \"systemBased\": true,"
                    + "     \"mandatory\": true,"
                    + "     \"fieldType\": \"string\","
                    + "     \"processingOrder\": 1,"
                    + "     \"order\": 1,"
                    + "     \"fieldLength\": 100"
                    + "   },"
                    + "   \"dataClassificationType\": {"
                    + "     \"regularExpression\": \"\","
                    + "     \"defaultValue\": \"\","
                    + "     \"uiType\": \"COMBOBOX\","
                    + "     \"systemBased\": true,"
                    + "     \"mandatory\": false,"
                    + "     \"fieldType\": \"string\","
                    + "     \"processingOrder\": 2,"
                    + "     \"order\": 2,"
                    + "     \"fieldLength\": 500"
                    + "   },"
                    + "   \"definition\": {"
                    + "     \"regularExpression\": \"\","
                    + "     \"defaultValue\": \"\","
                    + "     \"uiType\": \"TEXTBOX\","
                    + "     \"systemBased\": true,"
                    + "     \"mandatory\": false,"
                    + "     \"fieldType\": \"string\","
                    + "     \"processingOrder\": 3,"
                    + "     \"order\": 3,"
                    + "     \"fieldLength\": 4000"
                    + "   },"
                    + "   \"description\": {"
                    + "     \"regularExpression\": \"\","
                    + "     \"defaultValue\": \"\","
                    + "     \"uiType\": \"TEXTBOX\","
                    + "     \"systemBased\": true,"
                    + "     \"mandatory\": false,"
                    + "     \"fieldType\": \"string\","
                    + "     \"processingOrder\": 4,"
                    + "     \"order\": 4,"
                    + "     \"fieldLength\": 4000"
                    + "   },"
                    + "   \"notes\": {"
                    + "     \"regularExpression\": \"\","
                    + "     \"defaultValue\": \"\","
                    + "     \"uiType\": \"TEXTBOX\","
                    + "     \"systemBased\": true,"
                    + "     \"mandatory\": false,"
                    + "     \"fieldType\": \"string\","
                    + "     \"processingOrder\": 5,"
                    + "     \"order\": 5,"
                    + "     \"fieldLength\": 4000"
                    + "   },"
                    + "   \"acronym\": {"
                    + "     \"regularExpression\": \"\","
                    + "     \"defaultValue\": \"\","
                    + "     \"uiType\": \"BOOLEAN\","
                    + "     \"systemBased\": true,"
                    + "     \"mandatory\": false,"
                    + "     \"fieldType\": \"string\","
                    + "     \"processingOrder\": 6,"
                    + "     \"order\": 6,"
                    + "     \"fieldLength\": 500"
                    + "   },"
                    + "   \"dataStewardName\": {"
                    + "     \"regularExpression\": \"\","
                    + "     \"defaultValue\": \"\","
                    + "     \"uiType\": \"COMBOBOX\","
                    + "     \"systemBased\": true,"
                    + "     \"mandatory\": false,"
                    + "     \"fieldType\": \"string\","
                    + "     \"processingOrder\": 7,"
                    + "     \"order\": 7,"
                    + "     \"fieldLength\": 500"
                    + "   },"
                    + "   \"dataObjectType\": {"
                    + "     \"regularExpression\": \"\","
                    + "     \"defaultValue\": \"\","
                    + "     \"uiType\": \"COMBOBOX\","
                    + "     \"systemBased\": true,"
                    + "     \"mandatory\": false,"
                    + "     \"fieldType\": \"string\","
                    + "     \"processingOrder\": 8,"
                    + "     \"order\": 8,"
                    + "     \"fieldLength\": 500"
                    + "   },"
                    + "   \"dataCollectionType\": {"
                    + "     \"regularExpression\": \"\","
                    + "     \"defaultValue\": \"\","
                    + "     \"uiType\": \"COMBOBOX\","
                    + "     \"systemBased\": true,"
                    + "     \"mandatory\": false,"
                    + "     \"fieldType\": \"string\","
                    + "     \"processingOrder\": 9,"
                    + "     \"order\": 9,"
                    + "     \"fieldLength\": 500"
                    + "   },"
                    + "   \"meaningCategoryType\": {"
                    + "     \"regularExpression\": \"\","
                    + "     \"defaultValue\": \"\","
                    + "     \"uiType\": \"COMBOBOX\","
                    + "     \"systemBased\": true,"
                    + "     \"mandatory\": false,"
                    + "     \"fieldType\": \"string\","
                    + "     \"processingOrder\": 10,"
                    + "     \"order\": 10,"
                    + "     \"fieldLength\": 500"
                    + "   },"
                    + "   \"sdiFlag\": {"
                    + "     \"regularExpression\": \"\","
                    + "     \"defaultValue\": \"\","
                    + "     \"uiType\": \"BOOLEAN\","
                    + "     \"systemBased\": true,"
                    + "     \"mandatory\": false,"
                    + "     \"fieldType\": \"string\","
                    + "     \"processingOrder\": 6,"
                    + "     \"order\": 6,"
                    + "     \"fieldLength\": 500"
                    + "   },"
                    + "  \"sdiClass\": {"
                    + "     \"regularExpression\": \"\","
                    + "     \"defaultValue\": \"\","
                    + "     \"uiType\": \"COMBOBOX\","
                    + "     \"systemBased\": true,"
                    + "     \"mandatory\": false,"
                    + "     \"fieldType\": \"string\","
                    + "     \"processingOrder\": 12,"
                    + "     \"order\": 12,"
                    + "     \"fieldLength\": 500"
                    + "   }, \"sdiDescription\": {"
                    + "     \"regularExpression\": \"\","
                    + "     \"defaultValue\": \"\","
                    + "     \"uiType\": \"TEXTBOX\","
                    + "     \"systemBased\": true,"
                    + "     \"mandatory\": false,"
                    + "     \"fieldType\": \"string\","
                    + "     \"processingOrder\": 13,"
                    + "     \"order\": 13,"
                    + "     \"fieldLength\": 500"
                    + "   }"
                    + " }";
            checkSessionAndUser();

        } else {
            request.setAttribute("formMode", formMode);
            // Validation for editing has nine fields. It leaves out dataStewardName, sdiFlag,
            // sdiClass and sdiDescription, so the object, collection and meaning type fields shift
            // to orders 7, 8 and 9. The lengths and mandatory flags match the new-term set.
            validation
                    = "{"
                    +
                    "   \"businessTermName\": {"
                    + "     \"regularExpression\": \"\","
                    + "     \"defaultValue\": \"\","
                    + "     \"uiType\": \"TEXTBOX\","
                    + "     \"systemBased\": true,"
                    + "     \"mandatory\": true,"
                    + "     \"fieldType\": \"string\","
                    + "     \"processingOrder\": 1,"
                    + "     \"order\": 1,"
                    + "     \"fieldLength\": 100"
                    + "   },"
                    + "   \"dataClassificationType\": {"
                    + "     \"regularExpression\": \"\","
                    + "     \"defaultValue\": \"\","
                    + "     \"uiType\": \"COMBOBOX\","
                    + "     \"systemBased\": true,"
                    + "     \"mandatory\": false,"
                    + "     \"fieldType\": \"string\","
                    + "     \"processingOrder\": 2,"
                    + "     \"order\": 2,"
                    + "     \"fieldLength\": 500"
                    + "   },"
                    + "   \"definition\": {"
                    + "     \"regularExpression\": \"\","
                    + "     \"defaultValue\": \"\","
                    + "     \"uiType\": \"TEXTBOX\","
                    + "     \"systemBased\": true,"
                    + "     \"mandatory\": false,"
                    + "     \"fieldType\": \"string\","
                    + "     \"processingOrder\": 3,"
                    + "     \"order\": 3,"
                    + "     \"fieldLength\": 4000"
                    + "   },"
                    + "   \"description\": {"
                    + "     \"regularExpression\": \"\","
                    + "     \"defaultValue\": \"\","
                    + "     \"uiType\": \"TEXTBOX\","
                    + "     \"systemBased\": true,"
                    + "     \"mandatory\": false,"
                    + "     \"fieldType\": \"string\","
                    + "     \"processingOrder\": 4,"
                    + "     \"order\": 4,"
                    + "     \"fieldLength\": 4000"
                    + "   },"
                    + "   \"notes\": {"
                    + "     \"regularExpression\": \"\","
                    + "     \"defaultValue\": \"\","
                    + "     \"uiType\": \"TEXTBOX\","
                    + "     \"systemBased\": true,"
                    + "     \"mandatory\": false,"
                    + "     \"fieldType\": \"string\","
                    + "     \"processingOrder\": 5,"
                    + "     \"order\": 5,"
                    + "     \"fieldLength\": 4000"
                    + "   },"
                    + "   \"acronym\": {"
                    + "     \"regularExpression\": \"\","
                    + "     \"defaultValue\": \"\","
                    + "     \"uiType\": \"BOOLEAN\","
                    + "     \"systemBased\": true,"
                    + "     \"mandatory\": false,"
                    + "     \"fieldType\": \"string\","
                    + "     \"processingOrder\": 6,"
                    + "     \"order\": 6,"
                    + "     \"fieldLength\": 500"
                    + "   },"
                    + "   \"dataObjectType\": {"
                    + "     \"regularExpression\": \"\","
                    + "     \"defaultValue\": \"\","
                    + "     \"uiType\": \"COMBOBOX\","
                    + "     \"systemBased\": true,"
                    + "     \"mandatory\": false,"
                    + "     \"fieldType\": \"string\","
                    + "     \"processingOrder\": 7,"
                    + "     \"order\": 7,"
                    + "     \"fieldLength\": 500"
                    + "   },"
                    + "   \"dataCollectionType\": {"
                    + "     \"regularExpression\": \"\","
                    + "     \"defaultValue\": \"\","
                    + "     \"uiType\": \"COMBOBOX\","
                    + "     \"systemBased\": true,"
                    + "     \"mandatory\": false,"
                    + "     \"fieldType\": \"string\","
                    + "     \"processingOrder\": 8,"
                    + "     \"order\": 8,"
                    + "     \"fieldLength\": 500"
                    + "   },"
                    + "   \"meaningCategoryType\": {"
                    + "     \"regularExpression\": \"\","
                    + "     \"defaultValue\": \"\","
                    + "     \"uiType\": \"COMBOBOX\","
                    + "     \"systemBased\": true,"
                    + "     \"mandatory\": false,"
                    + "     \"fieldType\": \"string\","
                    + "     \"processingOrder\": 9,"
                    + "     \"order\": 9,"
                    + "     \"fieldLength\": 500"
                    + "   }"
                    + "  }";

            // In edit mode the stored term is loaded from businessTermId for the form;
            // Integer.parseInt throws if that parameter is missing.
            termCache = new BusinessTermCache();
            BusinessTerm bt = termCache.getBusinessTerm(Integer.parseInt(businessTermId));
            request.setAttribute("businessTermForm", bt);
        }
        request.setAttribute("validation", validation);
        request.setAttribute("sdiClassificationMap", sdiClassificationMap);
        ObjectMapper om = new ObjectMapper();
        // The SDI map is also serialized to JSON text so page scripts can read the same
        // classifications that the "sdiClassificationMap" attribute exposes.
        String sdiClassificationJSON = om.writeValueAsString(sdiClassificationMap);
        request.setAttribute("sdiClassificationJSON", sdiClassificationJSON);
        return "bgnewbusinesstermform";
    }

    /**
     * Returns a JSON template for a blank term. The template is built by the cache from the enable
     * flags, the SDI status and the catalog. The id comes from the "catalogId" parameter, not
     * "categoryId", and a missing value throws NumberFormatException. The response is sent with
     * content type text/json.
     */
    @SneakyThrows
    public String newBusinessTerm() {
        checkSessionAndUser();
        BusinessTermCache termCache = new BusinessTermCache();
        String enableStatus = request.getParameter("bgmTermsIDS");
        String sdiStatus = request.getParameter("sdiStatus");
        int categoryId = Integer.parseInt(request.getParameter("catalogId"));
        JSONObject enableStatusJson = new JSONObject(enableStatus);
        JSONObject newBusinessTerm = termCache.getNewBusinessTerm(enableStatusJson, sdiStatus, categoryId);
        response.setContentType("text/json");
        response.getWriter().write(newBusinessTerm.toString());
        return null;
    }

    /**
     * Returns one term's details as text/json. The enable-status map is widened with an
     * "SDISTATUS" entry taken from the sdiStatus parameter before it goes to the cache together
     * with formMode.
     */
    @SneakyThrows
    public String viewBusinessTermDetails() {
        checkSessionAndUser();
        String formMode = request.getParameter("formMode");
        String businessTermId = request.getParameter("businessTermId");
        BusinessTermCache termCache = new BusinessTermCache();
        String enableStatus = request.getParameter("bgmTermsIDS");
        JSONObject enableStatusJson = new JSONObject(enableStatus);
        Map enableStatusMap = BusinessTermCache.getEnableStatusMap(enableStatusJson);
        enableStatusMap.put("SDISTATUS", request.getParameter("sdiStatus"));
        JSONObject viewDetails = termCache.getBusinessTermDetails(Integer.parseInt(businessTermId), enableStatusMap, formMode);
        response.setContentType("text/json");
        response.getWriter().write(viewDetails.toString());
        return null;
    }

    /**
     * Updates an existing term from the bound form. It first replaces the term's image folder when
     * an upload is staged. It then copies the form into a fresh BusinessTerm and fills disabled or
     * missing values from the stored term before writing. A successful write is audited and
     * followed by approver reassignment, an optional workflow notification and a key-value save.
     * "responseText" is set to "success" or "failure,<message>".
     */
    @SneakyThrows
    public String updateBusinessTermDefinition() {
        checkSessionAndUser();
        BusinessTerm bt = new BusinessTerm();
        BusinessTermCache termCache = new BusinessTermCache();
        HttpSession session = request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        termCache.userDetails = userDetails;
        String businessTermId = request.getParameter("businessTermId");
        BGMCategoryService bgm = new BGMCategoryService(userDetails);
        // Category and term id are read through ApplicationUtil.parseInt here, while the approver
        // list below uses Integer.parseInt on the same businessTermId.
        model.setCatalogId(ApplicationUtil.parseInt(request.getParameter("categoryId")));
        model.setBusinessTermId(ApplicationUtil.parseInt(businessTermId));
        String documentsPath = ApplicationUtil.getDocumentsBasePath();
        String fileSeparator = ApplicationUtil.AMM_FILE_SEPERATOR;
        String completePath = (String) session.getAttribute("completePath");
        String enableStatus = request.getParameter("bgmTermsIDS");
        JSONObject enableStatusJson = new JSONObject(enableStatus);
        String dgGroupIds = request.getParameter("dataGovernance");
        // As in saveBusinessTerm, the governance ids are parsed before any file or database
        // change, so bad JSON stops the request early.
        JSONArray jsondgGroupIds = new JSONArray(dgGroupIds);
        List<Integer> idsList = new ArrayList<Integer>();
        idsList.add(Integer.parseInt(businessTermId));
        ApproverGroupService approverGroup = new ApproverGroupService();
        RequestStatus status = null;
        // The flag starts true so an update with no staged upload counts as a successful image
        // step.
        boolean imageCopied = true;
        if (completePath != null) {
            SaferFile imageFile = new SaferFile(completePath);
            String imageFilename = imageFile.getName();
            // The folder path is built from the raw businessTermId parameter, e.g.
            // base/Business_Glossary/Terms/42/BG_Images/ for id 42.
            String filePath = documentsPath + fileSeparator + "Business_Glossary" + fileSeparator
                    + "Terms" + fileSeparator + request.getParameter("businessTermId")
                    + fileSeparator + "BG_Images" + fileSeparator;
            String destinationFile = filePath + imageFilename;

            try {
                SaferFile sourceFile = new SaferFile(completePath);
                SaferFile destFile = new SaferFile(destinationFile);
                SaferFile folder = new SaferFile(filePath);
                // The source bytes are read into memory before the folder is deleted. The copy
                // therefore does not depend on the source file still existing after the delete.
                byte[] image = FileUtils.readFileToByteArray(sourceFile);
                // Deleting the whole BG_Images folder drops any earlier image, so only the new
                // file remains. FileUtils.writeByteArrayToFile recreates the missing folders.
                if (folder.exists()) {
                    ApplicationUtil.deleteFolder(filePath);
                }
                FileUtils.writeByteArrayToFile(destFile, image);
                model.setTermImage(imageFilename);
            } catch (IOException e) {
                logger.log(Priority.ERROR, e.getMessage());
                imageCopied = false;
            }
        }
        // BeanUtils.copyProperties(dest, orig) copies every property with a matching name from the
        // form into the new BusinessTerm, so the form's field names must match the term's.
        BeanUtils.copyProperties(bt, model);
        BusinessTermCache enableStatusCache = new BusinessTermCache();
        enableStatusCache.userDetails = userDetails;
        // This is the same four-key flag mapping as viewBusinessTerm, written as a switch. Unknown
        // keys fall through without effect.
        Map enableStatusMap = BusinessTermCache.getEnableStatusMap(enableStatusJson);
        Iterator iter = enableStatusMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            switch ((String) entry.getKey()) {
                case "BGM_DATA_CLASSIFICATION_TYPE":
                    bt.setIsDataClassificationTypeEnabled(((String) entry.getValue()).equalsIgnoreCase("true") ? true : false);
                    break;
                case "BGM_DATA_COLLECTION_TYPE":
                    bt.setIsDataCollectionTypeEnabled(((String) entry.getValue()).equalsIgnoreCase("true") ? true : false);
                    break;
                case "BGM_DATA_OBJECT_TYPE":
                    bt.setIsDataObjectTypeEnabled(((String) entry.getValue()).equalsIgnoreCase("true") ? true : false);
                    break;
                case "BGM_MEANING_CATEGORY_TYPE":
                    bt.setIsMeaningCategoryTypeEnabled(((String) entry.getValue()).equalsIgnoreCase("true") ? true : false);
                    break;
            }
        }
        BusinessTerm definition = bt;
        BusinessTermDao dao = new BusinessTermDao();
        // The stored term supplies values the form does not carry or that a disabled type must
        // keep. The lookup uses the id already copied onto definition.
        BusinessTerm definition_db = termCache.getBusinessTerm(definition.getBusinessTermId());
        // An empty or missing image name keeps the stored image, so an update without an upload
        // does not clear the picture.
        if (definition.getTermImage() == null || definition.getTermImage().equalsIgnoreCase("")) {
            definition.setTermImage(definition_db.getTermImage());
        }
        String dataClassificationTypeId = null, dataCollectionTypeId = null, dataObjectTypeId = null, meaningCategoryTypeId = null, glossaryStatusId = null;
        // Each of the four type ids follows the same rule. An enabled type resolves the posted
        // name, and a disabled type resolves the stored name. For example, with classification
        // disabled and the stored type named "X", the id of "X" is used and the posted value is
        // ignored.
        if (definition.getIsDataClassificationTypeEnabled()) {
            dataClassificationTypeId = MastersBag.getId(MastersBag.MasterTypes.BGM_TERM_CLASSIFICATION_TYPES, definition.getDataClassificationType());
        } else {
            dataClassificationTypeId = MastersBag.getId(MastersBag.MasterTypes.BGM_TERM_CLASSIFICATION_TYPES, definition_db.getDataClassificationType());
        }
        if (definition.getIsDataCollectionTypeEnabled()) {
            dataCollectionTypeId = MastersBag.getId(MastersBag.MasterTypes.BGM_TERM_DATA_COLLECTION_TYPES, definition.getDataCollectionType());
        } else {
            dataCollectionTypeId = MastersBag.getId(MastersBag.MasterTypes.BGM_TERM_DATA_COLLECTION_TYPES, definition_db.getDataCollectionType());
        }
        if (definition.getIsDataObjectTypeEnabled()) {
            dataObjectTypeId = MastersBag.getId(MastersBag.MasterTypes.BGM_TERM_OBJECT_TYPES, definition.getDataObjectType());
        } else {
            dataObjectTypeId = MastersBag.getId(MastersBag.MasterTypes.BGM_TERM_OBJECT_TYPES, definition_db.getDataObjectType());
        }
        if (definition.getIsMeaningCategoryTypeEnabled()) {
            meaningCategoryTypeId = MastersBag.getId(MastersBag.MasterTypes.BGM_TERM_MEANING_CATEGORY_TYPES, definition.getMeaningCategoryType());
        } else {
            meaningCategoryTypeId = MastersBag.getId(MastersBag.MasterTypes.BGM_TERM_MEANING_CATEGORY_TYPES, definition_db.getMeaningCategoryType());
        }
        // Status has no enable flag and no fallback; it is always taken from the posted name.
        glossaryStatusId = MastersBag.getId(MastersBag.MasterTypes.BGM_TERM_STATUS, definition.getStatus());
        // All ten user-defined fields are copied from the stored term, so this update can never
        // change them.
        definition.setUserDefinedField_1(definition_db.getUserDefinedField_1());
        definition.setUserDefinedField_2(definition_db.getUserDefinedField_2());
        definition.setUserDefinedField_3(definition_db.getUserDefinedField_3());
        definition.setUserDefinedField_4(definition_db.getUserDefinedField_4());
        definition.setUserDefinedField_5(definition_db.getUserDefinedField_5());
        definition.setUserDefinedField_6(definition_db.getUserDefinedField_6());
        definition.setUserDefinedField_7(definition_db.getUserDefinedField_7());
        definition.setUserDefinedField_8(definition_db.getUserDefinedField_8());
        definition.setUserDefinedField_9(definition_db.getUserDefinedField_9());
        definition.setUserDefinedField_10(definition_db.getUserDefinedField_10());
        // A name that MastersBag.getId cannot resolve gives null, which is stored as id -1 instead
        // of failing in Integer.parseInt.
        definition.setDataCollectionTypeId(Integer.parseInt(dataCollectionTypeId == null ? "-1" : dataCollectionTypeId));
        definition.setDataClassificationTypeId(Integer.parseInt(dataClassificationTypeId == null ? "-1" : dataClassificationTypeId));
        definition.setDataObjectTypeId(Integer.parseInt(dataObjectTypeId == null ? "-1" : dataObjectTypeId));
        definition.setMeaningCategoryTypeId(Integer.parseInt(meaningCategoryTypeId == null ? "-1" : meaningCategoryTypeId));
        definition.setStatusId(Integer.parseInt(glossaryStatusId == null ? "-1" : glossaryStatusId));

        // A category id of zero or below keeps the stored category, so the term does not move when
        // the form posts no category.
        if (definition.getCatalogId() <= 0) {
            definition.setCatalogId(definition_db.getCatalogId());
        }

        // When SDI is enabled and a class id above 0 is set, the class name is looked up from that
        // id, so the saved name always matches the id.
        if (definition.isSDIenabled()) {
            if (definition.getSensitiveDataIndicator().getSdiClassId() > 0) {
                String sdiClassName = MastersBag.getName(MastersBag.MasterTypes.SDI_CLASSIFICATIONS, String.valueOf(definition.getSensitiveDataIndicator().getSdiClassId()));
                definition.getSensitiveDataIndicator().setSdiClassName(sdiClassName);
            }
        }

        RequestStatus requestStatus = BusinessTermDao.updateBusinessTerm(definition);
        String statusMsg="failure";
        // On success the update's user object is cast to int and used as the audited object id.
        // The audit text is the term's toString with every occurrence of the text "null" removed.
        if (requestStatus.isRequestSuccess()) {
            AuditLogger.logAudit(DatabaseUtil.AUDIT_UPDATE, definition.toString().replaceAll("null", ""),(int)requestStatus.getUserObject(), Integer.parseInt(AMMObjectTypes.BGM_TERM_ID), termCache.userDetails.getUserId());
        }

        if (requestStatus.isRequestSuccess()) {
            // Approver groups are reassigned only after a successful update. A "from" parameter of
            // "pendingObjects" skips the workflow notification; any other value, including a
            // missing one, sends an UPDATED notification.
            status = approverGroup.assignApproverGroups(idsList, Integer.parseInt(AMMObjectTypes.BGM_TERM_ID), jsondgGroupIds);
            if (!"pendingObjects".equalsIgnoreCase(request.getParameter("from"))) {
                WorkflowNotifier wfNotifier = new WorkflowNotifier();
                wfNotifier.notifyWorkflow(model.getBusinessTermId(), Integer.valueOf(AMMObjectTypes.BGM_TERM_ID), WorkflowNode.ActionPerformed.UPDATED, null, false);
            }
            // Key values are saved last, and their status replaces requestStatus. A key-value
            // failure therefore turns the response into "failure,<message>" even though the term
            // itself was updated.
            String def_keyvalues = model.getKeyValuesJSON();
            if (!StringUtils.isEmpty(def_keyvalues) && !"[]".equals(def_keyvalues)) {
                KeyValueSaver definitionSaver = new KeyValueSaver(userDetails);
                requestStatus = definitionSaver.saveKeyValues(bt.getBusinessTermId() + "", AMMObjectTypes.BGM_TERM_ID, def_keyvalues, userDetails.getUserId());
            }
        }
        // An image failure takes priority over the approver result. Otherwise the approver status
        // decides between "success" and "failure,<its message>". For example, a saved term whose
        // image copy threw gets "failure,Term image could not be saved".
        if (requestStatus.isRequestSuccess()) {
            if (!imageCopied) {
                statusMsg = "failure,Term image could not be saved";
                request.setAttribute("responseText", statusMsg);
            } else if (status.isRequestSuccess()) {
                statusMsg = "success";
                request.setAttribute("responseText", statusMsg);
            } else {
                statusMsg = "failure," +status.getStatusMessage();
                request.setAttribute("responseText", statusMsg);
            }
        } else {
            statusMsg = "failure," +requestStatus.getStatusMessage();
            request.setAttribute("responseText",statusMsg );
        }
        // As in save, the staged path is cleared whatever the outcome.
        session.removeAttribute("completePath");
        return "responsepage";
    }

    /**
     * Writes the full term-status master map, keyed by ID, as a JSON object, for example for a
     * status picker. The JSON comes from new JSONObject(map), which builds the object from the
     * map's entries.
     */
    @SneakyThrows
    public String viewBusinessTermStatus() {
        checkSessionAndUser();
        String bgmTermId = request.getParameter("businessTermId");
        LinkedHashMap bGMTermStatusTypesMap = MastersBag.getTypeDetails(MastersBag.MasterTypes.BGM_TERM_STATUS, "ID");
        JSONObject statusDetails = new JSONObject(bGMTermStatusTypesMap);
        response.getWriter().write(statusDetails.toString());
        return null;
    }

    /**
     * Changes only the status of a stored term. It reads the row through the DAO, sets the status
     * id resolved from "statusValue", and prepares and writes the term, then audits it as the
     * definition update does. A status name unknown to the master list gives null, and
     * Integer.parseInt then throws NumberFormatException. The response text is "SUCCESS" or
     * "FAILURE".
     */
    public String updateBusinessTermStatus() {
        checkSessionAndUser();
        HttpSession session = request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        model.setBusinessTermId(Integer.parseInt(request.getParameter("businessTermId")));
        model.setStatus(request.getParameter("statusValue"));
        BusinessTermCache termCache = new BusinessTermCache();
        termCache.userDetails = userDetails;
        BusinessTermForm statusForm = model;
        BusinessTermDao dao = new BusinessTermDao();
        // The id makes a round trip through string concatenation and Integer.parseInt before the
        // DAO reads the stored row.
        BusinessTerm assignTerm_dbData = dao.getBusinessTerm(Integer.parseInt(statusForm.getBusinessTermId() + ""));
        assignTerm_dbData.setStatusId(Integer.parseInt(MastersBag.getId(MastersBag.MasterTypes.BGM_TERM_STATUS, statusForm.getStatus())));
        // prepareForUpdate is applied to the stored row, which carries the new status id, so every
        // other stored value is written back unchanged.
        BusinessTerm preparedTerm = BusinessTermCache.prepareForUpdate(assignTerm_dbData);
        RequestStatus requestStatus = BusinessTermDao.updateBusinessTerm(preparedTerm);
        if (requestStatus.isRequestSuccess()) {
            AuditLogger.logAudit(DatabaseUtil.AUDIT_UPDATE, preparedTerm.toString().replaceAll("null", ""),(int)requestStatus.getUserObject(), Integer.parseInt(AMMObjectTypes.BGM_TERM_ID), termCache.userDetails.getUserId());
        }
        if (requestStatus.isRequestSuccess()) {
            request.setAttribute("responseText", "SUCCESS");
        } else {
            request.setAttribute("responseText", "FAILURE");
        }
        return "responsepage";
    }

    /**
     * Writes the data-steward master map, keyed by ID, as a JSON object in the same way as
     * viewBusinessTermStatus.
     */
    @SneakyThrows
    public String viewBusinessTermDataSteward() {
        checkSessionAndUser();
        String businessTermDataSteward = request.getParameter("businessTermId");
        LinkedHashMap businessTermDataSteward_Type = MastersBag.getTypeDetails(MastersBag.MasterTypes.DATA_STEWARDS, "ID");
        JSONObject statusDetails = new JSONObject(businessTermDataSteward_Type);
        response.getWriter().write(statusDetails.toString());
        return null;
    }

    /**
     * Changes only the data steward of a stored term. The name in "stewardValue" is resolved to a
     * master id, written through prepareForUpdate and the DAO, and audited. The workflow is
     * notified unless formType is "WORKFLOWQUEUE", matched case-insensitively. An unknown steward
     * name makes Integer.parseInt throw.
     */
    public String updateDataSteward() {
        checkSessionAndUser();
        HttpSession session = request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        String businessTermId = request.getParameter("businessTermId");
        model.setBusinessTermId(Integer.parseInt(businessTermId));
        model.setDataStewardName(request.getParameter("stewardValue"));
        BusinessTermCache termCache = new BusinessTermCache();
        termCache.userDetails = userDetails;
        BusinessTermForm statusForm = model;
        BusinessTermDao dao = new BusinessTermDao();
        BusinessTerm assignTerm_dbData = dao.getBusinessTerm(Integer.parseInt(statusForm.getBusinessTermId() + ""));
        assignTerm_dbData.setDataStewardId(Integer.parseInt(MastersBag.getId(MastersBag.MasterTypes.DATA_STEWARDS, statusForm.getDataStewardName())));
        BusinessTerm preparedTerm = BusinessTermCache.prepareForUpdate(assignTerm_dbData);
        RequestStatus requestStatus = BusinessTermDao.updateBusinessTerm(preparedTerm);
        if (requestStatus.isRequestSuccess()) {
            AuditLogger.logAudit(DatabaseUtil.AUDIT_UPDATE, preparedTerm.toString().replaceAll("null", ""), (int)requestStatus.getUserObject(), Integer.parseInt(AMMObjectTypes.BGM_TERM_ID), termCache.userDetails.getUserId());
        }
        if (requestStatus.isRequestSuccess() && !"WORKFLOWQUEUE".equalsIgnoreCase(request.getParameter("formType"))) {
            WorkflowNotifier wfNotifier = new WorkflowNotifier();
            wfNotifier.notifyWorkflow(model.getBusinessTermId(), Integer.valueOf(AMMObjectTypes.BGM_TERM_ID), WorkflowNode.ActionPerformed.UPDATED, null, false);
        }
        if (requestStatus.isRequestSuccess()) {
            request.setAttribute("responseText", "SUCCESS");
        } else {
            request.setAttribute("responseText", "FAILURE");
        }
        return "responsepage";
    }

    /**
     * Streams a term's image bytes. The default image under the web app's images/bgm_images folder
     * is opened first. It is returned when the id is missing, empty or "undefined", when the term
     * has no stored image name, or when the stored file no longer exists. The default stream is
     * closed in the finally block on every path.
     */
    @SneakyThrows
    public String getTermImage() {
        checkSessionAndUser();
        BusinessTermCache termCache = new BusinessTermCache();
        String businessTermId = request.getParameter("businessTermId");
        String folderPath = ApplicationUtil.getDocumentsBasePath();
        String filePath = folderPath + ApplicationUtil.AMM_FILE_SEPERATOR + "Business_Glossary" + ApplicationUtil.AMM_FILE_SEPERATOR + "Terms"
                + ApplicationUtil.AMM_FILE_SEPERATOR + businessTermId + ApplicationUtil.AMM_FILE_SEPERATOR + "BG_Images" + ApplicationUtil.AMM_FILE_SEPERATOR;
        FileInputStream inputStream = new FileInputStream(new SaferFile(request.getServletContext().getRealPath(ApplicationUtil.AMM_FILE_SEPERATOR
                + "images" + ApplicationUtil.AMM_FILE_SEPERATOR + "bgm_images" + ApplicationUtil.AMM_FILE_SEPERATOR + "BGM_Default_Img_1.png")));
        byte[] imgData = null;
        try {
            // Null, empty and "undefined" ids all take the default image without a lookup; any
            // other non-numeric id makes Integer.parseInt throw.
            if (businessTermId != null && !businessTermId.equals("") && !businessTermId.equals("undefined")) {
                String imageName = BusinessTermCache.getTermImageName(Integer.parseInt(businessTermId));
                if (imageName == null || imageName.equalsIgnoreCase("")) {
                    imgData = IOUtils.toByteArray(inputStream);
                } else {
                    // The stored name is appended to base/Business_Glossary/Terms/<id>/BG_Images/,
                    // the same folder that save and update write to.
                    filePath = filePath + imageName;
                    SaferFile file = new SaferFile(filePath);
                    if (file.exists()) {
                        FileInputStream fileinputStream = new FileInputStream(file);
                        try {
                            imgData = IOUtils.toByteArray(fileinputStream);
                        } finally {
                            fileinputStream.close();
                        }
                    } else {
                        imgData = IOUtils.toByteArray(inputStream);
                    }
                }
            } else {
                imgData = IOUtils.toByteArray(inputStream);
            }
        } finally {
            inputStream.close();
        }
        // The whole image is buffered in memory and then written in one call; the output stream is
        // closed by the try-with-resources block.
        try (ServletOutputStream out = response.getOutputStream()) {
            out.write(imgData);
            out.flush();
            out.close();
        }
        return null;
    }

    /**
     * Fills the glossary settings form. The bgmTermsIDS JSON must hold seven string keys, from
     * dataClassificationTypeId to relationship, and getString throws JSONException if any is
     * missing. Each value is paired with the MT_DEFINITION object type id to load a key-value list
     * for one dropdown.
     */
    public String loadBGMSettingsForm() {
        checkSessionAndUser();
        BusinessTermCache termCache = new BusinessTermCache();
        String enableStatus = request.getParameter("bgmTermsIDS");
        JSONObject enableStatusJson = new JSONObject(enableStatus);

        String dataClassificationTypeJson = enableStatusJson.getString("dataClassificationTypeId");
        String dataObjectTypeJson = enableStatusJson.getString("dataObjectTypeId");
        String dataCollectionTypeJson = enableStatusJson.getString("dataCollectionTypeId");
        String meaningCategoryTypeJson = enableStatusJson.getString("meaningCategoryTypeId");
        String glossaryStatusJson = enableStatusJson.getString("glossaryStatus");
        String criticalityJson = enableStatusJson.getString("criticality");
        String relationshipJson = enableStatusJson.getString("relationship");
        // The MT_DEFINITION object type id is passed as the second argument of every getKeyValues
        // call below.
        String dimension = MastersBag.getId(MastersBag.MasterTypes.AMM_OBJECT_TYPES, "MT_DEFINITION");

        List<KeyValue> dataClassificationKeys = BusinessTermCache.getKeyValues(dataClassificationTypeJson, dimension);
        List<KeyValue> dataObjectKeys = BusinessTermCache.getKeyValues(dataObjectTypeJson, dimension);
        List<KeyValue> dataCollectionNames = BusinessTermCache.getKeyValues(dataCollectionTypeJson, dimension);
        List<KeyValue> meaningCategoryKeys = BusinessTermCache.getKeyValues(meaningCategoryTypeJson, dimension);
        List<KeyValue> glossaryStatusKeys = BusinessTermCache.getKeyValues(glossaryStatusJson, dimension);
        List<KeyValue> criticalityKeys = BusinessTermCache.getKeyValues(criticalityJson, dimension);
        List<KeyValue> relationshipKeys = BusinessTermCache.getKeyValues(relationshipJson, dimension);

        Map enableStatusMap = BusinessTermCache.getEnableStatusMap(enableStatusJson);
        request.setAttribute("bgmTermClassificationTypesList", dataClassificationKeys);
        request.setAttribute("bgmTermDataCollectionTypesList", dataCollectionNames);
        request.setAttribute("bgmTermMeaningCategoryTypesList", meaningCategoryKeys);
        request.setAttribute("glossaryStatusList", glossaryStatusKeys);
        request.setAttribute("bgmTermObjectTypeList", dataObjectKeys);
        request.setAttribute("criticalityList", criticalityKeys);
        request.setAttribute("relationshipList", relationshipKeys);
        request.setAttribute("bgmTermEnableStatusmap", enableStatusMap);
        // The only app preference exposed to the rule side of the form is CRITICALITY.
        HashMap bgmRuleEnableStatusmap = new HashMap();
        bgmRuleEnableStatusmap.put("CRITICALITY", DatabaseUtil.getAppPreferences("CRITICALITY"));
        request.setAttribute("bgmRuleEnableStatusmap", bgmRuleEnableStatusmap);
        return "bgmsettingform";
    }

    /**
     * Returns the key values for one object id and object type as a JSON array of objects with
     * keyvalueId, value, key, isPublished and isSystemBased. The text is passed through the ESAPI
     * JavaScript encoder, so the client receives escaped text that it must decode before parsing.
     */
    @SneakyThrows
    public String getKeyValueByObjIDAndObjTypeID() {
        checkSessionAndUser();
        BusinessTermCache termCache = new BusinessTermCache();
        String objectId = request.getParameter("objectId");
        String objectTypeId = request.getParameter("objectTypeId");
        JSONObject obj;
        JSONArray objArray = new JSONArray();
        List<KeyValue> kvList = BusinessTermCache.getKeyValues(objectId, objectTypeId);
        for (KeyValue kv : kvList) {
            obj = new JSONObject();
            obj.put("keyvalueId", kv.getId());
            obj.put("value", kv.getValue());
            obj.put("key", kv.getKey());
            obj.put("isPublished", kv.isPublished());
            obj.put("isSystemBased", kv.isSystemBased());
            objArray.put(obj);
        }
        response.getWriter().write(ESAPI.encoder().encodeForJavaScript(objArray.toString()));
        return null;
    }

    /**
     * Collects everything tied to one data steward into one JSON object with BUSINESSTERMS,
     * BUSINESSRULES and BUSINESSPOLICIES arrays. The "dataStewardName" parameter is used both as
     * the lookup for terms and as the master name resolved to a numeric steward id. The result is
     * JavaScript-encoded like the other JSON writers here.
     */
    @SneakyThrows
    public String getDataStewardAssocterms() {
        checkSessionAndUser();
        JSONArray associationTerms = null;
        BusinessTermCache termCache = new BusinessTermCache();
        String dataStewardId = request.getParameter("dataStewardName");
        associationTerms = new JSONArray();
        associationTerms = termCache.getDataStewardTerms(dataStewardId);
        BusinessPolicyService bpService = new BusinessPolicyService();
        // An unknown steward name resolves to null and falls back to "0", so the policy and rule
        // lookups run with id 0 instead of throwing.
        String stewardId = MastersBag.getId(MastersBag.MasterTypes.DATA_STEWARDS, dataStewardId) == null
                ? "0" : MastersBag.getId(MastersBag.MasterTypes.DATA_STEWARDS, dataStewardId);
        List policyLst = bpService.getPoliciesBySteward(Integer.parseInt(stewardId));
        // Policies and rules are serialized with Jackson and reparsed with org.json so they can be
        // embedded as arrays in the combined object.
        ObjectMapper om = new ObjectMapper();
        String jsonString = om.writeValueAsString(policyLst);
        JSONArray objArray = new JSONArray(jsonString);
        BusinessRuleService brService = new BusinessRuleService();
        List ruleList = brService.getRulesBySteward(Integer.parseInt(stewardId));
        jsonString = om.writeValueAsString(ruleList);
        JSONArray ruleArray = new JSONArray(jsonString);
        JSONObject termsVO = new JSONObject();
        termsVO.put("BUSINESSTERMS", associationTerms);
        termsVO.put("BUSINESSRULES", ruleArray);
        termsVO.put("BUSINESSPOLICIES", objArray);
        response.getWriter().write(ESAPI.encoder().encodeForJavaScript(termsVO.toString()));
        return null;
    }

    /**
     * Writes the cache's audit details text for one term after JavaScript encoding.
     */
    @SneakyThrows
    public String loadauditDetailsCellGrid() {
        checkSessionAndUser();
        String businessTermId = request.getParameter("businessTermId");
        BusinessTermCache termCache = new BusinessTermCache();
        String businessTerms = BusinessTermCache.getAuditDetails(businessTermId);
        response.getWriter().write(ESAPI.encoder().encodeForJavaScript(businessTerms));
        return null;
    }

    /**
     * Stores the posted "layoutStructure" text as this user's preference under the key
     * "BGM_TERM_LAYOUT_VIEW_". It returns null, so no view is rendered and no body is written.
     */
    public String setBGMlayoutStructure() {
        checkSessionAndUser();
        HttpSession session = request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        String userId = userDetails.getUserId();
        DatabaseUtilDAO databaseUtilDAO = new DatabaseUtilDAO();
        databaseUtilDAO.insertORUpdateUserPreference(userId, "BGM_TERM_LAYOUT_VIEW_", request
                .getParameter("layoutStructure"));
        return null;
    }

    /**
     * Reads back the layout preference that setBGMlayoutStructure stored. A missing preference is
     * written as an encoded empty string, so the client always receives a body.
     */
    @SneakyThrows
    public String getBGMlayoutStructure() {
        checkSessionAndUser();
        HttpSession session = request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        String userId = userDetails.getUserId();
        DatabaseUtilDAO databaseUtilDAO = new DatabaseUtilDAO();
        String layoutJSON = databaseUtilDAO.getUserPreference(userId, "BGM_TERM_LAYOUT_VIEW_");
        if (layoutJSON == null) {
            response.getWriter().write(ESAPI.encoder().encodeForJavaScript(""));
        } else {
            response.getWriter().write(ESAPI.encoder().encodeForJavaScript(layoutJSON));
        }
        return null;
    }

    /**
     * Sends one term's report as an Excel attachment named Business_Term_Report.xlsx. The workbook
     * is built by the DAO for the session user and is closed in the finally block even when
     * writing to the response fails.
     */
    @SneakyThrows
    public String downloadBusinesTerm() {
        checkSessionAndUser();
        String businessTermId = request.getParameter("businessTermId");
        BusinessTermDao businessTermDao = new BusinessTermDao();
        HttpSession session = request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        Workbook workbook = businessTermDao.getBusinessTermReport(businessTermId, userDetails);
        response.setContentType("application/Excel");
        response.setHeader("Content-Disposition", "attachment; filename=" + "Business_Term_Report.xlsx");
        try {
            workbook.write(response.getOutputStream());
        } finally {
            workbook.close();
        }
        return null;
    }

    /**
     * Same download as downloadBusinesTerm, but the DAO builds the default report, which takes no
     * term or user argument.
     */
    @SneakyThrows
    public String downloadDefaultTermReport() {
        checkSessionAndUser();
        BusinessTermDao businessTermDao = new BusinessTermDao();
        Workbook workbook = businessTermDao.getDefaultTermReport();
        response.setContentType("application/Excel");
        response.setHeader("Content-Disposition", "attachment; filename=" + "Business_Term_Report.xlsx");
        try {
            workbook.write(response.getOutputStream());
        } finally {
            workbook.close();
        }
        return null;
    }
/**
 * Returns the cache's hierarchy path for businessTermId as "responseText", the same path
 * saveBusinessTerm appends to its success message.
 */
public String getBusinessTermHierarchyPath(){
    checkSessionAndUser();
    HttpSession session = request.getSession(false);
    String businessTermId = request.getParameter("businessTermId");
     BusinessTermCache termCache = new BusinessTermCache();
     String hierarchyPath =BusinessTermCache.getHierarchyPath(businessTermId);
     request.setAttribute("responseText", hierarchyPath);
  return "responsepage";
}
    /**
     * Returns a client-supplied picture as a JPEG download. The "image" parameter is Base64 text
     * decoded to bytes, so a missing parameter throws NullPointerException. The file name is
     * businessTermName passed through the OWASP CDATA encoder, with ".jpg" added. Write errors are
     * logged, and the stream is flushed and closed in the finally block.
     */
    @SneakyThrows
    public String downloadMindmap() {
        checkSessionAndUser();
        HttpSession session = request.getSession(false);
        String businessTermId = request.getParameter("businessTermId");
        String businessglossaryname = request.getParameter("businessTermName");
        String image = request.getParameter("image");
        byte[] imageData = Base64.decodeBase64(image.getBytes());
        response.setContentType("image/jpeg");
        String ourputfilename = Encode.forCDATA(businessglossaryname);
        response.setHeader("Content-Disposition", "attachment; filename=\"" + ourputfilename + ".jpg\"");
        OutputStream out_file = null;
        try {
            out_file = response.getOutputStream();
            out_file.write(imageData, 0, imageData.length);
        } catch (Exception e) {
            logger.log(Priority.ERROR, e.getMessage());
        } finally {
            out_file.flush();
            out_file.close();
        }
        return null;
    }

    /**
     * Deletes one or more terms. The "businesstermId" parameter, spelled with a lowercase t, is a
     * comma-separated list. For example, "3,7,9" becomes ["3","7","9"]. No trimming is done, so
     * "3, 7" yields " 7". The ids are passed as strings to the cache, and "responseText" is set to
     * "SUCCESS" or "FAILURE".
     */
    public String deleteBusinessTerm() {
        checkSessionAndUser();
        List<Integer> pathList = new ArrayList<Integer>();
        HttpSession session = request.getSession(false);
        String businessTermId = request.getParameter("businesstermId");
        String categoryId = request.getParameter("categoryId");
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        BGMCategoryService bgm = new BGMCategoryService(userDetails);
        List<String> businessTermIds = Arrays.asList(businessTermId.split(","));
        BusinessTermCache termCache = new BusinessTermCache();
        RequestStatus requestStatus = BusinessTermCache.deleteBusinessTerms(null, false, businessTermIds);
        if (requestStatus.isRequestSuccess()) {
            request.setAttribute("responseText", "SUCCESS");
        } else {
            request.setAttribute("responseText", "FAILURE");
        }
        return "responsepage";
    }

    /**
     * Asks the cache whether a term name exists within a category, passing businessTermId along.
     * The request status maps to "true" or "false" in "responseText".
     */
    public String isBusinessTermExists() {
        checkSessionAndUser();
        HttpSession session = request.getSession(false);
        String businessTermName = request.getParameter("name");
        String categoryId = request.getParameter("categoryId");
        String businessTermId = request.getParameter("businessTermId");
        BusinessTermCache bct = new BusinessTermCache();
        RequestStatus requestStatus = BusinessTermCache.checkBusinessTermExists(categoryId, businessTermName, businessTermId);
        if (requestStatus.isRequestSuccess()) {
            request.setAttribute("responseText", "true");
        } else {
            request.setAttribute("responseText", "false");
        }
        return "responsepage";
    }

    /**
     * Builds the term's status chart data. There is one entry per glossary-status key value, with
     * Status, color and Percentage 0, plus a final grey "N/A" entry. The entry whose id equals the
     * selected STATUS and is published takes COUNT as its Percentage, and "N/A" takes COUNT when
     * STATUS is "-1". For example, STATUS "5" with COUNT "3" sets "3" on the published entry with
     * id 5 and leaves "N/A" at 0.
     */
    @SneakyThrows
    public String getStatusForBusinessTerm() {
        checkSessionAndUser();
        HttpSession session = request.getSession(false);
        JSONObject statusobj;
        JSONArray status = new JSONArray();
        String businesstermId = request.getParameter("businesstermId");
        BusinessTermCache term = new BusinessTermCache();
        JSONObject selectedStatus = term.getStatusCount(Integer.parseInt(businesstermId));
        List<KeyValue> masterKeyList = term.getMasterKeyValues(AMMObjectTypes.BGM_GLOSSARY_STATUS_ID, AMMObjectTypes.MT_DEFINITION_ID);
        for (int i = 0; i < masterKeyList.size(); i++) {
            statusobj = new JSONObject();
            statusobj.put("Status", masterKeyList.get(i).getKey());
            statusobj.put("color", masterKeyList.get(i).getValue());
            statusobj.put("Percentage", 0);
            // STATUS is parsed with Integer.parseInt on every pass, so a non-numeric value throws.
            // COUNT is copied as a string, while unmatched entries keep the number 0.
            if (masterKeyList.get(i).getId() == Integer.parseInt(selectedStatus.getString("STATUS")) && masterKeyList.get(i).isPublished() == true) {
                statusobj.put("Percentage", selectedStatus.getString("COUNT"));
            }
            status.put(statusobj);
        }
        statusobj = new JSONObject();
        statusobj.put("Status", "N/A");
        statusobj.put("color", "#dbdbdb");
        statusobj.put("Percentage", 0);
        if (selectedStatus.getString("STATUS").equalsIgnoreCase("-1")) {
            statusobj.put("Percentage", selectedStatus.getString("COUNT"));
        }
        status.put(statusobj);
        response.getWriter().write(ESAPI.encoder().encodeForJavaScript(status.toString()));
        return null;
    }

    /**
     * Returns the objects assigned to one key value, filtered by object id and type, as a
     * JavaScript-encoded JSON array.
     */
    @SneakyThrows
    public String getKVIDAssignedObjs() {
        checkSessionAndUser();
        JSONArray objects = new JSONArray();
        String kvID = request.getParameter("kvId");
        String objectId = request.getParameter("objectId");
        String objectTypeId = request.getParameter("objectTypeId");
        BusinessTermCache bcache = new BusinessTermCache();
        objects = bcache.getKvAssignedObjects(kvID, objectId, objectTypeId);
        response.getWriter().write(ESAPI.encoder().encodeForJavaScript(objects.toString()));
        return null;
    }

    /**
     * Updates key-value assignments. Only a module of exactly "BGM" goes to the term cache with
     * all three ids. Any other module, including a missing one, goes to EnvironmentLister with the
     * kvId alone. A null or failed status gives "false".
     */
    public String updateKVIDAssignedObjs() {
        checkSessionAndUser();
        JSONArray objects = new JSONArray();
        String kvID = request.getParameter("kvId");
        String objectId = request.getParameter("objectId");
        String objectTypeId = request.getParameter("objectTypeId");
        String module = request.getParameter("module");
        RequestStatus rStatus = new RequestStatus();
        if (!"".equals(module) && "BGM".equals(module)) {
            BusinessTermCache bcache = new BusinessTermCache();
            rStatus = BusinessTermCache.updateKvAssignedObjects(kvID, objectId, objectTypeId);

        } else {
            EnvironmentLister envLister = new EnvironmentLister();
            rStatus = EnvironmentLister.updateKeyValueAssignments(kvID);
        }
        if (rStatus != null && rStatus.isRequestSuccess()) {
            request.setAttribute("responseText", "true");
        } else {
            request.setAttribute("responseText", "false");
        }
        return "responsepage";
    }

    /**
     * Lists the terms associated with a source term, using the term object type as both source and
     * target. sourceObjectId goes through Integer.parseInt and back to a string, so a non-numeric
     * value throws. A null or empty association list yields an empty list for the
     * "associatedbusinesstermsgrid" view.
     */
    public String loadUsedInBusinessTermsById() {
        checkSessionAndUser();
        String sourceObjectId = request.getParameter("sourceObjectId");
        String sourceObjectName = request.getParameter("sourceObjectName");
        BusinessTermCache termCache = new BusinessTermCache();
        List assoBusinessTerms;
        List associationVO = new AssociationService2().getAssociations(Integer.parseInt(sourceObjectId) + "", AMMObjectTypes.BGM_TERM_ID, AMMObjectTypes.BGM_TERM_ID);
        if (associationVO != null && !associationVO.isEmpty()) {
            assoBusinessTerms = BusinessTermCache.getAssociatedBusinessTerms(associationVO);
        } else {
            assoBusinessTerms = new ArrayList<>();
        }
        request.setAttribute("assoBusinessTermList", assoBusinessTerms);
        request.setAttribute("sourceobjName", sourceObjectName);
        request.setAttribute("gridFlag", "AssociationToGrid");
        return "associatedbusinesstermsgrid";
    }

    /**
     * The "criteria" parameter must be JSON holding SelectedLetter, and getString throws when it
     * is absent. The key array for that letter is written as plain JSON, without the JavaScript
     * encoding that the key-value, steward and audit writers apply.
     */
    @SneakyThrows
    public String loadTermsGlossaryStatus() {
        checkSessionAndUser();
        BusinessTermCache businessTermCache = new BusinessTermCache();
        JSONObject jsonobj = new JSONObject(request.getParameter("criteria"));
        String selectedStartingLetter = jsonobj.getString("SelectedLetter");
        JSONArray count_array = businessTermCache.toKeysArray(BusinessTermCache.getKeysByLetter(selectedStartingLetter));
        response.getWriter().write(count_array.toString());
        return null;
    }
}
