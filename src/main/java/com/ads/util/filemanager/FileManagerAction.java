/*
 * Lets a servlet front end browse, preview, create, rename, copy, move, delete and write files and
 * folders, and builds desktop-icon JSON from folder contents, mostly at paths taken from request
 * parameters such as objectLoc. Every public method first calls checkSessionAndUser and returns
 * its value unless that value is "active". Most then refuse a non-blank path that
 * ApplicationUtil.isValidPath rejects, by setting responseText and returning "response". Results
 * go back as request attributes for the view named by the returned string, or are written straight
 * to the response, in which case the method returns null. Renames and new files are checked with
 * isWithinFolder, and several methods pass checked exceptions on through sneakyThrow.
 */
package com.ads.util.filemanager;

import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.SaferFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.http.HttpSession;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.json.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.owasp.esapi.ESAPI;

import unnamed.FileManagerModel;

/**
 * The request and response objects used throughout are not declared here, so they come from the
 * superclass, as does checkSessionAndUser.
 */
public class FileManagerAction extends ErwinAction<FileManagerModel> {

    /**
     * The log4j logger used for I/O failures; the desktop-icon methods log through
     * java.util.logging instead.
     */
    private static Logger logger = Logger.getLogger(FileManagerAction.class.getName());

    /**
     * Builds the folder tree level for a path, listing only subdirectory names and ignoring plain
     * files.
     */
    public String loadFileManagerTree() {

        // Any value other than "active" is returned unchanged as the view name, so no file work is
        // done for an inactive session.
        String sessionReturn = checkSessionAndUser();
        if (!sessionReturn.equals("active")) {
            return sessionReturn;
        }

        String rootobj = request.getParameter("rootobjectLoc");
        String parentobj = request.getParameter("objectLoc");
        if (StringUtils.isNotBlank(rootobj) && !ApplicationUtil.isValidPath(rootobj)) {
            request.setAttribute("responseText", "Invalid Object Path ");
            return "response";
        }
        if (StringUtils.isNotBlank(parentobj) && !ApplicationUtil.isValidPath(parentobj)) {
            request.setAttribute("responseText", "Invalid Object Path ");
            return "response";
        }
        String path;
        // objectLoc wins when it is non-empty, or when rootobjectLoc is null or empty; otherwise
        // rootobjectLoc is used. For example, objectLoc "" with rootobjectLoc "D:/docs" lists
        // D:/docs, while objectLoc "" with no root leaves path as "".
        if (parentobj != null && (!"".equalsIgnoreCase(parentobj) || rootobj == null || "".equalsIgnoreCase(rootobj))) {
            path = parentobj;
        } else {
            path = rootobj;
        }
        File f = new SaferFile(path);
        // File.listFiles returns null when the path is not a readable directory, so the null check
        // turns that case into an empty list.
        File[] range = f.listFiles();
        List<String> listFile = new ArrayList<>();
        if (range != null) {
            for (File g : range) {
                if (g.isDirectory()) {
                    listFile.add(g.getName());
                }
            }
        }

        request.setAttribute("Files", listFile);
        // The raw parameters, not the chosen path, are passed back so the view can keep both the
        // root and the current level.
        request.setAttribute("rootPath", rootobj);
        request.setAttribute("parentPath", parentobj);

        return "loadfilemanagertree";
    }

    /**
     * Lists every entry of objectLoc as a map with name, length, last-modified date and type, for
     * the files pane.
     */
    public String getFiles() {

        String sessionReturn = checkSessionAndUser();
        if (!sessionReturn.equals("active")) {
            return sessionReturn;
        }

        List<Map<String, Object>> listFile;
        Map<String, Object> listFileMap;

        String parentobj = request.getParameter("objectLoc");
        String documentsPath = ApplicationUtil.getDocumentsBasePath();
        if (StringUtils.isNotBlank(parentobj) && !ApplicationUtil.isValidPath(parentobj)) {
            request.setAttribute("responseText", "Invalid Object Path ");
            return "response";
        }
        UserDetails user = ApplicationUtil.getUserObject(request);
        String userID = user.getUserId();

        // Per-user icons folder, which ends with a separator. If the separator were "/", documents
        // path "D:/docs" and user "u1" would give "D:/docs/Users/u1/Icons/".
        String desktopIconImagesFolderPath = documentsPath + ApplicationUtil.AMM_FILE_SEPERATOR + "Users" + ApplicationUtil.AMM_FILE_SEPERATOR + userID + ApplicationUtil.AMM_FILE_SEPERATOR + "Icons" + ApplicationUtil.AMM_FILE_SEPERATOR;
        File f = new SaferFile(parentobj);
        // A null listing, for a missing path or a plain file, gives an empty filesList rather than
        // an error.
        File[] range = f.listFiles();
        listFile = new ArrayList<>();

        if (range != null) {
            for (int i = 0; i < range.length; i++) {
                listFileMap = new HashMap<>();
                if (range[i].isDirectory()) {
                    listFileMap.put("filesName", range[i].getName());
                    // Folders get an empty string as their length while files get a long, so
                    // filesLength holds mixed types.
                    listFileMap.put("filesLength", "");
                    listFileMap.put("filesDate", new Date(range[i].lastModified()).toString());
                    listFileMap.put("filesType", "Folder");
                } else {
                    listFileMap.put("filesName", range[i].getName());
                    listFileMap.put("filesLength", range[i].length());
                    listFileMap.put("filesDate", new Date(range[i].lastModified()).toString());
                    // The type is the text after the last dot. For "report.tar.gz" this gives
                    // "gz"; for "README" lastIndexOf returns -1, so the whole name "README" is the
                    // type.
                    String fileType = range[i].getName().substring(range[i].getName().lastIndexOf(".") + 1, range[i].getName().length());
                    listFileMap.put("filesType", fileType);
                }
                listFile.add(listFileMap);
            }
        }
        request.setAttribute("filesList", listFile);
        request.setAttribute("path", parentobj);
        request.setAttribute("desktopIconImagesFolderPath", desktopIconImagesFolderPath);
        return "loadfilemanagerfiles";
    }

    /**
     * Renames objectLoc to objectname within the same parent folder. If objectLoc does not exist,
     * it is first created as a folder and then renamed, so both branches end with a folder called
     * objectname.
     */
    public String createAndupdateFolderName() {
        String responseText;
        String sessionReturn = checkSessionAndUser();
        if (!sessionReturn.equals("active")) {
            return sessionReturn;
        }
        String fileFolderPath = request.getParameter("objectLoc");
        String objectName = request.getParameter("objectname");
        
        if (StringUtils.isNotBlank(fileFolderPath) && !ApplicationUtil.isValidPath(fileFolderPath)) {
            request.setAttribute("responseText", "Invalid Object Path ");
            return "response";
        }
        
        File file = new SaferFile(fileFolderPath);
        // The new name is joined to the parent's absolute path, so objectname is meant to be a
        // single name, not a path.
        File rename = new SaferFile(file.getParentFile().getAbsolutePath() + ApplicationUtil.AMM_FILE_SEPERATOR + objectName);
        // Rejects names that resolve outside the parent or onto the parent itself. Under parent
        // /a, "../b" resolves to /b and "" resolves to /a, and both are refused.
        if (!isWithinFolder(file.getParentFile(), rename)) {
            request.setAttribute("responseText", "Invalid Object Path ");
            return "response";
        }
        
        if (file.exists()) {
            boolean renameIt = file.renameTo(rename);
            responseText = renameIt ? " Successfully updated" : " Failed to Update";
        } else {
            // mkdirs gives renameTo an existing folder to move; without it renameTo would fail for
            // a missing source.
            file.mkdirs();
            boolean renameIt = file.renameTo(rename);
            responseText = renameIt ? " Successfully Created" : " Failed to Update";
        }
        request.setAttribute("responseText", responseText);
        return "response";
    }

    /**
     * Renames an existing file, always appending ".lnk" to the new name, so objectname "Reports"
     * becomes "Reports.lnk" in the same folder.
     */
    public String updateFileName() {
        String responseText;
        String sessionReturn = checkSessionAndUser();
        if (!sessionReturn.equals("active")) {
            return sessionReturn;
        }
        String FilePath = request.getParameter("objectLoc");
        String objectName = request.getParameter("objectname");
        if (StringUtils.isNotBlank(FilePath) && !ApplicationUtil.isValidPath(FilePath)) {
            request.setAttribute("responseText", "Invalid Object Path ");
            return "response";
        }
        File file = new SaferFile(FilePath);
        // When objectLoc does not exist, no responseText is set and the view gets nothing to show.
        if (file.exists()) {
            File rename = new SaferFile(file.getParentFile().getAbsolutePath() + ApplicationUtil.AMM_FILE_SEPERATOR + objectName + ".lnk");
            if (!isWithinFolder(file.getParentFile(), rename)) {
                request.setAttribute("responseText", "Invalid Object Path ");
                return "response";
            }
            boolean renameIt = file.renameTo(rename);
            responseText = renameIt ? " Successfully updated" : " Failed to Update";
            request.setAttribute("responseText", responseText);
        }
        return "response";
    }

    /**
     * File counterpart of createAndupdateFolderName: renames objectLoc, or creates an empty file
     * there and then renames it to objectname.
     */
    public String createAndUpdateFileName() {
        try {
            String sessionReturn = checkSessionAndUser();
            if (!sessionReturn.equals("active")) {
                return sessionReturn;
            }
            String fileFolderPath = request.getParameter("objectLoc");
            String objectName = request.getParameter("objectname");
            if (StringUtils.isNotBlank(fileFolderPath) && !ApplicationUtil.isValidPath(fileFolderPath)) {
                request.setAttribute("responseText", "Invalid Object Path ");
                return "response";
            }
            File file = new SaferFile(fileFolderPath);
            File rename = new SaferFile(file.getParentFile().getAbsolutePath() + ApplicationUtil.AMM_FILE_SEPERATOR + objectName);
            if (!isWithinFolder(file.getParentFile(), rename)) {
                request.setAttribute("responseText", "Invalid Object Path ");
                return "response";
            }
            String responseText;
            if (file.exists()) {
                boolean renameIt = file.renameTo(rename);
                responseText = renameIt ? " Successfully updated" : " Failed to Update";
                request.setAttribute("responseText", responseText);
            } else {
                // The parent folder is created first so that createNewFile has a directory to
                // create the file in.
                String newpath = file.getParentFile().getAbsolutePath();
                File file2 = new SaferFile(newpath);
                if (!file2.exists()) {
                    file2.mkdirs();
                }
                // An IOException here reaches the catch below and is rethrown unchanged through
                // sneakyThrow.
                file.createNewFile();
                boolean renameIt = file.renameTo(rename);
                responseText = renameIt ? " Successfully created" : " Failed to Create";
                request.setAttribute("responseText", responseText);
            }
            return "response";
        } catch (Throwable thrown) {
            // The throw keyword lets the compiler see that the method ends here; sneakyThrow
            // itself never returns.
            throw sneakyThrow(thrown);
        }

    }

    /**
     * Delegates to ApplicationUtil.deleteFolder with the raw path and turns its boolean into the
     * message text.
     */
    public String deleteFolder() {
        String responseText = null;
        String sessionReturn = checkSessionAndUser();
        if (!sessionReturn.equals("active")) {
            return sessionReturn;
        }
        String fileFolderPath = request.getParameter("objectLoc");
        if (StringUtils.isNotBlank(fileFolderPath) && !ApplicationUtil.isValidPath(fileFolderPath)) {
            request.setAttribute("responseText", "Invalid Object Path ");
            return "response";
        }
        boolean deleteIt = ApplicationUtil.deleteFolder(fileFolderPath);
        responseText = deleteIt ? "Successfully deleted" : " Failed to delete Folder";
        request.setAttribute("responseText", responseText);
        return "response";
    }

    /**
     * Streams a file's bytes back as the response body, as a PDF when type is "pdf" and as plain
     * text otherwise.
     */
    public String FilePreview() {
        String sessionReturn = checkSessionAndUser();
        if (!sessionReturn.equals("active")) {
            return sessionReturn;
        }

        String filePath = request.getParameter("objectLoc");
        String type = request.getParameter("type");
        // Splits on backslashes, so the last segment is the file name for Windows-style paths.
        // "C:\\docs\\a.pdf" gives "a.pdf", but a path with forward slashes stays one segment and
        // the whole path is used.
        String fileName[] = filePath.split("\\\\");
        if (StringUtils.isNotBlank(filePath) && !ApplicationUtil.isValidPath(filePath)) {
            request.setAttribute("responseText", "Invalid Object Path ");
            return "response";
        }
        String mimetype = "text/plain";
        if ("pdf".equals(type)) {
            mimetype = "application/pdf";
            response.setContentType("application/pdf");
            // The name is HTML-encoded with ESAPI before it goes into the header, and it appears
            // as both filename and file.
            response.addHeader("content-disposition", "inline; filename=" + ESAPI.encoder().encodeForHTML(fileName[(fileName.length - 1)]) + "; file=" + ESAPI.encoder().encodeForHTML(fileName[(fileName.length - 1)]));
        } else {
            response.setContentType(mimetype);
        }
        FileInputStream fileinputstream = null;
        OutputStream os = null;
        try {
            File f = new SaferFile(filePath);
            // A missing file writes nothing and sets no responseText, so the caller just gets an
            // empty body.
            if (f.exists()) {
                fileinputstream = new FileInputStream(f);
                // The whole file is read into memory first so that Content-length can be set to
                // its exact size before any bytes are written.
                byte[] abyte0 = IOUtils.toByteArray(fileinputstream);
                os = response.getOutputStream();
                response.setHeader("Content-length", String.valueOf(abyte0.length));
                os.write(abyte0);
                os.flush();
                os.close();
            }
        } catch (IOException al) {
            // The IOException is logged and reported through responseText; the input stream is
            // still closed in the finally block.
            logger.log(Priority.ERROR, "Exception Occured in FilePreview Action", al);
            request.setAttribute("responseText", "Failed To Open File");

        } finally {

            if (fileinputstream != null) {
                try {
                    fileinputstream.close();
                } catch (IOException e) {
                    logger.log(Priority.ERROR, null, e);
                }
            }
        }
        return "response";
    }

    /**
     * Copies srcObjectLoc into the destObjectLoc folder under its own name. Folders go through
     * createFolderHierarchy and single files through copyFile.
     */
    public String copyFiles() {

        String sessionReturn = checkSessionAndUser();
        if (!sessionReturn.equals("active")) {
            return sessionReturn;
        }

        String srcFile = request.getParameter("srcObjectLoc");
        String destFile = request.getParameter("destObjectLoc");
        if (StringUtils.isNotBlank(srcFile) && !ApplicationUtil.isValidPath(srcFile)) {
            request.setAttribute("responseText", "Invalid Object Path ");
            return "response";
        }
        if (StringUtils.isNotBlank(destFile) && !ApplicationUtil.isValidPath(destFile)) {
            request.setAttribute("responseText", "Invalid Object Path ");
            return "response";
        }

        try {
            File f = new SaferFile(srcFile);
            // The target keeps the source's name. Copying "/a/x.txt" to "/b" targets "/b/x.txt".
            File f2 = new SaferFile(destFile + ApplicationUtil.AMM_FILE_SEPERATOR + f.getName());
            if (f.isDirectory()) {
                // The target folder is created before the hierarchy copy so that it exists even
                // when the source folder is empty.
                if (!f2.exists()) {
                    f2.mkdirs();
                }
                ApplicationUtil.createFolderHierarchy(f.getAbsolutePath(), f2.getAbsolutePath());
            } else {
                ApplicationUtil.copyFile(f, f2, true, true);
            }
            request.setAttribute("responseText", "Successfully Copied");
        } catch (IOException e) {
            request.setAttribute("responseText", "Failed To Copy File");
            logger.log(org.apache.log4j.Priority.ERROR, "Exception Occured in copyFiles Action", e);
        }

        return "response";
    }

    /**
     * Moves a file or folder into destObjectLoc under its own name. A folder is copied through
     * createFolderHierarchy and then its source is deleted; a file goes through
     * ApplicationUtil.moveFile.
     */
    public String moveFiles() {

        String sessionReturn = checkSessionAndUser();
        if (!sessionReturn.equals("active")) {
            return sessionReturn;
        }
        String srcFile = request.getParameter("srcObjectLoc");
        String destFile = request.getParameter("destObjectLoc");
        if (StringUtils.isNotBlank(srcFile) && !ApplicationUtil.isValidPath(srcFile)) {
            request.setAttribute("responseText", "Invalid Object Path ");
            return "response";
        }
        if (StringUtils.isNotBlank(destFile) && !ApplicationUtil.isValidPath(destFile)) {
            request.setAttribute("responseText", "Invalid Object Path ");
            return "response";
        }

        try {
            File f = new SaferFile(srcFile);
            File f2 = new SaferFile(destFile + ApplicationUtil.AMM_FILE_SEPERATOR + f.getName());
            if (f.isDirectory()) {
                if (!f2.exists()) {
                    f2.mkdirs();
                }
                ApplicationUtil.createFolderHierarchy(f.getAbsolutePath(), f2.getAbsolutePath());
                // The source is deleted only after the copy has returned without an IOException,
                // so a failed copy leaves the source in place.
                ApplicationUtil.deleteFolder(srcFile);
            } else {
                ApplicationUtil.moveFile(f, f2, true, false);
            }
            request.setAttribute("responseText", "Successfully Moved");
        } catch (IOException e) {
            request.setAttribute("responseText", "Failed To Move Files");
            logger.log(org.apache.log4j.Priority.ERROR, "Exception Occured in moveFiles Action", e);
        }

        return "response";
    }

    /**
     * Deletes a fixed Temp folder under the application path; no request parameter is read.
     */
    public String ClearTempFiles() {
        String sessionReturn = checkSessionAndUser();
        if (!sessionReturn.equals("active")) {
            return sessionReturn;
        }
        // APP_PATH is joined to "filemanager" with no separator between them, while a separator is
        // put before "Temp".
        String fileFolderPath = ApplicationUtil.APP_PATH + "filemanager" + ApplicationUtil.AMM_FILE_SEPERATOR + "Temp";
        boolean deleteIt = ApplicationUtil.deleteFolder(fileFolderPath);
        String responseText = deleteIt ? "Successfully deleted" : " Failed to delete Folder";
        request.setAttribute("responseText", responseText);
        return "response";
    }

    /**
     * Same path choice as loadFileManagerTree, but it returns plain files and folders in separate
     * lists for the edit view.
     */
    public String loadFileManagerTreeForEdit() {

        String sessionReturn = checkSessionAndUser();
        if (!sessionReturn.equals("active")) {
            return sessionReturn;
        }

        String rootobj = request.getParameter("rootobjectLoc");
        String parentobj = request.getParameter("objectLoc");
        if (StringUtils.isNotBlank(rootobj) && !ApplicationUtil.isValidPath(rootobj)) {
            request.setAttribute("responseText", "Invalid Object Path ");
            return "response";
        }
        if (StringUtils.isNotBlank(parentobj) && !ApplicationUtil.isValidPath(parentobj)) {
            request.setAttribute("responseText", "Invalid Object Path ");
            return "response";
        }
        String path;
        if (parentobj != null && (!"".equalsIgnoreCase(parentobj) || rootobj == null || "".equalsIgnoreCase(rootobj))) {
            path = parentobj;
        } else {
            path = rootobj;
        }
        File f = new SaferFile(path);
        File[] range = f.listFiles();
        List<String> listFile = new ArrayList<>();
        List<String> listFolder = new ArrayList<>();
        if (range != null) {
            for (File g : range) {
                if (g.isDirectory()) {
                    listFolder.add(g.getName());
                } else {
                    listFile.add(g.getName());
                }
            }
        }

        request.setAttribute("Files", listFile);
        request.setAttribute("Folder", listFolder);
        request.setAttribute("rootPath", rootobj);
        request.setAttribute("parentPath", parentobj);

        return "loadfilemanagertreeedit";
    }

    /**
     * Writes the text of objectLoc directly to the response writer and returns null, so no view is
     * rendered. A missing file produces an empty body.
     */
    public String getContentForCatSupportFile() {

        String sessionReturn = checkSessionAndUser();
        if (!sessionReturn.equals("active")) {
            return sessionReturn;
        }

        PrintWriter out = null;
        String scriptFile = request.getParameter("objectLoc");
        if (StringUtils.isNotBlank(scriptFile) && !ApplicationUtil.isValidPath(scriptFile)) {
            request.setAttribute("responseText", "Invalid Object Path ");
            return "response";
        }
        try {
            out = response.getWriter();
            File f = new SaferFile(scriptFile);
            if (f.exists()) {
                out.write(ApplicationUtil.readFileContent(scriptFile));
            }

        } catch (IOException e) {
            request.setAttribute("responseText", "Failed To getContentForCatSupportFile ");
            logger.log(Priority.ERROR, "Exception Occured in Filemanager Action getContentForCatSupportFile", e);
        }
        return null;
    }

    /**
     * Overwrites or creates the file at objectLoc with the scriptContent parameter, creating
     * missing parent folders first.
     */
    public String saveAndContinueScriptForSupportFile() {
        String localScriptPath = null;

        String sessionReturn = checkSessionAndUser();
        if (!sessionReturn.equals("active")) {
            return sessionReturn;
        }
        // The session is used only to look up the localized success message.
        HttpSession session = request.getSession(false);

        String scriptContent = request.getParameter("scriptContent");

        String filePath = request.getParameter("objectLoc");
        if (StringUtils.isNotBlank(filePath) && !ApplicationUtil.isValidPath(filePath)) {
            request.setAttribute("responseText", "Invalid Object Path ");
            return "response";
        }

        localScriptPath = filePath;
        try {

            File f = new SaferFile(localScriptPath);

            if (!f.exists()) {
                // Only the parent chain is created, so writeContentToFile can create the file
                // itself.
                f.getParentFile().mkdirs();
            }

            ApplicationUtil.writeContentToFile(localScriptPath, scriptContent);
            request.setAttribute("responseText", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.sucesssave"));
        } catch (Exception e) {
            request.setAttribute("responseText", "Failed To Save ");
            logger.log(Priority.ERROR, "Exception Occured in saveAndContinueScript Action", e);
        }
        return "response";
    }

    /**
     * Saves the posted desktopIconJSON as "<title>.lnk" inside objectLoc and answers Boolean TRUE
     * or FALSE in responseText. An existing shortcut is never overwritten.
     */
    public String getDesktopIconAsJSON() {
        try {
            FileWriter file = null;

            String sessionReturn = checkSessionAndUser();
            if (!sessionReturn.equals("active")) {
                return sessionReturn;
            }
            String filePath = request.getParameter("objectLoc");
            if (StringUtils.isNotBlank(filePath) && !ApplicationUtil.isValidPath(filePath)) {
                // Unlike most methods, an invalid path answers Boolean.FALSE instead of an error
                // text, matching the boolean replies below.
                request.setAttribute("responseText", Boolean.FALSE);
                return "response";
            }

            Boolean result = false;

            String desktopicoontitleForMe = "";

            String desktopIconJSON = request.getParameter("desktopIconJSON");
            JSONObject desktopiconConJSONObj2 = new JSONObject();
            try {
                JSONParser parser = new JSONParser();
                desktopiconConJSONObj2 = (JSONObject) parser.parse(desktopIconJSON);

                // The title is read only when both _configurationJSON and id are present.
                // Otherwise it stays "", and the target becomes a file named ".lnk".
                if (desktopiconConJSONObj2.containsKey("_configurationJSON") && desktopiconConJSONObj2.containsKey("id")) {

                    desktopicoontitleForMe = (String) desktopiconConJSONObj2.get("title");
                    desktopiconConJSONObj2.get("id");
                    desktopiconConJSONObj2.get("type");
                }

                // With objectLoc "/desk" and title "Reports" the target is "/desk/Reports.lnk". A
                // title such as "../x" resolves outside /desk and is refused.
                File f = new SaferFile(filePath + "/" + desktopicoontitleForMe + ".lnk");
                if (!isWithinFolder(new SaferFile(filePath), f) || f.exists()) {
                    result = false;
                } else {
                    file = new FileWriter(new SaferFile(filePath + "/" + desktopicoontitleForMe + ".lnk"));
                    // The parsed object is written back out through toJSONString, not as the raw
                    // request text.
                    file.write(desktopiconConJSONObj2.toJSONString());
                    result = true;
                }
                request.setAttribute("responseText", result);
            } catch (Exception ex) {
                request.setAttribute("responseText", Boolean.FALSE);
                java.util.logging.Logger.getLogger(FileManagerAction.class.getName()).log(Level.SEVERE, null, ex);
            } finally {
                // The writer is flushed and closed here; an IOException from this reaches the
                // outer catch and is rethrown through sneakyThrow.
                if (file != null) {
                    file.flush();
                    file.close();
                }
            }
            return "response";
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds the same name, length, date and type entries as getFiles, but as JSON objects written
     * straight to the response, and returns null.
     */
    public String getDesktopItemsByUser() {
        try {
            String sessionReturn = checkSessionAndUser();
            if (!sessionReturn.equals("active")) {
                return sessionReturn;
            }
            List<JSONObject> listFile = null;        JSONObject listFileJSONObj;
            String parentobj = request.getParameter("objectLoc");
            if (StringUtils.isNotBlank(parentobj) && !ApplicationUtil.isValidPath(parentobj)) {
                request.setAttribute("responseText", "Invalid Object Path ");
                return "response";
            }
            File f = new SaferFile(parentobj);
            File[] range = f.listFiles();
            listFile = new ArrayList<>();
            if (range != null) {
                for (int i = 0; i < range.length; i++) {
                    listFileJSONObj = new JSONObject();
                    if (range[i].isDirectory()) {
                        listFileJSONObj.put("filesName", range[i].getName());
                        listFileJSONObj.put("filesLength", "");
                        listFileJSONObj.put("filesDate", new Date(range[i].lastModified()).toString());
                        listFileJSONObj.put("filesType", "Folder");
                    } else {
                        listFileJSONObj.put("filesName", range[i].getName());
                        listFileJSONObj.put("filesLength", range[i].length());
                        listFileJSONObj.put("filesDate", new Date(range[i].lastModified()).toString());
                        // The type is the text after the last dot, or the whole name when there is
                        // no dot, as in getFiles.
                        String fileType = range[i].getName().substring(range[i].getName().lastIndexOf(".") + 1, range[i].getName().length());
                        listFileJSONObj.put("filesType", fileType);
                    }

                    listFile.add(listFileJSONObj);
                }
            }
            // The content type is set to this exact string before the writer is obtained.
            response.setContentType("json/text");

            PrintWriter out = response.getWriter();

            // ArrayList.toString puts the JSON text of each object between brackets with ", "
            // between them, so two entries give "[{...}, {...}]", which reads as a JSON array.
            out.write(new ArrayList<JSONObject>(listFile).toString());
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }

    }

    /**
     * Returns a JSON array with one string per entry of objectLoc. For a file the string is its
     * raw contents, and for a folder it is a fixed icon template carrying the folder name.
     */
    public String getDesktopIconsByUser() {
        try {
            String sessionReturn = checkSessionAndUser();
            if (!sessionReturn.equals("active")) {
                return sessionReturn;
            }

            String desktopIconsPath = request.getParameter("objectLoc");
            if (StringUtils.isNotBlank(desktopIconsPath) && !ApplicationUtil.isValidPath(desktopIconsPath)) {
                request.setAttribute("responseText", "Invalid Object Path ");
                return "response";
            }
            response.setContentType("json/text");
            String documentsPath = ApplicationUtil.getDocumentsBasePath();
            UserDetails user = ApplicationUtil.getUserObject(request);
            String userID = user.getUserId();
            File f = new SaferFile(desktopIconsPath);
            File[] range = f.listFiles();
            JSONArray desktopIconsArray = new JSONArray();
            FileInputStream fis = null;

            try {
                if (range != null) {
                    for (int i = 0; i < range.length; i++) {
                        if (!range[i].isDirectory()) {
                            // Each file is reopened by joining objectLoc and its name with "/",
                            // not through the listed File object.
                            fis = new FileInputStream(new SaferFile(desktopIconsPath + '/' + range[i].getName()));
                            byte[] abyte0 = IOUtils.toByteArray(fis);
                            // The bytes are decoded with the platform default charset and added as
                            // a string, so the output array holds JSON strings, not nested
                            // objects.
                            desktopIconsArray.put(new String(abyte0));
                            // Each stream is closed inside the loop; the finally block closes the
                            // last one again, whether or not the loop finished.
                            fis.close();
                        } else {
                            // JSONObject.escape escapes quotes and backslashes in the folder name
                            // so the template stays valid JSON text.
                            String folderjson = "{\"id\": \"NF\",\n"
                                    + "\"title\":" + "\"" + JSONObject.escape(range[i].getName()) + "\"" + ",\n"
                                    + "\"icon\": \"JavaScripts/DesktopManager/images/extra/icons/Folder.png\",\n"
                                    + "\"width\": 500,\n"
                                    + "\"height\": 500,\n"
                                    + "\"type\": \"Folder\",\n"
                                    + "\"x\": 100,\n"
                                    + "\"y\": 100,\n"
                                    + "\"url\": \"\",\n"
                                    + "\"minimizable\": true,\n"
                                    + "\"maximizable\": true,\n"
                                    + "\"movable\": true,\n"
                                    + "\"resizable\": true,\n"
                                    + "\"remberDim\": false\n"
                                    + "}";
                            String jsonToTrim = folderjson;
                            desktopIconsArray.put(jsonToTrim.toString());
                        }
                    }
                }

            } catch (Exception ex) {
                java.util.logging.Logger.getLogger(FileManagerAction.class.getName()).log(Level.SEVERE, null, ex);
            } finally {

                if (fis != null) {
                    fis.close();
                }
            }

            PrintWriter out = response.getWriter();
            out.write(desktopIconsArray.toString());
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Answers Boolean TRUE when objectLoc exists and FALSE otherwise; an invalid path also answers
     * FALSE.
     */
    public String isDesktopPathExists() {

        String sessionReturn = checkSessionAndUser();
        if (!sessionReturn.equals("active")) {
            return sessionReturn;
        }

        String desktopPath = request.getParameter("objectLoc");
        if (StringUtils.isNotBlank(desktopPath) && !ApplicationUtil.isValidPath(desktopPath)) {
            request.setAttribute("responseText", Boolean.FALSE);
            return "response";
        }
        File f = new SaferFile(desktopPath);
        try {
            if (f.exists()) {
                request.setAttribute("responseText", Boolean.TRUE);
            } else {
                request.setAttribute("responseText", Boolean.FALSE);
            }
        } catch (Exception ex) {
            java.util.logging.Logger.getLogger(FileManagerAction.class.getName()).log(Level.SEVERE, null, ex);
        }
        return "response";
    }

    /**
     * Copies the bundled icon folder under the application path into the user's
     * DesktopSettings/Icons folder and returns null.
     */
    public String copyDsktpIconsFrmAppPathToLoclPath() {

        String sessionReturn = checkSessionAndUser();
        if (!sessionReturn.equals("active")) {
            return sessionReturn;
        }

        // The source path uses backslashes and is joined to APP_PATH with no separator.
        String icon_source_path = ApplicationUtil.APP_PATH + "JavaScripts\\DesktopManager\\images\\extra\\icons";
        String documentsPath = ApplicationUtil.getDocumentsBasePath();
        UserDetails user = ApplicationUtil.getUserObject(request);
        String userID = user.getUserId();

        // Same user folder layout as in getFiles, but with DesktopSettings between the user id and
        // Icons.
        String localRepodesktopIconImagesFolderPath = documentsPath + ApplicationUtil.AMM_FILE_SEPERATOR + "Users" + ApplicationUtil.AMM_FILE_SEPERATOR + 
            userID + ApplicationUtil.AMM_FILE_SEPERATOR + "DesktopSettings" +  ApplicationUtil.AMM_FILE_SEPERATOR + "Icons" + ApplicationUtil.AMM_FILE_SEPERATOR;

        File f = new SaferFile(icon_source_path);
        // The listing serves only to test that the source is a readable directory; copying happens
        // only when it is non-null.
        File[] range = f.listFiles();

        File f2 = new SaferFile(localRepodesktopIconImagesFolderPath);

        if (range != null) {
            // recursively copy this directory and all it's content
            ApplicationUtil.createFolderHierarchy(icon_source_path, localRepodesktopIconImagesFolderPath);
        }
        return null;
    }

    //for testing its this file existing or not
    public String testingFile() {        

        String sessionReturn = checkSessionAndUser();
        if (!sessionReturn.equals("active")) {
            return sessionReturn;
        }

        // Validation is inverted here: a blank or invalid path simply answers false instead of an
        // error text.
        String filePath = request.getParameter("objectLoc");
        Boolean result = false;
        if (StringUtils.isNotBlank(filePath) && ApplicationUtil.isValidPath(filePath)) {

            File file = new SaferFile(filePath);

            if (file.exists()) {
                result = true;
            }
        }
        request.setAttribute("responseText", result);

        return "response";
    }

    /**
     * Streams an icon or other file as plain text. A relative objectLoc is resolved against the
     * application path.
     */
    public String DesktopIconPreview() {

        OutputStream os;

        String sessionReturn = checkSessionAndUser();
        if (!sessionReturn.equals("active")) {
            return sessionReturn;
        }

        String filePath = request.getParameter("objectLoc");       
        String mimetype = "text/plain";
        // The content type is set before validation, so it holds even when the invalid-path reply
        // is returned.
        response.setContentType(mimetype);
        if (StringUtils.isNotBlank(filePath) && !ApplicationUtil.isValidPath(filePath)) {
            request.setAttribute("responseText", "Invalid Object Path ");
            return "response";
        }
        try {

            File f = new SaferFile(filePath);

            // A relative path such as "images/x.png" becomes APP_PATH + "images/x.png", joined
            // with no separator between them.
            if (!f.isAbsolute()) {
                filePath = ApplicationUtil.APP_PATH + filePath;
            }

            // Try-with-resources closes the stream even when reading or writing fails; the
            // explicit close inside it runs first on success.
            try (FileInputStream fileinputstream = new FileInputStream(new SaferFile(filePath))) {
                byte[] abyte0 = IOUtils.toByteArray(fileinputstream);
                os = response.getOutputStream();

                os.write(abyte0);
                os.flush();
                os.close();
                fileinputstream.close();
            }
        } catch (IOException al) {
            logger.log(Priority.ERROR, "Exception Occured in FilePreview Action", al);
            request.setAttribute("responseText", "Failed To Open File");

        }
        return "response";
    }

    /**
     * Writes scriptContent to a file called fileName inside the objectLoc folder, creating that
     * folder if it is missing.
     */
    public String saveFileForSupportFile() {
        String localScriptPath = null;

        String sessionReturn = checkSessionAndUser();
        if (!sessionReturn.equals("active")) {
            return sessionReturn;
        }
        HttpSession session = request.getSession(false);

        String scriptContent = request.getParameter("scriptContent");
        String fileName = null;
        String filePath = request.getParameter("objectLoc");
        if (StringUtils.isNotBlank(filePath) && !ApplicationUtil.isValidPath(filePath)) {
            request.setAttribute("responseText", "Invalid Object Path ");
            return "response";
        }

        fileName = request.getParameter("fileName");
        // With objectLoc "/s" and fileName "a.txt" this gives "/s/a.txt" (for a "/" separator). A
        // blank name resolves to "/s" itself, and "../a.txt" resolves outside it; isWithinFolder
        // refuses both.
        localScriptPath = filePath + ApplicationUtil.AMM_FILE_SEPERATOR + fileName;
        if (!isWithinFolder(new SaferFile(filePath), new SaferFile(localScriptPath))) {
            request.setAttribute("responseText", "Invalid Object Path ");
            return "response";
        }
        try {

            File f = new SaferFile(filePath);

            if (!f.exists()) {
                f.mkdirs();
            }

            ApplicationUtil.writeContentToFile(localScriptPath, scriptContent);
            request.setAttribute("responseText", LanguageUtil.getLangProperty(session, "com.ads.mm.stb.alert.sucesssave"));
        } catch (Exception e) {
            request.setAttribute("responseText", "Failed To Save ");
            logger.log(Priority.ERROR, "Exception Occured in saveAndContinueScript Action", e);
        }
        return "response";
    }

    //to load Files and Folders
    public String loadFileManagerTreeForSetup() {

        // Unlike the other tree loaders, this one reads the root from "rootObjectLoc", with a
        // capital O, and filters files by extension.
        String sessionReturn = checkSessionAndUser();
        if (!sessionReturn.equals("active")) {
            return sessionReturn;
        }

        String rootobj = request.getParameter("rootObjectLoc");
        String parentobj = request.getParameter("objectLoc");
        String path;
        String extention = null;
        extention = request.getParameter("extention");
        if (parentobj != null && (!"".equalsIgnoreCase(parentobj) || rootobj == null || "".equalsIgnoreCase(rootobj))) {
            path = parentobj;
        } else {
            path = rootobj;
        }
        // Only the path actually chosen is validated, not both parameters.
        if (StringUtils.isNotBlank(path) && !ApplicationUtil.isValidPath(path)) {
            request.setAttribute("responseText", "Invalid Object Path ");
            return "response";
        }
        List<String> filetypes = new ArrayList<>();
        // Without an extention parameter a fixed list of text-like types is shown; with it, only
        // that one extension is shown.
        if (extention == null) {
            filetypes.add("txt");
            filetypes.add("js");
            filetypes.add("java");
            filetypes.add("xml");
            filetypes.add("xsd");
            filetypes.add("json");
            filetypes.add("html");
            filetypes.add("ftl");
        } else {
            filetypes.add(extention);
        }

        File f = new SaferFile(path);
        File[] range = f.listFiles();
        List<String> listFile = new ArrayList<>();
        List<String> listFolder = new ArrayList<>();
        if (range != null) {
            for (File g : range) {
                if (g.isDirectory()) {
                    listFolder.add(g.getName());
                } else if (filetypes.contains(g.getName().substring(g.getName().lastIndexOf(".") + 1))) {
                    listFile.add(g.getName());
                }
            }
        }

        request.setAttribute("Files", listFile);
        request.setAttribute("Folder", listFolder);

        request.setAttribute("rootPath", rootobj);
        request.setAttribute("parentPath", parentobj);

        return "loadfilemanagertreeedit";
    }

    /**
     * Reports whether target lies strictly below folder after both are resolved to canonical
     * paths, which removes "..", "." and links. Path.startsWith compares whole name elements, so
     * /a/bc is not under /a/b, and the folder itself does not count.
     */
    private static boolean isWithinFolder(File folder, File target) {
        try {
            Path base = folder.getCanonicalFile().toPath();
            Path resolved = target.getCanonicalFile().toPath();
            return !resolved.equals(base) && resolved.startsWith(base);
        } catch (IOException e) {
            // If either path cannot be canonicalized the answer is false, so the caller refuses
            // the operation.
            return false;
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at runtime, so the cast does nothing and the original Throwable is thrown as
        // it is. Because T can be a checked type, the compiler does not require callers to declare
        // it, and the RuntimeException return type lets them write throw sneakyThrow(x).
        throw (T) thrown;
    }

}
