/*
 * Serves create, update, delete, view, list and spreadsheet-export requests for custom objects.
 * Each handler reads request parameters, and for save and update also the bound form model. Most
 * handlers take the logged-in user from the existing session and delegate to CustomObjectService,
 * CustomObjectSaver and related helpers. Save and update chain their steps on one RequestStatus:
 * the object is written first, then audit and workflow, then key values and approver groups, and
 * the last status decides the delimited responseText. Grid handlers hand results to the view
 * through request attributes, while JSON and export handlers write the response body directly and
 * return null.
 */
package com.ads.businessglossary.action;

import com.ads.api.beans.bgm.CustomObject;
import com.ads.api.beans.common.MastersBag;
import com.ads.api.beans.wfm.WorkflowNode;
import com.ads.businessglossary.form.CustomObjectForm;
import com.ads.businessglossary.form.CustomTypeForm;
import com.zalnorex.mm.util.WorkflowNodesLoader;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.RequestStatus;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApproverGroupService;
import unnamed.AuditLogger;
import unnamed.BGMCategoryService;
import unnamed.CustomObjectSaver;
import unnamed.CustomObjectService;
import unnamed.CustomTypeFormLoader;
import unnamed.KeyValueSaver;
import unnamed.SdiClassificationLoader;
import unnamed.WorkflowLauncher;
import unnamed.WorkflowNotifier;

/**
 * The class declares no fields of its own, so every handler builds fresh services per call and
 * shares only the inherited request, response and model.
 */
public class CustomObjectAction extends ErwinAction<CustomObjectForm> {

    /**
     * Creates a custom object from the form model and reports back as
     * "success:objectId:message:categoryPath". For example, a save that returns id 42 under path
     * A/B gives "true:42:<message>:A/B". objectId stays -1 unless the save succeeded.
     */
    @SneakyThrows
    public String saveCustomObject() {
        HttpSession session = this.request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        RequestStatus requestStatus = null;
        int objectId = -1;
        String categoryPath = "";

        CustomObject customObject = new CustomObject();
        //fetch data governance details from the request.
        String dgSatus = request.getParameter("dataGovernance");
        // The dataGovernance parameter is parsed before anything is saved, so text that is not a
        // JSON array raises an exception while the database is still untouched.
        JSONArray dgArray = new JSONArray(dgSatus);

        // BeanUtils copies the matching properties from the form (the second argument) into the
        // new bean (the first).
        BeanUtils.copyProperties(customObject, this.model);

        BGMCategoryService categoryService = new BGMCategoryService(userDetails);

        CustomObjectService objectService = new CustomObjectService();
        // The service's userDetails field is set directly, and the audit call below reads the user
        // id back from it.
        objectService.userDetails = userDetails;

        // The SDI class name is looked up only when SDI is enabled and the class id is positive;
        // otherwise the copied name is kept. For example, class id 3 resolves through the
        // SDI_CLASSIFICATIONS master list under the key "3".
        if (customObject.isSDIenabled() && customObject.getSensitiveDataIndicator().getSdiClassId() > 0) {
            customObject.getSensitiveDataIndicator().setSdiClassName(MastersBag.getName(MastersBag.MasterTypes.SDI_CLASSIFICATIONS,
                    String.valueOf(customObject.getSensitiveDataIndicator().getSdiClassId())));
        }

        CustomObjectSaver customObjectSaver = new CustomObjectSaver();
        // On success the status's user object carries the new object's id as an Integer, which the
        // following steps cast and reuse.
        requestStatus = customObjectSaver.save(null, false, customObject);
        if (requestStatus.isRequestSuccess()) {
            customObject.setId((Integer) requestStatus.getUserObject());

            // The audit text is the object's toString with every literal "null" substring removed.
            AuditLogger.log(DatabaseUtil.ADD_CUSTOM_OBJECT,
                    customObject.toString().replaceAll("null", ""),
                    (Integer) requestStatus.getUserObject(),
                    customObject.getObjectTypeId(),
                    objectService.userDetails.getUserId(), null, false);

            // The ON_CREATE workflow is started only after a successful save, using the id just
            // assigned.
            WorkflowLauncher.launch(customObject.getId(), customObject.getObjectTypeId(),
                    WorkflowNodesLoader.TRIGGER_TYPE.ON_CREATE, objectService.userDetails.getUserId());

        }

        // Re-reads the stored object by the returned id to get its parent path, which becomes the
        // last field of responseText. The path stays empty when nothing comes back.
        CustomObject retrievedObject = objectService.getCustomObject((Integer) requestStatus.getUserObject());
        if (retrievedObject != null) {
            categoryPath = retrievedObject.getParentPath();
        }
        if (requestStatus.isRequestSuccess()) {
            objectId = (Integer) requestStatus.getUserObject();
            //fetch the key value details from the request and  update the key values to the database.
            String keyValuesJSON = this.model.getKeyValuesJSON();

            // Key values are written only when the JSON is neither empty nor exactly "[]". The
            // saver's status then replaces the save status, so a key-value failure reports false
            // even though the object was created.
            if (!StringUtils.isEmpty(keyValuesJSON) && !"[]".equals(keyValuesJSON)) {
                KeyValueSaver keyValueSaver = new KeyValueSaver(userDetails);
                requestStatus = keyValueSaver.save("" + objectId, "" + model.getObjectTypeId(), keyValuesJSON, userDetails.getUserId());
            }
        }

        // Approver groups are updated only if the latest status succeeded, keyed by the re-read
        // object's id and the dataGovernance array parsed at the start.
        if (requestStatus.isRequestSuccess()) {
            List<Integer> objectIdList = new ArrayList<>();
            objectIdList.add(retrievedObject.getId());
            new ApproverGroupService();
            ApproverGroupService.updateApprovers(objectIdList, model.getObjectTypeId(), dgArray);
        }

        // Colons separate the four fields, so a message or path that contains ':' shifts the
        // fields a client splits out.
        request.setAttribute("responseText", requestStatus.isRequestSuccess() + ":" + objectId + ":" + requestStatus.getStatusMessage() + ":" + categoryPath);
        return "responsepage";

    }

    /**
     * Updates an existing object from the form model. Unlike save, it starts no workflow, and it
     * parses dataGovernance only after the update and key values have been written. The response
     * is "success:userObject:message".
     */
    @SneakyThrows
    public String updateCustomObject() {

        HttpSession session = this.request.getSession(false);
        RequestStatus requestStatus;
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");

        CustomObject customObject = new CustomObject();

        BeanUtils.copyProperties(customObject, this.model);

        BGMCategoryService categoryService = new BGMCategoryService(userDetails);

        CustomObjectService objectService = new CustomObjectService();
        objectService.userDetails = userDetails;

        CustomObjectSaver customObjectSaver = new CustomObjectSaver();

        if (customObject.isSDIenabled() && customObject.getSensitiveDataIndicator().getSdiClassId() > 0) {
            customObject.getSensitiveDataIndicator().setSdiClassName(MastersBag.getName(MastersBag.MasterTypes.SDI_CLASSIFICATIONS,
                    String.valueOf(customObject.getSensitiveDataIndicator().getSdiClassId())));
        }

        requestStatus = customObjectSaver.update(null, false, customObject);
        if (requestStatus.isRequestSuccess()) {
            AuditLogger.log(DatabaseUtil.UPDATE_CUSTOM_OBJECT,
                    customObject.toString().replaceAll("null", ""),
                    (Integer) requestStatus.getUserObject(),
                    customObject.getObjectTypeId(),
                    objectService.userDetails.getUserId(), null, false);

        }

        if (requestStatus.isRequestSuccess()) {
            String from = this.request.getParameter("from");
            // The from parameter is compared without regard to case, so "PendingObjects" also
            // suppresses the notification.
            boolean updatedFromPendingAction = "pendingObjects".equalsIgnoreCase(from) ? true : false;

            // Updates coming from the pending objects view send no notification here.
            if (!updatedFromPendingAction) {
                WorkflowNotifier workflowListener = new WorkflowNotifier();
                workflowListener.notifyAction(customObject.getId(), customObject.getObjectTypeId(), WorkflowNode.ActionPerformed.UPDATED);
            }

            // The id returned by the updater, not the model's id, is the one passed to the
            // key-value saver.
            int objectId = (Integer) requestStatus.getUserObject();

            //fetch the key value details from the request and  update the key values to the database.
            String keyValuesJSON = model.getKeyValuesJSON();

            if (!StringUtils.isEmpty(keyValuesJSON) && !"[]".equals(keyValuesJSON)) {
                KeyValueSaver keyValueSaver = new KeyValueSaver(userDetails);
                requestStatus = keyValueSaver.save("" + objectId, "" + model.getObjectTypeId(), keyValuesJSON, userDetails.getUserId());
            }

            //fetch data governance details from the request and store them into data base.
            String dgSatus = this.request.getParameter("dataGovernance");
            // A malformed dataGovernance value raises an exception here, after the object and its
            // key values are already stored.
            JSONArray dgArray = new JSONArray(dgSatus);
            List<Integer> objectIdList = new ArrayList<>();
            // Approvers are keyed by the model's id, whereas key values above used the id returned
            // by the update.
            objectIdList.add(model.getId());
            new ApproverGroupService();
            ApproverGroupService.updateApprovers(objectIdList, model.getObjectTypeId(), dgArray);
        }

        // When key values were saved, the user object and message come from the key-value saver's
        // status rather than from the update.
        request.setAttribute("responseText", requestStatus.isRequestSuccess() + ":" + requestStatus.getUserObject() + ":" + requestStatus.getStatusMessage());
        return "responsepage";
    }

    /**
     * The object is read before delete so its parent path can still be captured. The reply is
     * separated by backticks rather than colons: "success`userObject`message`parentPath". The id
     * parameter must be an integer string, or parseInt throws NumberFormatException.
     */
    public String deleteCustomObject() {

        String id = this.request.getParameter("id");
        String categoryId = this.request.getParameter("categoryId");
        String categoryTypeId = this.request.getParameter("categoryTypeId");

        HttpSession session = this.request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");

        CustomObjectService objectService = new CustomObjectService();
        BGMCategoryService categoryService = new BGMCategoryService(userDetails);
        List selectedCategoryIDs = new ArrayList();
        CustomObject customObject = objectService.getCustomObject(Integer.parseInt(id));
        String parentPath = "";
        if (customObject != null) {
            parentPath = customObject.getParentPath();
        }
        RequestStatus requestStatus = objectService.delete(Integer.parseInt(id));

        request.setAttribute("responseText", requestStatus.isRequestSuccess() + "`" + requestStatus.getUserObject() + "`" + requestStatus.getStatusMessage() + "`" + parentPath);
        return "responsepage";
    }

    /**
     * Prepares the customObjectForm view. In view or edit mode the object is loaded by the id
     * parameter; other modes skip the lookup, so the id may be absent there.
     */
    @SneakyThrows
    public String loadNewCustomObject() {

        String formMode = this.request.getParameter("formMode");
        String entityTitle = this.request.getParameter("entityTitle");
        String customObjectId = this.request.getParameter("id");
        String definitionEnabled = this.request.getParameter("definitionEnabled");
        String sdiStatus = this.request.getParameter("sdiStatus");
        String isEditMode = this.request.getParameter("isEditMode");
        request.setAttribute("SDIenabled", sdiStatus);

        String objectTypeId = this.request.getParameter("objectTypeId");

        HttpSession session = this.request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");

        BGMCategoryService categoryService = new BGMCategoryService(userDetails);
        CustomObjectService objectService;
        if ("view".equalsIgnoreCase(formMode) || "edit".equalsIgnoreCase(formMode)) {
            objectService = new CustomObjectService();
            CustomObject customObject = objectService.getCustomObject(Integer.parseInt(customObjectId));
            request.setAttribute("customObject", customObject);
            request.setAttribute("formMode", formMode);
        }

        // Field rules for the three system fields: name is mandatory with length 250, while
        // definition and description are optional with length 4000. processingOrder and order run
        // from 1 to 3 in that sequence.
        String jsonDynamicJson = "{"
                + "   \"name\": {"
                + "     \"regularExpression\": \"\","
                + "     \"defaultValue\": \"\","
                + "     \"uiType\": \"TEXTBOX\","
                + "     \"systemBased\": true,"
                + "     \"mandatory\": true,"
                + "     \"fieldType\": \"string\","
                + "     \"processingOrder\": 1,"
                + "     \"order\": 1,"
                + "     \"fieldLength\": 250"
                + "   },"
                + " \"definition\": {"
                + "     \"regularExpression\": \"\","
                + "     \"defaultValue\": \"\","
                + "     \"uiType\": \"TEXTBOX\","
                + "     \"systemBased\": true,"
                + "     \"mandatory\": false,"
                + "     \"fieldType\": \"string\","
                + "     \"processingOrder\": 2,"
                + "     \"order\": 2,"
                + "     \"fieldLength\": 4000"
                + "   }, "
                + " \"description\": {"
                + "     \"regularExpression\": \"\","
                + "     \"defaultValue\": \"\","
                + "     \"uiType\": \"TEXTBOX\","
                + "     \"systemBased\": true,"
                + "     \"mandatory\": false,"
                + "     \"fieldType\": \"string\","
                + "     \"processingOrder\": 3,"
                + "     \"order\": 3,"
                + "     \"fieldLength\": 4000"
                + "   }"
                + "  }";

        request.setAttribute("validation", jsonDynamicJson);
        SdiClassificationLoader masterLoader = new SdiClassificationLoader();
        Map sdiClassificationMap = masterLoader.load();


        request.setAttribute("definitionEnabled", definitionEnabled);
        request.setAttribute("sdiClassificationMap", sdiClassificationMap);
        ObjectMapper mapper = new ObjectMapper();
        // The same SDI classification map is exposed twice, as a map attribute and as a Jackson
        // JSON string, so it can be used both server-side and in script.
        String sdiClassificationJSON = mapper.writeValueAsString(sdiClassificationMap);
        request.setAttribute("sdiClassificationJSON", sdiClassificationJSON);
        request.setAttribute("formMode", formMode);
        request.setAttribute("entityTitle", entityTitle);
        request.setAttribute("isEditMode", isEditMode);
        return "customObjectForm";
    }

    /**
     * Returns the view/edit JSON for one object. The id, objectTypeId and catalogTypeId must be
     * integer strings. The flag parameters match without regard to case, so "TRUE" counts as true,
     * and the documents flag comes from the custom type loaded by objectTypeId.
     */
    @SneakyThrows
    public String loadViewCustomObjectJson() {

        String formMode = this.request.getParameter("formMode");
        String customObjectId = this.request.getParameter("id");
        String objectTypeId = this.request.getParameter("objectTypeId");
        String catalogTypeId = this.request.getParameter("catalogTypeId");
        String definitionEnabled = this.request.getParameter("definitionEnabled");
        String sdiStatus = this.request.getParameter("sdiStatus");

        CustomObjectService objectService = new CustomObjectService();

        CustomTypeFormLoader f = new CustomTypeFormLoader();
        CustomTypeForm typeForm = f.loadCustomType(Integer.parseInt(objectTypeId));
        JSONObject jsonValues = objectService.buildViewJson(Integer.parseInt(customObjectId), sdiStatus.equalsIgnoreCase("true"),
                formMode.equalsIgnoreCase("view"), definitionEnabled.equalsIgnoreCase("true"), typeForm.isDocsRequried(), Integer.parseInt(catalogTypeId));

        // The JSON is written straight to the response writer under the text/json content type.
        response.setContentType("text/json");
        response.getWriter().write(jsonValues.toString());

        return null;
    }

    /**
     * Returns the JSON template for a new object in the catalog given by catalogId. That id and
     * catalogTypeId must parse as integers, and sdiStatus and definitionEnabled are compared to
     * "true" without regard to case.
     */
    @SneakyThrows
    public String newCustomObjectJson() {

        String definitionEnabled = this.request.getParameter("definitionEnabled");
        String sdiStatus = this.request.getParameter("sdiStatus");
        int currentCategoryId = Integer.parseInt(this.request.getParameter("catalogId"));
        String catalogTypeId = this.request.getParameter("catalogTypeId");

        CustomObjectService objectService = new CustomObjectService();

        JSONObject jsonValues = objectService.buildNewCustomObjectJson(sdiStatus.equalsIgnoreCase("true"), definitionEnabled.equalsIgnoreCase("true"), currentCategoryId, Integer.parseInt(catalogTypeId));

        response.setContentType("text/json");
        response.getWriter().write(jsonValues.toString());

        return null;
    }

    @SneakyThrows
    public String loadCustomObjectsGrid() {

        JSONObject compactViewProperties = new JSONObject();
        // Boolean.valueOf gives true only for "true" in any case; an absent or other value turns
        // compact view off.
        compactViewProperties.put("compactview", Boolean.valueOf(this.request.getParameter("compactview")).booleanValue());
        String currentCategoryId = this.request.getParameter("categoryId");
        String catalogTypeId = this.request.getParameter("catalogTypeId");
        String objectTypeId = this.request.getParameter("objectTypeId");
        String searchCriteria = this.request.getParameter("searchCriteria");

        JSONObject pdSearchCriteria = null;
        // A missing searchCriteria becomes an empty JSON object, so the service always receives a
        // criteria object.
        if (searchCriteria != null) {
            pdSearchCriteria = new JSONObject(searchCriteria);
        } else {
            pdSearchCriteria = new JSONObject();
        }

        HttpSession session = this.request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");

        CustomObjectService objectService = new CustomObjectService(userDetails);
        BGMCategoryService categoryService = new BGMCategoryService(userDetails);

        CustomObjectForm cForm = new CustomObjectForm();
        cForm.setCatalogId(Integer.parseInt(this.request.getParameter("categoryId")));
        cForm.setObjectTypeId(Integer.parseInt(this.request.getParameter("objectTypeId")));

        String pageSize = this.request.getParameter("pageSize");
        String rowNum = this.request.getParameter("rowCount");

        // A missing or empty pageSize or rowCount becomes 0. For example, pageSize "25" with
        // rowCount "" gives 25 and 0. A non-numeric rowCount makes Long.parseLong throw.
        int pageSizeInt = !Objects.isNull(pageSize) && !pageSize.isEmpty() ? ApplicationUtil.parseInt(pageSize) : 0;
        long rowNumLong = !Objects.isNull(rowNum) && !rowNum.isEmpty() ? Long.parseLong(rowNum) : 0;

        List objectsList = objectService.listCustomObjects(pageSizeInt, rowNumLong, cForm, pdSearchCriteria, compactViewProperties);
        request.setAttribute("parentCategoryId", this.request.getParameter("parentCategoryId"));
        request.setAttribute("customObjectsList", objectsList);
        request.setAttribute("entityTitle", this.request.getParameter("entityTitle"));
        // The row offset is passed back to the view as a long attribute alongside the list.
        request.setAttribute("rowCount", rowNumLong);
        return "customObjectsGrid";
    }

    /**
     * Lists objects for the association grid with no session user and with null criteria and view
     * properties. gridFlag tells the shared customObjectsGrid view which variant to render.
     */
    public String loadCustomObjectsAssociationGrid() {
        CustomObjectForm cForm = new CustomObjectForm();
        cForm.setCatalogId(Integer.parseInt(this.request.getParameter("categoryId")));
        cForm.setObjectTypeId(Integer.parseInt(this.request.getParameter("objectTypeId")));

        String pageSize = this.request.getParameter("pageSize");
        String rowNum = this.request.getParameter("rowCount");

        int pageSizeInt = !Objects.isNull(pageSize) && !pageSize.isEmpty() ? ApplicationUtil.parseInt(pageSize) : 0;
        long rowNumLong = !Objects.isNull(rowNum) && !rowNum.isEmpty() ? Long.parseLong(rowNum) : 0;

        CustomObjectService objectService = new CustomObjectService();
        List objectsList = objectService.listCustomObjects(pageSizeInt, rowNumLong, cForm, null, null);

        request.setAttribute("gridFlag", "CustomObjectAssociationGrid");
        request.setAttribute("customObjectsList", objectsList);
        return "customObjectsGrid";
    }

    @SneakyThrows
    public String loadAllCustomObjectsGrid() {

        HttpSession session = this.request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");

        Integer viewId = null;
        String searchCriteria = null;

        // viewId stays null unless the parameter is present and non-empty; a non-numeric value
        // throws.
        if (this.request.getParameter("viewId") != null
                && !this.request.getParameter("viewId").isEmpty()) {
            viewId = Integer.parseInt(this.request.getParameter("viewId"));
        }

        String pageSize = this.request.getParameter("pageSize");
        String rowNum = this.request.getParameter("rowCount");

        int pageSizeInt = !Objects.isNull(pageSize) && !pageSize.isEmpty() ? ApplicationUtil.parseInt(pageSize) : 0;
        long rowNumLong = !Objects.isNull(rowNum) && !rowNum.isEmpty() ? Long.parseLong(rowNum) : 0;

        // Only this grid substitutes a page size: 0, whether from an absent, empty or zero
        // parameter, becomes 50.
        if (pageSizeInt == 0) {
            pageSizeInt = 50;
        }

        searchCriteria = this.request.getParameter("searchCriteria");

        JSONObject pdSearchCriteria = null;
        if (searchCriteria != null) {
            pdSearchCriteria = new JSONObject(searchCriteria);
        } else {
            pdSearchCriteria = new JSONObject();
        }

        // These puts overwrite any same-named keys from searchCriteria. Under org.json, put with a
        // null value removes the key, so an absent parameter drops it instead of storing null.
        pdSearchCriteria.put("objectTypeId", this.request.getParameter("objectTypeId"));
        pdSearchCriteria.put("SelectedLetter", this.request.getParameter("SelectedLetter"));
        pdSearchCriteria.put("dgGroupId", this.request.getParameter("dgGroupId"));
        String catalogsTypeId = this.request.getParameter("catalogTypeId");

        // A missing catalogTypeId is sent to the service as the string "-1".
        pdSearchCriteria.put("catalogTypeId", catalogsTypeId == null ? "-1" : catalogsTypeId);
        JSONObject compactViewProperties = new JSONObject();
        compactViewProperties.put("compactview", Boolean.valueOf(this.request.getParameter("compactview")).booleanValue());

        // loadKeyValues defaults to true when absent, whereas a supplied value is true only if it
        // equals "true" in any case.
        if (this.request.getParameter("loadKeyValues") == null) {
            compactViewProperties.put("loadKeyValues", true);
        } else {
            compactViewProperties.put("loadKeyValues", Boolean.valueOf(this.request.getParameter("loadKeyValues")).booleanValue());

        }
        CustomObjectService objectService = new CustomObjectService(userDetails);
        BGMCategoryService categoryService = new BGMCategoryService(userDetails);
        List categoryList = new ArrayList();

        List customObjectsList = objectService.listAllCustomObjects(viewId, pageSizeInt, rowNumLong, pdSearchCriteria, compactViewProperties);
        // parentCategoryId is fixed at "-1" because this listing spans all catalogs rather than
        // one parent.
        request.setAttribute("parentCategoryId", "-1");
        request.setAttribute("customObjectsList", customObjectsList);
        request.setAttribute("entityTitle", this.request.getParameter("entityTitle"));
        request.setAttribute("rowCount", rowNumLong);
        return "customObjectsGrid";
    }

    /**
     * Answers "true" when the service's name check succeeds and "false" otherwise, for the name
     * within the given categoryId and objectId.
     */
    public String isCustomObjectExists() {

        String name = this.request.getParameter("name");
        String parentCategory = this.request.getParameter("categoryId");
        String objectId = this.request.getParameter("objectId");
        String objectTypeId = this.request.getParameter("objectTypeId");

        CustomObjectService customObjectService = new CustomObjectService();
        RequestStatus requestStatus = customObjectService.isNameExists(parentCategory, name, objectId);
        if (requestStatus.isRequestSuccess()) {
            request.setAttribute("responseText", "true");
        } else {
            request.setAttribute("responseText", "false");
        }
        return "responsepage";
    }

    /**
     * Exports one object as a workbook. The download name is entityTitle with its space characters
     * removed plus "_Report.xlsx", so "Data Term" becomes "DataTerm_Report.xlsx".
     */
    @SneakyThrows
    public String downloadCustomObject() {

        String customObjectId = this.request.getParameter("customObjectId");
        String upstreamPath = this.request.getParameter("catalogsTypeId");
        String downstreamPath = this.request.getParameter("objectTypeId");
        String entityTitle = this.request.getParameter("entityTitle");
        String docsEnabled = this.request.getParameter("docsEnabled");

        HttpSession session = this.request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");

        CustomObjectService objectService = new CustomObjectService(userDetails);
        boolean lDocsEnabled = ApplicationUtil.parseBooleanPossible(docsEnabled);
        Workbook wb = objectService.exportCustomObject(customObjectId, entityTitle);

        this.response.setContentType("application/Excel");
        this.response.setHeader("Content-Disposition", "attachment; filename=" + entityTitle.replaceAll(" ", "") + "_Report.xlsx");
        OutputStream out = this.response.getOutputStream();
        // The workbook is written straight to the servlet output stream, so headers must be set
        // before this call.
        wb.write(out);

        return null;
    }

    /**
     * Exports one catalog. The service receives the upstreamPath, downstreamPath, categoryId and
     * categoryTypeId values as raw strings, and the file name is fixed.
     */
    @SneakyThrows
    public String downloadCustomCatalog() {

        String currentCategoryId = this.request.getParameter("categoryId");

        String categoryTypeId = this.request.getParameter("categoryTypeId");
        String upstreamPath = this.request.getParameter("catalogsTypeId");
        String downstreamPath = this.request.getParameter("objectTypeId");
        String entityTitle = this.request.getParameter("entityTitle");

        HttpSession session = this.request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");

        CustomObjectService objectService = new CustomObjectService(userDetails);
        Workbook wb = objectService.exportCustomCatalog(upstreamPath, downstreamPath, currentCategoryId, categoryTypeId, entityTitle);

        this.response.setContentType("application/Excel");
        this.response.setHeader("Content-Disposition", "attachment; filename=Business_Glossary_Report.xlsx");
        OutputStream out = this.response.getOutputStream();
        wb.write(out);
        return null;
    }

    /**
     * Exports every catalog. catalogsTypeId, categoryTypeId and objectTypeId must all be integer
     * strings, or parseInt throws before any output is written.
     */
    @SneakyThrows
    public String downloadAllCustomCatalog() {
        String upstreamPath = this.request.getParameter("catalogsTypeId");
        String pathId = this.request.getParameter("categoryTypeId");
        String downstreamPath = this.request.getParameter("objectTypeId");
        String entityTitle = this.request.getParameter("entityTitle");

        HttpSession session = this.request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");

        CustomObjectService objectService = new CustomObjectService(userDetails);
        Workbook wb = objectService.exportAllCustomCatalogs(Integer.parseInt(upstreamPath), Integer.parseInt(pathId), Integer.parseInt(downstreamPath), entityTitle);

        this.response.setContentType("application/Excel");
        this.response.setHeader("Content-Disposition", "attachment; filename=Business_Glossary_Report.xlsx");
        OutputStream out = this.response.getOutputStream();
        wb.write(out);
        return null;
    }

    /**
     * Exports by the criteria JSON, which is a required parameter, with dgGroupId added to it; an
     * absent dgGroupId removes the key.
     */
    @SneakyThrows
    public String downloadCustomCatOnAlphabetical() {

        HttpSession session = this.request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");

        CustomObjectService objectService = new CustomObjectService(userDetails);
        JSONObject criteria = new JSONObject(this.request.getParameter("criteria"));
        criteria.put("dgGroupId", this.request.getParameter("dgGroupId"));
        String entityTitle = this.request.getParameter("entityTitle");
        Integer viewId = null;

        // viewId is taken from the criteria unless it is missing or the string "-1". For example,
        // "7" gives 7, and "-1" passes null.
        if (criteria.has("viewId") && !criteria.getString("viewId").equals("-1")) {
            viewId = Integer.parseInt(criteria.getString("viewId"));
        }

        Workbook wb = objectService.exportCustomCatalogAlphabetical(criteria, entityTitle, viewId);

        this.response.setContentType("application/Excel");
        this.response.setHeader("Content-Disposition", "attachment; filename=Business_Glossary_Report.xlsx");
        OutputStream out = this.response.getOutputStream();
        wb.write(out);
        return null;
    }
}
