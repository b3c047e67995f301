package com.brivonix.systemmanager.util;
import com.ads.api.beans.sm.SMEnvironment;
import com.brivonix.codesetmanager.vo.CodeVo;
import com.brivonix.resourcemanager.vo.UserDetails;

import java.awt.Color;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.json.JSONObject;
import unnamed.ColumnIndexResolver;

/**
 * Facade over ColumnIndexResolver. Every method builds a fresh resolver, so no resolver state
 * carries over between calls.
 */
public class SystemEnvironmentHelper{
	private static final Logger logger = Logger.getLogger(SystemEnvironmentHelper.class);
	private UserDetails userDetails;
	
	/**
	 * Any exception is logged and reported as false, so callers cannot tell a failure apart from a
	 * false result.
	 */
	public boolean deleteSelectedTables(String table_ids){
		ColumnIndexResolver columnIndexResolver = new ColumnIndexResolver();
		boolean response = false;
		try {
			response = columnIndexResolver.deleteTables(table_ids);
		} catch(Exception e){
			logger.log(Priority.ERROR, e.getMessage(),e);
		}
		return response;
	}
	
	/**
	 * Same failure handling as deleteSelectedTables: log the exception and return false.
	 */
	public boolean deleteSelectedColumns(String column_ids){
		ColumnIndexResolver columnIndexResolver = new ColumnIndexResolver();
		boolean response = false;
		try {
			response = columnIndexResolver.deleteColumns(column_ids);
		} catch(Exception e){
			logger.log(Priority.ERROR, e.getMessage(),e);
		}
		return response;
	}
	
	public Map<Integer,String> getTableNames(List<String> table_ids) {
		ColumnIndexResolver columnIndexResolver = new ColumnIndexResolver();
		return columnIndexResolver.getTableNames(table_ids);
	}
	
	public List<CodeVo> loadColumnValidValues(String complexName, String columnId) {
		ColumnIndexResolver columnIndexResolver = new ColumnIndexResolver();
		return columnIndexResolver.loadColumnValidValues(complexName, columnId);
	}
	
	public SMEnvironment fillMetadata(int fillAttr, String fillAttrValue, SMEnvironment sm) {
		ColumnIndexResolver columnIndexResolver = new ColumnIndexResolver();
		return columnIndexResolver.fillMetadataByValue(fillAttr, fillAttrValue, sm);
	}
	
	public SMEnvironment fillMetadataWithReferenceId(int fillAttr, String fillAttrValue, SMEnvironment sm){
		ColumnIndexResolver columnIndexResolver = new ColumnIndexResolver();
		return columnIndexResolver.fillMetadataWithReferenceIdByValue(fillAttr, fillAttrValue, sm);
	}
	
	public SMEnvironment fillMetadata(int fillAttr, SMEnvironment smn) {
		// Same as passing gatherKeys true with no JSON object.
		return fillMetadata(fillAttr, smn, (JSONObject) null);
	}

	public SMEnvironment fillMetadata(int fillAttr, SMEnvironment smn, JSONObject ssoJsonObj) {
		ColumnIndexResolver columnIndexResolver = new ColumnIndexResolver();
		return columnIndexResolver.fillMetadata(fillAttr, smn, true, ssoJsonObj);
	}
	
	public SMEnvironment fillMetadataWorkflowStatus (int fillAttr, SMEnvironment smn){
		ColumnIndexResolver columnIndexResolver = new ColumnIndexResolver();
		return columnIndexResolver.fillWorkflowStatus(fillAttr, smn);
	}
	
	public SMEnvironment fillMetadata(int fillAttr, SMEnvironment smn, boolean gatherKeys) {
		ColumnIndexResolver columnIndexResolver = new ColumnIndexResolver();
		return columnIndexResolver.fillMetadata(fillAttr, smn, gatherKeys, (JSONObject) null);
	}
	
	public SMEnvironment fillMetadata(int fillAttr, SMEnvironment smn, boolean gatherKeys, JSONObject ssoJsonObj) {
		ColumnIndexResolver columnIndexResolver = new ColumnIndexResolver();
		return columnIndexResolver.fillMetadata(fillAttr, smn, gatherKeys, ssoJsonObj);
	}
	
	public SMEnvironment fillMetadataWithReferenceId(int fillAttr, SMEnvironment smn) {
		ColumnIndexResolver columnIndexResolver = new ColumnIndexResolver();
		return columnIndexResolver.fillMetadataWithReferenceId(fillAttr, smn);
	}
	
	public SMEnvironment getEnvironmentById(int id) {
		ColumnIndexResolver columnIndexResolver = new ColumnIndexResolver();
		return columnIndexResolver.getEnvironmentById(id);
	}
	
	public SMEnvironment getEnvironment(int id, String resourceReferenceId) {
		ColumnIndexResolver columnIndexResolver = new ColumnIndexResolver();
		return columnIndexResolver.getEnvironment(id, resourceReferenceId);
	}
	
	/**
	 * Each call adds a new style and font to the workbook, so callers should create this once and
	 * reuse it for every header cell.
	 */
	public static CellStyle getHeaderCellStyle(Workbook workbook)
	{
		// The cast requires an XSSF (.xlsx) workbook; passing an HSSF workbook throws
		// ClassCastException here.
		XSSFCellStyle keysHeaderStyle	= (XSSFCellStyle) workbook.createCellStyle();
		Font font						= workbook.createFont();
		font.setColor(IndexedColors.WHITE.getIndex());
		font.setFontName("Century Gothic");
		font.setFontHeightInPoints(Short.parseShort("10"));
		keysHeaderStyle.setFont(font);
		// An XSSFColor is used because this RGB value (39, 170, 225) is not one of the
		// IndexedColors entries.
		keysHeaderStyle.setFillForegroundColor( new XSSFColor(new Color(39, 170, 225)));
		// The fill colour only shows once a solid fill pattern is set.
		keysHeaderStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
		// Left, right and top get thin grey borders; the bottom border keeps the default.
		keysHeaderStyle.setBorderLeft(CellStyle.BORDER_THIN);
		keysHeaderStyle.setLeftBorderColor(IndexedColors.GREY_25_PERCENT.getIndex());
		keysHeaderStyle.setBorderRight(CellStyle.BORDER_THIN);
		keysHeaderStyle.setRightBorderColor(IndexedColors.GREY_25_PERCENT.getIndex());
		keysHeaderStyle.setBorderTop(CellStyle.BORDER_THIN);
		keysHeaderStyle.setTopBorderColor(IndexedColors.GREY_25_PERCENT.getIndex());
		keysHeaderStyle.setAlignment(CellStyle.ALIGN_LEFT);
		
		return keysHeaderStyle;
	}
	
	
	/**-----------------------------------------------------------------------------------
	 * 						HELPER METHODS FOR DOWNLOAD DATA DICTIONARY
	 * -----------------------------------------------------------------------------------*/
	public Workbook dataDictionaryDownload(int environmentId, boolean isKey, boolean isIdx, boolean isCons, boolean isRel, boolean isProp){
		SMEnvironment smn = new SMEnvironment();
		// The return value is ignored and the workbook is built from smn, so this relies on
		// fillMetadata filling the object it is given. Keys are not gathered here.
		fillMetadata(environmentId, smn, false);
		return buildMetadataWorkbook(smn, isKey, isIdx, isCons, isRel, isProp);
	}
	
	public Workbook downloadTableDataDictionary(List<String> tableIdList, boolean isKey, boolean isIdx, boolean isCons, boolean isRel, boolean isProp){
		SMEnvironment smn = getEnvironMentByTableIds(tableIdList, new SMEnvironment());
		// This must run after the environment is resolved, because the environment id comes from
		// the resolved table ids.
		fillMetadataWorkflowStatus(smn.getEnvironmentId(), smn);
		return buildMetadataWorkbook(smn, isKey, isIdx, isCons, isRel, isProp);
	}
	/*-----------------------------------------------------------------------------------
	 * 					HELPER METHODS FOR DATA MODELING - ENVIRONMENT
	 *-----------------------------------------------------------------------------------*/
	public SMEnvironment getEnvironMentByTableIds(List<String> tableIdList, SMEnvironment environ){
		// Only this path constructs the resolver with userDetails.
		ColumnIndexResolver  columnIndexResolver = new ColumnIndexResolver(userDetails);
		return columnIndexResolver.getEnvironmentByTableIds(tableIdList, environ);
	}

}
