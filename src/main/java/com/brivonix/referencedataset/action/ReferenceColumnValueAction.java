/*
 * Serves requests that add, delete, modify, search and import the values held under reference
 * columns. Each handler copies the bound form in model into a new ReferenceColumnValue with
 * BeanUtils and calls a fresh ColumnMappingService. Add and the two imports report true`message or
 * false as responseText; delete and modify report only the boolean success flag. Both imports take
 * their rows from the session, where an earlier request stored them, and clear those session
 * entries before the service runs.
 */
package com.brivonix.referencedataset.action;

import com.Ostermiller.util.Base64;
import com.quarazo.action.ErwinAction;
import com.brivonix.referencedataset.actionform.ReferenceColumnValueForm;
import com.brivonix.referencedataset.dto.ReferenceColumnValue;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

import java.util.List;

import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.BeanUtils;

import unnamed.ColumnMappingService;
import unnamed.ColumnMappingServiceImpl;
import lombok.SneakyThrows;

public class ReferenceColumnValueAction extends ErwinAction<ReferenceColumnValueForm> {

	/**
	 * The request needs an existing session holding userDetails; the user id goes to the service
	 * apart from the copied value.
	 */
	@SneakyThrows
	public String addReferenceColumnValues() {
		ReferenceColumnValue referenceColumnValue = new ReferenceColumnValue();
		BeanUtils.copyProperties(referenceColumnValue,model);
		ColumnMappingService service = new ColumnMappingServiceImpl ();
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		RequestStatus rStatus;
		if ((rStatus = service.addColumnValue(referenceColumnValue, userDetails.getUserId())).isRequestSuccess()) {
			request.setAttribute("responseText", "true`"+rStatus.getStatusMessage());
		} else {
			request.setAttribute("responseText", false);
		}
		return "responsepage";
	}
	
	@SneakyThrows
	public String deleteReferenceColumnValues() {
		ReferenceColumnValue referenceColumnValue = new ReferenceColumnValue();
		BeanUtils.copyProperties(referenceColumnValue,model);
		ColumnMappingService service = new ColumnMappingServiceImpl ();
		// The reply is the success flag itself, with no message.
		request.setAttribute("responseText", service.deleteColumnValue(referenceColumnValue).isRequestSuccess());
		return "responsepage";
	}
	
	/**
	 * Exact, ignoring case, keeps the decoded search text. Any other option wraps it in % signs,
	 * and the pattern reaches the ReferenceColumnValue through the copy from model.
	 */
	@SneakyThrows
	public String getReferenceColumnValuesSearchResults() {
		ReferenceColumnValue referenceColumnValue = new ReferenceColumnValue();
		ColumnMappingService service = new ColumnMappingServiceImpl();
		String inputFilter = request.getParameter("searchoption");
		String referenceColumnValue_searchString = ApplicationUtil.replaceHTMLEscapeCharacters(new String(Base64.decode((model.getSearchString()))));
		if ("Exact".equalsIgnoreCase(inputFilter)) {
			model.setSearchString(referenceColumnValue_searchString);
		} else {
			model.setSearchString("%"+referenceColumnValue_searchString+"%");
		}
		BeanUtils.copyProperties(referenceColumnValue,model);
		List<ReferenceColumnValue> referenceColumnValues = service.searchColumnValues(referenceColumnValue);
		
		request.getSession().setAttribute("refColValueSearchResultList", referenceColumnValues);
		return "refcolumnvaluesearchresults";
	}
	
	@SneakyThrows
	public String modifyReferenceColumnValue() {
		ColumnMappingService service = new ColumnMappingServiceImpl();
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		// The modifier is set on the form before the copy so that it reaches the
		// ReferenceColumnValue.
		model.setModifiedBy(userDetails.getUserId());
		ReferenceColumnValue referenceColumnValue = new ReferenceColumnValue();
		BeanUtils.copyProperties(referenceColumnValue,model);
		request.setAttribute("responseText", service.modifyColumnValue(referenceColumnValue).isRequestSuccess());
		return "responsepage";
	}
	
	@SneakyThrows
	public String importTableDataFromExcel() {
		HttpSession session = request.getSession();
		ReferenceColumnValue referenceColumnValue = new ReferenceColumnValue();
		BeanUtils.copyProperties(referenceColumnValue,model);
		ColumnMappingService service = new ColumnMappingServiceImpl ();
		HttpSession userSession = request.getSession(false);
		UserDetails userDetails = (UserDetails) userSession.getAttribute("userDetails");
		// The rows are read first, then the session entries are cleared whether or not the import
		// succeeds, so a second call in the same session passes null rows.
		List tableData = (List)request.getSession().getAttribute("dataList");
		request.getSession().removeAttribute("referenceColumnsList");
		request.getSession().removeAttribute("maxRowOder");
		request.getSession().removeAttribute("dataList");
		request.getSession().removeAttribute("headerSize");
		RequestStatus rStatus;
		if ((rStatus = service.importExcelData(referenceColumnValue, tableData, userDetails)).isRequestSuccess()) {
			request.setAttribute("responseText", "true`"+rStatus.getStatusMessage());
		} else {
			request.setAttribute("responseText", false);
		}
		return "responsepage";
	}
	
	@SneakyThrows
	public String importDBScanResult() {
		HttpSession session = request.getSession(false);
		ReferenceColumnValue referenceColumnValue = new ReferenceColumnValue();
		BeanUtils.copyProperties(referenceColumnValue,model);
		ColumnMappingService service = new ColumnMappingServiceImpl ();
		HttpSession userSession = request.getSession(false);
		UserDetails userDetails = (UserDetails) userSession.getAttribute("userDetails");
		// The rows come from dbscandata, which ReferenceColumnAction.dbScanPreview stored. Both
		// preview entries are removed before the import, so a repeated call passes null rows.
		List tableData = (List)session.getAttribute("dbscandata");
		session.removeAttribute("dbscandata");
		session.removeAttribute("DB_SCAN_OUTPUT");
		RequestStatus rStatus;
		if ((rStatus = service.importDbScanData(referenceColumnValue, userDetails,tableData)).isRequestSuccess()) {
			request.setAttribute("responseText", "true`"+rStatus.getStatusMessage());
		} else {
			request.setAttribute("responseText", false);
		}
		return "responsepage";
	}
	
	
}
