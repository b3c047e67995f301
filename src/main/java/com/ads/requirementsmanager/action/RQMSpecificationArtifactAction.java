/*
 * Handles web requests for specification artifacts. Each public handler first calls
 * checkSessionAndUser and returns its login view name if one is set. It then reads userDetails
 * from the session and request parameters, calls the manager and lookup classes, and puts the
 * result in request attributes. Most handlers return a backtick-separated responseText for the
 * responsepage view, but the grid handler writes encoded XML straight to the response. Saving a
 * new artifact can also store dynamic form data and copy the artifact's key/value defaults onto
 * the new record. The preview handler turns a slash path into subject, project, specification and
 * artifact ids and builds HTML for one of three preview kinds.
 */
package com.ads.requirementsmanager.action;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.kv.KeyValue;
import com.ads.requirementsmanager.form.RQMProjectForm;
import com.ads.requirementsmanager.form.RQMSpecificationArtifactForm;
import com.ads.requirementsmanager.form.RQMSpecificationForm;
import com.ads.requirementsmanager.form.RQMSubjectForm;
import com.ads.requirementsmanager.vo.SpecificationArtifact;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.owasp.esapi.ESAPI;

import unnamed.ArtifactFormService;
import unnamed.DqScoreLookup;
import unnamed.PermissionChecker;
import unnamed.RQMProjectManager;
import unnamed.RQMSpecificationArtifactManager;
import unnamed.RQMSpecificationLookup;
import unnamed.RQMSubjectManager;

/**
 * The bound model is a specification artifact form, filled from the request before a handler runs
 * and read by saveSpecificationArtifact.
 */
public class RQMSpecificationArtifactAction extends ErwinAction<RQMSpecificationArtifactForm> {
	
	/**
	 * Returns the login view name and sets a localized passwordwrong message when there is no
	 * existing session or the session has no userDetails. Returns null when both exist, which
	 * every caller treats as leave to continue. getSession(false) keeps the check from creating a
	 * session.
	 */
	@Override
	public String checkSessionAndUser() {
		HttpSession session = null;
		if((session = request.getSession(false)) == null ) {
			String limsg = LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.plsloginagin");
			request.setAttribute("passwordwrong", limsg);
		    return "login";     
	    }        
		UserDetails user = (UserDetails)session.getAttribute("userDetails");
	    if(user == null) {
	    	 String limsg = LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, "com.ads.mm.stb.alert.plsloginagin");
	         request.setAttribute("passwordwrong", limsg); 
		     return "login";            
	    }
	    return null;
	}
	
	/**
	 * Inserts or updates the bound model depending on formMode ("new" or "edit", case-sensitive).
	 * With any other formMode no responseText is set, but responsepage is still returned.
	 */
	public String saveSpecificationArtifact() {
		String returnVal = null;
		if((returnVal = checkSessionAndUser()) != null) return returnVal;	
		HttpSession session = request.getSession(false);
		UserDetails user = (UserDetails)session.getAttribute("userDetails");//get the user info
		String formMode= request.getParameter("formMode");	
		RQMSpecificationArtifactManager manager = new RQMSpecificationArtifactManager(user);	
		RequestStatus status = null;
		if("new".equals(formMode)){		
		 	status = manager.insert(this.model);	
		 	
		 	String dynamicForm = request.getParameter("dynamicFormSave");
		 	boolean dynamicFormSave = Boolean.parseBoolean(dynamicForm);
		 	// The insert status's user object carries the new record id. A null one becomes 0,
		 	// which skips the key/value copy below and is reported as the id.
		 	int formId = status.getUserObject() == null ? 0 : (Integer)status.getUserObject();
		 	// Dynamic form data is stored only when dynamicFormSave parses as true and the insert
		 	// succeeded. Boolean.parseBoolean treats a missing or non-"true" value as false.
		 	if(dynamicFormSave && status.isRequestSuccess()){
		 		DqScoreLookup lookup = new DqScoreLookup();
			 	String key_val_str = "";String nodeType ="";
			 	nodeType = request.getParameter("nodeid");
			 	key_val_str = request.getParameter("formData");
		 		// A 9-character random key is generated and registered with the session before the
		 		// form data is saved under the new id.
		 		String bookKey = ApplicationUtil.generateRandomString(9);
			 	PermissionChecker.storeKey(bookKey, session);
			 	lookup.saveFormData(nodeType,formId+"",key_val_str,user.getUserId());
		 	}
		
		 	String newFormStatus = request.getParameter("newFormSaveType");
		 	// On save-and-exit with a positive new id, the artifact's key definitions are copied
		 	// onto the new record with their default values. A null default becomes a single
		 	// space, so an artifact with three keys gives the new record three entries.
		 	if("SAVENEXIT".equals(newFormStatus)  && formId > 0){
		 		DqScoreLookup lk = new DqScoreLookup();
		 		List<KeyValue> list = lk.getKeyValues(String.valueOf(this.model.getArtifactId()), AMMObjectTypes.REQM_ARTIFACT_ID);
				JSONArray jsonArray = new JSONArray();
				JSONObject obj;
				for (KeyValue keyValue : list) {
					obj = new JSONObject();
					obj.put("id", 0);
					obj.put("key", keyValue.getId());
					obj.put("value", keyValue.getDefaultValue() == null ? " " : keyValue.getDefaultValue());
					jsonArray.put(obj);
				}
				// The JSON array is turned into text and parsed back, so the entries reach
				// saveKeyValues in the KeyValue form that parseKeyValues produces.
				list = lk.parseKeyValues(jsonArray.toString());
				DqScoreLookup.saveKeyValues(list, String.valueOf(formId), AMMObjectTypes.REQM_SPECIFICATION_ARTIFACT_ID, user.getUserId());
		 	}
		 	
		    // Response is success`message`id, e.g. true`msg`42, or false`msg`0 when the insert
		    // returned no id.
		    request.setAttribute("responseText", status.isRequestSuccess()+"`"+status.getStatusMessage() + "`" + formId);
		 
		} 
		else if("edit".equals(formMode)){	
		 	status = manager.update(model);	
		 	// In edit mode the reported id is the one already on the bound model.
		 	request.setAttribute("responseText", status.isRequestSuccess()+"`"+status.getStatusMessage() + "`" + this.model.getSpecificationArtifactId());
		} 
		return "responsepage";	
	}
	
	/**
	 * Builds a fresh form from separate request parameters instead of the bound model. id, specId
	 * and artifactId must be integer strings, or Integer.parseInt throws before anything is saved.
	 */
	public String saveSpecArtifact() {
		String returnVal = null;
		if((returnVal = checkSessionAndUser()) != null) return returnVal;	
		HttpSession session = request.getSession(false);
		UserDetails user = (UserDetails)session.getAttribute("userDetails");//get the user info
		String specId = request.getParameter("specId");
		String artifactId = request.getParameter("artifactId");
		String id = request.getParameter("id");
		String name = request.getParameter("name");
		String desc = request.getParameter("description");
		RQMSpecificationArtifactForm spArt = new RQMSpecificationArtifactForm();
		spArt.setSpecificationArtifactName(name);
		spArt.setSpecificationArtifactId(Integer.parseInt(id));
		spArt.setSpecificationId(Integer.parseInt(specId));
		spArt.setArtifactId(Integer.parseInt(artifactId));
		spArt.setDescription(desc);
		String formMode= request.getParameter("formMode");	
		RQMSpecificationArtifactManager manager = new RQMSpecificationArtifactManager(user);	
		RequestStatus status = null;
		if("new".equals(formMode)){		
		 	status = manager.insert(spArt);	
		 	// Unlike saveSpecificationArtifact, the id reported after an insert is the one sent in
		 	// the request, not one taken from the insert status.
		 	request.setAttribute("responseText", status.isRequestSuccess()+"`"+status.getStatusMessage() + "`" + spArt.getSpecificationArtifactId());
		} 
		else if("edit".equals(formMode)){	
		 	status = manager.update(spArt);	
		 	request.setAttribute("responseText", status.isRequestSuccess()+"`"+status.getStatusMessage() + "`" + spArt.getSpecificationArtifactId());
		} 
		return "responsepage";	
	}

	/**
	 * Writes an XML rows document for a grid directly to the response and returns null, so no view
	 * is rendered. specificationId and artifactId must parse as integers.
	 */
	public String getSpecificationArtifactsGrid() {
		String returnVal = null;
		if((returnVal = checkSessionAndUser()) != null) return returnVal;	
		HttpSession session = request.getSession(false);
		UserDetails user = (UserDetails)session.getAttribute("userDetails");//get the user info
		String specificationId = request.getParameter("specificationId");
		String artifactId = request.getParameter("artifactId");
		new RQMSpecificationArtifactManager(user);
		
		List<SpecificationArtifact> list = RQMSpecificationArtifactManager.findSpecificationArtifacts(Integer.parseInt(specificationId), Integer.parseInt(artifactId));
		
		StringBuilder sp = new StringBuilder();
		sp.append("<rows>");
		
	// A null or empty list produces just <rows></rows>.
	if(list != null && list.size() > 0) {
		AuditHistory auditHistory = null;
		for(int i = 0; i < list.size(); i++){
			SpecificationArtifact spArt = (SpecificationArtifact)list.get(i);
			auditHistory = spArt.getAuditHistory();
			sp.append("<row id=\"").append(spArt.getSpecificationArtifactId()).append("\">");
			// The first cell is a 1-based row number, so the third item shows 3.
			sp.append("<cell>").append(i+1).append("</cell>");//sn0
			
			sp.append("<cell>").append(spArt.getSpecificationArtifactName()).append("</cell>");
			sp.append("<cell>").append(auditHistory.getCreatedBy()).append("</cell>");
			sp.append("<cell>").append(auditHistory.getCreatedDate()).append("</cell>");
			sp.append("<cell>").append(auditHistory.getLastModifiedBy()).append("</cell>");
			sp.append("<cell>").append(auditHistory.getLastModifiedDate()).append("</cell>");
			// userdata holds SpecArtifact:specId:artifactId:specArtifactId, e.g.
			// SpecArtifact:5:12:40.
			sp.append("<userdata name='SPECARTIFACTID'>SpecArtifact:").append(spArt.getSpecificationId()).append(":").append(spArt.getArtifactId()).
			   append(":").append(spArt.getSpecificationArtifactId()).append("</userdata>");
			sp.append("</row>");
			}
		}		
		sp.append("</rows>");
		String rsltStr = sp.toString();
		// The whole XML string is JavaScript-encoded before writing, so the client receives it
		// encoded. An IOException while writing is caught, and the method still returns null.
		try { 
			//to protect the Cross-Site Script threat
			rsltStr = ESAPI.encoder().encodeForJavaScript(rsltStr);
			response.getWriter().write(rsltStr); 
        }
        catch (IOException e) {}
		return null;
	}
	
	/**
	 * Deletes by specificationArtifactId, which must parse as an integer. The response is
	 * success`message with no id.
	 */
	public String deleteRQMSpecificationArtifact(){
		String returnVal = null;
		if((returnVal = checkSessionAndUser()) != null) return returnVal;	
		//get the user info
		HttpSession session = request.getSession(false);
		UserDetails user = (UserDetails)session.getAttribute("userDetails");
		String specificationArtifactId = request.getParameter("specificationArtifactId");
		RQMSpecificationArtifactManager manager = new RQMSpecificationArtifactManager(user);
		RequestStatus status = manager.delete(Integer.parseInt(specificationArtifactId));
		request.setAttribute("responseText", status.isRequestSuccess()+"`"+status.getStatusMessage());
		return "responsepage";
		}
	
	/**
	 * Prepares the specificationartifact view. It passes formMode and descFlag through and
	 * supplies the existing artifact names for the given specification and artifact.
	 */
	public String getRQMSpecificationArtifact(){
		String returnVal = null;
		if((returnVal = checkSessionAndUser()) != null) return returnVal;	
		//get the user info
		HttpSession session = request.getSession(false);
		UserDetails user = (UserDetails)session.getAttribute("userDetails");	
		RQMSpecificationArtifactManager spdm = new RQMSpecificationArtifactManager(user);
		String artifactId = request.getParameter("artifactId");
		String specificationId = request.getParameter("specificationId");
		String formMode = request.getParameter("formMode");
		request.setAttribute("formMode", formMode);
		request.setAttribute("descFlag", request.getParameter("descFlag"));
		//get the existing artifact names from the database
		List<String> allspecArtifactNames = RQMSpecificationArtifactManager.getArtifactNames(specificationId, artifactId);
		// A null name list becomes empty, so the view always gets a list and the remove below has
		// a target.
		if(allspecArtifactNames == null) {
			allspecArtifactNames = new ArrayList<String>();
			}
		
		// formMode is compared case-sensitively here as New, Edit or View, unlike the lowercase
		// values the save handlers use. A missing formMode throws NullPointerException at this
		// call.
		if(formMode.equals("New")) {	
			request.setAttribute("artifactId", request.getParameter("artifactId"));
			request.setAttribute("specificationId", request.getParameter("specificationId"));
			}
		
		else if(formMode.equals("Edit") || formMode.equals("View")) {
			String specificationArtifactId = request.getParameter("specificationArtifactId");
			//update the request with object
			SpecificationArtifact specificationForm = RQMSpecificationArtifactManager.getSpecificationArtifact(Integer.parseInt(specificationArtifactId));
			// The record's own name is taken out of the existing names, so an edit can keep its
			// current name. remove drops only the first match.
			allspecArtifactNames.remove(specificationForm.getSpecificationArtifactName());
			request.setAttribute("rqmSpecificationArtifactForm", specificationForm);
			}
		
		request.setAttribute("allspecArtifactNames", allspecArtifactNames);
		return "specificationartifact";
		
		}

	/**
	 * Returns ids as responseText. Missing specificationId, artifactId or nodeId default to -1
	 * before integer parsing.
	 */
	public String getSpecificationArtifactIds(){		
		String returnVal = null;
		if((returnVal = checkSessionAndUser()) != null) return returnVal;	
		//get the user info
		HttpSession session = request.getSession(false);
		UserDetails user = (UserDetails)session.getAttribute("userDetails");
		new RQMSpecificationArtifactManager(user);
		
		String specificationId = request.getParameter("specificationId") == null? "-1" : request.getParameter("specificationId");
		String artifactId      = request.getParameter("artifactId") == null? "-1" : request.getParameter("artifactId");
        String nodeId          = request.getParameter("nodeId") == null ? "-1" :request.getParameter("nodeId");
        String nodeType        = request.getParameter("nodeType");
       
        List<String> idLst = null;
        // When nodeType is given, ids are looked up by node id and type; otherwise they are looked
        // up by the specification and artifact pair.
        if(nodeType != null){
       	 idLst = RQMSpecificationArtifactManager.getIdsByNodeType(Integer.parseInt(nodeId), nodeType);
        }else {
        		idLst = RQMSpecificationArtifactManager.getIds(Integer.parseInt(specificationId), Integer.parseInt(artifactId));	
        }      
		// The List's toString form is sent, e.g. [3, 7, 9].
		request.setAttribute("responseText", idLst.toString());
		return "responsepage";
	}
	
	/**
	 * This method is responsible for getting requirement and its details for selected specification and artifact
	 * and send its details to client and generate requirement specification dynamically.
	 * @return
	 */
	public String specArtifactPreview() {
		
		// result stays empty unless one preview branch fills it; an empty result becomes the
		// no-data message at the end.
		String result="";
		String returnVal = null;
		if((returnVal = checkSessionAndUser()) != null) return returnVal;
		HttpSession session = request.getSession(false);
		UserDetails user = (UserDetails)session.getAttribute("userDetails");
		String path = request.getParameter("path");
		String [] arts = path.split("//");   //path - [specification/path-to-project]//[artifact-path-to-subject/artifacdt-name]
		// A path without // gives a single part and goes straight to the no-data message.
		if(arts.length >=2) {
			
			RQMSubjectManager manager = new RQMSubjectManager(user);
			ArtifactFormService artifactFormService = new ArtifactFormService(user);
			//an optional "type:" prefix selects the preview kind ([Artifact]/[SPECIFICATION])
			String type="";
			// For example, [Artifact]:Proj/Sub gives type [Artifact] and arts[0] Proj/Sub. Only
			// the piece right after the first colon is kept.
			if(arts[0].contains(":")){
				String[] str = arts[0].split(":");
				type = str[0];
				arts[0] = str[1];
			}
			String subject_path = arts[0];
			List<RQMSubjectForm> subList = null;
			String [] subParts = subject_path.split("/");
			// The first path segment is used to fetch root subjects and, when it stands alone, as
			// a project name.
			subList = RQMSubjectManager.getRootSubjects(subParts[0]);
			
			RQMSubjectForm rqmSubjectForm = null;
			ArrayList<String> subParts_ = new ArrayList<String>(Arrays.asList(subParts));
			// Walks the remaining segments one level at a time. Each pass looks up segment m in
			// the current list and, if found, descends into its children. It then removes the
			// segment and resets m to 0, so after m++ index 1 is read again. For Proj/A/B, A is
			// found among the root subjects, then B among A's children, leaving rqmSubjectForm at
			// B. A segment that is not found sets rqmSubjectForm to null and keeps the same list
			// for the next segment.
			for(int m=1;m<subParts_.size();m++) {
				
				if(subParts_!=null && subParts_.size() > 1) {
					if(subList != null && subList.size() > 0 && subParts.length > 1) {
						rqmSubjectForm = RQMSubjectManager.findSubjectInList(subParts_.get(m), subList);
						if(rqmSubjectForm!=null) {
							subList = rqmSubjectForm.getSubjectsList();
						}
						subParts_.remove(subParts_.get(m)); //remove the processed subject name from the arraylist
						m = 0;
					}
				}
			}
			
			String IDs ="";
			// IDs becomes subjectId~projectId. If no subject was resolved and the path had one
			// segment, it is -1~projectId from a project name lookup, with -1 if the project is
			// not found; otherwise it is -1~-1.
			if(rqmSubjectForm!=null){
				IDs = rqmSubjectForm.getRqmSubjectId()+"~"+rqmSubjectForm.getRqmProjectId(); 	
			}else if(rqmSubjectForm==null && subParts.length==1){
				RQMProjectManager prjManager = new RQMProjectManager(manager.userDetails);
				int projId;
				RQMProjectForm rqmProjectForm = RQMProjectManager.findProjectByName(subParts[0]);
				if(rqmProjectForm==null){
					projId = -1;
				}
				else{
					projId = rqmProjectForm.getRqmProjectId();
				}
				IDs = "-1" + "~" + projId;
			}else{
				IDs = "-1~-1";
			}
			//IDs: subject_id~project_id
			String[] hierarchyIds = IDs.split("~");
			// For the [Artifact] type the whole second part is used as the name; for other types
			// the trailing slash segment is cut off.
			String artifactSpecificationName ="";
			artifactSpecificationName = arts[1];  
			if(!"[Artifact]".equalsIgnoreCase(type)){   // extract the artifact name from the name//1.0etc.
				if(artifactSpecificationName.lastIndexOf("/") !=-1)
					artifactSpecificationName = artifactSpecificationName.substring(0,artifactSpecificationName.lastIndexOf("/"));
			}
			//get the artifact Id and find out whether it corresponding specification is assigned to the artifact.
			IDs = artifactFormService.resolveArtifactIds(artifactSpecificationName, Integer.parseInt(hierarchyIds[0]), subParts[0]); //Taken first subject
		
			// The second part is read as name/version, and the version defaults to 1.00. For
			// example, Spec/2.0 gives Spec and 2.0, while Spec gives Spec and 1.00.
			String [] artParts = arts[1].split("/");
			String [] IDs2 = IDs.split("~");
			String name = artParts[0];
			String version = "1.00";
			if(artParts.length >= 2) {  
				name = artParts[0];
				version = artParts[1];
			}
			new RQMSpecificationLookup(user);
			// The specification is found by project id, subject id, name and version from the
			// resolved path.
			RQMSpecificationForm rqmSpecificationForm = RQMSpecificationLookup.findSpecification(hierarchyIds[1], hierarchyIds[0], name, version);
			
			// Three preview kinds. Without the [Artifact] type, with a two-part resolved id and a
			// found specification, an artifact preview is built from the last path segment. The
			// [Artifact] type builds an HTML page around an artifact table. [SPECIFICATION] with a
			// one-part resolved id builds the whole specification preview.
			if(IDs2.length==2 && rqmSpecificationForm != null && !"[Artifact]".equalsIgnoreCase(type)) {
				int specificationId = rqmSpecificationForm.getSpecificationId();   		
				String [] parts = arts[1].split("/");
				name = parts[parts.length-1];
				RQMSpecificationArtifactManager manager1 = new RQMSpecificationArtifactManager(user);
				// The two parts from resolveArtifactIds feed the artifact id lookup and the
				// preview build, in that order.
				int artifactId = RQMSpecificationArtifactManager.findArtifactId(specificationId+"",IDs2[0], name.trim());	
				result = manager1.buildPreview(artifactId+"", IDs2[1]);
			}
			else if("[Artifact]".equalsIgnoreCase(type) && rqmSpecificationForm != null && !"-1".equalsIgnoreCase(IDs2[0])) {
				artifactFormService = new ArtifactFormService(user);
				int specificationId = rqmSpecificationForm.getSpecificationId();
				String specificationIdtemp = ""+specificationId;
				String artifactId = IDs2[0];   				
				
				StringBuilder sb = new StringBuilder();
				RQMSpecificationLookup lookup = new RQMSpecificationLookup(artifactFormService.userDetails);
				// Wraps the artifact table in a fixed HTML 4.01 page with inline font classes. The
				// table markup is inserted inside the table element.
				sb.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">");
				sb.append("<HTML>\n<head>\n");   
				sb.append("<style>"); 
				sb.append(".fontClassHeader\n").append("  {\n").append("\t   font-family: \"Century Gothic\"; font-size: 11 px; font-style: normal;\n").append("  }\n");  
				sb.append("  .fontClassLabel\n  {\n\tfont-family: \"Century Gothic\"; font-size: 10 px; font-style: normal;\n  }\n"); 
				sb.append("   .fontClassValue\n  {\n\t font-family: \"Century Gothic\"; font-size: 9 px; font-style: normal;\n  }\n"); 
				sb.append("  .fontClassValue1\n  {\n\t font-family: \"Century Gothic\"; font-size: 9 px; font-style: normal;\n  }");
				sb.append("\n </style>");
				sb.append("\n </head>\n");  
				sb.append("<body onresize = 'function OnResize (blueDiv) {\n        }'>\n<div  id=\"blueDiv\" style='overflow:auto; width:100%;height:100%;'>");
			    sb.append("<table width=\"900\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n"); 	
			    String artifactTable = artifactFormService.buildArtifactTable(specificationIdtemp, artifactId);
			    sb.append(artifactTable);
			    sb.append("  </table>\n");
				sb.append(" </body>\n");		
				sb.append("</HTML>\n");
				result = sb.toString();
				
			}else{
				if("[SPECIFICATION]".equalsIgnoreCase(type) && IDs2.length == 1 && rqmSpecificationForm!=null){
					RQMProjectManager prjManager = new RQMProjectManager(user);
					result = prjManager.buildSpecificationPreview(rqmSpecificationForm.getSpecificationId()+"", rqmSpecificationForm.getSpecificationTemplateId());
				}
			}
		} 	
	
		
		// Any request where no branch produced output gets a centered no-data message in the
		// user's language.
		if("".equalsIgnoreCase(result)){
			String noDataFound = LanguageUtil.getLangProperty(user.getLanguage(), "com.ads.mm.stb.alert.nodatafound");
			result = "<center>" + noDataFound +"</center>";
		}
		
		request.setAttribute("responseText", result);
		return "responsepage";
	}	
}
