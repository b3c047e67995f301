package com.brivonix.mappingmanager.servlets;

import com.quarazo.action.ErwinAction;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.resourcemanager.vo.UserDetails;

import java.util.List;

import javax.servlet.http.HttpSession;

public class MappingMultiCopyDeleteAction extends ErwinAction<Object> {
	
	//DELETE
	
	public String loadProjActiveMapTreeDel(){
		
		HttpSession session= request.getSession(false);
		UserDetails userDetails=(UserDetails)session.getAttribute("userDetails");
		MappingHelper mappingHelper=new MappingHelper(userDetails);
		List projectsList=mappingHelper.getActiveMapProjectList(userDetails.getAppSettingsVo());
		request.setAttribute("projectVoList", projectsList);
		return "loadprojactivemaptreedel";
	}
	
	/**
	 * call this method when click Delete link in project tree.
	 * 
	 * @return the page that shows the selected mappings to delete in a grid.
	 */
	public String loadSelMapsDeleteWin(){
		
	String deleteType= request.getParameter("deleteType");
	
	String selectedNodes= request.getParameter("selectedNodes");
	
	//When deleting all, keep only the active mapping nodes
	if(deleteType.equalsIgnoreCase("all")){
		
		String [] allSelectedNodes = selectedNodes.split(",");
		selectedNodes="";
		for(String temp:allSelectedNodes){
			if(temp.indexOf("ActiveMap")!=-1){
				selectedNodes = temp+","+selectedNodes;
			}
		}
		
	}
	
	request.setAttribute("selectedNodes", selectedNodes);
	request.setAttribute("delCurrentVerFlag", request.getParameter("delCurrentVerFlag"));
	request.setAttribute("delAllVerFlag", request.getParameter("delAllVerFlag"));
	return "loadselmapsdeletewin";
	}
	
	/**
	* It  Returns a list of selected nodes details and displays in a grid
	*/
	public String deleteAllSelectedMapsHelper(){
		String selectedNodes= request.getParameter("selectedNodes");
		MappingHelper mappingHelper= new MappingHelper();
		List mappingsDeleteList= mappingHelper.getMappingsDeleteList(selectedNodes);
		
		//Setting the list into request attribute
		request.setAttribute("mappingsDeleteVoList", mappingsDeleteList);
		return "loaddeletemappingsgrid";
	}
	
	/**
	 * It will delete all mappings whose are selected.
	 */
	public String deleteAllMaps(){
		
		//Getting the selected mappings which to delete from mappings tree.
		String deleteMapGridJSONData= request.getParameter("deleteMapGridJSONData");
		
		//Getting the Userid
		HttpSession session= request.getSession(false);
		UserDetails userdetails=(UserDetails)session.getAttribute("userDetails");
		String userId= userdetails.getUserId();
		
		UserDetails userDetails=(UserDetails)request.getSession(false).getAttribute("userDetails");
		MappingHelper mappingHelper= new MappingHelper(userDetails);
		List mapDelStatList= mappingHelper.deleteMaps(deleteMapGridJSONData,userId);
		//Setting the list into request attribute
		request.setAttribute("mapDeleteStatusList", mapDelStatList);
		return "loadmapdeletestatusgrid";
	}
	
	
	//COPY
	
	
	/**
	* call this method when click the Copy in Mapping Node.
	* 
	* @return the page that pasting the selected node to destination node.
	*/
	public String loadSelMapsCopyWin(){
		request.setAttribute("selectedNodes", request.getParameter("copiedNode"));
		request.setAttribute("targetNode", request.getParameter("targetNode"));
		request.setAttribute("sendEmailOnCopyMap", request.getParameter("sendEmailOnCopyMap"));
		request.setAttribute("actionType", request.getParameter("actionType"));
		request.setAttribute("addCommentsOnCopyMap", request.getParameter("addCommentsOnCopyMap"));
		request.setAttribute("userData", request.getParameter("userData"));
		return "loadselmapscopywin";
	}
	
	/**
	* It  Returns a list of selected nodes details and displays in a grid
	*/
	public String pasteAllSelectedMaps(){
		String copiedNode= request.getParameter("copiedNode");
		String targetNode= request.getParameter("targetNode");
		String emailAlert= request.getParameter("sendEmailOnCopyMap");
		MappingHelper mappingHelper= new MappingHelper();
		List copyMappingList= mappingHelper.getCopyMappingsList(copiedNode, targetNode, emailAlert);
		List projectMapsList= mappingHelper.getProjectMapsList(targetNode);
		//Setting the list into request attribute
		request.setAttribute("copyMappingsVoList", copyMappingList);
		request.setAttribute("projectMapsList", projectMapsList);
		request.setAttribute("actionType", request.getParameter("actionType"));
		request.setAttribute("addCommentsOnCopyMap", request.getParameter("addCommentsOnCopyMap"));
		return "loadcopymappingsgrid";
	}
	
	/**
	* It will copy/move the mappings in the grid to the destination project.
	*/
	public String pasteAllMaps(){
		//Getting the destination project name from the request
		String destPath= request.getParameter("targetNode");
		//Getting the selected mappings which to copy from mappings tree.
		String copyMapGridJSONData= request.getParameter("copyMapGridJSONData");
		
		// This parameter decides whether it is copy operation or move operation
		String actionType = request.getParameter("actionType");
		
		String sendEmailOnCopyMap = request.getParameter("sendEmailOnCopyMap");
		
		HttpSession session= request.getSession(false);
		UserDetails userDetails=(UserDetails)session.getAttribute("userDetails");
		userDetails.getUserId();
		
		MappingHelper mappingHelper= new MappingHelper();
		List mapCopyStatList= mappingHelper.pasteMaps(copyMapGridJSONData, destPath, actionType, sendEmailOnCopyMap, userDetails);
		//Setting the list into request attribute
		request.setAttribute("mapCopyStatusList", mapCopyStatList);
		return "loadmapcopystatusgrid";
	}
	
	//MOVE
	
	/**
	* call this method when click the Paste in Mapping Node.
	* 
	* @return the page that pasting the selected node to destination node.
	*/
	public String loadSelMapsMoveWin(){
		request.setAttribute("movingNodes", request.getParameter("movingNodes"));
		request.setAttribute("targetNode", request.getParameter("targetNode"));
		request.setAttribute("actionType", request.getParameter("actionType"));
		request.setAttribute("userData", request.getParameter("userData"));
		return "loadselmapsmovewin";
	}
	
	/**
	* It  Returns a list of selected nodes details and displays in a grid
	*/
	public String moveAllSelectedMaps(){
		String movingNodes= request.getParameter("movingNodes");
		String userData= request.getParameter("userData");
		String targetNode= request.getParameter("targetNode");
		MappingHelper mappingHelper= new MappingHelper();
		List moveMappingList= mappingHelper.getMoveMappingsList(movingNodes, targetNode, userData);
		List projectMapsList= mappingHelper.getProjectMapsList(targetNode);
		//Setting the list into request attribute
		request.setAttribute("moveMappingsVoList", moveMappingList);
		request.setAttribute("projectMapsList", projectMapsList);
		request.setAttribute("actionType", request.getParameter("actionType"));
		return "loadmovemappingsgrid";
	}
	
	/**
	* It will copy/move the mappings in the grid to the destination project.
	*/
	public String moveAllMaps(){
		//Getting the destination project name from the request
		String destPath= request.getParameter("targetNode");
		
		//Getting the selected mappings which to copy from mappings tree.
		String moveMapGridJSONData= request.getParameter("moveMapGridJSONData");
		
		String actionType = request.getParameter("actionType");

		MappingHelper mappingHelper= new MappingHelper();
		UserDetails userDetails=(UserDetails)request.getSession(false).getAttribute("userDetails");
		
		List mapCopyStatList= mappingHelper.moveMaps(moveMapGridJSONData, destPath, actionType, userDetails);
		//Setting the list into request attribute
		request.setAttribute("mapCopyStatusList", mapCopyStatList);
		return "loadmapcopystatusgrid";
	}
}
