package com.brivonix.mappingmanager.servlets;
import com.ads.forms.MappingManagerForm;
import com.ads.mm.etl.xml.mapping.MMDBColumn;
import com.ads.mm.etl.xml.mapping.MMDBTable;
import com.ads.mm.etl.xml.mapping.MMMapping;
import com.ads.mm.etl.xml.mapping.MMMappingUtil;
import com.ads.mm.etl.xml.mapping.util.DSTGUtil;
import com.ads.mm.etl.xml.mapping.util.DSTGUtil7;
import com.ads.mm.etl.xml.mapping.util.SSISUtil;
import com.quarazo.action.ErwinAction;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.mappingmanager.util.MappingManager;
import com.brivonix.mappingmanager.vo.MappingVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.SaferFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.json.JSONArray;
import org.owasp.esapi.ESAPI;
import unnamed.DbScanService;

public class MappingServlet extends ErwinAction<MappingManagerForm> {

	static final Logger logger19 = Logger.getLogger(MappingServlet.class.getName());

	/*
	 * This method is used to generate the mapping XML file which is compliant with
	 * DSTG specifications
	 */
	public String exportToDSTG() {

		HttpSession session = request.getSession(false);

		String projectId = model.getProjectId();
		String mapId = model.getMapId();
		String srcType = model.getSrcType();
		String tgtType = model.getTgtType();
		String dstgVersionOption = model.getDstgVersionOption();
		String dstgExportOption = model.getDstgExportOption();

		String exportType = model.getExportType();

		// Both stages stay empty unless the matching flag is "true" in any case; only the 8.x
		// export takes them.
		String srcStage = "";
		String tgtStage = "";

		if ("true".equalsIgnoreCase(srcType)) {
			srcStage = "CSeqFileStage";
		}

		if ("true".equalsIgnoreCase(tgtType)) {
			tgtStage = "CSeqFileStage";
		}

		response.setContentType("application/zip");

		FileOutputStream fileToSave = null;

		MappingHelper objMapHelper = new MappingHelper();

		try {
			// Holding the session lock runs only one export at a time per user session, since all
			// of them share the same DSTG directory.
			synchronized (session) {
				int mapId_int = ApplicationUtil.parseInt(mapId);
				// Any id that parses to zero or below is rejected before anything is read or
				// written.
				if (mapId_int <= 0) {
					request.setAttribute(
							"List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec")
									+ " - Invalid Mapping Id");
					request.setAttribute("option", "importFailed");
					model.setSuccessOption("exp");
					model.setMessage(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec")
							+ " - Invalid Mapping Id");
					BeanUtils.copyProperties(this.model, model);
					return "success";
				}

				String projName = objMapHelper.getProjName(projectId);
				String strPath = ApplicationUtil.APP_PATH + "DSTG";
				File dstg = new File(strPath);
				if (!dstg.exists()) {
					dstg.mkdir();
				}
				MappingVo objMappingVo = objMapHelper.getMapSpecName(mapId, projectId);
				String mapVersion = objMappingVo.getMappingVersion();
				if (mapVersion == null) {
					mapVersion = "";
				}
				String mapName = objMappingVo.getMappingName().trim();
				mapName = MappingHelper.replaceMapName(mapName);
				if (mapName == null)
					mapName = "";
				// Produces "<project>_<mapping>_<version>", e.g. "Sales", "Load" and "2" give
				// "Sales_Load_2". It names both the XML and the zip, and a null version leaves a
				// trailing "_".
				StringBuilder fileName = new StringBuilder();
				fileName.append(projName).append("_");
				fileName.append(mapName).append("_");
				fileName.append(mapVersion);

				MMMappingUtil mu = new MMMappingUtil(ApplicationUtil.APP_PATH);
				mu.setGenerateUniqueId(true);
				mu.setGenerateGUID(true);
				// These are static setters, so the counts apply to every mapping export in the
				// JVM, not just this request. DSTG uses 120/200/100; the SSIS export sets
				// 250/500/250.
				MMDBTable.setPreserveCount(120);
				MMDBColumn.setPreserveCount(200);
				MMMappingUtil.setPreserveCount(100);

					mu.fillMappings("" + mapId_int);

					MMMapping objMMMapping = mu.getMapping("" + mapId_int);

					String strExportOption = dstgExportOption;

					// A missing option means the default XML. Only "DSTGSQLXML" merges source
					// systems and switches to SQL extract queries.
					if (strExportOption == null) {
						strExportOption = "DSTGDefaultXML";
					}
					if (strExportOption.equals("DSTGSQLXML")) {
						objMMMapping.clubSourceSystemsForDataStage(true);
						objMMMapping.setUseSQLExtractQuery(true);
					}

					String mappingXML = null;
					// Only "DSTGVersion7.5" and "DSTGVersion8.x" produce XML; for any other value
					// mappingXML stays null and no file is written.
					if(dstgVersionOption.equalsIgnoreCase("DSTGVersion7.5")){	
						mappingXML = DSTGUtil7.toXML(objMMMapping, exportType);
					} else if(dstgVersionOption.equalsIgnoreCase("DSTGVersion8.x")){
						mappingXML = DSTGUtil.toXML(objMMMapping, exportType, srcStage, tgtStage);					
					}

					File mappingXMLFile = new SaferFile(strPath + ApplicationUtil.AMM_FILE_SEPERATOR + fileName.toString() + ".xml");
					
					if (mappingXML != null) {
						byte b[] = mappingXML.getBytes();
						fileToSave = new FileOutputStream(mappingXMLFile);
						fileToSave.write(b, 0, b.length);
						fileToSave.flush();
					}

					fileToSave.close();

					OutputStream zipOutput = null;

					// The name is HTML-encoded before it goes into the header.
					response.setHeader("Content-Disposition",
							"filename=\"" + ESAPI.encoder().encodeForHTML(fileName.toString()) + ".zip\"");

					File zipDir = new SaferFile(strPath);

					// Every file in the directory goes into the zip, not just the one written
					// above.
					String[] filenames = zipDir.list();
					zipOutput = response.getOutputStream();
					ZipOutputStream zos = new ZipOutputStream(zipOutput);

					for (int i = 0; i < filenames.length; i++) {
						zos.putNextEntry(new ZipEntry(filenames[i]));
						BufferedInputStream in = new BufferedInputStream(
								new FileInputStream(zipDir.getPath() + ApplicationUtil.AMM_FILE_SEPERATOR + filenames[i]));
						int a = 0;
						while ((a = in.read()) > 0) {
							zos.write(a);
						}
						in.close();
						zos.flush();
						zos.closeEntry();
					}

					// This only marks the directory for removal at JVM exit. The XML file itself
					// is deleted below, once the zip has been streamed.
					dstg.deleteOnExit();

					zos.close();
					zipOutput.flush();

					mappingXMLFile = new SaferFile(
							strPath + ApplicationUtil.AMM_FILE_SEPERATOR + fileName.toString() + ".xml");

					if (mappingXMLFile.exists()) {
						mappingXMLFile.delete();
					}

			}

		} catch (Exception e) {
			e.printStackTrace();
			logger19.log(Priority.ERROR, "Exception at exportToDSTG Method ", e);
			request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec")
 + " - " + e.getMessage());
			request.setAttribute("option", "importFailed");
			model.setSuccessOption("exp");
			model.setMessage(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec")
 + " - " + e.getMessage());
			BeanUtils.copyProperties(this.model, model);
			return "success";
		}
		// Null means the response body is already written and no view is forwarded.
		return null;
	}
	
	
	/*
	 * This method is used to export for SSIS ETL
	 */
	public String exportToSSIS() {
		MappingManagerForm actionForm = new MappingManagerForm();
		String projectId = request.getParameter("projId");
		String mapId = request.getParameter("mapId");
		actionForm.setMapId(mapId);
		actionForm.setProjectId(projectId);

		BeanUtils.copyProperties(this.model, actionForm);

		return "exportssis";
	}
	
	/*
	 * This method is used to export mapping for SSIS
	 */

	@SuppressWarnings("unused")
	public String exportToSSISDTSX() {

		HttpSession session = request.getSession(false);

		String projectId = model.getProjectId();
		String mapId = model.getMapId();
		String ssisExportOption = model.getSsisExportOption();

		MappingHelper objMapHelper = new MappingHelper();

		if (ssisExportOption == null) {
			ssisExportOption = "SSISDefaultXML";
		}

		if (ssisExportOption.equals("SSISDefaultXML")) {

			response.setContentType("application/zip");

			FileOutputStream fileToSave = null;
			try {
				// Any id that parses to zero or below goes to the "Invalid Mapping Id" branch.
				int mapId_int = ApplicationUtil.parseInt(mapId);
				if (mapId_int > 0) {
					String projName = objMapHelper.getProjName(projectId);
					// Both SSIS options write into this one directory, which the zip step then
					// lists in full.
					String strPath = ApplicationUtil.APP_PATH + "SSISDTSX";
					File dstg = new File(strPath);
					if (!dstg.exists()) {
						dstg.mkdir();
					}
					MappingVo objMappingVo = objMapHelper.getMapSpecName(mapId, projectId);
					String mapVersion = objMappingVo.getMappingVersion();
					if (mapVersion == null) {
						mapVersion = "";
					}
					String mapName = objMappingVo.getMappingName().trim();
					mapName = MappingHelper.replaceMapName(mapName);
					if (mapName == null)
						mapName = "";
					StringBuilder fileName = new StringBuilder();
					fileName.append(projName).append("_");
					fileName.append(mapName).append("_");
					fileName.append(mapVersion);

					MMMappingUtil mu = new MMMappingUtil(ApplicationUtil.APP_PATH);
					mu.setGenerateUniqueId(true);
					mu.setGenerateGUID(true);
					// These static counts are larger than the DSTG export's 120/200/100 and stay
					// set for later exports in the same JVM.
					MMDBTable.setPreserveCount(250);
					MMDBColumn.setPreserveCount(500);
					MMMappingUtil.setPreserveCount(250);

					mu.fillMappings("" + mapId_int);

					MMMapping objMMMapping = mu.getMapping("" + mapId_int);
					String mappingXML = SSISUtil.toXML(objMMMapping);

					File mappingXMLFile = new SaferFile(strPath + ApplicationUtil.AMM_FILE_SEPERATOR + fileName.toString() + ".dtsx");
					if (mappingXML != null) {
						byte b[] = mappingXML.getBytes();
						fileToSave = new FileOutputStream(mappingXMLFile);
						fileToSave.write(b, 0, b.length);
						fileToSave.flush();
					}

					fileToSave.close();

					OutputStream zipOutput = null;

					response.setHeader("Content-Disposition",
							"filename=\"" + ESAPI.encoder().encodeForHTML(fileName.toString()) + ".zip\"");

					File zipDir = new File(strPath);

					String[] filenames = zipDir.list();

					zipOutput = response.getOutputStream();
					ZipOutputStream zos = new ZipOutputStream(zipOutput);

					for (int i = 0; i < filenames.length; i++) {

						zos.putNextEntry(new ZipEntry(filenames[i]));

						BufferedInputStream in = new BufferedInputStream(
								new FileInputStream(zipDir.getPath() + ApplicationUtil.AMM_FILE_SEPERATOR + filenames[i]));
						int a = 0;
						while ((a = in.read()) > 0) {
							zos.write(a);
						}
						in.close();
						zos.flush();
						zos.closeEntry();

					}

					dstg.deleteOnExit();

					zos.close();
					zipOutput.flush();

					mappingXMLFile = new SaferFile(
							strPath + ApplicationUtil.AMM_FILE_SEPERATOR + fileName.toString() + ".dtsx");

					if (mappingXMLFile.exists()) {
						mappingXMLFile.delete();
					}
				} else {
					request.setAttribute("List",
							LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec")
									+ " - Invalid Mapping Id");
					request.setAttribute("option", "importFailed");
					model.setSuccessOption("exp");
					model.setMessage(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec")
							+ " - Invalid Mapping Id");
					BeanUtils.copyProperties(this.model, model);
					return "success";
				}
			} catch (Exception e) {
				e.printStackTrace();
				request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec") + " -- " + e.getMessage());
				request.setAttribute("option", "importFailed");
				model.setSuccessOption("exp");
				model.setMessage(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec") + " -- " + e.getMessage());
				BeanUtils.copyProperties(this.model, model);
				return "success";
			}
		} else if (ssisExportOption.equals("SSISSQLXML")) {

			response.setContentType("application/zip");
			FileOutputStream fileToSave = null;
			try {
				int mapId_int = ApplicationUtil.parseInt(mapId);
				if (mapId_int > 0) {
					String projName = objMapHelper.getProjName(projectId);
					String strPath = ApplicationUtil.APP_PATH + "SSISDTSX";
					File dstg = new File(strPath);
					if (!dstg.exists()) {
						dstg.mkdir();
					}

					MappingVo objMappingVo = objMapHelper.getMapSpecName(mapId, projectId);
					String mapVersion = objMappingVo.getMappingVersion();
					if (mapVersion == null) {
						mapVersion = "";
					}
					String mapName = objMappingVo.getMappingName().trim();
					mapName = MappingHelper.replaceMapName(mapName);
					if (mapName == null)
						mapName = "";
					StringBuilder fileName = new StringBuilder();
					fileName.append(projName).append("_");
					fileName.append(mapName).append("_");
					fileName.append(mapVersion);

					MMMappingUtil mu = new MMMappingUtil(ApplicationUtil.APP_PATH);
					mu.setGenerateUniqueId(true);
					mu.setGenerateGUID(true);
					MMDBTable.setPreserveCount(250);
					MMDBColumn.setPreserveCount(500);
					MMMappingUtil.setPreserveCount(250);

					mu.fillMappings("" + mapId_int);

					MMMapping objMMMapping = mu.getMapping("" + mapId_int);
					// This is the only difference from the default branch. It must run before
					// SSISUtil.toXML so the generated package uses the SQL extract.
					objMMMapping.clubSourceSystems(true);
					objMMMapping.setUseSQLExtractQuery(true);

					String mappingXML = SSISUtil.toXML(objMMMapping);

					File mappingXMLFile = new SaferFile(strPath + ApplicationUtil.AMM_FILE_SEPERATOR + fileName.toString() + ".dtsx");

					if (mappingXML != null) {
						byte b[] = mappingXML.getBytes();
						fileToSave = new FileOutputStream(mappingXMLFile);
						fileToSave.write(b, 0, b.length);
						fileToSave.flush();
					}

					fileToSave.close();
					OutputStream zipOutput = null;
					response.setHeader("Content-Disposition",
							"filename=\"" + ESAPI.encoder().encodeForHTML(fileName.toString()) + ".zip\"");
					File zipDir = new File(strPath);
					String[] filenames = zipDir.list();
					zipOutput = response.getOutputStream();
					ZipOutputStream zos = new ZipOutputStream(zipOutput);
					for (int i = 0; i < filenames.length; i++) {
						zos.putNextEntry(new ZipEntry(filenames[i]));
						BufferedInputStream in = new BufferedInputStream(
								new FileInputStream(zipDir.getPath() + ApplicationUtil.AMM_FILE_SEPERATOR + filenames[i]));
						int a = 0;
						while ((a = in.read()) > 0) {
							zos.write(a);
						}
						in.close();
						zos.flush();
						zos.closeEntry();
					}

					dstg.deleteOnExit();
					zos.close();
					zipOutput.flush();
					mappingXMLFile = new SaferFile( strPath + ApplicationUtil.AMM_FILE_SEPERATOR + fileName.toString() + ".dtsx");
					if (mappingXMLFile.exists()) {
						mappingXMLFile.delete();
					}
				} else {
					request.setAttribute("List",
							LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec")
									+ " - Invalid Mapping Id");
					request.setAttribute("option", "importFailed");
					model.setSuccessOption("exp");
					model.setMessage(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec")
							+ " - Invalid Mapping Id");
					BeanUtils.copyProperties(this.model, model);
					return "success";
				}
			} catch (Exception e) {
				request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec") + " - " + e.getMessage());
				request.setAttribute("option", "importFailed");
				model.setSuccessOption("exp");
				model.setMessage(LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec") + " - " + e.getMessage());
				BeanUtils.copyProperties(this.model, model);
				return "success";
			}
		}
		return "exportssis";
	}

	/*
	 * This method is used to display business rule window
	 */
	public String businessRuleWin() {
		String tempBusRule = request.getParameter("tempBusRule");
		String winFlag = request.getParameter("winFlag");
		String projectId = request.getParameter("projectId");
		new DbScanService();
		// The lookup returns backtick-separated fields: [0] project name, [1] ETL key, [2]
		// show-null-values flag. At least three fields are needed.
		String[] projectETLArry = ApplicationUtil.getProjectNameAndETL(projectId).split("`");
		String currentprojETL = (String) LanguageUtil
				.getChildsForLangKeyWithDescription("com.ads.mm.transformations").get(projectETLArry[1]);
		JSONArray jsonArray = DbScanService.getBusinessRules(projectETLArry[0]);		
		request.setAttribute("tempBusRule", tempBusRule);
		request.setAttribute("winFlag", winFlag);
		request.setAttribute("jsonArray", jsonArray);
		request.setAttribute("projectETLs", DbScanService.getProjectETLs());
		// An ETL key with no entry under "com.ads.mm.transformations" is sent as an empty string,
		// not null.
		request.setAttribute("currentprojETL", currentprojETL == null ? "" : currentprojETL);
		request.setAttribute("showNullValues", projectETLArry[2]);
		request.setAttribute("projectId", projectId);
		return "businessrule";
	}
	
	/*
	 * This method is used to choose which columns the excel export includes
	 */
	public String exportExcelType() {
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String userId = userDetails.getUserId();
		String row_col = "SETTINGS_EXCEL_EXPORT_VISIBLE_COLUMNS_" + userId;
		MappingManagerForm actionForm = new MappingManagerForm();
		String projectId = request.getParameter("projectId");
		String mapId = request.getParameter("mapid");
		String additionalFieldFlag = request.getParameter("additionalFieldFlag");
		actionForm.setProjectId(projectId);
		actionForm.setMapId(mapId);

		String visibleCols = MappingManager.getColPreference(row_col);
		// With no stored preference, only visible columns are exported.
		if (visibleCols == null) {
			visibleCols = "true";
		}
		// Only "true" (in any case) selects visible columns. Any other stored text selects all
		// columns.
		boolean flag = Boolean.parseBoolean(visibleCols);
		if (flag) {
			actionForm.setExportExcelOption("exportVisibleCols");
		} else {
			actionForm.setExportExcelOption("exportAllCols");
		}
		BeanUtils.copyProperties(this.model, actionForm);
		request.setAttribute("additionalFieldFlag", additionalFieldFlag);

		return "exceltype";
	}
}
