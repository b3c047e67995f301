package com.brivonix.mappingmanager.dao;

import com.ads.forms.MappingManagerForm;
import com.ads.forms.StatusForm;
import com.ads.forms.SubStatusForm;
import com.brivonix.exceptions.DaoException;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationUtil;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import unnamed.SqlResourceLoader;

/**
 * Data access for mapping specifications. Each method takes its own connection from
 * ADSConnectionPool, runs queries looked up by key through SqlResourceLoader, and releases what it
 * opened in a finally block.
 */
public class MappingSpecDao {

	private static final Logger logger = Logger.getLogger(MappingSpecDao.class);

	private static HashMap cache = new HashMap();

	private static HashMap informixTypeMap = new HashMap();
	
	// Getting the basic fields of Mapping.
	public MappingManagerForm getMappingManagerDetails(String mapId,
			String projectId) {
		// Loads one mapping by map and project id into a new form. It then adds the status and
		// sub-status pick lists and the linked project and release names, all on one pooled
		// connection. SQL errors are logged and rethrown as DaoException, and every statement and
		// the connection are released in finally whatever the outcome.
		try {

			Connection connection = null;

			PreparedStatement pStatement = null;

			ResultSet mapManager_rs = null;

			String approverStatus = "";
			String designerStatus = "";
			String etlDeveloperStatus = "";
			String testerStatus = "";

			String approverUserId = "";
			String designerUserId = "";
			String etlDeveloperUserId = "";
			String testerUserId = "";

			String approverUserFullName = "";
			String designerUserFullName = "";
			String etlDeveloperUserFullName = "";
			String testerUserFullName = "";

			String assignmentChanges = "";
			String emailCcList = "";

			String emailExtraContent = "";
			String mapName = "";
			String mapSpecVersion = "";
			String mapDescription = "";

			String sourceExtractQuery = "";
			String sourceExtractDescription = "";

			String targetUpdateStrategy = "";
			String targetUpdateStrategyNotes = "";

			String testDisposition = "";
			String testingNotes = "";

			String createdBy = "";
			String createdDateTime = "";

			String lastModifiedBy = "";
			String lastModifiedDateTime = "";
			String status = "";

			String versionLabel = "";
			String changeDescription = "";

			String planNotes = "";
			String actualNotes = "";

			float planMappingEffort = 0.0f;
			float planETLEffort = 0.0f;

			float actualMappingEffort = 0.0f;
			float actualETLEffort = 0.0f;

			String jobXref = "";

			String userDefined1 = "";
			String userDefined2 = "";
			String userDefined3 = "";
			String userDefined4 = "";
			String userDefined5 = "";

			String userDefinedField1 = "";
			String userDefinedField2 = "";
			String userDefinedField3 = "";
			String userDefinedField4 = "";
			String userDefinedField5 = "";
			String userDefinedField6 = "";
			String userDefinedField7 = "";
			String userDefinedField8 = "";
			String userDefinedField9 = "";
			String userDefinedField10 = "";
			String userDefinedField11 = "";
			String userDefinedField12 = "";
			String userDefinedField13 = "";
			String userDefinedField14 = "";
			String userDefinedField15 = "";
			String userDefinedField16 = "";
			String userDefinedField17 = "";
			String userDefinedField18 = "";
			String userDefinedField19 = "";
			String userDefinedField20 = "";
			String userDefinedField21 = "";
			String userDefinedField22 = "";
			String userDefinedField23 = "";
			String userDefinedField24 = "";
			String userDefinedField25 = "";
			String userDefinedField26 = "";
			String userDefinedField27 = "";
			String userDefinedField28 = "";
			String userDefinedField29 = "";
			String userDefinedField30 = "";
			String userDefinedField31 = "";
			String userDefinedField32 = "";
			String userDefinedField33 = "";
			String userDefinedField34 = "";
			String userDefinedField35 = "";
			String userDefinedField36 = "";
			String userDefinedField37 = "";
			String userDefinedField38 = "";
			String userDefinedField39 = "";
			String userDefinedField40 = "";

			String sourceUpdate = "";
			String targetUpdate = "";

			String isSourceUpdate = "";
			String isTargetUpdate = "";

			String designerName = "";
			String approverName = "";
			String developerName = "";
			String testerName = "";
			String stateId = "";
			String subStateId = "";
			PreparedStatement statusStatement = null;
			ResultSet statusTable_rs = null;
			PreparedStatement substatusStatement = null;
			ResultSet substatusTable_rs = null;
			List statusNames = new ArrayList();
			List subStatusNames = new ArrayList();
			PreparedStatement rm_stmnt=null;
	    	ResultSet rm_rset=null;
			MappingManagerForm mappingManagerForm = new MappingManagerForm();

			try {
				connection = ADSConnectionPool.getConnection();

				pStatement = connection
						.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.slctmaptabdetails"));

				// Both ids must be decimal integers. A null or non-numeric value throws
				// NumberFormatException, which is not a SQLException, so it skips the DaoException
				// wrapping below and goes to the outer catch; the finally block still releases
				// whatever was opened.
				pStatement.setInt(1, Integer.parseInt(mapId));
				pStatement.setInt(2, Integer.parseInt(projectId));

				mapManager_rs = pStatement.executeQuery();

				// Only the first matching row is read. When no row matches, the form comes back
				// with only its initial values: mapId and projectId are not set, and the status,
				// sub-status and release lookups below never run.
				if (mapManager_rs.next()) {

					approverStatus = mapManager_rs.getString("APPROVER_STATUS");
					designerStatus = mapManager_rs.getString("DESIGNER_STATUS");
					etlDeveloperStatus = mapManager_rs
							.getString("ETLDEVELOPER_STATUS");
					testerStatus = mapManager_rs.getString("TESTER_STATUS");

					approverUserId = mapManager_rs.getString("APPROVER_USER_ID");
					designerUserId = mapManager_rs.getString("DESIGNER_USER_ID");
					etlDeveloperUserId = mapManager_rs
							.getString("ETLDEVELOPER_USER_ID");
					testerUserId = mapManager_rs.getString("TESTER_USER_ID");

					approverUserFullName = mapManager_rs
							.getString("APPROVER_USER_FULL_NAME");
					designerUserFullName = mapManager_rs
							.getString("DESIGNER_USER_FULL_NAME");
					etlDeveloperUserFullName = mapManager_rs
							.getString("ETLDEVELOPER_USER_FULL_NAME");
					testerUserFullName = mapManager_rs
							.getString("TESTER_USER_FULL_NAME");

					assignmentChanges = mapManager_rs
							.getString("ASSIGNMENT_CHANGES");
					emailCcList = mapManager_rs.getString("EMAIL_CCLIST");

					emailExtraContent = mapManager_rs
							.getString("EMAIL_EXTRA_CONTENT");
					mapName = mapManager_rs.getString("MAP_NAME");
					mapSpecVersion = mapManager_rs.getString("MAP_SPEC_VERSION");
					mapDescription = mapManager_rs.getString("MAP_DESCRIPTION");

					sourceExtractQuery = mapManager_rs
							.getString("SOURCE_EXTRACT_QUERY");
					sourceExtractDescription = mapManager_rs
							.getString("SOURCE_EXTRACT_DESCRIPTION");

					targetUpdateStrategy = mapManager_rs
							.getString("TARGET_UPDATE_STRATEGY");
					targetUpdateStrategyNotes = mapManager_rs
							.getString("TRRGET_UPGATE_STRATEGY_NOTES");

					testDisposition = mapManager_rs.getString("TEST_DISPOSITION");
					testingNotes = mapManager_rs.getString("TESTING_NOTES");

					createdBy = mapManager_rs.getString("CREATED_BY");
					createdDateTime = mapManager_rs.getString("CREATED_DATE_TIME");

					lastModifiedBy = mapManager_rs.getString("LAST_MODIFIED_BY");
					lastModifiedDateTime = mapManager_rs
							.getString("LAST_MODIFIED_DATE_TIME");
					status = mapManager_rs.getString("STATUS");

					versionLabel = mapManager_rs.getString("VERSIONLABEL");
					changeDescription = mapManager_rs
							.getString("CHANGED_DESCRIPTION");

					planNotes = mapManager_rs.getString("PLAN_NOTES");
					actualNotes = mapManager_rs.getString("ACTUAL_NOTES");

					planMappingEffort = mapManager_rs.getFloat("PLAN_MAPPING_EFFORT");
					planETLEffort = mapManager_rs.getFloat("PLAN_ETL_EFFORT");

					actualMappingEffort = mapManager_rs
							.getFloat("ACTUAL_MAPPING_EFFORT");
					actualETLEffort = mapManager_rs.getFloat("ACTUAL_ETL_EFFORT");

					jobXref = mapManager_rs.getString("JOB_XREF");

					userDefined1 = mapManager_rs.getString("USER_DEFINED1");
					userDefined2 = mapManager_rs.getString("USER_DEFINED2");
					userDefined3 = mapManager_rs.getString("USER_DEFINED3");
					userDefined4 = mapManager_rs.getString("USER_DEFINED4");
					userDefined5 = mapManager_rs.getString("USER_DEFINED5");

					userDefinedField1 = mapManager_rs
							.getString("USER_DEFINED_FIELD1");
					userDefinedField2 = mapManager_rs
							.getString("USER_DEFINED_FIELD2");
					userDefinedField3 = mapManager_rs
							.getString("USER_DEFINED_FIELD3");
					userDefinedField4 = mapManager_rs
							.getString("USER_DEFINED_FIELD4");
					userDefinedField5 = mapManager_rs
							.getString("USER_DEFINED_FIELD5");
					userDefinedField6 = mapManager_rs
							.getString("USER_DEFINED_FIELD6");
					userDefinedField7 = mapManager_rs
							.getString("USER_DEFINED_FIELD7");
					userDefinedField8 = mapManager_rs
							.getString("USER_DEFINED_FIELD8");
					userDefinedField9 = mapManager_rs
							.getString("USER_DEFINED_FIELD9");

					userDefinedField10 = mapManager_rs
							.getString("USER_DEFINED_FIELD10");
					userDefinedField11 = mapManager_rs
							.getString("USER_DEFINED_FIELD11");
					userDefinedField12 = mapManager_rs
							.getString("USER_DEFINED_FIELD12");
					userDefinedField13 = mapManager_rs
							.getString("USER_DEFINED_FIELD13");
					userDefinedField14 = mapManager_rs
							.getString("USER_DEFINED_FIELD14");
					userDefinedField15 = mapManager_rs
							.getString("USER_DEFINED_FIELD15");
					userDefinedField16 = mapManager_rs
							.getString("USER_DEFINED_FIELD16");
					userDefinedField17 = mapManager_rs
							.getString("USER_DEFINED_FIELD17");
					userDefinedField18 = mapManager_rs
							.getString("USER_DEFINED_FIELD18");
					userDefinedField19 = mapManager_rs
							.getString("USER_DEFINED_FIELD19");

					userDefinedField20 = mapManager_rs
							.getString("USER_DEFINED_FIELD20");
					userDefinedField21 = mapManager_rs
							.getString("USER_DEFINED_FIELD21");
					userDefinedField22 = mapManager_rs
							.getString("USER_DEFINED_FIELD22");
					userDefinedField23 = mapManager_rs
							.getString("USER_DEFINED_FIELD23");
					userDefinedField24 = mapManager_rs
							.getString("USER_DEFINED_FIELD24");
					userDefinedField25 = mapManager_rs
							.getString("USER_DEFINED_FIELD25");
					userDefinedField26 = mapManager_rs
							.getString("USER_DEFINED_FIELD26");
					userDefinedField27 = mapManager_rs
							.getString("USER_DEFINED_FIELD27");
					userDefinedField28 = mapManager_rs
							.getString("USER_DEFINED_FIELD28");
					userDefinedField29 = mapManager_rs
							.getString("USER_DEFINED_FIELD29");

					userDefinedField30 = mapManager_rs
							.getString("USER_DEFINED_FIELD30");
					userDefinedField31 = mapManager_rs
							.getString("USER_DEFINED_FIELD31");
					userDefinedField32 = mapManager_rs
							.getString("USER_DEFINED_FIELD32");
					userDefinedField33 = mapManager_rs
							.getString("USER_DEFINED_FIELD33");
					userDefinedField34 = mapManager_rs
							.getString("USER_DEFINED_FIELD34");
					userDefinedField35 = mapManager_rs
							.getString("USER_DEFINED_FIELD35");
					userDefinedField36 = mapManager_rs
							.getString("USER_DEFINED_FIELD36");
					userDefinedField37 = mapManager_rs
							.getString("USER_DEFINED_FIELD37");
					userDefinedField38 = mapManager_rs
							.getString("USER_DEFINED_FIELD38");
					userDefinedField39 = mapManager_rs
							.getString("USER_DEFINED_FIELD39");

					userDefinedField40 = mapManager_rs
							.getString("USER_DEFINED_FIELD40");

					sourceUpdate = mapManager_rs.getString("UPDATE_SRC_METADATA");
					targetUpdate = mapManager_rs.getString("UPDATE_TGT_METADATA");
					stateId = mapManager_rs.getString("STATE_ID");
					subStateId = mapManager_rs.getString("SUBSTATE_ID");

					// The form holds "on" or "off" rather than the stored flag. "Y" or "y" gives
					// "on"; any other value gives "off". The target flag below follows the same
					// rule.
					if (sourceUpdate.equalsIgnoreCase("Y")) {
						isSourceUpdate = "on";
					} else {
						isSourceUpdate = "off";
					}

					if (targetUpdate.equalsIgnoreCase("Y")) {
						isTargetUpdate = "on";
					} else {
						isTargetUpdate = "off";
					}

					mappingManagerForm.setMapId(mapId);
					mappingManagerForm.setMapName(mapName);
					mappingManagerForm.setMapDesc(mapDescription);
					mappingManagerForm.setMapVersion(mapSpecVersion);
					mappingManagerForm.setProjectId(projectId);

					mappingManagerForm.setSourceSql(sourceExtractQuery);
					mappingManagerForm.setSqlDesc(sourceExtractDescription);

					// A null or blank strategy is shown as "US" rather than left empty.
					if (targetUpdateStrategy == null
							|| targetUpdateStrategy.trim().equals("")) {
						targetUpdateStrategy = "US";
					}

					mappingManagerForm.setUpdateStrategy(targetUpdateStrategy);
					mappingManagerForm.setUpdateStrategyDesc(targetUpdateStrategyNotes);
					
					// A null or blank disposition is shown as "U" rather than left empty.
					if (testDisposition == null || testDisposition.trim().equals("")) {
						testDisposition = "U";
					}

					mappingManagerForm.setTestDisposition(testDisposition);
					mappingManagerForm.setTestingNotes(testingNotes);
					mappingManagerForm.setVersionLabel(versionLabel);
					mappingManagerForm.setChangeDesc(changeDescription);

					mappingManagerForm.setCreatedBy(createdBy);
					mappingManagerForm.setLastModifiedBy(lastModifiedBy);
					mappingManagerForm.setCreatedDateTime(createdDateTime);
					mappingManagerForm.setLastModifiedDateTime(lastModifiedDateTime);
					mappingManagerForm.setStatus(status);

					// getFloat returns 0 for SQL NULL, so a missing effort shows as "0.0", while a
					// stored 2.5 becomes "2.5". The unit label set next to each effort is always
					// "Days".
					mappingManagerForm.setPlanMappingEffort(String
							.valueOf(planMappingEffort));
					mappingManagerForm.setPlanMappingDays("Days");
					mappingManagerForm.setPlanETLEffort(String
							.valueOf(planETLEffort));
					mappingManagerForm.setPlanETLDays("Days");
					mappingManagerForm.setPlanNotes(planNotes);

					mappingManagerForm.setActualMappingEffort(String
							.valueOf(actualMappingEffort));
					mappingManagerForm.setActualMappingDays("Days");
					mappingManagerForm.setActualETLEffort(String
							.valueOf(actualETLEffort));
					mappingManagerForm.setActualETLDays("Days");
					mappingManagerForm.setActualNotes(actualNotes);

					mappingManagerForm.setXmlJobRef(jobXref);

					mappingManagerForm.setAutoUpdateSource(isSourceUpdate);
					mappingManagerForm.setAutoUpdateTarget(isTargetUpdate);

					mappingManagerForm.setUserDefinedNotes1(userDefined1);
					mappingManagerForm.setUserDefinedNotes2(userDefined2);
					mappingManagerForm.setUserDefinedNotes3(userDefined3);
					mappingManagerForm.setUserDefinedNotes4(userDefined4);
					mappingManagerForm.setUserDefinedNotes5(userDefined5);

					mappingManagerForm.setUserDefinedField1(userDefinedField1);
					mappingManagerForm.setUserDefinedField2(userDefinedField2);
					mappingManagerForm.setUserDefinedField3(userDefinedField3);
					mappingManagerForm.setUserDefinedField4(userDefinedField4);
					mappingManagerForm.setUserDefinedField5(userDefinedField5);
					mappingManagerForm.setUserDefinedField6(userDefinedField6);
					mappingManagerForm.setUserDefinedField7(userDefinedField7);
					mappingManagerForm.setUserDefinedField8(userDefinedField8);
					mappingManagerForm.setUserDefinedField9(userDefinedField9);
					mappingManagerForm.setUserDefinedField10(userDefinedField10);

					mappingManagerForm.setUserDefinedField11(userDefinedField11);
					mappingManagerForm.setUserDefinedField12(userDefinedField12);
					mappingManagerForm.setUserDefinedField13(userDefinedField13);
					mappingManagerForm.setUserDefinedField14(userDefinedField14);
					mappingManagerForm.setUserDefinedField15(userDefinedField15);
					mappingManagerForm.setUserDefinedField16(userDefinedField16);
					mappingManagerForm.setUserDefinedField17(userDefinedField17);
					mappingManagerForm.setUserDefinedField18(userDefinedField18);
					mappingManagerForm.setUserDefinedField19(userDefinedField19);
					mappingManagerForm.setUserDefinedField20(userDefinedField20);

					mappingManagerForm.setUserDefinedField21(userDefinedField21);
					mappingManagerForm.setUserDefinedField22(userDefinedField22);
					mappingManagerForm.setUserDefinedField23(userDefinedField23);
					mappingManagerForm.setUserDefinedField24(userDefinedField24);
					mappingManagerForm.setUserDefinedField25(userDefinedField25);
					mappingManagerForm.setUserDefinedField26(userDefinedField26);
					mappingManagerForm.setUserDefinedField27(userDefinedField27);
					mappingManagerForm.setUserDefinedField28(userDefinedField28);
					mappingManagerForm.setUserDefinedField29(userDefinedField29);
					mappingManagerForm.setUserDefinedField30(userDefinedField30);

					mappingManagerForm.setUserDefinedField31(userDefinedField31);
					mappingManagerForm.setUserDefinedField32(userDefinedField32);
					mappingManagerForm.setUserDefinedField33(userDefinedField33);
					mappingManagerForm.setUserDefinedField34(userDefinedField34);
					mappingManagerForm.setUserDefinedField35(userDefinedField35);
					mappingManagerForm.setUserDefinedField36(userDefinedField36);
					mappingManagerForm.setUserDefinedField37(userDefinedField37);
					mappingManagerForm.setUserDefinedField38(userDefinedField38);
					mappingManagerForm.setUserDefinedField39(userDefinedField39);
					mappingManagerForm.setUserDefinedField40(userDefinedField40);

					// A person is shown as full name followed by the user id in parentheses; for
					// example, "Designer One" with "d01" gives "Designer One(d01)". A null or
					// blank full name yields an empty name even when the user id is set. The same
					// rule applies to the approver, developer and tester below.
					if (designerUserFullName == null
							|| designerUserFullName.trim().equals("")) {
						designerName = "";
					} else {
						designerName = designerUserFullName + "(" + designerUserId
								+ ")";
					}

					mappingManagerForm.setDesignerName(designerName);

					if (approverUserFullName == null
							|| approverUserFullName.trim().equals("")) {
						approverName = "";
					} else {
						approverName = approverUserFullName + "(" + approverUserId
								+ ")";
					}

					mappingManagerForm.setApproverName(approverName);

					if (etlDeveloperUserFullName == null
							|| etlDeveloperUserFullName.trim().equals("")) {
						developerName = "";
					} else {
						developerName = etlDeveloperUserFullName + "("
								+ etlDeveloperUserId + ")";
					}

					mappingManagerForm.setDeveloperName(developerName);

					if (testerUserFullName == null
							|| testerUserFullName.trim().equals("")) {
						testerName = "";
					} else {
						testerName = testerUserFullName + "(" + testerUserId + ")";
					}

					mappingManagerForm.setTesterName(testerName);

					mappingManagerForm.setDesignerStatus(designerStatus);
					mappingManagerForm.setApproverStatus(approverStatus);
					mappingManagerForm.setDeveloperStatus(etlDeveloperStatus);
					mappingManagerForm.setTesterStatus(testerStatus);
					mappingManagerForm.setAssignmentChanges(assignmentChanges);
					mappingManagerForm.setDistCCList(emailCcList);
					mappingManagerForm.setExtraContent(emailExtraContent);
					mappingManagerForm.setStatusId(stateId);
					mappingManagerForm.setSubStatusId(subStateId);
					// The status and sub-status lists are rebuilt from the database on every call.
					// They are loaded only when the mapping row exists.
					statusStatement = connection
		            .prepareStatement(SqlResourceLoader.getQuery("com.brivonix.util.statusdao.getstatuslist"));
		             
		            for (statusTable_rs = statusStatement.executeQuery(); statusTable_rs.next();) {
		                StatusForm statusForm = new StatusForm();
		                statusForm.setStatusId(statusTable_rs.getString("STATE_ID"));
		                statusForm.setStatusName(statusTable_rs.getString("STATENAME"));
		                statusNames.add(statusForm);
		            }
		            mappingManagerForm.setStatusNamesList(statusNames);
		            
		            substatusStatement = connection
		            .prepareStatement(SqlResourceLoader.getQuery("com.brivonix.util.statusdao.getsubstatuslist"));
		             
		            // This result set is kept in its own variable so the finally block can release
		            // it separately from the status list's result set.
		            for (substatusTable_rs = substatusStatement.executeQuery(); substatusTable_rs.next();) {
		            	SubStatusForm subStatusForm = new SubStatusForm();
		            	subStatusForm.setSubStatusId(substatusTable_rs.getString("SUBSTATE_ID"));
		            	subStatusForm.setSubStatusName(substatusTable_rs.getString("SUBSTATENAME"));
		            	subStatusNames.add(subStatusForm);
		            }
		            rm_stmnt = connection
		            .prepareStatement(SqlResourceLoader.getQuery("com.brivonix.util.statusdao.getrmprojreleasenames"));
		           
		    		// Unlike the queries above, the map id is bound here as the raw string rather
		    		// than parsed to an int.
		    		rm_stmnt.setString(1, mapId);
		            	
		    	     rm_rset = rm_stmnt.executeQuery();
		    		 
		    		 // When several rows come back, the last row's project and release names are
		    		 // kept. With no rows, both fields keep the form's initial values.
		    		 while(rm_rset.next())
		    		 {
		    			 mappingManagerForm.setRmProjectName(rm_rset.getString("PROJECTNAME")); 
		    			 mappingManagerForm.setRmReleaseName(rm_rset.getString("RELEASENAME"));
		    		 }
		            mappingManagerForm.setSubStatusNamesList(subStatusNames);
				}

			} catch (SQLException sqle) {

				String errorMsg = "Exception occured in Method :getMapSpecOverView with param mapId : "
						+ mapId + "" + "  ";

				// The message carries the caller's mapId, so it passes through
				// ApplicationUtil.escapeJava before logging. The thrown DaoException gets the
				// unescaped text followed by the driver message.
				logger.log(Priority.ERROR, ApplicationUtil.escapeJava(errorMsg), sqle);

				throw new DaoException(errorMsg + sqle.getMessage());

			} finally {

				// Released in reverse order of opening, with the connection only in the last call.
				// This way every statement is closed before the connection goes back to the pool.
				ADSConnectionPool.release(rm_rset,rm_stmnt);
				ADSConnectionPool.release(substatusTable_rs,substatusStatement);
				ADSConnectionPool.release(statusTable_rs,statusStatement);
				ADSConnectionPool.release(mapManager_rs, pStatement, connection);
			}

			return mappingManagerForm;

		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	// fetching the designer details for a mapping(lookup).
	public MappingManagerForm getMappingDesignerDetails(
			MappingManagerForm mappingManagerForm, String responsible) {

		// Fills in the designer name and status on the given form for the role in responsible, and
		// returns the same object. The first query gives "full name(id)". If it finds nothing, a
		// fallback query supplies only the user id, which is then used as the name; with several
		// rows the last one wins. If neither query finds a row, the form is left as it was. Ids
		// that do not parse as integers throw NumberFormatException to the caller. SQL errors are
		// only logged, so the form may come back unchanged or partly filled.
		String status = "";
		String userId = "";
		String userFullName = "";

		Connection connection = null;
		PreparedStatement pStatement = null;
		ResultSet resultSet = null;

		try {

			connection = ADSConnectionPool.getConnection();

			pStatement = connection
					.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltusersmapstatus"));

			pStatement.setInt(1, Integer.parseInt(mappingManagerForm.getMapId()));
			pStatement.setInt(2, Integer.parseInt(mappingManagerForm.getProjectId()));
			pStatement.setString(3, responsible);

			resultSet = pStatement.executeQuery();

			if (resultSet.next()) {
				userId = resultSet.getString("USER_ID");
				userFullName = resultSet.getString("USER_FULL_NAME");
				status = resultSet.getString("STATUS");

				mappingManagerForm
						.setDesignerName(userFullName + "(" + userId + ")");
				mappingManagerForm.setDesignerStatus(status);
			} else {

				// The first statement and result set are closed here before their variables are
				// reused for the fallback query. The finally block only sees the last objects
				// assigned, so without this call the first pair would never be released.
				ADSConnectionPool.release(resultSet, pStatement);

				pStatement = connection
						.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltmapstatuswhrmidpidresponsibles"));

				pStatement.setInt(1,
						Integer.parseInt(mappingManagerForm.getMapId()));
				pStatement.setInt(2,
						Integer.parseInt(mappingManagerForm.getProjectId()));
				pStatement.setString(3, responsible);

				resultSet = pStatement.executeQuery();

				while (resultSet.next()) {
					userId = resultSet.getString("USER_ID");
					status = resultSet.getString("STATUS");

					mappingManagerForm.setDesignerName(userId);
					mappingManagerForm.setDesignerStatus(status);
				}
			}

		} catch (SQLException sqle) {

			// The error is logged and not rethrown, so the caller gets the form back with no sign
			// that the lookup failed.
			logger.log(
					Priority.ERROR,
					"Exception Occured during getting Mapping Designer Details  : getMappingDesignerDetails with responsible : "
							+ responsible, sqle);
		} finally {

			ADSConnectionPool.release(resultSet, pStatement, connection);

		}

		return mappingManagerForm;
	}

	// fetching the approver details for a mapping(lookup).
	public MappingManagerForm getMappingApproverDetails(
			MappingManagerForm mappingManagerForm, String responsible) {

		// Same two-step lookup as for the designer, writing the approver name and status instead.
		// Failures are handled the same way: bad ids throw, SQL errors are logged only.
		String status = "";
		String userId = "";
		String userFullName = "";

		Connection connection = null;
		PreparedStatement pStatement = null;
		ResultSet resultSet = null;

		try {
			connection = ADSConnectionPool.getConnection();

			pStatement = connection
					.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltusersmapstatus"));

			pStatement.setInt(1, Integer.parseInt(mappingManagerForm.getMapId()));
			pStatement.setInt(2, Integer.parseInt(mappingManagerForm.getProjectId()));
			pStatement.setString(3, responsible);

			resultSet = pStatement.executeQuery();

			if (resultSet.next()) {
				userId = resultSet.getString("USER_ID");
				userFullName = resultSet.getString("USER_FULL_NAME");
				status = resultSet.getString("STATUS");

				mappingManagerForm.setApproverName(userFullName + "("
						+ userId + ")");
				mappingManagerForm.setApproverStatus(status);
			} else {

				// As in the designer lookup, the first pair is closed before the variables are
				// reused, because finally releases only the last ones.
				ADSConnectionPool.release(resultSet, pStatement);

				pStatement = connection
						.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltmapstatuswhrmidpidresponsibles"));

				pStatement.setInt(1,
						Integer.parseInt(mappingManagerForm.getMapId()));
				pStatement.setInt(2,
						Integer.parseInt(mappingManagerForm.getProjectId()));
				pStatement.setString(3, responsible);

				resultSet = pStatement.executeQuery();

				while (resultSet.next()) {
					userId = resultSet.getString("USER_ID");
					status = resultSet.getString("STATUS");
					mappingManagerForm.setApproverName(userId);
					mappingManagerForm.setApproverStatus(status);
				}
			}

		} catch (SQLException sqle) {
			logger.log(
					Priority.ERROR,
					"Exception Occured during getting Mapping Designer Details  : getMappingApproverDetails with responsible : "
							+ responsible, sqle);
		} finally {

			ADSConnectionPool.release(resultSet, pStatement, connection);

		}

		return mappingManagerForm;
	}

	// fetching the etl developer details for a mapping (lookup).
	public MappingManagerForm getMappingETLDeveloperDetails(
			MappingManagerForm mappingManagerForm, String responsible) {

		// Same two-step lookup as for the designer, writing the developer name and status instead.
		// Failures are handled the same way: bad ids throw, SQL errors are logged only.
		String status = "";
		String userId = "";
		String userFullName = "";

		Connection connection = null;
		PreparedStatement pStatement = null;
		ResultSet resultSet = null;

		try {

			connection = ADSConnectionPool.getConnection();

			pStatement = connection
					.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltusersmapstatus"));

			pStatement.setInt(1, Integer.parseInt(mappingManagerForm.getMapId()));
			pStatement.setInt(2, Integer.parseInt(mappingManagerForm.getProjectId()));
			pStatement.setString(3, responsible);

			resultSet = pStatement.executeQuery();

			if (resultSet.next()) {
				userId = resultSet.getString("USER_ID");
				userFullName = resultSet.getString("USER_FULL_NAME");
				status = resultSet.getString("STATUS");
				mappingManagerForm
						.setDeveloperName(userFullName + "(" + userId + ")");
				mappingManagerForm.setDeveloperStatus(status);
			} else {

				// As in the designer lookup, the first pair is closed before the variables are
				// reused, because finally releases only the last ones.
				ADSConnectionPool.release(resultSet, pStatement);

				pStatement = connection
						.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltmapstatuswhrmidpidresponsibles"));

				pStatement.setInt(1,
						Integer.parseInt(mappingManagerForm.getMapId()));
				pStatement.setInt(2,
						Integer.parseInt(mappingManagerForm.getProjectId()));
				pStatement.setString(3, responsible);

				resultSet = pStatement.executeQuery();

				while (resultSet.next()) {
					userId = resultSet.getString("USER_ID");
					status = resultSet.getString("STATUS");
					mappingManagerForm.setDeveloperName(userId);
					mappingManagerForm.setDeveloperStatus(status);
				}
			}

		} catch (SQLException sqle) {
			logger.log(
					Priority.ERROR,
					"Exception Occured during getting Etl Developer Details  : getMappingETLDeveloperDetails with responsible : "
							+ responsible, sqle);
		} finally {

			ADSConnectionPool.release(resultSet, pStatement, connection);

		}

		return mappingManagerForm;
	}

	// fetching the tester details for a mapping (lookup).
	public MappingManagerForm getMappingTesterDetails(
			MappingManagerForm mappingManagerForm, String responsible) {

		// Same two-step lookup as for the designer, writing the tester name and status instead.
		// Failures are handled the same way: bad ids throw, SQL errors are logged only.
		String status = "";
		String userId = "";
		String userFullName = "";

		Connection connection = null;
		PreparedStatement pStatement = null;
		ResultSet resultSet = null;

		try {
			connection = ADSConnectionPool.getConnection();

			pStatement = connection
					.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltusersmapstatus"));

			pStatement.setInt(1, Integer.parseInt(mappingManagerForm.getMapId()));
			pStatement.setInt(2, Integer.parseInt(mappingManagerForm.getProjectId()));
			pStatement.setString(3, responsible);

			resultSet = pStatement.executeQuery();

			if (resultSet.next()) {
				userId = resultSet.getString("USER_ID");
				userFullName = resultSet.getString("USER_FULL_NAME");
				status = resultSet.getString("STATUS");
				// Only a hit on the first query records the bare user id as the tester. The
				// fallback branch sets the name and status but leaves this value untouched.
				mappingManagerForm.setTester(userId);
				mappingManagerForm
						.setTesterName(userFullName + "(" + userId + ")");
				mappingManagerForm.setTesterStatus(status);
			} else {

				// As in the designer lookup, the first pair is closed before the variables are
				// reused, because finally releases only the last ones.
				ADSConnectionPool.release(resultSet, pStatement);

				pStatement = connection
						.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltmapstatuswhrmidpidresponsibles"));

				pStatement.setInt(1,
						Integer.parseInt(mappingManagerForm.getMapId()));
				pStatement.setInt(2,
						Integer.parseInt(mappingManagerForm.getProjectId()));
				pStatement.setString(3, responsible);

				resultSet = pStatement.executeQuery();

				while (resultSet.next()) {
					userId = resultSet.getString("USER_ID");
					status = resultSet.getString("STATUS");

					mappingManagerForm.setTesterName(userId);
					mappingManagerForm.setTesterStatus(status);
				}
			}

		} catch (SQLException sqle) {
			logger.log(
					Priority.ERROR,
					"Exception Occured during getting Mapping Tester Details  : getMappingTesterDetails with responsible : "
							+ responsible, sqle);
		} finally {

			ADSConnectionPool.release(resultSet, pStatement, connection);

		}

		return mappingManagerForm;
	}

	// fetching the assignment changes of a mapping.
	public MappingManagerForm getMapStatus(MappingManagerForm mappingManagerForm) {

		// Copies ASSIGNMENT_CHANGES for the form's map and project into the form. With several
		// rows the last one wins; with none the field keeps its current value. SQL errors are
		// logged and swallowed, so the form is returned either way.
		String status = "";

		Connection connection = null;
		PreparedStatement pStatement = null;
		ResultSet resultSet = null;

		try {
			connection = ADSConnectionPool.getConnection();

			pStatement = connection
					.prepareStatement(SqlResourceLoader.getQuery("com.brivonix.mappingmanager.dao.mappingspecdao.sltmapstatuswhrmidloginuser"));

			pStatement.setInt(1, Integer.parseInt(mappingManagerForm.getMapId()));
			pStatement.setInt(2, Integer.parseInt(mappingManagerForm.getProjectId()));

			resultSet = pStatement.executeQuery();

			while (resultSet.next()) {
				status = resultSet.getString("ASSIGNMENT_CHANGES");

				mappingManagerForm.setAssignmentChanges(status);
			}

		} catch (SQLException sqle) {
			logger.log(
					Priority.ERROR,
					"Exception occured in Method : getMapUserStatus with projectId : "
							+ mappingManagerForm.getProjectId() + " , mapId : "
							+ mappingManagerForm.getMapId(), sqle);
		} finally {

			ADSConnectionPool.release(resultSet, pStatement, connection);

		}

		return mappingManagerForm;
	}

}
