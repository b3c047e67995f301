package com.brivonix.systemmanager.util;

import com.brivonix.systemmanager.vo.ObjectDocumentVO;
import com.brivonix.util.RequestStatus;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import unnamed.ColumnIndexResolver;

/**
 * Each method builds its own ColumnIndexResolver, so the helper holds no state besides the logger.
 * Most methods turn exceptions into a default return value instead of throwing.
 */
public class SystemEnvironmentHelper {
	
	private static final Logger logger=Logger.getLogger(SystemEnvironmentHelper.class);
	
	/**
	 * Returns an empty String when the call throws, so the caller cannot tell a failure from a
	 * blank result.
	 */
	public String clearEnvPassword(String object,String AuthType,String EnvId)
    {
        ColumnIndexResolver ct = new ColumnIndexResolver();
        String Password="";
        try
        {
        	Password=ct.clearPassword(object, AuthType, EnvId);
        }
        catch (Exception e)
        {     
        	logger.log(Priority.ERROR, "Exception Occured during Method clearEnvPassword " +e);           
        }
        return Password;
    }
	
	 /**
	  * On failure the exception is neither logged nor rethrown. The caller gets the freshly built
	  * RequestStatus, because the assignment never happened.
	  */
	 public RequestStatus addEnvironmentDocuments(ObjectDocumentVO obj)
     {
      
         ColumnIndexResolver ct = new ColumnIndexResolver();      
         RequestStatus result=new RequestStatus();
         try
         {         
        	 result=ct.addDocument(obj);
         }
         catch (Exception e)
         {
        	 return result;
         }
         return result;
     }
	 
	 /**
	  * Failure yields an empty list, which callers cannot tell apart from an environment with no
	  * documents.
	  */
	 public List getAllSystemEnvDocuments(String EnvironmentId)
	    {
		 ColumnIndexResolver ct = new ColumnIndexResolver();      
		 List AllSystemEnvDocuments=new ArrayList();
	        try
	        {      
	        	AllSystemEnvDocuments=ct.getAllDocuments(EnvironmentId);
	        }
	        catch (Exception e)
	        {
	        	return AllSystemEnvDocuments;
	        }
	        return AllSystemEnvDocuments;
	    }
	 
	 /**
	  * Returns true when no document of this environment already has the name, so true means the
	  * name is free to use. Names are compared ignoring case, so "Spec.doc" clashes with
	  * "SPEC.DOC". An empty list, including the one returned after a failed lookup, gives true.
	  */
	 public boolean validateSystemEnvDocName(String ObjectDocName,String EnvironmentId)
     {
        boolean exists =true;
        List ReportLinkDocs = getAllSystemEnvDocuments(EnvironmentId);
        // The loop stops at the first match, so exists ends false only when a clash was found; the
        // else branch runs only before that point and never undoes it.
        for(ObjectDocumentVO docs :(List<ObjectDocumentVO>)ReportLinkDocs)
        {
            if(docs.getObjectDocName().equalsIgnoreCase(ObjectDocName))
            {
                exists = false;
                break;
            }
            else
            {
                exists = true;
            }
        }
        return exists;
     }
	 
	 /**
	  * Deletes a file or a whole directory tree, depth-first. A missing path is a no-op. Results
	  * of File.delete are ignored, so anything that cannot be removed stays behind without notice.
	  */
	 public void deleteEnvironmentFolder(String path)
     {
         File f = new File(path);
         try 
         {
             if(f.exists() == false)
             {           
                 return;
             }
             if(f.isDirectory() == false)
             {           
                 f.delete();
                 return;
             }
             File[] files=f.listFiles();
             // Children go first because File.delete refuses a directory that still has entries.
             // listFiles returns null when the directory cannot be read; the NullPointerException
             // then lands in this call's catch. Each recursive call catches its own failures, so
             // one unreadable subdirectory does not stop its siblings.
             for(int i = 0; i < files.length; i++)
             {           
                 deleteEnvironmentFolder(files[i].getAbsolutePath());
             }
             // Succeeds only if every child was removed above.
             f.delete();       
         }
         catch (Exception ex) 
         {
        	 logger.log(Priority.ERROR, "Exception occured in method deleteEnvironmentFolder", ex);
         }
       }
	 
	 /**
	  * Returns an empty String when the call throws.
	  */
	 public String loadCompareResults(String headerId,String compareFor,String prevVerId,String presentVerId,String compareDate,String compareTime,String userName)
	    {
	         ColumnIndexResolver ct = new ColumnIndexResolver();
	         String compareView = "";
	            try
	            {
	                compareView = ct.loadCompareResults(headerId, compareFor, userName);
	                
	            }
	            catch (Exception e)
	            {   
	            	logger.log(Priority.ERROR, "Exception Occured during Method loadTableCompareResults " +e);                              
	            }
	            return compareView;
	    }
	 
	 /**
	  * Returns an empty String when the lookup throws.
	  */
	 public String getEnvironmentId(String SystemName,String EnvName)
	    {
	        ColumnIndexResolver ct = new ColumnIndexResolver();
	        String EnvironmentId = "";
	        try
	        {
	        	EnvironmentId =  ct.getEnvironmentId(SystemName,EnvName);
	        }
	         catch (Exception e)
	        {
	        	logger.log(Priority.ERROR, "Exception Occured during Method getEnvironmentId1 " +e);                
	        }
	        return EnvironmentId;
	    }
	 
	 /**
	  * Returns an empty String when the lookup throws.
	  */
	 public String getEnvironmentIdBySysName(String SystemName,String EnvName)
	    {
	        ColumnIndexResolver ct = new ColumnIndexResolver();
	        String EnvironmentId = "";
	        try
	        {
	        	EnvironmentId =  ct.getEnvironmentIdBySysName(SystemName,EnvName);
	        }
	         catch (Exception e)
	        {
	        	logger.log(Priority.ERROR, "Exception Occured during Method getEnvironmentId1 " +e);                
	        }
	        return EnvironmentId;
	    }
	 
	 /**
	  * Returns an empty String when the lookup throws.
	  */
	 public String getTableId(String tableName,String SystemName)
	    {
	        ColumnIndexResolver ct = new ColumnIndexResolver();
	        String TableId = "";
	        try
	        {
	        	TableId =  ct.getTableId(tableName,SystemName);
	        }
	         catch (Exception e)
	        {
	        	logger.log(Priority.ERROR, "Exception Occured during Method getTableId "+e );                
	        }
	        return TableId;
	    }
	 
	 /**
	  * Returns an empty String when the call throws.
	  */
	 public String loadTableCompareResults(String srcTableId,String tgtTableId,String compareFor,String srcTableName,String tgtTableName,String prevVerId,String presentVerId,String compareDate,String compareTime)
	    {
	         ColumnIndexResolver ct = new ColumnIndexResolver();
	         String compareView = "";
	            try
	            {
	                compareView = ct.loadTableCompareResults(srcTableId, tgtTableId, compareTime);
	                
	            }
	            catch (Exception e)
	            {   
	            	logger.log(Priority.ERROR, "Exception Occured during Method loadTableCompareResults " +e);                              
	            }
	            return compareView;
	    }
	 
	 /**
	  * Returns false both on failure and when the resolver reports no update.
	  */
	 public boolean updateDataStewardNameForColumnAndTable(int ColumnId,String DataStewardName)
	    {
	        boolean isTrue = false;
	        ColumnIndexResolver ct = new ColumnIndexResolver();
	        try
	        {
	            isTrue = ct.updateDataStewardName(ColumnId, DataStewardName);
	        }
	        catch (Exception e)
	        {
	        	logger.log(Priority.ERROR, "Exception Occured during Method updateDataStewardNameForColumnAndTable " +e);                       
	        }
	        return isTrue;
	    }
	 
	 /**
	  * Unlike most methods here, exceptions from the resolver reach the caller.
	  */
	 public String getSysNameAndEnvNameWithEnvId(String Environmentid)
	    {
	      ColumnIndexResolver ct = new ColumnIndexResolver();
	      return ct.getSysNameAndEnvName(Environmentid);
	    }
	 
	 /**
	  * Exceptions from the resolver reach the caller, as in getSysNameAndEnvNameWithEnvId.
	  */
	 public int getSysIdbyEnvId(int environmentId)
	 {
	  ColumnIndexResolver ct = new ColumnIndexResolver();
	  return ct.getSysIdByEnvId(environmentId);
	 }
	 
	 /**
	  * Counts the rows found with the column as a source and as a target, as decimal strings, so 4
	  * rows give "4". LinkedHashMap keeps the keys in the order they are put.
	  */
	 public Map<String,String> loadDirectImpactStatistics(String tableid,String tablename,String columnid,String columnname)
	    {
	        ColumnIndexResolver ct = new ColumnIndexResolver();
	        Map<String,String> statistics = null;
	        // If either lookup throws, the outer catch reports both counts as "0", even when the
	        // other lookup had succeeded.
	        try
	        {
	        	List source = ct.getImpactAsSource(tableid,tablename,columnid,columnname);
	            List target = ct.getImpactAsTarget(tableid,tablename,columnid,columnname);
	            statistics = new LinkedHashMap<String,String>();
	            // A null list makes size() throw here. The map then keeps only the keys put before
	            // it, possibly none, and is still returned.
	            try
	            {
	                statistics.put("As_Source", source.size()+"");
	                statistics.put("As_Target", target.size()+"");
	            }
	            catch (Exception e)
	            {
	            	logger.log(Priority.ERROR, "Exception Occured during Method loadImpactStatistics " , e);                               
	            }
	        }
	        catch (Exception e)
	        {
	        	logger.log(Priority.ERROR, e.getMessage() , e);                        
	            statistics =  new LinkedHashMap<String,String>();
	            statistics.put("As_Source","0");
	            statistics.put("As_Target","0");
	        }
	        return statistics;
	    }
	 
	 /**
	  * Same pattern as loadDirectImpactStatistics. A failed lookup gives "0" for every key, and a
	  * null list leaves the map partial.
	  */
	 public Map<String,String> loadIndirectImactStatistics(String tableId,String tableName,String columnId,String columnName)
	    {
	        ColumnIndexResolver ct = new ColumnIndexResolver();
	        Map<String,String> statistics = null;
	        try {
	            List upStream = ct.getUpstreamImpact(tableId,tableName,columnId,columnName);
	            List downStream = ct.getDownstreamImpact(tableId,tableName,columnId,columnName);
	            statistics = new LinkedHashMap<String,String>();
	            try
	            {
	                statistics.put("Upstream_Impact", upStream.size()+"");
	                statistics.put("DownStream_Impact", downStream.size()+"");
	            }
	            catch (Exception e)
	            {
	            	logger.log(Priority.ERROR, "Exception Occured during Method loadImpactStatistics " , e);
	                           
	            }
	        }
	        catch (Exception e)
	        {
	        	logger.log(Priority.ERROR, e.getMessage() , e);                    
	            statistics =  new LinkedHashMap<String,String>();
	            statistics.put("Upstream_Impact","0");
	            statistics.put("DownStream_Impact","0");
	        }
	        return statistics;
	    }
	 
	 /**
	  * Same pattern as loadDirectImpactStatistics, with three keys.
	  */
	 public Map<String,String> loadOtherImpactStatistics(String tableid,String tablename,String columnid,String columnname)
	    {
	            ColumnIndexResolver ct = new ColumnIndexResolver();
	            Map<String,String> statistics = null;
	            try
	            {
	                List businessRule = ct.getBusinessRuleImpact(columnname);
	                List sourceExtractSql = ct.getSourceExtractSqlImpact(columnname);
	                List lookup = ct.getLookupImpact(columnname);
	                statistics = new LinkedHashMap<String,String>();
	                try {
	                    statistics.put("BusinessRule_Impact", businessRule.size()+"");
	                    statistics.put("SourceextractSQL_Impact", sourceExtractSql.size()+"");
	                    statistics.put("LookUp_Impact", lookup.size()+"");
	                } catch (Exception e) {
	                	logger.log(Priority.ERROR, "Exception Occured during Method loadImpactStatistics " , e);                    
	                }
	            }
	            catch (Exception e)
	            {
	            	logger.log(Priority.ERROR, e.getMessage() , e);                     
	                statistics =  new LinkedHashMap<String,String>();
	                statistics.put("BusinessRule_Impact","0");
	                statistics.put("SourceextractSQL_Impact","0");
	                statistics.put("LookUp_Impact","0");
	            }
	            return statistics;
	    }
	 
	 /**
	  * On failure returns an empty list instead of throwing. A null from the resolver is passed
	  * through unchanged.
	  */
	 public List getImpactAsSourceForMultiple(String tableId,String tableName,String columnId,String columnName)
	    {
	        List directImpactAsSource = null;
	        ColumnIndexResolver ct = new ColumnIndexResolver();
	        try
	        {
	            directImpactAsSource = ct.getImpactAsSource(tableId,tableName,columnId,columnName);
	        }
	        catch (Exception e)
	        {
	             logger.log(Priority.ERROR, e.getMessage() , e);                  
	            directImpactAsSource = new ArrayList();
	        }
	        return directImpactAsSource;
	    }
	 
	 /**
	  * Same failure handling as getImpactAsSourceForMultiple.
	  */
	 public List getImpactAsTargetForMultiple(String tableId, String tableName,String columnId,String columnName)
	    {
	        List directImpactAsTarget = null;
	        ColumnIndexResolver ct = new ColumnIndexResolver();
	        try
	        {
	            directImpactAsTarget = ct.getImpactAsTarget(tableId,tableName,columnId,columnName);
	        }
	        catch (Exception e)
	        {
	             logger.log(Priority.ERROR, e.getMessage() , e);                    
	        	directImpactAsTarget = new ArrayList();
	        }
	        return directImpactAsTarget;
	    }
	 
	 /**
	  * Same failure handling as getImpactAsSourceForMultiple.
	  */
	 public List getUpstreamgridForMultiple(String tableId,String tableName,String columnId,String columnName)
	    {
	        List upstream = null;
	        ColumnIndexResolver ct = new ColumnIndexResolver();
	        try
	        {
	            upstream = ct.getUpstreamImpact(tableId, tableName, columnId, columnName);
	        }
	        catch (Exception e)
	        {
	             logger.log(Priority.ERROR, e.getMessage() , e);    
	            upstream = new ArrayList();
	        }
	        return upstream;
	    }
	 
	 /**
	  * Same failure handling as getImpactAsSourceForMultiple.
	  */
	 public List getDownstreamgridForMultiple(String tableId,String tableName,String columnId,String columnName)
	    {
	        List downstream = null;
	        ColumnIndexResolver ct = new ColumnIndexResolver();
	        try
	        {
	            downstream = ct.getDownstreamImpact(tableId, tableName, columnId, columnName);
	        }
	        catch (Exception e)
	        {
	             logger.log(Priority.ERROR, e.getMessage() , e);                 
	            downstream = new ArrayList();
	        }
	        return downstream;
	    }
	 
	 /**
	  * Same failure handling as getImpactAsSourceForMultiple.
	  */
	 public List getUpstreamgridForColumn(String tableId,String tableName,String columnId,String columnName)
	    {
	        List upstream = null;
	        ColumnIndexResolver ct = new ColumnIndexResolver();
	        try
	        {
	            upstream = ct.getUpstreamColumnImpact(tableId, tableName, columnId, columnName);
	        }
	        catch (Exception e)
	        {
	              logger.log(Priority.ERROR, e.getMessage() , e);    
	            upstream = new ArrayList();
	        }
	        return upstream;
	    }
	 
	 /**
	  * Same failure handling as getImpactAsSourceForMultiple.
	  */
	 public List getDownstreamgridForColumn(String tableId,String tableName,String columnId,String columnName)
	    {
	        List downstream = null;
	        ColumnIndexResolver ct = new ColumnIndexResolver();
	        try
	        {
	            downstream = ct.getDownstreamColumnImpact(tableId, tableName, columnId, columnName);
	        }
	        catch (Exception e)
	        {
	              logger.log(Priority.ERROR, e.getMessage() , e);    
	            downstream = new ArrayList();
	        }
	        return downstream;
	    }
	 
	/**
	 * Same failure handling as getImpactAsSourceForMultiple.
	 */
	public List getBusniesrulegridForMultiple(String columnName)
	    {
	        List busniesrule = null;
	        ColumnIndexResolver ct = new ColumnIndexResolver();
	        try
	        {
	            busniesrule = ct.getBusinessRuleImpact(columnName);
	        }
	        catch (Exception e)
	        {
	             logger.log(Priority.ERROR, e.getMessage() , e);     
	            busniesrule = new ArrayList();
	        }
	        return busniesrule;
	    }
	 
	/**
	 * Same failure handling as getImpactAsSourceForMultiple.
	 */
	public List getSqlExtarctgridForMultiple(String columnName)
	    {
	        List sqlextract = null;
	        ColumnIndexResolver ct = new ColumnIndexResolver();
	        try
	        {
	            sqlextract = ct.getSourceExtractSqlImpact(columnName);
	        }
	        catch (Exception e)
	        {
	             logger.log(Priority.ERROR, e.getMessage() , e);                 
	            sqlextract = new ArrayList();
	        }
	        return sqlextract;
	    }
	
	/**
	 * Same failure handling as getImpactAsSourceForMultiple.
	 */
	public List getLookupgridForMultiple(String columnName)
	    {
	        List lookup = null;
	        ColumnIndexResolver ct = new ColumnIndexResolver();
	        try
	        {
	            lookup = ct.getLookupImpact(columnName);
	        }
	        catch (Exception e)
	        {
	             logger.log(Priority.ERROR, e.getMessage() , e);              
	            lookup = new ArrayList();
	        }
	        return lookup;
	    }
	
}
