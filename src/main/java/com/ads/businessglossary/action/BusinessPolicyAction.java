/*
 * Handles the web requests for business policies: creating, updating, deleting and viewing
 * policies, loading grids, checking for duplicate names, exporting an Excel report and returning
 * related JSON. Every method works on the request, response and bound form model it inherits from
 * ErwinAction. Write operations first check Authorizer's feature switch, then call
 * BusinessPolicyStore or BusinessPolicyService, write an audit entry with AuditLogger, and on
 * success run follow-up steps such as workflow launch or notification, data governance assignment
 * and key-value saving. Results go either into the "responseText" request attribute for the
 * "responsepage" view, or straight into the response body, in which case the method returns null.
 */
package com.ads.businessglossary.action;

import com.ads.api.beans.bgm.BusinessPolicy;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.MastersBag;
import com.ads.api.beans.wfm.WorkflowNode;
import com.ads.businessglossary.form.BusinessPolicyForm;
import com.zalnorex.mm.util.WorkflowNodesLoader;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.Authorizer;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.RequestStatus;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApproverGroupService;
import unnamed.AuditLogger;
import unnamed.BGMCategoryService;
import unnamed.BusinessPolicyService;
import unnamed.BusinessPolicyStore;
import unnamed.KeyValueSaver;
import unnamed.SdiClassificationLoader;
import unnamed.WorkflowLauncher;
import unnamed.WorkflowNotifier;

public class BusinessPolicyAction extends ErwinAction<BusinessPolicyForm> {

    /**
     * Creates a policy from the bound form, then runs the follow-up steps in order: save, audit,
     * workflow launch, data governance assignment and key-value saving. A failing follow-up step
     * overwrites the overall status and message. The reply has the form
     * "success:id:message:hierarchy", for example "true:42:<message>:<hierarchy>"; when the save
     * fails the id stays -1, giving "false:-1:<message>:".
     */
    public String saveBusinessPolicy() throws Exception {
        HttpSession session = request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        String policyHierarchy = "";
        int businessPolicyId = -1;

        BusinessPolicy businessPolicy = new BusinessPolicy();
        RequestStatus requestStatus = null;
        String dataGroup = request.getParameter("dataGovernance");
        // The dataGovernance parameter must hold a JSON array; a missing or malformed value makes
        // the JSONArray constructor throw before anything is saved.
        JSONArray dataGovernance = new JSONArray(dataGroup);
        List<Integer> businessPolicyIds = new ArrayList<>();
        // Copies the matching bean properties from the form model into a fresh BusinessPolicy, so
        // the stored entity is never the form object itself.
        BeanUtils.copyProperties(businessPolicy, model);
        BGMCategoryService ruleCategoryService = new BGMCategoryService(userDetails);
        BusinessPolicyService businessPolicyService = new BusinessPolicyService();
        businessPolicyService.userDetails = userDetails;
        // When the business policies feature is switched off, a failed status is built and the
        // save is skipped; the same guard appears in every write method below.
        if (!Authorizer.isEnableBusinessPoliciesManager()) {
            requestStatus = new RequestStatus<>(false, "Business Policies Not enabled", "Business Policies Not enabled");

        } else {

            // Fills in the classification name from the SDI_CLASSIFICATIONS master list only when
            // SDI is on and a real class id (greater than zero) was chosen, so the stored
            // indicator carries both id and name.
            if (businessPolicy.isSDIenabled() && businessPolicy.getSensitiveDataIndicator().getSdiClassId() > 0) {
                businessPolicy.getSensitiveDataIndicator().setSdiClassName(MastersBag.getName(MastersBag.MasterTypes.SDI_CLASSIFICATIONS, businessPolicy.getSensitiveDataIndicator().getSdiClassId() + ""));
            }

            new BusinessPolicyStore();
            requestStatus = BusinessPolicyStore.save(businessPolicy);
            if (requestStatus.isRequestSuccess()) {
                // The saved policy's id comes back as the status user object. Every "null"
                // substring is removed from the policy text so that unset fields appear blank in
                // the audit entry.
                AuditLogger.log(DatabaseUtil.INSERT, businessPolicy.toString().replaceAll("null", ""), (Integer) requestStatus.getUserObject(), Integer.parseInt(AMMObjectTypes.BGM_POLICY_ID), businessPolicyService.userDetails.getUserId());
                // Starts any workflow set up with the ON_CREATE trigger for the business policy
                // object type, using the new policy id.
                WorkflowLauncher.launch((Integer) requestStatus.getUserObject(), ApplicationUtil.parseInt(AMMObjectTypes.BGM_POLICY_ID), WorkflowNodesLoader.TRIGGER_TYPE.ON_CREATE, businessPolicyService.userDetails.getUserId());
            }
        }

        // Reads the id back only when the user object is an Integer, so a status that carries some
        // other object is never cast. The hierarchy comes from a fresh lookup of the stored policy
        // rather than from the form.
        BusinessPolicy businessPolicy1 = requestStatus.getUserObject() instanceof Integer ? businessPolicyService.findBusinessPolicy((Integer) requestStatus.getUserObject()) : null;
        if (businessPolicy1 != null) {
            policyHierarchy = businessPolicy1.getPolicyHierarchy();
        }
        if (requestStatus.isRequestSuccess()) {
            businessPolicyId = (Integer) requestStatus.getUserObject();
            businessPolicyIds.add(businessPolicyId);
            ApproverGroupService approverGroupService = new ApproverGroupService();
            // The data governance groups are assigned through a one-element id list. If this step
            // fails, its message and failure flag replace the save result, so the caller sees the
            // assignment error.
            RequestStatus requestStatusDg = approverGroupService.assignDataGovernance(businessPolicyIds, Integer.parseInt(AMMObjectTypes.BGM_POLICY_ID), dataGovernance);
            if (!requestStatusDg.isRequestSuccess()) {
                requestStatus.setStatusMessage(requestStatusDg.getStatusMessage());
                requestStatus.setRequestSuccess(requestStatusDg.isRequestSuccess());
            }
            String keyValueString = model.getKeyValuesJSON();
            // Key values are saved only when the JSON is neither empty nor an empty array "[]".
            if (!StringUtils.isEmpty(keyValueString) && !"[]".equals(keyValueString)) {
                KeyValueSaver keyValueSaver = new KeyValueSaver(userDetails);
                RequestStatus requestStatusKv = keyValueSaver.saveKeyValues("" + businessPolicyId, AMMObjectTypes.BGM_POLICY_ID, keyValueString, userDetails.getUserId());
                // The key-value result replaces the overall status only while that status is still
                // successful, so an earlier data governance failure keeps its own message.
                if (requestStatus.isRequestSuccess()) {
                    requestStatus.setStatusMessage(requestStatusKv.getStatusMessage());
                    requestStatus.setRequestSuccess(requestStatusKv.isRequestSuccess());
                }
            }
        }
        request.setAttribute("responseText", requestStatus.isRequestSuccess() + ":" + businessPolicyId + ":" + requestStatus.getStatusMessage() + ":" + policyHierarchy);
        return "responsepage";
    }

    /**
     * Updates an existing policy from the form and then reassigns data governance, notifies the
     * workflow and saves key values, in the same way as the save method. The reply has the form
     * "success:userObject:message", with no hierarchy part.
     */
    public String updateBusinessPolicy() throws Exception {
        HttpSession session = request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        BusinessPolicy businessPolicy = new BusinessPolicy();
        RequestStatus requestStatus = null;
        BeanUtils.copyProperties(businessPolicy, model);
        BGMCategoryService ruleCategoryService = new BGMCategoryService(userDetails);

        String dataGroup = request.getParameter("dataGovernance");
        JSONArray dataGovernance = new JSONArray(dataGroup);
        ArrayList<Integer> businessPolicyIds = new ArrayList<>();
        // The id for the data governance assignment comes from the form model, while the workflow
        // notification and key values below use the copied policy's id.
        businessPolicyIds.add(model.getId());
        BusinessPolicyService businessPolicyService = new BusinessPolicyService();
        businessPolicyService.userDetails = userDetails;
        if (!Authorizer.isEnableBusinessPoliciesManager()) {
            requestStatus = new RequestStatus<>(false, "Business Policies Not enabled", "Business Policies Not enabled");

        } else {
            new BusinessPolicyStore();
            // The form sends the status as a name, and it is stored as its BGM_TERM_STATUS id.
            // Integer.parseInt throws NumberFormatException if the lookup gives no numeric id, so
            // a non-empty status must be a known name.
            if (businessPolicy.getStatus() != null && !"".equals(businessPolicy.getStatus())) {
                int statusId = Integer.parseInt(MastersBag.getId(MastersBag.MasterTypes.BGM_TERM_STATUS, businessPolicy.getStatus()));
                businessPolicy.setStatus("" + statusId);
            }

            if (businessPolicy.isSDIenabled() && businessPolicy.getSensitiveDataIndicator().getSdiClassId() > 0) {
                businessPolicy.getSensitiveDataIndicator().setSdiClassName(MastersBag.getName(MastersBag.MasterTypes.SDI_CLASSIFICATIONS, businessPolicy.getSensitiveDataIndicator().getSdiClassId() + ""));
            }

            requestStatus = BusinessPolicyStore.modify(businessPolicy);
            if (requestStatus.isRequestSuccess()) {
                // The steward is swapped from id to name only after the modify call, so the stored
                // record keeps the id while the audit text shows the name.
                businessPolicy.setDataSteward(MastersBag.getName(MastersBag.MasterTypes.DATA_STEWARDS, businessPolicy.getDataSteward()));
                AuditLogger.log(DatabaseUtil.UPDATE, businessPolicy.toString().replaceAll("null", ""), (Integer) requestStatus.getUserObject(), Integer.parseInt(AMMObjectTypes.BGM_POLICY_ID), businessPolicyService.userDetails.getUserId());
            }

        }
        if (requestStatus.isRequestSuccess()) {
            ApproverGroupService approverGroupService = new ApproverGroupService();
            RequestStatus requestStatusDg = approverGroupService.assignDataGovernance(businessPolicyIds, Integer.parseInt(AMMObjectTypes.BGM_POLICY_ID), dataGovernance);
            if (!requestStatusDg.isRequestSuccess()) {
                requestStatus.setStatusMessage(requestStatusDg.getStatusMessage());
                requestStatus.setRequestSuccess(requestStatusDg.isRequestSuccess());
            }

            String fromString = request.getParameter("from");
            // Skips the workflow UPDATED notification when the request comes from the
            // pending-objects screen; any other value, or no "from" parameter at all, triggers it.
            if (!"pendingObjects".equalsIgnoreCase(fromString)) {
                WorkflowNotifier workflowNotifier = new WorkflowNotifier();
                workflowNotifier.notifyAction(ApplicationUtil.parseInt(businessPolicy.getId()), ApplicationUtil.parseInt(AMMObjectTypes.BGM_POLICY_ID), WorkflowNode.ActionPerformed.UPDATED);
            }
            String keyValueString = model.getKeyValuesJSON();
            if (!StringUtils.isEmpty(keyValueString) && !"[]".equals(keyValueString)) {
                KeyValueSaver keyValueSaver = new KeyValueSaver(userDetails);
                RequestStatus requestStatusKv = keyValueSaver.saveKeyValues("" + businessPolicy.getId(), AMMObjectTypes.BGM_POLICY_ID, keyValueString, userDetails.getUserId());
                if (requestStatus.isRequestSuccess()) {
                    requestStatus.setStatusMessage(requestStatusKv.getStatusMessage());
                    requestStatus.setRequestSuccess(requestStatusKv.isRequestSuccess());
                }
            }
        }
        request.setAttribute("responseText", requestStatus.isRequestSuccess() + ":" + requestStatus.getUserObject() + ":" + requestStatus.getStatusMessage());
        return "responsepage";
    }

    /**
     * Deletes the policy named by businessPolicyId and replies with
     * "success:userObject:message:hierarchy". A missing or non-numeric id throws
     * NumberFormatException before any work is done.
     */
    public String deleteBusinessPolicy() throws Exception {
        String businessPolicyId = request.getParameter("businessPolicyId");
        HttpSession session = request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        BGMCategoryService ruleCategoryService = new BGMCategoryService(userDetails);
        BusinessPolicyService businessPolicyService = new BusinessPolicyService();

        // The hierarchy is read before removal so the reply can report where the deleted policy
        // sat. This lookup runs even when the feature is switched off.
        BusinessPolicy businessPolicy = businessPolicyService.findBusinessPolicy(Integer.parseInt(businessPolicyId));
        String busHierachy = "";
        if (businessPolicy != null) {
            busHierachy = businessPolicy.getPolicyHierarchy();
        }
        RequestStatus requestStatus = null;
        if (!Authorizer.isEnableBusinessPoliciesManager()) {
            requestStatus = new RequestStatus<>(false, "Business Policies Not enabled", "Business Policies Not enabled");
        } else {
            requestStatus = BusinessPolicyService.removeBusinessPolicy(Integer.parseInt(businessPolicyId));
        }
        request.setAttribute("responseText", requestStatus.isRequestSuccess() + ":" + requestStatus.getUserObject() + ":" + requestStatus.getStatusMessage() + ":" + busHierachy);
        return "responsepage";
    }

    /**
     * Writes the JSON for a blank policy form in the given category straight to the response. The
     * catalogId parameter must be numeric. The method returns null because the response body has
     * already been written.
     */
    public String newBusinessPolicy() throws Exception {
        String formType = request.getParameter("sdiStatus");
        int categoryId = Integer.parseInt(request.getParameter("catalogId"));
        BusinessPolicyService businessPolicyService = new BusinessPolicyService();
        JSONObject jsonObject = businessPolicyService.getNewPolicyJSON(formType, categoryId);
        response.setContentType("text/json");
        PrintWriter out = response.getWriter();
        out.write(jsonObject.toString());
        return null;
    }

    /**
     * Writes the JSON for an existing policy, shaped by the sdiStatus form type and the formMode,
     * straight to the response.
     */
    public String viewBusinessPolicyDetails() throws Exception {
        String formMode = request.getParameter("formMode");
        String businessPolicyId = request.getParameter("businessPolicyId");
        String formType = request.getParameter("sdiStatus");
        BusinessPolicyService businessPolicyService = new BusinessPolicyService();
        JSONObject jsonObject = businessPolicyService.getPolicyDetailsJSON(Integer.parseInt(businessPolicyId), formType, formMode);
        response.setContentType("text/json");
        PrintWriter out = response.getWriter();
        out.write(jsonObject.toString());
        return null;
    }

    /**
     * Prepares the "businessPolicyForm" view. It passes the mode, the SDI flag, the field
     * validation rules and the SDI classification list as request attributes, and for view or edit
     * mode it also passes the loaded policy.
     */
    public String loadNewBusinessPolicy() throws Exception {
        String formMode = request.getParameter("formMode");
        String categoryId = request.getParameter("catalogId");
        String businessPolicyId = request.getParameter("businessPolicyId");
        String sdiStatus = request.getParameter("sdiStatus");
        request.setAttribute("SDIenabled", sdiStatus);
        HttpSession session = request.getSession(false);
        BusinessPolicy businessPolicy = null;
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        BGMCategoryService ruleCategoryService = new BGMCategoryService(userDetails);
        String validation = "";
        // View and edit modes load the policy, so businessPolicyId must be numeric there. Any
        // other mode, including a missing one, is treated as a new form and loads no policy.
        if ("view".equalsIgnoreCase(formMode) || "edit".equalsIgnoreCase(formMode)) {
            BusinessPolicyService BusinessPolicyService = new BusinessPolicyService();
            businessPolicy = BusinessPolicyService.loadBusinessPolicy(Integer.parseInt(businessPolicyId));
            request.setAttribute("businessPolicy", businessPolicy);
            // Validation rules for four fields: name (mandatory, up to 500 characters) plus
            // definition, description and notes (optional, up to 4000 characters each), in
            // processing order 1 to 4.
            validation = "{   \"name\": {     \"regularExpression\": \"\",     \"defaultValue\": \"\",     \"uiType\": \"TEXTBOX\",     \"systemBased\": true,     \"mandatory\": true,     \"fieldType\": \"string\",     \"processingOrder\": 1,     \"order\": 1,     \"fieldLength\": 500   },   \"definition\": {     \"regularExpression\": \"\",     \"defaultValue\": \"\",     \"uiType\": \"TEXTBOX\",     \"systemBased\": true,     \"mandatory\": false,     \"fieldType\": \"string\",     \"processingOrder\": 2,     \"order\": 2,     \"fieldLength\": 4000   },   \"description\": {     \"regularExpression\": \"\",     \"defaultValue\": \"\",     \"uiType\": \"TEXTBOX\",     \"systemBased\": true,     \"mandatory\": false,     \"fieldType\": \"string\",     \"processingOrder\": 3,     \"order\": 3,     \"fieldLength\": 4000   },   \"notes\": {     \"regularExpression\": \"\",     \"defaultValue\": \"\",     \"uiType\": \"TEXTBOX\",     \"systemBased\": true,     \"mandatory\": false,     \"fieldType\": \"string\",     \"processingOrder\": 4,     \"order\": 4,     \"fieldLength\": 4000   }  }";
        } else {
            // A new form is validated only on name (mandatory, 500) and definition (optional,
            // 4000).
            validation = "{   \"name\": {     \"regularExpression\": \"\",     \"defaultValue\": \"\",     \"uiType\": \"TEXTBOX\",     \"systemBased\": true,     \"mandatory\": true,     \"fieldType\": \"string\",     \"processingOrder\": 1,     \"order\": 1,     \"fieldLength\": 500   },   \"definition\": {     \"regularExpression\": \"\",     \"defaultValue\": \"\",     \"uiType\": \"TEXTBOX\",     \"systemBased\": true,     \"mandatory\": false,     \"fieldType\": \"string\",     \"processingOrder\": 2,     \"order\": 2,     \"fieldLength\": 4000   }}";
        }
        SdiClassificationLoader sdiClassificationLoader = new SdiClassificationLoader();
        Map classificationMap = sdiClassificationLoader.loadClassifications();
        request.setAttribute("sdiClassificationMap", classificationMap);

        ObjectMapper mapper = new ObjectMapper();
        // The classification map is also serialised with Jackson, so the page can use it both as a
        // map and as a JSON string.
        String sdiClassificationJSONLoad = mapper.writeValueAsString(classificationMap);
        request.setAttribute("sdiClassificationJSON", sdiClassificationJSONLoad);

        request.setAttribute("formMode", formMode);
        request.setAttribute("validation", validation);
        return "businessPolicyForm";
    }

    /**
     * Loads one page of policies for the grid view. Category, view, page size, row offset and
     * search criteria all come from request parameters, each with a fallback default.
     */
    public String loadBusinessPoliciesGrid() throws Exception {
        HttpSession session = request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        BGMCategoryService ruleCategoryService = new BGMCategoryService(userDetails);
        // A catalogId of "undefined" (as sent by the client) or a missing one becomes "-1", so
        // parseInt below always gets a number unless some other non-numeric text is sent.
        String categoryId = "undefined".equals(request.getParameter("catalogId")) ? "-1" : request.getParameter("catalogId");
        if (categoryId == null) {
            categoryId = "-1";
        }
        Integer viewId = null;
        if (request.getParameter("viewId") != null && !request.getParameter("viewId").isEmpty()) {
            viewId = Integer.parseInt(request.getParameter("viewId"));
        }
        BusinessPolicyService businessPolicyService = new BusinessPolicyService(userDetails);
        String pageSize = request.getParameter("pageSize");
        String rowCount = request.getParameter("rowCount");
        String sdiStatus = request.getParameter("sdiStatus");
        request.setAttribute("SDIenabled", sdiStatus);
        // An empty or missing pageSize gives 0, which becomes the default of 50 below; "25" stays
        // 25. An empty or missing rowCount gives a starting count of 0.
        int pageSn = Objects.isNull(pageSize) || pageSize.isEmpty() ? 0 : ApplicationUtil.parseInt(pageSize);
        long number = Objects.isNull(rowCount) || rowCount.isEmpty() ? 0 : Long.parseLong(rowCount);
        if (pageSn == 0) {
            pageSn = 50; // records per pages
        }
        String searchCriteria = request.getParameter("searchCriteria");
        JSONObject criteriaJSON;
        if (searchCriteria != null) {
            criteriaJSON = new JSONObject(searchCriteria);
        } else {
            criteriaJSON = new JSONObject();
        }
        // Letter and data governance group filters are added to the criteria even when they are
        // null, overwriting any keys of the same name in searchCriteria.
        criteriaJSON.put("SelectedLetter", request.getParameter("SelectedLetter"));
        criteriaJSON.put("dgGroupId", request.getParameter("dgGroupId"));
        JSONObject optionsResponse = new JSONObject();
        String compactview = request.getParameter("compactview");
        // Compact view turns on whenever the parameter is present, whatever its value, so
        // "compactview=false" still gives true.
        if (compactview != null) {
            optionsResponse.put("compactview", true);
        } else {
            optionsResponse.put("compactview", false);
        }
        // The options object is passed into the service call, and the row count attribute is the
        // value that was sent in, not a count computed here.
        List businessPoliciesList = businessPolicyService.getBusinessPolicies(viewId, Integer.parseInt(categoryId), pageSn, number, criteriaJSON, optionsResponse);
        request.setAttribute("businessPolicysList", businessPoliciesList);
        request.setAttribute("rowCount", number);
        return "businessPoliciessGrid";
    }

    /**
     * Changes only the data steward of a stored policy. Other form fields are copied but not
     * written, and the reply is "SUCCESS" or "FAILURE".
     */
    public String updateDataSteward() throws Exception {
        HttpSession session = request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        String businessPolicyId = request.getParameter("businessPolicyId");
        BusinessPolicy businessPolicy = new BusinessPolicy();
        RequestStatus requestStatus = null;
        BeanUtils.copyProperties(businessPolicy, model);
        businessPolicy.setId(Integer.parseInt(businessPolicyId));
        businessPolicy.setDataSteward(request.getParameter("stewardValue"));
        BusinessPolicyService businessPolicyService = new BusinessPolicyService();
        businessPolicyService.userDetails = userDetails;
        if (!Authorizer.isEnableBusinessPoliciesManager()) {
            requestStatus = new RequestStatus<>(false, "Business Policies Not enabled", "Business Policies Not enabled");

        } else {

            BusinessPolicyStore businessPolicyStore = new BusinessPolicyStore();
            // Loads the current stored policy and changes just its steward, so the modify call
            // does not overwrite the other fields with form values.
            BusinessPolicy policy = businessPolicyStore.getBusinessPolicy(businessPolicy.getId());
            policy.setDataSteward(businessPolicy.getDataSteward());
            requestStatus = BusinessPolicyStore.modify(policy);
            if (requestStatus.isRequestSuccess()) {
                policy.setDataSteward(MastersBag.getName(MastersBag.MasterTypes.DATA_STEWARDS, policy.getDataSteward()));
                AuditLogger.log(DatabaseUtil.UPDATE, policy.toString().replaceAll("null", ""), (Integer) requestStatus.getUserObject(), Integer.parseInt(AMMObjectTypes.BGM_POLICY_ID), businessPolicyService.userDetails.getUserId());
            }

        }

        // The workflow notification follows the same pending-objects rule as the update method,
        // and it runs only after a successful modify.
        if (requestStatus.isRequestSuccess()) {
            String fromString = request.getParameter("from");
            if (!"pendingObjects".equalsIgnoreCase(fromString)) {
                WorkflowNotifier workflowNotifier = new WorkflowNotifier();
                workflowNotifier.notifyAction(ApplicationUtil.parseInt(businessPolicy.getId()), ApplicationUtil.parseInt(AMMObjectTypes.BGM_POLICY_ID), WorkflowNode.ActionPerformed.UPDATED);
            }
        }
        if (requestStatus.isRequestSuccess()) {
            request.setAttribute("responseText", "SUCCESS");
        } else {
            request.setAttribute("responseText", "FAILURE");
        }
        return "responsepage";
    }

    /**
     * Writes the DATA_STEWARDS master list, keyed by "ID", as a JSON object straight to the
     * response.
     */
    public String viewBusinessPolicyDataSteward() throws Exception {
        LinkedHashMap categoryDetails = MastersBag.getTypeDetails(MastersBag.MasterTypes.DATA_STEWARDS, "ID");
        JSONObject jsonObject = new JSONObject(categoryDetails);
        PrintWriter out = response.getWriter();
        out.write(jsonObject.toString());
        return null;
    }

    /**
     * Writes the BGM_TERM_STATUS master list, keyed by "ID", as a JSON object straight to the
     * response.
     */
    public String viewBusinessPolicyStatus() throws Exception {
        LinkedHashMap categoryDetails = MastersBag.getTypeDetails(MastersBag.MasterTypes.BGM_TERM_STATUS, "ID");
        JSONObject jsonObject = new JSONObject(categoryDetails);
        PrintWriter out = response.getWriter();
        out.write(jsonObject.toString());
        return null;
    }

    /**
     * Changes only the status of a stored policy. The statusValue parameter is a status name that
     * is translated into its master id before saving. The reply is "SUCCESS" or "FAILURE", and no
     * workflow notification is sent.
     */
    public String updateBusinessPolicyStatus() throws Exception {
        HttpSession session = request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        BusinessPolicy businessPolicy = new BusinessPolicy();
        RequestStatus requestStatus = null;
        BeanUtils.copyProperties(businessPolicy, model);
        businessPolicy.setId(Integer.parseInt(request.getParameter("businessPolicyId")));
        businessPolicy.setStatus(request.getParameter("statusValue"));
        BusinessPolicyService businessPolicyService = new BusinessPolicyService();
        businessPolicyService.userDetails = userDetails;
        if (!Authorizer.isEnableBusinessPoliciesManager()) {
            requestStatus = new RequestStatus<>(false, "Business Policies Not enabled", "Business Policies Not enabled");

        } else {

            BusinessPolicyStore businessPolicyStore = new BusinessPolicyStore();
            BusinessPolicy businessPolicyOld = businessPolicyStore.getBusinessPolicy(businessPolicy.getId());
            // MastersBag.getId turns the status name into its id. Unlike the update method, the
            // result is stored as the returned string without parseInt.
            businessPolicyOld.setStatus(MastersBag.getId(MastersBag.MasterTypes.BGM_TERM_STATUS, businessPolicy.getStatus()));
            requestStatus = BusinessPolicyStore.modify(businessPolicyOld);
            if (requestStatus.isRequestSuccess()) {
                businessPolicyOld.setDataSteward(MastersBag.getName(MastersBag.MasterTypes.DATA_STEWARDS, businessPolicyOld.getDataSteward()));
                AuditLogger.log(DatabaseUtil.UPDATE, businessPolicyOld.toString().replaceAll("null", ""), (Integer) requestStatus.getUserObject(), Integer.parseInt(AMMObjectTypes.BGM_POLICY_ID), businessPolicyService.userDetails.getUserId());
            }

        }
        if (requestStatus.isRequestSuccess()) {
            request.setAttribute("responseText", "SUCCESS");
        } else {
            request.setAttribute("responseText", "FAILURE");
        }
        return "responsepage";
    }

    /**
     * Updates only the start date, end date and validity of a stored policy from request
     * parameters. The reply is the bare success flag, "true" or "false".
     */
    public String updateBusPolicyStartDate() throws Exception {
        HttpSession session = request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        String businessPolicyId = request.getParameter("businessPolicyId");
        BusinessPolicy businessPolicy = new BusinessPolicy();
        RequestStatus requestStatus = null;
        BeanUtils.copyProperties(businessPolicy, model);
        businessPolicy.setId(Integer.parseInt(businessPolicyId));
        String policyValidity = request.getParameter("policyValidity");
        businessPolicy.setPolicyStartDate(request.getParameter("policyStartDate"));
        businessPolicy.setPolicyEndDate(request.getParameter("policyEndDate"));
        businessPolicy.setPolicyValidity(policyValidity);
        BusinessPolicyService businessPolicyService = new BusinessPolicyService();
        businessPolicyService.userDetails = userDetails;
        if (!Authorizer.isEnableBusinessPoliciesManager()) {
            requestStatus = new RequestStatus<>(false, "Business Policies Not enabled", "Business Policies Not enabled");

        } else {

            BusinessPolicyStore businessPolicyStore = new BusinessPolicyStore();
            // The three date fields are copied onto the stored policy, so other stored values stay
            // as they are.
            BusinessPolicy policy = businessPolicyStore.getBusinessPolicy(businessPolicy.getId());
            policy.setPolicyStartDate(businessPolicy.getPolicyStartDate());
            policy.setPolicyEndDate(businessPolicy.getPolicyEndDate());
            policy.setPolicyValidity(businessPolicy.getPolicyValidity());
            requestStatus = BusinessPolicyStore.modify(policy);
            if (requestStatus.isRequestSuccess()) {
                policy.setDataSteward(MastersBag.getName(MastersBag.MasterTypes.DATA_STEWARDS, policy.getDataSteward()));
                AuditLogger.log(DatabaseUtil.UPDATE, policy.toString().replaceAll("null", ""), (Integer) requestStatus.getUserObject(), Integer.parseInt(AMMObjectTypes.BGM_POLICY_ID), businessPolicyService.userDetails.getUserId());
            }

        }
        request.setAttribute("responseText", requestStatus.isRequestSuccess());
        return "responsepage";
    }

    /**
     * Loads the grid like loadBusinessPoliciesGrid, but it also puts pageSize and rowCount into
     * the criteria and asks the service to load key values. It does not set the SDIenabled
     * attribute.
     */
    public String loadAllBusinessPolicesGrid() throws Exception {
        HttpSession session = request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        String categoryId = "undefined".equals(request.getParameter("catalogId")) ? "-1" : request.getParameter("catalogId");
        if (categoryId == null) {
            categoryId = "-1";
        }
        Integer viewId = null;
        if (request.getParameter("viewId") != null && !request.getParameter("viewId").isEmpty()) {
            viewId = Integer.parseInt(request.getParameter("viewId"));
        }
        BusinessPolicyService businessPolicyService = new BusinessPolicyService(userDetails);
        String pageSize = request.getParameter("pageSize");
        String rowCount = request.getParameter("rowCount");
        int pageSn = Objects.isNull(pageSize) || pageSize.isEmpty() ? 0 : ApplicationUtil.parseInt(pageSize);
        long number = Objects.isNull(rowCount) || rowCount.isEmpty() ? 0 : Long.parseLong(rowCount);
        if (pageSn == 0) {
            pageSn = 50; // records per pages
        }
        String SelectedLetter = request.getParameter("SelectedLetter");
        JSONObject criteriaJSON;
        String searchCriteria = request.getParameter("searchCriteria");
        if (searchCriteria != null) {
            criteriaJSON = new JSONObject(searchCriteria);
        } else {
            criteriaJSON = new JSONObject();
        }
        criteriaJSON.put("SelectedLetter", SelectedLetter);
        // The resolved page size is stored here too, so with no pageSize parameter the criteria
        // carry 50.
        criteriaJSON.put("pageSize", pageSn);
        criteriaJSON.put("rowCount", number);
        criteriaJSON.put("dgGroupId", request.getParameter("dgGroupId"));
        JSONObject optionsRequest = new JSONObject();
        optionsRequest.put("loadKeyValues", true);
        // Boolean.valueOf is true only for "true" in any case, so a missing parameter or "yes"
        // gives false, unlike the presence check in the other grid method.
        optionsRequest.put("compactview", Boolean.valueOf(request.getParameter("compactview")).booleanValue());
        List businessPoliciesList = businessPolicyService.getBusinessPolicies(viewId, Integer.parseInt(categoryId), pageSn, number, criteriaJSON, optionsRequest);
        request.setAttribute("businessPolicysList", businessPoliciesList);
        request.setAttribute("rowCount", number);
        return "businessPoliciessGrid";
    }

    /**
     * Loads the policies that can be associated with a catalog, using the same "undefined" or
     * missing to "-1" fallback. The gridFlag attribute selects the association layout in the
     * shared grid view.
     */
    public String loadBusinessPoliciesAssociationGrid() throws Exception {
        String termCatalogId = "undefined".equals(request.getParameter("catalogId")) ? "-1" : request.getParameter("catalogId");
        if (termCatalogId == null) {
            termCatalogId = "-1";
        }
        BusinessPolicyService businessRuleService = new BusinessPolicyService();
        List businessPoliciesList = BusinessPolicyService.getAssociationPolicies(Integer.parseInt(termCatalogId));
        request.setAttribute("gridFlag", "BusinessPolicyAssociationGrid");
        request.setAttribute("businessPolicysList", businessPoliciesList);
        return "businessPoliciessGrid";
    }

    /**
     * Replies "true" or "false" to match the success flag of the duplicate-name check for the
     * given category, name and policy id.
     */
    public String isBusinessPolicyExists() throws Exception {
        String policyName = request.getParameter("name");
        String categoryId = request.getParameter("categoryId");
        String businessPolicyId = request.getParameter("businessPolicyId");
        new BusinessPolicyService();
        RequestStatus requestStatus = BusinessPolicyService.checkPolicyExists(categoryId, policyName, businessPolicyId);
        if (requestStatus.isRequestSuccess()) {
            request.setAttribute("responseText", "true");
        } else {
            request.setAttribute("responseText", "false");
        }
        return "responsepage";
    }

    /**
     * Builds an Excel report from the "criteria" JSON parameter and streams it as an attachment
     * named Business_Glossary_Policy_Report.xlsx.
     */
    public String downloadBusRuleOnAlphabetical() throws Exception {
        HttpSession session = request.getSession(false);
        UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        JSONObject criteriaJSON = new JSONObject(request.getParameter("criteria"));
        criteriaJSON.put("dgGroupId", request.getParameter("dgGroupId"));
        JSONObject optionsRequest = new JSONObject();
        try {
            optionsRequest.put("loadKeyValues", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Integer viewId = null;

        // A viewId inside the criteria is moved out into its own argument, so the report builder
        // never sees it as a filter. It must be a string of digits, or parseInt throws.
        if (criteriaJSON.has("viewId")) {
            viewId = Integer.parseInt(criteriaJSON.getString("viewId"));

        }
        if (criteriaJSON.has("viewId")) {
            criteriaJSON.remove("viewId");
        }
        BusinessPolicyService businessPolicyService = new BusinessPolicyService(userDetails);
        // The two zeros are the paging arguments for the report call, where the grid methods pass
        // the page size and row offset.
        Workbook workbook = businessPolicyService.buildPolicyReport(criteriaJSON, optionsRequest, 0, 0, viewId);
        response.setContentType("application/Excel");
        response.setHeader("Content-Disposition", "attachment; filename=Business_Glossary_Policy_Report.xlsx");
        try {
            // The workbook is closed in the finally block even if writing to the output stream
            // fails.
            workbook.write(response.getOutputStream());
        } finally {
            workbook.close();
        }
        return null;
    }

    /**
     * Writes the terms that use the policy given by nodeId as a JSON array. The Jackson output is
     * parsed into an org.json JSONArray, so the service result must serialise to a JSON array or
     * the parse throws.
     */
    public String getPolicyUsedTerms() throws Exception {
        int policyId = Integer.parseInt(request.getParameter("nodeId"));
        BusinessPolicyService businessPolicyService = new BusinessPolicyService();
        Object usedTerms = businessPolicyService.getPolicyUsedTerms(policyId);
        ObjectMapper mapper = new ObjectMapper();
        String dpaStr = mapper.writeValueAsString(usedTerms);
        JSONArray jsonArray = new JSONArray(dpaStr);
        PrintWriter out = response.getWriter();
        out.write(jsonArray.toString());
        return null;
    }

    /**
     * Writes the data profiling entries of the policy given by the businessRuleId parameter as a
     * JSON array. The array is turned into a string and parsed again, which gives the same
     * contents, and the result is also printed to standard output.
     */
    public String loadDataProfiling() throws Exception {
        int businessPolicyId = Integer.parseInt(request.getParameter("businessRuleId"));
        BusinessPolicyService businessPolicyService = new BusinessPolicyService();
        JSONArray jsonDPPArray = businessPolicyService.getDataProfiling(businessPolicyId);
        String jsonDPAStr = jsonDPPArray.toString();
        JSONArray jsonArray = new JSONArray(jsonDPAStr);
        PrintWriter out = response.getWriter();
        out.write(jsonArray.toString());
        System.out.println(jsonArray.toString());
        return null;
    }
}
