package com.brivonix.mappingmanager.dao;

import com.brivonix.exceptions.DaoException;
import com.brivonix.mappingmanager.vo.MappingSpecificationVo;
import com.brivonix.mappingmanager.vo.MappingVo;
import com.brivonix.resourcemanager.dao.CommonDao;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.vo.SystemEnvironmentVO;
import com.brivonix.util.ADSConnectionPool;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import lombok.SneakyThrows;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import unnamed.MapAssignment;
import unnamed.ColumnIndexResolver;
import unnamed.SqlResourceLoader;
import unnamed.XmlHeader;

/**
 * Builds a mapping-specification XML document from a list of column mappings, and stores map
 * assignments through the connection pool.
 */
public class MappingSpecDao {
	
	private static final Logger logger = Logger.getLogger(MappingSpecDao.class);

	private CommonDao commonDao = new CommonDao();

	private UserDetails userDetails;
	
	/**
	 * Taken once when the instance is created, not on each call.
	 */
	private Timestamp dateTime = CommonDao.getDateTime();

	private static HashMap cache = new HashMap();

	private static HashMap indexMap = new HashMap();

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
			pstmt.setInt(1, mapAssignment.assignmentId);
			pstmt.setInt(2, mapAssignment.version);
			pstmt.setString(3, mapAssignment.mapName);
			pstmt.setString(4, mapAssignment.mapVersion);
			pstmt.setString(5, mapAssignment.sourceEnv);
			pstmt.setString(6, mapAssignment.targetEnv);
			pstmt.setString(7, mapAssignment.description);
			pstmt.setString(8, mapAssignment.createdBy);
			pstmt.setString(9, mapAssignment.createdDate);
			pstmt.executeUpdate();
		}
		catch (SQLException sqle)
		{
			logger.log(Priority.ERROR,"Exception occured in Method : addMapAssignment",sqle);
			throw new DaoException("Exception Occured during Adding a MapAssignment for  "
					+ mapAssignment.assignmentId + " in Method : addMapAssignment ");
		}
		finally {
			// Runs on both success and failure, so the statement and connection go back to the
			// pool. Either may still be null if getConnection or prepareStatement threw.
			ADSConnectionPool.release(null, pstmt, con);
		}
		return true;
	}

}
