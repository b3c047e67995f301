package com.brivonix.systemmanager.util;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.Node;
import com.ads.api.beans.kv.KeyValue;
import com.ads.mm.db.dao.DBColumn;
import com.ads.mm.db.dao.DBEnvironment;
import com.ads.mm.db.dao.DBIndex;
import com.ads.mm.db.dao.DBOperationHelper;
import com.ads.mm.db.dao.DBSchema;
import com.ads.mm.db.dao.DBTable;
import com.brivonix.resourcemanager.dao.CommonDao;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.dataloading.MetaDataLoader;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.DatabaseUtilDAO;
import com.brivonix.util.RequestStatus;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import unnamed.SqlResourceLoader;
import unnamed.IndexLoader;

public class SystemEnvironmentHelper {
    private static final Logger logger = Logger.getLogger(SystemEnvironmentHelper.class);
    private UserDetails userDetails;

    public RequestStatus saveProperties(int environmentIdentifier, DBEnvironment dbEnvironment, String userName, String file, boolean ignoreWarning,
                                       boolean ignoreFailure, boolean ignoreSkip, boolean applyAssociations, boolean ignoreTableKeyValues, boolean ignoreColumnKeyValues, boolean ignoreExistingKeyValues, boolean ignoreLogicalNameUpdation, boolean ignoreBusinessProps) {
        RequestStatus requestStatus = new RequestStatus<>();
        Connection connection = null;
        DBOperationHelper lastFailingOperationHelper = null;
        PreparedStatement insertIndexes = null;
        PreparedStatement insertIndexesAssociations = null;
        PreparedStatement insertIndexesDisassociations = null;
        PreparedStatement updateIndexes = null;
        PreparedStatement insertKeyValue = null;
        PreparedStatement updateKeyValues = null;
        PreparedStatement deleteOrphanIndexes = null;
        try {
            connection = ADSConnectionPool.getConnection();
            // The stored copy of the environment. Incoming schemas, tables and columns are matched
            // against it by name to pick up their database ids.
            DBEnvironment existingEnvironment = DatabaseUtilDAO.loadEnvironment(environmentIdentifier, dbEnvironment.getEnvironmentName(), dbEnvironment.getEnvironmentId() + "");
            DBTable.TableType[] tableTypes = {DBTable.TableType.TABLE, DBTable.TableType.VIEW, DBTable.TableType.SYNONYM};
            for (DBSchema dbSchema : dbEnvironment.getSchemas().values()) {
                for (DBTable dbTable : dbSchema.getTables(tableTypes)) {
                    // traverse table and column
                    DBSchema clonedDbSchema = existingEnvironment.getSchemas().get(dbSchema.getSchemaName());
                    if (clonedDbSchema != null) {
                        // get STM_ID by table name
                        String tableName = StringUtils.isEmpty(dbTable.getDeclarationPath()) ? "/" + dbTable.getTableName() : dbTable.getDeclarationPath();
                        // Synonyms, views and tables are kept in separate collections of the
                        // schema, so the lookup must follow the table type.
                        DBTable clonedTable = dbTable.getTableType().getActualName().equals(DBTable.TableType.SYNONYM.getActualName())
                                ? clonedDbSchema.getSynonym(tableName)
                                : dbTable.getTableType().getActualName().equals(DBTable.TableType.VIEW.getActualName())
                                ? clonedDbSchema.getView(tableName)
                                : clonedDbSchema.getTable(tableName);
                        if (clonedTable != null) {
                            dbTable.setSTMId(clonedTable.getSTMId());
                            dbTable.setSceid(clonedTable.getSceid());
                            // Copies stored column ids onto the incoming columns, and points each
                            // column's indexes at the stored table id. Columns with no stored
                            // match keep their own ids.
                            for (DBColumn existingDbColumn : dbTable.getColumnMap().values()) {
                                DBColumn clonedDbColumn = clonedTable.getColumn(existingDbColumn.getColumnName());
                                if (clonedDbColumn != null) {
                                    existingDbColumn.setSTCMId(clonedDbColumn.getSTCMId());
                                    existingDbColumn.getColumnIndexes().forEach(index -> index.setTableId(clonedTable.getSTMId()));
                                }
                            }
                        }
                    }
                }
            }
            // The stored ids are copied before this call, so loadProperties receives an
            // environment that already carries them.
            DBEnvironment updatedClonedDbEnvironment = loadProperties(dbEnvironment, ignoreExistingKeyValues, ignoreColumnKeyValues, ignoreLogicalNameUpdation, ignoreSkip, connection, true);

            // variable initialization
            IndexLoader indexLoader = new IndexLoader();
            // Existing indexes keyed by the stored table id (STM id).
            HashMap<Integer, List<DBIndex>> indexes = indexLoader.loadIndexes(Node.NodeType.SM_ENVIRONMENT, updatedClonedDbEnvironment.getEnvironmentId(), 0, false, connection, true);

            insertIndexes = connection.prepareStatement(SqlResourceLoader.getSql("com.brivonix.systemmanager.util.systemenvironmentdao.insertindexes"));
            insertIndexesAssociations = connection.prepareStatement(SqlResourceLoader.getSql("com.brivonix.systemmanager.util.systemenvironmentdao.insertindexesassociations"));
            insertIndexesDisassociations = connection.prepareStatement(SqlResourceLoader.getSql("com.brivonix.systemmanager.util.systemenvironmentdao.insertindexesdisassociations"));
            updateIndexes = connection.prepareStatement(SqlResourceLoader.getSql("com.brivonix.systemmanager.util.systemenvironmentdao.updateindexes"));
            insertKeyValue = connection.prepareStatement(SqlResourceLoader.getSql("com.ads.sm.proinsertallfiledskeyvalue"));
            updateKeyValues = connection.prepareStatement(SqlResourceLoader.getSql("com.ads.sm.proupdateallfiledssubkeyvalue"));
            PreparedStatement insertSubKeyValue = connection.prepareStatement(SqlResourceLoader.getSql("com.ads.sm.proinsertallfiledssubkeyvalue"));
            deleteOrphanIndexes = connection.prepareStatement(SqlResourceLoader.getSql("com.brivonix.systemmanager.util.systemenvironmentdao.deleteorphanindexes"));
            PreparedStatement updateTableBusinessProps = connection.prepareStatement(SqlResourceLoader.getSql("com.brivonix.systemmanager.util.systemenvironmentdao.updatetablebusinessproperties"));
            PreparedStatement updateColumnBusinessProps = connection.prepareStatement(SqlResourceLoader.getSql("com.brivonix.systemmanager.util.systemenvironmentdao.updatecolumnbusinessproperties"));

            // batch count initialization
            int insertKeyValuesBatchCnt = 0, insertSubKeyValuesBatchCnt = 0;
            int updateKeyValuesBatchCnt = 0;
            int insertIndexesBatchCnt = 0, insertIndexesAssociationBatchCnt = 0, insertIndexesDisassociationBatchCnt = 0, updateIndexesBatchCnt = 0;
            int updateTableBusinessPropsCnt = 0, updateColumnBusinessPropsCnt = 0;

            // Bound once here; the statement is executed only in the finally block.
            deleteOrphanIndexes.setString(1, AMMObjectTypes.SM_INDEX_ID);
            deleteOrphanIndexes.setString(2, AMMObjectTypes.SM_COLUMN_ID);

            List codeFiles = new CopyOnWriteArrayList<>();
            for (DBSchema schema : updatedClonedDbEnvironment.getSchemas().values()) {
                for (DBTable table : schema.getTables(tableTypes)) {
                    // get STM_ID by table name
                    DBSchema clonedDbSchema = existingEnvironment.getSchemas().get(schema.getSchemaName());
                    if (clonedDbSchema != null) {
                        DBTable clonedTable = null;
                        if (table.getTableType().getActualName().equals(DBTable.TableType.SYNONYM.getActualName()))
                            clonedTable = clonedDbSchema.getSynonym(table.getDeclarationPath());
                        else if (table.getTableType().getActualName().equals(DBTable.TableType.VIEW.getActualName()))
                            clonedTable = clonedDbSchema.getView(table.getDeclarationPath());
                        else
                            clonedTable = clonedDbSchema.getTable(table.getDeclarationPath());
                        if (clonedTable != null) {
                            table.setSTMId(clonedTable.getSTMId());
                            table.setSceid(table.getEnvironment().getEnvironmentId());
                            // Arrow cases do not fall through. A DELETE table writes no table
                            // properties, but its columns are still processed below.
                            switch (table.getDBOperation()) {
                                case UPDATE, VALIDATE, SKIP -> {
                                    // The stored logical name is kept unless ignoreFailure or
                                    // ignoreSkip is set.
                                    if (!ignoreFailure && !ignoreSkip) {
                                        table.setExpandedLogicalName(clonedTable.getExpandedLogicalName()); // do not change existing logical name
                                    }
                                    HashMap<String, Integer> result = saveTableProperties(insertKeyValue, updateKeyValues, insertSubKeyValue, updateTableBusinessProps, updatedClonedDbEnvironment, table, ignoreTableKeyValues, ignoreExistingKeyValues, ignoreFailure, ignoreSkip, userName, ignoreBusinessProps);
                                    insertKeyValuesBatchCnt += result.get("keyValueInsertCount");
                                    insertSubKeyValuesBatchCnt += result.get("subKeyValueInsertCount");
                                    updateKeyValuesBatchCnt += result.get("keyValueUpdateCount");
                                    updateTableBusinessPropsCnt += result.get("tableBusPropsUpdateCount");
                                }
                                case LOAD -> {
                                    HashMap<String, Integer> result = insertTableExtendedProperties(insertKeyValue, insertSubKeyValue, table, ignoreExistingKeyValues, userName);
                                    insertKeyValuesBatchCnt += result.get("keyValueInsertCount");
                                    insertSubKeyValuesBatchCnt += result.get("subKeyValueInsertCount");
                                }
                                case DELETE -> {
                                    // nothing to do
                                }
                            }

                            DBOperationHelper tableDbOperationHelper = table.getDBOperationHelper();
                            // Records a failing table. A later failing table or column replaces
                            // it.
                            if (!tableDbOperationHelper.isSuccessful()) {
                                lastFailingOperationHelper = tableDbOperationHelper;
                            }
                            // existing indexes of the table, keyed by upper case index name
                            Map<String, DBIndex> mapOfIndexWithName = table.getSTMId() > 0 && indexes.get(table.getSTMId()) != null && !indexes.get(table.getSTMId()).isEmpty() ? indexes.get(table.getSTMId()).stream().collect(Collectors.toMap(ind -> ind.getName().toUpperCase(), ind -> ind)) : new HashMap<>();

                            // traverse and save column properties
                            for (DBColumn column : table.getColumnMap().values()) {
                                DBColumn clonedColumn = clonedTable.getColumn(column.getColumnName());
                                if (clonedColumn != null) {
                                    column.setSTCMId(clonedColumn.getSTCMId());

                                    DBOperationHelper columnDbOperationHelper = column.getDBOperationHelper();
                                    if (!columnDbOperationHelper.isSuccessful()) {
                                        lastFailingOperationHelper = columnDbOperationHelper;
                                    }

                                    switch (column.getDBOperation()) {
                                        case UPDATE, VALIDATE, SKIP -> {
                                            if (!ignoreFailure && !ignoreSkip) {
                                                column.setExpandedLogicalName(clonedColumn.getExpandedLogicalName()); // do not change existing logical name
                                            }
                                            HashMap<String, Object> columnHM = syncColumnProperties(insertKeyValue, updateKeyValues, insertIndexes, insertIndexesAssociations, updateIndexes, insertSubKeyValue, updateColumnBusinessProps, mapOfIndexWithName, updatedClonedDbEnvironment, table, column, ignoreTableKeyValues, ignoreExistingKeyValues, ignoreColumnKeyValues, ignoreLogicalNameUpdation, ignoreWarning, ignoreFailure, ignoreSkip, connection, true, userName, ignoreBusinessProps);
                                            // The valid values are cast to CopyOnWriteArrayList,
                                            // so any other list type here throws
                                            // ClassCastException. They are only used when
                                            // ignoreColumnKeyValues is set.
                                            codeFiles.addAll(columnHM.get("validValues") == null ? new CopyOnWriteArrayList<>() : (CopyOnWriteArrayList) columnHM.get("validValues"));
                                            insertKeyValuesBatchCnt += (int) columnHM.get("keyValueInsertCount");
                                            insertSubKeyValuesBatchCnt += (int) columnHM.get("subKeyValueInsertCount");
                                            updateKeyValuesBatchCnt += (int) columnHM.get("keyValueUpdateCount");
                                            insertIndexesBatchCnt += (int) columnHM.get("indexInsertCount");
                                            insertIndexesAssociationBatchCnt += (int) columnHM.get("indexAssociationCount");
                                            insertIndexesDisassociationBatchCnt += (int) columnHM.get("indexDisAssociationCount");
                                            updateIndexesBatchCnt += (int) columnHM.get("indexUpdateCount");
                                            updateColumnBusinessPropsCnt += (int) columnHM.get("columnBusPropsUpdateCount");
                                        }
                                        case LOAD -> {
                                            HashMap<String, Object> columnHM = insertColumnRecords(insertKeyValue, insertIndexes, insertSubKeyValue, insertIndexesAssociations, mapOfIndexWithName, table, column, ignoreExistingKeyValues, ignoreColumnKeyValues, ignoreLogicalNameUpdation, userName);
                                            codeFiles.addAll(columnHM.get("validValues") == null ? new CopyOnWriteArrayList<>() : (CopyOnWriteArrayList) columnHM.get("validValues"));
                                            insertKeyValuesBatchCnt += (int) columnHM.get("keyValueInsertCount");
                                            insertSubKeyValuesBatchCnt += (int) columnHM.get("subKeyValueInsertCount");
                                            updateKeyValuesBatchCnt += (int) columnHM.get("keyValueUpdateCount");
                                            insertIndexesBatchCnt += (int) columnHM.get("indexInsertCount");
                                            insertIndexesAssociationBatchCnt += (int) columnHM.get("indexAssociationCount");
                                            updateIndexesBatchCnt += (int) columnHM.get("indexUpdateCount");
                                        }
                                        case DELETE -> {
                                            // remove the index associations of the deleted column
                                            if (column == null || column.getSTCMId() <= 0) {
                                                // Throwing here lands in the catch below, and every
                                                // batch collected so far is dropped.
                                                throw new Exception("Invalid Column Id");
                                            }
                                            column.getColumnIndexes();
                                            addColumnIndexBatch(null, table, column, insertIndexesDisassociations, "DELETE");
                                            insertIndexesDisassociationBatchCnt += 1;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // execute the collected batches
            if (updateTableBusinessPropsCnt > 0) updateTableBusinessProps.executeBatch();
            if (updateColumnBusinessPropsCnt > 0) updateColumnBusinessProps.executeBatch();
            // Updates run before inserts, and disassociations run before associations. Each batch
            // runs only if something was added to it, so no empty batch is executed. Nothing is
            // written until the loops finish, so an exception anywhere above discards every
            // collected row.
            if (updateKeyValuesBatchCnt > 0) updateKeyValues.executeBatch();
            if (insertKeyValuesBatchCnt > 0) insertKeyValue.executeBatch();
            if (updateIndexesBatchCnt > 0) updateIndexes.executeBatch();
            if (insertIndexesBatchCnt > 0) insertIndexes.executeBatch();
            if (insertIndexesDisassociationBatchCnt > 0) insertIndexesDisassociations.executeBatch();
            if (insertIndexesAssociationBatchCnt > 0) insertIndexesAssociations.executeBatch();
            // Sub key values of new parents are executed last. Their rows name the parent by key,
            // value, object type and object id rather than by an id, so the parents in the
            // insertKeyValue batch must already be written.
            if (insertSubKeyValuesBatchCnt > 0) insertSubKeyValue.executeBatch();

            // remove invalid table and column key values of the environment
            DatabaseUtilDAO.deleteInvalidEnvironmentKeyValues(AMMObjectTypes.SM_TABLE_ID, updatedClonedDbEnvironment.getEnvironmentId(), connection, true);
            DatabaseUtilDAO.deleteInvalidEnvironmentKeyValues(AMMObjectTypes.SM_COLUMN_ID, updatedClonedDbEnvironment.getEnvironmentId(), connection, true);
            // delete invalid column code set associations
            MetaDataLoader.deleteInvalidColCodeSetAsscoicationsByEnv(updatedClonedDbEnvironment.getEnvironmentId(), connection, true);
            // Code values are handled only when there are collected valid values and
            // ignoreColumnKeyValues is set. Otherwise the request is marked successful, unless a
            // failure was recorded.
            if (!codeFiles.isEmpty() && ignoreColumnKeyValues) {
                requestStatus = handleCodeValues(codeFiles, updatedClonedDbEnvironment, userName, connection, true,
                        ignoreExistingKeyValues, ignoreWarning, ignoreFailure, ignoreSkip, applyAssociations);
            } else {
                requestStatus.setRequestSuccess(true);
            }
        } catch (Exception e) {
            // The exception is swallowed and the method still returns requestStatus. Unless a
            // failing helper was recorded, the status then carries no message.
            e.printStackTrace();
        } finally {
            // This runs in finally, so a recorded failure overrides the success set above and is
            // also reported after an exception. Only the last failing helper's message is kept.
            if (lastFailingOperationHelper != null && !lastFailingOperationHelper.isSuccessful()) {
                requestStatus.setRequestSuccess(false);
                requestStatus.setStatusMessage(lastFailingOperationHelper.getMessage());
            }
            ADSConnectionPool.release(insertIndexes);
            ADSConnectionPool.release(updateIndexes);
            ADSConnectionPool.release(insertKeyValue);
            ADSConnectionPool.release(insertIndexesDisassociations);
            ADSConnectionPool.release(insertIndexesAssociations);
            ADSConnectionPool.release(updateKeyValues);
            if (deleteOrphanIndexes != null) {
                try {
                    // The orphan delete runs even when the save failed. It uses the parameters
                    // bound before the loop and only logs its own SQL errors.
                    deleteOrphanIndexes.executeUpdate();
                } catch (SQLException e) {
                    logger.log(Priority.ERROR, e.getMessage(), e);
                }
            }
            ADSConnectionPool.release(deleteOrphanIndexes);
            ADSConnectionPool.release(connection);
        }
        return requestStatus;
    }

    /**
     * Adds the table's key values, sub key values and business properties to the shared batches
     * without executing them. Returns how many rows went into each batch, so the caller can skip
     * empty batches.
     */
    private HashMap<String, Integer> saveTableProperties(PreparedStatement insertKeyValue, PreparedStatement updateKeyValues, PreparedStatement insertSubKeyValue, PreparedStatement updateTableBusinessProps, DBEnvironment dbEnvironment, DBTable dbTable, boolean ignoreTableKeyValues, boolean ignoreTableLogicalNameUpdation, boolean ignoreExistingKeyValues, boolean ignoreLogicalNameUpdation, String userName, boolean ignoreBusinessProps) throws SQLException {
        HashMap<String, Integer> map = new HashMap<>();
        List<KeyValue> tableKeyValues = dbTable.getExtendedProperties();
        int insertKeyValuesBatchCnt = 0, insertSubKeyValuesBatchCnt = 0;
        int updateKeyValuesBatchCnt = 0, updateTableBusinessPropsCnt = 0;
        // Key values are written only when ignoreTableLogicalNameUpdation is true.
        if (ignoreTableLogicalNameUpdation) {
            for (KeyValue tableKeyValue : tableKeyValues) {
                RequestStatus kReqStatus = tableKeyValue.getRequestStatus();
                // Key values whose own status reports a failure are left out.
                if (kReqStatus != null && !kReqStatus.isRequestSuccess()) continue;
                try {
                    tableKeyValue.setObjectId(dbTable.getSTMId() + "");
                    tableKeyValue.setObjectTypeId(AMMObjectTypes.SM_TABLE_ID);
                    // An id of zero marks a new key value. Its sub key values are added in the
                    // same step and refer to it by key and value, not by id.
                    if (tableKeyValue.getId() == 0) {// append in the batch of insertKeyValue
                        addKeyValueBatch(tableKeyValue, insertKeyValue, "INSERT", userName);
                        insertKeyValuesBatchCnt++;
                        HashMap<String, Integer> subKeyValuesCnt = saveSubKeyValues(tableKeyValue, insertSubKeyValue, insertKeyValue, null, "INSERT", userName);
                        insertSubKeyValuesBatchCnt += subKeyValuesCnt.get("subKeyValueInsertCount");
                        insertKeyValuesBatchCnt += subKeyValuesCnt.get("keyValueInsertCount");
                        updateKeyValuesBatchCnt += subKeyValuesCnt.get("keyValueUpdateCount");
                    } else if (ignoreExistingKeyValues || ignoreLogicalNameUpdation) { //append in the batch of updateKeyValues
                        addKeyValueBatch(tableKeyValue, updateKeyValues, "UPDATE", userName);
                        updateKeyValuesBatchCnt++;
                        HashMap<String, Integer> subKeyValuesCnt = saveSubKeyValues(tableKeyValue, insertSubKeyValue, insertKeyValue, updateKeyValues, "UPDATE", userName);
                        insertSubKeyValuesBatchCnt += subKeyValuesCnt.get("subKeyValueInsertCount");
                        insertKeyValuesBatchCnt += subKeyValuesCnt.get("keyValueInsertCount");
                        updateKeyValuesBatchCnt += subKeyValuesCnt.get("keyValueUpdateCount");
                    }
                } catch (SQLException e) {
                    throw e;
                }
            }
        }
        // Business properties are written only for SKIP, UPDATE and VALIDATE, and only when
        // ignoreBusinessProps is true.
        if ((dbTable.getDBOperation().name().equals(DBEnvironment.DBOperation.SKIP.name())
                || dbTable.getDBOperation().name().equals(DBEnvironment.DBOperation.UPDATE.name())
                || dbTable.getDBOperation().name().equals(DBEnvironment.DBOperation.VALIDATE.name())) && ignoreBusinessProps) {
            // update Table Business Properties for SKIP, UPDATE and VALIDATE.
            PreparedStatement preparedStatement = updateTableBusinessProps;
            preparedStatement.setString(1, dbTable.getTableDefinition());
            preparedStatement.setString(2, dbTable.getUserDefined1());
            preparedStatement.setString(3, dbTable.getUserDefined2());
            preparedStatement.setString(4, dbTable.getUserDefined3());
            preparedStatement.setString(5, dbTable.getUserDefined4());
            preparedStatement.setString(6, dbTable.getUserDefined5());
            preparedStatement.setString(7, dbTable.getUserDefined6());
            preparedStatement.setString(8, dbTable.getUserDefined7());
            preparedStatement.setString(9, dbTable.getUserDefined8());
            preparedStatement.setString(10, dbTable.getUserDefined9());
            preparedStatement.setString(11, dbTable.getUserDefined10());
            preparedStatement.setString(12, dbTable.getUsedInGapAnalysis());
            preparedStatement.setString(13, dbTable.getTableClass());
            preparedStatement.setString(14, dbTable.getTableAlias());
            preparedStatement.setString(15, dbTable.getExpandedLogicalName());
            // The stored table id is the last parameter and selects the row to update.
            preparedStatement.setInt(16, dbTable.getSTMId());
            preparedStatement.addBatch();
            updateTableBusinessPropsCnt++;

        }
        // The caller unboxes each of these entries. A missing key gives a null and a
        // NullPointerException there. For example, one new key value with two sub key values
        // yields keyValueInsertCount 1 and subKeyValueInsertCount 2.
        map.put("keyValueInsertCount", insertKeyValuesBatchCnt);
        map.put("subKeyValueInsertCount", insertSubKeyValuesBatchCnt);
        map.put("keyValueUpdateCount", updateKeyValuesBatchCnt);
        map.put("tableBusPropsUpdateCount", updateTableBusinessPropsCnt);
        return map;
    }

    @SuppressWarnings("Duplicates")
    private static void addKeyValueBatch(KeyValue keyValue, PreparedStatement keyValuesPS, String opr, String userId)
            throws SQLException {
        // One timestamp per call, so the created and modified dates of an insert are equal.
        Timestamp curDate = CommonDao.getDateTime();
        if (opr.equals("INSERT")) {
            keyValuesPS.setString(1, keyValue.getKey());
            // On insert, a null or empty value is stored as a single space. On update, the value
            // is bound as it is.
            if (keyValue.getValue() == null || keyValue.getValue().isEmpty()) {
                keyValuesPS.setString(2, " ");
            } else {
                keyValuesPS.setString(2, keyValue.getValue());
            }
            keyValuesPS.setString(3, keyValue.getObjectTypeId());
            keyValuesPS.setString(4, keyValue.getObjectId());
            keyValuesPS.setString(5, "1");
            keyValuesPS.setString(6, keyValue.getUIType().toString());
            keyValuesPS.setString(7, keyValue.getKeyStyle());
            keyValuesPS.setString(8, keyValue.getValueStyle());
            keyValuesPS.setFloat(9, keyValue.getOrder());
            keyValuesPS.setString(10, keyValue.getComponent());
            keyValuesPS.setString(11, keyValue.getDefaultValue());
            keyValuesPS.setInt(12, keyValue.getDisplayPolicy());
            keyValuesPS.setInt(13, keyValue.getVisibility());
            keyValuesPS.setString(14, userId); // createdBy
            keyValuesPS.setTimestamp(15, curDate); // createDate
            keyValuesPS.setString(16, userId); // modifiedBy
            keyValuesPS.setTimestamp(17, curDate); // modifiedDate
            keyValuesPS.setInt(18, keyValue.isPublished() ? 1 : 0);
            keyValuesPS.setString(19, keyValue.getDescription());
        } else if (opr.equals("UPDATE")) {
            keyValuesPS.setString(1, keyValue.getKey());
            keyValuesPS.setString(2, keyValue.getValue());
            keyValuesPS.setString(3, keyValue.getObjectTypeId());
            keyValuesPS.setString(4, keyValue.getObjectId());
            keyValuesPS.setString(5, "1");
            keyValuesPS.setString(6, keyValue.getUIType().toString());
            keyValuesPS.setString(7, keyValue.getKeyStyle());
            keyValuesPS.setString(8, keyValue.getValueStyle());
            keyValuesPS.setFloat(9, keyValue.getOrder());
            keyValuesPS.setString(10, keyValue.getComponent());
            keyValuesPS.setString(11, keyValue.getDefaultValue());
            keyValuesPS.setInt(12, keyValue.getDisplayPolicy());
            // visibility is not updated
            keyValuesPS.setString(13, userId); // modifiedBy
            keyValuesPS.setTimestamp(14, curDate); // modifiedDate
            // The key value's own id selects the row to update.
            keyValuesPS.setInt(15, keyValue.getId());
        }
        keyValuesPS.addBatch();
    }

    @SuppressWarnings("Duplicates")
    private HashMap<String, Integer> saveSubKeyValues(KeyValue keyValue, PreparedStatement insertSubKeyValue, PreparedStatement insertKeyValue, PreparedStatement updateKeyValues, String opr, String userId)
            throws SQLException {
        HashMap<String, Integer> map = new HashMap<>();
        Timestamp curDate = CommonDao.getDateTime();
        int insertSubKeyValuesBatchCnt = 0, insertKeyValuesBatchCnt = 0, updateKeyValuesBatchCnt = 0;
        for (KeyValue subKeyValue : keyValue.getKeyValues()) {
            // The parent's status is checked, not the sub key value's. A failed parent therefore
            // skips all of its sub key values.
            RequestStatus kReqStatus = keyValue.getRequestStatus();
            if (kReqStatus != null && !kReqStatus.isRequestSuccess()) continue;
            if (keyValue.getId() == 0) { // append in the batch of insertSubKeyValue
                insertSubKeyValue.setString(1, subKeyValue.getKey());
                insertSubKeyValue.setString(2, subKeyValue.getValue());
                insertSubKeyValue.setString(3, subKeyValue.getObjectTypeId());
                insertSubKeyValue.setString(4, keyValue.getKey());
                // The same space substitution as the parent insert, so the parent value named here
                // equals the value stored for the parent.
                if (keyValue.getValue() == null || keyValue.getValue().isEmpty()) {
                    insertSubKeyValue.setString(5, " ");
                } else {
                    insertSubKeyValue.setString(5, keyValue.getValue());
                }
                insertSubKeyValue.setString(6, keyValue.getObjectTypeId()); //PARENT_OBJECT_TYPE_ID
                insertSubKeyValue.setString(7, keyValue.getObjectId()); //PARENT_OBJECT_ID
                insertSubKeyValue.setString(8, "1");
                insertSubKeyValue.setString(9, subKeyValue.getUIType().toString());
                insertSubKeyValue.setString(10, subKeyValue.getKeyStyle());
                insertSubKeyValue.setString(11, subKeyValue.getValueStyle());
                insertSubKeyValue.setFloat(12, subKeyValue.getOrder());
                insertSubKeyValue.setString(13, subKeyValue.getComponent());
                insertSubKeyValue.setString(14, subKeyValue.getDefaultValue());
                insertSubKeyValue.setInt(15, subKeyValue.getDisplayPolicy());
                insertSubKeyValue.setInt(16, subKeyValue.getVisibility());
                insertSubKeyValue.setString(17, userId); // createdBy
                insertSubKeyValue.setTimestamp(18, curDate); // createDate
                insertSubKeyValue.setString(19, userId); // modifiedBy
                insertSubKeyValue.setTimestamp(20, curDate); // modifiedDate
                insertSubKeyValue.setInt(21, subKeyValue.isPublished() ? 1 : 0);
                insertSubKeyValue.setString(22, subKeyValue.getDescription());
                insertSubKeyValuesBatchCnt++;
                insertSubKeyValue.addBatch();
            } else if (updateKeyValues != null && opr.equals("UPDATE")) {
                subKeyValue.setObjectId(keyValue.getId() + "");
                // A sub key value with id zero is new and is inserted. Any other id is updated in
                // place.
                if (subKeyValue.getId() == 0) {// append in the batch of insertKeyValue
                    addKeyValueBatch(subKeyValue, insertKeyValue, "INSERT", userId);
                    insertKeyValuesBatchCnt++;
                } else { //append in the batch of updateKeyValues
                    addKeyValueBatch(subKeyValue, updateKeyValues, "UPDATE", userId);
                    updateKeyValuesBatchCnt++;
                }
            }
        }
        map.put("subKeyValueInsertCount", insertSubKeyValuesBatchCnt);
        map.put("keyValueInsertCount", insertKeyValuesBatchCnt);
        map.put("keyValueUpdateCount", updateKeyValuesBatchCnt);
        return map;
    }

}
