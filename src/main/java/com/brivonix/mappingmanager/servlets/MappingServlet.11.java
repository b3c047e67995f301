package com.brivonix.mappingmanager.servlets;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.kv.KeyValue;
import com.ads.forms.MappingManagerForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.mappingmanager.vo.MessageVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;
import com.brivonix.util.SaferFile;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.springframework.util.CollectionUtils;

import unnamed.ExcelMetadataFile;
import unnamed.KeyValueSaver;
import unnamed.CacheRefresher;

/**
 * Every outcome returns "success". The result is distinguished only by the "option" request
 * attribute and the model's successOption and message.
 */
public class MappingServlet extends ErwinAction<MappingManagerForm>
{
	
	static final Logger logger19 = Logger.getLogger(MappingServlet.class.getName());
	
	/**
	 * This imports an uploaded Excel mapping specification into map mapId. It fills each
	 * additional tab, inserts the specification rows, and marks failures back into the workbook.
	 */
	public String uploadCsv() 
	{		
		HttpSession session;
		// This needs an existing session that carries "userDetails". getSession(false) never
		// creates one, and this line is outside the try below.
		UserDetails userDetails = (UserDetails)(session = request.getSession(false)).getAttribute("userDetails");
		String user = userDetails.getUserId();		
		
		String importedFileName = request.getParameter("importedFileName");
		String deleteAndReload = request.getParameter("deleteandreload");
		String versionAndReload = request.getParameter("versionandreload");
		String projId = model.getProjectId();
		String mapId = model.getMapId();
		String mapName = model.getMapName();
		String subjectId = model.getSubjectId();
		MappingHelper mapp = new MappingHelper();  
		
		if(mapName ==null || mapName.equals("")) {
			MappingHelper.getmapName(mapId, projId);
		}
		
		ApplicationUtil.getProjectName(projId);
		String bEnableHeader =  model.getEnableHeaderSelection(); 
		String bSkipHeader =  model.getSkipHeaderSelection();
		String hdrStr =  request.getParameter("hdrStr");
		// A missing hdrStr becomes "" so readSourceQueries always receives a non-null string.
		if(hdrStr == null){
			hdrStr = "";
		}
		RequestStatus requestStatus = null;
		Map<String,String> errors = new HashMap<String, String>();
		List<String> errList = new ArrayList<String>();
		
		// completePath is set in the session by the upload step. The same path is read here and,
		// on errors, written back.
		String completedPath = (String)session.getAttribute("completePath");
		SaferFile file = new SaferFile(completedPath);
		// If the path does not exist yet, it is created. A false return or an exception ends the
		// request with option "exp".
		if(!file.exists()) {
		    try {
		    	if(!file.mkdirs()) {
		    		request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.uploadfailedunabletocreatedocrepfolder")+ApplicationUtil.APP_PATH+ LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.uploadfailedplschangesettingdintomcat")+ request.getContextPath()+LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.uploadfailedwebinficcdocumentsproprtfilerestarttomcatorapp"));
		    		request.setAttribute("option", "exp");
		    		model.setSuccessOption("exp");
					model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.uploadfailedunabletocreatedocrepfolder")+ApplicationUtil.APP_PATH +LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.uploadfailedplschangesettingdintomcat")+ request.getContextPath()+LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.uploadfailedwebinficcdocumentsproprtfilerestarttomcatorapp"));
		    		BeanUtils.copyProperties(this.model, model);
					return "success";
				}
			} catch (Exception e) {
				request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.uploadfailed")+e.getMessage()+LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.uploadfailedplschangesettingdintomcat")+request.getContextPath()+LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.uploadfailedwebinficcdocumentsproprtfilerestarttomcatorapp"));
				request.setAttribute("option", "exp");
				model.setSuccessOption("exp");
				model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.uploadfailed")+e.getMessage()+LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.uploadfailedplschangesettingdintomcat")+request.getContextPath()+LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.uploadfailedwebinficcdocumentsproprtfilerestarttomcatorapp"));
				BeanUtils.copyProperties(this.model, model);
				return "success";
			}
		}
		String message ;
		try {
			if(importedFileName == null){
				// With no importedFileName parameter, the session file's name is used and its path
				// is recorded on the model.
				importedFileName =  file.getName();
				model.setSaveFilePath(completedPath);
			}
			
			if(completedPath==null || "".equals(completedPath)) {
				request.setAttribute("List",LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.erroroccurtosavemapspec"));
				model.setSuccessOption("exp");
				request.setAttribute("option", "exp");
				model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.erroroccurtosavemapspec"));
				BeanUtils.copyProperties(this.model, model);
				return "success";
			}
			
			// With header selection enabled the upload continues on the preview page
			if (Boolean.parseBoolean(bEnableHeader)) {
				// Nothing is read from the workbook on this path; the preview page receives
				// everything it needs to resume the upload.
				request.setAttribute("projId", projId);
				request.setAttribute("mapId", mapId);
				request.setAttribute("subjectId", subjectId);
				request.setAttribute("bEnableHeader", bEnableHeader);
				request.setAttribute("bSkipHeader", bSkipHeader);
				request.setAttribute("loginuser", user);
				request.setAttribute("importFilePath", importedFileName);
				request.setAttribute("deleteandreload", deleteAndReload);
				request.setAttribute("versionandreload", versionAndReload);
				model.setLoginUser(user);
				model.setImportedFileName(importedFileName);
				model.setSuccessOption("mappingPreview");
				request.setAttribute("option", "mappingPreview");
				return "success";

			}
			String str = "EXTENDED_BUS_RULE_TRANSFORMATION,SRC_SYSTEM_NAME,SRC_SYSTEM_ENVIRONMENT_NAME,SRC_TABLE_NAME,SRC_COLUMN_NAME,SRC_COLUMN_DATA_TYPE,SRC_COLUMN_LENGTH,SRC_COLUMN_PRECISION,SRC_COLUMN_SCALE,SRC_COLUMN_DB_DEFAULT_VALUE,SRC_COLUMN_DEFINITION,SRC_COLUMN_IDENTITY_FLAG,SRC_COLUMN_NULLABLE_FLAG,SRC_PERCENT_NULL_VALUE,SRC_NATURAL_KEY_FLAG,SRC_PRIMARY_KEY_FLAG,SRC_MIN_VALUE,SRC_MAX_VALUE,TGT_SYSTEM_NAME,TGT_SYSTEM_ENVIRONMENT_NAME,TGT_TABLE_NAME,TGT_COLUMN_NAME,TGT_COLUMN_DATA_TYPE,TGT_COLUMN_LENGTH,TGT_COLUMN_PRECISION,TGT_COLUMN_SCALE,TGT_COLUMN_ETL_DEFAULT_VALUE,TGT_COLUMN_DEFINITION,TGT_NATURAL_KEY_FLAG,TGT_PRIMARY_KEY_FLAG,TRANS_LOOKUP_CONDITION,BUSINESS_RULE,STATUS,USER_DEFINED1,USER_DEFINED2,USER_DEFINED3,USER_DEFINED4,USER_DEFINED5,TGT_COLUMN_NULLABLE_FLAG,USER_DEFINED6,USER_DEFINED7,USER_DEFINED8,USER_DEFINED9,USER_DEFINED10,USER_DEFINED11,USER_DEFINED12,USER_DEFINED13,USER_DEFINED14,USER_DEFINED15,USER_DEFINED16,USER_DEFINED17,USER_DEFINED18,USER_DEFINED19,USER_DEFINED20,USER_DEFINED21,USER_DEFINED22,USER_DEFINED23,USER_DEFINED24,USER_DEFINED25,USER_DEFINED26,USER_DEFINED27,USER_DEFINED28,USER_DEFINED29,USER_DEFINED30,USER_DEFINED31,USER_DEFINED32,USER_DEFINED33,USER_DEFINED34,USER_DEFINED35,USER_DEFINED36,USER_DEFINED37,USER_DEFINED38,USER_DEFINED39,USER_DEFINED40,USER_DEFINED41,USER_DEFINED42,USER_DEFINED43,USER_DEFINED44,USER_DEFINED45,USER_DEFINED46,USER_DEFINED47,USER_DEFINED48,USER_DEFINED49,USER_DEFINED50,MAPPING_SPEC_ROW_COMMENTS,SRC_SDI_FLAG,SRC_SDI_DESCRIPTION,TGT_SDI_FLAG,TGT_SDI_DESCRIPTION,LOOKUP_ON,TGT_LOGICAL_COLUMN_NAME,SRC_LOGICAL_COLUMN_NAME,TGT_COLUMN_COMMENTS,SRC_COLUMN_COMMENTS,ROW_ORDER,CSM_MAPPING,SPECIFICATION_ARTIFACTS,REFERENCE_TABLE,SRC_XPATH,TGT_XPATH,LOOKUP_REFERENCE_COLUMN,LAST_MODIFIED_BY,LAST_MODIFIED_DATETIME,CREATED_BY,CREATED_DATETIME,MAP_SEQ_ID,SRC_TABLE_CLASS,SRC_TABLE_ALIAS,SRC_COLUMN_CLASS,SRC_COLUMN_ALIAS,SRC_BUSINESS_KEY_FLAG,TGT_TABLE_CLASS,TGT_TABLE_ALIAS,TGT_COLUMN_CLASS,TGT_COLUMN_ALIAS,TGT_BUSINESS_KEY_FLAG";
			
			// The reader for all sheets is built from completedPath, using this column list for
			// the first sheet.
			List headerColumns = Arrays.asList(str.split(","));
			ExcelMetadataFile excelMetadataFile = new ExcelMetadataFile(completedPath, headerColumns);
			ArrayList sourceQueries = excelMetadataFile.readSourceQueries(hdrStr);
			
			List sKeys = Arrays.asList("SQL_QUERY,SQL_DESCRIPTIION".split(","));
			List mapSpecKeys = Arrays.asList("SPECIFICATION_NAME,MAP_SPECIFICATION_VERSION,VERSION_LABEL,STATE NAME,SUB STATE NAME,JOB_NAME_XREF,MAPPING_DESCRIPTION,CREATED_BY,CREATED_DATE_TIME,MODIFIED_BY,MODIFIED_DATE_TIME".split(","));
			Hashtable mapSpecOverviews = excelMetadataFile.readMapSpec(mapSpecKeys);
			// bEnableHeader is always false at this point because the header-selection branch
			// returned earlier. mapId is replaced by the id from saveMapSpec, so every tab update
			// below targets the saved version.
			if(!Boolean.parseBoolean(bEnableHeader) && (versionAndReload != null && versionAndReload.equals("yes"))){
				model = mapp.refreshMapSpec(model,projId,model.getSubjectId(),mapId);
				// The change description uses the map name from the refreshed model.
				String changeDesc = new StringBuilder("Upload Excel For ").append(model.getMapName()).append(" By ").append(user).toString();
				model.setChangeDesc(changeDesc);
				mapId = mapp.saveMapSpec(model,userDetails);
				
				if(!ApplicationUtil.isNullOrEmpty(mapId)){
					try {
						// A failed cache refresh is only logged; it does not stop the upload.
						CacheRefresher.refresh(0, null);
					} catch (Exception e) {
						logger19.log(Priority.ERROR, "Exception at uploadCsv Method ",e);
					}
				}
			}
			// Each tab follows one rule. If it has content, its update may add an entry to errors
			// under the tab name. If it is empty, the tab name goes into errList and is later
			// reported as "not updated". The errors keys must match the sheet names looked up when
			// the workbook is annotated.
			if (!mapSpecOverviews.isEmpty()) {
				errors = MappingHelper.updateExcelUploadMapSpecOverViewTab(projId, mapId,
						subjectId, user, mapSpecOverviews, errors,"Map Spec Overview");

			} else {
				errList.add("Map Spec Overview");
			}

			List list = Arrays.asList("TARGET_UPDATE_STRATEGY,TARGET_UPDATE_STRATEGY_DESCRIPTION".split(","));
			Hashtable updateStrategy = excelMetadataFile.readUpdateStrategy(list);
			if (!updateStrategy.isEmpty()) {
				errors = MappingHelper.updateExcelUploadTargetUpdateSTrategyTab(projId,
						mapId, subjectId, user, updateStrategy, errors,
						"Target Update Strategy");
			} else {
				errList.add("Target Update Strategy");
			}
			List list2 = Arrays.asList("TESTING_DISPOSITION,TESTING_NOTES".split(","));
			Hashtable testingNotes = excelMetadataFile.readTestingNotes(list2);
			if (!testingNotes.isEmpty()) {
				errors = MappingHelper.updateExcelUploadTestNotesTab(projId, mapId, subjectId,
						user, testingNotes, errors, "Testing Notes");
			} else {
				errList.add("Testing Notes");
			}

			List list3 = Arrays.asList("ASSIGNED TO,STATUS".split(","));
			Map mappingAssignments = excelMetadataFile.readAssignments(list3);
			// An empty Assignments tab is not added to errList, and neither is an empty Graphical
			// Properties tab.
			if (!mappingAssignments.isEmpty()) {
				errors = MappingHelper.updateExcelUploadAssignmentsTab(projId, mapId,
						subjectId, user, mappingAssignments, errors,
						"Assignments");

			}
			List list4 = Arrays.asList("PLANNED_LEVEL_OF_EFFORT,ACTUAL_LEVEL_OF_EFFORT".split(","));
			Hashtable levelOfEffort = excelMetadataFile.readLevelOfEffort(list4);
			if (!levelOfEffort.isEmpty()) {
				errors = MappingHelper.updateExcelLevelofEffortTab(projId, mapId, subjectId,
						user, levelOfEffort, errors, "Level of Effort");
			} else {
				errList.add("Level of effort");
			}

			List userDefinedKeys = Arrays
					.asList("USER_DEFINED_NOTES1,USER_DEFINED_NOTES2,USER_DEFINED_NOTES3,USER_DEFINED_NOTES4,USER_DEFINED_NOTES5"
							.split(","));
			Hashtable userDefinedTabs = excelMetadataFile
					.readUserDefinedTabs();
			
			if (!userDefinedTabs.isEmpty()) {
				errors = MappingHelper.updateExcelUploadMappingUserdefinedTabs(projId, mapId, subjectId, user, userDefinedTabs, errors, "User Defined Sheets");
			} else {
				errList.add("Userdefined tabs");
			}
			
			List extendedPropertiesKeys = Arrays.asList("KEY,VALUE".split(","));
			
			JSONArray extendedPropertiesJson = excelMetadataFile.readProperties("Extended Properties");
			
			if(extendedPropertiesJson.length()>0){
				KeyValue keyValue = new KeyValue();
				keyValue.setObjectId(mapId);
				KeyValueSaver keyValueSaver = new KeyValueSaver(userDetails);
				keyValue.setObjectTypeId(AMMObjectTypes.MM_MAPPING_ID);
				requestStatus = keyValueSaver.save(keyValue, keyValueSaver.toKeyValues(extendedPropertiesJson.toString(),mapId,AMMObjectTypes.MM_MAPPING_ID));
				if(!requestStatus.isRequestSuccess()){
					errors.put("Extended Properties", "Extended Properties are not uploaded");
				}
				
			} else {
				errList.add("Extended Properties");
			}
			
			List graphicalPropertyKeys = Arrays.asList("KEY,VALUE".split(","));
			
			JSONArray graphicalPropertyJson = excelMetadataFile.readProperties("Graphical Properties");
			
			if(graphicalPropertyJson.length()>0){
				KeyValue keyValue = new KeyValue();
				keyValue.setObjectId(mapId);
				KeyValueSaver keyValueSaver = new KeyValueSaver(userDetails);
				keyValue.setObjectTypeId(AMMObjectTypes.MM_MAPPING_ID);
				RequestStatus graphicalStatus = keyValueSaver.save(keyValue, keyValueSaver.toKeyValues(graphicalPropertyJson.toString(),mapId,AMMObjectTypes.MM_MAPPING_ID));
				if(!graphicalStatus.isRequestSuccess()){
					// A failure stored under "Graphical Properties" makes the workbook be
					// rewritten, but no branch below writes remarks into that sheet.
					errors.put("Graphical Properties", "Extended Properties are not uploaded");
				}
				
			} 
			
			Hashtable sqlQueries = excelMetadataFile.readSqlQueries((sKeys));
			
			// The delete must run before the insert below, or it would remove the rows just
			// inserted. It happens only after all other tabs have been written.
			if("yes".equals(deleteAndReload)){
				MappingHelper.deleteMapSpecifications(mapId);
			}
			MessageVo vo = MappingHelper.insertMappingSpecificationFromList(
					sourceQueries, projId, mapId, user, sqlQueries);
			
			// When the flag is false, the source extract SQL is reported as not updated.
			if(!vo.getFlag()) {
				errList.add("Source Extract Sql query");
			}
			int excelFlag = 0;
			// Write red "Remarks" cells into the uploaded workbook for failed rows and tabs
			if (!errors.isEmpty() || !CollectionUtils.isEmpty(vo.getNoOfRecords())) {
				SaferFile temp = new SaferFile(completedPath);
				FileInputStream fs = new FileInputStream(temp);
				Workbook workbook = new XSSFWorkbook(fs);
				Sheet sheet = null;
				CellStyle style = workbook.createCellStyle();
				Font font = workbook.createFont();
				font.setColor(IndexedColors.RED.getIndex());
				style.setFont(font);
				// excelFlag records that the file was rewritten; errPath is only offered in the
				// partial-success message when this is set.
				excelFlag = 1;
				Row row;
				Cell cell = null;
				if (!CollectionUtils.isEmpty(vo.getNoOfRecords())) {
					ExcelMetadataFile excelMetadataFile2 = excelMetadataFile;
					int headerColumnsLength = excelMetadataFile
							.getHeaderColumns().size();
					if (headerColumnsLength > 0) {
						sheet = workbook.getSheetAt(0);
						row = sheet.getRow(0);
						// Remarks goes in the column right after the last header column reported
						// by the reader, so it never overwrites uploaded data.
						cell = row.createCell(headerColumnsLength);
						cell.setCellValue("Remarks");
						cell.setCellStyle(style);
						final Sheet sheet2 = sheet;
						final int ecel = headerColumnsLength;
						vo.getNoOfRecords()
								.stream()
								.forEach(
										x -> {
											// Entries in getNoOfRecords() are row indices as
											// strings and go straight to POI's zero-based getRow.
											// Only values that parse above zero are marked, so row
											// 0 (the header) is never overwritten. For example,
											// "5" puts vo.getErrorMessage() into row index 5, the
											// sixth spreadsheet row, in the Remarks column. Every
											// failed row gets the same message.
											if (ApplicationUtil
													.parseInt(x) > 0) {
												Cell cel = sheet2
														.getRow(
																ApplicationUtil
																		.parseInt(x))
														.createCell(ecel);
												cel.setCellValue(vo
														.getErrorMessage());
											}

										});
					}
					errList.add("Mapping Specifications");
				}
				if (errors.containsKey("Map Spec Overview")) {
					sheet = workbook.getSheet("Map Spec Overview");
					row = sheet.getRow(0);
					// Column 11 comes right after the 11 overview keys, which occupy indices 0 to
					// 10. Only row 1 receives the message.
					cell = row.createCell(11);
					cell.setCellValue("Remarks");
					cell.setCellStyle(style);
					row = sheet.getRow(1);
					cell = row.createCell(11);
					cell.setCellValue(errors.get("Map Spec Overview"));
					errList.add("Map Spec Overview");
				}

				if (errors.containsKey("Level of Effort")) {
					sheet = workbook.getSheet("Level of Effort");
					row = sheet.getRow(0);
					cell = row.createCell(4);
					cell.setCellValue("Remarks");
					cell.setCellStyle(style);
					row = sheet.getRow(1);
					cell = row.createCell(4);
					// The remark here is fixed text, not the value stored in errors.
					cell.setCellValue("PLANNED_LEVEL_OF_EFFORT and ACTUAL_LEVEL_OF_EFFORT values should be numbers");
					errList.add("Level of effort");
				}
				if (errors.containsKey("Assignments")) {
					sheet = workbook.getSheet("Assignments");
					row = sheet.getRow(0);
					cell = row.createCell(3);
					cell.setCellValue("Remarks");
					cell.setCellStyle(style);
					row = sheet.getRow(1);
					// Row 1 is created when missing, because the Assignments sheet may hold no
					// data row.
					if (row == null) {
						row = sheet.createRow(1);
					}
					cell = row.createCell(3);
					cell.setCellValue(errors.get("Assignments"));
					errList.add("Assignments");
				}

				if (errors.containsKey("Target Update Strategy")) {
					sheet = workbook.getSheet("Target Update Strategy");
					row = sheet.getRow(0);
					cell = row.createCell(2);
					cell.setCellValue("Remarks");
					cell.setCellStyle(style);
					row = sheet.getRow(1);
					// Column 2 comes right after the two Target Update Strategy keys.
					cell = row.createCell(2);
					cell.setCellValue(errors.get("Target Update Strategy"));
					errList.add("Target Update Strategy");
				}
				if (errors.containsKey("Testing Notes")) {
					sheet = workbook.getSheet("Testing Notes");
					row = sheet.getRow(0);
					cell = row.createCell(2);
					cell.setCellValue("Remarks");
					cell.setCellStyle(style);
					row = sheet.getRow(1);
					cell = row.createCell(2);
					cell.setCellValue(errors.get("Testing Notes"));
					errList.add("Testing Notes");
				}
				if(errors.containsKey("Extended Properties")){
					sheet = workbook.getSheet("Extended Properties");
					row = sheet.getRow(0);
					cell = row.createCell(4);
					cell.setCellValue("Remarks");
					cell.setCellStyle(style);
					// requestStatus is non-null here. The "Extended Properties" key is only put
					// after the save at the extended-properties step has assigned it.
					ExcelMetadataFile.writeExtendedProperties(sheet,(List)requestStatus.getUserObject());
					errList.add("Extended Properties");
				}
				

				// The annotated workbook overwrites the uploaded file in place, so the errPath
				// download returns the file with remarks.
				FileOutputStream fos = new FileOutputStream(
						new SaferFile(completedPath));
				workbook.write(fos);

			}

			MappingHelper.getMapNamebyMapId(mapId);
			String desc = "Mapping Specs uploaded from Excel";
			MappingHelper.setMapChangeLog(desc, mapId, user);
			// How the outcome is chosen: if the maximum length was reached, vo's own message is
			// shown. If the insert succeeded with no failed rows, the result is full or partial
			// success. If it succeeded with failed rows, the option is "errcsv". If it failed with
			// failed rows, or in any other case, the option is "exp".
			if (!vo.isMaxLengthReachedFlag()) {
				if (vo.getFlag() && vo.getNoOfRecords().size() <= 0) {
					
					if (errList.isEmpty()) {
						request.setAttribute("List","Your mapping specifications  and Additional Mapping information uploaded successfully");
						model.setMessage("Your mapping specifications  and Additional Mapping information uploaded successfully");
					} else {
						 // For example, errList ["Testing Notes","Assignments"] gives "...the
						 // information in the Testing Notes,Assignments  tab(s) not updated." The
						 // last comma becomes a space, so two spaces precede "tab(s)".
						 message = "The Mapping Specifications are successfully updated. However, the information in the ";
						for (String erro : errList) {
							message = message + erro + ",";
						}
						if (message.endsWith(",")) {
							message = message.substring(0,
									message.length() - 1) + " ";
						}

						message = message + " tab(s) not updated.";
						request.setAttribute("List", message);
						// The request shows the built list of tabs, while the model carries the
						// localized property text.
						model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.mapspecaresuccesuploadwithsrcextractsql"));
						
						CacheRefresher.refresh(0, null);
						if(excelFlag!=0)
							request.setAttribute("errPath", completedPath.replace(ApplicationUtil.APP_PATH, ""));

					}
					model.setSuccessOption("csv");
					request.setAttribute("option", "csv");
					BeanUtils.copyProperties(this.model, model);
					return "success";
				} else if (vo.getFlag() && vo.getNoOfRecords().size() > 0) {
					
					if(!errList.isEmpty()) {
						
						model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.mapspecareuploadsuccwitherrinrow"));

					} else {
						model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.mapspecareuploadsuccwitherrinrowwithsrcextractsql"));
					}
					request.setAttribute("List", model.getMessage());
					request.setAttribute("errPath", completedPath.replace(ApplicationUtil.APP_PATH, ""));
					request.setAttribute("option", "errcsv");
					BeanUtils.copyProperties(this.model, model);
					return "success";
	
				} else if (!vo.getFlag() && vo.getNoOfRecords().size() > 0) {
					model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.errormapspecareuploadsuccwitherrinrow"));
					request.setAttribute("List", model.getMessage());
					model.setSuccessOption("exp");
					request.setAttribute("option", "exp");
					request.setAttribute("errPath", completedPath.replace(ApplicationUtil.APP_PATH, ""));
					BeanUtils.copyProperties(this.model, model);
					return "success";
	
				} else {
					request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.erroroccruploadmapspec"));
					request.setAttribute("errPath", completedPath.replace(ApplicationUtil.APP_PATH, ""));
					model.setSuccessOption("exp");
					request.setAttribute("option", "exp");
					model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.erroroccruploadmapspec"));
					BeanUtils.copyProperties(this.model, model);
					return "success";
				}
	
			}else{
				request.setAttribute("List", vo.getErrorMessage());
				model.setSuccessOption("exp");
				request.setAttribute("option", "exp");
				model.setMessage(vo.getErrorMessage());
				BeanUtils.copyProperties(this.model, model);
				return "success";
			}
		} catch (Exception e) {
			logger19.log(Priority.ERROR, "Exception at uploadCsv Method ",e);
			// Exception messages starting with "Excel: " are shown to the user verbatim. All
			// others get the template-mismatch text. The model message is always the
			// template-mismatch text.
			if(e.getMessage() != null && e.getMessage().startsWith("Excel: ")) {
				request.setAttribute("List", e.getMessage());
			} else {
				request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.mapspecfileformatnotmatchtemp"));
			}
			model.setSuccessOption("exp");
			request.setAttribute("option", "exp");
			model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.mapspecfileformatnotmatchtemp"));
			BeanUtils.copyProperties(this.model, model);
			return "success";
		}finally {
			// This runs on every exit from the try, including the preview return. The two
			// folder-creation exits above return before the try and skip it.
			request.setAttribute("MappingManagerForm", model);
		}

	}
	
}
