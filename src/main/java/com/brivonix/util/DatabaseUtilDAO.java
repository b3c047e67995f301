/*
 * Gives the application one data-access helper over pooled connections from ADSConnectionPool. It
 * covers per-user preference rows keyed by composite strings such as name_userId, application-wide
 * preference rows, bulk blanking of mapping specification fields, and loaders that assemble
 * DBEnvironment, DBSchema, DBTable and DBColumn trees. It also deletes key-value rows and lists
 * users, subjects, mappings, truncation candidates and documents. Nearly every method takes its
 * SQL by name from SqlResourceLoader, opens its own connection and passes the result set,
 * statement and connection to ADSConnectionPool.release in a finally block. Most methods log
 * failures and return a fallback such as -1, null, "", an empty collection or a partly filled
 * object; deleteMapSpecKeyValueByMapId instead rethrows as DaoException.
 */
package com.brivonix.util;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.forms.MappingManagerForm;
import com.ads.forms.TestCasesForm;
import com.ads.mm.db.dao.DBColumn;
import com.ads.mm.db.dao.DBEnvironment;
import com.ads.mm.db.dao.DBSchema;
import com.ads.mm.db.dao.DBTable;
import com.brivonix.exceptions.DaoException;
import com.brivonix.mappingmanager.vo.MappingVo;
import com.brivonix.mappingmanager.vo.PosibleTruncationVo;
import com.brivonix.mappingmanager.vo.SubjectVo;
import com.brivonix.resourcemanager.dao.CommonDao;
import com.brivonix.resourcemanager.util.ProjectHelper;
import com.brivonix.resourcemanager.vo.ProjectDocumentVo;
import com.brivonix.resourcemanager.vo.UserVo;
import com.brivonix.systemmanager.vo.ObjectDocumentVO;
import com.brivonix.systemmanager.vo.SystemDocumentVO;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.json.JSONObject;

import unnamed.TestCaseCounter;
import unnamed.SqlResourceLoader;
import unnamed.ObjectDocumentHelper;

/**
 * Instances carry no fields. The static methods (environment loaders, key-value deletes) need no
 * instance, and the instance methods can be called on any new DatabaseUtilDAO, as
 * getMetadataAssetSettings does itself.
 */
public class DatabaseUtilDAO
{
    /**
     * Shared log4j logger written by the catch blocks of both the static and instance methods;
     * getCount additionally writes an INFO line through java.util.logging.
     */
    public static Logger logger = Logger.getLogger(DatabaseUtilDAO.class);

    /**
     * Counts the non-null values of columnName in tableName, with an optional raw where clause
     * placed after WHERE. Example: getCount("T", "ID", "X = 1") runs SELECT count(ID) AS "count"
     * FROM T WHERE X = 1. An empty match gives 0, while -1 stands for both "no row returned" and
     * "any exception", so callers cannot tell those two apart.
     */
    public int getCount(String tableName, String columnName, String where)
    {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;

        try
        {
            conn = ADSConnectionPool.getConnection();

            String sql = "SELECT count(" + columnName + ") AS  \"count\"  FROM " + tableName;

            // A null or empty where leaves the query unfiltered rather than appending a bare
            // WHERE.
            if((where != null) && (where.length() > 0))
            {
                sql += " WHERE " + where;
            }

            stmt = conn.createStatement();

            rs = stmt.executeQuery(sql);

            if(rs.next())
            {
                // The alias is written in quotes as "count" but read back as "COUNT"; JDBC looks
                // up column labels without regard to case, so both reads hit the same column.
                java.util.logging.Logger.getLogger(DatabaseUtilDAO.class.getName()).log(Level.INFO, "Table: " + tableName + ", Count Column: " + columnName + " , Where: " + where + ", Count: " + rs.getInt("COUNT"));
                return rs.getInt("COUNT");
            }
            else
                return -1;
        }
        catch(Exception e)
        {
            logger.log(Priority.ERROR, "Exception Occured in getCount method", e);

            return -1;
        }
        finally
        {
            // Because this sits in finally, it also runs after the early returns inside try and
            // after the catch returns -1.
            ADSConnectionPool.release(rs, stmt, conn);
        }
    }
    
    /**
     * Stores colPreference under the key colName + "_" + userId, inserting when no non-blank value
     * is found and updating otherwise. getUserPreference returns "" for a missing row or a failed
     * lookup and may return null for a stored null, and each of these, like a blank value, leads
     * to an insert. Errors are logged here, never thrown.
     */
    public void insertORUpdateUserPreference(String userId, String colName, String colPreference)
    {
        try
        {
            String userPreference = getUserPreference(userId, colName);
            if (userPreference == null || userPreference.trim().length() == 0) {
                insertUserPreference(userId, colName, colPreference);
            } else {
                updateUserPreference(userId, colName, colPreference);
            }
        }
        catch (Exception e)
        {
            logger.log(Priority.ERROR, "Exception Occured in insertORUpdateUserPreference method", e);
        }
    }

    /**
     * Unlike insertORUpdateUserPreference, the branch depends only on whether colName is blank,
     * not on any stored row. A null colName goes to insertUserPreference, which returns at once
     * because of its null guard; an empty or blank colName inserts a key of the form colName + "_"
     * + userId. Any other colName goes to updateUserVersion, which rewrites the user's existing
     * version-label row.
     */
    public void insertORUpdateVersionPreference(String userId, String colName, String colPreference)
    {
        try
        {
            if (colName == null || colName.trim().length() == 0) {
                insertUserPreference(userId, colName, colPreference);
            } else {
                updateUserVersion(userId, colName, colPreference);
            }
        }
        catch (Exception e)
        {
            logger.log(Priority.ERROR, "Exception Occured in insertORUpdateUserPreference method", e);
        }
    }

    /**
     * Inserts one row whose key is colName + "_" + userId, e.g. colName "GRID" and userId "u1"
     * give "GRID_u1", with the preference text as the second parameter. Any null argument makes it
     * return without touching the database, and a failed insert is only logged.
     */
    private void insertUserPreference(String userId, String colName, String colPreference)
    {
        if((userId == null) || (colName == null) || (colPreference == null))
            return;

        Connection conn = null;
        PreparedStatement pstmt = null;

        try
        {
            conn = ADSConnectionPool.getConnection();

            String sql = SqlResourceLoader.getQuery("com.brivonix.dwr.dwrmanager.insertusrpreference");

            pstmt = conn.prepareStatement(sql);

            // The same colName_userId key layout is read back by getUserPreference and stripped
            // again by getUserPreferences, so all three have to change together.
            pstmt.setString(1, colName + "_" + userId);
            pstmt.setString(2, colPreference);
            pstmt.executeUpdate();
        }
        catch(Exception e)
        {
            logger.log(Priority.ERROR, "Exception Occured in insertUserPreference mehtod", e);
        }
        finally
        {
            ADSConnectionPool.release(null, pstmt, conn);
        }
    }

    /**
     * Picks one of two named queries on a single connection. A non-blank colPreference is bound to
     * the update query for the key colName_userId. A null or blank one runs the dltusrprefwhruid
     * query with that key instead of storing an empty value, the same query resetColumnOrdering
     * and resetColumnVisibility use. A failure is logged and the connection is still released in
     * finally.
     */
    private void updateUserPreference(String userId, String colName, String colPreference)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;

        try
        {
            conn = ADSConnectionPool.getConnection();

            if((colPreference != null) && !colPreference.trim().isEmpty())
            {
                String sql = SqlResourceLoader.getQuery("com.brivonix.dwr.dwrmanager.updateusrprefewhrusrid");

                pstmt = conn.prepareStatement(sql);

                // For this query the value is bound first and the key second;
                // setUserMultiPreference and resetColumnVisibility bind the same query in the same
                // order.
                pstmt.setString(1, colPreference);
                pstmt.setString(2, colName + "_" + userId);
            }
            else
            {
                String sql = SqlResourceLoader.getQuery("com.brivonix.util.databaseutildao.dltusrprefwhruid");

                pstmt = conn.prepareStatement(sql);

                pstmt.setString(1, colName + "_" + userId);
            }

            pstmt.executeUpdate();
        }
        catch(Exception e)
        {
            logger.log(Priority.ERROR, "Exception Occured in updateUserPreference method", e);
        }
        finally
        {
            ADSConnectionPool.release(null, pstmt, conn);
        }
    }

    /**
     * Updates both the value and the key of the user's version-label row in one statement. With
     * userId "u1" and colName "SETTINGS_VERSION_LABEL_NO", any row whose USER_ID starts with
     * SETTINGS_VERSION_LABEL and ends with _u1 is renamed to SETTINGS_VERSION_LABEL_NO_u1 and
     * given colPreference. In LIKE the underscore also matches any single character. When no row
     * matches, nothing is written, because this method has no insert fallback.
     */
    private void updateUserVersion(String userId, String colName, String colPreference)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        String userOld = "SETTINGS_VERSION_LABEL";

        try
        {
            conn = ADSConnectionPool.getConnection();

            String sql = "UPDATE USER_PREFERENCES SET COLUMN_PREFERENCES = ?, USER_ID = ? WHERE USER_ID like ?";
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, colPreference);
            pstmt.setString(2, colName + "_" + userId);
            pstmt.setString(3, userOld + "%_" + userId);
            pstmt.executeUpdate();
        }
        catch(Exception e)
        {
            logger.log(Priority.ERROR, "Exception Occured in updateUserVersion method", e);
        }
        finally
        {
            ADSConnectionPool.release(null, pstmt, conn);
        }
    }

    /**
     * Unlike getUserPreference, userId is bound as the complete key with no suffix added, so
     * callers must pass the full stored key. Returns COLUMN_PREFERENCES of the first matching row,
     * or null when there is no row or the query fails.
     */
    public String getColPreference(String userId)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        String colPreference = null;

        try
        {
            conn = ADSConnectionPool.getConnection();

            String sql = SqlResourceLoader.getQuery("com.brivonix.dwr.dwrmanager.selectuserpreferenceswhrusrid");

            pstmt = conn.prepareStatement(sql);

            pstmt.setString(1, userId);

            rs = pstmt.executeQuery();
            if(rs.next()) {
				userId = rs.getString("USER_ID");
				colPreference = rs.getString("COLUMN_PREFERENCES");
			}
        }
        catch(Exception e)
        {
            logger.log(Priority.ERROR, "Exception Occured in getColPreference method,for user:" + userId, e);
        }
        finally
        {
            ADSConnectionPool.release(rs, pstmt, conn);
        }

        return colPreference;
    }

    /**
     * Looks up the value stored under colName + "_" + userId with the same named query
     * getColPreference uses. Returns COLUMN_PREFERENCES of the first row, which may itself be
     * null, and "" when there is no row or the lookup fails; the callers in this class treat null
     * and blank alike.
     */
    public String getUserPreference(String userId, String colName)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try
        {
            conn = ADSConnectionPool.getConnection();

            String sql = SqlResourceLoader.getQuery("com.brivonix.dwr.dwrmanager.selectuserpreferenceswhrusrid");

            pstmt = conn.prepareStatement(sql);

            pstmt.setString(1, colName + "_" + userId);

            rs = pstmt.executeQuery();

            if(rs.next())
                return rs.getString("COLUMN_PREFERENCES");
        }
        catch(Exception e)
        {
            logger.log(Priority.ERROR, "Exception Occured in getUserPreference method,for userId:" + userId, e);
        }
        finally
        {
            ADSConnectionPool.release(rs, pstmt, conn);
        }

        return "";
    }

    /**
     * Reads several preferences of one user at once and returns them as a JSONObject keyed by the
     * bare column name. The keys are built as name_userId and joined with commas into one string,
     * which is bound to the single parameter of the getuserpreferences query. An empty result or a
     * failed lookup yields an empty JSONObject, and a null colNames list throws inside try and is
     * only logged.
     */
    public JSONObject getUserPreferences(List<String> colNames, String userId)
    {
    	Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        JSONObject result = new JSONObject();

        try
        {
            conn = ADSConnectionPool.getConnection();
            // Example: colNames ["GRID", "SORT"] with userId "u1" give the bound value
            // "GRID_u1,SORT_u1".
            final String colNamesWithUserId = colNames.stream().map(column -> column + "_" + userId).collect(Collectors.joining(","));
            String sql = SqlResourceLoader.getQuery("com.brivonix.util.getuserpreferences");

            pstmt = conn.prepareStatement(sql);

            pstmt.setString(1, colNamesWithUserId);

            rs = pstmt.executeQuery();

            while(rs.next())
            {
            	String userIdFromDB = rs.getString("USER_ID");
            	// The suffix is cut at its last occurrence, so "GRID_u1" becomes "GRID" and
            	// "u1_GRID_u1" becomes "u1_GRID". A stored key without "_" + userId gives -1,
            	// substring then throws, and the loop ends with the entries read so far kept.
            	int lastIndexOfUserId = userIdFromDB.lastIndexOf("_" +userId);
            	result.put(userIdFromDB.substring(0,lastIndexOfUserId), rs.getString("COLUMN_PREFERENCES"));
            }
        }
        catch(Exception e)
        {
            logger.log(Priority.ERROR, "Exception Occured in getUserPreferences method,for userId:" + userId, e);
        }
        finally
        {
            ADSConnectionPool.release(rs, pstmt, conn);
        }

        return result;
    }

    /**
     * Collects a user's row and column format preferences for one preference name and returns the
     * toString of a LinkedHashMap, e.g. "{P_u1_7_ROW=a, P_u1_7_COL_2=b}". Row entries come first
     * because their query runs first and LinkedHashMap keeps insertion order. The row query is
     * bound with name_user%_ROW and the column query with name_user%_COL%. After a failure,
     * whatever was read before it is still returned.
     */
    public String getRowColumnPreference(String userId, String userPrefName)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        LinkedHashMap row_col_pref = new LinkedHashMap();

        try
        {
            conn = ADSConnectionPool.getConnection();

            String sql = SqlResourceLoader.getQuery("com.ads.sm.databaseutildao.getrowpreference");

            pstmt = conn.prepareStatement(sql);

            pstmt.setString(1, userPrefName + "_" + userId +"%_ROW");

            rs = pstmt.executeQuery();

            while(rs.next())
            {
                row_col_pref.put(rs.getString("USER_ID"), rs.getString("COLUMN_PREFERENCES"));
            }

            // Only the first result set and statement are released here; the connection stays open
            // for the column query, whose pair is released with the connection in finally.
            ADSConnectionPool.release(rs, pstmt);

            sql = SqlResourceLoader.getQuery("com.ads.sm.databaseutildao.getcolpreference");

            pstmt = conn.prepareStatement(sql);

            pstmt.setString(1, userPrefName + "_" + userId + "%_COL%");

            rs = pstmt.executeQuery();

            while(rs.next())
            {
                row_col_pref.put(rs.getString("USER_ID"), rs.getString("COLUMN_PREFERENCES"));
            }
        }
        catch(Exception e)
        {
            logger.log(Priority.ERROR, "Error occured while getting row column preference", e);
        }
        finally
        {
            ADSConnectionPool.release(rs, pstmt, conn);
        }

        return row_col_pref.toString();
    }

    /**
     * Runs the same two lookups as getRowColumnPreference but splits each stored key on "_" and
     * nests the values. "rowsSpec" maps the fifth segment to the row value. "colSpec" maps the
     * fifth segment to a map from the seventh segment to the column value. Both keys are always
     * present in the result, even when the queries fail.
     */
    public Map getMapRowColumnPreference(String userId, String userPrefName) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        Map allPref = new HashMap();
        Map  rowPref = new HashMap();
        Map colPref = new HashMap();

        try
        {
            conn = ADSConnectionPool.getConnection();

            String sql = SqlResourceLoader.getQuery("com.ads.sm.databaseutildao.getmaprowpreference");

            pstmt = conn.prepareStatement(sql);

            pstmt.setString(1, userPrefName + "_" + userId +"%_ROW");

            rs = pstmt.executeQuery();

            while(rs.next())
            {
                // Relies on a fixed key layout. Example: "MAPPING_GRID_FORMAT_u1_17_ROW" splits
                // into MAPPING, GRID, FORMAT, u1, 17, ROW, so index 4 is "17". Any extra
                // underscore in the preference name or the user id shifts the segments, and a key
                // with fewer than five segments throws and stops the load.
                rowPref.put(rs.getString("USER_ID").split("_")[4],rs.getString("COLUMN_PREFERENCES"));
            }

            ADSConnectionPool.release(rs, pstmt);

            sql = SqlResourceLoader.getQuery("com.ads.sm.databaseutildao.getmapcolpreference");

            pstmt = conn.prepareStatement(sql);

            pstmt.setString(1, userPrefName + "_" + userId + "%_COL%");

            rs = pstmt.executeQuery();

            while(rs.next())
            {
                // Example: "MAPPING_GRID_FORMAT_u1_17_COL_3" gives uId[4] = "17" for the row and
                // uId[6] = "3" for the column, stored as colPref["17"]["3"].
                String[] uId = rs.getString("USER_ID").split("_");

                // The inner map is created with the first column of a row and reused afterwards.
                // The cast holds because only HashMap instances are ever put into colPref.
                if(null != colPref.get(uId[4])) {
                    ((HashMap) colPref.get(uId[4])).put(uId[6],rs.getString("COLUMN_PREFERENCES"));
                } else {
                     Map rowmap = new HashMap();
                     rowmap.put(uId[6],rs.getString("COLUMN_PREFERENCES"));
                     colPref.put(uId[4], rowmap);
                }

            }
        }
        catch(Exception e)
        {
            logger.log(Priority.ERROR, "Error occured while getting row column preference in getMapRowColumnPreference", e);
        }
        finally
        {
            ADSConnectionPool.release(rs, pstmt, conn);
        }
        allPref.put("rowsSpec",rowPref);
        allPref.put("colSpec",colPref);

        return allPref;
    }

    /**
     * Queues one name-like query per map sequence id and sends them as a single batch. Example:
     * userId "u1" with ids [17, 18] binds "MAPPING_GRID_FORMAT_u1_17_%" and
     * "MAPPING_GRID_FORMAT_u1_18_%", the layout getMapRowColumnPreference parses. An empty list
     * sends an empty batch. A null list throws at size() before try and reaches the caller.
     */
    public void clearMapFormatByMapSeqId(List mapSeqIdList, String userId)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;

        int mapSeqIds = mapSeqIdList.size();

        String sql = "";

        try
        {
            conn = ADSConnectionPool.getConnection();

            sql = SqlResourceLoader.getQuery("com.brivonix.dwr.dwrmanager.dltuserprefwhrnamelike");

            pstmt = conn.prepareStatement(sql);

            for (int i = 0; i < mapSeqIds; i++){
                pstmt.setString(1, "MAPPING_GRID_FORMAT_" + userId + "_" + mapSeqIdList.get(i) + "_%");
                pstmt.addBatch();
                // Parameters are cleared after each addBatch so a value bound for one entry cannot
                // carry over into the next.
                pstmt.clearParameters();
            }

            pstmt.executeBatch();
        }
        catch(Exception e)
        {
            logger.log(Priority.ERROR, "Error occured while clearMapFormatByMapSeqId()", e);
        }
        finally
        {
            ADSConnectionPool.release(null, pstmt, conn);
        }
    }

    /**
     * Runs the deleteuserpreference query with the pattern userId + "%", which matches any key
     * beginning with the user id text; "u1" therefore also matches keys that begin with "u10".
     * Errors are logged and the connection is released in finally.
     */
    public void clearAllFontFormatPreference(String userId)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        String sql = "";
        try
        {
            conn = ADSConnectionPool.getConnection();

            sql = SqlResourceLoader.getQuery("com.ads.sm.databaseutildao.deleteuserpreference");

            pstmt = conn.prepareStatement(sql);

            pstmt.setString(1, userId + "%");
            pstmt.execute();
        }
        catch(Exception e)
        {
            logger.log(Priority.ERROR, "Error occured while clearAllFontFormatPreference()", e);
        }
        finally
        {
            ADSConnectionPool.release(null, pstmt, conn);
        }
    }

    /**
     * Runs the dltusrprefwhruid query with the bare userId as its only parameter, the same query
     * updateUserPreference uses for a blank value. No suffix is added, so userId has to be the
     * full stored key.
     */
    public void resetColumnOrdering(String userId)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;

        try
        {
            conn = ADSConnectionPool.getConnection();

            String sql = SqlResourceLoader.getQuery("com.brivonix.util.databaseutildao.dltusrprefwhruid");

            pstmt = conn.prepareStatement(sql);

            pstmt.setString(1, userId);

            pstmt.executeUpdate();
        }
        catch(Exception e)
        {
            logger.log(Priority.ERROR, "Error occured while resetColumnOrdering()", e);
        }
        finally
        {
            ADSConnectionPool.release(null, pstmt, conn);
        }
    }

    /**
     * Runs the same dltusrprefwhruid query as resetColumnOrdering. Only if that affected at least
     * one row does it bind the fixed default layout below to the update query for the key
     * HEADER_ORDER_PREFERENCE_userId. Both steps share one connection.
     */
    public void resetColumnVisibility(String userId)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;

        try
        {
            conn = ADSConnectionPool.getConnection();

            String sql = SqlResourceLoader.getQuery("com.brivonix.util.databaseutildao.dltusrprefwhruid");

            pstmt = conn.prepareStatement(sql);

            pstmt.setString(1, userId);

            int rows = pstmt.executeUpdate();

            if(rows > 0)
            {
                // Only the first statement is released here; the connection carries over to the
                // second query and is released in finally.
                ADSConnectionPool.release(pstmt);

                sql = SqlResourceLoader.getQuery("com.brivonix.dwr.dwrmanager.updateusrprefewhrusrid");

                pstmt = conn.prepareStatement(sql);

                // The default layout is a comma-separated list of name:number pairs, one per grid
                // column, such as "slNo:40", bound as the value; the key follows in the second
                // parameter.
                pstmt.setString(1, "-:0,slNo:40,TgtSysName:100,TgtEnvName:100,TgtTabName:100,TgtColName:100,TgtColDataType:100," +
                        "TgtColLen:100,TgtColPrecision:100,TgtColScale:100,TgtColNullableFlag:100,TgtColETLDefaultValue:100,TgtColDef:100," +
                        "TgtColComments:100,TgtNaturalKeyFlag:100,TgtPrimaryKeyFlag:100,TgtLogicalColName:100,TgtSdiFlag:100,TgtSdiDescription:100," +
                        "TgtXPath:100,TgtTableClass:100,TgtTableAlias:100,TgtColumnClass:100,TgtColumnAlias:100,TgtBusinessKeyFlag:100,CSMMapping:100," +
                        "SpecificationArtifacts:100," +
                        "ReferenceTable:200,BusinessRule:200,ExtendedBusRuleTransformation:200," +
                        "LookupReferenceColumn:200,LookupOn:150,TransLookupCondition:200,SrcSysName:100,SrcEnvName:100,SrcTabName:100,SrcColName:100," +
                        "SrcColDataType:100,SrcColLen:100,SrcColPrecision:100,SrcColScale:100,SrcColDBDefaultValue:100,SrcColDef:100,SrcColComments:100,SrcColIdentityFlag:100,SrcColNullableFlag:100,SrcPercentNullValue:100," +
                        "SrcNaturalKeyFlag:100,SrcPrimaryKeyFlag:100,SrcLogicalColName:100,SrcSdiFlag:100,SrcSdiDescription:100,SrcXPath:100,SrcTableClass:100,SrcTableAlias:100,SrcColumnClass:100,SrcColumnAlias:100,SrcBusinessKeyFlag:100,SrcMinValue:100,SrcMaxValue:100,"+
                        "Status:100,LastModifiedBy:100,LastmodifiedDateTime:100,CreatedBy:100,CreatedDate:100," +
                        "MapSeqId:100,UserDefination1:150,UserDefination2:150,UserDefination3:150,UserDefination4:150,UserDefination5:150," +
                        "UserDefination6:150,UserDefination7:150,UserDefination8:150,UserDefination9:150,UserDefination10:150," +
                        "UserDefinition11:150,UserDefinition12:150,UserDefinition13:150,UserDefinition14:150,UserDefinition15:150," +
                        "UserDefinition16:150,UserDefinition17:150," +
                        "UserDefinition18:150,UserDefinition19:150,UserDefinition20:150," +
                        "UserDefinition21:150,UserDefinition22:150,UserDefinition23:150,UserDefinition24:150,UserDefinition25:150," +
                        "UserDefinition26:150,UserDefinition27:150,UserDefinition28:150,UserDefinition29:150,UserDefinition30:150," +
                        "UserDefinition31:150,UserDefinition32:150,UserDefinition33:150,UserDefinition34:150,UserDefinition35:150," +
                        "UserDefinition36:150,UserDefinition37:150,UserDefinition38:150,UserDefinition39:150,UserDefinition40:150," +
                        "UserDefinition41:150,UserDefinition42:150,UserDefinition43:150,UserDefinition44:150,UserDefinition45:150," +
                        "UserDefinition46:150,UserDefinition47:150,UserDefinition48:150,UserDefinition49:150,UserDefinition50:150," +
                        "MappingSpecRowComments:150,RowOrder:100");

                pstmt.setString(2, "HEADER_ORDER_PREFERENCE_" + userId);

                pstmt.executeUpdate();
            }
        }
        catch(Exception e)
        {
            logger.log(Priority.ERROR, "Exception Occured in resetColumnVisibility method,for userId:" + userId, e);
        }
        finally
        {
            ADSConnectionPool.release(null, pstmt, conn);
        }
    }

    /**
     * Runs the name-like query once per comma-separated map sequence id in one batch. The template
     * is colName + "MSID%", and each token replaces MSID, so colName "FMT_" with mapSeqIds "5,7"
     * binds "FMT_5%" and "FMT_7%". replaceAll reads MSID as a regular expression and the token as
     * a replacement string. As a result, an MSID inside colName is replaced too, and a token
     * holding $ or \ is read specially. Tokens are not trimmed.
     */
    public void clearFontFormatPreference(String colName, String mapSeqIds)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;

        String sql = "";

        String MSID = "MSID";

        String colDelName = colName + MSID + "%";

        try
        {
            conn = ADSConnectionPool.getConnection();

            sql = SqlResourceLoader.getQuery("com.brivonix.dwr.dwrmanager.dltuserprefwhrnamelike");

            pstmt = conn.prepareStatement(sql);

            StringTokenizer stok = new StringTokenizer(mapSeqIds, ",");

            String colNameLocal = "";

            while(stok.hasMoreTokens())
            {
                colNameLocal = stok.nextToken();

                pstmt.setString(1, colDelName.replaceAll(MSID, colNameLocal));
                pstmt.addBatch();
                pstmt.clearParameters();
            }

            pstmt.executeBatch();
        }
        catch(Exception e)
        {
            logger.log(Priority.ERROR, "Exception Occured in clearFontFormatPreference method", e);
        }
        finally
        {
            ADSConnectionPool.release(null, pstmt, conn);
        }
    }

    /**
     * Ignores userId and returns ApplicationConstants.CONST_LANGUAGE_DEFAULT for every caller
     * without any database access.
     */
    public String getUserLanguagePreference(String userId)
    {
        String language = com.brivonix.util.ApplicationConstants.CONST_LANGUAGE_DEFAULT;
        return language;
    }

    /**
     * Blanks the target-side columns of the mapping_specification rows whose map_seq_id is listed
     * and sets tgt_system_id to '-1'. Returns the updated row count, or -1 when any exception
     * occurs.
     */
    public int clearMappingTargetDetails(List mapSeqIds)
    {
        Connection conn = null;
        Statement stmt = null;

        String sql = "UPDATE mapping_specification SET tgt_system_id = '-1', tgt_system_name = '', tgt_system_environment_name = '', tgt_table_name = '', tgt_column_name = '', tgt_col_datatype = '',  tgt_col_length = '', tgt_col_precision = '', tgt_col_scale = '',  tgt_col_etl_default_value = '', tgt_col_def = '', tgt_natural_key_flag = '' WHERE map_seq_id IN (CLAUSE_WHERE_IN);";

        try
        {
            conn = ADSConnectionPool.getConnection();

            stmt = conn.createStatement();

            // CLAUSE_WHERE_IN is a text marker, not a bind parameter. The list built by
            // ApplicationUtil.generateDelimitedString becomes part of the statement text, so a
            // plain Statement is enough here.
            int rows = stmt.executeUpdate(sql.replaceAll("CLAUSE_WHERE_IN", ApplicationUtil.generateDelimitedString(mapSeqIds, ",")));

            return rows;
        }
        catch(Exception e)
        {
            logger.log(Priority.ERROR, "Exception Occured in clearMappingTargetDetails method", e);
        }
        finally
        {
            ADSConnectionPool.release(null, stmt, conn);
        }

        return -1;
    }

    /**
     * Source-side counterpart of clearMappingTargetDetails. It blanks the src_ columns, including
     * the min, max and percent-null values, and sets src_system_id to '-1'. It uses
     * String.replace, so the id list is inserted literally. Returns the rows updated or -1 on
     * error.
     */
    public int clearMappingSourceDetails(List mapSeqIds)
    {
        Connection conn = null;
        Statement stmt = null;

        String sql = "UPDATE mapping_specification SET src_system_id = '-1', src_system_name = '', src_system_environment_name = '',src_table_name = '', src_column_name = '', src_col_datatype = '', src_col_length = '', src_col_precision = '', src_col_scale = '', src_col_db_default_value = '', src_col_def = '', src_col_identity_flag = '',src_col_nullable_flag = '',src_percent_null_value = '', src_natural_key_flag ='',src_min_value ='' ,src_max_value= ''" +
                "WHERE map_seq_id IN (CLAUSE_WHERE_IN);";

        try
        {
            conn = ADSConnectionPool.getConnection();

            stmt = conn.createStatement();

            int rows = stmt.executeUpdate(sql.replace("CLAUSE_WHERE_IN", ApplicationUtil.generateDelimitedString(mapSeqIds, ",")));

            return rows;
        }
        catch(Exception e)
        {
            logger.log(Priority.ERROR, "Exception Occured in clearMappingSourceDetails method", e);
        }
        finally
        {
            ADSConnectionPool.release(null, stmt, conn);
        }

        return -1;
    }

    /**
     * Blanks both the source and the target fields of each listed mapping in a single UPDATE. The
     * id list is substituted into the text in the same way, and -1 again means an error.
     */
    public int clearMappingSourceNTargetDetails(List mapSeqIds)
    {
        Connection conn = null;
        Statement stmt = null;

        String sql = "UPDATE mapping_specification SET src_system_id = '-1', src_system_name = '', src_system_environment_name = '',src_table_name = '', src_column_name = '', src_col_datatype = '', src_col_length = '', src_col_precision = '', src_col_scale = '', src_col_db_default_value = '', src_col_def = '', src_col_identity_flag = '',src_col_nullable_flag = '',src_percent_null_value = '', src_natural_key_flag ='',src_min_value ='' ,src_max_value= ''," +
                "tgt_system_id = '-1', tgt_system_name = '', tgt_system_environment_name = '',tgt_table_name = '', tgt_column_name = '',tgt_col_datatype = '',tgt_col_length = '', tgt_col_precision = '', tgt_col_scale = '', tgt_col_etl_default_value = '', tgt_col_def = '',tgt_natural_key_flag = ''" +
                "WHERE map_seq_id IN (CLAUSE_WHERE_IN);";

        try
        {
            conn = ADSConnectionPool.getConnection();

            stmt = conn.createStatement();

            int rows = stmt.executeUpdate(sql.replace("CLAUSE_WHERE_IN", ApplicationUtil.generateDelimitedString(mapSeqIds, ",")));

            return rows;
        }
        catch(Exception e)
        {
            logger.log(Priority.ERROR, "Exception Occured in clearMappingSourceNTargetDetails method", e);
        }
        finally
        {
            ADSConnectionPool.release(null, stmt, conn);
        }

        return -1;
    }

    /**
     * Fetches one stored value per id in mapSqePrefList and returns the toString of a HashMap,
     * e.g. "{3=x, 4=y}". Ids are split by StringTokenizer using each character of
     * mapSeqPrefTokenSeq as a delimiter. Each key is mapSeqPrefId + delim + id + delim + userId.
     * Ids without a stored row are left out, and after an error the values read so far are
     * returned. Entry order follows the HashMap, not the input list.
     */
    public String getUserMultiPreference(String reserved, String mapSqePrefList, String mapSeqPrefTokenSeq, String mapSeqPrefId, String userId, String mapSeqPrefDelim)
    {
        HashMap prefMap = new HashMap();

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try
        {
            conn = ADSConnectionPool.getConnection();

            StringTokenizer stok = new StringTokenizer(mapSqePrefList, mapSeqPrefTokenSeq);

            // Example: mapSeqPrefId "FMT", mapSeqPrefDelim "_" and userId "u1" give the template
            // "FMT_PREF_NAME_u1"; for id "3" the bound key is "FMT_3_u1".
            String rawName = mapSeqPrefId + mapSeqPrefDelim + "PREF_NAME" + mapSeqPrefDelim + userId;

            String sql = SqlResourceLoader.getQuery("com.brivonix.dwr.dwrmanager.sltusrprfswhrusrid");

            while(stok.hasMoreTokens())
            {
                String id = stok.nextToken();

                // A statement is prepared and released per id so each lookup's result set is
                // released before the next one. The finally block covers the last pair if an error
                // interrupts the loop.
                pstmt = conn.prepareStatement(sql);

                pstmt.setString(1, rawName.replaceAll("PREF_NAME", id));

                rs = pstmt.executeQuery();

                if(rs.next())
                    prefMap.put(id, rs.getString("COLUMN_PREFERENCES"));

                ADSConnectionPool.release(rs, pstmt);
            }
        }
        catch(Exception e)
        {
            logger.log(Priority.ERROR, "Exception Occured in getUserMultiPreference method", e);
        }
        finally
        {
            ADSConnectionPool.release(rs, pstmt, conn);
        }

        return prefMap.toString();
    }

    /**
     * Writes a list of id=value pairs for one user on one connection. Each token, split on the
     * characters of mapSeqPrefTokenSeq, must look like "id=value". For each id it inserts or
     * updates the key mapSeqPrefId + delim + id + delim + userId, then runs the name-like query
     * with mapSeqPrefId + delim + id + delim + "COL%". A token without "=" throws
     * NoSuchElementException, which is logged and skips the remaining tokens while keeping the
     * earlier writes.
     */
    public void setUserMultiPreference(String reserved, String mapSqePrefList, String mapSeqPrefTokenSeq, String mapSeqPrefId, String userId, String mapSeqPrefDelim)
    {
        Connection conn = null;
        PreparedStatement pstmt1 = null, pstmt2 = null, rtnPstmt3 = null;

        String insSql = SqlResourceLoader.getQuery("com.brivonix.dwr.dwrmanager.insertusrpreference");

        String updSql = SqlResourceLoader.getQuery("com.brivonix.dwr.dwrmanager.updateusrprefewhrusrid");

        String delSql = SqlResourceLoader.getQuery("com.brivonix.dwr.dwrmanager.dltuserprefwhrnamelike");

        try
        {
            conn = ADSConnectionPool.getConnection();

            StringTokenizer stok = new StringTokenizer(mapSqePrefList, mapSeqPrefTokenSeq);

            String oldPrefName = mapSeqPrefId + mapSeqPrefDelim + "MSID";

            String newPrefName = mapSeqPrefId + mapSeqPrefDelim + "MSID" + mapSeqPrefDelim + userId;

            StringTokenizer prefval = null;

            while(stok.hasMoreTokens())
            {
                prefval = new StringTokenizer(stok.nextToken(), "=");

                // The id is trimmed, and the value runs only up to the next "=". Example: token
                // "3=bold" with mapSeqPrefId "FMT", delim "_" and user "u1" gives id "3", value
                // "bold", key "FMT_3_u1" and pattern "FMT_3_COL%"; "3=a=b" would store just "a".
                String id = prefval.nextToken().trim(), val = prefval.nextToken();

                // The existence check goes through getUserPreference, which opens its own
                // connection and builds its key as name + "_" + userId. Its key equals the one
                // written below only when mapSeqPrefDelim is "_".
                String existingPref = getUserPreference(userId, oldPrefName.replaceAll("MSID", id));

                if(existingPref == null || existingPref.trim().length() == 0)
                {
                    pstmt1 = conn.prepareStatement(insSql);

                    pstmt1.setString(1, newPrefName.replaceAll("MSID", id));
                    pstmt1.setString(2, val);
                    pstmt1.executeUpdate();

                    ADSConnectionPool.release(pstmt1);
                }
                else
                {
                    pstmt2 = conn.prepareStatement(updSql);

                    pstmt2.setString(1, val);
                    pstmt2.setString(2, newPrefName.replaceAll("MSID", id));
                    pstmt2.executeUpdate();

                    ADSConnectionPool.release(pstmt2);
                }

                // Runs for every token, whichever of the two branches above was taken.
                String delColName = mapSeqPrefId + mapSeqPrefDelim + id + mapSeqPrefDelim + "COL" + "%";

                rtnPstmt3 = conn.prepareStatement(delSql);

                rtnPstmt3.setString(1, delColName);
                rtnPstmt3.executeUpdate();

                ADSConnectionPool.release(rtnPstmt3);
            }
        }
        catch(Exception e)
        {
            logger.log(Priority.ERROR, "Exception Occured in setUserMultiPreference method", e);
        }
        finally
        {
            // All three statement variables are passed to release here because an exception can
            // leave any one of them unreleased partway through the loop.
            ADSConnectionPool.release(pstmt1);
            ADSConnectionPool.release(pstmt2);
            ADSConnectionPool.release(null, rtnPstmt3, conn);
        }
    }

    /**
     * Returns the largest value of attribute in tableName, with an optional raw where clause, read
     * as an int. An empty table or an all-null column makes max() return SQL NULL, which getInt
     * reads as 0, so 0 does not prove a row exists; -1 means no row or an exception. Example:
     * getMaxID("T", "ID", null) runs SELECT max(ID) AS maxid FROM T.
     */
    public int getMaxID(String tableName, String attribute, String where)
    {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;

        try
        {
            conn = ADSConnectionPool.getConnection();

            String sql = "SELECT max(" + attribute + ") AS maxid FROM " + tableName;

            if((where != null) && (where.length() > 0))
            {
                sql += " WHERE " + where;
            }

            stmt = conn.createStatement();

            rs = stmt.executeQuery(sql);

            if(rs.next())
                return rs.getInt("maxid");
            else
                return -1;
        }
        catch(Exception e)
        {
            logger.log(Priority.ERROR, "Exception Occured in getMaxID method", e);

            return -1;
        }
        finally
        {
            ADSConnectionPool.release(rs, stmt, conn);
        }
    }

    /**
     * Runs a DML string through ApplicationUtil.executeDMLQuery, which returns a map. The
     * statement it used is taken from the key "CallableStatement" so it can be released here, and
     * the affected-row count is read as an Integer under the key "ResultSet". Returns -1 on any
     * exception, including a null count that fails to unbox.
     */
    public int executeQuery(String dmlQuery)
    {
        Connection conn = null;
        CallableStatement cstmt = null;

        try
        {
            conn = ADSConnectionPool.getConnection();

            HashMap map = ApplicationUtil.executeDMLQuery(conn, dmlQuery);

            cstmt = (CallableStatement) map.get("CallableStatement");

            return (Integer) map.get("ResultSet");
        }
        catch(Exception e)
        {
            logger.log(Priority.ERROR, "Exception Occured in executeQuery(String query) method", e);

            return -1;
        }
        finally
        {
            ADSConnectionPool.release(null, cstmt, conn);
        }
    }

    /**
     * Runs two named queries on one connection. First comes the name-like query bound with "%" +
     * preferenceLike + "%", so preferenceLike may appear anywhere in the name. Then comes the
     * insert query with preferenceName followed by preferenceStatus. If the first step fails, the
     * second is not run. The first statement is released before the second is prepared.
     */
    public void setChangeLogPermission(String preferenceStatus, String preferenceName, String preferenceLike)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;

        try
        {
            conn = ADSConnectionPool.getConnection();
            String sql1 = SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.dltappdefaultswhrnamelike");
            pstmt = conn.prepareStatement(sql1);
            pstmt.setString(1, "%" + preferenceLike + "%");
            pstmt.executeUpdate();
            ADSConnectionPool.release(pstmt);
            String sql2 = SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingdao.instappdefaultsvalues");
            pstmt = conn.prepareStatement(sql2);
            pstmt.setString(1, preferenceName);
            pstmt.setString(2, preferenceStatus);
            pstmt.executeUpdate();
        }
        catch(Exception e)
        {
            logger.log(Priority.ERROR, "Exception Occured in setChangeLogPermission method", e);
        }
        finally
        {
            ADSConnectionPool.release(null, pstmt, conn);
        }
    }

    /**
     * Updates one application default and falls back to an insert. The update binds value then
     * name, and only when it reports zero or fewer rows does the insert run, binding name then
     * value. The two queries take their parameters in opposite order.
     */
    public void setMappingGridExtBoxPermission(String prefVal, String prefName)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;

        try
        {
            conn = ADSConnectionPool.getConnection();

            String sql1 = SqlResourceLoader.getQuery("com.brivonix.util.databaseutildao.updtappdefsetvalwhrname");

            pstmt = conn.prepareStatement(sql1);

            pstmt.setString(1, prefVal);
            pstmt.setString(2, prefName);

            int rows = pstmt.executeUpdate();

            if(rows <= 0)
            {
                ADSConnectionPool.release(pstmt);

                String sql2 = SqlResourceLoader.getQuery("com.brivonix.dwr.dwrmanager.instappdefaultsvalues");

                pstmt = conn.prepareStatement(sql2);
                pstmt.setString(1, prefName);
                pstmt.setString(2, prefVal);
                pstmt.executeUpdate();
            }
        }
        catch(Exception e)
        {
            logger.log(Priority.ERROR, "Exception Occured in setMappingGridExtBoxPermission method", e);
        }
        finally
        {
            ADSConnectionPool.release(null, pstmt, conn);
        }
    }

    /**
     * Fills the table and column user-defined-field flags of the given VO from the usrdef query
     * and returns the same object. Each PREFERENCE_NAME is matched case-insensitively against
     * twenty exact names, or by prefix for the additional-fields and subject user-defined-fields
     * flags; other names are skipped. Boolean.parseBoolean gives true only for "true" in any case,
     * so null or other text gives false. After an error the VO keeps what was set before it, and
     * loggedUser appears only in the log message.
     */
    public ApplicationSettingsVO getApplicationSettings(String loggedUser, ApplicationSettingsVO appSettingVO)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet appPrefRS = null;

        String preferenceName = null;

        try
        {
            conn = ADSConnectionPool.getConnection();

            //user defined field settings
            String sql = SqlResourceLoader.getQuery("com.brivonix.mappingmanage.dao.settings.slctfrmappprefrenceswhrnameusrdef");

            pstmt = conn.prepareStatement(sql);

            appPrefRS = pstmt.executeQuery();

            while(appPrefRS.next())
            {
                preferenceName = appPrefRS.getString("PREFERENCE_NAME");

                if(preferenceName.equalsIgnoreCase("SETTINGS_TABLE_USER_DEFINED1"))
                    appSettingVO.setTabFlexFieldUD1(Boolean.parseBoolean(appPrefRS.getString("PREFERENCE_VALUE")));
                else if(preferenceName.equalsIgnoreCase("SETTINGS_TABLE_USER_DEFINED2"))
                    appSettingVO.setTabFlexFieldUD2(Boolean.parseBoolean(appPrefRS.getString("PREFERENCE_VALUE")));
                else if(preferenceName.equalsIgnoreCase("SETTINGS_TABLE_USER_DEFINED3"))
                    appSettingVO.setTabFlexFieldUD3(Boolean.parseBoolean(appPrefRS.getString("PREFERENCE_VALUE")));
                else if(preferenceName.equalsIgnoreCase("SETTINGS_TABLE_USER_DEFINED4"))
                    appSettingVO.setTabFlexFieldUD4(Boolean.parseBoolean(appPrefRS.getString("PREFERENCE_VALUE")));
                else if(preferenceName.equalsIgnoreCase("SETTINGS_TABLE_USER_DEFINED5"))
                    appSettingVO.setTabFlexFieldUD5(Boolean.parseBoolean(appPrefRS.getString("PREFERENCE_VALUE")));
                else if(preferenceName.equalsIgnoreCase("SETTINGS_TABLE_USER_DEFINED6"))
                    appSettingVO.setTabFlexFieldUD6(Boolean.parseBoolean(appPrefRS.getString("PREFERENCE_VALUE")));
                else if(preferenceName.equalsIgnoreCase("SETTINGS_TABLE_USER_DEFINED7"))
                    appSettingVO.setTabFlexFieldUD7(Boolean.parseBoolean(appPrefRS.getString("PREFERENCE_VALUE")));
                else if(preferenceName.equalsIgnoreCase("SETTINGS_TABLE_USER_DEFINED8"))
                    appSettingVO.setTabFlexFieldUD8(Boolean.parseBoolean(appPrefRS.getString("PREFERENCE_VALUE")));
                else if(preferenceName.equalsIgnoreCase("SETTINGS_TABLE_USER_DEFINED9"))
                    appSettingVO.setTabFlexFieldUD9(Boolean.parseBoolean(appPrefRS.getString("PREFERENCE_VALUE")));
                else if(preferenceName.equalsIgnoreCase("SETTINGS_TABLE_USER_DEFINED10"))
                    appSettingVO.setTabFlexFieldUD10(Boolean.parseBoolean(appPrefRS.getString("PREFERENCE_VALUE")));
                else if(preferenceName.equalsIgnoreCase("SETTINGS_COLUMN_USER_DEFINED1"))
                    appSettingVO.setColFlexFieldUD1(Boolean.parseBoolean(appPrefRS.getString("PREFERENCE_VALUE")));
                else if(preferenceName.equalsIgnoreCase("SETTINGS_COLUMN_USER_DEFINED2"))
                    appSettingVO.setColFlexFieldUD2(Boolean.parseBoolean(appPrefRS.getString("PREFERENCE_VALUE")));
                else if(preferenceName.equalsIgnoreCase("SETTINGS_COLUMN_USER_DEFINED3"))
                    appSettingVO.setColFlexFieldUD3(Boolean.parseBoolean(appPrefRS.getString("PREFERENCE_VALUE")));
                else if(preferenceName.equalsIgnoreCase("SETTINGS_COLUMN_USER_DEFINED4"))
                    appSettingVO.setColFlexFieldUD4(Boolean.parseBoolean(appPrefRS.getString("PREFERENCE_VALUE")));
                else if(preferenceName.equalsIgnoreCase("SETTINGS_COLUMN_USER_DEFINED5"))
                    appSettingVO.setColFlexFieldUD5(Boolean.parseBoolean(appPrefRS.getString("PREFERENCE_VALUE")));
                else if(preferenceName.equalsIgnoreCase("SETTINGS_COLUMN_USER_DEFINED6"))
                    appSettingVO.setColFlexFieldUD6(Boolean.parseBoolean(appPrefRS.getString("PREFERENCE_VALUE")));
                else if(preferenceName.equalsIgnoreCase("SETTINGS_COLUMN_USER_DEFINED7"))
                    appSettingVO.setColFlexFieldUD7(Boolean.parseBoolean(appPrefRS.getString("PREFERENCE_VALUE")));
                else if(preferenceName.equalsIgnoreCase("SETTINGS_COLUMN_USER_DEFINED8"))
                    appSettingVO.setColFlexFieldUD8(Boolean.parseBoolean(appPrefRS.getString("PREFERENCE_VALUE")));
                else if(preferenceName.equalsIgnoreCase("SETTINGS_COLUMN_USER_DEFINED9"))
                    appSettingVO.setColFlexFieldUD9(Boolean.parseBoolean(appPrefRS.getString("PREFERENCE_VALUE")));
                else if(preferenceName.equalsIgnoreCase("SETTINGS_COLUMN_USER_DEFINED10"))
                    appSettingVO.setColFlexFieldUD10(Boolean.parseBoolean(appPrefRS.getString("PREFERENCE_VALUE")));
                else if(preferenceName.startsWith("SETTINGS_ADDITIONAL_FIELDS"))
                    appSettingVO.setAdditionalFields(Boolean.parseBoolean(appPrefRS.getString("PREFERENCE_VALUE")));
                else if(preferenceName.startsWith("SETTINGS_SUBJECT_USER_DEFINED_FIELDS"))
                    appSettingVO.setSubUserDefFields(Boolean.parseBoolean(appPrefRS.getString("PREFERENCE_VALUE")));
            }
        }
        catch(Exception e)
        {
            logger.log(Priority.ERROR, "Exception Occured in getApplicationSettings method,for loginuser:" + loggedUser, e);
        }
        finally
        {
            ADSConnectionPool.release(appPrefRS, pstmt, conn);
        }

        return appSettingVO;
    }

    /**
     * Builds a full settings VO in three steps: per-user flags from preference rows whose keys end
     * in "_" + loggedUser, application-wide change-log permissions, and the user-defined-field
     * flags from the two-argument overload. That overload opens its own connection while this one
     * is still held. Flags without a matching row keep the VO's initial values.
     */
    public ApplicationSettingsVO getApplicationSettings(String loggedUser)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet appPrefRS = null;

        PreparedStatement userPrefStmt = null;
        ResultSet userPrefRS = null;

        // A null user is replaced by the fixed name "Adminstrator" before it is used in the LIKE
        // pattern below.
        if (loggedUser == null) {
            loggedUser = "Adminstrator";
        }
        ApplicationSettingsVO appSettingVO = new ApplicationSettingsVO();

        try {
            conn = ADSConnectionPool.getConnection();

            //for user settings
            userPrefStmt = conn.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.dwr.dwrmanager.sltusrprfswhrusrid"));
            // Binds "%_" + loggedUser to select the user's preference rows. In LIKE the underscore
            // also matches one arbitrary character, so "%_bob" also matches keys ending in "xbob".
            userPrefStmt.setString(1, "%_" + loggedUser);
            userPrefRS = userPrefStmt.executeQuery();

            while(userPrefRS.next())
            {
                // The tests use startsWith, so their order matters wherever one name is a prefix
                // of another; see the SM_ENVIRONMENT checks at the end of the chain.
                String userPrefName = userPrefRS.getString("USER_ID");

                if (userPrefName.startsWith("SETTINGS_VERSION_LABEL_USER_BASED"))
                {
                    appSettingVO.setUserBasedVersionLabel(Boolean.parseBoolean(userPrefRS.getString("COLUMN_PREFERENCES")));
                }
                else if (userPrefName.startsWith("SETTINGS_VERSION_LABEL_MAPPING_MANAGER"))
                {
                    appSettingVO.setMmVersionLabel(Boolean.parseBoolean(userPrefRS.getString("COLUMN_PREFERENCES")));
                }
                else if (userPrefName.startsWith("SETTINGS_VERSION_LABEL_NO"))
                {
                    appSettingVO.setNoLabel(Boolean.parseBoolean(userPrefRS.getString("COLUMN_PREFERENCES")));
                }
                else if (userPrefName.startsWith("SETTINGS_EXCEL_EXPORT_VISIBLE_COLUMNS"))
                {
                    appSettingVO.setMmVisibleColumns(Boolean.parseBoolean(userPrefRS.getString("COLUMN_PREFERENCES")));
                }
                else if (userPrefName.startsWith("SETTINGS_MAPPING_BUSINESS_WINDOW_PERMISSION"))
                {
                    appSettingVO.setExtWinBusRule(Boolean.parseBoolean(userPrefRS.getString("COLUMN_PREFERENCES")));
                }
                else if (userPrefName.startsWith("SETTINGS_MAPPING_EXT_BUSINESS_WINDOW_PERMISSION"))
                {
                    appSettingVO.setExtWinExtBusRule(Boolean.parseBoolean(userPrefRS.getString("COLUMN_PREFERENCES")));
                }
                else if (userPrefName.startsWith("SETTINGS_MAPPING_TRANS_LOOKUP_WINDOW_PERMISSION"))
                {
                    appSettingVO.setExtWinTransLookup(Boolean.parseBoolean(userPrefRS.getString("COLUMN_PREFERENCES")));
                }
                else if (userPrefName.startsWith("SETTINGS_SEND_EMAIL_ON_COPY_MAP"))
                {
                    appSettingVO.setSendMailOnCopyPaste(Boolean.parseBoolean(userPrefRS.getString("COLUMN_PREFERENCES")));
                }
                else if (userPrefName.startsWith("SETTINGS_SEND_EMAIL_ON_MERGE_MAP"))
                {
                    appSettingVO.setSendMailOnMergerMap(Boolean.parseBoolean(userPrefRS.getString("COLUMN_PREFERENCES")));
                }
                else if (userPrefName.startsWith("SETTINGS_SEND_EMAIL_ON_NEW_MAP_CREATION"))
                {
                    appSettingVO.setSendMailOnNewMap(Boolean.parseBoolean(userPrefRS.getString("COLUMN_PREFERENCES")));
                }
                else if (userPrefName.startsWith("SETTINGS_SEND_EMAIL_ON_NEW_VERSION_CREATION"))
                {
                    appSettingVO.setSendMailOnNewVersion(Boolean.parseBoolean(userPrefRS.getString("COLUMN_PREFERENCES")));
                }
                else if (userPrefName.startsWith("SETTINGS_SEND_EMAIL_ON_UPLOAD_XML_MAP_CREATION"))
                {
                    appSettingVO.setSendMailOnUploadXMLMap(Boolean.parseBoolean(userPrefRS.getString("COLUMN_PREFERENCES")));
                }
                else if (userPrefName.startsWith("SETTINGS_ADD_COMMENTS_ON_COPY_MAP"))
                {
                    appSettingVO.setAddCommentsOnCopyPaste(Boolean.parseBoolean(userPrefRS.getString("COLUMN_PREFERENCES")));
                }
                else if (userPrefName.startsWith("SETTINGS_ADD_COMMENTS_ON_MERGE_MAP"))
                {
                    appSettingVO.setAddCommentsOnMergemap(Boolean.parseBoolean(userPrefRS.getString("COLUMN_PREFERENCES")));
                }
                else if (userPrefName.startsWith("SETTINGS_ADD_COMMENTS_ON_NEW_MAP_CREATION"))
                {
                    appSettingVO.setAddCommentsOnNewMap(Boolean.parseBoolean(userPrefRS.getString("COLUMN_PREFERENCES")));
                }
                else if (userPrefName.startsWith("SETTINGS_ADD_COMMENTS_ON_NEW_VERSION_CREATION"))
                {
                    appSettingVO.setAddCommentsOnNewVersion(Boolean.parseBoolean(userPrefRS.getString("COLUMN_PREFERENCES")));
                }
                else if (userPrefName.startsWith("SETTINGS_ADD_COMMENTS_ON_UPLOAD_XML_MAP_CREATION"))
                {
                    appSettingVO.setAddCommentsOnUploadXMLMap(Boolean.parseBoolean(userPrefRS.getString("COLUMN_PREFERENCES")));
                }
                else if (userPrefName.startsWith("RQM_SPECIFICATION_VERSION_LABEL_PREFERENCE_USER_BASED"))
                {
                    appSettingVO.setUserBasedSpecVersionLabel(Boolean.parseBoolean(userPrefRS.getString("COLUMN_PREFERENCES")));
                }
                else if (userPrefName.startsWith("RQM_SPECIFICATION_VERSION_LABEL_PREFERENCE_REQUIREMENTS_MANAGER"))
                {
                    appSettingVO.setRqmVersionLabel(Boolean.parseBoolean(userPrefRS.getString("COLUMN_PREFERENCES")));
                }
                else if (userPrefName.startsWith("RQM_SPECIFICATION_VERSION_LABEL_PREFERENCE_NO"))
                {
                    appSettingVO.setNoSpecVersionLabel(Boolean.parseBoolean(userPrefRS.getString("COLUMN_PREFERENCES")));
                }
                else if (userPrefName.startsWith("SM_ENVIRONMENT_SETTINGS_VERSION_LABEL_USER_BASED"))
                {
                    appSettingVO.setUserBasedEnvVersionLabel(Boolean.parseBoolean(userPrefRS.getString("COLUMN_PREFERENCES")));
                }
                else if (userPrefName.startsWith("SM_ENVIRONMENT_SETTINGS_VERSION_LABEL_NO"))
                {
                    appSettingVO.setNoEnvVersionLabel(Boolean.parseBoolean(userPrefRS.getString("COLUMN_PREFERENCES")));
                }
                else if (userPrefName.startsWith("SM_ENVIRONMENT_SETTINGS_VERSION_LABEL"))
                {
                    // Reached only by keys that start with SM_ENVIRONMENT_SETTINGS_VERSION_LABEL
                    // but with neither its _USER_BASED nor its _NO form tested above. Since this
                    // prefix covers both, this test has to stay after them.
                    appSettingVO.setSmVersionLabel(Boolean.parseBoolean(userPrefRS.getString("COLUMN_PREFERENCES")));
                }

            }

            // The user result set and statement are released early so only the connection carries
            // over to the change-log query; finally passes these variables to release again along
            // with the connection.
            ADSConnectionPool.release(userPrefRS, userPrefStmt);

            //change log permissions
            String sql = SqlResourceLoader.getQuery("com.brivonix.mappingmanage.dao.settings.slctfrmappprefrenceswhrnamechangelog");

            pstmt = conn.prepareStatement(sql);

            appPrefRS = pstmt.executeQuery();


            while(appPrefRS.next())
            {
                String preferenceName = appPrefRS.getString("PREFERENCE_NAME");

                // Change-log flags come from a query without parameters, so every user gets the
                // same values. None of these prefixes is a prefix of another, so their order does
                // not change which setter runs.
                if (preferenceName.startsWith("SETTINGS_CHANGE_LOG_PERMISSION"))
                    appSettingVO.setChangeLogGridSaveMode(Boolean.parseBoolean(appPrefRS.getString("PREFERENCE_VALUE")));
                else if (preferenceName.startsWith("SETTINGS_CHANGE_LOG_TAB_PERMISSION"))
                    appSettingVO.setChangeLogTabEditMode(Boolean.parseBoolean(appPrefRS.getString("PREFERENCE_VALUE")));
                else if (preferenceName.startsWith("SETTINGS_CHANGE_LOG_EXCEL_PERMISSION"))
                    appSettingVO.setChangeLogExcelMode(Boolean.parseBoolean(appPrefRS.getString("PREFERENCE_VALUE")));
                else if (preferenceName.startsWith("SETTINGS_CHANGE_LOG_MAP_SPEC_TABBAR_PERMISSION"))
                    appSettingVO.setChangeLogMapSpecTabbarMode(Boolean.parseBoolean(appPrefRS.getString("PREFERENCE_VALUE")));
                else if (preferenceName.startsWith("SETTINGS_CHANGE_LOG_MAP_SPEC_OVERVIEW_PERMISSION"))
                    appSettingVO.setChangeLogMapSpecOverviewMode(Boolean.parseBoolean(appPrefRS.getString("PREFERENCE_VALUE")));
                else if (preferenceName.startsWith("SETTINGS_CHANGE_LOG_SOURCE_EXTRACT_SQL_PERMISSION"))
                    appSettingVO.setChangeLogSourceExtractSQLMode(Boolean.parseBoolean(appPrefRS.getString("PREFERENCE_VALUE")));
                else if (preferenceName.startsWith("SETTINGS_CHANGE_LOG_TARGET_UPDATE_STRATEGY_PERMISSION"))
                    appSettingVO.setChangeLogTargetUpdateStrategyMode(Boolean.parseBoolean(appPrefRS.getString("PREFERENCE_VALUE")));
                else if (preferenceName.startsWith("SETTINGS_CHANGE_LOG_TESTING_NOTES_PERMISSION"))
                    appSettingVO.setChangeLogTestingNotesMode(Boolean.parseBoolean(appPrefRS.getString("PREFERENCE_VALUE")));
                else if (preferenceName.startsWith("SETTINGS_CHANGE_LOG_MAP_SPEC_DOCS_PERMISSION"))
                    appSettingVO.setChangeLogMapSpecDocsMode(Boolean.parseBoolean(appPrefRS.getString("PREFERENCE_VALUE")));
                else if (preferenceName.startsWith("SETTINGS_CHANGE_LOG_ASSIGNMENTS_PERMISSION"))
                    appSettingVO.setChangeLogAssignmentsMode(Boolean.parseBoolean(appPrefRS.getString("PREFERENCE_VALUE")));
                else if (preferenceName.startsWith("SETTINGS_CHANGE_LOG_LEVEL_OF_EFFORT_PERMISSION"))
                    appSettingVO.setChangeLogLevelofEffortMode(Boolean.parseBoolean(appPrefRS.getString("PREFERENCE_VALUE")));
                else if (preferenceName.startsWith("SETTINGS_CHANGE_LOG_USER_DEFINED1_PERMISSION"))
                    appSettingVO.setChangeLogUserDefined1Mode(Boolean.parseBoolean(appPrefRS.getString("PREFERENCE_VALUE")));
                else if (preferenceName.startsWith("SETTINGS_CHANGE_LOG_USER_DEFINED2_PERMISSION"))
                    appSettingVO.setChangeLogUserDefined2Mode(Boolean.parseBoolean(appPrefRS.getString("PREFERENCE_VALUE")));
                else if (preferenceName.startsWith("SETTINGS_CHANGE_LOG_USER_DEFINED3_PERMISSION"))
                    appSettingVO.setChangeLogUserDefined3Mode(Boolean.parseBoolean(appPrefRS.getString("PREFERENCE_VALUE")));
                else if (preferenceName.startsWith("SETTINGS_CHANGE_LOG_USER_DEFINED4_PERMISSION"))
                    appSettingVO.setChangeLogUserDefined4Mode(Boolean.parseBoolean(appPrefRS.getString("PREFERENCE_VALUE")));
                else if (preferenceName.startsWith("SETTINGS_CHANGE_LOG_USER_DEFINED6_PERMISSION"))
                    appSettingVO.setChangeLogUserDefined6Mode(Boolean.parseBoolean(appPrefRS.getString("PREFERENCE_VALUE")));
                else if (preferenceName.startsWith("SETTINGS_CHANGE_LOG_USER_DEFINED5_PERMISSION"))
                    appSettingVO.setChangeLogUserDefined5Mode(Boolean.parseBoolean(appPrefRS.getString("PREFERENCE_VALUE")));
            }

            // Passes the same VO so the overload adds its user-defined-field flags on top of the
            // flags set above.
            appSettingVO = getApplicationSettings(loggedUser, appSettingVO);

        }
        catch(Exception e)
        {
            logger.log(Priority.ERROR, "Exception Occured in getApplicationSettings method,for loginuser:" + loggedUser, e);
        }
        finally
        {
            // Releases the user pair together with the connection, then the change-log pair, since
            // an exception can leave either one unreleased.
            ADSConnectionPool.release(userPrefRS, userPrefStmt, conn);
            ADSConnectionPool.release(appPrefRS, pstmt);
        }

        return appSettingVO;
    }

    /**
     * Returns source_extract_query for the given mapping id, or "" when no row matches or the
     * query fails. When several rows come back, the last one read wins.
     */
    public String getExtractSql(int mapSpecId)
    {
        String sql = "";
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try
        {
            conn = ADSConnectionPool.getConnection();

            String sqlQry = SqlResourceLoader.getQuery("com.brivonix.dwr.dwrmanager.selectsqlextractquery");

            pstmt = conn.prepareStatement(sqlQry);

            pstmt.setInt(1, mapSpecId);

            rs = pstmt.executeQuery();

            while(rs.next())
                sql = rs.getString("source_extract_query");
        }
        catch(Exception e)
        {
            logger.log(Priority.ERROR, "Exception Occured in getExtractSql method,for mapId:" + mapSpecId, e);
        }
        finally
        {
            ADSConnectionPool.release(rs, pstmt, conn);
        }

        return sql;
    }

    /**
     * Classifies a mapping's sources as "true" (more than one distinct system, environment and
     * table triple), "false" (exactly one) or "noSource" (none), and returns "" if the query
     * fails. Each row's source fields may hold several entries separated by "\n". Entries are
     * paired by position across the three fields and concatenated into one set member.
     */
    public String isMultiSource(int mapSpecId)
    {
         String separator = "\n";
         StringTokenizer sysTokens, envTokens, tabTokens;
         Set srcSet = new HashSet();
         String srcSysName = null, srcEnvName = null, srcTabName = null, tempStr = null;
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        int sysCnt = 0,envCnt = 0,tabCnt=0;
        try
        {
            conn = ADSConnectionPool.getConnection();
            String sqlQry = SqlResourceLoader.getQuery("com.brivonix.dwr.dwrmanager.selectismultisource");
            pstmt = conn.prepareStatement(sqlQry);
            pstmt.setInt(1, mapSpecId);

            rs = pstmt.executeQuery();
            while(rs.next())
            {
                srcSysName = rs.getString("src_system_name");
                srcEnvName = rs.getString("src_system_environment_name");
                srcTabName = rs.getString("src_table_name");
                // counts the separators as MMMappingUtil.countWordOccurence does
                sysCnt = StringUtils.countMatches(srcSysName, separator);
                // Multi-line case: entries are used only when all three fields contain the same
                // number of line breaks; otherwise the whole row contributes nothing. Example: sys
                // "S1\nS2", env "E1\nE2" and tab "T1\nT2" each contain one break and add "S1E1T1"
                // and "S2E2T2", so the result is "true".
                if (sysCnt > 0) {
                    envCnt = StringUtils.countMatches(srcEnvName, separator);
                    tabCnt = StringUtils.countMatches(srcTabName, separator);
                    if (sysCnt == envCnt && envCnt == tabCnt && sysCnt == tabCnt) {
                        sysTokens = new StringTokenizer(srcSysName, separator);
                        envTokens = new StringTokenizer(srcEnvName, separator);
                        tabTokens = new StringTokenizer(srcTabName, separator);
                        while (tabTokens.hasMoreTokens()) {
                            tempStr = (sysTokens.nextToken() + envTokens.nextToken() + tabTokens.nextToken()).trim();
                            // Blank triples are skipped so that empty entries do not count as a
                            // source.
                            if (!"".equalsIgnoreCase(tempStr)) {
                            srcSet.add(tempStr);
                        }
                    }
                    }
                } else {
                    // Single-line case: the three values are concatenated without a separator, so
                    // "S1", "E1" and "T1" become "S1E1T1", and an all-empty row adds nothing.
                    // Duplicate triples across rows collapse in the set, which is what lets
                    // several rows still yield "false".
                    tempStr = (srcSysName + srcEnvName + srcTabName).trim();
                    if (!"".equalsIgnoreCase(tempStr)) {
                        srcSet.add(tempStr);
                    }
                }
            }
            if (srcSet.size() > 1) {
                sql = "true";
            } else if (srcSet.size() == 1) {
                sql = "false";
            } else if (srcSet.size() == 0) {
                sql = "noSource";
            }
        }
        catch(Exception e)
        {
            logger.log(Priority.ERROR, "Exception Occured in isMultiSource method,for mapId:" + mapSpecId, e);
        }
        finally
        {
            ADSConnectionPool.release(rs, pstmt, conn);
        }

        return sql;
    }

    /**
     * Returns true for every mapping id without any lookup.
     */
    public boolean canExportUsingSqlExtractQuery(String mapSpecId)
    {
        return true;
    }

    /**
     * Returns PREFERENCE_VALUE of the first row found for prefName, or null when there is none or
     * a SQLException occurs. Only SQLException is caught here, so other runtime exceptions reach
     * the caller.
     */
    public String getAppPreferences(String prefName)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        String value = null;
        try
        {
            String query = SqlResourceLoader.getQuery("com.brivonix.mappingmanage.dao.settings.slctfrmappprefrenceswhrname");
            conn = ADSConnectionPool.getConnection();
            pstmt = conn.prepareStatement(query);
            pstmt.setString(1,prefName);

            rs = pstmt.executeQuery();
            if(rs.next())
                value = rs.getString("PREFERENCE_VALUE");
        }
        catch(SQLException e)
        {
            logger.log(Priority.ERROR, "Exception Occured in getAppPreferences method", e);
        }
        finally
        {
            ADSConnectionPool.release(rs, pstmt, conn);
        }

        return value;
    }

    /**
     * Looks up several application preferences with one query, binding all names joined by commas
     * as a single parameter, e.g. ["A", "B"] becomes "A,B". Each row maps column 1 to column 2 by
     * position, not by name. Names without a row are absent from the map, and after a SQLException
     * the map holds what was read so far.
     */
    public Map<String, String> getAppPreferences(List<String> prefNames)
    {
    	Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Map<String, String> valueMap = new HashMap<>();

        try
        {
            conn = ADSConnectionPool.getConnection();
            String prefNameString = String.join(",", prefNames);

            String query = SqlResourceLoader.getQuery("com.brivonix.mappingmanage.dao.settings.getappprefrences");
            pstmt = conn.prepareStatement(query);
            pstmt.setString(1,prefNameString);

            rs = pstmt.executeQuery();
            while(rs.next()) {
                valueMap.put(rs.getString(1), rs.getString(2));
            }
        }
        catch(SQLException e)
        {
            logger.log(Priority.ERROR, "Exception Occured in getAppPreferences method", e);
        }
        finally
        {
            ADSConnectionPool.release(rs, pstmt, conn);
        }

        return valueMap;
    }

    /**
     * Batch-updates application preferences, binding value first and name second for each entry.
     * Unlike the two-argument overload there is no insert fallback, so names without an existing
     * row stay unwritten. Returns false only when a SQLException is thrown; the per-entry counts
     * from executeBatch are not inspected.
     */
    public boolean setAppPreferences(Map<String, String> updatePrefMap)
    {
    	Connection conn = null;
        PreparedStatement pstmt = null;
        boolean success = true;

        try
        {
            conn = ADSConnectionPool.getConnection();
            String query = SqlResourceLoader.getQuery("com.brivonix.mappingmanage.dao.settings.updateappprefrences");
            pstmt = conn.prepareStatement(query);
            for (Map.Entry<String, String> prefMap : updatePrefMap.entrySet()) {

                pstmt.setString(1, prefMap.getValue());
                pstmt.setString(2,prefMap.getKey());
                pstmt.addBatch();
            }
            pstmt.executeBatch();
        }
        catch(SQLException e)
        {
            logger.log(Priority.ERROR, "Exception Occured in setAppPreferences method", e);
            success = false;
        }
        finally
        {
            ADSConnectionPool.release(null, pstmt, conn);
        }

        return success;
    }

    /**
     * Updates one application preference by name and, when that reports zero rows, inserts it on
     * the same connection. The insert binds name first, the reverse of the update. Errors are
     * logged, not returned.
     */
    public void setAppPreferences(String prefName, String prefValue)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        try
        {
            String query = SqlResourceLoader.getQuery("com.brivonix.mappingmanage.dao.settings.updateappprefrences");
            conn = ADSConnectionPool.getConnection();
            pstmt = conn.prepareStatement(query);

            pstmt.setString(1,prefValue);
            pstmt.setString(2,prefName);

            int rows = pstmt.executeUpdate();
            if(rows == 0)
            {
            	ADSConnectionPool.release(pstmt);
            	query = SqlResourceLoader.getQuery("com.brivonix.mappingmanage.dao.settings.insertappprefrences");
                pstmt = conn.prepareStatement(query);
                pstmt.setString(1,prefName);
                pstmt.setString(2,prefValue);
                pstmt.executeUpdate();
            }
        }
        catch(SQLException e)
        {
            logger.log(Priority.ERROR, "Exception Occured in setAppPreferences method", e);
        }
        finally
        {
            ADSConnectionPool.release(null, pstmt, conn);
        }
    }

    /**
     * Builds a DBEnvironment for one environment id and metadata source from a single joined
     * query. The query returns one row per table column, or per table with a null COLUMN_NAME.
     * Schemas are found or created by the name DBTable.parseSchemaName extracts from TABLE_NAME,
     * tables by type and declaration path, and columns by name, so repeated rows update the same
     * objects. On any exception, including an unparsable date, the environment built so far is
     * returned.
     */
    public static DBEnvironment loadEnvironment(int envId, String metaDataSource)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        DBEnvironment env = new DBEnvironment(metaDataSource);

        String sql = null;

        DBSchema schema = null;
        DBTable table = null;
        DBColumn column = null;

        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        String schemaName = null, declarationPath = null;

        try
        {
            conn = ADSConnectionPool.getConnection();

            sql = SqlResourceLoader.getQuery("com.brivonix.mappingmanager.modules.systemmanager.environment.metadata");

            pstmt = conn.prepareStatement(sql);

            pstmt.setInt(1, envId);

            pstmt.setString(2, metaDataSource);

            rs = pstmt.executeQuery();

            while(rs.next())
            {
                // Set on every row, so the last row read decides the environment type.
                env.setEnvironmentType(DBEnvironment.DatabaseType.getDatabaseType(rs.getString("DATABASE_TYPE")));
                String tableName = rs.getString("TABLE_NAME");
                declarationPath = rs.getString("TABLE_DECLARATION_PATH");
                schemaName = DBTable.parseSchemaName(tableName);

                schema = env.getSchema(schemaName);

                if(schema == null)
                {
                    schema = new DBSchema();
                    schema.setSchemaName(schemaName);
                    env.addSchema(schema);
                }

                // A TYPE of TABLE or VIEW in any case maps to that type; every other value,
                // including SYNONYM, maps to SYNONYM.
                DBTable.TableType tableType = rs.getString("TYPE").equalsIgnoreCase("TABLE") ? DBTable.TableType.TABLE :
                                              rs.getString("TYPE").equalsIgnoreCase("VIEW") ? DBTable.TableType.VIEW : DBTable.TableType.SYNONYM;

                // Tables are looked up by type and declaration path rather than by name.
                table = schema.getTable(tableType, declarationPath);

                if(table == null)
                {
                    table = new DBTable(tableName);
                    table.setDeclarationPath(declarationPath);
                    table.setTableType(tableType);
                    schema.addTable(table);
                }

                //update table
                table.setSTMId(rs.getInt("STM_ID"));
                table.setTableType(rs.getString("TYPE").equalsIgnoreCase("TABLE") ? DBTable.TableType.TABLE :
                                    rs.getString("TYPE").equalsIgnoreCase("VIEW") ? DBTable.TableType.VIEW : DBTable.TableType.SYNONYM);

                table.setActualTableName(rs.getString("ACTUAL_TABLE_NAME"));
                table.setTableComments(rs.getString("TABLE_COMMENTS"));
                table.setTableClass(rs.getString("TABLE_CLASS"));
                table.setTableDefinition(rs.getString("TABLE_DEF"));
                table.setValid(ApplicationUtil.parseBooleanPossible(rs.getString("TABLE_VALID")));
                table.setLogicalTableName(rs.getString("LOGICAL_TABLE_NAME"));
                table.setPhysicalTableName(rs.getString("PHYSICAL_TABLE_NAME"));
                table.setMetadataSource(rs.getString("TABLE_METADATA_SOURCE"));
                table.setUserDefined1(rs.getString("USER_DEFINED1"));
                table.setUserDefined2(rs.getString("USER_DEFINED2"));
                table.setUserDefined3(rs.getString("USER_DEFINED3"));
                table.setUserDefined4(rs.getString("USER_DEFINED4"));
                table.setUserDefined5(rs.getString("USER_DEFINED5"));
                table.setUserDefined6(rs.getString("USER_DEFINED6"));
                table.setUserDefined7(rs.getString("USER_DEFINED7"));
                table.setUserDefined8(rs.getString("USER_DEFINED8"));
                table.setUserDefined9(rs.getString("USER_DEFINED9"));
                table.setUserDefined10(rs.getString("USER_DEFINED10"));
                table.setCreatedBy(rs.getString("TAB_CREATED_BY"));
                table.setLastModifiedBy(rs.getString("TAB_LAST_MODIFIED_BY"));
                // Dates have to match yyyy-MM-dd HH:mm:ss. A null or differently formatted value
                // makes sdf.parse throw and ends the load. One Calendar instance is reused for all
                // four dates of each row.
                calendar.setTime(sdf.parse(rs.getString("TAB_CREATED_DATETIME")));
                table.setCreatedDateTime(calendar);
                calendar.setTime(sdf.parse(rs.getString("TAB_LAST_MODIFIED_DATE_TIME")));
                table.setLastModifiedDateTime(calendar);
                table.setExpandedLogicalName(rs.getString("TABLE_EXPANDED_LOGICAL_NAME"));
                // TABLE_EXPAND_ELN of 0 sets the flag true and any other number sets it false; SQL
                // NULL reads as 0 through getInt and so also gives true.
                table.setElnExpanded(rs.getInt("TABLE_EXPAND_ELN")==0);

                String columnName = rs.getString("COLUMN_NAME");

                // A row with a null COLUMN_NAME only creates or refreshes its table, which leaves
                // tables without columns in the tree.
                if(columnName != null)
                {
                    column = table.getColumn(columnName);

                    if(column==null)
                    {
                        column = new DBColumn(columnName);
                        table.addColumn(column);
                    }

                    column.setSTCMId(rs.getInt("STCM_ID"));
                    column.setColumnAlias(rs.getString("COLUMN_ALIAS"));
                    column.setColumnClass(rs.getString("COLUMN_CLASS"));
                    column.setDatatype(rs.getString("COL_DATATYPE"));
                    column.setLength(rs.getString("COL_LENGTH"));
                    column.setStorageType(rs.getString("STORAGE_TYPE"));
                    column.setPrecision(rs.getString("COL_PRECISION"));
                    column.setScale(rs.getString("COL_SCALE"));
                    column.setSdiDescription(rs.getString("SDI_DESCRIPTION"));
                    column.setDataDomain(rs.getString("COL_DATA_DOMAIN"));
                    column.setLogicalColumnName(rs.getString("LOGICAL_COLUMN_NAME"));
                    column.setPhysicalColumnName(rs.getString("PHYSICAL_COLUMN_NAME"));
                    column.setDBDefaultValue(rs.getString("COL_DB_DEFAULT_VALUE"));
                    column.setETLDefaultValue(rs.getString("COL_ETL_DEFAULT_VALUE"));
                    column.setDefinition(rs.getString("COL_DEF"));
                    column.setMinimumValue(rs.getString("MIN_VALUE"));
                    column.setMaximumValue(rs.getString("MAX_VALUE"));
                    column.setPercentNullValue(rs.getString("PERCENT_NULL_VALUE"));
                    column.setCreatedBy(rs.getString("CREATED_BY"));
                    calendar.setTime(sdf.parse(rs.getString("CREATED_DATETIME")));
                    column.setCreatedDatetime(calendar);
                    column.setLastModifiedBy(rs.getString("LAST_MODIFIED_BY"));
                    calendar.setTime(sdf.parse(rs.getString("LAST_MODIFIED_DATE_TIME")));
                    column.setLastModifiedDatetime(calendar);
                    column.setExpandedLogicalName(rs.getString("COLUMN_EXPANDED_LOGICAL_NAME"));
                    column.setElnExpanded(rs.getInt("COLUMN_EXPAND_ELN")==0);
                    column.setColumnComments(rs.getString("COLUMN_COMMENTS"));
                    column.setBusinessKeyFlag(rs.getString("BUSINESS_KEY_FLAG"));
                    column.setPrimaryKeyFlag(ApplicationUtil.parseBooleanPossible(rs.getString("PRIMARY_KEY_FLAG")));
                    column.setForeignKeyFlag(ApplicationUtil.parseBooleanPossible(rs.getString("FOREIGN_KEY_FLAG")));
                    column.setNaturalKeyFlag(ApplicationUtil.parseBooleanPossible(rs.getString("NATURAL_KEY_FLAG")));
                    column.setNullableFlag(ApplicationUtil.parseBooleanPossible(rs.getString("COL_NULLABLE_FLAG")));
                    column.setSdiFlag(ApplicationUtil.parseBooleanPossible(rs.getString("SDI_FLAG")));
                    column.setIdentityFlag(ApplicationUtil.parseBooleanPossible(rs.getString("COL_IDENTITY_FLAG")));
                    column.setUsedInGapAnalysis(rs.getString("COL_USED_IN_GAP"));
                    column.setForeignKeyTableName(rs.getString("FK_TABLE_NAME"));
                    column.setForeignKeyColumnName(rs.getString("FK_COLUMN_NAME"));
                    column.setFileStartingPosition(rs.getString("FILE_STARTING_POSITION"));
                    column.setValid(ApplicationUtil.parseBooleanPossible(rs.getString("COLUMN_VALID")));
                    column.setInsertOrder(rs.getInt("INSERT_ORDER"));
                    column.setMetadataSource(rs.getString("COLUMN_METADATA_SOURCE"));
                    column.setUserDefined1(rs.getString("USER_DEFINATION1"));
                    column.setUserDefined2(rs.getString("USER_DEFINATION2"));
                    column.setUserDefined3(rs.getString("USER_DEFINATION3"));
                    column.setUserDefined4(rs.getString("USER_DEFINATION4"));
                    column.setUserDefined5(rs.getString("USER_DEFINATION5"));
                    column.setUserDefined6(rs.getString("USER_DEFINATION6"));
                    column.setUserDefined7(rs.getString("USER_DEFINATION7"));
                    column.setUserDefined8(rs.getString("USER_DEFINATION8"));
                    column.setUserDefined9(rs.getString("USER_DEFINATION9"));
                    column.setUserDefined10(rs.getString("USER_DEFINATION10"));
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            logger.log(Priority.ERROR, "Exception Occured in loadEnvironment method", e);
        }
        finally
        {
            ADSConnectionPool.release(rs, pstmt, conn);
        }

        return env;
    }

    /**
     * Loads the tables of one environment and then its columns with two queries on one connection,
     * joining them by STM_ID. metaDataSource selects the key: true stores tables by reference id
     * and columns via addColumnByReferenceId, false stores tables by declaration path and columns
     * via addColumn. The environment is created with an empty metadata source, and this overload
     * sets neither its type nor its id.
     */
    public static DBEnvironment loadEnvironment(int envId, boolean metaDataSource) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        DBEnvironment env = new DBEnvironment("");

        String sql = null;

        DBSchema schema = null;
        DBTable table = null;

        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        String schemaName = null;

        String declarationPath = null, tableRefId = null;

        HashMap<Integer, DBTable> tableMap = new HashMap<>();

        try {

            conn = ADSConnectionPool.getConnection();

            sql = SqlResourceLoader.getQuery("com.brivonix.util.modules.systemmanager.environment.metadata.loadtables");

            pstmt = conn.prepareStatement(sql);

            pstmt.setInt(1, envId);

            rs = pstmt.executeQuery();

            while (rs.next()) {
                String tableName = rs.getString("TABLE_NAME");
                declarationPath = rs.getString("DECLARATION_PATH");
                tableRefId = rs.getString("TABLE_REF_ID");

                schemaName = DBTable.parseSchemaName(tableName);

                schema = env.getSchema(schemaName);

                if (schema == null) {
                    schema = new DBSchema();
                    schema.setSchemaName(schemaName);
                    env.addSchema(schema);
                }

                // tables are keyed by reference id or by declaration path
                String tId = metaDataSource ? tableRefId : declarationPath;

                DBTable.TableType tableType = rs.getString("TYPE").equalsIgnoreCase("TABLE") ? DBTable.TableType.TABLE :
                        rs.getString("TYPE").equalsIgnoreCase("VIEW") ? DBTable.TableType.VIEW : DBTable.TableType.SYNONYM;

                int stmId = rs.getInt("STM_ID");

                // tId is the reference id or the declaration path, matching how the table is added
                // below, so a later row finds the same table.
                table = schema.getTable(tableType, tId);

                if (table == null) {
                    table = new DBTable(tableName);
                    table.setDeclarationPath(declarationPath);
                    table.setReferenceId(tableRefId);
                    table.setTableType(tableType);
                    if (metaDataSource) {
                        schema.addTableByReferenceId(table);
                    } else {
                        schema.addTable(table);
                    }

                    // tableMap records the STM_ID of the row that created each table;
                    // attachColumnsToTables uses only these ids to find each table's columns.
                    tableMap.put(stmId, table);
                }

                //update table
                table.setSTMId(stmId);

                table.setActualTableName(rs.getString("ACTUAL_TABLE_NAME"));
                table.setTableComments(rs.getString("TABLE_COMMENTS"));
                table.setTableClass(rs.getString("TABLE_CLASS"));
                table.setTableDefinition(rs.getString("TABLE_DEF"));
                table.setUsedInGapAnalysis(rs.getString("USED_IN_GAP_ANALYSIS"));
                table.setValid(ApplicationUtil.parseBooleanPossible(rs.getString("VALID")));
                table.setLogicalTableName(rs.getString("LOGICAL_TABLE_NAME"));
                table.setPhysicalTableName(rs.getString("PHYSICAL_TABLE_NAME"));
                table.setMetadataSource(rs.getString("METADATA_SOURCE"));
                table.setUserDefined1(rs.getString("USER_DEFINED1"));
                table.setUserDefined2(rs.getString("USER_DEFINED2"));
                table.setUserDefined3(rs.getString("USER_DEFINED3"));
                table.setUserDefined4(rs.getString("USER_DEFINED4"));
                table.setUserDefined5(rs.getString("USER_DEFINED5"));
                table.setUserDefined6(rs.getString("USER_DEFINED6"));
                table.setUserDefined7(rs.getString("USER_DEFINED7"));
                table.setUserDefined8(rs.getString("USER_DEFINED8"));
                table.setUserDefined9(rs.getString("USER_DEFINED9"));
                table.setUserDefined10(rs.getString("USER_DEFINED10"));
                table.setCreatedBy(rs.getString("CREATED_BY"));
                table.setLastModifiedBy(rs.getString("LAST_MODIFIED_BY"));
                calendar.setTime(sdf.parse(rs.getString("CREATED_DATETIME")));
                table.setCreatedDateTime(calendar);
                calendar.setTime(sdf.parse(rs.getString("LAST_MODIFIED_DATE_TIME")));
                table.setLastModifiedDateTime(calendar);
                table.setExpandedLogicalName(rs.getString("EXPANDED_LOGICAL_NAME"));
                table.setElnExpanded(rs.getInt("EXPAND_ELN") == 0);

                table.setSdiFlag(ApplicationUtil.parseBooleanPossible(rs.getString("SDI_FLAG")));
                table.setSdiDescription(rs.getString("SDI_DESCRIPTION"));
                table.setSdiClassificationId(rs.getInt("SDI_CLASS_ID"));

            }
            // The table query's pair is released before loadDBColumns prepares its own statement
            // on the same connection.
            ADSConnectionPool.release(rs, pstmt);

            // Passing true with the open connection makes loadDBColumns use it and leave it open,
            // so this method's finally releases it.
            HashMap<Integer, List<DBColumn>> columnDetailsMap = loadDBColumns(envId, metaDataSource, conn, true);


            // Tables without columns, and column lists whose STM_ID is not in tableMap, are
            // skipped there.
            attachColumnsToTables(tableMap, columnDetailsMap, metaDataSource);
        } catch (Exception e) {
            e.printStackTrace();
            logger.log(Priority.ERROR, "Exception Occured in loadEnvironment method", e);
        } finally {
            ADSConnectionPool.release(rs, pstmt, conn);
        }

        return env;
    }

    /**
     * Reads every column of an environment and groups the columns by their table's STM_ID, keeping
     * query order within each list. When isconnGiven is false or conn is null, it opens its own
     * connection and releases it at the end; otherwise the caller keeps ownership. Each row
     * creates a new DBColumn, so duplicate rows give duplicate entries. After an exception the map
     * holds what was read before it.
     */
    public static HashMap<Integer, List<DBColumn>> loadDBColumns(int envId, boolean metaSource, Connection conn, boolean isconnGiven) {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        DBColumn column = null;
        HashMap<Integer, List<DBColumn>> tableColumnMap = new HashMap<>();
        try {

            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

            // isconnGiven is forced to false when a connection is opened here, so the finally
            // block knows to release it.
            if (!isconnGiven || conn == null) {
                conn = ADSConnectionPool.getConnection();
                isconnGiven = false;
            }

            String sql = SqlResourceLoader.getQuery("com.brivonix.util.modules.systemmanager.environment.metadata.loadcolumns");

            pstmt = conn.prepareStatement(sql);

            pstmt.setInt(1, envId);

            rs = pstmt.executeQuery();

            while (rs.next()) {
                String columnName = rs.getString("COLUMN_NAME");

                List<DBColumn> columnList = tableColumnMap.get(rs.getInt("STM_ID"));
                if (columnList == null) {
                    columnList = new ArrayList();
                }
                // The list is put back on every row. For a known STM_ID this changes nothing; the
                // first time an STM_ID appears, it stores the new list.
                tableColumnMap.put(rs.getInt("STM_ID"), columnList);

                column = new DBColumn(columnName);

                column.setReferenceId(rs.getString("COLUMN_REF_ID"));
                column.setDeclarationPath(rs.getString("DECLARATION_PATH"));
                column.setSTCMId(rs.getInt("STCM_ID"));
                column.setColumnAlias(rs.getString("COLUMN_ALIAS"));
                column.setColumnClass(rs.getString("COLUMN_CLASS"));
                column.setDatatype(rs.getString("COL_DATATYPE"));
                column.setLength(rs.getString("COL_LENGTH"));
                column.setStorageType(rs.getString("STORAGE_TYPE"));
                column.setPrecision(rs.getString("COL_PRECISION"));
                column.setScale(rs.getString("COL_SCALE"));
                column.setSDIClassificationId(rs.getInt("SDI_CLASS_ID"));
                column.setSdiDescription(rs.getString("SDI_DESCRIPTION"));
                column.setDataDomain(rs.getString("COL_DATA_DOMAIN"));
                column.setLogicalColumnName(rs.getString("LOGICAL_COLUMN_NAME"));
                column.setPhysicalColumnName(rs.getString("PHYSICAL_COLUMN_NAME"));
                column.setDBDefaultValue(rs.getString("COL_DB_DEFAULT_VALUE"));
                column.setETLDefaultValue(rs.getString("COL_ETL_DEFAULT_VALUE"));
                column.setDefinition(rs.getString("COL_DEF"));
                column.setMinimumValue(rs.getString("MIN_VALUE"));
                column.setMaximumValue(rs.getString("MAX_VALUE"));
                column.setPercentNullValue(rs.getString("PERCENT_NULL_VALUE"));
                column.setCreatedBy(rs.getString("CREATED_BY"));
                calendar.setTime(sdf.parse(rs.getString("CREATED_DATETIME")));
                column.setCreatedDatetime(calendar);
                column.setLastModifiedBy(rs.getString("LAST_MODIFIED_BY"));
                calendar.setTime(sdf.parse(rs.getString("LAST_MODIFIED_DATE_TIME")));
                column.setLastModifiedDatetime(calendar);
                column.setExpandedLogicalName(rs.getString("EXPANDED_LOGICAL_NAME"));
                column.setElnExpanded(rs.getInt("EXPAND_ELN") == 0);
                column.setColumnComments(rs.getString("COLUMN_COMMENTS"));
                column.setBusinessKeyFlag(rs.getString("BUSINESS_KEY_FLAG"));
                column.setPrimaryKeyFlag(ApplicationUtil.parseBooleanPossible(rs.getString("PRIMARY_KEY_FLAG")));
                column.setForeignKeyFlag(ApplicationUtil.parseBooleanPossible(rs.getString("FOREIGN_KEY_FLAG")));
                column.setNaturalKeyFlag(ApplicationUtil.parseBooleanPossible(rs.getString("NATURAL_KEY_FLAG")));
                column.setNullableFlag(ApplicationUtil.parseBooleanPossible(rs.getString("COL_NULLABLE_FLAG")));
                column.setSdiFlag(ApplicationUtil.parseBooleanPossible(rs.getString("SDI_FLAG")));
                column.setIdentityFlag(ApplicationUtil.parseBooleanPossible(rs.getString("COL_IDENTITY_FLAG")));
                column.setUsedInGapAnalysis(rs.getString("USED_IN_GAP_ANALYSIS"));
                column.setForeignKeyTableName(rs.getString("FK_TABLE_NAME"));
                column.setForeignKeyColumnName(rs.getString("FK_COLUMN_NAME"));
                column.setFileStartingPosition(rs.getString("FILE_STARTING_POSITION"));
                column.setValid(ApplicationUtil.parseBooleanPossible(rs.getString("VALID")));
                column.setInsertOrder(rs.getInt("INSERT_ORDER"));
                column.setMetadataSource(rs.getString("METADATA_SOURCE"));
                column.setUserDefined1(rs.getString("USER_DEFINATION1"));
                column.setUserDefined2(rs.getString("USER_DEFINATION2"));
                column.setUserDefined3(rs.getString("USER_DEFINATION3"));
                column.setUserDefined4(rs.getString("USER_DEFINATION4"));
                column.setUserDefined5(rs.getString("USER_DEFINATION5"));
                column.setUserDefined6(rs.getString("USER_DEFINATION6"));
                column.setUserDefined7(rs.getString("USER_DEFINATION7"));
                column.setUserDefined8(rs.getString("USER_DEFINATION8"));
                column.setUserDefined9(rs.getString("USER_DEFINATION9"));
                column.setUserDefined10(rs.getString("USER_DEFINATION10"));
                columnList.add(column);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.log(Priority.ERROR, "Exception Occured in loadEnvironment method", e);
        } finally {
            ADSConnectionPool.release(rs, pstmt);
            // Only a connection this method opened is released; a caller's connection is left
            // open.
            if (!isconnGiven) {
            ADSConnectionPool.release(conn);
        }
        }

        return tableColumnMap;
    }

    /**
     * Adds each table's column list to the table recorded under the same STM_ID. It uses
     * addColumnByReferenceId when isMetaDataSource is true and addColumn otherwise, matching how
     * the loader stored the tables.
     */
    private static void attachColumnsToTables(HashMap<Integer, DBTable> tableMap, HashMap<Integer, List<DBColumn>> colMap, boolean isMetaDataSource) {
        DBTable table;
        List<DBColumn> colList;
        for (Integer stmId : tableMap.keySet()) {
            table = tableMap.get(stmId);
            if (table == null) {
                        continue;
                    }
            colList = colMap.get(stmId);
            if (colList == null) {
                        continue;
                    }

            if (isMetaDataSource) {
                for (DBColumn dbColumn : colList) {
                            table.addColumnByReferenceId(dbColumn);
                        }
            } else {
                for (DBColumn dbColumn : colList) {
                    table.addColumn(dbColumn);
    }
            }
        }
    }

    /**
     * Follows the same single-query tree building as the String overload, with status bound as a
     * third parameter and the environment id taken from SCE_ID. This variant sets neither the
     * user-defined fields, the expand flags nor the column storage type.
     */
    public static DBEnvironment loadEnvironment(int envId, String metadataSource, String status)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        DBEnvironment env = new DBEnvironment(metadataSource);

        String sql = null;

        DBSchema schema = null;
        DBTable table = null;
        DBColumn column = null;

        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        String schemaName = null, declarationPath = null;

        try {
            conn = ADSConnectionPool.getConnection();

            sql = SqlResourceLoader.getQuery("com.brivonix.mappingmanager.modules.systemmanager.environment.metadatabystatus");

            pstmt = conn.prepareStatement(sql);

            pstmt.setInt(1, envId);

            pstmt.setString(2, metadataSource);

            pstmt.setString(3, status);

            rs = pstmt.executeQuery();

            while (rs.next()) {
                env.setEnvironmentType(DBEnvironment.DatabaseType.getDatabaseType(rs.getString("DATABASE_TYPE")));
                env.setEnvironmentId(rs.getInt("SCE_ID"));
                String tableName = rs.getString("TABLE_NAME");
                declarationPath = rs.getString("DECLARATION_PATH");
                schemaName = DBTable.parseSchemaName(tableName);

                schema = env.getSchema(schemaName);

                if (schema == null) {
                    schema = new DBSchema();
                    schema.setSchemaName(schemaName);
                    env.addSchema(schema);
                }

                DBTable.TableType tableType = rs.getString("TYPE").equalsIgnoreCase("TABLE") ? DBTable.TableType.TABLE :
                        rs.getString("TYPE").equalsIgnoreCase("VIEW") ? DBTable.TableType.VIEW : DBTable.TableType.SYNONYM;

                table = schema.getTable(tableType, declarationPath);

                if (table == null) {
                    table = new DBTable(tableName);
                    table.setDeclarationPath(declarationPath);
                    table.setTableType(tableType);
                    schema.addTable(table);
                }

                //update table
                table.setSTMId(rs.getInt("STM_ID"));
                table.setTableType(rs.getString("TYPE").equalsIgnoreCase("TABLE") ? DBTable.TableType.TABLE :
                        rs.getString("TYPE").equalsIgnoreCase("VIEW") ? DBTable.TableType.VIEW : DBTable.TableType.SYNONYM);

                table.setActualTableName(rs.getString("ACTUAL_TABLE_NAME"));
                table.setTableComments(rs.getString("TABLE_COMMENTS"));
                table.setTableClass(rs.getString("TABLE_CLASS"));
                table.setTableDefinition(rs.getString("TABLE_DEF"));
                table.setValid(ApplicationUtil.parseBooleanPossible(rs.getString("TABLE_VALID")));
                table.setLogicalTableName(rs.getString("LOGICAL_TABLE_NAME"));
                table.setExpandedLogicalName(rs.getString("TABLE_EXPANDED_LOGICAL_NAME"));
                table.setPhysicalTableName(rs.getString("PHYSICAL_TABLE_NAME"));
                table.setMetadataSource(rs.getString("TABLE_METADATA_SOURCE"));
                table.setCreatedBy(rs.getString("TAB_CREATED_BY"));
                table.setLastModifiedBy(rs.getString("TAB_LAST_MODIFIED_BY"));
                calendar.setTime(sdf.parse(rs.getString("TAB_CREATED_DATETIME")));
                table.setCreatedDateTime(calendar);
                calendar.setTime(sdf.parse(rs.getString("TAB_LAST_MODIFIED_DATE_TIME")));
                table.setLastModifiedDateTime(calendar);

                String columnName = rs.getString("COLUMN_NAME");

                if (columnName != null) {
                    column = table.getColumn(columnName);

                    if (column == null) {
                        column = new DBColumn(columnName);
                        table.addColumn(column);
                    }

                    column.setSTCMId(rs.getInt("STCM_ID"));
                    column.setColumnAlias(rs.getString("COLUMN_ALIAS"));
                    column.setColumnClass(rs.getString("COLUMN_CLASS"));
                    column.setDatatype(rs.getString("COL_DATATYPE"));
                    column.setLength(rs.getString("COL_LENGTH"));
                    column.setPrecision(rs.getString("COL_PRECISION"));
                    column.setScale(rs.getString("COL_SCALE"));
                    column.setSdiDescription(rs.getString("SDI_DESCRIPTION"));
                    column.setDataDomain(rs.getString("COL_DATA_DOMAIN"));
                    column.setLogicalColumnName(rs.getString("LOGICAL_COLUMN_NAME"));
                    column.setPhysicalColumnName(rs.getString("PHYSICAL_COLUMN_NAME"));
                    column.setDBDefaultValue(rs.getString("COL_DB_DEFAULT_VALUE"));
                    column.setETLDefaultValue(rs.getString("COL_ETL_DEFAULT_VALUE"));
                    column.setDefinition(rs.getString("COL_DEF"));
                    column.setMinimumValue(rs.getString("MIN_VALUE"));
                    column.setMaximumValue(rs.getString("MAX_VALUE"));
                    column.setPercentNullValue(rs.getString("PERCENT_NULL_VALUE"));
                    column.setCreatedBy(rs.getString("CREATED_BY"));
                    calendar.setTime(sdf.parse(rs.getString("CREATED_DATETIME")));
                    column.setCreatedDatetime(calendar);
                    column.setLastModifiedBy(rs.getString("LAST_MODIFIED_BY"));
                    calendar.setTime(sdf.parse(rs.getString("LAST_MODIFIED_DATE_TIME")));
                    column.setLastModifiedDatetime(calendar);
                    column.setExpandedLogicalName(rs.getString("COLUMN_EXPANDED_LOGICAL_NAME"));
                    column.setColumnComments(rs.getString("COLUMN_COMMENTS"));
                    column.setBusinessKeyFlag(rs.getString("BUSINESS_KEY_FLAG"));
                    column.setPrimaryKeyFlag(ApplicationUtil.parseBooleanPossible(rs.getString("PRIMARY_KEY_FLAG")));
                    column.setForeignKeyFlag(ApplicationUtil.parseBooleanPossible(rs.getString("FOREIGN_KEY_FLAG")));
                    column.setNaturalKeyFlag(ApplicationUtil.parseBooleanPossible(rs.getString("NATURAL_KEY_FLAG")));
                    column.setNullableFlag(ApplicationUtil.parseBooleanPossible(rs.getString("COL_NULLABLE_FLAG")));
                    column.setSdiFlag(ApplicationUtil.parseBooleanPossible(rs.getString("SDI_FLAG")));
                    column.setIdentityFlag(ApplicationUtil.parseBooleanPossible(rs.getString("COL_IDENTITY_FLAG")));
                    column.setUsedInGapAnalysis(rs.getString("COL_USED_IN_GAP"));
                    column.setForeignKeyTableName(rs.getString("FK_TABLE_NAME"));
                    column.setForeignKeyColumnName(rs.getString("FK_COLUMN_NAME"));
                    column.setFileStartingPosition(rs.getString("FILE_STARTING_POSITION"));
                    column.setValid(ApplicationUtil.parseBooleanPossible(rs.getString("COLUMN_VALID")));
                    column.setInsertOrder(rs.getInt("INSERT_ORDER"));
                    column.setMetadataSource(rs.getString("COLUMN_METADATA_SOURCE"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.log(Priority.ERROR, "Exception Occured in loadEnvironment method", e);
        } finally {
            ADSConnectionPool.release(rs, pstmt, conn);
        }

        return env;
    }

    /**
     * Builds the environment tree keyed by reference ids: tables by type and TABLE_REF_ID through
     * addTableByReferenceId, and columns by COLUMN_REF_ID through addColumnByReferenceId. It
     * otherwise follows the same one-row-per-column pattern, date format and error handling as
     * loadEnvironment(int, String), and also sets SCE_ID as the environment id.
     */
    public static DBEnvironment loadEnvironmentByReferenceId(int envId, String metaDataSource) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        DBEnvironment env = new DBEnvironment(metaDataSource);

        String sql = null;

        DBSchema schema = null;
        DBTable table = null;
        DBColumn column = null;

        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        String schemaName = null;

        String declarationPath = null, tableRefId = null;
        String columnName = null, columnRefId = null;

        try {

            conn = ADSConnectionPool.getConnection();

            sql = SqlResourceLoader.getQuery("com.brivonix.mappingmanager.modules.systemmanager.environment.metadata.referenceid");

            pstmt = conn.prepareStatement(sql);

            pstmt.setInt(1, envId);

            pstmt.setString(2, metaDataSource);

            rs = pstmt.executeQuery();

            while (rs.next()) {
                env.setEnvironmentType(DBEnvironment.DatabaseType.getDatabaseType(rs.getString("DATABASE_TYPE")));
                env.setEnvironmentId(rs.getInt("SCE_ID"));
                String tableName = rs.getString("TABLE_NAME");
                declarationPath = rs.getString("DECLARATION_PATH");
                schemaName = DBTable.parseSchemaName(tableName);

                schema = env.getSchema(schemaName);

                if (schema == null) {
                    schema = new DBSchema();
                    schema.setSchemaName(schemaName);
                    env.addSchema(schema);
                }

                tableRefId = rs.getString("TABLE_REF_ID");

                DBTable.TableType tableType = rs.getString("TYPE").equalsIgnoreCase("TABLE") ? DBTable.TableType.TABLE :
                        rs.getString("TYPE").equalsIgnoreCase("VIEW") ? DBTable.TableType.VIEW : DBTable.TableType.SYNONYM;

                table = schema.getTable(tableType, tableRefId);

                if (table == null) {
                    table = new DBTable(tableName);
                    table.setDeclarationPath(declarationPath);
                    table.setReferenceId(rs.getString("TABLE_REF_ID"));
                    table.setTableType(tableType);
                    schema.addTableByReferenceId(table);
                }

                //update table
                table.setSTMId(rs.getInt("STM_ID"));
                table.setTableType(rs.getString("TYPE").equalsIgnoreCase("TABLE") ? DBTable.TableType.TABLE :
                        rs.getString("TYPE").equalsIgnoreCase("VIEW") ? DBTable.TableType.VIEW : DBTable.TableType.SYNONYM);

                table.setActualTableName(rs.getString("ACTUAL_TABLE_NAME"));
                table.setTableComments(rs.getString("TABLE_COMMENTS"));
                table.setTableClass(rs.getString("TABLE_CLASS"));
                table.setTableDefinition(rs.getString("TABLE_DEF"));
                table.setUsedInGapAnalysis(rs.getString("TAB_USED_IN_GAP"));
                table.setValid(ApplicationUtil.parseBooleanPossible(rs.getString("TABLE_VALID")));
                table.setLogicalTableName(rs.getString("LOGICAL_TABLE_NAME"));
                table.setPhysicalTableName(rs.getString("PHYSICAL_TABLE_NAME"));
                table.setMetadataSource(rs.getString("TABLE_METADATA_SOURCE"));
                table.setUserDefined1(rs.getString("USER_DEFINED1"));
                table.setUserDefined2(rs.getString("USER_DEFINED2"));
                table.setUserDefined3(rs.getString("USER_DEFINED3"));
                table.setUserDefined4(rs.getString("USER_DEFINED4"));
                table.setUserDefined5(rs.getString("USER_DEFINED5"));
                table.setUserDefined6(rs.getString("USER_DEFINED6"));
                table.setUserDefined7(rs.getString("USER_DEFINED7"));
                table.setUserDefined8(rs.getString("USER_DEFINED8"));
                table.setUserDefined9(rs.getString("USER_DEFINED9"));
                table.setUserDefined10(rs.getString("USER_DEFINED10"));
                table.setExpandedLogicalName(rs.getString("TABLE_EXPANDED_LOGICAL_NAME"));
                table.setElnExpanded(rs.getInt("TABLE_EXPAND_ELN") == 0);

                columnName = rs.getString("COLUMN_NAME");
                columnRefId = rs.getString("COLUMN_REF_ID");

                if (columnName != null) {
                    // getColumn is given the reference id, the same value stored on each new
                    // column before addColumnByReferenceId, so repeated rows reach the same
                    // column.
                    column = table.getColumn(columnRefId);

                    if (column == null) {
                        column = new DBColumn(columnName);
                        column.setReferenceId(rs.getString("COLUMN_REF_ID"));
                        table.addColumnByReferenceId(column);
                    }

                    column.setSTCMId(rs.getInt("STCM_ID"));
                    column.setColumnAlias(rs.getString("COLUMN_ALIAS"));
                    column.setColumnClass(rs.getString("COLUMN_CLASS"));
                    column.setDatatype(rs.getString("COL_DATATYPE"));
                    column.setStorageType(rs.getString("STORAGE_TYPE"));
                    column.setLength(rs.getString("COL_LENGTH"));
                    column.setPrecision(rs.getString("COL_PRECISION"));
                    column.setScale(rs.getString("COL_SCALE"));
                    column.setSdiDescription(rs.getString("SDI_DESCRIPTION"));
                    column.setDataDomain(rs.getString("COL_DATA_DOMAIN"));
                    column.setLogicalColumnName(rs.getString("LOGICAL_COLUMN_NAME"));
                    column.setPhysicalColumnName(rs.getString("PHYSICAL_COLUMN_NAME"));
                    column.setDBDefaultValue(rs.getString("COL_DB_DEFAULT_VALUE"));
                    column.setETLDefaultValue(rs.getString("COL_ETL_DEFAULT_VALUE"));
                    column.setDefinition(rs.getString("COL_DEF"));
                    column.setMinimumValue(rs.getString("MIN_VALUE"));
                    column.setMaximumValue(rs.getString("MAX_VALUE"));
                    column.setPercentNullValue(rs.getString("PERCENT_NULL_VALUE"));
                    column.setCreatedBy(rs.getString("CREATED_BY"));
                    calendar.setTime(sdf.parse(rs.getString("CREATED_DATETIME")));
                    column.setCreatedDatetime(calendar);
                    column.setLastModifiedBy(rs.getString("LAST_MODIFIED_BY"));
                    calendar.setTime(sdf.parse(rs.getString("LAST_MODIFIED_DATE_TIME")));
                    column.setLastModifiedDatetime(calendar);
                    column.setColumnComments(rs.getString("COLUMN_COMMENTS"));
                    column.setBusinessKeyFlag(rs.getString("BUSINESS_KEY_FLAG"));
                    column.setPrimaryKeyFlag(ApplicationUtil.parseBooleanPossible(rs.getString("PRIMARY_KEY_FLAG")));
                    column.setForeignKeyFlag(ApplicationUtil.parseBooleanPossible(rs.getString("FOREIGN_KEY_FLAG")));
                    column.setNaturalKeyFlag(ApplicationUtil.parseBooleanPossible(rs.getString("NATURAL_KEY_FLAG")));
                    column.setNullableFlag(ApplicationUtil.parseBooleanPossible(rs.getString("COL_NULLABLE_FLAG")));
                    column.setSdiFlag(ApplicationUtil.parseBooleanPossible(rs.getString("SDI_FLAG")));
                    column.setIdentityFlag(ApplicationUtil.parseBooleanPossible(rs.getString("COL_IDENTITY_FLAG")));
                    column.setUsedInGapAnalysis(rs.getString("COL_USED_IN_GAP"));
                    column.setForeignKeyTableName(rs.getString("FK_TABLE_NAME"));
                    column.setForeignKeyColumnName(rs.getString("FK_COLUMN_NAME"));
                    column.setFileStartingPosition(rs.getString("FILE_STARTING_POSITION"));
                    column.setValid(ApplicationUtil.parseBooleanPossible(rs.getString("COLUMN_VALID")));
                    column.setInsertOrder(rs.getInt("INSERT_ORDER"));
                    column.setMetadataSource(rs.getString("COLUMN_METADATA_SOURCE"));
                    column.setExpandedLogicalName(rs.getString("COLUMN_EXPANDED_LOGICAL_NAME"));
                    column.setElnExpanded(rs.getInt("COLUMN_EXPAND_ELN") == 0);
                    column.setUserDefined1(rs.getString("USER_DEFINATION1"));
                    column.setUserDefined2(rs.getString("USER_DEFINATION2"));
                    column.setUserDefined3(rs.getString("USER_DEFINATION3"));
                    column.setUserDefined4(rs.getString("USER_DEFINATION4"));
                    column.setUserDefined5(rs.getString("USER_DEFINATION5"));
                    column.setUserDefined6(rs.getString("USER_DEFINATION6"));
                    column.setUserDefined7(rs.getString("USER_DEFINATION7"));
                    column.setUserDefined8(rs.getString("USER_DEFINATION8"));
                    column.setUserDefined9(rs.getString("USER_DEFINATION9"));
                    column.setUserDefined10(rs.getString("USER_DEFINATION10"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.log(Priority.ERROR, "Exception Occured in loadEnvironment method", e);
        } finally {
            ADSConnectionPool.release(rs, pstmt, conn);
        }

        return env;
    }

    /**
     * Calls the stored procedure named by the deletekeyvaluesbyprocObjIdandObjTypeId query,
     * binding the object id string unchanged as the first parameter and the type id as the second.
     * Only SQLException is caught and logged.
     */
    public static void deleteKeyValues(int objectTypeId, String objectIds) {
        Connection connection = null;
        CallableStatement kvStatement = null;
        try {
            connection = ADSConnectionPool.getConnection();
            String kvProcedure = SqlResourceLoader.getQuery("com.ads.keyvalue.deletekeyvaluesbyprocObjIdandObjTypeId");

            kvStatement = connection.prepareCall(kvProcedure);
            kvStatement.setString(1, objectIds);
            kvStatement.setInt(2, objectTypeId);
            kvStatement.execute();
        } catch (SQLException ex) {
            logger.log(Priority.ERROR, "Exception Occured in deleteKeyValues method objectTypeId= " + objectTypeId + " objectIds= " + objectIds, ex);
        } finally {
            ADSConnectionPool.release(null, kvStatement, connection);
        }
    }

    /**
     * Builds a quoted, comma-separated id list and binds it as one string parameter after the type
     * id. Example: ["7", "9"] becomes "'7','9'".
     */
    public static void deleteMultipleKeyValues(int objectTypeId, List<String> objectIds) {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = ADSConnectionPool.getConnection();
            StringBuilder strBuilder = new StringBuilder();
            for (Object id : objectIds) {
                strBuilder.append("'").append(id).append("',");
            }
            // Drops the trailing comma. An empty list makes this substring(0, -1), which throws;
            // the exception is caught and logged, so nothing runs.
            String ids = strBuilder.substring(0, strBuilder.length() - 1);
            String query = SqlResourceLoader.getQuery("com.brivonix.util.databaseutildao.dltkeyvalwhrobjtypiidobjidin");
            statement = connection.prepareStatement(query);
            statement.setInt(1, objectTypeId);
            statement.setString(2, ids);
            statement.executeUpdate();
        } catch (Exception e) {
            logger.log(Priority.ERROR, "Exception Occured in deleteMultipleKeyValues method objectTypeId= " + objectTypeId + " objectIds= " + objectIds, e);
        } finally {
            ADSConnectionPool.release(null, statement, connection);
        }
    }

    /**
     * Fills the %OBJECTIDS% marker of the shared key-value query with the text of one of two id
     * queries, chosen by isTable. It then binds envId, metaDataSource and objectTypeId in that
     * order, so the placeholders of the combined text have to line up with that order.
     */
    public static void deleteEnvironmentKeyValues(int objectTypeId, String envId, String metaDataSource, boolean isTable, Connection connection, boolean isConnectionGiven) {
        PreparedStatement pStmt = null;
        try {
            // The caller's connection is used only when isConnectionGiven is true and the
            // connection is non-null. Otherwise one is opened and the flag is cleared, so finally
            // releases it.
            if (!isConnectionGiven || null == connection) {
            connection = ADSConnectionPool.getConnection();
                isConnectionGiven = false;
            }
            // The marker is replaced as plain text, so the substituted query becomes part of the
            // prepared statement rather than a parameter.
            String kvQuery = SqlResourceLoader.getQuery("com.ads.sm.deletekeyvaluebyobjecttypeobjectid");
            if (isTable) {
	        		kvQuery = kvQuery.replace("%OBJECTIDS%", SqlResourceLoader.getQuery("com.ads.sm.databaseutildao.getactiveenvvalidtableids"));
            } else {
	        		kvQuery = kvQuery.replace("%OBJECTIDS%", SqlResourceLoader.getQuery("com.ads.sm.databaseutildao.getactiveenvvalidcolumnids"));
	        }
            pStmt = connection.prepareStatement(kvQuery);
            pStmt.setString(1, envId);
            pStmt.setString(2, metaDataSource);
            pStmt.setInt(3, objectTypeId);
            pStmt.executeUpdate();
        } catch (Exception e) {
            logger.log(Priority.ERROR, "Exception Occured in deleteMultipleKeyValues method objectTypeId= " + objectTypeId, e);
        } finally {
            ADSConnectionPool.release(pStmt);
            // A connection supplied by the caller is left open for the caller to release.
            if (!isConnectionGiven) {
            ADSConnectionPool.release(connection);
        }
    }
    }

    /**
     * Uses the same marker substitution and connection ownership rule as
     * deleteEnvironmentKeyValues, but picks between the invalid-table and invalid-column id
     * queries and binds envId then objectTypeId.
     */
    public static void deleteInvalidEnvironmentKeyValues(String objectTypeId, int envId, Connection connection, boolean isConnectionGiven) {
        PreparedStatement pStmt = null;
        try {
            if (!isConnectionGiven || null == connection) {
                connection = ADSConnectionPool.getConnection();
                isConnectionGiven = false;
            }
            String kvQuery = SqlResourceLoader.getQuery("com.ads.sm.deletekeyvaluebyobjecttypeobjectid");
            // objectTypeId is compared as text with AMMObjectTypes.SM_TABLE_ID; any other value,
            // including null (appended as "null"), selects the column query.
            if (new StringBuilder().append(objectTypeId).toString().equals(AMMObjectTypes.SM_TABLE_ID)) {
                kvQuery = kvQuery.replace("%OBJECTIDS%", SqlResourceLoader.getQuery("com.ads.sm.databaseutildao.getactiveenvinvalidtableids"));
            } else {
                kvQuery = kvQuery.replace("%OBJECTIDS%", SqlResourceLoader.getQuery("com.ads.sm.databaseutildao.getactiveenvinvalidcolumnids"));
            }
            pStmt = connection.prepareStatement(kvQuery);
            pStmt.setInt(1, envId);
            pStmt.setString(2, objectTypeId);
            pStmt.executeUpdate();
        } catch (Exception e) {
            logger.log(Priority.ERROR, "Exception Occured in deleteMultipleKeyValues method objectTypeId= " + objectTypeId, e);
        } finally {
            ADSConnectionPool.release(pStmt);
            if (!isConnectionGiven) {
                ADSConnectionPool.release(connection);
            }
        }
    }

    @SneakyThrows
    public static void deleteMapSpecKeyValueByMapId(String mapId, String userId) {
        Connection dbConn = null;
        PreparedStatement psmt = null;
        try {
            dbConn = ADSConnectionPool.getConnection();
            String query = SqlResourceLoader.getQuery("com.brivonix.util.databaseutildao.deleteMapSpecKeyValueByMapId");
            psmt = dbConn.prepareStatement(query);
            psmt.setString(1, mapId);
            psmt.setString(2, userId);
            psmt.executeUpdate();
        } catch (SQLException e) {
            logger.log(Priority.ERROR, "Exception Occured during Method deleteMapSpecKeyValueByMapId ", e);
            throw new DaoException("Exception Occured during Method deleteMapSpecKeyValueByMapId ");
        } finally {
            ADSConnectionPool.release(null, psmt, dbConn);
        }
    }

    /**
     * Returns one map per row with the keys tgt_table_name, tgt_system_name and
     * tgt_system_environment_name. projId is bound before mapId. A SQLException gives an empty
     * list.
     */
    public List getTargetTableDetails(String mapId, String projId) {
        Connection connection = null;
        PreparedStatement pStmt = null;
        ResultSet rs = null;
        try {
            connection = ADSConnectionPool.getConnection();
            pStmt = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.util.DatabaseUtilDAO.selecttgttabledetails"));
            pStmt.setString(1, projId);
            pStmt.setString(2, mapId);
            rs = pStmt.executeQuery();
            List tableVoList = new ArrayList();
            while (rs.next()) {
                Map tableDetailsMap = new HashMap();
                tableDetailsMap.put("tgt_table_name", rs.getString("tgt_table_name"));
                tableDetailsMap.put("tgt_system_name", rs.getString("tgt_system_name"));
                tableDetailsMap.put("tgt_system_environment_name", rs.getString("tgt_system_environment_name"));
                tableVoList.add(tableDetailsMap);
            }
                return tableVoList;
        } catch (SQLException e) {
            logger.log(Priority.ERROR, "Exception Occured during Method getTargetTableDetails ", e);
            return new ArrayList();
        } finally {
            ADSConnectionPool.release(rs, pStmt, connection);
        }
    }

    /**
     * Source counterpart of getTargetTableDetails, with the keys src_table_name, src_system_name
     * and src_system_environment_name, the same parameter order, and an empty list on a
     * SQLException.
     */
    public List getSourceTableDetails(String mapId, String projId) {
        Connection connection = null;
        PreparedStatement pStmt = null;
        ResultSet rs = null;
        try {
            connection = ADSConnectionPool.getConnection();
            pStmt = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.util.DatabaseUtilDAO.selectsrctabledetails"));
            pStmt.setString(1, projId);
            pStmt.setString(2, mapId);
            rs = pStmt.executeQuery();
            List tableVoList = new ArrayList();
            while (rs.next()) {
                Map tableDetailsMap = new HashMap();
                tableDetailsMap.put("src_table_name", rs.getString("src_table_name"));
                tableDetailsMap.put("src_system_name", rs.getString("src_system_name"));
                tableDetailsMap.put("src_system_environment_name", rs.getString("src_system_environment_name"));
                tableVoList.add(tableDetailsMap);
            }
                return tableVoList;
        } catch (SQLException e) {
            logger.log(Priority.ERROR, "Exception Occured during Method getSourceTableDetails ", e);
            return new ArrayList();
        } finally {
            ADSConnectionPool.release(rs, pStmt, connection);
        }
    }

    /**
     * Builds a UserVo for every user in three passes on one connection: the user rows, then each
     * user's role names, then each user's project names. The last two passes each reuse one
     * prepared statement across all users. A null landing module becomes "", a null theme becomes
     * a fixed default theme name, and other themes are trimmed. Any SQLException discards the work
     * and returns an empty list.
     */
    public List getUserDetails()
    {
        Connection connection = null;
        PreparedStatement pStmt = null;
        ResultSet rs = null;
        ArrayList userList = new ArrayList();
        try {
            connection = ADSConnectionPool.getConnection();
            pStmt = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.util.DatabaseUtilDAO.selectuserdetails"));
            rs = pStmt.executeQuery();
            while (rs.next()) {
                UserVo userVo = new UserVo();
                String userId = rs.getString("USER_ID");
                String userNmae = rs.getString("USER_FULL_NAME");
                String useremail = rs.getString("USER_EMAIL_ADDR");
                String userTel = rs.getString("USER_TEL");
                String userMobile = rs.getString("USER_MOBILE");
                String userAltTel = rs.getString("USER_ALTERNATE_TEL");
                String userDefRole = rs.getString("DEFAULT_ROLE");
                String userPass = rs.getString("USER_PASSWORD");
                String userCompTitle = rs.getString("USER_COMPANY_TITLE");
                String userCompany = rs.getString("USER_COMPANY");
                String userReportMngr = rs.getString("USER_REPORTS_TO_MGR_NAME");
                String createdBy = rs.getString("CREATED_BY");
                Timestamp createdDateTime = rs.getTimestamp("CREATED_DATETIME");
                Timestamp lastModifiedDatetime = rs.getTimestamp("LAST_MODIFIED_DATE_TIME");
                String CreatedDateTime = CommonDao.getDateString(createdDateTime);
                String lastmodifiedDateTime = CommonDao.getDateString(lastModifiedDatetime);
                String lastmodifiedBy = rs.getString("LAST_MODIFIED_BY");
                String radio = rs.getString("USER_READ_ONLY");
                String landingModule = rs.getString("LANDED_MODULE");
                String theme = rs.getString("USER_THEME");
                userVo.setUserId(userId);
                userVo.setUserSecretCode(userPass);
                userVo.setUserFullName(userNmae);
                userVo.setUserTel(userTel);
                userVo.setUserMobile(userMobile);
                userVo.setUserAlternateTel(userAltTel);
                userVo.setUserCompany(userCompany);
                userVo.setUserEmailAddr(useremail);
                userVo.setUserReportsToMgrName(userReportMngr);
                userVo.setLastModifiedBy(lastmodifiedBy);
                userVo.setCreatedDatetime(CreatedDateTime);
                userVo.setLastModifiedDateTime(lastmodifiedDateTime);
                userVo.setCreatedBy(createdBy);
                userVo.setUserCompanyTitle(userCompTitle);
                userVo.setRoleId(userDefRole);
                userVo.setRadio(radio);
                userVo.setLanguage(rs.getString("USER_LANGUAGE"));
                userVo.setLandingModule(landingModule == null ? "" : landingModule);
                userVo.setUserTheme(theme == null ? "dallelor_skin_zalnorex" : theme.trim());
                userList.add(userVo);
            }
            // null is passed for the connection, which stays in use for the role and project
            // passes.
            ADSConnectionPool.release(rs, pStmt, null);
            pStmt = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.util.DatabaseUtilDAO.selectuserroledetails"));
            for (int i = 0; i < userList.size(); i++) {
            	 UserVo userVo = (UserVo) userList.get(i);
                pStmt.setString(1, userVo.getUserId());
                rs = pStmt.executeQuery();
                ArrayList roleList = new ArrayList();
                while (rs.next()) {
                     roleList.add(rs.getString("ROLE_NAME"));
                }
                // toArray with a sized array yields a String[] of the role names, which is empty
                // for a user without roles.
                userVo.setRolesArr((String[]) roleList.toArray(new String[roleList.size()]));
            }
            ADSConnectionPool.release(rs, pStmt, null);
            pStmt = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.util.DatabaseUtilDAO.selectuserprojectdetails"));
            for (int i = 0; i < userList.size(); i++) {
            	UserVo userVo = (UserVo)userList.get(i);
                 pStmt.setString(1, userVo.getUserId());
                 rs = pStmt.executeQuery();
                 ArrayList projNameList = new ArrayList();
                 while (rs.next()) {
                     projNameList.add(rs.getString("PROJ_NAME"));
                 }
            		 userVo.setProjectNames(projNameList);
                 }
			return userList;
        } catch (SQLException e) {
            logger.log(Priority.ERROR, "Exception Occured during Method getUserDetails ", e);
            userList = new ArrayList();
        } finally {
            ADSConnectionPool.release(rs, pStmt, connection);
        }
        return userList;
    }

    /**
     * Maps every row of the subject query to a SubjectVo, converting both timestamps with
     * CommonDao.getDateString. A SQLException gives an empty list.
     */
    public List getSubjectDetails()
    {
        Connection connection = null;
        PreparedStatement pStmt = null;
        ResultSet rs = null;
        ArrayList subjectList = new ArrayList();
        try {
            connection = ADSConnectionPool.getConnection();
            pStmt = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.util.DatabaseUtilDAO.selectsubjectdetails"));
            rs = pStmt.executeQuery();
		while (rs.next()) {
			SubjectVo subVo = new SubjectVo();
                subVo.setCreatedBy(rs.getString("CREATED_BY"));
                Timestamp createdDateTime = rs.getTimestamp("CREATED_DATE_TIME");
                Timestamp lastUpdatedDateTime = rs.getTimestamp("LAST_MODIFIED_DATE_TIME");
                String createdDateTim = CommonDao.getDateString(createdDateTime);
                String lastUpdateDateTim = CommonDao.getDateString(lastUpdatedDateTime);
                subVo.setCreateDateTime(createdDateTim);
                subVo.setLastUpdateDateTime(lastUpdateDateTim);
                subVo.setLastUpdatedBy(rs.getString("LAST_MODIFIED_BY"));
                subVo.setSubName(rs.getString("SUBJECT_NAME"));
                subVo.setSubId(rs.getString("SUBJECT_ID"));
                subVo.setProjId(rs.getString("project_id"));
                subVo.setProjName(rs.getString("PROJ_NAME"));
                subVo.setParentPath(rs.getString("path"));
                subjectList.add(subVo);
            }
                return subjectList;
            } catch (SQLException e) {
            logger.log(Priority.ERROR, "Exception Occured during Method getSubjectDetails ", e);
            subjectList = new ArrayList();
        } finally {
            ADSConnectionPool.release(rs, pStmt, connection);
        }
        return subjectList;
    }

    /**
     * Maps each row of the named query to a PosibleTruncationVo holding the mapping, project and
     * subject together with the source and target column names and lengths. A SQLException gives
     * an empty list.
     */
    public List getPosibleTruncationDetails()
    {
        Connection connection = null;
        PreparedStatement pStmt = null;
        ResultSet rs = null;
        ArrayList truncatedList = new ArrayList();
        try {
            connection = ADSConnectionPool.getConnection();
            pStmt = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.util.DatabaseUtilDAO.selectposiblietuncdetails"));
            rs = pStmt.executeQuery();
            while (rs.next()) {
            	PosibleTruncationVo truncVo = new PosibleTruncationVo();
                truncVo.setMapId(rs.getString("MAP_ID"));
                truncVo.setMapName(rs.getString("map_name"));
                truncVo.setMapVersion(rs.getString("map_spec_version"));
                truncVo.setProjectId(rs.getString("proj_id"));
                truncVo.setProjectName(rs.getString("PROJ_NAME"));
                truncVo.setSrcColLength(rs.getString("src_col_length"));
                truncVo.setSrcColName(rs.getString("src_column_name"));
                truncVo.setSrcEnvName(rs.getString("src_system_environment_name"));
                truncVo.setSrcSysName(rs.getString("src_system_name"));
                truncVo.setSrcTableName(rs.getString("src_table_name"));
                truncVo.setSubjectId(rs.getString("SUBJECT_ID"));
                truncVo.setSubjectPath(rs.getString("SUBJECT_PATH"));
                truncVo.setTgtColLength(rs.getString("tgt_col_length"));
                truncVo.setTgtColName(rs.getString("tgt_column_name"));
                truncVo.setTgtEnvName(rs.getString("tgt_system_environment_name"));
                truncVo.setTgtSysName(rs.getString("tgt_system_name"));
                truncVo.setTgtTableName(rs.getString("tgt_table_name"));
                truncatedList.add(truncVo);
            }
                return truncatedList;
            }catch (SQLException e) {
            logger.log(Priority.ERROR, "Exception Occured during Method getPosibleTruncationDetails ", e);
            truncatedList = new ArrayList();
        } finally {
            ADSConnectionPool.release(rs, pStmt, connection);
        }
        return truncatedList;
    }

    /**
     * Maps each row of the mapping query to a MappingVo with project, subject path, version label
     * and audit fields, converting both timestamps with CommonDao.getDateString. A SQLException
     * gives an empty list.
     */
    public List getMappingDetails()
    {
        Connection connection = null;
        PreparedStatement pStmt = null;
        ResultSet rs = null;
        ArrayList mapVos = new ArrayList();
        try {
             connection = ADSConnectionPool.getConnection();
             pStmt = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.util.DatabaseUtilDAO.selectmapdetails"));
             rs = pStmt.executeQuery();
            while (rs.next()) {
            	MappingVo mapVo = new MappingVo();
                mapVo.setProjId(rs.getString("proj_id"));
                mapVo.setProjName(rs.getString("PROJ_NAME"));
                mapVo.setSubHeirName(rs.getString("SUBJECT_PATH"));
                mapVo.setSubjId(rs.getString("SUBJECT_ID"));
                mapVo.setMapId(rs.getString("map_id"));
                mapVo.setMappingName(rs.getString("map_name"));
                mapVo.setVersionLabel(rs.getString("versionlabel"));
                mapVo.setMappingDesc(rs.getString("map_description"));
                mapVo.setMappingVersion(rs.getString("map_spec_version"));
                mapVo.setCreatedBy(rs.getString("created_by"));
                mapVo.setLastUpdatedBy(rs.getString("last_modified_by"));
                Timestamp createdDateTime = rs.getTimestamp("created_date_time");
                Timestamp lastUpdatedDAteTime = rs.getTimestamp("LAST_MODIFIED_DATE_TIME");
                String createdDaeTim = CommonDao.getDateString(createdDateTime);
                String lastUpdatedDateTim = CommonDao.getDateString(lastUpdatedDAteTime);
                mapVo.setCreateDateTime(createdDaeTim);
                mapVo.setLastUpdateDateTime(lastUpdatedDateTim);
                mapVos.add(mapVo);
            }
                return mapVos;
            } catch (SQLException e) {
            logger.log(Priority.ERROR, "Exception Occured during Method getMappingDetails ", e);
            mapVos = new ArrayList();
        } finally {
            ADSConnectionPool.release(rs, pStmt, connection);
        }
        return mapVos;
    }

    /**
     * Runs the deletelangpref query once per key in a single batch. Returns true when the batch
     * result has any entries, which for a successful batch means the key list was non-empty; it
     * does not look at how many rows each entry touched. An empty list or a SQLException gives
     * false.
     */
    public boolean deleteMatchedKeysFromDB(ArrayList<String> matchedKeys)
    {
        Connection connection = null;
        PreparedStatement pStmt = null;
        boolean status = false;
        try {
            connection = ADSConnectionPool.getConnection();
            String deleteQry = SqlResourceLoader.getQuery("com.brivonix.util.DatabaseUtilDAO.deletelangpref");
            pStmt = connection.prepareStatement(deleteQry);
            for (String key : matchedKeys) {
            	pStmt.setString(1, key);
                pStmt.addBatch();
            }
            int[] result = pStmt.executeBatch();
                 if (result.length > 0) {
                   status = true;
            } else {
                   status = false;
            }
        } catch (SQLException e) {
        	e.printStackTrace();
            logger.log(Priority.ERROR, "Exception Occured during Method deleteMatchedKeysFromDB ", e);
        } finally {
            ADSConnectionPool.releaseQuickConnection(pStmt, connection);
        }
        return status;
    }

    /**
     * Uses the same update-then-insert steps as setAppPreferences(String, String) but reports the
     * outcome. requestSuccess becomes true with message "true" when the update touched a row or
     * the insert added one. After a SQLException, or an insert reporting no rows, the
     * RequestStatus keeps the values it was created with.
     */
    public RequestStatus setAppPreferencesJson(String prefName, String prefValue) 
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        RequestStatus jsonObject = new RequestStatus<>();
        try
        {
            String query = SqlResourceLoader.getQuery("com.brivonix.mappingmanage.dao.settings.updateappprefrences");
            conn = ADSConnectionPool.getConnection();
            pstmt = conn.prepareStatement(query);

            pstmt.setString(1,prefValue);
            pstmt.setString(2,prefName);

            int rows = pstmt.executeUpdate();
            if(rows == 0)
            {
            	ADSConnectionPool.release(pstmt);
            	query = SqlResourceLoader.getQuery("com.brivonix.mappingmanage.dao.settings.insertappprefrences");
                pstmt = conn.prepareStatement(query);
                pstmt.setString(1,prefName);
                pstmt.setString(2,prefValue);
               int rows1 = pstmt.executeUpdate();
                if (rows1 > 0 ) {
                	jsonObject.setRequestSuccess(true);
                	jsonObject.setStatusMessage("true");
                }
            }
            else
            {
                jsonObject.setRequestSuccess(true);
                jsonObject.setStatusMessage("true");
            }
        }
        catch(SQLException e)
        {
            logger.log(Priority.ERROR, "Exception Occured in setAppPreferences method", e);
        }
        finally
        {
            ADSConnectionPool.release(null, pstmt, conn);
        }
        return jsonObject;
    }

    /**
     * Replaces a set of application preferences: one delete with a bind placeholder per name, then
     * a batch insert pairing prefName.get(i) with prefValues.get(i). prefValues must be at least
     * as long as prefName, or get throws. Success is set only when the insert batch returns
     * entries, and after a SQLException the RequestStatus keeps its initial values.
     */
    public RequestStatus setAppPreferencesList(List<String> prefName, List<String> prefValues)
    {
        Connection connection = null;
        PreparedStatement pstmt = null;
        RequestStatus jsonObject = null;
        try {
        	 jsonObject =  new RequestStatus<>();
              connection = ADSConnectionPool.getConnection();
            String delQry = "delete from app_preferences where preference_name IN (%PREFNAME%)";
            // one bind placeholder per preference name
            String prefValue = "";
            for( String str : prefName){
                 prefValue = prefValue + ",?";
            }
            // Example: three names build ",?,?,?", and substring(1) gives "?,?,?". An empty list
            // makes substring throw StringIndexOutOfBoundsException, which the SQLException
            // handler does not catch.
            pstmt = connection.prepareStatement(delQry.replace("%PREFNAME%", prefValue.substring(1, prefValue.length())));
            for (int i = 0; i < prefName.size(); i++) {
                pstmt.setString(i + 1, prefName.get(i));
            }
            int delete = pstmt.executeUpdate();
            // executeUpdate reports zero or more rows, so this test always passes once the delete
            // has run and the insert batch follows.
            if (delete >= 0) {
                    ADSConnectionPool.release(pstmt);
            		pstmt = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanage.dao.settings.insertappprefrences"));
            	for (int i = 0; i < prefName.size(); i++) {
            		pstmt.setString(1, prefName.get(i));
            		pstmt.setString(2, prefValues.get(i));
            		pstmt.addBatch();
            	}
            	int insertCount[] = pstmt.executeBatch();
                if (insertCount.length > 0) {
                     jsonObject.setRequestSuccess(true);
                     jsonObject.setStatusMessage("true");
                	}
            	}
        }
        catch(SQLException e)
        {
            logger.log(Priority.ERROR, "Exception Occured in setAppPreferences method", e);
        }
        finally
        {
            ADSConnectionPool.release(null, pstmt, connection);
        }
		return jsonObject;
    }

    /**
     * Runs each SQL string from ApplicationUtil.getConInitializerList on the given connection, one
     * prepared statement at a time and in list order. The connection is never released here; it
     * stays with the caller.
     */
    public void init(Connection con)
    {
        PreparedStatement pstmt = null;

        List list = null;

        // An empty initializer list returns before any statement is prepared.
        if((list = ApplicationUtil.getConInitializerList()).isEmpty())
            return;

        try
        {
            for(int i = 0; i < list.size(); i++)
            {
                pstmt = con.prepareStatement((String) list.get(i));
                pstmt.execute();
                // Each statement is released right after it runs; the first SQLException stops the
                // loop, and the remaining initializers are skipped.
                ADSConnectionPool.release(pstmt);
            }
        }
        catch(SQLException e)
        {
            logger.log(Priority.ERROR, "Exception Occured in init method : " + e.getMessage(), e);
        }
        finally
        {
            ADSConnectionPool.release(pstmt);
        }
    }

    /**
     * Loads application preferences from the selectfrmapppref query into a Properties object,
     * keyed by the text after the last underscore of each name. Example: "MAIL_SMTP_HOST" is
     * stored under "HOST", and two names with the same last segment overwrite each other. A null
     * PREFERENCE_VALUE makes Properties.put throw NullPointerException, which reaches the caller.
     */
    public Properties getSMTPEmailProps()
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        Properties props = new Properties();

        String key = "";

        try
        {
            conn = ADSConnectionPool.getConnection();

            String sql = SqlResourceLoader.getQuery("com.brivonix.util.DatabaseUtilDAO.selectfrmapppref");

            pstmt = conn.prepareStatement(sql);

            rs = pstmt.executeQuery();

            while(rs.next())
            {
                key = rs.getString("PREFERENCE_NAME");
                // A name without an underscore gives lastIndexOf -1, so the whole name is used as
                // the key.
                key = key.substring(key.lastIndexOf("_") + 1, key.length());
                props.put(key, rs.getString("PREFERENCE_VALUE"));
            }
        }
        catch(SQLException e)
        {
            logger.log(Priority.ERROR, "Exception Occured during Method getSMTPEmailProps ", e);
        }
        finally
        {
            ADSConnectionPool.release(rs, pstmt, conn);
        }

        return props;
    }

    /**
     * Maps each SCE_ID of SYS_CON_ENVIRONMENTS to its PASSWORD column, both read as strings by
     * column position. After a SQLException the map holds what was read so far.
     */
    public Map<String,String> getSysConEnvironmentsDetails() {
        Connection connection = null;
        PreparedStatement statement = null;
        Map<String,String> passwordMap = new HashMap<>();
        try {
            connection = ADSConnectionPool.getConnection();
            String query = "SELECT SCE_ID,PASSWORD FROM SYS_CON_ENVIRONMENTS";
            statement = connection.prepareStatement(query);
            ResultSet resultSet = statement.executeQuery();
            while (resultSet.next()) {
                passwordMap.put(resultSet.getString(1), resultSet.getString(2));
            }
        } catch (SQLException e) {
            logger.log(Priority.ERROR, "Error occured while resetColumnOrdering()", e);
        } finally {
            ADSConnectionPool.release(null, statement, connection);
        }
        return passwordMap;
    }

    /**
     * Lists the first column of every row the getrolesofuserforobjectaccess query returns, binding
     * userId, objectTypeId and objectId in that order. A SQLException gives the list read so far.
     */
    public List<String> getRolesByObjectUserAssinment(String userId, String objectTypeId, String objectId) {
        List<String> rolelist = new ArrayList<>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            conn = ADSConnectionPool.getConnection();
            String query = SqlResourceLoader.getQuery("com.brivonix.util.databaseutildao.getrolesofuserforobjectaccess");
            pstmt = conn.prepareStatement(query);
            pstmt.setString(1, userId);
            pstmt.setString(2, objectTypeId);
            pstmt.setString(3, objectId);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                rolelist.add(rs.getString(1));
            }
        }
        catch (SQLException ex) {
            logger.error(ApplicationUtil.escapeJava("Exception Occured in method getRolesByObjectUserAssinment:  "), ex);
        }
        finally {
            ADSConnectionPool.release(rs, pstmt, conn);
        }
        return rolelist;
    }

    /**
     * Resolves a document id to its owning object and absolute path, choosing the lookup by
     * objectTypeId. Mapping and system documents are read directly with try-with-resources, while
     * project, test-case and generic object documents go through their helpers. Test-case and
     * object documents replace objectTypeId with the type stored on the document. Returns null
     * when the type matches none of the five, the document is not found, or any exception occurs,
     * a non-numeric docId included.
     */
    public ObjectDocumentVO getDocumentDetails(String docId, String objectTypeId)
    {
    	String docPath = "";
        String objId = "";
        ObjectDocumentVO objectDocumentVO = null;
        try {
            if (AMMObjectTypes.MM_MAPPING_ID.equals(objectTypeId)) {
                // path and mapping id of the mapping document (the row MappingHelper.getMapDocDetailsId reads)
                try (Connection conn = ADSConnectionPool.getConnection(); PreparedStatement ps = conn.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltmapdocswhrmapdocid"))) {
                    // docId is trimmed before parsing. The loop keeps the last row when several
                    // match, while the system branch below reads only the first.
                    ps.setInt(1, Integer.parseInt(docId.trim()));
                    try (ResultSet rs = ps.executeQuery()) {
                        while (rs.next()) {
                            docPath = rs.getString("MAP_DOC_OBJECT");
                            // MAP_ID is read as an int and turned into text, so even 0 yields the
                            // non-empty objId that lets the VO be built.
                            objId = "" + rs.getInt("MAP_ID");
                        }
                    }
                }
            } else if (AMMObjectTypes.MM_PROJECT_ID.equals(objectTypeId)) {
                ProjectHelper ph = new ProjectHelper();
                ProjectDocumentVo docPo = ph.getProjectDocById(docId);
                if (!Objects.isNull(docPo)) {
                    docPath = docPo.getAttachDoc();
                    objId = docPo.getProjId();
                }
            } else if(AMMObjectTypes.TCM_TESTCASE_DOC_ID.equals(objectTypeId)) {
                TestCasesForm form = TestCaseCounter.getTestCaseDocument(docId, "");
                if(!Objects.isNull(form)) {
                	docPath = form.getAttachDoc();
                    objId = form.getObjectId();
                    objectTypeId = form.getObjectTypeId();
                }
            } else if (AMMObjectTypes.SM_SYSTEM_ID.equals(objectTypeId)) {
                // path and system id of the system document (the row SystemResourceHelper.getSystemDocById reads)
                try (Connection conn = ADSConnectionPool.getConnection(); PreparedStatement ps = conn.prepareStatement(SqlResourceLoader.getQuery("sm.cat.docById"))) {
                    ps.setInt(1, Integer.parseInt(docId.trim()));
                    try (ResultSet rs = ps.executeQuery()) {
                        if (rs.next()) {
                            docPath = rs.getString("PROJECT_DOC_OBJECT");
                            objId = rs.getString("SYS_ID");
                        }
                    }
                }
            } else if(AMMObjectTypes.OBJECT_DOCUMENT_ID.equals(objectTypeId)) {
               ObjectDocumentVO objectDocumentVo = ObjectDocumentHelper.getObjectDocument(docId);
               if(!Objects.isNull(objectDocumentVo)) {
                   docPath = objectDocumentVo.getObjectDocObject();
                   objId = objectDocumentVo.getObjectId();
                   objectTypeId = objectDocumentVo.getObjectTypeId();
               }
            }
            // A non-empty objId is the only sign that a lookup succeeded; docPath may still be
            // empty and is passed to ApplicationUtil.getDocumentAbsolutePath as it is.
            if(!StringUtils.isEmpty(objId)) {
                  objectDocumentVO = new ObjectDocumentVO();
                String docbasePath = ApplicationUtil.getDocumentAbsolutePath(docPath);
                objectDocumentVO.setObjectId(objId);
                objectDocumentVO.setObjectTypeId(objectTypeId);
                objectDocumentVO.setObjectDocumentPath(docbasePath);
          		  }
        } catch (Exception ex) {
            logger.log(Priority.ERROR, "Exception Occured in getDocumentPath method", ex);
        }
        return objectDocumentVO;
    }
    
    /**
     * Reads the four SM_* preferences in one call and turns each value of the form color`title
     * into an object with "title" and "color". Each object is stored under the preference name
     * with "_PREFERENCE" removed. Example: SM_TABLE_PREFERENCE = "blue`Tables" gives key SM_TABLE
     * with color "blue" and title "Tables".
     */
    public JSONObject getMetadataAssetSettings() {
		JSONObject metadataAssetSettings = new JSONObject();
		DatabaseUtilDAO dao = new DatabaseUtilDAO();
		try {
			// The order of this list decides which entries already exist when a later preference
			// fails.
			List<String> prefNames = Stream
					.of("SM_SYSTEM_PREFERENCE", "SM_ENVIRONMENT_PREFERENCE", "SM_TABLE_PREFERENCE",
							"SM_COLUMN_PREFERENCE")
					.collect(Collectors.toList());
			Map<String, String> settings = dao.getAppPreferences(prefNames);
			for (String pref : prefNames) {
				// A missing preference makes get return null and split throw, and a value without
				// a backtick makes index 1 throw. Either way the error is logged and the object
				// keeps the entries built before it.
				String settingValArr[] = settings.get(pref).split("`");
				JSONObject settingsObj = new JSONObject();
				settingsObj.put("title", settingValArr[1]);
				settingsObj.put("color", settingValArr[0]);
				metadataAssetSettings.put(pref.replaceAll("_PREFERENCE", ""), settingsObj);
			}
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Error occured while getMetadataAssetSettings()", e);
		} finally {
			ADSConnectionPool.release(null, null, null);
		}
		return metadataAssetSettings;
	}

}
