package com.brivonix.mappingmanager.dao;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.wfm.WorkflowNode;
import com.brivonix.exceptions.DaoException;
import com.brivonix.mappingmanager.vo.ImpactAnalysis;
import com.brivonix.mappingmanager.vo.MappingSpecificationVo;
import com.brivonix.mappingmanager.vo.MappingVo;
import com.brivonix.resourcemanager.dao.CommonDao;
import com.brivonix.resourcemanager.vo.UserDetails;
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
import unnamed.SqlResourceLoader;
import unnamed.WorkflowNotifier;

/**
 * Reads and updates mapping details and searches mapping specifications by system, table and
 * column names. Every method takes its own pooled connection and releases it before returning.
 */
public class MappingSpecDao {

    private static final Logger logger = Logger.getLogger(MappingSpecDao.class);

    private CommonDao commonDao = new CommonDao();
    
    private UserDetails userDetails;

    public MappingSpecDao() {
        
    }
     
    /**
     * constructor for the class MappingSpecDao
     */
    public MappingSpecDao(UserDetails userDetails ) {
        this.userDetails = userDetails;
    }

    // taken when this DAO is created and used as the last update time of the mapping overview
    private Timestamp dateTime = CommonDao.getDateTime();

    private static HashMap lookupCache = new HashMap<>();
    private static HashMap resultCache = new HashMap<>();
    private static HashMap entryCache = new HashMap<>();
    private static HashMap keyCache = new HashMap<>();
    private static HashMap valueCache = new HashMap<>();
    private static HashMap dataCache = new HashMap<>();

    private boolean partialLineage = false;
    
    /**
     * This gives you information if the object is partial lineaged or not
     * @return boolean
     */
    public boolean isPartialLineage() {
        return partialLineage;
    }
    
    /**
     * This method sets the flag based on the partial lineage property
     * @param partialLineage boolean
     */
    public void setPartialLineage(boolean partialLineage) {
        this.partialLineage = partialLineage;
    }
    
    @SneakyThrows
    public boolean  editArchiveMapNames(String oldMapName, String newMapName ,
                                    String projId, String mapId)
                                    
      {
        PreparedStatement updtMapSpecDtlsDtls = null;
        Connection con = null;
       
        try {
            String sql = "";

            con = ADSConnectionPool.getConnection();

            sql =
                    SqlResourceLoader.loadSql("com.brivonix.mappingmanager.dao.mappingspecdao.updtmapdtswhrmnamepid");

            updtMapSpecDtlsDtls = con.prepareStatement(sql);

            // The new name comes first, followed by the old name, project and mapping id. All four
            // must match the order of the placeholders in the loaded statement.
            updtMapSpecDtlsDtls.setString(1, newMapName);
            updtMapSpecDtlsDtls.setString(2, oldMapName);
            updtMapSpecDtlsDtls.setInt(3, Integer.parseInt(projId));
            updtMapSpecDtlsDtls.setInt(4, Integer.parseInt(mapId));

            int res = updtMapSpecDtlsDtls.executeUpdate();

            // Returns true when at least one row was renamed.
            if (res <= 0) {
                return false;
            } else {
                return true;
            }

        } catch (Exception e) {

            // Catching Exception also turns a non-numeric projId or mapId into a DaoException.
            logger.log(Priority.ERROR,
                       ApplicationUtil.escapeJava("Exception occured in Method :" + "editArchiveMapNames" +
                       " with  projId : " + projId +
                       ",oldmapname : " + oldMapName +
                       " , newMapName : " + newMapName + "  "), e);

            throw new DaoException("Exception occured in Method :" +
                                   "editArchiveMapNames" + " with  projId : " +
                                   projId + ",oldmapname : " + oldMapName +
                                   " , newMapName : " + newMapName + "  " +
                                   e.getMessage());
        } finally {
            // No result set was opened, so null is passed for it.
            ADSConnectionPool.release(null, updtMapSpecDtlsDtls,con );
        }

    }

    /**
     * Updates the overview fields of one mapping and then the related source/target auto-update.
     * If the mapping has a release manager environment, its name there is updated too. Returns
     * false when no mapping row matched.
     */
    @SneakyThrows
    public boolean editMapSpecOverView(com.brivonix.mappingmanager.vo.MappingVo vo) {
        PreparedStatement updtMapSpecDtlsDtls = null;
        Connection con = null;

        try {
            String sql = "";

            con = ADSConnectionPool.getConnection();
            String lastUpdatedBy = vo.getLastUpdatedBy();

            String mapId = vo.getMapId();
            String mapName = vo.getMappingName();

            String mapDescription = vo.getMappingDesc();

            String versionLabel = vo.getVersionLabel();
            String changesDescription = vo.getChangedDesc();
            String xmlJobRef = vo.getXmlJobRef();
            String autoUpdateSource = vo.getAutoUpdateSource();
            String autoUpdateTarget = vo.getAutoUpdateTarget();
            String mapStatusId = vo.getStatusId();
            String mapSubStatusId = vo.getSubStatusId();

            sql =
                    SqlResourceLoader.loadSql("com.brivonix.mappingmanager.dao.mappingspecdao.updtmapdtlssetmapnamewhrmid");

            updtMapSpecDtlsDtls = con.prepareStatement(sql);

            updtMapSpecDtlsDtls.setString(1, mapName);

            updtMapSpecDtlsDtls.setString(2, vo.getMappingVersion());
            updtMapSpecDtlsDtls.setString(3, mapDescription);

            updtMapSpecDtlsDtls.setString(4, lastUpdatedBy);

            // The timestamp is fixed when the DAO is created, so one instance used for several
            // edits stamps them all with the same time.
            updtMapSpecDtlsDtls.setTimestamp(5, dateTime);
            updtMapSpecDtlsDtls.setString(6, versionLabel);
            updtMapSpecDtlsDtls.setString(7,changesDescription);
            updtMapSpecDtlsDtls.setString(8, xmlJobRef);
            updtMapSpecDtlsDtls.setString(9, autoUpdateSource);
            updtMapSpecDtlsDtls.setString(10, autoUpdateTarget);
            // A missing, empty or "-1" status is stored as SQL NULL instead of a number.
            if (mapStatusId == null ||
                mapStatusId.equalsIgnoreCase("") ||
                mapStatusId.equalsIgnoreCase("-1")) {
                // 0 is java.sql.Types.NULL.
                updtMapSpecDtlsDtls.setNull(11, 0);
            } else {
                updtMapSpecDtlsDtls.setInt(11,
                                           (Integer.parseInt(mapStatusId)));
            }

            if (mapSubStatusId == null ||
                mapSubStatusId.equalsIgnoreCase("") ||
                mapSubStatusId.equalsIgnoreCase("-1")) {
                updtMapSpecDtlsDtls.setNull(12, 0);
            } else {
                updtMapSpecDtlsDtls.setInt(12,
                                           (Integer.parseInt(mapSubStatusId)));
            }

            // A non-numeric mapId or status id raises NumberFormatException, which the
            // SQLException handler below does not catch.
            updtMapSpecDtlsDtls.setInt(13, Integer.parseInt(mapId));
           
            int res = updtMapSpecDtlsDtls.executeUpdate();

            // When no row matched, the source/target auto-update and the release manager rename
            // are both skipped.
            if (res <= 0) {
                return false;
            }

            autoUpdateSourceTarget(vo);
            
            // This lookup opens its own pooled connection, separate from the one held here.
            int environment_id = getRMEnvInformationfromMapingDetails(vo);
            if(environment_id != 0){
              //Now update the map name in the release manager also
               ADSConnectionPool.release(updtMapSpecDtlsDtls);
               // The first statement was already released, so the finally block only has to close
               // this one.
               updtMapSpecDtlsDtls=con.prepareStatement(SqlResourceLoader.loadSql("com.brivonix.mappingmanager.dao.mappingspecdao.updatemapnameinrelasemanager"));
               updtMapSpecDtlsDtls.setString(1,mapName);
               updtMapSpecDtlsDtls.setInt(2,Integer.parseInt(mapId));
               updtMapSpecDtlsDtls.executeUpdate();
            }

        } catch (SQLException e) {

            logger.log(Priority.ERROR,
                       "Exception occured in Method :" + "editMapSpecOverView" +
                       " ", e);

            throw new DaoException("Exception occured in Method :" +
                                   "editMapSpecOverView" + " " + e.getMessage());
        } finally {
          
            ADSConnectionPool.release(null, updtMapSpecDtlsDtls, con);
        }
        return true;
    }
    
    /**
     * Returns the RM environment id of the mapping, or 0 when it has none.
     */
    @SneakyThrows
    public int getRMEnvInformationfromMapingDetails(MappingVo mappingVo) {
       String selectquery= "";
       PreparedStatement ps = null ; 
       ResultSet rs = null ;
       int result =0 ;
       Connection con= null;
       
       try {
           String mapId = mappingVo.getMapId();
          con = ADSConnectionPool.getConnection();
             selectquery = SqlResourceLoader.loadSql("com.brivonix.mappingmanager.dao.mappingspecdao.selectrmenvironmentId");
             ps = con.prepareStatement(selectquery);
             // The mapping id is bound as a string, not parsed to an int.
             ps.setString(1, mapId);
              rs = ps.executeQuery();
              // Only the first row is read. Since getInt yields 0 for SQL NULL, a NULL environment
              // id looks the same as a missing row.
              if (rs.next()){
               result = rs.getInt("RM_ENVIRONMENT_ID");
              }
           
       } catch (SQLException e) {
           logger.log(Priority.ERROR,
                      "Exception occured in Method :" + "editMapSpecOverView" +
                      " ", e);

           throw new DaoException("Exception occured in Method :" +
                                  "editMapSpecOverView" + " " + e.getMessage());
       } finally {
           ADSConnectionPool.release(rs, ps, con);
       }
       return result;
        
    }
    
    /**
     * This method will update source extract Query
     * @param mappingVo mapping holding the source extract query
     * @return false if no row was updated
     */
    @SneakyThrows
    public boolean editMappingSourceExtractQuery(com.brivonix.mappingmanager.vo.MappingVo mappingVo) {
        PreparedStatement ps = null;

        String sql = null;
 

        Connection con = null;
        try {
           
            con = ADSConnectionPool.getConnection();
           

            String mapId = mappingVo.getMapId();
            String srcExtractQry = mappingVo.getSourceExtractQuery();
            String srcQryDesc = mappingVo.getSourceQueryDesc();

            sql =
                    SqlResourceLoader.loadSql("com.brivonix.mappingmanager.dao.mappingspecdao.updtmapdtlssetsrcextqrywhrmid");

            ps = con.prepareStatement(sql);

            ps.setString(1, srcExtractQry);
            ps.setString(2, srcQryDesc);
            ps.setString(3, mappingVo.getLastUpdatedBy());
            // A fresh timestamp is taken per call, unlike editMapSpecOverView, which uses the
            // DAO's creation time.
            ps.setTimestamp(4, CommonDao.getDateTime());
            
            ps.setInt(5, Integer.parseInt(mapId));

            int res = ps.executeUpdate();

            // Without a matched row the workflow is not notified.
            if (res <= 0)
                return false;

            // The workflow is notified only after at least one row changed. It gets this same
            // connection, which is released only in the finally block below.
            WorkflowNotifier notifier ;
            notifier = new WorkflowNotifier();
            notifier.notifyAction(Integer.parseInt(mapId),
                                  Integer.parseInt(AMMObjectTypes.MM_MAPPING_ID), 
                                  WorkflowNode.ActionPerformed.UPDATED,
                                  con, true);

          
        } catch (SQLException e) {
            logger.log(Priority.ERROR,
                       "Exception occured in Method : " +
                       "editMappingSourceExtractQuery" + "   ", e);
            throw new DaoException("Exception occured in Method : " +
                                   "editMappingSourceExtractQuery" + "   " +
                                   e.getMessage());
        } finally {
            ADSConnectionPool.release(null, ps, con);
        }
        return true;

    }
    
    /**
     * Finds the mappings whose source or target system, table and column
     * equal the given names (case-insensitive).
     * @param impactAnalysisObj the names to search for
     * @return List of MappingSpecificationVo
     */
    @SneakyThrows
    public List generalSearchReport(ImpactAnalysis impactAnalysisObj) {
       
        String query = null ;
        PreparedStatement override = null;
        Connection Overriding = null;
        ResultSet orsRst = null;
        List cmbObj = new ArrayList();
        try{
            Overriding = ADSConnectionPool.getConnection();
         
            
            impactAnalysisObj.getSysId();
            String sysName = impactAnalysisObj.getSysName();
            // Null names become empty so that the isEmpty tests below alone decide which filters
            // are added.
            if(sysName == null)
            {
              sysName = "";
            }
            String tName = impactAnalysisObj.getTabName();
            if(tName == null)
            {
              tName = "";
            }
            
            String cName = impactAnalysisObj.getColName();
            if(cName == null)
            {
              cName = "";
            }

            // filter values, bound in the order their placeholders are appended
            List<String> params = new ArrayList<>();
            
            StringBuffer squery = new StringBuffer();
            squery.append("select DISTINCT P.PROJ_NAME, MD.MAP_NAME, "+ 
                          "SRC_SYSTEM_NAME, SRC_TABLE_NAME, SRC_COLUMN_NAME, "+
                          "'SOURCE' USAGE_TYPE "+
                          "from MAPPING_SPECIFICATION MS "+ 
                          "JOIN PROJECT P ON MS.PROJ_ID = P.PROJ_ID "+ 
                          "JOIN MAPPING_DETAILS MD ON MS.MAP_ID = MD.MAP_ID AND MS.PROJ_ID = MD.PROJECT_ID "+ 
                          "WHERE ");
            
            if(sysName != null && !sysName.isEmpty() ) {
              squery.append(" UPPER(SRC_SYSTEM_NAME) = ? AND " );
              // Upper-cased to compare against UPPER(column), making the match case-insensitive.
              params.add(sysName.toUpperCase());
            } 
            
            if( tName != null && !tName.isEmpty() ) {
              squery.append("UPPER(SRC_TABLE_NAME)" + "= ? AND " );  
              params.add(tName.toUpperCase());
            }
            
            if ( cName != null && !cName.isEmpty() ) {
              squery.append("UPPER(SRC_COLUMN_NAME)" + "= ? AND ");               
              params.add(cName.toUpperCase());
            }
              
            String sQuery = squery.toString();
            // Cut the text at the last "AND" to drop the trailing "AND " left by the final filter.
            // This relies on that last "AND" being one of the appended filters and not the one in
            // the JOIN condition.
            int sQueryLastIndex = sQuery.lastIndexOf("AND");    
             sQuery = sQuery.substring(0,sQueryLastIndex);
             
            StringBuffer dbrselect = new StringBuffer();
            dbrselect.append("select DISTINCT P.PROJ_NAME, MD.MAP_NAME, " + 
                             "TGT_SYSTEM_NAME, TGT_TABLE_NAME, TGT_COLUMN_NAME, " + 
                             "'TARGET' USAGE_TYPE " + 
                             "from MAPPING_SPECIFICATION MS " + 
                             "JOIN PROJECT P ON MS.PROJ_ID = P.PROJ_ID " + 
                             "JOIN MAPPING_DETAILS MD ON MS.MAP_ID = MD.MAP_ID AND MS.PROJ_ID = MD.PROJECT_ID " + 
                             "WHERE ");
            // Each non-empty name is bound twice, once per half of the UNION. For example, system
            // "crm" and column "id" give the parameters CRM, ID, CRM, ID.
            if(sysName != null && !sysName.isEmpty() ) {
              dbrselect.append(" UPPER(TGT_SYSTEM_NAME) = ? AND ");  
              params.add(sysName.toUpperCase());
               }
            if( tName != null && !tName.isEmpty() ) {
                dbrselect.append("UPPER(TGT_TABLE_NAME) = ? AND ");
                params.add(tName.toUpperCase());
               }
            if ( cName != null && !cName.isEmpty() ) {
                dbrselect.append("UPPER(TGT_COLUMN_NAME) = ? AND ");
                params.add(cName.toUpperCase());
               }
            
            
            String dQuery = dbrselect.toString();
            int dQueryLastIndex = dQuery.lastIndexOf("AND"); 
            dQuery = dQuery.substring(0,dQueryLastIndex);
            
            // UNION drops rows repeated across the two halves. Ordering by column 6 first puts all
            // 'SOURCE' rows before the 'TARGET' rows, then sorts by project, mapping, system,
            // table and column.
            query = "SELECT * FROM (" + sQuery + " UNION " + dQuery + ") A ORDER BY 6,1,2,3,4,5"; 
            
            override = Overriding.prepareStatement(query);
            // Rows are fetched from the database in batches of up to 1000.
            override.setFetchSize(1000);
            // Parameter positions are 1-based and follow the order in which the placeholders were
            // appended.
            for (int index = 0; index < params.size(); index++) {
                override.setString(index + 1, params.get(index));
            }
            orsRst = override.executeQuery();

            while (orsRst.next()) {
                // For 'TARGET' rows, columns 3 to 5 hold the target system, table and column, yet
                // they go into the same source setters. Only transName, which receives column 6,
                // tells the two kinds apart.
                String projName          = orsRst.getString(1);
                String mapName           = orsRst.getString(2);
                String sourceSystemName  = orsRst.getString(3);
                String sourceTable       = orsRst.getString(4);
                String sourceColumn      = orsRst.getString(5);
                String transName         = orsRst.getString(6);

                MappingSpecificationVo mapVo = new MappingSpecificationVo();
               
              mapVo.setProjName(projName);
              mapVo.setMapName(mapName);
              mapVo.setSrcSystemName(sourceSystemName);
              mapVo.setSourceTable(sourceTable);
              mapVo.setSourceColumn(sourceColumn);
              mapVo.setTransName(transName);

              cmbObj.add(mapVo);                

            }

        }catch(SQLException e){
            logger.log(Priority.ERROR,"Exception Occured during generalSearchReport in Method : "+ "generalSearchReport" + " with impactAnalysis: "+impactAnalysisObj+"  ",e );
              throw new DaoException("Exception Occured during generalSearchReport in Method : "+ "generalSearchReport" + " with impactAnalysis: "+impactAnalysisObj+"  "+e.getMessage());
        }
        finally{
            ADSConnectionPool.release(orsRst, override, Overriding);
        }
        return cmbObj;
    }
    
    /**
     * Finds the mappings whose source or target system, table and column
     * start with the given names (case-insensitive).
     * @param impactAnalysisObj the name prefixes to search for
     * @return List of MappingSpecificationVo
     */
    @SneakyThrows
    public List searchAnalysis(ImpactAnalysis impactAnalysisObj) {
       
        String query = null ;
        PreparedStatement override = null;
        Connection Overriding = null;
        ResultSet orsRst = null;
        List cmbObj = new ArrayList();
        try{
            Overriding = ADSConnectionPool.getConnection();
         
            String sysName = impactAnalysisObj.getSysName();
            if(sysName == null)
            {
              sysName = "";
            }
            String tName = impactAnalysisObj.getTabName();
            if(tName == null)
            {
              tName = "";
            }
            
            String cName = impactAnalysisObj.getColName();
            if(cName == null)
            {
              cName = "";
            }

            // filter values, bound in the order their placeholders are appended
            List<String> params = new ArrayList<>();
            
            StringBuffer squery = new StringBuffer();
            squery.append("select DISTINCT P.PROJ_NAME, MD.MAP_NAME, "+ 
                          "SRC_SYSTEM_NAME, SRC_TABLE_NAME, SRC_COLUMN_NAME, "+
                          "'SOURCE' USAGE_TYPE "+
                          "from MAPPING_SPECIFICATION MS "+ 
                          "JOIN PROJECT P ON MS.PROJ_ID = P.PROJ_ID "+ 
                          "JOIN MAPPING_DETAILS MD ON MS.MAP_ID = MD.MAP_ID AND MS.PROJ_ID = MD.PROJECT_ID "+ 
                          "WHERE ");
            
            if(sysName != null && !sysName.isEmpty() ) {
              squery.append(" UPPER(SRC_SYSTEM_NAME) LIKE ? AND " );
              // The appended "%" turns the filter into a prefix match, so "CUST" also finds
              // "CUSTOMER". A "%" or "_" typed by the user also acts as a LIKE wildcard.
              params.add(sysName.toUpperCase() + "%");
            } 
            
            if( tName != null && !tName.isEmpty() ) {
              squery.append("UPPER(SRC_TABLE_NAME)" + " LIKE ? AND " );  
              params.add(tName.toUpperCase() + "%");
            }
            
            if ( cName != null && !cName.isEmpty() ) {
              squery.append("UPPER(SRC_COLUMN_NAME)" + " LIKE ? AND ");               
              params.add(cName.toUpperCase() + "%");
            }
              
            String sQuery = squery.toString();
            int sQueryLastIndex = sQuery.lastIndexOf("AND");    
             sQuery = sQuery.substring(0,sQueryLastIndex);
             
            StringBuffer dbrselect = new StringBuffer();
            dbrselect.append("select DISTINCT P.PROJ_NAME, MD.MAP_NAME, " + 
                             "TGT_SYSTEM_NAME, TGT_TABLE_NAME, TGT_COLUMN_NAME, " + 
                             "'TARGET' USAGE_TYPE " + 
                             "from MAPPING_SPECIFICATION MS " + 
                             "JOIN PROJECT P ON MS.PROJ_ID = P.PROJ_ID " + 
                             "JOIN MAPPING_DETAILS MD ON MS.MAP_ID = MD.MAP_ID AND MS.PROJ_ID = MD.PROJECT_ID " + 
                             "WHERE ");
            if(sysName != null && !sysName.isEmpty() ) {
              dbrselect.append(" UPPER(TGT_SYSTEM_NAME) LIKE ? AND ");  
              params.add(sysName.toUpperCase() + "%");
               }
            if( tName != null && !tName.isEmpty() ) {
                dbrselect.append("UPPER(TGT_TABLE_NAME) LIKE ? AND ");
                params.add(tName.toUpperCase() + "%");
               }
            if ( cName != null && !cName.isEmpty() ) {
                dbrselect.append("UPPER(TGT_COLUMN_NAME) LIKE ? AND ");
                params.add(cName.toUpperCase() + "%");
               }
                
            String dQuery = dbrselect.toString();
            int dQueryLastIndex = dQuery.lastIndexOf("AND"); 
            dQuery = dQuery.substring(0,dQueryLastIndex);
            
            query = "SELECT * FROM (" + sQuery + " UNION " + dQuery + ") A ORDER BY 6,1,2,3,4,5"; 
            
            override = Overriding.prepareStatement(query);
            override.setFetchSize(1000);
            for (int index = 0; index < params.size(); index++) {
                override.setString(index + 1, params.get(index));
            }
            orsRst = override.executeQuery();

            while (orsRst.next()) {
                String projName          = orsRst.getString(1);
                String mapName           = orsRst.getString(2);
                String sourceSystemName  = orsRst.getString(3);
                String sourceTable       = orsRst.getString(4);
                String sourceColumn      = orsRst.getString(5);
                String transName         = orsRst.getString(6);

                MappingSpecificationVo mapVo = new MappingSpecificationVo();
               
              mapVo.setProjName(projName);
              mapVo.setMapName(mapName);
              mapVo.setSrcSystemName(sourceSystemName);
              mapVo.setSourceTable(sourceTable);
              mapVo.setSourceColumn(sourceColumn);
              mapVo.setTransName(transName);

              cmbObj.add(mapVo);
               

            }
            

        }catch(SQLException e){
            logger.log(Priority.ERROR,"Exception Occured during searchAnalysis in Method : "+ "searchAnalysis" + " with impactAnalysis : "+impactAnalysisObj+"  ",e );
              throw new DaoException("Exception Occured during searchAnalysis in Method : "+ "searchAnalysis" + " with impactAnalysis : "+impactAnalysisObj+"  "+e.getMessage());
        }catch (Exception e1){
          // Any failure other than SQLException is only logged. The caller then gets whatever rows
          // were collected before it, possibly none, instead of an exception.
          logger.log(Priority.ERROR,"Exception Occured during searchAnalysis in Method : "+ "searchAnalysis" + " with impactAnalysis : "+impactAnalysisObj+"  ",e1 );
          return cmbObj;
        }
        finally{
            ADSConnectionPool.release(orsRst, override, Overriding);
        }
        return cmbObj;
    }
    
    /**
     * This method will update Target Update Strategy
     * @param mappingVo mapping holding the target update strategy
     * @return false if no row was updated
     */
    @SneakyThrows
    public boolean editMappingUpdateStrategy(MappingVo mappingVo) {
        PreparedStatement ps = null;

        String sql = null;
        

        Connection con = null;
        try {
        
            con = ADSConnectionPool.getConnection();
            String mapId = mappingVo.getMapId();
            String targetUpdateStrategy=mappingVo.getTargetUpdateStrategy();
            String targetUpdateStrategyNotes=mappingVo.getTargetUpdateStrategyNotes();
            new CommonDao();
           

            sql =
                    SqlResourceLoader.loadSql("com.brivonix.mappingmanager.dao.mappingspecdao.updtmapdtlssettrgupdtstrtgy");

            ps = con.prepareStatement(sql);

            ps.setString(1, targetUpdateStrategy);
            ps.setString(2, targetUpdateStrategyNotes);
            ps.setString(3, mappingVo.getLastUpdatedBy());
            // A fresh timestamp is taken per call, not the DAO's creation time.
            ps.setTimestamp(4, CommonDao.getDateTime());
           
            ps.setInt(5, Integer.parseInt(mapId));
            
            int res = ps.executeUpdate();

            // Without a matched row the workflow is not notified.
            if (res <= 0)
                return false;

            WorkflowNotifier notifier ;
            notifier = new WorkflowNotifier();
            // Reached only when a row was updated. The notification shares this connection before
            // it is released.
            notifier.notifyAction(Integer.parseInt(mapId),
                                  Integer.parseInt(AMMObjectTypes.MM_MAPPING_ID), 
                                  WorkflowNode.ActionPerformed.UPDATED,
                                  con, true);

        } catch (SQLException e) {
            logger.log(Priority.ERROR,
                       "Exception occured in Method : " +
                       "editMappingUpdateStrategy" + "  ", e);
            throw new DaoException("Exception occured in Method : " +
                                   "editMappingUpdateStrategy" + "  " +
                                   e.getMessage());
        } finally {
            ADSConnectionPool.release(null, ps, con);
        }
        return true;

    }

}
