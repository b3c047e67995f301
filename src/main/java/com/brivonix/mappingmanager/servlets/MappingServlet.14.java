package com.brivonix.mappingmanager.servlets;

import com.ads.forms.MappingManagerForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.mappingmanager.vo.MappingMailNotificationVO;
import com.brivonix.resourcemanager.util.ProjectHelper;
import com.brivonix.resourcemanager.vo.ProjectDetailsVo;
import com.brivonix.resourcemanager.vo.ProjectVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.resourcemanager.vo.UserVo;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationSettingsVO;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtilDAO;
import com.brivonix.util.LanguageUtil;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.poi.ss.usermodel.Workbook;
import org.owasp.encoder.Encode;
import org.owasp.esapi.ESAPI;
import unnamed.PluginHelper;

/**
 * Mapping servlet class to process the mapping services and serve the JSP's
 */
public class MappingServlet extends ErwinAction<MappingManagerForm> {

	/**
	 * Logger used for logging the required information in error logs
	 */
	static final Logger logger19 = Logger.getLogger(MappingServlet.class
			.getName());

	public String exportMaps() {
		String projId = request.getParameter("projId");
		String subId = request.getParameter("subId");
		String exportAll = request.getParameter("exportAll");
		String xmlType = request.getParameter("xmlType");
		String reportType = request.getParameter("reportType");
		String mapType = request.getParameter("mapType");
		String isMapSpecExtended = request.getParameter("isMapSpecExtended");
		String objectName = request.getParameter("objectName") == null ? ""
				: request.getParameter("objectName");
		String gridVisibleCols = request.getParameter("mmGridVisibleColumns");
		request.setAttribute("projId", projId);
		request.setAttribute("subId", subId);
		request.setAttribute("exportAll", exportAll);
		request.setAttribute("xmlType", xmlType);
		request.setAttribute("reportType", reportType);
		request.setAttribute("mapType", mapType);
		request.setAttribute("isMapSpecExtended", isMapSpecExtended);
		request.setAttribute("objectName", objectName + "");
		request.setAttribute("mmGridVisibleColumns", gridVisibleCols);

		return "exportmaps";
	}

	/**
	 * Forwards the tree export parameters to the export tree view
	 * 
	 * @return the export tree view name
	 */
	public String exportTree() {
		HttpSession session = request.getSession(false);
		String projId = request.getParameter("projId");
		String subId = request.getParameter("subId");
		String exportAll = request.getParameter("exportAll");
		String mapcriteria = request.getParameter("mapcriteria");
		String treeType = request.getParameter("treeType");
		String selectdMapNames = "";
		if (request.getParameter("selectedMapsList") != null) {
			selectdMapNames = request.getParameter("selectedMapsList");
		}
		UserDetails usrDetails = (UserDetails) session
				.getAttribute("userDetails");

		usrDetails.getAppSettingsVo();
		new MappingHelper();
		request.setAttribute("projId", projId);
		request.setAttribute("subId", subId);
		request.setAttribute("exportAll", exportAll);
		request.setAttribute("mapcriteria", mapcriteria);
		request.setAttribute("treeType", treeType);
		request.setAttribute("selectedMapsList", selectdMapNames);
		return "exporttree";
	}

	public String exportAll() {

		HttpSession session = request.getSession(false);
		UserDetails usrDetails = (UserDetails) session
				.getAttribute("userDetails");
		response.setContentType("application/zip");
		model.getEtlUrl();

		String exportType = request.getParameter("exportType");
		String exportTab = request.getParameter("exportTab");
		String exportAction = request.getParameter("exportAction");
		String jobName = request.getParameter("etlJob");
		String dataStageFormat = request.getParameter("dsOption");
		String selectedTabId = request.getParameter("etlTabId");
		String consolSeq = request.getParameter("srcType");
		String distributeSeq = request.getParameter("tgtType");
		String ALL_MAPPINGS = request.getParameter("ALL_MAPPINGS");
		String runTemplate = request.getParameter("runTemplate");
		String gridVisibleCols = request.getParameter("mmGridVisibleColumns");
		String consolidator = "";
		String distributor = "";
		if ("true".equalsIgnoreCase(consolSeq)) {
			consolidator = "CSeqFileStage";
		} else {
			consolidator = "";
		}
		if ("true".equalsIgnoreCase(distributeSeq)) {
			distributor = "CSeqFileStage";
		} else {
			distributor = "";
		}

		if (ALL_MAPPINGS == null || ALL_MAPPINGS.length() == 0) {
			ALL_MAPPINGS = "false";
		}

		if (selectedTabId == null) {
			selectedTabId = "";
		}
		if ("Excel".equalsIgnoreCase(exportType)) {
			boolean permitted = ApplicationUtil.isRoleOrUserPermitted(null,
					null, "com.ads.mm.permission.mm.mappings.exportall",
					usrDetails);
			if (permitted) {
				response.setHeader(LanguageUtil.getLangProperty(session,
						"com.ads.mm.stb.alert.contendispos"), Encode
						.forCDATA("filename=ExportAll.zip"));
			} else {
				request.setAttribute("webResponseType",
						ApplicationConstants.WebResponseType.HTML.name());
				return "invalidaccess";
			}
		} else if ("MappingManagerXML".equalsIgnoreCase(exportType)) {
			boolean permitted = ApplicationUtil.isRoleOrUserPermitted(null,
					null,
					"com.ads.mm.permission.mm.mappings.exportmmxml",
					usrDetails);
			if (permitted) {
				response.setHeader(LanguageUtil.getLangProperty(session,
						"com.ads.mm.stb.alert.contendispos"), Encode
						.forCDATA("filename=ExportMapDataToXML.zip"));
			} else {
				request.setAttribute("webResponseType",
						ApplicationConstants.WebResponseType.HTML.name());
				return "invalidaccess";
			}

		}else if ("etlLibrary".equalsIgnoreCase(exportType)) {
			response.setHeader(LanguageUtil.getLangProperty(session,
					"com.ads.mm.stb.alert.contendispos"), Encode
					.forCDATA("filename=ExportETLLibrary.zip"));
		}

		MappingHelper mappingHelper = new MappingHelper();
		String appSetKey = gridVisibleCols;
		mappingHelper.gridVisibleColumns = appSetKey;
		synchronized (session) {
			try {
				HashMap params = new HashMap();
				Enumeration valueEnum = request.getParameterNames();
				while (valueEnum.hasMoreElements()) {
					String n = (String) valueEnum.nextElement();
					String v = request.getParameter(n);
					if (n != null && v != null) {
						params.put(n, v);
					}
				}
				session = request.getSession(false);
				usrDetails = (UserDetails) session.getAttribute("userDetails");
				params.put("userId", usrDetails.getUserId());
				params.put("sessionid", session.getId());
				String mapName = "Excel".equalsIgnoreCase(exportType) ? (String) params.get("map")
						: "";

				if (exportType.equalsIgnoreCase("MappingManagerXML")) {
					mappingHelper.exportMappingManagerXml(response.getOutputStream(), params,
							runTemplate, usrDetails);
				} else if (mapName.equals("ExportAll")) {

					mappingHelper.exportAllMappings(response.getOutputStream(), params,
							mapName, usrDetails);

				} else {
					mappingHelper.exportMappings(exportType, selectedTabId, exportTab,
							exportAction, jobName, dataStageFormat, consolidator,
							distributor, ALL_MAPPINGS, model,
							response.getOutputStream(), params, session,
							usrDetails);

				}
			} catch (IOException ioe) {
				MappingHelper.logger.log(Priority.ERROR,
						"Exception in ExportAll Method", ioe);
			}
		}
		return null;
	}

	/**
	 * This method is used to view the version details in a new(dialog) window
	 * 
	 * @return String : value containing the string which is used to show the
	 *         specific jsp
	 */
	public String newVersion() {
		String projId = request.getParameter("project");
		String subjId = request.getParameter("subjectId") == null ? model
				.getSubjectId() : request.getParameter("subjectId");
		String mapId = request.getParameter("mapId");
		MappingHelper mappingHelper = new MappingHelper();
		model = mappingHelper.loadNewVersionForm(model,
				projId, subjId, mapId);

		request.setAttribute("MappingManagerForm", model);
		return "newversion";
	}

	/**
	 * This method is responsible to view the New Base Line creation(dialog)
	 * window
	 * 
	 * @return String : value containing the string which is used to show the
	 *         specific jsp
	 */
	@SneakyThrows
	public String newBaseline() {

		HttpSession session = request.getSession(false);
		MappingManagerForm mappingManagerForm = new MappingManagerForm();
		String projectId = request.getParameter("projectId");

		UserDetails userDetails = (UserDetails) session
				.getAttribute("userDetails");
		String loginUser = userDetails.getUserId();
		new MappingHelper();
		List listOfMaps = MappingHelper.getAllMaps(projectId, null,
				null);
		mappingManagerForm.setProjectId(projectId);
		mappingManagerForm.setLoginUser(loginUser);
		BeanUtils.copyProperties(model, mappingManagerForm);
		request.setAttribute("projId", projectId);
		request.setAttribute("MappingManagerForm", mappingManagerForm);
		if (listOfMaps == null || listOfMaps.size() == 0) {
			request.setAttribute("message",
					"Baseline cannot be created as there is no mappings in the selected project");
			return "nobaseline";
		} else {
			return "baseline";
		}
	}

	public String addBaseline() {
		HttpSession session = request.getSession(false);
		String projectId = model.getProjectId();
		String changeDescription = request.getParameter("changeDesc");
		String versionLabel = request.getParameter("versionLabel");
		UserDetails usrDetails = (UserDetails) session
				.getAttribute("userDetails");
		String loggedUser = usrDetails.getUserId();
		MappingHelper mappingHelper = new MappingHelper(usrDetails);
		String status = mappingHelper.createBaseline(projectId, versionLabel, changeDescription);
		// sending e-mail notification to project members when a project is
		// baseline created
		if ("true"
				.equalsIgnoreCase(model.getSendEmailOnBaseLineCreation())
				&& status != null && status.split(":").length == 3) {
			MappingMailNotificationVO mailVO = new MappingMailNotificationVO();
			MappingMailNotificationVO mappingMailNotificationVO = new MappingMailNotificationVO();
			mappingMailNotificationVO.setBaseLineVersion(status.split(":")[2]);
			mappingMailNotificationVO.setComments(model
					.getEmailComments());
			mappingMailNotificationVO.setBaseLineVersionLable(versionLabel);
			mappingMailNotificationVO
					.setBaseLineDescription(changeDescription);
			mappingMailNotificationVO.setProjectBaselinedBy(loggedUser);
			// status is a string holding id:date:version
			mappingMailNotificationVO.setProjectBaselinedDate(MappingHelper
					.getLastUpdatedDate((status.split(":")[1])));
			// getting the created by information for the project
			mailVO = mappingMailNotificationVO;
			String newModel = projectId;
			MappingHelper mph = mappingHelper;
			ProjectHelper ph = new ProjectHelper();
			List<String> projectUserList = new ArrayList<String>();
			try {
				ProjectVo project = ph.getProjectById(newModel);
				ProjectDetailsVo projectVO = project.getProjectDetailsVO();
				mailVO.setTargetProjectName(projectVO.getProjName());
				mailVO.setProjectCreatedBy(projectVO.getCreatedBy());
				mailVO.setProjectCreatedDate(projectVO.getCreatedDatetime());
				// collecting the e-mail addresses of the project users
				List<UserVo> userVoList = ph
						.getProjectUsers(ph.getProjectById(newModel));
				if (userVoList != null) {
					for (UserVo userVo : userVoList) {
						projectUserList.add(userVo.getUserEmailAddr());
					}
				}
				// send mail notification to required users
				mph.sendMailNotification(mailVO, projectUserList, "baseline");
			} catch (Exception e) {
				// logging the errors
				MappingHelper.logger.log(Priority.ERROR, e.getMessage());
			}
		}
		request.setAttribute("projectId", projectId);
		request.setAttribute("verFlag", "project");
		return null;
	}

	/**
	 * This method is responsible to view the user upload transformations(upload
	 * xml) (dialog) window
	 * 
	 * @return String : value containing the string which is used to show the
	 *         specific jsp
	 */

	public String uploadTransformations() {
		String operation = request.getParameter("operation").trim();
		String projId = request.getParameter("projId");
		String etlTransformation = request.getParameter("etlTransformation");
		new MappingHelper();
		String projName = "";
		if (projId != null && !"".equalsIgnoreCase(projId)
				&& !"undefined".equalsIgnoreCase(projId)) {
			projName = MappingHelper.getProjName(projId);
		}
		request.setAttribute("operation", operation);
		request.setAttribute("etlTransformation",
				etlTransformation);
		request.setAttribute("projectId", projId);
		request.setAttribute("projectName", projName);
		return "uploadtrans";
	}

	@SneakyThrows
	public String exportChangeLog() {
		HttpSession session = request.getSession(false);
		String mapNoToParse = request.getParameter("map_id");
		String projectNoToParse = request.getParameter("project_id");
		String subjectNoToParse = request.getParameter("subject_id");
			response.setContentType("application/download");
			ServletOutputStream servletOutStream = response.getOutputStream();
			OutputStreamWriter outwriter = new OutputStreamWriter(
					servletOutStream, "UTF8");
			PrintWriter printwriter = new PrintWriter(outwriter);
			StringBuilder fileName = new StringBuilder();
			Workbook wb = null;
			new MappingHelper();
			try {
				fileName.append("Change_Log");
				if (mapNoToParse != null) {
					wb = MappingHelper.exportChangeLogForMap(mapNoToParse);
				}
				if (projectNoToParse != null) {
					wb = MappingHelper.exportChangeLogForProject(projectNoToParse);
				}
				if (subjectNoToParse != null) {
					wb = MappingHelper.exportChangeLogForSubject(subjectNoToParse);
				}
				MappingServlet.this.sendExcelToUser(wb, response, fileName
						.toString());

			} catch (Exception e) {
				// the message is encoded to prevent reflected cross-site
				// scripting
				printwriter
						.println(ESAPI
								.encoder()
								.encodeForJavaScript(
										LanguageUtil
												.getLangProperty(
														session,
														"com.ads.mm.stb.alert.errorinvaliddatasenttoser")));
				printwriter.close();
				return null;
			} finally {
				printwriter.close();
				outwriter.close();
			}
		return null;
	}

	public String applicationSettings() {
		HttpSession session = request.getSession(false);
		String activeTab = request.getParameter("activeTab");
		UserDetails usrDetails = (UserDetails) session
				.getAttribute("userDetails");
		String userId = usrDetails.getUserId();
		DatabaseUtilDAO databaseUtilDAO = new DatabaseUtilDAO();
		ApplicationSettingsVO appSettingsVO = databaseUtilDAO
				.getApplicationSettings(userId);
		request.setAttribute("appSettingsVo", appSettingsVO);
		request.setAttribute("mode", "view");
		List plugins = PluginHelper.getPlugins(userId);
		PluginHelper.loadPlugins(userId,true);
		request.setAttribute("activeTab", activeTab);
		request.setAttribute("pluginList", plugins);
		return "settings";

	}

	public String emailSettings() {
		request.setAttribute("mode", "view");
		return "emailsettings";
	}

	/**
	 * loadEmailSettingsForm is used to set all the email settings details into
	 * forms from properties file and forward to the corresponding jsp page.
	 * 
	 * @return
	 */
	public String loadEmailSettingsForm() {

		new MappingHelper();
		Properties properties = MappingHelper.getEmailPropertyDetails();
		String useSSLEmailStatus = properties.getProperty("EMAIL_USE_SSL");
		String useTLSEmailStatus = properties.getProperty("EMAIL_USE_TSL");
		if ("false".equalsIgnoreCase(useSSLEmailStatus))
			useSSLEmailStatus = "0";
		else
			useSSLEmailStatus = "1";
		if ("false".equalsIgnoreCase(useTLSEmailStatus))
			useTLSEmailStatus = "0";
		else
			useTLSEmailStatus = "1";
		model.setUserCreationMessage(properties.getProperty("USER_CREATION_MESSAGE"));
		model.setUserCreationSubject(properties.getProperty("USER_CREATION_SUBJECT"));
		model.setFromEmail(properties.getProperty("FROM_EMAIL"));
		model.setFromEmailPwd(properties.getProperty("FROM_EMAIL_PWD"));
		model.setHost(properties.getProperty("HOST"));
		model.setHostPort(properties.getProperty("HOST_PORT"));
		model.setForgotPasswordSubject(properties.getProperty("FORGOT_PASSWORD_SUBJECT"));
		model.setCcMessage(properties.getProperty("CC_MESSAGE"));
		model.setCcListMessage(properties.getProperty("CCLIST_MESSAGE"));
		model.setAssignmentMessage(properties.getProperty("ASSIGNMENT_MESSAGE"));
		model.setAssignmentSubject(properties.getProperty("ASSIGNMENT_SUBJECT"));
		model.setEmailMigrationObjectSubject(properties.getProperty("EMAIL_MIGRATION_OBJECT_SUBJECT"));
		model.setEmailResetPasswordMessage(properties.getProperty("EMAIL_RESET_PASSWORD_MESSAGE"));
		model.setEmailResetPasswordSubject(properties.getProperty("EMAIL_RESET_PASSWORD_SUBJECT"));

		model.setEmailUseSSL(useSSLEmailStatus);
		model.setEmailUseTSL(useTLSEmailStatus);
		model.setEnableAuthentication(properties.getProperty("EMAIL_USE_AUTHENTICATION"));
		// setting the data for the email notification popup in mapping manager
		model.setSendEmailOnNewMapCreation("true".equalsIgnoreCase(
								properties.getProperty("SEND_EMAIL_ON_NEW_MAP_CREATION")) ? "1"
								: "0");

		model.setSendEmailOnSaveMapping(
				"true".equalsIgnoreCase(
								properties.getProperty("SEND_EMAIL_ON_SAVE_MAPPING")) ? "1"
								: "0");

		model.setSendEmailOnCopyMap(
				"true".equalsIgnoreCase(
								properties.getProperty("SEND_EMAIL_ON_COPY_MAP")) ? "1"
								: "0");

		model.setSendEmailOnMapMerge(
				"true".equalsIgnoreCase(
								properties.getProperty("SEND_EMAIL_ON_MERGE_MAP")) ? "1"
								: "0");

		model.setSendEmailOnVersionCreation(
				"true".equalsIgnoreCase(
								properties.getProperty("SEND_EMAIL_ON_NEW_VERSION_CREATION")) ? "1"
								: "0");

		model.setSendEmailOnUploadXML(
				"true".equalsIgnoreCase(
								properties.getProperty("SEND_EMAIL_ON_UPLOAD_XML_MAP_CREATION")) ? "1"
								: "0");

		model.setSendEmailOnBaseLineCreation(
				"true".equalsIgnoreCase(
								properties.getProperty("SEND_EMAIL_ON_BASE_LINE")) ? "1"
								: "0");

		model.setSendEmailOnNewMapCreationSubject(properties.getProperty("SEND_EMAIL_ON_NEW_MAP_CREATION_SUBJECT"));
		model.setSendEmailOnSaveMappingSubject(properties.getProperty("SEND_EMAIL_ON_SAVE_MAPPING_SUBJECT"));
		model.setSendEmailOnCopyMapSubject(properties.getProperty("SEND_EMAIL_ON_COPY_MAP_SUBJECT"));
		model.setSendEmailOnMapMergeSubject(properties.getProperty("SEND_EMAIL_ON_MERGE_MAP_SUBJECT"));
		model.setSendEmailOnVersionCreationSubject(properties.getProperty("SEND_EMAIL_ON_NEW_VERSION_CREATION_SUBJECT"));
		model.setSendEmailOnUploadXMLSubject(properties.getProperty("SEND_EMAIL_ON_UPLOAD_XML_MAP_CREATION_SUBJECT"));
		model.setSendEmailOnBaseLineCreationSubject(properties.getProperty("SEND_EMAIL_ON_BASE_LINE_SUBJECT"));
		model.setSendEmailOnNewMapCreationMessage(properties.getProperty("SEND_EMAIL_ON_NEW_MAP_CREATION_MESSAGE"));
		model.setSendEmailOnSaveMappingMessage(properties.getProperty("SEND_EMAIL_ON_SAVE_MAPPING_MESSAGE"));
		model.setSendEmailOnCopyMapMessage(properties.getProperty("SEND_EMAIL_ON_COPY_MAP_MESSAGE"));
		model.setSendEmailOnMapMergeMessage(properties.getProperty("SEND_EMAIL_ON_MERGE_MAP_MESSAGE"));
		model.setSendEmailOnVersionCreationMessage(properties.getProperty("SEND_EMAIL_ON_NEW_VERSION_CREATION_MESSAGE"));
		model.setSendEmailOnUploadXMLMessage(properties.getProperty("SEND_EMAIL_ON_UPLOAD_XML_MAP_CREATION_MESSAGE"));
		model.setSendEmailOnBaseLineCreationMessage(properties.getProperty("SEND_EMAIL_ON_BASE_LINE_MESSAGE"));

		model.setAddCommentsOnNewMapCreation(
				"true".equalsIgnoreCase(
								properties.getProperty("ADD_COMMENTS_ON_NEW_MAP_CREATION")) ? "1"
								: "0");

		model.setGetAddCommentsOnSaveMapping(
				"true".equalsIgnoreCase(
								properties.getProperty("ADD_COMMENTS_ON_SAVE_MAPPING")) ? "1"
								: "0");

		model.setAddCommentsOnCopyMap(
				"true".equalsIgnoreCase(
								properties.getProperty("ADD_COMMENTS_ON_COPY_MAP")) ? "1"
								: "0");

		model.setAddCommentsOnMapMerge(
				"true".equalsIgnoreCase(
								properties.getProperty("ADD_COMMENTS_ON_MERGE_MAP")) ? "1"
								: "0");

		model.setAddCommentsOnVersionCreation(
				"true".equalsIgnoreCase(
								properties.getProperty("ADD_COMMENTS_ON_NEW_VERSION_CREATION")) ? "1"
								: "0");
		model.setAddCommentsOnUploadXML(
				"true".equalsIgnoreCase(
								properties.getProperty("ADD_COMMENTS_ON_UPLOAD_XML_MAP_CREATION")) ? "1"
								: "0");
		model.setAddCommentsOnBaseLineCreation(
				"true".equalsIgnoreCase(
								properties.getProperty("ADD_COMMENTS_ON_BASE_LINE")) ? "1"
								: "0");
		model.setAdminEmailUsername(properties.getProperty("ADMIN_EMAIL_USER_NAME"));
		// the email preference name set in the system
		model.setEmailPreferenceType(properties.getProperty("ADS_EMAIL_SETTINGS"));
		request.setAttribute("mode", "view");
		request.setAttribute("MappingManagerForm", model);
		return "emailformdetails";
	}

}
