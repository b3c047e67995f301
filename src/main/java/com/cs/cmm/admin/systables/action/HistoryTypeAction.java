/*
 * Serves the history-type admin pages: listing publishes every history type from HistoryTypeDao,
 * edit forwards the requested id as an unparsed string, update sends the bound model with the user
 * id to the DAO and picks the result or error view, and loadHistoryTypeXML publishes the stored
 * record for one id.
 */
package com.cs.cmm.admin.systables.action;

import com.cs.cmm.admin.systables.form.HistoryType;
import com.cs.cmm.admin.systables.form.HistoryTypeForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;

import unnamed.HistoryTypeDao;

public class HistoryTypeAction extends ErwinAction<HistoryTypeForm> {

    public HistoryTypeAction () {	
    }
    
    public String listing () {
    	
    	new HistoryTypeDao();
     
        ArrayList  historyTypeList = HistoryTypeDao.loadHistoryTypes();
        
        request.setAttribute("historyTypeList", historyTypeList);     
    	
    	return "listinggrid";  	
    }
    
    public String edit () {
		 
		 String historyTypeId = request.getParameter("HISTORYTYPEID");
		
		 request.setAttribute("historyTypeId", historyTypeId);
		
		 return "edit";
    }

    public String update () {
    	
    	HistoryType _historyType = new HistoryType();
    	     
    	 new HistoryTypeDao ();
    	 
    	 System.out.println(this.model);
    	 
    	 // Unlike the other system-table actions, the form model goes to the DAO directly rather
    	 // than being copied into an entity first.
    	 RequestStatus requestStatus = HistoryTypeDao.updateHistoryType(this.model, ApplicationUtil.getUserObject(request).getUserId());
         
         if (requestStatus.isRequestSuccess()){
       	 
       	     request.setAttribute("result", "com.ads.rm.stb.alert.historytypesuccesupdated");  
       	 
             return "resultpage"; 
         }
         else{
       	 request.setAttribute("SESSION_ERROR_OBJECT", requestStatus);
       	 
       	     return "dberror";
         }	
    }
    
    public String loadHistoryTypeXML() {
  		
    	 int historyTypeId = Integer.parseInt(request.getParameter("historyTypeId"));
 		
    	 new HistoryTypeDao();
    	 
    	 HistoryType historyType = HistoryTypeDao.loadHistoryType(historyTypeId);
    	 
    	 // The loaded entity, not the model, is stored under HistoryTypeForm; there is no new mode
    	 // here, so historyTypeId must always be numeric or parseInt throws.
    	 request.setAttribute("HistoryTypeForm", historyType);
    	 
    	 return "historytypexml";
  	}
}
