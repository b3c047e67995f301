package com.brivonix.mappingmanager.servlets;
import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.forms.MappingManagerForm;
import com.quarazo.action.ErwinAction;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.mappingmanager.vo.MessageVo;
import com.brivonix.resourcemanager.servlets.PermissionServiceUtil;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.SaferFile;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.util.CollectionUtils;

import unnamed.CacheRefresher;
import unnamed.ExcelMetadataFile;

/**
 * The Class MappingServlet.
 */
public class MappingServlet extends ErwinAction<MappingManagerForm> {
	
	/** The logger 19. */
	static final Logger logger19 = Logger.getLogger(MappingServlet.class.getName());
	
	/**
	 * Upload Legacy maps.
	 *
	 * @return the string
	 */
	@SuppressWarnings("unused")
	public String uploadLegacyMaps() {
		// A session holding a userDetails attribute must already exist. getSession(false) never
		// creates one.
		HttpSession session = request.getSession(false);
		UserDetails userDetails = (UserDetails) session.getAttribute("userDetails");
		String loginUser = userDetails.getUserId();
		String importedFileName = request.getParameter("importedFileName");
		String projectId = model.getProjectId();
		String mapId = model.getMapId();
		String subId = model.getSubjectId();
		model.getMapName();
		MessageVo messageVo = null;
		// Set only when the remarks workbook is built in the single-file path. It decides whether
		// errPath is exposed to the page.
		boolean legacyFlag = Boolean.FALSE;
		
		// Check for permission
		List<String> oidList = new ArrayList<String>();
		oidList.add("com.ads.mm.permission.mm.mappings.uploadlegacymaps");
		oidList.add("com.ads.mm.permission.mm.mappings.add");
		// Both permission ids are checked against the project with check type ALL before any file
		// is touched.
		boolean isEligible = ApplicationUtil.isRoleOrUserPermitted(
				projectId, AMMObjectTypes.MM_PROJECT_ID,
				oidList, userDetails, PermissionServiceUtil.CHECK_TYPE.ALL);
		if (!isEligible) {

			/**
			 * Add Alert Messages for redirecting to unauth page
			 */
			request.setAttribute("webResponseType",
					ApplicationConstants.WebResponseType.HTML.name());
			
			return "invalidaccess";
		}
		ApplicationUtil.getProjectName(projectId);
		String bEnableHeader = model.getEnableHeaderSelection();
		String bSkipHeader = model.getSkipHeaderSelection();
		String hdrStr = request.getParameter("hdrStr");

		new MappingHelper();
		// Normalising to "" lets each read below choose its readRecords overload with one
		// "".equals test.
		if (hdrStr == null) {
			hdrStr = "";
		}
		// The upload path is taken from the session, not from the request.
		String completePath = (String) session.getAttribute("completePath");
		
		File file = new SaferFile(completePath);
		// If nothing exists at completePath, directories are created for it. A failure or
		// exception returns "success" with option "exp" and the folder message, before any
		// parsing.
		if (!file.exists()) {
			try {
				if (!file.mkdirs()) {
					request.setAttribute("List",
							LanguageUtil
									.getLangProperty(
											session,
											"com.ads.mm.stb.alert.uploadfailedunabletocreatedocrepfolder")
									+ ApplicationUtil.APP_PATH
									+ LanguageUtil.getLangProperty(session,
											"com.ads.mm.stb.alert.uploadfailedplschangesettingdintomcat")
									+ request.getContextPath()
									+ LanguageUtil
											.getLangProperty(
													session,
													"com.ads.mm.stb.alert.uploadfailedwebinficcdocumentsproprtfilerestarttomcatorapp"));
					request.setAttribute("option", "exp");
					model.setSuccessOption("exp");
					model.setMessage(LanguageUtil
							.getLangProperty(session,
									"com.ads.mm.stb.alert.uploadfailedunabletocreatedocrepfolder")
							+ ApplicationUtil.APP_PATH
							+ LanguageUtil.getLangProperty(session,
									"com.ads.mm.stb.alert.uploadfailedplschangesettingdintomcat")
							+ request.getContextPath()
							+ LanguageUtil
									.getLangProperty(
											session,
											"com.ads.mm.stb.alert.uploadfailedwebinficcdocumentsproprtfilerestarttomcatorapp"));
					BeanUtils.copyProperties(this.model, model);
					return "success";
				}
			} catch (Exception e) {
				request.setAttribute("List",
						LanguageUtil.getLangProperty(session,
								"com.ads.mm.stb.alert.uploadfailed")
								+ e.getMessage()
								+ LanguageUtil
										.getLangProperty(
												session,
												"com.ads.mm.stb.alert.uploadfailedplschangesettingdintomcat")
								+ request.getContextPath()
								+ LanguageUtil
										.getLangProperty(
												session,
												"com.ads.mm.stb.alert.uploadfailedwebinficcdocumentsproprtfilerestarttomcatorapp"));
				request.setAttribute("option", "exp");
				model.setSuccessOption("exp");
				model.setMessage(LanguageUtil.getLangProperty(session,
						"com.ads.mm.stb.alert.uploadfailed")
						+ e.getMessage()
						+ LanguageUtil
								.getLangProperty(
										session,
										"com.ads.mm.stb.alert.uploadfailedplschangesettingdintomcat")
						+ request.getContextPath()
						+ LanguageUtil
								.getLangProperty(
										session,
										"com.ads.mm.stb.alert.uploadfailedwebinficcdocumentsproprtfilerestarttomcatorapp"));
				BeanUtils.copyProperties(this.model, model);
				return "success";
			}
		}
		try {
			// Without an explicit name, the last path segment of completePath is used and the full
			// path is recorded as the save path.
			if (importedFileName == null) {
				importedFileName = file.getName();
				model.setSaveFilePath(completePath);

			}
			ArrayList mapSpecs = null;

			// An empty or missing path ends with the save-error message instead of a parse
			// attempt.
			if (completePath == null || "".equals(completePath)) {
				request.setAttribute(
						"List",
						LanguageUtil
								.getLangProperty(session,
										"com.ads.mm.stb.alert.erroroccurtosavemapspec"));
				model.setSuccessOption("exp");
				request.setAttribute("option", "exp");
				model.setMessage(LanguageUtil
						.getLangProperty(session,
								"com.ads.mm.stb.alert.erroroccurtosavemapspec"));
				BeanUtils.copyProperties(this.model, model);
				return "success";
			} else {

				// With header selection enabled, nothing is parsed here. The ids, header flags and
				// file name are forwarded to the mapping preview, and isLegacyMaps marks the
				// preview as a legacy upload.
				if (Boolean.parseBoolean(bEnableHeader)) {
					request.setAttribute("projId", projectId);
					request.setAttribute("subId", subId);
					request.setAttribute("mapId", mapId);
					request.setAttribute("bEnableHeader", bEnableHeader);
					request.setAttribute("bSkipHeader", bSkipHeader);
					request.setAttribute("loginuser", loginUser);
					request.setAttribute("importFilePath", importedFileName);
					model.setLoginUser(loginUser);
					model.setImportedFileName(importedFileName);
					model.setSuccessOption("mappingPreview");
					request.setAttribute("option", "mappingPreview");
					request.setAttribute("isLegacyMaps", "true");
					return "success";
				} else {
					// Upload multiple files from a zip archive
					if ("zip".equalsIgnoreCase(ApplicationUtil
							.getFileExtension(completePath))) {
						ZipFile zf = new ZipFile(new SaferFile(completePath));
						Enumeration<? extends ZipEntry> entries = zf.entries();
						while (entries.hasMoreElements()) {
							ZipEntry ze = entries.nextElement();
							// The extension is the text after the last dot: "dir/a.XLSX" gives
							// "XLSX", which matches case-insensitively. A name with no dot yields
							// the whole name.
							String tempFileName = ze.getName();
							String val = tempFileName.substring(
									tempFileName.lastIndexOf(".") + 1,
									tempFileName.length());

							double size = ze.getSize();
							// ZipEntry.getSize returns -1 when the size is unknown, so such
							// entries are skipped along with empty ones.
							if (size > 0) {
								if (val.equalsIgnoreCase("xls")
										|| val.equalsIgnoreCase("xlsx")) {
									// This list and the two in the branch below hold the same 117
									// column names in the same order, with no trailing comma, so
									// split yields exactly 117 entries. A change to one list must
									// be made to all three, or zip and single-file uploads will
									// parse differently.
									String parserTemp = new StringBuilder(
											"MAP_NAME,EXTENDED_BUS_RULE_TRANSFORMATION,SRC_SYSTEM_NAME,")
											.append("SRC_SYSTEM_ENVIRONMENT_NAME,SRC_TABLE_NAME,SRC_COLUMN_NAME,SRC_COLUMN_DATA_TYPE,")
											.append("SRC_COLUMN_LENGTH,SRC_COLUMN_PRECISION,SRC_COLUMN_SCALE,SRC_COLUMN_DB_DEFAULT_VALUE,")
											.append("SRC_COLUMN_DEFINITION,SRC_COLUMN_IDENTITY_FLAG,SRC_COLUMN_NULLABLE_FLAG,SRC_PERCENT_NULL_VALUE")
											.append(",SRC_NATURAL_KEY_FLAG,SRC_MIN_VALUE,SRC_MAX_VALUE,TGT_SYSTEM_NAME,TGT_SYSTEM_ENVIRONMENT_NAME,")
											.append("TGT_TABLE_NAME,TGT_COLUMN_NAME,TGT_COLUMN_DATA_TYPE,TGT_COLUMN_LENGTH,")
											.append("TGT_COLUMN_PRECISION,TGT_COLUMN_SCALE,TGT_COLUMN_ETL_DEFAULT_VALUE,")
											.append(
													"TGT_COLUMN_DEFINITION,TGT_NATURAL_KEY_FLAG,TGT_PRIMARY_KEY_FLAG,TRANS_LOOKUP_CONDITION,")
													.append("BUSINESS_RULE,STATUS,USER_DEFINED1,USER_DEFINED2,USER_DEFINED3,USER_DEFINED4,")
													.append("USER_DEFINED5,TGT_COLUMN_NULLABLE_FLAG,")
													.append("USER_DEFINED6,USER_DEFINED7,USER_DEFINED8,USER_DEFINED9,USER_DEFINED10,")
													.append("USER_DEFINED11,USER_DEFINED12,USER_DEFINED13,USER_DEFINED14,USER_DEFINED15,")
													.append("USER_DEFINED16,USER_DEFINED17,USER_DEFINED18,USER_DEFINED19,USER_DEFINED20,")
													.append("USER_DEFINED21,USER_DEFINED22,USER_DEFINED23,USER_DEFINED24,USER_DEFINED25,")
													.append("USER_DEFINED26,USER_DEFINED27,USER_DEFINED28,USER_DEFINED29,USER_DEFINED30,")
													.append("USER_DEFINED31,USER_DEFINED32,USER_DEFINED33,USER_DEFINED34,USER_DEFINED35,")
													.append("USER_DEFINED36,USER_DEFINED37,USER_DEFINED38,USER_DEFINED39,USER_DEFINED40,")
													.append("USER_DEFINED41,USER_DEFINED42,USER_DEFINED43,USER_DEFINED44,USER_DEFINED45,")
													.append("USER_DEFINED46,USER_DEFINED47,USER_DEFINED48,USER_DEFINED49,USER_DEFINED50,").append(
															"MAPPING_SPEC_ROW_COMMENTS,SRC_SDI_FLAG,SRC_SDI_DESCRIPTION,TGT_SDI_FLAG,")
													.append("TGT_SDI_DESCRIPTION,LOOKUP_ON,TGT_LOGICAL_COLUMN_NAME,SRC_LOGICAL_COLUMN_NAME,")
													.append("TGT_COLUMN_COMMENTS,SRC_COLUMN_COMMENTS,ROW_ORDER,CSM_MAPPING,")
													.append("SPECIFICATION_ARTIFACTS,REFERENCE_TABLE,SRC_XPATH,TGT_XPATH,")
													.append("LOOKUP_REFERENCE_COLUMN,LAST_MODIFIED_BY,LAST_MODIFIED_DATETIME,")
													.append("CREATED_BY,CREATED_DATETIME,MAP_SEQ_ID,SRC_TABLE_CLASS,")
													.append("SRC_TABLE_ALIAS,SRC_COLUMN_CLASS,SRC_COLUMN_ALIAS,SRC_BUSINESS_KEY_FLAG,")
													.append("TGT_TABLE_CLASS,TGT_TABLE_ALIAS,TGT_COLUMN_CLASS,TGT_COLUMN_ALIAS,")
													.append("TGT_BUSINESS_KEY_FLAG,SRC_PRIMARY_KEY_FLAG").toString();

									List<String> inputParser = Arrays
											.asList(parserTemp.split(","));
									// The entry is read straight from the archive stream without
									// being extracted to disk.
									ExcelMetadataFile excelMetadataFile = new ExcelMetadataFile(zf.getInputStream(ze), inputParser);
									// A non-empty header string goes to the two-argument read.
									// Otherwise the three-argument read gets null and the empty
									// header string.
									if (!"".equals(hdrStr)) {
										mapSpecs = excelMetadataFile.readRecords(Boolean.TRUE, hdrStr);
									} else {
										mapSpecs = excelMetadataFile.readRecords(Boolean.TRUE, null, hdrStr);
									}
								}
								messageVo = (MappingHelper.uploadLegacyMapsFromExcel(
										mapSpecs, projectId, subId, loginUser));
							}
						}
					} else {
						ExcelMetadataFile excelMetadataFile;
						if (!"".equals(hdrStr)) {
							String t = new StringBuilder(
									"MAP_NAME,EXTENDED_BUS_RULE_TRANSFORMATION,SRC_SYSTEM_NAME,SRC_SYSTEM_ENVIRONMENT_NAME,")
									.append("SRC_TABLE_NAME,SRC_COLUMN_NAME,SRC_COLUMN_DATA_TYPE,SRC_COLUMN_LENGTH,SRC_COLUMN_PRECISION,")
									.append("SRC_COLUMN_SCALE,SRC_COLUMN_DB_DEFAULT_VALUE,SRC_COLUMN_DEFINITION,SRC_COLUMN_IDENTITY_FLAG,")
									.append("SRC_COLUMN_NULLABLE_FLAG,SRC_PERCENT_NULL_VALUE,SRC_NATURAL_KEY_FLAG,SRC_MIN_VALUE,")
									.append("SRC_MAX_VALUE,TGT_SYSTEM_NAME,TGT_SYSTEM_ENVIRONMENT_NAME,TGT_TABLE_NAME,TGT_COLUMN_NAME,")
									.append("TGT_COLUMN_DATA_TYPE,TGT_COLUMN_LENGTH,TGT_COLUMN_PRECISION,TGT_COLUMN_SCALE,")
									.append("TGT_COLUMN_ETL_DEFAULT_VALUE,TGT_COLUMN_DEFINITION,TGT_NATURAL_KEY_FLAG,TGT_PRIMARY_KEY_FLAG,")
									.append("TRANS_LOOKUP_CONDITION,BUSINESS_RULE,STATUS,USER_DEFINED1,USER_DEFINED2,")
									.append("USER_DEFINED3,USER_DEFINED4,USER_DEFINED5,TGT_COLUMN_NULLABLE_FLAG,USER_DEFINED6,")
									.append("USER_DEFINED7,USER_DEFINED8,USER_DEFINED9,USER_DEFINED10,USER_DEFINED11,")
									.append("USER_DEFINED12,USER_DEFINED13,USER_DEFINED14,USER_DEFINED15,USER_DEFINED16,")
									.append("USER_DEFINED17,USER_DEFINED18,USER_DEFINED19,USER_DEFINED20,USER_DEFINED21,")
									.append("USER_DEFINED22,USER_DEFINED23,USER_DEFINED24,USER_DEFINED25,USER_DEFINED26,")
									.append("USER_DEFINED27,USER_DEFINED28,USER_DEFINED29,USER_DEFINED30,USER_DEFINED31,")
									.append("USER_DEFINED32,USER_DEFINED33,USER_DEFINED34,USER_DEFINED35,USER_DEFINED36,")
									.append("USER_DEFINED37,USER_DEFINED38,USER_DEFINED39,USER_DEFINED40,USER_DEFINED41,")
									.append("USER_DEFINED42,USER_DEFINED43,USER_DEFINED44,USER_DEFINED45,USER_DEFINED46,")
									.append("USER_DEFINED47,USER_DEFINED48,USER_DEFINED49,USER_DEFINED50,MAPPING_SPEC_ROW_COMMENTS,")
									.append("SRC_SDI_FLAG,SRC_SDI_DESCRIPTION,TGT_SDI_FLAG,TGT_SDI_DESCRIPTION,").append(
											"LOOKUP_ON,TGT_LOGICAL_COLUMN_NAME,SRC_LOGICAL_COLUMN_NAME,TGT_COLUMN_COMMENTS,")
									.append("SRC_COLUMN_COMMENTS,ROW_ORDER,CSM_MAPPING,SPECIFICATION_ARTIFACTS,REFERENCE_TABLE,")
									.append("SRC_XPATH,TGT_XPATH,LOOKUP_REFERENCE_COLUMN,LAST_MODIFIED_BY,LAST_MODIFIED_DATETIME,")
									.append("CREATED_BY,CREATED_DATETIME,MAP_SEQ_ID,SRC_TABLE_CLASS,SRC_TABLE_ALIAS,SRC_COLUMN_CLASS,")
									.append("SRC_COLUMN_ALIAS,SRC_BUSINESS_KEY_FLAG,TGT_TABLE_CLASS,TGT_TABLE_ALIAS,TGT_COLUMN_CLASS,")
									.append("TGT_COLUMN_ALIAS,TGT_BUSINESS_KEY_FLAG,SRC_PRIMARY_KEY_FLAG")
									.toString();
							List<String> parser = Arrays.asList(t.split(","));
							excelMetadataFile = new ExcelMetadataFile(completePath, parser);
							mapSpecs = excelMetadataFile.readRecords(Boolean.TRUE, hdrStr);
						} else {
							String t = new StringBuilder(
									"MAP_NAME,EXTENDED_BUS_RULE_TRANSFORMATION,SRC_SYSTEM_NAME,SRC_SYSTEM_ENVIRONMENT_NAME,")
									.append("SRC_TABLE_NAME,SRC_COLUMN_NAME,SRC_COLUMN_DATA_TYPE,SRC_COLUMN_LENGTH,SRC_COLUMN_PRECISION,")
									.append("SRC_COLUMN_SCALE,SRC_COLUMN_DB_DEFAULT_VALUE,SRC_COLUMN_DEFINITION,SRC_COLUMN_IDENTITY_FLAG,")
									.append("SRC_COLUMN_NULLABLE_FLAG,SRC_PERCENT_NULL_VALUE,SRC_NATURAL_KEY_FLAG,SRC_MIN_VALUE,")
									.append("SRC_MAX_VALUE,TGT_SYSTEM_NAME,TGT_SYSTEM_ENVIRONMENT_NAME,TGT_TABLE_NAME,TGT_COLUMN_NAME,")
									.append("TGT_COLUMN_DATA_TYPE,TGT_COLUMN_LENGTH,TGT_COLUMN_PRECISION,TGT_COLUMN_SCALE,")
									.append("TGT_COLUMN_ETL_DEFAULT_VALUE,TGT_COLUMN_DEFINITION,TGT_NATURAL_KEY_FLAG,TGT_PRIMARY_KEY_FLAG,")
									.append("TRANS_LOOKUP_CONDITION,BUSINESS_RULE,STATUS,USER_DEFINED1,USER_DEFINED2,")
									.append("USER_DEFINED3,USER_DEFINED4,USER_DEFINED5,TGT_COLUMN_NULLABLE_FLAG,USER_DEFINED6,")
									.append("USER_DEFINED7,USER_DEFINED8,USER_DEFINED9,USER_DEFINED10,USER_DEFINED11,")
									.append("USER_DEFINED12,USER_DEFINED13,USER_DEFINED14,USER_DEFINED15,USER_DEFINED16,")
									.append("USER_DEFINED17,USER_DEFINED18,USER_DEFINED19,USER_DEFINED20,USER_DEFINED21,")
									.append("USER_DEFINED22,USER_DEFINED23,USER_DEFINED24,USER_DEFINED25,USER_DEFINED26,")
									.append("USER_DEFINED27,USER_DEFINED28,USER_DEFINED29,USER_DEFINED30,USER_DEFINED31,")
									.append("USER_DEFINED32,USER_DEFINED33,USER_DEFINED34,USER_DEFINED35,USER_DEFINED36,")
									.append("USER_DEFINED37,USER_DEFINED38,USER_DEFINED39,USER_DEFINED40,USER_DEFINED41,")
									.append("USER_DEFINED42,USER_DEFINED43,USER_DEFINED44,USER_DEFINED45,USER_DEFINED46,")
									.append("USER_DEFINED47,USER_DEFINED48,USER_DEFINED49,USER_DEFINED50,MAPPING_SPEC_ROW_COMMENTS,")
									.append("SRC_SDI_FLAG,SRC_SDI_DESCRIPTION,TGT_SDI_FLAG,TGT_SDI_DESCRIPTION,").append(
											"LOOKUP_ON,TGT_LOGICAL_COLUMN_NAME,SRC_LOGICAL_COLUMN_NAME,TGT_COLUMN_COMMENTS,")
									.append("SRC_COLUMN_COMMENTS,ROW_ORDER,CSM_MAPPING,SPECIFICATION_ARTIFACTS,REFERENCE_TABLE,")
									.append("SRC_XPATH,TGT_XPATH,LOOKUP_REFERENCE_COLUMN,LAST_MODIFIED_BY,LAST_MODIFIED_DATETIME,")
									.append("CREATED_BY,CREATED_DATETIME,MAP_SEQ_ID,SRC_TABLE_CLASS,SRC_TABLE_ALIAS,SRC_COLUMN_CLASS,")
									.append("SRC_COLUMN_ALIAS,SRC_BUSINESS_KEY_FLAG,TGT_TABLE_CLASS,TGT_TABLE_ALIAS,TGT_COLUMN_CLASS,")
									.append("TGT_COLUMN_ALIAS,TGT_BUSINESS_KEY_FLAG,SRC_PRIMARY_KEY_FLAG")
									.toString();
							List<String> parser = Arrays.asList(t.split(","));

							excelMetadataFile = new ExcelMetadataFile(completePath, parser);
							mapSpecs = excelMetadataFile.readRecords(Boolean.TRUE, null, hdrStr);
						}
					
						 messageVo =
						 (MappingHelper.uploadLegacyMapsFromExcel(mapSpecs,
						 projectId, subId, loginUser));
						// The uploaded workbook is annotated only when the helper reported row
						// numbers or nested messages.
						if (!CollectionUtils.isEmpty(messageVo.getNoOfRecords()) 
								|| !CollectionUtils.isEmpty(messageVo.getMessageVos())) {
							File savepath = new SaferFile(completePath);
							FileInputStream input = new FileInputStream(savepath);
							// Only the .xlsx format opens as an XSSFWorkbook. An .xls upload that
							// reaches this point throws, ending in the catch below with the
							// template-mismatch message.
							Workbook workbook = new XSSFWorkbook(input);
							CellStyle style = workbook.createCellStyle();
							Font font = workbook.createFont();
							font.setColor(IndexedColors.RED.getIndex());
							style.setFont(font);
							legacyFlag = true;
							// The Remarks column goes right after the last header column. If
							// getHeaders returns 117 names in columns 0 to 116, Remarks is written
							// at index 117 on every flagged row.
							int metadatavalue = excelMetadataFile.getHeaders().size();
							// With no headers the workbook is neither changed nor saved, yet
							// legacyFlag is already true, so errPath is still set below.
							if (metadatavalue>0){
								// Remarks are written only to the first sheet, with row 0 taken as
								// the header row.
								Sheet sheet = workbook.getSheetAt(0);
								Cell cell = sheet.getRow(0).createCell(metadatavalue);
								cell.setCellValue("Remarks");
								cell.setCellStyle(style);
								if (!CollectionUtils.isEmpty(messageVo.getNoOfRecords())) {
									String errorMessage = messageVo.getErrorMessage();
									messageVo.getNoOfRecords().stream().forEach(
											no -> {
												// Row numbers arrive as strings and are used
												// directly as 0-based sheet row indexes, so "5"
												// marks the sixth spreadsheet row. Values of 0 or
												// less are skipped, which keeps the header row and
												// its Remarks title intact.
												if (ApplicationUtil.parseInt(no) > 0) {
													// Every top-level flagged row gets the same
													// top-level error message.
													sheet.getRow(
															ApplicationUtil.parseInt(no))
															.createCell(
																	metadatavalue)
															.setCellValue(errorMessage);
												}
											});
								}
								if (!CollectionUtils.isEmpty(messageVo.getMessageVos())) {
									messageVo.getMessageVos()
											.stream()
											.forEach(
													msg -> {
														String msgErrorVal = msg
																.getErrorMessage();
														msg.getNoOfRecords()
																.stream()
																.forEach(
																		no -> {
																			if (ApplicationUtil
																					.parseInt(no) > 0) {
																				// A row listed both at top level and in a nested
																				// message keeps this nested text. createCell at the
																				// same index replaces the cell written earlier, and
																				// the nested messages are written second.
																				sheet.getRow(
																						ApplicationUtil
																								.parseInt(no))
																						.createCell(
																								metadatavalue)
																						.setCellValue(
																								new StringBuilder(
																										"Please check records pertaining to this mapping's specifications. ")
																										.append(msgErrorVal)
																										.toString());
																			}
																		});
													});
								}
								// The annotated workbook overwrites the uploaded file at
								// completePath. That is the file errPath points the user to.
								FileOutputStream output = new FileOutputStream(new SaferFile(completePath));
								workbook.write(output);
							}
						}
					}
				}
			}
			// Outcomes are tried in this order: a top-level error with row numbers and no nested
			// messages, then nested messages, then the success flag, and otherwise a generic
			// error. The first branch needs the nested list to be empty, so any nested message
			// sends the upload to the partial-success branch.
			if (messageVo != null && !StringUtils.isEmpty(messageVo.getErrorMessage())
					&& !CollectionUtils.isEmpty(messageVo.getNoOfRecords()) && CollectionUtils.isEmpty(messageVo.getMessageVos())) {
				request.setAttribute(
						"List",
						LanguageUtil
								.getLangProperty(session,
										"com.ads.mm.stb.alert.erroroccruploadmapspec")
								+ " for Map(s) " + messageVo.getErrorMessage());
				model.setSuccessOption("errcsv");
				request.setAttribute("option", "errcsv");
				model.setMessage(LanguageUtil
						.getLangProperty(session,
								"com.ads.mm.stb.alert.erroroccruploadmapspec"));
				if (legacyFlag) {
					// errPath is completePath with every occurrence of APP_PATH removed. With
					// APP_PATH "/app/", "/app/docs/x.xlsx" becomes "docs/x.xlsx".
					request.setAttribute("errPath",
							completePath.replace(ApplicationUtil.APP_PATH, ""));
				}
				BeanUtils.copyProperties(this.model, model);
				request.setAttribute("MappingManagerForm", model);
				return "success";
			} else if (messageVo != null && !CollectionUtils.isEmpty(messageVo.getMessageVos())) {
				model.setMessage(LanguageUtil
						.getLangProperty(session,
								"com.ads.mm.stb.alert.errormapspecareuploadsuccwitherrinrow"));
				request.setAttribute("List", model.getMessage());
				model.setSuccessOption("errcsv");
				request.setAttribute("option", "errcsv");
				if (legacyFlag) {
					request.setAttribute("errPath",
							completePath.replace(ApplicationUtil.APP_PATH, ""));
				}
				BeanUtils.copyProperties(this.model, model);
				return "success";
			} else if (messageVo != null && messageVo.getFlag()) {
				request.setAttribute(
						"List",
						LanguageUtil
								.getLangProperty(session,
										"com.ads.mm.stb.alert.mapspecaresuccesuploadwithoutsql"));

				model.setMessage(LanguageUtil
						.getLangProperty(session,
								"com.ads.mm.stb.alert.mapspecaresuccesuploadwithoutsql"));
				// code for refreshing cache
				CacheRefresher.refresh(0, null);

				// Only this fully successful outcome refreshes the cache; the error outcomes leave
				// it untouched.
				model.setSuccessOption("uploadLegacyMaps");
				request.setAttribute("option", "uploadLegacyMaps");
				BeanUtils.copyProperties(this.model, model);
				return "success";
			} else {
				request.setAttribute(
						"List",
						LanguageUtil
								.getLangProperty(session,
										"com.ads.mm.stb.alert.erroroccruploadmapspec"));
				model.setSuccessOption("exp");
				request.setAttribute("option", "exp");
				model.setMessage(LanguageUtil
						.getLangProperty(session,
								"com.ads.mm.stb.alert.erroroccruploadmapspec"));
				BeanUtils.copyProperties(this.model, model);
				return "success";
			}
		} catch (Exception e) {
			logger19.log(Priority.ERROR,
					"Exception at Upload Legacy Maps Method ", e);
			// Messages that start with "Excel: " reach the List attribute as they are. Any other
			// failure shows the generic template-mismatch text, and the model message is always
			// that generic text.
			if (e.getMessage() != null && e.getMessage().startsWith("Excel: ")) {
				request.setAttribute("List", e.getMessage());
			} else {
				request.setAttribute("List", LanguageUtil.getLangProperty(
						session, "com.ads.mm.stb.alert.mapspecfileformatnotmatchtemp"));
			}

			model.setSuccessOption("exp");
			request.setAttribute("option", "exp");
			model.setMessage(LanguageUtil.getLangProperty(session,
					"com.ads.mm.stb.alert.mapspecfileformatnotmatchtemp"));
			BeanUtils.copyProperties(this.model, model);
		} finally {
			// This runs on every return inside the try, so the form is always on the request for
			// those outcomes. The permission and folder-creation returns above happen before the
			// try and skip it.
			request.setAttribute("MappingManagerForm", model);
		}
		// Reached only after the catch, because every path through the try returns.
		return "success";
	}

	
	/**
	 * This method identifies if a map has the specification data.
	 *
	 * @return the string
	 */
	public String isMapSpecificationDataExisting() {
		new MappingHelper();
		request.getParameter("projectId");
		String mapId = request.getParameter("mapId");
		// The helper's result is put on the request as responseText for the responsepage view.
		request.setAttribute("responseText", MappingHelper.isMapSpecificationDataExisting(mapId));
		return "responsepage";
	}
	
}
