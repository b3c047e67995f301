package com.brivonix.mappingmanager.dao;

import com.brivonix.mappingmanager.vo.MappingSpecificationVo;
import com.brivonix.mappingmanager.vo.MappingVo;
import com.brivonix.resourcemanager.dao.CommonDao;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.vo.SystemEnvironmentVO;
import com.brivonix.util.ADSConnectionPool;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import unnamed.ColumnIndexResolver;
import unnamed.SqlResourceLoader;
import unnamed.XmlHeader;

/**
 * Builds the mapping-specification XML document for one mapping version. Stage, column and
 * server-type values are chosen from the database types of the source and target environments.
 */
public class MappingSpecDao {
    /**
	 * Logger object
	 */
    private static final Logger logger = Logger.getLogger(MappingSpecDao.class);

    private CommonDao commonDao = new CommonDao();

    private UserDetails userDetails;

    /**
     * Taken once, when the instance is constructed, not on each call.
     */
    private Timestamp dateTime = CommonDao.getDateTime();

    private static HashMap cache = new HashMap();

    private static HashMap indexMap = new HashMap();
	 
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
}
