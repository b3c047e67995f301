package com.brivonix.systemmanager.util;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.common.Node;
import com.ads.api.beans.kv.KeyValue;
import com.ads.api.beans.sm.SMColumn;
import com.ads.api.beans.sm.SMEnvironment;
import com.ads.api.beans.sm.SMTable;
import com.ads.api.util.SystemManagerUtil;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.stream.Collectors;
import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.ColumnIndexResolver;
import unnamed.PermissionChecker;
import unnamed.KeyValueSaver;

public class SystemEnvironmentHelper {

    private static final Logger logger = Logger.getLogger(SystemEnvironmentHelper.class);

    private UserDetails userDetails;


    /**
     * Writes a "Table Properties" title row, then the entries two key/value pairs per row, growing
     * each full row to fit its longer value. Returns the row index reached.
     */
    public int addTablesToSheet(Sheet sheet, LinkedHashMap<String, String> keyValues, int curRowIndex, CellStyle nameGroupColorStyle, CellStyle cellTextAlignMiddle, CellStyle whiteTextStyle)
    {
        // The title takes the current row, and the pairs start on the next one.
        Row row = sheet.createRow(curRowIndex++);
        Cell cell = row.createCell(0);
        cell.setCellType(Cell.CELL_TYPE_STRING);
        cell.setCellValue("Table Properties");
        cell.setCellStyle(nameGroupColorStyle);
        // The title spans columns 0–5, the full width of the two-pair layout.
        sheet.addMergedRegion(new CellRangeAddress(row.getRowNum(), row.getRowNum(), 0, 5));

        int sheetColIndex = 0;
        for (Map.Entry<String, String> entry : keyValues.entrySet()) {
            if (sheetColIndex == 0) {
                // A row is created only for the first pair. The second pair writes into the same
                // row.
                row = sheet.createRow(curRowIndex);
            }

            sheet.addMergedRegion(new CellRangeAddress(curRowIndex, curRowIndex, 1, 2));
            sheet.addMergedRegion(new CellRangeAddress(curRowIndex, curRowIndex, 4, 5));

            // Cells 2 and 5 are the covered halves of the merged value areas. Styling them gives
            // the whole merged region the same look.
            Cell emptyCell1 = row.createCell(2);
            emptyCell1.setCellStyle(whiteTextStyle);

            Cell emptyCell2 = row.createCell(5);
            emptyCell2.setCellStyle(whiteTextStyle);

            Cell keyCell = row.createCell(sheetColIndex++);
            keyCell.setCellType(Cell.CELL_TYPE_STRING);
            keyCell.setCellValue(entry.getKey());
            keyCell.setCellStyle(whiteTextStyle);

            Cell valCell = row.createCell(sheetColIndex++);
            valCell.setCellType(Cell.CELL_TYPE_STRING);
            valCell.setCellStyle(cellTextAlignMiddle);
            valCell.setCellValue(entry.getValue());

            // Row layout is key 0, value 1 (merged 1–2), key 3, value 4 (merged 4–5). After the
            // first pair the index moves from 2 to 3 to skip the merged half. After the second
            // pair it reaches 5, which closes the row.
            if (sheetColIndex == 2) {
                sheetColIndex = 3;
            } else if (sheetColIndex == 5) {

                //Auto adjust the row height to the number of lines of the longer value
                sheetColIndex = 0;
                curRowIndex++;

                // POI column widths are in 1/256ths of a character, so this is the combined width
                // of both value columns in characters. For example, 5120 + 5120 gives 40, and the
                // 1.25 factor below makes charLength 50.
                int colWidth = (sheet.getColumnWidth(1) + sheet.getColumnWidth(4)) / 256;

                //Expansion factor 1.25
                int charLength = Math.round(colWidth * 5.0f / 4.0f);

                // Columns 1 and 4 hold the two values of the row, not keys. Only the longer of the
                // two decides the row height.
                String keyCellValue = row.getCell(1).getStringCellValue() ;
                String valCellValue = row.getCell(4).getStringCellValue();

                // A null value counts as length 0. On equal lengths the right-hand value is
                // measured.
                String origCellValue = ((keyCellValue != null ? keyCellValue.length() : 0) > (valCellValue != null ? valCellValue.length() : 0)) ? keyCellValue : valCellValue;

                // Splitting on the empty pattern yields one element per character, so the loop
                // below counts characters.
                String[] prevCellValue = (origCellValue == null) ? "".split("") : origCellValue.split("");

                int lineCount = 1;
                int letterCounter = 0;

                for (String letter : prevCellValue) {
                    letterCounter++;

                    // A line is added every charLength characters and at each newline, and both
                    // reset the counter. A newline landing exactly on the wrap position counts
                    // only once. For example, 120 plain characters with charLength 50 give 3
                    // lines.
                    if (letterCounter == charLength) {
                        lineCount++;
                        letterCounter = 0;
                    }else if ("\n".equals(letter)) {
                        lineCount++;
                        letterCounter = 0;
                    }

                }

                // Height is lines times the default row height plus 5 points of padding. For
                // example, 3 lines at 15 pt gives 50 pt.
                row.setHeightInPoints(lineCount * sheet.getDefaultRowHeightInPoints() + 5);
            }

        }

        // The index advances once per completed two-pair row.
        return curRowIndex;
    }

    public RequestStatus procedureTodeleteTechProp(String tableName, String columnName, Connection connection, boolean sdiFlag) {
        ColumnIndexResolver indexResolver = new ColumnIndexResolver();
        return indexResolver.deleteTechProp(tableName, columnName, connection, sdiFlag);
    }

    public JSONObject getColumnDetailsJson(int columnId){
        ColumnIndexResolver columnIndexResolver  = new ColumnIndexResolver();
        return columnIndexResolver.getColumnDetailsJson(columnId);
    }

    public JSONObject getTableDetailsJson(int tableId){
        ColumnIndexResolver columnIndexResolver  = new ColumnIndexResolver();
        return columnIndexResolver.getTableDetailsJson(tableId);
    }

    public JSONObject getEnvironmentDetails(int environmentId){

        JSONObject environmentDetails = new JSONObject();
        // A random nine-character session id is registered with userDetails, so SystemManagerUtil
        // works under that user.
        String sessionId = ApplicationUtil.generateRandomString(9);
        PermissionChecker.registerSession(sessionId, userDetails);
        SystemManagerUtil sysUtil = new SystemManagerUtil(sessionId);
        try {
            SMEnvironment environment;

            // When no environment matches, the result is empty. Any exception is logged and not
            // rethrown, and the result keeps only the fields put before it.
            if ((environment = sysUtil.getEnvironment(environmentId)) != null){
                environmentDetails.put("systemId", environment.getSystemId());
                environmentDetails.put("systemName", environment.getSystemName());
                environmentDetails.put("environmentId", environment.getEnvironmentId());
                environmentDetails.put("environmentName", environment.getSystemEnvironmentName());
                environmentDetails.put("STATUS", environment.getStatus());
                // objectId repeats environmentId under a second key.
                environmentDetails.put("objectId",environment.getEnvironmentId());
                AuditHistory auditHistory = environment.getAuditHistory();
                environmentDetails.put("createdBy", auditHistory.getCreatedBy());
                environmentDetails.put("createdDate", auditHistory.getCreatedDate());
                environmentDetails.put("modifiedBy", auditHistory.getLastModifiedBy());
                environmentDetails.put("modifiedDate", auditHistory.getLastModifiedDate());
            }
            
        } catch (Exception e) {
             java.util.logging.Logger.getLogger(SystemEnvironmentHelper.class.getName()).log(Level.SEVERE, null, e);
        }  finally {
            // The session is released in finally so it never outlives this call, even when the
            // lookup throws.
            PermissionChecker.releaseSession(sessionId);
        }
        return environmentDetails;
    }

    public RequestStatus updatePublishStatus(Node.NodeType nodeType, List<Integer> nodeIds, String status){
    	// Unlike the other delegating methods, this resolver is built with userDetails.
    	ColumnIndexResolver columnIndexResolver = new ColumnIndexResolver(userDetails);
        return columnIndexResolver.updatePublishStatus(nodeType, nodeIds, status);
    }

    /**
     * Builds the header lists for tables and columns of one environment: fixed property headers
     * first, then every custom key-value key found on those objects.
     */
    public JSONObject getHeadersForSummary(int envId){
        SMEnvironment environmentObj = new SMEnvironment();
        LinkedHashSet<String> tableHeaders = new LinkedHashSet<String>();
        LinkedHashSet<String> columnHeaders = new LinkedHashSet<String>();
        List<SMTable> tablesObjList = new LinkedList<SMTable>();
        List<Integer> tablesIds = new ArrayList<Integer>();
        List<Integer> columnIds = new ArrayList<Integer>();
        // Each element is one table's column collection, in table order.
        List columnsList = new ArrayList();
        fillMetadata(envId,environmentObj,false);
        environmentObj.getSchemas()
                .forEach(schema -> tablesObjList.addAll(schema.getAllTables()));

        // The map step only collects ids. forEachOrdered keeps tablesIds and columnsList in the
        // same table order.
        tablesObjList.stream().map(s -> {
            tablesIds.add(s.getSTMId());
            return s;
        }).forEachOrdered(item -> {
            Collection<SMColumn> columns = item.getColumns();
            columnsList.add(columns);
        });
        List<KeyValue> tableKeyValues = new ArrayList<KeyValue>();
        KeyValueSaver keyValueSaver = new KeyValueSaver();
        tablesIds.stream().forEach((i) -> {
            KeyValue keyValue1 = new KeyValue();
            keyValue1.setObjectTypeId(AMMObjectTypes.SM_TABLE_ID);
            keyValue1.setObjectId(String.valueOf(i));
            keyValue1.setFromParent(true);
            tableKeyValues.addAll(keyValueSaver.getKeyValues(keyValue1));
        });
        // The fixed headers must stay first and in order, because loadTableProperties and
        // loadColumnProperties address them by position.
        tableHeaders = geTablePropertiesHeader();
        // Upper-casing before adding to the set merges keys that differ only in case. The set
        // keeps first-seen order.
        tableHeaders.addAll(new LinkedHashSet<String>(tableKeyValues.stream().map(KeyValue::getKey).map(String::toUpperCase)
                .collect(Collectors.toList())));

        ArrayList<String> tableHeadersList = new ArrayList<String>(tableHeaders);
        columnsList.forEach((columns) -> {
            ((Collection<SMColumn>) columns).forEach((column) -> {
                columnIds.add(column.getSTCMId());
            });
        });

        List<KeyValue> columnKeyValues = new ArrayList<KeyValue>();
        columnIds.stream().forEach((j) -> {
            KeyValue keyValue1 = new KeyValue();
            keyValue1.setObjectTypeId(AMMObjectTypes.SM_COLUMN_ID);
            keyValue1.setObjectId(String.valueOf(j));
            keyValue1.setFromParent(true);
            columnKeyValues.addAll(keyValueSaver.getKeyValues(keyValue1));
        });
        columnHeaders = getColumnPropertiesHeader();
        columnHeaders.addAll(new LinkedHashSet<String>(columnKeyValues.stream().map(KeyValue::getKey).map(String::toUpperCase)
                .collect(Collectors.toList())));
        ArrayList<String> columnHeadersList = new ArrayList<String>(columnHeaders);
        JSONObject jsonObjectHeaders = new JSONObject();
        jsonObjectHeaders.put("tableHeadersList", tableHeadersList);
        jsonObjectHeaders.put("columnHeadersList", columnHeadersList);

        return jsonObjectHeaders;
    }

    public ArrayList getHeadersList(JSONObject jsonObjectHeaders, String objectType){


        ArrayList headersList = new ArrayList();
        JSONArray jsonArray = new JSONArray();
        try {
            // Any objectType other than TABLE, compared case-insensitively, selects the column
            // headers.
            if("TABLE".equalsIgnoreCase(objectType)){
                // org.json stores a collection put into a JSONObject as a JSONArray, so the lists
                // put by getHeadersForSummary come back as JSONArray here.
                jsonArray = (JSONArray)jsonObjectHeaders.get("tableHeadersList");
            }else{
                jsonArray = (JSONArray)jsonObjectHeaders.get("columnHeadersList");
            }
            for(int i=0; i<jsonArray.length(); i++) {
                headersList.add(jsonArray.getString(i));
            }
        } catch (JSONException ex) {
            // A missing key throws JSONException, which is only logged. The caller then gets an
            // empty list.
            java.util.logging.Logger.getLogger(SystemEnvironmentHelper.class.getName()).log(Level.SEVERE, null, ex);
        }
        return headersList;
    }

    /**
     * Positions 0–26 of headersList name the built-in fields, so it needs at least 27 entries in
     * the fixed-header order. Each table yields one row map.
     */
    public ArrayList<Map<String, Object>> loadTableProperties(int envId, List<String> headersList){
        SMEnvironment environmentObj = new SMEnvironment();
        List<SMTable> tablesObjList = new LinkedList<SMTable>();
        List<Integer> tablesIds = new ArrayList<Integer>();
        fillMetadata(envId,environmentObj,false);
        fillMetadataWorkflowStatus(envId,environmentObj);
        environmentObj.getSchemas()
                .forEach(schema -> tablesObjList.addAll(schema.getAllTables()));
        tablesObjList.forEach(i -> tablesIds.add(i.getSTMId()));
        Map<Integer, List<KeyValue>> tablesKeyValues = new HashMap<Integer, List<KeyValue>>();
        KeyValueSaver keyValueSaver = new KeyValueSaver();
        tablesIds.stream().forEach((i) -> {
            KeyValue keyValue = new KeyValue();
            keyValue.setObjectTypeId(AMMObjectTypes.SM_TABLE_ID);
            keyValue.setObjectId(String.valueOf(i));
            keyValue.setFromParent(true);
            tablesKeyValues.put(i, keyValueSaver.getKeyValues(keyValue));
        });
        // Holds every key of every table, duplicates included. A repeated key only rewrites the
        // same map entry.
        List<String> tablePropertiesHeaders = tablesKeyValues.values().stream().map(list -> list).flatMap(List::stream)
                .collect(Collectors.toList()).stream()
                .map(KeyValue::getKey).collect(Collectors.toList());
        ArrayList<Map<String, Object>> tableProeptiesMap = new ArrayList<Map<String, Object>>();
        for (SMTable table : tablesObjList) {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            map.put(headersList.get(0),table.getTableName());
            map.put(headersList.get(1),table.getExpandedLogicalName());
            map.put(headersList.get(2),table.getWorkflowStatus());
            map.put(headersList.get(3),environmentObj.getSystemEnvironmentName());
            map.put(headersList.get(4),environmentObj.getSystemName());
            map.put(headersList.get(5),table.getActualTableName());
            map.put(headersList.get(6),table.getDataStewardName());
            map.put(headersList.get(7),table.getTableComments());
            map.put(headersList.get(8),table.getTableDefinition());
            map.put(headersList.get(9),table.getLogicalTableName());
            // Boolean flags are exported as Y or N.
            map.put(headersList.get(10),table.isUsedInGapAnalysis() == true ? "Y" : "N");
            map.put(headersList.get(11),table.getTableClass());
            map.put(headersList.get(12),table.getTableAlias());
            // Both null and the literal text "null", in any case, are exported as "".
            map.put(headersList.get(13),table.getUserDefined1() != null && !"null".equalsIgnoreCase(table.getUserDefined1()) ? table.getUserDefined1() : "");
            map.put(headersList.get(14),table.getUserDefined2() != null && !"null".equalsIgnoreCase(table.getUserDefined2()) ? table.getUserDefined2() : "");
            map.put(headersList.get(15),table.getUserDefined3() != null && !"null".equalsIgnoreCase(table.getUserDefined3()) ? table.getUserDefined3() : "");
            map.put(headersList.get(16),table.getUserDefined4() != null && !"null".equalsIgnoreCase(table.getUserDefined4()) ? table.getUserDefined4() : "");
            map.put(headersList.get(17),table.getUserDefined5() != null && !"null".equalsIgnoreCase(table.getUserDefined5()) ? table.getUserDefined5() : "");
            map.put(headersList.get(18),table.getUserDefined6() != null && !"null".equalsIgnoreCase(table.getUserDefined6()) ? table.getUserDefined6() : "");
            map.put(headersList.get(19),table.getUserDefined7() != null && !"null".equalsIgnoreCase(table.getUserDefined7()) ? table.getUserDefined7() : "");
            map.put(headersList.get(20),table.getUserDefined8() != null && !"null".equalsIgnoreCase(table.getUserDefined8()) ? table.getUserDefined8() : "");
            map.put(headersList.get(21),table.getUserDefined9() != null && !"null".equalsIgnoreCase(table.getUserDefined9()) ? table.getUserDefined9() : "");
            map.put(headersList.get(22),table.getUserDefined10() != null && !"null".equalsIgnoreCase(table.getUserDefined10()) ? table.getUserDefined10() : "");
            map.put(headersList.get(23),table.getAuditHistory().getCreatedBy());
            // Dates are written as month/day/year with 24-hour time. A fresh SimpleDateFormat is
            // built per use, so no formatter instance is shared.
            map.put(headersList.get(24),new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(table.getAuditHistory().getCreatedDate()));
            map.put(headersList.get(25),table.getAuditHistory().getLastModifiedBy());
            map.put(headersList.get(26),new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(table.getAuditHistory().getLastModifiedDate()));
            List<KeyValue> keyValuesList = tablesKeyValues.get(table.getSTMId());
            // Every row gets every custom key seen in any table, with "" where this table lacks
            // it, so all rows share one key set.
            for (String header : tablePropertiesHeaders) {

                // The match ignores case, and the first matching key-value wins.
                KeyValue keyValue = keyValuesList.stream()
                        .filter((kv) -> {
                            return kv.getKey().equalsIgnoreCase(header);
                        })
                        .findFirst().orElse(null);
                if (keyValue != null) {
                    map.put(keyValue.getKey(), keyValue.getValue());
                } else {
                    map.put(header, "");
                }
            }
            tableProeptiesMap.add(map);
        }
        return tableProeptiesMap;
    }

    /**
     * Same shape as loadTableProperties, but headersList must supply the 48 positional column
     * headers 0–47. One row map per column.
     */
    public ArrayList<Map<String, Object>> loadColumnProperties(int envId, List<String> headersList){
        SMEnvironment environmentObj = new SMEnvironment();
        List<SMTable> tablesObjList = new LinkedList<SMTable>();
        List<Integer> tablesIds = new ArrayList<Integer>();
        List<Integer> columnIds = new ArrayList<Integer>();
        List columnsList = new ArrayList();
        fillMetadata(envId,environmentObj,false);
        fillMetadataWorkflowStatus(envId,environmentObj);
        environmentObj.getSchemas()
                .forEach(schema -> tablesObjList.addAll(schema.getAllTables()));
        tablesObjList.forEach(i -> {
            tablesIds.add(i.getSTMId());
            columnsList.add(i.getColumns());
        });
        columnsList.forEach((columns) -> {
            ((Collection<SMColumn>) columns).forEach((column) -> {
                columnIds.add(column.getSTCMId());
            });
        });
        Map<Integer, List<KeyValue>> columnsKeyValues = new HashMap<Integer, List<KeyValue>>();
        KeyValueSaver keyValueSaver = new KeyValueSaver();
        columnIds.stream().forEach(j -> {
            KeyValue keyValue = new KeyValue();
            keyValue.setObjectTypeId(AMMObjectTypes.SM_COLUMN_ID);
            keyValue.setObjectId(String.valueOf(j));
            keyValue.setFromParent(true);
            columnsKeyValues.put(j, keyValueSaver.getKeyValues(keyValue));
        });
        List<String> columnPropertiesHeaders = columnsKeyValues.values().stream().map(list -> list).flatMap(List::stream)
                .collect(Collectors.toList()).stream()
                .map(KeyValue::getKey).collect(Collectors.toList());
        ArrayList<Map<String, Object>> columnProeptiesMap = new ArrayList<Map<String, Object>>();
        // Rows follow table order and, within a table, the order of its column collection.
        for(Object column1 : columnsList){
            for (SMColumn column : (Collection<SMColumn>)column1) {
                Map<String, Object> map = new LinkedHashMap<String, Object>();
                map.put(headersList.get(0),column.getTableName());
                map.put(headersList.get(1),column.getColumnName());
                map.put(headersList.get(2),column.getExpandedLogicalName());
                map.put(headersList.get(3),column.getWorkflowStatus());
                map.put(headersList.get(4),column.getColumnDatatype());
                map.put(headersList.get(5),column.getStorageType());
                map.put(headersList.get(6),column.getColumnDataDomain());
                map.put(headersList.get(7),column.getColumnLength());
                map.put(headersList.get(8),column.getColumnPrecision());
                map.put(headersList.get(9),column.getColumnScale());
                map.put(headersList.get(10),column.getColumnDBDefaultValue());
                map.put(headersList.get(11),column.isColumnIdentityFlag() == true ? "Y" : "N");
                map.put(headersList.get(12),column.isColumnNullableFlag() == true ? "Y" : "N");
                map.put(headersList.get(13),column.getPercentNullValue());
                map.put(headersList.get(14),column.isNaturalKeyFlag() == true ? "Y" : "N");
                map.put(headersList.get(15),column.isPrimaryKeyFlag() == true ? "Y" : "N");
                map.put(headersList.get(16),column.isForeignKeyFlag() == true ? "Y" : "N");
                map.put(headersList.get(17),column.getForeignKeyTableName());
                map.put(headersList.get(18),column.getForeignKeyColumnName());
                map.put(headersList.get(19),column.getColumnETLDefaultValue());
                map.put(headersList.get(20),column.getMinimumValue());
                map.put(headersList.get(21),column.getMaximumValue());
                map.put(headersList.get(22),column.getFileStartingPosition());
                map.put(headersList.get(23),column.getDataStewardName());
                map.put(headersList.get(24),column.getColumnDefinition());
                map.put(headersList.get(25),column.getColumnComments());
                map.put(headersList.get(26),column.getLogicalColumnName());
                map.put(headersList.get(27),column.isUsedInGapAnalysis() == true ? "Y" : "N");
                map.put(headersList.get(28),column.isSDIFlag() == true ? "Y" : "N");
                map.put(headersList.get(29),column.getSDIClassificationName());
                map.put(headersList.get(30),column.getSDIDescription());
                map.put(headersList.get(31),column.getColumnClass());
                map.put(headersList.get(32),column.getColumnAlias());
                map.put(headersList.get(33),column.isBusinessKeyFlag() == true ? "Y" : "N");
                map.put(headersList.get(34),column.getUserDefined1() != null && !"null".equalsIgnoreCase(column.getUserDefined1()) ? column.getUserDefined1() : "");
                map.put(headersList.get(35),column.getUserDefined2() != null && !"null".equalsIgnoreCase(column.getUserDefined2()) ? column.getUserDefined2() : "");
                map.put(headersList.get(36),column.getUserDefined3() != null && !"null".equalsIgnoreCase(column.getUserDefined3()) ? column.getUserDefined3() : "");
                map.put(headersList.get(37),column.getUserDefined4() != null && !"null".equalsIgnoreCase(column.getUserDefined4()) ? column.getUserDefined4() : "");
                map.put(headersList.get(38),column.getUserDefined5() != null && !"null".equalsIgnoreCase(column.getUserDefined5()) ? column.getUserDefined5() : "");
                map.put(headersList.get(39),column.getUserDefined6() != null && !"null".equalsIgnoreCase(column.getUserDefined6()) ? column.getUserDefined6() : "");
                map.put(headersList.get(40),column.getUserDefined7() != null && !"null".equalsIgnoreCase(column.getUserDefined7()) ? column.getUserDefined7() : "");
                map.put(headersList.get(41),column.getUserDefined8() != null && !"null".equalsIgnoreCase(column.getUserDefined8()) ? column.getUserDefined8() : "");
                map.put(headersList.get(42),column.getUserDefined9() != null && !"null".equalsIgnoreCase(column.getUserDefined9()) ? column.getUserDefined9() : "");
                map.put(headersList.get(43),column.getUserDefined10() != null && !"null".equalsIgnoreCase(column.getUserDefined10()) ? column.getUserDefined10() : "");
                map.put(headersList.get(44),column.getAuditHistory().getCreatedBy());
                map.put(headersList.get(45),new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(column.getAuditHistory().getCreatedDate()));
                map.put(headersList.get(46),column.getAuditHistory().getLastModifiedBy());
                map.put(headersList.get(47),new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(column.getAuditHistory().getLastModifiedDate()));
                // Keys are the same column ids used to fill columnsKeyValues above, so every
                // column finds its list.
                List<KeyValue> keyValuesList = columnsKeyValues.get(column.getSTCMId());
                for (String header : columnPropertiesHeaders) {
                    KeyValue keyValue = keyValuesList.stream()
                            .filter((kv) -> {
                                return kv.getKey().equalsIgnoreCase(header);
                            })
                            .findFirst().orElse(null);
                    if (keyValue != null) {
                        map.put(keyValue.getKey(), keyValue.getValue());
                    } else {
                        map.put(header, "");
                    }
                }
                columnProeptiesMap.add(map);
            }
        }
        return columnProeptiesMap;
    }
}
