package unnamed;

import com.ads.api.beans.common.AMMObjectTypes;
import com.brivonix.resourcemanager.vo.ProjectDocumentVo;
import com.brivonix.resourcemanager.vo.ProjectUserVo;
import com.brivonix.resourcemanager.vo.UserVo;
import com.brivonix.util.RequestStatus;
import com.brivonix.util.SaferFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * Writes projects' users and documents, and deletes projects. A user of a project is a row of
 * PROJECT_RESOURCES per role he holds on it, mirrored in ADS_OBJECT_ASSIGNMENTS (assigned type
 * user) where the permission checks read it.
 */
public class ProjectDao {

	private static final Logger logger = Logger.getLogger(ProjectDao.class);

	private static final String SQL = "unnamed.projectdao.";

	private static final int PROJECT_TYPE = Integer.parseInt(AMMObjectTypes.MM_PROJECT_ID);

	private static final int USER_TYPE = Integer.parseInt(AMMObjectTypes.ADS_USER_ID);

	/** Makes the users listed in usersId the users of the project: others are removed, new ones added. */
	public boolean addProjectUsers(ProjectUserVo vo) {
		return save(vo);
	}

	/** As addProjectUsers. */
	public static boolean save(ProjectUserVo vo) {
		int projId = Integer.parseInt(vo.getProjId().trim());
		Set<String> wanted = new LinkedHashSet<>();
		if (vo.getUsersId() != null) {
			for (UserVo user : vo.getUsersId()) {
				if (user.getUserId() != null && !user.getUserId().trim().isEmpty()) {
					wanted.add(user.getUserId().trim());
				}
			}
		}
		ProjectDao dao = new ProjectDao();
		List<String> current = dao.getProjectUserIds(projId);
		for (String userId : current) {
			if (!wanted.contains(userId)) {
				dao.deleteProjectUser(String.valueOf(projId), userId);
			}
		}
		for (String userId : wanted) {
			if (!current.contains(userId)) {
				dao.addProjectUser(String.valueOf(projId), userId, vo.getCreatedBy());
			}
		}
		return true;
	}

	/** Adds the user to the project with the roles he holds. */
	public void addProjectUser(String projectId, String userId, String createdBy) {
		int projId = Integer.parseInt(projectId.trim());
		RepositorySql.update(SQL + "insertmember", projId, createdBy, userId);
		RepositorySql.update(SQL + "insertassignments", PROJECT_TYPE, USER_TYPE, createdBy, projId, userId);
	}

	/** Gives the user the roles of assignedRole (ids or names, comma separated) on the project. */
	public boolean updateProjectUser(ProjectUserVo vo) {
		int projId = Integer.parseInt(vo.getProjId().trim());
		List<String> roles = new ArrayList<>();
		for (String role : (vo.getAssignedRole() == null ? "" : vo.getAssignedRole()).split(",")) {
			if (!role.trim().isEmpty()) {
				roles.add(role.trim());
			}
		}
		if (roles.isEmpty()) {
			return false;
		}
		deleteProjectUser(vo.getProjId(), vo.getUserId());
		for (String role : roles) {
			RepositorySql.update(SQL + "insertmemberrole", projId, vo.getUserId(), vo.getAssignedResponsibilties(),
					vo.getLastModifiedBy(), role, role);
		}
		RepositorySql.update(SQL + "insertassignments", PROJECT_TYPE, USER_TYPE, vo.getLastModifiedBy(), projId, vo.getUserId());
		return true;
	}

	public boolean deleteProjectUser(String projectId, String userId) {
		int projId = Integer.parseInt(projectId.trim());
		RepositorySql.update(SQL + "deleteassignments", PROJECT_TYPE, projId, USER_TYPE, userId);
		return RepositorySql.update(SQL + "deletemember", projId, userId) > 0;
	}

	/** The role ids the user holds on the project. */
	public List<String> getAssignedRoles(String projectId, String userId) {
		List<String> roles = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "memberroles", Integer.parseInt(projectId.trim()), userId)) {
			roles.add(row.get("ROLE_ID"));
		}
		return roles;
	}

	/** The user's details with his roles (ROLE_IDS, ROLE_NAMES) and responsibilities on the project. */
	public HashMap getProjectUserDetails(String projectId, String userId) {
		Map<String, String> row = RepositorySql.row(SQL + "member", Integer.parseInt(projectId.trim()), userId);
		return row == null ? new HashMap<>() : new HashMap<>(row);
	}

	/** Deletes the project with its users and documents. */
	public boolean deleteProject(String projectId) {
		int projId = Integer.parseInt(projectId.trim());
		RepositorySql.update(SQL + "deleteprojectassignments", PROJECT_TYPE, projId);
		RepositorySql.update(SQL + "deleteprojectmembers", projId);
		RepositorySql.update(SQL + "deleteprojectdocuments", projId);
		return RepositorySql.update(SQL + "deleteproject", projId) > 0;
	}

	/** Deletes the project with its subjects, mappings and everything they hold. */
	public boolean deleteProjectWithAllData(String projectId, String counts) {
		int projId = Integer.parseInt(projectId.trim());
		logger.info("Deleting project " + projId + " with its data (" + counts + ")");
		for (String key : Arrays.asList("deletespecifications", "deletemapdocuments", "deletemapstatus", "deletemaplocks",
				"deletesubjectmappings", "deletemaps", "deletesubjects")) {
			RepositorySql.update(SQL + key, projId);
		}
		return deleteProject(projectId);
	}

	/** Deletes the folder and what it holds. */
	public void deleteDirectory(String path) {
		try {
			FileUtils.deleteDirectory(new SaferFile(path));
		} catch (IOException e) {
			logger.error("Could not delete " + path, e);
		}
	}

	/** The stored file (path relative to the documents folder) of the document, or null. */
	public String getProjectDocumentFixtureFileName(String projectId, String docId) {
		String path = RepositorySql.value(SQL + "documentfile", Integer.parseInt(projectId.trim()), Integer.parseInt(docId.trim()));
		return path == null || path.trim().isEmpty() ? null : path;
	}

	/** Adds the document; a name already used in the project fails with "Create failed". */
	public static RequestStatus addProjectDocument(ProjectDocumentVo vo) {
		RequestStatus status = new RequestStatus();
		int projId = Integer.parseInt(vo.getProjId().trim());
		if (Integer.parseInt(RepositorySql.value(SQL + "documentnamecount", projId, vo.getProjDocName(), -1)) > 0) {
			status.setRequestSuccess(false);
			status.setStatusNumber(-100);
			status.setStatusMessage("Create failed! A document named " + vo.getProjDocName() + " already exists");
			return status;
		}
		int count = RepositorySql.update(SQL + "insertdocument", Integer.parseInt(vo.getProjDocId()), projId, vo.getProjDocName(),
				vo.getProjDocType(), vo.getProjDocIntededUseDescr(), vo.getProjectDocReference(), vo.getProjDocRefNumber(),
				vo.getProjDocOwner(), vo.getAttachDoc(), vo.getApprovedBy(), vo.getAprovalDate(), vo.getDocumentStatus(),
				vo.getApprovalFlag(), vo.getDocumentLink(), vo.getCreatedBy(), vo.getCreatedBy());
		status.setRequestSuccess(count > 0);
		status.setId(vo.getProjDocId());
		if (count == 0) {
			status.setStatusMessage("Create failed!");
		}
		return status;
	}

	/** Saves the document; the stored file stays when attachDoc is null. */
	public static boolean updateProjectDocument(ProjectDocumentVo vo) {
		int projId = Integer.parseInt(vo.getProjId().trim());
		int docId = Integer.parseInt(vo.getProjDocId().trim());
		if (Integer.parseInt(RepositorySql.value(SQL + "documentnamecount", projId, vo.getProjDocName(), docId)) > 0) {
			return false;
		}
		return RepositorySql.update(SQL + "updatedocument", vo.getProjDocName(), vo.getProjDocType(), vo.getProjDocIntededUseDescr(),
				vo.getProjectDocReference(), vo.getProjDocRefNumber(), vo.getProjDocOwner(), vo.getAttachDoc(), vo.getApprovedBy(),
				vo.getAprovalDate(), vo.getDocumentStatus(), vo.getApprovalFlag(), vo.getDocumentLink(), vo.getLastModifiedBy(),
				projId, docId) > 0;
	}

	public static boolean deleteProjectDocument(String projectId, String docId) {
		return RepositorySql.update(SQL + "deletedocument", Integer.parseInt(projectId.trim()), Integer.parseInt(docId.trim())) > 0;
	}

	private List<String> getProjectUserIds(int projId) {
		List<String> users = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "memberids", projId)) {
			users.add(row.get("USER_ID"));
		}
		return users;
	}
}
