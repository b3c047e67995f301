/*
 * Web action handlers for scripts. Each public method reads request parameters and the session
 * user, then hands storage to CFXScriptService, BdeService or the loaders. It reports back either
 * through request attributes plus a view name such as "response", or by writing straight to the
 * response and returning null. Script content is kept on disk under the documents base path at
 * CATFX/SCRIPTS/<id>/, so several handlers first obtain an id and then write <id>/<id>.js. Export
 * copies each script's Files folder into a unique temp folder, adds an XML descriptor and streams
 * a zip; import unzips an upload and passes the XML's scripts to CatXmlImporter. request,
 * response, model, file and fileName are not declared here and come from ErwinAction.
 */
package com.ads.cfx.action;

import com.quarazo.action.ErwinAction;
import com.brivonix.cat.dao.CFXScript;
import com.brivonix.cat.form.CFXComponentForm;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.RequestStatus;
import com.brivonix.util.SaferFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Priority;
import org.json.JSONArray;
import org.json.JSONObject;
import org.owasp.esapi.ESAPI;

import unnamed.FolderZipper;
import unnamed.CatXmlUtil;
import unnamed.GlobalScriptNameComparator;
import unnamed.ScriptNameComparator;
import unnamed.CatTemplateLoader;
import unnamed.CatXmlImporter;
import unnamed.CFXScriptService;
import unnamed.BdeService;
import unnamed.CatFormLoader;

/**
 * The form type parameter makes model a CFXComponentForm; addNewScript reads the tab name from it
 * and importCFXV3_Script reads the upload flag.
 */
public class CFXScriptAction extends ErwinAction<CFXComponentForm> {


	/**
	 * Fetches the scripts of kind "CAT", keyed by integer id, and exposes them under the attribute
	 * codeGenTemphMap for the loadcodegenscripts view.
	 */
	public String loadCodeAutomationScriptsGrid() {
		CFXScriptService cfxScriptService = new CFXScriptService();
		Map<Integer, CFXScript> codeGenScriptMap = cfxScriptService.getCodeGenScripts("CAT");
		request.setAttribute("codeGenTemphMap", codeGenScriptMap);
		return "loadcodegenscripts";
	}
	
	/**
	 * Shares its view with loadEditScriptForm; here view is "Add" and no script attribute is set,
	 * which is how a new-script form differs from an edit form.
	 */
	public String loadNewCFXScriptForm() {
		
		CatFormLoader catFormLoader = new CatFormLoader();
		Map<Integer,String> displayTabsMap =	catFormLoader.getTabDisplayItems();
		request.setAttribute("tabDisplayItems", displayTabsMap);
		request.setAttribute("view", "Add");
	
		return "loadcfxscriptform";
	}
	
	/**
	 * scriptId must be present and numeric, because Integer.parseInt throws NumberFormatException
	 * on null or non-numeric text and nothing here catches it.
	 */
	public String loadEditScriptForm(){
		CFXScriptService cfxScriptService = new CFXScriptService();
		CatFormLoader catFormLoader = new CatFormLoader();
		String scriptId = request.getParameter("scriptId");

		CFXScript cfxScript = cfxScriptService.getScript(Integer.parseInt(scriptId));
		Map<Integer,String> displayTabsMap =	catFormLoader.getTabDisplayItems();
		request.setAttribute("tabDisplayItems", displayTabsMap);
		request.setAttribute("script", cfxScript);
		request.setAttribute("view", "Edit");
		
		return "loadcfxscriptform";
	}
	
	public String loadScriptGridContextMenu() {
		return "loadscriptsgridmenu";
	}

	/**
	 * Wraps the single id in a list because deleteScripts takes a batch, so the size check always
	 * passes. The reply has four backtick-separated fields, and concatenating null gives the
	 * literal text null, e.g. success`Script Deleted successfully`null`null.
	 */
	public String deleteCFXScript() {
		boolean deleted = false;
		ArrayList<Integer> scriptIdsList = new ArrayList<Integer>();
		scriptIdsList.add(Integer.parseInt(request.getParameter("scriptId")));
		CFXScriptService cfxScriptService = new CFXScriptService();
		if (scriptIdsList.size() > 0) {
			deleted = cfxScriptService.deleteScripts(scriptIdsList);
		}
		if (deleted) {
			request.setAttribute("responseText", "success`Script Deleted successfully`" + null + "`" + null);
		} else {
			request.setAttribute("responseText", "dbfailure`Script Deletion failed`" + null + "`" + null);
		}

		return "response";
	}

	/**
	 * Order matters: the tab is created by key first, then its numeric id is looked up and set on
	 * the model before saveScript stores the script. An existing session holding userDetails is
	 * required, since getSession(false) returns null when there is none.
	 */
	public String addNewScript() {
		HttpSession session = request.getSession(false);
		String userId = ((UserDetails) session.getAttribute("userDetails")).getUserId();
		CatFormLoader catFormLoader = new CatFormLoader();
		CFXScriptService cfxScriptService = new CFXScriptService();
		BdeService bdeSevice = new BdeService();
		String tabName = model.getCatTabName().trim();
		// Example: tab name "My Tab" becomes com.ads.mm.stb.my_tab. Each single whitespace
		// character becomes one underscore, so two spaces give two underscores.
		String tabKey = "com.ads.mm.stb."+tabName.toLowerCase().replaceAll("\\s", "_");
		model.setUserName(userId);	
		catFormLoader.createCatTab(tabKey, tabName);
		int tabId = bdeSevice.lookupTabId(tabKey);
		model.setCatTabId(tabId);
		RequestStatus requestStatus = cfxScriptService.saveScript(model);
		if (requestStatus.isRequestSuccess()) {
			// On success the four backtick fields are status, service message, tab key and the new
			// script id.
			request.setAttribute("responseText", "success`" + requestStatus.getStatusMessage() + "`" + tabKey + "`" + requestStatus.getId());
		} else {
			request.setAttribute("responseText", "dbfailure`Script operation failed");
		}

		return "response";
	}

	@SneakyThrows
	public String getScriptContent(){
		String scriptId = request.getParameter("scriptId");
		
		CFXScriptService cfxScriptService = new CFXScriptService();
		String scriptContent = cfxScriptService.getScriptContent(scriptId);
		 PrintWriter writer = response.getWriter();
		   writer.write(scriptContent);
			return null;

	}
	/**
	 * Any exception from the service is caught and logged, and the client receives only the plain
	 * failure text.
	 */
	public String saveScriptContent(){
		String scriptId=request.getParameter("scriptId");
		String scriptContent=request.getParameter("scriptContent");
		try{
				CFXScriptService cfscriptService = new CFXScriptService();
				cfscriptService.saveScriptContent(scriptId, scriptContent);
				request.setAttribute("responseText", "Script Saved Successfully");
		}catch(Exception e){
			request.setAttribute("responseText", "Failed To Save ");
			DatabaseUtil.logger.log(Priority.ERROR,"Exception Occured in saveCatConditionalScript Action", e);
		}
		return "response";
	}
	
	 /**
	  * Saving takes two steps. saveOrUpdateScript returns a message of the form status:id, and
	  * only when the status is saved or updated (case-insensitive) is the content stored under
	  * that id. A missing scriptId parameter is passed to the service as 0, and the tabId
	  * parameter is a tab key resolved to a numeric id through lookupTabId.
	  */
	 public String saveCatWorkFlowScripts(){
		 HttpSession session = request.getSession(false);
		 String scriptName = request.getParameter("scriptName");
		 String scriptContent = request.getParameter("scriptContent");
		 String tabId = request.getParameter("tabId");
		 String userName = ((UserDetails) session.getAttribute("userDetails")).getUserId();
		 String type = request.getParameter("type");
		 int scriptId = 0;
		 if (request.getParameter("scriptId") == null)
		 {	
		 	scriptId = 0;
		 	
		 }
		 else
		 {
			 scriptId = ApplicationUtil.parseInt(request.getParameter("scriptId"));
		 }
		 BdeService bdeSevice = new BdeService();
		 int catTabId = bdeSevice.lookupTabId(tabId);
		 CFXScriptService cfxScriptService = new CFXScriptService();
		 String saveScriptMessage = cfxScriptService.saveOrUpdateScript(catTabId,scriptName,type,userName,scriptId);
		 try{
			 // Example: "saved:42" splits into saved and 42, so the content is stored for script
			 // 42 and the reply is Script Saved Successfully`42.
			 if(saveScriptMessage.split(":")[0].equalsIgnoreCase("saved") || saveScriptMessage.split(":")[0].equalsIgnoreCase("updated")){
					cfxScriptService.saveScriptContent(saveScriptMessage.split(":")[1], scriptContent);
					request.setAttribute("responseText", "Script Saved Successfully`" + saveScriptMessage.split(":")[1]);
			} else {
					request.setAttribute("responseText", "Failed To Save`" + scriptId);
			}
			}catch(Exception e){
				// In the exception path the reply carries the id part of the service message, not
				// the request's scriptId.
				request.setAttribute("responseText", "Failed To Save`" + saveScriptMessage.split(":")[1]);
				DatabaseUtil.logger.log(Priority.ERROR,"Exception Occured in saveAndContinueScript Action", e);
			}
		 return "response";
	 }
	/**
	 * Replies with the boolean deletion result as text and does not touch the category link,
	 * unlike deleteCatWorkFlowScript.
	 */
	public String deleteCatWFScript() {
		String scriptId = request.getParameter("scriptId");
		CFXScriptService cfxScriptService = new CFXScriptService();
		boolean deleted = cfxScriptService.deleteWorkFlowScript(ApplicationUtil.parseInt(scriptId));
		request.setAttribute("responseText", deleted);
		return "response";
	}
	
	/**
	 * Builds a temp folder named from the current millis plus a random UUID so concurrent exports
	 * do not collide. It mirrors each script's Files folder into the same CATFX/SCRIPTS/<id>/Files
	 * layout and writes one XML describing the scripts. It then zips the whole folder to the
	 * response as <CatName>.acp, and the temp folder is removed only after a successful zip.
	 */
	public String exportCFXV3_Script(){
		CatTemplateLoader catTemplate = new CatTemplateLoader();
		
		String tabId = request.getParameter("TabId");
		String scriptId = request.getParameter("scriptId");
		// Strips the key prefix and keeps the last path segment, then capitalises the first
		// letter; e.g. com.ads.mm.stb.sales_tab becomes sales_tab, then Sales_tab.
		String catName = new File(tabId.replace("com.ads.mm.stb.", "")).getName();
		catName = StringUtils.capitalize(catName);
		Timestamp timeStamp1 = new Timestamp(new Date().getTime());
		List<CFXScript> scripts = catTemplate.loadScripts(tabId, scriptId);
	
		String temppath = ApplicationUtil.getDocumentsBasePath() + ApplicationUtil.AMM_FILE_SEPERATOR + "exportTemp" + ApplicationUtil.AMM_FILE_SEPERATOR + timeStamp1.getTime() + "_" + UUID.randomUUID();
		File tempPathDir = new File(temppath);
		if (!tempPathDir.exists()) {
			tempPathDir.mkdirs();
		}
		
		// Import passes the importer the CATFX folder of the unpacked archive, so this
		// CATFX/SCRIPTS/<id>/Files layout is what that side reads.
		scripts.stream().forEach(script -> {
			String scriptPath = ApplicationUtil.getDocumentsBasePath() + ApplicationUtil.AMM_FILE_SEPERATOR +"CATFX"+ ApplicationUtil.AMM_FILE_SEPERATOR+"SCRIPTS"+ ApplicationUtil.AMM_FILE_SEPERATOR+script.getId()+ ApplicationUtil.AMM_FILE_SEPERATOR+"Files";
			String scriptDestPath = temppath + ApplicationUtil.AMM_FILE_SEPERATOR+"CATFX"+ ApplicationUtil.AMM_FILE_SEPERATOR+"SCRIPTS"+ApplicationUtil.AMM_FILE_SEPERATOR+script.getId()+ApplicationUtil.AMM_FILE_SEPERATOR+"Files";
			ApplicationUtil.createFolderHierarchy(scriptPath,scriptDestPath);
		});
		
		
		// Runs of whitespace collapse to one underscore, e.g. "Sales  tab" gives Sales_tab.xml;
		// the download name is derived the same way.
		CatXmlUtil.writeScriptsXml(scripts, temppath + ApplicationUtil.AMM_FILE_SEPERATOR + catName.replaceAll("\\s+","_")+".xml");
		FolderZipper zipFolder = new FolderZipper();
		try {
			response.setContentType("application/zip");
			catName = catName.replaceAll("\\s+","_");
			// The file name is HTML-encoded with ESAPI before it goes into the Content-disposition
			// header.
			response.setHeader("Content-disposition", "attachment;filename=" + ESAPI.encoder().encodeForHTML(catName)+".acp");
			ZipOutputStream zip = new ZipOutputStream(response.getOutputStream());
			String filePath = temppath + ApplicationUtil.AMM_FILE_SEPERATOR;
			zipFolder.zipFolder(filePath, zip);
			zip.flush();
			zip.close();
			ApplicationUtil.deleteFolder(temppath + ApplicationUtil.AMM_FILE_SEPERATOR);
		} catch (Exception e) {
			DatabaseUtil.logger.log(Priority.ERROR,"Exception Occured in exportCFXV3_Script Action", e);
			// Failures are logged and rethrown unchecked, so the folder deletion above is skipped
			// when zipping fails.
			throw new RuntimeException(e);
		}

		return null;
	
}
	
	@SneakyThrows
	public String importCFXV3_Script() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String loginUserId = userDetails.getUserId();
		CatXmlImporter cfxXmlImporter;
		String fileType = model.getUploadFlag();
		RequestStatus reqStatus = new RequestStatus<>(false);
		 String dirpath = ApplicationUtil.APP_PATH + ApplicationUtil.AMM_FILE_SEPERATOR + "SCRIPT_GEN_XML" + ApplicationUtil.AMM_FILE_SEPERATOR + UUID.randomUUID() + ApplicationUtil.AMM_FILE_SEPERATOR;
		 File dir = new File(dirpath);
		 // A folder with this UUID name should not already exist, but if it does it is deleted and
		 // then recreated just below.
		 if(dir.exists())
	 	{
	 		ApplicationUtil.deleteFolder(dirpath);
	 	}
	 	if (!dir.exists())
	 	{
	 		dir.mkdirs();
	 	}
	 	String uploadDirectory = dirpath;
	 	String uploadedFile = uploadDirectory + this.fileName;
	 	FileOutputStream fos = new FileOutputStream(new SaferFile(uploadedFile));
	 	// The whole upload is read into memory at once before being written to the working folder.
	 	fos.write(Files.readAllBytes(this.file.toPath()));
	 	fos.flush();
	 	fos.close();
	 	
	 	if ("zip".equalsIgnoreCase(ApplicationUtil.getFileExtension(uploadedFile)) || "acp".equalsIgnoreCase(ApplicationUtil.getFileExtension(uploadedFile)))
		{
			File destDir = new File(dirpath + "Temp");
			ApplicationUtil.unzip(new SaferFile(uploadedFile), destDir);
			File rootfolder = destDir;
			File[] listOfFiles = rootfolder.listFiles();
			for (int i = 0; i < listOfFiles.length; i++)
			{
				File file = listOfFiles[i];
				String fileNames = file.getName();
				// The extension is the text after the last dot; a name with no dot gives the whole
				// name, which then fails the xml check.
				String extension = fileNames.substring(fileNames.lastIndexOf(".") + 1, fileNames.length());
				String path = file.getAbsolutePath();
				if (file.isDirectory())
				{
					continue;
				}
				if (extension.equalsIgnoreCase("xml"))
				{
					Collection<CFXScript> scripts =  CatXmlUtil.readScriptsXml(path);
					if(scripts != null) {
						cfxXmlImporter = new CatXmlImporter();
						// destDir/CATFX is where the exported script Files folders land after
						// unzipping.
						reqStatus = cfxXmlImporter.importScripts(scripts, loginUserId,fileType,destDir.getAbsolutePath() + ApplicationUtil.AMM_FILE_SEPERATOR + "CATFX");
					}
				}
			}
		}
		 if (dir.exists())
		 	{
		 		ApplicationUtil.deleteFolder(dirpath);
		 	}
		 if (reqStatus.isRequestSuccess())
		 	{
		 		request.setAttribute("message", reqStatus.getStatusMessage());
		 		request.setAttribute("successFlag", "Sucess");
		 		request.setAttribute("responseText", "success`" + reqStatus.getStatusMessage() + "`" + reqStatus.getId());
		 	}
		 else
		 {
			request.setAttribute("message", reqStatus.getStatusMessage());
	        request.setAttribute("successFlag", "importFailed");
	     }
		 request.setAttribute("gridObj", "Script");
		 // Always returns the success view; the outcome travels in successFlag, message and, on
		 // success, responseText.
		 return "success";
	}
	
	
	/**
	 * Sorts the (name, id) string pairs, emits them as a JSON array of {scriptName, scriptId},
	 * encodes it for JavaScript with ESAPI and writes it directly; null means no view.
	 */
	@SneakyThrows
	public String getGlobalScriptNames() {
		JSONArray arrObj = new JSONArray();
	
		CFXScriptService cfxScriptService = new CFXScriptService();
		List<String[]> globalScripts = cfxScriptService.getGlobalScripts();
		Collections.sort(globalScripts, new GlobalScriptNameComparator(this));
		for (String[] globalScript : globalScripts) {
			JSONObject scriptJson = new JSONObject();
			scriptJson.put("scriptName", globalScript[0]);
			scriptJson.put("scriptId", globalScript[1]);
			arrObj.put(scriptJson);
		}

		response.getWriter().write(ESAPI.encoder().encodeForJavaScript(arrObj.toString()));
		return null;
	}

	/**
	 * catId is passed through as text; the service returns the workflow scripts shown in the
	 * loadcatwfscriptsgrid view.
	 */
	public String loadCFXCatScripts() {
		String catId = request.getParameter("catId");
		CFXScriptService cfxScriptService = new CFXScriptService();		
		List<CFXScript> workflowScripts = cfxScriptService.getCatWorkflowScripts(catId);
		request.setAttribute("workflowScripts", workflowScripts);
		return "loadcatwfscriptsgrid";
	}
	
	/**
	 * Same output shape as getGlobalScriptNames, limited to one category; catId must be numeric or
	 * Integer.parseInt throws.
	 */
	@SneakyThrows
	public String getScriptNames() {		
		String catId = request.getParameter("catId");
		JSONArray arrObj = new JSONArray();
	
		CFXScriptService cfxScriptService = new CFXScriptService();
		List<String[]> scriptNames = cfxScriptService.getScriptNames(Integer.parseInt(catId));
		Collections.sort(scriptNames, new ScriptNameComparator(this));
		for (String[] script : scriptNames) {
			JSONObject scriptJson = new JSONObject();
			scriptJson.put("scriptName", script[0]);
			scriptJson.put("scriptId", script[1]);
			arrObj.put(scriptJson);
		}

		response.getWriter().write(ESAPI.encoder().encodeForJavaScript(arrObj.toString()));
		return null;
	}
	
	/**
	 * Reads CATFX/SCRIPTS/<id>/<id>.js under the documents base path. The canonical-path check
	 * raises an IOException for ids such as ../x that resolve outside SCRIPTS, and in that case no
	 * content is written to the response.
	 */
	public String getCatConditionalScript(){
		String BASE_PATH = ApplicationUtil.getDocumentsBasePath();
		String scriptId = request.getParameter("scriptId");
		String scriptsBasePath = BASE_PATH + ApplicationUtil.AMM_FILE_SEPERATOR +"CATFX"+ ApplicationUtil.AMM_FILE_SEPERATOR +"SCRIPTS";
		String scriptsFilePath = scriptsBasePath + ApplicationUtil.AMM_FILE_SEPERATOR+scriptId + ApplicationUtil.AMM_FILE_SEPERATOR + scriptId + ".js";
		try {
			if (!isInsideFolder(scriptsBasePath, scriptsFilePath)) {
				throw new IOException("Script path is outside the scripts folder");
			}
			String data = ApplicationUtil.readFileContent(scriptsFilePath);
			response.getWriter().write(data);
		} catch (IOException e) {
			request.setAttribute("responseText", "Failed To Get Script Content ");
			DatabaseUtil.logger.log(Priority.ERROR,"Exception Occured in getCatConditionalScript Action", e);
		}
		return null;
	}
	
	/**
	 * Creates the script name record under the category and replies with the new numeric id; catId
	 * must be numeric.
	 */
	public String saveCatConditionalScriptName(){
		HttpSession session = request.getSession(false);
		String userId = ((UserDetails) session.getAttribute("userDetails")).getUserId();			
		String scriptName = request.getParameter("scriptName");
		String catId = request.getParameter("catId");
		CFXScriptService cfxScriptService = new CFXScriptService();
		int scriptId = cfxScriptService.saveConditionalScriptName(scriptName, Integer.parseInt(catId), userId);
		request.setAttribute("responseText", scriptId);
		return "response";
	}
	
	
	/**
	 * Both the per-script folder and the .js file are checked against SCRIPTS before any folder is
	 * created, so a path resolving elsewhere raises IOException first. Example: scriptId 7 writes
	 * SCRIPTS/7/7.js.
	 */
	public String saveCatConditionalScript(){		
		String scriptContent = request.getParameter("scriptContent");
		String scriptId = request.getParameter("scriptId");			
		String scriptsBasePath = ApplicationUtil.getDocumentsBasePath() + ApplicationUtil.AMM_FILE_SEPERATOR +"CATFX"+ ApplicationUtil.AMM_FILE_SEPERATOR +"SCRIPTS";
		String scriptsFilePath = scriptsBasePath + ApplicationUtil.AMM_FILE_SEPERATOR+scriptId;
		try {
			 String scriptFileName = scriptsFilePath+ApplicationUtil.AMM_FILE_SEPERATOR+scriptId+".js";
			if (!isInsideFolder(scriptsBasePath, scriptsFilePath) || !isInsideFolder(scriptsBasePath, scriptFileName)) {
				throw new IOException("Script path is outside the scripts folder");
			}
			File catDir = new SaferFile(scriptsFilePath);
			if (!catDir.exists()){
				catDir.mkdirs();
			}
			ApplicationUtil.writeContentToFile(scriptFileName, scriptContent);
			request.setAttribute("responseText", "Script Saved Successfully");
		} catch (Exception e) {
			request.setAttribute("responseText", "Failed To Save ");
			DatabaseUtil.logger.log(Priority.ERROR,"Exception Occured in saveCatConditionalScript Action", e);
		}
		
		return "response";
	}
	
	 /**
	  * Unlike saveCatConditionalScript, this obtains the id itself and then writes the content to
	  * SCRIPTS/<id>/<id>.js. When the service returns 0 or less, nothing is written and no
	  * responseText is set.
	  */
	 public String saveCatWorkFlowScript(){
		 HttpSession session = request.getSession(false);
		 String userId = ((UserDetails) session.getAttribute("userDetails")).getUserId();			
		 String scriptName = request.getParameter("scriptName");
		 String catId = request.getParameter("catId");
		 String scriptContent = request.getParameter("scriptContent");
		 
			CFXScriptService cfxScriptService = new CFXScriptService();
			int scriptId = cfxScriptService.saveConditionalScriptName(scriptName, Integer.parseInt(catId), userId);
			try {
				String BASE_PATH = ApplicationUtil.getDocumentsBasePath();
				if(scriptId > 0) {
					String scriptsFilePath = BASE_PATH + ApplicationUtil.AMM_FILE_SEPERATOR +"CATFX"+ ApplicationUtil.AMM_FILE_SEPERATOR +"SCRIPTS"+ ApplicationUtil.AMM_FILE_SEPERATOR+scriptId;
					File catDir = new File(scriptsFilePath);
					if (!catDir.exists()){
						catDir.mkdirs();
					}
					 String scriptFileName = scriptsFilePath+ApplicationUtil.AMM_FILE_SEPERATOR+scriptId+".js";
					ApplicationUtil.writeContentToFile(scriptFileName, scriptContent);
					// Reply format is Script Created Successfully`<id>, split on the backtick by
					// the caller.
					request.setAttribute("responseText", "Script Created Successfully`" + scriptId);
					
				}
			} catch (Exception e) {
				request.setAttribute("responseText", "Failed To Save`" + scriptId);
				DatabaseUtil.logger.log(Priority.ERROR,"Exception Occured in saveCatWorkFlowScript Action", e);
			}
			 
		 return "response";
	 }
	 
	 /**
	  * Everything sits inside the try, so a missing session or user also ends as Failed To update.
	  * On success the reply is the int returned by updateScriptName.
	  */
	 public String updateScriptName() {			
		 HttpSession session = request.getSession(false);
		 try {
				String userId = ((UserDetails) session.getAttribute("userDetails")).getUserId();							
				String scriptName = request.getParameter("scriptName");
				request.getParameter("scriptOName");
				String catId = request.getParameter("catId");
				String catScriptId = request.getParameter("catScriptId");
				CFXScriptService cfxScriptService = new CFXScriptService();
				int scriptId = cfxScriptService.updateScriptName(scriptName, catId, catScriptId, userId);
				request.setAttribute("responseText", scriptId);
			} catch (Exception e) {
				request.setAttribute("responseText", "Failed To update ");
				DatabaseUtil.logger.log(Priority.ERROR,"Exception Occured in updateScriptName Action", e);
			}		
			return "response";
		}
	 
	 
	 /**
	  * componentId must be numeric; the service's JSON is encoded for JavaScript by ESAPI and
	  * printed directly, with null meaning no view.
	  */
	 @SneakyThrows
	 public String getComponentExistenceInfo() {
		CFXScriptService cfxScriptService = new CFXScriptService();	
		String componentId = request.getParameter("componentId");
		String referenceType = request.getParameter("type");
		JSONObject scriptObj = cfxScriptService.getComponentExistenceInfo(Integer.parseInt(componentId), referenceType);
		PrintWriter printWriter = response.getWriter();
		printWriter.print(ESAPI.encoder().encodeForJavaScript(scriptObj.toString()));
		return null;
	} 
	 /**
	  * Deletes the script first, and only if that succeeds removes its category link with type
	  * code "S"; the reply is the first deletion's result.
	  */
	 public String deleteCatWorkFlowScript() {
			String scriptId = request.getParameter("scriptId");
			String catId = request.getParameter("catId");
			CFXScriptService cfxScriptService = new CFXScriptService();
			boolean success = cfxScriptService.deleteWorkFlowScript(Integer.parseInt(scriptId));
			if (success){
				cfxScriptService.deleteCatScript(Integer.parseInt(catId),Integer.parseInt(scriptId),"S");
			}
			request.setAttribute("responseText", success);
			return "response";
		}
	 
	 /**
	  * Both paths are made canonical, so .. segments and symlinks are resolved before comparing.
	  * Path.startsWith compares whole name elements, so /a/SCRIPTS2 is not inside /a/SCRIPTS. The
	  * base folder itself also counts as outside.
	  */
	 private static boolean isInsideFolder(String baseFolder, String path) throws IOException {
		 File base = new File(baseFolder).getCanonicalFile();
		 File target = new File(path).getCanonicalFile();
		 return !target.equals(base) && target.toPath().startsWith(base.toPath());
	 }

	 /**
	  * The tab key is built as in addNewScript, e.g. "My Tab" gives com.ads.mm.stb.my_tab, and the
	  * catName parameter is used as the script name. The reply is the boolean existence result as
	  * text.
	  */
	 public String isCatScriptExist(){
			String catId = request.getParameter("catId");
			String scriptName = request.getParameter("catName");
			String tabName = request.getParameter("catTabName");
			String tabKey = "com.ads.mm.stb."+tabName.toLowerCase().trim().toLowerCase().replaceAll("\\s", "_");
			CFXScriptService cfxScriptService = new CFXScriptService();	
			boolean status = cfxScriptService.isScriptExist(scriptName, tabKey,catId);
				request.setAttribute("responseText", status);
			return "response";
	 }
}
