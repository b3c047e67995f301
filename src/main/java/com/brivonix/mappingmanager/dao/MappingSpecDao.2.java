package com.brivonix.mappingmanager.dao;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.wfm.WorkflowNode;
import com.ads.collaboration.chat.ChatHelper;
import com.ads.keyvalue.KeyValueDao;
import com.brivonix.exceptions.DaoException;
import com.brivonix.mappingmanager.vo.MappingDocVo;
import com.brivonix.resourcemanager.dao.CommonDao;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.RequestStatus;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import lombok.SneakyThrows;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import unnamed.ObjectAssociationDao;
import unnamed.ObjectDeleteHelper;
import unnamed.SqlResourceLoader;
import unnamed.WorkflowNotifier;

/**
 * Data access for mapping documents and map deletion. Public methods take a pooled connection and
 * release it in finally; the list helpers run on the caller's connection and leave it open.
 */
public class MappingSpecDao {
    private static HashMap cache        = new HashMap();

    private static HashMap indexMap     = new HashMap();

    private static final Logger logger = Logger.getLogger(MappingSpecDao.class);

    


    @SneakyThrows
    public RequestStatus addMapDoc(MappingDocVo mappingVo) {


        RequestStatus requestStatus = new RequestStatus();
        // Missing permission is reported as status 500 with no exception and before any connection
        // is taken.
        if (!ApplicationUtil.canCreateMMMapDocuments()) {
            requestStatus.setRequestSuccess(false);
            requestStatus.setStatusNumber(500);
            requestStatus.setStatusMessage("New Map Document cannot be created. Please contact your Administrator");
            return requestStatus;
        }
        PreparedStatement pst = null;
        Connection connection = null;
        ResultSet rs = null;
        int i = 0;

        String mapId = mappingVo.getMapId();
        try {
            connection = ADSConnectionPool.getConnection();

            String mapDocName = mappingVo.getMapDocName();
            String mapDocType = mappingVo.getMapDocType();
            String mapDocIntededUseDescr = mappingVo.getMapDocIntededUseDescr();
            String mapDocOwner = mappingVo.getMapDocOwner();
            String mapDocId = mappingVo.getMapDocId();
            String attachDoc = mappingVo.getAttachDoc();
            String approvalFlag = mappingVo.getApprovalFlag();
            String aprovalDate = mappingVo.getAprovalDate();
            java.sql.Timestamp approvedDate;
            try {
                // A null or unparseable approval date falls back to CommonDao.getDateTime(), so
                // the column is never bound to null.
                Date d = new Date(aprovalDate);
                approvedDate = new java.sql.Timestamp(d.getTime());
            } catch (Exception e) {
                approvedDate = CommonDao.getDateTime();
            }

            String createdBy = mappingVo.getCreatedBy();
            java.sql.Timestamp createdDate = CommonDao.getDateTime();
            java.sql.Timestamp lastModifiedDate = createdDate;
            String lastModifiedBy = createdBy;
            String approvedBy = mappingVo.getApprovedBy();
            String documentStatus = mappingVo.getDocumentStatus();

            pst = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltmapdocswhrmdocnamemid"));
            pst.setString(1, mapDocName);
            pst.setInt(2, Integer.parseInt(mapId));
            rs = pst.executeQuery();
            if (rs.next()) {
                // A duplicate name ends the call with DaoException rather than a failed
                // RequestStatus; the catch below handles only SQLException, and finally still
                // releases the connection.
                throw new DaoException("mapDocName is already existed " + mapDocName);
            }
            // The lookup's result set and statement are released before pst is reused for the
            // insert.
            ADSConnectionPool.release(rs, pst);
            pst = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.instmapdocsvalues"));
            pst.setString(1, mapDocName);
            pst.setString(2, mapDocType);
            pst.setString(3, mapDocIntededUseDescr);
            pst.setString(4, mapDocOwner);
            pst.setInt(5, Integer.parseInt(mapId));
            pst.setInt(6, Integer.parseInt(mapDocId));
            pst.setTimestamp(7, createdDate);
            pst.setString(8, createdBy);
            pst.setTimestamp(9, lastModifiedDate);
            pst.setString(10, lastModifiedBy);
            pst.setString(11, attachDoc);
            pst.setString(12, approvalFlag);
            pst.setString(13, approvedBy);
            pst.setTimestamp(14, approvedDate);
            pst.setString(15, documentStatus);
            pst.setString(16, mappingVo.getDocumentLink());

            
            i = pst.executeUpdate();
            int sequenceNo = Integer.parseInt(mapDocId);

            // The document id doubles as the sequence number, and the sequence is advanced as soon
            // as the insert returns, before its row count is checked.
            CommonDao.updateSequenceId(sequenceNo + "");
            if (i > 0) {
                requestStatus.setRequestSuccess(true);
            } else {
                requestStatus.setRequestSuccess(false);
                requestStatus.setStatusNumber(-100);
                requestStatus.setStatusMessage("Create failed!");
                // The failure status set just above is never returned, because the exception
                // replaces the return value.
                throw new DaoException("documents is not updated in database for map " + mapId);
            }
        } catch (SQLException e) {
            requestStatus.setRequestSuccess(false);
            requestStatus.setStatusNumber(-100);
            requestStatus.setStatusMessage("Create failed!");  
            logger.log(Priority.ERROR, ApplicationUtil.escapeJava("Exception Occured during Adding a mapdocument in Method : addMapDoc with param mapId : " + mapId), e);
            throw new DaoException("Exception Occured during Adding a mapdocument in Method : addMapDoc with param mapId : " + mapId + "  " + e.getMessage());
        } finally {
            ADSConnectionPool.release(rs, pst, connection);
        }
        return requestStatus;
    }



    /**
     * Returns true or throws; an update that matches no row raises DaoException instead of
     * returning false.
     */
    @SneakyThrows
    public boolean updateMapDoc(MappingDocVo mappingVo) {

        PreparedStatement pst = null;
        Connection connection = null;
        int i = 0;
        boolean status = false;

        String mapId = mappingVo.getMapId();

        java.sql.Timestamp lastModifiedDate = CommonDao.getDateTime();

        try {

            String mapDocName = mappingVo.getMapDocName();
            String mapDocType = mappingVo.getMapDocType();
            String mapDocIntededUseDescr = mappingVo.getMapDocIntededUseDescr();
            String mapDocOwner = mappingVo.getMapDocOwner();
            String mapDocId = mappingVo.getMapDocId();
            String attachDoc = mappingVo.getAttachDoc();
            String approvalFlag = mappingVo.getApprovalFlag();
            String lastModifiedBy = mappingVo.getLastModifiedBy();
            String approvedBy = mappingVo.getApprovedBy();
            String documentStatus = mappingVo.getDocumentStatus();
            java.sql.Timestamp approvedDate;
            String aprovalDate = mappingVo.getAprovalDate();
            try {
                // Same fallback as in addMapDoc: a null or unparseable approval date becomes
                // CommonDao.getDateTime().
                Date d = new Date(aprovalDate);
                approvedDate = new java.sql.Timestamp(d.getTime());
            } catch (Exception e) {
                approvedDate = CommonDao.getDateTime();
            }
            // The connection is taken only after the approval date is worked out.
            connection = ADSConnectionPool.getConnection();

            pst = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.updtmapdocswhrmdocidmid"));
            pst.setString(1, mapDocName);
            pst.setString(2, mapDocType);
            pst.setString(3, mapDocIntededUseDescr);
            pst.setString(4, mapDocOwner);
            pst.setString(5, lastModifiedBy);
            pst.setTimestamp(6, lastModifiedDate);
            pst.setString(7, attachDoc);
            // Positions follow the update query, not the insert, so approvedBy comes before
            // approvalFlag here.
            pst.setString(8, approvedBy);
            pst.setString(9, approvalFlag);
            pst.setString(10, documentStatus);
            pst.setTimestamp(11, approvedDate);
            pst.setString(12, mappingVo.getDocumentLink());
            // The document and map ids come last because they fill the WHERE clause.
            pst.setInt(13, Integer.parseInt(mapDocId));
            pst.setInt(14, Integer.parseInt(mapId));

            i = pst.executeUpdate();

            if (i > 0) {
                status = true;
            } else {
                throw new DaoException("documents is not updated in database for mapping " + mapId);
            }
        } catch (SQLException e) {
            logger.log(Priority.ERROR, ApplicationUtil.escapeJava("Exception Occured during update mapping document in Method : updateMapDoc with mapId : " + mapId) + " ", e);
            throw new DaoException("documents is not updated in database for mapping   " + mapId + " Exception in Method : updateMapDoc " + e.getMessage());

        } finally {
            ADSConnectionPool.release(null, pst, connection);
        }
        return status;
    }

    @SneakyThrows
    public String deleteMap(String mapId, String mapName, String loginUser, String projectId) {

        PreparedStatement pst = null;
        Connection connection = null;
        ResultSet rs = null;
        String mapCount = null;

        try {
            connection = ADSConnectionPool.getConnection();
            new ObjectAssociationDao();
            ObjectAssociationDao.deleteAssociations(Integer.parseInt(mapId), Integer.parseInt(AMMObjectTypes.MM_MAPPING_ID));

            pst = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltcountmapnamemapdtls"));
            pst.setString(1, mapName);
            pst.setInt(2, Integer.parseInt(projectId));
            rs = pst.executeQuery();
            // Only the last row's value is kept; with no row mapCount stays null and the result
            // reads "true:null" or "false:null".
            while (rs.next()) {
                mapCount = rs.getString("COUNT_MAP_NAME");
            }
            ADSConnectionPool.release(rs, pst);

            pst = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.dltmapdtlswhrmid"));
            int mapIdValue = Integer.parseInt(mapId);
            List mapIds = new ArrayList();
            mapIds.add(Integer.valueOf(mapIdValue));
            pst.setInt(1, mapIdValue);

            // Associations are removed above before this delete and stay removed if it matches no
            // row; the caller then gets "false:" plus the count read earlier.
            if (pst.executeUpdate() <= 0) {
                return "false:" + mapCount;
            }
            ObjectDeleteHelper.deleteObject(Integer.parseInt(mapId), Integer.parseInt(AMMObjectTypes.MM_MAPPING_ID));
            // These cleanups share this connection and run only after the map row was deleted.
            deleteMapDocs(mapIds, connection);
            deleteMapAssignmentStatus(mapIds, connection);
            clearAllMapFormat(mapIds, connection);
            clearAllMapTabPreferences(mapIds, loginUser, connection);
        } catch (SQLException e) {
            logger.log(Priority.ERROR, ApplicationUtil.escapeJava("Exception Occured during deleting a mapping in Method : deleteMap mapId : " + mapId + ", mapName : " + mapName + " , loginuser : " + loginUser + "  "), e);
            throw new DaoException("Exception Occured during deleting a mapping in Method : deleteMap mapId : " + mapId + ", mapName : " + mapName + " , loginuser : " + loginUser + "  " + e.getMessage());
        } finally {
            ADSConnectionPool.release(rs, pst, connection);
        }
        return "true:" + mapCount;
    }

    /**
     * Builds one placeholder per id, e.g. three ids give "in(?,?,?)". Elements must be Integer,
     * since each is cast before binding. The caller's connection is used and left open.
     */
    public int deleteMapDocs(List mapIds, Connection connection) throws SQLException {
        StringBuffer query = new StringBuffer();
        int size = mapIds.size();
        query.append("delete from MAPPING_DOCUMENTS where MAP_ID in(");
        for (int i = 0; i < size; i++) {
            if (i < size - 1) {
                query.append("?,");
            } else {
                query.append("?");
            }
        }
        query.append(")");
        PreparedStatement pst = connection.prepareStatement(query.toString());
        for (int i = 0; i < size; i++) {
            pst.setInt(i + 1, (Integer) mapIds.get(i));
        }
        int count = pst.executeUpdate();
        ADSConnectionPool.release(pst);
        return count;
    }

    /**
     * Same placeholder scheme as deleteMapDocs, against SUBJECTMAPPINGS.MAPPING_ID; the caller
     * owns the connection.
     */
    public int deleteSubjectMappings(List mapIds, Connection connection) throws SQLException {
        StringBuffer query = new StringBuffer();
        int size = mapIds.size();
        query.append("delete from SUBJECTMAPPINGS where MAPPING_ID in(");
        for (int i = 0; i < size; i++) {
            if (i < size - 1) {
                query.append("?,");
            } else {
                query.append("?");
            }
        }
        query.append(")");
        PreparedStatement pst = connection.prepareStatement(query.toString());
        for (int i = 0; i < size; i++) {
            pst.setInt(i + 1, (Integer) mapIds.get(i));
        }
        int count = pst.executeUpdate();
        ADSConnectionPool.release(pst);
        return count;
    }

    /**
     * One batch entry per map id on the caller's connection. Failures are only logged, so
     * deleteMap goes on with its remaining steps.
     */
    public void deleteMapAssignmentStatus(List mapIds, Connection connection) {
        PreparedStatement pst = null;
        int batchSize = mapIds.size();
        try {
            pst = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingdao.dltmapstatuswhrmid"));
            for (int i = 0; i < batchSize; i++) {
                pst.setInt(1, (Integer) mapIds.get(i));
                pst.addBatch();
                pst.clearParameters();
            }
            pst.executeBatch();
        } catch (BatchUpdateException ex) {
            int updateCounts[] = ex.getUpdateCounts();
            // The same exception is logged once for each failed entry, so one failure can appear
            // several times.
            for (int i = 0; i < updateCounts.length; i++) {
                // -3 marks a command of the batch that failed
                if (updateCounts[i] == -3) {
                    logger.log(Priority.ERROR, "Exception occured in Method :deleteMapAssignmentStatus  ", ex);
                }
            }
        } catch (Exception e) {
            logger.log(Priority.ERROR, "Exception occured in Method :deleteMapAssignmentStatus  ", e);
        } finally {
            ADSConnectionPool.release(pst);
        }
    }

    /**
     * Clears stored grid format preferences for each map; like deleteMapAssignmentStatus, errors
     * are logged and not rethrown.
     */
    public void clearAllMapFormat(List mapIds, Connection connection) {
        PreparedStatement pst = null;
        int batchSize = mapIds.size();
        try {
            pst = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.util.databaseutildao.dltusrprefwhruid"));
            for (int i = 0; i < batchSize; i++) {
                // One pattern per map id, e.g. "MAPPING_GRID_FORMAT_42_%" for map 42.
                pst.setString(1, "MAPPING_GRID_FORMAT_" + mapIds.get(i) + "_%");
                pst.addBatch();
                pst.clearParameters();
            }
            pst.executeBatch();
        } catch (BatchUpdateException ex) {
            int updateCounts[] = ex.getUpdateCounts();
            // As in deleteMapAssignmentStatus, the exception is logged once per failed entry.
            for (int i = 0; i < updateCounts.length; i++) {
                // -3 marks a command of the batch that failed
                if (updateCounts[i] == -3) {
                    logger.log(Priority.ERROR, "Exception occured in Method : clearAllMapFormat  ", ex);
                }
            }
        } catch (Exception e) {
            logger.log(Priority.ERROR, "Exception occured in Method : clearAllMapFormat ", e);
        } finally {
            ADSConnectionPool.release(pst);
        }
    }

    @SneakyThrows
    public boolean deleteMap(String mapId, String mapName, String projectId, String loginUser, String mapDefType) {

        PreparedStatement pst = null;
        Connection connection = null;
        ResultSet rs = null;
        new ChatHelper();

        try {
            connection = ADSConnectionPool.getConnection();
            pst = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltmidmapdtlswhrmnamepid"));
            pst.setString(1, mapName);
            pst.setInt(2, Integer.parseInt(projectId));
            pst.setInt(3, Integer.parseInt(mapDefType));
            rs = pst.executeQuery();
            List mapIds = new ArrayList();
            // Every map with this name, project and definition type is cleaned up, not only mapId;
            // the ids collected here drive all later steps.
            while (rs.next()) {
                int id = rs.getInt("map_id");
                new ObjectAssociationDao();
                ObjectAssociationDao.deleteAssociations(id, Integer.parseInt(AMMObjectTypes.MM_MAPPING_ID));
                DatabaseUtil.deleteMapSpecKeyValueByMapId(String.valueOf(id), AMMObjectTypes.MM_MAPPING_ROW_ID);
                mapIds.add(Integer.valueOf(id));
            }
            KeyValueDao keyValueDao = new KeyValueDao();
            keyValueDao.deleteKeyValues(mapIds, AMMObjectTypes.MM_MAPPING_ID, null, false);
            new WorkflowNotifier();
            WorkflowNotifier.notifyAction(mapIds, Integer.valueOf(AMMObjectTypes.MM_MAPPING_ID).intValue(),
                    WorkflowNode.ActionPerformed.DELETED, connection, true);
            // Released here because pst is reused for the delete below.
            ADSConnectionPool.release(rs, pst);
            ChatHelper.deleteChats(mapIds, "MapLevel");

            List mapIdForMapNameProject = getMapIdForMapNameProject(projectId, mapName, null, mapDefType);
            pst = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.dltmapdtlswhrmnamepid"));
            pst.setString(1, mapName);
            pst.setInt(2, Integer.parseInt(projectId));
            pst.setInt(3, Integer.parseInt(mapDefType));

            // Associations, key values, workflow notices and chats are already gone at this point
            // and stay gone if this delete matches no row; the method then returns false.
            if (pst.executeUpdate() <= 0) {
                return false;
            }
            // ids are passed on as a comma separated list without the brackets of List.toString()
            ObjectDeleteHelper.deleteObjects(mapIdForMapNameProject.toString().replace("[", "").replace("]", ""),
                    Integer.parseInt(AMMObjectTypes.MM_MAPPING_ID), connection, true);
            deleteMapDocs(mapIds, connection);
            deleteMapAssignmentStatus(mapIds, connection);
            clearAllMapFormat(mapIds, connection);
            deleteMapRelatedData(mapIds, connection);
            clearAllMapTabPreferences(mapIds, loginUser, connection);
        } catch (SQLException e) {
            logger.log(Priority.ERROR, ApplicationUtil.escapeJava("Exception Occured during deleting a mapping in Method : deleteMap with mapId : " + mapId + ", mapName : " + mapName + " , projId : " + projectId + "  "), e);
            throw new DaoException("Exception Occured during deleting a mapping in Method : deleteMap with mapId : " + mapId + " ,mapName : " + mapName + " , projId : " + projectId + "  " + e.getMessage());
        } finally {
            ADSConnectionPool.release(rs, pst, connection);
        }
        return true;
    }

    /**
     * Returns true or throws; a delete that matches no row raises DaoException.
     */
    @SneakyThrows
    public boolean deleteMapDoc(String mapId, String mapDocId) {

        PreparedStatement pst = null;
        Connection connection = null;

        try {
            connection = ADSConnectionPool.getConnection();
            pst = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.dltmapdtlswhrmidmdocid"));
            pst.setInt(1, Integer.parseInt(mapId));
            pst.setInt(2, Integer.parseInt(mapDocId));

            if (pst.executeUpdate() <= 0) {
                throw new DaoException("documents is not deleted in database for mapping " + mapId);
            }
        } catch (SQLException e) {
            logger.log(Priority.ERROR, ApplicationUtil.escapeJava("Exception Occured during delete mapping doc in Method : deleteMapDoc with mapId : " + mapId + " ,mapDocId : " + mapDocId), e);
            throw new DaoException("Exception Occured during delete mapping doc in Method : deleteMapDoc with mapId : " + mapId + " ,mapDocId : " + mapDocId + e.getMessage());
        } finally {
            ADSConnectionPool.release(null, pst, connection);
        }
        return true;
    }

    /**
     * Throws DaoException when no row matches; if several match, the last one read is returned.
     */
    @SneakyThrows
    public MappingDocVo getMapDocById(String mapId, String mapDocId) {

        PreparedStatement pst = null;
        Connection connection = null;
        MappingDocVo mappingVo = null;

        try {
            connection = ADSConnectionPool.getConnection();
            pst = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltallmapdocswhrmidmdocid"));
            pst.setInt(1, Integer.parseInt(mapId));
            pst.setInt(2, Integer.parseInt(mapDocId));
            ResultSet rs = pst.executeQuery();
            while (rs.next()) {
                String mapDocName = rs.getString("MAP_DOC_NAME");
                String mapDocType = rs.getString("MAP_DOC_TYPE");
                String mapDocIntededUseDescr = rs.getString("MAP_DOC_INTEDED_USE_DESCR");
                String mapDocOwner = rs.getString("MAP_DOC_OWNER");
                int mapIdValue = rs.getInt("MAP_ID");
                int mapDocIdValue = rs.getInt("MAP_DOC_ID");
                // Timestamps are handed back as strings through CommonDao.getDateString.
                String createdDate = CommonDao.getDateString(rs.getTimestamp("CREATED_DATE_TIME"));
                String lastModifiedBy = rs.getString("LAST_MODIFIED_BY");
                String lastModifiedDate = CommonDao.getDateString(rs.getTimestamp("LAST_MODIFIED_DATE_TIME"));
                String createdBy = rs.getString("CREATED_BY");
                String attachDoc = rs.getString("MAP_DOC_OBJECT");
                String approvalFlag = rs.getString("APPROVAL_REQD_FLAG");
                String approvedBy = rs.getString("APPROVED_BY");
                String approvedDate = CommonDao.getDateString(rs.getTimestamp("APROVAL_DATETIME"));
                String documentStatus = rs.getString("DOCUMENT_STATUS");

                mappingVo = new MappingDocVo();
                mappingVo.setMapDocId(mapDocIdValue + "");
                mappingVo.setMapId(mapIdValue + "");
                mappingVo.setMapDocName(mapDocName);
                mappingVo.setMapDocType(mapDocType);
                mappingVo.setMapDocIntededUseDescr(mapDocIntededUseDescr);
                mappingVo.setMapDocOwner(mapDocOwner);
                mappingVo.setCreatedBy(createdBy);
                mappingVo.setLastModifiedBy(lastModifiedBy);
                mappingVo.setAttachDoc(attachDoc);
                mappingVo.setApprovedBy(approvedBy);
                mappingVo.setApprovalFlag(approvalFlag);
                mappingVo.setAprovalDate(approvedDate);
                mappingVo.setCreatedDate(createdDate);
                mappingVo.setLastModifiedDatetime(lastModifiedDate);
                mappingVo.setDocumentStatus(documentStatus);
                mappingVo.setDocumentLink(rs.getString("OBJECT_DOC_LINK"));
            }
            if (mappingVo == null) {
                throw new DaoException("unable to retrieve mapping document for mapping " + mapId);
            }
            return mappingVo;
        } catch (SQLException e) {
            logger.log(Priority.ERROR, "Exception Occured during Adding a mapping document in Method : getMapDocById with mapId : " + mapId, e);
            throw new DaoException("unable to retrieve mapping document for mapId : " + mapId + " Exception in Method :getMapDocById  " + e.getMessage());
        } finally {
            ADSConnectionPool.release(null, pst, connection);
        }
    }

}
