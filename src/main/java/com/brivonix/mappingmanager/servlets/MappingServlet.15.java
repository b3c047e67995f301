package com.brivonix.mappingmanager.servlets;

import com.ads.api.util.EmailUtil;
import com.ads.forms.MappingManagerForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.util.SystemEnvironmentHelper;
import com.brivonix.systemmanager.vo.TableColumnVo;
import com.brivonix.systemmanager.vo.TablesVo;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.SaferFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpSession;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.owasp.esapi.ESAPI;

import unnamed.ExcelMetadataFile;
import unnamed.FolderZipper;

public class MappingServlet extends ErwinAction<MappingManagerForm>{

	static final Logger logger19 = Logger.getLogger(MappingServlet.class.getName());
	
	/**
	 * Saves the general mail settings. Only when that save reports success are the same values
	 * passed to EmailUtil under "DEFAULT". The request must carry "type"; any value other than
	 * "save" just returns to view mode.
	 */
	public String saveEmailDetails(){
		Properties prop = null;
		MappingHelper helper = new MappingHelper();
		if(request.getParameter("type").equalsIgnoreCase("save")){
			prop = new Properties();
			//All Email Properties
			prop.setProperty("FROM_EMAIL", model.getFromEmail());
			prop.setProperty("FROM_EMAIL_PWD", model.getFromEmailPwd());
			prop.setProperty("HOST", model.getHost());
			prop.setProperty("HOST_PORT", model.getHostPort());
			prop.setProperty("EMAIL_USE_SSL", model.getEmailUseSSL());
			prop.setProperty("EMAIL_USE_TSL", model.getEmailUseTSL());
			prop.setProperty("ADMIN_EMAIL_USER_NAME", model.getAdminEmailUsername());
			prop.setProperty("ADS_EMAIL_SETTINGS", model.getEmailPreferenceType());
			prop.setProperty("EMAIL_USE_AUTHENTICATION", model.getEnableAuthentication());
			
			if (MappingHelper.saveEmailDetails(prop).isRequestSuccess()) {
				// The password is set again from the form so EmailUtil gets the value as entered,
				// whatever the save step left in this Properties object.
				prop.setProperty("FROM_EMAIL_PWD", model.getFromEmailPwd());
				EmailUtil.updateEmailProperties(prop,"DEFAULT");
			}
		}
		request.setAttribute("mode", "view");
		
		return null;
	}
	
	
	/**
	 * Saves the mapping manager notification flags, subjects and messages. Nothing is written
	 * unless "type" is "save".
	 */
	public String saveMMEmailDetails(){
		Properties prop = null;
		MappingHelper helper = new MappingHelper();
		
		if(request.getParameter("type").equalsIgnoreCase("save")){
			prop = new Properties();
			//All Email Properties For MM
			prop.setProperty("USER_CREATION_MESSAGE", model.getUserCreationMessage());
			prop.setProperty("USER_CREATION_SUBJECT", model.getUserCreationSubject());
			prop.setProperty("FORGOT_PASSWORD_SUBJECT", model.getForgotPasswordSubject());
			prop.setProperty("CC_MESSAGE", model.getCcMessage());
			prop.setProperty("ASSIGNMENT_SUBJECT", model.getAssignmentSubject());
			prop.setProperty("SEND_EMAIL_ON_NEW_MAP_CREATION",model.getSendEmailOnNewMapCreation());
			prop.setProperty("SEND_EMAIL_ON_NEW_MAP_CREATION_SUBJECT",model.getSendEmailOnNewMapCreationSubject());
			prop.setProperty("SEND_EMAIL_ON_NEW_MAP_CREATION_MESSAGE",model.getSendEmailOnNewMapCreationMessage());
			prop.setProperty("ADD_COMMENTS_ON_NEW_MAP_CREATION", model.getAddCommentsOnNewMapCreation());
			prop.setProperty("SEND_EMAIL_ON_SAVE_MAPPING", model.getSendEmailOnSaveMapping());
			prop.setProperty("SEND_EMAIL_ON_SAVE_MAPPING_SUBJECT", model.getSendEmailOnSaveMappingSubject());
			prop.setProperty("SEND_EMAIL_ON_SAVE_MAPPING_MESSAGE", model.getSendEmailOnSaveMappingMessage());
			prop.setProperty("ADD_COMMENTS_ON_SAVE_MAPPING", model.getGetAddCommentsOnSaveMapping());
			prop.setProperty("SEND_EMAIL_ON_NEW_VERSION_CREATION", model.getSendEmailOnVersionCreation());
			prop.setProperty("SEND_EMAIL_ON_NEW_VERSION_CREATION_SUBJECT", model.getSendEmailOnVersionCreationSubject());
			prop.setProperty("SEND_EMAIL_ON_NEW_VERSION_CREATION_MESSAGE", model.getSendEmailOnVersionCreationMessage());
			prop.setProperty("ADD_COMMENTS_ON_NEW_VERSION_CREATION", model.getAddCommentsOnVersionCreation());
			prop.setProperty("SEND_EMAIL_ON_COPY_MAP", model.getSendEmailOnCopyMap());
			prop.setProperty("SEND_EMAIL_ON_COPY_MAP_SUBJECT", model.getSendEmailOnCopyMapSubject());
			prop.setProperty("SEND_EMAIL_ON_COPY_MAP_MESSAGE", model.getSendEmailOnCopyMapMessage());
			prop.setProperty("ADD_COMMENTS_ON_COPY_MAP", model.getAddCommentsOnCopyMap());
			prop.setProperty("SEND_EMAIL_ON_MERGE_MAP", model.getSendEmailOnMapMerge());
			prop.setProperty("SEND_EMAIL_ON_MERGE_MAP_SUBJECT", model.getSendEmailOnMapMergeSubject());
			prop.setProperty("SEND_EMAIL_ON_MERGE_MAP_MESSAGE", model.getSendEmailOnMapMergeMessage());
			prop.setProperty("ADD_COMMENTS_ON_MERGE_MAP", model.getAddCommentsOnMapMerge());
			prop.setProperty("SEND_EMAIL_ON_UPLOAD_XML_MAP_CREATION", model.getSendEmailOnUploadXML());
			prop.setProperty("SEND_EMAIL_ON_UPLOAD_XML_MAP_CREATION_SUBJECT", model.getSendEmailOnUploadXMLSubject());
			prop.setProperty("SEND_EMAIL_ON_UPLOAD_XML_MAP_CREATION_MESSAGE", model.getSendEmailOnUploadXMLMessage());
			prop.setProperty("ADD_COMMENTS_ON_UPLOAD_XML_MAP_CREATION", model.getAddCommentsOnUploadXML());
			prop.setProperty("SEND_EMAIL_ON_BASE_LINE", model.getSendEmailOnBaseLineCreation());
			prop.setProperty("SEND_EMAIL_ON_BASE_LINE_SUBJECT", model.getSendEmailOnBaseLineCreationSubject());
			prop.setProperty("SEND_EMAIL_ON_BASE_LINE_MESSAGE", model.getSendEmailOnBaseLineCreationMessage());
			prop.setProperty("ADD_COMMENTS_ON_BASE_LINE", model.getAddCommentsOnBaseLineCreation());
 
			helper.saveMMEmailDetails(prop);
		}
		request.setAttribute("mode", "view");
		
		return null;
	}
	
	/**
	 * Saves the three resource manager email texts under the same "type" rule.
	 */
	public String saveRMEmailDetails(){
		Properties prop = null;
		MappingHelper helper = new MappingHelper();
		
		if(request.getParameter("type").equalsIgnoreCase("save")){
			prop = new Properties();
			//All Email Properties For RM
			prop.setProperty("EMAIL_MIGRATION_OBJECT_SUBJECT", model.getEmailMigrationObjectSubject());
			prop.setProperty("EMAIL_RESET_PASSWORD_MESSAGE", model.getEmailResetPasswordMessage());
			prop.setProperty("EMAIL_RESET_PASSWORD_SUBJECT", model.getEmailResetPasswordSubject());
		
			helper.saveRMEmailDetails(prop);
		}
		request.setAttribute("mode", "view");
		
		return null;
	}
	
	public String mmSettings(){
		return "mmsettings";
	}
	
	public String csmSettings(){
		return "csmsettings";
	}
	
	public String rsmSettings(){
		return null;
	}
	
	public String smSettings(){
		return null;
	}
	
	public String miscellaneousSettings(){
		return "miscsettings";
	}

	public String getplugins(){
		return "plugin";
	}
	
	public String loadCSMSettings()
	{
		return "csmsetting";
	}
	
	public String help()
	{
		return "help";
	}
	
	public String codesetManager(){
		return "codesetmanager";
	}
	
	/*
	 * Impact Analysis Tree
	 */
	
    public String impactAnalysisTree() {
    	HttpSession session = request.getSession(false);
		String mapCriteria = request.getParameter("mapcriteria");
		String treeType = request.getParameter("treeType");
		// A missing treeType falls back to "exportAll". mapcriteria is passed on as it is, even
		// when null.
		if(treeType == null){
			treeType = "exportAll";
		}
		((UserDetails) session
				.getAttribute("userDetails")).getAppSettingsVo();
		request.setAttribute("treeType", treeType);
		request.setAttribute("mapcriteria", mapCriteria);
		return "exporttree";
    }
	
	/**
	 * Streams a zip holding one XML file built from the session's "sb" and "exportType". The XML
	 * is first written to APP_PATH + sb + "_Export.xml" and then copied into the zip as sb +
	 * ".xml". For sb "Map1" that is "Map1_Export.xml" on disk, packed as "Map1.xml" inside
	 * "Map1.zip". Any failure puts an error text in "List", sets option "exp" and returns
	 * "success".
	 */
	@SneakyThrows
	public String exportDS(){
		HttpSession session = request.getSession(false);
		response.setContentType("application/zip");

		// Both values must already be in the session. A null sb fails inside the try and takes the
		// error path.
		StringBuffer sb = (StringBuffer) session.getAttribute("sb");
		String exportType = (String) session.getAttribute("exportType");

		// Source xml file
		DOMSource source;
		ServletOutputStream outs = response.getOutputStream();

		BufferedOutputStream bos = null;
		BufferedInputStream bis = null;

		bos = new BufferedOutputStream(new DataOutputStream(outs));
		ZipOutputStream zos = new ZipOutputStream(
				response.getOutputStream());

		try {
			// Parse xml elements
			source = new DOMSource(parseXmlFile(sb, ApplicationUtil.APP_PATH,
					exportType));

			// output xml file

			File file = new File(ApplicationUtil.APP_PATH + sb.toString()
					+ "_Export.xml");
			StreamResult result = new StreamResult(file);

			Transformer transformer = TransformerFactory
					.newInstance().newTransformer();

			transformer.transform(source, result);

			String xmlFileName = ApplicationUtil.APP_PATH + sb.toString()
					+ "_Export.xml";
			// The header name comes from the language file, and the zip name is HTML-encoded from
			// sb.
			response.setHeader(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.contendispos"),
					"filename=" + ESAPI.encoder().encodeForHTML(sb.toString()) + ".zip");
			File xmlfile = new File(xmlFileName);
			ZipEntry xmlTet = new ZipEntry(sb.toString() + ".xml");

			zos.putNextEntry(xmlTet);

			bis = new BufferedInputStream(new FileInputStream(xmlFileName));
			int input = 0;
			while ((input = bis.read()) > 0) {
				zos.write(input);
			}
			zos.flush();
			zos.closeEntry();
			zos.close();

		} catch (TransformerConfigurationException tce) {
			request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.erroroccurtoexpmapapec"));
			request.setAttribute("option", "exp");
			return "success";
		} catch (TransformerException te) {
			request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.erroroccurtoexpmapapec"));
			request.setAttribute("option", "exp");
			return "success";
		} catch (Exception e) {
			request.setAttribute("List",LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.erroroccurtoexpmapapec"));
			request.setAttribute("option", "exp");
			return "success";
		} finally {
			bos.close();
			if(bis!=null){
				bis.close();
			}
		}
		
		return null;
	}
	
	
	public String mmVesionSettings(){
		return "versionsetting";
	}
	
	
	/**
	 * Reads an uploaded data dictionary spreadsheet and updates the selected node with it.
	 */
	@SuppressWarnings("unchecked")
	private boolean uploadDataDictionary(){
		// Returns true only when updateDataDictionary does. Upload, parse and validation failures
		// return false with a message in "List", while exceptions are only logged.
		boolean message = false;
		SystemEnvironmentHelper helper = new SystemEnvironmentHelper(); 
		try {
				// nodeId has the form "type:system:node". For example, "T:Sales:Orders" gives
				// nodeType "T", systemName "Sales" and nodeName "Orders". Fewer than three parts
				// throws, which ends in the catch below.
				String nodeId = request.getParameter("nodeId");
				String nodeType = nodeId.split(":")[0];
				String systemName=nodeId.split(":")[1];
				String nodeName = nodeId.split(":")[2];
				HttpSession session = request.getSession(false);
				UserDetails user = (UserDetails) session.getAttribute("userDetails");
				String userName = user.getUserId(); 
				FolderZipper fz = new FolderZipper();
				// A null or empty location means the upload failed, so no sheet is read.
				String fileLocation=fz.uploadFile(request, ApplicationUtil.APP_PATH);
				if(fileLocation == null || "".equals(fileLocation)){
					request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.erroroccruploadwhendatadic"));
					return false;
				}
				ExcelMetadataFile excelMetaFile = new ExcelMetadataFile(fileLocation);
				ArrayList<TablesVo> daDicList=new ArrayList<TablesVo>(); 
				Sheet datatypeSheet = excelMetaFile.workbook.getSheetAt(0);
				Iterator<Row> iterator = datatypeSheet.rowIterator();
				// Skips the header row. An empty sheet throws here and the method returns false.
				iterator.next();
				TablesVo tablesVo = null;
				ArrayList<TableColumnVo> colList=null;
				while (iterator.hasNext()) { 
					Row currentRow = iterator.next();
					 
					 // A row with a cell in column 2 starts a new table. Rows without it are
					 // columns of the most recent table above.
					 Cell TableNameCell =currentRow.getCell(2); //GET FOR TABLES NAME
					 if(TableNameCell!=null){
							// A table is only complete when the next one begins, so its column
							// list is attached and it is stored here.
							if(tablesVo!=null){
								tablesVo.setColObjList(colList);
								colList=new ArrayList<TableColumnVo>();
								daDicList.add(tablesVo);
							}
							tablesVo=new TablesVo();
							if(currentRow.getCell(0)!=null){
								tablesVo.setSystemName(currentRow.getCell(0).toString());
							}
							
							if(currentRow.getCell(1)!=null){
								tablesVo.setEnvName(currentRow.getCell(1).toString());
							}
							
							colList=new ArrayList<TableColumnVo>();
							
							tablesVo.setTableName(TableNameCell.toString());
							if(currentRow.getCell(3)!=null){
								tablesVo.setComments(currentRow.getCell(3).toString());
							}
							if(currentRow.getCell(4)!=null){
								tablesVo.setLogicalTableName(currentRow.getCell(4).toString());
							}
							
						}
						else{
					 // Columns 5 to 29 map one to one onto column fields, and absent cells leave
					 // the field unset. A column row before any table row has no list yet, so the
					 // add below throws and the method returns false.
					 TableColumnVo tableColumnVo=new TableColumnVo(); 
						if(currentRow.getCell(5)!=null){
							tableColumnVo.setColumnName(currentRow.getCell(5).toString());
						}
						if(currentRow.getCell(6)!=null){
							tableColumnVo.setColumnComments(currentRow.getCell(6).toString());
						}
						if(currentRow.getCell(7)!=null){
							tableColumnVo.setLogicalColumnName(currentRow.getCell(7).toString());
						}
						if(currentRow.getCell(8)!=null){
							tableColumnVo.setSdiFlag(currentRow.getCell(8).toString());
						}
						if(currentRow.getCell(9)!=null){
							tableColumnVo.setSdiDescription(currentRow.getCell(9).toString());
						}
						if(currentRow.getCell(10)!=null){
							tableColumnVo.setColumnDataType(currentRow.getCell(10).toString());
						}
						if(currentRow.getCell(11)!=null){
							tableColumnVo.setColumnLength(currentRow.getCell(11).toString());
						}
						if(currentRow.getCell(12)!=null){
							tableColumnVo.setColumnDBDefaultValue(currentRow.getCell(12).toString());
						}
						if(currentRow.getCell(13)!=null){
							tableColumnVo.setColumnETLDefaultValue(currentRow.getCell(13).toString());
						}
						
						if(currentRow.getCell(14)!=null){
							tableColumnVo.setColumnIdentityFlag(currentRow.getCell(14).toString());
						}
						if(currentRow.getCell(15)!=null){
							tableColumnVo.setMinValue(currentRow.getCell(15).toString());
						}
						if(currentRow.getCell(16)!=null){
							tableColumnVo.setMaxValue(currentRow.getCell(16).toString());
						}
						if(currentRow.getCell(17)!=null){
							tableColumnVo.setPercentNullValue(currentRow.getCell(17).toString());
						}
						if(currentRow.getCell(18)!=null){
							tableColumnVo.setColumnScale(currentRow.getCell(18).toString());
						}
						if(currentRow.getCell(19)!=null){
							tableColumnVo.setNaturalKeyFlag(currentRow.getCell(19).toString());
						}
						if(currentRow.getCell(20)!=null){
							tableColumnVo.setColumnPrecision(currentRow.getCell(20).toString());
						}
					
						if(currentRow.getCell(21)!=null){
							tableColumnVo.setIsPrimaryKey(currentRow.getCell(21).toString());
						}
						
						if(currentRow.getCell(22)!=null){
							tableColumnVo.setIsNullable(currentRow.getCell(22).toString());
						}
						
						if(currentRow.getCell(23)!=null){
							tableColumnVo.setIsForeignKey(currentRow.getCell(23).toString());
						}
						
						if(currentRow.getCell(24)!=null){
							tableColumnVo.setFk_table_Name(currentRow.getCell(24).toString());
						}
						
						if(currentRow.getCell(25)!=null){
							tableColumnVo.setFk_column_Name(currentRow.getCell(25).toString());
						}
						if(currentRow.getCell(26)!=null){
							tableColumnVo.setLastModifiedBy(currentRow.getCell(26).toString());
						}
						if(currentRow.getCell(27)!=null){
							tableColumnVo.setLastModifiedDateTime(currentRow.getCell(27).toString());
						}
						if(currentRow.getCell(28)!=null){
							tableColumnVo.setCreatedBy(currentRow.getCell(28).toString());
						}
						if(currentRow.getCell(29)!=null){
							tableColumnVo.setCreatedDateTime(currentRow.getCell(29).toString());
						}
					colList.add(tableColumnVo);
						}
				}
				// The last table is only complete once all rows are read
				if(tablesVo!=null){
					tablesVo.setColObjList(colList);
					daDicList.add(tablesVo);
				}
				// The uploaded file is deleted once it is parsed and before the checks below, so
				// an upload rejected by those checks is still removed.
				File deleteFile = new SaferFile(excelMetaFile.filePath);  
				 deleteFile.delete();
				 
			List<TablesVo> tablesListVo=daDicList;
			// An upload with no table rows is reported as a parse error.
			if(daDicList.size() > 0){
				String errorMessage = "";
				// Only the first table's system name is compared with the one taken from nodeId.
				if(!tablesListVo.get(0).getSystemName().equals(systemName))
					errorMessage = LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.sysnamedoesnotmatchplsuploadthefiletortsys");
				else if(!tablesListVo.get(0).getSystemName().equals(systemName))
					errorMessage = LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.envnamenotmatchplsuploadfiletortsys");
				if(!errorMessage.equals("")){
					request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.erroroccrparsedatadic")+errorMessage);
					return false;
				}
					message=helper.updateDataDictionary(tablesListVo,nodeType,nodeName,userName);
					return message;
			}else{
				request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.erroroccrparsedatadic"));
				return false;
			}
		}catch (Exception e) {
			logger19.log(Priority.ERROR,"Exception at updateDataDictionary Method ", e);			
		}
		
		return message;
	}
	
	/**
	 * Sends the map specification template workbook as a download. The writer wraps the response
	 * stream only so that a JavaScript-encoded error text can be written instead of the workbook.
	 */
	@SneakyThrows
	public String downloadTemplate(){
		
		HttpSession session = request.getSession(false);
		response.setContentType("application/download");
		ServletOutputStream outs = response.getOutputStream();

		OutputStreamWriter outStrWriter = null;
		PrintWriter out = null;
		outStrWriter = new OutputStreamWriter(outs, "UTF8");
		out = new PrintWriter(outStrWriter);
		MappingHelper helper = new MappingHelper();
		Workbook spreadSheet = null;
		try {
			spreadSheet = helper.downLoadMapSpecificationTemplateToExcel();
			sendExcelToUser( spreadSheet, response,"Erwin_Map_Spec_Template");
		} catch (Exception e) {
			out.println(ESAPI.encoder().encodeForJavaScript(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.errorinvaliddatasenttoser")));
			out.close();
			return null;
		} finally {
			out.close();
			outStrWriter.close();
		}

		return null;
	}
	
	/**
	 * Same as downloadTemplate, but with the legacy template and file name.
	 */
	@SneakyThrows
	public String downloadLegacyTemplate(){
		
		HttpSession session = request.getSession(false);
		response.setContentType("application/download");
		ServletOutputStream outs = response.getOutputStream();

		OutputStreamWriter outStrWriter = null;
		PrintWriter out = null;
		outStrWriter = new OutputStreamWriter(outs, "UTF8");
		out = new PrintWriter(outStrWriter);
		MappingHelper helper = new MappingHelper();
		Workbook spreadSheet = null;
		try {
			spreadSheet = helper.downLoadLegacyMapSpecificationTemplateToExcel();
			sendExcelToUser( spreadSheet, response,"ADS_Legacy_Map_Spec_Template");
		} catch (Exception e) {
			out.println(ESAPI.encoder().encodeForJavaScript(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.errorinvaliddatasenttoser")));
			out.close();
			return null;
		} finally {
			out.close();
			outStrWriter.close();
		}

		return null;
	}
	
	public String languageProperties(){
		return "lang";
	}
	
	
}
