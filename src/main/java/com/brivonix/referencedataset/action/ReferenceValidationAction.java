/*
 * Serves the validation-rule screens: it lists, creates, loads, updates, deletes and searches
 * rules, and imports or exports them as Excel workbooks. It works through the inherited request,
 * response, model and file fields. Each method returns a view key, or null after writing the
 * response body itself. An import runs in order over several requests. First,
 * importValidationsFromExcel or uploadkeyvaluvalidation puts the parsed rows and the header count
 * in the session. Then saveEnableHeaderValidationRules imports the rules, clears those attributes
 * and stores an error list. Finally, displayValidationExcelResult takes that list out of the
 * session and streams it back as a workbook.
 */
package com.brivonix.referencedataset.action;

import com.Ostermiller.util.Base64;
import com.quarazo.action.ErwinAction;
import com.brivonix.referencedataset.actionform.ReferenceValidationForm;
import com.brivonix.referencedataset.dto.RDMHistory;
import com.brivonix.referencedataset.dto.ReferenceValidation;
import com.brivonix.resourcemanager.dao.CommonDao;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.owasp.esapi.ESAPI;

import unnamed.FolderZipper;
import unnamed.ValidationSearchService;
import unnamed.KeyValueExcelWorkbook;
import unnamed.AuditHistoryService;
import unnamed.ExcelReader;
import unnamed.ReferenceValidationService;

public class ReferenceValidationAction extends ErwinAction<ReferenceValidationForm> {
	/**
	 * Fetches every rule from the service and hands the list to the grid view under "refValList".
	 */
	public String getReferenceValidations() {
		ReferenceValidationService referenceValidationService = new ReferenceValidationService();
		List<ReferenceValidation> referenceValidations = referenceValidationService
				.getValidationRules();
		request.setAttribute("refValList", referenceValidations);
		return "refvalidationgrid";

	}

	/**
	 * Fills a new rule from the form model, stamps it with the time from CommonDao and the session
	 * user, and asks the service to create it. It reports the outcome in "responseText" as
	 * backtick-separated fields whose first field is the outcome key.
	 */
	public String insertReferenceValidation() {

		ReferenceValidationService referenceValidationService = new ReferenceValidationService();

		ReferenceValidation validationDTO = new ReferenceValidation();
		CommonDao commonDAO = new CommonDao();
		Timestamp currentDateTime = commonDAO.getDateTime();
		validationDTO.setRdmValidationRuleName(model.getRdmValidationRuleName());
		validationDTO.setRdmValidationRuleDesc(model.getRdmValidationRuleDesc());
		validationDTO.setRdmValidationRule(model.getRdmValidationRule());
		validationDTO.setCreatedDate(currentDateTime.toString());
		// Needs an existing session that holds "userDetails", because getSession(false) returns
		// null when there is no session.
		UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
		validationDTO.setCreatedBy(userDetails.getUserId());

		RequestStatus requestStatus = null;

		requestStatus = referenceValidationService.createValidationRule(validationDTO);
		/* create history */
		if (requestStatus.isRequestSuccess()) {

			AuditHistoryService historyService = new AuditHistoryService();
			RDMHistory historyDto = new RDMHistory();

			historyDto.setCreatedDate(validationDTO.getCreatedDate());
			historyDto.setModifiedDate(validationDTO.getCreatedDate());
			historyDto.setCreatedBy(validationDTO.getCreatedBy());
			historyDto.setModifiedBy(validationDTO.getCreatedBy());
			historyDto.setNewName(validationDTO.getRdmValidationRuleName());
			historyDto.setChangeDescription("VALIDATION CREATED");

			AuditHistoryService.saveHistory(historyDto);

		}

		// The order of the checks matters: the exact invalid-SQL message is matched before the
		// "Create failed" substring test. For example, "Create failed: duplicate key" gives
		// "dbfailure`Create failed: duplicate key`<number>", and any other failure message gives
		// "authfailure".
		if (requestStatus.isRequestSuccess()) {
			request.setAttribute("responseText", "success`" + requestStatus.getId());
		} else if (requestStatus.getStatusMessage()
				.equals("Please enter a valid SQL statement. Only single SELECT statements are supported.")) {
			request.setAttribute("responseText", "invalidsql`" + requestStatus.getStatusMessage());
		} else if (requestStatus.getStatusMessage().indexOf("Create failed") == -1) {
			request.setAttribute("responseText", "authfailure`" + requestStatus.getStatusMessage() + "`"
					+ requestStatus.getStatusNumber());

		} else {

			request.setAttribute("responseText",
					"dbfailure`" + requestStatus.getStatusMessage() + "`" + requestStatus.getStatusNumber());

		}

		return "responsepage";
	}

	/**
	 * Passes the raw "validationRuleId" parameter, as a string, to the service and exposes the
	 * result as "refValidation".
	 */
	public String getValidationRuleById() {
		ReferenceValidationService referenceValidationService = new ReferenceValidationService();
		String validationRuleId = request.getParameter("validationRuleId");
		ReferenceValidation rdmValidationRuleDetail = referenceValidationService
				.getValidationRule(validationRuleId);
		request.setAttribute("refValidation", rdmValidationRuleDetail);

		return "loadvalidationrule";
	}

	/**
	 * Writes the number of deleted rows straight into the response body. It returns null, so no
	 * view is rendered.
	 */
	public String deleteValidationRuleById() throws IOException {
		ReferenceValidationService referenceValidationService = new ReferenceValidationService();
		String validationRuleId = request.getParameter("validationRuleId");
		UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
		int affectedRows = referenceValidationService.deleteValidationRule(validationRuleId, userDetails.getUserId());
		PrintWriter printWriter = response.getWriter();
		printWriter.print(affectedRows);

		return null;
	}

	public String updateValidationRuleById() throws IOException {

		// A missing or non-numeric "validationRuleId" makes parseInt throw NumberFormatException
		// before any update runs.
		int validationRuleId = Integer.parseInt(request.getParameter("validationRuleId"));
		ReferenceValidationService referenceValidationService = new ReferenceValidationService();
		ReferenceValidation referenceValidation = new ReferenceValidation();
		referenceValidation.setRdmValidationRuleId(validationRuleId);
		referenceValidation.setRdmValidationRuleName(model.getRdmValidationRuleName());
		referenceValidation.setRdmValidationRuleDesc(model.getRdmValidationRuleDesc());
		referenceValidation.setRdmValidationRule(model.getRdmValidationRule());
		UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
		referenceValidation.setModifiedBy(userDetails.getUserId());

		int affectedRows = referenceValidationService.updateValidationRule(referenceValidation);

		PrintWriter printWriter = response.getWriter();
		// The service signals a rejected rule statement with -1. The caller then gets the same
		// message that insertReferenceValidation checks for, and otherwise gets the row count.
		if (affectedRows == -1) {
			printWriter.print("Please enter a valid SQL statement. Only single SELECT statements are supported.");
		} else {
			printWriter.print(affectedRows);
		}
		return null;
	}

    public String isDuplicateValidationRule() throws IllegalAccessException, InvocationTargetException {
        ReferenceValidationService referenceValidationService = new ReferenceValidationService();
        ReferenceValidation referenceValidation = new ReferenceValidation();
        // BeanUtils.copyProperties takes the destination first, so same-named properties flow from
        // the form model into the new DTO.
        BeanUtils.copyProperties(referenceValidation, model);
        String isDuplicate = referenceValidationService.checkDuplicate(referenceValidation);
        request.setAttribute("responseText", isDuplicate);
        return "responsepage";
    }

    public String displayUploadValidationsForm() {
		return "displayuploadvalidationsform";
    }

    /**
     * Reads the uploaded file into rows of cell text keyed by column index and parks them in the
     * session for the save step.
     */
    public String importValidationsFromExcel() {

		HttpSession session = request.getSession();
		FolderZipper folderZipper = new FolderZipper();
	        
		String filePath = "";
		UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
		if (file != null) {
		  filePath = file.getPath();
		}
        
		// With no uploaded file, or an empty path, the method sets a localized error plus the
		// "option" and "flag" attributes and returns "success" without reading anything.
		if (filePath == null || "".equals(filePath)) {
			request.setAttribute("List", LanguageUtil.getLangProperty(session,
					"com.ads.mm.stb.alert.erroroccurtosavemapspec"));
			request.setAttribute("option", "exp");
			request.setAttribute("flag", "DallelorWin");
			return "success";
		}
		ExcelReader reader = new ExcelReader(filePath);
		ArrayList<LinkedHashMap<Integer, String>> data = reader.readRows();
		int headerSize = reader.readHeaders().size();
		// These session attributes outlive this request. saveEnableHeaderValidationRules removes
		// them once the import is saved.
		session.setAttribute("validationsDataList", data);
		session.setAttribute("headerSize", headerSize);

		return "displayvalidationexcelgrid";
    }
    
	/**
	 * Works like importValidationsFromExcel, but it reads through KeyValueExcelWorkbook with index
	 * 0 into rows keyed by strings. It also echoes the tree and search parameters back as request
	 * attributes for the next view.
	 */
	public String uploadkeyvaluvalidation() {
		HttpSession session = request.getSession();
		FolderZipper folderZipper = new FolderZipper();

		String filePath = "";
		UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
		String nodeid = request.getParameter("nodeid");
		String selectedTreeItem = request.getParameter("selectedTreeItem");
		String moduleNameForGlobalSearch = request.getParameter("moduleNameForGlobalSearch");
		String objecttypeId = request.getParameter("objecttypeId");
		request.setAttribute("objecttypeId", objecttypeId);
		request.setAttribute("moduleNameForGlobalSearch", moduleNameForGlobalSearch);
		request.setAttribute("selectedTreeItem", selectedTreeItem);
		request.setAttribute("nodeid", nodeid);

		if (file != null) {
			filePath = file.getPath();
		}

		if (filePath == null || "".equals(filePath)) {
			request.setAttribute("List", LanguageUtil.getLangProperty(session,
					"com.ads.mm.stb.alert.erroroccurtosavemapspec"));
			request.setAttribute("option", "exp");
			request.setAttribute("flag", "DallelorWin");
			return "success";
		}
		// Rows and headers are both read with index 0, so headerSize counts the same source the
		// rows came from.
		KeyValueExcelWorkbook reader = new KeyValueExcelWorkbook(filePath);
		ArrayList<LinkedHashMap<String, String>> data1 = reader.readRows(0);
		int headerSize = reader.readHeaders(0).size();
		session.setAttribute("validationsDataList", data1);
		session.setAttribute("headerSize", headerSize);

		return "uploadkeyvalue";
	}	    
    
	public String loadkvHeaderValidations() {
		return "loadkvheadervalidations";
	}	

	public String loadEnableHeaderValidations() {
		return "loadenableheadervalidations";
	}

    /**
     * Hands the raw "validationRuleValues" parameter and the user id to the service. An empty
     * error list means every rule was imported.
     */
    public String saveEnableHeaderValidationRules() {
        HttpSession session = request.getSession();
        String validationRuleValues = request.getParameter("validationRuleValues");
        UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
        
        ReferenceValidationService referenceValidationService = new ReferenceValidationService();
        List<LinkedHashMap<String, String>> errorList = referenceValidationService.importValidationRules(validationRuleValues, userDetails.getUserId());

        // The error list stays in the session so that displayValidationExcelResult can stream it
        // on a later request.
        session.setAttribute("errorValidationsList", errorList);
        request.setAttribute("option", "validationRulesImport");
        if (errorList.size() == 0) {
            request.setAttribute("responseText", "Validation Rules are imported successfully.");
        } else {
            request.setAttribute("responseText", "Validation Rules are imported with some errors. Click Yes for more details.");
        }
        // Clears the parsed upload so that a later import starts from a fresh file.
        session.removeAttribute("validationsDataList");
        session.removeAttribute("headerSize");
        return "responsepage";
    }
    
    @SneakyThrows
    public String displayValidationExcelResult() {
        HttpSession session = request.getSession();
        response.setContentType("application/download");
        ServletOutputStream out = response.getOutputStream();
        OutputStreamWriter oprw = new OutputStreamWriter(out, "UTF8");
        PrintWriter writer = new PrintWriter(oprw);
        List<LinkedHashMap<String, String>> errorList = (List<LinkedHashMap<String, String>>) session.getAttribute("errorValidationsList");
        // The list is removed before it is used, so each stored result can be downloaded only
        // once.
        session.removeAttribute("errorValidationsList");
        try {
			ReferenceValidationService referenceValidationService = new ReferenceValidationService();
			Workbook errorListWorkBook = referenceValidationService.buildWorkbook(errorList);
			sendWorkbook(errorListWorkBook, "Import Result");
        } 
		catch (Exception ex) {
            writer.println(ESAPI.encoder()
                .encodeForJavaScript(LanguageUtil.getLangProperty(session,
                "com.ads.mm.stb.alert.errorinvaliddatasenttoser")));
            writer.close();
        } 
		finally {
            writer.close();
            oprw.close();
        }
        return null;
    }

	@SuppressWarnings("unused")
	@SneakyThrows
	public String exportValidationRules() {
		response.setContentType("application/download");
		ServletOutputStream out = response.getOutputStream();
		OutputStreamWriter oprw = new OutputStreamWriter(out, "UTF8");
		PrintWriter writer = new PrintWriter(oprw);
		try {

			StringBuffer filename = new StringBuffer();
			filename.append("Validation_Rules");
			ReferenceValidationService referenceValidationService = new ReferenceValidationService();
			List<ReferenceValidation> rdmValidationRules = referenceValidationService.getValidationRules();
			ExcelReader excelReader = new ExcelReader();
			Workbook result = excelReader.createWorkbook(rdmValidationRules);

			sendWorkbook(result, filename.toString());
        } catch (Exception ex) {
			ex.printStackTrace();
			writer.println(ESAPI.encoder()
				.encodeForJavaScript(LanguageUtil.getLangProperty(request.getSession(),
				"com.ads.mm.stb.alert.errorinvaliddatasenttoser")));
			writer.close();
        }
        return null;
    }

    /**
     * Writes the workbook to a file under APP_PATH named by the current milliseconds and a
     * random id. It streams that file back in 1024-byte chunks and then deletes it. IOExceptions
     * are rethrown unchecked to the caller.
     */
    private void sendWorkbook(Workbook workbook, String fileName) {
        byte[] buffer = new byte[1024];
        // The millisecond time plus a random UUID keeps the temporary files of concurrent requests
        // from overwriting each other.
        String path = ApplicationUtil.APP_PATH + System.currentTimeMillis() + "_" + UUID.randomUUID() + ".xlsx";
        try {
            // The output stream is closed before the file is read back, so every byte the workbook
            // wrote is on disk.
            try (FileOutputStream fos = new FileOutputStream(path)) {
                workbook.write(fos);
            }
            try (FileInputStream fis = new FileInputStream(path);
                    DataInputStream di = new DataInputStream(fis)) {
                // The header is set before the first byte is written, because headers cannot
                // change once the response has started.
                response.setHeader("Content-Disposition", "filename=" + fileName + ".xlsx");
                int byteread;
                // Each pass writes only the bytes just read. A 2500-byte file goes out as 1024,
                // 1024 and then 452 bytes.
                while ((byteread = di.read(buffer)) != -1) {
                    response.getOutputStream().write(buffer, 0, byteread);
                }
            }
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException ioe) {
            throw new RuntimeException(ioe);
        } finally {
            // The delete sits in finally, so the temporary file is removed on success and on
            // failure alike.
            File file = new File(path);
            file.delete();
        }
    }

	/**
	 * Decodes the Base64 search string and replaces its HTML escapes. For any option other than
	 * "Exact", it wraps the text in % signs, turning "abc" into "%abc%". The result goes into
	 * session attribute "validationsSearchResultList".
	 */
	public String getValidationsSearchResults() throws IllegalAccessException, InvocationTargetException {
		ReferenceValidation referenceValidation = new ReferenceValidation();
        // Declared through the ValidationSearchService type, which ReferenceValidationService must
        // implement for this assignment to compile.
        ValidationSearchService validationSearchService = new ReferenceValidationService();
		String searchoption = request.getParameter("searchoption");
		String decodedSearchString = ApplicationUtil
				.replaceHTMLEscapeCharacters(Base64.decode(model.getSearchString()));
		// A missing "searchoption" fails this case-insensitive check, so the search falls back to
		// the %-wrapped form.
		boolean isExactSearch = "Exact".equalsIgnoreCase(searchoption);
		if (isExactSearch) {
			model.setSearchString(decodedSearchString);
		} else {
			model.setSearchString("%" + decodedSearchString + "%");
		}
		// Copies the form only after its search string has been rewritten, so the DTO carries the
		// decoded or wrapped value.
		BeanUtils.copyProperties(referenceValidation, model);
        List<ReferenceValidation> referenceValidationList = (List<ReferenceValidation>) validationSearchService.search(referenceValidation);
        request.getSession().setAttribute("validationsSearchResultList", referenceValidationList);
        return "validationssearchresults";
	}
}
