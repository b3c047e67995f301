/*
 * Returns, as JSON, the relationships defined for an object type. After the session check it reads
 * objectTypeId, fetches Relationship objects through a NodeDataManager built for the session user,
 * copies each into a RelationshipDto and writes the list to the response.
 */
package com.ads.businessglossary.action;

import com.ads.api.beans.bgm.RelationshipDto;
import com.ads.businessglossary.vo.Relationship;
import com.quarazo.action.ErwinAction;
import com.google.gson.Gson;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.LanguageUtil;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpSession;

import unnamed.NodeDataManager;

/**
 * Returns the relationship selections of an object type as JSON.
 */
public class GetAssociatedObjectSelectionsAction extends ErwinAction<Object> {
    
    /**
     * Returns null when a session holding UserDetails exists, and otherwise "login" with the
     * re-login message in passwordwrong. Unlike the other actions' checks, this one catches no
     * exceptions.
     */
    @Override
    public String checkSessionAndUser() {
        HttpSession erWinSession = request.getSession(false);
        if(erWinSession == null){
            request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(erWinSession, "com.ads.mm.stb.alert.plsloginagin"));
            return "login";            
        }
        
        UserDetails userDetails = (UserDetails) erWinSession.getAttribute("userDetails");
        if(userDetails == null){
            request.setAttribute("passwordwrong", LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, "com.ads.mm.stb.alert.plsloginagin"));
            return "login";
        }
        
        return null;
    }
    
    /**
     * Retrieves the object type selections 
     * @return null, the JSON list of selections is written to the response
     * 
     * @throws IOException
     *             if the response cannot be written
     */
    public String getObjectTypeSelections() throws IOException {
        String status = checkSessionAndUser();
        if(status != null)
            return status;
        
        HttpSession erWinSession = request.getSession(false); 
        UserDetails userDetails = (UserDetails) erWinSession.getAttribute("userDetails");          

        // A missing or empty objectTypeId becomes "-1" and is parsed as a long.
        String objectTypeIdStr = (request.getParameter("objectTypeId") != null
                && !"".equals(request.getParameter("objectTypeId"))) ? request.getParameter("objectTypeId")
                : "-1";
                
        // Call the manager class
        NodeDataManager nodeDataManager = new NodeDataManager(userDetails);
        List<Relationship> nodesData = nodeDataManager.getRelationships(Long.parseLong(objectTypeIdStr));
        // A one-element array holds the mapped list. The stream copies each Relationship's id,
        // source title and type id, target title and type id, and display order into a
        // RelationshipDto, keeping the manager's order.
        final List<RelationshipDto>[] objTypeSelections = new List[1];

        // Convert back to DTO.
        objTypeSelections[0] = nodesData.stream()
                .map(objectType -> new RelationshipDto(objectType.getId(),
                        objectType.getSourceObjectTitle(),
                        objectType.getSourceObjectTypeId(),
                        objectType.getTargetObjectTitle(),
                        objectType.getTargetObjectTypeId(),
                        objectType.getDisplayOrder()
                )).collect(Collectors.toList());
        Gson gson = new Gson();
        response.setContentType("application/json");
        // The DTO list is written as a JSON array, and null is returned instead of a view name.
        response.getWriter().write(gson.toJson(objTypeSelections[0]));
        return null;
    }
}
