package com.brivonix.mappingmanager.dao;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.wfm.WorkflowNode;
import com.brivonix.exceptions.DaoException;
import com.brivonix.mappingmanager.vo.MapVo;
import com.brivonix.mappingmanager.vo.MappingDocVo;
import com.brivonix.mappingmanager.vo.MappingSpecificationVo;
import com.brivonix.mappingmanager.vo.MappingVo;
import com.brivonix.resourcemanager.dao.CommonDao;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationUtil;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import unnamed.SqlResourceLoader;
import unnamed.WorkflowNotifier;

/**
 * Data access for mapping specifications and their documents. Each method takes its own pooled
 * connection, runs queries looked up by key through SqlResourceLoader, and returns the connection
 * to the pool in its finally block.
 */
public class MappingSpecDao {
	
	private static final Logger logger = Logger.getLogger(MappingSpecDao.class);
	private static HashMap cache = new HashMap();
	private static HashMap indexMap = new HashMap();
	
	/**
	 * @param mapId(String)
	 * @return docs(List)
	 * @throws DaoException
	 */
	public List getAllMapDocs(String mapId) {
		try {
			PreparedStatement pStmt = null;
			Connection connection = null;
			ResultSet rs = null;
			// These are the only MAP_DOC_TYPE values passed through unchanged; any other type is
			// reported as "other".
			String allowedExtns = "docx,xlsx,txt,pdf,csv,xls,doc,html,ppt";
			List extnList = Arrays.asList(allowedExtns.split(","));

			List<MappingDocVo> docs = new ArrayList<MappingDocVo>();

			try {
				connection = ADSConnectionPool.getConnection();
				pStmt = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltmapdocswhrmidordermdoname"));
				// A null or non-numeric mapId throws NumberFormatException here. That is not an
				// SQLException, so the catch below does not log it, but the finally block still
				// releases the connection.
				pStmt.setInt(1, Integer.parseInt(mapId));
				rs = pStmt.executeQuery();

				while (rs.next()) {
					String mapDocName = rs.getString("MAP_DOC_NAME");
					String mapDocType = rs.getString("MAP_DOC_TYPE");
					String docIntUseDesc = rs.getString("MAP_DOC_INTEDED_USE_DESCR");
					String mapDocOwner = rs.getString("MAP_DOC_OWNER");
					rs.getInt("MAP_ID");
					int mapDocId = rs.getInt("MAP_DOC_ID");
					Timestamp createdDateTime = rs.getTimestamp("CREATED_DATE_TIME");
					String createdDate = CommonDao.getDateString(createdDateTime);
					String lastModifiedBy = rs.getString("LAST_MODIFIED_BY");
					Timestamp lastModifiedDateTime = rs.getTimestamp("LAST_MODIFIED_DATE_TIME");
					String lastModifiedDate = CommonDao.getDateString(lastModifiedDateTime);
					String createdBy = rs.getString("CREATED_BY");
					String mapDocObject = rs.getString("MAP_DOC_OBJECT");
					String approvalReq = rs.getString("APPROVAL_REQD_FLAG");
					String approvedBy = rs.getString("APPROVED_BY");
					Timestamp approvedDateTime = rs.getTimestamp("APROVAL_DATETIME");
					String approvalDateTime = CommonDao.getDateString(approvedDateTime);
					String documentStatus = rs.getString("DOCUMENT_STATUS");
					// The check against the extension list is exact and case-sensitive. "PDF" or a
					// null type both become "other", while "pdf" is kept as is.
					if (!extnList.contains(mapDocType)) {

						mapDocType = "other";
					}
					MappingDocVo docObject = new MappingDocVo();
					docObject.setMapDocId(mapDocId + "");
					docObject.setMapId(mapId + "");
					docObject.setMapDocName(mapDocName);
					docObject.setMapDocType(mapDocType);
					docObject.setMapDocIntededUseDescr(docIntUseDesc);
					docObject.setMapDocOwner(mapDocOwner);
					docObject.setCreatedBy(createdBy);
					docObject.setLastModifiedBy(lastModifiedBy);
					docObject.setApprovedBy(approvedBy);
					docObject.setApprovalFlag(approvalReq);
					docObject.setAprovalDate(approvalDateTime);
					docObject.setAttachDoc(mapDocObject);
					docObject.setCreatedDate(createdDate);
					docObject.setLastModifiedDatetime(lastModifiedDate);
					docObject.setDocumentStatus(documentStatus);
					docObject.setDocumentLink(rs.getString("OBJECT_DOC_LINK"));
					docs.add(docObject);
				}
			} catch (SQLException e) {
				logger.log(Priority.ERROR, ApplicationUtil
						.escapeJava(new StringBuilder()
								.append("Exception Occured during getting all mapping documents in Method : getAllMapDocs with mapId : ")
								.append(mapId).toString()), e);

				throw new DaoException(new StringBuilder()
						.append("unable to retrieve getting document for mapping ")
						.append(mapId).append(" Exception in Method : getAllMapDocs")
						.append(e.getMessage()).toString());
			} finally {

				ADSConnectionPool.release(null, pStmt, connection);
			}
			return docs;
		} catch (Throwable thrown) {
			// Any Throwable from the body, including the DaoException built above and
			// NumberFormatException from parsing, is handed to sneakyThrow. The method declares no
			// throws clause.
			throw sneakyThrow(thrown);
		}
	}
	
	/**
	 * @param mapId(String)
	 * @return docs(List)
	 * @throws DaoException
	 */
	public List getAllMapDocsNames(String mapId) {
		// Lightweight variant of getAllMapDocs that fills only the document id, map id and name.
		try {
			PreparedStatement pStmt = null;
			Connection connection = null;
			ResultSet rs = null;
			ArrayList<MappingDocVo> docs = new ArrayList<MappingDocVo>();

			try {
				connection = ADSConnectionPool.getConnection();
				pStmt = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltmapdocswhrmidordermdocname"));
				pStmt.setInt(1, Integer.parseInt(mapId));
				rs = pStmt.executeQuery();

				// An unknown mapId yields an empty list, never null.
				while (rs.next()) {
					String mapDocName = rs.getString("MAP_DOC_NAME");
					int mapDocId = rs.getInt("MAP_DOC_ID");
					MappingDocVo docObject = new MappingDocVo();
					docObject.setMapDocId(mapDocId + "");
					docObject.setMapId(mapId + "");
					docObject.setMapDocName(mapDocName);
					docs.add(docObject);
				}
			} catch (SQLException e) {
				logger.log(Priority.ERROR,
						new StringBuilder()
								.append("Exception Occured during getting all mapping documents in Method : getAllMapDocsNames with mapId : ")
								.append(mapId).append("   ").toString(), e);
				throw new DaoException(new StringBuilder()
						.append("unable to retrieve getting document for mapping ")
						.append(mapId).append(" Exception in Method : getAllMapDocsNames")
						.append(e.getMessage()).toString());
			} finally {
				ADSConnectionPool.release(rs, pStmt, connection);
			}
			return docs;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * @param docId(String)
	 * @return docs(List)
	 * @throws DaoException
	 */
	public List getMapDocById(String docId) {
		try {
			List<MappingDocVo> docs = new ArrayList<MappingDocVo>();
			Connection con = null;
			PreparedStatement pStmt = null;
			ResultSet rs = null;
			// The id is parsed before any connection is taken, so a null or non-numeric docId
			// fails without touching the pool. The parsed value is also what the error messages
			// below report.
			int mapDocId = Integer.parseInt(docId);

			try {
				con = ADSConnectionPool.getConnection();
				mapDocId = Integer.parseInt(docId);
				pStmt = con.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltmapdocswhrmapdocid"));
				pStmt.setInt(1, mapDocId);
				rs = pStmt.executeQuery();
				// If no document has this id, an empty list is returned rather than null.
				while (rs.next()) {
					String mapDocName = rs.getString("MAP_DOC_NAME");
					String mapDocType = rs.getString("MAP_DOC_TYPE");
					String docIntUseDesc = rs.getString("MAP_DOC_INTEDED_USE_DESCR");
					String docOwner = rs.getString("MAP_DOC_OWNER");
					int mapId = rs.getInt("MAP_ID");
					int docId1 = rs.getInt("MAP_DOC_ID");
					Timestamp createdDateTime = rs.getTimestamp("CREATED_DATE_TIME");
					String createdDate = CommonDao.getDateString(createdDateTime);
					String lastModifiedBy = rs.getString("LAST_MODIFIED_BY");
					Timestamp lastModifiedDateTime = rs.getTimestamp("LAST_MODIFIED_DATE_TIME");
					String lastModifiedDate = CommonDao
							.getDateString(lastModifiedDateTime);
					String createdBy = rs.getString("CREATED_BY");
					String mapDocObject = rs.getString("MAP_DOC_OBJECT");
					String approvalReq = rs.getString("APPROVAL_REQD_FLAG");
					String approvedBy = rs.getString("APPROVED_BY");
					Timestamp approvedDateTime = rs.getTimestamp("APROVAL_DATETIME");
					String approvalDateTime = CommonDao.getDateString(approvedDateTime);
					String documentStatus = rs.getString("DOCUMENT_STATUS");

					String approvalReq1;
					// Only "Y", in any case, maps to "true". Null, "N" or any other flag value
					// maps to "false". getAllMapDocs, by contrast, passes the raw flag through.
					if ("Y".equalsIgnoreCase(approvalReq)) {
						approvalReq1 = "true";
					} else {
						approvalReq1 = "false";
					}

					MappingDocVo docObject = new MappingDocVo();
					docObject.setMapDocId(docId1 + "");
					docObject.setMapDocName(mapDocName);
					docObject.setMapDocType(mapDocType);
					docObject.setApprovedBy(approvedBy);
					docObject.setAprovalDate(approvalDateTime);
					docObject.setCreatedBy(createdBy);
					docObject.setCreatedDate(createdDate);
					docObject.setDocumentStatus(documentStatus);
					docObject.setLastModifiedBy(lastModifiedBy);
					docObject.setLastModifiedDatetime(lastModifiedDate);
					docObject.setMapDocOwner(docOwner);
					docObject.setMapDocIntededUseDescr(docIntUseDesc);
					docObject.setMapId(mapId + "");
					docObject.setApprovalFlag(approvalReq1);
					docObject.setAttachDoc(mapDocObject);
					docObject.setDocumentLink(rs.getString("OBJECT_DOC_LINK"));
					docs.add(docObject);
				}
			} catch (SQLException e) {
				logger.log(Priority.ERROR,
						new StringBuilder()
								.append("Exception Occured during Getting the mapping documents in Method :getMapDocById with docId : ")
								.append(mapDocId).toString(), e);

				throw new DaoException(
						new StringBuilder()
								.append("Exception Occured during get ")
								.append(mapDocId)
								.append("in Method : getMapDocById")
								.append(e.getMessage()).toString());
			} finally {
				// rs, pStmt and con are returned to the pool
				ADSConnectionPool.release(rs, pStmt, con);
			}
			return docs;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * @param mappingVo(MappingVo)
	 * @return status(boolean)
	 */
	public boolean editMappingTesting(MappingVo mappingVo) {
		try {
			PreparedStatement pStmt = null;
			Connection con = null;
			boolean status = false;
			try {
				con = ADSConnectionPool.getConnection();
				String strMapId = mappingVo.getMapId();
				String strTestDisp = mappingVo.getTestDisposition();

				String strTestNotes = mappingVo.getTestingNotes();
				pStmt = con.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.updtmapdtlswhrmapid"));

				// The bind order follows the update query: disposition, notes, updater, timestamp,
				// then the map id in the WHERE position.
				pStmt.setString(1, strTestDisp);
				pStmt.setString(2, strTestNotes);
				pStmt.setString(3, mappingVo.getLastUpdatedBy());
				pStmt.setTimestamp(4, CommonDao.getDateTime());
				// A null or non-numeric map id throws NumberFormatException only after the
				// connection is taken; the finally block still releases it.
				pStmt.setInt(5, Integer.parseInt(strMapId));
				int rows = pStmt.executeUpdate();
				// status becomes true, and the notification is sent, only when at least one row
				// was updated. An unknown mapId returns false with no notification.
				if (rows > 0) {
					status = true;
					WorkflowNotifier notifier = new WorkflowNotifier();
					// The notifier is given the same connection that performed the update, before
					// that connection is released.
					notifier.notifyAction(Integer.parseInt(strMapId), 
							Integer.parseInt(AMMObjectTypes.MM_MAPPING_ID), 
							WorkflowNode.ActionPerformed.UPDATED, con, true);
				}

			} catch (SQLException e) {

				logger.log(Priority.ERROR,
						"Exception occured in Method : editMappingTesting", e);
				throw new DaoException(
						"Exception occured in Method : editMappingTesting"
								+ e.getMessage());
			} finally {

				ADSConnectionPool.release(null, pStmt, con);
			}
			return status;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * To get the document URLs of all the documents uploaded for a mapping
	 * 
	 * @param mapId
	 *            The MappingId
	 * @return returns a List of documentURLs
	 * @throws DaoException
	 */
	public List getAllMapDocsURLs(String mapId) {
		try {
			PreparedStatement pStmt = null;
			Connection connection = null;
			ResultSet rs = null;
			// Each element is the raw MAP_DOC_OBJECT string, which may be null when the column is
			// null.
			List docs = new ArrayList();

			try {
				connection = ADSConnectionPool.getConnection();
				pStmt = connection
						.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltmapdocobjmapdocs"));
				// The fetch size is a hint to the driver to pull up to 1000 rows per round trip.
				pStmt.setFetchSize(1000);
				// mapId is bound as a string here, while most other queries in this class bind it
				// as an int.
				pStmt.setString(1, mapId);
				rs = pStmt.executeQuery();
				while (rs.next()) {
					docs.add(rs.getString("MAP_DOC_OBJECT"));
				}
			} catch (SQLException e) {
				logger.log(Priority.ERROR,
						new StringBuilder()
								.append(
										"Exception Occured  in method :getAllMapDocsURLs with mapId : ")
								.append(mapId).toString(), e);

				throw new DaoException(new StringBuilder()
						.append(
								"Exception Occured  in method :getAllMapDocsURLs with mapId : ")
						.append(mapId).append(e.getMessage()).toString());
			} finally {

				ADSConnectionPool.release(rs, pStmt, connection);
			}
			return docs;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * @param mapId
	 * @param docId
	 * @return docURL(String)
	 * @throws DaoException
	 */
	public String getMapDocURL(String mapId, String docId) {
		try {
			PreparedStatement pStmt = null;
			Connection connection = null;
			ResultSet rs = null;
			String docURL = null;

			try {
				connection = ADSConnectionPool.getConnection();
				pStmt = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltmapdocswhrmidmdocid"));
				pStmt.setString(1, mapId);
				pStmt.setString(2, docId);
				rs = pStmt.executeQuery();
				// If several rows match, the last one's value wins. docURL stays null when no row
				// matches.
				while (rs.next()) {
					docURL = rs.getString("MAP_DOC_OBJECT");
				}
			} catch (SQLException e) {
				logger
						.log(
								Priority.ERROR,
								ApplicationUtil
										.escapeJava(new StringBuilder()
												.append(
														"Exception Occured in Method :getMapDocURL with mapId : ")
												.append(mapId)
												.append(", mapdocId : ").append(
														docId).toString()), e);

				throw new DaoException(new StringBuilder().append(
						"Exception Occured in Method :getMapDocURL with mapId : ")
						.append(mapId).append(", mapdocId : ").append(docId)
						.append(e.getMessage()).toString());
			} finally {

				ADSConnectionPool.release(rs, pStmt, connection);
			}
			return docURL;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * @param projId
	 * @param mapId
	 * @return mappingVo(MappingVo)
	 * @throws DaoException
	 */
	public MappingVo generateReport(String projId, String mapId) {
		try {
			PreparedStatement pstmt = null;
			PreparedStatement pstmt1 = null;
			Connection connection = null;
			ResultSet resultSet = null;
			ResultSet resultSet1 = null;
			// With no detail row, mappingVo stays null and the method returns null.
			MappingVo mappingVo = null;
			List<MappingSpecificationVo> listMappingSpecificationVo = new ArrayList<MappingSpecificationVo>();
			List<MappingDocVo> docs = new ArrayList<MappingDocVo>();
			try {
				connection = ADSConnectionPool.getConnection();
				pstmt = connection
						.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltmapdtlswhrmidpid"));
				pstmt1 = connection
						.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltprojwhrpid"));
				// Both ids must parse as ints before the first query runs.
				pstmt.setInt(1, Integer.parseInt(mapId));
				pstmt.setInt(2, Integer.parseInt(projId));
				resultSet = pstmt.executeQuery();

				while (resultSet.next()) {
					String mappingName = resultSet.getString("map_name");
					String mappingDesc = resultSet.getString("map_description");
					String sourceExtractQuery = resultSet
							.getString("source_extract_query");
					String sourceExtractDesc = resultSet
							.getString("source_extract_description");
					String testingNotes = resultSet.getString("testing_notes");
					String createdBy = resultSet.getString("created_by");
					String changedDesc = resultSet.getString("changed_description");
					String versionLabel = resultSet.getString("versionlabel");
					String targetUpdateStrategy = resultSet
							.getString("target_update_strategy");
					String targetUpdateStrategyNotes = resultSet
							.getString("trrget_upgate_strategy_notes");
					String testDisposition = resultSet
							.getString("test_disposition");
					String projName = null;

					String projDesc = null;

					// A fresh MappingVo is made for each detail row, so if several rows match,
					// only the last one survives.
					mappingVo = new MappingVo();

					// The project statement is prepared once and re-executed for every detail row
					// with the same projId. Only the last project row's name and description are
					// kept.
					pstmt1.setInt(1, Integer.parseInt(projId));
					resultSet1 = pstmt1.executeQuery();
					while (resultSet1.next()) {

						projName = resultSet1.getString("PROJ_NAME");
						projDesc = resultSet1.getString("PROJ_DESCR");
					}
					mappingVo.setMappingName(mappingName);
					mappingVo.setProjName(projName);
					mappingVo.setProjDesc(projDesc);
					mappingVo.setMappingDesc(mappingDesc);
					mappingVo.setSourceExtractQuery(sourceExtractQuery);
					mappingVo.setSourceQueryDesc(sourceExtractDesc);
					mappingVo.setTestingNotes(testingNotes);
					mappingVo.setCreatedBy(createdBy);
					mappingVo.setChangedDesc(changedDesc);
					mappingVo.setVersionLabel(versionLabel);
					mappingVo.setTargetUpdateStrategy(targetUpdateStrategy);
					mappingVo.setTargetUpdateStrategyNotes(targetUpdateStrategyNotes);
					mappingVo.setTestDisposition(testDisposition);
					ADSConnectionPool.release(resultSet1, pstmt1);
				}
				// The first statement and result set are released here because pstmt and resultSet
				// are reassigned below. The finally block only sees the last assignment, so
				// anything not released before reassignment would never be returned to the pool.
				ADSConnectionPool.release(resultSet, pstmt);

				// This query binds projId first and mapId second, the reverse of the detail query
				// above.
				pstmt = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltmapspectransfwhrmidpid"));
				pstmt.setFetchSize(1000);
				pstmt.setInt(1, Integer.parseInt(projId));
				pstmt.setInt(2, Integer.parseInt(mapId));
				resultSet = pstmt.executeQuery();
				while (resultSet.next()) {
					String srcSystemName = resultSet
							.getString("src_system_name");
					String srcSystemEnvName = resultSet
							.getString("src_system_environment_name");
					String srcTableName = resultSet.getString("src_table_name");
					String srcColumnName = resultSet.getString("src_column_name");
					String tgtSystemName = resultSet.getString("tgt_system_name");
					String tgtSystemEnvName = resultSet
							.getString("tgt_system_environment_name");
					String tgtTableName = resultSet.getString("tgt_table_name");
					String tgtColumnName = resultSet.getString("tgt_column_name");
					String transfLookupCondition = resultSet
							.getString("trnsf_lookup_condition");
					String transfName = resultSet.getString("psuedo_code");
					String extensionBussRuleTrans = resultSet
							.getString("extended_bus_rule");
					String businessRuleTrans = resultSet.getString("business_rule");
					String mappingSequneceID = resultSet.getString("map_seq_id");
					MappingSpecificationVo mappingSpecificationVo1 = new MappingSpecificationVo();
					mappingSpecificationVo1.setSrcSystemName(srcSystemName);
					mappingSpecificationVo1.setSrcEnvName(srcSystemEnvName);
					mappingSpecificationVo1.setSourceTable(srcTableName);
					mappingSpecificationVo1.setSourceColumn(srcColumnName);
					mappingSpecificationVo1.setTgtSystemName(tgtSystemName);
					mappingSpecificationVo1.setTgtEnvName(tgtSystemEnvName);
					mappingSpecificationVo1.setTargetTable(tgtTableName);
					mappingSpecificationVo1.setTargetColumn(tgtColumnName);
					mappingSpecificationVo1
							.setTrnsfLookupCondition(transfLookupCondition);
					mappingSpecificationVo1
							.setExtnBusRuleTrans(extensionBussRuleTrans);
					mappingSpecificationVo1.setTransName(transfName);
					mappingSpecificationVo1.setBusinessRule(businessRuleTrans);
					mappingSpecificationVo1
							.setMapSequenceId(mappingSequneceID);
					listMappingSpecificationVo.add(mappingSpecificationVo1);
					// Every row passes the same list reference, so once the loop ends the
					// specifications hold all rows. When no row matches, the setter is never
					// called.
					mappingVo
							.setMappingSpecifications(listMappingSpecificationVo);
				}
				ADSConnectionPool.release(resultSet, pstmt);
				pstmt = connection.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltmapdocswhrmid"));
				pstmt.setInt(1, Integer.parseInt(mapId));
				resultSet = pstmt.executeQuery();

				while (resultSet.next()) {
					String mapDocName = resultSet.getString("MAP_DOC_NAME");
					String mapDocDesc = resultSet
							.getString("MAP_DOC_INTEDED_USE_DESCR");
					MappingDocVo mappingDocVo = new MappingDocVo();
					mappingDocVo.setMapDocName(mapDocName);
					mappingDocVo.setMapDocIntededUseDescr(mapDocDesc);
					docs.add(mappingDocVo);
					// Same shared-list pattern as the specifications: docs ends up holding every
					// document row.
					mappingVo.setMappingDocs(docs);
				}
			} catch (SQLException e) {
				logger.log(Priority.ERROR, new StringBuilder().append(
						"Exception Occured during generateReport in method : generateReport with mapId : ")
						.append(mapId).append(" , projId : ").append(projId)
						.toString(), e);

				throw new DaoException(
						new StringBuilder()
								.append(
										"Exception Occured during generateReport in method : generateReport with mapId : ")
								.append(mapId).append(" , projId : ").append(projId)
								.append(e.getMessage()).toString());
			} catch (Exception e) {

				// throw away
			} finally {

				ADSConnectionPool.release(resultSet1, pstmt1);
				ADSConnectionPool.release(resultSet, pstmt, connection);
			}
			return mappingVo;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * to view the complete Back bone specification with specific projID and
	 * MappingID
	 * 
	 * @param mapId
	 *            The MappingId of the Mapping
	 * @param projId
	 *            The ID of the Project to which the mapping belongs to
	 * @return list of objects containing mapping and document details ie,
	 *         MapVO object
	 */
	public List getMapSpecOverView(String mapId, String projId) {
		try {
			PreparedStatement pStmt = null;
			Connection con = null;
			ResultSet rs = null;
			MappingVo mapVO = null;
			MapVo ovw = new MapVo();
			ArrayList<MapVo> overviews = new ArrayList<MapVo>();
			try {
				con = ADSConnectionPool.getConnection();
				pStmt = con.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltallmapdtlswhrmidpid"));

				pStmt.setInt(1, Integer.parseInt(mapId));
				pStmt.setInt(2, Integer.parseInt(projId));
				rs = pStmt.executeQuery();

				// If more than one row matches, only the last row's values reach the overview.
				while (rs.next()) {
					int mappingId = rs.getInt("map_id");
					String mappingName = rs.getString("map_name");
					String initialMapVersion = rs.getString("map_spec_version");
					String mappingDesc = rs.getString("map_description");
					int projectId = rs.getInt("project_id");
					String createdBy = rs.getString("created_by");
					Timestamp createdDateTime = rs.getTimestamp("created_date_time");
					String createdDate = CommonDao.getDateString(createdDateTime);
					String lastModifiedBy = rs.getString("last_modified_by");
					Timestamp lastModifiedDateTime = rs.getTimestamp("last_modified_date_time");
					String lastModifiedDate = CommonDao
							.getDateString(lastModifiedDateTime);
					mapVO = new MappingVo();
					mapVO.setMapId(mappingId + "");
					mapVO.setMappingName(mappingName);
					mapVO.setMappingDesc(mappingDesc);
					mapVO.setMappingVersion(initialMapVersion);
					mapVO.setProjId(projectId + "");
					mapVO.setSourceExtractQuery(rs.getString("source_extract_query"));
					mapVO.setSourceQueryDesc(rs
							.getString("source_extract_description"));
					mapVO.setTargetUpdateStrategy(rs
							.getString("target_update_strategy"));
					mapVO
							.setTargetUpdateStrategyNotes(rs
									.getString("trrget_upgate_strategy_notes"));
					mapVO.setTestDisposition(rs.getString("test_disposition"));
					mapVO.setTestingNotes(rs.getString("testing_notes"));
					mapVO.setVersionLabel(rs.getString("versionlabel"));
					mapVO.setChangedDesc(rs.getString("changed_description"));

					mapVO.setCreatedBy(createdBy);
					mapVO.setLastUpdatedBy(lastModifiedBy);

					mapVO.setCreateDateTime(createdDate);
					mapVO.setLastUpdateDateTime(lastModifiedDate);
				}
				// Only one MapVo is built, so the returned list holds exactly one entry whenever
				// no exception is thrown. Its mapping is the last row read, or null if no row
				// matched mapId and projId.
				ovw.setMappingVO(mapVO);
				// getAllMapDocsNames takes a second pooled connection while this method still
				// holds con. Both must be free at once for the call to proceed. A DaoException
				// from it is not an SQLException, so it bypasses the log below, but the finally
				// block still releases con.
				ovw.setMappingDocVo(this.getAllMapDocsNames(mapId));
				overviews.add(ovw);
			} catch (SQLException e) {
				logger.log(Priority.ERROR, new StringBuilder().append(
						"Exception occured in Method : getMapSpecOverView")
						.append(" with mapId : ").append(mapId).append(" , projId : ").append(projId)
						.append("  ").toString(), e);
				throw new DaoException(new StringBuilder().
						append("Exception occured in Method : getMapSpecOverView").append(" with mapId : ").append(mapId)
						.append(" , projId : ").append(projId)
						.append("  ").append(e.getMessage()).toString());
			}

			finally {

				ADSConnectionPool.release(rs, pStmt, con);
			}
			return overviews;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

}
