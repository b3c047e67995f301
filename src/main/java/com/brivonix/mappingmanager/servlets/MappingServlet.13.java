package com.brivonix.mappingmanager.servlets;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.forms.MappingManagerForm;
import com.analytixds.amm.xml.mapping.MappingDocument;
import com.quarazo.action.ErwinAction;
import com.brivonix.InformaticaJAXB.InformaticaJAXB;
import com.brivonix.exceptions.DaoException;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.resourcemanager.servlets.PermissionServiceUtil;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtilDAO;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.SaferFile;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javax.servlet.http.HttpSession;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import unnamed.FolderZipper;
import unnamed.SsisPackageReader;
import unnamed.SsisArchiveExtractor;
import unnamed.MappingXmlReader;
import unnamed.CacheRefresher;
import unnamed.DataStageXmlReader;

// Servlet actions for mapping XML uploads, overwrite imports, document
// attachments and the simple navigation actions.
public class MappingServlet extends ErwinAction<MappingManagerForm> {
	
	final static Logger logger =Logger.getLogger(MappingServlet.class.getName());

    public String uploadXml() {
      try {
        HttpSession session = request.getSession(false);
        String projectId =model.getProjectId();
        String emilComments=model.getEmailComments();
        String subId =model.getSubjectId();
         session.setAttribute("mailComments", emilComments);
        final String addFlagFromUpload = request.getParameter("addFlag");
        final String deleteMapFlagFromUpload = request.getParameter("deleteMap");
         final UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
        final String userId = userDetails.getUserId();
        String type="";
         String completePath = "";
         MappingHelper helper = new MappingHelper();
         String mapId = "";
         DatabaseUtilDAO dao=new DatabaseUtilDAO();
         try {
         type = model.getImportedType();
         completePath  = (String)session.getAttribute("completePath");
         } catch (Exception e) {
         logger.log(Priority.ERROR,"Exception at uploadXml Method ",e);
         }

          dao.insertORUpdateUserPreference(((UserDetails) session.getAttribute("userDetails")).getUserId(),"DEFAULT_UPLOAD_XML_TYPE",type);
          FolderZipper fz=new FolderZipper();
         fz.removeDoctype(completePath, "<!DOCTYPE POWERMART SYSTEM ");
         if (completePath != null && !"".equals(completePath)) {
             try
             {
                 session.setAttribute("saveFilePath", completePath);

                 if (type.equals("DataStage") || type.equals("Informatica"))
                 {
                      DOMSource source = new DOMSource(parseXmlFileImport(completePath, ApplicationUtil.APP_PATH, type));
                      File result = new File(ApplicationUtil.APP_PATH + "XMLImportFile.xml");

                      StreamResult streamResult = new StreamResult(result.toURI().getPath());

                      TransformerFactory transformerFactory = TransformerFactory.newInstance();
                      Transformer transformer = transformerFactory.newTransformer();
                      transformer.transform(source, streamResult);
                 }

                 if (type.equals("DataStage")) {
                     DataStageXmlReader xmlReader = new DataStageXmlReader();
                     mapId = helper.importMapping(xmlReader.readMapping(ApplicationUtil.APP_PATH + "XMLImportFile.xml"), projectId, subId, addFlagFromUpload, deleteMapFlagFromUpload, userId);
                     String logDetails ="Mapping Specs uploaded from Datastage XML";
                     MappingHelper.setMapChangeLog("Mapping Specs uploaded from Datastage XML", mapId, userId);
                 } else if (type.equals("Informatica"))
                 {
                     InformaticaJAXB informatica = new InformaticaJAXB();
                     mapId = helper.importMapping(informatica.unMarshallerInformatica(ApplicationUtil.APP_PATH + "XMLImportFile.xml"), projectId, subId, addFlagFromUpload, deleteMapFlagFromUpload, userId);
                     String logDetails ="Mapping Specs uploaded from Informatica XML";
                     MappingHelper.setMapChangeLog("Mapping Specs uploaded from Informatica XML", mapId, userId);
                 } else if (type.equalsIgnoreCase("MappingManagerXML")) {
                     List roleList = new ArrayList();
					 roleList.add("com.ads.mm.permission.mm.mappings.uploadxml");
					 roleList.add("com.ads.mm.permission.mm.mappings.add");
					 boolean isRole=true;
					 if (ApplicationUtil.isRoleOrUserPermitted(projectId, AMMObjectTypes.MM_PROJECT_ID, roleList, userDetails, PermissionServiceUtil.CHECK_TYPE.ALL)) {
							isRole=true;	
					}else{
						isRole=false;
					 }
					 if(isRole==false){
						 request.setAttribute("webResponseType",ApplicationConstants.WebResponseType.HTML.name());
						  return "invalidaccess";
					 }
                     MappingDocument.Mapping mapping = null;

                         mapping = MappingXmlReader.read(completePath);

                         if (mapping != null)
                         {
                             mapId = helper.importMapping(mapping, projectId, subId, addFlagFromUpload, deleteMapFlagFromUpload, userId);
                         }
                     String logDetails ="Mapping Specs uploaded from MappingManager XML";
                     MappingHelper.setMapChangeLog("Mapping Specs uploaded from MappingManager XML", mapId, userId);
                 }
                 else if(type.equalsIgnoreCase("SSIS2008"))
                 {
                      synchronized (session) {

                         String mapName = "";
                         HashMap mappingSpec = new HashMap();

                         String directory = ApplicationUtil.APP_PATH + ApplicationUtil.AMM_FILE_SEPERATOR+ "SSIS2008_" + session.getId();
                         File newdirectory = new File(directory);
                         newdirectory.mkdir();
                         SsisArchiveExtractor archiveExtractor = new SsisArchiveExtractor(completePath, newdirectory);
                         archiveExtractor.extract();

                         for (File f : newdirectory.listFiles()) {
                             SsisPackageReader ssisPackageReader=new SsisPackageReader();
                             ArrayList mappingSpecsToSave=new ArrayList();
                             try {
                                  mappingSpecsToSave = ssisPackageReader.readPackage(f);
                                  }
                                  catch(Exception e)
                                  {
                                  // packages that cannot be read are skipped
                                  continue;
                                  }

                                  if ( mappingSpecsToSave.size()>0)
                                  {

                                         mappingSpec =helper.importSsisMappings(mappingSpecsToSave, projectId, subId, userId);

                                         if (mappingSpec.get("mapId") !=null) {
                                             mapId = (String) mappingSpec.get("mapId");
                                             
                                         }
                                         mapName+="'"+(String)mappingSpec.get("mapName")+"'  "+(String)mappingSpec.get("mapStatus")+" ,";
                                         
                               }

                         }

                         File d = new File(directory);
                         if (d.exists()) {
                             FileUtils.forceDelete(d);
                             
                         }

                         if(!"".equals(mapName))
                         {
                             if(mapName.contains(","))
                                 mapName=mapName.substring(0, mapName.lastIndexOf(",") );
                              request.setAttribute("List", mapName);
                              request.setAttribute("option", "ssisImportSuccess");
                              model.setSuccessOption("exp");
                              model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.mapspecuploadsuc"));
                              model.setMapId("-1");
                              model.setSubjectId(subId);
                              model.setProjectId(projectId);
                              BeanUtils.copyProperties(model,(Object)model);
                              if("true".equalsIgnoreCase(model.getSendEmailOnUploadXML())){
                                 System.out.println("upload email : map id : " + mapId);
                                 helper.notifyMapping(mapId, "0", "upload", model.getEmailComments());
                              }
                              request.setAttribute("MappingManagerForm", model);
                              return "success";
                         }
                 }

                 }

                 File newfile = new SaferFile(completePath);
                 if (newfile.exists())
                 {
                     boolean success = newfile.delete();
                 }

                 if (!"".equalsIgnoreCase(mapId) && mapId != null) {

                     request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.mapspecuploadsuc"));
                     request.setAttribute("option", "importSuccess");
                     model.setSuccessOption("exp");
                     model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.mapspecuploadsuc"));
                     CacheRefresher.refresh(0,null);
                     model.setMapId(mapId);
                     model.setSubjectId(subId);
                     model.setProjectId(projectId);
                     BeanUtils.copyProperties(model,(Object)model);
                     if("true".equalsIgnoreCase(model.getSendEmailOnUploadXML())){
                        System.out.println("upload email : map id : " + mapId);
                        helper.notifyMapping(mapId, "0", "upload", model.getEmailComments());
                     }
                     request.setAttribute("MappingManagerForm", model);
                 } else
                 {
                     request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.mapspecuploadfail"));
                     request.setAttribute("option", "importFailed");
                     model.setSuccessOption("importFailed");
                     model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.mapspecuploadfail"));
                     BeanUtils.copyProperties(model,(Object)model);
                     request.setAttribute("MappingManagerForm", model);
                 }
                 return "success";

            } catch (DaoException e)
                  {
                      if (e.getMessage().startsWith("MapName") )
                      {
                          request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.mapspecsameoverwrite"));
                          request.setAttribute("option", "insertimport");
                          model.setSuccessOption("insertimport");
                          request.setAttribute("importFileType", type);
                          model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.mapspecsameoverwrite"));
                          BeanUtils.copyProperties(model,(Object)model);
                          request.setAttribute("MappingManagerForm", model);
                      } else
                      {
                          request.setAttribute("List", e.getMessage());
                          request.setAttribute("option", "importFailed");
                          model.setSuccessOption("import");
                          model.setMessage(e.getMessage());
                          BeanUtils.copyProperties(model,(Object)model);
                          request.setAttribute("MappingManagerForm", model);
                      }
                      return "success";

                  } catch (NullPointerException x)
                  {
                      request.setAttribute("List", x.getMessage());
                      request.setAttribute("option", "importFailed");
                      model.setSuccessOption("import");
                      model.setMessage(x.getMessage());
                      BeanUtils.copyProperties(model,(Object)model);
                      request.setAttribute("MappingManagerForm", model);
                      return "success";

                  } catch (Exception e)
                  {
                      request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.mapspecfileformatnotmatchtemp"));
                      request.setAttribute("option", "importFailed");
                      model.setSuccessOption("import");
                      model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.mapspecfileformatnotmatchtemp"));
                      BeanUtils.copyProperties(model,(Object)model);
                      request.setAttribute("MappingManagerForm", model);
                      return "success";

                  }
                  finally {
                      session.removeAttribute("completePath");
                  }
         } else
         {
             request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.erroroccurtoimportmapspec"));
             model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.erroroccurtoimportmapspec"));
             model.setSuccessOption("exp");
             request.setAttribute("option", "exp");
             BeanUtils.copyProperties(model,(Object)model);
             request.setAttribute("MappingManagerForm", model);
         }
         return "success";
      } catch (Throwable thrown) {
          throw rethrow$(thrown);
      }

    }

    public String uploadXmlOverwrite() {
         HttpSession session = request.getSession(false);
         String projId = request.getParameter("projId");
         String subId = request.getParameter("subId");
         String addFlagFromUpload = request.getParameter("addFlag");
         String deleteMapFlagFromUpload = request.getParameter("deleteMap");
         final UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
         String userId = userDetails.getUserId();
        String type = request.getParameter("importFileType");
        String emailComments=(String)session.getAttribute("mailComments");
        DataStageXmlReader xmlReader = null;
        InformaticaJAXB informatica = null;
         MappingHelper helper = new MappingHelper();
         String mapName="";
         try{
             String saveFilePath  = (String)session.getAttribute("saveFilePath");

              if (saveFilePath != null && !"".equals(saveFilePath)) {

                  String mapId = "";

                  if (type.equals("DataStage") || type.equals("Informatica")) {
                     xmlReader = new DataStageXmlReader();
                     informatica = new InformaticaJAXB();
                     DOMSource source = new DOMSource(parseXmlFileImport(saveFilePath, ApplicationUtil.APP_PATH, type));
                     File result = new File(ApplicationUtil.APP_PATH + "XMLImportFile.xml");


                     StreamResult streamResult = new StreamResult(result.toURI().getPath());

                     TransformerFactory transformerFactory = TransformerFactory.newInstance();
                     Transformer transformer = transformerFactory.newTransformer();
                     transformer.transform(source, streamResult);
                  }

                  if (type.equals("DataStage")) {
                      
                      mapId = helper.importMapping(xmlReader.readMapping(ApplicationUtil.APP_PATH + "XMLImportFile.xml"), projId, subId, addFlagFromUpload, deleteMapFlagFromUpload, userId);
                      mapName = MappingHelper.getMapNamebyMapId(mapId);
                      
                      MappingHelper.deleteChangeLogsForSpecificMap(mapId, userId);
                      String logDetails ="Mapping Specs uploaded from XML";
                      MappingHelper.setMapChangeLog("Mapping Specs uploaded from XML", mapId, userId);
                  } else if (type.equals("Informatica")) {
                      mapId = helper.importMapping(informatica.unMarshallerInformatica(ApplicationUtil.APP_PATH + "XMLImportFile.xml"), projId, subId, addFlagFromUpload, deleteMapFlagFromUpload, userId);
                      mapName = MappingHelper.getMapNamebyMapId(mapId);

                       MappingHelper.deleteChangeLogsForSpecificMap(mapId, userId);
                      String logDetails =type + " " + "XML is Imported to the Map Name"+" "+mapName;
                      MappingHelper.setMapChangeLog(logDetails, mapId, userId);
                  }
                  else if (type.equalsIgnoreCase("MappingManagerXML")) {
					List roleList = new ArrayList();
					roleList.add("com.ads.mm.permission.mm.mappings.add");
					roleList.add("com.ads.mm.permission.mm.mappings.delete.current");
					roleList.add("com.ads.mm.permission.mm.mappings.uploadxml");
					boolean isRole=true;
						 if (ApplicationUtil.isRoleOrUserPermitted(projId, AMMObjectTypes.MM_PROJECT_ID, roleList, userDetails, PermissionServiceUtil.CHECK_TYPE.ALL)) {
							isRole=true;	
						}else{
							isRole=false;
						 }
					if (isRole == false) {
						request.setAttribute("webResponseType",ApplicationConstants.WebResponseType.HTML.name());
						return "invalidaccess";
					}
                 MappingDocument mappingDocument = null;
                 
                     mappingDocument = MappingDocument.Factory.parse(new SaferFile(saveFilePath));
                     if (mappingDocument != null)
                     {
                         mapId = helper.importMapping(mappingDocument.getMapping(), projId, subId, addFlagFromUpload, deleteMapFlagFromUpload, userId);
                         mapName = MappingHelper.getMapNamebyMapId(mapId);
                          MappingHelper.deleteChangeLogsForSpecificMap(mapId, userId);
                     }
                     String logDetails ="Mapping Specs uploaded from MappingManager XML" ;
                     MappingHelper.setMapChangeLog("Mapping Specs uploaded from MappingManager XML", mapId, userId);
                  }

                 File newfile = new SaferFile(saveFilePath);
                 if (newfile.exists()) {
                  newfile.delete();
                 }

                 if (!"".equalsIgnoreCase(mapId) && mapId != null) {

                  request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.mapspecuploadsuc"));
                  request.setAttribute("option", "importSuccess");
                     model.setProjectId(projId);
                     model.setMapId(mapId);
                  request.setAttribute("subId", subId);
                  CacheRefresher.refresh(0,null);
                     if("true".equalsIgnoreCase(model.getSendEmailOnUploadXML())){
                        System.out.println("upload email overrite : map id : " + mapId);
                        helper.notifyMapping(mapId, "0", "upload", emailComments.equals("")?"":emailComments);
                     }
                  request.setAttribute("MappingManagerForm", model);
                 } else {
                  request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.mapspecuploadfail"));
                  request.setAttribute("option", "insertFailed");
                  request.setAttribute("MappingManagerForm", model);
                 }
            } else {
             request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.erroroccurtoimportmapspec"));
             request.setAttribute("option", "exp");
             request.setAttribute("MappingManagerForm", model);
            }
         return "success";
         
         } catch (DaoException e) {
             if (e.getMessage().startsWith("MapName") )
             {
                 request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.mapspecsameoverwrite"));
                 request.setAttribute("option", "insertimport");
                 request.setAttribute("importFileType", type);
                 request.setAttribute("MappingManagerForm", model);
             } else
             {
                 request.setAttribute("List", e.getMessage());
                 request.setAttribute("option", "importFailed");
                 request.setAttribute("MappingManagerForm", model);
             }
             return "success";

         } catch (NullPointerException x)
         {
             request.setAttribute("List", x.getMessage());
             request.setAttribute("option", "importFailed");
             request.setAttribute("MappingManagerForm", model);
             return "success";

         } catch (Exception e)
         {
             request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.mapspecfileformatnotmatchtemp"));
             request.setAttribute("option", "importFailed");
             request.setAttribute("MappingManagerForm", model);
             return "success";


         }
         finally {
             session.removeAttribute("saveFilePath");
             session.removeAttribute("mailComments");
         }
    }

    public String uploadFileDocuments() {
      try {
          HttpSession session = request.getSession(false);
          FileOutputStream outStream = null;
          UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
          String userId = userDetails.getUserId();
          String projectId =model.getProjectId();
          if(projectId.equals("")){
			  projectId=(String)session.getAttribute("projectId");		  
		  }
          String projName=ApplicationUtil.getProjectName(projectId);
          String strContentType = request.getContentType();
          if (!ServletFileUpload.isMultipartContent(request)) {
                    logger.error(ApplicationUtil.escapeJava(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.reqisnotmultipartcontent")));
                    request.setAttribute("List", LanguageUtil.getLangProperty(request.getSession(false),"com.ads.mm.stb.alert.docsuccessattach"));
                    request.setAttribute("option","exp");
                    model.setSuccessOption("exp");
                    model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.docsuccessattach"));
                    BeanUtils.copyProperties(model,(Object)model);
                    return "success";
          }

          String docPath = ((UserDetails)session.getAttribute("userDetails")).getDocPath();
          String parentPath = docPath + ApplicationUtil.AMM_FILE_SEPERATOR + "Projects"+ApplicationUtil.AMM_FILE_SEPERATOR+projName+ApplicationUtil.AMM_FILE_SEPERATOR;
          File parentFile = new SaferFile(parentPath);
          try {
                    String myUploadPath = parentPath + ApplicationUtil.AMM_FILE_SEPERATOR + this.fileName;
                    if (!parentFile.exists()) {
                              parentFile.mkdirs();
                    }
                    File uploadFile = new SaferFile(myUploadPath);
                    if (!uploadFile.getCanonicalFile().toPath().startsWith(parentFile.getCanonicalFile().toPath())
                              || uploadFile.getCanonicalFile().equals(parentFile.getCanonicalFile())) {
                              throw new IOException("Invalid file name");
                    }
                    model.setSaveFilePath(myUploadPath);
                    outStream = new FileOutputStream(uploadFile);
                    byte[] buffer = Files.readAllBytes(this.file.toPath());
                    outStream.write(buffer);
                    request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.docsuccessattach"));
                    request.setAttribute("option","exp");
                    model.setSuccessOption("exp");
                    session.setAttribute("completePath", myUploadPath);
                     request.setAttribute("flag","projectDoc");
                    model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.docsuccessattach"));
                    BeanUtils.copyProperties(model,(Object)model);
                    return "success";
          } catch (Exception e) {

                    request.setAttribute("List", LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.uploadfailed")+e.getMessage());
                    request.setAttribute("option", "exp");
                    model.setSuccessOption("exp");
                    model.setMessage(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.uploadfailed")+e.getMessage());
                    BeanUtils.copyProperties(model,(Object)model);
                    return "success";
          } finally {
                    if (outStream != null) {
                              outStream.close();
                    }
          }
      } catch (Throwable thrown) {
          throw rethrow$(thrown);
      }
    }

	    public String importXML() {
		String projId = request.getParameter("projId").trim();
		String mapId = request.getParameter("mapId").trim();
		String subId = request.getParameter("subId").trim();
		String operation = request.getParameter("operation");
	
		request.setAttribute("projId",projId);
		request.setAttribute("mapId",mapId);
		request.setAttribute("subId",subId);
		request.setAttribute("operation",operation);
		
		return "attachments";
        
    	}
      

		 public String saveAs(){
		   String projId = request.getParameter("projId").trim();

				String mapId = request.getParameter("mapId").trim();

				String operation = request.getParameter("operation");
				  
				request.setAttribute("projId",projId);
				request.setAttribute("mapId",mapId);
				request.setAttribute("operation",operation);
				 
				 return "saveas";
                }
		 
		 
			public String export(){
				String projectId = request.getParameter("projectId").trim();
				String mapid = request.getParameter("mapid").trim();
				request.setAttribute("projectId",projectId);
				request.setAttribute("mapid",mapid);
				return "export";
			}
		 
	}
