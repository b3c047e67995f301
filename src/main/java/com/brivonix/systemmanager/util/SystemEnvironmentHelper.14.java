package com.brivonix.systemmanager.util;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.kv.KeyValue;
import com.ads.api.beans.sm.SMColumn;
import com.ads.api.beans.sm.SMEnvironment;
import com.ads.api.beans.sm.SMIndex;
import com.ads.api.beans.sm.SMSchema;
import com.ads.api.beans.sm.SMTable;
import com.brivonix.codesetmanager.vo.CodeVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.LanguageUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.stream.Collectors;
import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import unnamed.ColumnIndexResolver;
import unnamed.KeyValueSaver;

/**
 * Builds data dictionary reports for a system environment as Excel workbooks.
 */
public class SystemEnvironmentHelper {

    private static final Logger logger = Logger.getLogger(SystemEnvironmentHelper.class);
    private UserDetails userDetails;

    /**
     * Builds a workbook with three sheets for one environment. Each table gets a block of table
     * properties followed by one row per column on the first sheet. Its index rows and valid code
     * values are appended to the other two sheets.
     */
    public Workbook dataDictionaryReportExcel(int environmentId) {
        SMEnvironment environment = new SMEnvironment();
        fillMetadata(environmentId, environment, false);
        fillMetadataWorkflowStatus(environmentId, environment);
        LinkedList<SMTable> tables = new LinkedList<>();
        // Tables are collected schema by schema, and the report keeps this order.
        for (SMSchema schema : environment.getSchemas()) {
            tables.addAll(schema.getAllTables());
        }
        new ColumnIndexResolver();
        // Both maps are keyed by the column's STCMId, which is how they are read inside the column
        // loop.
        Map<Integer, List<SMIndex>> columnIndexes = ColumnIndexResolver.getColumnIndexes(String.valueOf(environmentId));
        Map<Integer, List<CodeVo>> codeValuesByColumn = ColumnIndexResolver.getCodeValuesByColumn(String.valueOf(environmentId));
        Workbook wb = new XSSFWorkbook();
        Sheet sheetColumns = wb.createSheet("Table Column Details");
        sheetColumns.setDefaultColumnWidth(30);
        Sheet codeValuesSheet = wb.createSheet("Column Valid Values");
        codeValuesSheet.setDefaultColumnWidth(30);
        Sheet columnIndexesSheet = wb.createSheet("Column Indexes");
        columnIndexesSheet.setDefaultColumnWidth(30);

        int numRows = 0;
        CellStyle headerCellReportStyle = getHeaderCellReportStyle(wb, 0, 112, 192);
        CellStyle grayHeaderStyle = getHeaderCellReportStyle(wb, 128, 128, 128);
        CellStyle labelCellReport = getLabelCellReport(wb);
        CellStyle dataCellReportStyle = getDataCellReportStyle(wb);

        LinkedHashSet<String> columnHeaderSet = getDataDictoinaryReportColHeader();
        ArrayList columnHeaderList = new ArrayList(columnHeaderSet);

        LinkedHashSet<String> codeValuseColHeaderSet = getCodeValuesColHeader();
        ArrayList codeValuseColHeaderList = new ArrayList(codeValuseColHeaderSet);
        // The header list comes from a LinkedHashSet and has no duplicates, so toMap cannot hit a
        // clashing key, and indexOf gives each header its one position.
        Map<String, Integer> codeValueColumnIndexMap = (HashMap<String, Integer>) codeValuseColHeaderList.stream()
                .collect(Collectors.toMap(Function.identity(), key -> codeValuseColHeaderList.indexOf(key)));

        Row codeValueHeaderRow = codeValuesSheet.createRow(0);
        // Row 0 of each side sheet holds headers, which is why data rows are written at counter +
        // 1.
        createHeaderForSheet(codeValuseColHeaderSet, codeValueHeaderRow, 0, headerCellReportStyle);
        Row columnValueHeaderRow = columnIndexesSheet.createRow(0);
        createHeaderForSheet(new LinkedHashSet(ApplicationConstants.METADATA_EXCEL_COLUMN_INDEXES_HEADER), columnValueHeaderRow, 0, headerCellReportStyle);

        KeyValueSaver keyValueDaoImpl = new KeyValueSaver();
        // These counters run across all tables, so the index and code value sheets are single
        // continuous lists with no gap per table.
        int columnRowNumber = 0;
        int codeValueRowNumber = 0;
        
        for (SMTable table : tables) {
            try {
                KeyValue keyvaluefilter = new KeyValue();
                keyvaluefilter.setObjectTypeId(AMMObjectTypes.SM_TABLE_ID);
                keyvaluefilter.setObjectId(String.valueOf(table.getSTMId()));
                keyvaluefilter.setFromParent(true);
                // The table-level key values become extra entries in the table block after the
                // fixed properties.
                List<KeyValue> keyValueList = keyValueDaoImpl.loadKeyValues(keyvaluefilter);

                LinkedHashMap<String, String> tableValuesMap = new LinkedHashMap<>();
                tableValuesMap.put("SYSTEM NAME", environment.getSystemName());
                tableValuesMap.put("ENVIRONMENT NAME", environment.getSystemEnvironmentName());
                tableValuesMap.put("TABLE NAME", table.getTableName());
                tableValuesMap.put("DEFINITION", table.getTableDefinition());
                tableValuesMap.put("COMMENTS", table.getTableComments());
                tableValuesMap.put("LOGICAL NAME", table.getLogicalTableName());
                // A table with no type throws here, so the rest of its block is skipped and only
                // logged at the catch below.
                tableValuesMap.put("TABLE TYPE", table.getTableType().name());
                // userDetails must be set before this method runs, or every table fails at this
                // line. The localized label text becomes the map key, so two labels that resolve
                // to the same text keep only the later value.
                tableValuesMap.put(LanguageUtil.getLangPropertyForUser(userDetails.getUserId(), "com.ads.mm.stb.tabsflexfdsud1"), table.getUserDefined1());
                tableValuesMap.put(LanguageUtil.getLangPropertyForUser(userDetails.getUserId(), "com.ads.mm.stb.tabsflexfdsud2"), table.getUserDefined2());
                tableValuesMap.put(LanguageUtil.getLangPropertyForUser(userDetails.getUserId(), "com.ads.mm.stb.tabsflexfdsud3"), table.getUserDefined3());
                tableValuesMap.put(LanguageUtil.getLangPropertyForUser(userDetails.getUserId(), "com.ads.mm.stb.tabsflexfdsud4"), table.getUserDefined4());
                tableValuesMap.put(LanguageUtil.getLangPropertyForUser(userDetails.getUserId(), "com.ads.mm.stb.tabsflexfdsud5"), table.getUserDefined5());
                tableValuesMap.put(LanguageUtil.getLangPropertyForUser(userDetails.getUserId(), "com.ads.mm.stb.tabsflexfdsud6"), table.getUserDefined6());
                tableValuesMap.put(LanguageUtil.getLangPropertyForUser(userDetails.getUserId(), "com.ads.mm.stb.tabsflexfdsud7"), table.getUserDefined7());
                tableValuesMap.put(LanguageUtil.getLangPropertyForUser(userDetails.getUserId(), "com.ads.mm.stb.tabsflexfdsud8"), table.getUserDefined8());
                tableValuesMap.put(LanguageUtil.getLangPropertyForUser(userDetails.getUserId(), "com.ads.mm.stb.tabsflexfdsud9"), table.getUserDefined9());
                tableValuesMap.put(LanguageUtil.getLangPropertyForUser(userDetails.getUserId(), "com.ads.mm.stb.tabsflexfdsud10"), table.getUserDefined10());
                tableValuesMap.put("USED IN GAP ANALYSIS", table.isUsedInGapAnalysis() ? "Y" : " N");
                tableValuesMap.put("FILE TYPE", table.getFileType());
                tableValuesMap.put("CLASS", table.getTableClass());
                tableValuesMap.put("ALIAS", table.getTableAlias());
                tableValuesMap.put("WORKFLOW STATUS", table.getWorkflowStatus());
                tableValuesMap.put("EXPANDED_LOGICAL_NAME", table.getExpandedLogicalName());
                // Key-value keys are upper-cased, so a key such as "alias" replaces the value
                // stored under ALIAS. The entry keeps its original position in the map.
                keyValueList.stream().forEach(kv -> {
                    tableValuesMap.put(kv.getKey().toUpperCase(), kv.getValue());
                });

                // addTablesToSheet returns the row counter that the column section continues from.
                numRows = addTablesToSheet(sheetColumns, tableValuesMap, numRows, headerCellReportStyle, dataCellReportStyle, labelCellReport);

                Collection<SMColumn> columns = table.getColumns();
                // The column section starts two rows past the row returned for the table block.
                numRows+=2;
                Row columnsTitleRow = sheetColumns.createRow(numRows);
                Cell titleColumnCell = columnsTitleRow.createCell(0);
                titleColumnCell.setCellType(Cell.CELL_TYPE_STRING);
                titleColumnCell.setCellStyle(grayHeaderStyle);
                titleColumnCell.setCellValue("Column Properties");

                Cell cell;
                numRows++;
                Row columnHeaders = sheetColumns.createRow(numRows);
                // The header set and collect are rebuilt for each table from the fixed headers.
                // Key-value headers found for one table are therefore not carried to the next
                // table's header row, and each table's extras start again right after the fixed
                // headers.
                LinkedHashSet<String> colHeaderSet = getDataDictoinaryReportColHeader();
                createHeaderForSheet(colHeaderSet, columnHeaders, 0, labelCellReport);
                Map<String, Integer> collect = (HashMap<String, Integer>) columnHeaderList.stream()
                        .collect(Collectors.toMap(Function.identity(), key -> columnHeaderList.indexOf(key)));

                for (SMColumn column : columns) {
                    KeyValue columnKeyValuefilter = new KeyValue();
                    columnKeyValuefilter.setObjectTypeId(AMMObjectTypes.SM_COLUMN_ID);
                    columnKeyValuefilter.setObjectId(String.valueOf(column.getSTCMId()));
                    columnKeyValuefilter.setFromParent(true);
                    // keyValueList is reused. From here on it holds the current column's key
                    // values, and later those of each code value.
                    keyValueList = keyValueDaoImpl.loadKeyValues(columnKeyValuefilter);
                    LinkedHashSet<String> columnKeyValHeaderSet = new LinkedHashSet<>(keyValueList.stream().map(KeyValue::getKey).map(String::toUpperCase).collect(Collectors.toList()));
                    // The clone keeps the full key set for the loop below, while only the keys not
                    // yet in the header row are written as new header cells.
                    LinkedHashSet clone1 = (LinkedHashSet) columnKeyValHeaderSet.clone();
                    clone1.removeAll(colHeaderSet);
                    // The start offset must be read before colHeaderSet grows below. With N
                    // headers so far and a column adding OWNER and SOURCE, they go to cells N and
                    // N+1.
                    createHeaderForSheet(clone1, columnHeaders, colHeaderSet.size(), labelCellReport);
                    // colHeaderSet and collect are extended with the same keys in the same order,
                    // so each header cell and its index in collect stay in step. The contains
                    // check stops a key seen on an earlier column from getting a second index.
                    for (String string : columnKeyValHeaderSet) {
                        if (!collect.keySet().contains(string)) {
                            colHeaderSet.add(string);
                            collect.put(string, collect.size());
                        }
                    }

                    numRows++;
                    Row row = sheetColumns.createRow(numRows);
                    // Cells 0 to 41 are positional. They line up with the header row and with
                    // collect only while getDataDictoinaryReportColHeader lists its names in this
                    // same order.
                    cell = row.createCell(0);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getTableName());
                    cell = row.createCell(1);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getColumnName());
                    cell = row.createCell(2);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getExpandedLogicalName());
                    cell = row.createCell(3);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getWorkflowStatus());
                    cell = row.createCell(4);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getColumnDefinition());
                    cell = row.createCell(5);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getLogicalColumnName());
                    cell = row.createCell(6);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getColumnDatatype());
                    cell = row.createCell(7);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getStorageType());
                    cell = row.createCell(8);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getColumnDataDomain());
                    cell = row.createCell(9);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getColumnLength());
                    cell = row.createCell(10);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getColumnPrecision());
                    cell = row.createCell(11);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getColumnDBDefaultValue());
                    cell = row.createCell(12);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getColumnETLDefaultValue());
                    cell = row.createCell(13);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.isColumnIdentityFlag() ? "Y" : "N");
                    cell = row.createCell(14);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.isColumnNullableFlag() ? "Y" : "N");
                    cell = row.createCell(15);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getMinimumValue());
                    cell = row.createCell(16);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getMaximumValue());
                    cell = row.createCell(17);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getPercentNullValue());
                    cell = row.createCell(18);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getColumnScale());
                    cell = row.createCell(19);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.isPrimaryKeyFlag() ? "Y" : "N");
                    cell = row.createCell(20);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.isNaturalKeyFlag() ? "Y" : "N");
                    cell = row.createCell(21);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.isForeignKeyFlag() ? "Y" : "N");
                    cell = row.createCell(22);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getForeignKeyTableName());
                    cell = row.createCell(23);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getForeignKeyColumnName());
                    cell = row.createCell(24);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.isSDIFlag() ? "Y" : "N");
                    cell = row.createCell(25);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getSDIDescription());
                    cell = row.createCell(26);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getColumnComments());
                    cell = row.createCell(27);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getUserDefined1());
                    cell = row.createCell(28);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getUserDefined2());
                    cell = row.createCell(29);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getUserDefined3());
                    cell = row.createCell(30);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getUserDefined4());
                    cell = row.createCell(31);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getUserDefined5());
                    cell = row.createCell(32);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getUserDefined6());
                    cell = row.createCell(33);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getUserDefined7());
                    cell = row.createCell(34);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getUserDefined8());
                    cell = row.createCell(35);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getUserDefined9());
                    cell = row.createCell(36);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getUserDefined10());
                    cell = row.createCell(37);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.isUsedInGapAnalysis() ? "Y" : " N");
                    cell = row.createCell(38);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getFileStartingPosition());
                    cell = row.createCell(39);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getColumnClass());
                    cell = row.createCell(40);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.getColumnAlias());
                    cell = row.createCell(41);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellStyle(dataCellReportStyle);
                    cell.setCellValue(column.isBusinessKeyFlag() ? "Y" : "N");
                    
                    keyValueList.stream().forEach(kv -> {
                        // Every key of this column was given a position above, so this check only
                        // matters for keys that are not strings in collect. A key that upper-cases
                        // to a fixed header name overwrites the fixed cell at that position.
                        if (collect.get(kv.getKey().toUpperCase()) != null) {
                            Cell keyValueCell = row.createCell(collect.get(kv.getKey().toUpperCase()));
                            keyValueCell.setCellType(Cell.CELL_TYPE_STRING);
                            keyValueCell.setCellStyle(dataCellReportStyle);
                            keyValueCell.setCellValue(kv.getValue());
                        }
                    });

                    List<SMIndex> indexes = columnIndexes.get(column.getSTCMId());
                    // A column with no indexes writes nothing to the index sheet.
                    indexes = indexes == null ? new ArrayList<>() : indexes;

                    for (SMIndex index : indexes) {
                        // The row is counted across all tables. The + 1 keeps row 0 for the
                        // header.
                        Row indexValueRow = columnIndexesSheet.createRow(columnRowNumber + 1);
                        cell = indexValueRow.createCell(0);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellStyle(dataCellReportStyle);
                        cell.setCellValue(table.getTableName());

                        cell = indexValueRow.createCell(1);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellStyle(dataCellReportStyle);
                        cell.setCellValue(column.getColumnName());
                        cell = indexValueRow.createCell(2);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellStyle(dataCellReportStyle);
                        cell.setCellValue(index.getName());
                        cell = indexValueRow.createCell(3);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellValue(index.getType());
                        cell = indexValueRow.createCell(4);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellStyle(dataCellReportStyle);
                        cell.setCellValue(index.getOwner());
                        cell = indexValueRow.createCell(5);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellStyle(dataCellReportStyle);
                        cell.setCellValue(index.getUniqueness());
                        cell = indexValueRow.createCell(6);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellStyle(dataCellReportStyle);
                        cell.setCellValue(index.getSortOrder());
                        cell = indexValueRow.createCell(7);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellStyle(dataCellReportStyle);
                        cell.setCellValue(index.getOrdinalPosition());
                        columnRowNumber++;
                    }
                    List<CodeVo> codeList = codeValuesByColumn.get(column.getSTCMId());
                    // A column with no valid values writes nothing to the code value sheet.
                    codeList = codeList == null ? new ArrayList<>() : codeValuesByColumn.get(column.getSTCMId());

                    for (CodeVo codeVo : codeList) {
                        KeyValue columnKeyValuefilterCode = new KeyValue();
                        columnKeyValuefilterCode.setObjectTypeId(AMMObjectTypes.CSM_CODE_VALUE_ID);
                        columnKeyValuefilterCode.setObjectId(String.valueOf(codeVo.getCodeId()));
                        columnKeyValuefilterCode.setFromParent(true);
                        keyValueList = keyValueDaoImpl.loadKeyValues(columnKeyValuefilterCode);
                        LinkedHashSet<String> codeKeyValHeaderSet = new LinkedHashSet<>(keyValueList.stream().map(KeyValue::getKey).map(String::toUpperCase).collect(Collectors.toList()));
                        // Only keys not already on the code value header row remain, so each
                        // header is written once.
                        codeKeyValHeaderSet.removeAll(codeValuseColHeaderSet);
                        // Headers for key values not yet on the sheet go after the existing ones
                        createHeaderForSheet(codeKeyValHeaderSet, codeValueHeaderRow, codeValuseColHeaderSet.size(), headerCellReportStyle);
                        codeKeyValHeaderSet.stream().forEach((codeKV) -> {
                            if (!codeValueColumnIndexMap.keySet().contains(codeKV)) {
                                codeValueColumnIndexMap.put(codeKV, codeValueColumnIndexMap.size());
                            }
                        });
                        // The + 1 keeps row 0 for the header. The counter is never reset between
                        // tables.
                        Row codeValueRow = codeValuesSheet.createRow(codeValueRowNumber + 1);
                        cell = codeValueRow.createCell(0);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellStyle(dataCellReportStyle);
                        cell.setCellValue(table.getTableName());
                        cell = codeValueRow.createCell(1);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellStyle(dataCellReportStyle);
                        cell.setCellValue(column.getColumnName());
                        cell = codeValueRow.createCell(2);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellStyle(dataCellReportStyle);
                        cell.setCellValue(codeVo.getCodeName());
                        cell = codeValueRow.createCell(3);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellStyle(dataCellReportStyle);
                        cell.setCellValue(codeVo.getCodeValue());
                        cell = codeValueRow.createCell(4);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellStyle(dataCellReportStyle);
                        cell.setCellValue(codeVo.getDescription());
                        cell = codeValueRow.createCell(5);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellValue(codeVo.getStartDate());
                        cell = codeValueRow.createCell(6);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellValue(codeVo.getEndDate());
                        cell = codeValueRow.createCell(7);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellValue(codeVo.getUserDefinedField1());
                        cell = codeValueRow.createCell(8);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellValue(codeVo.getUserDefinedField2());
                        cell = codeValueRow.createCell(9);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellValue(codeVo.getUserDefinedField3());
                        cell = codeValueRow.createCell(10);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellValue(codeVo.getUserDefinedField4());
                        cell = codeValueRow.createCell(11);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellValue(codeVo.getUserDefinedField5());
                        cell = codeValueRow.createCell(12);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellValue(codeVo.getUserDefinedField6());
                        cell = codeValueRow.createCell(13);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellValue(codeVo.getUserDefinedField7());
                        cell = codeValueRow.createCell(14);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellValue(codeVo.getUserDefinedField8());
                        cell = codeValueRow.createCell(15);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellValue(codeVo.getUserDefinedField9());
                        cell = codeValueRow.createCell(16);
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellValue(codeVo.getUserDefinedField10());
                        // No null check is needed here. Every key is either already on the header
                        // row, and so already in codeValueColumnIndexMap, or was added to it just
                        // above. A key equal to a fixed header name overwrites that fixed cell.
                        keyValueList.stream().forEach((kv) -> {
                            Cell codeKVCell;
                            codeKVCell = codeValueRow.createCell(codeValueColumnIndexMap.get(kv.getKey().toUpperCase()));
                            codeKVCell.setCellType(Cell.CELL_TYPE_STRING);
                            codeKVCell.setCellStyle(dataCellReportStyle);
                            codeKVCell.setCellValue(kv.getValue());
                        });
                        // Extending the set after the row is written keeps later code values from
                        // writing these headers again. The code value header row and its index map
                        // are shared by every table and column, unlike the per-table header on the
                        // column sheet.
                        codeValuseColHeaderSet.addAll(codeKeyValHeaderSet);
                        codeValueRowNumber++;
                    }
                }
                // The title spans from the first column to the last header known after all of this
                // table's columns. A table whose columns bring no key values spans just the fixed
                // headers.
                sheetColumns.addMergedRegion(new CellRangeAddress(columnsTitleRow.getRowNum(), columnsTitleRow.getRowNum(), 0, collect.size() - 1));
                // Together with the next line this moves three rows down before the next table's
                // block.
                numRows += 2;
                numRows++;
            } catch (Exception ex) {
                java.util.logging.Logger.getLogger(SystemEnvironmentHelper.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return wb;
    }

}
