package com.brivonix.referencedataset.action;

import com.quarazo.action.ErwinAction;
import com.brivonix.referencedataset.actionform.RDMPublishEnvironmentsForm;
import com.brivonix.referencedataset.dto.PublishEnvironment;
import com.brivonix.resourcemanager.dao.CommonDao;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ComboUtil;
import com.brivonix.util.RequestStatus;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.BeanUtils;

import unnamed.EnvironmentLookup;
import lombok.SneakyThrows;

public class PublishEnvironmentAction extends ErwinAction<RDMPublishEnvironmentsForm> {

	/** to add publish environment
	 */
	@SneakyThrows
	public String addPublishEnvironment() {

		CommonDao commonDao = new CommonDao();
		Timestamp ts = commonDao.getDateTime();
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		model.setCreatedBy(userDetails.getUserId());
 		model.setCreatedDate(ts.toString());
		
 		EnvironmentLookup environmentLookup = new EnvironmentLookup();
 		PublishEnvironment publishEnvironment = new PublishEnvironment();

		BeanUtils.copyProperties(publishEnvironment, model);
		RequestStatus requestStatus = environmentLookup.addPublishEnvironment(publishEnvironment);

		if (requestStatus.isRequestSuccess()) {

			request.setAttribute("responseText", "success`");
		} 
		else {

			if (requestStatus.getStatusMessage().indexOf("Create failed") == -1) {

				request.setAttribute(
						"responseText",
						"authfailure`" + requestStatus.getStatusMessage() + "`" + requestStatus.getStatusNumber());
			} 
			else {
				request.setAttribute(
						"responseText",
						"dbfailure`" + requestStatus.getStatusMessage() + "`" + requestStatus.getStatusNumber());
			}

		}

		return "responsepage";

	}

	/**<P1>
	 * Reads all publish-environments, puts the list in request scope and 
	 * redirects to grid view, where all the environments will get listed.
	 * </p>
	 */
	public String getEnvironments() {
		
		EnvironmentLookup environmentLookup = new EnvironmentLookup();
		List environmentsList = environmentLookup.getPublishEnvironments();
		request.setAttribute("environmentsList", environmentsList);

		return "environmentgrid";
	}

	/**<P1>
	 * Reads all publish-environments, puts the list in request scope and 
	 * redirects to tree view, where all the environments will get listed as nodes.
	 * </p>
	 */
	public String loadPublishEnvironments() {
		
		EnvironmentLookup environmentLookup = new EnvironmentLookup();
		List environmentsList = environmentLookup.getPublishEnvironments();
		request.setAttribute("environmentsList", environmentsList);
		request.setAttribute("loadFlag", "ENVIRONMENTS");

		return "publishedtree";
		
	}

	/**  To validate Publish-environment name
	 */
	@SneakyThrows
	public String isValidEnvironmentName() {

		EnvironmentLookup environmentLookup = new EnvironmentLookup();
		PublishEnvironment publishEnvironment = new PublishEnvironment();
		BeanUtils.copyProperties(publishEnvironment, model);
		String oldName = request.getParameter("oldName");

		if (oldName == null) {
			// a new name is valid only if no environment already has it (ignoring case)
			boolean valid = true;
			for (PublishEnvironment environment : (List<PublishEnvironment>) environmentLookup.getPublishEnvironments()) {
				if (environment.getEnvironmentName().equalsIgnoreCase(publishEnvironment.getEnvironmentName())) {
					valid = false;
					break;
				}
			}
			request.setAttribute("responseText", valid);
		} 
		else {
			// on rename the first case-insensitive match decides: valid only if it is the environment's current name
			boolean valid = true;
			for (PublishEnvironment environment : (List<PublishEnvironment>) environmentLookup.getPublishEnvironments()) {
				if (environment.getEnvironmentName().equalsIgnoreCase(publishEnvironment.getEnvironmentName())) {
					valid = oldName.equals(environment.getEnvironmentName());
					break;
				}
			}
			request.setAttribute("responseText", valid);
		}

		return "responsepage";

	}

	/**<P1>
	 * To update publish-environment name
	 * </p>
	 */

	@SneakyThrows
	public String updatePublishEnvironment() {

		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		model.setModifiedBy(userDetails.getUserId());

		PublishEnvironment publishEnvironment = new PublishEnvironment();
		BeanUtils.copyProperties(publishEnvironment, model);
		EnvironmentLookup environmentLookup = new EnvironmentLookup();
		boolean result = environmentLookup.updatePublishEnvironment(publishEnvironment);
		request.setAttribute("responseText", result);

		return "responsepage";

	}

	/**<P1>
	 * To delete publishenvironment
	 * </p>
	 */

	@SneakyThrows
	public String deleteEnvironment() {

		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		model.setModifiedBy(userDetails.getUserId());

		PublishEnvironment publishEnvironment = new PublishEnvironment();
		BeanUtils.copyProperties(publishEnvironment, model);
		EnvironmentLookup environmentLookup = new EnvironmentLookup();
		boolean result = environmentLookup.deletePublishEnvironment(publishEnvironment);
		request.setAttribute("responseText", result);

		return "responsepage";

	}

	/**<P1>
	 * Reads all publishenvironment names along with associated ids, puts the list in request scope and 
	 * redirects to combo view, where all the environments will get listed as selection items. 
	 * </p>
	 */
	public String loadEnvironments() {
		
		EnvironmentLookup environmentLookup = new EnvironmentLookup();
		List environmentNames = environmentLookup.getPublishEnvironments();

		List comboList = new ArrayList();

		for (PublishEnvironment environment : (List<PublishEnvironment>) environmentNames) {
			ComboUtil comboUtil = new ComboUtil();
			comboUtil.setText(environment.getEnvironmentName());
			comboUtil.setValue("" + environment.getEnvironmentId());
			comboList.add(comboUtil);
		}
		request.setAttribute("combolist", comboList);
		request.setAttribute("loadFlag", "PUBLISHENVS");
		return "comboxml";

	}
}
