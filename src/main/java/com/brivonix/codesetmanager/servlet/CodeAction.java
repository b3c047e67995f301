/*
 * Request actions for the code values of a codeset. saveCodes passes a scan result kept in the
 * session to CodeHelper and writes its message straight to the response. updateCodeValueRow
 * decodes a single cell edit, builds a database-specific UPDATE on csm_code_value and runs it. For
 * active-flag or system-environment edits it then refreshes the affected codeset mapping specs.
 * The remaining actions delegate to CodeHelper or CodesetHelper and return a view name with the
 * result in a request attribute.
 */
package com.brivonix.codesetmanager.servlet;

import com.Ostermiller.util.Base64;
import com.quarazo.action.ErwinAction;
import com.brivonix.codesetmanager.util.CodeHelper;
import com.brivonix.codesetmanager.util.CodesetHelper;
import com.brivonix.codesetmanager.util.CodesetMapHelper;
import com.brivonix.codesetmanager.vo.CodeVo;
import com.brivonix.resourcemanager.dao.CommonDao;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DBProperties;
import com.brivonix.util.DatabaseUtilDAO;
import com.brivonix.util.RequestStatus;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpSession;

import unnamed.CodeValueFinder;

public class CodeAction extends ErwinAction<Object>
{
	public String saveCodes() throws Exception
	{
		HttpSession session = request.getSession();
		String headerOrder = request.getParameter("dbScanHeaderOrder");
		String codesetId = request.getParameter("codesetId");
		String codesSystemName = request.getParameter("codesSystemName");
		String codesSystemId = request.getParameter("codesSystemId");
		String freshImport = request.getParameter("freshImport");
		// Boolean.valueOf yields true only for "true" in any case, so a missing or other value
		// means false.
		boolean isfreshImport = Boolean.valueOf(freshImport);
		HashMap dbScanOutputTable = (HashMap) session.getAttribute("DB_SCAN_OUTPUT");
		CodeHelper codeHelper = new CodeHelper();
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		String message = codeHelper.saveCodes(dbScanOutputTable, headerOrder, codesetId, codesSystemName, codesSystemId, userId,isfreshImport);
		// The scan output is dropped only after saveCodes returns, so if saving throws it stays in
		// the session. A repeat call without a new scan reads null.
		session.removeAttribute("DB_SCAN_OUTPUT");
		PrintWriter out = response.getWriter();
		out.print(message);
		// The message has already been written to the response body, so no view name is returned.
		return null;
	}
	public String updateCodeValueRow()
	{
		String message;
		CommonDao commonDao;
		
		
			HttpSession session = request.getSession(false);
			UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
			String userId = userDetails.getUserId();
		
			String codeId;
			CodeValueFinder codeValueFinder = new CodeValueFinder();
		
			String data = request.getParameter("data");
			// The payload arrives Base64-encoded and is decoded and un-escaped before it is split.
			data = Base64.decode(data);
			data = ApplicationUtil.replaceHTMLEscapeCharacters(data);
			
			// data has the form codeId=>column=>value
			int first = data.indexOf("=>");
			
			// For example, "42=>DESCRIPTION=>Blood 'A'" gives first = 2 and codeId "42". The
			// search from index 3 finds the second separator at 15, so column is "DESCRIPTION" and
			// value is "Blood 'A'". Without a separator, first is -1 and substring throws
			// StringIndexOutOfBoundsException.
			codeId = requireNumeric(data.substring(0,first));
			// Searching from first + 1 skips the separator already found. Anything after the
			// second separator, including another "=>", stays in the value.
			int last = data.indexOf("=>", first+1);
			String column = requireColumnName(data.substring(first+2,last));
			
			String value = data.substring(last+2);
			// Single quotes are doubled so the value stays inside its quoted SQL literal, turning
			// "Blood 'A'" into "Blood ''A''".
			String updateValue = value.replaceAll("'", "''");
			
			DatabaseUtilDAO dbUtil = new DatabaseUtilDAO();
			
			String query = null;
			// For the two flag columns, "true" and "false" in any case become Y and N, and any
			// other value is written unchanged.
			if("ACTIVE_FLAG".equalsIgnoreCase(column) || "DELETE_FLAG".equalsIgnoreCase(column))
			{
				if(updateValue.equalsIgnoreCase("true")){
					updateValue="Y";
				}
				else if(updateValue.equalsIgnoreCase("false")){
					updateValue="N";
				}
			}
			commonDao = new CommonDao();
			java.sql.Timestamp timeStampDate = commonDao.getDateTime();
			String timeStampForDB = timeStampDate.toString();
			
			// Oracle gets to_timestamp and to_date expressions built with the database time from
			// CommonDao. The other branch writes codeValueFinder.timestamp as a plain literal.
			if(ADSConnectionPool.getDatabaseType() == DBProperties.DatabaseType.ORACLE){
				query  = "UPDATE csm_code_value SET "+column+" = '"+updateValue+"',LAST_MODIFIED_BY = '"+userId+"',LAST_MODIFIED_DATE_TIME = to_timestamp( '"+timeStampForDB+"' ,'YYYY-MM-DD HH24:MI:SS:FF')"+" WHERE code_id = "+codeId;
			
			//Handling codesystem/ system env name in csm_code_value table
			 if(column.equalsIgnoreCase("System_env_name"))
			 {
				 // The value is split on backticks. "LAB`7" sets system_name LAB and system_id 7
				 // and clears the environment column, while "LAB`PROD`7" also sets the environment
				 // to PROD. Any other token count keeps the default statement, which writes the
				 // whole value into the column.
				 String[] tokens = updateValue.split("`");
				 if(tokens.length == 2){
                     query  = "UPDATE csm_code_value SET "+column+" = '', system_name = '"+tokens[0]+"', system_id = "+ requireNumeric(tokens[1])+",LAST_MODIFIED_BY = '"+userId+"',LAST_MODIFIED_DATE_TIME = to_timestamp( '"+timeStampForDB+"' ,'YYYY-MM-DD HH24:MI:SS:FF')"+" WHERE code_id = "+codeId;
                     
				 }
				 else if(tokens.length == 3){
                     query  = "UPDATE csm_code_value SET "+column+" = '"+tokens[1]+"', system_name = '"+tokens[0]+"', system_id = "+requireNumeric(tokens[2])+",LAST_MODIFIED_BY = '"+userId+"',LAST_MODIFIED_DATE_TIME = to_timestamp( '"+timeStampForDB+"' ,'YYYY-MM-DD HH24:MI:SS:FF')"+" WHERE code_id = "+codeId;
                     
				 }
				 
			 }
			 // start date and end date updates in Oracle
			 else if(column.equalsIgnoreCase("start_date") || column.equalsIgnoreCase("end_date")){
				 // Dates are parsed with the mask MM-DD-YYYY HH24:MI:SS, so the value has to match
				 // it.
				 query  = "UPDATE csm_code_value SET "+column+" =to_date( '"+updateValue+"','MM-DD-YYYY HH24:MI:SS'),LAST_MODIFIED_BY = '"+userId+"',LAST_MODIFIED_DATE_TIME = to_timestamp( '"+timeStampForDB+"' ,'YYYY-MM-DD HH24:MI:SS:FF')"+" WHERE code_id = "+codeId;
			 }
			}else{
				query  = "UPDATE csm_code_value SET "+column+" = '"+updateValue+"',LAST_MODIFIED_BY = '"+userId+"',LAST_MODIFIED_DATE_TIME = '"+codeValueFinder.timestamp+"'"+"WHERE code_id = "+codeId;
				
				//Handling codesystem/ system env name in csm_code_value table
				 if(column.equalsIgnoreCase("System_env_name"))
				 {
					 String[] tokens = updateValue.split("`");
					 if(tokens.length == 2){
						 query  = "UPDATE csm_code_value SET "+column+" = '', system_name = '"+tokens[0]+"', system_id = "+requireNumeric(tokens[1])+",LAST_MODIFIED_BY = '"+userId+"',LAST_MODIFIED_DATE_TIME = '"+codeValueFinder.timestamp+"' WHERE code_id = "+codeId;
					 }
					 else if(tokens.length == 3){
						 query  = "UPDATE csm_code_value SET "+column+" = '"+tokens[1]+"', system_name = '"+tokens[0]+"', system_id = "+requireNumeric(tokens[2])+",LAST_MODIFIED_BY = '"+userId+"',LAST_MODIFIED_DATE_TIME = '"+codeValueFinder.timestamp+"' WHERE code_id = "+codeId;
					 }
					
					 
				 }
				 // start date and end date updates in MSSQL
				 else if(column.equalsIgnoreCase("start_date") || column.equalsIgnoreCase("end_date")){
					 // Style 101 reads the date as mm/dd/yyyy, and a fixed 12:00:00.000 time is
					 // appended to it.
					 query  = "UPDATE csm_code_value SET "+column+" = CONVERT(datetime,'"+updateValue+"'+' 12:00:00.000',101),LAST_MODIFIED_BY = '"+userId+"',LAST_MODIFIED_DATE_TIME = '"+codeValueFinder.timestamp+"'"+"WHERE code_id = "+codeId;
				 }
			}
			// The result of executeQuery is sent back as text in responseText.
			String dbMsg = String.valueOf(dbUtil.executeQuery(query));
			
			message = dbMsg +"";
			// The row is reloaded after the update, and null system and environment names become
			// empty strings so trim cannot fail. Mapping specs are refreshed only when the flag is
			// Y and the names combine to something non-empty, for example Y with system LAB and no
			// environment.
			if("ACTIVE_FLAG".equalsIgnoreCase(column) || "System_env_name".equalsIgnoreCase(column)){
					CodeVo code = codeValueFinder.findCodeValue(codeId);
					code.setCodeId(codeId);	
					String activeStatus = code.getActiveFlag();
					String systemName = code.getSystemName();
					if(systemName==null){
						systemName = "";
						code.setSystemName(systemName);
					}
					String sysEnvName = code.getSystemEnvName();
					if(sysEnvName== null){
						sysEnvName = "";
						code.setSystemEnvName(sysEnvName);
					}
					String systemNameValue = systemName.trim()+sysEnvName.trim();
					
					if("Y".equalsIgnoreCase(activeStatus) && !"".equals(systemNameValue)){
						
						List<CodeVo> codeList = new ArrayList<CodeVo>();
						codeList.add(code);
						CodesetMapHelper codesetMapHelper = new CodesetMapHelper();
						// A one-element list limits the map lookup to this code's codeset maps,
						// which are then passed with the user id to the static updater.
						List codeMappingList = codesetMapHelper.getCodesetMaps(code.getCodesetId(),codeList);
						CodesetMapHelper.updateCodesetMappingSpec(codeMappingList,userId);
						
					}
				}
			
        request.setAttribute("responseText", message);
        return "responsepage";
		
	}
	
	/**
	 * Accepts an optional minus sign and digits with surrounding whitespace and returns the value
	 * untrimmed, so " 12 " passes. Anything else throws IllegalArgumentException, which no caller
	 * here catches.
	 */
	private static String requireNumeric(String value)
	{
		if(value == null || !value.matches("\\s*-?\\d+\\s*")){
			throw new IllegalArgumentException("Invalid numeric value");
		}
		return value;
	}
	
	private static String requireColumnName(String column)
	{
		// The first character must be a letter or underscore and the rest letters, digits, _, $ or
		// #. So CODE_NAME passes, while a name containing a space or semicolon is rejected.
		if(column == null || !column.matches("[A-Za-z_][A-Za-z0-9_$#]*")){
			throw new IllegalArgumentException("Invalid column name");
		}
		return column;
	}
	
	public String checkDuplicateCodevalues()
	{
		String codesetId;
		String codeName;
		String codeId;
		
		
		codeName = request.getParameter("codeName");
		codeId = request.getParameter("codeId");
		codesetId = request.getParameter("codesetId");

		CodeHelper codeHelper = new CodeHelper();
		// The three parameters go to the helper as given and may be null, and the helper's answer
		// becomes the response text.
		String result = codeHelper.checkDuplicateCodevalues(codesetId, codeName, codeId);
		
        request.setAttribute("responseText", result);
		return "responsepage";
		
	}
	
	public String loadCodesetsWin()
	{
		
		String categoryId = request.getParameter("categoryId");
		CodesetHelper codeSetHelper = new CodesetHelper();
		request.setAttribute("codesetsList",codeSetHelper.getCodesets(categoryId));
		return "deleteCodesetsGrid";
	}
	public String deleteMultiCodesets()
	{
		String allVersionsCodesetIds = request.getParameter("allVersionsCodesetNamesJson");
		String currentVersionCodesetIds = request.getParameter("currentVersionCodesetNamesJson");

		CodesetHelper codesetHelper = new  CodesetHelper();
		RequestStatus requestStatus = codesetHelper.deleteCodesets(allVersionsCodesetIds,currentVersionCodesetIds);	
		// The response joins success and message with a tilde, for example true~ followed by the
		// helper's message.
		String statusMsg = requestStatus.isRequestSuccess()+"~"+ requestStatus.getStatusMessage();

		request.setAttribute("responseText", statusMsg);
		return "responsepage";
	}
}
