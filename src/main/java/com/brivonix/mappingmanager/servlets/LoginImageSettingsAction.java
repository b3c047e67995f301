/*
 * Backs the login-page designer and each user's desktop customisation: it uploads, stores, lists,
 * streams and deletes login and desktop-background images, and keeps image styles, window sizes
 * and desktop-icon state as app preferences through DatabaseUtilDAO. Images take two steps:
 * uploadImage drops a file into a temp folder, then saveLoginImage or saveDesktopBGImage takes the
 * first file listed there, copies it to the permanent folder and deletes the temp copy, so these
 * calls must come in that order. The preference CONST_USER_SPECIFIC_IMAGE_PATH is shared state:
 * saveLoginImage, setLoginImage, setLoginImageStyle and a reset in getLoginImageStyle write it,
 * and getLoginImage and loadLoginImagestoCombo read it. Methods that write the body themselves
 * return null; the others return a view name, most after setting responseText.
 */
package com.brivonix.mappingmanager.servlets;

import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtilDAO;
import com.brivonix.util.SaferFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpSession;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Priority;

import unnamed.DefaultValueLookup;

public class LoginImageSettingsAction extends ErwinAction<Object> {
	private Object session;

	/**
	 * Returns the designer view name only; no data is put on the request for it.
	 */
	public String loadLoginPageDesigner() {
		return "loginpagedesigner";
	}
	
	/**
	 * Takes the chosen image (the multipart field "upload") where the saves find it: imageType login
	 * into LoginImages/temp (saveLoginImage), background into the user's DesktopSettings/Backgrounds/temp
	 * (saveDesktopBGImage), icon into his DesktopSettings/Icons (saveDesktopIconImage).
	 */
	@lombok.SneakyThrows
	public String uploadImage() {
		// imageType picks the target: "login" gives the shared LoginImages/temp, "background"
		// gives the user's Backgrounds/temp, and any other value, null included, gives the user's
		// Icons folder with no clearing step.
		String imageType = request.getParameter("imageType");
		String folder = ApplicationUtil.getDocumentsBasePath() + ApplicationUtil.AMM_FILE_SEPERATOR;
		if ("login".equals(imageType)) {
			// Emptying temp before the copy matters because saveLoginImage later takes whichever
			// file listFiles returns first.
			deleteTempFiles();
			folder += "LoginImages" + ApplicationUtil.AMM_FILE_SEPERATOR + "temp";
		} else {
			folder += "Users" + ApplicationUtil.AMM_FILE_SEPERATOR + ApplicationUtil.getUserObject(request).getUserId() + ApplicationUtil.AMM_FILE_SEPERATOR + "DesktopSettings" + ApplicationUtil.AMM_FILE_SEPERATOR;
			if ("background".equals(imageType)) {
				deleteDesktopBGImageTempFiles();
				folder += "Backgrounds" + ApplicationUtil.AMM_FILE_SEPERATOR + "temp";
			} else {
				folder += "Icons";
			}
		}
		// new File(...).getName() keeps only the last name element of the client's file name, so a
		// name such as "a/b/pic.png" is stored as pic.png in the chosen folder.
		File image = new SaferFile(folder + ApplicationUtil.AMM_FILE_SEPERATOR + new File(getUploadFileName()).getName());
		FileUtils.copyFile(file, image);
		// The reply is "<stored name>~true", e.g. "pic.png~true"; a failed copy throws through
		// SneakyThrows instead of producing a false flag.
		request.setAttribute("responseText", image.getName() + "~" + true);
		return "responsepage";
	}

	public String saveLoginImage() {
		// imageName becomes the permanent base name; the extension comes from the temp file.
		String imageName = request.getParameter("imageName");
		boolean setAsLoginImage = Boolean.parseBoolean(request.getParameter("setAsLoginImage"));
		String documentsPath = ApplicationUtil.getDocumentsBasePath();
		
		String loginImagesPath = documentsPath + ApplicationUtil.AMM_FILE_SEPERATOR + "LoginImages";

		String tempFilesPath = documentsPath + ApplicationUtil.AMM_FILE_SEPERATOR + "LoginImages" + ApplicationUtil.AMM_FILE_SEPERATOR + "temp";
		try {
			File tempFilesDir = new File(tempFilesPath);
			// Only the first entry listFiles returns is used; when temp is missing or empty
			// nothing is copied and responseText is left unset.
			if (tempFilesDir.exists() && tempFilesDir.listFiles().length > 0) {
				String fileName = tempFilesDir.listFiles()[0].getName();
				File selectedImageFile = new File(tempFilesPath + ApplicationUtil.AMM_FILE_SEPERATOR + fileName);
				// The extension is the text after the last dot: "photo.jpeg" with imageName
				// "Welcome" gives "Welcome.jpeg"; with no dot, lastIndexOf gives -1, so the whole
				// name is taken, "photo" giving "Welcome.photo".
				String imageExt = fileName.substring(fileName.lastIndexOf('.') + 1);
				String newImageFileName = imageName + "." + imageExt;
				
				File selectedImageFileToCopy = new SaferFile(tempFilesPath+ApplicationUtil.AMM_FILE_SEPERATOR+newImageFileName);
				// Renaming inside temp first means the file copied next already carries the chosen
				// name.
				selectedImageFile.renameTo(selectedImageFileToCopy);
				
				File imgDirectory = new File(loginImagesPath);
				// commons-io copies into LoginImages under the same name, replacing any file of
				// that name there; false means the copy does not keep the source's modified date.
				FileUtils.copyFileToDirectory(selectedImageFileToCopy.getCanonicalFile(), imgDirectory, false);
				String tempImageFilePath = selectedImageFileToCopy.toString().replace(ApplicationUtil.AMM_FILE_SEPERATOR + "temp", "");
				// The reported path is the permanent one, LoginImages/<imageName>.<ext>, not the
				// temp path.
				tempImageFilePath = loginImagesPath + ApplicationUtil.AMM_FILE_SEPERATOR + newImageFileName;
				// Deleting the temp copy leaves temp empty for the next upload.
				selectedImageFileToCopy.delete();
				
				// parseBoolean accepts only "true" in any case; a missing or other value leaves
				// the preference unchanged.
				if(setAsLoginImage) {
					DatabaseUtilDAO dao = new DatabaseUtilDAO();
					dao.setAppPreferences("CONST_USER_SPECIFIC_IMAGE_PATH", loginImagesPath + ApplicationUtil.AMM_FILE_SEPERATOR + newImageFileName);
				}
				request.setAttribute("responseText", tempImageFilePath+"~"+true);
			}
		} catch (IOException e) {
			MappingServlet.logger.log(Priority.ERROR, e.getMessage());
			request.setAttribute("responseText"," "+"~"+false);
		}
		return "responsepage";
	}
	
	public String loadLoginImagestoCombo() {
		// Stays empty when no preference is stored, so no listed image gets flagged.
		String selectedImageName = "";
		DatabaseUtilDAO dao = new DatabaseUtilDAO();
		String loginImageName = dao.getAppPreferences("CONST_USER_SPECIFIC_IMAGE_PATH");
		
		String documentsPath = ApplicationUtil.getDocumentsBasePath();
		String loginImagesPath = documentsPath + ApplicationUtil.AMM_FILE_SEPERATOR + "LoginImages";
		String defaultLoginImagesPath = ApplicationUtil.APP_PATH + "images"	+ ApplicationUtil.AMM_FILE_SEPERATOR	+ "default_login_images";
		
		List imagePathsList = new LinkedList();
		// Bundled defaults are listed before uploaded images; order within each folder follows
		// listFiles.
		String[] imagesDirectories = { defaultLoginImagesPath, loginImagesPath };
		try {
			if(loginImageName!=null && !loginImageName.equalsIgnoreCase("")) {
				File imageFile = new SaferFile(loginImageName);
				// Only the file name of the stored path is kept, so a same-named file in both
				// folders is flagged twice.
				selectedImageName = imageFile.getName();
			}
			for (String imgDirPath : imagesDirectories) {
				File imgDirectory = new File(imgDirPath);
				if(imgDirectory.exists()) {
					for (File imgFile : imgDirectory.listFiles()) {
						if (!imgFile.isDirectory()) {
							HashMap iconMap = new HashMap();
							String imageFileNameWithExt = imgFile.getName();
							// The name is cut at the last dot; a file with no dot makes substring
							// throw, which the catch below logs, leaving the list with the entries
							// gathered so far.
							iconMap.put("imageName", imageFileNameWithExt.substring(0,imageFileNameWithExt.lastIndexOf(".")));
							iconMap.put("imagePath",imgFile.getAbsolutePath());
							// The match ignores case, so "Logo.PNG" is flagged when the stored
							// path ends in "logo.png".
							iconMap.put("userImage",selectedImageName.equalsIgnoreCase(imageFileNameWithExt)?true:false);
							imagePathsList.add(iconMap);
						}
					}
				}
			}
		} catch (Exception e) {
			MappingServlet.logger.log(Priority.ERROR, e.getMessage());
		}
		// Set even after a failure, so the view always gets a list, possibly empty.
		request.setAttribute("imageNamesList", imagePathsList);
		return "loadloginimagestocombo";
	}

	public String setLoginImage() {
		// Stored as sent; getLoginImage serves it only if it exists and lies under a login image
		// folder, otherwise it serves the default.
		String loginImagePath = request.getParameter("loginImagePath");
		DatabaseUtilDAO dao = new DatabaseUtilDAO();
		dao.setAppPreferences("CONST_USER_SPECIFIC_IMAGE_PATH", loginImagePath);
		// Here responseText is a Boolean, not the "text~flag" string other methods send.
		request.setAttribute("responseText", true);
		return "responsepage";
	}
	
	@lombok.SneakyThrows
	public String getLoginImage() {
		DatabaseUtilDAO dao = new DatabaseUtilDAO();
		String userSpecificImgURL = dao.getAppPreferences("CONST_USER_SPECIFIC_IMAGE_PATH");
		ServletOutputStream out = response.getOutputStream();
		try {
			if(userSpecificImgURL!=null && !userSpecificImgURL.equalsIgnoreCase("")) {
				File imageFile = new SaferFile(userSpecificImgURL);
				// A stored path that is missing or outside both login image folders falls back to
				// the bundled ads_default.png.
				if(!imageFile.exists() || !isWithinLoginImageDirectories(imageFile)) {
					userSpecificImgURL = ApplicationUtil.APP_PATH + "images" + ApplicationUtil.AMM_FILE_SEPERATOR + "default_login_images" + ApplicationUtil.AMM_FILE_SEPERATOR + "ads_default.png";
				}
			}else {
				userSpecificImgURL = ApplicationUtil.APP_PATH + "images" + ApplicationUtil.AMM_FILE_SEPERATOR + "default_login_images" + ApplicationUtil.AMM_FILE_SEPERATOR + "ads_default.png";
			}
			File imageFile = new SaferFile(userSpecificImgURL);
			// If even the default is missing, nothing is written and the body stays empty.
			if(imageFile.exists()) {
				try (FileInputStream inputStream = new FileInputStream(imageFile)) {
					out.write(IOUtils.toByteArray(inputStream));
					out.flush();
				} finally {
					// Closing in finally ends the response whether or not the write succeeded.
					out.close();
				}
			}
		} catch (Exception e) {
			MappingServlet.logger.log(Priority.ERROR, "Exception Occured in getUserLoginImage Action", e);
		}
		// Null return, since the image bytes are already in the response.
		return null;
	}
	
	@lombok.SneakyThrows
	public String loadLoginImagePreview() {
		String userSpecificImgURL = request.getParameter("imagePath");
		ServletOutputStream out = response.getOutputStream();
		try {
			// The literal text "undefined" counts as no value, the same as null or empty.
			if(userSpecificImgURL!=null && !userSpecificImgURL.equalsIgnoreCase("") && !userSpecificImgURL.equalsIgnoreCase("undefined")) {
				File imageFile = new SaferFile(userSpecificImgURL);
				// An existing path that fails the folder check writes nothing, unlike the no-path
				// case below.
				if(imageFile.exists() && isWithinLoginImageDirectories(imageFile)) {
					try (FileInputStream inputStream = new FileInputStream(imageFile)) {
						out.write(IOUtils.toByteArray(inputStream));
					}
				}
			} else {
				// With no usable path a single zero byte is sent, so the body is not empty.
				out.write(0);
			}
		} catch (Exception e) {
			MappingServlet.logger.log(Priority.ERROR, "Exception Occured in getUserLoginImage Action", e);
		} finally {
			// Flush and close run in every case, errors included.
			out.flush();
			out.close();
		}
		return null;
	}
	
	public String deleteSelectedLoginImage() {
		String imagePath = request.getParameter("imagePath");
		try {
			if(imagePath!=null && !imagePath.equalsIgnoreCase("") && !imagePath.equalsIgnoreCase("undefined")) {
				// Several paths can be sent at once, split on commas, and each is checked on its
				// own.
				String[] imgURLs = imagePath.split(",");
				for (String imgURL : imgURLs) {
					File imageFile = new SaferFile(imgURL);
					if(imageFile.exists() && isWithinLoginImageDirectories(imageFile)) {
						imageFile.delete();
						// responseText becomes true once any path passes; if none pass, it stays
						// unset rather than false.
						request.setAttribute("responseText", true);
					}
				}
			} else {
				request.setAttribute("responseText", false);
			}
		} catch (Exception e) {
			MappingServlet.logger.log(Priority.ERROR, "Exception Occured in deleteSelectedLoginImage Action", e);
			request.setAttribute("responseText", false);
		}
		return "responsepage";
	}
	
	/**
	 * Allowed roots are the bundled default_login_images and the uploaded LoginImages; subfolders
	 * such as LoginImages/temp also pass.
	 */
	private static boolean isWithinLoginImageDirectories(File file) throws IOException {
		String documentsPath = ApplicationUtil.getDocumentsBasePath();
		return isWithinDirectories(file, ApplicationUtil.APP_PATH + "images" + ApplicationUtil.AMM_FILE_SEPERATOR + "default_login_images",
				documentsPath + ApplicationUtil.AMM_FILE_SEPERATOR + "LoginImages");
	}
	
	private static boolean isWithinDirectories(File file, String... dirPaths) throws IOException {
		// Canonical paths resolve "." and ".." before comparing, so "LoginImages/../x.png" is
		// judged by where it really points.
		String filePath = file.getCanonicalPath();
		for (String dirPath : dirPaths) {
			String basePath = new File(dirPath).getCanonicalPath();
			// Adding the separator stops sibling folders from matching: base "/d/LoginImages"
			// becomes "/d/LoginImages/", so "/d/LoginImagesOld/a.png" fails while
			// "/d/LoginImages/a.png" passes; the folder path itself never matches.
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			if (filePath.startsWith(basePath)) {
				return true;
			}
		}
		return false;
	}
	
	public String setLoginImageStyle() {
		DatabaseUtilDAO dao = new DatabaseUtilDAO();
		String loginImagePath ="";
		 // A null or "undefined" path is stored as empty, which getLoginImage treats as a request
		 // for the default image.
		 if((loginImagePath = request.getParameter("loginImagePath"))==null || loginImagePath.equals("undefined")){
			loginImagePath = "";
		}
		dao.setAppPreferences("CONST_USER_SPECIFIC_IMAGE_PATH", loginImagePath);
		
		String loginImageStyle = "";
		 // The style text is stored as received, and getLoginImageStyle prints it back unchanged.
		 if((loginImageStyle = request.getParameter("loginImageSettingsJSONObj"))==null || loginImageStyle.equals("undefined")){
			loginImageStyle = "";
		}
		dao.setAppPreferences("CONST_LOGIN_IMAGE_STYLE", loginImageStyle);
		// Both preferences are written before this reply; a DAO failure is not caught here.
		request.setAttribute("responseText", true);
		return "responsepage";
	}
	
	@lombok.SneakyThrows
	public String getLoginImageStyle() {
		DatabaseUtilDAO dao = new DatabaseUtilDAO();
		// A reset clears the style and stores the lookup value for "imageName" as the image path
		// before reading, so the reply is then the default style.
		if(request.getParameter("actionType") != null && request.getParameter("actionType").equalsIgnoreCase("reset")) {
			dao.setAppPreferences("CONST_LOGIN_IMAGE_STYLE", "");
			dao.setAppPreferences("CONST_USER_SPECIFIC_IMAGE_PATH", DefaultValueLookup.getValue("imageName"));
		}
		try (PrintWriter out = response.getWriter();) {
			String userStyle = "";
			// A missing or empty stored style prints the lookup value for "defualtStyle".
			if((userStyle = dao.getAppPreferences("CONST_LOGIN_IMAGE_STYLE"))!=null && !userStyle.equals("")){
				out.print(userStyle.toString());
			} else {
				out.print(DefaultValueLookup.getValue("defualtStyle"));
			}
		}
		return null;
	}
	
	/**
	 * Deletes the entries directly inside LoginImages/temp; a subfolder that holds files stays,
	 * since File.delete removes only files and empty folders. Callable as an action or, as in
	 * uploadImage, as a helper.
	 */
	public String deleteTempFiles() {
		String documentsPath = ApplicationUtil.getDocumentsBasePath();

		String tempFilesPath = documentsPath + ApplicationUtil.AMM_FILE_SEPERATOR + "LoginImages" + ApplicationUtil.AMM_FILE_SEPERATOR + "temp";
		try {
			File tempFilesDir = new File(tempFilesPath);
			if (tempFilesDir.exists()) {
				File[] tempFiles = tempFilesDir.listFiles();
				for(int i=0;i<tempFiles.length; i++) {
					File tempFile = tempFiles[i];
					tempFile.delete();
				}	
			}
		} catch (Exception e) {
			MappingServlet.logger.log(Priority.ERROR, e.getMessage());
		}
		return null;
	}
	
	
	public String deleteDesktopBGImageTempFiles() {
		String documentsPath = ApplicationUtil.getDocumentsBasePath();
		// Needs a user on the request; the folder is that user's Backgrounds/temp.
		UserDetails userDetails = ApplicationUtil.getUserObject(request);
		String userId = userDetails.getUserId();
		String tempFilesPath = documentsPath + ApplicationUtil.AMM_FILE_SEPERATOR + "Users" + ApplicationUtil.AMM_FILE_SEPERATOR + userId + ApplicationUtil.AMM_FILE_SEPERATOR + "DesktopSettings" + ApplicationUtil.AMM_FILE_SEPERATOR + "Backgrounds" + ApplicationUtil.AMM_FILE_SEPERATOR + "temp" + ApplicationUtil.AMM_FILE_SEPERATOR;
		try {
			File tempFilesDir = new SaferFile(tempFilesPath);
			if (tempFilesDir.exists()) {
				File[] tempFiles = tempFilesDir.listFiles();
				for(int i=0;i<tempFiles.length; i++) {
					File tempFile = tempFiles[i];
					tempFile.delete();
				}	
			}
		} catch (Exception e) {
			MappingServlet.logger.log(Priority.ERROR, e.getMessage());
		}
		return null;
	}
	
	/**
	 * Unlike saveLoginImage, the file keeps its uploaded name, so an upload named like an existing
	 * background replaces it; no preference is written here, saveAppliedDesktopBGImage does that.
	 */
	public String saveDesktopBGImage() {
		String documentsPath = ApplicationUtil.getDocumentsBasePath();
		UserDetails userDetails = ApplicationUtil.getUserObject(request);
		String userId = userDetails.getUserId();
		String backgroundsPath = documentsPath + ApplicationUtil.AMM_FILE_SEPERATOR + "Users" + ApplicationUtil.AMM_FILE_SEPERATOR + userId + ApplicationUtil.AMM_FILE_SEPERATOR + "DesktopSettings" + ApplicationUtil.AMM_FILE_SEPERATOR + "Backgrounds" + ApplicationUtil.AMM_FILE_SEPERATOR;
		String tempFilesPath = documentsPath + ApplicationUtil.AMM_FILE_SEPERATOR + "Users" + ApplicationUtil.AMM_FILE_SEPERATOR + userId + ApplicationUtil.AMM_FILE_SEPERATOR + "DesktopSettings" + ApplicationUtil.AMM_FILE_SEPERATOR + "Backgrounds" + ApplicationUtil.AMM_FILE_SEPERATOR + "temp" + ApplicationUtil.AMM_FILE_SEPERATOR;
		try {
			File tempFilesDir = new SaferFile(tempFilesPath);
			// As in saveLoginImage, only the first temp entry is taken, and with none,
			// responseText is left unset.
			if (tempFilesDir.exists() && tempFilesDir.listFiles().length > 0) {
				String fileName = tempFilesDir.listFiles()[0].getName();
				File selectedImageFile = new SaferFile(tempFilesPath + ApplicationUtil.AMM_FILE_SEPERATOR + fileName);
				String imageExt = fileName.substring(fileName.lastIndexOf('.') + 1);
				String newImageFileName = fileName;
				
				File selectedImageFileToCopy = new SaferFile(tempFilesPath+ApplicationUtil.AMM_FILE_SEPERATOR+newImageFileName);
				selectedImageFile.renameTo(selectedImageFileToCopy);
				
				SaferFile imgDirectory = new SaferFile(backgroundsPath);
				FileUtils.copyFileToDirectory(selectedImageFileToCopy.getCanonicalFile(), imgDirectory, false);
				String tempImageFilePath = selectedImageFileToCopy.toString().replace(ApplicationUtil.AMM_FILE_SEPERATOR + "temp", "");
				// The reply carries the permanent Backgrounds path, e.g. ".../Backgrounds/" +
				// "sky.jpg" followed by "~true".
				tempImageFilePath = backgroundsPath + ApplicationUtil.AMM_FILE_SEPERATOR + newImageFileName;
				selectedImageFileToCopy.delete();
				
				request.setAttribute("responseText", tempImageFilePath+"~"+true);
			}
		} catch (IOException e) {
			MappingServlet.logger.log(Priority.ERROR, e.getMessage());
			request.setAttribute("responseText"," "+"~"+false);
		}
		return "responsepage";
	}
	
	/**
	 * Empties the user's Icons/temp folder, files only, in the same way as the other temp
	 * cleaners.
	 */
	public String deleteDesktopIconImageTempFiles() {
		String documentsPath = ApplicationUtil.getDocumentsBasePath();
		UserDetails userDetails = ApplicationUtil.getUserObject(request);
		String userId = userDetails.getUserId();
		String tempFilesPath = documentsPath + ApplicationUtil.AMM_FILE_SEPERATOR + "Users" + ApplicationUtil.AMM_FILE_SEPERATOR + userId + ApplicationUtil.AMM_FILE_SEPERATOR + "DesktopSettings" + ApplicationUtil.AMM_FILE_SEPERATOR + "Icons" + ApplicationUtil.AMM_FILE_SEPERATOR + "temp" + ApplicationUtil.AMM_FILE_SEPERATOR;
		try {
			File tempFilesDir = new SaferFile(tempFilesPath);
			if (tempFilesDir.exists()) {
				File[] tempFiles = tempFilesDir.listFiles();
				for(int i=0;i<tempFiles.length; i++) {
					File tempFile = tempFiles[i];
					tempFile.delete();
				}	
			}
		} catch (Exception e) {
			MappingServlet.logger.log(Priority.ERROR, e.getMessage());
		}
		return null;
	}
	
	/**
	 * Copies nothing: it checks whether fileName exists in the user's Icons folder and replies
	 * with its full path, or an empty string if absent; with no Icons folder responseText stays
	 * unset.
	 */
	public String saveDesktopIconImage(){
		String documentsPath = ApplicationUtil.getDocumentsBasePath();
		UserDetails userDetails = ApplicationUtil.getUserObject(request);
		String userId = userDetails.getUserId();
		String imageName = request.getParameter("fileName");
		String iconsPath = documentsPath + ApplicationUtil.AMM_FILE_SEPERATOR + "Users" + ApplicationUtil.AMM_FILE_SEPERATOR + userId + ApplicationUtil.AMM_FILE_SEPERATOR + "DesktopSettings" + ApplicationUtil.AMM_FILE_SEPERATOR + "Icons" + ApplicationUtil.AMM_FILE_SEPERATOR;
		try {
			String redIconPath = "";
			SaferFile iconsDir = new SaferFile(iconsPath);
			
			if (iconsDir.exists()) {
				SaferFile redIcon = new SaferFile(iconsPath+ApplicationUtil.AMM_FILE_SEPERATOR+imageName);
				
				if(redIcon.exists()){
					redIconPath = iconsPath+ApplicationUtil.AMM_FILE_SEPERATOR+imageName;
				}
				request.setAttribute("responseText", redIconPath);			
			}
		} catch (Exception e) {
			MappingServlet.logger.log(Priority.ERROR, e.getMessage());
			request.setAttribute("responseText"," "+"~"+false);
		}
		return "responsepage";
	}
	
	public String saveAppliedDesktopBGImage(){
		String path = request.getParameter("path");
		String imgURL = request.getParameter("imgURL");
		String imgStyle = request.getParameter("imgStyle");
		UserDetails userDetails = ApplicationUtil.getUserObject(request);
		String userId = userDetails.getUserId();
		try {
			DatabaseUtilDAO dao = new DatabaseUtilDAO();
			// A real path wins; otherwise a value containing "#" is stored as is, and any other
			// imgURL is prefixed with APP_PATH, e.g. "images/a.jpg" becomes APP_PATH +
			// "images/a.jpg". A path of "undefined" also reaches the else branch.
			if(!path.equalsIgnoreCase("undefined") && !path.equalsIgnoreCase("")){
				// Keys are built from the upper-cased user id, so user "abc" writes
				// ABC_DESKTOP_BG_IMAGE_PATH.
				dao.setAppPreferences(userId.toUpperCase()+"_DESKTOP_BG_IMAGE_PATH",path);
			}else{
				if(path.equalsIgnoreCase("") && imgURL.contains("#")){
					dao.setAppPreferences(userId.toUpperCase()+"_DESKTOP_BG_IMAGE_PATH",imgURL);
				}else{
					dao.setAppPreferences(userId.toUpperCase()+"_DESKTOP_BG_IMAGE_PATH",ApplicationUtil.APP_PATH + imgURL);
				}
				
			}
			// An empty style leaves the earlier stored style in place; a null parameter throws and
			// ends in the catch below.
			if(!imgStyle.equalsIgnoreCase("")){
				dao.setAppPreferences(userId.toUpperCase()+"_DESKTOP_BG_IMAGE_STYLE",imgStyle);
			}
		} catch (Exception e) {
			MappingServlet.logger.log(Priority.ERROR, e.getMessage());
			request.setAttribute("responseText"," "+"~"+false);
		}
		return "responsepage";
	}
	
	@lombok.SneakyThrows
	public String getDesktopBGImage() {
		UserDetails userDetails = ApplicationUtil.getUserObject(request);
		String userId = userDetails.getUserId();
		DatabaseUtilDAO dao = new DatabaseUtilDAO();
		String userSpecificImgURL = dao.getAppPreferences(userId.toUpperCase()+"_DESKTOP_BG_IMAGE_PATH");
		ServletOutputStream out =response.getOutputStream();

		try {
			if(userSpecificImgURL!=null && !userSpecificImgURL.equalsIgnoreCase("")) {
				File bgImage = new SaferFile(userSpecificImgURL);
				String backgroundsPath = ApplicationUtil.getDocumentsBasePath() + ApplicationUtil.AMM_FILE_SEPERATOR + "Users" + ApplicationUtil.AMM_FILE_SEPERATOR + userId + ApplicationUtil.AMM_FILE_SEPERATOR + "DesktopSettings" + ApplicationUtil.AMM_FILE_SEPERATOR + "Backgrounds";
				// Allowed roots here are the whole APP_PATH images folder and the user's own
				// Backgrounds; a stored value that is missing there or is not a file falls back to
				// ADS.jpg.
				if(!bgImage.exists() || !isWithinDirectories(bgImage, ApplicationUtil.APP_PATH + "images", backgroundsPath)){
					userSpecificImgURL = ApplicationUtil.APP_PATH + "images" + ApplicationUtil.AMM_FILE_SEPERATOR + "default_login_images" + ApplicationUtil.AMM_FILE_SEPERATOR + "ADS.jpg";
				}
			}else{
				userSpecificImgURL = ApplicationUtil.APP_PATH + "images" + ApplicationUtil.AMM_FILE_SEPERATOR + "default_login_images" + ApplicationUtil.AMM_FILE_SEPERATOR + "ADS.jpg";
			}
			
			File imageFile = new SaferFile(userSpecificImgURL);
			
			if(imageFile.exists()) {
				try (FileInputStream inputStream = new FileInputStream(imageFile)) {
					out.write(IOUtils.toByteArray(inputStream));
					out.flush();
				} finally {
					// Close runs in finally so the stream ends even if reading the file fails.
					out.close();
				}
			}
		} catch (Exception e) {
			MappingServlet.logger.log(Priority.ERROR, "Exception Occured in getDesktopBGImage Action", e);
		}
		return null;
	}
	
	public String saveWinDimByType() {
		// getSession(false) does not create a session, so one must already exist; the user comes
		// from the userDetails session attribute rather than from ApplicationUtil.getUserObject.
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		String dim = request.getParameter("dim");
		String winType = request.getParameter("winType");
		try {
			DatabaseUtilDAO dao = new DatabaseUtilDAO();
			// Key example: user "abc", winType "grid" gives DESKTOP_WIN_DIM_ABC_GRID; dim is
			// stored without parsing and no responseText is set.
			dao.setAppPreferences("DESKTOP_WIN_DIM_"+userId.toUpperCase()+"_"+winType.toUpperCase(), dim);
		} catch (Exception e) {
			MappingServlet.logger.log(Priority.ERROR, "Exception Occured in saveWinDimByType Action", e);
		}
		return "responsepage";
	}
	
	public String getWinDimByType() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		String winType = request.getParameter("winType");
		try {
			DatabaseUtilDAO dao = new DatabaseUtilDAO();
			String dim = dao.getAppPreferences("DESKTOP_WIN_DIM_"+userId.toUpperCase()+"_"+winType.toUpperCase());
			// responseText is whatever the DAO returns, possibly null when nothing was saved for
			// this window type.
			request.setAttribute("responseText",dim);
		} catch (Exception e) {
			MappingServlet.logger.log(Priority.ERROR, "Exception Occured in getWinDimByType Action", e);
		}
		return "responsepage";
	}
	
	public String getDsktpBGImageStyle() {
		UserDetails userDetails = ApplicationUtil.getUserObject(request);
		String userId = userDetails.getUserId();
		DatabaseUtilDAO dao = new DatabaseUtilDAO();
		try (PrintWriter out = response.getWriter();) {
			String userStyle = "";
			// Prints the stored per-user style, or an empty body if none exists.
			if((userStyle = dao.getAppPreferences(userId.toUpperCase()+"_DESKTOP_BG_IMAGE_STYLE"))!=null && !userStyle.equals("")){
				out.print(userStyle.toString());
			} else {
				out.print("");
			}
			out.close();
		} catch (Exception e) {
			MappingServlet.logger.log(Priority.ERROR, e.getMessage());
		}
		return null;
	}
	
	public String saveDsktpItemsState() {
		String shortcuts = request.getParameter("state");
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		try {
			// An empty state is ignored so the stored one stays; a missing parameter throws and
			// the catch replies " ~false".
			if(!shortcuts.equalsIgnoreCase("")){
				DatabaseUtilDAO dao = new DatabaseUtilDAO();
				dao.setAppPreferences(userId.toUpperCase()+"_DESKTOP_ICONS_STATE",shortcuts);
			}
		} catch (Exception e) {
			MappingServlet.logger.log(Priority.ERROR,e.getMessage());
			request.setAttribute("responseText"," "+"~"+false);
		}
		return "responsepage";
	}
	
	public String getDsktpItemsState() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		DatabaseUtilDAO dao = new DatabaseUtilDAO();
		try (PrintWriter out = response.getWriter();) {
			String userStyle = "";
			// Reads the same per-user key that saveDsktpItemsState writes and prints it, or an
			// empty body if none exists.
			if((userStyle = dao.getAppPreferences(userId.toUpperCase()+"_DESKTOP_ICONS_STATE"))!=null && !userStyle.equals("")){
				out.print(userStyle.toString());
			} else {
				out.print("");
			}
		} catch (Exception e) {
			MappingServlet.logger.log(Priority.ERROR, e.getMessage());
		}
		return null;
	}
	
}
