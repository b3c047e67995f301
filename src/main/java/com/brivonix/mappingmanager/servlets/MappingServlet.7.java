package com.brivonix.mappingmanager.servlets;
import com.ads.forms.MappingManagerForm;
import com.ads.mm.etl.xml.mapping.MMDBColumn;
import com.ads.mm.etl.xml.mapping.MMDBTable;
import com.ads.mm.etl.xml.mapping.MMMapping;
import com.ads.mm.etl.xml.mapping.MMMappingUtil;
import com.ads.mm.etl.xml.mapping.util.InformaticaUtil;
import com.quarazo.action.ErwinAction;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.mappingmanager.vo.MappingVo;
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
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.owasp.esapi.ESAPI;
import unnamed.HubXmlGenerator;
import unnamed.LSatXmlGenerator;
import unnamed.OdiXmlGenerator;

/**
 * Action that exports one mapping as a zip written straight to the response. ODI, Informatica, Hub
 * and LSat exports differ only in the XML generator, the entry naming and the project parameter.
 * All four share the working directory APP_PATH + "INFOMATICAXML".
 */
public class MappingServlet extends ErwinAction<MappingManagerForm> {

    final static Logger logger19 = Logger.getLogger(MappingServlet.class.getName());

    /**
     * Exports the mapping given by "mapId" through OdiXmlGenerator. Project data comes from
     * "projId".
     */
    public String exportODIXML() {
        try {
            // With false no session is created, so session may be null here and is passed that way
            // to getLangProperty.
            HttpSession session = request.getSession(false);
            response.setContentType("application/zip");
            FileOutputStream fout = null;
            BufferedInputStream in = null;
            File tempFile = null;
            ZipOutputStream zout;
            try {
                String strMapID = request.getParameter("mapId");
                int nMapID = ApplicationUtil.parseInt(strMapID);
                // Ids that parse to zero or below end the request with an error message, before
                // any file work starts.
                if (nMapID <= 0) {
                    request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec") + " - Invalid Mapping Id");
                    request.setAttribute("option", "importFailed");
                    return "success";
                }
                String strProjId = request.getParameter("projId");
                MappingHelper hlpMapping = new MappingHelper();
                String strProjName = hlpMapping.getProjName(strProjId);
                // This directory is created on demand and shared by all four exports.
                String strXMLPath = ApplicationUtil.APP_PATH + "INFOMATICAXML";
                tempFile = new File(strXMLPath);
                if (!tempFile.exists()) {
                    tempFile.mkdir();
                }

                MappingVo mapper = MappingHelper.getMapSpecName(strMapID, strProjId);

                String strVersion = mapper.getMappingVersion();
                if (strVersion == null) {
                    strVersion = "";
                }
                // trim runs before replaceMapName, so the name passed on has no leading or
                // trailing blanks.
                String strMapName = mapper.getMappingName().trim();
                strMapName = MappingHelper.replaceMapName(strMapName);
                if (strMapName == null) {
                    strMapName = "";
                }
                // The base name is project, map and version joined by underscores. For example
                // "Sales", "Orders", "2" gives "Sales_Orders_2", and a null version gives
                // "Sales_Orders_". The same base names both the XML file and the download.
                StringBuilder zipFileName = new StringBuilder();
                zipFileName.append(strProjName).append("_");
                zipFileName.append(strMapName).append("_");
                zipFileName.append(strVersion);

                MMMappingUtil util = new MMMappingUtil(ApplicationUtil.APP_PATH);

                util.setGenerateUniqueId(true);
                util.setGenerateGUID(true);
                util.setTreatLengthAsPrecision(true);
                // These preserve counts are static, so the value 5 also holds for every later user
                // of these classes in the same JVM, not only this request.
                MMDBTable.setPreserveCount(5);
                MMDBColumn.setPreserveCount(5);
                MMMappingUtil.setPreserveCount(5);

                // fillMappings must run with the same id string that getMapping uses next, and
                // only after all options above are set.
                util.fillMappings(String.valueOf(nMapID));
                MMMapping map = util.getMapping(String.valueOf(nMapID));
                String strMappingXML = null;
                byte byteMapping[] = null;

                OdiXmlGenerator odiXmlGenerator = new OdiXmlGenerator();
                strMappingXML = odiXmlGenerator.generateXML(map);

                if (strMappingXML != null) {
                    // getBytes uses the platform default charset, so the file encoding follows the
                    // JVM setting.
                    byteMapping = strMappingXML.getBytes();
                    SaferFile file = new SaferFile(strXMLPath + ApplicationUtil.AMM_FILE_SEPERATOR + zipFileName.toString() + ".xml");
                    fout = new FileOutputStream(file);
                    fout.write(byteMapping, 0, byteMapping.length);
                    fout.flush();
                }
                fout.close();
                // The name is HTML-encoded by ESAPI before it goes into the header, and ".zip" is
                // appended after encoding.
                response.setHeader("Content-Disposition", "filename=\"" + ESAPI.encoder().encodeForHTML(zipFileName.toString()) + ".zip\"");
                File dir = new File(strXMLPath);
                String[] children = dir.list();
                OutputStream out = response.getOutputStream();
                zout = new ZipOutputStream(out);
                int ch = -1;
                // Every name the directory lists at this point becomes an entry, not only the file
                // written above.
                for (int i = 0; i < children.length; i++) {
                    // Only the ODI export prefixes entry names, e.g. "Sales_Orders_2.xml" becomes
                    // "MAP_Sales_Orders_2.xml"; the other exports keep the bare file name.
                    ZipEntry zentry = new ZipEntry("MAP_" + children[i]);
                    zout.putNextEntry(zentry);
                    in = new BufferedInputStream(new FileInputStream(dir.getPath() + ApplicationUtil.AMM_FILE_SEPERATOR + children[i]));
                    while ((ch = in.read()) > 0) {
                        zout.write(ch);
                    }
                    // Each input is closed before its entry is closed, so at most one file is open
                    // at a time.
                    in.close();
                    zout.flush();
                    zout.closeEntry();
                }
                // The directory is registered for removal at JVM exit as well as the delete
                // attempt in the finally block.
                tempFile.deleteOnExit();
                // Closing the ZipOutputStream writes the archive's central directory and also
                // closes the response stream it wraps.
                zout.close();
                out.flush();
                // Removes the generated XML after streaming, so the shared directory does not keep
                // it for the next export.
                SaferFile delFile = new SaferFile(strXMLPath + ApplicationUtil.AMM_FILE_SEPERATOR + zipFileName.toString() + ".xml");
                if (delFile.exists()) {
                    delFile.delete();
                }
            } catch (Exception e) {
                // Both branches report through the "List" and "option" request attributes and
                // return "success". The message is appended only when the exception carries one.
                // The content type is already set to zip at this point.
                if (e.getMessage() != null) {
                    logger19.log(Priority.ERROR, "Exception at exportXml Method ", e);
                    request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec") + e.getMessage());
                    request.setAttribute("option", "importFailed");
                    return "success";
                } else {
                    request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec"));
                    request.setAttribute("option", "importFailed");
                    return "success";
                }
            } finally {
                // On success the last stream is already closed; closing a BufferedInputStream
                // again has no effect.
                if (in != null) {
                    in.close();
                }
                // File.delete removes a directory only when it is empty. Otherwise it returns
                // false and the directory stays, still registered for deleteOnExit.
                if (tempFile != null) {
                    tempFile.delete();
                }
            }
            return "success";
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }
    
    /**
     * Exports the mapping given by "mapId" as Informatica XML through InformaticaUtil. Project
     * data comes from "projId".
     */
    public String exportXml() {
        try {
            HttpSession session = request.getSession(false);
            response.setContentType("application/zip");
            FileOutputStream fout = null;
            BufferedInputStream in = null;
            File tempFile = null;
            ZipOutputStream zout;
            try {
                String strMapID = request.getParameter("mapId");
                int nMapID = ApplicationUtil.parseInt(strMapID);
                if (nMapID <= 0) {
                    request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec") + " - Invalid Mapping Id");
                    request.setAttribute("option", "importFailed");
                    return "success";
                }
                String strProjId = request.getParameter("projId");
                MappingHelper hlpMapping = new MappingHelper();
                String strProjName = hlpMapping.getProjName(strProjId);
                String strXMLPath = ApplicationUtil.APP_PATH + "INFOMATICAXML";
                tempFile = new File(strXMLPath);
                if (!tempFile.exists()) {
                    tempFile.mkdir();
                }

                MappingVo mapper = MappingHelper.getMapSpecName(strMapID, strProjId);

                String strVersion = mapper.getMappingVersion();
                if (strVersion == null) {
                    strVersion = "";
                }
                String strMapName = mapper.getMappingName().trim();
                strMapName = MappingHelper.replaceMapName(strMapName);
                if (strMapName == null) {
                    strMapName = "";
                }
                StringBuilder zipFileName = new StringBuilder();
                zipFileName.append(strProjName).append("_");
                zipFileName.append(strMapName).append("_");
                zipFileName.append(strVersion);
                
                MMMappingUtil util = new MMMappingUtil(ApplicationUtil.APP_PATH);

                util.setGenerateUniqueId(true);
                util.setGenerateGUID(true);
                util.setTreatLengthAsPrecision(true);
                MMDBTable.setPreserveCount(5);
                MMDBColumn.setPreserveCount(5);
                MMMappingUtil.setPreserveCount(5);

                util.fillMappings(String.valueOf(nMapID));
                MMMapping map = util.getMapping(String.valueOf(nMapID));
                String strMappingXML = null;
                byte byteMapping[] = null;
                strMappingXML = InformaticaUtil.toXML(map);
                if (strMappingXML != null) {
                    // Only this export passes the XML through replaceInvalidUTF8 before it is
                    // turned into bytes.
                    strMappingXML = ApplicationUtil.replaceInvalidUTF8(strMappingXML);
                    byteMapping = strMappingXML.getBytes();
                    SaferFile file = new SaferFile(strXMLPath + ApplicationUtil.AMM_FILE_SEPERATOR +zipFileName.toString() + ".xml");
                    fout = new FileOutputStream(file);
                    fout.write(byteMapping, 0, byteMapping.length);
                    fout.flush();
                }
                fout.close();
                response.setHeader("Content-Disposition", "filename=\"" + ESAPI.encoder().encodeForHTML(zipFileName.toString()) + ".zip\"");
                File dir = new File(strXMLPath);
                String[] children = dir.list();
                OutputStream out = response.getOutputStream();
                zout = new ZipOutputStream(out);
                int ch = -1;
                for (int i = 0; i < children.length; i++) {
                    ZipEntry zentry = new ZipEntry(children[i]);
                    zout.putNextEntry(zentry);
                    in = new BufferedInputStream(new FileInputStream(dir.getPath() + ApplicationUtil.AMM_FILE_SEPERATOR + children[i]));
                    while ((ch = in.read()) > 0) {
                        zout.write(ch);
                    }
                    in.close();
                    zout.flush();
                    zout.closeEntry();
                }
                tempFile.deleteOnExit();
                zout.close();
                out.flush();
                SaferFile delFile = new SaferFile(strXMLPath + ApplicationUtil.AMM_FILE_SEPERATOR + zipFileName.toString() + ".xml");
                if (delFile.exists()) {
                    delFile.delete();
                }
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    logger19.log(Priority.ERROR, "Exception at exportXml Method ", e);
                    request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec") + e.getMessage());
                    request.setAttribute("option", "importFailed");
                    return "success";
                } else {
                    request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec"));
                    request.setAttribute("option", "importFailed");
                    return "success";
                }
            } finally {
                if (in != null) {
                    in.close();
                }
                if (tempFile != null) {
                    tempFile.delete();
                }
            }
            return "success";
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }


      /**
       * Exports the mapping given by "mapId" through HubXmlGenerator.
       */
      public String exportXmlHub() {
        try {
            HttpSession session = request.getSession(false);
            response.setContentType("application/zip");
            FileOutputStream fout = null;
            BufferedInputStream in = null;
            File tempFile = null;
            ZipOutputStream zout;
            try {
                String strMapID = request.getParameter("mapId");
                int nMapID = ApplicationUtil.parseInt(strMapID);
                if (nMapID <= 0) {
                    request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec") + " - Invalid Mapping Id");
                    request.setAttribute("option", "importFailed");
                    return "success";
                }
                // This export reads the project id from "projectId", while the other three read
                // "projId".
                String strProjId = request.getParameter("projectId");
                MappingHelper hlpMapping = new MappingHelper();
                String strProjName = hlpMapping.getProjName(strProjId);
                String strXMLPath = ApplicationUtil.APP_PATH + "INFOMATICAXML";
                tempFile = new File(strXMLPath);
                if (!tempFile.exists()) {
                    tempFile.mkdir();
                }

                MappingVo mapper = MappingHelper.getMapSpecName(strMapID, strProjId);

                String strVersion = mapper.getMappingVersion();
                if (strVersion == null) {
                    strVersion = "";
                }
                String strMapName = mapper.getMappingName().trim();
                strMapName = MappingHelper.replaceMapName(strMapName);
                if (strMapName == null) {
                    strMapName = "";
                }
                StringBuilder zipFileName = new StringBuilder();
                zipFileName.append(strProjName).append("_");
                zipFileName.append(strMapName).append("_");
                zipFileName.append(strVersion);

                MMMappingUtil util = new MMMappingUtil(ApplicationUtil.APP_PATH);

                util.setGenerateUniqueId(true);
                util.setGenerateGUID(true);
                MMDBTable.setPreserveCount(5);
                MMDBColumn.setPreserveCount(5);
                MMMappingUtil.setPreserveCount(5);
                
                // The precision option is set here after the preserve counts, but still before
                // fillMappings, as in the other exports.
                util.setTreatLengthAsPrecision(true);
                util.fillMappings(String.valueOf(nMapID));
                MMMapping map = util.getMapping(String.valueOf(nMapID));
                String strMappingXML = null;
                byte byteMapping[] = null;

                HubXmlGenerator hubXmlGenerator = new HubXmlGenerator();
                strMappingXML = hubXmlGenerator.generateXML(map);
                
                if (strMappingXML != null) {
                    byteMapping = strMappingXML.getBytes();
                    SaferFile file = new SaferFile(strXMLPath + ApplicationUtil.AMM_FILE_SEPERATOR + zipFileName.toString() + ".xml");
                    fout = new FileOutputStream(file);
                    fout.write(byteMapping, 0, byteMapping.length);
                    fout.flush();
                }
                fout.close();
                response.setHeader("Content-Disposition", "filename=\"" + ESAPI.encoder().encodeForHTML(zipFileName.toString()) + ".zip\"");
                File dir = new File(strXMLPath);
                String[] children = dir.list();
                OutputStream out = response.getOutputStream();
                zout = new ZipOutputStream(out);
                int ch = -1;
                for (int i = 0; i < children.length; i++) {
                    ZipEntry zentry = new ZipEntry(children[i]);
                    zout.putNextEntry(zentry);
                    in = new BufferedInputStream(new FileInputStream(dir.getPath() + ApplicationUtil.AMM_FILE_SEPERATOR + children[i]));
                    while ((ch = in.read()) > 0) {
                        zout.write(ch);
                    }
                    in.close();
                    zout.flush();
                    zout.closeEntry();
                }
                tempFile.deleteOnExit();
                zout.close();
                out.flush();
                SaferFile delFile = new SaferFile(strXMLPath + ApplicationUtil.AMM_FILE_SEPERATOR + zipFileName.toString() + ".xml");
                if (delFile.exists()) {
                    delFile.delete();
                }
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    logger19.log(Priority.ERROR, "Exception at exportXml Method ", e);
                    request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec") + e.getMessage());
                    request.setAttribute("option", "importFailed");
                    return "success";
                } else {
                    request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec"));
                    request.setAttribute("option", "importFailed");
                    return "success";
                }
            } finally {
                if (in != null) {
                    in.close();
                }
                if (tempFile != null) {
                    tempFile.delete();
                }
            }
            return "success";
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

     /**
      * Exports the mapping given by "mapId" through LSatXmlGenerator. Project data comes from
      * "projId".
      */
     public String exportXmlLSat() {
        try {
            HttpSession session = request.getSession(false);
            response.setContentType("application/zip");
            FileOutputStream fout = null;
            BufferedInputStream in = null;
            File tempFile = null;
            ZipOutputStream zout;
            try {
                String strMapID = request.getParameter("mapId");
                int nMapID = ApplicationUtil.parseInt(strMapID);
                if (nMapID <= 0) {
                    request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec") + " - Invalid Mapping Id");
                    request.setAttribute("option", "importFailed");
                    return "success";
                }
                String strProjId = request.getParameter("projId");
                MappingHelper hlpMapping = new MappingHelper();
                String strProjName = hlpMapping.getProjName(strProjId);
                String strXMLPath = ApplicationUtil.APP_PATH + "INFOMATICAXML";
                tempFile = new File(strXMLPath);
                if (!tempFile.exists()) {
                    tempFile.mkdir();
                }

                MappingVo mapper = MappingHelper.getMapSpecName(strMapID, strProjId);

                String strVersion = mapper.getMappingVersion();
                if (strVersion == null) {
                    strVersion = "";
                }
                String strMapName = mapper.getMappingName().trim();
                strMapName = MappingHelper.replaceMapName(strMapName);
                if (strMapName == null) {
                    strMapName = "";
                }
                StringBuilder zipFileName = new StringBuilder();
                zipFileName.append(strProjName).append("_");
                zipFileName.append(strMapName).append("_");
                zipFileName.append(strVersion);

                MMMappingUtil util = new MMMappingUtil(ApplicationUtil.APP_PATH);

                util.setGenerateUniqueId(true);
                util.setGenerateGUID(true);
                MMDBTable.setPreserveCount(5);
                MMDBColumn.setPreserveCount(5);
                MMMappingUtil.setPreserveCount(5);

                // The precision option is set here after the preserve counts, but still before
                // fillMappings, as in the other exports.
                util.setTreatLengthAsPrecision(true);
                util.fillMappings(String.valueOf(nMapID));
                MMMapping map = util.getMapping(String.valueOf(nMapID));
                String strMappingXML = null;
                byte byteMapping[] = null;

                LSatXmlGenerator lsatXmlGenerator = new LSatXmlGenerator();
                strMappingXML = lsatXmlGenerator.generateXML(map);
                
                if (strMappingXML != null) {
                    byteMapping = strMappingXML.getBytes();
                    SaferFile file = new SaferFile(strXMLPath + ApplicationUtil.AMM_FILE_SEPERATOR + zipFileName.toString() + ".xml");
                    fout = new FileOutputStream(file);
                    fout.write(byteMapping, 0, byteMapping.length);
                    fout.flush();
                }
                fout.close();
                response.setHeader("Content-Disposition", "filename=\"" + ESAPI.encoder().encodeForHTML(zipFileName.toString()) + ".zip\"");
                File dir = new File(strXMLPath);
                String[] children = dir.list();
                OutputStream out = response.getOutputStream();
                zout = new ZipOutputStream(out);
                int ch = -1;
                for (int i = 0; i < children.length; i++) {
                    ZipEntry zentry = new ZipEntry(children[i]);
                    zout.putNextEntry(zentry);
                    in = new BufferedInputStream(new FileInputStream(dir.getPath() + ApplicationUtil.AMM_FILE_SEPERATOR + children[i]));
                    while ((ch = in.read()) > 0) {
                        zout.write(ch);
                    }
                    in.close();
                    zout.flush();
                    zout.closeEntry();
                }
                tempFile.deleteOnExit();
                zout.close();
                out.flush();
                SaferFile delFile = new SaferFile(strXMLPath + ApplicationUtil.AMM_FILE_SEPERATOR + zipFileName.toString() + ".xml");
                if (delFile.exists()) {
                    delFile.delete();
                }
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    logger19.log(Priority.ERROR, "Exception at exportXml Method ", e);
                    request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec") + e.getMessage());
                    request.setAttribute("option", "importFailed");
                    return "success";
                } else {
                    request.setAttribute("List", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.erroroccurtoexpmapapec"));
                    request.setAttribute("option", "importFailed");
                    return "success";
                }
            } finally {
                if (in != null) {
                    in.close();
                }
                if (tempFile != null) {
                    tempFile.delete();
                }
            }
            return "success";
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }
}
