/*
 * Serves web requests for the columns of a reference dataset: adding, listing, deleting and
 * searching columns, building the column and value grid, linking columns to codesets, and testing
 * or previewing a database source whose rows can later be imported. Most methods read request
 * parameters or the bound form in model, create a fresh ColumnMappingService or helper, and
 * publish the outcome in one of three ways: as request attributes for a named view, as
 * backtick-separated responseText for the response page, or by writing to the response and
 * returning null. The three database methods share the same URL placeholder filling. dbScanPreview
 * leaves its rows in the session under dbscandata, and
 * ReferenceColumnValueAction.importDBScanResult reads them from there.
 */
package com.brivonix.referencedataset.action;

import com.Ostermiller.util.Base64;
import com.ads.api.beans.common.AMMObjectTypes;
import com.quarazo.action.ErwinAction;
import com.brivonix.codesetmanager.util.CodesetHelper;
import com.brivonix.mappingmanager.servlets.TransformationServlet;
import com.brivonix.referencedataset.actionform.ReferenceColumnForm;
import com.brivonix.referencedataset.actionform.ReferenceDatasetForm;
import com.brivonix.referencedataset.dto.ReferenceColumn;
import com.brivonix.referencedataset.dto.ReferenceDataset;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.util.SystemEnvironmentHelper;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.BeanUtils;

import unnamed.ColumnMappingService;
import unnamed.ColumnMappingServiceImpl;
import unnamed.DbScanHelper;
import unnamed.ReferenceDatasetService;
import unnamed.ReferenceDatasetServiceImpl;
import lombok.SneakyThrows;

/**
 * Each public method returns a result name that selects the next view; a null return means the
 * method has already written the reply itself.
 */
public class ReferenceColumnAction extends ErwinAction<ReferenceColumnForm>{
	
	/**
	 * The raw columns parameter goes to the service unparsed, together with the session user's id.
	 * getSession(false) does not create a session, so a request without a session holding
	 * userDetails fails with a NullPointerException.
	 */
	public String addReferenceColumns() {
		ColumnMappingService service = new ColumnMappingServiceImpl ();
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		RequestStatus rStatus;
		if ((rStatus = service.addColumns(request.getParameter("columns"), userDetails.getUserId())).isRequestSuccess()) {
			request.setAttribute("responseText", "success`"+rStatus.getStatusMessage());
		} else {
			// Failures are sorted by message text. A status message containing Create failed is
			// reported as dbfailure and any other message as authfailure, each followed by a
			// backtick and the status number. For example, Create failed: duplicate with number 3
			// gives dbfailure`Create failed: duplicate`3.
			if (rStatus.getStatusMessage().indexOf("Create failed") == -1) {
				request.setAttribute("responseText", "authfailure`"+rStatus.getStatusMessage()+"`"+rStatus.getStatusNumber());
			} else {
				request.setAttribute("responseText", "dbfailure`"+rStatus.getStatusMessage()+"`"+rStatus.getStatusNumber());
			}
		}
		return "responsepage";
	}
	
	/**
	 * The id parameter must have a colon-separated second part, and that part is parsed as the
	 * table id: "12:34" loads the columns of table 34. A missing colon throws
	 * ArrayIndexOutOfBoundsException. The unchanged id is passed back with loadFlag REFCOLUMNS for
	 * the referencedstree view.
	 */
	public String loadReferenceColumns() {
		
		String id = request.getParameter("id");
		ColumnMappingService service = new ColumnMappingServiceImpl();
		List<ReferenceColumn> referenceColumnsList = service.getColumnsByTableId(Integer.parseInt(id.split(":")[1]));
		request.setAttribute("refColumnsList", referenceColumnsList);
		request.setAttribute("loadFlag", "REFCOLUMNS");
		request.setAttribute("id", id);
		return "referencedstree";
		
	}
	
	@SneakyThrows
	public String getReferenceColumns() {
		
		ColumnMappingService service = new ColumnMappingServiceImpl ();
		PrintWriter out = response.getWriter();
		out.print(service.getColumnsJson(Integer.parseInt(request.getParameter("referenceDatasetId"))));
		
		return null;
		
    }
	
	/**
	 * On success the reply is true`message. Otherwise it is the bare text false with no separator,
	 * so a client splits on the backtick only when the reply starts with true.
	 */
	@SneakyThrows
	public String deleteReferenceColumn() {
		ColumnMappingService service = new ColumnMappingServiceImpl ();
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		RequestStatus rStatus = service.deleteColumn(request.getParameter("columntodelete"), userDetails.getUserId());
		PrintWriter out = response.getWriter();
		if (rStatus.isRequestSuccess()) {
			out.print("true`"+rStatus.getStatusMessage());
		} else {
			out.print(false);
		}
		return null;
	}
	
	/**
	 * Editable value rows are built only when addData equals false, ignoring case. Any other
	 * value, including a missing parameter, takes the locked-values branch.
	 */
	@SneakyThrows
	public String loadReferenceColumnsGrid() {
		String addData = request.getParameter("addData");
		ColumnMappingService columnMappingService = new ColumnMappingServiceImpl();
		List<String[]> referenceColumnsList = columnMappingService.getColumnsGrid(Integer.parseInt(request.getParameter("referenceDatasetId")), request.getParameter("isDatasetLocked"), addData);
		request.setAttribute("referenceColumnsList", referenceColumnsList);

		ReferenceDataset referenceDataset = new ReferenceDataset();
		ReferenceDatasetForm datasetForm = new ReferenceDatasetForm();
		datasetForm.setReferenceTableId(Integer.parseInt(request.getParameter("referenceDatasetId")));
		// The column count leaves out four rows of the grid list: 10 rows give a count of 6, and
		// fewer than four rows give a negative count.
		datasetForm.setColumnsCount(referenceColumnsList.size()-4);
		// BeanUtils.copyProperties(dest, orig) copies the form's matching properties, among them
		// the table id and column count, into the ReferenceDataset that buildColumnValues
		// receives.
		BeanUtils.copyProperties(referenceDataset,datasetForm);
		if ("false".equalsIgnoreCase(addData)) {
			List<String[]> result = columnMappingService.buildColumnValues(referenceDataset, referenceColumnsList);
			request.setAttribute("referenceColumnValuesList", result);
		} else {
			List<String[]> result = columnMappingService.buildLockedColumnValues(referenceColumnsList);
			request.setAttribute("referenceColumnValuesList", result);
		}
		// roworderno is one more than the highest row order stored for the table; for example, a
		// maximum of 7 gives 8.
		request.setAttribute("roworderno", columnMappingService.getMaxRowOrder(datasetForm.getReferenceTableId())+1);
		request.setAttribute("isDatasetLocked", request.getParameter("isDatasetLocked"));
		request.setAttribute("addData", request.getParameter("addData"));
		return "referencecolumns";
	}
	
	/**
	 * The table id comes from the bound form in model, not from a request parameter. The view
	 * receives both the columns offered for association and every codeset CodesetHelper returns.
	 */
	public String loadAssociateCodesetsGrid() {
		ColumnMappingService columnMappingService = new ColumnMappingServiceImpl();
		CodesetHelper codesetser =new CodesetHelper();
		
		request.setAttribute("view", request.getParameter("view"));
		List<ReferenceColumn> referenceColumnsList = columnMappingService.getColumnsForCodesetAssociation(model.getReferenceTableId());
		request.setAttribute("referenceColumnsList", referenceColumnsList);
		List codesetsList = codesetser.getCodesets();
		request.setAttribute("codesetsList", codesetsList);
		return "associatecodesets";
	}
	
	public String doAssociateCodesets() {
		ColumnMappingService columnMappingService = new ColumnMappingServiceImpl();
		// The associatedcodesets parameter goes to the service unparsed, and the service's string
		// becomes the reply text unchanged.
		String result = columnMappingService.associateCodesets(request.getParameter("associatedcodesets"));
		request.setAttribute("responseText", result);
		return "responsepage";
	}
	
	/**
	 * With environmentid present, the driver, URL and credentials come from the stored scan
	 * details for that system and environment, and the URL is used without placeholder filling.
	 * Otherwise they come from request parameters.
	 */
	@SneakyThrows
	public String quickConnection() {
		String environmentId = request.getParameter("environmentid");
		String systemId = request.getParameter("systemId");
		String colMapping = request.getParameter("colMapping");
		if(colMapping!=null) {
			// the decoded mapping is not used further
			colMapping = colMapping.replaceAll("%3D", "=");
			String decodedColMapping = new String(Base64.decode(colMapping));
			String finalMapping = ApplicationUtil.replaceHTMLEscapeCharacters(decodedColMapping);
		}
		
		DbScanHelper dbScanHelper = new DbScanHelper();
		String dbDriver = null;
		String dbURL = null;
		String dbUName = null;
		String dbPWD = null;
		String errorMsg = null;
		if (environmentId != null) {
			HashMap<String,String> resultMap = dbScanHelper.getDbScanDetails(systemId, environmentId);
			dbDriver = resultMap.get("DB_SCAN_DB_DRIVER_NAME");
			dbURL = resultMap.get("DB_SCAN_DB_URL");
			dbUName = resultMap.get("DB_SCAN_DB_USER_NAME");
			dbPWD = resultMap.get("DB_SCAN_DB_PASSWORD");
		} else {
			
			dbDriver = request.getParameter("DBDriverName");
			dbURL = request.getParameter("DBUrl");			
			// The URL arrives Base64-encoded. It is decoded and its HTML escape sequences are
			// turned back into characters before the placeholders are filled, so placeholders
			// written as escapes still match.
			dbURL = new String(Base64.decode(dbURL));
			dbURL = ApplicationUtil.replaceHTMLEscapeCharacters(dbURL);
			dbUName = request.getParameter("DBUserName");
			dbPWD = request.getParameter("DBPassword");
			String portURL = request.getParameter("port");
			String hostName = request.getParameter("hostName");
			String dbName = request.getParameter("dbName");
			
			dbURL = dbURL.replace("%PASSWORD%", dbPWD);
			dbURL = dbURL.replace("%password%", dbPWD);
			dbURL = dbURL.replace("%USERNAME%", dbUName);
			dbURL = dbURL.replace("%username%", dbUName);
			dbURL = dbURL.replace("%PORT%", portURL);
			dbURL = dbURL.replace("%port%", portURL);
			dbURL = dbURL.replace("%HOSTNAME%", hostName);
			dbURL = dbURL.replace("%hostname%", hostName);
			dbURL = dbURL.replace("%DATABASE%", dbName);
			dbURL = dbURL.replace("%database%", dbName);
						
		}
		errorMsg = dbScanHelper.testDbConnection(dbDriver, dbURL, dbUName, dbPWD);
		
		// A null return from testDbConnection leads to the errorpage result. Any non-null text is
		// written to the response as the reply, and null is returned.
		if (errorMsg == null) {
			return "errorpage";
		} else {
			response.getWriter().print(errorMsg);
			return null;
		}
	}
	
	/**
	 * The query, dbUrl and environmentId parameters are each Base64-decoded and unescaped only
	 * when present; a missing one stays null. The helper's message is returned Base64-encoded in
	 * responseText.
	 */
	public String validateQuery() {
		String decodedSQL=null;
		if(request.getParameter("query")==null){
			decodedSQL=request.getParameter("query");
		}
		else{
			decodedSQL = request.getParameter("query");
			decodedSQL = new String(Base64.decode(decodedSQL));
			decodedSQL = ApplicationUtil.replaceHTMLEscapeCharacters(decodedSQL);
		}
		String dbDriver = request.getParameter("driverName");
		String dbUrl=null;
		if(request.getParameter("dbUrl")==null){
			dbUrl=request.getParameter("dbUrl");
		}
		else{
			dbUrl = request.getParameter("dbUrl");			
			dbUrl = new String(Base64.decode(dbUrl));
			dbUrl = ApplicationUtil.replaceHTMLEscapeCharacters(dbUrl);
		}
		String dbUserName = request.getParameter("username");
		String dbPassword = request.getParameter("password");
		String portURL = request.getParameter("port");
		String hostName = request.getParameter("hostName");
		String dbName = request.getParameter("dbName");
		
		// Placeholders are filled only when a URL was sent. Once one is sent, the username,
		// password, port, hostName and dbName parameters must all be present, or replace throws.
		if (dbUrl != null) {
			dbUrl = dbUrl.replace("%PASSWORD%", dbPassword);
			dbUrl = dbUrl.replace("%password%", dbPassword);
			dbUrl = dbUrl.replace("%USERNAME%", dbUserName);
			dbUrl = dbUrl.replace("%username%", dbUserName);
			dbUrl = dbUrl.replace("%PORT%", portURL);
			dbUrl = dbUrl.replace("%port%", portURL);
			dbUrl = dbUrl.replace("%HOSTNAME%", hostName);
			dbUrl = dbUrl.replace("%hostname%", hostName);
			dbUrl = dbUrl.replace("%DATABASE%", dbName);
			dbUrl = dbUrl.replace("%database%", dbName);
		}
		String environmentId=request.getParameter("environmentId")==null ? request.getParameter("environmentId"): ApplicationUtil.replaceHTMLEscapeCharacters(new String(Base64.decode(request.getParameter("environmentId"))));
		// systemId is required: trim on a missing parameter throws NullPointerException before any
		// check runs.
		String systemId = request.getParameter("systemId").trim();
		
		DbScanHelper dbScanHelper = new DbScanHelper();
		HttpSession session = request.getSession(false);
		session.getAttribute("userDetails");
		
		SystemEnvironmentHelper systemEnvironmentHelper = new SystemEnvironmentHelper();
		String errorRedirectAction="";
		try{
			// without explicit connection details the environment permission is checked
			if (dbDriver==null && dbUrl==null){
				// The permission check runs only when both driver and URL are missing. In that
				// case an environment id must be present; a missing one returns false. The check
				// must return active to continue, and any other result is returned as the result
				// name.
				if(environmentId!=null){
					errorRedirectAction = this.validRequestByUser(systemEnvironmentHelper.getEnvironmentId(systemId, environmentId), AMMObjectTypes.SM_ENVIRONMENT_ID,"com.ads.mm.permission.sm.tabs.sysenv.list.view",ApplicationConstants.WebResponseType.TEXT,null);
					if ("active".equals(errorRedirectAction)) {
						
					} else {
						return errorRedirectAction;
					}
				}
				else{
					return "false";
				}
			}
		}catch(Exception e){
			// Any exception from the environment lookup or the permission check is logged and
			// turns into the result false.
			TransformationServlet.logger.log(Level.SEVERE, "Exception Occured validateQuery - Auth Validation ", e);
			return "false";
		}
		
		String errorMsg = dbScanHelper.runValidateQuery(decodedSQL, dbDriver, dbUserName, dbPassword, dbUrl, environmentId, systemId);
		// The client has to Base64-decode the reply to read the helper's message.
		errorMsg = new String(Base64.encode(errorMsg));
		request.setAttribute("responseText", errorMsg);
		return "responsepage";
		
	}
	
	/**
	 * The sql parameter is always decoded and unescaped, so it must be present. Column headers,
	 * rows and layout details go to the session under DB_SCAN_OUTPUT for the rdmdbscanview view.
	 */
	public String dbScanPreview() {
		HttpSession session = request.getSession(false);
		String codesetId = request.getParameter("codesetId");
		String environmentId = request.getParameter("environmentid");
		String systemId = request.getParameter("systemId");
		String sql = request.getParameter("sql");
		sql = ApplicationUtil.replaceHTMLEscapeCharacters(new String(Base64.decode(sql)));
		String colMapping = request.getParameter("colMapping");
		if(colMapping!=null){
			// the decoded mapping is not used further
			colMapping = colMapping.replaceAll("%3D", "=");
			String decodedColMapping = new String(Base64.decode(colMapping));
			String finalMapping = ApplicationUtil.replaceHTMLEscapeCharacters(decodedColMapping);
		}
		
		
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		
		DbScanHelper dbScanHelper = new DbScanHelper();
		String dbDriver = null;
		String dbURL = null;
		String dbUName = null;
		String dbPWD = null;
		// With an environment id, the user's permission on that environment is checked before the
		// stored connection details are read, and a result other than active, or any exception,
		// ends the preview. Without one, request values are used and no check is made.
		if (environmentId != null) {
			try {
				String errorRedirectAction = this.validRequestByUser(new SystemEnvironmentHelper().getEnvironmentId(systemId, environmentId), AMMObjectTypes.SM_ENVIRONMENT_ID,"com.ads.mm.permission.sm.tabs.sysenv.list.view",ApplicationConstants.WebResponseType.TEXT,null);
				if (!"active".equals(errorRedirectAction)) {
					return errorRedirectAction;
				}
			} catch (Exception e) {
				TransformationServlet.logger.log(Level.SEVERE, "Exception Occured dbScanPreview - Auth Validation ", e);
				return "false";
			}
			HashMap<String,String> resultMap = dbScanHelper.getDbScanDetails(systemId, environmentId);
			dbDriver = resultMap.get("DB_SCAN_DB_DRIVER_NAME");
			dbURL = resultMap.get("DB_SCAN_DB_URL");
			dbUName = resultMap.get("DB_SCAN_DB_USER_NAME");
			dbPWD = resultMap.get("DB_SCAN_DB_PASSWORD");
			resultMap.get("DB_SCAN_DB_PASSWORD");
		} else {
			dbDriver = request.getParameter("DBDriverName");
			dbURL = request.getParameter("DBUrl");
			dbURL = new String(Base64.decode(dbURL));
			dbURL = ApplicationUtil.replaceHTMLEscapeCharacters(dbURL);
			dbUName = request.getParameter("DBUserName");
			dbPWD = request.getParameter("DBPassword");
			String portURL = request.getParameter("port");
			String hostName = request.getParameter("hostName");
			// Here the database name parameter is dbname in lower case, while quickConnection and
			// validateQuery read dbName.
			String dbName = request.getParameter("dbname");
			
			dbURL = dbURL.replace("%PASSWORD%", dbPWD);
			dbURL = dbURL.replace("%password%", dbPWD);
			dbURL = dbURL.replace("%USERNAME%", dbUName);
			dbURL = dbURL.replace("%username%", dbUName);
			dbURL = dbURL.replace("%PORT%", portURL);
			dbURL = dbURL.replace("%port%", portURL);
			dbURL = dbURL.replace("%HOSTNAME%", hostName);
			dbURL = dbURL.replace("%hostname%", hostName);
			dbURL = dbURL.replace("%DATABASE%", dbName);
			dbURL = dbURL.replace("%database%", dbName);
			
		}
		
		HashMap dbScanHeaders = new HashMap();
		HashMap dbScanOutput = new HashMap();
		// A null header map stores null under DB_SCAN_OUTPUT, replacing any earlier preview, and
		// the view is still rdmdbscanview. Otherwise fetchDbScanData runs the same SQL with the
		// same connection details to get the rows.
		if ((dbScanHeaders = dbScanHelper.getDbScanHeaders(dbDriver,dbURL,dbUName,dbPWD,sql)) == null) {
			dbScanOutput = null;
			session.setAttribute("DB_SCAN_OUTPUT", dbScanOutput);
		} else {
			List dbScanData = dbScanHelper.fetchDbScanData(dbDriver,dbURL,dbUName,dbPWD,sql);
			dbScanOutput.put("DB_SCAN_DATA", dbScanData);
			dbScanOutput.put("DB_SCAN_HEADER",dbScanHeaders.get("DB_SCAN_HEADER"));
			dbScanOutput.put("DB_SCAN_COL_TYPE",dbScanHeaders.get("DB_SCAN_COL_TYPE"));
			dbScanOutput.put("DB_SCAN_COL_WIDTH",dbScanHeaders.get("DB_SCAN_COL_WIDTH"));
			dbScanOutput.put("DB_SCAN_COL_ALIGN",dbScanHeaders.get("DB_SCAN_COL_ALIGN"));
			dbScanOutput.put("DB_SCAN_COL_VALIGN",dbScanHeaders.get("DB_SCAN_COL_VALIGN"));
			
			if (environmentId != null) {
				// ENVIRONMENT_NAME holds the environment id as received, and it is set only when
				// an id was sent.
				dbScanOutput.put("ENVIRONMENT_NAME",environmentId);
			}
			dbScanOutput.put("LOGIN_USER", userDetails.getUserId());
			dbScanOutput.put("CODESET_ID", codesetId);
			dbScanOutput.put("DB_SCAN_HEADER_LENGTH",dbScanHeaders.get("DB_SCAN_HEADER_LENGTH"));
			
			session.setAttribute("DB_SCAN_OUTPUT", dbScanOutput);
			ColumnMappingService service = new ColumnMappingServiceImpl ();
			// referenceDatasetId must be numeric. It selects the columns and the highest row order
			// shown beside the preview.
			List<ReferenceColumn> referenceColumnsList = service.getColumnsByTableId(Integer.parseInt(request.getParameter("referenceDatasetId")));
			request.setAttribute("referenceColumnsList", referenceColumnsList);
			request.setAttribute("maxRowOder", service.getMaxRowOrder(Integer.parseInt(request.getParameter("referenceDatasetId"))));
			// The rows are also stored on their own under dbscandata, which importDBScanResult
			// reads and then removes together with DB_SCAN_OUTPUT.
			session.setAttribute("dbscandata", dbScanOutput.get("DB_SCAN_DATA"));
		}
		
		return "rdmdbscanview";
		
	}
	
	/**
	 * The form's search string arrives Base64-encoded. After decoding and unescaping, it is kept
	 * as is when searchoption is Exact, ignoring case. Otherwise it is wrapped for a contains
	 * match, so abc becomes %abc%.
	 */
	@SneakyThrows
	public String getReferenceColumnsSearchResults() {
		ReferenceColumn referenceColumn = new ReferenceColumn();
		ColumnMappingService service = new ColumnMappingServiceImpl();
		String inputFilter = request.getParameter("searchoption");
		String referenceColumn_searchString = ApplicationUtil.replaceHTMLEscapeCharacters(new String(Base64.decode(model.getSearchString())));
		if ("Exact".equalsIgnoreCase(inputFilter)) {
			model.setSearchString(referenceColumn_searchString);
		} else {
			model.setSearchString("%"+referenceColumn_searchString+"%");
		}
		// The final pattern is written back to model before the copy, so the ReferenceColumn that
		// searchColumns receives carries it. Results are stored in the session, not the request.
		BeanUtils.copyProperties(referenceColumn,model);
		List referenceColumns = service.searchColumns(referenceColumn);
		
		request.getSession().setAttribute("refColumnSearchResultList", referenceColumns);
		return "refcolumnsearchresults";
	}
	
	/**
	 * The id's first part selects the datasets to list, and its second part selects the table. For
	 * example, "5:34" lists the datasets for 5 and picks the one with table id 34.
	 * Boolean.parseBoolean treats a missing or non-true isArchive as false.
	 */
	public String loadReferenceColumnsWithArchiveTables() {
		
		String id = request.getParameter("id");
		ColumnMappingService service = new ColumnMappingServiceImpl();
		List<ReferenceColumn> referenceColumnsList = service.getColumnsByTableId(Integer.parseInt(id.split(":")[1]));
		ReferenceDatasetService refDatasetService = new ReferenceDatasetServiceImpl();
		List<ReferenceDataset> refDatasets = refDatasetService.getReferenceDatasets(Integer.parseInt(id.split(":")[0]),Boolean.parseBoolean(request.getParameter("isArchive")),request.getParameter("referenceTableName"));
		// The lambda parses the id again for each dataset. If no table id matches, refDataset is
		// null.
		ReferenceDataset refDataset = refDatasets.stream().filter( refDS -> { if (refDS.getReferenceTableId() == Integer.parseInt(id.split(":")[1])) { return true; } else { return false; } } ).findAny().orElse(null);
		request.setAttribute("refDataset", refDataset);
		request.setAttribute("loadFlag", "REFCOLUMNSWITHARCHIVE");
		request.setAttribute("refColumnsList", referenceColumnsList);
		request.setAttribute("id", id);
		return "referencedstree";
		
	}
	
	public String loadAssociateCodesetsPage() {
		// Puts the bound form under ReferenceColumnForm for the associatecodesetspage view.
		request.setAttribute("ReferenceColumnForm", model);
		return "associatecodesetspage";
	}

}
