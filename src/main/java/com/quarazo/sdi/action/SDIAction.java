package com.quarazo.sdi.action;

import com.ads.api.beans.common.MastersBag;
import com.quarazo.sdi.model.SensitiveDataIndicator;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;
import com.opensymphony.xwork2.ActionSupport;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.SdiClassificationLoader;
import unnamed.SdiLookupService;
import unnamed.MindMapDataService;
import unnamed.MindMapUserHelper;
import unnamed.SdiUpdateService;
import unnamed.SdiClassificationTask;

public class  SDIAction extends ActionSupport implements ServletRequestAware, ServletResponseAware{
	
	// Constants to resolve the navigations - Start
	private final String MINDMAP_OBJECTS_XML = "mindmapObjects";
	private final String TECHINICAL_METADATA_XML = "linageTehnicalMetadata";
	// Constants to resolve the navigations - End
	
    private SensitiveDataIndicator sensitiveDataIndicator; 	// carries the details for the sensitive data indicator - bean class for the sensitive data indicator
    private Map<Integer, List<Integer>	> objectTypeAndIds;	// carries the list of objects to update
    private Map<String, String>			  searchCriteria;	// carries the object filter details
    private Map<String, String>         extendedOptions;    // used to send some additional options
	
	public HttpServletRequest  request;
	public HttpServletResponse response;
	
	/**
	 * This is the controller method for updating the SDI values of the meta data objects.
	 * 
	 * Steps:
	 * 		1. Fetch the user details from the Session
	 * 		2. Invoke the Service layer with the user and the incoming beans
	 * 		3. Add the status to the Response - [HttpServletResponse]
	 * 
	 * @return NULL - as no navigation is expected as the request is processed in an Ajax way
	 */
	public String updateSDIs() throws Exception {
			// 1. Fetch the user details from the Session
			HttpSession  session	  			   = request.getSession  		   (false);			
			UserDetails           userDetails      = (UserDetails)session								  .getAttribute("userDetails");
			
			// 2. Invoke the Service layer with the user and the incoming beans
			SdiUpdateService      updateService    = new SdiUpdateService(userDetails);
			RequestStatus         requestStatus	   = updateService.update(objectTypeAndIds, sensitiveDataIndicator, searchCriteria,extendedOptions);
			
			// 3. Add the status to the Response - [HttpServletResponse]
			PrintWriter		 	  out				   = null;	
				try{	
					out=response.getWriter();
					response.setContentType("application/json");
					out.print(new ObjectMapper().writeValueAsString(requestStatus));
				}finally{if(out!=null) out.close();}
		return null;
    }
	
	/**
	 * Executes the SDI classification task in a separate background thread,
	 * so the UI does not wait for it to complete.
	 * 
	 * @return null since we are processing this as an Ajax request
	 */
	public String dataDictionarySdiUpate()throws Exception{

		HttpSession       session = request.getSession(false);
		String   sdiClsFileName   = request.getParameter("sdiMapObject");
		UserDetails 	  admin   = (UserDetails)session.getAttribute("userDetails");
		SdiUpdateService service = new SdiUpdateService(admin);
		Thread thread 			 = new Thread(new SdiClassificationTask(service, sdiClsFileName));
		thread						.start();
		RequestStatus<String> message = new RequestStatus<>(true, "Sensitive Data classification is in progress. An email will be sent once the classification task is complete.");
		
		PrintWriter out = null;
		try{
			out = response.getWriter();
			response.setContentType("application/json");
			out.print(new ObjectMapper().writeValueAsString(message.isRequestSuccess()+"`"+message.getStatusMessage()));
		}finally{if(out!=null) out.close();}
		
		return null;
	}
	
	/**
	 * This method is responsible for returning the list of available sensitive data classifications
	 * as JSON.
	 * 
	 * @return null since we are processing this as an Ajax request
	 */
	public String fetchSDIClassfications()throws Exception{
		
		 PrintWriter out = null;
		 try{	
			out=response.getWriter();
			response.setContentType("application/json");
			new SdiLookupService();
			out.print(new ObjectMapper().writeValueAsString(SdiLookupService.listClassifications()));
		}finally{if(out!=null) out.close();}
		 
		 return null;
	}
	
	/**
	 * The incoming URL may contain the following request parameters
	 * 	systemName => The name of the system
	 *  envName  => The name of the environment
	 *  tableName=> The name of the table object
	 *  columnName=> The name of the column object
	 */
	public String getSDIByMetadata() throws Exception{
		HttpSession  		session	  = request.getSession(false);
        UserDetails 	    userDetails  = (UserDetails)session.getAttribute("userDetails");
        PrintWriter         out = null;
        try{	
        	out      = response.getWriter();
            response.setContentType("application/json");
        	String   sysname = request.getParameter("systemName");
        	String   envName = request.getParameter("envName");
        	String 	 tabName = request.getParameter("tableName");
        	String 	 objName = request.getParameter("columnName");
                    
            SdiLookupService	  service  = new SdiLookupService(userDetails);
            SensitiveDataIndicator sdi =  service.findByMetadata(sysname, envName, tabName, objName);
        	out.print(!Objects.isNull(sdi) ? new ObjectMapper().writeValueAsString(sdi) : "{}");
        	
        }finally{if(out!=null) out.close();}            
 
		return null;
	}
	
	
	/**
	 * Returns the sensitive data indicator of a BGM/Mindmap object as JSON.
	 */
	public String getSDIByBGMObject() throws Exception{
		HttpSession  		session	  = request.getSession(false);
         UserDetails 	    userDetails  = (UserDetails)session.getAttribute("userDetails");
         PrintWriter         out = null;
         try{	
        	out      = response.getWriter();
             response.setContentType("application/json");
        	 
        	SdiUpdateService service  = new SdiUpdateService(userDetails);
         
        	String      objectTypeId =  request.getParameter("ObjectTypeId"),
        			    objectId	 =  request.getParameter("ObjectId");
        	
        	String 	   fetchObjTyp   =  (MastersBag.getName(MastersBag.MasterTypes.BGM_CUSTOM_NODES, String.valueOf(objectTypeId)) == null ?  MastersBag.getName(MastersBag.MasterTypes.AMM_OBJECT_TYPES, String.valueOf(objectTypeId)) : "CUSTOM_OBJECT");
        	
        	SdiClassificationLoader 
        	      loader   =  new SdiClassificationLoader(service.context);
        	ApplicationUtil.parseInt(objectTypeId);
        	
            SensitiveDataIndicator sdi      =  SdiClassificationLoader.findByObject(ApplicationUtil.parseInt(objectId), fetchObjTyp);
        	
            out.print(!Objects.isNull(sdi) ? new ObjectMapper().writeValueAsString(sdi) : "{}");
            
         }finally{if(out!=null) out.close();} 
		
		return null;
	}
	
	/**
	 * Loads the mindmap objects for the requested object and paging options.
	 * 
	 * @return the mindmap objects result
	 * @throws Exception 
	 */
	public String loadMindmapObjects() throws Exception{
		
		ObjectMapper        mapper     		 = new ObjectMapper();
		Map<String, Object> mindMap    		 = new HashMap<>();   // all the information flow between the two - UI <--> Server will be in key/value pairs
		                    
		Map<String, String> filterParams     = mapper.readValue(request.getParameter("filters") != null && !request.getParameter("filters").isEmpty() ? request.getParameter("filters") : "{}", Map.class);
		   	                
		String              totalCount       = request.getParameter("totalCount"),
							objectId		 = request.getParameter("objectId"),
							objectTypeId	 = request.getParameter("objectTypeId"),
			 			    selectionType    = request.getParameter("selectionType");
					        
		int 			    posStart         = (!Objects.isNull(request.getParameter("posStart")) && !request.getParameter("posStart").isEmpty() ? Integer.parseInt(request.getParameter("posStart")) : 0), 
					        pageSize         = (!Objects.isNull(request.getParameter("count"))    && !request.getParameter("count")   .isEmpty() ? Integer.parseInt(request.getParameter("count")) : 0);

		pageSize         = pageSize == 0 ? 50 : pageSize;
		
		mindMap.put("totalCount",    ApplicationUtil.parseInteger(totalCount));
		mindMap.put("posStart",      posStart);
		mindMap.put("pageSize",      pageSize);
		mindMap.put("objectId",      objectId);
		mindMap.put("objectTypeId",  objectTypeId);
		mindMap.put("selectionType", selectionType);
		
		// Get the user details for the current user
		UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails");
		  
		request.setAttribute("columnList", new MindMapDataService(new MindMapUserHelper(userDetails).context)
				  								.load(mindMap, Optional.of(filterParams))
				  			                    );

		request.setAttribute("totalCount", mindMap.get("totalCount"));
		request.setAttribute("posStart",   posStart);
		request.setAttribute("isMaster",   ApplicationUtil.parseBoolean(request.getParameter("isMaster")));
		
		return MINDMAP_OBJECTS_XML;
	}

	/**
	 * Loads the technical metadata of the lineage for the requested lineage key and paging options.
	 * 
	 * @return the technical metadata result
	 * @throws Exception 
	 */
	public String loadLinageTechinicalMetadata() throws Exception{
		
		ObjectMapper        mapper     		 = new ObjectMapper();
		Map<String, Object> mindMap    		 = new HashMap<>();   // all the information flow between the two - UI <--> Server will be in key/value pairs
		
		HttpSession 	    session	  		 = request.getSession(false);
		UserDetails      userDetails	  		 = (UserDetails)session				.getAttribute("userDetails");
		                    
		Map<String, String> filterParams     = mapper.readValue(request.getParameter("filters") != null && !request.getParameter("filters").isEmpty() ? request.getParameter("filters") : "{}", Map.class);
		   	                
		String              totalCount       = request.getParameter("totalCount"),
			 			    lineageKey       = request.getParameter("lineageKey");
					        
		int 			    posStart         = (!Objects.isNull(request.getParameter("posStart")) && !request.getParameter("posStart").isEmpty() ? Integer.parseInt(request.getParameter("posStart")) : 0), 
					        pageSize         = (!Objects.isNull(request.getParameter("count"))    && !request.getParameter("count")   .isEmpty() ? Integer.parseInt(request.getParameter("count"))    : 0);

		pageSize         = pageSize == 0 ? 50 : pageSize;
		
		mindMap.put("totalCount", ApplicationUtil.parseInteger(totalCount));
		mindMap.put("posStart",   posStart);
		mindMap.put("pageSize",   pageSize);
		mindMap.put("lineageKey",  new StringBuilder("\'").append(lineageKey == null ? null : lineageKey.replace("'", "''")).append("\'").toString());
		
		request.setAttribute("columnList", new SdiClassificationLoader(new SdiLookupService(userDetails).context)
												.load(mindMap, Optional.of(filterParams))
			                    );

		request.setAttribute("totalCount", mindMap.get("totalCount"));
		request.setAttribute("posStart",   posStart);
		request.setAttribute("isMaster",   ApplicationUtil.parseBoolean(request.getParameter("isMaster")));
		
		return TECHINICAL_METADATA_XML;
	}
	
	/**
	 * Writes the object statistics of the mindmap or of the technical metadata as a JSON array.
	 */
	public String loadSDIObjectStats() throws Exception{
		
		ObjectMapper  mapper     = new ObjectMapper();
		PrintWriter       out 	 = null;
        
        try{	
        	out      = response.getWriter();
            response.setContentType("application/json");
        	
            HttpSession   session    = request.getSession(false);
            JSONObject   statObject  = new JSONObject(request.getParameter("statsRequest"));
            String        lineageKey = request.getParameter("lineageKey");
            Map<String, String> 
                        filterParams = mapper.readValue(request.getParameter("filters") != null && !request.getParameter("filters").isEmpty() ? request.getParameter("filters") : "{}", Map.class);
    		
            JSONArray    statsResult   = null;
    		
    		statObject.put("lineageKey", lineageKey);
    		UserDetails    userDetails  = (UserDetails)session.getAttribute("userDetails");
    		statsResult    		        = ("MINDMAP".equalsIgnoreCase(statObject.getString("statsType")) ? 
    				                       new MindMapDataService(new SdiUpdateService(userDetails).context).load(statObject, Optional.of(filterParams)) :
    				                       new SdiClassificationLoader( new SdiLookupService(new SdiUpdateService(userDetails).context).context).load(statObject, Optional.of(filterParams))
    		                           );
                    
        	                     out.print(!Objects.isNull(statsResult) ? statsResult.toString() : "[]");
        	
        }finally{if(out!=null) out.close();}
		
		return null;
	}
	
	
	public SensitiveDataIndicator getSensitiveDataIndicator() {
		return sensitiveDataIndicator;
	}

	public void setSensitiveDataIndicator(SensitiveDataIndicator sensitiveDataIndicator) {
		this.sensitiveDataIndicator = sensitiveDataIndicator;
	}


	public Map<Integer, List<Integer>> getObjectTypeAndIds() {
		return objectTypeAndIds;
	}


	public void setObjectTypeAndIds(Map<Integer, List<Integer>> objectTypeAndIds) {
		this.objectTypeAndIds = objectTypeAndIds;
	}


	public Map<String, String> getSearchCriteria() {
		return searchCriteria;
	}


	public void setSearchCriteria(Map<String, String> searchCriteria) {
		this.searchCriteria = searchCriteria;
	}

	

	public Map<String, String> getExtendedOptions() {
		return extendedOptions;
	}

	public void setExtendedOptions(Map<String, String> extendedOptions) {
		this.extendedOptions = extendedOptions;
	}

	@Override
	public void setServletRequest(HttpServletRequest request) {
		this.request = request;
	}

	@Override
	public void setServletResponse(HttpServletResponse response) {
		this.response = response;
	}	
}
