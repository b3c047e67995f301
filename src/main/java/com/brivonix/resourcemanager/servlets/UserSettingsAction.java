/*
 * Serves a user's profile image and stores app preferences. setUserImage and loadPreviewImage both
 * read an image path from the "completePath" session attribute, which this class reads but never
 * sets. The image getters write raw bytes as application/octet-stream with a Content-length
 * header. When the userId is absent or a placeholder, they fall back to a bundled image resolved
 * through the servlet context. Preferences travel as JSON read and written with the codehaus
 * ObjectMapper.
 */
package com.brivonix.resourcemanager.servlets;

import com.ads.forms.UserForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.RequestStatus;
import com.brivonix.util.SaferFile;

import java.io.FileInputStream;
import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

import unnamed.UserImageManager;

public class UserSettingsAction extends ErwinAction<UserForm>{
	
	public String setUserImage(){
		HttpSession session = request.getSession(false);
		// With no session the handler returns without setting any reply text.
		if (session == null) {
			return "responsepage";
		}
		String completePath = (String) session.getAttribute("completePath");
		// When a session exists it must hold "userDetails". An empty or missing path leaves the
		// reply text unset.
		UserDetails currentUser = (UserDetails)session.getAttribute("userDetails");
		String currentUserId = currentUser.getUserId();
		if (completePath != null && !completePath.equals("")) {
			UserImageManager imageManager = new UserImageManager();
			RequestStatus userImageStatus = UserImageManager.setUserImage(completePath, currentUserId);
			if (userImageStatus.isRequestSuccess()) {
				request.setAttribute("responseText", "true`Successfully uploaded User Image");
			}
			else {
				request.setAttribute("responseText", "false`" + userImageStatus.getStatusMessage());
			}
		}
		return "responsepage";
	}
	
	@SneakyThrows
	public String getUserImage() {
		String userId = request.getParameter("userId");
		 javax.servlet.ServletOutputStream stream = response.getOutputStream();
		 byte[] icon = null;
		 // The literal "undefined" counts as no user, as do null and "", and the bundled
		 // no-image.png is served instead.
		 if(userId!=null && !userId.equals("") && !userId.equals("undefined")){
			 UserImageManager imageManager = new UserImageManager();
			 icon = UserImageManager.getUserImage(userId);
		 }else{
			 try (FileInputStream fileStream = new FileInputStream(request.getServletContext().getRealPath("/images/no-image.png"))) {
				 icon = IOUtils.toByteArray(fileStream);
			 }
		 }
	        response.setContentType("application/octet-stream");
	        // Content-length is taken from the byte count before writing, and the stream is closed
	        // after the flush.
	        response.setHeader("Content-length", icon.length + "");
	        stream.write(icon);
	        stream.flush();
	        stream.close();
		return "responsepage";
	}
	
	@SneakyThrows
	public String getUserImageHistory() {
		String userId = request.getParameter("userId");
		 javax.servlet.ServletOutputStream stream = response.getOutputStream();
		 byte[] icon = null;
		 // This check also rejects the literal "null".
		 if(userId != null && !userId.equals("null") && !userId.equals("") && !userId.equals("undefined")){
			 UserImageManager imageManager = new UserImageManager();
			 // The DataSteward.png path is passed alongside the userId, and the same file is
			 // served directly when no user is given.
			 icon = UserImageManager.getUserImageHistory(userId 
					 ,request.getServletContext().getRealPath(ApplicationUtil.AMM_FILE_SEPERATOR+"images"+ApplicationUtil.AMM_FILE_SEPERATOR+"bgm_images"+ApplicationUtil.AMM_FILE_SEPERATOR+"DataSteward.png"));
		 }else{
			 try (FileInputStream fileStream = new FileInputStream(request.getServletContext().getRealPath(ApplicationUtil.AMM_FILE_SEPERATOR+"images"+ApplicationUtil.AMM_FILE_SEPERATOR+"bgm_images"+ApplicationUtil.AMM_FILE_SEPERATOR+"DataSteward.png"))) {
				 icon = IOUtils.toByteArray(fileStream);
			 }
		 }
	        response.setContentType("application/octet-stream");
	        response.setHeader("Content-length", icon.length + "");
	        stream.write(icon);
	        stream.flush();
	        stream.close();
		return "responsepage";
	}
	
	@SneakyThrows
	public String loadPreviewImage() {
		HttpSession session = request.getSession(false);
		 
		 javax.servlet.ServletOutputStream stream = response.getOutputStream();
		
		 
		 // Writes nothing at all when there is no session or no path. No content type is set here,
		 // unlike the other image handlers.
		 if (session != null && session.getAttribute("completePath") != null) {
			String completePath = (String) session.getAttribute("completePath");
		 
			
			 FileInputStream fileStream = null;
			 byte[] icon = null;
			 SaferFile fileToCheck = new SaferFile(completePath);
			 // A missing file at the session path falls back to no-image.png.
			 if (fileToCheck.exists()) {
				 SaferFile file = new SaferFile(completePath);
				 fileStream  = new FileInputStream(file);
				 icon = IOUtils.toByteArray(fileStream);
			 }
			 else{
				 fileStream = new FileInputStream(request.getServletContext().getRealPath("/images/no-image.png"));
				 icon = IOUtils.toByteArray(fileStream);
			 }
			 // The input stream is closed only after the read succeeds.
			 fileStream.close();
			 stream.write(icon);
			 stream.flush();
			 stream.close();
		 }
		return "responsepage";
	}
	
	public String deleteUserImage() {
		String userId = request.getParameter("userId");
		// An absent or empty userId leaves the reply text unset.
		if(userId!=null && !userId.equals("")){
			UserImageManager imageManager = new UserImageManager();
			RequestStatus status = UserImageManager.deleteUserImage(userId);
			if(status.isRequestSuccess()){
				request.setAttribute("responseText", "true`Successfully deleted User Image");
			}else{
				request.setAttribute("responseText", "false`"+status.getStatusMessage());
			}
		}
		
		return "responsepage";
	}
	public String deleteUserSettings() {
		String userId = request.getParameter("userId");
		// An absent or empty userId leaves the reply text unset, the same as deleteUserImage.
		if(userId!=null && !userId.equals("")){
			UserImageManager imageManager = new UserImageManager();
			RequestStatus status = UserImageManager.deleteUserSettings(userId);
		
			if(status.isRequestSuccess()){
				request.setAttribute("responseText", "true`Successfully deleted User Settings");
			}else{
				request.setAttribute("responseText", "false`"+status.getStatusMessage());
			}
		}
		
		return "responsepage";
	}
	
	@SneakyThrows
	public String getBGMDataStewardImage() {
		String userId = request.getParameter("userId");
		 javax.servlet.ServletOutputStream stream = response.getOutputStream();
		 byte[] icon = null;
		 // Same placeholder checks as getUserImageHistory, with DataSteward.png as the fallback
		 // image.
		 if(userId != null && !userId.equals("null") && !userId.equals("") && !userId.equals("undefined")){
			 UserImageManager imageManager = new UserImageManager();
			 icon = UserImageManager.getDataStewardImage(userId);
		 }else{
			 try (FileInputStream fileStream = new FileInputStream(request.getServletContext().getRealPath(ApplicationUtil.AMM_FILE_SEPERATOR+"images"+ApplicationUtil.AMM_FILE_SEPERATOR+"bgm_images"+ApplicationUtil.AMM_FILE_SEPERATOR+"DataSteward.png"))) {
				 icon = IOUtils.toByteArray(fileStream);
			 }
		 }
	        response.setContentType("application/octet-stream");
	        response.setHeader("Content-length", icon.length + "");
	        stream.write(icon);
	        stream.flush();
	        stream.close();
		return "responsepage";
	}
	
	@SneakyThrows
	public String setAppPreferences(){
		ObjectMapper mapper = new ObjectMapper();
		String json = request.getParameter("prefMap");
		Map<String,String> prefMap = null;
		TypeReference<Map<String, String>> typeRef = new TypeReference<Map<String, String>>() {};
		// prefMap must be a JSON object of string pairs, such as {"theme":"dark"}, and is passed
		// whole to DatabaseUtil. The method returns null without writing a reply.
		prefMap = mapper.readValue(request.getParameter("prefMap"), typeRef);
		DatabaseUtil.setAppPreference(prefMap);
		return null;
	}
	
	
	@SneakyThrows
	public String getAppPreferencesList(){
		
		String json = request.getParameter("prefNamesList");
		List<String> list = null;
		TypeReference<List<String>> typeRef = new TypeReference<List<String>>() {};
		ObjectMapper mapper = new ObjectMapper();
		// prefNamesList must be a JSON array of names, such as ["theme"]. The matching preferences
		// are returned as a JSON object.
		list = mapper.readValue(json, typeRef);
		Map<String, String> prefMap = DatabaseUtil.getAppPreferences(list);
		// try-with-resources closes the writer after printing, and the method then returns ""
		// instead of a view name.
		try(PrintWriter pWriter=response.getWriter();) {
			response.setContentType("application/json");
			pWriter.print(mapper.writeValueAsString(prefMap));
		}
		return "";
	}
	
}
