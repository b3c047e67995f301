package com.brivonix.mappingmanager.dao;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.mappingmanager.vo.SubjectVo;
import com.brivonix.util.ADSConnectionPool;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import unnamed.ExcelMetadataFile;
import unnamed.EndToEndLineageDetail;

/**
 * Builds the end-to-end lineage summary export as an XLSX workbook.
 */
public class MappingSpecDao {
	private static final Logger logger = Logger.getLogger(MappingSpecDao.class);
	private static HashMap cache = new HashMap();

	private static HashMap indexMap = new HashMap();

	private static HashMap environmentCache = new HashMap();

	private boolean initialized = false;

	

	/*
	 * This method will generate End to End Lineage Grid Excel Document
	 */
	@SuppressWarnings("null")
	public Workbook exportEndToEndSummaryGridToExcel(Map<String, String> excelDataMap) {
		
		String srcSubjectId = "";
		String project = "";
		String subject = "";
		String tgtSubject = "";
		String tgtProject = "";
		String tgtSubjectId = "";
		int slno = 0;
		Workbook workbook = null;
		

		// Besides the header keys, the map must carry both subject ids and both project ids. A
		// subject id of -1 selects the project-only path.
		srcSubjectId = excelDataMap.get("srcSubjectId");
		String srcProjectId = excelDataMap.get("srcProjectId");
		String tgtProjectId = excelDataMap.get("tgtProjectId");
		tgtSubjectId = excelDataMap.get("tgtSubjectId");
		// These reads happen before the try. A missing or non-numeric begin row number, or a
		// missing header key, throws straight to the caller instead of being logged.
		slno = Integer.parseInt(excelDataMap.get("endToEndSummaryGridBeginRowNo"));
		
		//ordered header list
		String[] headerList = excelDataMap.get("endToEndSummaryHeaderOrderPref").split(",");
		
		String[] headerListLabels = excelDataMap.get("endToEndMapingSummaryGridHeaderLabel").split(",");
		
		try {
			
			MappingSpecDao dao = new MappingSpecDao();
			
			// The whole request map is passed on to the loader. Each outer key becomes one summary
			// row, and its inner map holds that lineage's details keyed by integer.
			Map<String, Map<Integer, EndToEndLineageDetail>> lineageMap = dao.loadEndToEndLineageDetails(excelDataMap);
			
			new MappingHelper();
			
			// An id of -1 means no source subject, so only the project name is looked up and the
			// subject stays blank. A leading slash is stripped from the parent path, so
			// "/Sales/Q1" becomes "Sales/Q1". A non-numeric id throws inside the try while
			// workbook is still null.
			if(Integer.parseInt(srcSubjectId) != -1) {
				SubjectVo subjectVo = MappingHelper.getSubjectDetails(srcSubjectId);
				String parpath = subjectVo.getParentPath();
				project = subjectVo.getProjName();
				subject = parpath.startsWith("/")?parpath.substring(1):parpath;
			} else {
				project = MappingHelper.getProjName(srcProjectId);
			}
			
			// The target follows the same rule as the source: -1 leaves the subject blank, and a
			// leading slash is dropped.
			if(Integer.parseInt(tgtSubjectId) != -1) {
				SubjectVo subjectVo = MappingHelper.getSubjectDetails(tgtSubjectId);
				String tgtPath = subjectVo.getParentPath();
				tgtProject = subjectVo.getProjName();
				tgtSubject = tgtPath.startsWith("/")?tgtPath.substring(1):tgtPath;
			} else {
				tgtProject = MappingHelper.getProjName(tgtProjectId);
			}
			
			workbook = new XSSFWorkbook();
			Sheet sheet = workbook.createSheet("End To End Lineage Summary");
			CellStyle style = ExcelMetadataFile.defaultStyle(workbook);
			XSSFCellStyle styleDesc = ExcelMetadataFile.alignedStyle(workbook, CellStyle.ALIGN_JUSTIFY);
			
			
			
			// Row 0 holds the header, and data rows start at 1.
			Row rowHeader = sheet.createRow(0);
			
			
			int rowNo = 1;
			int cellNo = 0;
			
			// Header cells and data cells are numbered separately. Columns line up only when each
			// label skipped here sits at the same position as a field skipped in the data loop
			// below.
			for(int hd=0; hd < headerListLabels.length; hd++) {
				String field = headerListLabels[hd];
				if("".equals(field) || "Source Valid Values".equals(field) || "Target Valid Values".equals(field)) continue;
				Cell cell = rowHeader.createCell(cellNo);
				cell.setCellStyle(style);
				cell.setCellType(Cell.CELL_TYPE_STRING);
				cell.setCellValue(field);
				cellNo++;
			}
			
			
			
			
			
			
			Iterator keys = lineageMap.keySet().iterator();
			// There is one sheet row per key, written in the iteration order of lineageMap's key
			// set.
			while( keys.hasNext() ) {
				Map<Integer,EndToEndLineageDetail> rowMap = lineageMap.get((String)keys.next());
				// The source is the first key and the target the last, in the key set's iteration
				// order, so that order decides which details become the row's two ends. A
				// single-entry map makes both ends the same detail. An empty map throws and ends
				// the export through the catch.
				Integer[] arr = new Integer[rowMap.size()];
				Integer[] key = rowMap.keySet().toArray(arr);
				Map<String,String> lineageValues= new HashMap<String, String>();
				EndToEndLineageDetail source = rowMap.get(key[0]);
				EndToEndLineageDetail target = rowMap.get(key[rowMap.size() - 1]);
				
				// Sno starts at the configured begin number and rises by one per row, independent
				// of the sheet row index. With a begin number of 5, sheet row 1 shows "5" and row
				// 2 shows "6".
				lineageValues.put("Sno", slno+"");
				lineageValues.put("lineageBtn", "");
				lineageValues.put("SourceProject", project);
				lineageValues.put("SourceSubject", subject);
				
				lineageValues.put("SourceSystem", source.sourceSystem);
				lineageValues.put("SourceEnvironment", source.sourceEnvironment);
				lineageValues.put("SourceTable", source.sourceTable);
				lineageValues.put("SourceColumn", source.sourceColumn);
				lineageValues.put("SourceXPath", source.sourceXPath);
				lineageValues.put("SourceUserDefined1", source.sourceUserDefined1);
				lineageValues.put("SourceUserDefined2", source.sourceUserDefined2);
				lineageValues.put("SourceUserDefined3", source.sourceUserDefined3);
				lineageValues.put("SourceUserDefined4", source.sourceUserDefined4);
				lineageValues.put("SourceUserDefined5", source.sourceUserDefined5);
				lineageValues.put("SourceUserDefined6", source.sourceUserDefined6);
				lineageValues.put("SourceUserDefined7", source.sourceUserDefined7);
				lineageValues.put("SourceUserDefined8", source.sourceUserDefined8);
				lineageValues.put("SourceUserDefined9", source.sourceUserDefined9);
				lineageValues.put("SourceUserDefined10", source.sourceUserDefined10);
				lineageValues.put("SourceUserDefined11", source.sourceUserDefined11);
				lineageValues.put("SourceUserDefined12", source.sourceUserDefined12);
				lineageValues.put("SourceUserDefined13", source.sourceUserDefined13);
				lineageValues.put("SourceUserDefined14", source.sourceUserDefined14);
				lineageValues.put("SourceUserDefined15", source.sourceUserDefined15);
				lineageValues.put("SourceUserDefined16", source.sourceUserDefined16);
				lineageValues.put("SourceUserDefined17", source.sourceUserDefined17);
				lineageValues.put("SourceUserDefined18", source.sourceUserDefined18);
				lineageValues.put("SourceUserDefined19", source.sourceUserDefined19);
				lineageValues.put("SourceUserDefined20", source.sourceUserDefined20);
				lineageValues.put("SourceUserDefined21", source.sourceUserDefined21);
				lineageValues.put("SourceUserDefined22", source.sourceUserDefined22);
				lineageValues.put("SourceUserDefined23", source.sourceUserDefined23);
				lineageValues.put("SourceUserDefined24", source.sourceUserDefined24);
				lineageValues.put("SourceUserDefined25", source.sourceUserDefined25);
				lineageValues.put("SourceUserDefined26", source.sourceUserDefined26);
				lineageValues.put("SourceUserDefined27", source.sourceUserDefined27);
				lineageValues.put("SourceUserDefined28", source.sourceUserDefined28);
				lineageValues.put("SourceUserDefined29", source.sourceUserDefined29);
				lineageValues.put("SourceUserDefined30", source.sourceUserDefined30);
				lineageValues.put("SourceUserDefined31", source.sourceUserDefined31);
				lineageValues.put("SourceUserDefined32", source.sourceUserDefined32);
				lineageValues.put("SourceUserDefined33", source.sourceUserDefined33);
				lineageValues.put("SourceUserDefined34", source.sourceUserDefined34);
				lineageValues.put("SourceUserDefined35", source.sourceUserDefined35);
				lineageValues.put("SourceUserDefined36", source.sourceUserDefined36);
				lineageValues.put("SourceUserDefined37", source.sourceUserDefined37);
				lineageValues.put("SourceUserDefined38", source.sourceUserDefined38);
				lineageValues.put("SourceUserDefined39", source.sourceUserDefined39);
				lineageValues.put("SourceUserDefined40", source.sourceUserDefined40);
				lineageValues.put("SourceUserDefined41", source.sourceUserDefined41);
				lineageValues.put("SourceUserDefined42", source.sourceUserDefined42);
				lineageValues.put("SourceUserDefined43", source.sourceUserDefined43);
				lineageValues.put("SourceUserDefined44", source.sourceUserDefined44);
				lineageValues.put("SourceUserDefined45", source.sourceUserDefined45);
				lineageValues.put("SourceUserDefined46", source.sourceUserDefined46);
				lineageValues.put("SourceUserDefined47", source.sourceUserDefined47);
				lineageValues.put("SourceUserDefined48", source.sourceUserDefined48);
				lineageValues.put("SourceUserDefined49", source.sourceUserDefined49);
				lineageValues.put("SourceUserDefined50", source.sourceUserDefined50);
				if(!"".equals(source.sourceSystem)) {
					if(!"".equals(source.sourceEnvironment)) {
						if(!"".equals(source.sourceTable)) {
							if(!"".equals(source.sourceColumn)) {
								lineageValues.put("SourceValidValues", "Click Here");
							} else lineageValues.put("SourceValidValues", "");
						} else lineageValues.put("SourceValidValues", "");
					} else lineageValues.put("SourceValidValues", "");
				} else lineageValues.put("SourceValidValues", "");
				
				
				// Without a target, every target key is still put with an empty string, so the
				// data loop's lookups find a value and write blank cells. The target subject and
				// project come from the request, not from the detail.
				if(target.hasTarget) {
					lineageValues.put("TargetColumn", target.targetColumn);
					lineageValues.put("TargetTable", target.targetTable);
					lineageValues.put("TargetEnvironment", target.targetEnvironment);
					lineageValues.put("TargetSystem", target.targetSystem);
					lineageValues.put("TargetSubject", tgtSubject);
					lineageValues.put("TargetProject", tgtProject);
					lineageValues.put("TargetXPath", target.targetXPath);
					if(!"".equals(target.targetSystem)) {
						if(!"".equals(target.targetEnvironment)) {
							if(!"".equals(target.targetTable)) {
								if(!"".equals(target.targetColumn)) {
									lineageValues.put("TargetValidValues", "Click Here");
								} else lineageValues.put("TargetValidValues", "");
							} else lineageValues.put("TargetValidValues", "");
						} else lineageValues.put("TargetValidValues", "");
					} else lineageValues.put("TargetValidValues", "");
					lineageValues.put("TargetUserDefined1", target.sourceUserDefined1);
					lineageValues.put("TargetUserDefined2", target.sourceUserDefined2);
					lineageValues.put("TargetUserDefined3", target.sourceUserDefined3);
					lineageValues.put("TargetUserDefined4", target.sourceUserDefined4);
					lineageValues.put("TargetUserDefined5", target.sourceUserDefined5);
					lineageValues.put("TargetUserDefined6", target.sourceUserDefined6);
					lineageValues.put("TargetUserDefined7", target.sourceUserDefined7);
					lineageValues.put("TargetUserDefined8", target.sourceUserDefined8);
					lineageValues.put("TargetUserDefined9", target.sourceUserDefined9);
					lineageValues.put("TargetUserDefined10", target.sourceUserDefined10);
					lineageValues.put("TargetUserDefined11", target.sourceUserDefined11);
					lineageValues.put("TargetUserDefined12", target.sourceUserDefined12);
					lineageValues.put("TargetUserDefined13", target.sourceUserDefined13);
					lineageValues.put("TargetUserDefined14", target.sourceUserDefined14);
					lineageValues.put("TargetUserDefined15", target.sourceUserDefined15);
					lineageValues.put("TargetUserDefined16", target.sourceUserDefined16);
					lineageValues.put("TargetUserDefined17", target.sourceUserDefined17);
					lineageValues.put("TargetUserDefined18", target.sourceUserDefined18);
					lineageValues.put("TargetUserDefined19", target.sourceUserDefined19);
					lineageValues.put("TargetUserDefined20", target.sourceUserDefined20);
					lineageValues.put("TargetUserDefined21", target.sourceUserDefined21);
					lineageValues.put("TargetUserDefined22", target.sourceUserDefined22);
					lineageValues.put("TargetUserDefined23", target.sourceUserDefined23);
					lineageValues.put("TargetUserDefined24", target.sourceUserDefined24);
					lineageValues.put("TargetUserDefined25", target.sourceUserDefined25);
					lineageValues.put("TargetUserDefined26", target.sourceUserDefined26);
					lineageValues.put("TargetUserDefined27", target.sourceUserDefined27);
					lineageValues.put("TargetUserDefined28", target.sourceUserDefined28);
					lineageValues.put("TargetUserDefined29", target.sourceUserDefined29);
					lineageValues.put("TargetUserDefined30", target.sourceUserDefined30);
					lineageValues.put("TargetUserDefined31", target.sourceUserDefined31);
					lineageValues.put("TargetUserDefined32", target.sourceUserDefined32);
					lineageValues.put("TargetUserDefined33", target.sourceUserDefined33);
					lineageValues.put("TargetUserDefined34", target.sourceUserDefined34);
					lineageValues.put("TargetUserDefined35", target.sourceUserDefined35);
					lineageValues.put("TargetUserDefined36", target.sourceUserDefined36);
					lineageValues.put("TargetUserDefined37", target.sourceUserDefined37);
					lineageValues.put("TargetUserDefined38", target.sourceUserDefined38);
					lineageValues.put("TargetUserDefined39", target.sourceUserDefined39);
					lineageValues.put("TargetUserDefined40", target.sourceUserDefined40);
					lineageValues.put("TargetUserDefined41", target.sourceUserDefined41);
					lineageValues.put("TargetUserDefined42", target.sourceUserDefined42);
					lineageValues.put("TargetUserDefined43", target.sourceUserDefined43);
					lineageValues.put("TargetUserDefined44", target.sourceUserDefined44);
					lineageValues.put("TargetUserDefined45", target.sourceUserDefined45);
					lineageValues.put("TargetUserDefined46", target.sourceUserDefined46);
					lineageValues.put("TargetUserDefined47", target.sourceUserDefined47);
					lineageValues.put("TargetUserDefined48", target.sourceUserDefined48);
					lineageValues.put("TargetUserDefined49", target.sourceUserDefined49);
					lineageValues.put("TargetUserDefined50", target.sourceUserDefined50);
				} else {
					lineageValues.put("TargetColumn", "");
					lineageValues.put("TargetTable", "");
					lineageValues.put("TargetEnvironment", "");
					lineageValues.put("TargetSystem", "");
					lineageValues.put("TargetSubject", "");
					lineageValues.put("TargetProject", "");
					lineageValues.put("TargetXPath", "");
					lineageValues.put("TargetValidValues", "");
					lineageValues.put("TargetUserDefined1", "");
					lineageValues.put("TargetUserDefined2", "");
					lineageValues.put("TargetUserDefined3", "");
					lineageValues.put("TargetUserDefined4", "");
					lineageValues.put("TargetUserDefined5", "");
					lineageValues.put("TargetUserDefined6", "");
					lineageValues.put("TargetUserDefined7", "");
					lineageValues.put("TargetUserDefined8", "");
					lineageValues.put("TargetUserDefined9", "");
					lineageValues.put("TargetUserDefined10", "");
					lineageValues.put("TargetUserDefined11", "");
					lineageValues.put("TargetUserDefined12", "");
					lineageValues.put("TargetUserDefined13", "");
					lineageValues.put("TargetUserDefined14", "");
					lineageValues.put("TargetUserDefined15", "");
					lineageValues.put("TargetUserDefined16", "");
					lineageValues.put("TargetUserDefined17", "");
					lineageValues.put("TargetUserDefined18", "");
					lineageValues.put("TargetUserDefined19", "");
					lineageValues.put("TargetUserDefined20", "");
					lineageValues.put("TargetUserDefined21", "");
					lineageValues.put("TargetUserDefined22", "");
					lineageValues.put("TargetUserDefined23", "");
					lineageValues.put("TargetUserDefined24", "");
					lineageValues.put("TargetUserDefined25", "");
					lineageValues.put("TargetUserDefined26", "");
					lineageValues.put("TargetUserDefined27", "");
					lineageValues.put("TargetUserDefined28", "");
					lineageValues.put("TargetUserDefined29", "");
					lineageValues.put("TargetUserDefined30", "");
					lineageValues.put("TargetUserDefined31", "");
					lineageValues.put("TargetUserDefined32", "");
					lineageValues.put("TargetUserDefined33", "");
					lineageValues.put("TargetUserDefined34", "");
					lineageValues.put("TargetUserDefined35", "");
					lineageValues.put("TargetUserDefined36", "");
					lineageValues.put("TargetUserDefined37", "");
					lineageValues.put("TargetUserDefined38", "");
					lineageValues.put("TargetUserDefined39", "");
					lineageValues.put("TargetUserDefined40", "");
					lineageValues.put("TargetUserDefined41", "");
					lineageValues.put("TargetUserDefined42", "");
					lineageValues.put("TargetUserDefined43", "");
					lineageValues.put("TargetUserDefined44", "");
					lineageValues.put("TargetUserDefined45", "");
					lineageValues.put("TargetUserDefined46", "");
					lineageValues.put("TargetUserDefined47", "");
					lineageValues.put("TargetUserDefined48", "");
					lineageValues.put("TargetUserDefined49", "");
					lineageValues.put("TargetUserDefined50", "");
				}
				
				cellNo = 0;
				Row splRow = sheet.createRow(rowNo);
				
				// An entry may carry a suffix after a colon, and that suffix is ignored here, so
				// "SourceTable:150" gives "SourceTable". Every remaining name must be a key put
				// into lineageValues above with a non-null value. Otherwise get or toString
				// throws, and the catch returns the sheet filled only up to that row.
				for(String field : headerList) {
					String fieldName = field.split(":")[0];
					
					if("lineageBtn".equals(fieldName) || "SourceValidValues".equals(fieldName) || "TargetValidValues".equals(fieldName)) continue;
					
					Cell cell = splRow.createCell(cellNo);
					// SourceColumn and TargetColumn each get their own style, differing only in
					// font color. The borders are thin grey and the alignment is justified. All
					// other data cells share styleDesc.
					if("SourceColumn".equals(fieldName)) {
						XSSFCellStyle cellStyleDesc = (XSSFCellStyle) workbook.createCellStyle();
						XSSFFont font = (XSSFFont) workbook.createFont();
						font.setColor(new XSSFColor(Color.decode("#FF6600")));
						cellStyleDesc.setFont(font);
						cellStyleDesc.setBorderLeft(CellStyle.BORDER_THIN);
						cellStyleDesc.setLeftBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
						cellStyleDesc.setBorderRight(CellStyle.BORDER_THIN);
						cellStyleDesc.setRightBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
						cellStyleDesc.setBorderBottom(CellStyle.BORDER_THIN);
						cellStyleDesc.setBottomBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
						cellStyleDesc.setBorderTop(CellStyle.BORDER_THIN);
						cellStyleDesc.setTopBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
						cellStyleDesc.setAlignment(CellStyle.ALIGN_JUSTIFY);
						cell.setCellStyle(cellStyleDesc);
						
						cell.setCellType(Cell.CELL_TYPE_STRING);
						cell.setCellValue(lineageValues.get(fieldName).toString());
					} else if("TargetColumn".equals(fieldName)) {
						XSSFCellStyle cellStyleDesc = (XSSFCellStyle) workbook.createCellStyle();
						XSSFFont font = (XSSFFont) workbook.createFont();
						font.setColor(new XSSFColor(Color.decode("#0000FF")));
						cellStyleDesc.setFont(font);
						cellStyleDesc.setBorderLeft(CellStyle.BORDER_THIN);
						cellStyleDesc.setLeftBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
						cellStyleDesc.setBorderRight(CellStyle.BORDER_THIN);
						cellStyleDesc.setRightBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
						cellStyleDesc.setBorderBottom(CellStyle.BORDER_THIN);
						cellStyleDesc.setBottomBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
						cellStyleDesc.setBorderTop(CellStyle.BORDER_THIN);
						cellStyleDesc.setTopBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
						cellStyleDesc.setAlignment(CellStyle.ALIGN_JUSTIFY);
						cell.setCellStyle(cellStyleDesc);
						
						cell.setCellType(Cell.CELL_TYPE_STRING);
						cell.setCellValue(lineageValues.get(fieldName).toString());
					} else {
						cell.setCellStyle(styleDesc);
						cell.setCellType(Cell.CELL_TYPE_STRING);
						cell.setCellValue(lineageValues.get(fieldName).toString());
					}
					cellNo++;
				}
				
				
				
				rowNo++;
				slno++;
			}
			
		}catch (Exception ex) {
			// Any failure inside the try is logged, and whatever exists is returned. That is null
			// if the failure came before the workbook was created. Otherwise it is a workbook
			// holding the header and the rows written so far.
			logger.log(Priority.ERROR, "Exception Occured during Method exportEndToEndSummaryGridToExcel:"
					+ ex.getMessage(), ex);
			return workbook;
		}finally {
			// This runs on both the normal and the exceptional return.
			ADSConnectionPool.release(null, null, null);
		}
		
		
		return workbook;
		
	}
	
}
