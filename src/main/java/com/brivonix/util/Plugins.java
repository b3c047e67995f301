/*
 * Action that backs the plugin pages for the logged-in user. Each handler reads request parameters
 * or the shared model form, calls static PluginService methods, and puts the results into request
 * or session attributes before returning a view name. The add and edit forms both offer the same
 * Public/Private access choice. The save step reads model rowIds to set the plugin order, loads
 * the icon bytes, and then adds or updates according to the operation parameter.
 */
package com.brivonix.util;

import com.ads.forms.PluginForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.servlet.http.HttpSession;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

import unnamed.PluginService;

/**
 * Plugins Class lists, adds and edits Plugin Details.
 */
public class Plugins extends ErwinAction<PluginForm> {
	/**
	 * The logger.
	 */
	private static final Logger logger = Logger.getLogger(Plugins.class);

	/**
	 * This method is used to retrieve the plugins of the logged in user and put
	 * them into the request and the user details.
	 * 
	 * @return list
	 */
	public String getPlugins() {
		// getSession(false) creates no session, so this handler expects an existing session that
		// already holds userDetails.
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		// Two lists are fetched: the one-argument result goes to the request for the page, and the
		// flagged result is cached on the session's UserDetails.
		List result = PluginService.listPlugins(userDetails.getUserId());
		userDetails.setPluginList(PluginService.listPlugins(userDetails.getUserId(), true));
		// Stores the changed UserDetails back under the same key so the session keeps the new
		// plugin list.
		session.setAttribute("userDetails", userDetails);
		request.setAttribute("pluginList", result);
		return "list";
	}

	/**
	 * This method id used to load the plugin details.
	 * 
	 * @return add
	 */
	public String addPlugin() {
		PluginForm pluginForm = new PluginForm();
		// rowIds is passed through to the view so the later save can count it to set the new
		// plugin's order.
		String rowIds = request.getParameter("rowIds");
		String responseText = PluginService.getResponseText();
		pluginForm.setRowIds(rowIds);
		// Each option pairs a localized label with the stored value Public or Private; editPlugin
		// builds the same two entries.
		List<ComboUtil> result = Stream
				.of(new ComboUtil(LanguageUtil.getLangPropertyForUser("", "com.ads.mm.tm.pluginaccesspub"), "Public"),
						new ComboUtil(LanguageUtil.getLangPropertyForUser("", "com.ads.mm.tm.pluginaccesspri"),
								"Private"))
				.collect(Collectors.toList());
		request.setAttribute("OPTIONS", result);
		request.setAttribute("RESPONSE_TEXT", responseText);
		request.setAttribute("rowIds", rowIds);
		return "add";
	}

	/**
	 * This method is used to load a plugin for editing.
	 * 
	 * @return edit
	 */
	public String editPlugin() {
		String responseText = PluginService.getResponseText();
		List<ComboUtil> result = Stream
				.of(new ComboUtil(LanguageUtil.getLangPropertyForUser("", "com.ads.mm.tm.pluginaccesspub"), "Public"),
						new ComboUtil(LanguageUtil.getLangPropertyForUser("", "com.ads.mm.tm.pluginaccesspri"),
								"Private"))
				.collect(Collectors.toList());
		// Replaces the shared model with the plugin loaded by the pluginId parameter, so the edit
		// view shows its stored fields.
		model = PluginService.loadPlugin(request.getParameter("pluginId"));
		request.setAttribute("OPTIONS", result);
		request.setAttribute("responseText", responseText);
		return "edit";
	}

	/**
	 * This method is used to add or update the plugin details.
	 * 
	 * @return success
	 */
	public String updatePlugin() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String operation = request.getParameter("operation");
		boolean isOldPlugin = false;
		// Order 1 is kept when rowIds is null or empty.
		int pluginOrder = 1;
		byte[] data = null;
		// This will tell number of rowIds so that last order id will automatically get incremented.
		String rowIds = model.getRowIds();
		if (rowIds != null && rowIds.length() != 0) {
			// Order is one past the number of comma-separated ids: "3,7,9" gives 3 parts, so 4;
			// split drops trailing empty parts, so "3,7," gives 3.
			pluginOrder = rowIds.split(",").length + 1;
		}
		String defaultPluginIcon = ApplicationUtil.APP_PATH + ApplicationUtil.AMM_FILE_SEPERATOR + "images"
				+ ApplicationUtil.AMM_FILE_SEPERATOR + "default_plugin_icon.png";
		try {
			// With an upload, the icon bytes come from it; without one, the default icon file is
			// read and flagged as the old icon.
			if (file != null) {
				File newFile = file;
				String fileName = getUploadFileName();
				String imagePath = defaultPluginIcon + ApplicationUtil.AMM_FILE_SEPERATOR + fileName;

				// An upload with an empty file name leaves data null, and isOldPlugin stays false.
				if (fileName.length() > 0) {
					try (FileInputStream inputStream = new FileInputStream(newFile)) {
						data = IOUtils.toByteArray(inputStream);
					}
					isOldPlugin = false;
				}

			} else {
				File newFile = new SaferFile(defaultPluginIcon);
				try (FileInputStream inputStream = new FileInputStream(newFile)) {
					data = IOUtils.toByteArray(inputStream);
				}
				isOldPlugin = true;
			}
			model.setData(data);
			model.setLoginUser(userDetails.getUserId());
			model.setCreatedBy(userDetails.getUserId());
			/* 
			 By getting user id from user details page are stored userid in CreatedBy field.
			*/
			model.setLastModifiedBy(userDetails.getUserId());
			model.setIsOldIcon(isOldPlugin);
			model.setPluginOrder(pluginOrder);
			// An empty access value falls back to Public.
			if (model.getAccess().equals("")) {
				model.setAccess("Public");
			}
			// operation is compared case-insensitively; a value other than addPlugin or editPlugin
			// falls through to return null.
			if (operation.equalsIgnoreCase("addPlugin")) {
				PluginService.addPlugin(model);
				request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.pluginaddsucc"));
				request.setAttribute("option", "plugin");
				request.setAttribute("flag", "add");
				model.setMessage(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.pluginaddsucc"));
				return "success";
			} else if (operation.equalsIgnoreCase("editPlugin")) {
				PluginService.updatePlugin(model);
				request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.plugineditsucc"));
				request.getRequestDispatcher("Successpage.jsp?option=plugin&flag=edit");
				request.setAttribute("option", "plugin");
				request.setAttribute("flag", "edit");
				model.setMessage(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.plugineditsucc"));
				return "success";
			}
		} catch (Exception e) {
			// Any exception from reading the icon or from the service ends here, and the same
			// success view is returned with flag pluginError and the add-failed message.
			logger.log(Priority.ERROR, "Exception in updatePlugin Method report", e);
			request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.pluginaddfailed"));
			request.setAttribute("option", "plugin");
			request.setAttribute("flag", "pluginError");
			model.setMessage(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.pluginaddfailed"));
			return "success";
		}
		return null;
	}

	public String pluginPopupGrid() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		// Only the flagged list is fetched, the same call getPlugins caches on the session.
		List result = PluginService.listPlugins(userDetails.getUserId(), true);
		request.setAttribute("pluginList", result);
		return "popupgrid";
	}

}
