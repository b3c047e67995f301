/*
 * Requirements projects are kept through named SQL queries under one key prefix. Each change is
 * stamped with the id of the user the manager was built with, and each create, update and delete
 * that succeeds writes an audit entry. Name checks run before writes and report failure as a
 * RequestStatus instead of throwing. The three previews start from the same description of a
 * specification returned by RQMSpecificationLookup and differ only in how they render it: as XML,
 * as JSON text or as an escaped HTML table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.XML;
import org.owasp.encoder.Encode;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.requirementsmanager.form.RQMProjectForm;
import com.brivonix.resourcemanager.dao.CommonDao;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.RequestStatus;

/**
 * Requirements projects (RQM_PROJECTS), with the previews of their specifications: as XML, as JSON and as an HTML
 * table of the specification's artifacts by artifact type.
 */
public class RQMProjectManager {

	private static final String SQL = "unnamed.rqmprojectmanager.";

	/**
	 * May be null; user() then gives null, and that null is stored as the acting user and written
	 * to the audit log.
	 */
	public UserDetails userDetails;

	public RQMProjectManager(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	public List<RQMProjectForm> getProjectsForTree() {
		return getProjects();
	}

	public List<RQMProjectForm> getProjects() {
		List<RQMProjectForm> projects = new ArrayList<RQMProjectForm>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "list")) {
			projects.add(toForm(row));
		}
		return projects;
	}

	public RQMProjectForm getProject(int projectId) {
		Map<String, String> row = RepositorySql.row(SQL + "byId", projectId);
		return row == null ? null : toForm(row);
	}

	/** The project of that name (ignoring case); null when none. */
	public static RQMProjectForm findProjectByName(String name) {
		// Passing 0 as the excluded id lets any project match. Only PROJECT_ID is read from this
		// row, and a second query by id fills the form.
		Map<String, String> row = RepositorySql.row(SQL + "byName", name == null ? "" : name.trim(), 0);
		return row == null ? null : toForm(RepositorySql.row(SQL + "byId", Integer.parseInt(row.get("PROJECT_ID"))));
	}

	/** Creates the project; the user object is its id. */
	public RequestStatus insertProject(RQMProjectForm form) {
		RequestStatus invalid = check(form, 0);
		if (invalid != null) {
			return invalid;
		}
		// The acting user's id fills both user parameters of the insert.
		int id = RepositorySql.insert(SQL + "insert", form.getRqmProjectName().trim(), form.getRqmProjectDescription(), user(), user());
		AuditLogger.log(DatabaseUtil.INSERT, "Project " + form.getRqmProjectName().trim() + " created", id, Integer.parseInt(AMMObjectTypes.REQM_PROJECT_ID),
				user());
		RequestStatus status = new RequestStatus(true, "Project " + form.getRqmProjectName().trim() + " created");
		// The new id rides on the status, so the caller can open the project just created.
		status.setUserObject(id);
		return status;
	}

	public RequestStatus updateProject(RQMProjectForm form) {
		RequestStatus invalid = check(form, form.getRqmProjectId());
		if (invalid != null) {
			return invalid;
		}
		// Zero rows changed means no project has that id; this returns before any audit entry is
		// written.
		if (RepositorySql.update(SQL + "update", form.getRqmProjectName().trim(), form.getRqmProjectDescription(), user(), form.getRqmProjectId()) == 0) {
			return new RequestStatus(false, "Project not found");
		}
		AuditLogger.log(DatabaseUtil.UPDATE, "Project " + form.getRqmProjectName().trim() + " updated", form.getRqmProjectId(),
				Integer.parseInt(AMMObjectTypes.REQM_PROJECT_ID), user());
		return new RequestStatus(true, "Project " + form.getRqmProjectName().trim() + " updated");
	}

	/** Deletes the project with its subjects, specifications and their artifacts. */
	public RequestStatus deleteProject(int projectId) {
		// Loading the project first keeps its name for the audit entry and message after the rows
		// are gone, and an unknown id returns before anything is deleted.
		RQMProjectForm project = getProject(projectId);
		if (project == null) {
			return new RequestStatus(false, "Project not found");
		}
		// Deletes run from artifacts up through specifications and subjects to the project row
		// itself; keep children ahead of their parents when adding a step.
		for (String key : new String[] { "deleteArtifacts", "deleteSpecifications", "deleteSubjects", "delete" }) {
			RepositorySql.update(SQL + key, projectId);
		}
		AuditLogger.log(DatabaseUtil.AUDIT_DELETE, "Project " + project.getRqmProjectName() + " deleted", projectId, Integer.parseInt(AMMObjectTypes.REQM_PROJECT_ID), user());
		return new RequestStatus(true, "Project " + project.getRqmProjectName() + " deleted");
	}

	/** "subjects,specifications" of the project (active specifications). */
	public String getProjectDataCounts(int projectId) {
		// Two counts joined by a comma, for example "3,7" for three subjects and seven
		// specifications.
		return RepositorySql.value(SQL + "subjectCount", projectId) + "," + RepositorySql.value(SQL + "specificationCount", projectId);
	}

	/** The specification with its artifacts as XML (root specification). */
	public String getSpecificationPreviewXml(String specificationId, String templateId) {
		// A specification id that is not numeric after trimming throws NumberFormatException.
		// XML.toString wraps the JSON in a specification element, and each array entry becomes a
		// repeated element.
		return XML.toString(RQMSpecificationLookup.describe(Integer.parseInt(specificationId.trim())), "specification");
	}

	/** The specification with its artifacts as JSON. */
	public String getSpecificationJson(String specificationId, String templateId) {
		return RQMSpecificationLookup.describe(Integer.parseInt(specificationId.trim())).toString();
	}

	/** The specification with its artifacts as an HTML page. */
	public String buildSpecificationPreview(String specificationId, int templateId) {
		JSONObject spec = RQMSpecificationLookup.describe(Integer.parseInt(specificationId.trim()));
		// Encode.forHtml escapes each value, so markup characters in names and descriptions show
		// as text.
		StringBuilder html = new StringBuilder("<html><body><h3>").append(Encode.forHtml(spec.optString("specificationName"))).append(" ")
				.append(Encode.forHtml(spec.optString("specificationVersion"))).append("</h3><table border='1'>");
		// getJSONArray throws when the description has no artifacts key, while optString gives an
		// empty string for a missing cell.
		JSONArray artifacts = spec.getJSONArray("artifacts");
		for (int i = 0; i < artifacts.length(); i++) {
			JSONObject artifact = artifacts.getJSONObject(i);
			html.append("<tr><td>").append(Encode.forHtml(artifact.optString("artifactType"))).append("</td><td>").append(Encode.forHtml(artifact.optString("name")))
					.append("</td><td>").append(Encode.forHtml(artifact.optString("description"))).append("</td></tr>");
		}
		return html.append("</table></body></html>").toString();
	}

	/** Keeps the user's version setting (versionTypeName -> versionValue). */
	public void setVersionPermission(String userId, String versionTypeName, String versionValue) {
		// Deleting before inserting replaces any earlier value for that user and version type
		// rather than adding a second one.
		RepositorySql.update(SQL + "deletePermission", userId, versionTypeName);
		RepositorySql.update(SQL + "insertPermission", userId, versionTypeName, versionValue);
	}

	/**
	 * Returns null when the form may be saved. The own id is passed to the name lookup (0 on
	 * create), so an update that keeps its name is not treated as a duplicate.
	 */
	private RequestStatus check(RQMProjectForm form, int ownId) {
		if (form.getRqmProjectName() == null || form.getRqmProjectName().trim().isEmpty()) {
			return new RequestStatus(false, "Project name cannot be empty");
		}
		if (RepositorySql.row(SQL + "byName", form.getRqmProjectName().trim(), ownId) != null) {
			return new RequestStatus(false, "Project " + form.getRqmProjectName().trim() + " already exists");
		}
		return null;
	}

	private String user() {
		return userDetails == null ? null : userDetails.getUserId();
	}

	/**
	 * PROJECT_ID must be numeric, and both dates go through the same formatter as other screens.
	 */
	private static RQMProjectForm toForm(Map<String, String> row) {
		RQMProjectForm form = new RQMProjectForm();
		form.setRqmProjectId(Integer.parseInt(row.get("PROJECT_ID")));
		form.setRqmProjectName(row.get("PROJECT_NAME"));
		form.setRqmProjectDescription(row.get("PROJECT_DESCRIPTION"));
		form.setCreatedBy(row.get("CREATED_BY"));
		form.setCreatedDate(CommonDao.getFormatedDateSS(row.get("CREATED_DATE")));
		form.setLastModifiedBy(row.get("LAST_MODIFIED_BY"));
		form.setLastModifiedDate(CommonDao.getFormatedDateSS(row.get("LAST_MODIFIED_DATE")));
		return form;
	}
}
