/*
 * Web action for managing reference tables: creating, editing, locking, versioning, copying,
 * publishing, deleting, validating, searching and exporting them, and importing their rows from
 * Excel. Most handlers follow one path: stamp the session user's id onto the bound form `model`,
 * copy the form into a `ReferenceDataset` with `BeanUtils.copyProperties`, call a fresh
 * `ReferenceDatasetServiceImpl`, then either store the result in a request attribute and return a
 * view name, or print it to the response and return null. Workbook downloads all go through
 * `writeWorkbook`. Some handlers share session state: search results stored by one handler are
 * read by the global export and removed by `clearSessionSearchResults`, and `cancompareTables`
 * must run before `dropTables`, which reads the table names it saved.
 */
package com.brivonix.referencedataset.action;

import com.Ostermiller.util.Base64;
import com.ads.api.beans.common.MastersBag;
import com.ads.users.permissions.AppSecurity;
import com.quarazo.action.ErwinAction;
import com.brivonix.referencedataset.actionform.ReferenceDatasetForm;
import com.brivonix.referencedataset.dto.ReferenceDataset;
import com.brivonix.resourcemanager.dao.CommonDao;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;
import com.brivonix.util.SaferFile;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.owasp.esapi.ESAPI;

import unnamed.FolderZipper;
import unnamed.ReferenceCategoryService;
import unnamed.ColumnMappingService;
import unnamed.ReferenceDatasetService;
import unnamed.EnvironmentLookup;
import unnamed.ExcelReader;
import unnamed.ReferenceCategoryServiceImpl;
import unnamed.ColumnMappingServiceImpl;
import unnamed.ReferenceDatasetServiceImpl;
import unnamed.ApproverGroupService;
import lombok.SneakyThrows;

/**
 * Typed on `ReferenceDatasetForm`, so `model` is that form. Each handler fills it from the request
 * and copies it into a `ReferenceDataset` before calling the service.
 */
public class ReferenceDatasetAction extends ErwinAction<ReferenceDatasetForm> {

	/**
	 * Download file name, rebuilt from scratch by each export handler and passed to
	 * `writeWorkbook` as the name shown to the browser.
	 */
	StringBuffer sb ; 

	/**
	 * 
	 * @return String
	 */
	@SneakyThrows
	public String addReferenceDataset(){ //add reference dataset
		// The creation time comes from `CommonDao.getDateTime` and is stored on the form as
		// `Timestamp.toString()` text.
		CommonDao commonDao = new CommonDao();
		Timestamp timeStamp = commonDao.getDateTime();//get current date and time.
		// `getSession(false)` never creates a session, so a logged-in session holding
		// `userDetails` is a precondition here. Without one, the next line fails on null.
		final HttpSession session = request.getSession(false);
		final UserDetails user  = (UserDetails) session.getAttribute("userDetails");//get userDetails
		model.setCreatedBy(user.getUserId());
		model.setCreatedDate(timeStamp.toString());
		final ReferenceDatasetServiceImpl refDataset = new ReferenceDatasetServiceImpl();//create instance of reference dataset
		final ReferenceDataset formData = new ReferenceDataset();;
		// `createdBy` and `createdDate` are set on `model` before this copy, so they reach the
		// service through `formData`. Setting them after the copy would leave them out.
		BeanUtils.copyProperties(formData, model);
		final RequestStatus requestStatus= refDataset.create(formData);
		// Replies use backtick-separated fields. "success`<id>" on success; "dbfailure`…" when the
		// status message contains "Create failed"; otherwise "authfailure`<message>`<number>". For
		// example, the message "Create failed: duplicate" with number 3 gives "dbfailure`Create
		// failed: duplicate`3".
		if (requestStatus.isRequestSuccess()) {
			request.setAttribute("responseText", "success`"+requestStatus.getId());
		}else if(requestStatus.getStatusMessage().indexOf("Create failed") == -1){
			request.setAttribute("responseText", "authfailure`"+requestStatus.getStatusMessage()+"`"+requestStatus.getStatusNumber());
		}else{
			request.setAttribute("responseText", "dbfailure`"+requestStatus.getStatusMessage()+"`"+requestStatus.getStatusNumber());
		}
		return "responsepage";

	}

	/**
	 * 
	 * @return reference list for given category.
	 */
	public String loadReferenceDatasets() { //get reference datasets for given category.
		final String id = request.getParameter("id");//request parameter
		// The id is expected as "<prefix>:<categoryId>". For "cat:12" the category is 12. An id
		// with no colon throws on `catId[1]`, and a missing id throws on `split`.
		String catId[] = id.split(":");
		final ReferenceDatasetService refDataset = new ReferenceDatasetServiceImpl();//create instance of reference dataset.
		// `Boolean.parseBoolean` returns false for a missing `isArchive`, so the default lists
		// non-archived datasets, filtered by the table name on the form.
		final List<ReferenceDataset> datasetList = refDataset.getDatasetsByCategory(Integer.parseInt(catId[1]), Boolean.parseBoolean(request.getParameter("isArchive")), model.getReferenceTableName());
		request.setAttribute("refDatasetList",datasetList );
		request.setAttribute("loadFlag", "REFDATASETS");
		// When `loadColumns` is absent the attribute is `Boolean.FALSE`; otherwise it is the raw
		// parameter string, so the view must accept either type.
		request.setAttribute("loadColumns",(request.getParameter("loadColumns")==null)?false:request.getParameter("loadColumns"));
		request.setAttribute("id",id);
		return "referencedstree";
	}

	/**
	 * 
	 * @return reference dataset list
	 */
	@SneakyThrows
	public String getReferenceDatasets()  //get reference dataset list
	{
		final ReferenceDataset formData = new ReferenceDataset();
		BeanUtils.copyProperties(formData, model);
		final ReferenceDatasetService refDataset = new ReferenceDatasetServiceImpl();//create instance of reference dataset.
		// The list is built from whatever fields the form carries; the grid view reads it under
		// `refDatasetsList`.
		final List<ReferenceDataset> datasetList = refDataset.getDatasetList(formData);
		request.setAttribute("refDatasetsList", datasetList);		
		return "loadreferensedatasetsGrid";
	}


	@SneakyThrows
	public String validateReferenceDatasetName(){

		final String mode=request.getParameter("mode");
		final ReferenceDatasetService refDataset = new ReferenceDatasetServiceImpl();//create instance of reference dataset.
		final ReferenceDataset formData = new ReferenceDataset();;
		BeanUtils.copyProperties(formData, model);

		// A missing `mode` means a name check for a new dataset. Any `mode` value, even an empty
		// one, switches to the edit check, which compares against `oldName`.
		if (mode==null){
			request.setAttribute("responseText", refDataset.validateName(formData));
		}else{
			final String oldName=request.getParameter("oldName");
			request.setAttribute("responseText", refDataset.validateNameEdit(formData,oldName));
		}
		return "responsepage";
	}

	/**
	 * 
	 * @return String
	 */
	@SneakyThrows
	public String editReferenceDatasetLockStatus() { //update the lock status

		final HttpSession session = request.getSession(false);
		final UserDetails user  = (UserDetails) session.getAttribute("userDetails");//get userDetails
		// The current user is recorded as the locker before the copy, so the service sees who
		// toggled the lock.
		model.setReferenceTableLockedBy(user.getUserId());
		final ReferenceDatasetService referenceDataset = new ReferenceDatasetServiceImpl();
		final ReferenceDataset formData = new ReferenceDataset();;
		BeanUtils.copyProperties(formData, model);

		// The service decides which way to flip the lock; the reply text is whatever `toggleLock`
		// returns.
		request.setAttribute("responseText", referenceDataset.toggleLock(formData));
		return "responsepage";		

	}

	@SneakyThrows
	public String getRefernceDatasetNameandDesc(){

		final ReferenceDatasetService referenceDataset = new ReferenceDatasetServiceImpl();
		final ReferenceDataset formData = new ReferenceDataset();;
		BeanUtils.copyProperties(formData, model);
		final ReferenceDataset referenceDatasetResponse=referenceDataset.getDatasetDetails(formData);


		final PrintWriter out = response.getWriter();
		// Writes "<name>:<description>" in JavaScript-encoded form. A colon inside either value is
		// not escaped by the separator itself, so a client that splits on ':' sees extra parts.
		out.print(ESAPI.encoder().encodeForJavaScript(referenceDatasetResponse.getReferenceTableName()+":"+referenceDatasetResponse.getReferenceTableDesc()));
		// Returns null because the reply has already been written straight to the response.
		return null;

	}



	/**
	 * 
	 * @return String
	 */
	@SneakyThrows
	public String editReferenceDataset()//method to edit reference dataset
	{
		final HttpSession session = request.getSession(false);
		final ReferenceDataset refDataset =new ReferenceDataset();
		final ReferenceDatasetService referenceDataset = new ReferenceDatasetServiceImpl();//create instance of reference dataset.
		final String user = ((UserDetails)session.getAttribute("userDetails")).getUserId();//get userId
		// The modifier is stamped before the copy so `edit` receives it. The response body is just
		// "true" or "false".
		model.setModifiedBy(user);
		BeanUtils.copyProperties(refDataset, model);
		final boolean status = referenceDataset.edit(refDataset);		
		final PrintWriter out = response.getWriter();		
		out.print(status);
		return null;
	}

	/**
	 * 
	 * @return String
	 */
	@SneakyThrows
	public String getDatasetLockStatus() { //implementation to get the lock status

		final ReferenceDatasetService referenceDataset = new ReferenceDatasetServiceImpl();
		final ReferenceDataset formData = new ReferenceDataset();
		BeanUtils.copyProperties(formData, model);
		final ReferenceDataset referenceDatasetResponse=referenceDataset.getDatasetDetails(formData);
		final PrintWriter out = response.getWriter();
		// Writes three colon-separated fields, "<locked>:<lockedBy>:<status>", such as
		// "true:<userId>:<status>", in JavaScript-encoded form.
		out.print(ESAPI.encoder().encodeForJavaScript(referenceDatasetResponse.isReferenceTableLocked()+":"+referenceDatasetResponse.getReferenceTableLockedBy()+":"+referenceDatasetResponse.getTableStatus()));
		return null;

	}

	/**
	 * 
	 * @return String
	 */
	@SneakyThrows
	public String loadVersionForm() {//implementation to load the new version form

		final ReferenceDatasetService referenceDataset = new ReferenceDatasetServiceImpl();
		final ReferenceDataset formData = new ReferenceDataset();
		BeanUtils.copyProperties(formData, model);

		// The view receives the dataset as loaded by the service, not the raw form, so it shows
		// stored values.
		request.setAttribute("referenceDataset", referenceDataset.loadDatasetForm(formData));
		return "newversion";
	}


	/**
	 * 
	 * @return String
	 */
	@SneakyThrows
	public String doVersioning(){//implementation for create new version

		final ReferenceDatasetService refDataset = new ReferenceDatasetServiceImpl();//create instance of reference dataset
		final ReferenceDataset formData = new ReferenceDataset();;
		final HttpSession session = request.getSession(false);
		final UserDetails user  = (UserDetails) session.getAttribute("userDetails");//get userDetails
		// The new version is attributed to the session user; `version` returns the reply text
		// directly.
		model.setCreatedBy(user.getUserId());
		BeanUtils.copyProperties(formData, model);

		request.setAttribute("responseText", refDataset.version(formData));
		return "responsepage";
	} 

	@SneakyThrows
	public String exportTable() throws IOException{ //reference dataset excel download 
		ServletOutputStream out;
		final ReferenceDataset formData = new ReferenceDataset();
		BeanUtils.copyProperties(formData, model);
		// The content type is set before any bytes go out. `writeWorkbook` streams the file bytes
		// to this same output stream, and the writer is only used for the error text.
		response.setContentType("application/download");
		out = response.getOutputStream();
		// The UTF-8 writer wraps the servlet stream so that the localized error message below is
		// encoded consistently.
		final OutputStreamWriter outputStreamWriter = new OutputStreamWriter(out, "UTF8");

		final PrintWriter writer = new PrintWriter(outputStreamWriter);
		Workbook workbook = null;

		try {
			sb=new StringBuffer();
			// The download is named after the reference table; `writeWorkbook` appends ".xlsx".
			sb.append(formData.getReferenceTableName());
			final ReferenceDatasetService refDataset = new ReferenceDatasetServiceImpl();//create instance of reference dataset
			workbook=refDataset.exportTableData(formData);
			writeWorkbook(workbook,sb.toString());
		}
		catch (Exception e) {
			writer.println(ESAPI.encoder().encodeForJavaScript(LanguageUtil.getLangProperty(request.getSession(), "com.ads.mm.stb.alert.errorinvaliddatasenttoser")));
			writer.close();
			return null;
		}finally {
			writer.close();
			outputStreamWriter.close();
		}	
		return null;
	}

	@SneakyThrows
	public String exportReferenceTableErrors() throws IOException{
		ServletOutputStream out;
		final ReferenceDataset formData = new ReferenceDataset();
		BeanUtils.copyProperties(formData, model);
		response.setContentType("application/download");
		out = response.getOutputStream();
		final OutputStreamWriter outputStreamWriter = new OutputStreamWriter(out, "UTF8");

		final PrintWriter writer = new PrintWriter(outputStreamWriter);
		Workbook workbook = null;

		try {
			sb=new StringBuffer();
			// Named after the table like `exportTable`, but the workbook comes from `exportErrors`
			// rather than `exportTableData`.
			sb.append(formData.getReferenceTableName());
			final ReferenceDatasetService refDataset = new ReferenceDatasetServiceImpl();//create instance of reference dataset
			workbook=refDataset.exportErrors(formData);
			writeWorkbook(workbook,sb.toString());
		}
		catch (Exception e) {
			writer.println(ESAPI.encoder().encodeForJavaScript(LanguageUtil.getLangProperty(request.getSession(), "com.ads.mm.stb.alert.errorinvaliddatasenttoser")));
			writer.close();
			return null;
		}finally {
			writer.close();
			outputStreamWriter.close();
		}	
		return null;
	}

	private void writeWorkbook(Workbook workbook,String name) {
		// Temp path is `APP_PATH` plus epoch millis, "_", a random UUID and ".xlsx", for example
		// "<APP_PATH>1700000000000_<uuid>.xlsx". The UUID keeps concurrent exports from sharing a
		// file.
		final String excelFileName = ApplicationUtil.APP_PATH + System.currentTimeMillis() + "_" + UUID.randomUUID() + ".xlsx";
		try {

			// The workbook is written to disk completely and the stream is closed before the file
			// is reopened for reading, so the read sees the full file.
			final FileOutputStream fos = new FileOutputStream(excelFileName);
			try {
				workbook.write(fos);
			} finally {
				fos.close();
			}
			// The file is copied to the client in chunks of at most 1024 bytes; `read` returns -1
			// at end of file, which ends the loop.
			final byte[] buffer = new byte[1024];//define byteArray.
			final FileInputStream fo = new FileInputStream(excelFileName);
			final DataInputStream in = new DataInputStream(fo);
			try {
			// The header has to be set before the first body bytes, because writing can commit the
			// response. The name is HTML-encoded first.
			response.setHeader("Content-Disposition","filename="+ESAPI.encoder().encodeForHTML(name)+".xlsx");
			int len;
			while ((len = in.read(buffer)) != -1) {
				response.getOutputStream().write(buffer, 0, len);
			}		

			} finally {
				in.close();
			}
		} catch (FileNotFoundException e) {
			// Checked I/O errors are rethrown unchecked; the export handlers catch them through
			// their `catch (Exception)`.
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		} finally {
			// The temp file is deleted whether the copy succeeded or failed, so no export leaves a
			// file under `APP_PATH`.
			final File objFile = new File(excelFileName);
			objFile.delete();
		}
	}

	public String loadDatasetExcelUploadForm(){//load the excel upload form
		// Both ids are passed through unchanged so the upload form can post them back.
		final String refCategoryId = request.getParameter("refCategoryId");
		final String refTableId=request.getParameter("refTableId");
		request.setAttribute("refTableId",refTableId);
		request.setAttribute("refCategoryId",refCategoryId);
		return "displayuploadform";
	}

	public String importDatasetsFromExcel(){//implementation for import datasets from excel
		// Unlike most handlers, this one uses `getSession()`, which creates a session if none
		// exists, because it stores import data there.
		final HttpSession session = request.getSession(); 
		final FolderZipper fileProcessor = new FolderZipper();
		// `referenceTableId` is required; a missing or non-numeric value throws
		// `NumberFormatException` before the file is checked.
		final int refTableId=Integer.parseInt(request.getParameter("referenceTableId"));
		// With no uploaded `file` the path is "", which takes the error branch below.
		String excelPath = (file==null)?"":file.getPath();

		if(excelPath!=null && !"".equals(excelPath))
		{
			final ExcelReader reader = new ExcelReader(excelPath);
			// `getRows` returns the data rows as string arrays, and the header count is stored
			// alongside so the grid knows how many columns to expect.
			final ArrayList<String[]> dataList=reader.getRows();
			final int size=reader.getHeaders().size();
			final ColumnMappingService columnService=new ColumnMappingServiceImpl();
			// The table's column list and highest row order go into the session next to the rows,
			// so the grid view has everything in one place.
			session.setAttribute("referenceColumnsList",columnService.getReferenceColumns(refTableId) );
			session.setAttribute("maxRowOder",columnService.getMaxRowOrder(refTableId) );
			session.setAttribute("dataList", dataList);
			session.setAttribute("headerSize", size);
			request.setAttribute("ReferenceDatasetForm", model);
			return "displayexcelgrid";
		}else{
			// The missing-file path reuses the generic "success" view with a localized error
			// message and the "exp" and "DallelorWin" flags.
			request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtosavemapspec"));
			request.setAttribute("option", "exp");
			request.setAttribute("flag", "DallelorWin");
			return "success";
		}
	}
	
	public String loadExcelDataToGrid(){
		// Only forwards to the grid view. Any data it shows must already be in the session, stored
		// by `importDatasetsFromExcel`.
		return "loadexceldatatogrid";
	}
	
	@SneakyThrows
	public String doAssociateValidaions(){//Associate validations to references tables
		final HttpSession session = request.getSession(false);
		final UserDetails user  = (UserDetails)session.getAttribute("userDetails"); //get userDetails
		model.setCreatedBy(user.getUserId());
		final ReferenceDataset formData = new ReferenceDataset();
		final ReferenceDatasetService refDataset = new ReferenceDatasetServiceImpl();//create reference dataset
		BeanUtils.copyProperties(formData, model);

		// The ids to associate come from the request parameter named "validaions", spelled as it
		// stands, and are passed beside the form.
		request.setAttribute("responseText", refDataset.associateValidations(formData,request.getParameter("validaions")));
		return "responsepage";
	}
	
	@SneakyThrows
	public String getReferenceValidations(){//get Associate validations to references tables
		final ReferenceDataset formData = new ReferenceDataset();
		final ReferenceDatasetService refDataset = new ReferenceDatasetServiceImpl();//create reference dataset
		BeanUtils.copyProperties(formData, model);
		request.setAttribute("refValList",refDataset.getValidations(formData));
		return "refvalidationgrid";
	}
	
	@SneakyThrows
	public String getTableValidations(){//get Associate validations to references tables
		final ReferenceDataset formData = new ReferenceDataset();
		final ReferenceDatasetService refDataset = new ReferenceDatasetServiceImpl();//create reference dataset
		BeanUtils.copyProperties(formData, model);
		// The `validation` parameter is echoed to the view unchanged; the list comes from the
		// table-level query, unlike `getReferenceValidations`.
		request.setAttribute("validation",request.getParameter("validation"));
		request.setAttribute("refValList",refDataset.getTableValidationList(formData));
		return "refvalidationgrid";
	}	
	
	
	public String addNewReferenceTable() {
		final ApproverGroupService approverGroupService =new ApproverGroupService();
		// The steward map feeds the steward choice on the new-table form.
		final HashMap<String, String> stewardMap = approverGroupService.getStewardMap();
		request.setAttribute("stewardList", stewardMap);
		request.setAttribute("ReferenceDatasetForm", model);
		return "newreftable";
	}



	@SneakyThrows
	public String editReferenceTable() {
		final ReferenceDatasetService referenceDataSetService = new ReferenceDatasetServiceImpl();
		final ReferenceDataset dataSet = new ReferenceDataset();
		// The first copy carries the table keys into the query object. The second overwrites
		// `model` with the stored details, so the form opens with saved values. Reversing the two
		// copies would lose the keys.
		BeanUtils.copyProperties(dataSet, model);
		BeanUtils.copyProperties(model, referenceDataSetService.getDatasetDetails(dataSet));//load existing details

		final ApproverGroupService approverGroupService =new ApproverGroupService();
		final HashMap<String, String> stewardMap = approverGroupService.getStewardMap();
		request.setAttribute("stewardList", stewardMap);		
		// The same view as `addNewReferenceTable`; the `editFlag` attribute tells it to render in
		// edit mode.
		request.setAttribute("editFlag", Boolean.TRUE);
		request.setAttribute("ReferenceDatasetForm", model);
		return "newreftable";
	}

	public String assignUsersToTable(){
		final int referenceTableId = model.getReferenceTableId();
        final ReferenceDatasetService referenceDatasetService = new ReferenceDatasetServiceImpl();//creates an  reference dataset object.
		// Candidates come from the table's category; the users already on the table are fetched
		// next.
		final List<String> allUsers=referenceDatasetService.getAvailableUsers(model.getReferenceTableCategoryId());
		final List<String> selectUsers=referenceDatasetService.getTableUsers(referenceTableId);

		// Available equals all category users minus those already assigned. For all [a, b, c] and
		// selected [b], the available list is [a, c]. `remove(Object)` drops only the first match.
		for (final String selectUser : selectUsers) {
			if (allUsers.contains(selectUser)){
				allUsers.remove(selectUser);
			}
		}

		model.setReferenceTableId(referenceTableId);
		model.setAvailableUsersList(allUsers);
		model.setSelectedUsersList(selectUsers);
		request.setAttribute("ReferenceDatasetForm", model);
		return "refassignusers";
	}

	@SneakyThrows
	public String addUsersToTable(){
		final HttpSession session = request.getSession(false);
		final UserDetails user  = (UserDetails)session.getAttribute("userDetails");

		final ReferenceDataset formData = new ReferenceDataset();;
		final ReferenceDatasetService refDataset = new ReferenceDatasetServiceImpl();
		// Both creator and modifier are set to the session user before the copy, so the service
		// can record either. The reply body is "true" or "false".
		model.setCreatedBy(user.getUserId());
		model.setModifiedBy(user.getUserId());
		BeanUtils.copyProperties(formData, model);
		final boolean status=refDataset.addUsers(formData);
		final PrintWriter out = response.getWriter();		
		out.print(status);
		return null;
	}

	@SneakyThrows
	public String isTablePublished(){

		final ReferenceDataset formData = new ReferenceDataset();
		final ReferenceDatasetService refDataset = new ReferenceDatasetServiceImpl();//create reference dataset

		BeanUtils.copyProperties(formData, model);
		// The reply is whatever `isPublished` returns for the table on the form.
		request.setAttribute("responseText", refDataset.isPublished(formData));
		return "responsepage";
	}


	@SneakyThrows
	public String publishTableForm(){

		final ReferenceDataset referDataSet = new ReferenceDataset();
		final ReferenceDatasetService referDataSetService=new ReferenceDatasetServiceImpl();
		BeanUtils.copyProperties(referDataSet, model);
		// Like `editReferenceTable`, the form is refilled from the stored dataset before the view
		// renders, with the environment list added for the choice of publish target.
		BeanUtils.copyProperties(model, referDataSetService.loadDatasetForm(referDataSet));
		request.setAttribute("environmentsList", EnvironmentLookup.getEnvironments());				
		request.setAttribute("ReferenceDatasetForm", model);
		return "publishtableform";
	}

	@SneakyThrows
	public String publishTable(){

		final CommonDao commonDao = new CommonDao();
		final Timestamp timeStamp = commonDao.getDateTime();//get current date and time.
		final ReferenceDatasetService refDataset = new ReferenceDatasetServiceImpl();//create reference dataset
		final ReferenceDataset formData = new ReferenceDataset();
		final HttpSession session = request.getSession(false);
		final UserDetails user  = (UserDetails)session.getAttribute("userDetails");;
		model.setCreatedBy(user.getUserId());
		// The publish is stamped with the database-provided time and the session user before the
		// copy.
		model.setCreatedDate(timeStamp.toString());

		BeanUtils.copyProperties(formData, model);
		request.setAttribute("responseText", refDataset.publish(formData));
		return "responsepage";
	}

	@SneakyThrows
	public String loadPublishedTables(){
		final ReferenceDatasetService refDataset = new ReferenceDatasetServiceImpl();//create reference dataset
		final ReferenceDataset formData = new ReferenceDataset();
		BeanUtils.copyProperties(formData, model);
		// Both published-table handlers share the `publishedtree` view; `loadFlag` tells it
		// whether this is the recent list or the old list.
		request.setAttribute("loadFlag", "RECENTPUBLISHED");
		request.setAttribute("id", request.getParameter("id"));
		request.setAttribute("publishedTablesList", refDataset.getRecentPublished(formData));
		return "publishedtree";
	}

	@SneakyThrows
	public String loadOldPublishedTables(){
		final ReferenceDatasetService refDataset = new ReferenceDatasetServiceImpl();
		final ReferenceDataset formData = new ReferenceDataset();
		BeanUtils.copyProperties(formData, model);
		// "OLDPUBLISHED" marks this list as the older published tables, as opposed to the recent
		// ones.
		request.setAttribute("loadFlag", "OLDPUBLISHED");
		request.setAttribute("id", request.getParameter("id"));
		request.setAttribute("publishedTablesList", refDataset.getOldPublished(formData));
		return "publishedtree";
	}



	@SneakyThrows
	public String canCopyReferenceTable(){

		String result="";
		final ReferenceDatasetService refDataset = new ReferenceDatasetServiceImpl();//create reference dataset
		final String catId = request.getParameter("referenceTableCategoryId");
		final String tableStatus = request.getParameter("status");
		final String copiedTableId = request.getParameter("copiedTableId");
		final String copiedTableName = request.getParameter("copiedTableName");
		final String copiedCatId =request.getParameter("copiedCatId");
		final HttpSession session = request.getSession(false);
		final UserDetails user  = (UserDetails)session.getAttribute("userDetails");

		// The first object describes where the paste goes (category, status and user); the second
		// describes the copied table (category, id and name).
		final ReferenceDataset resourse=new ReferenceDataset();
		resourse.setReferenceTableCategoryId(ApplicationUtil.parseInt(catId));
		resourse.setTableStatus(tableStatus);
		resourse.setCreatedBy(user.getUserId());
		final ReferenceDataset target=new ReferenceDataset();
		target.setReferenceTableCategoryId(ApplicationUtil.parseInt(copiedCatId));
		target.setReferenceTableId(ApplicationUtil.parseInt(copiedTableId));
		target.setReferenceTableName(copiedTableName);

		final RequestStatus requestStatus=refDataset.canCopy(resourse, target);       

		// Reply format is "<id>:<statusMessage>", taken from the service's `RequestStatus`.
		result=requestStatus.getId() +":"+requestStatus.getStatusMessage();
		final PrintWriter out = response.getWriter();    	 
		out.print(result);   
		return null;
	}

	@SneakyThrows
	public String loadCopyTableForm(){
		final ReferenceDatasetService referenceDataset = new ReferenceDatasetServiceImpl();
		final ReferenceDataset formData = new ReferenceDataset();
		BeanUtils.copyProperties(formData, model);
		// Same data as `loadVersionForm`, rendered with the copy-table view.
		request.setAttribute("referenceDataset", referenceDataset.loadDatasetForm(formData));
		return "copytable";
	}

	@SneakyThrows
	public String pasteTable(){
		final ReferenceDatasetService refDataset = new ReferenceDatasetServiceImpl();//create reference dataset
		final PrintWriter out = response.getWriter();
		final ReferenceDataset destination= new ReferenceDataset();
		// The destination carries only the target category; every other field of the new table
		// comes from the source built below.
		destination.setReferenceTableCategoryId(ApplicationUtil.parseInt(request.getParameter("referenceTableCategoryId")));  

		final String copiedTableId = request.getParameter("copiedTableId");
		final String copiedTableName = request.getParameter("copiedTableName");
		final String copiedCatId =request.getParameter("copiedCatId");
		final HttpSession session = request.getSession(false);
		final UserDetails user  = (UserDetails)session.getAttribute("userDetails");
		final ReferenceDataset sourse=new ReferenceDataset();
		sourse.setReferenceTableCategoryId(ApplicationUtil.parseInt(copiedCatId));
		sourse.setReferenceTableId(ApplicationUtil.parseInt(copiedTableId));
		sourse.setReferenceTableName(copiedTableName);
		sourse.setCreatedBy(user.getUserId());

		// Prints whatever `copyTable` returns as the reply body.
		out.print(refDataset.copyTable(sourse, destination));

		return null;
	}



	@SneakyThrows
	public String doVersioningExistTableAndCopy() {   
		final ReferenceDatasetService refDataset = new ReferenceDatasetServiceImpl();
		final ReferenceDataset formData = new ReferenceDataset();
		BeanUtils.copyProperties(formData, model);
		boolean copyStatus=false;
		final PrintWriter out = response.getWriter();    
		final String copiedTableId = request.getParameter("copiedTableId");
		final String copiedTableName = request.getParameter("copiedTableName");
		final String copiedCatId =request.getParameter("copiedCatId");
		final HttpSession session = request.getSession(false);
		final UserDetails user  = (UserDetails)session.getAttribute("userDetails");

		final ReferenceDataset sourse=new ReferenceDataset();
		sourse.setReferenceTableCategoryId(ApplicationUtil.parseInt(copiedCatId));
		sourse.setReferenceTableId(ApplicationUtil.parseInt(copiedTableId));
		sourse.setReferenceTableName(copiedTableName);
		sourse.setCreatedBy(user.getUserId());
		// `formData` is the destination and gets the same creator as the source, after it was
		// filled from the form.
		formData.setCreatedBy(user.getUserId());

		// The copy runs only when the existing table can be versioned. Otherwise the reply is
		// "false" and nothing is copied.
		final boolean versioningStatus=refDataset.isVersionable(formData);
		if(versioningStatus){
			copyStatus=refDataset.copyTable(sourse, formData);
		}
		out.print(copyStatus);
		return null;

	}

	@SneakyThrows
	public String loadPublishedTablesGrid(){
		final ReferenceDatasetService refDataset = new ReferenceDatasetServiceImpl();//create reference dataset
		final ReferenceDataset formData = new ReferenceDataset();
		BeanUtils.copyProperties(formData, model);
		// The list depends on the fields of the copied form and is shown by the grid view under
		// `publishedTables`.
		request.setAttribute("publishedTables",refDataset.getPublishedTables(formData));	
		return "publishedtablesgrid";
	}

	@SneakyThrows
	public String deleteReferenceTable(){//implementation to delete reference dataset
		final ReferenceDataset formData = new ReferenceDataset();
		final ReferenceDatasetService refDataset = new ReferenceDatasetServiceImpl();//create reference dataset
		final HttpSession session = request.getSession(false);
		final UserDetails user  = (UserDetails)session.getAttribute("userDetails");
		// The deleting user is recorded as `createdBy` on the form before the copy; the reply body
		// is "true" or "false".
		model.setCreatedBy(user.getUserId());
		BeanUtils.copyProperties(formData, model);
		final boolean deleteStatus=refDataset.delete(formData);
		final PrintWriter out = response.getWriter();
		out.print(deleteStatus);
		return null;		
	}

	@SneakyThrows
	public String isTableEligibleToDelete(){
		final HttpSession session = request.getSession(false);
		final UserDetails user  = (UserDetails)session.getAttribute("userDetails");
		model.setCreatedBy(user.getUserId());
		final ReferenceDataset formData = new ReferenceDataset();
		final ReferenceDatasetService refDataset = new ReferenceDatasetServiceImpl();//create reference dataset
		BeanUtils.copyProperties(formData, model);
		// The eligibility check receives both the form and the full `UserDetails`, not only the
		// user id.
		request.setAttribute("responseText",refDataset.isEligibleToDelete(formData,user));
		return "responsepage";
	}

	@SneakyThrows
	public String canDeleteTable(){
		final HttpSession session = request.getSession(false);
		final UserDetails user  = (UserDetails)session.getAttribute("userDetails");
		model.setCreatedBy(user.getUserId());
		final ReferenceDataset formData = new ReferenceDataset();
		final ReferenceDatasetService refDataset = new ReferenceDatasetServiceImpl();//create reference dataset
		BeanUtils.copyProperties(formData, model);
		// Same inputs as `isTableEligibleToDelete`, but the answer comes from the service's
		// `canDelete`.
		request.setAttribute("responseText",refDataset.canDelete(formData,user));
		return "responsepage";
	}

	public String dbScan()
	{
		// Hands the bound form to the scan view without calling any service.
		request.setAttribute("ReferenceDatasetForm", model);
		return "dbscan";
	}

	@SneakyThrows
	public String isUserAssigned(){

		final HttpSession session=request.getSession(false);
		final UserDetails details=(UserDetails)session.getAttribute("userDetails");
		model.setCreatedBy(details.getUserId());

		boolean responseVal=false;
		final ReferenceDataset formData = new ReferenceDataset();;
		BeanUtils.copyProperties(formData, model);
		final ReferenceDatasetService refDataset = new ReferenceDatasetServiceImpl();//create reference dataset

		// A user holding the "com.ads.master" permission counts as assigned to every table, and
		// the service is not asked.
		if(AppSecurity.isPermitted("com.ads.master", details)){
			responseVal=true;
		}else{
			responseVal=refDataset.isUserAssignedToTable(formData);
		}
		request.setAttribute("responseText",responseVal);
		return "responsepage";
	}


	@SneakyThrows
	public String canPublishTable() {
		final ReferenceDataset formData = new ReferenceDataset();
		final ReferenceDatasetService refDataset = new ReferenceDatasetServiceImpl();//create reference dataset
		BeanUtils.copyProperties(formData, model);
		request.setAttribute("responseText",refDataset.canPublish(formData));
		return "responsepage";
	}

	@SneakyThrows
	public String getRefTablesSearchResults(){ //to get search resultlist
		final String searchtext = request.getParameter("searchoption");
		// The search text arrives Base64-encoded; it is decoded and then has HTML escape sequences
		// replaced before use.
		final String decodedString=Base64.decode(model.getSearchString());
		final String searchString=ApplicationUtil.replaceHTMLEscapeCharacters(decodedString);
		// "Exact" (in any case) keeps the text as it is. Any other option wraps it in '%', so
		// "abc" becomes "%abc%".
		if("Exact".equalsIgnoreCase(searchtext)){

			model.setSearchString(searchString);

		}else{
			model.setSearchString("%"+searchString+"%");
		}

		final ReferenceDataset formData = new ReferenceDataset();;
		final ReferenceDatasetService refDataset = new ReferenceDatasetServiceImpl();//create reference dataset
		BeanUtils.copyProperties(formData, model);

		final List<ReferenceDataset> searchList = refDataset.search(formData);
		final HttpSession session = request.getSession();
		// Results are kept in the session under `refTableSearchResultList`, which
		// `exportGlobalSearchResults` reads for "tabOne" and `clearSessionSearchResults` removes.
		session.setAttribute("refTableSearchResultList", searchList);
		return "reftablesearchresults";


	}



	public String exportGlobalSearchResults() throws IOException{
		final HttpSession session = request.getSession();
		final String tabs=request.getParameter("tabstoexport");
		// A `LinkedHashMap` keeps the sections in the order the tabs were requested. A repeated
		// tab overwrites its value but keeps its first position.
		final Map<String, Object> globalSearchResults = new LinkedHashMap<String, Object>();
		if (tabs != null && !"".equals(tabs)) {
			// Tabs come comma-separated; a null or empty list leaves the map empty, and an empty
			// map is still exported.
			final String[] tabArray=tabs.split(",");

			for (final String tab : tabArray) {
				if("tabOne".equalsIgnoreCase(tab))
				{
					globalSearchResults.put("Reference Tables",session.getAttribute("refTableSearchResultList"));
				}
				else if("tabTwo".equalsIgnoreCase(tab))
				{
					globalSearchResults.put("Reference Columns",session.getAttribute("refColumnSearchResultList"));
				}
				else if("tabThree".equalsIgnoreCase(tab))
				{
					globalSearchResults.put("Reference Column Data",session.getAttribute("refColValueSearchResultList"));
				}
				else
				{
					globalSearchResults.put("Validations",session.getAttribute("validationsSearchResultList"));
				}
			}
		}

		ServletOutputStream out;
		response.setContentType("application/download");
		out = response.getOutputStream();
		final OutputStreamWriter outputStreamWriter = new OutputStreamWriter(out, "UTF8");

		final PrintWriter writer = new PrintWriter(outputStreamWriter);
		Workbook workbook = null;

		try {
			sb=new StringBuffer();
			sb.append("ReferenceDatasetManager_");
			// The download is always named "ReferenceDatasetManager_Global_Search_Results.xlsx".
			sb.append("Global_Search_Results");
			final ReferenceDatasetService refDataset = new ReferenceDatasetServiceImpl();//create instance of reference dataset
			workbook=refDataset.exportSearchResults(globalSearchResults);
			writeWorkbook(workbook,sb.toString());
		}
		catch (Exception e) {
			writer.println(ESAPI.encoder().encodeForJavaScript(LanguageUtil.getLangProperty(request.getSession(), "com.ads.mm.stb.alert.errorinvaliddatasenttoser")));
			writer.close();
			return null;
		}finally {
			writer.close();
			outputStreamWriter.close();
		}	
		return null;

	}

	@SneakyThrows
	public String validateTable() {
		final ReferenceDataset formData= new ReferenceDataset();
		final HttpSession session=request.getSession(false);
		final UserDetails details=(UserDetails)session.getAttribute("userDetails");
		// The validating user is stamped before the copy; the reply is whatever `validate`
		// returns.
		model.setCreatedBy(details.getUserId());
		final ReferenceDatasetService refDataset = new ReferenceDatasetServiceImpl();
		BeanUtils.copyProperties(formData, model);
		request.setAttribute("responseText",refDataset.validate(formData));
		return "responsepage";
	}

	@SneakyThrows
	public String viewReferenceTable()
	{
		final ReferenceDatasetService referenceDataSetService = new ReferenceDatasetServiceImpl();
		final ReferenceDataset dataSet = new ReferenceDataset();
		BeanUtils.copyProperties(dataSet, model);
		BeanUtils.copyProperties(model, referenceDataSetService.getDatasetDetails(dataSet));//load existing details
		// Uses the same view as editing, with `editFlag` set to the string "show" rather than
		// `Boolean.TRUE`, so the view can render it read-only.
		request.setAttribute("editFlag", "show");
		request.setAttribute("ReferenceDatasetForm", model);
		return "newreftable";
	}

	public String loadTableUsers(){
		final int referenceTableId = model.getReferenceTableId();		
        final ReferenceDatasetService referenceDatasetService = new ReferenceDatasetServiceImpl();//creates an  reference dataset object.		
		// Only the assigned users are loaded; unlike `assignUsersToTable`, no list of available
		// users is built.
		final List<String> selectUsers=referenceDatasetService.getTableUsers(referenceTableId);
		model.setSelectedUsersList(selectUsers);		
		request.setAttribute("ReferenceDatasetForm", model);
		return "tableusers";
	}

	@SneakyThrows
	public String retractUsers(){
		final ReferenceDataset formData = new ReferenceDataset();
		BeanUtils.copyProperties(formData, model);

		final ReferenceDatasetService refDataset = new ReferenceDatasetServiceImpl();

		final RequestStatus status =refDataset.retractUsers(formData);
		// Reply is "<success>:<id>", for example "true:5".
		request.setAttribute("responseText", status.isRequestSuccess()+":"+status.getId());
		return "responsepage";
	}


	@SneakyThrows
	public String dissociateValidations(){//Dissociate validations from references tables
		final HttpSession session = request.getSession(false);
		final UserDetails user  = (UserDetails)session.getAttribute("userDetails"); //get userDetails
		model.setCreatedBy(user.getUserId());
		final ReferenceDataset formData = new ReferenceDataset();
		final ReferenceDatasetService refDataset = new ReferenceDatasetServiceImpl();//create reference dataset
		BeanUtils.copyProperties(formData, model);
		// The reply has the same "<success>:<id>" form as `retractUsers`.
		final RequestStatus status=refDataset.dissociateValidations(formData);
		request.setAttribute("responseText",status.isRequestSuccess()+":"+status.getId());
		return "responsepage";
	}

	@SneakyThrows
	public String populateUserDefinedFields()//To populate the UDF details before editing
	{	
		final ReferenceDatasetService referenceDataSetService = new ReferenceDatasetServiceImpl();
		final ReferenceDataset dataSet = new ReferenceDataset();
		BeanUtils.copyProperties(dataSet, model);
		// The form is refilled from the stored dataset; the `mode` and `isuserassigned` parameters
		// are passed to the view unchanged.
		BeanUtils.copyProperties(model, referenceDataSetService.getDatasetDetails(dataSet));//load existing details
		request.setAttribute("mode", request.getParameter("mode"));
		request.setAttribute("isuserassigned", request.getParameter("isuserassigned"));
		request.setAttribute("ReferenceDatasetForm", model);
		return "usdfields";
	}


	@SneakyThrows
	public String updateUserDefinedFields()//To update the UDF details
	{	
		final HttpSession session = request.getSession(false);
		final ReferenceDataset refDataset =new ReferenceDataset();
		final ReferenceDatasetService referenceDataset = new ReferenceDatasetServiceImpl();//create instance of reference dataset.
		final String user = ((UserDetails)session.getAttribute("userDetails")).getUserId();//get userId
		model.setModifiedBy(user);
		BeanUtils.copyProperties(refDataset, model);		
		// Only the success flag is returned; the status message is not sent back.
		final RequestStatus status=referenceDataset.updateUserDefinedFields(refDataset);
		request.setAttribute("responseText",status.isRequestSuccess());
		return "responsepage";
	}

	@SneakyThrows
	public String unPublishTable()//To unpublish the table
	{	
		final HttpSession session = request.getSession(false);
		final ReferenceDataset refDataset =new ReferenceDataset();
		final ReferenceDatasetService referenceDataset = new ReferenceDatasetServiceImpl();//create instance of reference dataset.
		final String user = ((UserDetails)session.getAttribute("userDetails")).getUserId();//get userId
		model.setModifiedBy(user);
		BeanUtils.copyProperties(refDataset, model);		
		// The modifier is set before the copy; the reply is just the success flag.
		final RequestStatus status=referenceDataset.unpublish(refDataset);
		request.setAttribute("responseText",status.isRequestSuccess());
		return "responsepage";
	}

	// compares two tables and keeps the comparison details in the session
	public String cancompareTables()  {		
		final HttpSession session = request.getSession();
	
		final ReferenceDatasetService referenceDatasetService = new ReferenceDatasetServiceImpl();		
		// The parameters are passed through as strings; no numeric check is done here.
		final List<String> result=referenceDatasetService.compareTables(request.getParameter("srcTableId"),request.getParameter("tgtTableId"));
		// A four-item result means the comparison was set up: item 1 is the query string and items
		// 2 and 3 are the two comparison table names. These are kept for `dropTables`. Item 0 is
		// always the reply, so an empty list throws.
		if(result.size()==4)
		{	
			session.setAttribute("rdmcomparequerystring", result.get(1));
			session.setAttribute("rdmcomparetablename1", result.get(2));
			session.setAttribute("rdmcomparetablename2", result.get(3));
			
		}
		request.setAttribute("responseText", result.get(0));
		return "responsepage";
	}

	public String dropTables() //dropping the comparison tables
	{
		final HttpSession session = request.getSession();
		
		final ReferenceDatasetService referenceDatasetService=new ReferenceDatasetServiceImpl();
		// Drops the two tables whose names `cancompareTables` saved. If no comparison ran in this
		// session, both names are null.
		referenceDatasetService.dropComparisonTable((String) session.getAttribute("rdmcomparetablename1"));
		referenceDatasetService.dropComparisonTable((String) session.getAttribute("rdmcomparetablename2"));
		session.removeAttribute("rdmcomparequerystring");
		session.removeAttribute("rdmcomparetablename1");
		session.removeAttribute("rdmcomparetablename2");
		// The reply is always true; it does not depend on the drop calls.
		request.setAttribute("responseText", true);		
		return "responsepage";
	}

	/*
	 * clear search results from the session
	 */
	public String clearSessionSearchResults(){
		final HttpSession session = request.getSession();
		// The keys cover more than this action's own searches, such as the code set, system,
		// environment, table and column results, so one call resets every search tab.
		session.removeAttribute("refColumnSearchResultList");
		session.removeAttribute("refColValueSearchResultList");
		session.removeAttribute("refTableSearchResultList");
		session.removeAttribute("validationsSearchResultList");
		session.removeAttribute("csmCategorySearchResultList");
		session.removeAttribute("csmCodesetSearchResultList");
		session.removeAttribute("csmCodevalueSearchResultList");
		session.removeAttribute("csmCodemappingSearchResultList");
		session.removeAttribute("systemSearchList");
		session.removeAttribute("envSearchResult");
		session.removeAttribute("tableSearchResult");
		session.removeAttribute("columnSearchResult");
		// Returns null, so no view is rendered.
		return null;

	}



	/*
	 * Preview Table Column details in Table grid on upload
	 */
	@SneakyThrows
	public String previewTableColumnsData() {

		final HttpSession session=request.getSession();
		// The uploaded file is located through the path stored in the session under
		// `completePath`; a missing or empty path takes the error branch at the end.
		final String completepath= (String) session.getAttribute("completePath");

		final StringBuilder xmlstringBuilderobject=new StringBuilder("");
		final ArrayList<String> headersList = new ArrayList<String>();


		if(completepath!=null && !"".equals(completepath)){
			try
			{

				final SaferFile Saferfile=new SaferFile(completepath);
				// The stream is closed as soon as `WorkbookFactory.create` has read it, so the
				// code below works only on the workbook in memory.
				final FileInputStream fiStream=new FileInputStream(Saferfile);
				final Workbook wb;
				try {
					wb=WorkbookFactory.create(fiStream);
				} finally {
					fiStream.close();
				}
				final Sheet sheet = wb.getSheetAt(0);
				// `getLastRowNum` is zero-based; when it is 0 and row 0 does not exist, the sheet
				// has no rows at all.
				int rows = sheet.getLastRowNum();
				final Row headerRow=sheet.getRow(0);


				// An empty sheet returns "error~There is no records to upload" without building
				// any grid.
				if(rows==0 && headerRow==null)
				{
					xmlstringBuilderobject.append("error");
					xmlstringBuilderobject.append("~");
					xmlstringBuilderobject.append("There is no records to upload");

					response.setContentType("text/xml");

					final PrintWriter out = response.getWriter();
					out.write(xmlstringBuilderobject.toString());
					return null;
				}

				final List<String> headerColumns = readRowValues(headerRow);

				// `getLastCellNum` is one past the last header cell index, so every row is read
				// across the header's width. Cells past it are ignored, and missing cells are
				// padded as empty.
				final short cellValue=headerRow.getLastCellNum();


				//show first 50 records on an page
				int limit = 51;
				// The limit counts the header row, so 51 means the header plus 50 data rows. With
				// `getLastRowNum` of 10 the limit becomes 11, covering rows 0 to 10. With 200 it
				// stays 51.
				if(limit > rows){
					limit = rows+1;
				}

				//loop the first row and get all the headers and store them in an ArrayList
				if (headerColumns.size() > 0){  //If one entire row is empty--nothing to import

					for (final String headerColumn : headerColumns) {
						headersList.add(headerColumn);
					}

					xmlstringBuilderobject.append("<rows>");
					int i=0;
					// The header row itself is row 0 of the preview grid. Missing rows are
					// skipped, and `i` counts only rows that exist, so the first cell of each row
					// numbers 0, 1, 2 with no gaps.
					for(int j=0;j<limit;j++)
					{
						Row rowVal=null;
						rowVal=sheet.getRow(j);
						if(rowVal!=null)
						{
							xmlstringBuilderobject.append("<row>");
							xmlstringBuilderobject.append("<cell>" + (i++) + "</cell>");
							for(short columnvalue=0;columnvalue<cellValue;columnvalue++)
							{
								final Cell cellRow = rowVal.getCell(columnvalue);
								String value="";
								if (cellRow != null)
								{
									final int type =cellRow.getCellType();						    

									switch(type){
									case Cell.CELL_TYPE_NUMERIC:
										if (DateUtil.isCellDateFormatted(cellRow)) {
											value = cellRow.toString();	
										}						  
										else {
											// Plain numbers are switched to string cells so their
											// text is read as stored rather than through
											// `toString`, which would give "5.0" for 5.
											// Date-formatted numbers keep `toString`.
											cellRow.setCellType(Cell.CELL_TYPE_STRING);
											value = cellRow.getStringCellValue();
										}
										break;
									default :   
										if(cellRow.toString()!=null){
											value=cellRow.toString();		
											value=value.trim();
										}

									}
									// Values are XML-escaped so that characters such as '<' or '&'
									// in a cell cannot break the row markup.
									xmlstringBuilderobject.append("<cell>"+ StringEscapeUtils.escapeXml(value) +"</cell>");
								}else{
									xmlstringBuilderobject.append("<cell></cell>");
								}
							}
							xmlstringBuilderobject.append("</row>");
						}
					}
					xmlstringBuilderobject.append("</rows>");
				}

			}
			catch (Exception e) {
				response.setContentType("text/xml");

				final PrintWriter out = response.getWriter();
				out.write("error~" + e.getMessage());
				return null;
			}


			response.setContentType("text/xml");

			final PrintWriter out = response.getWriter();
			// The reply is "<headers>~<rows XML>", each part JavaScript-encoded; the headers part
			// is the list's `toString`, for example "[Code, Name]".
			out.write(ESAPI.encoder().encodeForJavaScript(headersList.toString()) +"~"+ ESAPI.encoder().encodeForJavaScript(xmlstringBuilderobject.toString()));
			return null;

		}else{
			// A missing upload path gives the same localized error view as
			// `importDatasetsFromExcel`.
			request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtosavemapspec"));
			request.setAttribute("option", "exp");
			request.setAttribute("flag", "DallelorWin");
			return "success";
		}
	}

	/*
	 * Reads the trimmed text of every cell in the row, empty for missing cells
	 */
	private static ArrayList<String> readRowValues(Row row) {
		final ArrayList<String> headerColumns = new ArrayList<String>();
		String value="";
		// The loop runs up to `getLastCellNum`, one past the last cell index, so the list has one
		// entry per column position. A row with no cells returns -1, which gives an empty list.
		for (int i = 0; i < row.getLastCellNum(); i++) {
			final Cell cell = row.getCell((short) i);
			if (cell != null) {
				if (cell.toString() != null) {
					value = cell.toString().trim();
				}
				headerColumns.add(value);
			} else {
				headerColumns.add("");
			}

		}
		return headerColumns;
	}

	/*
	 * import the uploaded excel rows into the reference table
	 */

	@SneakyThrows
	public String saveTableColumnsExcelData() {
		RequestStatus requestStatus=null;
		final HttpSession session=request.getSession();
		final String completepath= (String) session.getAttribute("completePath");
		// `headersArray` is required: it is split before the path check, so a missing parameter
		// throws.
		final String headerValuesArray = request.getParameter("headersArray");
		final String referenceTableId=request.getParameter("referenceTableId");
		// The lookup table of upload file extensions, keyed by name, drives the format check
		// below.
		final LinkedHashMap<String, String> validfileTypes = MastersBag.getTypeDetails(MastersBag.MasterTypes.UPLOADDOCUMENT_FILE_EXTENSION, "NAME");
		    final LinkedList<String> columnsList = new LinkedList<String>();
			// Headers are split on commas and trimmed, keeping their order, so "Code, Name"
			// becomes [Code, Name]. This order maps the sheet's columns during the import.
			final String[] headerValues = headerValuesArray.split(",");
				for(final String headerVal:headerValues)
				{
					columnsList.add(headerVal.trim());
				}

			
			
		FileInputStream fis=null;

		if(completepath!=null && !"".equals(completepath))
		{
			 // The extension is lowercased and looked up among the keys of the master extension
			 // list. When it is found there, the import stops with "failure`Invalid File Format".
			 if (validfileTypes.containsKey(ApplicationUtil.getFileExtension(completepath).toLowerCase()))
			    {
			    	request.setAttribute("responseText", "failure`Invalid File Format");
			    	return "responsepage";	
			    }
				
			fis=new FileInputStream(new SaferFile(completepath));
			try {
				final Workbook wb=WorkbookFactory.create(fis);
				final Sheet sheet = wb.getSheetAt(0);
				// The import reads sheet 0 directly, together with the column order, the table id
				// as given, and the session user's id.
				requestStatus=ReferenceDatasetServiceImpl.importExcelRows(columnsList,sheet, referenceTableId, ((UserDetails)session.getAttribute("userDetails")).getUserId());
			} finally {
				fis.close();
			}
			// Replies "success`<tableId>" or "failure`<message>`<number>", the same backtick
			// format as `addReferenceDataset`.
			if(requestStatus.isRequestSuccess())
			{
				request.setAttribute("responseText", "success`"+referenceTableId);
			}else
			{
				request.setAttribute("responseText", "failure`"+requestStatus.getStatusMessage()+"`"+requestStatus.getStatusNumber());
			}
		}else{
			request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtosavemapspec"));
			request.setAttribute("option", "exp");
			request.setAttribute("flag", "DallelorWin");
			return "success";
		}
		return "responsepage";
	}
	
	public String loadRefTablesTree() { //load all categories or only the root categories
		List categoryList = null;
		final ReferenceCategoryService referenceCategoryService = new ReferenceCategoryServiceImpl();//create instance ofreference category.
		// Any `loadAll` value other than "false" (case-insensitive) loads every category; a
		// missing value or "FALSE" loads only the root categories.
		if(request.getParameter("loadAll")!=null && !"false".equalsIgnoreCase(request.getParameter("loadAll")))
		{
			categoryList = referenceCategoryService.getAllCategories();
		}
		else{
			categoryList = referenceCategoryService.getRootCategories();
		}
		request.setAttribute("refCategoryList",categoryList );
		
		// `loadFlag` tells the shared tree view that this list holds categories;
		// `loadPublishedReferenceTables` uses the same view with "ARCHIVE".
		request.setAttribute("loadFlag", "REFCATEGORIES");
		return "loadreftablestree";
	}

	public String loadPublishedReferenceTables() {
		final ReferenceDatasetService referenceDatasetService = new ReferenceDatasetServiceImpl();
		final String id =request.getParameter("id");	
		if(id!=null)
		{
			// The id is expected as "<prefix>:<value>", and only the part after the first colon is
			// passed as a string. For example, "arch:7" passes "7".
			List resultListmap=referenceDatasetService.getArchiveList((id.split(":"))[1]);
			request.setAttribute("loadFlag", "ARCHIVE");	    
			request.setAttribute("refDatasetList",resultListmap );
			request.setAttribute("id",id);
		}
		// With no id, no list is set and the tree view renders without archive data.
		return "loadreftablestree";
	}


	@SneakyThrows
	public String getReferenceDatasetId(){
		final ReferenceCategoryService referenceCategoryService=new ReferenceCategoryServiceImpl();
		final String id = request.getParameter("path");
		final String categoryID =referenceCategoryService.getIdByPath(id);
		// The id is also stored under `RESPONSE_TEXT`, a key different from the `responseText`
		// used elsewhere, before being written to the response.
		request.setAttribute("RESPONSE_TEXT", categoryID);
		final PrintWriter out=response.getWriter();
		// A path with no matching category writes an empty string rather than "null".
		out.write(ESAPI.encoder().encodeForJavaScript((categoryID==null)?"":categoryID));
		return null;
	}
	
	public String getHierarchyPathByTableId(){
		final ReferenceCategoryService referenceCategoryService=new ReferenceCategoryServiceImpl();
		final String tableId = request.getParameter("tableId");
		// The tree path for the table id is returned through the shared `responsepage` view.
		final String htreepath = referenceCategoryService.getHierarchyPath(tableId);
		request.setAttribute("responseText", htreepath);
		return "responsepage";
	}
	
}
