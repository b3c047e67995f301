/*
 * Turns a grid described in posted XML into an Excel .xls download. doPost parses grid_xml into a
 * GridConfig and opens a JXL workbook that writes straight to the response stream. It then picks a
 * colour set from the config's colorMode, writes and merges the header rows, and hands body layout
 * and styles to ExcelSheetContext. Last, it adds optional header and footer images. All
 * per-request state lives in a new ExcelSheetContext.
 */
package com.dhtmlx.xml2excel;

import com.brivonix.util.ApplicationUtil;

import java.io.File;
import java.net.URLDecoder;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableImage;

import lombok.SneakyThrows;

import unnamed.ColorPalette;
import unnamed.ExcelSheetContext;
import unnamed.GridCell;
import unnamed.GridConfig;

public class ExcelGenerator extends HttpServlet {
	private String mode = "csv";

	@SneakyThrows
	public void doPost(HttpServletRequest request, HttpServletResponse response) {
		String gridXML = request.getParameter("grid_xml");
		String fileName = request.getParameter("fileName");
		fileName = ApplicationUtil.removeWhitespce(fileName, "");
        String sheetName = request.getParameter("sheetName");      
		// grid_xml arrives URL-encoded and is decoded as UTF-8 before parsing.
		gridXML = URLDecoder.decode(gridXML, "UTF-8");
		ExcelSheetContext ctx = new ExcelSheetContext();

		ctx.config = new GridConfig();
		try {
			ctx.config.parseXml(gridXML);

			ctx.workbook = Workbook.createWorkbook(response.getOutputStream());				
	        // An absent or empty sheetName falls back to the sheet name First Sheet.
	        if(sheetName == null || "".equalsIgnoreCase(sheetName)) {
	             ctx.sheet = ctx.workbook.createSheet("First Sheet", 0);
	        } else {
	        	ctx.sheet = ctx.workbook.createSheet(sheetName, 0);
	        }
			
			ctx.palette = new ColorPalette();
			
			//setting default header, border, and cell colors
			String mode = ctx.config.colorMode;
			// Three preset colour sets: color and full_color share one, gray has its own, and
			// every other mode gets the plain set; the colours are hex strings resolved later
			// through ColorPalette.
			if (mode.equalsIgnoreCase("color")  || mode.equalsIgnoreCase("full_color")){
				ctx.headerBackground = "D1E5FE";
				ctx.headerBorder = "A4BED4";
				ctx.headerText = "000000";
				ctx.cellBackground = "FFFFFF";
				ctx.altBackground = "E3EFFF";
				ctx.cellText = "000000";
				ctx.gridLine = "8b8b8b";
			} else if (mode.equalsIgnoreCase("gray")){
				ctx.headerBackground = "E3E3E3";
				ctx.headerBorder = "B8B8B8";
				ctx.headerText = "000000";
				ctx.cellBackground = "FFFFFF";
				ctx.altBackground = "EDEDED";
				ctx.cellText = "000000";
				ctx.gridLine = "8b8b8b";
			} else {
				ctx.headerBackground = "FFFFFF";
				ctx.headerBorder = "000000";
				ctx.headerText = "000000";
				ctx.cellBackground = "FFFFFF";
				ctx.altBackground = "FFFFFF";
				ctx.cellText = "000000";
				ctx.gridLine = "000000";
			}
			
			ctx.cells = ctx.config.buildCells("head");
			int[] colWidths = ctx.config.columnWidths;
			//column count
			ctx.columnCount = colWidths.length;
			// With skipMerge set, no header rows are written or merged here, and neither rowCount
			// nor lastColumn is set in this block.
			if (!(ctx.config.skipMerge)) {

				for (int i = 0; i < ctx.cells.length; i++) {
					
					ctx.sheet.setRowView(i, 50 * 9);
					// Called for each row, so the last call leaves the freeze below the final
					// header row; with two header rows it ends at 2.
					ctx.sheet.getSettings().setVerticalFreeze(i + 1);

					for (int j = 0; j < ctx.cells[i].length; j++) {					
						// Widths are integer-divided by widthDivisor and set again for every
						// header row; each header row must have no more cells than columnWidths
						// has entries.
						ctx.sheet.setColumnView(j, colWidths[j]/ctx.widthDivisor);
						
						WritableFont blackBoldFont = new WritableFont(WritableFont.ARIAL, ctx.fontSize - 1,  WritableFont.BOLD);
						blackBoldFont.setColour(ctx.palette.getColour(ctx.headerText, ctx.workbook));
						
						WritableCellFormat headerCellFormat = new WritableCellFormat(blackBoldFont);
						headerCellFormat.setBackground(ctx.palette.getColour(ctx.headerBackground, ctx.workbook));
						headerCellFormat.setBorder(Border.ALL, BorderLineStyle.THIN, ctx.palette.getColour(ctx.headerBorder, ctx.workbook));

						headerCellFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
						headerCellFormat.setAlignment(Alignment.CENTRE);
						GridCell gridCell = ctx.cells[i][j];
						String cellValue = gridCell.text;
						// A header whose text is Options, in any letter case, is left as an empty
						// cell with no label or format.
						if(!cellValue.equalsIgnoreCase("Options")){
							Label label = new Label(j, i, cellValue, headerCellFormat);					
							ctx.sheet.addCell(label);
						}
						//remember last column index
						ctx.lastColumn = j;
					}// col loop
				}// row loop
				/*
				 * Merge row / col spanning cells if there configured any (for
				 * level headers)
				 */

				ctx.rowCount = ctx.cells.length;

				for (int row = 0; row < ctx.cells.length; row++) {
					for (int col = 0; col < ctx.cells[row].length; col++) {
						GridCell gridCell = ctx.cells[row][col];
						int colSpan = gridCell.colSpan;
						// Spans merge starting at the cell itself: colSpan 3 at column 2 merges
						// columns 2 to 4 of that row, and rowSpan 2 at row 0 merges rows 0 and 1
						// of that column; 0 means no merge.
						if (colSpan > 0) {
							ctx.sheet.mergeCells(col, row, col + colSpan - 1, row);
						}

						gridCell = ctx.cells[row][col];
						int rowSpan = gridCell.rowSpan;
						if (rowSpan > 0) {
							ctx.sheet.mergeCells(col, row, col, row + rowSpan - 1);
						}
					}
				}
			}

			/* apply cell layout configuration */
			ctx.applyLayout(ctx.config);
			/* apply cell style */
			ctx.applyStyles(ctx.config);
			/*
			 * if we have header or footer image, put it to the top of excel
			 * document
			 */

			if (ctx.config.hasHeaderImage) {
				// Inserting row 0 moves every written row down by one, so rowCount is raised to
				// keep the footer after the content.
				ctx.sheet.insertRow(0);
				ctx.sheet.setRowView(0, 50 * 100);
				File image = new File((ctx.imageDir + "/header.png"));
				// The image starts at the top left, spans as many columns as the first header row
				// has cells, and is one row high.
				WritableImage writableImage = new WritableImage(0.0, 0.0, ctx.cells[0].length, 1.0, image);
				ctx.sheet.addImage(writableImage);
				ctx.rowCount++;
			}

					
			/* if footer specified, put it to the end of document */
			if (ctx.config.hasFooterImage) {
				// The footer goes into the row at rowCount, the first row after the counted
				// content.
				ctx.sheet.setRowView(ctx.rowCount, 50 * 100);
				File image = new File((ctx.imageDir + "/footer.png"));
				WritableImage writableImage = new WritableImage(0.0, ctx.rowCount, ctx.cells[0].length, 1.0, image);
				ctx.sheet.addImage(writableImage);
			}

			// Headers are set before workbook.write() sends bytes to the response stream, because
			// they cannot change once the response is committed.
			response.setContentType("application/vnd.ms-excel");
			response.setCharacterEncoding("UTF-8");
			response.setHeader("Content-Disposition", "attachment;filename="
					+ fileName + ".xls");
			response.setHeader("Cache-Control", "max-age=0");	

			ctx.workbook.write();
			ctx.workbook.close();
		} catch (Throwable e) {
			e.printStackTrace();
			// Only an uncommitted response can be reset into a 500 error; once bytes have gone
			// out, the partial download stays and the workbook is only closed.
			if (!response.isCommitted()) {
				response.reset();
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
			if (ctx.workbook != null) {
				try {
					ctx.workbook.close();
				} catch (Throwable closeError) {
					closeError.printStackTrace();
				}
			}
		}
	}
}
