package com.brivonix.systemmanager.util;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.LanguageUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import unnamed.ColumnIndexResolver;

/**
 * Supplies ordered header lists and Apache POI cell styles for the Excel metadata and report
 * sheets. The header methods read the current user through userDetails. The style methods are
 * static and need no instance.
 */
public class SystemEnvironmentHelper {
	private UserDetails userDetails;

	/**
	 * Builds the header row for table metadata. LinkedHashSet keeps insertion order, so each
	 * entry's place in this list is its column position. A new set is built on every call.
	 */
	public LinkedHashSet getExcelMetadataTblHeader() {

        // userDetails must be set before any header method runs. If it is null this line throws
        // NullPointerException.
        String userId = userDetails.getUserId();
        // The ten flex-field headers are labels looked up for the user, so their text changes with
        // language. If a label equals another entry, fixed or looked up, the set drops it without
        // error and every later column shifts one place left.
        return new LinkedHashSet<>(Arrays.asList(
                "TABLE_NAME",
                "EXPANDED_LOGICAL_NAME",
                "WORKFLOW STATUS",
                "DEFINITION",
                "SDI_FLAG",
                "SDI_CLASSIFICATION",
                "SDI_DESCRIPTION",
                "COMMENTS",
                "LOGICAL_NAME",
                "TABLE_TYPE",
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud1"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud2"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud3"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud4"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud5"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud6"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud7"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud8"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud9"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud10"),
                "USED_IN_GAP_ANALYSIS",
                "FILE_TYPE",
                "CLASS",
                "ALIAS"
        ));
	}
	
	/**
	 * Header row for column metadata. It follows the same ordering and duplicate-dropping rules as
	 * the table header. Its flex-field labels come from the colsflexfdsud keys rather than the
	 * tabsflexfdsud ones.
	 */
	public LinkedHashSet getExcelMetadataColHeader() {

        String userId = userDetails.getUserId();
        return new LinkedHashSet<>(Arrays.asList(
                "TABLE_NAME",
                "COLUMN_NAME",
                "EXPANDED_LOGICAL_NAME",
                "WORKFLOW STATUS",
                "DEFINITION",
                "LOGICAL_NAME",
                "DATATYPE",
                "STORAGE_TYPE",
                "DATA_DOMAIN",
                "LENGTH",
                "PRECISION",
                "DB_DEFAULT_VALUE",
                "ETL_DEFAULT_VALUE",
                "IDENTITY_FLAG",
                "NULLABLE_FLAG",
                "MIN_VALUE",
                "MAX_VALUE",
                "PERCENT_NULL_VALUE",
                "SCALE",
                "PRIMARY_KEY_FLAG",
                "NATURAL_KEY_FLAG",
                "FOREIGN_KEY_FLAG",
                "FK_TABLE_NAME",
                "FK_COLUMN_NAME",
                "SDI_FLAG",
                "SDI_CLASSIFICATION",
                "SDI_DESCRIPTION",
                "COMMENTS",
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud1"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud2"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud3"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud4"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud5"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud6"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud7"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud8"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud9"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud10"),
                "USED_IN_GAP_ANALYSIS",
                "FILE_STARTING_POSITION",
                "CLASS",
                "ALIAS",
                "BUSINESS_KEY_FLAG"
        ));
	}
	
	/**
	 * Header row for the table properties sheet. The flex-field labels sit between the fixed
	 * descriptive columns and the audit columns, so inserting a fixed header shifts both groups.
	 */
	public LinkedHashSet geTablePropertiesHeader() {

        String userId = userDetails.getUserId();
        return new LinkedHashSet<>(Arrays.asList(
                "TABLE NAME",
                "EXPANDED_LOGICAL_NAME",
                "WORKFLOW STATUS",
                "ENVIRONMENT NAME",
                "SYSTEM NAME",
                "SYNONYM REFERENCE",
                "DATA STEWARD",
                "COMMENTS",
                "DEFINTION",
                "LOGICAL_TABLE_NAME",
                "USED IN GAP ANALYSIS",
                "CLASS",
                "ALIAS",
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud1"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud2"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud3"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud4"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud5"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud6"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud7"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud8"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud9"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.tabsflexfdsud10"),
                "CREATED BY",
                "CREADTED DATE",
                "MODIFIED BY",
                "MODIFIED DATE"
        ));
	}
	/**
	 * Header row for the column properties sheet. Here the flex-field labels come after BUSINESS
	 * KEY FLAG and before the audit columns.
	 */
	public LinkedHashSet getColumnPropertiesHeader() {

        String userId = userDetails.getUserId();
        return new LinkedHashSet<>(Arrays.asList(
                "TABLE NAME",
                "COLUMN NAME",
                "EXPANDED_LOGICAL_NAME",
                "WORKFLOW STATUS",
                "DATA TYPE",
                "STORAGE TYPE",
                "DATA DOMAIN",
                "LENGTH",
                "PRECISION",
                "SCALE",
                "DB DEFAULT VALUE",
                "IDENTITY FLAG",
                "NULLABLE FLAG",
                "PERCENT NULL VALUE",
                "NATURAL KEY FLAG",
                "PRIMARY KEY FLAG",
                "FOREIGN KEY FLAG",
                "FK TABLE NAME",
                "FK COLUMN NAME",
                "ETL DEFAULT VALUE",
                "MIN VALUE",
                "MAX VALUE",
                "FILE STARTING POSITION",
                "DATA STEWARD",
                "DEFINITION",
                "COMMENTS",
                "LOGICAL NAME",
                "USED IN GAP ANALYSIS",
                "SDI FLAG",
                "SDI CLASSIFICATION",
                "SDI DESCRIPTION",
                "CLASS",
                "ALIAS",
                "BUSINESS KEY FLAG",
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud1"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud2"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud3"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud4"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud5"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud6"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud7"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud8"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud9"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud10"),
                "CREATED BY",
                "CREADTED DATE",
                "MODIFIED BY",
                "MODIFIED DATE"
        ));
	}
	/**
	 * Header row for code values. It ends with ten user-defined field labels looked up from the
	 * com.ads.cm keys. A repeated label collapses in the set just as in the other headers.
	 */
	public LinkedHashSet getCodeValuesColHeader() {

        String userId = userDetails.getUserId();
        return new LinkedHashSet<>(Arrays.asList(
                "TABLE_NAME",
                "COLUMN_NAME",
                "CODE_NAME",
                "CODE_VALUE",
                "CODE_DESCRIPTION",
                "START_DATE",
                "END_DATE",
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.cm.userdefinedfield1"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.cm.userdefinedfield2"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.cm.userdefinedfield3"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.cm.userdefinedfield4"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.cm.userdefinedfield5"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.cm.userdefinedfield6"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.cm.userdefinedfield7"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.cm.userdefinedfield8"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.cm.userdefinedfield9"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.cm.userdefinedfield10")
        ));
	}
	
	/**
	 * Header row for the data dictionary report, in the order its columns are written. Flex-field
	 * labels use the same colsflexfdsud keys as the column metadata header.
	 */
	public LinkedHashSet getDataDictoinaryReportColHeader() {

        String userId = userDetails.getUserId();
        return new LinkedHashSet<>(Arrays.asList(
                "TABLE NAME",
                "COLUMN NAME",
                "EXPANDED_LOGICAL_NAME",
                "WORKFLOW STATUS",
                "DEFINITION",
                "LOGICAL NAME",
                "DATATYPE",
                "STORAGE TYPE",
                "DATA DOMAIN",
                "LENGTH",
                "PRECISION",
                "DB DEFAULT VALUE",
                "ETL DEFAULT_VALUE",
                "IDENTITY FLAG",
                "NULLABLE FLAG",
                "MIN VALUE",
                "MAX VALUE",
                "PERCENT NULL VALUE",
                "SCALE",
                "PRIMARY KEY FLAG",
                "NATURAL KEY FLAG",
                "FOREIGN KEY FLAG",
                "FK TABLE NAME",
                "FK COLUMN NAME",
                "SDI FLAG",
                "SDI DESCRIPTION",
                "COMMENTS",
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud1"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud2"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud3"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud4"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud5"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud6"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud7"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud8"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud9"),
                LanguageUtil.getLangPropertyForUser(userId, "com.ads.mm.stb.colsflexfdsud10"),
                "USED IN GAP ANALYSIS",
                "FILE STARTING POSITION",
                "CLASS",
                "ALIAS",
                "BUSINESS KEY FLAG"
        ));
	}
	
	/**
	 * Hands size and header to ColumnIndexResolver.resolve and returns its map unchanged.
	 */
	public HashMap<String, Object> getColumnIndexesWithIds(int size, String header) {
		new ColumnIndexResolver();
		HashMap<String, Object> toReturn = ColumnIndexResolver.resolve(size, header);
		return toReturn;
	}

	/**
	 * The workbook must be an XSSF (.xlsx) workbook, or the cast below throws ClassCastException.
	 * r, g and b must each be in 0–255, or java.awt.Color throws IllegalArgumentException. For
	 * example, (0, 112, 192) gives a solid fill of that RGB colour behind white 10-point text.
	 */
	public static CellStyle getHeaderCellReportStyle(Workbook workbook, int r, int g, int b) {

		XSSFCellStyle headerCellStyle = (XSSFCellStyle) workbook.createCellStyle();
		// Each call adds a new style and a new font to the workbook. Building the style once per
		// workbook and reusing it across cells keeps those tables from growing with every cell.
		Font headerFont = workbook.createFont();
		headerFont.setColor(IndexedColors.WHITE.getIndex());
		headerFont.setFontName("Century Gothic");
		headerFont.setFontHeightInPoints(Short.parseShort("10"));
		headerCellStyle.setFont(headerFont);
		headerCellStyle.setFillForegroundColor(new XSSFColor(new java.awt.Color(r, g, b)));
		// The foreground fill colour only shows with a fill pattern. Without SOLID_FOREGROUND the
		// cell has no background.
		headerCellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
		// The grey border colours are drawn only if a border style other than BORDER_NONE is set
		// later. With no borders they have no visible effect.
		headerCellStyle.setBorderLeft(CellStyle.BORDER_NONE);
		headerCellStyle.setLeftBorderColor(IndexedColors.GREY_50_PERCENT.getIndex());
		headerCellStyle.setBorderRight(CellStyle.BORDER_NONE);
		headerCellStyle.setRightBorderColor(IndexedColors.GREY_50_PERCENT.getIndex());
		headerCellStyle.setBorderTop(CellStyle.BORDER_NONE);
		headerCellStyle.setTopBorderColor(IndexedColors.GREY_50_PERCENT.getIndex());
		headerCellStyle.setBorderBottom(CellStyle.BORDER_NONE);
		headerCellStyle.setBottomBorderColor(IndexedColors.GREY_50_PERCENT.getIndex());
		headerCellStyle.setAlignment(CellStyle.ALIGN_LEFT);
		headerCellStyle.setVerticalAlignment(CellStyle.VERTICAL_TOP);
		return headerCellStyle;

	}

	/**
	 * Label cells use black 10-point text on a solid fill. The same XSSF workbook requirement
	 * applies as for the header style.
	 */
	public static CellStyle getLabelCellReport(Workbook workbook) {

		XSSFCellStyle labelCellStyle = (XSSFCellStyle) workbook.createCellStyle();
		Font headerFont = workbook.createFont();
		headerFont.setColor(IndexedColors.BLACK.getIndex());
		headerFont.setFontName("Century Gothic");
		headerFont.setFontHeightInPoints(Short.parseShort("10"));
		labelCellStyle.setFont(headerFont);
		// The light grey fill sets label cells apart from data cells, which have no fill.
		labelCellStyle.setFillForegroundColor(new XSSFColor(new java.awt.Color(242, 242, 242)));
		labelCellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
		labelCellStyle.setBorderLeft(CellStyle.BORDER_NONE);
		labelCellStyle.setLeftBorderColor(IndexedColors.GREY_50_PERCENT.getIndex());
		labelCellStyle.setBorderRight(CellStyle.BORDER_NONE);
		labelCellStyle.setRightBorderColor(IndexedColors.GREY_50_PERCENT.getIndex());
		labelCellStyle.setBorderTop(CellStyle.BORDER_NONE);
		labelCellStyle.setTopBorderColor(IndexedColors.GREY_50_PERCENT.getIndex());
		labelCellStyle.setBorderBottom(CellStyle.BORDER_NONE);
		labelCellStyle.setBottomBorderColor(IndexedColors.GREY_50_PERCENT.getIndex());
		labelCellStyle.setAlignment(CellStyle.ALIGN_LEFT);
		labelCellStyle.setVerticalAlignment(CellStyle.VERTICAL_TOP);
		return labelCellStyle;

	}
	
	/**
	 * Data cells use black 9-point text, one point smaller than the header and label styles, and
	 * no fill. The same XSSF cast requirement applies.
	 */
	public static CellStyle getDataCellReportStyle(Workbook workbook) {

		XSSFCellStyle style = (XSSFCellStyle) workbook.createCellStyle();
		Font headerFont = workbook.createFont();
		headerFont.setColor(IndexedColors.BLACK.getIndex());
		headerFont.setFontName("Century Gothic");
		headerFont.setFontHeightInPoints(Short.parseShort("9"));
		style.setFont(headerFont);
		style.setLeftBorderColor(IndexedColors.GREY_50_PERCENT.getIndex());
		style.setBorderLeft(CellStyle.BORDER_NONE);
		style.setLeftBorderColor(IndexedColors.GREY_50_PERCENT.getIndex());
		style.setBorderRight(CellStyle.BORDER_NONE);
		style.setRightBorderColor(IndexedColors.GREY_50_PERCENT.getIndex());
		style.setBorderTop(CellStyle.BORDER_NONE);
		style.setTopBorderColor(IndexedColors.GREY_50_PERCENT.getIndex());
		style.setBorderBottom(CellStyle.BORDER_NONE);
		style.setBottomBorderColor(IndexedColors.GREY_50_PERCENT.getIndex());
		style.setAlignment(CellStyle.ALIGN_LEFT);
		style.setVerticalAlignment(CellStyle.VERTICAL_TOP);
		// Long values wrap inside the cell and make the row taller instead of spilling into the
		// next column.
		style.setWrapText(true);
		return style;

	}

}
