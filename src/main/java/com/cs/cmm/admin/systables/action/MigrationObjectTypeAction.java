/*
 * Drives the migration object type admin pages in the same pattern as the environment pages. Write
 * actions copy the bound model into a new MigrationObjectType, call the matching DAO method with
 * the logged-in user id, and answer with "resultpage" plus a message key or "dberror" plus the
 * RequestStatus under SESSION_ERROR_OBJECT. edit and deleteview forward the id parameter as a
 * string, and loadMigrationObjectTypeXML fills the model from the stored record unless the form is
 * in new mode.
 */
package com.cs.cmm.admin.systables.action;

import com.cs.cmm.admin.systables.form.MigrationObjectType;
import com.cs.cmm.admin.systables.form.MigrationObjectTypeForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;

import org.apache.commons.beanutils.BeanUtils;

import unnamed.MigrationObjectTypeDao;

public class MigrationObjectTypeAction extends ErwinAction<MigrationObjectTypeForm> {

    public MigrationObjectTypeAction () {	
    }
    
    public String listing () {
    	
    	new MigrationObjectTypeDao();
    	
        ArrayList  migrationObjectTypeList = MigrationObjectTypeDao.loadMigrationObjectTypes();
        
        request.setAttribute("migrationObjectTypeList", migrationObjectTypeList);     
    	
    	return "listinggrid";  	
    }
    
    public String edit () {
		 
		 // The id is passed on as the raw string, so a missing parameter becomes a null attribute
		 // here rather than an exception; deleteview does the same.
		 String migrationObjectTypeId = request.getParameter("MIGRATIONOBJECTTYPEID");
		
		 request.setAttribute("migrationObjectTypeId", migrationObjectTypeId);
		
		 return "edit";
    }
    
    public String empty () {		 
		 return "empty";
    }
    
	 public String create () throws Exception {
	    	
		 MigrationObjectType _migrationObjectType = new MigrationObjectType();
	    	
	  	 // The id is copied along with the other fields and is not reset, so create sends whatever
	  	 // id the form posted.
	  	 BeanUtils.copyProperties(_migrationObjectType, this.model);

	  	 new MigrationObjectTypeDao ();
	    	
	     RequestStatus requestStatus = MigrationObjectTypeDao.createMigrationObjectType (_migrationObjectType, ApplicationUtil.getUserObject(request).getUserId());
	        
	     if (requestStatus.isRequestSuccess()){
	      	    	 
	     	     // Each write action sets its own message key, one each for created, updated and
	     	     // deleted.
	     	     request.setAttribute("result", "com.ads.rm.stb.alert.releasestatusobjtypesuccescreated");  
	      	 
	            return "resultpage"; 
	     }
	     else{
	         request.setAttribute("SESSION_ERROR_OBJECT", requestStatus);
	      	 
	   	     return "dberror";
	     }	
       }
	 
    public String update () throws Exception {
    	
    	 MigrationObjectType _migrationObjectType = new MigrationObjectType();
    	     
    	 BeanUtils.copyProperties(_migrationObjectType,this.model);
    	 
    	 new MigrationObjectTypeDao ();
    	 
    	 RequestStatus requestStatus = MigrationObjectTypeDao.updateMigrationObjectType(_migrationObjectType, ApplicationUtil.getUserObject(request).getUserId());
         
         if (requestStatus.isRequestSuccess()){
       	 
       	     request.setAttribute("result", "com.ads.rm.stb.alert.releasestatusobjtypesuccesupdated");  
       	 
             return "resultpage"; 
         }
         else{
       	 request.setAttribute("SESSION_ERROR_OBJECT", requestStatus);
       	 
       	     return "dberror";
         }	
    }
    
    public String deleteview () {
		 
		 String migrationObjectTypeId = request.getParameter("MIGRATIONOBJECTTYPEID");
		
		 request.setAttribute("migrationObjectTypeId", migrationObjectTypeId);
		
		 return "deleteview";
    }
    
    public String delete () throws Exception {
    	
    	 MigrationObjectType _migrationObjectType = new MigrationObjectType();
    	     
    	 BeanUtils.copyProperties(_migrationObjectType, this.model);
    	 
    	 new MigrationObjectTypeDao ();
    	 
    	 // Delete receives the full copied bean, not just the id; which fields count is decided by
    	 // the DAO.
    	 RequestStatus requestStatus = MigrationObjectTypeDao.deleteMigrationObjectType(_migrationObjectType, ApplicationUtil.getUserObject(request).getUserId());
         
         if (requestStatus.isRequestSuccess()){
       	 
       	     request.setAttribute("result", "com.ads.rm.stb.alert.releasestatusobjtypesuccesdeleted");  
       	 
             return "resultpage"; 
         }
         else{
       	 request.setAttribute("SESSION_ERROR_OBJECT", requestStatus);
       	 
       	     return "dberror";
         }	
    }
    
    public String loadMigrationObjectTypeXML() throws Exception {
      	
    	 String formMode = request.getParameter("formMode");
    	 
    	 // Any formMode other than "new" in any letter case, including a missing one, requires a
    	 // numeric migrationObjectTypeId, and the loaded record then overwrites the model's bound
    	 // values.
    	 if (!"new".equalsIgnoreCase(formMode)) {
    		 
    	    int migrationObjectTypeId = Integer.parseInt(request.getParameter("migrationObjectTypeId"));
 		
    	    new MigrationObjectTypeDao();
    	 
    	    MigrationObjectType migrationObjectType = MigrationObjectTypeDao.loadMigrationObjectType(migrationObjectTypeId);
    	    
    	    BeanUtils.copyProperties(this.model, migrationObjectType);   	    
    	 }
    	    request.setAttribute("formMode", formMode);
    	    
    	    // The model is published under MigrationObjectTypeForm in both modes, so the XML view
    	    // always has a bean to read.
    	    request.setAttribute("MigrationObjectTypeForm", this.model);
    	    
    	    return "migrationobjecttypexml";
  	}
}
