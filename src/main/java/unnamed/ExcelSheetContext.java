package unnamed;

import com.brivonix.util.ApplicationUtil;

import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/** What the grid-to-Excel export works on: the grid, the sheet being written and its colours. */
public class ExcelSheetContext {

	public GridConfig config;
	public WritableWorkbook workbook;
	public WritableSheet sheet;
	public ColorPalette palette;
	public GridCell[][] cells = new GridCell[0][0];
	public String headerBackground, headerBorder, headerText, cellBackground, altBackground, cellText, gridLine;
	/** Grid pixels per sheet column width unit. */
	public int widthDivisor = 7;
	public int fontSize = 10;
	public int columnCount;
	public int lastColumn;
	/** The next row to write (after the header lines). */
	public int rowCount;
	/** Where header.png / footer.png are read from. */
	public String imageDir = ApplicationUtil.APP_PATH + "images";

	private WritableCellFormat format(String background) throws WriteException {
		WritableFont font = new WritableFont(WritableFont.ARIAL, fontSize);
		font.setColour(palette.getColour(cellText, workbook));
		WritableCellFormat format = new WritableCellFormat(font);
		format.setBackground(palette.getColour(background, workbook));
		format.setBorder(Border.ALL, BorderLineStyle.THIN, palette.getColour(gridLine, workbook));
		return format;
	}

	/** Writes the data rows of the grid below the header lines, every other row on the alternate background. */
	public void applyLayout(GridConfig config) throws WriteException {
		rowCount = Math.max(rowCount, config.skipMerge ? 0 : cells.length);
		WritableCellFormat plain = format(cellBackground);
		WritableCellFormat alternate = format(altBackground);
		for (int r = 0; r < config.rows.size(); r++) {
			String[] row = config.rows.get(r);
			for (int c = 0; c < row.length && c < Math.max(columnCount, row.length); c++) {
				sheet.addCell(new Label(c, rowCount, row[c], r % 2 == 0 ? plain : alternate));
			}
			rowCount++;
		}
	}

	/** Column widths of the grid (also when the header was skipped) and the footer lines, in the header's colours. */
	public void applyStyles(GridConfig config) throws WriteException {
		for (int c = 0; c < config.columnWidths.length; c++) {
			sheet.setColumnView(c, Math.max(1, config.columnWidths[c] / widthDivisor));
		}
		WritableFont font = new WritableFont(WritableFont.ARIAL, fontSize - 1, WritableFont.BOLD);
		font.setColour(palette.getColour(headerText, workbook));
		WritableCellFormat format = new WritableCellFormat(font);
		format.setBackground(palette.getColour(headerBackground, workbook));
		format.setBorder(Border.ALL, BorderLineStyle.THIN, palette.getColour(headerBorder, workbook));
		for (GridCell[] line : config.buildCells("foot")) {
			for (int c = 0; c < line.length; c++) {
				sheet.addCell(new Label(c, rowCount, line[c].text, format));
			}
			rowCount++;
		}
	}
}
