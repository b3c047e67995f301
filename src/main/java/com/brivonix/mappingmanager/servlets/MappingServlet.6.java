package com.brivonix.mappingmanager.servlets;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.forms.MappingManagerForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.mappingmanager.dao.MappingSpecDao;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.mappingmanager.util.MappingManager;
import com.brivonix.mappingmanager.vo.MappingVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationSettingsVO;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.LanguageUtil;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.servlet.http.HttpSession;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.DataValidationConstraint;
import org.apache.poi.ss.usermodel.DataValidationHelper;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddressList;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;
import org.owasp.esapi.ESAPI;
import unnamed.ReleaseViewTypeReference;

/**
 * Action that exports a mapping specification and its related tabs as an Excel download.
 */
public class MappingServlet extends ErwinAction<MappingManagerForm> {

	/** The debug logger. */
	final static Logger logger19 = Logger.getLogger(MappingServlet.class
			.getName());

	/**
	 * Builds an XLSX workbook for one mapping specification, with one sheet per tab, and streams
	 * it to the client. The mapping grid sheet holds either the visible columns or all columns.
	 * Returns null because the response body is written directly.
	 */
	public String exportTemplate() {
		try {
			String mappingSepcName = "";
			String mappingUsageType = "";

			HttpSession session = request.getSession(false);
			UserDetails userDetail = (UserDetails) session
					.getAttribute("userDetails");
			String userName = userDetail.getUserId();

			UserDetails userDetails = (UserDetails) session
					.getAttribute("userDetails");
			ApplicationSettingsVO applicationSettingsVO= userDetails.getAppSettingsVo();

			// This setting decides whether a Change Logs tab is added to the workbook.
			boolean changeLogTabEditMode=applicationSettingsVO.isChangeLogTabEditMode();

			String projectId = model.getProjectId();
			String mappingId = model.getMapId();
			String exportOption = model.getExportExcelOption();
			String visibleColumns = model.getMmGridVisibleColumns();
			boolean isPseudocodeEnabled = "on".equalsIgnoreCase(model.getPseudocode());

			int intProjectId = 0;
			int intMappingId = 0;
			// Both ids are parsed whenever either one is present. If both are null they stay 0.
			if (projectId != null || mappingId != null) {
				intProjectId = ApplicationUtil.parseInt(projectId);
				intMappingId = ApplicationUtil.parseInt(mappingId);
			}

			boolean exportOnlyVisibleColumns = true;
			// Any option other than "exportAllCols", compared case-insensitively, exports only the
			// visible columns. exportOption must be non-null here.
			if (exportOption.equalsIgnoreCase("exportAllCols")) {
				exportOnlyVisibleColumns = false;

			}
			// The column choice is saved as the user's setting before the workbook is built, so it
			// is kept even if the export later fails.
			MappingManager.setExportExcelPermission(userName,
					"SETTINGS_EXCEL_EXPORT_VISIBLE_COLUMNS",
					String.valueOf(exportOnlyVisibleColumns));

			// The writer shares the servlet output stream with the workbook download. Only the
			// error path below writes text through it.
			OutputStreamWriter outWriter = null;
			PrintWriter out = null;
			response.setContentType("application/download");
			OutputStream servletoutputstream19 = response.getOutputStream();
			outWriter = new OutputStreamWriter(servletoutputstream19, "UTF8");
			out = new PrintWriter(outWriter);
			StringBuilder fileName = new StringBuilder();
			Sheet exportChangeLogTab=null;
			MappingHelper mappingHelper = new MappingHelper();
			mappingHelper.visibleColumns = visibleColumns;
			try {
				String prjName = MappingHelper.getProjName(projectId);
				String folderName = ApplicationUtil.APP_PATH + new StringBuilder().append(prjName).toString();

				// A null mapping version or name is replaced by an empty string before being used
				// in the file name and row queries.
				MappingVo mappingVo = MappingHelper.getMapSpecName(mappingId,
						projectId);
				mappingUsageType = mappingVo.getMappingVersion();
				mappingUsageType = mappingUsageType == null ? "" : mappingUsageType;

				mappingSepcName = mappingVo.getMappingName();
				mappingSepcName = mappingSepcName == null ? "" : mappingSepcName;
				// The download name is project_mapping_version. For example, "Sales", "Orders" and
				// "1.0" give "Sales_Orders_1.0". A null name or version becomes empty, giving
				// "Sales__" when both are missing.
				fileName.append(prjName).append("_").append(mappingSepcName)
						.append("_").append(mappingUsageType);

				Workbook wb = null;
				wb = new XSSFWorkbook();

				CellStyle styleSpMapData = wb.createCellStyle();
				styleSpMapData.setWrapText(true);
				styleSpMapData.setVerticalAlignment(CellStyle.VERTICAL_CENTER);

				Font boldFont = wb.createFont();
				boldFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
				styleSpMapData.setFont(boldFont);

				// Source of the overview, SQL, update strategy, testing, level of effort, user
				// defined and artifacts tabs.
				MappingVo mappingSpecTabDetails = MappingHelper.getMapDetails(
						intProjectId, intMappingId);

				List mappingDocuments = MappingHelper
						.getMapDocuments(mappingId);

				List mappingExtendedProperties = MappingHelper.exportKeyValueTab(
						mappingId, AMMObjectTypes.MM_MAPPING_ID);

				MappingHelper.exportKeyValueTab(
						mappingId, AMMObjectTypes.MM_GRAPHICAL_PROPERTIES_ID);

				MappingSpecDao msDao = new MappingSpecDao();

				List<MappingVo> mappingAssignment = MappingHelper.getAllMapAssignments(
						projectId, mappingId);

				// The change log rows are fetched even when the Change Logs tab is not created.
				List exportChangeLog = msDao
						.getExportDataOfChangeLog(mappingId, "Map");

				// Sheets appear in the workbook in creation order, so this sequence is the tab
				// order the user sees.
				Sheet sheet = wb.createSheet("Mapping Specifications");
				// Default widths are in characters and apply to columns without an explicit width.
				sheet.setDefaultColumnWidth(40);
				Sheet sheet2 = wb.createSheet("CSM Mappings");
				sheet2.setDefaultColumnWidth(30);
				Sheet sheet3 = wb.createSheet("Map Spec Overview");
				sheet3.setDefaultColumnWidth(30);

				Sheet sheet4 = wb.createSheet("Source Extract Sql");
				sheet4.setDefaultColumnWidth(30);
				Sheet sheet5 = wb.createSheet("Target Update Strategy");
				sheet5.setDefaultColumnWidth(40);

				Sheet sheet6 = wb.createSheet("Testing Notes");
				sheet6.setDefaultColumnWidth(30);
				Sheet sheet7 = wb.createSheet("Map Spec Docs");
				sheet7.setDefaultColumnWidth(30);

				Sheet assignmentsTab = wb.createSheet("Assignments");
				assignmentsTab.setDefaultColumnWidth(30);

				Sheet artifactsTab = wb.createSheet("Specification Artifacts");
				artifactsTab.setDefaultColumnWidth(30);

				Sheet excelLevel = wb.createSheet("Level of Effort");
				excelLevel.setDefaultColumnWidth(30);

				Sheet sheetRD = wb.createSheet("Release Information");
				sheetRD.setDefaultColumnWidth(30);

				// The Change Logs tab exists only in change log edit mode. It sits between Release
				// Information and User Defined1. exportChangeLogTab stays null otherwise, and
				// filling it below is guarded by the same flag.
				if (changeLogTabEditMode) {
					exportChangeLogTab = wb.createSheet("Change Logs");
					exportChangeLogTab.setDefaultColumnWidth(30);
				}
				Sheet userDefinedNotesSheet1 = wb.createSheet("User Defined1");
				userDefinedNotesSheet1.setDefaultColumnWidth(30);
				Sheet userDefinedNotesSheet2 = wb.createSheet("User Defined2");
				userDefinedNotesSheet2.setDefaultColumnWidth(30);
				Sheet userDefinedNotesSheet3 = wb.createSheet("User Defined3");
				userDefinedNotesSheet3.setDefaultColumnWidth(30);
				Sheet userDefinedNotesSheet4 = wb.createSheet("User Defined4");
				userDefinedNotesSheet4.setDefaultColumnWidth(30);
				Sheet userDefinedNotesSheet5 = wb.createSheet("User Defined5");
				userDefinedNotesSheet5.setDefaultColumnWidth(30);

				Sheet mappingProperties = wb.createSheet("Extended Properties");
				mappingProperties.setDefaultColumnWidth(20);

				CellStyle wrapStyle = wb.createCellStyle();
				wrapStyle.setWrapText(true);
				wrapStyle.setVerticalAlignment(CellStyle.VERTICAL_CENTER);

				wb.createDataFormat();

				int colExportExcelCount = 0;
				int colExportAllexCount = 0;

				// Maps a column index to its header when row 0 names one of the business rule
				// columns. Only data cells in those columns are XML-unescaped. For example,
				// headers ["Source", "Business Rule"] give {1="Business Rule"}, so "a &lt; b" in
				// column 1 of a later row is written as "a < b".
				Map<Integer, String> businessRuleData = new HashMap<Integer, String>();
				List<String> businessRule = new ArrayList<String>(Arrays.asList(
						"Business Rule", "Extended Business Rule",
						"Trans lookup Condition", "Lookup On"));
				List<ArrayList<String>> data = null;
				if (exportOnlyVisibleColumns) {
					data = mappingHelper.getVisibleColumnRows(projectId, mappingId, mappingSepcName,
					mappingUsageType, "", "", "", "", 0, isPseudocodeEnabled);
					for (int i = 0; i < data.size(); i++) {
						Row row = sheet.createRow((short) i);
						ArrayList<String> dataList = data.get(i);
						// After the loop this holds the width of the last row read. The styling
						// loops below apply that width to every row.
						colExportExcelCount = dataList.size();

						for (int j = 0; j < dataList.size(); j++) {
							Cell cell = row.createCell((short) j);
							// Every value is written as text, so cell contents are not read as
							// numbers or dates.
							cell.setCellType(Cell.CELL_TYPE_STRING);
							String name = dataList.get(j);
							if (i == 0 && name != null
									&& businessRule.contains(name)) {
								businessRuleData.put(j, name);
							}
							// This check relies on row 0 having been read first, since that is
							// when businessRuleData is filled.
							if (i != 0 && businessRuleData.get(j) != null) {
								name = StringEscapeUtils.unescapeXml(name);
							}
							cell.setCellValue(name);

						}
					}
					// Row 0 is the header row and gets the bold wrapped style. Later rows get the
					// plain wrapped style.
					Row row = sheet.getRow(0);
					for (int j = 0; j < colExportExcelCount; j++) {
						row.getCell(j).setCellStyle(styleSpMapData);
					}
					for (int i = 1; i <data.size(); i++) {
						Row row1 = sheet.getRow(i);
						for (int j = 0; j < colExportExcelCount; j++) {
							if (row1 != null) {
								row1.getCell(j).setCellStyle(wrapStyle);
							}
						}
					}
				} else {
					// Same row-writing rules as the visible-columns branch, but over all columns.
					data = mappingHelper.getAllColumnRows(projectId, mappingId, mappingSepcName,
					mappingUsageType, "", "", "", "", 0, isPseudocodeEnabled);
					for (int i = 0; i < data.size(); i++) {
						Row row = sheet.createRow((short) i);
						ArrayList<String> dataList = data.get(i);
						colExportAllexCount = dataList.size();
						for (int j = 0; j < dataList.size(); j++) {
							Cell cell = row.createCell((short) j);
							cell.setCellType(Cell.CELL_TYPE_STRING);
							String name = dataList.get(j);
							if (i == 0 && name != null
									&& businessRule.contains(name)) {
								businessRuleData.put(j, name);
							}
							if (i != 0 && businessRuleData.get(j) != null) {
								name = StringEscapeUtils.unescapeXml(name);
							}

							cell.setCellValue(name);

						}
					}
					// Same header and body styling as in the visible-columns branch, using the
					// width of the last row read.
					Row row = sheet.getRow(0);
					for (int j = 0; j < colExportAllexCount; j++) {
						row.getCell(j).setCellStyle(styleSpMapData);
					}
					for (int i = 1; i <data.size(); i++) {
						Row row1 = sheet.getRow(i);
						for (int j = 0; j < colExportAllexCount; j++) {
							if (row1 != null) {
								row1.getCell(j).setCellStyle(wrapStyle);
							}
						}
					}
				}

				JSONObject releaseView=MappingHelper.getReleaseView(mappingId);
				ObjectMapper objectMapper = new ObjectMapper();
				// The release view JSON is read into a LinkedHashMap, so the Release Information
				// rows follow the key order of releaseView's string form.
				LinkedHashMap<String,String> releaseMap=objectMapper.readValue(releaseView.toString(), new ReleaseViewTypeReference(this));
				MappingHelper.createRowsCellsForExportTabsReleaseInfo(sheetRD, releaseMap);
				MappingHelper.setWorkbookSheetStyle(wb, sheetRD, releaseMap.size());

				// The order of these names must match the order of the values.add calls below,
				// because entry i names values[i]. The validation columns 3 and 4 further down
				// also depend on this order.
				String mappingPrp = "SPECIFICATION_NAME,MAP_SPECIFICATION_VERSION,VERSION_LABEL,STATE NAME,SUB STATE NAME,JOB_NAME_XREF,MAPPING_DESCRIPTION,CREATED_BY,CREATED_DATE_TIME,MODIFIED_BY,MODIFIED_DATE_TIME";
				List<String> properties = new ArrayList<String>(Arrays
						.asList(mappingPrp.split(",")));
				List<String> values = new ArrayList<String>();

				List<String> allMappingStatuses=MappingHelper.getAllMappingStates();
				List<String> allSubStatuses=	MappingHelper.getAllMappingSubStates();

				values.add(mappingSpecTabDetails.getMappingName());
				values.add(mappingSpecTabDetails.getMappingVersion());
				values.add(mappingSpecTabDetails.getVersionLabel());
				values.add(mappingSpecTabDetails.getHiddenstateName());
				values.add(mappingSpecTabDetails.getHiddenSubStateName());
				values.add(mappingSpecTabDetails.getXmlJobRef());
				values.add(mappingSpecTabDetails.getMappingDesc());
				values.add(mappingSpecTabDetails.getCreatedBy());
				values.add(mappingSpecTabDetails.getCreateDateTime());
				values.add(mappingSpecTabDetails.getLastUpdatedBy());
				values.add(mappingSpecTabDetails.getLastUpdateDateTime());
				// Writes the property names and their values in matching order, then styles the
				// sheet to the sizes of both lists.
				MappingHelper.createRowsCellsForExportTabs(sheet3, values,
						properties);
				MappingHelper
						.setWorkbookSheetStyle(wb, sheet3, properties.size(), values.size());

				// The sub-state dropdown is given a single empty entry when there are no
				// sub-states, so its list constraint always has at least one value.
				if(allSubStatuses.size()==0){
					allSubStatuses.add("");
				}
				DataValidationHelper statuscdv = sheet3.getDataValidationHelper();
				DataValidationConstraint statusCdvConstraint = statuscdv.createExplicitListConstraint(allMappingStatuses.toArray(new String[allMappingStatuses.size()]));
		        // CellRangeAddressList takes first row, last row, first column and last column,
		        // all zero-based. Row 1, column 3 is the value cell under STATE NAME, the fourth
		        // name in mappingPrp. Reordering mappingPrp means moving this range too.
		        CellRangeAddressList statusReg = new CellRangeAddressList (1, 1, 3, 3);
		        DataValidation statusValidation = statuscdv.createValidation(statusCdvConstraint, statusReg);
		        statusValidation.setShowErrorBox(true);
		        sheet3.addValidationData(statusValidation);

				DataValidationConstraint subStatusCdvConstraint = statuscdv.createExplicitListConstraint(allSubStatuses.toArray(new String[allSubStatuses.size()]));
		        // Row 1, column 4 is the value cell under SUB STATE NAME, the fifth name in
		        // mappingPrp.
		        CellRangeAddressList subStatusReg = new CellRangeAddressList (1, 1, 4, 4);
		        DataValidation subStatusValidation = statuscdv.createValidation(subStatusCdvConstraint, subStatusReg);
		        subStatusValidation.setShowErrorBox(true);
		        sheet3.addValidationData(subStatusValidation);

				String srcSqlPrp = "SQL_QUERY,SQL_DESCRIPTIION";
				List<String> srcSplitProp = new ArrayList<String>(Arrays
						.asList(srcSqlPrp.split(",")));
				List<String> sqlValues = new ArrayList<String>();
				sqlValues.add(mappingSpecTabDetails.getSourceExtractQuery());
				sqlValues.add(mappingSpecTabDetails.getSourceQueryDesc());
				MappingHelper.createRowsCellsForExportTabs(sheet4, sqlValues,
						srcSplitProp);
				MappingHelper.setWorkbookSheetStyle(wb, sheet4,
						srcSplitProp.size(), sqlValues.size());

				String targetVal = "TARGET_UPDATE_STRATEGY,TARGET_UPDATE_STRATEGY_DESCRIPTION";
				List<String> targetList = new ArrayList<String>(Arrays
						.asList(targetVal.split(",")));
				List<String> targetValues = new ArrayList<String>();

				String exportUpdateStrategy = mappingSpecTabDetails
						.getTargetUpdateStrategy();
				exportUpdateStrategy = exportUpdateStrategy == null ? ""
						: exportUpdateStrategy;

				// Stored codes are matched case-insensitively and turned into display labels. Any
				// other code, including an empty or null one, becomes "UnSpecified". Each label
				// must match an entry in updateStrategyForListSelection so the exported value fits
				// the dropdown.
				if ("IEU".equalsIgnoreCase(exportUpdateStrategy))
					exportUpdateStrategy = "Insert else Update";
				else if ("UEI".equalsIgnoreCase(exportUpdateStrategy))
					exportUpdateStrategy = "Update Else Insert";
				else if ("INS".equalsIgnoreCase(exportUpdateStrategy))
					exportUpdateStrategy = "Insert";
				else if ("INU".equalsIgnoreCase(exportUpdateStrategy))
					exportUpdateStrategy = "Incremental Update";
				else if ("INC".equalsIgnoreCase(exportUpdateStrategy))
					exportUpdateStrategy = "Incremental";
				else if (exportUpdateStrategy.equalsIgnoreCase("DTI"))
					exportUpdateStrategy = "Delete Then Insert";
				else if ("DEL".equalsIgnoreCase(exportUpdateStrategy))
					exportUpdateStrategy = "Delete";
				else if ("BL".equalsIgnoreCase(exportUpdateStrategy))
					exportUpdateStrategy = "Bulk Load";
				else if ("OTH".equalsIgnoreCase(exportUpdateStrategy))
					exportUpdateStrategy = "Others";
				else
					exportUpdateStrategy = "UnSpecified";

				targetValues.add(exportUpdateStrategy);
				targetValues.add(mappingSpecTabDetails
						.getTargetUpdateStrategyNotes());
				MappingHelper.createRowsCellsForExportTabs(sheet5, targetValues,
						targetList);
				MappingHelper.setWorkbookSheetStyle(wb, sheet5,
						targetList.size(), targetValues.size());
				// Dropdown choices for the update strategy cell. Keep these in step with the
				// code-to-label mapping above.
				List<String> updateStrategyForListSelection= new ArrayList<String>();
				updateStrategyForListSelection.add("Insert else Update");
				updateStrategyForListSelection.add("Update Else Insert");
				updateStrategyForListSelection.add("Insert");
				updateStrategyForListSelection.add("Incremental Update");
				updateStrategyForListSelection.add("Incremental");
				updateStrategyForListSelection.add("Delete Then Insert");
				updateStrategyForListSelection.add("Delete");
				updateStrategyForListSelection.add("Bulk Load");
				updateStrategyForListSelection.add("Others");
				updateStrategyForListSelection.add("UnSpecified");

				DataValidationHelper dvUpdateStrategy = sheet5.getDataValidationHelper();
				DataValidationConstraint uStrategyCdvConstraint = dvUpdateStrategy.createExplicitListConstraint(
						updateStrategyForListSelection.toArray(new String[updateStrategyForListSelection.size()]));
		        // Row 1, column 0 is the TARGET_UPDATE_STRATEGY value cell.
		        CellRangeAddressList addressList = new CellRangeAddressList (1, 1, 0, 0);
		        DataValidation uStrategyvalidate = dvUpdateStrategy.createValidation(uStrategyCdvConstraint, addressList);
		        uStrategyvalidate.setShowErrorBox(true);
		        sheet5.addValidationData(uStrategyvalidate);

				String testingProp = "TESTING_DISPOSITION,TESTING_NOTES";
				List<String> testingList = new ArrayList<String>(Arrays
						.asList(testingProp.split(",")));
				List<String> testingValues = new ArrayList<String>();

				String testDisposition = mappingSpecTabDetails.getTestDisposition();
				testDisposition = testDisposition == null ? "" : testDisposition;
				// P, F and A map to labels that must appear in listInCellTestDisposition. Any
				// other value, including empty, becomes "UnSpecified".
				if ("P".equalsIgnoreCase(testDisposition))
					testDisposition = "Pass";
				else if ("F".equalsIgnoreCase(testDisposition))
					testDisposition = "Fail";
				else if ("A".equalsIgnoreCase(testDisposition))
					testDisposition = "Need Analysis";
				else
					testDisposition = "UnSpecified";

				testingValues.add(testDisposition);
				testingValues.add(mappingSpecTabDetails.getTestingNotes());
				MappingHelper.createRowsCellsForExportTabs(sheet6, testingValues,
						testingList);
				MappingHelper.setWorkbookSheetStyle(wb, sheet6,
						testingList.size(), testingValues.size());

				List<String> listInCellTestDisposition=new ArrayList<String>();
				listInCellTestDisposition.add("Pass");
				listInCellTestDisposition.add("Fail");
				listInCellTestDisposition.add("Need Analysis");
				listInCellTestDisposition.add("UnSpecified");

				DataValidationHelper dvTestDisposition = sheet6.getDataValidationHelper();
				DataValidationConstraint testDispositionCdvConstraint = dvTestDisposition.createExplicitListConstraint(listInCellTestDisposition.toArray(new String[listInCellTestDisposition.size()]));
		        // Row 1, column 0 is the TESTING_DISPOSITION value cell.
		        CellRangeAddressList addressListForTestDisposition = new CellRangeAddressList (1, 1, 0, 0);
		        DataValidation testDispositionValidate = dvTestDisposition.createValidation(testDispositionCdvConstraint, addressListForTestDisposition);
		        testDispositionValidate.setShowErrorBox(true);
		        sheet6.addValidationData(testDispositionValidate);

				String docPrp = "SLNO,DOCUMENT_NAME,DOCUMENT_STATUS,INTENDED_USER_DESCRIPTION";
				List<String> docList = new ArrayList<String>(Arrays.asList(docPrp
						.split(",")));
				MappingHelper.createRowsCellsMapDocsTabExport(sheet7,
						mappingDocuments, docList);
				MappingHelper.setWorkbookSheetStyle(wb, sheet7,
						docList.size(), mappingDocuments.size());
				// The status dropdown covers rows 1 through mappingDocuments.size() in column 2,
				// DOCUMENT_STATUS. For example, three documents give rows 1 to 3. With no
				// documents the range would run from 1 to 0, so no validation is added.
				if(!mappingDocuments.isEmpty()){
				List<String> documentStatus=new ArrayList<String>();
				documentStatus.add("Approved");
				documentStatus.add("ReadyForReview");
				documentStatus.add("InProgress");
				DataValidationHelper dvDocList = sheet7.getDataValidationHelper();
				DataValidationConstraint docListCdvConstraint = dvDocList.createExplicitListConstraint(documentStatus.toArray(new String[documentStatus.size()]));
				DataValidation docListValidate = dvDocList.createValidation(docListCdvConstraint, new CellRangeAddressList (1, mappingDocuments.size(), 2, 2));
				docListValidate.setShowErrorBox(true);
		        sheet7.addValidationData(docListValidate);
				}
				String properties1 = "FIELD,VALUE,TYPE,PARENTFIELD";
				List<String> exportExtendedProperties = new ArrayList<String>(Arrays.asList(properties1.split(",")));
				MappingHelper.exportKeyValueTab(mappingProperties,
						mappingExtendedProperties, exportExtendedProperties);
				MappingHelper.setWorkbookSheetStyle(wb, mappingProperties,
						exportExtendedProperties.size(), mappingExtendedProperties.size());
				List<String> graphicalProps = new ArrayList<String>(Arrays
						.asList(properties1.split(",")));
				// The CSM Mappings sheet is filled from the ids of this project and mapping and
				// reuses the bold wrapped style.
				MappingHelper.getCsmMappingsDetailsToExport(sheet2, styleSpMapData,
						MappingHelper.getCsmMappingsIds(projectId, mappingId));

				if (changeLogTabEditMode) {
					String changeLogProp = "SLNO,CHANGE_LOG_DESCRIPTION,LAST_MODIFIED_BY,LAST_MODIFIED_DATE_TIME";
					List<String> changeProps = new ArrayList<String>(Arrays
							.asList(changeLogProp.split(",")));
					MappingHelper.createRowsCellsChangeLogTabExport(
							exportChangeLogTab, exportChangeLog, changeProps);
					MappingHelper.setWorkbookSheetStyle(wb,
							exportChangeLogTab, changeProps.size(), exportChangeLog.size());
				}
				// The Assignments tab and the Level of Effort tab each receive their own styling
				// after they are filled.
				mappingHelper.fillAssignmentsTab(assignmentsTab,
						mappingAssignment);
				MappingHelper.setStyleForAssignment(wb, assignmentsTab);
				MappingHelper.exportLevelOfEffortTab(excelLevel,
						mappingSpecTabDetails);
				MappingHelper.setStyleForExportLevel(excelLevel, wb);

				// Only when this parameter parses to true are the forty additional fields
				// exported. Fields 1 to 20 go on User Defined4 after its notes entry. Fields 21 to
				// 40 go on User Defined5, where they are written under the keys
				// USER_DEFINED_FIELD1 to USER_DEFINED_FIELD20. LinkedHashMap keeps the notes row
				// first and the fields in insertion order.
				Boolean additionalFieldFlag = ApplicationUtil.parseBoolean(request
						.getParameter("additionalFieldFlag"));
				Map<String, String> userDefinedNotesMap1 = new LinkedHashMap<String, String>();
				userDefinedNotesMap1.put("USER_DEFINED_NOTES1",mappingSpecTabDetails.getUserDefinedNotes1());
				Map<String, String> userDefinedNotesMap2 = new LinkedHashMap<String, String>();
				userDefinedNotesMap2.put("USER_DEFINED_NOTES2",mappingSpecTabDetails.getUserDefinedNotes2());
				Map<String, String> userDefinedNotesMap3 = new LinkedHashMap<String, String>();
				userDefinedNotesMap3.put("USER_DEFINED_NOTES3",mappingSpecTabDetails.getUserDefinedNotes3());
				Map<String, String> userDefinedNotesMap4 = new LinkedHashMap<String, String>();
				userDefinedNotesMap4.put("USER_DEFINED_NOTES4",mappingSpecTabDetails.getUserDefinedNotes4());
				Map<String, String> userDefinedNotesMap5 = new LinkedHashMap<String, String>();
				userDefinedNotesMap5.put("USER_DEFINED_NOTES5",mappingSpecTabDetails.getUserDefinedNotes5());
				Map<String, String> artifactsMap = new LinkedHashMap<String, String>();
				artifactsMap.put("Specification Artifacts",mappingSpecTabDetails.getSpecificationArtifacts());
				if(additionalFieldFlag!=null &&additionalFieldFlag){
				userDefinedNotesMap4.put("USER_DEFINED_FIELD1",mappingSpecTabDetails.getUserDefinedField1());
				userDefinedNotesMap4.put("USER_DEFINED_FIELD2",mappingSpecTabDetails.getUserDefinedField2());
				userDefinedNotesMap4.put("USER_DEFINED_FIELD3",mappingSpecTabDetails.getUserDefinedField3());
				userDefinedNotesMap4.put("USER_DEFINED_FIELD4",mappingSpecTabDetails.getUserDefinedField4());
				userDefinedNotesMap4.put("USER_DEFINED_FIELD5",mappingSpecTabDetails.getUserDefinedField5());
				userDefinedNotesMap4.put("USER_DEFINED_FIELD6",mappingSpecTabDetails.getUserDefinedField6());
				userDefinedNotesMap4.put("USER_DEFINED_FIELD7",mappingSpecTabDetails.getUserDefinedField7());
				userDefinedNotesMap4.put("USER_DEFINED_FIELD8",mappingSpecTabDetails.getUserDefinedField8());
				userDefinedNotesMap4.put("USER_DEFINED_FIELD9",mappingSpecTabDetails.getUserDefinedField9());
				userDefinedNotesMap4.put("USER_DEFINED_FIELD10",mappingSpecTabDetails.getUserDefinedField10());
				userDefinedNotesMap4.put("USER_DEFINED_FIELD11",mappingSpecTabDetails.getUserDefinedField11());
				userDefinedNotesMap4.put("USER_DEFINED_FIELD12",mappingSpecTabDetails.getUserDefinedField12());
				userDefinedNotesMap4.put("USER_DEFINED_FIELD13",mappingSpecTabDetails.getUserDefinedField13());
				userDefinedNotesMap4.put("USER_DEFINED_FIELD14",mappingSpecTabDetails.getUserDefinedField14());
				userDefinedNotesMap4.put("USER_DEFINED_FIELD15",mappingSpecTabDetails.getUserDefinedField15());
				userDefinedNotesMap4.put("USER_DEFINED_FIELD16",mappingSpecTabDetails.getUserDefinedField16());
				userDefinedNotesMap4.put("USER_DEFINED_FIELD17",mappingSpecTabDetails.getUserDefinedField17());
				userDefinedNotesMap4.put("USER_DEFINED_FIELD18",mappingSpecTabDetails.getUserDefinedField18());
				userDefinedNotesMap4.put("USER_DEFINED_FIELD19",mappingSpecTabDetails.getUserDefinedField19());
				userDefinedNotesMap4.put("USER_DEFINED_FIELD20",mappingSpecTabDetails.getUserDefinedField20());
				userDefinedNotesMap5.put("USER_DEFINED_FIELD1",mappingSpecTabDetails.getUserDefinedField21());
				userDefinedNotesMap5.put("USER_DEFINED_FIELD2",mappingSpecTabDetails.getUserDefinedField22());
				userDefinedNotesMap5.put("USER_DEFINED_FIELD3",mappingSpecTabDetails.getUserDefinedField23());
				userDefinedNotesMap5.put("USER_DEFINED_FIELD4",mappingSpecTabDetails.getUserDefinedField24());
				userDefinedNotesMap5.put("USER_DEFINED_FIELD5",mappingSpecTabDetails.getUserDefinedField25());
				userDefinedNotesMap5.put("USER_DEFINED_FIELD6",mappingSpecTabDetails.getUserDefinedField26());
				userDefinedNotesMap5.put("USER_DEFINED_FIELD7",mappingSpecTabDetails.getUserDefinedField27());
				userDefinedNotesMap5.put("USER_DEFINED_FIELD8",mappingSpecTabDetails.getUserDefinedField28());
				userDefinedNotesMap5.put("USER_DEFINED_FIELD9",mappingSpecTabDetails.getUserDefinedField29());
				userDefinedNotesMap5.put("USER_DEFINED_FIELD10",mappingSpecTabDetails.getUserDefinedField30());
				userDefinedNotesMap5.put("USER_DEFINED_FIELD11",mappingSpecTabDetails.getUserDefinedField31());
				userDefinedNotesMap5.put("USER_DEFINED_FIELD12",mappingSpecTabDetails.getUserDefinedField32());
				userDefinedNotesMap5.put("USER_DEFINED_FIELD13",mappingSpecTabDetails.getUserDefinedField33());
				userDefinedNotesMap5.put("USER_DEFINED_FIELD14",mappingSpecTabDetails.getUserDefinedField34());
				userDefinedNotesMap5.put("USER_DEFINED_FIELD15",mappingSpecTabDetails.getUserDefinedField35());
				userDefinedNotesMap5.put("USER_DEFINED_FIELD16",mappingSpecTabDetails.getUserDefinedField36());
				userDefinedNotesMap5.put("USER_DEFINED_FIELD17",mappingSpecTabDetails.getUserDefinedField37());
				userDefinedNotesMap5.put("USER_DEFINED_FIELD18",mappingSpecTabDetails.getUserDefinedField38());
				userDefinedNotesMap5.put("USER_DEFINED_FIELD19",mappingSpecTabDetails.getUserDefinedField39());
				userDefinedNotesMap5.put("USER_DEFINED_FIELD20",mappingSpecTabDetails.getUserDefinedField40());
				}
				MappingHelper.createRowsCellsForUserDefinedTabs(userDefinedNotesSheet1,
						userDefinedNotesMap1, styleSpMapData);
				MappingHelper.setWorkbookUserDefinedSheetStyle(wb, userDefinedNotesSheet1, userDefinedNotesMap1.size());

				MappingHelper.createRowsCellsForUserDefinedTabs(userDefinedNotesSheet2,
						userDefinedNotesMap2, styleSpMapData);
				MappingHelper.setWorkbookUserDefinedSheetStyle(wb, userDefinedNotesSheet2, userDefinedNotesMap2.size());
				MappingHelper.createRowsCellsForUserDefinedTabs(userDefinedNotesSheet3,
						userDefinedNotesMap3, styleSpMapData);
				MappingHelper.setWorkbookUserDefinedSheetStyle(wb, userDefinedNotesSheet3, userDefinedNotesMap3.size());

				MappingHelper.createRowsCellsForUserDefinedTabs(userDefinedNotesSheet4,
						userDefinedNotesMap4, styleSpMapData);
				MappingHelper.setWorkbookUserDefinedSheetStyle(wb, userDefinedNotesSheet4, userDefinedNotesMap4.size());
				MappingHelper.createRowsCellsForUserDefinedTabs(userDefinedNotesSheet5,
						userDefinedNotesMap5, styleSpMapData);
				MappingHelper.setWorkbookUserDefinedSheetStyle(wb, userDefinedNotesSheet5, userDefinedNotesMap5.size());

				MappingHelper.createRowsCellsForUserDefinedTabs(artifactsTab,
						artifactsMap, styleSpMapData);
				MappingHelper.setWorkbookUserDefinedSheetStyle(wb, artifactsTab, artifactsMap.size());

	        if(data != null) {
	        	sendExcelToUser(wb, response, fileName.toString());
		       }
			} catch (Exception ex) {
				logger19.error("Error at Export Excel", ex);
				out.println(ESAPI.encoder().encodeForJavaScript(LanguageUtil.getLangProperty(session,"com.ads.mm.stb.alert.errorinvaliddatasenttoser")));
				out.close();
				return null;
			} finally {
				// Closing order runs from the PrintWriter to its OutputStreamWriter to the servlet
				// stream, so each wrapper is closed before the stream under it.
				if(out!=null) {
					out.close();
				}
				if(outWriter!=null) {
				outWriter.close();
				}
				if(servletoutputstream19!=null) {
				servletoutputstream19.close();
				}
			}

			return null;
		} catch (Throwable thrown) {
			// checked exceptions are passed on without being declared
			throw rethrow(thrown);
		}
	}

}
