package com.cs.cmm.admin.systables.action;

import com.cs.cmm.admin.systables.form.MigrationStatus;
import com.quarazo.action.ErwinAction;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.apache.commons.beanutils.BeanUtils;

import unnamed.MigrationStatusDao;

/**
 * Action to hold implemenation methods on MigrationStatus info
 * 
 */
public class MigrationStatusAction extends ErwinAction<MigrationStatus>{
	
	/**
	 * Action Method to show the empty page
	 * @return String
	 */
	public String empty() {
		return "empty";
	}
	
	/**
	 * Action Method to show the migration status grid
	 * @return String
	 */
	public String listing() {
		// migration statuses to display on grid 
		
		MigrationStatusDao qs = new MigrationStatusDao();
		// The raw list from the DAO is handed to the grid view under "migrationStatusList";
		// nothing is filtered or sorted here.
		ArrayList migrationStatusList=qs.getMigrationStatusList(); 
		request.setAttribute("migrationStatusList", migrationStatusList);
		
		return "listinggrid";
	}
	
	/**
	 * Action Method to handle Edit functionality of Migration Status
	 * @return String
	 */
	public String edit() {
		
		// get migration status id associated with selected grid
		String migrationStatusId = request.getParameter("MIGRATIONSTATUSID");
		// The id is passed on as the raw request string, not parsed, so a missing
		// MIGRATIONSTATUSID reaches the view as null.
		request.setAttribute("migrationStatusId", migrationStatusId);
		return "edit";
	}
	
	/**
	 * Action Method to Update Migration Status information
	 * @return String
	 */
	public String update() throws IllegalAccessException, InvocationTargetException {
		// A fresh bean receives the copy: BeanUtils.copyProperties takes the destination first and
		// the source second, so the DAO works on this bean rather than the model.
		MigrationStatus migrationStatusForm = new MigrationStatus();
		// copys properties from ModelDriven Bean to  Java Bean
		BeanUtils.copyProperties(migrationStatusForm, model);
		MigrationStatusDao migrationStatusDao = new MigrationStatusDao();
		// The acting user's id comes from the request's user object and is passed with every
		// write.
		RequestStatus updateStatus = migrationStatusDao.update(migrationStatusForm,ApplicationUtil.getUserObject(request).getUserId());
		// On failure the whole RequestStatus is put in the request under SESSION_ERROR_OBJECT, for
		// the global error page.
		if (!updateStatus.isRequestSuccess()) {
			request.setAttribute("SESSION_ERROR_OBJECT", updateStatus);
			// endpoint name to display on global error jsp
			return "dberror";
		} else {
			// This is a message key, not display text; the result page resolves it.
			request.setAttribute("result", "com.ads.rm.stb.alert.releasestatussuccesupdated");
		}
		return "resultpage";
	}
	
	/**
	 * Action Method to hanlde Create functionalililty of Migration Statuses
	 * @return String
	 */
	public String create() throws IllegalAccessException, InvocationTargetException {
		MigrationStatus migrationStatusForm = new MigrationStatus();
		// copys properties from ModelDriven Bean to  Java Bean
		BeanUtils.copyProperties(migrationStatusForm, model);
		// treat it as new record
		migrationStatusForm.setMigrationStatusId(0);	
		// The id is zeroed after the copy, because a value set before it would be overwritten by
		// whatever id the model carried.
		MigrationStatusDao migrationStatusDao = new MigrationStatusDao();
		RequestStatus createStatus = migrationStatusDao.create(migrationStatusForm,ApplicationUtil.getUserObject(request).getUserId());
		if (!createStatus.isRequestSuccess()) {
			request.setAttribute("SESSION_ERROR_OBJECT", createStatus);
			// endpoint name to display on global error jsp
			return "dberror";
		} else {
			request.setAttribute("result", "com.ads.rm.stb.alert.releasestatussuccescreated");
		}
		return "resultpage";
	}
	
	/**
	 * Action Method to redirect to delete confirmation page of Migration Status 
	 * @return String
	 */
	public String deleteview() {
		
		// get migration status id associated with selected grid
		String migrationStatusId = request.getParameter("MIGRATIONSTATUSID");
		// As in edit(), the id is forwarded unparsed and may be null.
		request.setAttribute("migrationStatusId", migrationStatusId);
		return "deleteview";
	}
	
	/**
	 * Action Method to delete functionality of Migration  Statuses
	 * @return String
	 */
	public String delete() throws IllegalAccessException, InvocationTargetException {
		
		MigrationStatus migrationStatusForm = new MigrationStatus();
		// copys properties from ModelDriven Bean to  Java Bean
		BeanUtils.copyProperties(migrationStatusForm, model);
		MigrationStatusDao migrationStatusDao = new MigrationStatusDao();
		RequestStatus deleteStatus = migrationStatusDao.delete(migrationStatusForm,ApplicationUtil.getUserObject(request).getUserId());
		if (!deleteStatus.isRequestSuccess()) {
			request.setAttribute("SESSION_ERROR_OBJECT", deleteStatus);
			// endpoint name to display on global error jsp
			return "dberror";
		} else {
			request.setAttribute("result", "com.ads.rm.stb.alert.releasestatussuccesdeleted");
		}
		return "resultpage";
	}
	
	/**
	 * Action Method to redirect to migrationstatusxml jsp
	 * @return String
	 */
	public String loadMigrationStatusXML() throws IllegalAccessException, InvocationTargetException {
		
		//get current form mode from incoming requests
		String formMode = request.getParameter("formMode");
		// Any mode other than "new", in any letter case, loads the stored record. That includes a
		// missing formMode, since equalsIgnoreCase(null) is false. parseInt then throws
		// NumberFormatException if migrationStatusId is absent or not numeric.
		if(!"new".equalsIgnoreCase(formMode)){
			 //get selected migration status id from incoming request
			int migrationStatusId=Integer.parseInt(request.getParameter("migrationStatusId"));
			// The copy runs the other way here: the stored bean is copied into the model, so the
			// page shows database values.
			MigrationStatusDao dbcConnDAO = new MigrationStatusDao();
			// get current migration status information from Dao
			MigrationStatus migrationStatusDB = dbcConnDAO.getMigrationStatus(migrationStatusId);
			// copys properties from Java Bean to ModelDriven Bean
			BeanUtils.copyProperties(model, migrationStatusDB);
			
		}
		//set current form which is used by the migration status xml page
		request.setAttribute("MigrationStatusForm", model);
		//set current form mode which is used by the migration status xml page
		request.setAttribute("formMode", formMode);
		//result name of the migration status xml view
		return "migrationstatusxml";
	}																																	
}
