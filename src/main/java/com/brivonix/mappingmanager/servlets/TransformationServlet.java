/*
 * Handles the transformation screens' requests: search, grids, history tooltips, Excel template
 * download and export, Excel upload, deletion, and the add and edit forms. Each public method
 * reads request parameters, session attributes and the bound form model, calls static lookups on
 * DbScanService, ProjectHelper, ApplicationUtil and related helpers, and either stores results as
 * request attributes and returns a result name, or writes the response body itself and returns
 * null. A project id is turned into a backtick-separated "name`etl" string by
 * ApplicationUtil.getProjectNameAndETL, and several methods fall back to ApplicationConstants'
 * default ETL constant when the ETL part is absent or empty. The export methods build an Apache
 * POI Workbook and stream it through writeExcelToResponse. Uploads read the file path stored under
 * the session attribute completePath.
 */
package com.brivonix.mappingmanager.servlets;

import com.ads.forms.ObjectAssignmentVO;
import com.ads.forms.TransformationForm;
import com.ads.mm.db.dao.DBOperationHelper;
import com.ads.mm.db.dao.DBTable;
import com.ads.users.permissions.AppSecurity;
import com.quarazo.action.ErwinAction;
import com.brivonix.mappingmanager.vo.SearchVo;
import com.brivonix.mappingmanager.vo.TransformationVo;
import com.brivonix.resourcemanager.util.ProjectHelper;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.LanguageUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.owasp.esapi.ESAPI;

import unnamed.DbScanService;
import unnamed.ProjectScopeProvider;
import unnamed.ExcelEnvironmentLoader;
import unnamed.TransformationHistoryRecorder;

/**
 * 
 * Action Class to handle the service requests
 */
public class TransformationServlet extends ErwinAction<TransformationForm> {

	static final long serialVersionUID = 1L;

	/**
	 * Loggerobject for class
	 */
	public static final Logger logger = Logger
			.getLogger(TransformationServlet.class.getName());

	/**
	 * Transformation Home Page - Search Page
	 * 
	 * @return
	 */
	public String transformationSearch() {
		// Requires an existing session holding userDetails: getSession(false) does not create one,
		// so without a session the getAttribute call below fails.
		HttpSession session =  request.getSession(false);
		ProjectHelper prjhelper = new ProjectHelper();
		List allPrjList = prjhelper.getAllProjectsList();
		// The search page receives the full project list under allProjects and the user's roles
		// under role.
		request.setAttribute("allProjects", allPrjList);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		List roleList = userDetails.getRoles();
		request.setAttribute("role", roleList);
		return "transformationsearch";
	}
	
	
	/**
	 * used to show uploading progressbar
	 * @return
	 * @throws IOException 
	 */
	public String progress() throws IOException{
		PrintWriter out = response.getWriter();
		response.setHeader("Cache-Control", "no-Cache");
		// Echoes the session attribute root as the response body; when it is absent, println of a
		// null String prints the text null.
		out.println((String)request.getSession().getAttribute("root"));
		return null;
	}

	/**
	 * Load all transformation in grid
	 * 
	 * @return
	 */
	public String loadTransformationGrid() {
		DbScanService dbScanService = new DbScanService();
		HttpSession httpSession = request.getSession(false);
		UserDetails loginUser = (UserDetails) httpSession
				.getAttribute("userDetails");
		Map<String, Object> transDataList = new HashMap<>();
		// The grid configuration supplies the row query under QUERY plus the DB_SCAN_* display
		// settings; when it is null, the view receives an empty DB_SCAN_OUTPUT map.
		Map<String, Object> dbDataMap = dbScanService.getGridConfig();
		if (dbDataMap != null) {
			List<String> dbScanData = DbScanService.getGridRows((String) dbDataMap.get("QUERY"));
			// Users with the com.ads.master permission see every row; all other users get the
			// scope-filtered list built in the else branch.
			if (AppSecurity.isPermitted("com.ads.master",loginUser)) {
				transDataList.put("DB_SCAN_DATA", dbScanData);
			} else {
				String scopeHeaderKey = "Scope";
				// The header is comma-separated, and its position of "Scope" locates the same cell
				// in each arrow-split row. For example, header "Name,Scope,Type" gives scopeIndex
				// 1, and row "T1→P1,P2→X" yields scope "P1,P2". For non-master users the header
				// must contain Scope, because an index of -1 cannot be used on the split row.
				List<String> headerList = Arrays.asList(((String) dbDataMap.get("DB_SCAN_HEADER")).split(","));
				int scopeIndex = headerList.indexOf(scopeHeaderKey);
				ProjectHelper helper = new ProjectHelper();
				List<ObjectAssignmentVO> projectAssignmentsByUser = helper.getProjectAssignmentsByUser(loginUser.getUserId());
				List<String> accessAllowedTransformationScope;
				// A user with no project assignments sees only rows whose scope is exactly "All
				// Projects".
				if (CollectionUtils.isEmpty(projectAssignmentsByUser)) {
					accessAllowedTransformationScope = dbScanData.stream()
							.filter(obj -> obj.split("\u2192")[scopeIndex]
								.equals("All Projects"))
							.collect(Collectors.toList());
				} else {
					// The object names of the user's project assignments are the set that each
					// row's scope is checked against.
					List<String> usermappedobjects = projectAssignmentsByUser.stream().map(proj-> proj.getObjectName()).collect(Collectors.toList());
					accessAllowedTransformationScope = dbScanData.stream()
							.filter(obj -> {
								// A scope cell may list several projects separated by commas. Each
								// listed project is passed as a stream to hasTransformationAccess,
								// and "All Projects" short-circuits to visible.
								String scope = obj.split("\u2192")[scopeIndex];
								if (scope.equals("All Projects")) {
									return true;
								} else if (ApplicationUtil.hasTransformationAccess(usermappedobjects,
										Stream.of(scope.split(",")))) {
									return true;
								} else {
									return false;
								}
							})
							.collect(Collectors.toList());
				}
				transDataList.put("DB_SCAN_DATA",accessAllowedTransformationScope);
			}

			// The display settings are copied unchanged in both branches, so only DB_SCAN_DATA
			// differs by permission.
			transDataList.put("DB_SCAN_HEADER",
					dbDataMap.get("DB_SCAN_HEADER"));
			transDataList.put("DB_SCAN_COL_TYPE",
					dbDataMap.get("DB_SCAN_COL_TYPE"));
			transDataList.put("DB_SCAN_COL_WIDTH",
					dbDataMap.get("DB_SCAN_COL_WIDTH"));
			transDataList.put("DB_SCAN_COL_ALIGN",
					dbDataMap.get("DB_SCAN_COL_ALIGN"));
			transDataList.put("DB_SCAN_COL_VALIGN",
					dbDataMap.get("DB_SCAN_COL_VALIGN"));
			transDataList.put("DB_SCAN_HEADER_LENGTH",
					dbDataMap.get("DB_SCAN_HEADER_LENGTH"));
			transDataList.put("LOGIN_USER", loginUser.getUserId());
		}

		request.setAttribute("DB_SCAN_OUTPUT", transDataList);
		return "transfgrid";
	}


	public String loadProjectTransformationGrid() {
		// Passes through whatever allTrans attribute an earlier step of the same request already
		// set.
		request.setAttribute("allTrans",
				request.getAttribute("allTrans"));
		return "projecttransfgrid";
	}

	/**
	 * Searches transformations and loads them in the transformation grid
	 * 
	 * @return
	 */
	public String searchTransformation() {
		response.setContentType("text/html");
		String transName = model.getTransformationName();
		// Intended use, pseudo code and created-by are trimmed, so they must not be null. The
		// transformation name is passed untrimmed.
		String intenduse = model.getIntendedUse().trim();
		String pseudocode = model.getPseudoCode().trim();
		String createdBy = model.getCreatedBy().trim();
		DbScanService dbScanService = new DbScanService();
		ProjectHelper pHelp = new ProjectHelper();
		SearchVo searchVo = new SearchVo();
		searchVo.setTransformationName(transName);
		searchVo.setIntendedUse(intenduse);
		searchVo.setPseudoCode(pseudocode);
		searchVo.setCreatedBy(createdBy);
		// The four criteria travel together in a SearchVo to the search call.
		List<TransformationVo> transformationss = DbScanService.searchTransformations(searchVo);
		List allProjects = pHelp.getAllProjectsList();

		ProjectScopeProvider prjScopeObj = new ProjectScopeProvider();
		// The grid view also needs the master project scope alongside the search results.
		String transMasterScope = ProjectScopeProvider.getMasterScope();
		request.setAttribute("projectScope", transMasterScope);
		request.setAttribute("allProjects", allProjects);
		request.setAttribute("allTrans", transformationss);
		return "transformationgrid";
	}

	/**
	 * Downloading the transformation template
	 * 
	 */
	@SneakyThrows
	public String downloadTransformationTemplate() {
		HttpSession httpSession = request.getSession();
		// @SneakyThrows lets the checked IOException from getOutputStream and the writer
		// constructor escape without a throws clause.
		response.setContentType("application/Excel");
		ServletOutputStream stream = response.getOutputStream();
		// This writer wraps the same output stream and is used only to print an error message when
		// building or sending the workbook fails.
		OutputStreamWriter outputStreamWriter = new OutputStreamWriter(stream,
				"UTF8");
		PrintWriter out = new PrintWriter(outputStreamWriter);
		Workbook writeExcelToFile = null;
		DbScanService dbScanService = new DbScanService();
		try {
			writeExcelToFile = DbScanService.createTransformationTemplate();
			// On success, writeExcelToResponse writes the workbook bytes straight to the response
			// stream as Add_Trans_Names_Template.xlsx.
			writeExcelToResponse(writeExcelToFile, response,
					"Add_Trans_Names_Template");
		} catch (Exception e) {
			// On failure, the localized invalid-data message is encoded for JavaScript and written
			// as the body.
			out.println(ESAPI.encoder().encodeForJavaScript(
					LanguageUtil.getLangProperty(httpSession,
							"com.ads.mm.stb.alert.errorinvaliddatasenttoser")));
			out.close();
		}  finally {
			// The finally block closes the writer and the wrapped stream on both paths.
			// PrintWriter.close is harmless when repeated.
			out.close();
			outputStreamWriter.close();
		}
		return null;
	}

	/**
	 * To show transformation history
	 * 
	 * @return
	 */
	public String getToolTip() {
		List<String> transfHistory = new ArrayList<String>();
		DbScanService dbScanService = new DbScanService();
		try {
			String transName = request.getParameter("transName");
			String etlName = DbScanService.getEtlNameOfTransformation(transName);
			// History is fetched only for a non-empty name. Otherwise the view gets an empty list
			// under TransHistory.
			if (transName != null && !"".equals(transName)) {
				transfHistory = DbScanService.getTransformationHistory(transName, etlName);
			}
			request.setAttribute("TransHistory",
					transfHistory);
		} catch (Exception e) {
			// Any failure is logged and the tooltip view is still returned, with whatever
			// attribute was set before the exception.
			logger.log(Level.SEVERE, "Exception at getToolTip Method ",
					e.getMessage());
		}
		return "tooltip";
	}

	/**
	 * To get all business rule names
	 * 
	 * @return
	 */
	public String getBusinessRule() {
		String busnessrule = request.getParameter("businessrule");
		// Turns the encoded apostrophe "&#39" back into a quote before the lookup. For example,
		// "O&#39Brien" becomes "O'Brien". The parameter must be present, because replaceAll is
		// called on it.
		busnessrule = busnessrule.replaceAll("&#39", "'");
		DbScanService transSerObj = new DbScanService();
		List ruleNames = DbScanService.getBusinessRuleNames(busnessrule);
		if (ruleNames != null) {
			request.setAttribute("businessRuleName", ruleNames);
		}
		return "businessrule";
	}

	/**
	 * To get transformation name
	 * 
	 * @return
	 */
	public String getTransformationName() {
		HttpSession httpSession = request.getSession();
		String busnessrulename = request.getParameter("businessrule");
		DbScanService transSerObj = new DbScanService();
		List<TransformationVo> businessRule = DbScanService
				.getTransformationsByBusinessRule(busnessrulename);
		// A null result is reported to the view through the localized not-found text under NoList
		// instead of businessRule.
		if (businessRule != null) {
			request.setAttribute("businessRule", businessRule);
		} else {
			request.setAttribute("NoList",
					LanguageUtil.getLangProperty(httpSession,
							"com.ads.mm.stb.alert.resnotfound"));
		}
		return "transformation";
	}

	/**
	 * Loading transformation grid with master scope project value
	 * 
	 * @return
	 */
	public String transformationGrid() {
		ProjectScopeProvider prjScopeObj = new ProjectScopeProvider();
		// Only the master project scope is loaded here. The rows themselves are provided by other
		// requests.
		String transMasterScope = ProjectScopeProvider.getMasterScope();
		request.setAttribute("projectScope", transMasterScope);
		return "transformationgrid";

	}

	/**
	 * Loading all transformation names
	 * 
	 * @return
	 */
	public String getAllTransformations() {
		HttpSession httpSession = request.getSession(false);
		DbScanService mappingSerObj = new DbScanService();
		List<TransformationVo> allTrans = DbScanService.getAllTransformations();
		// A null list sends the user to the error view with a localized message under List. An
		// empty list still shows the transformations view.
		if (allTrans != null) {
			request.setAttribute("allTrans", allTrans);
			return "transformations";

		} else {
			request.setAttribute(
					"List",
					LanguageUtil
							.getLangProperty(
									httpSession,
									"com.ads.mm.stb.alert.exceoccurtoshowprjuserdet"));
			return "error";
		}
	}

	/**
	 * To get the mapping specifications that use a transformation
	 * 
	 * @return
	 */
	public String requiredMappingSpecification() {
		HttpSession httpSession = request.getSession(false);
		List mappingDetails = null;
		String transformationName = request
				.getParameter("transformationName");
		DbScanService mappingSerObj = new DbScanService();
		mappingDetails = DbScanService
				.getMappingSpecifications(transformationName);
		// When no specifications are returned, the localized not-found text is stored under list
		// instead.
		if (mappingDetails != null) {
			request.setAttribute("getAllMapSpecification",
					mappingDetails);
		} else {
			request.setAttribute("list",
					LanguageUtil.getLangProperty(httpSession,
							"com.ads.mm.stb.alert.resnotfound"));
		}

		return "search";
	}

	/**
	 * Export project wise
	 * 
	 * @return
	 */
	@SneakyThrows
	public String exportTransformations() {
		HttpSession httpSession = request.getSession(false);
		String projectId = request.getParameter("projectId");
		String[] projectNamesAndETL = null;
		// The literal "undefined" that a client may send is treated like a missing project id,
		// which selects the export of all transformations.
		if ((projectId != null) && (!"undefined".equalsIgnoreCase(projectId))) {
			// The "name`etl" string splits into the project name at index 0 and, when present, the
			// ETL at index 1. For example, "Sales`E1" gives name Sales and ETL E1.
			projectNamesAndETL = ApplicationUtil
					.getProjectNameAndETL(projectId)
					.split("`");
		}
		response.setContentType("application/download");
		ServletOutputStream stream = response.getOutputStream();
		OutputStreamWriter outputStreamWriter = new OutputStreamWriter(stream,
				"UTF8");
		PrintWriter out = new PrintWriter(outputStreamWriter);
		Workbook writeExcelToFile = null;
		DbScanService dbScanService = new DbScanService();
		try {
			StringBuilder stb = new StringBuilder();
			stb.append("Transformations");
			if ((projectId != null) && (!"undefined".equalsIgnoreCase(projectId))) {
				// A missing or empty ETL part falls back to the default ETL constant, so "Sales"
				// alone exports with that default.
				String etl = projectNamesAndETL.length > 1 ? projectNamesAndETL[1] : "";
				if ("".equalsIgnoreCase(etl) || etl == null) {
					etl = ApplicationConstants.TRANSFORMATION_GRID_COLUMN_INFORMATICA;
				}
				writeExcelToFile = DbScanService.exportProjectTransformations(
						projectNamesAndETL[0], etl);
				// Both branches name the download Transformations.xlsx, taken from the
				// StringBuilder.
				writeExcelToResponse(writeExcelToFile, response, stb.toString());
			} else {
				writeExcelToFile = DbScanService.exportAllTransformations();
				writeExcelToResponse(writeExcelToFile, response, stb.toString());
			}
		} catch (Exception e) {
			// Any failure, including an UncheckedIOException from writeExcelToResponse, ends here
			// and writes the encoded localized error message.
			out.println(ESAPI.encoder().encodeForJavaScript(
					LanguageUtil.getLangProperty(httpSession,
							"com.ads.mm.stb.alert.errorinvaliddatasenttoser")));
			out.close();
		}
		finally {
			out.close();
			outputStreamWriter.close();
		}

		return null;
	}

	/**
	 * Etl specific transformation will be exported
	 * 
	 * @return
	 */
	@SneakyThrows
	public String exportTransformationsOnETL() {
		HttpSession httpSession = request.getSession(false);
		String projectId = request.getParameter("projectId");
		String etlVal = request.getParameter("etlTransformation");
		String fullNameProject = "";
		// The project name is looked up for any non-null id. It is used only when the id is also
		// not "undefined".
		if (projectId != null) {
			fullNameProject = ApplicationUtil.getProjectName(projectId);
		}
		String etlName = "";
		response.setContentType("application/download");
		ServletOutputStream stream = response.getOutputStream();
		OutputStreamWriter outputStreamWriter = new OutputStreamWriter(stream,
				"UTF8");
		PrintWriter out = new PrintWriter(outputStreamWriter);
		Workbook writeExcelToFile = null;
		DbScanService dbScanService = new DbScanService();
		try {
			// The etlTransformation parameter is mapped through resolveEtlName before either
			// export runs, and that resolved name selects the project-and-ETL export or the
			// ETL-wide export.
			etlName = DbScanService.resolveEtlName(etlVal);
			StringBuilder stb = new StringBuilder();
			stb.append("Transformations");
			if ((projectId != null) && (!"undefined".equalsIgnoreCase(projectId))) {
				writeExcelToFile = DbScanService.exportProjectTransformations(
						fullNameProject, etlName);
				writeExcelToResponse(writeExcelToFile, response, stb.toString());
			} else {
				writeExcelToFile = DbScanService.exportEtlTransformations(etlName);
				writeExcelToResponse(writeExcelToFile, response, stb.toString());
			}
		} catch (Exception e) {
			out.println(ESAPI.encoder().encodeForJavaScript(
					LanguageUtil.getLangProperty(httpSession,
							"com.ads.mm.stb.alert.errorinvaliddatasenttoser")));
			out.close();
		} finally {
			out.close();
			outputStreamWriter.close();
		}
		return null;
	}

	/**
	 * Loads the transformation grid of a project
	 * 
	 * @return
	 */
	public String projectTransformations() {
		HttpSession httpSession = request.getSession(false);
		String projectId = request.getParameter("projectId");
		UserDetails loginUser = (UserDetails) httpSession
				.getAttribute("userDetails");
		String userId = loginUser.getUserId();
		// Unlike the export methods, this assumes projectId is present, because
		// getProjectNameAndETL's result is split without a null check.
		String[] projectNamesAndETL = ApplicationUtil
				.getProjectNameAndETL(projectId)
				.split("`");
		String fullNameProjectId = projectNamesAndETL[0];
		String etl = "";
		// A result without a backtick has no ETL part, so the default ETL constant is used.
		if(projectNamesAndETL.length > 1){
			etl = projectNamesAndETL[1];
		}else {
			etl = ApplicationConstants.TRANSFORMATION_GRID_COLUMN_INFORMATICA;
		}
		DbScanService dbScanService = new DbScanService();
		// An ETL part that is empty or holds the text "null" also falls back to the default
		// constant.
		if ("".equalsIgnoreCase(etl) || etl.equalsIgnoreCase("null")) {
			etl = ApplicationConstants.TRANSFORMATION_GRID_COLUMN_INFORMATICA;
		}
		Map<String, Object> transDataList = new HashMap<String, Object>();
		// The column layout and query come from the ETL-specific configuration, and the rows are
		// limited to the project name. No permission-based scope filtering is applied here.
		Map<String, Object> dbDataMap = DbScanService.getEtlGridConfig(etl);
		if (dbDataMap != null) {
			String query = (String) dbDataMap.get("QUERY");
			List<String> dbScanData = DbScanService.getProjectGridRows(
					query, fullNameProjectId);
			transDataList.put("DB_SCAN_DATA", dbScanData);
			transDataList.put("DB_SCAN_HEADER",
					dbDataMap.get("DB_SCAN_HEADER"));
			transDataList.put("DB_SCAN_COL_TYPE",
					dbDataMap.get("DB_SCAN_COL_TYPE"));
			transDataList.put("DB_SCAN_COL_WIDTH",
					dbDataMap.get("DB_SCAN_COL_WIDTH"));
			transDataList.put("DB_SCAN_COL_ALIGN",
					dbDataMap.get("DB_SCAN_COL_ALIGN"));
			transDataList.put("DB_SCAN_COL_VALIGN",
					dbDataMap.get("DB_SCAN_COL_VALIGN"));
			transDataList.put("DB_SCAN_HEADER_LENGTH",
					dbDataMap.get("DB_SCAN_HEADER_LENGTH"));
			request.setAttribute("DB_SCAN_OUTPUT", transDataList);
			return "transfgrid";
		} else {
			// Without an ETL configuration, the error view is shown with a localized message under
			// List.
			request.setAttribute(
					"List",
					LanguageUtil
							.getLangProperty(
									httpSession,
									"com.ads.mm.stb.alert.exceoccurtoshowprjuserdet"));
			return "error";
		}
	}

	/**
	 * To perform upload transformation
	 * 
	 * @return
	 */
	public String uploadTransformations() {
		HttpSession httpSession = request.getSession(false);
		UserDetails loginUser = (UserDetails) httpSession
				.getAttribute("userDetails");
		String projectID = request.getParameter("projectId");
		String etlVal = request.getParameter("etlTransformation");
		String project = "";
		DbScanService transformationService = new DbScanService();
		// When a real project id is given, the ETL stored with the project replaces the
		// etlTransformation parameter, after mapping through getEtlServerName.
		if ((projectID != null) && !projectID.equalsIgnoreCase("")
				&& !"undefined".equalsIgnoreCase(projectID)) {
			String projectNameAndETL = ApplicationUtil
					.getProjectNameAndETL(projectID);
			String[] split = projectNameAndETL
					.split("`");
			project = split[0];
			String etlServer = DbScanService.getEtlServerName(split.length > 1 ? split[1] : "");
			etlVal = etlServer;
		}
		String etlName = DbScanService.resolveEtlName(etlVal);
		try {
			// The uploaded file's path comes from the session attribute completePath. When it is
			// absent or empty, the save-failure message is returned.
			String fileDetails = (String) httpSession
					.getAttribute("completePath");
			if (fileDetails != null && !"".equals(fileDetails)) {
				try {
					String[] environmentDetails;
					// The second validateWorkbook flag is true only when the ETL name resolved to
					// a non-null value.
					if (etlName == null) {
						environmentDetails = ExcelEnvironmentLoader.validateWorkbook(
								fileDetails, false).split("`");
					} else {
						environmentDetails = ExcelEnvironmentLoader.validateWorkbook(
								fileDetails, true).split("`");
					}
					// The validation result is split on backticks. Index 0 equal to "true" means
					// the workbook may be read; otherwise index 1 carries the message returned to
					// the client.
					if (environmentDetails[0].equals("true")) {
						DBTable environment = ExcelEnvironmentLoader.readTransformations(fileDetails,
								loginUser.getUserId(), project);
						boolean isValidTransName = environment
								.isValidateTransName();
						// A name-validity failure is reported with the prefix "fail`" instead of
						// "false`", and nothing is uploaded.
						if (!isValidTransName) {
							request.setAttribute(
									"responseText",
									"fail`Transformation Name should not allow &<>\"' characters ");
							return "responsepage";
						}
						DBOperationHelper dbOperationHelper = DbScanService.uploadTransformations(environment, etlName);
						String message;
						if (!dbOperationHelper.isSuccessful()) {
							// The error file name is the current millisecond time plus ".xls",
							// appended to the servlet context's string form and the file separator
							// under errPath.
							String fileName = System.currentTimeMillis()+ ".xls";
							request.setAttribute("errPath", request.getSession()
											.getServletContext()+ApplicationUtil.AMM_FILE_SEPERATOR+ fileName);
							// A failed upload reports the helper's own message when it has one,
							// and otherwise the localized failure text.
							message =(dbOperationHelper.getMessage() != null) ? dbOperationHelper.getMessage():LanguageUtil.getLangProperty(httpSession,"com.ads.mm.stb.alert.transuploafail");
						} else {
							message = LanguageUtil.getLangProperty(httpSession,"com.ads.mm.stb.alert.transuploafsuc");
						}
						// Both branches answer "<success>`<message>", for example "true`Uploaded".
						// A project upload also passes projId back to the page.
						if (project.length() > 0) {
							request.setAttribute("projId",projectID);
							request.setAttribute("responseText",dbOperationHelper.isSuccessful() + "`" + message);
							return "responsepage";
						} else {
							request.setAttribute("responseText",dbOperationHelper.isSuccessful()+ "`" + message);
							return "responsepage";
						}
					} else {
						request.setAttribute("responseText","false`" + environmentDetails[1]);
						return "responsepage";
					}
				} catch (Exception e) {
					// Any exception while validating, reading or uploading is reported as a
					// template-format mismatch.
					request.setAttribute("responseText","false`"+ LanguageUtil.getLangProperty(httpSession,"com.ads.mm.stb.alert.tranfileformatnotmatchtotemp"));
					return "responsepage";
				}
			} else {
				request.setAttribute("responseText",
						"false`"
								+ LanguageUtil
										.getLangProperty(
												httpSession,
												"com.ads.mm.stb.alert.exceoccrtosavetrans"));
				return "responsepage";
			}
		} catch (Exception e) {
			request.setAttribute("responseText","false`"+ LanguageUtil.getLangProperty(httpSession,"com.ads.mm.stb.alert.tranfileformatnotmatchtotemp"));
			return "responsepage";
		}
	}

	/**
	 * To delete the selected transformations
	 * 
	 * @return
	 * @throws IOException
	 */

	public String deleteTransformations() throws IOException {
		String selectTrans = request
				.getParameter("selectTransf");
		// selectTransf must be a JSON array string. For example, ["A","B"] becomes a two-element
		// list holding the raw array elements.
		JSONArray allTrans1 = new JSONArray(selectTrans);
		List allTrans = new ArrayList<>();
		for (int i = 0; i < allTrans1.length(); i++) {
			allTrans.add(allTrans1.get(i));
		}
		TransformationHistoryRecorder tsHistory = new TransformationHistoryRecorder();
		boolean del = TransformationHistoryRecorder.deleteTransformations(allTrans);
		PrintWriter out = response.getWriter();
		// The body is just the boolean result, printed as true or false.
		out.print(del);
		return null;
	}

	/**
	 * To get all select transformation names in grid
	 * 
	 * @return
	 * @throws IOException
	 */

	public String getSelectTransformations() throws IOException {
		String selectedTran = request
				.getParameter("selectTransf");
		// selectTransf is comma-separated, so "A,B" gives ["A","B"]. The returned names are
		// encoded for JavaScript before being written.
		List<String> selectTransf = Arrays.asList(selectedTran.split(","));
		TransformationHistoryRecorder tsHistory = new TransformationHistoryRecorder();
		String names = TransformationHistoryRecorder.getTransformationNames(selectTransf);
		PrintWriter out = response.getWriter();
		out.print(ESAPI.encoder().encodeForJavaScript(names));
		return null;
	}

	/**
	 * To get transformation history based on transformation name
	 * 
	 * @return
	 */
	public String getHistoryByTransfName() {
		List<String> transfHistory = new ArrayList<>();
		DbScanService dbScanService = new DbScanService();
		try {
			String transName = request.getParameter("transName");
			String etlName = DbScanService.getEtlNameOfTransformation(transName);
			if (transName != null && !"".equals(transName)) {
				// An ETL name stored as the text "null" is looked up as an empty string. The
				// result goes under transfHistory, while getToolTip uses TransHistory.
				if ("null".equalsIgnoreCase(etlName)) {
					etlName = "";
				}
				transfHistory = DbScanService.getTransformationHistory(transName,
						etlName);
			}
			request.setAttribute("transfHistory", transfHistory);
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Exception at getToolTip Method ",e.getMessage());
		}
		return "tooltip";
	}

	/**
	 * Writes the workbook to a temporary file and sends it to the user as an
	 * .xlsx attachment
	 * 
	 * @param workbook
	 * @param response
	 * @param fileName
	 */
	private static void writeExcelToResponse(Workbook workbook,
			HttpServletResponse response, String fileName) {

		try {
			// The temporary file name combines the current milliseconds and a random UUID, so
			// concurrent exports do not write to the same file.
			String filePath = ApplicationUtil.APP_PATH
					+ System.currentTimeMillis() + "_" + UUID.randomUUID() + ".xlsx";
			// The try-with-resources closes the output file before it is read back below.
			try (FileOutputStream fileOutputStream = new FileOutputStream(filePath)) {
				workbook.write(fileOutputStream);
				fileOutputStream.flush();
			}
			// The file is copied to the response in chunks of up to 1024 bytes, writing only
			// readBytes of each chunk.
			byte[] b = new byte[1024];
			try (FileInputStream fis = new FileInputStream(filePath);
					DataInputStream in = new DataInputStream(fis)) {
				// The attachment header must be set before the first body write, because headers
				// cannot change once the response is committed.
				response.setHeader("Content-Disposition", "attachment;filename="
						+ fileName + ".xlsx");
				int readBytes = 0;
				while ((readBytes = in.read(b)) != -1) {
					response.getOutputStream().write(b, 0, readBytes);
				}
			}
			// The temporary file is removed after its contents have been copied to the response.
			File file = new File(filePath);
			file.delete();
		} catch (FileNotFoundException fne) {
			logger.log(Level.SEVERE, "Exception at sendExcelToUser Method ",
					fne.getMessage());
			throw new UncheckedIOException(fne);
		} catch (IOException ioe) {
			logger.log(Level.SEVERE, "Exception at sendExcelToUser Method ",
					ioe.getMessage());
			throw new UncheckedIOException(ioe);
		}
	}

	/**
	 * Error Message Action method
	 * 
	 * @return
	 */
	public String ErrorPage() {
		try {
			HttpSession httpSession = request.getSession(false);
			// Shows the localized permission message under List, with preview set to "default", on
			// the error view.
			request.setAttribute("List",LanguageUtil.getLangProperty(httpSession,"com.ads.mm.stb.alert.userpermissionmsg"));
			request.setAttribute("preview","default");
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Exception at getToolTip Method ",e.getMessage());
		}
		return "error";
	}
	/**
	 * Loading transformation grid context menu
	 * @return
	 */
	public String loadTransfGridCtxtMenu(){
		return "transfgridctxtmenu";
	}
	
	/**
	 * Writes the transformations of a project as JSON
	 * @return
	 * @throws IOException
	 */
	public String getAllTransformationsAsJSON() throws IOException {
		DbScanService dbScanService = new DbScanService();
		String projectId = request.getParameter("projectId");
		// The project id is turned into its name, and the JSON array of that project's
		// transformations is written as an application/json body.
		String projectName = ApplicationUtil.getProjectName(projectId);
		JSONArray allTransAsJSON = DbScanService.getTransformationsAsJson(projectName);
		response.setContentType("application/json");
		PrintWriter out = response.getWriter();
		out.print(allTransAsJSON);
		out.flush();
		return null;
	}
	/**
	 *  To show transformation impact
	 * @return
	 */
	public String loadTransformationImpact(){
		HttpSession httpSession = request.getSession();
		UserDetails loginUser = (UserDetails) httpSession.getAttribute("userDetails");
		String businessRuleName = request.getParameter("businessrule");
		String searchBy = request.getParameter("searchType");
		// Unlike the other handlers, this service instance is built with the logged-in user, and
		// its instance method is used with the searchType parameter.
		DbScanService trTyRepObj = new DbScanService(loginUser);
		List transReportList = trTyRepObj.getTransformationImpact(businessRuleName,searchBy);
		request.setAttribute("businessRule", transReportList);
		return "transformationimpact";
	}

	
	
	/**
	 * Loads the form to add a transformation
	 * @return
	 */
	public String loadTrasformationForm() {
		   String projectName=request.getParameter("projectName");
		   // A missing projectName is treated as empty before the project-and-ETL lookup.
		   if(projectName==null) projectName="";
		   DbScanService transformationService = new DbScanService();
			JSONArray allProjectsAndETLJSON = DbScanService.getProjectsAndEtlsAsJson(projectName);
			List<String> transFormationsList = DbScanService.getTransformationNames();
			String mode=request.getParameter("formMode");
			String transformationlevel=request.getParameter("transformationLevel");
			request.setAttribute("transformationLevel", transformationlevel);
			request.setAttribute("formMode", mode);
			request.setAttribute("jsonArray", allProjectsAndETLJSON);
			request.setAttribute("transformationsList",transFormationsList);
			new DbScanService();
			// The add form also receives the project-to-ETL list under Project_ETLs.
			request.setAttribute("Project_ETLs", DbScanService.getProjectEtls());
			return "addtransformationform";
	}
	
	/**
	 * Loads the form to edit a transformation
	 * @return
	 */
	public String editTrasformationForm() {
		   String projectName=request.getParameter("projectName");
		   if(projectName==null) projectName="";
		   String formMode=request.getParameter("formMode");
		   String transName=request.getParameter("transName");
		   String transLevel=request.getParameter("editTransformationLevel");
		   TransformationVo transformationVo=new TransformationVo();
		   DbScanService transformationService = new DbScanService();
			JSONArray allProjectsAndETLJSON = DbScanService.getProjectsAndEtlsAsJson(projectName);
			List<String> transFormationsList = DbScanService.getTransformationNames();
			// Removes the first occurrence of the edited name, so the form's list holds every
			// other transformation name. The returned list must be modifiable.
			transFormationsList.remove(transName);
			transformationVo=DbScanService.getTransformation(transName);
			// A null pseudo code becomes empty. Newlines are turned into the carriage-return and
			// line-feed character references so they display inside the form; for example, "a\nb"
			// becomes "a&#13;&#10;b".
			if(transformationVo.getPseudoCode()==null)
				transformationVo.setPseudoCode("");	
			else
				transformationVo.setPseudoCode(transformationVo.getPseudoCode().replace("\n", "&#13;&#10;"));
			request.setAttribute("jsonArray", allProjectsAndETLJSON);
			request.setAttribute("editTransformationLevel", transLevel);
			request.setAttribute("transvo", transformationVo);
			request.setAttribute("formMode", formMode);
			request.setAttribute("transformationsList",transFormationsList);
		return "addtransformationform";
	}

	/**
	 * Loads the form to edit a transformation of the given ETL
	 * @return
	 */
	public String updateTrasformationForm() {
		   String projectName=request.getParameter("projectName");
		   String etlName=request.getParameter("ETLTransName");
		   if(projectName==null) projectName="";
		   String formMode=request.getParameter("formMode");
		   String transName=request.getParameter("transName");
		   String transLevel=request.getParameter("editTransformationLevel");
		   TransformationVo transformationVo=new TransformationVo();
		   DbScanService transformationService = new DbScanService();
			JSONArray allProjectsAndETLJSON = DbScanService.getProjectsAndEtlsAsJson(projectName);
			// Unlike editTrasformationForm, this uses getAllTransformationNames and loads the
			// transformation for the ETL resolved from ETLTransName.
			List<String> transFormationsList = DbScanService.getAllTransformationNames();
			transFormationsList.remove(transName);
			etlName = DbScanService.resolveEtlName(etlName);
			transformationVo=DbScanService.getTransformationByEtl(transName,etlName);
			if(transformationVo.getPseudoCode()==null)
				transformationVo.setPseudoCode("");	
			else
				transformationVo.setPseudoCode(transformationVo.getPseudoCode().replace("\n", "&#13;&#10;"));
			request.setAttribute("jsonArray", allProjectsAndETLJSON);
			request.setAttribute("editTransformationLevel", transLevel);
			request.setAttribute("transvo", transformationVo);
			request.setAttribute("formMode", formMode);
			request.setAttribute("transformationsList",transFormationsList);
		return "addtransformationform";
	}
	/**
	 * Returns the transformation details used for lineage
	 * @return
	 */
	public String getTransformationForLineage() {
		String transName = request.getParameter("transName");
		String projectName = request.getParameter("projectName");
		DbScanService transformationService = new DbScanService();
		ProjectHelper prjhlp = new ProjectHelper();
		// The project name is turned into an id and then into its "name`etl" string to find the
		// ETL.
		String projectId = prjhlp.getprojectId(projectName);
		String[] projectNamesAndETL = null;
		if ((projectId != null)
				&& (!"undefined".equalsIgnoreCase(projectId))) {
			projectNamesAndETL = ApplicationUtil
					.getProjectNameAndETL(projectId)
					.split("`");
		}
		String etlName;
		// The default ETL constant is used when there is no project string, no ETL part, or an
		// empty ETL part.
		if ((projectNamesAndETL != null) && (projectNamesAndETL.length > 1)
				&& (!"".equalsIgnoreCase(projectNamesAndETL[1]))) {
			etlName = projectNamesAndETL[1];
		} else {
			etlName = ApplicationConstants.TRANSFORMATION_GRID_COLUMN_INFORMATICA;
		}
		String str = DbScanService.getTransformationForLineage(transName, etlName);
		request.setAttribute("responseText", str);
		return "responsepage";
	}

	/**
	 * To update the pseudo code of a transformation
	 * @return
	 */
	public String updateTransformation() {
		String transName = request.getParameter("transName");
		String etlName = request.getParameter("ETLTransName");
		String psuedoCode = request.getParameter("psuedoCode");
		boolean updateTransformationPseudoCode = false;
		DbScanService transformationService = new DbScanService();
		// updatePseudoCode is an instance method. Its boolean result only selects which of two
		// fixed texts is returned.
		updateTransformationPseudoCode  = transformationService.updatePseudoCode(transName, etlName, psuedoCode);
		String str="";
		if(updateTransformationPseudoCode){
			str ="PSudocode Inserted Sucessfully";
		}else{
			str ="PSudocode Inserted Failed";
		}
		request.setAttribute("responseText", str);
		return "responsepage";
	}
	/**
	 * To store the template preference
	 * @return
	 */
	public String saveTransETLs(){
		String prefName = request.getParameter("prefName");
		String etlNames = request.getParameter("prefVal");
		DbScanService tranformationservice = new DbScanService();
		DbScanService.saveTemplatePreference(prefName, etlNames);
		// The same fixed success text is returned whatever saveTemplatePreference does.
		request.setAttribute("responseText", "Template preference saved successfully");
		return "responsepage";
	}
	
	/**
	 * To get the template preference
	 * @return
	 */
	public String getTransETLs(){
		String prefName = request.getParameter("prefName");
		DbScanService tranformationservice = new DbScanService();
		// The stored preference value is returned as the response text, unchanged.
		String prefValue = DbScanService.getTemplatePreference(prefName);
		request.setAttribute("responseText", prefValue);
		return "responsepage";
	}
	
	/**
	 * Loading Transformation ETLS
	 * @return
	 */
	public String getTransETLNames(){
		// Every child key of com.ads.mm.transformations and its value become one property of the
		// JSON object.
		Map<String, String> preferenceMap = LanguageUtil.getChildsForLangKeyWithValue("com.ads.mm.transformations");
		JSONObject nameTypeJSON = new JSONObject();
		preferenceMap.keySet().stream().forEach(key -> {
					try {
						nameTypeJSON.put(key, preferenceMap.get(key));
					} catch (JSONException ex) {
						Logger.getLogger(TransformationServlet.class.getName()).log(Level.SEVERE, null, ex);
					}
				});
		request.setAttribute("responseText", nameTypeJSON);
		return "responsepage";
	}
	
	/**
	 * Loading information of ETL Assigned projects
	 * @return
	 */
	public String getETLAssignedProjects() {
		String etlVal = request.getParameter("etlName");
		DbScanService scanService = new DbScanService();
		// This uses resolveEtlKey, not resolveEtlName as the upload and export methods do.
		String etlName = DbScanService.resolveEtlKey(etlVal);
		List projectscopeDetails = DbScanService.getEtlAssignedProjects(etlName);
		request.setAttribute("responseText", projectscopeDetails);
		return "responsepage";
	}

	/**
	 * To update etl project scope details
	 * @return
	 */
	public String updateProjectEtl(){
		String projectScope=request.getParameter("etlName");
		DbScanService scanService=new DbScanService();
		projectScope=DbScanService.resolveEtlKey(projectScope);
		// The etlName parameter, after key resolution, is the only input to the update, and the
		// boolean result picks the response text.
		boolean result=DbScanService.updateProjectEtl(projectScope);
		if(result){
			request.setAttribute("responseText", "Template preference saved successfully");
		}else{
			request.setAttribute("responseText", "Failed to save");
		}
		return "responsepage";
	}
	/**
	 * To re-Loading  business rules
	 * @return
	 */
	public String reLoadBusniessrule() {
		String projectId = request.getParameter("projectId");
		DbScanService scanService=new DbScanService();
		String projectNamesAndETL = ApplicationUtil.getProjectNameAndETL(projectId);
		String[] projectNames = projectNamesAndETL.split("`");
		// Only the project name at index 0 is used. A project string without a backtick still
		// works, because split then returns the whole string.
		String fripn = projectNames[0];
		JSONArray projectwiseBusniessrule=DbScanService.getTransformationsAsJson(fripn);
		request.setAttribute("responseText", projectwiseBusniessrule);
		return "responsepage";
	}
	
	
}
