/*
 * Streams lineage exports as file downloads in PDF, RTF, PNG/JPEG or Excel form, and can also
 * return metadata asset settings as JSON. Each export action reads the bound form's key, node
 * states, base64 image and an export type written as "type:mode". It takes lineage rows from the
 * posted "lineagedata" parameter, from session attributes, or from helper queries limited to the
 * caller's permitted projects. It then passes the image bytes and rows to a LineageServletModule
 * builder and writes the result straight to the response output stream. Users without the master
 * permission have their requested project ids intersected with their own assignments, and an empty
 * result yields "invalidaccess". After streaming a file, each export action returns null.
 */
package com.brivonix.report.servlet;

import com.ads.forms.LineageForm;
import com.ads.forms.ObjectAssignmentVO;
import com.ads.users.permissions.AppSecurity;
import com.quarazo.action.ErwinAction;
import com.brivonix.mappingmanager.dao.MappingSpecDao;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.report.modules.LineageServletModule;
import com.brivonix.resourcemanager.util.ProjectHelper;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import lombok.SneakyThrows;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.poi.ss.usermodel.Workbook;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;

import com.brivonix.util.DatabaseUtilDAO;

/**
 * The request, response and model fields used throughout are inherited from the generic action
 * base class, with model being the bound LineageForm.
 */
public class LineageServlet extends ErwinAction<LineageForm> {

	/**
	 * The logger is registered under LineageServletModule's category, so this class's errors are
	 * logged under the module's name.
	 */
	private static final Logger logger = Logger.getLogger(LineageServletModule.class);

	/**
	 * Exports column-level lineage. The image comes from a data-URL style request parameter, and
	 * rows come from posted JSON or, when none is posted, from a project-filtered helper query.
	 * SneakyThrows lets checked JSON and IO exceptions escape without being declared.
	 */
	@SneakyThrows
	public String generateLineage() {
		ServletOutputStream out = null;
		HttpSession session = request.getSession();
		ServletContext context = session.getServletContext();
		// The web application root's filesystem path is later passed to the RTF builder as its
		// base path.
		String cpath = context.getRealPath("");
		LineageForm form = model;
		String imageString = request.getParameter("svgb64encoded");
		String projectIds = request.getParameter("projIds");
		String objectPath = request.getParameter("key");
		byte[] imageinByte = null;
		// When the parameter is absent, imageinByte stays null and the builders below receive
		// null.
		if (imageString != null) {
			// Everything up to and including the first comma is stripped, so
			// "data:image/png;base64,AAAA" decodes "AAAA". With no comma, indexOf gives -1, the
			// substring starts at 0 and the whole string is decoded.
			imageinByte = Base64.getDecoder().decode(imageString.substring(imageString.indexOf(",") + 1));
		}
		String inputKey = form.getKey();
		String inputDetails = form.getNodeStates();
		String[] displayData = form.getExporttype().split(":");
		String exportType = displayData[0];
		String lineageData = request.getParameter("lineagedata");
		// Posted lineage takes priority. The project filter and the helper query below run only
		// when no lineage is posted.
		JSONArray fullLineageList = lineageData == null ? null : new JSONArray(lineageData);
		// The third colon-separated part of a three-part key becomes the download name prefix. For
		// example, "db:tab:COL" gives "COL_LineageReport.pdf", and any other part count gives no
		// prefix.
		String[] splitKey = inputKey.split(":");
		if (fullLineageList == null) {
			String filteredProjectIds = projectIds;
			UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
			// This branch runs only for users without the master permission. Example: with
			// assignments 1, 2, 3 and projIds "2,5", the allowed list is "2". With blank projIds
			// it is "1,2,3". With "5" it is empty, and the method returns "invalidaccess". Ids are
			// compared as exact strings, so "2 " does not match 2.
			if (!AppSecurity.isPermitted("com.ads.master", userDetails)) {
				ProjectHelper projectHelper = new ProjectHelper();
				List<ObjectAssignmentVO> projectAssignmentsByUser = projectHelper
						.getProjectAssignmentsByUser(userDetails.getUserId());

				List<String> reqProjectIds = StringUtils.isNotBlank(projectIds) ?
						Arrays.asList(projectIds.split(",")) :
						new ArrayList<>();

				List<String> allowedProjectIds;

				if (reqProjectIds.isEmpty()) {
					allowedProjectIds = projectAssignmentsByUser.stream().map(vo -> String.valueOf(vo.getObjectId())).collect(Collectors.toList());
				} else {
					allowedProjectIds = projectAssignmentsByUser.stream().map(vo -> String.valueOf(vo.getObjectId()))
							.filter(id -> reqProjectIds.contains(id)).collect(Collectors.toList());
				}

				filteredProjectIds = String.join(",", allowedProjectIds);

				// The returned string here is a result name, unlike the null that every export
				// path returns after writing the file itself.
				if (StringUtils.isBlank(filteredProjectIds)) {
					request.setAttribute("webResponseType", ApplicationConstants.WebResponseType.JSON.name());
					return "invalidaccess";
				}
			}
			// Jackson serializes the helper's result to JSON text, which is then reparsed as an
			// org.json array so that every branch works on the same type. displayData[1] is passed
			// through as the lineage mode.
			ObjectMapper mapper = new ObjectMapper();
			fullLineageList = new JSONArray(
					mapper.writeValueAsString(new MappingHelper().getMappingSpecsForColumnExport(objectPath, filteredProjectIds, displayData[1])));
		}

		LineageServletModule module = new LineageServletModule();
		try {
			// The output stream is opened before the branches. An export type matching none of the
			// four branches writes nothing, and the stream is still flushed and closed.
			out = response.getOutputStream();

			StringBuilder basePath = new StringBuilder();
			basePath.append(cpath);
			
			//lineage exported as pdf
			if (exportType.equalsIgnoreCase("pdf")) {

				ByteArrayOutputStream pdfOutput;

				// Any stacking failure, including a null or unreadable image, is ignored. The PDF
				// is then built from the unstacked decoded bytes.
				try {
					imageinByte = stackImages(imageinByte);
				} catch (Exception e) {
				}

				pdfOutput = LineageServletModule.createPdf(imageinByte, inputKey, fullLineageList);
				response.setContentType("application/pdf");
				response.setHeader("Content-Disposition", "attachment; filename=\""
						+ (splitKey.length == 3 ? splitKey[2] + "_" : "") + "LineageReport.pdf" + "\"");
				pdfOutput.writeTo(out);
				pdfOutput.close();
			} // end of pdf block
			
			//lineage exported as rtf
			else if (exportType.equalsIgnoreCase("rtf")) {
				// basePath contains only the web root path at this point.
				String rtfFilePath = basePath.toString();

				ByteArrayOutputStream rtfOutput;
				rtfOutput = module.createLineageRtf(rtfFilePath, imageinByte, inputKey, inputDetails,
						fullLineageList);
				response.setContentType("application/rtf");
				response.setHeader("Content-Disposition", "attachment; filename=\""
						+ (splitKey.length == 3 ? splitKey[2] + "_" : "") + "LineageReport.rtf" + "\"");
				rtfOutput.writeTo(out);
				rtfOutput.close();
			} 
			
			// lineage exported as png format
			else if (exportType.equalsIgnoreCase("image")) {
				response.setContentType("image/png");
				response.setHeader("Content-Disposition", "attachment; filename=\""
						+ (splitKey.length == 3 ? splitKey[2] + "_" : "") + "LineageReportImage.png" + "\"");
				// The PNG response gets the stacked image when stacking succeeds. If it fails, the
				// raw decoded bytes are written instead, whatever their format. If imageinByte is
				// null, the fallback write itself throws.
				try {
					byte[] returnImage = stackImages(imageinByte);
					out.write(returnImage, 0, returnImage.length);
				} catch (Exception e) {
					out.write(imageinByte, 0, imageinByte.length);
				}
			} 
			
			// lineage exported as excel sheet
			else if (exportType.equalsIgnoreCase("Excel")) {		
				// Unlike the PDF and image branches, Excel receives the unstacked image bytes.
				Workbook workbook;
				workbook = module.createLineageExcel(imageinByte, inputDetails,
						fullLineageList);
				response.setContentType("application/Excel");
				response.setHeader("Content-Disposition", "attachment; filename=\""
						+(splitKey.length == 3 ? splitKey[2] + "_" : "") +  "LineageReport.xlsx" + "\"");
				workbook.write(out);

			}
		} catch (IOException e) {
			logger.log(Priority.ERROR,"Exception occured in Method :LineageServlet :",e);
			return null;
		} finally {
			// The finally block runs even after the early return in the catch, so the stream is
			// flushed and closed on every path that opened it.
			out.flush();
			out.close();
		}
		return null;
	} 

	/**
	 * Exports table-level lineage. The image comes from the form's svgstr, and rows are posted or
	 * else taken from a session attribute chosen by the lineage direction.
	 */
	@SneakyThrows
	public String generateTableLineage() {
		ServletOutputStream out = null;
		HttpSession session = request.getSession();
		ServletContext context = session.getServletContext();
		String cpath = context.getRealPath("/");
		LineageForm form = model;
		String inputKey = form.getKey();
		// Width and height are read from the form as strings.
		String width = String.valueOf(form.getWidth());
		String height = String.valueOf(form.getHeight());
		String imageString = form.getSvgstr();
		String inputDetails = form.getNodeStates();
		String[] displayData = form.getExporttype().split(":");
		String exportType = displayData[0];
		String lineageData = request.getParameter("lineagedata");
		JSONArray forwardLineageList = new JSONArray();
		JSONArray fullLineageList = lineageData == null ? null : new JSONArray(lineageData);
		JSONObject jobjRet = new JSONObject();
		String[] splitKey = inputKey.split(":");
		// With no posted lineage, the session supplies rows for "forward", "reverse" or "dual",
		// matched case-insensitively. Any other mode leaves the empty array. A missing session
		// attribute leaves null, which is then passed to the builders.
		if (fullLineageList == null) {
			fullLineageList = new JSONArray();
			if (displayData[1].equalsIgnoreCase("forward")) {
				fullLineageList = (JSONArray) session.getAttribute("tableFlineageMapForReport");
			}
			if (displayData[1].equalsIgnoreCase("reverse")) {
				fullLineageList = (JSONArray) session.getAttribute("tableRlineageMapForReport");
			}
			if (displayData[1].equalsIgnoreCase("dual")) {
				fullLineageList = (JSONArray) session.getAttribute("tableDuallineageMapForReport");
			}
		}

		LineageServletModule module = new LineageServletModule();
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		docFactory.setNamespaceAware(true);
		try {
			out = response.getOutputStream();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			
			byte[] imageinByte = org.apache.commons.codec.binary.Base64.decodeBase64(imageString.getBytes());
			
			//lineage exported as pdf
			if (exportType.equalsIgnoreCase("pdf")) {
				ByteArrayOutputStream pdfOutput;

				try {
					imageinByte = stackImages(imageinByte);
				} catch (Exception e) {
				}

				pdfOutput = LineageServletModule.createTableLinPdf(imageinByte, inputKey, fullLineageList);
				response.setContentType("application/pdf");
				response.setHeader("Content-Disposition", "attachment; filename=\""
						+ (splitKey.length == 2 ? splitKey[1] + "_" : "") + "LineageReport.pdf" + "\"");
				pdfOutput.writeTo(out);
				pdfOutput.close();
			}
			
			//lineage export in rtf format
			else if (exportType.equalsIgnoreCase("rtf")) {
				ByteArrayOutputStream rtfOutput;
				// The RTF builder receives getRealPath("/"), while the other actions use
				// getRealPath("").
				rtfOutput = module.createTableRtf(cpath,
						imageinByte, inputKey, inputDetails, fullLineageList);
				response.setContentType("application/rtf");
				response.setHeader("Content-Disposition", "attachment; filename=\""
						+ (splitKey.length == 2 ? splitKey[1] + "_" : "") + "LineageReport.rtf" + "\"");
				rtfOutput.writeTo(out);
				rtfOutput.close();
			} 
			// lineage export in png format
			else if (exportType.equalsIgnoreCase("image")) {
				response.setContentType("image/png");
				response.setHeader("Content-Disposition", "attachment; filename=\""
						+ (splitKey.length == 2 ? splitKey[1] + "_" : "") + "LineageReportImage.png" + "\"");
				try {
					byte[] returnImage = stackImages(imageinByte);
					out.write(returnImage, 0, returnImage.length);
				} catch (Exception e) {
					out.write(imageinByte, 0, imageinByte.length);
				}
			} 
			//lineage export in excel format 
			else if (exportType.equalsIgnoreCase("Excel")) {
				Workbook workbook;
				workbook = module.createTableExcel(imageinByte,
						inputDetails, fullLineageList);
				response.setContentType("application/Excel");
				response.setHeader("Content-Disposition", "attachment; filename=\""
						+ (splitKey.length == 2 ? splitKey[1] + "_" : "") + "LineageReport.xlsx" + "\"");
				workbook.write(out);
			} 
		} catch (IOException e) {
			logger.log(Priority.ERROR,"Exception occured in Method :LineageServlet :",e);
			return null;
		} finally {
			out.flush();
			out.close();
		}

		return null;
	}

	/**
	 * Exports an object-level lineage report from posted JSON, parsed as an object rather than an
	 * array, with false as the builders' final flag. generateEnvironmentLineage calls the same
	 * builders with true. There is no fallback query and no RTF branch, so a missing lineagedata
	 * parameter passes null to the builders.
	 */
	@SneakyThrows
	public String generateTableLineageReport() {
		ServletOutputStream out = null;
		HttpSession session = request.getSession();
		ServletContext context = session.getServletContext();
		String cpath = context.getRealPath("");
		LineageForm form = model;
		String inputKey = form.getKey();
		String width = String.valueOf(form.getWidth());
		String height = String.valueOf(form.getHeight());
		String imageString = form.getSvgstr();
		String inputDetails = form.getNodeStates();
		String[] displayData = form.getExporttype().split(":");
		String exportType = displayData[0];
		String lineageData = request.getParameter("lineagedata");
		JSONArray forwardLineageList = new JSONArray();
		// The JSONObject constructor throws if the posted text is a JSON array rather than an
		// object.
		JSONObject fullLineageList = lineageData == null ? null : new JSONObject(lineageData);
		JSONObject jobjRet = new JSONObject();
		String[] splitKey = inputKey.split(":");

		LineageServletModule module = new LineageServletModule();
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		docFactory.setNamespaceAware(true);
		try {
			out = response.getOutputStream();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			
			byte[] imageinByte = org.apache.commons.codec.binary.Base64.decodeBase64(imageString.getBytes());
			
			//lineage exported in pdf format 
			if (exportType.equalsIgnoreCase("pdf")) {
				ByteArrayOutputStream pdfOutput;

				pdfOutput = module.createLineageObjectPdf(imageinByte, inputKey, fullLineageList, false);
				response.setContentType("application/pdf");
				response.setHeader("Content-Disposition", "attachment; filename=\""
						+ (splitKey.length == 2 ? splitKey[1] + "_" : "") + "LineageReport.pdf" + "\"");
				pdfOutput.writeTo(out);
				pdfOutput.close();
			}
			// lineage exporting in jpg format 
			else if (exportType.equalsIgnoreCase("image")) {
				// The decoded bytes are sent without stacking and labelled image/jpeg regardless
				// of the bytes' actual format.
				response.setContentType("image/jpeg");
				response.setHeader("Content-Disposition", "attachment; filename=\""
						+ (splitKey.length == 2 ? splitKey[1] + "_" : "") + "LineageReportImage.jpg" + "\"");
				try {
					out.write(imageinByte, 0, imageinByte.length);
				} catch (Exception e) {
					out.write(imageinByte, 0, imageinByte.length);
				}
			} 
			// lineage exporting in excel format 
			else if (exportType.equalsIgnoreCase("Excel")) {
				Workbook workbook;
				workbook = module.createLineageObjectExcel(imageinByte,
						inputDetails, fullLineageList, false);
				response.setContentType("application/Excel");
				response.setHeader("Content-Disposition", "attachment; filename=\""
						+ (splitKey.length == 2 ? splitKey[1] + "_" : "") + "LineageReport.xlsx" + "\"");
				workbook.write(out);
			} 
		} catch (IOException e) {
			logger.log(Priority.ERROR,"Exception occured in Method :LineageServlet :",e);
			return null;
		} finally {
			out.flush();
			out.close();
		}

		return null;
	}

	/**
	 * Exports system or environment lineage built entirely on the server. For PDF and Excel it
	 * queries rows per environment, then attaches sensitivity flags to each row's source and
	 * target. The image type skips the query and sends only the decoded image.
	 */
	@SneakyThrows
	public String generateSystemLineage() {
		ServletOutputStream out = null;
		HttpSession session = request.getSession();
		ServletContext context = session.getServletContext();
		String cpath = context.getRealPath("");
		LineageForm form = model;
		String inputKey = form.getKey();
		String width = String.valueOf(form.getWidth());
		String height = String.valueOf(form.getHeight());
		String imageString = form.getSvgstr();
		String inputDetails = form.getNodeStates();
		String[] displayData = form.getExporttype().split(":");
		String exportType = displayData[0];
		JSONObject jobjRet = new JSONObject();
		Set<String> objectKeySet = new HashSet<>();
		JSONObject systemLineageArray = null;
		String projectIds = request.getParameter("projectIds");
		String lineageType = request.getParameter("lineageType");

		// This is evaluated before the try below, so a session without userDetails fails here with
		// an exception instead of being logged.
		String userId = ((UserDetails) session.getAttribute("userDetails")).getUserId();
		JSONArray lineageData_exp = new JSONArray();
		// Any exception in filtering or enrichment is logged, and the export continues with
		// whatever lineageData_exp holds by then, possibly partly enriched or empty. The
		// "invalidaccess" return inside still exits the method.
		try {
			String filteredProjectIds = projectIds;
			if (!AppSecurity.isPermitted("com.ads.master",
					((UserDetails) session.getAttribute("userDetails")))) {
				ProjectHelper projectHelper = new ProjectHelper();
				List<ObjectAssignmentVO> projectAssignmentsByUser = projectHelper
						.getProjectAssignmentsByUser(userId);

				List<String> reqProjectIds = StringUtils.isNotBlank(projectIds) ?
						Arrays.asList(projectIds.split(",")) :
						new ArrayList<>();

				List<String> allowedProjectIds;

				if (reqProjectIds.isEmpty()) {
					allowedProjectIds = projectAssignmentsByUser.stream().map(vo -> String.valueOf(vo.getObjectId())).collect(Collectors.toList());
				} else {
					allowedProjectIds = projectAssignmentsByUser.stream().map(vo -> String.valueOf(vo.getObjectId()))
							.filter(id -> reqProjectIds.contains(id)).collect(Collectors.toList());
				}

				filteredProjectIds = String.join(",", allowedProjectIds);

				if (StringUtils.isBlank(filteredProjectIds)) {
					request.setAttribute("webResponseType", ApplicationConstants.WebResponseType.JSON.name());
					return "invalidaccess";
				}
			}
			if (exportType.equalsIgnoreCase("pdf") || exportType.equalsIgnoreCase("Excel")) {
				boolean isPartial = "true".equalsIgnoreCase(request.getParameter("isPartial"));
				// A partial export queries the key as given. Otherwise every environment returned
				// for the key is queried separately, and the rows are concatenated in environment
				// order.
				if (isPartial) {
					lineageData_exp = new MappingHelper().getEnvironmentLineageForExport(inputKey, filteredProjectIds, lineageType);
				} else {
					List<String> environments = new MappingSpecDao().getEnvironments(inputKey, filteredProjectIds,
							lineageType);
					for (String environment : environments) {
						// The char is concatenated into a string, so key "SYS" with environment
						// "PROD" queries "SYS:PROD".
						JSONArray environmentLineage = new MappingHelper().getEnvironmentLineageForExport(inputKey + ':' + environment,
								filteredProjectIds, lineageType);
						for (int l = 0; l < environmentLineage.length(); l++) {
							lineageData_exp.put(environmentLineage.getJSONObject(l));
						}
					}
				}
				// Source and target keys are collected into a set, so duplicates across rows are
				// sent once and empty keys are skipped. The set's join order is unspecified.
				// getString throws if a row lacks SRC_KEY or TGT_KEY, which the outer catch logs.
				for (int k = 0; k < lineageData_exp.length(); k++) {
					JSONObject currentJobj = lineageData_exp.getJSONObject(k);
					if (!currentJobj.getString("SRC_KEY").isEmpty()) {
						objectKeySet.add(currentJobj.getString("SRC_KEY"));
					}
					if (!currentJobj.getString("TGT_KEY").isEmpty()) {
						objectKeySet.add(currentJobj.getString("TGT_KEY"));
					}
				}
				String objectKeySetString = String.join(",", objectKeySet);
				// The same helper is called with "3" in generateColumnLineageReport. Its
				// "lineageData" array holds one entry per object, keyed by the object's name.
				systemLineageArray = new MappingHelper().getTempMappingSpecsInLineageWithSensitivityAndLogicalNames(
						objectKeySetString, "0");
				JSONArray systemLineageData = systemLineageArray.getJSONArray("lineageData");
				for (int count = 0; count < lineageData_exp.length(); count++) {
					String sensTabColNameKey = "";
					JSONObject jsonTempObj = lineageData_exp.getJSONObject(count);
					// Only the "source" and "target" fields of each row are enriched. All other
					// field names are passed over.
					Iterator key_1 = jsonTempObj.keys();
					while (key_1.hasNext()) {
						boolean isKeyFound = false;
						String sensKey = key_1.next().toString();
						if (sensKey.equals("source")) {
							sensTabColNameKey = lineageData_exp.getJSONObject(count).getString("SRC_KEY")
									.toLowerCase();
							isKeyFound = true;
						} else if (sensKey.equals("target")) {
							sensTabColNameKey = lineageData_exp.getJSONObject(count).getString("TGT_KEY")
									.toLowerCase();
							isKeyFound = true;
						}
						if (isKeyFound) {
							// Both properties default to empty strings, so a key with no matching
							// sensitivity entry still gets a businessProps object with blank
							// values.
							HashMap<String, String> businessPropsMap = new HashMap<String, String>();
							businessPropsMap.put("sdiFlag", "");
							businessPropsMap.put("sdiClassName", "");
							for (int j = 0; j < systemLineageData.length(); j++) {
								JSONObject sensJobj = systemLineageData.getJSONObject(j);
								JSONArray sensNames = sensJobj.names();
								// Only the first name of each entry is compared, and the scan
								// stops at the first match.
								if (sensNames.get(0).equals(sensTabColNameKey)) {
									JSONObject singlesensDetailsObj = sensJobj.getJSONObject(sensTabColNameKey);
									businessPropsMap.put("sdiFlag", singlesensDetailsObj.getString("sdiFlag"));
									businessPropsMap.put("sdiClassName",
											singlesensDetailsObj.getString("sdiClassName"));
									break;
								}
							}
							// The map is stored on the nested source or target object rather than
							// on the row being iterated, so the row's key iterator is not
							// disturbed. org.json stores the map as a nested JSON object.
							lineageData_exp.getJSONObject(count).getJSONObject(sensKey).put("businessProps",
									businessPropsMap);
						}
					}

				}
			}
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception occured in Method :getSystemLineageForExport :", e);
		}
		// The first key part always prefixes the file name, because split returns at least one
		// element. For example, "SYS:PROD" gives "SYS_LineageReport.pdf", and an empty key gives
		// "_LineageReport.pdf".
		String[] splitKey = inputKey.split(":");
		LineageServletModule module = new LineageServletModule();
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		docFactory.setNamespaceAware(true);
		try {
			out = response.getOutputStream();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			byte[] imageinByte = org.apache.commons.codec.binary.Base64.decodeBase64(imageString.getBytes());
			if (exportType.equalsIgnoreCase("pdf")) {
				ByteArrayOutputStream pdfOutput;
				pdfOutput = LineageServletModule.createEnvironmentLinPdf(imageinByte, inputKey, lineageData_exp);
				response.setContentType("application/pdf");
				response.setHeader("Content-Disposition", "attachment; filename=\""
						+ (splitKey.length > 0 ? splitKey[0] + "_" : "") + "LineageReport.pdf" + "\"");
				pdfOutput.writeTo(out);
				pdfOutput.close();
			} else if (exportType.equalsIgnoreCase("image")) {
				response.setContentType("image/jpeg");
				response.setHeader("Content-Disposition", "attachment; filename=\""
						+ (splitKey.length > 0 ? splitKey[0] + "_" : "") + "LineageReportImage.jpg" + "\"");
				try {
					out.write(imageinByte, 0, imageinByte.length);
				} catch (Exception e) {
					out.write(imageinByte, 0, imageinByte.length);
				}
			} else if (exportType.equalsIgnoreCase("Excel")) {
				Workbook workbook;
				workbook = module.createEnvironmentExcel(imageinByte,
						inputDetails, lineageData_exp);
				response.setContentType("application/Excel");
				response.setHeader("Content-Disposition", "attachment; filename=\""
						+ (splitKey.length > 0 ? splitKey[0] + "_" : "") + "LineageReport.xlsx" + "\"");
				workbook.write(out);
			}
		} catch (IOException e) {
			logger.log(Priority.ERROR,"Exception occured in Method :generateSystemLineage :",e);
			return null;
		} finally {
			out.flush();
			out.close();
		}
		return null;
	}

	/**
	 * Exports a posted environment lineage object through the object-level PDF and Excel builders,
	 * passing true as the builders' final flag.
	 */
	@SneakyThrows
	public String generateEnvironmentLineage() {
		ServletOutputStream out = null;
		HttpSession session = request.getSession();
		ServletContext context = session.getServletContext();
		String cpath = context.getRealPath("");
		LineageForm form = model;
		String inputKey = form.getKey();
		String width = String.valueOf(form.getWidth());
		String height = String.valueOf(form.getHeight());
		String imageString = form.getSvgstr();
		String inputDetails = form.getNodeStates();
		String[] displayData = form.getExporttype().split(":");
		String exportType = displayData[0];
		JSONObject jobjRet = new JSONObject();
		String projectIds = request.getParameter("projectIds");
		String lineageType = request.getParameter("lineageType");
		String lineageData = request.getParameter("lineagedata");
		JSONObject lineageData_exp = lineageData == null ? null : new JSONObject(lineageData);
		JSONArray forwardLineageList = new JSONArray();
		String[] splitKey = inputKey.split(":");
		LineageServletModule module = new LineageServletModule();
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		docFactory.setNamespaceAware(true);
		try {
			out = response.getOutputStream();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			byte[] imageinByte = org.apache.commons.codec.binary.Base64.decodeBase64(imageString.getBytes());

			if (exportType.equalsIgnoreCase("pdf")) {
				ByteArrayOutputStream pdfOutput;
				pdfOutput = module.createLineageObjectPdf(imageinByte, inputKey, lineageData_exp, true);
				response.setContentType("application/pdf");
				response.setHeader("Content-Disposition", "attachment; filename=\""
						+ (splitKey.length == 1 ? splitKey[0] + "_" : "") + "LineageReport.pdf" + "\"");
				pdfOutput.writeTo(out);
				pdfOutput.close();
			} else if (exportType.equalsIgnoreCase("image")) {
				response.setContentType("image/jpeg");
				response.setHeader("Content-Disposition", "attachment; filename=\""
						+ (splitKey.length == 1 ? splitKey[0] + "_" : "") + "LineageReportImage.jpg" + "\"");
				try {
					out.write(imageinByte, 0, imageinByte.length);
				} catch (Exception e) {
					out.write(imageinByte, 0, imageinByte.length);
				}
			} else if (exportType.equalsIgnoreCase("Excel")) {
				Workbook workbook;
				workbook = module.createLineageObjectExcel(imageinByte,
						inputDetails, lineageData_exp, true);
				response.setContentType("application/Excel");
				response.setHeader("Content-Disposition", "attachment; filename=\""
						+ (splitKey.length == 1 ? splitKey[0] + "_" : "") + "LineageReport.xlsx" + "\"");
				workbook.write(out);
			}
		} catch (IOException e) {
			logger.log(Priority.ERROR,"Exception occured in Method :generateEnvironmentLineage :",e);
			return null;
		} finally {
			out.flush();
			out.close();
		}
		return null;
	}

	// Stacks the fixed banner image above the exported image and returns the result as PNG
	private static byte[] stackImages(byte[] imgbyte) throws IOException {
		String imgstr = "iVBORw0KGgoAAAANSUhEUgAAArcAAABWCAYAAADVGr55AAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAAJcEhZcwAADsIAAA7CARUoSoAAAAZJSURBVHhe7d0xT2NXGgbgj82my2/YJngUIYrUkD+A06RZpK3ooDTNdpR02+ASummdZpuBPxCoIy2yVmOq/IZ02ch7DxyPrx3PDBgmgz+eR7JyzPW1JsV773vuPbbXxo0AAIAE/lL/CwAAK0+5BQAgDeUWAIA0lFsAANJQbgEASEO5BQAgDeUWAIA0lFsAANJQbgEASEO5BQAgDeUWAIA0lFsAANJYGzfqGODRfv69V0c8lW+/6NcRAB+Totx+8+MvdcQyvvzfb/Gff3xdn8HjKLdPT7l9xn79rg54Ul/9VAfwcJYlEL/99cs6AgBYbcotAABpKLcAAKSh3AIAkIZyCwBAGsotAABpKLcAAKSh3ALwCdxEf/sgLuozYBWtZo6VW5Z2cbAWa2vlsR39m/pH4LPob0/yOHkoluS3euehiziYZHS731THtlIkJ/8/k4ccL0O5ZTkXB9GN8yg/cDce7cZgbz6kwJ+pd9lkcXwe+1snMSq5HJ/GTt0GKa3geejioBtxXvI5jvPNw/jXTHNdl+MnotyynM5GbNVhrPfi8rLXxHLqpr89M/vcnplSNzPXhTPWOkNtDlhrBxd1Rj6djU9n6LN/vzM34232B+7M5/Hg4uN5++M+5YpT+yrS+zN3t28nDq/OouvODp/KCzsPyfH9KbcspxxIfvj3wvCWcHUGu3XWWR6j2B105g4sH3HWje51mbleRq85WpX3PN4Y1fcrj6MYdiZhK+HsxGB3un20cfzkBxZYRbd5HB61sjOKjeNywqovKBbkbXaf84huN87qyz+WufXeZfO3UZxs7cd5fU94cit4Hto5LVk6iH5THMtV59N7XpaV44dRblnezmmMy4GlPfu96cdxCdfMDLrcaikHlr37z/zKLZnJe5T3bA4ClzPJ2onTSdhu3sQgTuJ1a3sJ5Xmz10OOY5DOJI8zZ9CSx/PYr89uzeftD/s0eRudTK+SyRzPxcqdhzqxsXUWh6V437fZyvGDKbc8TjmwvI7Yax9YNl+1DigT6/Fqsw7vo/0eo2HERqc+WaDZfnV1GJ3WrZfy6J5dxXBUXwMvUcnO7vcL8lhOsHVYzOdt0T7rr+JdhGWO52RlzkNlSUAnhkfjGB8No3Pfu4ty/GDKLUvpb7fW36z34mhzEG8mz6/fTg8w79zE2+s6LIGMYcxmZxTD9u2Vts5GfDBpzfb9k/atounjvhNjSKlkZ/BmQR6XyNvN25hGWOb4/FbtPHRxcBwbo/q8dcX5oqxtbRfzeXL8YMotS+kdbcbh5JOp5fbH2Wa8KlPE2wNMMxOcmZFO1vW8rmt2yuz5LI5b9z1u+sdxtv/D4k+Frn8fu9fdubVSZQZcFsc3w2b7xqBzN55o/k3bvkKFl+69eWyvu5tT9on5vDX77B3Gu/OozPEMrN55aO6KaFMut64Oo1uWKMwsoZgjxw+m3LKcZtY52h3c3c7oDGJ3NP26kp3Tuii93uIon7YsC9bba5V2Tu8W909ec7vw/71TxbuvRzkaTl+/ttaaAd9uL4vrJ9uaR2cYR75CBRbmcXhUPiRSX7BA2Wc2b3sRr9vr+2SOZ2DFzkM7/zyJ625re4lVuVJallQ0zz/0YTc5fpi1cbn+vOK++fGXOmJZ//373+oIHufn33t1xFP59ot+HX1G5YpOOTd+6ArTS/Trd3XAk/rqpzrgSb2QHLtyC8DU7W3J+e+0vLudufhDLcCz88JzrNwCMLXei8vb7+9s3aqsn/Ce/Rok4Nl64TlWbgGYU76/M9enp+Hlebk5Vm4BAEhDuQUAIA3lFgCANJRbAADSUG4BAEhDuQUAIA3lFgCANFL8/C4AfBZ+fvfT8PO7PIJyCwBAGpYlAACQhnILAEAayi0AAGkotwAApKHcAgCQhnILAEAayi0AAGkotwAApKHcAgCQhnILAEAayi0AAGkotwAApKHcAgCQhnILAEAayi0AAGkotwAApKHcAgCQhnILAEAayi0AAGkotwAApKHcAgCQhnILAEAayi0AAGkotwAApKHcAgCQhnILAEAayi0AAGkotwAApKHcAgCQRMT/Afsk+/9YAnBpAAAAAElFTkSuQmCC";
		// The embedded image is decoded on every call and drawn at the top of the result.
		BufferedImage imgFootter = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(imgstr)));
		// ImageIO.read returns null for bytes no reader recognises, so getWidth below throws, and
		// the callers' catch blocks fall back to the unstacked bytes.
		BufferedImage imgExport = ImageIO.read(new ByteArrayInputStream(imgbyte));
		// The canvas is as wide as the wider image and as tall as both together. A 500x300 export
		// under a w-by-h banner gives max(w, 500) by h + 300.
		int width = Math.max(imgFootter.getWidth(), imgExport.getWidth());
		int height = imgFootter.getHeight() + imgExport.getHeight();
		BufferedImage combined = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics g = combined.getGraphics();
		g.drawRect(0, 0, width, height);
		// The canvas is filled with the graphics' current colour first, so areas beside the
		// narrower image are opaque rather than transparent.
		g.fillRect(0, 0, width, height);
		g.drawImage(imgFootter, 0, 0, null);
		// The export is offset by the banner height so that the two images never overlap.
		g.drawImage(imgExport, 0, imgFootter.getHeight(), null);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The output is always PNG regardless of the input format, so the PDF builders receive PNG
		// bytes after stacking.
		ImageIO.write(combined, "PNG", baos);
		byte[] imageInByte = baos.toByteArray();
		baos.flush();
		baos.close();
		return imageInByte;
	}


	/**
	 * Function to generate column lineage report
	 */
	@SneakyThrows
	public String generateColumnLineageReport() {
		ServletOutputStream out = null;
		HttpSession session = request.getSession();
		LineageForm form = model;
		String inputKey = form.getKey();
		String imageString = form.getSvgstr();
		String inputDetails = form.getNodeStates();
		String[] displayData = form.getExporttype().split(":");
		String exportType = displayData[0];
		String lineageData = request.getParameter("lineagedata");
		// Unlike generateLineage, the project filter here runs before lineage is used, even when
		// lineage rows are posted.
		String projectIds = request.getParameter("projectIds");
		// A session without userDetails throws here, before any output stream is opened.
		String userId = ((UserDetails) session.getAttribute("userDetails")).getUserId();
		MappingHelper helper = new MappingHelper();
		String filteredProjectIds = projectIds;
		if (!AppSecurity.isPermitted("com.ads.master",
				((UserDetails) session.getAttribute("userDetails")))) {
			ProjectHelper projectHelper = new ProjectHelper();
			List<ObjectAssignmentVO> projectAssignmentsByUser = projectHelper
					.getProjectAssignmentsByUser(userId);

            List<String> reqProjectIds = StringUtils.isNotBlank(projectIds) ?
                    Arrays.asList(projectIds.split(",")) :
					new ArrayList<>();

			List<String> allowedProjectIds;

			if (reqProjectIds.isEmpty()) {
				allowedProjectIds = projectAssignmentsByUser.stream().map(vo -> String.valueOf(vo.getObjectId())).collect(Collectors.toList());
			} else {
				allowedProjectIds = projectAssignmentsByUser.stream().map(vo -> String.valueOf(vo.getObjectId()))
						.filter(id -> reqProjectIds.contains(id)).collect(Collectors.toList());
			}

			filteredProjectIds = String.join(",", allowedProjectIds);

			if (StringUtils.isBlank(filteredProjectIds)) {
				request.setAttribute("webResponseType", ApplicationConstants.WebResponseType.JSON.name());
				return "invalidaccess";
			}
		}
		// A null or empty parameter, as judged by ApplicationUtil, triggers the helper query over
		// the filtered projects.
		JSONArray fullLineageList = ApplicationUtil.isNullOrEmpty(lineageData) ? null: new JSONArray(lineageData);
		if (fullLineageList == null) {
			ObjectMapper mapper = new ObjectMapper();
			fullLineageList = new JSONArray(
					mapper.writeValueAsString(new MappingHelper().getMappingSpecsForColumnExport(inputKey, filteredProjectIds, displayData[1])));
		}
		// Keys are gathered as "key:tableName", for example "c1:ORDERS", with duplicates removed.
		// Each row must have "source" and "target" objects containing key, srcTabName and
		// tgtTabName, or getJSONObject and getString throw.
		Set<String> sensKeySet = new HashSet<>();
		for(int i=0;i<fullLineageList.length(); i++){
			JSONObject currentJobj = fullLineageList.getJSONObject(i);
			if(!currentJobj.getJSONObject("source").getString("key").isEmpty()){
				sensKeySet.add(currentJobj.getJSONObject("source").getString("key")+":"+currentJobj.getJSONObject("source").getString("srcTabName"));
			}
			if(!currentJobj.getJSONObject("target").getString("key").isEmpty()){
				sensKeySet.add(currentJobj.getJSONObject("target").getString("key")+":"+currentJobj.getJSONObject("target").getString("tgtTabName"));
			}
		}
		String objectKeys = String.join(",", sensKeySet);
		JSONObject sensJobj = helper.getTempMappingSpecsInLineageWithSensitivityAndLogicalNames(objectKeys,"3");
		JSONArray sensJarray = sensJobj.getJSONArray("lineageData");
		// Each row is compared with every sensitivity entry, so the cost grows as rows times
		// entries. Each entry's first name is matched case-insensitively against the row's source
		// key first. The target is updated only when the source does not match, so a row whose
		// source and target share a key has only its source enriched.
		for (int count = 0; count < fullLineageList.length(); count++) {
			for(int j=0;j<sensJarray.length();j++){
				JSONObject sensJobjTemp = sensJarray.getJSONObject(j);
				Iterator<String> sensIter = sensJobjTemp.keys();
				if(sensIter.hasNext())
				{
					String sensKey = sensIter.next().toString();
					// Each getString throws if the entry lacks that field. The row's businessProps
					// object must already exist for the puts below to succeed.
					String logicalName  = sensJobjTemp.getJSONObject(sensKey).getString("logicalName");
					String expandedLogicalName  = sensJobjTemp.getJSONObject(sensKey).getString("expandedLogicalName");
					String sdiFlag = sensJobjTemp.getJSONObject(sensKey).getString("sdiFlag");
					String sdiClassName = sensJobjTemp.getJSONObject(sensKey).getString("sdiClassName");

					if(((String) fullLineageList.getJSONObject(count).getJSONObject("source").get("key")).equalsIgnoreCase(sensKey))
					{
						fullLineageList.getJSONObject(count).getJSONObject("source").getJSONObject("businessProps").put("Logical Column Name",logicalName);
						fullLineageList.getJSONObject(count).getJSONObject("source").getJSONObject("businessProps").put("Source ELN",expandedLogicalName);
						fullLineageList.getJSONObject(count).getJSONObject("source").getJSONObject("businessProps").put("Source SDI Flag",sdiFlag);
						fullLineageList.getJSONObject(count).getJSONObject("source").getJSONObject("businessProps").put("Source SDI Class",sdiClassName);
					}
					else if(((String) fullLineageList.getJSONObject(count).getJSONObject("target").get("key")).equalsIgnoreCase(sensKey))
					{
						fullLineageList.getJSONObject(count).getJSONObject("target").getJSONObject("businessProps").put("Logical Column Name",logicalName);
						fullLineageList.getJSONObject(count).getJSONObject("target").getJSONObject("businessProps").put("Target ELN",expandedLogicalName);
						fullLineageList.getJSONObject(count).getJSONObject("target").getJSONObject("businessProps").put("Target SDI Flag",sdiFlag);
						fullLineageList.getJSONObject(count).getJSONObject("target").getJSONObject("businessProps").put("Target SDI Class",sdiClassName);
					}
				}
			}
		}
		// As in generateLineage, a three-part key's last part becomes the file name prefix.
		String[] splitKey = inputKey.split(":");
		LineageServletModule module = new LineageServletModule();
		DocumentBuilderFactory docFactory = DocumentBuilderFactory
				.newInstance();
		docFactory.setNamespaceAware(true);
		try {
			out = response.getOutputStream();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			byte[] imageinByte = org.apache.commons.codec.binary.Base64.decodeBase64(imageString.getBytes());
			// PDF output here uses the decoded image unstacked, unlike the PDF branch of
			// generateLineage.
			if (exportType.equalsIgnoreCase("pdf")) {
				ByteArrayOutputStream pdfOutput;
				pdfOutput = LineageServletModule.createPdf(imageinByte, inputKey, fullLineageList);
				response.setContentType("application/pdf");
				response.setHeader("Content-Disposition", "attachment; filename=\""
						+(splitKey.length == 3 ? splitKey[2] + "_" : "")  + "LineageReport.pdf" + "\"");
				pdfOutput.writeTo(out);
				pdfOutput.close();
			} else if (exportType.equalsIgnoreCase("image")) {
				response.setContentType("image/jpeg");
				response.setHeader("Content-Disposition", "attachment; filename=\""
						+(splitKey.length == 3 ? splitKey[2] + "_" : "")  + "LineageReportImage.jpg" + "\"");
				try {
					out.write(imageinByte, 0, imageinByte.length);
				} catch (IOException e) {
					out.write(imageinByte, 0, imageinByte.length);
				}
			} else if (exportType.equalsIgnoreCase("Excel")) {
				Workbook workbook;
				workbook = module.createLineageExcel(imageinByte, inputDetails, fullLineageList);
				response.setContentType("application/Excel");
				response.setHeader("Content-Disposition", "attachment; filename=\""
						+(splitKey.length == 3 ? splitKey[2] + "_" : "")  + "LineageReport.xlsx" + "\"");
				workbook.write(out);
			}
		} catch (IOException e) {
			logger.log(Priority.ERROR,"Exception occured in Method :LineageServlet :",e);
			return null;
		} finally {
			out.flush();
			out.close();
		}

		return null;
	}
	
	/**
	 * Writes the JSON text of the settings returned by DatabaseUtilDAO to the response writer,
	 * without setting a content type and without returning a result name.
	 */
	@SneakyThrows
	public void getMetadataAssetSettings() {
		PrintWriter out = response.getWriter();
		JSONObject settings = new DatabaseUtilDAO().getMetadataAssetSettings();
		out.write(settings.toString());
	}

}
