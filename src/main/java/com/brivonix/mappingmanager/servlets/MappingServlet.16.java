package com.brivonix.mappingmanager.servlets;

import com.ads.forms.MappingManagerForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.exceptions.DaoException;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.mappingmanager.vo.MappingSpecificationVo;
import com.brivonix.mappingmanager.vo.MappingVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtilDAO;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.SaferFile;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.poi.ss.usermodel.Workbook;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import unnamed.ExtendedPropertyLabels;

public class MappingServlet extends ErwinAction<MappingManagerForm> {

  static final Logger logger = Logger.getLogger(MappingServlet.class.getName());

  @SuppressWarnings("unchecked")
  public String importProperties() {

    HttpSession session = request.getSession(false);

    if (!ServletFileUpload.isMultipartContent(request)) {

      logger.error(ApplicationUtil.escapeJava(
              LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.reqisnotmultipartcontent")));
      return "error";
    }

    String languageId = request.getParameter("languageId");
    new MappingHelper();

    try {
      Properties languageProps = new Properties();
      File fileToCreate = null;
      String fileName = this.fileName;
      String destinationdirectory = ApplicationUtil.getDocumentsBasePath()
          + ApplicationUtil.AMM_FILE_SEPERATOR + "Lang";
      File file1 = new File(destinationdirectory);
      FileOutputStream fileOutputStream = null;
      if (!file1.exists()) {
        file1.mkdir();
      }
      File f1 = new SaferFile(fileName);
      String path = f1.getName();
      destinationdirectory = destinationdirectory + ApplicationUtil.AMM_FILE_SEPERATOR + path;
      fileToCreate = new SaferFile(destinationdirectory);
      fileOutputStream = new FileOutputStream(fileToCreate, true);
      fileOutputStream.write(Files.readAllBytes(file.toPath()));
      languageProps
          .load(new InputStreamReader(new FileInputStream(fileToCreate), "UTF-8"));
      MappingHelper.importLanguageProperties(languageProps, languageId,
          LanguageUtil.loadProperties(request.getSession().getServletContext()));
      HashMap allLangFiles = LanguageUtil.loadProperties(request.getSession().getServletContext());
      session.getServletContext().setAttribute(ApplicationConstants.ALL_LANGUAGES_HASH_MAP,
          allLangFiles);
    } catch (Exception e) {
      String s = "Exception at importProperties Method ";
      logger.log(Priority.ERROR, s, e);
    }
    request.setAttribute("List",
        LanguageUtil.getLangProperty(session, "com.ads.mm.stb.languagepropsupd"));
    request.setAttribute("option", "langImport");
    return "success";
  }


  @SuppressWarnings("unchecked")
  public String exportProperties() {
    String languageId = request.getParameter("languageId");
    String languageCode = LanguageUtil.getLanguageCode(languageId);

    String destinationdirectory = ApplicationUtil.getDocumentsBasePath()
        + ApplicationUtil.AMM_FILE_SEPERATOR + "Lang";
    File file1 = new File(destinationdirectory);
    if (!file1.exists()) {
      file1.mkdirs();
    }
    String propertiesFilePath =
        destinationdirectory + ApplicationUtil.AMM_FILE_SEPERATOR + languageCode + ".properties";
    new ExtendedPropertyLabels();
    ExtendedPropertyLabels.writeLanguageProperties(propertiesFilePath, languageCode);
    sendPropertiesFileToUser(propertiesFilePath, languageCode + ".properties");
    return null;
  }

  public String searchMap() {
    HttpSession session = request.getSession(false);

    ((UserDetails) session.getAttribute("userDetails")).getUserId();
    response.setContentType("text/html");

    String projectId = model.getProjectId();
    String subjectAreaId = model.getSubjectId();
    String targetTableName = model.getTargetTableName();
    String businessRule = model.getTransformationName();
    String sourceTable = model.getSourceTableName();
    String mapName = model.getMapName();

    MappingSpecificationVo vo = new MappingSpecificationVo();
    vo.setTargetTable(targetTableName);
    vo.setBusinessRule(businessRule);
    vo.setSourceTable(sourceTable);
    vo.setMapName(mapName);
    vo.setProjId(projectId);
    vo.setSubjectId(subjectAreaId);
    vo.setMapSearchTreeNodeId(request.getParameter("mapSearchTreeNodeId"));

    new MappingHelper();
    List lst = MappingHelper.searchMaps(vo);

    if (lst.size() > 0) {
      try {
        request.setAttribute("List", lst);
        request.setAttribute("mapSearchList", lst);
      } catch (Exception e) {
        return "loadallmaps";
      }
    } else {
      try {
        request.setAttribute("message",
            LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.resnotfound"));
        request.setAttribute("List", lst);
        request.setAttribute("mapSearchList", lst);
        request.setAttribute("mapName", mapName);
        return "loadmapsearch";
      } catch (Exception e) {
        return "loadallmaps";

      }
    }
    return "loadmapsearch";

  }

  public String loadMapSearchGrid() {
    return "loadmapsearch";
  }


  @SuppressWarnings("unchecked")
  public String importLangProps() {
    String languageId = request.getParameter("languageId");
    request.setAttribute("languageId", languageId);
    return "importkeys";
  }



  private static void sendExcelToUser(Workbook wb, HttpServletResponse response, String fileName) {
    try {
      File wbFile = null;
      String path = ApplicationUtil.APP_PATH;
      String filePath = path + System.currentTimeMillis() + ".xlsx";
      wbFile = new File(filePath);
      FileOutputStream fout = new FileOutputStream(filePath);
      wb.write(fout);
      fout.flush();
      FileInputStream fin = new FileInputStream(filePath);
      byte[] buffer = new byte[1024];
      DataInputStream dis = new DataInputStream(fin);
      response.setHeader("Content-Disposition",
          ("attachment;filename=" + "\"" + fileName + ".xlsx" + "\""));
      int bytesRead = 0;
      while ((bytesRead = dis.read(buffer)) != -1) {
        response.getOutputStream().write(buffer, 0, bytesRead);
      }

      wbFile.delete();
    } catch (FileNotFoundException e) {
      String s = "Exception at sendExcelToUser Method ";
      logger.log(Priority.ERROR, s, e);
    } catch (IOException e) {
      String s = "Exception at sendExcelToUser Method ";
      logger.log(Priority.ERROR, s, e);
    }
  }



  public Document parseXmlFile(StringBuffer filePath, String path, String ammSourceType) {
    try {
      Document transformedXml = null;
      try {
        // Create transformer factory
        TransformerFactory factory = TransformerFactory.newInstance();
        Templates template = null;
        // Use the factory to create a template containing the xsl file
        if (ammSourceType.equals("ServerJob"))
          template = factory.newTemplates(new StreamSource(
              new FileInputStream(path + ApplicationUtil.AMM_FILE_SEPERATOR + "/dsexportserver.xsl")));
        else if (ammSourceType.equals("ParallelJob"))
          template = factory.newTemplates(new StreamSource(new FileInputStream(
              path + ApplicationUtil.AMM_FILE_SEPERATOR + "/dsexportparallel.xsl")));
        // Use the template to create a transformer
        Transformer xformer = template.newTransformer();

        String ammXmlFilePath = path + filePath.toString() + ".xml";
        new File(ammXmlFilePath);
        // Prepare the input file
        StreamSource source = new StreamSource(new FileInputStream(path + filePath.toString() + ".xml"));

        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder parser = dbFactory.newDocumentBuilder();
        Document doc = parser.newDocument();

        // Prepare the output document
        DOMResult result = new DOMResult(doc);
        // Transform the source XML into the document
        xformer.transform(source, result);
        transformedXml = doc;
      } catch (ParserConfigurationException pce) {
        throw new DaoException("Exception occured. Unable to Export Mapping Specifications");
      } catch (FileNotFoundException e) {
        throw new DaoException("Exception occured. Unable to Export Mapping Specifications");
      } catch (TransformerConfigurationException e) {
        throw new DaoException("Exception occured. Unable to Export Mapping Specifications");
      } catch (TransformerException e) {
        return null;
      }

      return transformedXml;
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }



  public Document parseXmlFileImport(String filePath, String path, String ammsourcetype) {
    try {
      Document transformedXml = null;
      try {
        // Create transformer factory
        TransformerFactory factory = TransformerFactory.newInstance();
        Templates template = null;
        // Use the factory to create a template containing the xsl file
        if (ammsourcetype.equals("DataStage"))
          template = factory.newTemplates(new StreamSource(
              new FileInputStream(path + ApplicationUtil.AMM_FILE_SEPERATOR + "dsimportDataStage.xsl")));
        else if (ammsourcetype.equals("Informatica"))
          template = factory.newTemplates(new StreamSource(new FileInputStream(
              path + ApplicationUtil.AMM_FILE_SEPERATOR + "dsimportInformatica.xsl")));
        // Use the template to create a transformer
        Transformer xformer = template.newTransformer();

        // Prepare the input file
        StreamSource source = new StreamSource(new FileInputStream(new SaferFile(filePath)));

        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder parser;
        parser = dbFactory.newDocumentBuilder();
        Document doc = parser.newDocument();
        DOMResult result = new DOMResult(doc);
        // Transform the source XML into the document
        xformer.transform(source, result);
        transformedXml = doc;
      } catch (ParserConfigurationException pce) {
        throw new DaoException("Error occured. Unable to Import Mapping Specifications");
      } catch (FileNotFoundException e) {
        throw new DaoException("Error occured. Unable to locate the file path");
      } catch (TransformerConfigurationException e) {
        throw new DaoException("Error occured. Unable to Import Mapping Specifications");

      } catch (TransformerException e) {
        if (e.getMessage().indexOf("powrmart.dtd") >= 0) {
          throw new DaoException("Error occured. Unable to locate powrmart.dtd");
        } else {
          throw new DaoException(
              "Your mapping specifications file format does not match to the specification template");
        }
      }
      return transformedXml;
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }


  private void sendPropertiesFileToUser(String file, String fileName) {
    try {

      File f = new SaferFile(file);
      byte[] bbuf = new byte[1024];
      DataInputStream in = new DataInputStream(new FileInputStream(f));
      response.setContentType("text/html;charset=UTF-8");
      response.setHeader("Content-Disposition", "attachment;filename=" + fileName);
      OutputStream writer = response.getOutputStream();
      int length = 0;
      while ((length = in.read(bbuf)) != -1) {
        writer.write(bbuf, 0, length);
      }
      writer.flush();
      f.delete();

    } catch (FileNotFoundException e) {
      String s = "Exception at sendPropertiesFileToUser Method ";
      logger.log(Priority.ERROR, s, e);
    } catch (IOException e) {
      String s = "Exception at sendPropertiesFileToUser Method ";
      logger.log(Priority.ERROR, s, e);
    }
  }

  /*********************
   * Method to update Mapping user defined note for the selected user defined Notes columns
   **************************/
  public String saveUserDefined() {
    HttpSession session = request.getSession(false);
    String mapId = model.getMapId();
    String projectId = model.getProjectId();
    model.getMapName();
    String userDefColumn = model.getUserDefColumn();
    String uDefNote1 = model.getUserDefinedNotes1();
    String uDefNote2 = model.getUserDefinedNotes2();
    String uDefNote3 = model.getUserDefinedNotes3();
    String uDefNote4 = model.getUserDefinedNotes4();
    String uDefNote5 = model.getUserDefinedNotes5();

    new MappingHelper();
    boolean userDefStatus = false;
    MappingVo vo = new MappingVo();
    vo.setMapId(mapId);
    if (userDefColumn.equals("USER_DEFINED1")) {
      vo.setUserDefinedNotes1(uDefNote1);
      userDefStatus = MappingHelper.editUserDefinedNotes(mapId, userDefColumn, uDefNote1);
      if (userDefStatus) {
        request.setAttribute("mapId", mapId);
        request.setAttribute("projectId", projectId);
        request.setAttribute("id", "8");
        return "viewtab";

      } else {
        request.setAttribute("List",
            LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.exceoccurtoshowmapdet"));
        return "error";
      }
    } else if (userDefColumn.equals("USER_DEFINED2")) {
      vo.setUserDefinedNotes2(uDefNote2);
      userDefStatus = MappingHelper.editUserDefinedNotes(mapId, userDefColumn, uDefNote2);
      if (userDefStatus) {
        request.setAttribute("mapId", mapId);
        request.setAttribute("projectId", projectId);
        request.setAttribute("id", "9");
        return "viewtab";

      } else {
        request.setAttribute("List",
            LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.exceoccurtoshowmapdet"));
        return "error";
      }

    } else if (userDefColumn.equals("USER_DEFINED3")) {
      vo.setUserDefinedNotes3(uDefNote3);
      userDefStatus = MappingHelper.editUserDefinedNotes(mapId, userDefColumn, uDefNote3);
      if (userDefStatus) {
        request.setAttribute("mapId", mapId);
        request.setAttribute("projectId", projectId);
        request.setAttribute("id", "10");
        return "viewtab";

      } else {
        request.setAttribute("List",
            LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.exceoccurtoshowmapdet"));
        return "error";
      }
    } else if (userDefColumn.equals("USER_DEFINED4")) {
      vo.setUserDefinedNotes4(uDefNote4);
      userDefStatus = MappingHelper.editUserDefinedNotes(mapId, userDefColumn, uDefNote4);
      if (userDefStatus) {
        request.setAttribute("mapId", mapId);
        request.setAttribute("projectId", projectId);
        request.setAttribute("id", "11");
        return "viewtab";

      } else {
        request.setAttribute("List",
            LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.exceoccurtoshowmapdet"));
        return "error";
      }

    } else if (userDefColumn.equals("USER_DEFINED5")) {
      vo.setUserDefinedNotes5(uDefNote5);
      userDefStatus = MappingHelper.editUserDefinedNotes(mapId, userDefColumn, uDefNote5);
      if (userDefStatus) {
        request.setAttribute("mapId", mapId);
        request.setAttribute("projectId", projectId);
        request.setAttribute("id", "12");
        return "viewtab";

      } else {
        request.setAttribute("List",
            LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.exceoccurtoshowmapdet"));
        return "error";
      }

    }
    return null;

  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  public String loadMappingGrid() {

    String mapId = request.getParameter("mapId");
    String projectId = request.getParameter("projectId");
    String isEditMode = request.getParameter("isEditMode");
    String fldNames = request.getParameter("fields");
    String responseFormat = request.getParameter("responseFormat");

    new MappingHelper();
    List lst = MappingHelper.getMappingSpecificationsByMapId(projectId, mapId, fldNames, null);

    // style settings of row and columns
    DatabaseUtilDAO dbutil = new DatabaseUtilDAO();
    Map specSettingsMap = dbutil.getMapRowColumnPreference(mapId, "MAPPING_GRID_FORMAT");
    List posHeaderlst = Arrays.asList(fldNames.split(","));

    HashMap rowsStyle = (HashMap) specSettingsMap.get("rowsSpec");
    HashMap colsStyle = (HashMap) specSettingsMap.get("colSpec");
    int indx = -1;
    HashMap colStyleMap = null;
    int intIndx = 0;

    if (posHeaderlst.indexOf("MapSeqId") != -1)
      indx = posHeaderlst.indexOf("MapSeqId") - 2;// offset for the two leading grid columns
    if ("JSON".equalsIgnoreCase(responseFormat)) {
      JSONObject jsonObj = new JSONObject();
      JSONArray rows = new JSONArray();
      jsonObj.put("rows", rows);
      int rowNumber = 0;
      for (Object object : lst) {
        List row = (List) object;
        JSONObject rowObj = new JSONObject();
        rowObj.put("id", rowNumber + "");
        rowObj.put("style", rowsStyle.get(row.get(indx)));
        JSONArray arr = new JSONArray();
        rowObj.put("data", arr);
        JSONObject obj = new JSONObject();
        obj.put("value", "Specification is being reordered");
        arr.put(obj);
        obj = new JSONObject();
        obj.put("value", (rowNumber + 1) + "");
        obj.put("class", "grdbrdr");
        arr.put(obj);

        colStyleMap =
            colsStyle.get(row.get(indx)) == null ? new HashMap() : (HashMap) colsStyle.get(row.get(indx));
        rowNumber = rowNumber + 1;
        intIndx = 2;
        for (Object object2 : row) {
          String val = (String) object2;
          obj = new JSONObject();
          if ("CSMMapping".equals(posHeaderlst.get(intIndx)) && (!"".equals(val) && val != null)) {
            String strMd5 = val;
            String csmMappingValue = "<a href=\"#\" "
                + "style=\"color: #0645AD;\" onclick=\"onclickCSMMappingCell('"
                + escapeJsAttribute(strMd5) + "');\">"
                + escapeHtml(val) + "</a>";
            obj.put("value", csmMappingValue);
            obj.put("style", colStyleMap.get(posHeaderlst.get(intIndx)));
            obj.put("class", "grdbrdr");
          } else if ("SpecificationArtifacts".equals(posHeaderlst.get(intIndx))
              && (!"".equals(val) && val != null)) {
            String[] str = val.split(",");
            String specValue = "";
            for (String string : str) {
              if (string.contains(":")) {
                String[] stri = string.split(":");
                specValue += (escapeHtml(stri[0]) + ":<a href=\"#\" "
                    + "style=\"color: #0645AD;\" onclick=\"onclickRQMArtifactCell('"
                    + escapeJsAttribute(string) + "');\">"
                    + escapeHtml(stri[1]) + " </a>" + "<br>");
              } else {
                specValue +=
                    ("<a href=\"#\" " + "style=\"color: #0645AD;\" onclick=\"onclickRQMArtifactCell('"
                        + escapeJsAttribute(string) + "');\">" + escapeHtml(string) + " </a>");
              }
            }

            JSONObject mouseOver = null;
            if (rowObj.has("userdata")) {
              mouseOver = rowObj.getJSONObject("userdata");
            } else {
              mouseOver = new JSONObject();
            }
            mouseOver.put("SpecificationArtifacts", val);
            rowObj.put("userdata", mouseOver);
            obj.put("value", specValue);
            obj.put("style", colStyleMap.get(posHeaderlst.get(intIndx)));
            obj.put("class", "grdbrdr");
          } else if ("ReferenceTable".equals(posHeaderlst.get(intIndx))
              && (!"".equals(val) && val != null)) {
            String[] str = val.split("\n");
            String specValue = "";
            for (String string : str) {
              specValue +=
                  ("TABLE: <a href=\"#\" " + "style=\"color: #0645AD;\" onclick=\"configureAddRefDataGrid('"
                      + escapeJsAttribute(string) + "');\">" + escapeHtml(string) + "</a>" + "<br>");
            }

            JSONObject mouseOver = null;
            if (rowObj.has("userdata")) {
              mouseOver = rowObj.getJSONObject("userdata");
            } else {
              mouseOver = new JSONObject();
            }
            mouseOver.put("ReferenceTable", val);
            mouseOver.put("ReferenceTableMouseOver", val);
            rowObj.put("userdata", mouseOver);
            obj.put("value", specValue);
            obj.put("style", colStyleMap.get(posHeaderlst.get(intIndx)));
            obj.put("class", "grdbrdr");
          } else {
            obj.put("value", (val != null && !"".equalsIgnoreCase(val)) ? val : "");
            obj.put("style", colStyleMap.get(posHeaderlst.get(intIndx)));
            obj.put("class", "grdbrdr");
          }
          intIndx = intIndx + 1;
          arr.put(obj);
        }
        rows.put(rowObj);
      }

      if ("true".equals(isEditMode)) {
        JSONObject rowObj = new JSONObject();
        rowObj.put("id", "-1");
        rowObj.put("style", "background-color: #FFFFDD;");
        JSONArray arr = new JSONArray();
        rowObj.put("data", arr);
        rows.put(rowObj);
      }
      response.getWriter().write(jsonObj.toString());
      return null;
    }
    request.setAttribute("mapSeqId", indx);
    request.setAttribute("postHeaderList", posHeaderlst);
    request.setAttribute("rowStylesMap", rowsStyle);
    request.setAttribute("colStylesMap", colsStyle);
    request.setAttribute("mapList", lst);
    request.setAttribute("isEditMode", isEditMode);
    return "mappingmanagergrid";
  }

  private static String escapeHtml(String s) {
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  private static String escapeJsAttribute(String s) {
    StringBuilder sb = new StringBuilder(s.length());
    for (char c : s.toCharArray()) {
      if (Character.isLetterOrDigit(c) || c == ' ' || c == '.' || c == ',' || c == '_' || c == '-'
          || c == ':') {
        sb.append(c);
      } else {
        sb.append(String.format("\\u%04x", (int) c));
      }
    }
    return sb.toString();
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  public String loadMappingGridTargets() {

    String mapId = request.getParameter("mapId");
    String projectId = request.getParameter("projectId");
    String fldNames = request.getParameter("fields");
    List posHeaderlst = Arrays.asList(fldNames.split(","));
    String tgtName = request.getParameter("targetTableName");
    int indx = -1;
    new MappingHelper();
    List lst = MappingHelper.getMappingSpecificationsByMapId(projectId, mapId, fldNames, tgtName);
    if (posHeaderlst.indexOf("MapSeqId") != -1)
      indx = posHeaderlst.indexOf("MapSeqId") - 2;// offset for the two leading grid columns
    request.setAttribute("mapList", lst);
    request.setAttribute("mapSeqId", indx);
    request.setAttribute("postHeaderList", posHeaderlst);
    return "mappingmanagergrid";
  }

  public String getEligibilityForDS8() {
    request.getParameter("projId");
    String mapId = request.getParameter("mapId");
    DatabaseUtilDAO dbu = new DatabaseUtilDAO();
    String extractSql = dbu.getExtractSql(Integer.parseInt(mapId));
    if (extractSql != null) {
      extractSql = ApplicationUtil.getPlainTextFromHTML(extractSql);
    }
    String isDS8Eligible = dbu.isMultiSource(Integer.parseInt(mapId));
    String responseText = isDS8Eligible + "`" + extractSql;
    request.setAttribute("responseText", responseText);
    return "responsepage";
  }


}
