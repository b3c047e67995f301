/*
 * Turns an uploaded file into a stored mapping for the project and subject given as request
 * parameters. The upload step leaves the file's full path in the session under completePath. That
 * path is split into directory and file name, the reader parses the file into a list, and the
 * builder turns the list into a mapping owned by the session user and named after the file without
 * its extension. A permission action id is registered against the session only around the create
 * and save calls. The outcome reaches the page through request attributes and the form model as a
 * success or failure message.
 */
package com.brivonix.mappingmanager.servlets;

import com.ads.api.util.BaseUtil;
import com.ads.forms.MappingManagerForm;
import com.ads.mm.etl.xml.mapping.MMMapping;
import com.ads.mm.etl.xml.mapping.MMMappingUtil;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.SaferFile;

import java.util.LinkedList;

import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

import unnamed.AbInitioFileReader;
import unnamed.MMMappingBuilder;
import unnamed.PermissionChecker;

public class AbInitioAction extends ErwinAction<MappingManagerForm> {
	private static Logger logger = Logger.getLogger(AbInitioAction.class.getName());

	/**
	 * This method is used to upload the Mapping Information by parsing and storing to the database
	 * @return string
	 */
	public String uploadAbInitioXML() {
		String user_id = null;
		HttpSession session = request.getSession(false);
		UserDetails userDetailsObj = (UserDetails) session.getAttribute("userDetails");
		// Requires an existing session holding userDetails, plus numeric projectId and subjectId;
		// these steps run before the try, so their failures are not turned into the upload-failure
		// message.
		user_id = userDetailsObj.getUserId();

		String projectId = request.getParameter("projectId");
		int paramProjId = Integer.parseInt(projectId);
		String subjectId = request.getParameter("subjectId");
		int paramSubId = Integer.parseInt(subjectId);

		String mappingId = null;
		MMMapping autoMappingObj = null;
		MMMappingUtil mMappingUtil=null;

		String completePath =null;
		completePath = (String) session.getAttribute("completePath");

		try{ 

			String fileFullName;
			SaferFile saferObj = new SaferFile(completePath);
			fileFullName = saferObj.getName();
			if(completePath!=null){
				// Cuts the path at its last separator, so with '/' as separator dir/sub/flow.xml
				// becomes dir/sub, and the reader gets the directory and file name separately.
				completePath = completePath.substring(0,completePath.lastIndexOf(ApplicationUtil.AMM_FILE_SEPERATOR));
			}
			// Drops only the last extension, e.g. flow.v2.xml gives flow.v2; a name with no dot
			// makes lastIndexOf return -1, substring throws, and control goes to the catch.
			String fileName = fileFullName.substring(0, fileFullName.lastIndexOf(".")); // file name without extension
			AbInitioFileReader objFileReader = new AbInitioFileReader();
			LinkedList list = objFileReader.readFile(completePath,fileFullName);

			autoMappingObj = MMMappingBuilder.buildMapping(list,paramProjId,paramSubId,user_id,fileName);
			mMappingUtil = new MMMappingUtil();		
			String actionId = PermissionChecker.createActionId();
			// The session is registered under a fresh id that both calls below receive;
			// createMapping runs before saveMapping, and the finally unregisters the id even when
			// either throws.
			PermissionChecker.registerSession(actionId, session);
			try {
				mMappingUtil.createMapping(autoMappingObj, BaseUtil.TokenType.USER_SESSION.name(), actionId);
				mMappingUtil.saveMapping(autoMappingObj, BaseUtil.TokenType.USER_SESSION.name(), actionId);
			} finally {
				PermissionChecker.unregister(actionId);
			}
			request.setAttribute("List",LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.mapspecuploadsuc"));
			request.setAttribute("option","importSuccess");


			model.setSuccessOption("exp");
			model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.mapspecuploadsuc"));
			// The id is read from the mapping object after create and save and handed to the page
			// through the model, together with the project and subject ids.
			mappingId = String.valueOf(autoMappingObj.getMappingInfo().getMappingId());
			model.setMapId(mappingId);
			model.setSubjectId(String.valueOf(paramSubId));
			model.setProjectId(String.valueOf(paramProjId));
			BeanUtils.copyProperties(model, model);
		}catch(Exception e){
			e.printStackTrace();
			logger.log(Priority.ERROR,
					"Exception at uploadAbInitioXML Method ", e);
			// Any exception from reading, building, creating or saving ends here; the method still
			// returns success, so the page can tell the outcomes apart only by the message text.
			model.setSuccessOption("exp");
			request.setAttribute("List",LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.mapspecuploadfail"));
			model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.mapspecuploadfail"));
		}	
		return "success";
	}
}
