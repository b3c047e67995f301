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
import com.ads.collaboration.chat.ChatHelper;
import com.ads.keyvalue.KeyValueDao;
import com.brivonix.mappingmanager.vo.MappingDocVo;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.RequestStatus;
import java.sql.BatchUpdateException;
import java.util.Date;
import unnamed.ObjectAssociationDao;
import unnamed.ObjectDeleteHelper;
import com.brivonix.mappingmanager.vo.MapVo;
import java.util.Arrays;
import unnamed.MapAssignment;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import com.brivonix.systemmanager.vo.SystemEnvironmentVO;
import unnamed.ColumnIndexResolver;
import unnamed.XmlHeader;
import java.text.StringCharacterIterator;
import com.brivonix.mappingmanager.vo.MappingChangedLogVo;
import com.brivonix.resourcemanager.dao.IDGenerator;
import com.brivonix.resourcemanager.util.ICCConstants;
import com.brivonix.util.DBProperties;
import java.sql.Statement;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import unnamed.ExcelMetadataFile;
import unnamed.LicenseReminderConfig;
import java.sql.Types;
import java.util.LinkedHashMap;
import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import com.ads.forms.MappingManagerForm;
import com.ads.forms.StatusForm;
import com.ads.forms.SubStatusForm;
import java.io.StringWriter;
import java.sql.CallableStatement;
import java.sql.ResultSetMetaData;
import java.util.logging.Level;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import unnamed.CacheRefresher;
import java.util.LinkedList;
import unnamed.EndToEndLineageDetail;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.DatabaseUtilDAO;
import java.util.TreeMap;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.mappingmanager.vo.SubjectVo;
import java.awt.Color;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import com.google.common.util.concurrent.SimpleTimeLimiter;
import com.google.common.util.concurrent.UncheckedTimeoutException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.TimeUnit;
import unnamed.SystemLineageTask;
import unnamed.TableForwardLineageTask;
import unnamed.TableReverseLineageTask;
import unnamed.TableDualLineageTask;
import unnamed.ForwardLineageTask;
import unnamed.ReverseLineageTask;
import unnamed.DualLineageTask;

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

    private static HashMap db2TypeMap = new HashMap();

    private static HashMap teradataTypeMap = new HashMap();


    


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
            ChatHelper.deleteMapLevelThreads(mapIds, "MapLevel");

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
            deleteSubjectMappings(mapIds, connection);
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

	
	
	/**
	 * @param mapId(String)
	 * @return docs(List)
	 * @throws DaoException
	 */
	public List getAllMapDocs(String mapId) {
		try {
			PreparedStatement pStmt = null;
			Connection connection = null;
			ResultSet rs = null;
			// These are the only MAP_DOC_TYPE values passed through unchanged; any other type is
			// reported as "other".
			String allowedExtns = "docx,xlsx,txt,pdf,csv,xls,doc,html,ppt";
			List extnList = Arrays.asList(allowedExtns.split(","));

			List<MappingDocVo> docs = new ArrayList<MappingDocVo>();

			try {
				connection = ADSConnectionPool.getConnection();
				pStmt = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltmapdocswhrmidordermdoname"));
				// A null or non-numeric mapId throws NumberFormatException here. That is not an
				// SQLException, so the catch below does not log it, but the finally block still
				// releases the connection.
				pStmt.setInt(1, Integer.parseInt(mapId));
				rs = pStmt.executeQuery();

				while (rs.next()) {
					String mapDocName = rs.getString("MAP_DOC_NAME");
					String mapDocType = rs.getString("MAP_DOC_TYPE");
					String docIntUseDesc = rs.getString("MAP_DOC_INTEDED_USE_DESCR");
					String mapDocOwner = rs.getString("MAP_DOC_OWNER");
					rs.getInt("MAP_ID");
					int mapDocId = rs.getInt("MAP_DOC_ID");
					Timestamp createdDateTime = rs.getTimestamp("CREATED_DATE_TIME");
					String createdDate = CommonDao.getDateString(createdDateTime);
					String lastModifiedBy = rs.getString("LAST_MODIFIED_BY");
					Timestamp lastModifiedDateTime = rs.getTimestamp("LAST_MODIFIED_DATE_TIME");
					String lastModifiedDate = CommonDao.getDateString(lastModifiedDateTime);
					String createdBy = rs.getString("CREATED_BY");
					String mapDocObject = rs.getString("MAP_DOC_OBJECT");
					String approvalReq = rs.getString("APPROVAL_REQD_FLAG");
					String approvedBy = rs.getString("APPROVED_BY");
					Timestamp approvedDateTime = rs.getTimestamp("APROVAL_DATETIME");
					String approvalDateTime = CommonDao.getDateString(approvedDateTime);
					String documentStatus = rs.getString("DOCUMENT_STATUS");
					// The check against the extension list is exact and case-sensitive. "PDF" or a
					// null type both become "other", while "pdf" is kept as is.
					if (!extnList.contains(mapDocType)) {

						mapDocType = "other";
					}
					MappingDocVo docObject = new MappingDocVo();
					docObject.setMapDocId(mapDocId + "");
					docObject.setMapId(mapId + "");
					docObject.setMapDocName(mapDocName);
					docObject.setMapDocType(mapDocType);
					docObject.setMapDocIntededUseDescr(docIntUseDesc);
					docObject.setMapDocOwner(mapDocOwner);
					docObject.setCreatedBy(createdBy);
					docObject.setLastModifiedBy(lastModifiedBy);
					docObject.setApprovedBy(approvedBy);
					docObject.setApprovalFlag(approvalReq);
					docObject.setAprovalDate(approvalDateTime);
					docObject.setAttachDoc(mapDocObject);
					docObject.setCreatedDate(createdDate);
					docObject.setLastModifiedDatetime(lastModifiedDate);
					docObject.setDocumentStatus(documentStatus);
					docObject.setDocumentLink(rs.getString("OBJECT_DOC_LINK"));
					docs.add(docObject);
				}
			} catch (SQLException e) {
				logger.log(Priority.ERROR, ApplicationUtil
						.escapeJava(new StringBuilder()
								.append("Exception Occured during getting all mapping documents in Method : getAllMapDocs with mapId : ")
								.append(mapId).toString()), e);

				throw new DaoException(new StringBuilder()
						.append("unable to retrieve getting document for mapping ")
						.append(mapId).append(" Exception in Method : getAllMapDocs")
						.append(e.getMessage()).toString());
			} finally {

				ADSConnectionPool.release(null, pStmt, connection);
			}
			return docs;
		} catch (Throwable thrown) {
			// Any Throwable from the body, including the DaoException built above and
			// NumberFormatException from parsing, is handed to sneakyThrow. The method declares no
			// throws clause.
			throw sneakyThrow(thrown);
		}
	}
	
	/**
	 * @param mapId(String)
	 * @return docs(List)
	 * @throws DaoException
	 */
	public List getAllMapDocsNames(String mapId) {
		// Lightweight variant of getAllMapDocs that fills only the document id, map id and name.
		try {
			PreparedStatement pStmt = null;
			Connection connection = null;
			ResultSet rs = null;
			ArrayList<MappingDocVo> docs = new ArrayList<MappingDocVo>();

			try {
				connection = ADSConnectionPool.getConnection();
				pStmt = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltmapdocswhrmidordermdocname"));
				pStmt.setInt(1, Integer.parseInt(mapId));
				rs = pStmt.executeQuery();

				// An unknown mapId yields an empty list, never null.
				while (rs.next()) {
					String mapDocName = rs.getString("MAP_DOC_NAME");
					int mapDocId = rs.getInt("MAP_DOC_ID");
					MappingDocVo docObject = new MappingDocVo();
					docObject.setMapDocId(mapDocId + "");
					docObject.setMapId(mapId + "");
					docObject.setMapDocName(mapDocName);
					docs.add(docObject);
				}
			} catch (SQLException e) {
				logger.log(Priority.ERROR,
						new StringBuilder()
								.append("Exception Occured during getting all mapping documents in Method : getAllMapDocsNames with mapId : ")
								.append(mapId).append("   ").toString(), e);
				throw new DaoException(new StringBuilder()
						.append("unable to retrieve getting document for mapping ")
						.append(mapId).append(" Exception in Method : getAllMapDocsNames")
						.append(e.getMessage()).toString());
			} finally {
				ADSConnectionPool.release(rs, pStmt, connection);
			}
			return docs;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * @param docId(String)
	 * @return docs(List)
	 * @throws DaoException
	 */
	public List getMapDocById(String docId) {
		try {
			List<MappingDocVo> docs = new ArrayList<MappingDocVo>();
			Connection con = null;
			PreparedStatement pStmt = null;
			ResultSet rs = null;
			// The id is parsed before any connection is taken, so a null or non-numeric docId
			// fails without touching the pool. The parsed value is also what the error messages
			// below report.
			int mapDocId = Integer.parseInt(docId);

			try {
				con = ADSConnectionPool.getConnection();
				mapDocId = Integer.parseInt(docId);
				pStmt = con.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltmapdocswhrmapdocid"));
				pStmt.setInt(1, mapDocId);
				rs = pStmt.executeQuery();
				// If no document has this id, an empty list is returned rather than null.
				while (rs.next()) {
					String mapDocName = rs.getString("MAP_DOC_NAME");
					String mapDocType = rs.getString("MAP_DOC_TYPE");
					String docIntUseDesc = rs.getString("MAP_DOC_INTEDED_USE_DESCR");
					String docOwner = rs.getString("MAP_DOC_OWNER");
					int mapId = rs.getInt("MAP_ID");
					int docId1 = rs.getInt("MAP_DOC_ID");
					Timestamp createdDateTime = rs.getTimestamp("CREATED_DATE_TIME");
					String createdDate = CommonDao.getDateString(createdDateTime);
					String lastModifiedBy = rs.getString("LAST_MODIFIED_BY");
					Timestamp lastModifiedDateTime = rs.getTimestamp("LAST_MODIFIED_DATE_TIME");
					String lastModifiedDate = CommonDao
							.getDateString(lastModifiedDateTime);
					String createdBy = rs.getString("CREATED_BY");
					String mapDocObject = rs.getString("MAP_DOC_OBJECT");
					String approvalReq = rs.getString("APPROVAL_REQD_FLAG");
					String approvedBy = rs.getString("APPROVED_BY");
					Timestamp approvedDateTime = rs.getTimestamp("APROVAL_DATETIME");
					String approvalDateTime = CommonDao.getDateString(approvedDateTime);
					String documentStatus = rs.getString("DOCUMENT_STATUS");

					String approvalReq1;
					// Only "Y", in any case, maps to "true". Null, "N" or any other flag value
					// maps to "false". getAllMapDocs, by contrast, passes the raw flag through.
					if ("Y".equalsIgnoreCase(approvalReq)) {
						approvalReq1 = "true";
					} else {
						approvalReq1 = "false";
					}

					MappingDocVo docObject = new MappingDocVo();
					docObject.setMapDocId(docId1 + "");
					docObject.setMapDocName(mapDocName);
					docObject.setMapDocType(mapDocType);
					docObject.setApprovedBy(approvedBy);
					docObject.setAprovalDate(approvalDateTime);
					docObject.setCreatedBy(createdBy);
					docObject.setCreatedDate(createdDate);
					docObject.setDocumentStatus(documentStatus);
					docObject.setLastModifiedBy(lastModifiedBy);
					docObject.setLastModifiedDatetime(lastModifiedDate);
					docObject.setMapDocOwner(docOwner);
					docObject.setMapDocIntededUseDescr(docIntUseDesc);
					docObject.setMapId(mapId + "");
					docObject.setApprovalFlag(approvalReq1);
					docObject.setAttachDoc(mapDocObject);
					docObject.setDocumentLink(rs.getString("OBJECT_DOC_LINK"));
					docs.add(docObject);
				}
			} catch (SQLException e) {
				logger.log(Priority.ERROR,
						new StringBuilder()
								.append("Exception Occured during Getting the mapping documents in Method :getMapDocById with docId : ")
								.append(mapDocId).toString(), e);

				throw new DaoException(
						new StringBuilder()
								.append("Exception Occured during get ")
								.append(mapDocId)
								.append("in Method : getMapDocById")
								.append(e.getMessage()).toString());
			} finally {
				// rs, pStmt and con are returned to the pool
				ADSConnectionPool.release(rs, pStmt, con);
			}
			return docs;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * @param mappingVo(MappingVo)
	 * @return status(boolean)
	 */
	public boolean editMappingTesting(MappingVo mappingVo) {
		try {
			PreparedStatement pStmt = null;
			Connection con = null;
			boolean status = false;
			try {
				con = ADSConnectionPool.getConnection();
				String strMapId = mappingVo.getMapId();
				String strTestDisp = mappingVo.getTestDisposition();

				String strTestNotes = mappingVo.getTestingNotes();
				pStmt = con.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.updtmapdtlswhrmapid"));

				// The bind order follows the update query: disposition, notes, updater, timestamp,
				// then the map id in the WHERE position.
				pStmt.setString(1, strTestDisp);
				pStmt.setString(2, strTestNotes);
				pStmt.setString(3, mappingVo.getLastUpdatedBy());
				pStmt.setTimestamp(4, CommonDao.getDateTime());
				// A null or non-numeric map id throws NumberFormatException only after the
				// connection is taken; the finally block still releases it.
				pStmt.setInt(5, Integer.parseInt(strMapId));
				int rows = pStmt.executeUpdate();
				// status becomes true, and the notification is sent, only when at least one row
				// was updated. An unknown mapId returns false with no notification.
				if (rows > 0) {
					status = true;
					WorkflowNotifier notifier = new WorkflowNotifier();
					// The notifier is given the same connection that performed the update, before
					// that connection is released.
					notifier.notifyAction(Integer.parseInt(strMapId), 
							Integer.parseInt(AMMObjectTypes.MM_MAPPING_ID), 
							WorkflowNode.ActionPerformed.UPDATED, con, true);
				}

			} catch (SQLException e) {

				logger.log(Priority.ERROR,
						"Exception occured in Method : editMappingTesting", e);
				throw new DaoException(
						"Exception occured in Method : editMappingTesting"
								+ e.getMessage());
			} finally {

				ADSConnectionPool.release(null, pStmt, con);
			}
			return status;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * To get the document URLs of all the documents uploaded for a mapping
	 * 
	 * @param mapId
	 *            The MappingId
	 * @return returns a List of documentURLs
	 * @throws DaoException
	 */
	public List getAllMapDocsURLs(String mapId) {
		try {
			PreparedStatement pStmt = null;
			Connection connection = null;
			ResultSet rs = null;
			// Each element is the raw MAP_DOC_OBJECT string, which may be null when the column is
			// null.
			List docs = new ArrayList();

			try {
				connection = ADSConnectionPool.getConnection();
				pStmt = connection
						.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltmapdocobjmapdocs"));
				// The fetch size is a hint to the driver to pull up to 1000 rows per round trip.
				pStmt.setFetchSize(1000);
				// mapId is bound as a string here, while most other queries in this class bind it
				// as an int.
				pStmt.setString(1, mapId);
				rs = pStmt.executeQuery();
				while (rs.next()) {
					docs.add(rs.getString("MAP_DOC_OBJECT"));
				}
			} catch (SQLException e) {
				logger.log(Priority.ERROR,
						new StringBuilder()
								.append(
										"Exception Occured  in method :getAllMapDocsURLs with mapId : ")
								.append(mapId).toString(), e);

				throw new DaoException(new StringBuilder()
						.append(
								"Exception Occured  in method :getAllMapDocsURLs with mapId : ")
						.append(mapId).append(e.getMessage()).toString());
			} finally {

				ADSConnectionPool.release(rs, pStmt, connection);
			}
			return docs;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * @param mapId
	 * @param docId
	 * @return docURL(String)
	 * @throws DaoException
	 */
	public String getMapDocURL(String mapId, String docId) {
		try {
			PreparedStatement pStmt = null;
			Connection connection = null;
			ResultSet rs = null;
			String docURL = null;

			try {
				connection = ADSConnectionPool.getConnection();
				pStmt = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltmapdocswhrmidmdocid"));
				pStmt.setString(1, mapId);
				pStmt.setString(2, docId);
				rs = pStmt.executeQuery();
				// If several rows match, the last one's value wins. docURL stays null when no row
				// matches.
				while (rs.next()) {
					docURL = rs.getString("MAP_DOC_OBJECT");
				}
			} catch (SQLException e) {
				logger
						.log(
								Priority.ERROR,
								ApplicationUtil
										.escapeJava(new StringBuilder()
												.append(
														"Exception Occured in Method :getMapDocURL with mapId : ")
												.append(mapId)
												.append(", mapdocId : ").append(
														docId).toString()), e);

				throw new DaoException(new StringBuilder().append(
						"Exception Occured in Method :getMapDocURL with mapId : ")
						.append(mapId).append(", mapdocId : ").append(docId)
						.append(e.getMessage()).toString());
			} finally {

				ADSConnectionPool.release(rs, pStmt, connection);
			}
			return docURL;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * @param projId
	 * @param mapId
	 * @return mappingVo(MappingVo)
	 * @throws DaoException
	 */
	public MappingVo generateReport(String projId, String mapId) {
		try {
			PreparedStatement pstmt = null;
			PreparedStatement pstmt1 = null;
			Connection connection = null;
			ResultSet resultSet = null;
			ResultSet resultSet1 = null;
			// With no detail row, mappingVo stays null and the method returns null.
			MappingVo mappingVo = null;
			List<MappingSpecificationVo> listMappingSpecificationVo = new ArrayList<MappingSpecificationVo>();
			List<MappingDocVo> docs = new ArrayList<MappingDocVo>();
			try {
				connection = ADSConnectionPool.getConnection();
				pstmt = connection
						.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltmapdtlswhrmidpid"));
				pstmt1 = connection
						.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltprojwhrpid"));
				// Both ids must parse as ints before the first query runs.
				pstmt.setInt(1, Integer.parseInt(mapId));
				pstmt.setInt(2, Integer.parseInt(projId));
				resultSet = pstmt.executeQuery();

				while (resultSet.next()) {
					String mappingName = resultSet.getString("map_name");
					String mappingDesc = resultSet.getString("map_description");
					String sourceExtractQuery = resultSet
							.getString("source_extract_query");
					String sourceExtractDesc = resultSet
							.getString("source_extract_description");
					String testingNotes = resultSet.getString("testing_notes");
					String createdBy = resultSet.getString("created_by");
					String changedDesc = resultSet.getString("changed_description");
					String versionLabel = resultSet.getString("versionlabel");
					String targetUpdateStrategy = resultSet
							.getString("target_update_strategy");
					String targetUpdateStrategyNotes = resultSet
							.getString("trrget_upgate_strategy_notes");
					String testDisposition = resultSet
							.getString("test_disposition");
					String projName = null;

					String projDesc = null;

					// A fresh MappingVo is made for each detail row, so if several rows match,
					// only the last one survives.
					mappingVo = new MappingVo();

					// The project statement is prepared once and re-executed for every detail row
					// with the same projId. Only the last project row's name and description are
					// kept.
					pstmt1.setInt(1, Integer.parseInt(projId));
					resultSet1 = pstmt1.executeQuery();
					while (resultSet1.next()) {

						projName = resultSet1.getString("PROJ_NAME");
						projDesc = resultSet1.getString("PROJ_DESCR");
					}
					mappingVo.setMappingName(mappingName);
					mappingVo.setProjName(projName);
					mappingVo.setProjDesc(projDesc);
					mappingVo.setMappingDesc(mappingDesc);
					mappingVo.setSourceExtractQuery(sourceExtractQuery);
					mappingVo.setSourceQueryDesc(sourceExtractDesc);
					mappingVo.setTestingNotes(testingNotes);
					mappingVo.setCreatedBy(createdBy);
					mappingVo.setChangedDesc(changedDesc);
					mappingVo.setVersionLabel(versionLabel);
					mappingVo.setTargetUpdateStrategy(targetUpdateStrategy);
					mappingVo.setTargetUpdateStrategyNotes(targetUpdateStrategyNotes);
					mappingVo.setTestDisposition(testDisposition);
					ADSConnectionPool.release(resultSet1, pstmt1);
				}
				// The first statement and result set are released here because pstmt and resultSet
				// are reassigned below. The finally block only sees the last assignment, so
				// anything not released before reassignment would never be returned to the pool.
				ADSConnectionPool.release(resultSet, pstmt);

				// This query binds projId first and mapId second, the reverse of the detail query
				// above.
				pstmt = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltmapspectransfwhrmidpid"));
				pstmt.setFetchSize(1000);
				pstmt.setInt(1, Integer.parseInt(projId));
				pstmt.setInt(2, Integer.parseInt(mapId));
				resultSet = pstmt.executeQuery();
				while (resultSet.next()) {
					String srcSystemName = resultSet
							.getString("src_system_name");
					String srcSystemEnvName = resultSet
							.getString("src_system_environment_name");
					String srcTableName = resultSet.getString("src_table_name");
					String srcColumnName = resultSet.getString("src_column_name");
					String tgtSystemName = resultSet.getString("tgt_system_name");
					String tgtSystemEnvName = resultSet
							.getString("tgt_system_environment_name");
					String tgtTableName = resultSet.getString("tgt_table_name");
					String tgtColumnName = resultSet.getString("tgt_column_name");
					String transfLookupCondition = resultSet
							.getString("trnsf_lookup_condition");
					String transfName = resultSet.getString("psuedo_code");
					String extensionBussRuleTrans = resultSet
							.getString("extended_bus_rule");
					String businessRuleTrans = resultSet.getString("business_rule");
					String mappingSequneceID = resultSet.getString("map_seq_id");
					MappingSpecificationVo mappingSpecificationVo1 = new MappingSpecificationVo();
					mappingSpecificationVo1.setSrcSystemName(srcSystemName);
					mappingSpecificationVo1.setSrcEnvName(srcSystemEnvName);
					mappingSpecificationVo1.setSourceTable(srcTableName);
					mappingSpecificationVo1.setSourceColumn(srcColumnName);
					mappingSpecificationVo1.setTgtSystemName(tgtSystemName);
					mappingSpecificationVo1.setTgtEnvName(tgtSystemEnvName);
					mappingSpecificationVo1.setTargetTable(tgtTableName);
					mappingSpecificationVo1.setTargetColumn(tgtColumnName);
					mappingSpecificationVo1
							.setTrnsfLookupCondition(transfLookupCondition);
					mappingSpecificationVo1
							.setExtnBusRuleTrans(extensionBussRuleTrans);
					mappingSpecificationVo1.setTransName(transfName);
					mappingSpecificationVo1.setBusinessRule(businessRuleTrans);
					mappingSpecificationVo1
							.setMapSequenceId(mappingSequneceID);
					listMappingSpecificationVo.add(mappingSpecificationVo1);
					// Every row passes the same list reference, so once the loop ends the
					// specifications hold all rows. When no row matches, the setter is never
					// called.
					mappingVo
							.setMappingSpecifications(listMappingSpecificationVo);
				}
				ADSConnectionPool.release(resultSet, pstmt);
				pstmt = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltmapdocswhrmid"));
				pstmt.setInt(1, Integer.parseInt(mapId));
				resultSet = pstmt.executeQuery();

				while (resultSet.next()) {
					String mapDocName = resultSet.getString("MAP_DOC_NAME");
					String mapDocDesc = resultSet
							.getString("MAP_DOC_INTEDED_USE_DESCR");
					MappingDocVo mappingDocVo = new MappingDocVo();
					mappingDocVo.setMapDocName(mapDocName);
					mappingDocVo.setMapDocIntededUseDescr(mapDocDesc);
					docs.add(mappingDocVo);
					// Same shared-list pattern as the specifications: docs ends up holding every
					// document row.
					mappingVo.setMappingDocs(docs);
				}
			} catch (SQLException e) {
				logger.log(Priority.ERROR, new StringBuilder().append(
						"Exception Occured during generateReport in method : generateReport with mapId : ")
						.append(mapId).append(" , projId : ").append(projId)
						.toString(), e);

				throw new DaoException(
						new StringBuilder()
								.append(
										"Exception Occured during generateReport in method : generateReport with mapId : ")
								.append(mapId).append(" , projId : ").append(projId)
								.append(e.getMessage()).toString());
			} catch (Exception e) {

				// throw away
			} finally {

				ADSConnectionPool.release(resultSet1, pstmt1);
				ADSConnectionPool.release(resultSet, pstmt, connection);
			}
			return mappingVo;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * to view the complete Back bone specification with specific projID and
	 * MappingID
	 * 
	 * @param mapId
	 *            The MappingId of the Mapping
	 * @param projId
	 *            The ID of the Project to which the mapping belongs to
	 * @return list of objects containing mapping and document details ie,
	 *         MapVO object
	 */
	public List getMapSpecOverView(String mapId, String projId) {
		try {
			PreparedStatement pStmt = null;
			Connection con = null;
			ResultSet rs = null;
			MappingVo mapVO = null;
			MapVo ovw = new MapVo();
			ArrayList<MapVo> overviews = new ArrayList<MapVo>();
			try {
				con = ADSConnectionPool.getConnection();
				pStmt = con.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltallmapdtlswhrmidpid"));

				pStmt.setInt(1, Integer.parseInt(mapId));
				pStmt.setInt(2, Integer.parseInt(projId));
				rs = pStmt.executeQuery();

				// If more than one row matches, only the last row's values reach the overview.
				while (rs.next()) {
					int mappingId = rs.getInt("map_id");
					String mappingName = rs.getString("map_name");
					String initialMapVersion = rs.getString("map_spec_version");
					String mappingDesc = rs.getString("map_description");
					int projectId = rs.getInt("project_id");
					String createdBy = rs.getString("created_by");
					Timestamp createdDateTime = rs.getTimestamp("created_date_time");
					String createdDate = CommonDao.getDateString(createdDateTime);
					String lastModifiedBy = rs.getString("last_modified_by");
					Timestamp lastModifiedDateTime = rs.getTimestamp("last_modified_date_time");
					String lastModifiedDate = CommonDao
							.getDateString(lastModifiedDateTime);
					mapVO = new MappingVo();
					mapVO.setMapId(mappingId + "");
					mapVO.setMappingName(mappingName);
					mapVO.setMappingDesc(mappingDesc);
					mapVO.setMappingVersion(initialMapVersion);
					mapVO.setProjId(projectId + "");
					mapVO.setSourceExtractQuery(rs.getString("source_extract_query"));
					mapVO.setSourceQueryDesc(rs
							.getString("source_extract_description"));
					mapVO.setTargetUpdateStrategy(rs
							.getString("target_update_strategy"));
					mapVO
							.setTargetUpdateStrategyNotes(rs
									.getString("trrget_upgate_strategy_notes"));
					mapVO.setTestDisposition(rs.getString("test_disposition"));
					mapVO.setTestingNotes(rs.getString("testing_notes"));
					mapVO.setVersionLabel(rs.getString("versionlabel"));
					mapVO.setChangedDesc(rs.getString("changed_description"));

					mapVO.setCreatedBy(createdBy);
					mapVO.setLastUpdatedBy(lastModifiedBy);

					mapVO.setCreateDateTime(createdDate);
					mapVO.setLastUpdateDateTime(lastModifiedDate);
				}
				// Only one MapVo is built, so the returned list holds exactly one entry whenever
				// no exception is thrown. Its mapping is the last row read, or null if no row
				// matched mapId and projId.
				ovw.setMappingVO(mapVO);
				// getAllMapDocsNames takes a second pooled connection while this method still
				// holds con. Both must be free at once for the call to proceed. A DaoException
				// from it is not an SQLException, so it bypasses the log below, but the finally
				// block still releases con.
				ovw.setMappingDocVo(this.getAllMapDocsNames(mapId));
				overviews.add(ovw);
			} catch (SQLException e) {
				logger.log(Priority.ERROR, new StringBuilder().append(
						"Exception occured in Method : getMapSpecOverView")
						.append(" with mapId : ").append(mapId).append(" , projId : ").append(projId)
						.append("  ").toString(), e);
				throw new DaoException(new StringBuilder().
						append("Exception occured in Method : getMapSpecOverView").append(" with mapId : ").append(mapId)
						.append(" , projId : ").append(projId)
						.append("  ").append(e.getMessage()).toString());
			}

			finally {

				ADSConnectionPool.release(rs, pStmt, con);
			}
			return overviews;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}


    /** The logger. */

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
	
	
	/**
     *.
     * This method  compares the each mapping documents  for the given map id's.
     * @param mapid1 - source map id
   	 * @param mapid2 - destination map id
   	 * 
   	 * @return the map holding the "Equals", "Diffs" and "Uniques" maps of compared mapping document pairs.
   	 */
	public Map compareMapDocs(String mapid1, String mapid2) throws DaoException {

		 PreparedStatement ps = null;
	      Connection conn = null;
	      Map resultMapDiffs = new HashMap();
	      Map resultMapUniques= new HashMap();
	      Map resultMapEquals= new HashMap();
	      Map resultMap = new HashMap();
	      ResultSet rs = null;

	        try 
	        {
	        	conn = ADSConnectionPool.getConnection();
	        	ps = conn.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.comparemaps"));

	        	ps.setFetchSize(1000);

	        	// The statement takes twelve parameters in a fixed order of the two ids. Any
	        	// change to the stored query must keep this order. A non-numeric id throws
	        	// NumberFormatException, which is not caught here.
	        	ps.setInt(1,Integer.parseInt(mapid1));
	        	ps.setInt(2,Integer.parseInt(mapid2));
	        	ps.setInt(3,Integer.parseInt(mapid1));
	        	ps.setInt(4,Integer.parseInt(mapid2));
	        	ps.setInt(5,Integer.parseInt(mapid2));
	        	ps.setInt(6,Integer.parseInt(mapid1));
	        	ps.setInt(7,Integer.parseInt(mapid2));
	        	ps.setInt(8,Integer.parseInt(mapid1));
	        	ps.setInt(9,Integer.parseInt(mapid1));
	        	ps.setInt(10,Integer.parseInt(mapid2));
	        	ps.setInt(11,Integer.parseInt(mapid1));
	        	ps.setInt(12,Integer.parseInt(mapid2));

	        	rs = ps.executeQuery();


	            while (rs.next()) 
	            {

	            	// Column 1 is the comparison flag. Columns 2–16 describe the first document
	            	// and columns 17–31 the second, in the same field order.
	            	String flagName= rs.getString(1);
	            	
	            	String mapDocName = rs.getString(2);
	                String mapDocType = rs.getString(3);
	                String mapDocIntendedUse = rs.getString(4);
	                String mapDocOwner = rs.getString(5);
	                int mapId = rs.getInt(6);
	                int mapDocId = rs.getInt(7);
	                Timestamp createdDate =rs.getTimestamp(8);
	                String createdDateString=CommonDao.getDateString(createdDate);
	                String lastModifiedBy = rs.getString(9);
	                Timestamp lastModifiedDatetime = rs.getTimestamp(10);
	                String lastModifiedDatetimeString=CommonDao.getDateString(lastModifiedDatetime);
	                String createdBy = rs.getString(11);
	                String mapDocObject = rs.getString(12);
	                // The object path is cut to its file name, so "dir\\sub\\a.xls" becomes
	                // "a.xls". A value with no separator is kept as is, because lastIndexOf
	                // returns -1.
	                if(mapDocObject!= null && !mapDocObject.isEmpty()) {
	                	mapDocObject=mapDocObject.replace('\\', '/');
	                	 mapDocObject = mapDocObject.substring(mapDocObject.lastIndexOf('/')+1); 
	                }
	                String approvalFlag = rs.getString(13);
	                String approvedBy = rs.getString(14);
	                Timestamp approvalDate =rs.getTimestamp(15);
	                String aprovalDateString=CommonDao.getDateString(approvalDate);
	                String documentStatus = rs.getString(16);
	               
	                MappingDocVo mVo = new MappingDocVo();
	                mVo.setMapDocName(mapDocName);
	                mVo.setMapDocType(mapDocType);
	                mVo.setMapDocIntededUseDescr(mapDocIntendedUse);
	                mVo.setMapDocOwner(mapDocOwner);
	                mVo.setMapId(mapId+"");
	                mVo.setMapDocId(mapDocId+"");
	                mVo.setCreatedDate(createdDateString);
	                mVo.setLastModifiedBy(lastModifiedBy);
	                mVo.setLastModifiedDatetime(lastModifiedDatetimeString);
	                mVo.setCreatedBy(createdBy);
	                mVo.setMapDocObject(mapDocObject);
	                mVo.setApprovalFlag(approvalFlag);
	                mVo.setApprovedBy(approvedBy);
	                mVo.setAprovalDate(aprovalDateString);
	                mVo.setDocumentStatus(documentStatus);
	   
	                
	               //index 17
	                
	                String mapDocName2 = rs.getString(17);
	                String mapDocType2 = rs.getString(18);
	                String mapDocIntendedUse2 = rs.getString(19);
	                String mapDocOwner2 = rs.getString(20);
	                int mapId2 = rs.getInt(21);
	                int mapDocId2 = rs.getInt(22);
	                Timestamp createdDate2 =rs.getTimestamp(23);
	                String createdDateString2=CommonDao.getDateString(createdDate2);
	                String lastModifiedBy2 = rs.getString(24);
	                Timestamp lastModifiedDatetime2 = rs.getTimestamp(25);
	                String lastModifiedDatetimeString2=CommonDao.getDateString(lastModifiedDatetime2);
	                String createdBy2 = rs.getString(26);
	                String mapDocObject2 = rs.getString(27);
	                if(mapDocObject2!= null && !mapDocObject2.isEmpty()) {
	                	mapDocObject2=mapDocObject2.replace('\\', '/');
	                	mapDocObject2 = mapDocObject2.substring(mapDocObject2.lastIndexOf('/')+1); 
	                }
	                String approvalFlag2 = rs.getString(28);
	                String approvedBy2 = rs.getString(29);
	                Timestamp approvalDate2 =rs.getTimestamp(30);
	                String aprovalDateString2=CommonDao.getDateString(approvalDate2);
	                String documentStatus2 = rs.getString(31);
	                MappingDocVo mVo2 = new MappingDocVo();
	                mVo2.setMapDocName(mapDocName2);
	                mVo2.setMapDocType(mapDocType2);
	                mVo2.setMapDocIntededUseDescr(mapDocIntendedUse2);
	                mVo2.setMapDocOwner(mapDocOwner2);
	                mVo2.setMapId(mapId2+"");
	                mVo2.setMapDocId(mapDocId2+"");
	                mVo2.setCreatedDate(createdDateString2);
	                mVo2.setLastModifiedBy(lastModifiedBy2);
	                mVo2.setLastModifiedDatetime(lastModifiedDatetimeString2);
	                mVo2.setCreatedBy(createdBy2);
	                mVo2.setMapDocObject(mapDocObject2);
	                mVo2.setApprovalFlag(approvalFlag2);
	                mVo2.setApprovedBy(approvedBy2);
	                mVo2.setAprovalDate(aprovalDateString2);
	                mVo2.setDocumentStatus(documentStatus2);
	                // Only "<>" and "=" are recognised. Every other flag value, including an empty
	                // one, goes to the uniques map. A null flag throws NullPointerException.
	                if(flagName.equals("<>"))
	                {
	                	// Each pair is keyed by the first document, so pairs with equal keys
	                	// replace each other.
	                	resultMapDiffs.put(mVo, mVo2);
	                }else if(flagName.equals("="))
	                {
	                	resultMapEquals.put(mVo, mVo2);
	                }
	                else 
	                {
	                	resultMapUniques.put(mVo, mVo2);
	                }

	            }

	        }
	        catch (SQLException ex) 
	        {
	            logger.log(Priority.ERROR, "Exception Occured during getting all mapping documents in Method : compareMapDocs with mapId1 : " + mapid1 + " , mapId2 : " + mapid2 , ex);
	            throw new com.brivonix.exceptions.DaoException("Exception Occured during getting all mapping documents in Method : compareMapDocs with mapId1 : " + mapid1 + " , mapId2 : " + mapid2 +ex.getMessage());
	        } 
	        finally 
	        {
	        	ADSConnectionPool.release(rs, ps, conn);  
	        	// All three maps are always put into the result, but the result is returned only
	        	// when no exception was thrown.
	        	resultMap.put("Equals", resultMapEquals);
	        	resultMap.put("Diffs", resultMapDiffs);
	        	resultMap.put("Uniques", resultMapUniques);

	        }

	        return resultMap;
	    }
	
	
	
	
	/**
     * .
     * This method converts the comparison map into a list of three row lists: differences, uniques and equals.
     * @param resultMap   map returned by compareMapDocs
   	 * @return the list holding the diff, unique and equal row lists.
   	 */
	 public List compareDocResult(Map resultMap) 
		{
			List nestResultList = new ArrayList();
			List diffList = new ArrayList();
			List uniqueList = new ArrayList();
			List equalList = new ArrayList();
			
			// All three keys must be present, as compareMapDocs always puts them. A missing key
			// throws NullPointerException when its key set is read.
			Map equalMap = (Map) resultMap.get("Equals");
			Map diffMap = (Map)resultMap.get("Diffs");
			Map uniqueMap = (Map)resultMap.get("Uniques");
			
			// The serial number keeps counting across the three groups, so uniques continue after
			// the last diff and equals after the last unique.
			int serialNo=0;
			
			Set diffMapKeySet = diffMap.keySet();
			Iterator diffMapIt = diffMapKeySet.iterator();
			
			// Row order within each group follows HashMap iteration, which is not defined.
			while (diffMapIt.hasNext()) {
				MappingDocVo left = (MappingDocVo)(diffMapIt.next());
				MappingDocVo right = (MappingDocVo)(diffMap.get(left));
				List resultList = buildCompareRow(left, right, serialNo++);
				diffList.add(resultList);
			}
			// The outer list always holds exactly three lists in the order diffs, uniques, equals.
			// A list is empty when its group has no pairs.
			nestResultList.add(diffList);
			
			Set uniqueMapKeySet = uniqueMap.keySet();
			for (Iterator uniqueMapIt = uniqueMapKeySet.iterator(); uniqueMapIt.hasNext();) {
				MappingDocVo left = (MappingDocVo) uniqueMapIt.next();
				MappingDocVo right = (MappingDocVo) uniqueMap.get(left);
				List resultList = buildCompareRow(left, right, serialNo++);
				uniqueList.add(resultList);
			}
			nestResultList.add(uniqueList);
			
			Set equalMapKeySet = equalMap.keySet();
			for (Iterator equalMapIt=equalMapKeySet.iterator(); equalMapIt.hasNext();) {
				MappingDocVo left = (MappingDocVo) equalMapIt.next();
				MappingDocVo right = (MappingDocVo) equalMap.get(left);
				List resultList = buildCompareRow(left, right, serialNo++);
				equalList.add(resultList);
			}
			nestResultList.add(equalList);
			return nestResultList;
		}

	 /**
	  * Builds a row of 29 values: the serial index, 14 fields of the left document, an empty
	  * separator, and the same 14 fields of the right document. This field order differs from the
	  * column order of the query.
	  */
	 private List buildCompareRow(MappingDocVo left, MappingDocVo right, int index) {
			List resultList = new ArrayList();
			
			resultList.add(Integer.valueOf(index));
			resultList.add(normalizeFlag(left.getMapDocName()));
			resultList.add(normalizeFlag(left.getMapDocType()));
			resultList.add(normalizeFlag(left.getMapDocIntededUseDescr()));
			resultList.add(normalizeFlag(left.getMapDocOwner()));
			resultList.add(normalizeFlag(left.getDocumentStatus()));
			resultList.add(normalizeFlag(left.getMapDocObject()));
			resultList.add(normalizeFlag(left.getApprovalFlag()));
			resultList.add(normalizeFlag(left.getApprovedBy()));
			resultList.add(normalizeFlag(left.getAprovalDate()));
			resultList.add(normalizeFlag(left.getCreatedBy()));
			resultList.add(normalizeFlag(left.getCreatedDate()));
			resultList.add(normalizeFlag(left.getLastModifiedBy()));
			resultList.add(normalizeFlag(left.getLastModifiedDatetime()));
			resultList.add("");
			resultList.add(normalizeFlag(right.getMapDocName()));
			resultList.add(normalizeFlag(right.getMapDocType()));
			resultList.add(normalizeFlag(right.getMapDocIntededUseDescr()));
			resultList.add(normalizeFlag(right.getMapDocOwner()));
			resultList.add(normalizeFlag(right.getDocumentStatus()));
			resultList.add(normalizeFlag(right.getMapDocObject()));
			resultList.add(normalizeFlag(right.getApprovalFlag()));
			resultList.add(normalizeFlag(right.getApprovedBy()));
			resultList.add(normalizeFlag(right.getAprovalDate()));
			resultList.add(normalizeFlag(right.getCreatedBy()));
			resultList.add(normalizeFlag(right.getCreatedDate()));
			resultList.add(normalizeFlag(right.getLastModifiedBy()));
			resultList.add(normalizeFlag(right.getLastModifiedDatetime()));
			
			return resultList;
		}


	 /**
    * Utility method used in building the comparison result list
    * @param in input value
  	 * @return "" for null or -1000, Y or N for yes/no values, else the input
  	 */
		private static String normalizeFlag(String in) {
			if (in == null) { 
				return "";
			}
			// The value "-1000" is shown as empty, the same as null.
			if (in.equalsIgnoreCase("-1000")) {
				return "";
			}
			// Yes and no values are compared without regard to case, so "yes", "Y" and "y" all
			// become "Y".
			if (in.equalsIgnoreCase("YES") || in.equalsIgnoreCase("Y")) {
				return "Y";
			}
			if (in.equalsIgnoreCase("NO") || in.equalsIgnoreCase("N")) {
				return "N";
			}
			return in;
		}



		/**
		 *.
		 * This method inserts  specification lock of mapping document in the database
		 * @param mapId   project id
		 * @param modelId map id
		 * @param lockedSessionId  session id of Locked user, optionally followed by "@" and a flag
		 * @param userId  user name of locked user
		 * 
		 * @return flag of succcess or failure
		 */
		public boolean insertSpecificationLock(String mapId , String modelId , String lockedSessionId ,String userId) 
		{
			Connection connection = null;
			PreparedStatement ps = null;
			CommonDao commDao = new CommonDao();
			Timestamp ts = commDao.getDateTime();
			// "abc@D" gives sessionId "abc" and delFlag "D"; "abc" gives delFlag "". With more
			// than one "@", sessionId is the first part and delFlag stays "". A null
			// lockedSessionId throws NullPointerException here.
			String sessionIdAndFlag[] = lockedSessionId.split("@");
			String sessionId = sessionIdAndFlag.length==1? lockedSessionId : sessionIdAndFlag[0];
			String delFlag = sessionIdAndFlag.length==2? sessionIdAndFlag[1] : "";
			String lockedInfo = getSpecificationLockForUser(mapId, modelId, userId);
			// The lookup returns "" when it fails with SQLException. An empty isLocked then equals
			// an empty delFlag, so the lock condition below passes.
			String isLocked = lockedInfo.split(":")[0];
			try 
			{
					// The lock may be written when no lock exists, when the stored flag equals the
					// supplied flag, or when the stored flag is "Y" and no flag was supplied.
					// Otherwise false is returned and nothing is written.
					if(isLocked.equalsIgnoreCase("N") || isLocked.equalsIgnoreCase(delFlag)  // If no one is taken lock or user/session is taken lock -- There may have been other lock by same user but different session/browser.
							|| (isLocked.equalsIgnoreCase("Y") && delFlag.equalsIgnoreCase("") ) )	// Candidate status
					{	
						connection = ADSConnectionPool.getConnection();
						ps = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.instspeclockvalues"));
						//Check if it changing from Candidate to Delete candidate
						ps.setString(1,delFlag.equalsIgnoreCase("D") ? delFlag : "Y");
						ps.setInt(2, Integer.parseInt(mapId));
						ps.setInt(3, Integer.parseInt(modelId));
						ps.setString(4, sessionId);
						ps.setString(5, userId);
						ps.setTimestamp(6, ts);
						// An insert is tried first. If it changes no rows, the existing row is
						// updated instead. An early return still runs the finally block, which
						// releases the statement and connection.
						int recordCount = ps.executeUpdate();
						if( recordCount > 0 )
						{
							return true;
						}
						
						// The insert statement is released before the variable is reused, so that
						// only the last statement is left for the finally block to release.
						ADSConnectionPool.release(ps);
						//Check if it changing from Candidate to Delete candidate
						ps = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.updtspeclockwhrpidmid"));
						ps.setString(1,delFlag.equalsIgnoreCase("D") ? delFlag : "Y");
						ps.setString(2, sessionId);
						ps.setString(3, userId);
						ps.setInt(4, Integer.parseInt(mapId));
						ps.setInt(5, Integer.parseInt(modelId));
						recordCount = ps.executeUpdate();
						if( recordCount > 0 )
						{
							return true;
						}
					}
					else {  // User is already exist 
						return false;
					}
			}
			catch(SQLException sqle)
			{
				// An insert that fails with SQLException falls back to the same update on the same
				// connection. The condition is checked again before it runs.
				try 
				{
					ADSConnectionPool.release(ps);
					if(isLocked.equalsIgnoreCase("N") || isLocked.equalsIgnoreCase(delFlag)  // If no one is taken lock or user/session is taken lock -- There may have been other lock by same user but different session/browser.
							|| (isLocked.equalsIgnoreCase("Y") && delFlag.equalsIgnoreCase("") ) )	// Candidate status
					{	
						//If booked by same user then updating
						ps = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.updtspeclockwhrpidmid"));
						//Check if it changing from Candidate to Delete candidate
						ps.setString(1,delFlag.equalsIgnoreCase("D") ? delFlag : "Y" );
						ps.setString(2, sessionId);
						ps.setString(3, userId);
						ps.setInt(4, Integer.parseInt(mapId));
						ps.setInt(5, Integer.parseInt(modelId));
						int recordCount = ps.executeUpdate();
						if( recordCount > 0 )
						{
							return true;
						}
					}
				} 
				catch (SQLException e) 
				{
					// The message labels modelId as mapId, matching the parameter meanings in the
					// method comment.
					logger.log(Priority.ERROR,ApplicationUtil.escapeJava("Exception occured in Method : insertSpecificationLock with mapId: "+modelId +"userId : "+ userId), e);
					return false;
				}
			}
			finally
			{
				ADSConnectionPool.release(null,  ps, connection);
			}
			return false;
		}

		/**
		 *.
		 * This method deletes specification lock of mapping document in the database
		 * @param mapId project id
		 * @param modelId  map id
		 * @param sessionId  session id, optionally followed by "@" and a flag
		 * @param userId  user ID
		 * @return flag of success of failure
		 */
		public boolean updateSpecificationLock(String mapId , String modelId , String sessionId, String userId) 
		{
			Connection connection = null;
			PreparedStatement ps = null;
			String sessionIdAndFlag[] = sessionId.split("@");
			// Only the part after the first "@" is kept, as in "abc@D" gives "D". The session part
			// is never bound to the statement.
			String delFlag = sessionIdAndFlag.length==1? "" : sessionIdAndFlag[1];
			try 
			{
				String lockedInfo = getSpecificationLockForUser(mapId, modelId, userId);
				String isLocked = lockedInfo.split(":")[0];
				if(isLocked.equalsIgnoreCase("N") || isLocked.equalsIgnoreCase(delFlag)   // If no one is taken lock or user/session is taken lock -- There may have been other lock by same user but different session/browser.
						|| (isLocked.equalsIgnoreCase("Y") && delFlag.equalsIgnoreCase("") ) )	// Candidate status
				{	
					connection = ADSConnectionPool.getConnection();
					
					// Only modelId is bound, so the delete is limited by that id alone. mapId is
					// used only in the lock lookup and the log message.
					ps = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.delspeclockwhrmapId"));
					ps.setInt(1, Integer.parseInt(modelId));
					int recordCount = ps.executeUpdate();
					if( recordCount > 0 )
					{
						return true;
					}
				}
			}
			catch(SQLException sqle)
			{
				logger.log(Priority.ERROR,ApplicationUtil.escapeJava("Exception Occured during update specification lock : updateSpecificationLock with projectId : " + mapId + " , mapId : " + modelId) , sqle);
			}
			finally
			{
				ADSConnectionPool.release(null,  ps, connection);
			}
			// False covers three cases: the lock condition fails, the delete removes no rows, or
			// an SQL error is logged and swallowed.
			return false;
		}

		/**
		 *.
		 * This method retrieves specification lock of given map document id and return the lock information
		 * @param prjId project id
		 * @param mapId  mapping document id
		 * 
		 * @return  lock flag, session id and user id joined by ":", or "N" when there is no lock
		 */
		public String getSpecificationLock(String prjId, String mapId) 
		{
			// Passing a null user selects the query without the user condition.
			return getSpecificationLockForUser(prjId, mapId, null);			
		}

		/**
		 *.
		 * This method retrieves specification lock of given map document id and user and return the lock information
		 * @param prjId project id
		 * @param mapId mapping document  id
		 * @param userId  user ID, or null for any user
		 * @return  lock flag, session id and user id joined by ":", or "N" when there is no lock
		 */
		public String getSpecificationLockForUser(String prjId, String mapId, String userId) 
		{
			Connection connection = null;
			PreparedStatement ps = null;
			ResultSet rs = null;

			String result ="";
			String sessionId="";
			String lockedUser="";
			try 
			{
				connection = ADSConnectionPool.getConnection();
				// The user-specific query binds a third parameter, which is set only when userId
				// is not null.
				String query = userId!=null 
						? SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltspeclockwhrmidpiduid")
						: SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltspeclockwhrmidpid");

				ps = connection.prepareStatement(query);
				ps.setInt(1, Integer.parseInt(prjId));
				ps.setInt(2, Integer.parseInt(mapId));
				if(userId!=null)
					ps.setString(3, userId);
				rs = ps.executeQuery();
				// Only the first row is read. For a found lock the result reads as "Y:s1:u1" for
				// flag Y, session s1 and user u1. A null column appears as "null".
				if (rs.next()) 
				{
					result = rs.getString("ISSPECIFICATION_LOCK");
					sessionId = rs.getString("SESSION_ID");
					lockedUser = rs.getString("USER_ID");
					result =  result+":"+sessionId+":"+lockedUser;
				}
				else
				{
					// "N" means no lock row was found. On SQLException the result stays "".
					result="N";
				}

			}
			catch (SQLException sqle) 
			{
				logger.log(Priority.ERROR,ApplicationUtil.escapeJava("Exception Occured during get specification lock : getSpecificationLockForUser with projectId : " + prjId + " , mapId : " + mapId) , sqle);
			} 
			finally
			{
				ADSConnectionPool.release(rs,  ps, connection);
			}

			return result;
		}

		/**
		 *.
		 * This method updates the flag for the  locking in track table
		 * @param  sessionId session id of the lock
		 */
		public  void updateSpecificationLock(String sessionId) 
		{
			Connection connection = null;
			PreparedStatement ps = null;
			try 
			{
				connection = ADSConnectionPool.getConnection();
				ps = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.updtspeclockwhrlocksesid"));
				ps.setString(1, "Y");
				ps.setString(2,sessionId);
				ps.executeUpdate();
			}
			catch(SQLException sqle)
			{
				logger.log(Priority.ERROR,"Exception occured in Method : updateSpecificationLock with session_id :" + sessionId, sqle);
			}
			finally
			{
				ADSConnectionPool.release(null,  ps, connection);
			}
		}

    /**
	 * Logger object
	 */



    /**
     * Taken once, when the instance is constructed, not on each call.
     */


	 
    /**
     * Emits one Mapping element per first-seen source/target pair and one Mapping-Samesourcecolumn
     * element per extra target of a source already emitted. For rows (A->X), (A->Y), (B->X), the
     * first gives Mapping and the second gives Mapping-Samesourcecolumn. The third emits nothing,
     * because X is already taken, but B is still recorded as seen.
     */
    public String generateXMLServer(List mappingSpecDetails, MappingVo mappingVer) {
	// StringBuffer constructor
	StringBuffer xmlStringBuffer = null;
	// List holding SourceColumns
	List sourceColumnsList = new ArrayList();
	// List holding TargetColumns
	List targetColumnsList = new ArrayList();
	String srcStageType = null;
	String tgtStageType = null;
	String srcServerType = null;
	String tgtServerType = null;
	String tgtStageName = null;
	String srcStageName = null;
	String tgtColumnType = null;
	String srcColumnType = null;
	String mapName = null;
	xmlStringBuffer = new StringBuffer();
	xmlStringBuffer.append(XmlHeader.header());
	xmlStringBuffer.append("<Mapping-Specifications> \n");
	xmlStringBuffer.append("<Map-Details> \n");
	mapName = mappingVer.getMappingName();
	if (mapName != null && !mapName.isEmpty()) {
	    mapName = replaceMapName(mapName.trim());
	    xmlStringBuffer.append("<mapname>" + escapeXml(mapName) + "</mapname> \n");
	}
	String mapidVersion = mappingVer.getMappingVersion();
	if (mapidVersion != null && !mapidVersion.isEmpty()) {
	    xmlStringBuffer.append("<mapversion>" + escapeXml(mapidVersion)
		    + "</mapversion> \n");
	}
	// Populating the details like map, version,
	// dated modified, modified time etc

	String mapDesc = mappingVer.getMappingDesc();
	if (mapDesc != null && !mapDesc.equalsIgnoreCase("")) {
	    xmlStringBuffer.append("<mapdescription>" + escapeXml(mapDesc)
		    + "</mapdescription> \n");
	} else {
	    // With no description, the cleaned map name is used instead.
	    xmlStringBuffer.append("<mapdescription>" + escapeXml(mapName)
		    + "</mapdescription> \n");
	}
	String modifiedDate = mappingVer.getLastUpdateDateTime();
	if (modifiedDate != null && !modifiedDate.isEmpty()) {
	    // Only the part before the first space has its slashes turned into dashes. For "a/b/c t",
	    // modifieddate is "a-b-c" and modifiedtime is "t".
	    String[] date = modifiedDate.split(" ");
	    date[0] = date[0].replace("/", "-");
	    xmlStringBuffer.append("<modifieddate>" + escapeXml(date[0])
		    + "</modifieddate> \n");
	    xmlStringBuffer.append("<modifiedtime>" + escapeXml(date[1])
		    + "</modifiedtime> \n");
	}
	xmlStringBuffer.append("</Map-Details> \n");
	if (mappingSpecDetails != null) {
	    // The first row alone supplies the source and target environment names for the whole
	    // document.
	    MappingSpecificationVo objSpecVO = (MappingSpecificationVo) mappingSpecDetails
		    .get(0);
	    String srcProject = objSpecVO.getSrcEnvName();
	    String tgtProject = objSpecVO.getTgtEnvName();
	    SystemEnvironmentVO sourceProjectVO = null;
	    SystemEnvironmentVO targetProjectVO = null;
	    new ColumnIndexResolver();
	    // Getting Source and Target Project Details
	    sourceProjectVO = ColumnIndexResolver.getEnvironment(srcProject);
	    targetProjectVO = ColumnIndexResolver.getEnvironment(tgtProject);

	    xmlStringBuffer.append("<Stage-Details> \n");
		srcStageName = "CustomStage";
		tgtStageName = "CustomStage";
		srcColumnType = "CustomOutput";
		tgtColumnType = "CustomInput";

		// Source and target rules differ. As a source, sqlserver maps to ODBCStage. As a target,
		// sqlserver keeps CustomStage and its stage type comes from mapJdbcType.
		if (sourceProjectVO.getDataBaseType().equalsIgnoreCase(
			"csv")) {
		    srcStageName = "SeqFileStage";
		    srcColumnType = "SeqOutput";
		} else if (sourceProjectVO.getDataBaseType()
			.equalsIgnoreCase("odbc")
			|| sourceProjectVO.getDataBaseType()
				.equalsIgnoreCase("sqlserver")) {
		    srcStageName = "ODBCStage";
		    srcColumnType = "ODBCOutput";
		}
		if (targetProjectVO.getDataBaseType().equalsIgnoreCase(
			"csv")) {
		    tgtStageName = "SeqFileStage";
		    tgtColumnType = "SeqInput";
		} else if (targetProjectVO.getDataBaseType()
			.equalsIgnoreCase("odbc")) {
		    tgtStageName = "ODBCStage";
		    tgtColumnType = "ODBCInput";
		}
		xmlStringBuffer.append("<SrcStageName>" + srcStageName
			+ "</SrcStageName> \n");
		xmlStringBuffer.append("<SrcColumnType>" + srcColumnType
			+ "</SrcColumnType> \n");
		xmlStringBuffer.append("<TgtStageName>" + tgtStageName
			+ "</TgtStageName> \n");
		xmlStringBuffer.append("<TgtColumnType>" + tgtColumnType
			+ "</TgtColumnType> \n");

		// csv and odbc get fixed stage types. Any other database type is looked up through
		// mapJdbcType with the "StageType" key.
		if (sourceProjectVO.getDataBaseType().equalsIgnoreCase(
			"csv")) {
		    srcStageType = "CSeqFileStage";
		} else if (sourceProjectVO.getDataBaseType()
			.equalsIgnoreCase("odbc")
			|| sourceProjectVO.getDataBaseType()
				.equalsIgnoreCase("sqlserver"))
		    srcStageType = "CODBCStage";
		else
		    srcStageType = mapJdbcType("StageType",
			    sourceProjectVO.getDataBaseType());

		if (targetProjectVO.getDataBaseType().equalsIgnoreCase(
			"csv")) {
		    tgtStageType = "CSeqFileStage";
		} else if (targetProjectVO.getDataBaseType()
			.equalsIgnoreCase("odbc")) {
		    tgtStageType = "CODBCStage";
		} else
		    tgtStageType = mapJdbcType("StageType",
			    targetProjectVO.getDataBaseType());
		xmlStringBuffer.append("<SrcStageType>" + srcStageType
			+ "</SrcStageType> \n");
		xmlStringBuffer.append("<TgtStageType>" + tgtStageType
			+ "</TgtStageType> \n");

		// for source server type details
		String sourceServerType = sourceProjectVO.getDataBaseType()
			.toLowerCase();
		// Server type collapses to csv, customserver, teradata or odbc. Any unlisted database type
		// is written as odbc in both the 11-suffixed tag and the plain tag.
		if (sourceServerType.equalsIgnoreCase("csv")) {
		    xmlStringBuffer.append("<SrcServerType11>"
			    + sourceServerType.toLowerCase()
			    + "</SrcServerType11> \n");
		    srcServerType = "csv";
		} else if (sourceServerType.equalsIgnoreCase("oracle")
			|| sourceServerType.equalsIgnoreCase("db2")) {
		    xmlStringBuffer.append("<SrcServerType11>"
			    + sourceServerType.toLowerCase()
			    + "</SrcServerType11> \n");
		    srcServerType = "customserver";
		} else if (sourceServerType.equalsIgnoreCase("teradata")) {
		    xmlStringBuffer.append("<SrcServerType11>"
			    + sourceServerType.toLowerCase()
			    + "</SrcServerType11> \n");
		    srcServerType = "teradata";
		} else {
		    xmlStringBuffer.append("<SrcServerType11>odbc</SrcServerType11> \n");
		    srcServerType = "odbc";
		}

		// for target server type details
		String targetServerType = targetProjectVO.getDataBaseType()
			.toLowerCase();
		if (targetServerType.equalsIgnoreCase("csv")) {
		    xmlStringBuffer.append("<TgtServerType11>"
			    + targetServerType.toLowerCase()
			    + "</TgtServerType11> \n");
		    tgtServerType = "csv";
		} else if (targetServerType.equalsIgnoreCase("oracle")
			|| targetServerType.equalsIgnoreCase("db2")
			|| targetServerType.equalsIgnoreCase("sqlserver")) {
		    xmlStringBuffer.append("<TgtServerType11>"
			    + targetServerType.toLowerCase()
			    + "</TgtServerType11> \n");
		    tgtServerType = "customserver";
		} else if (targetServerType.equalsIgnoreCase("teradata")) {
		    xmlStringBuffer.append("<TgtServerType11>"
			    + targetServerType.toLowerCase()
			    + "</TgtServerType11> \n");
		    tgtServerType = "teradata";
		} else {

		    xmlStringBuffer.append("<TgtServerType11>odbc</TgtServerType11> \n");
		    tgtServerType = "odbc";
		}

	    // Connection properties are written only for non-csv servers, so a csv side has no
	    // ServerProps element.
	    if (!srcServerType.equalsIgnoreCase("csv")) {
		xmlStringBuffer.append(buildServerProps(false, sourceProjectVO));
	    }

	    if (!tgtServerType.equalsIgnoreCase("csv")) {
		xmlStringBuffer.append(buildServerProps(true, targetProjectVO));
	    }

	    // The pipe-separated list lists the target stage first. With target ODBCStage and source
	    // SeqFileStage it is "CODBCStage|CTransformerStage|CSeqFileStage|ID_PALETTEJOBANNOTATION".
	    String srcStageName11 = "C" + tgtStageName + "|CTransformerStage|C"
		    + srcStageName + "|ID_PALETTEJOBANNOTATION";

	    xmlStringBuffer.append("<StageTypes>" + srcStageName11
		    + "</StageTypes> \n");
	    xmlStringBuffer.append("<SrcServerType>"
		    + srcServerType.toLowerCase() + "</SrcServerType> \n");
	    xmlStringBuffer.append("<TgtServerType>"
		    + tgtServerType.toLowerCase() + "</TgtServerType> \n");
	    xmlStringBuffer.append("</Stage-Details> \n");

	    StringBuffer usersql = new StringBuffer("SELECT ");
	    // Getting insert, update, delete and ddl queries

	    String inesrtQuery = buildInsertSql(mappingSpecDetails);
	    String updateQuery = buildUpdateSql(mappingSpecDetails);
	    String deleteQuery = buildDeleteSql(mappingSpecDetails);
	    String ddlQuery = buildCreateTableSql(mappingSpecDetails);

	    // Iterate data from mappingspecificationvo objects
	    for (int i = 0; i < mappingSpecDetails.size(); i++) {
		MappingSpecificationVo mappingspecvo = (MappingSpecificationVo) mappingSpecDetails
			.get(i);

		// Getting the Source to target column Details
		String targetColumnName = mappingspecvo.getTargetColumn();
		String sourceColumnElements = mappingspecvo.getSourceColumn();
		// Rows without both a source and a target column are skipped
		if (sourceColumnElements == null
			|| sourceColumnElements.isEmpty() == true
			|| targetColumnName == null
			|| targetColumnName.isEmpty() == true) {
		    continue;
		}

		// A new source column whose target is already used adds nothing to the XML or to USERSQL.
		// It is still added to sourceColumnsList at the bottom of this branch, so a later row with
		// the same source goes to the else-if branch.
		if (!sourceColumnsList.contains(sourceColumnElements)) {
		    if (!targetColumnsList.contains(targetColumnName)) {
			// Getting the Source to target column Details
			xmlStringBuffer.append("<Mapping> \n");
			xmlStringBuffer.append("<SrcColumnName>"
				+ escapeXml(sourceColumnElements) + "</SrcColumnName> \n");
			xmlStringBuffer.append("<TgtColumnName>" + escapeXml(targetColumnName)
				+ "</TgtColumnName> \n");
			String transformation = "";
			// Getting Source Columns Names
			if (i < mappingSpecDetails.size() - 1)
			    usersql.append(sourceColumnElements + ",");
			else
			    usersql.append(sourceColumnElements + " FROM "
				    + mappingspecvo.getSourceTable() + ";");

			String sourceSystem = mappingspecvo.getSrcSystemName();
			if (sourceSystem != null && !sourceSystem.isEmpty()) {
			    xmlStringBuffer.append("<SourceSystemName>" + escapeXml(sourceSystem)
				    + "</SourceSystemName> \n");
			}

			String sourceTable = mappingspecvo.getSourceTable();
			if (sourceTable != null && !sourceTable.isEmpty()) {
			    xmlStringBuffer.append("<SrcTableName>" + escapeXml(sourceTable)
				    + "</SrcTableName> \n");
			}

			// Getting the Source column precision
			String sourcecolumnprecision = mappingspecvo
				.getSrcColPrecision();
			if (sourcecolumnprecision != null
				&& !sourcecolumnprecision.isEmpty()) {

			    xmlStringBuffer.append("<SrcColumnPrecision>"
				    + escapeXml(sourcecolumnprecision)
				    + "</SrcColumnPrecision> \n");

			}

			// Getting the Source column scale
			String sourcecolumnscale = mappingspecvo
				.getSrcColScale();
			if (sourcecolumnscale != null
				&& !sourcecolumnscale.isEmpty()) {

			    xmlStringBuffer.append("<SrcColumnScale>"
				    + escapeXml(sourcecolumnscale) + "</SrcColumnScale> \n");

			}

			// Getting the Source Column Nullable flag
			String sourceColumnNullbaletFlag = mappingspecvo
				.getSrcColNullableFlag();
			if (sourceColumnNullbaletFlag != null
				&& !sourceColumnNullbaletFlag.isEmpty()) {
			    // Only exact "Y" and "N" produce a flag, written as 1 and 0. Any other value,
			    // including lowercase, writes no element.
			    if (sourceColumnNullbaletFlag.equals("Y")) {
				xmlStringBuffer
					.append("<SrcColumnNullableFlag>1</SrcColumnNullableFlag> \n");
			    } else if (sourceColumnNullbaletFlag.equals("N")) {
				xmlStringBuffer
					.append("<SrcColumnNullableFlag>0</SrcColumnNullableFlag> \n");
			    }
			}

			// Getting the Source Column Data_Type
			String sourceColumnDataType = mappingspecvo
				.getSrcColDataType();
			if (sourceColumnDataType != null
				&& !sourceColumnDataType.equals("")) {
			    xmlStringBuffer.append("<SrcColumnDatatype>"
				    + escapeXml(sourceColumnDataType) + "</SrcColumnDatatype> \n");
			    // 12 is the default SQL type
			    String jdbcType = "12";
			    if (mapJdbcType(sourceColumnDataType,
				    sourceProjectVO.getDataBaseType()) != null) {
				jdbcType = mapJdbcType(
					sourceColumnDataType,
					sourceProjectVO.getDataBaseType());
			    }
			    if (jdbcType != null && !jdbcType.equals("")) {
				xmlStringBuffer.append("<SrcSqlType>"
					+ jdbcType
					+ "</SrcSqlType> \n");
			    } else {
				xmlStringBuffer
					.append("<SrcSqlType>12</SrcSqlType> \n");
			    }

			} else {
			    xmlStringBuffer
				    .append("<SrcSqlType>12</SrcSqlType> \n");
			}
			// Getting the Source Column Length
			String sourceColumnLength = mappingspecvo
				.getSrcColLength();
			if (sourceColumnLength != null
				&& !sourceColumnLength.isEmpty()) {

			    xmlStringBuffer.append("<SrcColumnLength>"
				    + escapeXml(sourceColumnLength) + "</SrcColumnLength> \n");
			}

			String condition = mappingspecvo.getExtnBusRuleTrans();

			// Precedence is ExtnBusRuleTrans, then the pseudocode stored for the business rule,
			// then the raw business rule, then the bare source column name. Each output is
			// prefixed with the source column and " - " except the last.
			if (condition != null
				&& !condition.equalsIgnoreCase("")) {
			    xmlStringBuffer.append("<transformation>"
				    + escapeXml(sourceColumnElements + " - " + condition)
				    + "</transformation> \n");
			} else {
			    condition = mappingspecvo.getBusinessRule();
			    if (condition != null
				    && !condition.equalsIgnoreCase("")) {
				// This issues one database query per mapped row that has a business rule and no
				// ExtnBusRuleTrans.
				String pseudoCode = getPseudoCode(condition);
				if (pseudoCode != null
					&& !pseudoCode.equalsIgnoreCase("")) {
				    transformation = sourceColumnElements + " - "
					    + pseudoCode;
				} else {
				    transformation = sourceColumnElements + " - "
					    + condition;
				}

				xmlStringBuffer.append("<transformation>"
					+ escapeXml(transformation) + "</transformation> \n");
			    } else {
				xmlStringBuffer.append("<transformation>"
					+ escapeXml(sourceColumnElements)
					+ "</transformation> \n");
			    }
			}

			/**
			 * Populating the TargetSystem, table, data type, scale,
			 * tranformation and length values in target side
			 */
			// Getting the target source system name

			String sourceSystem11 = mappingspecvo.getTgtSystemName();
			if (sourceSystem11 != null && !sourceSystem11.isEmpty()) {
			    xmlStringBuffer
				    .append("<TgtSysName>" + escapeXml(sourceSystem11)
					    + "</TgtSysName> \n");
			}
			String targetTable = mappingspecvo.getTargetTable();
			if (targetTable != null && !targetTable.isEmpty()) {
			    xmlStringBuffer.append("<TgtTableName>" + escapeXml(targetTable)
				    + "</TgtTableName> \n");
			}
			String targetNullable = mappingspecvo
				.getTgtColNullableFlag();
			if (targetNullable != null && !targetNullable.isEmpty()) {
			    if (targetNullable.equals("Y")) {
				xmlStringBuffer
					.append("<TgtColumnNullableFlag>1</TgtColumnNullableFlag> \n");
			    } else if (targetNullable.equals("N")) {
				xmlStringBuffer
					.append("<TgtColumnNullableFlag>0</TgtColumnNullableFlag> \n");
			    }
			}
			// Getting the targetcolumnscale
			String targetcolumnscale = mappingspecvo
				.getTgtColScale();
			if (targetcolumnscale != null
				&& !targetcolumnscale.isEmpty()) {
			    xmlStringBuffer.append("<TgtColumnScale>" + escapeXml(targetcolumnscale)
				    + "</TgtColumnScale> \n");
			}
			// Getting the targetcolumnprecision
			String targetcolumnprecision = mappingspecvo
				.getTgtColPrecision();
			if (targetcolumnprecision != null
				&& !targetcolumnprecision.isEmpty()) {
			    xmlStringBuffer.append("<TgtColumnprec>"
				    + escapeXml(targetcolumnprecision) + "</TgtColumnprec> \n");
			}
			// Getting the targetcolumndatatype
			String targetcolumndatatype = mappingspecvo
				.getTgtColDataType();

			if (targetcolumndatatype != null
				&& !targetcolumndatatype.equals("")) {
			    xmlStringBuffer
				    .append("<TgtColumnNameDatatype>"
					    + escapeXml(targetcolumndatatype)
					    + "</TgtColumnNameDatatype> \n");
			    String jdbcType = null;

			    jdbcType = mapJdbcType(targetcolumndatatype,
				    targetProjectVO.getDataBaseType());
			    if (jdbcType != null && !jdbcType.isEmpty()) {
				// The type is looked up again here; the value already checked in jdbcType is not
				// reused.
				xmlStringBuffer.append("<TgtSqlType>"
					+ mapJdbcType(targetcolumndatatype,
						targetProjectVO.getDataBaseType())
					+ "</TgtSqlType> \n");
			    } else {
				xmlStringBuffer
					.append("<TgtSqlType>12</TgtSqlType> \n");
			    }

			} else {
			    xmlStringBuffer
				    .append("<TgtSqlType>12</TgtSqlType> \n");
			}
			xmlStringBuffer.append("</Mapping> \n");
			// A target column is marked used only after its element is written, so each target
			// appears at most once in the document.
			targetColumnsList.add(targetColumnName);
		    }
		    sourceColumnsList.add(sourceColumnElements);
		} else if (!targetColumnsList.contains(targetColumnName)) {
		    // Source column already mapped, new target column
		    xmlStringBuffer
			    .append("<Mapping-Samesourcecolumn> \n");
		    xmlStringBuffer.append("<SrcColumnName>"
			    + escapeXml(sourceColumnElements) + "</SrcColumnName> \n");
		    xmlStringBuffer.append("<TgtColumnName>"
			    + escapeXml(targetColumnName) + "</TgtColumnName> \n");
		    String transformation = "";

		    // Getting the System MetaData and showing in XML Code
		    String targetSystem = mappingspecvo.getTgtSystemName();
		    if (targetSystem != null && !targetSystem.isEmpty()) {
			xmlStringBuffer
				.append("<TgtSysName>"
					+ escapeXml(targetSystem)
					+ "</TgtSysName> \n");
		    }
		    String targetTable = mappingspecvo.getTargetTable();
		    // Checking target object is null or not
		    if (targetTable != null && !targetTable.isEmpty()) {
			xmlStringBuffer.append("<TgtTableName>"
				+ escapeXml(targetTable) + "</TgtTableName> \n");
		    }

		    String targetNullable = mappingspecvo
			    .getTgtColNullableFlag();
		    if (targetNullable != null && !targetNullable.isEmpty()) {
			if (targetNullable.equals("Y")) {
			    xmlStringBuffer
				    .append("<TgtColumnNullableFlag>1</TgtColumnNullableFlag> \n");
			} else if (targetNullable.equals("N")) {
			    xmlStringBuffer
				    .append("<TgtColumnNullableFlag>0</TgtColumnNullableFlag> \n");
			}
		    }

		    // Getting the targetcolumnscale
		    String targetcolumnscale = mappingspecvo
			    .getTgtColScale();
		    // Checking the target column scale is null or not
		    if (targetcolumnscale != null
			    && !targetcolumnscale.isEmpty()) {
			xmlStringBuffer.append("<TgtColumnScale>"
				+ escapeXml(targetcolumnscale) + "</TgtColumnScale> \n");
		    }

		    // Getting the targetcolumnprecision
		    String targetcolumnprecision = mappingspecvo
			    .getTgtColPrecision();
		    // Checking the target column precision is null or not
		    if (targetcolumnprecision != null
			    && !targetcolumnprecision.isEmpty()) {
			xmlStringBuffer.append("<TgtColumnprec>"
				+ escapeXml(targetcolumnprecision)
				+ "</TgtColumnprec> \n");
		    }

		    // Getting the targetcolumndatatype
		    String targetcolumndatatype = mappingspecvo
			    .getTgtColDataType();
		    // Checking the target column datatype is null or not
		    if (targetcolumndatatype != null
			    && !targetcolumndatatype.isEmpty()) {
			xmlStringBuffer.append("<TgtColumnNameDatatype>"
				+ escapeXml(targetcolumndatatype)
				+ "</TgtColumnNameDatatype> \n");
			String jdbcType = null;

			jdbcType = mapJdbcType(targetcolumndatatype,
				targetProjectVO.getDataBaseType());
			// Checking the jdbcType is null or not
			if (jdbcType != null && !jdbcType.isEmpty()) {
			    xmlStringBuffer.append("<TgtSqlType>"
				    + mapJdbcType(
					    targetcolumndatatype,
					    targetProjectVO
						    .getDataBaseType())
				    + "</TgtSqlType> \n");
			} else {
			    xmlStringBuffer
				    .append("<TgtSqlType>12</TgtSqlType> \n");
			}
		    }

		    String condition = mappingspecvo.getExtnBusRuleTrans();

		    if (condition != null
			    && !condition.equalsIgnoreCase("")) {
			xmlStringBuffer.append("<transformation>"
				+ escapeXml(sourceColumnElements + " - " + condition)
				+ "</transformation> \n");
		    } else {
			condition = mappingspecvo.getBusinessRule();
			if (condition != null
				&& !condition.equalsIgnoreCase("")) {
			    String pseudoCode = getPseudoCode(condition);
			    if (pseudoCode != null
				    && !pseudoCode.equalsIgnoreCase("")) {
				transformation = sourceColumnElements + " - "
					+ pseudoCode;
			    } else {
				transformation = sourceColumnElements + " - "
					+ condition;
			    }

			    xmlStringBuffer.append("<transformation>"
				    + escapeXml(transformation) + "</transformation> \n");
			} else {
			    xmlStringBuffer.append("<transformation>"
				    + escapeXml(sourceColumnElements)
				    + "</transformation> \n");
			}
		    }

		    xmlStringBuffer
			    .append("</Mapping-Samesourcecolumn> \n");
		    targetColumnsList.add(targetColumnName);
		}
	    }
	    // Row-level mappings are followed by the statements from the build*Sql helpers. Those
	    // statements were generated from the full list before the loop, including skipped and
	    // duplicate rows.
	    String userSQL = usersql.toString();
	    xmlStringBuffer.append("<USERSQL>" + escapeXml(userSQL) + "</USERSQL> \n");
	    xmlStringBuffer.append("<TgtInsertSQL>" + escapeXml(inesrtQuery)
		    + "</TgtInsertSQL> \n");
	    xmlStringBuffer.append("<TgtUpdateSQL>" + escapeXml(updateQuery)
		    + "</TgtUpdateSQL> \n");
	    xmlStringBuffer.append("<TgtDeleteSQL>" + escapeXml(deleteQuery)
		    + "</TgtDeleteSQL> \n");
	    xmlStringBuffer
		    .append("<TgtDDLSQL>" + escapeXml(ddlQuery) + "</TgtDDLSQL> \n");

	    xmlStringBuffer.append("</Mapping-Specifications> \n");

	}

	return xmlStringBuffer.toString();
    }
    
    /**
     * Writes SrcServerProps or TgtServerProps with connection fields taken from the environment.
     * The servername is host and port joined by a comma, for example "h,1433".
     */
    private static String buildServerProps(boolean targetServerProps,
	    SystemEnvironmentVO endUser) {
	// Local Variable used for parsing, concats
	String type = "Src";
	StringBuilder sb = new StringBuilder();
	if (targetServerProps)
	    type = "Tgt";
	sb.append("<" + type + "ServerProps> \n");
	sb.append("<servername>" + escapeXml(endUser.getIpAddress() + ","
		+ endUser.getPort()) + "</servername> \n");
	sb.append("<database>" + escapeXml(endUser.getDBMSName()) + "</database> \n");
	sb.append("<username>" + escapeXml(endUser.getUserName()) + "</username> \n");
	sb.append("<password>" + escapeXml(endUser.getSecretCode())
		+ "</password> \n");
	sb.append("</" + type + "ServerProps> \n");
	return sb.toString();
    }
    
    /**
     * Returns the pseudocode stored for a transformation name. With several matching rows the last
     * one read wins. Returns null when nothing matches or the query throws SQLException, which is
     * logged, not rethrown.
     */
    private static String getPseudoCode(final String transName) {
	Connection connection = null;
	String sql_slttransformation_Whrname;
	PreparedStatement pstmt = null;
	String disp_pseudocode = null;
	ResultSet rs = null;
	try {
	    connection = ADSConnectionPool.getConnection();
	    sql_slttransformation_Whrname = SqlResourceLoader
		    .getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.slttransformationwhrname");
	    pstmt = connection
		    .prepareStatement(sql_slttransformation_Whrname);
	    pstmt.setString(1, transName);
	    rs = pstmt.executeQuery();

	    while (rs.next()) {
		disp_pseudocode = rs.getString("INFORMATICA_PSEUDOCODE");
	    }
	} catch (SQLException ex) {
	    logger.log(Priority.ERROR,
		    "Exception Occured during getting PsuedoCode  : getPsuedoCode with transName : "
			    + transName, ex);
	} finally {
	    // Runs on every path, so the result set, statement and pooled connection are handed back
	    // even after a failure.
	    ADSConnectionPool.release(rs, pstmt, connection);
	}
	return disp_pseudocode;
    }

    /**
     * Replaces the five XML special characters with entities, so "a<b & 'c'" becomes "a&lt;b &amp;
     * &apos;c&apos;". Null comes back as null, and string concatenation then prints it as "null".
     */
    private static String escapeXml(String value) {
	if (value == null)
	    return null;
	StringBuilder sb = new StringBuilder(value.length());
	for (int i = 0; i < value.length(); i++) {
	    char c = value.charAt(i);
	    switch (c) {
	    case '&': sb.append("&amp;"); break;
	    case '<': sb.append("&lt;"); break;
	    case '>': sb.append("&gt;"); break;
	    case '"': sb.append("&quot;"); break;
	    case '\'': sb.append("&apos;"); break;
	    default: sb.append(c);
	    }
	}
	return sb.toString();
    }
	
	/**
	 * Shared by every instance of this DAO.
	 */
	
	/**
	 * Taken once when the DAO is built, so it holds the creation time, not the time of any later
	 * call.
	 */
	
	/**  Global variable to hold the Maps*/
	private static HashMap 		informixTypeMap 	= new HashMap ();
	private static HashMap 		oracleTypeMap 	= new HashMap ();
	private static HashMap 		sqlServerTypeMap 	= new HashMap ();
	private static HashMap 		sybaseTypeMap 	= new HashMap ();
	/**
	 * Replaces special characters in the given name with underscores.
	 * 
	 * @param inputParm
	 * @return Map name
	 */
	public String replaceMapName(String inputParm){
		// Each listed punctuation character becomes an underscore; an underscore stays an
		// underscore. For example, "sales.map*v2" becomes "sales_map_v2". An empty name gives an
		// empty result.
		StringBuilder buff = new StringBuilder();
	    for(StringCharacterIterator iter = new StringCharacterIterator(inputParm); iter.current() != StringCharacterIterator.DONE; iter.next() ) {
	      if (iter.current() == '.') {
	    	  buff.append("_");
	      }else if (iter.current() == '\\') {
	    	  buff.append("_");
	      }else if (iter.current() == '*') {
	    	  buff.append("_");
	      }else if (iter.current() == '?') {
	    	  buff.append("_");
	      }else if (iter.current() == '+') {
	    	  buff.append("_");
	      }else if (iter.current() == '&') {
	    	  buff.append("_");
	      }else if (iter.current() == ':') {
	    	  buff.append("_");
	      }else if (iter.current() == '_') {
	    	  buff.append("_");
	      }else if (iter.current() == '}') {
	    	  buff.append("_");
	      }else if (iter.current() == '[') {
	    	  buff.append("_");
	      }else if (iter.current() == ']') {
	    	  buff.append("_");
	      }else if (iter.current() == '(') {
	    	  buff.append("_");
	      }else if (iter.current() == ')') {
	    	  buff.append("_");
	      }else if (iter.current() == '^') {
	    	  buff.append("_");
	      }else if (iter.current() == '$') {
	    	  buff.append("_");
	      }else if (iter.current() == '=') {
	    	  buff.append("_");
	      }else if (iter.current() == '@') {
	    	  buff.append("_");
	      }else if (iter.current() == '#') {
	    	  buff.append("_");
	      }else if (iter.current() == '%') {
	    	  buff.append("_");
	      }else if (iter.current() == '>') {
	    	  buff.append("_");
	      }else if (iter.current() == '<') {
	    	  buff.append("_");
	      }else if (iter.current() == '!') {
	    	  buff.append("_");
	      }else if (iter.current() == '~') {
	    	  buff.append("_");
	      }else if (iter.current() == '`') {
	    	  buff.append("_");
	      }else if (iter.current() == ',') {
	    	  buff.append("_");
	      }else if (iter.current() == '|') {
	    	  buff.append("_");
	      }else if (iter.current() == '/') {
	    	  buff.append("_");
	      } else {
	    	  buff.append(iter.current());
	      }
	    }
	    return buff.toString();
	}
		

	/**
	 * Picks the type table by database name, ignoring case. CSV uses the SQL Server table, and any
	 * unrecognised name falls back to Oracle. The environment name must not be null. Besides
	 * column types, the keys "StageType" and "PStageType" return the stage names for that
	 * database.
	 */
	private String mapJdbcType(String jdbcType, String environmentName){
		String dataType = null;
		if (environmentName.equalsIgnoreCase("db2")) {
			return dataType = db2Type(jdbcType);
		} else if (environmentName.equalsIgnoreCase("informix")) {
			return dataType = informixType(jdbcType);
		} else if (environmentName.equalsIgnoreCase("oracle")) {
			return dataType = oracleType(jdbcType);
		} else if (environmentName.equalsIgnoreCase("sybase")) {
			return dataType = sybaseType(jdbcType);
		} else if (environmentName.equalsIgnoreCase("sqlserver")) {
			return dataType = sqlServerType(jdbcType);
		} else if (environmentName.equalsIgnoreCase("Teradata")) {
			return dataType = teradataType(jdbcType);
		} else if (environmentName.equalsIgnoreCase("CSV")) {
			return dataType = sqlServerType(jdbcType);
		} else {
			return dataType = oracleType(jdbcType);
		}
	}

	/**
	 * Here in this method we have target DB as DB2 ONLY. This method will contain mapping between the JDBC data type and target database
	 * data types.
	 * 
	 * @param jdbcType (data types used at the time of executing the queries for source or target DB)
	 * @return the matching value (JDBC type code or stage type), or null
	 */
	private String db2Type(String jdbcType) {
		// Because keys repeat, the last put wins. Here "decimal" ends as "2", "timestamp" as "11",
		// "smallint" as "-6" and "blob" as "-3".
		db2TypeMap.put("bigint", "-5");
		db2TypeMap.put("char for bit data", "-2");
		db2TypeMap.put("unsupported", "-7");
		db2TypeMap.put("char", "1");
		db2TypeMap.put("timestamp", "9");
		db2TypeMap.put("decimal", "3");
		db2TypeMap.put("double", "8");
		db2TypeMap.put("float", "");
		db2TypeMap.put("integer", "4");
		db2TypeMap.put("blob", "-4");
		db2TypeMap.put("long", "-1");
		db2TypeMap.put("clob", "-1");
		db2TypeMap.put("decimal", "2");
		db2TypeMap.put("real", "7");
		db2TypeMap.put("smallint", "5");
		db2TypeMap.put("time", "10");
		db2TypeMap.put("timestamp", "11");
		db2TypeMap.put("smallint", "-6");
		db2TypeMap.put("blob", "-3");
		db2TypeMap.put("varchar", "12");
		db2TypeMap.put("nchar", "-8");
		db2TypeMap.put("nclob", "-10");
		db2TypeMap.put("nvarchar", "-9");
		db2TypeMap.put("StageType", "DSDB2");
		db2TypeMap.put("PStageType", "DSDB2PX");
		return lookupType(db2TypeMap, jdbcType);
	}
	
	// Method to lookUp type 
	private static String lookupType(HashMap envMap, String typeName) {
		String dbtag = null;
		Set set = envMap.keySet ();
		Iterator it = set.iterator ();
		while (it.hasNext ()) {
			String key = (String) it.next ();
			if (typeName.equalsIgnoreCase (key)) {
				dbtag = (String) envMap.get (key);
			}
		} // While
		return dbtag;
	}
	
	/**
	 * Here in this method we have target DB as informix ONLY. This method will contain mapping between the JDBC data type and target database
	 * data types.
	 * 
	 * @param jdbcType (data types used at the time of executing the queries for source or target DB)
	 * @return the matching value (JDBC type code or stage type), or null
	 */
	private String informixType(String jdbcType) {

		// Repeated keys keep their last value. For example, "byte" ends as "-3" and "decimal" as
		// "2".
		informixTypeMap.put("int8", "-5");
		informixTypeMap.put("byte", "-2");
		informixTypeMap.put("boolean", "-7");
		informixTypeMap.put("char", "1");
		informixTypeMap.put("date", "9");
		informixTypeMap.put("decimal", "3");
		informixTypeMap.put("double", "8");
		informixTypeMap.put("float", "");
		informixTypeMap.put("integer", "4");
		informixTypeMap.put("byte", "-4");
		informixTypeMap.put("text", "-1");

		informixTypeMap.put("decimal", "2");
		informixTypeMap.put("real", "7");
		informixTypeMap.put("smallint", "5");
		informixTypeMap.put("datetime", "10");
		informixTypeMap.put("", "-6");
		informixTypeMap.put("byte", "-3");
		informixTypeMap.put("varchar", "12");
		informixTypeMap.put("nchar", "-8");
		informixTypeMap.put("", "-10");
		informixTypeMap.put("nvarchar", "-9");
		informixTypeMap.put("StageType", "Informix");
		informixTypeMap.put("PStageType", "Informix");
		return lookupType(informixTypeMap, jdbcType);
	}

	/**
	 * Here in this method we have target DB as oracle ONLY. This method will contain mapping between the JDBC data type and target database
	 * data types.
	 * 
	 * @param jdbcType (data types used at the time of executing the queries for source or target DB)
	 * @return the matching value (JDBC type code or stage type), or null
	 */
	private String oracleType(String jdbcType) {

		/* Oracle mapping */

		oracleTypeMap.put("number", "-5" );
		// "number" is put several times, so lookups of "number" return the last value, "5". "date"
		// returns "10" and "blob" returns "-3".
		oracleTypeMap.put("", "-2");
		oracleTypeMap.put("", "-7");
		oracleTypeMap.put("char", "1");
		oracleTypeMap.put("date", "9");
		oracleTypeMap.put("number", "8");
		oracleTypeMap.put("number", "3");
		oracleTypeMap.put("number", "4");
		oracleTypeMap.put("number", "");
		oracleTypeMap.put("blob", "-4");
		oracleTypeMap.put("clob", "-1");
		oracleTypeMap.put("long", "-1");
		oracleTypeMap.put("number", "2");
		oracleTypeMap.put("number", "7");
		oracleTypeMap.put("number", "5");
		oracleTypeMap.put("date", "10");
		oracleTypeMap.put("timestamp","11");
		oracleTypeMap.put("", "-6");
		oracleTypeMap.put("blob", "-3");
		oracleTypeMap.put("varchar2", "12");
		oracleTypeMap.put("varchar", "12");
		oracleTypeMap.put("nchar", "-8");
		oracleTypeMap.put("nclob", "-10");
		oracleTypeMap.put("nvarchar2", "-9");
		oracleTypeMap.put("StageType", "ORAOCI9");
		oracleTypeMap.put("PStageType", "PxOracle");
		return lookupType(oracleTypeMap, jdbcType);
	}

	/**
	 * Here in this method we have target DB as SQL Server (also used for CSV). This method will contain mapping between the JDBC data type and target database
	 * data types.
	 * 
	 * @param jdbcType (data types used at the time of executing the queries for source or target DB)
	 * @return the matching value (JDBC type code or stage type), or null
	 */
	private String sqlServerType(String jdbcType) {
		// "datetime" ends as "11", "decimal" as "2" and "smallint" as "-6", because later puts
		// replace earlier ones.
		sqlServerTypeMap.put("bigint", "-5" );
		sqlServerTypeMap.put("binary", "-2");
		sqlServerTypeMap.put("bit", "-7");
		sqlServerTypeMap.put("char", "1");
		sqlServerTypeMap.put("datetime", "9");
		sqlServerTypeMap.put("decimal", "3");
		sqlServerTypeMap.put("", "8");
		sqlServerTypeMap.put("float", "");
		sqlServerTypeMap.put("integer", "4");
		sqlServerTypeMap.put("image", "-4");
		sqlServerTypeMap.put("text", "-1");
		sqlServerTypeMap.put("decimal", "2");
		sqlServerTypeMap.put("real", "7");
		sqlServerTypeMap.put("smallint", "5");
		sqlServerTypeMap.put("datetime", "10");
		sqlServerTypeMap.put("datetime", "11");
		sqlServerTypeMap.put("smallint", "-6");
		sqlServerTypeMap.put("varbinary", "-3");
		sqlServerTypeMap.put("varchar", "12");
		sqlServerTypeMap.put("nchar", "-8");
		sqlServerTypeMap.put("ntext", "-10");
		sqlServerTypeMap.put("nvarchar", "-9");
		sqlServerTypeMap.put("StageType", "SQLBLK7");
		sqlServerTypeMap.put("PStageType", "Pxsqlsvr");
		return lookupType(sqlServerTypeMap, jdbcType);
	}
	
	/**
	 * Here in this method we have target DB as Sybase ONLY. This method will contain mapping between the JDBC data type and target database
	 * data types.
	 * 
	 * @param jdbcType (data types used at the time of executing the queries for source or target DB)
	 * @return the matching value (JDBC type code or stage type), or null
	 */
	private String sybaseType(String jdbcType) {
		// "nchar" is put twice, so it ends as "-8". "datetime" ends as "11".
		sybaseTypeMap.put("", "-5");
		sybaseTypeMap.put("binary", "-2");
		sybaseTypeMap.put("bit", "-7");
		sybaseTypeMap.put("char", "1");
		sybaseTypeMap.put("nchar", "1");
		sybaseTypeMap.put("datetime", "9");
		sybaseTypeMap.put("decimal", "3");
		sybaseTypeMap.put("double", "8");
		sybaseTypeMap.put("float", "");
		sybaseTypeMap.put("int", "4");
		sybaseTypeMap.put("", "-4");
		sybaseTypeMap.put("text", "-1");
		sybaseTypeMap.put("numeric", "2");
		sybaseTypeMap.put("real", "7");
		sybaseTypeMap.put("smallint", "5");
		sybaseTypeMap.put("datetime", "10");
		sybaseTypeMap.put("datetime", "11");
		sybaseTypeMap.put("tinyint", "-6");
		sybaseTypeMap.put("", "-3");
		sybaseTypeMap.put("varchar", "12");
		sybaseTypeMap.put("nchar", "-8");
		sybaseTypeMap.put("ntext", "-10");
		sybaseTypeMap.put("nvarchar", "-9");
		sybaseTypeMap.put("StageType", "Sybase");
		sybaseTypeMap.put("PStageType", "PxSybase");
		return lookupType(sybaseTypeMap, jdbcType);
	}
	
	/**
	 * Here in this method we have target DB as Teradata ONLY. This method will contain mapping between the JDBC data type and target database
	 * data types.
	 * 
	 * @param jdbcType (data types used at the time of executing the queries for source or target DB)
	 * @return the matching value (JDBC type code or stage type), or null
	 */
	private String teradataType(String jdbcType){
		// Only the last value put under a repeated key survives in this map.
		teradataTypeMap.put("", "-5");
		teradataTypeMap.put("byte", "-2");
		teradataTypeMap.put("byteint", "-7");
		teradataTypeMap.put("char", "1");
		teradataTypeMap.put("date", "9");
		teradataTypeMap.put("decimal", "3");
		teradataTypeMap.put("", "8");
		teradataTypeMap.put("float", "");
		teradataTypeMap.put("integer", "4");
		teradataTypeMap.put("", "-4");
		teradataTypeMap.put("long varchar", "-1");
		teradataTypeMap.put("", "2");
		teradataTypeMap.put("", "7");
		teradataTypeMap.put("smallint", "5");
		teradataTypeMap.put("", "10");
		teradataTypeMap.put("timestamp", "11");
		teradataTypeMap.put("", "-6");
		teradataTypeMap.put("", "-3");
		teradataTypeMap.put("varchar", "12");
		teradataTypeMap.put("nchar", "-8");
		teradataTypeMap.put("longnvarchar", "-10");
		teradataTypeMap.put("nvarchar", "-9");
		teradataTypeMap.put("StageType", "Teradata");
		teradataTypeMap.put("PStageType", "PxTeradata");
		return lookupType(teradataTypeMap, jdbcType);
	}
	
	/**
	 * Builds a parameterised insert for the table named by the first element, so the list must not
	 * be empty. A column already seen is skipped; the check is exact and case-sensitive. For
	 * columns a and b in table t the result is "INSERT INTO T(A,B) VALUES ( ? ,?);".
	 */
	private static String buildInsertSql(List targetSpecVoList) {
		StringBuffer logicBfr = new StringBuffer();
		logicBfr.append("INSERT INTO ");
		MappingSpecificationVo tgtSpecVoForTableName = (MappingSpecificationVo) targetSpecVoList.get(0);
		String tgTableName = tgtSpecVoForTableName.getTargetTable();
		logicBfr.append(tgTableName + "(");
		List<String> targetColList = new ArrayList<String>();
		List<String> valueList = new ArrayList<String>();
		for (int i = 0; i < targetSpecVoList.size(); i++) {
			MappingSpecificationVo tgtSpecVo = (MappingSpecificationVo) targetSpecVoList.get(i);
			// The closing parenthesis is written only when the last list element is a new column.
			if (!targetColList.contains(tgtSpecVo.getTargetColumn())) {
				if (i < targetSpecVoList.size() - 1) {
					logicBfr.append(tgtSpecVo.getTargetColumn().toUpperCase() + ",");
				} else {
					logicBfr.append(tgtSpecVo.getTargetColumn().toUpperCase() + ")");
				}
				targetColList.add(tgtSpecVo.getTargetColumn());
			}
		}
		logicBfr.append(" VALUES (");
		for (int i = 0; i < targetSpecVoList.size(); i++) {
			MappingSpecificationVo tgtSpecVo = (MappingSpecificationVo) targetSpecVoList.get(i);
			if (!valueList.contains(tgtSpecVo.getTargetColumn())) {
				if (i < targetSpecVoList.size() - 1) {
					logicBfr.append(" ? ,");
				} else {
					logicBfr.append("?);");
				}
				valueList.add(tgtSpecVo.getTargetColumn());
			}
		}
		// Uppercases the whole statement, including the table name.
		return logicBfr.toString().toUpperCase();
	}

	/**
	 * Builds one "col = ?" pair per distinct column for the table named by the first element. For
	 * columns a and b in table t the result is "UPDATE T SET A = ? ,B = ? ;". No condition is
	 * added.
	 */
	private static String buildUpdateSql(List targetSpecVoList) {
		StringBuffer logicBfr = new StringBuffer();
		logicBfr.append("UPDATE ");
		MappingSpecificationVo tgtSpecVoForTableName = (MappingSpecificationVo) targetSpecVoList.get(0);
		String tgTableName = tgtSpecVoForTableName.getTargetTable();
		logicBfr.append(tgTableName + " SET ");
		List<String> targetColList = new ArrayList<String>();
		for (int i = 0; i < targetSpecVoList.size(); i++) {
			MappingSpecificationVo tgtSpecVo = (MappingSpecificationVo) targetSpecVoList.get(i);
			if (!targetColList.contains(tgtSpecVo.getTargetColumn())) {
				if (i < targetSpecVoList.size() - 1) {
					logicBfr.append(tgtSpecVo.getTargetColumn().toUpperCase() + " = ? ,");
				} else {
					// The terminator is written only when the last list element is a new column.
					logicBfr.append(tgtSpecVo.getTargetColumn().toUpperCase() + " = ? ;");
				}
				targetColList.add(tgtSpecVo.getTargetColumn());
			}
		}
		return logicBfr.toString().toUpperCase();
	}
	
	/**
	 * Only the first element is read, for its table name. The list must not be empty. For table t
	 * the result is "DELETE FROM T;".
	 */
	private static String buildDeleteSql(List targetSpecVoList) {
		StringBuffer logicBfr = new StringBuffer();
		logicBfr.append("DELETE FROM ");
		MappingSpecificationVo tgtSpecVoForTableName = (MappingSpecificationVo) targetSpecVoList.get(0);
		String tgTableName = tgtSpecVoForTableName.getTargetTable();
		logicBfr.append(tgTableName + ";");
		return logicBfr.toString().toUpperCase();
	}
	
	/**
	 * Each distinct column is written with its data type and length. For a single column a,
	 * VARCHAR, length 10 in table t the result is "CREATE TABLE T ( A VARCHAR(10 )) ;".
	 */
	private static String buildCreateTableSql(List targetSpecVoList) {
		StringBuffer logicBfr = new StringBuffer();
		logicBfr.append("CREATE TABLE ");
		MappingSpecificationVo tgtSpecVoForTableName = (MappingSpecificationVo) targetSpecVoList.get(0);
		String tgTableName = tgtSpecVoForTableName.getTargetTable();
		logicBfr.append(tgTableName + " ( ");
		List<String> targetColList = new ArrayList<String>();
		for (int i = 0; i < targetSpecVoList.size(); i++) {
			MappingSpecificationVo tgtSpecVo = (MappingSpecificationVo) targetSpecVoList.get(i);
			if (!targetColList.contains(tgtSpecVo.getTargetColumn())) {
				if (i < targetSpecVoList.size() - 1) {
					logicBfr.append(tgtSpecVo.getTargetColumn().toUpperCase() + " " + tgtSpecVo.getTgtColDataType() + "("
							+ tgtSpecVo.getTgtColLength() + " ) ,");
				} else {
					// The extra parenthesis closes the column list. It is written only when the
					// last list element is a new column.
					logicBfr.append(tgtSpecVo.getTargetColumn().toUpperCase() + " " + tgtSpecVo.getTgtColDataType() + "("
							+ tgtSpecVo.getTgtColLength() + " )) ;");
				}
				targetColList.add(tgtSpecVo.getTargetColumn());
			}
		}
		// The data type and length are uppercased along with the rest of the statement.
		return logicBfr.toString().toUpperCase();
	}
	
	


	
	/**
	 * Taken once when the instance is created, not on each call.
	 */



	/**
	 * Returns the XML as one string. A null mappingList gives only the Map-Details block inside
	 * Mapping-Specifications. A non-null list must hold at least one entry, because the first
	 * entry is read unconditionally.
	 */
	public String generateXMLParallel(List mappingList, MappingVo mapSpecVo) {
		String srcColumnType = null;
		String tgtColumnType = null;
		String srcStageType = null;
		String srcStageName = null;
		String srcServerType = null;
		String stageTypes = null;
		String tgtStageName = null;		
		String tgtStageType = null;
		String srcServerType11 = null;
		String tgtServerType = null;
		String tgtServerType11 = null;

		MappingSpecificationVo mappingSpecificationVo = null;
		String srcColumnLength = "";
		String selectedtgtSQLType = "";
		String selectedsrcSQLType = "";
		String srcColumnDatatype = "";
		String tgtColumnDatatype = "";
		Map mappedColumns = new HashMap();
		Map mappedtgtColumns = new HashMap();
		StringBuffer suserql = new StringBuffer("SELECT ");
		StringBuffer xmldata = new StringBuffer();
		xmldata.append(XmlHeader.getHeader());
		xmldata.append("<Mapping-Specifications> \n");
		xmldata.append("<Map-Details> \n");
		String mapName  = mapSpecVo.getMappingName();
		if (mapName != null && !mapName.isEmpty()) {
			mapName = replaceMapName(mapName.trim());
			xmldata.append("<mapname>" + mapName + "</mapname> \n");
		}
		String mapversion = mapSpecVo.getMappingVersion();
		if (mapversion != null && !mapversion.isEmpty()) {
			xmldata.append("<mapversion>" + mapversion + "</mapversion> \n");
		}
		String mapdescription = mapSpecVo.getMappingDesc();
		if (mapdescription != null && !mapdescription.equalsIgnoreCase("")) {
			xmldata.append("<mapdescription>" + mapdescription
					+ "</mapdescription> \n");
		}else{
			// With no description, the trimmed and replaced map name from above is used instead.
			xmldata.append("<mapdescription>" + mapName + "</mapdescription> \n");
		}
		String modifieddate = mapSpecVo.getLastUpdateDateTime();
		if (modifieddate != null && !modifieddate.isEmpty()) {
			// The value must have a space between its date and time parts, otherwise parts[1]
			// throws. Slashes in the date part become dashes, so "yyyy/MM/dd HH:mm" gives a
			// modifieddate of "yyyy-MM-dd" and a modifiedtime of "HH:mm".
			String[] parts = modifieddate.split(" ");
			parts[0]= parts[0].replace("/", "-");
			xmldata.append("<modifieddate>" + parts[0] + "</modifieddate> \n");
			xmldata.append("<modifiedtime>" + parts[1] + "</modifiedtime> \n");

		}
		xmldata.append("</Map-Details> \n");
		if (mappingList != null) {
			// The first entry alone decides the source and target environments for the whole
			// document; later entries are not checked against it.
			mappingSpecificationVo = (MappingSpecificationVo) mappingList
					.get(0);
			String srccsystemtype = mappingSpecificationVo.getSrcEnvName();
			String tgtccsystemtype = mappingSpecificationVo.getTgtEnvName();
			mappingSpecificationVo.getTargetTable();
			new ColumnIndexResolver();
			SystemEnvironmentVO svo = ColumnIndexResolver.getSystemEnvironment(srccsystemtype);
			SystemEnvironmentVO tvo = ColumnIndexResolver.getSystemEnvironment(tgtccsystemtype);

			xmldata.append("<Stage-Details> \n");

			srcStageName = "CustomStage";
			tgtStageName = "CustomStage";
			srcColumnType = "CustomOutput";
			tgtColumnType = "CustomInput";

			xmldata.append("<SrcStageName>" + srcStageName
					+ "</SrcStageName> \n");
			xmldata.append("<SrcColumnType>" + srcColumnType
					+ "</SrcColumnType> \n");
			xmldata.append("<TgtStageName>" + tgtStageName
					+ "</TgtStageName> \n");
			xmldata.append("<TgtColumnType>" + tgtColumnType
					+ "</TgtColumnType> \n");
			// csv and odbc get fixed stage types; every other database type is looked up through
			// mapJdbcType with the "PStageType" key.
			if (svo.getDataBaseType().equalsIgnoreCase("csv")) {
				srcStageType = "PxSequentialFile";
			} else if (svo.getDataBaseType().equalsIgnoreCase("odbc")) {
				srcStageType = "PxOdbc";
			} else {
				srcStageType = mapJdbcType("PStageType",svo.getDataBaseType());
			}
			if (tvo.getDataBaseType().equalsIgnoreCase("csv")) {
				tgtStageType = "PxSequentialFile";
			} else if (tvo.getDataBaseType().equalsIgnoreCase("odbc")) {
				tgtStageType = "PxOdbc";
			} else {
				tgtStageType = mapJdbcType("PStageType",tvo.getDataBaseType());
			}
			xmldata.append("<SrcStageType>" + srcStageType
					+ "</SrcStageType> \n");
			xmldata.append("<TgtStageType>" + tgtStageType
					+ "</TgtStageType> \n");
			
			// Server types are grouped. csv, teradata and odbc give "csvteradata"; oracle and
			// sqlserver give "customserver"; db2 gives "db2"; anything else gives "odbc".
			// SrcServerType11 keeps the specific lower-cased name, or "odbc" for the default
			// branch.
			if (svo.getDataBaseType().toLowerCase()
					.equalsIgnoreCase("csv")) {
				srcServerType11 = svo.getDataBaseType().toLowerCase();
				srcServerType = "csvteradata";
				xmldata.append("<SrcServerType11>"
						+ svo.getDataBaseType().toLowerCase()
						+ "</SrcServerType11> \n");
			} else if (svo.getDataBaseType().toLowerCase()
					.equalsIgnoreCase("teradata")) {
				srcServerType11 = svo.getDataBaseType().toLowerCase();
				srcServerType = "csvteradata";
				xmldata.append("<SrcServerType11>"
						+ svo.getDataBaseType().toLowerCase()
						+ "</SrcServerType11> \n");
			} else if (svo.getDataBaseType().toLowerCase()
					.equalsIgnoreCase("oracle")) {
				srcServerType11 = svo.getDataBaseType().toLowerCase();
				srcServerType = "customserver";
				xmldata.append("<SrcServerType11>"
						+ svo.getDataBaseType().toLowerCase()
						+ "</SrcServerType11> \n");
			} else if (svo.getDataBaseType().toLowerCase()
					.equalsIgnoreCase("sqlserver")) {
				srcServerType11 = svo.getDataBaseType().toLowerCase();
				srcServerType = "customserver";
				xmldata.append("<SrcServerType11>"
						+ svo.getDataBaseType().toLowerCase()
						+ "</SrcServerType11> \n");
			} else if (svo.getDataBaseType().toLowerCase()
					.equalsIgnoreCase("odbc")) {
				srcServerType11 = "odbc";
				srcServerType = "csvteradata";
				xmldata.append("<SrcServerType11>odbc</SrcServerType11> \n");
			} else if (svo.getDataBaseType().toLowerCase()
					.equalsIgnoreCase("db2")) {
				srcServerType11 = svo.getDataBaseType().toLowerCase();
				srcServerType = "db2";
				xmldata.append("<SrcServerType11>"
						+ svo.getDataBaseType().toLowerCase()
						+ "</SrcServerType11> \n");
			} else {
				srcServerType11 = "odbc";
				srcServerType = "odbc";
				xmldata.append("<SrcServerType11>odbc</SrcServerType11> \n");
			}

			if (tvo.getDataBaseType().toLowerCase()
					.equalsIgnoreCase("csv")) {
				tgtServerType11 = tvo.getDataBaseType().toLowerCase();
				tgtServerType = "csvteradata";
				xmldata.append("<TgtServerType11>"
						+ tvo.getDataBaseType().toLowerCase()
						+ "</TgtServerType11> \n");
			} else if (tvo.getDataBaseType().toLowerCase()
					.equalsIgnoreCase("teradata")) {
				tgtServerType11 = tvo.getDataBaseType().toLowerCase();
				tgtServerType = "csvteradata";
				xmldata.append("<TgtServerType11>"
						+ tvo.getDataBaseType().toLowerCase()
						+ "</TgtServerType11> \n");
			} else if (tvo.getDataBaseType().toLowerCase()
					.equalsIgnoreCase("oracle")) {
				tgtServerType11 = tvo.getDataBaseType().toLowerCase();
				tgtServerType = "customserver";
				xmldata.append("<TgtServerType11>"
						+ tvo.getDataBaseType().toLowerCase()
						+ "</TgtServerType11> \n");
			} else if (tvo.getDataBaseType().toLowerCase()
					.equalsIgnoreCase("sqlserver")) {
				tgtServerType11 = tvo.getDataBaseType().toLowerCase();
				tgtServerType =  "customserver";
				xmldata.append("<TgtServerType11>"
						+ tvo.getDataBaseType().toLowerCase()
						+ "</TgtServerType11> \n");
			} else if (tvo.getDataBaseType().toLowerCase()
					.equalsIgnoreCase("odbc")) {
				tgtServerType11 = "odbc";
				tgtServerType = "csvteradata";
				xmldata.append("<TgtServerType11>odbc</TgtServerType11> \n");
			} else if (tvo.getDataBaseType().toLowerCase()
					.equalsIgnoreCase("db2")) {
				tgtServerType11 = tvo.getDataBaseType().toLowerCase();
				tgtServerType = "db2";
				xmldata.append("<TgtServerType11>"
						+ tvo.getDataBaseType().toLowerCase()
						+ "</TgtServerType11> \n");
			} else {
				tgtServerType11 = "odbc";
				tgtServerType = "odbc";
				xmldata.append("<TgtServerType11>odbc</TgtServerType11> \n");
			}
			
			if (!srcServerType.equalsIgnoreCase("csv")) {
				
				// The boolean tells buildServerProps which side to describe: false for the source,
				// true for the target.
				xmldata.append(buildServerProps(false,svo));
			}
			if (!tgtServerType.equalsIgnoreCase("csv")) {
				xmldata.append(buildServerProps(true,
						tvo));
			}
			// With both stage names set to "CustomStage" this yields
			// "CCustomStage|CTransformerStage|CCustomStage|ID_PALETTEJOBANNOTATION".
			stageTypes = "C" + tgtStageName + "|" + "CTransformerStage"
					+ "|C" + srcStageName + "|" 
					+ "ID_PALETTEJOBANNOTATION";
			xmldata.append("<StageTypes>" + stageTypes + "</StageTypes> \n");
			xmldata.append("<SrcServerType>"
					+ srcServerType.toLowerCase() + "</SrcServerType> \n");
			xmldata.append("<TgtServerType>"
					+ tgtServerType.toLowerCase() + "</TgtServerType> \n");

			// For an oracle source and a db2 target this gives "oracle_db2MAPPING". No newline
			// follows this element.
			xmldata.append("<AnnotationText>" + srcServerType11 + "_"
					+ tgtServerType11 + "MAPPING</AnnotationText>");

			
			xmldata.append("</Stage-Details> \n");
			// Generate Insert SQL, Update SQL, Delete SQL and DDL
			String insertSQL = buildInsertSql(mappingList);
			String updateSQL = buildUpdateSql(mappingList);
			String deleteSQL = buildDeleteSql(mappingList);
			
			String tgtDDL = buildCreateTableSql(mappingList);
			
			// Rows missing either column are skipped. The first row for a source column produces a
			// full Mapping element. A later row with the same source column but a new target
			// column produces a Mapping-Samesourcecolumn element. A target column that has already
			// been written is never written again.
			for (int iterator = 0; iterator < mappingList.size(); iterator++) {
				mappingSpecificationVo = (MappingSpecificationVo) mappingList
						.get(iterator);
				String tgtCol = mappingSpecificationVo.getTargetColumn();
				String srcCol = mappingSpecificationVo.getSourceColumn();
				if (srcCol == null || srcCol.isEmpty() || tgtCol == null
						|| tgtCol.isEmpty()) {
					// Skip
					continue;
				}
				if (!mappedColumns.containsKey(srcCol)) {
					if (!mappedtgtColumns.containsKey(tgtCol)) {
						xmldata.append("<Mapping> \n");						
						xmldata.append("<SrcColumnName>" + srcCol
								+ "</SrcColumnName> \n");
						xmldata.append("<TgtColumnName>" + tgtCol
								+ "</TgtColumnName> \n");
						mappedtgtColumns.put(tgtCol, tgtCol);
						// user SQL
						if (iterator < mappingList.size() - 1) {
						suserql.append(srcCol + ","); 
						}
						else
						suserql.append(srcCol + " FROM " + mappingSpecificationVo.getSourceTable() + ";");
						String srcSysName = mappingSpecificationVo
								.getSrcSystemName();
						if (srcSysName != null && !srcSysName.isEmpty()) {
							xmldata.append("<SourceSystemName>" + srcSysName
									+ "</SourceSystemName> \n");
							
						}
						String srcTableName = mappingSpecificationVo
								.getSourceTable();
						if (srcTableName != null && !srcTableName.isEmpty()) {
							xmldata.append("<SrcTableName>" + srcTableName
									+ "</SrcTableName> \n");
							
						}
						String srcColumnPrecision = mappingSpecificationVo
								.getSrcColPrecision();
						if (srcColumnPrecision != null
								&& !srcColumnPrecision.isEmpty()) {
							xmldata.append("<SrcColumnPrecision>"
									+ srcColumnPrecision
									+ "</SrcColumnPrecision> \n");
							
						}
						String srcColumnScale = mappingSpecificationVo
								.getSrcColScale();
						if (srcColumnScale != null
								&& !srcColumnScale.isEmpty()) {
							xmldata.append("<SrcColumnScale>" + srcColumnScale
									+ "</SrcColumnScale> \n");
							
						}
						String srcColNullableFlag = mappingSpecificationVo
								.getSrcColNullableFlag();
						if (srcColNullableFlag != null
								&& !srcColNullableFlag.isEmpty()) {
							// "Y" is written as 1 and "N" as 0; any other non-empty value writes
							// no element.
							if (srcColNullableFlag.equals("Y")) {
								xmldata
										.append("<SrcColumnNullableFlag>1</SrcColumnNullableFlag> \n");
							} else if (srcColNullableFlag.equals("N")) {
								xmldata
										.append("<SrcColumnNullableFlag>0</SrcColumnNullableFlag> \n");
							}
						}
						srcColumnDatatype = mappingSpecificationVo
								.getSrcColDataType();
						if (srcColumnDatatype != null
								&& !srcColumnDatatype.equals("")) {
							xmldata.append("<SrcColumnDatatype>"
									+ srcColumnDatatype
									+ "</SrcColumnDatatype> \n");
								// "12" is the default when mapJdbcType returns null for this
								// source data type.
								selectedsrcSQLType = "12";
								if (mapJdbcType(srcColumnDatatype,
											svo.getDataBaseType()) != null) {
									selectedsrcSQLType = mapJdbcType(
											srcColumnDatatype, svo
													.getDataBaseType());
								}
							// An empty result from mapJdbcType also falls back to "12".
							if (selectedsrcSQLType != null
									&& !selectedsrcSQLType.equals("")) {
								xmldata.append("<SrcSqlType>"
										+ selectedsrcSQLType
										+ "</SrcSqlType> \n");
								
							} else {
								xmldata.append("<SrcSqlType>12</SrcSqlType> \n");
							}
						} else {
							xmldata.append("<SrcSqlType>12</SrcSqlType> \n");
						}
						srcColumnLength = mappingSpecificationVo
								.getSrcColLength();
						if (srcColumnLength != null
								&& !srcColumnLength.isEmpty()) {
							xmldata.append("<SrcColumnLength>"
									+ srcColumnLength
									+ "</SrcColumnLength> \n");
							
						}
						
						String businessrule = mappingSpecificationVo
								.getExtnBusRuleTrans();
						// Transformation precedence: the extended rule text first. If there is
						// none, the business rule is passed through getPseudoCode, and the raw
						// rule is used if that returns nothing. If neither rule exists, only the
						// source column name is written.
						if (businessrule != null
								&& !businessrule.equalsIgnoreCase("")) {
							xmldata.append("<transformation>" + srcCol + " - "
									+ businessrule + "</transformation> \n");
						}else{
							businessrule = mappingSpecificationVo.getBusinessRule();
							if(businessrule != null && !businessrule.equalsIgnoreCase("")){
								businessrule = getPseudoCode(businessrule);
								if(businessrule != null && !businessrule.equalsIgnoreCase("")){
									xmldata.append("<transformation>" + srcCol + " - "
											+ businessrule + "</transformation> \n");
								}else{
									xmldata.append("<transformation>" + srcCol + " - "
											+ mappingSpecificationVo.getBusinessRule() + "</transformation> \n");
								}
							}else{
								xmldata.append("<transformation>" + srcCol + "</transformation> \n");
							}
						} 

						String tgtSysName = mappingSpecificationVo
								.getTgtSystemName();
						if (tgtSysName != null && !tgtSysName.isEmpty()) {
							xmldata.append("<TgtSysName>" + tgtSysName
									+ "</TgtSysName> \n");
						}

						String tgtTableName = mappingSpecificationVo
								.getTargetTable();
						if (tgtTableName != null && !tgtTableName.isEmpty()) {
							xmldata.append("<TgtTableName>" + tgtTableName
									+ "</TgtTableName> \n");
							
						}

						String tgtColumnNullableFlag = mappingSpecificationVo
								.getTgtColNullableFlag();
						if (tgtColumnNullableFlag != null
								&& !tgtColumnNullableFlag.isEmpty()) {
							if (tgtColumnNullableFlag.equals("Y")) {
								xmldata
										.append("<TgtColumnNullableFlag>1</TgtColumnNullableFlag> \n");
							} else if (tgtColumnNullableFlag.equals("N")) {
								xmldata
										.append("<TgtColumnNullableFlag>0</TgtColumnNullableFlag> \n");
							}
						}

						String tgtColumnScale = mappingSpecificationVo
								.getTgtColScale();
						if (tgtColumnScale != null
								&& !tgtColumnScale.isEmpty()) {
							xmldata.append("<TgtColumnScale>" + tgtColumnScale
									+ "</TgtColumnScale> \n");
							
						}
						String tgtColumnprec = mappingSpecificationVo
								.getTgtColPrecision();
						if (tgtColumnprec != null
								&& !tgtColumnprec.isEmpty()) {
							xmldata.append("<TgtColumnprec>" + tgtColumnprec
									+ "</TgtColumnprec> \n");
							
						}
						// Unlike the source side, there is no default before the lookup; a null or
						// empty result writes "12".
						tgtColumnDatatype = mappingSpecificationVo
								.getTgtColDataType();
						if (tgtColumnDatatype != null
								&& !tgtColumnDatatype.equals("")) {
							xmldata.append("<TgtColumnNameDatatype>"
									+ tgtColumnDatatype
									+ "</TgtColumnNameDatatype> \n");
								selectedtgtSQLType = mapJdbcType(
										tgtColumnDatatype, tvo
												.getDataBaseType());
							if (selectedtgtSQLType != null
									&& !selectedtgtSQLType.isEmpty()) {
								xmldata.append("<TgtSqlType>"
										+ mapJdbcType(tgtColumnDatatype, tvo
												.getDataBaseType())
										+ "</TgtSqlType> \n");
								
							} else {
								xmldata.append("<TgtSqlType>12</TgtSqlType> \n");
							}
						} else {
							xmldata.append("<TgtSqlType>12</TgtSqlType> \n");
						}
						
						xmldata.append("</Mapping> \n");
					}
					// The source column is recorded even when its target column was a duplicate.
					// Later rows with this source column then take the same-source branch.
					mappedColumns.put(srcCol, srcCol);
				}
				// Source column already mapped: one source column to several target columns
				else if (!mappedtgtColumns.containsKey(tgtCol)) {
						// Source attributes and the USERSQL column are left out here because the
						// first mapping of this source column already wrote them.
						xmldata.append("<Mapping-Samesourcecolumn> \n");
						xmldata.append("<SrcColumnName>" + srcCol
								+ "</SrcColumnName> \n");
						xmldata.append("<TgtColumnName>" + tgtCol
								+ "</TgtColumnName> \n");
						String tgtSysName = mappingSpecificationVo
								.getTgtSystemName();
						if (tgtSysName != null && !tgtSysName.isEmpty()) {
							xmldata.append("<TgtSysName>" + tgtSysName
									+ "</TgtSysName> \n");
						}

						String tgtTableName = mappingSpecificationVo
								.getTargetTable();
						if (tgtTableName != null && !tgtTableName.isEmpty()) {
							xmldata.append("<TgtTableName>" + tgtTableName
									+ "</TgtTableName> \n");
							
						}

						String tgtColumnNullableFlag = mappingSpecificationVo
								.getTgtColNullableFlag();
						if (tgtColumnNullableFlag != null
								&& !tgtColumnNullableFlag.isEmpty()) {
							if (tgtColumnNullableFlag.equals("Y")) {
								xmldata
										.append("<TgtColumnNullableFlag>1</TgtColumnNullableFlag> \n");
							} else if (tgtColumnNullableFlag.equals("N")) {
								xmldata
										.append("<TgtColumnNullableFlag>0</TgtColumnNullableFlag> \n");
							}
						}

						String tgtColumnScale = mappingSpecificationVo
								.getTgtColScale();
						if (tgtColumnScale != null
								&& !tgtColumnScale.isEmpty()) {
							xmldata.append("<TgtColumnScale>" + tgtColumnScale
									+ "</TgtColumnScale> \n");
							
						}
						String tgtColumnprec = mappingSpecificationVo
								.getTgtColPrecision();
						if (tgtColumnprec != null
								&& !tgtColumnprec.isEmpty()) {
							xmldata.append("<TgtColumnprec>" + tgtColumnprec
									+ "</TgtColumnprec> \n");
							
						}
						tgtColumnDatatype = mappingSpecificationVo
								.getTgtColDataType();
						// Unlike the first-mapping block, a missing target data type writes no
						// TgtSqlType element here.
						if (tgtColumnDatatype != null
								&& !tgtColumnDatatype.isEmpty()) {
							xmldata.append("<TgtColumnNameDatatype>"
									+ tgtColumnDatatype
									+ "</TgtColumnNameDatatype> \n");
								selectedtgtSQLType = mapJdbcType(
										tgtColumnDatatype, tvo
												.getDataBaseType());
							if (selectedtgtSQLType != null
									&& !selectedtgtSQLType.isEmpty()) {
								xmldata.append("<TgtSqlType>"
										+ mapJdbcType(tgtColumnDatatype, tvo
												.getDataBaseType())
										+ "</TgtSqlType> \n");
								
							} else {
								xmldata.append("<TgtSqlType>12</TgtSqlType> \n");
							}
						}
						
						String businessrule = mappingSpecificationVo
								.getExtnBusRuleTrans();
						if (businessrule != null
								&& !businessrule.equalsIgnoreCase("")) {
							xmldata.append("<transformation>" + srcCol + " - "
									+ businessrule + "</transformation> \n");
						}else{
							businessrule = mappingSpecificationVo.getBusinessRule();
							if(businessrule != null && !businessrule.equalsIgnoreCase("")){
								businessrule = getPseudoCode(businessrule);
								if(businessrule != null && !businessrule.equalsIgnoreCase("")){
									xmldata.append("<transformation>" + srcCol + " - "
											+ businessrule + "</transformation> \n");
								}else{
									xmldata.append("<transformation>" + srcCol + " - "
											+ mappingSpecificationVo.getBusinessRule() + "</transformation> \n");
								}
							}else{
								xmldata.append("<transformation>" + srcCol + "</transformation> \n");
							}
						} 
						
						xmldata.append("</Mapping-Samesourcecolumn> \n");
						mappedtgtColumns.put(tgtCol, tgtCol);
				}
			}
			
			// The column list accumulated in the loop is written after every Mapping element,
			// followed by the SQL built before the loop.
			xmldata.append("<USERSQL>" + suserql + "</USERSQL> \n");
			xmldata.append("<TgtInsertSQL>" + insertSQL + "</TgtInsertSQL> \n");
			xmldata.append("<TgtUpdateSQL>" + updateSQL + "</TgtUpdateSQL> \n");
			xmldata.append("<TgtDeleteSQL>" + deleteSQL + "</TgtDeleteSQL> \n");		
			xmldata.append("<TgtDDLSQL>" + tgtDDL + "</TgtDDLSQL> \n");
			
		}
		xmldata.append("</Mapping-Specifications> \n");

		return xmldata.toString();
	}
	
	@SneakyThrows
	public boolean addMapAssignment(MapAssignment mapAssignment)
	{
		Connection con = null;
		PreparedStatement pstmt = null;
		try
		{
			con = ADSConnectionPool.getConnection();
			// Parameter indexes 1 to 9 must match the placeholder order of this named query.
			String sql = SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.instmapstatusvalues");
			pstmt = con.prepareStatement(sql);
			pstmt.setInt(1, mapAssignment.mapId);
			pstmt.setInt(2, mapAssignment.projectId);
			pstmt.setString(3, mapAssignment.userId);
			pstmt.setString(4, mapAssignment.responsibles);
			pstmt.setString(5, mapAssignment.status);
			pstmt.setString(6, mapAssignment.assignmentChanges);
			pstmt.setString(7, mapAssignment.emailCcList);
			pstmt.setString(8, mapAssignment.emailExtraContent);
			pstmt.setString(9, mapAssignment.lastUpdatedBy);
			pstmt.executeUpdate();
		}
		catch (SQLException sqle)
		{
			logger.log(Priority.ERROR,"Exception occured in Method : addMapAssignment",sqle);
			throw new DaoException("Exception Occured during Adding a MapAssignment for  "
					+ mapAssignment.mapId + " in Method : addMapAssignment ");
		}
		finally {
			// Runs on both success and failure, so the statement and connection go back to the
			// pool. Either may still be null if getConnection or prepareStatement threw.
			ADSConnectionPool.release(null, pstmt, con);
		}
		return true;
	}


	/**
	 * This timestamp is taken once, when the DAO is built, so every insert or update through this
	 * instance stamps that same moment rather than the time of the write.
	 */

	public boolean editLevelOfEffort(MappingVo mappingVo) {
		try {
			PreparedStatement pstmt = null;
			Connection conn = null;
			try {
				conn = ADSConnectionPool.getConnection();
				String lastUpdatedUser = mappingVo.getLastUpdatedBy();

				String mapId = mappingVo.getMapId();

				String planMappingEffort = mappingVo.getPlanMappingEffort();
				// An empty or null effort becomes "0" so Float.parseFloat does not fail; for
				// example "" is stored as 0.0. Units and notes are only null-guarded, so an empty
				// string is stored as given.
				if (StringUtils.isEmpty(planMappingEffort)) {
					planMappingEffort = "0";
				}
				String planMappingUnits = mappingVo.getPlanMappingUnits();
				if (planMappingUnits == null) {
					planMappingUnits = "";
				}

				String planEtlEffort = mappingVo.getPlanETLEffort();
				if (StringUtils.isEmpty(planEtlEffort)) {
					planEtlEffort = "0";
				}
				String planETlUnits = mappingVo.getPlanETLUnits();
				if (planETlUnits == null) {
					planETlUnits = "";
				}

				String actualMappingEffort = mappingVo.getActualMappingEffort();
				if (StringUtils.isEmpty(actualMappingEffort)) {
					actualMappingEffort = "0";
				}
				String actualMappingUnits = mappingVo.getActualMappingUnits();
				if (actualMappingUnits == null) {
					actualMappingUnits = "";
				}

				String actualEtlEffort = mappingVo.getActualETLEffort();
				if (StringUtils.isEmpty(actualEtlEffort)) {
					actualEtlEffort = "0";
				}
				String actualEtlUnits = mappingVo.getActualETLUnits();
				if (actualEtlUnits == null) {
					actualEtlUnits = "";
				}

				String planNotes = mappingVo.getPlanNotes();
				if (planNotes == null) {
					planNotes = "";
				}
				String actualNotes = mappingVo.getActualNotes();
				if (actualNotes == null) {
					actualNotes = "";
				}
				pstmt = conn.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.dao.mappingspecdao.updtmapdtlswhrmid"));
				// Non-numeric effort text such as "2h" throws NumberFormatException here. It is
				// not an SQLException, so the catch below does not wrap it.
				pstmt.setFloat(1, Float.parseFloat(planMappingEffort));
				pstmt.setString(2, planMappingUnits);
				pstmt.setFloat(3, Float.parseFloat(planEtlEffort));
				pstmt.setString(4, planETlUnits);
				pstmt.setFloat(5, Float.parseFloat(actualMappingEffort));
				pstmt.setString(6, actualMappingUnits);
				pstmt.setFloat(7, Float.parseFloat(actualEtlEffort));
				pstmt.setString(8, actualEtlUnits);
				pstmt.setString(9, planNotes);
				pstmt.setString(10, actualNotes);
				pstmt.setString(11, lastUpdatedUser);
				pstmt.setTimestamp(12, dateTime);
				pstmt.setInt(13, Integer.parseInt(mapId));
				int result = pstmt.executeUpdate();
				// When no row matches the map id, false is returned and no workflow notification
				// is sent.
				if (result <= 0) {
					return false;
				} else {
					WorkflowNotifier notifier = new WorkflowNotifier();
					// The notifier is given the same connection, so it must run before the finally
					// block releases it.
					notifier.notify(Integer.valueOf(Integer.parseInt(mapId)), Integer.parseInt(AMMObjectTypes.MM_MAPPING_ID), WorkflowNode.ActionPerformed.UPDATED, conn, true);
				}
			} catch (SQLException e) {
				logger.log(Priority.ERROR, "Exception occured in Method : editLevelOfEffort ", e);
				throw new DaoException("Exception occured in Method : editLevelOfEffort  " + e.getMessage());
			} finally {
				ADSConnectionPool.release(null, pstmt, conn);
			}
			return true;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public void setMapChangeLog(String changedLog, String mapId, String loginuser) {
		try {
			PreparedStatement pstmt = null;
			Connection conn = null;
			LicenseReminderConfig lc = new LicenseReminderConfig();
			// The stored map version is the encoded map id. The change-log key is taken before a
			// connection is obtained, so a key is used up even if the insert fails.
			String mapVersion = lc.encode(mapId);
			String changeLogId = String.valueOf(IDGenerator.getInstance().getNextKey(ICCConstants.CHANGE_LOG_TYPE));
			try {
				conn = ADSConnectionPool.getConnection();
				pstmt = conn.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.dao.mappingspecdao.insertintomapchangelog"));
				pstmt.setInt(1, Integer.parseInt(changeLogId));
				pstmt.setInt(2, Integer.parseInt(mapId));
				pstmt.setString(3, changedLog);
				pstmt.setString(4, loginuser);
				pstmt.setTimestamp(5, dateTime);
				pstmt.setString(6, loginuser);
				pstmt.setTimestamp(7, dateTime);
				pstmt.setString(8, mapVersion);
				pstmt.executeUpdate();

			} catch (SQLException e) {
				logger.log(Priority.ERROR, ApplicationUtil.escapeJava("Exception occured in Method : setMapChangeLog with mapId :" + (mapId) +" , changelog : "+changedLog), e);
				throw new DaoException("Exception occured in Method : setMapChangeLog with mapId :" + mapId +" , changelog : "+changedLog +"   "+ e.getMessage());
			} finally {
				ADSConnectionPool.release(null, pstmt, conn);
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public List getMapChangeLogList(String mapId, String loginUser) {
		try {
			PreparedStatement pstmt = null;
			Connection conn = null;
			ResultSet rs = null;
			List changeLogs = new ArrayList();
			try {
				conn = ADSConnectionPool.getConnection();
				// Returns an empty list when the map has no change-log rows. Times are read back
				// as strings.
				pstmt = conn.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.dao.mappingspecdao.slctchangelogfrommapchangelog"));
				pstmt.setInt(1, Integer.parseInt(mapId));
				rs = pstmt.executeQuery();
				while (rs.next()) {
					MappingChangedLogVo changeLog = new MappingChangedLogVo();
					changeLog.setChangedLog(rs.getString("CHANGE_LOG_DESCRIPTION"));
					changeLog.setCreatedBy(rs.getString("created_by"));
					changeLog.setCreatedDateTime(rs.getString("created_date_time"));
					changeLog.setLastModifyBy(rs.getString("last_modified_by"));
					changeLog.setLastModifyDateTime(rs.getString("last_modified_date_time"));
					changeLog.setMapVersion(rs.getString("map_spec_version"));
					changeLogs.add(changeLog);
				}
			} catch (SQLException e) {
				logger.log(Priority.ERROR, "Exception occured in Method : getMapChangeLogList with mapId " + mapId + " , loginuser : " + loginUser, e);
				throw new DaoException("Exception occured in Method : getMapChangeLogList with mapId " + mapId + " , loginuser : " + loginUser + "  " + e.getMessage());
			} finally {
				ADSConnectionPool.release(rs, pstmt, conn);
			}

			return changeLogs;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public void updateMapChangeLog(String mapChangeLogId, String changedLog, String loginUser, String mapId, String lastModifiedBy) {
		try {
			PreparedStatement pstmt = null;
			Connection conn = null;
			try {
				conn = ADSConnectionPool.getConnection();
				// The parameters are bound in this order: description, modifier, timestamp, login
				// user, map id. The order must match the loaded statement.
				pstmt = conn.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.dao.mappingspecdao.updatemapchangelogdetails"));
				pstmt.setString(1, changedLog);
				pstmt.setString(2, lastModifiedBy);
				pstmt.setTimestamp(3, dateTime);
				pstmt.setString(4, loginUser);
				pstmt.setInt(5, Integer.parseInt(mapId));
				pstmt.executeUpdate();
			} catch (SQLException e) {
				logger.log(Priority.ERROR, ApplicationUtil.escapeJava("Exception occured in Method : updateMapChangeLog with mapId : " + mapId), e);
				throw new DaoException("Exception occured in Method : updateMapChangeLog with mapId : " + mapId + "   " + e.getMessage());
			} finally {
				ADSConnectionPool.release(null, pstmt, conn);
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public void setMapChangeLogList(List mapChangeLog, String mapId, String loginuser) {
		try {
			PreparedStatement pstmt = null;
			Connection conn = null;
			try {
				conn = ADSConnectionPool.getConnection();
				// An empty list inserts nothing, but a connection is still borrowed and released.
				for (int i = 0; i < mapChangeLog.size(); i++) {
					// The statement is prepared and released on every pass, and each row gets its
					// own generated key.
					pstmt = conn.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.dao.mappingspecdao.insertintomapchangelog"));
					String changeLogId = String.valueOf(IDGenerator.getInstance().getNextKey(ICCConstants.CHANGE_LOG_TYPE));
					MappingChangedLogVo mappingLogVo = (MappingChangedLogVo) mapChangeLog.get(i);
					pstmt.setInt(1, Integer.parseInt(changeLogId));
					pstmt.setInt(2, Integer.parseInt(mapId));
					pstmt.setString(3, mappingLogVo.getChangedLog());
					pstmt.setString(4, mappingLogVo.getCreatedBy());
					// Created and modified times must be text in "yyyy-MM-dd HH:mm:ss" form, for
					// example "2020-01-31 14:05:00".
					pstmt.setTimestamp(5, CommonDao.getFormattedTimeStamp(mappingLogVo.getCreatedDateTime(), "yyyy-MM-dd HH:mm:ss"));
					pstmt.setString(6, mappingLogVo.getLastModifyBy());
					pstmt.setTimestamp(7, CommonDao.getFormattedTimeStamp(mappingLogVo.getLastModifyDateTime(), "yyyy-MM-dd HH:mm:ss"));
					pstmt.setString(8, mappingLogVo.getMapVersion());
					pstmt.executeUpdate();
					ADSConnectionPool.release(pstmt);
				}
			} catch (SQLException e) {
				logger.log(Priority.ERROR, "Exception occured in Method : setMapChangeLogList with mapId : " + mapId, e);
				throw new DaoException("Exception occured in Method : setMapChangeLogList with mapId : " + mapId + "   " + e.getMessage());
			} finally {
				ADSConnectionPool.release(null, pstmt, conn);
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public void deleteChangeLogsForSpecificMap(String changeLogId, String loginuser) {
		try {
			PreparedStatement pstmt = null;
			Connection conn = null;
			try {
				conn = ADSConnectionPool.getConnection();
				pstmt = conn.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.dao.mappingspecdao.deletechangelogforspecificmap"));
				// The id must be numeric text. A value like "12a" fails with NumberFormatException
				// before the delete runs.
				pstmt.setInt(1, Integer.parseInt(changeLogId));
				pstmt.executeUpdate();
			} catch (SQLException e) {
				logger.log(Priority.ERROR,
						ApplicationUtil.escapeJava("Exception occured in Method : deleteChangeLogsForSpecificMap with mapId :" + (changeLogId) + " , loginuser : " + loginuser), e);
				throw new DaoException("Exception occured in Method : deleteChangeLogsForSpecificMap with mapId :" + changeLogId + " , loginuser : " + loginuser + "   "
						+ e.getMessage());
			} finally {
				ADSConnectionPool.release(null, pstmt, conn);
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Failures are only logged, never thrown, so the caller cannot tell whether any row was
	 * deleted. Only the statement is released here, because the connection belongs to the caller.
	 */
	private static void deleteChangeLogsInBatch(List deleteMapsList, Connection conn) {
		PreparedStatement pstmt = null;
		int count = deleteMapsList.size();
		BatchUpdateException b;
		try {
			pstmt = conn.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.dao.mappingspecdao.deletechangelogforspecificmap"));
			for (int i = 0; i < count; i++) {
				// Elements must be Integer for this cast. Clearing after each addBatch makes the
				// next entry start with no leftover binding.
				pstmt.setInt(1, (Integer) deleteMapsList.get(i));
				pstmt.addBatch();
				pstmt.clearParameters();
			}
			pstmt.executeBatch();
		} catch (BatchUpdateException e) {
			b = e;
			// Drivers may stop at the first failure, so this array can be shorter than the batch.
			// The error is logged once per entry marked EXECUTE_FAILED.
			int[] updateCounts = b.getUpdateCounts();
			for (int i = 0; i < updateCounts.length; i++) {
				if (updateCounts[i] == Statement.EXECUTE_FAILED) {
					logger.log(Priority.ERROR, "Exception occured in Method : deleteChangeLogsForAllMaps ", b);
				}

			}
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception occured in Method : deleteChangeLogsForAllMaps ", e);
		} finally {
			ADSConnectionPool.release(pstmt);
		}
	}

	public List<MappingChangedLogVo> getExportDataOfChangeLog(String nodeId, String isProjectOrSub) {
		try {
			PreparedStatement pstmt = null;
			Connection conn = null;
			ResultSet rs = null;
			List changeLog = new ArrayList();
			try {
				conn = ADSConnectionPool.getConnection();
				// Only "Map", "Project" and "Subject" (any case) choose a query. Any other value
				// leaves no statement to bind. All three queries must return the columns read
				// below.
				if (isProjectOrSub.equalsIgnoreCase("Map")) {
					pstmt = conn.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.dao.mappingspecdao.slctchangelogfrommapchangelogforexport"));
				} else if (isProjectOrSub.equalsIgnoreCase("Project")) {
					pstmt = conn.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.dao.mappingspecdao.slctmapidsforproject"));
				} else if (isProjectOrSub.equalsIgnoreCase("Subject")) {
					pstmt = conn.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.dao.mappingspecdao.slctmapidsforsubject"));
				}

				pstmt.setInt(1, Integer.parseInt(nodeId));
				rs = pstmt.executeQuery();
				while (rs.next()) {
					MappingChangedLogVo mappingChangedLogVo = new MappingChangedLogVo();
					mappingChangedLogVo.setChangeLogId(rs.getString("CHANGE_LOG_ID"));
					mappingChangedLogVo.setMapName(rs.getString("map_name"));
					mappingChangedLogVo.setMapVersion(rs.getString("map_spec_version"));
					mappingChangedLogVo.setChangedLog(rs.getString("CHANGE_LOG_DESCRIPTION"));
					mappingChangedLogVo.setCreatedBy(rs.getString("created_by"));
					mappingChangedLogVo.setCreatedDateTime(rs.getString("created_date_time"));
					mappingChangedLogVo.setModifiedBy(rs.getString("last_modified_by"));
					mappingChangedLogVo.setModifiedDate(rs.getString("last_modified_date_time"));
					changeLog.add(mappingChangedLogVo);
				}
			} catch (SQLException e) {
				logger.log(Priority.ERROR, ApplicationUtil.escapeJava("Exception occured in Method : getExportDataOfChangeLog with nodeId : " + nodeId), e);
				throw new DaoException("Exception occured in Method : getExportDataOfChangeLog with nodeId : " + nodeId + "   " + e.getMessage());
			} finally {
				ADSConnectionPool.release(rs, pstmt, conn);
			}

			return changeLog;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public Workbook exportChangeLogForMapToExcel(String mapId) {
		try {
			ExcelMetadataFile excelMetaDataFile = new ExcelMetadataFile();
			// Any failure caught here is logged and an empty workbook is returned, so callers
			// never get null.
			return excelMetaDataFile.toWorkbook(getExportDataOfChangeLog(mapId, "Map"));
		} catch (Exception e) {
			logger.log(Priority.ERROR, ApplicationUtil.escapeJava("Exception occured in Method : exportChangeLogForMapToExcel with mapId : " + mapId), e);
			return new XSSFWorkbook();
		}
	}

	public Workbook exportChangeLogForProjectToExcel(String projectId) {
		try {
			ExcelMetadataFile excelMetaDataFile = new ExcelMetadataFile();
			return excelMetaDataFile.toWorkbook(getExportDataOfChangeLog(projectId, "Project"));
		} catch (Exception e) {
			logger.log(Priority.ERROR, ApplicationUtil.escapeJava("Exception occured in Method : exportChangeLogForMapToExcel with projectId : " + projectId), e);
			return new XSSFWorkbook();
		}
	}

	public Workbook exportChangeLogForSubjectToExcel(String subjName) {
		try {
			ExcelMetadataFile excelMetaDataFile = new ExcelMetadataFile();
			return excelMetaDataFile.toWorkbook(getExportDataOfChangeLog(subjName, "Subject"));
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception occured in Method : exportChangeLogForSubjectToExcel with subjectId : " + subjName, e);
			return new XSSFWorkbook();
		}
	}

	public String getPsudoCodeByTransName(String transName) {
		try {
			PreparedStatement pstmt = null;
			Connection conn = null;
			ResultSet rs = null;
			String psudoCode = null;
			try {
				conn = ADSConnectionPool.getConnection();
				pstmt = conn.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.dao.mappingspecdao.slctpsudocodefromtransformwhrtransname"));
				pstmt.setString(1, transName);
				rs = pstmt.executeQuery();
				// If several transformations share the name, the last row read wins. If none
				// match, null is returned.
				while (rs.next()) {
					psudoCode = rs.getString("psuedo_code");
				}
			} catch (SQLException e) {
				logger.log(Priority.ERROR, ApplicationUtil.escapeJava("Exception occured in Method : getPsudoCodeByTransName with transname : " + (transName)), e);
				throw new DaoException("Exception occured in Method : getPsudoCodeByTransName with transname : " + transName + "   " + e.getMessage());
			} finally {
				ADSConnectionPool.release(rs, pstmt, conn);
			}
			return psudoCode;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public String getIntededDescByTransName(String transName) {
		try {
			PreparedStatement pstmt = null;
			Connection conn = null;
			ResultSet rs = null;
			String intededDesc = null;
			try {
				conn = ADSConnectionPool.getConnection();
				pstmt = conn.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.dao.mappingspecdao.slctintendescfromtransformwhrtransname"));
				pstmt.setString(1, transName);
				rs = pstmt.executeQuery();
				// If several rows match, the last one read wins. If none match, null is returned.
				while (rs.next()) {
					intededDesc = rs.getString("TRANSF_USE_DESCR");
				}
			} catch (SQLException e) {
				logger.log(Priority.ERROR, ApplicationUtil.escapeJava("Exception occured in Method : getIntededDescByTransName with transName : " + (transName)), e);
				throw new DaoException("Exception occured in Method : getIntededDescByTransName with transName : " + transName + "   " + e.getMessage());
			} finally {
				ADSConnectionPool.release(rs, pstmt, conn);
			}
			return intededDesc;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public StringBuilder getParentPathForSubject(int subId, int projectId) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder sb = null;
		try {
			conn = ADSConnectionPool.getConnection();
			pstmt = conn.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.dao.mappingspecdao.sltparentsubnamelist"));
			// The loaded SQL differs by database type. Oracle and HSQLDB bind project id then
			// subject id; the other form binds seven parameters, with the path separator bound
			// three times. The bind order must match the statement for the active database.
			if ((ADSConnectionPool.getDatabaseType() == DBProperties.DatabaseType.ORACLE) || (ADSConnectionPool.getDatabaseType() == DBProperties.DatabaseType.HSQLDB)) {
				pstmt.setInt(1, projectId);
				pstmt.setInt(2, subId);
			} else {
				pstmt.setInt(1, subId);
				pstmt.setInt(2, subId);
				String delimeter = ApplicationUtil.AMM_FILE_SEPERATOR;
				pstmt.setString(3, delimeter);
				pstmt.setString(4, delimeter);
				pstmt.setString(5, delimeter);
				pstmt.setInt(6, projectId);
				pstmt.setInt(7, subId);
			}
			rs = pstmt.executeQuery();
			// A new builder is made for every row, so only the last row's fifth column is
			// returned. With no rows, or on any error (which is logged, not thrown), the result is
			// null.
			while (rs.next()) {
				sb = new StringBuilder();
				// Only Oracle's path is rewritten. The HSQLDB and other results are appended
				// exactly as returned.
				if (ADSConnectionPool.getDatabaseType() == DBProperties.DatabaseType.ORACLE) {
					// Oracle returns the path joined with '#'
					String str = rs.getString(5);
					str = str.replace("#", ApplicationUtil.AMM_FILE_SEPERATOR);
					sb.append(str);
				} else {
					sb.append(rs.getString(5));
				}
			}
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception occured in Method : getParentPathForSubject with projectId : " + projectId + " ,subId : " + subId, e);

		} finally {
			ADSConnectionPool.release(rs, pstmt, conn);
		}
		return sb;
	}


	private static HashMap sharedMap = new HashMap<>();


	// forward Column Lineage selected from database table component
	public JSONArray forwardColumnDataLineageFromDb(ImpactAnalysis impactAnalysis, String slctEnv) {
		try {
			long startingTime = (new Date()).getTime();
			Connection connection = null;
			ResultSet rs = null;
			PreparedStatement ps = null;
			String srcTabName = "";
			String srcEnvName = "";
			String srcSysName = "";
			String tgtTabName = "";
			JSONArray jsArray = new JSONArray();

			String sysName = "";
			String envName = "";
			String tabName = "";
			String colName = "";
			try {
				connection = ADSConnectionPool.getConnection();
				String keyName = "";
				// Null parts of the request become empty strings, so the lookup key always has
				// four colon-separated fields. If all four parts are null, the key is ":::".
				sysName = impactAnalysis.getSysName() == null ? "" : impactAnalysis.getSysName();
				envName = impactAnalysis.getEnvName() == null ? "" : impactAnalysis.getEnvName();
				tabName = impactAnalysis.getTabName() == null ? "" : impactAnalysis.getTabName();
				// Dots in the table name are stored as slashes in the key. For example, system
				// "S", environment "E", table "db.tab" and column "C" give the key "S:E:db/tab:C".
				tabName = tabName.replace(".", "/");
				colName = impactAnalysis.getColName() == null ? "" : impactAnalysis.getColName();
				keyName = sysName + ":" + envName + ":" + tabName + ":" + colName;
				ps = connection.prepareStatement(SqlResourceLoader.getSql("com.brivonix.mappingmanager.dao.mappingspecdao.forwardcolumndatalineageRDBMSGraph"));
				ps.setString(1, keyName);
				// An empty or null environment filter is bound as SQL NULL, never as an empty
				// string.
				ps.setString(2, ApplicationUtil.isNullOrEmpty(slctEnv) ? null : slctEnv);
				// The third placeholder of the lineage SQL is always bound to NULL here.
				ps.setNull(3, Types.NULL);
				// This asks the driver to fetch rows in batches of 1000.
				ps.setFetchSize(1000);
				rs = ps.executeQuery();
				while (rs.next()) {
					JSONObject source = new JSONObject();
					LinkedHashMap sourceLinkedMapTech = new LinkedHashMap();
					LinkedHashMap sourceLinkedMapBusiness = new LinkedHashMap();
					// "colName" keeps the raw database value. The techProperties and businessProps
					// maps below hold XML-escaped copies of it.
					source.put("colName", rs.getString("src_column_name") == null ? "" : rs.getString("src_column_name"));
					sourceLinkedMapTech.put("System Name", rs.getString("src_system_name") == null ? "" : StringEscapeUtils.escapeXml(rs.getString("src_system_name")));
					sourceLinkedMapTech.put("Environment Name", rs.getString("src_system_environment_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("src_system_environment_name")));
					sourceLinkedMapTech.put("Table Name", rs.getString("src_table_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("src_table_name")));
					sourceLinkedMapTech.put("Column Name", rs.getString("src_column_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("src_column_name")));
					JSONObject jobjsourceTech = new JSONObject(sourceLinkedMapTech);
					source.put("techProperties", jobjsourceTech);
					sourceLinkedMapBusiness.put("Column Name", rs.getString("src_column_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("src_column_name")));
					JSONObject jobjsourceBusiness = new JSONObject(sourceLinkedMapBusiness);
					// SRC_KEY and TGT_KEY are dereferenced without a null check. A null in either
					// column fails the whole call with a DaoException, and the rows already built
					// are discarded.
					String skey = rs.getString("SRC_KEY").trim().toUpperCase();
					String tkey = rs.getString("TGT_KEY").trim().toUpperCase();
					source.put("key", skey);
					source.put("businessProps", jobjsourceBusiness);
					source.put("srcColName", rs.getString("src_column_name") == null ? "" : rs.getString("src_column_name").toUpperCase().trim());
					srcSysName = rs.getString("src_system_name") == null ? "" : rs.getString("src_system_name").trim();
					srcEnvName = rs.getString("src_system_environment_name") == null ? "" : rs.getString("src_system_environment_name").trim();
					srcTabName = rs.getString("src_table_name") == null ? "" : rs.getString("src_table_name").trim();
					// "srcKeyName" is written only when system, environment and table are all
					// non-blank. Otherwise the property is left out entirely rather than set to an
					// empty string.
					if (!srcSysName.equals("") && !srcEnvName.equals("") &&!srcTabName.equals("")) {
						source.put("srcKeyName", srcSysName+srcEnvName+srcTabName+source.get("srcColName"));
					}
					source.put("srcSysName", srcSysName.trim());
					source.put("srcEnvName", srcEnvName.trim());
					source.put("srcTabName", srcTabName.trim());
					// If the trimmed table name is empty, the escaped tech value is used instead.
					// A null gives "". A value of only spaces, such as "  ", gives back the
					// untrimmed "  ".
					source.put("tableName", srcTabName.trim().equals("") ? sourceLinkedMapTech.get("Table Name") : srcTabName.trim());
					JSONObject target = new JSONObject();
					LinkedHashMap targetLinkedMapTech = new LinkedHashMap();
					LinkedHashMap targetLinkedMapBusiness = new LinkedHashMap();
					// "srcName" links the target node back to its source, using the same
					// upper-cased key.
					target.put("srcName", source.get("key"));
					target.put("colName", rs.getString("tgt_column_name") == null ? "" : rs.getString("tgt_column_name"));
					targetLinkedMapTech.put("System Name", rs.getString("tgt_system_name") == null ? "" : StringEscapeUtils.escapeXml(rs.getString("tgt_system_name")));
					targetLinkedMapTech.put("Environment Name", rs.getString("tgt_system_environment_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("tgt_system_environment_name")));
					targetLinkedMapTech.put("Table Name", rs.getString("tgt_table_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("tgt_table_name")));
					targetLinkedMapTech.put("Column Name", rs.getString("tgt_column_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("tgt_column_name")));
					JSONObject jobjtargetTech = new JSONObject(targetLinkedMapTech);
					target.put("techProperties", jobjtargetTech);
					targetLinkedMapBusiness.put("Column Name", rs.getString("tgt_column_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("tgt_column_name")));
					JSONObject jobjtargetBusiness = new JSONObject(targetLinkedMapBusiness);
					target.put("key", tkey);
					target.put("businessProps", jobjtargetBusiness);
					target.put("tgtColName", rs.getString("tgt_column_name") == null ? "" : rs.getString("tgt_column_name").toUpperCase().trim());
					String tgtSysName = rs.getString("tgt_system_name") == null ? "" : rs.getString("tgt_system_name").trim();
					String tgtEnvName = rs.getString("tgt_system_environment_name") == null ? "" : rs.getString("tgt_system_environment_name").trim();
					tgtTabName = rs.getString("tgt_table_name") == null ? "" : rs.getString("tgt_table_name").trim();
					// The parts are joined with no separator. System "S", environment "E", table
					// "T" and column "col" give "SETCOL", because tgtColName is upper-cased above.
					if (!tgtSysName.equals("") && !tgtEnvName.equals("") &&!tgtTabName.equals("")) {
						target.put("tgtKeyName", tgtSysName+tgtEnvName+tgtTabName+target.get("tgtColName"));
					}
					target.put("tgtSysName", tgtSysName.trim());
					target.put("tgtEnvName", tgtEnvName.trim());
					target.put("tgtTabName", tgtTabName.trim());
					target.put("tableName", tgtTabName.trim().equals("") ? targetLinkedMapTech.get("Table Name") : tgtTabName.trim());
					
					// The map is always empty, so "transformation" is always serialized as {}.
					// "showTransIcon" carries the database flag instead.
					LinkedHashMap transformationLinkedMap = new LinkedHashMap();
					JSONObject transformation = new JSONObject(transformationLinkedMap);
					JSONObject primaryObj = new JSONObject();
					primaryObj.put("source", source);
					primaryObj.put("target", target);
					primaryObj.put("transformation", transformation);
					primaryObj.put("mapSeqId", rs.getString("map_seq_id"));
					primaryObj.put("SRC_KEY", skey);
					primaryObj.put("TGT_KEY", tkey);
					primaryObj.put("showTransIcon", rs.getString("TRANSFORMATION_EXISTS"));
					jsArray.put(primaryObj);
				}
			} catch (Exception ex) {
				logger.log(Priority.ERROR, "Exception Occured during forwardDataLineageMappings in method : forwardDataLineageMappings", ex);
				throw new DaoException("Unable to execute forwardDataLineageMappings " + impactAnalysis+
						" Exception in Method : forwardDataLineageMappings"+ ex.getMessage());
			} finally {
				// The result set, the statement and the connection are released.
				ADSConnectionPool.release(rs, ps, connection);
			}
			// The duration is whole seconds from integer division, so 1999 ms is logged as 1 sec.
			// It is logged only when the query succeeds.
			long endTime = (new Date()).getTime();
			logger.log(Priority.DEBUG, "*****Column Forward Lineage for system:" +sysName+", Environemnt:"+envName+", Table:"
					+tabName +", Column:"+colName +" in => : "+(endTime -startingTime)/1000+" secs");
			return jsArray;
		} catch (Throwable thrown) {
			// Every Throwable, including the DaoException above, leaves through rethrowUnchecked.
			throw rethrowUnchecked(thrown);
		}
	}

	// dual column lineage selected from database table component
	public JSONArray dualColumnDataLineageFromDb(ImpactAnalysis impactAnalysis, String slctEnv) {
		try {
			long startingTime = (new Date()).getTime();
			Connection connection = null;
			ResultSet rs = null;
			PreparedStatement ps = null;
			String srcTabName = "";
			String srcEnvName = "";
			String srcSysName = "";
			String tgtTabName = "";
			JSONArray jsArray = new JSONArray();
			String sysName = "";
			String envName = "";
			String tabName = "";
			String colName = "";
			try {
				connection = ADSConnectionPool.getConnection();
				String keyName = "";
				sysName = impactAnalysis.getSysName() == null ? "" : impactAnalysis.getSysName();
				envName = impactAnalysis.getEnvName() == null ? "" : impactAnalysis.getEnvName();
				tabName = impactAnalysis.getTabName() == null ? "" : impactAnalysis.getTabName();
				tabName = tabName.replace(".", "/");
				colName = impactAnalysis.getColName() == null ? "" : impactAnalysis.getColName();
				keyName = sysName + ":" + envName + ":" + tabName + ":" + colName;
				String forwardSql = SqlResourceLoader.getSql("com.brivonix.mappingmanager.dao.mappingspecdao.forwardcolumndatalineageRDBMSGraph");
				String reverseSql = SqlResourceLoader.getSql("com.brivonix.mappingmanager.dao.mappingspecdao.reversecolumndatalineageRDBMSGraph");
				// The joined statement depends on the forward SQL having exactly three
				// placeholders, because the reverse SQL's placeholders are bound at 4 to 6. UNION
				// also drops rows that are identical in both halves.
				String complete = forwardSql + " UNION " + reverseSql;
				ps = connection.prepareStatement(complete);
				// Placeholders 1 to 3 feed the forward query, and 4 to 6 repeat the same values
				// for the reverse query.
				ps.setString(1, keyName);
				ps.setString(2, ApplicationUtil.isNullOrEmpty(slctEnv) ? null : slctEnv);
				ps.setNull(3, Types.NULL);
				ps.setString(4, keyName);
				ps.setString(5, ApplicationUtil.isNullOrEmpty(slctEnv) ? null : slctEnv);
				ps.setNull(6, Types.NULL);
				ps.setFetchSize(1000);
				rs = ps.executeQuery();
				while (rs.next()) {
					JSONObject source = new JSONObject();
					LinkedHashMap sourceLinkedMapTech = new LinkedHashMap();
					LinkedHashMap sourceLinkedMapBusiness = new LinkedHashMap();
					source.put("colName", rs.getString("src_column_name") == null ? "" : rs.getString("src_column_name"));
					sourceLinkedMapTech.put("System Name", rs.getString("src_system_name") == null ? "" : StringEscapeUtils.escapeXml(rs.getString("src_system_name")));
					sourceLinkedMapTech.put("Environment Name", rs.getString("src_system_environment_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("src_system_environment_name")));
					sourceLinkedMapTech.put("Table Name", rs.getString("src_table_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("src_table_name")));
					sourceLinkedMapTech.put("Column Name", rs.getString("src_column_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("src_column_name")));
					JSONObject jObjsourceTech = new JSONObject(sourceLinkedMapTech);
					source.put("techProperties", jObjsourceTech);
					sourceLinkedMapBusiness.put("Column Name", rs.getString("src_column_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("src_column_name")));
					JSONObject jObjsourceBusiness = new JSONObject(sourceLinkedMapBusiness);
					// A null SRC_KEY or TGT_KEY in either half of the union aborts the whole call.
					String skey = rs.getString("SRC_KEY").trim().toUpperCase();
					String tkey = rs.getString("TGT_KEY").trim().toUpperCase();
					source.put("key", skey);
					source.put("businessProps", jObjsourceBusiness);
					source.put("srcColName", rs.getString("src_column_name") == null ? "" : rs.getString("src_column_name").toUpperCase().trim());
					srcSysName = rs.getString("src_system_name") == null ? "" : rs.getString("src_system_name").trim();
					srcEnvName = rs.getString("src_system_environment_name") == null ? "" : rs.getString("src_system_environment_name").trim();
					srcTabName = rs.getString("src_table_name") == null ? "" : rs.getString("src_table_name").trim();
					
					if (!srcSysName.equals("") && !srcEnvName.equals("") &&!srcTabName.equals("")) {
						source.put("srcKeyName", srcSysName+srcEnvName+srcTabName+source.get("srcColName"));
					}
					
					source.put("srcSysName", srcSysName.trim());
					source.put("srcEnvName", srcEnvName.trim());
					source.put("srcTabName", srcTabName.trim());
					source.put("tableName", srcTabName.trim().equals("") ? sourceLinkedMapTech.get("Table Name") : srcTabName.trim());
					JSONObject target = new JSONObject();
					LinkedHashMap targetLinkedMapTech = new LinkedHashMap();
					LinkedHashMap targetLinkedMapBusiness = new LinkedHashMap();
					target.put("srcName", source.get("key"));
					target.put("colName", rs.getString("tgt_column_name") == null ? "" : rs.getString("tgt_column_name"));
					targetLinkedMapTech.put("System Name", rs.getString("tgt_system_name") == null ? "" : StringEscapeUtils.escapeXml(rs.getString("tgt_system_name")));
					targetLinkedMapTech.put("Environment Name", rs.getString("tgt_system_environment_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("tgt_system_environment_name")));
					targetLinkedMapTech.put("Table Name", rs.getString("tgt_table_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("tgt_table_name")));
					targetLinkedMapTech.put("Column Name", rs.getString("tgt_column_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("tgt_column_name")));
					JSONObject jObjtargetTech = new JSONObject(targetLinkedMapTech);
					target.put("techProperties", jObjtargetTech);
					targetLinkedMapBusiness.put("Column Name", rs.getString("tgt_column_name") == null ? "" : rs.getString("tgt_column_name"));
					JSONObject jObjtargetBusiness = new JSONObject(targetLinkedMapBusiness);
					target.put("key", tkey);
					target.put("businessProps", jObjtargetBusiness);
					target.put("tgtColName", rs.getString("tgt_column_name") == null ? "" : rs.getString("tgt_column_name").toUpperCase().trim());
					String tgtSysName = rs.getString("tgt_system_name") == null ? "" : rs.getString("tgt_system_name").trim();
					String tgtEnvName = rs.getString("tgt_system_environment_name") == null ? "" : rs.getString("tgt_system_environment_name").trim();
					tgtTabName = rs.getString("tgt_table_name") == null ? "" : rs.getString("tgt_table_name").trim();
					if (!tgtSysName.equals("") && !tgtEnvName.equals("") &&!tgtTabName.equals("")) {
						target.put("tgtKeyName", tgtSysName+tgtEnvName+tgtTabName+target.get("tgtColName"));
					}
					target.put("tgtSysName", tgtSysName.trim());
					target.put("tgtEnvName", tgtEnvName.trim());
					target.put("tgtTabName", tgtTabName.trim());
					// The same blank-table fallback applies here: only whitespace yields the
					// untrimmed escaped value.
					target.put("tableName", tgtTabName.trim().equals("") ? targetLinkedMapTech.get("Table Name") : tgtTabName.trim());
					LinkedHashMap transformationLinkedMap = new LinkedHashMap();
					JSONObject transformation = new JSONObject(transformationLinkedMap);
					JSONObject primaryObj = new JSONObject();
					primaryObj.put("source", source);
					primaryObj.put("target", target);
					primaryObj.put("transformation", transformation);
					primaryObj.put("mapSeqId", rs.getString("map_seq_id"));
					primaryObj.put("SRC_KEY", skey);
					primaryObj.put("TGT_KEY", tkey);
					primaryObj.put("showTransIcon", rs.getString("TRANSFORMATION_EXISTS"));
					jsArray.put(primaryObj);
				}
			} catch (Exception ex) {
				logger.log(Priority.ERROR, "Exception Occured during dualDataLineageMappings in method : dualDataLineageMappings", ex);
				throw new DaoException("Unable to execute dualDataLineageMappings " + impactAnalysis +
						" Exception in Method : dualDataLineageMappings" + ex.getMessage());
			} finally {
				ADSConnectionPool.release(rs, ps, connection);
			}
			long endTime = (new Date()).getTime();
			logger.log(Priority.DEBUG, "*****Column Dual Lineage for system:" +sysName+", Environemnt:"+envName+", Table:"
					+tabName +", Column:"+colName +" in => : "+(endTime -startingTime)/1000+" secs");
			return jsArray;
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	// reverse column lineage selected from database table component
	public JSONArray reverseColumnDataLineageFromDb(ImpactAnalysis impactAnalysis, String slctEnv) {
		try {
			long startingTime = (new Date()).getTime();
			Connection connection = null;
			ResultSet rs = null;
			PreparedStatement ps = null;
			String srcTabName = "";
			String srcEnvName = "";
			String srcSysName = "";
			JSONArray jsArray = new JSONArray();
			String sysName = "";
			String envName = "";
			String tabName = "";
			String colName = "";
			try {
				connection = ADSConnectionPool.getConnection();
				String keyName = "";
				sysName = impactAnalysis.getSysName() == null ? "" : impactAnalysis.getSysName();
				envName = impactAnalysis.getEnvName() == null ? "" : impactAnalysis.getEnvName();
				tabName = impactAnalysis.getTabName() == null ? "" : impactAnalysis.getTabName();
				// The key is formed the same way as in the forward method, so the same request
				// hits matching rows in the reverse SQL.
				tabName = tabName.replace(".", "/");
				colName = impactAnalysis.getColName() == null ? "" : impactAnalysis.getColName();
				keyName = sysName + ":" + envName + ":" + tabName + ":" + colName;
				// The reverse SQL takes the same three placeholders: key, environment filter and
				// NULL.
				ps = connection.prepareStatement(SqlResourceLoader.getSql("com.brivonix.mappingmanager.dao.mappingspecdao.reversecolumndatalineageRDBMSGraph"));
				ps.setString(1, keyName);
				ps.setString(2, ApplicationUtil.isNullOrEmpty(slctEnv) ? null : slctEnv);
				ps.setNull(3, Types.NULL);
				ps.setFetchSize(1000);
				rs = ps.executeQuery();
				while (rs.next()) {
					JSONObject target = new JSONObject();
					LinkedHashMap targetLinkedMapTech = new LinkedHashMap();
					LinkedHashMap targetLinkedMapBusiness = new LinkedHashMap();
					target.put("colName", rs.getString("tgt_column_name") == null ? "" : rs.getString("tgt_column_name"));
					targetLinkedMapTech.put("System Name", rs.getString("tgt_system_name") == null ? "" : StringEscapeUtils.escapeXml(rs.getString("tgt_system_name")));
					targetLinkedMapTech.put("Environment Name", rs.getString("tgt_system_environment_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("tgt_system_environment_name")));
					targetLinkedMapTech.put("Table Name", rs.getString("tgt_table_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("tgt_table_name")));
					targetLinkedMapTech.put("Column Name", rs.getString("tgt_column_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("tgt_column_name")));
					JSONObject jObjtargetTech = new JSONObject(targetLinkedMapTech);
					target.put("techProperties", jObjtargetTech);
					targetLinkedMapBusiness.put("Column Name", rs.getString("tgt_column_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("tgt_column_name")));
					JSONObject jObjtargetBusiness = new JSONObject(targetLinkedMapBusiness);
					// Both keys are read before either node is built. A null in either column
					// fails the call.
					String skey = rs.getString("SRC_KEY").trim().toUpperCase();
					String tkey = rs.getString("TGT_KEY").trim().toUpperCase();
					target.put("key", tkey);
					// Here tgtColName and srcColName are trimmed but not upper-cased, so
					// tgtKeyName and srcKeyName keep the column's original case.
					target.put("tgtColName", rs.getString("tgt_column_name") == null ? "" : rs.getString("tgt_column_name").trim());
					String tgtSysName = rs.getString("tgt_system_name") == null ? "" : rs.getString("tgt_system_name").trim();
					String tgtEnvName = rs.getString("tgt_system_environment_name") == null ? "" : rs.getString("tgt_system_environment_name").trim();
					// This tgtTabName is local to the row.
					String tgtTabName = rs.getString("tgt_table_name") == null ? "" : rs.getString("tgt_table_name").trim();
					if (!tgtSysName.equals("") && !tgtEnvName.equals("") &&!tgtTabName.equals("")) {
						target.put("tgtKeyName", tgtSysName+tgtEnvName+tgtTabName+target.get("tgtColName"));
					}
					target.put("businessProps", jObjtargetBusiness);
					target.put("tgtSysName", tgtSysName.trim());
					target.put("tgtEnvName", tgtEnvName.trim());
					target.put("tgtTabName", tgtTabName.trim());
					target.put("tableName", tgtTabName.trim().equals("") ? targetLinkedMapTech.get("Table Name") : tgtTabName.trim());
					JSONObject source = new JSONObject();
					LinkedHashMap sourceLinkedMapTech = new LinkedHashMap();
					LinkedHashMap sourceLinkedMapBusiness = new LinkedHashMap();
					// "parent" holds the upper-cased target key, so it matches the target node's
					// "key" exactly.
					source.put("parent", target.get("key"));
					source.put("colName", rs.getString("src_column_name") == null ? "" : rs.getString("src_column_name"));
					sourceLinkedMapTech.put("System Name", rs.getString("src_system_name") == null ? "" : StringEscapeUtils.escapeXml(rs.getString("src_system_name")));
					sourceLinkedMapTech.put("Environment Name", rs.getString("src_system_environment_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("src_system_environment_name")));
					sourceLinkedMapTech.put("Table Name", rs.getString("src_table_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("src_table_name")));
					sourceLinkedMapTech.put("Column Name", rs.getString("src_column_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("src_column_name")));
					JSONObject jObjsourceTech = new JSONObject(sourceLinkedMapTech);
					source.put("techProperties", jObjsourceTech);
					sourceLinkedMapBusiness.put("Column Name", rs.getString("src_column_name") == null ? ""
							: StringEscapeUtils.escapeXml(rs.getString("src_column_name")));
					JSONObject jObjsourceBusiness = new JSONObject(sourceLinkedMapBusiness);
					source.put("businessProps", jObjsourceBusiness);
					source.put("key", skey);
					source.put("srcColName", rs.getString("src_column_name") == null ? "" : rs.getString("src_column_name").trim());
					srcSysName = rs.getString("src_system_name") == null ? "" : rs.getString("src_system_name").trim();
					srcEnvName = rs.getString("src_system_environment_name") == null ? "" : rs.getString("src_system_environment_name").trim();
					srcTabName = rs.getString("src_table_name") == null ? "" : rs.getString("src_table_name").trim();
					if (!srcSysName.equals("") && !srcEnvName.equals("") &&!srcTabName.equals("")) {
						// This is written only when system, environment and table are all
						// non-blank. Otherwise "srcKeyName" is absent from the source node.
						source.put("srcKeyName", srcSysName+srcEnvName+srcTabName+source.get("srcColName"));
					}
					source.put("srcSysName", srcSysName.trim());
					source.put("srcEnvName", srcEnvName.trim());
					source.put("srcTabName", srcTabName.trim());
					source.put("tableName", srcTabName.trim().equals("") ? sourceLinkedMapTech.get("Table Name") : srcTabName.trim());
					// As in the other methods, "transformation" is always an empty object.
					LinkedHashMap transformationLinkedMap = new LinkedHashMap();
					JSONObject transformation = new JSONObject(transformationLinkedMap);
					JSONObject primaryObj = new JSONObject();
					primaryObj.put("source", source);
					primaryObj.put("target", target);
					primaryObj.put("transformation", transformation);
					primaryObj.put("mapSeqId", rs.getString("map_seq_id"));
					primaryObj.put("SRC_KEY", skey);
					primaryObj.put("TGT_KEY", tkey);
					primaryObj.put("showTransIcon", rs.getString("TRANSFORMATION_EXISTS"));
					jsArray.put(primaryObj);
				}
			} catch (Exception ex) {
				logger.log(Priority.ERROR, "Exception Occured during reverseDataLineageMappings in Method : reverseDataLineageMappings ", ex);
				throw new DaoException("Unable to execute reverseDataLineageMappings " + impactAnalysis +
						"Exception in Method : reverseDataLineageMappings" + ex.getMessage());
			} finally {
				ADSConnectionPool.release(rs, ps, connection);
			}
			// The timing excludes failed runs, because an exception leaves before this point.
			long endTime = (new Date()).getTime();
			logger.log(Priority.DEBUG, "*****Column Reverse Lineage for system:" +sysName+", Environemnt:"+envName+", Table:"
					+tabName +", Column:"+colName +" in => : "+(endTime -startingTime)/1000+" secs");
			return jsArray;
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}



	
	// Getting the basic fields of Mapping.
	public MappingManagerForm getMappingManagerDetails(String mapId,
			String projectId) {
		// Loads one mapping by map and project id into a new form. It then adds the status and
		// sub-status pick lists and the linked project and release names, all on one pooled
		// connection. SQL errors are logged and rethrown as DaoException, and every statement and
		// the connection are released in finally whatever the outcome.
		try {

			Connection connection = null;

			PreparedStatement pStatement = null;

			ResultSet mapManager_rs = null;

			String approverStatus = "";
			String designerStatus = "";
			String etlDeveloperStatus = "";
			String testerStatus = "";

			String approverUserId = "";
			String designerUserId = "";
			String etlDeveloperUserId = "";
			String testerUserId = "";

			String approverUserFullName = "";
			String designerUserFullName = "";
			String etlDeveloperUserFullName = "";
			String testerUserFullName = "";

			String assignmentChanges = "";
			String emailCcList = "";

			String emailExtraContent = "";
			String mapName = "";
			String mapSpecVersion = "";
			String mapDescription = "";

			String sourceExtractQuery = "";
			String sourceExtractDescription = "";

			String targetUpdateStrategy = "";
			String targetUpdateStrategyNotes = "";

			String testDisposition = "";
			String testingNotes = "";

			String createdBy = "";
			String createdDateTime = "";

			String lastModifiedBy = "";
			String lastModifiedDateTime = "";
			String status = "";

			String versionLabel = "";
			String changeDescription = "";

			String planNotes = "";
			String actualNotes = "";

			float planMappingEffort = 0.0f;
			float planETLEffort = 0.0f;

			float actualMappingEffort = 0.0f;
			float actualETLEffort = 0.0f;

			String jobXref = "";

			String userDefined1 = "";
			String userDefined2 = "";
			String userDefined3 = "";
			String userDefined4 = "";
			String userDefined5 = "";

			String userDefinedField1 = "";
			String userDefinedField2 = "";
			String userDefinedField3 = "";
			String userDefinedField4 = "";
			String userDefinedField5 = "";
			String userDefinedField6 = "";
			String userDefinedField7 = "";
			String userDefinedField8 = "";
			String userDefinedField9 = "";
			String userDefinedField10 = "";
			String userDefinedField11 = "";
			String userDefinedField12 = "";
			String userDefinedField13 = "";
			String userDefinedField14 = "";
			String userDefinedField15 = "";
			String userDefinedField16 = "";
			String userDefinedField17 = "";
			String userDefinedField18 = "";
			String userDefinedField19 = "";
			String userDefinedField20 = "";
			String userDefinedField21 = "";
			String userDefinedField22 = "";
			String userDefinedField23 = "";
			String userDefinedField24 = "";
			String userDefinedField25 = "";
			String userDefinedField26 = "";
			String userDefinedField27 = "";
			String userDefinedField28 = "";
			String userDefinedField29 = "";
			String userDefinedField30 = "";
			String userDefinedField31 = "";
			String userDefinedField32 = "";
			String userDefinedField33 = "";
			String userDefinedField34 = "";
			String userDefinedField35 = "";
			String userDefinedField36 = "";
			String userDefinedField37 = "";
			String userDefinedField38 = "";
			String userDefinedField39 = "";
			String userDefinedField40 = "";

			String sourceUpdate = "";
			String targetUpdate = "";

			String isSourceUpdate = "";
			String isTargetUpdate = "";

			String designerName = "";
			String approverName = "";
			String developerName = "";
			String testerName = "";
			String stateId = "";
			String subStateId = "";
			PreparedStatement statusStatement = null;
			ResultSet statusTable_rs = null;
			PreparedStatement substatusStatement = null;
			ResultSet substatusTable_rs = null;
			List statusNames = new ArrayList();
			List subStatusNames = new ArrayList();
			PreparedStatement rm_stmnt=null;
	    	ResultSet rm_rset=null;
			MappingManagerForm mappingManagerForm = new MappingManagerForm();

			try {
				connection = ADSConnectionPool.getConnection();

				pStatement = connection
						.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.slctmaptabdetails"));

				// Both ids must be decimal integers. A null or non-numeric value throws
				// NumberFormatException, which is not a SQLException, so it skips the DaoException
				// wrapping below and goes to the outer catch; the finally block still releases
				// whatever was opened.
				pStatement.setInt(1, Integer.parseInt(mapId));
				pStatement.setInt(2, Integer.parseInt(projectId));

				mapManager_rs = pStatement.executeQuery();

				// Only the first matching row is read. When no row matches, the form comes back
				// with only its initial values: mapId and projectId are not set, and the status,
				// sub-status and release lookups below never run.
				if (mapManager_rs.next()) {

					approverStatus = mapManager_rs.getString("APPROVER_STATUS");
					designerStatus = mapManager_rs.getString("DESIGNER_STATUS");
					etlDeveloperStatus = mapManager_rs
							.getString("ETLDEVELOPER_STATUS");
					testerStatus = mapManager_rs.getString("TESTER_STATUS");

					approverUserId = mapManager_rs.getString("APPROVER_USER_ID");
					designerUserId = mapManager_rs.getString("DESIGNER_USER_ID");
					etlDeveloperUserId = mapManager_rs
							.getString("ETLDEVELOPER_USER_ID");
					testerUserId = mapManager_rs.getString("TESTER_USER_ID");

					approverUserFullName = mapManager_rs
							.getString("APPROVER_USER_FULL_NAME");
					designerUserFullName = mapManager_rs
							.getString("DESIGNER_USER_FULL_NAME");
					etlDeveloperUserFullName = mapManager_rs
							.getString("ETLDEVELOPER_USER_FULL_NAME");
					testerUserFullName = mapManager_rs
							.getString("TESTER_USER_FULL_NAME");

					assignmentChanges = mapManager_rs
							.getString("ASSIGNMENT_CHANGES");
					emailCcList = mapManager_rs.getString("EMAIL_CCLIST");

					emailExtraContent = mapManager_rs
							.getString("EMAIL_EXTRA_CONTENT");
					mapName = mapManager_rs.getString("MAP_NAME");
					mapSpecVersion = mapManager_rs.getString("MAP_SPEC_VERSION");
					mapDescription = mapManager_rs.getString("MAP_DESCRIPTION");

					sourceExtractQuery = mapManager_rs
							.getString("SOURCE_EXTRACT_QUERY");
					sourceExtractDescription = mapManager_rs
							.getString("SOURCE_EXTRACT_DESCRIPTION");

					targetUpdateStrategy = mapManager_rs
							.getString("TARGET_UPDATE_STRATEGY");
					targetUpdateStrategyNotes = mapManager_rs
							.getString("TRRGET_UPGATE_STRATEGY_NOTES");

					testDisposition = mapManager_rs.getString("TEST_DISPOSITION");
					testingNotes = mapManager_rs.getString("TESTING_NOTES");

					createdBy = mapManager_rs.getString("CREATED_BY");
					createdDateTime = mapManager_rs.getString("CREATED_DATE_TIME");

					lastModifiedBy = mapManager_rs.getString("LAST_MODIFIED_BY");
					lastModifiedDateTime = mapManager_rs
							.getString("LAST_MODIFIED_DATE_TIME");
					status = mapManager_rs.getString("STATUS");

					versionLabel = mapManager_rs.getString("VERSIONLABEL");
					changeDescription = mapManager_rs
							.getString("CHANGED_DESCRIPTION");

					planNotes = mapManager_rs.getString("PLAN_NOTES");
					actualNotes = mapManager_rs.getString("ACTUAL_NOTES");

					planMappingEffort = mapManager_rs.getFloat("PLAN_MAPPING_EFFORT");
					planETLEffort = mapManager_rs.getFloat("PLAN_ETL_EFFORT");

					actualMappingEffort = mapManager_rs
							.getFloat("ACTUAL_MAPPING_EFFORT");
					actualETLEffort = mapManager_rs.getFloat("ACTUAL_ETL_EFFORT");

					jobXref = mapManager_rs.getString("JOB_XREF");

					userDefined1 = mapManager_rs.getString("USER_DEFINED1");
					userDefined2 = mapManager_rs.getString("USER_DEFINED2");
					userDefined3 = mapManager_rs.getString("USER_DEFINED3");
					userDefined4 = mapManager_rs.getString("USER_DEFINED4");
					userDefined5 = mapManager_rs.getString("USER_DEFINED5");

					userDefinedField1 = mapManager_rs
							.getString("USER_DEFINED_FIELD1");
					userDefinedField2 = mapManager_rs
							.getString("USER_DEFINED_FIELD2");
					userDefinedField3 = mapManager_rs
							.getString("USER_DEFINED_FIELD3");
					userDefinedField4 = mapManager_rs
							.getString("USER_DEFINED_FIELD4");
					userDefinedField5 = mapManager_rs
							.getString("USER_DEFINED_FIELD5");
					userDefinedField6 = mapManager_rs
							.getString("USER_DEFINED_FIELD6");
					userDefinedField7 = mapManager_rs
							.getString("USER_DEFINED_FIELD7");
					userDefinedField8 = mapManager_rs
							.getString("USER_DEFINED_FIELD8");
					userDefinedField9 = mapManager_rs
							.getString("USER_DEFINED_FIELD9");

					userDefinedField10 = mapManager_rs
							.getString("USER_DEFINED_FIELD10");
					userDefinedField11 = mapManager_rs
							.getString("USER_DEFINED_FIELD11");
					userDefinedField12 = mapManager_rs
							.getString("USER_DEFINED_FIELD12");
					userDefinedField13 = mapManager_rs
							.getString("USER_DEFINED_FIELD13");
					userDefinedField14 = mapManager_rs
							.getString("USER_DEFINED_FIELD14");
					userDefinedField15 = mapManager_rs
							.getString("USER_DEFINED_FIELD15");
					userDefinedField16 = mapManager_rs
							.getString("USER_DEFINED_FIELD16");
					userDefinedField17 = mapManager_rs
							.getString("USER_DEFINED_FIELD17");
					userDefinedField18 = mapManager_rs
							.getString("USER_DEFINED_FIELD18");
					userDefinedField19 = mapManager_rs
							.getString("USER_DEFINED_FIELD19");

					userDefinedField20 = mapManager_rs
							.getString("USER_DEFINED_FIELD20");
					userDefinedField21 = mapManager_rs
							.getString("USER_DEFINED_FIELD21");
					userDefinedField22 = mapManager_rs
							.getString("USER_DEFINED_FIELD22");
					userDefinedField23 = mapManager_rs
							.getString("USER_DEFINED_FIELD23");
					userDefinedField24 = mapManager_rs
							.getString("USER_DEFINED_FIELD24");
					userDefinedField25 = mapManager_rs
							.getString("USER_DEFINED_FIELD25");
					userDefinedField26 = mapManager_rs
							.getString("USER_DEFINED_FIELD26");
					userDefinedField27 = mapManager_rs
							.getString("USER_DEFINED_FIELD27");
					userDefinedField28 = mapManager_rs
							.getString("USER_DEFINED_FIELD28");
					userDefinedField29 = mapManager_rs
							.getString("USER_DEFINED_FIELD29");

					userDefinedField30 = mapManager_rs
							.getString("USER_DEFINED_FIELD30");
					userDefinedField31 = mapManager_rs
							.getString("USER_DEFINED_FIELD31");
					userDefinedField32 = mapManager_rs
							.getString("USER_DEFINED_FIELD32");
					userDefinedField33 = mapManager_rs
							.getString("USER_DEFINED_FIELD33");
					userDefinedField34 = mapManager_rs
							.getString("USER_DEFINED_FIELD34");
					userDefinedField35 = mapManager_rs
							.getString("USER_DEFINED_FIELD35");
					userDefinedField36 = mapManager_rs
							.getString("USER_DEFINED_FIELD36");
					userDefinedField37 = mapManager_rs
							.getString("USER_DEFINED_FIELD37");
					userDefinedField38 = mapManager_rs
							.getString("USER_DEFINED_FIELD38");
					userDefinedField39 = mapManager_rs
							.getString("USER_DEFINED_FIELD39");

					userDefinedField40 = mapManager_rs
							.getString("USER_DEFINED_FIELD40");

					sourceUpdate = mapManager_rs.getString("UPDATE_SRC_METADATA");
					targetUpdate = mapManager_rs.getString("UPDATE_TGT_METADATA");
					stateId = mapManager_rs.getString("STATE_ID");
					subStateId = mapManager_rs.getString("SUBSTATE_ID");

					// The form holds "on" or "off" rather than the stored flag. "Y" or "y" gives
					// "on"; any other value gives "off". The target flag below follows the same
					// rule.
					if (sourceUpdate.equalsIgnoreCase("Y")) {
						isSourceUpdate = "on";
					} else {
						isSourceUpdate = "off";
					}

					if (targetUpdate.equalsIgnoreCase("Y")) {
						isTargetUpdate = "on";
					} else {
						isTargetUpdate = "off";
					}

					mappingManagerForm.setMapId(mapId);
					mappingManagerForm.setMapName(mapName);
					mappingManagerForm.setMapDesc(mapDescription);
					mappingManagerForm.setMapVersion(mapSpecVersion);
					mappingManagerForm.setProjectId(projectId);

					mappingManagerForm.setSourceSql(sourceExtractQuery);
					mappingManagerForm.setSqlDesc(sourceExtractDescription);

					// A null or blank strategy is shown as "US" rather than left empty.
					if (targetUpdateStrategy == null
							|| targetUpdateStrategy.trim().equals("")) {
						targetUpdateStrategy = "US";
					}

					mappingManagerForm.setUpdateStrategy(targetUpdateStrategy);
					mappingManagerForm.setUpdateStrategyDesc(targetUpdateStrategyNotes);
					
					// A null or blank disposition is shown as "U" rather than left empty.
					if (testDisposition == null || testDisposition.trim().equals("")) {
						testDisposition = "U";
					}

					mappingManagerForm.setTestDisposition(testDisposition);
					mappingManagerForm.setTestingNotes(testingNotes);
					mappingManagerForm.setVersionLabel(versionLabel);
					mappingManagerForm.setChangeDesc(changeDescription);

					mappingManagerForm.setCreatedBy(createdBy);
					mappingManagerForm.setLastModifiedBy(lastModifiedBy);
					mappingManagerForm.setCreatedDateTime(createdDateTime);
					mappingManagerForm.setLastModifiedDateTime(lastModifiedDateTime);
					mappingManagerForm.setStatus(status);

					// getFloat returns 0 for SQL NULL, so a missing effort shows as "0.0", while a
					// stored 2.5 becomes "2.5". The unit label set next to each effort is always
					// "Days".
					mappingManagerForm.setPlanMappingEffort(String
							.valueOf(planMappingEffort));
					mappingManagerForm.setPlanMappingDays("Days");
					mappingManagerForm.setPlanETLEffort(String
							.valueOf(planETLEffort));
					mappingManagerForm.setPlanETLDays("Days");
					mappingManagerForm.setPlanNotes(planNotes);

					mappingManagerForm.setActualMappingEffort(String
							.valueOf(actualMappingEffort));
					mappingManagerForm.setActualMappingDays("Days");
					mappingManagerForm.setActualETLEffort(String
							.valueOf(actualETLEffort));
					mappingManagerForm.setActualETLDays("Days");
					mappingManagerForm.setActualNotes(actualNotes);

					mappingManagerForm.setXmlJobRef(jobXref);

					mappingManagerForm.setAutoUpdateSource(isSourceUpdate);
					mappingManagerForm.setAutoUpdateTarget(isTargetUpdate);

					mappingManagerForm.setUserDefinedNotes1(userDefined1);
					mappingManagerForm.setUserDefinedNotes2(userDefined2);
					mappingManagerForm.setUserDefinedNotes3(userDefined3);
					mappingManagerForm.setUserDefinedNotes4(userDefined4);
					mappingManagerForm.setUserDefinedNotes5(userDefined5);

					mappingManagerForm.setUserDefinedField1(userDefinedField1);
					mappingManagerForm.setUserDefinedField2(userDefinedField2);
					mappingManagerForm.setUserDefinedField3(userDefinedField3);
					mappingManagerForm.setUserDefinedField4(userDefinedField4);
					mappingManagerForm.setUserDefinedField5(userDefinedField5);
					mappingManagerForm.setUserDefinedField6(userDefinedField6);
					mappingManagerForm.setUserDefinedField7(userDefinedField7);
					mappingManagerForm.setUserDefinedField8(userDefinedField8);
					mappingManagerForm.setUserDefinedField9(userDefinedField9);
					mappingManagerForm.setUserDefinedField10(userDefinedField10);

					mappingManagerForm.setUserDefinedField11(userDefinedField11);
					mappingManagerForm.setUserDefinedField12(userDefinedField12);
					mappingManagerForm.setUserDefinedField13(userDefinedField13);
					mappingManagerForm.setUserDefinedField14(userDefinedField14);
					mappingManagerForm.setUserDefinedField15(userDefinedField15);
					mappingManagerForm.setUserDefinedField16(userDefinedField16);
					mappingManagerForm.setUserDefinedField17(userDefinedField17);
					mappingManagerForm.setUserDefinedField18(userDefinedField18);
					mappingManagerForm.setUserDefinedField19(userDefinedField19);
					mappingManagerForm.setUserDefinedField20(userDefinedField20);

					mappingManagerForm.setUserDefinedField21(userDefinedField21);
					mappingManagerForm.setUserDefinedField22(userDefinedField22);
					mappingManagerForm.setUserDefinedField23(userDefinedField23);
					mappingManagerForm.setUserDefinedField24(userDefinedField24);
					mappingManagerForm.setUserDefinedField25(userDefinedField25);
					mappingManagerForm.setUserDefinedField26(userDefinedField26);
					mappingManagerForm.setUserDefinedField27(userDefinedField27);
					mappingManagerForm.setUserDefinedField28(userDefinedField28);
					mappingManagerForm.setUserDefinedField29(userDefinedField29);
					mappingManagerForm.setUserDefinedField30(userDefinedField30);

					mappingManagerForm.setUserDefinedField31(userDefinedField31);
					mappingManagerForm.setUserDefinedField32(userDefinedField32);
					mappingManagerForm.setUserDefinedField33(userDefinedField33);
					mappingManagerForm.setUserDefinedField34(userDefinedField34);
					mappingManagerForm.setUserDefinedField35(userDefinedField35);
					mappingManagerForm.setUserDefinedField36(userDefinedField36);
					mappingManagerForm.setUserDefinedField37(userDefinedField37);
					mappingManagerForm.setUserDefinedField38(userDefinedField38);
					mappingManagerForm.setUserDefinedField39(userDefinedField39);
					mappingManagerForm.setUserDefinedField40(userDefinedField40);

					// A person is shown as full name followed by the user id in parentheses; for
					// example, "Designer One" with "d01" gives "Designer One(d01)". A null or
					// blank full name yields an empty name even when the user id is set. The same
					// rule applies to the approver, developer and tester below.
					if (designerUserFullName == null
							|| designerUserFullName.trim().equals("")) {
						designerName = "";
					} else {
						designerName = designerUserFullName + "(" + designerUserId
								+ ")";
					}

					mappingManagerForm.setDesignerName(designerName);

					if (approverUserFullName == null
							|| approverUserFullName.trim().equals("")) {
						approverName = "";
					} else {
						approverName = approverUserFullName + "(" + approverUserId
								+ ")";
					}

					mappingManagerForm.setApproverName(approverName);

					if (etlDeveloperUserFullName == null
							|| etlDeveloperUserFullName.trim().equals("")) {
						developerName = "";
					} else {
						developerName = etlDeveloperUserFullName + "("
								+ etlDeveloperUserId + ")";
					}

					mappingManagerForm.setDeveloperName(developerName);

					if (testerUserFullName == null
							|| testerUserFullName.trim().equals("")) {
						testerName = "";
					} else {
						testerName = testerUserFullName + "(" + testerUserId + ")";
					}

					mappingManagerForm.setTesterName(testerName);

					mappingManagerForm.setDesignerStatus(designerStatus);
					mappingManagerForm.setApproverStatus(approverStatus);
					mappingManagerForm.setDeveloperStatus(etlDeveloperStatus);
					mappingManagerForm.setTesterStatus(testerStatus);
					mappingManagerForm.setAssignmentChanges(assignmentChanges);
					mappingManagerForm.setDistCCList(emailCcList);
					mappingManagerForm.setExtraContent(emailExtraContent);
					mappingManagerForm.setStatusId(stateId);
					mappingManagerForm.setSubStatusId(subStateId);
					// The status and sub-status lists are rebuilt from the database on every call.
					// They are loaded only when the mapping row exists.
					statusStatement = connection
		            .prepareStatement(SqlResourceLoader.getQuery("com.brivonix.util.statusdao.getstatuslist"));
		             
		            for (statusTable_rs = statusStatement.executeQuery(); statusTable_rs.next();) {
		                StatusForm statusForm = new StatusForm();
		                statusForm.setStatusId(statusTable_rs.getString("STATE_ID"));
		                statusForm.setStatusName(statusTable_rs.getString("STATENAME"));
		                statusNames.add(statusForm);
		            }
		            mappingManagerForm.setStatusNamesList(statusNames);
		            
		            substatusStatement = connection
		            .prepareStatement(SqlResourceLoader.getQuery("com.brivonix.util.statusdao.getsubstatuslist"));
		             
		            // This result set is kept in its own variable so the finally block can release
		            // it separately from the status list's result set.
		            for (substatusTable_rs = substatusStatement.executeQuery(); substatusTable_rs.next();) {
		            	SubStatusForm subStatusForm = new SubStatusForm();
		            	subStatusForm.setSubStatusId(substatusTable_rs.getString("SUBSTATE_ID"));
		            	subStatusForm.setSubStatusName(substatusTable_rs.getString("SUBSTATENAME"));
		            	subStatusNames.add(subStatusForm);
		            }
		            rm_stmnt = connection
		            .prepareStatement(SqlResourceLoader.getQuery("com.brivonix.util.statusdao.getrmprojreleasenames"));
		           
		    		// Unlike the queries above, the map id is bound here as the raw string rather
		    		// than parsed to an int.
		    		rm_stmnt.setString(1, mapId);
		            	
		    	     rm_rset = rm_stmnt.executeQuery();
		    		 
		    		 // When several rows come back, the last row's project and release names are
		    		 // kept. With no rows, both fields keep the form's initial values.
		    		 while(rm_rset.next())
		    		 {
		    			 mappingManagerForm.setRmProjectName(rm_rset.getString("PROJECTNAME")); 
		    			 mappingManagerForm.setRmReleaseName(rm_rset.getString("RELEASENAME"));
		    		 }
		            mappingManagerForm.setSubStatusNamesList(subStatusNames);
				}

			} catch (SQLException sqle) {

				String errorMsg = "Exception occured in Method :getMapSpecOverView with param mapId : "
						+ mapId + "" + "  ";

				// The message carries the caller's mapId, so it passes through
				// ApplicationUtil.escapeJava before logging. The thrown DaoException gets the
				// unescaped text followed by the driver message.
				logger.log(Priority.ERROR, ApplicationUtil.escapeJava(errorMsg), sqle);

				throw new DaoException(errorMsg + sqle.getMessage());

			} finally {

				// Released in reverse order of opening, with the connection only in the last call.
				// This way every statement is closed before the connection goes back to the pool.
				ADSConnectionPool.release(rm_rset,rm_stmnt);
				ADSConnectionPool.release(substatusTable_rs,substatusStatement);
				ADSConnectionPool.release(statusTable_rs,statusStatement);
				ADSConnectionPool.release(mapManager_rs, pStatement, connection);
			}

			return mappingManagerForm;

		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	// fetching the designer details for a mapping(lookup).
	public MappingManagerForm getMappingDesignerDetails(
			MappingManagerForm mappingManagerForm, String responsible) {

		// Fills in the designer name and status on the given form for the role in responsible, and
		// returns the same object. The first query gives "full name(id)". If it finds nothing, a
		// fallback query supplies only the user id, which is then used as the name; with several
		// rows the last one wins. If neither query finds a row, the form is left as it was. Ids
		// that do not parse as integers throw NumberFormatException to the caller. SQL errors are
		// only logged, so the form may come back unchanged or partly filled.
		String status = "";
		String userId = "";
		String userFullName = "";

		Connection connection = null;
		PreparedStatement pStatement = null;
		ResultSet resultSet = null;

		try {

			connection = ADSConnectionPool.getConnection();

			pStatement = connection
					.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltusersmapstatus"));

			pStatement.setInt(1, Integer.parseInt(mappingManagerForm.getMapId()));
			pStatement.setInt(2, Integer.parseInt(mappingManagerForm.getProjectId()));
			pStatement.setString(3, responsible);

			resultSet = pStatement.executeQuery();

			if (resultSet.next()) {
				userId = resultSet.getString("USER_ID");
				userFullName = resultSet.getString("USER_FULL_NAME");
				status = resultSet.getString("STATUS");

				mappingManagerForm
						.setDesignerName(userFullName + "(" + userId + ")");
				mappingManagerForm.setDesignerStatus(status);
			} else {

				// The first statement and result set are closed here before their variables are
				// reused for the fallback query. The finally block only sees the last objects
				// assigned, so without this call the first pair would never be released.
				ADSConnectionPool.release(resultSet, pStatement);

				pStatement = connection
						.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltmapstatuswhrmidpidresponsibles"));

				pStatement.setInt(1,
						Integer.parseInt(mappingManagerForm.getMapId()));
				pStatement.setInt(2,
						Integer.parseInt(mappingManagerForm.getProjectId()));
				pStatement.setString(3, responsible);

				resultSet = pStatement.executeQuery();

				while (resultSet.next()) {
					userId = resultSet.getString("USER_ID");
					status = resultSet.getString("STATUS");

					mappingManagerForm.setDesignerName(userId);
					mappingManagerForm.setDesignerStatus(status);
				}
			}

		} catch (SQLException sqle) {

			// The error is logged and not rethrown, so the caller gets the form back with no sign
			// that the lookup failed.
			logger.log(
					Priority.ERROR,
					"Exception Occured during getting Mapping Designer Details  : getMappingDesignerDetails with responsible : "
							+ responsible, sqle);
		} finally {

			ADSConnectionPool.release(resultSet, pStatement, connection);

		}

		return mappingManagerForm;
	}

	// fetching the approver details for a mapping(lookup).
	public MappingManagerForm getMappingApproverDetails(
			MappingManagerForm mappingManagerForm, String responsible) {

		// Same two-step lookup as for the designer, writing the approver name and status instead.
		// Failures are handled the same way: bad ids throw, SQL errors are logged only.
		String status = "";
		String userId = "";
		String userFullName = "";

		Connection connection = null;
		PreparedStatement pStatement = null;
		ResultSet resultSet = null;

		try {
			connection = ADSConnectionPool.getConnection();

			pStatement = connection
					.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltusersmapstatus"));

			pStatement.setInt(1, Integer.parseInt(mappingManagerForm.getMapId()));
			pStatement.setInt(2, Integer.parseInt(mappingManagerForm.getProjectId()));
			pStatement.setString(3, responsible);

			resultSet = pStatement.executeQuery();

			if (resultSet.next()) {
				userId = resultSet.getString("USER_ID");
				userFullName = resultSet.getString("USER_FULL_NAME");
				status = resultSet.getString("STATUS");

				mappingManagerForm.setApproverName(userFullName + "("
						+ userId + ")");
				mappingManagerForm.setApproverStatus(status);
			} else {

				// As in the designer lookup, the first pair is closed before the variables are
				// reused, because finally releases only the last ones.
				ADSConnectionPool.release(resultSet, pStatement);

				pStatement = connection
						.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltmapstatuswhrmidpidresponsibles"));

				pStatement.setInt(1,
						Integer.parseInt(mappingManagerForm.getMapId()));
				pStatement.setInt(2,
						Integer.parseInt(mappingManagerForm.getProjectId()));
				pStatement.setString(3, responsible);

				resultSet = pStatement.executeQuery();

				while (resultSet.next()) {
					userId = resultSet.getString("USER_ID");
					status = resultSet.getString("STATUS");
					mappingManagerForm.setApproverName(userId);
					mappingManagerForm.setApproverStatus(status);
				}
			}

		} catch (SQLException sqle) {
			logger.log(
					Priority.ERROR,
					"Exception Occured during getting Mapping Designer Details  : getMappingApproverDetails with responsible : "
							+ responsible, sqle);
		} finally {

			ADSConnectionPool.release(resultSet, pStatement, connection);

		}

		return mappingManagerForm;
	}

	// fetching the etl developer details for a mapping (lookup).
	public MappingManagerForm getMappingETLDeveloperDetails(
			MappingManagerForm mappingManagerForm, String responsible) {

		// Same two-step lookup as for the designer, writing the developer name and status instead.
		// Failures are handled the same way: bad ids throw, SQL errors are logged only.
		String status = "";
		String userId = "";
		String userFullName = "";

		Connection connection = null;
		PreparedStatement pStatement = null;
		ResultSet resultSet = null;

		try {

			connection = ADSConnectionPool.getConnection();

			pStatement = connection
					.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltusersmapstatus"));

			pStatement.setInt(1, Integer.parseInt(mappingManagerForm.getMapId()));
			pStatement.setInt(2, Integer.parseInt(mappingManagerForm.getProjectId()));
			pStatement.setString(3, responsible);

			resultSet = pStatement.executeQuery();

			if (resultSet.next()) {
				userId = resultSet.getString("USER_ID");
				userFullName = resultSet.getString("USER_FULL_NAME");
				status = resultSet.getString("STATUS");
				mappingManagerForm
						.setDeveloperName(userFullName + "(" + userId + ")");
				mappingManagerForm.setDeveloperStatus(status);
			} else {

				// As in the designer lookup, the first pair is closed before the variables are
				// reused, because finally releases only the last ones.
				ADSConnectionPool.release(resultSet, pStatement);

				pStatement = connection
						.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltmapstatuswhrmidpidresponsibles"));

				pStatement.setInt(1,
						Integer.parseInt(mappingManagerForm.getMapId()));
				pStatement.setInt(2,
						Integer.parseInt(mappingManagerForm.getProjectId()));
				pStatement.setString(3, responsible);

				resultSet = pStatement.executeQuery();

				while (resultSet.next()) {
					userId = resultSet.getString("USER_ID");
					status = resultSet.getString("STATUS");
					mappingManagerForm.setDeveloperName(userId);
					mappingManagerForm.setDeveloperStatus(status);
				}
			}

		} catch (SQLException sqle) {
			logger.log(
					Priority.ERROR,
					"Exception Occured during getting Etl Developer Details  : getMappingETLDeveloperDetails with responsible : "
							+ responsible, sqle);
		} finally {

			ADSConnectionPool.release(resultSet, pStatement, connection);

		}

		return mappingManagerForm;
	}

	// fetching the tester details for a mapping (lookup).
	public MappingManagerForm getMappingTesterDetails(
			MappingManagerForm mappingManagerForm, String responsible) {

		// Same two-step lookup as for the designer, writing the tester name and status instead.
		// Failures are handled the same way: bad ids throw, SQL errors are logged only.
		String status = "";
		String userId = "";
		String userFullName = "";

		Connection connection = null;
		PreparedStatement pStatement = null;
		ResultSet resultSet = null;

		try {
			connection = ADSConnectionPool.getConnection();

			pStatement = connection
					.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltusersmapstatus"));

			pStatement.setInt(1, Integer.parseInt(mappingManagerForm.getMapId()));
			pStatement.setInt(2, Integer.parseInt(mappingManagerForm.getProjectId()));
			pStatement.setString(3, responsible);

			resultSet = pStatement.executeQuery();

			if (resultSet.next()) {
				userId = resultSet.getString("USER_ID");
				userFullName = resultSet.getString("USER_FULL_NAME");
				status = resultSet.getString("STATUS");
				// Only a hit on the first query records the bare user id as the tester. The
				// fallback branch sets the name and status but leaves this value untouched.
				mappingManagerForm.setTester(userId);
				mappingManagerForm
						.setTesterName(userFullName + "(" + userId + ")");
				mappingManagerForm.setTesterStatus(status);
			} else {

				// As in the designer lookup, the first pair is closed before the variables are
				// reused, because finally releases only the last ones.
				ADSConnectionPool.release(resultSet, pStatement);

				pStatement = connection
						.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltmapstatuswhrmidpidresponsibles"));

				pStatement.setInt(1,
						Integer.parseInt(mappingManagerForm.getMapId()));
				pStatement.setInt(2,
						Integer.parseInt(mappingManagerForm.getProjectId()));
				pStatement.setString(3, responsible);

				resultSet = pStatement.executeQuery();

				while (resultSet.next()) {
					userId = resultSet.getString("USER_ID");
					status = resultSet.getString("STATUS");

					mappingManagerForm.setTesterName(userId);
					mappingManagerForm.setTesterStatus(status);
				}
			}

		} catch (SQLException sqle) {
			logger.log(
					Priority.ERROR,
					"Exception Occured during getting Mapping Tester Details  : getMappingTesterDetails with responsible : "
							+ responsible, sqle);
		} finally {

			ADSConnectionPool.release(resultSet, pStatement, connection);

		}

		return mappingManagerForm;
	}

	// fetching the assignment changes of a mapping.
	public MappingManagerForm getMapStatus(MappingManagerForm mappingManagerForm) {

		// Copies ASSIGNMENT_CHANGES for the form's map and project into the form. With several
		// rows the last one wins; with none the field keeps its current value. SQL errors are
		// logged and swallowed, so the form is returned either way.
		String status = "";

		Connection connection = null;
		PreparedStatement pStatement = null;
		ResultSet resultSet = null;

		try {
			connection = ADSConnectionPool.getConnection();

			pStatement = connection
					.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltmapstatuswhrmidloginuser"));

			pStatement.setInt(1, Integer.parseInt(mappingManagerForm.getMapId()));
			pStatement.setInt(2, Integer.parseInt(mappingManagerForm.getProjectId()));

			resultSet = pStatement.executeQuery();

			while (resultSet.next()) {
				status = resultSet.getString("ASSIGNMENT_CHANGES");

				mappingManagerForm.setAssignmentChanges(status);
			}

		} catch (SQLException sqle) {
			logger.log(
					Priority.ERROR,
					"Exception occured in Method : getMapUserStatus with projectId : "
							+ mappingManagerForm.getProjectId() + " , mapId : "
							+ mappingManagerForm.getMapId(), sqle);
		} finally {

			ADSConnectionPool.release(resultSet, pStatement, connection);

		}

		return mappingManagerForm;
	}




	
	/**
     * This method is used for getting CC List status of a particular mapping
     * id & Project id combination.
     *
     *@param MappingManagerForm
     *
     * @return MappingManagerForm
     */
	public MappingManagerForm getCCListStatus(MappingManagerForm mappingManagerForm)
	{
		Connection conn = null;
		PreparedStatement preStmt = null;
		ResultSet rs = null;
		try
		{
			conn = ADSConnectionPool.getConnection();
			preStmt = conn.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.dao.mappingspecdao.sltcclistfrmmapstatuswhrmid"));
			// Both ids must parse as int. A NumberFormatException is not a SQLException, so it
			// leaves this method instead of being logged.
			preStmt.setInt(1, Integer.parseInt(mappingManagerForm.getMapId()));
			preStmt.setInt(2, Integer.parseInt(mappingManagerForm.getProjectId()));
			rs = preStmt.executeQuery();
			// Only the last row's value is kept. With no rows the form keeps whatever CC list it
			// already held.
			while (rs.next())
			{
				mappingManagerForm.setDistCCList(rs.getString("EMAIL_CCLIST"));
			}

		}
		catch (SQLException e)
		{
			// SQL failures are only logged, and the form is returned without the CC list set.
			logger.log(Priority.ERROR, "Exception occured in Method : getCcListAssignStatus with projectId : " + mappingManagerForm.getProjectId() +  " , mapId : "
					+ mappingManagerForm.getMapId(),e);			
		}
		finally
		{
			ADSConnectionPool.release(rs, preStmt, conn);
		}
		return mappingManagerForm;
	}
	
	/**
     * It is used to retrieve the extra content status for a particular Mapping
     * Id & Project Id combination.
     *
     *@param MappingManagerForm
     *
     * @return MappingManagerForm
     */

	public MappingManagerForm getExtraContentStatus(MappingManagerForm mappingManagerForm)
	{
		Connection conn = null;
		PreparedStatement preStmt = null;
		ResultSet rs = null;
		try
		{
			conn = ADSConnectionPool.getConnection();
			preStmt = conn.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.dao.mappingspecdao.sltextcontfrmmapstatuswhrmid"));
			// Same rules as the CC list lookup: ids must parse as int, the last row wins, and SQL
			// errors are only logged.
			preStmt.setInt(1, Integer.parseInt(mappingManagerForm.getMapId()));
			preStmt.setInt(2, Integer.parseInt(mappingManagerForm.getProjectId()));
			rs = preStmt.executeQuery();
			while (rs.next())
			{
				mappingManagerForm.setExtraContent(rs.getString("EMAIL_EXTRA_CONTENT"));
			}
		}
		catch (SQLException e)
		{
			logger.log(Priority.ERROR, "Exception occured in Method : getExtraContentAssignStatus with projectId : " + mappingManagerForm.getProjectId() +  " , mapId : "
					+ mappingManagerForm.getMapId(),e);
		}
		finally
		{
			ADSConnectionPool.release(rs, preStmt, conn);
		}
		return mappingManagerForm;
	}
	
	/**
     * It is used to retrieve the map doc details for a particular document Id.
     *
     *@param String mapdocId
     *
     * @return MappingManagerForm
     */
	public  MappingManagerForm getMapDocDetailsId(String mapdocId)
	{
		try
		{
			MappingManagerForm mappingManagerForm = null;
			Connection con = null;
			PreparedStatement pst = null;
			ResultSet rs = null;
			// The id is parsed before a connection is taken, so a non-numeric id fails without
			// touching the pool.
			int docId = Integer.parseInt(mapdocId);
			String mapDocID =null;
			

			try
			{
				con = ADSConnectionPool.getConnection();
				docId = Integer.parseInt(mapdocId);
				pst = con.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.dao.mappingspecdao.sltmapdocswhrmapdocid"));
				pst.setInt(1, docId);
				
				rs = pst.executeQuery();
				
				// A new form is built for each row, so with several rows the last one wins. With
				// no rows the method returns null.
				while (rs.next())
				{
					String mapDocName = rs.getString("MAP_DOC_NAME");
					String mapDocType = rs.getString("MAP_DOC_TYPE");
					String mapDocIntededUseDescr = rs.getString("MAP_DOC_INTEDED_USE_DESCR");
					String mapDocOwner = rs.getString("MAP_DOC_OWNER");
					int mapId = rs.getInt("MAP_ID");
					mapDocID = "" + rs.getInt("MAP_DOC_ID");
					
					String createdDateTime = CommonDao.getDateString(rs.getTimestamp("CREATED_DATE_TIME"));
					
					String lastModifiedBy = rs.getString("LAST_MODIFIED_BY");
					String lastModifiedDateTime = CommonDao.getDateString(rs.getTimestamp("LAST_MODIFIED_DATE_TIME"));
					String createdBy = rs.getString("CREATED_BY");
					String attachdoc = rs.getString("MAP_DOC_OBJECT");
					String approvalReqdFlag = rs.getString("APPROVAL_REQD_FLAG");

					String approvedBy = rs.getString("APPROVED_BY");
					String approvaltime = CommonDao.getDateString(rs.getTimestamp("APROVAL_DATETIME"));				
					String documentStatus = rs.getString("DOCUMENT_STATUS");
					String approvaldwn = "";
					// "Y" in any case becomes "true". "N", null or any other value becomes
					// "false".
					if ("Y".equalsIgnoreCase(approvalReqdFlag))
					{
						approvaldwn = "true";
					}
					else
					{
						approvaldwn = "false";
					}
					mappingManagerForm = new MappingManagerForm();
					mappingManagerForm.setMapDocId(mapDocID);
					mappingManagerForm.setMapDocName(mapDocName);
					mappingManagerForm.setMapDocType(mapDocType);
					mappingManagerForm.setApprovedBy(approvedBy);
					mappingManagerForm.setApprovalTime(approvaltime);
					
					mappingManagerForm.setCreatedBy(createdBy);
					mappingManagerForm.setCreatedDateTime(createdDateTime);
					mappingManagerForm.setDocumentStatus(documentStatus);
					mappingManagerForm.setLastModifiedBy(lastModifiedBy);
					mappingManagerForm.setLastModifiedDateTime(lastModifiedDateTime);
					mappingManagerForm.setMapDocOwner(mapDocOwner);
					mappingManagerForm.setMapDocIntededUseDescr(mapDocIntededUseDescr);
					// The map id here comes from the MAP_ID column of the row.
					mappingManagerForm.setMapId("" + mapId);
					mappingManagerForm.setApprovalReqdFlag(approvaldwn);
					mappingManagerForm.setAttachdoc(attachdoc);
					mappingManagerForm.setDocumentLink(rs.getString("OBJECT_DOC_LINK"));
					
								
				}
			}
			catch (SQLException e)
			{
				logger.log(Priority.ERROR, "Exception Occured during Getting the mapping documents in Method :getMapDocById with docId : "
						+ docId,e);
				// SQL errors are logged and rethrown as DaoException, unlike the status getters,
				// which only log them.
				throw new DaoException("Exception Occured during get " + docId + "in Method : getMapDocById" + e.getMessage());
			}
			finally
			{
				ADSConnectionPool.release(rs, pst, con);
			}
			return mappingManagerForm;
		}
		catch (Throwable thrown)
		{
			throw rethrow(thrown);
		}
	}
	
	/**
     * It is used to retrieve the map doc details for a particular document Id & mapping id.
     *
     *@param String mapId,mapdocId
     *
     * @return MappingManagerForm
     */
	public  MappingManagerForm getMapDocDetailsId(String mapId,String mapdocId)
	{
		try
		{
			MappingManagerForm mappingManagerForm = null;
			Connection con = null;
			PreparedStatement pst = null;
			ResultSet rs = null;
			int docId = Integer.parseInt(mapdocId);
			String mapDocID =null; 
			
			
			try
			{
				con = ADSConnectionPool.getConnection();
				docId = Integer.parseInt(mapdocId);
				
				pst = con.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.dao.mappingspecdao.sltmapdocswhrmapiddocid"));
				// Binding order is the document id first, then the map id.
				pst.setInt(1, docId);
				pst.setInt(2,Integer.parseInt(mapId));
				
				rs = pst.executeQuery();
				
				while (rs.next())
				{
					String mapDocName = rs.getString("MAP_DOC_NAME");
					String mapDocType = rs.getString("MAP_DOC_TYPE");
					String mapDocIntededUseDescr = rs.getString("MAP_DOC_INTEDED_USE_DESCR");
					String mapDocOwner = rs.getString("MAP_DOC_OWNER");
					rs.getInt("MAP_ID");
					mapDocID = "" + rs.getInt("MAP_DOC_ID");
					
					String createdDateTime = CommonDao.getDateString(rs.getTimestamp("CREATED_DATE_TIME"));
					
					String lastModifiedBy = rs.getString("LAST_MODIFIED_BY");
					String lastModifiedDateTime = CommonDao.getDateString(rs.getTimestamp("LAST_MODIFIED_DATE_TIME"));
					String createdBy = rs.getString("CREATED_BY");
					String attachdoc = rs.getString("MAP_DOC_OBJECT");
					String approvalReqdFlag = rs.getString("APPROVAL_REQD_FLAG");

					String approvedBy = rs.getString("APPROVED_BY");
					String approvaltime = CommonDao.getDateString(rs.getTimestamp("APROVAL_DATETIME"));				
					String documentStatus = rs.getString("DOCUMENT_STATUS");
					String approvaldwn = "";
					if ("Y".equalsIgnoreCase(approvalReqdFlag))				
					{
						approvaldwn = "true";
					}
					else
					{
						approvaldwn = "false";
					}
					mappingManagerForm = new MappingManagerForm();
					mappingManagerForm.setMapDocId(mapDocID);
					mappingManagerForm.setMapDocName(mapDocName);
					mappingManagerForm.setMapDocType(mapDocType);
					mappingManagerForm.setApprovedBy(approvedBy);
					mappingManagerForm.setApprovalTime(approvaltime);
					
					mappingManagerForm.setCreatedBy(createdBy);
					mappingManagerForm.setCreatedDateTime(createdDateTime);
					mappingManagerForm.setDocumentStatus(documentStatus);
					mappingManagerForm.setLastModifiedBy(lastModifiedBy);
					mappingManagerForm.setLastModifiedDateTime(lastModifiedDateTime);
					mappingManagerForm.setMapDocOwner(mapDocOwner);
					
					mappingManagerForm.setMapDocIntededUseDescr(mapDocIntededUseDescr);
					// The map id here is the argument as passed, not the MAP_ID column, so the
					// form carries exactly the caller's string.
					mappingManagerForm.setMapId("" + mapId);
					mappingManagerForm.setApprovalReqdFlag(approvaldwn);
					mappingManagerForm.setAttachdoc(attachdoc);
					mappingManagerForm.setDocumentLink(rs.getString("OBJECT_DOC_LINK"));
					
								
				}
			}
			catch (SQLException e)
			{
				logger.log(Priority.ERROR, "Exception Occured during Getting the mapping documents in Method :getMapDocById with docId : "
						+ docId,e);
				throw new DaoException("Exception Occured during get " + docId + "in Method : getMapDocById" + e.getMessage());
			}
			finally
			{
				ADSConnectionPool.release(rs, pst, con);
			}
			return mappingManagerForm;
		}
		catch (Throwable thrown)
		{
			throw rethrow(thrown);
		}
	}
	
	/**
     * It is used to execute update statement for user defined notes and notify the workflow once updated.
     *
     *@param String mapDocId,colName,inputNotes
     *
     * @return Boolean updated
     */
	
	public boolean editUserDefinedNotes(String mapDocId, String colName, String inputNotes)
	{
		Connection con = null;
		boolean update = false;
		PreparedStatement ps = null;
		String sqlQuery =  null;
		
		try
		{
			con = ADSConnectionPool.getConnection();
			// The column name is spliced into the SQL, so only plain identifiers are accepted
			if (!colName.matches("[A-Za-z_][A-Za-z0-9_]*"))
			{
				throw new IllegalArgumentException("Invalid column name : " + colName);
			}
			// The column check above runs after a connection is taken. A rejected name such as
			// "NOTES = 1 --" throws into the catch below, so the caller only sees false. A name
			// such as USER_NOTES_1 passes.
			sqlQuery = "UPDATE MAPPING_DETAILS SET " + colName	+ " = ?  WHERE MAP_ID = ?";
			ps = con.prepareStatement(sqlQuery);
			ps.setString(1, inputNotes);
			// The document id given to this method is bound to MAP_ID.
			ps.setInt(2, Integer.parseInt(mapDocId));
			int iUpdateCnt = ps.executeUpdate();
			if (iUpdateCnt > 0)
			{
				update = true;
			}
			// The workflow is notified only when at least one row changed. It uses the same
			// connection, so it must run before the release in finally.
			if (update)
			{
				WorkflowNotifier workflowNotifier = new WorkflowNotifier();
				workflowNotifier.send(Integer.valueOf(Integer.parseInt(mapDocId))
						, Integer.parseInt(AMMObjectTypes.MM_MAPPING_ID), WorkflowNode.ActionPerformed.UPDATED,con,true );
			}
		}
		catch (Exception e)
		{
			// Any failure, including a non-numeric id or a rejected column, is logged and leaves
			// the result false.
			logger.log(Priority.ERROR, "Exception occured in Method : editMappingTesting",e);
		}
		finally
		{
			ADSConnectionPool.release(null, ps, con);
		}
		return update;
	}

	/**
     * It is used to retrieve change log details for grid xml .
     *
     *@param String mapId
     *
     * @return String
     */
	public String  getChangeLogDetaisAsGrid(String mapId) {
		Connection con = null;
		PreparedStatement prepSt = null;
		ResultSet rsltSet = null;
		Document doc = null;

		try {
			DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = documentFactory.newDocumentBuilder();
			doc = docBuilder.newDocument();
			// The grid XML has the shape <rows><row id=CHANGE_LOG_ID> with six cells: a running
			// row number, the change log id, the description, the spec version, modified by, and
			// modified time.
			Element dsRoot = doc.createElement("rows");
			Element dsRow;
			Element dsCol;
			doc.appendChild(dsRoot);
			//Getting data from database
			con = ADSConnectionPool.getConnection();
			prepSt = con.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.dao.mappingspecdao.slctchangelogfrommapchangelogforgrid"));
			prepSt.setInt(1,Integer.parseInt(mapId));
			rsltSet = prepSt.executeQuery();
			ResultSetMetaData rsltSetMetaData = rsltSet.getMetaData();
			rsltSetMetaData.getColumnCount();

			// Process each row of result set
			Integer rowNum = 1;
			while (rsltSet.next()) {
				// process each column of a row
				dsRow = doc.createElement("row");
				dsRow.setAttribute("id",rsltSet.getString("CHANGE_LOG_ID"));
				dsRoot.appendChild(dsRow);
				dsCol = doc.createElement("cell");
				// Numbering starts at 1 and follows query order, so three rows get 1, 2 and 3.
				dsCol.appendChild(doc.createTextNode((rowNum++).toString()));
				dsRow.appendChild(dsCol);
				String value =rsltSet.getString("CHANGE_LOG_ID");
				dsCol =doc.createElement("cell");
				// A null column becomes an empty cell, so every row keeps six cells.
				dsCol.appendChild(doc.createTextNode(value==null?"":value));
				dsRow.appendChild(dsCol);
				String value2 =rsltSet.getString("CHANGE_LOG_DESCRIPTION");
				dsCol =doc.createElement("cell");
				dsCol.appendChild(doc.createTextNode(value2==null?"":value2));
				dsRow.appendChild(dsCol);
				String value3 =rsltSet.getString("map_spec_version");
				dsCol =doc.createElement("cell");
				dsCol.appendChild(doc.createTextNode(value3==null?"":value3));
				dsRow.appendChild(dsCol);
				dsCol = doc.createElement("cell");
				// The last two cells are written as CDATA, so their text is not escaped.
				dsCol.appendChild(doc.createCDATASection(rsltSet.getString("last_modified_by").toString()));
				dsRow.appendChild(dsCol);
				dsCol = doc.createElement("cell");
				dsCol.appendChild(doc.createCDATASection(rsltSet.getString("last_modified_date_time").toString()));
				dsRow.appendChild(dsCol);
			}
			
		} catch (Exception e) {
			// On failure, the rows appended so far stay in the document and are still turned into
			// XML below.
			logger.log(Priority.ERROR,"Exception occured in Method : getChangeLogDetaisAsGrid",e);
			e.printStackTrace();
		}
		finally
		{
			ADSConnectionPool.release(rsltSet, prepSt, con);
		}
		return getDocumentAsXml(doc);	   
	}

	
	
	/**
     * It is used to return string for a dom object.
     *
     *@param Document obj
     *
     * @return String
     */
	public String getDocumentAsXml(Document obj ){
		StringWriter strWriter = null;
		try {		        	
			DOMSource domSource = new DOMSource(obj);       	
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();	             
			// Set the indentation properties
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			// Output goes to a StringWriter, so characters are not converted to bytes here. The
			// encoding mainly matters for the declaration, and that is omitted.
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			// This indent key is specific to Apache-derived transformers, which include the JDK
			// default. Other processors may ignore it.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			strWriter = new StringWriter();
			transformer.transform(domSource, new StreamResult(strWriter));	            
		} catch (TransformerConfigurationException error) {
			logger.log(Priority.ERROR,"Exception occured in Method : getDocumentAsXml",error);
			java.util.logging.Logger.getLogger(MappingSpecDao.class.getName()).log(Level.SEVERE, null, error);
		} catch (TransformerException error) {
			logger.log(Priority.ERROR,"Exception occured in Method : getDocumentAsXml",error);
			java.util.logging.Logger.getLogger(MappingSpecDao.class.getName()).log(Level.SEVERE, null, error);
		}
		return strWriter.toString();
	}
	/**
	 * Auto update source and target mapping status based
	 * on Specification overview field (Auto Update Source, Auto update target flag)
	 * @param mappingVo
	 */
	public void autoUpdateSourceTarget(MappingVo mappingVo){
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = ADSConnectionPool.getConnection();
			Timestamp timestamp = CommonDao.getDateTime();
			// The flag is matched ignoring case, so "Y" and "y" both trigger the update. A null or
			// any other value skips it.
			if("y".equalsIgnoreCase(mappingVo.getAutoUpdateSource())){
				ps = con.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.mappingspecdao.autoupdatesourcefromspecoverview"));
				// Both updates share one timestamp, so source and target rows carry the same
				// modification time.
				ps.setTimestamp(1, timestamp);
				ps.setString(2, mappingVo.getMapId());
				ps.executeUpdate();
				// The first statement is released before ps is reused, because the finally block
				// only releases the last statement prepared.
				ADSConnectionPool.release(ps);
			}
			if("y".equalsIgnoreCase(mappingVo.getAutoUpdateTarget())){
				ps = con.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.mappingspecdao.autoupdatetargetfromspecoverview"));
				ps.setTimestamp(1, timestamp);
				ps.setString(2, mappingVo.getMapId());
				ps.executeUpdate();
			}
			// The cache is refreshed even when neither flag is set and nothing was updated.
			CacheRefresher.refresh(0,null);
		} catch (Exception exc) {
			logger.log(Priority.ERROR, "Exception occured in Method : autoUpdateSourceTarget", exc);	
		} finally {
			ADSConnectionPool.release(null, ps, con);
		}
	}
	
	/**
	 * Auto update source and target based on technology property.
	 * @param tableName
	 * @param technology
	 * @param dataModel
	 * @param fileName
	 * @param tableSchema
	 */
	public void autoUpdateSourceTarget(String tableName, String technology, String dataModel, String fileName, String tableSchema){
		Connection con = null;
		PreparedStatement ps = null;
		try {
			Timestamp timestamp = CommonDao.getDateTime();
			con = ADSConnectionPool.getConnection();
			ps = con.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.mappingspecdao.autoupdatesourcefromtechprop"));
			ps.setTimestamp(1, timestamp);
			// All four values are bound in upper case. A null argument throws before the first
			// update runs, and the failure is only logged.
			ps.setString(2, technology.toUpperCase());
			ps.setString(3, dataModel.toUpperCase());
			ps.setString(4, fileName.toUpperCase());
			ps.setString(5, tableSchema.toUpperCase());
			ps.executeUpdate();
			// The first statement is released here because finally only sees the second one.
			ADSConnectionPool.release(ps);
			ps = con.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.mappingspecdao.autoupdatetargetfromtechprop"));
			// The second update reuses the first update's timestamp.
			ps.setTimestamp(1, timestamp);
			ps.setString(2, technology.toUpperCase());
			ps.setString(3, dataModel.toUpperCase());
			ps.setString(4, fileName.toUpperCase());
			ps.setString(5, tableSchema.toUpperCase());
			ps.executeUpdate();
			CacheRefresher.refresh(0,null);
		} catch (Exception exc) {
			logger.log(Priority.ERROR, "Exception occured in Method : autoUpdateSourceTarget", exc);	
		} finally {
			ADSConnectionPool.release(null, ps, con);
		}
	}
	
	/**
	 * Auto update source and target based on business property.
	 *
	 * @param tableName the table name
	 * @param DefaultRunMode the default run mode
	 * @param schemaName the schema name
	 * @param requestedParty the requested party
	 */
	public void autoUpdateSourceTarget(String tableName, String DefaultRunMode, String schemaName, String requestedParty){
		Connection con = null;
		PreparedStatement ps = null;
		try {
			Timestamp timestamp = CommonDao.getDateTime();
			con = ADSConnectionPool.getConnection();
			ps = con.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.mappingspecdao.autoupdatesourcefrombusprop"));
			ps.setTimestamp(1, timestamp);
			// The three values are bound in upper case. A null argument throws before any update
			// runs and is only logged.
			ps.setString(2, DefaultRunMode.toUpperCase());
			ps.setString(3, schemaName.toUpperCase());
			ps.setString(4, requestedParty.toUpperCase());
			ps.executeUpdate();
			// The first statement is released here because finally only sees the second one.
			ADSConnectionPool.release(ps);
			ps = con.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.mappingspecdao.autoupdatetargetfrombusprop"));
			ps.setTimestamp(1, timestamp);
			ps.setString(2, DefaultRunMode.toUpperCase());
			ps.setString(3, schemaName.toUpperCase());
			ps.setString(4, requestedParty.toUpperCase());
			ps.executeUpdate();
			CacheRefresher.refresh(0,null);
		} catch (Exception exc) {
			logger.log(Priority.ERROR, "Exception occured in Method : autoUpdateSourceTarget", exc);	
		} finally {
			ADSConnectionPool.release(null, ps, con);
		}
	}
	
	/**
	 * Delete all Mapping Preference
	 * @param mapIdStrings
	 */
	public void clearAllMapTabPreferences(List mapIdStrings,String msgProtocol,Connection con){
		 // The connection belongs to the caller and stays open. Only the statement is released
		 // here. An empty list adds no batch entries.
		 PreparedStatement preStmt = null;
		 int length = mapIdStrings.size();
	     try
	     {
	          preStmt = con.prepareStatement(SqlResourceLoader.load("com.brivonix.util.databaseutildao.dltusrprefwhruidlike"));
	          for (int i = 0; i < length; i++)
	          {            
	        	  // Each entry deletes the preferences matched by a LIKE pattern. For map id 42
	        	  // the pattern is MAPPING_TAB_PREFERENCE_%_MAP_42, where % matches any text
	        	  // between the prefix and the map suffix.
	        	  preStmt.setString(1,"MAPPING_TAB_PREFERENCE_%_MAP_"+mapIdStrings.get(i));
	              preStmt.addBatch();
	              // Parameters are cleared after each addBatch so that one entry's value never
	              // carries into the next.
	              preStmt.clearParameters();
	          }
	          preStmt.executeBatch();
	     }
	     catch (BatchUpdateException batchUpdateException)
	     {
	          // A failed batch is logged once for each entry reported as EXECUTE_FAILED, and
	          // nothing is rethrown to the caller.
	          int[] updateCounts = batchUpdateException.getUpdateCounts();
	          for (int i = 0; i < updateCounts.length; i++)
	          {
	               if (updateCounts[i] == Statement.EXECUTE_FAILED)
	               {
	            	    logger.log(Priority.ERROR,"Exception occured in Method : clearAllMapTabPreferences  ",batchUpdateException);
	               }
	          }
	     }
	     catch (Exception exception)
	     {
	    	 logger.log(Priority.ERROR,"Exception occured in Method :clearAllMapTabPreferences ",exception);
	     }
	     finally
	     {
	    	 ADSConnectionPool.release(preStmt);
	     }
		
	}


    /**
     * logger
     */
    private static final Logger LOGGER_OBJ = Logger.getLogger(MappingSpecDao.class);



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


    /**
     * Compares two mapping specifications by their ids and returns the lists "changed",
     * "onlyinsource", "onlyintarget" and "notchanged", always in that order. Each query row adds
     * one object to its list, except rows in "changed", which add two. For example, 3 changed
     * rows, 1 source-only row and 5 unchanged rows give list sizes 6, 1, 0 and 5. Neither id may
     * be null. Any failure is thrown, and no partial result is returned.
     */
    public Map<String, List<MappingSpecificationVo>> compareMaps(Integer mapIdOne,
                                                                 Integer mapIdTwo) {
        try {
            // These are declared before the inner try and start as null so the finally block can
            // hand back whatever was opened. If getConnection or prepareStatement fails, some of
            // them are still null when release runs.
            Connection con = null;
            ResultSet rs = null;
            PreparedStatement ps = null;
            MappingSpecificationVo specVo;
            // LinkedHashMap keeps the four keys in the order they are put below, so callers that
            // iterate see the buckets in that order.
            Map<String, List<MappingSpecificationVo>> map =
                new LinkedHashMap<String, List<MappingSpecificationVo>>();

            try {
                con = ADSConnectionPool.getConnection();
                // All four keys are put before any row is read, so map.get on these names never
                // returns null inside the loop. With an empty result the caller still gets all
                // four keys, each with an empty list.
                map.put("changed", new ArrayList<MappingSpecificationVo>());
                map.put("onlyinsource", new ArrayList<MappingSpecificationVo>());
                map.put("onlyintarget", new ArrayList<MappingSpecificationVo>());
                map.put("notchanged", new ArrayList<MappingSpecificationVo>());

                // The SQL text is loaded by resource key rather than written here. Every column
                // label read below (V1_*, V2_*, *_CHANGED, ROW_CHANGED) must exist in that query.
                // Reading a missing label throws SQLException, which turns into a DaoException.
                String sql = SqlResourceLoader.getQuery("com.brivonix.report.modules.mappingcomparision.comparetoqueryformerge");

                ps = con.prepareStatement(sql);
                // The query takes four placeholders that alternate between the first and second
                // id. If the query text reorders its placeholders, these four calls must follow.
                // Passing a null Integer fails on unboxing with a NullPointerException. That is
                // not an SQLException, so it skips the log and DaoException below and goes
                // straight to the outer catch.
                ps.setInt(1, mapIdOne);
                ps.setInt(2, mapIdTwo);
                ps.setInt(3, mapIdOne);
                ps.setInt(4, mapIdTwo);
                rs = ps.executeQuery();

                // Rows are read one at a time, and each row is classified on its own. Nothing here
                // pairs or merges two different rows.
                while (rs.next()) {
                    // A fresh object is made for every row because it goes into one of the lists.
                    // Reusing it across rows would make several entries point at the same object.
                    specVo = new MappingSpecificationVo();

                    // The "NO CHANGE" constant is on the left, so a null ROW_CHANGED does not
                    // throw; it simply fails the test. Such a row goes to the else branch and is
                    // classified by which map version is null.
                    if ("NO CHANGE".equalsIgnoreCase(rs.getString("ROW_CHANGED"))) {
                        // An unchanged row is filled only from the V2 columns. None of the
                        // *Changed flags are set here, so they keep whatever the object starts
                        // with.
                        specVo.setProjName(rs.getString("V2_PROJ_NAME"));
                        // Subject hierarchy is the one field turned from null into an empty
                        // string. Every other field keeps null when its column is null.
                        specVo.setSubjecthierarchy(rs.getString("V2_SUBJECT_HIERARCHY")==null?"":rs.getString("V2_SUBJECT_HIERARCHY"));
                        specVo.setMapName(rs.getString("V2_MAP_NAME"));
                        specVo.setMapversion(rs.getString("V2_MAP_VERSION"));
                        specVo.setSrcSystemName(rs.getString("V2_SRC_SYS"));
                        specVo.setSrcEnvName(rs.getString("V2_SRC_ENV"));
                        specVo.setSourceTable(rs.getString("V2_SRC_TBL"));
                        specVo.setSourceColumn(rs.getString("V2_SRC_COL"));
                        specVo.setSrcColDataType(rs.getString("V2_SRC_DATATYPE"));
                        specVo.setSrcColLength(rs.getString("V2_SRC_LEN"));
                        specVo.setSrcColPrecision(rs.getString("V2_SRC_PRSCN"));
                        specVo.setSrcColScale(rs.getString("V2_SRC_SCALE"));
                        specVo.setSrcColDef(rs.getString("V2_SRC_DEF"));
                        specVo.setSrcColComments(rs.getString("V2_SRC_COMM"));
                        specVo.setSrcLogColName(rs.getString("V2_SRC_LOG_COLNAME"));
                        specVo.setSrcTableClass(rs.getString("V2_SRC_TABLE_CLASS"));
                        specVo.setSrcColumnClass(rs.getString("V2_SRC_COLUMN_CLASS"));
                        specVo.setSrcBusKeyFlag(rs.getString("V2_SRC_BUSINESS_KEY_FLAG"));
                        specVo.setSrcTableAlias(rs.getString("V2_SRC_TABLE_ALIAS"));
                        specVo.setSrcColumnAlias(rs.getString("V2_SRC_COLUMN_ALIAS"));
                        specVo.setTgtSystemName(rs.getString("V2_TGT_SYS"));
                        specVo.setTgtEnvName(rs.getString("V2_TGT_ENV"));
                        specVo.setTargetTable(rs.getString("V2_TGT_TBL"));
                        specVo.setTargetColumn(rs.getString("V2_TGT_COL"));
                        specVo.setTgtColDataType(rs.getString("V2_TGT_DATATYPE"));
                        specVo.setTgtColLength(rs.getString("V2_TGT_LEN"));
                        specVo.setTgtColPrecision(rs.getString("V2_TGT_PRSCN"));
                        specVo.setTgtColScale(rs.getString("V2_TGT_SCALE"));
                        specVo.setTgtColDef(rs.getString("V2_TGT_DEF"));
                        specVo.setTgtColComments(rs.getString("V2_TGT_COMM"));
                        specVo.setTgtLogColName(rs.getString("V2_TGT_LOG_COLNAME"));
                        specVo.setTgtTableClass(rs.getString("V2_TGT_TABLE_CLASS"));
                        specVo.setTgtColumnClass(rs.getString("V2_TGT_COLUMN_CLASS"));
                        specVo.setTgtBusKeyFlag(rs.getString("V2_TGT_BUSINESS_KEY_FLAG"));
                        specVo.setTgtTableAlias(rs.getString("V2_TGT_TABLE_ALIAS"));
                        specVo.setTgtColumnAlias(rs.getString("V2_TGT_COLUMN_ALIAS"));
                        specVo.setBusinessRule(rs.getString("V2_BR"));
                        specVo.setExtnBusRuleTrans(rs.getString("V2_EBR"));
                        specVo.setLookUpColumn(rs.getString("V2_LKP_CON"));
                        specVo.setLookUp(rs.getString("V2_LKP_ON"));
                        specVo.setTrnsfLookupCondition(rs.getString("V2_LKP_REF"));
                        specVo.setUserDefin1(rs.getString("V2_UD1"));
                        specVo.setUserDefin2(rs.getString("V2_UD2"));
                        specVo.setUserDefin3(rs.getString("V2_UD3"));
                        specVo.setUserDefin4(rs.getString("V2_UD4"));
                        specVo.setUserDefin5(rs.getString("V2_UD5"));
                        specVo.setUserDefin6(rs.getString("V2_UD6"));
                        specVo.setUserDefin7(rs.getString("V2_UD7"));
                        specVo.setUserDefin8(rs.getString("V2_UD8"));
                        specVo.setUserDefin9(rs.getString("V2_UD9"));
                        specVo.setUserDefin10(rs.getString("V2_UD10"));
                        specVo.setUserDefin11(rs.getString("V2_UD11"));
                        specVo.setUserDefin12(rs.getString("V2_UD12"));
                        specVo.setUserDefin13(rs.getString("V2_UD13"));
                        specVo.setUserDefin14(rs.getString("V2_UD14"));
                        specVo.setUserDefin15(rs.getString("V2_UD15"));
                        specVo.setUserDefin16(rs.getString("V2_UD16"));
                        specVo.setUserDefin17(rs.getString("V2_UD17"));
                        specVo.setUserDefin18(rs.getString("V2_UD18"));
                        specVo.setUserDefin19(rs.getString("V2_UD19"));
                        specVo.setUserDefin20(rs.getString("V2_UD20"));
                        specVo.setUserDefin21(rs.getString("V2_UD21"));
                        specVo.setUserDefin22(rs.getString("V2_UD22"));
                        specVo.setUserDefin23(rs.getString("V2_UD23"));
                        specVo.setUserDefin24(rs.getString("V2_UD24"));
                        specVo.setUserDefin25(rs.getString("V2_UD25"));
                        specVo.setUserDefin26(rs.getString("V2_UD26"));
                        specVo.setUserDefin27(rs.getString("V2_UD27"));
                        specVo.setUserDefin28(rs.getString("V2_UD28"));
                        specVo.setUserDefin29(rs.getString("V2_UD29"));
                        specVo.setUserDefin30(rs.getString("V2_UD30"));
                        specVo.setUserDefin31(rs.getString("V2_UD31"));
                        specVo.setUserDefin32(rs.getString("V2_UD32"));
                        specVo.setUserDefin33(rs.getString("V2_UD33"));
                        specVo.setUserDefin34(rs.getString("V2_UD34"));
                        specVo.setUserDefin35(rs.getString("V2_UD35"));
                        specVo.setUserDefin36(rs.getString("V2_UD36"));
                        specVo.setUserDefin37(rs.getString("V2_UD37"));
                        specVo.setUserDefin38(rs.getString("V2_UD38"));
                        specVo.setUserDefin39(rs.getString("V2_UD39"));
                        specVo.setUserDefin40(rs.getString("V2_UD40"));
                        specVo.setUserDefin41(rs.getString("V2_UD41"));
                        specVo.setUserDefin42(rs.getString("V2_UD42"));
                        specVo.setUserDefin43(rs.getString("V2_UD43"));
                        specVo.setUserDefin44(rs.getString("V2_UD44"));
                        specVo.setUserDefin45(rs.getString("V2_UD45"));
                        specVo.setUserDefin46(rs.getString("V2_UD46"));
                        specVo.setUserDefin47(rs.getString("V2_UD47"));
                        specVo.setUserDefin48(rs.getString("V2_UD48"));
                        specVo.setUserDefin49(rs.getString("V2_UD49"));
                        specVo.setUserDefin50(rs.getString("V2_UD50"));
                        specVo.setMapSpecRowComments(rs.getString("V2_MSRC"));
                        // The sequence id is kept as the string the driver returns for that
                        // column.
                        specVo.setMapSequenceId(rs.getString("V2_SEQ_ID"));
                        // Unchanged rows add a single object, built from the V2 side only.
                        map.get("notchanged").add(specVo);
                    } else {
                        // Every other row first takes its values from the V1 side, even if that
                        // side turns out to be absent. The V2 checks below decide which values are
                        // kept.
                        specVo.setProjName(rs.getString("V1_PROJ_NAME"));
                        specVo.setSubjecthierarchy(rs.getString("V1_SUBJECT_HIERARCHY")==null?"":rs.getString("V1_SUBJECT_HIERARCHY"));
                        specVo.setMapName(rs.getString("V1_MAP_NAME"));
                        specVo.setMapversion(rs.getString("V1_MAP_VERSION"));
                        specVo.setSrcSystemName(rs.getString("V1_SRC_SYS"));
                        // Each flag is true unless its comparison column equals "NO CHANGE",
                        // ignoring case. A null comparison column therefore marks the field as
                        // changed. The same rule applies to every *_CHANGED column below.
                        specVo.setSrcSystemNameChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_SYS_CHANGED")));
                        specVo.setSrcEnvName(rs.getString("V1_SRC_ENV"));
                        specVo.setSrcEnvNameChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_ENV_CHANGED")));
                        specVo.setSourceTable(rs.getString("V1_SRC_TBL"));
                        specVo.setSourceTableChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_TBL_CHANGED")));
                        specVo.setSourceColumn(rs.getString("V1_SRC_COL"));
                        specVo.setSourceColumnChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_COL_CHANGED")));
                        specVo.setSrcColDataType(rs.getString("V1_SRC_DATATYPE"));
                        specVo.setSrcColDataTypeChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_DATATYPE_CHANGED")));
                        specVo.setSrcColLength(rs.getString("V1_SRC_LEN"));
                        specVo.setSrcColLengthChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_LEN_CHANGED")));
                        specVo.setSrcColPrecision(rs.getString("V1_SRC_PRSCN"));
                        specVo.setSrcColPrecisionChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_PRSCN_CHANGED")));
                        specVo.setSrcColScale(rs.getString("V1_SRC_SCALE"));
                        specVo.setSrcColScaleChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_SCALE_CHANGED")));
                        specVo.setSrcColDef(rs.getString("V1_SRC_DEF"));
                        specVo.setSrcColDefChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_DEF_CHANGED")));
                        specVo.setSrcColComments(rs.getString("V1_SRC_COMM"));
                        specVo.setSrcColCommentsChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_COMM_CHANGED")));
                        specVo.setSrcLogColName(rs.getString("V1_SRC_LOG_COLNAME"));
                        specVo.setSrcLogColNameChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_LOG_COLNAME_CHANGED")));
                        specVo.setSrcTableClass(rs.getString("V1_SRC_TABLE_CLASS"));
                        specVo.setSrcTableClassChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_TABLE_CLASS_CHANGED")));
                        specVo.setSrcColumnClass(rs.getString("V1_SRC_COLUMN_CLASS"));
                        specVo.setSrcColumnClassChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_COLUMN_CLASS_CHANGED")));
                        specVo.setSrcBusKeyFlag(rs.getString("V1_SRC_BUSINESS_KEY_FLAG"));
                        specVo.setSrcBusKeyFlagChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_BUSINESS_KEY_FLAG_CHANGED")));
                        specVo.setSrcTableAlias(rs.getString("V1_SRC_TABLE_ALIAS"));
                        specVo.setSrcTableAliasChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_TABLE_ALIAS_CHANGED")));
                        specVo.setSrcColumnAlias(rs.getString("V1_SRC_COLUMN_ALIAS"));
                        specVo.setSrcColumnAliasChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_COLUMN_ALIAS_CHANGED")));
                        specVo.setTgtSystemName(rs.getString("V1_TGT_SYS"));
                        specVo.setTgtSystemNameChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_SYS_CHANGED")));
                        specVo.setTgtEnvName(rs.getString("V1_TGT_ENV"));
                        specVo.setTgtEnvNameChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_ENV_CHANGED")));
                        specVo.setTargetTable(rs.getString("V1_TGT_TBL"));
                        specVo.setTargetTableChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_TBL_CHANGED")));
                        specVo.setTargetColumn(rs.getString("V1_TGT_COL"));
                        specVo.setTargetColumnChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_COL_CHANGED")));
                        // The target table class, column class, business key flag and aliases are
                        // set before the target datatype here, unlike the other branches. Each
                        // setter writes its own field, so the order does not change the result.
                        specVo.setTgtTableClass(rs.getString("V1_TGT_TABLE_CLASS"));
                        specVo.setTgtTableClassChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_TABLE_CLASS_CHANGED")));
                        specVo.setTgtColumnClass(rs.getString("V1_TGT_COLUMN_CLASS"));
                        specVo.setTgtColumnClassChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_COLUMN_CLASS_CHANGED")));
                        specVo.setTgtBusKeyFlag(rs.getString("V1_TGT_BUSINESS_KEY_FLAG"));
                        specVo.setTgtBusKeyFlagChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_BUSINESS_KEY_FLAG_CHANGED")));
                        specVo.setTgtTableAlias(rs.getString("V1_TGT_TABLE_ALIAS"));
                        specVo.setTgtTableAliasChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_TABLE_ALIAS_CHANGED")));
                        specVo.setTgtColumnAlias(rs.getString("V1_TGT_COLUMN_ALIAS"));
                        specVo.setTgtColumnAliasChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_COLUMN_ALIAS_CHANGED")));
                        specVo.setTgtColDataType(rs.getString("V1_TGT_DATATYPE"));
                        specVo.setTgtColDataTypeChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_DATATYPE_CHANGED")));
                        specVo.setTgtColLength(rs.getString("V1_TGT_LEN"));
                        specVo.setTgtColLengthChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_LEN_CHANGED")));
                        specVo.setTgtColPrecision(rs.getString("V1_TGT_PRSCN"));
                        specVo.setTgtColPrecisionChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_PRSCN_CHANGED")));
                        specVo.setTgtColScale(rs.getString("V1_TGT_SCALE"));
                        specVo.setTgtColScaleChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_SCALE_CHANGED")));
                        specVo.setTgtColDef(rs.getString("V1_TGT_DEF"));
                        specVo.setTgtColDefChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_DEF_CHANGED")));
                        specVo.setTgtColComments(rs.getString("V1_TGT_COMM"));
                        specVo.setTgtColCommentsChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_COMM_CHANGED")));
                        specVo.setTgtLogColName(rs.getString("V1_TGT_LOG_COLNAME"));
                        specVo.setTgtLogColNameChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_LOG_COLNAME_CHANGED")));
                        specVo.setBusinessRule(rs.getString("V1_BR"));
                        specVo.setBusinessRuleChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("BR_CHANGED")));
                        specVo.setExtnBusRuleTrans(rs.getString("V1_EBR"));
                        specVo.setExtnBusRuleTransChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("EBR_CHANGED")));
                        specVo.setLookUpColumn(rs.getString("V1_LKP_CON"));
                        specVo.setLookUpColumnChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("LKP_CON_CHANGED")));
                        specVo.setLookUp(rs.getString("V1_LKP_ON"));
                        specVo.setLookUpChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("LKP_ON_CHANGED")));
                        specVo.setTrnsfLookupCondition(rs.getString("V1_LKP_REF"));
                        specVo.setTrnsfLookupConditionChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("LKP_REF_CHANGED")));
                        specVo.setUserDefin1(rs.getString("V1_UD1"));
                        specVo.setUserDefin1Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD1_CHANGED")));
                        specVo.setUserDefin2(rs.getString("V1_UD2"));
                        specVo.setUserDefin2Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD2_CHANGED")));
                        specVo.setUserDefin3(rs.getString("V1_UD3"));
                        specVo.setUserDefin3Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD3_CHANGED")));
                        specVo.setUserDefin4(rs.getString("V1_UD4"));
                        specVo.setUserDefin4Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD4_CHANGED")));
                        specVo.setUserDefin5(rs.getString("V1_UD5"));
                        specVo.setUserDefin5Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD5_CHANGED")));
                        specVo.setUserDefin6(rs.getString("V1_UD6"));
                        specVo.setUserDefin6Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD6_CHANGED")));
                        specVo.setUserDefin7(rs.getString("V1_UD7"));
                        specVo.setUserDefin7Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD7_CHANGED")));
                        specVo.setUserDefin8(rs.getString("V1_UD8"));
                        specVo.setUserDefin8Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD8_CHANGED")));
                        specVo.setUserDefin9(rs.getString("V1_UD9"));
                        specVo.setUserDefin9Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD9_CHANGED")));
                        specVo.setUserDefin10(rs.getString("V1_UD10"));
                        specVo.setUserDefin10Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD10_CHANGED")));
                        specVo.setUserDefin11(rs.getString("V1_UD11"));
                        specVo.setUserDefin11Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD11_CHANGED")));
                        specVo.setUserDefin12(rs.getString("V1_UD12"));
                        specVo.setUserDefin12Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD12_CHANGED")));
                        specVo.setUserDefin13(rs.getString("V1_UD13"));
                        specVo.setUserDefin13Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD13_CHANGED")));
                        specVo.setUserDefin14(rs.getString("V1_UD14"));
                        specVo.setUserDefin14Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD14_CHANGED")));
                        specVo.setUserDefin15(rs.getString("V1_UD15"));
                        specVo.setUserDefin15Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD15_CHANGED")));
                        specVo.setUserDefin16(rs.getString("V1_UD16"));
                        specVo.setUserDefin16Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD16_CHANGED")));
                        specVo.setUserDefin17(rs.getString("V1_UD17"));
                        specVo.setUserDefin17Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD17_CHANGED")));
                        specVo.setUserDefin18(rs.getString("V1_UD18"));
                        specVo.setUserDefin18Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD18_CHANGED")));
                        specVo.setUserDefin19(rs.getString("V1_UD19"));
                        specVo.setUserDefin19Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD19_CHANGED")));
                        specVo.setUserDefin20(rs.getString("V1_UD20"));
                        specVo.setUserDefin20Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD20_CHANGED")));
                        specVo.setUserDefin21(rs.getString("V1_UD21"));
                        specVo.setUserDefin21Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD21_CHANGED")));
                        specVo.setUserDefin22(rs.getString("V1_UD22"));
                        specVo.setUserDefin22Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD22_CHANGED")));
                        specVo.setUserDefin23(rs.getString("V1_UD23"));
                        specVo.setUserDefin23Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD23_CHANGED")));
                        specVo.setUserDefin24(rs.getString("V1_UD24"));
                        specVo.setUserDefin24Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD24_CHANGED")));
                        specVo.setUserDefin25(rs.getString("V1_UD25"));
                        specVo.setUserDefin25Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD25_CHANGED")));
                        specVo.setUserDefin26(rs.getString("V1_UD26"));
                        specVo.setUserDefin26Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD26_CHANGED")));
                        specVo.setUserDefin27(rs.getString("V1_UD27"));
                        specVo.setUserDefin27Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD27_CHANGED")));
                        specVo.setUserDefin28(rs.getString("V1_UD28"));
                        specVo.setUserDefin28Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD28_CHANGED")));
                        specVo.setUserDefin29(rs.getString("V1_UD29"));
                        specVo.setUserDefin29Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD29_CHANGED")));
                        specVo.setUserDefin30(rs.getString("V1_UD30"));
                        specVo.setUserDefin30Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD30_CHANGED")));
                        specVo.setUserDefin31(rs.getString("V1_UD31"));
                        specVo.setUserDefin31Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD31_CHANGED")));
                        specVo.setUserDefin32(rs.getString("V1_UD32"));
                        specVo.setUserDefin32Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD32_CHANGED")));
                        specVo.setUserDefin33(rs.getString("V1_UD33"));
                        specVo.setUserDefin33Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD33_CHANGED")));
                        specVo.setUserDefin34(rs.getString("V1_UD34"));
                        specVo.setUserDefin34Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD34_CHANGED")));
                        specVo.setUserDefin35(rs.getString("V1_UD35"));
                        specVo.setUserDefin35Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD35_CHANGED")));
                        specVo.setUserDefin36(rs.getString("V1_UD36"));
                        specVo.setUserDefin36Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD36_CHANGED")));
                        specVo.setUserDefin37(rs.getString("V1_UD37"));
                        specVo.setUserDefin37Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD37_CHANGED")));
                        specVo.setUserDefin38(rs.getString("V1_UD38"));
                        specVo.setUserDefin38Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD38_CHANGED")));
                        specVo.setUserDefin39(rs.getString("V1_UD39"));
                        specVo.setUserDefin39Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD39_CHANGED")));
                        specVo.setUserDefin40(rs.getString("V1_UD40"));
                        specVo.setUserDefin40Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD40_CHANGED")));
                        specVo.setUserDefin41(rs.getString("V1_UD41"));
                        specVo.setUserDefin41Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD41_CHANGED")));
                        specVo.setUserDefin42(rs.getString("V1_UD42"));
                        specVo.setUserDefin42Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD42_CHANGED")));
                        specVo.setUserDefin43(rs.getString("V1_UD43"));
                        specVo.setUserDefin43Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD43_CHANGED")));
                        specVo.setUserDefin44(rs.getString("V1_UD44"));
                        specVo.setUserDefin44Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD44_CHANGED")));
                        specVo.setUserDefin45(rs.getString("V1_UD45"));
                        specVo.setUserDefin45Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD45_CHANGED")));
                        specVo.setUserDefin46(rs.getString("V1_UD46"));
                        specVo.setUserDefin46Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD46_CHANGED")));
                        specVo.setUserDefin47(rs.getString("V1_UD47"));
                        specVo.setUserDefin47Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD47_CHANGED")));
                        specVo.setUserDefin48(rs.getString("V1_UD48"));
                        specVo.setUserDefin48Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD48_CHANGED")));
                        specVo.setUserDefin49(rs.getString("V1_UD49"));
                        specVo.setUserDefin49Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD49_CHANGED")));
                        specVo.setUserDefin50(rs.getString("V1_UD50"));
                        specVo.setUserDefin50Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD50_CHANGED")));
                        // The row comments also get a flag, but the sequence id on the next line
                        // does not.
                        specVo.setMapSpecRowComments(rs.getString("V1_MSRC"));
                        specVo.setMapSpecRowCommentsChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("MSRC_CHANGED")));
                        // Once this line runs, the object holds the full V1 values and all the
                        // flags. The tests below decide whether it is kept as is, overwritten, or
                        // paired.
                        specVo.setMapSequenceId(rs.getString("V1_SEQ_ID"));

                        // Only V1_MAP_VERSION decides this case. A row where both versions are
                        // null also lands in "onlyintarget", and its values all come from the V2
                        // columns.
                        if (rs.getString("V1_MAP_VERSION") == null) {
                            // Row exists only in the target map: overwrite the values with the V2 columns
                            specVo.setProjName(rs.getString("V2_PROJ_NAME"));
                            // The subject hierarchy gets the same null-to-empty rule as the other
                            // branches.
                            specVo.setSubjecthierarchy(rs.getString("V2_SUBJECT_HIERARCHY")==null?"":rs.getString("V2_SUBJECT_HIERARCHY"));
                            specVo.setMapName(rs.getString("V2_MAP_NAME"));
                            specVo.setMapversion(rs.getString("V2_MAP_VERSION"));
                            specVo.setSrcSystemName(rs.getString("V2_SRC_SYS"));
                            specVo.setSrcEnvName(rs.getString("V2_SRC_ENV"));
                            specVo.setSourceTable(rs.getString("V2_SRC_TBL"));
                            specVo.setSourceColumn(rs.getString("V2_SRC_COL"));
                            specVo.setSrcColDataType(rs.getString("V2_SRC_DATATYPE"));
                            specVo.setSrcColLength(rs.getString("V2_SRC_LEN"));
                            specVo.setSrcColPrecision(rs.getString("V2_SRC_PRSCN"));
                            specVo.setSrcColScale(rs.getString("V2_SRC_SCALE"));
                            specVo.setSrcColDef(rs.getString("V2_SRC_DEF"));
                            specVo.setSrcColComments(rs.getString("V2_SRC_COMM"));
                            specVo.setSrcLogColName(rs.getString("V2_SRC_LOG_COLNAME"));
                            specVo.setSrcTableClass(rs.getString("V2_SRC_TABLE_CLASS"));
                            specVo.setSrcColumnClass(rs.getString("V2_SRC_COLUMN_CLASS"));
                            specVo.setSrcBusKeyFlag(rs.getString("V2_SRC_BUSINESS_KEY_FLAG"));
                            specVo.setSrcTableAlias(rs.getString("V2_SRC_TABLE_ALIAS"));
                            specVo.setSrcColumnAlias(rs.getString("V2_SRC_COLUMN_ALIAS"));
                            specVo.setTgtSystemName(rs.getString("V2_TGT_SYS"));
                            specVo.setTgtEnvName(rs.getString("V2_TGT_ENV"));
                            specVo.setTargetTable(rs.getString("V2_TGT_TBL"));
                            specVo.setTargetColumn(rs.getString("V2_TGT_COL"));
                            specVo.setTgtColDataType(rs.getString("V2_TGT_DATATYPE"));
                            specVo.setTgtColLength(rs.getString("V2_TGT_LEN"));
                            specVo.setTgtColPrecision(rs.getString("V2_TGT_PRSCN"));
                            specVo.setTgtColScale(rs.getString("V2_TGT_SCALE"));
                            specVo.setTgtColDef(rs.getString("V2_TGT_DEF"));
                            specVo.setTgtColComments(rs.getString("V2_TGT_COMM"));
                            specVo.setTgtLogColName(rs.getString("V2_TGT_LOG_COLNAME"));
                            specVo.setTgtTableClass(rs.getString("V2_TGT_TABLE_CLASS"));
                            specVo.setTgtColumnClass(rs.getString("V2_TGT_COLUMN_CLASS"));
                            specVo.setTgtBusKeyFlag(rs.getString("V2_TGT_BUSINESS_KEY_FLAG"));
                            specVo.setTgtTableAlias(rs.getString("V2_TGT_TABLE_ALIAS"));
                            specVo.setTgtColumnAlias(rs.getString("V2_TGT_COLUMN_ALIAS"));
                            specVo.setBusinessRule(rs.getString("V2_BR"));
                            specVo.setExtnBusRuleTrans(rs.getString("V2_EBR"));
                            specVo.setLookUpColumn(rs.getString("V2_LKP_CON"));
                            specVo.setLookUp(rs.getString("V2_LKP_ON"));
                            specVo.setTrnsfLookupCondition(rs.getString("V2_LKP_REF"));
                            specVo.setUserDefin1(rs.getString("V2_UD1"));
                            specVo.setUserDefin2(rs.getString("V2_UD2"));
                            specVo.setUserDefin3(rs.getString("V2_UD3"));
                            specVo.setUserDefin4(rs.getString("V2_UD4"));
                            specVo.setUserDefin5(rs.getString("V2_UD5"));
                            specVo.setUserDefin6(rs.getString("V2_UD6"));
                            specVo.setUserDefin7(rs.getString("V2_UD7"));
                            specVo.setUserDefin8(rs.getString("V2_UD8"));
                            specVo.setUserDefin9(rs.getString("V2_UD9"));
                            specVo.setUserDefin10(rs.getString("V2_UD10"));
                            specVo.setUserDefin11(rs.getString("V2_UD11"));
                            specVo.setUserDefin12(rs.getString("V2_UD12"));
                            specVo.setUserDefin13(rs.getString("V2_UD13"));
                            specVo.setUserDefin14(rs.getString("V2_UD14"));
                            specVo.setUserDefin15(rs.getString("V2_UD15"));
                            specVo.setUserDefin16(rs.getString("V2_UD16"));
                            specVo.setUserDefin17(rs.getString("V2_UD17"));
                            specVo.setUserDefin18(rs.getString("V2_UD18"));
                            specVo.setUserDefin19(rs.getString("V2_UD19"));
                            specVo.setUserDefin20(rs.getString("V2_UD20"));
                            specVo.setUserDefin21(rs.getString("V2_UD21"));
                            specVo.setUserDefin22(rs.getString("V2_UD22"));
                            specVo.setUserDefin23(rs.getString("V2_UD23"));
                            specVo.setUserDefin24(rs.getString("V2_UD24"));
                            specVo.setUserDefin25(rs.getString("V2_UD25"));
                            specVo.setUserDefin26(rs.getString("V2_UD26"));
                            specVo.setUserDefin27(rs.getString("V2_UD27"));
                            specVo.setUserDefin28(rs.getString("V2_UD28"));
                            specVo.setUserDefin29(rs.getString("V2_UD29"));
                            specVo.setUserDefin30(rs.getString("V2_UD30"));
                            specVo.setUserDefin31(rs.getString("V2_UD31"));
                            specVo.setUserDefin32(rs.getString("V2_UD32"));
                            specVo.setUserDefin33(rs.getString("V2_UD33"));
                            specVo.setUserDefin34(rs.getString("V2_UD34"));
                            specVo.setUserDefin35(rs.getString("V2_UD35"));
                            specVo.setUserDefin36(rs.getString("V2_UD36"));
                            specVo.setUserDefin37(rs.getString("V2_UD37"));
                            specVo.setUserDefin38(rs.getString("V2_UD38"));
                            specVo.setUserDefin39(rs.getString("V2_UD39"));
                            specVo.setUserDefin40(rs.getString("V2_UD40"));
                            specVo.setUserDefin41(rs.getString("V2_UD41"));
                            specVo.setUserDefin42(rs.getString("V2_UD42"));
                            specVo.setUserDefin43(rs.getString("V2_UD43"));
                            specVo.setUserDefin44(rs.getString("V2_UD44"));
                            specVo.setUserDefin45(rs.getString("V2_UD45"));
                            specVo.setUserDefin46(rs.getString("V2_UD46"));
                            specVo.setUserDefin47(rs.getString("V2_UD47"));
                            specVo.setUserDefin48(rs.getString("V2_UD48"));
                            specVo.setUserDefin49(rs.getString("V2_UD49"));
                            specVo.setUserDefin50(rs.getString("V2_UD50"));
                            specVo.setMapSpecRowComments(rs.getString("V2_MSRC"));
                            specVo.setMapSequenceId(rs.getString("V2_SEQ_ID"));
                            // A target-only row adds one object, holding V2 values.
                            map.get("onlyintarget").add(specVo);
                        } else if (rs.getString("V2_MAP_VERSION") == null) {
                            // The object already holds V1 values and flags, so it is added
                            // unchanged.
                            map.get("onlyinsource").add(specVo);
                        } else {
                            // Both versions are present, so the row differs between the maps. A
                            // second object holds the V2 side, so callers can show both sides.
                            MappingSpecificationVo specVo2;
                            specVo2=new MappingSpecificationVo();
                            specVo2.setProjName(rs.getString("V2_PROJ_NAME"));
                            // Same null-to-empty rule as the V1 side, so both halves of a pair
                            // treat a missing hierarchy alike.
                            specVo2.setSubjecthierarchy(rs.getString("V2_SUBJECT_HIERARCHY")==null?"":rs.getString("V2_SUBJECT_HIERARCHY"));
                            specVo2.setMapName(rs.getString("V2_MAP_NAME"));
                            specVo2.setMapversion(rs.getString("V2_MAP_VERSION"));
                            specVo2.setSrcSystemName(rs.getString("V2_SRC_SYS"));
                            // The flags come from the same *_CHANGED columns as on the V1 object.
                            // Both halves of a pair therefore carry identical flags, and a caller
                            // can read them from either one.
                            specVo2.setSrcSystemNameChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_SYS_CHANGED")));
                            specVo2.setSrcEnvName(rs.getString("V2_SRC_ENV"));
                            specVo2.setSrcEnvNameChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_ENV_CHANGED")));
                            specVo2.setSourceTable(rs.getString("V2_SRC_TBL"));
                            specVo2.setSourceTableChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_TBL_CHANGED")));
                            specVo2.setSourceColumn(rs.getString("V2_SRC_COL"));
                            specVo2.setSourceColumnChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_COL_CHANGED")));
                            specVo2.setSrcColDataType(rs.getString("V2_SRC_DATATYPE"));
                            specVo2.setSrcColDataTypeChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_DATATYPE_CHANGED")));
                            specVo2.setSrcColLength(rs.getString("V2_SRC_LEN"));
                            specVo2.setSrcColLengthChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_LEN_CHANGED")));
                            specVo2.setSrcColPrecision(rs.getString("V2_SRC_PRSCN"));
                            specVo2.setSrcColPrecisionChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_PRSCN_CHANGED")));
                            specVo2.setSrcColScale(rs.getString("V2_SRC_SCALE"));
                            specVo2.setSrcColScaleChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_SCALE_CHANGED")));
                            specVo2.setSrcColDef(rs.getString("V2_SRC_DEF"));
                            specVo2.setSrcColDefChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_DEF_CHANGED")));
                            specVo2.setSrcColComments(rs.getString("V2_SRC_COMM"));
                            specVo2.setSrcColCommentsChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_COMM_CHANGED")));
                            specVo2.setSrcLogColName(rs.getString("V2_SRC_LOG_COLNAME"));
                            specVo2.setSrcLogColNameChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_LOG_COLNAME_CHANGED")));
                            specVo2.setSrcTableClass(rs.getString("V2_SRC_TABLE_CLASS"));
                            specVo2.setSrcTableClassChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_TABLE_CLASS_CHANGED")));
                            specVo2.setSrcColumnClass(rs.getString("V2_SRC_COLUMN_CLASS"));
                            specVo2.setSrcColumnClassChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_COLUMN_CLASS_CHANGED")));
                            specVo2.setSrcBusKeyFlag(rs.getString("V2_SRC_BUSINESS_KEY_FLAG"));
                            specVo2.setSrcBusKeyFlagChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_BUSINESS_KEY_FLAG_CHANGED")));
                            specVo2.setSrcTableAlias(rs.getString("V2_SRC_TABLE_ALIAS"));
                            specVo2.setSrcTableAliasChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_TABLE_ALIAS_CHANGED")));
                            specVo2.setSrcColumnAlias(rs.getString("V2_SRC_COLUMN_ALIAS"));
                            specVo2.setSrcColumnAliasChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("SRC_COLUMN_ALIAS_CHANGED")));
                            specVo2.setTgtSystemName(rs.getString("V2_TGT_SYS"));
                            specVo2.setTgtSystemNameChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_SYS_CHANGED")));
                            specVo2.setTgtEnvName(rs.getString("V2_TGT_ENV"));
                            specVo2.setTgtEnvNameChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_ENV_CHANGED")));
                            specVo2.setTargetTable(rs.getString("V2_TGT_TBL"));
                            specVo2.setTargetTableChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_TBL_CHANGED")));
                            specVo2.setTargetColumn(rs.getString("V2_TGT_COL"));
                            specVo2.setTargetColumnChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_COL_CHANGED")));
                            specVo2.setTgtColDataType(rs.getString("V2_TGT_DATATYPE"));
                            specVo2.setTgtColDataTypeChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_DATATYPE_CHANGED")));
                            specVo2.setTgtColLength(rs.getString("V2_TGT_LEN"));
                            specVo2.setTgtColLengthChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_LEN_CHANGED")));
                            specVo2.setTgtColPrecision(rs.getString("V2_TGT_PRSCN"));
                            specVo2.setTgtColPrecisionChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_PRSCN_CHANGED")));
                            specVo2.setTgtColScale(rs.getString("V2_TGT_SCALE"));
                            specVo2.setTgtColScaleChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_SCALE_CHANGED")));
                            specVo2.setTgtColDef(rs.getString("V2_TGT_DEF"));
                            specVo2.setTgtColDefChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_DEF_CHANGED")));
                            specVo2.setTgtColComments(rs.getString("V2_TGT_COMM"));
                            specVo2.setTgtColCommentsChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_COMM_CHANGED")));
                            specVo2.setTgtLogColName(rs.getString("V2_TGT_LOG_COLNAME"));
                            specVo2.setTgtLogColNameChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_LOG_COLNAME_CHANGED")));
                            specVo2.setTgtTableClass(rs.getString("V2_TGT_TABLE_CLASS"));
                            specVo2.setTgtTableClassChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_TABLE_CLASS_CHANGED")));
                            specVo2.setTgtColumnClass(rs.getString("V2_TGT_COLUMN_CLASS"));
                            specVo2.setTgtColumnClassChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_COLUMN_CLASS_CHANGED")));
                            specVo2.setTgtBusKeyFlag(rs.getString("V2_TGT_BUSINESS_KEY_FLAG"));
                            specVo2.setTgtBusKeyFlagChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_BUSINESS_KEY_FLAG_CHANGED")));
                            specVo2.setTgtTableAlias(rs.getString("V2_TGT_TABLE_ALIAS"));
                            specVo2.setTgtTableAliasChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_TABLE_ALIAS_CHANGED")));
                            specVo2.setTgtColumnAlias(rs.getString("V2_TGT_COLUMN_ALIAS"));
                            specVo2.setTgtColumnAliasChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("TGT_COLUMN_ALIAS_CHANGED")));
                            specVo2.setBusinessRule(rs.getString("V2_BR"));
                            specVo2.setBusinessRuleChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("BR_CHANGED")));
                            specVo2.setExtnBusRuleTrans(rs.getString("V2_EBR"));
                            specVo2.setExtnBusRuleTransChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("EBR_CHANGED")));
                            specVo2.setLookUpColumn(rs.getString("V2_LKP_CON"));
                            specVo2.setLookUpColumnChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("LKP_CON_CHANGED")));
                            specVo2.setLookUp(rs.getString("V2_LKP_ON"));
                            specVo2.setLookUpChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("LKP_ON_CHANGED")));
                            specVo2.setTrnsfLookupCondition(rs.getString("V2_LKP_REF"));
                            specVo2.setTrnsfLookupConditionChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("LKP_REF_CHANGED")));
                            specVo2.setUserDefin1(rs.getString("V2_UD1"));
                            specVo2.setUserDefin1Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD1_CHANGED")));
                            specVo2.setUserDefin2(rs.getString("V2_UD2"));
                            specVo2.setUserDefin2Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD2_CHANGED")));
                            specVo2.setUserDefin3(rs.getString("V2_UD3"));
                            specVo2.setUserDefin3Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD3_CHANGED")));
                            specVo2.setUserDefin4(rs.getString("V2_UD4"));
                            specVo2.setUserDefin4Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD4_CHANGED")));
                            specVo2.setUserDefin5(rs.getString("V2_UD5"));
                            specVo2.setUserDefin5Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD5_CHANGED")));
                            specVo2.setUserDefin6(rs.getString("V2_UD6"));
                            specVo2.setUserDefin6Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD6_CHANGED")));
                            specVo2.setUserDefin7(rs.getString("V2_UD7"));
                            specVo2.setUserDefin7Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD7_CHANGED")));
                            specVo2.setUserDefin8(rs.getString("V2_UD8"));
                            specVo2.setUserDefin8Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD8_CHANGED")));
                            specVo2.setUserDefin9(rs.getString("V2_UD9"));
                            specVo2.setUserDefin9Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD9_CHANGED")));
                            specVo2.setUserDefin10(rs.getString("V2_UD10"));
                            specVo2.setUserDefin10Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD10_CHANGED")));
                            specVo2.setUserDefin11(rs.getString("V2_UD11"));
                            specVo2.setUserDefin11Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD11_CHANGED")));
                            specVo2.setUserDefin12(rs.getString("V2_UD12"));
                            specVo2.setUserDefin12Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD12_CHANGED")));
                            specVo2.setUserDefin13(rs.getString("V2_UD13"));
                            specVo2.setUserDefin13Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD13_CHANGED")));
                            specVo2.setUserDefin14(rs.getString("V2_UD14"));
                            specVo2.setUserDefin14Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD14_CHANGED")));
                            specVo2.setUserDefin15(rs.getString("V2_UD15"));
                            specVo2.setUserDefin15Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD15_CHANGED")));
                            specVo2.setUserDefin16(rs.getString("V2_UD16"));
                            specVo2.setUserDefin16Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD16_CHANGED")));
                            specVo2.setUserDefin17(rs.getString("V2_UD17"));
                            specVo2.setUserDefin17Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD17_CHANGED")));
                            specVo2.setUserDefin18(rs.getString("V2_UD18"));
                            specVo2.setUserDefin18Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD18_CHANGED")));
                            specVo2.setUserDefin19(rs.getString("V2_UD19"));
                            specVo2.setUserDefin19Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD19_CHANGED")));
                            specVo2.setUserDefin20(rs.getString("V2_UD20"));
                            specVo2.setUserDefin20Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD20_CHANGED")));
                            specVo2.setUserDefin21(rs.getString("V2_UD21"));
                            specVo2.setUserDefin21Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD21_CHANGED")));
                            specVo2.setUserDefin22(rs.getString("V2_UD22"));
                            specVo2.setUserDefin22Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD22_CHANGED")));
                            specVo2.setUserDefin23(rs.getString("V2_UD23"));
                            specVo2.setUserDefin23Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD23_CHANGED")));
                            specVo2.setUserDefin24(rs.getString("V2_UD24"));
                            specVo2.setUserDefin24Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD24_CHANGED")));
                            specVo2.setUserDefin25(rs.getString("V2_UD25"));
                            specVo2.setUserDefin25Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD25_CHANGED")));
                            specVo2.setUserDefin26(rs.getString("V2_UD26"));
                            specVo2.setUserDefin26Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD26_CHANGED")));
                            specVo2.setUserDefin27(rs.getString("V2_UD27"));
                            specVo2.setUserDefin27Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD27_CHANGED")));
                            specVo2.setUserDefin28(rs.getString("V2_UD28"));
                            specVo2.setUserDefin28Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD28_CHANGED")));
                            specVo2.setUserDefin29(rs.getString("V2_UD29"));
                            specVo2.setUserDefin29Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD29_CHANGED")));
                            specVo2.setUserDefin30(rs.getString("V2_UD30"));
                            specVo2.setUserDefin30Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD30_CHANGED")));
                            specVo2.setUserDefin31(rs.getString("V2_UD31"));
                            specVo2.setUserDefin31Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD31_CHANGED")));
                            specVo2.setUserDefin32(rs.getString("V2_UD32"));
                            specVo2.setUserDefin32Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD32_CHANGED")));
                            specVo2.setUserDefin33(rs.getString("V2_UD33"));
                            specVo2.setUserDefin33Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD33_CHANGED")));
                            specVo2.setUserDefin34(rs.getString("V2_UD34"));
                            specVo2.setUserDefin34Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD34_CHANGED")));
                            specVo2.setUserDefin35(rs.getString("V2_UD35"));
                            specVo2.setUserDefin35Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD35_CHANGED")));
                            specVo2.setUserDefin36(rs.getString("V2_UD36"));
                            specVo2.setUserDefin36Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD36_CHANGED")));
                            specVo2.setUserDefin37(rs.getString("V2_UD37"));
                            specVo2.setUserDefin37Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD37_CHANGED")));
                            specVo2.setUserDefin38(rs.getString("V2_UD38"));
                            specVo2.setUserDefin38Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD38_CHANGED")));
                            specVo2.setUserDefin39(rs.getString("V2_UD39"));
                            specVo2.setUserDefin39Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD39_CHANGED")));
                            specVo2.setUserDefin40(rs.getString("V2_UD40"));
                            specVo2.setUserDefin40Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD40_CHANGED")));
                            specVo2.setUserDefin41(rs.getString("V2_UD41"));
                            specVo2.setUserDefin41Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD41_CHANGED")));
                            specVo2.setUserDefin42(rs.getString("V2_UD42"));
                            specVo2.setUserDefin42Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD42_CHANGED")));
                            specVo2.setUserDefin43(rs.getString("V2_UD43"));
                            specVo2.setUserDefin43Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD43_CHANGED")));
                            specVo2.setUserDefin44(rs.getString("V2_UD44"));
                            specVo2.setUserDefin44Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD44_CHANGED")));
                            specVo2.setUserDefin45(rs.getString("V2_UD45"));
                            specVo2.setUserDefin45Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD45_CHANGED")));
                            specVo2.setUserDefin46(rs.getString("V2_UD46"));
                            specVo2.setUserDefin46Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD46_CHANGED")));
                            specVo2.setUserDefin47(rs.getString("V2_UD47"));
                            specVo2.setUserDefin47Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD47_CHANGED")));
                            specVo2.setUserDefin48(rs.getString("V2_UD48"));
                            specVo2.setUserDefin48Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD48_CHANGED")));
                            specVo2.setUserDefin49(rs.getString("V2_UD49"));
                            specVo2.setUserDefin49Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD49_CHANGED")));
                            specVo2.setUserDefin50(rs.getString("V2_UD50"));
                            specVo2.setUserDefin50Changed(!"NO CHANGE".equalsIgnoreCase(rs.getString("UD50_CHANGED")));
                            specVo2.setMapSpecRowComments(rs.getString("V2_MSRC"));
                            specVo2.setMapSpecRowCommentsChanged(!"NO CHANGE".equalsIgnoreCase(rs.getString("MSRC_CHANGED")));
                            // Like the V1 side, the sequence id has no change flag.
                            specVo2.setMapSequenceId(rs.getString("V2_SEQ_ID"));
                            // The V2 object is added first and the V1 object straight after. The
                            // "changed" list always has an even size: entry 2k is the V2 side and
                            // entry 2k+1 the V1 side of the same row. Adding them in any other
                            // order or one at a time would break that pairing.
                            map.get("changed").add(specVo2);
                            // For example, with two changed rows the list reads V2 of row 1, V1 of
                            // row 1, V2 of row 2, V1 of row 2.
                            map.get("changed").add(specVo);
                        }
                    }
                }
            } catch (SQLException ex) {
                // The full exception with its stack trace is logged here, together with both ids.
                logger.log(Priority.ERROR, "Exception occured in method : compareMaps with " +
                                           " mapidone : " + mapIdOne + ", mapidtwo : " + mapIdTwo + "  " , ex);
                // The DaoException is built from a message string only, so it carries the
                // SQLException's text but not its stack trace. The stack trace is in the log entry
                // above.
                throw new DaoException("Exception occured in method : compareMaps with " +
                                       " mapidone : " + mapIdOne + ", mapidtwo : " + mapIdTwo + "  " + ex.getMessage());
            } finally {
                // This runs on every exit from the inner try: after a normal read, after the
                // DaoException, and after an unchecked exception such as the unboxing failure. The
                // result set, statement and connection are handed back together, in that order.
                ADSConnectionPool.release(rs, ps, con);
            }
            // The map is returned only after the finally block has released the connection. The
            // lists hold plain value objects and do not depend on the closed result set.
            return map;
        } catch (Throwable thrown) {
            // Every Throwable reaches this line, including the DaoException thrown above.
            // rethrow's result is thrown, so the compiler sees the method end here on every path.
            throw rethrow(thrown);
        }
    }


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
            PreparedStatement smt = null;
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
                smt = connection.prepareStatement(forwardDataLineagesql);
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
                    if (!srcSysName.equals("") && !srcEnvName.equals("") && !srcTabName.equals(""))
                        childObject.put("srcKeyName", srcSysName + srcEnvName + srcTabName);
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
                // Runs on both success and failure, so the result set, statement and connection are
                // released even when the loop throws partway.
                ADSConnectionPool.release(rs, smt, connection);
            }
            final long endT=(new Date()).getTime();
            // Integer division truncates to whole seconds. For example, 1999 ms is logged as 1
            // sec, and anything under 1000 ms as 0 secs.
            logger.log(Priority.DEBUG,"*****Table Forward Lineage for system:"+systemName+", Environemnt:"+environment+", Table:"+tableName+" in => : "+(endT-startT)/1000+" secs");
            return graphArray;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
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
            PreparedStatement smt = null;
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
                smt = connection.prepareStatement(sql);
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
                    if (!srcSysName.equals("") && !srcEnvName.equals("") && !srcTabName.equals(""))
                        childObject.put("srcKeyName", srcSysName + srcEnvName + srcTabName);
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
                ADSConnectionPool.release(rs, smt, connection);
            }
            final long endT=(new Date()).getTime();
            // Elapsed time is truncated to whole seconds, as in the forward method.
            logger.log(Priority.DEBUG,"*****Table Dual Lineage for system:"+systemName+", Environemnt:"+environment+", Table:"+tableName+" in => : "+(endT-startT)/1000+" secs");
            return graphArray;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    /**
     * Same node shape as the forward method, built from the reverse lineage query alone.
     */
    public JSONArray tableReverseDataLineageMappingsFromDb(ImpactAnalysis impactAnalysis, String filterRule){
        try {
            final long startT=(new Date()).getTime();
            ResultSet rs = null;
            PreparedStatement smt = null;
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
                smt = connection.prepareStatement(dataLineagesql);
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
                    if (!srcSysName.equals("") && !srcEnvName.equals("") && !srcTabName.equals(""))
                        childObject.put("srcKeyName", srcSysName + srcEnvName + srcTabName);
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
                ADSConnectionPool.release(rs, smt, connection);
            }
            final long endT=(new Date()).getTime();
            // Whole seconds only. Durations under 1000 ms log as 0.
            logger.log(Priority.DEBUG,"*****Table Reverse Lineage for system:"+systemName+", Environemnt:"+environment+", Table:"+tableName+" in => : "+(endT-startT)/1000+" secs");
            return graphArray;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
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



	

	/**
	 * Returns one spec row as an ordered map keyed by the upper-cased header, for example
	 * "TgtSysName" becomes "TGTSYSNAME". It returns null when no row matches or when the read
	 * fails, because failures are only logged. If several rows match, each replaces the map, so
	 * only the last row is kept.
	 */
	public Map<String, String> getMappingSpecRowDetails(String specRowId) {
		Map<String, String> specDetails = null;
		// The order of this list fixes the key order of the returned map. Each header is turned
		// into a result column name by ApplicationUtil.actualHeaderHMList.
		List<String> headerList = Arrays
				.asList("TgtSysName,TgtEnvName,TgtTabName,TgtColName,TgtColDataType,TgtColLen,TgtColPrecision,TgtColScale,TgtColNullableFlag,TgtNaturalKeyFlag,TgtPrimaryKeyFlag,BusinessRule,ExtendedBusRuleTransformation,LookupReferenceColumn,LookupOn,TransLookupCondition,SrcSysName,SrcEnvName,SrcTabName,SrcColName,SrcColDataType,SrcColLen,SrcColPrecision,SrcColScale,SrcColIdentityFlag,SrcColNullableFlag,SrcNaturalKeyFlag,SrcPrimaryKeyFlag,LastModifiedBy,LastmodifiedDateTime,CreatedBy,CreatedDate,MapSeqId,UserDefination1,UserDefination2,UserDefination3,UserDefination4,UserDefination5,UserDefination6,UserDefination7,UserDefination8,UserDefination9,UserDefination10,UserDefinition11,UserDefinition12,UserDefinition13,UserDefinition14,UserDefinition15,UserDefinition16,UserDefinition17,UserDefinition18,UserDefinition19,UserDefinition20,UserDefinition21,UserDefinition22,UserDefinition23,UserDefinition24,UserDefinition25,UserDefinition26,UserDefinition27,UserDefinition28,UserDefinition29,UserDefinition30,UserDefinition31,UserDefinition32,UserDefinition33,UserDefinition34,UserDefinition35,UserDefinition36,UserDefinition37,UserDefinition38,UserDefinition39,UserDefinition40,UserDefinition41,UserDefinition42,UserDefinition43,UserDefinition44,UserDefinition45,UserDefinition46,UserDefinition47,UserDefinition48,UserDefinition49,UserDefinition50,MappingSpecRowComments"
						.split(","));

		HashMap<String, String> headerMap = ApplicationUtil
				.actualHeaderHMList(headerList);

		new CommonDao();
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {

			con = ADSConnectionPool.getConnection();
			ps = con
					.prepareStatement(SqlResourceLoader
							.load("com.brivonix.mappingmanager.dao.mappingspecdao.getmappingspecrowdetails"));
			ps.setString(1, specRowId);

			rs = ps.executeQuery();
			while (rs.next()) {
				// The map is a LinkedHashMap, so its keys keep the header list order.
				specDetails = new LinkedHashMap<String, String>();
				for (String hdr : headerList) {
					String colName = headerMap.get(hdr);
					// getInt gives 0 for a SQL NULL, so a missing sequence id comes back as "0",
					// not null.
					if (colName.equalsIgnoreCase("MAP_SEQ_ID")) {
						specDetails.put(hdr.toUpperCase(), rs.getInt(colName)
								+ "");
					} else if (colName.equalsIgnoreCase("ROW_ORDER")) {
						// getFloat always yields a decimal form, so a stored 3 becomes "3.0".
						specDetails.put(hdr.toUpperCase(),
								rs.getFloat(colName) + "");
					} else if (colName.equals("-") || colName.equals("slNo"))
						continue;
					else if (hdr.equalsIgnoreCase("CREATEDDATE")
							|| hdr.equalsIgnoreCase("LASTMODIFIEDDATETIME"))
						specDetails.put(hdr.toUpperCase(), CommonDao
								.getDateString(rs.getTimestamp(colName)));

					else {
						String value = rs.getString(colName);
						// Flag columns are normalised to "Y" or "N". Any case of "Y" counts as
						// yes; null, empty or any other value becomes "N".
						if (hdr.equalsIgnoreCase("SrcColIdentityFlag")
								|| hdr.equalsIgnoreCase("SrcColNullableFlag")
								|| hdr.equalsIgnoreCase("SrcSDIFlag")
								|| hdr.equalsIgnoreCase("SrcNaturalKeyFlag")
								|| hdr.equalsIgnoreCase("SrcPrimaryKeyFlag")
								|| hdr.equalsIgnoreCase("TgtPrimaryKeyFlag")
								|| hdr.equalsIgnoreCase("TgtNaturalKeyFlag")
								|| hdr.equalsIgnoreCase("TgtColNullableFlag")
								|| hdr.equalsIgnoreCase("TgtSdiFlag")
								|| hdr.equalsIgnoreCase("Status")
								|| hdr.equalsIgnoreCase("TgtBusinessKeyFlag")
								|| hdr.equalsIgnoreCase("SrcBusinessKeyFlag")) {
							if (value != null && value.equalsIgnoreCase("Y")) {
								value = "Y";
							} else {
								value = "N";
							}
						}
						// Values are XML-escaped before they are stored, so callers get text such
						// as "&amp;" rather than "&". A null non-flag value stays null.
						String escapedValue = StringEscapeUtils
								.escapeXml(value);
						specDetails.put(hdr.toUpperCase(), escapedValue);
					}
				}
			}
		} catch (Exception e) {
			logger.log(Priority.ERROR,
					"Exception Occured during the getLastModifiedMappingsByUser",
					e);
		} finally {
			ADSConnectionPool.release(rs, ps, con);
		}
		return specDetails;
	}

	/**
	 * Returns every spec row for the project and mapping, in result set order, keyed like
	 * getMappingSpecRowDetails. A failure is logged and not rethrown, so the caller gets the rows
	 * read before it, or an empty list.
	 */
	public List<Map<String, String>> getMappingSpecDetailsForMappingSummaryReport(
			String projectId, String mappingId) {
		List<Map<String, String>> mappingSpecList = new ArrayList<Map<String, String>>();

		List<String> headerList = Arrays
				.asList("TgtSysName,TgtEnvName,TgtTabName,TgtColName,TgtColDataType,TgtColLen,TgtColPrecision,TgtColScale,TgtColNullableFlag,TgtNaturalKeyFlag,TgtPrimaryKeyFlag,BusinessRule,ExtendedBusRuleTransformation,LookupReferenceColumn,LookupOn,TransLookupCondition,SrcSysName,SrcEnvName,SrcTabName,SrcColName,SrcColDataType,SrcColLen,SrcColPrecision,SrcColScale,SrcColIdentityFlag,SrcColNullableFlag,SrcNaturalKeyFlag,SrcPrimaryKeyFlag,LastModifiedBy,LastmodifiedDateTime,CreatedBy,CreatedDate,MapSeqId,UserDefination1,UserDefination2,UserDefination3,UserDefination4,UserDefination5,UserDefination6,UserDefination7,UserDefination8,UserDefination9,UserDefination10,UserDefinition11,UserDefinition12,UserDefinition13,UserDefinition14,UserDefinition15,UserDefinition16,UserDefinition17,UserDefinition18,UserDefinition19,UserDefinition20,UserDefinition21,UserDefinition22,UserDefinition23,UserDefinition24,UserDefinition25,UserDefinition26,UserDefinition27,UserDefinition28,UserDefinition29,UserDefinition30,UserDefinition31,UserDefinition32,UserDefinition33,UserDefinition34,UserDefinition35,UserDefinition36,UserDefinition37,UserDefinition38,UserDefinition39,UserDefinition40,UserDefinition41,UserDefinition42,UserDefinition43,UserDefinition44,UserDefinition45,UserDefinition46,UserDefinition47,UserDefinition48,UserDefinition49,UserDefinition50,MappingSpecRowComments"
						.split(","));

		HashMap<String, String> headerMap = ApplicationUtil
				.actualHeaderHMList(headerList);

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {

			Map<String, String> specDetails = null;
			con = ADSConnectionPool.getConnection();
			ps = con
					.prepareStatement(SqlResourceLoader
							.load("com.brivonix.mappingmanager.dao.mappingspecdao.getmappingspecdetailsformappingsummaryreport"));
			ps.setString(1, projectId);
			ps.setString(2, mappingId);

			rs = ps.executeQuery();
			while (rs.next()) {
				specDetails = new LinkedHashMap<String, String>();
				for (String hdr : headerList) {
					String colName = headerMap.get(hdr);
					// A NULL sequence id reads as 0 and is stored as "0".
					if (colName.equalsIgnoreCase("MAP_SEQ_ID")) {
						specDetails.put(hdr.toUpperCase(), rs.getInt(colName)
								+ "");
					} else if (colName.equalsIgnoreCase("ROW_ORDER")) {
						specDetails.put(hdr.toUpperCase(),
								rs.getFloat(colName) + "");
					} else if (colName.equals("-") || colName.equals("slNo"))
						continue;

					else {
						String value = rs.getString(colName);
						// In this report, flags become "1" for any case of "Y" and "0" for
						// everything else, including null. This differs from the "Y"/"N" form used
						// for a single row.
						if (hdr.equalsIgnoreCase("SrcColIdentityFlag")
								|| hdr.equalsIgnoreCase("SrcColNullableFlag")
								|| hdr.equalsIgnoreCase("SrcSDIFlag")
								|| hdr.equalsIgnoreCase("SrcNaturalKeyFlag")
								|| hdr.equalsIgnoreCase("SrcPrimaryKeyFlag")
								|| hdr.equalsIgnoreCase("TgtPrimaryKeyFlag")
								|| hdr.equalsIgnoreCase("TgtNaturalKeyFlag")
								|| hdr.equalsIgnoreCase("TgtColNullableFlag")
								|| hdr.equalsIgnoreCase("TgtSdiFlag")
								|| hdr.equalsIgnoreCase("Status")
								|| hdr.equalsIgnoreCase("TgtBusinessKeyFlag")
								|| hdr.equalsIgnoreCase("SrcBusinessKeyFlag")) {
							if (value != null && value.equalsIgnoreCase("Y")) {
								value = "1";
							} else {
								value = "0";
							}
						}
						String escapedValue = StringEscapeUtils
								.escapeXml(value);
						specDetails.put(hdr.toUpperCase(), escapedValue);
					}
				}
				// A fresh map is added for each row, so the list holds one entry per result row.
				mappingSpecList.add(specDetails);
			}
		} catch (Exception e) {
			logger.log(Priority.ERROR,
					"Exception Occured during the getMappingSpecDetailsForMappingSummaryReport",
					e);
		} finally {
			ADSConnectionPool.release(rs, ps, con);
		}

		return mappingSpecList;
	}
	
	/**
	 * Builds the lineage query for the requested level and returns one detail per result row.
	 * Unlike the two methods above, a failure is rethrown as a DaoException and not swallowed.
	 */
	public LinkedList<EndToEndLineageDetail> loadEndToEndLineageDetails(String level, String projId, String subId, String mapId) {
		try
		{
		PreparedStatement statement = null;

		Connection con = null;

		ResultSet endToEndRSS = null;
		LinkedList<EndToEndLineageDetail> endToEndLineageDetailLevelList = new LinkedList<EndToEndLineageDetail>();

		
		try
		{
			// All three ids must parse as ints, or a NumberFormatException is wrapped into a
			// DaoException before any connection is taken. Only the parsed int values are written
			// into the query text.
			int projectId = Integer.parseInt(projId);
			int subjectId = Integer.parseInt(subId);
			// the map id is only checked to be a number
			Integer.parseInt(mapId);
			String endToEndLineageQuery = SqlResourceLoader
					.load("com.brivonix.mappingmanager.dao.uitoui.projectSubjectLevelLineage");
			
			// The level names are matched exactly and case-sensitively.
			if ("Project".equals(level)) 
			{
					// replaceAll treats the placeholder as a regex and the second argument as
					// replacement text. Neither holds a regex metacharacter, a "$" or a backslash,
					// so the text is inserted literally.
					endToEndLineageQuery = endToEndLineageQuery.replaceAll("%SUBJID%", " ");
					
					// At project level the subject placeholder is blanked, and only the project
					// condition is left. For project 12 this gives "MD.PROJECT_ID   = 12".
					endToEndLineageQuery = endToEndLineageQuery.replaceAll("%PROJID%", "  MD.PROJECT_ID   = "+projectId+"");
	
			}
			else if(("Subjects".equals(level) || "Mappings".equals(level)) && subjectId != -1)
			{
					// For subjects, and for mappings with a known subject, only the subject
					// condition is used, and the project placeholder is blanked.
					endToEndLineageQuery = endToEndLineageQuery.replaceAll("%SUBJID%", " MD.SUBJECT_ID = " + subjectId + " ");
					endToEndLineageQuery = endToEndLineageQuery.replaceAll("%PROJID%", " ");
			}
			else if("Mappings".equals(level) && subjectId == -1)
			{
						// A subject id of -1 means the mapping has no subject. The trailing AND on
						// the project condition joins it to the "SUBJECT_ID = -1" condition, so
						// both filters apply.
						endToEndLineageQuery = endToEndLineageQuery.replaceAll("%PROJID%", "  MD.PROJECT_ID   = "+projectId+"   AND  ");
						endToEndLineageQuery = endToEndLineageQuery.replaceAll("%SUBJID%", " MD.SUBJECT_ID = -1");
			}
			
			con = ADSConnectionPool.getConnection();		
			statement = con.prepareStatement(endToEndLineageQuery);
			// Fetch size is only a hint to the driver to fetch rows in batches of 1000.
			statement.setFetchSize(1000);

			endToEndRSS = statement.executeQuery();

			while (endToEndRSS.next()) {

				EndToEndLineageDetail endToEndLineageDetailLevel = new EndToEndLineageDetail();
				// The int columns read as 0 when they are NULL.
				endToEndLineageDetailLevel.mapId = endToEndRSS.getInt("map_id");
				// Each string column is read twice and turned into "" when it is NULL, so every
				// string field of a detail is non-null.
				endToEndLineageDetailLevel.mapName = endToEndRSS.getString("MAP_NAME") == null ? ""
						: endToEndRSS.getString("MAP_NAME");
				endToEndLineageDetailLevel.subjectName = endToEndRSS
						.getString("SUBJECT_NAME") == null ? "" : endToEndRSS
						.getString("SUBJECT_NAME");
				endToEndLineageDetailLevel.projName = endToEndRSS
						.getString("PROJ_NAME") == null ? "" : endToEndRSS
						.getString("PROJ_NAME");
				endToEndLineageDetailLevel.parentSrc = endToEndRSS
						.getString("PARENT_SRC") == null ? "" : endToEndRSS
						.getString("PARENT_SRC");
				endToEndLineageDetailLevel.projId = endToEndRSS
						.getInt("PROJ_ID");
				endToEndLineageDetailLevel.subjectId = endToEndRSS
						.getInt("SUBJECT_ID");
				endToEndLineageDetailLevel.mapSeqId = endToEndRSS
						.getInt("map_seq_id");
				endToEndLineageDetailLevel.srcSystemName = endToEndRSS
						.getString("src_system_name") == null ? ""
						: endToEndRSS.getString("src_system_name");
				endToEndLineageDetailLevel.srcSystemEnvName = endToEndRSS
						.getString("src_system_environment_name") == null ? ""
						: endToEndRSS
								.getString("src_system_environment_name");
				endToEndLineageDetailLevel.srcTableName = endToEndRSS
						.getString("src_table_name") == null ? ""
						: endToEndRSS.getString("src_table_name");
				endToEndLineageDetailLevel.srcColumnName = endToEndRSS
						.getString("src_column_name") == null ? ""
						: endToEndRSS.getString("src_column_name");

				endToEndLineageDetailLevel.tgtSystemName = endToEndRSS
						.getString("tgt_system_name") == null ? ""
						: endToEndRSS.getString("tgt_system_name");
				endToEndLineageDetailLevel.tgtSystemEnvName = endToEndRSS
						.getString("tgt_system_environment_name") == null ? ""
						: endToEndRSS
								.getString("tgt_system_environment_name");
				endToEndLineageDetailLevel.tgtTableName = endToEndRSS
						.getString("tgt_table_name") == null ? ""
						: endToEndRSS.getString("tgt_table_name");
				endToEndLineageDetailLevel.tgtColumnName = endToEndRSS
						.getString("tgt_column_name") == null ? ""
						: endToEndRSS.getString("tgt_column_name");
				endToEndLineageDetailLevel.businessRule = endToEndRSS
						.getString("business_rule") == null ? ""
						: endToEndRSS.getString("business_rule");
				endToEndLineageDetailLevel.extendedBusRule = endToEndRSS
						.getString("extended_bus_rule") == null ? ""
						: endToEndRSS.getString("extended_bus_rule");
				endToEndLineageDetailLevel.srcXpath = endToEndRSS
						.getString("SRC_XPATH") == null ? "" : endToEndRSS
						.getString("SRC_XPATH");
				endToEndLineageDetailLevel.tgtXpath = endToEndRSS
						.getString("TGT_XPATH") == null ? "" : endToEndRSS
						.getString("TGT_XPATH");

				// Columns 1 to 10 are spelled "user_defination" and 11 to 50 "user_definition".
				// The field and column names must keep these exact spellings.
				endToEndLineageDetailLevel.userDefination1 = endToEndRSS
						.getString("user_defination1") == null ? ""
						: endToEndRSS.getString("user_defination1");
				endToEndLineageDetailLevel.userDefination2 = endToEndRSS
						.getString("user_defination2") == null ? ""
						: endToEndRSS.getString("user_defination2");
				endToEndLineageDetailLevel.userDefination3 = endToEndRSS
						.getString("user_defination3") == null ? ""
						: endToEndRSS.getString("user_defination3");
				endToEndLineageDetailLevel.userDefination4 = endToEndRSS
						.getString("user_defination4") == null ? ""
						: endToEndRSS.getString("user_defination4");
				endToEndLineageDetailLevel.userDefination5 = endToEndRSS
						.getString("user_defination5") == null ? ""
						: endToEndRSS.getString("user_defination5");
				endToEndLineageDetailLevel.userDefination6 = endToEndRSS
						.getString("user_defination6") == null ? ""
						: endToEndRSS.getString("user_defination6");
				endToEndLineageDetailLevel.userDefination7 = endToEndRSS
						.getString("user_defination7") == null ? ""
						: endToEndRSS.getString("user_defination7");
				endToEndLineageDetailLevel.userDefination8 = endToEndRSS
						.getString("user_defination8") == null ? ""
						: endToEndRSS.getString("user_defination8");
				endToEndLineageDetailLevel.userDefination9 = endToEndRSS
						.getString("user_defination9") == null ? ""
						: endToEndRSS.getString("user_defination9");
				endToEndLineageDetailLevel.userDefination10 = endToEndRSS
						.getString("user_defination10") == null ? ""
						: endToEndRSS.getString("user_defination10");

				endToEndLineageDetailLevel.userDefinition11 = endToEndRSS
						.getString("user_definition11") == null ? ""
						: endToEndRSS.getString("user_definition11");
				endToEndLineageDetailLevel.userDefinition12 = endToEndRSS
						.getString("user_definition12") == null ? ""
						: endToEndRSS.getString("user_definition12");
				endToEndLineageDetailLevel.userDefinition13 = endToEndRSS
						.getString("user_definition13") == null ? ""
						: endToEndRSS.getString("user_definition13");
				endToEndLineageDetailLevel.userDefinition14 = endToEndRSS
						.getString("user_definition14") == null ? ""
						: endToEndRSS.getString("user_definition14");
				endToEndLineageDetailLevel.userDefinition15 = endToEndRSS
						.getString("user_definition15") == null ? ""
						: endToEndRSS.getString("user_definition15");
				endToEndLineageDetailLevel.userDefinition16 = endToEndRSS
						.getString("user_definition16") == null ? ""
						: endToEndRSS.getString("user_definition16");
				endToEndLineageDetailLevel.userDefinition17 = endToEndRSS
						.getString("user_definition17") == null ? ""
						: endToEndRSS.getString("user_definition17");
				endToEndLineageDetailLevel.userDefinition18 = endToEndRSS
						.getString("user_definition18") == null ? ""
						: endToEndRSS.getString("user_definition18");
				endToEndLineageDetailLevel.userDefinition19 = endToEndRSS
						.getString("user_definition19") == null ? ""
						: endToEndRSS.getString("user_definition19");
				endToEndLineageDetailLevel.userDefinition20 = endToEndRSS
						.getString("user_definition20") == null ? ""
						: endToEndRSS.getString("user_definition20");

				endToEndLineageDetailLevel.userDefinition21 = endToEndRSS
						.getString("user_definition21") == null ? ""
						: endToEndRSS.getString("user_definition21");
				endToEndLineageDetailLevel.userDefinition22 = endToEndRSS
						.getString("user_definition22") == null ? ""
						: endToEndRSS.getString("user_definition22");
				endToEndLineageDetailLevel.userDefinition23 = endToEndRSS
						.getString("user_definition23") == null ? ""
						: endToEndRSS.getString("user_definition23");
				endToEndLineageDetailLevel.userDefinition24 = endToEndRSS
						.getString("user_definition24") == null ? ""
						: endToEndRSS.getString("user_definition24");
				endToEndLineageDetailLevel.userDefinition25 = endToEndRSS
						.getString("user_definition25") == null ? ""
						: endToEndRSS.getString("user_definition25");
				endToEndLineageDetailLevel.userDefinition26 = endToEndRSS
						.getString("user_definition26") == null ? ""
						: endToEndRSS.getString("user_definition26");
				endToEndLineageDetailLevel.userDefinition27 = endToEndRSS
						.getString("user_definition27") == null ? ""
						: endToEndRSS.getString("user_definition27");
				endToEndLineageDetailLevel.userDefinition28 = endToEndRSS
						.getString("user_definition28") == null ? ""
						: endToEndRSS.getString("user_definition28");
				endToEndLineageDetailLevel.userDefinition29 = endToEndRSS
						.getString("user_definition29") == null ? ""
						: endToEndRSS.getString("user_definition29");
				endToEndLineageDetailLevel.userDefinition30 = endToEndRSS
						.getString("user_definition30") == null ? ""
						: endToEndRSS.getString("user_definition30");
				endToEndLineageDetailLevel.userDefinition31 = endToEndRSS
						.getString("user_definition31") == null ? ""
						: endToEndRSS.getString("user_definition31");
				endToEndLineageDetailLevel.userDefinition32 = endToEndRSS
						.getString("user_definition32") == null ? ""
						: endToEndRSS.getString("user_definition32");
				endToEndLineageDetailLevel.userDefinition33 = endToEndRSS
						.getString("user_definition33") == null ? ""
						: endToEndRSS.getString("user_definition33");
				endToEndLineageDetailLevel.userDefinition34 = endToEndRSS
						.getString("user_definition34") == null ? ""
						: endToEndRSS.getString("user_definition34");
				endToEndLineageDetailLevel.userDefinition35 = endToEndRSS
						.getString("user_definition35") == null ? ""
						: endToEndRSS.getString("user_definition35");
				endToEndLineageDetailLevel.userDefinition36 = endToEndRSS
						.getString("user_definition36") == null ? ""
						: endToEndRSS.getString("user_definition36");
				endToEndLineageDetailLevel.userDefinition37 = endToEndRSS
						.getString("user_definition37") == null ? ""
						: endToEndRSS.getString("user_definition37");
				endToEndLineageDetailLevel.userDefinition38 = endToEndRSS
						.getString("user_definition38") == null ? ""
						: endToEndRSS.getString("user_definition38");
				endToEndLineageDetailLevel.userDefinition39 = endToEndRSS
						.getString("user_definition39") == null ? ""
						: endToEndRSS.getString("user_definition39");
				endToEndLineageDetailLevel.userDefinition40 = endToEndRSS
						.getString("user_definition40") == null ? ""
						: endToEndRSS.getString("user_definition40");
				endToEndLineageDetailLevel.userDefinition41 = endToEndRSS
						.getString("user_definition41") == null ? ""
						: endToEndRSS.getString("user_definition41");
				endToEndLineageDetailLevel.userDefinition42 = endToEndRSS
						.getString("user_definition42") == null ? ""
						: endToEndRSS.getString("user_definition42");
				endToEndLineageDetailLevel.userDefinition43 = endToEndRSS
						.getString("user_definition43") == null ? ""
						: endToEndRSS.getString("user_definition43");
				endToEndLineageDetailLevel.userDefinition44 = endToEndRSS
						.getString("user_definition44") == null ? ""
						: endToEndRSS.getString("user_definition44");
				endToEndLineageDetailLevel.userDefinition45 = endToEndRSS
						.getString("user_definition45") == null ? ""
						: endToEndRSS.getString("user_definition45");
				endToEndLineageDetailLevel.userDefinition46 = endToEndRSS
						.getString("user_definition46") == null ? ""
						: endToEndRSS.getString("user_definition46");
				endToEndLineageDetailLevel.userDefinition47 = endToEndRSS
						.getString("user_definition47") == null ? ""
						: endToEndRSS.getString("user_definition47");
				endToEndLineageDetailLevel.userDefinition48 = endToEndRSS
						.getString("user_definition48") == null ? ""
						: endToEndRSS.getString("user_definition48");
				endToEndLineageDetailLevel.userDefinition49 = endToEndRSS
						.getString("user_definition49") == null ? ""
						: endToEndRSS.getString("user_definition49");
				endToEndLineageDetailLevel.userDefinition50 = endToEndRSS
						.getString("user_definition50") == null ? ""
						: endToEndRSS.getString("user_definition50");

				endToEndLineageDetailLevelList
						.add(endToEndLineageDetailLevel);

			}

		} catch (Exception e) {
			logger
					.log(Priority.ERROR,
							"Exception Occured during loadEndToEndLineageDetails in method : loadEndToEndLineageDetails",
							e);
			// Only the exception message is carried into the DaoException. The full stack trace is
			// in the log entry written just before it.
			throw new DaoException(
					"Unable to execute loadEndToEndLineageDetails  Exception in Method : loadEndToEndLineageDetails"+e.getMessage());
		} finally {
			ADSConnectionPool.release(endToEndRSS, statement, con);
		}
		
		return endToEndLineageDetailLevelList;
		} catch (Throwable undeclared) {
			// the checked DaoException leaves this method undeclared
			throw sneakyThrow(undeclared);
		}
	}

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
                ADSConnectionPool.release(rs, stmt, conn);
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
            throw rethrow(thrown);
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
            throw rethrow(thrown);
        }
    }

   
	
	
	public JSONObject getTableDualLineage(String systemName, String systemEnv, String tableName,String lineageType, String Arrayofid) {
		try {
		JSONArray lineage=new JSONArray();
		Connection connection = null;
		PreparedStatement pstmt = null;
		ResultSet resultset=null;
		CallableStatement cs=null;
		
		JSONObject returnBlock=new JSONObject();
		
		getAllSystems();
		
		String key=systemName + ":" + systemEnv + ":" + tableName;
		// single quotes doubled so the key stays inside its SQL string literal
		String quotedKey = key.replace("'", "''");
		
		Map<String,String> proc=new HashMap<String,String>();
		proc.put("1","SET NOCOUNT ON  IF Object_id('tempdb..#tblLineageMap') IS NOT NULL \tDROP TABLE #tblLineageMap;  IF Object_id('tempdb..#tblcycleIds') IS NOT NULL \tDROP TABLE #tblcycleIds;  CREATE TABLE #tblcycleIds ( \trowid INT IDENTITY(1, 1) \t,nodecolumn VARCHAR(500) NOT NULL \t);  CREATE TABLE #tblLineageMap ( \trowid INT IDENTITY(1, 1), \tSRC_KEY VARCHAR(1000), \tsrc_system_name VARCHAR(200), \tsrc_system_environment_name  VARCHAR(500), \tsrc_table_name VARCHAR(100), \tTGT_KEY VARCHAR(1000), \ttgt_system_name VARCHAR(200), \ttgt_system_environment_name VARCHAR(500), \tTGT_TABLE_NAME VARCHAR(100), \tPROJ_ID VARCHAR(50) \t);  INSERT INTO #tblcycleIds VALUES ('"+quotedKey+"');  DECLARE @MAXID INT \t,@Counter INT \t,@systblrowcount INT \t,@RowCount INT; DECLARE @CurrentVal AS VARCHAR(500);  SET @COUNTER = 1; SET @CurrentVal = ('"+quotedKey+"'); SET @RowCount = 1;  SELECT @MAXID = Count(*) FROM #tblcycleIds;  WHILE (@COUNTER <= @MAXID) BEGIN \tBEGIN TRY \t\tSELECT @systblrowcount = Count(*) \t\tFROM #tblLineageMap;  \t\tIF @systblrowcount < 1000 \t\tBEGIN \t\t\tINSERT INTO #tblcycleIds \t\t\tSELECT DISTINCT tgt_key \t\t\tFROM TblLineageGraph MS \t\t\tWHERE MS.src_key = @CurrentVal   AND  relation = 'FORWARD'  AND MS.proj_id IN (SELECT value FROM   dbo.Split(',', ?))\t\t\t\tAND ( \t\t\t\t\tMS.tgt_key NOT IN ( \t\t\t\t\t\tSELECT nodecolumn \t\t\t\t\t\tFROM #tblcycleIds \t\t\t\t\t\t) \t\t\t\t\t); \t\t\tINSERT INTO #tblLineageMap ( \t\t\t\tsrc_key \t\t\t\t,src_system_name \t\t\t\t,src_system_environment_name \t\t\t\t,SRC_TABLE_NAME \t\t\t\t,tgt_key \t\t\t\t,tgt_system_name \t\t\t\t,tgt_system_environment_name \t\t\t\t,TGT_TABLE_NAME \t\t\t\t,PROJ_ID \t\t\t\t) \t\t\tSELECT DISTINCT src_key \t\t\t\t,src_system_name \t\t\t\t,src_system_environment_name \t\t\t\t,src_TABLE_NAME \t\t\t\t,tgt_key \t\t\t\t,tgt_system_name \t\t\t\t,tgt_system_environment_name \t\t\t\t,TGT_TABLE_NAME \t\t\t\t,PROJ_ID \t\t\tFROM TblLineageGraph MS \t\t\tWHERE MS.src_key = @CurrentVal  \t\t\t\tAND RELATION = 'FORWARD'  AND MS.proj_id IN (SELECT value FROM   dbo.Split(',', ?));   \t\t\tSELECT @MAXID = Count(*) \t\t\tFROM #tblcycleIds;  \t\t\tSET @COUNTER = @COUNTER + 1;  \t\t\tSELECT @CurrentVal = nodecolumn \t\t\tFROM #tblcycleIds \t\t\tWHERE rowid = @COUNTER; \t\tEND; \t\telse \t\t   break; \tEND TRY  \tBEGIN CATCH \t\tBREAK; \tEND CATCH END;  SELECT * FROM #tblLineageMap");
		proc.put("2","SET NOCOUNT ON  IF Object_id('tempdb..#tblLineageMap') IS NOT NULL \tDROP TABLE #tblLineageMap;  IF Object_id('tempdb..#tblcycleIds') IS NOT NULL \tDROP TABLE #tblcycleIds;  CREATE TABLE #tblcycleIds ( \trowid INT IDENTITY(1, 1) \t,nodecolumn VARCHAR(500) NOT NULL \t);  CREATE TABLE #tblLineageMap ( \trowid INT IDENTITY(1, 1), \tSRC_KEY VARCHAR(1000), \tsrc_system_name VARCHAR(200), \tsrc_system_environment_name  VARCHAR(500), \tsrc_table_name VARCHAR(100), \tTGT_KEY VARCHAR(1000), \ttgt_system_name VARCHAR(200), \ttgt_system_environment_name VARCHAR(500), \tTGT_TABLE_NAME VARCHAR(100), \tPROJ_ID VARCHAR(50) \t);  INSERT INTO #tblcycleIds VALUES ('"+quotedKey+"');  DECLARE @MAXID INT \t,@Counter INT \t,@systblrowcount INT \t,@RowCount INT; DECLARE @CurrentVal AS VARCHAR(500);  SET @COUNTER = 1; SET @CurrentVal = ('"+quotedKey+"'); SET @RowCount = 1;  SELECT @MAXID = Count(*) FROM #tblcycleIds;  WHILE (@COUNTER <= @MAXID) BEGIN \tBEGIN TRY \t\tSELECT @systblrowcount = Count(*) \t\tFROM #tblLineageMap;  \t\tIF @systblrowcount < 1000 \t\tBEGIN \t\t\tINSERT INTO #tblcycleIds \t\t\tSELECT DISTINCT tgt_key \t\t\tFROM TblLineageGraph MS \t\t\tWHERE MS.src_key = @CurrentVal   AND  relation = 'REVERSE'  AND MS.proj_id IN (SELECT value FROM   dbo.Split(',', ?))\t\t\t\tAND ( \t\t\t\t\tMS.tgt_key NOT IN ( \t\t\t\t\t\tSELECT nodecolumn \t\t\t\t\t\tFROM #tblcycleIds \t\t\t\t\t\t) \t\t\t\t\t); \t\t\tINSERT INTO #tblLineageMap ( \t\t\t\tsrc_key \t\t\t\t,src_system_name \t\t\t\t,src_system_environment_name \t\t\t\t,SRC_TABLE_NAME \t\t\t\t,tgt_key \t\t\t\t,tgt_system_name \t\t\t\t,tgt_system_environment_name \t\t\t\t,TGT_TABLE_NAME \t\t\t\t,PROJ_ID \t\t\t\t) \t\t\tSELECT DISTINCT TGT_key \t\t\t\t,TGT_system_name \t\t\t\t,TGT_system_environment_name \t\t\t\t,TGT_TABLE_NAME \t\t\t\t,SRC_key \t\t\t\t,SRC_system_name \t\t\t\t,SRC_system_environment_name \t\t\t\t,SRC_TABLE_NAME \t\t\t\t,PROJ_ID \t\t\tFROM TblLineageGraph MS \t\t\tWHERE MS.src_key = @CurrentVal  \t\t\t\tAND RELATION = 'REVERSE'  AND MS.proj_id IN (SELECT value FROM   dbo.Split(',', ?));   \t\t\tSELECT @MAXID = Count(*) \t\t\tFROM #tblcycleIds;  \t\t\tSET @COUNTER = @COUNTER + 1;  \t\t\tSELECT @CurrentVal = nodecolumn \t\t\tFROM #tblcycleIds \t\t\tWHERE rowid = @COUNTER; \t\tEND; \t\telse \t\t   break; \tEND TRY  \tBEGIN CATCH \t\tBREAK; \tEND CATCH END;  SELECT * FROM #tblLineageMap");
		proc.put("3","SET NOCOUNT ON  IF Object_id('tempdb..#tblLineageMap') IS NOT NULL \tDROP TABLE #tblLineageMap;  IF Object_id('tempdb..#tblcycleIds') IS NOT NULL \tDROP TABLE #tblcycleIds;  CREATE TABLE #tblcycleIds ( \trowid INT IDENTITY(1, 1) \t,nodecolumn VARCHAR(500) NOT NULL \t);  CREATE TABLE #tblLineageMap ( \trowid INT IDENTITY(1, 1), \tSRC_KEY VARCHAR(1000), \tsrc_system_name VARCHAR(200), \tsrc_system_environment_name  VARCHAR(500), \tsrc_table_name VARCHAR(100), \tTGT_KEY VARCHAR(1000), \ttgt_system_name VARCHAR(200), \ttgt_system_environment_name VARCHAR(500), \tTGT_TABLE_NAME VARCHAR(100), \tPROJ_ID VARCHAR(50) \t);  INSERT INTO #tblcycleIds VALUES ('"+quotedKey+"');  DECLARE @MAXID INT \t,@Counter INT \t,@systblrowcount INT \t,@RowCount INT; DECLARE @CurrentVal AS VARCHAR(500);  SET @COUNTER = 1; SET @CurrentVal = ('"+quotedKey+"'); SET @RowCount = 1;  SELECT @MAXID = Count(*) FROM #tblcycleIds;  WHILE (@COUNTER <= @MAXID) BEGIN \tBEGIN TRY \t\tSELECT @systblrowcount = Count(*) \t\tFROM #tblLineageMap;  \t\tIF @systblrowcount < 1000 \t\tBEGIN \t\t\tINSERT INTO #tblcycleIds \t\t\tSELECT DISTINCT tgt_key \t\t\tFROM TblLineageGraph MS \t\t\tWHERE MS.src_key = @CurrentVal     AND MS.proj_id IN (SELECT value FROM   dbo.Split(',', ?))\t\t\t\tAND ( \t\t\t\t\tMS.tgt_key NOT IN ( \t\t\t\t\t\tSELECT nodecolumn \t\t\t\t\t\tFROM #tblcycleIds \t\t\t\t\t\t) \t\t\t\t\t); \t\t\tINSERT INTO #tblLineageMap ( \t\t\t\tsrc_key \t\t\t\t,src_system_name \t\t\t\t,src_system_environment_name \t\t\t\t,SRC_TABLE_NAME \t\t\t\t,tgt_key \t\t\t\t,tgt_system_name \t\t\t\t,tgt_system_environment_name \t\t\t\t,TGT_TABLE_NAME \t\t\t\t,PROJ_ID \t\t\t\t) \t\t\tSELECT DISTINCT src_key \t\t\t\t,src_system_name \t\t\t\t,src_system_environment_name \t\t\t\t,src_TABLE_NAME \t\t\t\t,tgt_key \t\t\t\t,tgt_system_name \t\t\t\t,tgt_system_environment_name \t\t\t\t,TGT_TABLE_NAME \t\t\t\t,PROJ_ID \t\t\tFROM TblLineageGraph MS \t\t\tWHERE MS.src_key = @CurrentVal  \t\t   AND MS.proj_id IN (SELECT value FROM   dbo.Split(',', ?));   \t\t\tSELECT @MAXID = Count(*) \t\t\tFROM #tblcycleIds;  \t\t\tSET @COUNTER = @COUNTER + 1;  \t\t\tSELECT @CurrentVal = nodecolumn \t\t\tFROM #tblcycleIds \t\t\tWHERE rowid = @COUNTER; \t\tEND; \t\telse \t\t   break; \tEND TRY  \tBEGIN CATCH \t\tBREAK; \tEND CATCH END;  SELECT * FROM #tblLineageMap");
	
		Map<String,String> proc1=new HashMap<String,String>();
		proc1.put("1","SET NOCOUNT ON  IF Object_id('tempdb..#tblLineageMap') IS NOT NULL \tDROP TABLE #tblLineageMap;  IF Object_id('tempdb..#tblcycleIds') IS NOT NULL \tDROP TABLE #tblcycleIds;  CREATE TABLE #tblcycleIds ( \trowid INT IDENTITY(1, 1) \t,nodecolumn VARCHAR(500) NOT NULL \t);  CREATE TABLE #tblLineageMap ( \trowid INT IDENTITY(1, 1), \tSRC_KEY VARCHAR(1000), \tsrc_system_name VARCHAR(200), \tsrc_system_environment_name  VARCHAR(500), \tsrc_table_name VARCHAR(100), \tTGT_KEY VARCHAR(1000), \ttgt_system_name VARCHAR(200), \ttgt_system_environment_name VARCHAR(500), \tTGT_TABLE_NAME VARCHAR(100), \tPROJ_ID VARCHAR(50) \t);  INSERT INTO #tblcycleIds VALUES ('"+quotedKey+"');  DECLARE @MAXID INT \t,@Counter INT \t,@systblrowcount INT \t,@RowCount INT; DECLARE @CurrentVal AS VARCHAR(500);  SET @COUNTER = 1; SET @CurrentVal = ('"+quotedKey+"'); SET @RowCount = 1;  SELECT @MAXID = Count(*) FROM #tblcycleIds;  WHILE (@COUNTER <= @MAXID) BEGIN \tBEGIN TRY \t\tSELECT @systblrowcount = Count(*) \t\tFROM #tblLineageMap;  \t\tIF @systblrowcount < 1000 \t\tBEGIN \t\t\tINSERT INTO #tblcycleIds \t\t\tSELECT DISTINCT tgt_key \t\t\tFROM TblLineageGraph MS \t\t\tWHERE MS.src_key = @CurrentVal   AND  relation = 'FORWARD'  \t\t\t\tAND ( \t\t\t\t\tMS.tgt_key NOT IN ( \t\t\t\t\t\tSELECT nodecolumn \t\t\t\t\t\tFROM #tblcycleIds \t\t\t\t\t\t) \t\t\t\t\t); \t\t\tINSERT INTO #tblLineageMap ( \t\t\t\tsrc_key \t\t\t\t,src_system_name \t\t\t\t,src_system_environment_name \t\t\t\t,SRC_TABLE_NAME \t\t\t\t,tgt_key \t\t\t\t,tgt_system_name \t\t\t\t,tgt_system_environment_name \t\t\t\t,TGT_TABLE_NAME \t\t\t\t,PROJ_ID \t\t\t\t) \t\t\tSELECT DISTINCT src_key \t\t\t\t,src_system_name \t\t\t\t,src_system_environment_name \t\t\t\t,src_TABLE_NAME \t\t\t\t,tgt_key \t\t\t\t,tgt_system_name \t\t\t\t,tgt_system_environment_name \t\t\t\t,TGT_TABLE_NAME \t\t\t\t,PROJ_ID \t\t\tFROM TblLineageGraph MS \t\t\tWHERE MS.src_key = @CurrentVal  \t\t\t\tAND RELATION = 'FORWARD'  ;   \t\t\tSELECT @MAXID = Count(*) \t\t\tFROM #tblcycleIds;  \t\t\tSET @COUNTER = @COUNTER + 1;  \t\t\tSELECT @CurrentVal = nodecolumn \t\t\tFROM #tblcycleIds \t\t\tWHERE rowid = @COUNTER; \t\tEND; \t\telse \t\t   break; \tEND TRY  \tBEGIN CATCH \t\tBREAK; \tEND CATCH END;  SELECT * FROM #tblLineageMap");
		proc1.put("2","SET NOCOUNT ON  IF Object_id('tempdb..#tblLineageMap') IS NOT NULL \tDROP TABLE #tblLineageMap;  IF Object_id('tempdb..#tblcycleIds') IS NOT NULL \tDROP TABLE #tblcycleIds;  CREATE TABLE #tblcycleIds ( \trowid INT IDENTITY(1, 1) \t,nodecolumn VARCHAR(500) NOT NULL \t);  CREATE TABLE #tblLineageMap ( \trowid INT IDENTITY(1, 1), \tSRC_KEY VARCHAR(1000), \tsrc_system_name VARCHAR(200), \tsrc_system_environment_name  VARCHAR(500), \tsrc_table_name VARCHAR(100), \tTGT_KEY VARCHAR(1000), \ttgt_system_name VARCHAR(200), \ttgt_system_environment_name VARCHAR(500), \tTGT_TABLE_NAME VARCHAR(100), \tPROJ_ID VARCHAR(50) \t);  INSERT INTO #tblcycleIds VALUES ('"+quotedKey+"');  DECLARE @MAXID INT \t,@Counter INT \t,@systblrowcount INT \t,@RowCount INT; DECLARE @CurrentVal AS VARCHAR(500);  SET @COUNTER = 1; SET @CurrentVal = ('"+quotedKey+"'); SET @RowCount = 1;  SELECT @MAXID = Count(*) FROM #tblcycleIds;  WHILE (@COUNTER <= @MAXID) BEGIN \tBEGIN TRY \t\tSELECT @systblrowcount = Count(*) \t\tFROM #tblLineageMap;  \t\tIF @systblrowcount < 1000 \t\tBEGIN \t\t\tINSERT INTO #tblcycleIds \t\t\tSELECT DISTINCT tgt_key \t\t\tFROM TblLineageGraph MS \t\t\tWHERE MS.src_key = @CurrentVal   AND  relation = 'REVERSE'  \t\t\t\tAND ( \t\t\t\t\tMS.tgt_key NOT IN ( \t\t\t\t\t\tSELECT nodecolumn \t\t\t\t\t\tFROM #tblcycleIds \t\t\t\t\t\t) \t\t\t\t\t); \t\t\tINSERT INTO #tblLineageMap ( \t\t\t\tsrc_key \t\t\t\t,src_system_name \t\t\t\t,src_system_environment_name \t\t\t\t,SRC_TABLE_NAME \t\t\t\t,tgt_key \t\t\t\t,tgt_system_name \t\t\t\t,tgt_system_environment_name \t\t\t\t,TGT_TABLE_NAME \t\t\t\t,PROJ_ID \t\t\t\t) \t\t\tSELECT DISTINCT TGT_key \t\t\t\t,TGT_system_name \t\t\t\t,TGT_system_environment_name \t\t\t\t,TGT_TABLE_NAME \t\t\t\t,SRC_key \t\t\t\t,SRC_system_name \t\t\t\t,SRC_system_environment_name \t\t\t\t,SRC_TABLE_NAME \t\t\t\t,PROJ_ID \t\t\tFROM TblLineageGraph MS \t\t\tWHERE MS.src_key = @CurrentVal  \t\t\t\tAND RELATION = 'REVERSE'  ;   \t\t\tSELECT @MAXID = Count(*) \t\t\tFROM #tblcycleIds;  \t\t\tSET @COUNTER = @COUNTER + 1;  \t\t\tSELECT @CurrentVal = nodecolumn \t\t\tFROM #tblcycleIds \t\t\tWHERE rowid = @COUNTER; \t\tEND; \t\telse \t\t   break; \tEND TRY  \tBEGIN CATCH \t\tBREAK; \tEND CATCH END;  SELECT * FROM #tblLineageMap");
		proc1.put("3","SET NOCOUNT ON  IF Object_id('tempdb..#tblLineageMap') IS NOT NULL \tDROP TABLE #tblLineageMap;  IF Object_id('tempdb..#tblcycleIds') IS NOT NULL \tDROP TABLE #tblcycleIds;  CREATE TABLE #tblcycleIds ( \trowid INT IDENTITY(1, 1) \t,nodecolumn VARCHAR(500) NOT NULL \t);  CREATE TABLE #tblLineageMap ( \trowid INT IDENTITY(1, 1), \tSRC_KEY VARCHAR(1000), \tsrc_system_name VARCHAR(200), \tsrc_system_environment_name  VARCHAR(500), \tsrc_table_name VARCHAR(100), \tTGT_KEY VARCHAR(1000), \ttgt_system_name VARCHAR(200), \ttgt_system_environment_name VARCHAR(500), \tTGT_TABLE_NAME VARCHAR(100), \tPROJ_ID VARCHAR(50) \t);  INSERT INTO #tblcycleIds VALUES ('"+quotedKey+"');  DECLARE @MAXID INT \t,@Counter INT \t,@systblrowcount INT \t,@RowCount INT; DECLARE @CurrentVal AS VARCHAR(500);  SET @COUNTER = 1; SET @CurrentVal = ('"+quotedKey+"'); SET @RowCount = 1;  SELECT @MAXID = Count(*) FROM #tblcycleIds;  WHILE (@COUNTER <= @MAXID) BEGIN \tBEGIN TRY \t\tSELECT @systblrowcount = Count(*) \t\tFROM #tblLineageMap;  \t\tIF @systblrowcount < 1000 \t\tBEGIN \t\t\tINSERT INTO #tblcycleIds \t\t\tSELECT DISTINCT tgt_key \t\t\tFROM TblLineageGraph MS \t\t\tWHERE MS.src_key = @CurrentVal     \t\t\t\tAND ( \t\t\t\t\tMS.tgt_key NOT IN ( \t\t\t\t\t\tSELECT nodecolumn \t\t\t\t\t\tFROM #tblcycleIds \t\t\t\t\t\t) \t\t\t\t\t); \t\t\tINSERT INTO #tblLineageMap ( \t\t\t\tsrc_key \t\t\t\t,src_system_name \t\t\t\t,src_system_environment_name \t\t\t\t,SRC_TABLE_NAME \t\t\t\t,tgt_key \t\t\t\t,tgt_system_name \t\t\t\t,tgt_system_environment_name \t\t\t\t,TGT_TABLE_NAME \t\t\t\t,PROJ_ID \t\t\t\t) \t\t\tSELECT DISTINCT src_key \t\t\t\t,src_system_name \t\t\t\t,src_system_environment_name \t\t\t\t,src_TABLE_NAME \t\t\t\t,tgt_key \t\t\t\t,tgt_system_name \t\t\t\t,tgt_system_environment_name \t\t\t\t,TGT_TABLE_NAME \t\t\t\t,PROJ_ID \t\t\tFROM TblLineageGraph MS \t\t\tWHERE MS.src_key = @CurrentVal  \t\t\t  ;   \t\t\tSELECT @MAXID = Count(*) \t\t\tFROM #tblcycleIds;  \t\t\tSET @COUNTER = @COUNTER + 1;  \t\t\tSELECT @CurrentVal = nodecolumn \t\t\tFROM #tblcycleIds \t\t\tWHERE rowid = @COUNTER; \t\tEND; \t\telse \t\t   break; \tEND TRY  \tBEGIN CATCH \t\tBREAK; \tEND CATCH END;  SELECT * FROM #tblLineageMap");
		
		String finalQuery ="";
		try {
			connection =  ADSConnectionPool.getConnection();

			boolean isNotPID = false;
			if (!StringUtils.isEmpty(Arrayofid)) {
				isNotPID = true;
				finalQuery = SqlResourceLoader.resolveQuery(proc.get(lineageType));
			}
			else {
				finalQuery = SqlResourceLoader.resolveQuery(proc1.get(lineageType));
			}
			
			int i=0;
			if(ADSConnectionPool.getDatabaseType() == DBProperties.DatabaseType.ORACLE){
				cs=connection.prepareCall(finalQuery);
				if (isNotPID) {
					i++;
					cs.setString(i, Arrayofid);
				}

				i++;
				cs.setString(i, systemName.toUpperCase());

				i++;
				cs.setString(i, systemEnv.toUpperCase());

				i++;
				cs.setString(i, tableName.toUpperCase());

				// -10 is the Oracle cursor type
				i++;
				cs.registerOutParameter(i, -10);


				cs.execute();
				resultset=(ResultSet)cs.getObject(i);
			}
			else{
				pstmt = connection.prepareStatement(finalQuery);
				pstmt.setFetchSize(1000);
				i = 0;
				if (isNotPID) {
					i++;
					pstmt.setString(i, Arrayofid);
				}

				resultset = pstmt.executeQuery();
			}
			
			
			
			
			while (resultset.next()) {
				
				JSONObject link=new JSONObject();
				JSONObject node1=new JSONObject();
				JSONObject node2=new JSONObject();
				LinkedHashMap<String,Object> linkSTats=new LinkedHashMap<String,Object>();

				String src_system_name=(resultset.getString("src_system_name")==null?"":resultset.getString("src_system_name"));
				String src_system_environment_name=(resultset.getString("src_system_environment_name")==null?"":resultset.getString("src_system_environment_name"));
				String src_table_name=(resultset.getString("src_table_name")==null?"":resultset.getString("src_table_name"));
				node1.put("tableName", src_table_name);
				node1.put("key", (src_system_name + ":" + src_system_environment_name + ":" + src_table_name).toUpperCase());
				LinkedHashMap<String,Object> techMap1=new LinkedHashMap<String,Object>();
				techMap1.put("System Name", src_system_name);
				techMap1.put("Environment Name", src_system_environment_name);
				techMap1.put("Table Name", src_table_name);
				node1.put("techProperties", techMap1);

				String tgt_system_name=(resultset.getString("tgt_system_name")==null?"":resultset.getString("tgt_system_name"));
				String tgt_system_environment_name=(resultset.getString("tgt_system_environment_name")==null?"":resultset.getString("tgt_system_environment_name"));
				String tgt_table_name=(resultset.getString("tgt_table_name")==null?"":resultset.getString("tgt_table_name"));
				
				node2.put("tableName", tgt_table_name);
				node2.put("key", (tgt_system_name + ":" + tgt_system_environment_name + ":" + tgt_table_name).toUpperCase());
				LinkedHashMap<String,Object> techMap2=new LinkedHashMap<String,Object>();
				techMap2.put("System Name", tgt_system_name);
				techMap2.put("Environment Name", tgt_system_environment_name);
				techMap2.put("Table Name", tgt_table_name);			

				node2.put("techProperties", techMap2);

				link.put("source", node1);
				link.put("target", node2);
				link.put("statistics", linkSTats);
				
				lineage.put(link);
				
			} // while end
			
			ADSConnectionPool.release(resultset);
			ADSConnectionPool.release(cs);
			ADSConnectionPool.release(pstmt);
			returnBlock.put("lineage", lineage);
			returnBlock.put("list", new JSONObject());
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception Occured during getTableDualLineage in method : getTableDualLineage", e);
			throw new DaoException("Unable to execute getTableDualLineage system "+systemName+" ; Environemnt :"+systemEnv+"; Table :"+tableName + " Exception in Method : getTableDualLineage"+ e.getMessage());
		} finally {
			ADSConnectionPool.release(resultset, cs, null );
			ADSConnectionPool.release(resultset, pstmt, connection );
		}
		return returnBlock;
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}
	


	public JSONArray getColumnDualLineage(String p_sysId, String p_envId, String p_entityId, String p_columnId,
			String dualLineageLevel, String lineageKey) throws DaoException {

		ImpactAnalysis impactAnalysis = new ImpactAnalysis();
		impactAnalysis.setColName(p_columnId);
		impactAnalysis.setTabName(p_entityId);
		impactAnalysis.setEnvName(p_envId);
		impactAnalysis.setSysName(p_sysId);

		try {

			switch (dualLineageLevel) {
				case "1":
					return forwardDataLineageMappings(impactAnalysis, lineageKey);

				case "2":
					return reverseDataLineageMappings(impactAnalysis, lineageKey);

				case "3":
					return dualDataLineageMappings(impactAnalysis, lineageKey);

				default:
					return new JSONArray();
			}

		} catch (Exception a_exception) {
			throw new DaoException();
		}
	}

	/**
	 * This method is used to get Tables with columns
	 * 
	 * @param systemEnv
	 * @param tableIds
	 * @return json
	 * @throws DaoException
	 */
	@SuppressWarnings("unchecked")
	public JSONObject getTablesWithColumnsValues(Map systemEnv, String tableIds) throws DaoException {
		Connection connection = null;
		PreparedStatement selStmt = null;
		ResultSet resultSet = null;
		JSONArray childColumnJson = null;
		JSONObject childJsonObj = null;
		JSONObject jsonObj = new JSONObject();
		final String LOAD_USER_SPEC = "com.brivonix.mappingmanager.dao.mappingspecdao.selcolbytable";

		JSONObject propsValue = null;
		LinkedHashMap propsJson = null;
		String[] tableIDTokens = null;
		String tablePath = "";
		StringBuffer orderbyStr = new StringBuffer();

		DatabaseUtilDAO dbDAO = new DatabaseUtilDAO();

		try {
			StringBuilder tempInput = new StringBuilder();
			StringBuilder tempInput1 = new StringBuilder();
			tableIDTokens = tableIds.split(",");
			for (String tableId : tableIDTokens) {
				tempInput.append(tableId.split(":")[0] + ":" + tableId.split(":")[1] + ":" + tableId.split(":")[2])
						.append(",");
				tempInput1.append(tableId.split(":")[0] + ":" + tableId.split(":")[1] + ":"
						+ tableId.split(":")[3].substring(1)).append(",");
			}
			orderbyStr.append(
					dbDAO.getUserPreference(userDetails.getUserId(), ApplicationConstants.METADATA_COLUMN_ORDER_TITLE));
			if ("".equalsIgnoreCase(orderbyStr.toString())) {
				orderbyStr.append(" ORDER BY insert_order ASC");
			}

			connection = ADSConnectionPool.getConnection();
			selStmt = connection
					.prepareStatement(SqlResourceLoader.getQuery(LOAD_USER_SPEC).replaceAll("%ORDERBYSTR%", orderbyStr.toString()));
			selStmt.setString(1, tempInput.toString().substring(0, tempInput.toString().length() - 1));
			selStmt.setString(2, tempInput1.toString().substring(0, tempInput1.toString().length() - 1));
			resultSet = selStmt.executeQuery();

			while (resultSet.next()) {
				// entity rows carry no columns of their own
				if (!"ENTITY".equalsIgnoreCase(resultSet.getString("TYPE"))) {
					// get table properties
					childColumnJson = new JSONArray();
					String DEC_PATH = ApplicationUtil.isNullOrEmpty(resultSet.getString("DECLARATION_PATH"))
							? resultSet.getString("TABLE_NAME")
							: resultSet.getString("DECLARATION_PATH").substring(1);

					String DEC_PATH_TOOLTIP = ApplicationUtil.isNullOrEmpty(resultSet.getString("DECLARATION_PATH"))
							? resultSet.getString("TABLE_NAME")
							: resultSet.getString("DECLARATION_PATH").substring(1).replace("/", ":");

					tablePath = DEC_PATH.replace(".", "/");

					propsValue = (JSONObject) getValueOrDefault(
							jsonObj,
							(systemEnv.get(resultSet.getString("SYSTEM_ID")) + ":"
									+ resultSet.getString("SYSTEM_ENV_NAME") + ":" + tablePath)
											.toUpperCase(),
							new JSONObject());

					if ((systemEnv.get(resultSet.getString("SYSTEM_ID")) + ":"
							+ resultSet.getString("SYSTEM_ENV_NAME") + ":" + tablePath)
									.toUpperCase()
									.equalsIgnoreCase((String) getValueOrDefault(propsValue, "key", ""))) {
						childColumnJson = (JSONArray) getValueOrDefault(propsValue, "list", new JSONArray());
					} else {
						jsonObj.put((systemEnv.get(resultSet.getString("SYSTEM_ID")) + ":"
								+ resultSet.getString("SYSTEM_ENV_NAME") + ":" + tablePath)
										.toUpperCase(),
								propsValue);
						propsValue.put("key",
								((systemEnv.get(resultSet.getString("SYSTEM_ID")) + ":"
										+ resultSet.getString("SYSTEM_ENV_NAME") + ":" + tablePath)
										.toUpperCase()));
						propsValue.put("tooltip",
								((systemEnv.get(resultSet.getString("SYSTEM_ID")) + ":"
										+ (resultSet.getString("SYSTEM_ENV_NAME")) + ":"
										+ (DEC_PATH_TOOLTIP)).toUpperCase()));
						propsValue.put("name", resultSet.getString("TABLE_NAME"));
						propsValue.put("list", childColumnJson);
						propsValue.put("system",
								systemEnv.get(resultSet.getString("SYSTEM_ID")));
						propsValue.put("tableNameOrPath", tablePath);
						propsValue.put("environment",
								resultSet.getString("SYSTEM_ENV_NAME"));
						propsValue.put("table", resultSet.getString("TABLE_NAME"));
						propsValue.put("tablealias",
								resultSet.getString("TABLE_ALIAS"));
						propsValue.put("tableclass",
								resultSet.getString("TABLE_CLASS"));
					}

					// column properties
					propsJson = new LinkedHashMap();
					childJsonObj = new JSONObject();
					childJsonObj.put("key",
							(systemEnv.get(resultSet.getString("SYSTEM_ID")) + ":"
									+ resultSet.getString("SYSTEM_ENV_NAME") + ":"
									+ resultSet.getString("TABLE_NAME") + ":"
									+ resultSet.getString("COLUMN_NAME")).toUpperCase());
					childJsonObj.put("key",
							(systemEnv.get(resultSet.getString("SYSTEM_ID")) + ":"
									+ resultSet.getString("SYSTEM_ENV_NAME") + ":"
									+ tablePath + ":"
									+ resultSet.getString("COLUMN_NAME")).toUpperCase());
					childJsonObj.put("name", resultSet.getString("COLUMN_NAME"));
					childJsonObj.put("properties", propsJson);

					propsJson.put("System Name", (String) systemEnv.get(resultSet.getString("SYSTEM_ID")));
					propsJson.put("Environment Name",
							resultSet.getString("SYSTEM_ENV_NAME").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("SYSTEM_ENV_NAME"));

					propsJson.put("Table Name",
							resultSet.getString("TABLE_NAME").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("TABLE_NAME"));

					propsJson.put("Table Name Or Path", tablePath);

					propsJson.put("Column Name",
							resultSet.getString("COLUMN_NAME").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("COLUMN_NAME"));

					propsJson.put("Column Data Type",
							resultSet.getString("COL_DATATYPE").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("COL_DATATYPE"));

					propsJson.put("Column Length",
							resultSet.getString("COL_LENGTH").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("COL_LENGTH"));

					propsJson.put("Column Precision",
							resultSet.getString("COL_PRECISION").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("COL_PRECISION"));

					propsJson.put("Column Scale",
							resultSet.getString("COL_SCALE").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("COL_SCALE"));

					propsJson.put("Column Definition",
							resultSet.getString("COL_DEF").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("COL_DEF"));

					propsJson.put("Column Comments",
							resultSet.getString("COLUMN_COMMENTS").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("COLUMN_COMMENTS"));

					propsJson.put("Column Nullable Flag",
							resultSet.getString("COL_NULLABLE_FLAG").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("COL_NULLABLE_FLAG"));

					propsJson.put("Column DB Default Value",
							resultSet.getString("COL_DB_DEFAULT_VALUE").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("COL_DB_DEFAULT_VALUE"));

					propsJson.put("Column ETL Default Value",
							resultSet.getString("COL_ETL_DEFAULT_VALUE").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("COL_ETL_DEFAULT_VALUE"));

					propsJson.put("Natural Key Flag",
							resultSet.getString("NATURAL_KEY_FLAG").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("NATURAL_KEY_FLAG"));

					propsJson.put("Primary Key Flag",
							resultSet.getString("PRIMARY_KEY_FLAG").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("PRIMARY_KEY_FLAG"));

					propsJson.put("Logical Column",
							resultSet.getString("LOGICAL_COLUMN_NAME").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("LOGICAL_COLUMN_NAME"));

					propsJson.put("SDI Flag",
							resultSet.getString("SDI_FLAG").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("SDI_FLAG"));

					propsJson.put("SDI Description",
							resultSet.getString("SDI_DESCRIPTION").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("SDI_DESCRIPTION"));

					String colName = resultSet.getString("COLUMN_NAME");
					String database_type = resultSet.getString("DATABASE_TYPE");

					propsJson.put("XPath", "");

					if ("XSD".equalsIgnoreCase(database_type)
							&& "ENTITY_ATTRIBUTE"
									.equalsIgnoreCase(resultSet.getString("TYPE"))) {
						propsJson.put("XPath",
								new StringBuilder(".")
										.append(resultSet.getString("DECLARATION_PATH")).append("/@")
										.append(colName).toString());
					} else if ("XSD".equalsIgnoreCase(database_type)
							&& "ENTITY_ELEMENT"
									.equalsIgnoreCase(resultSet.getString("TYPE"))) {
						propsJson.put("XPath",
								new StringBuilder(".")
										.append(resultSet.getString("DECLARATION_PATH")).append("/")
										.append(colName).toString());
					} else if ("JSON".equalsIgnoreCase(database_type)) {
						propsJson.put("XPath",
								new StringBuilder("$")
										.append(resultSet.getString("DECLARATION_PATH")
												.replace("/", "."))
										.append(".").append(colName).toString());
					} else if ("XMI".equalsIgnoreCase(database_type)
							|| "Hortonworks".equalsIgnoreCase(database_type)
							|| "Cloudera".equalsIgnoreCase(database_type)
							|| "MapR".equalsIgnoreCase(database_type)) {

						propsJson.put("XPath",
								new StringBuilder(".")
										.append(resultSet.getString("DECLARATION_PATH")).append("/")
										.append(colName).toString());
					}

					propsJson.put("Table Class",
							resultSet.getString("TABLE_CLASS").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("TABLE_CLASS"));

					propsJson.put("Table Alias",
							resultSet.getString("TABLE_ALIAS").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("TABLE_ALIAS"));

					propsJson.put("Column Class",
							resultSet.getString("COLUMN_CLASS").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("COLUMN_CLASS"));

					propsJson.put("Column Alias",
							resultSet.getString("COLUMN_ALIAS").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("COLUMN_ALIAS"));

					propsJson.put("Business Key Flag",
							resultSet.getString("BUSINESS_KEY_FLAG").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("BUSINESS_KEY_FLAG"));

					propsJson.put("Column Identity Flag",
							resultSet.getString("COL_IDENTITY_FLAG").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("COL_IDENTITY_FLAG"));

					propsJson.put("Percent Null Value",
							resultSet.getString("PERCENT_NULL_VALUE").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("PERCENT_NULL_VALUE"));

					propsJson.put("Min Value",
							resultSet.getString("MIN_VALUE").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("MIN_VALUE"));

					propsJson.put("Max Value",
							resultSet.getString("MAX_VALUE").equalsIgnoreCase("-1000") ? ""
									: resultSet.getString("MAX_VALUE"));

					childColumnJson.put(childJsonObj);

				}
			}

		} catch (Exception ex) {
			logger.log(Priority.ERROR, ApplicationUtil
					.escapeJava("Exception Occured during Method getTablesWithColumnsValues " + systemEnv + " "
							+ tableIds), ex);
			throw new DaoException("Exception Occured during Method getTablesWithColumnsValues tableIds: " + tableIds);
		} finally {
			ADSConnectionPool.release(resultSet, selStmt, connection);
		}
		return jsonObj;
	}



	
	private static HashMap auxiliaryMap = new HashMap<>();
	
	/**
	 * Returns one map per lineage group, keyed by UnqID. Each inner map is ordered by the numeric
	 * ID column. An empty result set gives an empty outer map. Any failure while reading
	 * parameters or rows is logged and rethrown as DaoException.
	 */
	public Map<String, Map<Integer, EndToEndLineageDetail>> loadEndToEndLineageDetails(Map<String,String> parameters) {
		try {
			PreparedStatement ps = null;
			Connection connection = null;
			ResultSet rs = null;
			// Rows read before the first group-start row go into this initial map. It is never put
			// into the returned map, so those rows are not returned.
			Map<Integer,EndToEndLineageDetail> endToEndLineageDetailMap=new TreeMap<Integer,EndToEndLineageDetail>();
			Map<String, Map< Integer,EndToEndLineageDetail>> endToEndLineageDetailCompleteMap=new HashMap<String,Map<Integer,EndToEndLineageDetail>>();
			// Holds the UnqID of the previous row. It starts empty, so the first row starts a
			// group only if its own UnqID is non-empty and it has no parent source.
			String unqid="";
			try {
				
				// Missing or non-numeric ids, page size or page number fail here with
				// NumberFormatException, which surfaces as DaoException.
				int srcProjectId = Integer.parseInt(parameters.get("srcProjectId"));
				int tgtProjectId = Integer.parseInt(parameters.get("tgtProjectId"));
				int srcSubId = Integer.parseInt(parameters.get("srcSubjectId"));
				int tgtSubId =  Integer.parseInt(parameters.get("tgtSubjectId"));
				String srcNodeType = parameters.get("srcNodeName");
				String tgtNodeType = parameters.get("tgtNodeName");
				int pageSizeValue =  Integer.parseInt(parameters.get("defaultPageSizeValue")); 
				int pageNumber  = Integer.parseInt(parameters.get("pageNumber"));
				// This must not be null: the checks below call contains on it after ruling out
				// only the empty string.
				String filteringField = parameters.get("filteringField");
				String srcProjectIDParam ="";
				String srcSubjectIDParam = "";
				String tgtProjectIDParam = "";
				String tgtSubjectIDParam ="";
				
				String SqlStr = "";
				String endToEndLineageSql = "com.brivonix.mappingmanager.dao.uitoui.projectSubjectLevelLineage";
				SqlStr = SqlResourceLoader.loadSql(endToEndLineageSql);

				rs = null;
				connection = ADSConnectionPool.getConnection();
				ps = connection.prepareStatement(SqlStr);
				
				// A "Project" node binds the subject parameter as SQL null. Otherwise a subject id
				// other than -1 is bound as its own text.
				if("Project".equals(srcNodeType)) {
					srcProjectIDParam = srcProjectId +"";
					srcSubjectIDParam = null;
	  			} else if(srcSubId != -1 ) {
	  				srcProjectIDParam = srcProjectId +"";
	  				srcSubjectIDParam = srcSubId +"";
	  			} else if(srcSubId == -1 || srcSubId == 0) {
	  				srcProjectIDParam = srcProjectId +"";
	  				srcSubjectIDParam = "-1";
	  			}  

				if("Project".equals(tgtNodeType)) {
	  			tgtProjectIDParam = tgtProjectId +"";
	  			tgtSubjectIDParam = null;
	  			}else if(tgtSubId != -1   ) {
	  				tgtProjectIDParam = tgtProjectId +"";
	  				tgtSubjectIDParam = tgtSubId +"";
	  			}else if(tgtSubId == -1 || tgtSubId == 0) {
	  				tgtProjectIDParam = tgtProjectId +"";
	  				tgtSubjectIDParam = "-1";
	  			}
				
				// -1 is used when no filter is given. "userDefinedN" yields N, so "userDefined7"
				// gives 7. "xPath" yields 0.
				int userDefID = -1;
				
				if(!"".equals(filteringField) && filteringField.contains("userDefined")) {
					// The text after "userDefined" must be an integer. A bare "userDefined" has no
					// second split element and fails with an index error.
					userDefID =	Integer.parseInt(filteringField.split("userDefined")[1]);
				} else if(!"".equals(filteringField) && "xPath".equals(filteringField)){
					userDefID = 0;
				}
				// Bind positions 1 to 7 must match the placeholder order in the SQL loaded from
				// the resource key above.
				ps.setString(1, srcProjectIDParam);
				ps.setString(2, tgtProjectIDParam);
				ps.setString(3, srcSubjectIDParam);
				ps.setString(4, tgtSubjectIDParam);
				ps.setInt(5, pageNumber);
				ps.setInt(6, pageSizeValue);
				ps.setInt(7, userDefID);
				// A larger fetch size lets the driver pull more rows per round trip on large
				// lineage pages.
				ps.setFetchSize(1000);
				
				rs = ps.executeQuery();

				while (rs.next()) {

					String currentUnqid = (rs.getString("UnqID") == null ) ? "" : rs.getString("UnqID");
					String id = (rs.getString("ID") == null ) ? "" : rs.getString("ID");
					String parentSrc = (rs.getString("PARENT_SRC") == null ) ? "" : rs.getString("PARENT_SRC");
					if(rs.getString("link_col")!=null){
						rs.getString("link_col");
					}

					// a new lineage group starts when the unique id changes on a row without a parent source
					if (!currentUnqid.equals(unqid) && "".equals(parentSrc)) {
						endToEndLineageDetailMap =new TreeMap<Integer,EndToEndLineageDetail>();
						// If an UnqID opens a group again later in the result, this put replaces
						// the earlier group for that key.
						endToEndLineageDetailCompleteMap.put(currentUnqid, endToEndLineageDetailMap);
					}
	                
					EndToEndLineageDetail endToEndLineageDetail = new EndToEndLineageDetail();
					int mapId = rs.getInt("map_id");
					endToEndLineageDetail.mapId = mapId;
					String mapName = (rs.getString("MAP_NAME") == null ) ? "" : rs.getString("MAP_NAME");
					endToEndLineageDetail.mapName = mapName;
					String subName = (rs.getString("SUBJECT_NAME") == null ) ? "" : rs.getString("SUBJECT_NAME");
					endToEndLineageDetail.subName = subName;
					String projName = (rs.getString("PROJ_NAME") == null ) ? "" : rs.getString("PROJ_NAME");
					endToEndLineageDetail.projName = projName;
					endToEndLineageDetail.parentSrc = parentSrc;
					int projID = rs.getInt("PROJ_ID");
					endToEndLineageDetail.projID = projID;
					int subID = rs.getInt("SUBJECT_ID");
					endToEndLineageDetail.subID = subID;
					int mapSeqId = rs.getInt("map_seq_id");
					endToEndLineageDetail.mapSeqID = mapSeqId;
					String srcsysName = (rs.getString("src_system_name") == null ) ? "" : rs.getString("src_system_name");
					endToEndLineageDetail.srcSysName = srcsysName;
					String srcsysEnvName = (rs.getString("src_system_environment_name") == null ) ? "" : rs.getString("src_system_environment_name");
					endToEndLineageDetail.srcSysEnvName = srcsysEnvName;
					String srcTabName = (rs.getString("src_table_name") == null ) ? "" : rs.getString("src_table_name");
					endToEndLineageDetail.srcTblName = srcTabName;
					String srcColName = (rs.getString("src_column_name") == null ) ? "" : rs.getString("src_column_name");
					endToEndLineageDetail.srcTblColName = srcColName;
					String tgtsysName = (rs.getString("tgt_system_name") == null ) ? "" : rs.getString("tgt_system_name");
					endToEndLineageDetail.tgtSysName = tgtsysName;
					String tgtsysEnvName = (rs.getString("tgt_system_environment_name") == null ) ? "" : rs.getString("tgt_system_environment_name");
					endToEndLineageDetail.tgtSysEnvName = tgtsysEnvName;
					String tgttabName = (rs.getString("tgt_table_name") == null ) ? "" : rs.getString("tgt_table_name");
					endToEndLineageDetail.tgtTblName = tgttabName;
					String tgtcolName = (rs.getString("tgt_column_name") == null ) ? "" : rs.getString("tgt_column_name");
					endToEndLineageDetail.tgtTblColName = tgtcolName;
					
					String bsnRule = (rs.getString("business_rule") == null ) ? "" : rs.getString("business_rule");
					endToEndLineageDetail.bsnRule = bsnRule;
					String extendedBusRule = (rs.getString("extended_bus_rule") == null ) ? "" : rs.getString("extended_bus_rule");
					endToEndLineageDetail.extendedBusinessRule = extendedBusRule;
					String srcXPath = (rs.getString("SRC_XPATH") == null ) ? "" : rs.getString("SRC_XPATH");
					endToEndLineageDetail.srcXpath = srcXPath;
					String tgtXPath = (rs.getString("TGT_XPATH") == null ) ? "" : rs.getString("TGT_XPATH");
					endToEndLineageDetail.tgtXpath = tgtXPath;

					String userDef1 = (rs.getString("user_defination1") == null ) ? "" : rs.getString("user_defination1"); 
					endToEndLineageDetail.userDef1 = userDef1;
					String userDef2 = (rs.getString("user_defination2") == null ) ? "" : rs.getString("user_defination2");
					endToEndLineageDetail.userDef2 = userDef2;
					String userDef3 = (rs.getString("user_defination3") == null ) ? "" : rs.getString("user_defination3");
					endToEndLineageDetail.userDef3 = userDef3;
					String userDef4 = (rs.getString("user_defination4") == null ) ? "" : rs.getString("user_defination4");
					endToEndLineageDetail.userDef4 = userDef4;
					String userDef5 = (rs.getString("user_defination5") == null ) ? "" : rs.getString("user_defination5");
					endToEndLineageDetail.userDef5 = userDef5;
					String userDef6 = (rs.getString("user_defination6") == null ) ? "" : rs.getString("user_defination6");
					endToEndLineageDetail.userDef6 = userDef6;
					String userDef7 = (rs.getString("user_defination7") == null ) ? "" : rs.getString("user_defination7");
					endToEndLineageDetail.userDef7 = userDef7;
					String userDef8 = (rs.getString("user_defination8") == null ) ? "" : rs.getString("user_defination8");
					endToEndLineageDetail.userDef8 = userDef8;
					String userDef9 = (rs.getString("user_defination9") == null ) ? "" : rs.getString("user_defination9");
					endToEndLineageDetail.userDef9 = userDef9;
					String userDef10 = (rs.getString("user_defination10") == null ) ? "" : rs.getString("user_defination10");
					endToEndLineageDetail.userDef10 = userDef10;
					String userDef11 = (rs.getString("user_definition11") == null ) ? "" : rs.getString("user_definition11");
					endToEndLineageDetail.userDef11 = userDef11;
					String userDef12 = (rs.getString("user_definition12") == null ) ? "" : rs.getString("user_definition12");
					endToEndLineageDetail.userDef12 = userDef12;
					String userDef13 = (rs.getString("user_definition13") == null ) ? "" : rs.getString("user_definition13");
					endToEndLineageDetail.userDef13 = userDef13;
					String userDef14 = (rs.getString("user_definition14") == null ) ? "" : rs.getString("user_definition14");
					endToEndLineageDetail.userDef14 = userDef14;
					String userDef15 = (rs.getString("user_definition15") == null ) ? "" : rs.getString("user_definition15");
					endToEndLineageDetail.userDef15 = userDef15;
					String userDef16 = (rs.getString("user_definition16") == null ) ? "" : rs.getString("user_definition16");
					endToEndLineageDetail.userDef16 = userDef16;
					String userDef17 = (rs.getString("user_definition17") == null ) ? "" : rs.getString("user_definition17");
					endToEndLineageDetail.userDef17 = userDef17;
					String userDef18 = (rs.getString("user_definition18") == null ) ? "" : rs.getString("user_definition18");
					endToEndLineageDetail.userDef18 = userDef18;
					String userDef19 = (rs.getString("user_definition19") == null ) ? "" : rs.getString("user_definition19");
					endToEndLineageDetail.userDef19 = userDef19;
					String userDef20 = (rs.getString("user_definition20") == null ) ? "" : rs.getString("user_definition20");
					endToEndLineageDetail.userDef20 = userDef20;
					String userDef21 = (rs.getString("user_definition21") == null ) ? "" : rs.getString("user_definition21");
					endToEndLineageDetail.userDef21 = userDef21;
					String userDef22 = (rs.getString("user_definition22") == null ) ? "" : rs.getString("user_definition22");
					endToEndLineageDetail.userDef22 = userDef22;
					String userDef23 = (rs.getString("user_definition23") == null ) ? "" : rs.getString("user_definition23");
					endToEndLineageDetail.userDef23 = userDef23;
					String userDef24 = (rs.getString("user_definition24") == null ) ? "" : rs.getString("user_definition24");
					endToEndLineageDetail.userDef24 = userDef24;
					String userDef25 = (rs.getString("user_definition25") == null ) ? "" : rs.getString("user_definition25");
					endToEndLineageDetail.userDef25 = userDef25;
					String userDef26 = (rs.getString("user_definition26") == null ) ? "" : rs.getString("user_definition26");
					endToEndLineageDetail.userDef26 = userDef26;
					String userDef27 = (rs.getString("user_definition27") == null ) ? "" : rs.getString("user_definition27");
					endToEndLineageDetail.userDef27 = userDef27;
					String userDef28 = (rs.getString("user_definition28") == null ) ? "" : rs.getString("user_definition28");
					endToEndLineageDetail.userDef28 = userDef28;
					String userDef29 = (rs.getString("user_definition29") == null ) ? "" : rs.getString("user_definition29");
					endToEndLineageDetail.userDef29 = userDef29;
					String userDef30 = (rs.getString("user_definition30") == null ) ? "" : rs.getString("user_definition30");
					endToEndLineageDetail.userDef30 = userDef30;
					String userDef31 = (rs.getString("user_definition31") == null ) ? "" : rs.getString("user_definition31");
					endToEndLineageDetail.userDef31 = userDef31;
					String userDef32 = (rs.getString("user_definition32") == null ) ? "" : rs.getString("user_definition32");
					endToEndLineageDetail.userDef32 = userDef32;
					String userDef33 = (rs.getString("user_definition33") == null ) ? "" : rs.getString("user_definition33");
					endToEndLineageDetail.userDef33 = userDef33;
					String userDef34 = (rs.getString("user_definition34") == null ) ? "" : rs.getString("user_definition34");
					endToEndLineageDetail.userDef34 = userDef34;
					String userDef35 = (rs.getString("user_definition35") == null ) ? "" : rs.getString("user_definition35");
					endToEndLineageDetail.userDef35 = userDef35;
					String userDef36 = (rs.getString("user_definition36") == null ) ? "" : rs.getString("user_definition36");
					endToEndLineageDetail.userDef36 = userDef36;
					String userDef37 = (rs.getString("user_definition37") == null ) ? "" : rs.getString("user_definition37");
					endToEndLineageDetail.userDef37 = userDef37;
					String userDef38 = (rs.getString("user_definition38") == null ) ? "" : rs.getString("user_definition38");
					endToEndLineageDetail.userDef38 = userDef38;
					String userDef39 = (rs.getString("user_definition39") == null ) ? "" : rs.getString("user_definition39");
					endToEndLineageDetail.userDef39 = userDef39;
					String userDef40 = (rs.getString("user_definition40") == null ) ? "" : rs.getString("user_definition40");
					endToEndLineageDetail.userDef40 = userDef40;
					String userDef41 = (rs.getString("user_definition41") == null ) ? "" : rs.getString("user_definition41");
					endToEndLineageDetail.userDef41 = userDef41;
					String userDef42 = (rs.getString("user_definition42") == null ) ? "" : rs.getString("user_definition42");
					endToEndLineageDetail.userDef42 = userDef42;
					String userDef43 = (rs.getString("user_definition43") == null ) ? "" : rs.getString("user_definition43");
					endToEndLineageDetail.userDef43 = userDef43;
					String userDef44 = (rs.getString("user_definition44") == null ) ? "" : rs.getString("user_definition44");
					endToEndLineageDetail.userDef44 = userDef44;
					String userDef45 = (rs.getString("user_definition45") == null ) ? "" : rs.getString("user_definition45");
					endToEndLineageDetail.userDef45 = userDef45;
					String userDef46 = (rs.getString("user_definition46") == null ) ? "" : rs.getString("user_definition46");
					endToEndLineageDetail.userDef46 = userDef46;
					String userDef47 = (rs.getString("user_definition47") == null ) ? "" : rs.getString("user_definition47");
					endToEndLineageDetail.userDef47 = userDef47;
					String userDef48 = (rs.getString("user_definition48") == null ) ? "" : rs.getString("user_definition48");
					endToEndLineageDetail.userDef48 = userDef48;
					String userDef49 = (rs.getString("user_definition49") == null ) ? "" : rs.getString("user_definition49");
					endToEndLineageDetail.userDef49 = userDef49;
					String userDef50 = (rs.getString("user_definition50") == null ) ? "" : rs.getString("user_definition50");
					endToEndLineageDetail.userDef50 = userDef50;
					
					endToEndLineageDetail.unqId = currentUnqid;
					// Only an exact "1" counts as found. Null, empty or any other value gives
					// false.
					boolean found = (rs.getString("Found") == null || "".equals(rs.getString("Found"))) ? false : "1".equals(rs.getString("Found"));
					endToEndLineageDetail.found = found;
						
	                // An empty or non-numeric ID fails parsing and aborts the whole load. A
	                // repeated ID within one group overwrites the earlier row.
	                endToEndLineageDetailMap.put(Integer.parseInt(id), endToEndLineageDetail);
					// The tracker is updated on every row, including child rows, so the next
					// change is measured against the last row seen.
					unqid = currentUnqid;
				}

			} catch (Exception exception) {
				logger.log(Priority.ERROR, "Exception Occured during loadEndToEndLineageDetails in method : loadEndToEndLineageDetails", exception);
				// Only the message text is carried. The full cause is available from the log entry
				// above.
				throw new DaoException("Unable to execute loadEndToEndLineageDetails "
						+ " Exception in Method : loadEndToEndLineageDetails"+exception.getMessage());
			} finally {
				// Runs on both success and failure. If the failure came before the statement was
				// prepared, some of these are still null.
				ADSConnectionPool.release(rs, ps, connection);
			}
			
			return endToEndLineageDetailCompleteMap;
		} catch (Throwable undeclared) {
			// rethrows checked exceptions without declaring them
			throw sneakyRethrow(undeclared);
		}
	}

	



	private boolean initialized = false;

	

	/*
	 * This method will generate End to End Lineage Grid Excel Document
	 */
	@SuppressWarnings("null")
	public Workbook exportEndToEndSummaryGridToExcel(Map<String, String> excelDataMap) {
		
		String srcSubjectId = "";
		String project = "";
		String subject = "";
		String tgtSubject = "";
		String tgtProject = "";
		String tgtSubjectId = "";
		int slno = 0;
		Workbook workbook = null;
		

		// Besides the header keys, the map must carry both subject ids and both project ids. A
		// subject id of -1 selects the project-only path.
		srcSubjectId = excelDataMap.get("srcSubjectId");
		String srcProjectId = excelDataMap.get("srcProjectId");
		String tgtProjectId = excelDataMap.get("tgtProjectId");
		tgtSubjectId = excelDataMap.get("tgtSubjectId");
		// These reads happen before the try. A missing or non-numeric begin row number, or a
		// missing header key, throws straight to the caller instead of being logged.
		slno = Integer.parseInt(excelDataMap.get("endToEndSummaryGridBeginRowNo"));
		
		//ordered header list
		String[] headerList = excelDataMap.get("endToEndSummaryHeaderOrderPref").split(",");
		
		String[] headerListLabels = excelDataMap.get("endToEndMapingSummaryGridHeaderLabel").split(",");
		
		try {
			
			MappingSpecDao dao = new MappingSpecDao();
			
			// The whole request map is passed on to the loader. Each outer key becomes one summary
			// row, and its inner map holds that lineage's details keyed by integer.
			Map<String, Map<Integer, EndToEndLineageDetail>> lineageMap = dao.loadEndToEndLineageDetails(excelDataMap);
			
			new MappingHelper();
			
			// An id of -1 means no source subject, so only the project name is looked up and the
			// subject stays blank. A leading slash is stripped from the parent path, so
			// "/Sales/Q1" becomes "Sales/Q1". A non-numeric id throws inside the try while
			// workbook is still null.
			if(Integer.parseInt(srcSubjectId) != -1) {
				SubjectVo subjectVo = MappingHelper.getSubjectDetails(srcSubjectId);
				String parpath = subjectVo.getParentPath();
				project = subjectVo.getProjName();
				subject = parpath.startsWith("/")?parpath.substring(1):parpath;
			} else {
				project = MappingHelper.getProjName(srcProjectId);
			}
			
			// The target follows the same rule as the source: -1 leaves the subject blank, and a
			// leading slash is dropped.
			if(Integer.parseInt(tgtSubjectId) != -1) {
				SubjectVo subjectVo = MappingHelper.getSubjectDetails(tgtSubjectId);
				String tgtPath = subjectVo.getParentPath();
				tgtProject = subjectVo.getProjName();
				tgtSubject = tgtPath.startsWith("/")?tgtPath.substring(1):tgtPath;
			} else {
				tgtProject = MappingHelper.getProjName(tgtProjectId);
			}
			
			workbook = new XSSFWorkbook();
			Sheet sheet = workbook.createSheet("End To End Lineage Summary");
			CellStyle style = ExcelMetadataFile.defaultStyle(workbook);
			XSSFCellStyle styleDesc = ExcelMetadataFile.alignedStyle(workbook, CellStyle.ALIGN_JUSTIFY);
			
			
			
			// Row 0 holds the header, and data rows start at 1.
			Row rowHeader = sheet.createRow(0);
			
			
			int rowNo = 1;
			int cellNo = 0;
			
			// Header cells and data cells are numbered separately. Columns line up only when each
			// label skipped here sits at the same position as a field skipped in the data loop
			// below.
			for(int hd=0; hd < headerListLabels.length; hd++) {
				String field = headerListLabels[hd];
				if("".equals(field) || "Source Valid Values".equals(field) || "Target Valid Values".equals(field)) continue;
				Cell cell = rowHeader.createCell(cellNo);
				cell.setCellStyle(style);
				cell.setCellType(Cell.CELL_TYPE_STRING);
				cell.setCellValue(field);
				cellNo++;
			}
			
			
			
			
			
			
			Iterator keys = lineageMap.keySet().iterator();
			// There is one sheet row per key, written in the iteration order of lineageMap's key
			// set.
			while( keys.hasNext() ) {
				Map<Integer,EndToEndLineageDetail> rowMap = lineageMap.get((String)keys.next());
				// The source is the first key and the target the last, in the key set's iteration
				// order, so that order decides which details become the row's two ends. A
				// single-entry map makes both ends the same detail. An empty map throws and ends
				// the export through the catch.
				Integer[] arr = new Integer[rowMap.size()];
				Integer[] key = rowMap.keySet().toArray(arr);
				Map<String,String> lineageValues= new HashMap<String, String>();
				EndToEndLineageDetail source = rowMap.get(key[0]);
				EndToEndLineageDetail target = rowMap.get(key[rowMap.size() - 1]);
				
				// Sno starts at the configured begin number and rises by one per row, independent
				// of the sheet row index. With a begin number of 5, sheet row 1 shows "5" and row
				// 2 shows "6".
				lineageValues.put("Sno", slno+"");
				lineageValues.put("lineageBtn", "");
				lineageValues.put("SourceProject", project);
				lineageValues.put("SourceSubject", subject);
				
				lineageValues.put("SourceSystem", source.sourceSystem);
				lineageValues.put("SourceEnvironment", source.sourceEnvironment);
				lineageValues.put("SourceTable", source.sourceTable);
				lineageValues.put("SourceColumn", source.sourceColumn);
				lineageValues.put("SourceXPath", source.sourceXPath);
				lineageValues.put("SourceUserDefined1", source.sourceUserDefined1);
				lineageValues.put("SourceUserDefined2", source.sourceUserDefined2);
				lineageValues.put("SourceUserDefined3", source.sourceUserDefined3);
				lineageValues.put("SourceUserDefined4", source.sourceUserDefined4);
				lineageValues.put("SourceUserDefined5", source.sourceUserDefined5);
				lineageValues.put("SourceUserDefined6", source.sourceUserDefined6);
				lineageValues.put("SourceUserDefined7", source.sourceUserDefined7);
				lineageValues.put("SourceUserDefined8", source.sourceUserDefined8);
				lineageValues.put("SourceUserDefined9", source.sourceUserDefined9);
				lineageValues.put("SourceUserDefined10", source.sourceUserDefined10);
				lineageValues.put("SourceUserDefined11", source.sourceUserDefined11);
				lineageValues.put("SourceUserDefined12", source.sourceUserDefined12);
				lineageValues.put("SourceUserDefined13", source.sourceUserDefined13);
				lineageValues.put("SourceUserDefined14", source.sourceUserDefined14);
				lineageValues.put("SourceUserDefined15", source.sourceUserDefined15);
				lineageValues.put("SourceUserDefined16", source.sourceUserDefined16);
				lineageValues.put("SourceUserDefined17", source.sourceUserDefined17);
				lineageValues.put("SourceUserDefined18", source.sourceUserDefined18);
				lineageValues.put("SourceUserDefined19", source.sourceUserDefined19);
				lineageValues.put("SourceUserDefined20", source.sourceUserDefined20);
				lineageValues.put("SourceUserDefined21", source.sourceUserDefined21);
				lineageValues.put("SourceUserDefined22", source.sourceUserDefined22);
				lineageValues.put("SourceUserDefined23", source.sourceUserDefined23);
				lineageValues.put("SourceUserDefined24", source.sourceUserDefined24);
				lineageValues.put("SourceUserDefined25", source.sourceUserDefined25);
				lineageValues.put("SourceUserDefined26", source.sourceUserDefined26);
				lineageValues.put("SourceUserDefined27", source.sourceUserDefined27);
				lineageValues.put("SourceUserDefined28", source.sourceUserDefined28);
				lineageValues.put("SourceUserDefined29", source.sourceUserDefined29);
				lineageValues.put("SourceUserDefined30", source.sourceUserDefined30);
				lineageValues.put("SourceUserDefined31", source.sourceUserDefined31);
				lineageValues.put("SourceUserDefined32", source.sourceUserDefined32);
				lineageValues.put("SourceUserDefined33", source.sourceUserDefined33);
				lineageValues.put("SourceUserDefined34", source.sourceUserDefined34);
				lineageValues.put("SourceUserDefined35", source.sourceUserDefined35);
				lineageValues.put("SourceUserDefined36", source.sourceUserDefined36);
				lineageValues.put("SourceUserDefined37", source.sourceUserDefined37);
				lineageValues.put("SourceUserDefined38", source.sourceUserDefined38);
				lineageValues.put("SourceUserDefined39", source.sourceUserDefined39);
				lineageValues.put("SourceUserDefined40", source.sourceUserDefined40);
				lineageValues.put("SourceUserDefined41", source.sourceUserDefined41);
				lineageValues.put("SourceUserDefined42", source.sourceUserDefined42);
				lineageValues.put("SourceUserDefined43", source.sourceUserDefined43);
				lineageValues.put("SourceUserDefined44", source.sourceUserDefined44);
				lineageValues.put("SourceUserDefined45", source.sourceUserDefined45);
				lineageValues.put("SourceUserDefined46", source.sourceUserDefined46);
				lineageValues.put("SourceUserDefined47", source.sourceUserDefined47);
				lineageValues.put("SourceUserDefined48", source.sourceUserDefined48);
				lineageValues.put("SourceUserDefined49", source.sourceUserDefined49);
				lineageValues.put("SourceUserDefined50", source.sourceUserDefined50);
				if(!"".equals(source.sourceSystem)) {
					if(!"".equals(source.sourceEnvironment)) {
						if(!"".equals(source.sourceTable)) {
							if(!"".equals(source.sourceColumn)) {
								lineageValues.put("SourceValidValues", "Click Here");
							} else lineageValues.put("SourceValidValues", "");
						} else lineageValues.put("SourceValidValues", "");
					} else lineageValues.put("SourceValidValues", "");
				} else lineageValues.put("SourceValidValues", "");
				
				
				// Without a target, every target key is still put with an empty string, so the
				// data loop's lookups find a value and write blank cells. The target subject and
				// project come from the request, not from the detail.
				if(target.hasTarget) {
					lineageValues.put("TargetColumn", target.targetColumn);
					lineageValues.put("TargetTable", target.targetTable);
					lineageValues.put("TargetEnvironment", target.targetEnvironment);
					lineageValues.put("TargetSystem", target.targetSystem);
					lineageValues.put("TargetSubject", tgtSubject);
					lineageValues.put("TargetProject", tgtProject);
					lineageValues.put("TargetXPath", target.targetXPath);
					if(!"".equals(target.targetSystem)) {
						if(!"".equals(target.targetEnvironment)) {
							if(!"".equals(target.targetTable)) {
								if(!"".equals(target.targetColumn)) {
									lineageValues.put("TargetValidValues", "Click Here");
								} else lineageValues.put("TargetValidValues", "");
							} else lineageValues.put("TargetValidValues", "");
						} else lineageValues.put("TargetValidValues", "");
					} else lineageValues.put("TargetValidValues", "");
					lineageValues.put("TargetUserDefined1", target.sourceUserDefined1);
					lineageValues.put("TargetUserDefined2", target.sourceUserDefined2);
					lineageValues.put("TargetUserDefined3", target.sourceUserDefined3);
					lineageValues.put("TargetUserDefined4", target.sourceUserDefined4);
					lineageValues.put("TargetUserDefined5", target.sourceUserDefined5);
					lineageValues.put("TargetUserDefined6", target.sourceUserDefined6);
					lineageValues.put("TargetUserDefined7", target.sourceUserDefined7);
					lineageValues.put("TargetUserDefined8", target.sourceUserDefined8);
					lineageValues.put("TargetUserDefined9", target.sourceUserDefined9);
					lineageValues.put("TargetUserDefined10", target.sourceUserDefined10);
					lineageValues.put("TargetUserDefined11", target.sourceUserDefined11);
					lineageValues.put("TargetUserDefined12", target.sourceUserDefined12);
					lineageValues.put("TargetUserDefined13", target.sourceUserDefined13);
					lineageValues.put("TargetUserDefined14", target.sourceUserDefined14);
					lineageValues.put("TargetUserDefined15", target.sourceUserDefined15);
					lineageValues.put("TargetUserDefined16", target.sourceUserDefined16);
					lineageValues.put("TargetUserDefined17", target.sourceUserDefined17);
					lineageValues.put("TargetUserDefined18", target.sourceUserDefined18);
					lineageValues.put("TargetUserDefined19", target.sourceUserDefined19);
					lineageValues.put("TargetUserDefined20", target.sourceUserDefined20);
					lineageValues.put("TargetUserDefined21", target.sourceUserDefined21);
					lineageValues.put("TargetUserDefined22", target.sourceUserDefined22);
					lineageValues.put("TargetUserDefined23", target.sourceUserDefined23);
					lineageValues.put("TargetUserDefined24", target.sourceUserDefined24);
					lineageValues.put("TargetUserDefined25", target.sourceUserDefined25);
					lineageValues.put("TargetUserDefined26", target.sourceUserDefined26);
					lineageValues.put("TargetUserDefined27", target.sourceUserDefined27);
					lineageValues.put("TargetUserDefined28", target.sourceUserDefined28);
					lineageValues.put("TargetUserDefined29", target.sourceUserDefined29);
					lineageValues.put("TargetUserDefined30", target.sourceUserDefined30);
					lineageValues.put("TargetUserDefined31", target.sourceUserDefined31);
					lineageValues.put("TargetUserDefined32", target.sourceUserDefined32);
					lineageValues.put("TargetUserDefined33", target.sourceUserDefined33);
					lineageValues.put("TargetUserDefined34", target.sourceUserDefined34);
					lineageValues.put("TargetUserDefined35", target.sourceUserDefined35);
					lineageValues.put("TargetUserDefined36", target.sourceUserDefined36);
					lineageValues.put("TargetUserDefined37", target.sourceUserDefined37);
					lineageValues.put("TargetUserDefined38", target.sourceUserDefined38);
					lineageValues.put("TargetUserDefined39", target.sourceUserDefined39);
					lineageValues.put("TargetUserDefined40", target.sourceUserDefined40);
					lineageValues.put("TargetUserDefined41", target.sourceUserDefined41);
					lineageValues.put("TargetUserDefined42", target.sourceUserDefined42);
					lineageValues.put("TargetUserDefined43", target.sourceUserDefined43);
					lineageValues.put("TargetUserDefined44", target.sourceUserDefined44);
					lineageValues.put("TargetUserDefined45", target.sourceUserDefined45);
					lineageValues.put("TargetUserDefined46", target.sourceUserDefined46);
					lineageValues.put("TargetUserDefined47", target.sourceUserDefined47);
					lineageValues.put("TargetUserDefined48", target.sourceUserDefined48);
					lineageValues.put("TargetUserDefined49", target.sourceUserDefined49);
					lineageValues.put("TargetUserDefined50", target.sourceUserDefined50);
				} else {
					lineageValues.put("TargetColumn", "");
					lineageValues.put("TargetTable", "");
					lineageValues.put("TargetEnvironment", "");
					lineageValues.put("TargetSystem", "");
					lineageValues.put("TargetSubject", "");
					lineageValues.put("TargetProject", "");
					lineageValues.put("TargetXPath", "");
					lineageValues.put("TargetValidValues", "");
					lineageValues.put("TargetUserDefined1", "");
					lineageValues.put("TargetUserDefined2", "");
					lineageValues.put("TargetUserDefined3", "");
					lineageValues.put("TargetUserDefined4", "");
					lineageValues.put("TargetUserDefined5", "");
					lineageValues.put("TargetUserDefined6", "");
					lineageValues.put("TargetUserDefined7", "");
					lineageValues.put("TargetUserDefined8", "");
					lineageValues.put("TargetUserDefined9", "");
					lineageValues.put("TargetUserDefined10", "");
					lineageValues.put("TargetUserDefined11", "");
					lineageValues.put("TargetUserDefined12", "");
					lineageValues.put("TargetUserDefined13", "");
					lineageValues.put("TargetUserDefined14", "");
					lineageValues.put("TargetUserDefined15", "");
					lineageValues.put("TargetUserDefined16", "");
					lineageValues.put("TargetUserDefined17", "");
					lineageValues.put("TargetUserDefined18", "");
					lineageValues.put("TargetUserDefined19", "");
					lineageValues.put("TargetUserDefined20", "");
					lineageValues.put("TargetUserDefined21", "");
					lineageValues.put("TargetUserDefined22", "");
					lineageValues.put("TargetUserDefined23", "");
					lineageValues.put("TargetUserDefined24", "");
					lineageValues.put("TargetUserDefined25", "");
					lineageValues.put("TargetUserDefined26", "");
					lineageValues.put("TargetUserDefined27", "");
					lineageValues.put("TargetUserDefined28", "");
					lineageValues.put("TargetUserDefined29", "");
					lineageValues.put("TargetUserDefined30", "");
					lineageValues.put("TargetUserDefined31", "");
					lineageValues.put("TargetUserDefined32", "");
					lineageValues.put("TargetUserDefined33", "");
					lineageValues.put("TargetUserDefined34", "");
					lineageValues.put("TargetUserDefined35", "");
					lineageValues.put("TargetUserDefined36", "");
					lineageValues.put("TargetUserDefined37", "");
					lineageValues.put("TargetUserDefined38", "");
					lineageValues.put("TargetUserDefined39", "");
					lineageValues.put("TargetUserDefined40", "");
					lineageValues.put("TargetUserDefined41", "");
					lineageValues.put("TargetUserDefined42", "");
					lineageValues.put("TargetUserDefined43", "");
					lineageValues.put("TargetUserDefined44", "");
					lineageValues.put("TargetUserDefined45", "");
					lineageValues.put("TargetUserDefined46", "");
					lineageValues.put("TargetUserDefined47", "");
					lineageValues.put("TargetUserDefined48", "");
					lineageValues.put("TargetUserDefined49", "");
					lineageValues.put("TargetUserDefined50", "");
				}
				
				cellNo = 0;
				Row splRow = sheet.createRow(rowNo);
				
				// An entry may carry a suffix after a colon, and that suffix is ignored here, so
				// "SourceTable:150" gives "SourceTable". Every remaining name must be a key put
				// into lineageValues above with a non-null value. Otherwise get or toString
				// throws, and the catch returns the sheet filled only up to that row.
				for(String field : headerList) {
					String fieldName = field.split(":")[0];
					
					if("lineageBtn".equals(fieldName) || "SourceValidValues".equals(fieldName) || "TargetValidValues".equals(fieldName)) continue;
					
					Cell cell = splRow.createCell(cellNo);
					// SourceColumn and TargetColumn each get their own style, differing only in
					// font color. The borders are thin grey and the alignment is justified. All
					// other data cells share styleDesc.
					if("SourceColumn".equals(fieldName)) {
						XSSFCellStyle cellStyleDesc = (XSSFCellStyle) workbook.createCellStyle();
						XSSFFont font = (XSSFFont) workbook.createFont();
						font.setColor(new XSSFColor(Color.decode("#FF6600")));
						cellStyleDesc.setFont(font);
						cellStyleDesc.setBorderLeft(CellStyle.BORDER_THIN);
						cellStyleDesc.setLeftBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
						cellStyleDesc.setBorderRight(CellStyle.BORDER_THIN);
						cellStyleDesc.setRightBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
						cellStyleDesc.setBorderBottom(CellStyle.BORDER_THIN);
						cellStyleDesc.setBottomBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
						cellStyleDesc.setBorderTop(CellStyle.BORDER_THIN);
						cellStyleDesc.setTopBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
						cellStyleDesc.setAlignment(CellStyle.ALIGN_JUSTIFY);
						cell.setCellStyle(cellStyleDesc);
						
						cell.setCellType(Cell.CELL_TYPE_STRING);
						cell.setCellValue(lineageValues.get(fieldName).toString());
					} else if("TargetColumn".equals(fieldName)) {
						XSSFCellStyle cellStyleDesc = (XSSFCellStyle) workbook.createCellStyle();
						XSSFFont font = (XSSFFont) workbook.createFont();
						font.setColor(new XSSFColor(Color.decode("#0000FF")));
						cellStyleDesc.setFont(font);
						cellStyleDesc.setBorderLeft(CellStyle.BORDER_THIN);
						cellStyleDesc.setLeftBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
						cellStyleDesc.setBorderRight(CellStyle.BORDER_THIN);
						cellStyleDesc.setRightBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
						cellStyleDesc.setBorderBottom(CellStyle.BORDER_THIN);
						cellStyleDesc.setBottomBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
						cellStyleDesc.setBorderTop(CellStyle.BORDER_THIN);
						cellStyleDesc.setTopBorderColor(IndexedColors.GREY_80_PERCENT.getIndex());
						cellStyleDesc.setAlignment(CellStyle.ALIGN_JUSTIFY);
						cell.setCellStyle(cellStyleDesc);
						
						cell.setCellType(Cell.CELL_TYPE_STRING);
						cell.setCellValue(lineageValues.get(fieldName).toString());
					} else {
						cell.setCellStyle(styleDesc);
						cell.setCellType(Cell.CELL_TYPE_STRING);
						cell.setCellValue(lineageValues.get(fieldName).toString());
					}
					cellNo++;
				}
				
				
				
				rowNo++;
				slno++;
			}
			
		}catch (Exception ex) {
			// Any failure inside the try is logged, and whatever exists is returned. That is null
			// if the failure came before the workbook was created. Otherwise it is a workbook
			// holding the header and the rows written so far.
			logger.log(Priority.ERROR, "Exception Occured during Method exportEndToEndSummaryGridToExcel:"
					+ ex.getMessage(), ex);
			return workbook;
		}finally {
			// This runs on both the normal and the exceptional return.
			ADSConnectionPool.release(null, null, null);
		}
		
		
		return workbook;
		
	}
	

	
	
	public boolean saveMappingSpecArtifacts(String mappingSpecId, String activeVersion,
			String specObjects) {
		boolean isUpdated = false;
		int updatedRow = 0;
		Connection conn = null;
		PreparedStatement pstmt = null;

		try {
			String updatespecartifacts = SqlResourceLoader
					.load("com.brivonix.mappingmanager.dao.mappingspecdao.updatespecartifacts");
			conn = ADSConnectionPool.getConnection();
			pstmt = conn.prepareStatement(updatespecartifacts);

			pstmt.setString(1, specObjects);
			// A non-numeric id or version throws NumberFormatException, which the catch below does
			// not handle. The finally still releases the statement and connection.
			pstmt.setInt(2, Integer.parseInt(mappingSpecId));
			pstmt.setInt(3, Integer.parseInt(activeVersion));

			updatedRow = pstmt.executeUpdate();
			// The workflow notification is sent only when a row changed, and it runs on this same
			// connection before it is released.
			if (updatedRow > 0) {
				WorkflowNotifier notifier = new WorkflowNotifier();

				notifier.notifyAction(Integer.valueOf(ApplicationUtil.parseInt(mappingSpecId)),
						ApplicationUtil.parseInt(AMMObjectTypes.MM_MAPPING_ID),
						WorkflowNode.ActionPerformed.UPDATED, conn,true);
			}
			isUpdated = updatedRow > 0;

		} catch (SQLException sql) {
			logger.log(Priority.ERROR,
					"Exception occured in Method : saveMappingSpecArtifacts",
					sql);
			isUpdated = false;
		} finally {
			ADSConnectionPool.release(null, pstmt, conn);
		}

		return isUpdated;
	}

	public String getMappingSpecArtifacts(String mappingSpecId, String versionId) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String result = "";
		try {
			String getspecartifacts = SqlResourceLoader
					.load("com.brivonix.mappingmanager.dao.mappingspecdao.getspecartifacts");
			conn = ADSConnectionPool.getConnection();
			pstmt = conn.prepareStatement(getspecartifacts);
			pstmt.setInt(1, Integer.parseInt(mappingSpecId));
			pstmt.setInt(2, Integer.parseInt(versionId));
			rs = pstmt.executeQuery();
			// If several rows match, the last row's value wins. No row, or an SQLException, leaves
			// the empty string.
			while (rs.next()) {
				result = rs.getString("SPEC_ARTIFACTS_REFERENCE");
			}
		} catch (SQLException sql) {
			logger.log(Priority.ERROR,
					"Exception occured in Method : getMappingSpecArtifacts",
					sql);
		} finally {
			ADSConnectionPool.release(rs, pstmt, conn);
		}

		return result;
	}

	public JSONArray forwardDataLineageMappings(ImpactAnalysis impactBean,
			String mappingSpecId) {

		return forwardColumnDataLineageFromDb(impactBean, mappingSpecId);

	}

	public JSONArray reverseDataLineageMappings(ImpactAnalysis impactBean,
			String mappingSpecId) {

		return reverseColumnDataLineageFromDb(impactBean, mappingSpecId);

	}

	public JSONArray dualDataLineageMappings(ImpactAnalysis impactBean,
			String mappingSpecId) {

		return dualColumnDataLineageFromDb(impactBean, mappingSpecId);

	}

	public JSONArray tableForwardDataLineageMappings(ImpactAnalysis impactBean,
			String mappingSpecId) {

		return tableForwardDataLineageMappingsFromDb(impactBean, mappingSpecId);

	}

	public JSONArray tableReverseDataLineageMappings(ImpactAnalysis impactBean,
			String mappingSpecId) {

		return tableReverseDataLineageMappingsFromDb(impactBean, mappingSpecId);

	}

	public JSONArray tableDualDataLineageMappings(ImpactAnalysis impactBean,
			String mappingSpecId) {

		return tableDualDataLineageMappingsFromDb(impactBean, mappingSpecId);

	}

	public JSONObject getColumnLineage(String systemName, String environmentName, String tableName,
			String columnName, String mappingSpecId, String mappingType) {
		JSONObject responseObj = new JSONObject();
		ImpactAnalysis importBean = new ImpactAnalysis();
		importBean.setSysName(systemName);
		importBean.setEnvName(environmentName);
		importBean.setTabName(tableName);
		importBean.setColName(columnName);

		try {
			// Both keys are set first so the response always carries them, even for an unknown
			// mappingType or a failure.
			responseObj.put("list", new JSONObject());
			responseObj.put("lineage", new JSONArray());

			// "1" is forward, "2" is reverse and "3" is dual. A null mappingType throws
			// NullPointerException, which the catch turns into a logged error and the empty
			// response.
			switch (mappingType) {
			case "1":
				responseObj.put("lineage", this.forwardDataLineageMappings(importBean, mappingSpecId));
				break;

			case "2":
				responseObj.put("lineage", this.reverseDataLineageMappings(importBean, mappingSpecId));
				break;

			case "3":
				responseObj.put("lineage", this.dualDataLineageMappings(importBean, mappingSpecId));
				break;

			default:
				break;
			}
		} catch (Exception e) {
			this.logger.log(Priority.ERROR, "Exception Occured during getColumnLineage", e);
		}

		return responseObj;
	}

	public JSONObject getTableLineage(String systemName, String environmentName, String tableName,
			String mappingSpecId, String mappingType) {
		ImpactAnalysis importBean = new ImpactAnalysis();
		importBean.setSysName(systemName);
		importBean.setEnvName(environmentName);
		importBean.setTabName(tableName);

		JSONObject responseObj = new JSONObject();
		responseObj.put("lineage", new JSONArray());
		responseObj.put("list", new JSONObject());

		// There is no catch here, so a null mappingType throws NullPointerException to the caller.
		// Unknown codes leave an empty lineage.
		switch (mappingType) {
		case "1":
			responseObj.put("lineage", this.tableForwardDataLineageMappings(importBean, mappingSpecId));
			break;
		
		case "2":
			responseObj.put("lineage", this.tableReverseDataLineageMappings(importBean, mappingSpecId));
			break;
		
		case "3":
			responseObj.put("lineage", this.tableDualDataLineageMappings(importBean, mappingSpecId));
			break;
		
		default:
			break;
		}

		return responseObj;
	}

	public JSONObject getEnvironmentLineage(String systemName, String environmentName,
			String tableName, String mappingSpecId) {
		
		return getEnvironmentLineageFromDb(systemName, environmentName, tableName, mappingSpecId);
		
	}

	public JSONObject getSystemLineage(String systemName, String tableName,
			String mappingSpecId) {
		
		return getSystemLineageFromDb(systemName, tableName, mappingSpecId);
	}

	public JSONObject getSystemAllEnvironmentLineage(String systemName, String environmentName, String tableName,
			String mappingSpecId, Boolean getFirstLineage) {

		ImpactAnalysis importBean = new ImpactAnalysis();
		importBean.setSysName(systemName);

		// An empty name is left unset, so the lineage starts from the first environment returned
		// for the system.
		if (environmentName != null && !environmentName.isEmpty()) {
			importBean.setEnvName(environmentName);
		}

		JSONObject responseObj = new JSONObject();
		responseObj.put("lineage", new JSONArray());
		responseObj.put("list", new JSONObject());
		
		// null means false, which requests the full lineage under the time limit.
		getFirstLineage = getFirstLineage == null ? false : getFirstLineage;

		JSONArray data = systemAllEnvironmentDataLineage(importBean, tableName, mappingSpecId, getFirstLineage);
		responseObj.put("lineage", data);
		responseObj.put("isPartialLineage", this.isPartialLineage());
		return responseObj;
	}

	public JSONObject getEnvironmentAllTablesLineage(String systemName, String environmentName, String tableName,
			String mappingSpecId, String mappingType, Boolean returnFirstLineageOnly) {
		
		ImpactAnalysis importBean = new ImpactAnalysis();
		importBean.setSysName(systemName);
		importBean.setEnvName(environmentName);
		// An empty table name is left unset on the bean.
		if (tableName != null && !tableName.isEmpty()) {
			importBean.setTabName(tableName);
		}

		JSONObject responseObj = new JSONObject();
		responseObj.put("lineage", new JSONArray());
		responseObj.put("list", new JSONObject());
		
		returnFirstLineageOnly = returnFirstLineageOnly == null?false:returnFirstLineageOnly;

		switch (mappingType) {
		case "1":
			responseObj.put("lineage", environmentAllTablessForwardDataLineage(importBean, mappingSpecId, returnFirstLineageOnly));
			break;
			
		case "2":
			responseObj.put("lineage", environmentAllTablessReverseDataLineage(importBean, mappingSpecId, returnFirstLineageOnly));
			break;
			
		case "3":
			responseObj.put("lineage", environmentAllTablessDualDataLineage(importBean, mappingSpecId, returnFirstLineageOnly));
			break;
			
		default:
			break;
		}
		responseObj.put("isPartialLineage", this.isPartialLineage());
		return responseObj;
	}

	public JSONObject getTableAllColumnsLineage(String systemName, String environmentName, String tableName,
			String columnName, String mappingSpecId, String mappingType, Boolean getFirstLineage) {

		ImpactAnalysis importBean = new ImpactAnalysis();
		importBean.setSysName(systemName);
		importBean.setEnvName(environmentName);
		importBean.setTabName(tableName);
		
		// An empty column name is left unset, so the walk starts from the first column found for
		// the table.
		if(columnName != null && !columnName.isEmpty()) {
			importBean.setColName(columnName);
		}

		JSONObject responseObj = new JSONObject();
		responseObj.put("lineage", new JSONArray());
		responseObj.put("list", new JSONObject());
		
		getFirstLineage = getFirstLineage == null? false : getFirstLineage;

		switch (mappingType) {
		case "1":
			JSONArray data = tableAllColumnsForwardDataLineage(importBean, mappingSpecId, getFirstLineage);
			responseObj.put("lineage", data);
			break;
			
		case "2":
			data = tableAllColumnsReverseDataLineage(importBean, mappingSpecId, getFirstLineage);
			responseObj.put("lineage", data);
			break;
			
		case "3":
			data = tableAllColumnsDualDataLineage(importBean, mappingSpecId, getFirstLineage);
			responseObj.put("lineage", data);
			break;
			
		default:
			break;
		}
		
		responseObj.put("isPartialLineage", this.isPartialLineage());
		return responseObj;
	}

	public JSONArray systemAllEnvironmentDataLineage(ImpactAnalysis importBean, String tableName,
			String mappingSpecId, boolean getFirstLineage) {

		JSONArray lineageData = new JSONArray();
		JSONArray dual = new JSONArray();

		List<String> environments = getEnvironments(importBean.getSysName(), tableName, mappingSpecId);

		// With no environments, the result is empty and no task is started.
		if (environments.isEmpty()) {
			return lineageData;
		}
		
		SimpleTimeLimiter timeLimiter = SimpleTimeLimiter.create(java.util.concurrent.Executors.newCachedThreadPool());
		SystemLineageTask task = new SystemLineageTask(this, environments, importBean, tableName, mappingSpecId);

		try {
			String firstEnv = importBean.getEnvName() == null ? environments.get(0) : importBean.getEnvName();
			
			if (!ApplicationUtil.isNullOrEmpty(firstEnv)) {
				lineageData = this.getEnvironmentLineage(importBean.getSysName(), firstEnv, tableName, mappingSpecId)
						.getJSONArray("lineage");

				// The environment already fetched is dropped, so the fallback below does not
				// return it a second time.
				environments.remove(firstEnv);
				
				// If the first environment yields nothing, the next remaining one is tried once
				// and also dropped. Either way, lineageData stays at the front of the result.
				if (lineageData.length() == 0) {
					lineageData = this
							.getEnvironmentLineage(importBean.getSysName(), environments.get(0), tableName, mappingSpecId)
							.getJSONArray("lineage");
					
					environments.remove(environments.get(0));
				}
			}
			
			if(!getFirstLineage) {
				System.out.println("Complete lineage started "+ DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(LocalDateTime.now()));
				// The full walk runs on another thread and is interrupted after the number of
				// seconds in DATA_LINEAGE_EXECUTION_WAIT_TIME. Running out of time throws
				// UncheckedTimeoutException, which switches to the per-environment fallback below.
				dual = timeLimiter.callWithTimeout(task, Long.valueOf(DatabaseUtil.getAppPreferences("DATA_LINEAGE_EXECUTION_WAIT_TIME")), TimeUnit.SECONDS);
				setPartialLineage(false);
				System.out.println("Complete lineage Ended "+ DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(LocalDateTime.now()));
			} else {
				dual = firstLineagePerEnvironment(importBean, environments, mappingSpecId);
				setPartialLineage(true);
				
			}

		} catch (UncheckedTimeoutException | java.util.concurrent.TimeoutException e) {
			// the full lineage took too long, fall back to the first lineage of each environment
			System.out.println("System Complete lineage Timeout Exception "+e);
			System.out.println("System Partial  lineage started:   "+ DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(LocalDateTime.now()));
			dual = firstLineagePerEnvironment(importBean, environments, mappingSpecId);
			setPartialLineage(true);
		} catch (Exception e) {

			// Fallback entries are added only if the first lineage was found but nothing else was,
			// or if the flag already reads partial.
			if ((lineageData.length() != 0 && dual.length() == 0) || isPartialLineage()) {
				dual = firstLineagePerEnvironment(importBean, environments, mappingSpecId);
				setPartialLineage(true);;
			}
			logger.log(Priority.ERROR, "Exception occured in Method : systemAllEnvironmentDataLineage", e);
		}


		// The result is the first environment's lineage followed by the rest. For example, 2
		// entries plus 3 more gives 5.
		for (int i = 0; i < dual.length(); i++) {
			JSONObject obj = dual.getJSONObject(i);
			lineageData.put(obj);
		}
		System.out.println("Lineage return "+DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(LocalDateTime.now()));
		return lineageData;
	}

	private JSONArray firstLineagePerEnvironment (ImpactAnalysis importBean, List<String> environments, String mappingSpecId) {
		JSONArray dual = new JSONArray();
		for(String env: environments) {
			JSONArray envLineage = new JSONArray();
			// A mappingSpecId of "2", in any case, uses mapping entries and everything else uses
			// lineage entries. mappingSpecId must not be null here.
			if (mappingSpecId.equalsIgnoreCase("2")) {
				envLineage = getRetMapping(importBean.getSysName(), env, null, null);
			} else {
				envLineage = buildLineageEntry(importBean.getSysName(), env, null, null);
			}
			 // Only the first entry per environment is kept. Each builder must return at least one
			 // entry, or getJSONObject(0) throws JSONException.
			 dual.put(envLineage.getJSONObject(0));
		}
		
		return dual;
	}
	

	public JSONArray tableAllColumnsForwardDataLineage(ImpactAnalysis importBean, String mappingSpecId, boolean getFirstLineageOnly) {

		JSONArray lineageData = new JSONArray();
		JSONArray dual = new JSONArray();
		
		List <String> columnNames = queryColumnNames(importBean.getSysName(), importBean.getEnvName(), importBean.getTabName(), mappingSpecId, "1");

		// With no columns, the result is empty and no task is started.
		if (columnNames.isEmpty()) {
			return lineageData;
		}
		
		SimpleTimeLimiter timeLimiter = SimpleTimeLimiter.create(java.util.concurrent.Executors.newCachedThreadPool());
		
		TableForwardLineageTask task = new TableForwardLineageTask(this, columnNames, importBean, mappingSpecId);
		
		try {
			String firstColumn = importBean.getColName() == null ? columnNames.get(0) : importBean.getColName();

			if (firstColumn != null && !firstColumn.isEmpty()) {
				importBean.setColName(firstColumn);
				lineageData = forwardDataLineageMappings(importBean, mappingSpecId);

				// Removal uses the upper-cased name, so the first column is dropped only if
				// queryColumnNames returns names in upper case. Otherwise partialLineage repeats
				// it.
				columnNames.remove(firstColumn.toUpperCase());
				
				// If the first column yields nothing, the next remaining column is tried once and
				// also dropped from the list.
				if (lineageData.length() == 0) {
					importBean.setColName(columnNames.get(0));
					lineageData = forwardDataLineageMappings(importBean, mappingSpecId);

					columnNames.remove(columnNames.get(0));
				}
			}
			if(!getFirstLineageOnly) {
				System.out.println("Complete lineage started "+ DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(LocalDateTime.now()));
				// Same time limit as the system walk. On timeout the remaining columns get partial
				// lineage instead of the full walk.
				dual = timeLimiter.callWithTimeout(task, Long.valueOf(DatabaseUtil.getAppPreferences("DATA_LINEAGE_EXECUTION_WAIT_TIME")), TimeUnit.SECONDS);
				setPartialLineage(false);
				System.out.println("Complete lineage Ended "+ DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(LocalDateTime.now()));
			} else {
				dual = partialLineage(importBean, columnNames);
				setPartialLineage(true);
				
			}

		} catch (UncheckedTimeoutException | java.util.concurrent.TimeoutException e) {
			System.out.println("Complete lineage Timeout Exception "+e);
			System.out.println("Partial  lineage started   "+ DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(LocalDateTime.now()));
			dual = partialLineage(importBean, columnNames);
			setPartialLineage(true);;
		} catch (Exception e) {
			// Fallback entries are added only if the first column's lineage was found but nothing
			// else was, or if the flag already reads partial.
			if ((lineageData.length() != 0 && dual.length() == 0) || isPartialLineage()) {
				dual = partialLineage(importBean, columnNames);
				setPartialLineage(true);
			}
			logger.log(Priority.ERROR, "Exception occured in Method : tableAllColumnsForwardDataLineage", e);
		}

		for (int i = 0; i < dual.length(); i++) {
			JSONObject obj = dual.getJSONObject(i);
			lineageData.put(obj);
		}

		System.out.println("Lineage return "+DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(LocalDateTime.now()));
		return lineageData;
	}

	@SneakyThrows
	public JSONArray tableAllColumnsReverseDataLineage(ImpactAnalysis importBean, String mappingSpecId, boolean getFirstLineageOnly) {
		
		JSONArray lineageData = new JSONArray();
		JSONArray dual = new JSONArray();
		
		List <String> columnNames = queryColumnNames(importBean.getSysName(), importBean.getEnvName(), importBean.getTabName(), mappingSpecId, "2");

		if (columnNames.isEmpty()) {
			return lineageData;
		}
		SimpleTimeLimiter timeLimiter = SimpleTimeLimiter.create(java.util.concurrent.Executors.newCachedThreadPool());
		TableReverseLineageTask task = new TableReverseLineageTask(this, columnNames, importBean, mappingSpecId);
		try {
			String firstColumn = importBean.getColName() == null ? columnNames.get(0) : importBean.getColName();

			if (firstColumn != null && !firstColumn.isEmpty()) {
				importBean.setColName(firstColumn);
				lineageData = reverseDataLineageMappings(importBean, mappingSpecId);

				// Same upper-case rule as the forward walk. A first column that is not upper case
				// stays in the list.
				columnNames.remove(firstColumn.toUpperCase());
				
				if (lineageData.length() == 0) {
					importBean.setColName(columnNames.get(0));
					lineageData = reverseDataLineageMappings(importBean, mappingSpecId);

					columnNames.remove(columnNames.get(0));
				}
			}
			
			if(!getFirstLineageOnly) {
				System.out.println("Complete Reverse lineage started "+ DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(LocalDateTime.now()));
				// Only a timeout is caught here. Any other exception from the task reaches the
				// caller.
				dual = timeLimiter.callWithTimeout(task, Long.valueOf(DatabaseUtil.getAppPreferences("DATA_LINEAGE_EXECUTION_WAIT_TIME")), TimeUnit.SECONDS);
				setPartialLineage(false);
				System.out.println("Complete Reverse lineage Ended "+ DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(LocalDateTime.now()));
			} else {
				// The reverse walk uses partialRevLineage, while the forward and dual walks use
				// partialLineage.
				dual = partialRevLineage(importBean, columnNames);
				setPartialLineage(true);
				
			}

		} catch (UncheckedTimeoutException | java.util.concurrent.TimeoutException e) {
			System.out.println("Complete Reverse lineage Timeout Exception "+e);
			System.out.println("Partial Reverse lineage started   "+ DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(LocalDateTime.now()));
			dual = partialRevLineage(importBean, columnNames);
			setPartialLineage(true);;
		}
		for (int i = 0; i < dual.length(); i++) {
			JSONObject obj = dual.getJSONObject(i);
			lineageData.put(obj);
		}
		return lineageData;
	}

	@SneakyThrows
	public JSONArray tableAllColumnsDualDataLineage(ImpactAnalysis importBean, String mappingSpecId, boolean getFirstLineageOnly) {
		
		JSONArray lineageData = new JSONArray();
		JSONArray dual = new JSONArray();
		
		List <String> columnNames = queryColumnNames(importBean.getSysName(), importBean.getEnvName(), importBean.getTabName(), mappingSpecId, "3");

		if (columnNames.isEmpty()) {
			return lineageData;
		}
		
		SimpleTimeLimiter timeLimiter = SimpleTimeLimiter.create(java.util.concurrent.Executors.newCachedThreadPool());
		TableDualLineageTask task = new TableDualLineageTask(this, columnNames, importBean, mappingSpecId);
		try {
			String firstColumn = importBean.getColName() == null ? columnNames.get(0) : importBean.getColName();

			if (firstColumn != null && !firstColumn.isEmpty()) {
				importBean.setColName(firstColumn);
				lineageData = dualDataLineageMappings(importBean, mappingSpecId);

				// Same upper-case rule as the forward walk. A first column that is not upper case
				// stays in the list.
				columnNames.remove(firstColumn.toUpperCase());
				
				if (lineageData.length() == 0) {
					importBean.setColName(columnNames.get(0));
					lineageData = dualDataLineageMappings(importBean, mappingSpecId);

					columnNames.remove(columnNames.get(0));
				}
			}
			if(!getFirstLineageOnly) {
				System.out.println("Complete dual lineage started "+ DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(LocalDateTime.now()));
				// Only a timeout is caught here. Any other exception from the task reaches the
				// caller.
				dual = timeLimiter.callWithTimeout(task, Long.valueOf(DatabaseUtil.getAppPreferences("DATA_LINEAGE_EXECUTION_WAIT_TIME")), TimeUnit.SECONDS);
				setPartialLineage(false);
				System.out.println("Complete dual lineage Ended "+ DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(LocalDateTime.now()));
			} else {
				dual = partialLineage(importBean, columnNames);	
				setPartialLineage(true);
			}

		} catch (UncheckedTimeoutException | java.util.concurrent.TimeoutException e) {
			System.out.println("Complete lineage Timeout Exception "+e);
			System.out.println("Partial  lineage started   "+ DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(LocalDateTime.now()));
			dual = partialLineage(importBean, columnNames);
			setPartialLineage(true);;
		}

		for (int i = 0; i < dual.length(); i++) {
			JSONObject obj = dual.getJSONObject(i);
			lineageData.put(obj);
		}

		System.out.println("Lineage return "+DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(LocalDateTime.now()));
		return lineageData;
	}
	

	/** The Constant logger. */
	// Logger

	/** The common DAO. */
	// Create CommonDao

	/** The cache. */

	/** The index map. */

	/**
	 * Gets the column names for a particular table and based on impact analysis
	 * type selected like forward, reverse, dual
	 *
	 * @param sysName
	 *            the system name
	 * @param envName
	 *            the environment name
	 * @param tableName
	 *            the table name
	 * @param projectId
	 *            the project id
	 * @param lineageType
	 *            the lineage type
	 * @return the list of column names inside specific table based on lineage
	 *         selected
	 */
	private static List<String> queryColumnNames(String sysName, String envName, String tableName, String projectId,
			String lineageType) {
		// lineageType must not be null: a switch on a null String throws NullPointerException,
		// which the SQLException handler below does not catch.
		PreparedStatement statement = null;
		ResultSet rs = null;
		Connection conn = null;
		List<String> columns = new ArrayList<String>();
		String sqlId = "";
		// Querying with given parameters
		if (projectId != null && !projectId.isEmpty())
			try {
				conn = ADSConnectionPool.getConnection();
				// Any lineageType other than "1" or "2" takes the combined query, so an unknown
				// value behaves like "3".
				switch (lineageType) {
				case "1":
					sqlId = "com.brivonix.mappingmanager.dao.mappingspecdao.getcolumnnamesintablefwdlineagebyprojid";
					break;
				case "2":
					sqlId = "com.brivonix.mappingmanager.dao.mappingspecdao.getcolumnnamesintablerevlineagebyprojid";
					break;
				case "3":
				default:
					sqlId = "com.brivonix.mappingmanager.dao.mappingspecdao.getcolumnnamesbyprojid";
					break;
				}
				statement = conn.prepareStatement(SqlResourceLoader.getQuery(sqlId));
				statement.setString(1, sysName);
				statement.setString(2, envName);
				statement.setString(3, tableName);
				statement.setString(4, ApplicationUtil.isNullOrEmpty(projectId) ? null : projectId);
				// The combined query repeats the system, environment, table and project filters,
				// so those four values are bound a second time at positions 5 to 8.
				if ("3".equalsIgnoreCase(lineageType)) {
					statement.setString(5, sysName);
					statement.setString(6, envName);
					statement.setString(7, tableName);
					statement.setString(8, ApplicationUtil.isNullOrEmpty(projectId) ? null : projectId);
				}
				// Fetching data and adding into list
				rs = statement.executeQuery();
				while (rs.next())
					columns.add(rs.getString("column_name"));
			} catch (SQLException ex) {
				// Query failures are logged and the columns read so far are returned, so the
				// caller sees a failure as a short or empty list.
				logger.log(Priority.ERROR, "Exception occured in Method : getColumns", ex);
			} finally {
				// Runs on success and failure alike; rs and statement can still be null if getting
				// the connection or preparing the statement failed.
				ADSConnectionPool.release(rs, statement, conn);
			}
		else
			try {
				conn = ADSConnectionPool.getConnection();
				switch (lineageType) {
				case "1":
					sqlId = "com.brivonix.mappingmanager.dao.mappingspecdao.getcolumnnamesintablefwdlineage";
					break;
				case "2":
					sqlId = "com.brivonix.mappingmanager.dao.mappingspecdao.getcolumnnamesintablerevlineage";
					break;
				case "3":
				default:
					sqlId = "com.brivonix.mappingmanager.dao.mappingspecdao.getcolumnnames";
					break;
				}

				statement = conn.prepareStatement(SqlResourceLoader.getQuery(sqlId));
				statement.setString(1, sysName);
				statement.setString(2, envName);
				statement.setString(3, tableName);
				// The combined query without a project repeats system, environment and table,
				// bound again at positions 4 to 6.
				if ("3".equalsIgnoreCase(lineageType)) {
					statement.setString(4, sysName);
					statement.setString(5, envName);
					statement.setString(6, tableName);
				}
				// Fetching data and adding into list
				rs = statement.executeQuery();
				while (rs.next())
					columns.add(rs.getString("column_name"));
			} catch (SQLException ex) {
				logger.log(Priority.ERROR, "Exception occured in Method : getColumns", ex);
			} finally {
				ADSConnectionPool.release(rs, statement, conn);
			}
		return columns;
	}

	/**
	 * Gets the environments for the particular system based on the lineage
	 * type(forward, reverse, dual)
	 *
	 * @param sysName
	 *            the system name
	 * @param projectId
	 *            the project id
	 * @param lineageType
	 *            the lineage type
	 * @return the environments
	 */
	public List<String> getEnvironments(String sysName, String projectId, String lineageType) {
		// Same split as queryColumnNames: a non-empty projectId selects the "byprojid" query
		// variants, and lineageType "3" or any unknown value binds the filters twice.
		PreparedStatement statement = null;
		ResultSet rs = null;
		Connection conn = null;
		List<String> envs = new ArrayList<String>();
		String sqlId = "";
		// Querying with given parameters based on lineage type
		if (projectId != null && !projectId.isEmpty())
			try {
				conn = ADSConnectionPool.getConnection();
				switch (lineageType) {
				case "1":
					sqlId = "com.brivonix.mappingmanager.dao.mappingspecdao.getenvnamesinsysfwdlineagebyprojid";
					break;
				case "2":
					sqlId = "com.brivonix.mappingmanager.dao.mappingspecdao.getenvnamesinsysrevlineagebyprojid";
					break;
				case "3":
				default:
					sqlId = "com.brivonix.mappingmanager.dao.mappingspecdao.getenvnamesbyprojid";
					break;
				}
				statement = conn.prepareStatement(SqlResourceLoader.getQuery(sqlId));
				statement.setString(1, sysName);
				statement.setString(2, ApplicationUtil.isNullOrEmpty(projectId) ? null : projectId);
				// The combined query repeats system and project, bound again at positions 3 and 4.
				if ("3".equalsIgnoreCase(lineageType)) {
					statement.setString(3, sysName);
					statement.setString(4, ApplicationUtil.isNullOrEmpty(projectId) ? null : projectId);
				}
				// Fetching data and adding into list
				rs = statement.executeQuery();
				while (rs.next())
					envs.add(rs.getString("system_env_name"));
			} catch (SQLException ex) {
				// Errors are logged and a possibly partial list is returned rather than thrown.
				logger.log(Priority.ERROR, "Exception occured in Method : getEnvironments", ex);
			} finally {
				ADSConnectionPool.release(rs, statement, conn);
			}
		else
			try {
				conn = ADSConnectionPool.getConnection();
				switch (lineageType) {
				case "1":
					sqlId = "com.brivonix.mappingmanager.dao.mappingspecdao.getenvnamesinsysfwdlineage";
					break;
				case "2":
					sqlId = "com.brivonix.mappingmanager.dao.mappingspecdao.getenvnamesinsysrevlineage";
					break;
				case "3":
				default:
					sqlId = "com.brivonix.mappingmanager.dao.mappingspecdao.getenvnames";
					break;
				}
				statement = conn.prepareStatement(SqlResourceLoader.getQuery(sqlId));
				statement.setString(1, sysName);
				if ("3".equalsIgnoreCase(lineageType)) {
					statement.setString(2, sysName);
				}
				// Fetching data and adding into list
				rs = statement.executeQuery();
				while (rs.next())
					envs.add(rs.getString("system_env_name"));
			} catch (SQLException ex) {
				logger.log(Priority.ERROR, "Exception occured in Method : getEnvironments", ex);
			} finally {
				ADSConnectionPool.release(rs, statement, conn);
			}
		return envs;
	}

	/**
	 * This method will retrieve complete environment lineage(starting from the
	 * source system which user selected and traversing completely till the last
	 * of the target env chosen by user) OR partial environment lineage based on
	 * the partial flag
	 *
	 * @param analysis
	 *            the analysis object
	 * @param projectId
	 *            the project id
	 * @param partial
	 *            the partial
	 * @return the JSONObject containing all the data which are populating in tree
	 */
	public JSONArray environmentAllTablessForwardDataLineage(ImpactAnalysis analysis, String projectId,
			boolean partial) {

		// Result order is the selected table's mappings first, then the complete or partial
		// lineage of the remaining tables.
		JSONArray resultantMappings = new JSONArray();
		JSONArray tmpJsonArr = new JSONArray();
		// fetching all tables for this system,env
		List<String> tables;
		// When the environment has no tables for forward lineage, an empty array is returned and
		// no timed task is started.
		if ((tables = this.getTables(analysis.getSysName(), analysis.getEnvName(), projectId, "1")).isEmpty()) {
			return resultantMappings;
		}

		final SimpleTimeLimiter timeLimiter = SimpleTimeLimiter.create(java.util.concurrent.Executors.newCachedThreadPool());
		final ForwardLineageTask callableTask = new ForwardLineageTask(this, tables, analysis, projectId);
		// building the dependency mapping for each table
		try {
			// Only a null table name falls back to the first table; an empty name skips the
			// selected-table step and leaves tables untouched.
			String tableName = analysis.getTabName() == null ? tables.get(0) : analysis.getTabName();
			if (!ApplicationUtil.isNullOrEmpty(tableName)) {
				analysis.setTabName(tableName);
				// mappings of the selected table come first
				resultantMappings = this.tableForwardDataLineageMappings(analysis, projectId);
				// Removes the first matching entry only, and removes nothing if the name is not in
				// the list.
				tables.remove(tableName);

				// If the selected table was the only one, tables is now empty and get(0) throws
				// IndexOutOfBoundsException, which is handled by the generic catch below.
				if (resultantMappings.length() == 0) {
					analysis.setTabName(tables.get(0));
					// fall back to the next table when the selected one has no mappings
					resultantMappings = this.tableForwardDataLineageMappings(analysis, projectId);
					tables.remove(tables.get(0));
				}
			}
			// complete lineage within the configured wait time, else partial lineage
			if (!partial) {

				System.out.println(
						"Complete lineage started " + DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(java.time.LocalDateTime.now()));
				// The wait time is read in seconds from the DATA_LINEAGE_EXECUTION_WAIT_TIME
				// preference. A non-numeric value makes Long.valueOf throw NumberFormatException,
				// handled by the generic catch. With the interruptible flag set, the task thread
				// is interrupted when the wait runs out, and UncheckedTimeoutException is thrown.
				tmpJsonArr = timeLimiter
						.callWithTimeout(callableTask,
								Long.valueOf(
										DatabaseUtil.getAppPreferences("DATA_LINEAGE_EXECUTION_WAIT_TIME")),
								TimeUnit.SECONDS);
				setPartialLineage(false);
				System.out.println(
						"Complete lineage Ended " + DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(java.time.LocalDateTime.now()));
			} else {
				tmpJsonArr = buildPartialLineage(analysis, tables, "1");
				setPartialLineage(true);
			}
		} catch (UncheckedTimeoutException | java.util.concurrent.TimeoutException ex) {
			System.out.println("Complete lineage Timeout Exception " + ex);
			System.out.println(
					"Partial  lineage started   " + DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(java.time.LocalDateTime.now()));
			// On timeout the remaining tables are listed as table-level entries without column
			// lineage.
			tmpJsonArr = buildPartialLineage(analysis, tables, "1");
			setPartialLineage(true);
		} catch (Exception ex) {
			// After any other failure, partial lineage is built only when selected-table mappings
			// exist but no complete result arrived, or when the partial flag was already set.
			// Otherwise only what was gathered is returned.
			if ((resultantMappings.length() != 0 && tmpJsonArr.length() == 0) || isPartialLineage()) {
				tmpJsonArr = buildPartialLineage(analysis, tables, "1");
				setPartialLineage(true);
			}
			logger.log(Priority.ERROR, "Exception occured in Method : environmentAllTablessForwardDataLineage", ex);
		}

		// Appends the task or partial results after the selected table's mappings.
		for (int i = 0; i < tmpJsonArr.length(); i++) {
			resultantMappings.put(tmpJsonArr.getJSONObject(i));
		}
		System.out.println("Lineage return " + DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(java.time.LocalDateTime.now()));
		return resultantMappings;
	}

	/**
	 * Builds the partial lineage.
	 *
	 * @param analysis
	 *            the analysis
	 * @param tables
	 *            the tables
	 * @param lineageType
	 *            the lineage type
	 * @return the JSON array
	 */
	private JSONArray buildPartialLineage(ImpactAnalysis analysis, List<String> tables, String lineageType) {

		// Produces one entry per table in list order; an empty list gives an empty array.
		JSONArray resultantMappings = new JSONArray();
		JSONArray tmpJsonArr;
		// one table-level entry per remaining table
		for (String tableName : tables) {
			tmpJsonArr = new JSONArray();
			// Reverse lineage ("2") uses getRetMapping; every other type uses
			// buildLineageEntry. Both are called with a null column, so each entry describes a
			// whole table.
			if (lineageType.equalsIgnoreCase("2"))
				tmpJsonArr = getRetMapping(analysis.getSysName(), analysis.getEnvName(), tableName, null);
			else
				tmpJsonArr = buildLineageEntry(analysis.getSysName(), analysis.getEnvName(), tableName, null);
			// Only the first object of each built array is kept; buildLineageEntry always returns
			// exactly one.
			resultantMappings.put(tmpJsonArr.getJSONObject(0));
		}

		return resultantMappings;
	}

	/**
	 * This method will retrieve complete environment lineage(starting from the
	 * source system which user selected and traversing completely till the last
	 * of the target env chosen by user) OR partial environment lineage based on
	 * the partial flag
	 *
	 * @param analysis
	 *            the analysis object
	 * @param projectId
	 *            the project id
	 * @param partial
	 *            the partial flag
	 * @return the JSONObject containing all the data which are populating in
	 *         tree
	 */
	public JSONArray environmentAllTablessReverseDataLineage(ImpactAnalysis analysis, String projectId,
			boolean partial) {

		JSONArray resultantMappings = new JSONArray();
		JSONArray tmpJsonArr = new JSONArray();
		List<String> tables;
		// Same flow as the forward variant, using the reverse-lineage table list and mappings.
		if ((tables = this.getTables(analysis.getSysName(), analysis.getEnvName(), projectId, "2")).isEmpty()) {
			return resultantMappings;
		}
		final SimpleTimeLimiter timeLimiter = SimpleTimeLimiter.create(java.util.concurrent.Executors.newCachedThreadPool());
		// building the dependency mapping for each table
		final ReverseLineageTask callableTask = new ReverseLineageTask(this, tables, analysis, projectId);
		try {
			String tableName = analysis.getTabName() == null ? tables.get(0) : analysis.getTabName();
			if (!ApplicationUtil.isNullOrEmpty(tableName)) {
				analysis.setTabName(tableName);
				resultantMappings = this.tableReverseDataLineageMappings(analysis, projectId);
				// Removes the selected table so the timed task and partial build do not repeat it;
				// a name not in the list removes nothing.
				tables.remove(tableName);

				// A single-table environment leaves tables empty here, and get(0) then throws into
				// the generic catch.
				if (resultantMappings.length() == 0) {
					analysis.setTabName(tables.get(0));
					// fall back to the next table when the selected one has no mappings
					resultantMappings = this.tableReverseDataLineageMappings(analysis, projectId);
					tables.remove(tables.get(0));
				}
			}
			if (!partial) {
				System.out.println(
						"Complete lineage started " + DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(java.time.LocalDateTime.now()));
				// Wait time comes from the same preference in seconds; on timeout the task thread
				// is interrupted and the partial path below runs.
				tmpJsonArr = timeLimiter.callWithTimeout(callableTask,
						Long.valueOf(DatabaseUtil.getAppPreferences("DATA_LINEAGE_EXECUTION_WAIT_TIME")),
						TimeUnit.SECONDS);
				setPartialLineage(false);
				System.out.println(
						"Complete lineage Ended " + DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(java.time.LocalDateTime.now()));
			} else {
				tmpJsonArr = buildPartialLineage(analysis, tables, "2");
				setPartialLineage(true);
			}

		} catch (UncheckedTimeoutException | java.util.concurrent.TimeoutException ex) {
			System.out.println("Complete lineage Timeout Exception " + ex);
			System.out.println(
					"Partial  lineage started   " + DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(java.time.LocalDateTime.now()));
			tmpJsonArr = buildPartialLineage(analysis, tables, "2");
			setPartialLineage(true);
		} catch (Exception ex) {
			// Partial lineage is built only when selected-table mappings exist without a complete
			// result, or the partial flag was already set.
			if ((resultantMappings.length() != 0 && tmpJsonArr.length() == 0) || isPartialLineage()) {
				tmpJsonArr = buildPartialLineage(analysis, tables, "2");
				setPartialLineage(true);
			}
			logger.log(Priority.ERROR, "Exception occured in Method : environmentAllTablessReverseDataLineage", ex);
		}
		for (int i = 0; i < tmpJsonArr.length(); i++) {
			resultantMappings.put(tmpJsonArr.getJSONObject(i));
		}
		System.out.println("Lineage return " + DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(java.time.LocalDateTime.now()));

		return resultantMappings;
	}

	/**
	 * Environment all tables dual data lineage.
	 *
	 * @param analysis the analysis
	 * @param projectId the project id
	 * @param partial the partial
	 * @return the JSON array
	 */
	public JSONArray environmentAllTablessDualDataLineage(ImpactAnalysis analysis, String projectId,
			boolean partial) {

		JSONArray resultantMappings = new JSONArray();
		JSONArray tmpJsonArr = new JSONArray();
		List<String> tables;
		// Same flow as the forward variant, using the dual-lineage table list and mappings.
		if ((tables = this.getTables(analysis.getSysName(), analysis.getEnvName(), projectId, "3")).isEmpty()) {
			return resultantMappings;
		}
		final SimpleTimeLimiter timeLimiter = SimpleTimeLimiter.create(java.util.concurrent.Executors.newCachedThreadPool());
		// building the dependency mapping for each table
		final DualLineageTask callableTask = new DualLineageTask(this, tables, analysis, projectId);
		try {
			String tableName = analysis.getTabName() == null ? tables.get(0) : analysis.getTabName();
			if (!ApplicationUtil.isNullOrEmpty(tableName)) {
				analysis.setTabName(tableName);
				// mappings of the selected table come first
				resultantMappings = this.tableDualDataLineageMappings(analysis, projectId);
				tables.remove(tableName);
				if (resultantMappings.length() == 0) {
					// With no other tables left, get(0) throws into the generic catch.
					analysis.setTabName(tables.get(0));
					// fall back to the next table when the selected one has no mappings
					resultantMappings = this.tableDualDataLineageMappings(analysis, projectId);
					tables.remove(tables.get(0));
				}
			}
			if (!partial) {
				System.out.println(
						"Complete lineage started " + DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(java.time.LocalDateTime.now()));
				// Wait time comes from the same preference in seconds; on timeout the task thread
				// is interrupted and the partial path below runs.
				tmpJsonArr = timeLimiter.callWithTimeout(callableTask,
						Long.valueOf(DatabaseUtil.getAppPreferences("DATA_LINEAGE_EXECUTION_WAIT_TIME")),
						TimeUnit.SECONDS);
				setPartialLineage(false);
				System.out.println(
						"Complete lineage Ended " + DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(java.time.LocalDateTime.now()));
			} else {
				tmpJsonArr = buildPartialLineage(analysis, tables, "3");
				setPartialLineage(true);
			}
		} catch (UncheckedTimeoutException | java.util.concurrent.TimeoutException ex) {
			System.out.println("Complete lineage Timeout Exception " + ex);
			System.out.println(
					"Partial  lineage started   " + DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(java.time.LocalDateTime.now()));
			tmpJsonArr = buildPartialLineage(analysis, tables, "3");
			setPartialLineage(true);
		} catch (Exception ex) {
			// Partial lineage is built only when selected-table mappings exist without a complete
			// result, or the partial flag was already set.
			if ((resultantMappings.length() != 0 && tmpJsonArr.length() == 0) || isPartialLineage()) {
				tmpJsonArr = buildPartialLineage(analysis, tables, "3");
				setPartialLineage(true);
			}
			logger.log(Priority.ERROR, "Exception occured in Method : environmentAllTablessDualDataLineage", ex);
		}
		for (int i = 0; i < tmpJsonArr.length(); i++) {
			resultantMappings.put(tmpJsonArr.getJSONObject(i));
		}
		System.out.println("Lineage return " + DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(java.time.LocalDateTime.now()));

		return resultantMappings;
	}

	/**
	 * Gets the tables for the particular system and environment based on the
	 * lineage type(forward, reverse, dual)
	 *
	 * @param sysName
	 *            the system name
	 * @param envName
	 *            the environment name
	 * @param projectId
	 *            the project id
	 * @param lineageType
	 *            the lineage type
	 * @return the tables
	 */
	public List<String> getTables(String sysName, String envName, String projectId, String lineageType) {
		// A non-empty projectId selects the "byprojid" query variants; lineageType "3" or any
		// unknown value uses the combined query.
		PreparedStatement statement = null;
		ResultSet rs = null;
		Connection conn = null;
		List<String> tables = new ArrayList<String>();
		String sqlId = "";
		// Querying with given parameters based on lineage type
		if (projectId != null && !projectId.isEmpty())
			try {
				conn = ADSConnectionPool.getConnection();
				switch (lineageType) {
				case "1":
					sqlId = "com.brivonix.mappingmanager.dao.mappingspecdao.gettablenamesinenvfwdlineagebyprojid";
					break;
				case "2":
					sqlId = "com.brivonix.mappingmanager.dao.mappingspecdao.gettablenamesinenvrevlineagebyprojid";
					break;
				case "3":
				default:
					sqlId = "com.brivonix.mappingmanager.dao.mappingspecdao.gettablenamesbyprojid";
					break;
				}
				statement = conn.prepareStatement(SqlResourceLoader.getQuery(sqlId));
				statement.setString(1, sysName);
				statement.setString(2, envName);
				statement.setString(3, ApplicationUtil.isNullOrEmpty(projectId) ? null : projectId);
				// The combined query repeats system, environment and project, bound again at
				// positions 4 to 6.
				if ("3".equalsIgnoreCase(lineageType)) {
					statement.setString(4, sysName);
					statement.setString(5, envName);
					statement.setString(6, ApplicationUtil.isNullOrEmpty(projectId) ? null : projectId);
				}
				// Fetching data and adding into list
				rs = statement.executeQuery();
				while (rs.next())
					tables.add(rs.getString("table_name"));
			} catch (SQLException ex) {
				// Failures are logged and a possibly empty list is returned, which the lineage
				// methods treat as "no tables".
				logger.log(Priority.ERROR, "Exception occured in Method : getMappingSpecArtifacts", ex);
			} finally {
				ADSConnectionPool.release(rs, statement, conn);
			}
		else
			try {
				conn = ADSConnectionPool.getConnection();
				switch (lineageType) {
				case "1":
					sqlId = "com.brivonix.mappingmanager.dao.mappingspecdao.gettablenamesinenvfwdlineage";
					break;
				case "2":
					sqlId = "com.brivonix.mappingmanager.dao.mappingspecdao.gettablenamesinenvrevlineage";
					break;
				case "3":
				default:
					sqlId = "com.brivonix.mappingmanager.dao.mappingspecdao.gettablenames";
					break;
				}
				statement = conn.prepareStatement(SqlResourceLoader.getQuery(sqlId));
				statement.setString(1, sysName);
				statement.setString(2, envName);
				// The combined query without a project repeats system and environment at positions
				// 3 and 4.
				if ("3".equalsIgnoreCase(lineageType)) {
					statement.setString(3, sysName);
					statement.setString(4, envName);
				}
				// Fetching data and adding into list
				rs = statement.executeQuery();
				while (rs.next())
					tables.add(rs.getString("table_name"));
			} catch (SQLException ex) {
				logger.log(Priority.ERROR, "Exception occured in Method : getMappingSpecArtifacts", ex);
			} finally {
				ADSConnectionPool.release(rs, statement, conn);
			}
		return tables;
	}

	/**
	 * Builds the lineage entry.
	 *
	 * @param sysName the system name
	 * @param envName the env name
	 * @param tableName the table name
	 * @param columnName the column name
	 * @return the JSON array
	 */
	private static JSONArray buildLineageEntry(String sysName, String envName, String tableName, String columnName) {
		// Builds a one-element array holding a source-only mapping: the target, transformation,
		// mapSeqId and TGT_KEY are empty placeholders.
		JSONObject sourceJson = null;
		JSONObject businessPropsJsonObj = null;
		LinkedHashMap targetMap = null;
		LinkedHashMap mappingMap = null;
		LinkedHashMap envMap = null;
		LinkedHashMap techPropertiesMap = null;
		LinkedHashMap businessPropsMap = null;
		String key = "";
		JSONArray jsonArray = new JSONArray();
		// The key uses the most specific chain of non-empty parts, e.g. sys "S", env "E", table
		// "db.tab", no column gives "S:E:db/tab". A null sysName leaves the key as the initial
		// empty string.
		if (sysName != null && !sysName.isEmpty() && envName != null && !envName.isEmpty() && tableName != null
				&& !tableName.isEmpty() && columnName != null && !columnName.isEmpty())
			key = sysName + ":" + envName + ":"
					+ tableName.replace(".", "/") + ":" + columnName;
		else if (sysName != null && !sysName.isEmpty() && envName != null && !envName.isEmpty() && tableName != null
				&& !tableName.isEmpty())
			key = sysName + ":" + envName + ":"
					+ tableName.replace(".", "/");
		else if (sysName != null && !sysName.isEmpty() && envName != null && !envName.isEmpty())
			key = sysName + ":" + envName;
		else if (sysName != null)
			key = sysName;
		// for source json
		sourceJson = new JSONObject();
		sourceJson.put("colName", columnName);
		techPropertiesMap = new LinkedHashMap();
		techPropertiesMap.put("System Name", sysName);
		techPropertiesMap.put("Environment Name", envName);
		techPropertiesMap.put("Table Name", tableName);
		techPropertiesMap.put("Column Name", columnName);
		sourceJson.put("techProperties", new JSONObject(techPropertiesMap));
		businessPropsMap = new LinkedHashMap();
		businessPropsMap.put("Column Name", columnName);
		sourceJson.put("businessProps", new JSONObject(businessPropsMap));
		// srcKeyName keeps the original case, while "key" and SRC_KEY hold the upper-cased form,
		// e.g. "S:E:DB/TAB".
		sourceJson.put("srcKeyName", key);
		sourceJson.put("key", key.toUpperCase());
		sourceJson.put("srcSysName", sysName);
		sourceJson.put("srcEnvName", envName);
		sourceJson.put("srcTabName", tableName);
		sourceJson.put("tableName", tableName);
		sourceJson.put("srcColName", columnName);
		envMap = new LinkedHashMap();
		envMap.put("System Name", sysName);
		envMap.put("Environment Name", envName);
		sourceJson.put("envDetails", envMap);
		// for target Json
		JSONObject targetJson = new JSONObject();
		techPropertiesMap = new LinkedHashMap();
		businessPropsMap = new LinkedHashMap();
		// The target's srcName links back to the source's upper-cased key.
		targetJson.put("srcName", sourceJson.get("key"));
		targetJson.put("colName", "");
		techPropertiesMap.put("System Name", "");
		techPropertiesMap.put("Environment Name", "");
		techPropertiesMap.put("Table Name", "");
		techPropertiesMap.put("Column Name", "");
		targetJson.put("techProperties", new JSONObject(techPropertiesMap));
		businessPropsMap.put("Column Name", "");
		businessPropsJsonObj = new JSONObject(businessPropsMap);
		targetJson.put("key", "");
		targetJson.put("businessProps", businessPropsJsonObj);
		targetJson.put("tgtColName", "");
		targetJson.put("tgtKeyName", "");
		targetJson.put("tgtSysName", "");
		targetJson.put("tgtEnvName", "");
		targetJson.put("tgtTabName", "");
		targetJson.put("tableName", "");
		targetMap = new LinkedHashMap();
		targetMap.put("System Name", "");
		targetMap.put("Environment Name", "");

		targetJson.put("envDetails", targetMap);
		// for mapping json
		mappingMap = new LinkedHashMap();

		// Created from an empty map, so the transformation is always an empty object.
		JSONObject mappingJsonObj = new JSONObject(mappingMap);
		String srcKey = key.toUpperCase();
		String tgtKey = "";

		JSONObject masterMapping = new JSONObject();
		masterMapping.put("source", sourceJson);
		masterMapping.put("target", targetJson);
		masterMapping.put("transformation", mappingJsonObj);
		masterMapping.put("mapSeqId", "");
		masterMapping.put("SRC_KEY", srcKey);
		masterMapping.put("TGT_KEY", tgtKey);
		jsonArray.put(masterMapping);

		return jsonArray;
	}
	private CommonDao cdao = new CommonDao();

	// Builds a single mapping entry whose target is the given column and whose source is left empty.
	private static JSONArray getRetMapping(String sysName, String envName, String tabName, String colname) {
		LinkedHashMap<String, String> envDetails2 = new LinkedHashMap<>();
		LinkedHashMap<String, String> bizProps = new LinkedHashMap<>();
		JSONArray out = new JSONArray();
		String tgtKeyName = "";
		// The key uses the longest leading run of non-empty parts, for example "S", "E", "db.t",
		// "c" gives "S:E:db/t:c". A missing table drops the column too, so the key becomes "S:E".
		// A null sysName leaves the key empty.
		if (sysName != null && !sysName.isEmpty() && envName != null && !envName.isEmpty() && tabName != null
				&& !tabName.isEmpty() && colname != null && !colname.isEmpty()) {
			// Dots in the table name become slashes so they are not read as key separators.
			tgtKeyName = sysName + ":" + envName + ":" + tabName.replace(".", "/") + ":" + colname;
		} else if (sysName != null && !sysName.isEmpty() && envName != null && !envName.isEmpty() && tabName != null
				&& !tabName.isEmpty()) {
			tgtKeyName = sysName + ":" + envName + ":" + tabName.replace(".", "/");
		} else if (sysName != null && !sysName.isEmpty() && envName != null && !envName.isEmpty()) {
			tgtKeyName = sysName + ":" + envName;
		} else if (sysName != null) {
			tgtKeyName = sysName;
		}

		JSONObject target = new JSONObject();
		target.put("colName", colname);
		envDetails2.put("System Name", sysName);
		envDetails2.put("Environment Name", envName);
		envDetails2.put("Table Name", tabName);
		envDetails2.put("Column Name", colname);
		target.put("techProperties", new JSONObject(envDetails2));
		bizProps.put("Column Name", colname);
		target.put("businessProps", new JSONObject(bizProps));
		target.put("tgtKeyName", tgtKeyName);
		// This is the upper-cased form, "S:E:DB/T:C" in the example, and TGT_KEY below repeats it.
		target.put("key", tgtKeyName.toUpperCase());
		target.put("tgtSysName", sysName);
		target.put("tgtEnvName", envName);
		target.put("tgtTabName", tabName);
		target.put("tableName", tabName);
		target.put("tgtColName", colname);

		LinkedHashMap<String, String> envDetails = new LinkedHashMap<>();
		envDetails.put("System Name", sysName);
		envDetails.put("Environment Name", envName);
		target.put("envDetails", envDetails);

		// The source side is filled only with empty strings, giving it the same fields as the
		// target but no values.
		JSONObject source = new JSONObject();
		LinkedHashMap<String, String> envDetails1 = new LinkedHashMap<>();
		LinkedHashMap<String, String> srcBizProps = new LinkedHashMap<>();
		source.put("srcName", "");
		source.put("colName", "");
		envDetails1.put("System Name", "");
		envDetails1.put("Environment Name", "");
		envDetails1.put("Table Name", "");
		envDetails1.put("Column Name", "");
		source.put("techProperties", new JSONObject(envDetails1));
		srcBizProps.put("Column Name", "");
		JSONObject businessProps = new JSONObject(srcBizProps);
		source.put("key", "");
		source.put("businessProps", businessProps);
		source.put("srcColName", "");
		source.put("srcKeyName", "");
		source.put("srcSysName", "");
		source.put("srcEnvName", "");
		source.put("srcTabName", "");
		source.put("tableName", "");

		LinkedHashMap<String, String> srcEnvDetails = new LinkedHashMap<>();
		srcEnvDetails.put("System Name", "");
		srcEnvDetails.put("Environment Name", "");
		source.put("envDetails", srcEnvDetails);

		JSONObject transFormations = new JSONObject(new LinkedHashMap<String, String>());
		String tgtKey = tgtKeyName.toUpperCase();
		String srcKey = "";
		JSONObject mapping = new JSONObject();
		mapping.put("target", target);
		mapping.put("source", source);
		mapping.put("transformation", transFormations);
		mapping.put("mapSeqId", "");
		mapping.put("SRC_KEY", srcKey);
		mapping.put("TGT_KEY", tgtKey);
		// The array always holds exactly one mapping, which is why callers read only index 0.
		out.put(mapping);
		return out;
	}

	@SuppressWarnings("unused")
	private JSONArray partialLineage(ImpactAnalysis impactAnalysisDetail, List<String> partialLineage) {
		int j = 0;
		JSONArray output = new JSONArray();
		JSONArray sources = new JSONArray();

		System.out.println("Partial  lineage method Started" + DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss")
				.format(LocalDateTime.now()));
		long start1 = new Date().getTime();
		// The output keeps the list's order, one mapping per column name. An empty list gives an
		// empty array.
		while (j < partialLineage.size()) {
			output.put(buildLineageEntry(impactAnalysisDetail.getSysName(), impactAnalysisDetail.getEnvName(),
					impactAnalysisDetail.getTabName(), partialLineage.get(j)).getJSONObject(0));
			j++;
		}
		long end1 = new Date().getTime();
		// Integer division truncates the time, so 1999 ms is logged as 1 sec.
		logger.log(Priority.DEBUG, "partial lineage completed in  : " + ((end1 - start1) / 1000) + " secs");
		System.out.println("Partial  lineage  Ended" + DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss")
				.format(LocalDateTime.now()));

		return output;
	}

	@SuppressWarnings("unused")
	private JSONArray partialRevLineage(ImpactAnalysis impactAnalysisDetail, List<String> partialLineage) {
		int j = 0;
		JSONArray output = new JSONArray();
		JSONArray sources = new JSONArray();

		System.out.println("Partial  Rev lineage Call method Started" + DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss")
				.format(LocalDateTime.now()));
		long start1 = new Date().getTime();
		// Every column shares the detail's system, environment and table. Each entry gets a target
		// and an empty source.
		while (j < partialLineage.size()) {
			output.put(getRetMapping(impactAnalysisDetail.getSysName(), impactAnalysisDetail.getEnvName(),
					impactAnalysisDetail.getTabName(), partialLineage.get(j)).getJSONObject(0));
			j++;
		}
		long end1 = new Date().getTime();
		logger.log(Priority.DEBUG, "partial Rev lineage completed in  : " + ((end1 - start1) / 1000) + " secs");
		System.out.println("Partial Rev  lineage  Ended" + DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss")
				.format(LocalDateTime.now()));

		return output;
	}

	// Rethrow a checked exception undeclared (what @SneakyThrows does), under the names the methods call.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
