/*
 * Reads and writes release rows through RepositorySql, with every query named by a key built from
 * the SQL prefix, and turns each returned string map into a Release with toRelease. Creates and
 * updates first pass check, which returns either a refusing status or null, and both store the
 * date converted by date and the owner chosen by owner. Status moves go through setStatus, which
 * looks up status ids by name, so the names used here must match the stored status names.
 * Successful writes answer through SystemTableRules.done with the affected id.
 */
package unnamed;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.brivonix.resourcemanager.dao.CommonDao;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;
import com.cs.cmm.admin.systables.form.MigrationStatus;
import com.cs.cmm.common.vo.Release;

/**
 * Releases of the release-manager projects (RM_RELEASES). A release starts in the first release status ("Open"),
 * is validated ("Validated") and then confirmed ("Confirmed"); dates are MM/dd/yyyy. Also the charts of a release's
 * objects and the combo lists of the release pages.
 */
public class ReleaseService {

	/**
	 * Prefix of every query key of this class; each call appends its own suffix, as in "byId" or
	 * "statusChart".
	 */
	private static final String SQL = "unnamed.releaseservice.";
	/**
	 * Shared by date, which parses incoming text, and toRelease, which formats stored dates back,
	 * so both directions use the same pattern.
	 */
	static final String DATE_FORMAT = "MM/dd/yyyy";

	public RequestStatus createRelease(Release release, String userId) {
		RequestStatus invalid = check(release);
		if (invalid != null) {
			return invalid;
		}
		// A status given by the caller is kept only when it is a positive id other than
		// Confirmed's; otherwise the release starts Open. Example: status id 0, or the Confirmed
		// id, gives statusId("Open"), and any other positive id is stored as is. If "Open" has no
		// row, statusId gives 0 and 0 is stored.
		int status = release.getMigrationStatus() != null && release.getMigrationStatus().getMigrationStatusId() > 0
				&& release.getMigrationStatus().getMigrationStatusId() != statusId("Confirmed")
				? release.getMigrationStatus().getMigrationStatusId() : statusId("Open");
		// The name is stored trimmed, matching the trimmed name that check uses to refuse
		// duplicates; a blank date goes in as null.
		int id = RepositorySql.insert(SQL + "insert", release.getProjectId(), release.getReleaseName().trim(), release.getReleaseDescription(),
				date(release.getReleaseDate()), release.getChangeControllNumber(), owner(release, userId), status, userId, userId);
		return SystemTableRules.done(id, "Release created");
	}

	public RequestStatus updateRelease(Release release, String userId) {
		// The project id comes from the stored row, so the name check runs within the release's
		// own project whatever project the caller sent, and an update never moves a release to
		// another project.
		Map<String, String> saved = RepositorySql.row(SQL + "byId", release.getReleaseId());
		if (saved == null) {
			return new RequestStatus(false, "Release not found");
		}
		release.setProjectId(Integer.parseInt(saved.get("PROJECTID")));
		RequestStatus invalid = check(release);
		if (invalid != null) {
			return invalid;
		}
		// The status is not among the updated values; only setStatus moves a release between
		// statuses.
		RepositorySql.update(SQL + "update", release.getReleaseName().trim(), release.getReleaseDescription(), date(release.getReleaseDate()),
				release.getChangeControllNumber(), owner(release, userId), userId, release.getReleaseId());
		return SystemTableRules.done(release.getReleaseId(), "Release updated");
	}

	/** Deletes the release with its release objects. */
	public RequestStatus deleteRelease(int releaseId, String userId) {
		// The release's objects are removed before the release row, and this runs whether or not
		// that row exists; its row count is not checked.
		RepositorySql.update(SQL + "deleteObjects", releaseId);
		// Zero deleted rows means no release had that id, even though the object delete above has
		// already run.
		if (RepositorySql.update(SQL + "delete", releaseId) == 0) {
			return new RequestStatus(false, "Release not found");
		}
		return SystemTableRules.done(releaseId, "Release deleted");
	}

	/** Puts the release in status "Validated". */
	public RequestStatus validateRelease(Release release, String userId) {
		return setStatus(release.getReleaseId(), "Validated", null, userId);
	}

	/** Puts a validated release in status "Confirmed"; refused unless it is validated. */
	public RequestStatus confirmRelease(Release release, String userId) {
		return setStatus(release.getReleaseId(), "Confirmed", "Validated", userId);
	}

	/**
	 * A null requiredStatus accepts any current status; otherwise the stored status name is
	 * compared, ignoring case. toRelease always attaches a status object, so a release with no
	 * status name fails the comparison and is refused. Example: confirming an Open release named
	 * R1 returns "Release R1 must be Validated first".
	 */
	private RequestStatus setStatus(int releaseId, String status, String requiredStatus, String userId) {
		Release release = getRelease(releaseId);
		if (release == null) {
			return new RequestStatus(false, "Release not found");
		}
		if (requiredStatus != null && !requiredStatus.equalsIgnoreCase(release.getMigrationStatus().getMigrationStatusName())) {
			return new RequestStatus(false, "Release " + release.getReleaseName() + " must be " + requiredStatus + " first");
		}
		// The target id is looked up by name on every call; a status name with no row gives 0, and
		// 0 is what gets written.
		RepositorySql.update(SQL + "setStatus", statusId(status), userId, releaseId);
		return SystemTableRules.done(releaseId, "Release " + status);
	}

	/** The id of the release status of that name (0 when there is none). */
	static int statusId(String name) {
		return ApplicationUtil.parseInt(RepositorySql.value(SQL + "statusByName", name), 0);
	}

	public Release getRelease(int releaseId) {
		Map<String, String> row = RepositorySql.row(SQL + "byId", releaseId);
		return row == null ? null : toRelease(row);
	}

	/** The releases of the project (every project for 0), in the user's sort order. WHERE_CONDITION is not taken as SQL. */
	public List<Release> listReleases(int projectId, String whereCondition, String loginUser) {
		List<Release> releases = new ArrayList<Release>();
		// The list query text is fetched and the user's ordering clause is appended before
		// binding; projectId is bound twice, once for each place the query takes it.
		for (Map<String, String> row : RepositorySql.rows(SqlResourceLoader.getSql(SQL + "list") + ProjectService.releaseOrder(loginUser), projectId,
				projectId)) {
			releases.add(toRelease(row));
		}
		return releases;
	}

	/** The release's objects counted by status: [{status, count, color}]. */
	public JSONArray getChartData(String releaseId) {
		return chart("statusChart", releaseId, "MIGRATION_STATUS_NAME", "status");
	}

	/** The release's objects counted by owner: [{user, count}]. */
	public JSONArray getUserAssignedObjects(String releaseId) {
		return chart("ownerChart", releaseId, "OWNER", "user");
	}

	/** The release's objects counted by type: [{type, count}]. */
	public JSONArray getObjectTypesChart(String releaseId) {
		return chart("typeChart", releaseId, "MIGRATION_OBJECT_TYPE_NAME", "type");
	}

	private static JSONArray chart(String key, String releaseId, String column, String label) {
		JSONArray data = new JSONArray();
		// A releaseId that is not a number is read as 0.
		for (Map<String, String> row : RepositorySql.rows(SQL + key, ApplicationUtil.parseInt(releaseId, 0))) {
			// CNT is parsed as an int, so each chart query must return it on every row; a null
			// label becomes "" so the label key is always present.
			JSONObject item = new JSONObject().put(label, row.get(column) == null ? "" : row.get(column)).put("count", Integer.parseInt(row.get("CNT")));
			// Only rows that carry a COLOR column get a color entry; the existing comments list it
			// for the status chart alone.
			if (row.containsKey("COLOR")) {
				item.put("color", row.get("COLOR") == null ? "" : row.get("COLOR"));
			}
			data.put(item);
		}
		return data;
	}

	/** Combo options {value, text}: the releases of the project (isRelease) or the projects. */
	public List<Map<String, String>> getProjectAndReleaseComboList(boolean isRelease, String whereCondition, String projectId, String loginUser) {
		List<Map<String, String>> options = new ArrayList<Map<String, String>>();
		if (isRelease) {
			// A project id that is not a number falls back to 0, which listReleases takes as every
			// project.
			for (Release release : listReleases(ApplicationUtil.parseInt(projectId, 0), whereCondition, loginUser)) {
				options.add(option(String.valueOf(release.getReleaseId()), release.getReleaseName()));
			}
		} else {
			// Without isRelease, projectId and whereCondition play no part.
			for (com.cs.cmm.common.vo.Project project : ProjectService.listProjects(loginUser)) {
				options.add(option(String.valueOf(project.getProjectId()), project.getProjectName()));
			}
		}
		return options;
	}

	/** Combo options of the active users. */
	public List<Map<String, String>> getUsers() {
		return options("users", "USER_ID", "USER_ID");
	}

	/** Combo options of the release object types. */
	public List<Map<String, String>> getObjectTypes() {
		return options("objectTypes", "MIGRATION_OBJECT_TYPE_ID", "MIGRATION_OBJECT_TYPE_NAME");
	}

	/** Combo options of the release statuses. */
	public List<Map<String, String>> getReleaseStatuses() {
		return options("statuses", "MIGRATION_STATUS_ID", "MIGRATION_STATUS_NAME");
	}

	private static List<Map<String, String>> options(String key, String value, String text) {
		List<Map<String, String>> options = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : RepositorySql.rows(SQL + key)) {
			options.add(option(row.get(value), row.get(text)));
		}
		return options;
	}

	/**
	 * LinkedHashMap keeps value before text when the option is serialized.
	 */
	private static Map<String, String> option(String value, String text) {
		Map<String, String> option = new LinkedHashMap<String, String>();
		option.put("value", value);
		option.put("text", text);
		return option;
	}

	/** Every release with a date, with its project: the release calendar. */
	public List<Release> getProjectReleaseList() {
		List<Release> releases = new ArrayList<Release>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "calendar")) {
			releases.add(toRelease(row));
		}
		return releases;
	}

	public List<String> getReleaseNames(int projectId) {
		List<String> names = new ArrayList<String>();
		for (Release release : listReleases(projectId, null, null)) {
			names.add(release.getReleaseName());
		}
		return names;
	}

	/** "true" when the project has a release of that name, else "false". */
	public String isReleaseNameExisting(String projectId, String releaseName) {
		// Passing 0 as the excluded release id checks the name against every release of the
		// project, whereas check excludes the release being saved.
		return String.valueOf(RepositorySql.row(SQL + "byName", ApplicationUtil.parseInt(projectId, 0), releaseName, 0) != null);
	}

	private static RequestStatus check(Release release) {
		if (release.getReleaseName() == null || release.getReleaseName().trim().isEmpty()) {
			return new RequestStatus(false, "Release name cannot be empty");
		}
		if (RepositorySql.row("unnamed.projectservice.byId", release.getProjectId()) == null) {
			return new RequestStatus(false, "Project not found");
		}
		// The third value is the release's own id, so an update that keeps its name does not clash
		// with itself; on create it is whatever id the new Release holds.
		if (RepositorySql.row(SQL + "byName", release.getProjectId(), release.getReleaseName().trim(), release.getReleaseId()) != null) {
			return new RequestStatus(false, "Release " + release.getReleaseName().trim() + " already exists in the project");
		}
		// Only a non-blank date that fails to parse is refused; a blank date passes and is stored
		// as null.
		if (release.getReleaseDate() != null && !release.getReleaseDate().trim().isEmpty() && date(release.getReleaseDate()) == null) {
			return new RequestStatus(false, "Release date must be MM/dd/yyyy");
		}
		return null;
	}

	/** A MM/dd/yyyy date as a SQL date; null when empty or not such a date. */
	static Date date(String text) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
			// Strict parsing refuses out-of-range fields, such as month 13 or day 32, instead of
			// rolling them into a later month.
			format.setLenient(false);
			// Any failure, including text that does not fit the pattern, lands in the catch and
			// yields null.
			return new Date(format.parse(text.trim()).getTime());
		} catch (Exception e) {
			return null;
		}
	}

	private static String owner(Release release, String userId) {
		// A missing or blank owner falls back to the acting user; a given owner is stored trimmed.
		return release.getReleaseOwner() == null || release.getReleaseOwner().trim().isEmpty() ? userId : release.getReleaseOwner().trim();
	}

	private static Release toRelease(Map<String, String> row) {
		Release release = new Release();
		release.setReleaseId(Integer.parseInt(row.get("RELEASEID")));
		release.setProjectId(Integer.parseInt(row.get("PROJECTID")));
		release.setProjectName(row.get("PROJECTNAME"));
		release.setReleaseName(row.get("RELEASENAME"));
		release.setReleaseDescription(row.get("RELEASEDESCRIPTION"));
		// The stored date is read in the yyyy-mm-dd form that java.sql.Date.valueOf requires and
		// is rewritten as MM/dd/yyyy, the same pattern that date accepts.
		release.setReleaseDate(row.get("RELEASEDATE") == null ? null : new SimpleDateFormat(DATE_FORMAT).format(java.sql.Date.valueOf(row.get("RELEASEDATE"))));
		release.setChangeControllNumber(row.get("CHANGECONTROLNUMBER"));
		release.setReleaseOwner(row.get("RELEASEOWNER"));
		MigrationStatus status = new MigrationStatus();
		// A missing status id becomes 0. The status object is set on every release, which
		// setStatus relies on when it reads the status name.
		status.setMigrationStatusId(ApplicationUtil.parseInt(row.get("MIGRATIONSTATUSID"), 0));
		status.setMigrationStatusName(row.get("MIGRATION_STATUS_NAME"));
		status.setColor(row.get("COLOR"));
		release.setMigrationStatus(status);
		// A missing or non-numeric object count becomes 0.
		release.setMigrationObjectCount(ApplicationUtil.parseInt(row.get("OBJECT_COUNT"), 0));
		release.setCreatedBy(row.get("CREATED_BY"));
		release.setCreatedDate(CommonDao.getFormatedDateSS(row.get("CREATED_DATE")));
		release.setLastModifiedBy(row.get("LAST_MODIFIED_BY"));
		release.setLastModifiedDate(CommonDao.getFormatedDateSS(row.get("LAST_MODIFIED_DATE")));
		return release;
	}
}
