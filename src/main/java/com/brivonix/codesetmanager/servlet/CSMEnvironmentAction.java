/*
 * Handles publish-environment requests. Each action builds a new PublishEnvironmentHelper, stores
 * what it returns in a request attribute and returns the name of the view to render. Update,
 * delete and the emptiness check answer through responseText on the response page. Update and
 * delete copy the bound form model into a CsmPublishEnvironments object for the helper, and update
 * first stamps the session user as the modifier.
 */
package com.brivonix.codesetmanager.servlet;

import com.quarazo.action.ErwinAction;
import com.brivonix.codesetmanager.vo.CsmPublishEnvironments;
import com.brivonix.referencedataset.actionform.RDMPublishEnvironmentsForm;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.RequestStatus;

import java.util.List;

import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.BeanUtils;

import unnamed.PublishEnvironmentHelper;

public class CSMEnvironmentAction extends ErwinAction<RDMPublishEnvironmentsForm>    {
	 public String getEnvironments()
		 {
			 		PublishEnvironmentHelper environmentHelper=new PublishEnvironmentHelper();
			          request.setAttribute("environmentsList",environmentHelper.getEnvironmentList());
			         	return "environmentgrid";
		 }
	 /**
	  * Returns the same environment list as getEnvironments, but renders it in the tree view with
	  * loadFlag set to ENVIRONMENTS.
	  */
	 public String loadPublishEnvironments()
	 {
		 		PublishEnvironmentHelper environmentHelper=new PublishEnvironmentHelper();
		 		{
			         request.setAttribute("environmentsList",environmentHelper.getEnvironmentList());
			         request.setAttribute("loadFlag","ENVIRONMENTS");
		 		}
	         return "publishedtree";
	 }
	 public String updatePublishEnvironment() throws Exception
	 	{
		 	// getSession(false) returns null when no session exists, and the next line then throws
		 	// NullPointerException, as it also does if userDetails is missing.
		 	HttpSession session = request.getSession(false);
			UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		 	 // The modifier is set on the model before the copy so that it is carried into the
		 	 // value object passed to the helper.
		 	 model.setModifiedBy(userDetails.getUserId());
		 	 CsmPublishEnvironments csmEnvironment=new CsmPublishEnvironments();
		 	
		 	 // BeanUtils.copyProperties takes the destination first and copies each same-named
		 	 // property that the source can read and the destination can write.
		 	 BeanUtils.copyProperties(csmEnvironment, model);
		 	
		 	 PublishEnvironmentHelper environmentHelper=new PublishEnvironmentHelper();
		 	 RequestStatus requestStatus=environmentHelper.updateEnvironment(csmEnvironment);
		     request.setAttribute("responseText", requestStatus.isRequestSuccess());
	        return "responsepage";
	 	}	
	 public String deleteEnvironment() throws Exception
	 {
		 	CsmPublishEnvironments csmEnvironment=new CsmPublishEnvironments();
		    BeanUtils.copyProperties(csmEnvironment, model);
		    
		 	PublishEnvironmentHelper environmentHelper=new PublishEnvironmentHelper();
		 	RequestStatus requestStatus=environmentHelper.deleteEnvironment(csmEnvironment);
		     request.setAttribute("responseText", requestStatus.isRequestSuccess());
	        return "responsepage";
	 }
	 public String loadPublishCodesetGrid()
	 {
		 	// Passed to the helper unchecked, and it is null when the request has no environmentId
		 	// parameter.
		 	String environmentId=request.getParameter("environmentId");
		 	PublishEnvironmentHelper environmentHelper=new PublishEnvironmentHelper();
		 	request.setAttribute("pubCodesetsList",environmentHelper.getPublishCodesets(environmentId));
		 	return "pubCodesetsGrid";
	 }
	 public String loadPublishCodeMapsGrid()
	 {
		 	String environmentId=request.getParameter("environmentId");
		 	PublishEnvironmentHelper environmentHelper=new PublishEnvironmentHelper();
		 	request.setAttribute("pubCodemapsList",environmentHelper.getPublishCodeMaps(environmentId));
		 	return "pubCodemapsGrid";
	 }
	 public String checkForEmptyPublishEnv()
	 {
		 PublishEnvironmentHelper environmentHelper=new PublishEnvironmentHelper();
        List envList=environmentHelper.getEnvironmentList();
		boolean environmentsExist = false;
		// responseText is true when at least one environment exists and false for an empty list.
		if(envList.size() > 0){
			environmentsExist = true;
		}
		request.setAttribute("responseText",environmentsExist);
		return "responsepage";
	 }

}
