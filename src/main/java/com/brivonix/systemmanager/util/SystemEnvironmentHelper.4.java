package com.brivonix.systemmanager.util;
import com.brivonix.mappingmanager.vo.MappingSpecificationVo;
import com.brivonix.mappingmanager.vo.MappingVo;

import java.awt.Color;
import java.util.List;
import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import unnamed.ColumnIndexResolver;

/**
 * Builds the impact analysis spreadsheet. It has one summary sheet that echoes the request, plus
 * seven sheets filled from the ColumnIndexResolver lookups. The class holds no state besides the
 * logger.
 */
public class SystemEnvironmentHelper {

	private static final Logger logger = Logger.getLogger(SystemEnvironmentHelper.class);
	
	    /**
	     * Returns an eight-sheet XSSF workbook built from the given comma-separated columns,
	     * environments, tables and projects. It never returns null. If any lookup or any cell
	     * write throws, the partly built workbook is dropped and a workbook with no sheets is
	     * returned instead, so callers can tell failure only by the sheet count. The caller owns
	     * the result and must write it out.
	     */
	    public Workbook downloadImpactAnalysis(String colValue,String envName,String tableValue,String projNames) {
	    		new ColumnIndexResolver();
	    		Workbook workbook;
	    		try{
	    		// All seven lookups run before the workbook is built. A failure in any one of them
	    		// yields the empty workbook rather than a partial report.
	    		List<MappingSpecificationVo> listOfImpactSource = ColumnIndexResolver.findImpactAsSource(colValue, envName, tableValue, projNames);
	    		
	    		List<MappingSpecificationVo> listOfImpactTarget = ColumnIndexResolver.findImpactAsTarget(colValue, envName, tableValue, projNames);
	    		
	    		List<MappingSpecificationVo> listOfUpstream= ColumnIndexResolver.findUpstreamImpact(colValue, envName, tableValue, projNames);
	    		
	    		List<MappingSpecificationVo> listOfDownStream= ColumnIndexResolver.findDownstreamImpact(colValue, envName, tableValue, projNames);
	    		
	    		// These three lookups are filtered by projNames alone; the column, environment and
	    		// table arguments do not narrow them.
	    		List<MappingSpecificationVo> listOfBusRule= ColumnIndexResolver.findBusinessRuleImpact(projNames);
	    		
	    		List<MappingVo> listOfSourceSql= ColumnIndexResolver.findSourceSqlImpact(projNames);
	    		
	    		List<MappingSpecificationVo> listOfLookUpImpact= ColumnIndexResolver.findLookupImpact(projNames);
	    		
	    		 // Sheets appear as tabs in creation order, with Summary first. Each name must be
	    		 // unique within the workbook, or createSheet throws.
	    		 workbook = new XSSFWorkbook();
	    		    		
	    	      Sheet summarySheet = workbook.createSheet("Summary");
	    	      Sheet impactAsSourceSheet = workbook.createSheet("Impact As Source");
	    	      Sheet impactAsTargetSheet = workbook.createSheet("Impact As Target");
	    	      Sheet upstreamImpactSheet = workbook.createSheet("Upstream Impact");
	    	      Sheet downstreamImpactSheet = workbook.createSheet("Downstream Impact");
	    	      Sheet businessRuleSheet = workbook.createSheet("Business Rule Impact");
	    	      Sheet sourceSqlSheet=workbook.createSheet("Source SQL Impact");
	    	      Sheet lookupSheet=workbook.createSheet("LookUp Impact");
	    	      
	    	       CellStyle cs = workbook.createCellStyle();
	    	      cs.setWrapText(true);
	    	      // This cast relies on the workbook being an XSSFWorkbook. It is needed for the
	    	      // RGB fill below, which a plain CellStyle cannot take, so switching to another
	    	      // Workbook type would throw ClassCastException here.
	    	      XSSFCellStyle cs2 = (XSSFCellStyle) workbook.createCellStyle();
	    	      cs2.setWrapText(true);
	    	      cs2.setLocked(true);
	    	      // This is a custom RGB fill rather than an IndexedColors entry. It is visible
	    	      // only because of the SOLID_FOREGROUND pattern set two lines below; without a
	    	      // fill pattern the colour is not drawn.
	    	      cs2.setFillForegroundColor(new XSSFColor(new Color(39,170,225)));
	    	      cs2.setAlignment(CellStyle.ALIGN_CENTER);
	    	      cs2.setFillPattern(CellStyle.SOLID_FOREGROUND);
	    	      // This is the bold white header font; white text reads only against the fill set
	    	      // above.
	    	      Font font = workbook.createFont();
	    	      font.setBoldweight(Font.BOLDWEIGHT_BOLD);
	    	      font.setColor(IndexedColors.WHITE.getIndex());
	    	      cs2.setFont(font);
	    	      CellStyle cs1 = workbook.createCellStyle();
	    	      Font font1 = workbook.createFont();
	    	      font1.setColor(IndexedColors.GREEN.getIndex());
	    	      cs1.setFont(font1);
	    	      CellStyle cs3 = workbook.createCellStyle();
	    	      Font font2 = workbook.createFont();
	    	      font2.setColor(IndexedColors.RED.getIndex());
	    	      cs3.setFont(font2);
	    	  
	    	   // The width is counted in characters and applies to every column of this sheet that
	    	   // has no explicit width. Each sheet sets its own default.
	    	   summarySheet.setDefaultColumnWidth(30);
	    	  // Row 0 holds the title, row 1 the headers, and the request values start at row 2.
	    	  Row row=summarySheet.createRow((short)0);
	    	  Cell cell=row.createCell((short)0);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  // cs2 is one style object shared by every header cell on every sheet, so any change
	    	  // to it restyles all headers at once. Reusing it also keeps the workbook's style
	    	  // table small. Reapplying the same font before each use leaves the style as it was
	    	  // set up above.
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Impact Analysis On");
	    	  row=summarySheet.createRow((short)1);
	    	  cell=row.createCell((short)0);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("System");
	    	  cell=row.createCell((short)1);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Environment");
	    	  cell=row.createCell((short)2);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Table");
              cell=row.createCell((short)3);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Column");
	    	  // Each comma-separated entry goes on its own row from row 2, with one column per
	    	  // argument. String.split drops trailing empty entries, so "a,b," gives two rows,
	    	  // while an empty string still gives one row holding an empty cell. A null argument
	    	  // throws here and leads to the empty workbook.
	    	  String[] split=colValue.split(",");
	    	  for(int i=0;i<split.length;i++){
	    	  row=summarySheet.createRow((short)2+i);
	    	  cell=row.createCell((short)0);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cell.setCellValue(split[i]);
	    	  }
	    	  split=envName.split(",");
	    	  for(int i=0;i<split.length;i++){
		    	  // Rows 2 onward exist only for the entries of colValue, and getRow returns null
		    	  // for a row that was never created. So envName, tableValue and projNames must
		    	  // have no more comma-separated entries than colValue. If they have more, the
		    	  // write fails and the catch below returns an empty workbook. For example,
		    	  // colValue "a,b" with envName "x,y,z" fails on the third entry.
		    	  row=summarySheet.getRow(2+i);
		    	  cell=row.createCell((short)1);
		    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
		    	  cell.setCellValue(split[i]);
		    	  }
	    	  split=tableValue.split(",");
	    	  for(int i=0;i<split.length;i++){
		    	  row=summarySheet.getRow(2+i);
		    	  cell=row.createCell((short)2);
		    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
		    	  cell.setCellValue(split[i]);
		    	  }
	    	  split=projNames.split(",");
	    	  for(int i=0;i<split.length;i++){
		    	  row=summarySheet.getRow(2+i);
		    	  cell=row.createCell((short)3);
		    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
		    	  cell.setCellValue(split[i]);
		    	  }
	    	  
	    	  impactAsSourceSheet.setDefaultColumnWidth(30);
	    	  row=impactAsSourceSheet.createRow((short)0);
	    	  
	    	  Cell cell1=row.createCell((short)0);
	    	  cell1.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell1.setCellStyle(cs2);
	    	  cell1.setCellValue("System");
	    	  cell=row.createCell((short)1);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Environment");
	    	  cell=row.createCell((short)2);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Table");
              cell=row.createCell((short)3);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Column");
	    	  cell=row.createCell((short)4);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Project Name");
	    	  cell=row.createCell((short)5);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Map Name");
	    	  
	    	  
	    	  // Row 0 of this sheet is a two-level header: columns 6 to 9 merge under one group
	    	  // label, and row 1 carries the sub-headers. Excel shows only the top-left cell of a
	    	  // merged range. That is why the label is written to column 6 alone, and columns 7 to
	    	  // 9 of row 0 are never created.
	    	  impactAsSourceSheet.addMergedRegion(new CellRangeAddress(
	    		      0, // first row (0-based)
	    		      0, // last row (0-based)
	    		      6, // first column (0-based)
	    		      9  // last column (0-based)
	    		));
	    	  cell=row.createCell((short)6);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Traget Information");
	    	  
	    	  cell=row.createCell((short)10);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Business Rule");
	    	  
	    	  // Row 1 cells 0 to 5 get the header style but no text, so the header band spans two
	    	  // rows. Data therefore starts at row 2 on this sheet, unlike the single-row headers
	    	  // of the later sheets.
	    	  row=impactAsSourceSheet.createRow((short)1);
	    	  cell1=row.createCell((short)0);
	    	  cell1.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell1.setCellStyle(cs2);
	    	  cell=row.createCell((short)1);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell=row.createCell((short)2);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
              cell=row.createCell((short)3);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell=row.createCell((short)4);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell=row.createCell((short)5);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  
	    	  cell=row.createCell((short)6);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Column");
	    	  cell=row.createCell((short)7);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Table");
              cell=row.createCell((short)8);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Environment");
	    	  cell=row.createCell((short)9);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("System");
	    	  cell=row.createCell((short)10);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  // Column 10 is labelled in row 0 only; the empty string here just keeps the styled
	    	  // band continuous across row 1.
	    	  cell.setCellValue("");
	    	  
	    	  // Columns 6 to 9 read the target-side getters in the reverse order of columns 0 to
	    	  // 3: column, table, environment, system. This matches the row 1 sub-headers.
	    	  for(int i=0;i<listOfImpactSource.size();i++){
	    		  // The short cast binds to i alone, and 2 is then added as an int. Row numbers
	    		  // come out right for up to 32768 entries. Past that, (short)i wraps negative,
	    		  // createRow rejects the index and the whole report comes back as the empty
	    		  // workbook. The same limit holds for every data loop below.
	    		  row=impactAsSourceSheet.createRow((short)i+2);
	    		  MappingSpecificationVo mappingSpecificatonVo=listOfImpactSource.get(i);
	    		  cell=row.createCell((short)0);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  // setCellValue with a null String leaves the cell blank rather than failing, so
	    		  // a missing field shows as an empty cell in every data loop.
	    		  cell.setCellValue(mappingSpecificatonVo.getSrcSystemName());
	    		  cell=row.createCell((short)1);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getSrcEnvName());
	    		  cell=row.createCell((short)2);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getSourceTable());
	    		  cell=row.createCell((short)3);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getSourceColumn());
	    		  cell=row.createCell((short)4);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getProjName());
	    		  cell=row.createCell((short)5);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getMappingName());
	    		  cell=row.createCell((short)6);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getTargetColumn());
	    		  cell=row.createCell((short)7);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getTableName());
	    		  cell=row.createCell((short)8);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getTgtEnvName());
	    		  cell=row.createCell((short)9);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getTgtSystemName());
	    		  cell=row.createCell((short)10);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getBusinessRule());
	    	  }
	    	  
	    	  impactAsTargetSheet.setDefaultColumnWidth(30);
	    	  row=impactAsTargetSheet.createRow((short)0);
	    	  
	    	  cell1=row.createCell((short)0);
	    	  cell1.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell1.setCellStyle(cs2);
	    	  cell1.setCellValue("System");
	    	  cell=row.createCell((short)1);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Environment");
	    	  cell=row.createCell((short)2);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Table");
              cell=row.createCell((short)3);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Column");
	    	  cell=row.createCell((short)4);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Project Name");
	    	  cell=row.createCell((short)5);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Map Name");
	    	  // This uses the same two-row header layout as the source sheet. Keep the merge
	    	  // range, the group label in column 6 and the row 1 sub-headers in step with each
	    	  // other.
	    	  impactAsTargetSheet.addMergedRegion(new CellRangeAddress(
	    	    		      0, // first row (0-based)
	    	    		      0, // last row (0-based)
	    	    		      6, // first column (0-based)
	    	    		      9  // last column (0-based)
	    	    		));
	    	  cell=row.createCell((short)6);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Source Information");
	    	  cell=row.createCell((short)10);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Business Rule");
	    	  
	    	  row=impactAsTargetSheet.createRow((short)1);
	    	  cell1=row.createCell((short)0);
	    	  cell1.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell1.setCellStyle(cs2);
	    	  cell=row.createCell((short)1);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell=row.createCell((short)2);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
              cell=row.createCell((short)3);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell=row.createCell((short)4);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell=row.createCell((short)5);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  
	    	  cell=row.createCell((short)6);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Column");
	    	  cell=row.createCell((short)7);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Table");
              cell=row.createCell((short)8);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Environment");
	    	  cell=row.createCell((short)9);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("System");
	    	  cell=row.createCell((short)10);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("");
	    	  
	    	  // Rows start at 2 so they sit below the two-row header.
	    	  for(int i=0;i<listOfImpactTarget.size();i++){
	    		  row=impactAsTargetSheet.createRow((short)i+2);
	    		  MappingSpecificationVo mappingSpecificatonVo=listOfImpactTarget.get(i);
	    		  cell=row.createCell((short)0);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getSrcSystemName());
	    		  cell=row.createCell((short)1);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getSrcEnvName());
	    		  cell=row.createCell((short)2);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getSourceTable());
	    		  cell=row.createCell((short)3);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getSourceColumn());
	    		  cell=row.createCell((short)4);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getProjName());
	    		  cell=row.createCell((short)5);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getMappingName());
	    		  cell=row.createCell((short)6);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getSourceColumn());
	    		  cell=row.createCell((short)7);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getSourceTable());
	    		  cell=row.createCell((short)8);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getSrcEnvName());
	    		  cell=row.createCell((short)9);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getSrcSystemName());
	    		  cell=row.createCell((short)10);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getBusinessRule());
	    	  }
	    	  // The upstream and downstream sheets share one layout: a single header row, eleven
	    	  // columns, and data from row 1.
	    	  upstreamImpactSheet.setDefaultColumnWidth(30);
	    	  row=upstreamImpactSheet.createRow((short)0);
	    	  
	    	  cell1=row.createCell((short)0);
	    	  cell1.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell1.setCellStyle(cs2);
	    	  cell1.setCellValue("Project Name");
	    	  cell=row.createCell((short)1);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Map Name");
	    	  cell=row.createCell((short)2);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Source Column");
              cell=row.createCell((short)3);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Source Table");
	    	  cell=row.createCell((short)4);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Source Environment");
	    	  cell=row.createCell((short)5);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Source System");
	    	 
	    	  cell=row.createCell((short)6);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Business Rule");
	    	  cell=row.createCell((short)7);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Target Column");
	    	 
	    	  cell=row.createCell((short)8);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Target Table");
              cell=row.createCell((short)9);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Target Environment");
	    	  cell=row.createCell((short)10);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Target System");
	    	  
	    	  // Data starts at row 1 because this sheet has a single header row.
	    	  for(int i=0;i<listOfUpstream.size();i++){
	    		  row=upstreamImpactSheet.createRow((short)i+1);
	    		  MappingSpecificationVo mappingSpecificatonVo=listOfUpstream.get(i);
	    		  cell=row.createCell((short)0);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getProjName());
	    		  cell=row.createCell((short)1);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getMappingName());
	    		  cell=row.createCell((short)2);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getTargetColumn());
	    		  cell=row.createCell((short)3);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getTableName());
	    		  cell=row.createCell((short)4);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getTgtEnvName());
	    		  cell=row.createCell((short)5);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getTgtSystemName());
	    		  cell=row.createCell((short)6);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getBusinessRule());
	    		  cell=row.createCell((short)7);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getSourceColumn());
	    		  cell=row.createCell((short)8);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getSourceTable());
	    		  cell=row.createCell((short)9);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getSrcEnvName());
	    		  cell=row.createCell((short)10);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getSrcSystemName());
	    	  }
	    	  
	    	  downstreamImpactSheet.setDefaultColumnWidth(30);
	    	  row=downstreamImpactSheet.createRow((short)0);
	    	  
	    	  cell1=row.createCell((short)0);
	    	  cell1.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell1.setCellStyle(cs2);
	    	  cell1.setCellValue("Project Name");
	    	  cell=row.createCell((short)1);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Map Name");
	    	  cell=row.createCell((short)2);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Source Column");
              cell=row.createCell((short)3);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Source Table");
	    	  cell=row.createCell((short)4);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Source Environment");
	    	  cell=row.createCell((short)5);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Source System");
	    	 
	    	  cell=row.createCell((short)6);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Business Rule");
	    	  cell=row.createCell((short)7);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Target Column");
	    	 
	    	  cell=row.createCell((short)8);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Target Table");
              cell=row.createCell((short)9);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Target Environment");
	    	  cell=row.createCell((short)10);
	    	  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    	  cs2.setFont(font);
	    	  cell.setCellStyle(cs2);
	    	  cell.setCellValue("Target System");
	    	  
	    	  for(int i=0;i<listOfDownStream.size();i++){
	    		  row=downstreamImpactSheet.createRow((short)i+1);
	    		  MappingSpecificationVo mappingSpecificatonVo=listOfDownStream.get(i);
	    		  cell=row.createCell((short)0);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getProjName());
	    		  cell=row.createCell((short)1);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getMappingName());
	    		  cell=row.createCell((short)2);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getTargetColumn());
	    		  cell=row.createCell((short)3);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getTableName());
	    		  cell=row.createCell((short)4);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getTgtEnvName());
	    		  cell=row.createCell((short)5);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getTgtSystemName());
	    		  cell=row.createCell((short)6);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getBusinessRule());
	    		  cell=row.createCell((short)7);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getSourceColumn());
	    		  cell=row.createCell((short)8);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getSourceTable());
	    		  cell=row.createCell((short)9);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getSrcEnvName());
	    		  cell=row.createCell((short)10);
	    		  cell.setCellType(XSSFCell.CELL_TYPE_STRING);
	    		  cell.setCellValue(mappingSpecificatonVo.getSrcSystemName());
	    	  }
                       
                       // The business rule, source SQL and lookup sheets each use a single header
                       // row, so their data loops start at row 1.
                       businessRuleSheet.setDefaultColumnWidth(30);
                       row=businessRuleSheet.createRow((short)0);
                       
                       cell1=row.createCell((short)0);
               	      cell1.setCellType(XSSFCell.CELL_TYPE_STRING);
               	      cs2.setFont(font);
               	      cell1.setCellStyle(cs2);
               	      cell1.setCellValue("System");
               	      cell=row.createCell((short)1);
               	      cell.setCellType(XSSFCell.CELL_TYPE_STRING);
               	      cs2.setFont(font);
               	      cell.setCellStyle(cs2);
               	      cell.setCellValue("Environment");
               	      cell=row.createCell((short)2);
               	      cell.setCellType(XSSFCell.CELL_TYPE_STRING);
               	      cs2.setFont(font);
               	      cell.setCellStyle(cs2);
               	      cell.setCellValue("Table");
                         cell=row.createCell((short)3);
               	      cell.setCellType(XSSFCell.CELL_TYPE_STRING);
               	      cs2.setFont(font);
               	      cell.setCellStyle(cs2);
               	      cell.setCellValue("Column");
               	      cell=row.createCell((short)4);
               	      cell.setCellType(XSSFCell.CELL_TYPE_STRING);
               	      cs2.setFont(font);
               	      cell.setCellStyle(cs2);
               	      cell.setCellValue("Project Name");
               	      cell=row.createCell((short)5);
               	      cell.setCellType(XSSFCell.CELL_TYPE_STRING);
               	      cs2.setFont(font);
               	      cell.setCellStyle(cs2);
               	      cell.setCellValue("Map Name");
                       
               	      cell=row.createCell((short)6);
               	      cell.setCellType(XSSFCell.CELL_TYPE_STRING);
               	      cs2.setFont(font);
               	      cell.setCellStyle(cs2);
               	      cell.setCellValue("Business Rule");
               	     cell=row.createCell((short)7);
               	      cell.setCellType(XSSFCell.CELL_TYPE_STRING);
               	      cs2.setFont(font);
               	      cell.setCellStyle(cs2);
               	      cell.setCellValue("Extended Business Rule");
               	      
                         
                       for(int i=0;i<listOfBusRule.size();i++){
                             row=businessRuleSheet.createRow((short)i+1);
                             MappingSpecificationVo mappingSpecificatonVo=listOfBusRule.get(i);
                             cell=row.createCell((short)0);
                             cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                             cell.setCellValue(mappingSpecificatonVo.getSrcSystemName());
                             cell=row.createCell((short)1);
                             cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                             cell.setCellValue(mappingSpecificatonVo.getSrcEnvName());
                             cell=row.createCell((short)2);
                             cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                             cell.setCellValue(mappingSpecificatonVo.getSourceTable());
                             cell=row.createCell((short)3);
                             cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                             cell.setCellValue(mappingSpecificatonVo.getSourceColumn());
                             cell=row.createCell((short)4);
                             cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                             cell.setCellValue(mappingSpecificatonVo.getProjName());
                             cell=row.createCell((short)5);
                             cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                             cell.setCellValue(mappingSpecificatonVo.getMappingName());
                             cell=row.createCell((short)6);
                             cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                             cell.setCellValue(mappingSpecificatonVo.getBusinessRule());
                             cell=row.createCell((short)7);
                             cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                             cell.setCellValue(mappingSpecificatonVo.getExtnBusRuleTrans());
                       }

                          sourceSqlSheet.setDefaultColumnWidth(30);
                                       row=sourceSqlSheet.createRow((short)0);
                                       
                                       cell1=row.createCell((short)0);
                               	      cell1.setCellType(XSSFCell.CELL_TYPE_STRING);
                               	      cs2.setFont(font);
                               	      cell1.setCellStyle(cs2);
                               	      cell1.setCellValue("Project Name");
                               	      cell=row.createCell((short)1);
                               	      cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                               	      cs2.setFont(font);
                               	      cell.setCellStyle(cs2);
                               	      cell.setCellValue("Map Name");
                               	      cell=row.createCell((short)2);
                               	      cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                               	      cs2.setFont(font);
                               	      cell.setCellStyle(cs2);
                               	      cell.setCellValue("Source Extract SQL");
                                    
                                       
                                       // This list holds MappingVo rather than
                                       // MappingSpecificationVo and yields three columns per row:
                                       // project, map name and extract query.
                                       for(int i=0;i<listOfSourceSql.size();i++){
                                             row=sourceSqlSheet.createRow((short)i+1);
                                             MappingVo mappingVo=listOfSourceSql.get(i);
                                             cell=row.createCell((short)0);
                                             cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                                             cell.setCellValue(mappingVo.getProjName());
                                             cell=row.createCell((short)1);
                                             cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                                             cell.setCellValue(mappingVo.getMappingName());
                                             cell=row.createCell((short)2);
                                             cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                                             // Excel caps a cell's text at 32767 characters, and
                                             // POI throws on longer values. One long extract
                                             // query, or an equally long business rule on another
                                             // sheet, therefore sends the whole report down the
                                             // empty-workbook path.
                                             cell.setCellValue(mappingVo.getSourceExtractQuery());
                                       }

                                 lookupSheet.setDefaultColumnWidth(30);
                                                  row=lookupSheet.createRow((short)0);
                                                  
                                                  cell1=row.createCell((short)0);
                                          	      cell1.setCellType(XSSFCell.CELL_TYPE_STRING);
                                          	      cs2.setFont(font);
                                          	      cell1.setCellStyle(cs2);
                                          	      cell1.setCellValue("System");
                                          	      cell=row.createCell((short)1);
                                          	      cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                                          	      cs2.setFont(font);
                                          	      cell.setCellStyle(cs2);
                                          	      cell.setCellValue("Environment");
                                          	      cell=row.createCell((short)2);
                                          	      cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                                          	      cs2.setFont(font);
                                          	      cell.setCellStyle(cs2);
                                          	      cell.setCellValue("Table");
                                                  cell=row.createCell((short)3);
                                          	      cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                                          	      cs2.setFont(font);
                                          	      cell.setCellStyle(cs2);
                                          	      cell.setCellValue("Column");
                                          	      cell=row.createCell((short)4);
                                          	      cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                                          	      cs2.setFont(font);
                                          	      cell.setCellStyle(cs2);
                                          	      cell.setCellValue("Project Name");
                                          	      cell=row.createCell((short)5);
                                          	      cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                                          	      cs2.setFont(font);
                                          	      cell.setCellStyle(cs2);
                                          	      cell.setCellValue("Map Name");
                                                  
                                          	      cell=row.createCell((short)6);
                                          	      cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                                          	      cs2.setFont(font);
                                          	      cell.setCellStyle(cs2);
                                          	      cell.setCellValue("Lookup Condition");
                                          	     cell=row.createCell((short)7);
                                          	      cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                                          	      cs2.setFont(font);
                                          	      cell.setCellStyle(cs2);
                                          	      cell.setCellValue("Lookup On");
                                          	   cell=row.createCell((short)8);
                                          	      cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                                          	      cs2.setFont(font);
                                          	      cell.setCellStyle(cs2);
                                          	      cell.setCellValue("Lookup Reference");
                                          	      
                                                  
                                                  // Columns 0 to 5 mirror the business rule sheet.
                                                  // Columns 6 to 8 take the lookup condition, the
                                                  // lookup and the lookup column, matching the three
                                                  // lookup headers above.
                                                  for(int i=0;i<listOfLookUpImpact.size();i++){
                                                        row=lookupSheet.createRow((short)i+1);
                                                        MappingSpecificationVo mappingSpecificatonVo=listOfLookUpImpact.get(i);
                                                        cell=row.createCell((short)0);
                                                        cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                                                        cell.setCellValue(mappingSpecificatonVo.getSrcSystemName());
                                                        cell=row.createCell((short)1);
                                                        cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                                                        cell.setCellValue(mappingSpecificatonVo.getSrcEnvName());
                                                        cell=row.createCell((short)2);
                                                        cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                                                        cell.setCellValue(mappingSpecificatonVo.getSourceTable());
                                                        cell=row.createCell((short)3);
                                                        cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                                                        cell.setCellValue(mappingSpecificatonVo.getSourceColumn());
                                                        cell=row.createCell((short)4);
                                                        cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                                                        cell.setCellValue(mappingSpecificatonVo.getProjName());
                                                        cell=row.createCell((short)5);
                                                        cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                                                        cell.setCellValue(mappingSpecificatonVo.getMappingName());
                                                        cell=row.createCell((short)6);
                                                        cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                                                        cell.setCellValue(mappingSpecificatonVo.getTrnsfLookupCondition());
                                                        cell=row.createCell((short)7);
                                                        cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                                                        cell.setCellValue(mappingSpecificatonVo.getLookUp());
                                                        cell=row.createCell((short)8);
                                                        cell.setCellType(XSSFCell.CELL_TYPE_STRING);
                                                        cell.setCellValue(mappingSpecificatonVo.getLookUpColumn());
                                                  }



	    		} catch (Exception e) {
					// Catching Exception also covers runtime failures such as a null list, a
					// missing summary row or an over-long cell text. e.getMessage() may be null,
					// so the stack trace passed alongside is what identifies the cause.
					logger.error(e.getMessage(), e);
					// A fresh workbook with no sheets stands for failure; nothing built before the
					// exception survives.
					workbook = new XSSFWorkbook();
				}
	    		return workbook;
	    }
}
