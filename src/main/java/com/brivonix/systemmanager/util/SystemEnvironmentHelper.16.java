package com.brivonix.systemmanager.util;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.sm.SMEnvironment;
import com.ads.common.vo.ADSForm;
import com.ads.common.vo.ADSObjectToObjectScope;
import com.ads.mm.db.dao.DBEnvironment;
import com.ads.mm.db.dao.DBTable;
import com.ads.workflowmanager.vo.WorkflowAssignment;
import com.brivonix.exceptions.DaoException;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.vo.ColumnDataProfile;
import com.brivonix.systemmanager.vo.ColumnDataProfilePattern;
import com.brivonix.systemmanager.vo.DataProfileResponse;
import com.brivonix.systemmanager.vo.SystemEnvironmentVO;
import com.brivonix.systemmanager.vo.TableColumnVo;
import com.brivonix.systemmanager.vo.TablesVo;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.ColumnCatalog;
import unnamed.ColumnIndexResolver;
import unnamed.ColumnPropertiesTypeReference;
import unnamed.TablePropertiesTypeReference;
import unnamed.AdsFormFacade;
import unnamed.ValidationRuleHelper;
import unnamed.WorkflowAssignmentHelper;

public class SystemEnvironmentHelper {

    private static final Logger logger = Logger.getLogger(SystemEnvironmentHelper.class);
    
    private UserDetails userDetails;

    
    /**
     * Marks every assignment in the relevant workflow groups as valid, for the environment, table
     * and column levels of one system environment. Groups flagged as system based (SYSTEMBASED
     * other than "0") are left alone. If no sce id is found, or no group is updated, the untouched
     * new RequestStatus is returned.
     */
    public RequestStatus updateEnvironmentWorkflowAssignments(final String systemId, final String systemEnvironmentId) {
        RequestStatus<List<WorkflowAssignment>> requestStatus = new RequestStatus<>();
        try {
            
            String sceId;
            ColumnCatalog impl = new ColumnCatalog();
            
            if ((sceId = impl.getSceId(systemId, systemEnvironmentId)) != null) {
              
                WorkflowAssignmentHelper workflowAssignmentHelper = new WorkflowAssignmentHelper(userDetails);

                // Integer.parseInt throws NumberFormatException for a non-numeric sce id or type
                // id. The catch below handles it.
                JSONObject envWorkflowAssignment = workflowAssignmentHelper.getWorkflowAssignment(Integer.parseInt(sceId), Integer.parseInt(AMMObjectTypes.SM_ENVIRONMENT_ID));
                JSONObject tableWorkflowAssignment = workflowAssignmentHelper.getWorkflowAssignment(Integer.parseInt(sceId), Integer.parseInt(AMMObjectTypes.SM_TABLE_ID));
                JSONObject columnWorkflowAssignment = workflowAssignmentHelper.getWorkflowAssignment(Integer.parseInt(sceId), Integer.parseInt(AMMObjectTypes.SM_COLUMN_ID));
                
                // Continues only if at least one level has an assignment.
                if(envWorkflowAssignment.length() > 0 || tableWorkflowAssignment.length() > 0 || columnWorkflowAssignment.length() > 0) {
                    
                    // This branch runs when the table, column and environment assignments share
                    // one group and the table's is not system based, so that group is updated only
                    // once. getString throws JSONException if any of the three objects lacks
                    // WFG_ID or SYSTEMBASED, including an empty one. The catch then marks the
                    // request failed.
                    if(tableWorkflowAssignment.getString("WFG_ID").equals(columnWorkflowAssignment.getString("WFG_ID")) && tableWorkflowAssignment.getString("WFG_ID").equals(envWorkflowAssignment.getString("WFG_ID")) && tableWorkflowAssignment.getString("SYSTEMBASED").equals("0")) {
                    
                        List<WorkflowAssignment> workflowAssignments;
                        if((workflowAssignments = workflowAssignmentHelper.getWorkflowAssignmentsByGroup(tableWorkflowAssignment.getString("WFG_ID"))) != null && !workflowAssignments.isEmpty()) {
                            workflowAssignments.forEach( assignment -> {  assignment.setValid(1); });
                            requestStatus = workflowAssignmentHelper.updateWorkflowAssignments(workflowAssignments);
                        }
                    } else {
                        List<WorkflowAssignment> workflowAssignments;
                        // Otherwise each level is checked on its own, in the order environment,
                        // table, column. Each update overwrites requestStatus, so the status
                        // returned is from the last update that ran.
                        if(envWorkflowAssignment.getString("SYSTEMBASED").equals("0") && (workflowAssignments = workflowAssignmentHelper.getWorkflowAssignmentsByGroup(envWorkflowAssignment.getString("WFG_ID"))) != null && !workflowAssignments.isEmpty()) {
                            workflowAssignments.forEach( assignment -> {  assignment.setValid(1); });
                            requestStatus = workflowAssignmentHelper.updateWorkflowAssignments(workflowAssignments);
                        }
                        
                        List<WorkflowAssignment> workflowAssignments1;
                        if(tableWorkflowAssignment.getString("SYSTEMBASED").equals("0") && (workflowAssignments1 = workflowAssignmentHelper.getWorkflowAssignmentsByGroup(tableWorkflowAssignment.getString("WFG_ID"))) != null && !workflowAssignments1.isEmpty()) {
                            workflowAssignments1.forEach( assignment -> {  assignment.setValid(1); });
                            requestStatus = workflowAssignmentHelper.updateWorkflowAssignments(workflowAssignments1);
                        }
                        
                        List<WorkflowAssignment> workflowAssignments2;
                        if(columnWorkflowAssignment.getString("SYSTEMBASED").equals("0") && (workflowAssignments2 = workflowAssignmentHelper.getWorkflowAssignmentsByGroup(columnWorkflowAssignment.getString("WFG_ID"))) != null && !workflowAssignments2.isEmpty()) {
                            workflowAssignments2.forEach( assignment -> {  assignment.setValid(1); });
                            requestStatus = workflowAssignmentHelper.updateWorkflowAssignments(workflowAssignments2);
                        }
                    }
                }
            }
        } catch (DaoException | NumberFormatException | JSONException ex) {
            java.util.logging.Logger.getLogger(SystemEnvironmentHelper.class.getName()).log(Level.SEVERE, null, ex);
            // Only the failure flag is set. Whatever status an earlier update in this method
            // produced is kept otherwise.
            requestStatus.setRequestSuccess(Boolean.FALSE);
        }
        return requestStatus;
    }
    
    /**
     * Returns an empty list if the environment or its tables cannot be loaded.
     */
    public List<TablesVo> getAllTables(int environmentId,boolean isLoadColumns) {
        List<TablesVo> tablesVos = new ArrayList<>();
        try {
            ColumnIndexResolver search=new ColumnIndexResolver();
            SMEnvironment smEnvironment=getEnvironmentById(environmentId);
            tablesVos=search.getTables(smEnvironment,isLoadColumns);
        } catch (Exception e) {
            logger.log(Priority.ERROR,
                    "Exception while getting the tables in method getAllTables " + e.getMessage(), e);
        }
        return tablesVos;
    }
    
    /**
     * Builds a report of only the table and column properties that fail their form validation
     * rules. "environmentDetails" is always attempted. "data" is added only when the environment
     * has tables. Any exception is logged and the JSON built so far is returned, possibly empty.
     */
    public JSONObject getDataValidationReport(int smEnvironmentID,String reportType,String local){
        JSONObject tableJSON = new JSONObject();
        try {
            JSONObject reportDataJSON = new JSONObject();
            ObjectMapper mapper = new ObjectMapper();
            AdsFormFacade formFacade = new AdsFormFacade();
            // The form lookups run with this helper's userDetails.
            formFacade.userDetails = this.userDetails;
            ADSObjectToObjectScope scope = new ADSObjectToObjectScope();
            scope.setObjectTypeId(AMMObjectTypes.ADS_FORM_ID);
            scope.setScopeObjectId(String.valueOf(smEnvironmentID));
            scope.setScopeObjectTypeId(AMMObjectTypes.SM_ENVIRONMENT_ID);
            Map<String, Map<String,Object>> tableValidationRuleMap = null;
            ADSForm tableADSForm = formFacade.getForm(scope, "Table Properties - Metadata Manager");
            SMEnvironment smEnvironment = this.getEnvironmentById(smEnvironmentID);
            String dbType = smEnvironment.getDatabaseType();
            TablesVo.DataBaseSchemaType dataBaseSchemaType = TablesVo.DataBaseSchemaType.getDataBaseSchemaType(dbType);
            // The last getFieldMap argument is true only when the database type maps to
            // DataBaseSchemaType.NONE.
            if(!dataBaseSchemaType.equals(TablesVo.DataBaseSchemaType.NONE)) {
                tableValidationRuleMap = formFacade.getFieldMap(tableADSForm.getFormFields(), "TABLE", false);
            } else {
                tableValidationRuleMap = formFacade.getFieldMap(tableADSForm.getFormFields(), "TABLE", true);
            }
            
            ADSForm columnADSForm = formFacade.getForm(scope, "Column Properties - Metadata Manager");
            Map<String, Map<String,Object>> columnValidationRuleMap = formFacade.getFieldMap(columnADSForm.getFormFields(), "COLUMN");
            ColumnIndexResolver search = new ColumnIndexResolver();
            boolean loadColumns = false;
            
            List<TablesVo> tableVos = search.getTables(smEnvironment, loadColumns);
            JSONObject environmentDetailsJSON = new JSONObject();
            environmentDetailsJSON.put("systemId", smEnvironment.getSystemId());
            environmentDetailsJSON.put("systemName", smEnvironment.getSystemName());
            environmentDetailsJSON.put("sceId", smEnvironment.getEnvironmentId());
            environmentDetailsJSON.put("envName", smEnvironment.getSystemEnvironmentName());
            tableJSON.put("environmentDetails", environmentDetailsJSON);
            if(!tableVos.isEmpty()){
                ValidationRuleHelper tableValidationRuleHelper = new ValidationRuleHelper(tableValidationRuleMap);
                ValidationRuleHelper columnValidationRuleHelper = new ValidationRuleHelper(columnValidationRuleMap);
                
                JSONArray tablesJSONArray = new JSONArray();
                JSONArray columnsJSONArray = new JSONArray();
                
                // LinkedHashSet keeps the first-insertion order and drops repeats. Each failing
                // property key therefore adds one header, in the order its first failure was seen.
                // The fixed leading entries are what the export loops skip by index.
                final Set<String> tableHeaderLabels = new LinkedHashSet<>();
                final Set<String> tableHeaderIds = new LinkedHashSet<>();
                    tableHeaderLabels.add("#");
                    tableHeaderIds.add("sno");
                    tableHeaderIds.add("tableName");
                    tableHeaderLabels.add("Entities");
                
                final Set<String> columnHeaderLabels = new LinkedHashSet<>();
                final Set<String> columnHeaderIds = new LinkedHashSet<>();
                    columnHeaderLabels.add("#");
                    columnHeaderLabels.add("Entities");
                    columnHeaderLabels.add("Attributes");
                    columnHeaderIds.add("sno");
                    columnHeaderIds.add("tableName");
                    columnHeaderIds.add("columnName");
                for(TablesVo tablesVo : tableVos){
                    JSONObject tabJSONObject = new JSONObject();
                    JSONObject tabPropJSONObject = new JSONObject();
                    if("TABLE".equalsIgnoreCase(reportType) || "BOTH".equalsIgnoreCase(reportType)) {    
                        tabJSONObject.put("id", tablesVo.getStmId());
                        tabJSONObject.put("name", tablesVo.getTableName());
                        tabJSONObject.put("tableId", tablesVo.getStmId());
                        tabJSONObject.put("tableName", tablesVo.getTableName());
                        tabJSONObject.put("properties", tabPropJSONObject);
                    }
                    
                    if("TABLE".equalsIgnoreCase(reportType) || "BOTH".equalsIgnoreCase(reportType)) {   
                        // Round-tripping the bean through JSON turns it into a map keyed by
                        // property name, the form the validation helper reads by rule key.
                        String jsonTablesVoString = mapper.writeValueAsString(tablesVo);
                        TypeReference tr = new TablePropertiesTypeReference(this);
                        
                        Map<String, Object> tablePropertiesMap = mapper.readValue(jsonTablesVoString, tr);
                        
                        // One entry per form field. Only failing fields are added to the row and
                        // to the header sets.
                        for (Map.Entry<String, Map<String,Object>> entry : tableValidationRuleMap.entrySet()) {
                        RequestStatus validationStatus = tableValidationRuleHelper.validate(tablePropertiesMap, entry.getKey());
                        JSONObject tabPropsJSONObject = new JSONObject();
                        if (!validationStatus.isRequestSuccess()) {
                                                
                            tabPropsJSONObject.put("key", entry.getKey());
                            tabPropsJSONObject.put("value", String.valueOf(tablePropertiesMap.get(entry.getKey())));
                            tabPropsJSONObject.put("label",LanguageUtil.getLangProperty(local,entry.getKey()));
                            tabPropsJSONObject.put("regularExpression", entry.getValue().get("regularExpression"));
                            tabPropsJSONObject.put("isValidationSuccess", validationStatus.isRequestSuccess());
                            tabPropsJSONObject.put("statusNumber", validationStatus.getStatusNumber());
                            tabPropsJSONObject.put("color", validationStatus.getStatusDescription());
                            tableHeaderLabels.add(tabPropsJSONObject.getString("label"));
                            tableHeaderIds.add(entry.getKey());
                            tabPropJSONObject.put(entry.getKey(), tabPropsJSONObject);
                            }
                        }
                        // A table is reported only if at least one of its properties failed.
                        if(tabJSONObject.getJSONObject("properties").keys().hasNext()){    
                          tablesJSONArray.put(tabJSONObject);    
                        }
                    }
                    if("COLUMN".equalsIgnoreCase(reportType) || "BOTH".equalsIgnoreCase(reportType)) { 
                        List<TableColumnVo> tableColumnVos = tablesVo.getColumns();
                        for(TableColumnVo tableColumnVo : tableColumnVos){
                            JSONObject colJSONObject = new JSONObject();
                            JSONObject colPropJSONObject = new JSONObject();
                            colJSONObject.put("id", tableColumnVo.getStcmid());
                            colJSONObject.put("name", tableColumnVo.getColumnName());
                            colJSONObject.put("tableId", tablesVo.getStmId());
                            colJSONObject.put("tableName", tablesVo.getTableName());
                            colJSONObject.put("properties", colPropJSONObject);
                            
                            String jsonTableVoString = mapper.writeValueAsString(tableColumnVo);
                            
                            TypeReference tr1 = new ColumnPropertiesTypeReference(this);
                            Map<String, Object> columnPropertiesMap = mapper.readValue(jsonTableVoString, tr1);
                            
                            for (Map.Entry<String, Map<String,Object>> entry : columnValidationRuleMap.entrySet()) {
                                RequestStatus validationStatus = columnValidationRuleHelper.validate(columnPropertiesMap, entry.getKey());
                                JSONObject colPropsJSONObject = new JSONObject();
                                if (!validationStatus.isRequestSuccess()) {
                                    
                                    colPropsJSONObject.put("key", entry.getKey());
                                    colPropsJSONObject.put("value", String.valueOf(columnPropertiesMap.get(entry.getKey())));
                                    colPropsJSONObject.put("label",LanguageUtil.getLangProperty(local,entry.getKey()));
                                    colPropsJSONObject.put("isValidationSuccess", validationStatus.isRequestSuccess());
                                    colPropsJSONObject.put("statusNumber", validationStatus.getStatusNumber());
                                    colPropsJSONObject.put("regularExpression", entry.getValue().get("regularExpression"));
                                    colPropsJSONObject.put("color", validationStatus.getStatusDescription());

                                    columnHeaderLabels.add(colPropsJSONObject.getString("label"));
                                    columnHeaderIds.add(entry.getKey());
                                    colPropJSONObject.put(entry.getKey(), colPropsJSONObject);
                                }
                            }
                            // Likewise, a column is reported only if at least one of its
                            // properties failed.
                            if(colJSONObject.getJSONObject("properties").keys().hasNext()){    
                               columnsJSONArray.put(colJSONObject); 
                            } 
                        } 
                    }
             
                }
                // The header sets are stored as JSON arrays in insertion order, which the export
                // relies on to map ids to sheet columns.
                reportDataJSON.put("TableHeader", tableHeaderLabels);
                reportDataJSON.put("TableHeaderIDS", tableHeaderIds);
                reportDataJSON.put("Tables", tablesJSONArray);
                reportDataJSON.put("ColumnHeader", columnHeaderLabels);
                reportDataJSON.put("ColumnHeaderIDS", columnHeaderIds);
                reportDataJSON.put("Columns", columnsJSONArray);
                tableJSON.put("data", reportDataJSON);
            } 
        }catch(Exception e) {
            logger.log(Priority.ERROR,
                    "Exception while getting the data validation report in method getDataValidationReport " + e.getMessage(), e);
        }
        return tableJSON;
    }
    
    /**
     * Turns the JSON from getDataValidationReport into a workbook. It has an Environment Details
     * sheet plus Tables and/or Columns sheets. On any exception the error is logged and the
     * workbook is returned with whatever was written so far.
     */
    public Workbook exportDataValidationReport(JSONObject tablesJsonObject,String reportType,String local) {
        Workbook workBook = new XSSFWorkbook();
        Sheet tablessheet = null;
        Sheet columnssheet = null;
        try {
            /**
             * ****** Cell Styles ********
             */
            CellStyle headerCellStyle = getHeaderCellStyle(workBook);
            
            /**
             * **** Expression Failed Color *******
             */
            XSSFCellStyle expressionFailedCellStyle = (XSSFCellStyle) workBook.createCellStyle();
            Font expressionFailedColorFont = workBook.createFont();
            expressionFailedColorFont.setColor(IndexedColors.LIGHT_ORANGE.getIndex());
            expressionFailedColorFont.setFontName("Century Gothic");
            // Font height of 10 points, the same for both failure styles.
            expressionFailedColorFont.setFontHeightInPoints(Short.parseShort("10"));
            expressionFailedCellStyle.setFont(expressionFailedColorFont);
            expressionFailedCellStyle.setAlignment(XSSFCellStyle.ALIGN_CENTER);
            
            /**
             * ****** Mandatory Failed ******************
             */
            XSSFCellStyle mandatoryCellStyle = (XSSFCellStyle) workBook.createCellStyle();
            Font mandatoryFontColorFont = workBook.createFont();
            mandatoryFontColorFont.setColor(IndexedColors.RED.getIndex());
            mandatoryFontColorFont.setFontName("Century Gothic");
            mandatoryFontColorFont.setFontHeightInPoints(Short.parseShort("10"));
            mandatoryCellStyle.setFont(mandatoryFontColorFont);
            mandatoryCellStyle.setAlignment(XSSFCellStyle.ALIGN_CENTER);
            
            /**
             * Environment Details sheet
             */
            Sheet environmentDetailssheet = workBook.createSheet("Environment Details");
            JSONObject environmentDetailsjsonobject = null;
            // The environment block is optional. Without it the Environment Details sheet is
            // created but left empty.
            if(tablesJsonObject.has("environmentDetails")) {
                environmentDetailsjsonobject = tablesJsonObject.getJSONObject("environmentDetails");
            }
            if(environmentDetailsjsonobject != null) {
                Row envSystemNameRow = environmentDetailssheet.createRow(0);
                Cell envSystemNameHeadercell = envSystemNameRow.createCell(0);
                envSystemNameHeadercell.setCellStyle(headerCellStyle);
                envSystemNameHeadercell.setCellType(Cell.CELL_TYPE_STRING);
                envSystemNameHeadercell.setCellValue(LanguageUtil.getLangProperty(local, "com.ads.sm.table.sysname"));
                environmentDetailssheet.autoSizeColumn(0);
                Cell envSystemNameValuecell = envSystemNameRow.createCell(1);
                envSystemNameValuecell.setCellType(Cell.CELL_TYPE_STRING);
                envSystemNameValuecell.setCellValue(environmentDetailsjsonobject.getString("systemName"));
                Row envNameRow = environmentDetailssheet.createRow(1);
                Cell envNameHeadercell = envNameRow.createCell(0);
                envNameHeadercell.setCellStyle(headerCellStyle);
                envNameHeadercell.setCellType(Cell.CELL_TYPE_STRING);
                envNameHeadercell.setCellValue(LanguageUtil.getLangProperty(local, "com.ads.sm.table.envname"));
                environmentDetailssheet.autoSizeColumn(0);
                Cell envNameValuecell = envNameRow.createCell(1);
                envNameValuecell.setCellType(Cell.CELL_TYPE_STRING);
                envNameValuecell.setCellValue(environmentDetailsjsonobject.getString("envName"));
                
                Row legendRow = environmentDetailssheet.createRow(2);
                Cell legendcell = legendRow.createCell(0);
                legendcell.setCellStyle(headerCellStyle);
                legendcell.setCellType(Cell.CELL_TYPE_STRING);
                legendcell.setCellValue("Legend:");
                
                Row mandatoryLegendRow = environmentDetailssheet.createRow(3);
                Cell mandatoryLegendcellsymbol = mandatoryLegendRow.createCell(0);
                mandatoryLegendcellsymbol.setCellStyle(mandatoryCellStyle);
                mandatoryLegendcellsymbol.setCellType(Cell.CELL_TYPE_STRING);
                mandatoryLegendcellsymbol.setCellValue("\u2022");
                Cell mandatoryLegendcellvalue = mandatoryLegendRow.createCell(1);
                mandatoryLegendcellvalue.setCellStyle(mandatoryCellStyle);
                mandatoryLegendcellvalue.setCellType(Cell.CELL_TYPE_STRING);
                mandatoryLegendcellvalue.setCellValue("Mandatory");
                
                Row regularExpressionLegendRow = environmentDetailssheet.createRow(4);
                Cell regularExpressionLegendcellsymbol = regularExpressionLegendRow.createCell(0);
                regularExpressionLegendcellsymbol.setCellStyle(expressionFailedCellStyle);
                regularExpressionLegendcellsymbol.setCellType(Cell.CELL_TYPE_STRING);
                regularExpressionLegendcellsymbol.setCellValue("\u2022");
                Cell regularExpressionLegendcellvalue = regularExpressionLegendRow.createCell(1);
                regularExpressionLegendcellvalue.setCellStyle(expressionFailedCellStyle);
                regularExpressionLegendcellvalue.setCellType(Cell.CELL_TYPE_STRING);
                regularExpressionLegendcellvalue.setCellValue("Regular Expression Failed");
                environmentDetailssheet.autoSizeColumn(0);
                environmentDetailssheet.autoSizeColumn(1);
            }
            
            JSONObject tablesjsonobjectData = new JSONObject();
            // With no "data" key an empty object is used, so the has() checks below fail and the
            // data sheets stay empty.
            if(tablesJsonObject.has("data")) {
                tablesjsonobjectData = tablesJsonObject.getJSONObject("data");
            }
            //TABLE
            int startrow = 0;
           
            // reportType is matched case-sensitively here, unlike in getDataValidationReport. An
            // unmatched value creates neither data sheet, and only Environment Details is
            // produced.
            if("BOTH".equals(reportType)) {
               //creating Excel sheet 
               tablessheet = workBook.createSheet("Tables");
               columnssheet = workBook.createSheet("Columns");
            }else if("TABLE".equals(reportType)) {
                tablessheet = workBook.createSheet("Tables");
            }else if("COLUMN".equals(reportType)) {
               columnssheet = workBook.createSheet("Columns");
            }
            
            if(tablessheet != null) {
                // get the header data  
                if(tablesjsonobjectData.has("TableHeader")) {
                JSONArray tableHeader = tablesjsonobjectData.getJSONArray("TableHeader");
                //Create the header row of the sheet
                Row tablesHeaderRow = tablessheet.createRow(startrow);
                // Starts at 1 so the "#" label is skipped. "Entities" at index 1 lands in column
                // 0, above the table names.
                for (int i = 1; i < tableHeader.length(); i++) {
                    Cell cell = tablesHeaderRow.createCell(i -1);
                    cell.setCellStyle(headerCellStyle);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    cell.setCellValue(tableHeader.getString(i));
                    //auto size for the columns correspond to the maximum cell size in that column
                    tablessheet.autoSizeColumn(i);
                }
                startrow ++;
                if(tablesjsonobjectData.has("Tables")) {
                    //write one row per table of the report
                    JSONArray tablesjsonarray = tablesjsonobjectData.getJSONArray("Tables");
                    for (int k = 0; k < tablesjsonarray.length(); k++) {
                        JSONObject tabledata =  tablesjsonarray.getJSONObject(k);
                        //Create a new Excel row to each and every new data as shown in the table
                        Row tablesDataRow = tablessheet.createRow(startrow);
                        Cell tabelCell = tablesDataRow.createCell(0);
                        tabelCell.setCellType(Cell.CELL_TYPE_STRING);
                        String tableName =  "";
                        if(tabledata.has("name")) {
                          tableName =  tabledata.getString("name");  
                        }
                      
                        tabelCell.setCellValue(tableName);
                        JSONObject prop = tabledata.getJSONObject("properties");
                        // get the header data  
                        JSONArray tableHeaderIDS = tablesjsonobjectData.getJSONArray("TableHeaderIDS");
                        // Starts at 2 to skip the ids "sno" and "tableName". The table name was
                        // already written to column 0. Id index i lines up with header label index
                        // i, and both go to column i-1. For example, id index 2 lands in column 1,
                        // under header label index 2.
                        for (int i = 2; i < tableHeaderIDS.length(); i++) {
                            if(prop.has(tableHeaderIDS.getString(i))) {
                                JSONObject propertyData = prop.getJSONObject(tableHeaderIDS.getString(i));
                                Cell valuecell = tablesDataRow.createCell(i -1);
                                // A statusNumber of 1 is drawn with the red mandatory style. Any
                                // other failing status uses the orange regular-expression style,
                                // matching the legend on the Environment Details sheet.
                                if(propertyData.getInt("statusNumber") == 1) {
                                    valuecell.setCellStyle(mandatoryCellStyle);
                                }else {
                                    valuecell.setCellStyle(expressionFailedCellStyle);
                                }
                                valuecell.setCellType(Cell.CELL_TYPE_STRING);
                                valuecell.setCellValue("\u2022");
                            }else {
                                Cell valuecell = tablesDataRow.createCell(i -1);
                                // Properties that did not fail for this row still get an empty
                                // cell, so every row spans the full header width.
                                valuecell.setCellValue("");
                            }
                        }
                      startrow++;      
                    }
                }
            }
            }
            
            //COLUMN
            if(columnssheet != null) {
                // The Columns sheet starts its own row count. Without this reset its rows would
                // continue after the last Tables row.
                startrow = 0;
                // get the header data  
                if(tablesjsonobjectData.has("ColumnHeader")) {
                JSONArray columnHeader = tablesjsonobjectData.getJSONArray("ColumnHeader");
                //Create the header row of the sheet
                Row columnHeaderRow = columnssheet.createRow(startrow);
                // Skips "#". "Entities" and "Attributes" land in columns 0 and 1.
                for (int i = 1; i < columnHeader.length(); i++) {
                    Cell cell = columnHeaderRow.createCell(i - 1);
                    cell.setCellValue(columnHeader.getString(i));
                    cell.setCellStyle(headerCellStyle);
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    //auto size for the columns correspond to the maximum cell size in that column
                    columnssheet.autoSizeColumn(i);
                }
                startrow ++;
                
                if(tablesjsonobjectData.has("Columns")) {
                    //write one row per column of the report
                    JSONArray columnsjsonarray = tablesjsonobjectData.getJSONArray("Columns");
                    for (int k = 0; k < columnsjsonarray.length(); k++) {
                        JSONObject columndata =  columnsjsonarray.getJSONObject(k);
                        //Create a new Excel row to each and every new data as shown in the table
                        Row columnDataRow = columnssheet.createRow(startrow);
                        Cell tabelNameCell = columnDataRow.createCell(0);
                        tabelNameCell.setCellType(Cell.CELL_TYPE_STRING);
                        String tableName =  "";
                        if(columndata.has("tableName")) {
                          tableName =  columndata.getString("tableName");  
                        }
                        tabelNameCell.setCellValue(tableName);
                        Cell columnNameCell = columnDataRow.createCell(1);
                        columnNameCell.setCellType(Cell.CELL_TYPE_STRING);
                        String columnName =  "";
                        if(columndata.has("name")) {
                          columnName =  columndata.getString("name");  
                        }
                        columnNameCell.setCellValue(columnName);
                        JSONObject prop = columndata.getJSONObject("properties");
                        // get the header data  
                        JSONArray columnHeaderIDS = tablesjsonobjectData.getJSONArray("ColumnHeaderIDS");
                        // Starts at 3 to skip "sno", "tableName" and "columnName". Table and
                        // column names occupy columns 0 and 1, so id index 3 lands in column 2,
                        // under header label index 3.
                        for (int i = 3; i < columnHeaderIDS.length(); i++) {
                            if(prop.has(columnHeaderIDS.getString(i))){
                                JSONObject propertyData = prop.getJSONObject(columnHeaderIDS.getString(i));
                                Cell valuecell = columnDataRow.createCell(i -1);
                                if(propertyData.getInt("statusNumber") == 1) {
                                    valuecell.setCellStyle(mandatoryCellStyle);
                                }else {
                                    valuecell.setCellStyle(expressionFailedCellStyle);
                                }
                                valuecell.setCellType(Cell.CELL_TYPE_STRING);
                                valuecell.setCellValue("\u2022");
                            }else {
                                Cell valuecell = columnDataRow.createCell(i -1);
                                valuecell.setCellValue("");
                            }
                          
                        }
                      startrow++;      
                    }
                } 
            }
            }
        } catch (Exception e) {
            logger.log(Priority.ERROR,
                    "Exception while generating the excel for data validation report in method exportDataValidationReport " + e.getMessage(), e);
        }
        return workBook;
    }
    
    public DBTable getTableColumns(List<Integer> tableIds) {
        ColumnIndexResolver search = new ColumnIndexResolver();
        return search.loadTableColumns(tableIds);
    }

    public DBEnvironment loadActiveEnvironmentSchema(int systemId, int environmentId){
        
        ColumnIndexResolver search = new ColumnIndexResolver();
        return search.loadEnvironmentSchema(systemId, environmentId);
    }
    
    /**
     * If saveProfile throws, the error is logged and a new RequestStatus is returned.
     */
    public RequestStatus saveColumnDataProfile(final ColumnDataProfile columnDataProfile) {
        RequestStatus requestStatus = new RequestStatus();
        try {
           ColumnIndexResolver search = new ColumnIndexResolver();
           requestStatus = search.saveProfile(columnDataProfile);
        } catch (Exception e) {
            logger.log(Priority.ERROR,
                "Exception while executing saveColumnDataProfile " + e.getMessage(), e);
        }
        return requestStatus;
    }
    
    public RequestStatus deleteColumnDataProfile(final List<Integer> columnDataProfileIds) {
        RequestStatus requestStatus = new RequestStatus();
        try {
            ColumnIndexResolver search = new ColumnIndexResolver();
            requestStatus = search.deleteColumnProfiles(columnDataProfileIds);
            // Patterns are deleted only after the profiles were deleted successfully. The status
            // returned is then that of the pattern deletion.
            if(requestStatus.isRequestSuccess()){
                requestStatus = deleteColumnDataProfilePatterns(columnDataProfileIds);
            }
        } catch (Exception e) {
            logger.log(Priority.ERROR,
                "Exception while executing deleteColumnDataProfile " + e.getMessage(), e);
        }
        return requestStatus;
    }
    
    public RequestStatus saveColumnDataProfilePatterns(final List<ColumnDataProfilePattern> columnDataProfilePatterns) {
        RequestStatus requestStatus = new RequestStatus();
        try {
            ColumnIndexResolver search = new ColumnIndexResolver();
            requestStatus = search.savePatterns(columnDataProfilePatterns);
        } catch (Exception e) {
            logger.log(Priority.ERROR,
                "Exception while executing saveColumnDataProfilePatterns " + e.getMessage(), e);
        }
        return requestStatus;
    }
    
    public RequestStatus deleteColumnDataProfilePatterns(final List<Integer> columnDataProfileIds) {
        RequestStatus requestStatus = new RequestStatus();
        
        try {
            ColumnIndexResolver search = new ColumnIndexResolver();
            requestStatus = search.deletePatterns(columnDataProfileIds);
        } catch (Exception e) {
            logger.log(Priority.ERROR,
                "Exception while executing deleteColumnDataProfilePatterns " + e.getMessage(), e);
        }
        return requestStatus;
    }
    
    public DataProfileResponse loadColumnDataProfiles(final Map<String, String> filterMap, final Optional<Map<String, String>> sortMap) {
        ColumnIndexResolver search = new ColumnIndexResolver();
        DataProfileResponse dataProfileResponse = search.loadProfiles(filterMap, sortMap);
        return dataProfileResponse;
    }
    
    public List<SystemEnvironmentVO> getAllActiveSystemEnvs(int systemId) {
        ColumnIndexResolver search = new ColumnIndexResolver();
        return search.getActiveSystemEnvs(systemId);
    }
    
    /**
     * Same as the three-argument form with isPortfolioMappingMode set to false.
     */
    public List<ColumnDataProfile> getColumnDataProfile(int refObjectId, String refObjectTypeId) {
        List<ColumnDataProfile> columnDataProfiles = new ArrayList<>();
        try {
            columnDataProfiles = getColumnDataProfile(refObjectId, refObjectTypeId, false);
        } catch (Exception e) {
            logger.log(Priority.ERROR,
                "Exception while executing getColumnDataProfile " + e.getMessage(), e);
        }
        return columnDataProfiles;
    }

    /**
     * For a table id the ids come from findTableIds, and for a column id the id itself is used.
     * Any other type leaves the list empty. Failures are logged and yield an empty list.
     */
    public List<ColumnDataProfile> getColumnDataProfile(int refObjectId, String refObjectTypeId, boolean isPortfolioMappingMode) {
        List<ColumnDataProfile> columnDataProfiles = new ArrayList<>();
        try {
            ColumnIndexResolver search = new ColumnIndexResolver();
            List<Integer> columnIds = new ArrayList<>();
            
            if(AMMObjectTypes.SM_TABLE_ID.equals(refObjectTypeId)) {
                columnIds = search.findTableIds(refObjectId);
            }else if(AMMObjectTypes.SM_COLUMN_ID.equals(refObjectTypeId)) {
                columnIds.add(refObjectId);
            }
            columnDataProfiles = getColumnDataProfile(columnIds, isPortfolioMappingMode);
        } catch (Exception e) {
            logger.log(Priority.ERROR,
                "Exception while executing getColumnDataProfile " + e.getMessage(), e);
        }
        return columnDataProfiles;
    }
          
}
