/*
 * Runs a named CAT template for a SOAP caller and returns the script's output as JSON or, on
 * request, XML. The caller is first authenticated from header credentials and the servlet request.
 * On success the template is found by name and loaded, its script is generated, its options are
 * resolved for the caller's roles, and the JSON input is mapped onto those options before
 * execution. Every outcome, including login failure, an unknown template or any exception, becomes
 * one JSON object that passes through the same output-format step.
 */
package com.ads.services.webservice;

import com.ads.api.beans.common.APIConstants;
import com.brivonix.cat.form.CATForm;
import com.brivonix.cat.form.CATOption;
import com.brivonix.exceptions.DaoException;
import com.brivonix.resourcemanager.dao.LoginDao;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.servlet.http.HttpServletRequest;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;

import org.json.JSONObject;

import unnamed.PermissionKeyBuilder;
import unnamed.CatUtils;
import unnamed.LoginAuthenticator;
import unnamed.CatExecutor;
import unnamed.CatFormLoader;

@WebService(serviceName = "CATfXService")
public class CATfXService {

	@Resource
	private WebServiceContext wsctx;

	@WebMethod(operationName = "callCAT")
	public String callCAT(@WebParam(header = true, name = "Username") String userId,
			@WebParam(header = true, name = "Password") String password,
			@XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
			@XmlElement(required = true) @WebParam(name = "catName") String templateName,
			@XmlElement(required = true) @WebParam(name = "json") String jsonData,
			@XmlElement(required = true) @WebParam(name = "catProfileName") String catProfileName) {

		// This holds exactly one outcome key, which is output, erroroutput: or LoginFailed, and
		// the outer catch replaces it entirely.
		JSONObject result = new JSONObject();
		try {
			LoginAuthenticator AppLogin = new LoginAuthenticator();
			HttpServletRequest request = null;

			// Without an injected context the request stays null, and authenticate is called with
			// a null request.
			if (!Objects.isNull(wsctx)) {
				request = (HttpServletRequest) wsctx.getMessageContext().get(MessageContext.SERVLET_REQUEST);
			}
			RequestStatus requestStatus = AppLogin.authenticate(userId, password, request);

			if (ApplicationUtil
					.isLoginSuccessfull((APIConstants.AuthenticationResponseCode) requestStatus.getUserObject())) {

				try {
					CATForm catForm = new CATForm();
					CatFormLoader catFormLoader = new CatFormLoader();
					// A result of zero or less is treated as not found and produces the Invalid
					// Template Name output rather than an error.
					int catId = catFormLoader.findCatIdByName(templateName);

					if (catId > 0) {
						// loadCatForm replaces the empty form, so the id has to be set on the
						// loaded form. If generateScript throws IOException, it is logged and
						// rethrown so the request ends with an error.
						catForm = CatFormLoader.loadCatForm(catId + "");

						try {
							catForm.setCatId(catId);
							String script = CatExecutor.generateScript(catForm);
							catForm.setCatScript(script);
						} catch (IOException e) {
							e.printStackTrace();
							throw e;
						}
						CatUtils catUtils = new CatUtils();
						// Malformed jsonData throws JSONException here, and the outer catch turns
						// that into an erroroutput: response.
						JSONObject jsonObject = new JSONObject(jsonData);
						Map<String, String> inputMap = new HashMap<String, String>();
						Map<String, String> paramMap = new HashMap<String, String>();
						List<CATOption> catOptions = null;
						// A blank or whitespace-only profile name, such as three spaces, falls
						// back to the template's default options instead of a profile lookup.
						if (catProfileName != null && !catProfileName.isEmpty() && catProfileName.trim().length() > 0) {
							catOptions = catUtils.getCatOptionsForProfile(catId, catProfileName);
						} else {
							catOptions = CatUtils.getCatOptions(catId);
						}
						UserDetails userDetals = new UserDetails();
						userDetals.setUserId(userId);
						LoginDao loginDao = new LoginDao();
						// The roles come from validating the same credentials again through
						// LoginDao, and both option resolution and execution depend on them.
						userDetals.setRolesVo(PermissionKeyBuilder
								.buildRoles(loginDao.validateUser(userId, password)));
						// When no options are found, inputMap stays empty and the script still
						// runs with no inputs.
						if (catOptions != null) {
							List<CATOption> catOptionsList = CatExecutor.resolveCatOptions(catForm,
									catOptions, null, userDetals);

							Iterator<CATOption> catOptionsItr = catOptionsList.iterator();
							while (catOptionsItr.hasNext()) {
								CATOption catOption = catOptionsItr.next();
								// Each option name maps to its default value, and a later option
								// with the same name overwrites the earlier entry before
								// mapInputValues combines the map with the JSON input.
								paramMap.put(catOption.getCatOptionName(), catOption.getCatOptionDefaultValue());
							}
							inputMap.putAll(CatUtils.mapInputValues(paramMap, jsonObject));
						}
						CATForm catExecuteScript =  CatExecutor.executeScript(catForm,
								inputMap, null, userDetals);
						if(catExecuteScript.isErrorHit()){
							result.put("erroroutput:",catExecuteScript.getErrorOutput());
						}else{
							result.put("output",catExecuteScript.getScriptOutput());
						}
					} else {
						result.put("output", "Invalid Template Name");
					}
				} catch (DaoException e) {
					e.printStackTrace();
					throw e;
				}
			} else {
				result.put("LoginFailed", requestStatus.getStatusMessage());
			}
		} catch (Exception e1) {
			// Any exception is logged and the response carries its description under the
			// error key.
			e1.printStackTrace();
			result = new JSONObject(Collections.singletonMap("erroroutput:", e1.toString()));
		}
		// The format check runs after the catch, so error and login-failure results are also
		// converted when xml is requested; any other value, including null, returns JSON.
		if ("xml".equalsIgnoreCase(outputFormat)) {
			String xmlOutput;
			xmlOutput
			= CatUtils.jsonToXml(result.toString());
			return xmlOutput;
		}
		return result.toString();
	}

}
