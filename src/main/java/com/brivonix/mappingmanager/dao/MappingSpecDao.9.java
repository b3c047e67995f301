package com.brivonix.mappingmanager.dao;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.wfm.WorkflowNode;
import com.brivonix.exceptions.DaoException;
import com.brivonix.mappingmanager.vo.MappingChangedLogVo;
import com.brivonix.mappingmanager.vo.MappingVo;
import com.brivonix.resourcemanager.dao.CommonDao;
import com.brivonix.resourcemanager.dao.IDGenerator;
import com.brivonix.resourcemanager.util.ICCConstants;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DBProperties;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import unnamed.ExcelMetadataFile;
import unnamed.LicenseReminderConfig;
import unnamed.SqlResourceLoader;
import unnamed.WorkflowNotifier;

/**
 * Data access for a mapping's level-of-effort figures and its change-log rows. Each public method
 * borrows its own pooled connection and releases it in finally; deleteChangeLogsInBatch instead
 * works on the caller's connection.
 */
public class MappingSpecDao {

	private static final Logger logger = Logger.getLogger(MappingSpecDao.class);
	private CommonDao commonDao = new CommonDao();
	/**
	 * This timestamp is taken once, when the DAO is built, so every insert or update through this
	 * instance stamps that same moment rather than the time of the write.
	 */
	private Timestamp dateTime = CommonDao.getDateTime();
	private static HashMap cache = new HashMap();
	private static HashMap indexMap = new HashMap();

	public boolean editLevelOfEffort(MappingVo mappingVo) {
		try {
			PreparedStatement pstmt = null;
			Connection conn = null;
			try {
				conn = ADSConnectionPool.getConnection();
				String lastUpdatedUser = mappingVo.getLastUpdatedBy();

				String mapId = mappingVo.getMapId();

				String planMappingEffort = mappingVo.getPlanMappingEffort();
				// An empty or null effort becomes "0" so Float.parseFloat does not fail; for
				// example "" is stored as 0.0. Units and notes are only null-guarded, so an empty
				// string is stored as given.
				if (StringUtils.isEmpty(planMappingEffort)) {
					planMappingEffort = "0";
				}
				String planMappingUnits = mappingVo.getPlanMappingUnits();
				if (planMappingUnits == null) {
					planMappingUnits = "";
				}

				String planEtlEffort = mappingVo.getPlanETLEffort();
				if (StringUtils.isEmpty(planEtlEffort)) {
					planEtlEffort = "0";
				}
				String planETlUnits = mappingVo.getPlanETLUnits();
				if (planETlUnits == null) {
					planETlUnits = "";
				}

				String actualMappingEffort = mappingVo.getActualMappingEffort();
				if (StringUtils.isEmpty(actualMappingEffort)) {
					actualMappingEffort = "0";
				}
				String actualMappingUnits = mappingVo.getActualMappingUnits();
				if (actualMappingUnits == null) {
					actualMappingUnits = "";
				}

				String actualEtlEffort = mappingVo.getActualETLEffort();
				if (StringUtils.isEmpty(actualEtlEffort)) {
					actualEtlEffort = "0";
				}
				String actualEtlUnits = mappingVo.getActualETLUnits();
				if (actualEtlUnits == null) {
					actualEtlUnits = "";
				}

				String planNotes = mappingVo.getPlanNotes();
				if (planNotes == null) {
					planNotes = "";
				}
				String actualNotes = mappingVo.getActualNotes();
				if (actualNotes == null) {
					actualNotes = "";
				}
				pstmt = conn.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.dao.mappingspecdao.updtmapdtlswhrmid"));
				// Non-numeric effort text such as "2h" throws NumberFormatException here. It is
				// not an SQLException, so the catch below does not wrap it.
				pstmt.setFloat(1, Float.parseFloat(planMappingEffort));
				pstmt.setString(2, planMappingUnits);
				pstmt.setFloat(3, Float.parseFloat(planEtlEffort));
				pstmt.setString(4, planETlUnits);
				pstmt.setFloat(5, Float.parseFloat(actualMappingEffort));
				pstmt.setString(6, actualMappingUnits);
				pstmt.setFloat(7, Float.parseFloat(actualEtlEffort));
				pstmt.setString(8, actualEtlUnits);
				pstmt.setString(9, planNotes);
				pstmt.setString(10, actualNotes);
				pstmt.setString(11, lastUpdatedUser);
				pstmt.setTimestamp(12, dateTime);
				pstmt.setInt(13, Integer.parseInt(mapId));
				int result = pstmt.executeUpdate();
				// When no row matches the map id, false is returned and no workflow notification
				// is sent.
				if (result <= 0) {
					return false;
				} else {
					WorkflowNotifier notifier = new WorkflowNotifier();
					// The notifier is given the same connection, so it must run before the finally
					// block releases it.
					notifier.notify(Integer.valueOf(Integer.parseInt(mapId)), Integer.parseInt(AMMObjectTypes.MM_MAPPING_ID), WorkflowNode.ActionPerformed.UPDATED, conn, true);
				}
			} catch (SQLException e) {
				logger.log(Priority.ERROR, "Exception occured in Method : editLevelOfEffort ", e);
				throw new DaoException("Exception occured in Method : editLevelOfEffort  " + e.getMessage());
			} finally {
				ADSConnectionPool.release(null, pstmt, conn);
			}
			return true;
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	public void setMapChangeLog(String changedLog, String mapId, String loginuser) {
		try {
			PreparedStatement pstmt = null;
			Connection conn = null;
			LicenseReminderConfig lc = new LicenseReminderConfig();
			// The stored map version is the encoded map id. The change-log key is taken before a
			// connection is obtained, so a key is used up even if the insert fails.
			String mapVersion = lc.encode(mapId);
			String changeLogId = String.valueOf(IDGenerator.getInstance().getNextKey(ICCConstants.CHANGE_LOG_TYPE));
			try {
				conn = ADSConnectionPool.getConnection();
				pstmt = conn.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.dao.mappingspecdao.insertintomapchangelog"));
				pstmt.setInt(1, Integer.parseInt(changeLogId));
				pstmt.setInt(2, Integer.parseInt(mapId));
				pstmt.setString(3, changedLog);
				pstmt.setString(4, loginuser);
				pstmt.setTimestamp(5, dateTime);
				pstmt.setString(6, loginuser);
				pstmt.setTimestamp(7, dateTime);
				pstmt.setString(8, mapVersion);
				pstmt.executeUpdate();

			} catch (SQLException e) {
				logger.log(Priority.ERROR, ApplicationUtil.escapeJava("Exception occured in Method : setMapChangeLog with mapId :" + (mapId) +" , changelog : "+changedLog), e);
				throw new DaoException("Exception occured in Method : setMapChangeLog with mapId :" + mapId +" , changelog : "+changedLog +"   "+ e.getMessage());
			} finally {
				ADSConnectionPool.release(null, pstmt, conn);
			}
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	public List getMapChangeLogList(String mapId, String loginUser) {
		try {
			PreparedStatement pstmt = null;
			Connection conn = null;
			ResultSet rs = null;
			List changeLogs = new ArrayList();
			try {
				conn = ADSConnectionPool.getConnection();
				// Returns an empty list when the map has no change-log rows. Times are read back
				// as strings.
				pstmt = conn.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.dao.mappingspecdao.slctchangelogfrommapchangelog"));
				pstmt.setInt(1, Integer.parseInt(mapId));
				rs = pstmt.executeQuery();
				while (rs.next()) {
					MappingChangedLogVo changeLog = new MappingChangedLogVo();
					changeLog.setChangedLog(rs.getString("CHANGE_LOG_DESCRIPTION"));
					changeLog.setCreatedBy(rs.getString("created_by"));
					changeLog.setCreatedDateTime(rs.getString("created_date_time"));
					changeLog.setLastModifyBy(rs.getString("last_modified_by"));
					changeLog.setLastModifyDateTime(rs.getString("last_modified_date_time"));
					changeLog.setMapVersion(rs.getString("map_spec_version"));
					changeLogs.add(changeLog);
				}
			} catch (SQLException e) {
				logger.log(Priority.ERROR, "Exception occured in Method : getMapChangeLogList with mapId " + mapId + " , loginuser : " + loginUser, e);
				throw new DaoException("Exception occured in Method : getMapChangeLogList with mapId " + mapId + " , loginuser : " + loginUser + "  " + e.getMessage());
			} finally {
				ADSConnectionPool.release(rs, pstmt, conn);
			}

			return changeLogs;
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	public void updateMapChangeLog(String mapChangeLogId, String changedLog, String loginUser, String mapId, String lastModifiedBy) {
		try {
			PreparedStatement pstmt = null;
			Connection conn = null;
			try {
				conn = ADSConnectionPool.getConnection();
				// The parameters are bound in this order: description, modifier, timestamp, login
				// user, map id. The order must match the loaded statement.
				pstmt = conn.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.dao.mappingspecdao.updatemapchangelogdetails"));
				pstmt.setString(1, changedLog);
				pstmt.setString(2, lastModifiedBy);
				pstmt.setTimestamp(3, dateTime);
				pstmt.setString(4, loginUser);
				pstmt.setInt(5, Integer.parseInt(mapId));
				pstmt.executeUpdate();
			} catch (SQLException e) {
				logger.log(Priority.ERROR, ApplicationUtil.escapeJava("Exception occured in Method : updateMapChangeLog with mapId : " + mapId), e);
				throw new DaoException("Exception occured in Method : updateMapChangeLog with mapId : " + mapId + "   " + e.getMessage());
			} finally {
				ADSConnectionPool.release(null, pstmt, conn);
			}
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	public void setMapChangeLogList(List mapChangeLog, String mapId, String loginuser) {
		try {
			PreparedStatement pstmt = null;
			Connection conn = null;
			try {
				conn = ADSConnectionPool.getConnection();
				// An empty list inserts nothing, but a connection is still borrowed and released.
				for (int i = 0; i < mapChangeLog.size(); i++) {
					// The statement is prepared and released on every pass, and each row gets its
					// own generated key.
					pstmt = conn.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.dao.mappingspecdao.insertintomapchangelog"));
					String changeLogId = String.valueOf(IDGenerator.getInstance().getNextKey(ICCConstants.CHANGE_LOG_TYPE));
					MappingChangedLogVo mappingLogVo = (MappingChangedLogVo) mapChangeLog.get(i);
					pstmt.setInt(1, Integer.parseInt(changeLogId));
					pstmt.setInt(2, Integer.parseInt(mapId));
					pstmt.setString(3, mappingLogVo.getChangedLog());
					pstmt.setString(4, mappingLogVo.getCreatedBy());
					// Created and modified times must be text in "yyyy-MM-dd HH:mm:ss" form, for
					// example "2020-01-31 14:05:00".
					pstmt.setTimestamp(5, CommonDao.getFormattedTimeStamp(mappingLogVo.getCreatedDateTime(), "yyyy-MM-dd HH:mm:ss"));
					pstmt.setString(6, mappingLogVo.getLastModifyBy());
					pstmt.setTimestamp(7, CommonDao.getFormattedTimeStamp(mappingLogVo.getLastModifyDateTime(), "yyyy-MM-dd HH:mm:ss"));
					pstmt.setString(8, mappingLogVo.getMapVersion());
					pstmt.executeUpdate();
					ADSConnectionPool.release(pstmt);
				}
			} catch (SQLException e) {
				logger.log(Priority.ERROR, "Exception occured in Method : setMapChangeLogList with mapId : " + mapId, e);
				throw new DaoException("Exception occured in Method : setMapChangeLogList with mapId : " + mapId + "   " + e.getMessage());
			} finally {
				ADSConnectionPool.release(null, pstmt, conn);
			}
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	public void deleteChangeLogsForSpecificMap(String changeLogId, String loginuser) {
		try {
			PreparedStatement pstmt = null;
			Connection conn = null;
			try {
				conn = ADSConnectionPool.getConnection();
				pstmt = conn.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.dao.mappingspecdao.deletechangelogforspecificmap"));
				// The id must be numeric text. A value like "12a" fails with NumberFormatException
				// before the delete runs.
				pstmt.setInt(1, Integer.parseInt(changeLogId));
				pstmt.executeUpdate();
			} catch (SQLException e) {
				logger.log(Priority.ERROR,
						ApplicationUtil.escapeJava("Exception occured in Method : deleteChangeLogsForSpecificMap with mapId :" + (changeLogId) + " , loginuser : " + loginuser), e);
				throw new DaoException("Exception occured in Method : deleteChangeLogsForSpecificMap with mapId :" + changeLogId + " , loginuser : " + loginuser + "   "
						+ e.getMessage());
			} finally {
				ADSConnectionPool.release(null, pstmt, conn);
			}
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Failures are only logged, never thrown, so the caller cannot tell whether any row was
	 * deleted. Only the statement is released here, because the connection belongs to the caller.
	 */
	private static void deleteChangeLogsInBatch(List deleteMapsList, Connection conn) {
		PreparedStatement pstmt = null;
		int count = deleteMapsList.size();
		BatchUpdateException b;
		try {
			pstmt = conn.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.dao.mappingspecdao.deletechangelogforspecificmap"));
			for (int i = 0; i < count; i++) {
				// Elements must be Integer for this cast. Clearing after each addBatch makes the
				// next entry start with no leftover binding.
				pstmt.setInt(1, (Integer) deleteMapsList.get(i));
				pstmt.addBatch();
				pstmt.clearParameters();
			}
			pstmt.executeBatch();
		} catch (BatchUpdateException e) {
			b = e;
			// Drivers may stop at the first failure, so this array can be shorter than the batch.
			// The error is logged once per entry marked EXECUTE_FAILED.
			int[] updateCounts = b.getUpdateCounts();
			for (int i = 0; i < updateCounts.length; i++) {
				if (updateCounts[i] == Statement.EXECUTE_FAILED) {
					logger.log(Priority.ERROR, "Exception occured in Method : deleteChangeLogsForAllMaps ", b);
				}

			}
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception occured in Method : deleteChangeLogsForAllMaps ", e);
		} finally {
			ADSConnectionPool.release(pstmt);
		}
	}

	public List<MappingChangedLogVo> getExportDataOfChangeLog(String nodeId, String isProjectOrSub) {
		try {
			PreparedStatement pstmt = null;
			Connection conn = null;
			ResultSet rs = null;
			List changeLog = new ArrayList();
			try {
				conn = ADSConnectionPool.getConnection();
				// Only "Map", "Project" and "Subject" (any case) choose a query. Any other value
				// leaves no statement to bind. All three queries must return the columns read
				// below.
				if (isProjectOrSub.equalsIgnoreCase("Map")) {
					pstmt = conn.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.dao.mappingspecdao.slctchangelogfrommapchangelogforexport"));
				} else if (isProjectOrSub.equalsIgnoreCase("Project")) {
					pstmt = conn.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.dao.mappingspecdao.slctmapidsforproject"));
				} else if (isProjectOrSub.equalsIgnoreCase("Subject")) {
					pstmt = conn.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.dao.mappingspecdao.slctmapidsforsubject"));
				}

				pstmt.setInt(1, Integer.parseInt(nodeId));
				rs = pstmt.executeQuery();
				while (rs.next()) {
					MappingChangedLogVo mappingChangedLogVo = new MappingChangedLogVo();
					mappingChangedLogVo.setChangeLogId(rs.getString("CHANGE_LOG_ID"));
					mappingChangedLogVo.setMapName(rs.getString("map_name"));
					mappingChangedLogVo.setMapVersion(rs.getString("map_spec_version"));
					mappingChangedLogVo.setChangedLog(rs.getString("CHANGE_LOG_DESCRIPTION"));
					mappingChangedLogVo.setCreatedBy(rs.getString("created_by"));
					mappingChangedLogVo.setCreatedDateTime(rs.getString("created_date_time"));
					mappingChangedLogVo.setModifiedBy(rs.getString("last_modified_by"));
					mappingChangedLogVo.setModifiedDate(rs.getString("last_modified_date_time"));
					changeLog.add(mappingChangedLogVo);
				}
			} catch (SQLException e) {
				logger.log(Priority.ERROR, ApplicationUtil.escapeJava("Exception occured in Method : getExportDataOfChangeLog with nodeId : " + nodeId), e);
				throw new DaoException("Exception occured in Method : getExportDataOfChangeLog with nodeId : " + nodeId + "   " + e.getMessage());
			} finally {
				ADSConnectionPool.release(rs, pstmt, conn);
			}

			return changeLog;
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	public Workbook exportChangeLogForMapToExcel(String mapId) {
		try {
			ExcelMetadataFile excelMetaDataFile = new ExcelMetadataFile();
			// Any failure caught here is logged and an empty workbook is returned, so callers
			// never get null.
			return excelMetaDataFile.toWorkbook(getExportDataOfChangeLog(mapId, "Map"));
		} catch (Exception e) {
			logger.log(Priority.ERROR, ApplicationUtil.escapeJava("Exception occured in Method : exportChangeLogForMapToExcel with mapId : " + mapId), e);
			return new XSSFWorkbook();
		}
	}

	public Workbook exportChangeLogForProjectToExcel(String projectId) {
		try {
			ExcelMetadataFile excelMetaDataFile = new ExcelMetadataFile();
			return excelMetaDataFile.toWorkbook(getExportDataOfChangeLog(projectId, "Project"));
		} catch (Exception e) {
			logger.log(Priority.ERROR, ApplicationUtil.escapeJava("Exception occured in Method : exportChangeLogForMapToExcel with projectId : " + projectId), e);
			return new XSSFWorkbook();
		}
	}

	public Workbook exportChangeLogForSubjectToExcel(String subjName) {
		try {
			ExcelMetadataFile excelMetaDataFile = new ExcelMetadataFile();
			return excelMetaDataFile.toWorkbook(getExportDataOfChangeLog(subjName, "Subject"));
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception occured in Method : exportChangeLogForSubjectToExcel with subjectId : " + subjName, e);
			return new XSSFWorkbook();
		}
	}

	public String getPsudoCodeByTransName(String transName) {
		try {
			PreparedStatement pstmt = null;
			Connection conn = null;
			ResultSet rs = null;
			String psudoCode = null;
			try {
				conn = ADSConnectionPool.getConnection();
				pstmt = conn.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.dao.mappingspecdao.slctpsudocodefromtransformwhrtransname"));
				pstmt.setString(1, transName);
				rs = pstmt.executeQuery();
				// If several transformations share the name, the last row read wins. If none
				// match, null is returned.
				while (rs.next()) {
					psudoCode = rs.getString("psuedo_code");
				}
			} catch (SQLException e) {
				logger.log(Priority.ERROR, ApplicationUtil.escapeJava("Exception occured in Method : getPsudoCodeByTransName with transname : " + (transName)), e);
				throw new DaoException("Exception occured in Method : getPsudoCodeByTransName with transname : " + transName + "   " + e.getMessage());
			} finally {
				ADSConnectionPool.release(rs, pstmt, conn);
			}
			return psudoCode;
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	public String getIntededDescByTransName(String transName) {
		try {
			PreparedStatement pstmt = null;
			Connection conn = null;
			ResultSet rs = null;
			String intededDesc = null;
			try {
				conn = ADSConnectionPool.getConnection();
				pstmt = conn.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.dao.mappingspecdao.slctintendescfromtransformwhrtransname"));
				pstmt.setString(1, transName);
				rs = pstmt.executeQuery();
				// If several rows match, the last one read wins. If none match, null is returned.
				while (rs.next()) {
					intededDesc = rs.getString("TRANSF_USE_DESCR");
				}
			} catch (SQLException e) {
				logger.log(Priority.ERROR, ApplicationUtil.escapeJava("Exception occured in Method : getIntededDescByTransName with transName : " + (transName)), e);
				throw new DaoException("Exception occured in Method : getIntededDescByTransName with transName : " + transName + "   " + e.getMessage());
			} finally {
				ADSConnectionPool.release(rs, pstmt, conn);
			}
			return intededDesc;
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	public StringBuilder getParentPathForSubject(int subId, int projectId) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder sb = null;
		try {
			conn = ADSConnectionPool.getConnection();
			pstmt = conn.prepareStatement(SqlResourceLoader.load("com.brivonix.mappingmanager.dao.mappingspecdao.sltparentsubnamelist"));
			// The loaded SQL differs by database type. Oracle and HSQLDB bind project id then
			// subject id; the other form binds seven parameters, with the path separator bound
			// three times. The bind order must match the statement for the active database.
			if ((ADSConnectionPool.getDatabaseType() == DBProperties.DatabaseType.ORACLE) || (ADSConnectionPool.getDatabaseType() == DBProperties.DatabaseType.HSQLDB)) {
				pstmt.setInt(1, projectId);
				pstmt.setInt(2, subId);
			} else {
				pstmt.setInt(1, subId);
				pstmt.setInt(2, subId);
				String delimeter = ApplicationUtil.AMM_FILE_SEPERATOR;
				pstmt.setString(3, delimeter);
				pstmt.setString(4, delimeter);
				pstmt.setString(5, delimeter);
				pstmt.setInt(6, projectId);
				pstmt.setInt(7, subId);
			}
			rs = pstmt.executeQuery();
			// A new builder is made for every row, so only the last row's fifth column is
			// returned. With no rows, or on any error (which is logged, not thrown), the result is
			// null.
			while (rs.next()) {
				sb = new StringBuilder();
				// Only Oracle's path is rewritten. The HSQLDB and other results are appended
				// exactly as returned.
				if (ADSConnectionPool.getDatabaseType() == DBProperties.DatabaseType.ORACLE) {
					// Oracle returns the path joined with '#'
					String str = rs.getString(5);
					str = str.replace("#", ApplicationUtil.AMM_FILE_SEPERATOR);
					sb.append(str);
				} else {
					sb.append(rs.getString(5));
				}
			}
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception occured in Method : getParentPathForSubject with projectId : " + projectId + " ,subId : " + subId, e);

		} finally {
			ADSConnectionPool.release(rs, pstmt, conn);
		}
		return sb;
	}

}
