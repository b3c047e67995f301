package com.brivonix.mappingmanager.dao;

import com.brivonix.exceptions.DaoException;
import com.brivonix.util.ADSConnectionPool;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import unnamed.EndToEndLineageDetail;
import unnamed.SqlResourceLoader;

/**
 * Loads end-to-end lineage rows and groups them by lineage unique id. It holds no per-instance
 * state.
 */
public class MappingSpecDao  {
	
	private static final Logger logger = Logger.getLogger(MappingSpecDao.class);
	private static HashMap sharedMap = new HashMap<>();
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

	
}
