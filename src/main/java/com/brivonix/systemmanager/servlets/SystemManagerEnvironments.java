/*
 * Handles web requests for system environments and their tables and columns: listing environments
 * and loading their forms, saving, editing, cloning, deleting and versioning them, uploading
 * files, and serving impact, lineage, data-profile, sensitive-data, spreadsheet, DDL and archive
 * data. The action methods read request parameters, pass them to helpers such as
 * SystemEnvironmentHelper and EnvironmentLister, and then either store results as request
 * attributes and return a result name for a view, or write JSON, XML or a file to the response and
 * return null. Shared state lives in the HTTP session: "userDetails" identifies the caller, and
 * uploadSystemFiles stores the uploaded file's path under "completePath". saveSystemEnvironment
 * and editEnvironmentById read that path and then remove it, together with "xmlFileData", so an
 * upload must come before the save or edit that uses it. Many handlers answer through the
 * "responsepage" view with a "responseText" made of backtick-separated parts.
 */
package com.brivonix.systemmanager.servlets;

import com.Ostermiller.util.Base64;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.sm.SMColumn;
import com.ads.api.beans.sm.SMEnvironment;
import com.ads.api.beans.sm.SMTable;
import com.ads.api.beans.wfm.WorkflowNode;
import com.ads.forms.MultiColumnImpactRequest;
import com.ads.forms.SystemEnvironmentForm;
import com.cs.cmm.admin.systables.form.Environment;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.util.SystemEnvironmentHelper;
import com.brivonix.systemmanager.util.SystemResourceHelper;
import com.brivonix.systemmanager.vo.DataProfileResponse;
import com.brivonix.systemmanager.vo.ImpactAnalysisVO;
import com.brivonix.systemmanager.vo.SystemDetailsVO;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationSettingsVO;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;
import com.brivonix.util.SaferFile;
import com.scand.fileupload.ProgressMonitorFileItemFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.struts2.dispatcher.multipart.MultiPartRequestWrapper;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.poi.ss.usermodel.Workbook;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONObject;
import org.owasp.encoder.Encode;
import org.owasp.esapi.ESAPI;

import unnamed.FolderZipper;
import unnamed.DqScoreLookup;
import unnamed.PassiveArchiveLookup;
import unnamed.ColumnIndexResolver;
import unnamed.ApproverGroupService;
import unnamed.EnvironmentLister;
import unnamed.ChangeAuditLogger;
import unnamed.WorkflowNotifier;

/**
 * The String-returning action methods other than checkSessionAndUser work through the inherited
 * request, response and model fields. A non-null return names the view to render, and a null
 * return means the method has already written the whole response itself. The model is the
 * SystemEnvironmentForm bound from the request, which several methods fill, read or replace.
 */
public class SystemManagerEnvironments extends ErwinAction<SystemEnvironmentForm>{
	/**
	 * Logger for the error paths of exportEnvironment, generateDDL and versionEnvironment;
	 * uploadSystemFiles logs through a logger of its own.
	 */
	private static final Logger LOGGER = Logger.getLogger(SystemManagerEnvironments.class);

	/**
	 * Fills "systemEnvironments" for the environment list in one of two modes, chosen by which
	 * parameters are present, and always returns the "systemenvironments" result.
	 */
	public String loadSystemEnvironments(){
		checkSessionAndUser();
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		// systemId is required here: trim() is called on the raw parameter, so a request without
		// it throws before any lookup.
		String systemId = request.getParameter("systemId").trim();
		String loadArchiveEnvs = request.getParameter("loadArchiveEnvs");
		
		// The archive mode needs both loadArchiveEnvs and environmentName; with only one of them
		// the request falls through to the ordinary listing for the whole system.
		if(loadArchiveEnvs != null && request.getParameter("environmentName")!= null) {
			// The name arrives Base64 encoded and is decoded, then passed through
			// replaceHTMLEscapeCharacters, the same two steps this class applies to most names it
			// receives encoded.
			String environmentName = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(request.getParameter("environmentName")));
			EnvironmentLister archiveLister = new EnvironmentLister();
			// Lists only the versions of that one environment whose status is "Passive", and
			// loadArchiveEnvs is echoed back so the view knows it is showing the archived set.
			request.setAttribute("systemEnvironments", archiveLister.loadArchivedEnvironments(systemId, environmentName, "Passive"));
			request.setAttribute("loadArchiveEnvs", loadArchiveEnvs);
		}else {
			// The full listing uses a lister built with the session user, while the archive lookup
			// above uses one built without a user.
			EnvironmentLister envLister =new EnvironmentLister(userDetails);
			request.setAttribute("systemEnvironments", envLister.listSystemEnvironments(systemId).getSystemEnvironmentVO());
		}
		
		return "systemenvironments";
	}

	/**
	 * Prepares the edit form for one existing environment: it loads the stored form by decoded
	 * name and system id, then attaches the steward list, all systems, the DQ score list and, when
	 * a production environment is set, the production environments combo. It marks the form type
	 * as "edit".
	 */
	public String loadSystemEnvironmentDetails(){
		checkSessionAndUser();
		String systemId = request.getParameter("systemId").trim();
		String userName = request.getParameter("userName");
		String dateValue = request.getParameter("dateValue");
		// The decoded name is kept as it is for the "sysEnvName" attribute, while the lookup below
		// uses the same name after replaceHTMLEscapeCharacters.
		String sysEnvName = Base64.decode(request.getParameter("sysEnvName").trim());	
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper(userDetails);
		EnvironmentLister envLister = new EnvironmentLister();
		// loadForm receives the current model as its third argument; the form it returns is what
		// the view gets as "systemEnvDetails".
		SystemEnvironmentForm ruleForm = envLister.loadForm(ApplicationUtil.replaceHTMLEscapeCharacters(sysEnvName),systemId, model);
		ApproverGroupService approverGroupService = new ApproverGroupService();
		// Only the values of this map are compared with the stored steward name below, so a name
		// that matches a key alone counts as absent.
		HashMap<String, String> stewardMap = approverGroupService.loadStewardList();
		
		boolean dataStewardChecked = true; 
		
		if(dataStewardChecked){ 
			/** Keep the stored steward name only if it is still in the steward list. */
			if(stewardMap.containsValue(ruleForm.getDataStewardName())){
				ruleForm.setDataStewardName(ruleForm.getDataStewardName());
			}else{
				// An empty name leaves no steward selected on the form.
				ruleForm.setDataStewardName("");
			}
			
		}
		request.setAttribute("stewardList", stewardMap);
		request.setAttribute("systemId", systemId);
		request.setAttribute("sce_id", "sce_id");
		request.setAttribute("userName", userName);
		request.setAttribute("dateValue", dateValue);
		request.setAttribute("sysEnvName", sysEnvName);
		request.setAttribute("formType", "edit");
		request.setAttribute("systemEnvDetails",ruleForm);
		request.setAttribute("systems",sysEnvHelper.getAllSystems());
		
		// The combo is filled only when the form names a non-blank production environment and has
		// a production system id; otherwise "combolist" stays unset.
		if(!StringUtils.isBlank(ruleForm.getProdEnvName()) && ruleForm.getProdSystemId() != null){
			request.setAttribute("combolist", sysEnvHelper.getScannedEnvironments(ruleForm.getProdSystemId()));
		}

		// The DQ scores for the score drop-down come from the same lister that loaded the form.
		List dqScoresList = envLister.loadDqScores();
		request.setAttribute("dqScoresList", dqScoresList);
		return "editsystemenvironmentdetails";
	}	
	
	/**
	 * Prepares the blank form for a new environment. The system, name, user and date parameters
	 * are echoed back unchanged, and the steward list, DQ scores and list of all systems fill the
	 * form's choices.
	 */
	public String loadNewSystemEnvironmentForm(){
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String systemId = request.getParameter("systemId");
		String systemName = request.getParameter("systemName");
		String systemEnvName = request.getParameter("systemEnvName");
		String userName = request.getParameter("userName");
		String dateValue = request.getParameter("dateValue");
		ApproverGroupService approverGroupService = new ApproverGroupService();
		HashMap<String, String> stewardMap = approverGroupService.loadStewardList();
		DqScoreLookup dqScoreLookup = new DqScoreLookup();
		// Here the DQ scores come from DqScoreLookup with two type constants, whereas the edit and
		// clone forms take them from EnvironmentLister.loadDqScores.
		List dqScoresList = dqScoreLookup.findDqScores(AMMObjectTypes.SM_DQ_SCORE_TYPE_ID, AMMObjectTypes.MT_DEFINITION_ID);
		request.setAttribute("dqScoresList", dqScoresList);
		request.setAttribute("stewardList", stewardMap);
		checkSessionAndUser();
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper(userDetails);
		request.setAttribute("systems", sysEnvHelper.getAllSystems());
		request.setAttribute("systemId", systemId);
		request.setAttribute("systemName", systemName);
		request.setAttribute("systemEnvName", systemEnvName);
		request.setAttribute("userName", userName);
		request.setAttribute("dateValue", dateValue);
		return "newsystemenvform";
	}

	/**
	 * Resolves a system name to its id and returns the lookup result as the raw response text.
	 */
	public String getSystemIdforKeyValue(){
		String systemName = request.getParameter("systemName");
		PassiveArchiveLookup lookup =new PassiveArchiveLookup();
		// Every "/" and double quote is removed before the lookup, so a name sent as "Sales/EU" is
		// looked up as "SalesEU"; getSystemIdforimpactcolumnproperties does the same lookup
		// without removing them.
		String response = lookup.resolveSystemId(systemName.replace("/", "").replace("\"", ""));
		request.setAttribute("responseText", response);
		return "responsepage";
	}
	
	/**
	 * Loads one environment for the read-only detail view, replaces the model with it, then swaps
	 * a few stored database type codes for display labels.
	 */
	public String getSysEnvViewById(){
		checkSessionAndUser();
		// Backticks in the encoded parameter become "&" before Base64 decoding, and the decoded
		// name then goes through replaceHTMLEscapeCharacters.
		String sysEnvName = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(request.getParameter("sysEnvironmentName").replaceAll("`","&")));
		String systemId = request.getParameter("systemId");
		// A missing sceId counts as 0, which rules out the lookup by id below.
		int sceId=Integer.parseInt(request.getParameter("sceId")!=null?request.getParameter("sceId"):"0");
		String status = request.getParameter("status");
		EnvironmentLister envLister = new EnvironmentLister();
		// A passive version is loaded by its sce_id when the id is above 0. Otherwise a systemId
		// of "-1" yields an empty form, and any other value loads the form by name and system id.
		if("Passive".equalsIgnoreCase(status) && sceId>0){
			SystemEnvironmentForm form = envLister.loadFormById(sceId, model);
			model = form;
		}else{
			if("-1".equals(systemId))
				model = new SystemEnvironmentForm();
			else{
				model = envLister.loadForm(sysEnvName,systemId, model);
			}
		}
		// Matching ignores case, so "csv" also becomes "MS Excel File", and any other type is
		// shown as stored; only the model handed to the view changes, and nothing is saved here.
		if ("CSV".equalsIgnoreCase(model.getDataBaseType())) {
			model.setDataBaseType("MS Excel File");
		} else if ("MDB".equalsIgnoreCase(model.getDataBaseType())) {
			model.setDataBaseType("MS Access File");
		} else if ("Netezza".equalsIgnoreCase(model.getDataBaseType())) {
			model.setDataBaseType("IBM Netezza");
		} else if ("Vertica".equalsIgnoreCase(model.getDataBaseType())) {
			model.setDataBaseType("HP Vertica");
		}
		request.setAttribute("systemId", systemId);
		request.setAttribute("systemEnvDetails",model);
		return "systemenvironmentdetails";
	}

	@SneakyThrows
	public String saveSystemEnvironment(){
		checkSessionAndUser();
		HttpSession session = request.getSession();
		String systemId = request.getParameter("systemId");
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userName = userDetails.getUserId();
		// The form's JSON data holds every field under its label key. populateFormFromJson copies
		// these into the model, and then the request's system id and the session user's id are set
		// on top.
		String envBuilderDetails = model.getJsonData();
		JSONObject jsonObject = new JSONObject(envBuilderDetails);
		populateFormFromJson(model, jsonObject);
		model.setSystemId(systemId);
		model.setCreatedBy(userName);

		// This stays empty unless an SAP upload is read below, so other environment types are
		// saved with an empty manual tables string.
		StringBuffer sapTablesData=new StringBuffer();
		SystemResourceHelper systemResourceHelper =new SystemResourceHelper(userDetails);
		EnvironmentLister envLister = new EnvironmentLister();
		RequestStatus requestStatus;			
			// The comparison ignores case, so both "SAP" and "sap" take this branch.
			if (model.getDataBaseType().equalsIgnoreCase("sap")) {
				// completePath is the path that uploadSystemFiles stored in the session; without a
				// prior upload it is null, and no file is read.
				String completePath = (String) session.getAttribute("completePath");
				model.setSapcsvfile(completePath);

				if(model.getSapcsvfile()!=null && !"".equalsIgnoreCase(model.getSapcsvfile())){

					// The whole file is read into memory in 1024-character chunks before being
					// split into lines.
					BufferedReader reader = new BufferedReader(new FileReader(new SaferFile(completePath)));
					char[] arr = new char[1024];
					StringBuilder buffer = new StringBuilder();
					int numCharRead;
					while ((numCharRead = reader.read(arr, 0, arr.length)) > 0) {
						buffer.append(arr, 0, numCharRead);
					}
					reader.close();
					String tablesDataJson = buffer.toString();

					// Lines are split on LF or CRLF, and empty lines and empty fields are dropped.
					// Each field is trimmed, and all fields of all rows are joined with the field
					// delimiter into one flat list; Pattern.quote makes a delimiter such as "|" or
					// "." match literally. With delimiter "," the text "A, B\n\nC" gives "A,B,C".
					// A field of only spaces passes the empty check and becomes "" after trimming,
					// so "A, ,B" gives "A,,B".
					sapTablesData.append(Stream.of(tablesDataJson.split("\\r?\\n"))
							/**Checking for null and empty strings of list **/
							.filter(s->{
								if(Objects.isNull(s)||s.length()<=0){
									return false;
								}
								return true;
							})
							.map(s -> Stream.of(s.split(Pattern.quote(model.getFieldDelimiter())))
									/**Checking for null and empty strings of list **/
									.filter(ele->{
										if(Objects.isNull(ele) || ele.length()<=0){
											return false;
										}
										return true;
									})
									.map(String::trim)	/**Trimming string**/
									/**Joining field with delimiter**/
									.collect(Collectors.joining(model.getFieldDelimiter())))
							/**Joining the rows with the field delimiter**/
							.collect(Collectors.joining(model.getFieldDelimiter())));
				}
			}
			
			model.setSapManualTables(sapTablesData.toString());
			// The system name is looked up from the model's system id, not taken from the request.
			String systemName = EnvironmentLister.lookupSystemName(model.getSystemId());
			model.setSystemName(systemName);
			// flag is required: equals is called on it below, so a request without flag throws.
			String flag = request.getParameter("flag");
			if(flag.equals("clone")){
				String clonedEnvName = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(request.getParameter("clonedFromEnvName").trim()));
				SystemEnvironmentForm clonedFromEnv = envLister.loadForm(clonedEnvName,systemId, new SystemEnvironmentForm());
				clonedFromEnv.getSce_id();
			}
		// The XML bytes come from the session attribute "xmlFileData"; when it is absent the
		// helper receives null.
		requestStatus = systemResourceHelper.addSystemEnvironment(model,(byte[])request.getSession().getAttribute("xmlFileData") ,model.getDataFile());
		if(requestStatus.isRequestSuccess()){
			String alertMessage = null;
			// Only the flag "new" picks the add message; every other flag, "clone" included, gets
			// the clone message.
			if("new".equals(flag))
				alertMessage = LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.succsaddnewenv");
			else
				alertMessage = LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.succsclonenewenv");
			// On success the text is "success`message`userObject", where the third part is the
			// object the helper put in its status.
			request.setAttribute("responseText", "success`"+alertMessage+"`"+requestStatus.getUserObject());
		}else{
			// A status message containing "Create failed" is reported as "dbfailure" with a
			// localized message; any other failure returns "authfailure`message`statusNumber".
			if(requestStatus.getStatusMessage().indexOf("Create failed")!=-1) 
				request.setAttribute("responseText", "dbfailure`"+LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.exceoccurtosaveenvdet"));
			else 
				request.setAttribute("responseText", "authfailure`"+requestStatus.getStatusMessage()+"`"+requestStatus.getStatusNumber());
		}
		// Both upload attributes are removed whatever the outcome, so a later save cannot pick up
		// this upload again.
		session.removeAttribute("completePath");
		session.removeAttribute("xmlFileData");
		return "responsepage";
	}

	/**
	 * Updates an existing environment from the form JSON, reading any SAP or XML upload named in
	 * the session. When the update is stored it renames references, pushes the steward name down
	 * and notifies the workflow, then answers through "responsepage".
	 */
	@SneakyThrows
	public String editEnvironmentById() {		
		HttpSession session = request.getSession(false);
		checkSessionAndUser();
		String systemId = request.getParameter("systemId");
		// sapManualTables carries the manual table list already on the form; depending on
		// deleteAndReload it is kept or dropped below.
		String sapManualTables = request.getParameter("sapManualTables");
		boolean deleteAndReload =ApplicationUtil.parseBoolean(request.getParameter("deleteAndReload"));
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userName = userDetails.getUserId();
		
		String envBuilderDetails = model.getJsonData();
		JSONObject jsonObject = new JSONObject(envBuilderDetails);
		
		// systemEnvName is the name the environment had before this edit: editSystemEnvironment
		// uses it to find the record, and updateSysEnviNames uses it as the old name.
		String sysEnvName = request.getParameter("systemEnvName");
		populateFormFromJson(model, jsonObject);
		model.setSystemId(systemId);
		model.setLastModifiedBy(userName);
		
		model.getSysEnvironmentName();
		StringBuffer sapTablesData=new StringBuffer();
		// This helper is built without the session user, unlike the one in saveSystemEnvironment.
		SystemResourceHelper systemResourceHelper =new SystemResourceHelper();
		// This stays null unless an SAP or XML upload is read below, in which case it holds the
		// file's raw bytes.
		byte[] xmlFileData = null;
		if (model.getDataBaseType().equalsIgnoreCase("sap")) {
			String completePath = (String) session.getAttribute("completePath");

			/**
			 * Read the uploaded SAP CSV file, if there is one
			 */
			if(completePath != null && completePath.length() > 0) {
				/**
				 * Store only the uploaded file name
				 */
				model.setSapcsvfile(completePath.substring(completePath.lastIndexOf(ApplicationUtil.AMM_FILE_SEPERATOR) + 1));
				
				// The file is parsed the same way as in saveSystemEnvironment: it is read whole,
				// split into rows and fields, and flattened into one delimiter-joined list.
				BufferedReader reader = new BufferedReader(new FileReader(new SaferFile(completePath)));
				char[] arr = new char[1024];
				StringBuilder buffer = new StringBuilder();
				int numCharRead;
				while ((numCharRead = reader.read(arr, 0, arr.length)) > 0) {
					buffer.append(arr, 0, numCharRead);
				}
				reader.close();

				String tablesDataJson = buffer.toString();

				// With delimiter ";" the text "T1 ;T2\r\nT3" gives "T1;T2;T3", because fields are
				// trimmed and rows are joined with the same delimiter as fields.
				sapTablesData.append(Stream.of(tablesDataJson.split("\\r?\\n"))
						/**Checking for null and empty strings of list **/
						.filter(s->{
							if(Objects.isNull(s)||s.length()<=0){
								return false;
							}
							return true;
						})
						.map(s -> Stream.of(s.split(Pattern.quote(model.getFieldDelimiter())))
								/**Checking for null and empty strings of list **/
								.filter(ele->{
									if(Objects.isNull(ele) || ele.length()<=0){
										return false;
									}
									return true;
								})
								.map(String::trim)	/**Trimming string**/
								/**Joining field with delimiter**/
								.collect(Collectors.joining(model.getFieldDelimiter())))
						/**Joining the rows with the field delimiter**/
						.collect(Collectors.joining(model.getFieldDelimiter())));

				/**
				 * Read data from CSV file
				 */
				SaferFile file = new SaferFile(completePath);
				// The same file is read a second time, as bytes, so its raw content can be passed
				// to editSystemEnvironment alongside the parsed list.
				FileInputStream inputStream = new FileInputStream(file);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buf = new byte[2048];
				try {
					// Reads in 2048-byte blocks until read returns -1; a read of 0 bytes just
					// loops again.
					for (;;) {
						int len = inputStream.read(buf);
						if (len == -1) {
							break;
						}
						if (len > 0) {
							baos.write(buf, 0, len);
						}
					}
					inputStream.close();
					xmlFileData = baos.toByteArray();
				} catch (IOException e) {
				}
			}			
			/**
			 *  Unless reloading, keep the manual tables sent with the request
			 */

			if(!deleteAndReload) {
				// The request's manual list is appended directly after the parsed upload list, so
				// without an upload it becomes the whole list. With deleteAndReload true only the
				// uploaded list is kept, and with no upload either the list ends up empty.
				sapTablesData.append(sapManualTables);
			}
			
			model.setSapManualTables(sapTablesData.toString());				
			
		} else if (model.getDataBaseType().equalsIgnoreCase("xsd")) {
			// For XSD environments the upload is used only when its path ends in ".xml" or ".XML".
			// Any other file, ".Xml" included, clears the data file name and sends no bytes.
			String completePath = (String) session.getAttribute("completePath");
			if(completePath != null && completePath.length() > 0) {
				if(!(completePath.endsWith(".xml") || completePath.endsWith(".XML") )) {
					model.setDataFile("");
				} else {
					/**
					 * Store only the uploaded file name
					 */
					model.setDataFile(completePath.substring(completePath.lastIndexOf(ApplicationUtil.AMM_FILE_SEPERATOR) + 1));

					// The XML file is read as bytes in 2048-byte blocks like the SAP file, and the
					// bytes become xmlFileData for the edit.
					SaferFile file = new SaferFile(completePath);
					FileInputStream inputStream = new FileInputStream(file);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buf = new byte[2048];
					try {
						for (;;) {
							int len = inputStream.read(buf);
							if (len == -1) {
								break;
							}
							if (len > 0) {
								baos.write(buf, 0, len);
							}
						}
						inputStream.close();
						xmlFileData = baos.toByteArray();
					} catch (IOException e) {
					}
				}
			}
		}
		// completePath is removed before the edit runs, so it is cleared even when the edit fails.
		request.getSession().removeAttribute("completePath");
		// The helper finds the environment by its previous name and returns true only when the
		// update was stored.
		boolean isEdited = systemResourceHelper.editSystemEnvironment(model,sysEnvName, xmlFileData, model.getDataFile());
		if (isEdited) {
			// References are renamed from the previous name to the new one. The model's system id
			// must be numeric here, or parseInt throws after the edit itself has already been
			// stored.
			systemResourceHelper.updateSysEnviNames(model.getSysEnvironmentName(), sysEnvName, Integer.parseInt(model.getSystemId()));
			
			// When the steward box is checked, the environment's steward name is pushed down to
			// its tables and columns by sce_id.
			if (model.isDataStewardChecked()) {
				SystemEnvironmentHelper systemEnvironmentHelper = new SystemEnvironmentHelper();
				systemEnvironmentHelper.updateDataStewardNameForColumnAndTable(model.getSce_id(),
						model.getDataStewardName());
			}
			
			/**
			 * Notify workflow engine of the update
			 */
			if(!"pendingObjects".equalsIgnoreCase(request.getParameter("from"))) {
				// Requests whose "from" parameter is "pendingObjects", in any case, skip this
				// notice; all others report an UPDATED action for this environment.
				WorkflowNotifier notifier = new WorkflowNotifier();
				notifier.notifyAction(model.getSce_id(), Integer.valueOf(AMMObjectTypes.SM_ENVIRONMENT_ID), WorkflowNode.ActionPerformed.UPDATED, null, false);
			}
			
			request.setAttribute("responseText", "success`"+LanguageUtil.getLangProperty(request.getSession(), "com.ads.mm.stb.alert.sucessupdateenv"));
		} else {
			// The failure text starts with a backtick, which leaves the status part empty.
			request.setAttribute("responseText", "`"+LanguageUtil.getLangProperty(request.getSession(), "com.ads.mm.stb.alert.exceoccurtosaveenvdet"));	
		}
		session.removeAttribute("xmlFileData");
		return "responsepage";
	}

	/**
	 * Deletes either one environment version or every version of an environment, as chosen by
	 * deletionState, and answers "true`message" or "false`message".
	 */
	public String deleteEnvironment() {
		checkSessionAndUser();
		HttpSession session = request.getSession(false);
		UserDetails loggedInUser = (UserDetails) session.getAttribute("userDetails");
		String systemId = request.getParameter("systemId");
		request.getParameter("systemName");
		String environmentId = request.getParameter("environmentId");
		String deletionState = request.getParameter("deletionState");
		request.getParameter("version");
		request.getParameter("workflowAssignData");
		SystemResourceHelper systemResourceHelper = new SystemResourceHelper(loggedInUser);
		String sysEnvName = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(request.getParameter("sysEnvironmentName")));
		boolean deletionStatus = false;
		// Only "Current Version", in any case, deletes the single version by its numeric id. Any
		// other value, or none, removes every version that matches the system id, environment id
		// and decoded name.
		if ("Current Version".equalsIgnoreCase(deletionState)) {	
			RequestStatus requestStatus = systemResourceHelper.deleteSMEnvironment(ApplicationUtil.parseInt(environmentId));
			deletionStatus = requestStatus.isRequestSuccess();
		} else {
			deletionStatus = systemResourceHelper.deleteAllSystemEnvironments(systemId, environmentId, sysEnvName);	
		}

		if (deletionStatus) {
			// The status boolean is written first, so the page receives "true`..." on success and
			// "false`..." on failure.
			request.setAttribute("responseText", deletionStatus+"`"+LanguageUtil.getLangProperty(request.getSession(), "com.ads.mm.stb.alert.sucessdelenv"));
		} else {
			request.setAttribute("responseText", deletionStatus+"`Exception Occurred Unable to Delete Environment Details");
		}
		return "responsepage";
	}

	/**
	 * Fills the XML combo of scanned environments for one system; loadFlag "SYSTEMENVS" tells the
	 * "comboxml" view which list it is rendering.
	 */
	public String loadCorrespondingEnvironments() {
		checkSessionAndUser();
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper(userDetails);
		request.setAttribute("combolist",sysEnvHelper.getScannedEnvironments(request.getParameter("systemId")));
		request.setAttribute("loadFlag", "SYSTEMENVS");
		return "comboxml";
	}

	/**
	 * Returns "login" and sets a localized "passwordwrong" message when there is no session or no
	 * "userDetails" in it; otherwise it returns "active". Callers that compare the result with
	 * "active" stop and hand the "login" result to the framework.
	 */
	@Override
	public String checkSessionAndUser(){
		HttpSession session = request.getSession(false);
		if(session ==null){
			request.setAttribute("passwordwrong",LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.plsloginagin"));
			return "login";
		}
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		if(userDetails ==null){
			request.setAttribute("passwordwrong",LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.plsloginagin"));
			return "login";
		}
		return "active" ;
	}
	
	/**
	 * Answers "eligible,inUse" for the delete dialog, for example "true,false".
	 */
	public String isEnvironmentEligibleToDelete(){
		checkSessionAndUser();
		SystemResourceHelper systemResourceHelper = new SystemResourceHelper();
		String systemName = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(request.getParameter("systemName")));
		String sysEnvironmentName = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(request.getParameter("sysEnvironmentName")));
		String sysEnvironmentId = request.getParameter("environmentId");
		boolean isEnvironmentInUse = false;
		// The in-use check runs only when environmentId is sent; without it the second value is
		// false.
		if(sysEnvironmentId != null) {
			isEnvironmentInUse = ChangeAuditLogger.isEnvironmentInUse(AMMObjectTypes.SM_ENVIRONMENT_ID, sysEnvironmentId);	
		}
		
		// Eligibility is looked up by the decoded system and environment names, not by id.
		String isEligible = systemResourceHelper.isEnvironmentEligibleToDelete(systemName, sysEnvironmentName);
		String responseTxt = isEligible + "," + isEnvironmentInUse;
		request.setAttribute("responseText", responseTxt);
		return "responsepage";
	}

	/**
	 * Lists database systems for the metadata tree; loadFlag "systems" selects that branch of the
	 * "metadatatree" view.
	 */
	public String getDatabaseSystems(){
		checkSessionAndUser();
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper();
		request.setAttribute("loadFlag", "systems");
		request.setAttribute("systemsList", sysEnvHelper.getDatabaseSystems());
		return "metadatatree";
	}
	
	/**
	 * Lists the scanned database environments of the system given by "id" for the same tree view,
	 * under loadFlag "environments".
	 */
	public String getDatabaseEnvironments(){
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		checkSessionAndUser();
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper(userDetails);
		request.setAttribute("id", request.getParameter("id"));
		request.setAttribute("loadFlag", "environments");
		request.setAttribute("envsList", sysEnvHelper.getScannedDBEnvironments(request.getParameter("id")));
		return "metadatatree";
	}

	/**
	 * Loads the table list for an environment view, preferring a global environment id over the
	 * system id and environment name.
	 */
	public String loadTables(){
		String systemId = request.getParameter("systemId");
		String globalSysEnviId=request.getParameter("globalSysEnviId");
		String isArchiveFlag = request.getParameter("isArchiveFlag");
		request.setAttribute("isArchiveFlag", isArchiveFlag);
		String envName = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(request.getParameter("envName")));
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper();
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		// The global id is skipped when it is absent or equals "undefined" in any case, and the
		// lookup then uses the system id and decoded environment name. Both lookups honour the
		// user's hierarchical view setting.
		if(globalSysEnviId!=null && !"undefined".equalsIgnoreCase(globalSysEnviId)){
			request.setAttribute("tableslist", sysEnvHelper.getTables(globalSysEnviId, userDetails.isMetadataHierarchicalView()));
		}else{
			request.setAttribute("tableslist", sysEnvHelper.getTables(systemId, envName, userDetails.isMetadataHierarchicalView()));
		}
		return  "tablesview";
	}
	
	/**
	 * Loads the column list of one table for the "columnsview" result.
	 */
	public String loadColumns(){
		String systemId = request.getParameter("systemId");
		String tableId = request.getParameter("tableId");
		String isArchiveFlag = request.getParameter("isArchiveFlag");
		request.setAttribute("isArchiveFlag", isArchiveFlag);
		String envName = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(request.getParameter("envName")));
		String tableName =  ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(request.getParameter("tableName")));
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper();
		/**
		 * Use the table id when it is given, otherwise look the columns up by
		 * system id, environment name and table name
		 */
		if(tableId != null && !"undefined".equals(tableId)) {
			// The "undefined" check above is case-sensitive, unlike the one in loadTables.
			request.setAttribute("columnslist", sysEnvHelper.getColumns(tableId));	
		}else {
			request.setAttribute("columnslist", sysEnvHelper.getColumns(systemId, envName,tableName));	
		}
		return  "columnsview";
	}

	/**
	 * Writes one page of a table's columns as JSON and returns null, so no view is rendered.
	 */
	@SneakyThrows
	public String loadTableColumns(){
		int pageSize = 0;
		long rowCount = 0l;
		
		String tempPageSize = request.getParameter("pageSize");
		String tempRowCount = request.getParameter("rowCount");
		// A missing or empty pageSize leaves 0. rowCount must be a whole number when it is sent,
		// or Long.parseLong throws.
		if(!Objects.isNull(tempPageSize) && !tempPageSize.isEmpty())pageSize = ApplicationUtil.parseInt(tempPageSize);
		if(!Objects.isNull(tempRowCount) && !tempRowCount.isEmpty())rowCount = Long.parseLong(tempRowCount);
		
		// 0 stands for no page size given, so the page falls back to 25 rows.
		if(pageSize==0){pageSize=25;}

		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper();
		JSONArray columnsList;
		String searchCriteria  = request.getParameter("searchCriteria");
		Map<String,String> searchParameters = new HashMap<>();
		searchParameters.put("pageSize", pageSize+"");
		searchParameters.put("rowCount", rowCount+"");
		searchParameters.put("isArchiveFlag", request.getParameter("isArchiveFlag"));
		searchParameters.put("systemId", request.getParameter("systemId"));
		searchParameters.put("tableId", request.getParameter("tableId"));
		// isArchiveFlag is required: "true" in any case maps to the status "Passive", anything
		// else to "Active", and a missing flag throws here.
		searchParameters.put("isArchiveFlagStatus", request.getParameter("isArchiveFlag").equalsIgnoreCase("true") ? "Passive" : "Active");
		searchParameters.put("envName", ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(request.getParameter("envName"))));
		searchParameters.put("tableName", ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(request.getParameter("tableName"))));
		// searchCriteria is parsed as a flat JSON object of string pairs, for example
		// {"name":"ID"}, and passed on wrapped in an Optional. Without it, null is passed rather
		// than an empty Optional.
		if(searchCriteria !=null){
			ObjectMapper mapper = new ObjectMapper();
			TypeReference<HashMap<String,String>> typeRef = new TypeReference<HashMap<String, String>>() {};
			HashMap<String,String> criteriaMap =  mapper.readValue(request.getParameter("searchCriteria"), typeRef);
			columnsList =  sysEnvHelper.getColumns(searchParameters,Optional.of(criteriaMap));
		}else{
			columnsList =  sysEnvHelper.getColumns(searchParameters,null);
		}
		
		try(PrintWriter out = response.getWriter();){
			response.setContentType("application/json");
			out.print(columnsList);
		}
		return null;
	}
	
	/**
	 * Answers "true" or "false" from the helper's check of the decoded environment name within the
	 * system.
	 */
	public String validateSystemEnvName(){
		String systemEnvName = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(request.getParameter("systemEnvName").trim()));
		String systemId = request.getParameter("systemId").trim();
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper();
		String valid=String.valueOf(sysEnvHelper.validateSystemEnvName(systemEnvName,systemId));
		request.setAttribute("responseText",valid);
		return "responsepage";
	}
	
	/**
	 * Runs the impact-as-source query for an environment, table or column. The three impact flags
	 * come from the bound model, while the names come from raw request parameters.
	 */
	public String getImpactAsSource(){
		ImpactAnalysisVO impactAVo = new ImpactAnalysisVO();
		impactAVo.setSystemName(request.getParameter("systemName"));
		impactAVo.setEnvName(request.getParameter("envName"));
		impactAVo.setTableImpact(model.isTableImpact());
		impactAVo.setEnvImpact(model.isEnvImpact());
		impactAVo.setColumnImpact(model.isColumnImpact());		
		impactAVo.setTableName(request.getParameter("tableName"));
		impactAVo.setColumnName(request.getParameter("columnName"));
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper(userDetails);
		request.setAttribute("impactsourcelist", sysEnvHelper.getImpactAsSource(impactAVo));
				
		// The first flag set wins, in the order environment, table, column; when none is set,
		// "ImpactOn" stays unset.
		if(model.isEnvImpact())
			request.setAttribute("ImpactOn", "Environment");
		else if(model.isTableImpact())
			request.setAttribute("ImpactOn", "Table");
		else if(model.isColumnImpact())
			request.setAttribute("ImpactOn", "Column");

		return "impactsourceview";
	}
	/**
	 * Works like getImpactAsSource but asks for targets and stores them under "impacttargetlist".
	 */
	public String getImpactAsTarget(){
		ImpactAnalysisVO impactAVo = new ImpactAnalysisVO();
		impactAVo.setSystemName(request.getParameter("systemName"));
		impactAVo.setEnvName(request.getParameter("envName"));
		impactAVo.setTableImpact(model.isTableImpact());
		impactAVo.setEnvImpact(model.isEnvImpact());
		impactAVo.setColumnImpact(model.isColumnImpact());
		impactAVo.setTableName(request.getParameter("tableName"));
		impactAVo.setColumnName(request.getParameter("columnName"));
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper(userDetails);
		request.setAttribute("impacttargetlist", sysEnvHelper.getImpactAsTarget(impactAVo));
		if(model.isEnvImpact())
			request.setAttribute("ImpactOn", "Environment");
		else if(model.isTableImpact())
			request.setAttribute("ImpactOn", "Table");
		else if(model.isColumnImpact())
			request.setAttribute("ImpactOn", "Column");

		return "impacttargetview";
	}

	/**
	 * Saves the files of a multipart upload into a folder under the application path. The last
	 * saved file's path is kept in the session as "completePath" for a following save or edit.
	 * Returns null; on any error it logs and sets status 500.
	 */
	public String uploadSystemFiles() {
		FolderZipper zipper = new FolderZipper();
		String mmFolderName = request.getParameter("mmFolderName");
		HttpServletRequest servletRequest =request;
		String folderName = mmFolderName;

		HttpServletRequest request= servletRequest;
		Logger LOG = Logger.getLogger(zipper.getClass());
		try {
			// The folder is APP_PATH + mmFolderName + separator. Because mmFolderName comes from
			// the request, the folder is checked against APP_PATH below before anything is
			// written.
			String completePath = ApplicationUtil.APP_PATH+folderName+ApplicationUtil.AMM_FILE_SEPERATOR;
			// A request that is not multipart writes nothing and returns with the default status.
			if (FileUpload.isMultipartContent(request)) {
				ProgressMonitorFileItemFactory factory = new ProgressMonitorFileItemFactory(
						request, "100");
				ServletFileUpload upload = new ServletFileUpload(factory);
				List items = new ArrayList();
				// Each file the wrapper holds is copied into a new item from the same factory,
				// under the client file name the wrapper recorded, so the loop below handles both
				// kinds of request alike.
				if (request instanceof MultiPartRequestWrapper) {
					// the Struts filter has read the multipart body already: its files are taken instead
					MultiPartRequestWrapper multipart = (MultiPartRequestWrapper) request;
					for (String field : java.util.Collections.list(multipart.getFileParameterNames())) {
						for (int i = 0; i < multipart.getFiles(field).length; i++) {
							FileItem item = factory.createItem(field, null, false, multipart.getFileNames(field)[i]);
							try (java.io.OutputStream out = item.getOutputStream()) {
								java.nio.file.Files.copy(new File(multipart.getFiles(field)[i].getAbsolutePath()).toPath(), out);
							}
							items.add(item);
						}
					}
				} else {
					items = upload.parseRequest(request);
				}
				Iterator itr = items.iterator();
				while (itr.hasNext()) {
					FileItem item = (FileItem) itr.next();
					if (!item.isFormField()) {
						item.getFieldName();
						String fileName = item.getName();

						// Both backslash and slash separators are cut so only the last segment
						// remains; "C:\data\tables.csv" and "data/tables.csv" both become
						// "tables.csv".
						if (fileName.lastIndexOf("\\") >= 0) {
							fileName = fileName.substring(fileName
									.lastIndexOf("\\") + 1);
						}
						if (fileName.lastIndexOf("/") >= 0) {
							fileName = fileName.substring(fileName
									.lastIndexOf("/") + 1);
						}
						/**
						 * check to see if the directory structure exists. If it
						 * does not create it
						 */
						File dirStruct = new SaferFile(completePath);
						// After canonical resolution the folder must lie inside APP_PATH; an
						// mmFolderName such as "../other" fails this check and aborts the upload
						// with an IOException.
						if (!isWithinFolder(new File(ApplicationUtil.APP_PATH), dirStruct)) {
							throw new IOException("Upload folder is outside the application folder");
						}
						File targetFile = new File(dirStruct, fileName);
						// The file must resolve inside the folder and must not be the folder
						// itself, which rejects a name of ".." as well as an empty name.
						if (!isWithinFolder(dirStruct, targetFile)
								|| targetFile.getCanonicalPath().equals(dirStruct.getCanonicalPath())) {
							throw new IOException("Upload file name is not valid");
						}
						// The folder is created only after both checks have passed.
						if (!dirStruct.exists()) {
							dirStruct.mkdirs();
						}
						item.write(targetFile);
						// The recorded path is built from the unresolved folder string plus the
						// cleaned name. Each saved file overwrites it, so when several files are
						// uploaded the last one wins.
						String filePath = completePath + fileName;
						if (filePath!=null){
							request.getSession(false).setAttribute("completePath", filePath);
						}
					}
				}
			}
		} catch (Exception exc) {
			// Errors from parsing, the checks or writing all end here: a localized message is
			// logged and the response status is set to 500.
			LOG.error(ApplicationUtil.escapeJava(LanguageUtil.getLangProperty(request.getSession(false),"com.ads.mm.stb.alert.errorsavinguploadfile")),exc );
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
		
		return null;
	}

	/**
	 * Returns true when child resolves to base itself or to a path under it. Canonical paths
	 * remove "." and ".." segments, and the trailing separator on the prefix stops "/app/data"
	 * from matching "/app/database".
	 */
	private static boolean isWithinFolder(File base, File child) throws IOException {
		String basePath = base.getCanonicalPath();
		String childPath = child.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return childPath.equals(basePath) || childPath.startsWith(prefix);
	}

	/**
	 * Prepares the edit form in clone mode. It loads the source environment as
	 * loadSystemEnvironmentDetails does, sets formType "clone" and suggests a name that is not yet
	 * used.
	 */
	public String loadCloneSystemEnvironmentDetails() {
		checkSessionAndUser();
		String systemId = request.getParameter("systemId").trim();
		String userName = request.getParameter("userName");
		String dateValue = request.getParameter("dateValue");
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String sysEnvName = Base64.decode(request.getParameter("sysEnvName").trim());
		SystemEnvironmentHelper sysEnvHelper = new SystemEnvironmentHelper(userDetails);
		EnvironmentLister envLister = new EnvironmentLister();
		String envName = ApplicationUtil.replaceHTMLEscapeCharacters(sysEnvName);
		SystemEnvironmentForm ruleForm = envLister.loadForm(envName,systemId, model);
		ApproverGroupService approverGroupService = new ApproverGroupService();
		HashMap<String, String> stewardMap = approverGroupService.loadStewardList();
		request.setAttribute("stewardList", stewardMap);
		request.setAttribute("systemId", systemId);
		request.setAttribute("userName", userName);
		request.setAttribute("dateValue", dateValue);
		request.setAttribute("sysEnvName", sysEnvName);
		request.setAttribute("systemEnvDetails", ruleForm);
		request.setAttribute("systems", sysEnvHelper.getAllSystems());
		request.setAttribute("formType","clone");
		List dqScoresList = envLister.loadDqScores();
		request.setAttribute("dqScoresList", dqScoresList);
		// Names of all environments of the system, used only to find a free suggested name.
		List<String> existingEnvs = sysEnvHelper.getAllEnvironmentsBySysId(systemId);
		
		// When a production system id is set, prodEnvName must not be null, because isEmpty is
		// called on it.
		if(ruleForm.getProdSystemId() != null && !ruleForm.getProdEnvName().isEmpty()){
			request.setAttribute("combolist", sysEnvHelper.getScannedEnvironments(ruleForm.getProdSystemId()));
		}
		// The suggestion appends the smallest number from 1 that no existing name uses, comparing
		// case-sensitively; for "Dev" with "Dev1" and "Dev2" taken, it is "Dev3".
		int nameSuffix = 1;
		String newSuggestedName = envName+nameSuffix;
		while(existingEnvs.contains(newSuggestedName)) {
			nameSuffix++;
			newSuggestedName = envName + nameSuffix;
		}
		request.setAttribute("suggestedName", newSuggestedName);
		
		return "editsystemenvironmentdetails";
	}	
	
	/**
	 * Looks up column audit details from the raw name parameters for the "columnaduitdetails"
	 * view.
	 */
	public String getColumnDetails(){
		String systemName = request.getParameter("systemName");
		String envName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");
		String columnName = request.getParameter("columnName");
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper();
		request.setAttribute("columndetails", sysEnvHelper.getColumnDetails(systemName,envName,tableName,columnName));
		return  "columnaduitdetails";
	}
	/**
	 * Column count details for the "countdetails" view, from a helper that carries the session
	 * user.
	 */
	public String getCountDetails(){
		String systemName = request.getParameter("systemName");
		String envName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");
		String columnName = request.getParameter("columnName");
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper(userDetails);
		request.setAttribute("countdetails", sysEnvHelper.getCountDetails(systemName,envName,tableName,columnName));
		request.setAttribute("USERDATATEST", "empty");
		return  "countdetails";
	}
	/**
	 * The MM variant adds the mapid parameter and uses a helper without a user.
	 */
	public String getCountDetailsMM(){
		String systemName = request.getParameter("systemName");
		String envName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");
		String columnName = request.getParameter("columnName");
		String mapid = request.getParameter("mapid");
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper();
		request.setAttribute("countdetails", sysEnvHelper.getCountDetailsMM(systemName,envName,tableName,columnName,mapid));
		return  "countdetails";
	}
	
	/**
	 * Column impact as source within the map given by mapid; "ImpactOn" is always "Column" here.
	 */
	public String getImpactAsSourceMM(){
		String systemName = request.getParameter("systemName");
		String envName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");
		String columnName = request.getParameter("columnName");
		String mapId = request.getParameter("mapid");
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper();
		request.setAttribute("impactsourcelist", sysEnvHelper.getImpactAsSourceMM(systemName, envName, tableName, columnName, mapId));				
		request.setAttribute("ImpactOn", "Column");
		return "impactsourceviewmm";
	}
	/**
	 * Target counterpart of getImpactAsSourceMM. The list still goes under "impactsourcelist", and
	 * the result name selects the target view.
	 */
	public String getImpactAsTargetMM(){
		String systemName = request.getParameter("systemName");
		String envName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");
		String columnName = request.getParameter("columnName");
		String mapId = request.getParameter("mapid");
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper();
		request.setAttribute("impactsourcelist", sysEnvHelper.getImpactAsTargetMM(systemName, envName, tableName, columnName, mapId));				
		request.setAttribute("ImpactOn", "Column");
		return "impacttargetviewmm";
	}
	/**
	 * Indirect count details for a column, limited to the projects in projIds and the map in
	 * mapid.
	 */
	public String getCountDetailsindirect(){
		String systemName = request.getParameter("systemName");
		String envName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");
		String columnName = request.getParameter("columnName");
		String projselection = request.getParameter("projIds");
		String mapId = request.getParameter("mapid");
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper(userDetails);
		request.setAttribute("countdetails", sysEnvHelper.getCountDetailsindirect(systemName,envName,tableName,columnName,projselection,mapId));
		return  "getCountDetailsindirect";
	}
	
	/**
	 * Upstream lineage grid for a column. moduleNameForGlobalSearch must be present, because
	 * equalsIgnoreCase is called on it to pick the view.
	 */
	public String getUpstreamgridforMap(){
		String systemName = request.getParameter("systemName");
		String envName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");
		String columnName = request.getParameter("columnName");
		String projselection = request.getParameter("projIds");
		String moduleName = request.getParameter("moduleNameForGlobalSearch");
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper(userDetails);
		request.setAttribute("getUpstreamgridforMap", sysEnvHelper.getUpstreamgridforMap(systemName,envName,tableName,columnName,projselection));
		
		// "Metadata Manager", in any case, selects the metadata-manager form of the grid view; any
		// other module gets the map form.
		if (moduleName.equalsIgnoreCase("Metadata Manager")) {
			return "getUpstreamgridforSm";
		}
		
		return  "getUpstreamgridforMap";
	}
	
	/**
	 * Downstream counterpart of getUpstreamgridforMap, with the same module-based choice of view.
	 */
	public String getDownstreamgridforMap(){
		String systemName = request.getParameter("systemName");
		String envName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");
		String columnName = request.getParameter("columnName");
		String projselection = request.getParameter("projIds");
		String moduleName = request.getParameter("moduleNameForGlobalSearch");
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper(userDetails);
		request.setAttribute("getDownstreamgridforMap", sysEnvHelper.getDownstreamgridforMap(systemName,envName,tableName,columnName,projselection));
		
		if (moduleName.equalsIgnoreCase("Metadata Manager")) {
			return "getDownstreamgridforSm";
		}
		
		return  "getDownstreamgridforMap";
	}
	
	/**
	 * Business-rule grid for a column; the mapid parameter is what is passed as the project
	 * selection argument.
	 */
	public String getBusniesrulegrid(){
		String systemName = request.getParameter("systemName");
		String envName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");
		String columnName = request.getParameter("columnName");
		String projselection = request.getParameter("mapid");
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper(userDetails);
		request.setAttribute("getBusniesrule", sysEnvHelper.getBusniesrulegrid(systemName,envName,tableName,columnName,projselection));
		return  "getBusniesrule";
	}
	
	/**
	 * Lookup grid for a column, filtered by the mapid parameter like getBusniesrulegrid.
	 */
	public String getLookupgrid(){
		String systemName = request.getParameter("systemName");
		String envName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");
		String columnName = request.getParameter("columnName");
		String projselection = request.getParameter("mapid");
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper(userDetails);
		request.setAttribute("getLookupforMap", sysEnvHelper.getLookupgrid(systemName,envName,tableName,columnName,projselection));
		return  "getLookupgrid";
	}
	
	/**
	 * SQL extract grid for a column, filtered by the mapid parameter.
	 */
	public String getSqlExtarctgrid(){
		String systemName = request.getParameter("systemName");
		String envName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");
		String columnName = request.getParameter("columnName");
		String projselection = request.getParameter("mapid");
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper(userDetails);
		request.setAttribute("getSqlExtarctforMap", sysEnvHelper.getSqlExtarctgrid(systemName,envName,tableName,columnName,projselection));
		return  "getsqlextarctgrid";
	}
	
	
	/**
	 * Table-level audit details, shown by the same view as the column details.
	 */
	public String getTableDetails(){
		String systemName = request.getParameter("systemName");
		String envName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");
	
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper();
		request.setAttribute("columndetails", sysEnvHelper.getTableDetails(systemName,envName,tableName));
		return "columnaduitdetails";
	}
	/**
	 * Direct impact summary for a whole table, using the session user.
	 */
	public String getTableDirectSummary(){
		String systemName = request.getParameter("systemName");
		String envName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper(userDetails);
		request.setAttribute("countdetails", sysEnvHelper.getTableDirectSummary(systemName,envName,tableName));
		return "countdetails";
	}
	/**
	 * Table summary within the map given by mapid, from a helper without a user.
	 */
	public String getTableDirectSummaryMM(){
		String systemName = request.getParameter("systemName");
		String envName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");
		String mapid = request.getParameter("mapid");
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper();
		request.setAttribute("countdetails", sysEnvHelper.getTableDirectSummaryMM(systemName,envName,tableName,mapid));
		return "countdetails";
	}
	
	/**
	 * Indirect impact summary for a column over the given projects and map; it shares its view
	 * with getCountDetailsindirect.
	 */
	public String getindirectimpactsummary(){
		String systemName = request.getParameter("systemName");
		String envName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");
		String columnName = request.getParameter("columnName");
		String projIds = request.getParameter("projIds");
		String mapid = request.getParameter("mapid");
		
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper(userDetails);
		request.setAttribute("countdetails", sysEnvHelper.getindirectimpactsummary(systemName,envName,tableName,columnName,projIds,mapid));
		return "getCountDetailsindirect";
	}
	
	
	/**
	 * Table-level upstream grid. It uses the same module rule and attribute name as
	 * getUpstreamgridforMap, so the column and table forms share their views.
	 */
	public String getTableUpstreamgridforMap(){
		String systemName = request.getParameter("systemName");
		String envName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");
		String projselection = request.getParameter("projIds");
		String moduleName = request.getParameter("moduleNameForGlobalSearch");
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper(userDetails);
		request.setAttribute("getUpstreamgridforMap", sysEnvHelper.getTableUpstreamgridforMap(systemName,envName,tableName,projselection));
		
		if (moduleName.equalsIgnoreCase("Metadata Manager")) {
			return "getUpstreamgridforSm";
		}
		return "getUpstreamgridforMap";
	}
	
	/**
	 * Table-level downstream grid, mirroring getDownstreamgridforMap.
	 */
	public String getTableDownstreamgridforMap(){
		String systemName = request.getParameter("systemName");
		String envName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");
		String projselection = request.getParameter("projIds");
		String moduleName = request.getParameter("moduleNameForGlobalSearch");
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper(userDetails);
		request.setAttribute("getDownstreamgridforMap", sysEnvHelper.getTableDownstreamgridforMap(systemName,envName,tableName,projselection));
		
		if (moduleName.equalsIgnoreCase("Metadata Manager")) {
			return "getDownstreamgridforSm";
		}
		return "getDownstreamgridforMap";
	}
	
	/**
	 * Table-level business-rule grid, using mapid as the project selection like the column form.
	 */
	public String getTableBusniesrulegrid(){
		String systemName = request.getParameter("systemName");
		String envName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");
		String projselection = request.getParameter("mapid");
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper(userDetails);
		request.setAttribute("getBusniesrule", sysEnvHelper.getTableBusniesrulegrid(systemName,envName,tableName,projselection));
		return "getBusniesrule";
	}
	
	/**
	 * Table-level lookup grid filtered by mapid.
	 */
	public String getTableLookupgrid(){
		String systemName = request.getParameter("systemName");
		String envName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");
		String projselection = request.getParameter("mapid");
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper(userDetails);
		request.setAttribute("getLookupforMap", sysEnvHelper.getTableLookupgrid(systemName,envName,tableName,projselection));
		return  "getLookupgrid";
	}
	
	/**
	 * Table-level SQL extract grid filtered by mapid.
	 */
	public String getTableSqlExtarctgrid(){
		String systemName = request.getParameter("systemName");
		String envName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");
		String projselection = request.getParameter("mapid");
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper(userDetails);
		request.setAttribute("getSqlExtarctforMap", sysEnvHelper.getTableSqlExtarctgrid(systemName,envName,tableName,projselection));
		return "getsqlextarctgrid";
	}
	
	
	/**
	 * Table impact as source within a map; "ImpactOn" is "Table".
	 */
	public String getTableImpactAsSourceMM(){
		String systemName = request.getParameter("systemName");
		String envName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");
		String mapId = request.getParameter("mapid");
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper();
		request.setAttribute("impactsourcelist", sysEnvHelper.getTableImpactAsSourceMM(systemName, envName, tableName, mapId));				
		request.setAttribute("ImpactOn", "Table");
		return "impactsourceviewmm";
	}
	/**
	 * Table impact as target within a map, stored under "impactsourcelist" like the column MM
	 * target form.
	 */
	public String getTableImpactAsTargetMM(){
		String systemName = request.getParameter("systemName");
		String envName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");
		String mapId = request.getParameter("mapid");
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper();
		request.setAttribute("impactsourcelist", sysEnvHelper.getTableImpactAsTargetMM(systemName, envName, tableName, mapId));				
		request.setAttribute("ImpactOn", "Table");
		return "impacttargetviewmm";
	}
	
	/**
	 * Table impact as source without a map filter, using the session user.
	 */
	public String getTableImpactAsSourceForMM(){
		String systemName = request.getParameter("systemName");
		String envName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");
		
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper(userDetails);
		request.setAttribute("impactsourcelist", sysEnvHelper.getTableImpactAsSourceForMM(systemName, envName, tableName));				
		request.setAttribute("ImpactOn", "Table");
		return "impactsourceviewmm";
	}
	/**
	 * Target counterpart of getTableImpactAsSourceForMM.
	 */
	public String getTableImpactAsTargetForMM(){
		String systemName = request.getParameter("systemName");
		String envName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");
		
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper(userDetails);
		request.setAttribute("impactsourcelist", sysEnvHelper.getTableImpactAsTargetForMM(systemName, envName, tableName));				
		request.setAttribute("ImpactOn", "Table");
		return "impacttargetviewmm";
	}
	
	/**
	 * Column impact as source without a map filter, using the session user.
	 */
	public String getImpactAsSourceForMM(){
		String systemName = request.getParameter("systemName");
		String envName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");
		String columnName = request.getParameter("columnName");
		
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper(userDetails);
		request.setAttribute("impactsourcelist", sysEnvHelper.getImpactAsSourceForMM(systemName, envName, tableName, columnName));				
		request.setAttribute("ImpactOn", "Column");
		return "impactsourceviewmm";
	}
	/**
	 * Target counterpart of getImpactAsSourceForMM.
	 */
	public String getImpactAsTargetForMM(){
		String systemName = request.getParameter("systemName");
		String envName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");
		String columnName = request.getParameter("columnName");
		
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper(userDetails);
		request.setAttribute("impactsourcelist", sysEnvHelper.getImpactAsTargetForMM(systemName, envName, tableName, columnName));				
		request.setAttribute("ImpactOn", "Column");
		return "impacttargetviewmm";
	}
	
	/**
	 * Resolves a system id from the raw system name, without the character removal done in
	 * getSystemIdforKeyValue.
	 */
	public String getSystemIdforimpactcolumnproperties(){
		String systemName = request.getParameter("systemName");
		PassiveArchiveLookup lookup =new PassiveArchiveLookup();
		String response = lookup.resolveSystemId(systemName);
		request.setAttribute("responseText", response);
		return "responsepage";
	}
		
	/**
	 * Clears the stored password of the environment named by system id, system name and
	 * environment name, and returns the helper's answer as the response text.
	 */
	public String clearEnvPassword(){
		String systemId=request.getParameter("systemId");
		String systemName=request.getParameter("systemName");
		String systemEnvname=request.getParameter("systemEnvname");
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper();
		request.setAttribute("responseText",sysEnvHelper.clearEnvPassword(systemId, systemName, systemEnvname));
		return "responsepage";
	}
	

	
	/**
	 * Direct impact statistics for a column. The three statistics methods share the
	 * "loadimpactstatistics" view and differ only in the helper call and the "ImpactAs" marker.
	 */
	public String loadDirectImpactStatistics(){
		String systemName = request.getParameter("systemName");
		String envName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");
		String columnName = request.getParameter("columnName");
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper();
		request.setAttribute("loadimpactstatics", sysEnvHelper.loadDirectImpactStatistics(systemName, envName, tableName, columnName));
		request.setAttribute("ImpactAs", "DirectImpact");
		return "loadimpactstatistics";
	}
	
	/**
	 * Indirect statistics, marked "InDirectImpact" for the shared view.
	 */
	public String loadIndirectImactStatistics(){
		String systemName = request.getParameter("systemName");
		String envName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");
		String columnName = request.getParameter("columnName");
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper();
		request.setAttribute("loadimpactstatics", sysEnvHelper.loadIndirectImactStatistics(systemName, envName, tableName, columnName));
		request.setAttribute("ImpactAs", "InDirectImpact");
		return "loadimpactstatistics";
	}
	
	/**
	 * Remaining impact statistics, marked "OtherImpact" for the shared view.
	 */
	public String loadOtherImpactStatistics(){
		String systemName = request.getParameter("systemName");
		String envName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");
		String columnName = request.getParameter("columnName");
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper();
		request.setAttribute("loadimpactstatics", sysEnvHelper.loadOtherImpactStatistics(systemName, envName, tableName, columnName));
		request.setAttribute("ImpactAs", "OtherImpact");
		return "loadimpactstatistics";
	}
	
	/**
	 * Impact as source for several columns at once. Each name parameter is a comma-separated list,
	 * and the items line up by position.
	 */
	public String getImpactAsSourceForMultiple(){
		String systemName = request.getParameter("systemName");
		String envName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");
		String columnName = request.getParameter("columnName");
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper();
		MultiColumnImpactRequest multiColumnImpactRequest = new MultiColumnImpactRequest(systemName, envName, tableName,
				columnName);
		// permissionCheck narrows the four lists to the entries the user may report on. An empty
		// environment name afterwards means nothing remained, and the grid-style invalid access
		// page is shown.
		multiColumnImpactRequest = permissionCheck(multiColumnImpactRequest, sysEnvHelper);
		if (StringUtils.isEmpty(multiColumnImpactRequest.getEnvName())) {
			request.setAttribute("webResponseType", ApplicationConstants.WebResponseType.GRID.name());
			return "invalidaccess";
		}
		request.setAttribute("impactsourcelist",
				sysEnvHelper.getImpactAsSourceForMultiple(multiColumnImpactRequest.getSysName(),
						multiColumnImpactRequest.getEnvName(), multiColumnImpactRequest.getTableName(),
						multiColumnImpactRequest.getColumnName()));
		request.setAttribute("ImpactOn", "Column");
		return "impactsourceviewmul";
	}

	/**
	 * Keeps only the entries whose environment grants the session user the impact-analysis report
	 * permission, rewrites the four lists of the request and returns the same object. For example,
	 * systems "S1, S2", environments "E1,E2", tables "T1,T2" and columns "C1,C2" with only E2
	 * permitted give "S2", "E2", "T2" and "C2".
	 */
	public MultiColumnImpactRequest permissionCheck(MultiColumnImpactRequest multiColumnImpactRequest,
			SystemEnvironmentHelper sysEnvHelper) {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");

		List<String> columnList = new ArrayList<>();
		// The ends are trimmed and items are split on commas together with any surrounding
		// whitespace, so "A , B" gives "A" and "B".
		List<String> multiSysName = Stream.of(multiColumnImpactRequest.getSysName().trim().split("\\s*,\\s*"))
				.collect(Collectors.toList());
		List<String> uniqSystemName = new ArrayList<>();
		List<String> multiEnvName = Stream.of(multiColumnImpactRequest.getEnvName().trim().split("\\s*,\\s*"))
				.collect(Collectors.toList());
		List<String> multiTableName = Stream.of(multiColumnImpactRequest.getTableName().trim().split("\\s*,\\s*"))
				.collect(Collectors.toList());
		List<String> multiColumnName = Stream.of(multiColumnImpactRequest.getColumnName().trim().split("\\s*,\\s*"))
				.collect(Collectors.toList());

		// One environment id is looked up for each position, pairing the system and environment at
		// the same index. The environment, table and column lists need at least as many items as
		// the system list, and items beyond its length are dropped.
		for (int i = 0; i < multiSysName.size(); i++) {
			if (!uniqSystemName.contains(multiSysName.get(i))) {
				columnList.add(sysEnvHelper.getEnvironmentIdBySysName(multiSysName.get(i), multiEnvName.get(i)));
				uniqSystemName.add(multiSysName.get(i));
			} else {
				columnList.add(sysEnvHelper.getEnvironmentIdBySysName(multiSysName.get(i), multiEnvName.get(i)));
			}
		}
		String allowedSysName = "";
		String allowedEnvName = "";
		String allowedTableName = "";
		String allowedColumnName = "";
		int i = 0;
		// i advances in step with columnList, so each permission result applies to the names at
		// the same position.
		for (String environmentId : columnList) {
			if (ApplicationUtil.isRoleOrUserPermitted(environmentId, AMMObjectTypes.SM_ENVIRONMENT_ID,
					"com.ads.mm.permission.sm.tabs.sysenv.columns.impactanalysisreport", userDetails)) {
				allowedSysName = allowedSysName.concat(multiSysName.get(i) + ",");
				allowedEnvName = allowedEnvName.concat(multiEnvName.get(i) + ",");
				allowedTableName = allowedTableName.concat(multiTableName.get(i) + ",");
				allowedColumnName = allowedColumnName.concat(multiColumnName.get(i) + ",");
			}
			i++;
		}

		// Each rebuilt list ends with a comma, which is cut off here. When nothing passed, only
		// the environment name is blanked, which the callers treat as a denial.
		if (!StringUtils.isEmpty(allowedSysName)) {
			multiColumnImpactRequest.setSysName(allowedSysName.substring(0, allowedSysName.length() - 1));
			multiColumnImpactRequest.setEnvName(allowedEnvName.substring(0, allowedEnvName.length() - 1));
			multiColumnImpactRequest.setTableName(allowedTableName.substring(0, allowedTableName.length() - 1));
			multiColumnImpactRequest.setColumnName(allowedColumnName.substring(0, allowedColumnName.length() - 1));
		} else {
			multiColumnImpactRequest.setEnvName("");
		}

		return multiColumnImpactRequest;
	}

	/**
	 * Target counterpart of getImpactAsSourceForMultiple, with the same permission filtering.
	 */
	public String getImpactAsTargetForMultiple() {
		String systemName = this.request.getParameter("systemName");
		String envName = this.request.getParameter("envName");
		String tableName = this.request.getParameter("tableName");
		String columnName = this.request.getParameter("columnName");
		SystemEnvironmentHelper sysEnvHelper = new SystemEnvironmentHelper();
		MultiColumnImpactRequest multiColumnImpactRequest = new MultiColumnImpactRequest(systemName, envName, tableName,
				columnName);
		multiColumnImpactRequest = permissionCheck(multiColumnImpactRequest, sysEnvHelper);
		if (StringUtils.isEmpty(multiColumnImpactRequest.getEnvName())) {
			this.request.setAttribute("webResponseType", ApplicationConstants.WebResponseType.GRID.name());
			return "invalidaccess";
		}
		request.setAttribute("impacttargetlist",
				sysEnvHelper.getImpactAsTargetForMultiple(multiColumnImpactRequest.getSysName(),
						multiColumnImpactRequest.getEnvName(), multiColumnImpactRequest.getTableName(),
						multiColumnImpactRequest.getColumnName()));
		this.request.setAttribute("ImpactOn", "Column");
		return "impacttargetviewmul";
	}
	
	/**
	 * Upstream grid for several columns given as comma lists, passed to the helper as sent.
	 */
	public String getUpstreamgridForMultiple(){
		String systemName = request.getParameter("systemName");
		String envName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");
		String columnName = request.getParameter("columnName");
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper();
		request.setAttribute("getUpstreamgrid", sysEnvHelper.getUpstreamgridForMultiple(systemName, envName,tableName, columnName));
		return "getUpstreamgridformultiple";
	}
	/**
	 * Downstream grid for several columns given as comma lists.
	 */
	public String getDownstreamgridForMultiple(){
		String systemName = request.getParameter("systemName");
		String envName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");
		String columnName = request.getParameter("columnName");
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper();
		request.setAttribute("getDownstreamgrid", sysEnvHelper.getDownstreamgridForMultiple(systemName, envName,tableName, columnName));
		return "getDownstreamgridformultiple";
	}
	
	/**
	 * Upstream grid for a single column, shown by the same view as the multiple form.
	 */
	public String getUpstreamgridForColumn(){
		String systemName = request.getParameter("systemName");
		String envName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");
		String columnName = request.getParameter("columnName");
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper();
		request.setAttribute("getUpstreamgrid", sysEnvHelper.getUpstreamgridForColumn(systemName, envName,tableName, columnName));
		
		return "getUpstreamgridformultiple";
	}
	
	/**
	 * Downstream grid for a single column, shown by the same view as getDownstreamgridForMultiple.
	 */
	public String getDownstreamgridForColumn(){
		String systemName = request.getParameter("systemName");
		String envName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");
		String columnName = request.getParameter("columnName");
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper();
		request.setAttribute("getDownstreamgrid", sysEnvHelper.getDownstreamgridForColumn(systemName, envName,tableName, columnName));
		
		return "getDownstreamgridformultiple";
	}
	
	/**
	 * Business rules for several columns; after permission filtering, only the column list is
	 * passed on.
	 */
	public String getBusniesrulegridForMultiple(){
		String systemName = this.request.getParameter("systemName");
		String envName = this.request.getParameter("envName");
		String tableName = this.request.getParameter("tableName");
		String columnName = this.request.getParameter("columnName");
		SystemEnvironmentHelper sysEnvHelper = new SystemEnvironmentHelper();
		MultiColumnImpactRequest multiColumnImpactRequest = new MultiColumnImpactRequest(systemName, envName, tableName,
				columnName);
		multiColumnImpactRequest = permissionCheck(multiColumnImpactRequest, sysEnvHelper);
		if (StringUtils.isEmpty(multiColumnImpactRequest.getEnvName())) {
			this.request.setAttribute("webResponseType", ApplicationConstants.WebResponseType.GRID.name());
			return "invalidaccess";
		}
		request.setAttribute("getBusniesrule",
				sysEnvHelper.getBusniesrulegridForMultiple(multiColumnImpactRequest.getColumnName()));
		return "getbusniesruleformultiple";
	}
	
	/**
	 * SQL extracts for several columns, filtered like getBusniesrulegridForMultiple and shown by
	 * the single-column grid view.
	 */
	public String getSqlExtarctgridForMultiple(){
		String systemName = this.request.getParameter("systemName");
		String envName = this.request.getParameter("envName");
		String tableName = this.request.getParameter("tableName");
		String columnName = this.request.getParameter("columnName");
		SystemEnvironmentHelper sysEnvHelper = new SystemEnvironmentHelper();
		MultiColumnImpactRequest multiColumnImpactRequest = new MultiColumnImpactRequest(systemName, envName, tableName,
				columnName);
		multiColumnImpactRequest = permissionCheck(multiColumnImpactRequest, sysEnvHelper);
		if (StringUtils.isEmpty(multiColumnImpactRequest.getEnvName())) {
			this.request.setAttribute("webResponseType", ApplicationConstants.WebResponseType.GRID.name());
			return "invalidaccess";
		}
		request.setAttribute("getSqlExtarctforMap",
				sysEnvHelper.getSqlExtarctgridForMultiple(multiColumnImpactRequest.getColumnName()));
		return "getsqlextarctgrid";
	}
	
	/**
	 * Lookups for several columns after the same permission filtering.
	 */
	public String getLookupgridForMultiple(){
		String systemName = this.request.getParameter("systemName");
		String envName = this.request.getParameter("envName");
		String tableName = this.request.getParameter("tableName");
		String columnName = this.request.getParameter("columnName");
		SystemEnvironmentHelper sysEnvHelper = new SystemEnvironmentHelper();
		MultiColumnImpactRequest multiColumnImpactRequest = new MultiColumnImpactRequest(systemName, envName, tableName,
				columnName);
		multiColumnImpactRequest = permissionCheck(multiColumnImpactRequest, sysEnvHelper);
		if (StringUtils.isEmpty(multiColumnImpactRequest.getEnvName())) {
			this.request.setAttribute("webResponseType", ApplicationConstants.WebResponseType.GRID.name());
			return "invalidaccess";
		}
		request.setAttribute("getLookupforMap",
				sysEnvHelper.getLookupgridForMultiple(multiColumnImpactRequest.getColumnName()));
		return "getlookupgridformultiple";
	}

	/**
	 * Streams the multi-column impact report workbook as an attachment with a fixed file name and
	 * returns null, so no view is rendered.
	 */
	public String downloadImpactAnalysis() throws IOException {
		String systemName = request.getParameter("systemName");
		String envName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");
		String columnName = request.getParameter("columnName");
		SystemEnvironmentHelper sysEnvHelper = new SystemEnvironmentHelper();
		Workbook workbook = sysEnvHelper.downloadImpactAnalysis(systemName, envName, tableName, columnName);
		response.setContentType("application/Excel");
		response.setHeader("Content-Disposition", "attachment; filename=Multi_ImpactAnalysis_Report.xlsx");
		workbook.write(response.getOutputStream());
		return null;
	}

	
	/**
	 * Exports one environment through the helper, streams the exported folder as a zip attachment,
	 * and then deletes that folder's parent.
	 */
	public String exportEnvironment() {
		String envAction = checkSessionAndUser();
		// Any result other than "active", here "login", is returned at once.
		if(envAction != "active") {
			return envAction;
		}		
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper();
		if(request.getParameter("systemId") != null) {
			Integer.parseInt(request.getParameter("systemId"));
		}
		ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(request.getParameter("sysEnvironmentName")));
		// Without environmentId the export is requested for id -1.
		int environmentId = -1;
		if(request.getParameter("environmentId") != null) {
			environmentId = Integer.parseInt(request.getParameter("environmentId"));
		}		
		RequestStatus requestStatus = sysEnvHelper.exportEnvironment(environmentId);
		if(requestStatus.isRequestSuccess()) {
			// On success the status object carries the path of the exported folder.
			SaferFile exportedFolder = new SaferFile((String) requestStatus.getUserObject());
			FolderZipper zip =new FolderZipper();
			try {
				response.setContentType("application/zip");
				// The download name is the exported name up to its last dot, with runs of
				// whitespace turned into "_", plus ".amp"; "Sales Env.xml" becomes
				// "Sales_Env.amp". The name must contain a dot, or substring throws and the error
				// is logged.
				response.setHeader("Content-disposition", "attachment;filename=" + Encode.forCDATA(exportedFolder.getName().substring(0,exportedFolder.getName().lastIndexOf('.')).replaceAll("\\s+", "_") + ".amp"));
				try (ZipOutputStream zout = new ZipOutputStream(response.getOutputStream())) {
					zip.addFolderToZip("", exportedFolder.getPath(), zout);
					zout.flush();
				} finally {
					// The parent of the exported path is deleted whether or not zipping succeeded.
					ApplicationUtil.deleteFolder(exportedFolder.getParent());
				}
			} catch (Exception e) {
				// Failures while zipping are only logged and the method still returns null; when
				// the export itself reports failure, nothing is written.
				LOGGER.log(Priority.ERROR, "Exception occcured during exportEnvironment with environmentId " + environmentId, e);
			}
		}
		return null;
	}
	
	/**
	 * Builds the environment's metadata template workbook with the sections chosen by five flags
	 * and streams it as an xlsx attachment.
	 */
	public String dataDictionaryDownload() throws IOException {
		String envAction = checkSessionAndUser();
		if(envAction != "active") {
			return envAction;
		}	
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper();
		sysEnvHelper.setUserDetails(userDetails);
		// envName is required. Spaces, but not other whitespace, become underscores in the file
		// name.
		String environmentName = request.getParameter("envName").replaceAll(" ", "_");
		int environmentId = -1;
		if(request.getParameter("environmentId") != null)
			environmentId = Integer.parseInt(request.getParameter("environmentId"));
		// Boolean.parseBoolean gives true only for "true" in any case, so a missing flag leaves
		// its section out.
		boolean tableExtendedPropertiesIUD = Boolean.parseBoolean(request.getParameter("tableExtendedProperties"));
		boolean colExtendedPropertiesIUD = Boolean.parseBoolean(request.getParameter("colExtendedProperties"));
		boolean validValuesIUD = Boolean.parseBoolean(request.getParameter("validValues"));
		boolean tableIndexesIUD = Boolean.parseBoolean(request.getParameter("tableIndexes"));
		boolean colIndexesIUD = Boolean.parseBoolean(request.getParameter("colIndexes"));
		
		Workbook workbook = sysEnvHelper.dataDictionaryDownload(environmentId, tableExtendedPropertiesIUD, colExtendedPropertiesIUD, validValuesIUD, tableIndexesIUD, colIndexesIUD);
		response.setContentType("application/Excel");
		response.setHeader("Content-Disposition", "attachment; filename=" + Encode.forCDATA(environmentName) + "_Metadata_Template.xlsx");
		workbook.write(response.getOutputStream());
		return null;
	}
	
	/**
	 * Streams the metadata template for one table, with every optional section included.
	 */
	public String tableDataDictionaryDownload() throws IOException {
		String envAction = checkSessionAndUser();
		if(envAction != "active") {
			return envAction;
		}
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper();
		sysEnvHelper.setUserDetails(userDetails);
		/*
		 * Replaces spaces in the environment and table names
		 */
		String environmentName = request.getParameter("envName").replaceAll(" ", "_");
		String tableName = request.getParameter("tableName").replaceAll(" ", "_");
		/*
		 * Gets the table id from the request, -1 when it is not given.
		 */
		String tableId = "-1";
		// Without tableId the list holds "-1".
		if(request.getParameter("tableId") != null) {
			tableId = request.getParameter("tableId");
		}
		ArrayList<String> tableList = new ArrayList<String>();
		tableList.add(tableId);
		boolean tableExtendedPropertiesIUD = true;
		boolean colExtendedPropertiesIUD = true;
		boolean validValuesIUD = true;
		boolean tableIndexesIUD = true;
		boolean colIndexesIUD = true;
		Workbook workbook = sysEnvHelper.downloadTableDataDictionary(tableList, tableExtendedPropertiesIUD, colExtendedPropertiesIUD, validValuesIUD, tableIndexesIUD, colIndexesIUD);
		response.setContentType("application/Excel");
		response.setHeader("Content-Disposition", "attachment; filename=" + Encode.forCDATA(environmentName + "_" + tableName + "_Metadata_Template.xlsx"));
		workbook.write(response.getOutputStream());	
		return null;
	}
	
	/**
	 * Streams the environment's data dictionary report workbook, named from envName with spaces
	 * turned into underscores.
	 */
	public String dataDictionaryReportExcel() throws IOException {
		String dataDictionaryReportAction = checkSessionAndUser();
		if(dataDictionaryReportAction != "active") {
			return dataDictionaryReportAction;
		}
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper();
		sysEnvHelper.setUserDetails(userDetails);
		String environmentName = request.getParameter("envName").replaceAll(" ", "_");
		int environmentId = -1;
		if(request.getParameter("environmentId") != null)
			environmentId = Integer.parseInt(request.getParameter("environmentId"));
		Workbook workbook = sysEnvHelper.dataDictionaryReportExcel(environmentId);
		response.setContentType("application/Excel");
		response.setHeader("Content-Disposition", "attachment; filename=" + Encode.forCDATA(environmentName + "_DataDictionary_Report.xlsx"));
		workbook.write(response.getOutputStream());
		return null;
	}
	
	/**
	 * Generates migration DDL for an environment and writes it as JSON.
	 */
	public String generateEnvironmentMigrationDDL() throws IOException {
		String objectDetails = request.getParameter("objectDetails");
		JSONObject getJsonData = new JSONObject(objectDetails);
		
		/* the required keys must be present */
		getJsonData.getString("systemId"); 
		getJsonData.getString("systemName");
		getJsonData.getString("environmentId");
		getJsonData.getString("environmentName");
		getJsonData.getString("schemaOperation");
		getJsonData.getString("replaceSchemaName");
		// Each getString call above throws when its key is missing, so an incomplete request fails
		// before the helper is built. The helper receives the raw JSON text, not the parsed
		// object.
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper();
		// send the DDL as JSON
		response.setContentType("application/json");		
		PrintWriter out = response.getWriter();
		out.print(sysEnvHelper.generateEnvironmentMigraionDDL(objectDetails));
		out.flush();
		return null;
	}
	
	/**
	 * Generates DDL for an environment or a table after checking the permission that belongs to
	 * the screen the request came from, then writes the script as JSON.
	 */
	public String generateDDL() throws IOException {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String objectDetails = request.getParameter("objectDetails");
		try {
			JSONObject getJsonData = new JSONObject(objectDetails);
			String permission = "";
			String environmentId = "";
			String objectTypeId = "";
			String viewType = getJsonData.getString("viewType");
			
			// Environment views take the id from "environmentId" and check an environment
			// permission. Table views take the id of the first entry in objectItems.tables and
			// check a table permission. An unknown viewType leaves the id, type and permission
			// empty for the check below.
			if (viewType.equalsIgnoreCase("MM_SM_TREE_ENV")) {
				environmentId = getJsonData.getString("environmentId");
				objectTypeId = AMMObjectTypes.SM_ENVIRONMENT_ID;
				permission = "com.ads.mm.permission.mm.metadata.generateddl";
			} else if (viewType.equalsIgnoreCase("MM_SM_TREE_TABLE")) {
				JSONObject objectItems = getJsonData.getJSONObject("objectItems");
				JSONArray tables = objectItems.getJSONArray("tables");
				environmentId = tables.getJSONObject(0).getString("id");
				objectTypeId = AMMObjectTypes.SM_TABLE_ID;				
				permission = "com.ads.mm.permission.mm.metadata.generateddl";
			} else if (viewType.equalsIgnoreCase("SM_TREE_ENV")) {
				environmentId = getJsonData.getString("environmentId");
				objectTypeId = AMMObjectTypes.SM_ENVIRONMENT_ID;				
				permission = "com.ads.mm.permission.sm.tabs.sysenv.list.generateddl";
			} else if (viewType.equalsIgnoreCase("SM_TREE_TABLE")) {
				JSONObject objectItems = getJsonData.getJSONObject("objectItems");
				JSONArray tables = objectItems.getJSONArray("tables");
				environmentId = tables.getJSONObject(0).getString("id");
				objectTypeId = AMMObjectTypes.SM_TABLE_ID;				
				permission = "com.ads.mm.permission.sm.tabs.sysenv.tables.generateddl";
			}
			
			// validRequestByUser answers "active" when the user holds the permission on that
			// object; any other answer is returned as the result.
			String accessStatus = validRequestByUser(environmentId, objectTypeId, permission, ApplicationConstants.WebResponseType.JSON, "");
			if (!"active".equals(accessStatus)) {
				return accessStatus;
			}
		} catch (Exception e) {
			// Any parse or lookup error, such as a missing key or an empty tables array, is logged
			// and answered with the JSON-style invalid access page.
			LOGGER.log(Priority.ERROR, "Exception occcured while validating user permission", e);
			request.setAttribute("webResponseType", ApplicationConstants.WebResponseType.JSON.name());
			return "invalidaccess";
		}
		
		// generate the DDL
		SystemEnvironmentHelper mmEnvHelper =new SystemEnvironmentHelper();
		// The helper parses objectDetails again itself and also receives the session and the user.
		JSONObject ddlScriptJsonObject = mmEnvHelper.generateDDL(objectDetails,session,userDetails);
		response.setContentType("application/json");		
		PrintWriter out = response.getWriter();
		out.print(ddlScriptJsonObject);
		out.flush();
		return null;
	}
	
	/**
	 * Creates a new version of an environment from the JSON in versionJsonData and answers
	 * "true`message" or "false`message" through "responsepage".
	 */
	public String versionEnvironment() {
		String versionStatus = checkSessionAndUser();
		if(versionStatus != "active") {
			return versionStatus;
		}
		
		RequestStatus requestStatus = new RequestStatus();
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String systemId = request.getParameter("systemId");
		request.getParameter("environmentId");
		
		String versionJsonData = request.getParameter("versionJsonData");
		// Every key read here must be present and sce_id must be a numeric string, or the request
		// fails before the try block.
		JSONObject jsonObject = new JSONObject(versionJsonData);
		model.setSysEnvironmentName(jsonObject.getString("environmentName"));
		model.setVersion(jsonObject.getString("environmentVersion"));
		model.setVersionLabel(jsonObject.getString("versionLabel"));
		model.setChangeDescription(jsonObject.getString("changeDescription"));
		model.setSystemId(jsonObject.getString("systemId"));
		model.setSce_id(Integer.parseInt(jsonObject.getString("sce_id")));
		try {
			SystemEnvironmentHelper sysEnvironmentHelper =new SystemEnvironmentHelper();
			sysEnvironmentHelper.setUserDetails(userDetails);
			// Only the system id, environment id, name, change description and version label are
			// copied onto the bean sent to the helper.
			SMEnvironment SMEnv = new SMEnvironment();

				SMEnv.setSystemId(Integer.parseInt(model.getSystemId()));
				SMEnv.setEnvironmentId(model.getSce_id());
				SMEnv.setSystemEnvironmentName(model.getSysEnvironmentName());
				SMEnv.setChangeDescription(model.getChangeDescription());
				SMEnv.setVersionLabel(model.getVersionLabel());
			requestStatus = sysEnvironmentHelper.versionEnvironment(SMEnv);
			// The helper's own message is replaced by a fixed success or failure text.
			if(requestStatus.isRequestSuccess()) {
				requestStatus.setStatusMessage("Version Completed Successfully ");
			} else {
				requestStatus.setStatusMessage("Failed to Version Environment");
			}
		} catch (Exception e) {
			// If the helper throws, the reply is built from the RequestStatus created at the start
			// of the method.
			LOGGER.log(Priority.ERROR, ApplicationUtil.escapeJava("Exception occcured during versionEnvironment with systemId " + systemId), e);
		}
		request.setAttribute("responseText", requestStatus.isRequestSuccess() + "`" + requestStatus.getStatusMessage());
		return "responsepage";
	}
	
	/**
	 * Saves the user's choice of how environment version labels are shown and mirrors that choice
	 * into the user settings held in the session.
	 */
	public String setVersionDisplaySettings() {
		String versionTypeName = request.getParameter("versionTypeName");
		String versionValue = request.getParameter("versionValue");
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		SystemEnvironmentHelper systemEnvironmentHelper = new SystemEnvironmentHelper();
		RequestStatus requestStatus = systemEnvironmentHelper.setVersionDisplaySettings(userDetails.getUserId(), versionTypeName, versionValue);
		if(requestStatus.isRequestSuccess()) {
			ApplicationSettingsVO applicationSettingsVO = userDetails.getAppSettingsVo();
			// One of the three settings becomes true when versionTypeName matches one of the three
			// names; any other name sets all three to false.
			applicationSettingsVO.setUserBasedEnvVersionLabel(versionTypeName.equals("SM_ENVIRONMENT_SETTINGS_VERSION_LABEL_USER_BASED"));
			applicationSettingsVO.setSmVersionLabel(versionTypeName.equals("SM_ENVIRONMENT_SETTINGS_VERSION_LABEL"));
			applicationSettingsVO.setNoEnvVersionLabel(versionTypeName.equals("SM_ENVIRONMENT_SETTINGS_VERSION_LABEL_NO"));
			userDetails.setAppSettingsVo(applicationSettingsVO);
			// userDetails is set on the session again after its settings have changed.
			session.setAttribute("userDetails", userDetails);
		}
		return "responsepage";
	}
	
	/**
	 * Opens the new-version form. The environment id falls back to the model's sce_id when the
	 * request has none, and the form the helper fills replaces the model.
	 */
	public String newVersionForm() {
		String systemId = request.getParameter("systemId");
		String environmentId = request.getParameter("environmentId") == null ? model.getSce_id()+"" : request.getParameter("environmentId");
		SystemEnvironmentHelper systemEnvironmentHelper = new SystemEnvironmentHelper();
		model = systemEnvironmentHelper.populateNewVersionData(model, systemId , environmentId);
		request.setAttribute("smForm", model);

		return "envnewversion";
		
	}
	
	
	/**
	 * Writes type-ahead suggestions for a system, environment, table or column name, each wrapped
	 * in a quoted option element inside "complete", and returns null.
	 */
	public String searchSuggestions() throws IOException {
		String fieldType = request.getParameter("fieldType");
		String Name = request.getParameter("Name");
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String AdditionalKeyValueData= request.getParameter("AdditionalKeyValueData");
		
		SystemEnvironmentHelper systemEnvHelper = new SystemEnvironmentHelper(userDetails);
		List<Map<String, String>> data = null;
		HashMap<String, Object> prepareRelations = new HashMap<>();
		// fieldType must match one of the four cases; any other value leaves data null, and the
		// loop below then fails.
		switch(fieldType){
			case "SYSTEM":
				prepareRelations.put("SystemName", Name);
				prepareRelations.put("AdditionalKeyValueData", AdditionalKeyValueData);
				data = systemEnvHelper.systemSuggestions(prepareRelations);
				break;
			case "ENVIRONMENT":
				prepareRelations.put("EnvironmentName", Name);
				prepareRelations.put("AdditionalKeyValueData", AdditionalKeyValueData);
				data = systemEnvHelper.environmentSuggestions(prepareRelations);
				break;
			case "TABLE":
				prepareRelations.put("TableName", Name);
				prepareRelations.put("AdditionalKeyValueData", AdditionalKeyValueData);
				data = systemEnvHelper.tableSuggestions(prepareRelations);
				break;
			case "COLUMN":
				prepareRelations.put("ColumnName", Name);
				prepareRelations.put("AdditionalKeyValueData", AdditionalKeyValueData);
				data = systemEnvHelper.columnSuggestions(prepareRelations);
				break;
		}

		StringBuilder suggestions = new StringBuilder();
		suggestions.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?> ");
		suggestions.append("<complete>");
		// Each option's value is "NAME`ID", for example "Sales`12", and its text is the name.
		for (Map<String, String> entry : data) {
			suggestions.append("\"<option value=\"" + entry.get("NAME") + "`" + entry.get("ID") + "\">"
					+ entry.get("NAME") + "</option>\"");
		}
		suggestions.append("</complete>");
		// The whole text is encoded for JavaScript with ESAPI before it is written to the output
		// stream.
		response.getOutputStream().print(ESAPI.encoder().encodeForJavaScript(suggestions.toString()));
		return null;
	}
	
	/**
	 * Loads the metadata grid for the objects described in AdditionalData and tells the view how
	 * many name columns to show.
	 */
	public String getMetadataDetails(){
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		HashMap<String, Object> prepareRelations = new HashMap<>();
		String additionalData = request.getParameter("AdditionalData");
		prepareRelations.put("AdditionalData", additionalData);
		
		// Starts at 1 and adds one for each of ENV_NAME, TABLE_NAME and COLUMN_NAME that is
		// present, so {"ENV_NAME":"x","TABLE_NAME":"y"} gives 3. AdditionalData must be a JSON
		// object, or parsing throws.
		int columnCount = 1;
		
		JSONObject jsonObject = new JSONObject(additionalData);
		
		if(jsonObject.has("ENV_NAME")) 
			columnCount++;
		if(jsonObject.has("TABLE_NAME"))
			columnCount++;
		if(jsonObject.has("COLUMN_NAME"))
			columnCount++;
			
		request.setAttribute("columnCount", columnCount);
			
		SystemEnvironmentHelper systemEnvHelper =new SystemEnvironmentHelper(userDetails);	
		request.setAttribute("getMetadataDetails", systemEnvHelper.getMetadataDetails(prepareRelations));
		return "getMetadataGrid";	
	}
	
	/**
	 * Loads a table's indexes. The helper returns one map whose "INDEXES", "ID_NAME" and
	 * "COLUMN_INDEX" entries become three request attributes for the index grid.
	 */
	public String getTableIndexes() {
		String tableId = request.getParameter("tableId");		
		SystemEnvironmentHelper systemEnvironmentHelper = new SystemEnvironmentHelper();
		
		HashMap<?, ?> result = systemEnvironmentHelper.getColumnIndexesWithIds(ApplicationUtil.parseInt(tableId), "SM_TABLE");
		request.setAttribute("dbIndexes", result.get("INDEXES"));
		request.setAttribute("idNameMap",(HashMap<Integer, String>) result.get("ID_NAME"));
		request.setAttribute("columnIndexMap", (HashMap<Integer, List<Integer>>) result.get("COLUMN_INDEX"));
		
		return "tableIndexesGrid";
	}
	
	/**
	 * Writes the environment's summary headers as JSON encoded for JavaScript. The local response
	 * variable hides the field, so the writer comes from this.response.
	 */
	public String loadHeadersforOverview() throws IOException {
		String envAction = checkSessionAndUser();
		if(envAction != "active") {
			return envAction;
		}
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper();
		sysEnvHelper.setUserDetails(userDetails);
		String environmentId = request.getParameter("environmentId");
		JSONObject response = sysEnvHelper.getHeadersForSummary(Integer.parseInt(environmentId));
		PrintWriter out = this.response.getWriter();
		out.print(ESAPI.encoder().encodeForJavaScript(response.toString()));
		return null;
	}
	
	/**
	 * Loads table or column properties for the overview grid. The environment's headers are first
	 * reduced to those for the flag; then "TABLE", in any case, loads table properties, and any
	 * other flag loads column properties.
	 */
	public String loadOverview() {
		String envAction = checkSessionAndUser();
		if(envAction != "active") {
			return envAction;
		}
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper();
		sysEnvHelper.setUserDetails(userDetails);
		String environmentId = request.getParameter("environmentId");
		String flag = request.getParameter("flag");
		JSONObject headers = sysEnvHelper.getHeadersForSummary(Integer.parseInt(environmentId));
		ArrayList getHeadersList = sysEnvHelper.getHeadersList(headers,flag);	
		ArrayList<Object> headerList;
		if ("TABLE".equalsIgnoreCase(flag)) {
			 headerList =  sysEnvHelper.loadTableProperties(Integer.parseInt(environmentId),getHeadersList);
		}else {
			headerList = sysEnvHelper.loadColumnProperties(Integer.parseInt(environmentId),getHeadersList);
		}
		request.setAttribute("headerList", headerList);
		request.setAttribute("flag", flag);
		return "propertiesGrid";
	}
	
	/**
	 * Loads one page of column data profiles for the grid. params must be a JSON object, and
	 * searchCriteria defaults to "{}" when it is missing or empty.
	 */
	public String loadColumnDataProfiles() throws IOException {
		String envAction = checkSessionAndUser();
		if(envAction != "active") {
			return envAction;
		}
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		SystemEnvironmentHelper systemEnvHelper = new SystemEnvironmentHelper();
		systemEnvHelper.setUserDetails(userDetails);
		ObjectMapper mapper = new ObjectMapper();
		Map<String, String> params = mapper.readValue(request.getParameter("params"), Map.class);
		Map<String, String> searchCriteria = mapper.readValue(request.getParameter("searchCriteria") != null
				&& !request.getParameter("searchCriteria").isEmpty() ? request.getParameter("searchCriteria") : "{}", Map.class);		
		String totalCount = request.getParameter("totalCount");
		// Paging starts at posStart (default 0) and covers count rows (default 100); posStart 200
		// with count 50 gives a "from" of "200" and a "to" of "250".
		String posStart = (request.getParameter("posStart") != null ? request.getParameter("posStart") : "0");
		int pageCount = (request.getParameter("count") != null ? Integer.parseInt(request.getParameter("count")) : 100);
		long posEnd = ApplicationUtil.parseInt(posStart) + pageCount;
		
		params.put("totalCount", totalCount);
		params.put("from", posStart);
		params.put("to", posEnd + "");
		params.put("pageCount", pageCount + "");
		// Here the search criteria are always wrapped in an Optional, including an empty map.
		DataProfileResponse dataProfileResponse = systemEnvHelper.loadColumnDataProfiles(params, Optional.of(searchCriteria));
		dataProfileResponse.setPositionStart(ApplicationUtil.parseInt(posStart));
		request.setAttribute("dataProfileResponse", dataProfileResponse);
		request.setAttribute("objectTypeId", params.get("objectTypeId"));
		request.setAttribute("totalCount", totalCount);
		request.setAttribute("posStart", posStart);
		request.setAttribute("pageCount", pageCount);
		return "metadatadataprofilegrid";
	}
	
	/**
	 * Loads the data profile rows of one object and wraps them in a DataProfileResponse for the
	 * same grid view that loadColumnDataProfiles uses.
	 */
	public String loadColumnDataProfile() {
		String envAction = checkSessionAndUser();
		if(envAction != "active") {
			return envAction;
		}
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		SystemEnvironmentHelper systemEnvHelper = new SystemEnvironmentHelper();
		systemEnvHelper.setUserDetails(userDetails);
		String objectId = request.getParameter("objectId");
		String objectTypeId = request.getParameter("objectTypeId");
		
		List columnDataProfiles = systemEnvHelper.getColumnDataProfile(ApplicationUtil.parseInt(objectId), objectTypeId);
		DataProfileResponse dataProfileResponse = new DataProfileResponse();
		dataProfileResponse.setColumnDataProfiles(columnDataProfiles);
		request.setAttribute("dataProfileResponse", dataProfileResponse);
		request.setAttribute("objectTypeId", objectTypeId);

		return "metadatadataprofilegrid";
	}
	
	/**
	 * Same profile lookup as loadColumnDataProfile, but the rows are written as JSON with Jackson;
	 * objectId must be numeric, or Integer.parseInt throws.
	 */
	@SneakyThrows
	public String getColumnDataProfile() {
		String envAction = checkSessionAndUser();
		if(envAction != "active") {
			return envAction;
		}
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		SystemEnvironmentHelper systemEnvHelper = new SystemEnvironmentHelper();
		systemEnvHelper.setUserDetails(userDetails);
		String columnId = request.getParameter("objectId");
		String objectTypeId = request.getParameter("objectTypeId");
		List columnDataProfile = systemEnvHelper.getColumnDataProfile(Integer.parseInt(columnId), objectTypeId);
		
		try(PrintWriter out = response.getWriter();){
			response.setContentType("application/json");
			out.print(new ObjectMapper().writeValueAsString(columnDataProfile));
		}
		return null;
	}
	
	/**
	 * Writes the overall profile statistics of one object as a JSON array.
	 */
	@SneakyThrows
	public String getColumnDataProfileOverallStatistics() {
		String envAction = checkSessionAndUser();
		if(envAction != "active") {
			return envAction;
		}
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		SystemEnvironmentHelper systemEnvHelper = new SystemEnvironmentHelper();
		systemEnvHelper.setUserDetails(userDetails);
		String columnId = request.getParameter("objectId");
		String objectTypeId = request.getParameter("objectTypeId");
		JSONArray overallStatisticsJSONs = systemEnvHelper.getColumnDataProfileOverallStatistics(ApplicationUtil.parseInt(columnId), objectTypeId);
		
		try(PrintWriter out = response.getWriter();){
			response.setContentType("application/json");
			out.print(overallStatisticsJSONs);
		}
		return null;
	}
	
	/**
	 * Loads the profile patterns of one object for the patterns grid; objectId and patternType
	 * must both be whole numbers.
	 */
	public String loadColumnDataProfilePatterns() {
		String envAction = checkSessionAndUser();
		if(envAction != "active") {
			return envAction;
		}
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		SystemEnvironmentHelper systemEnvHelper = new SystemEnvironmentHelper();
		systemEnvHelper.setUserDetails(userDetails);
		String objectId = request.getParameter("objectId");
		String patternType = request.getParameter("patternType");
		String objectTypeId = request.getParameter("objectTypeId");	
		List columnDataProfilePatterns = systemEnvHelper.getColumnDataProfilePatterns(Integer.parseInt(objectId), objectTypeId,Integer.parseInt(patternType));
		request.setAttribute("columnDataProfilePatterns", columnDataProfilePatterns);
		request.setAttribute("objectTypeId", objectTypeId);

		return "metadatadataprofilepatternsgrid";
	}
	
	
	
	/**
	 * Populate {@code SystemEnvironmentForm} from passed Json Object 
	 * @param form
	 * @param jsonObject
	 */
	private static void populateFormFromJson(SystemEnvironmentForm form,JSONObject jsonObject) { 
		// Every key read with getString or getInt must be present, or a JSONException stops the
		// save or edit; only "visibility" is optional. The keys are the form's label names, not
		// field names.
		form.setSysEnvironmentName(jsonObject.getString("com.ads.mm.stb.sysenvname"));	
		form.setSysEnvironmentType(jsonObject.getString("com.ads.mm.stb.sysenvtype"));	
		form.setDataStewardName(jsonObject.getString("com.ads.mm.stb.datastewardname"));
		// The check box value arrives as text and goes through parseBooleanPossible.
		form.setDataStewardChecked(ApplicationUtil.parseBooleanPossible(jsonObject.getString("com.ads.mm.stb.datastewardchecked")));
		form.setVersion(jsonObject.getString("com.ads.mm.stb.envversion"));	
		form.setDataBaseType(jsonObject.getString("com.ads.mm.stb.sysenvdbtype"));
		form.setNoOfPartitions(jsonObject.getString("com.ads.mm.stb.numberofpartitions"));	
		form.setMinNoOfConnections(jsonObject.getString("com.ads.mm.stb.minimumconnnectionpartition"));	
		form.setMaxNoOfConnections(jsonObject.getString("com.ads.mm.stb.maximumconnnectionpartition"));	
		form.setSystemNumber(jsonObject.getString("com.ads.mm.stb.systemnumber"));	
		form.setClient(jsonObject.getString("com.ads.mm.stb.client"));
		form.setRowDelimiter(jsonObject.getString("com.ads.mm.stb.rowdelimiter"));
		form.setDriverName(jsonObject.getString("com.ads.mm.stb.sysenvdrvname"));
		form.setDBMSName(jsonObject.getString("com.ads.mm.stb.sysenvdbmsnamedsn"));
		form.setIpAddress(jsonObject.getString("com.ads.mm.stb.sysenvipaddrhostname"));
		form.setPort(jsonObject.getString("com.ads.mm.stb.sysenvport"));
		form.setFieldDelimiter(jsonObject.getString("com.ads.mm.stb.fielddelimiter"));
		form.setUserName(jsonObject.getString("com.ads.mm.stb.sysenvdbusrname"));
		form.setSecretCode(jsonObject.getString("com.ads.mm.stb.sysenvdbpwd"));
		form.setUrl(jsonObject.getString("com.ads.mm.stb.sysenvdburl"));	
		// sshport and, further down, sdiclassification are read as numbers; the other numeric
		// fields are kept as strings or parsed with ApplicationUtil.parseInt.
		form.setSshPort(jsonObject.getInt("com.ads.mm.stb.sshport"));
		form.setConnectionPoolType(jsonObject.getString("com.ads.mm.stb.connectionpooltype"));
		form.setVersionLabel(jsonObject.getString("com.ads.mm.stb.envversionlabel"));
		form.setDatabaseOptions(jsonObject.getString("com.ads.mm.stb.databaseoptions"));
		form.setEnvIntendedUseDescr(jsonObject.getString("com.ads.mm.stb.sysenvintendusedesc"));	
		form.setEnvironmentNotes(jsonObject.getString("com.ads.mm.stb.sysenvnote"));	
		form.setSpecialApprovalContvyInstructions(jsonObject.getString("com.ads.mm.stb.sysenvapprinst"));	
		form.setDbDomain(jsonObject.getString("com.ads.mm.stb.sysenvdbdomain"));
		form.setServerPlatForm(jsonObject.getString("com.ads.mm.stb.sysenvserplt"));
		form.setServerOSVersion(jsonObject.getString("com.ads.mm.stb.sysenvserosver"));
		form.setFileMgtSysType(jsonObject.getString("com.ads.mm.stb.filemgttype"));
		form.setFileLocation(jsonObject.getString("com.ads.mm.stb.repsysinffileloc"));
		form.setProdSystemName(jsonObject.getString("com.ads.mm.stb.productionsystemname"));
		form.setProdEnvName(jsonObject.getString("com.ads.mm.stb.productionenvname"));
		// The DQ score arrives as text and becomes the score id through ApplicationUtil.parseInt.
		form.setDataProfileScoreId(ApplicationUtil.parseInt(jsonObject.getString("com.ads.mm.stb.envdqscore")));
		form.setAuthenticationType(jsonObject.getString("com.ads.mm.stb.authenticationtype"));
		form.setDBMSInstanceSchema(jsonObject.getString("com.ads.mm.stb.sysenvdbmsinstsch"));
		form.setKerberosPrincipal(jsonObject.getString("com.ads.mm.stb.kerberosprincipal"));

		// visibility defaults to 1 when absent; when present, it must be a numeric string.
		form.setVisibility(jsonObject.has("visibility") ? Integer.parseInt(jsonObject.getString("visibility")) : 1);
		form.setSdiFlag(ApplicationUtil.parseBooleanPossible(jsonObject.getString("com.ads.mm.stb.sdiflag")));
		form.setSdiClassificationId(jsonObject.getInt("com.ads.mm.stb.sdiclassification"));
		form.setSdiDescription(jsonObject.getString("com.ads.mm.stb.sdidesc"));
	}
	
	/**
	 * Fills the XML combo for the sensitive-data screen from the system id.
	 */
	public String getSensitiveDataSystemsOrEnvironments() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String systemId = request.getParameter("systemId");
		ColumnIndexResolver columnIndexResolver = new ColumnIndexResolver(userDetails);
		request.setAttribute("combolist", columnIndexResolver.resolveSystemCombo(systemId));
		return "comboxml";
	}
	
	/**
	 * Writes sensitive-data chart data as JSON; objectId is passed as the environment argument and
	 * systemId as the system argument.
	 */
	@SneakyThrows
	public String getSensitiveDataChart(){
		String environmentName = request.getParameter("objectId");
		String systemName = request.getParameter("systemId");
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		ColumnIndexResolver columnIndexResolver = new ColumnIndexResolver(userDetails); 
		JSONArray result = columnIndexResolver.sensitiveDataChart(environmentName, systemName);
		try(PrintWriter out = response.getWriter();){
			response.setContentType("application/json");
			out.print(result);
		}
		return null;
	}
	
	/**
	 * Takes the same parameters as getSensitiveDataChart and writes the statistics array instead.
	 */
	@SneakyThrows
	public String getSensitiveDataStatisticsByEnvironment(){
		String environmentName = request.getParameter("objectId");
		String systemName = request.getParameter("systemId");
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		ColumnIndexResolver columnIndexResolver = new ColumnIndexResolver(userDetails); 
		JSONArray result = columnIndexResolver.sensitiveStatistics(environmentName, systemName);
		try(PrintWriter out = response.getWriter();){
			response.setContentType("application/json");
			out.print(result);
		}
		return null;
	}
	
	/**
	 * Writes the bar chart data, which is built from the systemId parameter alone.
	 */
	@SneakyThrows
	public String getSensitiveBarChartData(){
		request.getParameter("objectId");
		String systemName = request.getParameter("systemId");
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		ColumnIndexResolver columnIndexResolver = new ColumnIndexResolver(userDetails); 
		JSONObject result = columnIndexResolver.sensitiveBarChart(systemName);
		try(PrintWriter out = response.getWriter();){
			response.setContentType("application/json");
			out.print(result);
		}
		return null;
	}
	
	/**
	 * Writes the profile patterns for all columns of the table given by objectId, serialized with
	 * Jackson.
	 */
	@SneakyThrows
	public String getColumnDataProfilePatternsByTable() {
		String tableId = request.getParameter("objectId");  
		SystemEnvironmentHelper systemEnvHelper = new SystemEnvironmentHelper();
		
		try(PrintWriter out = response.getWriter();){
			response.setContentType("application/json");
			out.print(new ObjectMapper().writeValueAsString(systemEnvHelper.getColumnDataProfilePatternsByTable(ApplicationUtil.parseInt(tableId))));
		}
		return null;
	}
	
	/**
	 * Loads lineage for the selected node; level and lineageType must be integers, and the
	 * resulting JSON object is put directly into "responseText".
	 */
	public String getLineageDetailsOnSelectedNode(){
		String systemName = request.getParameter("system");
		String environmentName = request.getParameter("envName");
		String tableName = request.getParameter("tableName");
		String tableNameType = request.getParameter("lineageType");
		String levels = request.getParameter("level"); 
		String projselection = request.getParameter("projectIds");
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		SystemEnvironmentHelper sysEnvHelper =new SystemEnvironmentHelper(userDetails);
		JSONObject lineageDetailsOnSelectedNode = sysEnvHelper.getLineageDetailsOnSelectedNode(systemName,environmentName,tableName,Integer.parseInt(levels),Integer.parseInt(tableNameType),projselection);
		
		request.setAttribute("responseText",lineageDetailsOnSelectedNode);
		return "responsepage";
	}
		
	/**
	 * Writes every system in the lister's list as an option element whose value is the system id,
	 * encoded for JavaScript as in searchSuggestions.
	 */
	public String getAllSystems() throws IOException {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		EnvironmentLister envLister =new EnvironmentLister(userDetails);
		List<SystemDetailsVO> allSystems = envLister.listAllSystems();
		// The loop runs over a copy of the lister's list.
		List<SystemDetailsVO> allSystemsClone = new ArrayList<>(allSystems);
		StringBuilder suggestions = new StringBuilder();
		suggestions.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?> ");
		suggestions.append("<complete>");
		for (SystemDetailsVO systemDetailsVO : allSystemsClone) {
			suggestions.append("\"<option value=\"" + systemDetailsVO.getSystemId() + "\">"
					+ systemDetailsVO.getSystemName() + "</option>\"");
		}
		suggestions.append("</complete>");
		response.getOutputStream().print(ESAPI.encoder().encodeForJavaScript(suggestions.toString()));
		return null;
	}
	
	/**
	 * Writes the environments of one system in the same option format.
	 */
	public String getEnvBySysId() throws IOException {
		HttpSession session = request.getSession(false);		
		String systemId = request.getParameter("systemId");
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		SystemEnvironmentHelper systemEnvironmentHelper = new SystemEnvironmentHelper(userDetails);
		List<Environment> allSystems = systemEnvironmentHelper.getEnvBySysId(systemId);
		StringBuilder suggestions = new StringBuilder();
		suggestions.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?> ");
		suggestions.append("<complete>");
		for (Environment environment : allSystems) {
			suggestions.append("\"<option value=\"" + environment.getEnvironmentId() + "\">"
					+ environment.getEnvironmentName() + "</option>\"");
		}
		suggestions.append("</complete>");
		response.getOutputStream().print(ESAPI.encoder().encodeForJavaScript(suggestions.toString()));
		return null;
		
	}
	
	/**
	 * Writes the tables of an environment in the same format; the rows are Environment objects, so
	 * each table's id and name come from the environment getters.
	 */
	public String getTablesByEnvId() throws IOException {
		HttpSession session = request.getSession(false);		
		String environmentId = request.getParameter("environmentId");
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		SystemEnvironmentHelper systemEnvironmentHelper = new SystemEnvironmentHelper(userDetails);
		List<Environment> allTables = systemEnvironmentHelper.getTablesByEnvId(environmentId);
		StringBuilder suggestions = new StringBuilder();
		suggestions.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?> ");
		suggestions.append("<complete>");
		for (Environment environment : allTables) {
			suggestions.append("\"<option value=\"" + environment.getEnvironmentId() + "\">"
					+ environment.getEnvironmentName() + "</option>\"");
		}
		suggestions.append("</complete>");
		response.getOutputStream().print(ESAPI.encoder().encodeForJavaScript(suggestions.toString()));
		return null;
		
	}
	
	/**
	 * Writes the columns of a table in the same format, again read through the Environment
	 * getters.
	 */
	public String getColumnsByTableId() throws IOException {
		HttpSession session = request.getSession(false);		
		String tableId = request.getParameter("tableId");
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		SystemEnvironmentHelper systemEnvironmentHelper = new SystemEnvironmentHelper(userDetails);
		List<Environment> allColumns = systemEnvironmentHelper.getColumnsByTableId(tableId);
		StringBuilder suggestions = new StringBuilder();
		suggestions.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?> ");
		suggestions.append("<complete>");
		for (Environment environment : allColumns) {
			suggestions.append("\"<option value=\"" + environment.getEnvironmentId() + "\">"
					+ environment.getEnvironmentName() + "</option>\"");
		}
		suggestions.append("</complete>");
		response.getOutputStream().print(ESAPI.encoder().encodeForJavaScript(suggestions.toString()));
		return null;
		
	}
	
	/**
	 * Writes one table bean as JSON; tableId must be a whole number that fits a long.
	 */
	public String getTableById() throws IOException {		
		HttpSession session = request.getSession(false);		
		String tableId = request.getParameter("tableId");
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		SystemEnvironmentHelper systemEnvironmentHelper = new SystemEnvironmentHelper(userDetails);
		SMTable smTable = systemEnvironmentHelper.getTableById(Long.parseLong(tableId));
		ObjectMapper mapper = new ObjectMapper();
		// With FAIL_ON_EMPTY_BEANS turned off, Jackson writes a bean with no readable properties
		// as {} instead of throwing.
		mapper.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
		String json = mapper.writeValueAsString(smTable);
		response.getWriter().write(json);
		return null;
	}
	
	/**
	 * Writes one column bean as JSON in the same way; columnId must fit an int.
	 */
	public String getColumnById() throws IOException {		
		HttpSession session = request.getSession(false);		
		String columnId = request.getParameter("columnId");
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		SystemEnvironmentHelper systemEnvironmentHelper = new SystemEnvironmentHelper(userDetails);
		SMColumn smColumn = systemEnvironmentHelper.getColumnById(Integer.parseInt(columnId));
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
		String json = mapper.writeValueAsString(smColumn);
		response.getWriter().write(json);
		return null;
	}
}
