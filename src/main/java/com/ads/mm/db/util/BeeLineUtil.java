/*
 * Gathers Hive metadata by running the beeline command-line client and turning its XML output into
 * DBSystem, DBEnvironment, DBTable and DBColumn objects. buildEnvironment picks the schemas,
 * either from the helper or from listDatabaseOptions, and can first list their tables with a
 * generated show-tables script. loadColumns then writes a describe script, runs it, and passes the
 * parsed XML to one of two row parsers, chosen by describeType. Each scripted beeline run follows
 * the same order: write the script locally, copy it to the session, delete the local copy, build
 * and run the command, remove the remote script, then parse. The masked command and the raw output
 * of each run are saved next to the script path under tmpBasePath.
 */
package com.ads.mm.db.util;

import com.ads.mm.db.dao.DBColumn;
import com.ads.mm.db.dao.DBEnvironment;
import com.ads.mm.db.dao.DBSystem;
import com.ads.mm.db.dao.DBTable;
import com.ads.mm.db.hive.beeline.BeelineXML;
import com.ads.mm.db.hive.beeline.BeelineXMLResult;
import com.ads.mm.db.hive.beeline.BeelineXMLResultSet;
import com.ads.mm.db.hive.beeline.TableDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DBProperties;
import com.brivonix.util.SaferFile;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.digester.Digester;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.xml.sax.SAXException;

import unnamed.BeelineRunner;
import unnamed.BeelineSession;
import unnamed.ClusterConfig;
import unnamed.ColumnLoader;
import unnamed.DBUtilBase;

public class BeeLineUtil extends DBUtilBase {
    final private static Logger logger = Logger.getLogger(BeeLineUtil.class);
    /**
     * Directory for generated scripts and the saved .command and .output copies.
     * writeDescribeScript and writeShowTablesScript create it when it does not exist.
     */
    final private static String tmpBasePath = ApplicationUtil.getDocumentsBasePath() + File.separator + "Temp";
    /**
     * Fixed at EXTENDED. It sets the desc keyword written into describe scripts and turns
     * beeline's --force on, which is true only for EXTENDED. It also makes loadColumns use
     * addColumnsFromResults rather than addTablesFromResults.
     */
    private final TableDescribeType describeType = TableDescribeType.EXTENDED; // FORMATTED or EXTENDED
    /**
     * The lower-case name of this describe variant is written straight into the desc statement, so
     * EXTENDED gives 'desc extended'.
     */
    public enum TableDescribeType {
        FORMATTED, EXTENDED
    }
    /**
     * Section states for the describe parsers. Marker values record a header row just seen. Detail
     * values mean the current row belongs to that section. SKIP marks a blank or ignored row.
     */
    public enum ActionPointer {
        SKIP,
        NO_MARKER,
        UNKNOWN_MARKER,
        COLUMN_MARKER,
        COLUMN_DETAILS,
        DETAILED_TABLE_MARKER,
        TABLE_DETAILS,
        STORAGE_MARKER,
        STORAGE_DETAILS,
        PARTITION_MARKER,
        PARTITION_DETAILS
    }
    /**
     * Selects the beeline invocation: DATABASE runs 'show databases' inline, while TABLE and
     * COLUMN run a copied script by name.
     */
    public enum CommandType {
        DATABASE,
        TABLE,
        COLUMN
    }

    /**
     * Builds one environment under a new DBSystem for the chosen schemas. In a tools-only run it
     * first discovers every table in those schemas, then describes them all without keeping
     * columns. Otherwise it describes only the tables and views the caller selected for columns.
     * selectedTables and selectedViews feed only the checked marks set on each table.
     */
    final public DBEnvironment buildEnvironment(int dbSystemId,
                                          String environmentName,
                                          String loggedInUser, DBHelper dbHelper,
                                          boolean isToolsOnlyRun, boolean isToolsOnlyTabs,
                                          ClusterConfig clusterConfig,
                                          List<String> selectedTables, List<String> selectedViews,
                                          List<String> colSelectedTablesList, List<String> colSelectedViewsList) {

        DBSystem dbSystem = new DBSystem(dbSystemId);
        DBEnvironment dbEnvironment = new DBEnvironment(environmentName);

        dbEnvironment.setRefreshedBy(loggedInUser);
        dbEnvironment.setEnvironmentType(DBEnvironment.DatabaseType.ERWin);
        dbSystem.addEnvironment(dbEnvironment);

        // One timestamp is shared as both the created and the last-modified time for every table
        // and column built in this run.
        final Calendar now = Calendar.getInstance();

        // Schemas come from the helper's comma-separated value unless it is empty or 'All' in any
        // case; then every database beeline reports is used, in the order returned. Names are
        // split as they are, so 'sales, hr' yields ' hr' with its leading space.
        String[] dbNameArr = (!"".equals(dbHelper.getDatabaseSchema()) && !("All".equalsIgnoreCase(dbHelper.getDatabaseSchema())))?
                dbHelper.getDatabaseSchema().split(","):
                listDatabaseOptions(clusterConfig, null).keySet().toArray(new String[0]);

        DBProperties dbProps= clusterConfig.dbProperties;
        BeelineSession session = BeelineSession.create(dbProps);
        if(isToolsOnlyRun) {
            // The millisecond timestamp gives this run its own script name. The same id names the
            // remote copy and the local .command and .output files.
            final String contextId   = "Tables" + Calendar.getInstance().getTimeInMillis();
            final String contextPath = tmpBasePath + File.separator + contextId;
            final String sqlScript   = writeShowTablesScript(dbNameArr, contextPath);
            boolean success = false;
            // If writing the script failed or the first copy attempt fails, the alternate copy is
            // tried before the run gives up.
            if (sqlScript != null) {
                success = BeelineRunner.getInstance().copyScript(session, sqlScript, contextId);
            }
            if (!success)
                success = BeelineRunner.getInstance().copyScriptAlternate(session, sqlScript, contextId);

            // The local script is deleted whether or not the copy worked; only the remote copy is
            // used from here on.
            ApplicationUtil.deleteFile(contextPath);
            // When neither copy succeeds, no tables are loaded and the returned environment has no
            // schemas from this branch.
            if (success) {
                final String beelineCmd = buildBeelineCommand(dbProps, CommandType.TABLE, contextId);
                // The saved command has the password masked; the unmasked command is what gets
                // executed.
                writeFile(contextPath + ".command", maskSecret(beelineCmd, dbProps));
                final String executeCmdOutput = BeelineRunner.getInstance().executeCommand(session, beelineCmd, "beelinexml", true);
                writeFile(contextPath + ".output", executeCmdOutput);
                // The remote script is removed right after execution and before parsing, so it is
                // removed even when the output cannot be parsed.
                BeelineRunner.getInstance().removeScript(session, contextId);
                BeelineXML beelineXML = parseBeelineXml(executeCmdOutput);
                ArrayList<String> tempQualifiedTableList = new ArrayList<>();
                if (beelineXML != null) {
                    // Result sets are matched to schemas by position. The script holds one
                    // show-tables statement per entry of dbNameArr, in the same order, so the j-th
                    // result set belongs to dbNameArr[j].
                    int j = 0;
                    for (BeelineXMLResultSet resultSet : beelineXML.getResultSets()) {
                        String schema = dbNameArr[j++];
                        for (BeelineXMLResult result : resultSet.getResults()) {
                            String tableName = result.getTableName();
                            // Blank or missing names are dropped. The rest are stored as 'table
                            // (schema)', so orders in sales becomes 'orders (sales)', the form
                            // toQualifiedTableNames expects.
                            tableName = tableName != null ? tableName.trim() : "";
                            if (!tableName.isEmpty()) {
                                tempQualifiedTableList.add(String.format("%s (%s)", tableName, schema));
                            }
                        }
                    }
                }
                // Every discovered table is passed as the list to describe. Because isToolsOnlyRun
                // is true here, the parsers add tables but build no columns.
                loadColumns(dbHelper, dbProps,session, dbEnvironment,
                        isToolsOnlyRun, selectedTables, selectedViews, tempQualifiedTableList,
                        loggedInUser, now, loggedInUser, now);
            }
        } else {
            // Selected tables and views are merged into one describe list. Entries may carry a
            // '(VIEW)' suffix, which toQualifiedTableNames removes.
            List<String> colSelectedList = new ArrayList<>();
            if (colSelectedTablesList != null) colSelectedList.addAll(colSelectedTablesList);
            if (colSelectedViewsList != null) colSelectedList.addAll(colSelectedViewsList);
            loadColumns(dbHelper, clusterConfig.dbProperties, session, dbEnvironment,
                    isToolsOnlyRun, selectedTables, selectedViews, colSelectedList,
                    loggedInUser, now, loggedInUser, now);
        }

        return dbEnvironment;
    }

    /**
     * Lists the databases beeline reports and maps each name either to the checked attribute or to
     * an empty string. A name gets the attribute when it appears in the comma-separated
     * currentSchemaName, matched exactly and case-sensitively. With currentSchemaName 'sales' and
     * databases default and sales, the result maps default to '' and sales to checked="1". A null
     * currentSchemaName leaves every entry unchecked.
     */
    final public Map<String,String> listDatabaseOptions(ClusterConfig clusterConfig, String currentSchemaName) {
        List<String> schemaList = currentSchemaName != null ? Arrays.asList(currentSchemaName.split(",")) : new ArrayList<String>();
        List<String> distictSchemaList = new ArrayList<>();
        BeelineSession session = BeelineSession.create(clusterConfig.dbProperties);
        DBProperties dbProps= clusterConfig.dbProperties;

        String contextId   = "Databases" + Calendar.getInstance().getTimeInMillis();
        String contextPath = tmpBasePath + File.separator + contextId;
        // Listing databases needs no script, so the statement is passed inline with -e and nothing
        // is copied or removed.
        String beelineCmd = buildBeelineCommand(dbProps, CommandType.DATABASE, "");
        writeFile(contextPath + ".command", maskSecret(beelineCmd, dbProps));
        String executeCmdOutput = BeelineRunner.getInstance().executeCommand(session, beelineCmd, "beelinexml", false);
        writeFile(contextPath + ".output", executeCmdOutput);
        BeelineXML beelineXML = parseBeelineXml(executeCmdOutput);

        // A null parse result leaves the list empty, so an empty map is returned.
        if(beelineXML != null) {
            beelineXML.getResultSets().forEach(c-> c.getResults().forEach(d-> distictSchemaList.add(d.getDatabaseName())));
        }

        // LinkedHashMap keeps beeline's order, and a repeated name keeps its first position.
        LinkedHashMap<String,String> distinctSchemaMap=new LinkedHashMap<>();

        distictSchemaList.forEach(s-> distinctSchemaMap.put(s,(schemaList.contains(s))?"checked=\"1\"":"")       );


        return distinctSchemaMap;
    }

    /**
     * Describes every table in colSelectedTablesList with a single beeline script and adds the
     * parsed tables to dbEnvironment. qualifiedTableList and qualifiedViewList are passed through
     * only for the checked marks.
     */
    private void loadColumns(DBHelper dbHelper,
                             DBProperties dbProps,
                             BeelineSession session,
                             DBEnvironment dbEnvironment,
                             boolean isToolsOnlyRun,
                             List<String> qualifiedTableList,
                             List<String> qualifiedViewList, List<String> colSelectedTablesList,
                             String createdBy, Calendar createdDatetime,
                             String lastModifiedBy, Calendar lastModifiedDatetime) {
        final String contextId = "Columns" + Calendar.getInstance().getTimeInMillis();
        final String contextPath = tmpBasePath + File.separator + contextId;

      // Entries arrive as 'table (schema)' and become 'schema.table'. The describe script and
      // addTablesFromResults both rely on the order of this list.
      final  List<String> _colSelectedTablesList = toQualifiedTableNames(colSelectedTablesList);
        final String sqlScript = writeDescribeScript(_colSelectedTablesList, contextPath);

        boolean success = false;
        if (sqlScript != null) {
            success = BeelineRunner.getInstance().copyScript(session, sqlScript, contextId);
        }
        if (!success)
            success = BeelineRunner.getInstance().copyScriptAlternate(session, sqlScript, contextId);

        ApplicationUtil.deleteFile(contextPath);

        // Nothing is parsed or added when the script could not be copied.
        if(success) {
            final String beelineCmd = buildBeelineCommand(dbProps, CommandType.COLUMN, contextId);
            writeFile(contextPath + ".command", maskSecret(beelineCmd, dbProps));
            final String executeCmdOutput = BeelineRunner.getInstance().executeCommand(session, beelineCmd, "beelinexml", true);
            writeFile(contextPath + ".output", executeCmdOutput);
            BeelineRunner.getInstance().removeScript(session, contextId);
            BeelineXML beelineXML = parseBeelineXml(executeCmdOutput);
            if(beelineXML != null) {
                // While describeType stays fixed at EXTENDED, only the first branch runs.
                switch (describeType) {
                    case EXTENDED:
                        addColumnsFromResults(beelineXML, dbHelper, dbEnvironment,
                                isToolsOnlyRun, qualifiedTableList, qualifiedViewList,
                                createdBy, createdDatetime, lastModifiedBy, lastModifiedDatetime);
                        break;
                    case FORMATTED:
                        // Action pointers: # col_name, # Detailed Table Information, # Storage Information, # Partition Information
                        addTablesFromResults(beelineXML, _colSelectedTablesList, dbHelper, dbEnvironment,
                                isToolsOnlyRun, qualifiedTableList, qualifiedViewList,
                                createdBy, createdDatetime, lastModifiedBy, lastModifiedDatetime);
                        break;
                }
            }
        }
    }

    /**
     * Parses EXTENDED describe output, where each result set is one table. The set lists its
     * columns first, then a detail row whose data-type text carries the table name, database, type
     * and comment. Columns are collected while reading and attached only after the whole set is
     * read, because the owning table is known only from that detail row.
     */
    private void addColumnsFromResults(
            BeelineXML beelineXML, DBHelper dbHelper, DBEnvironment dbEnvironment,
                                       boolean isToolsOnlyRun,
                                       List<String> qualifiedTableList,
                                       List<String> qualifiedViewList,
                                       String createdBy, Calendar createdDatetime,
                                       String lastModifiedBy, Calendar lastModifiedDatetime) {

        TableDetails tableDetails = null;
        // A run is filtered when the caller selected tables; only then are checked marks set.
        final boolean isFilteredRun = qualifiedTableList != null && !qualifiedTableList.isEmpty();
        // Comments are read only when the helper asks for them and this is not a tools-only run.
        final boolean isDatabaseConnectionAlive = !isToolsOnlyRun && dbHelper.isReadComments();
        for(BeelineXMLResultSet beelineXMLResultSet: beelineXML.getResultSets()){
            ActionPointer actionPointer = ActionPointer.NO_MARKER;
            // Details are reset for each result set, so nothing carries over from the previous
            // table.
            tableDetails = null;
            final List<DBColumn> columns = new ArrayList<>();
            for(BeelineXMLResult beelineXMLResult: beelineXMLResultSet.getResults()){
                final String columnName = beelineXMLResult.getColumnName();
                // Each row is classified by looking at the previous row. After a blank row, '#'
                // rows stay skipped and a 'Detailed Table Information' row starts the table
                // details. Any other non-blank row counts as a column. Trace: rows 'id', 'name',
                // blank, 'Detailed Table Information' give COLUMN_DETAILS, COLUMN_DETAILS, SKIP,
                // TABLE_DETAILS.
                final boolean isRowSkipping = actionPointer == ActionPointer.SKIP;
                ActionPointer newActionPointer = actionPointer;
                if (columnName == null || columnName.trim().isEmpty()) {
                    newActionPointer = ActionPointer.SKIP;
                }else if (isRowSkipping  && columnName.startsWith("#")){
                    newActionPointer = ActionPointer.SKIP;
                }else if (isRowSkipping && columnName.startsWith("Detailed Table Information")){
                    newActionPointer = ActionPointer.TABLE_DETAILS;
                }else{
                    newActionPointer = ActionPointer.COLUMN_DETAILS;
                }

                actionPointer = newActionPointer;

                switch (actionPointer) {
                    case COLUMN_DETAILS:
                        if (!isToolsOnlyRun) {
                            DBColumn dbColumn = new DBColumn(beelineXMLResult.getColumnName());
                            dbColumn.setDatatype(beelineXMLResult.getDataType());
                            String colComment= (isDatabaseConnectionAlive? beelineXMLResult.getComment():"");
                            dbColumn.setColumnComments(colComment);
                            dbColumn.setCreatedBy(createdBy);
                            dbColumn.setCreatedDatetime(createdDatetime);
                            dbColumn.setLastModifiedBy(lastModifiedBy);
                            dbColumn.setLastModifiedDatetime(lastModifiedDatetime);

                            columns.add(dbColumn);
                        }
                        break;
                    case TABLE_DETAILS:
                        // Each detail row replaces any earlier details. Every field comes from
                        // group 1 of a regex applied to the data-type text, and is null when the
                        // pattern does not match.
                        tableDetails = new TableDetails();

                        String fullTableName = beelineXMLResult.getDataType();
                        tableDetails.setTableName(firstGroup(TableDetails.TABLE_NAME_PATTERN.matcher(fullTableName)));
                        tableDetails.setDatabaseName(firstGroup(TableDetails.DATABASE_NAME_PATTERN.matcher(fullTableName)));
                        tableDetails.setTableType(firstGroup(TableDetails.TABLE_TYPE_PATTERN.matcher(fullTableName)));
                        // When the main type or comment pattern finds nothing, the alternate
                        // pattern is tried; the field stays null if both fail.
                        if (tableDetails.getTableType() == null) {
                            tableDetails.setTableType(firstGroup(TableDetails.ALTERNATE_TABLE_TYPE_PATTERN.matcher(fullTableName)));
                        }
                        tableDetails.setComment(firstGroup(TableDetails.COMMENT_PATTERN.matcher(fullTableName)));
                        if(tableDetails.getComment() == null){
                            tableDetails.setComment(firstGroup(TableDetails.ALTERNATE_COMMENT_PATTERN.matcher(fullTableName)));
                        }
                        break;
                }

            }

            // A set with no detail row naming both table and database is dropped, together with
            // any columns collected for it.
            if (tableDetails == null || tableDetails.getTableName() == null ||  tableDetails.getDatabaseName() == null) {
                continue;
            }

            final String qualifiedTableName = tableDetails.getDatabaseName() + "." + tableDetails.getTableName();

            final DBTable dbTable = new DBTable(qualifiedTableName);
            dbTable.setCreatedBy(createdBy);
            dbTable.setTableType(parseTableType(tableDetails.getTableType()));

            // Only tables and views the helper is set to read are kept. The type comes from
            // parseTableType, so any type text without VIEW counts as a table.
            if ((dbHelper.isReadTables() && dbTable.getTableType() == DBTable.TableType.TABLE)
                    || (dbHelper.isReadViews() && dbTable.getTableType() == DBTable.TableType.VIEW)) {
                if (isDatabaseConnectionAlive) {
                    dbTable.setTableComments(tableDetails.getComment());
                }

                dbTable.setCreatedDateTime(createdDatetime);
                dbTable.setLastModifiedBy(lastModifiedBy);
                dbTable.setLastModifiedDateTime(lastModifiedDatetime);
                // Each column goes through ColumnLoader with its data type before it is attached.
                // In a tools-only run the list is empty, so the table is added without columns.
                columns.forEach(c -> {
                    ColumnLoader dl = new ColumnLoader(dbEnvironment, dbTable, c, createdBy, createdDatetime, lastModifiedBy, lastModifiedDatetime);
                    dl.load(dbEnvironment, dbTable, c, c.getDatatype(), createdBy, createdDatetime, lastModifiedBy, lastModifiedDatetime);
                    dbTable.addColumn(c);
                });
                // The checked mark compares 'table (schema)' for tables, or 'table (schema)(VIEW)'
                // for views, against the caller's selection.
                if (isFilteredRun) {
                    switch (dbTable.getTableType()) {
                        case TABLE:
                            dbTable.setExistence(checkedAttribute(dbTable.getTableNameWithoutSchema(), dbTable.getSchemaName(), "%s (%s)", qualifiedTableList));
                            break;
                        case VIEW:
                            dbTable.setExistence(checkedAttribute(dbTable.getTableNameWithoutSchema(), dbTable.getSchemaName(), "%s (%s)(VIEW)", qualifiedViewList));
                            break;
                    }
                }
                // Tables are grouped under their schema name in the environment.
                dbEnvironment.addSchema(dbTable.getSchemaName(), dbTable);
            }
        }
    }

    /**
     * Parses FORMATTED describe output, where '#' header rows open sections. Result sets are
     * matched to colSelectedTablesList by position, so the table name comes from that list and not
     * from the output. The i-th result set describes the i-th name because the script was written
     * from the same list in the same order.
     */
    private void addTablesFromResults(
            BeelineXML beelineXML,
            List<String> colSelectedTablesList,
            DBHelper dbHelper, DBEnvironment dbEnvironment,
                               boolean isToolsOnlyRun,
                               List<String> qualifiedTableList,
                               List<String> qualifiedViewList,
                               String createdBy, Calendar createdDatetime,
                               String lastModifiedBy, Calendar lastModifiedDatetime) {
        int i=0;
        final boolean isFilteredRun = qualifiedTableList != null && !qualifiedTableList.isEmpty();
        for(BeelineXMLResultSet beelineXMLResultSet: beelineXML.getResultSets()){
            final String qualifiedTableName = colSelectedTablesList.get(i++);
            final DBTable dbTable = new DBTable(qualifiedTableName);
            dbTable.setCreatedBy(createdBy);
            dbTable.setCreatedDateTime(createdDatetime);
            dbTable.setLastModifiedBy(lastModifiedBy);
            dbTable.setLastModifiedDateTime(lastModifiedDatetime);

            ActionPointer actionPointer = ActionPointer.NO_MARKER;
            for(BeelineXMLResult beelineXMLResult: beelineXMLResultSet.getResults()){
                // The pointer from before this row is kept so that a skipped row can restore it.
                ActionPointer prevActionPointer = actionPointer;
                final String columnName = beelineXMLResult.getColumnName();
                ActionPointer newActionPointer = actionPointer;

                if (columnName == null || columnName.trim().isEmpty()) {
                    // A blank name inside table details keeps that section. Anywhere else a blank
                    // row becomes SKIP, and the section before it resumes.
                    newActionPointer = actionPointer == ActionPointer.TABLE_DETAILS? ActionPointer.TABLE_DETAILS: ActionPointer.SKIP;
                }else {
                    if (columnName.startsWith("# col_name")){
                        newActionPointer = ActionPointer.COLUMN_MARKER;
                    }
                    else if (columnName.startsWith("# Detailed Table Information")){
                        newActionPointer = ActionPointer.DETAILED_TABLE_MARKER;
                    }
                    else if (columnName.startsWith("# Storage Information")){
                        newActionPointer = ActionPointer.STORAGE_MARKER;
                    }
                    else if (columnName.startsWith("# Partition Information")){
                        newActionPointer = ActionPointer.PARTITION_MARKER;
                    }
                    else if (columnName.startsWith("#")){
                        newActionPointer = ActionPointer.UNKNOWN_MARKER;
                    }
                    // the marker seen before this row decides the section the row belongs to
                    switch(actionPointer) {
                        // A row right after a column, detailed-table or storage header becomes
                        // that section's detail, and this overrides the header checks above.
                        // Trace: '# col_name', blank, 'id', 'name', '# Detailed Table
                        // Information', 'Table Type:' gives COLUMN_MARKER, COLUMN_MARKER,
                        // COLUMN_DETAILS, COLUMN_DETAILS, DETAILED_TABLE_MARKER, TABLE_DETAILS.
                        case COLUMN_MARKER:
                            newActionPointer = ActionPointer.COLUMN_DETAILS;
                            break;
                        case DETAILED_TABLE_MARKER:
                            newActionPointer = ActionPointer.TABLE_DETAILS;
                            break;
                        case STORAGE_MARKER:
                            newActionPointer = ActionPointer.STORAGE_DETAILS;
                            break;
                    }
                }
                actionPointer = newActionPointer;
                // Rows that follow a partition or unknown header keep that marker as the pointer,
                // and storage detail rows fall to the default case. None of these rows change the
                // table.
                switch (actionPointer) {
                    case COLUMN_DETAILS:
                        if (!isToolsOnlyRun) {
                            DBColumn dbColumn = new DBColumn(beelineXMLResult.getColumnName());
                            ColumnLoader dl = new ColumnLoader(dbEnvironment, dbTable, dbColumn, createdBy, createdDatetime, lastModifiedBy, lastModifiedDatetime);
                            String datatype = beelineXMLResult.getDataType();
                            dl.load(dbEnvironment, dbTable, dbColumn, datatype, createdBy, createdDatetime, lastModifiedBy, lastModifiedDatetime);
                            // Comments here depend only on the helper setting; the whole branch is
                            // already skipped in tools-only runs.
                            dbColumn.setColumnComments((dbHelper.isReadComments()? beelineXMLResult.getComment():""));
                            dbColumn.setCreatedBy(createdBy);
                            dbColumn.setCreatedDatetime(createdDatetime);
                            dbColumn.setLastModifiedBy(lastModifiedBy);
                            dbColumn.setLastModifiedDatetime(lastModifiedDatetime);

                            dbTable.addColumn(dbColumn);
                        }
                        break;
                    case TABLE_DETAILS:
                        // The 'Table Type' row sets VIEW or TABLE. A row whose data-type text
                        // starts with 'comment' supplies the table comment from its comment field.
                        if(beelineXMLResult.getColumnName().startsWith("Table Type")) {
                            dbTable.setTableType(parseTableType(beelineXMLResult.getDataType()));
                        }else if (!isToolsOnlyRun && dbHelper.isReadComments() && beelineXMLResult.getDataType().startsWith("comment")){
                            dbTable.setTableComments(beelineXMLResult.getComment());
                        }
                        break;
                    case SKIP:
                        // Restoring the previous pointer means blank rows never end a section;
                        // only a new header does.
                        actionPointer = prevActionPointer;
                        break;
                    default:
                        break;
                }
            }

            // The checked mark uses the type set from the 'Table Type' row, and it is set before
            // the read filter below.
            if (isFilteredRun) {
                switch (dbTable.getTableType()) {
                    case TABLE:
                        dbTable.setExistence(checkedAttribute(dbTable.getTableNameWithoutSchema(), dbTable.getSchemaName(), "%s (%s)", qualifiedTableList));
                        break;
                    case VIEW:
                        dbTable.setExistence(checkedAttribute(dbTable.getTableNameWithoutSchema(), dbTable.getSchemaName(), "%s (%s)(VIEW)", qualifiedViewList));
                        break;
                }
            }

            if ((dbHelper.isReadTables() && dbTable.getTableType() == DBTable.TableType.TABLE)
                    || (dbHelper.isReadViews() && dbTable.getTableType() == DBTable.TableType.VIEW)) {
                dbEnvironment.addSchema(dbTable.getSchemaName(), dbTable);
            }
        }
    }

    /**
     * Returns group 1 of the first match, or null when the pattern finds nothing. Callers use that
     * null to fall back to alternate patterns.
     */
    private static String firstGroup(Matcher matcher) {
        if(matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    /**
     * Returns the checked attribute when the selection holds the formatted name with the schema as
     * given or upper-cased, or holds the bare table name. With pattern '%s (%s)', table orders and
     * schema sales, it looks for 'orders (sales)', 'orders (SALES)' and 'orders'.
     */
    private static String checkedAttribute(String tableName, String tableSchema, String pattern, List<String> qualifiedTableList){

        String qualifiedTableName = String.format(pattern, tableName, tableSchema);
        String qualifiedTableNameUppercase = String.format(pattern, tableName, tableSchema.toUpperCase());

        return qualifiedTableList.contains(qualifiedTableName) || qualifiedTableList.contains(qualifiedTableNameUppercase) || qualifiedTableList.contains(tableName)? "checked=\"1\"": "";
    }

    /**
     * Any type text containing VIEW, for example 'VIRTUAL_VIEW', maps to VIEW. Everything else,
     * including null and empty text, maps to TABLE.
     */
    private static DBTable.TableType parseTableType(String tableType){
        tableType = tableType != null? tableType.trim(): "";
        if (tableType.contains("VIEW")){
            return DBTable.TableType.VIEW;
        }else{
            return DBTable.TableType.TABLE;
        }
    }

    /**
     * Turns 'table (schema)' entries into 'schema.table'. Each entry needs a '(' preceded by one
     * character, normally a space, and must end with ')' once any '(VIEW)' suffix is removed.
     * Example: 'orders (sales)' has '(' at index 7, which gives 'sales' plus '.' plus 'orders', so
     * 'sales.orders'. 'v1 (sales)(VIEW)' gives 'sales.v1'. A null list yields an empty result.
     */
    private List<String> toQualifiedTableNames(List<String> tableNames) {
        List<String> qualifiedTableNames = new ArrayList<>();
        if (tableNames != null) {
            tableNames.forEach(c-> {
                String _c = c;
                if(_c.endsWith("(VIEW)")) {_c = _c.substring(0,_c.length()-6);}
                int i = _c.indexOf("(");
                StringBuilder qualifiedTableName = new StringBuilder();
                qualifiedTableName.append(_c.substring(i + 1, _c.length() - 1)).append(".").append(_c.substring(0, i - 1));
                qualifiedTableNames.add(qualifiedTableName.toString());
            });
        }

        return qualifiedTableNames;
    }

    /**
     * Writes one desc statement per name, wrapping the whole schema.table string in backticks, and
     * ends with '!exit' so beeline stops after the script. For example, sales.orders becomes desc
     * extended `sales.orders`;. Returns the script path, or null after logging when writing fails.
     * An empty list yields a script that holds only '!exit'.
     */
    private String writeDescribeScript(List<String> tableNames, String contextPath) {
        File tmp = new SaferFile(tmpBasePath);
        if(!tmp.exists()) {
            tmp.mkdirs();
        }

        final String descType = describeType.name().toLowerCase();
        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(new SaferFile(contextPath)));
            for(String tableName : tableNames) {
                out.write(String.format("desc %s `%s`;\n", descType, tableName));
            }
            out.write("!exit\n");
            out.flush();
            out.close();
        }catch(Exception ex){
            logger.log(Priority.ERROR, ex.getMessage(), ex);
            return null;
        }
        return contextPath;
    }

    /**
     * Follows the same layout as the describe script, but writes one 'show tables in' statement
     * per schema name. The statement order fixes the result-set order that buildEnvironment relies
     * on. Try-with-resources closes the writer even when writing fails.
     */
    private static String writeShowTablesScript(String[] tableNames, String contextPath) {
        File tmp = new SaferFile(tmpBasePath);
        if(!tmp.exists()) {
            tmp.mkdirs();
        }

        try (BufferedWriter out = new BufferedWriter(new FileWriter(new SaferFile(contextPath)))) {
            for(String tableName : tableNames) {
                out.write(String.format("show tables in `%s`;\n", tableName));
            }
            out.write("!exit\n");
            out.flush();
            out.close();
        }catch(Exception ex){
            logger.log(Priority.ERROR, ex.getMessage(), ex);
            return null;
        }
        return contextPath;
    }

    /**
     * Turns beeline's xmlelements output into a BeelineXML tree using the rules BeelineXML
     * registers on the Digester. Validation is off and DOCTYPE declarations are refused. If that
     * parser feature cannot be set, a warning is logged and parsing still goes ahead. Read or
     * parse errors are logged and return null, which every caller checks before using the result.
     */
    private static BeelineXML parseBeelineXml(String xmlContent){
        Digester digester = new Digester();
        digester.setValidating(false);
        digester.setNamespaceAware(true);
        try {
            digester.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch(ParserConfigurationException | SAXException ex){
            logger.log(Priority.WARN, ex.getMessage(), ex);
        }
        BeelineXML.populateDigester(digester);
        BeelineXML beelineXML = null;

        try {
            // getBytes encodes with the platform default charset.
            beelineXML = (BeelineXML) digester.parse(new ByteArrayInputStream(xmlContent.getBytes()));
        } catch(IOException | SAXException ex){
            logger.log(Priority.ERROR, ex.getMessage(), ex);
        }
        return beelineXML;
    }

    /**
     * Returns ';principal=' plus the trimmed principal, or an empty string when none is set. For
     * example, ' svc ' gives ';principal=svc'.
     */
    private static String kerberosSuffix (DBProperties dbProperties){
        final String kerberosPrincipal = dbProperties.getKerberosPrincipal();
        final String trimmedKerberosPrincipal = kerberosPrincipal != null ? kerberosPrincipal.trim() : "";
        return trimmedKerberosPrincipal.isEmpty() ? "" : ";principal=" + trimmedKerberosPrincipal;
    }

    /**
     * Assembles the beeline command line with the URL, user name and password each shell-quoted.
     * The URL gets ';' and then the optional principal suffix. --force follows describeType.
     * Command types differ only at the end: DATABASE runs 'show databases' through -e, while TABLE
     * and COLUMN pass -f with the context id that callers supply as the name of the copied script.
     */
    private String buildBeelineCommand(DBProperties dbProps, CommandType commandType, String contextPath){
        final StringBuilder cmd=new StringBuilder();

        switch (commandType) {
            case DATABASE:
                cmd.append("beeline -u ").append(shellQuote(dbProps.getUrl() + ";" + kerberosSuffix(dbProps)))
                   .append(" --silent=true --force=").append(describeType == TableDescribeType.EXTENDED ? "true" : "false")
                   .append(" --outputformat=xmlelements -n ").append(shellQuote(dbProps.getUserName())).append(" -p ").append(shellQuote(dbProps.getSecretCode())).append(" -e 'show databases'");
                break;
            case TABLE:
                cmd.append("beeline -u ").append(shellQuote(dbProps.getUrl() + ";" + kerberosSuffix(dbProps)))
                   .append(" --silent=true --force=").append(describeType == TableDescribeType.EXTENDED ? "true" : "false")
                   .append(" --outputformat=xmlelements -n ").append(shellQuote(dbProps.getUserName())).append(" -p ").append(shellQuote(dbProps.getSecretCode())).append(" -f ").append(contextPath);
                break;
            case COLUMN:
                cmd.append("beeline -u ").append(shellQuote(dbProps.getUrl() + ";" + kerberosSuffix(dbProps)))
                   .append(" --silent=true --force=").append(describeType == TableDescribeType.EXTENDED ? "true" : "false")
                   .append(" --outputformat=xmlelements -n ").append(shellQuote(dbProps.getUserName())).append(" -p ").append(shellQuote(dbProps.getSecretCode())).append(" -f ").append(contextPath);
                break;
        }
        // the password is masked before the command is logged
        String loggedCmd = cmd.toString();
        final String secretCode = dbProps.getSecretCode();
        if (secretCode != null && !secretCode.isEmpty()) {
            // This matches only because the same shellQuote text was appended after -p above.
            loggedCmd = loggedCmd.replace(" -p " + shellQuote(secretCode), " -p ******");
        }
        logger.log(Priority.INFO, "Beeline Command: "+ loggedCmd);
        return cmd.toString();
    }

    /**
     * Wraps the value in single quotes and replaces each inner quote with a closing quote, a
     * double-quoted quote and a reopening quote, so it's becomes 'it'"'"'s'. A null value becomes
     * the text 'null'.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\"'\"'") + "'";
    }

    /**
     * Replaces the exact ' -p ' plus quoted password text that buildBeelineCommand inserts, so
     * both must quote the password the same way. A null or empty password leaves the command
     * unchanged.
     */
    private static String maskSecret(String cmd, DBProperties dbProps) {
        final String secretCode = dbProps.getSecretCode();
        if (secretCode != null && !secretCode.isEmpty()) {
            return cmd.replace(" -p " + shellQuote(secretCode), " -p ******");
        }
        return cmd;
    }

    /**
     * Saves a command or output copy. Failures are logged and swallowed, so they never stop a
     * metadata run.
     */
    private static void writeFile(String contextPath, String output) {
        try {
            ApplicationUtil.writeContentToFile(contextPath, output);
        } catch (Exception ex) {
            logger.log(Priority.ERROR, ex.getMessage(), ex);
        }
    }
}
