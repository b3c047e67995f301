package com.ads.mm.excel;

import com.brivonix.systemmanager.util.MetadataPropertiesReader;
import com.brivonix.util.ApplicationUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * The columns of a metadata spreadsheet: read from its header row, or given as a list chosen by
 * the user. A header is a display name of metadata.properties (or the key itself); each becomes
 * the repository column it stands for (ApplicationUtil.ExcelToDBColumn).
 */
public class ExcelUtilHelper {

	private final List<String> headers = new ArrayList<String>();

	private Workbook workbook;

	/** The repository column of a header cell, e.g. "Column Datatype" gives COLUMN_DATATYPE. */
	public static String headerKey(String header) {
		String text = header == null ? "" : header.trim();
		for (Map.Entry<Object, Object> entry : MetadataPropertiesReader.getMetadataProperties().entrySet())
			if (text.equalsIgnoreCase(String.valueOf(entry.getValue())))
				text = String.valueOf(entry.getKey());
		return ApplicationUtil.ExcelToDBColumn(text.replaceAll("\\s+", "_"));
	}

	/** The header row of the workbook's "Column Fields" sheet (the data dictionary download's), else of its first sheet. */
	public void readHeaders(String filePath) throws Exception {
		workbook = WorkbookFactory.create(new File(filePath), null, true);
		Sheet sheet = workbook.getSheet("Column Fields") == null ? workbook.getSheetAt(0) : workbook.getSheet("Column Fields");
		Row header = sheet.getRow(sheet.getFirstRowNum());
		DataFormatter formatter = new DataFormatter();
		headers.clear();
		if (header != null)
			for (int c = 0; c < header.getLastCellNum(); c++)
				headers.add(headerKey(formatter.formatCellValue(header.getCell(c))));
	}

	/** Headers chosen by the user, one per column, separated by the delimiter. */
	public void parseHeaders(String headerList, String delimiter) {
		headers.clear();
		for (String header : headerList.split(java.util.regex.Pattern.quote(delimiter), -1))
			headers.add(headerKey(header));
	}

	public List<String> getHeaders() {
		return headers;
	}

	public void close() throws Exception {
		if (workbook != null)
			workbook.close();
		workbook = null;
	}
}
