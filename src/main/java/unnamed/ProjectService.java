package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

import com.brivonix.resourcemanager.dao.CommonDao;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;
import com.cs.cmm.common.vo.Project;
import com.cs.cmm.common.vo.Release;

/**
 * Release-manager projects (RM_PROJECTS): create, update, delete (with their releases and release objects), lists
 * in the user's sort order (RM_SORT_SETTINGS), charts of their releases, and moving/replacing release objects
 * between releases.
 */
public class ProjectService {

	private static final String SQL = "unnamed.projectservice.";

	/** Sortable columns of the project and release lists (settings value -> column). */
	private static final Map<String, String> PROJECT_ORDER = new java.util.HashMap<String, String>(Map.of("name", "P.PROJECTNAME", "date", "P.CREATED_DATE", "owner", "P.PROJECTOWNER"));
	private static final Map<String, String> RELEASE_ORDER = new java.util.HashMap<String, String>(Map.of("name", "R.RELEASENAME", "date", "R.RELEASEDATE", "owner", "R.RELEASEOWNER"));

	public static RequestStatus createProject(Project project, String userId) {
		RequestStatus invalid = checkName(project, 0);
		if (invalid != null) {
			return invalid;
		}
		int id = RepositorySql.insert(SQL + "insert", project.getProjectName().trim(), project.getProjectDescription(), owner(project, userId),
				project.getEtlName(), userId, userId);
		return SystemTableRules.done(id, "Project created");
	}

	public static RequestStatus updateProject(Project project, String userId) {
		RequestStatus invalid = checkName(project, project.getProjectId());
		if (invalid != null) {
			return invalid;
		}
		if (RepositorySql.update(SQL + "update", project.getProjectName().trim(), project.getProjectDescription(), owner(project, userId),
				project.getEtlName(), userId, project.getProjectId()) == 0) {
			return new RequestStatus(false, "Project not found");
		}
		return SystemTableRules.done(project.getProjectId(), "Project updated");
	}

	/** Deletes the project with its releases and their release objects. */
	public static RequestStatus deleteProject(int projectId, String userId) {
		RepositorySql.update(SQL + "deleteObjects", projectId);
		RepositorySql.update(SQL + "deleteReleases", projectId);
		if (RepositorySql.update(SQL + "delete", projectId) == 0) {
			return new RequestStatus(false, "Project not found");
		}
		return SystemTableRules.done(projectId, "Project deleted");
	}

	/** The project (its owner's name and e-mail as resource details); null when there is none. */
	public static Project getProject(int projectId) {
		Map<String, String> row = RepositorySql.row(SQL + "byId", projectId);
		return row == null ? null : toProject(row);
	}

	/** Every project, in the sort order the user saved (by name when none). */
	public static List<Project> listProjects(String loginUser) {
		Map<String, String> settings = new ProjectService().getSortingSettings(loginUser);
		String sql = SqlResourceLoader.getSql(SQL + "list") + " ORDER BY "
				+ PROJECT_ORDER.getOrDefault(settings.get("RELEASEMANAGER_PROJECT_SORTINGORDER_BY"), "P.PROJECTNAME")
				+ ("desc".equalsIgnoreCase(settings.get("RELEASEMANAGER_PROJECT_SORTINGORDER_ON")) ? " DESC" : " ASC");
		List<Project> projects = new ArrayList<Project>();
		for (Map<String, String> row : RepositorySql.rows(sql)) {
			projects.add(toProject(row));
		}
		return projects;
	}

	/** The release order the user saved, as an ORDER BY clause over RM_RELEASES R. */
	static String releaseOrder(String loginUser) {
		Map<String, String> settings = new ProjectService().getSortingSettings(loginUser);
		return " ORDER BY " + RELEASE_ORDER.getOrDefault(settings.get("RELEASEMANAGER_RELEASE_SORTINGORDER_BY"), "R.RELEASENAME")
				+ ("desc".equalsIgnoreCase(settings.get("RELEASEMANAGER_RELEASE_SORTINGORDER_ON")) ? " DESC" : " ASC");
	}

	/** Project id -> number of its releases. */
	public static Map<Integer, Integer> getReleaseCountMap() {
		Map<Integer, Integer> counts = new LinkedHashMap<Integer, Integer>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "releaseCounts")) {
			counts.put(Integer.valueOf(row.get("PROJECTID")), Integer.valueOf(row.get("RELEASE_COUNT")));
		}
		return counts;
	}

	/** The names of every project, comma-separated. */
	public static String getProjectNames() {
		List<String> names = new ArrayList<String>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "names")) {
			names.add(row.get("PROJECTNAME"));
		}
		return String.join(",", names);
	}

	/** Every release with its project, ordered by project and release: the targets a release object can move to. */
	public static ArrayList<Release> getProjectListForMove() {
		ArrayList<Release> releases = new ArrayList<Release>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "releasesForMove")) {
			Release release = new Release();
			release.setProjectId(Integer.parseInt(row.get("PROJECTID")));
			release.setProjectName(row.get("PROJECTNAME"));
			if (row.get("RELEASEID") != null) {
				release.setReleaseId(Integer.parseInt(row.get("RELEASEID")));
				release.setReleaseName(row.get("RELEASENAME"));
			}
			releases.add(release);
		}
		return releases;
	}

	/** Keeps the sort settings of the user the properties name (USER_ID). */
	public void saveSortingSettings(Properties props) {
		String userId = props.getProperty("USER_ID");
		for (String name : props.stringPropertyNames()) {
			if (!"USER_ID".equals(name)) {
				RepositorySql.update(SQL + "deleteSetting", userId, name);
				RepositorySql.update(SQL + "insertSetting", userId, name, props.getProperty(name));
			}
		}
	}

	/** The user's sort settings (name -> value). */
	public Map<String, String> getSortingSettings(String userName) {
		Map<String, String> settings = new LinkedHashMap<String, String>();
		if (userName != null) {
			for (Map<String, String> row : RepositorySql.rows(SQL + "settings", userName)) {
				settings.put(row.get("SETTING_NAME"), row.get("SETTING_VALUE"));
			}
		}
		return settings;
	}

	/** Moves the release objects to the target release. */
	public RequestStatus moveReleaseObjects(String[] migObjectIds, String targetReleaseId, String userId) {
		int release = ApplicationUtil.parseInt(targetReleaseId, 0);
		if (release <= 0 || RepositorySql.row("unnamed.releaseservice.byId", release) == null) {
			return new RequestStatus(false, "Target release not found");
		}
		int moved = 0;
		for (String id : migObjectIds) {
			moved += RepositorySql.update(SQL + "moveObject", release, userId, ApplicationUtil.parseInt(id, 0));
		}
		return moved == migObjectIds.length ? new RequestStatus(true, moved + " release objects moved")
				: new RequestStatus(false, (migObjectIds.length - moved) + " release objects not found");
	}

	/**
	 * Replaces release object tgtMigId of the target release by a copy of the source release object (sourceMigObjId).
	 */
	public RequestStatus replaceMigrationObject(String sourceProjectId, String sourceReleaseId, String sourceDataObjectId, String sourceMigObjId,
			String tgtMigId, String targetReleaseId, String userId) {
		int source = ApplicationUtil.parseInt(sourceMigObjId, 0);
		int release = ApplicationUtil.parseInt(targetReleaseId, 0);
		if (RepositorySql.row("unnamed.migrationobjecthelper.byId", source) == null || RepositorySql.row("unnamed.releaseservice.byId", release) == null) {
			return new RequestStatus(false, "Release object or target release not found");
		}
		RepositorySql.update("unnamed.migrationobjecthelper.delete", ApplicationUtil.parseInt(tgtMigId, 0));
		int id = RepositorySql.insert(SQL + "copyObject", release, userId, userId, source);
		return SystemTableRules.done(id, "Release object replaced");
	}

	/** Whether a project (formName "project") or release ("release") of that name exists. */
	public boolean isItemExist(String formName, String itemName) {
		String key = "release".equalsIgnoreCase(formName) ? "unnamed.releaseservice.byNameAnyProject" : SQL + "byName";
		return RepositorySql.row(key, itemName, 0) != null;
	}

	/** The project's releases counted by status: [{status, count, color}]. */
	public JSONArray getReleaseStatusChartData(String projectId) {
		JSONArray data = new JSONArray();
		for (Map<String, String> row : RepositorySql.rows(SQL + "statusChart", ApplicationUtil.parseInt(projectId, 0))) {
			data.put(new JSONObject().put("status", row.get("MIGRATION_STATUS_NAME")).put("count", Integer.parseInt(row.get("CNT")))
					.put("color", row.get("COLOR") == null ? "" : row.get("COLOR")));
		}
		return data;
	}

	/** The project's releases counted by owner: [{user, count}]. */
	public JSONArray getUserAssignedToReleases(String projectId) {
		JSONArray data = new JSONArray();
		for (Map<String, String> row : RepositorySql.rows(SQL + "ownerChart", ApplicationUtil.parseInt(projectId, 0))) {
			data.put(new JSONObject().put("user", row.get("RELEASEOWNER") == null ? "" : row.get("RELEASEOWNER")).put("count",
					Integer.parseInt(row.get("CNT"))));
		}
		return data;
	}

	/** What a delete takes with it: "releases,releaseObjects" of a project (objectMode project), else the release objects of a release. */
	public String getDeleteObjectsCount(String objectId, String objectMode) {
		int id = ApplicationUtil.parseInt(objectId, 0);
		if ("project".equalsIgnoreCase(objectMode)) {
			return RepositorySql.value(SQL + "releaseCount", id) + "," + RepositorySql.value(SQL + "objectCount", id);
		}
		return RepositorySql.value("unnamed.releaseservice.objectCount", id);
	}

	private static RequestStatus checkName(Project project, int ownId) {
		return SystemTableRules.checkName(project.getProjectName(), SQL + "byName", ownId, "Project");
	}

	private static String owner(Project project, String userId) {
		return project.getProjectOwner() == null || project.getProjectOwner().trim().isEmpty() ? userId : project.getProjectOwner().trim();
	}

	private static Project toProject(Map<String, String> row) {
		Project project = new Project();
		project.setProjectId(Integer.parseInt(row.get("PROJECTID")));
		project.setProjectName(row.get("PROJECTNAME"));
		project.setProjectDescription(row.get("PROJECTDESCRIPTION"));
		project.setProjectOwner(row.get("PROJECTOWNER"));
		project.setEtlName(row.get("ETLNAME"));
		project.setReleaseCount(Integer.parseInt(row.get("RELEASE_COUNT")));
		project.setCreatedBy(row.get("CREATED_BY"));
		project.setCreatedDate(CommonDao.getFormatedDateSS(row.get("CREATED_DATE")));
		project.setLastModifiedBy(row.get("LAST_MODIFIED_BY"));
		project.setLastModifiedDate(CommonDao.getFormatedDateSS(row.get("LAST_MODIFIED_DATE")));
		project.getResourceDetails().setResourceName(row.get("USER_FULL_NAME") == null ? row.get("PROJECTOWNER") : row.get("USER_FULL_NAME"));
		project.getResourceDetails().setResourceEmail(row.get("USER_EMAIL_ADDR") == null ? "" : row.get("USER_EMAIL_ADDR"));
		return project;
	}
}
