/*
 * Web action for a tree of modules and their visibility. getAllModules gives the service's module
 * list to the view twice, as the list itself and as a Jackson JSON string, then forwards to the
 * bupmodulestree view. updateModuleVisibility reads a JSON object from a request parameter and
 * passes it to the service.
 */
package com.quarazo.bup.module.action;

import com.quarazo.action.ErwinAction;
import com.quarazo.bup.module.model.BUPModule;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

import unnamed.BupModuleService;

public class BUPModuleAction extends ErwinAction<Object> {
	
	public String getAllModules() throws Exception{
		new BupModuleService();
		List<BUPModule> modules=BupModuleService.getModules();
		request.setAttribute("modules",modules );
		ObjectMapper objectMapper = new ObjectMapper();
		String jsonModules = objectMapper.writeValueAsString(modules);
		request.setAttribute("modulesJSON",jsonModules);
		return "bupmodulestree";
		}
	
	public String updateModuleVisibility() throws Exception{
		
		String moduleVisisbilityReq=request.getParameter("moduleVisisbilityReq");
		ObjectMapper objectMapper = new ObjectMapper();
		// Jackson turns JSON object keys into Integer keys, so {"3":0} gives key 3 with value 0;
		// non-numeric keys or values make readValue throw.
		Map<Integer,Integer> moduleVisibilities = objectMapper.readValue(moduleVisisbilityReq, new TypeReference<Map<Integer,Integer>>(){});
		
		new BupModuleService();
		BupModuleService.updateModuleVisibility(moduleVisibilities);
		
		return null;
	}
}
