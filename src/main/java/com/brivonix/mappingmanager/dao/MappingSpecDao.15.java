package com.brivonix.mappingmanager.dao;
import com.brivonix.exceptions.DaoException;
import com.brivonix.mappingmanager.vo.ImpactAnalysis;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DBProperties;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.json.JSONArray;
import org.json.JSONObject;
import unnamed.ColumnIndexResolver;
import unnamed.SqlResourceLoader;

/**
 * Data access for mapping specs. The three lineage methods build the same graph JSON from
 * different queries, and the last two methods return partial or empty results on failure instead
 * of throwing.
 */
public class MappingSpecDao {

    static private final Logger logger = Logger.getLogger(MappingSpecDao.class);
    private static HashMap cache=new HashMap();

    /**
     * Builds one graph node per row of the forward lineage query for the requested table. Each
     * node holds a source object, a target object and the two upper-cased keys. An empty result
     * gives an empty array, and any failure ends the call with a DaoException.
     */
    public JSONArray tableForwardDataLineageMappingsFromDb(ImpactAnalysis impactAnalysis, String filterRule){
        try {
            final long startT=(new Date()).getTime();
            Connection connection = null;
            ResultSet rs = null;
            String previousTgtTabName = "";
            String tgtColumnList = "";
            String srcColumnList = "";
            JSONArray graphArray = new JSONArray();
            ColumnIndexResolver indexResolver = new ColumnIndexResolver();
            String systemName = "";
            String environment = "";
            String tableName = "";
            try {
                connection = ADSConnectionPool.getConnection();
                systemName = impactAnalysis.getSysName()==null?"":impactAnalysis.getSysName();
                environment = impactAnalysis.getEnvName()==null?"":impactAnalysis.getEnvName();
                // Dots in the table name become slashes before it goes into the lookup key. For
                // example, system "S", environment "E" and table "db.tab" give the key
                // "S:E:db/tab".
                tableName = impactAnalysis.getTabName().replace(".", "/")==null?"":impactAnalysis.getTabName().replace(".", "/");
                String SYS_ENV = systemName+":"+environment+":"+tableName;
                String forwardDataLineagesql = SqlResourceLoader.loadSql("com.brivonix.mappingmanager.dao.mappingspecdao.forwarddatalineageRDBMSGraph");
                PreparedStatement smt = connection.prepareStatement(forwardDataLineagesql);
                smt.setString(1, SYS_ENV);
                // A null or empty filterRule is bound as SQL NULL rather than as an empty string.
                smt.setString(2, ApplicationUtil.isNullOrEmpty(filterRule)?null:filterRule);
                // Type code 0 is java.sql.Types.NULL, so the third placeholder is always SQL NULL.
                smt.setNull(3, 0);
                // This only hints how many rows the driver fetches per round trip. It does not
                // limit how many rows are read.
                smt.setFetchSize(1000);
                rs = smt.executeQuery();
                LinkedHashMap techAttributes = new LinkedHashMap();
                while (rs.next()) {
                    JSONObject childObject = new JSONObject();
                    LinkedHashMap technicalAttr = new LinkedHashMap();
                    LinkedHashMap ColumnListAttrMap = new LinkedHashMap();
                    rs.getString("src_system_name").toUpperCase();
                    String srcSysName, srcEnvName, srcTabName;

                    childObject.put("tableName", rs.getString("src_table_name") == null? "" : rs.getString("src_table_name"));
                    technicalAttr.put("System Name", rs.getString("src_system_name") == null? "" : rs.getString("src_system_name"));
                    technicalAttr.put("Environment Name", rs.getString("src_system_environment_name") == null? "" : rs.getString("src_system_environment_name"));
                    technicalAttr.put("Table Name", rs.getString("src_table_name") == null? "" : rs.getString("src_table_name"));
                    technicalAttr.put("Column List",srcColumnList);
                    childObject.put("techProperties", new JSONObject(technicalAttr));
                    // A null SRC_KEY fails here and aborts the whole call with a DaoException.
                    // Trimming and upper-casing make keys differing only in padding or case come
                    // out as the same string.
                    String srcKey = (rs.getString("SRC_KEY")).trim().toUpperCase();
                    childObject.put("key", srcKey);
                    srcSysName = rs.getString("src_system_name") == null ? "" : rs.getString("src_system_name").trim();
                    srcEnvName = rs.getString("src_system_environment_name") == null ? "" : rs.getString("src_system_environment_name").trim();
                    srcTabName = rs.getString("src_table_name") == null ? "" : rs.getString("src_table_name").trim();
                    // previousTgtTabName still holds the target table of the prior row here
                    if (!srcSysName.equals("") && !srcEnvName.equals("") && !srcTabName.equals(""))
                        childObject.put("srcKeyName", srcSysName + srcEnvName + previousTgtTabName);
                    childObject.put("srcSysName", srcSysName);
                    childObject.put("srcEnvName", srcEnvName);
                    childObject.put("srcTabName", srcTabName);

                    JSONObject parentObject = new JSONObject();
                    rs.getString("tgt_system_name").toUpperCase();
                    String tgtSysName, tgtEnvName;
                    // The same map is reused for every row. Clearing it keeps only this row's
                    // target values going into techProperties.
                    techAttributes.clear();
                    LinkedHashMap ColumnListTgtAttrMap = new LinkedHashMap();
                    parentObject.put("srcName", srcKey);
                    parentObject.put("tableName", rs.getString("tgt_table_name") == null? "" : rs.getString("tgt_table_name"));
                    techAttributes.put("System Name", rs.getString("tgt_system_name") == null? "" : rs.getString("tgt_system_name"));
                    techAttributes.put("Environment Name", rs.getString("tgt_system_environment_name") == null? "" : rs.getString("tgt_system_environment_name"));
                    techAttributes.put("Table Name", rs.getString("tgt_table_name") == null? "" : rs.getString("tgt_table_name"));
                    techAttributes.put("Column List",tgtColumnList);
                    parentObject.put("techProperties", new JSONObject(techAttributes));
                    // A null TGT_KEY aborts the whole call in the same way as a null SRC_KEY.
                    String tgtKey = (rs.getString("TGT_KEY")).trim().toUpperCase();
                    parentObject.put("key", tgtKey);
                    tgtSysName = rs.getString("tgt_system_name") == null ? "" : rs.getString("tgt_system_name").trim();
                    tgtEnvName = rs.getString("tgt_system_environment_name") == null? "" : rs.getString("tgt_system_environment_name").trim();
                    // This assignment has to come after the source block. Because of that order,
                    // the next row's srcKeyName is built from this row's target table.
                    previousTgtTabName = rs.getString("tgt_table_name") == null ? "" : rs.getString("tgt_table_name").trim();
                    // tgtKeyName is left out entirely unless system, environment and table are all
                    // non-empty after trimming.
                    if (!tgtSysName.equals("") && !tgtEnvName.equals("") && !previousTgtTabName.equals(""))
                        parentObject.put("tgtKeyName", tgtSysName + tgtEnvName + previousTgtTabName);
                    parentObject.put("tgtSysName", tgtSysName);
                    parentObject.put("tgtEnvName", tgtEnvName);
                    parentObject.put("tgtTabName", previousTgtTabName);

                    JSONObject node = new JSONObject();
                    node.put("source", childObject);
                    node.put("target", parentObject);
                    node.put("SRC_KEY", srcKey);
                    node.put("TGT_KEY", tgtKey);
                    graphArray.put(node);
                }
            } catch(Exception e) {
                logger.log(Priority.ERROR, "Exception Occured during tableForwardDataLineageMappings in method : tableForwardDataLineageMappings", e);
                // Every exception, checked or not, is logged and then rethrown as a DaoException
                // that carries the original message text.
                throw new DaoException("Unable to execute tableForwardDataLineageMappings "+impactAnalysis+" Exception in Method : tableForwardDataLineageMappings"+e.getMessage());
            }finally{
                // Runs on both success and failure, so the result set and connection are released
                // even when the loop throws partway.
                ADSConnectionPool.release(rs, null, connection);
            }
            final long endT=(new Date()).getTime();
            // Integer division truncates to whole seconds. For example, 1999 ms is logged as 1
            // sec, and anything under 1000 ms as 0 secs.
            logger.log(Priority.DEBUG,"*****Table Forward Lineage for system:"+systemName+", Environemnt:"+environment+", Table:"+tableName+" in => : "+(endT-startT)/1000+" secs");
            return graphArray;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }
    /**
     * Same node shape as the forward method, but the rows come from the forward and reverse
     * queries joined with UNION. The graph therefore covers both directions in one array.
     */
    public JSONArray tableDualDataLineageMappingsFromDb(ImpactAnalysis impactAnalysis, String filterRule){
        try {
            final long startT=(new Date()).getTime();
            Connection connection = null;
            ResultSet rs = null;
            String previousTgtTabName = "";
            String tgtColumnList = "";
            String srcColumnList = "";
            JSONArray graphArray = new JSONArray();
            ColumnIndexResolver indexResolver = new ColumnIndexResolver();
            String systemName = "";
            String environment = "";
            String tableName = "";
            try {
                connection = ADSConnectionPool.getConnection();
                systemName = impactAnalysis.getSysName()==null?"":impactAnalysis.getSysName();
                environment = impactAnalysis.getEnvName()==null?"":impactAnalysis.getEnvName();
                tableName = impactAnalysis.getTabName().replace(".", "/")==null?"":impactAnalysis.getTabName().replace(".", "/");
                String SYS_ENV = systemName+":"+environment+":"+tableName;
                String forwardDataLineagesql = SqlResourceLoader.loadSql("com.brivonix.mappingmanager.dao.mappingspecdao.forwarddatalineageRDBMSGraph");
                String reverseDataLineagesql = SqlResourceLoader.loadSql("com.brivonix.mappingmanager.dao.mappingspecdao.reversedatalineageRDBMSGraph");
                // UNION drops rows that are identical across both queries, so a mapping returned
                // by both directions appears only once.
                String sql = forwardDataLineagesql + " UNION " + reverseDataLineagesql;
                PreparedStatement smt = connection.prepareStatement(sql);
                // Placeholders 1 to 3 belong to the forward query and 4 to 6 to the reverse query.
                // Each loaded query must therefore have exactly three placeholders in this order:
                // lookup key, filter rule, then a NULL.
                smt.setString(1, SYS_ENV);
                smt.setString(2, ApplicationUtil.isNullOrEmpty(filterRule)?null:filterRule);
                smt.setNull(3, 0);
                smt.setString(4, SYS_ENV);
                smt.setString(5, ApplicationUtil.isNullOrEmpty(filterRule)?null:filterRule);
                smt.setNull(6, 0);
                smt.setFetchSize(1000);
                rs = smt.executeQuery();
                LinkedHashMap techAttributes = new LinkedHashMap();
                while (rs.next()) {
                    JSONObject childObject = new JSONObject();
                    LinkedHashMap technicalAttr = new LinkedHashMap();
                    LinkedHashMap ColumnListAttrMap = new LinkedHashMap();
                    rs.getString("src_system_name").toUpperCase();
                    String srcSysName, srcEnvName, srcTabName;

                    childObject.put("tableName", rs.getString("src_table_name") == null? "" : rs.getString("src_table_name"));
                    technicalAttr.put("System Name", rs.getString("src_system_name") == null? "" : rs.getString("src_system_name"));
                    technicalAttr.put("Environment Name", rs.getString("src_system_environment_name") == null? "" : rs.getString("src_system_environment_name"));
                    technicalAttr.put("Table Name", rs.getString("src_table_name") == null? "" : rs.getString("src_table_name"));
                    technicalAttr.put("Column List",srcColumnList);
                    childObject.put("techProperties", new JSONObject(technicalAttr));
                    String srcKey = (rs.getString("SRC_KEY")).trim().toUpperCase();
                    childObject.put("key", srcKey);
                    srcSysName = rs.getString("src_system_name") == null ? "" : rs.getString("src_system_name").trim();
                    srcEnvName = rs.getString("src_system_environment_name") == null ? "" : rs.getString("src_system_environment_name").trim();
                    srcTabName = rs.getString("src_table_name") == null ? "" : rs.getString("src_table_name").trim();
                    // previousTgtTabName still holds the target table of the prior row here
                    if (!srcSysName.equals("") && !srcEnvName.equals("") && !srcTabName.equals(""))
                        childObject.put("srcKeyName", srcSysName + srcEnvName + previousTgtTabName);
                    childObject.put("srcSysName", srcSysName);
                    childObject.put("srcEnvName", srcEnvName);
                    childObject.put("srcTabName", srcTabName);

                    JSONObject parentObject = new JSONObject();
                    rs.getString("tgt_system_name").toUpperCase();
                    String tgtSysName, tgtEnvName;
                    techAttributes.clear();
                    LinkedHashMap ColumnListTgtAttrMap = new LinkedHashMap();
                    parentObject.put("srcName", srcKey);
                    parentObject.put("tableName", rs.getString("tgt_table_name") == null? "" : rs.getString("tgt_table_name"));
                    techAttributes.put("System Name", rs.getString("tgt_system_name") == null? "" : rs.getString("tgt_system_name"));
                    techAttributes.put("Environment Name", rs.getString("tgt_system_environment_name") == null? "" : rs.getString("tgt_system_environment_name"));
                    techAttributes.put("Table Name", rs.getString("tgt_table_name") == null? "" : rs.getString("tgt_table_name"));
                    techAttributes.put("Column List",tgtColumnList);
                    parentObject.put("techProperties", new JSONObject(techAttributes));
                    String tgtKey = (rs.getString("TGT_KEY")).trim().toUpperCase();
                    parentObject.put("key", tgtKey);
                    tgtSysName = rs.getString("tgt_system_name") == null ? "" : rs.getString("tgt_system_name").trim();
                    tgtEnvName = rs.getString("tgt_system_environment_name") == null? "" : rs.getString("tgt_system_environment_name").trim();
                    // As in the forward method, this assignment after the source block is what the
                    // next row's srcKeyName reads.
                    previousTgtTabName = rs.getString("tgt_table_name") == null ? "" : rs.getString("tgt_table_name").trim();
                    if (!tgtSysName.equals("") && !tgtEnvName.equals("") && !previousTgtTabName.equals(""))
                        parentObject.put("tgtKeyName", tgtSysName + tgtEnvName + previousTgtTabName);
                    parentObject.put("tgtSysName", tgtSysName);
                    parentObject.put("tgtEnvName", tgtEnvName);
                    parentObject.put("tgtTabName", previousTgtTabName);

                    JSONObject node = new JSONObject();
                    node.put("source", childObject);
                    node.put("target", parentObject);
                    node.put("SRC_KEY", srcKey);
                    node.put("TGT_KEY", tgtKey);
                    graphArray.put(node);
                }
            } catch(Exception e) {
                logger.log(Priority.ERROR, "Exception Occured during tableDualDataLineageMappings in method : tableDualDataLineageMappings", e);
                throw new DaoException("Unable to execute tableDualDataLineageMappings "+impactAnalysis+" Exception in Method : tableDualDataLineageMappings"+e.getMessage());
            }finally{
                ADSConnectionPool.release(rs, null, connection);
            }
            final long endT=(new Date()).getTime();
            // Elapsed time is truncated to whole seconds, as in the forward method.
            logger.log(Priority.DEBUG,"*****Table Dual Lineage for system:"+systemName+", Environemnt:"+environment+", Table:"+tableName+" in => : "+(endT-startT)/1000+" secs");
            return graphArray;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }
    /**
     * Same node shape as the forward method, built from the reverse lineage query alone.
     */
    public JSONArray tableReverseDataLineageMappingsFromDb(ImpactAnalysis impactAnalysis, String filterRule){
        try {
            final long startT=(new Date()).getTime();
            ResultSet rs = null;
            Connection connection = null;
            String previousTgtTabName = "";
            String tgtColumnList = "";
            String srcColumnList = "";
            JSONArray graphArray = new JSONArray();
            ColumnIndexResolver indexResolver = new ColumnIndexResolver();
            String systemName = "";
            String environment = "";
            String tableName = "";
            try{
                connection = ADSConnectionPool.getConnection();
                systemName = impactAnalysis.getSysName()==null?"":impactAnalysis.getSysName();
                environment = impactAnalysis.getEnvName()==null?"":impactAnalysis.getEnvName();
                tableName = impactAnalysis.getTabName().replace(".", "/")==null?"":impactAnalysis.getTabName().replace(".", "/");
                String SYS_ENV = systemName+":"+environment+":"+tableName;
                String dataLineagesql = SqlResourceLoader.loadSql("com.brivonix.mappingmanager.dao.mappingspecdao.reversedatalineageRDBMSGraph");
                PreparedStatement smt = connection.prepareStatement(dataLineagesql);
                // Binding order matches the forward query: lookup key, filter rule (NULL when
                // empty), then an always-NULL third parameter.
                smt.setString(1, SYS_ENV);
                smt.setString(2, ApplicationUtil.isNullOrEmpty(filterRule)?null:filterRule);
                smt.setNull(3, 0);
                smt.setFetchSize(1000);
                rs = smt.executeQuery();
                LinkedHashMap techAttributes = new LinkedHashMap();
                while(rs.next()){
                    JSONObject childObject = new JSONObject();
                    LinkedHashMap technicalAttr = new LinkedHashMap();
                    LinkedHashMap ColumnListAttrMap = new LinkedHashMap();
                    rs.getString("src_system_name").toUpperCase();
                    String srcSysName, srcEnvName, srcTabName;

                    childObject.put("tableName", rs.getString("src_table_name") == null? "" : rs.getString("src_table_name"));
                    technicalAttr.put("System Name", rs.getString("src_system_name") == null? "" : rs.getString("src_system_name"));
                    technicalAttr.put("Environment Name", rs.getString("src_system_environment_name") == null? "" : rs.getString("src_system_environment_name"));
                    technicalAttr.put("Table Name", rs.getString("src_table_name") == null? "" : rs.getString("src_table_name"));
                    technicalAttr.put("Column List",srcColumnList);
                    childObject.put("techProperties", new JSONObject(technicalAttr));
                    String srcKey = (rs.getString("SRC_KEY")).trim().toUpperCase();
                    childObject.put("key", srcKey);
                    srcSysName = rs.getString("src_system_name") == null ? "" : rs.getString("src_system_name").trim();
                    srcEnvName = rs.getString("src_system_environment_name") == null? "" : rs.getString("src_system_environment_name").trim();
                    srcTabName = rs.getString("src_table_name") == null ? "" : rs.getString("src_table_name").trim();
                    // previousTgtTabName still holds the target table of the prior row here
                    if (!srcSysName.equals("") && !srcEnvName.equals("") && !srcTabName.equals(""))
                        childObject.put("srcKeyName", srcSysName + srcEnvName + previousTgtTabName);
                    childObject.put("srcSysName", srcSysName);
                    childObject.put("srcEnvName", srcEnvName);
                    childObject.put("srcTabName", srcTabName);

                    JSONObject parentObject = new JSONObject();
                    rs.getString("tgt_system_name").toUpperCase();
                    String tgtSysName, tgtEnvName;
                    techAttributes.clear();
                    LinkedHashMap ColumnListTgtAttrMap = new LinkedHashMap();
                    parentObject.put("srcName", srcKey);
                    parentObject.put("tableName", rs.getString("tgt_table_name") == null? "" : rs.getString("tgt_table_name"));
                    techAttributes.put("System Name", rs.getString("tgt_system_name") == null? "" : rs.getString("tgt_system_name"));
                    techAttributes.put("Environment Name", rs.getString("tgt_system_environment_name") == null? "" : rs.getString("tgt_system_environment_name"));
                    techAttributes.put("Table Name", rs.getString("tgt_table_name") == null? "" : rs.getString("tgt_table_name"));
                    techAttributes.put("Column List",tgtColumnList);
                    parentObject.put("techProperties", new JSONObject(techAttributes));
                    String tgtKey = (rs.getString("TGT_KEY")).trim().toUpperCase();
                    parentObject.put("key", tgtKey);
                    tgtSysName = rs.getString("tgt_system_name") == null ? "" : rs.getString("tgt_system_name").trim();
                    tgtEnvName = rs.getString("tgt_system_environment_name") == null? "" : rs.getString("tgt_system_environment_name").trim();
                    // This must stay after the source block so that the following row's srcKeyName
                    // picks up this row's target table.
                    previousTgtTabName = rs.getString("tgt_table_name") == null ? "" : rs.getString("tgt_table_name").trim();
                    if (!tgtSysName.equals("") && !tgtEnvName.equals("") && !previousTgtTabName.equals(""))
                        parentObject.put("tgtKeyName", tgtSysName + tgtEnvName + previousTgtTabName);
                    parentObject.put("tgtSysName", tgtSysName);
                    parentObject.put("tgtEnvName", tgtEnvName);
                    parentObject.put("tgtTabName", previousTgtTabName);

                    JSONObject node = new JSONObject();
                    node.put("source", childObject);
                    node.put("target", parentObject);
                    node.put("SRC_KEY", srcKey);
                    node.put("TGT_KEY", tgtKey);
                    graphArray.put(node);
                }
            }catch (Exception e){
                logger.log(Priority.ERROR, "Exception Occured during tableReverseDataLineageMappings in Method : tableReverseDataLineageMappings ", e);
                throw new DaoException("Unable to execute tableReverseDataLineageMappings "+impactAnalysis+"Exception in Method : tableReverseDataLineageMappings"+e.getMessage());
            }finally{
                ADSConnectionPool.release(rs, null, connection);
            }
            final long endT=(new Date()).getTime();
            // Whole seconds only. Durations under 1000 ms log as 0.
            logger.log(Priority.DEBUG,"*****Table Reverse Lineage for system:"+systemName+", Environemnt:"+environment+", Table:"+tableName+" in => : "+(endT-startT)/1000+" secs");
            return graphArray;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Returns system name mapped to system id. Rows with a null SYSTEM_NAME are skipped. If the
     * same name appears more than once, the id from the last such row wins. Iteration order is not
     * kept.
     */
    public Map<String, String> getAllSystems() {
        PreparedStatement preparedStatement = null;
        Connection connection = null;
        ResultSet resultSet = null;
        Map<String, String> systemsMap = new HashMap<String, String>();
        try {
            connection = ADSConnectionPool.getConnection();
            preparedStatement = connection.prepareStatement(SqlResourceLoader
                    .loadSql("com.brivonix.mappingmanager.dao.mappingspecdao.getallsystems"));
            resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                if (resultSet.getString("SYSTEM_NAME") != null) {
                    systemsMap.put(resultSet.getString("SYSTEM_NAME"),
                            resultSet.getString("SYSTEM_ID"));
                }
            }
        } catch (SQLException e) {
            // A SQLException is logged and not rethrown. Callers get whatever was collected before
            // the failure, which may be an empty map.
            logger.log(Priority.ERROR, "Exception occured in Method : getAllSystems : " + e.getMessage(), e);
        } finally {
            ADSConnectionPool.release(resultSet, preparedStatement, connection);
        }
        return systemsMap;
    }

    /**
     * Splits the tables of one mapping into SOURCE and TARGET lists, each entry holding system,
     * environment and table name. On success both keys are always present, possibly with empty
     * lists. On any failure the map comes back with no keys at all.
     */
    public Map<String, List<Map<String, String>>> getSourceNTargetForMappingSummaryReport(final String mapId) {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        final Map<String, List<Map<String, String>>> attributeExpressionsDetailsMap = new LinkedHashMap<String, List<Map<String, String>>>();
        try {
            final List<Map<String, String>> sourceList = new ArrayList<Map<String, String>>();
            final List<Map<String, String>> targetList = new ArrayList<Map<String, String>>();
            connection = ADSConnectionPool.getConnection();
            final String sourceNTargetQuery = SqlResourceLoader.
                    loadSql("com.brivonix.mappingmanager.dao.mappingspecdao.getsourcentargetformappingsummaryreport");
            preparedStatement = connection.prepareStatement(sourceNTargetQuery);
            preparedStatement.setString(1, mapId);
            // The Oracle form of this query takes mapId twice. The other form takes it once, so
            // only Oracle binds the second placeholder.
            if (ADSConnectionPool.
                    getDatabaseType() == DBProperties.DatabaseType.ORACLE) {
                preparedStatement.setString(2, mapId);
            }
            resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                final String srcOrTgt = resultSet.getString("SRCORTGT");
                final String tableFullName = resultSet.getString("TABLE_NAME");
                final String environment = resultSet.getString("ENVIRONMENT_NAME");
                final String systemName = resultSet.getString("SYSTEM_NAME");
                // The comparison ignores case. Rows whose SRCORTGT is neither SOURCE nor TARGET,
                // including null, are dropped.
                if ("SOURCE".equalsIgnoreCase(srcOrTgt)) {
                    final Map<String, String> sourceMap = new LinkedHashMap<String, String>();
                    sourceMap.put("SYSTEM_NAME", systemName);
                    sourceMap.put("ENVIRONMENT_NAME", environment);
                    sourceMap.put("TABLE_NAME", tableFullName);
                    sourceList.add(sourceMap);
                } else if ("TARGET".equalsIgnoreCase(srcOrTgt)) {
                    final Map<String, String> targetMap = new LinkedHashMap<String, String>();
                    targetMap.put("SYSTEM_NAME", systemName);
                    targetMap.put("ENVIRONMENT_NAME", environment);
                    targetMap.put("TABLE_NAME", tableFullName);
                    targetList.add(targetMap);
                }
            }
            // The keys are added only after the loop finishes. An exception during the query or
            // loop therefore leaves the map empty rather than half-filled.
            attributeExpressionsDetailsMap.put("SOURCE", sourceList);
            attributeExpressionsDetailsMap.put("TARGET", targetList);
        } catch (final Exception e) {
            // mapId comes from the caller and is passed through escapeJava together with the rest
            // of the log message. The exception is logged and swallowed.
            logger.log(Priority.ERROR,
                    ApplicationUtil.escapeJava("Exception occured in Method : " +
                            "getSourceNTargetForMappingSummaryReport with mapId " + mapId), e);
        } finally {
            ADSConnectionPool.release(resultSet, preparedStatement, connection);
        }
        return attributeExpressionsDetailsMap;
    }

}
