package com.brivonix.systemmanager.util;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.kv.KeyValue;
import com.ads.api.beans.sm.SMColumn;
import com.ads.api.beans.sm.SMEnvironment;
import com.ads.api.beans.sm.SMIndex;
import com.ads.api.beans.sm.SMTable;
import com.ads.common.vo.ADSForm;
import com.ads.common.vo.ADSObjectToObjectScope;
import com.ads.keyvalue.KeyValueDao;
import com.brivonix.mappingmanager.vo.TestCasesVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.RequestStatus;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import unnamed.AdsFormFacade;
import unnamed.AdsFormOperations;
import unnamed.AssociationResult;
import unnamed.AssociationService;
import unnamed.ColumnIndexResolver;
import unnamed.IndexSaver;
import unnamed.KeyValueSaver;
import unnamed.ObjectAssignmentCounter;
import unnamed.ProfileObjectMappingService;
import unnamed.TestCaseGridLoader;
import unnamed.WorkflowAssignmentHelper;

/**
 * Builds versioned copies of system environments. versionEnvironment reads userDetails for audit
 * fields and for the helpers it creates, so userDetails must be set first.
 */
public class SystemEnvironmentHelper 
{
	private static final Logger logger = Logger.getLogger( SystemEnvironmentHelper.class );
	private UserDetails userDetails;
	
	/**
	 * Versions an environment in place. The existing environment with the same system id and name
	 * keeps its id and takes the next version number. A new "Passive" environment is saved with
	 * the previous version and label, plus copies of forms, assignments, documents, key values,
	 * tables, columns, test cases, indexes, column values, associations and data profiles. If no
	 * environment matches, nothing is saved and a fresh RequestStatus is returned.
	 */
	public RequestStatus versionEnvironment(final SMEnvironment inputEnvironment) {
        RequestStatus status = new RequestStatus();
        AssociationService associationService = new AssociationService();
        try {
            final int sourceEnvironmentId;
            final int systemId = inputEnvironment.getSystemId();
            final String envName = inputEnvironment.getSystemEnvironmentName();
            final SMEnvironment oldEnvironment;
            if ((oldEnvironment = this.getEnvironment(systemId, envName)) != null) {
                sourceEnvironmentId = oldEnvironment.getEnvironmentId();
                // Both values are captured before the version bump because oldEnvironment is the
                // same object that is re-saved later as the passive copy, and it gets these values
                // back then.
                final String oldEnvironmentVersion = oldEnvironment.getVersion();
                final String oldEnvironmentVersionLabel = oldEnvironment.getVersionLabel();
                // the current environment gets the next version, rounded to two decimals
                final double version = Double.parseDouble(oldEnvironment.getVersion()) + 0.01;
                // Math.pow(100.0, 2.0) is 10000, so this keeps four decimal places and mostly
                // strips floating-point noise from the 0.01 step. For example, "1.0" becomes
                // "1.01", and "0.99" becomes "1.0" (not "1.00") once turned back into a string. A
                // version that is not a number makes parseDouble throw, which ends the method in
                // the catch below.
                final double roundedVersion = Math.round(version * Math.pow(100.0, 2.0)) / Math.pow(100.0, 2.0);
                oldEnvironment.setVersion(roundedVersion + "");
                oldEnvironment.setChangeDescription("");
                oldEnvironment.setVersionLabel(inputEnvironment.getVersionLabel());
                // Every later step depends on this update succeeding. On failure, its status is
                // returned unchanged.
                if ((status = this.updateEnvironmentStatus(oldEnvironment)).isRequestSuccess()) {
                    // the previous version is saved as a new passive environment
                    final AuditHistory auditHistory = oldEnvironment.getAuditHistory();
                    auditHistory.setCreatedBy(this.userDetails.getUserId());
                    auditHistory.setLastModifiedBy(this.userDetails.getUserId());
                    oldEnvironment.setAuditHistory(auditHistory);
                    // Restores the captured version and label so the passive record holds the
                    // previous ones. The change description comes from the caller's input.
                    oldEnvironment.setVersion(oldEnvironmentVersion);
                    oldEnvironment.setVersionLabel(oldEnvironmentVersionLabel);
                    oldEnvironment.setChangeDescription(inputEnvironment.getChangeDescription());
                    oldEnvironment.setStatus("Passive");
                    final ColumnIndexResolver columnIndexResolver = new ColumnIndexResolver();
                    
                    // Saves the same object again as the new environment. The returned user object
                    // must be an Integer id, or the cast below throws.
                    if ((status = columnIndexResolver.saveEnvironment(oldEnvironment)).isRequestSuccess()) {
                        final Map<Integer, Integer> envMap = new HashMap<Integer, Integer>();
                        final Map<Integer, Integer> tableMap = new HashMap<Integer, Integer>();
                        final HashMap<Integer, Integer> columnMap = new HashMap<Integer, Integer>();
                        final HashMap<String, String> tableIdMapping = new HashMap<String, String>();
                        final HashMap<String, String> columnIdMapping = new HashMap<String, String>();
                        final Map<Integer, Integer> columnTableIds = new HashMap<Integer, Integer>();
                        // id of the newly saved environment
                        final int versionedEnvironmentId = (int) status.getUserObject();
                        final AdsFormFacade adsFormFacade = new AdsFormFacade();
                        adsFormFacade.userDetails = this.userDetails;
                        ADSForm adsForm;
                        // The source environment's form is re-scoped to the versioned one. Only
                        // the first object-to-object scope changes, and a form with no scopes
                        // throws.
                        if ((adsForm = AdsFormOperations.findForm(AMMObjectTypes.ADS_FORM_ID, sourceEnvironmentId + "", AMMObjectTypes.SM_ENVIRONMENT_ID)) != null) {
                            final ADSObjectToObjectScope scope = (ADSObjectToObjectScope) adsForm.getObjToObjScopes().get(0);
                            scope.setScopeObjectId(versionedEnvironmentId + "");
                            final AdsFormOperations formOperations = new AdsFormOperations();
                            formOperations.saveForm(adsForm);
                        }
                        // Loads the source environment's schemas, tables and columns into
                        // oldEnvironment. The table copy below walks its getSchemas().
                        this.fillMetadata(sourceEnvironmentId, oldEnvironment);
                        final List<String> envIdList = new ArrayList<String>();
                        envIdList.add(oldEnvironment.getEnvironmentId() + "");
                        final HashMap<String, String> environmentParams;
                        (environmentParams = new HashMap<String, String>()).put(sourceEnvironmentId + "", versionedEnvironmentId + "");
                        environmentParams.put("systemId", systemId + "");
                        final ObjectAssignmentCounter ac = new ObjectAssignmentCounter(this.userDetails);
                        final HashMap<String, HashMap<String, Object>> chekedAssignment = ac.getCheckedAssignments(sourceEnvironmentId + "", AMMObjectTypes.SM_ENVIRONMENT_ID, "");
                        final List<ObjectAssignmentCountVO> counts = ac.getAssignments(sourceEnvironmentId + "", AMMObjectTypes.SM_ENVIRONMENT_ID);
                        final HashMap<String, Object> assignmentMap = new HashMap<String, Object>();
                        final List<String> userList = new ArrayList<String>();
                        final List<String> roleList = new ArrayList<String>();
                        // A user is copied only when its CHECKED value parses as true;
                        // Boolean.valueOf ignores case. A missing CHECKED entry throws.
                        chekedAssignment.entrySet().forEach(eachElement -> {
                            final Map<String, Object> localMap = eachElement.getValue();
                            if (Boolean.valueOf(localMap.get("CHECKED").toString())) {
                                userList.add(eachElement.getKey());
                            }
                        });
                        assignmentMap.put(AMMObjectTypes.ADS_USER_ID, userList);
                        // Roles come from the counts list, and only checked ones are kept.
                        counts.stream().filter(userObject -> userObject.isChecked()).forEachOrdered(eachUser -> roleList.add(eachUser.getTargetObjectId()));
                        assignmentMap.put(AMMObjectTypes.ADS_SECURITY_ROLE_ID, roleList);
                        final ProfileObjectMappingService profileService = new ProfileObjectMappingService();
						ProfileObjectMappingService.saveAssignments(versionedEnvironmentId + "", AMMObjectTypes.SM_ENVIRONMENT_ID, assignmentMap);
                        this.copyDocuments(envIdList, AMMObjectTypes.SM_ENVIRONMENT_ID, environmentParams);
                        final KeyValueDao keyValueDaoImpl = new KeyValueDao();
                        final KeyValue envKeyValues;
                        (envKeyValues = new KeyValue()).setObjectTypeId(AMMObjectTypes.SM_ENVIRONMENT_ID);
                        final KeyValueSaver instance = new KeyValueSaver(this.userDetails);
                        envKeyValues.setObjectId(sourceEnvironmentId + "");
                        envKeyValues.setFromParent(false);
                        envKeyValues.setFormatRefValues(false);
                        final List<KeyValue> keyValues = instance.findKeyValues(envKeyValues);
                        // Only environment key values marked as coming from a child are copied.
                        // They are saved later under the versioned environment, either after the
                        // columns are copied or in the no-tables branch.
                        final List<KeyValue> fromChild = keyValues.stream().filter(keyValue -> keyValue.isFromChild()).collect(Collectors.toList());
                        fromChild.stream().forEach(keyValue -> {
                            keyValue.setId(0);
                            keyValue.setObjectId(sourceEnvironmentId + "");
                            keyValue.setObjectTypeId(AMMObjectTypes.SM_ENVIRONMENT_ID);
                            // With no master config, nested key values move into subKeyValues with
                            // zeroed ids. Every key value copied in this method follows this rule.
                            if (keyValue.getMasterConfig() == null && keyValue.getKeyValues() != null && !keyValue.getKeyValues().isEmpty()) {
                                keyValue.setSubKeyValues(keyValue.getKeyValues());
                                keyValue.getSubKeyValues().stream().forEach(subKeyValue -> subKeyValue.setId(0));
                            }
                            return;
                        });
                        final KeyValue keyValueTable;
                        (keyValueTable = new KeyValue()).setObjectTypeId(AMMObjectTypes.SM_ENVIRONMENT_ID);
                        keyValueTable.setObjectId(sourceEnvironmentId + "");
                        keyValueTable.setParentObjectTypeId(AMMObjectTypes.SM_TABLE_ID);
                        keyValueTable.setFormatRefValues(false);
                        final List<KeyValue> tableKeyValues = instance.findKeyValues(keyValueTable);
                        tableKeyValues.stream().forEach(keyValuess -> {
                            keyValuess.setId(0);
                            if (keyValuess.getMasterConfig() == null && keyValuess.getKeyValues() != null && !keyValuess.getKeyValues().isEmpty()) {
                                keyValuess.setSubKeyValues(keyValuess.getKeyValues());
                                keyValuess.getSubKeyValues().stream().forEach(subKeyValue -> subKeyValue.setId(0));
                            }
                            return;
                        });
                        keyValueTable.setObjectTypeId(AMMObjectTypes.SM_ENVIRONMENT_ID);
                        keyValueTable.setObjectId(sourceEnvironmentId + "");
                        keyValueTable.setParentObjectTypeId(AMMObjectTypes.SM_COLUMN_ID);
                        keyValueTable.setFormatRefValues(false);
                        final List<KeyValue> columnKeyValues = instance.findKeyValues(keyValueTable);
                        columnKeyValues.stream().forEach(keyValue -> {
                            keyValue.setId(0);
                            if (keyValue.getMasterConfig() == null && keyValue.getKeyValues() != null && !keyValue.getKeyValues().isEmpty()) {
                                keyValue.setSubKeyValues(keyValue.getKeyValues());
                                keyValue.getSubKeyValues().stream().forEach(subKeyValue -> subKeyValue.setId(0));
                            }
                            return;
                        });
                        // Table- and column-level key values gathered at environment scope are
                        // saved under the versioned environment even if it ends up with no tables.
                        if (!tableKeyValues.isEmpty()) {
                            final KeyValue keyValue2;
                            (keyValue2 = new KeyValue()).setParentObjectTypeId(AMMObjectTypes.SM_ENVIRONMENT_ID);
                            keyValue2.setParentObjectId(String.valueOf(versionedEnvironmentId));
                            keyValue2.setObjectTypeId(AMMObjectTypes.SM_TABLE_ID);
                            instance.saveKeyValues(keyValue2, tableKeyValues);
                        }
                        if (!columnKeyValues.isEmpty()) {
                            final KeyValue keyValue3;
                            (keyValue3 = new KeyValue()).setParentObjectTypeId(AMMObjectTypes.SM_ENVIRONMENT_ID);
                            keyValue3.setParentObjectId(String.valueOf(versionedEnvironmentId));
                            keyValue3.setObjectTypeId(AMMObjectTypes.SM_COLUMN_ID);
                            instance.saveKeyValues(keyValue3, columnKeyValues);
                        }
                        final Map<String, SMTable> oldTableMap = new HashMap<String, SMTable>();
                        final Map<String, SMTable> oldTableDeclMap = new HashMap<String, SMTable>();
                        final Map<String, SMColumn> oldColumnMap = new HashMap<String, SMColumn>();
                        final Map<String, SMIndex> oldIndexMap = new HashMap<String, SMIndex>();
                        final Map<Integer, Integer> oldBusinessTerms = new HashMap<Integer, Integer>();
                        final List<SMTable> oldTables = new ArrayList<SMTable>();
                        // Every table is re-pointed to the versioned environment before
                        // insertTables, so the insert creates the copies there. Duplicate STMIds
                        // collapse to one entry in oldTableMap. Copies are found again only by
                        // declaration path, so two tables that share a path map to one.
                        oldEnvironment.getSchemas().stream().forEach(schema -> oldTables.addAll(schema.getAllTables()));
                        if (!oldTables.isEmpty()) {
                            oldTables.stream().forEach(table -> {
                                table.setEnvironmentId(versionedEnvironmentId);
                                table.setEnvironment(oldEnvironment);
                                oldTableMap.put(table.getSTMId() + "", table);
                                oldTableDeclMap.put(table.getDeclarationPath(), table);
                                table.getColumns().stream().forEach(column -> {
                                    column.setTable(table);
                                    column.setEnvironmentId(versionedEnvironmentId);
                                    oldColumnMap.put(column.getSTCMId() + "", column);
                                    if (column.getAssociatedBusinessTermId() > 0) {
                                        oldBusinessTerms.put(column.getSTCMId(), column.getAssociatedBusinessTermId());
                                    }
                                    return;
                                });
                                return;
                            });
                            final Collection<SMTable> allTables = oldTableMap.values();
                            final List<SMColumn> clonedColumns = new ArrayList<SMColumn>();
                            // If the table insert fails, columns, test cases, indexes, column
                            // values and table and column associations are skipped. Environment
                            // associations below are still copied.
                            if ((status = this.insertTables(new ArrayList<SMTable>(allTables))).isRequestSuccess()) {
                                final SMEnvironment env = new SMEnvironment();
                                // The new table ids are read back from a fresh load of the
                                // versioned environment.
                                this.fillMetadata(versionedEnvironmentId, env);
                                final List<Integer> tableIds = oldTableMap.keySet().stream().map(Integer::valueOf).collect(Collectors.toList());
                                // This export runs before tableChangeMap is filled, so these key
                                // values still carry source table ids.
                                final List<KeyValue> oldTableKeyValues = keyValueDaoImpl.exportAllKeyvaluesByObjIds(tableIds, AMMObjectTypes.SM_TABLE_ID, true, (List)null, false);
                                // old table id -> new table id, matched by declaration path
                                final Map<Integer, Integer> tableChangeMap = new HashMap<Integer, Integer>();
                                // Each versioned table is matched to its source table by
                                // declaration path, and unmatched tables are skipped. The source
                                // table's columns are re-pointed to the versioned table and
                                // collected for insertColumns.
                                env.getSchemas().stream().forEach(schema -> schema.getAllTables().stream().forEach(table -> {
									SMTable oldTable;
									if ((oldTable = oldTableDeclMap.get(table.getDeclarationPath())) != null) {
									    tableChangeMap.put(oldTable.getSTMId(), table.getSTMId());
									    tableIdMapping.put(oldTable.getSTMId() + "", table.getSTMId() + "");
									    oldTable.getColumns().stream().forEach(column -> {
										table.setSystemId(systemId);
										table.setSystemEnvironmentName(envName);
										column.setTable(table);
										column.setTableId(table.getSTMId());
										column.setTableName(table.getTableName());
										clonedColumns.add(column);
										return;
									    });
									}
								    }));
                                tableMap.putAll(tableChangeMap);
                                final TestCaseGridLoader testCaseGridLoader = new TestCaseGridLoader();
								// Set.toString gives a bracketed list such as "[12, 15]", and that
								// is the form passed to loadTestCases.
								String tableIdForTestCase = oldTableMap.keySet().toString();
								String documentObjectTypeId = AMMObjectTypes.SM_TABLE_ID;
								final List<TestCasesVo> testCases = TestCaseGridLoader.loadTestCases(tableIdForTestCase, true, true);
                                final Map<Integer, TestCasesVo> copyTestCases = new HashMap<Integer, TestCasesVo>();
                                testCases.forEach(testCase -> {
                                    // Test cases and their documents are moved from source table
                                    // ids to versioned table ids before saving.
                                    final Integer id = tableChangeMap.get(Integer.parseInt(testCase.getObjectId()));
                                    testCase.setObjectId(id + "");
                                    if (testCase.getTestCaseDocuments() != null) {
                                        testCase.getTestCaseDocuments().forEach(document -> {
                                            final Integer docId = tableChangeMap.get(Integer.parseInt(document.getObjectId()));
                                            document.setTableId(docId + "");
                                            document.setObjectId(docId + "");
                                            return;
                                        });
                                    }
                                    copyTestCases.put(testCase.getTestCaseId(), testCase);
                                    return;
                                });
                                final HashMap<String, Object> testCaseMap = new HashMap<String, Object>();
                                testCaseMap.put("systemId", systemId);
                                testCaseMap.put("environmentId", versionedEnvironmentId);
                                testCaseGridLoader.saveTestCases(testCases, AMMObjectTypes.SM_TABLE_ID, true, true, testCaseMap);
                                // Its failure skips the column-level copies but not the table
                                // associations.
                                if ((status = this.insertColumns(clonedColumns, oldEnvironment)).isRequestSuccess()) {
                                    oldColumnMap.values();
                                    final List<Integer> columnIds = oldColumnMap.keySet().stream().map(Integer::valueOf).collect(Collectors.toList());
                                    final List<KeyValue> oldColumnKeyValues = keyValueDaoImpl.exportAllKeyvaluesByObjIds(columnIds, AMMObjectTypes.SM_COLUMN_ID, true, (List)null, false);
                                    final SMEnvironment env2 = new SMEnvironment();
                                    this.fillMetadata(versionedEnvironmentId, env2);
                                    final Map<Integer, Integer> columnMapping = new HashMap<Integer, Integer>();
                                    final Map<Integer, SMColumn> newColumnMap = new HashMap<Integer, SMColumn>();
                                    // Despite the lambda names, oldTable and oldColumn are read
                                    // from the versioned environment, and newColumn is a cloned
                                    // source column. A pair matches on versioned table id and
                                    // exact, case-sensitive column name. If one table repeats a
                                    // name, the last match wins.
                                    env2.getSchemas().stream().forEach(schema -> schema.getAllTables().forEach(oldTable -> oldTable.getColumns().forEach(oldColumn -> {
                                        newColumnMap.put(oldColumn.getSTCMId(), oldColumn);
                                        // Maps each versioned column id to its versioned table id.
                                        // It is used to group indexes below and is passed to the
                                        // column document copy.
                                        columnTableIds.put(oldColumn.getSTCMId(), oldColumn.getTableId());
                                        clonedColumns.forEach(newColumn -> {
                                            if (oldTable.getSTMId() == newColumn.getTableId() && newColumn.getColumnName().equals(oldColumn.getColumnName())) {
                                                // Keys are the ids held by clonedColumns and values
                                                // are versioned column ids. The lookups below pass
                                                // source column ids as keys.
                                                columnMapping.put(newColumn.getSTCMId(), oldColumn.getSTCMId());
                                                columnIdMapping.put(newColumn.getSTCMId() + "", oldColumn.getSTCMId() + "");
                                            }
                                            return;
                                        });
                                    })));
                                    columnMap.putAll(columnMapping);
                                    // Saved only now, after the columns exist, with the versioned
                                    // environment as both object and parent.
                                    if (!fromChild.isEmpty()) {
                                        final KeyValue keyValue4;
                                        (keyValue4 = new KeyValue()).setObjectId(String.valueOf(versionedEnvironmentId));
                                        keyValue4.setParentObjectId(String.valueOf(versionedEnvironmentId));
                                        keyValue4.setObjectTypeId(AMMObjectTypes.SM_ENVIRONMENT_ID);
                                        instance.saveKeyValues(keyValue4, fromChild);
                                    }
                                    if (!oldTableKeyValues.isEmpty() || !oldColumnKeyValues.isEmpty()) {
                                        final List<KeyValue> allKeyValues = new ArrayList<KeyValue>();
                                        // This must run before the grouping loop. It rewrites each
                                        // table key value's object id to the versioned table id,
                                        // so the groups below are keyed by versioned ids. Key
                                        // values of tables with no match keep the source id.
                                        oldTableKeyValues.forEach(keyValue -> {
                                            final Integer oldId;
                                            if ((oldId = tableChangeMap.get(Integer.parseInt(keyValue.getObjectId()))) != null) {
                                                keyValue.setObjectId(oldId + "");
                                                allKeyValues.add(keyValue);
                                            }
                                        });
                                        final Map<String, List<KeyValue>> keyValueMap = new HashMap<String, List<KeyValue>>();
                                        for (final KeyValue keyValue5 : oldTableKeyValues) {
                                            final String keySet = keyValue5.getObjectId();
                                            keyValue5.setId(0);
                                            if (keyValue5.getMasterConfig() == null && keyValue5.getKeyValues() != null && !keyValue5.getKeyValues().isEmpty()) {
                                                keyValue5.setSubKeyValues(keyValue5.getKeyValues());
                                                keyValue5.getSubKeyValues().forEach(keyValue -> keyValue.setId(0));
                                            }
                                            // Groups key values per object id, so each save call
                                            // covers a single table.
                                            if (keyValueMap.containsKey(keySet)) {
                                                keyValueMap.get(keySet).add(keyValue5);
                                            }
                                            else {
                                                final List<KeyValue> keyValues2 = new ArrayList<KeyValue>();
                                                keyValues2.add(keyValue5);
                                                keyValueMap.put(keySet, keyValues2);
                                            }
                                        }
                                        keyValueMap.keySet().stream().forEach(key -> {
                                            final KeyValue keyValue7;
                                            (keyValue7 = new KeyValue()).setObjectId(key);
                                            keyValue7.setObjectTypeId(AMMObjectTypes.SM_TABLE_ID);
                                            // The group key serves as both object id and parent
                                            // id.
                                            keyValue7.setParentObjectId(key);
                                            instance.saveKeyValues(keyValue7, keyValueMap.get(key));
                                            return;
                                        });
                                        oldColumnKeyValues.stream().forEach(keyValue -> {
                                            final String oldId;
                                            // Column key values get the same rewrite to versioned
                                            // column ids before they are grouped by object id.
                                            if ((oldId = columnMapping.get(Integer.parseInt(keyValue.getObjectId())) + "") != null) {
                                                keyValue.setObjectId(oldId);
                                                allKeyValues.add(keyValue);
                                            }
                                        });
                                        final Map<String, List<KeyValue>> keyValueMap2 = new HashMap<String, List<KeyValue>>();
                                        for (final KeyValue keyValue6 : oldColumnKeyValues) {
                                            final String keySet2 = keyValue6.getObjectId();
                                            keyValue6.setId(0);
                                            if (keyValue6.getMasterConfig() == null && keyValue6.getKeyValues() != null && !keyValue6.getKeyValues().isEmpty()) {
                                                keyValue6.setSubKeyValues(keyValue6.getKeyValues());
                                                keyValue6.getSubKeyValues().forEach(keyValue -> keyValue.setId(0));
                                            }
                                            if (keyValueMap2.containsKey(keySet2)) {
                                                keyValueMap2.get(keySet2).add(keyValue6);
                                            }
                                            else {
                                                final List<KeyValue> keyValues3 = new ArrayList<KeyValue>();
                                                keyValues3.add(keyValue6);
                                                keyValueMap2.put(keySet2, keyValues3);
                                            }
                                        }
                                        keyValueMap2.keySet().stream().forEach(key -> {
                                            final KeyValue keyValue8;
                                            (keyValue8 = new KeyValue()).setObjectId(key);
                                            keyValue8.setObjectTypeId(AMMObjectTypes.SM_COLUMN_ID);
                                            keyValue8.setParentObjectId(key);
                                            instance.saveKeyValues(keyValue8, keyValueMap2.get(key));
                                            return;
                                        });
                                    }
                                    final List<SMIndex> indexesList = new ArrayList<SMIndex>();
                                    final Map<Integer, List<SMIndex>> tableIndexMap = new HashMap<Integer, List<SMIndex>>();
                                    final List<SMIndex> oldIndexes;
                                    // indexes of the old columns are moved onto the matching new columns, grouped by new table
                                    if (!(oldIndexes = ColumnIndexResolver.findIndexesByColumnIds(String.valueOf(oldColumnMap.keySet().toString()))).isEmpty()) {
                                        oldIndexes.stream().forEach(index -> {
                                            if (!index.getColumns().isEmpty()) {
                                                index.getColumns().forEach(column -> {
                                                    final int newColumnId;
                                                    // A mapped id of 0 is treated as no match, and that
                                                    // column is not moved.
                                                    if ((newColumnId = columnMapping.get(column.getColumnId())) != 0) {
                                                        List<SMIndex> indexes;
                                                        // Indexes are grouped by the versioned table of each
                                                        // mapped column. Within one table, names are
                                                        // compared ignoring case. The first index with a
                                                        // name is kept with its id reset to 0, and later
                                                        // columns of the same name are added to it.
                                                        if ((indexes = tableIndexMap.get(columnTableIds.get(newColumnId))) == null) {
                                                            indexes = new ArrayList<SMIndex>();
                                                        }
                                                        final List<SMIndex> matchingIndexes;
                                                        if ((matchingIndexes = (List<SMIndex>) indexes.stream().filter(smIndex -> smIndex.getName().equalsIgnoreCase(index.getName())).collect(Collectors.toList())) == null || matchingIndexes.isEmpty()) {
                                                            if (index.getId() > 0) {
                                                                index.setId(0);
                                                            }
                                                            indexesList.add(index);
                                                            indexes.add(index);
                                                            index.addColumn(newColumnMap.get(newColumnId));
                                                        }
                                                        else {
                                                            matchingIndexes.get(0).addColumn(newColumnMap.get(newColumnId));
                                                        }
                                                        tableIndexMap.put(columnTableIds.get(newColumnId), indexes);
                                                    }
                                                    index.getColumns().remove(column);
                                                    return;
                                                });
                                            }
                                            return;
                                        });
                                        final IndexSaver indexSaver = new IndexSaver();
                                        // This status replaces the one from insertColumns.
                                        status = indexSaver.saveIndexes(tableIndexMap);
                                    }
                                    final Map<Integer, Object> colValues = new HashMap<Integer, Object>();
                                    final Map<Integer, Object> oldColumnValues;
                                    // Column values are keyed by source column id. Only values
                                    // whose column has a versioned match are copied, and the save
                                    // result becomes the returned status.
                                    if (!(oldColumnValues = ColumnIndexResolver.getColumnValueMap(sourceEnvironmentId)).isEmpty()) {
                                        oldColumnValues.keySet().stream().forEach(oldColumnId -> {
                                            final int newColumnId;
                                            if ((newColumnId = columnMapping.get(oldColumnId)) != 0) {
                                                colValues.put(newColumnId, oldColumnValues.get(oldColumnId));
                                            }
                                            return;
                                        });
                                        status = ColumnIndexResolver.saveColumnValues(colValues);
                                    }
                                    // column associations are re-pointed to the new column ids; index-to-column links are skipped
                                    final List<AssociationResult> sourceColumnAssociations = AssociationService.getAssociations(AMMObjectTypes.SM_COLUMN_ID, sourceEnvironmentId);
                                    final List<AssociationResult> modifiedColumnAssociations = new ArrayList<AssociationResult>();
                                    for (final AssociationResult oldColumnResult : sourceColumnAssociations) {
                                        final AssociationResult columnResult;
                                        if ((columnResult = oldColumnResult).sourceObjectTypeId.equals(AMMObjectTypes.SM_INDEX_ID) && oldColumnResult.targetObjectTypeId.equals(AMMObjectTypes.SM_COLUMN_ID)) {
                                            continue;
                                        }
                                        // Only column-type endpoints are remapped; the other end
                                        // of each association keeps its id. Results are changed in
                                        // place and the list is saved.
                                        if (oldColumnResult.sourceObjectTypeId.equals(AMMObjectTypes.SM_COLUMN_ID)) {
                                            oldColumnResult.sourceObjectId = (int) columnMapping.get(Integer.parseInt(oldColumnResult.sourceObjectId)) + "";
                                        }
                                        if (oldColumnResult.targetObjectTypeId.equals(AMMObjectTypes.SM_COLUMN_ID)) {
                                            oldColumnResult.targetObjectId = (int) columnMapping.get(Integer.parseInt(oldColumnResult.targetObjectId)) + "";
                                        }
                                        modifiedColumnAssociations.add(columnResult);
                                    }
                                    ColumnIndexResolver.saveAssociations(modifiedColumnAssociations);
                                }
                                // Runs whenever the tables were inserted, even if the column
                                // insert failed. Table endpoints are remapped in place through
                                // tableChangeMap.
                                final List<AssociationResult> oldTableAssociations = AssociationService.getAssociations(AMMObjectTypes.SM_TABLE_ID, sourceEnvironmentId);
                                for (final AssociationResult result : oldTableAssociations) {
                                    final AssociationResult assoc = result;
                                    if (result.sourceObjectTypeId.equals(AMMObjectTypes.SM_TABLE_ID)) {
                                        assoc.sourceObjectId = (int) tableChangeMap.get(Integer.parseInt(assoc.sourceObjectId)) + "";
                                    }
                                    if (assoc.targetObjectTypeId.equals(AMMObjectTypes.SM_TABLE_ID)) {
                                        assoc.targetObjectId = (int) tableChangeMap.get(Integer.parseInt(assoc.targetObjectId)) + "";
                                    }
                                }
                                ColumnIndexResolver.saveAssociations(oldTableAssociations);
                            }
                            final List<AssociationResult> oldEnvironmentAssociations = AssociationService.getAssociations(AMMObjectTypes.SM_ENVIRONMENT_ID, sourceEnvironmentId);
                            // environmentMap holds only the source-to-versioned pair.
                            final Map<Integer, Integer> environmentMap = new HashMap<Integer, Integer>();
                            environmentMap.put(sourceEnvironmentId, versionedEnvironmentId);
                            for (final AssociationResult oldEnvironmentResult : oldEnvironmentAssociations) {
                                final AssociationResult assoc2;
                                if ((assoc2 = oldEnvironmentResult).sourceObjectTypeId.equals(AMMObjectTypes.SM_ENVIRONMENT_ID)) {
                                    assoc2.sourceObjectId = (int) environmentMap.get(Integer.parseInt(assoc2.sourceObjectId)) + "";
                                }
                                if (assoc2.targetObjectTypeId.equals(AMMObjectTypes.SM_ENVIRONMENT_ID)) {
                                    assoc2.targetObjectId = (int) environmentMap.get(Integer.parseInt(assoc2.targetObjectId)) + "";
                                }
                            }
                            ColumnIndexResolver.saveAssociations(oldEnvironmentAssociations);
                        }
                        else if (fromChild != null && !fromChild.isEmpty()) {
                            final List<KeyValue> finalList = new ArrayList<KeyValue>();
                            fromChild.stream().forEach(keyValue -> {
                                keyValue.setObjectId(versionedEnvironmentId + "");
                                finalList.add(keyValue);
                                return;
                            });
                            final KeyValueSaver keyValueSaverImpl = new KeyValueSaver(this.userDetails);
                            final KeyValue keyValue9;
                            (keyValue9 = new KeyValue()).setParentObjectTypeId("-1");
                            keyValue9.setParentObjectId(versionedEnvironmentId + "");
                            keyValue9.setObjectTypeId(AMMObjectTypes.SM_ENVIRONMENT_ID);
                            keyValueSaverImpl.saveKeyValues(keyValue9, finalList);
                        }
                        // columnMap is empty when no tables were copied.
                        this.copyColumnDataProfiles(columnMap, sourceEnvironmentId);
                        final WorkflowAssignmentHelper assignmentHelper = new WorkflowAssignmentHelper(this.userDetails);
                        final Map<String, Object> finalMap = new HashMap<String, Object>();
                        envMap.put(sourceEnvironmentId, versionedEnvironmentId);
                        finalMap.put("EnvMap", envMap);
                        finalMap.put("TableMap", tableMap);
                        finalMap.put("ColumnMap", columnMap);
                        // The id lists are taken before "systemId" and "environmentId" are added
                        // to the same maps, so those two keys are not copied as table or column
                        // ids.
                        final List<String> processIds = tableIdMapping.keySet().stream().collect(Collectors.toList());
                        tableIdMapping.put("systemId", systemId + "");
                        tableIdMapping.put("environmentId", versionedEnvironmentId + "");
                        this.copyDocuments(processIds, AMMObjectTypes.SM_TABLE_ID, tableIdMapping);
                        final List<String> columnIds2 = columnIdMapping.keySet().stream().collect(Collectors.toList());
                        columnIdMapping.put("systemId", systemId + "");
                        columnIdMapping.put("environmentId", versionedEnvironmentId + "");
                        // columnIdMapping goes from cloned column id to versioned column id, and
                        // columnTableIds gives each versioned column's table.
                        this.copyDocuments(columnIds2, AMMObjectTypes.SM_COLUMN_ID, columnIdMapping, columnTableIds);
                    }
                }
            }
        }
        catch (Exception se) {
            // The exception is swallowed. The caller gets the last status assigned before it,
            // which may be a success.
            SystemEnvironmentHelper.logger.log(Priority.ERROR, "Exception Occured in versionEnvironment method ", se);
        }
        return status;
    }
	
	
}
