package com.brivonix.mappingmanager.dao;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.wfm.WorkflowNode;
import com.brivonix.mappingmanager.vo.MappingVo;
import com.brivonix.util.ADSConnectionPool;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import unnamed.SqlResourceLoader;
import unnamed.WorkflowNotifier;

/**
 * Data access for mapping specs. Each method takes its own pooled connection and hands it back in
 * its finally block, so no connection outlives a call.
 */
public class MappingSpecDao {

    /**
     * logger
     */
    private static final Logger LOGGER_OBJ = Logger.getLogger(MappingSpecDao.class);

    private static HashMap cache = new HashMap<>();


    /**
     * This method is used to update the user defined fileds for the mapping spec.
     *
     * @param strMapId         Mapping Id
     * @param objMappingVO     Mapping Value Object
     * @param strFindRevNumber User defined no.
     *                         The type of the user defined.....
     * @return boolean Indicates the updated status of the user defined fileds.
     */

    public boolean updateUserDefinedFields( String strMapId,
                                           MappingVo objMappingVO,
                                           String strFindRevNumber) {
        Connection objConnection = null;
        boolean userDefinedFlagSuccess = false;
        int flagSuccess = 0;
        PreparedStatement objPreparedStatement = null;

        try {
            objConnection = ADSConnectionPool.getConnection();
            // Matching ignores case, so "user_defined4" also picks this query. A null selector
            // matches neither branch.
            if ("USER_DEFINED4".equalsIgnoreCase(strFindRevNumber)) {
                objPreparedStatement = objConnection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mapuserdef" +
                        ".updateuserdefinedfileds4"));

                // This query takes user defined fields 1 to 20 at placeholders 1 to 20, in order.
                objPreparedStatement
                        .setString(1,
                                   objMappingVO.getUserDefinedField1());
                objPreparedStatement
                        .setString(2,
                                   objMappingVO.getUserDefinedField2());
                objPreparedStatement
                        .setString(3,
                                   objMappingVO.getUserDefinedField3());
                objPreparedStatement
                        .setString(4,
                                   objMappingVO.getUserDefinedField4());
                objPreparedStatement
                        .setString(5,
                                   objMappingVO.getUserDefinedField5());
                objPreparedStatement
                        .setString(6,
                                   objMappingVO.getUserDefinedField6());
                objPreparedStatement
                        .setString(7,
                                   objMappingVO.getUserDefinedField7());
                objPreparedStatement
                        .setString(8,
                                   objMappingVO.getUserDefinedField8());
                objPreparedStatement
                        .setString(9,
                                   objMappingVO.getUserDefinedField9());
                objPreparedStatement.setString(10, objMappingVO.getUserDefinedField10());
                objPreparedStatement.setString(11, objMappingVO.getUserDefinedField11());
                objPreparedStatement.setString(12, objMappingVO.getUserDefinedField12());
                objPreparedStatement.setString(13, objMappingVO.getUserDefinedField13());
                objPreparedStatement.setString(14, objMappingVO.getUserDefinedField14());
                objPreparedStatement.setString(15, objMappingVO.getUserDefinedField15());
                objPreparedStatement.setString(16, objMappingVO.getUserDefinedField16());
                objPreparedStatement.setString(17, objMappingVO.getUserDefinedField17());
                objPreparedStatement.setString(18, objMappingVO.getUserDefinedField18());
                objPreparedStatement.setString(19, objMappingVO.getUserDefinedField19());
                objPreparedStatement.setString(20, objMappingVO.getUserDefinedField20());


            } else if ("USER_DEFINED5".equalsIgnoreCase(strFindRevNumber)) {
                // This query takes fields 21 to 40 at the same placeholders 1 to 20, so field 21
                // goes to placeholder 1.
                objPreparedStatement = objConnection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mapuserdef" +
                        ".updateuserdefinedfileds5"));
                objPreparedStatement.setString(1, objMappingVO.getUserDefinedField21());
                objPreparedStatement.setString(2, objMappingVO.getUserDefinedField22());
                objPreparedStatement.setString(3, objMappingVO.getUserDefinedField23());
                objPreparedStatement.setString(4, objMappingVO.getUserDefinedField24());
                objPreparedStatement.setString(5, objMappingVO.getUserDefinedField25());
                objPreparedStatement.setString(6, objMappingVO.getUserDefinedField26());
                objPreparedStatement.setString(7, objMappingVO.getUserDefinedField27());
                objPreparedStatement.setString(8, objMappingVO.getUserDefinedField28());
                objPreparedStatement.setString(9, objMappingVO.getUserDefinedField29());
                objPreparedStatement.setString(10,
                                               objMappingVO.getUserDefinedField30());
                objPreparedStatement.setString(11, objMappingVO.getUserDefinedField31());
                objPreparedStatement.setString(12, objMappingVO.getUserDefinedField32());
                objPreparedStatement.setString(13, objMappingVO.getUserDefinedField33());
                objPreparedStatement.setString(14, objMappingVO.getUserDefinedField34());
                objPreparedStatement.setString(15, objMappingVO.getUserDefinedField35());
                objPreparedStatement.setString(16, objMappingVO.getUserDefinedField36());
                objPreparedStatement.setString(17, objMappingVO.getUserDefinedField37());
                objPreparedStatement.setString(18, objMappingVO.getUserDefinedField38());
                objPreparedStatement.setString(19, objMappingVO.getUserDefinedField39());
                objPreparedStatement.setString(20, objMappingVO.getUserDefinedField40());
            }


            // Both queries must have the mapping id as their 21st and last placeholder, since it
            // is bound here for either branch. A non-numeric id throws NumberFormatException,
            // which is not caught here and reaches the caller.
            objPreparedStatement.setInt(21, Integer.parseInt(strMapId));
            flagSuccess = objPreparedStatement.executeUpdate();


            // workflow
            if (flagSuccess > 0) {
                userDefinedFlagSuccess = true;

                WorkflowNotifier notifier = new WorkflowNotifier();
                // The object type constant is a numeric string, so it is parsed to match the int
                // parameter. The update's own connection is passed on.
                notifier.recordAction(Integer.valueOf(Integer.parseInt(strMapId)),
                                 Integer.parseInt(AMMObjectTypes.MM_MAPPING_ID),
                                 WorkflowNode.ActionPerformed.UPDATED, objConnection, true);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // Only SQLException is caught here. The method then returns false instead of failing.
            LOGGER_OBJ.log(Priority.ERROR, "Exception occured in Method : editMappingTesting", e);
        } finally {
            // An update yields no result set, so null is passed in its place.
            ADSConnectionPool.release(null, objPreparedStatement, objConnection);
        }
        return userDefinedFlagSuccess;
    }

    /**
     * This method checks whether the mapping has any RM map entries.
     *
     * @param strMapId Mapping Id
     * @return String "Y" if the count is greater than zero, otherwise "N".
     */

    public String getRmMapIdCount(String strMapId) {
        Connection objConnection = null;
        int rmMapCount = 0;
        String isMap = "N";
        ResultSet objResultSet = null;
        PreparedStatement objPreparedStatement = null;

        try {
            objConnection = ADSConnectionPool.getConnection();

            objPreparedStatement = objConnection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.rmmapidcount"));

            // The id must be a decimal integer, or NumberFormatException escapes the method.
            objPreparedStatement.setInt(1, Integer.parseInt(strMapId));

            objResultSet = objPreparedStatement.executeQuery();

            // Only the first row is read. With no rows the count stays 0.
            if(objResultSet.next())
            rmMapCount = objResultSet.getInt("rmMapCount");

            // Zero, a negative count or no row at all all give "N".
            if(rmMapCount > 0)
            isMap = "Y";

        } catch (SQLException e) {
            // failures are reported as "N"
        } finally {
             ADSConnectionPool.release(objResultSet, objPreparedStatement,
                                          objConnection);
        }
        return isMap;
    }

    /*
     * This method returns the subject count of the project.
     *
     * @param strProjectId Project Id
     * @return String The subject count
     */

    public String getSubCountFmProjId(String strProjectId) {
        Connection objConnection = null;
        int subCount = 0;
        ResultSet objResultSet = null;
        PreparedStatement objPreparedStatement = null;

        try {
            objConnection = ADSConnectionPool.getConnection();

            objPreparedStatement = objConnection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager" +
                    ".dao.mappingspecdao.sltsubcountwhrprojid"));

            objPreparedStatement.setInt(1, Integer.parseInt(strProjectId));

            objResultSet = objPreparedStatement.executeQuery();

            // Each row overwrites the count, so with several rows the last row's SUBJECT_COUNT is
            // returned.
            for (; objResultSet.next(); ) {
                subCount = objResultSet.getInt("SUBJECT_COUNT");
            }
        } catch (SQLException e) {
            LOGGER_OBJ.log(Priority.ERROR,
                           "Exception occured in Method : getSubCountFmProjId",
                           e);
        } finally {
             ADSConnectionPool.release(objResultSet, objPreparedStatement,
                                          objConnection);
        }
        return String.valueOf(subCount);
    }
}
