/*
 * Handles the custom-form screens: each public method reads request parameters, turns JSON bodies
 * into ADSForm or ADSObjectToObjectScope with a Jackson ObjectMapper, and passes them to
 * AdsFormFacade or the static AdsFormOperations calls. Results reach the client in one of two
 * ways: a request attribute plus a view name such as "responsepage", or JSON, XML or
 * comma-separated text written straight to the response, after which the method returns null.
 * Messages for "responsepage" put a status word before a backtick, as in "success`..." or
 * "error`...". Create, update and delete write an audit entry only after the operation succeeds,
 * using the user id of the UserDetails stored in the session.
 */
package com.ads.common.forms.action;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.kv.KeyValue;
import com.ads.common.vo.ADSForm;
import com.ads.common.vo.ADSObjectToObjectScope;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.RequestStatus;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;
import org.owasp.esapi.ESAPI;

import unnamed.AdsFormOperations;
import unnamed.AdsFormFacade;
import unnamed.AuditLogger;

/**
 * Class used to Perform Operations on ADS Forms
 *
 **/
public class ADSFormsAction extends ErwinAction<Object> {

	private static final Logger logger = Logger.getLogger(ADSFormsAction.class);

	/**
	 * Used to get All Forms
	 * @return listadsforms
	 */
	public String getAllForms() {
		checkSessionAndUser();
		AdsFormFacade formFacade = new AdsFormFacade();
		request.setAttribute("adsFormsList", formFacade.formService.getAllForms());
		return "listadsforms";
	}

	/**
	 * checks for form duplicate name
	 * @return a jsp 'responsepage'
	 */
	public String isFormExists() {
		String formName = request.getParameter("formName");
		AdsFormFacade formFacade = new AdsFormFacade();
		RequestStatus operationStatus = AdsFormOperations.formExists(formName);
		// The success flag of the returned status becomes the literal text "true" or "false", so
		// the page receives a plain string rather than JSON.
		if (operationStatus.isRequestSuccess()) {
			request.setAttribute("responseText", "true");
		} else {
			request.setAttribute("responseText", "false");
		}
		return "responsepage";
	}

	/**
	 * gets all forms and writes them into the response as JSON
	 * @return null
	 */
	@SneakyThrows
	public String getAddNewForm() {
		checkSessionAndUser();
        try (PrintWriter out = response.getWriter()){
			response.setContentType("application/json");
			AdsFormFacade formFacade = new AdsFormFacade();
			// The form list is turned into JSON and then escaped for JavaScript, so the client
			// gets escaped JSON text, not a raw JSON document; the try block closes the writer
			// before null is returned, so no view is rendered.
			out.print(ESAPI.encoder().encodeForJavaScript(
					new ObjectMapper().writeValueAsString(formFacade.formService.getAllForms())));
        }
		return null;
	}

	/**
	 * Used to get Form Fields Which Belongs to a FORM
	 * @return null
	 *  
	 */
	@SneakyThrows
    public String getFormFieldsById() {
        checkSessionAndUser();
        // A missing or non-numeric formId throws NumberFormatException here, before anything is
        // written to the response.
        int formId = Integer.parseInt(request.getParameter("formId"));
        ADSForm adsForm = new ADSForm(formId);
        try (PrintWriter out = response.getWriter()) {
            response.setContentType("application/json");
            AdsFormFacade formFacade = new AdsFormFacade();
            // The ADSForm built from the id carries only that id; loadForm returns the filled form
            // whose fields are then serialized.
            adsForm = formFacade.loadForm(adsForm);
            out.print(ESAPI.encoder().encodeForJavaScript(
                    new ObjectMapper().writeValueAsString(adsForm.getFormFields())));
        }
        return null;
    }

	/**
	 * Used to create Or Update The Data In ADS Forms or forms Fields
	 * @return a jsp 'responsepage' 
	 * 
	 */
	@SneakyThrows
	public String createOrUpdateCustomForm() {
        checkSessionAndUser();
		ObjectMapper objectMapper = new ObjectMapper();
		HttpSession session = request.getSession(false);
		AdsFormFacade formFacade = new AdsFormFacade();
		// These session user details supply the user id for the audit entries and are passed to
		// saveKeyValues below.
		formFacade.userDetails = (UserDetails) session.getAttribute("userDetails");
		// The status starts as a failure, so if formBody deserializes to null, neither branch runs
		// and the error message is sent.
		RequestStatus operationStatus = new RequestStatus<>(false);
		ADSForm existingForm = objectMapper.readValue(request.getParameter("formBody"), ADSForm.class);
		// These messages are for the create case; the update branch replaces them only when it
		// also saves form fields.
		String formSuccessMsg = "success`Custom form created successfully";
		String formErrorMsg = "error`Unable to create Custom form";
		if (existingForm != null && existingForm.getFormId() == 0) {// a form id of 0 marks a new ADSForm
			operationStatus = AdsFormOperations.createForm(existingForm);
			if (operationStatus.isRequestSuccess()) {
				// The new form's id comes back as a string in the status and is parsed for the
				// audit entry; the form's toString has every "null" removed before it is logged.
				AuditLogger.log(DatabaseUtil.AUDIT_INSERT, existingForm.toString().replaceAll("null", ""),
						Integer.parseInt(operationStatus.getId()),
						Integer.parseInt(AMMObjectTypes.ADS_FORM_ID), formFacade.userDetails.getUserId());
			}
			// Form fields are a map of maps; each inner entry becomes one KeyValue. For example,
			// {"g1": {"label": {...}}} yields one KeyValue with key "label", the ADS form object
			// type, and the new form's id as its object id.
			if (operationStatus.isRequestSuccess() && existingForm.getFormFields() != null
					&& !existingForm.getFormFields().isEmpty()) {
				List<KeyValue> genericMetaData = new ArrayList<>();
				Iterator<Map.Entry<String, Map<String, Object>>> iterator = existingForm.getFormFields().entrySet()
						.iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, Map<String, Object>> entry = (Map.Entry<String, Map<String, Object>>) iterator
							.next();
					Iterator<Map.Entry<String, Object>> formlessFldsValues = entry.getValue().entrySet().iterator();
					while (formlessFldsValues.hasNext()) {
						Map.Entry<String, Object> pairs = (Map.Entry<String, Object>) formlessFldsValues.next();
						// The inner value is converted field by field into a KeyValue, and the
						// key, object type and object id set next overwrite whatever the
						// conversion produced.
						KeyValue keyVal = objectMapper.convertValue(pairs.getValue(), KeyValue.class);
						keyVal.setObjectTypeId(AMMObjectTypes.ADS_FORM_ID);
						keyVal.setObjectId(operationStatus.getId());
						keyVal.setKey(pairs.getKey());
						genericMetaData.add(keyVal);
					}
				}
				// This reassignment means the final message reflects the key-value save, so a form
				// that was created but whose fields failed to save still reports the error text.
				operationStatus = AdsFormOperations.saveKeyValues(genericMetaData, formFacade.userDetails);
			}
		} else if (existingForm != null) {
			operationStatus = AdsFormOperations.updateForm(existingForm);
			if (operationStatus.isRequestSuccess()) {
				// For an update the form already has an id, so the id from the request body is the
				// one audited.
				AuditLogger.log(DatabaseUtil.AUDIT_UPDATE, existingForm.toString().replaceAll("null", ""),
						existingForm.getFormId(),
						Integer.parseInt(AMMObjectTypes.ADS_FORM_ID), formFacade.userDetails.getUserId());
			}

			if (operationStatus.isRequestSuccess() && existingForm.getFormFields() != null
					&& !existingForm.getFormFields().isEmpty()) {
				// Existing forms save their fields through the facade, the same call
				// updateFormFields makes, instead of building KeyValue records.
				operationStatus = formFacade.saveFormFields(existingForm);
				formSuccessMsg = "success`Form updated successfully";
				formErrorMsg = "error`Unable to updated form";
			}
		}
		// Whichever step ran last decides the message.
		if (operationStatus.isRequestSuccess()) {
			request.setAttribute("responseText", formSuccessMsg);
		} else {
			request.setAttribute("responseText", formErrorMsg);
		}
		return "responsepage";
	}


	/**
	 * Used to Save ADS Forms Object Scopes
	 * 
	 * @return a jsp 'responsepage'
	 * 
	 */
	@SneakyThrows
	public String saveObjectScopes()  {
        checkSessionAndUser();
        String formData = request.getParameter("formData");
		AdsFormFacade formFacade = new AdsFormFacade();
		ADSForm adsFormData = new ObjectMapper().readValue(formData, ADSForm.class);
        RequestStatus operationStatus = new RequestStatus<>(false);
		RequestStatus validationStatus = AdsFormOperations.
                 validateScope(adsFormData.getObjToObjScope());// scopes are assigned only when the scope is valid
		// When validation fails, the status keeps its initial failure and the error text is
		// returned.
		if (validationStatus.isRequestSuccess()) {
			// An empty scope list counts as success without calling assignScopes.
			if(adsFormData.getObjToObjScopes().isEmpty()) {
				operationStatus =new RequestStatus<>(true);
			}else {
				operationStatus = formFacade.formService.assignScopes(adsFormData);
			}        } 
        if (operationStatus.isRequestSuccess()) {
			request.setAttribute("responseText", "success`Custom form Assigned successfully");
        } else {
			request.setAttribute("responseText", "error`Error while assigning Custom form");
        }
        return "responsepage";
    }

	/**
	 * Used to Delete ADS Forms Related To A Particular Form 
	 * @return a jsp 'responsepage'
	 * 
	 */
	public String deleteForm() {
        checkSessionAndUser();
        int formId = Integer.parseInt(request.getParameter("formId"));
		HttpSession session = request.getSession(false);
        // Only the id is set on this form, so the audit entry below records that id-only form's
        // toString.
        ADSForm adsForm = new ADSForm(formId);
		AdsFormFacade formFacade = new AdsFormFacade();
		formFacade.userDetails = (UserDetails) session.getAttribute("userDetails");
		RequestStatus operationStatus = AdsFormOperations.deleteForm(adsForm);
		if (operationStatus.isRequestSuccess()) {
			AuditLogger.log(DatabaseUtil.AUDIT_DELETE, adsForm.toString().replaceAll("null", ""), adsForm.getFormId(),
					Integer.parseInt(AMMObjectTypes.ADS_FORM_ID), formFacade.userDetails.getUserId());
		}
        // This check is separate from the audit step above and sets the text for the page in both
        // outcomes.
        if (operationStatus.isRequestSuccess()) {
			request.setAttribute("responseText", "success`Form deleted successfully");
        } else {
			request.setAttribute("responseText", "error`Error while deleting the form");
        }
        return "responsepage";
    }

	/**
	 * Writes the IDs of the metadata associated to the given form into the response, comma separated
	 * @return null
	 *   
	 */
	@SneakyThrows
    public String getAssociatedMetadataIds() {
        checkSessionAndUser();
        String formBody = request.getParameter("formBody");
        ADSForm existingForm = new ObjectMapper().readValue(formBody, ADSForm.class);
		AdsFormFacade formFacade = new AdsFormFacade();
		List<String> associatedMetadataIds = AdsFormOperations.getAssociatedMetadataIds(existingForm);
        try (PrintWriter out = response.getWriter()) {
            response.setContentType("application/json");
			// The ids are joined with commas, so an empty list produces an empty body.
			out.print(StringUtils.join(associatedMetadataIds.iterator(), ","));
        }
        return null;
    }

	/**
	 * Used to Check Environment metadata is associated to other form
	 * @return a jsp 'responsepage'
	 */
	@SneakyThrows
	public String isAssociations() {
        checkSessionAndUser();
        String formBody = request.getParameter("formBody");
        ADSForm existingForm = new ObjectMapper().readValue(formBody, ADSForm.class);
		AdsFormFacade formFacade = new AdsFormFacade();
		List<String> envAssociatedMetadataToOtherForms = AdsFormOperations.findAssociatedEnvironments(existingForm);
        // The reply starts with "true`" or "false`" so the caller can split off the flag and show
        // the rest as a confirmation prompt.
        String responseText = "";
        if (!envAssociatedMetadataToOtherForms.isEmpty()) {
			String formExist = "true`";
			String customFormMsg = "Following Environment(s) are already associated to other form(s). </br> <b> ";
			String customFormMsg2 = " </b> </br> If you proceed, these Environment(s) will loose their association to the older form and will now be associated to the new form. Do you want to proceed?";
			// Only the environment names are HTML-encoded, because they are inserted into fixed
			// markup that must keep its tags; for example ["DEV","QA"] becomes "DEV, QA" between
			// the bold tags.
			String envNames = ESAPI.encoder().encodeForHTML(
					StringUtils.join(envAssociatedMetadataToOtherForms.iterator(), ", "));
			responseText = String.join("", formExist, customFormMsg, envNames, customFormMsg2);
			request.setAttribute("responseText", responseText);

        } else {
			request.setAttribute("responseText", "false`");
        }
        return "responsepage";
    }

	/**
	 * Used to Get XML Object Having Environment Association 
	 * @return  null
	 * 
	 */
	@SneakyThrows
	public String getEnvAssociatedObjectsXML() {
        checkSessionAndUser();
        String objectTypeScopeBody = request.getParameter("objectToObjectScopeBody");
        ADSObjectToObjectScope objectToObjectScope = new ObjectMapper().readValue(objectTypeScopeBody,
                ADSObjectToObjectScope.class);
		AdsFormFacade formFacade = new AdsFormFacade();
		// The XML string from AdsFormOperations is written to the response as it is, with an XML
		// content type.
		String xmlData = AdsFormOperations.getEnvAssociatedObjectsXml(objectToObjectScope);
        try (PrintWriter out = response.getWriter()) {
            response.setContentType("application/xml");
            out.print(xmlData);
        }
        return null;
    }

	/**
	 * Calls create or update form page
	 * @return addcustomform
	 */
	public String addCustomForm() {
        checkSessionAndUser();
        String formId = request.getParameter("formId");
        String mode = request.getParameter("mode");
		// Form details are loaded only in EDIT mode (case-insensitive) and when formId is not "0";
		// the forms list and the mode are always set, so the page can also open for a new form.
		if ("EDIT".equalsIgnoreCase(mode) && !"0".equalsIgnoreCase(formId)) {
            ADSForm adsForm = new ADSForm(ApplicationUtil.parseInt(formId));
			request.setAttribute("formDetails", new AdsFormFacade().formService.getFormDetails(adsForm));
        }
		request.setAttribute("formsList", new AdsFormFacade().formService.getAllForms());
		request.setAttribute("MODE", mode);
		return "addcustomform";
    }

	/**
	 * Used to Show The FormLabelsGrid
	 * @return  a jsp 'loadformlabelsgrid'
	 * 
	 */
	@SuppressWarnings("deprecation")
	@SneakyThrows
    public String loadLabelsGridByFormId() {
        checkSessionAndUser();
        HttpSession session = request.getSession(false);
        int formId = Integer.parseInt(request.getParameter("formId"));
        // Both parameters must be numeric; the base form id is set on the form before loading so
        // loadForm receives it together with the form id.
        int baseFormId = Integer.parseInt(request.getParameter("baseFormId"));
        ADSForm adsform = new ADSForm(formId);
        adsform.setBaseFormId(baseFormId);
        // The field map is untyped; its keys are the group identifiers sent to
        // getADSCommFormGroups.
        Map form = new AdsFormFacade().loadForm(adsform).getFormFields();
        // get group names from ADScomm
        Map<String, String> groupMap = ApplicationUtil.getADSCommFormGroups(session, form.keySet());
        // TreeMap keeps the group names sorted by key
        Map<String, String> treeMap = new TreeMap<>(groupMap);
        // The sorted group names are sent as a JSON string.
        request.setAttribute("groupNamesObj", new ObjectMapper().writeValueAsString(treeMap));
        request.setAttribute("formObj", form);
        // The same fields are given to the page twice, as a Java map and as a JSONObject built
        // from their JSON form, so the view can use either.
        request.setAttribute("formObjJson", new JSONObject(new ObjectMapper().writeValueAsString(form)));
        return "loadformlabelsgrid";
    }

	/**
	 * Used to Update Form Fields Related To The Form 
	 * @return  a jsp 'responsepage'
	 * 
	 */
	@SneakyThrows
	public String updateFormFields() {
        checkSessionAndUser();
		HttpSession session = request.getSession(false);
		AdsFormFacade formFacade = new AdsFormFacade();
        String formBody = request.getParameter("formBody");
		ADSForm adsForm = (ADSForm) new ObjectMapper().readValue(formBody, ADSForm.class);
		// The session user is set on the facade before saveFormFields is called.
		formFacade.userDetails = (UserDetails) session.getAttribute("userDetails");
		RequestStatus operationStatus = formFacade.saveFormFields(adsForm);
        if (operationStatus.isRequestSuccess()) {
			request.setAttribute("responseText", "success`Form Fields updated successfully");
        } else {
			request.setAttribute("responseText", "error`Error while updating form fields");
        }
        return "responsepage";
    }
}
