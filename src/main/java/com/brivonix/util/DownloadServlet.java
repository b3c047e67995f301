/*
 * Web action that streams files to the HTTP response: stored object documents after a permission
 * check, a generated Excel template, a data file written by ColumnCatalog, and error files under
 * the application directory. Each handler writes straight to the response output stream. Each
 * returns null, except when downloadSysMgrCsv returns "invalidaccess" on denied access. Checked
 * exceptions are rethrown unchanged through sneakyThrow. The fileInputStream field is reassigned
 * by each file-streaming call.
 */
package com.brivonix.util;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.APIConstants;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.servlets.PermissionServiceUtil;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.vo.ObjectDocumentVO;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.util.UUID;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.owasp.encoder.Encode;
import org.owasp.esapi.ESAPI;

import unnamed.ColumnCatalog;
import unnamed.EnvironmentLister;
import unnamed.PermissionKeyBuilder;

public class DownloadServlet extends ErwinAction<Object>{

	
	private static final long serialVersionUID = -5884181806810417082L;

    FileInputStream fileInputStream = null;
	
   

    
    public String downloadSysMgrCsv(){
    	
    	try {
    		String documentId = request.getParameter("documentId");
    		String objectTypeId = request.getParameter("objectTypeId");  
    		
    		java.io.DataInputStream in=null;     		
    		
    		DatabaseUtilDAO databaseUtilDAO = new DatabaseUtilDAO();
    		UserDetails userDetails = (UserDetails) request.getSession(false).getAttribute("userDetails"); 
    		boolean isPermitted = true;
    		// When no document record is found, the permission check is skipped and filePath stays
    		// empty.
    		ObjectDocumentVO objectDocumentVO = databaseUtilDAO.getDocumentDetails(documentId, objectTypeId);
    		if (objectDocumentVO != null) {
	    		// Permission is checked only for object types flagged by isAccessCheckObject and
	    		// for the system type. Any other document is allowed, because isPermitted starts
	    		// true.
	    		if (ApplicationUtil.isAccessCheckObject(Integer.parseInt(objectDocumentVO.getObjectTypeId())) ||
	    		    AMMObjectTypes.SM_SYSTEM_ID.equals(objectDocumentVO.getObjectTypeId())) {
	    			APIConstants.Module module = ApplicationUtil.getObjectModuleByTypeId(objectDocumentVO.getObjectTypeId());
	    			String permissionKey = null;
	    			// The request's objectTypeId selects the test-case download action. The
	    			// permission key itself is built from the document record's own type id.
	    			if (objectTypeId.equals(AMMObjectTypes.TCM_TESTCASE_DOC_ID)) {
	    				permissionKey = PermissionKeyBuilder.buildPermissionKey(Integer.parseInt(objectDocumentVO.getObjectTypeId()),PermissionServiceUtil.OBJECT_ACTION.TCM_DOCUMENTS_DOWNLOAD, module);
		    			
	    			} else {
	    				permissionKey = PermissionKeyBuilder.buildPermissionKey(Integer.parseInt(objectDocumentVO.getObjectTypeId()),PermissionServiceUtil.OBJECT_ACTION.DOCUMENTS_DOWNLOAD, module);
	    			}
	    			// For the system type, an empty object id goes to the permission check.
	    			String objectId = AMMObjectTypes.SM_SYSTEM_ID.equals(objectDocumentVO.getObjectTypeId()) ? "" : objectDocumentVO.getObjectId();
					isPermitted = ApplicationUtil.isRoleOrUserPermitted(objectId, objectDocumentVO.getObjectTypeId(), permissionKey,userDetails);			    				
	    		} 	  
	    		if (!isPermitted) {
	    			// Tags the denial as a download response so the "invalidaccess" view can react
	    			// to it.
	    			request.setAttribute("webResponseType", ApplicationConstants.WebResponseType.DOWNLOAD.name());
					return "invalidaccess";
	    		}	
    		}  
    		
    		String filePath = "";
    		
    		if (objectDocumentVO != null) {
    			filePath = objectDocumentVO.getObjectDocumentPath();
    		}
    		
    		
    		
    		// the stored path is HTML-escaped
	    	filePath = StringEscapeUtils.unescapeHtml(filePath); 
    	
	    	
	    	File file = new SaferFile(filePath); 	
			if(file.exists()){
	    	
	    	response.setContentType("application/download");
	    	response.setHeader("Content-disposition", 
					new StringBuilder("attachment;filename=\"").append(Encode.forCDATA(file.getName())).append("\"").toString());		
			
			fileInputStream = new FileInputStream(file);      
			          
			in = new DataInputStream(fileInputStream);   
			try {
			// For a 300-byte file, available() gives 300 and one read writes them. The loop below
			// then continues from wherever that read stopped, normally end of stream. Larger files
			// go only through the 1024-byte loop.
			if(fileInputStream.available() <=  1024){
				byte buff[] = new byte[fileInputStream.available()]; 
				fileInputStream.read(buff);
				 response.getOutputStream().write(buff); 
			}
			byte buff[] = new byte[1024];        
			int bytes_read = 0;      
			          
			while ((bytes_read = in.read(buff)) != -1) {       
				response.getOutputStream().write(buff, 0, bytes_read); 			
			}         
			} finally {
				// Closing the DataInputStream also closes the wrapped fileInputStream.
				in.close();
			}
	    	
			} else {
		    	
		    	// When the file is missing, the two localized messages go out joined by "<br>".
		    	// String.getBytes() encodes them in the platform default charset.
		    	response.getOutputStream().write( LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.alert.docnotfound").getBytes());
		    	response.getOutputStream().write( new String("<br>").getBytes());
		    	response.getOutputStream().write(LanguageUtil.getLangProperty(request.getSession(false), "com.ads.mm.stb.alert.plsreptoadmin").getBytes());
		    	return null;
		     }
    		return null;
    	} catch (Throwable t) {
    		throw sneakyThrow(t);
    	}
    }
    public String downloadTemplate(){
    	try {
    	OutputStreamWriter bw=null;
		PrintWriter out=null;
		EnvironmentLister environment = new EnvironmentLister();

		try
		{
			ServletOutputStream os = response.getOutputStream();
		    bw = new OutputStreamWriter(os, "UTF8");
		    out = new PrintWriter(bw);
		    Workbook workbook;
		    try {
		    	// If building fails with any Exception, an empty XSSFWorkbook is sent instead, so
		    	// the user still receives a file.
		    	workbook = environment.buildWorkbook();
		    } catch (Exception ex) {
		    	workbook = new XSSFWorkbook();
		    }
			writeWorkbookToResponse(workbook,response,"MetaData_Template");
		} catch ( Exception ex) {
			throw sneakyThrow(ex);
		} finally {
			// Closing the PrintWriter closes the writer chain and the response stream, so this
			// runs only after the workbook has been written.
			if (out != null) {
				out.close();
			}
			if (bw != null) {
				bw.close();
			}
		}
		return null;
    	} catch (Throwable t) {
    		throw sneakyThrow(t);
    	}
    }
    public String downloadDataFileXSD(){
    	String datafileName = request.getParameter("dataFileName");
    	ColumnCatalog templates = new ColumnCatalog();
		try {
			// Passes the dataFileName parameter unchanged, leaving headers and content to
			// ColumnCatalog.writeDataFile.
			templates.writeDataFile(datafileName,request,response);
		} catch (Exception ex) {
			throw sneakyThrow(ex);
		}
    	return null;
    }
    
    private static void writeWorkbookToResponse(Workbook workbook, HttpServletResponse response, String workbookName) {
		// The temporary name joins the current milliseconds and a random UUID, so concurrent
		// downloads never share a file under APP_PATH.
		String datePart = ""+System.currentTimeMillis()+"_"+UUID.randomUUID();
		String testFile = ApplicationUtil.APP_PATH+datePart+".xlsx";
		try (FileOutputStream fileOutputStream = new FileOutputStream(testFile)) {
			workbook.write(fileOutputStream);
		} catch (IOException ex) {
			// A failed write removes the partial file before rethrowing the error as unchecked.
			new File(testFile).delete();
			throw new UncheckedIOException(ex);
		}
		try (FileInputStream fileInputStream = new FileInputStream(testFile)) {
			byte buff[] = new byte[1024];        
			int bytes_read = 0;
			DataInputStream in = new DataInputStream(fileInputStream);
			response.setContentType("Application/download");
			// Only a file name is given, with no "attachment" type, for example
			// "filename=MetaData_Template.xlsx".
			response.setHeader("Content-Disposition","filename="+workbookName+".xlsx");  
			while ((bytes_read = in.read(buff)) != -1) {       
				response.getOutputStream().write(buff, 0, bytes_read); 
		    }
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		} finally {
			// The temporary file is removed whether streaming succeeds or fails.
			new File(testFile).delete();
		}
	}
    
    public String downloadSysMgrExcellErrorFile() {
    	try {

		String errPath = request.getParameter("errPath");
		// errFile is used only for its last name segment, in the header and in the error message.
		// The file actually read is errPath resolved against APP_PATH.
		SaferFile errFile = new SaferFile(errPath);
		String basePath = ApplicationUtil.APP_PATH + ApplicationUtil.AMM_FILE_SEPERATOR;
		String filePath = basePath + errPath;
		SaferFile file = new SaferFile(filePath);
		// A path such as "../x" resolves outside the base folder and is reported as
		// FileNotFoundException, which names only that last segment.
		if (!isInsideFolder(new File(basePath), file)) {
			throw new FileNotFoundException(errFile.getName());
		}
		response.setContentType("application/download");
		response.setHeader("Content-disposition",
				new StringBuilder("attachment;filename=\"").append(ESAPI.encoder().encodeForHTML(errFile.getName())).append("\"").toString());
		fileInputStream = new FileInputStream(file);
		DataInputStream in = new DataInputStream(fileInputStream);
		try {
		if (fileInputStream.available() <= 1024) {
			byte buff[] = new byte[fileInputStream.available()];
			fileInputStream.read(buff);
			response.getOutputStream().write(buff);
		}
		byte buff[] = new byte[1024];
		int bytes_read = 0;

		while ((bytes_read = in.read(buff)) != -1) {
			response.getOutputStream().write(buff, 0, bytes_read);
		}
		} finally {
			in.close();
		}
		return null;
    	} catch (Throwable t) {
    		throw sneakyThrow(t);
    	}
	}

    /**
     * Canonical paths resolve "." and ".." segments and symbolic links. Adding the separator to
     * the base keeps "/app/data2/f" from matching base "/app/data", and the base folder itself
     * also fails the test.
     */
    private static boolean isInsideFolder(File base, File file) throws IOException {
    	String basePath = base.getCanonicalPath();
    	String filePath = file.getCanonicalPath();
    	String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    	return filePath.startsWith(prefix);
    }

    // Rethrows any exception, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    	// The cast to T is erased, so the original throwable propagates unchanged. The
    	// RuntimeException return type lets callers write "throw sneakyThrow(t)".
    	throw (T) thrown;
    }

}
