/*
 * Reads and writes projects and their documents and users through keyed queries. Most lookups go
 * through RepositorySql, using query keys built from one shared prefix. Rows come back as
 * column-name maps, and the private mappers turn them into value objects. Creation adds the
 * creating user to the project through ProjectDao when the helper was built with one. One method
 * instead runs its query on a pooled JDBC connection of its own.
 */
package com.brivonix.resourcemanager.util;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.forms.ObjectAssignmentVO;
import com.ads.forms.ProjectForm;
import com.ads.forms.ProjectUserForm;
import com.brivonix.exceptions.DaoException;
import com.brivonix.resourcemanager.vo.ProjectDetailsVo;
import com.brivonix.resourcemanager.vo.ProjectDocumentVo;
import com.brivonix.resourcemanager.vo.ProjectVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.resourcemanager.vo.UserVo;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.RequestStatus;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.json.JSONObject;

import unnamed.ProjectDao;
import unnamed.RepositorySql;
import unnamed.SqlResourceLoader;

/**
 * Projects (table PROJECT), their documents (PROJECT_DOCUMENTS) and their users (PROJECT_RESOURCES,
 * mirrored in ADS_OBJECT_ASSIGNMENTS); ProjectDao writes the users and documents.
 */
public class ProjectHelper {

	private static final Logger logger = Logger.getLogger(ProjectHelper.class);

	/**
	 * Every query key used through RepositorySql in this class is this prefix plus a short name,
	 * such as SQL + "project".
	 */
	private static final String SQL = "com.brivonix.resourcemanager.util.projecthelper.";

	/** the user who acts (the creator of a new project), or null */
	private final UserDetails userDetails;

	/**
	 * Without a user, addProject still creates the project but adds no one to it.
	 */
	public ProjectHelper() {
		this(null);
	}

	public ProjectHelper(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/**
	 * Creates the project; a name already used (ignoring case) fails with "Create failed". The
	 * creating user becomes a user of the project with the roles he holds.
	 *
	 * @return success with the new project's id
	 */
	public RequestStatus addProject(ProjectDetailsVo vo) {
		RequestStatus status = new RequestStatus();
		// The name count must come back as a number, or parseInt throws. The third value is -1
		// here, where updateProject passes the project's own id. A count above zero stops the
		// create before any insert.
		if (Integer.parseInt(RepositorySql.value(SQL + "projectnamecount", vo.getProjName(), -1)) > 0) {
			status.setRequestSuccess(false);
			status.setStatusNumber(-100);
			status.setStatusMessage("Create failed! A project named " + vo.getProjName() + " already exists");
			return status;
		}
		// vo.getCreatedBy() fills both of the last two insert values.
		int id = RepositorySql.insert(SQL + "insertproject", vo.getProjName(), vo.getProjDescr(), vo.getProjCostCenter(),
				vo.getProjItSponsorFullName(), vo.getProjBusSponsorFullName(), vo.getProjMgrAppOwnerFullName(),
				vo.getProjectETL(), vo.getShowNullValue(), vo.getCreatedBy(), vo.getCreatedBy());
		// Success follows only from the returned id being positive. The id is set on the status
		// even when it is not.
		status.setRequestSuccess(id > 0);
		status.setId(String.valueOf(id));
		// The creator is added only after a successful insert and only when this helper holds a
		// user; that user's id is passed for both arguments.
		if (id > 0 && userDetails != null) {
			new ProjectDao().addProjectUser(String.valueOf(id), userDetails.getUserId(), userDetails.getUserId());
		}
		return status;
	}

	/** Saves the project's details; false when the name is used by another project. */
	public boolean updateProject(ProjectDetailsVo vo) {
		// A missing or non-numeric project id throws here, before any query runs.
		int projId = Integer.parseInt(vo.getProjId().trim());
		if (Integer.parseInt(RepositorySql.value(SQL + "projectnamecount", vo.getProjName(), projId)) > 0) {
			return false;
		}
		// True only when the update touched at least one row.
		return RepositorySql.update(SQL + "updateproject", vo.getProjName(), vo.getProjDescr(), vo.getProjCostCenter(),
				vo.getProjItSponsorFullName(), vo.getProjBusSponsorFullName(), vo.getProjMgrAppOwnerFullName(),
				vo.getProjectETL(), vo.getShowNullValue(), vo.getLastModifiedBy(), projId) > 0;
	}

	/** "true" when the project holds no subjects and no mappings, else "false". */
	public String canDeleteProject(String projectId) {
		// Documents and users do not block deletion. For example,
		// {"subjects":0,"mappings":0,"documents":3,"users":2} gives "true", and one mapping gives
		// "false".
		JSONObject counts = new JSONObject(getProjectDataCounts(projectId));
		return String.valueOf(counts.getInt("subjects") == 0 && counts.getInt("mappings") == 0);
	}

	/** The project's data as JSON: {"subjects":n,"mappings":n,"documents":n,"users":n}. */
	public String getProjectDataCounts(String projectId) {
		int id = Integer.parseInt(projectId.trim());
		// The id is bound four times, once for each count the query returns in a single row.
		Map<String, String> row = RepositorySql.row(SQL + "projectdatacounts", id, id, id, id);
		JSONObject counts = new JSONObject();
		for (String name : new String[] { "SUBJECTS", "MAPPINGS", "DOCUMENTS", "USERS" }) {
			// Column names become lower-case JSON keys, so SUBJECTS is read back as "subjects".
			// Each column must hold a number, or parseInt throws.
			counts.put(name.toLowerCase(), Integer.parseInt(row.get(name)));
		}
		return counts.toString();
	}

	public ArrayList getAllProjectNames() {
		ArrayList<String> names = new ArrayList<>();
		// Names come in the order the allprojects query returns them, the same query
		// getAllProjectsList maps in full.
		for (Map<String, String> row : RepositorySql.rows(SQL + "allprojects")) {
			names.add(row.get("PROJ_NAME"));
		}
		return names;
	}

	public List<ProjectDetailsVo> getAllProjectsList() {
		List<ProjectDetailsVo> projects = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "allprojects")) {
			projects.add(toProjectDetails(row));
		}
		return projects;
	}

	/** The project with its details and documents; null when there is no such project. */
	public ProjectVo getProjectById(String projectId) {
		Map<String, String> row = RepositorySql.row(SQL + "project", Integer.parseInt(projectId.trim()));
		if (row == null) {
			return null;
		}
		ProjectVo project = new ProjectVo();
		// PROJ_ID is parsed to the int objectId, and that int keys the documents lookup below.
		project.setObjectId(Integer.parseInt(row.get("PROJ_ID")));
		project.setProjectDetailsVO(toProjectDetails(row));
		List<ProjectDocumentVo> documents = new ArrayList<>();
		for (Map<String, String> docRow : RepositorySql.rows(SQL + "projectdocuments", project.getObjectId())) {
			documents.add(toProjectDocument(docRow));
		}
		project.setProjectDocumentVO(documents);
		return project;
	}

	/** The users of the project (with their roles on it in roleId, comma separated). */
	public ArrayList<UserVo> getProjectUsers(ProjectVo project) {
		ArrayList<UserVo> users = new ArrayList<>();
		// A null project gives an empty list, not null.
		if (project == null) {
			return users;
		}
		for (Map<String, String> row : RepositorySql.rows(SQL + "projectusers", project.getObjectId())) {
			UserVo user = new UserVo();
			user.setUserId(row.get("USER_ID"));
			user.setUserFullName(row.get("USER_FULL_NAME"));
			user.setUserEmailAddr(row.get("USER_EMAIL_ADDR"));
			user.setRoleId(row.get("ROLE_IDS"));
			user.setSelectedRoleNames(row.get("ROLE_NAMES"));
			user.setResourceDescription(row.get("ASSIGNED_RESPONSIBILITIES"));
			users.add(user);
		}
		return users;
	}

	public ProjectForm getProjectDetailsById(String projectId) {
		Map<String, String> row = RepositorySql.row(SQL + "project", Integer.parseInt(projectId.trim()));
		// Unlike getProjectById, a missing project is an error here rather than null.
		if (row == null) {
			throw new DaoException("No project of id " + projectId);
		}
		ProjectForm form = new ProjectForm();
		form.setProjectId(row.get("PROJ_ID"));
		form.setProjectName(row.get("PROJ_NAME"));
		form.setProjectDescription(row.get("PROJ_DESCR"));
		form.setProjectCostCenter(row.get("PROJ_COST_CENTER"));
		form.setProjectITSponserName(row.get("PROJ_IT_SPONSOR_FULL_NAME"));
		form.setProjectBusinessSponcerName(row.get("PROJ_BUS_SPONSOR_FULL_NAME"));
		form.setProjectManagerName(row.get("PROJ_MGR_APP_OWNER_FULL_NAME"));
		form.setProjectETL(row.get("PROJECT_ETL"));
		form.setShowNullValue(row.get("SHOW_NULL_VALUE"));
		form.setCreatedBy(row.get("CREATED_BY"));
		form.setCreatedDateTime(row.get("CREATED_DATETIME"));
		form.setLastModifiedBy(row.get("LAST_MODIFIED_BY"));
		form.setLastModifiedDateTime(row.get("LAST_MODIFIED_DATE_TIME"));
		return form;
	}

	/** The id of the project of that name, or null. */
	public String getprojectId(String projectName) {
		return RepositorySql.value(SQL + "projectbyname", projectName);
	}

	/** The document of that id; null when there is none. */
	public ProjectDocumentVo getProjectDocById(String docId) {
		Map<String, String> row = RepositorySql.row(SQL + "projectdocument", Integer.parseInt(docId.trim()));
		// A missing document gives null; otherwise the same mapper as the project's document list
		// builds it.
		return row == null ? null : toProjectDocument(row);
	}

	/** The document of that id in that project; null when there is none. */
	public ProjectDocumentVo getProjectDocumentDetails(String projectId, String docId) {
		// Both ids must parse. A document that exists but belongs to another project gives null as
		// well.
		Map<String, String> row = RepositorySql.row(SQL + "projectdocumentofproject", Integer.parseInt(projectId.trim()),
				Integer.parseInt(docId.trim()));
		return row == null ? null : toProjectDocument(row);
	}

	public ArrayList<String> getProjectDcoumentNames(String projectId) {
		ArrayList<String> names = new ArrayList<>();
		// The same projectdocuments query getProjectById uses, keeping only the names.
		for (Map<String, String> row : RepositorySql.rows(SQL + "projectdocuments", Integer.parseInt(projectId.trim()))) {
			names.add(row.get("PROJ_DOC_NAME"));
		}
		return names;
	}

	/** The projects assigned to the user, directly or through one of his roles. */
	public List<ObjectAssignmentVO> getProjectAssignmentsByUser(String userId) {
		List<ObjectAssignmentVO> projects = new ArrayList<>();
		// The project object type is bound first, then userId twice, once for a direct assignment
		// and once for the role path.
		for (Map<String, String> row : RepositorySql.rows(SQL + "userprojects",
				Integer.parseInt(AMMObjectTypes.MM_PROJECT_ID), userId, userId)) {
			ObjectAssignmentVO vo = new ObjectAssignmentVO();
			vo.setObjectId(Integer.parseInt(row.get("PROJ_ID")));
			vo.setObjectTypeId(Integer.parseInt(AMMObjectTypes.MM_PROJECT_ID));
			vo.setObjectName(row.get("PROJ_NAME"));
			vo.setUserId(userId);
			projects.add(vo);
		}
		return projects;
	}

	/**
	 * Shared by getAllProjectsList and getProjectById; a column missing from the row leaves its
	 * field null.
	 */
	private static ProjectDetailsVo toProjectDetails(Map<String, String> row) {
		ProjectDetailsVo vo = new ProjectDetailsVo();
		vo.setProjId(row.get("PROJ_ID"));
		vo.setProjName(row.get("PROJ_NAME"));
		vo.setProjDescr(row.get("PROJ_DESCR"));
		vo.setProjCostCenter(row.get("PROJ_COST_CENTER"));
		vo.setProjItSponsorFullName(row.get("PROJ_IT_SPONSOR_FULL_NAME"));
		vo.setProjBusSponsorFullName(row.get("PROJ_BUS_SPONSOR_FULL_NAME"));
		vo.setProjMgrAppOwnerFullName(row.get("PROJ_MGR_APP_OWNER_FULL_NAME"));
		vo.setProjectETL(row.get("PROJECT_ETL"));
		vo.setShowNullValue(row.get("SHOW_NULL_VALUE"));
		vo.setCreatedBy(row.get("CREATED_BY"));
		vo.setCreatedDatetime(row.get("CREATED_DATETIME"));
		vo.setLastModifiedBy(row.get("LAST_MODIFIED_BY"));
		vo.setLastModifiedDateTime(row.get("LAST_MODIFIED_DATE_TIME"));
		return vo;
	}

	private static ProjectDocumentVo toProjectDocument(Map<String, String> row) {
		ProjectDocumentVo vo = new ProjectDocumentVo();
		vo.setProjDocId(row.get("PROJ_DOC_ID"));
		vo.setProjId(row.get("PROJ_ID"));
		vo.setProjDocName(row.get("PROJ_DOC_NAME"));
		vo.setProjDocType(row.get("PROJ_DOC_TYPE"));
		vo.setProjDocIntededUseDescr(row.get("PROJ_DOC_INTENDED_USE_DESCR"));
		vo.setProjectDocReference(row.get("PROJ_DOC_REFERENCE"));
		vo.setProjDocRefNumber(row.get("PROJ_DOC_REF_NUMBER"));
		vo.setProjDocOwner(row.get("PROJ_DOC_OWNER"));
		vo.setAttachDoc(row.get("ATTACH_DOC"));
		vo.setApprovedBy(row.get("APPROVED_BY"));
		vo.setAprovalDate(row.get("APPROVAL_DATE"));
		vo.setDocumentStatus(row.get("DOCUMENT_STATUS"));
		vo.setApprovalFlag(row.get("APPROVAL_FLAG"));
		vo.setDocumentLink(row.get("DOCUMENT_LINK"));
		vo.setCreatedBy(row.get("CREATED_BY"));
		vo.setCreatedDateTime(row.get("CREATED_DATETIME"));
		vo.setLastModifiedBy(row.get("LAST_MODIFIED_BY"));
		vo.setLastModifiedDateTime(row.get("LAST_MODIFIED_DATE_TIME"));
		return vo;
	}

	/**
	 * The roles a user holds on a project (ADS_OBJECT_ASSIGNMENTS of the project: assigned to the user,
	 * or to a role of the user).
	 *
	 * @return the project user, with no roles when the user is not assigned to the project
	 */
	public ProjectUserForm getProjectUserDetailsById(String projectId, String userName) throws DaoException {
		ProjectUserForm form = new ProjectUserForm();
		form.setProjectId(projectId);
		form.setUserId(userName);
		// A linked set keeps the first-seen order and drops a role id that comes back more than
		// once.
		Set<String> roleIds = new LinkedHashSet<String>();
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			connection = ADSConnectionPool.getConnection();
			// This query is read by its full key, not through the class prefix. Its three values
			// are the user, the project object type and the project id.
			statement = connection.prepareStatement(SqlResourceLoader.getSql("com.brivonix.util.applicationutil.getobjectroles"));
			statement.setString(1, userName);
			statement.setInt(2, Integer.parseInt(AMMObjectTypes.MM_PROJECT_ID));
			// String.valueOf turns a null projectId into "null", which fails to parse. That
			// NumberFormatException is caught below like an SQL error.
			statement.setInt(3, Integer.parseInt(String.valueOf(projectId).trim()));
			rs = statement.executeQuery();
			while (rs.next()) {
				roleIds.add(rs.getString(1));
			}
		} catch (SQLException | NumberFormatException e) {
			logger.log(Priority.ERROR, "Exception Occured while reading the roles of " + userName + " on project " + projectId, e);
			// Both failure kinds become a DaoException that carries only the message.
			throw new DaoException(e.getMessage());
		} finally {
			ADSConnectionPool.release(rs, statement, connection);
		}
		// Role ids {"3","7"} are stored as "3,7", and no roles as "".
		form.setAssignedUserRoles(String.join(",", roleIds));
		// Responsibilities are read by a separate query after the connection above has been
		// released. A null result is stored as "".
		String responsibilities = RepositorySql.value(SQL + "userresponsibilities", Integer.parseInt(projectId.trim()), userName);
		form.setAssignedResponsibilities(responsibilities == null ? "" : responsibilities);
		return form;
	}
}
