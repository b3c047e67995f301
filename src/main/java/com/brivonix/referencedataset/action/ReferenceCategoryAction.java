/*
 * Serves the reference-category screens. Most methods copy the form model into a new
 * ReferenceCategory with BeanUtils, pass it to a fresh ReferenceCategoryServiceImpl, then either
 * store the outcome as a request attribute and return a view name, or print it straight to the
 * response writer and return null. Methods that record who acted read "userDetails" from the
 * existing session (getSession(false)) and set the user id on the model before the copy, so the
 * copy must come after those setters or the ids never reach the DTO. Nothing is kept between calls
 * apart from the form model.
 */
package com.brivonix.referencedataset.action;

import com.Ostermiller.util.Base64;
import com.ads.users.permissions.AppSecurity;
import com.quarazo.action.ErwinAction;
import com.brivonix.referencedataset.actionform.ReferenceCategoryForm;
import com.brivonix.referencedataset.dto.ReferenceCategory;
import com.brivonix.resourcemanager.dao.CommonDao;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.BeanUtils;
import org.owasp.esapi.ESAPI;

import unnamed.AuditHistoryService;
import unnamed.ReferenceCategoryService;
import unnamed.ReferenceCategoryServiceImpl;
import lombok.SneakyThrows;

public class ReferenceCategoryAction extends ErwinAction<ReferenceCategoryForm> {

	/** To redirect to Reference Data Manager page.
	 */
	public String referenceDataset() {
		
		return "refdatamanager";
		
	}
	/** To add Reference-Category
	 */
	@SneakyThrows
	public String addReferenceCategory() {
		
		HttpSession session = request.getSession(false);
		CommonDao commonDao = new CommonDao();
		// The creation time comes from the database clock through CommonDao, not from the
		// application server's clock, and is stored as the Timestamp's string form.
		Timestamp ts = commonDao.getDateTime();
		
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		model.setCreatedBy(userDetails.getUserId());
		model.setCreatedDate(ts.toString());
		ReferenceCategoryService referenceCategoryService = new ReferenceCategoryServiceImpl();
		ReferenceCategory referenceCategory = new ReferenceCategory();
		
		// Copying after the two setters is what carries createdBy and createdDate into the DTO.
		BeanUtils.copyProperties(referenceCategory, model);
		RequestStatus requestStatus = referenceCategoryService.addReferenceCategory(referenceCategory);
		
		// Replies are backtick-separated. Success gives "success`" plus the new id. A failure
		// message containing "Create failed" gives, for example with status number 5,
		// "dbfailure`Create failed ...`5". Any other failure message gets the "authfailure" prefix
		// instead.
		if (requestStatus.isRequestSuccess()) {
			request.setAttribute("responseText", "success`" + requestStatus.getId());
		} 
		else {
			if (requestStatus.getStatusMessage().indexOf("Create failed") == -1) {
				request.setAttribute("responseText", "authfailure`" + requestStatus.getStatusMessage() + "`" + requestStatus.getStatusNumber());
			} 
			else {
				request.setAttribute("responseText", "dbfailure`" + requestStatus.getStatusMessage() + "`" + requestStatus.getStatusNumber());
			}
		}
		return "responsepage";
		
	}

	/** To load all reference-categories tree.
	 */
	public String loadReferenceCategories() {
		
		ReferenceCategoryService referenceService = new ReferenceCategoryServiceImpl();
		List refCategoryList = referenceService.getReferenceCategories( );
		
		request.setAttribute("refCategoryList", refCategoryList);
		request.setAttribute("loadFlag", "REFCATEGORIES");
		
		return "referencedstree";
		
	}

	/** To load  all reference-sub-categories tree.
	 */
	public String loadReferenceSubCategories() {
		
		ReferenceCategoryService referenceService = new ReferenceCategoryServiceImpl();
		
		// The "id" parameter is parsed twice, once for the query and once for the attribute. A
		// missing or non-numeric id throws NumberFormatException before any attribute is set.
		List refCategoryList = referenceService.getReferenceSubCategories(Integer.parseInt(request.getParameter("id")));
		
		request.setAttribute("refCategoryList", refCategoryList);
		request.setAttribute("loadFlag", "SUBCATEGORIES");
		request.setAttribute("id", Integer.parseInt(request.getParameter("id")));
		
		return "referencedstree";
		
	}

	/** To load RDM-ReferenceTables tree.
	 */
	public String loadReferenceCategoriesTree() {
		
		// Loads the same sub-category data and loadFlag as loadReferenceSubCategories, but
		// forwards to the reference-tables tree view.
		ReferenceCategoryService referenceService = new ReferenceCategoryServiceImpl();
		
		List refCategoryList = referenceService.getReferenceSubCategories(Integer.parseInt(request.getParameter("id")));
		
		request.setAttribute("refCategoryList", refCategoryList);
		request.setAttribute("loadFlag", "SUBCATEGORIES");
		request.setAttribute("id", Integer.parseInt(request.getParameter("id")));
		
		return "loadreftablestree";
		
	}
	/** To validate reference-category name.
	 */
	@SneakyThrows
	public String validateReferenceCategoryName() {
		
		String mode = request.getParameter("mode");
		ReferenceCategoryService referenceService = new ReferenceCategoryServiceImpl();
		
		ReferenceCategory referenceCategory = new ReferenceCategory();
		BeanUtils.copyProperties(referenceCategory, model);
		
		// Without a "mode" parameter this is a new-name check. With any mode it becomes a rename
		// check, and oldName goes to the service overload that takes it.
		if(mode == null) {
			request.setAttribute("responseText", referenceService.isCategoryNameAvailable(referenceCategory));
		} 
		else{
			String oldName = request.getParameter("oldName");
			request.setAttribute("responseText", referenceService.isCategoryNameAvailable(referenceCategory, oldName));
		}
		
		return "responsepage";
		
	}

	/** To get reference-category name and description.
	 */
	@SneakyThrows
	public String getRefernceCategoryNameandDesc() {
		
		ReferenceCategoryService referenceService = new ReferenceCategoryServiceImpl();
		
		ReferenceCategory referenceCategory = new ReferenceCategory();
		BeanUtils.copyProperties(referenceCategory, model);
		ReferenceCategory refCategory = referenceService.getReferenceCategory(referenceCategory);
		
		// Writes the reply directly and returns null, so no view is forwarded.
		PrintWriter out = response.getWriter();
		
		// Name and description are joined with a colon, e.g. "Geo" and "Country codes" become
		// "Geo:Country codes", then encoded for JavaScript before printing.
		String value=refCategory.getReferenceCategoryName()+":"+refCategory.getReferenceCategoryDesc();
		String encode=ESAPI.encoder().encodeForJavaScript(value);
		out.print(encode);
		return null;
	
		
	}

	/** To edit reference-Category name and description
	 */
	@SneakyThrows
	public String editReferenceCategory() {
		
		HttpSession session = request.getSession(false);
		ReferenceCategory referenceCategory = new ReferenceCategory();
		ReferenceCategoryService referenceService = new ReferenceCategoryServiceImpl();
		
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		model.setModifiedBy(userDetails.getUserId());
		BeanUtils.copyProperties(referenceCategory, model);
		boolean referenceCategoryUpdated = referenceService.updateReferenceCategory(referenceCategory);
		PrintWriter out = response.getWriter();
		// Prints the boolean as the text "true" or "false".
		out.print(referenceCategoryUpdated);
		return null;
		
	}

	
	/** To delete reference-Category
	 */
	@SneakyThrows
	public String deleteReferenceCategory() {
		
		ReferenceCategory referenceCategory = new ReferenceCategory();
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		// On delete the session user id is set as createdBy (not modifiedBy) before the copy.
		model.setCreatedBy(userDetails.getUserId());
		BeanUtils.copyProperties(referenceCategory, model);
		ReferenceCategoryService referenceService = new ReferenceCategoryServiceImpl();
		RequestStatus requestStatus = referenceService.deleteReferenceCategory(referenceCategory);
		PrintWriter out = response.getWriter();
		// Only the success flag is printed. The status message and number are dropped.
		out.print(requestStatus.isRequestSuccess());
		return null;
		
	}

	/** To check whether reference-Category is eligible to delete.
	 */
	@SneakyThrows
	public String isReferenceCategoryEligibleToDelete() {
		
		ReferenceCategory referenceCategory = new ReferenceCategory();
		BeanUtils.copyProperties(referenceCategory, model);
		ReferenceCategoryService referenceService = new ReferenceCategoryServiceImpl();
		boolean result = referenceService.isEligibleToDelete(referenceCategory);
		// Prints the service's eligibility flag as plain text, with no view.
		PrintWriter out = response.getWriter();
		out.print(result);
		return null;
		
	}

	/** To return audithistory.
	 */
	public String getAuditHistory() {
		
		AuditHistoryService auditHistoryService = new AuditHistoryService();
		// Audit history comes from AuditHistoryService with no filter taken from the request.
		List auditHistory = auditHistoryService.getAuditHistory();
		request.setAttribute("historyList", auditHistory);
		
		return "audithistory";
		
	}

	/** To perform search.
	 */
	public String doGlobalSearch() {
		
		String searchString = request.getParameter("searchString");
		String filterOptions = request.getParameter("filterOptions");
		// searchString arrives Base64-encoded and is decoded, then passed through
		// replaceHTMLEscapeCharacters. filterOptions goes the opposite way: it is Base64-encoded
		// before being handed to the view.
		searchString = Base64.decode(searchString);
		searchString = ApplicationUtil.replaceHTMLEscapeCharacters(searchString);
		filterOptions = Base64.encode(filterOptions);
		request.setAttribute("searchString", searchString);
		request.setAttribute("filterOptions", filterOptions );

		return "globalsearch";
	}

	/** To assign users to folder
	 */
	@SneakyThrows
	public String assignUsersToFolder() {
		
		ReferenceCategory referenceCategory = new ReferenceCategory();
		BeanUtils.copyProperties(referenceCategory, model);
		ReferenceCategoryService category = new ReferenceCategoryServiceImpl();
		// This is a round trip. The model's values go into the DTO, the service returns the folder
		// assignment, and that result is copied back into the model so the assignment form opens
		// pre-filled.
		referenceCategory = category.getFolderAssignment(referenceCategory);
		
		BeanUtils.copyProperties(model, referenceCategory);
		// The attribute name "ReferenceCatagoryForm" is what the view reads, so keep its spelling
		// as it stands.
		request.setAttribute("ReferenceCatagoryForm", model);
		
		return "assignuserstofolder";
		
	}

	/** To assign users to folder.
	 */
	@SneakyThrows
	public String doAssingUsersToFolder() {
		
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");

		ReferenceCategory referenceCategoryBean = new ReferenceCategory();
		ReferenceCategoryService referenceCategoryService = new ReferenceCategoryServiceImpl();
		
		// The session user is stamped as both creator and modifier before the copy.
		model.setCreatedBy(	userDetails.getUserId());
		model.setModifiedBy(userDetails.getUserId());
		BeanUtils.copyProperties(referenceCategoryBean, model);
		RequestStatus requestStatus = referenceCategoryService.assignUsersToFolder(referenceCategoryBean);
		request.setAttribute("responseText", requestStatus.isRequestSuccess());

		return "responsepage";
		
	}

	/** To check whether user assigned to folder or not.
	 */
	@SneakyThrows
	public String isUserAssigned() {
		
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		RequestStatus requestStatus = null;
		model.setCreatedBy(userDetails.getUserId());
		ReferenceCategory referenceCategory = new ReferenceCategory();
		BeanUtils.copyProperties(referenceCategory, model);

		ReferenceCategoryService referenceCategoryService = new ReferenceCategoryServiceImpl();
		boolean isAdmin = false;
		RequestStatus requestStatus1 = RequestStatus.FAILURE;

		// A user with the "com.ads.master" permission gets true without the service being asked.
		// Everyone else gets the result of isUserAssigned.
		if (AppSecurity.isPermitted("com.ads.master", userDetails))	{
			isAdmin = true;
		}
		
		if (isAdmin) {
			requestStatus = RequestStatus.SUCCESS;
		} 
		else {
			requestStatus = referenceCategoryService.isUserAssigned(referenceCategory);
		}
		
		// The view receives only the boolean from whichever status was chosen.
		request.setAttribute("responseText", requestStatus.isRequestSuccess());

		return "responsepage";
		
	}

	/** To load RDM-ReferenceTables tree context menu.
	 */
	public String loadRDMRefTableTreeContextMenu() {
		
		return "rdmreftabletreecmenu";
		
	}

	/** To retract users from folder.
	 */
	@SneakyThrows
	public String retractUsers() {
		
		ReferenceCategory referenceCategory = new ReferenceCategory();
		BeanUtils.copyProperties(referenceCategory, model);

		ReferenceCategoryService referenceCategoryService = new ReferenceCategoryServiceImpl();
		RequestStatus requestStatus = referenceCategoryService.retractUsers(referenceCategory);
		// Replies as "<success>:<id>", e.g. "true:42".
		request.setAttribute("responseText", requestStatus.isRequestSuccess() + ":" + requestStatus.getId());

		return "responsepage";
		
	}

	/** To get selected folder users.
	 */
	@SneakyThrows
	public String getFolderUsers() {
		
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		model.setCreatedBy(userDetails.getUserId());

		ReferenceCategory referenceCategory = new ReferenceCategory();
		BeanUtils.copyProperties(referenceCategory, model);
		

		ReferenceCategoryService refService = new ReferenceCategoryServiceImpl();		
		List usersList = new ArrayList();
		// The empty list made above is replaced by the selected-users list of the category the
		// service returns. The list object itself is put in responseText for the view to render.
		referenceCategory = refService.getFolderUsers(referenceCategory);
		usersList = referenceCategory.getSelectedUsersList();
		request.setAttribute("responseText", usersList);

		return "responsepage";
		
	}
	
}
