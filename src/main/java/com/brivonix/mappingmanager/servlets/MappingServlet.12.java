package com.brivonix.mappingmanager.servlets;

import com.ads.forms.MappingManagerForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.LanguageUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import unnamed.ExcelMetadataFile;

/**
 * Struts-style action that serves the mapping import preview and the data dictionary upload
 * result.
 */
public class MappingServlet extends ErwinAction<MappingManagerForm>{

	static final Logger logger19 = Logger.getLogger(MappingServlet.class.getName());
	
	/**
	 * Builds a preview grid from the spreadsheet whose path is stored in the session. It puts the
	 * grid and the echoed request parameters on the request for the "mappingpreview" view.
	 */
	public String previewMappingGrid(){
		HttpSession session = request.getSession(false);
		List<List<String>> list = new ArrayList<List<String>>();
		String mapName = "";

		String projId = request.getParameter("projId");
		String mapId = request.getParameter("mapId");
		String subId = request.getParameter("subId");
		String aEnableHeader = request.getParameter("aEnableHeader");
		String aSkipHeader = request.getParameter("aSkipHeader");
		String isLegacyMaps = request.getParameter("isLegacyMaps");
		String importFileName = request.getParameter("importFileName");
		String loginUser = request.getParameter("loginuser");
		String deleteandreload = request.getParameter("deleteandreload");
		String versionandreload = request.getParameter("versionandreload");

		String fileName = "";
		// isLegacyMaps and the session are read before the try block, so the request must carry
		// this parameter and an existing session must hold "completePath". A failure here is not
		// caught by the handler below.
		if(isLegacyMaps.equalsIgnoreCase("true")){
			ApplicationUtil.getProjectName(projId);
			fileName = (String)session.getAttribute("completePath");

		}else{
			new MappingHelper();
			mapName = MappingHelper.getmapName(mapId,projId);
			fileName = (String)session.getAttribute("completePath");
		}
		model.setMapName(mapName);
		model.setProjectId(projId);
		model.setSubjectId(subId);
		model.setMapId(mapId);
		model.setImportedFileName(importFileName);
		model.setEnableHeaderSelection(aEnableHeader);
		model.setSkipHeaderSelection(aSkipHeader);
		model.setLoginUser(loginUser);
		BeanUtils.copyProperties(model, model);

		try {
			ExcelMetadataFile excelFile = new ExcelMetadataFile(fileName);

			String importAll = isLegacyMaps;

			List<String> extractColumns = null;
			// The legacy import also recognises MAP_NAME. Both lists must match the normalized
			// header text exactly, because contains() is case-sensitive.
			if(importAll.equalsIgnoreCase("true")) {
				extractColumns = Arrays.asList("MAP_NAME,EXTENDED_BUS_RULE_TRANSFORMATION,SRC_SYSTEM_NAME,SRC_SYSTEM_ENVIRONMENT_NAME,SRC_TABLE_NAME,SRC_COLUMN_NAME,SRC_COLUMN_DATA_TYPE,SRC_COLUMN_LENGTH,SRC_COLUMN_PRECISION,SRC_COLUMN_SCALE,SRC_COLUMN_DB_DEFAULT_VALUE,SRC_COLUMN_DEFINITION,SRC_COLUMN_IDENTITY_FLAG,SRC_COLUMN_NULLABLE_FLAG,SRC_PERCENT_NULL_VALUE,SRC_NATURAL_KEY_FLAG,SRC_MIN_VALUE,SRC_MAX_VALUE,TGT_SYSTEM_NAME,TGT_SYSTEM_ENVIRONMENT_NAME,TGT_TABLE_NAME,TGT_COLUMN_NAME,TGT_COLUMN_DATA_TYPE,TGT_COLUMN_LENGTH,TGT_COLUMN_PRECISION,TGT_COLUMN_SCALE,TGT_COLUMN_ETL_DEFAULT_VALUE,TGT_COLUMN_DEFINITION,TGT_NATURAL_KEY_FLAG,TGT_PRIMARY_KEY_FLAG,TRANS_LOOKUP_CONDITION,BUSINESS_RULE,STATUS,USER_DEFINED1,USER_DEFINED2,USER_DEFINED3,USER_DEFINED4,USER_DEFINED5,TGT_COLUMN_NULLABLE_FLAG,USER_DEFINED6,USER_DEFINED7,USER_DEFINED8,USER_DEFINED9,USER_DEFINED10,USER_DEFINED11,USER_DEFINED12,USER_DEFINED13,USER_DEFINED14,USER_DEFINED15,USER_DEFINED16,USER_DEFINED17,USER_DEFINED18,USER_DEFINED19,USER_DEFINED20,USER_DEFINED21,USER_DEFINED22,USER_DEFINED23,USER_DEFINED24,USER_DEFINED25,USER_DEFINED26,USER_DEFINED27,USER_DEFINED28,USER_DEFINED29,USER_DEFINED30,USER_DEFINED31,USER_DEFINED32,USER_DEFINED33,USER_DEFINED34,USER_DEFINED35,USER_DEFINED36,USER_DEFINED37,USER_DEFINED38,USER_DEFINED39,USER_DEFINED40,USER_DEFINED41,USER_DEFINED42,USER_DEFINED43,USER_DEFINED44,USER_DEFINED45,USER_DEFINED46,USER_DEFINED47,USER_DEFINED48,USER_DEFINED49,USER_DEFINED50,MAPPING_SPEC_ROW_COMMENTS,SRC_SDI_FLAG,SRC_SDI_DESCRIPTION,TGT_SDI_FLAG,TGT_SDI_DESCRIPTION,LOOKUP_ON,TGT_LOGICAL_COLUMN_NAME,SRC_LOGICAL_COLUMN_NAME,TGT_COLUMN_COMMENTS,SRC_COLUMN_COMMENTS,ROW_ORDER,CSM_MAPPING,SPECIFICATION_ARTIFACTS,REFERENCE_TABLE,SRC_XPATH,TGT_XPATH,LOOKUP_REFERENCE_COLUMN,LAST_MODIFIED_BY,LAST_MODIFIED_DATETIME,CREATED_BY,CREATED_DATETIME,MAP_SEQ_ID,SRC_TABLE_CLASS,SRC_TABLE_ALIAS,SRC_COLUMN_CLASS,SRC_COLUMN_ALIAS,SRC_BUSINESS_KEY_FLAG,TGT_TABLE_CLASS,TGT_TABLE_ALIAS,TGT_COLUMN_CLASS,TGT_COLUMN_ALIAS,TGT_BUSINESS_KEY_FLAG,SRC_PRIMARY_KEY_FLAG"
						.split(","));
			}else {
				extractColumns = Arrays.asList("EXTENDED_BUS_RULE_TRANSFORMATION,SRC_SYSTEM_NAME,SRC_SYSTEM_ENVIRONMENT_NAME,SRC_TABLE_NAME,SRC_COLUMN_NAME,SRC_COLUMN_DATA_TYPE,SRC_COLUMN_LENGTH,SRC_COLUMN_PRECISION,SRC_COLUMN_SCALE,SRC_COLUMN_DB_DEFAULT_VALUE,SRC_COLUMN_DEFINITION,SRC_COLUMN_IDENTITY_FLAG,SRC_COLUMN_NULLABLE_FLAG,SRC_PERCENT_NULL_VALUE,SRC_NATURAL_KEY_FLAG,SRC_PRIMARY_KEY_FLAG,SRC_MIN_VALUE,SRC_MAX_VALUE,TGT_SYSTEM_NAME,TGT_SYSTEM_ENVIRONMENT_NAME,TGT_TABLE_NAME,TGT_COLUMN_NAME,TGT_COLUMN_DATA_TYPE,TGT_COLUMN_LENGTH,TGT_COLUMN_PRECISION,TGT_COLUMN_SCALE,TGT_COLUMN_ETL_DEFAULT_VALUE,TGT_COLUMN_DEFINITION,TGT_NATURAL_KEY_FLAG,TGT_PRIMARY_KEY_FLAG,TRANS_LOOKUP_CONDITION,BUSINESS_RULE,STATUS,USER_DEFINED1,USER_DEFINED2,USER_DEFINED3,USER_DEFINED4,USER_DEFINED5,TGT_COLUMN_NULLABLE_FLAG,USER_DEFINED6,USER_DEFINED7,USER_DEFINED8,USER_DEFINED9,USER_DEFINED10,USER_DEFINED11,USER_DEFINED12,USER_DEFINED13,USER_DEFINED14,USER_DEFINED15,USER_DEFINED16,USER_DEFINED17,USER_DEFINED18,USER_DEFINED19,USER_DEFINED20,USER_DEFINED21,USER_DEFINED22,USER_DEFINED23,USER_DEFINED24,USER_DEFINED25,USER_DEFINED26,USER_DEFINED27,USER_DEFINED28,USER_DEFINED29,USER_DEFINED30,USER_DEFINED31,USER_DEFINED32,USER_DEFINED33,USER_DEFINED34,USER_DEFINED35,USER_DEFINED36,USER_DEFINED37,USER_DEFINED38,USER_DEFINED39,USER_DEFINED40,USER_DEFINED41,USER_DEFINED42,USER_DEFINED43,USER_DEFINED44,USER_DEFINED45,USER_DEFINED46,USER_DEFINED47,USER_DEFINED48,USER_DEFINED49,USER_DEFINED50,MAPPING_SPEC_ROW_COMMENTS,SRC_SDI_FLAG,SRC_SDI_DESCRIPTION,TGT_SDI_FLAG,TGT_SDI_DESCRIPTION,LOOKUP_ON,TGT_LOGICAL_COLUMN_NAME,SRC_LOGICAL_COLUMN_NAME,TGT_COLUMN_COMMENTS,SRC_COLUMN_COMMENTS,ROW_ORDER,CSM_MAPPING,SPECIFICATION_ARTIFACTS,REFERENCE_TABLE,SRC_XPATH,TGT_XPATH,LOOKUP_REFERENCE_COLUMN,LAST_MODIFIED_BY,LAST_MODIFIED_DATETIME,CREATED_BY,CREATED_DATETIME,MAP_SEQ_ID,SRC_TABLE_CLASS,SRC_TABLE_ALIAS,SRC_COLUMN_CLASS,SRC_COLUMN_ALIAS,SRC_BUSINESS_KEY_FLAG,TGT_TABLE_CLASS,TGT_TABLE_ALIAS,TGT_COLUMN_CLASS,TGT_COLUMN_ALIAS,TGT_BUSINESS_KEY_FLAG"
						.split(","));
			}

			// Only the first sheet of the workbook is previewed.
			Sheet resultset = excelFile.wb.getSheetAt(0);

			Row WFrow;

			int count = 0;
			short cols = 0;
			Iterator rowIterator = resultset.rowIterator();
			while (rowIterator.hasNext()) {

				List<String> rowList = new ArrayList<String>();
				WFrow = (Row)rowIterator.next();

				ArrayList rows = ExcelMetadataFile.readRowValues(WFrow);
				int line = 0;

				// The header row fixes the column count for all following rows
				if(WFrow.getRowNum() == 0){
					rows = ExcelMetadataFile.normalizeHeaders(rows);
					// getLastCellNum is one past the last cell index, so it is the width used for
					// every row. If the sheet has no row 0, cols stays 0 and each row yields an
					// empty list.
					cols = WFrow.getLastCellNum();
				}
				// Every row is cut or padded to exactly cols entries. With a 5-cell header, a
				// 3-value row gets two " " fillers and a 7-value row loses its last two.
				for(int k=0; k < cols; k++){

					if(line < cols){
						if(line < rows.size()){
							String temp = (String)rows.get(line);
							if(WFrow.getRowNum() == 0)
							{
								// Only header cells are checked. Names missing from extractColumns
								// become "NOT_IN_USE", and data cells pass through unchanged. The
								// check ignores order, so between the two lists only MAP_NAME
								// changes the result.
								if (!extractColumns.contains(temp)) {
									rowList.add("NOT_IN_USE");
								} else {
									rowList.add(temp);
								}
							} else {
								rowList.add(temp);
							}
						} else {
							rowList.add(" ");
						}
					}
					line++;
				}

				list.add(rowList);

				// Only the first rows are shown in the preview
				if (count == 100) break;
				count++;

			}

			request.setAttribute("mapGridAttribs", list);
			request.setAttribute("importedFileName", importFileName);
			request.setAttribute("mapName", mapName);
			request.setAttribute("loginUser", loginUser);
			request.setAttribute("mapId", mapId);
			request.setAttribute("projId", projId);
			request.setAttribute("subjectId", subId);
			request.setAttribute("aEnableHeader", aEnableHeader);
			request.setAttribute("aSkipHeader", aSkipHeader);
			request.setAttribute("isLegacyMaps", isLegacyMaps);
			request.setAttribute("deleteandreload", deleteandreload);
			request.setAttribute("versionandreload", versionandreload);
			request.setAttribute("MappingManagerForm", model);

		}catch(Exception e) {
			logger19.log(Priority.ERROR,"Exception at previewMappingGrid Method ", e);
		} 
		return "mappingpreview";
	}

	
	
	/**
	 * Both outcomes forward to "success" with option "exp". Only the localized message differs,
	 * depending on whether uploadDataDictionary reports success.
	 */
	public String uploadBp() {

		HttpSession session = request.getSession(false);
		if (uploadDataDictionary()){

			request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.succesoccruploaddatadic"));
			model.setSuccessOption("exp");
			request.setAttribute("option", "exp");
			model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.succesoccruploaddatadic"));
			BeanUtils.copyProperties(model, model);
			return "success";
		}else {
			request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.erroroccruploadwhiledatadic"));
			model.setSuccessOption("exp");
			request.setAttribute("option", "exp");
			model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.erroroccruploadwhiledatadic"));	
			BeanUtils.copyProperties(model, model);
		}
		return "success";
	}

}
