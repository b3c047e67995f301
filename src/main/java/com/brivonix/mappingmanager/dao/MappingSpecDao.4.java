package com.brivonix.mappingmanager.dao;

import com.brivonix.exceptions.DaoException;
import com.brivonix.mappingmanager.vo.MapVo;
import com.brivonix.mappingmanager.vo.MappingVo;
import com.brivonix.resourcemanager.dao.CommonDao;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationUtil;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import lombok.SneakyThrows;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import unnamed.MapAssignment;
import unnamed.SqlResourceLoader;

/**
 * MappingSpecDao object is used to process the database operation for the
 * Mapping Specification.
 */
public class MappingSpecDao {

    /** The logger. */
    private static final Logger logger = Logger.getLogger(MappingSpecDao.class);

    private static HashMap primaryMap = new HashMap<>();

    private static HashMap secondaryMap = new HashMap<>();

    /**
     * Return MappingSpec name based on map id and mapSeqID.
     * 
     * @param mapId
     * @param mapSeqId
     * @return MappingVo object
     */
    @SneakyThrows
    public MappingVo getMapSpecName(final String mapId, final String mapSeqId) {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet set = null;
        MappingVo vo = null;
        MapVo mapVo = new MapVo();
        List mapvo = new ArrayList();
        try {

            connection = ADSConnectionPool.getConnection();
            statement = connection
                    .prepareStatement(SqlResourceLoader
                            .load("com.brivonix.mappingmanager.dao.mappingspecdao.sltmidmdescmapdtls"));
            // Integer.parseInt throws NumberFormatException for null or non-numeric ids. That
            // exception is not caught by the SQLException handler and leaves the method unchanged.
            statement.setInt(1, Integer.parseInt(mapId));
            statement.setInt(2, Integer.parseInt(mapSeqId));

            set = statement.executeQuery();
            // Each row replaces vo, so the last row returned wins. vo stays null when no row
            // matches the map id and sequence id.
            while (set.next()) {
                int id = set.getInt("map_id");
                String mapSpecVersion = set.getString("map_spec_version");
                String mapName = set.getString("map_name");
                String description = set.getString("map_description");
                Timestamp last_modified_date_time = set
                        .getTimestamp("last_modified_date_time");
                // The timestamp is formatted as text before storing, so the value object holds a
                // display string, not a Timestamp.
                String date = CommonDao.getDateString(last_modified_date_time);
                String versionLabel = set.getString("versionlabel");
                vo = new MappingVo();
                vo.setMapId(id + "");
                vo.setMappingName(mapName);
                vo.setMappingVersion(mapSpecVersion);
                vo.setMappingDesc(description);
                vo.setLastUpdateDateTime(date);
                vo.setVersionLabel(versionLabel);
            }
        } catch (SQLException ex) {
            logger.log(Priority.ERROR,
                    ApplicationUtil
                            .escapeJava("Exception occured in Method :getMapSpecName with mapId : "
                                    + mapId), ex);
            // The SQL error message is appended to the DaoException text. The original
            // SQLException is only logged, not chained.
            throw new DaoException(
                    "Exception occured in Method :getMapSpecName with mapId : "
                            + mapId + "  " + ex.getMessage());
        } finally {
            // Runs on every path, including a rethrown DaoException, so the result set, statement
            // and connection go back to the pool.
            ADSConnectionPool.release(set, statement, connection);
        }

        return vo;
    }

    /**
     * Return the list of Maps for project.
     * 
     * @param projectId
     * @return List of Maps for project.
     */
    @SneakyThrows
    public List getMapsForProject(final String projectId) {

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet set = null;
        List<String> eventsList = new ArrayList<String>();
        try {

            connection = ADSConnectionPool.getConnection();
            statement = connection
                    .prepareStatement(SqlResourceLoader
                            .load("com.brivonix.mappingmanager.dao.mappingspecdao.sltmapdtlswhrpidstatuspassive"));
            statement.setInt(1, Integer.parseInt(projectId));

            set = statement.executeQuery();
            while (set.next()) {
                int mapid = set.getInt("map_id");
                // Map ids are returned as decimal strings, for example 42 becomes "42". An empty
                // list means no matching maps, not an error.
                eventsList.add(mapid + "");
            }
        } catch (SQLException ex) {
            logger.log(Priority.ERROR,
                    new StringBuilder(
                            "Exception occured in Method : getMapsForProject with projectId : ")
                            .append(projectId).toString(), ex);
            // The SQL error text is appended to the message, so the thrown DaoException carries
            // the database reason without the cause chained.
            throw new DaoException(
                    new StringBuilder(
                            "Exception occured in Method : getMapsForProject with projectId : ")
                            .append(projectId).append("   ")
                            .append(ex.getMessage()).toString());
        } finally {
            ADSConnectionPool.release(set, statement, connection);
        }
        return eventsList;
    }

    /**
     * Return the map ids for the given map name in the project.
     * 
     * @param projectId
     * @param mapName
     * @param status
     * @param mapSeqId
     * @return List of map ids
     */
    @SneakyThrows
    public List getMapIdForMapNameProject(final String projectId,
            final String mapName, final String status, final String mapSeqId) {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet set = null;
        List mapIdList = new ArrayList();
        try {
            connection = ADSConnectionPool.getConnection();
            // Only "Active" or "Passive", in any letter case, picks the status-filtered query.
            // Null or any other value searches all statuses. mapSeqId moves from the fourth
            // parameter to the third when the status filter is dropped.
            if (status != null
                    && (status.equalsIgnoreCase("Active") || status
                            .equalsIgnoreCase("Passive"))) {
                statement = connection
                        .prepareStatement(SqlResourceLoader
                                .load("com.brivonix.mappingmanager.dao.mappingspecdao.sltmapdtlswhrpidmnamestatus"));
                statement.setInt(1, Integer.parseInt(projectId));
                statement.setString(2, mapName);
                statement.setString(3, status);
                statement.setInt(4, Integer.parseInt(mapSeqId));
            } else {
                statement = connection
                        .prepareStatement(SqlResourceLoader
                                .load("com.brivonix.mappingmanager.dao.mappingspecdao.sltmapdtlswhrpidmname"));
                statement.setInt(1, Integer.parseInt(projectId));
                statement.setString(2, mapName);
                statement.setInt(3, Integer.parseInt(mapSeqId));
            }

            set = statement.executeQuery();
            while (set.next()) {
                int mapId = set.getInt("map_id");
                // Ids are stored as strings. Several maps sharing the name in the project each add
                // one entry.
                mapIdList.add(mapId + "");
            }
        } catch (SQLException ex) {
            logger.log(Priority.ERROR,
                    new StringBuilder(
                            "Exception occured in Method : getMapIdForMapNameProject with projectid : ")
                            .append(projectId).append(" , mapName : ")
                            .append(mapName).toString(), ex);
            throw new DaoException(
                    new StringBuilder(
                            "Exception occured in Method : getMapIdForMapNameProject with projectid : ")
                            .append(projectId).append(" , mapName : ")
                            .append(mapName).append("  ")
                            .append(ex.getMessage()).toString());
        } finally {
            ADSConnectionPool.release(set, statement, connection);
        }
        return mapIdList;
    }

    /**
     * Return map names list for the given project id.
     * 
     * @param projectId
     * @param status
     * @param mapSeqId
     * @return List of map names
     */
    @SneakyThrows
    public List getMapNamesForProject(final String projectId,
            final String status, final String mapSeqId) {

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet set = null;
        List mapnames = new ArrayList();
        try {
            connection = ADSConnectionPool.getConnection();
            // Same status rule as getMapIdForMapNameProject. "Active" or "Passive" in any case
            // adds the status filter, and anything else, null included, returns names of every
            // status. mapSeqId is the third parameter with the filter and the second without it.
            if (status != null
                    && (status.equalsIgnoreCase("Active") || status
                            .equalsIgnoreCase("Passive"))) {
                statement = connection
                        .prepareStatement(SqlResourceLoader
                                .load("com.brivonix.mappingmanager.dao.mappingspecdao.sltmnamemapdtlswhrstatus"));
                statement.setInt(1, Integer.parseInt(projectId));
                statement.setString(2, status);
                statement.setInt(3, Integer.parseInt(mapSeqId));
            } else {
                statement = connection
                        .prepareStatement(SqlResourceLoader
                                .load("com.brivonix.mappingmanager.dao.mappingspecdao.sltmnamemapdtlswhrpid"));
                statement.setInt(1, Integer.parseInt(projectId));
                statement.setInt(2, Integer.parseInt(mapSeqId));
            }

            set = statement.executeQuery();
            while (set.next()) {
                String mapName = set.getString("map_name");
                mapnames.add(mapName);
            }
        } catch (SQLException ex) {
            logger.log(Priority.ERROR,
                    ApplicationUtil
                            .escapeJava("Exception occured in Method : getMapNamesForProject with projectId : "
                                    + projectId), ex);
            throw new DaoException(
                    "Exception occured in Method : getMapNamesForProject with projectId : "
                            + projectId + "  " + ex.getMessage());
        } finally {
            ADSConnectionPool.release(set, statement, connection);
        }
        return mapnames;
    }

    /**
     * Returns the list of maps associated with the subject.
     * 
     * @param subId
     * @return List of map ids associated with the subject.
     */
    @SneakyThrows
    public List<MappingVo> getMapIdsForSubject(final String subId) {

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet set = null;
        List<MappingVo> ids = new ArrayList<MappingVo>();
        try {
            MappingVo vo;
            connection = ADSConnectionPool.getConnection();
            statement = connection.prepareStatement(SqlResourceLoader
                    .load("com.brivonix.mappingmanager.dao.mappingspecdao.sltprojsubunionallwhrsubid"));
            statement.setInt(1, Integer.parseInt(subId));

            set = statement.executeQuery();
            // One value object per row. Both ids are converted to decimal strings to fit the
            // String setters.
            while (set.next()) {
                vo = new MappingVo();
                int mapid = set.getInt("MAPPING_ID");
                int subId_ = set.getInt("SUBJECT_ID");
                vo.setMapId(mapid + "");
                vo.setSubjId(subId_ + "");
                ids.add(vo);
            }
        } catch (SQLException ex) {
            logger.log(Priority.ERROR,
                    ApplicationUtil
                            .escapeJava("Exception occured in Method : getMapIdsForSubject with subId : "
                                    + subId), ex);
            throw new DaoException(
                    "Exception occured in Method : getMapIdsForSubject with subId : "
                            + subId + "   " + ex.getMessage());
        } finally {
            ADSConnectionPool.release(set, statement, connection);
        }
        return ids;
    }

    /**
     * Select mapSeqId from MAP_SPEC table based on map id
     * 
     * @param mapid
     * @return List of map sequence ids
     */
    @SneakyThrows
    public List getMapSpecsForMap(final int mapid) {

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet set = null;
        List mapSeqIds = new ArrayList();
        try {

            connection = ADSConnectionPool.getConnection();
            statement = connection
                    .prepareStatement(SqlResourceLoader
                            .load("com.brivonix.mappingmanager.dao.mappingspecdao.sltmseqidmapspecwhrmid"));
            // mapid is already an int here, so no parse can fail before the query.
            statement.setInt(1, mapid);

            set = statement.executeQuery();
            while (set.next()) {
                int mapSeqId = set.getInt("map_seq_id");
                // Sequence ids are returned as strings, one per spec row for the map. The list is
                // empty when the map has no specs.
                mapSeqIds.add(mapSeqId + "");
            }

        } catch (SQLException ex) {
            logger.log(Priority.ERROR,
                    new StringBuilder(
                            "Exception occured in Method : getMapSpecsForMap with mapId : ")
                            .append(mapid).toString(), ex);
            throw new DaoException(
                    new StringBuilder(
                            "Exception occured in Method : getMapSpecsForMap with mapId : ")
                            .append(mapid).append("   ")
                            .append(ex.getMessage()).toString());
        } finally {
            ADSConnectionPool.release(set, statement, connection);
        }

        return mapSeqIds;
    }

    /**
     * @param mapId
     * @return String
     */
    @SneakyThrows
    public String getMapNamebyMapId(final String mapId) {

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet set = null;
        String mapname = null;
        try {

            connection = ADSConnectionPool.getConnection();
            statement = connection
                    .prepareStatement(SqlResourceLoader
                            .load("com.brivonix.mappingmanager.dao.mappingdao.sltmapnamemapdtlswhrmid"));
            statement.setInt(1, Integer.parseInt(mapId));

            set = statement.executeQuery();
            // Last row wins. null is returned when no row matches, and also when map_name is SQL
            // NULL.
            while (set.next()) {
                mapname = set.getString("map_name");
            }
        } catch (SQLException ex) {
            logger.log(Priority.ERROR,
                    ApplicationUtil
                            .escapeJava("Exception occured in Method : getMapNamebyMapId with mapId : "
                                    + mapId), ex);
            // No separator sits between the id and the SQL message, so mapId 7 with message "x"
            // reads "...mapId : 7x".
            throw new DaoException(
                    "Exception occured in Method : getMapNamebyMapId with mapId : "
                            + mapId + ex.getMessage());
        } finally {
            ADSConnectionPool.release(set, statement, connection);
        }
        return mapname;
    }

    /**
     * Return the MAP Assignment status for the login user.
     * 
     * @param mapId
     * @param projectId
     * @param loginUser
     * @return String
     */
    public String getMapUserStatus(final String mapId, final String projectId,
            final String loginUser) {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet set = null;
        String assignChange = "";
        try {
            connection = ADSConnectionPool.getConnection();
            statement = connection
                    .prepareStatement(SqlResourceLoader
                            .load("com.brivonix.mappingmanager.dao.mappingspecdao.sltmapstatuswhrmidloginuser"));
            // This query binds projectId first and mapId second, the reverse of the sibling
            // lookups below. The order must follow the loaded SQL.
            statement.setInt(1, Integer.parseInt(projectId));
            statement.setInt(2, Integer.parseInt(mapId));
            set = statement.executeQuery();
            while (set.next()) {
                // Every row overwrites the value, so the last row returned wins. A SQL NULL in the
                // column yields null rather than "".
                assignChange = set.getString("ASSIGNMENT_CHANGES");
            }
        } catch (SQLException e) {
            // Errors are logged and swallowed. The caller gets "" both on failure and when no row
            // matches, and cannot tell the two apart.
            logger.log(
                    Priority.ERROR,
                    new StringBuilder(
                            "Exception occured in Method : getMapUserStatus with mapId : ")
                            .append(projectId).toString(), e);

        } finally {
            ADSConnectionPool.release(set, statement, connection);
        }

        return assignChange;
    }

    /**
     * Return the CCList of the given map.
     * 
     * @param projectId
     * @param mapId
     * @return String
     */
    public String getCcListAssignStatus(final String projectId,
            final String mapId) {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet set = null;
        String ccList = "";
        try {
            connection = ADSConnectionPool.getConnection();
            statement = connection
                    .prepareStatement(SqlResourceLoader
                            .load("com.brivonix.mappingmanager.dao.mappingspecdao.sltcclistfrmmapstatuswhrmid"));
            statement.setInt(1, Integer.parseInt(mapId));
            statement.setInt(2, Integer.parseInt(projectId));
            set = statement.executeQuery();
            while (set.next()) {
                // Last row wins. The result is "" when no row matches or the query fails, and null
                // when the column holds SQL NULL.
                ccList = set.getString("EMAIL_CCLIST");
            }
        } catch (SQLException e) {
            logger.log(
                    Priority.ERROR,
                    new StringBuilder(
                            "Exception occured in Method : getCcListAssignStatus with projectId : ")
                            .append(projectId).append(" , mapId : ")
                            .append(mapId).toString(), e);

        } finally {
            ADSConnectionPool.release(set, statement, connection);
        }

        return ccList;
    }

    /**
     * Return the extraContent of the given map.
     * 
     * @param projectId
     * @param mapId
     * @return String
     */
    public String getExtraContentAssignStatus(final String projectId,
            final String mapId) {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet set = null;
        String extraContent = "";
        try {
            connection = ADSConnectionPool.getConnection();
            statement = connection
                    .prepareStatement(SqlResourceLoader
                            .load("com.brivonix.mappingmanager.dao.mappingspecdao.sltextcontfrmmapstatuswhrmid"));
            // mapId is bound before projectId here, matching getCcListAssignStatus.
            statement.setInt(1, Integer.parseInt(mapId));
            statement.setInt(2, Integer.parseInt(projectId));
            set = statement.executeQuery();
            while (set.next()) {
                // Last row wins. The result is "" when no row matches or the query fails, and null
                // when the column holds SQL NULL.
                extraContent = set.getString("EMAIL_EXTRA_CONTENT");
            }
        } catch (SQLException e) {
            logger.log(
                    Priority.ERROR,
                    new StringBuilder(
                            "Exception occured in Method : getExtraContentAssignStatus with projectId : ")
                            .append(projectId).append(" , mapId: ")
                            .append(mapId).toString(), e);

        } finally {
            ADSConnectionPool.release(set, statement, connection);
        }

        return extraContent;
    }

    /**
     * Return the List of Map Assignments of the given map in the project.
     * 
     * @param projectId
     * @param mapId
     * @return List<MapAssignment>
     */
    public List<MapAssignment> getMapAssignments(final String projectId,
            final String mapId) {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet set = null;
        List<MapAssignment> mapAssignments = new ArrayList<MapAssignment>();
        try {
            connection = ADSConnectionPool.getConnection();
            statement = connection
                    .prepareStatement(SqlResourceLoader
                            .load("com.brivonix.mappingmanager.dao.mappingspecdao.sltmapstatuswhrmidpid"));
            statement.setInt(1, Integer.parseInt(mapId));
            statement.setInt(2, Integer.parseInt(projectId));
            set = statement.executeQuery();
            while (set.next()) {

                final String userId = set.getString("USER_ID");
                final String responsibles = set.getString("RESPONSIABLES");
                final String status = set.getString("STATUS");
                final String assignChange = set
                        .getString("ASSIGNMENT_CHANGES");
                final String ccList = set.getString("EMAIL_CCLIST");
                final String extraContent = set
                        .getString("EMAIL_EXTRA_CONTENT");
                MapAssignment _instance = new MapAssignment();
                _instance.userId = userId;
                _instance.responsibles = responsibles;
                _instance.status = status;
                _instance.assignmentChanges = assignChange;
                // projectId has already parsed once at binding, so this parse cannot fail here.
                // Every assignment carries the project id that was passed in, not a value read
                // from the row.
                _instance.projectId = Integer.parseInt(projectId);
                _instance.emailCcList = ccList;
                _instance.emailExtraContent = extraContent;
                mapAssignments.add(_instance);
            }
        } catch (NumberFormatException ne) {
            logger.log(
                    Priority.ERROR,
                    ApplicationUtil
                            .escapeJava("Exception occured in Method : getMapAssignments  with projectId : "
                                    + projectId + " , mapId : " + mapId),
                    ne);
        } catch (SQLException e) {
            // A SQLException during iteration is logged and not rethrown. The caller may receive a
            // partial list and cannot tell it apart from a complete one.
            logger.log(
                    Priority.ERROR,
                    ApplicationUtil
                            .escapeJava("Exception occured in Method : getMapAssignments  with projectId : "
                                    + projectId + " , mapId : " + mapId), e);
        } finally {
            ADSConnectionPool.release(set, statement, connection);
        }

        return mapAssignments;
    }

    /**
     * Returns Map Assignment status for the login user for a particular User.
     * 
     * @param projectId
     * @param mapId
     * @param subjId
     * @param loginUser
     * @return MappingVo object.
     */
    public MappingVo getMapUserStatusVO(final String projectId,
            final String mapId, final String subjId, final String loginUser) {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet set = null;
        MappingVo vo = null;
        try {
            connection = ADSConnectionPool.getConnection();
            statement = connection.prepareStatement(SqlResourceLoader
                    .load("com.brivonix.mappingmanager.dao.mappingspecdao.sltusersmapstatus"));
            // Bind order here is mapId, projectId, loginUser. The fallback query below uses the
            // same order.
            statement.setInt(1, Integer.parseInt(mapId));
            statement.setInt(2, Integer.parseInt(projectId));
            statement.setString(3, loginUser);
            set = statement.executeQuery();
            // Only the first matching row is read. USER_FULL_NAME is set only on this path,
            // because the fallback query below never reads it.
            if (set.next()) {
                final String userId = set.getString("USER_ID");
                final String userFullName = set.getString("USER_FULL_NAME");
                final String status = set.getString("STATUS");
                vo = new MappingVo();
                vo.setUserId(userId);
                vo.setUserFullName(userFullName);
                vo.setStatus(status);
            } else {
                // Fall back to the responsibles of the map
                ADSConnectionPool.release(set, statement);
                statement = connection
                        .prepareStatement(SqlResourceLoader
                                .load("com.brivonix.mappingmanager.dao.mappingspecdao.sltmapstatuswhrmidpidresponsibles"));
                statement.setInt(1, Integer.parseInt(mapId));
                statement.setInt(2, Integer.parseInt(projectId));
                statement.setString(3, loginUser);
                set = statement.executeQuery();
                // In the fallback, every row replaces vo, so the last row wins. vo stays null when
                // neither query matches.
                while (set.next()) {
                    final String userId = set.getString("USER_ID");
                    final String status = set.getString("STATUS");
                    vo = new MappingVo();
                    vo.setUserId(userId);
                    vo.setStatus(status);
                }

            }
        } catch (SQLException e) {
            // the status found so far is returned
        } finally {
            ADSConnectionPool.release(set, statement, connection);
        }

        return vo;
    }
}
