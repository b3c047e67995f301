/*
 * Handles folder requests for the workflow manager: creating, editing and deleting folders, and
 * building folder lists for a combo box and for the folder form. Every handler first calls
 * checkSessionAndUser and returns its view name at once when it is non-null; otherwise it reads
 * UserDetails from the existing session. Results go back as a backtick-separated responseText
 * attribute rendered by the responsepage view, as request attributes for folderForm, or as encoded
 * JSON written straight to the response.
 */
package com.ads.workflowmanager.action;

import lombok.SneakyThrows;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.workflowmanager.form.FolderForm;
import com.ads.workflowmanager.vo.Folder;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.BeanUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.owasp.esapi.ESAPI;

import unnamed.AuditLogger;
import unnamed.FolderManager;
import unnamed.FolderService;

public class FolderAction extends ErwinAction<FolderForm> {

	@Override
	public String checkSessionAndUser() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = null;
		try {
			if (session == null) {
				request.setAttribute("passwordwrong",
						LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, "com.ads.mm.stb.alert.plsloginagin"));
				return "login";
			} else {
				userDetails = (UserDetails) session.getAttribute("userDetails");
				if (userDetails == null) {
					request.setAttribute("passwordwrong",
							LanguageUtil.getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, "com.ads.mm.stb.alert.plsloginagin"));
					return "login";
				}
			}
		} catch (Exception e) {
			return "login";
		}
		return null;
	}

	@SneakyThrows
	public String addFolder() {
		String checkSessionStatus = checkSessionAndUser();
		if (checkSessionStatus != null) {
			return checkSessionStatus;
		}
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		Folder folder = new Folder();
		// BeanUtils copies same-named properties from the submitted form model onto the new
		// Folder; @SneakyThrows lets its checked exceptions propagate undeclared.
		BeanUtils.copyProperties(folder, model);
		FolderManager folderManager = new FolderManager(userDetails);
		FolderService folderService = new FolderService();
		RequestStatus status = folderService.createFolder(folder);
		if (status.isRequestSuccess()) {
			// On success the status carries the new folder id, which is set on the folder before
			// auditing so the log entry includes it.
			int folderId = (int) status.getUserObject();
			folder.setId(folderId);
			// Removes every literal "null" substring from the folder's text, so unset fields leave
			// blanks in the audit record.
			AuditLogger.logAudit(DatabaseUtil.INSERT_ACTION, folder.toString().replaceAll("null", ""), folderId,
					Integer.parseInt(AMMObjectTypes.ADS_WORKFLOW_FOLDER_ID), folderManager.currentUser.getUserId());
			status.setStatusMessage("Folder is created successfully");
		} else {
			status.setStatusMessage("Folder Creation failed");
		}
		// Format is success`message`userObject, for example true`Folder is created successfully`42
		// when the service returned id 42.
		request.setAttribute("responseText",
				status.isRequestSuccess() + "`" + status.getStatusMessage() + "`" + status.getUserObject());
		return "responsepage";
	}

	@SneakyThrows
	public String editFolder() {
		String checkSessionStatus = checkSessionAndUser();
		if (checkSessionStatus != null) {
			return checkSessionStatus;
		}
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		Folder folder = new Folder();
		BeanUtils.copyProperties(folder, model);
		FolderManager folderManager = new FolderManager(userDetails);
		FolderService folderService = new FolderService();
		RequestStatus status = folderService.updateFolder(folder);
		if (status.isRequestSuccess()) {
			AuditLogger.logAudit(DatabaseUtil.UPDATE_ACTION, folder.toString(), folder.getId(),
					Integer.parseInt(AMMObjectTypes.ADS_WORKFLOW_FOLDER_ID), folderManager.currentUser.getUserId());
			status.setStatusMessage("Folder is updated successfully");
		} else {
			status.setStatusMessage("Folder Updation Failed");
		}
		// Unlike addFolder, only the message is returned, without the success flag.
		request.setAttribute("responseText", status.getStatusMessage());
		return "responsepage";
	}

	public String updateFolder() {
		checkSessionAndUser();
		return "login";
	}

	public String deleteFolder() {

		String checkSessionStatus = checkSessionAndUser();

		if (checkSessionStatus != null) {
			return checkSessionStatus;

		}
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		FolderManager folderManager = new FolderManager(userDetails);
		String folderId = request.getParameter("folderId");
		String operationType = request.getParameter("operationType");
		// folderId must parse as an int, or parseInt throws NumberFormatException; operationType
		// is passed to the manager unchanged.
		RequestStatus status = FolderManager.performFolderOperation(Integer.parseInt(folderId), operationType);
		// Two backtick-separated parts here: the success flag and the message.
		request.setAttribute("responseText", status.isRequestSuccess() + "`" + status.getStatusMessage());
		return "responsepage";

	}

	@SuppressWarnings("unchecked")
	@SneakyThrows
	public String getFoldersCombo() {
		String checkSessionStatus = checkSessionAndUser();
		if (checkSessionStatus != null) {
			return checkSessionStatus;
		}

		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");

		JSONObject resultJson = new JSONObject();
		FolderManager folderManager = new FolderManager(userDetails);
		List<FolderForm> myFolders = FolderManager.listFolders();
		JSONArray options = new JSONArray();
		JSONObject firstOption = new JSONObject();
		// An "All" entry with value -1 always comes first, so the list has one more option than
		// there are folders.
		firstOption.put("value", -1);
		firstOption.put("text", "All");
		options.put(firstOption);
		if (myFolders != null && !myFolders.isEmpty()) {
			for (int i = 0; i < myFolders.size(); i++) {
				JSONObject option = new JSONObject();
				option.put("value", myFolders.get(i).getId());
				option.put("text", myFolders.get(i).getName());
				options.put(option);
			}
		}
		resultJson.put("options", options);
		request.setAttribute("resultJson", resultJson);
		// The JSON is escaped for embedding in JavaScript before being written, and the method
		// returns null after writing the body itself instead of naming a view.
		response.getWriter().write(ESAPI.encoder().encodeForJavaScript(resultJson.toString()));
		return null;
	}


	public String loadFolderForm() {
		String checkSessionStatus = checkSessionAndUser();
		if (checkSessionStatus != null) {
			return checkSessionStatus;

		}
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		// formMode must be present, since a null value makes equalsIgnoreCase below throw; values
		// other than new or edit set no formMode attribute.
		String formMode = request.getParameter("formMode");
		FolderManager folderManager = new FolderManager(userDetails);
		List<FolderForm> myfolders = FolderManager.listFolders();
		List<String> myfolderNames = new ArrayList<String>();
		if (myfolders != null && !myfolders.isEmpty()) {
			myfolders.stream().forEach(folders -> {
				myfolderNames.add(folders.getName());
			});
		}
		if (formMode.equalsIgnoreCase("new")) {
			request.setAttribute("formMode", "new");
		} else if (formMode.equalsIgnoreCase("edit")) {
			String folderId = request.getParameter("folderId");
			FolderForm folderObject = FolderManager.getFolderById(folderId);
			// Drops the edited folder's own name, so allFoldersNames lists only the other folders;
			// if two folders share that name, List.remove drops just the first match.
			myfolderNames.remove(folderObject.getName());
			request.setAttribute("workflowFolder", folderObject);
			request.setAttribute("formMode", "edit");
		}
		request.setAttribute("allFoldersNames", myfolderNames);
		return "folderForm";
	}
}
