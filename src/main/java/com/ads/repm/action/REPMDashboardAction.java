/*
 * Handles a reporting module's dashboard requests. Each public method reads request parameters and
 * the session's "userDetails" and passes the work to ReportingDashboardService. It then does one
 * of three things: sets a "responseText" request attribute shaped "success`..." or "failure`..."
 * and returns "responsepage"; returns another view name with the data stored as request
 * attributes; or writes JSON or file bytes straight to the response and returns null. The copy and
 * import flows rebuild component lists from the service's component JSON. Both import methods read
 * a "completePath" session attribute, which must be present, and remove it together with that
 * file's parent folder once the import has run.
 */
package com.ads.repm.action;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.kv.KeyValue;
import com.ads.repm.form.REPMDashboardForm;
import com.ads.repm.vo.REPMComponent;
import com.ads.repm.vo.REPMDashboard;
import com.quarazo.action.ErwinAction;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;
import com.brivonix.util.SaferFile;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Priority;
import org.apache.poi.ss.usermodel.Workbook;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.owasp.esapi.ESAPI;

import unnamed.FolderZipper;
import unnamed.ReportingDashboardService;

/**
 * Request, response and model come from the ErwinAction base, with model typed as
 * REPMDashboardForm. A returned String names the next view; null is returned where the method
 * writes its own output or sends none.
 */
public class REPMDashboardAction extends ErwinAction  <REPMDashboardForm>{

	/**
	 * Builds a new dashboard from the form fields, trimming the name and description. A null name
	 * or description would throw NullPointerException at trim. getSession(false) does not create a
	 * session, so one must already exist. On success the reply carries the service's user object
	 * after the backtick.
	 */
	public String addDashboard(){
		HttpSession session = request.getSession(false);
		REPMDashboard dashboardVo = new REPMDashboard();
		dashboardVo.setDashboardName(model.getDashboardName().trim());
		dashboardVo.setDescription(model.getDescription().trim());
		dashboardVo.setCategoryId(model.getCategoryId());
		dashboardVo.setCategoryName(model.getCategoryName());
		ReportingDashboardService dashboardsService = new ReportingDashboardService();
		RequestStatus<String> requestStatus = dashboardsService.addDashboard(dashboardVo,(UserDetails)session.getAttribute("userDetails"));
		if (requestStatus.isRequestSuccess()) {
			request.setAttribute("responseText", "success`"+requestStatus.getUserObject());
		} else {
			request.setAttribute("responseText", "failure`" + requestStatus.getStatusMessage());	
		}
		return "responsepage";
	}

	/**
	 * Same flow as addDashboard, but it also copies the form's dashboardId, which tells the
	 * service which existing record to change.
	 */
	public String updateDashboard(){
		HttpSession session = request.getSession(false);
		REPMDashboard dashboardVo = new REPMDashboard();
		dashboardVo.setDashboardName(model.getDashboardName().trim());
		dashboardVo.setDescription(model.getDescription().trim());
		dashboardVo.setCategoryId(model.getCategoryId());
		dashboardVo.setDashboardId(model.getDashboardId());
		dashboardVo.setCategoryName(model.getCategoryName());
		ReportingDashboardService dashboardsService = new ReportingDashboardService();
		RequestStatus<String> requestStatus = dashboardsService.updateDashboard(dashboardVo,(UserDetails)session.getAttribute("userDetails"));
		if (requestStatus.isRequestSuccess()) {
			request.setAttribute("responseText", "success`"+requestStatus.getUserObject());
		} else {
			request.setAttribute("responseText", "failure`" + requestStatus.getStatusMessage());	
		}
		return "responsepage";
	}
	
	
	/**
	 * The raw dashboardIds text goes to the service unparsed. On success the same text is echoed
	 * back after "success`", so the client gets back exactly what it sent.
	 */
	public String deleteDashboards(){
		RequestStatus<REPMDashboard> requestStatus = null;
		String dashboardIds = request.getParameter("dashboardIds");
		ReportingDashboardService dashboardsService = new ReportingDashboardService();
		requestStatus = dashboardsService.deleteDashboards(dashboardIds);
		if (requestStatus.isRequestSuccess()) {
			request.setAttribute("responseText", "success`"+dashboardIds);	
		} else {
			request.setAttribute("responseText", "failure`" + requestStatus.getStatusMessage());	
		}
		return "responsepage";
	}
	
	/**
	 * Fills the edit form for one dashboard. A missing or non-numeric dashboardId or categoryId
	 * throws NumberFormatException from parseInt.
	 */
	public String loadDashboardDetailsForm(){

		REPMDashboard dashboardVo = null;
		List<String> dashboardNames = null;

		String dashboardId = request.getParameter("dashboardId");
		String categoryId = request.getParameter("categoryId");
		String categoryName = request.getParameter("categoryName");
		String flag = request.getParameter("flag");

		ReportingDashboardService dashboardsService = new ReportingDashboardService();

		// getting the dashboard details
		dashboardVo = dashboardsService.getDashboard(Integer.parseInt(dashboardId));
		// The categoryId from the request replaces the category held on the loaded dashboard.
		dashboardVo.setCategoryId(Integer.parseInt(categoryId));

		// fetching the dashboard names
		dashboardNames = ReportingDashboardService.getDashboardNames(Integer.parseInt(categoryId));		
		// Drops this dashboard's own name, so the form's name list holds only the other dashboards
		// in the category. List.remove drops only the first matching entry.
		dashboardNames.remove(dashboardVo.getDashboardName());

		request.setAttribute("dashboardNames",dashboardNames);
		request.setAttribute("categoryId", categoryId);
		request.setAttribute("dashboardVo", dashboardVo);
		request.setAttribute("categoryName", categoryName);
		// The caller's flag is passed through unchanged, while loadNewDashboardForm always sets
		// "new".
		request.setAttribute("flag",flag);

		return "reportingdashboardform";
	}
	
	/**
	 * Prepares the same form view as loadDashboardDetailsForm, but with no dashboard object and
	 * with flag fixed to "new".
	 */
	public String loadNewDashboardForm(){
		List<String> dashboardNames = null;
		String categoryId = request.getParameter("categoryId");
		String categoryName = request.getParameter("categoryName");
		ReportingDashboardService dashboardsService = new ReportingDashboardService();
		
		// fetching the dashboard names
		dashboardNames = dashboardsService.getDashboardNames(Integer.parseInt(categoryId));		
		request.setAttribute("dashboardNames",dashboardNames);
		request.setAttribute("categoryId", categoryId);
		request.setAttribute("categoryName", categoryName);
		request.setAttribute("flag", "new");
		return "reportingdashboardform";
	}
	
	public String loadDashboardsList(){
		List<REPMDashboard> dashboardsList = null;
		int categoryId = Integer.parseInt(request.getParameter("categoryId"));
		ReportingDashboardService dashboardsService = new ReportingDashboardService();
		dashboardsList = dashboardsService.getDashboardsList(categoryId);
		request.setAttribute("dashboardsList",dashboardsList);
		// The attribute is stored as an int here, while the other form methods store categoryId as
		// the raw request String.
		request.setAttribute("categoryId", categoryId);
		return "loaddashboardlisttogrid";
	}
	
	/**
	 * Expects selectedIds as comma-separated "TYPE:id" entries. For example, "REPORT:12,CHART:7"
	 * gives two components: reference 12 typed REPM_REPORT_ID and reference 7 typed REPM_CHART_ID.
	 * The type match ignores case, and entries with any other prefix are skipped without error.
	 */
	public String addComponentsToDashboard(){
		String dashboardId = request.getParameter("dashboardId");
		String selectedIds = request.getParameter("selectedIds");
		String componentName = request.getParameter("componentName");
		HttpSession session = request.getSession(false);
		UserDetails userDetails  = (UserDetails)session.getAttribute("userDetails");
		// An empty selectedIds splits into one empty entry, which matches neither type, so no
		// components are sent.
		String [] selObjArr = selectedIds.split(",");
		List<REPMComponent> components = new ArrayList<REPMComponent>();
		// This single empty list is set on every component built in the loop, so all of them share
		// the same params instance.
		ArrayList<KeyValue> params = new ArrayList<KeyValue>();
		for(String selObj : selObjArr){
			String [] splitArr = selObj.split(":");
			REPMComponent componentVO = new REPMComponent();
			if(splitArr[0].equalsIgnoreCase("REPORT")){
				componentVO.setDashboardId(Integer.parseInt(dashboardId));
				componentVO.setReferenceId(Integer.parseInt(splitArr[1].trim()));
				componentVO.setComponentType(AMMObjectTypes.REPM_REPORT_ID);
				componentVO.setKeyValuesList(params);
				// componentName is used only when at most one entry was selected. With several
				// entries, componentName is left unset on every component.
				if(selObjArr.length <= 1 ){
					componentVO.setComponentName(componentName);
				}
				// New components start with an empty layout cell. Placement is saved separately
				// through saveREPMDashBoardPortalLytPattern.
				componentVO.setLayoutCell("");
				components.add(componentVO);					
			}else if(splitArr[0].equalsIgnoreCase("CHART")){
				componentVO.setDashboardId(Integer.parseInt(dashboardId));
				componentVO.setReferenceId(Integer.parseInt(splitArr[1].trim()));
				componentVO.setComponentType(AMMObjectTypes.REPM_CHART_ID);
				componentVO.setKeyValuesList(params);
				if(selObjArr.length <= 1 ){
					componentVO.setComponentName(componentName);
				}
				componentVO.setLayoutCell("");
				components.add(componentVO);
			}
		}
		// All components are sent in one call, and the reply echoes the dashboardId rather than a
		// service result.
		RequestStatus<String> requestStatus = new ReportingDashboardService().addComponents(components, userDetails);
		if (requestStatus.isRequestSuccess()) {
			request.setAttribute("responseText", "success`"+dashboardId);
		} else {
			request.setAttribute("responseText", "failure`" + requestStatus.getStatusMessage());	
		}
		return "responsepage";
	}
	
	/**
	 * Writes a JSON object holding the component count, the components array and the dashboard's
	 * layout settings. A missing or non-numeric dashboardId throws NumberFormatException.
	 */
	public String getDashboardComponents() throws IOException{
		JSONArray componentsArray = null;
		int dashboardId = Integer.parseInt(request.getParameter("dashboardId"));
		ReportingDashboardService dashboardsService = new ReportingDashboardService();
		componentsArray = dashboardsService.getComponentsJson(dashboardId);
		String layoutSettings = dashboardsService.getLayoutSettings(dashboardId);
		JSONObject jsObj= new JSONObject();
		jsObj.put("count", componentsArray.length());
		// The array is stored as its string form rather than as a nested array, so the client has
		// to parse this value a second time.
		jsObj.put("componentsArray", componentsArray.toString());
		jsObj.put("layoutSettings", "".equalsIgnoreCase(layoutSettings)? "" : layoutSettings);
		PrintWriter pw = response.getWriter();
		pw.print(jsObj.toString());
		return null;
	}
	
	/**
	 * Deletes one component by id. A missing, empty or literal "undefined" componentId skips the
	 * service and uses a newly created RequestStatus. That status object's isRequestSuccess result
	 * then picks the reply.
	 */
	public String deleteDashboardComponent(){
		RequestStatus<REPMComponent> requestStatus = null;
		String componentId = request.getParameter("componentId");
		String dashboardId = request.getParameter("dashboardId");
		if(componentId != null && !"".equals(componentId) && !"undefined".equals(componentId)){
			requestStatus = new ReportingDashboardService().deleteComponent(Integer.parseInt(componentId));	
		}else{
			requestStatus =  new RequestStatus<REPMComponent>();
		}
		if (requestStatus.isRequestSuccess()) {
			request.setAttribute("responseText", "success" +"`"+dashboardId);
		} else {
			request.setAttribute("responseText", "failure" +"`"+ requestStatus.getStatusMessage());	
		}
		return "responsepage";
	}
	
	/**
	 * Removes every component of the given dashboard in one service call. The reply echoes the
	 * numeric dashboard id.
	 */
	public String deleteDashboardComponents(){
		int dashboardId = Integer.parseInt(request.getParameter("dashboardId"));
		RequestStatus<REPMComponent> requestStatus = null;
		ReportingDashboardService dashboardsService = new ReportingDashboardService();
		requestStatus = dashboardsService.deleteComponents(dashboardId);
		if (requestStatus.isRequestSuccess()) {
			request.setAttribute("responseText", "success`"+dashboardId);
		} else {
			request.setAttribute("responseText", "failure`" + requestStatus.getStatusMessage());
		}
		return "responsepage";
	}
	
	/**
	 * Streams the service's category-and-dashboard JSON to the client unchanged.
	 */
	public String loadAllCategoriesAnDashboards() throws IOException{
		ReportingDashboardService dashboardsService = new ReportingDashboardService();
		JSONObject categoriesAndDashboardsList = dashboardsService.getCategoriesAndDashboards();
		PrintWriter pw = response.getWriter();
		pw.print(categoriesAndDashboardsList.toString());
		return null;
	}
	
	/**
	 * Passes the layout pattern text and dashboardId to the service as raw strings. No status is
	 * checked and no response body is written.
	 */
	public String saveREPMDashBoardPortalLytPattern(){
		String layoutPatternObj = request.getParameter("lytPatternObj");
		String dashboardId = request.getParameter("dashboardId");
		ReportingDashboardService dashboardsService = new ReportingDashboardService();
		dashboardsService.saveLayoutPattern(layoutPatternObj,dashboardId);
		return null;
	}
	
	/**
	 * Splits selectedIds by type before asking the service which ids already sit on the dashboard.
	 * For example, "REPORT:3,CHART:5" gives reportIds [3] and chartIds [5].
	 */
	public String getExistedIdsList() throws IOException{
		String selectedIds = request.getParameter("selectedIds");
		String dashboardId = request.getParameter("dashboardId");
		List<String> myList = Arrays.asList(selectedIds.split(","));
		LinkedList<Integer> reportIds = new LinkedList<Integer>();
		LinkedList<Integer> chartIds = new LinkedList<Integer>();
		
		myList.forEach(s -> {
			// This is a case-sensitive substring test: any entry containing "REPORT" counts as a
			// report, and every other entry goes to the chart list. An entry without a colon
			// throws ArrayIndexOutOfBoundsException.
			if(s.contains("REPORT")){
				reportIds.add(Integer.parseInt(s.split(":")[1]));
			}else{
				chartIds.add(Integer.parseInt(s.split(":")[1]));
			}
		});
		ReportingDashboardService reportService = new ReportingDashboardService();
		
		//to get existed Ids
		JSONObject existedJson =  reportService.getExistingIds(Integer.parseInt(dashboardId),reportIds,chartIds);
		// getQueries receives the whole unsplit selectedIds string.
		JSONObject queryJson = reportService.getQueries(selectedIds);
		JSONObject obj = new JSONObject();
		obj.put("EXISTEDIDS", existedJson);
		// The client receives {"EXISTEDIDS": ..., "QUERIES": ...}.
		obj.put("QUERIES", queryJson);
		
		PrintWriter pw = response.getWriter();
		pw.print(obj.toString());
		return null;
	}
	
	/**
	 * Renders the posted dashboard data into a PDF and sends it as an attachment. The PDF is built
	 * in memory first so that Content-Length can be set before any bytes are sent.
	 */
	public String exportDashboardComponentsToPDF(){
		Document pt = null;
		String dashboardData = request.getParameter("dashboardData");
		String dashboardName = request.getParameter("dashboardName");
		ReportingDashboardService service = new ReportingDashboardService();
		ServletOutputStream outputStream = null;
		PdfWriter writer = null;
		ByteArrayOutputStream baos = null;
		try{
			baos = new ByteArrayOutputStream();
			pt = new Document();
			// iText takes the lower-left and upper-right corners, so this page is 14399 points
			// wide and 1000 points high.
			pt.setPageSize(new Rectangle(0, 0,14399, 1000));
			pt.setMargins(10,10,10,10);
			writer = PdfWriter.getInstance(pt, baos);
			// buildPdf may return a different Document than the one passed in, so the returned one
			// is the document closed below.
			pt =  ReportingDashboardService.buildPdf(dashboardData,writer,pt);
			if(pt!=null){
				// Closing the document writes the rest of the PDF into baos. This has to happen
				// before baos.size() is read for the Content-Length.
				pt.close();
			}
			response.setContentType("application/download");
			// The dashboard name is HTML-encoded through ESAPI before it becomes the download file
			// name.
			response.addHeader("Content-Disposition", "attachment; filename=" + ESAPI.encoder().encodeForHTML(dashboardName)+".pdf");
			response.setContentLength(baos.size());

			outputStream = response.getOutputStream();

			baos.writeTo(outputStream);

		}catch(IOException | DocumentException e){
			// streams are released in the finally block
			DatabaseUtil.logger.log(Priority.ERROR, ApplicationUtil.escapeJava("Exception occcured during exportDashboardComponentsToPDF with dashboard name "+dashboardName), e);
			// Failures are logged with the dashboard name and reported only through the 500
			// status.
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}finally{
			// All three streams are closed here on both the success and the error path. Any
			// IOException raised while closing is ignored.
			try {
				if(writer != null)
					writer.close();
				if(outputStream != null){
					outputStream.flush();
					outputStream.close();
				}
				if(baos != null)
					baos.close();
			} catch (IOException ex) {}
		}
		return null;
	}
	
	/**
	 * Sends the dashboard data as an .xlsx download. The UTF-8 writer wraps the same response
	 * stream and is used only to print a localized error message when the export fails.
	 */
	public String exportDashboardComponentsToExcel() {
		OutputStreamWriter osw = null;
		PrintWriter writer = null;
		response.setContentType("application/download");
		try {
			ServletOutputStream outputStream = response.getOutputStream();
			osw = new OutputStreamWriter(outputStream, "UTF8");
			writer = new PrintWriter(osw);
			String dashboardData = request.getParameter("dashboardData");
			String dashboardName = request.getParameter("dashboardName");
			ReportingDashboardService service = new ReportingDashboardService();
			Workbook workbook = service.buildWorkbook(dashboardData);
			// The download name is the dashboard name plus "_" and the current time in
			// milliseconds, such as "name_<millis>". Each export therefore gets a distinct file
			// name.
			writeWorkbookToResponse(workbook, response, dashboardName +"_"+System.currentTimeMillis());
		} catch (Exception e) {
			e.printStackTrace();
			// The error text is encoded for JavaScript before it is written into the response
			// body.
			writer.println(ESAPI.encoder().encodeForJavaScript(LanguageUtil.getLangProperty(request.getSession(),
					"com.ads.mm.stb.alert.errorinvaliddatasenttoser")));
			writer.close();
		} finally {
			// Closing the writer and then osw also closes the response output stream. Nothing can
			// be written to the response after this point.
			if (writer != null) {
				writer.close();
			}
			if (osw != null) {
				try {
					osw.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}
	
	/**
	 * Writes the workbook to a temporary file, then copies that file to the response in 1024-byte
	 * chunks. The temporary file is placed under APP_PATH and named by the current millisecond
	 * time.
	 */
	private static void writeWorkbookToResponse(Workbook wb, HttpServletResponse response, String fileName) {
		String filePath = ApplicationUtil.APP_PATH + System.currentTimeMillis() + ".xlsx";
		FileOutputStream fileOutputStream = null;
		FileInputStream inputStream = null;
		try {
			fileOutputStream = new FileOutputStream(filePath);
			wb.write(fileOutputStream);
			// The workbook must be fully written and the stream closed before the same path is
			// reopened for reading.
			fileOutputStream.flush();
			fileOutputStream.close();
			inputStream = new FileInputStream(filePath);
			byte[] buffer = new byte[1024];
			DataInputStream dis = new DataInputStream(inputStream);
			// The header is set before the first body byte, while the response can still accept
			// headers.
			response.setHeader("Content-Disposition", "attachment;filename=\"" + ESAPI.encoder().encodeForHTML(fileName) + ".xlsx\"");
			int length;
			while ((length = dis.read(buffer)) != -1) {
				response.getOutputStream().write(buffer, 0, length);
			}
			dis.close();
			// The temporary file is deleted once it has been copied. The finally block deletes it
			// again, so it is also removed when writing or copying fails.
			new File(filePath).delete();
		} catch (FileNotFoundException e) {
			// Both I/O failures are rethrown unchecked because this method declares no checked
			// exceptions.
			throw new UncheckedIOException(e);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} finally {
			try {
				// fileOutputStream may already be closed at this point. Closing a FileOutputStream
				// a second time has no effect.
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
			}
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
			}
			new File(filePath).delete();
		}
	}
	
	/**
	 * Loads the component grid for one dashboard. A null, empty or "undefined" id gives an empty
	 * list, so the grid view always receives a list.
	 */
	public String loadComponentsGridDetails(){
		List<REPMComponent> componentsList = null;
		String dashboardId = request.getParameter("dashboardId");
		if(dashboardId !=null & !"".equals(dashboardId) && !dashboardId.equalsIgnoreCase("undefined")){
			componentsList = new ReportingDashboardService().getDashboardComponents(dashboardId);	
		}
		else{
			componentsList = new LinkedList<REPMComponent>();
		}	
		request.setAttribute("dashboardId", dashboardId);
		request.setAttribute("componentList", componentsList);
		return "loadcomponentsdetails";
	}
	
	/**
	 * Copies one dashboard, so selectedIds here must be a single numeric id. The copy either
	 * overwrites the dashboard named by existedDashboardId (pasteType "updateExisted") or becomes
	 * a new dashboard in categoryId.
	 */
	public String copySelectedDashboards() throws IOException{
		HttpSession session = request.getSession(false);
		String categoryId = request.getParameter("categoryId");
		String selectedIds = request.getParameter("selectedIds");
		String newDashboardName = request.getParameter("newDashboardName");
		String existedDashboardId = request.getParameter("existedDashboardId");
		String pasteType = request.getParameter("pasteType");
		String categoryName = request.getParameter("categoryName");
		ReportingDashboardService dashboardsService = new ReportingDashboardService();
		RequestStatus<String> requestStatus12 = null;
		UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
		REPMDashboard reportingDashboard = ReportingDashboardService.getDashboard(Integer.parseInt(selectedIds));
		// The source dashboard's components are read back as JSON and rebuilt below as
		// REPMComponent objects.
		JSONArray componentsArray = ReportingDashboardService.getComponentsJson(Integer.parseInt(selectedIds));
		List<REPMComponent> components = new ArrayList<REPMComponent>();
		if(componentsArray != null){
			for (int i = 0; i < componentsArray.length(); i++) {
				// Each component gets its own params list, unlike addComponentsToDashboard, where
				// one list is shared by all components.
				ArrayList<KeyValue> params = new ArrayList<KeyValue>();
				REPMComponent componentVO = new REPMComponent();
				JSONObject compObj = (JSONObject) componentsArray.get(i);
				// Only "REPORT" is tested. Every other componentType is copied as a chart.
				if (compObj.get("componentType").equals("REPORT")){
					// Appending "" turns the JSON value into text before parsing, so the id works
					// whether it is stored as a number or as a string.
					componentVO.setReferenceId(Integer.parseInt(compObj.get("id")+""));
					componentVO.setComponentType(AMMObjectTypes.REPM_REPORT_ID);
					componentVO.setComponentName(compObj.get("name")+"");
					componentVO.setLayoutCell("");
					// keyValuesJSON is parsed with Jackson into a map, and each entry becomes one
					// KeyValue parameter on the copy.
					Map<String, String> map = new ObjectMapper().readValue(compObj.get("keyValuesJSON")+"", HashMap.class);
					map.forEach((k, v) -> {
						KeyValue kv = new KeyValue();
						kv.setKey(k);
						kv.setValue(v);
						params.add(kv);
					});
					componentVO.setKeyValuesList(params);
					components.add(componentVO);
				}else{
					componentVO.setReferenceId(Integer.parseInt(compObj.get("id")+""));
					componentVO.setComponentType(AMMObjectTypes.REPM_CHART_ID);
					componentVO.setComponentName(compObj.get("name")+"");
					Map<String, String> map = new ObjectMapper().readValue(compObj.get("keyValuesJSON")+"", HashMap.class);
					map.forEach((k, v) -> {
						KeyValue kv = new KeyValue();
						kv.setKey(k);
						kv.setValue(v);
						params.add(kv);
					});
					componentVO.setLayoutCell("");
					componentVO.setKeyValuesList(params);
					components.add(componentVO);
				}
			}	
		}
		// In both branches the target dashboard takes the source's fields, but with the requested
		// category, and the components are attached to the id taken from the service's user
		// object. That user object must be numeric text, or parseInt throws.
		if(pasteType.equals("updateExisted")){
			reportingDashboard.setCategoryId(Integer.parseInt(categoryId));//existed categoryId
			reportingDashboard.setCategoryName(categoryName);
			reportingDashboard.setDashboardId(Integer.parseInt(existedDashboardId));
			requestStatus12 = dashboardsService.updateDashboard(reportingDashboard,userDetails);
			if(!components.isEmpty()){
				ReportingDashboardService.attachComponents(components,Integer.parseInt(requestStatus12.getUserObject()+""),userDetails.getUserId());	
			}
		}else{
			reportingDashboard.setCategoryId(Integer.parseInt(categoryId));//existed categoryId
			reportingDashboard.setCategoryName(categoryName);
			// A blank or missing newDashboardName keeps the source dashboard's name.
			if (newDashboardName != null && !newDashboardName.equals("")) {
				reportingDashboard.setDashboardName(newDashboardName.trim());
			}
			requestStatus12 = dashboardsService.addDashboard(reportingDashboard,userDetails);
			if(!components.isEmpty()){
				ReportingDashboardService.attachComponents(components,Integer.parseInt(requestStatus12.getUserObject()+""),userDetails.getUserId());	
			}
		}
		// The reply reflects only the update or add status.
		if (requestStatus12.isRequestSuccess()) {
			request.setAttribute("responseText", "success`"+requestStatus12.getUserObject());
		} else {
			request.setAttribute("responseText", "failure`" + requestStatus12.getStatusMessage());	
		}
		return "responsepage";
	}
	
	/**
	 * Exports one dashboard, or several when dashboardId contains a comma, and streams them as a
	 * zip with an ".arp" extension. Nothing is written to the response if the service call fails.
	 */
	public String exportDashboard(){
		String dashboardId = request.getParameter("dashboardId");
		String dashboardName = request.getParameter("dashboardName");
		RequestStatus<String> requestStatus = null;
		ReportingDashboardService dashboardsService = new ReportingDashboardService();
		if(dashboardId.contains(",")){//multiple export
			requestStatus = dashboardsService.exportDashboards(dashboardId,dashboardName);
		}else{
			requestStatus = dashboardsService.exportDashboard(dashboardId,dashboardName);
		}
		if (requestStatus.isRequestSuccess()) {
			File dashboardFile = new SaferFile(requestStatus.getUserObject());
			FolderZipper fd = new FolderZipper();
			// Runs of whitespace become underscores, and the text before ".xml" is kept. For
			// example, "My Board.xml" becomes "My_Board".
			String zipFileName = dashboardFile.getName().replaceAll("\\s+","_").split(".xml")[0];
			String destDir = ApplicationUtil.getDocumentsBasePath()+ ApplicationUtil.AMM_FILE_SEPERATOR +"ReportingManager"+ ApplicationUtil.AMM_FILE_SEPERATOR +"ExportDashboards"+ApplicationUtil.AMM_FILE_SEPERATOR;
			File fileFolder = new File(destDir);
			try {
				response.setContentType("application/zip");
				zipFileName =ESAPI.encoder().encodeForHTML(zipFileName);
				response.setHeader("Content-disposition", "attachment;filename=" +zipFileName+".arp");
				ZipOutputStream zipOutputStream = new ZipOutputStream(response.getOutputStream());
				// The export folder is created when missing, so that adding it to the zip below
				// finds a directory.
				if(!fileFolder.exists()){
					fileFolder.mkdirs();
				}
				fd.addFolderToZip(fileFolder.getAbsolutePath(), zipOutputStream);
				// The exported dashboard file is added with an empty parent path.
				fd.addFileToZip("", dashboardFile.getPath(), zipOutputStream);
				zipOutputStream.flush();
				zipOutputStream.close();
			} catch (Exception e) {
				DatabaseUtil.logger.log(Priority.ERROR, ApplicationUtil.escapeJava("Exception occcured during exportDashboard with dashboard name "+dashboardName), e);
			} finally {
				// Both the export folder and the folder holding the exported file are deleted
				// whether or not zipping succeeded. Exceptions are only logged.
				ApplicationUtil.deleteFolder(fileFolder.getPath());
				ApplicationUtil.deleteFolder(dashboardFile.getParent());
			}
		}
		return null;
	}
	
	/**
	 * Imports an uploaded dashboard XML whose path is in the session's "completePath". It first
	 * checks for a name clash in the target category.
	 */
	public String importXMLDashboard(){
		HttpSession session = request.getSession(false);
		UserDetails userDetails  = (UserDetails)session.getAttribute("userDetails");
		String completePath =  (String) session.getAttribute("completePath");
		String categoryId = request.getParameter("categoryId");
		String categoryName = request.getParameter("categoryName");
		String docName = request.getParameter("docName");
		// The part of docName before the first "_" is taken as the dashboard name. For example,
		// "Sales_42.xml" gives "Sales".
		String[] splitStr =  docName.split("_");
		String dashboardId ="";
		Boolean isDashboardExist=false;
		Map<String,String> dashboardDetailsMap=new HashMap<>();

		//For comparison dashboardName with existing entiyties
		String dashboardNameToCompare = splitStr[0];
		ReportingDashboardService service = new ReportingDashboardService();
		try {
			Map<String, String> dashboardNamesMap = ReportingDashboardService.getDashboardNamesMap(Integer.parseInt(categoryId));
			for (Iterator<String> iterator = dashboardNamesMap.keySet().iterator(); iterator.hasNext();) {
				String protocolName = iterator.next();
				// Compares names ignoring case. Later iterations reset isDashboardExist but never
				// clear dashboardId, so dashboardId ends up holding the id of the last matching
				// name.
				isDashboardExist= protocolName.equalsIgnoreCase(dashboardNameToCompare);
				if(isDashboardExist){
					dashboardId=dashboardNamesMap.get(protocolName);
				}
			}

			// On a clash, the names map, the names list and the clashing id are returned as JSON.
			// The uploaded file and the "completePath" attribute are left in place;
			// importNewXMLDashboard reads that same attribute.
			if(dashboardId !=null && !dashboardId.isEmpty()){//duplicate entity arise
				JSONObject parentObj = new JSONObject();
				parentObj.put("dashboardNamesJson", dashboardNamesMap);
				parentObj.put("dashboardNames",dashboardNamesMap.keySet().toArray());
				parentObj.put("dashboardId", dashboardId);
				response.setContentType("application/json");
				PrintWriter pw = response.getWriter();
				pw.print(parentObj.toString());
				pw.flush();
				return null;
			}else{
				dashboardDetailsMap.put("categoryId", categoryId);
				dashboardDetailsMap.put("filePath", completePath);
				// Empty name and id are passed to the service for a new import.
				dashboardDetailsMap.put("dashboardName", "");//dashboard name
				dashboardDetailsMap.put("dashboardId", "");//dashboard Id
				dashboardDetailsMap.put("categoryName", categoryName);
				RequestStatus<String> requestStatus = service.importDashboard(dashboardDetailsMap,userDetails);
				if (requestStatus != null && requestStatus.isRequestSuccess()) {
					request.setAttribute("responseText", "success`"+ requestStatus.getUserObject());
				} else {
					request.setAttribute("responseText", "failure`Import Dashboards failed");
				}
			}
			// Reached only when there was no clash. The upload's parent folder and the session
			// attribute are removed whatever the import result.
			SaferFile mappingFile = new SaferFile(completePath);
			ApplicationUtil.deleteFolder(mappingFile.getParent());
			session.removeAttribute("completePath");
		} catch (NumberFormatException | JSONException | IOException  e) {
			// On these errors the failure is logged and null is returned with no responseText set.
			DatabaseUtil.logger.log(Priority.ERROR, ApplicationUtil.escapeJava("Exception occcured during importXMLDashboard with systemId "+categoryId),e);
			return null;
		}
		return "responsepage";
	}
	
	/**
	 * Returns the same names JSON as importXMLDashboard's clash reply, but without a dashboardId.
	 */
	public String getDashboardNamesWithIds() throws IOException{
		String categoryId = request.getParameter("categoryId");
		ReportingDashboardService dashboardsService = new ReportingDashboardService();
		Map<String, String> dashboardNamesMap = dashboardsService.getDashboardNamesMap(Integer.parseInt(categoryId));
		JSONObject parentObj = new JSONObject();
		parentObj.put("dashboardNamesJson", dashboardNamesMap);
		parentObj.put("dashboardNames",dashboardNamesMap.keySet().toArray());
		response.setContentType("application/json");
		PrintWriter pw = response.getWriter();
		pw.print(parentObj.toString());
		pw.flush();
		return null;
	}
	
	/**
	 * Finishes an import that importXMLDashboard stopped because of a name clash, using the
	 * "completePath" file still held in the session.
	 */
	public String importNewXMLDashboard(){
		HttpSession session = request.getSession(false);
		String categoryId = request.getParameter("categoryId");
		String selectedIds = request.getParameter("selectedIds");
		String newDashboardName = request.getParameter("newDashboardName");
		String existedDashboardId = request.getParameter("existedDashboardId");
		String pasteType = request.getParameter("pasteType");
		String categoryName = request.getParameter("categoryName");
		String completePath =  (String) session.getAttribute("completePath");
		Map<String,String> dashboardDetailsMap=new HashMap<>();
		dashboardDetailsMap.put("categoryId", categoryId);
		dashboardDetailsMap.put("filePath", completePath);
		// A blank or missing new name is passed as an empty string. Otherwise the name is trimmed.
		dashboardDetailsMap.put("dashboardName", (newDashboardName != null && !newDashboardName.equals("")) ? newDashboardName.trim() : "");
		dashboardDetailsMap.put("categoryName", categoryName);
		ReportingDashboardService dashboardsService = new ReportingDashboardService();
		RequestStatus<String> requestStatus12 = null;
		UserDetails userDetails = (UserDetails)session.getAttribute("userDetails");
		REPMDashboard reportingDashboard = ReportingDashboardService.getDashboard(Integer.parseInt(selectedIds));
		JSONArray componentsArray = ReportingDashboardService.getComponentsJson(Integer.parseInt(selectedIds));
		List<REPMComponent> components = new ArrayList<REPMComponent>();
		if(componentsArray != null){
			for (int i = 0; i < componentsArray.length(); i++) {
				REPMComponent componentVO = new REPMComponent();
				JSONObject compObj = (JSONObject) componentsArray.get(i);
				if (compObj.get("componentType").equals("REPORT")){
					componentVO.setReferenceId(Integer.parseInt(compObj.get("id")+""));
					componentVO.setComponentType(AMMObjectTypes.REPM_REPORT_ID);
					componentVO.setComponentName("");
					componentVO.setLayoutCell("");
					components.add(componentVO);
				}else{
					componentVO.setReferenceId(Integer.parseInt(compObj.get("id")+""));
					componentVO.setComponentType(AMMObjectTypes.REPM_CHART_ID);
					componentVO.setComponentName("");
					componentVO.setLayoutCell("");
					components.add(componentVO);
				}
			}
		}
		// With "updateExisted" the import is given existedDashboardId and so targets that
		// dashboard. Otherwise the id is empty.
		if(pasteType.equals("updateExisted")){
			reportingDashboard.setCategoryId(Integer.parseInt(categoryId));//existed categoryId
			reportingDashboard.setDashboardId(Integer.parseInt(existedDashboardId)); //existed dashboard Id
			dashboardDetailsMap.put("dashboardId",existedDashboardId);
			requestStatus12 = dashboardsService.importDashboard(dashboardDetailsMap,userDetails);
		}else{
			reportingDashboard.setCategoryId(Integer.parseInt(categoryId));//existed categoryId
			if (newDashboardName != null && !newDashboardName.equals("")) {
				reportingDashboard.setDashboardName(newDashboardName.trim());
			}
			dashboardDetailsMap.put("dashboardId", "");
			requestStatus12 = dashboardsService.importDashboard(dashboardDetailsMap,userDetails);
		}
		// Cleanup is skipped when no upload path is in the session. Otherwise the upload's parent
		// folder and the session attribute are removed before the reply is set.
		if (completePath != null) {
			SaferFile authFile = new SaferFile(completePath);
			ApplicationUtil.deleteFolder(authFile.getParent());
			session.removeAttribute("completePath");
		}
		if (requestStatus12.isRequestSuccess()) {
			request.setAttribute("responseText", "success`"+requestStatus12.getUserObject());
		} else {
			request.setAttribute("responseText", "failure`" + requestStatus12.getStatusMessage());	
		}
		return "responsepage";
	}
	
}
