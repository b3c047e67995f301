/*
 * Keeps two process-wide caches in static fields: the text of each file under the application's
 * WEB-INF actions folder, keyed by bare file name, and the trigger action forms from
 * WorkflowNodeService, keyed by trigger type and then action name. Loading must come before
 * lookup, since both getters read only what the last load stored and return null otherwise. reload
 * refetches the forms with no connection and the admin flag off.
 */
package com.zalnorex.mm.util;

import com.ads.workflowmanager.form.WorkflowTriggerActionForm;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.SaferFile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.json.JSONArray;

import unnamed.WorkflowNodeService;

public class WorkflowNodesLoader {

	private static final Logger logger = Logger.getLogger(WorkflowNodesLoader.class.getName());

	/**
	 * Keyed by file name without directories, so two files with the same name in different
	 * subfolders share one entry and the one visited last wins.
	 */
	private static Map<String, String> actionFileContents = new HashMap<>();

	/**
	 * Replaced as a whole on each load rather than merged, so forms dropped by the service
	 * disappear from lookups.
	 */
	private static HashMap<Integer, HashMap<String,WorkflowTriggerActionForm>> triggerActionForms = new HashMap<>();
	
	private static JSONArray listOfWorkflowTriggers = new JSONArray();

	public enum  TRIGGER_TYPE{
		ON_CREATE(0);

		TRIGGER_TYPE(int value) {
		}
	}
	
	
	public static void loadActionFiles(String SEPARATOR) {

		
			// Files.walk descends into subfolders and try-with-resources closes the stream; a
			// failure to read one file is logged and that file skipped, while a failure to walk
			// the folder is logged and leaves the files already read in the cache.
			try (Stream<Path> paths = Files.walk(Paths.get(ApplicationUtil.APP_PATH + "WEB-INF" +SEPARATOR+ "actions"))) {
				 paths.filter(Files::isRegularFile)
				      .forEach(path -> {
				    	  
				    	  try {
									String actionFileSourceCode = FileUtils.readFileToString(new SaferFile(path.toString()));
									if(actionFileSourceCode != null) {
										actionFileContents.put(path.getFileName().toString(), actionFileSourceCode );
									}
								} catch (IOException ioex) {
									logger.log(Priority.ERROR, ioex.getMessage(), ioex);
								}

				      });
				} catch (Exception ex) {
					logger.log(Priority.ERROR, ex.getMessage(), ex);
				}

	}
	
	public static void reload() {
		loadTriggerActionForms(null, false);
	}
	
	public static void loadTriggerActionForms(Connection connection, boolean isFromAdmin) {
		new WorkflowNodeService(null);
		triggerActionForms =  WorkflowNodeService.getTriggerActionForms(connection, isFromAdmin);
	}
	
	public static String getActionFileContent(String fileKey) {
		return actionFileContents.get(fileKey);
	}
	
	public static WorkflowTriggerActionForm getTriggerActionForm(int triggerType, String actionFileName) {		
		WorkflowTriggerActionForm actionForm = null;
		if(!triggerActionForms.isEmpty()) {
			HashMap<String,WorkflowTriggerActionForm> actionForms = triggerActionForms.get(triggerType);
			WorkflowTriggerActionForm triggerActionForm = actionForms != null ? actionForms.get(actionFileName) : null;
			// A form is returned only when the map is non-empty, the trigger type has an inner
			// map, and the found form's own name equals the requested file name; in each other
			// case the result is null. The int trigger type is boxed to look up the Integer key.
			if(triggerActionForm != null && triggerActionForm.getName().equals(actionFileName)) {
				actionForm = triggerActionForm;
			}
		}
		return actionForm;

	}
}
