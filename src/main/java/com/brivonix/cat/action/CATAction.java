/*
 * Serves the Code Automation Template (CAT) screens as one action method per request: each reads
 * request parameters or the bound form `model`, then either returns a view name for the framework
 * to render or writes straight to the response and returns null. Template rows, tabs, options and
 * workflows go through CatFormLoader and the other helpers, while template scripts are files
 * located through CatFileLocator and, when the template is flagged encrypted, stored as
 * ContentCipher.encrypt(ContentDecipher.encode(text)). An uploaded image waits in session
 * attribute "codeGenImage" until the next template save consumes and removes it. Imports and
 * exports work inside a per-request UUID folder that is zipped or unzipped and then deleted.
 * Per-user settings are app preferences whose keys end with the user id.
 */
package com.brivonix.cat.action;

import com.ads.api.beans.common.AMMObjectTypes;
import com.analytixds.amm.xml.mapping.MappingDocument;
import com.analytixds.cat.xml.v2.AMMDocument;
import com.analytixds.cat.xml.v2.CodegenTemplateDocument;
import com.quarazo.action.ErwinAction;
import com.brivonix.cat.dao.CFXDialog;
import com.brivonix.cat.form.CATForm;
import com.brivonix.cat.form.CATOption;
import com.brivonix.cat.form.StockImage;
import com.brivonix.exceptions.DaoException;
import com.brivonix.mappingmanager.servlets.MappingServlet;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.mappingmanager.vo.MappingVo;
import com.brivonix.resourcemanager.dao.LoginDao;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.vo.TableAttributesVo;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.DatabaseUtilDAO;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;
import com.brivonix.util.SaferFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.owasp.esapi.ESAPI;

import unnamed.BdeService;
import unnamed.CatExecutor;
import unnamed.CatFileLocator;
import unnamed.CatFormLoader;
import unnamed.CatOptionDao;
import unnamed.CatProfileCloner;
import unnamed.CatTemplateLoader;
import unnamed.CatTemplateRemover;
import unnamed.CatXmlImporter;
import unnamed.CatXmlUtil;
import unnamed.ChangeAuditLogger;
import unnamed.ColumnIndexResolver;
import unnamed.ContentCipher;
import unnamed.ContentDecipher;
import unnamed.FolderZipper;
import unnamed.MappingXmlReader;

/**
 * The request, response, bound model, uploaded file and its fileName used throughout are inherited
 * from ErwinAction and are not declared here; methods such as editCodeAutomationTemplate and
 * runCodeAutomationTemplateScript replace model with the stored template before using it.
 */
public class CATAction extends ErwinAction<CATForm> {

	/**
	 * One static logger shared by all actions; it is registered under the MappingServlet class
	 * name, so its entries appear under that logger category rather than this class.
	 */
	private static Logger logger = Logger.getLogger(MappingServlet.class.getName());

	/**
	 * Load initial Code Automation Template page
	 */
	public String codeAutomationTemplate() {
		// Needs an existing session holding "userDetails": getSession(false) returns null when
		// there is no session, and the casts and lookups below assume the user is present.
		UserDetails userDetails;
		HttpSession session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		String userName = LoginDao.getUserNameById(userDetails.getUserId());
		request.setAttribute("userName", userName);
		request.setAttribute("isUserLdap", userDetails.isUserLdap());
		// Each entry pairs a grid column key with its width, e.g. "TgtSysName:100"; the header
		// list on the next attribute repeats the same keys in the same order without widths, so
		// adding or moving a column means changing both strings together.
		request.setAttribute("gridStaticFields",
				"-:0,slNo:40,TgtSysName:100,TgtEnvName:100,TgtTabName:100,TgtColName:100,TgtColDataType:100,TgtColLen:100,TgtColPrecision:100,TgtColScale:100,TgtColNullableFlag:100,TgtColETLDefaultValue:100,TgtColDef:100,TgtColComments:100,TgtNaturalKeyFlag:100,TgtPrimaryKeyFlag:100,TgtLogicalColName:100,TgtSdiFlag:100,TgtSdiDescription:100,TgtXPath:100,TgtTableClass:100,TgtTableAlias:100,TgtColumnClass:100,TgtColumnAlias:100,TgtBusinessKeyFlag:100,CSMMapping:100,SpecificationArtifacts:100,ReferenceTable:200,BusinessRule:200,ExtendedBusRuleTransformation:200,LookupReferenceColumn:200,LookupOn:150,TransLookupCondition:200,SrcSysName:100,SrcEnvName:100,SrcTabName:100,SrcColName:100,SrcColDataType:100,SrcColLen:100,SrcColPrecision:100,SrcColScale:100,SrcColDBDefaultValue:100,SrcColDef:100,SrcColComments:100,SrcColIdentityFlag:100,SrcColNullableFlag:100,SrcPercentNullValue:100,SrcNaturalKeyFlag:100,SrcPrimaryKeyFlag:100,SrcLogicalColName:100,SrcSdiFlag:100,SrcSdiDescription:100,SrcXPath:100,SrcTableClass:100,SrcTableAlias:100,SrcColumnClass:100,SrcColumnAlias:100,SrcBusinessKeyFlag:100,SrcMinValue:100,SrcMaxValue:100,Status:100,LastModifiedBy:100,LastmodifiedDateTime:100,CreatedBy:100,CreatedDate:100,MapSeqId:100,UserDefination1:150,UserDefination2:150,UserDefination3:150,UserDefination4:150,UserDefination5:150,UserDefination6:150,UserDefination7:150,UserDefination8:150,UserDefination9:150,UserDefination10:150,UserDefinition11:150,UserDefinition12:150,UserDefinition13:150,UserDefinition14:150,UserDefinition15:150,UserDefinition16:150,UserDefinition17:150,UserDefinition18:150,UserDefinition19:150,UserDefinition20:150,UserDefinition21:150,UserDefinition22:150,UserDefinition23:150,UserDefinition24:150,UserDefinition25:150,UserDefinition26:150,UserDefinition27:150,UserDefinition28:150,UserDefinition29:150,UserDefinition30:150,UserDefinition31:150,UserDefinition32:150,UserDefinition33:150,UserDefinition34:150,UserDefinition35:150,UserDefinition36:150,UserDefinition37:150,UserDefinition38:150,UserDefinition39:150,UserDefinition40:150,UserDefinition41:150,UserDefinition42:150,UserDefinition43:150,UserDefinition44:150,UserDefinition45:150,UserDefinition46:150,UserDefinition47:150,UserDefinition48:150,UserDefinition49:150,UserDefinition50:150,MappingSpecRowComments:150,RowOrder:100");
		request.setAttribute("staticgridhdrFields",
				"-,slNo,TgtSysName,TgtEnvName,TgtTabName,TgtColName,TgtColDataType,TgtColLen,TgtColPrecision,TgtColScale,TgtColNullableFlag,TgtColETLDefaultValue,TgtColDef,TgtColComments,TgtNaturalKeyFlag,TgtPrimaryKeyFlag,TgtLogicalColName,TgtSdiFlag,TgtSdiDescription,TgtXPath,TgtTableClass,TgtTableAlias,TgtColumnClass,TgtColumnAlias,TgtBusinessKeyFlag,CSMMapping,SpecificationArtifacts,ReferenceTable,BusinessRule,ExtendedBusRuleTransformation,LookupReferenceColumn,LookupOn,TransLookupCondition,SrcSysName,SrcEnvName,SrcTabName,SrcColName,SrcColDataType,SrcColLen,SrcColPrecision,SrcColScale,SrcColDBDefaultValue,SrcColDef,SrcColComments,SrcColIdentityFlag,SrcColNullableFlag,SrcPercentNullValue,SrcNaturalKeyFlag,SrcPrimaryKeyFlag,SrcLogicalColName,SrcSdiFlag,SrcSdiDescription,SrcXPath,SrcTableClass,SrcTableAlias,SrcColumnClass,SrcColumnAlias,SrcBusinessKeyFlag,SrcMinValue,SrcMaxValue,Status,LastModifiedBy,LastmodifiedDateTime,CreatedBy,CreatedDate,MapSeqId,UserDefination1,UserDefination2,UserDefination3,UserDefination4,UserDefination5,UserDefination6,UserDefination7,UserDefination8,UserDefination9,UserDefination10,UserDefinition11,UserDefinition12,UserDefinition13,UserDefinition14,UserDefinition15,UserDefinition16,UserDefinition17,UserDefinition18,UserDefinition19,UserDefinition20,UserDefinition21,UserDefinition22,UserDefinition23,UserDefinition24,UserDefinition25,UserDefinition26,UserDefinition27,UserDefinition28,UserDefinition29,UserDefinition30,UserDefinition31,UserDefinition32,UserDefinition33,UserDefinition34,UserDefinition35,UserDefinition36,UserDefinition37,UserDefinition38,UserDefinition39,UserDefinition40,UserDefinition41,UserDefinition42,UserDefinition43,UserDefinition44,UserDefinition45,UserDefinition46,UserDefinition47,UserDefinition48,UserDefinition49,UserDefinition50,MappingSpecRowComments,RowOrder");
		request.setAttribute("releaseVersion", "v10.2");
		return "view";
	}

	/**
	 * Loads template gird
	 * 
	 * @return list page.
	 */
	public String loadCodeAutomationTemplatesGrid() {
		// Asks the loader for the template map under the "CAT" key; loadRunTemplateCatandworkflows
		// asks for the "MM" key instead and keeps its result in the session.
		CatFormLoader catFormLoader = new CatFormLoader();
		Map codeGenTemphMap = catFormLoader.getTemplateMap("CAT");
		request.setAttribute("codeGenTemphMap", codeGenTemphMap);
		return "list";
	}

	/**
	 * Loads HTML template editor form page to add Code Generation template.
	 *
	 * @return add page
	 */
	public String loadNewCodeGenTempForm() {
		CatFormLoader catFormLoader = new CatFormLoader();
		// These two lookups are the same pair editCodeAutomationTemplate puts on the request, so
		// the add and edit pages offer the same tab and output content type choices.
		Map tabDisplayItems = CatFormLoader.getTabDisplayItems();
		List outputContentTypeItems = CatFormLoader.getOutputContentTypes();
		request.setAttribute("tabDisplayItems", tabDisplayItems);
		request.setAttribute("outputContentTypeItems", outputContentTypeItems);
		return "add";

	}

	/**
	 * Loads to store the history configuration
	 *
	 * @return config page
	 */
	public String loadNewHistoryConfigTemplateForm() {
		DatabaseUtilDAO databaseUtilDao = new DatabaseUtilDAO();
		UserDetails userDetails;
		HttpSession session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();

		// The preference is stored as "interval:count"; for "5:10" the page gets timeInterval 5
		// and totalFiles 10, while a value without a colon or a missing preference sets neither
		// attribute.
		String timeTotalFilesConfig = databaseUtilDao.getAppPreferences("TIME_TOTALFILES");
		String[] elements = (timeTotalFilesConfig != null) ? timeTotalFilesConfig.split(":") : null;

		if (elements != null && elements.length > 1) {
			request.setAttribute("timeInterval", elements[0]);
			request.setAttribute("totalFiles", elements[1]);
		}

		// Same per-user key that saveAndUpdateHistoryConfigurationTemplate and setHistoryAutoSave
		// write, so the form shows the last saved autosave choice.
		String historyAutosave = databaseUtilDao.getAppPreferences("CAT_HIS_AUTO_SAVE_" + userId);

		if (historyAutosave != null) {
			request.setAttribute("historyAutosave", historyAutosave);
		}
		return "config";

	}

	/**
	 * Loads attachment form page.
	 *
	 * @return attachment form.
	 */
	public String loadAttachmentForm() {
		String action = null;
		String attachFlag = null;
		// Boolean.parseBoolean gives false for a missing or unrecognised parameter, so the form
		// defaults to the XML import action unless isImage is literally "true" in any case.
		boolean isImage = Boolean.parseBoolean(request.getParameter("isImage"));
		if (isImage) {
			action = "uploadCodeGenImage.erwin";
			attachFlag = "IMAGE";
		} else {
			action = "importCFXV3_CodeAutomationTemplate.erwin";
			attachFlag = "XML";
		}
		request.setAttribute("action", action);
		request.setAttribute("attachFlag", attachFlag);
		return "attachment";
	}

	/**
	 * Update row Order
	 * 
	 * @return response text
	 */
	public String updateRowOrder() {
		String catId = request.getParameter("catId");
		String rowOrder = request.getParameter("rowOrder");
		String catTabId = request.getParameter("catTabId");
		CatFormLoader loader = new CatFormLoader();
		// Only success sets responseText; on failure the response view is rendered with no
		// responseText attribute.
		boolean success = loader.updateRowOrder(catId, catTabId, rowOrder);
		if (success) {
			request.setAttribute("responseText", "Row order successfully updated");
		}
		return "response";

	}

	/**
	 * Loads Attachment Form for workflow or script.
	 * 
	 * @return attachment form.
	 */
	public String loadComponentAttachmentForm() {
		String importType = request.getParameter("importType");
		String action = null;

		// importType must be present, since equalsIgnoreCase is called on it; a value other than
		// Workflow or Script leaves action null on the request.
		if (importType.equalsIgnoreCase("Workflow")) {
			action = "importCFXV3_Workflow.erwin";
		} else {
			if (importType.equalsIgnoreCase("Script")) {
				action = "importCFXV3_Script.erwin";
			}
		}

		request.setAttribute("action", action);
		request.setAttribute("attachFlag", "XML");
		return "attachment";
	}

	/**
	 * Upload Code Gen Image
	 *
	 * @return success page.
	 */
	public String uploadCodeGenImage() {
		// Stores the uploaded image bytes both on the model and in the session under
		// "codeGenImage", where saveAndUpdateCodeAutomationTemplate later picks them up for the
		// template row.
		HttpSession session = request.getSession(false);
		byte imageBytes[] = null;
		String message = "";
		String savePath = "";
		String contextPath = ApplicationUtil.APP_PATH;
		contextPath = contextPath + ApplicationUtil.AMM_FILE_SEPERATOR + "images" + ApplicationUtil.AMM_FILE_SEPERATOR;
		try {
			if (file != null) {
				String path = contextPath + fileName;
				// With an empty fileName the bytes stay null, and the session attribute below is
				// then set to null, which the save step treats as having no uploaded image.
				if (fileName.length() > 0) {
					imageBytes = Files.readAllBytes(file.toPath());
				}
				model.setData(imageBytes);

			}
		} catch (Exception e) {
			// A read failure is only logged; the method still falls through and reports the upload
			// as successful.
			logger.log(Priority.ERROR, "Exception Occured in uploadCodeGenImage Action", e);
		}
		session = request.getSession(false);
		session.setAttribute("codeGenImage", imageBytes);
		message = "Successfully Uploaded Image";
		request.setAttribute("message", message);
		request.setAttribute("saveFilePath", savePath);
		request.setAttribute("successFlag", "Sucess");
		request.setAttribute("importType", "IMAGE");
		return "success";
	}

	/**
	 * This method takes the template id to get DB data for that template id and Directs to the Code Generation template editor page for Editing the
	 * corresponding Code Gen Template
	 *
	 * @return edit page
	 */
	public String editCodeAutomationTemplate() {
		CatFormLoader catFormLoader = new CatFormLoader();
		String templateId = request.getParameter("templateId");
		Map tabDisplayItems = CatFormLoader.getTabDisplayItems();
		List outputContentTypeItems = CatFormLoader.getOutputContentTypes();
		// The bound model is replaced by the stored template so the edit page sees the saved
		// values under "codeGenObj".
		model = CatFormLoader.getTemplate(templateId);
		request.setAttribute("tabDisplayItems", tabDisplayItems);
		request.setAttribute("codeGenObj", model);
		request.setAttribute("outputContentTypeItems", outputContentTypeItems);
		return "edit";

	}

	/**
	 * Save and Update Code Automation Template. On update, the template file is re-encoded according to the previous and the new encryption
	 * flag.
	 *
	 * @return response text
	 */
	@SneakyThrows
	public String saveAndUpdateCodeAutomationTemplate() {
		UserDetails userDetails;
		HttpSession session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		String option = request.getParameter("option");
		CatFormLoader catFormLoader = new CatFormLoader();
		RequestStatus requestStatus;
		boolean clearImage = false;
		// previousEncryptedValue is the client's view of the flag before this edit; together with
		// the new flag it decides how the script file is re-encoded on update.
		boolean oldEncrypted = ApplicationUtil.parseBoolean(request.getParameter("previousEncryptedValue"));
		// The new flag counts as set when it parses as a boolean true or is the string "1", the
		// form the stored flag takes elsewhere in this class.
		boolean newEncrypted = ApplicationUtil.parseBoolean(model.getCatEncrypted()) || "1".equals(model.getCatEncrypted());
		String catTabId = request.getParameter("catTabId");
		String catId = request.getParameter("catId");
		String tabDisplayFlag = request.getParameter("tabDisplayFlag");
		// Builds the tab's message key from its name: each whitespace character becomes an
		// underscore after trimming and lower-casing, so "My Tab" becomes "com.ads.mm.stb.my_tab";
		// isTabNameValid and isCatTemplateExist rely on the same prefix.
		String catTabKey = "com.ads.mm.stb." + catTabId.trim().toLowerCase().replaceAll("\\s", "_");
		model.setCreatedBy(userDetails.getUserId());
		model.setLastModifiedBy(userDetails.getUserId());
		model.setCatTabId(catTabKey);
		String catImg = model.getCatImg();
		// A blank, empty or "undefined" image name means no custom image was chosen.
		if (catImg == null || catImg.equals("") || catImg.equalsIgnoreCase("undefined")) {
			clearImage = true;
		}
		// When an image name is present, the bytes come from the session left by
		// uploadCodeGenImage; without them the image is cleared. The attribute is removed in both
		// cases so it cannot attach to a later save.
		if (!clearImage) {
			byte imageBytes[] = (byte[]) session.getAttribute("codeGenImage");
			if (imageBytes == null) {
				clearImage = true;
				model.setData(null);

			} else {
				model.setData(imageBytes);
			}
			model.setCatStockImg(catImg);
			session.removeAttribute("codeGenImage");

		} else {
			// With no custom image but a stock image selected, the stored bytes are dropped yet
			// clearImage is reset to false, so the update keeps the stock image reference.
			if (model.getCatStockImg() != null && !model.getCatStockImg().trim().equalsIgnoreCase("")) {
				clearImage = false;
				model.setData(null);
			}
		}
		model.setCatImported("0");
		// ADD hands the encryption flag to addTemplate; the update branch instead rewrites the
		// existing script file itself.
		if (option.equalsIgnoreCase("ADD")) {
			requestStatus = catFormLoader.addTemplate(model, catTabId, newEncrypted);
		} else {
			requestStatus = new RequestStatus();
			catFormLoader.updateTemplate(model, catTabId, catId, clearImage);
			boolean oldEncryptedLocal = oldEncrypted;
			boolean newEncryptedLocal = newEncrypted;
			// Re-encodes the stored script: if it was encrypted it is decrypted then decoded to
			// plain text, and if the new flag is set it is encoded then encrypted again. Old true
			// and new false leaves a plain file; both true round-trips it; both false rewrites it
			// unchanged. A missing file is treated as empty text.
			String path = CatFileLocator.getTemplatePath(Integer.parseInt(catId));
			String content = ApplicationUtil.readFileContent(path);
			if (oldEncryptedLocal) {
				content = ContentDecipher.decode(ContentCipher.decrypt(content == null ? "" : content));
			}
			if (newEncryptedLocal) {
				content = ContentCipher.encrypt(ContentDecipher.encode(content == null ? "" : content));
			}
			ApplicationUtil.writeContentToFile(path, content);
			// The update path reports success unconditionally once the file has been rewritten;
			// only the ADD path can reach the failure branches below.
			requestStatus.setRequestSuccess(true);
		}

		String responseText = null;
		if (requestStatus.isRequestSuccess()) {
			// Responses are backtick-separated, e.g. "success`<saved message>`42" where the last
			// field is the new or updated template id.
			responseText = "success" + "`" + LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.sucesssave") + "`" + requestStatus.getId();
		}

		else {
			// A status message containing "Create failed" switches to the dberror view and keeps
			// the status in the session as SESSION_ERROR_OBJECT; any other failure returns
			// "authfailure`message`number".
			if (requestStatus.getStatusMessage().contains("Create failed")) {
				responseText = "dbfailure" + "`" + "Failed to Save Code Automation Template";
				request.setAttribute("responseText", responseText);
				request.getSession().setAttribute("SESSION_ERROR_OBJECT", requestStatus);
				return "dberror";
			} else {
				responseText = "authfailure" + "`" + requestStatus.getStatusMessage() + "`" + requestStatus.getStatusNumber();
			}

		}
		request.setAttribute("responseText", responseText);
		return "response";

	}

	/**
	 * Save and Update Code Automation Template configuration
	 *
	 * @return response text
	 */
	public String saveAndUpdateHistoryConfigurationTemplate() {
		UserDetails userDetails;
		HttpSession session = request.getSession(false);
		String option = request.getParameter("option");
		CatFormLoader catFormLoader = new CatFormLoader();
		DatabaseUtilDAO dao = new DatabaseUtilDAO();
		// Only option "config" saves anything; any other value skips both the history config and
		// the autosave preference and just reports the interval.
		if (option != null && option.equalsIgnoreCase("config")) {
			CatFormLoader.saveHistoryConfig(model, option);
		}

		if (option != null && option.equalsIgnoreCase("config")) {
			userDetails = (UserDetails) session.getAttribute("userDetails");
			String userid = userDetails.getUserId();
			String key = "CAT_HIS_AUTO_SAVE_" + userid;
			String autosavecheckbox = model.getAutosavecheckbox();
			// The checkbox arrives as "1" when ticked; every other value, including "0", stores
			// "false". A null checkbox value would throw here.
			if (autosavecheckbox.equalsIgnoreCase("1")) {
				dao.setAppPreferences(key, "true");
			} else {
				dao.setAppPreferences(key, "false");
			}
		}

		String timeTotalFilesConfig = dao.getAppPreferences("TIME_TOTALFILES");

		// The response carries only the interval part, e.g. "5" from "5:10".
		String[] timeIntervalConfig = ApplicationUtil.splitString(timeTotalFilesConfig, ":");

		if (timeIntervalConfig != null) {
			request.setAttribute("responseText", timeIntervalConfig[0]);
		}

		return "response";
	}

	/**
	 * Deletes code automation template.
	 *
	 * @return response text
	 */
	public String deleteCodeAutomationTemplate() {
		HttpSession session = request.getSession(false);
		String responseText = null;
		boolean flag;
		String catId = request.getParameter("catId");
		ArrayList systemList = new ArrayList();
		ArrayList dataList = new ArrayList();
		ArrayList workFlowList = new ArrayList();
		CatFormLoader catFormLoader = new CatFormLoader();
		CatTemplateRemover templateRemover = new CatTemplateRemover();
		// Order matters: the template is removed through CatTemplateRemover first, then its data
		// (D), system (S) and workflow (W) component ids are collected and deleted before the
		// template row itself.
		templateRemover.removeTemplate(catId, session);
		dataList = CatFormLoader.getComponentIds(Integer.parseInt(catId), dataList, "D");
		systemList = CatFormLoader.getComponentIds(Integer.parseInt(catId), systemList, "S");
		workFlowList = CatFormLoader.getComponentIds(Integer.parseInt(catId), workFlowList, "W");

		// Data component ids are merged into the system list before removal, so the system delete
		// below covers them as well.
		if (dataList.size() > 0) {
			systemList = CatFormLoader.mergeIds(dataList, systemList);
			catFormLoader.removeComponents(dataList, systemList);
		}

		if (systemList.size() > 0) {
			CatFormLoader.deleteSystemComponents(systemList);
		}

		if (workFlowList.size() > 0) {
			CatFormLoader.deleteWorkflows(workFlowList);
		}

		// add auditlog for deletion of CAT
		ChangeAuditLogger.logChange(AMMObjectTypes.CAT_ID, catId);
		// The audit entry above is written before the delete is attempted, so it is recorded even
		// if the delete fails.
		flag = catFormLoader.deleteTemplate(catId);
		// Files are touched only after the database delete succeeds: the script file, the history
		// and the per-template folder under the base path named by the id.
		if (flag) {
			String path = CatFileLocator.getTemplatePath(Integer.parseInt(catId));
			ApplicationUtil.deleteTemplateFile(path);
			ApplicationUtil.deleteCatHistory(catId);
			String folderPath = CatFileLocator.getBasePath() + ApplicationUtil.AMM_FILE_SEPERATOR + catId;
			ApplicationUtil.deleteFolder(folderPath);

			responseText = "Successfully Deleted.";
		} else {
			responseText = "Failed to Delete Code Automation Template";
		}
		request.setAttribute("responseText", responseText);
		return "response";
	}

	/**
	 * Import Code automation Template
	 *
	 * @return success page
	 */
	@SneakyThrows
	public String importCodeAutomationTemplate() {
		String message = "";
		HttpSession session;
		UserDetails userDetails;
		session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		String createdBy = userDetails.getUserId();
		String uploadFlag = model.getUploadFlag();
		CatFormLoader catFormLoader = new CatFormLoader();
		int catId = 0;
		String rootPath = ApplicationUtil.APP_PATH;
		// A fresh UUID folder under CODE_GEN_XML keeps concurrent imports from sharing files; it
		// is deleted at the end of the method.
		rootPath = rootPath + ApplicationUtil.AMM_FILE_SEPERATOR + "CODE_GEN_XML" + ApplicationUtil.AMM_FILE_SEPERATOR + UUID.randomUUID() + ApplicationUtil.AMM_FILE_SEPERATOR;
		File dir = new File(rootPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String filePath = rootPath + fileName;
		FileOutputStream fos = new FileOutputStream(new SaferFile(filePath));
		byte[] filebytes = Files.readAllBytes(file.toPath());
		fos.write(filebytes);
		fos.flush();
		fos.close();
		String fileExt = ApplicationUtil.getFileExtension(filePath);
		String profilePath = CatFileLocator.getBasePath() + ApplicationUtil.AMM_FILE_SEPERATOR;
		// Archives with a zip or acp extension are extracted to a Temp folder and each top-level
		// xml or cat file is imported; any other extension is read as a single XML document.
		if ("zip".equalsIgnoreCase(fileExt) || "acp".equalsIgnoreCase(fileExt)) {
			String tempExtractPath = rootPath + "Temp";
			File tempPath = new File(tempExtractPath);
			ApplicationUtil.unzip(new SaferFile(filePath), tempPath);
			File[] filesList = tempPath.listFiles();
			for (int i = 0; i < filesList.length; i++) {
				File getfile = filesList[i];
				String getFileName = getfile.getName();
				// For "a.b.xml" the extension is "xml" and the base name "a.b"; a name without a
				// dot yields the whole name as extension and an empty base name.
				String getfileExt = getFileName.substring(getFileName.lastIndexOf(".") + 1, getFileName.length());
				int prefLength = (getFileName.lastIndexOf(".") == -1) ? 0 : getFileName.lastIndexOf(".");
				String getXmlFileName = getFileName.substring(0, prefLength);
				if (!getfile.isDirectory()) {
					if (getfileExt.equalsIgnoreCase("xml") || getfileExt.equalsIgnoreCase("cat")) {
						String xmlData = ApplicationUtil.readInputStream(new FileInputStream(getfile));
						catId = catFormLoader.importXml(xmlData, createdBy, uploadFlag);
						// Besides the XML, an archive may hold a folder named like the XML file
						// without its extension; it is copied to the template's own folder under
						// the base path unless the upload flag is "skip".
						if (catId > 0 && !uploadFlag.equalsIgnoreCase("skip")) {
							// copy same files and folders to templates path
							String importTemplateFilePath = tempPath.getAbsolutePath() + ApplicationUtil.AMM_FILE_SEPERATOR + getXmlFileName;
							String exportFilePath = profilePath + ApplicationUtil.AMM_FILE_SEPERATOR + catId + ApplicationUtil.AMM_FILE_SEPERATOR;
							ApplicationUtil.createFolderHierarchy(importTemplateFilePath, exportFilePath);
						}
						// catId is overwritten by each imported file, so the final message and
						// clone step depend on the last XML processed.
						if (catId > 0) {
							message = "Successfully Imported";
						} else {
							message = "Failed To Import";
						}

					}
				}
			}
		} else {
			catId = catFormLoader.importXml(new String(filebytes), createdBy, uploadFlag);
		}
		if (dir.exists()) {
			String foldertobeDeleted = rootPath;
			ApplicationUtil.deleteFolder(foldertobeDeleted);
		}
		// A positive id triggers cloning of all profiles and puts the id on the request for the
		// success page.
		if (catId > 0) {
			CatProfileCloner cloner = new CatProfileCloner();
			cloner.cloneAllProfiles();
			message = "Successfully Imported";
			request.setAttribute("catId", catId);
		} else {
			message = "Failed To Import";
		}
		request.setAttribute("message", message);
		request.setAttribute("succssFlag", "IMPORT");
		return "success";
	}

	/**
	 * Run Code Automation Template. Runs the given template and returns the output to the user
	 *
	 * @return null
	 */
	@SneakyThrows
	public String runCodeAutomationTemplateScript() {
		String testMapId = request.getParameter("testMapId");
		String mapId = request.getParameter("mapId");
		String scriptContent = null;
		String scriptLang = request.getParameter("scriptLang");
		String projectId = request.getParameter("projectId");
		String subjectId = request.getParameter("subjectId");
		String mapArray = request.getParameter("mapArray");
		String filePath = request.getParameter("filePath");
		String systemId = request.getParameter("systemId");
		String systemName = request.getParameter("systemName");
		String environmentName = request.getParameter("environmentName");
		String tableName = request.getParameter("tableName");
		String columnName = request.getParameter("columnName");
		String systemArray = request.getParameter("systemArray");
		String environmentArray = request.getParameter("environmentArray");
		String tableArray = request.getParameter("tableArray");
		String columnArray = request.getParameter("columnArray");
		String dbTableArray = request.getParameter("dbTableArray");
		String uniqueId = request.getParameter("uniqueId");
		String catId = request.getParameter("catId");
		String moduleName = request.getParameter("moduleName");
		String workFlowName = request.getParameter("workFlowName");

		CatFormLoader catFormLoader = new CatFormLoader();
		// Starts from the stored template; request values below then override its script and run
		// context.
		model = CatFormLoader.getTemplate(catId + "");
		model.setCatId(ApplicationUtil.parseInt(catId));
		// When database tables are passed, their columns are appended to columnArray by
		// unLoadedColumnsFromDB before the run.
		if (dbTableArray != null && !dbTableArray.equals("")) {
			columnArray = unLoadedColumnsFromDB(dbTableArray, columnArray);
		}

		scriptContent = request.getParameter("scriptContent");

		String actualJavaScript = null;
		// Without editor content the script is built from the stored template. Editor content
		// arrives encoded and with HTML escapes, so it is decoded and unescaped; for a template
		// flagged "1" it is then encoded and encrypted again so the executor gets it in the same
		// form as the stored file.
		if (scriptContent == null) {
			actualJavaScript = CatExecutor.buildScript(model);
		} else {
			if ("1".equalsIgnoreCase(model.getCatEncrypted())) {
				actualJavaScript = ContentCipher.encrypt(ContentDecipher.encode(ApplicationUtil.replaceHTMLEscapeCharacters(ContentDecipher.decode(scriptContent))));
			} else {
				actualJavaScript = ApplicationUtil.replaceHTMLEscapeCharacters(ContentDecipher.decode(scriptContent));
			}
		}

		// testMapId and mapId must be numeric; projectId and subjectId default to 0 when absent.
		model.setMappingId(Integer.parseInt(testMapId));
		model.setCatScript(actualJavaScript);
		model.setCatScriptLang(scriptLang);
		model.setProjectId(Integer.parseInt(projectId == null ? "0" : projectId));
		model.setMapId(Integer.parseInt(mapId));
		model.setSubjectId(Integer.parseInt(subjectId == null ? "0" : subjectId));
		model.setUploadedFilePath(filePath);
		model.setSystemArray(systemArray);
		model.setEnvArray(environmentArray);
		model.setTableArray(tableArray);
		model.setColumnArray(columnArray);
		model.setSystemId(systemId);
		model.setSystemName(systemName);
		model.setEnvName(environmentName);
		model.setTableName(tableName);
		model.setColumnName(columnName);
		model.setMapIdsArray(mapArray);
		model.setUniqueId(uniqueId);
		model.setModuleName(moduleName);
		model.setCatFxWorkFlowName(workFlowName);
		// Every request parameter with a non-null value is copied into params, so the script sees
		// all of them, including ones already set on the model.
		HashMap params = new HashMap();
		Enumeration parameterNames = request.getParameterNames();
		while (parameterNames.hasMoreElements()) {
			String key = (String) parameterNames.nextElement();
			String value = request.getParameter(key);
			if (key != null && value != null) {
				params.put(key, value);
			}
		}

		HttpSession session = request.getSession(false);
		// The tab name shown to the script is the language property looked up with the template's
		// tab key.
		String langProperty = LanguageUtil.getLangProperty(session, model.getCatTabId());
		model.setCatTabName(langProperty);
		model = CatExecutor.runCatScript(model, params, session, null);
		String scriptOutput = model.getScriptOutput();
		// On error the output and error text are joined with " ~ ", then encoded for JavaScript
		// before being written.
		if (model.isErrorHit()) {
			scriptOutput += " ~ " + model.getErrorOutput();
		}

		PrintWriter pw = null;
		pw = response.getWriter();
		pw.print(ESAPI.encoder().encodeForJavaScript(scriptOutput));
		return null;

	}

	/**
	 * Export Code Automation Template
	 *
	 * @return null
	 */
	@SneakyThrows
	public String exportCodeAutomationTemplate() {
		String catId = request.getParameter("catId");
		String catIds = request.getParameter("catIds");
		Boolean exportAll = ApplicationUtil.parseBoolean(request.getParameter("canExportAll"));
		AMMDocument ammDocument = null;
		List list = null;
		CatFormLoader catFormLoader = new CatFormLoader();
		String exportRoot = ApplicationUtil.getDocumentsBasePath() + ApplicationUtil.AMM_FILE_SEPERATOR + "exportTemp" + ApplicationUtil.AMM_FILE_SEPERATOR + UUID.randomUUID();
		File exportCatHistory = new File(exportRoot);
		if (!exportCatHistory.exists()) {
			exportCatHistory.mkdirs();
		}
		// The catIds list takes precedence over the single catId; the literal "undefined" sent by
		// the client counts as absent.
		if (catIds != null && !catIds.equalsIgnoreCase("undefined")) {
			list = ApplicationUtil.convertStringToArray(catIds);
		}
		String catName = "";
		if (list != null) {
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				String currentCatId = (String) iterator.next();
				// Each template is exported as "<millis>.xml" plus a folder of the same number
				// holding its files, so the XML and its folder are matched by name inside the
				// archive.
				Timestamp tms = new Timestamp((new Date()).getTime());
				ammDocument = catFormLoader.buildExportDocument(currentCatId, null);
				OutputStream fos = new FileOutputStream(exportRoot + "/" + tms.getTime() + ".xml");
				fos.write(ammDocument.toString().getBytes());
				fos.flush();
				fos.close();
				String sourcePath = CatFileLocator.getBasePath() + ApplicationUtil.AMM_FILE_SEPERATOR + currentCatId;
				String DestPath = exportRoot + ApplicationUtil.AMM_FILE_SEPERATOR + tms.getTime();
				ApplicationUtil.createFolderHierarchy(sourcePath, DestPath);
				Map scriptMap = CatFormLoader.getScriptFiles(currentCatId);
				Iterator eventMapItr = scriptMap.entrySet().iterator();

				// Each script map entry copies CATFX/SCRIPTS/<key>/<key>.js into the export folder
				// as Files/Scripts/<event>_events.js.
				while (eventMapItr.hasNext()) {
					Map.Entry entry = (Map.Entry) eventMapItr.next();
					String key = (String) entry.getKey();
					String event = (String) entry.getValue();
					File srcFile = new SaferFile(ApplicationUtil.getDocumentsBasePath() + ApplicationUtil.AMM_FILE_SEPERATOR + "CATFX" + ApplicationUtil.AMM_FILE_SEPERATOR + "SCRIPTS"
							+ ApplicationUtil.AMM_FILE_SEPERATOR + key + ApplicationUtil.AMM_FILE_SEPERATOR + key + ".js");
					File destFile = new SaferFile(exportRoot + ApplicationUtil.AMM_FILE_SEPERATOR + tms.getTime()
							+ ApplicationUtil.AMM_FILE_SEPERATOR + "Files" + ApplicationUtil.AMM_FILE_SEPERATOR + "Scripts" + ApplicationUtil.AMM_FILE_SEPERATOR + event + "_events.js");
					FileUtils.copyFile(srcFile, destFile);
				}

			}
			// In list mode the archive takes the tab name from the last template's document; in
			// single mode it takes the template's own name.
			catName = ammDocument.getAMM().getCodegenTemplates().getCodegenTemplateArray(0).getTabName();
		} else {
			Timestamp tms = new Timestamp((new Date()).getTime());
			AMMDocument ammDocument1 = catFormLoader.buildExportDocument(catId, null);
			CodegenTemplateDocument.CodegenTemplate template = ammDocument1.getAMM().getCodegenTemplates().getCodegenTemplateArray(0);
			catName = template.getName();
			OutputStream fos = new FileOutputStream(exportRoot + "/" + tms.getTime() + ".xml");
			fos.write(ammDocument1.toString().getBytes());
			fos.flush();
			fos.close();

			String sourcePath = CatFileLocator.getBasePath() + ApplicationUtil.AMM_FILE_SEPERATOR + catId;
			String DestPath = exportRoot + ApplicationUtil.AMM_FILE_SEPERATOR + tms.getTime();
			ApplicationUtil.createFolderHierarchy(sourcePath, DestPath);

			Map scriptMap = CatFormLoader.getScriptFiles(catId);
			Iterator eventMapItr = scriptMap.entrySet().iterator();

			while (eventMapItr.hasNext()) {
				Map.Entry entry = (Map.Entry) eventMapItr.next();
				String key = (String) entry.getKey();
				String event = (String) entry.getValue();
				File srcFile = new SaferFile(ApplicationUtil.getDocumentsBasePath() + ApplicationUtil.AMM_FILE_SEPERATOR + "CATFX" + ApplicationUtil.AMM_FILE_SEPERATOR + "SCRIPTS"
						+ ApplicationUtil.AMM_FILE_SEPERATOR + key + ApplicationUtil.AMM_FILE_SEPERATOR + key + ".js");
				File destFile = new SaferFile(exportRoot + ApplicationUtil.AMM_FILE_SEPERATOR + tms.getTime()
						+ ApplicationUtil.AMM_FILE_SEPERATOR + "Files" + ApplicationUtil.AMM_FILE_SEPERATOR + "Scripts" + ApplicationUtil.AMM_FILE_SEPERATOR + event + "_events.js");
				FileUtils.copyFile(srcFile, destFile);
			}
		}
		FolderZipper folderZipper = new FolderZipper();
		try {

			response.setContentType("application/zip");

			// Whitespace runs in the name become underscores, so "My Cat" downloads as
			// "My_Cat.acp".
			response.setHeader("Content-disposition", "attachment;filename=" + catName.replaceAll("\\s+", "_") + ".acp");
			ZipOutputStream zipOutputStream = new ZipOutputStream(response.getOutputStream());

			folderZipper.zipFolder(exportRoot + ApplicationUtil.AMM_FILE_SEPERATOR, zipOutputStream);

			zipOutputStream.flush();
			zipOutputStream.close();
			ApplicationUtil.deleteFolder(exportRoot);
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception Occured in exportCodeAutomationTemplate Action", e);
		}

		return null;

	}

	/**
	 * Get all default Stock images
	 *
	 * @return null
	 */
	@SneakyThrows
	public String loadStockImg() {
		// Each stock image becomes a JSON object where "Name" holds its path and both "image" and
		// "id" hold its name.
		StockImageBag sb = StockImageBag.getInstance();
		JSONArray jsonArray = new JSONArray();
		for (Map.Entry entry : sb.entrySet()) {
			StockImage stockImage = (StockImage) entry.getValue();
			JSONObject json = new JSONObject();
			json.put("Name", stockImage.path);
			json.put("image", stockImage.name);
			json.put("id", stockImage.name);
			jsonArray.put(json);
		}
		PrintWriter pw = response.getWriter();
		pw.print(jsonArray);
		return null;
	}

	/**
	 * Saves Script editor changes to orignal java script file.
	 *
	 * @return response text.
	 */
	public String saveAndContinue() {
		HttpSession session = request.getSession(false);
		String responseText = null;
		String catId = request.getParameter("catId");
		String dir = null;
		String scriptContent = request.getParameter("scriptContent");
		// Editor content is decoded and unescaped; a missing parameter writes an empty script.
		String actualJavaScript = (scriptContent != null) ? ApplicationUtil.replaceHTMLEscapeCharacters(ContentDecipher.decode(scriptContent)) : "";

		String folder1 = CatFileLocator.getBasePath();
		dir = folder1 + ApplicationUtil.AMM_FILE_SEPERATOR;
		boolean isCatEncrypted = ApplicationUtil.parseBoolean(request.getParameter("isCatEncrypted"));
		try {
			File folder = new File(dir);
			if (!folder.exists()) {
				folder.mkdirs();
			}

			// The id is appended to the base folder, so isInsideFolder rejects values such as
			// "../x" that would resolve outside it, turning them into the failure response.
			String path = dir + catId + ApplicationConstants.CONSTANT_CAT_SCRIPT_EXTENSION;
			if (!isInsideFolder(folder1, path)) {
				throw new IOException("Script file is outside the template folder");
			}

			// When the client reports the template as encrypted, the text is encoded then
			// encrypted, matching what getScriptContent undoes.
			if (isCatEncrypted) {
				actualJavaScript = ContentCipher.encrypt(ContentDecipher.encode(actualJavaScript == null ? "" : actualJavaScript));
			}
			ApplicationUtil.writeContentToFile(path, actualJavaScript);
			responseText = LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.sucesssave");
		} catch (IOException e) {
			responseText = "Failed To Save ";
			logger.log(Priority.ERROR, "Exception Occured in exportCodeAutomationTemplate Action", e);
		}
		request.setAttribute("responseText", responseText);
		return "response";
	}

	/**
	 * Gets Script content
	 *
	 * @return null
	 */
	public String getScriptContent() {
		String catId = request.getParameter("catId");
		boolean isCatEncrypted = ApplicationUtil.parseBoolean(request.getParameter("isCatEncrypted"));
		String responseText = null;
		try {
			PrintWriter printWriter = response.getWriter();
			// Reads from CatFileLocator.getScriptPath; a null read becomes an empty response, and
			// the encrypted flag comes from the client.
			String content = ApplicationUtil.readFileContent(CatFileLocator.getScriptPath(Integer.parseInt(catId)));
			if (isCatEncrypted) {
				content = ContentDecipher.decode(ContentCipher.decrypt(content == null ? "" : content));
			}
			if (content == null) {
				responseText = "";
			} else {
				responseText = content;
			}
			printWriter.write(responseText);
		} catch (IOException e) {
			request.setAttribute("responseText", "Failed To Get Script Content ");
			logger.log(Priority.ERROR, "Exception Occured in getScriptContent Action", e);
		}
		return null;
	}

	/**
	 * Writes the run details of a template as JSON
	 *
	 * @return null
	 */
	public String getRunCatDetails() {
		String catId = request.getParameter("catId");
		model.setCatId(ApplicationUtil.parseInt(catId));
		CatFormLoader catFormLoader = new CatFormLoader();
		// Run as details
		CATForm runCATForm = CatFormLoader.getTemplate(catId + "");

		String script = null;

		String scriptPath = CatFileLocator.getTemplatePath(Integer.parseInt(catId));

		try {
			// A missing script file yields an empty script rather than an error.
			if (new File(scriptPath).exists()) {
				script = ApplicationUtil.readFileContent(scriptPath);
			} else {
				script = "";
			}

			// Any stored flag other than "0" counts as set, for encryption here and for the
			// context flags below.
			if (!runCATForm.getCatEncrypted().equalsIgnoreCase("0")) {
				script = ContentDecipher.decode(ContentCipher.decrypt(script == null ? "" : script));
			}

			JSONObject runAsDetails = new JSONObject();
			runAsDetails.put("catId", ApplicationUtil.parseInt(catId));
			runAsDetails.put("isMappingCtxt", (!runCATForm.getCatMultiMapping().equalsIgnoreCase("0")));
			runAsDetails.put("isTempOpn", true);
			runAsDetails.put("isMetadataCtxt", (!runCATForm.getCatMultiMetadata().equalsIgnoreCase("0")));
			runAsDetails.put("isDialogBoxCtxt", (!runCATForm.getCatUploadXml().equalsIgnoreCase("0")));
			runAsDetails.put("script", script);
			runAsDetails.put("scriptLanguage", runCATForm.getCatScriptLang());

			// The JSON is encoded for JavaScript before writing, so the client has to decode it
			// before parsing.
			response.setContentType("json/text");
			response.getWriter().write(ESAPI.encoder().encodeForJavaScript(runAsDetails.toString()));

		} catch (JSONException | IOException ex) {
			java.util.logging.Logger.getLogger(CATAction.class.getName()).log(Level.SEVERE, null, ex);
		}
		return null;
	}

	/**
	 * Loads the CAT context menu
	 *
	 * @return menu
	 */
	public String loadCatMenu() {
		return "menu";
	}

	public String loadWorkflowMenu() {
		return "loadworkflowgridmenu";
	}

	/**
	 * Clone Template info
	 *
	 * @return response text
	 */
	public String cloneTemplate() {
		UserDetails userDetails;
		HttpSession session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		String createdBy = userDetails.getUserId();
		String responseText = null;
		String cloneCatId = request.getParameter("cloneCatId");
		String catTabId = request.getParameter("catTabId");

		CatFormLoader catFormLoader = new CatFormLoader();
		try {
			// A false result and a DaoException both produce the same failure text; only the
			// exception is logged.
			if (catFormLoader.duplicateTemplate(cloneCatId, catTabId, createdBy)) {
				responseText = "Successfully Cloned";
			} else {
				responseText = "Failed To Clone Template";
			}
		} catch (DaoException e) {
			responseText = "Failed To Clone Template";
			logger.log(Priority.ERROR, "Exception Occured in cloneTemplate Action", e);
		}

		request.setAttribute("responseText", responseText);
		return "response";
	}

	/**
	 * Updates Row order
	 *
	 * @return response text
	 */
	public String changeTemplateOrder() {
		String responseText = null;
		String catId = request.getParameter("catId");
		String catTabId = request.getParameter("catTabId");
		String rowOrder = request.getParameter("rowOrder");
		CatFormLoader catFormLoader = new CatFormLoader();
		try {
			// The loader result alone decides the message; a DaoException gives the same failure
			// text and is logged.
			if (catFormLoader.changeTemplateOrder(catId, catTabId, rowOrder)) {
				responseText = "Successfully changed order";
			} else {
				responseText = "Failed to change order";
			}
		} catch (DaoException e) {
			responseText = "Failed to change order";
			logger.log(Priority.ERROR, "Exception Occured in changeTemplateOrder Action", e);
		}

		request.setAttribute("responseText", responseText);
		return "response";
	}

	/**
	 * Updates Script Row order
	 * 
	 * @return response text
	 */
	public String changeScriptTemplateOrder() {
		String responseText = null;
		String scriptId = request.getParameter("scriptId");
		String catTabId = request.getParameter("catTabId");
		CatFormLoader catFormLoader = new CatFormLoader();
		try {
			// Outcomes use the backtick form "success`..." or "dbfailure`..." read by callers of
			// the other backtick responses in this class.
			if (catFormLoader.changeScriptOrder(scriptId, catTabId)) {
				responseText = "success`Successfully changed order";
			} else {
				responseText = "dbfailure`Failed to change order";
			}
		} catch (DaoException e) {
			responseText = "Failed to change order";
			logger.log(Priority.ERROR, "Exception Occured in changeTemplateOrder Action", e);
		}

		request.setAttribute("responseText", responseText);
		return "response";
	}

	/**
	 * Updates Workflow Row order
	 * 
	 * @return response text
	 */
	public String changeWorkflowTemplateOrder() {
		String responseText = null;
		String workflowId = request.getParameter("workflowId");
		String catTabId = request.getParameter("catTabId");
		CatFormLoader catFormLoader = new CatFormLoader();
		try {
			if (catFormLoader.changeWorkflowOrder(workflowId, catTabId)) {
				responseText = "success`Successfully changed order";
			} else {
				responseText = "dbfailure`Failed to change order";
			}
		} catch (DaoException e) {
			responseText = "Failed to change order";
			logger.log(Priority.ERROR, "Exception Occured in changeTemplateOrder Action", e);
		}

		request.setAttribute("responseText", responseText);
		return "response";
	}

	/**
	 * Updates CAT Options order
	 * 
	 * @return response text
	 */
	public String changeCATOptionsOrder() {
		String responseText = null;
		String catId = request.getParameter("catId");
		String rowOrder = request.getParameter("rowOrder");
		String catOptionId = request.getParameter("catOptionId");
		CatFormLoader catFormLoader = new CatFormLoader();
		try {
			// Note the argument order: template id, row order, then option id.
			if (catFormLoader.changeOptionOrder(catId, rowOrder, catOptionId)) {
				responseText = "Successfully changed order";
			} else {
				responseText = "Failed to change order";
			}
		} catch (DaoException e) {
			responseText = "Failed to change order";
			logger.log(Priority.ERROR, "Exception Occured in changeCATOptionsOrder Action", e);
		}

		request.setAttribute("responseText", responseText);
		return "response";
	}

	/**
	 * Exports Custom Template
	 */
	@SneakyThrows
	public String exportCustomTemplate() {

		HttpSession session = request.getSession(false);
		response.setContentType("application/zip");
		// The header name comes from a language property encoded for HTML, with
		// "filename=ExportCatResult.zip" as its value.
		response.setHeader(ESAPI.encoder().encodeForHTML(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.contendispos")), "filename=ExportCatResult.zip");
		String runTemplate = null;
		OutputStream os = null;
		String tempPath = null;

		String templateId = request.getParameter("templateId");
		String mapId = request.getParameter("mapId");
		String projectId = request.getParameter("projectId");
		String filePath = request.getParameter("filePath");
		String subjectId = request.getParameter("subjectId");
		String columns = request.getParameter("columns");
		String unloadedColumns = request.getParameter("unloadedcolumnArray");
		runTemplate = request.getParameter("runTemplate");
		String customTemplateFlag = request.getParameter("customTemplateFlag");
		String etlExport = request.getParameter("etlExport");
		// A missing isSystemManager parameter means false.
		String isSysMgr = request.getParameter("isSystemManager") != null ? request.getParameter("isSystemManager") : "false";
		Boolean isSystemManager = Boolean.parseBoolean(isSysMgr);
		String projName = null;
		String scriptOutput = null;

		CatFormLoader catFormLoad = new CatFormLoader();

		MappingVo mappingVo = null;

		MappingHelper map = new MappingHelper();
		StringBuilder fNameBuilder = new StringBuilder();
		// Extra database columns are merged into the column list the same way
		// runCodeAutomationTemplateScript does.
		if (unloadedColumns != null && !unloadedColumns.equals("")) {
			columns = unLoadedColumnsFromDB(unloadedColumns, columns);
		}
		if (projectId != null && projectId.length() > 0) {
			projName = MappingHelper.getProjName(projectId);
		}
		// The output name is built as prefix, mapping name and version, each followed by "_": e.g.
		// "Sales_OrderMap_3_" plus "." and the template's extension. Without a projectId, projName
		// stays null and is appended as the text "null".
		if (isSystemManager) {
			fNameBuilder.append(request.getParameter("systemName")).append("_");
		} else {

			fNameBuilder.append(projName).append("_");
		}
		if (mapId != null && mapId.length() > 0) {
			mappingVo = MappingHelper.getMapSpecName(mapId, projectId);
		}
		if (mappingVo != null) {
			fNameBuilder.append(mappingVo.getMappingName()).append("_");
			fNameBuilder.append(mappingVo.getMappingVersion()).append("_");
		}
		String fileName = "";
		try {

			// projectId, subjectId and mapId are parsed here; a missing or non-numeric value
			// throws and is handled by the catch below.
			model = CatFormLoader.getTemplate(templateId);
			model.setSystemArray(request.getParameter("systems"));
			model.setEnvArray(request.getParameter("environments"));
			model.setTableArray(request.getParameter("tables"));
			model.setColumnArray(columns);
			model.setSystemName(request.getParameter("systemName"));
			model.setSystemId(request.getParameter("systemId"));
			model.setEnvName(request.getParameter("environmentName"));
			model.setTableName(request.getParameter("tableName"));
			model.setColumnName(request.getParameter("columnName"));
			model.setProjectId(Integer.parseInt(projectId));
			model.setSubjectId(Integer.parseInt(subjectId));
			model.setUploadedFilePath(filePath != null ? filePath : "");
			model.setMappingId(Integer.parseInt(mapId));
			model.setMapId(Integer.parseInt(mapId));
			model.setUniqueId(request.getParameter("uniqueId"));
			fileName = fNameBuilder.toString() + "." + model.getOutputFileExt();

			String documentsBasePath = ApplicationUtil.getDocumentsBasePath();
			String actualJavaScript = CatExecutor.buildScript(model);
			model.setCatScript(actualJavaScript);
			HashMap params = new HashMap();
			Enumeration parameterNames = request.getParameterNames();
			while (parameterNames.hasMoreElements()) {
				String key = (String) parameterNames.nextElement();
				String value = request.getParameter(key);
				if (key != null && value != null) {
					params.put(key, value);
				}
			}

			model = CatExecutor.runCatScript(model, params, session, null);
			scriptOutput = model.getScriptOutput();
			// Success and error both produce an archive; on error the output carries "~" and the
			// error text. Holding the session lock keeps two exports from the same session writing
			// to the shared temp folder at once.
			if (!model.isErrorHit()) {
				tempPath = ApplicationUtil.APP_PATH + ApplicationUtil.AMM_FILE_SEPERATOR + "temp";
				synchronized (session) {
					String catName = model.getEnglish();
					os = response.getOutputStream();
					// The built file name is passed as the fileExt argument, so the archive entry
					// name ends with it.
					exportTemplateArchive(tempPath, scriptOutput, fileName, model.getCatName(), os, runTemplate);
					request.setAttribute("catRunas", "popup");
				}

			} else {
				scriptOutput = scriptOutput + "~" + model.getErrorOutput();
				tempPath = ApplicationUtil.APP_PATH + ApplicationUtil.AMM_FILE_SEPERATOR + "temp";
				synchronized (session) {
					String catName = model.getEnglish();
					os = response.getOutputStream();
					exportTemplateArchive(tempPath, scriptOutput, fileName, model.getCatName(), os, runTemplate);
				}
			}

		} catch (Exception e) {
			// custom template run that is not an ETL export: write a failure summary into the archive
			if ("Y".equalsIgnoreCase(customTemplateFlag) && model.isErrorHit() && "N".equalsIgnoreCase(etlExport)) {
				tempPath = ApplicationUtil.APP_PATH + ApplicationUtil.AMM_FILE_SEPERATOR + "temp";
				File itemExportLogPath = new File(tempPath);
				if (!itemExportLogPath.exists()) {
					itemExportLogPath.mkdir();
				}

				String filePat = tempPath + ApplicationUtil.AMM_FILE_SEPERATOR + "Summary.log";
				File outputFile = new File(filePat);
				FileOutputStream fos = new FileOutputStream(outputFile, true);
				String newLine = System.getProperty("line.separator");
				String failStatus = " Fail : ";
				failStatus += fNameBuilder.toString() + " : " + e.getMessage() + newLine;
				fos.write(failStatus.getBytes());
				fos.flush();
				fos.close();
				synchronized (session) {
					String catName = model.getEnglish();
					os = response.getOutputStream();
					exportTemplateArchive(tempPath, scriptOutput, fileName, model.getCatName(), os, runTemplate);
				}
				File file = new File(tempPath);
				for (File log : file.listFiles()) {
					if ("Summary.log".equalsIgnoreCase(log.getName())) {
						log.delete();
					}
				}
				return null;
			} else {
				// Every other failure goes back to the success view with option "importFailed" and
				// the localized error text under "List".
				if (e.getMessage() != null) {
					logger.log(Priority.ERROR, "Exception at exportXml Method ", e);
					request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec") + e.getMessage());
				} else {
					request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec"));
				}
				request.setAttribute("option", "importFailed");
				return "success";
			}
		}
		return null;
	}

	/**
	 * Loads Lib Tool bar
	 *
	 * @return etltoolbar
	 */
	public String loadEtlLibToolbar() {
		return "etltoolbar";
	}

	/**
	 * Loads PV Cat type grid
	 *
	 * @return typegrid
	 */
	public String loadCatTypeGrid() {
		String catId = request.getParameter("catId");
		CatFormLoader catFormLoader = new CatFormLoader();
		List catTypeList = CatFormLoader.getCatTypes(catId);
		request.setAttribute("catTypeList", catTypeList);
		return "typegrid";
	}

	/**
	 * Loads Template options form
	 *
	 * @return templatetype
	 */
	public String loadTemplateTypeForm() {
		String catTypeId = request.getParameter("catTypeId");
		CATOption catOptionVo = new CATOption();
		CatFormLoader catFormLoader = new CatFormLoader();
		// An empty or missing id leaves a blank CATOption for a new type form.
		if (catTypeId != null && catTypeId.length() > 0) {
			catOptionVo = CatFormLoader.getCatOption(catTypeId);
		}
		request.setAttribute("catOptionVo", catOptionVo);
		return "templatetype";
	}

	/**
	 * Save Template Options
	 *
	 * @return response text
	 */
	public String saveTemplateType() {
		String catId = request.getParameter("catId");
		String responseText = null;
		CatFormLoader catFormLoader = new CatFormLoader();
		// catOptions is passed through raw; catId must be numeric.
		boolean flag = CatFormLoader.saveTemplateOptions(request.getParameter("catOptions"), Integer.parseInt(catId));
		if (flag) {
			responseText = "Template Options are saved successfully";
		} else {
			responseText = "Failed to save Template Options";
		}
		request.setAttribute("responseText", responseText);
		return "response";
	}

	/**
	 * Deletes Cat Type
	 *
	 * @return null
	 */
	@SneakyThrows
	public String deleteCatType() {
		String catTypeId = request.getParameter("catTypeId");
		PrintWriter pw = null;
		pw = response.getWriter();
		CatFormLoader catFormLoader = new CatFormLoader();
		// Writes plain text to the response instead of using the response view.
		boolean flag = CatFormLoader.deleteCatType(catTypeId);
		if (flag) {
			pw.write("Successfully deleted");
		} else {
			pw.write("Failed to delete");
		}
		return null;
	}

	/**
	 * Loads the CAT options configuration page
	 *
	 * @return catoptions
	 */
	public String configureCatOptions() {
		return "catoptions";
	}

	/**
	 * Gets XML Data
	 *
	 * @return null
	 */
	@SneakyThrows
	public String loadXML() {
		String mapId = request.getParameter("mapId");
		// Nothing is written when mapId is absent; the XML is converted to text using the platform
		// default charset.
		if (mapId != null && mapId.length() > 0) {
			MappingDocument.Mapping mapping = DatabaseUtil.loadMapping(Integer.parseInt(mapId));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			MappingXmlReader.writeMapping(mapping, out);
			String mappingxml = out.toString();
			PrintWriter pw = null;
			pw = response.getWriter();
			pw.write(mappingxml);
		}
		return null;
	}

	/**
	 * Configure Template Options. Loads the dialogs of the template (or of the given dialog and profile) and runs the option scripts for the
	 * first dialog.
	 *
	 * @return templateoptions
	 */
	public String configureTemplateOptions() {
		String catId = request.getParameter("catId");
		String profileId = request.getParameter("profileId");
		String dialogId = request.getParameter("dialogId");
		CatFormLoader catFormLoader = new CatFormLoader();
		CatOptionDao catOptionDao = new CatOptionDao();
		List catDialogList;
		CATForm catForm = CatFormLoader.getTemplate(catId);
		String scriptContent = request.getParameter("scriptContent");
		if (scriptContent != null) {
			scriptContent = ApplicationUtil.replaceHTMLEscapeCharacters(ContentDecipher.decode(scriptContent));
		} else {
			scriptContent = CatExecutor.buildScript(catForm);
		}
		catForm.setCatScript(scriptContent);
		// Both ids empty or both null loads every dialog of the template; any other combination
		// reaches the profile lookup, which needs both to be numeric.
		if (("".equalsIgnoreCase(dialogId) && "".equalsIgnoreCase(profileId)) || ((dialogId == null) && (profileId == null))) {
			catDialogList = catOptionDao.getDialogs(Integer.parseInt(catId.trim()));
		} else {
			catDialogList = catOptionDao.getDialogsForProfile(Integer.parseInt(dialogId.trim()), Integer.parseInt(profileId.trim()));
		}
		List optionList = null;
		// Only the first dialog's options go through the option scripts; the page receives the
		// whole dialog list.
		if (catDialogList.size() > 0) {
			optionList = ((CFXDialog) catDialogList.get(0)).getCatOptionsList();
		} else {
			optionList = new ArrayList();
		}
		CatExecutor.runOptionScripts(catForm, optionList, request.getSession(false), null);

		request.setAttribute("catDialog", catDialogList);
		return "templateoptions";
	}

	/**
	 * Same flow as configureTemplateOptions, except the dialogs come from template, profile and
	 * dialogIdTabId together, all three required and numeric.
	 */
	public String configureTemplateOptionsForTab() {
		String catId = request.getParameter("catId");
		String profileId = request.getParameter("profileId");
		String dialogIdTabId = request.getParameter("dialogIdTabId");
		CatFormLoader catFormLoader = new CatFormLoader();
		CatOptionDao catOptionDao = new CatOptionDao();
		List catDialogList;
		CATForm catForm = CatFormLoader.getTemplate(catId);
		String scriptContent = request.getParameter("scriptContent");
		if (scriptContent != null) {
			scriptContent = ApplicationUtil.replaceHTMLEscapeCharacters(ContentDecipher.decode(scriptContent));
		} else {
			scriptContent = CatExecutor.buildScript(catForm);
		}
		catForm.setCatScript(scriptContent);

		catDialogList = catOptionDao.getDialogsForTab(Integer.parseInt(catId.trim()), Integer.parseInt(profileId.trim()), Integer.parseInt(dialogIdTabId.trim()));

		List optionList = null;
		if (catDialogList.size() > 0) {
			optionList = ((CFXDialog) catDialogList.get(0)).getCatOptionsList();
		} else {
			optionList = new ArrayList();
		}
		CatExecutor.runOptionScripts(catForm, optionList, request.getSession(false), null);

		request.setAttribute("catDialog", catDialogList);
		return "templateoptions";
	}

	/**
	 * Writes script into temp/<name>/<name>, where name is catName + "_" + millis + fileExt; e.g.
	 * "Orders", 12345 and "Sales_Map_2_.sql" give "Orders_12345Sales_Map_2_.sql". The whole
	 * folderPath is zipped, so anything else left in it, such as Summary.log, is included.
	 */
	private static void exportTemplateArchive(String folderPath, String script, String fileExt, String catName, OutputStream os, String runTemplate) {
		String fileName = "";
		ZipOutputStream zipOutputStream = null;
		String destFileName = null;
		Date date = new Date();
		fileName = ApplicationUtil.AMM_FILE_SEPERATOR + catName + "_" + date.getTime() + fileExt;
		FolderZipper folderZipper = new FolderZipper();
		try {
			String tmpPath = folderPath + ApplicationUtil.AMM_FILE_SEPERATOR + ApplicationUtil.AMM_FILE_SEPERATOR;
			String tempDataPath = tmpPath + fileName;
			File outputFolder = new File(tmpPath);
			if (!outputFolder.exists()) {
				outputFolder.mkdir();
			}
			File pathToFile1 = new SaferFile(tempDataPath);
			if (!pathToFile1.exists()) {
				pathToFile1.mkdir();
			}
			byte[] stringBytes = null;
			if (script != null) {
				stringBytes = script.getBytes();
				FileOutputStream fos = new FileOutputStream(new SaferFile(tempDataPath + ApplicationUtil.AMM_FILE_SEPERATOR + fileName));
				fos.write(stringBytes, 0, stringBytes.length);
				fos.flush();
				fos.close();
			}

			// "NO" streams the zip straight to the caller's output and then removes the data
			// folder.
			if (runTemplate != null && runTemplate.equalsIgnoreCase("NO")) {
				zipOutputStream = new ZipOutputStream(os);
				folderZipper.addFolderToZip(folderPath, zipOutputStream);
				pathToFile1.deleteOnExit();
				zipOutputStream.flush();
				folderZipper.removeFolder(pathToFile1.getAbsolutePath());
			} else {
				// Any other runTemplate value zips to "<name>.zip" on disk and writes its relative
				// path "temp//<name>.zip" to the output for a later download; the data folder is
				// removed but the zip is kept.
				destFileName = tempDataPath + ".zip";
				zipOutputStream = new ZipOutputStream(new FileOutputStream(new SaferFile(destFileName)));
				folderZipper.addFolderToZip(folderPath, zipOutputStream);
				destFileName = "temp" + "//" + catName + "_" + date.getTime() + fileExt + ".zip";
				os.write(destFileName.getBytes());
				pathToFile1.deleteOnExit();
				zipOutputStream.flush();
				File tobedeletedFolder = new SaferFile(tempDataPath);
				if (tobedeletedFolder.exists()) {
					folderZipper.removeFolder(tempDataPath);
				}
			}

		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception Occured in exportTemplate Method", e);
		} finally {
			// The zip stream is closed here even after a failure; errors are only logged, so the
			// caller gets no signal.
			if (zipOutputStream != null) {
				try {
					zipOutputStream.close();
				} catch (IOException e) {
					logger.log(Priority.ERROR, "IOException in ExportAll Method", e);
				}
			}
		}
	}

	/**
	 * Runs the option scripts of the template and writes the resulting options as a query string.
	 *
	 * @return null
	 */
	@SneakyThrows
	public String loadCATTypeOptions() {
		String catId = request.getParameter("catId");
		CatFormLoader catFormLoader = new CatFormLoader();
		CatOptionDao catOptionDao = new CatOptionDao();
		// Loads the dialogs and builds the stored script so option scripts can compute default
		// values.
		List catDialogList = catOptionDao.getDialogs(Integer.parseInt(catId));

		CATForm catForm = CatFormLoader.getTemplate(catId);
		String actualJavaScript = CatExecutor.buildScript(catForm);
		catForm.setCatScript(actualJavaScript);

		StringBuilder optionListAsString = new StringBuilder();
		HttpSession session = request.getSession(false);
		CATOption catOption = null;
		List scriptGeneratedOptions = new ArrayList();
		if (catDialogList.size() > 0) {

			scriptGeneratedOptions = CatExecutor.runOptionScripts(catForm, ((CFXDialog) catDialogList.get(0)).getCatOptionsList(), session, null);

			for (Iterator it = scriptGeneratedOptions.iterator(); it.hasNext();) {
				catOption = (CATOption) it.next();

				// Each option adds "&name=value", e.g. "&delimiter=,&header=true"; values are not
				// URL-encoded, only JavaScript-encoded as a whole when written.
				optionListAsString.append("&").append(catOption.getCatOptionName()).append("=").append(catOption.getCatOptionDefaultValue());
			}
		} else {
			// With no dialogs the option scripts still run with an empty list, and an empty string
			// is written.
			scriptGeneratedOptions = CatExecutor.runOptionScripts(catForm, new ArrayList(), session, null);
		}

		PrintWriter pw = response.getWriter();
		pw.print(ESAPI.encoder().encodeForJavaScript(optionListAsString.toString()));

		return null;
	}

	/**
	 * Appends the columns of each table named in dbTableArray to columnArray. Entries look like
	 * "S:x:E:T", with parts 0, 2 and 3 used as system, environment and table and part 1 ignored;
	 * fewer than four parts throws. With columnArray "" and "S1:x:E1:T1" having columns C1 and C2,
	 * the result is "S1:x:E1:T1:C1,S1:x:E1:T1:C2".
	 */
	public String unLoadedColumnsFromDB(String dbTableArray, String columnArray) {
		String defaultColumns = columnArray;
		StringBuilder columnBuilder = new StringBuilder(defaultColumns);
		ColumnIndexResolver columnIndexResolver = new ColumnIndexResolver();
		String[] DBTableSplit = dbTableArray.split(",");
		for (String SystemNameEnvNameTableName : DBTableSplit) {
			String[] deatils = SystemNameEnvNameTableName.split(":");
			String sysName = deatils[0];
			String envName = deatils[2];
			String tableName = deatils[3];
			// Table and environment names are wrapped in single quotes before the lookup; the
			// system name is passed as is.
			List<TableAttributesVo> getTableAttrubites = ColumnIndexResolver.getTableAttributes("'" + tableName + "'", "'" + envName + "'", sysName);
			for (TableAttributesVo GetDBAttributes : getTableAttrubites) {
				// The comma is skipped only while the running result is empty, so the first
				// appended column has no leading separator. A table with no attributes returns the
				// input unchanged.
				if (defaultColumns.equals("")) {
					defaultColumns = columnBuilder.append(SystemNameEnvNameTableName).append(":").append(GetDBAttributes.getColumnName()).toString();
				} else {
					defaultColumns = columnBuilder.append(",").append(SystemNameEnvNameTableName).append(":").append(GetDBAttributes.getColumnName()).toString();
				}
			}
		}
		return defaultColumns;
	}

	/**
	 * Save Script changes in specific folder location
	 *
	 * @return response text
	 */
	public String autoSave() {
		HttpSession session = request.getSession(false);
		String catId = request.getParameter("catId");
		String scriptContent = request.getParameter("scriptContent");
		String isVersionTemplate = request.getParameter("isVersionTemplate");
		String catVersionDescription = request.getParameter("catVersionDescription");
		String actualJavaScript = (scriptContent != null) ? ApplicationUtil.replaceHTMLEscapeCharacters(ContentDecipher.decode(scriptContent)) : "";
		// Versions of a template live in CAT_<id>_Versions under the versions base path; the same
		// folder is listed by loadCatVersions and read by getVersionScriptContent.
		String dir = CatFileLocator.getVersionsBasePath() + "CAT_" + catId + "_Versions" + ApplicationUtil.AMM_FILE_SEPERATOR;
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");

		boolean isCatEncrypted = ApplicationUtil.parseBoolean(request.getParameter("isCatEncrypted"));
		String responseText = null;

		try {
			// Encryption follows the client's flag, as in saveAndContinue, so stored versions
			// match the form getVersionScriptContent expects.
			if (isCatEncrypted) {
				actualJavaScript = ContentCipher.encrypt(ContentDecipher.encode(actualJavaScript == null ? "" : actualJavaScript));
			}
			ApplicationUtil.writeContentToBackupFile(dir, actualJavaScript, userDetails.getUserId(), isVersionTemplate, catVersionDescription, catId);
			responseText = LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.sucesssave");
		} catch (IOException e) {
			responseText = "Failed To Save ";
			logger.log(Priority.ERROR, "Exception Occured in exportCodeAutomationTemplate Action", e);
		}
		request.setAttribute("responseText", responseText);
		return "response";
	}

	/**
	 * Loads CAT versions
	 *
	 * @return loadCatNames
	 */
	public String loadCatVersions() {
		HttpSession session = request.getSession(false);
		String catId = request.getParameter("catId");
		String dir = CatFileLocator.getVersionsBasePath() + "CAT_" + catId + "_Versions" + ApplicationUtil.AMM_FILE_SEPERATOR;
		// The names found in the versions folder become the history grid rows.
		ArrayList catfileNames = ApplicationUtil.getCatVersionNames(dir);
		request.setAttribute("historyGrid", catfileNames);
		return "loadCatNames";
	}

	/**
	 * Gets CAT version script content
	 *
	 * @return null
	 */
	public String getVersionScriptContent() {
		String catName = request.getParameter("catName");
		String catId = request.getParameter("catId");
		String catVersionsDir = CatFileLocator.getVersionsBasePath() + "CAT_" + catId + "_Versions";
		String dir = catVersionsDir + ApplicationUtil.AMM_FILE_SEPERATOR + catName + ApplicationUtil.AMM_FILE_SEPERATOR;
		boolean isCatEncrypted = ApplicationUtil.parseBoolean(request.getParameter("isCatEncrypted"));
		String responseText = null;
		try {
			PrintWriter printWriter = response.getWriter();
			// Two checks: the template's versions folder must lie inside the versions base, and
			// the requested file inside that folder, so a catName or catId such as "../other" is
			// refused.
			if (!isInsideFolder(CatFileLocator.getVersionsBasePath(), catVersionsDir) || !isInsideFolder(catVersionsDir, dir)) {
				throw new IOException("Version file is outside the versions folder");
			}
			String content = ApplicationUtil.readFileContent(dir);

			if (isCatEncrypted) {
				content = ContentDecipher.decode(ContentCipher.decrypt(content == null ? "" : content));
			}

			responseText = content;
			printWriter.write(responseText);
		} catch (IOException e) {
			responseText = "Failed To Get Script Content ";
			request.setAttribute("responseText", responseText);
			logger.log(Priority.ERROR, "Exception Occured in getScriptContent Action", e);
		}
		return null;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. Path.startsWith matches
	 * whole name elements, so "/a/bc" is not inside "/a/b", while a path equal to the base counts
	 * as inside.
	 */
	private static boolean isInsideFolder(String basePath, String path) throws IOException {
		Path base = new File(basePath).getCanonicalFile().toPath();
		Path target = new File(path).getCanonicalFile().toPath();
		return target.startsWith(base);
	}

	/**
	 * Delete selecte CAT versions
	 *
	 * @return response text
	 */
	public String deleteSelectedCatVersions() {
		HttpSession session = request.getSession(false);
		String catId = request.getParameter("catId");
		String deleteNames = request.getParameter("deleteNamesArray");
		String dir = CatFileLocator.getVersionsBasePath() + "CAT_" + catId + "_Versions" + ApplicationUtil.AMM_FILE_SEPERATOR;
		// The names array is passed through unchanged; the helper decides how it is split and
		// matched.
		ApplicationUtil.deleteSelectedCatVersions(deleteNames, dir);
		return "response";
	}

	/**
	 * To update CaTab
	 * 
	 * @return cattabform
	 */
	public String catTabFormEdit() {
		CatFormLoader catFormLoader = new CatFormLoader();
		String catTabName = request.getParameter("catTabName");
		request.setAttribute("formType", "edit");
		// The tab form is filled from the tab looked up by name and marked "edit" so the page
		// posts to updateCatTabDetails.
		request.setAttribute("catTabObj", CatFormLoader.getCatTab(catTabName));
		return "cattabform";
	}

	/**
	 * To update CaTab details
	 * 
	 * @return response text
	 */
	public String updateCatTabDetails() {
		CatFormLoader catFormLoader = new CatFormLoader();
		// The tab fields come from the bound model; the loader's text is returned unchanged.
		String responseText = catFormLoader.updateCatTab(model);
		request.setAttribute("responseText", responseText);
		return "response";
	}

	/**
	 * To delete CaTab
	 * 
	 * @return response text
	 */
	public String deleteCatTabAndCatTemplates() {

		HttpSession session = request.getSession(false);
		String catTabId = request.getParameter("catTabId");
		CatFormLoader catFormLoader = new CatFormLoader();
		RequestStatus requestStatus = catFormLoader.deleteCatTabAndTemplates(catTabId, session);
		// Response is "<true|false>`<message>" from the status.
		String responseText = requestStatus.isRequestSuccess() + "`" + requestStatus.getStatusMessage();
		request.setAttribute("responseText", responseText);
		return "response";
	}

	/**
	 * To Update CaTab Visibility
	 * 
	 * @return response text
	 */
	public String updateCatTabVisibility() {

		String catTabId = request.getParameter("catTabId");
		String catTabVisibility = request.getParameter("catTabVisibility");
		CatFormLoader catFormLoader = new CatFormLoader();
		// Visibility is passed through as the raw parameter.
		boolean status = CatFormLoader.updateCatTabVisibility(catTabId, catTabVisibility);
		String responseText = "";
		if (status) {
			responseText = " Successfully updated";
		} else {
			responseText = " Failed to Update";
		}

		request.setAttribute("responseText", responseText);
		return "response";
	}

	/**
	 * To Create a new CaTab
	 * 
	 * @return cattabform
	 */
	public String newCatTabForm() {
		request.setAttribute("formType", "new");
		return "cattabform";
	}

	/**
	 * To Insert new CaTab
	 * 
	 * @return response text
	 */
	public String insertNewCatTab() {
		CatFormLoader catFormLoader = new CatFormLoader();
		// Tab fields come from the bound model, as in updateCatTabDetails.
		String responseText = catFormLoader.insertCatTab(model);

		request.setAttribute("responseText", responseText);
		return "response";
	}

	/**
	 * To move CaTab to Tab Order Change
	 * 
	 * @return response text
	 */
	public String catTabToTabOrderChange() {
		CatFormLoader catFormLoader = new CatFormLoader();
		String sourceId = request.getParameter("sourceId");
		String targetId = request.getParameter("targetId");
		// Moves the source tab relative to the target tab; the loader produces the response text.
		String responseText = catFormLoader.reorderCatTabs(sourceId, targetId);

		request.setAttribute("responseText", responseText);
		return "response";
	}

	/**
	 * To check whether tab name need valid condition.
	 * 
	 * @return response text
	 */
	public String isTabNameValid() {

		CatFormLoader catFormLoader = new CatFormLoader();
		String tabName = request.getParameter("tabName").trim();
		String formType = request.getParameter("formType").trim();
		Map tabDisplayMap = CatFormLoader.getTabDisplayItems();
		// For "new", TRUE means the display name is already used, compared trimmed and
		// case-insensitively; when unused, no responseText is set.
		if (formType.equalsIgnoreCase("new")) {
			for (Iterator iterator = tabDisplayMap.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry mapElement = (Map.Entry) iterator.next();
				String key = ((String) mapElement.getKey()).trim();
				String value = ((String) mapElement.getValue()).trim();
				if (value.equalsIgnoreCase(tabName)) {
					request.setAttribute("responseText", Boolean.TRUE);
					break;
				}
			}
		}

		if ("edit".equalsIgnoreCase(formType)) {
			String tabOldName = request.getParameter("tabKey").trim();
			boolean oldName = false;
			// Drops the 15-character "com.ads.mm.stb." prefix built in
			// saveAndUpdateCodeAutomationTemplate, e.g. "com.ads.mm.stb.my_tab" becomes "my_tab",
			// so it can be compared with the map keys.
			tabOldName = tabOldName.substring(15).trim();
			for (Iterator iterator = tabDisplayMap.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry mapElement = (Map.Entry) iterator.next();
				String key = ((String) mapElement.getKey()).trim();
				String value = ((String) mapElement.getValue()).trim();
				// For "edit", the meaning is reversed: TRUE when the name belongs to the tab being
				// edited or to no tab, FALSE when another tab already uses it. The first matching
				// name decides.
				if (value.equalsIgnoreCase(tabName)) {
					oldName = true;
					if (key.equalsIgnoreCase(tabOldName)) {
						request.setAttribute("responseText", Boolean.TRUE);
						break;
					}

					else {
						if (!key.equalsIgnoreCase(tabOldName)) {
							request.setAttribute("responseText", Boolean.FALSE);
							break;
						}
					}
				}
			}
			if ("edit".equalsIgnoreCase(formType)) {
				if (!oldName) {
					request.setAttribute("responseText", Boolean.TRUE);
				}
			}
		} else {

			return "response";
		}

		return "response";
	}

	/**
	 * To Delete CAT History
	 * 
	 * @return response text
	 */
	public String deleteCatHistory() {
		String catId = request.getParameter("catId");
		// Removes the saved history of the template; no response text is set.
		ApplicationUtil.deleteCatHistory(catId);
		return "response";
	}

	/**
	 * To get Tab Name
	 **/
	public String getTabName() {
		String TabId = request.getParameter("TabId");
		CatFormLoader catFormLoader = new CatFormLoader();
		// Looks up the display name for the given tab id.
		String TabName = CatFormLoader.getCatTabName(TabId);
		request.setAttribute("responseText", TabName);
		return "response";
	}

	/**
	 * Gets the history auto save preference
	 * 
	 * @return response text
	 */
	public String getHistoryAutoSave() {
		checkSessionAndUser();
		DatabaseUtilDAO dao = new DatabaseUtilDAO();
		UserDetails userDetails;
		HttpSession session;
		session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		String key = "CAT_HIS_AUTO_SAVE_" + userId;
		// Reads the same per-user key written by setHistoryAutoSave and the history config save;
		// null when never set.
		String responseText = dao.getAppPreferences(key);
		request.setAttribute("responseText", responseText);
		return "response";
	}

	/**
	 * Save Auto save configuration
	 *
	 * @return null
	 */
	public String setHistoryAutoSave() {
		checkSessionAndUser();
		DatabaseUtilDAO dao = new DatabaseUtilDAO();
		UserDetails userDetails;
		HttpSession session;
		session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		String key = "CAT_HIS_AUTO_SAVE_" + userId;
		String autoSave = request.getParameter("AutoSave");
		// Anything other than "true", in any case, stores "false"; a missing parameter throws.
		if (autoSave.equalsIgnoreCase("true")) {
			dao.setAppPreferences(key, "true");
		} else {
			dao.setAppPreferences(key, "false");
		}
		return null;
	}

	/**
	 * Save Resize Option for CAT window
	 *
	 * @return response text
	 */
	public String setCatWindowSize() {
		checkSessionAndUser();
		DatabaseUtilDAO dao = new DatabaseUtilDAO();
		UserDetails userDetails;
		HttpSession session;
		session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		String key = "CAT_OPTIONWIN_RESIZE_" + userId;
		String reSizeValue = request.getParameter("resizeValue");
		// The size value is stored as sent and returned unchanged by getCatWindowSize.
		dao.setAppPreferences(key, reSizeValue);
		return "response";
	}

	/**
	 * Gets Resize Option for CAT window
	 *
	 * @return response text
	 */
	public String getCatWindowSize() {
		checkSessionAndUser();
		DatabaseUtilDAO dao = new DatabaseUtilDAO();
		UserDetails userDetails;
		HttpSession session;
		session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		String key = "CAT_OPTIONWIN_RESIZE_" + userId;
		String responseText = dao.getAppPreferences(key);
		request.setAttribute("responseText", responseText);
		return "response";
	}

	/**
	 * Save CAT default template changes
	 *
	 * @return response text
	 */
	public String saveCatDefaultTemplate() {
		checkSessionAndUser();
		DatabaseUtilDAO dao = new DatabaseUtilDAO();
		String scriptLang = request.getParameter("comboValue");
		// Keys are per script language, e.g. comboValue "python" writes CAT_TEMPLATE_PYTHON_PREFIX
		// and CAT_TEMPLATE_PYTHON_SUFFIX.
		String scriptLangUpper = scriptLang.toUpperCase();
		String prefix = request.getParameter("prefix");
		String suffix = request.getParameter("suffix");
		dao.setAppPreferences("CAT_TEMPLATE_" + scriptLangUpper + "_PREFIX", prefix);
		dao.setAppPreferences("CAT_TEMPLATE_" + scriptLangUpper + "_SUFFIX", suffix);
		request.setAttribute("responseText", "Template preference saved successfully");
		return "response";
	}

	/**
	 * Save CAT default template changes
	 *
	 * @return response text
	 */
	public String setCatTemplateContentForScriptLang() {
		checkSessionAndUser();
		DatabaseUtilDAO dao = new DatabaseUtilDAO();
		String tname = request.getParameter("tname");
		String value = request.getParameter("value");
		// Any preference name sent as tname is written with the given value.
		dao.setAppPreferences(tname, value);

		return "response";
	}

	/**
	 * Gets CAT default template
	 *
	 * @return response text
	 */
	public String getCatTemplateContentForScriptLang() {

		checkSessionAndUser();
		DatabaseUtilDAO dao = new DatabaseUtilDAO();
		String scriptLang = request.getParameter("name");
		String scriptLangUpper = scriptLang.toUpperCase();
		String key1 = "CAT_TEMPLATE_" + scriptLangUpper + "_PREFIX";
		String key2 = "CAT_TEMPLATE_" + scriptLangUpper + "_SUFFIX";
		String prefix = dao.getAppPreferences(key1);
		String suffix = dao.getAppPreferences(key2);
		// Response is "prefix,suffix"; an unset preference appears as the text "null".
		String responseText = prefix + "," + suffix;
		request.setAttribute("responseText", responseText);
		return "response";
	}

	/**
	 * Handles Session
	 */
	@Override
	public String checkSessionAndUser() {
		// Returns the "login" view name when there is no session or no user, and null when both
		// exist; in the first case the language lookup receives a null session.
		HttpSession session = request.getSession(false);
		UserDetails userDetails;
		if (session == null) {
			request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.plsloginagin"));
			return "login";
		}
		userDetails = (UserDetails) session.getAttribute("userDetails");
		if (userDetails == null) {
			request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.plsloginagin"));
			return "login";
		}
		return null;
	}

	/**
	 * Set Tabs Resuming
	 *
	 * @return response text
	 */
	public String setTabsResuming() {
		checkSessionAndUser();
		DatabaseUtilDAO dao = new DatabaseUtilDAO();
		UserDetails userDetails;
		HttpSession session;
		session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		String key = "CAT_OPTIONWIN_RESUMING_";
		String catId = request.getParameter("catId");
		String tabName = request.getParameter("tabs");
		// Stored as a user preference keyed by template, e.g. "CAT_OPTIONWIN_RESUMING_42", not as
		// an app preference.
		dao.insertORUpdateUserPreference(userId, key + catId, tabName);
		return "response";
	}

	/**
	 * Get Tabs Resuming
	 *
	 * @return response text
	 */
	public String getTabsResuming() {
		checkSessionAndUser();
		DatabaseUtilDAO dao = new DatabaseUtilDAO();
		UserDetails userDetails;
		HttpSession session;
		session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		String key = "CAT_OPTIONWIN_RESUMING_";
		String catId = request.getParameter("catId");
		String responseText = dao.getUserPreference(userId, key + catId);
		request.setAttribute("responseText", responseText);
		return "response";
	}

	/**
	 * View which workflow refering to script
	 * 
	 * @return null
	 */
	@SneakyThrows
	public String getComponentExistenceInfo() {
		checkSessionAndUser();
		CatFormLoader catFormLoader = new CatFormLoader();
		JSONObject infoObject = null;
		String componentId = request.getParameter("componentId");
		String type = request.getParameter("type");
		// componentId must be numeric; the JSON is encoded for JavaScript before writing.
		infoObject = CatFormLoader.getExistenceInfo(Integer.parseInt(componentId), type);

		PrintWriter pw = response.getWriter();
		pw.print(ESAPI.encoder().encodeForJavaScript(infoObject.toString()));
		return null;
	}

	/**
	 * Download Code Automation Template Output
	 * @return null
	 */
	@SneakyThrows
	public String downloadCodeAutomationTemplateOutPut() {
		String filePath = request.getParameter("path");
		String documentsPath = ApplicationUtil.getDocumentsBasePath();
		// The path is taken relative to the CatFxWorkFlowTemp folder under the documents base
		// path; nothing is written when it does not exist.
		File pathToFile1 = new SaferFile(documentsPath + ApplicationUtil.AMM_FILE_SEPERATOR + "CatFxWorkFlowTemp" + ApplicationUtil.AMM_FILE_SEPERATOR + filePath);
		FolderZipper folderZipper = new FolderZipper();
		ZipOutputStream zipOutputStream;
		String folderName = pathToFile1.getName();
		if (pathToFile1.exists()) {
			response.setContentType("application/zip");
			// The zip is named after the last path element, with whitespace runs as underscores.
			response.setHeader("Content-disposition", "attachment;filename=" + ESAPI.encoder().encodeForHTML(folderName.replaceAll("\\s+", "_")) + ".zip");
			zipOutputStream = new ZipOutputStream(response.getOutputStream());
			folderZipper.zipFolder(documentsPath + ApplicationUtil.AMM_FILE_SEPERATOR + "CatFxWorkFlowTemp" + ApplicationUtil.AMM_FILE_SEPERATOR + filePath, zipOutputStream);
			zipOutputStream.flush();
			zipOutputStream.close();
		}
		return null;

	}

	/**
	 * To Delete Code Automation Template Output
	 * @return null
	 */
	public String deleteCodeAutomationTemplateOutPut() {
		String filePath = request.getParameter("path");
		String documentsPath = ApplicationUtil.getDocumentsBasePath();
		SaferFile pathToFile1 = new SaferFile(documentsPath + ApplicationUtil.AMM_FILE_SEPERATOR + "CatFxWorkFlowTemp" + ApplicationUtil.AMM_FILE_SEPERATOR + filePath);
		// Deletes the named folder under CatFxWorkFlowTemp only when it exists.
		if (pathToFile1.exists()) {
			ApplicationUtil.deleteFolder(documentsPath + ApplicationUtil.AMM_FILE_SEPERATOR + "CatFxWorkFlowTemp" + ApplicationUtil.AMM_FILE_SEPERATOR + filePath);
		}
		return null;

	}

	/**
	 * Exports the selected CATs as an ACP archive
	 * @return null
	 */
	public String exportCFXV3_CodeAutomationTemplate() {
		String catIds = request.getParameter("catIds");
		String isCatTab = request.getParameter("isCatTab");
		String catName = "";
		CatTemplateLoader catTemplateLoader = new CatTemplateLoader();
		List templateLoaderList = new ArrayList();
		List catList = ApplicationUtil.convertStringToArray(catIds);
		Timestamp tms = new Timestamp((new Date()).getTime());
		String exportRoot = ApplicationUtil.getDocumentsBasePath() + ApplicationUtil.AMM_FILE_SEPERATOR + "exportTemp" + ApplicationUtil.AMM_FILE_SEPERATOR + UUID.randomUUID();
		for (Iterator iterator = catList.iterator(); iterator.hasNext();) {
			String currentCatId = (String) iterator.next();
			if (currentCatId != null) {
				// Each non-null id is loaded; for a tab export the archive takes the parent tab's
				// name, otherwise the template's name, and the last id processed decides it.
				CatFileLocator catFileLocator = catTemplateLoader.loadTemplate(Integer.parseInt(currentCatId));
				if (isCatTab.equalsIgnoreCase("YES")) // catTab export
				{
					catName = catFileLocator.getParentTab().getName();
				} else // single component export
				{
					catName = catFileLocator.getName();
				}
				templateLoaderList.add(catFileLocator);
				// A timestamp folder is created under the export root; the template files
				// themselves go to CATFX/CATS/<id>.
				String exportXmlPath = exportRoot + ApplicationUtil.AMM_FILE_SEPERATOR + tms.getTime();
				File itemExportLogPath = new File(exportXmlPath);
				if (!itemExportLogPath.exists()) {
					itemExportLogPath.mkdirs();
				}
				String sourcePath = CatFileLocator.getBasePath() + ApplicationUtil.AMM_FILE_SEPERATOR + currentCatId;
				String DestPath = exportRoot + ApplicationUtil.AMM_FILE_SEPERATOR + "CATFX"
						+ ApplicationUtil.AMM_FILE_SEPERATOR + "CATS" + ApplicationUtil.AMM_FILE_SEPERATOR + currentCatId;

				ApplicationUtil.createFolderHierarchy(sourcePath, DestPath);

			}
		}
		String getCatXmlPath = exportRoot + ApplicationUtil.AMM_FILE_SEPERATOR
				+ catName.replaceAll("\\s+", "_") + ".xml";
		// One XML describing all loaded templates is written at the export root, named like the
		// archive.
		CatXmlUtil.writeCatXml(templateLoaderList, getCatXmlPath);
		FolderZipper folderZipper = new FolderZipper();
		try {

			response.setContentType("application/zip");

			response.setHeader("Content-disposition", "attachment;filename=" + ESAPI.encoder().encodeForHTML(catName.replaceAll("\\s+", "_")) + ".acp");
			ZipOutputStream zipOutputStream = new ZipOutputStream(response.getOutputStream());

			// The whole export root is zipped into the response and then deleted.
			folderZipper.zipFolder(exportRoot + ApplicationUtil.AMM_FILE_SEPERATOR, zipOutputStream);

			zipOutputStream.flush();
			zipOutputStream.close();
			ApplicationUtil.deleteFolder(exportRoot + ApplicationUtil.AMM_FILE_SEPERATOR);
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception Occured in exportCFXV3_CodeAutomationTemplate Action", e);
		}

		return null;

	}

	/**
	 * Imports CATs from an uploaded ACP or ZIP archive
	 * @return success page
	 */
	@SneakyThrows
	public String importCFXV3_CodeAutomationTemplate() {

		HttpSession session;
		UserDetails userDetails;
		session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		String createdBy = userDetails.getUserId();
		String uploadFlag = model.getUploadFlag();
		CatFormLoader catFormLoader = new CatFormLoader();
		String rootPath = ApplicationUtil.APP_PATH;
		rootPath = rootPath + ApplicationUtil.AMM_FILE_SEPERATOR + "CODE_GEN_XML" + ApplicationUtil.AMM_FILE_SEPERATOR + UUID.randomUUID() + ApplicationUtil.AMM_FILE_SEPERATOR;
		File dir = new File(rootPath);
		if (dir.exists()) {
			ApplicationUtil.deleteFolder(rootPath);
		}

		if (!dir.exists()) {
			dir.mkdirs();
		}
		String filePath = rootPath + fileName;
		FileOutputStream fos = new FileOutputStream(new SaferFile(filePath));
		byte[] filebytes = Files.readAllBytes(file.toPath());
		fos.write(filebytes);
		fos.flush();
		fos.close();
		String fileExt = ApplicationUtil.getFileExtension(filePath);
		// Only zip or acp uploads are imported; any other extension reports "Failed To Import".
		if ("zip".equalsIgnoreCase(fileExt) || "acp".equalsIgnoreCase(fileExt)) {
			String tempExtractPath = rootPath + "Temp";
			File tempPath = new File(tempExtractPath);
			ApplicationUtil.unzip(new SaferFile(filePath), tempPath);
			File[] filesList = tempPath.listFiles();
			for (int i = 0; i < filesList.length; i++) {
				File getfile = filesList[i];
				String getFileName = getfile.getName();
				String getfileExt = getFileName.substring(getFileName.lastIndexOf(".") + 1, getFileName.length());
				String getXmlFilePath = getfile.getAbsolutePath();
				int prefLength = (getFileName.lastIndexOf(".") == -1) ? 0 : getFileName.lastIndexOf(".");
				String getXmlFileName = getFileName.substring(0, prefLength);
				if (!getfile.isDirectory()) {
					if (getfileExt.equalsIgnoreCase("xml") || getfileExt.equalsIgnoreCase("cat")) {

						CatXmlImporter catXmlImporter = new CatXmlImporter();
						Collection xmlImportPack = null;
						// Each top-level xml or cat file is first read as a CAT package; a null
						// result means it is not one and it is imported as a single template XML
						// instead.
						xmlImportPack = CatXmlUtil.readCatXml(getXmlFilePath);
						RequestStatus status;
						if (xmlImportPack == null) {
							String xmlData = ApplicationUtil.readInputStream(new FileInputStream(getfile));
							int catId = catFormLoader.importXml(xmlData, createdBy, uploadFlag);
							// On a positive id the folder named like the XML is copied into the
							// template's folder and only that template's profile is cloned.
							if (catId > 0) {
								// copy same files and folders to templates path
								String importTemplateFilePath = tempPath.getAbsolutePath() + ApplicationUtil.AMM_FILE_SEPERATOR + getXmlFileName;
								String exportFilePath = CatFileLocator.getBasePath() + ApplicationUtil.AMM_FILE_SEPERATOR + catId + ApplicationUtil.AMM_FILE_SEPERATOR;
								ApplicationUtil.createFolderHierarchy(importTemplateFilePath, exportFilePath);
								CatProfileCloner catProfilecloner = new CatProfileCloner();
								catProfilecloner.cloneProfile(catId);
								request.setAttribute("message", "Successfully Imported");
								request.setAttribute("successFlag", "Sucess");
								request.setAttribute("responseText", "success`Successfully Imported`" + catId);
							} else {
								request.setAttribute("message", "Failed To Import");
								request.setAttribute("successFlag", "importFailed");
							}
							request.setAttribute("catId", catId);
						}

						else {
							// Package imports get the extraction folder so the importer can find
							// the packaged files; responseText starts with "success" whatever the
							// status, and successFlag carries the outcome.
							status = catXmlImporter.importCatXml(xmlImportPack, createdBy, uploadFlag, tempPath.getAbsolutePath());
							request.setAttribute("message", status.getStatusMessage());
							request.setAttribute("catId", status.getId());
							request.setAttribute("responseText", "success" + "`" + status.getStatusMessage() + "`" + status.getId());
							if (status.isRequestSuccess()) {
								// After a successful package import the pack is passed to
								// CatTemplateRemover.removeTemplates with the session.
								CatTemplateRemover catTemplateRemover = new CatTemplateRemover();
								catTemplateRemover.removeTemplates(xmlImportPack, session);
								request.setAttribute("successFlag", "Sucess");
							} else {
								request.setAttribute("successFlag", "importFailed");
							}
						}

					}
				}
			}

		} else {
			request.setAttribute("message", "Failed To Import");
			request.setAttribute("successFlag", "importFailed");
		}
		if (dir.exists()) {
			String foldertobeDeleted = rootPath;
			ApplicationUtil.deleteFolder(foldertobeDeleted);
		}

		request.setAttribute("gridObj", "Cat");
		return "success";
	}

	/**
	 * To Get Default WorkFlow For Cat
	 * @return response text
	 */
	public String getDefaultWorkFlowForCat() {

		String catId = request.getParameter("catId");

		CatFormLoader catFormLoader = new CatFormLoader();
		// The loader result is cast to Integer, so it must be an Integer or null.
		Integer responseText = (Integer) CatFormLoader.getDefaultWorkflowId(catId);

		request.setAttribute("responseText", responseText);
		return "response";
	}

	/**
	 * To Set Default WorkFlow For Cat
	 * @return response text
	 */
	public String setDefaultWorkFlowForCat() {

		String catId = request.getParameter("catId");
		String workFlowId = request.getParameter("workflowId");

		CatFormLoader catFormLoader = new CatFormLoader();
		// Ids are passed as raw strings; the boolean only picks the message.
		boolean status = CatFormLoader.setDefaultWorkflow(catId, workFlowId);
		if (status) {
			request.setAttribute("responseText", "Default Workflow is Updated");
		} else {
			request.setAttribute("responseText", "Fail to set Default Workflow");
		}

		return "response";
	}

	/**
	 * To Load Run Template Catand workflows Map
	 * @return null
	 */
	@SneakyThrows
	public String loadRunTemplateCatandworkflows() {
		CatFormLoader catFormLoader = new CatFormLoader();
		BdeService bdeService = new BdeService();
		HttpSession session = request.getSession(false);
		Map templateMap = catFormLoader.getTemplateMap("MM");
		Map workflowMap = BdeService.getWorkflowMap("MM");
		// Both maps are kept in the session under these names as well as turned into the JSON
		// written to the response.
		session.setAttribute("codeGenWorkflowMap", workflowMap);
		session.setAttribute("codeGenTemphMap", templateMap);
		JSONArray jsonArray = CatFormLoader.buildRunTemplateJson(templateMap, workflowMap);
		response.getWriter().write(ESAPI.encoder().encodeForJavaScript(jsonArray.toString()));
		return null;
	}

	/**
	 * To Execute Custom Script
	 * @return null
	 */
	@SneakyThrows
	public String executeCustomScript() {
		HttpSession session;
		UserDetails userDetails;
		session = request.getSession(false);
		userDetails = (UserDetails) session.getAttribute("userDetails");
		Object result;
		// The language defaults to "Javascript" and is replaced only by a non-empty scriptingLang
		// parameter.
		String scriptingLanguage = "Javascript";
		String libraryName = "";
		String customFunction = "";
		HashMap params = new HashMap();
		Enumeration parameterNames = request.getParameterNames();
		while (parameterNames.hasMoreElements()) {
			String key = (String) parameterNames.nextElement();
			String value = request.getParameter(key);
			if (key != null && value != null) {
				params.put(key, value);
			}
		}
		Object value = params.get("scriptingLang");
		if (value != null && !"".equalsIgnoreCase(value.toString())) {
			scriptingLanguage = value.toString();
		}
		Object object = params.get("template");
		if (object != null && !"".equalsIgnoreCase(object.toString())) {
			libraryName = object.toString();
		}
		Object executefunction = params.get("executefunction");
		if (executefunction != null && !"".equalsIgnoreCase(executefunction.toString())) {
			customFunction = executefunction.toString();
		}
		// The library name is removed from params before running, so the script does not see it as
		// an argument.
		params.remove("template");
		// Without executefunction the library runs as a whole; with it, that function is called.
		if ("".equalsIgnoreCase(customFunction)) {
			result = CatExecutor.executeScript(scriptingLanguage, libraryName, params, session, userDetails);
		} else {
			result = CatExecutor.executeScript(scriptingLanguage, libraryName, customFunction, params, session, userDetails);
		}
		String responseData;
		// A RequestStatus answers with its message, any other result with its toString.
		if (result instanceof RequestStatus) {
			RequestStatus status = (RequestStatus) result;
			status.setRequestSuccess(status.isRequestSuccess());
			status.setStatusMessage(status.getStatusMessage());
			responseData = status.getStatusMessage();

		} else {
			responseData = result.toString();
		}
		response.getWriter().write(ESAPI.encoder().encodeForJavaScript(responseData));

		return null;
	}

	/**
	 * To check whether script already exist.
	 * 
	 * @return response text
	 */
	public String isCatTemplateExist() {

		String catId = request.getParameter("catId");
		String catName = request.getParameter("catName");
		String catTabId = request.getParameter("catTabId");
		// Builds the tab key the same way as saveAndUpdateCodeAutomationTemplate so the existence
		// check matches stored keys.
		String key = "com.ads.mm.stb." + catTabId.trim().toLowerCase().replaceAll("\\s", "_");
		CatFormLoader catFormLoader = new CatFormLoader();
		boolean status = CatFormLoader.isCatTemplateExists(catName, key, catId);
		request.setAttribute("responseText", status);
		return "response";
	}

}
