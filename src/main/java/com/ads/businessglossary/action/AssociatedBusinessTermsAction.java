/*
 * Web action that stores the business terms associated with one business term. It first confirms a
 * logged-in session. It then turns a JSON array request parameter into AssociatedBusinessTerms
 * objects and hands them, with the owning term id, to the service's saveAssociations in one call.
 */
package com.ads.businessglossary.action;

import com.ads.businessglossary.vo.AssociatedBusinessTerms;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AssociatedBusinessTermsService;

public class AssociatedBusinessTermsAction extends ErwinAction<Object>  {

	/**
	 * Checks the session and the user details Returns the login page if the
	 * sesssion if not available
	 * 
	 */
	@Override
	public String checkSessionAndUser() {
		// getSession(false) never creates a session, so an absent one yields null and the login
		// view.
		HttpSession sesssion = request.getSession(false);
		try {
			if (sesssion == null) {
				request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, "com.ads.mm.stb.alert.plsloginagin"));
				return "login";

			} else {
				UserDetails userDetails = (UserDetails) sesssion
						.getAttribute("userDetails");
				// A session without userDetails is sent to login the same way as no session; null
				// tells callers to proceed.
				if (userDetails != null) {
					return null;
				}
				request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, "com.ads.mm.stb.alert.plsloginagin"));
				return "login";
			}
		} catch (Exception e) {
			// Any failure while reading the session or the language property also falls back to
			// the login view.
			return "login";
		}
	}
	   
	/**
	 * This method is used to save associated business terms
	 */
		public String saveOrUpdateAssociatedBusinessTerms() {
			String sessionCheck = this.checkSessionAndUser();
			if (sessionCheck != null) {
				return sessionCheck;
			}
		
			// Each element must be an object with BTNAME, BTID and CATID, e.g.
			// [{"BTNAME":"Revenue","BTID":12,"CATID":3}].
			String searchParam = request.getParameter("CHECKEDASSBUSTERMIDS")==null?"":request.getParameter("CHECKEDASSBUSTERMIDS");
			List<AssociatedBusinessTerms> list = new ArrayList<AssociatedBusinessTerms>();
			JSONArray arr = new JSONArray(searchParam);
			// An absent businessTermId becomes -1; a non-numeric one makes parseInt throw
			// NumberFormatException.
			int businessTermId = request.getParameter("businessTermId")==null?-1:Integer.parseInt(request.getParameter("businessTermId"));
			for (int i = 0; i < arr.length(); i++) {
				// The cast requires every element to be a JSON object; getString and getInt throw
				// JSONException when a key is missing or not convertible.
				JSONObject btObj = (JSONObject)arr.get(i);
				AssociatedBusinessTerms abt = new AssociatedBusinessTerms();
				// Every row carries the same owning term id; only the associated term, its name
				// and its category vary.
				abt.setBusinessTermId(businessTermId);
				abt.setBusinessTermName(btObj.getString("BTNAME"));
				abt.setAssociatedBusinessTermId(btObj.getInt("BTID"));
				abt.setCategoryId(btObj.getInt("CATID"));
				list.add(abt);
			}
			
			AssociatedBusinessTermsService absvc = new AssociatedBusinessTermsService();
			// All rows reach the service in one call after the loop, so a parse error on any
			// element saves nothing.
			absvc.saveAssociations(businessTermId, list);			
			return null;
	}
}
