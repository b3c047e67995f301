package com.brivonix.systemmanager.util;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.kv.KeyValue;
import com.ads.api.beans.sm.SMColumn;
import com.ads.api.beans.sm.SMEnvironment;
import com.ads.api.beans.sm.SMIndex;
import com.ads.api.beans.sm.SMSchema;
import com.ads.api.beans.sm.SMTable;
import com.brivonix.codesetmanager.vo.CodeVo;
import com.brivonix.exceptions.DaoException;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.apache.log4j.Logger;
import org.apache.poi.POIXMLProperties;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import unnamed.AmmConfigReader;
import unnamed.ColumnIndexResolver;
import unnamed.KeyValueSaver;

/**
 * Builds an Excel workbook describing one system environment: its tables, columns, valid values,
 * indexes and extended properties. userDetails is passed to KeyValueSaver for property lookups.
 */
public class  SystemEnvironmentHelper {
	private UserDetails userDetails;
	private static final Logger logger = Logger.getLogger(SystemEnvironmentHelper.class);
	
	/**
	 * Returns an unsaved XSSF workbook with all eight sheets always created and given headers. The
	 * flags decide only which data fills them. includeTables and includeColumns control only
	 * extended properties; the fixed table and column cells are always written.
	 */
	private Workbook buildMetadataWorkbook(SMEnvironment environment, boolean includeTables, boolean includeColumns, 
			boolean includeCodesets, boolean includeTableIndexes, boolean includeColumnIndexes) {
		// Collects tables from every schema in schema order, and that order becomes the row order
		// on every sheet.
		LinkedList<SMTable> tables = new LinkedList<SMTable>();
		for (SMSchema schema : environment.getSchemas()) {
			tables.addAll(schema.getAllTables());
		}
		String version = "10.0";
		AmmConfigReader configreader = new AmmConfigReader();
		Workbook workbook = new XSSFWorkbook();
		POIXMLProperties properties_xlsx = ((XSSFWorkbook) workbook).getProperties();
		POIXMLProperties.CoreProperties coreProperties = properties_xlsx.getCoreProperties();
		
		try {
			// The version falls back to "10.0" only when reading the configuration throws
			// DaoException.
			version = String.valueOf(configreader.getConfigOptions().get("AMM_VERSION_INSTALLED"));
		} catch (DaoException e) {
			version = "10.0";
		}
		// Stores the version in the file's core document properties, not on any sheet.
		coreProperties.getUnderlyingProperties().setVersionProperty(version);
		
		Sheet tableSheet = workbook.createSheet("Table Fields");
		tableSheet.setDefaultColumnWidth(40);
		Sheet columnSheet = workbook.createSheet("Column Fields");
		columnSheet.setDefaultColumnWidth(40);
		Sheet codeValuesSheet = workbook.createSheet("Column Valid Values");
		codeValuesSheet.setDefaultColumnWidth(40);
		Sheet tableIndexesSheet = workbook.createSheet("Table Indexes");
		tableIndexesSheet.setDefaultColumnWidth(40);
		Sheet columnIndexesSheet = workbook.createSheet("Column Indexes");
		columnIndexesSheet.setDefaultColumnWidth(40);
		Sheet tableExtSheet = workbook.createSheet("Table Ext Prop config");
		tableExtSheet.setDefaultColumnWidth(40);
		Sheet columnExtSheet = workbook.createSheet("Column Ext Prop config");
		columnExtSheet.setDefaultColumnWidth(40);
		Sheet codeValuesExtSheet = workbook.createSheet("Valid Values Ext Prop config");
		codeValuesExtSheet.setDefaultColumnWidth(40);

		LinkedHashSet<String> tableHeader = getExcelMetadataTblHeader();
		ArrayList<String> tblHeaders = new ArrayList<String>(tableHeader);
		// Maps each fixed header to its position. The source is a LinkedHashSet, so toMap never
		// sees a duplicate key. The map must stay mutable because extension keys are added to it
		// later.
		HashMap<String, Integer> columnPositions = (HashMap<String, Integer>)tblHeaders.
				   stream().collect(Collectors.toMap(key -> key,key -> tblHeaders.indexOf(key)));
		CellStyle headerCellStyle =getHeaderCellStyle(workbook);
        Row  tblHeaderRow = tableSheet.createRow(0);  
        createHeaderForSheet(tableHeader,tblHeaderRow,0,headerCellStyle);
        
		LinkedHashSet<String> columnHeader = getExcelMetadataColHeader();
		ArrayList<String> colHeaders = new ArrayList<String>(columnHeader);
		HashMap<String, Integer> colPositions = (HashMap<String, Integer>)colHeaders.
				   stream().collect(Collectors.toMap(key -> key,key -> colHeaders.indexOf(key)));
        Row  colHeaderRow = columnSheet.createRow(0);  
        createHeaderForSheet(columnHeader,colHeaderRow,0,headerCellStyle);
        
		LinkedHashSet<String> codeValuesHeader = getCodeValuesColHeader();
		ArrayList<String> codeHeaders = new ArrayList<String>(codeValuesHeader);
		HashMap<String, Integer> codePositions = (HashMap<String, Integer>)codeHeaders.
				   stream().collect(Collectors.toMap(key -> key,key -> codeHeaders.indexOf(key)));
        Row  codeHeaderRow = codeValuesSheet.createRow(0);  
        createHeaderForSheet(codeValuesHeader,codeHeaderRow,0,headerCellStyle);
        
        Row tableIndexHeaders = tableIndexesSheet.createRow(0);  
       	// The constant header lists are copied into LinkedHashSets, which keep their order and
       	// drop repeated entries.
       	createHeaderForSheet(new LinkedHashSet<String>(ApplicationConstants.METADATA_EXCEL_TABLE_INDEXES_HEADER),tableIndexHeaders,0,headerCellStyle);

		Row columnIndexHeaders = columnIndexesSheet.createRow(0);  
       	createHeaderForSheet(new LinkedHashSet<String>(ApplicationConstants.METADATA_EXCEL_COLUMN_INDEXES_HEADER),columnIndexHeaders,0,headerCellStyle);
       	
		Row tableExtConfHeaders = tableExtSheet.createRow(0);  
       	createHeaderForSheet(new LinkedHashSet<String>(ApplicationConstants.METADATA_EXCEL_EXT_PROP_TABLE_CONFG_HEADER),tableExtConfHeaders,0,headerCellStyle);
       	
		Row columnExtConfHeaders = columnExtSheet.createRow(0);  
       	createHeaderForSheet(new LinkedHashSet<String>(ApplicationConstants.METADATA_EXCEL_EXT_PROP_COL_CONFG_HEADER),columnExtConfHeaders,0,headerCellStyle);
       	
		Row codeExtConfHeaders = codeValuesExtSheet.createRow(0);  
       	createHeaderForSheet(new LinkedHashSet<String>(ApplicationConstants.VALID_VALUE_EXT_PROP_CONFG_HEADER),codeExtConfHeaders,0,headerCellStyle);
        
        Map<Integer, List<SMIndex>> columnIndexes = null;
        List<String> processedTableIndex = new ArrayList<String>();
    	ColumnIndexResolver indexResolver = new ColumnIndexResolver();
        // Index data is loaded once for the environment when either index sheet is wanted; both
        // sheets read from the same map.
        if (includeColumnIndexes || includeTableIndexes) {
    		columnIndexes = indexResolver.getColumnIndexes(environment.getEnvironmentId()+"");
        }
        Map<Integer,List<CodeVo>> codeValues = null;
        if (includeCodesets) {
    		codeValues = indexResolver.getColumnCodeValues(environment.getEnvironmentId()+"");
        }
        
		KeyValueSaver keyValueSaver=new KeyValueSaver(this.userDetails);
		KeyValue keyValueFilter = new KeyValue();
		keyValueFilter.setParentObjectTypeId(AMMObjectTypes.SM_ENVIRONMENT_ID);
		keyValueFilter.setParentObjectId(environment.getEnvironmentId()+"");
		keyValueFilter.setObjectTypeId(AMMObjectTypes.SM_TABLE_ID);
		// Environment-level property definitions, fetched once. They supply the option lists for
		// table properties below.
		List<KeyValue> environmentTableProperties = keyValueSaver.getKeyValues(keyValueFilter);
		
		keyValueFilter.setParentObjectTypeId(AMMObjectTypes.SM_ENVIRONMENT_ID);
		keyValueFilter.setParentObjectId(environment.getEnvironmentId()+"");
		keyValueFilter.setObjectTypeId(AMMObjectTypes.SM_COLUMN_ID);
		// The same filter object is reused with only the object type changed, giving the
		// column-level definitions.
		List<KeyValue> environmentColumnProperties = keyValueSaver.getKeyValues(keyValueFilter);
		
        // These counters count written data rows. Row 0 holds the header, so a data row goes to
        // counter + 1.
        int tablerow = 0;
        int columnrow = 0;
        int codeValuerow = 0;
        int columnIndexRow = 0;
        int tableIndexRow = 0;
		// The extension-config counters start at 1 because row 0 is the header, and they are used
		// as the row number directly.
		int tableExtConfigRow = 1;
		int columnExtConfigRow = 1; 
		int codeExtConfigRow = 1;

		
        int tableColumnIndex = 0;
        int columnColumnIndex = 0;
        for (SMTable table : tables) {
        	// Stays empty when includeTables is false, so no extension cells or config rows are
        	// written for this table.
        	List<KeyValue> allTableProperties = new ArrayList<KeyValue>();
        	LinkedHashSet<String> tableProperties = new LinkedHashSet<String>();
        	if (includeTables) {
            	KeyValue tableKeyValue = new KeyValue();
            	tableKeyValue.setObjectTypeId(AMMObjectTypes.SM_TABLE_ID);
            	tableKeyValue.setObjectId(String.valueOf(table.getSTMId()));
            	tableKeyValue.setFromParent(true);
            	allTableProperties = keyValueSaver.getObjectKeyValues(tableKeyValue);
        		allTableProperties.stream().forEach((keyVal) ->	{
        			// Attaches the option list from the environment-level definition with the same
        			// key, ignoring case. Properties with no environment match keep whatever
        			// sub-values getObjectKeyValues returned.
        			KeyValue keyVal1 = environmentTableProperties.stream().filter(envProp -> envProp.getKey().equalsIgnoreCase(keyVal.getKey())).findAny().orElse(null);
        			if (keyVal1 !=null) {
        				keyVal.setKeyValues(keyVal1.getSubKeyValues());
        			}
        		});
        		// New property keys for this table, upper-cased and minus every header already on
        		// the sheet. The header set grows only after the row is written, so keys added by
        		// earlier tables are not appended twice.
        		tableProperties = new LinkedHashSet<String>((Collection<? extends String>) allTableProperties.stream().map(KeyValue::getKey).map(String::toUpperCase).collect(Collectors.toList()));
        		tableProperties.removeAll(tableHeader);
            	// Appends the new keys to the header row, starting just after the last existing
            	// header. The map update below must give them the same column numbers in the same
            	// order, or values will land under the wrong headings.
            	createHeaderForSheet(tableProperties,tblHeaderRow,tableHeader.size(),headerCellStyle);
            	tableProperties.stream().forEach((key) ->	{
        			if(!columnPositions.keySet().contains(key)){
        				// A new key takes the next free column, size() before insertion. Example:
        				// with 25 fixed headers numbered 0 to 24, the first extra key gets 25 and
        				// the next gets 26, matching where the header row placed them.
        				columnPositions.put(key, columnPositions.size());
        			}
        		});
        	}
        	// tablerow counts tables, so each table fills exactly one row.
        	Row tblrow = tableSheet.createRow(tablerow+1);  
        	tableColumnIndex = 0;

            // These cells take consecutive columns from 0. Their order must match
            // getExcelMetadataTblHeader, because their positions come from this counter and not
            // from columnPositions.
            Cell tableName = tblrow.createCell(tableColumnIndex++);
            tableName.setCellType(Cell.CELL_TYPE_STRING);
            tableName.setCellValue(table.getTableName());
            
            Cell tableLogicalName = tblrow.createCell(tableColumnIndex++);
            tableLogicalName.setCellType(Cell.CELL_TYPE_STRING);
            tableLogicalName.setCellValue(table.getExpandedLogicalName());
            
            Cell wfStatus = tblrow.createCell(tableColumnIndex++);
            wfStatus.setCellType(Cell.CELL_TYPE_STRING);
            wfStatus.setCellValue(table.getWorkflowStatus());
            
            Cell tableDefinition = tblrow.createCell(tableColumnIndex++);
            tableDefinition.setCellType(Cell.CELL_TYPE_STRING);
            tableDefinition.setCellValue(table.getTableDefinition());
            
            Cell isSDI = tblrow.createCell(tableColumnIndex++);
            isSDI.setCellType(Cell.CELL_TYPE_STRING);
            isSDI.setCellValue((table.isSdiFlag() ? "Y" : "N"));
            
            Cell sdiClassificationName = tblrow.createCell(tableColumnIndex++);
            sdiClassificationName.setCellType(Cell.CELL_TYPE_STRING);
            sdiClassificationName.setCellValue(table.getSdiClassificationName());
          
            Cell SDIDescription= tblrow.createCell(tableColumnIndex++);
            SDIDescription.setCellType(Cell.CELL_TYPE_STRING);
            SDIDescription.setCellValue(table.getSdiDescription());
                        
            Cell tableComments= tblrow.createCell(tableColumnIndex++);
            tableComments.setCellType(Cell.CELL_TYPE_STRING);
            tableComments.setCellValue(table.getTableComments());
            
            Cell logicalTableName = tblrow.createCell(tableColumnIndex++);
            logicalTableName.setCellType(Cell.CELL_TYPE_STRING);
            logicalTableName.setCellValue(table.getLogicalTableName());
            
            Cell tableTypecell = tblrow.createCell(tableColumnIndex++);
            tableTypecell.setCellType(Cell.CELL_TYPE_STRING);
            tableTypecell.setCellValue(table.getTableType().name());
            
            Cell userDefined1_t_Cell = tblrow.createCell(tableColumnIndex++);
            userDefined1_t_Cell.setCellType(Cell.CELL_TYPE_STRING);
            userDefined1_t_Cell.setCellValue(table.getUserDefined1());
            
            Cell userDefined2_t_Cell = tblrow.createCell(tableColumnIndex++);
            userDefined2_t_Cell.setCellType(Cell.CELL_TYPE_STRING);
            userDefined2_t_Cell.setCellValue(table.getUserDefined2());
            
            Cell userDefined3_t_Cell = tblrow.createCell(tableColumnIndex++);
            userDefined3_t_Cell.setCellType(Cell.CELL_TYPE_STRING);
            userDefined3_t_Cell.setCellValue(table.getUserDefined3());
            
            Cell userDefined4_t_Cell = tblrow.createCell(tableColumnIndex++);
            userDefined4_t_Cell.setCellType(Cell.CELL_TYPE_STRING);
            userDefined4_t_Cell.setCellValue(table.getUserDefined4());
            
            Cell userDefined5_t_Cell = tblrow.createCell(tableColumnIndex++);
            userDefined5_t_Cell.setCellType(Cell.CELL_TYPE_STRING);
            userDefined5_t_Cell.setCellValue(table.getUserDefined5());
            
            Cell userDefined6_t_Cell = tblrow.createCell(tableColumnIndex++);
            userDefined6_t_Cell.setCellType(Cell.CELL_TYPE_STRING);
            userDefined6_t_Cell.setCellValue(table.getUserDefined6());
            
            Cell userDefined7_t_Cell = tblrow.createCell(tableColumnIndex++);
            userDefined7_t_Cell.setCellType(Cell.CELL_TYPE_STRING);
            userDefined7_t_Cell.setCellValue(table.getUserDefined7());
            
            Cell userDefined8_t_Cell = tblrow.createCell(tableColumnIndex++);
            userDefined8_t_Cell.setCellType(Cell.CELL_TYPE_STRING);
            userDefined8_t_Cell.setCellValue(table.getUserDefined8());
            
            Cell userDefined9_t_Cell = tblrow.createCell(tableColumnIndex++);
            userDefined9_t_Cell.setCellType(Cell.CELL_TYPE_STRING);
            userDefined9_t_Cell.setCellValue(table.getUserDefined9());
            
            Cell userDefined10_t_Cell = tblrow.createCell(tableColumnIndex++);
            userDefined10_t_Cell.setCellType(Cell.CELL_TYPE_STRING);
            userDefined10_t_Cell.setCellValue(table.getUserDefined10());
            
            Cell usedInGapAnalysis_Cell = tblrow.createCell(tableColumnIndex++);
            usedInGapAnalysis_Cell.setCellType(Cell.CELL_TYPE_STRING);
            usedInGapAnalysis_Cell.setCellValue((table.isUsedInGapAnalysis() ? "Y" : " N"));
            
            Cell fileType = tblrow.createCell(tableColumnIndex++);
            fileType.setCellType(Cell.CELL_TYPE_STRING);
            fileType.setCellValue(table.getFileType());
            
            Cell tableClass = tblrow.createCell(tableColumnIndex++);
            tableClass.setCellType(Cell.CELL_TYPE_STRING);
            tableClass.setCellValue(table.getTableClass());
            
            Cell tableAlias = tblrow.createCell(tableColumnIndex++);
            tableAlias.setCellType(Cell.CELL_TYPE_STRING);
            tableAlias.setCellValue(table.getTableAlias());
            
            // This loop runs after the fixed cells, and Row.createCell replaces an existing cell.
            // A property whose upper-cased key equals a fixed header is written into that fixed
            // column. Two keys that differ only in case share one column, and the later one wins.
            for (KeyValue kvRecord : allTableProperties) {
                // Every upper-cased key of allTableProperties was put into columnPositions above,
                // so this lookup never yields null. When includeTables is false the list is empty
                // and the loop does not run.
                Cell tableRecordName = tblrow.createCell(columnPositions.get(kvRecord.getKey().toUpperCase()));
                tableRecordName.setCellType(Cell.CELL_TYPE_STRING);
                
                // The value is forced to non-null here because the option-list branch below calls
                // replace and length on it, which would throw on null. This also changes the
                // KeyValue object itself.
                if (kvRecord.getValue() == null) {
                	kvRecord.setValue("");
                }
        		// Only these three UI types show their option list. Any other type, or one of
        		// these with no options attached from the environment, gets the plain value.
        		if ("Combo Box" .equalsIgnoreCase(kvRecord.getUIType().toString()) || "Radio" .equalsIgnoreCase(kvRecord.getUIType().toString()) || "List" .equalsIgnoreCase(kvRecord.getUIType().toString())) {
        			if (kvRecord.getKeyValues() != null && !kvRecord.getKeyValues().isEmpty()) {
        				// Selected value in red, followed by the remaining options
        				String combinedValue=kvRecord.getKeyValues().stream().map(KeyValue::getValue).collect(Collectors.joining("\n"));
            			Font font = workbook.createFont();
            			// String.replace drops every literal occurrence of the selected value from
            			// the joined options. Example: options "A\nB\nC" with "B" selected become
            			// "A\n\nC", and the cell text is "B \nA\n\nC".
            			combinedValue  = combinedValue.replace(kvRecord.getValue(), "");
            			String keyVal=kvRecord.getValue() + " \n" + combinedValue.trim();
            			font.setColor(IndexedColors.RED.getIndex());
            			XSSFRichTextString richTextString = new XSSFRichTextString(keyVal);
            			// Red is applied to the first getValue().length() characters only, which
            			// is exactly the selected value at the start of the text. In the example
            			// above, one character is red.
            			richTextString.applyFont(0, kvRecord.getValue().length(), font);
                		tableRecordName.setCellStyle(getDataCellReportStyle(workbook));
                		tableRecordName.setCellValue(richTextString);
        			} else {
                        tableRecordName.setCellValue(kvRecord.getValue());
        			}
        		}else {
            		tableRecordName.setCellValue(kvRecord.getValue());	
        		}
            
        		// One configuration row is added per property of every table. The same key and UI
        		// type therefore repeat once for each table that has the property.
        		Row tableExtPropConfigrow = tableExtSheet.createRow(tableExtConfigRow++);  
                Cell tableExtPropConfigCell = tableExtPropConfigrow.createCell(0);
                tableExtPropConfigCell.setCellType(Cell.CELL_TYPE_STRING);
                tableExtPropConfigCell.setCellValue((kvRecord.getKey().toUpperCase()));
                Cell tableExtPropUITypeConfigCell = tableExtPropConfigrow.createCell(1);
                tableExtPropUITypeConfigCell.setCellType(Cell.CELL_TYPE_STRING);
                tableExtPropUITypeConfigCell.setCellValue((kvRecord.getUIType().toString()));
            }
            Collection<SMColumn> columns= table.getColumns();
            for (SMColumn column1: columns) {
            	SMColumn column =column1; 
            	column.setSystemName(environment.getSystemName());
            	column.setEnvironmentName(environment.getSystemEnvironmentName());
            	List<KeyValue> allColumnProperties = new ArrayList<KeyValue>();
            	LinkedHashSet<String> colProps = new LinkedHashSet<String>();
            	if (includeColumns) {
                	KeyValue columnKeyValue = new KeyValue();
                	columnKeyValue.setObjectTypeId(AMMObjectTypes.SM_COLUMN_ID);
                	columnKeyValue.setObjectId(String.valueOf(column.getSTCMId()));
                	columnKeyValue.setFromParent(true);
                	allColumnProperties = keyValueSaver.getObjectKeyValues(columnKeyValue);
            		allColumnProperties.stream().forEach((keyVal) ->	{
            			KeyValue keyVal1 = environmentColumnProperties.stream().filter(envProp -> envProp.getKey().equalsIgnoreCase(keyVal.getKey())).findAny().orElse(null);
            			if (keyVal1 !=null) {
                			keyVal.setKeyValues(keyVal1.getSubKeyValues());
            			}
            		});
                	colProps = new LinkedHashSet<String>((Collection<? extends String>) allColumnProperties.stream().map(KeyValue::getKey).map(String::toUpperCase).collect(Collectors.toList()));
            		colProps.removeAll(columnHeader);
                	createHeaderForSheet(colProps,colHeaderRow,columnHeader.size(),headerCellStyle);
                	// Same column allocation as for tables: a new key gets colPositions.size(), in
                	// the order createHeaderForSheet placed it on the header row.
                	colProps.stream().forEach((key) ->	{
            			if(!colPositions.keySet().contains(key)){
            				colPositions.put(key, colPositions.size());
            			}
            		});
        		}	
            	// columnrow is never reset between tables, so columns from every table stack on
            	// one sheet in table order.
            	Row collrow = columnSheet.createRow(columnrow+1);  
            	columnColumnIndex= 0;

            	// These cells must follow the order of getExcelMetadataColHeader, since their
            	// columns come from the running counter.
            	Cell TableName= collrow.createCell(columnColumnIndex++);
                TableName.setCellType(Cell.CELL_TYPE_STRING);
                TableName.setCellValue(column.getTableName());
                
                Cell Columnname= collrow.createCell(columnColumnIndex++);
                Columnname.setCellType(Cell.CELL_TYPE_STRING);
                Columnname.setCellValue(column.getColumnName());
            
                Cell logicalName= collrow.createCell(columnColumnIndex++);
                logicalName.setCellType(Cell.CELL_TYPE_STRING);
                logicalName.setCellValue(column.getExpandedLogicalName());
                
                Cell wfStatusCol = collrow.createCell(columnColumnIndex++);
                wfStatusCol.setCellType(Cell.CELL_TYPE_STRING);
                wfStatusCol.setCellValue(column.getWorkflowStatus());
               
                Cell columnDefinition= collrow.createCell(columnColumnIndex++);
                columnDefinition.setCellType(Cell.CELL_TYPE_STRING);
                columnDefinition.setCellValue(column.getColumnDefinition());
               
                Cell logcialColmnName= collrow.createCell(columnColumnIndex++);
                logcialColmnName.setCellType(Cell.CELL_TYPE_STRING);
                logcialColmnName.setCellValue(column.getLogicalColumnName());
               
                Cell columnDatatype= collrow.createCell(columnColumnIndex++);
                columnDatatype.setCellType(Cell.CELL_TYPE_STRING);
                columnDatatype.setCellValue(column.getColumnDatatype());
                           
                Cell storageType= collrow.createCell(columnColumnIndex++);
                storageType.setCellType(Cell.CELL_TYPE_STRING);
                storageType.setCellValue(column.getStorageType());
            
                Cell columnDataDomain= collrow.createCell(columnColumnIndex++);
                columnDataDomain.setCellType(Cell.CELL_TYPE_STRING);
                columnDataDomain.setCellValue(column.getColumnDataDomain());
               
                Cell columnLength= collrow.createCell(columnColumnIndex++);
                columnLength.setCellType(Cell.CELL_TYPE_STRING);
                columnLength.setCellValue(column.getColumnLength());
                
                Cell columnPrecision= collrow.createCell(columnColumnIndex++);
                columnPrecision.setCellType(Cell.CELL_TYPE_STRING);
                columnPrecision.setCellValue(column.getColumnPrecision());
               
                Cell columnDBDefaultValue= collrow.createCell(columnColumnIndex++);
                columnDBDefaultValue.setCellType(Cell.CELL_TYPE_STRING);
                columnDBDefaultValue.setCellValue(column.getColumnDBDefaultValue());
               
                Cell columnETLDefaultValue= collrow.createCell(columnColumnIndex++);
                columnETLDefaultValue.setCellType(Cell.CELL_TYPE_STRING);
                columnETLDefaultValue.setCellValue(column.getColumnETLDefaultValue());
                
                Cell columnIdentityFlag= collrow.createCell(columnColumnIndex++);
                columnIdentityFlag.setCellType(Cell.CELL_TYPE_STRING);
                columnIdentityFlag.setCellValue((column.isColumnIdentityFlag()? "Y" : "N"));
                
                Cell columnNullableFlag= collrow.createCell(columnColumnIndex++);
                columnNullableFlag.setCellType(Cell.CELL_TYPE_STRING);
                columnNullableFlag.setCellValue((column.isColumnNullableFlag() ? "Y" : "N"));
                
                
                Cell minimumValue= collrow.createCell(columnColumnIndex++);
                minimumValue.setCellType(Cell.CELL_TYPE_STRING);
                minimumValue.setCellValue(column.getMinimumValue());
                
                Cell maximumValue= collrow.createCell(columnColumnIndex++);
                maximumValue.setCellType(Cell.CELL_TYPE_STRING);
                maximumValue.setCellValue(column.getMaximumValue());
                
                Cell percentNullValue= collrow.createCell(columnColumnIndex++);
                percentNullValue.setCellType(Cell.CELL_TYPE_STRING);
                percentNullValue.setCellValue(column.getPercentNullValue());
                
                Cell columnScale= collrow.createCell(columnColumnIndex++);
                columnScale.setCellType(Cell.CELL_TYPE_STRING);
                columnScale.setCellValue(column.getColumnScale());
                
                Cell primaryKeyFlag= collrow.createCell(columnColumnIndex++);
                primaryKeyFlag.setCellType(Cell.CELL_TYPE_STRING);
                primaryKeyFlag.setCellValue((column.isPrimaryKeyFlag() ? "Y" : "N"));
               
                Cell naturalKeyFlag= collrow.createCell(columnColumnIndex++);
                naturalKeyFlag.setCellType(Cell.CELL_TYPE_STRING);
                naturalKeyFlag.setCellValue((column.isNaturalKeyFlag() ? "Y" : "N"));
                
                Cell foreignKeyFlag= collrow.createCell(columnColumnIndex++);
                foreignKeyFlag.setCellType(Cell.CELL_TYPE_STRING);
                foreignKeyFlag.setCellValue((column.isForeignKeyFlag() ? "Y" : "N"));
                
                Cell foreignKeyTableName= collrow.createCell(columnColumnIndex++);
                foreignKeyTableName.setCellType(Cell.CELL_TYPE_STRING);
                foreignKeyTableName.setCellValue(column.getForeignKeyTableName());
                
                Cell foreignKeyColumnName= collrow.createCell(columnColumnIndex++);
                foreignKeyColumnName.setCellType(Cell.CELL_TYPE_STRING);
                foreignKeyColumnName.setCellValue(column.getForeignKeyColumnName());
            
                Cell SDIFlag= collrow.createCell(columnColumnIndex++);
                SDIFlag.setCellType(Cell.CELL_TYPE_STRING);
                SDIFlag.setCellValue((column.isSDIFlag()? "Y" : "N"));
                
                Cell SDIClassificationName= collrow.createCell(columnColumnIndex++);
                SDIClassificationName.setCellType(Cell.CELL_TYPE_STRING);
                SDIClassificationName.setCellValue(column.getSDIClassificationName());
               
                Cell SDIDescriptionNme= collrow.createCell(columnColumnIndex++);
                SDIDescriptionNme.setCellType(Cell.CELL_TYPE_STRING);
                SDIDescriptionNme.setCellValue(column.getSDIDescription());
                           
                Cell columnComments = collrow.createCell(columnColumnIndex++);
                columnComments.setCellType(Cell.CELL_TYPE_STRING);
                columnComments.setCellValue((column.getColumnComments()));
            
                Cell userDefined1_c_Cell = collrow.createCell(columnColumnIndex++);
                userDefined1_c_Cell.setCellType(Cell.CELL_TYPE_STRING);
                userDefined1_c_Cell.setCellValue(column.getUserDefined1());
                
                Cell userDefined2_c_Cell = collrow.createCell(columnColumnIndex++);
                userDefined2_c_Cell.setCellType(Cell.CELL_TYPE_STRING);
                userDefined2_c_Cell.setCellValue(column.getUserDefined2());
                
                Cell userDefined3_c_Cell = collrow.createCell(columnColumnIndex++);
                userDefined3_c_Cell.setCellType(Cell.CELL_TYPE_STRING);
                userDefined3_c_Cell.setCellValue(column.getUserDefined3());
                
                Cell userDefined4_c_Cell = collrow.createCell(columnColumnIndex++);
                userDefined4_c_Cell.setCellType(Cell.CELL_TYPE_STRING);
                userDefined4_c_Cell.setCellValue(column.getUserDefined4());
                
                Cell userDefined5_c_Cell = collrow.createCell(columnColumnIndex++);
                userDefined5_c_Cell.setCellType(Cell.CELL_TYPE_STRING);
                userDefined5_c_Cell.setCellValue(column.getUserDefined5());
                
                Cell userDefined6_c_Cell = collrow.createCell(columnColumnIndex++);
                userDefined6_c_Cell.setCellType(Cell.CELL_TYPE_STRING);
                userDefined6_c_Cell.setCellValue(column.getUserDefined6());
                
                Cell userDefined7_c_Cell = collrow.createCell(columnColumnIndex++);
                userDefined7_c_Cell.setCellType(Cell.CELL_TYPE_STRING);
                userDefined7_c_Cell.setCellValue(column.getUserDefined7());
                
                Cell userDefined8_c_Cell = collrow.createCell(columnColumnIndex++);
                userDefined8_c_Cell.setCellType(Cell.CELL_TYPE_STRING);
                userDefined8_c_Cell.setCellValue(column.getUserDefined8());
                
                Cell userDefined9_c_Cell = collrow.createCell(columnColumnIndex++);
                userDefined9_c_Cell.setCellType(Cell.CELL_TYPE_STRING);
                userDefined9_c_Cell.setCellValue(column.getUserDefined9());
                
                Cell userDefined10_c_Cell = collrow.createCell(columnColumnIndex++);
                userDefined10_c_Cell.setCellType(Cell.CELL_TYPE_STRING);
                userDefined10_c_Cell.setCellValue(column.getUserDefined10());
                
                Cell usedInGapAnalysis_c_Cell = collrow.createCell(columnColumnIndex++);
                usedInGapAnalysis_c_Cell.setCellType(Cell.CELL_TYPE_STRING);
                usedInGapAnalysis_c_Cell.setCellValue((column.isUsedInGapAnalysis() ? "Y" : " N"));
                
                Cell fileStartciPosition = collrow.createCell(columnColumnIndex++);
                fileStartciPosition.setCellType(Cell.CELL_TYPE_STRING);
                fileStartciPosition.setCellValue(column.getFileStartingPosition());
                
                Cell columnClass = collrow.createCell(columnColumnIndex++);
                columnClass.setCellType(Cell.CELL_TYPE_STRING);
                columnClass.setCellValue(column.getColumnClass());
                
                Cell columnAlias = collrow.createCell(columnColumnIndex++);
                columnAlias.setCellType(Cell.CELL_TYPE_STRING);
                columnAlias.setCellValue(column.getColumnAlias());
                
                Cell businessKeyFlag= collrow.createCell(columnColumnIndex++);
                businessKeyFlag.setCellType(Cell.CELL_TYPE_STRING);
                businessKeyFlag.setCellValue((column.isBusinessKeyFlag() ? "Y" : "N"));
                
                for (KeyValue kvRecord : allColumnProperties) {
                    // Every key here was added to colPositions above, so get returns a column
                    // number. No columns are written when includeColumns is false, because the
                    // list stays empty.
                    Cell tableRecordName = collrow.createCell(colPositions.get(kvRecord.getKey().toUpperCase()));
                    tableRecordName.setCellType(Cell.CELL_TYPE_STRING);
                    
                    if (kvRecord.getValue() == null) {
                    	kvRecord.setValue("");
                    }
            		if ("Combo Box" .equalsIgnoreCase(kvRecord.getUIType().toString()) || "Radio" .equalsIgnoreCase(kvRecord.getUIType().toString()) || "List" .equalsIgnoreCase(kvRecord.getUIType().toString())) {
            			if (kvRecord.getKeyValues() != null && !kvRecord.getKeyValues().isEmpty()) {
            				String combinedValue=kvRecord.getKeyValues().stream().map(KeyValue::getValue).collect(Collectors.joining("\n"));
                			Font font = workbook.createFont();
                			combinedValue  = combinedValue.replace(kvRecord.getValue(), "");
                			String keyVal=kvRecord.getValue() + " \n" + combinedValue.trim();
                			font.setColor(IndexedColors.RED.getIndex());
                			XSSFRichTextString richTextString = new XSSFRichTextString(keyVal);
                			richTextString.applyFont(0, kvRecord.getValue().length(), font);
                    		tableRecordName.setCellStyle(getDataCellReportStyle(workbook));
                    		tableRecordName.setCellValue(richTextString);
            			} else {
                            tableRecordName.setCellValue(kvRecord.getValue());
            			}
            		}else {
                		tableRecordName.setCellValue(kvRecord.getValue());	
            		}
            		
            		Row columnExtPropConfigrow = columnExtSheet.createRow(columnExtConfigRow++);  
                    Cell columnExtPropConfigCell = columnExtPropConfigrow.createCell(0);
                    columnExtPropConfigCell.setCellType(Cell.CELL_TYPE_STRING);
                    columnExtPropConfigCell.setCellValue((kvRecord.getKey().toUpperCase()));
                    Cell columnExtPropUITypeConfigCell = columnExtPropConfigrow.createCell(1);
                    columnExtPropUITypeConfigCell.setCellType(Cell.CELL_TYPE_STRING);
                    columnExtPropUITypeConfigCell.setCellValue((kvRecord.getUIType().toString()));
    			}
                List<SMIndex> indexes = new ArrayList<SMIndex>();
                if (includeColumnIndexes || includeTableIndexes) {
	            	// Both index maps are keyed by column id and were fetched once for the
	            	// environment. A column with no entry gets an empty list, so the loop below
	            	// simply does nothing for it.
	            	indexes = columnIndexes.get(column.getSTCMId());
					if (indexes == null) {
						indexes = new ArrayList<SMIndex>();
					}
                }
    			// When neither index flag is set, indexes stays empty and this loop is skipped.
    			// columnIndexes is null in that case and is never read.
    			for (SMIndex idx : indexes) {
    				if (includeColumnIndexes) {
	    				// One row per index per column, with columns 0 to 7 matching
	    				// METADATA_EXCEL_COLUMN_INDEXES_HEADER.
	    				Row columnindexRow = columnIndexesSheet.createRow(columnIndexRow+1);  
	                    
	    				Cell columnOfTableName = columnindexRow.createCell(0);
	    				columnOfTableName.setCellType(Cell.CELL_TYPE_STRING);
	                    columnOfTableName.setCellValue(table.getTableName());
	    				Cell indexOfColumnName = columnindexRow.createCell(1);
	                    indexOfColumnName.setCellType(Cell.CELL_TYPE_STRING);
	                    indexOfColumnName.setCellValue(column.getColumnName());
	                    
	                    Cell idxName = columnindexRow.createCell(2);
	                    idxName.setCellType(Cell.CELL_TYPE_STRING);
	                    idxName.setCellValue(idx.getName());
	                    
	                    Cell idxTypeCell = columnindexRow.createCell(3);
	                    idxTypeCell.setCellType(Cell.CELL_TYPE_STRING);
	                    idxTypeCell.setCellValue(idx.getType());
	                    
	                    Cell idxOwnerCell = columnindexRow.createCell(4);
	                    idxOwnerCell.setCellType(Cell.CELL_TYPE_STRING);
	                    idxOwnerCell.setCellValue(idx.getOwner());
	                    
	                    Cell idxUniquenessCell = columnindexRow.createCell(5);
	                    idxUniquenessCell.setCellType(Cell.CELL_TYPE_STRING);
	                    idxUniquenessCell.setCellValue(idx.getUniqueness());
	                    
	                    Cell idxSortOrderCell = columnindexRow.createCell(6);
	                    idxSortOrderCell.setCellType(Cell.CELL_TYPE_STRING);
	                    idxSortOrderCell.setCellValue(idx.getSortOrder());
	                    
	                    Cell indexOrdinalPosition = columnindexRow.createCell(7);
	                    indexOrdinalPosition.setCellType(Cell.CELL_TYPE_STRING);
	                    indexOrdinalPosition.setCellValue(idx.getOrdinalPosition());
	                    columnIndexRow++;		
    				}
                    // Index names are tracked across the whole workbook, not per table or column.
                    // An index covering several columns is written once, under the table and
                    // position where it is first met. A name already seen under another table is
                    // not written again.
                    if (includeTableIndexes && !processedTableIndex.contains(idx.getName())) {
	                    if (!processedTableIndex.contains(idx.getName())) {
	                    	processedTableIndex.add(idx.getName());
	                    }
	    				// Columns 0 to 6 here match METADATA_EXCEL_TABLE_INDEXES_HEADER.
	    				Row tableIndexSheetRow = tableIndexesSheet.createRow(tableIndexRow+1);  
	                    
	    				Cell tableIndexTableName = tableIndexSheetRow.createCell(0);
	    				tableIndexTableName.setCellType(Cell.CELL_TYPE_STRING);
	                    tableIndexTableName.setCellValue(table.getTableName());
	    				Cell indexName = tableIndexSheetRow.createCell(1);
	                    indexName.setCellType(Cell.CELL_TYPE_STRING);
	                    indexName.setCellValue(idx.getName());
	                    
	                    Cell tableIdxTypeCell = tableIndexSheetRow.createCell(2);
	                    tableIdxTypeCell.setCellType(Cell.CELL_TYPE_STRING);
	                    tableIdxTypeCell.setCellValue(idx.getType());
	                    
	                    Cell tableIdxOwnerCell = tableIndexSheetRow.createCell(3);
	                    tableIdxOwnerCell.setCellType(Cell.CELL_TYPE_STRING);
	                    tableIdxOwnerCell.setCellValue(idx.getOwner());
	                    
	                    Cell tableIdxUniquenessCell = tableIndexSheetRow.createCell(4);
	                    tableIdxUniquenessCell.setCellType(Cell.CELL_TYPE_STRING);
	                    tableIdxUniquenessCell.setCellValue(idx.getUniqueness());
	                    
	                    Cell tableIdxSortOrderCell = tableIndexSheetRow.createCell(5);
	                    tableIdxSortOrderCell.setCellType(Cell.CELL_TYPE_STRING);
	                    tableIdxSortOrderCell.setCellValue(idx.getSortOrder());
	                    
	                    Cell indexOrdinalPositionCell = tableIndexSheetRow.createCell(6);
	                    indexOrdinalPositionCell.setCellType(Cell.CELL_TYPE_STRING);
	                    indexOrdinalPositionCell.setCellValue(idx.getOrdinalPosition());
	                    tableIndexRow++;		
                    }
                }
    			
    			List<CodeVo> values = new ArrayList<CodeVo>();
                if (includeCodesets) {
                	// codeValues is non-null only when includeCodesets is true, which is the same
                	// flag that guards this read.
                	values = codeValues.get(column.getSTCMId());
					if (values == null) {
						values = new ArrayList<CodeVo>();
					}
                }
    			for (CodeVo vo : values) {
    				// The shared filter is repurposed for each code value after the
    				// environment-level queries have finished. Every field the code value query
    				// depends on is set again on each pass.
    				keyValueFilter.setObjectId(vo.getCodeId());
    				keyValueFilter.setObjectTypeId(AMMObjectTypes.CSM_CODE_VALUE_ID);
    				keyValueFilter.setParentObjectTypeId("-1");
    				keyValueFilter.setFromParent(true);
    				keyValueFilter.setHtml(false);
    				keyValueFilter.setVisibility(1);
    				keyValueFilter.setFormProperty(0);
    				keyValueFilter.setGridProperty(0);
    				keyValueFilter.setPivoTable(0);
    				keyValueFilter.setPublished(false);
    				List<KeyValue> codeExtProperties = keyValueSaver.getKeyValues(keyValueFilter);
                	LinkedHashSet<String> codeProps = new LinkedHashSet<String>((Collection<? extends String>) codeExtProperties.stream().map(KeyValue::getKey).map(String::toUpperCase).collect(Collectors.toList()));
                	codeProps.removeAll(codeValuesHeader);
                	// Extension headers for code values start after codeValuesHeader.size(). The
                	// fixed cells below use columns 0 to 16, so that header must hold at least 17
                	// entries or the columns would collide.
                	createHeaderForSheet(codeProps,codeHeaderRow,codeValuesHeader.size(),headerCellStyle);
                	codeProps.stream().forEach((key) ->	{
            			if(!codePositions.keySet().contains(key)){
                			codePositions.put(key, codePositions.size());
            			}
            		});

					// codeValuerow runs across all columns and tables, giving one row per code
					// value.
					Row codevalueRow = codeValuesSheet.createRow(codeValuerow + 1);

					Cell codeTableName = codevalueRow.createCell(0);
					codeTableName.setCellType(Cell.CELL_TYPE_STRING);
					codeTableName.setCellValue(table.getTableName());

					Cell codeColumnName = codevalueRow.createCell(1);
					codeColumnName.setCellType(Cell.CELL_TYPE_STRING);
					codeColumnName.setCellValue(column.getColumnName());

					Cell codesetName = codevalueRow.createCell(2);
					codesetName.setCellType(Cell.CELL_TYPE_STRING);
					codesetName.setCellValue(vo.getCodeName());

					Cell codeValues_v = codevalueRow.createCell(3);
					codeValues_v.setCellType(Cell.CELL_TYPE_STRING);
					codeValues_v.setCellValue(vo.getCodeValue());
					Cell descriptionCell = codevalueRow.createCell(4);
					descriptionCell.setCellType(Cell.CELL_TYPE_STRING);
					descriptionCell.setCellValue(vo.getDescription());
					Cell startDateCell = codevalueRow.createCell(5);
					startDateCell.setCellType(Cell.CELL_TYPE_STRING);
					startDateCell.setCellValue(vo.getStartDate());
					Cell codeEndDateCell = codevalueRow.createCell(6);
					codeEndDateCell.setCellType(Cell.CELL_TYPE_STRING);
					codeEndDateCell.setCellValue(vo.getEndDate());
					Cell customFieldCell1 = codevalueRow.createCell(7);
					customFieldCell1.setCellType(Cell.CELL_TYPE_STRING);
					customFieldCell1.setCellValue(vo.getUserDefinedField1());
					Cell customFieldCell2 = codevalueRow.createCell(8);
					customFieldCell2.setCellType(Cell.CELL_TYPE_STRING);
					customFieldCell2.setCellValue(vo.getUserDefinedField2());
					Cell customFieldCell3 = codevalueRow.createCell(9);
					customFieldCell3.setCellType(Cell.CELL_TYPE_STRING);
					customFieldCell3.setCellValue(vo.getUserDefinedField3());
					Cell customFieldCell4 = codevalueRow.createCell(10);
					customFieldCell4.setCellType(Cell.CELL_TYPE_STRING);
					customFieldCell4.setCellValue(vo.getUserDefinedField4());
					Cell customFieldCell5 = codevalueRow.createCell(11);
					customFieldCell5.setCellType(Cell.CELL_TYPE_STRING);
					customFieldCell5.setCellValue(vo.getUserDefinedField5());
					Cell customFieldCell6 = codevalueRow.createCell(12);
					customFieldCell6.setCellType(Cell.CELL_TYPE_STRING);
					customFieldCell6.setCellValue(vo.getUserDefinedField6());
					Cell customFieldCell7 = codevalueRow.createCell(13);
					customFieldCell7.setCellType(Cell.CELL_TYPE_STRING);
					customFieldCell7.setCellValue(vo.getUserDefinedField7());
					Cell customFieldCell8 = codevalueRow.createCell(14);
					customFieldCell8.setCellType(Cell.CELL_TYPE_STRING);
					customFieldCell8.setCellValue(vo.getUserDefinedField8());
					Cell customFieldCell9 = codevalueRow.createCell(15);
					customFieldCell9.setCellType(Cell.CELL_TYPE_STRING);
					customFieldCell9.setCellValue(vo.getUserDefinedField9());
					Cell customFieldCell10 = codevalueRow.createCell(16);
					customFieldCell10.setCellType(Cell.CELL_TYPE_STRING);
					customFieldCell10.setCellValue(vo.getUserDefinedField10());
					
					for (KeyValue kvRecord : codeExtProperties) {
	                    // Each key was given a position in codePositions above, so this lookup
	                    // finds its column.
	                    Cell codeExtPropName= codevalueRow.createCell(codePositions.get(kvRecord.getKey().toUpperCase()));
	                    codeExtPropName.setCellType(Cell.CELL_TYPE_STRING);
	                    
	                    if (kvRecord.getValue() == null) {
	                    	kvRecord.setValue("");
	                    }
	            		if ("Combo Box" .equalsIgnoreCase(kvRecord.getUIType().toString()) || "Radio" .equalsIgnoreCase(kvRecord.getUIType().toString()) || "List" .equalsIgnoreCase(kvRecord.getUIType().toString())) {
	            			if (kvRecord.getKeyValues() != null && !kvRecord.getKeyValues().isEmpty()) {
	            				String combinedValue=kvRecord.getKeyValues().stream().map(KeyValue::getValue).collect(Collectors.joining("\n"));
	                			Font font = workbook.createFont();
	                			combinedValue  = combinedValue.replace(kvRecord.getValue(), "");
	                			String keyVal=kvRecord.getValue() + " \n" + combinedValue.trim();
	                			font.setColor(IndexedColors.RED.getIndex());
	                			XSSFRichTextString richTextString = new XSSFRichTextString(keyVal);
	                			richTextString.applyFont(0, kvRecord.getValue().length(), font);
	                    		codeExtPropName.setCellStyle(getDataCellReportStyle(workbook));
	                    		codeExtPropName.setCellValue(richTextString);
	            			} else {
	                            codeExtPropName.setCellValue(kvRecord.getValue());
	            			}
	            		}else {
	            			codeExtPropName.setCellValue(kvRecord.getValue());	
	            		}
	            		
	            		// One config row is written per extended property of each code value, so
	            		// keys repeat across values.
	            		Row codeExtPropConfigrow = codeValuesExtSheet.createRow(codeExtConfigRow++);  
	                    Cell codeExtPropConfigCell = codeExtPropConfigrow.createCell(0);
	                    codeExtPropConfigCell.setCellType(Cell.CELL_TYPE_STRING);
	                    codeExtPropConfigCell.setCellValue((kvRecord.getKey().toUpperCase()));
	                    Cell codeExtPropUITypeConfigCell = codeExtPropConfigrow.createCell(1);
	                    codeExtPropUITypeConfigCell.setCellType(Cell.CELL_TYPE_STRING);
	                    codeExtPropUITypeConfigCell.setCellValue((kvRecord.getUIType().toString()));
					}
					// Added only after the row is written, so the next code value's removeAll
					// skips keys that already have a header.
					codeValuesHeader.addAll(codeProps);
					codeValuerow++;
				}
            	// The column header grows after each column, in step with colPositions, so later
            	// columns do not append these keys again.
            	columnHeader.addAll(colProps);
            columnrow++;
            }
            // The table header grows after each table, in step with columnPositions, so later
            // tables do not append these keys again.
            tableHeader.addAll(tableProperties);
            tablerow++;
        }
        // Ends each extension-config sheet with ACCEPT_EMPTY_EXTENDED_VALUE set to TRUE, in the
        // first free row after the property rows. The counters are post-incremented, so they
        // already point at that free row. When no properties were written, this lands in row 1.
        Row collrow = columnExtSheet.createRow(columnExtConfigRow);
        Cell acceptNullVals = collrow.createCell(0);
        acceptNullVals.setCellType(Cell.CELL_TYPE_STRING);
        acceptNullVals.setCellValue("ACCEPT_EMPTY_EXTENDED_VALUE");
        Cell acceptNullValsUIType = collrow.createCell(1);
        acceptNullValsUIType.setCellType(Cell.CELL_TYPE_STRING);
        acceptNullValsUIType.setCellValue("TRUE");
        
        Row tblrow = tableExtSheet.createRow(tableExtConfigRow);
        Cell tableAcceptNullVals = tblrow.createCell(0);
        tableAcceptNullVals.setCellType(Cell.CELL_TYPE_STRING);
        tableAcceptNullVals.setCellValue("ACCEPT_EMPTY_EXTENDED_VALUE");
        Cell tableAcceptNullValsUIType = tblrow.createCell(1);
        tableAcceptNullValsUIType.setCellType(Cell.CELL_TYPE_STRING);
        tableAcceptNullValsUIType.setCellValue("TRUE");
        
        Row codelrow = codeValuesExtSheet.createRow(codeExtConfigRow);
        Cell codeAcceptNullVals = codelrow.createCell(0);
        codeAcceptNullVals.setCellType(Cell.CELL_TYPE_STRING);
        codeAcceptNullVals.setCellValue("ACCEPT_EMPTY_EXTENDED_VALUE");
        Cell codeAcceptNullValsUIType = codelrow.createCell(1);
        codeAcceptNullValsUIType.setCellType(Cell.CELL_TYPE_STRING);
        codeAcceptNullValsUIType.setCellValue("TRUE");
       
        return workbook;
	}
	
}
