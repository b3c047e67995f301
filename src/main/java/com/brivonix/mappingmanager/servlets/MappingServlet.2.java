package com.brivonix.mappingmanager.servlets;

import com.ads.forms.MappingManagerForm;
import com.ads.xpath.db.XDBTable;
import com.quarazo.action.ErwinAction;
import com.brivonix.codesetmanager.util.CodesetHelper;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.mappingmanager.vo.ImpactAnalysis;
import com.brivonix.mappingmanager.vo.MappingSpecificationVo;
import com.brivonix.mappingmanager.vo.TransformationVo;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.LanguageUtil;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import javax.servlet.http.HttpSession;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.json.JSONArray;
import org.owasp.esapi.ESAPI;
import unnamed.PreviewDataLoader;
import unnamed.XsdSource;
import unnamed.XsdTableLoader;
import unnamed.GridBuilder;
import unnamed.GridColumn;
import unnamed.ConnectionUtil;

public class MappingServlet extends ErwinAction<MappingManagerForm> {
	
	static final Logger logger19 = Logger.getLogger(MappingServlet.class.getName());
	
	/** Servlet returns Lineage details as JSONArray Object
	 * @return
	 */
	public String getLineageReport() {
		HttpSession session = request.getSession(false);
		try {
			String collnId = request.getParameter("nodeIds");
			String option = request.getParameter("option");
			String colName = request.getParameter("colName");
			String projIds = request.getParameter("projIds");
			boolean reverseBool = true;
			boolean forwardBool = true;

			request.setAttribute("projIds", projIds);
			JSONArray flar = new JSONArray();
			JSONArray rlar = new JSONArray();
			JSONArray dlar = new JSONArray();
			
			boolean fromTableLineage = request.getParameter("fromTableLineage") != null ? true : false;
			boolean isForSDI = request.getParameter("isForSDI") != null ? true : false;
			ImpactAnalysis impactAnalysis = getImpactAnalysis(collnId);
			String sysName = impactAnalysis.getSysName();
			if(sysName == null) sysName = "";
			String envName = impactAnalysis.getEnvName();
			if(envName ==null) envName = "";
			String tabName = impactAnalysis.getTabName();
			if(tabName == null) tabName = "";
			String colname = impactAnalysis.getColName();
			if(colname == null) colname = "";
			String colKey = sysName.toUpperCase().trim() + ":" + envName.toUpperCase().trim() + ":" + tabName.toUpperCase().trim() + ":" + colname.toUpperCase().trim();
			
			MappingHelper mm = new MappingHelper();
			
			if (option.equalsIgnoreCase("forward")) {
				flar = mm.generateDataLineageReport(getImpactAnalysis(collnId), "forward", projIds);
				reverseBool = false;
			} else if (option.equalsIgnoreCase("reverse")) {
				rlar = mm.generateDataLineageReport(getImpactAnalysis(collnId), "", projIds);
				forwardBool = false;
			} else if (option.equalsIgnoreCase("dual")) {							
					dlar = mm.generateDualDataLineageReport(getImpactAnalysis(collnId), projIds);
			} else if(option.equalsIgnoreCase("dualSplit")){
				flar = mm.generateDataLineageReport(getImpactAnalysis(collnId), "forward", projIds);
				rlar = mm.generateDataLineageReport(getImpactAnalysis(collnId), "", projIds);
			}
			request.setAttribute("columnName", colname);
      		
			if (option.equalsIgnoreCase("dual")) {
				request.setAttribute("isForSDI", isForSDI);
				request.setAttribute("lineageKey", collnId);
				// Forward
				request.setAttribute("FlineageMap", ESAPI.encoder().encodeForJavaScript(flar.toString()));
				session.setAttribute("FlineageMap", ESAPI.encoder().encodeForJavaScript(flar.toString()));
				session.setAttribute("FlineageMapForReport", flar);

				// Reverse
				request.setAttribute("RlineageMap", ESAPI.encoder().encodeForJavaScript(rlar.toString()));
				session.setAttribute("RlineageMap", ESAPI.encoder().encodeForJavaScript(rlar.toString()));
				session.setAttribute("RlineageMapForReport", rlar);

				request.setAttribute("reverseBool", Boolean.FALSE);
				request.setAttribute("forwardBool", Boolean.FALSE);

				// Dual
				request.setAttribute("dualLineageMap", ESAPI.encoder().encodeForJavaScript(dlar.toString()));
				session.setAttribute("dualLineageMap", ESAPI.encoder().encodeForJavaScript(dlar.toString()));
				session.setAttribute("dualLineageMapForReport", dlar);

				// Common
				request.setAttribute("colName", ESAPI.encoder().encodeForJavaScript(colName));
				request.setAttribute("colKey", colKey);
				session.setAttribute("colKey", colKey);
				request.setAttribute("option", option);
			
				if (fromTableLineage) {
					request.setAttribute("fromTableLineage", fromTableLineage);
					return "tablecolumnlineage";
				}
				return "forwardlineage";
				
				
			} else {
				if (flar == null && rlar != null) {
					request.setAttribute("FlineageMap", ESAPI.encoder().encodeForJavaScript(flar.toString()));
					session.setAttribute("FlineageMap", ESAPI.encoder().encodeForJavaScript(flar.toString()));
					session.setAttribute("FlineageMapForReport", flar);
					return "datalineage";
				} else {
					if (flar.length() <= 0)
						forwardBool = false;
					if (rlar.length() <= 0)
						reverseBool = false;

					request.setAttribute("FlineageMap", ESAPI.encoder().encodeForJavaScript(flar.toString()));
					session.setAttribute("FlineageMap", ESAPI.encoder().encodeForJavaScript(flar.toString()));
					session.setAttribute("FlineageMapForReport", flar);

					request.setAttribute("RlineageMap", ESAPI.encoder().encodeForJavaScript(rlar.toString()));
					session.setAttribute("RlineageMap", ESAPI.encoder().encodeForJavaScript(rlar.toString()));
					session.setAttribute("RlineageMapForReport", rlar);

					request.setAttribute("dualLineageMap", ESAPI.encoder().encodeForJavaScript(dlar.toString()));
					session.setAttribute("dualLineageMap", ESAPI.encoder().encodeForJavaScript(dlar.toString()));
					session.setAttribute("dualLineageMapForReport", dlar);

					request.setAttribute("colName", ESAPI.encoder().encodeForJavaScript(colName));
					request.setAttribute("colKey", colKey);
					session.setAttribute("colKey", colKey);
					request.setAttribute("option", option);
					request.setAttribute("reverseBool", reverseBool);						
					request.setAttribute("forwardBool", forwardBool);						
					
					if (fromTableLineage) {
						request.setAttribute("fromTableLineage", fromTableLineage);
						return "tablecolumnlineage";
					}

					return "forwardlineage";
				}
			}
		} catch (Exception e) {
			logger19.log(Priority.ERROR, "Exception at getLineageReport Method ",e);
			return null;
		}
	}

	/** Function to get the codeset mapping details
	 * @return
	 */

	public String getCodesetMapSpec() {
		HttpSession session = request.getSession(false);
		CodesetHelper ch = new CodesetHelper();
		String mapId = request.getParameter("mapid");
		String mapName = request.getParameter("mapname");
		
		String mapid = mapId + "-" + mapName;
		LinkedList maps = CodesetHelper.getCodesetMaps(mapid);
		try {
			if (maps != null) {
				request.setAttribute("maps", maps);
				return "codesetmapspec";

			}
		} catch (Exception exx) {
		}
		return null;
	}

	/**Function to Preview the Table Data.
	 * 
	 * @return
	 */

	public String getPreviewReport() {
		HttpSession session = request.getSession(false);
		String reports = request.getParameter("reports");
		String databaseType = request.getParameter("databaseType");
		String preview = request.getParameter("preview");
		String sysId = null;
		String sysName = null;
		String envName = null;
		String tabName = null;
		String dataPreview = null;
		int count = 0;
		count = ApplicationUtil.parseInt(request.getParameter("RECORD_COUNT"), 1000); // default value 1000
		StringTokenizer strToken = new StringTokenizer(reports, ":");
		
		int index = 0;
		while (strToken.hasMoreTokens()) {
			switch (index) {
	            case 0: sysId = strToken.nextToken();
		                   break;
	            case 1: sysName = strToken.nextToken();
		                   break;
	            case 2: envName = strToken.nextToken();
		                   break;
	            case 3: tabName = strToken.nextToken();
		                   break;
	            case 4: strToken.nextToken();
		                   break;
			}
			index++;
		}
	
	List selectedColumns = (List)request.getAttribute("selectedColumns");
	PreviewDataLoader ps = new PreviewDataLoader();
	List data = null;
		if(preview.equalsIgnoreCase("Advanced")){
			String query = request.getParameter("queryString");
			dataPreview = "Advanced";
			if(selectedColumns != null && !selectedColumns.isEmpty()) {
				data = (selectedColumns != null && selectedColumns.size()>0) ? ps.loadRecords(sysId, envName, tabName, query, false, true, count) : new ArrayList();
			}else {
				data = ps.loadRecords(sysId, envName, tabName, query, count);
			}
		}else if(preview.equalsIgnoreCase("default")){
			dataPreview = "default";
			if(selectedColumns != null && !selectedColumns.isEmpty()) {
				String filter = PreviewDataLoader.buildFilter(tabName, selectedColumns);
				data = (selectedColumns != null && selectedColumns.size()>0) ? ps.loadRecords(sysId, envName, tabName, filter, false, count) : new ArrayList();
			}else {
				data = ps.loadRecords(sysId, envName, tabName, count, databaseType);
			}
		}
		
		List myData = data;
		
		if (myData != null && myData.size() > 0) {

			List cData = null;
			cData = (List) myData.get(0);
			myData.remove(0);
			myData.remove(0);
			request.setAttribute("ColumnNames", cData);
			request.setAttribute("sysName", sysName);
			request.setAttribute("envName", envName);
			request.setAttribute("tabName", tabName);
			request.setAttribute("dataPreview", dataPreview);
			request.setAttribute("ColumnValues", myData);

			if (preview.equalsIgnoreCase("Advanced")) {
				return "preview";
			} else {
				return "preview";
			}
		} else {

			request.setAttribute("List",LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.connfailednullrecords"));
			if (preview.equalsIgnoreCase("default")) {
				return "error";
			} else {
				return "nopreview";
			}

		}
	}
	
	/**
	 * Reports whether the system environment has both a user name and a password stored.
	 * @return
	 */
	
	public String checkUserNameAndPwd() {
		
		MappingManagerForm mmForm = new MappingManagerForm();
		String systemId = request.getParameter("systemId");
		String sysEnvName = request.getParameter("sysEnvName");
		MappingHelper mappingHelper = new MappingHelper();
		mmForm = MappingHelper.getSystemEnvDetailsById(sysEnvName,systemId,mmForm);
		String checkUserNameAndPwd = "false";
		if(!"".equals(mmForm.getUserName())&&(mmForm.getUserName()!=null)&&!"".equals(mmForm.getSecretCode())&&(mmForm.getSecretCode()!=null)){
			checkUserNameAndPwd = "true";
		}
		request.setAttribute("responseText", checkUserNameAndPwd+":"+((mmForm.getUserName()==null)?"":mmForm.getUserName()));
		return "responsepage";
	}
	
	/**Function to view Source data preview
	 * @return
	 */
	
	public String getPreviewReportWithUsernamePassowrd() {
		HttpSession session = request.getSession(false);
		String reports = request.getParameter("reports");
		String databaseType = request.getParameter("databaseType");
		String preview = request.getParameter("preview");
		String previewUsername = request.getParameter("previewUsername");
		String previewPassword = request.getParameter("previewPassword");
		String sysId = null;
		String sysName = null;
		String envName = null;
		String tabName = null;
		String dataPreview = null;
		int count = 0;
		count = ApplicationUtil.parseInt(request.getParameter("RECORD_COUNT"), 1000); // default value 1000
		StringTokenizer strToken = new StringTokenizer(reports, ":");
		
		int index = 0;
		while (strToken.hasMoreTokens()) {
			switch (index) {
	            case 0: sysId = strToken.nextToken();
		                   break;
	            case 1: sysName = strToken.nextToken();
		                   break;
	            case 2: envName = strToken.nextToken();
		                   break;
	            case 3: tabName = strToken.nextToken();
		                   break;
	            case 4: strToken.nextToken();
		                   break;
			}
			index++;
		}
	
	List selectedColumns = (List)request.getAttribute("selectedColumns");
	PreviewDataLoader ps = new PreviewDataLoader();
	List data = null;
		if(preview.equalsIgnoreCase("Advanced")){
			String query = request.getParameter("queryString");
			dataPreview = "Advanced";
			if(selectedColumns != null && !selectedColumns.isEmpty()) {
				data = (selectedColumns != null && selectedColumns.size()>0) ? PreviewDataLoader.loadRecordsByQuery(sysId, envName, query, true, count,previewUsername,previewPassword) : new ArrayList();
			}else {
				data = ps.loadRecords(sysId, envName, tabName, query, count,previewUsername,previewPassword);
			}
		}else if(preview.equalsIgnoreCase("default")){
			dataPreview = "default";
			if(selectedColumns != null && !selectedColumns.isEmpty()) {
				String filter = PreviewDataLoader.buildFilter(tabName, selectedColumns);
				data = (selectedColumns != null && selectedColumns.size()>0) ? ps.loadRecords(sysId, envName, tabName, filter, false, count,previewUsername,previewPassword) : new ArrayList();
			}else {
				data = ps.loadRecords(sysId, envName, tabName, count, databaseType,previewUsername,previewPassword);
			}
		}
		
		List myData = data;
		
		if (myData != null && myData.size() > 0) {

			List cData = null;
			cData = (List) myData.get(0);
			myData.remove(0);
			myData.remove(0);
			request.setAttribute("ColumnNames", cData);
			request.setAttribute("sysName", sysName);
			request.setAttribute("envName", envName);
			request.setAttribute("tabName", tabName);
			request.setAttribute("dataPreview", dataPreview);
			request.setAttribute("ColumnValues", myData);

			if (preview.equalsIgnoreCase("Advanced")) {
				return "preview";
			} else {
				return "preview";
			}
		} else {

			request.setAttribute("List",LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.connfailednullrecords"));
			if (preview.equalsIgnoreCase("default")) {
				return "error";
			} else {
				return "nopreview";
			}

		}
	}
	
	/**
	* Previews the data of an XML source at the XPath given in the reports parameter.
	* @return
	*/
	public String getXSDPreviewReport() {
		String gridRows;
		HttpSession session = request.getSession(false);
		String reports = request.getParameter("reports") != null ? request.getParameter("reports")
				.replaceAll("'", "&apos;") : "";
		String sysMngrPreviewData = request.getParameter("sysMngrPreviewData");		
		String[] xpaths = reports.split(":");
		String xpath = "";
		xpath = "/";
		for (int pp = 3; pp < xpaths.length; pp++) {
			xpath = xpath + "/" + xpaths[pp];
		}
		try {
			XDBTable xdbTable = null;
			XsdSource xsdSource = new XsdSource(ConnectionUtil.lookup(
					xpaths[0], xpaths[2]));
		
			xdbTable = XsdTableLoader.load(xsdSource, xpath);
			
				GridBuilder gridBuilder = new GridBuilder();
				gridBuilder.columns.add(new GridColumn());
				List<List<String>> previewValues = gridBuilder.build(xdbTable);			 
				
				request.setAttribute("tableData", previewValues);
				 
				request.setAttribute("sysName", xpaths[1]);
				request.setAttribute("envName", xpaths[2]);
				request.setAttribute("tabName", xpath.substring(xpath.lastIndexOf("/")+1));
				
				if(sysMngrPreviewData.equalsIgnoreCase("YES")){
					MappingHelper mappingHelper = new MappingHelper();
					gridRows =  MappingHelper.buildSMXSDPreviewGrid(xdbTable);
					request.setAttribute("XDBTable", xdbTable);
					request.setAttribute("gridRows", gridRows);
					request.setAttribute("LoadFlag", "XSDPREVIEW");
					request.setAttribute("columnCount", xdbTable.getColCount());
					request.setAttribute("rowCount", xdbTable.getRowCount());
					return "sysmanagerxsdpreview";					
				}		
				
			
		} catch (Exception xmfe) {
			xmfe.printStackTrace();
			request.setAttribute("msg", "Required XML file is not available please upload XML file");
			return "error";
		}
		return "xsdpreview";
	}

	/**Function to retrieve target details of a particular map
	 * @return
	 */
	
public String getMappingTargets() {
		
		String mode= request.getParameter("mode");
		String projectId= request.getParameter("projId");
		String subjectId= request.getParameter("subjectId");
		String mapId= request.getParameter("mapId");
		String status= request.getParameter("status");
		String targetTabName= request.getParameter("targetTabName");
		
		request.setAttribute("mode", mode);
		request.setAttribute("projId", projectId);
		request.setAttribute("subjectId", subjectId);
		request.setAttribute("mapId", mapId);
		request.setAttribute("status", status);
		request.setAttribute("targetTabName", targetTabName);
		
		return "maptarget";
	}

	/**Function to load all maps.
	 * 
	 * @return
	 */

	public String getAllMappings() {
		HttpSession session = request.getSession(false);
		String projectId = request.getParameter("projId");
		String subjectId = request.getParameter("subjectId");
		String mapIds = request.getParameter("mapId");
		
		MappingHelper mappingHelper = new MappingHelper();
		model.setProjectId(projectId);
		model.setSubjectId(subjectId);
		model.setMapId(mapIds);
		List list = mappingHelper.transName(ApplicationUtil.getProjectName(projectId));
		List trasformList = new ArrayList();
		for (int j = 0; j < list.size(); j++) {
			TransformationVo tmVo = (TransformationVo) list.get(j);
			String transformationName = tmVo.getTransformationName();
			if((transformationName!=null)&&!"".equals(transformationName)){
				trasformList.add(transformationName);
			}
		}		
		
	List businessList = (List) session.getAttribute("businessList");
		
		Set sourceTableList = new LinkedHashSet();
		Set targetTableList = new LinkedHashSet();
		request.getAttribute("mapId");
		
		for (int j = 0; j < businessList.size(); j++) {
			MappingSpecificationVo mappingSpecificationVo = (MappingSpecificationVo) businessList.get(j);
			String sourceTable = mappingSpecificationVo.getSourceTable();
			String targetTable = mappingSpecificationVo.getTargetTable();
			if((sourceTable!=null)&&!"".equals(sourceTable)){
					if(sourceTable.contains("\n")){
					String[] temp = sourceTable.split("\n");
					for(String source:temp){
						sourceTableList.add(source.trim());
					}	
				}else{
					sourceTableList.add(sourceTable.trim());
				}
				
			}
			if((targetTable!=null)&&!"".equals(targetTable)){
				if(targetTable.contains("\n")){
					String[] temp = targetTable.split("\n");
					for(String target:temp){
						targetTableList.add(target.trim());
					}	
				}else{
					targetTableList.add(targetTable.trim());
				}
				
			}

		}
		
		model.setTrasformList(trasformList);
		model.setSourceTableList(new ArrayList(sourceTableList));
		model.setTargetTableList(new ArrayList(targetTableList));
		Map projectSubjectInfoMap=mappingHelper.getProjectAndSubjectDescription(projectId, subjectId);
        String pdesc=(String)projectSubjectInfoMap.get("projectDescription");
        String sdesc=(String)projectSubjectInfoMap.get("subjectDescription");
        String pdesc1=null;
		String sdesc1=null;
		if(pdesc!=null){
			 String pdescPlain = ApplicationUtil.getPlainTextFromHTML(pdesc, "");
			 pdesc1=pdescPlain.substring(0, Math.min(pdescPlain.length(), 100));
			
		} 
		if(sdesc!=null){
			 String sdescPlain = ApplicationUtil.getPlainTextFromHTML(sdesc, "");
			 sdesc1=sdescPlain.substring(0, Math.min(sdescPlain.length(), 100));
		}       
		request.setAttribute("projDescForCkEditor",pdesc);
		request.setAttribute("subjDescForCkEditor",sdesc);
		request.setAttribute("projectDescription",pdesc1);
		request.setAttribute("subjectDescription",sdesc1);
		request.setAttribute("subjectId", subjectId);
		request.setAttribute("projId", projectId);
		request.setAttribute("mapId", mapIds);
		request.setAttribute("mmForm", model);
		return "allmaps";
	}
	
	/**loadAllMapsGrid
	 * loads the grid of all maps for a project and subject
	 * @return the loadallmaps page
	 */
	
	public String loadAllMapsGrid() {
		String projectId = request.getParameter("projectId");
		String subjectId = request.getParameter("subjectId");
		String isProClicked = request.getParameter("isProClicked");
		List<Map<String, String>> getAllMapsList = null;
		MappingHelper mappingHelper = new MappingHelper();
		getAllMapsList = mappingHelper.getAllMaps(projectId, subjectId,isProClicked);
		request.setAttribute("getAllMapsList",getAllMapsList);
		request.setAttribute("projId", projectId);
		request.setAttribute("subjectId", subjectId);
		return "loadallmaps";
	}
	
	/** loadMapDocsGrid
	 * loads the map documents grid for a project
	 * @return -  list page for loadMapDocsGrid
	 */
	public String loadMapDocsGrid() {
		String projectId = request.getParameter("projectId");
		request.setAttribute("projId", projectId);
		return "loadmapdoc";
	}

	/**getArchiveMaps
	 * this method will return the GetArchiveMaps page with the list
	 * @return the archivemaps page, or null when there is no list
	 */

	public String getArchiveMaps() {
		MappingManagerForm MMform = new MappingManagerForm();									
		String projectId = request.getParameter("projId");
		String mapId = request.getParameter("mapId");
		String subjectId = request.getParameter("subjectId");
		MMform.setProjectId(projectId);
		MMform.setMapId(mapId);

		MappingHelper mappingHelper = new MappingHelper();	
		
		String mapname = mappingHelper.getmapName(mapId,projectId);
		List<Map<String, String>> archiveMapsList = null;
		
		archiveMapsList = mappingHelper.getArchiveMaps(mapname,projectId,subjectId);
		if(archiveMapsList != null){
		request.setAttribute("archiveMapsList",archiveMapsList);	
		return "archivemaps";
		}else{
		return null;		
		}
	}
}
