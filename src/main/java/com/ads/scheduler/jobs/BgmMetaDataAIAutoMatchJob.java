/*
 * Runs as a Quartz job that suggests links between business glossary source objects and database
 * tables or columns by fuzzy name matching. execute reads score thresholds from the job's config
 * map, groups the match configurations by source object, loads each group's source names once, and
 * passes every configuration to processEachTermAssociation or processEachConfiguration. Those load
 * the target's table or column metadata and call matchTables or matchColumns, which score each
 * name pair with scoreNamePair and keep scores inside the threshold band. They then delete earlier
 * results and batch-insert new ones in one transaction. Every step reports status by writing
 * JOB_EXE_MSG into the shared jobConfigParams map, which execute must set first.
 */
package com.ads.scheduler.jobs;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.businessglossary.form.CustomTypeForm;
import com.quarazo.bgaimanager.vo.AIMatchCommon;
import com.quarazo.bgaimanager.vo.BgmMetadataConfiguration;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.text.similarity.LongestCommonSubsequence;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.json.JSONException;
import org.json.JSONObject;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobKey;
import org.quartz.PersistJobDataAfterExecution;
import org.simmetrics.StringMetric;
import org.simmetrics.metrics.StringMetrics;

import unnamed.SqlResourceLoader;
import unnamed.MatchConfigLoader;

/**
 * This class is used to perform the BGM Metadata Associations
 * 
 */

@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class BgmMetaDataAIAutoMatchJob implements Job {

    private static final Logger logger = Logger.getLogger(BgmMetaDataAIAutoMatchJob.class);

    /**
     * Taken from the execution context at the start of execute; after that, only jobConfigParams
     * is read again.
     */
    private JobDetail              jobDetail      = null;
    private JobKey                 jobKey         = null;
    private JobDataMap             jobDataMap     = null;
    /**
     * The config map stored under jobConfigParmsMap in the job data. It supplies the thresholds,
     * and execute and the helpers' catch blocks write a JOB_EXE_MSG status into it, so it must be
     * set before any helper runs.
     */
    private Map<String, String> jobConfigParams = null;
    
    /**
     * Inclusive bounds on the 0 to 100 score returned by scoreNamePair; a pair is kept only when
     * its best score lies between them. execute replaces both only when the job config holds both
     * keys.
     */
    private int           aiMatchThresholdMin = 90;
    private int           aiMatchThresholdMax = 100;

    /**
     * Reads the thresholds, then runs one pass per source-object group. A NumberFormatException
     * from parsing the thresholds or an object type constant at this level is caught here and
     * recorded in JOB_EXE_MSG. Since every step overwrites the same key, the status left at the
     * end is whichever message was written last.
     */
    @Override
    public void execute(JobExecutionContext context) {

        try {
            jobDetail = context.getJobDetail();
            jobKey = jobDetail.getKey();
            jobDataMap = jobDetail.getJobDataMap();
            // The cast is unchecked; the job data is expected to hold a String-to-String map under
            // jobConfigParmsMap, and this same map object receives every JOB_EXE_MSG status.
            jobConfigParams = (Map<String, String>) (jobDataMap.get("jobConfigParmsMap"));

            // Both keys must be present to override the defaults; with only one of them, 90 and
            // 100 stay. A non-numeric value throws NumberFormatException, caught below, which ends
            // the run before any matching.
            if (jobConfigParams.containsKey("aiMatchThresholdMin") && jobConfigParams.containsKey("aiMatchThresholdMax")) {
            	aiMatchThresholdMin = Integer.parseInt(jobConfigParams.get("aiMatchThresholdMin"));
            	aiMatchThresholdMax = Integer.parseInt(jobConfigParams.get("aiMatchThresholdMax"));
            }
            
            Map<Integer, String> sourceObjects = null;
            // Keyed by source id and type, for example "12_5"; an empty map, from no rows or a
            // failed query, leads to the no-configuration message.
            HashMap<String, List<BgmMetadataConfiguration>> configuations = loadMatchConfigurations();
            // Loaded once and passed to each processEachConfiguration call, where it maps a custom
            // source type to the object type id stored with each result.
            List<CustomTypeForm> customTypeForms = new MatchConfigLoader().loadMatchConfigs(null, null);

            if (!configuations.isEmpty()) {
                for (Map.Entry<String, List<BgmMetadataConfiguration>> currentEntry : configuations.entrySet()) {
                    List<BgmMetadataConfiguration> currentConfigs = currentEntry.getValue();

                    if (currentConfigs.isEmpty()) {
                        jobConfigParams.put("JOB_EXE_MSG", "Nothing to associate");
                    } else {
                        // All configurations in a group share this source id and type, because the
                        // group key is built from them, so the first entry stands for the whole
                        // group.
                        final int sourceObjectId = currentConfigs.get(0).getSourceObjectId();
                        final int sourceObjectTypeId = currentConfigs.get(0).getSourcrObjectTypeId();
                        
                        sourceObjects = new HashMap<>();
                        // Term catalogs read their business terms; any other source type is
                        // treated as a custom object and read with a different query. Both return
                        // id-to-name maps in query row order.
                        if (sourceObjectTypeId == Integer.parseInt(AMMObjectTypes.BGM_TERM_CATALOG_ID)) {
                            sourceObjects = loadTermCatalogSourceObjects(sourceObjectId);
                        } else {
                            sourceObjects = loadCustomSourceObjects(sourceObjectId);
                        }
                        
                        // A group whose source yields no names leaves JOB_EXE_MSG unchanged and
                        // stores nothing. The success message is written before the configurations
                        // run, so a failure inside one of them overwrites it.
                        if (!sourceObjects.isEmpty()) {
                            jobConfigParams.put("JOB_EXE_MSG", "Metadata association findings using AIMatch finished successfully");
                            for (BgmMetadataConfiguration currentConfig : currentConfigs) {
                                // Each configuration is routed by its own source type: term
                                // catalog results are stored under the business term type, and
                                // custom ones under the type looked up in customTypeForms.
                                if (currentConfig.getSourcrObjectTypeId() == Integer.parseInt(AMMObjectTypes.BGM_TERM_CATALOG_ID))
                                    processEachTermAssociation (sourceObjects, currentConfig);
                                else
                                    processEachConfiguration(currentConfig, sourceObjects, customTypeForms);
                            }
                        }
                    }
                }
            } else {
                jobConfigParams.put("JOB_EXE_MSG", "No Configuration, Nothing to associate");
            }
        } catch (NumberFormatException e) {
            jobConfigParams.put("JOB_EXE_MSG", "Metadata suggestions using AIMatch failed, \n" + e);
            logger.log(Priority.ERROR, "Exception Occured during Business Glossary - Metadata suggestions using AIMatch failed", e);
        }
    }
    
    /**
     * Reads every configured match and groups the rows by source object id and source type id, so
     * each source's names are loaded only once. On an SQL error it records the failure and returns
     * the groups read before the error, possibly none.
     */
    private HashMap<String, List<BgmMetadataConfiguration>> loadMatchConfigurations() {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet resultSet = null;
        String sql = "";
        HashMap<String, List<BgmMetadataConfiguration>> matchingConfigs = new HashMap<>();

        try {
            connection = ADSConnectionPool.getConnection();
            sql = SqlResourceLoader.getSql("com.ads.aimanager.dao.getBgmMetaDataAiMatchConfig");
            
            ps = connection.prepareStatement(sql);
            resultSet = ps.executeQuery();
            while (resultSet.next()) {
                BgmMetadataConfiguration metaDataConfig = new BgmMetadataConfiguration();
                
                metaDataConfig.setMatchConfigId(resultSet.getInt("MATCH_CONFIG_ID"));
                metaDataConfig.setSourceObjectId(resultSet.getInt("SOURCE_OBJECT_ID"));
                metaDataConfig.setSourcrObjectTypeId(resultSet.getInt("SOURCE_OBJECT_TYPE_ID"));
                metaDataConfig.setTargetObjectId(resultSet.getInt("TARGET_OBJECT_ID"));
                metaDataConfig.setTargetObjectTypeId(resultSet.getInt("TARGET_OBJECT_TYPE_ID"));
                metaDataConfig.setScopeType(resultSet.getString("SCOPE_TYPE"));
                metaDataConfig.setMatchType(resultSet.getInt("MATCH_TYPE"));

                // configurations are grouped by source object id and source object type id
                String objectKey = resultSet.getInt("SOURCE_OBJECT_ID") + "_" + resultSet.getInt("SOURCE_OBJECT_TYPE_ID");
                // Lists are created only when their first row is added, so every list in the map
                // holds at least one configuration; the put after add stores the same list again.
                if (matchingConfigs.containsKey(objectKey)) {
                    List<BgmMetadataConfiguration> currentMetaDataConfigs = matchingConfigs.get(objectKey);
                    currentMetaDataConfigs.add(metaDataConfig);
                    matchingConfigs.put(objectKey, currentMetaDataConfigs);
                } else {
                    List<BgmMetadataConfiguration> currentMetaDataConfigs = new ArrayList<> ();
                    currentMetaDataConfigs.add(metaDataConfig);
                    matchingConfigs.put(objectKey, currentMetaDataConfigs);
                }
            }
        }catch (NumberFormatException | SQLException e) {
            jobConfigParams.put("JOB_EXE_MSG", "Bgm Meta Data AI Findings is failed, \n" + e);
            logger.log(Priority.ERROR, "Exception Occured during Method runBGMMetaDataFindingsOnSourceObjectType ", e);
        } finally {
            // Releasing in finally returns the connection to the pool on success and on failure
            // alike.
            ADSConnectionPool.release(resultSet, ps, connection);
        }

        return matchingConfigs;
    }
    
    /**
     * This method used to get the business terms of a term catalog
     * 
     * @param objectId
     */
    private Map<Integer, String> loadTermCatalogSourceObjects(Integer objectId) {

        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet resultSet = null;

        // Entries follow the query's row order; a repeated SOURCE_OBJECT_ID keeps its first
        // position but the last name read.
        Map<Integer, String> employees = new LinkedHashMap<>();

        try {
            connection = ADSConnectionPool.getConnection();
            ps = connection.prepareStatement(SqlResourceLoader.getSql("com.ads.aimanager.dao.getBusinessTermsOnCatalogId"));

            ps.setInt(1, objectId);

            resultSet = ps.executeQuery();
            while (resultSet.next()) {
                employees.put(resultSet.getInt("SOURCE_OBJECT_ID"), resultSet.getString("SOURCE_OBJECT_NAME"));
            }
        } catch (SQLException e) {
            // On failure the partly filled map is still returned, so execute may go on to match
            // the names read before the error.
            jobConfigParams.put("JOB_EXE_MSG", "Bgm Meta Data AI Findings is failed, \n" + e);
            logger.log(Priority.ERROR, "Exception Occured during Method getSelectedSourceObjectData ", e);
        } finally {
            ADSConnectionPool.release(resultSet, ps, connection);
        }
        return employees;
    }

    /**
     * This method used to get the table metadata of a system or environment
     * 
     * @param systemId
     * @param systemTypeId
     */
    private List<AIMatchCommon> loadTableMetaData(Integer systemId, Integer systemTypeId) {

        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet resultSet = null;

        List<AIMatchCommon> matchTableMetaDataResulst = new ArrayList<AIMatchCommon>();

        try {
            connection = ADSConnectionPool.getConnection();
            
            // Only system and environment target types have a query; any other type leaves ps
            // null, so nothing runs and an empty list comes back, which callers treat as nothing
            // to match.
            if (Integer.parseInt(AMMObjectTypes.SM_SYSTEM_ID) == systemTypeId)
                ps = connection.prepareStatement(SqlResourceLoader.getSql("com.ads.aimanager.dao.getTableMetaDataOnSystemId"));
            else if (Integer.parseInt(AMMObjectTypes.SM_ENVIRONMENT_ID) == systemTypeId)
                ps = connection.prepareStatement(SqlResourceLoader.getSql("com.ads.aimanager.dao.getTableMetaDataOnEnvironmentId"));

            if (ps != null) {
                // The single parameter is the system or environment id taken from the
                // configuration's target.
                ps.setInt(1, systemId);

                resultSet = ps.executeQuery();
                while (resultSet.next()) {
                    AIMatchCommon matchTableMetaData = new AIMatchCommon();
                    matchTableMetaData.setSystemId((resultSet.getInt("SYSTEM_ID")));
                    matchTableMetaData.setSceId(resultSet.getInt("SCE_ID"));
                    matchTableMetaData.setStmId(resultSet.getInt("STM_ID"));
                    // Names are lowercased, and values the utility reports as null or empty become
                    // empty strings, so the matchers never see null here; the empty ones are then
                    // skipped by the matchers' length checks.
                    matchTableMetaData.setTableName(ApplicationUtil.isNullOrEmpty(resultSet.getString("TABLE_NAME"), true) ? "" : resultSet.getString("TABLE_NAME").toLowerCase());
                    matchTableMetaData.setLogicalTableName(
                            ApplicationUtil.isNullOrEmpty(resultSet.getString("LOGICAL_TABLE_NAME"), true) ? "" : resultSet.getString("LOGICAL_TABLE_NAME").toLowerCase());
                    matchTableMetaData.setExpandedLogicalTableName(
                            ApplicationUtil.isNullOrEmpty(resultSet.getString("T_EXPANDED_LOGICAL_NAME"), true) ? "" : resultSet.getString("T_EXPANDED_LOGICAL_NAME").toLowerCase());
                    matchTableMetaDataResulst.add(matchTableMetaData);
                }
            }
        } catch (SQLException e) {
            jobConfigParams.put("JOB_EXE_MSG", "Bgm Meta Data AI Findings is failed, \n" + e);
            logger.log(Priority.ERROR, "Exception Occured during Method getSelectedTargetConfigMetaData ", e);
        } finally {
            ADSConnectionPool.release(resultSet, ps, connection);
        }
        return matchTableMetaDataResulst;
    }

    /**
     * This method used to get the column metadata of a system or environment
     * 
     * @param systemId
     * @param systemTypeId
     */
    private List<AIMatchCommon> loadColumnMetaData(Integer systemId, Integer systemTypeId) {

        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet resultSet = null;

        List<AIMatchCommon> matchTableMetaDataResulst = new ArrayList<AIMatchCommon>();

        try {
            connection = ADSConnectionPool.getConnection();

            // Uses the same type dispatch as loadTableMetaData; the items returned carry STCM_ID,
            // which becomes the stored target of each column match.
            if (Integer.parseInt(AMMObjectTypes.SM_SYSTEM_ID) == systemTypeId)
                ps = connection.prepareStatement(SqlResourceLoader.getSql("com.ads.aimanager.dao.getColumnMetaDataOnSystemId"));
            else if (Integer.parseInt(AMMObjectTypes.SM_ENVIRONMENT_ID) == systemTypeId)
                ps = connection.prepareStatement(SqlResourceLoader.getSql("com.ads.aimanager.dao.getColumnMetaDataOnEnvironmentId"));
            
            if (ps != null) {
                ps.setInt(1, systemId);

                resultSet = ps.executeQuery();
                while (resultSet.next()) {
                    AIMatchCommon matchTableMetaData = new AIMatchCommon();
                    matchTableMetaData.setSystemId((resultSet.getInt("SYSTEM_ID")));
                    matchTableMetaData.setSceId(resultSet.getInt("SCE_ID"));
                    matchTableMetaData.setStcmId(resultSet.getInt("STCM_ID"));
                    // Each row yields three names per column, physical, logical and expanded
                    // logical, which matchColumns scores separately before keeping the best.
                    matchTableMetaData.setColumnName(ApplicationUtil.isNullOrEmpty(resultSet.getString("COLUMN_NAME"), true) ? "" : resultSet.getString("COLUMN_NAME").toLowerCase());
                    matchTableMetaData.setLogicalColumnName(
                            ApplicationUtil.isNullOrEmpty(resultSet.getString("LOGICAL_COLUMN_NAME"), true) ? "" : resultSet.getString("LOGICAL_COLUMN_NAME").toLowerCase());
                    matchTableMetaData.setExpandedLogicalColumnName(
                            ApplicationUtil.isNullOrEmpty(resultSet.getString("C_EXPANDED_LOGICAL_NAME"), true) ? "" : resultSet.getString("C_EXPANDED_LOGICAL_NAME").toLowerCase());
                    matchTableMetaDataResulst.add(matchTableMetaData);
                }
            }
        } catch (SQLException e) {
            jobConfigParams.put("JOB_EXE_MSG", "Bgm Meta Data AI Findings is failed, \n" + e);
            logger.log(Priority.ERROR, "Exception Occured during Method getSelectedTargetConfigMetaData ", e);
        } finally {
            ADSConnectionPool.release(resultSet, ps, connection);
        }
        return matchTableMetaDataResulst;
    }

    /**
     * This method is used to match Table metadata associations
     * 
     * @param metaDataConfig
     * @param sourceObjects
     * @param tables
     * @param objectTypeId
     */
    private void matchTables(BgmMetadataConfiguration metaDataConfig, Map<Integer, String> sourceObjects, List<AIMatchCommon> tables, Integer objectTypeId) {

        // The source and target ids, the types and the match type identify the earlier results
        // that deleteMasterResults removes before the new ones are inserted.
        int targetObjectId      = metaDataConfig.getTargetObjectId();
        int targetObjectTypeId  = metaDataConfig.getTargetObjectTypeId();
        int sourceObjectId      = metaDataConfig.getSourceObjectId();
        int sourceObjectTypeId  = metaDataConfig.getSourcrObjectTypeId();
        String scopeType        = metaDataConfig.getScopeType();
        int matchType           = metaDataConfig.getMatchType();
        
        Connection connection = null;
        PreparedStatement ps = null;

        // Maps each source object id to JSON records of the tables it matched; only pairs inside
        // the threshold band are added.
        HashMap<Integer, List<JSONObject>> matches = new HashMap<Integer, List<JSONObject>>();
        // The timing only feeds the debug log below, which divides by 1000 with whole-number
        // arithmetic, so a pass under one second logs 0.
        Long start = new Date().getTime();

        try {
            // Compares every source name with every table, so the work grows with their product,
            // and each pair may call scoreNamePair up to three times, once per name form.
            if (!sourceObjects.isEmpty() && !tables.isEmpty()) {
                for (Map.Entry<Integer, String> entry : sourceObjects.entrySet()) {
                    String businessTermName = entry.getValue();
                    
                    for (AIMatchCommon table : tables) {
                        int stmId = table.getStmId();
                        String tabName = table.getTableName();
                        String logTabName = table.getLogicalTableName();
                        String expLogTBName = table.getExpandedLogicalTableName();

                        Double tableNameRating = 0.0;
                        Double logTableNameRating = 0.0;
                        Double expLogTableNameRating = 0.0;
                        Double totalRating = 0.0;

                        // A name form is scored only when it has more than one non-space
                        // character, so the empty strings produced by loadTableMetaData score 0.
                        if (businessTermName != null && tabName != null) {
                            if (tabName.trim().length() > 1) {
                                tableNameRating = scoreNamePair(businessTermName, tabName);
                            }
                        }
                        if (tableNameRating > 0)
                            totalRating = tableNameRating;

                        if (businessTermName != null && logTabName != null) {
                            if (logTabName.trim().length() > 1 && totalRating != 3.0)
                                logTableNameRating = scoreNamePair(businessTermName, logTabName);
                        }

                        // totalRating becomes the best rating computed so far; after the expanded
                        // name below, it is the maximum of the three forms, each on the 0 to 100
                        // scale.
                        if (logTableNameRating > 0)
                            totalRating = logTableNameRating > tableNameRating ? logTableNameRating : tableNameRating;

                        if (businessTermName != null && expLogTBName != null) {
                            if (expLogTBName.trim().length() > 1 && totalRating != 3.0)
                                expLogTableNameRating = scoreNamePair(businessTermName, expLogTBName);
                        }
                        if (expLogTableNameRating > 0)
                            totalRating = expLogTableNameRating > totalRating ? expLogTableNameRating : totalRating;

                        // Both bounds are inclusive: with the defaults, a score of 90.0 is kept
                        // and 89.99 is not. The leading check drops a zero score even when the
                        // minimum is set to 0 or below.
                        if (totalRating > 0 && totalRating >= aiMatchThresholdMin && totalRating <= aiMatchThresholdMax) {
                            List<JSONObject> tempResults = matches.containsKey(entry.getKey()) ? matches.get((entry.getKey())) : new ArrayList<JSONObject>();

                            // The stored record keeps the score under calculatedRanking and the
                            // table id under targetObjectId; the two distance fields are always
                            // empty strings.
                            JSONObject tempObj = new JSONObject();
                            tempObj.put("levinsteinDistance", "");
                            tempObj.put("calculatedEditDistance", "");
                            tempObj.put("calculatedRanking", totalRating);
                            tempObj.put("targetObjectId", stmId);

                            tempResults.add(tempObj);

                            matches.put(entry.getKey(), tempResults);
                        }
                    }
                }
            }
            
            logger.log(Priority.DEBUG, "*****proceesBTMetaDataTableMatchV2 procees Ended in => : " + ((new Date().getTime() - start) / 1000) + " secs");
            // The connection is opened even when nothing matched, so the delete below still clears
            // earlier results for this configuration.
            connection = ADSConnectionPool.getConnection();
            
            // With auto-commit off, the delete and the inserts commit together; if an insert
            // fails, the rollback below also restores the deleted rows.
            connection.setAutoCommit(false);
            Long startInserting = new Date().getTime();
            
            // Targets here are table rows. deleteMasterResults logs its own failures without
            // throwing, so the inserts still run after a failed delete.
            deleteMasterResults(connection, sourceObjectId, sourceObjectTypeId, targetObjectId, targetObjectTypeId, Integer.parseInt(AMMObjectTypes.SM_TABLE_ID), matchType);
            ps = connection.prepareStatement(SqlResourceLoader.getSql("com.ads.aimanager.dao.insertBgmMetaDataAiMatchResult"));
            int batch = 0;

            for (Map.Entry<Integer, List<JSONObject>> bTData : matches.entrySet()) {
                for (JSONObject metaData : bTData.getValue()) {
                    // Bound in this order: source object id, the objectTypeId argument as the
                    // source type, table id, table type, JSON record and match type.
                    ps.setInt(1, bTData.getKey());
                    ps.setInt(2, objectTypeId);
                    ps.setInt(3, metaData.getInt("targetObjectId"));
                    ps.setInt(4, Integer.parseInt(AMMObjectTypes.SM_TABLE_ID));
                    // The whole JSON record is stored as text, with calculatedRanking holding the
                    // 0 to 100 score.
                    ps.setString(5, metaData.toString());
                    ps.setInt(6, matchType);
                    ps.addBatch();
                    batch++;
                }
            }
            // executeBatch runs only when at least one row was added, but commit runs either way,
            // so an empty result still commits the delete.
            if (batch > 0) {
                ps.executeBatch();
                logger.log(Priority.DEBUG, "*****proceesBTMetaDataTableMatchV2 procees inserted in => : " + ((new Date().getTime() - startInserting) / 1000) + " secs");

            }
            connection.commit();

        } catch (JSONException | NumberFormatException | SQLException sqle) {
            // Any JSON, number or SQL failure rolls back both the delete and the inserts and
            // records the failure in JOB_EXE_MSG. Nothing is rethrown, so the caller moves on to
            // its next step.
            try {
                if (connection != null) {
                    connection.rollback();
                }
            } catch (SQLException e1) {
                logger.log(Priority.ERROR, "Exception Occured in deleteTestCases", e1);
            }
            jobConfigParams.put("JOB_EXE_MSG", "Metadata suggestions using AIMatch failed, \n" + sqle);
            logger.log(Priority.ERROR, "Exception Occured during Method proceesBTMetaDataTableMatch ", sqle);
        } finally {
            // No result set is held here, hence null; the pool releases the statement and the
            // connection.
            ADSConnectionPool.release(null, ps, connection);
        }
    }

    /**
     * This method is used to column metadata associations
     * 
     * @param metaDataConfig
     * @param sourceObjects
     * @param columns
     * @param objectTypeId
     */
    private void matchColumns(BgmMetadataConfiguration metaDataConfig, Map<Integer, String> sourceObjects, List<AIMatchCommon> columns, Integer objectTypeId) {

        // Follows the same flow as matchTables, but over column metadata: targets are STCM_ID
        // values, and results are deleted and stored under the column type.
        int targetObjectId      = metaDataConfig.getTargetObjectId();
        int targetObjectTypeId  = metaDataConfig.getTargetObjectTypeId();
        int sourceObjectId      = metaDataConfig.getSourceObjectId();
        int sourceObjectTypeId  = metaDataConfig.getSourcrObjectTypeId();
        String scopeType        = metaDataConfig.getScopeType();
        int matchType           = metaDataConfig.getMatchType();
        
        Connection connection = null;
        PreparedStatement ps = null;

        HashMap<Integer, List<JSONObject>> matches = new HashMap<Integer, List<JSONObject>>();
        Long start = new Date().getTime();

        try {
            if (!sourceObjects.isEmpty() && !columns.isEmpty()) {
                for (Map.Entry<Integer, String> entry : sourceObjects.entrySet()) {
                    String sourceObjectName = entry.getValue();
                    for (AIMatchCommon column : columns) {
                        int stcmId = column.getStcmId();
                        String colName = column.getColumnName();
                        String logColName = column.getLogicalColumnName();
                        String expLogColumnName = column.getExpandedLogicalColumnName();

                        Double colNameRating = 0.0;
                        Double logColNameRating = 0.0;
                        Double expLogColNameRating = 0.0;
                        Double totalRating = 0.0;

                        // The column name, logical name and expanded logical name are tried in
                        // that order, each only when it is longer than one character after
                        // trimming, and the best positive rating is kept.
                        if (sourceObjectName != null && colName != null) {
                            if (colName.trim().length() > 1) {
                                colNameRating = scoreNamePair(sourceObjectName, colName);
                            }
                        }
                        if (colNameRating > 0)
                            totalRating = colNameRating;

                        if (sourceObjectName != null && logColName != null) {
                            if (logColName.trim().length() > 1 && totalRating != 3.0)
                                logColNameRating = scoreNamePair(sourceObjectName, logColName);
                        }

                        if (logColNameRating > 0)
                            totalRating = logColNameRating > colNameRating ? logColNameRating : colNameRating;

                        if (sourceObjectName != null && expLogColumnName != null) {
                            if (expLogColumnName.trim().length() > 1 && totalRating != 3.0)
                                expLogColNameRating = scoreNamePair(sourceObjectName, expLogColumnName);
                        }
                        if (expLogColNameRating > 0)
                            totalRating = expLogColNameRating > totalRating ? expLogColNameRating : totalRating;

                        // Example with the default band: a best combined rating of 2.85 becomes
                        // 95.0 in scoreNamePair and is kept, while 2.4 becomes 80.0 and is
                        // dropped.
                        if (totalRating > 0 && totalRating >= aiMatchThresholdMin && totalRating <= aiMatchThresholdMax) {
                            List<JSONObject> tempResults = matches.containsKey(entry.getKey()) ? matches.get((entry.getKey())) : new ArrayList<JSONObject>();

                            JSONObject tempObj = new JSONObject();
                            tempObj.put("levinsteinDistance", "");
                            tempObj.put("calculatedEditDistance", "");
                            tempObj.put("calculatedRanking", totalRating);
                            tempObj.put("targetObjectId", stcmId);

                            tempResults.add(tempObj);

                            matches.put(entry.getKey(), tempResults);
                        }
                    }
                }
            }
            
            logger.log(Priority.DEBUG, "*****proceesBTMetaDataColumnMatchV2 ended in => : " + ((new Date().getTime() - start) / 1000) + " secs");
            // As in matchTables, the connection is opened even for an empty match map, so stale
            // column results are still removed.
            connection = ADSConnectionPool.getConnection();

            connection.setAutoCommit(false);
            Long startInserting = new Date().getTime();

            // Deletes earlier column results for this source, target and match type inside the
            // same transaction as the inserts below.
            deleteMasterResults(connection, sourceObjectId, sourceObjectTypeId, targetObjectId, targetObjectTypeId, Integer.parseInt(AMMObjectTypes.SM_COLUMN_ID), matchType);

            ps = connection.prepareStatement(SqlResourceLoader.getSql("com.ads.aimanager.dao.insertBgmMetaDataAiMatchResult"));
            int batch = 0;

            for (Map.Entry<Integer, List<JSONObject>> bTData : matches.entrySet()) {
                for (JSONObject metaData : bTData.getValue()) {
                    ps.setInt(1, bTData.getKey());
                    ps.setInt(2, objectTypeId);
                    ps.setInt(3, metaData.getInt("targetObjectId"));
                    // The fourth value marks each row as a column target, matching the type passed
                    // to deleteMasterResults above.
                    ps.setInt(4, Integer.parseInt(AMMObjectTypes.SM_COLUMN_ID));
                    ps.setString(5, metaData.toString());
                    ps.setInt(6, matchType);
                    ps.addBatch();
                    batch++;
                }
            }
            if (batch > 0) {
                ps.executeBatch();
                logger.log(Priority.DEBUG, "*****proceesBTMetaDataColumnMatchV2 inserted in => : " + ((new Date().getTime() - startInserting) / 1000) + " secs");

            }
            connection.commit();

        } catch (JSONException | NumberFormatException | SQLException sqle) {
            // A failure rolls back the column delete and inserts together and is recorded, without
            // stopping the caller.
            try {
                if (connection != null) {
                    connection.rollback();
                }
            } catch (SQLException e1) {
                logger.log(Priority.ERROR, "Exception Occured in deleteTestCases", e1);
            }
            jobConfigParams.put("JOB_EXE_MSG", "Metadata suggestions using AIMatch failed, \n" + sqle);
            logger.log(Priority.ERROR, "Exception Occured during Method proceesBTMetaDataColumnMatch ", sqle);
        } finally {
            ADSConnectionPool.release(null, ps, connection);
        }
    }

    /**
     * Returns a score from 0 to 100 for one source name against one table or column name. A
     * case-insensitive exact match rates 3.0. Otherwise, when neither name has a digit and the
     * source name has a space, calAcronym may supply a rating, and the result is the larger of
     * that rating and the LCS plus Jaro-Winkler blend. The best rating out of 3 is scaled to a
     * percentage and rounded to two decimals.
     */
    private Double scoreNamePair(String term, String tabName) {
        List<Double> rateList = new ArrayList<Double>();
        double termNameRating = 0.0;

        // Target names from the loaders are lowercase, so this case-insensitive test is what lets
        // "Customer" equal "customer".
        if (term.equalsIgnoreCase(tabName)) {
            termNameRating = 3.0;
        }
        // Acronym matching needs a multi-word source name and digit-free names on both sides; for
        // example, "Customer Account Number" against "can" gives the acronym "CAN", an exact match
        // rated 3.
        if (termNameRating != 3.0 && !term.matches(".*\\d.*") && !tabName.matches(".*\\d.*")) {
            if (term.contains(" ")) {
                termNameRating = calAcronym(term, tabName);
            }
        }
        rateList.add(termNameRating);
        // A rating of 3.0 skips the blend. Otherwise the LCS rate (0 to 2) and the Jaro-Winkler
        // similarity (0 to 1) are added, so the blend also tops out at 3.
        if (termNameRating < 3.0) {
            double acr = 0;

            double lcsrating = calculateLongestCommonSequence(term, tabName);
            double jawrating = calJaroWinkDistance(term, tabName);

            acr = lcsrating + jawrating;

            rateList.add(acr);
            Collections.sort(rateList, Collections.reverseOrder());
        }
        // Example: a best rating of 2.7 gives 2.7 / 3 * 100 = 90.0, and a rating of 3.0 gives
        // 100.0.
        termNameRating = rateList.get(0) / 3 * 100;

        // HALF_UP rounding applied to the double's shortest decimal form turns a scaled value of
        // 83.335 into 83.34.
        BigDecimal value = BigDecimal.valueOf(termNameRating);
        value = value.setScale(2, RoundingMode.HALF_UP);
        termNameRating = value.doubleValue();

        return termNameRating;
    }

    /**
     * Builds an acronym from the first letter of each word of the business term and compares it
     * with the target name. An exact case-insensitive match returns 3; otherwise, when both
     * strings have at least four characters, it returns Jaro-Winkler similarity plus the LCS rate.
     * Shorter acronyms or names return 0; for example, "Customer Name" gives "CN", two characters,
     * so it rates 0 against any name it does not equal.
     */
    public double calAcronym(String businessTerm1, String table2) {
        double acc = 0;
        StringMetric metric = StringMetrics.jaroWinkler();

        String businessTerm = allFirstCharsInWords(businessTerm1);

        if (businessTerm.equalsIgnoreCase(table2)) {
            acc = 3;
        } else {
            if (businessTerm.length() >= 4 && table2.length() >= 4) {
                double lcsrating = calculateLongestCommonSequence(businessTerm, table2);
                double dist = metric.compare(businessTerm, table2);
                acc = dist + lcsrating;
            }
        }
        return acc;
    }    

    /**
     * Measures how much of both names their longest common subsequence covers: the average of the
     * LCS length over each name's length, from 0 to 1, doubled to at most 2 when both start with
     * the same character. Example: "Order Date" and "ord_dt" become "ORDERDATE" (9) and "ORDDT"
     * (5), with LCS 5, so (5/5 + 5/9) / 2 = 0.778, doubled to 1.556 because both start with O.
     */
    public Double calculateLongestCommonSequence(String terms, String column) {
        Double rate = 0.0;
        // Both names are uppercased and stripped of underscores and spaces before comparing. If
        // either is empty afterwards, the rate is 0.
        terms = terms.toUpperCase().replaceAll("_", "").replaceAll(" ", "");
        column = column.toUpperCase().replaceAll("_", "").replaceAll(" ", "");
        if (terms.isEmpty() || column.isEmpty()) {
            return rate;
        }
        LongestCommonSubsequence lcs = new LongestCommonSubsequence();
        int lcsCount = lcs.apply(terms, column);
        // Averaging over both lengths penalises a size mismatch: a 4-character column found whole
        // inside a 12-character term gives (4/4 + 4/12) / 2 = 0.667 before any bonus.
        rate = ((double) lcsCount / column.length()) + ((double) lcsCount / terms.length());
        rate = rate / 2;
        char t = terms.charAt(0);
        char df = column.charAt(0);
        // The length check keeps one- and two-character stripped column names from getting the
        // doubling bonus.
        if (t == df && column.trim().length() >= 3) {
            rate = rate + rate;
        }
        return rate;
    }

    /**
     * Returns the best Jaro-Winkler similarity between the stripped, uppercased source name and
     * either the stripped target name or one of its prefixes. The result is never below 0, since
     * 0.0 seeds the list.
     */
    public Double calJaroWinkDistance(String terms, String column) {
        terms = terms.toUpperCase().replaceAll("_", "").replaceAll(" ", "");
        column = column.toUpperCase().replaceAll("_", "").replaceAll(" ", "");
        StringMetric metric = StringMetrics.jaroWinkler();
        List<Double> distances = new ArrayList<Double>();
        distances.add(0.0);
        double distance = metric.compare(terms, column);
        distances.add(distance);
        // Spaces were removed above, so this check holds unless the column is empty.
        if (!column.contains(" ") && !column.isEmpty()) {
            // Drops the last character.
            String truncated = column.substring(0, column.length() - 1);

            // the condition looks at the last character of the full column name
            while (truncated.length() >= 3 && terms.contains(column.substring(column.length() - 1))) {

                // Example: terms "CUSTOMERS" and column "CUSTS"; the last character S occurs in
                // terms, so "CUST" and "CUS" are also compared, and "CU" ends the loop. The
                // last-character test never changes inside the loop, so either every prefix down
                // to three characters is tried or none is.
                distance = metric.compare(terms, truncated);
                distances.add(distance);

                truncated = truncated.substring(0, (truncated.length() - 1));
            }
        }

        // Sorting in descending order puts the best similarity first; for an empty column the list
        // holds only 0.0 and the full-string score.
        Collections.sort(distances, Collections.reverseOrder());

        return distances.get(0);
    }

    /**
     * Collects the first letter found after each regex word boundary, keeping its case; for
     * example, "net sales amount" gives "nsa" and "gross-margin rate" gives "gmr". Underscores
     * count as word characters, so "cust_name" gives only "c".
     */
    public String allFirstCharsInWords(String s) {
        Pattern pat = Pattern.compile("\\b[a-zA-Z]");
        Matcher author = pat.matcher(s);
        String authorname = "";
        while (author.find()) {
            authorname += author.group();
        }
        return authorname;
    }

    /**
     * Deletes earlier results for one source, match type and target before new ones are inserted,
     * using the caller's connection so the delete joins its transaction. The SQL is chosen by
     * source type, then %TARGET_TYPE% is filled with the table or column id column and
     * %PREFERED_SCOPE_TYPE% with a system or environment filter. If the query text is null or
     * empty, nothing runs. Errors are logged, not rethrown, and only the statement is released.
     */
    private static void deleteMasterResults(Connection connection, Integer sourceObjectId, Integer sourceObjectTypeId, Integer targetObjectId, Integer targetObjectTypeId, Integer objectTypeId, Integer matchType) {

        PreparedStatement ps = null;
        String query = "";

        try {
            if (sourceObjectTypeId == Integer.parseInt(AMMObjectTypes.BGM_TERM_CATALOG_ID))
                query = SqlResourceLoader.getSql("com.ads.aimanager.dao.deleteMasterResultsOnSourceMatchScopeTargetObjectForTerm");
            else
                query = SqlResourceLoader.getSql("com.ads.aimanager.dao.deleteMasterResultsOnSourceMatchScopeTargetObjectForCustomObject");

            // Each placeholder is replaced only for a matching type; for any other type its text
            // stays in the query unchanged.
            if (query != null && Integer.parseInt(AMMObjectTypes.SM_TABLE_ID) == objectTypeId)
                query = query.replaceFirst("%TARGET_TYPE%", "V.STM_ID");
            else if (query != null && Integer.parseInt(AMMObjectTypes.SM_COLUMN_ID) == objectTypeId)
                query = query.replaceFirst("%TARGET_TYPE%", "V.STCM_ID");

            if (query != null && Integer.parseInt(AMMObjectTypes.SM_SYSTEM_ID) == targetObjectTypeId)
                query = query.replaceFirst("%PREFERED_SCOPE_TYPE%", "AND R.TARGET_OBJECT_TYPE_ID = ? AND V.SYSTEM_ID = ?");
            else if (query != null && Integer.parseInt(AMMObjectTypes.SM_ENVIRONMENT_ID) == targetObjectTypeId)
                query = query.replaceFirst("%PREFERED_SCOPE_TYPE%", "AND R.TARGET_OBJECT_TYPE_ID = ? AND V.SCE_ID = ?");

            if (!ApplicationUtil.isNullOrEmpty(query, true)) {
                ps = connection.prepareStatement(query);
                // The values bound are, in order: source object id, match type, target object type
                // (table or column), and the configuration's target object id.
                ps.setInt(1, sourceObjectId);
                ps.setInt(2, matchType);
                ps.setInt(3, objectTypeId);
                ps.setInt(4, targetObjectId);

                ps.executeUpdate();
            } else {
                logger.log(Priority.ERROR, "Exception Occured during Method deleteMasterConfigResultsOnSourceTargetMatchType: Query is NULL ");
            }
        } catch (NumberFormatException | SQLException sqle) {
            logger.log(Priority.ERROR, "Exception Occured during Method deleteMasterConfigResultsOnSourceTargetMatchType ", sqle);
        } finally {
            ADSConnectionPool.release(null, ps);
        }
    }
    
    /**
     * This method is used to process each configuration
     * 
     * @param metaDataConfig
     * @param sourceObjects
     * @param objectTypes
     */
    private void processEachConfiguration(BgmMetadataConfiguration metaDataConfig, Map<Integer, String> sourceObjects, List<CustomTypeForm> objectTypes) {

        try {
            int sourceObjectTypeId  = metaDataConfig.getSourcrObjectTypeId();
            int targetSystemId      = metaDataConfig.getTargetObjectId();
            int targetSystemTypeId  = metaDataConfig.getTargetObjectTypeId();
            String explorerType     = metaDataConfig.getScopeType();

            // Picks the object type whose catalog type equals the source type; if several match,
            // the last one wins, and if none match, the results are stored with 0.
            int objectTypeId = 0;
            for (CustomTypeForm objectType : objectTypes)
                if (objectType.getCatalogTypeId() == sourceObjectTypeId)
                    objectTypeId = objectType.getObjectTypeId();

            // An empty source map stores nothing and runs no delete, so earlier results for this
            // configuration stay in place.
            if (sourceObjects.isEmpty()) {
                return;
            }

            // Scope T matches tables, C matches columns, and B matches both, tables first; any
            // other scope value does nothing. An empty metadata list also skips matching, so
            // earlier results for that scope are kept.
            if (explorerType.equalsIgnoreCase("T")) {
                List<AIMatchCommon> tables = loadTableMetaData(targetSystemId, targetSystemTypeId);
                if (!tables.isEmpty()) {
                    matchTables(metaDataConfig, sourceObjects, tables, objectTypeId);
                }
            } else if (explorerType.equalsIgnoreCase("C")) {
                List<AIMatchCommon> columns = loadColumnMetaData(targetSystemId, targetSystemTypeId);
                if (!columns.isEmpty()) {
                    matchColumns(metaDataConfig, sourceObjects, columns, objectTypeId);
                }
            } else if (explorerType.equalsIgnoreCase("B")) {
                List<AIMatchCommon> tables = loadTableMetaData(targetSystemId, targetSystemTypeId);
                if (!tables.isEmpty()) {
                    matchTables(metaDataConfig, sourceObjects, tables, objectTypeId);
                }
                List<AIMatchCommon> columns = loadColumnMetaData(targetSystemId, targetSystemTypeId);
                if (!columns.isEmpty()) {
                    matchColumns(metaDataConfig, sourceObjects, columns, objectTypeId);
                }
            }
        } catch (NumberFormatException e) {
            // Reached when an object type constant fails to parse, for example inside
            // loadTableMetaData; the failure is recorded and execute continues with the next
            // configuration.
            jobConfigParams.put("JOB_EXE_MSG", "Bgm Meta Data AI Findings is failed, \n" + e);
            logger.log(Priority.ERROR, "Exception Occured during Method processEachConfiguration ", e);
        }
    }

    /**
     * This method used to get Selected Source Object Data
     * 
     * @param objectId
     */
    private Map<Integer, String> loadCustomSourceObjects(Integer objectId) {

        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet resultSet = null;

        // Same shape as loadTermCatalogSourceObjects, but with the custom object query; row order
        // and repeated ids behave the same way.
        Map<Integer, String> employees = new LinkedHashMap<>();

        try {
            connection = ADSConnectionPool.getConnection();
            ps = connection.prepareStatement(SqlResourceLoader.getSql("com.ads.aimanager.dao.getSelectedCustomSourceObjectData"));

            ps.setInt(1, objectId);

            resultSet = ps.executeQuery();
            while (resultSet.next()) {
                employees.put(resultSet.getInt("SOURCE_OBJECT_ID"), resultSet.getString("SOURCE_OBJECT_NAME"));
            }
        } catch (SQLException e) {
            jobConfigParams.put("JOB_EXE_MSG", "Bgm Meta Data AI Findings is failed, \n" + e);
            logger.log(Priority.ERROR, "Exception Occured during Method getSelectedSourceObjectData ", e);
        } finally {
            ADSConnectionPool.release(resultSet, ps, connection);
        }
        return employees;
    }
    
    // function to sort hashmap by values
    public static HashMap<String, Integer> sortByValue(HashMap<String, Integer> hm) {
        // Create a list from elements of HashMap
        List<Map.Entry<String, Integer>> list = new LinkedList<Map.Entry<String, Integer>>(hm.entrySet());

        // Sort the list
        Collections.sort(list, (o1, o2) -> (o1.getValue()).compareTo(o2.getValue()));

        // put data from sorted list to hashmap
        HashMap<String, Integer> temp = new LinkedHashMap<String, Integer>();
        // Entries arrive in ascending value order and the LinkedHashMap keeps that order for
        // iteration; Collections.sort is stable, so equal values keep their original relative
        // order, and a null value would throw during sorting.
        list.forEach((aa) -> {
            temp.put(aa.getKey(), aa.getValue());
        });
        return temp;
    }

    // function to sort hashmap by values
    public static HashMap<String, Double> sortByValueDouble(HashMap<String, Double> hm) {
        // Create a list from elements of HashMap
        List<Map.Entry<String, Double>> list = new LinkedList<Map.Entry<String, Double>>(hm.entrySet());

        // Sort the list
        Collections.sort(list, (o1, o2) -> (o2.getValue()).compareTo(o1.getValue()));

        // put data from sorted list to hashmap
        HashMap<String, Double> temp = new LinkedHashMap<String, Double>();
        // The comparator is reversed here, so entries arrive in descending value order, highest
        // score first, and the LinkedHashMap keeps that order.
        list.forEach((aa) -> {
            temp.put(aa.getKey(), aa.getValue());
        });
        return temp;
    }

    // function to sort hashmap by values
    public static HashMap<Integer, Double> sortByValueDoubleInt(HashMap<Integer, Double> hm) {
        // Create a list from elements of HashMap
        List<Map.Entry<Integer, Double>> list = new LinkedList<Map.Entry<Integer, Double>>(hm.entrySet());

        // Sort the list
        Collections.sort(list, (o1, o2) -> (o2.getValue()).compareTo(o1.getValue()));

        // put data from sorted list to hashmap
        HashMap<Integer, Double> temp = new LinkedHashMap<Integer, Double>();
        // Same descending value order as sortByValueDouble, but with Integer keys.
        list.forEach((aa) -> {
            temp.put(aa.getKey(), aa.getValue());
        });
        return temp;
    }

    // function to sort hashmap by values
    public static LinkedHashMap<String, Integer> sortByValue(LinkedHashMap<String, Integer> hm) {
        // Create a list from elements of HashMap
        List<Map.Entry<String, Integer>> list = new LinkedList<Map.Entry<String, Integer>>(hm.entrySet());

        // Sort the list
        Collections.sort(list, (o1, o2) -> (o1.getValue()).compareTo(o2.getValue()));

        // put data from sorted list to hashmap
        LinkedHashMap<String, Integer> temp = new LinkedHashMap<String, Integer>();
        // Same ascending order as the HashMap overload, but the result is declared as a
        // LinkedHashMap, so callers keep the ordering in the type.
        list.forEach((aa) -> {
            temp.put(aa.getKey(), aa.getValue());
        });
        return temp;
    }    

    /**
     * Runs the table and/or column matching of a term catalog configuration,
     * storing the results with the business term object type
     * 
     * @param sourceDataMap
     * @param configDetails
     */
    private void processEachTermAssociation(Map<Integer, String> sourceDataMap, BgmMetadataConfiguration configDetails) {
        // Uses the same scope handling as processEachConfiguration, but results are always stored
        // under the business term object type, and targets are the configuration's system or
        // environment.
        try {
            int targetObjectId = configDetails.getTargetObjectId();
            int targetObjectTypeId = configDetails.getTargetObjectTypeId();

            if (!sourceDataMap.isEmpty()) {
                // Scope T matches tables, C matches columns, and B matches both, tables first;
                // other values store nothing.
                if (configDetails.getScopeType().equalsIgnoreCase("T")) {
                    List<AIMatchCommon> tables = loadTableMetaData(targetObjectId, targetObjectTypeId);
                    if (!tables.isEmpty()) {
                        matchTables(configDetails, sourceDataMap, tables, Integer.parseInt(AMMObjectTypes.BGM_TERM_ID));
                    }
                } else if (configDetails.getScopeType().equalsIgnoreCase("C")) {
                    List<AIMatchCommon> columns = loadColumnMetaData(targetObjectId, targetObjectTypeId);
                    if (!columns.isEmpty()) {
                        matchColumns(configDetails, sourceDataMap, columns, Integer.parseInt(AMMObjectTypes.BGM_TERM_ID));
                    }
                } else if (configDetails.getScopeType().equalsIgnoreCase("B")) {
                    List<AIMatchCommon> tables = loadTableMetaData(targetObjectId, targetObjectTypeId);
                    if (!tables.isEmpty()) {
                        matchTables(configDetails, sourceDataMap, tables, Integer.parseInt(AMMObjectTypes.BGM_TERM_ID));
                    }
                    List<AIMatchCommon> columns = loadColumnMetaData(targetObjectId, targetObjectTypeId);
                    if (!columns.isEmpty()) {
                        matchColumns(configDetails, sourceDataMap, columns, Integer.parseInt(AMMObjectTypes.BGM_TERM_ID));
                    }
                }
            }
        } catch (NumberFormatException e) {
            // A constant that fails to parse ends only this configuration; execute goes on to the
            // next one.
            jobConfigParams.put("JOB_EXE_MSG", "Bgm Meta Data AI Findings is failed, \n" + e);
            logger.log(Priority.ERROR, "Exception Occured during Method processEachConfiguration ", e);
        }
    }
}
