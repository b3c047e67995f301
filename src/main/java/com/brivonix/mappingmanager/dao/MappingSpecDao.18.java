package com.brivonix.mappingmanager.dao;

import com.brivonix.exceptions.DaoException;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.DBProperties;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.json.JSONArray;
import org.json.JSONObject;
import unnamed.SqlResourceLoader;

public class MappingSpecDao {
	private static final Logger logger = Logger.getLogger(MappingSpecDao.class);
	
	private static HashMap cache = new HashMap();
	private static HashMap indexMap = new HashMap();
	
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
		proc.put("1","SET NOCOUNT ON  IF Object_id('tempdb..#tblLineageMap') IS NOT NULL \tDROP TABLE #tblLineageMap;  IF Object_id('tempdb..#tblcycleIds') IS NOT NULL \tDROP TABLE #tblcycleIds;  CREATE TABLE #tblcycleIds ( \trowid INT IDENTITY(1, 1) \t,nodecolumn VARCHAR(500) NOT NULL \t);  CREATE TABLE #tblLineageMap ( \trowid INT IDENTITY(1, 1), \tSRC_KEY VARCHAR(1000), \tsrc_system_name VARCHAR(200), \tsrc_system_environment_name  VARCHAR(500), \tsrc_table_name VARCHAR(100), \tTGT_KEY VARCHAR(1000), \ttgt_system_name VARCHAR(200), \ttgt_system_environment_name VARCHAR(500), \tTGT_TABLE_NAME VARCHAR(100), \tPROJ_ID VARCHAR(50) \t);  INSERT INTO #tblcycleIds VALUES ('\"+key+\"');  DECLARE @MAXID INT \t,@Counter INT \t,@systblrowcount INT \t,@RowCount INT; DECLARE @CurrentVal AS VARCHAR(500);  SET @COUNTER = 1; SET @CurrentVal = ('\"+key+\"'); SET @RowCount = 1;  SELECT @MAXID = Count(*) FROM #tblcycleIds;  WHILE (@COUNTER <= @MAXID) BEGIN \tBEGIN TRY \t\tSELECT @systblrowcount = Count(*) \t\tFROM #tblLineageMap;  \t\tIF @systblrowcount < 1000 \t\tBEGIN \t\t\tINSERT INTO #tblcycleIds \t\t\tSELECT DISTINCT tgt_key \t\t\tFROM TblLineageGraph MS \t\t\tWHERE MS.src_key = @CurrentVal   AND  relation = 'FORWARD'  AND MS.proj_id IN (SELECT value FROM   dbo.Split(',', ?))\t\t\t\tAND ( \t\t\t\t\tMS.tgt_key NOT IN ( \t\t\t\t\t\tSELECT nodecolumn \t\t\t\t\t\tFROM #tblcycleIds \t\t\t\t\t\t) \t\t\t\t\t); \t\t\tINSERT INTO #tblLineageMap ( \t\t\t\tsrc_key \t\t\t\t,src_system_name \t\t\t\t,src_system_environment_name \t\t\t\t,SRC_TABLE_NAME \t\t\t\t,tgt_key \t\t\t\t,tgt_system_name \t\t\t\t,tgt_system_environment_name \t\t\t\t,TGT_TABLE_NAME \t\t\t\t,PROJ_ID \t\t\t\t) \t\t\tSELECT DISTINCT src_key \t\t\t\t,src_system_name \t\t\t\t,src_system_environment_name \t\t\t\t,src_TABLE_NAME \t\t\t\t,tgt_key \t\t\t\t,tgt_system_name \t\t\t\t,tgt_system_environment_name \t\t\t\t,TGT_TABLE_NAME \t\t\t\t,PROJ_ID \t\t\tFROM TblLineageGraph MS \t\t\tWHERE MS.src_key = @CurrentVal  \t\t\t\tAND RELATION = 'FORWARD'  AND MS.proj_id IN (SELECT value FROM   dbo.Split(',', ?));   \t\t\tSELECT @MAXID = Count(*) \t\t\tFROM #tblcycleIds;  \t\t\tSET @COUNTER = @COUNTER + 1;  \t\t\tSELECT @CurrentVal = nodecolumn \t\t\tFROM #tblcycleIds \t\t\tWHERE rowid = @COUNTER; \t\tEND; \t\telse \t\t   break; \tEND TRY  \tBEGIN CATCH \t\tBREAK; \tEND CATCH END;  SELECT * FROM #tblLineageMap");
		proc.put("2","SET NOCOUNT ON  IF Object_id('tempdb..#tblLineageMap') IS NOT NULL \tDROP TABLE #tblLineageMap;  IF Object_id('tempdb..#tblcycleIds') IS NOT NULL \tDROP TABLE #tblcycleIds;  CREATE TABLE #tblcycleIds ( \trowid INT IDENTITY(1, 1) \t,nodecolumn VARCHAR(500) NOT NULL \t);  CREATE TABLE #tblLineageMap ( \trowid INT IDENTITY(1, 1), \tSRC_KEY VARCHAR(1000), \tsrc_system_name VARCHAR(200), \tsrc_system_environment_name  VARCHAR(500), \tsrc_table_name VARCHAR(100), \tTGT_KEY VARCHAR(1000), \ttgt_system_name VARCHAR(200), \ttgt_system_environment_name VARCHAR(500), \tTGT_TABLE_NAME VARCHAR(100), \tPROJ_ID VARCHAR(50) \t);  INSERT INTO #tblcycleIds VALUES ('"+quotedKey+"');  DECLARE @MAXID INT \t,@Counter INT \t,@systblrowcount INT \t,@RowCount INT; DECLARE @CurrentVal AS VARCHAR(500);  SET @COUNTER = 1; SET @CurrentVal = ('"+quotedKey+"'); SET @RowCount = 1;  SELECT @MAXID = Count(*) FROM #tblcycleIds;  WHILE (@COUNTER <= @MAXID) BEGIN \tBEGIN TRY \t\tSELECT @systblrowcount = Count(*) \t\tFROM #tblLineageMap;  \t\tIF @systblrowcount < 1000 \t\tBEGIN \t\t\tINSERT INTO #tblcycleIds \t\t\tSELECT DISTINCT tgt_key \t\t\tFROM TblLineageGraph MS \t\t\tWHERE MS.src_key = @CurrentVal   AND  relation = 'REVERSE'  AND MS.proj_id IN (SELECT value FROM   dbo.Split(',', ?))\t\t\t\tAND ( \t\t\t\t\tMS.tgt_key NOT IN ( \t\t\t\t\t\tSELECT nodecolumn \t\t\t\t\t\tFROM #tblcycleIds \t\t\t\t\t\t) \t\t\t\t\t); \t\t\tINSERT INTO #tblLineageMap ( \t\t\t\tsrc_key \t\t\t\t,src_system_name \t\t\t\t,src_system_environment_name \t\t\t\t,SRC_TABLE_NAME \t\t\t\t,tgt_key \t\t\t\t,tgt_system_name \t\t\t\t,tgt_system_environment_name \t\t\t\t,TGT_TABLE_NAME \t\t\t\t,PROJ_ID \t\t\t\t) \t\t\tSELECT DISTINCT TGT_key \t\t\t\t,TGT_system_name \t\t\t\t,TGT_system_environment_name \t\t\t\t,TGT_TABLE_NAME \t\t\t\t,SRC_key \t\t\t\t,SRC_system_name \t\t\t\t,SRC_system_environment_name \t\t\t\t,SRC_TABLE_NAME \t\t\t\t,PROJ_ID \t\t\tFROM TblLineageGraph MS \t\t\tWHERE MS.src_key = @CurrentVal  \t\t\t\tAND RELATION = 'REVERSE'  AND MS.proj_id IN (SELECT value FROM   dbo.Split(',', ?));   \t\t\tSELECT @MAXID = Count(*) \t\t\tFROM #tblcycleIds;  \t\t\tSET @COUNTER = @COUNTER + 1;  \t\t\tSELECT @CurrentVal = nodecolumn \t\t\tFROM #tblcycleIds \t\t\tWHERE rowid = @COUNTER; \t\tEND; \t\telse \t\t   break; \tEND TRY  \tBEGIN CATCH \t\tBREAK; \tEND CATCH END;  SELECT * FROM #tblLineageMap");
		proc.put("3","SET NOCOUNT ON  IF Object_id('tempdb..#tblLineageMap') IS NOT NULL \tDROP TABLE #tblLineageMap;  IF Object_id('tempdb..#tblcycleIds') IS NOT NULL \tDROP TABLE #tblcycleIds;  CREATE TABLE #tblcycleIds ( \trowid INT IDENTITY(1, 1) \t,nodecolumn VARCHAR(500) NOT NULL \t);  CREATE TABLE #tblLineageMap ( \trowid INT IDENTITY(1, 1), \tSRC_KEY VARCHAR(1000), \tsrc_system_name VARCHAR(200), \tsrc_system_environment_name  VARCHAR(500), \tsrc_table_name VARCHAR(100), \tTGT_KEY VARCHAR(1000), \ttgt_system_name VARCHAR(200), \ttgt_system_environment_name VARCHAR(500), \tTGT_TABLE_NAME VARCHAR(100), \tPROJ_ID VARCHAR(50) \t);  INSERT INTO #tblcycleIds VALUES ('\"+key+\"');  DECLARE @MAXID INT \t,@Counter INT \t,@systblrowcount INT \t,@RowCount INT; DECLARE @CurrentVal AS VARCHAR(500);  SET @COUNTER = 1; SET @CurrentVal = ('\"+key+\"'); SET @RowCount = 1;  SELECT @MAXID = Count(*) FROM #tblcycleIds;  WHILE (@COUNTER <= @MAXID) BEGIN \tBEGIN TRY \t\tSELECT @systblrowcount = Count(*) \t\tFROM #tblLineageMap;  \t\tIF @systblrowcount < 1000 \t\tBEGIN \t\t\tINSERT INTO #tblcycleIds \t\t\tSELECT DISTINCT tgt_key \t\t\tFROM TblLineageGraph MS \t\t\tWHERE MS.src_key = @CurrentVal     AND MS.proj_id IN (SELECT value FROM   dbo.Split(',', ?))\t\t\t\tAND ( \t\t\t\t\tMS.tgt_key NOT IN ( \t\t\t\t\t\tSELECT nodecolumn \t\t\t\t\t\tFROM #tblcycleIds \t\t\t\t\t\t) \t\t\t\t\t); \t\t\tINSERT INTO #tblLineageMap ( \t\t\t\tsrc_key \t\t\t\t,src_system_name \t\t\t\t,src_system_environment_name \t\t\t\t,SRC_TABLE_NAME \t\t\t\t,tgt_key \t\t\t\t,tgt_system_name \t\t\t\t,tgt_system_environment_name \t\t\t\t,TGT_TABLE_NAME \t\t\t\t,PROJ_ID \t\t\t\t) \t\t\tSELECT DISTINCT src_key \t\t\t\t,src_system_name \t\t\t\t,src_system_environment_name \t\t\t\t,src_TABLE_NAME \t\t\t\t,tgt_key \t\t\t\t,tgt_system_name \t\t\t\t,tgt_system_environment_name \t\t\t\t,TGT_TABLE_NAME \t\t\t\t,PROJ_ID \t\t\tFROM TblLineageGraph MS \t\t\tWHERE MS.src_key = @CurrentVal  \t\t   AND MS.proj_id IN (SELECT value FROM   dbo.Split(',', ?));   \t\t\tSELECT @MAXID = Count(*) \t\t\tFROM #tblcycleIds;  \t\t\tSET @COUNTER = @COUNTER + 1;  \t\t\tSELECT @CurrentVal = nodecolumn \t\t\tFROM #tblcycleIds \t\t\tWHERE rowid = @COUNTER; \t\tEND; \t\telse \t\t   break; \tEND TRY  \tBEGIN CATCH \t\tBREAK; \tEND CATCH END;  SELECT * FROM #tblLineageMap");
	
		Map<String,String> proc1=new HashMap<String,String>();
		proc1.put("1","SET NOCOUNT ON  IF Object_id('tempdb..#tblLineageMap') IS NOT NULL \tDROP TABLE #tblLineageMap;  IF Object_id('tempdb..#tblcycleIds') IS NOT NULL \tDROP TABLE #tblcycleIds;  CREATE TABLE #tblcycleIds ( \trowid INT IDENTITY(1, 1) \t,nodecolumn VARCHAR(500) NOT NULL \t);  CREATE TABLE #tblLineageMap ( \trowid INT IDENTITY(1, 1), \tSRC_KEY VARCHAR(1000), \tsrc_system_name VARCHAR(200), \tsrc_system_environment_name  VARCHAR(500), \tsrc_table_name VARCHAR(100), \tTGT_KEY VARCHAR(1000), \ttgt_system_name VARCHAR(200), \ttgt_system_environment_name VARCHAR(500), \tTGT_TABLE_NAME VARCHAR(100), \tPROJ_ID VARCHAR(50) \t);  INSERT INTO #tblcycleIds VALUES ('\"+key+\"');  DECLARE @MAXID INT \t,@Counter INT \t,@systblrowcount INT \t,@RowCount INT; DECLARE @CurrentVal AS VARCHAR(500);  SET @COUNTER = 1; SET @CurrentVal = ('\"+key+\"'); SET @RowCount = 1;  SELECT @MAXID = Count(*) FROM #tblcycleIds;  WHILE (@COUNTER <= @MAXID) BEGIN \tBEGIN TRY \t\tSELECT @systblrowcount = Count(*) \t\tFROM #tblLineageMap;  \t\tIF @systblrowcount < 1000 \t\tBEGIN \t\t\tINSERT INTO #tblcycleIds \t\t\tSELECT DISTINCT tgt_key \t\t\tFROM TblLineageGraph MS \t\t\tWHERE MS.src_key = @CurrentVal   AND  relation = 'FORWARD'  \t\t\t\tAND ( \t\t\t\t\tMS.tgt_key NOT IN ( \t\t\t\t\t\tSELECT nodecolumn \t\t\t\t\t\tFROM #tblcycleIds \t\t\t\t\t\t) \t\t\t\t\t); \t\t\tINSERT INTO #tblLineageMap ( \t\t\t\tsrc_key \t\t\t\t,src_system_name \t\t\t\t,src_system_environment_name \t\t\t\t,SRC_TABLE_NAME \t\t\t\t,tgt_key \t\t\t\t,tgt_system_name \t\t\t\t,tgt_system_environment_name \t\t\t\t,TGT_TABLE_NAME \t\t\t\t,PROJ_ID \t\t\t\t) \t\t\tSELECT DISTINCT src_key \t\t\t\t,src_system_name \t\t\t\t,src_system_environment_name \t\t\t\t,src_TABLE_NAME \t\t\t\t,tgt_key \t\t\t\t,tgt_system_name \t\t\t\t,tgt_system_environment_name \t\t\t\t,TGT_TABLE_NAME \t\t\t\t,PROJ_ID \t\t\tFROM TblLineageGraph MS \t\t\tWHERE MS.src_key = @CurrentVal  \t\t\t\tAND RELATION = 'FORWARD'  ;   \t\t\tSELECT @MAXID = Count(*) \t\t\tFROM #tblcycleIds;  \t\t\tSET @COUNTER = @COUNTER + 1;  \t\t\tSELECT @CurrentVal = nodecolumn \t\t\tFROM #tblcycleIds \t\t\tWHERE rowid = @COUNTER; \t\tEND; \t\telse \t\t   break; \tEND TRY  \tBEGIN CATCH \t\tBREAK; \tEND CATCH END;  SELECT * FROM #tblLineageMap");
		proc1.put("2","SET NOCOUNT ON  IF Object_id('tempdb..#tblLineageMap') IS NOT NULL \tDROP TABLE #tblLineageMap;  IF Object_id('tempdb..#tblcycleIds') IS NOT NULL \tDROP TABLE #tblcycleIds;  CREATE TABLE #tblcycleIds ( \trowid INT IDENTITY(1, 1) \t,nodecolumn VARCHAR(500) NOT NULL \t);  CREATE TABLE #tblLineageMap ( \trowid INT IDENTITY(1, 1), \tSRC_KEY VARCHAR(1000), \tsrc_system_name VARCHAR(200), \tsrc_system_environment_name  VARCHAR(500), \tsrc_table_name VARCHAR(100), \tTGT_KEY VARCHAR(1000), \ttgt_system_name VARCHAR(200), \ttgt_system_environment_name VARCHAR(500), \tTGT_TABLE_NAME VARCHAR(100), \tPROJ_ID VARCHAR(50) \t);  INSERT INTO #tblcycleIds VALUES ('"+quotedKey+"');  DECLARE @MAXID INT \t,@Counter INT \t,@systblrowcount INT \t,@RowCount INT; DECLARE @CurrentVal AS VARCHAR(500);  SET @COUNTER = 1; SET @CurrentVal = ('"+quotedKey+"'); SET @RowCount = 1;  SELECT @MAXID = Count(*) FROM #tblcycleIds;  WHILE (@COUNTER <= @MAXID) BEGIN \tBEGIN TRY \t\tSELECT @systblrowcount = Count(*) \t\tFROM #tblLineageMap;  \t\tIF @systblrowcount < 1000 \t\tBEGIN \t\t\tINSERT INTO #tblcycleIds \t\t\tSELECT DISTINCT tgt_key \t\t\tFROM TblLineageGraph MS \t\t\tWHERE MS.src_key = @CurrentVal   AND  relation = 'REVERSE'  \t\t\t\tAND ( \t\t\t\t\tMS.tgt_key NOT IN ( \t\t\t\t\t\tSELECT nodecolumn \t\t\t\t\t\tFROM #tblcycleIds \t\t\t\t\t\t) \t\t\t\t\t); \t\t\tINSERT INTO #tblLineageMap ( \t\t\t\tsrc_key \t\t\t\t,src_system_name \t\t\t\t,src_system_environment_name \t\t\t\t,SRC_TABLE_NAME \t\t\t\t,tgt_key \t\t\t\t,tgt_system_name \t\t\t\t,tgt_system_environment_name \t\t\t\t,TGT_TABLE_NAME \t\t\t\t,PROJ_ID \t\t\t\t) \t\t\tSELECT DISTINCT TGT_key \t\t\t\t,TGT_system_name \t\t\t\t,TGT_system_environment_name \t\t\t\t,TGT_TABLE_NAME \t\t\t\t,SRC_key \t\t\t\t,SRC_system_name \t\t\t\t,SRC_system_environment_name \t\t\t\t,SRC_TABLE_NAME \t\t\t\t,PROJ_ID \t\t\tFROM TblLineageGraph MS \t\t\tWHERE MS.src_key = @CurrentVal  \t\t\t\tAND RELATION = 'REVERSE'  ;   \t\t\tSELECT @MAXID = Count(*) \t\t\tFROM #tblcycleIds;  \t\t\tSET @COUNTER = @COUNTER + 1;  \t\t\tSELECT @CurrentVal = nodecolumn \t\t\tFROM #tblcycleIds \t\t\tWHERE rowid = @COUNTER; \t\tEND; \t\telse \t\t   break; \tEND TRY  \tBEGIN CATCH \t\tBREAK; \tEND CATCH END;  SELECT * FROM #tblLineageMap");
		proc1.put("3","SET NOCOUNT ON  IF Object_id('tempdb..#tblLineageMap') IS NOT NULL \tDROP TABLE #tblLineageMap;  IF Object_id('tempdb..#tblcycleIds') IS NOT NULL \tDROP TABLE #tblcycleIds;  CREATE TABLE #tblcycleIds ( \trowid INT IDENTITY(1, 1) \t,nodecolumn VARCHAR(500) NOT NULL \t);  CREATE TABLE #tblLineageMap ( \trowid INT IDENTITY(1, 1), \tSRC_KEY VARCHAR(1000), \tsrc_system_name VARCHAR(200), \tsrc_system_environment_name  VARCHAR(500), \tsrc_table_name VARCHAR(100), \tTGT_KEY VARCHAR(1000), \ttgt_system_name VARCHAR(200), \ttgt_system_environment_name VARCHAR(500), \tTGT_TABLE_NAME VARCHAR(100), \tPROJ_ID VARCHAR(50) \t);  INSERT INTO #tblcycleIds VALUES ('\"+key+\"');  DECLARE @MAXID INT \t,@Counter INT \t,@systblrowcount INT \t,@RowCount INT; DECLARE @CurrentVal AS VARCHAR(500);  SET @COUNTER = 1; SET @CurrentVal = ('\"+key+\"'); SET @RowCount = 1;  SELECT @MAXID = Count(*) FROM #tblcycleIds;  WHILE (@COUNTER <= @MAXID) BEGIN \tBEGIN TRY \t\tSELECT @systblrowcount = Count(*) \t\tFROM #tblLineageMap;  \t\tIF @systblrowcount < 1000 \t\tBEGIN \t\t\tINSERT INTO #tblcycleIds \t\t\tSELECT DISTINCT tgt_key \t\t\tFROM TblLineageGraph MS \t\t\tWHERE MS.src_key = @CurrentVal     \t\t\t\tAND ( \t\t\t\t\tMS.tgt_key NOT IN ( \t\t\t\t\t\tSELECT nodecolumn \t\t\t\t\t\tFROM #tblcycleIds \t\t\t\t\t\t) \t\t\t\t\t); \t\t\tINSERT INTO #tblLineageMap ( \t\t\t\tsrc_key \t\t\t\t,src_system_name \t\t\t\t,src_system_environment_name \t\t\t\t,SRC_TABLE_NAME \t\t\t\t,tgt_key \t\t\t\t,tgt_system_name \t\t\t\t,tgt_system_environment_name \t\t\t\t,TGT_TABLE_NAME \t\t\t\t,PROJ_ID \t\t\t\t) \t\t\tSELECT DISTINCT src_key \t\t\t\t,src_system_name \t\t\t\t,src_system_environment_name \t\t\t\t,src_TABLE_NAME \t\t\t\t,tgt_key \t\t\t\t,tgt_system_name \t\t\t\t,tgt_system_environment_name \t\t\t\t,TGT_TABLE_NAME \t\t\t\t,PROJ_ID \t\t\tFROM TblLineageGraph MS \t\t\tWHERE MS.src_key = @CurrentVal  \t\t\t  ;   \t\t\tSELECT @MAXID = Count(*) \t\t\tFROM #tblcycleIds;  \t\t\tSET @COUNTER = @COUNTER + 1;  \t\t\tSELECT @CurrentVal = nodecolumn \t\t\tFROM #tblcycleIds \t\t\tWHERE rowid = @COUNTER; \t\tEND; \t\telse \t\t   break; \tEND TRY  \tBEGIN CATCH \t\tBREAK; \tEND CATCH END;  SELECT * FROM #tblLineageMap");
		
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
			throw rethrow$(undeclared);
		}
	}
	
}
