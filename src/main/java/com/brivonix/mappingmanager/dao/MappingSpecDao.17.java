package com.brivonix.mappingmanager.dao;
import com.brivonix.exceptions.DaoException;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationUtil;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.json.JSONArray;
import org.json.JSONObject;
import unnamed.SqlResourceLoader;

/**
 * Builds system-level and environment-level lineage graphs as JSON. Each result row becomes one
 * source-to-target edge.
 */
public class MappingSpecDao {
    private static final Logger logger = Logger.getLogger(MappingSpecDao.class);
    private static HashMap cache = new HashMap();

    public JSONObject getSystemLineageFromDb(String systemname, String envrionmentname, String objectUsage) {
        // checked exceptions are rethrown without being declared
        try {
            long startTime = new Date().getTime();
            String usageThrough = "";
            JSONArray dualelm = new JSONArray();
            JSONObject obj = new JSONObject();
            Connection conn = null;
            PreparedStatement stmt = null;
            ResultSet rs = null;
            try {
                conn = ADSConnectionPool.getConnection();
                String sql = "";
                // Only "1", "2" and "3" choose a query. A null objectUsage makes the switch throw
                // a NullPointerException, which the catch below turns into a DaoException.
                switch (objectUsage) {

                    case "1":
                        sql = SqlResourceLoader.getSql("com.brivonix.mappingmanager.dao.mappingspecdao.forwarddatalineageRDBMSGraph");
                        usageThrough = "Forward";

                        break;
                    case "2":
                        sql = SqlResourceLoader.getSql("com.brivonix.mappingmanager.dao.mappingspecdao.reversedatalineageRDBMSGraph");
                        usageThrough = "Reverse";
                        break;
                    case "3":

                        String s1 = SqlResourceLoader.getSql("com.brivonix.mappingmanager." + "dao.mappingspecdao." +
                                "forwarddatalineageRDBMSGraph");
                        String s2 = SqlResourceLoader.getSql("com.brivonix.mappingmanager." + "dao.mappingspecdao." +
                                "reversedatalineageRDBMSGraph");
                        // Mode "3" unions the forward and reverse queries, so the statement
                        // carries both halves' placeholders and needs six bound parameters. UNION
                        // also drops rows that both directions return.
                        sql = s1 + " UNION " + s2;
                        usageThrough = "Dual";

                        break;
                }
                if (objectUsage.equals("3")) {

                    stmt = conn.prepareStatement(sql);
                    stmt.setString(1, systemname);
                    // An empty or null environment name is bound as SQL NULL, never as an empty
                    // string.
                    stmt.setString(2, ApplicationUtil.isNullOrEmpty(envrionmentname) ? null : envrionmentname);
                    // The third placeholder of each lineage query is always bound to SQL NULL
                    // here. In dual mode, positions 4 to 6 repeat the same three values for the
                    // second half of the union.
                    stmt.setNull(3, Types.NULL);
                    stmt.setString(4, systemname);
                    stmt.setString(5, ApplicationUtil.isNullOrEmpty(envrionmentname) ? null : envrionmentname);
                    stmt.setNull(6, Types.NULL);
                } else {

                    stmt = conn.prepareStatement(sql);
                    stmt.setString(1, systemname);
                    stmt.setString(2, ApplicationUtil.isNullOrEmpty(envrionmentname) ? null : envrionmentname);
                    stmt.setNull(3, Types.NULL);

                }
                // Asks the driver to fetch rows in batches of 1000 per round trip, since lineage
                // graphs can return many rows.
                stmt.setFetchSize(1000);
                rs = stmt.executeQuery();
                String srcKeySystemLineageData = "";
                String tgtKeySystemLineageData = "";

                while (rs.next()) {
                    JSONObject ele = new JSONObject();
                    JSONObject source = new JSONObject();
                    JSONObject target = new JSONObject();
                    LinkedHashMap stats = new LinkedHashMap();
                    LinkedHashMap titlesMap = new LinkedHashMap();
                    // A null system name is shown as an empty string, so the JSON never holds a
                    // null name.
                    source.put("sysName", rs.getString("src_system_name") != (null) ? rs.getString("src_system_name") : "");
                    // The node key is the upper-cased system name, so "Sales" and "SALES" become
                    // one node "SALES". A null name becomes an empty key.
                    source.put("key",
                            rs.getString("src_system_name") != (null) ? rs.getString("src_system_name").toUpperCase() :
                                    "");
                    srcKeySystemLineageData =
                            rs.getString("src_system_name") != (null) ? rs.getString("src_system_name").toUpperCase() : "";
                    titlesMap.put("System Name", rs.getString("src_system_name") != (null) ? rs.getString(
                            "src_system_name") : "");
                    // The system name is also exposed under the display title "System Name" for
                    // the node details.
                    source.put("systemDetails", titlesMap);
                    target.put("sysName", rs.getString("tgt_system_name") != (null) ? rs.getString("tgt_system_name") :
                            "");
                    target.put("key",
                            rs.getString("tgt_system_name") != (null) ? rs.getString("tgt_system_name").toUpperCase() :
                                    "");
                    tgtKeySystemLineageData =
                            rs.getString("tgt_system_name") != (null) ? rs.getString("tgt_system_name").toUpperCase() : "";
                    LinkedHashMap titlesMap1 = new LinkedHashMap();
                    titlesMap1.put("System Name", rs.getString("tgt_system_name") != (null) ? rs.getString(
                            "tgt_system_name") : "");
                    target.put("systemDetails", titlesMap1);
                    ele.put("source", source);
                    ele.put("target", target);
                    ele.put("SRC_KEY", srcKeySystemLineageData.toUpperCase());
                    ele.put("TGT_KEY", tgtKeySystemLineageData.toUpperCase());
                    // Statistics stay an empty map on every edge.
                    ele.put("statistics", stats);
                    dualelm.put(ele);
                }
                ADSConnectionPool.release(rs, null, null);
                obj.put("lineage", dualelm);
                // "list" is always returned as an empty object next to the edge array.
                obj.put("list", new JSONObject());
            } catch (Exception ex) {
                logger.log(Priority.ERROR, "Exception Occured during getSystemDualLineage in method : " +
                        "getSystemDualLineage", ex);
                throw new DaoException("Unable to execute getSystemDualLineage " + systemname +
                        " Exception in Method : " + "getSystemDualLineage" + ex.getMessage());
            } finally {
                ADSConnectionPool.release(rs, null, conn);
            }

            long endTime = new Date().getTime();
            // Elapsed time is divided down to whole seconds, so a run of 1999 ms is logged as 1
            // secs.
            logger.log(Priority.DEBUG,
                    "*****System " + usageThrough + " Lineage for" + " " + systemname + " in" + " " +
                            "=> : " +
                            ((endTime - startTime) / 1000) + " secs");

            return obj;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Returns the stored value, or defaultValue when the lookup throws, for example when the key
     * is absent.
     */
    private static Object getValueOrDefault(JSONObject object, String key, Object defaultValue) {
        try {
            Object value = object.get(key);
            return value;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public JSONObject getEnvironmentLineageFromDb(String systemname, String environmentname, String userSelectedSystem, String objectUsage) {
        // checked exceptions are rethrown without being declared
        try {
            long startTime = new Date().getTime();

            String usageThrough = "";
            JSONArray dualelm = new JSONArray();
            Connection conn = null;
            PreparedStatement stmt = null;
            ResultSet rs = null;
            JSONObject obj = new JSONObject();

            // Lineage is looked up by a "system:environment" key. For example, "CRM" and "PROD"
            // give "CRM:PROD". A null environment gives "CRM:null" through string concatenation.
            String key = systemname + ":" + environmentname;

            Map<String, String> theMap = new HashMap<>();
            theMap.put("1", "com.brivonix.mappingmanager.dao.mappingspecdao.forwarddatalineageRDBMSGraph");
            theMap.put("2", "com.brivonix.mappingmanager.dao.mappingspecdao.reversedatalineageRDBMSGraph");
            // Unlike the system method, mode "3" here loads a separate dual query rather than
            // building a union. That query still expects six parameters, which are bound below.
            theMap.put("3", "com.brivonix.mappingmanager.dao.mappingspecdao" +
                    ".dualdatalineageRDBMSGraph");
            try {
                conn = ADSConnectionPool.getConnection();
                // Only "1", "2" and "3" are mapped to query resource names.
                stmt = conn.prepareStatement(SqlResourceLoader.getSql(theMap.get(objectUsage)));
                stmt.setString(1, key);
                // An empty or null user-selected system is bound as SQL NULL.
                stmt.setString(2,
                        ApplicationUtil.isNullOrEmpty(userSelectedSystem) ? null : userSelectedSystem);
                stmt.setNull(3, Types.NULL);
                if (objectUsage.equals("3")) {
                    stmt.setString(4, key);
                    stmt.setString(5,
                            ApplicationUtil.isNullOrEmpty(userSelectedSystem) ? null : userSelectedSystem);
                    stmt.setNull(6, Types.NULL);
                }

                stmt.setFetchSize(1000);
                rs = stmt.executeQuery();

                String src_key_envlineagequery = "";
                String tgt_key_envlineagequery = "";

                while (rs.next()) {
                    JSONObject ele = new JSONObject();
                    JSONObject source = new JSONObject();
                    JSONObject target = new JSONObject();
                    LinkedHashMap stats = new LinkedHashMap();
                    LinkedHashMap titlesMap = new LinkedHashMap();

                    String curentSystem = rs.getString("src_system_name") != (null) ? rs.getString("src_system_name") : "";
                    String curententSystemEnvironment = rs.getString("src_system_environment_name") != (null) ? rs.getString("src_system_environment_name") : "";

                    source.put("envName",
                            rs.getString("src_system_environment_name") != (null) ? rs.getString("src_system_environment_name") : "");
                    // The node key is rebuilt from the row and upper-cased. For example, "crm" and
                    // "prod" give "CRM:PROD", and a null environment gives "CRM:".
                    source.put("key",
                            (curentSystem + ":" + curententSystemEnvironment).toUpperCase());

                    // SRC_KEY and TGT_KEY are read straight from the query without a null check. A
                    // null value throws inside the try, and the whole call fails with a
                    // DaoException.
                    src_key_envlineagequery = rs.getString("SRC_KEY").toUpperCase();
                    titlesMap.put("System Name", rs.getString("src_system_name") != (null)
                            ? rs.getString("src_system_name") : "");
                    titlesMap.put("Environment Name", rs.getString("src_system_environment_name") !=
                            (null) ? rs.getString("src_system_environment_name") : "");

                    source.put("envDetails", titlesMap);


                    String targettSystem = rs.getString("tgt_system_name") != (null) ? rs.getString("tgt_system_name") : "";
                    String targettSystemEnvironment = rs.getString("tgt_system_environment_name") != (null) ? rs.getString("tgt_system_environment_name") : "";
                    target.put("envName",
                            rs.getString("tgt_system_environment_name") != (null) ? rs.getString("tgt_system_environment_name") : "");
                    target.put("key",
                            (targettSystem + ":" + targettSystemEnvironment).toUpperCase());

                    tgt_key_envlineagequery = rs.getString("TGT_KEY").toUpperCase();
                    LinkedHashMap titlesMap1 = new LinkedHashMap();
                    titlesMap1.put("System Name", rs.getString("tgt_system_name") != (null)
                            ? rs.getString("tgt_system_name") : "");
                    titlesMap1.put("Environment Name", rs.getString("tgt_system_environment_name") !=
                            (null) ? rs.getString("tgt_system_environment_name") : "");
                    target.put("envDetails", titlesMap1);

                    ele.put("source", source);
                    ele.put("target", target);
                    ele.put("SRC_KEY", src_key_envlineagequery);
                    ele.put("TGT_KEY", tgt_key_envlineagequery);
                    ele.put("statistics", stats);
                    dualelm.put(ele);
                }
                ADSConnectionPool.release(rs);
                ADSConnectionPool.release((Statement) null);
                ADSConnectionPool.release(stmt);
                obj.put("lineage", dualelm);
                obj.put("list", new JSONObject());

            } catch (Exception ex) {
                logger.log(Priority.ERROR,
                        "Exception Occured during getEnvironmentDualLineage in method : getEnvironmentDualLineage", ex);
                throw new DaoException("Unable to execute getEnvironmentDualLineage" + " " + "system " +
                        systemname +
                        " " + ";" + " Environemnt :" + environmentname + " " +
                        "Exception in Method : getEnvironmentDualLineage" + ex.getMessage());
            } finally {
                ADSConnectionPool.release(rs, null, null);
                ADSConnectionPool.release(rs, stmt, conn);
            }

            // The direction label is used only in the debug log. Any value other than "1", "2" or
            // "3" leaves it empty.
            switch (objectUsage) {

                case "1":

                    usageThrough = "Forward";
                    break;
                case "2":

                    usageThrough = "Reverse";
                    break;
                case "3":
                    usageThrough = "Dual";

                    break;
            }

            long endTime = new Date().getTime();
            // The duration is truncated to whole seconds in the same way as in the system lineage
            // log.
            logger.log(Priority.DEBUG,
                    "*****Environment " + usageThrough + " Lineage for" + " " + "system:" + systemname + "," + " Environemnt:" + environmentname + " " +
                            "in" + " " + "=> : " +
                            ((endTime - startTime) / 1000) + " secs");
            return obj;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

   
}
