/*
 * Handles the requests of the code mapping screens: categories, code maps and their archived and
 * orphan forms, copy, paste, versioning, publishing, locks, user assignment and spreadsheet
 * import. Each public action reads request parameters or the bound form model and calls freshly
 * created helper objects. It then either puts results on the request and returns a result name, or
 * writes a short text reply straight to the response and returns null. Actions that change data
 * read the acting user from the "userDetails" session attribute. The spreadsheet import leaves its
 * error report in the session, so the download action only has data after an import in the same
 * session, and it clears that entry once the report is streamed.
 */
package com.brivonix.codesetmanager.servlet;

import com.Ostermiller.util.Base64;
import com.ads.users.permissions.AppSecurity;
import com.quarazo.action.ErwinAction;
import com.brivonix.codesetmanager.forms.CodeMappingCategoryForm;
import com.brivonix.codesetmanager.util.CategoryHelper;
import com.brivonix.codesetmanager.util.CodesetMapHelper;
import com.brivonix.codesetmanager.vo.CategoryVo;
import com.brivonix.codesetmanager.vo.CodeMappingCategory;
import com.brivonix.codesetmanager.vo.CodesetMapVO;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.io.FileUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.owasp.esapi.ESAPI;

import unnamed.CategoryUserHelper;
import unnamed.CodeMappingExcelReader;
import unnamed.PublishEnvironmentHelper;
import unnamed.PublishedCodesetMappingHelper;

/**
 * This action class is responsible for handling the request and response of the code mapping operations.
 */

public class CodeMappingsAction extends ErwinAction<CodeMappingCategoryForm>{

	StringBuffer sb = null;



	/**
	 * Adds a code mapping category for the session user and reports the outcome as a
	 * backtick-separated string in the "responseText" request attribute. It expects an existing
	 * session holding "userDetails", since getSession(false) does not create one. The user id is
	 * stamped on the form model before BeanUtils copies the model's matching properties onto the
	 * category bean, so the bean carries the creator. The three reply shapes are "success`<id>",
	 * "authfailure`<message>`<number>" and "dbfailure`Failed to save category".
	 */
	@SneakyThrows
	public String addCategory(){
		boolean requestStatus = false;
		HttpSession session = null;
		UserDetails userBean = null;
		session = request.getSession(false);
		userBean =(UserDetails)session.getAttribute("userDetails");
		model.setCreatedBy(userBean.getUserId());
		CategoryUserHelper categoryHelper=new CategoryUserHelper();
		CodeMappingCategory categoryBean = new CodeMappingCategory();
		BeanUtils.copyProperties(categoryBean, model);
		RequestStatus rStatus = categoryHelper.addCategory(categoryBean);
		requestStatus=rStatus.isRequestSuccess();
		if(requestStatus){
			request.setAttribute("responseText","success"+"`"+rStatus.getId());
		}
		else{
			String serverMsg=rStatus.getStatusMessage();
			// A failure whose status message contains "Create failed" is reported as a database
			// failure with a fixed text. Any other failure message is passed back, together with
			// its status number, as an authorization failure.
			if(serverMsg.indexOf("Create failed")==-1){ 
				
				request.setAttribute("responseText","authfailure"+"`" + rStatus.getStatusMessage()+"`"+rStatus.getStatusNumber());
			}
			else{
				request.setAttribute("responseText","dbfailure"+"`" + "Failed to save category");
			}

		}
		return "responsepage";
	}

	/**This method is responsible for loading categories of the code mapping module.
	 * 
	 * @return
	 */
	public String loadCodemapCategories(){
		// Both lists are fetched so the tree can show top-level categories together with every
		// map; loadFlag tells the shared tree view which level it is rendering.
		CategoryUserHelper categoryUserHelper = new CategoryUserHelper();
		CodesetMapHelper codesetMapHelper = new CodesetMapHelper();
		
		List<CodeMappingCategory> categories=categoryUserHelper.getCategories();
		List<CodesetMapVO> maps= codesetMapHelper.getAllMaps();
		request.setAttribute("codemapCategoryList", categories);
		request.setAttribute("loadFlag","CODEMAPCATEGORIES" );
        request.setAttribute("allCodeMaps", maps);
		
		return "codemappingtree";
	}

	/**This method loads Sub-categories under the parent category.
	 * 
	 * @return
	 */
	@SneakyThrows
	public String loadCodemapSubCategories(){
		// The form model supplies the parent category; its properties are copied onto a fresh bean
		// that the helper uses to look up the children.
		CategoryUserHelper categoryHelper=new CategoryUserHelper();
		CodeMappingCategory codemapCategory = new CodeMappingCategory();
		BeanUtils.copyProperties(codemapCategory, model);
		List<CodeMappingCategory> categories=categoryHelper.getSubCategories(codemapCategory);
		request.setAttribute("codemapCategoryList", categories);
		request.setAttribute("loadFlag", "SUBCATEGORIES");
		// The id parameter is parsed as an int only here, so a missing or non-numeric id throws
		// NumberFormatException after the subcategories were already loaded.
		request.setAttribute("id",Integer.parseInt(request.getParameter("id")));
		
		return "codemappingtree";
	}

	/**This method loads all codemaps which are available under subcategory.
	 * 
	 * @return
	 */
	public String loadCodemappings(){
		String mapId = request.getParameter("id");
		// The id parameter is expected as "<node>:<categoryId>". For "map:12" the category is 12;
		// for "map", "map:" or "map:null" it stays 0. A missing id parameter throws before any
		// lookup.
		String[] spiltArray = mapId.split(":");
		
		int categoryId=0;
		if(spiltArray.length > 1 && !spiltArray[1].trim().isEmpty() && !"null".equalsIgnoreCase(spiltArray[1].trim())){
			  categoryId = Integer.parseInt(spiltArray[1]);
		}
		CodesetMapHelper codesetMapHelper = new CodesetMapHelper();
		
		List<CodesetMapVO>  codemapsList=codesetMapHelper.getAllMapsByCategoryId(categoryId);
		
		request.setAttribute("codeMapsList", codemapsList);
		request.setAttribute("loadFlag","CODEMAPS" );
		
		// The full, unsplit id is echoed back so the tree can attach the loaded maps to the node
		// that asked for them.
		request.setAttribute("id",mapId);
				
		return "codemappingtree";
	}
	
	/**This method loads all Archived Codesetmap which are available under subcategory.
	 * 
	 * @return
	 */
	public String getArchiveCodesetMaps(){
		// Lists archived maps filtered by category and map name. The result uses the same
		// "codeMapsList" attribute and CODEMAPS flag as the active-map listing, so the tree
		// renders both the same way.
		String uiID = request.getParameter("id");
		List<CodesetMapVO>  codemapsList=null;
		int categoryId = ApplicationUtil.parseInt((request.getParameter("categoryId")));
		
		CategoryUserHelper categoryUserHelper = new CategoryUserHelper();
		CodesetMapVO codesetMapVO = new CodesetMapVO();
		String mapName = request.getParameter("mapName");
		codesetMapVO.setCategoryId(categoryId);
		codesetMapVO.setMapName(mapName);
		
		codemapsList = categoryUserHelper.getArchivedMaps(codesetMapVO);
		
		request.setAttribute("codeMapsList", codemapsList);
		request.setAttribute("loadFlag","CODEMAPS" );
		
		request.setAttribute("id",uiID);
				
		return "codemappingtree";
	}
	
	/**This method loads the orphan archived Codesetmaps for the given category and map name.
	 * 
	 * @return
	 */
	public String getOrphanArchiveCodesetMaps(){
		String uiID = request.getParameter("id");
		List<CodesetMapVO>  orphanArchiveMapList=null;
		int categoryId = ApplicationUtil.parseInt((request.getParameter("categoryId")));
		
		CategoryUserHelper categoryUserHelper = new CategoryUserHelper();
		CodesetMapVO codesetMapVO = new CodesetMapVO();
		String mapName = request.getParameter("mapName");
		codesetMapVO.setCategoryId(categoryId);
		codesetMapVO.setMapName(mapName);
		
		// Unlike the archived listing, orphans go into their own attribute with the
		// ORPHANARCHIVEMAPS flag, so the tree can tell the two apart.
		orphanArchiveMapList = categoryUserHelper.getOrphanArchivedMaps(codesetMapVO);
		
		request.setAttribute("orphanArchiveMapList", orphanArchiveMapList);
		request.setAttribute("loadFlag","ORPHANARCHIVEMAPS" );
		
		request.setAttribute("id",uiID);
				
		return "codemappingtree";
	}
	
	
	
	/**
	 * Updates a category from the form model and writes "true" or "false" straight to the response
	 * instead of choosing a result, which is why it returns null. The session user id is written
	 * into createdBy before the copy, so the update carries the acting user in that field.
	 */
	@SneakyThrows
	public String editCodemapCategory(){
		HttpSession session = null;
		RequestStatus rStatus=null;
		CategoryUserHelper categoryUserHelper =new CategoryUserHelper();
		session = request.getSession(false);
		UserDetails userBean =(UserDetails)session.getAttribute("userDetails");
		model.setCreatedBy(userBean.getUserId());

		CodeMappingCategory categoryBean = new CodeMappingCategory();
		BeanUtils.copyProperties(categoryBean, model);
		rStatus=categoryUserHelper.updateCategory(categoryBean);
		PrintWriter out = response.getWriter();
		out.print(rStatus.isRequestSuccess());
		return null;
	}

	/**
	 * Deletes the category described by the form model, stamping the acting user the same way as
	 * the edit action, and writes the helper's success flag as plain text.
	 */
	@SneakyThrows
	public String deleteCodemapCategory(){
		HttpSession session=null;
		CategoryUserHelper categoryUserHelper =new CategoryUserHelper();
		session = request.getSession(false);
		UserDetails userBean =(UserDetails)session.getAttribute("userDetails");
		model.setCreatedBy(userBean.getUserId());
		CodeMappingCategory categoryVO = new CodeMappingCategory();
		BeanUtils.copyProperties(categoryVO, model);
		RequestStatus rStatus= categoryUserHelper.deleteCategory(categoryVO);
		PrintWriter out = response.getWriter();
		out.print(rStatus.isRequestSuccess());


		return null;
	}

	/**Validates the category name for the add action or, when a mode is given, for the edit action.
	 * @return
	 */
	@SneakyThrows
	public String validateCodemapCategoryName(){
		CategoryUserHelper categoryUserHelper =new CategoryUserHelper();
		String mode = request.getParameter("mode");
		CodeMappingCategory categoryVO = new CodeMappingCategory();
		BeanUtils.copyProperties(categoryVO, model);
		// A missing mode parameter selects the check for a new category. Any mode value at all
		// switches to the edit check, which also receives the oldName parameter.
		if(mode==null){
			request.setAttribute("responseText",categoryUserHelper.validateCategoryName(categoryVO));
		}else{
			String oldName = request.getParameter("oldName");
			request.setAttribute("responseText",categoryUserHelper.validateCategoryName(categoryVO, oldName));
		}
		return "responsepage";
	}

	/**
	 * Looks up a category's name and description and writes them joined by a colon, then encoded
	 * for JavaScript; before encoding the text looks like "Finance:Ledger codes".
	 */
	@SneakyThrows
	public String getCodemapCategoryNameandDesc(){
		CategoryUserHelper categoryUserHelper =new CategoryUserHelper();
		CodeMappingCategory categoryBean = new CodeMappingCategory();
		BeanUtils.copyProperties(categoryBean, model);
		categoryBean = categoryUserHelper.getCategoryNameAndDesc(categoryBean);
		PrintWriter out = response.getWriter();
		out.print(ESAPI.encoder().encodeForJavaScript(categoryBean.getCategoryName()+":"+categoryBean.getDescription()));
		return null;
	}

	public String loadCategoryCodemaps(){
		int categoryId = 0;
		String categoryIdParam = request.getParameter("categoryId");
		// Without a categoryId parameter the lookup runs with category 0; a non-numeric value
		// throws NumberFormatException.
		if(categoryIdParam!=null){ categoryId = Integer.parseInt(categoryIdParam); }
		CodesetMapHelper codesetMapHelper = new CodesetMapHelper();
		List<CodesetMapVO>  codemapsList=codesetMapHelper.getAllMapsByCategoryId(categoryId);
		request.setAttribute("codeMapsList", codemapsList);
		request.setAttribute("loadFlag","CATEGORYCODEMAPSGRID" );
		return "loadcategorycodemaps";
	}
	
	/**
	 * Grid counterpart of the archived-map tree listing: it applies the same filter by category
	 * and map name, but fills "codeMapsArchivedList" and returns the category grid result.
	 */
	public String loadCategoryArchivedCodemaps(){
		int categoryId = ApplicationUtil.parseInt(request.getParameter("categoryId"));
		CategoryUserHelper categoryUserHelper = new CategoryUserHelper();
		List<CodesetMapVO>  codeMapsArchivedList = null;
		String mapName = request.getParameter("mapName");
		CodesetMapVO codesetMapVO = new CodesetMapVO();
		codesetMapVO.setCategoryId(categoryId);
		codesetMapVO.setMapName(mapName);
		codeMapsArchivedList = categoryUserHelper.getArchivedMaps(codesetMapVO);
		request.setAttribute("codeMapsArchivedList", codeMapsArchivedList);
		request.setAttribute("loadFlag","CATEGORYARCHIVEDCODEMAPSGRID" );
		return "loadcategorycodemaps";
	}
	
	/**
	 * Moves the orphan map with the given name into the given category and writes the helper's
	 * success flag as plain text.
	 */
	@SneakyThrows
	public String moveOrphanCodemaps(){
		CategoryUserHelper categoryUserHelper = new CategoryUserHelper();
		PrintWriter out = response.getWriter();
		RequestStatus  rStatus = null;
		String mapName = request.getParameter("mapName");
		int categoryId = ApplicationUtil.parseInt(request.getParameter("categoryId"));
		CodesetMapVO codesetMapVO = new CodesetMapVO();
		codesetMapVO.setCategoryId(categoryId);
		codesetMapVO.setMapName(mapName);
		rStatus = categoryUserHelper.moveOrphanMap(codesetMapVO);
		out.print(rStatus.isRequestSuccess());
		return null;
		
	}
	
	/**
	 * Only forwards the category id to the upload form and marks the upload as legacy; the file
	 * itself is handled by importLegacyCodeMappingsFromExcel.
	 */
	public String uploadLegacyCodeMapsFromExcel(){
		String categoryId = request.getParameter("categoryId");
		request.setAttribute("categoryId",categoryId);
		request.setAttribute("isLegacy","true");
		return "uploadlegacycodemaps";
	}
	
	/**
	 * Saves the uploaded spreadsheet under the application path, reads its rows against a fixed
	 * column list and imports them into the form model's category as the session user. The
	 * warnings and errors come back as a map, which is stored in the session under
	 * "errorCodemappingExcelResult" for a later download through displayCodemappingsExcelResult.
	 * Every path, including failures, returns "success" and tells the page what happened through
	 * the "List" attribute.
	 */
	public String importLegacyCodeMappingsFromExcel() {
		HttpSession session = request.getSession();
		try {
			UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
			String userName = userDetails.getUserId();
			String filePath = "";
			// Only the last path element of the client-supplied name is kept, so a name such as
			// "..\\..\\x.xlsx" is saved as "x.xlsx" directly inside the application path.
			String uploadName = baseFileName(fileName);
			if (file == null) {
				filePath = "";
			} else if (uploadName != null && (uploadName.isEmpty() || ".".equals(uploadName) || "..".equals(uploadName))) {
				filePath = "";
			} else {
				filePath = ApplicationUtil.APP_PATH + uploadName;
			}
			// With no usable target path the page gets the localized save-error message and the
			// "exp" option, and nothing is read or imported.
			if (filePath == null || "".equals(filePath)) {
				request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtosavemapspec"));
				request.setAttribute("option", "exp");
				request.setAttribute("flag", "DallelorWin");
				return "success";
			}
			File saveFile = new File(filePath);
			// FileUtils.copyFile overwrites an existing file of the same name, so two uploads with
			// the same name share one path under APP_PATH.
			FileUtils.copyFile(file, saveFile);

			// Sixteen expected column headers; the reader receives them as a list in exactly this
			// order.
			String[] colNames = new String[] { "MAP_NAME", "SOURCE_SYSTEM", "SOURCE_ENVIRONMENT", "SOURCE_CATEGORY", "SOURCE_CODESET", "SOURCE_CODE_DESCRIPTION",
					"SOURCE_CODE_NAME", "SOURCE_CODE_VALUE", "TARGET_CODE_NAME", "TARGET_CODE_VALUE", "TARGET_CODE_DESCRIPTION", "TARGET_CODESET", "TARGET_CATEGORY",
					"TARGET_SYSTEM", "TARGET_ENVIRONMENT", "PUBLISH_FLAG" };

			List<String> colNamesList = Arrays.asList(colNames);
			CodeMappingExcelReader codeMappingExcelReader = new CodeMappingExcelReader(filePath, colNamesList);
			ArrayList wb = codeMappingExcelReader.readRows();
			CategoryUserHelper categoryUserHelper = new CategoryUserHelper();
			// The map gives warning/error descriptions for maps.
			Map<String, List<List<String>>> importedCodemapStats = categoryUserHelper.importExcelMappings(wb, userName, model.getCategoryId());

			// Setting the map containing warning/error information in session.
			session.setAttribute("errorCodemappingExcelResult", importedCodemapStats);
			request.setAttribute("isLegacy", "true");
			request.setAttribute("option", "codemappingImport");
			// An empty stats map means no warnings or errors were reported. Any entry switches to
			// the partial-success message, which points the user to the downloadable report.
			if (importedCodemapStats.size() == 0) {
				request.setAttribute("List", "Code Mappings are imported successfully.");
			} else {
				request.setAttribute("List", "Code Mappings are imported with some errors. Click below for more details");
			}
		} catch (Exception ex) {
			// Messages starting with "Excel: " are shown to the user unchanged. Any other
			// exception, such as a failed copy or an unreadable file, falls back to the localized
			// text about the file format not matching the template.
			if (ex.getMessage() != null && ex.getMessage().startsWith("Excel: ")) {
				request.setAttribute("List", ex.getMessage());
			} else
				request.setAttribute("List",
						LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.excelcodesetmapfileformatnotmatchtemp"));
			request.setAttribute("option", "codemappingImport");
		}
		return "success";
	}
	
	/**
	 * Streams the error report of the last import as a spreadsheet download. It reads the stats
	 * map that importLegacyCodeMappingsFromExcel left in the session, so it only has data after an
	 * import in the same session. The session entry is removed only after the workbook was
	 * streamed, so a failed download can be retried.
	 */
	@SneakyThrows
	public String displayCodemappingsExcelResult() {
		final HttpSession session = request.getSession();
		response.setContentType("application/download");
		ServletOutputStream sOut = response.getOutputStream();
		// The UTF-8 writer wraps the same output stream the workbook goes to. It is used only to
		// send the localized error text when building or streaming fails, and the finally block
		// closes it in both cases.
		OutputStreamWriter outWriter2 = new OutputStreamWriter(sOut, "UTF8");
		PrintWriter printWriter = new PrintWriter(outWriter2);
		final Map<String, List<List<String>>> errorCodemappingExcelResultMap = (Map<String, List<List<String>>>) session
				.getAttribute("errorCodemappingExcelResult");
		// Boolean.parseBoolean gives true only for the text "true" in any letter case; a missing
		// or other value gives false.
		boolean isLegacy = Boolean.parseBoolean(request.getParameter("isLegacy"));
		try {
			CategoryUserHelper categoryUserHelper = new CategoryUserHelper();
			Workbook errorWorkbook = categoryUserHelper.buildErrorWorkbook(errorCodemappingExcelResultMap, isLegacy);
			streamWorkbookToResponse(errorWorkbook, response, "CodeMapping_Error_Import_Result");
			session.removeAttribute("errorCodemappingExcelResult");
		} catch (Exception exp) {
			printWriter.println(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.errorinvaliddatasenttoser"));
			printWriter.close();
			return null;
		} finally {
			printWriter.close();
			outWriter2.close();
		}
		return null;
	}

	/**
	 * Returns the last path element of the given file name, without any folder part.
	 */
	private static String baseFileName(String name) {
		if (name == null) {
			return null;
		}
		// The later of the last '/' and the last '\\' marks the cut, so both separator styles are
		// handled; when neither occurs the index is -1 and the whole name is kept. Examples:
		// "C:\\in\\map.xlsx" gives "map.xlsx", "a/b\\c.xlsx" gives "c.xlsx", and "dir/" gives "".
		int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return name.substring(sep + 1);
	}

	/**
	 * Writes the workbook to a temporary file, streams it to the response as an attachment and deletes the file.
	 */
	private static void streamWorkbookToResponse(Workbook workbook, HttpServletResponse response, String reportName) {
		File file = null;
		try {
			// The current time plus a random UUID gives each download its own temporary file, so
			// concurrent exports under APP_PATH do not overwrite each other.
			String wbFileName = ApplicationUtil.APP_PATH + System.currentTimeMillis() + "_" + UUID.randomUUID() + ".xlsx";
			file = new File(wbFileName);
			// Closing the stream before the file is read back makes sure all workbook bytes are on
			// disk when the copy starts.
			try (FileOutputStream fos = new FileOutputStream(wbFileName)) {
				workbook.write(fos);
			}
			FileInputStream fis2 = new FileInputStream(wbFileName);
			int c = 1024;
			byte[] bt = new byte[c];
			int length2 = 0;
			try (DataInputStream dis = new DataInputStream(fis2)) {
				// The attachment header is set before the first byte is written, because headers
				// can no longer change once the copy loop has committed the response.
				response.setHeader("Content-Disposition", "attachment;filename=" + reportName + ".xlsx");
				// Copies the file in 1024-byte chunks. read returns -1 at end of file, and only
				// the bytes actually read in each pass are written.
				while ((length2 = dis.read(bt)) != -1) {
					response.getOutputStream().write(bt, 0, length2);
				}
			}
		} catch (FileNotFoundException e) {
			throw new UncheckedIOException(e);
		} catch (IOException exp) {
			throw new UncheckedIOException(exp);
		} finally {
			// The temporary file is deleted whether streaming succeeded or failed. file is
			// assigned before any write, so even a partly written file is removed.
			if (file != null) {
				file.delete();
			}
		}
	}
	
	/**
	 * To check whether codemap copy operation can be done or not.
	 */
	@SneakyThrows
	public String canCopyCodemap(){
		// Copies a code map into another category. The paste side carries the target category,
		// status and acting user; the copy side identifies the source by category, id and name.
		// The reply is "<success>~<newId>" encoded for JavaScript, e.g. "true~42"; a null id
		// appears as the text "null".
		CategoryUserHelper categoryUserHelper = new CategoryUserHelper();
		String categoryId = request.getParameter("categoryId");
		String status = request.getParameter("status");
		String copiedCodemapId = request.getParameter("copiedCodemapId");
		String copiedMapName = request.getParameter("copiedMapName");
		String copiedCatId = request.getParameter("copiedCatId");
		HttpSession session = request.getSession(false);  
		UserDetails userBean =(UserDetails)session.getAttribute("userDetails");
		CodesetMapVO pasteCodesetMap = new CodesetMapVO();
		pasteCodesetMap.setCategoryId(ApplicationUtil.parseInt(categoryId));
		pasteCodesetMap.setStatus(status);
		pasteCodesetMap.setCreateBy(userBean.getUserId());
		
		CodesetMapVO copyCodesetMap = new CodesetMapVO();
		copyCodesetMap.setCategoryId(ApplicationUtil.parseInt(copiedCatId));
		copyCodesetMap.setMapId(copiedCodemapId);
		copyCodesetMap.setMapName(copiedMapName);
				
		RequestStatus requestStatus = categoryUserHelper.copyMap(pasteCodesetMap, copyCodesetMap);
		PrintWriter out = response.getWriter();
		boolean copySuccess=requestStatus.isRequestSuccess();
		String mapId = requestStatus.getId();
		out.print(ESAPI.encoder().encodeForJavaScript(copySuccess+"~"+mapId));
		
		return null;
	}

	/**
	 * To paste code map
	 */
	@SneakyThrows
	public String pasteMap(){
		// Pastes a copy of the source map into the category given by categoryId. The source
		// details are loaded and then retargeted: the version is reset to "1.00", the source and
		// target codeset and environment fields are cleared, and the session user is set as
		// creator before the new map is added. The reply is only "true" or "false", depending on
		// whether a new id came back.
		PrintWriter out = response.getWriter();
		String copiedCodemapId = request.getParameter("copiedCodemapId");
		String copiedCatId = request.getParameter("copiedCatId");
		HttpSession session = request.getSession(false);  
		UserDetails userBean =(UserDetails)session.getAttribute("userDetails");
		CodesetMapHelper codeSetMapHelper = new CodesetMapHelper();
		CodesetMapVO codesetMapDetails = new CodesetMapVO();
		codesetMapDetails = codeSetMapHelper.getCodesetMapDetails(copiedCodemapId,ApplicationUtil.parseInt(copiedCatId));
		codesetMapDetails.setCategoryId(ApplicationUtil.parseInt(request.getParameter("categoryId")));
		codesetMapDetails.setMapVersion("1.00");
		codesetMapDetails.setCsmSourceCodeset("");
		codesetMapDetails.setCsmTargetCodeset("");
		codesetMapDetails.setCsmSourceSystemEnv("");
		codesetMapDetails.setCsmTargetSystemEnv("");
		codesetMapDetails.setCreateBy(userBean.getUserId());
		RequestStatus requestStatus =codeSetMapHelper.addMap(codesetMapDetails);
		
		String newMapId = requestStatus.getId();
		// Nothing is copied when addMap returned no id, and the reply becomes "false".
		if(newMapId!=null){
			// An unpublished Active source has its specs copied through
			// doSelectAndInsertCSMMappingSpec. Any other source, published or not Active, is
			// copied from the read-only specs instead. Codesets and environments are copied in
			// both cases.
			if(!"Y".equalsIgnoreCase(codesetMapDetails.getPublishFlag()) && "Active".equalsIgnoreCase(codesetMapDetails.getStatus())){
				codeSetMapHelper.doSelectAndInsertCSMMappingSpec(copiedCodemapId,newMapId,userBean.getUserId());
				//select and insert the codesets and environments
				codeSetMapHelper.doSelectAndinsertCodesetsAndEnvs(copiedCodemapId,newMapId);		    
			}else{
				codeSetMapHelper.insertCSMMappingSpecFromReadOnly(copiedCodemapId,newMapId);
				codeSetMapHelper.doSelectAndinsertCodesetsAndEnvs(copiedCodemapId,newMapId);
			}
		}
		
		out.print(newMapId != null);	
				
		return null;
	}

	/**
	 * To do mapping versioning
	 */
	@SneakyThrows
	public String doMapVersioning(){
		// Creates a new version of a map from the copied source map, using the name, description,
		// version number, label and change description sent by the client. It writes the new map
		// id, encoded for JavaScript.
		PrintWriter out = response.getWriter();
		
		String codesetMapName = request.getParameter("codesetMapName");
		String codestMapDes = request.getParameter("codestMapDes");
		String codestMapVersn = request.getParameter("codestMapVersn");
		String codestMapversnlbl = request.getParameter("codestMapversnlbl");
		String codestMapchngddesc = request.getParameter("codestMapchngddesc");
		String categoryId = request.getParameter("categoryId");			
		String copiedCodemapId = request.getParameter("copiedCodemapId");
		String copiedCatId = request.getParameter("copiedCatId");
		String existOldMapId = request.getParameter("existOldMapId");
		
		HttpSession session = request.getSession(false);  
		UserDetails userBean =(UserDetails)session.getAttribute("userDetails");
		CodesetMapHelper codeSetMapHelper = new CodesetMapHelper();
		CodesetMapVO codesetMapDetails = new CodesetMapVO();
		codesetMapDetails = codeSetMapHelper.getCodesetMapDetails(copiedCodemapId,ApplicationUtil.parseInt(copiedCatId));  
		
		// A missing label becomes an empty string, so the version always carries a non-null label.
		if(codestMapversnlbl == null){
			codestMapversnlbl = ""; 
		}
		
		// The original status and the source spec list are read before the details object is
		// overwritten below. The branch after addMapVersion depends on the status as it was, not
		// on the "Active" set here.
		String mapStatus = codesetMapDetails.getStatus();
		List mapSpecVOList = codeSetMapHelper.getAllMappings(copiedCodemapId);
		// The loaded details object is reused for the new version: it takes the id from
		// existOldMapId and is always marked Active, whatever the source's status was.
		codesetMapDetails.setMapId(existOldMapId);
		codesetMapDetails.setMapName(codesetMapName);
		codesetMapDetails.setDescription(codestMapDes);
		codesetMapDetails.setStatus("Active");
		codesetMapDetails.setMapVersion(codestMapVersn);
		codesetMapDetails.setVersionLabel(codestMapversnlbl);
		codesetMapDetails.setCreateBy(userBean.getUserId());	
		codesetMapDetails.setChangedDesc(codestMapchngddesc);
		codesetMapDetails.setCategoryId(ApplicationUtil.parseInt(categoryId));		
		
		String newMapId = codeSetMapHelper.addMapVersion(codesetMapDetails);
		if(newMapId!=null){
			// For an unpublished source that was Active, the saved spec list is written to the new
			// version; otherwise the new version copies from the read-only specs. In both branches
			// insertMapSpecReadOnlyAndDeletefromMapSpec runs for existOldMapId, and codesets and
			// environments are copied from the source.
			if(!"Y".equalsIgnoreCase(codesetMapDetails.getPublishFlag()) && "Active".equalsIgnoreCase(mapStatus)){
				codeSetMapHelper.addMapSpecifications(mapSpecVOList,newMapId,userBean.getUserId());				
				codeSetMapHelper.insertCodesetsAndEnvsNewVersion(copiedCodemapId,newMapId);
				codeSetMapHelper.insertMapSpecReadOnlyAndDeletefromMapSpec(existOldMapId);
			}else{
				codeSetMapHelper.insertCSMMappingSpecFromReadOnly(copiedCodemapId,newMapId);
				codeSetMapHelper.insertMapSpecReadOnlyAndDeletefromMapSpec(existOldMapId);				
				codeSetMapHelper.doSelectAndinsertCodesetsAndEnvs(copiedCodemapId,newMapId);
			}	
		}	
		
		out.print(ESAPI.encoder().encodeForJavaScript(newMapId));
		
		return null;
	}
	
	
	/**
	 * To display publish code map form 
	 */
	public String publishCodemapForm(){			
		// mapId is trimmed, so it is required: a missing parameter throws before any lookup. The
		// form receives the list of publish environments and the map's current status.
		String mapId = request.getParameter("mapId").trim();
		int categoryId = ApplicationUtil.parseInt(request.getParameter("categoryId"));
		CodesetMapHelper codesetMapHelper = new CodesetMapHelper();
		PublishEnvironmentHelper publishEnvironmentHelper	 =	new PublishEnvironmentHelper();
		List envList= publishEnvironmentHelper.getEnvironments();
		request.setAttribute("envList", envList);							
		CodesetMapVO codeSetMapStatus = codesetMapHelper.getCodesetMapStatus(mapId,categoryId);
		request.setAttribute("CodesetMap", codeSetMapStatus);	
		request.setAttribute("loadFlag", "PUBLISHCODEMAPFORM");		
		return "loadpublishcodemapform";
	}

	/**
	 * To search code map / code set / code sets
	 */
	public String doGlobalSearch(){
		String searchString=request.getParameter("searchString");
		String filterOptions=request.getParameter("filterOptions");
		// The search text arrives Base64-encoded and is decoded before
		// ApplicationUtil.replaceHTMLEscapeCharacters runs on it. filterOptions goes the other
		// way, from plain text to Base64, before it reaches the view.
		request.setAttribute("searchString", ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(searchString)));
		request.setAttribute("filterOptions", Base64.encode(filterOptions));
		return "globalsearch";
	}
	
	/**
	 * To search categories
	 */
	@SneakyThrows
	public String getcategorySearchResults(){
		CategoryHelper caTegoryHelper=new CategoryHelper();
		CategoryVo categoryVo= new CategoryVo();
		String searchOption=request.getParameter("searchoption");
		String searchStringNew = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(model.getSearchString()));
		// "Exact" in any letter case searches for the decoded text unchanged. Any other option, or
		// none, wraps it in percent signs, so "abc" becomes "%abc%". The changed search string is
		// then copied, with the rest of the model, onto the category search bean.
		if("Exact".equalsIgnoreCase(searchOption)){
			model.setSearchString(searchStringNew);
		}else{
			model.setSearchString(new StringBuilder("%").append(searchStringNew).append("%").toString());	
		}
		BeanUtils.copyProperties(categoryVo, model);
		 List<CategoryVo> categorySearchResults = caTegoryHelper.getCategorySearchResults(categoryVo);
		 // Results go into the session rather than the request, so they outlive this request.
		 request.getSession().setAttribute("csmCategorySearchResultList", categorySearchResults);
		 return "categorysearchresults";
	}
	 
	/**
	 * Fills the user picker for a category: every user not yet assigned goes into "usersList", and
	 * the assigned ones into "assignedUsersList". Example: all users [a, b, c] with [b] assigned
	 * leaves [a, c] available. List.remove(Object) drops only the first matching entry.
	 */
	public String assignUsersToCodemapCategory(){
		 int categoryId = model.getCategoryId();
		 CategoryUserHelper categoryUserHelper = new CategoryUserHelper();
		 List<String> allUsersList = categoryUserHelper.getAllUsers();
		 List<String> assignedUsersList = categoryUserHelper.getAssignedUsers(categoryId);
		 for (String assignedUserId : assignedUsersList) {
			 if(allUsersList.contains(assignedUserId)){
				 allUsersList.remove(assignedUserId);
			 }
		 }
		 model.setCategoryId(categoryId);
		 request.setAttribute("usersList", allUsersList);
		 request.setAttribute("assignedUsersList", assignedUsersList);
		 return "codemapcatassignusers";
	}
	
	/**
	 * Stamps the acting user as both creator and modifier on the form model before copying it to
	 * the category bean, then writes the helper's boolean result as plain text.
	 */
	@SneakyThrows
	public String addUsersToCodemapCategory(){
		 HttpSession session=request.getSession(false); 
	   	 UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
	   	 CodeMappingCategory codemapCategory = new CodeMappingCategory();
		 CategoryUserHelper categoryUserHelper   =	new CategoryUserHelper();
		 model.setCreatedBy(userDetails.getUserId());
		 model.setModifiedBy(userDetails.getUserId());
		 BeanUtils.copyProperties(codemapCategory, model);
		 boolean successFlag = categoryUserHelper.addUsersToCategory(codemapCategory);
		 PrintWriter out = response.getWriter();
		 out.print(successFlag);
		 return null;
	}

	@SneakyThrows
	public String isUserAssigned(){
		HttpSession session=request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		model.setCreatedBy(userDetails.getUserId());
		CodeMappingCategory categoryBean = new CodeMappingCategory();
		BeanUtils.copyProperties(categoryBean, model);
		CategoryUserHelper categoryUserHelper = new CategoryUserHelper();
		boolean isAssigned=false;
		boolean isMasterUser=false;
		// The user must hold the category's own permission first; a null permission name or a
		// refused permission gives false. Holders of the "com.ads.master" permission count as
		// assigned without a lookup, and all others are checked against the category's user
		// assignments.
		if(categoryBean.getPermissionName()!=null && AppSecurity.isPermitted(categoryBean.getPermissionName(), userDetails)){
			isMasterUser=AppSecurity.isPermitted("com.ads.master", userDetails);
			if(isMasterUser){
				isAssigned=true;
			}else{
				isAssigned=categoryUserHelper.isUserAssignedToCategory(categoryBean);	
			}
			
		}
		request.setAttribute("responseText", isAssigned);	
		return "responsepage";
	}

	/**This method is used to handle the codeset mappring lock(either allocating the lock or relinquishing the lock).
	 * @return
	 */
	public String setCSMMappingLock(){
		boolean flag=false;
		HttpSession session =request.getSession(false);
		int mapId=Integer.parseInt(request.getParameter("mapId"));
		// Only "true", in any letter case, requests the lock; any other or missing value releases
		// it. mapId must be numeric, or parsing throws before the helper is called.
		boolean isLock=Boolean.parseBoolean(request.getParameter("lock"));
		UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
		String userId=userDetails.getUserId();
		PublishedCodesetMappingHelper publishedCodesetMappingHelper=new PublishedCodesetMappingHelper();
		flag=publishedCodesetMappingHelper.setMappingLock(mapId, userId, isLock);
		request.setAttribute("responseText", flag);
		return "responsepage";
	}
	
	/**This method is used to get the lock Status of code set mapping.
	 * @return
	 */
	@SneakyThrows
	public String getCSMMappingLockStauts(){
		// Unlike setCSMMappingLock, the map id is passed on as a string without parsing. The
		// status text is encoded for JavaScript before it is written.
		String mapId=request.getParameter("mapId");
		CodesetMapHelper codesetMapHelper = new CodesetMapHelper();
		String lockStatus=codesetMapHelper.getLockStatus(mapId);
		PrintWriter out = this.response.getWriter();
		out.print(ESAPI.encoder().encodeForJavaScript(lockStatus));
		return null;
	}

	/**This action method invoked by Ajax call,is used to get the status of
	 * codeset mapping deletion.
	 * @return
	 */
	@SneakyThrows
	public String isCodesetMapEligibleForDeletion(){
		// Map id and category come from the bound form model rather than from request parameters,
		// and the Boolean result is written as "true" or "false".
		CodesetMapHelper codesetMapHelper = new CodesetMapHelper();
		String mapId  = model.getMapId();
		int		catId = model.getCategoryId();

		Boolean isEligible=codesetMapHelper.isCodesetMapEligibleForDeletion(mapId, catId);
		PrintWriter out = this.response.getWriter();
		out.print(ESAPI.encoder().encodeForJavaScript(isEligible.toString()));
		return null;
	}
	
	/**
	 * Returns only a result name and puts nothing on the request, like the toolbar loader below.
	 */
	public String loadCodeMappingTreeContextMenu(){
		return "loadcodemappingtreecontextmenu";
	}
	
	public String loadCodeMappingGridToolbar(){
		return "loadcodemappingridtoolbar";
	}
	
	/**
	 * Unpublishes a map and, on success, resets its specs' publish flag. The reply is the success
	 * of that reset, because requestStatus is replaced by the second call. A missing or
	 * non-numeric categoryId throws NumberFormatException.
	 */
	public String unPublishCodeMapping(){
		HttpSession session = request.getSession(false);
		String categoryId = request.getParameter("categoryId");
		String mapId = request.getParameter("mapId");
		String isArchivedMap = request.getParameter("isArchivedMap");
		CodesetMapHelper codesetMapHelper = new CodesetMapHelper();
		CodesetMapVO codesetMapVO = new CodesetMapVO();
		codesetMapVO.setMapId(mapId);
		codesetMapVO.setCategoryId(Integer.parseInt(categoryId));
		codesetMapVO.setMapName(codesetMapHelper.getMapName(mapId));
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		codesetMapVO.setLastModifiedBy(userDetails.getUserId());
		RequestStatus requestStatus = new RequestStatus<>(false);
		requestStatus = codesetMapHelper.unPublishCodesetMapping(codesetMapVO);
		if(requestStatus.isRequestSuccess()){
			requestStatus = codesetMapHelper.resetMapSpecPublishFlag(mapId);
			// Only a map whose isArchivedMap parameter is "false" is recorded as unpublished, with
			// the value "<mapId>`N", e.g. "17`N"; a missing parameter skips the record.
			if("false".equalsIgnoreCase(isArchivedMap)){
				PublishedCodesetMappingHelper publishedCodesetMappingHelper = new PublishedCodesetMappingHelper();
				publishedCodesetMappingHelper.recordUnpublished(mapId+"`N");
			}
		}
		request.setAttribute("responseText", requestStatus.isRequestSuccess());
		return "responsepage";	
	}
	
	/**
	 * A category can be deleted only when it has neither maps nor subcategories. Both lists come
	 * from the same trimmed categoryId, and a missing parameter throws before any lookup.
	 */
	public String isCategoryEligibleForDelete() {
		String catId = request.getParameter("categoryId").trim();
		CodesetMapHelper codesetMapHelper = new CodesetMapHelper();
		List<CodesetMapVO>  codemapsList=codesetMapHelper.getAllMapsByCategoryId(Integer.parseInt(catId.trim()));
		
		CategoryUserHelper categoryUserHelper = new CategoryUserHelper();
		CodeMappingCategory codemapCategory = new CodeMappingCategory();
		codemapCategory.setCategoryId(Integer.parseInt(catId.trim()));
		List<CodeMappingCategory> categoryList=categoryUserHelper.getSubCategories(codemapCategory);
		boolean isEligible=codemapsList.isEmpty() && categoryList.isEmpty();
		request.setAttribute("responseText", isEligible);
		return "responsepage";
	}
	
	public String retractUsersFromCodeMapCategory(){
		// The category id is passed to the helper as raw text, and the helper's answer is put into
		// responseText unchanged.
		String categoryId = request.getParameter("categoryId");
		CategoryUserHelper categoryUserHelper = new CategoryUserHelper();
		request.setAttribute("responseText", categoryUserHelper.retractUsers(categoryId));
		return "responsepage";
	}
	
	public String isCodeMappingEligibleToPublish() {
		// The value of the mapId parameter is handed to the helper, and its boolean answer goes
		// into responseText.
		String mapName = request.getParameter("mapId");
		CodesetMapHelper codesetMapHelper = new CodesetMapHelper();
		boolean isEligible=codesetMapHelper.isCodeMappingEligibleToPublish(mapName);
		request.setAttribute("responseText", isEligible);
		return "responsepage";
	}

	public String checkPublishCodeMapping(){		
		String mapName = request.getParameter("mapId");
		CodesetMapHelper codesetMapHelper = new CodesetMapHelper();
		// Looks up the active version's map name and compares it to every published name, ignoring
		// case. A HashSet lookup is case-sensitive, so the set is scanned rather than queried with
		// contains. Example: an active "Claims" matches a published "CLAIMS".
		String activeCSMMapName=codesetMapHelper.GetActiveVersionCsmMapUsingMapName(mapName);		
		boolean isPublished=false;
		HashSet<String> publishedCodesetMappingNames=new HashSet<String>();
		PublishedCodesetMappingHelper publishedCodesetMappingHelper=new PublishedCodesetMappingHelper();
		publishedCodesetMappingNames=publishedCodesetMappingHelper.getPublishedMapNames();		
		for(String xMappingname : publishedCodesetMappingNames){
			if(activeCSMMapName.equalsIgnoreCase(xMappingname)){
				isPublished=true;
				break;
			}
		}
		request.setAttribute("responseText", isPublished);
		return "responsepage";
	}
}
