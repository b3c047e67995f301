package com.brivonix.systemmanager.util;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.sm.SMEnvironment;
import com.ads.forms.SystemEnvironmentForm;
import com.ads.mm.db.dao.DBEnvironment;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.vo.ObjectDocumentVO;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;
import com.brivonix.util.SaferFile;
import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Sheet;
import org.json.JSONObject;

import unnamed.FolderZipper;
import unnamed.PassiveArchiveLookup;
import unnamed.ColumnIndexResolver;
import unnamed.ObjectDocumentHelper;

/**
 * Delegates system, environment, table and column work to a new ColumnIndexResolver or
 * PassiveArchiveLookup on each call. Calls that pass or read userDetails need it to be set first.
 */
public class SystemEnvironmentHelper {
	private static final Logger logger = Logger.getLogger(SystemEnvironmentHelper.class);
	private UserDetails userDetails;

	public RequestStatus copyDocuments(List<String> docIds, String objectTypeId, HashMap<String, String> objectDtls) {
		return copyDocuments(docIds, objectTypeId, objectDtls, null);

	}

	/**
	 * Copies document records to new owners and then copies their files. objectDtls maps each
	 * source object id to its new id and also holds "systemId" and "environmentId". For column
	 * documents, object must be a HashMap keyed by Integer; the three-argument overload passes
	 * null for it. Every fetched record is saved, including those with no entry in objectDtls,
	 * which are left unchanged.
	 */
	public RequestStatus copyDocuments(List<String> docIds, String objectTypeId, HashMap<String, String> objectDtls,
			Object object) {
		RequestStatus requestStatus = new RequestStatus();
		ObjectDocumentHelper objectDocumentHelper = new ObjectDocumentHelper();
		List<ObjectDocumentVO> dbDocumentInfo = objectDocumentHelper.getDocuments(docIds, objectTypeId);

		if (!dbDocumentInfo.isEmpty()) {
			ObjectDocumentVO documents;
			String objectId;
			String sourceDocumentid;
			String destPath;
			HashMap<String, String> hmSourceParentPath = new HashMap<String, String>();
			HashMap<String, String> hmnewDestPath = new HashMap<String, String>();
			for (Iterator i = dbDocumentInfo.iterator(); i.hasNext();) {
				documents = (ObjectDocumentVO) i.next();
				objectId = documents.getObjectId();
				sourceDocumentid = objectDtls.get(objectId);
				if (sourceDocumentid != null) {
					documents.setObjectTypeId(objectTypeId);
					// The source folder is recorded before setObjectId and setObjectDocObject
					// overwrite the record. Only documents whose file exists get a folder copied
					// later.
					File fileContent = new SaferFile(ApplicationUtil.DOC_PATH + documents.getObjectDocObject());
					if (fileContent.exists()) {
						hmSourceParentPath.put(objectId, fileContent.getParent());
					}
					documents.setObjectId(sourceDocumentid);
					documents.getObjectDocumentPath();
					
					String envPath = "";
					if (objectTypeId.equals(AMMObjectTypes.SM_ENVIRONMENT_ID)) {
						envPath = "Systems" + ApplicationUtil.AMM_FILE_SEPERATOR + 
							  objectDtls.get("systemId") + ApplicationUtil.AMM_FILE_SEPERATOR + 
							  "Environments" + ApplicationUtil.AMM_FILE_SEPERATOR + objectDtls.get(objectId);
					} else if (objectTypeId.equals(AMMObjectTypes.SM_SYSTEM_ID)) {
							envPath ="Systems" + ApplicationUtil.AMM_FILE_SEPERATOR + 
							  objectDtls.get("systemId") + ApplicationUtil.AMM_FILE_SEPERATOR + 
							  "Environments" + ApplicationUtil.AMM_FILE_SEPERATOR + objectDtls.get(objectId);
					
					} else if (objectTypeId.equals(AMMObjectTypes.SM_TABLE_ID)) {
					envPath= "Systems" + ApplicationUtil.AMM_FILE_SEPERATOR + 
							objectDtls.get("systemId") + ApplicationUtil.AMM_FILE_SEPERATOR + 
							  "Environments" + ApplicationUtil.AMM_FILE_SEPERATOR + 
							  objectDtls.get("environmentId")+ ApplicationUtil.AMM_FILE_SEPERATOR +
								"Tables" +ApplicationUtil.AMM_FILE_SEPERATOR +
							objectDtls.get(objectId);
							
	
					} else if (objectTypeId.equals(AMMObjectTypes.SM_COLUMN_ID)) {
						envPath="Systems" + ApplicationUtil.AMM_FILE_SEPERATOR + 
							  objectDtls.get("systemId") + ApplicationUtil.AMM_FILE_SEPERATOR + 
							  "Environments" + ApplicationUtil.AMM_FILE_SEPERATOR + 
							objectDtls.get("environmentId") + ApplicationUtil.AMM_FILE_SEPERATOR +
							"Tables" + ApplicationUtil.AMM_FILE_SEPERATOR+
							((HashMap)object).get(Integer.valueOf(ApplicationUtil.parseInt(objectDtls.get(objectId)))) +
							ApplicationUtil.AMM_FILE_SEPERATOR + "Columns"+ ApplicationUtil.AMM_FILE_SEPERATOR +
							 objectDtls.get(objectId);
							
							
					}

					// Always starts and ends with a separator. For example, with "/" as the
					// separator, systemId 5 and new environment id 7, this gives
					// "/Systems/5/Environments/7/".
					destPath = ApplicationUtil.AMM_FILE_SEPERATOR + envPath + ApplicationUtil.AMM_FILE_SEPERATOR;

					// Only records that name a file get a new path and file name. A null or empty
					// value keeps its stored path.
					if (!"".equals(documents.getObjectDocObject()) && documents.getObjectDocObject() != null ) {
						File destFileContent = new SaferFile(documents.getObjectDocObject());
						documents.setObjectDocumentPath(destPath);
						documents.setObjectDocObject(destPath + ApplicationUtil.AMM_FILE_SEPERATOR
								+ destFileContent.getName());
					}
					// This map is keyed by the new id, so the copy loop below has to translate
					// each source id through objectDtls.
					hmnewDestPath.put(sourceDocumentid, destPath);
					// Throws NullPointerException if userDetails was never set.
					documents.setCreatedBy(userDetails.getUserId());
				}
			}

			requestStatus = objectDocumentHelper.saveDocuments(dbDocumentInfo);

			// Files are copied only after the records save successfully, so a failed save leaves
			// the file store untouched.
			if (requestStatus.isRequestSuccess()) {
				FolderZipper zipUtil = new FolderZipper();
				Set<String> sourceDocumentids = hmSourceParentPath.keySet();
				for (String singeSrcId : sourceDocumentids) {
					String destphysicalPath = objectDtls.get(singeSrcId);
					 zipUtil.copyFolderContents(hmSourceParentPath.get(singeSrcId), ApplicationUtil.DOC_PATH
							+ hmnewDestPath.get(destphysicalPath));

				}
			}
		}

		return requestStatus;
	}

	public ArrayList<ObjectDocumentVO> getEnvironmentDocumentsByEnvId(String strEnvId) {
		ColumnIndexResolver systemManagerBusinessBD = new ColumnIndexResolver();
		return systemManagerBusinessBD.getEnvironmentDocumentsByEnvId(strEnvId);
	}

	/**
	 * Returns null if loading fails. The error is logged, not rethrown.
	 */
	public List loadSchemas(JSONObject jsonObject) {
		ColumnIndexResolver systemManagerBusinessBD = new ColumnIndexResolver();
		List filteredSchemaList = null;
		try {
			filteredSchemaList = systemManagerBusinessBD.loadSchemas(jsonObject);
		} catch (Exception exception) {
			logger.log(Priority.ERROR, exception.getMessage(), exception);
			return null;
		}
		return filteredSchemaList;
	}
	

	public List getSchemaTables(JSONObject jsonObject) {
		ColumnIndexResolver systemManagerBusinessBD = new ColumnIndexResolver();
		List filteredSchemaTables = null;
		try {
			filteredSchemaTables = systemManagerBusinessBD.getSchemaTables(jsonObject);
		} catch (Exception exception) {
			logger.log(Priority.ERROR, exception.getMessage(), exception);
			return null;
		}
		return filteredSchemaTables;
	}

	/**
	 * On failure this returns an empty list, not null, unlike loadSchemas and getSchemaTables.
	 */
	public List getTables(String strEnvId, boolean flag){
		ColumnIndexResolver systemManagerBusinessBD = new ColumnIndexResolver();
		List allTables = null;
		try {
			allTables = systemManagerBusinessBD.getTables(strEnvId, flag);
		} catch (Exception exception) {
			logger.log(Priority.ERROR, exception.getMessage(), exception);
			return new ArrayList();
		}
		return allTables;
	}

	/**
	 * Returns null if an exception occurs before a list is assigned.
	 */
	public List getTablesByConfiguration(String strEnvId, boolean flag, String str1) {
		ColumnIndexResolver systemManagerBusinessBD = new ColumnIndexResolver();
		PassiveArchiveLookup passiveArchiveBD = new PassiveArchiveLookup();
		List allTables = null;
		try {
			String configValue = passiveArchiveBD.getTableConfiguration(strEnvId, str1);
			// A null configuration or "ALLTABLES" in any letter case falls back to the full table
			// list.
			if (!"ALLTABLES".equalsIgnoreCase(configValue) && configValue != null)
				allTables = systemManagerBusinessBD.getTablesByConfiguration(strEnvId, flag, str1);
			else {
				allTables = systemManagerBusinessBD.getTables(strEnvId, flag);
			}
		} catch (Exception exception) {
			logger.log(Priority.ERROR, exception.getMessage(), exception);
		}
		return allTables;
	}

	public RequestStatus setVersionDisplaySettings(String schemaEnvId, String versionId, String columns) {
		RequestStatus response;
		ColumnIndexResolver systemManagerBusinessBD = new ColumnIndexResolver();
		// A null or blank versionId means no settings exist yet, so they are inserted. Any other
		// value updates them.
		if (versionId == null || versionId.trim().length() == 0)
			response = systemManagerBusinessBD.insertVersionDisplaySettings(schemaEnvId, versionId, columns);
		else
			response = systemManagerBusinessBD.updateVersionDisplaySettings(schemaEnvId, versionId, columns);
		return response;
	}

	/**
	 * @method  : populateNewVersionData
	 * @param   : SystemEnvironmentForm systemEnvironmentForm
	 * @return  : SystemEnvironmentForm
	 * @see     : Fills the form with the details of an active environment and its next version number.
	*/
	public SystemEnvironmentForm populateNewVersionData(SystemEnvironmentForm systemEnvironmentForm, String sysid,
			String strSceId) {
		// The form is filled only for an environment whose status is "Active" in any letter case;
		// otherwise it is returned unchanged. A non-numeric id or a null status is logged, and the
		// form may be left partly filled.
		SMEnvironment environmentVO;
		try {
			environmentVO = getEnvironmentById(Integer.parseInt(strSceId));
			if (environmentVO.getStatus().equalsIgnoreCase("Active")) {
				systemEnvironmentForm.setSce_id(Integer.parseInt(strSceId));
				systemEnvironmentForm.setSystemId(environmentVO.getSystemId() + "");
				systemEnvironmentForm.setSysEnvironmentName(environmentVO.getSystemEnvironmentName());
				systemEnvironmentForm.setStatus(environmentVO.getStatus());
				systemEnvironmentForm.setEnvIntendedUseDescr(environmentVO.getIntendedUseDescription());
				double version = Double.parseDouble(environmentVO.getVersion());
				systemEnvironmentForm.setVersion(version + "");
				version += 0.01;
				// Multiplying by 100 squared rounds to four decimals, which removes floating-point
				// noise. For example, 1.1 + 0.01 gives 1.1100000000000001, which becomes 1.11.
				double precision = Math.round(version * Math.pow(100.0D, 2.0D)) / Math.pow(100.0D, 2.0D);
				systemEnvironmentForm.setVersion(precision + "");
			}
		} catch (Exception Exc) {
			logger.log(Priority.ERROR,
					"Exception occured during populateNewVersionData environmentId" + strSceId, Exc);
		}
		return systemEnvironmentForm;
	}
	
	/**
	 * For system suggestions
	 */
	public List<Map<String, String>> systemSuggestions(HashMap<String, Object> searchKeyData) {
		return ( new PassiveArchiveLookup(userDetails).systemSuggestions(searchKeyData) );
	}

	/**
	 * For Environment suggestions
	 */
	public List<Map<String, String>> environmentSuggestions(HashMap<String, Object> searchKeyData) {
		return (new ColumnIndexResolver(userDetails).environmentSuggestions(searchKeyData));
	}

	/**
	 * For Table suggestions
	 */
	public List<Map<String, String>> tableSuggestions(HashMap<String, Object> searchKeyData) {
		return (new ColumnIndexResolver(userDetails).tableSuggestions(searchKeyData));
	}
	/**
	 * For Column suggestions
	 */
	public List<Map<String, String>> columnSuggestions(HashMap<String, Object> searchKeyData) {
		return ( new ColumnIndexResolver(userDetails).columnSuggestions(searchKeyData));
	}
	/**
	 * To Get information on the metadata 
	*/
	public List getMetadataDetails(HashMap<String, Object> basIndexObj) {
		ColumnIndexResolver systemManagerBusinessBD = new ColumnIndexResolver(userDetails);
		List allTables = null;
		allTables = systemManagerBusinessBD.getMetadataDetails(basIndexObj);
		return allTables;
	}

	/**
	 * Exports the table level changes into the given sheet.
	 * @return sheet
	 **/
	public Sheet exportTableLevelChanges(Sheet sheet,CellStyle headerStyle,String targetId,String sourceId,CellStyle rowStyle) {
		ColumnIndexResolver systemManagerBusinessBD = new ColumnIndexResolver();
		return systemManagerBusinessBD.exportTableLevelChanges(sheet,headerStyle,targetId,sourceId,rowStyle);
	}
	/**
	 * Exports the column level changes into the given sheet.
	 * @return sheet
	 **/
	public Sheet exportColumnLevelChanges(Sheet sheet,CellStyle headerStyle,String targetId,String sourceId,CellStyle rowStyle) {
		ColumnIndexResolver systemManagerBusinessBD = new ColumnIndexResolver();
		return systemManagerBusinessBD.exportColumnLevelChanges(sheet,headerStyle,targetId,sourceId,rowStyle);
	}
	

	/**
	 * @method  : getCompareTablesDetailsToExport
	 * @return 	: void
	 * @see     : Writes the comparison details of the given target to the response for download
	*/
	public void getCompareTablesDetailsToExport(String targetID, String targetVersionId, String sourceID,String sourceVersionId,String basePageLevel,String comparedPageLevel, String baseTableId, String comparedTableId, HttpServletRequest request, HttpServletResponse response) {
		ColumnIndexResolver systemManagerBusinessBD = new ColumnIndexResolver();
		systemManagerBusinessBD.exportCompareTablesDetails(targetID, targetVersionId, response);
	}

	/** Method to get all the information of the given environment/schema */
	public DBEnvironment loadProperties(DBEnvironment schemaObject,boolean isTablePresent,boolean isColumnPresent,boolean isIndexPresent,boolean isDetails,Connection conn,boolean isTable) {
		ColumnIndexResolver systemManagerBusinessBD = new ColumnIndexResolver();
		return systemManagerBusinessBD.loadProperties(schemaObject, isTablePresent, isColumnPresent,isIndexPresent, isDetails,conn,isTable);
	}


}
