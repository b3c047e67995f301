/*
 * Handles the web requests for creating, editing, deleting, exporting and importing workflows.
 * Each method reads request parameters, and sometimes the session user or the inherited form
 * model, then hands the work to BdeService, CatFormLoader, CatTemplateRemover, CatXmlUtil and
 * related helpers. It reports back in one of two ways: by setting request attributes (often a
 * backtick-delimited "responseText") and returning a view name, or by writing JSON straight to the
 * response and returning null. Export copies workflow and component folders plus a generated XML
 * into a unique temporary folder and streams it as a zip; import unzips such an archive, imports
 * each top-level XML file and then runs import scripts.
 */
package com.ads.cfx.action;

import com.ads.api.beans.common.AMMObjectTypes;
import com.quarazo.action.ErwinAction;
import com.brivonix.cat.dao.CFXComponent;
import com.brivonix.cat.dao.CFXScript;
import com.brivonix.cat.dao.CFXWorkflow;
import com.brivonix.cat.form.CFXComponentForm;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.RequestStatus;
import com.brivonix.util.SaferFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Priority;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;
import org.owasp.esapi.ESAPI;

import unnamed.FolderZipper;
import unnamed.ChangeAuditLogger;
import unnamed.CatXmlUtil;
import unnamed.DialogNameComparator;
import unnamed.CatTemplateLoader;
import unnamed.CatXmlImporter;
import unnamed.BdeService;
import unnamed.CatTemplateRemover;
import unnamed.CatExecutor;
import unnamed.CatFileLocator;
import unnamed.CatFormLoader;

public class CFXWorkFlowAction extends ErwinAction<CFXComponentForm> {

	
	/**
	 * Shares the "cfxworkflowform" view with the edit action; the "view" attribute set to "Add"
	 * tells that view which mode to render.
	 */
	public String loadNewWorkFlowForm(){
		CatFormLoader ctloadForm = new CatFormLoader();
		Map<String,List<String>> formItems = CatFormLoader.getTabDisplayItems();
		request.setAttribute("tabDisplayItems", formItems);
		request.setAttribute("view", "Add");
		return "cfxworkflowform";
	}
	
	/**
	 * workflowId goes through Integer.parseInt, so a missing or non-numeric parameter throws
	 * NumberFormatException before any attribute is set.
	 */
	public String loadEditWorkFlowForm(){
		BdeService bdeService = new BdeService();
		CatFormLoader ctloadForm = new CatFormLoader();
		CFXWorkflow workFlow = bdeService.getWorkflow(Integer.parseInt(request.getParameter("workflowId")));
		Map<String,List<String>> formItems = CatFormLoader.getTabDisplayItems();
		request.setAttribute("tabDisplayItems", formItems);
		request.setAttribute("workflow", workFlow);
		request.setAttribute("view", "Edit");
		return "cfxworkflowform";
	
	}
	
	public String addNewWorkflow() {

		// Needs an existing session holding "userDetails"; getSession(false) returns null when
		// there is no session, and the chained call then throws.
		String userId = ((UserDetails) request.getSession(false).getAttribute("userDetails")).getUserId();
		CatFormLoader catFormLoader = new CatFormLoader();
		BdeService bde = new BdeService();
		String catGroupName = model.getCatTabName().trim();
		model.setUserName(userId);
		// The package name comes from the trimmed tab name, lower-cased, with each whitespace
		// character replaced by an underscore, e.g. " My  Tab " becomes "com.ads.mm.stb.my__tab"
		// (the two spaces give two underscores).
		String packageName = "com.ads.mm.stb."
				+ catGroupName.trim().toLowerCase().replaceAll("\\s", "_");
		// The tab must be created before getCatTabId looks it up by package name, or the model
		// would carry no valid tab id into saveWorkflow.
		catFormLoader.createCatTab(packageName, catGroupName);
		int catId = BdeService.getCatTabId(packageName);
		model.setCatTabId(catId);
		RequestStatus requestStatus = bde.saveWorkflow(model);
		if (requestStatus.isRequestSuccess()) {
			// The response is "success`message`package`id"; the client splits it on backticks, so
			// the field order matters.
			request.setAttribute(
					"responseText",
					"success`" + requestStatus.getStatusMessage() + "`"
							+ packageName + "`" + requestStatus.getId());
		} else {
			request.setAttribute("responseText", "dbfailure`"
					+ "Workflow operation failed");
		}
		return "response";
	}
	
	/**
	 * Runs the workflow's deletion script, if it has one, before deleting the workflow records.
	 */
	public String deleteCFXWorkFlow(){	
		HttpSession session = request.getSession(false);
		boolean retStatus=false;
		List<Integer> ids=new ArrayList<Integer>();		
		int wfId=Integer.parseInt(request.getParameter("workflowId"));
		ids.add(wfId);
		BdeService bdeService = new BdeService();
		// ids always holds exactly the one parsed id here, so this branch is always taken.
		if(ids.size()>0){
			CatTemplateRemover catTemplateRemover = new CatTemplateRemover();
			String deletionScriptPath=catTemplateRemover.getDeletionScriptPath(wfId);
			if(deletionScriptPath!=null && !"".equalsIgnoreCase(deletionScriptPath)){
				// The stored script path uses forward slashes; they are converted to the platform
				// separator and appended to the workflow's files folder.
				deletionScriptPath=CFXWorkflow.FilesPath(wfId)+deletionScriptPath.replace("/", ApplicationUtil.AMM_FILE_SEPERATOR);	
				
				// Only a combined path with a dot after its first character is treated as a script
				// file worth running.
				if(deletionScriptPath.indexOf(".")>0){
					SaferFile file=new SaferFile(deletionScriptPath);
					if(file.exists()){
						String deletionScriptContent=ApplicationUtil.readFileContent(deletionScriptPath);
						if(deletionScriptContent!=null && !"".equalsIgnoreCase(deletionScriptContent)){
							// The script runs as Javascript with an empty parameter map and the
							// current session; its output is only printed and never affects
							// whether deletion goes ahead.
							Object scriptOutPut=CatExecutor.executeScript("Javascript", deletionScriptContent, new HashMap<String,String>(), session, null);
							if(scriptOutPut!=null){
								if(scriptOutPut instanceof RequestStatus){
									RequestStatus r=(RequestStatus)scriptOutPut;
									System.out.println("Script Execute Output:-"+r.getStatusMessage());
								}else
								{
									System.out.println("Script Execute Output:-"+scriptOutPut.toString());
								}								
							}
						}
					}
				}
				
			}
			// Deletion runs whether the script was missing, empty or produced no output.
			retStatus= bdeService.deleteWorkflows(ids);
		}
		
		
		if (retStatus) {
			// Keeps the same four-field backtick shape as addNewWorkflow, with the literal "null"
			// in the package and id slots.
			request.setAttribute("responseText", "success`"
					+ "Workflow Deleted successfully`null`null");
		} else {
			request.setAttribute("responseText", "dbfailure`"
					+ "Workflow Deletion failed`null`null");
		}
		
		return "response";
	
	}
	
	public String loadCodeAutomationWorkflowsGrid() {
		
		
		BdeService bde = new BdeService();
		// Loads only templates of kind "CAT" for the grid view.
		Map<String,String> codeAutomationTemplatesMap = BdeService.getWorkflowTemplates("CAT");
		request.setAttribute("codeGenTemphMap", codeAutomationTemplatesMap);
		return "loadcodegenworkflows";
	
	}
	public String loadCatWorkFlowTree(){
		BdeService bde = new BdeService();
		String workflowId=request.getParameter("wfid");
		// The tree view gets both the nested template map and the script map as request
		// attributes.
		Map<String,Map<String,List<String[]>>> catTemplatesMap = BdeService.getCatTemplatesMap();
		Map<String,List<String[]>> scriptMap=BdeService.getScriptMap();
		request.setAttribute("map", catTemplatesMap);
		request.setAttribute("scriptMap",scriptMap);
		
		return "catworkflowtree";
	}
	
	/**
	 * SneakyThrows lets the checked IOException from getWriter and the JSON mapper pass through
	 * unchecked.
	 */
	@SneakyThrows
	public String getCatWorkflows(){		
    	String catId=request.getParameter("catId");
    	
    	BdeService bdeService=new BdeService();
    	
    	Map<String,String> catWorkflows=BdeService.getCatWorkflows(Integer.parseInt(catId));
    	ObjectMapper mapper = new ObjectMapper();
    	// The body is written directly as JSON, so null is returned instead of a view name.
    	response.getWriter().write(mapper.writeValueAsString(catWorkflows));
		
    	return null;	    
    	
    }
	
	@SneakyThrows
	public String getComponentExistenceInfo(){
		
    	BdeService bdeService=new BdeService();
    	String componentId=request.getParameter("componentId");
		String type=request.getParameter("type");
		PrintWriter out;
		JSONObject componentExistanceData=BdeService.getComponentExistenceInfo(Integer.parseInt(componentId), type);
		out = response.getWriter();
		// The JSON text is JavaScript-encoded before it is printed, so the client has to decode it
		// before parsing.
		out.print(ESAPI.encoder().encodeForJavaScript(componentExistanceData.toString()));
		return null;
    }
    
    public String exportCFXV3_Workflow(){
        String cfxTabId = request.getParameter("TabId");
        String workflowId = request.getParameter("workFlowId");
        // Derives the display name from the tab id: "com.ads.mm.stb.my_tab" loses its prefix to
        // give "my_tab"; File.getName keeps only the last path segment, and capitalize yields
        // "My_tab".
        String tabName=StringUtils.capitalize(new File(cfxTabId.replace("com.ads.mm.stb.", "")).getName());
        CatTemplateLoader catTemplates=new CatTemplateLoader();
        Timestamp timeStamp = new Timestamp(new Date().getTime());
        List<CFXWorkflow> workflows=null;
        // With no workFlowId every workflow of the tab is exported; otherwise only the requested
        // ones are.
        if(workflowId == null){
        	workflows=catTemplates.getWorkflows(cfxTabId);
        	
        }else{
        	workflows=catTemplates.getWorkflowsById(cfxTabId, workflowId);
        }
        // The millisecond timestamp plus a random UUID gives each export its own folder, so
        // concurrent exports do not overwrite each other.
        String tempExportPath=ApplicationUtil.getDocumentsBasePath()+ApplicationUtil.AMM_FILE_SEPERATOR+"exportTemp"+ApplicationUtil.AMM_FILE_SEPERATOR+timeStamp.getTime()+"_"+UUID.randomUUID();
        File exportTemp=new File(tempExportPath);
        if(!exportTemp.exists()){
        	exportTemp.mkdirs();
        }
        try {
        // First pass: copies each workflow's files into CATFX/WORKFLOWS/<id>/Files, the layout
        // that import later reads through its CATFX path.
        workflows.stream().forEach((c) -> {
            ApplicationUtil.createFolderHierarchy(CFXWorkflow.FilesPath(c.getId()), tempExportPath+ApplicationUtil.AMM_FILE_SEPERATOR+"CATFX"+ApplicationUtil.AMM_FILE_SEPERATOR+"WORKFLOWS"+ApplicationUtil.AMM_FILE_SEPERATOR+c.getId()+ApplicationUtil.AMM_FILE_SEPERATOR+"Files");
        });
        
        workflows.stream().forEach((c) -> {
            Collection<CFXComponent> components = c.getComponents();
            for (CFXComponent component : components) {
            	String source=null;
            	String target=null;
	        	CFXComponent.Type compType=component.getComponentType();
	        	// Second pass: CAT components are copied under CATFX/CATS/<id>/Files and SCRIPT
	        	// components under CATFX/SCRIPTS/<id>/Files.
	        	switch (compType) {
	            case CAT : 
	            	source=CatFileLocator.getFilesPath(component.getId());
	            	target=tempExportPath+ApplicationUtil.AMM_FILE_SEPERATOR+"CATFX"+ApplicationUtil.AMM_FILE_SEPERATOR+"CATS"+ApplicationUtil.AMM_FILE_SEPERATOR+component.getId()+ApplicationUtil.AMM_FILE_SEPERATOR+"Files";
	            	break;
	            case SCRIPT:
	            	source=CFXScript.FilesPath(component.getId());
	            	target=tempExportPath+ApplicationUtil.AMM_FILE_SEPERATOR+"CATFX"+ApplicationUtil.AMM_FILE_SEPERATOR+"SCRIPTS"+ApplicationUtil.AMM_FILE_SEPERATOR+component.getId()+ApplicationUtil.AMM_FILE_SEPERATOR+"Files";
	            	break;
	        	}	        	
	        	ApplicationUtil.createFolderHierarchy(source, target);
            } 
        });
       
        CatXmlUtil xmlUtil=new CatXmlUtil();        
        // The XML sits at the root of the temp folder and is named after the tab, with each run of
        // whitespace turned into one underscore; import looks for XML only at that top level.
        String xmlExportPath=tempExportPath+ApplicationUtil.AMM_FILE_SEPERATOR+tabName.replaceAll("\\s+", "_")+".xml";
        xmlUtil.writeWorkflowsToXml(workflows, xmlExportPath);
        
        FolderZipper folderZipper=new FolderZipper();
    	try{
    		response.setContentType("application/zip");
    		// The download uses the .acp extension, which importCFXV3_Workflow accepts alongside
    		// .zip.
    		response.setHeader("Content-disposition", "attachment;filename="+ESAPI.encoder().encodeForHTML(tabName.replaceAll("\\s+", "_"))+".acp");
    		ZipOutputStream out = new ZipOutputStream(response.getOutputStream());
    		folderZipper.zipFolder(tempExportPath+ApplicationUtil.AMM_FILE_SEPERATOR, out);
    		out.flush();
    		out.close(); 
    		// Removes the temp folder after streaming; the finally block repeats the removal so it
    		// also happens when zipping fails.
    		ApplicationUtil.deleteFolder(tempExportPath+ApplicationUtil.AMM_FILE_SEPERATOR);
    	}
    		catch(Exception e){
    		DatabaseUtil.logger.log(Priority.ERROR, "Exception Occured in exportCFXV3_Workflow Action", e);
    		// Logs the failure and rethrows it unchecked; the finally block still cleans up the
    		// temp folder.
    		throw new RuntimeException(e);
		}
        } finally { ApplicationUtil.deleteFolder(tempExportPath+ApplicationUtil.AMM_FILE_SEPERATOR); }
        return null;
    }
    
    /**
     * Relies on the inherited uploaded file and fileName being set before this runs, and on an
     * existing session with "userDetails".
     */
    @SneakyThrows
    public String importCFXV3_Workflow(){
    	
    	HttpSession session = request.getSession(false);
    	UserDetails userDetails=(UserDetails)session.getAttribute("userDetails");
    	String userId = userDetails.getUserId();
    	String uploadFlag = model.getUploadFlag();
    	RequestStatus requestStatus = new RequestStatus(false);
    	String catDocsRepo=ApplicationUtil.APP_PATH;
    	// Works in a fresh UUID-named folder under the application path, so parallel imports do
    	// not share files.
    	String tempDirPath = catDocsRepo + ApplicationUtil.AMM_FILE_SEPERATOR + "WORKFLOW_GEN_XML"+ApplicationUtil.AMM_FILE_SEPERATOR+UUID.randomUUID();
    	String tempPath = tempDirPath+ApplicationUtil.AMM_FILE_SEPERATOR;
		File tempFolder=new File(tempPath);
		if(tempFolder.exists()){
			ApplicationUtil.deleteFolder(tempDirPath);
		}
	
		if(!tempFolder.exists()){
			tempFolder.mkdirs();
		}
    	// getName strips any directory part of the client-supplied name, so the copy is written
    	// directly inside the temp folder.
    	String fn=new File(fileName).getName();
    	String filePath= tempPath + fn ;
		
		FileOutputStream fos = null;
		fos = new FileOutputStream(new SaferFile(filePath));
		fos.write(Files.readAllBytes(file.toPath()));
		fos.flush();
		fos.close();
		
		// Only .zip or .acp uploads are unpacked; any other extension leaves requestStatus false,
		// which is reported as a failed import.
		if("zip".equalsIgnoreCase(ApplicationUtil.getFileExtension(filePath)) || "acp".equalsIgnoreCase(ApplicationUtil.getFileExtension(filePath))){
			String exportTempPath=tempDirPath+ApplicationUtil.AMM_FILE_SEPERATOR+"Temp";
			File unzipFolder=new File(exportTempPath);
			ApplicationUtil.unzip(new SaferFile(filePath), unzipFolder);			
			File exportTemp=unzipFolder;
			File[] files=exportTemp.listFiles();
			// Only the top level of the unzipped folder is scanned, matching where export writes
			// its XML.
			for(int i=0;i<files.length;i++){
				File fl=files[i];
				// Takes the text after the last dot; a name with no dot yields the whole name,
				// since lastIndexOf returns -1 and the substring starts at 0.
				String exportExt=fl.getName().substring(fl.getName().lastIndexOf(".")+1,fl.getName().length());
				String xmlPath=fl.getAbsolutePath();
				if(!fl.isDirectory() && exportExt.equalsIgnoreCase("xml")){
					Collection<CFXWorkflow> workFlowFormXml=CatXmlUtil.readWorkflowsFromXml(xmlPath);
					if(workFlowFormXml!=null){
						CatXmlImporter catXmlImporter=new CatXmlImporter();						
						// Component files are resolved from the unzipped CATFX folder;
						// requestStatus is overwritten for each XML file, so the final status
						// reflects the last one imported.
						requestStatus=catXmlImporter.importWorkflows(workFlowFormXml, userId, uploadFlag, exportTemp.getAbsolutePath()+ApplicationUtil.AMM_FILE_SEPERATOR+"CATFX");
						if(requestStatus.isRequestSuccess()){
							CatTemplateRemover r=new CatTemplateRemover();
							// Import scripts run only after a successful import of that XML's
							// workflows.
							r.runImportScripts(workFlowFormXml, session);
						}			
					}				
				}
				
			}
		}
		if(tempFolder.exists()){
			ApplicationUtil.deleteFolder(tempDirPath);
		}
		// Only success sets responseText, including the imported id; on failure just the message
		// and flag attributes are set.
		if (requestStatus.isRequestSuccess()) {		
				request.setAttribute("message", "Successfully Imported");
				request.setAttribute("successFlag", "Sucess");
				request.setAttribute("responseText", "success`"+"Successfully Imported"+"`"+requestStatus.getId());
		} else{
				request.setAttribute("message", "Failed To Import");
				request.setAttribute("successFlag", "importFailed");
		}
		request.setAttribute("gridObj", "workflow");
		return "success";
    
    }
    
    
    
    public String loadDialogWorkFlow(){
    	BdeService bde = new BdeService();
    	String dialogId=request.getParameter("catId");
    	List<String[]> catWorkflows=BdeService.getDialogWorkflows(dialogId);
    	CatFormLoader catFormLoader= new CatFormLoader();
    	// Supplies the dialog's workflows together with its default workflow id, so the grid can
    	// mark the default.
    	int wfId=catFormLoader.getDefaultWorkflowId(dialogId);
    	request.setAttribute("catWorkflows", catWorkflows);
		request.setAttribute("defaultWorkFlowForCat", wfId);
		return "loadcatsworkflowgrid";
	
    }
    
    public String addNewDailogWorkflow(){
    	String userId = ((UserDetails) request.getSession(false).getAttribute("userDetails")).getUserId();
    	String catId=request.getParameter("catId");
    	String workflowname=request.getParameter("workFlowName");
    	BdeService bdeService=new BdeService();
    	int wFId=0;
    	int cId=Integer.parseInt(catId);
    	// The new workflow is mapped to the cat as a WORKFLOW component only when createWorkflow
    	// returns a positive id.
    	wFId=bdeService.createWorkflow(workflowname, userId);
    	if(wFId>0){
    		BdeService.addComponentMapping(Integer.parseInt(catId), wFId, CFXComponent.Type.WORKFLOW.toString());
    	}
    	if(wFId>0){
    		request.setAttribute("responseText", "Workflow Created Succesfully");
    	}else
    	{
    		request.setAttribute("responseText", "Workflow creation failed");
    	}
    	return "response";
    	
    }
    
    public String editDailogWorkflow(){
    	String userId = ((UserDetails) request.getSession(false).getAttribute("userDetails")).getUserId();
    	String workflowName=request.getParameter("workflowName");
    	String workflowId=request.getParameter("workflowId");
    	BdeService bdeService = new BdeService();
    	// The boolean from the rename is passed straight back as responseText.
    	boolean wfExists=bdeService.updateWorkflowName(workflowName, userId, workflowId);
    	request.setAttribute("responseText", wfExists);
    	return "response";
    }
    
    @SneakyThrows
    public  String getDialogNames(){  
    	String catId=request.getParameter("catId");
    	JSONArray dialogJA=new JSONArray();
    	BdeService bdeService = new BdeService();
    	List<String[]> dialogs=BdeService.getDialogs(Integer.parseInt(catId));    
    	// Rows are sorted by DialogNameComparator before serializing; each row holds name, id,
    	// profile id and profile name at indexes 0 to 3.
    	Collections.sort(dialogs, new DialogNameComparator(this));
    	for(String[] ds:dialogs){
    		JSONObject dialogOB=new JSONObject();
    		dialogOB.put("dialogName", ds[0]);
    		dialogOB.put("dialogId", ds[1]);
    		dialogOB.put("dprofileId", ds[2]);
    		dialogOB.put("dprofileName", ds[3]);
    		dialogJA.put(dialogOB);
    	}
    	response.getWriter().write(ESAPI.encoder().encodeForJavaScript(dialogJA.toString()));
		return null;
    	
    }
    
    @SneakyThrows
    public String getDailogProfiles(){
    	String dialogId=request.getParameter("dialogId");
    	BdeService bdeService=new BdeService();
    	Map<String,String> dProfiles=bdeService.getDialogProfiles(Integer.parseInt(dialogId));
    	ObjectMapper mapper = new ObjectMapper();
    	// Writes the dialog's profile map as JSON; as with the other JSON methods, null stands for
    	// "no view".
    	response.getWriter().write(mapper.writeValueAsString(dProfiles));	
		return null;
    	
    }
    
    public String getCatWorkflow(){
    	String workFlowId=request.getParameter("WorkflowId");
    	BdeService bdeService=new BdeService();
    	// The stored diagram text is returned as-is in responseText.
    	String diagram=bdeService.getWorkflowDiagram(Integer.parseInt(workFlowId));
    	request.setAttribute("responseText", diagram);
    	return "response";
    }
    
    public String saveAndUpdateCatWorkflow(){
    	HttpSession session = request.getSession(false);
    	UserDetails uDetails = (UserDetails) session.getAttribute("userDetails");
    	String userId=uDetails.getUserId();
    	String workFlowId=request.getParameter("WorkflowId");
    	String diagramData=request.getParameter("Diagram");
    	BdeService bdeService=new BdeService();
    	// Saves the posted diagram under the current user; only the outcome message goes back to
    	// the client.
    	boolean status=bdeService.saveWorkflowDiagram(Integer.parseInt(workFlowId), diagramData, userId);
    	if(status){
    		request.setAttribute("responseText", "Workflow saved successfully");
    	}else{
    		request.setAttribute("responseText", "Workflow saving failed");
    	}
    	return "response";
    	
    }
    
    public String isWorkflowExistinSchudleJobs(){
    	String cfxpackageName=request.getParameter("catId");
		String workflowId=request.getParameter("workflowId");
		String componentType=request.getParameter("type");
		List<String>  gatherKeys=null;
		// Scheduled jobs are looked up only for type CAT; for any other type gatherKeys stays null
		// and the response is 0.
		if(componentType.equalsIgnoreCase("CAT"))
			gatherKeys=ChangeAuditLogger.getScheduledJobKeys(AMMObjectTypes.CAT_ID, cfxpackageName, workflowId, false);
		
		request.setAttribute("responseText", gatherKeys==null?0:gatherKeys.size());
		return "response";
    }
    
    public String isWorkflowExistsGWorkflow(){      
    	String catId=request.getParameter("catId");
    	String catName=request.getParameter("catName");
    	String checkComponentName=request.getParameter("checkComponentName");
    	String componentType=request.getParameter("type");       
    	BdeService bdeService=new BdeService();
    	boolean status=false;
    	JSONObject existenceData=bdeService.getComponentExistenceInfo(Integer.parseInt(catId), componentType);     	 	
	    // Checks each workflow id in WF_IDS and stops at the first workflow that contains the
	    // named component.
	    if(existenceData.getString("ISEXISTS").equalsIgnoreCase("true")){	
			JSONArray wfArray=existenceData.getJSONArray("WF_IDS");
			for(int i=0;i<wfArray.length();i++){	 		 		
		 		if(bdeService.isComponentInWorkflow(wfArray.get(i)+"", catId, catName, checkComponentName, componentType)){
		 			status=true;
		 			break;
		 		}	 		 		
			}
		}         
    	request.setAttribute("responseText", status);
		return "response";
    }
    
    /**
     * Unlike deleteCFXWorkFlow, this deletes the workflow records without running any deletion
     * script, and it returns a bare boolean instead of the backtick format.
     */
    public String deleteCATWorkFlow(){    	
    	boolean status = false;
		List<Integer> ids=new ArrayList<Integer>();		
		int wfId=Integer.parseInt(request.getParameter("workflowId"));
		ids.add(wfId);
		BdeService bdeService = new BdeService();
		if(ids.size()>0){			
			 status= bdeService.deleteWorkflows(ids);
		}					
		request.setAttribute("responseText", status);		
		return "response";
    } 
    
    public String isCatWorkflowExists(){
    	String catId=request.getParameter("catId");
		String catName=request.getParameter("catName");
		String catGroupName = request.getParameter("catTabName");
		// Builds the tab package name the same way as addNewWorkflow, so both resolve the same tab
		// for the same input.
		String tabName="com.ads.mm.stb."+ catGroupName.trim().toLowerCase().replaceAll("\\s", "_");
		BdeService bdeService = new BdeService();
		boolean status=BdeService.isCatWorkflowExists(catName,tabName,catId);
		request.setAttribute("responseText", status);
		return "response";
    }
    
    
	
}
