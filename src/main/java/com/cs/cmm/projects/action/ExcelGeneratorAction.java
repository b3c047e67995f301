/*
 * Builds .xlsx downloads from search results and writes them to the HTTP response. doGlobalSearch
 * reads three on/off flags from the searchOptions parameter. It passes the matching result lists,
 * taken from the session, to ExcelWorkbookBuilder and writes the workbook straight to the response
 * stream. generateExcelBasedOnRelease gets a release summary list from SearchService2 and writes
 * the workbook to a uniquely named file under path. It then streams that file back in 1024-byte
 * chunks and deletes it. Both methods pass the same three header arrays to the builder and return
 * null because the response body is already written.
 */
package com.cs.cmm.projects.action;

import com.Ostermiller.util.Base64;
import com.quarazo.action.ErwinAction;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.LanguageUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.apache.poi.ss.usermodel.Workbook;
import org.owasp.esapi.ESAPI;

import unnamed.ExcelWorkbookBuilder;
import unnamed.SearchService2;

public class ExcelGeneratorAction extends ErwinAction<Object>{

	/**
	 * Eleven column titles for project rows, passed unchanged to every builder call in both
	 * methods.
	 */
	private String[] projectsHeader={"Project Name","Project Description","Resource Name","Resource Description","Resource Cell Phone","Resource Work Phone","Resource E-Mail","Created By","Created Date","Modified By","Modified Date"};
	/**
	 * Twenty-one titles: seven fixed ones, ten labels looked up through LanguageUtil with an empty
	 * user argument when the action is constructed, and four audit columns.
	 */
	private String[] releaseHeader={"Project Name","Release Name","Release Description","Release Date",
									"Change Control Number","Release Status","Release Owner",
									LanguageUtil.getLangPropertyForUser("","com.ads.rm.flexfields.userdefinedfield1"),
									LanguageUtil.getLangPropertyForUser("","com.ads.rm.flexfields.userdefinedfield2"),
									LanguageUtil.getLangPropertyForUser("","com.ads.rm.flexfields.userdefinedfield3"),
						 			LanguageUtil.getLangPropertyForUser("","com.ads.rm.flexfields.userdefinedfield4"),
						 			LanguageUtil.getLangPropertyForUser("","com.ads.rm.flexfields.userdefinedfield5"),
						 			LanguageUtil.getLangPropertyForUser("","com.ads.rm.flexfields.userdefinedfield6"),
						 			LanguageUtil.getLangPropertyForUser("","com.ads.rm.flexfields.userdefinedfield7"),
						 			LanguageUtil.getLangPropertyForUser("","com.ads.rm.flexfields.userdefinedfield8"),
						 			LanguageUtil.getLangPropertyForUser("","com.ads.rm.flexfields.userdefinedfield9"),
						 			LanguageUtil.getLangPropertyForUser("","com.ads.rm.flexfields.userdefinedfield10"),
									"Created By",
									"Created Date",
									"Modified By",
									"Modified Date"};
	/**
	 * Thirteen titles for release object rows.
	 */
	private String[] releaseObjectHeader={"Object Name","Object Version","Object Status","Object Type","Live Date","Migration Date","Migration From","Migration To","Owner","Created By","Created Date","Modified By","Modified Date"};
	/**
	 * Prefix for the temporary file in generateExcelBasedOnRelease; when it is empty, the file
	 * name is relative and resolves against the process working directory.
	 */
	private String path = "";
	/**
	 * Picks one of seven list combinations from the flags and writes a single workbook to the
	 * response.
	 */
	public String doGlobalSearch()throws Exception
	{
		String searchoptions[]= null;
		// Base64-decoded and then unescaped through ApplicationUtil; it is only echoed back as a
		// request attribute.
		String searchstring = ApplicationUtil.replaceHTMLEscapeCharacters(Base64.decode(request.getParameter("searchString")));
		String searchOptions = request.getParameter("searchOptions");		

		HttpSession httpsession = request.getSession();
		request.setAttribute("searchString", searchstring);
		request.setAttribute("filterOptions", searchOptions);
		
		Date date= new java.util.Date();
		String pattern2 = "MM-dd-yyyy";
		SimpleDateFormat sdf2 = new SimpleDateFormat(pattern2);
		// Appends today's date as month-day-year, e.g. fileName Results becomes Results_ followed
		// by that date; a missing parameter gives a name starting with null_ because of string
		// concatenation.
		String fileName=request.getParameter("fileName")+"_"+sdf2.format(date);
		response.setContentType("application/download");
		// The name is HTML-encoded with ESAPI and .xlsx is added inside the quotes.
		response.setHeader("Content-Disposition", "filename="+"\""+ESAPI.encoder().encodeForHTML(fileName)+".xlsx"+"\"");
		new SearchService2();
		
		//Entries 2, 3 and 4 of the search options hold the Projects, Releases and ReleaseObjects flags
		searchOptions=request.getParameter("searchOptions");
		// Quotes and braces are stripped so each comma-separated entry becomes name:value, e.g.
		// {"a":1,"b":2,"Projects":1,"Releases":0,"ReleaseObjects":1} gives
		// a:1,b:2,Projects:1,Releases:0,ReleaseObjects:1.
		searchOptions = searchOptions.replace("\"","");
		
		searchOptions=searchOptions.replaceAll("\\{", "");
		searchOptions=searchOptions.replaceAll("\\}", "");
		
		// Only entries 2 to 4 are checked; fewer than five entries throws
		// ArrayIndexOutOfBoundsException, and a space before a name makes every comparison fail.
		searchoptions=searchOptions.split(",");
		// Check if Projects, Releases, ReleaseObjects
		if(searchoptions[2].equalsIgnoreCase("Projects:1") && searchoptions[3].equalsIgnoreCase("Releases:1") && searchoptions[4].equalsIgnoreCase("ReleaseObjects:1"))
		{
			// These session attributes must already hold the lists from the earlier search; a
			// missing attribute yields null.
			List projectsList = (List) httpsession.getAttribute("rmprojectSearchList");
			List releaseList = (List) httpsession.getAttribute("rmreleaseSearchList");
			List releaseObjectsList = (List) httpsession.getAttribute("rmreleaseObjectSearchList");
			
			//Convert AL to XLSX and Write to Response.
			ExcelWorkbookBuilder excelGenerator = new ExcelWorkbookBuilder();
			// All three lists are passed; in the other branches, null stands for an unselected
			// category.
			Workbook workbook = excelGenerator.buildWorkbook(projectsList,releaseList,releaseObjectsList,projectsHeader,releaseHeader,releaseObjectHeader);
			OutputStream outputStream = response.getOutputStream();
			workbook.write(outputStream);
			
		}
		// Check if Projects, Releases
		else if(searchoptions[2].equalsIgnoreCase("Projects:1") && searchoptions[3].equalsIgnoreCase("Releases:1") && searchoptions[4].equalsIgnoreCase("ReleaseObjects:0"))
		{
			//Get Projects and Releases List from Session Data.
			List projectsList = (List) httpsession.getAttribute("rmprojectSearchList");
			List releaseList = (List) httpsession.getAttribute("rmreleaseSearchList");
			
			//Convert AL to XLSX and Write to Response.
			ExcelWorkbookBuilder excelGenerator = new ExcelWorkbookBuilder();
			// Projects and releases only.
			Workbook workbook = excelGenerator.buildWorkbook(projectsList,releaseList,null,projectsHeader,releaseHeader,releaseObjectHeader);
			OutputStream outputStream = response.getOutputStream();
			workbook.write(outputStream);
			
		}
		// Check if Projects, ReleaseObjects
		else if(searchoptions[2].equalsIgnoreCase("Projects:1") && searchoptions[3].equalsIgnoreCase("Releases:0") && searchoptions[4].equalsIgnoreCase("ReleaseObjects:1"))
		{
			//Get Projects and ReleaseObjects List from Session Data.
			List projectsList = (List) httpsession.getAttribute("rmprojectSearchList");
			List releaseObjectsList = (List) httpsession.getAttribute("rmreleaseObjectSearchList");
			
			//Convert AL to XLSX and Write to Response.
			ExcelWorkbookBuilder excelGenerator = new ExcelWorkbookBuilder();
			// Projects and release objects only.
			Workbook workbook = excelGenerator.buildWorkbook(projectsList,null,releaseObjectsList,projectsHeader,releaseHeader,releaseObjectHeader);
			OutputStream outputStream = response.getOutputStream();
			workbook.write(outputStream);
			
		}
		// Check if Releases, ReleaseObjects
		else if(searchoptions[2].equalsIgnoreCase("Projects:0") && searchoptions[3].equalsIgnoreCase("Releases:1") && searchoptions[4].equalsIgnoreCase("ReleaseObjects:1"))
		{
			//Get Releases and ReleaseObjects List from Session Data.
			List releaseList = (List) httpsession.getAttribute("rmreleaseSearchList");
			List releaseObjectsList = (List) httpsession.getAttribute("rmreleaseObjectSearchList");
			
			//Convert AL to XLSX and Write to Response.
			ExcelWorkbookBuilder excelGenerator = new ExcelWorkbookBuilder();
			// Releases and release objects only.
			Workbook workbook = excelGenerator.buildWorkbook(null,releaseList,releaseObjectsList,projectsHeader,releaseHeader,releaseObjectHeader);
			OutputStream outputStream = response.getOutputStream();
			workbook.write(outputStream);
			
		}
		// Check if Projects
		else if(searchoptions[2].equalsIgnoreCase("Projects:1") && searchoptions[3].equalsIgnoreCase("Releases:0") && searchoptions[4].equalsIgnoreCase("ReleaseObjects:0"))
		{
			//Get Projects List from Session Data.
			List projectsList = (List) httpsession.getAttribute("rmprojectSearchList");
			
			//Convert AL to XLSX and Write to Response.
			ExcelWorkbookBuilder excelGenerator = new ExcelWorkbookBuilder();
			// Projects only.
			Workbook workbook = excelGenerator.buildWorkbook(projectsList,null,null,projectsHeader,releaseHeader,releaseObjectHeader);
			OutputStream outputStream = response.getOutputStream();
			workbook.write(outputStream);
			
		}
		// Check if Releases
		else if(searchoptions[2].equalsIgnoreCase("Projects:0") && searchoptions[3].equalsIgnoreCase("Releases:1") && searchoptions[4].equalsIgnoreCase("ReleaseObjects:0"))
		{
			//Get Releases List from Session Data.
			List releaseList = (List) httpsession.getAttribute("rmreleaseSearchList");
			
			//Convert AL to XLSX and Write to Response.
			ExcelWorkbookBuilder excelGenerator = new ExcelWorkbookBuilder();
			// Releases only.
			Workbook workbook = excelGenerator.buildWorkbook(null,releaseList,null,projectsHeader,releaseHeader,releaseObjectHeader);
			OutputStream outputStream = response.getOutputStream();
			workbook.write(outputStream);
			
		}
		// Check if ReleaseObjects
		else if(searchoptions[2].equalsIgnoreCase("Projects:0") && searchoptions[3].equalsIgnoreCase("Releases:0") && searchoptions[4].equalsIgnoreCase("ReleaseObjects:1"))
		{
			List releaseObjectsList = (List) httpsession.getAttribute("rmreleaseObjectSearchList");
			
			//Convert AL to XLSX and Write to Response.
			ExcelWorkbookBuilder excelGenerator = new ExcelWorkbookBuilder();
			// Release objects only.
			Workbook workbook = excelGenerator.buildWorkbook(null,null,releaseObjectsList,projectsHeader,releaseHeader,releaseObjectHeader);
			OutputStream outputStream = response.getOutputStream();
			workbook.write(outputStream);
			
		}
		// If no branch matches, for example when all three flags are 0 or a value other than 0 or
		// 1 appears, no body is written and only the content type and disposition header are set.
		return null;
	}
	
	/**
	 * Builds a per-release summary workbook through a temporary file instead of writing it to the
	 * response directly.
	 */
	@SuppressWarnings("unchecked")
	public String generateExcelBasedOnRelease()throws Exception
	{
		// projectId and releaseId must be integer strings; Integer.parseInt throws
		// NumberFormatException otherwise, before any output is produced.
		String projectId = request.getParameter("projectId");
		String releaseId = request.getParameter("releaseId");
		String mode = request.getParameter("mode");
		// E.g. fileName Proj produces the download name Proj_Summary.xlsx.
		String fileName=request.getParameter("fileName")+"_Summary";
		
		new SearchService2();
		List list = SearchService2.getReleaseSummaryList(Integer.parseInt(projectId),Integer.parseInt(releaseId),mode);
		
		ExcelWorkbookBuilder excelWorkbookBuilder = new ExcelWorkbookBuilder();		
		// mode is passed to both the summary query and the builder.
		Workbook workbook = excelWorkbookBuilder.buildSummaryWorkbook(list,projectsHeader,releaseHeader,releaseObjectHeader,mode);
		
		//Create the Local File
		String pathName = path + System.currentTimeMillis() + "_" + java.util.UUID.randomUUID() + ".xlsx";
		
		// The name joins the current milliseconds with a random UUID, e.g. <millis>_<uuid>.xlsx,
		// so concurrent requests do not share a file.
		OutputStream outputStream = new FileOutputStream(pathName);
		// Closing in finally ensures the whole workbook is flushed to disk before the file is
		// reopened for reading.
		try {
			workbook.write(outputStream);
		} finally {
			outputStream.close();
		}
		
		FileInputStream fileIn = new FileInputStream(pathName);
		byte[] outputByte = new byte[1024];
		DataInputStream in = new DataInputStream(fileIn);
		try {
		
		// Headers are set before the first write, since they cannot change once the response
		// output is committed.
		response.setContentType("application/download");
		response.setHeader("Content-Disposition", "filename="+"\""+ESAPI.encoder().encodeForHTML(fileName)+".xlsx"+"\"");
		
		int bytesRead;
		// read returns -1 at end of file, and the last chunk may be shorter than 1024, so only
		// bytesRead bytes are written each time.
		while ((bytesRead = in.read(outputByte)) != -1) 
		{
			response.getOutputStream().write(outputByte, 0, bytesRead);
		} 		
		
		} finally {
			// Runs even if streaming throws, so the stream is closed and the temporary file
			// removed in both cases.
			in.close();
			// Delete the File after Loading.
			File fileToDelete = new File(pathName);
			fileToDelete.delete();
		}
		
		return null;
	}

}
